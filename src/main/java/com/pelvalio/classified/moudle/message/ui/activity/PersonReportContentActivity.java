/*
 * Screen for writing a report against a user, with text and up to five attached images. initViews
 * sets the layout and then calls findViews, which binds the views and reads the target uid and
 * cause from the intent. It then calls initListeners, which wires the recycler view, submit, text
 * counter and scroll handling, so views are found before any listener uses them. Submitting passes
 * the trimmed text, cause and imageList to rtcService.submitComplaint, and ReportSubmitCallback
 * handles progress and closes the screen on success.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.CustomLayout;
import com.pelvalio.classified.widget.common.InputPanelController;

import java.util.ArrayList;

public class PersonReportContentActivity extends BaseActivity {

    private InputPanelController attachmentHelper;
    private CustomLayout pictureLayout;
    private EditText contentEdit;
    private TextView wordCountView;
    private ScrollView scrollView;
    private TextView imageCountView;
    private Button submitButton;


    private String cause;
    private int fUid;


    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {

        // Needs recyclerView, which findViews has already bound.
        initRecyclerView();
        submitButton.setOnClickListener(new SafeClickListener(view -> {
            // The empty check runs on the trimmed text, the same text that is sent. So input
            // of only spaces is refused here.
            if (contentEdit.getText().toString().trim().length() == 0) {
                ToastUtil.show(PersonReportContentActivity.this, "请填写举报内容", 1500L);
                return;
            }
            // fUid is 0 when the intent carried no f_uid extra.
            rtcService.submitComplaint(fUid, contentEdit.getText().toString().trim(), cause, imageList, new ReportSubmitCallback(this));
        }));

        attachmentHelper.bindInput(pictureLayout, contentEdit, true, 1);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the untrimmed length, so leading and trailing spaces count
                // here even though submit trims them.
                wordCountView.setText(contentEdit.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(PersonReportContentActivity.this);
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is hidden.
                return false;
            }
        });

    }


    @Override
    public void initViews() {
        setContentView(R.layout.fragment_inform_content);
        findViews();
        initListeners();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // Set after the base call, so allowCamera is false once preparation ends.
        this.allowCamera = false;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onImagesChanged() {
        super.onImagesChanged();
        // The limits are set again on each change, after the base handling. The label reports the
        // current count against the fixed limit, e.g. 3 images show 3/5.
        maxImageCount = 5;
        imageColumns = 4;
        uploadType = "cert";
        imageCountView.setText(imageList.size() + "/5");

    }

    public void findViews() {
        pictureLayout = (CustomLayout) findViewById(R.id.communication_picture_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentEdit = (EditText) findViewById(R.id.inform_content);
        wordCountView = (TextView) findViewById(R.id.inform_wordCount);
        imageCountView = (TextView) findViewById(R.id.image_count);
        recyclerView = (RecyclerView) findViewById(R.id.inform_person_picture);
        submitButton = (Button) findViewById(R.id.btn_submit_content);
        attachmentHelper = new InputPanelController(this);
        // imageList starts empty here, before any listener or the submit button can read it.
        imageList = new ArrayList<>();

        // getStringExtra gives null when the extra is absent, and cause is passed to
        // submitComplaint unchanged.
        this.cause = getIntent().getStringExtra("cause");
        this.fUid = getIntent().getIntExtra("f_uid", 0);


    }


}
