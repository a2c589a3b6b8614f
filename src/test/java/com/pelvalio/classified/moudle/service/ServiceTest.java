/*
 * Robolectric tests of the service screens against the test server: choosing and buying a
 * publishing package, paying from the wallet through the pay-password keypad, then listing the
 * user's packages and coupons. The main test logs in a user with a balance of 5000 and a seeded
 * coupon, walks the package list, pay screen and keypad by starting each intent the previous
 * screen sent, and checks the balance through the wallet API. The keypad's result is handed back
 * to the pay screen by returnResult. A second test logs into an account the server already holds
 * and expects the pay screen to report too little money.
 */
package com.pelvalio.classified.moudle.service;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.category.list.CategoryListFragment;
import com.pelvalio.classified.moudle.mall.ShopTestSupport;
import com.pelvalio.classified.moudle.service.activity.CouponListActivity;
import com.pelvalio.classified.moudle.service.activity.KeyBoardPayActivity;
import com.pelvalio.classified.moudle.service.activity.MyServiceActivity;
import com.pelvalio.classified.moudle.service.activity.PayToOrderActivity;
import com.pelvalio.classified.moudle.service.activity.ServiceListActivity;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Services: buying a publishing package with the wallet, my packages, and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void buyPackageWithWalletThenMyServicesAndCoupons() throws Exception {
        // A balance of 5000 in hundredths, enough for the 10.00 package.
        long uid = login(5000, 0);
        // A coupon owned by the new user, so the coupon list at the end has a row to show.
        ShopTestSupport.seed("coupon", "{\"user_id\":" + uid + ",\"coupon_type\":20,\"title\":\"满减券\",\"mobile\":\"\",\"cover_image\":\"\","
                + "\"end_time\":1799907779,\"discount_value\":300,\"coupon_money\":300,\"state\":1}");
        android.content.Context app = ApplicationProvider.getApplicationContext();

        // "购买发布次数", as the points dialog opens it
        ServiceListActivity services = ShopTestSupport.start(ServiceListActivity.class,
                new Intent(app, ServiceListActivity.class).putExtra("subcate", 14));
        tap(services.findViewById(R.id.btn_buy_goods));
        // Buying before any package is chosen only shows a prompt.
        assertEquals("请先选择服务", toast());
        ListView packs = services.findViewById(R.id.lv_goods_list);
        awaitRows(packs);
        // Selects the first package straight through the list, without the double-tap guard of
        // tapRow.
        packs.performItemClick(ShopTestSupport.row(packs, 0), 0, 0);
        // The first package costs 10.00.
        assertEquals("10.00", text(services, R.id.tv_pay_present_price));
        tap(services.findViewById(R.id.btn_buy_goods));
        // The order is placed on the server first, so this waits until the next screen has been
        // started; peeking leaves the intent for next() to take.
        TestServer.await(() -> shadowOf(services).peekNextStartedActivity() != null);

        PayToOrderActivity pay = next(services, PayToOrderActivity.class);
        assertEquals("发布次数", text(pay, R.id.vas_pay_title_text));
        // The wallet is picked before commit so that the commit opens the keypad.
        tap(pay.findViewById(R.id.ll_orderpay_wallet));
        tap(pay.findViewById(R.id.btn_pay_commit));
        TestServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        KeyBoardPayActivity keypad = next(pay, KeyBoardPayActivity.class);
        ShopTestSupport.typePayPassword(((VirtualKeyboardView) keypad.findViewById(R.id.popupwindow)).getGridView());
        // The keypad closes once the six digits are paid with; a failure reports the last toast.
        ShopTestSupport.awaitFinished(keypad);
        // Gives the pay screen the keypad's result, as the framework would when the keypad closes.
        returnResult(keypad, pay);
        // 5000 − 1000 for the 10.00 package = 4000.
        assertEquals(Integer.valueOf(4000), Integer.valueOf((int) ShopTestSupport.api("wallet/info", new JSONObject())
                .getJSONObject("Data").getLong("money")));

        // the packages in use, from 我的发布
        MyServiceActivity mine = ShopTestSupport.start(MyServiceActivity.class,
                new Intent(app, MyServiceActivity.class).putExtra("category", "51"));
        // The last visible CategoryListFragment is kept; if none is found, awaitRows below fails
        // with a NullPointerException.
        CategoryListFragment working = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryListFragment && f.getUserVisibleHint()) working = (CategoryListFragment) f;
        }
        awaitRows(working.listView);

        // my coupons
        CouponListActivity coupons = ShopTestSupport.start(CouponListActivity.class);
        // The list must show at least the coupon seeded above.
        awaitRows(coupons.findViewById(R.id.lvListActivity_listView));
    }

    @Test
    public void aSeededAccountHasNoBalanceToPayWith() throws Exception {
        AppStart.freshApp();
        // An account the server already holds is used instead of login(), so no funded user is
        // made.
        AppStart.login("13800000001");
        ServiceListActivity services = ShopTestSupport.start(ServiceListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ServiceListActivity.class).putExtra("subcate", 14));
        ListView packs = services.findViewById(R.id.lv_goods_list);
        awaitRows(packs);
        packs.performItemClick(ShopTestSupport.row(packs, 0), 0, 0);
        tap(services.findViewById(R.id.btn_buy_goods));
        TestServer.await(() -> shadowOf(services).peekNextStartedActivity() != null);
        PayToOrderActivity pay = next(services, PayToOrderActivity.class);
        // The pay screen shows the low-balance message in place of the amount.
        assertEquals("金额不足，请立即充值", text(pay, R.id.tv_amount_text));
    }
}
