package com.pelvalio.classified.ui.activity.dialog;

import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.PublishBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

/**
 * The choice windows of the older publish forms, opened with what the forms send: the area tree and the enum lists of
 * the bundled data files (RegionUtil), and the several-at-a-time welfare choice (SelectableTagAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {

    private static <T extends Activity> T open(Class<T> window, String name, Serializable extra) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), window).putExtra(name, extra);
        return Robolectric.buildActivity(window, intent).setup().get();
    }

    private static void tap(ListView list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    // DialogWithTwo's "-1" branch: "不限" before the cities, and the keys handed back (job tests pick by name)
    @Test
    public void theJobSeekersAreaIsChosenFromTheProvinceTreeWithNoLimitFirst() {
        PublishBean area = new PublishBean();   // as IWantToJobActivity sends it, 浙江 / 杭州 chosen before
        area.setType("data_area.json");
        area.setTitle("选择区域");
        area.setCategory("8");
        area.setSubcate("87");
        area.setId("-1");
        DialogWithTwo window = open(DialogWithTwo.class, "dialog_data", area);
        ListView provinces = window.findViewById(R.id.listView_left);
        ListView cities = window.findViewById(R.id.listView_right);
        assertEquals(List.of("浙江", "北京"), texts(provinces));
        assertEquals(List.of("不限", "杭州", "宁波"), texts(cities));

        tap(provinces, 1);
        assertEquals(List.of("不限", "北京"), texts(cities));
        tap(cities, 1);
        Intent result = shadowOf(window).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        assertEquals("1", result.getStringExtra("parentKey"));
        assertEquals("北京", result.getStringExtra("parentValue"));
        assertEquals("11", result.getStringExtra("sonKey"));
    }

    // DataDialog's type 3 salary branch: "面议" first (no job test opens this picker)
    @Test
    public void theRecruitersSalaryIsChosenFromTheEnumListWithNegotiableFirst() {
        DataBean salary = new DataBean();   // as CompanyRecruitedActivity sends it
        salary.setTitle("薪资");
        salary.setType(3);
        salary.setData("salary");
        DataDialog window = open(DataDialog.class, "dialog_data", salary);
        ListView list = window.findViewById(R.id.listView);
        assertEquals(List.of("面议", "3000以下", "3000-5000", "5000-8000", "8000以上"), texts(list));
        tap(list, 2);
        assertTrue(window.isFinishing());
        assertEquals("2", shadowOf(window).getResultIntent().getStringExtra("key"));
        assertEquals("3000-5000", shadowOf(window).getResultIntent().getStringExtra("value"));
    }

    // WelfareDialog's several-at-a-time choice, kept choice and clearing (no job test opens it)
    @Test
    public void welfareKeepsTheEarlierChoiceAndReturnsKeysAndTitlesInTheOrderChosen() {
        WelfareDialog window = open(WelfareDialog.class, "data", "2");   // 包住 chosen before
        ListView list = window.findViewById(R.id.listView);
        assertEquals(List.of("包吃", "包住", "五险一金"), texts(list));
        for (int position : new int[]{0, 1, 2}) {   // 包吃 on, 包住 off, 五险一金 on
            list.getAdapter().getView(position, null, list).performClick();
        }
        window.findViewById(R.id.title_ok).performClick();
        Intent result = shadowOf(window).getResultIntent();
        assertEquals("1,3", result.getStringExtra("key"));
        assertEquals("包吃,五险一金", result.getStringExtra("value"));

        WelfareDialog again = open(WelfareDialog.class, "data", "1,3");
        again.findViewById(R.id.title_clear).performClick();
        again.findViewById(R.id.title_ok).performClick();
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("key"));
    }
}
