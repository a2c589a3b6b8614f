/*
 * Buys a publish-count service package through the older pay screens and pays it from the wallet
 * with the pay password, then opens the company VIP offer and checks its pay screen. The user goes
 * from the service list to the order screen to the keypad, each next screen taken from the one
 * that launched it once the server has answered. The balance read back from the server afterwards
 * shows the payment was taken.
 */
package com.pelvalio.classified.ui.activity.wallet;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.api;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.moudle.mall.ShopTestSupport;
import com.pelvalio.classified.ui.activity.vip.CompanyVipActivity;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older (ui) pay screen: a service package paid from the wallet with the pay password, and the company VIP offer. */
@RunWith(RobolectricTestRunner.class)
public class UiPayTest {

    @Test
    public void servicePaidWithWalletPasswordAndVipOffer() throws Exception {
        // Signs in with 5000 in the wallet, counted in cents: the pay screen shows it as ¥50.00
        // and the ¥10.00 package leaves 4000.
        login(5000, 0);
        Context app = ApplicationProvider.getApplicationContext();

        // 购买发布次数, as the recruiter home opens it
        ServiceListActivity services = ShopTestSupport.start(ServiceListActivity.class,
                new Intent(app, ServiceListActivity.class).putExtra("subcate", 14));
        ListView packs = services.findViewById(R.id.listView);
        awaitRows(packs);
        // Row 1 is the second package; choosing it sets the price shown at the bottom.
        packs.performItemClick(ShopTestSupport.row(packs, 1), 1, 1);
        assertEquals("¥10.00", text(services, R.id.tv_price));
        tap(services.findViewById(R.id.tv_pay));
        // The pay screen opens only after the server answers, so the test waits for a started
        // activity before taking it.
        TestServer.await(() -> shadowOf(services).peekNextStartedActivity() != null);

        PayOrderActivity pay = next(services, PayOrderActivity.class);
        // Here tv_insufficient shows the wallet balance, as 5000 covers the price; for the VIP
        // offer below it shows the top-up prompt instead.
        assertEquals("¥50.00", text(pay, R.id.tv_insufficient));
        tap(pay.findViewById(R.id.wallet_pay));
        tap(pay.findViewById(R.id.bt_commit));
        TestServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        KeyBoardPayActivity keypad = next(pay, KeyBoardPayActivity.class);
        // Types the pay password on the keypad's grid, then waits for the keypad to close itself
        // once paid.
        ShopTestSupport.typePayPassword(((VirtualKeyboardView) keypad.findViewById(R.id.virtualKeyboardView)).getGridView());
        ShopTestSupport.awaitFinished(keypad);
        // Passes the keypad's result back to the pay screen, which Robolectric does not do by
        // itself.
        returnResult(keypad, pay);
        // 5000 less the 1000 of the ¥10.00 package leaves 4000.
        assertEquals(4000, api("wallet/info", new JSONObject()).getJSONObject("Data").getLong("money"));

        // the company VIP offer, from the recruiter home of a verified company
        CompanyVipActivity vip = ShopTestSupport.start(CompanyVipActivity.class,
                new Intent(app, CompanyVipActivity.class).putExtra("com_name", "示范猪场").putExtra("isVip", false));
        ListView offers = vip.findViewById(R.id.listView);
        awaitRows(offers);
        // The first offer is chosen and the save button inside the bottom bar submits it.
        offers.performItemClick(ShopTestSupport.row(offers, 0), 0, 0);
        tap(vip.findViewById(R.id.bottomClickButton).findViewById(R.id.publish_save));
        TestServer.await(() -> shadowOf(vip).peekNextStartedActivity() != null);
        PayOrderActivity vipPay = next(vip, PayOrderActivity.class);
        // The 4000 left does not cover the offer, so its pay screen asks for a top-up.
        assertEquals("金额不足，请立即充值", text(vipPay, R.id.tv_insufficient));
    }
}
