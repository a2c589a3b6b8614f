/*
 * Runs a one-to-one chat screen for a single contact held in chatBox. initViews binds the views,
 * fetches a display-only business card when the intent carries a "type", merges the stored and
 * remote profile of the contact, loads the newest 50-row page from ChatMsgDao, and then wires the
 * input handlers and pulls this contact's messages from the server. Most outgoing messages follow
 * one path: notifier.saveMsg stores the row, the row is appended to messages, chatAdapter is
 * notified, an unread broadcast is sent, any media is uploaded, and sendChatMessage reports the
 * row with its list position. An upload failure sets state 3 in memory and in the database, and
 * onRtcState can retry that row. The messages list, chatAdapter and imageBeans are shared by all
 * these paths, so they must exist before any callback fires.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.message.chat.MessageSendCallback;
import com.pelvalio.classified.message.chat.RtcCallListener;
import com.pelvalio.classified.chat.adapter.ChatMessageAdapter;
import com.pelvalio.classified.chat.adapter.KeyValueAdapter;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.voice.AudioRecorderButton;
import com.pelvalio.classified.plugin.voice.VoicePlayer;
import com.pelvalio.classified.widget.common.ChatInputPanel;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.common.UserActionPopupWindow;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as the click handler, the input panel listener, the adapter's RtcCallListener
 * and the XListView refresh listener. The panel, the adapter rows and the list therefore all call
 * back into methods of this class rather than into separate objects.
 */
public class MessageChatActivity extends BaseActivity implements View.OnClickListener, ChatInputPanel.PanelVisibilityChangeListener, RtcCallListener, XListView.XListViewListener {
    /**
     * Built in refreshChatBox and shown by menuGrid. The grid click handler compares each item's
     * value with exact label strings, so a label that is renamed elsewhere stops mapping to an
     * action.
     */
    private List<KeyValueBean> menuItems;

    private MyGridView menuGrid;
    private LinearLayout backButton;
    private TextView sendButton;
    private TextView titleText;
    private LinearLayout moreButton;
    private ImageView voiceToggle;
    private EditText messageInput;
    private ImageView plusButton;
    private XListView messageList;
    private ChatInputPanel inputPanel;
    private LinearLayout inputBar;
    private AudioRecorderButton audioRecorder;

    /**
     * Rows shown by chatAdapter, with older rows first. The positions passed to sendChatMessage
     * and updateItem are indexes into this list. The list only grows at the end, except when it is
     * reloaded from the database or onRefresh puts older rows in front.
     */
    List<ChatMsg> messages;
    /**
     * Scratch list for onRefresh, which holds the older page followed by the current rows before
     * they are copied back into messages.
     */
    private List<ChatMsg> olderMessages;
    /**
     * Picture entries collected from messages for the image browser. They are rebuilt after every
     * reload, every refresh and every incoming picture, and onRtcError picks its start index from
     * this list.
     */
    List<ImageBean> imageBeans;

    ChatMessageAdapter chatAdapter;
    private ChatBoxDao chatBoxStore;
    ChatMsgDao chatMsgStore;
    /**
     * Passed to ImageUtils when a video thumbnail is extracted. Messages with what == 3 reach
     * onHandlerMessage and send the video.
     */
    public MessageChatActivity.ActivityHandler handler;

    /**
     * The peer of this conversation. Its F_uid keys every DAO query and remote call here. It comes
     * from the item in chat_data for typed chats, and from user_data otherwise.
     */
    ChatBox chatBox;

    private String chatType;
    /**
     * The "Data" field of the checkBizStatus reply. onRtcClosed reuses it to build the card that
     * is actually saved and sent.
     */
    private String remoteData;
    /**
     * Set from the capture result for a video and read later by sendVideoMessage. videoDuration
     * has to parse as an int there.
     */
    private String videoPath;
    private String videoDuration;
    /**
     * The page index last passed to loadChatMsgs. It starts at the page count and drops by one on
     * each pull-to-refresh, and refresh stays enabled while it is above zero.
     */
    private int remainingPages;
    int  pageIndex;
    private List<Province> provinceList;
    /**
     * The business item id given to checkBizStatus: the info id for sale, buy, pigtrade and
     * recruit, and the resume id for resume.
     */
    private String targetId;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void initViews() {
        // The order of these calls matters. bindViews creates the DAOs and reads chatType, and the
        // next two calls set chatBox. loadLocalMessages needs chatBox for its queries and creates
        // chatAdapter. setupListeners needs menuItems, remainingPages and chatAdapter.
        setContentView(R.layout.activity_message_chat);
        bindViews();
        fetchInitialMessage();
        refreshChatBox();
        loadLocalMessages();
        setupListeners();
    }

    public void bindViews() {
        backButton = findViewById(R.id.backButton);
        moreButton = findViewById(R.id.moreButton);
        voiceToggle = findViewById(R.id.voiceToggle);
        plusButton = findViewById(R.id.plusButton);
        audioRecorder = findViewById(R.id.audioRecorder);
        messageInput = findViewById(R.id.messageInput);
        menuGrid = findViewById(R.id.menuGrid);
        messageList = findViewById(R.id.messageList);
        sendButton = findViewById(R.id.sendButton);
        titleText = findViewById(R.id.titleText);
        inputBar = findViewById(R.id.inputBar);
        // Kept for pickLocation, which hands it to restoreSavedLocation when it opens the map
        // screen.
        provinceList = appData.getProvinces();

        chatMsgStore = new ChatMsgDao(this);
        chatBoxStore = new ChatBoxDao(this);
        imageBeans = new ArrayList<>();
        // Created here so it exists before any thumbnail extraction can post to it.
        handler = new MessageChatActivity.ActivityHandler(this);

        // A null type means a plain contact chat. fetchInitialMessage then does nothing, and
        // refreshChatBox reads the contact from user_data.
        chatType = getIntent().getStringExtra("type");
    }

    @SuppressLint("SetTextI18n")
    private void fetchInitialMessage() {

        // Only typed chats carry an item. For them chatBox is taken from the item, so it must be
        // set before the checkBizStatus call below reads getF_uid.
        if (chatType != null) {
            switch (chatType) {
                case "sale":
                case "buy":
                case "pigtrade": {
                    // sale, buy and pigtrade share one branch, and all three expect an ItemDetail
                    // payload under chat_data.
                    ItemDetail data = (ItemDetail) getIntent().getSerializableExtra("chat_data");
                    if (data != null) {
                        targetId = data.getInfoId();
                        chatBox = data.getChatBox();
                    }
                    break;
                }
                case "recruit": {
                    ItemDetail data = (ItemDetail) getIntent().getSerializableExtra("chat_data");
                    if (data != null) {
                        targetId = data.getInfoId();
                        chatBox = data.getChatBox();
                    }
                    break;
                }
                case "resume": {
                    // Resume chats carry a Listing instead. Its numeric resume id becomes the
                    // string target, so 42 becomes "42".
                    Listing data = (Listing) getIntent().getSerializableExtra("chat_data");
                    if (data != null) {
                        targetId = String.valueOf(data.getResumeId());
                        chatBox = data.getChatBox();
                    }
                    break;
                }
            }
            // The fetched card is added to the list with toChatMsg, not saveMsg, so it is shown
            // but not stored or sent. It reaches the peer only through onRtcClosed (the card's send tap), which reuses
            // remoteData. It is appended to messages and chatAdapter, which loadLocalMessages
            // fills later in initViews.
            rtcService.checkBizStatus(chatType, targetId, chatBox.getF_uid(), result -> {
                // Only an OK status adds a card. Any other status leaves the list unchanged and
                // remoteData unset.
                if (result.getStatus() == Status.OK) {

                    JSONObject resultJson = null;
                    try {
                        // The message is parsed as JSON. On a JSONException the stack trace is
                        // printed, remoteData keeps its previous value, and the switch below still
                        // runs.
                        resultJson = new JSONObject(result.getMessage().toString());
                        remoteData = resultJson.optString("Data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each type builds its card with the matching notifier factory. A type outside
                    // these five adds no row.
                    switch (chatType) {
                        case "sale":
                            messages.add(notifier.toChatMsg(notifier.createProductSaleData(remoteData)));
                            chatAdapter.notifyDataSetChanged();
                            break;
                        case "buy":
                            messages.add(notifier.toChatMsg(notifier.createProductBuyData(remoteData)));
                            chatAdapter.notifyDataSetChanged();
                            break;
                        case "pigtrade":
                            messages.add(notifier.toChatMsg(notifier.createPigTradeData(remoteData)));
                            chatAdapter.notifyDataSetChanged();
                            break;
                        case "recruit":
                            messages.add(notifier.toChatMsg(notifier.createProductRecruitData(remoteData)));
                            chatAdapter.notifyDataSetChanged();
                            break;
                        case "resume":
                            messages.add(notifier.toChatMsg(notifier.createProductResumeData(remoteData)));
                            chatAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Settles chatBox in two steps. The stored row gives an immediate title, and the remote
     * profile later overwrites state, nickname and avatar and also updates the adapter.
     */
    private void refreshChatBox() {
        if (chatType == null) {
            // For a plain chat the contact arrives as a serialized ChatBox under user_data.
            chatBox = (ChatBox) getIntent().getSerializableExtra("user_data");
        }

        // Looks up the stored row for the pair (login id, peer uid), where the login id defaults
        // to 0 when it is not set. That row supplies the block state and any saved nickname, so
        // the title can show them before the network answers.
        ChatBox chatBoxDao = chatBoxStore.queryChatBox(prefs.getInt("loginId", 0), chatBox.getF_uid());

        chatBox.setState(chatBoxDao.getState());
        if (chatBoxDao.getF_nickname() != null)
            chatBox.setF_nickname(chatBoxDao.getF_nickname());

        // The remote profile overwrites the local values, including any stored nickname. It also
        // calls setItems(messages), so it relies on loadLocalMessages having set up messages and
        // chatAdapter.
        rtcService.getUserProfile(chatBox.getF_uid(), result -> {
            ChatBox remoteChatBox = ResponseParser.parseChatBox(result.getMessage().toString());

            chatBox.setState(remoteChatBox.getState());
            chatBox.setF_nickname(remoteChatBox.getF_nickname());
            chatBox.setF_avatar(remoteChatBox.getF_avatar());

            titleText.setText(chatBox.getF_nickname());

            chatAdapter.setAvatarUrl(remoteChatBox.getF_avatar());
            chatAdapter.setNickname(remoteChatBox.getF_nickname());
            chatAdapter.setItems(messages);
            chatAdapter.notifyDataSetChanged();
        });
        // Which menu entries are shown depends on chatBox.isFlag(). setupListeners gives this list
        // to the grid adapter.
        menuItems = locationHelper.getChatMenuItems(this, chatBox.isFlag());
    }

    /**
     * Replaces messages with a fresh page read from the database and rebuilds imageBeans. It is
     * called at start-up, after the server sync finds new rows, and after a batch of images fails
     * to upload.
     */
    private void loadLocalMessages() {
        // The page count from queryPageCount, cast to int, is used directly as the page index for
        // loadChatMsgs, at 50 rows per page.
        remainingPages = (int) chatMsgStore.queryPageCount(50, prefs.getInt("loginId", 0), chatBox.getF_uid());
        messages = chatMsgStore.loadChatMsgs(prefs.getInt("loginId", 0), chatBox.getF_uid(), 50, remainingPages);

        // The adapter is created only once, with this activity as its listener. Later calls hand
        // over the new list through setItems, because messages now points to a different object.
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter(this, messages, chatBox.getF_nickname(), chatBox.getF_avatar());
            chatAdapter.setListener(this);
            messageList.setAdapter(chatAdapter);
        } else {
            chatAdapter.setItems(messages);
            chatAdapter.notifyDataSetChanged();
        }

        // Scrolls so that the last row, the newest message, is visible.
        messageList.setSelection(chatAdapter.getCount() - 1);

        // 收集图片供图片浏览使用
        imageBeans.clear();
        // Only rows with picture content are collected, so an index in imageBeans is not the same
        // as an index in messages. The local file path is preferred over the uploaded URL as the
        // image source.
        for (int i = 0; i < messages.size(); i++) {
            ImageBean imageBean = new ImageBean();
            // Rows that have no content or no picture are skipped.
            if (messages.get(i).getChatMsgData().getChatMsgContent() == null || messages.get(i).getChatMsgData().getChatMsgContent().getPic() == null)
                continue;
            if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile() != null) {
                imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile().toString());
            } else if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl() != null) {
                imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl());
            }
            imageBeans.add(imageBean);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "StringFormatMatches"})
    private void setupListeners() {


        // Each of these taps is wrapped in SafeClickListener and routed to onClick.
        voiceToggle.setOnClickListener(new SafeClickListener(this));
        sendButton.setOnClickListener(new SafeClickListener(this));
        backButton.setOnClickListener(new SafeClickListener(this));
        moreButton.setOnClickListener(new SafeClickListener(this));

        // The tags store boolean toggle state. onClick casts the tag of voiceToggle back to
        // boolean, so the tag must be set before the first tap.
        voiceToggle.setTag(false);
        plusButton.setTag(false);

        // 设置列表参数
        messageList.setupHeader();
        messageList.setupFooter();
        messageList.setXListViewListener(this);
        // Pull-to-refresh is offered only while the page index is above zero.
        messageList.setPullRefreshEnable(remainingPages > 0);

        menuGrid.setAdapter(new KeyValueAdapter(this, menuItems));
        menuGrid.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // Each label is first mapped to a numeric action code and then dispatched. A label
            // outside the six known strings leaves the code at -1, and nothing happens.
            int flag = -1;
            switch (menuItems.get(position).getValue()) {
                case "拍照":
                    flag = 0;
                    break;
                case "相册":
                    flag = 1;
                    break;
                case "视频通话":
                    flag = 5;
                    break;
                case "位置":
                    flag = 2;
                    break;
                case "简历":
                    flag = 3;
                    break;
                case "我的发布":
                    flag = 4;
                    break;
            }
            switch (flag) {
                case 0:
                    // Capture needs camera, microphone and storage permission. RecordVideoCallback
                    // receives the outcome of the request.
                    requestPermissionsThen(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RecordVideoCallback(this));
                    break;

                case 1:
                    // Picking from the album needs only read access to storage. SendImagesCallback
                    // receives the outcome.
                    requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new SendImagesCallback(this));
                    break;
                case 5:
                    // For a video call, the media type dialog hands the choice to
                    // CallStartCallback.
                    DialogUtils.showMediaTypeDialog(this, new CallStartCallback(this));
                    break;

                case 2:
                    // Location picking is tried only when a network is available. Otherwise a
                    // dialog with a single OK button asks the user to check the network and
                    // location permission.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        pickLocation();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请检查您的网络或定位权限是否开启");
                        builder.setPositiveButton("OK", new CancelClickListener(this));
                        builder.create().show();
                    }
                    break;
                case 3:
                    // An empty token is taken to mean the user is not signed in. UserActivity is
                    // opened with request code 0 instead of fetching resume data.
                    if (userSession.getToken().equals("")) {
                        ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
                    } else {
                        // The builder is cast to FormRequest in order to execute it, and
                        // ResumeSendCallback receives the resume home data.
                        RequestBuilder requestBuilder = httpClient.newRequest();
                        requestBuilder.url(AppConfig.resumeHomeDataUrl);
                        ((FormRequest) requestBuilder).execute(new ResumeSendCallback(this, this));
                    }
                    break;
                case 4:
                    // Opens UserInfoActivity with request code 11. It passes the signed-in user's
                    // stored nickname and avatar and the peer's uid as user_id. The result is
                    // turned into a product card in onActivityResult.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMe", true);
                    bundle.putString("nickname", prefs.getString("nickName", ""));
                    bundle.putString("avatar", prefs.getString("avatar", ""));
                    bundle.putInt("user_id", chatBox.getF_uid());
                    ActivityLauncher.startActivityForResultWithExtra(this, UserInfoActivity.class, "chat_product", bundle, 11);
                    break;
            }
        }));

        // 设置标题
        titleText.setText(chatBox.getF_nickname());

        // 初始化输入面板
        inputPanel = new ChatInputPanel(this, messageInput, inputBar, plusButton, messageList);
        // The panel reports to onPanelShown and onKeyboardShown, which keep the newest row in
        // view.
        inputPanel.setPanelVisibilityChangeListener(this);

        // On screens taller than 1920 px, the input bar gets a 25 dp bottom margin.
        if (ToastUtil.getScreenHeight(this) > 1920) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputBar.getLayoutParams();
            params.setMargins(0, 0, 0, ToastUtil.dp2px(this, 25.0F));
            inputBar.setLayoutParams(params);
        }

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets to the plus button before each edit. afterTextChanged then decides the
                // final state from the new text.
                plusButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text shows send and hides plus, and empty text does the reverse.
                if (!messageInput.getText().toString().isEmpty() && messageInput.getText().toString().length() != 0) {
                    plusButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    plusButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        // 设置录音按钮回调
        audioRecorder.setAudioRecorderCallBack(new AudioRecorderButton.AudioRecordCallback() {
            @Override
            public void onRecordStart() {
                //取消可能正在播放的录音
                chatAdapter.stopVoice();
            }

            @Override
            public void onRecordFinished(float timesLong, String path) {
                // A null path means no recording was produced, so no message is created.
                if (path == null) return;
                // The voice row is saved first with its local path. The float duration is
                // truncated to an int, so 3.8 becomes 3.
                ChatMsg voiceMsg = notifier.saveMsg(1, chatBox, notifier.createVoiceData(path, (int) timesLong));
                messages.add(voiceMsg);
                chatAdapter.notifyDataSetChanged();
                // The position is taken now because the upload is asynchronous. updateItem and
                // MessageSendCallback use this index to redraw the right row.
                int position = messages.size() - 1;
                notifier.sendUnreadBroadcast(MessageChatActivity.this, false);
                uploadManager.uploadVoice(path, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            String url = (String) result.getMessage();
                            // On success the server URL replaces the local path in the content,
                            // and msg_content is serialized again so the reported message carries
                            // the URL.
                            voiceMsg.getChatMsgData().getChatMsgContent().getVoice().setUrl(url);
                            voiceMsg.setMsg_content(new Gson().toJson(voiceMsg.getChatMsgData().getChatMsgContent()));
                            sendChatMessage(voiceMsg, position);
                        } else {
                            // A failure sets the row to state 3 in memory and in the database,
                            // then redraws only that row. onRtcState can retry such a row later.
                            voiceMsg.setState(3);
                            chatMsgStore.updateMsgState(3, voiceMsg.getId(), null, null);
                            chatAdapter.updateItem(position, messageList, voiceMsg);
                        }
                    }
                });

            }
        });
        // Fetches this contact's messages from the server. A row is inserted only when no stored
        // row matches its user id, peer uid and service id, so fetching again adds no duplicates.
        rtcService.getUserDetail(chatBox.getF_uid(), new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    List<ChatMsg> msgList = ResponseParser.parseChatMsgs(result.getMessage().toString(), chatBoxStore);
                    if (msgList.size() > 0) {
                        for (int i = 0; i < msgList.size(); i++) {
                            if (chatMsgStore.queryMsg(msgList.get(i).getUser_id(), msgList.get(i).getF_uid(), msgList.get(i).getService_id()) == null) {
                                chatMsgStore.insertMsg(msgList.get(i));
                            }
                        }
                        // The list is reloaded only when the server returned rows. The receipt,
                        // the unread reset and the broadcast below still run on any OK reply.
                        loadLocalMessages();
                    }

                    //发送告知对方自己已接收的消息
                    rtcService.unfollowUser(chatBox.getF_uid());
                    //将该联系人未读数清零
                    chatBoxStore.updateUnreadCount(prefs.getInt("loginId", 0), chatBox.getF_uid(), 0);
                    //发送广播刷新
                    notifier.sendUnreadBroadcast(MessageChatActivity.this, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handled request reads extras, so a null Intent is ignored whatever the request
        // code.
        if (data == null) return;
        switch (requestCode) {
            case 1112: {// 拍照或录像后上传
                // Result code 1000 is a video. Its path and duration are kept in fields, and
                // handler is given to the thumbnail extraction, so the send continues from
                // onHandlerMessage.
                if (resultCode == 1000) {
                    videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    videoDuration = data.getStringExtra("TAKE_VIDEO_TIME");
                    ImageUtils.extractVideoThumbnail(this, videoPath, 1, handler);
                } else if (resultCode == 1001) {
                    String photoPath = data.getStringExtra("TAKE_PHOTO_PATH");
                    List<ImageBean> fileNames = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.setFileNames(photoPath);
                    fileNames.add(imageBean);
                    sendImages(fileNames);
                }
                break;
            }
            case 233: {
                // A photo picker result. requireNonNull throws if the SELECTED_PHOTOS extra is
                // missing.
                List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                List<ImageBean> fileNames = new ArrayList<>();
                for (int i = 0; i < Objects.requireNonNull(selectedPhotos).size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setFileNames(selectedPhotos.get(i));
                    fileNames.add(imageBean);
                }
                sendImages(fileNames);
                break;
            }
            case 6: {
                // A location from the map screen. Its name becomes the description, or its address
                // when the name is null or empty.
                Location locationInfo = (Location) data.getSerializableExtra("location_data");

                String description;
                if (locationInfo.getName() != null && !locationInfo.getName().equals("")) {
                    description = locationInfo.getName();
                } else {
                    description = locationInfo.getAddress();
                }

                //保存事件数据到本地
                ChatMsg msg = notifier.saveMsg(1, chatBox, notifier.createLocationData(locationInfo, description));
                messages.add(msg);

                //刷新列表，发送发件箱事件
                chatAdapter.notifyDataSetChanged();
                notifier.sendUnreadBroadcast(this, false);

                // Location rows have nothing to upload, so they are reported at once with their
                // index at the end of the list.
                sendChatMessage(msg, messages.size() - 1);
            }
            break;
            case 7:
            case 8: {
                // Requests 7 and 8 reload the newest page only when the returned f_uid is this
                // contact. A missing extra reads as 0.
                int f_uid = data.getIntExtra("f_uid", 0);
                if (chatBox.getF_uid() == f_uid) {
                    remainingPages = (int) chatMsgStore.queryPageCount(50, prefs.getInt("loginId", 0), chatBox.getF_uid());
                    messages = chatMsgStore.loadChatMsgs(prefs.getInt("loginId", 0), chatBox.getF_uid(), 50, remainingPages);
                    chatAdapter.setItems(messages);
                    chatAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 11:
                ChatMsg chatMsg = null;
                // The biztype returned by the listing screen chooses the card factory. Only sale,
                // buy, pigtrade and recruit are handled.
                switch (data.getStringExtra("biztype")) {
                    case "sale":
                        chatMsg = notifier.saveMsg(1, chatBox, notifier.createProductSaleData(data.getStringExtra("chat_product")));
                        break;
                    case "buy":
                        chatMsg = notifier.saveMsg(1, chatBox, notifier.createProductBuyData(data.getStringExtra("chat_product")));
                        break;
                    case "pigtrade":
                        chatMsg = notifier.saveMsg(1, chatBox, notifier.createPigTradeData(data.getStringExtra("chat_product")));
                        break;
                    case "recruit":
                        chatMsg = notifier.saveMsg(1, chatBox, notifier.createProductRecruitData(data.getStringExtra("chat_product")));
                        break;
                }
                messages.add(chatMsg);
                chatAdapter.notifyDataSetChanged();
                notifier.sendUnreadBroadcast(this, false);
                sendChatMessage(chatMsg, messages.size() - 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 优先处理面板的返回事件
        if (!inputPanel.handleBackPressed()) {
            // An open panel takes the back press first, and the activity closes only when the
            // panel does not handle it.
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.moreButton: {
                // The popup receives the current block state, where -1 means blocked, together
                // with the layout for report, block and alias.
                UserActionPopupWindow popup = new UserActionPopupWindow(this, R.layout.pop_person_chat, chatBox.getState());
                popup.layoutReportClickListener(v1 -> {
                    ActivityLauncher.startActivityWithExtra(this, PersonReportCauseActivity.class, "f_uid", chatBox.getF_uid());
                    popup.dismiss();
                });
                popup.layoutBlack1ClickListener(v1 -> {
                    popup.dismiss();
                    // 已屏蔽时取消屏蔽，否则屏蔽对方
                    if (chatBox.getState() == -1) {
                        // Relation 3 lifts the block. On success both the stored state and the
                        // in-memory state go back to 0.
                        rtcService.setRelation(3, chatBox.getF_uid(), new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    ToastUtil.showToast(MessageChatActivity.this, "已取消", 1500L);
                                    chatBoxStore.updateState(chatBox.getUser_id(), chatBox.getF_uid(), 0);
                                    chatBox.setState(0);
                                }
                            }
                        });
                    } else {
                        // Relation 2 blocks the peer. On success the state becomes -1 in the
                        // database and in memory, and a notice row from buildFailedMsg is appended
                        // to the list.
                        rtcService.setRelation(2, chatBox.getF_uid(), new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {

                                    chatBoxStore.updateState(chatBox.getUser_id(), chatBox.getF_uid(), -1);
                                    chatBox.setState(-1);
                                    //提示布局
                                    ChatMsg info = notifier.buildFailedMsg(chatBox, "该用户已被屏蔽，无法接受消息");
                                    messages.add(info);
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // Set as soon as the request is started, not inside the callbacks.
                    setResult(RESULT_OK, getIntent());
                });
                popup.layoutAliasClickListener(v1 -> {
                    popup.dismiss();
                    DialogUtils.showInputDialog(this, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // The entered text is sent as the alias. The nickname that is stored
                            // and shown comes from the server reply, not from the entered text.
                            rtcService.setFriendAlias(chatBox.getF_uid(), result.getMessage().toString(), new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    String nickname = result.getMessage().toString();
                                    if (result.getStatus().equals(Status.OK)) {
                                        chatBoxStore.updateNickname(chatBox.getUser_id(), chatBox.getF_uid(), nickname);
                                        titleText.setText(nickname);
                                        setResult(RESULT_OK, getIntent());
                                    }
                                }
                            });
                        }
                    });
                });

                // The popup opens or closes, anchored to the more button.
                popup.toggle(moreButton);
            }
            break;

            case R.id.voiceToggle:
                // A tag of true means voice mode. Tapping again returns to text mode and shows the
                // send button.
                if ((boolean) voiceToggle.getTag()) {
                    voiceToggle.setImageResource(R.drawable.chat_msg_input_vioce);
                    voiceToggle.setTag(false);
                    audioRecorder.setVisibility(View.GONE);
                    messageInput.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    plusButton.setVisibility(View.GONE);

                } else {
                    // Voice mode needs microphone and storage permission. Once granted, the
                    // recorder replaces the text field, inputBar is hidden and the keyboard is
                    // closed. Without it, the text field stays in place.
                    requestPermissionsThen(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)) {
                                sendButton.setVisibility(View.GONE);
                                plusButton.setVisibility(View.VISIBLE);
                                voiceToggle.setImageResource(R.drawable.chat_msg_input_keyboard);
                                audioRecorder.setVisibility(View.VISIBLE);
                                messageInput.setVisibility(View.GONE);
                                plusButton.setTag(false);
                                voiceToggle.setTag(true);
                                inputBar.setVisibility(View.GONE);
                                if (ToastUtil.isSoftInputShown(MessageChatActivity.this)) {
                                    ToastUtil.hideSoftInput(MessageChatActivity.this);
                                }
                            } else {
                                audioRecorder.setVisibility(View.GONE);
                                messageInput.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                break;

            case R.id.sendButton: {

                // Input that is only whitespace is ignored, but non-blank text is sent untrimmed.
                if (messageInput.getText().toString().trim().isEmpty()) {
                    return;
                }
                sendTextMessage(messageInput.getText().toString());
                messageInput.setText("");
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared voice player when the screen is destroyed.
        VoicePlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any playing voice message when the screen leaves the foreground, and cancels a
        // progress dialog that is still showing.
        VoicePlayer.pausePlayback();
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Text needs no upload, so it is reported right after it is saved.
     */
    private void sendTextMessage(String text) {
        // 保存到本地并发送
        ChatMsg message = notifier.saveMsg(1, chatBox, notifier.createTextData(text));
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        notifier.sendUnreadBroadcast(this, false);
        sendChatMessage(message, messages.size() - 1);
    }

    /**
     * Called with the description string carried by the handler message. It reads videoPath and
     * videoDuration from the capture result, and parseInt throws if the duration is not an integer
     * string.
     */
    private void sendVideoMessage(String description) {
        // 创建视频消息对象
        ChatMsg videoMsg = notifier.saveMsg(1, chatBox, notifier.createVideoData(description, videoPath, Integer.parseInt(videoDuration)));
        messages.add(videoMsg);
        chatAdapter.notifyDataSetChanged();

        int position = messages.size() - 1;
        notifier.sendUnreadBroadcast(this, false);
        uploadManager.uploadVideo("publish", videoPath, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // On OK the reply is an ImageBean that carries both the cover image and the video
                // URL. Both are written into the content before it is serialized again. Error
                // marks the row failed, and other statuses are ignored.
                switch (result.getStatus()) {
                    case OK:
                        ImageBean url = (ImageBean) result.getMessage();

                        videoMsg.getChatMsgData().getChatMsgContent().getVideo().setImg(url.getUploadImage());

                        videoMsg.getChatMsgData().getChatMsgContent().getVideo().setUrl(url.getVideoUrl());
                        videoMsg.setMsg_content(new Gson().toJson(videoMsg.getChatMsgData().getChatMsgContent()));
                        sendChatMessage(videoMsg, position);
                        break;
                    case Error:
                        videoMsg.setState(3);
                        chatMsgStore.updateMsgState(3, videoMsg.getId(), null, null);
                        chatAdapter.updateItem(position, messageList, videoMsg);
                        break;
                }
            }
        });
    }

    /**
     * Retries the row at the given index. It is first reset to state 1 and redrawn, then the send
     * resumes from whichever upload step is still missing.
     */
    @Override
    public void onRtcState(int position) {
        ChatMsg msg = messages.get(position);
        msg.setState(1);
        chatMsgStore.updateMsgState(1, msg.getId(), null, null);
        chatAdapter.updateItem(position, messageList, msg);
        // Types 2, 3 and 6 hold a picture, a voice clip and a video. Every other type is simply
        // reported again.
        switch (msg.getChatMsgData().getMsg_type()) {
            case 2: {
                // A picture with a non-empty URL has already been uploaded, so only the report is
                // repeated. Otherwise the local file is uploaded with the message id as its key.
                if (msg.getChatMsgData().getChatMsgContent().getPic().getUrl() != null && !msg.getChatMsgData().getChatMsgContent().getPic().getUrl().isEmpty()) {
                    sendChatMessage(msg, position);
                } else {
                    uploadManager.uploadImage(msg.getChatMsgData().getChatMsgContent().getPic().getFile(), String.valueOf(msg.getId()), "chat", new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            switch (result.getStatus()) {
                                case OK:
                                    ImageBean imageBean = (ImageBean) result.getMessage();
                                    msg.getChatMsgData().getChatMsgContent().getPic().setUrl(imageBean.getUploadImage());
                                    msg.setMsg_content(new Gson().toJson(msg.getChatMsgData().getChatMsgContent()));
                                    sendChatMessage(msg, position);
                                    break;
                                case Error:
                                    msg.setState(3);
                                    chatMsgStore.updateMsgState(3, msg.getId(), null, null);
                                    chatAdapter.updateItem(position, messageList, msg);
                                    break;
                            }
                        }
                    });
                }
                break;
            }
            case 3: {
                // A voice URL that starts with "http" has already been uploaded. Otherwise the
                // field still holds the local recording path, and that file is uploaded first.
                if (msg.getChatMsgData().getChatMsgContent().getVoice().getUrl().substring(0, 4).equals("http")) {
                    sendChatMessage(msg, position);
                } else {
                    uploadManager.uploadVoice(msg.getChatMsgData().getChatMsgContent().getVoice().getUrl(), new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)) {
                                String url = (String) result.getMessage();
                                msg.getChatMsgData().getChatMsgContent().getVoice().setUrl(url);
                                msg.setMsg_content(new Gson().toJson(msg.getChatMsgData().getChatMsgContent()));
                                sendChatMessage(msg, position);
                            } else {
                                msg.setState(3);
                                chatMsgStore.updateMsgState(3, msg.getId(), null, null);
                                chatAdapter.updateItem(position, messageList, msg);
                            }
                        }
                    });
                }
                break;
            }
            case 6: {
                // A video with a non-empty URL is only reported again. Otherwise the local file is
                // uploaded, and both the URL and the cover image are filled in from the reply.
                if (msg.getChatMsgData().getChatMsgContent().getVideo().getUrl() != null && !msg.getChatMsgData().getChatMsgContent().getVideo().getUrl().isEmpty()) {
                    sendChatMessage(msg, position);
                } else {
                    uploadManager.uploadVideo("publish", msg.getChatMsgData().getChatMsgContent().getVideo().getFile(), new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            switch (result.getStatus()) {
                                case OK:
                                    ImageBean imageBean = (ImageBean) result.getMessage();
                                    msg.getChatMsgData().getChatMsgContent().getVideo().setUrl(imageBean.getVideoUrl());
                                    msg.getChatMsgData().getChatMsgContent().getVideo().setImg(imageBean.getUploadImage());
                                    msg.setMsg_content(new Gson().toJson(msg.getChatMsgData().getChatMsgContent()));
                                    sendChatMessage(msg, position);
                                    break;
                                case Error:
                                    msg.setState(3);
                                    chatMsgStore.updateMsgState(3, msg.getId(), null, null);
                                    chatAdapter.updateItem(position, messageList, msg);
                                    break;
                            }
                        }
                    });
                }
            }
            break;
            default: {
                // Text, location, card and other types have no upload step.
                sendChatMessage(msg, position);
                break;
            }
        }
    }

    @Override
    public void onRtcError(String path) {
        if (path == null) return;
        // If no entry matches the path, the browser opens at the first image.
        int selectedIndex = 0;
        for (int i = 0; i < imageBeans.size(); i++) {
            if (path.equals(imageBeans.get(i).getFileNames()) || path.equals(imageBeans.get(i).getUploadImage())) {
                selectedIndex = i;
                break;
            }
        }
        ImageUtils.openImageBrowser(this, imageBeans, selectedIndex);
    }

    /**
     * The work is posted with a 500 ms delay on a Handler bound to the calling thread's looper,
     * and the refresh header is stopped when it runs.
     */
    @Override
    public void onRefresh() {
        // 下拉分页获取更早的消息
        new Handler().postDelayed(() -> {
            messageList.stopRefresh();
            // Moves one page back before loading it.
            remainingPages -= 1;
            if (olderMessages != null) {
                olderMessages.clear();
            }
            olderMessages = chatMsgStore.loadChatMsgs(prefs.getInt("loginId", 0), chatBox.getF_uid(), 50, remainingPages);
            // selection is the number of rows being put in front. Scrolling to selection - 1 keeps
            // the view near where the user was, so 50 older rows put row 49 at the top.
            int selection = olderMessages.size();
            // Older rows come first and current rows after them. messages is refilled in place
            // rather than replaced by a new list.
            olderMessages.addAll(messages);
            messages.clear();
            messages.addAll(olderMessages);
            chatAdapter.notifyDataSetChanged();

            // The adapter is set again before the list is positioned, and refresh is disabled once
            // the page index reaches zero.
            messageList.setAdapter(chatAdapter);
            messageList.setSelection(selection - 1);
            messageList.setPullRefreshEnable(remainingPages > 0);

            // Rebuilds the picture entries in the same way as loadLocalMessages, so their indexes
            // match the merged list.
            imageBeans.clear();
            for (int i = 0; i < messages.size(); i++) {
                ImageBean imageBean = new ImageBean();
                if (messages.get(i).getChatMsgData().getChatMsgContent() == null || messages.get(i).getChatMsgData().getChatMsgContent().getPic() == null)
                    continue;
                if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile() != null) {
                    imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile().toString());
                } else if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl() != null) {
                    imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl());
                }
                imageBeans.add(imageBean);
            }

        }, 500);
    }

    /**
     * Saves an RTC row from createRtcData and shows it. It is not reported to the server here.
     */
    void addContentMessage(String content, int value) {
        ChatMsg msg = notifier.saveMsg(1, chatBox, notifier.createRtcData(content, value));
        messages.add(msg);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps one message in a list for reportChatMessages. The local list hides the field of the
     * same name, so the list view is passed as this.messageList. MessageSendCallback gets the row,
     * its index, the view, the DAO and the adapter.
     */
    void sendChatMessage(ChatMsg message, int position) {
        List<ChatMsg> messageList = new ArrayList<>();
        messageList.add(message);
        rtcService.reportChatMessages(messageList, new MessageSendCallback(
                message, position, this.messageList, chatMsgStore, chatAdapter
        ));

    }
    /**
     * Only what == 3 is handled, and its obj is the description string for the video.
     */
    private void onHandlerMessage(Message msg) {
        if (msg.what == 3) {
            sendVideoMessage((String) msg.obj);
        }
    }

    /**
     * Rebuilds the card for chatType from remoteData and saves it with saveMsg, so this copy is
     * stored. The row is then appended and reported like any other outgoing message.
     */
    @Override
    public void onRtcClosed() {
        ChatMsg msg = null;
        switch (chatType) {
            case "sale":
                msg = notifier.saveMsg(1, chatBox, notifier.createProductSaleData(remoteData));
                break;
            case "buy":
                msg = notifier.saveMsg(1, chatBox, notifier.createProductBuyData(remoteData));
                break;
            case "pigtrade":
                msg = notifier.saveMsg(1, chatBox, notifier.createPigTradeData(remoteData));
                break;
            case "recruit": {
                msg = notifier.saveMsg(1, chatBox, notifier.createProductRecruitData(remoteData));
                break;
            }
            case "resume": {
                msg = notifier.saveMsg(1, chatBox, notifier.createProductResumeData(remoteData));
                break;
            }
        }

        messages.add(msg);
        chatAdapter.notifyDataSetChanged();
        notifier.sendUnreadBroadcast(this, false);
        sendChatMessage(msg, messages.size() - 1);
    }

    /**
     * Keeps the newest row in view when the panel opens.
     */
    @Override
    public void onPanelShown() {
        messageList.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Showing the keyboard forces text mode. The toggle goes back to its voice icon with tag
     * false, and the recorder is hidden.
     */
    @Override
    public void onKeyboardShown() {
        messageList.setSelection(chatAdapter.getCount() - 1);
        voiceToggle.setImageResource(R.drawable.chat_msg_input_vioce);
        voiceToggle.setTag(false);
        audioRecorder.setVisibility(View.GONE);
        messageInput.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing. Older messages are loaded only through onRefresh.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Holds the activity through a WeakReference, so a pending message does not keep a finished
     * activity alive.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<MessageChatActivity> activityRef;

        ActivityHandler(MessageChatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the activity has already been collected, the message is dropped.
            MessageChatActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandlerMessage(msg);
            }
        }
    }

    /**
     * Requests fine location and then runs LocationHelper's check, whatever the result of the
     * request. It then opens the map screen with request code 6, passing the restored saved
     * location as map_data.
     */
    private void pickLocation() {
        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                LocationHelper.checkLocationPermission(MessageChatActivity.this, dialogBuilder, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {

                        ActivityLauncher.startActivityForResultWithExtra(MessageChatActivity.this, BaiduMapLocationActivity.class, "map_data", locationHelper.restoreSavedLocation(provinceList), 6);
                    }
                });
            }
        });
    }

    /**
     * Also handles incoming messages while this chat is open. For messages from this peer, the
     * receipt is sent and the unread count is reset. The broadcast is sent for every notification,
     * whichever chat it belongs to.
     */
    @Override
    public void showChatNotification(ChatMsg message) {
        super.showChatNotification(message);
        if (message != null && message.getF_uid() == chatBox.getF_uid()) {
            // Type 8 is never added. Other types are inserted and shown only when no stored row
            // has the same user id, peer uid and service id.
            if (message.getChatMsgData().getMsg_type() != 8 && chatMsgStore.queryMsg(message.getUser_id(), message.getF_uid(), message.getService_id()) == null) {
                chatMsgStore.insertMsg(message);
                messages.add(message);
                chatAdapter.notifyDataSetChanged();
            }
            //发送告知对方自己已接收的消息
            rtcService.unfollowUser(message.getF_uid());
            //将该联系人未读数清零
            chatBoxStore.updateUnreadCount(prefs.getInt("loginId", 0), chatBox.getF_uid(), 0);
            if (message.getChatMsgData().getMsg_type() == 2) {// 重取图片
                // A new picture changes the browsable set, so imageBeans is rebuilt from the whole
                // list.
                imageBeans.clear();
                for (int i = 0; i < messages.size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    if (messages.get(i).getChatMsgData().getChatMsgContent() == null || messages.get(i).getChatMsgData().getChatMsgContent().getPic() == null)
                        continue;
                    if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile() != null) {
                        imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile().toString());
                    } else if (messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl() != null) {
                        imageBean.setUploadImage(messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl());
                    }
                    imageBeans.add(imageBean);
                }
            }
        }

        notifier.sendUnreadBroadcast(this, true);
    }

    /**
     * Asks for camera, microphone and both storage permissions. Once the request completes,
     * whatever its result, it opens RtcChatActivity with the auth info, using type as the request
     * code.
     */
    @Override
    public void onRtcAuth(int type, RTCAuthInfo rtcAuthInfo) {
        requestPermissionsThen(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        ActivityLauncher.startActivityForResultWithExtra(MessageChatActivity.this, RtcChatActivity.class, "rtcAuthInfo", rtcAuthInfo, type);
                    }
                });

    }

    /**
     * Saves one row per picture first and shows them, then uploads all the files together and
     * reports the rows in one batch.
     */
    private void sendImages(List<ImageBean> fileNames) {
        List<ChatMsg> me = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            ChatMsg msg = notifier.saveMsg(1, chatBox, notifier.createPicData(null, new File(fileNames.get(i).getFileNames())));
            me.add(msg);
            // Each bean gets its row id as a string, so the upload results can be matched back to
            // their rows.
            fileNames.get(i).setId(String.valueOf(msg.getId()));
        }
        messages.addAll(me);
        chatAdapter.notifyDataSetChanged();
        notifier.sendUnreadBroadcast(this, false);
        // Only Finish and Error are handled. Other statuses leave the rows as they are.
        uploadManager.uploadImages(fileNames, "chat", result -> {
            switch (result.getStatus()) {
                case Finish:
                    List<ImageBean> urls = (List<ImageBean>) result.getMessage();
                    // Results are matched to rows by id. A bean with id "57" sets the URL of the
                    // row whose getId() is 57, and msg_content is serialized again.
                    for (int i = 0; i < urls.size(); i++) {
                        for (int j = 0; j < me.size(); j++) {
                            if (me.get(j).getId() == Integer.parseInt(urls.get(i).getId())) {
                                me.get(j).getChatMsgData().getChatMsgContent().getPic().setUrl(urls.get(i).getUploadImage());
                                me.get(j).setMsg_content(new Gson().toJson(me.get(j).getChatMsgData().getChatMsgContent()));
                            }
                        }

                    }
                    // All rows are reported in a single call with ChatUploadCallback, not through
                    // sendChatMessage.
                    rtcService.reportChatMessages(me, new ChatUploadCallback(this, me));
                    break;
                case Error:
                    // Every row is marked failed. Only the last row stores "-1" and the error
                    // text, and the error text is null when the result has no message.
                    for (int i = 0; i < me.size(); i++) {
                        me.get(i).setState(3);
                        String message = null;
                        if (result.getMessage() != null)
                            message = result.getMessage().toString();
                        if (i == me.size() - 1)
                            chatMsgStore.updateMsgState(3, me.get(i).getId(), "-1", message);
                        else
                            chatMsgStore.updateMsgState(3, me.get(i).getId(), null, null);
                    }
                    // The list is reloaded from the database rather than redrawn row by row, which
                    // also rebuilds imageBeans.
                    loadLocalMessages();
                    break;
            }
        });
    }
}
