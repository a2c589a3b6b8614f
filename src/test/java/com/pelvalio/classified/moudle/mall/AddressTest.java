/*
 * Tests the delivery address list and its add form under Robolectric against the test server. The
 * ShopTestSupport helpers log in, seed rows, tap views, read the last toast and hand an activity's
 * result back to the one that started it. The first test steps through the form's validation
 * toasts, fills the region from a Location returned as "location_data", saves, and picks the new
 * row for an order. The second test seeds ten addresses and checks that the add button comes back
 * after one is deleted.
 */
package com.pelvalio.classified.moudle.mall;

import static com.pelvalio.classified.moudle.mall.ShopTestSupport.awaitRows;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.login;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.next;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.returnResult;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.tap;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.text;
import static com.pelvalio.classified.moudle.mall.ShopTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.moudle.mall.activity.NewAddressActivity;
import com.pelvalio.classified.moudle.mall.activity.TakeDeliveryAddressActivity;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery addresses: adding one from the list, with the form's own checks, and picking it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void addAddressThenPickItForTheOrder() throws Exception {
        login(0, 0);
        Context app = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so "locationAddress" is in the AppConfig.appName
        // preferences before the list starts.
        app.getSharedPreferences(AppConfig.appName, Context.MODE_PRIVATE).edit().putString("locationAddress", "杭州").commit();
        // the order form opens the list to pick from ("from")
        TakeDeliveryAddressActivity list = ShopTestSupport.start(TakeDeliveryAddressActivity.class,
                new Intent(app, TakeDeliveryAddressActivity.class).putExtra("from", true));
        // The new user has no addresses, so the list shows address_null; once it is visible, the
        // server's empty answer has been handled.
        TestServer.await(() -> list.findViewById(R.id.address_null).getVisibility() == android.view.View.VISIBLE);

        tap(list.findViewById(R.id.add_address_button));
        NewAddressActivity form = next(list, NewAddressActivity.class);
        // An empty form fails on the contact name first. A 7-digit mobile then fails the phone
        // check, and the 11-digit number set afterwards passes.
        tap(form.findViewById(R.id.saveButton));
        assertEquals("请填写收货人姓名", toast());
        ((EditText) form.findViewById(R.id.contactInput)).setText("赵六");
        ((EditText) form.findViewById(R.id.mobileInput)).setText("1390000");
        tap(form.findViewById(R.id.saveButton));
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) form.findViewById(R.id.mobileInput)).setText("13900002222");

        // the region comes back from the map screen
        tap(form.findViewById(R.id.regionText));
        // The region tap starts the map screen, and its Intent is answered directly with a
        // Location holding province 8, city 87, a street address and coordinates.
        Intent map = shadowOf(form).getNextStartedActivity();
        Province province = new Province();
        province.setProvinceId("8");
        province.setProvinceName("浙江");
        City city = new City();
        city.setCityId("87");
        city.setCityName("杭州");
        Location picked = new Location();
        picked.setProvince(province);
        picked.setCity(city);
        picked.setAddress("文三路3号");
        picked.setLat(30.27);
        picked.setLng(120.15);
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("location_data", picked));
        // The region text joins the province and city names with no separator, giving "浙江杭州".
        assertEquals("浙江杭州", text(form, R.id.regionText));
        tap(form.findViewById(R.id.saveButton));
        ShopTestSupport.awaitFinished(form);
        assertEquals("保存成功", toast());

        // returnResult passes the finished form's result to the list, which then reloads;
        // awaitRows waits until rows exist.
        returnResult(form, list);
        ListView addresses = list.findViewById(R.id.list_view);
        awaitRows(addresses);
        ShopTestSupport.tapRow(addresses, 0);
        // Because "from" was set, tapping a row puts the address as a ShopInfo under
        // "mall_address" in the list's result. The contact name comes back through getShopLogo and
        // the mobile through getContact.
        ShopInfo chosen = (ShopInfo) shadowOf(list).getResultIntent().getSerializableExtra("mall_address");
        assertEquals("赵六", chosen.getShopLogo());
        assertEquals("13900002222", chosen.getContact());
        assertEquals("文三路3号", chosen.getLocation().getAddress());
    }

    @Test
    public void deletingFromTenAddressesBringsBackTheAddButton() throws Exception {
        long uid = login(0, 0);
        for (int i = 0; i < 10; i++) {   // ten is the most the list lets a user add
            // Each seeded address ends its mobile and street number with i, from 0 to 9, so all
            // ten rows differ.
            ShopTestSupport.seed("address", "{\"user_id\":" + uid + ",\"contact\":\"王五\",\"mobile\":\"1390000111" + i + "\",\"label\":\"家\","
                    + "\"areas\":{\"province\":\"8\",\"city\":\"87\",\"addr\":\"文一路" + i + "号\",\"location\":{\"lat\":30.27,\"lng\":120.15}}}");
        }
        TakeDeliveryAddressActivity list = ShopTestSupport.start(TakeDeliveryAddressActivity.class);
        ListView addresses = list.findViewById(R.id.list_view);
        awaitRows(addresses);
        // With ten rows the add button is GONE.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.add_address_button).getVisibility());
        // The long-press is sent straight to the listener for row 0; confirmDialog accepts the
        // delete prompt, and the button must be VISIBLE again once "删除成功" is shown.
        addresses.getOnItemLongClickListener().onItemLongClick(addresses, ShopTestSupport.row(addresses, 0), 0, 0);
        ShopTestSupport.confirmDialog();
        TestServer.await(() -> "删除成功".equals(toast()));
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.add_address_button).getVisibility());
    }
}
