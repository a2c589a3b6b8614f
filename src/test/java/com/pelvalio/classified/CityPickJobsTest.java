/*
 * A Robolectric test of the map's city picker. It opens the yellow-pages company form, goes from
 * its address field to the place picker, and then opens the city list twice. Each pass picks a
 * city, either by the letter bar or by a spelling search. The picker's result is handed back to
 * the map screen by hand, and the test then waits until the map's city label and address text show
 * the new city.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.openModule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageAddActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageMapListActivity;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;
import com.pelvalio.classified.plugin.baidumap.sortcity.SlideBar;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city picker of the map's place picker, reached from the company form of the yellow pages. */
@RunWith(RobolectricTestRunner.class)
public class CityPickJobsTest {

    @Test
    public void aCityFoundByItsSpellingMovesThePlacePickerThere() throws Exception {
        System.setProperty("baidu.location", "30.27,120.15");
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        click(screen.findViewById(R.id.btn_add));
        YellowPageAddActivity form = start(YellowPageAddActivity.class);
        click(form.findViewById(R.id.tv_address));
        // The address tap starts the map screen asynchronously. This waits until a started
        // activity is queued; peek leaves it queued, so start() can still take it and its
        // assertNotNull passes.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        BaiduMapLocationActivity map = start(BaiduMapLocationActivity.class);
        ListView places = map.findViewById(R.id.listview);
        // Nearby places load asynchronously, so the test waits for a known street name before
        // using the city control.
        TestServer.await(() -> texts(places).contains("文三路"));

        click(map.findViewById(R.id.location_city_layout));
        CitySortActivity cities = start(CitySortActivity.class);
        // The bar is drawn once onto a bitmap-backed canvas whose drawText records the y at which
        // "Z" is drawn; the array lets the anonymous canvas write that value out.
        SlideBar bar = cities.findViewById(R.id.sidersidebar);   // a touch on the letter bar's last letter picks that letter
        float[] z = new float[2];
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if ("Z".equals(text)) z[1] = y;
            }
        });
        // The touch lands at the bar's horizontal middle, 5 px above the text baseline of "Z", so
        // it falls inside that letter's band.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, z[1] - 5, 0));
        // The catalogue label shows the letter picked by the touch.
        assertEquals("Z", ((TextView) cities.findViewById(R.id.catalog_tv)).getText().toString());
        ((EditText) cities.findViewById(R.id.city_search_edittext)).setText("bei");
        ListView rows = cities.findViewById(R.id.listview);
        // Typing the spelling "bei" narrows the city list to exactly one row.
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        // Robolectric does not pass results between separately built activities, so the city
        // screen's result code and intent are delivered to the map by hand.
        shadowOf(map).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The city label and the address update asynchronously after the result, so both are
        // polled rather than checked once.
        TestServer.await(() -> "北京".equals(((TextView) map.findViewById(R.id.tv_city)).getText().toString()));
        TestServer.await(() -> ((EditText) map.findViewById(R.id.et_address)).getText().toString().startsWith("北京市东城区"));

        // A second pass through a fresh city list shows that a search result, not only the first
        // pick, moves the map.
        click(map.findViewById(R.id.location_city_layout));   // each city of the list moves the map there
        CitySortActivity again = start(CitySortActivity.class);
        ((EditText) again.findViewById(R.id.city_search_edittext)).setText("ning");
        tapRow(again.findViewById(R.id.listview), 0);
        shadowOf(map).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        TestServer.await(() -> ((EditText) map.findViewById(R.id.et_address)).getText().toString().startsWith("宁波市海曙区"));
        // Checked only after the address has changed, because the label is set by the same
        // asynchronous update.
        assertEquals("宁波", ((TextView) map.findViewById(R.id.tv_city)).getText().toString());
    }
}
