/*
 * Reaches the older circle screens the way a user does. myCircles resets the app with a location
 * property set, signs in, grants fine location and builds MyCircleActivity without extras.
 * ownCircle opens a seeded circle from its first fragment's list and starts the homepage, and
 * posts waits for MagicCircleFragment's list to show a known post. Both tests run that chain in
 * order, then open a post's answers and the member list, or publish a post after a too-short title
 * is refused.
 */
package com.pelvalio.classified.ui.activity;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.dump;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.activity.circle.CircleHomepageActivity;
import com.pelvalio.classified.ui.activity.circle.CircleMemberActivity;
import com.pelvalio.classified.ui.activity.circle.CirclePublishActivity;
import com.pelvalio.classified.ui.activity.my.MyCircleActivity;
import com.pelvalio.classified.ui.fragment.magic.MagicCircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older generation's circles, started from its personal centre's "my circles" (no extras). */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    static MyCircleActivity myCircles(String mobile) throws Exception {
        // The property is set before freshApp so that it is in place when the app starts.
        System.setProperty("baidu.location", "30.27,120.15");
        AppStart.freshApp();
        login(mobile);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted before the screen is built.
        return Robolectric.buildActivity(MyCircleActivity.class, new Intent(app(), MyCircleActivity.class)).setup().get();
    }

    /** The owner opens their circle from "my circles": its posts, one post's answers, its members. */
    static CircleHomepageActivity ownCircle() throws Exception {
        MyCircleActivity mine = myCircles("13800000002");
        // The first fragment holds the list of joined circles.
        Fragment joined = mine.getSupportFragmentManager().getFragments().get(0);
        ListView list = joined.getView().findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("养猪技术交流圈"));
        // Position 1 is tapped by fixed index once the seeded circle title appears in the list.
        tapRow(list, 1);
        return start(CircleHomepageActivity.class);
    }

    static ListView posts(CircleHomepageActivity home) throws Exception {
        // The homepage adds its fragments asynchronously, so the wait needs a MagicCircleFragment
        // whose view exists before the first such fragment is taken.
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MagicCircleFragment && f.getView() != null));
        Fragment page = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MagicCircleFragment).findFirst().get();
        ListView list = page.getView().findViewById(R.id.listView);
        // The adapter being set is not enough; the seeded post title shows that the page's data
        // has loaded.
        TestServer.await(() -> list.getAdapter() != null && texts(list).toString().contains("产房温度多少合适？"));
        return list;
    }

    @Test
    public void aCirclesPostIsOpenedWithItsAnswersAndItsMembersListed() throws Exception {
        CircleHomepageActivity home = ownCircle();
        ListView list = posts(home);
        // The row is looked up by its title, so the test does not depend on the order of the
        // posts.
        tapRow(list, positionOf(list, "产房温度多少合适？"));
        CircleDetailsActivity post = start(CircleDetailsActivity.class);
        ListView answers = post.findViewById(R.id.lv_circle);
        TestServer.await(() -> answers.getAdapter() != null && texts(answers).toString().contains("保持在25度左右。"));

        // The homepage's right-hand title button opens the member list.
        click(home.findViewById(R.id.right));
        CircleMemberActivity members = start(CircleMemberActivity.class);
        TestServer.await(() -> texts(members.getWindow().getDecorView()).toString().contains("李四"));
    }

    @Test
    public void aPostIsPublishedInTheCircleAndAShortTitleIsRefused() throws Exception {
        CircleHomepageActivity home = ownCircle();
        posts(home);
        click(home.findViewById(R.id.circle_publish));
        CirclePublishActivity form = start(CirclePublishActivity.class);
        ((EditText) form.findViewById(R.id.write_title)).setText("仔");
        ((EditText) form.findViewById(R.id.write_describe)).setText("仔猪断奶后怎么补料？");
        click(form.findViewById(R.id.publish_save));
        assertEquals("标题字数不得低于两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.write_title)).setText("仔猪断奶补料");
        click(form.findViewById(R.id.publish_save));
        // The accepted form asks for confirmation before publishing, and the screen finishes after
        // the server answers.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(form::isFinishing);
        assertTrue(dump("circle_question").contains("仔猪断奶补料"));
    }
}
