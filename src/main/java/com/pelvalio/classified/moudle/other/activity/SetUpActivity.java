/*
 * Settings screen: a menu list built from the saved token drives item clicks that clear caches,
 * open help, feedback, about, agreement and privacy pages, check for updates or start account
 * deletion. The header and logout button appear only when a token is stored. initViews must run
 * findViews before setView, because setView uses the views and the menu list that findViews fills.
 * Cache clearing runs on a worker thread and reports back through ClearCacheHandler, which calls
 * onCacheCleared on the thread that created the handler. A non-null result from a screen started
 * for a result hides the logged-in views and closes this screen.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.feature.update.manager.AppUpdater;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.EditMaterialsActivity;
import com.pelvalio.classified.moudle.user.activity.UnsubscribeActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class SetUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button outLoginBtn;
    private ListView listview;
    private LinearLayout headlayout;
    private View view;
    /**
     * Menu entries from ResponseParser.buildMenuItems; onItemClick indexes this list by the
     * clicked position, so it must stay the same list that is handed to the adapter.
     */
    private List<KeyValueBean> list;
    private AppUpdater appUpdateManager;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_setup);
        findViews();
        setView();
    }

    private void setView() {

        // A missing token and an empty one are treated alike, since getString falls back to "";
        // both hide the profile header, its divider view and the logout button.
        if(Objects.equals(prefs.getString("token", ""), "")){
            headlayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            outLoginBtn.setVisibility(View.GONE);
        }else {
            headlayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            outLoginBtn.setVisibility(View.VISIBLE);
        }
        outLoginBtn.setOnClickListener(new SafeClickListener(this));
        headlayout.setOnClickListener(new SafeClickListener(this));
        listview.setOnItemClickListener(new SafeItemClickListener(this));
        FilterItemAdapter adapter = new FilterItemAdapter(this,list, 2131165645, 2131165634,7);
        listview.setAdapter(adapter);
    }

    public void findViews() {
        outLoginBtn = findViewById(R.id.outLoginBtn);
        listview = findViewById(R.id.list_view);
        headlayout = findViewById(R.id.headlayout);
        view = findViewById(R.id.view);

        // The menu content depends on the token read here, and the list is assigned only here, so
        // a login change is not reflected until the activity is recreated.
        list = ResponseParser.buildMenuItems(prefs.getString("token", ""));
        appUpdateManager = AppUpdater.getInstance(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outLoginBtn:
                // Logout is gated by userSession.verifyThen: only when its callback fires does the
                // screen open UserActivity and finish, so if the callback never fires this screen
                // stays open.
                userSession.verifyThen(this, dialogBuilder, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        ActivityLauncher.startActivity(SetUpActivity.this, UserActivity.class);
                        finish();
                    }
                });
                break;
            case R.id.headlayout:
                ActivityLauncher.startActivity(this, EditMaterialsActivity.class);
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Dispatch is on the entry's display value, so the case labels must match the text
        // produced by buildMenuItems exactly; an unmatched value falls to default and does
        // nothing.
        KeyValueBean item = list.get(i);
        switch (item.getValue()) {
            case "清除缓存":
                // The handler is built here on the UI thread, so the worker's message is handled
                // on that thread, where touching the dialog and toast is allowed.
                ClearCacheHandler handler = new ClearCacheHandler(SetUpActivity.this);
                dialogBuilder.setPosition("main");
                dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定清除缓存？", null, null, null));
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The progress dialog stays up until onCacheCleared dismisses it after the
                        // worker's message arrives.
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The deletions and appConfig.clearAll run off the UI thread in
                                // order, and the message is sent only after each step returns, so
                                // the toast never comes before the cleanup.
                                appHelper.clearCache();
                                FileUtils.deleteDir(new File(getExternalCacheDir(), "luban_disk_cache").toString());
                                FileUtils.deleteDir(new File(getExternalCacheDir(), "ld_voice").toString()); // 录音的缓存目录
                                FileUtils.deleteDir(new File(getExternalCacheDir(), "image").toString());
                                FileUtils.deleteDir(new File(getExternalCacheDir(), "classified_video").toString()); // 视频缓存的目录
                                appConfig.clearAll(SetUpActivity.this);
                                // The message carries no data; its arrival alone signals
                                // completion.
                                Message message = new Message();
                                handler.sendMessage(message);
                            }
                        }).start();
                    }
                });
                dialogBuilder.create().show();
                break;
            case "使用说明":
                ActivityLauncher.startActivity(SetUpActivity.this, InstructionsActivity.class);
                break;
            case "人工帮助":
                DialogUtils.showLoginGatedDialog( this, dialogBuilder, false,
                                                "000-00000000", "是否拨打人工客服电话",null);
                break;
            case "意见反馈":
                ActivityLauncher.startActivity(SetUpActivity.this, FeedbackActivity.class);
                break;
            case "关于我们":

                // Started for a result with request code 0, like the account deletion screen, so
                // onActivityResult handles returns from both screens.
                ActivityLauncher.startActivityForResultWithExtra(SetUpActivity.this, AboutUsActivity.class,"test","test",0);
                break;
            case "检查更新":
                appUpdateManager.setLoadingDialog(progressDialog);
                // While the updater reports state 1, a toast is shown and no new check starts.
                // Otherwise the loading dialog set above is used while the local package is
                // verified.
                if(appUpdateManager.getState()==1){
                    ToastUtil.show(SetUpActivity.this,"正在更新，请稍后",1500);
                    return;
                }
                appUpdateManager.verifyLocalPackage();
                break;
            case "注销账号":
                // Request code 0; a non-null data Intent returned from here triggers the cleanup
                // in onActivityResult.
                ActivityLauncher.startActivityForResult(SetUpActivity.this,UnsubscribeActivity.class,0);
                break;
            case "用户协议":
                // WebViewActivity reads "type" to fetch the agreement or privacy text and reads
                // "title" for its title bar.
                ActivityLauncher.startActivityWithExtras(SetUpActivity.this,WebViewActivity.class,"type","agreement"
                        ,"title","用户协议");
                break;
            case "隐私政策":
                ActivityLauncher.startActivityWithExtras(SetUpActivity.this,WebViewActivity.class,"type","private"
                        ,"title","隐私政策");
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    public static class ClearCacheHandler extends Handler {
        /**
         * A weak reference lets the activity be collected if it is destroyed before the worker
         * finishes; the message is then dropped.
         */
        private WeakReference<SetUpActivity> weakReference;

        ClearCacheHandler(SetUpActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@Nullable Message msg) {
            SetUpActivity activity = weakReference.get();
            if (activity != null) {
                activity.onCacheCleared(msg);
            }
        }
    }

    public void onCacheCleared(final Message msg) {
        // Runs on the UI thread after clearAll, reloading the config the worker wiped before the
        // dialog is dismissed.
        appConfig.reload(this);
        progressDialog.dismiss();
        ToastUtil.show(this, "缓存已清除", 1500);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored. Any returned data Intent, from either screen
        // started with code 0, hides the logged-in views and finishes this screen, while a null
        // Intent leaves it untouched.
        if (data!=null) {
            headlayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            outLoginBtn.setVisibility(View.GONE);
            finish();
        }
    }
}
