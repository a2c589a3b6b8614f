package com.pelvalio.classified.moudle.mall;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ToastUtil;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support for the shop, order, points and wallet screens: a fresh user per test on the API
 * server replacement, stored as the app stores a login, and small helpers to reach the next screen
 * the way the app opens it.
 */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /** A number no other call gives (TestServer.unique). */
    public static long unique() {
        return TestServer.unique();
    }

    /**
     * A fresh application (AppStart.freshApp), then a new user with the given balance and points (password and pay
     * password 123456, a merchant of shop 1), signed in on the login screen.
     */
    public static long login(long money, long point) throws Exception {
        AppStart.freshApp();
        MyApplication.getRepository().preload();   // the launcher loads the category data at start
        TestServer.await(() -> !MyApplication.getRepository().getProvinces().isEmpty());
        JSONObject u = TestServer.newUser(new JSONObject().put("pay_password", "e10adc3949ba59abbe56e057f20f883e")
                .put("money", money).put("point", point).put("level", 1).put("mall_org_id", 1).put("mall_shop_id", 1)
                .put("bind_modules", new JSONArray().put(new JSONObject().put("user_type", 22).put("org_id", 1).put("shop_id", 1))));
        AppStart.login(u.getString("mobile"));
        return u.getLong("id");
    }

    /** The token of the user logged in last. */
    public static String token() {
        return ApplicationProvider.getApplicationContext().getSharedPreferences(AppConfig.appName, Context.MODE_PRIVATE).getString("token", "");
    }

    /** Stores records of a kind on the server and returns the first one stored. */
    public static JSONObject seed(String kind, String json) throws Exception {
        return new JSONObject(TestServer.post("test/seed?kind=" + kind, json)).getJSONArray("Data").getJSONObject(0);
    }

    /** Calls the server as the logged-in user. */
    public static JSONObject api(String path, JSONObject body) throws Exception {
        return new JSONObject(TestServer.post(path + (path.contains("?") ? "&" : "?") + "token=" + token(), body.toString()));
    }

    /** Places an order for one unit of a new single-size product, as the shop screens do, and returns its number. */
    public static String placeOrder(String title, long price) throws Exception {
        JSONObject product = seed("product", "{\"org_id\":1,\"title\":\"" + title + "\",\"cover_image\":\"\",\"categories\":{\"category\":\"7\","
                + "\"category_title\":\"病原检测\"},\"default_sku_id\":73,\"default_price\":" + price + ",\"default_original_price\":" + price
                + ",\"sku_count\":1,\"sku_list\":[{\"sku_id\":73,\"attr1_value\":\"\",\"attr2_value\":\"\",\"price\":" + price + ",\"original_price\":" + price + "}]}");
        return placeOrder(product.getLong("id"), 73, 137);
    }

    /** Puts one unit of a product's SKU in the cart and orders it with that order type (137 buy, 172 shop order). */
    public static String placeOrder(long productId, long skuId, int orderType) throws Exception {
        JSONArray items = api("cart/update/and/cart", new JSONObject().put("product_id", productId).put("quantity", 1).put("sku_id", skuId)
                .put("order_type", orderType).put("org_id", 1)).getJSONObject("Data").getJSONArray("items");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.length(); i++) ids.put(items.getJSONObject(i).get("id"));
        return api("order/add", new JSONObject().put("cart_ids", ids).put("order_type", orderType).put("org_id", 1))
                .getJSONObject("Data").getString("order_no");
    }

    /** Pays an order from the wallet with the pay password, as the checkout counter and keypad do. */
    public static void payWithWallet(String orderNo) throws Exception {
        String payment = api("pay/check/out", new JSONObject().put("order_no", orderNo)).getJSONObject("Data").getString("payment_no");
        api("wallet/money/pay", new JSONObject().put("walletpay_pre", new JSONObject().put("payment_no", payment))
                .put("pay_password", "e10adc3949ba59abbe56e057f20f883e"));
    }

    /** The stored order with that number. */
    public static JSONObject order(String orderNo) throws Exception {
        JSONArray orders = dump("order");
        for (int i = 0; i < orders.length(); i++) {
            if (orderNo.equals(orders.getJSONObject(i).getString("order_no"))) return orders.getJSONObject(i);
        }
        throw new AssertionError("no order " + orderNo);
    }

    public static int orderState(String orderNo) throws Exception {
        return order(orderNo).getJSONObject("state").getInt("state");
    }

    public static JSONArray dump(String kind) throws Exception {
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    /** Starts the screen the given one opened last, with the intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return start(cls, intent);
    }

    /** Waits for the list to show rows from the server. */
    public static ListAdapter awaitRows(ListView list) throws Exception {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list.getAdapter();
    }

    /** A tap through the app's double-tap guard (ToastUtil.isFastClick): the clock moves on first. */
    public static void tap(View view) {
        ToastUtil.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A list row tap through the app's double-tap guard. */
    public static void tapRow(ListView list, int position) {
        ToastUtil.isFastItemClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(row(list, position), position, position);
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirmDialog() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** Types the pay password 123456 on the wallet keypad (keys 0..5 are "1".."6"). */
    public static void typePayPassword(GridView keys) {
        for (int i = 0; i < 6; i++) {
            keys.performItemClick(null, i, i);
        }
    }

    /** Hands the result a screen finished with back to the screen that started it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits until the screen closes, and says what it last showed if it never does. */
    public static void awaitFinished(Activity screen) throws Exception {
        try {
            TestServer.await(screen::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " still open, last toast " + toast(), e);
        }
    }

    /** Waits until the view shows the text, and says what it shows if it never does. */
    public static void awaitText(Activity activity, int id, String expected) throws Exception {
        try {
            TestServer.await(() -> expected.equals(text(activity, id)));
        } catch (AssertionError e) {
            throw new AssertionError("expected [" + expected + "] but shows [" + text(activity, id) + "], last toast " + toast(), e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
