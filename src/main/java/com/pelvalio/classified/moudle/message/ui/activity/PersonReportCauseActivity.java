/*
 * Lets the user choose a reason for reporting another user. The reasons come from appData's
 * complaint categories and are shown through a FilterItemAdapter. Tapping one opens
 * PersonReportContentActivity for a result, passing the reason's title and the reported user's
 * f_uid. When that screen returns a data intent, this one finishes as well.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.json.ActivityLauncher;

import java.util.List;

public class PersonReportCauseActivity extends BaseActivity {

    private ListView listView;

    private List<CategoryData> causes;
    private int fUid;

    private void initListeners() {
        listView.setOnItemClickListener(new SafeItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Passes the title of the tapped category as cause, with request code 0.
            ActivityLauncher.startActivityForResultWithExtras(this, PersonReportContentActivity.class, "cause",  causes.get(position).getTitle(), "f_uid", fUid, 0);
        }));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_person_report_cause);
        findViews();
        initListeners();
    }

    public void findViews() {
        listView = this.findViewById(R.id.lv_content);

        // Defaults to 0 when the launching intent has no f_uid, and that 0 is then forwarded to
        // the content screen.
        fUid = getIntent().getIntExtra("f_uid", 0);

        causes = appData.getFeedbackComplainUserCategories();
        FilterItemAdapter adapter = new FilterItemAdapter(this, causes, -1, R.drawable.shape_circular_green, 5);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries an intent closes this screen; a null one leaves the reason
        // list open.
        if(data == null) return;
        finish();
    }
}
