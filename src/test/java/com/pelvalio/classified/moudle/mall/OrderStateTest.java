/*
 * Walks orders through their states from the order list and the order detail. States are read back
 * from the server: 1 unpaid, 4 paid, 5 after delivery, 10 after receipt and 11 after cancelling.
 * Each action calls a method of the list fragment or the detail and then accepts the dialog it
 * shows. A toast is awaited before the state is checked. Further tests cover a recycled goods row,
 * leaving the list while a receipt is confirmed, and the refusals for the wrong state or the wrong
 * shop.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.confirmDialog;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.orderState;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.placeOrder;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.moudle.mall.activity.MallOrderDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.order.fragment.MallOrderListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Orders by state: the list of my orders, cancelling, delivering and confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderStateTest {

    /**
     * Returns the first MallOrderListFragment the activity's fragment manager holds. It fails the
     * test rather than returning null when none is attached.
     */
    static MallOrderListFragment allOrders(MallOrderListActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallOrderListFragment) return (MallOrderListFragment) f;
        }
        throw new AssertionError("no order list page");
    }

    /**
     * Orders are matched by getRemark, which holds the order number in these items. The returned
     * index is a position in items, not in the ListView, whose header row comes first.
     */
    static int indexOf(MallOrderListFragment page, String orderNo) {
        for (int i = 0; i < page.items.size(); i++) {
            if (orderNo.equals(((OrderInfo) page.items.get(i)).getRemark())) return i;
        }
        throw new AssertionError("order " + orderNo + " not listed");
    }

    /** The text of a view in the detail's footer (order number, amounts). */
    static String footerText(MallOrderDetailActivity detail, int id) {
        ListView list = detail.findViewById(R.id.list_view);
        // Returns "" until the adapter is set and the footer added, so an await on this text keeps
        // polling instead of throwing while the detail loads.
        if (list.getAdapter() == null || list.getFooterViewsCount() == 0) return "";
        // The footer is the last adapter position, after the header and the goods rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelDeliverAndConfirmReceipt() throws Exception {
        login(50000, 0);
        String unpaid = placeOrder("待付检测" + ShopTestSupport.unique(), 800);
        String paid = placeOrder("已付检测" + ShopTestSupport.unique(), 900);
        ShopTestSupport.payWithWallet(paid);

        // "我的订单" of the account tab
        MallOrderListActivity list = ShopTestSupport.start(MallOrderListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MallOrderListActivity.class).putExtra("order_type", 137));
        MallOrderListFragment page = allOrders(list);
        awaitRows(page.listView);
        // Each login starts a new account, so its list holds exactly the two orders placed above.
        assertEquals(2, page.items.size());
        // The list items carry the order state in getTotalCount: the unpaid order shows 1 and the
        // paid one shows 4, the same numbers orderState returns.
        assertEquals(1, ((OrderInfo) page.items.get(indexOf(page, unpaid))).getTotalCount());
        assertEquals(4, ((OrderInfo) page.items.get(indexOf(page, paid))).getTotalCount());

        // the card's cancel action asks first, then closes the unpaid order
        page.closeOrder(0, unpaid);
        confirmDialog();
        TestServer.await(() -> "取消订单成功".equals(toast()));
        assertEquals(11, orderState(unpaid));

        // the paid order is delivered from its card
        MallOrderListFragment again = allOrders(list);
        awaitRows(again.listView);
        again.completeDelivery(1, paid);
        confirmDialog();
        TestServer.await(() -> "订单已完成".equals(toast()));
        assertEquals(5, orderState(paid));

        // its detail confirms the receipt
        MallOrderListFragment third = allOrders(list);
        awaitRows(third.listView);
        // the list's header row comes first
        ShopTestSupport.tapRow(third.listView, indexOf(third, paid) + 1);
        MallOrderDetailActivity detail = next(list, MallOrderDetailActivity.class);
        TestServer.await(() -> paid.equals(footerText(detail, R.id.order_no_text)));
        // Calls the detail's action handler with the button's label, which is how the detail picks
        // the receipt action.
        detail.onItemClick("确认签收");
        confirmDialog();
        TestServer.await(() -> "已签收".equals(toast()));
        assertEquals(10, orderState(paid));
    }

    /** A goods row the detail's list hands back for an item sold at its own price keeps no struck-out price of the item before. */
    @Test
    public void aReusedGoodsRowShowsNoOtherItemsOriginalPrice() throws Exception {
        login(50000, 0);
        // 猪瘟抗体检测 at 30.00 instead of 35.00, then 非洲猪瘟核酸检测 at its own 80.00, in one order
        ShopTestSupport.api("cart/update/and/cart", new JSONObject().put("product_id", 1).put("quantity", 1).put("sku_id", 11)
                .put("order_type", 137).put("org_id", 1));
        // The product-1 SKU-11 line added to the cart just above goes into this order with a
        // second item. The goods rows of its detail therefore show one struck-out price and one
        // item at its own price.
        String order = placeOrder(2, 21, 137);
        MallOrderListActivity list = ShopTestSupport.start(MallOrderListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MallOrderListActivity.class).putExtra("order_type", 137));
        MallOrderListFragment page = allOrders(list);
        awaitRows(page.listView);
        ShopTestSupport.tapRow(page.listView, indexOf(page, order) + 1);
        MallOrderDetailActivity detail = next(list, MallOrderDetailActivity.class);
        TestServer.await(() -> order.equals(footerText(detail, R.id.order_no_text)));
        ListView goods = detail.findViewById(R.id.list_view);
        // Adapter positions count the header rows, so the first goods row sits at the header
        // count.
        int first = goods.getHeaderViewsCount();
        View row = goods.getAdapter().getView(first, null, goods);
        assertEquals("35.00", ((TextView) row.findViewById(R.id.tv_originalPrice)).getText().toString());
        // scrolled off, the row is given to the next item
        row = goods.getAdapter().getView(first + 1, row, goods);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_originalPrice)).getText().toString());
    }

    /** The list is left right after a receipt is confirmed: the answer arrives with no screen to refresh. */
    @Test
    public void theListIsLeftWhileAReceiptIsConfirmed() throws Exception {
        login(50000, 0);
        String paid = placeOrder("离开签收" + ShopTestSupport.unique(), 600);
        ShopTestSupport.payWithWallet(paid);
        // Built with an ActivityController instead of start, so the test can take the screen
        // through pause, stop and destroy itself.
        ActivityController<MallOrderListActivity> screen = Robolectric.buildActivity(MallOrderListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MallOrderListActivity.class).putExtra("order_type", 137)).setup();
        awaitRows(allOrders(screen.get()).listView);
        allOrders(screen.get()).completeDelivery(0, paid);
        confirmDialog();
        TestServer.await(() -> "订单已完成".equals(toast()));
        MallOrderListFragment page = allOrders(screen.get());
        awaitRows(page.listView);
        page.confirmReceipt(paid, 0);
        confirmDialog();
        // The screen is destroyed after the receipt is confirmed but before its answer is waited
        // for. settle then gives the answer its turn to arrive with no screen left, and the server
        // state must still reach 10.
        screen.pause().stop().destroy();
        com.pelvalio.classified.AppStart.settle();
        assertEquals(10, orderState(paid));
    }

    /** Delivering is for the order's shop once it is paid; confirming receipt is for its buyer once it is delivered. */
    @Test
    public void deliveryWaitsForPaymentAndReceiptForDelivery() throws Exception {
        login(50000, 0);
        String order = placeOrder("待发检测" + ShopTestSupport.unique(), 700);
        // a paid order of another shop
        String otherShop = ShopTestSupport.seed("order", "{\"order_no\":\"S" + ShopTestSupport.unique()
                + "\",\"org\":{\"id\":2},\"state\":{\"state\":4}}").getString("order_no");
        MallOrderListActivity list = ShopTestSupport.start(MallOrderListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MallOrderListActivity.class).putExtra("order_type", 137));
        MallOrderListFragment page = allOrders(list);
        awaitRows(page.listView);

        // The order is still unpaid, so delivering it is refused with the wrong-state toast.
        page.completeDelivery(0, order);
        confirmDialog();
        TestServer.await(() -> "当前状态不能进行此操作".equals(toast()));
        ShopTestSupport.payWithWallet(order);
        // The receipt refusal shows the same text as the delivery refusal, so waiting on the text
        // would pass at once. The wait is on a new toast instead.
        int toasts = ShadowToast.shownToastCount();
        page.confirmReceipt(order, 0);
        confirmDialog();
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("当前状态不能进行此操作", toast());
        // Confirming receipt of a paid but undelivered order leaves it at 4.
        assertEquals(4, orderState(order));

        // The seeded order belongs to org 2 and is already paid (state 4), so only the shop check
        // can refuse it.
        page.completeDelivery(0, otherShop);
        confirmDialog();
        TestServer.await(() -> "无权操作".equals(toast()));
        assertEquals(4, orderState(otherShop));
    }
}
