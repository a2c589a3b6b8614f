/*
 * Runs a one-to-one audio or video call screen on AliRtcEngine, driven by the RTCAuthInfo passed
 * in the launching intent. initViews lets the screen show over the lock screen and calls initCall,
 * which must run loadAuthInfo, bindViews and initEngine in that order because each later step
 * reads callAuthInfo and the bound views. Engine callbacks are moved onto the UI thread and lead
 * either into updateRemoteTrack, which marks the call connected and picks the layout through
 * showState, or into endCall. The shared callState field holds a numeric outcome code that button
 * presses, the timeout, phone ringing and network loss set just before calling endCall. endCall
 * tears down the engine, reports the channel close with that code and the call duration, saves a
 * call-record message and finishes the activity.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliVideoCanvas;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.pelvalio.classified.R;
import com.pelvalio.classified.chat.adapter.AdapterListener;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.RtcChannelDao;

import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.sdk.SophonSurfaceView;

import static com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
import static com.alivc.rtc.AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen;

public class RtcChatActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {

    //界面状态
    private static final int CALL_STATE_OUTGOING_VIDEO = 0;
    /**
     * These constants only select a layout in showState. They are separate from the numeric
     * outcome codes kept in callState, which use their own values, such as 1 after joining and 2
     * once connected.
     */
    private static final int CALL_STATE_INCOMING_VIDEO = 1;
    private static final int CALL_STATE_ONGOING_VIDEO = 2;
    private static final int CALL_STATE_OUTGOING_AUDIO = 3;
    private static final int CALL_STATE_INCOMING_AUDIO = 4;
    private static final int CALL_STATE_ONGOING_AUDIO = 5;

    /**
     * swapVideoViews moves the local and remote containers between the full-screen position and
     * the 150 x 250 dp corner position.
     */
    private RelativeLayout localContainer;
    private SophonSurfaceView localSurface;
    private RelativeLayout remoteContainer;
    private SophonSurfaceView remoteSurface;
    /**
     * Created in initEngine and set to null by endCall. The engine callbacks and helper methods
     * check it for null first, so a null engine means the call has already been torn down.
     */
    private AliRtcEngine engine;

    //全局状态
    private boolean micMuted;
    /**
     * speakerOn follows the speakerphone toggle in audio calls, and micMuted follows the mute
     * toggle. showState(CALL_STATE_ONGOING_AUDIO) resets speakerOn to false together with the
     * engine setting, so the icon and the flag stay in step.
     */
    private boolean speakerOn;
    /**
     * Flips on each tap of the remote view. While it is false, the next tap makes the remote
     * container full screen and the local one the corner view; while it is true, the next tap does
     * the reverse.
     */
    private boolean isSwapped;
    private Ringtone ringtone;
    private TextView timeoutHintView;
    /**
     * Created only for the caller in joinChannel, running 60,000 ms in 1,000 ms ticks. endCall
     * cancels it.
     */
    private CountDownHelper countDown;

    //数据请求相关
    private String peerUid;
    /**
     * Loaded from the intent. An rtc_type of 8 takes the video path in every branch here, and any
     * other value takes the audio path. Switching to audio rewrites it to 7, so later clicks and
     * the record saved by endCall follow the new mode.
     */
    RTCAuthInfo callAuthInfo;
    /**
     * Set to 1 by joinChannel and to 2 on connection. Every ending path overwrites it with 12, 13,
     * 14, 16, 19 or 20 just before calling endCall, which uses the value to choose the record text
     * and reports it to rtcService.
     */
    private int callState;
    /**
     * Stays 0 until the call connects, then holds the wall-clock milliseconds of that moment. It
     * serves both as the "already connected" flag and as the start time for the duration in
     * endCall.
     */
    private long connectTime;

    //自定义视图
    private TextView remoteNameText, statusText, leftButtonLabel, rightButtonLabel, hintText, localNameText, hangUpLabel;
    private LinearLayout inviteButtonsPanel, answerButtonsPanel, mediaButtonsPanel, micButtonsPanel, rejectPanel, audioOnlyButton, cancelButton;
    private ImageView localAvatar, remoteAvatar, videoAcceptButton, micButton, speakerButton;

    private View actionPanel;
    /**
     * Kept so onDestroy can re-enable the keyguard that initViews disables.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Kept so onDestroy can unregister it from TelephonyManager.
     */
    private PhoneStateListener phoneStateListener;

    private final AdapterListener adapterListener = new AdapterListener() {

    };

    /**
     * Engine-level events. Each callback that acts reaches views or callState through
     * runOnUiThread, either directly or through a helper method.
     */
    private final AliRtcEngineEventListener engineEventListener = new AliRtcEngineEventListener() {


        @Override
        public void onJoinChannelResult(int result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onLeaveChannelResult(int result) {

        }

        @Override
        public void onOccurError(int error) {
        }

        @Override
        public void onSubscribeChangedNotify(final String uid,
                                             final AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            // This route passes type 1, the only value that lets updateRemoteTrack mark the call
            // connected. The same notice in engineNotify passes 0 and only updates rendering.
            updateRemoteTrack(1, uid, audioTrack, videoTrack);
        }

        @Override
        public void onPublishChangedNotify(int uid, boolean isPublish) {
            super.onPublishChangedNotify(uid, isPublish);
        }

        @Override
        public void onNetworkQualityChanged(final String uid,
                                            final AliRtcEngine.AliRtcNetworkQuality upQuality,
                                            final AliRtcEngine.AliRtcNetworkQuality downQuality) {
            if ("".equals(uid)) {
                return;
            }
            // An upload quality value of 5 ends the call only while callState is 2. The check runs
            // on the UI thread, where clicks also write callState. Code 20 makes endCall save an
            // interrupted-call text that includes the duration.
            if (upQuality.getValue() == 5) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callState != 2) {
                            return;
                        }
                        callState = 20;
                        endCall();
                    }
                });
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // Losing the connection ends the call with code 19 whether or not it had connected.
            handleNetworkLost();
        }


    };

    /**
     * Remote-user events. A user coming online triggers requestUserInfo, going offline triggers
     * onRemoteUserLeft, and track or subscription changes go to updateRemoteTrack with type 0,
     * which adjusts rendering but never marks the call connected.
     */
    private final AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] status, int length) {
        }

        @Override
        public void onFirstPacketReceived(String s, String s1, String s2, int i) {

        }

        @Override
        public void onRemoteUserOnLineNotify(final String uid) {
            requestUserInfo(uid);
        }

        @Override
        public void onRemoteUserOffLineNotify(final String uid) {
            onRemoteUserLeft(uid);
        }

        @Override
        public void onRemoteTrackAvailableNotify(final String uid,
                                                 final AliRtcEngine.AliRtcAudioTrack audioTrack,
                                                 final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            updateRemoteTrack(0, uid, audioTrack, videoTrack);
        }

        //远端流状态变化
        @Override
        public void onSubscribeChangedNotify(final String uid,
                                             AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             final AliRtcEngine.AliRtcVideoTrack videoTrack) {
            updateRemoteTrack(0, uid, audioTrack, videoTrack);
        }

        @Override
        public void onBye(int reason) {

        }

        @Override
        public void onFirstPacketSent(String s, String s1, String s2, int i) {

        }

        //首次视频帧接收
        @Override
        public void onFirstFramereceived(String s, String s1, String s2, int i) {

        }

    };


    /**
     * Precondition: the intent carries a serializable RTCAuthInfo under "rtcAuthInfo", because
     * every later step dereferences callAuthInfo. The method then cancels the notification posted
     * under the id f_uid.
     */
    private void loadAuthInfo() {
        callAuthInfo = (RTCAuthInfo) getIntent().getSerializableExtra("rtcAuthInfo");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(callAuthInfo.data.f_uid);
    }

    /**
     * Binds the local surface as the camera canvas in automatic render mode. The config is applied
     * only when the engine exists, which is why initEngine calls this after creating the engine.
     */
    private void setupLocalPreview() {
        // The local surface stays below other surfaces (not on top, not a media overlay), so the
        // remote surface, which obtainRemoteCanvas places on top, can draw over it.
        localSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        localSurface.setZOrderOnTop(false);
        localSurface.setZOrderMediaOverlay(false);
        AliVideoCanvas localVideoCanvas = new AliVideoCanvas();
        localVideoCanvas.view = localSurface;
        localVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        if (engine != null) {
            engine.setLocalViewConfig(localVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }


    /**
     * Creates the engine once, attaches both listener objects and starts audio capture and
     * playback. For rtc_type 8 it then sets up and starts the camera preview; otherwise it turns
     * the speakerphone off.
     */
    private void initEngine() {
        //引擎为空时才创建
        if (engine == null) {
            AliRtcEngine.setLogLevel(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelError);
            engine = AliRtcEngine.getInstance(getApplicationContext());
            engine.setRtcEngineEventListener(engineEventListener);
            engine.setRtcEngineNotify(engineNotify);
            engine.startAudioCapture();
            engine.startAudioPlayer();
            if (callAuthInfo.rtc_type == 8) {
                setupLocalPreview();
                startPreview();
            } else {
                engine.enableSpeakerphone(false);
            }
        }

        // Runs even when the engine already existed; joinChannel itself returns early only when
        // the engine is null.
        joinChannel();

        // isFromMe picks outgoing or incoming and rtc_type 8 picks video or audio, giving one of
        // four starting layouts. The ongoing layouts are reached later, through updateRemoteTrack
        // or onClick.
        if (callAuthInfo.isFromMe) {
            if (callAuthInfo.rtc_type == 8) {
                showState(CALL_STATE_OUTGOING_VIDEO);
            } else {
                showState(CALL_STATE_OUTGOING_AUDIO);
            }
        } else {
            if (callAuthInfo.rtc_type == 8) {
                showState(CALL_STATE_INCOMING_VIDEO);
            } else {
                showState(CALL_STATE_INCOMING_AUDIO);
            }
        }
    }


    /**
     * Reads callAuthInfo to fill in names and avatars, so it must run after loadAuthInfo. It must
     * also run before initEngine, because showState and setupLocalPreview use the fields set here.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindViews() {
        localSurface = findViewById(R.id.local_view);
        localContainer = findViewById(R.id.local_container);
        remoteSurface = findViewById(R.id.remote_view);
        remoteContainer = findViewById(R.id.remote_container);
        inviteButtonsPanel = findViewById(R.id.invite_buttons_row);
        answerButtonsPanel = findViewById(R.id.incoming_action_buttons);
        mediaButtonsPanel = findViewById(R.id.in_call_action_buttons);
        micButtonsPanel = findViewById(R.id.audio_control_buttons);
        rejectPanel = findViewById(R.id.cancel_button_in_call_container);
        localNameText = findViewById(R.id.text_local);
        remoteNameText = findViewById(R.id.remote_name);
        TextView titleText = findViewById(R.id.text_title);
        statusText = findViewById(R.id.text_status);
        hintText = findViewById(R.id.tv_hint);
        localAvatar = findViewById(R.id.local_avatar);
        remoteAvatar = findViewById(R.id.avatar_view);
        actionPanel = findViewById(R.id.btn_panel);
        videoAcceptButton = findViewById(R.id.video_accept_call_button);
        micButton = findViewById(R.id.mic_mute_button);
        speakerButton = findViewById(R.id.speaker_button);
        leftButtonLabel = findViewById(R.id.text_button_left);
        rightButtonLabel = findViewById(R.id.text_button_right);
        hangUpLabel = findViewById(R.id.text_hang_up);
        audioOnlyButton = findViewById(R.id.audio_accept_call_button_with_hint);
        cancelButton = findViewById(R.id.cancel_call_button_with_hint);
        timeoutHintView = findViewById(R.id.tv_hint_docall);
        ImageView hangUpButton = findViewById(R.id.hang_up_button);
        ImageView cancelCallButton = findViewById(R.id.cancel_call_button);
        ImageView rejectCallButton = findViewById(R.id.decline_call_button);

        View statusBarSpacer = findViewById(R.id.status_bar_spacer);
        //OPPO PBDM00 机型顶部增加20dp间距
        if ("OPPO".equalsIgnoreCase(Build.BRAND) && "PBDM00".equalsIgnoreCase(Build.MODEL)) {
            // Only on this one device brand and model does the spacer get 20 dp of top padding;
            // all other devices keep the layout's own padding.
            statusBarSpacer.setPadding(0, ToastUtil.dpToPx(this, 20.0F), 0, 0);
        }
        // All nine clickable views send their clicks to this activity's onClick through a
        // SafeClickListener wrapper; onClick tells them apart by view id.
        hangUpButton.setOnClickListener(new SafeClickListener(this));
        cancelCallButton.setOnClickListener(new SafeClickListener(this));
        rejectCallButton.setOnClickListener(new SafeClickListener(this));
        micButton.setOnClickListener(new SafeClickListener(this));
        speakerButton.setOnClickListener(new SafeClickListener(this));
        remoteSurface.setOnClickListener(new SafeClickListener(this));
        videoAcceptButton.setOnClickListener(new SafeClickListener(this));
        audioOnlyButton.setOnClickListener(new SafeClickListener(this));
        cancelButton.setOnClickListener(new SafeClickListener(this));

        // Both avatar views and both name labels show the peer's f_avatar and f_name. "_100_100"
        // is added to the avatar file name before the image is loaded.
        imageLoader.loadWithTransforms(this, ImageUtils.addSuffixToFileName(callAuthInfo.data.f_avatar, "_100_100"), localAvatar, 5, false, false, false, false, R.drawable.empty_photo);
        imageLoader.loadWithTransforms(this, ImageUtils.addSuffixToFileName(callAuthInfo.data.f_avatar, "_100_100"), remoteAvatar, 5, false, false, false, false, R.drawable.empty_photo);
        localNameText.setText(callAuthInfo.data.f_name);
        remoteNameText.setText(callAuthInfo.data.f_name);

        // Phone-state listening starts here, so a ringing phone call can end the session from the
        // first screen onward.
        listenPhoneState();
    }


    /**
     * Builds AliRtcAuthInfo from the server-supplied fields, sets the publish/subscribe mode and
     * joins under the user's own user_id. It then starts either the caller's timeout or the
     * callee's ringtone.
     */
    private void joinChannel() {
        if (engine == null) {
            return;
        }
        AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
        aliRtcAuthInfo.setAppid(callAuthInfo.data.appId);
        aliRtcAuthInfo.setNonce(callAuthInfo.data.nonce);
        aliRtcAuthInfo.setTimestamp(callAuthInfo.data.timestamp);
        aliRtcAuthInfo.setUserId(String.valueOf(callAuthInfo.data.user_id));
        aliRtcAuthInfo.setGslb(callAuthInfo.data.gslb);
        aliRtcAuthInfo.setToken(callAuthInfo.data.token);
        aliRtcAuthInfo.setConferenceId(callAuthInfo.data.channel_id);
        // The caller publishes and subscribes automatically. The callee joins with both turned off
        // and publishes and subscribes only when it presses an accept button in onClick.
        if (callAuthInfo.isFromMe) {
            engine.setAutoPublishSubscribe(true, true);
        } else {
            engine.setAutoPublishSubscribe(false, false);
        }

        // Set before joining, so that onCountFinish, hang-up and onRemoteUserLeft can tell a call
        // still waiting for an answer from a connected one.
        callState = 1;
        engine.joinChannel(aliRtcAuthInfo, String.valueOf(callAuthInfo.data.user_id));
        if (callAuthInfo.isFromMe) {
            // 30 * 2000L = 60,000 ms in total, with a tick every 1,000 ms. onCountFinish ends the
            // call with code 12 only if callState is still 1 at that point.
            countDown = new CountDownHelper(30 * 2000L, 1000L);
            countDown.setListener(this);
            countDown.start();
        } else {
            // Callee only. The ringtone loops on API 28 and above, where Ringtone.setLooping
            // exists, and plays once below that. It is stopped on connection and in endCall.
            ringtone = NetworkUtils.getRingtone(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
    }

    /**
     * Sets panel visibility and labels for one of six layouts. Not every case touches
     * cancelButton, audioOnlyButton or micButtonsPanel, so those keep whatever the previous layout
     * set.
     */
    private void showState(int state) {
        switch (state) {
            case CALL_STATE_OUTGOING_VIDEO:
                localContainer.setVisibility(View.VISIBLE);
                remoteContainer.setVisibility(View.GONE);
                inviteButtonsPanel.setVisibility(View.VISIBLE);
                answerButtonsPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.GONE);
                micButtonsPanel.setVisibility(View.GONE);
                rejectPanel.setVisibility(View.VISIBLE);
                statusText.setText(R.string.rtc_waiting_accept);
                actionPanel.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case CALL_STATE_INCOMING_VIDEO:
                localContainer.setVisibility(View.VISIBLE);
                remoteContainer.setVisibility(View.GONE);
                inviteButtonsPanel.setVisibility(View.VISIBLE);
                answerButtonsPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.VISIBLE);
                audioOnlyButton.setVisibility(View.VISIBLE);
                rejectPanel.setVisibility(View.GONE);
                statusText.setText(R.string.rtc_invite_video);
                actionPanel.setVisibility(View.VISIBLE);
                break;
            // In an ongoing video call the mic and speaker buttons are relabelled as
            // switch-to-audio and switch-camera. onClick checks rtc_type 8 to give them those
            // meanings.
            case CALL_STATE_ONGOING_VIDEO:
                localContainer.setVisibility(View.VISIBLE);
                remoteContainer.setVisibility(View.VISIBLE);
                inviteButtonsPanel.setVisibility(View.GONE);
                answerButtonsPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.GONE);
                micButtonsPanel.setVisibility(View.VISIBLE);
                rejectPanel.setVisibility(View.GONE);
                actionPanel.setVisibility(View.GONE);
                micButton.setImageResource(R.drawable.ic_voice_switch);
                speakerButton.setImageResource(R.drawable.ic_camera_switch);
                leftButtonLabel.setText(R.string.rtc_switch_audio);
                rightButtonLabel.setText(R.string.rtc_switch_camera);
                timeoutHintView.setVisibility(View.GONE);
                break;
            case CALL_STATE_OUTGOING_AUDIO:
                actionPanel.setVisibility(View.VISIBLE);
                localContainer.setVisibility(View.GONE);
                remoteContainer.setVisibility(View.GONE);
                inviteButtonsPanel.setVisibility(View.GONE);
                answerButtonsPanel.setVisibility(View.VISIBLE);
                rejectPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.GONE);
                micButtonsPanel.setVisibility(View.VISIBLE);
                hangUpLabel.setText(R.string.cancel);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.rtc_waiting_accept);
                micButton.setImageResource(R.drawable.ic_mic_on);
                speakerButton.setImageResource(R.drawable.ic_speaker_off);
                leftButtonLabel.setText(R.string.rtc_mute);
                rightButtonLabel.setText(R.string.rtc_speaker);
                cancelButton.setVisibility(View.GONE);
                break;
            case CALL_STATE_INCOMING_AUDIO:
                actionPanel.setVisibility(View.VISIBLE);
                localContainer.setVisibility(View.GONE);
                remoteContainer.setVisibility(View.GONE);
                inviteButtonsPanel.setVisibility(View.GONE);
                answerButtonsPanel.setVisibility(View.VISIBLE);
                rejectPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.VISIBLE);
                audioOnlyButton.setVisibility(View.GONE);
                micButtonsPanel.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.rtc_invite_audio);
                micButton.setImageResource(R.drawable.ic_mic_on);
                speakerButton.setImageResource(R.drawable.ic_speaker_off);
                leftButtonLabel.setText(R.string.rtc_mute);
                rightButtonLabel.setText(R.string.rtc_speaker);
                break;
            case CALL_STATE_ONGOING_AUDIO:
                actionPanel.setVisibility(View.VISIBLE);
                localContainer.setVisibility(View.GONE);
                remoteContainer.setVisibility(View.GONE);
                inviteButtonsPanel.setVisibility(View.GONE);
                answerButtonsPanel.setVisibility(View.VISIBLE);
                rejectPanel.setVisibility(View.GONE);
                mediaButtonsPanel.setVisibility(View.GONE);
                micButtonsPanel.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                hangUpLabel.setText(R.string.rtc_hang_up);
                // Keeps the current mute icon from micMuted but turns the speakerphone off in both
                // the engine and speakerOn. A call switched over from video therefore starts with
                // the speaker off.
                micButton.setImageResource(micMuted ? R.drawable.ic_mic_off : R.drawable.ic_mic_on);
                speakerButton.setImageResource(R.drawable.ic_speaker_off);
                if (engine != null) {
                    engine.enableSpeakerphone(false);
                }
                speakerOn = false;
                leftButtonLabel.setText(R.string.rtc_mute);
                rightButtonLabel.setText(R.string.rtc_speaker);
                timeoutHintView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initViews() {
        // These window flags let the call screen appear over the lock screen and turn the display
        // on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard stays disabled for the life of this activity; onDestroy re-enables it.
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
        // The content view must be set before initCall, because bindViews looks up views in it.
        setContentView(R.layout.activity_call);
        initCall();
    }

    /**
     * Each ending button sets callState and peerUid (the user's own user_id) before calling
     * endCall, which reads both.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.hang_up_button:
                // Video calls always get 16. An audio caller whose call is still waiting
                // (callState 1) gets 13, which is recorded like a cancel. Everything else gets 16,
                // which records the duration. For example, an audio caller hanging up 10 s into
                // ringing gets 13 and no duration, since connectTime is 0.
                if (callAuthInfo.rtc_type == 8) {
                    callState = 16;
                } else {
                    if (callAuthInfo.isFromMe) {
                        if (callState == 1) {
                            callState = 13;
                        } else {
                            callState = 16;
                        }
                    } else {
                        callState = 16;
                    }
                }
                peerUid = String.valueOf(callAuthInfo.data.user_id);
                endCall();
                break;
            case R.id.decline_call_button:
                callState = 14;
                peerUid = String.valueOf(callAuthInfo.data.user_id);
                endCall();
                break;
            case R.id.cancel_call_button:
                callState = 13;
                peerUid = String.valueOf(callAuthInfo.data.user_id);
                endCall();
                break;

            case R.id.speaker_button: {
                // In a video call this button switches the camera and returns. In an audio call it
                // toggles the speakerphone, its icon and speakerOn together.
                if (callAuthInfo.rtc_type == 8) {
                    engine.switchCamera();
                    return;
                }
                if (!speakerOn) {
                    engine.enableSpeakerphone(true);
                    speakerButton.setImageResource(R.drawable.ic_speaker_on_fill);
                    speakerOn = true;
                } else {
                    engine.enableSpeakerphone(false);
                    speakerButton.setImageResource(R.drawable.ic_speaker_off);
                    speakerOn = false;
                }
                break;
            }
            case R.id.mic_mute_button:
                // In a video call this is switch-to-audio: it stops publishing the camera,
                // republishes, sets rtc_type to 7 and shows the ongoing audio layout. Later
                // presses then take the mute branch below.
                if (callAuthInfo.rtc_type == 8) {
                    engine.muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
                    engine.configLocalCameraPublish(false);
                    engine.publish();
                    callAuthInfo.setRtc_type(7);
                    showState(CALL_STATE_ONGOING_AUDIO);
                    return;
                }

                // Each mute change calls publish after muteLocalMic so the new state is applied;
                // the icon and micMuted follow.
                if (!micMuted) {
                    engine.muteLocalMic(true);
                    engine.publish();
                    micButton.setImageResource(R.drawable.ic_mic_off);
                    micMuted = true;
                } else {
                    engine.muteLocalMic(false);
                    engine.publish();
                    micButton.setImageResource(R.drawable.ic_mic_on);
                    micMuted = false;
                }
                break;
            case R.id.remote_view: {
                // Tapping the remote view swaps which container fills the screen, alternating with
                // isSwapped.
                if (!isSwapped) {
                    swapVideoViews(remoteContainer, remoteSurface, localContainer, localSurface);
                    isSwapped = true;
                } else {
                    swapVideoViews(localContainer, localSurface, remoteContainer, remoteSurface);
                    isSwapped = false;
                }
                break;
            }
            case R.id.video_accept_call_button: {
                // Publishes the local streams and subscribes to the peer f_uid, asking for remote
                // camera tracks only when rtc_type is 8. The layout does not change here; it
                // changes when the resulting subscribe-changed event reaches updateRemoteTrack
                // with type 1.
                engine.publish();
                engine.configRemoteCameraTrack(String.valueOf(callAuthInfo.data.f_uid), callAuthInfo.rtc_type == 8, callAuthInfo.rtc_type == 8);
                engine.configRemoteAudio(String.valueOf(callAuthInfo.data.f_uid), true);
                engine.subscribe(String.valueOf(callAuthInfo.data.f_uid));

                return;
            }
            case R.id.audio_accept_call_button_with_hint: {
                // Audio-only accept: drops the user's own camera, sets rtc_type to 7 and
                // subscribes to the peer's audio only.
                engine.muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
                engine.configLocalCameraPublish(false);
                engine.publish();
                callAuthInfo.setRtc_type(7);
                engine.configRemoteCameraTrack(String.valueOf(callAuthInfo.data.f_uid), false, false);
                engine.configRemoteAudio(String.valueOf(callAuthInfo.data.f_uid), true);
                engine.subscribe(String.valueOf(callAuthInfo.data.f_uid));
                // Because this path switches to the ongoing layout at once, it marks the
                // connection itself. The connectTime guard keeps an earlier connection time if an
                // engine event already set one.
                if (connectTime == 0) {
                    callState = 2;
                    connectTime = System.currentTimeMillis();
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    ringtone = null;
                }
                showState(CALL_STATE_ONGOING_AUDIO);
                return;
            }
            case R.id.cancel_call_button_with_hint: {
                // Lets the caller turn an outgoing video invite into an audio invite. The camera
                // stops publishing and rtc_type becomes 7, while callState stays 1, so the timeout
                // still applies.
                engine.muteLocalCamera(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
                engine.configLocalCameraPublish(false);
                engine.publish();
                callAuthInfo.setRtc_type(7);
                showState(CALL_STATE_OUTGOING_AUDIO);
                return;
            }
        }
    }


    public void initCall() {
        // Order matters: callAuthInfo must be loaded before bindViews and initEngine read it, and
        // the views must be bound before initEngine's preview setup and showState use them.
        loadAuthInfo();
        bindViews();
        initEngine();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is normally already null after endCall. This releases it when the activity is
        // destroyed some other way.
        if (engine != null) {
            engine.destroy();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        // Passing LISTEN_NONE unregisters the listener added in listenPhoneState.
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen can only be left through the call buttons or the
        // ending events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startPreview() {
        if (engine == null) {
            return;
        }
        // Preview errors are printed and swallowed, so the call goes on without local video.
        try {
            engine.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestUserInfo(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (engine == null) {
                    return;
                }
                // The returned info is not kept; updateRemoteTrack does its own lookup each time.
                engine.getUserInfo(uid);
            }
        });
    }

    private void onRemoteUserLeft(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the peer leaves while the call is still waiting (callState 1), the caller
                // records 14 (declined) and the callee records 13 (cancelled). After connection,
                // 16 records the duration. peerUid becomes the uid of the user who left.
                if (callState == 1) {
                    if (callAuthInfo.isFromMe) {
                        callState = 14;
                    } else {
                        callState = 13;
                    }
                } else {
                    callState = 16;
                }
                peerUid = uid;
                endCall();
            }
        });
    }

    /**
     * Precondition: both containers share one RelativeLayout parent. Both are removed and re-added
     * with new params, the big one first, so the small one sits above it in child order. The
     * surface z-order flags are set too, because surface layering is not set by child order alone.
     */
    private void swapVideoViews(View bigContainer, SophonSurfaceView bigView,
                                View smallContainer, SophonSurfaceView smallView) {
        RelativeLayout parent = (RelativeLayout) bigContainer.getParent();
        parent.removeView(smallContainer);
        parent.removeView(bigContainer);

        // The big container fills the parent, centred.
        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bigView.setZOrderMediaOverlay(true);
        bigView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        bigContainer.setLayoutParams(containerParams);

        // The small container is 150 x 250 dp, converted to pixels by ToastUtil.dpToPx, and
        // aligned to the parent's right edge.
        containerParams =
                new RelativeLayout.LayoutParams(ToastUtil.dpToPx(this, 150.0F), ToastUtil.dpToPx(this, 250.0F));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        smallView.setZOrderOnTop(true);
        smallView.setZOrderMediaOverlay(true);
        smallView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        smallContainer.setLayoutParams(containerParams);

        parent.addView(bigContainer);
        parent.addView(smallContainer);
    }


    private void listenPhoneState() {
        //获取系统服务TELEPHONY_SERVICE
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //调用telephonyManager的listen()方法监听通话的状态改变
        phoneStateListener = new PhoneStateListener() {
            // Only the ringing state acts. It ends the session with code 16, the same code as a
            // hang-up, so the saved record shows the duration.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING://电话等待接起
                        callState = 16;
                        peerUid = String.valueOf(callAuthInfo.data.user_id);
                        endCall();
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Shows a 1500 toast and ends the call with code 19, which endCall records as a
     * connection-failure text with no duration.
     */
    private void handleNetworkLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(RtcChatActivity.this, "网络异常，通话中断", 1500);
                callState = 19;
                endCall();
            }
        });
    }

    private void endCall() {
        RtcChannelDao dao;
        int duration = 0;
        long endTime = System.currentTimeMillis();
        // This block runs only while the engine is set, and it sets the engine to null. The server
        // close call and the duration therefore come only from the first endCall, while the
        // message saving and finish below run on every call.
        if (engine != null) {
            // Both listeners are detached before leaving and destroying.
            engine.setRtcEngineNotify(null);
            engine.setRtcEngineEventListener(null);
            engine.stopPreview();
            engine.leaveChannel();
            engine.stopAudioCapture();
            engine.stopAudioPlayer();
            engine.destroy();
            engine = null;
            // Example: connected at 1,000,000 ms and ended at 1,065,400 ms gives 65,400 / 1000 =
            // 65 s. A call that never connected (connectTime 0) keeps 0, and a negative result
            // from a clock change is clamped to 0.
            if (endTime > 0 && connectTime > 0) {
                duration = (int) ((endTime - connectTime) / 1000);
                if (duration < 0) {
                    duration = 0;
                }
            }
            // peerUid is the user's own user_id for button and phone-ringing endings and the
            // remote uid when the peer left. For timeout, network-loss and quality endings it
            // keeps its previous value, which starts as null.
            rtcService.closeRtcChannel(callAuthInfo.data.channel_id, duration, peerUid, callState);
        }

        ChatBox chatBox = new ChatBox();
        chatBox.setF_uid(callAuthInfo.data.f_uid);
        chatBox.setF_avatar(callAuthInfo.data.f_avatar);
        chatBox.setF_nickname(callAuthInfo.data.f_name);

        // Codes without a case below, such as 1 or 2, keep this default text. Codes 16 and 20
        // append the formatted duration, and some branches of 12, 13 and 14 also show a toast.
        String chatRecord = "视频通话";
        switch (callState) {
            case 12:
                 ToastUtil.show(this, "对方无应答", 1500);
                chatRecord = "对方无应答";
                break;
            case 13:
                if (callAuthInfo.isFromMe) {
                    chatRecord = "已取消";
                } else {
                    ToastUtil.show(this, "对方已取消", 1500);
                    chatRecord = "对方已取消";
                }
                break;
            case 14:
                if (callAuthInfo.isFromMe) {
                     ToastUtil.show(this, "对方已拒绝", 1500);
                    chatRecord = "对方已拒绝";
                } else {
                    chatRecord = "已拒绝";
                }

                break;

            case 16:
                chatRecord = "通话时长 " + TimeUtils.formatDuration(duration);
                break;

            case 19:
                chatRecord = "连接失败";
                break;
            case 20:
                chatRecord = "通话中断 " + TimeUtils.formatDuration(duration);
                break;
        }

        // The record is saved with direction 1 for outgoing calls and 0 for incoming ones. Its
        // data is built from the record text and the current rtc_type, so a call switched to audio
        // is saved with 7.
        notifier.saveMsg(callAuthInfo.isFromMe ? 1 : 0, chatBox, notifier.createRtcData(chatRecord, callAuthInfo.rtc_type));
        notifier.sendUnreadBroadcast(this, false);

        rtcService.unfollowUser(callAuthInfo.data.f_uid);
        dao = new RtcChannelDao(this);
        // Each channel id is stored only once; the contains check stops duplicate rows.
        if (!dao.getChannelIds().contains(callAuthInfo.data.channel_id)) {
            dao.insert(callAuthInfo.data.channel_id);
        }
        // countDown exists only for the caller and ringtone only for the callee, so each check
        // skips the one that was never created.
        if (countDown != null) {
            countDown.cancel();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
        // The result carries f_uid back to the launching activity.
        getIntent().putExtra("f_uid", callAuthInfo.data.f_uid);
        setResult(RESULT_OK, getIntent());
        finish();
        // Runs after finish so this activity's exit uses R.anim.hold, with no enter animation.
        overridePendingTransition(0, R.anim.hold);
    }

    @Override
    public void onCountFinish() {
        // Ends the call only while it is still waiting; once it is connected, the end of the timer
        // is ignored.
        if (callState == 1) {
            callState = 12;
            endCall();
        }
    }


    /**
     * Type 1 comes from the event listener and type 0 from the notify listener. Both look up the
     * remote user, and only type 1 can mark the call connected before rendering is configured for
     * each track.
     */
    private void updateRemoteTrack(final int type,
                                   final String uid,
                                   final AliRtcEngine.AliRtcAudioTrack audioTrack,
                                   final AliRtcEngine.AliRtcVideoTrack videoTrack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }
                final AliRtcRemoteUserInfo userInfo = engine.getUserInfo(uid);
                // If the engine has no info for this uid, the whole update is skipped, including
                // the connect step.
                if (userInfo == null) {
                    return;
                }
                // The first type-1 event marks the connection: code 2, a connect timestamp, the
                // ringtone stopped and the ongoing layout chosen by rtc_type. Later events skip
                // this because connectTime is no longer 0.
                if (type == 1 && connectTime == 0) {
                    callState = 2;
                    connectTime = System.currentTimeMillis();
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    ringtone = null;

                    if (callAuthInfo.rtc_type == 8) {
                        showState(CALL_STATE_ONGOING_VIDEO);
                    } else {
                        showState(CALL_STATE_ONGOING_AUDIO);
                    }
                }

                AliVideoCanvas cameraCanvas = userInfo.getCameraCanvas();
                AliVideoCanvas screenCanvas = userInfo.getScreenCanvas();
                // With no remote video, the remote surface is configured with no track. If audio
                // is still present, a connected call drops to audio mode (rtc_type 7), and a call
                // that has not connected shows the incoming audio layout.
                if (videoTrack == AliRtcVideoTrackNo) {
                    AliVideoCanvas renderView = obtainRemoteCanvas(null);
                    engine.setRemoteViewConfig(renderView, uid, AliRtcVideoTrackNo);
                    if (audioTrack != AliRtcAudioTrackNo) {
                        if (connectTime != 0) {
                            callAuthInfo.setRtc_type(7);
                            showState(CALL_STATE_ONGOING_AUDIO);
                        } else {
                            showState(CALL_STATE_INCOMING_AUDIO);
                        }
                    }
                } else if (videoTrack == AliRtcVideoTrackCamera) {
                    // Camera, screen and both: each track renders into the user's own canvas when
                    // it has a view, otherwise into remoteSurface. With both tracks and no views,
                    // both configs target remoteSurface.
                    AliVideoCanvas cameraRenderView = obtainRemoteCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cameraRenderView, uid, AliRtcVideoTrackCamera);
                } else if (videoTrack == AliRtcVideoTrackScreen) {
                    AliVideoCanvas screenRenderView = obtainRemoteCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenRenderView, uid, AliRtcVideoTrackScreen);
                } else if (videoTrack == AliRtcVideoTrackBoth) {
                    AliVideoCanvas cameraRenderView = obtainRemoteCanvas(cameraCanvas);
                    engine.setRemoteViewConfig(cameraRenderView, uid, AliRtcVideoTrackCamera);

                    AliVideoCanvas screenRenderView = obtainRemoteCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenRenderView, uid, AliRtcVideoTrackScreen);
                }
            }
        });
    }

    /**
     * Reuses a canvas that already has a view. Otherwise it builds one on remoteSurface in
     * automatic mode, placed on top so it draws over the local surface.
     */
    private AliVideoCanvas obtainRemoteCanvas(AliVideoCanvas videoCanvas) {
        if (videoCanvas == null || videoCanvas.view == null) {
            videoCanvas = new AliVideoCanvas();
            remoteSurface.setZOrderOnTop(true);
            remoteSurface.setZOrderMediaOverlay(true);
            videoCanvas.view = remoteSurface;
            videoCanvas.renderMode = AliRtcRenderModeAuto;
        }
        return videoCanvas;
    }

    @Override
    public void onCountTick(long elapsedMillis) {
        // Integer division truncates, so 30,999 ms gives 30.
        int elapsedSec = (int) (elapsedMillis / 1000L);
        // The hint appears on any tick whose value falls between 30,000 and 30,999 ms. The ongoing
        // layouts hide it again.
        if (elapsedSec == 30) {
            timeoutHintView.setVisibility(View.VISIBLE);
        }
    }


}
