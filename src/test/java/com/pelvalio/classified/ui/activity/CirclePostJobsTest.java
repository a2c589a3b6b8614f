/*
 * Drives the circle screens end to end against the test server. seededPost walks from the
 * my-circles list through the circle homepage to the seeded post and waits for its answers. Three
 * tests start from that point: they reply to and like an answer, follow and invite on the post
 * then unfollow it, and reopen the post. The last test seeds its own circle with 21 answers to
 * exercise paging. Every step waits with TestServer.await on a list's adapter and texts before
 * tapping, because the rows arrive only after the server replies. Results are read from list
 * texts, toasts and what the server stored.
 */
package com.pelvalio.classified.ui.activity;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.circle.AnswerDetailActivity;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.activity.circle.CircleHomepageActivity;
import com.pelvalio.classified.ui.activity.circle.InviteFriendsActivity;
import com.pelvalio.classified.ui.activity.my.MyCircleActivity;
import com.pelvalio.classified.ui.fragment.magic.MagicCircleFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older generation's circle posts: an answer opened on its own page, replied to and liked; a post followed, unfollowed and its friends' invitation page. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostJobsTest {

    /** The owner (user 2) opens the seeded post of the seeded circle from "my circles"; its answers are loaded. */
    static CircleDetailsActivity seededPost() throws Exception {
        AppStart.freshApp();
        login("13800000002");
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class, new Intent(app(), MyCircleActivity.class)).setup().get();
        // The circles list belongs to the first fragment in MyCircleActivity's fragment manager,
        // reached through its view once setup() has run.
        ListView circles = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        // The wait needs both an adapter and the circle's name among the rows; tapping before the
        // server reply arrives would find no row to tap.
        TestServer.await(() -> circles.getAdapter() != null && texts(circles).contains("养猪技术交流圈"));
        // positionOf locates the row by its text, so the tap does not depend on how many circles
        // the user has or their order.
        tapRow(circles, positionOf(circles, "养猪技术交流圈"));
        CircleHomepageActivity home = start(CircleHomepageActivity.class);
        // The posts page is a MagicCircleFragment that may be attached after the activity starts,
        // so the wait checks that one exists and already has a view before it is looked up.
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MagicCircleFragment && f.getView() != null));
        Fragment page = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MagicCircleFragment).findFirst().get();
        ListView posts = page.getView().findViewById(R.id.listView);
        // The joined text of all rows is searched for the title as a substring, since a post row
        // may show more than the title; the answers at 59 are matched as a whole row instead.
        TestServer.await(() -> posts.getAdapter() != null && texts(posts).toString().contains("产房温度多少合适？"));
        tapRow(posts, positionOf(posts, "产房温度多少合适？"));
        CircleDetailsActivity post = start(CircleDetailsActivity.class);
        ListView answers = post.findViewById(R.id.lv_circle);
        TestServer.await(() -> answers.getAdapter() != null && texts(answers).contains("保持在25度左右。"));
        return post;
    }

    @Test
    public void anAnswerIsOpenedRepliedToAndLiked() throws Exception {
        CircleDetailsActivity post = seededPost();
        ListView answers = post.findViewById(R.id.lv_circle);
        // Tapping the seeded answer opens its own page, whose replies list also shows the answer
        // itself, which is why the next wait matches the answer text.
        tapRow(answers, positionOf(answers, "保持在25度左右。"));
        AnswerDetailActivity answer = start(AnswerDetailActivity.class);
        ListView replies = answer.findViewById(R.id.all_comment_lv);
        TestServer.await(() -> replies.getAdapter() != null && texts(replies).contains("保持在25度左右。"));
        // read_text brings up the comment input as a DialogFragment tagged "dialog"; the input box
        // and send button are found in that dialog's window.
        click(answer.findViewById(R.id.read_text));
        DialogFragment keyboard = (DialogFragment) answer.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.et_comment)).setText("夜里要不要降两度？");
        click(keyboard.getDialog().findViewById(R.id.send_comment));
        // The reply must first appear in the list; only then are the success toast and the
        // server's circle_reply store checked.
        TestServer.await(() -> texts(replies).contains("夜里要不要降两度？"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertTrue(stored("circle_reply", "夜里要不要降两度？"));

        // getView builds a separate row view for the answer's position, and the like is clicked
        // and its count read on that same view, not on an on-screen child.
        android.view.View header = replies.getAdapter().getView(positionOf(replies, "保持在25度左右。"), null, replies);
        click(header.findViewById(R.id.thumb_up));
        // The count is polled until it reads 1, the single like added to an answer that started at
        // 0.
        TestServer.await(() -> "1".equals(((android.widget.TextView) header.findViewById(R.id.like_num)).getText().toString()));
        // A like reports the same success toast as a reply.
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostIsFollowedListedUnderMyCirclesAndUnfollowedAndSharedWithFriends() throws Exception {
        CircleDetailsActivity post = seededPost();
        ListView answers = post.findViewById(R.id.lv_circle);
        // The post itself is a row in the answers list, and that row carries the follow and invite
        // controls; it is found by the post's title.
        android.view.View header = answers.getAdapter().getView(positionOf(answers, "产房温度多少合适？"), null, answers);
        click(header.findViewById(R.id.layout_follow));
        TestServer.await(() -> "已关注".equals(((android.widget.TextView) header.findViewById(R.id.tv_follow)).getText().toString()));
        // The follow must not have ended in the network-error toast, even though the label already
        // changed.
        org.junit.Assert.assertNotEquals("网络异常", ShadowToast.getTextOfLatestToast());
        click(header.findViewById(R.id.layout_invite));
        ListView friends = start(InviteFriendsActivity.class).findViewById(R.id.lv_circle);
        texts(friends);   // binds every row
        // Header and footer views are subtracted from the adapter count so only friend rows are
        // compared with 10.
        assertEquals(10, friends.getAdapter().getCount() - friends.getHeaderViewsCount() - friends.getFooterViewsCount());

        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class, new Intent(app(), MyCircleActivity.class)).setup().get();
        ((androidx.viewpager.widget.ViewPager) mine.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        ListView followed = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        TestServer.await(() -> followed.getAdapter() != null && texts(followed).toString().contains("产房温度多少合适？"));
        int row = positionOf(followed, "产房温度多少合适？");
        // The long-press listener is invoked directly with a null view and the row used as both
        // position and id, which opens the confirm dialog.
        followed.getOnItemLongClickListener().onItemLongClick(followed, null, row, row);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // Waiting for the cancel toast ensures the unfollow request has finished before checking
        // that the post's row is gone.
        TestServer.await(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertFalse(texts(followed).toString().contains("产房温度多少合适？"));
    }

    /** The post opened a second time: its stored copy shows first, then the server's answer; the post is shown once. */
    @Test
    public void aPostOpenedAgainShowsItsTitleOnce() throws Exception {
        CircleDetailsActivity first = seededPost();
        // A second CircleDetailsActivity built from the first one's intent reopens the same post.
        CircleDetailsActivity post = Robolectric.buildActivity(CircleDetailsActivity.class, first.getIntent()).setup().get();
        ListView answers = post.findViewById(R.id.lv_circle);
        TestServer.await(() -> answers.getAdapter() != null && texts(answers).contains("保持在25度左右。"));
        // settle lets outstanding work finish, so a late server reply that added the title a
        // second time would show in the count.
        AppStart.settle();
        assertEquals(1, java.util.Collections.frequency(texts(answers), "产房温度多少合适？"));
    }

    /** A post with 21 answers whose second page a busy server refuses once: the answers shown stay, and the retry adds the last. */
    @Test
    public void aRefusedSecondPageOfAnswersKeepsTheFirstAndComesOnRetry() throws Exception {
        JSONObject owner = TestServer.newUser(new JSONObject().put("nickname", "秦十三"));
        JSONObject author = CircleManageJobsTest.person(owner.getInt("id"), "秦十三");
        String group = CircleManageJobsTest.circle(owner.getInt("id"), "秦十三", "黔东养殖交流圈", 1);
        // The question id is read from the seed reply's Data array, first element, and links the
        // answers below to it.
        String question = new JSONObject(TestServer.post("test/seed?kind=circle_question", new JSONObject().put("group_id", group)
                .put("user_id", owner.getInt("id")).put("user", author).put("title", "母猪产后不吃食").put("content", "产后两天不吃。")
                .put("summary", "产后两天不吃。").put("cover_images", new JSONArray()).put("voice", new JSONObject().put("url", "").put("img", ""))
                .put("sort", new JSONObject()).put("is_red", false).put("click", 0).put("areas", new JSONObject().put("city_name", "凯里"))
                .put("modified_time", 1797300000L).toString())).getJSONArray("Data").getJSONObject(0).get("id").toString();
        JSONArray rows = new JSONArray();
        // The answers are numbered 1 to 21 in their content so each can be found by text.
        for (int i = 1; i <= 21; i++) rows.put(new JSONObject().put("question_id", question).put("user_id", owner.getInt("id")).put("user", author)
                .put("content", "回答" + i).put("like_count", 0).put("like_state", 0).put("reply_count", 0).put("modified_time", 1797301000L));
        TestServer.post("test/seed?kind=circle_answer", rows.toString());
        CircleHomepageActivity home = CircleManageJobsTest.openCircle(owner.getString("mobile"), "黔东养殖交流圈");
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MagicCircleFragment && f.getView() != null));
        Fragment page = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MagicCircleFragment).findFirst().get();
        ListView posts = page.getView().findViewById(R.id.listView);
        TestServer.await(() -> posts.getAdapter() != null && texts(posts).toString().contains("母猪产后不吃食"));
        tapRow(posts, positionOf(posts, "母猪产后不吃食"));
        CircleDetailsActivity post = start(CircleDetailsActivity.class);
        ListView answers = post.findViewById(R.id.lv_circle);
        // The test expects answer 20 on the first page and answer 21 only on the second.
        TestServer.await(() -> answers.getAdapter() != null && texts(answers).contains("回答20"));
        // The server is told to refuse the answer page path, so the next load-more call fails.
        TestServer.post("test/refuse?path=circle/answer/page", "{}");
        post.onLoadMore();   // scrolled to the end
        AppStart.settle();
        // After the refused page, answers from the first page remain in the list.
        org.junit.Assert.assertTrue(texts(answers).contains("回答1"));
        post.onLoadMore();   // and again
        // The second load-more is not refused and brings the 21st answer.
        TestServer.await(() -> texts(answers).contains("回答21"));
    }
}
