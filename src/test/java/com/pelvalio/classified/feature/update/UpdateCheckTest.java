/*
 * Drives the settings screen's update check and its about screen against the test server. The
 * update test seeds a newer version, clears the updater's kept instance by reflection and taps the
 * menu row. It then checks the prompt's extra and texts and closes it with its last button. A
 * finally block seeds the old version back so later tests see nothing newer. The about test reads
 * the installed version label.
 */
package com.pelvalio.classified.feature.update;

import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.feature.update.bean.UpdateInfo;
import com.pelvalio.classified.feature.update.manager.AppUpdater;
import com.pelvalio.classified.moudle.other.activity.AboutUsActivity;
import com.pelvalio.classified.moudle.other.activity.SetUpActivity;
import com.pelvalio.classified.moudle.user.AccountJobsTest;
import com.pelvalio.classified.plugin.update.view.UpdateDialogActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check of the settings screen: a newer version on the server opens the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionOnTheServerOpensTheUpdatePrompt() throws Exception {
        // Both tests reset the tap guard on a new AccountJobsTest and idle 1000 ms before tapping
        // a menu row.
        new AccountJobsTest().resetTapGuard();
        AppStart.freshApp();
        // the updater keeps the first screen that asked: start from this test's settings screen
        Field instance = AppUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target. The next check then builds a new
        // updater tied to this test's settings screen.
        instance.set(null, null);
        // v_code 999 lies above the installed code, so the check finds an update, and v_url points
        // at this server.
        TestServer.post("test/seed?kind=app_version", "{\"v_code\":999,\"v_name\":\"9.9.9\",\"change_log\":\"新版本\","
                + "\"v_url\":\"" + TestServer.baseUrl() + "files/classified.999.apk\",\"v_md5\":\"0\",\"update_mode\":0}");
        try {
            SetUpActivity settings = open(SetUpActivity.class);
            ListView menu = settings.findViewById(R.id.list_view);
            // The row is looked up by its label, so a change in menu order still taps the right
            // row.
            int row = texts(menu).indexOf("检查更新");
            idle(1000);
            // With a null view, the row index is passed as both position and id.
            menu.performItemClick(null, row, row);
            // The prompt starts only after the server answers, so the test waits for a started
            // intent before building it.
            TestServer.await(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).peekNextStartedActivity() != null);
            UpdateDialogActivity prompt = start(UpdateDialogActivity.class);
            UpdateInfo info = (UpdateInfo) prompt.getIntent().getSerializableExtra("update");
            assertEquals(999, info.getVersionCode());
            assertTrue(texts(prompt.getWindow().getDecorView()).containsAll(java.util.List.of("立即更新", "发现新版本 9.9.9", "新版本")));
            // The last child of the content's first child is taken as the button that closes the
            // prompt without updating.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
            View later = buttons.getChildAt(buttons.getChildCount() - 1);
            later.performClick();
            assertTrue(prompt.isFinishing());
        } finally {   // the installed version is the newest again, so later tests' screens ask for no update
            TestServer.post("test/seed?kind=app_version", "{\"v_code\":0,\"v_name\":\"1.0\",\"change_log\":\"\","
                    + "\"v_url\":\"files/classified.apk\",\"v_md5\":\"\",\"update_type\":0}");
        }
    }

    @Test
    public void aboutUsShowsTheInstalledVersion() throws Exception {
        new AccountJobsTest().resetTapGuard();
        AppStart.freshApp();
        SetUpActivity settings = open(SetUpActivity.class);
        ListView menu = settings.findViewById(R.id.list_view);
        // Found by label like the update row, then tapped after the same wait.
        int row = texts(menu).indexOf("关于我们");
        idle(1000);
        menu.performItemClick(null, row, row);
        AboutUsActivity about = start(AboutUsActivity.class);
        // The label is 版本 followed by the installed version name.
        assertEquals("版本1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
    }
}
