/*
 * Applies for a refund on a paid order, opens its refund history and revokes the refund. Both
 * screens receive the order as ApplyRefundActivity and RefundHistoryListActivity get it from the
 * order detail: parsed by ResponseParser from the server's detail answer and passed as the
 * "mall_refund" extra. The apply screen refuses a submit without a reason and then without a note
 * before it accepts. The order's state moves from 4 to 8 on applying and back to 4 on revoking.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.api;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.confirmDialog;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.orderState;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.placeOrder;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.mall.activity.ApplyRefundActivity;
import com.pelvalio.classified.moudle.mall.activity.RefundHistoryListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Refunds: applying for one with its reason and note, its history, and revoking it. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /** The order as the order detail holds it (parsed from the detail answer) and hands to the refund screens. */
    static OrderInfo detail(String orderNo) throws Exception {
        // hasProducts 1 asks for the order's goods in the answer. The parsed OrderInfo is what
        // both refund screens read through the "mall_refund" extra.
        JSONObject answer = api("order/detail", new JSONObject().put("order_no", orderNo).put("hasProducts", 1));
        return ResponseParser.parseOrder(answer.getJSONObject("Data"));
    }

    @Test
    public void applyForRefundSeeHistoryAndRevoke() throws Exception {
        login(50000, 0);
        String orderNo = placeOrder("退款检测" + ShopTestSupport.unique(), 600);
        ShopTestSupport.payWithWallet(orderNo);
        android.content.Context app = ApplicationProvider.getApplicationContext();

        ApplyRefundActivity apply = ShopTestSupport.start(ApplyRefundActivity.class,
                new Intent(app, ApplyRefundActivity.class).putExtra("mall_refund", detail(orderNo)));
        tap(apply.findViewById(R.id.submit));
        assertEquals("请选择退款原因", toast());
        // Tapping the reason row shows a dialog, and its list's first row is clicked as the user
        // would pick it. The reason then shows in the desc view.
        tap(apply.findViewById(R.id.reason));
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView reasonList = reasons.findViewById(R.id.mListView);
        reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
        assertEquals("质量问题", text(apply, R.id.desc));
        tap(apply.findViewById(R.id.submit));
        assertEquals("请填写退款说明", toast());
        ((EditText) apply.findViewById(R.id.content)).setText("样品包装破损");
        tap(apply.findViewById(R.id.submit));
        ShopTestSupport.awaitFinished(apply);
        assertEquals("申请成功", toast());
        // Applying for a refund moves the paid order from 4 to 8.
        assertEquals(8, orderState(orderNo));

        // the order detail opens the history of the refund with the order
        RefundHistoryListActivity history = ShopTestSupport.start(RefundHistoryListActivity.class,
                new Intent(app, RefundHistoryListActivity.class).putExtra("mall_refund", detail(orderNo)));
        ListView logs = history.findViewById(R.id.lvListActivity_listView);
        awaitRows(logs);
        // The history's title-bar action revokes the refund once the dialog is accepted, and the
        // screen finishes after the server answers.
        tap(history.findViewById(R.id.title_bar_basictextview_right));
        confirmDialog();
        ShopTestSupport.awaitFinished(history);
        assertEquals("已撤销", toast());
        // Revoking returns the order to the paid state 4 it had before the application.
        assertEquals(4, orderState(orderNo));
    }
}
