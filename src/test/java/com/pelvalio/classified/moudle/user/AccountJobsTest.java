/*
 * Exercises sign-in, code sign-in, registration, password reset and change, account removal and
 * third-party sign-in on the real screens, with the test server answering the API and holding the
 * SMS codes. Each test starts from freshApp or a seeded user, fills fields with type(), taps with
 * click(), and checks the toast, the saved token and sometimes the server's user dump. Checks made
 * on the screen are asserted right after the tap, while those answered by the server are polled
 * with awaitToast or TestServer.await. Tests that change a password or remove an account seed
 * their own number, so the shared users keep the password 123456 that other tests sign in with;
 * login(), open() and toast() are also used by ProfileJobsTest.
 */
package com.pelvalio.classified.moudle.user;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.other.activity.SetUpActivity;
import com.pelvalio.classified.moudle.user.activity.EditMaterialsActivity;
import com.pelvalio.classified.moudle.user.activity.UnsubscribeActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.moudle.user.activity.UserPhoneOperateActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, registration, password and account jobs of the live screens, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The app's tap guard keeps the last tap time in statics, which outlive a test's clock: start each test clean. */
    @Before
    public void resetTapGuard() throws Exception {
        // Both stored tap times are reset: the one for view taps and the one for list item taps.
        for (String name : new String[]{"lastClickTime", "lastItemClickTime"}) {
            java.lang.reflect.Field field = com.pelvalio.classified.json.ToastUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // -500 ms places the stored last tap at least 500 ms before clock zero, so a test's
            // first tap is not treated as a repeat of an earlier test's last one.
            field.set(null, -500L);
        }
    }

    /**
     * An empty string means signed out; the tests assert on it after failed sign-ins, sign-out and
     * account removal.
     */
    public static String token() {
        return MyApplication.getPreferences().getString("token", "");
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads only the newest toast, so a test expecting a toast from a server answer must poll
     * rather than read it at once.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) throws InterruptedException {
        // Polls until the newest toast is exactly this text; a different toast keeps it waiting.
        TestServer.await(() -> text.equals(toast()));
    }

    /** A screen built with the Intent its launcher sends (MineFragment and SetUpActivity send no extras). */
    public static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // type() and click().
        return Robolectric.buildActivity(screen, new Intent(ApplicationProvider.getApplicationContext(), screen)).setup().get();
    }

    /** The code the server sent to that phone (no SMS here: the server keeps it). */
    static String smsCode(String mobile) throws Exception {
        // Asks once, without polling, and getString throws if the answer has no Data, so callers
        // first wait for the send button to disable.
        return new JSONObject(TestServer.post("test/code?mobile=" + mobile, "{}")).getString("Data");
    }

    /** A user of this test only, so a changed password does not touch the shared seeded ones. */
    static void seedUser(String mobile) throws Exception {
        // The JSON is built by concatenation, so the number must contain no quote; the number also
        // serves as the user name, and 123456 is the password login() is later called with.
        TestServer.post("test/seed?kind=user", "{\"user_name\":\"" + mobile + "\",\"mobile\":\"" + mobile
                + "\",\"nickname\":\"李四\",\"password\":\"123456\"}");
    }

    /**
     * freshApp runs before the screen opens, so no earlier test's token carries over.
     */
    static UserActivity loginScreen() throws Exception {
        AppStart.freshApp();
        return open(UserActivity.class);
    }

    @Test
    public void passwordLoginIsCheckedThenSignsIn() throws Exception {
        UserActivity screen = loginScreen();
        type(screen, R.id.user_phone_number_edit, "13800000001");
        ((CheckBox) screen.findViewById(R.id.cb_user_agreemen)).setChecked(true);
        click(screen.findViewById(R.id.bt_user_is_login));
        // A missing password is refused on the screen, so the toast is read without waiting.
        assertEquals("请输入密码", toast());

        type(screen, R.id.user_password_login, "654321");
        click(screen.findViewById(R.id.bt_user_is_login));
        // A wrong password is rejected by the server, and the token stays empty.
        awaitToast("账号或密码错误");
        assertEquals("", token());

        type(screen, R.id.user_password_login, "123456");
        click(screen.findViewById(R.id.bt_user_is_login));
        // A successful sign-in closes the screen.
        TestServer.await(screen::isFinishing);
        assertFalse(token().isEmpty());
        assertEquals("登录成功", toast());
    }

    @Test
    public void codeLoginSendsACodeAndSignsIn() throws Exception {
        // The code sign-in link starts the phone screen, which start() then claims.
        click(loginScreen().findViewById(R.id.msg_login));
        UserPhoneOperateActivity screen = start(UserPhoneOperateActivity.class);
        type(screen, R.id.phoneEdit, "13800000002");
        click(screen.findViewById(R.id.sendCodeText));
        // The send button disables once the countdown starts, after which the server holds the
        // code.
        TestServer.await(() -> !screen.findViewById(R.id.sendCodeText).isEnabled());
        String code = smsCode("13800000002");

        // A four-character prefix of the code is refused as if no code had been given.
        type(screen, R.id.codeEdit, code.substring(0, 4));
        click(screen.findViewById(R.id.submitButton));
        assertEquals("请输入验证码", toast());
        type(screen, R.id.codeEdit, code);
        click(screen.findViewById(R.id.submitButton));
        // Even a full code still needs the agreement box ticked.
        assertEquals("请阅读并同意下方的协议", toast());

        ((CheckBox) screen.findViewById(R.id.check_agreement)).setChecked(true);
        click(screen.findViewById(R.id.submitButton));
        TestServer.await(screen::isFinishing);
        // Besides saving the token, the screen hands RESULT_OK back to its launcher.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(token().isEmpty());
    }

    @Test
    public void registerWithACodeCreatesTheAccountAndSignsIn() throws Exception {
        UserActivity loginScreen = loginScreen();
        // The title bar's right button opens the same screen class, here used for registration.
        click(loginScreen.findViewById(R.id.title_bar_basictextview_right));
        UserActivity screen = start(UserActivity.class);
        type(screen, R.id.user_phone_number_edit, "13911110001");
        click(screen.findViewById(R.id.user_login_code));
        TestServer.await(() -> !screen.findViewById(R.id.user_login_code).isEnabled());
        type(screen, R.id.user_password_login, "abc123");
        ((CheckBox) screen.findViewById(R.id.cb_user_agreemen)).setChecked(true);
        click(screen.findViewById(R.id.bt_user_is_login));
        // A password without a code is refused before any request is made.
        assertEquals("请输入验证码", toast());

        type(screen, R.id.et_user_code, smsCode("13911110001"));
        click(screen.findViewById(R.id.bt_user_is_login));
        TestServer.await(screen::isFinishing);
        assertFalse(token().isEmpty());
        // The dump lists the new number, so the account was created on the server and not only
        // signed in.
        assertTrue(TestServer.post("test/dump?kind=user", "{}").contains("13911110001"));
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        seedUser("13711110002");
        click(loginScreen().findViewById(R.id.find_password));
        UserPhoneOperateActivity screen = start(UserPhoneOperateActivity.class);
        type(screen, R.id.phoneEdit, "13711110002");
        click(screen.findViewById(R.id.sendCodeText));
        TestServer.await(() -> !screen.findViewById(R.id.sendCodeText).isEnabled());
        // Types a code that is sure to differ from the real one: if the server holds 000000,
        // 111111 is typed, otherwise 000000.
        type(screen, R.id.codeEdit, "000000".equals(smsCode("13711110002")) ? "111111" : "000000");
        type(screen, R.id.pwdEdit, "654321");
        click(screen.findViewById(R.id.submitButton));
        awaitToast("验证码错误");

        // The code is read again; the reset succeeds with it, and the sign-in below with 654321
        // proves the new password took effect.
        type(screen, R.id.codeEdit, smsCode("13711110002"));
        click(screen.findViewById(R.id.submitButton));
        TestServer.await(screen::isFinishing);
        assertEquals("修改成功", toast());
        login("13711110002", "654321");
    }

    @Test
    public void passwordIsChangedFromTheProfileAndSignsOut() throws Exception {
        seedUser("13711110003");
        AppStart.freshApp();
        login("13711110003", "123456");
        EditMaterialsActivity profile = open(EditMaterialsActivity.class);
        click(profile.findViewById(R.id.relayout_modify_phone));
        UserPhoneOperateActivity screen = start(UserPhoneOperateActivity.class);
        // The link starts a second phone screen, titled for password recovery, while the test goes
        // on using the change screen.
        click(screen.findViewById(R.id.forgotPwdText));   // a forgotten old password leads to its recovery
        assertTrue(AppStart.texts(start(UserPhoneOperateActivity.class).findViewById(R.id.titleBar)).contains("找回密码"));
        type(screen, R.id.pwdEdit, "123456");
        type(screen, R.id.newPwdEdit, "123456");
        click(screen.findViewById(R.id.submitButton));
        // A new password equal to the old one is refused on the screen.
        assertEquals("新密码不能与原密码相同", toast());
        type(screen, R.id.pwdEdit, "111111");
        type(screen, R.id.newPwdEdit, "654321");
        click(screen.findViewById(R.id.submitButton));
        // A wrong old password is refused by the server.
        awaitToast("原密码错误");

        type(screen, R.id.pwdEdit, "123456");
        click(screen.findViewById(R.id.submitButton));
        TestServer.await(screen::isFinishing);
        // A successful change signs the user out and clears the token; the login screen started
        // next is claimed before signing in with the new password.
        assertEquals("", token());
        start(UserActivity.class);
        login("13711110003", "654321");
    }

    @Test
    public void accountIsUnsubscribedAfterConfirming() throws Exception {
        seedUser("13711110004");
        AppStart.freshApp();
        login("13711110004", "123456");
        SetUpActivity settings = open(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        // The menu row is found by its label, not by a fixed position.
        int row = AppStart.texts(menu).indexOf("注销账号");
        AppStart.idle(1000);
        // The view argument is null; the click passes only the position and the id.
        menu.performItemClick(null, row, row);
        UnsubscribeActivity screen = start(UnsubscribeActivity.class);
        click(screen.findViewById(R.id.unregister_button));
        // Removal goes ahead only after the confirm button of the dialog that the unregister
        // button shows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> screen.findViewById(R.id.result_layout).isShown());
        assertEquals("账户注销成功！", ((android.widget.TextView) screen.findViewById(R.id.result_text)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", token());
        // The number is gone from the server's user dump, not just signed out locally.
        assertFalse(TestServer.post("test/dump?kind=user", "{}").contains("13711110004"));
    }

    @Test
    public void thirdPartySignInAnswersThatTheAppsAreNotInstalled() throws Exception {
        UserActivity screen = loginScreen();
        // WeChat sign-in is refused with a not-installed toast and QQ sign-in with an
        // authorization failure; neither signs in nor closes the screen.
        click(screen.findViewById(R.id.iv_quick_login_wechat));
        assertEquals("未安装微信", toast());
        click(screen.findViewById(R.id.iv_quick_login_qq));
        assertEquals("授权失败", toast());
        assertEquals("", token());
        assertFalse(screen.isFinishing());
    }

    /**
     * Signs in through a fresh login screen and fails the calling test if no token is saved, so
     * the account must already exist with that password.
     */
    public static void login(String mobile, String password) throws Exception {
        UserActivity screen = open(UserActivity.class);
        type(screen, R.id.user_phone_number_edit, mobile);
        type(screen, R.id.user_password_login, password);
        ((CheckBox) screen.findViewById(R.id.cb_user_agreemen)).setChecked(true);
        click(screen.findViewById(R.id.bt_user_is_login));
        TestServer.await(screen::isFinishing);
        assertFalse(token().isEmpty());
    }
}
