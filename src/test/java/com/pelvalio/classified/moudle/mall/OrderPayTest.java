/*
 * Places inspection orders through the app's own screens and pays them at the checkout counter.
 * settleOne seeds a one-SKU product, adds it to the cart from the product home and settles it into
 * the order form, which every test here starts from. The tests then cover four cases: a form with
 * a default address paid by each way of payment, a form with no address, and a coupon that lowers
 * the total and is used up. Results are read both from the screens and from the server's copy of
 * the order and wallet.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.dump;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.seed;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.moudle.mall.activity.CheckoutCounterActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.mall.activity.MallWriteOrderActivity;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;
import com.pelvalio.classified.moudle.service.activity.CouponListActivity;
import com.pelvalio.classified.moudle.service.activity.KeyBoardPayActivity;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Writing an order with its address, settling it and paying it at the checkout counter. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /** Puts one unit of a new single-size product in the cart and settles it into the order form. */
    static MallWriteOrderActivity settleOne(String title, long price) throws Exception {
        // Prices are in hundredths: a price of 1000 shows as "10.00". The product has one SKU and
        // empty attribute names, so adding it needs no size choice.
        seed("product", "{\"org_id\":1,\"title\":\"" + title + "\",\"summary\":\"\",\"cover_image\":\"\","
                + "\"categories\":{\"category\":\"7\",\"category_title\":\"病原检测\"},\"default_sku_id\":72,\"default_price\":" + price
                + ",\"default_original_price\":" + price + ",\"sku_count\":1,\"attr1_name\":\"\",\"attr2_name\":\"\",\"sku_list\":[{\"sku_id\":72,"
                + "\"attr1_value\":\"\",\"attr2_value\":\"\",\"price\":" + price + ",\"original_price\":" + price + "}],\"albums\":[],\"content\":[]}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductHomeActivity.class).putExtra("type", "inspect");
        ProductHomeActivity home = ShopTestSupport.start(ProductHomeActivity.class, intent);
        ListView products = home.findViewById(R.id.productList);
        awaitRows(products);
        // Every row whose name matches is tapped. The title is unique, so exactly one add should
        // happen, and the badge check below depends on that.
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            if (title.equals(((Product) products.getAdapter().getItem(i)).getName())) {
                tap(ShopTestSupport.row(products, i).findViewById(R.id.add_image));
            }
        }
        // The badge reaching "1" shows the add went through before checkout is tapped. Without
        // this wait the form could open on an empty cart.
        TestServer.await(() -> "1".equals(text(home, R.id.badgeCount)));
        tap(home.findViewById(R.id.checkoutButton));
        // Checkout starts the order form only after an asynchronous step, so the test polls until
        // an activity is queued.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, MallWriteOrderActivity.class);
    }

    @Test
    public void writeOrderSettleAndPayWithWallet() throws Exception {
        long uid = login(50000, 0);
        // is_default 1 makes this the address the form prefills. Without it the form shows the
        // "add an address first" state tested below.
        seed("address", "{\"user_id\":" + uid + ",\"contact\":\"王五\",\"mobile\":\"13900001111\",\"label\":\"家\",\"is_default\":1,"
                + "\"areas\":{\"province\":\"8\",\"city\":\"87\",\"addr\":\"文一路2号\",\"location\":{\"lat\":30.27,\"lng\":120.15}}}");
        MallWriteOrderActivity write = settleOne("送检单" + ShopTestSupport.unique(), 1000);
        assertEquals("王五", text(write, R.id.tvw_name));
        assertEquals("文一路2号", text(write, R.id.tvw_address));

        tap(write.findViewById(R.id.tvw_submit));
        ShopTestSupport.awaitFinished(write);
        // The order exists once the form has finished, and the counter receives its number in the
        // "number" extra.
        CheckoutCounterActivity counter = next(write, CheckoutCounterActivity.class);
        String orderNo = counter.getIntent().getStringExtra("number");
        ListView payTypes = counter.findViewById(R.id.lv_pay_type);
        awaitRows(payTypes);
        // 1000 hundredths of the product price shows as "10.00".
        assertEquals("10.00", text(counter, R.id.tv_pay_amount_text));

        // paying before a way of payment is picked is refused
        tap(counter.findViewById(R.id.btn_pay));
        assertEquals("请选择支付方式", toast());

        // Alipay answers unpaid, and the order stays unpaid
        ShopTestSupport.tapRow(payTypes, 0);
        tap(counter.findViewById(R.id.btn_pay));
        TestServer.await(() -> "支付已取消".equals(toast()));
        // State 1 is the unpaid state; after the wallet payment below the same order reads 4.
        assertEquals(1, ShopTestSupport.orderState(orderNo));

        // WeChat pay goes to the WeChat SDK, which finds no WeChat here, and the order stays unpaid
        ShopTestSupport.tapRow(payTypes, 1);
        tap(counter.findViewById(R.id.btn_pay));
        // The only sign of the WeChat attempt is the SDK's log line, so the test waits for the
        // "sendReq failed" entry under that tag.
        TestServer.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertEquals(1, ShopTestSupport.orderState(orderNo));

        // the wallet pays with the pay password
        ShopTestSupport.tapRow(payTypes, 2);
        tap(counter.findViewById(R.id.btn_pay));
        TestServer.await(() -> shadowOf(counter).peekNextStartedActivity() != null);
        KeyBoardPayActivity keypad = next(counter, KeyBoardPayActivity.class);
        ShopTestSupport.typePayPassword(((VirtualKeyboardView) keypad.findViewById(R.id.popupwindow)).getGridView());
        ShopTestSupport.awaitFinished(keypad);
        // Hands the keypad's result to the counter as if it had come back from the keypad, which
        // is what makes the counter report the payment.
        returnResult(keypad, counter);
        assertEquals("支付成功", toast());
        next(counter, MallOrderListActivity.class);
        assertEquals(4, ShopTestSupport.orderState(orderNo));
        // 50000 funded at login minus the 1000 paid leaves 49000.
        assertEquals(49000, new JSONObject(TestServer.post("wallet/info?token=" + ShopTestSupport.token(), "{}"))
                .getJSONObject("Data").getLong("money"));
    }

    @Test
    public void anOrderWithoutAnAddressAsksForOne() throws Exception {
        // This user has no address seeded, so the form opens in its empty-address state.
        login(0, 0);
        MallWriteOrderActivity write = settleOne("无地址送检" + ShopTestSupport.unique(), 1000);
        assertEquals("请先添加收货地址", text(write, R.id.tvw_empty));
        tap(write.findViewById(R.id.tvw_submit));
        assertEquals("请先添加收货地址", toast());
        // The refused submit leaves the form open rather than finishing it.
        assertFalse(write.isFinishing());
    }

    @Test
    public void aChosenCouponLowersWhatIsPaid() throws Exception {
        long uid = login(0, 0);
        seed("address", "{\"user_id\":" + uid + ",\"contact\":\"王五\",\"mobile\":\"13900001111\",\"label\":\"家\",\"is_default\":1,"
                + "\"areas\":{\"province\":\"8\",\"city\":\"87\",\"addr\":\"文一路2号\",\"location\":{\"lat\":30.27,\"lng\":120.15}}}");
        // A coupon worth 500 against a price of 1200 should leave 700, shown as "7.00" on both the
        // form and the counter.
        seed("coupon", "{\"user_id\":" + uid + ",\"coupon_type\":31,\"title\":\"满减券\",\"mobile\":\"\",\"cover_image\":\"\","
                + "\"end_time\":1799907779,\"discount_value\":500,\"state\":1}");
        MallWriteOrderActivity write = settleOne("用券送检" + ShopTestSupport.unique(), 1200);
        ListView products = write.findViewById(R.id.list_view);
        // The coupon entry is in the last adapter row of the form's list, after the goods rows, so
        // that row's view is built and its layout_car tapped.
        tap(products.getAdapter().getView(products.getAdapter().getCount() - 1, null, products).findViewById(R.id.layout_car));
        CouponListActivity coupons = next(write, CouponListActivity.class);
        ListView rows = coupons.findViewById(R.id.lvListActivity_listView);
        awaitRows(rows);
        ShopTestSupport.tapRow(rows, 1);
        // Passes the coupon list's chosen result back to the form, which recomputes its total from
        // it.
        returnResult(coupons, write);
        assertEquals("7.00", text(write, R.id.tvw_total_amount));

        tap(write.findViewById(R.id.tvw_submit));
        ShopTestSupport.awaitFinished(write);
        CheckoutCounterActivity counter = next(write, CheckoutCounterActivity.class);
        awaitRows(counter.findViewById(R.id.lv_pay_type));
        assertEquals("7.00", text(counter, R.id.tv_pay_amount_text));

        // the coupon is spent: the next order offers none
        ListView again = settleOne("用券送检" + ShopTestSupport.unique(), 1200).findViewById(R.id.list_view);
        TestServer.await(() -> "暂无优惠券可用".equals(((TextView) again.getAdapter().getView(again.getAdapter().getCount() - 1, null, again)
                .findViewById(R.id.tvw_empty_coupon)).getText().toString()));
    }
}
