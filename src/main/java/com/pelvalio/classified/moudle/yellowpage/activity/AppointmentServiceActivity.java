/*
 * Shows a booking form prefilled from a ResumeBean passed in the launching intent under "user",
 * checks the name and phone the user enters, asks for confirmation in a dialog, and then posts a
 * JSON work order to AppConfig.workOrderAddUrl. initViews must run bindViews before setupView,
 * because setupView reads the bound views and the intent extra.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.JustifyTextView;
import com.pelvalio.okhttp.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务
 *
 */
public class AppointmentServiceActivity extends BaseActivity {
    private JustifyTextView titleLabel;
    private TextView titleLabelValue;
    private TextView nameView;
    private TextView phoneView;
    private EditText nameInput;
    private EditText phoneInput;
    private Button submitButton;
    /**
     * Read from the intent in bindViews and dereferenced in setupView without a null check, so the
     * launcher must supply the "user" extra.
     */
    private ResumeBean userInfo;


    private void setupView() {
        titleLabel.setTitleWidth(titleLabelValue);
        // The read-only labels and the editable inputs come from different ResumeBean getters:
        // description and phone for the labels, jobTitle and subtitle for the inputs.
        nameView.setText(userInfo.getDescription());
        phoneView.setText(userInfo.getPhone());
        nameInput.setText(userInfo.getJobTitle());
        phoneInput.setText(userInfo.getSubtitle());
        submitButton.setOnClickListener(new SafeClickListener(v -> {
            if (nameInput.getText().toString().trim().length() == 0) {
                ToastUtil.show(this, "请填写姓名", 1500L);
                return;
            }
            // Only the trimmed length and first character are checked: an 11-character value
            // starting with "1" passes, while 10 characters or a leading "0" shows the toast and
            // stops here.
            if (phoneInput.getText().toString().trim().length() != 11 || !phoneInput.getText().toString().trim().startsWith("1")) {
                ToastUtil.show(this, "请填写正确的手机号码", 1500L);
                return;
            }
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
            builder.setPosition("main");
            builder.setContentView(DialogUtils.createMessageView(this, "是否确认预约上门服务？", null, null, null));
            builder.setDividerHidden(true);
            // The request is sent only after the user confirms; a JSONException while building the
            // body is only logged, and the request still goes out with whatever fields were put.
            builder.setConfirmListener((ConfirmListener) () -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("order_type", "171");
                    // The trimmed input text is sent here, the same text that was validated.
                    jsonObject.put("contact_name", nameInput.getText().toString().trim());
                    jsonObject.put("contact_mobile", phoneInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonRequest request = (JsonRequest) httpClient.newJsonRequest();
                request.url(AppConfig.workOrderAddUrl);
                request.jsonParams(jsonObject);
                // Both arguments are this activity, since this inside the lambda refers to the
                // enclosing instance; what happens after the response is up to that callback.
                request.execute(new AppointmentResultCallback(AppointmentServiceActivity.this, this));
            });
            builder.create().show();
        }));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_appointment_service);
        bindViews();
        setupView();
    }

    public void bindViews() {
        nameInput = findViewById(R.id.input_name);
        phoneInput = findViewById(R.id.input_phone);
        submitButton = findViewById(R.id.btn_submit);
        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone);
        titleLabel = findViewById(R.id.title_label);
        titleLabelValue = findViewById(R.id.title_label_value);
        userInfo = (ResumeBean) getIntent().getSerializableExtra("user");
    }
}
