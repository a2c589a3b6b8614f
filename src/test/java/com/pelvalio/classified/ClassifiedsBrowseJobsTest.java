/*
 * Robolectric tests of browsing, search history, post details and chats. Each test seeds posts on
 * TestServer through seed, rebuilds the app with AppStart.freshApp and often signs in with
 * AppStart.login. It then drives screens with clicks and row taps, polling with TestServer.await
 * until a list, toast or server dump shows the expected result. Seeding may come before freshApp
 * because seed starts the server itself. Results of screens started for a result are passed back
 * by hand with receiveResult. After each test, settle waits for outstanding requests, so none runs
 * into the next test.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity;
import com.pelvalio.classified.ui.activity.info.HaveSearchActivity;
import com.pelvalio.classified.ui.activity.info.SearchActivity;
import com.pelvalio.classified.ui.activity.my.MessageChatActivity;
import com.pelvalio.classified.ui.activity.publish.ChatProductActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing with filters, the older search's history, and an own post sent in a chat, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedsBrowseJobsTest {

    /**
     * Runs after every test, whether it passed or failed. AppStart.settle polls until the OkHttp
     * dispatcher has no running or queued calls and the main looper is idle.
     */
    @org.junit.After
    public void settle() throws Exception {   // a chat's answers that come after a test would run in the next one
        AppStart.settle();
    }

    /**
     * The test Application, used to build intents and to reach the shadows of started activities
     * and of the package manager.
     */
    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * The 1000 ms idle first lets the app's guard against rapid taps pass, as in AppStart.click.
     * performItemClick, with a null view and the position as id, fires the list's item listener,
     * and idle(0) runs whatever that click posted.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    /**
     * Builds each row's view through the adapter and collects its texts with AppStart.texts; the
     * first row containing the text wins.
     */
    private static int positionOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        // The message lists every text in the list, so a failed lookup shows what was there.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A post of that kind stored on the server (user, city and pig-trade category given). */
    private static String seed(String kind, String title, int user, String city, String cityName, String subcate, String subcateTitle,
                               Object... fields) throws Exception {
        // Starting the server here lets a test seed before freshApp starts the app.
        TestServer.start();
        // Defaults to state 0, subtype sale, a fixed phone, contact and price, and a fixed
        // Zhejiang location. Only kind, title, user, city and subcategory vary per call.
        JSONObject post = new JSONObject().put("biztype", kind).put("title", title).put("content", title).put("summary", title)
                .put("state", 0).put("user_id", user).put("subtype", "sale").put("phone", "13800000001").put("contact", "张三").put("is_chatonly", false).put("price", 15).put("price_unit", "元/公斤")
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", city).put("city_name", cityName)
                        .put("addr", cityName + "市").put("location", new JSONObject().put("lat", 30.2).put("lng", 120.1)))
                .put("categories", new JSONObject().put("category", "5").put("category_title", "生猪")
                        .put("subcate", subcate).put("subcate_title", subcateTitle));
        // The extra arguments are read as key/value pairs and overwrite the defaults; for example,
        // "state", 10 replaces state 0 with 10. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) post.put((String) fields[i], fields[i + 1]);
        // The id of the first entry in the answer's Data array is returned as a string, through
        // get and toString, whether the server sends a number or text.
        return new JSONObject(TestServer.post("test/seed?kind=" + kind, post.toString())).getJSONArray("Data").getJSONObject(0).get("id").toString();
    }

    /** The PigTrade module tile: the supply page is narrowed by city, then by category. */
    @Test
    public void pigTradePostsAreFilteredByCityAndCategory() throws Exception {
        // The two posts differ in both city and subcategory, so each filter step should drop a
        // different one.
        seed("pigtrade", "筛选杭州外三元", 1, "87", "杭州", "501", "外三元");
        seed("pigtrade", "筛选宁波内三元", 1, "88", "宁波", "502", "内三元");
        AppStart.freshApp();
        PigTradeInfoActivity screen = Robolectric.buildActivity(PigTradeInfoActivity.class,
                new Intent(app(), PigTradeInfoActivity.class)).setup().get();
        // The first fragment in the manager holds the list page with the filter bar.
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = page.findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("筛选杭州外三元"));
        // The area filter lists the provinces from the repository, so the test waits until the
        // start has filled them.
        TestServer.await(() -> !com.pelvalio.classified.app.MyApplication.getRepository().getProvinces().isEmpty());   // the regions the start fetches

        click(page.findViewById(R.id.info_filter_area_layout));
        ListView primary = page.findViewById(R.id.info_filter_primary_item_list);
        // Picking Ningbo must bring in the Ningbo post and drop the Hangzhou one.
        tapRow(primary, positionOf(primary, "宁波"));
        TestServer.await(() -> texts(list).contains("筛选宁波内三元") && !texts(list).contains("筛选杭州外三元"));
        assertEquals("宁波", ((TextView) page.findViewById(R.id.info_filter_area_text)).getText().toString());

        click(page.findViewById(R.id.info_filter_classify_layout));
        // The same primary list is reused for categories once the classify tab opens; picking the
        // top category fills the secondary list.
        tapRow(primary, positionOf(primary, "生猪"));
        ListView secondary = page.findViewById(R.id.info_filter_secondary_item_list);
        tapRow(secondary, positionOf(secondary, "外三元"));
        // The Ningbo post has the other subcategory, so picking this one empties it from a list
        // already narrowed to Ningbo.
        TestServer.await(() -> !texts(list).contains("筛选宁波内三元"));
        assertEquals("外三元", ((TextView) page.findViewById(R.id.info_filter_classify_text)).getText().toString());
        // The dropdown closes once a subcategory is picked.
        assertEquals(View.GONE, page.findViewById(R.id.info_list_dropdown_layout).getVisibility());
    }

    /** The older home page's search box keeps each keyword; a kept one searches again, and the history is cleared. */
    @Test
    public void theOlderSearchKeepsItsHistoryAndClearsIt() throws Exception {
        AppStart.freshApp();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app(), SearchActivity.class)).setup().get();
        // A fresh app has no stored keywords, so the history block starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_sea_history).getVisibility());
        click(search.findViewById(R.id.iv_search_go));
        // getNextStartedActivity consumes the queue, so null means the empty search started no
        // screen.
        assertTrue("an empty keyword searches nothing", shadowOf(app()).getNextStartedActivity() == null);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("梅山猪");
        click(search.findViewById(R.id.iv_search_go));
        assertEquals("梅山猪", start(HaveSearchActivity.class).getIntent().getStringExtra("data"));

        // A new search screen reads the keyword stored by the first search, so its history block
        // is now visible.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent(app(), SearchActivity.class)).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_sea_history).getVisibility());
        ListView history = again.findViewById(R.id.lv_search_history);
        tapRow(history, positionOf(history, "梅山猪"));
        assertEquals("梅山猪", start(HaveSearchActivity.class).getIntent().getStringExtra("data"));
        click(again.findViewById(R.id.bt_clear_record));
        assertEquals(View.GONE, again.findViewById(R.id.ll_sea_history).getVisibility());
        // Clearing hides the block and also empties the adapter of the list that is already shown.
        assertEquals(0, history.getAdapter().getCount());
    }

    /** A post's share sheet sends it to WeChat or QQ; neither app is on this device, and QQ's failure is told. */
    @Test
    public void aPostIsSharedFromItsDetail() throws Exception {
        String id = seed("sale", "分享测试长白猪", 1, "87", "杭州", "101", "长白");
        AppStart.freshApp();
        // Sharing is tried while signed in as user 2, who does not own the seeded post.
        login("13800000002");
        com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity detail = Robolectric.buildActivity(
                com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity.class,
                new Intent(app(), com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity.class)
                        .putExtra("detail_id", id).putExtra("detail_type", "sale")).setup().get();
        ListView page = detail.findViewById(R.id.lv_list);
        // The detail list loads from the server, so the test waits for the seeded title before
        // opening the share sheet.
        TestServer.await(() -> page.getAdapter() != null && texts(page).contains("分享测试长白猪"));
        click(detail.findViewById(R.id.title_bar_basisimageview_right));
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.allQQ));
        // Choosing a target closes the sheet even though the target app is missing.
        assertFalse(share.isShowing());
        // The failure toast comes asynchronously, so it is polled.
        TestServer.await(() -> "分享失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.title_bar_basisimageview_right));
        share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.allWeChat));
        assertFalse(share.isShowing());
    }

    /** The older post details (supply, pig trade, job wanted): favourite, a call kept in the call history, share and report. */
    @Test
    public void olderPostsAreFavouritedCalledSharedAndReportedFromTheirDetails() throws Exception {
        // Each row gives a post kind, its older detail screen, and the title view whose text shows
        // that the detail has loaded.
        Object[][] kinds = {{"sale", com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity.class, R.id.supply_info_title},
                {"pigtrade", com.pelvalio.classified.ui.activity.info.PigTradeDetailsActivity.class, R.id.tv_title},
                {"jobwant", com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity.class, R.id.jobWant_info_title}};
        AppStart.freshApp();
        android.content.ComponentName dialer = new android.content.ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        // The app is given a dialler activity that answers ACTION_DIAL intents with a tel scheme,
        // so a dial intent resolves on this device.
        android.content.IntentFilter dial = new android.content.IntentFilter(Intent.ACTION_DIAL);   // the device's dialler
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        login("13800000002");
        for (Object[] kind : kinds) {
            String type = (String) kind[0];
            // Each kind is seeded inside the loop, owned by user 1, while user 2 is signed in.
            String id = seed(type, "旧版详情" + type, 1, "87", "杭州", "101", "长白");
            @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) kind[1];
            Activity detail = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("detail_id", id)).setup().get();
            TestServer.await(() -> ((TextView) detail.findViewById((Integer) kind[2])).getText().length() > 0);

            // Resetting here makes the awaited toast this click's toast, not one left by an
            // earlier pass.
            org.robolectric.shadows.ShadowToast.reset();   // the answer's toast may follow the stored record
            click(detail.findViewById(R.id.title_iv_left));
            TestServer.await(() -> {
                try {
                    // Matches a favourite record whose biztype and rid appear next to each other
                    // in that order in the dump's JSON.
                    return TestServer.post("test/dump?kind=favorite", "{}").contains("\"biztype\":\"" + type + "\",\"rid\":\"" + id + "\"");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            TestServer.await(() -> "已收藏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // A second instance of the screen reads the stored favourite and must show the filled
            // star.
            Activity again = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("detail_id", id)).setup().get();
            android.widget.ImageView star = again.findViewById(R.id.title_iv_left);
            TestServer.await(() -> star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.nav_fav);
            org.robolectric.shadows.ShadowToast.reset();
            click(star);   // a favourite post, opened again, is taken off the favourites
            TestServer.await(() -> !TestServer.post("test/dump?kind=favorite", "{}").contains("\"biztype\":\"" + type + "\",\"rid\":\"" + id + "\""));
            TestServer.await(() -> "已取消".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

            // The call button is tapped on the first detail instance, which is still open.
            click(detail.findViewById(R.id.layout_call));
            android.app.Dialog call = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("拨打电话 13800000001", ((TextView) call.findViewById(R.id.tv_message)).getText().toString());
            click(call.findViewById(R.id.confirm));
            // Confirming starts a tel: intent with the seeded phone number.
            assertEquals("tel:13800000001", shadowOf(app()).getNextStartedActivity().getDataString());
            // The first record the call history returns must be this pass's post.
            assertEquals(id, new com.pelvalio.classified.core.db.dao.CallHistoryDao(app()).queryAll().get(0).getId());

            click(detail.findViewById(R.id.title_iv_right));
            android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            click(share.findViewById(R.id.allWeChat));
            assertFalse(share.isShowing());

            // Reporting starts ReportActivity with the post's type and id packed in an ItemBean.
            click(detail.findViewById(R.id.iv_report));
            Intent report = shadowOf(app()).getNextStartedActivity();
            assertEquals(com.pelvalio.classified.ui.activity.common.ReportActivity.class.getName(), report.getComponent().getClassName());
            com.pelvalio.classified.bean.common.ItemBean reported = (com.pelvalio.classified.bean.common.ItemBean) report.getSerializableExtra("report_data");
            assertEquals(type + ":" + id, reported.getType() + ":" + reported.getId());
        }
    }

    /** The older "my posts": the tabs list the posts under review and the refused ones with their reason. */
    @Test
    public void myOlderPostsUnderReviewAndRefusedAreListedByTab() throws Exception {
        // State 10 places the post in the under-review tab and state 12 in the refused tab; the
        // reason is stored as well.
        seed("buy", "旧版审核中的求购", 1, "87", "杭州", "101", "长白", "state", 10);
        seed("buy", "旧版被拒的求购", 1, "87", "杭州", "101", "长白", "state", 12, "state_reason", "图片不清晰");
        AppStart.freshApp();
        // Signed in as user 1, the owner of both seeded posts.
        login("13800000001");
        com.pelvalio.classified.ui.activity.publish.MyPublishActivity mine = Robolectric.buildActivity(
                com.pelvalio.classified.ui.activity.publish.MyPublishActivity.class,
                new Intent(app(), com.pelvalio.classified.ui.activity.publish.MyPublishActivity.class)).setup().get();
        androidx.viewpager.widget.ViewPager pages = mine.findViewById(R.id.pub_viewPager);
        // Each row gives a pager index, the fragment class shown there, and the title expected in
        // its list.
        Object[][] tabs = {{1, com.pelvalio.classified.ui.fragment.publish.AuditingFragment.class, "旧版审核中的求购"},
                {2, com.pelvalio.classified.ui.fragment.publish.RefuseFragment.class, "旧版被拒的求购"}};
        for (Object[] tab : tabs) {
            pages.setCurrentItem((Integer) tab[0]);
            // idle(0) lets the pager attach and create the fragment for the page just selected.
            idle(0);
            ListView list = null;
            // The last fragment of that class in the manager supplies the list.
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                if (((Class<?>) tab[1]).isInstance(f)) list = f.getView().findViewById(R.id.lv_published);
            }
            // A final copy, so the lambda below can read the list.
            ListView rows = list;
            TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains((String) tab[2]));
        }
    }

    /** In an older chat, "send a product" lists the own posts; the picked one is sent as a product message. */
    @Test
    public void anOwnPostIsPickedInAChatAndSentAsAProduct() throws Exception {
        // The post is owned by user 2, the user who signs in next, so it appears among that user's
        // own posts.
        seed("sale", "聊天里发送的长白猪", 2, "87", "杭州", "101", "长白");
        AppStart.freshApp();
        login("13800000002");
        // A message pushed from user 1 to user 2 gives the signed-in user a chat to open.
        TestServer.post("test/push?to=2&from=1&content=" + java.net.URLEncoder.encode("有猪吗", "UTF-8"), "{}");
        com.pelvalio.classified.ui.activity.common.MainActivity main = Robolectric.buildActivity(
                com.pelvalio.classified.ui.activity.common.MainActivity.class,
                new Intent(app(), com.pelvalio.classified.ui.activity.common.MainActivity.class)).setup().get();
        click(main.findViewById(R.id.ll_message));
        Fragment tab = AppStart.shown(main);
        ListView chats = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof com.pelvalio.classified.ui.fragment.message.ChatFragment) chats = f.getView().findViewById(R.id.listView);
        }
        ListView chatList = chats;
        TestServer.await(() -> chatList.getAdapter() != null && texts(chatList).contains("张三"));
        // Unlike tapRow, this tap passes the real row view, built by the adapter, to
        // performItemClick.
        idle(1000);
        int row = positionOf(chatList, "张三");
        chatList.performItemClick(chatList.getAdapter().getView(row, null, chatList), row, row);
        MessageChatActivity chat = start(MessageChatActivity.class);

        click(chat.findViewById(R.id.chat_product));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.product_published));
        // The chat starts the picker for a result; its intent is reused to build the picker and,
        // later, to deliver the result.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatProductActivity pick = Robolectric.buildActivity(ChatProductActivity.class, request).setup().get();
        ListView mine = pick.findViewById(R.id.xlv_myPublish);
        TestServer.await(() -> mine.getAdapter() != null && texts(mine).contains("聊天里发送的长白猪"));
        tapRow(mine, positionOf(mine, "聊天里发送的长白猪"));
        // Tapping a row sets RESULT_OK on the picker before it is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Sending is asynchronous, so the test polls the stored chat messages until one holds the
        // picked post's title.
        TestServer.await(() -> {
            try {
                return TestServer.post("test/dump?kind=chat_msg", "{}").contains("聊天里发送的长白猪");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
