/*
 * Account-deletion screen: initViews inflates the layout, looks up the views and then attaches the
 * click listeners, in that order. Tapping the unregister button opens a confirmation dialog, and
 * only confirming calls userSession.unsubscribe. Its callback swaps the loading layout for the
 * result layout and shows success or failure; success also sets RESULT_OK for the caller. The
 * service text opens a dialog offering a call to customer service.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;

public class UnsubscribeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;
    private Button unsubscribeButton;
    private ImageView resultIcon;
    private TextView resultText;
    private LinearLayout retryLayout;
    private TextView errorText;
    private TextView serviceText;

    /**
     * Both views route taps through SafeClickListener back to this activity's onClick, which
     * switches on the view id.
     */
    private void setListeners() {
        unsubscribeButton.setOnClickListener(new SafeClickListener(this));
        serviceText.setOnClickListener(new SafeClickListener(this));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_unsubscribe);

        // Views must be found before setListeners runs, because it calls setOnClickListener on
        // these fields and would hit null otherwise.
        findViews();

        setListeners();
    }

    public void findViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        resultLayout = findViewById(R.id.result_layout);
        retryLayout = findViewById(R.id.retry_layout);
        unsubscribeButton = findViewById(R.id.unregister_button);
        resultIcon = findViewById(R.id.result_icon);
        resultText = findViewById(R.id.result_text);
        errorText = findViewById(R.id.error_text);
        serviceText = findViewById(R.id.service_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unregister_button:
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");
                // The message view only asks "是否确定注销？"; the other three arguments are passed as
                // null.
                builder.setContentView(DialogUtils.createMessageView(this, "是否确定注销？", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        userSession.unsubscribe(UnsubscribeActivity.this, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The loading layout is hidden whatever the outcome, so the result
                                // layout always replaces it once the callback arrives.
                                loadingLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);

                                // Only OK and Error set an icon and text; any other status leaves
                                // the result layout showing without them.
                                switch (result.getStatus()) {
                                    case OK:
                                        resultIcon.setImageResource(R.mipmap.ic_unsubscribe_succ);
                                        resultText.setText("账户注销成功！");
                                        retryLayout.setVisibility(View.GONE);
                                        // RESULT_OK is returned together with the intent that
                                        // started this screen, so the caller can react to the
                                        // deleted account.
                                        setResult(RESULT_OK, getIntent());
                                        break;
                                    case Error:
                                        resultIcon.setImageResource(R.mipmap.ic_unsubscribe_fail);
                                        resultText.setText("账户注销失败！");
                                        // The retry layout appears only on failure and shows the
                                        // server's message converted with toString.
                                        retryLayout.setVisibility(View.VISIBLE);
                                        errorText.setText(result.getMessage().toString());
                                        break;
                                }
                            }
                        });
                    }
                });

                builder.create().show();
                break;

            case R.id.service_text:
                // It passes the inherited dialogBuilder, false, the number string shown to the
                // user and a prompt asking whether to call customer service.
                DialogUtils.showLoginGatedDialog(this,
                    dialogBuilder,
                    false,
                    "0000-00000000",
                    "是否拨打人工客服电话",
                    null);
                break;

        }
    }
}
