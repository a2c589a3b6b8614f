/*
 * Drives one paid order through the waybill upload screen and then the tracking screen under
 * Robolectric, checking each refusal toast before the upload succeeds. The order is placed and
 * paid through ShopTestSupport against TestServer. The upload's result is read back from the
 * server's copy of the order, and the tracking screen is then opened for the same order number.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.order;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.placeOrder;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.moudle.mall.activity.ExpressDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.UploadExpressNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Express: uploading the waybill number of an order, then its tracking. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTest {

    @Test
    public void uploadWaybillThenTrackIt() throws Exception {
        // The first argument funds the wallet. In OrderPayTest a login with 50000 that pays an
        // order priced 1000 leaves 49000, so this order of 500 can be paid from it.
        login(50000, 0);
        // The unique suffix keeps this product title apart from the titles other tests seed on the
        // same server.
        String orderNo = placeOrder("寄样检测" + ShopTestSupport.unique(), 500);
        ShopTestSupport.payWithWallet(orderNo);
        Context app = ApplicationProvider.getApplicationContext();

        // the order detail's "上传快递单号"
        UploadExpressNoActivity upload = ShopTestSupport.start(UploadExpressNoActivity.class,
                new Intent(app, UploadExpressNoActivity.class).putExtra("order_no", orderNo).putExtra("type", "upload"));
        // Waits until the loading cover is gone or the address has been filled in, so the submit
        // taps below meet a loaded screen rather than one still fetching.
        TestServer.await(() -> upload.findViewById(R.id.loading_layout).getVisibility() != android.view.View.VISIBLE
                || text(upload, R.id.receiver_address_text).startsWith("地址"));
        tap(upload.findViewById(R.id.title_bar_basictextview_right));
        assertEquals("请选择快递公司", toast());

        // the company comes back from the picker
        tap(upload.findViewById(R.id.express_company_layout));
        // The company row starts the picker. Its intent is taken off the started-activity queue
        // and answered with RESULT_OK, as the picker would answer, carrying the company id and
        // title the screen reads back.
        Intent picker = shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "SF").putExtra("title", "顺丰速运"));
        assertEquals("顺丰速运", text(upload, R.id.express_company_text));
        tap(upload.findViewById(R.id.title_bar_basictextview_right));
        assertEquals("请填写快递单号", toast());
        ((EditText) upload.findViewById(R.id.express_no_input)).setText("SF1234567");
        tap(upload.findViewById(R.id.title_bar_basictextview_right));
        // Once the screen has finished, the server's order carries the typed number under
        // express.express_eno.
        ShopTestSupport.awaitFinished(upload);
        assertEquals("提交成功", toast());
        assertEquals("SF1234567", order(orderNo).getJSONObject("express").getString("express_eno"));

        // "查看物流"
        ExpressDetailActivity track = ShopTestSupport.start(ExpressDetailActivity.class,
                new Intent(app, ExpressDetailActivity.class).putExtra("order_no", orderNo));
        // The tracking screen fills in asynchronously, so the number is awaited before the company
        // is checked.
        TestServer.await(() -> "SF1234567".equals(text(track, R.id.activity_mall_express_number)));
        assertEquals("顺丰速运", text(track, R.id.activity_mall_express_company));
    }
}
