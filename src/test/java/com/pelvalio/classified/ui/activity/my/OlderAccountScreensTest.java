/*
 * Drives the older account screens against the test server: sign-in checks, registration with a
 * server-issued code, password recovery and change, nickname editing, the invitation QR image, and
 * the lists of comments, favourites, history and feedback. Each test starts from a reset tap guard
 * and a fresh app, then seeds server rows or signs in through the shared helpers of
 * AccountJobsTest. Verification codes are read from the server's test endpoint after the screen
 * has asked for one, and results that arrive later are waited for by polling with TestServer.await
 * rather than by fixed delays.
 */
package com.pelvalio.classified.ui.activity.my;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.login;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.open;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.toast;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.token;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.user.AccountJobsTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older generation's account screens (opened the way its personal-centre tab opens them, without extras). */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountScreensTest {

    /**
     * Runs before every test so one test's taps and stored sign-in do not carry into the next; the
     * tap guard is reset before the fresh app is set up.
     */
    @Before
    public void setUp() throws Exception {
        new AccountJobsTest().resetTapGuard();
        AppStart.freshApp();
    }

    /**
     * Returns the verification code the server issued for a mobile number. It polls the test
     * endpoint until the answer reports success, so the code is read only once the earlier tap has
     * led the server to hold one, then posts once more and reads the code from the Data field. A
     * failing post inside the poll counts as not ready rather than ending the wait.
     */
    static String code(String mobile) throws Exception {
        TestServer.await(() -> {
            try {
                return TestServer.post("test/code?mobile=" + mobile, "{}").contains("\"Success\":true");
            } catch (Exception e) {
                return false;
            }
        });
        return new JSONObject(TestServer.post("test/code?mobile=" + mobile, "{}")).getString("Data");
    }

    @Test
    public void loginIsCheckedAndRegisterSignsTheNewUserIn() throws Exception {
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.et_phoneNum, "13800000001");
        // With only a phone number typed, the login button is refused with the missing-password
        // toast.
        click(screen.findViewById(R.id.bt_login));
        assertEquals("请输入密码", toast());
        // Under Robolectric WeChat is not installed and QQ authorisation does not succeed, so both
        // third-party sign-ins end in their failure toasts.
        click(screen.findViewById(R.id.wx_login));
        assertEquals("未安装微信", toast());
        click(screen.findViewById(R.id.qq_login));
        assertEquals("授权失败", toast());

        // The right title action leads to registration; start takes the RegisterActivity that tap
        // launched.
        click(screen.findViewById(R.id.title_tv_right));
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.register_phoneNum, "13911110005");
        click(register.findViewById(R.id.register_verification_code));
        // The code is fetched only after the send-code button was tapped, and the submit without a
        // typed code is refused first.
        String code = code("13911110005");
        type(register, R.id.register_pw, "abc123");
        click(register.findViewById(R.id.register_login));
        assertEquals("请输入验证码", toast());
        type(register, R.id.register_code, code);
        click(register.findViewById(R.id.register_login));
        // Registration finishing means the server accepted the code; the stored token and saved
        // mobile show the new user is signed in.
        TestServer.await(register::isFinishing);
        assertFalse(token().isEmpty());
        assertEquals("13911110005", MyApplication.getPreferences().getString("userMobile", ""));
        // Hands the register screen's result code and intent back to the login screen, as the
        // system would on return, which makes it sign the user in and close.
        shadowOf(screen).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        TestServer.await(screen::isFinishing);   // the login screen signs the new user in by phone and closes
    }

    @Test
    public void passwordIsRecoveredWithACodeThenChangedFromTheProfile() throws Exception {
        // Seeds a user with a known password so recovery has an account to change.
        TestServer.post("test/seed?kind=user", "{\"user_name\":\"13711110006\",\"mobile\":\"13711110006\",\"password\":\"123456\"}");
        click(open(LoginActivity.class).findViewById(R.id.tv_find_password));
        GetBackPassword recover = start(GetBackPassword.class);
        type(recover, R.id.get_phoneNum, "13711110006");
        click(recover.findViewById(R.id.get_back_verification_code));
        String code = code("13711110006");
        type(recover, R.id.get_back_pw_code, code);
        type(recover, R.id.et_get_password, "654321");
        click(recover.findViewById(R.id.get_back_pw_complete));
        TestServer.await(recover::isFinishing);
        assertEquals("修改成功", toast());

        // Signing in with the new password proves the recovery changed it on the server.
        login("13711110006", "654321");
        EditMaterialsActivity profile = open(EditMaterialsActivity.class);
        click(profile.findViewById(R.id.modify_password));
        ModifyPasswordActivity change = start(ModifyPasswordActivity.class);
        type(change, R.id.before_mm, "654321");
        type(change, R.id.new_mm, "654321");
        click(change.findViewById(R.id.modify_pw_complete));
        // Typing the old password again as the new one is refused with a toast.
        assertEquals("新密码不能与原密码相同", toast());
        type(change, R.id.new_mm, "abcdef");
        click(change.findViewById(R.id.modify_pw_complete));
        TestServer.await(change::isFinishing);
        // The change ends by opening the login screen; the empty token shows the user was signed
        // out, and the last sign-in with abcdef proves the new password holds.
        start(LoginActivity.class);
        assertEquals("", token());
        login("13711110006", "abcdef");
    }

    @Test
    public void nicknameIsEditedAndTheInvitationCodeShows() throws Exception {
        login(TestServer.newUser(new JSONObject()).getString("mobile"), "123456");   // the seeded users' names stay
        EditMaterialsActivity profile = open(EditMaterialsActivity.class);
        click(profile.findViewById(R.id.tv_modify_name));
        // The rename sheet's views are reached by position in the latest dialog: child 1 of the
        // content's first child is the text field and child 2 the button that submits it.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        EditText name = (EditText) sheet.getChildAt(1);
        name.setText("");
        click(sheet.getChildAt(2));
        // An empty name is refused with a toast.
        assertEquals("内容不能为空", toast());
        name.setText("小李");
        click(sheet.getChildAt(2));
        // The saved nickname changes only once the server answers, so the test waits for it, then
        // checks both the profile label and the server's stored user.
        TestServer.await(() -> "小李".equals(MyApplication.getPreferences().getString("nickName", "")));
        assertTrue(texts(profile.findViewById(R.id.tv_modify_name)).contains("小李"));
        assertTrue(TestServer.post("test/dump?kind=user", "{}").contains("\"nickname\":\"小李\""));

        RecommendZxingActivity invite = open(RecommendZxingActivity.class);
        ImageView qr = invite.findViewById(R.id.zxing_iv);
        // The QR image arrives later, so the test waits until the image view has a drawable before
        // checking it is shown.
        TestServer.await(() -> qr.getDrawable() != null);
        assertEquals(View.VISIBLE, qr.getVisibility());
    }

    @Test
    public void myCommentsFavouritesHistoryAndFeedbackUseTheServer() throws Exception {
        // The comment and favourite are seeded under this user's id and the history row is written
        // locally, all before signing in.
        JSONObject me = TestServer.newUser(new JSONObject());   // what others favourite stays out of its list
        TestServer.post("test/seed?kind=comment", "{\"user_id\":" + me.get("id") + ",\"biztype\":\"news\",\"rid\":1,\"content\":\"旧版页面的评论\"}");
        TestServer.post("test/seed?kind=favorite", "{\"user_id\":" + me.get("id") + ",\"biztype\":\"news\",\"rid\":2}");
        com.pelvalio.classified.database.ChatUtils.recordHistory(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "看过的资讯", "1", "行业资讯");
        login(me.getString("mobile"), "123456");

        MyCommentActivity comments = open(MyCommentActivity.class);
        // The comment list fills from the server, so its text is polled until the seeded comment
        // appears.
        TestServer.await(() -> texts(comments.findViewById(R.id.my_comment_lv)).toString().contains("旧版页面的评论"));
        MyCollectionActivity favourites = open(MyCollectionActivity.class);
        // One favourite was seeded, so the list is awaited at size one; its content holds the
        // seeded biztype "news".
        TestServer.await(() -> favourites.items.size() == 1);
        assertEquals("news", favourites.items.get(0).getContent());
        HistoryActivity history = open(HistoryActivity.class);
        assertTrue(texts(history.findViewById(R.id.lv_info_history)).contains("看过的资讯"));
        MyCircleActivity circles = open(MyCircleActivity.class);
        // The circle screen's pager is expected to hold two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) circles.findViewById(R.id.viewPager)).getAdapter().getCount());

        FeedBackActivity feedback = open(FeedBackActivity.class);
        click(feedback.findViewById(R.id.commit_report));
        // Submitting with no text and no chosen reason is refused with a toast.
        assertEquals("请填写或选择反馈原因", toast());
        type(feedback, R.id.report_content, "旧版反馈内容");
        click(feedback.findViewById(R.id.commit_report));
        // The feedback row is found by the user's mobile in the server's dump; a failing dump
        // request counts as not yet stored.
        TestServer.await(() -> {
            try {
                return TestServer.post("test/dump?kind=feedback", "{}").contains(me.getString("mobile"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void historyRowsShowWhenThePageWasSeenAndTheCallWasMade() throws Exception {
        // Writes one viewed page and one call straight into the local databases, then checks that
        // the history screen shows each with its time in yyyy-MM-dd HH:mm form.
        android.content.Context app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        com.pelvalio.classified.bean.ItemDetail page = new com.pelvalio.classified.bean.ItemDetail();
        page.setAvatar("1");
        page.setSellerName("看过的资讯");
        page.setDescription("行业资讯");
        // Times are millisecond epochs; the call's time, a string, is 3600000 ms (one hour) after
        // the page's.
        page.setCreatedAt(1765700000000L);
        new com.pelvalio.classified.database.ScanHistoryDao(app).insert(page);
        com.pelvalio.classified.bean.common.ItemBean call = new com.pelvalio.classified.bean.common.ItemBean();
        call.setId("5");
        call.setTitle("出售仔猪");
        call.setType("生猪交易");
        call.setPhone("13800000001");
        call.setTime("1765703600000");
        new com.pelvalio.classified.core.db.dao.CallHistoryDao(app).insert(call);

        HistoryActivity history = open(HistoryActivity.class);
        // The expected text is formatted with the same pattern and default time zone, so the check
        // holds in any zone the test runs in.
        assertTrue(texts(history.findViewById(R.id.lv_info_history)).contains(shown.format(new java.util.Date(1765700000000L))));
        // The call-history tab switches the same list view to call rows, which show the title,
        // phone and time.
        click(history.findViewById(R.id.call_his));
        assertTrue(texts(history.findViewById(R.id.lv_info_history)).containsAll(java.util.List.of("出售仔猪", "13800000001",
                shown.format(new java.util.Date(1765703600000L)))));
    }
}
