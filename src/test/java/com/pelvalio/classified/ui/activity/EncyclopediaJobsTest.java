/*
 * Walks the encyclopedia from a fresh app. A disease from the index opens its detail page, and the
 * search page finds another disease and opens it with its id. A search repeated while the server
 * refuses it leaves the earlier results in place and still openable. Each list is awaited before
 * it is tapped, since the rows come from the test server.
 */
package com.pelvalio.classified.ui.activity;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.encyclopedia.EncyclopediaActivity;
import com.pelvalio.classified.ui.activity.encyclopedia.EncyclopediaDetailActivity;
import com.pelvalio.classified.ui.activity.encyclopedia.EncyclopediaSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older generation's encyclopedia (started from its personal centre, no extras): index, detail and search. */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaJobsTest {

    @Test
    public void aDiseaseIsFoundInTheIndexAndBySearchAndOpened() throws Exception {
        AppStart.freshApp();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EncyclopediaActivity.class);
        EncyclopediaActivity index = Robolectric.buildActivity(EncyclopediaActivity.class, intent).setup().get();
        ListView list = index.findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("仔猪黄痢"));
        // The index within texts is used as the row position, unlike the positionOf lookups
        // elsewhere.
        tapRow(list, texts(list).indexOf("仔猪黄痢"));

        EncyclopediaDetailActivity detail = start(EncyclopediaDetailActivity.class);
        // The detail page counts as loaded once its alias field holds the server's value; the
        // summary is checked after that.
        TestServer.await(() -> "早发性大肠杆菌病".equals(((TextView) detail.findViewById(R.id.tv_bieming)).getText().toString()));
        assertEquals("初生仔猪常见肠道病", ((TextView) detail.findViewById(R.id.tv_summary)).getText().toString());

        // The search page is opened from the right icon of the index page's title bar.
        click(index.findViewById(R.id.title_iv_right));
        EncyclopediaSearchActivity search = start(EncyclopediaSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("猪瘟");
        click(search.findViewById(R.id.iv_search_go));
        ListView found = search.findViewById(R.id.listView);
        TestServer.await(() -> found.getAdapter() != null && texts(found).contains("猪瘟"));
        tapRow(found, texts(found).indexOf("猪瘟"));
        EncyclopediaDetailActivity other = start(EncyclopediaDetailActivity.class);
        // The detail page receives the chosen disease's id as the id_data extra, 2 for this
        // result.
        assertEquals(2, other.getIntent().getIntExtra("id_data", 0));

        // Only the category page path is refused, and only the search that follows is affected.
        TestServer.post("test/refuse?path=baike/disease/page/by/category", "{}");   // a busy server refuses the next search
        click(search.findViewById(R.id.iv_search_go));
        AppStart.settle();
        // The earlier rows are still tapped by their text position, so the refused search must not
        // have cleared them.
        tapRow(found, texts(found).indexOf("猪瘟"));   // the results still shown open as before
        assertEquals(2, start(EncyclopediaDetailActivity.class).getIntent().getIntExtra("id_data", 0));
    }
}
