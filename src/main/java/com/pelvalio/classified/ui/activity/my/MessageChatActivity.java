/*
 * Runs a one-to-one chat screen. It loads the stored history between the logged-in user and the
 * partner named in the intent's ChatMsg, shows it through ChatAdapter, and sends text, voice,
 * picture, camera photo, location and product messages. Each outgoing message is built with sender
 * id, receiver id and a type number, inserted locally with state 1, and the list is reloaded from
 * the database; the conversation preview is then saved and CircleApi.sendMessage is called, whose
 * callback reaches handleSendResult to store state 2 or a failure state. Voice and picture
 * messages are uploaded with UploadTask first and are sent only after the upload reports OK.
 * Picker, camera, map and product screens answer through onActivityResult by request code.
 */
package com.pelvalio.classified.ui.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.database.ChatHelper;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.bean.chatmsg.ChatMsgContent;
import com.pelvalio.classified.moudle.message.bean.ChatMsgCoordInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.moudle.message.bean.ChatMsgPicInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgProductInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgTextInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.voice.AudioRecorderButton;
import com.pelvalio.classified.plugin.voice.VoicePlayer;
import com.pelvalio.classified.ui.activity.publish.ChatProductActivity;
import com.pelvalio.classified.ui.adapter.ChatAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the click listener for every button on the screen, including the two buttons inside the
 * product dialog, and as the XListView listener, whose refresh and load-more methods do nothing
 * here.
 */
public class MessageChatActivity extends BaseActivity
        implements View.OnClickListener, XListView.OnXListViewListener {

    private MainTitleBar titleBar;
    private ImageView micButton;
    private ImageView addButton;
    private AudioRecorderButton audioRecorderButton;
    private EditText inputEdit;
    private LinearLayout extraPanel;
    private ListView chatListView;
    private ChatAdapter chatAdapter;
    private TextView sendButton;
    private LinearLayout cameraButton;
    private LinearLayout pictureButton;
    private LinearLayout productButton;
    private LinearLayout locationButton;
    /**
     * Replaced by a full reload from chatHelper after every insert or state change and then handed
     * to the adapter; new messages are never appended to it directly.
     */
    private List<ChatMsg> msgList;
    /**
     * 0 while the text keyboard is in use and 1 after the mic button switched to the recorder;
     * chat_mic toggles it and opening the extra panel sets it back to 0.
     */
    private int voiceMode = 0;
    /**
     * 1 after chat_add opened the extra panel, 0 after the panel was closed by chat_add, the mic
     * button or a touch on the input; chat_add reads it to choose between opening and closing.
     */
    private int extraPanelShown = 0;
    /**
     * Duration of the latest recording, kept so the upload callback can rebuild the voice info; a
     * newer recording overwrites it.
     */
    private float recordSeconds;
    /**
     * Rebuilt from the filtered input whenever the input holds non-blank text, and read by the
     * send button when it is clicked.
     */
    private ChatMsgTextInfo textInfo;
    /**
     * The conversation this screen was opened for; it supplies the partner id, the title nickname,
     * the partner avatar, and the nickname copied into every saved preview.
     */
    public ChatMsg chatMsg;
    /**
     * Set just before the camera is launched and read again when request 1111 returns, because the
     * camera writes to this path and returns no file name.
     */
    private String photoPath;
    /**
     * Paths returned by the gallery picker; cleared once every path has started uploading.
     */
    private List<String> selectedPhotos;
    private InputMethodManager inputMethodManager;
    /**
     * The three location fields are filled from preferences after a successful locate, and are
     * then passed to the map screen as its starting point.
     */
    private Double latitude;
    private Double longitude;
    private String locationAddress;
    private SharedPreferences prefs;


    /**
     * Locks the screen to portrait, inflates the layout and finds the views, then calls initChat,
     * which sets up the helpers, ids, listeners and adapter that the other handlers depend on.
     */
    @Override
    public void initListeners() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_message_chat);
        titleBar = (MainTitleBar) findView(R.id.msg_title);
        micButton = (ImageView) findView(R.id.chat_mic);
        addButton = (ImageView) findView(R.id.chat_add);
        audioRecorderButton = (AudioRecorderButton) findView(R.id.bt_chat);
        inputEdit = (EditText) findView(R.id.et_chat);
        extraPanel = (LinearLayout) findView(R.id.linear_chat);
        chatListView = (ListView) findView(R.id.chat_lv);
        sendButton = (TextView) findView(R.id.chat_send);
        cameraButton = (LinearLayout) findView(R.id.chat_camera);
        pictureButton = (LinearLayout) findView(R.id.chat_picture);
        productButton = (LinearLayout) findView(R.id.chat_product);
        locationButton = (LinearLayout) findView(R.id.chat_location);
        sendButton = (TextView) findView(R.id.chat_send);
        // Placeholder only; initChat replaces it with the stored history before the adapter is
        // created.
        msgList = new ArrayList<>();
        initChat();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initChat() {
        chatHelper = new ChatHelper(MessageChatActivity.this);
        chatMessageHelper = new BadgeManager(MessageChatActivity.this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        prefs = MyApplication.getPrefs();
        // Refreshed in onResume and passed to closeChat in onDestroy.
        loginToken = prefs.getString("token", "");
        // The activity must be started with a ChatMsg under msg_data; getData() is called on it
        // two lines below, so a missing extra fails at that point.
        chatMsg = (ChatMsg) getIntent().getSerializableExtra("msg_data");
        // The partner's r_uid is the receiver id on every outgoing message and the other side in
        // each conversation lookup.
        chatPartnerId = chatMsg.getData().getR_uid();
        // 0 if no id is stored. It is used as the sender id.
        loggedInUserId = prefs.getInt("loginId", 0);
        titleBar.setTitle_text(chatMsg.getNickname());
        addButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        // Tapping the input collapses the extra panel and resets its flag, so the next chat_add
        // click opens the panel again instead of closing it.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (extraPanel.getVisibility() != View.GONE) {
                    inputEdit.requestFocus();
                    extraPanel.setVisibility(View.GONE);
                    extraPanelShown = 0;
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });
        // Touching the message list hides both the keyboard and the extra panel; returning false
        // keeps list scrolling working.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(inputEdit);
                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                }
                return false;
            }

        });
        // History is queried by the pair of user id and partner id, so only messages between these
        // two users are shown.
        msgList = chatHelper.queryMessages(loggedInUserId, chatPartnerId);
        // The own avatar comes from preferences and the partner's from the conversation, so the
        // adapter can give each side its own picture.
        chatAdapter = new ChatAdapter(this, msgList, prefs.getString("avatar", ""), chatMsg.getAvatar());
        chatListView.setAdapter(chatAdapter);
        // Scrolls to the newest message, which the query places last.
        chatListView.setSelection(chatAdapter.getCount() - 1);
        // Switches between the add button and the send button as the text changes, and keeps the
        // send button bound to the current text.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, so the add button shows by default and afterTextChanged
                // decides whether send replaces it.
                addButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone does not count as content: an input of three spaces trims to
                // length 0, so the add button stays and textInfo is left unchanged.
                if (inputEdit.getText().toString().trim().length() != 0) {
                    addButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    // The text is filtered by StringUtils before being wrapped, so what is stored
                    // and sent can differ from what was typed.
                    textInfo = RegionUtil.createTextInfo(StringUtils.filterText(inputEdit.getText().toString()));
                    // A new click listener is set on each edit with non-blank text; every one
                    // reads the textInfo field at click time, so the most recent text is what gets
                    // sent.
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds an outgoing text message in the same way as the voice,
                            // picture, location and product paths below.
                            final ChatMsg msg = new ChatMsg();
                            msg.setAvatar(prefs.getString("avatar", ""));
                            msg.setIsFromMe(1);
                            ChatMsgData data = new ChatMsgData();
                            ChatMsgContent content = new ChatMsgContent();
                            content.setInfo(textInfo);
                            data.setMsgContent(content);
                            data.setR_uid(chatPartnerId);
                            data.setS_uid(loggedInUserId);
                            // Type 1 marks text; the other paths use 2 for pictures, 3 for voice,
                            // 4 for locations and 5 for products.
                            data.setMsgType(1);
                            // State 1 is the value every outgoing message is inserted with;
                            // handleSendResult later changes it to 2, 3 or 4.
                            msg.setState(1);
                            msg.setData(data);
                            long timestamp = System.currentTimeMillis();
                            // Last_time is set only when DateFormatter.shouldShowTime decides so
                            // from the stored history and this timestamp, while Time is always
                            // set.
                            if (DateFormatter.shouldShowTime(loggedInUserId, chatPartnerId, chatHelper, timestamp)) {
                                msg.setLast_time(String.valueOf(timestamp));
                            }
                            msg.setTime(String.valueOf(timestamp));
                            // The info object is stored as JSON alongside the message fields.
                            msg.setJsonData(new Gson().toJson(textInfo));
                            // Inserted and shown before any network call, so the message appears
                            // at once even if sending later fails.
                            chatHelper.insertMessage(msg);
                            onChatMessageHandled();
                            // Clearing the input runs the TextWatcher again; the text is now
                            // empty, so the add button returns and textInfo keeps the sent text
                            // for the preview on the next line.
                            inputEdit.setText("");
                            saveLocalMsg(msg, textInfo.content);
                            try {
                                // The conversation id is looked up again in the callback instead
                                // of being captured here, so the state update uses whatever id the
                                // database holds when the reply arrives.
                                CircleApi.sendMessage(MessageChatActivity.this, getConversationId(), chatPartnerId,
                                        1, RegionUtil.buildTextJson(textInfo.getContent()), new ResultCallback() {
                                            @Override
                                            public void onResult(PluginResult pluginResult) {
                                                handleSendResult(pluginResult, msg, getConversationId());
                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        // Called when a recording ends; a null path means there is nothing to send and the
        // callback does nothing.
        audioRecorderButton.setFinishRecorderCallBack(new AudioRecorderButton.FinishRecorderCallBack() {
            @Override
            public void onFinish(float seconds, String filePath) {
                if (filePath != null) {
                    recordSeconds = seconds;
                    final ChatMsg msg = new ChatMsg();
                    ChatMsgData data = new ChatMsgData();
                    // The local file path goes into the first voice info, so the message can be
                    // listed before the upload has finished.
                    ChatMsgVoiceInfo voiceInfo = RegionUtil.createVoiceInfo(filePath, (int) recordSeconds);
                    ChatMsgContent content = new ChatMsgContent();
                    content.setVoice(voiceInfo);
                    data.setMsgContent(content);
                    msg.setAvatar(prefs.getString("avatar", ""));
                    data.setMsgType(3);
                    data.setR_uid(chatPartnerId);
                    data.setS_uid(loggedInUserId);
                    msg.setIsFromMe(1);
                    msg.setData(data);
                    msg.setState(1);
                    long timestamp = System.currentTimeMillis();
                    if (DateFormatter.shouldShowTime(loggedInUserId, chatPartnerId, chatHelper, timestamp)) {
                        msg.setLast_time(String.valueOf(timestamp));
                    }
                    msg.setTime(String.valueOf(timestamp));
                    msg.setJsonData(new Gson().toJson(voiceInfo));
                    chatHelper.insertMessage(msg);
                    onChatMessageHandled();
                    // Only the upload's final result matters here: on OK the message is sent with
                    // the remote file, otherwise it is marked with state 3 and is not sent.
                    new UploadTask(new ResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            if (pluginResult.getStatus().equals(Status.OK)) {
                                // The upload result's message is taken as the remote URL, and the
                                // duration is read from recordSeconds as it stands when the upload
                                // reports back.
                                ChatMsgVoiceInfo voiceInfo = RegionUtil.createVoiceInfo(pluginResult.getMessage().toString(), (int) recordSeconds);
                                // The preview is saved only after a successful upload, so a failed
                                // upload leaves the conversation preview unchanged.
                                saveLocalMsg(msg, "[语音]");
                                try {
                                    CircleApi.sendMessage(MessageChatActivity.this, getConversationId(), chatPartnerId,
                                            3, RegionUtil.buildVoiceJson(voiceInfo.url, voiceInfo.sec),
                                            new ResultCallback() {
                                                @Override
                                                public void onResult(PluginResult pluginResult) {
                                                    handleSendResult(pluginResult, msg, getConversationId());
                                                }
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // State 3 is stored with the current conversation id, and the list
                                // is reloaded so the failure shows.
                                msg.setState(3);
                                chatHelper.updateMessage(msg, getConversationId());
                                onChatMessageHandled();
                            }
                        }
                    }, MessageChatActivity.this).uploadVoice(filePath);
                }
            }
        });
    }

    /**
     * Queried on every call rather than cached, so the result follows whatever conversation row
     * the database holds for this pair at that moment.
     */
    private int getConversationId() {
        return chatHelper.queryConversationId(loggedInUserId, chatPartnerId);
    }

    /**
     * The chat_add, chat_product, chat_camera, chat_picture, chat_location and chat_mic cases
     * handle buttons on the screen; product_published and product_collected handle buttons inside
     * the product dialog, which chat_product wires back to this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_add:
                // Opening hides the keyboard and shows the panel after 200 ms, so the keyboard is
                // out of the way first; showing the panel also switches back from voice mode to
                // text mode.
                if (extraPanelShown == 0) {
                    hideKeyboard(inputEdit);
                    extraPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            extraPanel.setVisibility(View.VISIBLE);
                            micButton.setImageResource(R.drawable.chat_tab_sound);
                            audioRecorderButton.setVisibility(View.GONE);
                            voiceMode = 0;
                        }
                    }, 200);
                    // The flag is set straight away, not when the delayed runnable runs, so a
                    // second click within 200 ms runs the closing branch.
                    extraPanelShown = 1;
                } else {
                    extraPanel.setVisibility(View.GONE);
                    extraPanelShown = 0;
                }
                break;
            case R.id.chat_product:
                // The dialog's two buttons are bound to this listener; their cases start the
                // product pickers with request codes 9 and 10.
                dialogManager.showProductDialog(this);
                dialogManager.contentView.findViewById(R.id.product_published).setOnClickListener(this);
                dialogManager.contentView.findViewById(R.id.product_collected).setOnClickListener(this);
                break;
            case R.id.chat_camera:
                // Both nested callbacks ignore the result status and go straight to launching the
                // camera.
                requestPermissionsThen(new String[]{
                        "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                        new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                requestPermissionsThen(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.CAMERA"}, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pluginResult) {
                                        // The file name uses the current time to the second, for
                                        // example a 14-digit yyyyMMddHHmmss string, so two shots
                                        // taken within the same second get the same path.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                        String time = dateFormat.format(new Date());
                                        photoPath = ImageFileUtils.createImagePath(MessageChatActivity.this, time);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File _file = new File(photoPath);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // 指定 File 对应的 Content Uri
                                            Uri imageUri = FileProvider.getUriForFile(
                                                    MessageChatActivity.this, "com.pelvalio.classified.fileProvider", _file);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, 1111);
                                        } else {
                                            Intent _intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Older versions accept a plain file Uri for
                                            // EXTRA_OUTPUT.
                                            _intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(photoPath)));
                                            startActivityForResult(_intent, 1111);
                                        }
                                    }
                                });
                            }
                        });
                break;
            case R.id.chat_picture:
                requestPermissionsThen(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                        new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                // Opens the multi-image picker with 9 as its argument once the
                                // read permission callback returns.
                                ImagePicker.pickImages(MessageChatActivity.this, 9);
                            }
                        });
                break;
            case R.id.chat_location:
                // Without a network connection no locate is attempted and only a warning dialog is
                // shown.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    requestPermissionsThen(new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                            new ResultCallback() {
                                @Override
                                public void onResult(PluginResult pluginResult) {
                                    final ProgressDialog progressDialog = new ProgressDialog(
                                            MessageChatActivity.this);
                                    progressDialog.setMessage("正在定位");
                                    progressDialog.show();
                                    BaiduLocator.locate(MessageChatActivity.this,
                                            new ResultCallback() {
                                                @Override
                                                public void onResult(PluginResult pluginResult) {
                                                    // The progress dialog is dismissed on both outcomes
                                                    // before the result is checked.
                                                    progressDialog.dismiss();
                                                    if (pluginResult.getStatus().equals(Status.OK)) {
                                                        // The city code and the coordinates are read from
                                                        // preferences, not from the locator's result object.
                                                        String _locationCityCode = prefs.getString(
                                                                "locationCityCode", "");
                                                        CityHelper.updateCity(MessageChatActivity.this,
                                                                preferencesEditor, _locationCityCode);
                                                        // A missing coordinate defaults to "0", which parses
                                                        // to 0.0.
                                                        latitude = Double.parseDouble(
                                                                prefs.getString("locationLatitude", "0"));
                                                        longitude = Double.parseDouble(
                                                                prefs.getString("locationLongitude", "0"));
                                                        locationAddress = prefs.getString("locationAddr", "");
                                                        Location _bean = new Location();
                                                        _bean.setLat(latitude);
                                                        _bean.setLng(longitude);
                                                        _bean.setAddr(locationAddress);
                                                        // The map screen returns under request code 6, which
                                                        // onActivityResult turns into a location message.
                                                        ActivityNavigator.startWithExtraForResult(MessageChatActivity.this,
                                                                BaiduMapLocationActivity.class, "map_data", _bean,
                                                                6);
                                                    } else {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                                MessageChatActivity.this);
                                                        builder.setTitle("定位失败");
                                                        builder.setMessage("请检查您的网络");
                                                        builder.setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                        AlertDialog dialog = builder.create();
                                                        dialog.show();
                                                    }
                                                }
                                            });
                                }
                            });
                } else {
                    // Same warning as the failed-locate dialog, but without a title.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            // Both product pickers return a product extra, and requests 9 and 10 are both handled
            // by sendProductMsg.
            case R.id.product_published:
                ActivityNavigator.startForResult(this, ChatProductActivity.class,
                        9);
                // The dialog is closed after the picker starts so it is gone when the user comes
                // back.
                dialogManager.dialog.dismiss();
                break;
            case R.id.product_collected:
                ActivityNavigator.startForResult(this, MyCollectionActivity.class,
                        10);
                dialogManager.dialog.dismiss();
                break;
            case R.id.chat_mic:
                // Entering voice mode changes the icon and asks for recording permission; the
                // recorder button is shown only if the permission result is OK.
                if (voiceMode == 0) {
                    micButton.setImageResource(R.drawable.chat_tab_keyb);
                    requestPermissionsThen(new String[]{"android.permission.RECORD_AUDIO",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"},
                            new ResultCallback() {
                                @Override
                                public void onResult(PluginResult pluginResult) {
                                    if (pluginResult.getStatus().equals(Status.OK)) {
                                        audioRecorderButton.setVisibility(View.VISIBLE);
                                    } else {
                                        audioRecorderButton.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // The extra panel and the keyboard are both put away so only the recorder is
                    // shown.
                    if (extraPanel.getVisibility() == View.VISIBLE) {
                        extraPanel.setVisibility(View.GONE);
                        extraPanelShown = 0;
                    }
                    hideKeyboard(inputEdit);
                    // voiceMode becomes 1 before the permission answer arrives, so after a refusal
                    // the next mic click still takes the leave-voice-mode branch.
                    voiceMode = 1;
                } else {
                    // Leaving voice mode restores the mic icon and hides the recorder.
                    micButton.setImageResource(R.drawable.chat_tab_sound);
                    audioRecorderButton.setVisibility(View.GONE);
                    voiceMode = 0;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except the camera's is handled only when a result Intent is returned.
        if (data != null || requestCode == 1111) {
            switch (requestCode) {
                // product chosen from own publications
                case 9:
                    sendProductMsg(data);
                    break;
                // product chosen from collections
                case 10:
                    sendProductMsg(data);
                    break;
                // photos chosen from the gallery
                case 233:
                    // Each returned path becomes its own picture message, inserted at once and
                    // then uploaded on its own.
                    selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        // handleChatMessage inserts and shows the message with the local path
                        // before its upload starts.
                        final ChatMsg msg = handleChatMessage(selectedPhotos.get(i),
                                getConversationId());
                        // The upload reports through this callback, and the conversation id is
                        // passed to uploadImage as a string.
                        new UploadTask(new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                if (pluginResult.getStatus().equals(Status.OK)) {
                                    // On success the upload result is an ImageBean, whose upload
                                    // URL becomes the sent picture and whose id is parsed as the
                                    // conversation id for both sending and the state update.
                                    final ImageBean imageBean = (ImageBean) pluginResult.getMessage();
                                    ChatMsgPicInfo picInfo = RegionUtil.createPicInfo(imageBean.getUploadUrl());
                                    saveLocalMsg(msg, "[图片]");
                                    try {
                                        // Integer.parseInt throws NumberFormatException if the
                                        // upload result's id is not numeric.
                                        CircleApi.sendMessage(MessageChatActivity.this,
                                                Integer.parseInt(imageBean.getId()),
                                                chatPartnerId, 2,
                                                RegionUtil.buildPicJson(picInfo.getUrl()),
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(PluginResult pluginResult) {
                                                        handleSendResult(pluginResult, msg,
                                                                Integer.parseInt(imageBean.getId()));
                                                    }
                                                });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (!pluginResult.getStatus().equals(Status.Loading)) {
                                    msg.setState(3);
                                    chatHelper.updateMessage(msg, getConversationId());
                                    onChatMessageHandled();
                                }
                            }
                        }, MessageChatActivity.this).uploadImage("chat", selectedPhotos.get(i), String.valueOf(getConversationId()));
                    }
                    // Clearing the list afterwards does not affect the uploads, because each path
                    // was read with get(i) when its upload started.
                    selectedPhotos.clear();
                    break;
                // location picked on the map
                case 6:
                    // The map screen may return no nearAddress; in that case the stored location
                    // from preferences is used.
                    final Location location = (Location) data.getSerializableExtra("nearAddress");
                    final ChatMsg msg = new ChatMsg();
                    msg.setAvatar(prefs.getString("avatar", ""));
                    msg.setIsFromMe(1);
                    ChatMsgData msgData = new ChatMsgData();
                    msgData.setMsgType(4);
                    ChatMsgCoordInfo coordInfo = new ChatMsgCoordInfo();
                    if (location != null) {
                        coordInfo.setAddress(location.getAddr());
                        coordInfo.setLocation(location);
                    } else {
                        // The fallback coordinates and address are read from preferences.
                        Location coordLocation = new Location();
                        coordLocation.setLat(Double.parseDouble(
                                prefs.getString("locationLatitude", "")));
                        coordLocation
                                .setLng(Double.parseDouble(
                                        prefs.getString("locationLongitude", ""))
                                );
                        coordInfo.setAddress(prefs.getString("locationAddr", ""));
                        coordInfo.setLocation(coordLocation);
                        // Double.toString uses exponent notation for magnitudes below 0.001 or
                        // from 10 million up; a latitude of 0.0001 prints as "1.0E-4", so the
                        // break is taken and nothing is stored or sent, while 0.0 prints as "0.0"
                        // and continues.
                        if (String.valueOf(coordLocation.getLat()).contains("E")) {
                            break;
                        }
                    }
                    ChatMsgContent content = new ChatMsgContent();
                    content.setCoord(coordInfo);
                    msgData.setMsgContent(content);
                    msgData.setR_uid(chatPartnerId);
                    msgData.setS_uid(loggedInUserId);
                    msg.setData(msgData);
                    msg.setState(1);
                    long timestamp = System.currentTimeMillis();
                    if (DateFormatter.shouldShowTime(loggedInUserId, chatPartnerId, chatHelper, timestamp)) {
                        msg.setLast_time(String.valueOf(timestamp));
                    }
                    msg.setTime(String.valueOf(timestamp));
                    msg.setJsonData(new Gson().toJson(coordInfo));
                    chatHelper.insertMessage(msg);
                    onChatMessageHandled();
                    saveLocalMsg(msg, "[定位]");
                    try {
                        // Latitude, longitude and address are sent as separate arguments to
                        // buildCoordJson.
                        CircleApi.sendMessage(MessageChatActivity.this, getConversationId(),
                                chatPartnerId, 4,
                                RegionUtil.buildCoordJson(coordInfo.getLocation().getLat(),
                                        coordInfo.getLocation().getLng(), coordInfo.address),
                                new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pluginResult) {
                                        handleSendResult(pluginResult, msg, getConversationId());
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // photo taken with the camera
                case 1111:
                    // The camera returns no data Intent because it wrote to photoPath; only a
                    // RESULT_OK answer leads to compression.
                    if (resultCode == RESULT_OK) {
                        // Compression runs with the activity's handler; a compressed image
                        // reaching onMessageReceived with what 1 goes through the upload path
                        // below.
                        ImagePicker.compressImage(photoPath, handler);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == 1) {
            final ImageBean returnImgBean = (ImageBean) msg.obj;
            // The local message stores the compressed file name, so it can be shown before the
            // upload completes.
            final ChatMsg chatMsg = handleChatMessage(returnImgBean.getFileNames(), getConversationId());
            // Unlike the gallery path, the upload gets an empty id string, and sending uses
            // getConversationId rather than an id from the upload result.
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    if (pluginResult.getStatus().equals(Status.OK)) {
                        ImageBean imageBean = (ImageBean) pluginResult.getMessage();
                        ChatMsgPicInfo picInfo = RegionUtil.createPicInfo(imageBean.getUploadUrl());
                        saveLocalMsg(chatMsg, "[图片]");
                        try {
                            CircleApi.sendMessage(MessageChatActivity.this, getConversationId(),
                                    chatPartnerId, 2, RegionUtil.buildPicJson(picInfo.getUrl()),
                                    new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult pluginResult) {
                                            handleSendResult(pluginResult, chatMsg, getConversationId());
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!pluginResult.getStatus().equals(Status.Loading)) {
                        chatMsg.setState(3);
                        chatHelper.updateMessage(chatMsg, getConversationId());
                        onChatMessageHandled();
                    }
                }
            }, MessageChatActivity.this).uploadImage("chat", returnImgBean.getFileNames(), "");
        }
    }

    /**
     * Builds, stores and shows an outgoing picture message (type 2) for a local path, and returns
     * it so the upload callback can later update the same object.
     */
    private ChatMsg handleChatMessage(String path, int conversationId) {
        ChatMsg msg = new ChatMsg();
        ChatMsgData data = new ChatMsgData();
        msg.setAvatar(prefs.getString("avatar", ""));
        msg.setIsFromMe(1);
        msg.setState(1);
        data.setMsgType(2);
        data.setR_uid(chatPartnerId);
        data.setS_uid(loggedInUserId);
        ChatMsgContent content = new ChatMsgContent();
        content.setPic(RegionUtil.createPicInfo(path));
        data.setMsgContent(content);
        msg.setData(data);
        long timestamp = System.currentTimeMillis();
        if (DateFormatter.shouldShowTime(loggedInUserId, chatPartnerId, chatHelper, timestamp)) {
            msg.setLast_time(String.valueOf(timestamp));
        }
        msg.setTime(String.valueOf(timestamp));
        // The message id is set to the conversation id passed in.
        msg.setId(conversationId);
        // createPicInfo is called a second time here for the stored JSON, so the JSON and the
        // content describe the same path but are separate objects.
        msg.setJsonData(new Gson().toJson(RegionUtil.createPicInfo(path)));
        chatHelper.insertMessage(msg);
        onChatMessageHandled();
        return msg;
    }

    @Override
    public void onChatMessageHandled() {
        msgList = chatHelper.queryMessages(loggedInUserId, chatPartnerId);
        chatAdapter.updateData(msgList);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void initView() {
        activityName = "MessageChatActivity";
    }

    /**
     * Uses the input's window token, which hides the keyboard whichever view currently has focus.
     */
    private void hideKeyboard(EditText edit) {
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Turns a picked product into a type 5 message; the Intent must carry a ClassifiedItem under
     * product, since fields are read from it without a null check.
     */
    private void sendProductMsg(Intent data) {
        ClassifiedItem product = (ClassifiedItem) data.getSerializableExtra("product");
        final ChatMsg msg = new ChatMsg();
        msg.setIsFromMe(1);
        ChatMsgData msgData = new ChatMsgData();
        msgData.setMsgType(5);
        ChatMsgProductInfo productInfo = new ChatMsgProductInfo();
        // The price is copied only for sale items; for any other publish type it stays at whatever
        // ChatMsgProductInfo holds by default.
        if (product.getPublishType().equals("sale")) {
            productInfo.setPrice(product.getPrice());
        }
        productInfo.setPic(product.getImage());
        productInfo.setId(product.getId());
        productInfo.setTitle(product.getTitle());
        productInfo.setType(product.getPublishType());
        ChatMsgContent content = new ChatMsgContent();
        content.setProduct(productInfo);
        msgData.setMsgContent(content);
        msgData.setR_uid(chatPartnerId);
        msgData.setS_uid(loggedInUserId);
        msg.setData(msgData);
        msg.setState(1);
        long timestamp = System.currentTimeMillis();
        if (DateFormatter.shouldShowTime(loggedInUserId, chatPartnerId, chatHelper, timestamp)) {
            msg.setLast_time(String.valueOf(timestamp));
        }
        msg.setTime(String.valueOf(timestamp));
        // The product info is stored as JSON with the message, like the other message types.
        msg.setJsonData(new Gson().toJson(productInfo));
        chatHelper.insertMessage(msg);
        onChatMessageHandled();
        saveLocalMsg(msg, "[产品]");
        try {
            // The server payload is built from the product info fields, including biztype, which
            // is not set in this method.
            CircleApi.sendMessage(MessageChatActivity.this, getConversationId(), chatPartnerId,
                    5, RegionUtil.buildProductJson(productInfo.id, productInfo.biztype,
                            productInfo.title, productInfo.pic, productInfo.price),
                    new ResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            handleSendResult(pluginResult, msg, getConversationId());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayer.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginToken = prefs.getString("token", "");
    }

    /**
     * Stores the outcome of a send: state 2 on OK; on failure, state 4 with the reply's message
     * text as the error, or state 3 if that text is null. Both outcomes persist with the given
     * conversation id and reload the list.
     */
    private void handleSendResult(PluginResult pluginResult,
                                  ChatMsg msg, int conversationId) {
        if (pluginResult.getStatus().equals(Status.OK)) {
            msg.setState(2);
            chatHelper.updateMessage(msg, conversationId);
            onChatMessageHandled();
        } else {
            if (pluginResult.getMessage().toString() != null) {
                msg.setState(4);
                msg.setError(pluginResult.getMessage().toString());
            } else {
                msg.setState(3);
            }
            chatHelper.updateMessage(msg, conversationId);
            onChatMessageHandled();
        }
    }

    /**
     * Saves the conversation preview and raises the message flag in preferences; every send path
     * calls it once, text paths before sending and upload paths after a successful upload.
     */
    private void saveLocalMsg(ChatMsg chatMsg, String lastMsg) {
        chatMsg.setLast_msg(lastMsg);
        // The parameter shadows the field, so this.chatMsg is needed to take the nickname from the
        // conversation that opened the screen.
        chatMsg.setNickname(this.chatMsg.nickname);
        RegionUtil.saveConversation(chatMsg, chatMessageHelper);
        // Sets onMessage to true and onType to "5" in preferences after each preview save.
        preferencesEditor.putBoolean("onMessage", true);
        preferencesEditor.putString("onType", "5");
        // commit writes synchronously on the calling thread, so the flags are stored before this
        // method returns.
        preferencesEditor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer.release();
        CircleApi.closeChat(MessageChatActivity.this, chatPartnerId, loginToken);
    }
}
