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
import com.pelvalio.classified.bean.common.DataBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older generation's list pickers, opened with the "dialog_data" its resume forms send. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    static <T extends Activity> T open(Class<T> picker, DataBean data) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), picker).putExtra("dialog_data", data);
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    @Test
    public void singleListReturnsTheTappedOptionAndLinkageReturnsTheCheckedChildren() throws Exception {
        AppStart.freshApp();
        DataBean salary = new DataBean();
        salary.setTitle("薪资");
        salary.setType(2);
        salary.setData("salary");
        DataDialog single = open(DataDialog.class, salary);
        ListView options = single.findViewById(R.id.listView);
        List<String> shown = texts(options);
        assertTrue(shown.toString(), shown.size() > 1);
        options.performItemClick(null, 1, 1);
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(shown.get(1), shadowOf(single).getResultIntent().getStringExtra("value"));

        DataBean area = new DataBean();
        area.setTitle("工作区域");
        area.setData("data_area.json");
        LinkageDialog linkage = open(LinkageDialog.class, area);
        ListView parents = linkage.findViewById(R.id.lv_one);
        parents.performItemClick(null, 0, 0);
        ListView children = linkage.findViewById(R.id.lv_two);
        String child = texts(children.getAdapter().getView(0, null, children)).get(0);
        children.getAdapter().getView(0, null, children).performClick();
        linkage.findViewById(R.id.two_dialog_ok).performClick();
        assertTrue(linkage.isFinishing());
        assertEquals(child, shadowOf(linkage).getResultIntent().getStringExtra("value"));
        assertEquals(1, ((List<?>) shadowOf(linkage).getResultIntent().getSerializableExtra("subcate")).size());
    }

    @Test
    public void twoLevelBirthPickerAndWelfareTagsReturnTheChoice() throws Exception {
        AppStart.freshApp();
        com.pelvalio.classified.bean.common.PublishBean birth = new com.pelvalio.classified.bean.common.PublishBean();
        birth.setType("birth");
        birth.setTitle("出生年月");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DialogWithTwo.class).putExtra("dialog_data", birth);
        DialogWithTwo twoLevel = Robolectric.buildActivity(DialogWithTwo.class, intent).setup().get();
        ListView years = twoLevel.findViewById(R.id.listView_left);
        String year = texts(years.getAdapter().getView(0, null, years)).get(0);
        years.performItemClick(null, 0, 0);
        ListView months = twoLevel.findViewById(R.id.listView_right);
        String month = texts(months.getAdapter().getView(2, null, months)).get(0);
        months.performItemClick(null, 2, 2);
        assertTrue(twoLevel.isFinishing());
        assertEquals(year + "-" + month, shadowOf(twoLevel).getResultIntent().getStringExtra("value"));

        intent = new Intent(ApplicationProvider.getApplicationContext(), WelfareDialog.class).putExtra("data", "");
        WelfareDialog welfare = Robolectric.buildActivity(WelfareDialog.class, intent).setup().get();
        ListView tags = welfare.findViewById(R.id.listView);
        String first = texts(tags.getAdapter().getView(0, null, tags)).get(0);
        tags.getAdapter().getView(0, null, tags).performClick();
        welfare.findViewById(R.id.title_ok).performClick();
        assertTrue(welfare.isFinishing());
        assertEquals(first, shadowOf(welfare).getResultIntent().getStringExtra("value"));
    }
}
