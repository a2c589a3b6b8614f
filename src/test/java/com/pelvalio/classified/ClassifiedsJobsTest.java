/*
 * Robolectric tests that drive the classified-post, price and news screens the way a user reaches
 * them, with a test server behind them. Most tests first store records through "test/seed" posts.
 * They then reset the app with fresh(), log in where needed, and build the first screen with
 * open(). After that they tap rows, buttons and dialogs, and use TestServer.await to wait for
 * asynchronous answers before checking the screen. Some results are read back from the server
 * through dump, recordOf and stateOf rather than from the UI. The tap guard's two static
 * timestamps in ToastUtil are state shared across tests, which is why fresh() rewrites them by
 * reflection before each test uses the app.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.fragment.TradeTabFragment;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.info.activity.InfoListActivity;
import com.pelvalio.classified.moudle.info.activity.MyPublishActivity;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.moudle.info.activity.NewsInfoListActivity;
import com.pelvalio.classified.moudle.info.activity.PriceInfoActivity;
import com.pelvalio.classified.moudle.info.activity.PublishInfoActivity;
import com.pelvalio.classified.moudle.info.activity.SearchActivity;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classified posts and news jobs, through the screens the way the app reaches them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedsJobsTest {

    /** A fresh app; the tap guard's clock (a static) is reset, since each test's clock starts again. */
    private static void fresh() throws Exception {
        AppStart.freshApp();
        // Both timestamps are set far below zero, so a test's first tap, on a clock that starts
        // again, still lies well after the last recorded tap time.
        for (String name : new String[]{"lastClickTime", "lastItemClickTime"}) {
            // getDeclaredField throws NoSuchFieldException if either name is missing from
            // ToastUtil, and setAccessible lets the write go through whatever access the field
            // declares.
            java.lang.reflect.Field f = com.pelvalio.classified.json.ToastUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            // The null receiver works only because the fields are static, and setLong fails if a
            // field is not a long or an int-free widening target of long.
            f.setLong(null, -1000000L);
        }
    }

    private static Application app() {
        // The same application context is used to address intents and, through shadowOf, to read
        // which activities the screens started.
        return ApplicationProvider.getApplicationContext();
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The idle comes before the tap, and a second idle runs after it so the work the tap posts
        // has run before the caller checks anything.
        idle(1000);
        // The view argument is null and the id equals the position, so the list's item listener
        // receives no row view; a position of -1 from a failed indexOf is passed on as is.
        list.performItemClick(null, position, position);
        idle(0);
    }

    /** The dialog on screen that holds the given view (the app also shows loading dialogs). */
    private static android.app.Dialog dialogWith(int viewId) {
        android.app.Dialog found = null;
        // Every shown dialog is scanned and the last match overwrites earlier ones, so the newest
        // showing dialog that holds the view wins; loading dialogs without it are skipped, and
        // null comes back when none matches.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        }
        return found;
    }

    /** The app's confirm dialog on screen (a ChoiceDialog with the dlg_confirm content), if any. */
    private static android.app.Dialog confirmDialog() {
        return dialogWith(R.id.confirm);
    }

    private static void confirm() {
        // With no confirm dialog on screen, confirmDialog() is null and this throws
        // NullPointerException, which fails the test at the step that expected the dialog.
        click(confirmDialog().findViewById(R.id.confirm));
    }

    /** A sale post of user 1 in 浙江, stored on the server; returns its id. */
    private static String seedSale(String title, String city, String cityName, String subcate, String subcateTitle) throws Exception {
        // User 1 is the fixed owner for this overload.
        return seedSale(1, title, city, cityName, subcate, subcateTitle);
    }

    private static String seedSale(Object owner, String title, String city, String cityName, String subcate, String subcateTitle) throws Exception {
        TestServer.start();
        // The category is the first character of the subcategory code, so "101" gives category
        // "1". The category title is always 种猪, the province is always 8/浙江, and the content is
        // the title plus a fixed suffix.
        JSONObject post = new JSONObject().put("biztype", "sale").put("title", title).put("content", title + "，质量好")
                .put("state", 0).put("user_id", owner).put("price", 100).put("price_unit", "元/头").put("phone", "13800000001").put("contact", "张三")
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", city).put("city_name", cityName)
                        .put("addr", cityName + "市").put("location", new JSONObject().put("lat", 30.2).put("lng", 120.1)))
                .put("categories", new JSONObject().put("category", subcate.substring(0, 1)).put("category_title", "种猪")
                        .put("subcate", subcate).put("subcate_title", subcateTitle));
        // The seed answer carries the stored record as the first element of its Data array.
        JSONObject answer = new JSONObject(TestServer.post("test/seed?kind=sale", post.toString()));
        // toString turns the id into text whether the server returns it as a number or a string,
        // so it can be compared with intent extras.
        return answer.getJSONArray("Data").getJSONObject(0).get("id").toString();
    }

    /** Builds a screen with the extras the screen before it sends (key, value, ...). */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        // Extras are read as key/value pairs, so ("type", "sale") puts type=sale; an odd count
        // throws ArrayIndexOutOfBoundsException on the missing value, and only string values can
        // be passed.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start and resume, so its first loads are
        // already under way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void salePostsAreBrowsedByCityAndCategoryAndPaged() throws Exception {
        TestServer.start();
        // Twenty-one posts in 杭州 under subcategory 101 let the first list hold more than 20 rows,
        // and one 宁波 post under 102 gives the city and category filters something to exclude.
        for (int i = 0; i < 21; i++) {
            seedSale("杭州长白种猪" + i, "87", "杭州", "101", "长白");
        }
        seedSale("宁波大白种猪", "88", "宁波", "102", "大白");
        fresh();
        InfoListActivity screen = open(InfoListActivity.class, "type", "sale"); // the SaleBuy module tile
        ListView list = screen.findViewById(R.id.list_refresh);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        // The first page's size is kept in a local because the lambda below needs a value that
        // later loads cannot change.
        int firstPage = list.getAdapter().getCount();
        // The adapter's last view is the footer, and clicking it asks for the next page; the wait
        // that follows passes only once the count grows past the first page.
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));   // the list's footer: more
        TestServer.await(() -> list.getAdapter().getCount() > firstPage);

        // the area filter lists the regions the app fetched at its start: a user taps it once they are there
        TestServer.await(() -> !com.pelvalio.classified.app.MyApplication.getRepository().getProvinces().isEmpty());
        click(screen.findViewById(R.id.area_vg));
        ListView areas = screen.findViewById(R.id.area_list);
        // tapRow picks the row by its shown text, so the position follows whatever order the app
        // lists regions in.
        tapRow(areas, texts(areas).indexOf("宁波"));
        // the newest post, 宁波大白种猪, shows before the city's answer too: wait for the list of that city alone
        TestServer.await(() -> texts(list).contains("宁波大白种猪") && !texts(list).contains("杭州长白种猪0"));

        // The category filter reuses the same area_list view for parent categories, which is why
        // the earlier areas reference is read again here.
        click(screen.findViewById(R.id.classify_vg));
        tapRow(areas, texts(areas).indexOf("种猪"));
        ListView subcates = screen.findViewById(R.id.sub_area_list);
        tapRow(subcates, texts(subcates).indexOf("长白"));
        // The 宁波 post is in subcategory 大白, so its disappearance shows the 长白 subcategory filter
        // has been applied on top of the city filter.
        TestServer.await(() -> !texts(list).contains("宁波大白种猪"));
        assertEquals("长白", ((TextView) screen.findViewById(R.id.classify_txt)).getText().toString());
    }

    @Test
    public void searchOpensTheMatchingPostsAndKeepsTheKeyword() throws Exception {
        TestServer.start();
        seedSale("搜索专用杜洛克", "87", "杭州", "102", "大白");
        fresh();
        SearchActivity search = open(SearchActivity.class, "from", "home"); // the home tab's search bar

        // A search with an empty box is stopped with a toast before any screen is started.
        click(search.findViewById(R.id.search_button));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        click(search.findViewById(R.id.type_selector));
        AdapterView<?> types = search.findViewById(R.id.type_grid);
        tapRow(types, texts(types).indexOf("供应求购"));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("杜洛克");
        click(search.findViewById(R.id.search_button));
        InfoListActivity found = start(InfoListActivity.class);
        ListView list = found.findViewById(R.id.list_refresh);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("搜索专用杜洛克"));
        // A list reached from search hides the publish button, unlike the module list.
        assertEquals(View.GONE, found.findViewById(R.id.publish_button).getVisibility());

        // Returning from the result list is simulated with RESULT_CANCELED and no data, and the
        // keyword must then appear in the search history.
        shadowOf(search).receiveResult(found.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(texts(search.findViewById(R.id.history_list)).contains("杜洛克"));
    }

    @Test
    public void aPostsDetailShowsItAndOffersFavouriteCallAndReport() throws Exception {
        String id = seedSale("详情测试长白猪", "87", "杭州", "101", "长白");
        fresh();
        // The viewer logs in under a different mobile number from the one seeded as the post's
        // phone.
        login("13800000002");
        InfoListActivity screen = open(InfoListActivity.class, "type", "sale");
        ListView list = screen.findViewById(R.id.list_refresh);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("详情测试长白猪"));
        // positionOf counts header rows, matching the position a real tap would report.
        tapRow(list, positionOf(list, "详情测试长白猪"));

        InfoDetailsActivity detail = start(InfoDetailsActivity.class);
        // The row passes the seeded id to the detail screen under detail_id.
        assertEquals(id, detail.getIntent().getStringExtra("detail_id"));
        ListView page = detail.findViewById(R.id.lv_list);
        TestServer.await(() -> page.getAdapter() != null && page.getAdapter().getCount() > 0);
        // Row 0 of the detail list is built as the header that carries the title and the report
        // button.
        View header = page.getAdapter().getView(0, null, page);
        assertEquals("详情测试长白猪", ((TextView) header.findViewById(R.id.detail_title)).getText().toString());

        click(detail.findViewById(R.id.title_bar_basisimageview_left));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray favorites = dump("favorite");
        // Both quoted and bare forms of the id are accepted, because the favourite's rid may be
        // stored as a string or as a number.
        assertTrue(favorites.toString().contains("\"rid\":\"" + id + "\"") || favorites.toString().contains("\"rid\":" + id));

        click(detail.findViewById(R.id.title_bar_basisimageview_right));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.pelvalio.classified.dialog.ShareDialog);
        // The share dialog is dismissed so that the next getLatestDialog call sees the call dialog
        // instead.
        ShadowDialog.getLatestDialog().dismiss();

        click(detail.findViewById(R.id.layout_call));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(header.findViewById(R.id.detail_report_image));
        // The report screen is only requested, so it is read from the started-activity queue
        // rather than built.
        Intent report = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aBuyPostIsPublishedAndAShortTitleIsRefused() throws Exception {
        fresh();
        ClassifiedsPublishJobsTest.publisher();
        // The location permission is granted before the publish form opens.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InfoListActivity list = open(InfoListActivity.class, "type", "sale");
        // The buy option is selected before publishing, so the stored record is checked under kind
        // "buy".
        click(list.findViewById(R.id.product_buy_rb));
        click(list.findViewById(R.id.publish_button));
        // The wait is needed because the publish button may start the form only after an
        // asynchronous step.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PublishInfoActivity form = start(PublishInfoActivity.class);

        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("求");
        ((EditText) form.findViewById(R.id.et_fabu_content)).setText("求购大白种猪十头");
        // A one-character title is refused with a toast before the category or contact fields are
        // checked.
        click(form.findViewById(R.id.button));
        assertEquals("标题字数不得低于两个字", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("求购大白种猪");
        click(form.findViewById(R.id.tv_fabu_category));
        Intent pick = shadowOf(app()).getNextStartedActivity();
        // The category picker is itself an activity, so it is built from the intent the form
        // started.
        DialogWithTwo picker = Robolectric.buildActivity(DialogWithTwo.class, pick).setup().get();
        ListView parents = picker.findViewById(R.id.lv_item);
        tapRow(parents, texts(parents).indexOf("种猪"));
        ListView children = picker.findViewById(R.id.lv_value);
        tapRow(children, texts(children).indexOf("大白"));
        // The picker's result code and intent are handed back to the form by hand, as the system
        // would on return, and the label then shows parent and child joined as 种猪-大白.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("种猪-大白", ((TextView) form.findViewById(R.id.tv_fabu_category)).getText().toString());

        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000001");
        click(form.findViewById(R.id.button));
        confirm();
        // The form finishes only after the confirmed submission is answered.
        TestServer.await(() -> form.isFinishing());
        String stored = dump("buy").toString();
        assertTrue(stored.contains("求购大白种猪"));
        // After publishing, the app goes on to the user's own posts.
        assertEquals(MyPublishActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPostsAreTakenOffThenPutBackListedUnderReviewAndARefusedOneShowsItsReasonAndIsDeleted() throws Exception {
        String id = seedSale("我的下架测试", "87", "杭州", "101", "长白");
        // The seeded states map to tabs in this test: 0 is listed, 12 appears under refused with
        // its state_reason, and 10 appears under review; a withdrawal sets 1 and a put-back sets 0
        // again.
        JSONObject refused = new JSONObject().put("biztype", "buy").put("title", "被拒的求购").put("state", 12)
                .put("state_reason", "联系方式不实").put("user_id", 1);
        String refusedId = new JSONObject(TestServer.post("test/seed?kind=buy", refused.toString()))
                .getJSONArray("Data").getJSONObject(0).get("id").toString();
        TestServer.post("test/seed?kind=sale", new JSONObject().put("biztype", "sale").put("title", "审核中的供应").put("state", 10)
                .put("user_id", 1).toString());
        fresh();
        login("13800000001");
        MyPublishActivity posts = open(MyPublishActivity.class); // the account tab's "my posts" entry
        // The screen's first fragment is the tab host that owns each list page as a child
        // fragment.
        TradeTabFragment tabs = (TradeTabFragment) posts.getSupportFragmentManager().getFragments().get(0);
        ListView list = listOf(tabs, "published");
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("我的下架测试"));

        // rowOf builds a fresh row view from the adapter, so its withdraw button acts through
        // whatever listener the adapter binds in getView.
        click(rowOf(list, "我的下架测试").findViewById(R.id.tv_withdraw));
        confirm();
        TestServer.await(() -> !texts(list).contains("我的下架测试"));
        // The server's stored state, not only the list, must show the withdrawal.
        assertEquals("1", stateOf("sale", id));

        click(tabs.getView().findViewById(R.id.trade_frame_auditing));
        ListView auditing = listOf(tabs, "auditing");
        TestServer.await(() -> auditing.getAdapter() != null && texts(auditing).contains("审核中的供应"));

        click(tabs.getView().findViewById(R.id.trade_frame_withdraw));
        ListView withdrawn = listOf(tabs, "withdraw");
        TestServer.await(() -> withdrawn.getAdapter() != null && texts(withdrawn).contains("我的下架测试"));
        // Putting the post back is checked on the server, where its state must return to 0.
        click(rowOf(withdrawn, "我的下架测试").findViewById(R.id.tv_refresh));
        TestServer.await(() -> "0".equals(stateOf("sale", id)));
        AppStart.settle();   // the put-back's answer rebuilds the tabs; let it land before the next tab is opened

        click(tabs.getView().findViewById(R.id.trade_frame_refuse));
        ListView refusedList = listOf(tabs, "refuse");
        TestServer.await(() -> refusedList.getAdapter() != null && texts(refusedList).contains("被拒的求购"));
        View row = rowOf(refusedList, "被拒的求购");
        click(row.findViewById(R.id.tv_reason));
        Activity cause = start(com.pelvalio.classified.moudle.info.activity.RefuseCauseActivity.class);
        assertEquals("联系方式不实", ((TextView) cause.findViewById(R.id.reason_text)).getText().toString());
        // The delete button is on the same row view built earlier, so the row does not have to be
        // looked up again after the reason screen opens.
        click(row.findViewById(R.id.tv_delete));
        confirm();
        // A deletion removes the record entirely, so stateOf returns null instead of a new state.
        TestServer.await(() -> stateOf("buy", refusedId) == null);
    }

    @Test
    public void anOwnPostIsRefreshedAndSetOnTopFromItsDetailWithPoints() throws Exception {
        // The new owner is created with a quota of one unit under each of two keys, and the test
        // uses two paid services.
        JSONObject owner = TestServer.newUser(new JSONObject().put("quota", new JSONObject().put("13", 1).put("19", 1)));
        // The owner's id is passed as whatever type the server returned, so user_id is stored in
        // the same form.
        String id = seedSale(owner.get("id"), "我的置顶测试", "87", "杭州", "101", "长白");
        fresh();
        login(owner.getString("mobile"));
        // my posts open a post with its id and business type
        InfoDetailsActivity detail = open(InfoDetailsActivity.class, "detail_id", id, "detail_type", "sale");
        ListView page = detail.findViewById(R.id.lv_list);
        TestServer.await(() -> page.getAdapter() != null && page.getAdapter().getCount() > 0);
        // The sale section is visible here because the viewer owns the post.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.section_sale).getVisibility());

        usePoints(detail, "刷新");
        TestServer.await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        usePoints(detail, "置顶");
        TestServer.await(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = recordOf("sale", id);
        // Setting on top is checked on the stored record, where sort.top_sort must become 1.
        assertEquals("1", stored.getJSONObject("sort").get("top_sort").toString());
    }

    /** The owner's points menu: picks the service, then confirms using a point. */
    private static void usePoints(Activity detail, String service) throws Exception {
        // The owner's edit control opens a menu dialog, which dialogWith locates by its list view;
        // if no such dialog shows, this throws NullPointerException.
        click(detail.findViewById(R.id.section_detail_supply_edit));
        ListView menu = dialogWith(R.id.mListView).findViewById(R.id.mListView);
        tapRow(menu, texts(menu).indexOf(service));
        // The confirm dialog can appear only after an asynchronous step, so the wait comes before
        // confirm() is called.
        TestServer.await(() -> confirmDialog() != null);
        confirm();
    }

    /** The list of the my-posts page with the given list type. */
    private static ListView listOf(TradeTabFragment tabs, String listType) {
        // Pending work runs first so that newly shown pages are present among the child fragments.
        idle(0);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Child fragments without arguments are skipped, and the first whose listType argument
            // matches is used; a matched page whose view is not yet created throws
            // NullPointerException.
            if (f.getArguments() != null && listType.equals(f.getArguments().getString("listType"))) {
                return f.getView().findViewById(R.id.lv_post_list);
            }
        }
        throw new AssertionError("no page " + listType);
    }

    /** The list position (headers included, as a tap reports it) of the row showing the title. */
    private static int positionOf(ListView list, String title) {
        // Each row is built anew with no recycled view, and the first row whose texts include the
        // title wins, so with duplicate titles the earliest position is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static View rowOf(ListView list, String title) {
        return list.getAdapter().getView(positionOf(list, title), null, list);
    }

    /** The records of one kind that the server holds. */
    private static JSONArray dump(String kind) throws Exception {
        // The dump takes an empty JSON body and returns the stored records of one kind under Rows.
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
    }

    private static JSONObject recordOf(String kind, String id) throws Exception {
        JSONArray all = dump(kind);
        for (int i = 0; i < all.length(); i++) {
            // Ids are compared as text, so a numeric stored id still matches the string ids the
            // tests keep; null means no such record.
            if (all.getJSONObject(i).get("id").toString().equals(id)) return all.getJSONObject(i);
        }
        return null;
    }

    private static String stateOf(String kind, String id) {
        try {
            JSONObject record = recordOf(kind, id);
            return record == null ? null : record.get("state").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void priceTabsShowTheReportPerSeries() throws Exception {
        fresh();
        // a province's report stored later is not the national one
        TestServer.post("test/seed?kind=pig_price", "{\"province\":\"9\",\"report_date\":\"今日\",\"areas\":[{\"area_title\":\"江苏\","
                + "\"price_now\":{\"feed_yumi\":2.5,\"feed_doupo\":3.7,\"pig_outer\":15.1,\"pig_inner\":14.8,\"pig_native\":17.0},\"price_before\":{\"feed_yumi\":2.5,\"feed_doupo\":3.7,\"pig_outer\":15.1,\"pig_inner\":14.8,\"pig_native\":17.0}}]}");
        PriceInfoActivity prices = open(PriceInfoActivity.class); // the home tab's price block
        Fragment first = prices.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.index_list_news_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list).contains("浙江") && !texts(list).contains("江苏"));
        // The price is matched against the whole text list as one string, so it may appear inside
        // a longer text.
        assertTrue(texts(list).toString().contains("16.5"));
    }

    @Test
    public void newsAreListedOpenedFavouritedAndCommented() throws Exception {
        fresh();
        login("13800000001");
        SearchActivity search = open(SearchActivity.class, "from", "home");
        click(search.findViewById(R.id.type_selector));
        AdapterView<?> types = search.findViewById(R.id.type_grid);
        // Choosing the news type makes the search open the news list screen instead of the post
        // list.
        tapRow(types, texts(types).indexOf("行业资讯"));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("价格");
        click(search.findViewById(R.id.search_button));
        NewsInfoListActivity news = start(NewsInfoListActivity.class);
        Fragment page = news.getSupportFragmentManager().getFragments().get(0);
        ListView list = page.getView().findViewById(R.id.index_list_news_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("本周生猪价格小幅上涨"));
        // The tap is at list position 1, counted the way positionOf counts, with headers included.
        tapRow(list, 1);

        NewsDetailsActivity detail = start(NewsDetailsActivity.class);
        ListView page2 = detail.findViewById(R.id.lv_comment);
        // The detail's comment list also carries the article title, so the title marks that the
        // detail has loaded.
        TestServer.await(() -> page2.getAdapter() != null && texts(page2).contains("本周生猪价格小幅上涨"));
        click(detail.findViewById(R.id.title_bar_basisimageview_left));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        click(detail.findViewById(R.id.ll_commentbar));
        // The comment box is a DialogFragment added under the tag "dialog", which is how it is
        // found again.
        androidx.fragment.app.DialogFragment input =
                (androidx.fragment.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) input.getDialog().findViewById(R.id.input)).setText("这条行情很及时");
        click(input.getDialog().findViewById(R.id.ok));
        // Both the toast and the new comment in the list are required, so the wait ends only after
        // the list has reloaded.
        TestServer.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && texts(page2).contains("这条行情很及时"));
        tapRow(page2, positionOf(page2, "这条行情很及时"));
        Activity comment = start(com.pelvalio.classified.moudle.info.activity.NewsCommentActivity.class);
        ListView replies = comment.findViewById(R.id.list_data);
        // The comment's own page lists the comment itself among its replies.
        TestServer.await(() -> replies.getAdapter() != null && texts(replies).contains("这条行情很及时"));
    }

    @Test
    public void theCommentBoxOutlivesARotation() throws Exception {
        fresh();
        login("13800000001");
        org.robolectric.android.controller.ActivityController<NewsDetailsActivity> detail = Robolectric.buildActivity(
                NewsDetailsActivity.class, new Intent(app(), NewsDetailsActivity.class).putExtra("detail_id", "1")).setup();
        click(detail.get().findViewById(R.id.ll_commentbar));
        // recreate() destroys and rebuilds the activity, so the fragment below is looked up on the
        // new instance's manager.
        detail.recreate();
        androidx.fragment.app.DialogFragment input =
                (androidx.fragment.app.DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("dialog");
        // The restored dialog's hint shows that the box was rebuilt with its layout after the
        // rotation.
        assertEquals("请输入评论内容", ((EditText) input.getDialog().findViewById(R.id.input)).getHint().toString());
    }

    @Test
    public void aNewsCommentIsLikedOnItsOwnPage() throws Exception {
        fresh();
        login("13800000001");
        // A unique suffix keeps this comment apart from comments that earlier tests left on the
        // same news item.
        String text = "值得点赞的评论" + TestServer.unique();
        TestServer.post("test/seed?kind=comment", new JSONObject().put("biztype", "news").put("rid", "1").put("user_id", 1)
                .put("user", new JSONObject().put("id", 1).put("nickname", "张三")).put("content", text)
                .put("like_count", 0).put("reply_count", 0).put("state", 0).toString());
        NewsDetailsActivity detail = open(NewsDetailsActivity.class, "detail_id", "1");   // as the news list opens it
        ListView comments = detail.findViewById(R.id.lv_comment);
        TestServer.await(() -> comments.getAdapter() != null && texts(comments).contains(text));
        tapRow(comments, positionOf(comments, text));
        Activity comment = start(com.pelvalio.classified.moudle.info.activity.NewsCommentActivity.class);
        View like = comment.findViewById(R.id.like_layout);
        assertEquals(View.VISIBLE, like.getVisibility());
        click(like);
        // The count is read from the screen, so the wait covers the server's answer and the
        // redraw.
        TestServer.await(() -> "1".equals(((TextView) comment.findViewById(R.id.like_tv)).getText().toString()));
    }

    @Test
    public void pigTradePostsAreListedBySupplyAndBuy() throws Exception {
        fresh();
        // the PigTrade module tile opens the screen without extras
        com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity screen = open(com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity.class);
        // With no extras, the screen's first fragment is the supply list.
        Fragment sale = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = sale.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("出栏外三元200头"));
        tapRow(list, positionOf(list, "出栏外三元200头"));
        InfoDetailsActivity detail = start(InfoDetailsActivity.class);
        // The listed post carries id 1, and the row passes that id to the detail screen.
        assertEquals("1", detail.getIntent().getStringExtra("detail_id"));
        AppStart.settle();   // the detail's answer starts its related list: both end here, not in the next test's set-up
    }

    @Test
    public void theConnectionsTabOpenedFromSearchJoinsAndShowsTheNewEntry() throws Exception {
        fresh();
        login("13800000001");
        // the search's "connect" type opens the screen on its connections tab ("from" 2)
        com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity screen = Robolectric.buildActivity(
                com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity.class,
                new Intent(app(), com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity.class).putExtra("from", 2)).setup().get();
        // findFirst().get() throws NoSuchElementException if no connections page was added.
        ListView list = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.pelvalio.classified.filter.page.ConnectFragment).findFirst().get()
                .getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("上门诊疗服务"));
        // The publish button on this tab starts the join form, which is checked by class but never
        // filled in.
        click(screen.findViewById(R.id.publish_button));
        Intent join = shadowOf(app()).getNextStartedActivity();
        assertEquals(com.pelvalio.classified.moudle.connect.activity.JoinConnectionActivity.class.getName(), join.getComponent().getClassName());
        String name = "新加入的运猪队" + TestServer.unique();   // what the join form stores
        // The entry is stored on the server directly in place of the join form's submission.
        TestServer.post("test/seed?kind=renmai", new JSONObject().put("biztype", "renmai").put("title", name).put("state", 0).put("user_id", 1)
                .put("areas", new JSONObject().put("province", "8").put("city", "87").put("city_name", "杭州"))
                .put("categories", new JSONObject().put("category", "13").put("category_title", "兽医服务"))
                .put("fuwu", new JSONArray().put(new JSONObject().put("value", "运输"))).toString());
        // The join intent is returned as the result data with RESULT_OK, and the list must reload
        // to show the new entry.
        shadowOf(screen).receiveResult(join, Activity.RESULT_OK, join);
        TestServer.await(() -> texts(list).contains(name));
    }
}
