/*
 * Seeds one inspection report file for a made-up order number and checks three screens. The report
 * list must show the file, downloading it must end in a view intent for a PDF, and the card of
 * organisation 1 must show its name, phone and address. Each screen is started with the extras it
 * reads and is checked once its asynchronous load has filled the views.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.moudle.mall.activity.InspectDowningActivity;
import com.pelvalio.classified.moudle.mall.activity.InspectOrgDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.InspectReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inspection: an order's report list, downloading a report, and the inspection organisation's card. */
@RunWith(RobolectricTestRunner.class)
public class InspectTest {

    @Test
    public void reportDownloadAndOrganisation() throws Exception {
        login(0, 0);
        // No order is placed, because the report screen gets only this number. A fresh number
        // keeps files seeded by earlier runs out of the list, so the seeded file is row 0.
        String orderNo = "T" + ShopTestSupport.unique();
        // The file URL points at the test server, so the download screen fetches a real file from
        // it.
        ShopTestSupport.seed("inspect_file", "{\"order_no\":\"" + orderNo + "\",\"file_name\":\"猪瘟抗体报告\",\"file_url\":\""
                + TestServer.baseUrl() + "report/sample.pdf\"}");
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // With activity checking off, Robolectric lets the ACTION_VIEW intent start even though no
        // installed app resolves it, instead of failing the start.
        shadowOf(app).checkActivities(false);   // a PDF viewer is installed

        // the order's "检测报告"
        InspectReportActivity reports = ShopTestSupport.start(InspectReportActivity.class,
                new Intent(app, InspectReportActivity.class).putExtra("order_no", orderNo));
        ListView list = reports.findViewById(R.id.order_report_list_view);
        awaitRows(list);
        View row = ShopTestSupport.row(list, 0);
        assertEquals("猪瘟抗体报告", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        // The download link opens the download screen. The test waits for that screen to finish
        // before it reads the last intent the screen started.
        tap(row.findViewById(R.id.download_text));
        InspectDowningActivity download = next(reports, InspectDowningActivity.class);
        ShopTestSupport.awaitFinished(download);
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // the inspection shop's organisation card
        InspectOrgDetailActivity org = ShopTestSupport.start(InspectOrgDetailActivity.class,
                new Intent(app, InspectOrgDetailActivity.class).putExtra("org_id", 1));
        awaitText(org, R.id.name_text, "示范检测中心");
        assertEquals("13800000009", text(org, R.id.phone_text));
        assertTrue(text(org, R.id.address_text).contains("文三路"));
    }
}
