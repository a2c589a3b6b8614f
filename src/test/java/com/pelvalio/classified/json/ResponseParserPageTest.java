/*
 * Checks that ResponseParser.parseInfoList turns one page of the test server's paged answer into
 * one ItemDetail per row, and that an empty page or a failed answer gives an empty list. The test
 * seeds three rows into its own collection and fetches them back as a page through test/dump. It
 * then reads the resulting items field by field. Last, it checks that getRowsArray throws on an
 * answer that has no rows.
 */
package com.pelvalio.classified.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.bean.ItemDetail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The list screens' page parser on a page of rows as the API server replacement pages them (Rows, Total). */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserPageTest {
    /** A collection of this test's own, so that no other screen's list shows its rows. */
    private static final String KIND = "parser_page_rows";

    // parseInfoList's branches no job test's list takes: top rows, advert rows, workyears "0", a failed answer
    @Test
    public void aPageOfRowsGivesOneItemPerRowAndAFailedAnswerNone() throws Exception {
        // The server must be up before anything is seeded or dumped. The stored loginId of 2 is
        // where the parser takes the user side of each item's chat box from.
        TestServer.start();
        MyApplication.getPreferences().edit().putInt("loginId", 2).commit();
        // Three rows: a top row with the full recruit block, an advert row, and a bare recruit
        // row. Their add_time values are 3, 2 and 1, and the assertions below expect them back in
        // that order.
        TestServer.post("test/seed?kind=" + KIND, "["
                + "{\"title\":\"招饲养员\",\"state\":0,\"add_time\":3,\"biztype\":\"recruit\",\"price\":3000,\"sort\":{\"top_sort\":5},"
                + "\"areas\":{\"city_name\":\"杭州\",\"addr\":\"西湖区\",\"location\":{\"lat\":30.2,\"lng\":120.1}},"
                + "\"categories\":{\"category_title\":\"养殖\",\"subcate\":\"101\",\"subcate_title\":\"饲养员\"},"
                + "\"user\":{\"id\":1,\"nickname\":\"张三\",\"avatar\":\"\"},"
                + "\"recruit\":{\"num\":2,\"salary\":{\"title\":\"5000-8000\"},\"xueli\":{\"value\":\"2\",\"title\":\"高中\"},"
                + "\"workyears\":{\"value\":\"0\",\"title\":\"1年以下\"}}},"
                + "{\"title\":\"广告\",\"state\":0,\"add_time\":2,\"is_ad\":true,"
                + "\"ad_data\":{\"id\":\"30\",\"title\":\"饲料促销\",\"img_url\":\"a.png\",\"link_url\":\"http://h/ad\"}},"
                + "{\"title\":\"招司机\",\"state\":0,\"add_time\":1,\"biztype\":\"recruit\"}]");

        // Page 1 with pageSize 20 holds all three seeded rows, so Total is 3 and no second fetch
        // is needed.
        JSONObject page = new JSONObject(TestServer.post("test/dump?kind=" + KIND, "{\"page\":1,\"pageSize\":20}"));
        assertEquals(3, page.getInt("Total"));
        // The list type passed here comes back unchanged from getListType on each item.
        List<ItemDetail> items = ResponseParser.parseInfoList(page, "recruit");
        assertEquals(3, items.size());

        // On this item, getSellerName carries the row's own title, while getTitle carries
        // categories.subcate_title. The field names do not match what they hold.
        ItemDetail top = items.get(0);
        assertEquals("招饲养员", top.getSellerName());
        assertTrue(top.isTop());
        assertEquals(3000, top.getPrice(), 0);
        assertEquals("杭州", top.getLocation().getCity().getCityName());
        assertEquals(30.2, top.getLocation().getLat(), 0);
        assertEquals("饲养员", top.getTitle());
        // This checks the mapped label and not the row's own workyears title.
        assertEquals("不限", top.getPriceInfo().getDistrict());   // workyears value 0
        assertEquals(1, top.getChatBox().getF_uid());
        // F_uid comes from the row's user.id (1). User_id comes from the loginId stored above.
        assertEquals(2, top.getChatBox().getUser_id());           // the signed-in user's side
        assertEquals("recruit", top.getListType());

        // An advert row is parsed from ad_data. Its title lands in the option's key and its
        // link_url in the option's code.
        ItemDetail ad = items.get(1);
        assertEquals("饲料促销", ad.getOption().getKey());
        assertEquals("http://h/ad", ad.getOption().getCode());
        // The advert row has no seller name, because the row title is not copied for adverts.
        assertNull(ad.getSellerName());

        ItemDetail plain = items.get(2);
        assertEquals("招司机", plain.getSellerName());
        assertFalse(plain.isTop());
        // A row with no areas block still gets a location with a city, whose name is the empty
        // string and not null.
        assertEquals("", plain.getLocation().getCity().getCityName());

        // Page 2 with pageSize 20 starts at row 21, which is past the three seeded rows, so the
        // page has no rows.
        JSONObject empty = new JSONObject(TestServer.post("test/dump?kind=" + KIND, "{\"page\":2,\"pageSize\":20}"));
        assertTrue(ResponseParser.parseInfoList(empty, "recruit").isEmpty());

        // Without a login the server answers Success false and sends no rows. The parser then
        // gives an empty list instead of throwing.
        JSONObject refused = new JSONObject(TestServer.post("recruit/add", "{\"title\":\"x\"}"));   // no login
        assertFalse(refused.getBoolean("Success"));
        assertTrue(ResponseParser.parseInfoList(refused, "recruit").isEmpty());
        // getRowsArray does not guard against a missing Rows array the way parseInfoList does, so
        // it throws JSONException here.
        try {
            ResponseParser.getRowsArray(refused);
            fail("a failed answer has no rows to page");
        } catch (JSONException expected) {
        }
    }
}
