/*
 * Shows a prompt screen whose single button opens the company authentication screen. It does not
 * wait for a result and does not close itself, so going back returns to this prompt.
 */
package com.pelvalio.classified.ui.activity.recruit;

import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.base.BaseActivity;

public class ToCompanyAuthActivity extends BaseActivity {


    private TextView authButton;


    @Override
    public void initActivityName() {
        activityName = "ToCompanyAuthActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_is_com_auth);
        initViews();
    }


    public void initViews(){
        // findView comes from BaseActivity and the result is cast to TextView, so the to_auth view
        // must be a TextView or a subclass of it.
        authButton = (TextView) findView(R.id.to_auth);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(ToCompanyAuthActivity.this, ComAuthActivity.class);
            }
        });

    }
}
