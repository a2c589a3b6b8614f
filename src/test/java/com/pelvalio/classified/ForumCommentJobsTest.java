/*
 * Seeds a topic written by user 2 and comments written by user 1, then logs in with user 1's
 * mobile. It deletes those comments from the topic's detail list through each row's more button,
 * the delete option and the confirm dialog. The first test deletes one comment and checks the
 * list, the toast and the server. The second deletes two comments without waiting between them and
 * checks that only the third stays on screen. In both tests seeding comes before AppStart.freshApp
 * and login, so the app starts with the seeded records in place.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.forumList;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.ForumJobsTest.tapRecyclerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicDetailActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic's comments (forum/comment): the author of a comment deletes it from the topic's page. */
@RunWith(RobolectricTestRunner.class)
public class ForumCommentJobsTest {

    /**
     * Builds the user object nested in seeded topics and comments; the mobile for id 1 is the one
     * login uses.
     */
    static JSONObject person(int id, String name, String mobile) throws Exception {
        return new JSONObject().put("id", id).put("nickname", name).put("avatar", "").put("mobile", mobile);
    }

    @Test
    public void aCommentIsDeletedByItsAuthorFromTheTopicsPage() throws Exception {
        TestServer.start();
        // Seconds, not milliseconds, for pub_time and add_time.
        long now = System.currentTimeMillis() / 1000;
        JSONObject topic = new JSONObject().put("user_id", 2).put("user", person(2, "李四", "13800000002")).put("user_nickname", "李四")
                .put("user_avatar", "").put("title", "保育舍通风怎么调？").put("content", "入冬后保育舍氨味重。").put("categories", new JSONObject().put("category", "12"))
                .put("albums", new JSONArray()).put("talk_count", 1).put("unread_count", 0).put("pub_time", now).put("add_time", now).put("state", 0);
        Object id = new JSONObject(TestServer.post("test/seed?kind=topic", topic.toString())).getJSONArray("Data").getJSONObject(0).get("id");
        // The comment's author is user 1, the same mobile as the login below, so the deleting
        // account is the comment's author.
        TestServer.post("test/seed?kind=forum_comment", new JSONObject().put("topic_id", id).put("user_id", 1).put("user", person(1, "张三", "13800000001"))
                .put("user_nickname", "张三").put("user_avatar", "").put("content", "先开侧窗小风量。").put("albums", new JSONArray()).put("reply_count", 0)
                .put("like_count", 0).put("pub_time", now).put("add_time", now).put("state", 0).toString());

        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        RecyclerView topics = forumList((HomeFragment) shown(main));
        // Waits for more than one item, not merely an adapter, before the rows are searched by
        // text.
        TestServer.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() > 1);
        tapRecyclerRow(topics, "入冬后保育舍氨味重。");
        ForumTopicDetailActivity detail = start(ForumTopicDetailActivity.class);
        ListView comments = detail.findViewById(R.id.topic_listview);
        TestServer.await(() -> texts(comments).contains("先开侧窗小风量。"));

        // The row view is built through getView at the comment's position, and its more button is
        // clicked there instead of on a visible child.
        View row = comments.getAdapter().getView(YellowPageJobsTest.positionOf(comments, "先开侧窗小风量。"), null, comments);
        click(row.findViewById(R.id.layout_more));
        // Each click opens a new dialog, so getLatestDialog is read again after every step.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> !texts(comments).contains("先开侧窗小风量。"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("forum_comment", "先开侧窗小风量。"));
    }

    @Test
    public void twoCommentsDeletedQuicklyLeaveTheOthers() throws Exception {
        TestServer.start();
        long now = System.currentTimeMillis() / 1000;
        JSONObject topic = new JSONObject().put("user_id", 2).put("user", person(2, "李四", "13800000002")).put("user_nickname", "李四")
                .put("user_avatar", "").put("title", "产房温度多少合适？").put("content", "产房温度总是忽高忽低。").put("categories", new JSONObject().put("category", "12"))
                .put("albums", new JSONArray()).put("talk_count", 3).put("unread_count", 0).put("pub_time", now).put("add_time", now).put("state", 0);
        Object id = new JSONObject(TestServer.post("test/seed?kind=topic", topic.toString())).getJSONArray("Data").getJSONObject(0).get("id");
        // A mutable copy, because the list is sorted below.
        List<String> mine = new ArrayList<>(Arrays.asList("二十五度左右。", "仔猪区加保温灯。", "夏天注意降温。"));
        for (String text : mine) {
            TestServer.post("test/seed?kind=forum_comment", new JSONObject().put("topic_id", id).put("user_id", 1).put("user", person(1, "张三", "13800000001"))
                    .put("user_nickname", "张三").put("user_avatar", "").put("content", text).put("albums", new JSONArray()).put("reply_count", 0)
                    .put("like_count", 0).put("pub_time", now).put("add_time", now).put("state", 0).toString());
        }

        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        RecyclerView topics = forumList((HomeFragment) shown(main));
        TestServer.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() > 1);
        tapRecyclerRow(topics, "产房温度总是忽高忽低。");
        ListView comments = start(ForumTopicDetailActivity.class).findViewById(R.id.topic_listview);
        TestServer.await(() -> texts(comments).containsAll(mine));
        List<String> shown = texts(comments);
        // Orders the comments as the list shows them. If the three texts sit at positions 4, 2 and
        // 3, the sorted list starts with the one at 2, so mine.get(0) and get(1) are the first two
        // on screen.
        mine.sort(Comparator.comparingInt(shown::indexOf));

        // both rows are on screen; the second is deleted before the first one's answer is in
        View first = comments.getAdapter().getView(YellowPageJobsTest.positionOf(comments, mine.get(0)), null, comments);
        // The second row's view is also built before any delete, so both positions come from the
        // list as it was with all three comments.
        View second = comments.getAdapter().getView(YellowPageJobsTest.positionOf(comments, mine.get(1)), null, comments);
        // The three clicks for each row run back to back, with no wait for the server between the
        // first delete and the second.
        for (View row : new View[]{first, second}) {
            click(row.findViewById(R.id.layout_more));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        }
        // Only the second deletion is awaited on the server; AppStart.settle is then called before
        // the list is read.
        TestServer.await(() -> !stored("forum_comment", mine.get(1)));
        AppStart.settle();
        // Filtering to the three seeded texts ignores other rows. subList(2, 3) is a one-element
        // list holding only the third, so the first two must both be gone from the screen.
        assertEquals(mine.subList(2, 3), texts(comments).stream().filter(mine::contains).collect(Collectors.toList()));
    }
}
