/*
 * Seeds a blacklist entry for user 1 on the test server and logs in as that user. It then opens
 * the blacklist from settings and removes the entry through its row's action. Finally it checks
 * both the list on screen and the server's store.
 */
package com.pelvalio.classified.ui.activity;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.circle.PersonBlackListActivity;
import com.pelvalio.classified.ui.activity.common.SetUpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older generation's settings (opened from its personal centre, no extras): my blacklist, and a person taken off it. */
@RunWith(RobolectricTestRunner.class)
public class PersonBlackListJobsTest {

    @Test
    public void aBlockedPersonIsListedAndTakenOffTheBlacklist() throws Exception {
        // The server is started before seeding so the entry exists when the list is first loaded.
        TestServer.start();
        TestServer.post("test/seed?kind=blacklist", new JSONObject().put("user_id", 1).put("f_uid", 8801)
                .put("user", new JSONObject().put("id", 8801).put("nickname", "拉黑的贩子").put("avatar", "")).toString());
        AppStart.freshApp();
        login("13800000001");
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class, new Intent(app(), SetUpActivity.class)).setup().get();
        click(settings.findViewById(R.id.personal_blacklist));
        PersonBlackListActivity blocked = start(PersonBlackListActivity.class);
        ListView list = blocked.findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("拉黑的贩子"));
        // getView builds a row view for the person's position, and its action is clicked on that
        // view.
        click(list.getAdapter().getView(positionOf(list, "拉黑的贩子"), null, list).findViewById(R.id.tv_action));
        TestServer.await(() -> !texts(list).contains("拉黑的贩子"));
        // The store is searched for the JSON fragment of the removed person's id, which must no
        // longer be present.
        org.junit.Assert.assertFalse(stored("blacklist", "\"f_uid\":8801"));
    }
}
