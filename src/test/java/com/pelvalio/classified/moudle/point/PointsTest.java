/*
 * Robolectric tests of the points screens against the test server: daily sign-in on the points
 * home, the points mall, exchanging a product and the exchange and points records. The main test
 * logs in a user with 200 points, seeds a point product under a unique title, signs in, finds the
 * product in the mall list, opens its detail from the intent the mall sent, exchanges it and
 * checks the new balance both on screen and through the wallet API. Two further tests make the
 * server refuse one path and check that the sign-in and exchange buttons still behave when that
 * data never arrives.
 */
package com.pelvalio.classified.moudle.point;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.confirmDialog;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.seed;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.start;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.moudle.mall.ShopTestSupport;
import com.pelvalio.classified.moudle.point.activity.PointDetailsActivity;
import com.pelvalio.classified.moudle.point.activity.PointExchangeActivity;
import com.pelvalio.classified.moudle.point.activity.PointExchangeSuccessActivity;
import com.pelvalio.classified.moudle.point.activity.PointMainActivity;
import com.pelvalio.classified.moudle.point.activity.PointMallActivity;
import com.pelvalio.classified.moudle.point.activity.PointProductDetailActivity;
import com.pelvalio.classified.post.model.PostDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points: the daily sign-in, the points mall, exchanging a product and the points records. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void signInThenExchangeAProduct() throws Exception {
        // Starts with 200 points, so every later balance is worked out from this number.
        login(0, 200);
        String title = "养殖手册" + ShopTestSupport.unique();
        // An 80-point product; the unique title lets the loop below find this one among the mall's
        // products.
        seed("point_product", "{\"title\":\"" + title + "\",\"summary\":\"一本\",\"cover_image\":\"\",\"point\":80,"
                + "\"categories\":{\"category\":\"0\"},\"albums\":[],\"content\":[]}");

        PointMainActivity main = start(PointMainActivity.class);
        ShopTestSupport.awaitText(main, R.id.tv_point_count, "200");
        tap(main.findViewById(R.id.ll_point_sign_in_button));
        // Sign-in adds 5 points: 200 becomes 205.
        ShopTestSupport.awaitText(main, R.id.tv_point_count, "205");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_point_signed_in).getVisibility());

        PointMallActivity mall = start(PointMallActivity.class);
        ListView goods = mall.findViewById(R.id.lv_pack_task);
        awaitRows(goods);
        int at = -1;
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            // The list items are PostDetail objects whose getSalary value is compared with the
            // title; at stays -1 if the title is missing.
            if (title.equals(((PostDetail) goods.getAdapter().getItem(i)).getSalary())) at = i;
        }
        ShopTestSupport.tapRow(goods, at);
        PointProductDetailActivity detail = next(mall, PointProductDetailActivity.class);
        ListView body = detail.findViewById(R.id.lv_pack_task);
        // Waits for the header to be added and to show the seeded title, so the exchange applies
        // to this product.
        TestServer.await(() -> body.getHeaderViewsCount() > 0 && title.equals(
                ((TextView) body.getAdapter().getView(0, null, body).findViewById(R.id.tv_good_description)).getText().toString()));
        tap(detail.findViewById(R.id.btn_exchange_pay));
        // The exchange asks for confirmation in a dialog before it calls the server.
        confirmDialog();
        TestServer.await(() -> "兑换成功".equals(toast()));
        PointExchangeSuccessActivity success = next(detail, PointExchangeSuccessActivity.class);
        TestServer.await(() -> title.equals(text(success, R.id.productNameTextView)));
        // The success screen shows the cost as a negative change.
        assertEquals("-80", text(success, R.id.pointsTextView));
        JSONObject wallet = ShopTestSupport.api("wallet/info", new JSONObject()).getJSONObject("Data");
        // 200 + 5 from the sign-in − 80 for the exchange = 125, read from the server rather than
        // the screen.
        assertEquals(125, wallet.getInt("point"));

        // the mall's exchange records and the points records of the points home
        PointExchangeActivity exchanges = start(PointExchangeActivity.class);
        awaitRows(exchanges.findViewById(R.id.listView));
        PointDetailsActivity records = start(PointDetailsActivity.class);
        ListView log = records.findViewById(R.id.listView);
        awaitRows(log);
        // Only header and footer rows are subtracted, leaving two records: the sign-in and the
        // exchange.
        assertEquals(2, log.getAdapter().getCount() - log.getHeaderViewsCount() - log.getFooterViewsCount());
    }

    @Test
    public void exchangeTapBeforeTheProductLoadedKeepsTheDetailOpen() throws Exception {
        login(0, 200);
        // The server now refuses the product detail path, so the detail never fills in.
        TestServer.post("test/refuse?path=point/product/detail", "{}");   // a busy server: the product never loads
        PointProductDetailActivity detail = start(PointProductDetailActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                PointProductDetailActivity.class).putExtra("detail_id", "1"));   // as the points mall opens it
        TestServer.await(() -> "服务器繁忙，请重试".equals(toast()));
        tap(detail.findViewById(R.id.btn_exchange_pay));
        // Tapping exchange with no product loaded must neither leave nor close the screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void signInWorksWhenThePointsHomeFailedToLoad() throws Exception {
        login(0, 0);
        // Refusing the task list leaves the sign-in strip unfilled, yet the button must still sign
        // in.
        TestServer.post("test/refuse?path=point/task/list", "{}");   // a busy server: the sign-in strip never loads
        PointMainActivity main = start(PointMainActivity.class);
        TestServer.await(() -> "服务器繁忙，请重试".equals(toast()));
        tap(main.findViewById(R.id.ll_point_sign_in_button));
        // The signed-in state appears even though the home's first load failed.
        TestServer.await(() -> main.findViewById(R.id.ll_point_signed_in).getVisibility() == View.VISIBLE);
    }
}
