/*
 * Drives the company directory, clock-in, work-order and map screens under Robolectric against the
 * local API server that TestServer runs. Records are seeded through the server's test-only paths,
 * and each test checks both what the screens show and what the server stored. Every test enters
 * through openModule, which refreshes the app, signs in, grants location, stores the module key
 * and taps the single tile of the main grid. Later screens are built with start after the tap that
 * launched them. Results of child screens are handed back with receiveResult, because the test
 * moves between activities by hand.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.dump;
import static com.pelvalio.classified.ForumJobsTest.pickPhoto;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.yellowpage.activity.AppointmentServiceActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.WorkOrderListActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageAddActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageAddMemberActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageClockInActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageClockInRecordActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageClockInShowActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageDetailsActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageMapListActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageMemberManageActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageSearchActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapShowActivity;
import com.pelvalio.classified.plugin.baidumap.ui.SearchLocationActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The yellow-page, clock-in, work-order and map jobs, through the screens the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class YellowPageJobsTest {

    /**
     * Writes a latitude,longitude pair under baidu.location before each test, so the nearby
     * searches on the company, map and clock-in screens start from a known point.
     */
    @Before
    public void hereIsHangzhou() {
        System.setProperty("baidu.location", "30.27,120.15");
    }

    /**
     * Reuses the same setter after each test, so the position restored afterwards can never differ
     * from the one set before.
     */
    @org.junit.After
    public void backToHangzhou() {   // a position a test sets here would be every later test's
        hereIsHangzhou();
    }

    /** Signs in as user 1, opens the main screen with the one module tile and taps it. */
    static <T extends Activity> T openModule(String module, Class<T> screen) throws Exception {
        // Uses the seeded account 13800000001. Tests that change a user or count what a user owns
        // pass their own mobile from TestServer.newUser instead.
        return openModule("13800000001", module, screen);
    }

    static <T extends Activity> T openModule(String mobile, String module, Class<T> screen) throws Exception {
        // The app is refreshed before sign-in. The permission and module key are set before
        // launch, so the main screen is built with them already in place.
        AppStart.freshApp();
        login(mobile);
        // Granted on the application shadow before any screen starts, so every screen launched in
        // this test finds the fine-location permission already held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored key decides which module the grid's only tile opens: OrgCompany leads to the
        // company map list and OrderWork_Company to the work-order list, as the callers' screen
        // classes show.
        new KeyValueDao(app()).putValue("module", module);
        MainActivity main = launch();
        // Position 0 is the only tile. Tapping it launches the module screen, which start then
        // returns as the requested class.
        tapRow(main.findViewById(R.id.grid_view), 0);
        return start(screen);
    }

    /** Picks a row of the DataDialog the form opened and hands its answer back. */
    static void pick(Activity form, String row) {
        // The picker is the activity that the form's tap just launched.
        DataDialog picker = start(DataDialog.class);
        ListView rows = picker.findViewById(R.id.lv_content);
        // The label is matched exactly against the row texts, and the first matching row is
        // tapped.
        tapRow(rows, texts(rows).indexOf(row));
        // Results are not passed between activities the test built itself, so the picker's result
        // code and intent are given to the form by hand.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void confirm() {
        // Taps confirm on whichever dialog was shown last. Callers use it right after a submit
        // that asks for confirmation.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /**
     * Seeds a company owned by user 2 in the shape the add form stores (the add test checks the
     * same subcate), and returns the id the server assigned. The address is the city name plus 市,
     * so 杭州 gives 杭州市, which the map screen later shows.
     */
    static String seedCompany(String name, String city, String cityName) throws Exception {
        JSONObject company = new JSONObject().put("user_id", 2).put("comp_name", name).put("cover_image", "").put("albums", new org.json.JSONArray())
                .put("comp_size", new JSONObject().put("subcate", "1502").put("subcate_title", "大型"))   // as the add form stores a company
                .put("categories", new JSONObject().put("category", "16").put("category_title", "养殖场"))
                .put("contact", new JSONObject().put("name", "王五").put("mobile", "13800000003"))
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", city).put("city_name", cityName)
                        .put("addr", cityName + "市").put("location", new JSONObject().put("lat", 29.87).put("lng", 121.55)));
        JSONObject answer = new JSONObject(TestServer.post("test/seed?kind=company", company.toString()));
        // Reading the id with get and toString accepts it whether the server sends a number or a
        // string.
        return answer.getJSONArray("Data").getJSONObject(0).get("id").toString();
    }

    @Test
    public void companiesAreListedSearchedAndOpened() throws Exception {
        // The server must answer before the seeds below are posted, because openModule runs only
        // afterwards.
        TestServer.start();
        // The unique suffix keeps this name from matching a company seeded in an earlier run
        // against the same server, so contains and positionOf find this test's row.
        String farm = "杭州示范猪场" + TestServer.unique();   // the list shows the newest companies first
        seedCompany(farm, "87", "杭州");
        // A second company, in another city, which the keyword search below must drop.
        seedCompany("宁波良种繁育场", "88", "宁波");
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        // Rows appear only after the network answer is posted to the main looper, so the test
        // waits on the list texts instead of asserting at once.
        TestServer.await(() -> texts(list).contains("宁波良种繁育场") && texts(list).contains(farm));

        click(screen.findViewById(R.id.layout_search));
        YellowPageSearchActivity search = start(YellowPageSearchActivity.class);
        // An empty keyword is refused with a toast.
        click(search.findViewById(R.id.search_button));
        assertEquals("请输入搜索的企业名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_edittext)).setText("示范");
        click(search.findViewById(R.id.search_button));
        // Feeding the search result back makes the list reload for 示范. The farm's name contains
        // that keyword and the 宁波 company's name does not.
        shadowOf(screen).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The farm was already listed before the search, so the test waits for the other company
        // to leave the list rather than for the farm to appear.
        TestServer.await(() -> !texts(list).contains("宁波良种繁育场"));
        assertTrue(texts(list).contains(farm));

        // positionOf counts header rows the way a tap does, so the index matches what the list
        // reports.
        tapRow(list, positionOf(list, farm));
        YellowPageDetailsActivity detail = start(YellowPageDetailsActivity.class);
        TestServer.await(() -> farm.equals(((TextView) detail.findViewById(R.id.yellow_page_name)).getText().toString()));
        // The address row opens the map screen with a Location extra whose address is the seeded
        // addr, here 杭州市.
        click(detail.findViewById(R.id.yellow_page_addr_layout));
        BaiduMapShowActivity where = start(BaiduMapShowActivity.class);
        assertEquals("杭州市", ((com.pelvalio.classified.moudle.other.bean.Location) where.getIntent().getSerializableExtra("map_data")).getAddress());
        assertFalse(where.isFinishing());
    }

    /**
     * The company detail request is refused after the list has loaded. The detail screen then
     * shows its retry button, and the first entry of the title-bar menu must start no screen.
     */
    @Test
    public void theMenuOfACompanyThatDidNotLoadOpensNoForm() throws Exception {
        TestServer.start();
        String farm = "菜单测试猪场" + TestServer.unique();
        seedCompany(farm, "87", "杭州");
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        TestServer.await(() -> texts(list).contains(farm));
        // Set only after the list wait, so the list request still succeeds and only the
        // company/detail path fails.
        TestServer.post("test/refuse?path=company/detail", "{}");
        tapRow(list, positionOf(list, farm));
        YellowPageDetailsActivity detail = start(YellowPageDetailsActivity.class);
        LoadingLayout loading = detail.findViewById(R.id.loading_layout);
        // The visible retry button shows the failed load has been handled before the menu is used.
        TestServer.await(() -> loading.bt_retry.getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.title_bar_basictextview_right));
        // Taps the first entry of the popup window that the title button opened.
        tapRow(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list), 0);
        // Null means the menu tap queued no new activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Walks the add form from an empty submit through the photo upload, three pickers and the
     * place picker, ending at a stored company.
     */
    @Test
    public void aCompanyIsAddedAtAPlacePickedAndSearchedOnTheMap() throws Exception {
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        click(screen.findViewById(R.id.btn_add));
        YellowPageAddActivity form = start(YellowPageAddActivity.class);
        click(form.findViewById(R.id.btn_publish));
        // The missing photo is reported even though the name and every picker are still empty.
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());

        pickPhoto(form, R.id.recyclerView);
        // The upload runs in the background. The test waits until the first image holds an upload
        // result and its state is 0.
        TestServer.await(() -> form.imageList.get(0).getUploadImage() != null && form.imageList.get(0).getState() == 0);
        ((EditText) form.findViewById(R.id.et_company_name)).setText("西湖生态猪场");
        click(form.findViewById(R.id.tv_category));
        pick(form, "养殖场");
        click(form.findViewById(R.id.tv_company_size));
        pick(form, "大型");
        click(form.findViewById(R.id.tv_position));
        pick(form, "兽医");

        click(form.findViewById(R.id.tv_address));
        // The address tap launches the map screen asynchronously, so the test waits for a started
        // intent before building it.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        BaiduMapLocationActivity map = start(BaiduMapLocationActivity.class);
        ListView places = map.findViewById(R.id.listview);
        // The places listed come from the position set in hereIsHangzhou. 文三路 appearing shows that
        // the nearby search has answered.
        TestServer.await(() -> texts(places).contains("文三路"));
        click(map.findViewById(R.id.btn_search));
        SearchLocationActivity where = start(SearchLocationActivity.class);
        ((EditText) where.findViewById(R.id.searchInput)).setText("黄龙");
        ListView found = where.findViewById(R.id.listview);
        TestServer.await(() -> texts(found).contains("黄龙体育中心"));
        // Row 1 is tapped. The assertion below shows that in this answer it is the row whose place
        // fills the address field.
        tapRow(found, 1);
        shadowOf(map).receiveResult(where.getIntent(), shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        assertEquals("黄龙体育中心", ((EditText) map.findViewById(R.id.et_address)).getText().toString());
        click(map.findViewById(R.id.tv_confirm));
        // The confirmed place goes back to the form by hand, the same way the picker results do.
        shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("黄龙体育中心", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) form.findViewById(R.id.et_contact_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000004");
        click(form.findViewById(R.id.btn_publish));
        confirm();
        // The form finishes only after the publish request is answered, so the dump below sees the
        // new company.
        TestServer.await(form::isFinishing);
        String stored = dump("company");
        assertTrue(stored.contains("西湖生态猪场"));
        assertTrue(stored.contains("黄龙体育中心"));
        // The size picked as 大型 is stored under the same subcate code that seedCompany writes.
        assertTrue(stored.contains("\"subcate\":\"1502\""));
    }

    /**
     * Types two keywords in a row. Even if the answer for the first word arrives after the second
     * was typed, the list must show only the second word's places.
     */
    @Test
    public void aPlaceSearchListsOnlyThePlacesOfTheWordLastTyped() throws Exception {
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        click(screen.findViewById(R.id.btn_add));
        YellowPageAddActivity form = start(YellowPageAddActivity.class);
        click(form.findViewById(R.id.tv_address));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        BaiduMapLocationActivity map = start(BaiduMapLocationActivity.class);
        TestServer.await(() -> texts(map.findViewById(R.id.listview)).contains("文三路"));
        click(map.findViewById(R.id.btn_search));
        SearchLocationActivity where = start(SearchLocationActivity.class);
        ((EditText) where.findViewById(R.id.searchInput)).setText("文三");
        ((EditText) where.findViewById(R.id.searchInput)).setText("黄龙");   // typed over before the first word's places came
        ListView found = where.findViewById(R.id.listview);
        TestServer.await(() -> texts(found).contains("黄龙体育中心"));
        // A list that had taken in the first word's answer would contain 文三路 here.
        assertFalse(texts(found).contains("文三路"));
    }

    /**
     * Adds a member to a freshly seeded company. The verification code is read back from the
     * server's test path.
     */
    @Test
    public void aMemberIsAddedWithTheCodeSentToThePhone() throws Exception {
        TestServer.start();
        String farm = "成员测试猪场" + TestServer.unique();   // its own company, with no members yet
        seedCompany(farm, "87", "杭州");
        // A brand-new user's mobile has no earlier code, so any code read below can only come from
        // this test's send.
        String mobile = TestServer.newUser(new JSONObject()).getString("mobile");   // no code sent to it before
        YellowPageMapListActivity screen = openModule("OrgCompany", YellowPageMapListActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        TestServer.await(() -> texts(list).contains(farm));
        tapRow(list, positionOf(list, farm));
        YellowPageDetailsActivity detail = start(YellowPageDetailsActivity.class);
        TestServer.await(() -> farm.equals(((TextView) detail.findViewById(R.id.yellow_page_name)).getText().toString()));
        click(detail.findViewById(R.id.member_layout));
        YellowPageMemberManageActivity members = start(YellowPageMemberManageActivity.class);
        // With no members the empty view is showing, and tapping it opens the add-member form.
        click(members.findViewById(R.id.laLoadingLayout_emptyView));
        YellowPageAddMemberActivity form = start(YellowPageAddMemberActivity.class);

        ((EditText) form.findViewById(R.id.et_mobile)).setText("1380000");
        click(form.findViewById(R.id.tv_send_code));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        click(form.findViewById(R.id.tv_send_code));
        // Polls the server until it holds a code for the mobile. An empty Data means the send has
        // not arrived yet.
        TestServer.await(() -> !new JSONObject(TestServer.post("test/code?mobile=" + mobile, "{}")).optString("Data").isEmpty());
        String code = new JSONObject(TestServer.post("test/code?mobile=" + mobile, "{}")).optString("Data");
        ((EditText) form.findViewById(R.id.et_name)).setText("孙七");
        click(form.findViewById(R.id.tv_position));
        pick(form, "饲养员");
        ((EditText) form.findViewById(R.id.et_code)).setText(code);
        click(form.findViewById(R.id.btn_add));
        confirm();
        TestServer.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Handing the form's result back makes the member list reload and show the new name.
        shadowOf(members).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView rows = members.findViewById(R.id.lvListActivity_listView);
        TestServer.await(() -> texts(rows).contains("孙七"));
    }

    @Test
    public void aFarmStaffMemberClocksInAndSeesTheRecord() throws Exception {
        // A new user with level 1 and one bound module of user_type 20, so clock-in runs as this
        // user rather than a shared one.
        String staff = TestServer.newUser(new JSONObject().put("nickname", "钱八").put("level", 1)
                .put("bind_modules", new org.json.JSONArray().put(new JSONObject().put("user_type", 20).put("employee_id", 7)))).getString("mobile");
        YellowPageMapListActivity screen = openModule(staff, "OrgCompany", YellowPageMapListActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);   // the companies loaded
        // Tapped only after the company list has loaded, which the wait above ensures.
        click(screen.findViewById(R.id.text_subordinate));
        YellowPageClockInActivity clockIn = start(YellowPageClockInActivity.class);
        ListView near = clockIn.findViewById(R.id.lv_nearby_list);
        // The seeded 杭州示范猪场 must be within reach of the default position. The dump check below
        // shows it has comp_id 1.
        TestServer.await(() -> texts(near).contains("杭州示范猪场"));
        click(clockIn.findViewById(R.id.btn_sure_clockin));
        TestServer.await(clockIn::isFinishing);
        // Either JSON form of comp_id 1 in the stored check-in passes.
        assertTrue(dump("checkin").contains("\"comp_id\":\"1\"") || dump("checkin").contains("\"comp_id\":1"));

        // A second clock-in screen is opened only to reach the record list through its title-bar
        // button.
        click(screen.findViewById(R.id.text_subordinate));
        YellowPageClockInActivity again = start(YellowPageClockInActivity.class);
        click(again.findViewById(R.id.title_bar_basictextview_right));
        YellowPageClockInRecordActivity records = start(YellowPageClockInRecordActivity.class);
        ListView rows = records.findViewById(R.id.lv_nearby_list);
        TestServer.await(() -> texts(rows).contains("杭州示范猪场"));
        tapRow(rows, positionOf(rows, "杭州示范猪场"));
        YellowPageClockInShowActivity shown = start(YellowPageClockInShowActivity.class);
        assertFalse(shown.isFinishing());
    }

    @Test
    public void noFarmWithinReachLeavesNothingToClockInAt() throws Exception {
        // The after method puts the default position back, so this move does not reach later
        // tests.
        System.setProperty("baidu.location", "45.76,126.63");   // 哈尔滨, far from every stored farm
        String staff = TestServer.newUser(new JSONObject().put("nickname", "吴十").put("level", 1)
                .put("bind_modules", new org.json.JSONArray().put(new JSONObject().put("user_type", 20).put("employee_id", 7)))).getString("mobile");
        YellowPageMapListActivity screen = openModule(staff, "OrgCompany", YellowPageMapListActivity.class);
        click(screen.findViewById(R.id.text_subordinate));
        YellowPageClockInActivity clockIn = start(YellowPageClockInActivity.class);
        // Searches the whole content view, so the notice is found wherever it sits on the screen.
        TestServer.await(() -> texts(clockIn.findViewById(android.R.id.content)).contains("附近暂无可打卡猪场"));
        click(clockIn.findViewById(R.id.btn_sure_clockin));
        // With no farm nearby nothing is selected, so confirming shows a toast.
        assertEquals("请选择打卡猪场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStaffMemberUnbindsFromTheCompany() throws Exception {
        JSONObject user = TestServer.newUser(new JSONObject().put("nickname", "周九"));
        String staff = user.getString("mobile");
        // Seeds an employee record tying the new user to company 1, so the work-order module shows
        // that company as the bound one.
        TestServer.post("test/seed?kind=employee", new JSONObject().put("comp_id", 1).put("name", "周九").put("mobile", staff)
                .put("user", new JSONObject().put("id", user.get("id")).put("avatar", "")).toString());
        WorkOrderListActivity orders = openModule(staff, "OrderWork_Company", WorkOrderListActivity.class);
        TestServer.await(() -> "杭州示范猪场".equals(((TextView) orders.findViewById(R.id.bound_user_name)).getText().toString()));
        click(orders.findViewById(R.id.tv_unbind));
        confirm();
        TestServer.await(orders::isFinishing);
        assertEquals("已解绑", ShadowToast.getTextOfLatestToast());
        // The unbind must remove the employee record. The user's unique mobile keeps other tests'
        // employees from matching.
        assertFalse(dump("employee").contains(staff));
    }

    @Test
    public void aStaffMemberBooksAServiceAndSeesItAsAPendingWorkOrder() throws Exception {
        TestServer.start();
        // Seeds user 1 as an employee of company 1. The appointment form then comes prefilled with
        // that employee's name.
        TestServer.post("test/seed?kind=employee", new JSONObject().put("comp_id", 1).put("name", "张三").put("mobile", "13800000001")
                .put("user", new JSONObject().put("id", 1).put("avatar", "")).toString());
        WorkOrderListActivity orders = openModule("OrderWork_Company", WorkOrderListActivity.class);
        TestServer.await(() -> "杭州示范猪场".equals(((TextView) orders.findViewById(R.id.bound_user_name)).getText().toString()));
        click(orders.findViewById(R.id.btn_appointment));
        AppointmentServiceActivity form = start(AppointmentServiceActivity.class);
        assertEquals("张三", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        ((EditText) form.findViewById(R.id.input_phone)).setText("1380000");
        click(form.findViewById(R.id.btn_submit));
        // The phone is checked on submit. Seven digits gives the toast and no confirmation dialog.
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.input_phone)).setText("13800000001");
        click(form.findViewById(R.id.btn_submit));
        confirm();
        TestServer.await(form::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The order type is stored as the string 171.
        assertTrue(dump("work_order").contains("\"order_type\":\"171\""));
        shadowOf(orders).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView list = orders.findViewById(R.id.list_view);
        // Once the result is handed back, the list reloads and shows the booking's contact name
        // and phone.
        TestServer.await(() -> list.getAdapter() != null && texts(list).containsAll(java.util.List.of("张三", "13800000001")));
        // No row may read 1970年, the year a zero epoch time formats to, so each shown date must
        // come from a real stored time.
        assertFalse(texts(list).toString().contains("1970年"));
    }

    @Test
    public void aWorkOrderTabWithoutOrdersShowsTheEmptyView() throws Exception {
        JSONObject user = TestServer.newUser(new JSONObject().put("nickname", "郑十一"));
        // Seeds one order for a new user with state 0 and a state_time in seconds
        // (currentTimeMillis / 1000). The done tab opened below therefore has no orders.
        TestServer.post("test/seed?kind=work_order", new JSONObject().put("user_id", user.get("id")).put("order_type", "171")
                .put("contact_name", "郑十一").put("contact_mobile", user.getString("mobile"))
                .put("state", new JSONObject().put("state", 0).put("state_reason", "").put("state_time", System.currentTimeMillis() / 1000)).toString());
        WorkOrderListActivity orders = openModule(user.getString("mobile"), "OrderWork_Company", WorkOrderListActivity.class);
        ListView list = orders.findViewById(R.id.list_view);
        LoadingLayout loading = orders.findViewById(R.id.loading_layout);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("郑十一"));
        // While the first tab shows a row, the empty layout stays hidden.
        assertEquals(View.INVISIBLE, loading.rl_null_layout.getVisibility());
        click(orders.findViewById(R.id.tv_done));
        // The done tab loads with no orders, so the loading layout switches to its empty text.
        TestServer.await(() -> "暂无服务信息".equals(loading.load_null_text.getText().toString()));
        assertEquals(View.VISIBLE, loading.rl_null_layout.getVisibility());
    }

    /** The list position (headers included, as a tap reports it) of the row showing the text. */
    public static int positionOf(ListView list, String text) {
        // Builds each row's view from the adapter directly, so rows scrolled out of view are found
        // too. The index counts header rows as the adapter does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        // Fails with the wanted text named, instead of returning an index a tap would misuse.
        throw new AssertionError("no row " + text);
    }

}
