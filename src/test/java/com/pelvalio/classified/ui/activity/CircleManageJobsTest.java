/*
 * Each test seeds its own users, circles, members and posts on TestServer through test/seed, signs
 * in through CircleJobsTest.myCircles, drives the circle screens and checks the outcome in the
 * server's dumped rows. user and circle return the server ids that member and the tests pass on,
 * and circle adds the owner as a member with manage state 3. openCircle, menu, answer and action
 * wrap the repeated UI steps, while find, inRows and memberRow search the view tree, list rows and
 * stored members. handBack joins screens that report back by result.
 */
package com.pelvalio.classified.ui.activity;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.settle;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.dump;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;
import static com.pelvalio.classified.ui.activity.CircleJobsTest.myCircles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.circle.CircleAnnouncementActivity;
import com.pelvalio.classified.ui.activity.circle.CircleApplyManagerActivity;
import com.pelvalio.classified.ui.activity.circle.CircleBaseSetActivity;
import com.pelvalio.classified.ui.activity.circle.CircleCateActivity;
import com.pelvalio.classified.ui.activity.circle.CircleCreateActivity;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.activity.circle.CircleHomepageActivity;
import com.pelvalio.classified.ui.activity.circle.CircleMemberActivity;
import com.pelvalio.classified.ui.activity.circle.CircleNoobPersonActivity;
import com.pelvalio.classified.ui.activity.circle.CircleNoticeEditActivity;
import com.pelvalio.classified.ui.activity.circle.CircleNotifyActivity;
import com.pelvalio.classified.ui.activity.circle.CircleSearchActivity;
import com.pelvalio.classified.ui.activity.my.MyCircleActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's circle management, each test with users and circles of its own: founding a circle, joining
 * one found by search with the owner's approval, deputies, the settings, muting and the blacklist, finding a post.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleManageJobsTest {

    static int user(String mobile, String name) throws Exception {
        // The server is started here because users are seeded before myCircles runs freshApp.
        TestServer.start();
        // The mobile doubles as the user name, with a fixed password, and the new id is read from
        // the first Data row.
        return new JSONObject(TestServer.post("test/seed?kind=user", new JSONObject().put("user_name", mobile).put("mobile", mobile)
                .put("nickname", name).put("avatar", "").put("password", "123456").toString())).getJSONArray("Data").getJSONObject(0).getInt("id");
    }

    static JSONObject person(int id, String name) throws Exception {
        // The user summary embedded in circles, members and posts, with an empty avatar.
        return new JSONObject().put("id", id).put("nickname", name).put("avatar", "");
    }

    /** A circle of that owner (join mode 1 anyone, 2 on application) with one category; returns its id. */
    static String circle(int owner, String ownerName, String title, int joinMode) throws Exception {
        // The single category has the title 技术, which the category test types again to get the
        // duplicate-name refusal.
        JSONObject group = new JSONObject().put("user_id", owner).put("title", title).put("encode", "2001").put("cover_image", "")
                .put("notice", new JSONObject().put("content", "")).put("owner", person(owner, ownerName)).put("join_mode", joinMode)
                .put("summary", title + "简介").put("categories", new JSONArray().put(new JSONObject().put("id", 1).put("title", "技术")))
                .put("manager_users", new JSONArray()).put("click", 0);
        // The id is turned into text with toString so that callers pass one string form to member
        // and memberRow whatever JSON type the server returns.
        String id = new JSONObject(TestServer.post("test/seed?kind=circle_group", group.toString())).getJSONArray("Data").getJSONObject(0).get("id").toString();
        // Seeding the owner as a member with manage state 3 makes the circle appear in the owner's
        // own circle list.
        member(id, owner, ownerName, 3);
        return id;
    }

    /** A joined member of the circle (manage state 3 owner, 0 plain member). */
    static void member(String group, int id, String name, int manageState) throws Exception {
        // State 2 is the joined state that the join and approval tests later look for. is_lock
        // false starts the member unmuted.
        TestServer.post("test/seed?kind=circle_member", new JSONObject().put("group_id", group).put("user_id", id).put("user", person(id, name))
                .put("state", 2).put("manage_state", manageState).put("apply_join_remark", "").put("latest_join_time", 1797300000L)
                .put("latest_visit_time", 1797300000L).put("is_lock", false).toString());
    }

    /** Signs in and opens the circle from "my circles". */
    static CircleHomepageActivity openCircle(String mobile, String title) throws Exception {
        MyCircleActivity mine = myCircles(mobile);
        Fragment joined = mine.getSupportFragmentManager().getFragments().get(0);
        ListView list = joined.getView().findViewById(R.id.listView);
        // Waits for the seeded title in the joined list, then taps its row by position.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains(title));
        tapRow(list, positionOf(list, title));
        CircleHomepageActivity home = start(CircleHomepageActivity.class);
        // && binds tighter than ||, so the homepage counts as loaded when its window shows the
        // title, or when the header container exists and has children.
        TestServer.await(() -> texts(home.getWindow().getDecorView()).contains(title) || home.findViewById(R.id.mhvp_parent) != null
                && ((ViewGroup) home.findViewById(R.id.mhvp_parent)).getChildCount() > 0);
        return home;
    }

    /** Picks an item of the circle's "more" menu. */
    static void menu(CircleHomepageActivity home, String item) {
        click(home.findViewById(R.id.iv_setup));
        // The menu shows in a popup whose content view is a ListView. An item missing from it
        // gives indexOf -1 to tapRow.
        ListView items = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        tapRow(items, texts(items).indexOf(item));
    }

    /** Types the text into the latest one-line input dialog and sends it. */
    static void answer(String text) {
        // Uses the latest dialog's first EditText and the TextView whose text is exactly 确定.
        // Either one missing gives null and a NullPointerException.
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(content, EditText.class, null).setText(text);
        click(find(content, TextView.class, "确定"));
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first and pre-order, checking the view before its children. A text match casts to
        // TextView, so text should only be given for TextView types; for example, find(decor,
        // EditText.class, null) returns the first EditText.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with that id in the list's rows (headers included). */
    static View inRows(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew by the adapter, headers included, and the first row holding
            // the id wins. None holding it fails the test.
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        throw new AssertionError("no row holds the view");
    }

    /** The action button of the row showing the text, taken from the row the list itself holds. */
    static View action(ListView list, String text) {
        // The row is built by the adapter for the position showing the text, not taken from the
        // views on screen.
        int position = positionOf(list, text);
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.tv_action);
    }

    static void handBack(Activity to, Activity from) {
        // from.getIntent() stands for the request, because the finished screen was started with
        // it. Its result code and data go to the earlier screen.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String memberRow(String group, int id) throws Exception {
        // The whole stored member is returned as JSON text so tests can look for fragments such as
        // "state":2. With no match it returns "", which fails any contains check rather than
        // throwing.
        JSONArray rows = new JSONObject(TestServer.post("test/dump?kind=circle_member", "{}")).getJSONArray("Rows");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.getJSONObject(i);
            if (m.get("group_id").toString().equals(group) && m.getInt("user_id") == id) return m.toString();
        }
        return "";
    }

    @Test
    public void aNewUserAppliesToFoundACircleAndThenSeesItUnderReview() throws Exception {
        user("13622220001", "周一");
        MyCircleActivity mine = myCircles("13622220001");
        click(mine.findViewById(R.id.tv_create_circle));
        // The create screen is started only after the tap's work runs, so the test waits for the
        // started intent.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        CircleCreateActivity form = start(CircleCreateActivity.class);
        click(form.findViewById(R.id.publish_save));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.circle_name)).setText("皖北养殖圈");
        ((EditText) form.findViewById(R.id.circle_content)).setText("本地养殖户交流");
        click(form.findViewById(R.id.publish_save));
        TestServer.await(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The request is stored as a circle application, not yet as a circle.
        assertTrue(stored("circle_apply", "皖北养殖圈"));

        click(mine.findViewById(R.id.tv_create_circle));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        CircleCreateActivity again = start(CircleCreateActivity.class);
        assertEquals("皖北养殖圈", ((EditText) again.findViewById(R.id.circle_name)).getText().toString());
        // A second visit shows the pending application: the name is filled in and locked, and the
        // auditing layout is visible.
        assertFalse(again.findViewById(R.id.circle_name).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_auditing).getVisibility());
    }

    @Test
    public void aCircleFoundBySearchIsAppliedToAndTheOwnerAgrees() throws Exception {
        int owner = user("13622220002", "吴二");
        int joiner = user("13622220003", "郑三");
        // Join mode 1 lets anyone in, and join mode 2 needs an application.
        String open = circle(owner, "吴二", "苏中养殖交流圈", 1);
        String closed = circle(owner, "吴二", "苏北种猪交流圈", 2);
        // The joiner belongs only to the open circle, which lets them reach it from their circle
        // list and search from there.
        member(open, joiner, "郑三", 0);

        CircleHomepageActivity home = openCircle("13622220003", "苏中养殖交流圈");
        click(home.findViewById(R.id.iv_search));
        CircleSearchActivity search = start(CircleSearchActivity.class);
        ((EditText) search.findViewById(R.id.editText)).setText("苏北种猪");
        click(search.findViewById(R.id.tv_go));
        ListView found = search.findViewById(R.id.listView);
        TestServer.await(() -> found.getAdapter() != null && texts(found).toString().contains("苏北种猪交流圈"));
        tapRow(found, positionOf(found, "苏北种猪交流圈"));
        CircleHomepageActivity other = start(CircleHomepageActivity.class);
        // The join button label loads asynchronously, and the test waits for the join text before
        // tapping.
        TestServer.await(() -> "申请加入圈子".equals(((TextView) other.findViewById(R.id.publish_save)).getText().toString()));
        click(other.findViewById(R.id.publish_save));
        // The closed circle asks for a remark, and the owner later finds the application by that
        // remark.
        answer("想学种猪选育");
        TestServer.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // After applying, the button shows that the application awaits review.
        assertEquals("等待管理员审核", ((TextView) other.findViewById(R.id.publish_save)).getText().toString());

        CircleHomepageActivity owned = openCircle("13622220002", "苏北种猪交流圈");
        menu(owned, "通知");
        CircleNotifyActivity applications = start(CircleNotifyActivity.class);
        ListView list = applications.findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("想学种猪选育"));
        // Agreeing removes the application from the list, and the stored member then has state 2.
        click(inRows(list, R.id.tv_agree));
        TestServer.await(() -> !texts(list).contains("想学种猪选育"));
        assertTrue(memberRow(closed, joiner).contains("\"state\":2"));
    }

    @Test
    public void anOpenCircleFoundBySearchIsJoinedWithOnlyItsSuccessShown() throws Exception {
        int owner = user("13622220012", "褚二");
        int joiner = user("13622220013", "卫三");
        // The joiner belongs to the first circle, and the second open circle is found by search
        // and joined directly.
        member(circle(owner, "褚二", "皖南养殖交流圈", 1), joiner, "卫三", 0);
        String open = circle(owner, "褚二", "皖北生猪交流圈", 1);

        CircleHomepageActivity home = openCircle("13622220013", "皖南养殖交流圈");
        click(home.findViewById(R.id.iv_search));
        CircleSearchActivity search = start(CircleSearchActivity.class);
        ((EditText) search.findViewById(R.id.editText)).setText("皖北生猪");
        click(search.findViewById(R.id.tv_go));
        ListView found = search.findViewById(R.id.listView);
        TestServer.await(() -> found.getAdapter() != null && texts(found).toString().contains("皖北生猪交流圈"));
        tapRow(found, positionOf(found, "皖北生猪交流圈"));
        CircleHomepageActivity other = start(CircleHomepageActivity.class);
        TestServer.await(() -> "申请加入圈子".equals(((TextView) other.findViewById(R.id.publish_save)).getText().toString()));
        click(other.findViewById(R.id.publish_save));
        // An open circle is joined without the remark dialog.
        TestServer.await(() -> ShadowToast.showedToast("加入成功"));
        // Draining the main looper runs any work still posted, so a late error toast would show
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(memberRow(open, joiner).contains("\"state\":2"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void aMemberFollowsTheOwnerFromTheCirclesHomeWithOnlyItsSuccessShown() throws Exception {
        int owner = user("13622220014", "蒋四");
        int fan = user("13622220015", "沈五");
        member(circle(owner, "蒋四", "闽西养殖交流圈", 1), fan, "沈五", 0);
        CircleHomepageActivity home = openCircle("13622220015", "闽西养殖交流圈");
        click(home.findViewById(R.id.user_avatar));
        PersonCenterActivity person = start(PersonCenterActivity.class);
        TextView follow = person.findViewById(R.id.tv_add_person);
        // The follow label loads first as the not-followed text, which makes the later change
        // observable.
        TestServer.await(() -> "添加关注".equals(follow.getText().toString()));
        click(person.findViewById(R.id.layout_follow));
        TestServer.await(() -> "已关注".equals(follow.getText().toString()));
        // The looper is drained so that only the success toast shows and no network error toast
        // follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void aMemberAppliesToBeADeputyAndTheOwnerAgrees() throws Exception {
        int owner = user("13622220004", "王四");
        int deputy = user("13622220005", "冯五");
        String group = circle(owner, "王四", "鲁西养殖交流圈", 1);
        member(group, deputy, "冯五", 0);

        CircleHomepageActivity home = openCircle("13622220005", "鲁西养殖交流圈");
        click(home.findViewById(R.id.right));
        CircleMemberActivity members = start(CircleMemberActivity.class);
        ListView list = members.findViewById(R.id.lv_circle);
        // A plain member sees the recruiting text in the member list, and its recruit_manager view
        // opens the application dialog.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("现招募副圈主"));
        click(inRows(list, R.id.recruit_manager));
        answer("每天在线答疑");
        TestServer.await(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));

        CircleHomepageActivity owned = openCircle("13622220004", "鲁西养殖交流圈");
        click(owned.findViewById(R.id.right));
        CircleMemberActivity ownersView = start(CircleMemberActivity.class);
        ListView rows = ownersView.findViewById(R.id.lv_circle);
        TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains("副圈主申请人员"));
        // For the owner the same recruit_manager view opens the applicants screen instead.
        click(inRows(rows, R.id.recruit_manager));
        CircleApplyManagerActivity applications = start(CircleApplyManagerActivity.class);
        ListView applied = applications.findViewById(R.id.listView);
        TestServer.await(() -> applied.getAdapter() != null && texts(applied).contains("每天在线答疑"));
        click(inRows(applied, R.id.tv_agree));
        // Manage state 2 marks the deputy, against 3 for the owner and 0 for a plain member.
        TestServer.await(() -> memberRow(group, deputy).contains("\"manage_state\":2"));
    }

    @Test
    public void theOwnerEditsTheNoticeAndTheCategoriesAndMembersReadTheNotice() throws Exception {
        int owner = user("13622220006", "陈六");
        String group = circle(owner, "陈六", "浙南养殖交流圈", 1);
        CircleHomepageActivity home = openCircle("13622220006", "浙南养殖交流圈");
        menu(home, "设置");
        CircleBaseSetActivity settings = start(CircleBaseSetActivity.class);

        click(settings.findViewById(R.id.circle_notice));
        CircleNoticeEditActivity notice = start(CircleNoticeEditActivity.class);
        ((EditText) notice.findViewById(R.id.editText)).setText("本周六线上讲座");
        click(notice.findViewById(R.id.title_tv_right));
        // The notice screen finishes once the save is accepted, and handBack then lets settings
        // show the new text.
        TestServer.await(notice::isFinishing);
        handBack(settings, notice);
        assertEquals("本周六线上讲座", ((TextView) settings.findViewById(R.id.tv_notice)).getText().toString());

        click(settings.findViewById(R.id.to_cate));
        CircleCateActivity categories = start(CircleCateActivity.class);
        click(categories.findViewById(R.id.title_tv_right));
        answer("技术");
        // The seeded category 技术 is refused as a duplicate, and the next answer goes into the
        // latest dialog again.
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
        answer("防疫");
        click(categories.findViewById(R.id.publish_save));
        TestServer.await(categories::isFinishing);
        handBack(settings, categories);
        // The label counts categories against a limit of 10: the seeded one plus the added one
        // gives (2/10).
        assertEquals("(2/10)", ((TextView) settings.findViewById(R.id.cate_num)).getText().toString());
        assertTrue(stored("circle_group", "\"title\":\"防疫\""));

        // Settings is finished before its result is handed to the homepage, so the homepage has
        // the new notice when the announcement opens.
        settings.finish();
        handBack(home, settings);
        click(home.findViewById(R.id.to_announcement));
        CircleAnnouncementActivity shown = start(CircleAnnouncementActivity.class);
        assertEquals("本周六线上讲座", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(dump("circle_group").contains("本周六线上讲座"));
    }

    @Test
    public void theOwnerMutesAMemberAndLiftsTheMuteAndABlacklisting() throws Exception {
        int owner = user("13622220007", "褚七");
        int noisy = user("13622220008", "卫八");
        String group = circle(owner, "褚七", "赣北养殖交流圈", 1);
        member(group, noisy, "卫八", 0);
        // A blacklist entry for a user who is never seeded, shown by the summary embedded in
        // lock_user.
        TestServer.post("test/seed?kind=circle_black", new JSONObject().put("group_id", group).put("user_id", owner)
                .put("lock_user", person(9999, "蒋九")).toString());

        CircleHomepageActivity home = openCircle("13622220007", "赣北养殖交流圈");
        click(home.findViewById(R.id.right));
        CircleMemberActivity members = start(CircleMemberActivity.class);
        ListView list = members.findViewById(R.id.lv_circle);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("卫八"));
        // The member row's action mutes after confirmation, which sets is_lock true on the stored
        // member.
        click(action(list, "卫八"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> memberRow(group, noisy).contains("\"is_lock\":true"));

        click(members.findViewById(R.id.title_tv_right));
        CircleNoobPersonActivity noob = start(CircleNoobPersonActivity.class);
        // The first page of this screen lists the blacklist.
        ListView black = noob.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        TestServer.await(() -> black.getAdapter() != null && texts(black).contains("蒋九"));
        click(action(black, "蒋九"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> !texts(black).contains("蒋九"));
        assertFalse(stored("circle_black", "蒋九"));

        ((ViewPager) noob.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // The second fragment lists muted members. Lifting the mute clears is_lock and later sets
        // a RESULT_OK answer.
        ListView muted = noob.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        TestServer.await(() -> muted.getAdapter() != null && texts(muted).contains("卫八"));
        click(action(muted, "卫八"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> memberRow(group, noisy).contains("\"is_lock\":false"));
        TestServer.await(() -> shadowOf(noob).getResultCode() == Activity.RESULT_OK);   // the answer may follow the stored change
    }

    @Test
    public void aPostIsFoundByItsTitleAndOpened() throws Exception {
        int owner = user("13622220009", "沈十");
        String group = circle(owner, "沈十", "闽西养殖交流圈", 1);
        // A post with the fields the search results and details screens read, among them the city
        // under areas.
        TestServer.post("test/seed?kind=circle_question", new JSONObject().put("group_id", group).put("user_id", owner).put("user", person(owner, "沈十"))
                .put("title", "保育猪咳嗽怎么办").put("content", "保育舍有几头咳嗽。").put("summary", "保育舍有几头咳嗽。").put("cover_images", new JSONArray())
                .put("voice", new JSONObject().put("url", "").put("img", "")).put("sort", new JSONObject()).put("is_red", false).put("click", 0)
                .put("areas", new JSONObject().put("city_name", "龙岩")).put("modified_time", 1797300000L).toString());
        CircleHomepageActivity home = openCircle("13622220009", "闽西养殖交流圈");
        click(home.findViewById(R.id.iv_search));
        CircleSearchActivity search = start(CircleSearchActivity.class);
        click(search.findViewById(R.id.to_list));
        ListView types = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup chooses the search field, and the title field is picked before the query is
        // typed.
        tapRow(types, texts(types).indexOf("标题"));
        ((EditText) search.findViewById(R.id.editText)).setText("保育猪咳嗽");
        click(search.findViewById(R.id.tv_go));
        ListView found = search.findViewById(R.id.listView);
        // Results show the source circle, and the wait ensures the list has loaded before the row
        // is looked up.
        TestServer.await(() -> found.getAdapter() != null && texts(found).toString().contains("来自闽西养殖交流圈"));
        tapRow(found, positionOf(found, "保育猪咳嗽怎么办"));
        CircleDetailsActivity post = start(CircleDetailsActivity.class);
        TestServer.await(() -> texts(post.getWindow().getDecorView()).toString().contains("保育舍有几头咳嗽。"));
    }

    /** A circle with 21 plain members: the second page, refused once by a busy server, is listed under the first. */
    @Test
    public void theMembersOfABigCircleAreListedPageByPage() throws Exception {
        JSONObject owner = TestServer.newUser(new JSONObject().put("nickname", "韩十一"));
        String group = circle(owner.getInt("id"), "韩十一", "湘南养殖交流圈", 1);
        // Twenty-one plain members with made-up ids 90001 to 90021, besides the owner.
        for (int i = 1; i <= 21; i++) member(group, 90000 + i, "会员" + i, 0);
        CircleHomepageActivity home = openCircle(owner.getString("mobile"), "湘南养殖交流圈");
        click(home.findViewById(R.id.right));
        CircleMemberActivity members = start(CircleMemberActivity.class);
        ListView list = members.findViewById(R.id.lv_circle);
        // 会员20 shows once the first page has loaded, and 会员21 is not yet needed.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("会员20"));
        // Only the next member page request is refused, so the first loadMore fails and the second
        // loads the next page.
        TestServer.post("test/refuse?path=circle/group/member/page", "{}");
        members.onLoadMore();   // scrolled to the end
        settle();
        members.onLoadMore();   // and again
        TestServer.await(() -> texts(list).contains("会员21"));
        // The earlier rows stay listed after the next page is added below them.
        assertTrue(texts(list).contains("会员1"));
    }

    /** The owner empties the notice box and taps save, then writes a notice: saving is offered again. */
    @Test
    public void aNoticeCanBeSavedAfterTheEmptiedBoxWasRefused() throws Exception {
        JSONObject owner = TestServer.newUser(new JSONObject().put("nickname", "杨十二"));
        circle(owner.getInt("id"), "杨十二", "皖南养殖交流圈", 1);
        CircleHomepageActivity home = openCircle(owner.getString("mobile"), "皖南养殖交流圈");
        menu(home, "设置");
        CircleBaseSetActivity settings = start(CircleBaseSetActivity.class);
        click(settings.findViewById(R.id.circle_notice));
        CircleNoticeEditActivity notice = start(CircleNoticeEditActivity.class);
        EditText box = notice.findViewById(R.id.editText);
        box.setText("");
        // Saving the emptied box is refused, and the check below is that typing a notice enables
        // saving again.
        click(notice.findViewById(R.id.title_tv_right));
        box.setText("下周一防疫培训");
        assertTrue(notice.findViewById(R.id.title_tv_right).isEnabled());
    }
}
