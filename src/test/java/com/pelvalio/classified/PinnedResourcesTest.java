/*
 * Checks that each raw resource number in a fixed table, as the app's resources are built under
 * Robolectric, still names the resource type and entry its row pairs it with. Code that holds
 * these numbers directly stays pointed at the intended resource only while the table holds. After
 * the name checks, the test also uses three of the numbers for real: it loads the drawable,
 * inflates the layout and finds the id inside that layout.
 */
package com.pelvalio.classified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Resources the code uses by number resolve to the resource of the intended type and name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {

    /**
     * Each row holds a number, its expected type name and its expected entry name, in that order;
     * the last row's id is the one looked up inside the layout of the row before it.
     */
    private static final Object[][] PINS = {
            {2131165722, "drawable", "noimg1x1"},           // data/ImageLoader
            {2131624205, "string", "load_null"},            // widget/common/LoadingLayout
            {2131034229, "color", "theme"},                 // widget/common/MainTitleBar
            {2131689705, "style", "speech_dialog_style"},   // speech/SpeechDialog
            {2131427602, "layout", "item_disease"},         // list/section/DiseaseAdapter
            {2131230910, "id", "disease_title"},
    };

    @Test
    public void numbersResolveToTheirResources() {
        Application app = ApplicationProvider.getApplicationContext();
        Resources res = app.getResources();
        for (Object[] pin : PINS) {
            int id = (Integer) pin[0];
            // Type and entry name are asserted apart, so a failure shows which of the two no
            // longer matches for that number.
            assertEquals(pin[1], res.getResourceTypeName(id));
            assertEquals(pin[2], res.getResourceEntryName(id));
        }
        // Passing a null theme loads the drawable without any theme attributes applied.
        assertNotNull(res.getDrawable(2131165722, null));
        // With no parent given, the layout is inflated as a standalone tree, and the lookup below
        // searches only that tree.
        View item = LayoutInflater.from(app).inflate(2131427602, null);
        assertTrue(item.findViewById(2131230910) instanceof TextView);
    }
}
