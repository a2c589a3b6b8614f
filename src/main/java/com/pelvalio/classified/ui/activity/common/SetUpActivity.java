/*
 * Drives the settings screen: a list of option rows routes to other screens, the update check, the
 * help call dialog, logout and cache cleaning. Rows that need a session (profile, blacklist,
 * logout and their dividers) are shown only when the isLoginButton preference is true and a token
 * exists, and they are hidden again after logout. Cache cleaning runs on a worker thread and
 * reports back through CleanCacheHandler, which holds the activity only weakly and calls
 * onMessageReceived on the UI thread to refresh and confirm.
 */
package com.pelvalio.classified.ui.activity.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.feature.update.manager.UpdateChecker;
import com.pelvalio.classified.ui.activity.circle.PersonBlackListActivity;
import com.pelvalio.classified.ui.activity.my.EditMaterialsActivity;
import com.pelvalio.classified.ui.activity.my.FeedBackActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.HorizontalChoice;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    //定义部件
    private HorizontalChoice personalInfoItem, updateItem, instructionItem, aboutUsItem,
            phoneHelperItem, cleanCacheItem, feedBackItem, blacklistItem;
    private Button exitLoginButton;
    private View setView, blackListView;
    /**
     * Set to this in bindViews.
     */
    public Context activityContext;
    /**
     * Read once in setupViews and passed to logout.
     */
    private String token;

    @Override
    public void initView() {
        activityName = "SetUpActivity";
    }

    @Override
    public void initListeners() {
        //设置当前activity视图
        setContentView(R.layout.activity_set_up);
        // The layout is set first so the findView lookups in bindViews succeed.
        bindViews();
        setupViews();
    }

    public void bindViews() {
        //初始化控件
        personalInfoItem = (HorizontalChoice) findView(R.id.personal_info);
        blacklistItem = (HorizontalChoice) findView(R.id.personal_blacklist);
        updateItem = (HorizontalChoice) findView(R.id.update);
        instructionItem = (HorizontalChoice) findView(R.id.instruction);
        aboutUsItem = (HorizontalChoice) findView(R.id.about_us);
        exitLoginButton = (Button) findView(R.id.bt_exit_login);
        setView = findView(R.id.view_set);
        blackListView = findView(R.id.black_list_view);
        phoneHelperItem = (HorizontalChoice) findView(R.id.phone_helper);
        cleanCacheItem = (HorizontalChoice) findView(R.id.clean_cache);
        feedBackItem = (HorizontalChoice) findView(R.id.feed_back);
        activityContext = this;
    }

    private void setupViews() {
        //设置选项的左右文字
        personalInfoItem.getTv_content().setText("个人资料");
        blacklistItem.getTv_content().setText("黑名单");
        cleanCacheItem.getTv_content().setText("清除缓存");
        updateItem.getTv_content().setText("检查更新");
        instructionItem.getTv_content().setText("使用说明");
        aboutUsItem.getTv_content().setText("关于我们");
        phoneHelperItem.getTv_content().setText("人工帮助");
        feedBackItem.getTv_content().setText("意见反馈");
        //设置监听器
        personalInfoItem.setOnClickListener(this);
        blacklistItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        instructionItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        phoneHelperItem.setOnClickListener(this);
        cleanCacheItem.setOnClickListener(this);
        feedBackItem.setOnClickListener(this);
        token = preferences.getString("token", "");
        // The session-only rows are shown only when isLoginButton is true; otherwise they are
        // gone.
        if (preferences.getBoolean("isLoginButton", false)) {
            personalInfoItem.setVisibility(View.VISIBLE);
            exitLoginButton.setVisibility(View.VISIBLE);
            setView.setVisibility(View.VISIBLE);
            blacklistItem.setVisibility(View.VISIBLE);
            blackListView.setVisibility(View.VISIBLE);
        } else {
            personalInfoItem.setVisibility(View.GONE);
            exitLoginButton.setVisibility(View.GONE);
            setView.setVisibility(View.GONE);
            blacklistItem.setVisibility(View.GONE);
            blackListView.setVisibility(View.GONE);
        }
        // An empty token hides the session rows even when isLoginButton is true, e.g.
        // isLoginButton true with token "" leaves them hidden.
        if (token.equals("")) {
            personalInfoItem.setVisibility(View.GONE);
            blacklistItem.setVisibility(View.GONE);
            blackListView.setVisibility(View.GONE);
            exitLoginButton.setVisibility(View.GONE);
            setView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                ActivityNavigator.start(this, AboutUsActivity.class);
                break;
            case R.id.bt_exit_login:
                userSession.logout(this, token, preferences, dataHelper, preferencesEditor, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // After logout the session rows are hidden, whatever status the result
                        // carries.
                        personalInfoItem.setVisibility(View.GONE);
                        exitLoginButton.setVisibility(View.GONE);
                        setView.setVisibility(View.GONE);
                        blacklistItem.setVisibility(View.GONE);
                        blackListView.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.personal_info:
                ActivityNavigator.start(this, EditMaterialsActivity.class);
                break;
            case R.id.personal_blacklist:
                ActivityNavigator.start(this, PersonBlackListActivity.class);
                break;
            case R.id.update:
                // The loading dialog stays up until the update callback dismisses it.
                dialogManager.showLoading(this);
                UpdateChecker.check("update", this, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Error with a null message and "onCheckError" both show the failure
                        // toast, "noUpdate" shows the up-to-date toast, and any other message
                        // shows no toast; the dialog is dismissed in every case, including a null
                        // result.
                        if (result != null) {
                            if (result.getMessage() == null && result.getStatus().equals(Status.Error)) {
                                Toast.makeText(SetUpActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
                            } else if (result.getMessage().toString().equals("noUpdate")) {
                                Toast.makeText(SetUpActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                            } else if (result.getMessage().toString().equals("onCheckError")) {
                                Toast.makeText(SetUpActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialogManager.dismiss();
                    }
                });
                break;
            case R.id.instruction:
                ActivityNavigator.start(this, InstructionsActivity.class);
                break;
            case R.id.clean_cache:
                // Built here on the UI thread, so its messages are handled on the main looper
                // after the worker finishes.
                final CleanCacheHandler handler = new CleanCacheHandler(this);
                messageDialog = new ConfirmDialog(this, true, "确定清除缓存？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialogManager.showLoading(SetUpActivity.this);
                        // All disk work runs off the UI thread: database data first, then five
                        // folders under the external cache dir, then the image loader's cache.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dataHelper.clearAll();
                                ImageFileUtils.deleteDir(new File(getExternalCacheDir(), "luban_disk_cache").toString());
                                ImageFileUtils.deleteDir(new File(getExternalCacheDir(), "ld_voice").toString());
                                ImageFileUtils.deleteDir(new File(getExternalCacheDir(), "image").toString());
                                ImageFileUtils.deleteDir(new File(getExternalCacheDir(), "advertisement").toString());
                                ImageFileUtils.deleteDir(new File(getExternalCacheDir(), "classified_video").toString());
                                imageLoader.clear(SetUpActivity.this);
                                //发送消息允许UI更新
                                Message message = new Message();
                                // The message is empty; its arrival alone signals that cleaning is
                                // finished.
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                messageDialog.show();
                break;
            case R.id.feed_back:
                ActivityNavigator.start(this, FeedBackActivity.class);
                break;
            case R.id.phone_helper:
                // Opens a call dialog for the manual help line.
                dialogManager.showCallDialog(this, "0000-00000000", null);
                break;
        }
    }

    /**
     * Static with a WeakReference, so a pending message does not keep a finished activity in
     * memory.
     */
    static class CleanCacheHandler extends Handler {

        private WeakReference<SetUpActivity> activityRef;


        CleanCacheHandler(SetUpActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetUpActivity activity = activityRef.get();
            // A collected activity is skipped, so no UI is touched after the screen is gone.
            if (null != activity) {
                activity.onMessageReceived(msg);
            }
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Runs on the main thread once cleaning ends: it refreshes the image loader, closes the
        // loading dialog and confirms with a toast.
        imageLoader.refresh(this);
        dialogManager.dismiss();
        ToastUtil.show(this, "缓存已清除", 1000);
    }
}
