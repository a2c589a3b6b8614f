/*
 * Runs the recruitment flows end to end under Robolectric against a test server. Each test starts
 * the server, seeds records through its seed endpoint, and signs a fresh account in. It then walks
 * the app's screens with the AppStart helpers and checks both what the screens show and what the
 * server stored, read back through the dump endpoint. The helpers share no fields: seed, dump and
 * field talk to the server, while tapRow, awaitText, confirm and returnTo drive the UI and hand
 * results from one activity to another. Order matters: the server starts before seeding, freshApp
 * and login come before launch, and each start follows the click that opens that screen.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.info.activity.PublishRecruitActivity;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.service.activity.PayToOrderActivity;
import com.pelvalio.classified.moudle.recruit.activity.ComVerifyActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyDescEditActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyHomepageActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyRecruitStaffEditActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitVipActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitMainActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitOrTalentListActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitPositionManageActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.moudle.talent.activity.RecruitTalentSearchListActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeApplyListActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeCompanyDownActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeManageActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeMyAdvantageEditActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeWorkExpEditActivity;
import com.pelvalio.classified.resume.list.ResumeListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recruitment jobs (companies, positions, resumes) through the screens the app opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RecruitJobsTest {

    /**
     * Posts the record as JSON to the seed endpoint for the kind and returns the first entry of
     * the reply's "Data" array, the record as stored; tests read its server-assigned "id" from it.
     */
    static JSONObject seed(String kind, JSONObject record) throws Exception {
        return new JSONObject(TestServer.post("test/seed?kind=" + kind, record.toString())).getJSONArray("Data").getJSONObject(0);
    }

    /**
     * Returns every stored record of the kind; several tests search its toString, so they match
     * the serialized form, with string ids quoted, as in "resume_id":"5".
     */
    static JSONArray dump(String kind) throws Exception {
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
    }

    /** A fresh account (password 123456), so no other test's sign-in replaces its token. */
    static JSONObject newUser(String name) throws Exception {
        // The returned account carries at least the "id" used as user_id when seeding and the
        // "mobile" the tests sign in with.
        return TestServer.newUser(new JSONObject().put("nickname", name).put("point", 100).put("money", 0)
                .put("quota", new JSONObject().put("14", 5).put("13", 3).put("19", 1).put("15", 2)));
    }

    /** A company of the user (auth state 11 = verified, 0 = not yet). */
    static JSONObject seedCompany(int userId, String name, int authState) throws Exception {
        // For a name such as "主页测试猪场", the description is stored as "主页测试猪场简介" and the recruit
        // contact name as "王经理". Later tests expect both as the prefilled values of the edit
        // screens.
        return seed("company", new JSONObject().put("user_id", userId).put("comp_name", name).put("auth_state", authState)
                .put("comp_type", "1").put("comp_size", new JSONObject().put("subcate", "1502").put("subcate_title", "大型"))
                .put("categories", new JSONObject().put("category", "14").put("subcate", "1401"))
                .put("cover_image", "").put("content", name + "简介")
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", "87").put("city_name", "杭州")
                        .put("addr", "杭州市西湖区").put("location", new JSONObject().put("lat", 30.27).put("lng", 120.15)))
                .put("recruit_contact", new JSONObject().put("name", "王经理").put("mobile", "13800000009")));
    }

    /** A public resume of the user. */
    static JSONObject seedResume(int userId, String name, boolean isPublic) throws Exception {
        // is_public is stored as 1 or 0. The phone here is what the download test finds in
        // resume_down, and the category title is what the detail screen shows as the profession.
        return seed("resume", new JSONObject().put("user_id", userId).put("is_public", isPublic ? 1 : 0).put("resume_time", 1797315779)
                .put("basic", new JSONObject().put("name", name).put("phone", "13900000000").put("sex", 1).put("birth_year", "1990")
                        .put("work_year", "2015").put("cover_image", "").put("xueli", new JSONObject().put("value", "3").put("title", "大专")))
                .put("career", new JSONObject().put("salary", new JSONObject().put("value", "3").put("title", "5000-8000"))
                        .put("areas", new JSONArray().put(new JSONObject().put("province", "8").put("city", "87").put("city_name", "杭州")))
                        .put("categories", new JSONArray().put(new JSONObject().put("category", "3").put("subcate", "301").put("subcate_title", "饲养员")))
                        .put("intro", "吃苦耐劳"))
                .put("work_list", new JSONArray()).put("edu_list", new JSONArray()));
    }

    /**
     * The order matters. freshApp resets the app before login stores the account, launch opens the
     * main screen, and the mine tab must be clicked before mine() can cast the shown fragment.
     */
    static MainActivity mineOf(String mobile) throws Exception {
        AppStart.freshApp();
        login(mobile);
        MainActivity main = launch();
        click(main.findViewById(R.id.tab_mine));
        return main;
    }

    static MineFragment mine(MainActivity main) {
        // The cast only holds while the mine tab is the one shown; any other fragment throws
        // ClassCastException here.
        return (MineFragment) shown(main);
    }

    @Test
    public void recruitHomeShowsTheCompanyAndTheTalentPool() throws Exception {
        // Every test starts the server first, because seed, dump and newUser all post to it.
        TestServer.start();
        JSONObject boss = newUser("招聘甲");
        seedCompany(boss.getInt("id"), "测试招聘猪场", 11);
        // The resume belongs to user 1, not to the boss, so it reaches the boss's screen as part
        // of the talent pool rather than as the boss's own resume.
        seedResume(1, "简历人才甲", true);
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        ListView list = home.findViewById(R.id.list_view);
        // The adapter is checked first because texts of a list with no adapter cannot hold the
        // name yet. Only once the name is shown are the company fields below read.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("简历人才甲"));
        // Company name and auth status are found by searching inside the list view, so they sit in
        // a row or header of that list; "已认证" is expected because the company was seeded with auth
        // state 11.
        assertEquals("测试招聘猪场", ((TextView) list.findViewById(R.id.company_name_text)).getText().toString());
        assertEquals("已认证", ((TextView) list.findViewById(R.id.auth_status_text)).getText().toString());
    }

    @Test
    public void aReturnedScreenAfterLoadMoreReloadsTheTalentPoolWithoutRepeats() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘重");
        seedCompany(boss.getInt("id"), "翻页测试猪场", 11);
        // Twenty-one resumes fill the first page of 20 and leave exactly 1 for the second page.
        for (int i = 0; i < 21; i++) seedResume(1, "翻页人才" + i, true);   // more than a page of 20
        RecruitMainActivity home = recruitHome(boss);
        ListView list = home.findViewById(R.id.list_view);
        // With 21 seeded resumes, the first page gives 20 data rows and the load-more below brings
        // the count to 21.
        TestServer.await(() -> list.getAdapter() != null && rows(list) == 20);
        home.onLoadMore();   // scrolled to the end
        TestServer.await(() -> rows(list) > 20);
        tapRow(list, 2);
        // The intent that the row tap started is handed back as the request, with RESULT_OK and an
        // empty intent, as though the opened screen had finished. That makes the home screen
        // reload its list.
        shadowOf(home).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestServer.await(() -> rows(list) == 20);   // page 1 again, not page 2 appended twice
    }

    static int rows(ListView list) {
        // Header and footer views are taken off the count, so for example an adapter count of 22
        // with one header and one footer gives 20. With no adapter yet it returns 0, so it can be
        // polled before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    static void tapRow(AdapterView<?> list, int position) {
        // Idles before and after the click, so the list is settled when the click lands and
        // whatever the click posts has run by the time the caller looks.
        idle(1000);
        // The clicked view is passed as null and the id equals the position, so the item listener
        // being driven must work from the position alone.
        list.performItemClick(null, position, position);
        idle(0);
    }

    /** The list position (headers included) of the row with a text holding the text. */
    static int positionOf(AdapterView<?> list, String text) {
        // Each row's view is built fresh with getView(i, null, list), so rows not yet laid out on
        // screen are searched too. Header rows count in the index, which is the position that
        // performItemClick and the listeners expect.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).stream().anyMatch(t -> t.contains(text))) return i;
        }
        // Lists every row's texts in the failure, so a missing row shows what the list held
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Runs the app until a text of the view holds the text; else fails with what it shows. */
    static void awaitText(View view, String text) throws InterruptedException {
        try {
            // The match is by substring, so a row reading more than the text still counts. The
            // exact texts(list).contains checks elsewhere need a whole equal text.
            TestServer.await(() -> texts(view).stream().anyMatch(t -> t.contains(text)));
        } catch (AssertionError e) {
            // Rethrowing replaces the bare timeout failure with the texts the view showed when the
            // wait gave up.
            throw new AssertionError("no \"" + text + "\" in " + texts(view));
        }
    }

    static void confirm() {
        // AppStart.dialog fails with an AssertionError when no such dialog is up, as the wait
        // loops below show, so confirm must follow the step that opens the dialog.
        click(AppStart.dialog(ChoiceDialog.class).findViewById(R.id.confirm));
    }

    /** Hands the result that the screen set to the screen that started it. */
    static void returnTo(Activity caller, Activity callee) {
        // The callee's launch intent stands in as the request, so the caller matches the result to
        // the request it made. Result code and data are whatever the callee set, so call this only
        // after it has finished, for example after awaiting isFinishing.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static JSONObject seedRecruit(int userId, String title) throws Exception {
        // The content becomes the title followed by "，包吃住", and state 0 is stored. The suspend
        // test seeds its own record with state 11 instead of using this helper.
        return seed("recruit", new JSONObject().put("user_id", userId).put("biztype", "recruit").put("title", title)
                .put("content", title + "，包吃住").put("state", 0).put("contact", "王经理").put("phone", "13800000009").put("num", 2)
                .put("salary", "3").put("xueli", "2").put("workyears", "2").put("sex", "0").put("comp_id", 0)
                .put("areas", new JSONObject().put("province", "8").put("city", "87").put("addr", "杭州市西湖区")
                        .put("location", new JSONObject().put("lat", 30.27).put("lng", 120.15)))
                .put("categories", new JSONObject().put("category", "3").put("subcate", "301")));
    }

    /** A stored value of the record (path with dots), "null" when absent, null when the record is gone. */
    static String field(String kind, Object id, String path) {
        // Walks the dotted path one key at a time: "recruit_contact.mobile" reads recruit_contact,
        // then mobile inside it. A missing last key gives opt null, and String.valueOf turns that
        // into "null". Ids are compared by toString, so a stored number 5 matches a seeded "5".
        JSONArray all;
        try {
            all = dump(kind);
        } catch (Exception e) {
            // Wrapping the checked exception lets field be called inside the await lambdas at its
            // call sites.
            throw new AssertionError(e);
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.optJSONObject(i);
            if (x.opt("id").toString().equals(id.toString())) {
                Object v = x;
                for (String k : path.split("\\.")) v = ((JSONObject) v).opt(k);
                return String.valueOf(v);
            }
        }
        // Null, unlike the string "null", means no record has the id; the resume deletion test
        // asserts exactly that.
        return null;
    }

    @Test
    public void talentPoolAndJobSearchFindTheSeededRecords() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘乙");
        seedCompany(boss.getInt("id"), "人才库测试猪场", 11);
        seedResume(1, "人才库乙", true);
        // The non-public resume has to be left out of the talent pool, as the last assertion of
        // this test checks.
        seedResume(1, "不公开丙", false);
        seedRecruit(1, "搜索专用场长岗位");
        AppStart.freshApp();
        login(boss.getString("mobile"));
        // Stored before launch, so the value is already in storage when the main screen starts.
        // The first grid item then opens the recruitment list.
        new KeyValueDao(app()).putValue("module", "Recruit");
        MainActivity main = launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        RecruitOrTalentListActivity jobs = start(RecruitOrTalentListActivity.class);
        click(jobs.findViewById(R.id.img_talent_search));
        RecruitTalentSearchListActivity search = start(RecruitTalentSearchListActivity.class);
        click(search.findViewById(R.id.search_btn));
        // An empty keyword is rejected with this toast before any search result is awaited.
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).setText("场长岗位");
        click(search.findViewById(R.id.search_btn));
        ListView found = search.findViewById(R.id.list_view);
        awaitText(found, "搜索专用场长岗位");
        tapRow(found, positionOf(found, "搜索专用场长岗位"));
        assertEquals(RecruitDetailsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The main activity from launch is still in use, so the second half of the test goes
        // through its mine tab without signing in again.
        click(main.findViewById(R.id.tab_mine));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        awaitText(home.findViewById(R.id.list_view), "人才库乙");
        click(home.findViewById(R.id.talent_list_text));
        RecruitOrTalentListActivity talents = start(RecruitOrTalentListActivity.class);
        ListView list = talents.findViewById(R.id.list);
        awaitText(list, "人才库乙");
        // An exact-text check: the non-public resume seeded above must be absent even after the
        // public one has loaded.
        assertTrue(!texts(list).contains("不公开丙"));
    }

    @Test
    public void aJobIsAppliedForWithACompleteResume() throws Exception {
        TestServer.start();
        JSONObject seeker = newUser("求职丁");
        // The job is seeded under user 2, so it is someone else's posting that the seeker applies
        // to.
        JSONObject job = seedRecruit(2, "申请测试饲养员");
        JSONObject resume = seedResume(seeker.getInt("id"), "申请人丁", true);
        AppStart.freshApp();
        login(seeker.getString("mobile"));
        new KeyValueDao(app()).putValue("module", "Recruit");
        MainActivity main = launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        RecruitOrTalentListActivity jobs = start(RecruitOrTalentListActivity.class);
        ListView list = jobs.findViewById(R.id.list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("申请测试饲养员"));
        tapRow(list, positionOf(list, "申请测试饲养员"));
        RecruitDetailsActivity detail = start(RecruitDetailsActivity.class);
        TestServer.await(() -> texts(detail.findViewById(android.R.id.content)).contains("申请测试饲养员"));

        click(detail.findViewById(R.id.marketDetailApply));
        TestServer.await(() -> {
            // The dialog lookup fails until the dialog exists, so its AssertionError is read as
            // "not shown yet" and the wait keeps polling.
            try { return AppStart.dialog(OptionDialog.class).isShowing(); } catch (AssertionError e) { return false; }
        });
        ListView resumes = AppStart.dialog(OptionDialog.class).findViewById(R.id.mListView);
        tapRow(resumes, positionOf(resumes, "申请人丁"));
        confirm();
        TestServer.await(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both ids are searched in quoted string form, matching how the apply flow is expected to
        // store them.
        assertTrue(dump("resume_post").toString().contains("\"resume_id\":\"" + resume.get("id") + "\""));
        assertTrue(dump("resume_post").toString().contains("\"recruit_id\":\"" + job.get("id") + "\""));
    }

    @Test
    public void aVerifiedCompanyPublishesAPositionAndSeesItInItsPositions() throws Exception {
        TestServer.start();
        // Location permission is granted before the form opens, so the form can ask for the
        // position without a permission prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject boss = newUser("招聘丙");
        seedCompany(boss.getInt("id"), "发布测试猪场", 11);
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        TestServer.await(() -> "已认证".equals(((TextView) home.findViewById(R.id.auth_status_text)).getText().toString()));
        click(home.findViewById(R.id.publish_job_layout));
        PublishRecruitActivity form = start(PublishRecruitActivity.class);

        click(form.findViewById(R.id.button));
        // Submitting with everything empty stops at the title check first, before any other field
        // is validated.
        assertEquals("标题字数不得低于两个字", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edit_title)).setText("急招场长一名");
        ((EditText) form.findViewById(R.id.edit_description)).setText("管理万头猪场");
        click(form.findViewById(R.id.text_category));
        DialogWithTwo picker = start(DialogWithTwo.class);
        ListView parents = picker.findViewById(R.id.lv_item);
        // Tapping parent "养殖" fills the child list, and picking "场长" there makes the field read
        // "养殖-场长", as asserted after the result is handed back.
        tapRow(parents, texts(parents).indexOf("养殖"));
        ListView children = picker.findViewById(R.id.lv_value);
        tapRow(children, texts(children).indexOf("场长"));
        returnTo(form, picker);
        assertEquals("养殖-场长", ((TextView) form.findViewById(R.id.text_category)).getText().toString());

        Province province = new Province();
        province.setProvinceId("8");
        province.setProvinceName("浙江");
        City city = new City();
        city.setCityId("87");
        city.setCityName("杭州");
        Location place = new Location();
        place.setProvince(province);
        place.setCity(city);
        place.setAddress("杭州市余杭区");
        click(form.findViewById(R.id.text_address));
        // The address click opens another screen. The test waits for its intent and then answers
        // it directly with a Location under "location_data", instead of running that screen.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(form).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location_data", place));
        ((EditText) form.findViewById(R.id.edit_company_name)).setText("发布测试猪场");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13800000002");
        click(form.findViewById(R.id.button));
        // Submitting asks for confirmation, and the form only finishes after confirm. The dump is
        // read once the form is finishing.
        confirm();
        TestServer.await(form::isFinishing);
        assertTrue(dump("recruit").toString().contains("急招场长一名"));

        RecruitPositionManageActivity positions = start(RecruitPositionManageActivity.class);
        TestServer.await(() -> texts(positions.findViewById(android.R.id.content)).contains("急招场长一名"));
    }

    @Test
    public void morePositionsAreAddedBelowAndAFailedPageIsAskedForAgain() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘庚");
        seedCompany(boss.getInt("id"), "多岗位猪场", 11);
        // Twenty-one positions fill the first page of 20 and leave 1 for the next.
        for (int i = 1; i <= 21; i++) seedRecruit(boss.getInt("id"), "多岗位" + i);
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        TestServer.await(() -> "已认证".equals(((TextView) home.findViewById(R.id.auth_status_text)).getText().toString()));
        click(home.findViewById(R.id.position_manage_layout));
        RecruitPositionManageActivity positions = start(RecruitPositionManageActivity.class);
        ListView list = positions.findViewById(R.id.company_info_list);
        TestServer.await(() -> rows(list) == 20);
        // The test expects the retry below to succeed, so the refusal has to cover only the next
        // request to that path.
        TestServer.post("test/refuse?path=user/publish/all/page", "{}");
        // The last adapter item is the footer. Clicking it asks for the next page, which fails
        // with "加载失败", and clicking it again must load the 21st row.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        click(footer);
        awaitText(footer, "加载失败");
        click(footer);
        TestServer.await(() -> rows(list) == 21);
    }

    @Test
    public void aNewPositionLeftWithoutALocationIsKeptAsADraft() throws Exception {
        TestServer.start();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The prior value is kept so the end of the test can put it back for later tests.
        String fix = System.getProperty("baidu.location", "");
        System.setProperty("baidu.location", "none");   // no position found, none stored
        JSONObject boss = newUser("招聘庚");
        seedCompany(boss.getInt("id"), "草稿测试猪场", 11);
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        TestServer.await(() -> "已认证".equals(((TextView) home.findViewById(R.id.auth_status_text)).getText().toString()));
        click(home.findViewById(R.id.publish_job_layout));
        PublishRecruitActivity form = start(PublishRecruitActivity.class);
        ((EditText) form.findViewById(R.id.edit_title)).setText("草稿场长");
        // Leaving with a title typed brings up a ChoiceDialog; its cancel button leaves the form
        // and keeps what was typed.
        form.onBackPressed();
        click(AppStart.dialog(ChoiceDialog.class).findViewById(R.id.cancel));   // 残忍离开
        assertTrue(form.isFinishing());
        // The draft is kept in local key-value storage under "recruitpublish", not on the server,
        // so it is read back through KeyValueDao.
        assertTrue(new KeyValueDao(app()).getValue("recruitpublish").contains("草稿场长"));
        System.setProperty("baidu.location", fix);
    }

    @Test
    public void anOnlinePositionIsSuspendedFromThePositions() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘己");
        seedCompany(boss.getInt("id"), "暂停测试猪场", 11);
        // State 11 is seeded directly; the test then expects the suspend button to be visible for
        // such a position.
        Object id = seed("recruit", new JSONObject().put("user_id", boss.getInt("id")).put("biztype", "recruit")
                .put("title", "暂停测试岗位").put("state", 11)).get("id");
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        TestServer.await(() -> "已认证".equals(((TextView) home.findViewById(R.id.auth_status_text)).getText().toString()));
        click(home.findViewById(R.id.position_manage_layout));
        RecruitPositionManageActivity positions = start(RecruitPositionManageActivity.class);
        ListView list = positions.findViewById(R.id.company_info_list);
        awaitText(list, "暂停测试岗位");
        View halt = list.getAdapter().getView(positionOf(list, "暂停测试岗位"), null, list).findViewById(R.id.bbt_job_intern);
        assertEquals(View.VISIBLE, halt.getVisibility());
        click(halt);
        confirm();
        // After the confirm, the stored state must read "1". Comparing via field's string form
        // makes a stored 1 and "1" both match.
        TestServer.await(() -> "1".equals(field("recruit", id, "state")));
    }

    @Test
    public void myResumeIsEditedMadePublicAndDeleted() throws Exception {
        TestServer.start();
        JSONObject owner = newUser("求职戊");
        // The resume starts non-public, so the toggle further down must turn it public.
        Object rid = seedResume(owner.getInt("id"), "编辑前姓名", false).get("id");
        MainActivity main = mineOf(owner.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_resume_00));
        MyResumeListActivity mine = start(MyResumeListActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        awaitText(list, "编辑前姓名");
        tapRow(list, positionOf(list, "编辑前姓名"));
        MyResumeDetailsActivity detail = start(MyResumeDetailsActivity.class);
        TextView name = detail.findViewById(R.id.textView_name);
        // startsWith is used because the name view may show more after the name.
        TestServer.await(() -> name.getText().toString().startsWith("编辑前姓名"));
        assertEquals("饲养员", ((TextView) detail.findViewById(R.id.textView_profession)).getText().toString());

        click(detail.findViewById(R.id.layout_person_info_modify));
        ResumePersonInfoEditActivity info = start(ResumePersonInfoEditActivity.class);
        EditText nameEdit = info.findViewById(R.id.resume_info_edit_name);
        assertEquals("编辑前姓名", nameEdit.getText().toString());
        nameEdit.setText("王");
        click(info.findViewById(R.id.title_bar_basictextview_right));
        // A one-character name is rejected with this toast and nothing is saved; the screen stays
        // open for the second try.
        assertEquals("姓名字数不得低于两个字", ShadowToast.getTextOfLatestToast());
        nameEdit.setText("编辑后姓名");
        click(info.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(info::isFinishing);
        assertEquals("编辑后姓名", field("resume", rid, "basic.name"));
        // The edit screen's result is handed back so the detail screen reloads and shows the new
        // name.
        returnTo(detail, info);
        TestServer.await(() -> name.getText().toString().startsWith("编辑后姓名"));

        click(detail.findViewById(R.id.layout_advantage_modify));
        ResumeMyAdvantageEditActivity advantage = start(ResumeMyAdvantageEditActivity.class);
        ((EditText) advantage.findViewById(R.id.intro_edit)).setText("责任心强");
        click(advantage.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(advantage::isFinishing);
        assertEquals("责任心强", field("resume", rid, "career.intro"));

        // Results go back innermost first: the advantage screen to the detail, then the detail to
        // the list. The list therefore reloads after the detail has seen every change.
        returnTo(detail, advantage);
        returnTo(mine, detail);
        awaitText(list, "编辑后姓名");
        View publicToggle = list.getAdapter().getView(positionOf(list, "编辑后姓名"), null, list).findViewById(R.id.layout_public_click);
        click(publicToggle);
        confirm();
        // The seed stored is_public as 0; after the toggle the stored value is expected to read
        // "true".
        TestServer.await(() -> "true".equals(field("resume", rid, "is_public")));

        // The long-click listener is called directly with a null view, so it must work from the
        // position alone. It changes the row so that a freshly built view of it offers the delete
        // control.
        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, "编辑后姓名"), 0);
        click(list.getAdapter().getView(positionOf(list, "编辑后姓名"), null, list).findViewById(R.id.ll_delete));
        confirm();
        TestServer.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // A missing record makes field return null, which is how the deletion is confirmed on the
        // server.
        assertEquals(null, field("resume", rid, "id"));
    }

    @Test
    public void aReceivedResumeIsOpenedAndItsContactDownloaded() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘丁");
        seedCompany(boss.getInt("id"), "收简历猪场", 11);
        JSONObject job = seedRecruit(boss.getInt("id"), "收简历岗位");
        // The resume is non-public and belongs to user 1. It reaches the boss only through the
        // resume_post seeded next, which links it to the boss's job.
        JSONObject resume = seedResume(1, "投递人戊", false);
        seed("resume_post", new JSONObject().put("user_id", 1).put("recruit_id", job.get("id").toString()).put("resume_id", resume.get("id").toString()));
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        TestServer.await(() -> "已认证".equals(((TextView) home.findViewById(R.id.auth_status_text)).getText().toString()));
        click(home.findViewById(R.id.resume_manage_layout));
        ResumeManageActivity manage = start(ResumeManageActivity.class);
        // The first fragment of the manage screen is taken as the list of received resumes.
        ResumeListFragment received = (ResumeListFragment) manage.getSupportFragmentManager().getFragments().get(0);
        ListView list = received.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("投递人戊"));
        assertTrue(texts(list).contains("收简历岗位"));
        tapRow(list, positionOf(list, "投递人戊"));

        // the favourite icon is tapped while the resume is still loading
        org.robolectric.android.controller.ActivityController<ResumeDetailsActivity> opening = org.robolectric.Robolectric.buildActivity(
                ResumeDetailsActivity.class, shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()).create();
        opening.get().onLeftImageClick();
        ResumeDetailsActivity detail = opening.start().postCreate(null).resume().visible().get();
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.text_view_1)).getText().toString().startsWith("投递人戊"));
        // The download button has to be visible before any download, since the resume was posted
        // to the company but not downloaded yet.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_button).getVisibility());
        click(detail.findViewById(R.id.download_button));
        TestServer.await(() -> {
            try { return AppStart.dialog(ChoiceDialog.class).isShowing(); } catch (AssertionError e) { return false; }
        });
        confirm();
        TestServer.await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mobile_dialog_button).getVisibility());
        // The phone seeded in seedResume has to appear in the resume_down record, so the download
        // stored the contact.
        assertTrue(dump("resume_down").toString().contains("13900000000"));
    }

    /** Signs in as a company owner and opens the recruitment home once its company has loaded. */
    static RecruitMainActivity recruitHome(JSONObject boss) throws Exception {
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        // A non-empty company name is the sign that the company record has loaded. Tests can then
        // read its auth state and layouts straight away.
        TestServer.await(() -> ((TextView) home.findViewById(R.id.company_name_text)).getText().length() > 0);
        return home;
    }

    @Test
    public void theCompanyHomepageSavesItsDescriptionAndRecruitContact() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘戊");
        Object cid = seedCompany(boss.getInt("id"), "主页测试猪场", 11).get("id");
        RecruitMainActivity home = recruitHome(boss);
        click(home.findViewById(R.id.company_home_layout));
        CompanyHomepageActivity page = start(CompanyHomepageActivity.class);
        TestServer.await(() -> "主页测试猪场".equals(((TextView) page.findViewById(R.id.company_name)).getText().toString()));
        // Auth state 11 shows as "已认证>" on the homepage, with the arrow, unlike the plain label on
        // the recruitment home.
        assertEquals("已认证>", ((TextView) page.findViewById(R.id.tv_company_verify)).getText().toString());

        click(page.findViewById(R.id.company_info_des_ll));
        CompanyDescEditActivity desc = start(CompanyDescEditActivity.class);
        EditText text = desc.findViewById(R.id.et_com_desc);
        // The description field is prefilled with the seeded content, which is the company name
        // followed by "简介".
        assertEquals("主页测试猪场简介", text.getText().toString());
        text.setText("存栏两万头的现代猪场");
        click(desc.findViewById(R.id.button));
        TestServer.await(desc::isFinishing);
        assertEquals("存栏两万头的现代猪场", field("company", cid, "content"));
        returnTo(page, desc);
        awaitText(page.findViewById(R.id.tv_company_tag), "存栏两万头的现代猪场");

        click(page.findViewById(R.id.recruit_staff_type_ll));
        CompanyRecruitStaffEditActivity staff = start(CompanyRecruitStaffEditActivity.class);
        assertEquals("王经理", ((EditText) staff.findViewById(R.id.name)).getText().toString());
        ((EditText) staff.findViewById(R.id.position)).setText("人事");
        ((EditText) staff.findViewById(R.id.mobile)).setText("1380000");
        click(staff.findViewById(R.id.button));
        // "1380000" has only 7 digits and is rejected; the 11-digit number below is accepted and
        // saved.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) staff.findViewById(R.id.mobile)).setText("13800000008");
        click(staff.findViewById(R.id.button));
        TestServer.await(staff::isFinishing);
        assertEquals("13800000008", field("company", cid, "recruit_contact.mobile"));
    }

    @Test
    public void theCompanyLicenseIsSubmittedForVerification() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘己");
        seedCompany(boss.getInt("id"), "认证测试猪场", 0);
        RecruitMainActivity home = recruitHome(boss);
        // Seeded with auth state 0, the company shows as not verified on the recruitment home.
        assertEquals("未认证", ((TextView) home.findViewById(R.id.auth_status_text)).getText().toString());
        click(home.findViewById(R.id.verfiy_layout));
        ComVerifyActivity verify = start(ComVerifyActivity.class);
        TestServer.await(() -> "未认证".equals(((TextView) verify.findViewById(R.id.statusTv)).getText().toString()));   // the stored state loaded
        ((EditText) verify.findViewById(R.id.et_name)).setText("认");
        click(verify.findViewById(R.id.tv_submit));
        // A one-character company name fails the length check before the licence number or person
        // are looked at.
        assertEquals("企业名称不得低于两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_name)).setText("认证测试猪场");
        ((EditText) verify.findViewById(R.id.et_no)).setText("913301000000000000");
        ((EditText) verify.findViewById(R.id.et_persion)).setText("张法人");
        click(verify.findViewById(R.id.tv_submit));
        // With the text fields valid, a missing licence image is the next check to fail.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        // An 8 by 8 PNG on disk gives the picker result a real file path to upload.
        java.io.File license = java.io.File.createTempFile("license", ".png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(license));
        // Storage permissions are granted before the upload starts, so the album choice is not
        // stopped by a prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(verify.findViewById(R.id.cancelBtn));   // the licence's upload: the album, then its pick handed back
        ListView sources = AppStart.dialog(OptionDialog.class).findViewById(R.id.mListView);
        tapRow(sources, texts(sources).indexOf("从相册选择"));
        shadowOf(verify).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(license.getPath()))));
        // The wait ends when that view is hidden, after which the licence counts as attached and
        // the submit can succeed.
        TestServer.await(() -> verify.findViewById(R.id.fm_trade_pick_rotate).getVisibility() == View.GONE);
        click(verify.findViewById(R.id.tv_submit));
        TestServer.await(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dump("verify").toString().contains("913301000000000000"));
    }

    @Test
    public void recruitVipPackagesAreListedAndTheChosenOneGoesToPayment() throws Exception {
        TestServer.start();
        // The package is seeded with price 9900 and publish_count 6; the list is expected to show
        // "发布6次".
        seed("vas_product", new JSONObject().put("category", "52").put("subcate", "31").put("title", "招聘套餐测试")
                .put("categories", new JSONObject().put("category", "52").put("subcate", "31"))
                .put("price", 9900).put("original_price", 19900).put("expire_days", 30).put("all_count", 10)
                .put("pack_data", new JSONObject().put("publish_count", 6).put("refresh_count", 0).put("weektop_count", 0).put("infodown_count", 4)));
        JSONObject boss = newUser("招聘庚");
        seedCompany(boss.getInt("id"), "套餐测试猪场", 11);
        RecruitMainActivity home = recruitHome(boss);
        click(home.findViewById(R.id.vip_layout));
        RecruitVipActivity vip = start(RecruitVipActivity.class);
        ListView list = vip.findViewById(R.id.company_info_list);
        awaitText(list, "发布6次");
        // A stored price of 9900 must show as "99" once ".00" is removed, so the screen shows the
        // price in hundredths of its stored value.
        assertEquals("99", ((TextView) vip.findViewById(R.id.price_text)).getText().toString().replace(".00", ""));
        click(vip.findViewById(R.id.pay_to_order_tv));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(PayToOrderActivity.class.getName(), pay.getComponent().getClassName());
        // Only the started intent is checked: it names the payment screen and carries
        // "wallet_data". The payment screen itself is never run.
        assertTrue(pay.hasExtra("wallet_data"));
    }

    @Test
    public void myApplicationsAndWhoDownloadedMyResumeAreListed() throws Exception {
        TestServer.start();
        JSONObject seeker = newUser("求职辛");
        JSONObject boss = newUser("招聘辛");
        seedCompany(boss.getInt("id"), "下载过我的猪场", 11);
        JSONObject job = seedRecruit(boss.getInt("id"), "我申请过的岗位");
        JSONObject resume = seedResume(seeker.getInt("id"), "求职辛简历", false);
        seed("resume_post", new JSONObject().put("user_id", seeker.getInt("id")).put("recruit_id", job.get("id").toString())
                .put("resume_id", resume.get("id").toString()));
        // The download record is stored under the boss's id, so the seeker's "who downloaded me"
        // list shows the boss's company.
        seed("resume_down", new JSONObject().put("user_id", boss.getInt("id")).put("resume_id", resume.get("id").toString()));
        MainActivity main = mineOf(seeker.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_resume_00));
        MyResumeListActivity mine = start(MyResumeListActivity.class);
        awaitText(mine.findViewById(R.id.list_view), "求职辛简历");

        click(mine.findViewById(R.id.apply_list_layout));
        ResumeApplyListActivity applied = start(ResumeApplyListActivity.class);
        awaitText(applied.listView, "我申请过的岗位");
        tapRow(applied.listView, positionOf(applied.listView, "我申请过的岗位"));
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecruitDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The apply list must open the job by passing its id as a string under "detail_id".
        assertEquals(job.get("id").toString(), detail.getStringExtra("detail_id"));

        // The click goes to the resume list screen kept in mine; the apply screen opened before is
        // never finished.
        click(mine.findViewById(R.id.company_down_layout));
        ResumeCompanyDownActivity downs = start(ResumeCompanyDownActivity.class);
        awaitText(downs.listView, "下载过我的猪场");
        tapRow(downs.listView, positionOf(downs.listView, "下载过我的猪场"));
        CompanyDetailsActivity company = start(CompanyDetailsActivity.class);
        awaitText(company.findViewById(android.R.id.content), "下载过我的猪场");
    }

    @Test
    public void aWorkExperienceIsAddedToMyResume() throws Exception {
        TestServer.start();
        JSONObject owner = newUser("求职壬");
        Object rid = seedResume(owner.getInt("id"), "经历测试简历", false).get("id");
        MainActivity main = mineOf(owner.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_resume_00));
        MyResumeListActivity mine = start(MyResumeListActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        awaitText(list, "经历测试简历");
        tapRow(list, positionOf(list, "经历测试简历"));
        MyResumeDetailsActivity detail = start(MyResumeDetailsActivity.class);
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.textView_name)).getText().length() > 0);

        click(detail.findViewById(R.id.btn_add_work));
        ResumeWorkExpEditActivity work = start(ResumeWorkExpEditActivity.class);
        ((EditText) work.findViewById(R.id.resume_work_exp_edit_company)).setText("前东家猪场");
        click(work.findViewById(R.id.title_bar_basictextview_right));
        // With only the company filled in, the missing job title is reported first.
        assertEquals("请输入职位名称", ShadowToast.getTextOfLatestToast());
        ((EditText) work.findViewById(R.id.resume_work_exp_edit_job)).setText("饲养员");
        // The same picker steps fill the start date and then the end date.
        for (int layout : new int[]{R.id.resume_work_exp_start_date_layout, R.id.resume_work_exp_end_date_layout}) {
            click(work.findViewById(layout));
            DialogWithTwo picker = start(DialogWithTwo.class);
            ListView years = picker.findViewById(R.id.lv_item);
            // Whichever year list begins with "至今" gets its second row tapped, so a concrete year
            // is picked; a list without it gets its first row tapped.
            tapRow(years, texts(years).indexOf("至今") == 0 ? 1 : 0);
            tapRow(picker.findViewById(R.id.lv_value), 0);
            returnTo(work, picker);
        }
        click(work.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(work::isFinishing);
        // work_list comes back as the JSON array's string form, so the check is a substring match
        // on the company name.
        assertTrue(field("resume", rid, "work_list").contains("前东家猪场"));
        returnTo(detail, work);
        // After the result is handed back, the detail screen reloads and its work list must show
        // the new entry.
        awaitText(detail.findViewById(R.id.listView_work), "前东家猪场");
    }
}
