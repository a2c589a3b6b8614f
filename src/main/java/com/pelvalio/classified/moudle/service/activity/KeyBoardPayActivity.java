/*
 * Collects a six-digit payment password from an on-screen number pad and submits its MD5 hash to
 * one of two wallet endpoints. Key taps fill or clear six digit boxes through inputIndex, and a
 * text watcher on the sixth box sends the request as soon as that box gets a digit. A string
 * "wallet_data" extra picks the mode: without it the request is a withdrawal built from a
 * Schedule, and with it the request is a payment that forwards the string as JSON. Success returns
 * RESULT_OK, an expired token opens UserActivity, and a failed request clears the boxes for
 * another attempt.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.Md5Util;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:支付密码键盘
 */
@SuppressLint("Registered")
public class KeyBoardPayActivity extends BaseActivity {
    private VirtualKeyboardView keyboardView;
    private MainTitleBar titleBar;
    /**
     * Each box holds one entered digit as text but is hidden once filled, and the matching image
     * in image_pswolds is shown in its place, so digits are never displayed.
     */
    private TextView[] tv_pswolds = new TextView[6];
    private ImageView[] image_pswolds = new ImageView[6];
    private int inputIndex = -1;//起始根据数组下标从按键值tv_password为空开始
    /**
     * Holds one map per pad key, indexed by grid position; a key's digit text is read from its
     * "name" entry.
     */
    private List<Map<String, String>> valueList;
    /**
     * Holds the pre-payment data as a JSON string; null switches the screen to withdrawal mode.
     */
    private String walletData;

    private void setupListeners() {
        //键盘点击监听（数字，删除）
        keyboardView.getGridView().setOnItemClickListener((adapterView, view, i, l) -> {
            // Positions 0 to 10 other than 9 are digit keys and 11 is delete; position 9 and
            // anything above 11 do nothing.
            if (i < 11 && i != 9) {//点击0-9，数字
                //起始根据数组下标从按键值tv_password为空开始
                if (inputIndex >= -1 && inputIndex < 5) {
                    inputIndex++;
                    tv_pswolds[inputIndex].setText(valueList.get(i).get("name"));
                    tv_pswolds[inputIndex].setVisibility(View.INVISIBLE);
                    image_pswolds[inputIndex].setVisibility(View.VISIBLE);
                }
            } else if (i == 11) {//模拟点击删除实现
                // Runs only when at least one box is filled: it empties box inputIndex, shows that
                // box again, hides its mask and steps back one.
                if (inputIndex - 1 >= -1) {
                    tv_pswolds[inputIndex].setText("");
                    tv_pswolds[inputIndex].setVisibility(View.VISIBLE);
                    image_pswolds[inputIndex].setVisibility(View.INVISIBLE);
                    inputIndex--;
                }
            }
        });
        //第六位输入监听
        tv_pswolds[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {//输入完成监听事件
                // Only a digit landing in the sixth box gives length 1. Clearing that box with
                // setText("") gives length 0, so the reset paths never trigger a second
                // submission.
                if (s.toString().length() == 1) {
                    // Reads the six boxes in order; their text is the typed password even though
                    // it is hidden.
                    StringBuilder pass = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        pass.append(tv_pswolds[i].getText().toString().trim());
                    }
                    if (walletData == null) {
                        // Withdrawal mode reads the same extra key as a serialized Schedule to get
                        // the amount and pay type.
                        Schedule schedule = (Schedule) getIntent().getSerializableExtra("wallet_data");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("money", schedule.getMoney());
                            object.put("pay_type", schedule.getPayType());
                            // Only the MD5 digest of the password is sent.
                            object.put("pay_password", Md5Util.computeMd5(pass.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBuilder b = KeyBoardPayActivity.this.httpClient.postJson();
                        b.url(AppConfig.walletMoneyWithdrawApplyUrl);
                        // The cast assumes postJson() returns a JsonRequest builder.
                        JsonRequest request = (JsonRequest) b;
                        request.json(object);
                        request.execute(new BaseResponseHandler(KeyBoardPayActivity.this) {
                            @Override
                            public void onApiError(JSONObject resp, String error) {
                                super.onApiError(resp, error);
                                // The "wallet_setpassword" code means no payment password exists
                                // yet, and confirming the dialog opens the password screen. The
                                // base handler still runs first.
                                if (error.equals("wallet_setpassword")) {
                                    ChoiceDialog.Builder builder = KeyBoardPayActivity.this.dialogBuilder;
                                    builder.setStyle("main");
                                    builder.setContentView(DialogUtils.createMessageView(KeyBoardPayActivity.this, "请设置支付密码！", null, null, null));
                                    builder.setCancelable(true);
                                    builder.setConfirmListener(new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityLauncher.startActivity(KeyBoardPayActivity.this, WalletPayPwModifyActivity.class);
                                        }
                                    });
                                    ChoiceDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onData(JSONObject data) {
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(KeyBoardPayActivity.this, UserActivity.class);
                                finish();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                super.onError(errorCode, error);
                                // Resets every box and inputIndex so the next six taps start a
                                // fresh attempt, and the screen stays open.
                                for (int i = 0; i < 6; i++) {
                                    tv_pswolds[i].setText("");
                                    image_pswolds[i].setVisibility(View.INVISIBLE);
                                }
                                inputIndex = -1;
                            }
                        });
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            // Parses the pre-payment string into a nested JSON object. If it is
                            // not valid JSON, the exception is only logged, neither field is
                            // added, and the request is still sent.
                            object.put("walletpay_pre", new JSONObject(walletData));
                            object.put("pay_password", Md5Util.computeMd5(pass.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBuilder b = KeyBoardPayActivity.this.httpClient.postJson();
                        b.url(AppConfig.walletMoneyPayUrl);
                        JsonRequest request = (JsonRequest) b;
                        request.json(object);
                        request.execute(new BaseResponseHandler(KeyBoardPayActivity.this) {
                            @Override
                            public void onError(int errorCode, String error) {
                                super.onError(errorCode, error);
                                for (int i = 0; i < 6; i++) {
                                    tv_pswolds[i].setText("");
                                    image_pswolds[i].setVisibility(View.INVISIBLE);
                                }
                                inputIndex = -1;
                            }

                            @Override
                            public void onData(JSONObject data) {
                                // Payment mode adds a "Success" flag to the returned intent;
                                // withdrawal mode does not.
                                getIntent().putExtra("Success", true);
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(KeyBoardPayActivity.this, UserActivity.class);
                                finish();
                            }
                        });
                    }
                }
            }
        });
        // The title bar's right action discards any partial input before opening the password
        // screen, so coming back here starts from an empty pad.
        titleBar.setOnTitleTvRightOnClickListener(() -> {
            for (int i = 0; i < 6; i++) {
                tv_pswolds[i].setText("");
                image_pswolds[i].setVisibility(View.INVISIBLE);
            }
            inputIndex = -1;
            ActivityLauncher.startActivity(this, WalletPayPwModifyActivity.class);
        });
    }

    @Override
    public void initViews() {
        // Views must be found before setupListeners attaches listeners to them.
        setContentView(R.layout.activity_keybordpay);
        findViews();
        setupListeners();
    }

    public void findViews() {
        keyboardView = (VirtualKeyboardView) findViewById(R.id.popupwindow);
        titleBar = (MainTitleBar) findViewById(R.id.main_titleBar);
        tv_pswolds[0] = (TextView) findViewById(R.id.tv_password1);
        tv_pswolds[1] = (TextView) findViewById(R.id.tv_password2);
        tv_pswolds[2] = (TextView) findViewById(R.id.tv_password3);
        tv_pswolds[3] = (TextView) findViewById(R.id.tv_password4);
        tv_pswolds[4] = (TextView) findViewById(R.id.tv_password5);
        tv_pswolds[5] = (TextView) findViewById(R.id.tv_password6);
        image_pswolds[0] = (ImageView) findViewById(R.id.image_password1);
        image_pswolds[1] = (ImageView) findViewById(R.id.image_password2);
        image_pswolds[2] = (ImageView) findViewById(R.id.image_password3);
        image_pswolds[3] = (ImageView) findViewById(R.id.image_password4);
        image_pswolds[4] = (ImageView) findViewById(R.id.image_password5);
        image_pswolds[5] = (ImageView) findViewById(R.id.image_password6);
        // Read after keyboardView is bound, because the key values come from it.
        valueList = keyboardView.getValueList();
        walletData = getIntent().getStringExtra("wallet_data");
    }
}
