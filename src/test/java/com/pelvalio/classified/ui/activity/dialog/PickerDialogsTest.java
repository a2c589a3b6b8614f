/*
 * Opens the two-list picker in its birth mode and checks that the value it returns is the tapped
 * year and month joined by a hyphen. The expected year and month are read off the rows the
 * adapters build, not fixed, so the test holds whatever years the picker lists.
 */
package com.pelvalio.classified.ui.activity.dialog;

import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older generation's birth picker, opened with the "dialog_data" its resume form sends. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    // DialogWithTwo's "birth" branch: year and month lists, handed back as year-month (no job test opens it)
    @Test
    public void theBirthPickerReturnsTheYearAndMonthTapped() throws Exception {
        // Starts from a fresh app state before the picker is built.
        AppStart.freshApp();
        com.pelvalio.classified.bean.common.PublishBean birth = new com.pelvalio.classified.bean.common.PublishBean();
        birth.setType("birth");
        birth.setTitle("出生年月");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DialogWithTwo.class).putExtra("dialog_data", birth);
        DialogWithTwo twoLevel = Robolectric.buildActivity(DialogWithTwo.class, intent).setup().get();
        ListView years = twoLevel.findViewById(R.id.listView_left);
        // The expected year is whatever text the adapter's view for position 0 shows, the same row
        // tapped next.
        String year = texts(years.getAdapter().getView(0, null, years)).get(0);
        years.performItemClick(null, 0, 0);
        ListView months = twoLevel.findViewById(R.id.listView_right);
        // Month position 2 is the third row; its shown text becomes the expected month in the
        // result.
        String month = texts(months.getAdapter().getView(2, null, months)).get(0);
        months.performItemClick(null, 2, 2);
        // Tapping a month alone ends the picker; no confirm button is pressed.
        assertTrue(twoLevel.isFinishing());
        assertEquals(year + "-" + month, shadowOf(twoLevel).getResultIntent().getStringExtra("value"));
    }
}
