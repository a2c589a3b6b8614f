/*
 * Two older forms are tested through their GridView adapters: the photo grid of
 * DynamicPublishActivity and the reason grid of ReportActivity. cell builds a fresh item view for
 * a position, state reads that cell's status label, and images collects the non-null items, the
 * add cell being a null item. feedback scans the server's dumped feedback rows for one with exact
 * tags. Each test resets the app, signs in, builds the activity with Robolectric and checks what
 * reaches TestServer.
 */
package com.pelvalio.classified.ui.abstracted;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.plugin.DeviceMedia;
import com.pelvalio.classified.ui.activity.common.ReportActivity;
import com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rules of the older publish and report forms: the photo grid of a post, the ticked reasons of a report. */
@RunWith(RobolectricTestRunner.class)
public class OlderFormsTest {

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter build a new view for each call, so it always shows
        // the adapter's current data for that position.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String state(GridView grid, int position) {
        TextView state = cell(grid, position).findViewById(R.id.tv_state);
        // A hidden label counts as "", so a cell without a status compares equal to the empty
        // string.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }

    /** The pictures the grid shows (the add cell left out). */
    private static List<ImageBean> images(GridView grid) {
        List<ImageBean> shown = new ArrayList<>();
        // Eight photos plus the add cell give a count of 9 and a list of 8; a full grid of nine
        // photos has no null item, so the list has 9.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) != null) shown.add((ImageBean) grid.getAdapter().getItem(i));
        }
        return shown;
    }

    private static JSONObject feedback(String tags) {
        try {
            // Returns the first row whose tags match exactly, or null when none do, so the lookup
            // can be polled. Any request or parse failure is rethrown as AssertionError and fails
            // the test.
            JSONArray rows = new JSONObject(TestServer.post("test/dump?kind=feedback", "{}")).getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                if (tags.equals(rows.getJSONObject(i).optString("tags"))) return rows.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPostTakesNinePhotosUploadsEachRemovesOneAndRetriesAFailedOne() throws Exception {
        // Eight device photos leave one place free in a nine-photo grid for the second round.
        DeviceMedia media = new DeviceMedia(8, 0);
        AppStart.freshApp();
        login("13800000001");
        // The location permission is granted before the form is built.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DynamicPublishActivity form = Robolectric.buildActivity(DynamicPublishActivity.class,
                new Intent(app(), DynamicPublishActivity.class)).setup().get();
        GridView grid = form.photoGrid;
        assertEquals("only the add cell", 1, grid.getAdapter().getCount());

        click(cell(grid, 0));
        chooseOption("从相册选择");
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // With no photos the form asks the album for all nine places.
        assertEquals(9, album.getIntExtra("MAX_COUNT", 0));
        // The album is not run; its answer is given directly as the SELECTED_PHOTOS list the form
        // reads.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(media.photos)));
        // Every photo uploads after the result arrives, so the test waits until all eight have an
        // upload URL.
        TestServer.await(() -> images(grid).stream().filter(i -> i.getUploadUrl() != null).count() == 8);
        assertEquals("eight photos and the add cell", 9, grid.getAdapter().getCount());
        assertEquals("", state(grid, 0));

        // After eight photos the add cell sits at position 8.
        click(cell(grid, 8));
        chooseOption("从相册选择");
        album = shadowOf(form).getNextStartedActivityForResult().intent;
        // Nine places less eight photos leaves one.
        assertEquals("one place left", 1, album.getIntExtra("MAX_COUNT", 0));
        TestServer.post("test/refuse?path=upload/image", "{}");   // the server refuses the next upload
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(media.photos.subList(0, 1))));
        // State 1 on the ninth photo marks its refused upload.
        TestServer.await(() -> images(grid).size() == 9 && images(grid).get(8).getState() == 1);
        // Nine photos fill the grid, so the add cell is gone and the count stays at 9.
        assertEquals("nine photos, no add cell", 9, grid.getAdapter().getCount());
        assertEquals("上传失败，点击重试", state(grid, 8));

        // The id is kept to show that the removed photo, not merely some photo, left the list.
        String removed = images(grid).get(0).getId();
        click(cell(grid, 0).findViewById(R.id.iv_delete));
        assertEquals(8, images(grid).size());
        assertTrue(images(grid).stream().noneMatch(i -> removed.equals(i.getId())));
        assertEquals("the add cell is back", 9, grid.getAdapter().getCount());
        // With eight photos the null add cell returns at position 8.
        assertNull(grid.getAdapter().getItem(8));

        // Removing the first photo moved the failed one from 8 to 7. Tapping it uploads again, and
        // the refusal covered only the earlier upload.
        click(cell(grid, 7));
        TestServer.await(() -> images(grid).get(7).getUploadUrl() != null);
        assertEquals("", state(grid, 7));

        List<ImageBean> sent = new ArrayList<>(images(grid));   // the form empties its list once published
        ((EditText) form.findViewById(R.id.write_describe)).setText("新猪舍落成");
        click(form.findViewById(R.id.publish_save));
        // Publishing asks for confirmation in a dialog before anything is sent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(form::isFinishing);
        String posts = TestServer.post("test/dump?kind=circle_question", "{}");
        for (ImageBean image : sent) {
            String url = image.getUploadUrl();
            // Each upload URL's last path segment must appear in the stored posts, so all eight
            // sent photos, the retried one included, reached the post.
            assertTrue(url, posts.contains(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void aReportSendsTheTickedReasonsInTheOrderTicked() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        ItemBean post = new ItemBean();   // what a detail screen's report button sends
        post.setType("sale");
        post.setId("9001");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app(), ReportActivity.class).putExtra("report_data", post)).setup().get();
        // Sending with no reason ticked and nothing written is refused with a toast.
        click(report.findViewById(R.id.commit_report));
        assertEquals("请填写或选择反馈原因", ShadowToast.getTextOfLatestToast());

        GridView reasons = report.findViewById(R.id.report_gridView);
        // Ticking 1, 0 and 3 and then unticking 0 leaves 1 and 3 in the order they were first
        // ticked, joined by a comma.
        for (int position : new int[]{1, 0, 3, 0}) {   // 信息虚假, 电话虚假, 诈骗信息, 电话虚假 off again
            idle(1000);
            reasons.performItemClick(reasons.getAdapter().getView(position, null, reasons), position, position);
        }
        click(report.findViewById(R.id.commit_report));
        // The row is found by its tags string, so its presence proves both the content and the
        // order.
        TestServer.await(() -> feedback("信息虚假,诈骗信息") != null);
        JSONObject sent = feedback("信息虚假,诈骗信息");
        // rid and biztype carry the id and type of the ItemBean passed in as report_data.
        assertEquals("9001", sent.get("rid").toString());
        assertEquals("sale", sent.getString("biztype"));
    }
}
