/*
 * Drives the wallet screens end to end under Robolectric against the test server. One test signs
 * in with a balance, sets the pay password and binds an Alipay account from the setup screen,
 * withdraws through the pay keypad, then reads the withdrawal list, its schedule and the money
 * records; the other recharges through a stubbed Alipay payment. Each step taps a view, claims the
 * screen the tap started with next(), and waits on the server with TestServer.await or awaitText
 * before asserting on the latest toast. Order matters: the withdrawal needs the password and the
 * bound account set earlier in the same test, and each verification code is read back from the
 * server only after its send button is tapped.
 */
package com.pelvalio.classified.moudle.service;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.api;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitText;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.mall.ShopTestSupport;
import com.pelvalio.classified.moudle.service.activity.KeyBoardPayActivity;
import com.pelvalio.classified.moudle.service.activity.MoneyDetailsActivity;
import com.pelvalio.classified.moudle.service.activity.WalletBindZFBActivity;
import com.pelvalio.classified.moudle.service.activity.WalletMainActivity;
import com.pelvalio.classified.moudle.service.activity.WalletPayPwModifyActivity;
import com.pelvalio.classified.moudle.service.activity.WalletRechargeActivity;
import com.pelvalio.classified.moudle.service.activity.WalletSetupActivity;
import com.pelvalio.classified.moudle.service.activity.WalletWithdrawListActivity;
import com.pelvalio.classified.moudle.service.activity.WithdrawCashActivity;
import com.pelvalio.classified.moudle.service.activity.WithdrawScheduleActivity;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet: pay password, binding Alipay, withdrawing, the records, and recharging. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The verification code the server last sent to the logged-in user's phone. */
    static String code() throws Exception {
        // Reads the phone number saved at sign-in, so the code is asked for the user that login()
        // created; an unsaved number gives an empty string.
        String mobile = MyApplication.getPreferences().getString("userMobile", "");
        // A one-slot array, because the lambda below cannot assign a local variable.
        String[] code = new String[1];
        // the countdown starts on the tap; the request itself may still be on its way
        TestServer.await(() -> {
            // A failed request and a missing Data field both leave the slot empty, which the poll
            // treats as not yet sent rather than as a test failure.
            try {
                code[0] = new JSONObject(TestServer.post("test/code?mobile=" + mobile, "{}")).optString("Data", "");
            } catch (Exception e) {
                code[0] = "";
            }
            return !code[0].isEmpty();
        });
        return code[0];
    }

    /**
     * Fills a text field of the given screen; the view must be an EditText or the cast throws.
     */
    static void set(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void payPasswordAlipayAccountAndWithdrawal() throws Exception {
        // A balance of 50000 is shown as 500.00, and withdrawing 10 yuan later leaves 49000, so
        // the server keeps money in hundredths.
        login(50000, 0);
        WalletMainActivity wallet = ShopTestSupport.start(WalletMainActivity.class);
        awaitText(wallet, R.id.deposit_tv, "500.00");

        tap(wallet.findViewById(R.id.title_bar_basictextview_right));
        WalletSetupActivity setup = next(wallet, WalletSetupActivity.class);
        awaitText(setup, R.id.alipay_status, "立即绑定>");
        tap(setup.findViewById(R.id.pay_pw_layout));
        WalletPayPwModifyActivity password = next(setup, WalletPayPwModifyActivity.class);
        tap(password.findViewById(R.id.get_code_tv));
        // The button leaves its idle label once the countdown starts, which shows the send was
        // accepted before the code is asked for.
        TestServer.await(() -> !text(password, R.id.get_code_tv).equals("获取验证码"));
        set(password, R.id.code_et, code());
        set(password, R.id.password_et, "123456");
        set(password, R.id.password_again_et, "654321");
        tap(password.findViewById(R.id.title_bar_basictextview_right));
        // A mismatch is caught on the screen: the toast is read straight after the tap, with no
        // wait.
        assertEquals("两次密码输入不一致", toast());
        set(password, R.id.password_again_et, "123456");
        tap(password.findViewById(R.id.title_bar_basictextview_right));
        ShopTestSupport.awaitFinished(password);
        assertEquals("设置成功", toast());

        tap(setup.findViewById(R.id.alipay_layout));
        WalletBindZFBActivity bind = next(setup, WalletBindZFBActivity.class);
        tap(bind.findViewById(R.id.get_code_tv));
        TestServer.await(() -> !text(bind, R.id.get_code_tv).equals("获取验证码"));
        set(bind, R.id.code_et, code());
        tap(bind.findViewById(R.id.submit_btn));
        // Submitting with a code but no name is refused on the screen.
        assertEquals("请输入姓名", toast());
        set(bind, R.id.name_et, "张三");
        set(bind, R.id.alipay_account_et, "zhangsan@example.com");
        tap(bind.findViewById(R.id.submit_btn));
        ShopTestSupport.awaitFinished(bind);
        assertEquals("绑定成功", toast());
        // The setup screen shows the bound account only once it receives the bind screen's result.
        returnResult(bind, setup);
        awaitText(setup, R.id.alipay_account, "zhangsan@example.com");

        // 10 yuan out to the bound Alipay account, confirmed with the pay password
        tap(wallet.findViewById(R.id.withdraw_layout));
        WithdrawCashActivity withdraw = next(wallet, WithdrawCashActivity.class);
        awaitText(withdraw, R.id.tv_if_select, "zhangsan@example.com");
        set(withdraw, R.id.et_withdraw_cash, "0.5");
        tap(withdraw.findViewById(R.id.btn_confirm_withdraw_cash));
        assertEquals("最少提现1元", toast());
        set(withdraw, R.id.et_withdraw_cash, "10");
        tap(withdraw.findViewById(R.id.btn_confirm_withdraw_cash));
        // The keypad is started only after an asynchronous step that follows the tap, so the test
        // polls for the started activity before claiming it.
        TestServer.await(() -> org.robolectric.Shadows.shadowOf(withdraw).peekNextStartedActivity() != null);
        KeyBoardPayActivity keypad = next(withdraw, KeyBoardPayActivity.class);
        // Enters, on the keypad's grid, the pay password set earlier in this test.
        ShopTestSupport.typePayPassword(((VirtualKeyboardView) keypad.findViewById(R.id.popupwindow)).getGridView());
        ShopTestSupport.awaitFinished(keypad);
        returnResult(keypad, withdraw);
        assertEquals("申请提现成功", toast());
        // 50000 minus 10 yuan (1000) is 49000, read from the server rather than from the screen.
        assertEquals(49000, api("wallet/info", new JSONObject()).getJSONObject("Data").getLong("money"));

        WalletWithdrawListActivity withdrawals = ShopTestSupport.start(WalletWithdrawListActivity.class);
        ListView rows = withdrawals.findViewById(R.id.list_view);
        awaitRows(rows);
        // Opens the row at position 1, whose schedule must show the 10.00 yuan withdrawn.
        ShopTestSupport.tapRow(rows, 1);
        WithdrawScheduleActivity schedule = next(withdrawals, WithdrawScheduleActivity.class);
        awaitText(schedule, R.id.tv_remaining_sum, "10.00元");

        MoneyDetailsActivity details = ShopTestSupport.start(MoneyDetailsActivity.class);
        ListView records = details.findViewById(R.id.list_view);
        awaitRows(records);
        // The record row at position 1 must be the withdrawal just made.
        assertEquals("提现", ((android.widget.TextView) ShopTestSupport.row(records, 1).findViewById(R.id.tv_record_title)).getText().toString());
    }

    @Test
    public void rechargeWithAlipay() throws Exception {
        login(0, 0);
        WalletMainActivity wallet = ShopTestSupport.start(WalletMainActivity.class);
        awaitText(wallet, R.id.deposit_tv, "0.00");
        tap(wallet.findViewById(R.id.recharge_layout));
        WalletRechargeActivity recharge = next(wallet, WalletRechargeActivity.class);
        set(recharge, R.id.amount_et, "20");
        tap(recharge.findViewById(R.id.alipay_layout));
        // Alipay answers unpaid
        tap(recharge.findViewById(R.id.submit_btn));
        // With no result set, the payment is reported as cancelled and the screen stays open, so
        // the same button can be tapped again.
        TestServer.await(() -> "支付已取消".equals(toast()));
        // Makes the next payment answer 9000, which the screen reports as paid before it finishes.
        PayTask.setNextResultForTest("9000");
        tap(recharge.findViewById(R.id.submit_btn));
        ShopTestSupport.awaitFinished(recharge);
        assertEquals("支付成功", toast());
        // Alipay's notice of the payment to the server
        TestServer.post("test/pay?order_no=" + org.robolectric.Shadows.shadowOf(recharge).getResultIntent().getStringExtra("order_no"), "{}");
        returnResult(recharge, wallet);
        awaitText(wallet, R.id.deposit_tv, "20.00");
    }
}
