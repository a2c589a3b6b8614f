/*
 * Seeds one company through the test server, opens its detail screen straight from an intent
 * carrying the seeded id, then reports it through the correction form. The form must refuse an
 * empty farm name and must send the address it shows, which the test then finds in the stored
 * report.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.ui.activity.company.ComDetailsActivity;
import com.pelvalio.classified.ui.activity.company.ErrorCorrectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older generation's company page: a user reports wrong company information through the correction form. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCorrectionJobsTest {

    @Test
    public void wrongCompanyInformationIsReportedAndNeedsTheFarmsName() throws Exception {
        TestServer.start();
        // The nested areas object carries addr and a location; that addr is what the form later
        // shows and sends.
        JSONObject company = new JSONObject().put("user_id", 2).put("comp_name", "纠错示范猪场").put("comp_size", new JSONObject().put("subcate_title", "大型"))
                .put("categories", new JSONObject().put("category", "14").put("subcate", "1401")).put("cover_image", "").put("content", "示范猪场简介")
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", "87").put("city_name", "杭州")
                        .put("addr", "杭州市西湖区留下镇").put("location", new JSONObject().put("lat", 30.27).put("lng", 120.15)));
        // The seed answer holds the new record as the first element of Data, and its id goes into
        // the intent below.
        Object id = new JSONObject(TestServer.post("test/seed?kind=company", company.toString())).getJSONArray("Data").getJSONObject(0).get("id");
        // The app is reset only after the company is seeded, then a user is logged in.
        AppStart.freshApp();
        login("13800000001");
        // The location property holds the seeded company's lat and lng, and is set before
        // startLocation runs.
        System.setProperty("baidu.location", "30.27,120.15");
        BaiduLocator.startLocation(app(), null);   // as the older start screen does
        // detail_id is passed as a string, whatever type the server gave the id.
        Intent intent = new Intent(app(), ComDetailsActivity.class).putExtra("detail_id", id.toString());   // as the directory sends it
        ComDetailsActivity detail = Robolectric.buildActivity(ComDetailsActivity.class, intent).setup().get();
        TestServer.await(() -> texts(detail.findViewById(android.R.id.content)).contains("纠错示范猪场"));

        click(detail.findViewById(R.id.ll_error));
        // The report kind is chosen in a dialog list, not in a new activity.
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        tapRow(kinds, texts(kinds).indexOf("猪场信息错误"));
        ErrorCorrectionActivity form = start(ErrorCorrectionActivity.class);
        assertEquals("杭州市西湖区留下镇", texts(form.findViewById(R.id.com_error_address)).get(0));
        ((EditText) form.findViewById(R.id.com_error_name)).setText("");
        ((EditText) form.findViewById(R.id.com_error_desc)).setText("猪场已改名");
        // The name was emptied so the required-name check fires; the description alone does not
        // satisfy it.
        click(form.findViewById(R.id.publish_save));
        assertEquals("请填写猪场名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.com_error_name)).setText("留下生态猪场");
        click(form.findViewById(R.id.publish_save));
        // Saving opens a confirmation dialog, and the report is awaited only after its confirm is
        // clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(() -> stored("report", "留下生态猪场"));
        assertTrue(stored("report", "\"addr\":\"杭州市西湖区留下镇\""));   // the shown address, without opening the map
    }
}
