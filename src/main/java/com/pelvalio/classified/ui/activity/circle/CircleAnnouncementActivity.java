/*
 * Shows a notice passed in by the screen that opened it: after setting the layout, it binds the
 * text view and copies the "notice_data" string extra into it, and a missing extra shows empty
 * text.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.base.BaseActivity;

public class CircleAnnouncementActivity extends BaseActivity {

    private TextView noticeText;

    @Override
    public void initActivityName() {
        activityName = "CircleAnnouncementActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_announcement);
        findViews();
        showNotice();
    }

    public void findViews() {
        noticeText = (TextView) findView(R.id.tv_content);
    }

    private void showNotice() {
        noticeText.setText(getIntent().getStringExtra("notice_data"));
    }

}
