/*
 * Robolectric test of the shop management screen and the screens it opens: sales chart, shop info,
 * settlement centre and stock records. It logs in a funded merchant of shop 1, creates one paid
 * order this week through the API and seeds an older paid order and another shop, then starts the
 * management screen and checks the week and month figures. Each further screen is opened by
 * tapping on the management screen and starting the intent it sent; paged lists are reached
 * through page(), which finds the visible list fragment.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitText;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.moudle.mall.activity.MallStockListActivity;
import com.pelvalio.classified.moudle.mall.activity.SettleAccountsCenterActivity;
import com.pelvalio.classified.moudle.mall.activity.ShopInfoActivity;
import com.pelvalio.classified.moudle.mall.activity.ShopManageActivity;
import com.pelvalio.classified.moudle.mall.activity.StockManageActivity;
import com.pelvalio.classified.list.fragment.PagedListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shop management: the week's chart, the shop info, the settlement centre and the stock with its records. */
@RunWith(RobolectricTestRunner.class)
public class ShopManageTest {

    /**
     * Returns the first PagedListFragment whose user-visible hint is set, so on tabbed screens
     * only the tab on show counts; none fails the test.
     */
    static PagedListFragment<?> page(androidx.fragment.app.FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PagedListFragment && f.getUserVisibleHint()) return (PagedListFragment<?>) f;
        }
        throw new AssertionError("no list page shown");
    }

    @Test
    public void chartInfoSettlementAndStock() throws Exception {
        // A balance of 50000 covers the wallet payment below; the user is a merchant of shop 1
        // (see login).
        login(50000, 0);
        // one paid order of the sample test (stock id 11) this week
        ShopTestSupport.payWithWallet(ShopTestSupport.placeOrder(1, 11, 137));
        // a paid order of the shop twenty days ago, and another shop
        ShopTestSupport.seed("order", "{\"order_no\":\"M" + ShopTestSupport.unique() + "\",\"org\":{\"id\":1},\"state\":{\"state\":4},"
                + "\"pay\":{\"payable_money\":1000},\"add_time\":" + (System.currentTimeMillis() / 1000 - 20 * 86400) + "}");
        // A second shop with a unique id, so shop 1's figures must come from its own orders only.
        ShopTestSupport.seed("org", "{\"id\":" + ShopTestSupport.unique() + ",\"title\":\"别家检测站\",\"shop_title\":\"别家检测站\"}");

        ShopManageActivity manage = ShopTestSupport.start(ShopManageActivity.class);
        // Waits for a non-empty, non-zero weekly count, proving this week's paid order was loaded.
        TestServer.await(() -> !text(manage, R.id.mTvCountSelect).isEmpty() && !"0".equals(text(manage, R.id.mTvCountSelect)));
        // The payment total is shown with exactly two decimals, e.g. 12.34.
        assertTrue(text(manage, R.id.mTvPaymentSelect).matches("\\d+\\.\\d{2}"));
        // the month counts the older order too
        int week = Integer.parseInt(text(manage, R.id.mTvCountSelect));
        tap(manage.findViewById(R.id.mLlMonth));
        TestServer.await(() -> Integer.parseInt(text(manage, R.id.mTvCountSelect)) > week);
        // the commission series of the same week
        tap(manage.findViewById(R.id.mLlCommission));
        assertEquals("佣金", text(manage, 2131232348));

        tap(manage.findViewById(R.id.mLlShopInfo));
        ShopInfoActivity info = next(manage, ShopInfoActivity.class);
        awaitText(info, R.id.mTvShopName, "示范检测中心");
        // Shop id 1 matches the shop the logged-in user is bound to.
        assertEquals("1", text(info, R.id.mTvShopId));

        tap(manage.findViewById(R.id.mLlSettlementCenter));
        SettleAccountsCenterActivity settle = next(manage, SettleAccountsCenterActivity.class);
        // No settlement has been made, so the settlement amount reads zero.
        awaitText(settle, R.id.mTvSettlementMoney, "¥0.00");
        awaitRows(page(settle).listView);

        tap(manage.findViewById(R.id.mLlStockManage));
        StockManageActivity stock = next(manage, StockManageActivity.class);
        ListView stocks = stock.findViewById(R.id.list_view);
        awaitRows(stocks);
        // The last row whose getSellerId is 11 wins; at stays -1 if none is found, and the
        // assertion also rejects position 0.
        int at = -1;
        for (int i = 0; i < stocks.getAdapter().getCount(); i++) {
            Object row = stocks.getAdapter().getItem(i);
            if (row instanceof OrderSummary && ((OrderSummary) row).getSellerId() == 11) at = i;
        }
        assertTrue("stock 11 listed", at > 0);
        ShopTestSupport.tapRow(stocks, at);
        MallStockListActivity records = next(stock, MallStockListActivity.class);
        awaitRows(page(records).listView);
        // The first record of stock 11 is the one made by the paid order above, with getAddress
        // "销售出库" and order status -1.
        OrderSummary sale = (OrderSummary) page(records).items.get(0);
        assertEquals("销售出库", sale.getAddress());
        assertEquals(-1, sale.getOrderStatus());
    }
}
