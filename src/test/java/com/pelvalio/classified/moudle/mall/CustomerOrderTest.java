/*
 * Tests customer registration and a shop order for that customer, collected by QR code, under
 * Robolectric against the test server. The first test fills UpdateCustomerActivity step by step,
 * checking each validation toast. It picks a pig size from DataDialog and a farm address from a
 * returned Location, then finds the customer in CustomerManageActivity's list. It builds a
 * checkout from cart API calls, picks the customer in MallWriteOrderActivity, pays at
 * CheckoutCounterActivity and leaves CheckoutZxingActivity once the test server marks the payment
 * paid. The second test checks that the QR page closes on back when the server does not know its
 * payment.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.api;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.mall.activity.CheckoutCounterActivity;
import com.pelvalio.classified.moudle.mall.activity.CheckoutZxingActivity;
import com.pelvalio.classified.moudle.mall.activity.CustomerManageActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.mall.activity.MallWriteOrderActivity;
import com.pelvalio.classified.moudle.mall.activity.UpdateCustomerActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Customers: registering one, and a shop order (开单) for it, collected by QR code. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderTest {

    @Test
    public void registerCustomerThenShopOrderPaidByQrCode() throws Exception {
        login(0, 0);
        Application app = ApplicationProvider.getApplicationContext();
        // Fine location is granted on the shadow application, so the form's permission check
        // passes before the address step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        CustomerManageActivity customers = ShopTestSupport.start(CustomerManageActivity.class);
        tap(customers.findViewById(R.id.actvity_mall_toolbar_right));
        UpdateCustomerActivity form = next(customers, UpdateCustomerActivity.class);
        // Submitting the empty form must fail on the customer name before any other field is
        // checked.
        tap(form.findViewById(R.id.submit_button));
        assertEquals("请填写客户名称", toast());
        String name = "幸福猪场" + ShopTestSupport.unique();
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        tap(form.findViewById(R.id.pig_size));
        // DataDialog runs as an activity started by the form. Row 1 is checked to be "500-5000头"
        // before it is tapped, and returnResult hands the choice back to the form.
        DataDialog sizes = next(form, DataDialog.class);   // 年出栏量
        ListView sizeRows = sizes.findViewById(R.id.lv_content);
        assertEquals("500-5000头", ((CategoryData) sizeRows.getAdapter().getItem(1)).getTitle());
        ShopTestSupport.tapRow(sizeRows, 1);
        returnResult(sizes, form);
        tap(form.findViewById(R.id.address));
        // Waits for the address tap to start an activity, which is answered with a Location for
        // province 8, city 87 and the farm address.
        TestServer.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Province province = new Province();
        province.setProvinceId("8");
        City city = new City();
        city.setCityId("87");
        Location farm = new Location();
        farm.setProvince(province);
        farm.setCity(city);
        farm.setAddress("余杭区猪场路1号");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location_data", farm));
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900003333");
        tap(form.findViewById(R.id.submit_button));
        // Name, size, address and phone are filled in but the code is empty, so the submit stops
        // at the code check; after a code is entered, the form finishes.
        assertEquals("请填写验证码", toast());
        ((EditText) form.findViewById(R.id.edit_code)).setText("123456");
        tap(form.findViewById(R.id.submit_button));
        ShopTestSupport.awaitFinished(form);
        assertEquals("保存成功", toast());
        returnResult(form, customers);
        ListView listed = customers.findViewById(R.id.list_view);
        awaitRows(listed);
        // the row shows the customer's name, own phone and the pig size picked
        View row = ShopTestSupport.row(listed, listed.getHeaderViewsCount());
        assertEquals(name, ((TextView) row.findViewById(2131232197)).getText().toString());
        assertEquals("13900003333", ((TextView) row.findViewById(2131232236)).getText().toString());
        assertEquals("500-5000头", ((TextView) row.findViewById(2131232238)).getText().toString());

        // the shop's order form for 开单 (order type 172), as the product screen hands it over
        JSONArray items = api("cart/update/and/cart", new JSONObject().put("product_id", 1).put("quantity", 2).put("sku_id", 11)
                .put("order_type", 172).put("org_id", 1)).getJSONObject("Data").getJSONArray("items");
        JSONObject settled = api("order/by/cart", new JSONObject().put("cart_ids", new JSONArray().put(items.getJSONObject(0).get("id")))
                .put("order_type", 172).put("org_id", 1));
        MallWriteOrderActivity write = ShopTestSupport.start(MallWriteOrderActivity.class,
                new Intent(app, MallWriteOrderActivity.class).putExtra("cart_data", ResponseParser.parseCheckoutOrder(settled)));
        tap(write.findViewById(R.id.tvw_submit));
        // Submitting before a customer is chosen must give the customer toast; layout1 then opens
        // CustomerManageActivity as a picker.
        assertEquals("请选择下单客户", toast());
        tap(write.findViewById(R.id.layout1));
        CustomerManageActivity pick = next(write, CustomerManageActivity.class);
        ListView rows = pick.findViewById(R.id.list_view);
        awaitRows(rows);
        // The last data row is the adapter count minus the footer views minus one; the new
        // customer is expected to be listed there.
        int last = rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1;
        assertEquals(name, ((TextView) ShopTestSupport.row(rows, last).findViewById(2131232197)).getText().toString());
        ShopTestSupport.tapRow(rows, last);
        // The picker's result carries an OrderInfo2 under "customer", whose location keeps the
        // farm address given at registration.
        assertEquals("余杭区猪场路1号", ((OrderInfo2) shadowOf(pick).getResultIntent().getSerializableExtra("customer")).getLocation().getAddress());
        returnResult(pick, write);
        tap(write.findViewById(R.id.tvw_submit));
        ShopTestSupport.awaitFinished(write);

        // collected by the customer scanning the Alipay code
        CheckoutCounterActivity counter = next(write, CheckoutCounterActivity.class);
        ListView payTypes = counter.findViewById(R.id.lv_pay_type);
        awaitRows(payTypes);
        // The first pay type is chosen; btn_pay finishes the counter and starts the QR screen,
        // whose tip text is then checked.
        ShopTestSupport.tapRow(payTypes, 0);
        tap(counter.findViewById(R.id.btn_pay));
        ShopTestSupport.awaitFinished(counter);
        CheckoutZxingActivity qr = next(counter, CheckoutZxingActivity.class);
        assertEquals("打开手机支付宝\n扫一扫继续付款", text(qr, R.id.activity_checkout_qr_tip));
        // A back press before payment shows a confirm dialog; the poll waits until that dialog is
        // showing with its tv_message view before reading it.
        qr.onBackPressed();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        assertEquals("未完成收款操作，确定退出吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The payment_no from the "pay" bundle is marked paid through the test server. After that,
        // a second back press finishes the QR screen and opens the order list with order_type 172.
        String paymentNo = qr.getIntent().getBundleExtra("pay").getString("payment_no");
        TestServer.post("test/pay?payment_no=" + paymentNo, "{}");
        qr.onBackPressed();
        ShopTestSupport.awaitFinished(qr);
        assertEquals(172, next(qr, MallOrderListActivity.class).getIntent().getIntExtra("order_type", 0));
    }

    @Test
    public void theQrCodePageIsLeftWhenItsPaymentStateCannotBeRead() throws Exception {
        login(0, 0);
        // The bundle carries pay_type 1, a QR string, price 12.5 and a fresh payment_no, so the
        // server has no record of this payment.
        Bundle pay = new Bundle();   // as the checkout counter sends it, for a payment the server does not know
        pay.putInt("pay_type", 1);
        pay.putString("qrcode", "https://qr.alipay.com/none");
        pay.putDouble("price", 12.5);
        pay.putString("payment_no", "P" + ShopTestSupport.unique());
        CheckoutZxingActivity qr = ShopTestSupport.start(CheckoutZxingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CheckoutZxingActivity.class).putExtra("pay", pay));
        // The test passes only if this one back press leads the screen to finish.
        qr.onBackPressed();
        ShopTestSupport.awaitFinished(qr);
    }
}
