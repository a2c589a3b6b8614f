/*
 * Robolectric tests that drive the shop's product home and product detail screens against the test
 * server and check the cart count after each add. Each test logs in a fresh user, seeds a uniquely
 * named product where needed, starts the home screen with the type extra "inspect", waits for the
 * product list, and reaches detail screens by tapping a row and starting the intent the home sent.
 * Cart counts add up within a test, so later steps expect totals that include every earlier add.
 * One test makes the server refuse the home's data to check that a tap without a loaded cart
 * leaves the screen open.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.seed;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.moudle.mall.activity.ProductDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;

/** Product home, product detail with specs, cart and stepper. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

    /**
     * Finds the adapter position of the first product with that exact name, so callers can pass it
     * to tapRow or row; entries with productId 0 never match, and a missing name fails the test
     * with an AssertionError naming it.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Product p = (Product) list.getAdapter().getItem(i);
            if (p.productId != 0 && name.equals(p.getName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /** The detail's header row (name, stepper, spec button). */
    private static View header(ProductDetailActivity detail) {
        // With a header added, ListView.getAdapter returns the header-wrapping adapter, so
        // position 0 is the live header view itself; repeated calls therefore read and tap the
        // same on-screen header.
        ListView list = detail.findViewById(R.id.list_view);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * lacks it.
     */
    private static String viewText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ProductDetailActivity openDetail(ProductHomeActivity home, ListView products, String name) throws Exception {
        int at = position(products, name);
        ShopTestSupport.tapRow(products, at);
        ProductDetailActivity detail = next(home, ProductDetailActivity.class);
        // Waits until the detail has added its one header, since header() relies on position 0
        // being that header.
        TestServer.await(() -> ((ListView) detail.findViewById(R.id.list_view)).getHeaderViewsCount() == 1);
        // Checks the right product opened before the caller taps anything on it.
        assertEquals(name, viewText(header(detail), R.id.title_text));
        return detail;
    }

    @Test
    public void productHomeAddsToCartAndDetailAddsSpecs() throws Exception {
        login(0, 0);
        // The unique suffix keeps the name distinct from products other tests seed on the same
        // server, so position() finds this one.
        String single = "检测单品" + ShopTestSupport.unique();
        // One SKU (71) at price 1000 with original 1200 and stock 50; both attribute names are
        // empty, so the product has no specs to choose.
        seed("product", "{\"org_id\":1,\"title\":\"" + single + "\",\"summary\":\"一份\",\"cover_image\":\"\","
                + "\"categories\":{\"category\":\"7\",\"category_title\":\"病原检测\"},\"default_sku_id\":71,\"default_price\":1000,"
                + "\"default_original_price\":1200,\"sku_count\":1,\"attr1_name\":\"\",\"attr2_name\":\"\",\"sku_list\":[{\"sku_id\":71,"
                + "\"attr1_value\":\"\",\"attr2_value\":\"\",\"price\":1000,\"original_price\":1200,\"stock_quantity\":50}],\"albums\":[],\"content\":[]}");

        // the inspection module opens the shop with type "inspect"
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductHomeActivity.class).putExtra("type", "inspect");
        ProductHomeActivity home = ShopTestSupport.start(ProductHomeActivity.class, intent);
        ListView products = home.findViewById(R.id.productList);
        awaitRows(products);
        View row = ShopTestSupport.row(products, position(products, single));
        // The seeded price 1000 is expected to read as ¥10…, so the screen shows prices in
        // hundredths.
        assertTrue(viewText(row, R.id.price_text).startsWith("¥10"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.original_price_text).getVisibility());

        tap(row.findViewById(R.id.add_image));
        // The fresh user's cart starts empty, so one home-screen add makes the badge 1.
        TestServer.await(() -> "1".equals(text(home, R.id.badgeCount)));

        // the stepper of the detail adds one more of the same product
        ProductDetailActivity detail = openDetail(home, products, single);
        // The detail's stepper reflects the unit already in the cart rather than starting at 0.
        assertEquals("1", viewText(header(detail), R.id.number_text));
        tap(header(detail).findViewById(R.id.add_image));
        // 1 from the home screen plus 1 from the stepper gives 2 on the detail's cart count.
        TestServer.await(() -> "2".equals(text(detail, R.id.cart_count_text)));
        assertEquals("2", viewText(header(detail), R.id.number_text));

        // the seeded test with two sample sizes is added through the spec dialog, default size picked
        ProductDetailActivity spec = openDetail(home, products, "猪瘟抗体检测");
        View specButton = header(spec).findViewById(R.id.spec_text);
        assertEquals(View.VISIBLE, specButton.getVisibility());
        tap(specButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The add button is enabled as soon as the dialog opens, so a default size is already
        // selected.
        assertTrue(dialog.findViewById(R.id.add_button).isEnabled());
        tap(dialog.findViewById(R.id.add_button));
        // A third unit, of a different product, brings the cart count to 3.
        TestServer.await(() -> "3".equals(text(spec, R.id.cart_count_text)));
        // The dialog's own quantity stays 1, the amount just added.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.count_text)).getText().toString());
    }

    @Test
    public void orgDetailTapWithoutALoadedCartKeepsTheShopOpen() throws Exception {
        login(0, 0);
        // From here the server refuses the home path, so the cart count never loads and only the
        // busy-server toast appears.
        TestServer.post("test/refuse?path=inspect/product/home", "{}");   // a busy server: the cart never loads
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductHomeActivity.class).putExtra("type", "inspect");
        ProductHomeActivity home = ShopTestSupport.start(ProductHomeActivity.class, intent);
        TestServer.await(() -> "服务器繁忙，请重试".equals(ShopTestSupport.toast()));
        tap(home.findViewById(R.id.orgLayout));
        // The shop header tap must not close the home screen when no cart data has arrived.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aProductSizedOnlyByItsSecondSpecIsAddedThroughTheSpecDialog() throws Exception {
        login(0, 0);
        String name = "仅第二规格" + ShopTestSupport.unique();
        // Two SKUs that differ only in the second attribute (81 at 800, 82 at 1500); the first
        // attribute name is empty.
        seed("product", "{\"org_id\":1,\"title\":\"" + name + "\",\"summary\":\"每瓶\",\"cover_image\":\"\","
                + "\"categories\":{\"category\":\"1\",\"category_title\":\"抗体检测\"},\"default_sku_id\":81,\"default_price\":800,"
                + "\"default_original_price\":900,\"sku_count\":2,\"attr1_name\":\"\",\"attr2_name\":\"包装\",\"sku_list\":["
                + "{\"sku_id\":81,\"attr1_value\":\"\",\"attr2_value\":\"小瓶\",\"price\":800,\"original_price\":900,\"stock_quantity\":50},"
                + "{\"sku_id\":82,\"attr1_value\":\"\",\"attr2_value\":\"大瓶\",\"price\":1500,\"original_price\":1600,\"stock_quantity\":50}],"
                + "\"albums\":[],\"content\":[]}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductHomeActivity.class).putExtra("type", "inspect");
        ProductHomeActivity home = ShopTestSupport.start(ProductHomeActivity.class, intent);
        ListView products = home.findViewById(R.id.productList);
        awaitRows(products);
        ProductDetailActivity detail = openDetail(home, products, name);
        tap(header(detail).findViewById(R.id.spec_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Even with only the second spec set, a default SKU is selected and adding is allowed.
        assertTrue(dialog.findViewById(R.id.add_button).isEnabled());
        tap(dialog.findViewById(R.id.add_button));
        // The fresh cart holds exactly this one unit.
        TestServer.await(() -> "1".equals(text(detail, R.id.cart_count_text)));
    }
}
