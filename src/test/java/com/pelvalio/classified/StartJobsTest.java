/*
 * Robolectric tests that walk the app's startup and everyday jobs through its real screens,
 * driving them with the AppStart helpers (launch, login, click, idle, start, shown, texts) and
 * checking results against TestServer, whose test/seed and test/dump endpoints plant and read
 * server data. Each test opens activities, taps views or list rows, then asserts which activity or
 * service was started next, which fragment a tab shows, which toast appeared, what was stored in
 * MyApplication's preferences and what the server now holds. The tests share the application, its
 * preferences, the shadow application's queue of started activities and services, and the
 * ShadowDialog and ShadowToast records, so several begin with AppStart.freshApp() and every test
 * ends in settle().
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.noonesdk.LocalCloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pelvalio.classified.aliyunpush.MyMessageIntentService;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.PrivacyDialog;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.message.chat.ChatMsgFactory;
import com.pelvalio.classified.message.list.ChatListFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.baike.activity.BaiKeDiseaseListActivity;
import com.pelvalio.classified.moudle.other.activity.AboutUsActivity;
import com.pelvalio.classified.moudle.other.activity.CheckListActivity;
import com.pelvalio.classified.moudle.other.activity.ContactUsActivity;
import com.pelvalio.classified.moudle.other.activity.ChooseAreaActivity;
import com.pelvalio.classified.moudle.other.activity.FeedbackActivity;
import com.pelvalio.classified.moudle.other.activity.HelperDetailsActivity;
import com.pelvalio.classified.moudle.other.activity.HelperListActivity;
import com.pelvalio.classified.moudle.other.activity.InstructionsActivity;
import com.pelvalio.classified.moudle.other.activity.ModuleManageActivity;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.other.activity.SetUpActivity;
import com.pelvalio.classified.moudle.other.activity.SplashActivity;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.fragment.main.HomepageFragment;
import com.pelvalio.classified.ui.fragment.main.MessageFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start jobs, each through the screens the way the app reaches them, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit runs this after every test, including one whose assertions failed.
     */
    @org.junit.After
    public void settle() throws Exception {   // a chat's answers that come after a test would run in the next one
        AppStart.settle();
    }

    /**
     * The Robolectric application context; shadowOf(app()) is where started activities and
     * services are queued and where permissions are granted.
     */
    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * The session token kept in MyApplication's preferences, read with "" as the default, so a
     * missing key and an emptied one both give "".
     */
    private static String token() {
        return MyApplication.getPreferences().getString("token", "");
    }

    /** Confirms the app's own confirm dialog (ChoiceDialog with the dlg_confirm content). */
    private static void confirm() {
        // Finds the currently showing ChoiceDialog through AppStart.dialog, so call it only after
        // the tap that opens that dialog.
        click(AppStart.dialog(ChoiceDialog.class).findViewById(R.id.confirm));
    }

    /**
     * Taps a row of a list or grid the way a user would, for adapters whose rows may arrive after
     * the screen opens.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        // Idles first so rows loaded after the screen opened are in the adapter before position is
        // used.
        idle(1000);
        // Passes no row view and uses the position as the row id, so the tap reaches only
        // listeners that work from position or adapter; a label missing from texts() gives
        // position -1 here.
        list.performItemClick(null, position, position);
        // Lets the work the click posted, such as starting the next activity, run before the
        // caller checks for it.
        idle(0);
    }

    /**
     * The cast fails with ClassCastException if the mine tab ends up showing any other fragment.
     */
    private static MineFragment mineTab(MainActivity main) {
        click(main.findViewById(R.id.tab_mine));
        return (MineFragment) shown(main);
    }

    /**
     * ShadowDialog keeps every dialog shown so far in the test, including dismissed ones, so this
     * count only grows; callers compare it before and after a step.
     */
    private static int consents() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PrivacyDialog) n++;
        return n;
    }

    @Test
    public void firstLaunchAsksConsentAndShowsGuideLaterLaunchGoesStraightToMain() throws Exception {
        // The first launch of a fresh app, after which the stored launch counter reads 1.
        MainActivity main = launch();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(1, MyApplication.getPreferences().getInt("launchCount", 0));

        // The first launch's consent dialog stays in ShadowDialog's record, so the count is taken
        // now and compared after the second start.
        int consents = consents();
        // Builds the same intent the home-screen launcher icon sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals("no consent dialog the second time", consents, consents());
        // Idles through the splash screen's wait before it hands over to MainActivity.
        idle(3000);
        assertTrue(shown(start(MainActivity.class)) instanceof HomeFragment);
    }

    @Test
    public void aLaterLaunchShowsTheLaunchAdvertWhoseSkipCountsDownAndOpensMain() throws Exception {
        launch();
        // the launch image an earlier start got from banner/list (the server's own has none, so the other tests' starts skip it)
        MyApplication.getAccountStore().putCache("LaunchScreen", TestServer.baseUrl() + "files/launch.png", 7 * 24 * 3600);
        // A plain start of the splash, now finding the cached launch image.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)).setup();
        // Gives the splash time to start AdvertActivity for the cached image.
        idle(1000);
        com.pelvalio.classified.moudle.other.activity.AdvertActivity advert = start(com.pelvalio.classified.moudle.other.activity.AdvertActivity.class);
        TextView skip = advert.findViewById(R.id.skip_ad);
        // The skip button counts down from 5 seconds when the advert opens.
        assertEquals("跳过 5s", skip.getText().toString());
        // After two more seconds of idling the countdown should read 5 - 2 = 3.
        idle(2000);
        assertEquals("跳过 3s", skip.getText().toString());
        // Skipping finishes the advert early and goes on to MainActivity without waiting for the
        // countdown.
        click(skip);
        assertTrue(advert.isFinishing());
        assertTrue(shown(start(MainActivity.class)) instanceof HomeFragment);
    }

    @Test
    public void tabsSwitchAndTheChatTabBadgeFollowsUnreadChats() throws Exception {
        MainActivity main = launch();
        // With no chat stored yet the badge on the chat tab is hidden.
        assertEquals(View.INVISIBLE, main.unreadBadge.getVisibility());

        // A chat from friend 7 with two unread messages, stored under user id 0.
        ChatBox box = new ChatBox();
        box.setUser_id(0);
        box.setF_uid(7);
        box.setF_nickname("王五");
        box.setLast_msg("在吗");
        box.setUnread(2);
        new ChatBoxDao(main).insertChatBox(box);
        // The true flag tells MainActivity there are unread chats, which shows the badge once the
        // broadcast is delivered by idle(0).
        new ChatMsgFactory(main).sendUnreadBroadcast(main, true);
        idle(0);
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());

        click(main.findViewById(R.id.tab_chat));
        // The chat tab's fragment lists the stored chat by the friend's nickname.
        ChatListFragment chats = (ChatListFragment) shown(main);
        ListView list = chats.getView().findViewById(R.id.list_chat);
        assertTrue(texts(list).contains("王五"));
        // Switching to the mine tab makes its fragment the visible one.
        assertTrue(mineTab(main).isVisible());
        click(main.findViewById(R.id.tab_home));
        assertTrue(shown(main) instanceof HomeFragment);

        // the chat was read: the screen that read it reports no unread chats left
        new ChatBoxDao(main).updateUnread(0, 7, 0);
        // The false flag reports no unread chats left, which hides the badge again.
        new ChatMsgFactory(main).sendUnreadBroadcast(main, false);
        idle(0);
        assertEquals(View.INVISIBLE, main.unreadBadge.getVisibility());
    }

    @Test
    public void eachModuleTileOpensItsScreen() throws Exception {
        // LinkedHashMap keeps the insertion order, so the i-th entry matches the i-th tile of the
        // home grid.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Recruit", "moudle.recruit.activity.RecruitOrTalentListActivity");
        screens.put("Resume", "moudle.recruit.activity.RecruitOrTalentListActivity");
        screens.put("SaleBuy", "moudle.info.activity.InfoListActivity");
        screens.put("PigTrade", "moudle.info.activity.PigTradeInfoActivity");
        screens.put("Renmai", "moudle.connect.activity.ConnectionListActivity");
        screens.put("OrderInspert", "moudle.mall.activity.ProductHomeActivity");
        screens.put("OrderWork_Org", "moudle.yellowpage.activity.WorkOrderListActivity");
        screens.put("OrderWork_Company", "moudle.yellowpage.activity.WorkOrderListActivity");
        screens.put("OrgShop", "moudle.mall.activity.ShopManageActivity");
        screens.put("OrgCompany", "moudle.yellowpage.activity.YellowPageMapListActivity");
        screens.put("ExpertCourse", "moudle.iexpert.activity.ExpertZbmCourseListActivity");
        screens.put("BaikeDisease", "moudle.baike.activity.BaiKeDiseaseListActivity");
        screens.put("ExpertPlatform", null); // a call-the-service dialog
        // Starts from an empty app so only the module list written below decides the grid.
        AppStart.freshApp();
        login("13800000001");
        // The home grid's modules are read from this comma-joined list of keys, in this order.
        new KeyValueDao(app()).putValue("module", String.join(",", screens.keySet()));
        // Granted before launch so the home screen's location step goes ahead without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        AdapterView<?> grid = main.findViewById(R.id.grid_view);
        // One tile per module plus the trailing "More" tile; with 13 modules the grid holds 14.
        assertEquals(screens.size() + 1, grid.getAdapter().getCount());
        int i = 0;
        for (Map.Entry<String, String> module : screens.entrySet()) {
            tapRow(grid, i++);
            // getNextStartedActivity removes the intent from the queue, so each tap is checked
            // against only the activity it started.
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (module.getValue() == null) {
                // A module mapped to null starts no activity and must show a dialog instead.
                assertNull(module.getKey(), started);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            } else {
                // Module values are class names relative to the app's package, prefixed here for
                // the comparison.
                assertEquals(module.getKey(), "com.pelvalio.classified." + module.getValue(), started.getComponent().getClassName());
            }
        }
        tapRow(grid, i); // "More"
        assertEquals("com.pelvalio.classified.moudle.other.activity.ModuleManageActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreServicesOffersTheModulesNotOnTheHomeGrid() throws Exception {
        // A fresh app has its own default module list on the home grid, which the following screen
        // is compared against.
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        AdapterView<?> grid = main.findViewById(R.id.grid_view);
        tapRow(grid, grid.getAdapter().getCount() - 1);   // 更多服务
        // The last grid tile opens the module manager, whose second grid lists modules not yet on
        // the home grid.
        ModuleManageActivity more = start(ModuleManageActivity.class);
        AdapterView<?> others = more.findViewById(R.id.ggGridView);
        // That grid fills from a server answer, so the test waits until both the adapter and the
        // wanted label are there.
        TestServer.await(() -> others.getAdapter() != null && texts(others).contains("猪病百科"));
        assertTrue(texts(others).contains("养猪黄页"));
        assertFalse(texts(others).contains("检测下单"));   // on the home grid already
        // Tapping a module offered there opens its screen directly.
        tapRow(others, texts(others).indexOf("猪病百科"));
        start(BaiKeDiseaseListActivity.class);
    }

    @Test
    public void aboutContactAndAgreementsShowTheirTexts() throws Exception {
        MainActivity main = launch();
        // The settings icon on the mine tab opens the settings screen, whose menu rows are found
        // by their labels.
        click(mineTab(main).getView().findViewById(R.id.iv_setup_00));
        SetUpActivity settings = start(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        tapRow(menu, texts(menu).indexOf("用户协议"));
        // The user agreement opens in WebViewActivity, which loads its text from the server as
        // HTML data.
        WebView agreement = start(WebViewActivity.class).findViewById(R.id.webView);
        // Waits until the page has been loaded with loadDataWithBaseURL, the only load the shadow
        // records here.
        TestServer.await(() -> shadowOf(agreement).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(agreement).getLastLoadDataWithBaseURL().data.contains("发布真实信息"));

        // The settings menu stays in place after the agreement screen opens, so it is tapped again
        // for the about screen.
        tapRow(menu, texts(menu).indexOf("关于我们"));
        // The contact row of the about screen opens a second web page with the contact text.
        click(start(AboutUsActivity.class).findViewById(R.id.contact_layout));
        WebView contact = start(ContactUsActivity.class).findViewById(R.id.webView);
        TestServer.await(() -> shadowOf(contact).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(contact).getLastLoadDataWithBaseURL().data.contains("养殖户"));
    }

    @Test
    public void pushedChatIsStoredAndNotifiedAndItsTapOpensTheChat() throws Exception {
        MainActivity main = launch();
        // Logging in as the second test user makes this device the receiver of the push below.
        login("13800000002");
        // a dialog over the screen pauses it; it resumes without passing through onStart
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Asks the server to store a chat message from user 1 to user 2 and to answer with it.
        JSONObject sent = new JSONObject(TestServer.post("test/push?to=2&from=1&content=%E4%BD%A0%E5%A5%BD", "{}"));
        JSONObject message = sent.getJSONObject("Data"); // the chat message the server stored
        // The chat summary the push carries: the sender's id 1, nickname, text and a time in whole
        // seconds.
        JSONObject box = new JSONObject().put("f_uid", 1).put("f_nickname", "张三").put("content", "你好")
                .put("time", System.currentTimeMillis() / 1000);
        // Category 5 marks a chat push; both the summary and the stored message travel as JSON
        // strings inside the content.
        String content = new JSONObject().put("category", 5).put("lastMessage", box.toString())
                .put("message", message.toString()).toString();
        // The local push service hands the message to the app as a real push would and reports
        // whether it was accepted.
        assertTrue(((LocalCloudPushService) PushServiceFactory.getCloudPushService()).deliverMessage("新消息", content));
        // Other services can be started first, so the queue is read until the message service's
        // intent comes up; the loop throws NullPointerException if it never does.
        Intent push = shadowOf(app()).getNextStartedService();
        while (!MyMessageIntentService.class.getName().equals(push.getComponent().getClassName())) {
            push = shadowOf(app()).getNextStartedService(); // YnPushService, started once the push id was accepted
        }
        // Robolectric does not run started services by itself, so the service is built and given
        // its start command here.
        Robolectric.buildService(MyMessageIntentService.class, push).create().startCommand(0, 1);
        idle(0);

        // The chat is stored for user 2 with friend 1 under the nickname from the push summary.
        assertEquals("张三", new ChatBoxDao(app()).queryChatBox(2, 1).getF_nickname());
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shownNotes = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected for the one pushed message.
        assertEquals(1, shownNotes.size());

        // Sending the notification's intent behaves like tapping it: it starts the splash, which
        // goes on to MainActivity and then the chat.
        shownNotes.get(0).contentIntent.send();
        idle(0);
        start(SplashActivity.class);
        idle(3000);
        start(MainActivity.class);
        MessageChatActivity chat = start(MessageChatActivity.class);
        // The chat opens with the pushed sender, id 1, as its user_data.
        assertEquals(1, ((ChatBox) chat.getIntent().getSerializableExtra("user_data")).getF_uid());
    }

    @Test
    public void deepLinkOpensTheOlderScreensDetailThenTheirOwnMainScreen() throws Exception {
        AppStart.freshApp();
        // Plants sale post 9001 that the deep link below points at.
        TestServer.post("test/seed?kind=sale", "{\"id\":9001,\"user_id\":1,\"title\":\"出售二元母猪50头\",\"content\":\"已免疫\","
                + "\"areas\":{\"province\":\"8\",\"city\":\"87\",\"addr\":\"杭州\",\"location\":{\"lat\":30.2,\"lng\":120.1}},"
                + "\"categories\":{\"category\":\"1\",\"subcate\":\"101\"},\"albums\":[],\"is_chatonly\":false,"
                + "\"sort\":{\"top_sort\":0},\"price\":1500,\"state\":0}");
        // the older main screen checks for updates: the server knows the installed version
        TestServer.post("test/seed?kind=app_version", "{\"v_code\":\"0\",\"v_name\":\"1.0\",\"v_url\":\"files/zhubangmang.0.apk\",\"v_md5\":\"0\",\"v_size\":0}");
        // Granted before the start so the older main screen can locate without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The path segment after vdetail names the post kind and the id query parameter names the
        // post.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("classified://vdetail/sale?id=9001"));
        // The link is handled by the older splash screen, not the one the other tests launch.
        Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.SplashActivity.class, link).setup();
        // The detail screen opens first, carrying the link's id as a string extra.
        SupplyDetailsActivity detail = start(SupplyDetailsActivity.class);
        assertEquals("9001", detail.getIntent().getStringExtra("detail_id"));
        TextView title = detail.findViewById(R.id.supply_info_title);
        // The title is filled from the server's answer, so the test waits for it.
        TestServer.await(() -> "出售二元母猪50头".contentEquals(title.getText()));

        // After the splash's wait the start goes on to the guide pages.
        idle(3000);
        com.pelvalio.classified.ui.activity.common.GuidePageActivity guide = start(com.pelvalio.classified.ui.activity.common.GuidePageActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        // The pager must be laid out and fill its parent's full height.
        assertTrue(pages.getHeight() > 0);
        assertEquals(((View) pages.getParent()).getHeight(), pages.getHeight());
        // Jumps to the last guide page without animation, where the button into the app is.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        idle(0);
        // The pager can hold neighbouring pages too, so every child with a click listener is
        // tapped and the one that enters the app takes effect.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) click(pages.getChildAt(i));
        }
        // The guide pages hand over to the older main screen, whose first tab is the home page.
        com.pelvalio.classified.ui.activity.common.MainActivity main = start(com.pelvalio.classified.ui.activity.common.MainActivity.class);
        assertTrue(shown(main) instanceof HomepageFragment);
        click(main.findViewById(R.id.ll_message));
        assertTrue(shown(main) instanceof MessageFragment);
        // The publish tab opens a list dialog of kinds to post instead of a screen.
        click(main.findViewById(R.id.ll_publish));
        android.app.AlertDialog publish = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        tapRow(publish.getListView(), 0); // 发布供应, without a login: the login screen
        start(LoginActivity.class);
    }

    /** A detail link without the post kind opens no detail, and the start goes on. */
    @Test
    public void aDetailLinkWithoutAKindStillStartsTheOlderApp() throws Exception {
        AppStart.freshApp();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The link has no path segment after vdetail, so no post kind.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("classified://vdetail?id=9001"));
        Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.SplashActivity.class, link).setup();
        // No detail screen is started; after the splash's wait the guide pages open as on a plain
        // start.
        idle(3000);
        start(com.pelvalio.classified.ui.activity.common.GuidePageActivity.class);
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        MainActivity main = launch();
        login("13800000001");
        click(mineTab(main).getView().findViewById(R.id.iv_setup_00));
        SetUpActivity settings = start(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        // Clearing the cache asks for confirmation and reports success with a toast once done.
        tapRow(menu, texts(menu).indexOf("清除缓存"));
        confirm();
        TestServer.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));

        // Logging out also asks for confirmation, then empties the stored token, opens
        // UserActivity and closes the settings.
        click(settings.findViewById(R.id.outLoginBtn));
        confirm();
        assertEquals("", token());
        start(UserActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        MainActivity main = launch();
        login("13800000001");
        // The stored token wrapped as the request body the server reads it from.
        String session = "{\"token\":\"" + token() + "\"}";
        // The server still accepts the session right after login.
        assertFalse(TestServer.post("user/home/data", session).contains("invalid_token"));
        click(mineTab(main).getView().findViewById(R.id.iv_setup_00));
        click(start(SetUpActivity.class).findViewById(R.id.outLoginBtn));
        confirm();
        // Logging out tells the server, so the same token is rejected from then on; the wait
        // covers the time the request takes.
        TestServer.await(() -> TestServer.post("user/home/data", session).contains("invalid_token"));
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        MainActivity main = launch();
        login("13800000001");
        click(mineTab(main).getView().findViewById(R.id.iv_setup_00));
        SetUpActivity settings = start(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        tapRow(menu, texts(menu).indexOf("意见反馈"));
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Submitting without choosing a problem is refused with a toast and sends nothing.
        click(feedback.findViewById(R.id.submitButton));
        assertEquals("请选择反馈问题", ShadowToast.getTextOfLatestToast());

        // Choosing the first problem tag and writing a text makes the form complete.
        tapRow(feedback.findViewById(R.id.tagGrid), 0);
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("列表加载太慢");
        click(feedback.findViewById(R.id.submitButton));
        // The screen closes once the server has taken the feedback.
        TestServer.await(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The stored feedback carries the sender's mobile number.
        assertTrue(TestServer.post("test/dump?kind=feedback", "{}").contains("13800000001"));
    }

    @Test
    public void helpPagesLeadFromTheInstructionsToAnAnswer() throws Exception {
        AppStart.freshApp();
        // A help category placed under the instructions section through its parent_encode.
        TestServer.post("test/seed?kind=helps_category",
                "{\"id\":901,\"parent_encode\":\"help_shiyongshuoming\",\"encode\":\"HelpChat\",\"title\":\"聊天相关\"}");
        // A question linked to category 901 through its subcate.
        TestServer.post("test/seed?kind=helps",
                "{\"id\":902,\"categories\":{\"subcate\":\"901\"},\"title\":\"怎样发起聊天？\",\"content\":\"在对方主页点击私信即可。\"}");
        MainActivity main = launch();
        click(mineTab(main).getView().findViewById(R.id.iv_setup_00));
        SetUpActivity settings = start(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        tapRow(menu, texts(menu).indexOf("使用说明"));
        InstructionsActivity instructions = start(InstructionsActivity.class);
        ListView categories = instructions.findViewById(R.id.lvInstructionsActivity_list);
        TestServer.await(() -> texts(categories).contains("聊天相关"));
        tapRow(categories, texts(categories).indexOf("聊天相关"));
        HelperListActivity questions = start(HelperListActivity.class);
        ListView list = questions.findViewById(R.id.listView);
        TestServer.await(() -> texts(list).contains("怎样发起聊天？"));
        // Row 0 is taken to be the seeded question, the one awaited above.
        tapRow(list, 0);
        HelperDetailsActivity answer = start(HelperDetailsActivity.class);
        WebView page = answer.findViewById(R.id.webView);
        // The answer page is loaded as HTML data, so the test waits for that load.
        TestServer.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("点击私信"));
    }

    @Test
    public void reportOfATopicIsCheckedThenSent() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        // A forum topic to report; the report is expected to reach the server with topic_id 1, the
        // value set through setPosition.
        ForumTopicBean topic = new ForumTopicBean();
        topic.setComments(20);
        topic.setPosition(1);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app(), ReportActivity.class).putExtra("report_forum", topic)).setup().get();
        // Opened with a topic, the report screen shows the submit action in its title bar.
        assertTrue(report.findViewById(R.id.title_bar_basictextview_right).isShown());   // 提交
        click(report.findViewById(R.id.title_bar_basictextview_right));
        // Submitting with no reason written or chosen is refused with a toast.
        assertEquals("请填写或选择举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.etEditText)).setText("广告帖");
        click(report.findViewById(R.id.title_bar_basictextview_right));
        // A written reason is enough; the screen closes once the server has taken the report.
        TestServer.await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.post("test/dump?kind=feedback", "{}").contains("\"topic_id\":1"));
    }

    @Test
    public void areaChosenOnTheHomeScreenIsShownAndKept() throws Exception {
        MainActivity main = launch();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(main.findViewById(R.id.area_layout));
        ChooseAreaActivity area = start(ChooseAreaActivity.class);
        ListView provinces = area.findViewById(R.id.provinceList);
        // The province list is filled from a server answer, so the test waits for at least one
        // row.
        TestServer.await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
        // Builds the first row's view to read the province name it shows.
        String name = texts(provinces.getAdapter().getView(0, null, provinces)).get(0);
        // Choosing a province finishes the area screen with that choice as its result.
        tapRow(provinces, 0);
        assertTrue(area.isFinishing());
        Intent result = shadowOf(area).getResultIntent();
        // Robolectric does not pass the result back by itself, so it is handed to MainActivity by
        // hand.
        shadowOf(main).receiveResult(area.getIntent(), Activity.RESULT_OK, result);
        assertEquals(name, ((android.widget.TextView) main.findViewById(R.id.location_text)).getText().toString());
        // The chosen province is also kept in the preferences, so it outlives the screen.
        assertEquals(name, MyApplication.getPreferences().getString("chooseProvinceName", ""));
    }

    @Test
    public void tappingTheMissingLocationLocatesInsteadOfChoosingNothing() throws Exception {
        MainActivity main = launch();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Removes the stored located province so the area screen has none to offer.
        MyApplication.getPreferences().edit().remove("locationProvinceName").commit();
        System.setProperty("baidu.location", "none");   // the device gets no fix
        // The property is cleared in finally so the missing fix cannot leak into later tests when
        // an assertion fails.
        try {
            click(main.findViewById(R.id.area_layout));
            ChooseAreaActivity area = start(ChooseAreaActivity.class);
            assertEquals("暂无定位", ((TextView) area.findViewById(R.id.locationText)).getText().toString());
            // With no location known, tapping the location row starts locating again instead of
            // returning an empty choice.
            click(area.findViewById(R.id.locationLayout));
            assertFalse(area.isFinishing());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void favouritesAreListedAndRemoved() throws Exception {
        JSONObject me = TestServer.newUser(new JSONObject());   // others' favourites stay out of its count
        long id = me.getLong("id");
        // Two favourites owned by the new user, so the list should show exactly those two.
        TestServer.post("test/seed?kind=favorite", "[{\"user_id\":" + id + ",\"biztype\":\"news\",\"rid\":1,\"title\":\"本周生猪价格小幅上涨\"},"
                + "{\"user_id\":" + id + ",\"biztype\":\"news\",\"rid\":2,\"title\":\"冬季猪舍通风要点\"}]");
        MainActivity main = launch();
        login(me.getString("mobile"));
        click(mineTab(main).getView().findViewById(R.id.ly_check_00));
        CheckListActivity favourites = start(CheckListActivity.class);
        // The list fills from the server, so the test waits until both rows are loaded.
        TestServer.await(() -> favourites.items.size() == 2);
        // Edit mode, select all and delete remove both favourites after the confirm dialog.
        click(favourites.findViewById(R.id.title_bar_basictextview_right)); // 编辑
        click(favourites.findViewById(R.id.checkAll_button)); // 全选
        click(favourites.findViewById(R.id.delete_button));
        confirm();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> favourites.items.isEmpty());
        // The server's remaining favourites; none of them may belong to this user any more.
        org.json.JSONArray left = new JSONObject(TestServer.post("test/dump?kind=favorite", "{}")).getJSONArray("Rows");
        for (int i = 0; i < left.length(); i++) assertTrue(left.getJSONObject(i).optLong("user_id") != id);
    }
}
