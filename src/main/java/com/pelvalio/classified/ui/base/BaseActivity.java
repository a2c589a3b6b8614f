/*
 * Base screen that wires each activity to shared app services, push-delivered chat messages,
 * runtime permission requests and a voice-input bar that follows the soft keyboard. onCreate
 * fetches the app-wide helpers and runs the subclass hooks in a fixed order (initActivityName,
 * initContentView, initListeners). onStart registers the push receiver and onDestroy unregisters
 * it. A received message is acted on only by the activity at the top of the task. The voice bar
 * asks for RECORD_AUDIO through requestPermissionsThen, whose callback runs once
 * onRequestPermissionsResult sees every permission granted.
 */
package com.pelvalio.classified.ui.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.database.ChatHelper;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.voice.LocationHolder;
import com.pelvalio.classified.plugin.voice.VoiceRecognitionHandler;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.PublishVoicePopup;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Counts size changes seen while a voice input has focus; zero means the next change records
     * originalHeight.
     */
    public int sizeChangeCount = 0;
    /**
     * Visible window height captured on the first size change, used as the baseline for the bar's
     * offset.
     */
    public int originalHeight;
    public int loggedInUserId;
    public String activityName;
    public String loginToken;
    public boolean isReceiverRegistered = false;
    public int chatPartnerId;
    /**
     * Static, so it is shared by every activity; it is flipped in onStart and onStop so the
     * foreground and background events are posted once per transition rather than once per screen.
     */
    public static boolean isAppVisible;
    public CircleDialog dialogManager;
    public ConfirmDialog messageDialog;
    public MessageHandler handler;
    public BroadcastReceiver messageReceiver;
    public MessageListener messageListener;
    public CircleRequestParams dataHelper;
    public ImageLoader imageLoader;
    public LoginManager userSession;
    public BadgeManager chatMessageHelper;
    public ChatHelper chatHelper;

    public ImageView messageDot;//消息未读图标
    public RelativeLayout bottomBar;
    public Rect visibleFrame = new Rect();
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Starts true, so size changes are tracked even before any input registered through
     * setupKeyboardListener gets focus.
     */
    private boolean isInputFocused = true;
    /**
     * Fresh buffer per voice session, handed to the recognition callback that collects text for
     * focusedEditText.
     */
    private StringBuffer recognizedText;
    private EditText focusedEditText;
    private ResultCallback pluginCallback;
    private TextView voiceHighView;
    /**
     * 1 when the focused input was registered with isSp, otherwise 0; passed to every voice
     * command.
     */
    private int inputMode = 0;

    private RelativeLayout.LayoutParams voiceHighParams;

    // 消息监听器接口
    public interface MessageListener {
        /**
         * Receives the push category string, for example "5" for a chat message.
         */
        void onMessage(String messageType);
    }

    /**
     * 设置消息监听器 用来处理消息
     */
    @SuppressWarnings("unused")
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * Activity初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityName is set by initActivityName before initContentView runs, so layout code and
        // the receiver can already compare against it.
        super.onCreate(savedInstanceState);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        chatHelper = new ChatHelper(this);
        chatMessageHelper = new BadgeManager(this);
        preferences = MyApplication.getPreferences();
        preferencesEditor = preferences.edit();
        dataHelper = MyApplication.getDataHelper();

        // The screens show their loading dialogs through dialogManager while they set up.
        dialogManager = new CircleDialog();
        initActivityName();
        initContentView();

        handler = new MessageHandler(this);
        userSession = MyApplication.getLoginManager();
        imageLoader = MyApplication.getImageLoader();

        //推送的聊天消息处理
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ALI_YUN_MESSAGE_ACTION".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The push service sends its category as msgType and a chat message (5) as message.
                        String type = String.valueOf(bundle.getInt("msgType"));
                        ChatMsg chatMsg = "5".equals(type) ? ResponseParser.parseChatMsg(bundle.getString("message", ""), chatHelper) : null;
                        int uid = chatMsg != null ? chatMsg.getF_uid() : 0;
                        if (chatMsg != null && "MessageChatActivity".equals(activityName)) {
                            chatHelper.insertMessage(chatMsg);   // the open chat shows what it stores
                        }
                        // Runs for every category, with uid 0 when the message is not a parseable
                        // chat message.
                        handleChatMessage(type, uid);
                    }
                }
            }
        };

        initListeners();
    }

    /**
     * Activity停止
     */
    @Override
    protected void onStop() {
        // The event with 0 is posted only when the whole app has left the foreground, not merely
        // this activity.
        if (!NetworkUtil.isAppInForeground(this)) {
            isAppVisible = false;
            MyApplication.getEventBus().post(RegionUtil.createEvent(0));
        }

        super.onStop();
    }

    private void handleChatMessage(String type, int uid) {
        // Only the activity currently on top of the task reacts, so a screen lower in the back
        // stack that still has its receiver registered ignores the message.
        if (activityName == null || !activityName.equals(getCurrentActivityName()) || type == null)
            return;

        // Category "6" goes to the login manager instead of the listener or badge logic.
        if (type.equals("6"))
            userSession.handleLogin(this, dataHelper, preferences, preferencesEditor);
        else {

            // messageDot must already be assigned by the main screen before a message arrives.
            if (activityName != null && activityName.equals("MainActivity")) {
                //显示红点
                messageDot.setVisibility(View.VISIBLE);
            }
            // With no listener, the category is stored under "onMessage" and "onType" so a screen
            // can pick it up later; commit writes synchronously.
            if (messageListener != null)
                messageListener.onMessage(type);
            else {
                //记录未处理的消息标识
                preferencesEditor.putBoolean("onMessage", true);
                preferencesEditor.putString("onType", type);
                preferencesEditor.commit();
            }
            //聊天信息的处理
            if (activityName != null && activityName.equals("MessageChatActivity")) {
                // Passes 0 for the badge count because the open chat is already showing the
                // message.
                chatMessageHelper.updateBadge(loggedInUserId, uid, 0);
                onChatMessageHandled();
            }
        }
    }

    /**
     * 聊天消息处理完成回调
     * 子类可重写此方法实现特定逻辑
     */
    public void onChatMessageHandled() {
        // 默认空实现
    }

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Hands isRefresh and the item to the caller through setResult; with a null intent nothing is
     * set.
     */
    public void setPublishResult(Intent intent, String isRefresh, PublishBean notifyItem) {
        if (intent != null) {
            intent.putExtra("isRefresh", isRefresh);
            intent.putExtra("notifyItem", notifyItem);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 设置输入框焦点、布局尺寸变化及语音按钮的监听
     */
    public void setupKeyboardListener(final CustomLayout rootLayout, final EditText input, final boolean isVoice, final boolean isSp, int isSpEng) {
        //获取焦点
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The mode is decided when focus arrives, so each input registered through
                    // this method carries its own isSp value into voice commands.
                    if (isSp)
                        inputMode = 1;
                    else
                        inputMode = 0;
                    if (isVoice) {
                        focusedEditText = (EditText) v;
                        isInputFocused = true;
                    } else {
                        isInputFocused = false;
                    }
                }
            }
        });

        //系统语音按钮
        bottomBar = findView(R.id.rl);

        if (rootLayout != null)
            rootLayout.setOnSizeChangedListener(new CustomLayout.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    //获取输入框焦点
                    if (isInputFocused) {
                        //获取焦点后屏幕尺寸改变，第一次记录下未被遮盖时的位置
                        if (sizeChangeCount == 0) {
                            //第一次获取，获取未被遮盖的尺寸
                            rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                            originalHeight = visibleFrame.height();
                        }
                        //页面变化后，获取当前显示层的rect
                        rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                        int newVisibleFrameHeight = visibleFrame.height();
                        // The bar is 50dp tall, anchored to the bottom, and pushed down by the
                        // height the keyboard covers. Example: original 1800px, visible 1000px
                        // after the keyboard opens, so topMargin is 800 and on later changes the
                        // bar is shown. The params are FrameLayout ones, so the bar's parent is
                        // expected to be a FrameLayout.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ToastUtil.dpToPx(BaseActivity.this, 50.0F));
                        params.gravity = Gravity.BOTTOM;
                        params.topMargin = originalHeight - newVisibleFrameHeight;
                        bottomBar.setLayoutParams(params);

                        if (sizeChangeCount != 0) {
                            //可见区域恢复后，条幅回弹至原始位置并隐藏
                            if (newVisibleFrameHeight < originalHeight) {
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                            else {
                                params.bottomMargin = 0;
                                bottomBar.setLayoutParams(params);
                                bottomBar.setVisibility(View.GONE);
                            }
                        } else {
                            bottomBar.setVisibility(View.GONE);
                        }
                        sizeChangeCount++;
                    }
                    else {
                        //非语音输入框，隐藏底部条幅
                        bottomBar.setVisibility(View.GONE);
                    }
                }
            });

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                // The popup and recording start only after audio permission is granted, either
                // immediately or later through onRequestPermissionsResult.
                requestPermissionsThen(permissions, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult r) {
                        PublishVoicePopup.show(BaseActivity.this, R.layout.dialog_publish_voice);

                        //隐藏软键盘
                        ToastUtil.hideKeyboard(BaseActivity.this);

                        // PublishVoicePopup.contentView is read right after show, so it must be
                        // set by that call.
                        voiceHighView = PublishVoicePopup.contentView.findViewById(R.id.voiceHigh);
                        voiceHighParams = (RelativeLayout.LayoutParams) voiceHighView.getLayoutParams();
                        recognizedText = new StringBuffer();
                        //语音
                        final TextView sayOverView = PublishVoicePopup.contentView.findViewById(R.id.say_over);
                        final TextView sayCancelView = PublishVoicePopup.contentView.findViewById(R.id.say_cancel);

                        // One callback is shared by the speak, stop and cancel commands, so all
                        // three act on the same session and text buffer.
                        final ResultCallback voiceCallback = VoiceRecognitionHandler.createCallback(focusedEditText, recognizedText, voiceHighParams, BaseActivity.this, voiceHighView);

                        //开始录音
                        try {
                            LocationHolder.execute("speak", voiceCallback, BaseActivity.this, inputMode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        /**
                         * 录音完成
                         */
                        sayOverView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LocationHolder.execute("stop", voiceCallback, BaseActivity.this, inputMode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        sayCancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LocationHolder.execute("cancel", voiceCallback, BaseActivity.this, inputMode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申请权限后的回调
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();

        // Only request code 1 is handled, which is the code requestPermissionsThen uses.
        switch (requestCode) {
            case 1:
                //判断哪些权限被打开了
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        granted.add(permissions[i]);
                    else
                        denied.add(permissions[i]);
                }

                // The stored callback runs only when every requested permission was granted; an
                // empty result falls to the else branch and does nothing.
                if (granted.size() != 0 && denied.size() == 0) {
                    if (pluginCallback != null)
                        pluginCallback.onResult(new PluginResult(Status.OK, null));
                } else {
                    //检测用户有没有勾选“不再提示”
                    for (String permissionName : denied) {
                        // A false rationale after a denial is treated as the user having chosen
                        // not to be asked again, so only the settings screen can grant the
                        // permission.
                        boolean showRationale = shouldShowRequestPermissionRationale(permissionName);
                        if (!showRationale) {
                            // Both storage permissions map to the same hint; any permission not
                            // listed gets an empty hint.
                            int type;
                            switch (permissionName) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    type = 1;
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    type = 2;
                                    break;
                                case Manifest.permission.CAMERA:
                                    type = 3;
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    type = 4;
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    type = 0;
                                    break;
                                default:
                                    type = -1;
                                    break;
                            }
                            String hint;
                            switch (type) {
                                case 1:
                                case 2:
                                    hint = "存储";
                                    break;
                                case 3:
                                    hint = "相机";
                                    break;
                                case 0:
                                    hint = "语音";
                                    break;
                                case 4:
                                    hint = "定位";
                                    break;
                                default:
                                    hint = "";
                                    break;
                            }
                            // activityName must be non-null here. The splash screen shows a toast
                            // instead of the settings dialog.
                            if (activityName.equals("SplashActivity")) {
                                ToastUtil.showToast(this, "未开启权限,定位失败", 1500L);
                                onPermissionsDenied();
                            }
                            else {
                                new ConfirmDialog(this, true, "请在设置-应用-示例应用-权限管理中开启“" + hint + "”权限,否则无法使用该功能", new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        NetworkUtil.openAppSettings(BaseActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                            }
                            // Stops after the first permanently denied permission, so at most one
                            // dialog or toast is shown.
                            return;
                        } else {
                            // Runs once for each denied permission that can still be asked again,
                            // so it may be called more than once per result.
                            onPermissionsDenied();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁语音引擎
        if (LocationHolder.recognizer != null) {
            LocationHolder.recognizer.cancel();
            LocationHolder.recognizer.destroy();
        }
        dialogManager.dismissAll();

        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(messageReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag keeps the receiver from being registered twice after a stop and restart.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (!isReceiverRegistered) {
            //推送的聊天信息处理注册
            IntentFilter filter = new IntentFilter("ALI_YUN_MESSAGE_ACTION");
            ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            isReceiverRegistered = true;
        }
        {
            if (!isAppVisible) {
                isAppVisible = true;
                MyApplication.getEventBus().post(RegionUtil.createEvent(1));
            }

        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        MessageHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null)
                activity.onMessageReceived(msg);
        }
    }

    /**
     * 处理接收到的消息
     * 子类可重写此方法实现特定消息处理逻辑
     */
    public void onMessageReceived(Message msg) {
        // 默认空实现
    }

    /**
     * 获取当前活动Activity的名称
     */
    public String getCurrentActivityName() {
        // Reads the top task's top activity and returns its simple class name, for example
        // "com.pelvalio.classified.ui.MainActivity" becomes "MainActivity", which is compared
        // against activityName.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        ComponentName currentActivity = tasks.get(0).topActivity;
        // 获取activity名称
        String className = currentActivity.getClassName();
        return className.substring(className.lastIndexOf(".") + 1, className.length());
    }

    /**
     * 请求权限并执行回调
     */
    public void requestPermissionsThen(String[] permissions, ResultCallback callback) {
        // The callback is kept in a single field, so a second request before the first result
        // replaces the first callback.
        pluginCallback = callback;
        if (!NetworkUtil.hasPermissions(this, permissions)) {
            requestPermissions(permissions, 1);
        } else
            callback.onResult(new PluginResult(Status.OK, null));
    }

    /**
     * 权限被拒绝时的回调
     * 子类可重写此方法实现特定逻辑
     */
    public void onPermissionsDenied() {
        // 默认空实现
    }

    /**
     * 设置activityName，在onCreate中最先调用
     */
    public void initActivityName() {
    }

    /**
     * 设置布局，在onCreate中调用；默认调用initView（子类重写时自行调用它的初始化方法）
     */
    public void initContentView() {
        // A subclass that overrides this without calling initView skips initView.
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
    }

    /**
     * 初始化监听器
     * 此方法在onCreate中调用
     */
    public void initListeners() {
    }
}
