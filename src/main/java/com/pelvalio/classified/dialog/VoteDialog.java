/*
 * Shows a centered rating dialog with three vote buttons and a close icon. The constructor gathers
 * the shared preferences, the application's HttpClient and a KeyValueDao, then builds the views. A
 * vote button builds a JSON request to AppConfig.voteUrl and closes the dialog without waiting.
 * When the response handler receives data, the time of the vote is stored under a key made from
 * the logged-in id, and the optional callback is told Status.OK.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private KeyValueDao voteRecord;
    private SharedPreferences preferences;
    private PluginResultCallback callback;
    private HttpClient httpClient;

    /**
     * The dependencies are assigned before initView. The callback is not a constructor argument
     * and may stay null, which onData checks for.
     */
    public VoteDialog(Context context) {
        this(context, R.style.NoTitleDialog);
        this.context = context;
        preferences = MyApplication.getPreferences();
        httpClient = MyApplication.getHttpClient();
        voteRecord = new KeyValueDao(context);
        initView();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btnGood:
                // The good, general and bad buttons map to vote values 1, 2 and 3. dismiss follows
                // at once, so the handler's work happens after the dialog has closed.
                submitVote(1);
                this.dismiss();
                break;
            case R.id.btnGeneral:
                submitVote(2);
                this.dismiss();
                break;
            case R.id.btnBad:
                submitVote(3);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(lp);
    }

    public void setCallback(PluginResultCallback callback) {
        this.callback = callback;
    }

    private void initView() {
        setContentView(R.layout.dialog_vote_dialog);
        setCanceledOnTouchOutside(true);
        LinearLayout btnGood = findViewById(R.id.btnGood);
        LinearLayout btnGeneral = findViewById(R.id.btnGeneral);
        LinearLayout btnBad = findViewById(R.id.btnBad);
        ImageView btnClose = findViewById(R.id.ivClose);
        btnGood.setOnClickListener(new SafeClickListener(this));
        btnGeneral.setOnClickListener(new SafeClickListener(this));
        btnBad.setOnClickListener(new SafeClickListener(this));
        btnClose.setOnClickListener(new SafeClickListener(this));
    }

    private VoteDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    private void submitVote(int vote) {
        JSONObject params = new JSONObject();
        try {
            // vote_type is put as the string "1", while vote_value is put as an int.
            params.put("vote_type", "1");
            params.put("vote_value", vote);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder requestBuilder = httpClient.createRequestBuilder();
        requestBuilder.setUrl(AppConfig.voteUrl);
        // The cast assumes createRequestBuilder returns a JsonRequest; any other type throws
        // ClassCastException here.
        JsonRequest builder = (JsonRequest) requestBuilder;
        builder.setParams(params);
        builder.setResponseListener(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject response) {
                // Example: a stored loginId of 17 gives the key "vote17", and with no loginId
                // stored the key is "vote0". The value is the current time in milliseconds, stored
                // as a string.
                VoteDialog.this.voteRecord.putValue("vote" + VoteDialog.this.preferences.getInt("loginId", 0), String.valueOf(System.currentTimeMillis()));
                if (VoteDialog.this.callback != null) {
                    VoteDialog.this.callback.onResult(new PluginResult(Status.OK, null));
                }
            }

            // An invalid token is ignored: nothing is recorded and the callback is not called.
            @Override
            public void onInvalidToken() {
            }
        });
    }
}
