package com.pelvalio.classified.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bundled data files reach the pickers through FileUtils.readAssetFile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetDataTest {

    @Test
    public void areaTreeAndEnumsAreReadFromAssets() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        JSONObject province = new JSONObject(FileUtils.readAssetFile(context, "data_area.json"))
                .getJSONArray("Rows").getJSONObject(0);
        assertEquals("8", province.getString("id"));
        assertEquals("浙江", province.getString("title"));
        assertEquals("西湖区", province.getJSONArray("childs").getJSONObject(0)
                .getJSONArray("childs").getJSONObject(0).getString("title"));
        JSONObject salary = new JSONObject(FileUtils.readAssetFile(context, "data_customenum.json"))
                .getJSONObject("Rows").getJSONArray("salary").getJSONObject(0);
        assertEquals("1", salary.getString("value"));
        assertNull(FileUtils.readAssetFile(context, "no_such_file.json"));
    }
}
