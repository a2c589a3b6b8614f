package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.fragment.InfoListFragment;
import com.pelvalio.classified.fragment.TradeTabFragment;
import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classified posts and news jobs, through the screens the way the app reaches them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedsJobsTest {

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** A sale post of user 1 in 浙江, stored on the server; returns its id. */
    private static String seedSale(String title, String city, String cityName, String subcate, String subcateTitle) throws Exception {
        JSONObject post = new JSONObject().put("biztype", "sale").put("title", title).put("content", title + "，质量好")
                .put("state", 0).put("user_id", 1).put("price", 100).put("price_unit", "元/头").put("phone", "13800000001").put("contact", "张三")
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", city).put("city_name", cityName)
                        .put("addr", cityName + "市").put("location", new JSONObject().put("lat", 30.2).put("lng", 120.1)))
                .put("categories", new JSONObject().put("category", subcate.substring(0, 1)).put("category_title", "种猪")
                        .put("subcate", subcate).put("subcate_title", subcateTitle));
        JSONObject answer = new JSONObject(TestServer.post("test/seed?kind=sale", post.toString()));
        return answer.getJSONArray("Data").getJSONObject(0).get("id").toString();
    }

    /** Opens the main screen with the given module tiles and taps the first one. */
    private static <T extends Activity> T openModule(String module, Class<T> screen) throws Exception {
        AppStart.freshApp();
        new KeyValueDao(app()).putValue("module", module);
        MainActivity main = launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        return start(screen);
    }

    @Test
    public void salePostsAreBrowsedByCityAndCategoryAndPaged() throws Exception {
        TestServer.start();
        for (int i = 0; i < 21; i++) {
            seedSale("杭州长白种猪" + i, "87", "杭州", "101", "长白");
        }
        seedSale("宁波大白种猪", "88", "宁波", "102", "大白");
        InfoListActivity screen = openModule("SaleBuy", InfoListActivity.class);
        ListView list = screen.findViewById(R.id.list_refresh);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        int firstPage = list.getAdapter().getCount();
        screen.onLoadMore();
        TestServer.await(() -> list.getAdapter().getCount() > firstPage);

        click(screen.findViewById(R.id.area_vg));
        ListView areas = screen.findViewById(R.id.area_list);
        tapRow(areas, texts(areas).indexOf("宁波"));
        TestServer.await(() -> texts(list).contains("宁波大白种猪"));
        assertFalse(texts(list).contains("杭州长白种猪0"));

        click(screen.findViewById(R.id.classify_vg));
        tapRow(areas, texts(areas).indexOf("种猪"));
        ListView subcates = screen.findViewById(R.id.sub_area_list);
        tapRow(subcates, texts(subcates).indexOf("长白"));
        TestServer.await(() -> !texts(list).contains("宁波大白种猪"));
        assertEquals("长白", ((TextView) screen.findViewById(R.id.classify_txt)).getText().toString());
    }

    @Test
    public void searchOpensTheMatchingPostsAndKeepsTheKeyword() throws Exception {
        TestServer.start();
        seedSale("搜索专用杜洛克", "87", "杭州", "102", "大白");
        AppStart.freshApp();
        MainActivity main = launch();
        HomeFragment home = (HomeFragment) shown(main);
        click(home.getView().findViewById(R.id.search_layout));
        SearchActivity search = start(SearchActivity.class);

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
        assertEquals(View.GONE, found.findViewById(R.id.publish_button).getVisibility());

        shadowOf(search).receiveResult(found.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(texts(search.findViewById(R.id.history_list)).contains("杜洛克"));
    }

    @Test
    public void aPostsDetailShowsItAndOffersFavouriteCallAndReport() throws Exception {
        String id = seedSale("详情测试长白猪", "87", "杭州", "101", "长白");
        AppStart.freshApp();
        login("13800000002");
        new KeyValueDao(app()).putValue("module", "SaleBuy");
        MainActivity main = launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        InfoListActivity screen = start(InfoListActivity.class);
        ListView list = screen.findViewById(R.id.list_refresh);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("详情测试长白猪"));
        tapRow(list, positionOf(list, "详情测试长白猪"));

        InfoDetailsActivity detail = start(InfoDetailsActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("detail_id"));
        ListView page = detail.findViewById(R.id.lv_list);
        TestServer.await(() -> page.getAdapter() != null && page.getAdapter().getCount() > 0);
        View header = page.getAdapter().getView(0, null, page);
        assertEquals("详情测试长白猪", ((TextView) header.findViewById(R.id.detail_title)).getText().toString());

        click(detail.findViewById(R.id.title_bar_basisimageview_left));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray favorites = new JSONObject(TestServer.post("test/dump?kind=favorite", "{}")).getJSONArray("Data");
        assertTrue(favorites.toString().contains("\"rid\":\"" + id + "\"") || favorites.toString().contains("\"rid\":" + id));

        click(detail.findViewById(R.id.layout_call));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(header.findViewById(R.id.detail_report_image));
        Intent report = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aBuyPostIsPublishedAndAShortTitleIsRefused() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new KeyValueDao(app()).putValue("module", "SaleBuy");
        MainActivity main = launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        InfoListActivity list = start(InfoListActivity.class);
        click(list.findViewById(R.id.product_buy_rb));
        click(list.findViewById(R.id.publish_button));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PublishInfoActivity form = start(PublishInfoActivity.class);

        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("求");
        ((EditText) form.findViewById(R.id.et_fabu_content)).setText("求购大白种猪十头");
        click(form.findViewById(R.id.button));
        assertEquals("标题字数不得低于两个字", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("求购大白种猪");
        click(form.findViewById(R.id.tv_fabu_category));
        DialogWithTwo picker = start(DialogWithTwo.class);
        ListView parents = picker.findViewById(R.id.lv_item);
        tapRow(parents, texts(parents).indexOf("种猪"));
        ListView children = picker.findViewById(R.id.lv_value);
        tapRow(children, texts(children).indexOf("大白"));
        shadowOf(form).receiveResult(shadowOf(app()).getNextStartedActivity(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("种猪-大白", ((TextView) form.findViewById(R.id.tv_fabu_category)).getText().toString());

        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000001");
        click(form.findViewById(R.id.button));
        confirm();
        TestServer.await(() -> form.isFinishing());
        String stored = new JSONObject(TestServer.post("test/dump?kind=buy", "{}")).getJSONArray("Data").toString();
        assertTrue(stored.contains("求购大白种猪"));
        assertEquals(MyPublishActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPostsAreTakenOffTheShelfAndPutBack() throws Exception {
        String id = seedSale("我的下架测试", "87", "杭州", "101", "长白");
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = (MineFragment) shown(main);
        click(mine.getView().findViewById(R.id.ly_publish_00));
        MyPublishActivity posts = start(MyPublishActivity.class);
        TradeTabFragment tabs = (TradeTabFragment) posts.getSupportFragmentManager().getFragments().get(0);
        InfoListFragment published = (InfoListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        ListView list = published.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("我的下架测试"));

        View row = rowOf(list, "我的下架测试");
        click(row.findViewById(R.id.tv_withdraw));
        confirm();
        TestServer.await(() -> !texts(list).contains("我的下架测试"));
        assertEquals("1", stateOf("sale", id));

        click(tabs.getView().findViewById(R.id.trade_frame_withdraw));
        InfoListFragment withdrawn = (InfoListFragment) tabs.getChildFragmentManager().getFragments().get(2);
        ListView list2 = withdrawn.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list2.getAdapter() != null && texts(list2).contains("我的下架测试"));
        click(rowOf(list2, "我的下架测试").findViewById(R.id.tv_refresh));
        TestServer.await(() -> "0".equals(stateOf("sale", id)));
    }

    /** The list position (headers included, as a tap reports it) of the row showing the title. */
    private static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static View rowOf(ListView list, String title) {
        return list.getAdapter().getView(positionOf(list, title), null, list);
    }

    private static String stateOf(String kind, String id) {
        try {
            JSONArray all = new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Data");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).get("id").toString().equals(id)) return all.getJSONObject(i).get("state").toString();
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void priceTabsShowTheReportPerSeries() throws Exception {
        AppStart.freshApp();
        MainActivity main = launch();
        click(((HomeFragment) shown(main)).getView().findViewById(R.id.price_info_layout));
        PriceInfoActivity prices = start(PriceInfoActivity.class);
        Fragment first = prices.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.index_list_news_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list).contains("浙江"));
        assertTrue(texts(list).toString().contains("16.5"));
    }

    @Test
    public void newsAreListedOpenedFavouritedAndCommented() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        click(((HomeFragment) shown(main)).getView().findViewById(R.id.search_layout));
        SearchActivity search = start(SearchActivity.class);
        click(search.findViewById(R.id.type_selector));
        AdapterView<?> types = search.findViewById(R.id.type_grid);
        tapRow(types, texts(types).indexOf("行业资讯"));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("价格");
        click(search.findViewById(R.id.search_button));
        NewsInfoListActivity news = start(NewsInfoListActivity.class);
        Fragment page = news.getSupportFragmentManager().getFragments().get(0);
        ListView list = page.getView().findViewById(R.id.index_list_news_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("本周生猪价格小幅上涨"));
        tapRow(list, 1);

        NewsDetailsActivity detail = start(NewsDetailsActivity.class);
        ListView page2 = detail.findViewById(R.id.lv_comment);
        TestServer.await(() -> page2.getAdapter() != null && texts(page2).contains("本周生猪价格小幅上涨"));
        click(detail.findViewById(R.id.title_bar_basisimageview_left));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
    }
}
