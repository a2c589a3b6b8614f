/*
 * Collects a six-digit payment password from a virtual keyboard grid. inputIndex tracks the last
 * filled slot: digit taps fill the next text slot and show its mask image, and backspace clears
 * the current slot. When the sixth slot receives a character, its text watcher joins all six slots
 * into the password. Without a "wallet_data" extra, the password is returned to the caller.
 * Otherwise, CircleApi.payWithPassword is called; on success the screen finishes, and on failure
 * it shows the server message and clears the boxes.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包支付密码确认输入页面
 */
@SuppressLint("Registered")
public class KeyBoardPayActivity extends BaseActivity {

    private MainTitleBar titleBar;
    /**
     * Holds the actual digits in six slots. These are hidden while the matching passwordImages
     * mask is shown.
     */
    private TextView[] initContent;
    private ImageView[] passwordImages;
    private VirtualKeyboardView keyboardView;
    /**
     * The index of the last filled slot. It ranges from -1 (empty) to 5 (all six filled).
     */
    private int inputIndex = -1;
    private List<Map<String, String>> keyValues;
    private String walletData;

    @Override
    public void initView() {
        activityName = "KeyBoardPayActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_keyboard_pay);
        bindViews();
        setupListeners();
    }

    public void bindViews() {
        keyboardView = (VirtualKeyboardView)findView(R.id.virtualKeyboardView);
        titleBar = (MainTitleBar) findView(R.id.titleBar);

        initContent = new TextView[6];
        passwordImages = new ImageView[6];

        initContent[0] = (TextView) findView(R.id.tv_pass1);
        initContent[1] = (TextView) findView(R.id.tv_pass2);
        initContent[2] = (TextView) findView(R.id.tv_pass3);
        initContent[3] = (TextView) findView(R.id.tv_pass4);
        initContent[4] = (TextView) findView(R.id.tv_pass5);
        initContent[5] = (TextView) findView(R.id.tv_pass6);

        passwordImages[0] = (ImageView) findView(R.id.img_pass1);
        passwordImages[1] = (ImageView) findView(R.id.img_pass2);
        passwordImages[2] = (ImageView) findView(R.id.img_pass3);
        passwordImages[3] = (ImageView) findView(R.id.img_pass4);
        passwordImages[4] = (ImageView) findView(R.id.img_pass5);
        passwordImages[5] = (ImageView) findView(R.id.img_pass6);

        // Gives, for each keyboard grid position, a map whose "name" entry is the text written
        // into a slot.
        keyValues = keyboardView.getValueList();
        walletData = getIntent().getStringExtra("wallet_data");
    }

    private void setupListeners() {
        keyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 and 10 are digit keys. Position 9 is ignored and position 11 is
                // backspace.
                if (position < 11 && position != 9) {    //点击0~9按钮
                    // Stops at six digits: from index 4 the tap fills slot 5, and once the index
                    // reaches 5 further digit taps are ignored.
                    if (inputIndex >= -1 && inputIndex < 5) {
                        inputIndex++;
                        initContent[inputIndex].setText(keyValues.get(position).get("name"));
                        initContent[inputIndex].setVisibility(View.INVISIBLE);
                        passwordImages[inputIndex].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 11) {      //点击退格键
                        // Equivalent to inputIndex >= 0, so backspace on an empty entry does
                        // nothing.
                        if(inputIndex - 1 >= -1){
                            initContent[inputIndex].setText("");
                            initContent[inputIndex].setVisibility(View.VISIBLE);
                            passwordImages[inputIndex].setVisibility(View.INVISIBLE);
                            inputIndex --;
                        }
                    }
                }
            }
        });

        // Only the sixth slot is watched, so the check below fires once the last digit arrives.
        initContent[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of 1 means the sixth digit was just written. Clearing that slot by
                // backspace or reset gives length 0, which is ignored.
                if(s.toString().length() == 1) {
                    String password = "";
                    for(int i = 0; i < 6; i++){
                        password += initContent[i].getText().toString().trim();
                    }

                    // With no wallet data, the password goes back to the caller in the "password"
                    // extra with RESULT_OK.
                    if(null == walletData) {
                        getIntent().putExtra("password", password);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }else {
                        CircleApi.payWithPassword(KeyBoardPayActivity.this, password, walletData, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                    // A missing or false "Success" is treated as failure.
                                    boolean success = jsonObject.optBoolean("Success");
                                    if(success){
                                        getIntent().putExtra("Success", true);
                                        setResult(RESULT_OK, getIntent());
                                        finish();
                                    }else {
                                        ToastUtil.show(KeyBoardPayActivity.this, jsonObject.optString("Message"), 1500);
                                        //初始化密码框
                                        for(int i = 0; i < 6; i++){
                                            // Clearing slot 5 here triggers the watcher with empty
                                            // text, which the length check ignores.
                                            initContent[i].setText("");
                                            passwordImages[i].setVisibility(View.INVISIBLE);
                                        }
                                        // Resetting to -1 makes the next digit tap fill the first
                                        // slot again.
                                        inputIndex = -1;
                                    }
                                } catch (JSONException e) {
                                    // If the response cannot be parsed, the error is only printed,
                                    // and the boxes stay filled.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                // The right title text opens the screen for changing the wallet payment password.
                ActivityNavigator.start(KeyBoardPayActivity.this, WalletPayPwModifyActivity.class);
            }
        });
    }
}
