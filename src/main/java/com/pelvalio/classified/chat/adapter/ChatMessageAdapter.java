/*
 * Binds chat messages to list rows. getView picks the sent or received layout by getFromMe(), then
 * bindItemView switches on the message type to show one content block (text, voice, image,
 * location, video, call notice, item card or resume card) and wire its taps, and bindCommonViews
 * then fills the time header, avatar, send state and error text. Voice playback state is shared
 * across rows through playingVoice, voiceAnimation and each voice bubble's Boolean tag. That is
 * why taps on images, addresses, videos, call notices, cards and avatars first do their own action
 * and then reset whichever bubble is playing. updateItem rebinds one row view taken from the
 * ListView, and stopVoice lets the host halt playback from outside.
 */
package com.pelvalio.classified.chat.adapter;

import static com.pelvalio.classified.json.ViewUtils.findView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.message.chat.RtcCallListener;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.ui.activity.UserInfoActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.VoiceBean;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.plugin.voice.AudioFocusHelper;
import com.pelvalio.classified.plugin.voice.VoicePlayer;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatMessageAdapter extends BaseListAdapter<ChatMsg> {
    /**
     * Scale for voice bubble width, 70% of the screen width in pixels truncated to int; on a
     * 1080-pixel screen this is 756. Voice rows add one fiftieth of it per second of audio.
     */
    private final int maxBubbleWidth;
    /**
     * Base width every voice bubble starts from, 20% of the screen width; 216 on a 1080-pixel
     * screen.
     */
    private final int minBubbleWidth;
    /**
     * Created once in the constructor and shared by all rows. A voice tap requests audio focus
     * through it before playing, and every reset path abandons focus through it when a bubble goes
     * back to idle.
     */
    private final AudioFocusHelper voicePlayer;
    /**
     * Animation of the bubble currently playing. The voice tap assigns it before it sets
     * playingVoice, so any reset path that finds playingVoice non-null has an animation to stop.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * The one voice bubble treated as playing. It holds that bubble's icon view, its layout and
     * its direction, so a tap on any row can restore the right idle icon and clear that bubble's
     * tag. It is null when no bubble plays.
     */
    private VoiceBean playingVoice;
    /**
     * Host callback set through setListener; it may be null, so every use below checks it first.
     */
    RtcCallListener listener;
    /**
     * Avatar URL and nickname for rows not sent by this user. Both can be replaced later through
     * the setters and are read again at bind time or at tap time.
     */
    private String avatarUrl;
    private String nickname;

    /**
     * Reads the screen width once here, so the bubble widths stay fixed for the adapter's life
     * even if the display size changes later; the context and list go on to the base adapter.
     */
    public ChatMessageAdapter(Context context, List<ChatMsg> list, String nickname, String avatarUrl) {
        super(context, list);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        // Worked example for a 1080-pixel width: 1080 × 0.7 = 756 and 1080 × 0.2 = 216. The int
        // casts drop any fraction of the float products.
        maxBubbleWidth = (int) (width * 0.7f);
        minBubbleWidth = (int) (width * 0.2f);
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        voicePlayer = new AudioFocusHelper();
    }

    /**
     * Builds a brand-new row on every call and never reuses convertView, so visibilities and
     * listeners are always set from scratch and nothing from another message's row carries over.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前项的item数据
        ChatMsg msg = items.get(position);
        View itemView = inflateItemView(msg);

        bindItemView(itemView, msg, position);

        return itemView;
    }

    @SuppressLint("InflateParams")
    private View inflateItemView(ChatMsg msg) {
        // A getFromMe() value of exactly 1 gets the sent layout and any other value gets the
        // received layout. With a null parent, the layout's root attributes are not applied as
        // layout params, and the ListView supplies its own.
        return msg.getFromMe() == 1
                ? inflater.inflate(R.layout.chat_item_list_content_me, null)
                : inflater.inflate(R.layout.chat_item_list_content_other, null);
    }

    /**
     * Looks up every sub-view the row might use, shows the one content block the message type
     * needs, attaches that block's tap handlers, and finishes with bindCommonViews. Views checked
     * for null below are skipped when absent rather than bound.
     */
    @SuppressLint("SetTextI18n")
    private void bindItemView(View convertView, ChatMsg msg, int position) {
        // With no row supplied, a fresh one is inflated so the lookups below have a view tree to
        // search.
        if (convertView == null) {
            convertView = inflateItemView(msg);
        }

        // 绑定视图
        CircleImageView ivAvatar = findView(convertView, R.id.iv_avatar);
        ImageView sendErrorButton = findView(convertView, R.id.msg_status);
        TextView tvSendtime = findView(convertView, R.id.tv_sendtime);
        RelativeLayout rlChat = findView(convertView, R.id.rl_chat);
        TextView tvContent = findView(convertView, R.id.tv_chatcontent);
        ImageView ivPic = findView(convertView, R.id.iv_chat_pic);
        ImageView ivVideoCover = findView(convertView, R.id.iv_video_cover);
        ProgressBar pbSending = findView(convertView, R.id.pb_sending);
        TextView errorMsg = findView(convertView, R.id.msg_error);
        TextView tvAddress = findView(convertView, R.id.tv_address);
        TextView tvVoiceDuration = findView(convertView, R.id.tv_voice_duration);
        RelativeLayout rlVoice = findView(convertView, R.id.rl_voice);
        View viewVoice = findView(convertView, R.id.vw_voice);
        RelativeLayout rlAddress = findView(convertView, R.id.rl_address);
        RelativeLayout rlCard = findView(convertView, R.id.rl_chatcard);
        RelativeLayout rlVideo = findView(convertView, R.id.rl_video);
        LinearLayout rtcLayout = findView(convertView, R.id.ll_rtc_layout);
        TextView rtcContent = findView(convertView, R.id.rtc_content);
        ImageView rtcIcon = findView(convertView, R.id.rtc_icon);
        RelativeLayout recruitLayout = findView(convertView, R.id.rl_info);
        // ll_sale (id ll_chatcontent) is made visible by every listed type except 9, which hides
        // it.
        LinearLayout ll_sale = findView(convertView, R.id.ll_chatcontent);
        LinearLayout ll_sale_layout = findView(convertView, R.id.ll_sale);
        ImageView sale_icon = findView(convertView, R.id.sale_icon);
        TextView tv_sale_title = findView(convertView, R.id.sale_title);
        TextView tv_sale_location = findView(convertView, R.id.sale_location);
        TextView tv_sale_price = findView(convertView, R.id.sale_price);
        TextView tv_sale_pricecompany = findView(convertView, R.id.sale_pricecompany);
        TextView tv_sale_delete_chat = findView(convertView, R.id.tv_sale_delete_chat);
        LinearLayout ll_sale_layout_buy = findView(convertView, R.id.ll_sale_buy);
        TextView tv_sale_buy_title = findView(convertView, R.id.sale_buy_title);
        TextView tv_sale_buy_location = findView(convertView, R.id.sale_buy_location);
        TextView tv_sale_buy_delete_chat = findView(convertView, R.id.tv_sale_buy_delete_chat);
        LinearLayout ll_sale_layout_recruit = findView(convertView, R.id.ll_sale_recruit);
        TextView tv_sale_recruit_title = findView(convertView, R.id.sale_recruit_title);
        TextView tv_sale_recruit_salary = findView(convertView, R.id.sale_recruit_salary);
        TextView tv_sale_recruit_contact = findView(convertView, R.id.sale_recruit_contact);
        LinearLayout ll_sale_recruit_tags = findView(convertView, R.id.ll_sale_recruit_tags);
        TextView tv_sale_recruit_tags1 = findView(convertView, R.id.sale_recruit_tags1);
        TextView tv_sale_recruit_tags2 = findView(convertView, R.id.sale_recruit_tags2);
        TextView tv_sale_recruit_tags3 = findView(convertView, R.id.sale_recruit_tags3);
        TextView tv_sale_recruit_tags4 = findView(convertView, R.id.sale_recruit_tags4);
        TextView tv_sale_recruit_tags5 = findView(convertView, R.id.sale_recruit_tags5);
        TextView tv_sale_recruit_delete_chat = findView(convertView, R.id.tv_sale_recruit_delete_chat);
        LinearLayout ll_sale_layout_resume = findView(convertView, R.id.ll_sale_resume);
        CircleImageView ci_sale_resume_head = findView(convertView, R.id.ci_sale_resume_head);
        ImageView iv_sale_resume_sex = findView(convertView, R.id.iv_sale_head_sex);
        TextView tv_resume_name = findView(convertView, R.id.tv_resume_name);
        TextView tv_resume_age = findView(convertView, R.id.tv_resume_age);
        TextView tv_resume_working_time = findView(convertView, R.id.tv_resume_working_time);
        TextView tv_resume_email = findView(convertView, R.id.tv_resume_email);
        TextView tv_resume_salary = findView(convertView, R.id.tv_resume_salary);
        View vw_resume_line = findView(convertView, R.id.vw_sale_line);
        TextView tv_sale_resume_delete_chat = findView(convertView, R.id.tv_sale_resume_delete_chat);
        // 设置内容
        switch (msg.getChatMsgData().getMsg_type()) {
            case 1:
                // 文字信息
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.VISIBLE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);

                // Text is set only when info exists; otherwise the text view keeps whatever the
                // inflated layout holds.
                if (msg.getChatMsgData().getChatMsgContent().getInfo() != null) {
                    tvContent.setText(msg.getChatMsgData().getChatMsgContent().getInfo().getContent());
                }

                // The copy menu is attached to rl_info, and only when that view exists in the
                // inflated layout. Returning false leaves the long click unconsumed.
                if (recruitLayout != null) {
                    recruitLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // getInfo() is read at press time; a message without info has no text to copy.
                            if (msg.getChatMsgData().getChatMsgContent().getInfo() != null) {
                                DialogUtils.showCopyDialog(context, msg.getChatMsgData().getChatMsgContent().getInfo().getContent());
                            }
                            return false;
                        }
                    });
                }
                break;

            // Voice case: shows only rlVoice, sizes it by the clip's duration, and wires play and
            // pause.
            case 3:
                //语音信息
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);

                // The Boolean tag is this bubble's "playing" flag. It starts false on every bind,
                // and the tap handler reads it with a cast, so it must hold a Boolean before any
                // tap.
                rlVoice.setTag(false);
                // The duration is cast to int before the double prime mark is appended; if
                // getSec() returns 12.7, the label reads 12''.
                tvVoiceDuration.setText((int) msg.getChatMsgData().getChatMsgContent().getVoice().getSec() + "\'\'");

                // The idle icon faces the same side as the bubble: the chatto drawable for own
                // messages, the chatfrom drawable for received ones.
                if (viewVoice != null) {
                    if (msg.getFromMe() == 1) {
                        viewVoice.setBackgroundResource(R.drawable.chatto_voice_playing);
                    } else {
                        viewVoice.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                    }
                }
                // Width grows linearly with clip length: minBubbleWidth plus maxBubbleWidth/50 per
                // second. With 216 and 756, a 10-second clip gives 216 + 15.12 × 10 = 367.2,
                // stored as 367, and a 50-second clip gives 216 + 756 = 972.
                rlVoice.getLayoutParams().width = (int) (minBubbleWidth +
                        ((maxBubbleWidth / 50f) * msg.getChatMsgData().getChatMsgContent().getVoice().getSec()));
                // The handler first restores the idle icon of whichever bubble was playing, then
                // toggles this bubble by its tag. Tapping a playing bubble therefore pauses it,
                // and tapping any other bubble switches playback to that one.
                rlVoice.setOnClickListener(new SafeClickListener((view -> {
                    // 先重置上一个语音的图标
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }
                    }

                    // True means this bubble is the one playing, so the tap pauses it. False
                    // starts it, even while a different bubble plays.
                    if ((Boolean) rlVoice.getTag()) {
                        // 暂停当前语音
                        if (msg.getFromMe() == 1) {
                            if (viewVoice != null) {
                                viewVoice.setBackgroundResource(R.drawable.chatto_voice_playing);
                            }
                        } else {
                            if (viewVoice != null) {
                                viewVoice.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                            }
                        }

                        // This is the animation started when this bubble began playing, because
                        // the true tag is set only in the start branch, right after that animation
                        // is stored.
                        voiceAnimation.stop();
                        rlVoice.setTag(false);
                        playingVoice = null;
                        VoicePlayer.pausePlayback();
                        voicePlayer.abandonFocus();
                    } else {
                        // 播放新语音
                        if (msg.getFromMe() == 1) {
                            // While playing, own messages show anim_voice_from and received ones
                            // show anim_voice_to.
                            if (viewVoice != null) {
                                viewVoice.setBackgroundResource(R.drawable.anim_voice_from);
                            }
                        } else {
                            if (viewVoice != null) {
                                viewVoice.setBackgroundResource(R.drawable.anim_voice_to);
                            }
                        }

                        // The background just set is an AnimationDrawable. Keeping it in the
                        // shared field lets a later tap on any row, or the completion callback,
                        // stop it.
                        voiceAnimation = (AnimationDrawable) viewVoice.getBackground();
                        voiceAnimation.start();

                        // The bean keeps the icon view and the layout so that taps on any other
                        // row can reset this bubble's icon and tag later. It and the true tag are
                        // set before focus is requested. If focus is not granted, nothing plays
                        // and the bubble stays in this state until it is tapped again. The bubble
                        // that played before gets a false tag, so its next tap plays it again.
                        if (playingVoice != null) {
                            playingVoice.getLayoutVoice().setTag(false);
                        }
                        playingVoice = new VoiceBean();
                        playingVoice.setPlaying(true);
                        playingVoice.setAnimView(viewVoice);
                        playingVoice.setFromMe(msg.getFromMe() == 1);
                        playingVoice.setLayoutVoice(rlVoice);
                        rlVoice.setTag(true);

                        // Playback starts only when focus is granted. The path is the message's
                        // remote voice URL; unlike pictures, no local file is consulted here.
                        if (voicePlayer != null && voicePlayer.requestFocus(context) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            String voicePath;
                            voicePath = msg.getChatMsgData().getChatMsgContent().getVoice().getUrl();
                            // The callback given to VoicePlayer.play puts this bubble back to
                            // idle: idle icon, animation stopped, tag false, shared reference
                            // cleared, focus released. It matches the pause branch except that it
                            // does not call pausePlayback.
                            VoicePlayer.play(voicePath, (player -> {
                                if (msg.getFromMe() == 1) {
                                    viewVoice.setBackgroundResource(R.drawable.chatto_voice_playing);
                                } else {
                                    viewVoice.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                                }
                                voiceAnimation.stop();
                                rlVoice.setTag(false);
                                playingVoice = null;
                                voicePlayer.abandonFocus();
                            }));
                        }
                    }
                })));
                break;

            case 2:
                //图片信息
                ll_sale.setVisibility(View.VISIBLE);
                // Picture case: shows only ivPic, loads the picture into it, and wires its tap.
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);

                String picPath;
                // A local file, when present, is preferred over the remote URL; the file object's
                // toString() supplies the path given to the loader.
                if (msg.getChatMsgData().getChatMsgContent().getPic().getFile() != null) {
                    picPath = msg.getChatMsgData().getChatMsgContent().getPic().getFile().toString();
                } else {
                    picPath = msg.getChatMsgData().getChatMsgContent().getPic().getUrl();
                }

                imageLoader.load(picPath, 0, R.drawable.default_image_user_background, ivPic, null, null);

                // The picture tap hands picPath to the host through onRtcError, then resets any
                // playing bubble. The reset restores the idle icon, stops voiceAnimation, sets the
                // bubble's tag to false, clears playingVoice and abandons focus. The address,
                // video, call notice, card and avatar taps below end with this same reset.
                ivPic.setOnClickListener(new SafeClickListener(view -> {
                    if (listener != null) {
                        listener.onRtcError(picPath);
                    }
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                break;

            case 4:
                // Location case: shows the address block, and when the coordinate and its address
                // both exist, sets the text and a map tap.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.VISIBLE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);

                // Without a coordinate or an address the case ends early. The address block stays
                // visible with no text set and no tap handler, and bindCommonViews still runs
                // after the switch.
                if (msg.getChatMsgData().getChatMsgContent().getCoord() == null ||
                        msg.getChatMsgData().getChatMsgContent().getCoord().getAddress() == null) {
                    break;
                }

                tvAddress.setText(msg.getChatMsgData().getChatMsgContent().getCoord().getAddress());
                rlAddress.setOnClickListener(new SafeClickListener(v -> {
                    // A new Location is built on each tap from the message's coordinate and
                    // address, with a fixed label string as info, and handed to MapHelper.showMap.
                    Location location = new Location();
                    location.setLat(msg.getChatMsgData().getChatMsgContent().getCoord().getLocation().getLat());
                    location.setLng(msg.getChatMsgData().getChatMsgContent().getCoord().getLocation().getLng());
                    location.setAddress(msg.getChatMsgData().getChatMsgContent().getCoord().getAddress());
                    location.setInfo("位置");
                    // 使用地图帮助类
                    MapHelper.showMap(context, location);
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                break;

            case 6:
                // Video case: shows rlVideo with its cover and opens the player on tap.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                rtcLayout.setVisibility(View.GONE);

                // The cover comes from getImg(). On tap, a non-null, non-empty local file is sent
                // as video_path, otherwise the remote URL is sent; the same cover goes along as
                // video_image.
                String coverUrl = msg.getChatMsgData().getChatMsgContent().getVideo().getImg();
                imageLoader.load(coverUrl, 0, R.drawable.default_image_user_background, ivVideoCover, null, null);
                rlVideo.setOnClickListener(new SafeClickListener(view -> { // 这里使用SafeClickListener包裹点击逻辑
                    if (msg.getChatMsgData().getChatMsgContent().getVideo().getFile() != null &&
                            !msg.getChatMsgData().getChatMsgContent().getVideo().getFile().isEmpty()) {
                        // context is cast to Activity here and in every launch below, so the
                        // adapter has to be created with an Activity context for these taps to
                        // work.
                        ActivityLauncher.startActivityWithExtras(
                                (Activity) context,
                                VideoPlayActivity.class,
                                "video_path",
                                msg.getChatMsgData().getChatMsgContent().getVideo().getFile(),
                                "video_image",
                                msg.getChatMsgData().getChatMsgContent().getVideo().getImg()
                        );
                    } else {
                        ActivityLauncher.startActivityWithExtras(
                                (Activity) context,
                                VideoPlayActivity.class,
                                "video_path",
                                msg.getChatMsgData().getChatMsgContent().getVideo().getUrl(),
                                "video_image",
                                msg.getChatMsgData().getChatMsgContent().getVideo().getImg()
                        );
                    }
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                break;

            case 7:
                // Types 7 and 8 share the call notice block. They differ only in the icon, the
                // type number they report, and the handler that receives the reply.
                ll_sale.setVisibility(View.VISIBLE);
                rtcLayout.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcContent.setText(msg.getChatMsgData().getChatMsgContent().getRtc().getRtc_content());
                rtcIcon.setImageResource(R.drawable.chat_tab_yaoqing);

                rtcLayout.setOnClickListener(new SafeClickListener(v -> {
                    // The tap reports a status through chatApi with the sender id from getF_uid()
                    // and type 7. The reply goes to an RtcSevenResultHandler built around this
                    // adapter, and the voice reset runs straight after, without waiting for that
                    // reply.
                    chatApi.reportRtcStatus("1", msg.getF_uid(),
                            7, 1, "", new RtcSevenResultHandler(this));
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                break;

            case 8:
                ll_sale.setVisibility(View.VISIBLE);
                rtcLayout.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlCard.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcContent.setText(msg.getChatMsgData().getChatMsgContent().getRtc().getRtc_content());
                // Type 8 shows the chat_tab_iknown icon; otherwise it is bound exactly like type
                // 7.
                rtcIcon.setImageResource(R.drawable.chat_tab_iknown);

                rtcLayout.setOnClickListener(new SafeClickListener(v -> {
                    // The same report as type 7, with type 8 and an RtcEightResultHandler
                    // receiving the reply.
                    chatApi.reportRtcStatus("1", msg.getF_uid(),
                            8, 1, "", new RtcEightResultHandler(this));
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                break;

            case 9:
                // Type 9 hides the whole content container and binds nothing else, so the row
                // shows only the common views.
                ll_sale.setVisibility(View.GONE);
                break;

            case 502:
                // Card types 501 to 505 show rlCard and one of four card layouts inside it. Each
                // parses getMsg_content() with a kind string; for 501 to 504, that string is also
                // sent as detail_type when the card is tapped.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlCard.setVisibility(View.VISIBLE);
                ll_sale_layout_buy.setVisibility(View.VISIBLE);
                ll_sale_layout.setVisibility(View.GONE);
                ll_sale_layout_recruit.setVisibility(View.GONE);
                ll_sale_layout_resume.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);
                // The buy card shows getSellerName() as its title and getCityName() as its
                // location; these getters are used as they stand.
                ItemDetail detail_buy = ResponseParser.parseProductDetail(msg.getMsg_content(), "buy");
                tv_sale_buy_title.setText(detail_buy.getSellerName());
                tv_sale_buy_location.setText(detail_buy.getCityName());
                rlCard.setOnClickListener(new SafeClickListener(view -> {
                    // The details screen gets its id through getAvatar(), sent as detail_id; the
                    // same pattern holds for the 501, 503 and 504 cards.
                    String sign = detail_buy.getAvatar();
                    ActivityLauncher.startActivityWithExtras(
                            (Activity) context,
                            InfoDetailsActivity.class,
                            "detail_id",
                            sign,
                            "detail_type",
                            "buy"
                    );
                    // 处理语音停止逻辑
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                // The delete link shows only when isSend() is true. A tap removes the item at the
                // position captured at bind time, refreshes the whole list, and then tells the
                // host through onRtcClosed. The same block repeats for every card type.
                if (tv_sale_buy_delete_chat != null) {
                    if (msg.isSend()) {
                        tv_sale_buy_delete_chat.setVisibility(View.VISIBLE);
                    } else {
                        tv_sale_buy_delete_chat.setVisibility(View.GONE);
                    }
                    tv_sale_buy_delete_chat.setOnClickListener(new SafeClickListener((view -> {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRtcClosed();
                        }
                    })));
                }
                break;

            case 501:
                // Type 501 fills the sale card with an icon, a title, a province-city location and
                // a price.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlCard.setVisibility(View.VISIBLE);
                ll_sale_layout.setVisibility(View.VISIBLE);
                ll_sale_layout_buy.setVisibility(View.GONE);
                ll_sale_layout_recruit.setVisibility(View.GONE);
                ll_sale_layout_resume.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);
                ItemDetail detail = ResponseParser.parseProductDetail(msg.getMsg_content(), "sale");
                // The icon's image URL comes from getNickname(); a null or empty value hides the
                // icon instead of loading anything.
                if (detail.getNickname() == null || detail.getNickname().isEmpty()) {
                    sale_icon.setVisibility(View.GONE);
                } else {
                    sale_icon.setVisibility(View.VISIBLE);
                    imageLoader.load(detail.getNickname(), sale_icon);
                }
                tv_sale_title.setText(detail.getSellerName());
                // The location reads as province and city joined by a hyphen, so both nested
                // objects must be present in the parsed detail.
                tv_sale_location.setText(detail.getLocation().getProvince().getProvinceName() + "-" + detail.getLocation().getCity().getCityName());
                // A price of 0 shows a fixed label instead of a number. The price % 1 == 0 test
                // picks whole values, which print without decimals: 1500.0 shows as 1500 plus the
                // currency suffix, while 12.5 keeps its fraction.
                if (detail.getPrice() == 0) {
                    tv_sale_price.setText("面议");
                } else if (detail.getPrice() % 1 == 0) {
                    tv_sale_price.setText((int) detail.getPrice() + "元");
                } else {
                    tv_sale_price.setText(detail.getPrice() + "元");
                }
                rlCard.setOnClickListener(new SafeClickListener(view -> {
                    String sign = detail.getAvatar();
                    ActivityLauncher.startActivityWithExtras(
                            (Activity) context,
                            InfoDetailsActivity.class,
                            "detail_id",
                            sign,
                            "detail_type",
                            "sale"
                    );
                    // 处理语音停止逻辑
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                if (tv_sale_delete_chat != null) {
                    if (msg.isSend()) {
                        tv_sale_delete_chat.setVisibility(View.VISIBLE);
                    } else {
                        tv_sale_delete_chat.setVisibility(View.GONE);
                    }
                    tv_sale_delete_chat.setOnClickListener(new SafeClickListener((view -> {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRtcClosed();
                        }
                    })));
                }
                break;

            case 503:
                // Type 503 uses the same card as 501 with kind pigtrade. The currency text moves
                // out of the price view into the unit line.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlCard.setVisibility(View.VISIBLE);
                ll_sale_layout.setVisibility(View.VISIBLE);
                ll_sale_layout_buy.setVisibility(View.GONE);
                ll_sale_layout_recruit.setVisibility(View.GONE);
                ll_sale_layout_resume.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);
                ItemDetail detail_pigtrade = ResponseParser.parseProductDetail(msg.getMsg_content(), "pigtrade");
                if (detail_pigtrade.getNickname() == null || detail_pigtrade.getNickname().isEmpty()) {
                    sale_icon.setVisibility(View.GONE);
                } else {
                    sale_icon.setVisibility(View.VISIBLE);
                    imageLoader.load(detail_pigtrade.getNickname(), sale_icon);
                }
                tv_sale_title.setText(detail_pigtrade.getSellerName());
                tv_sale_location.setText(detail_pigtrade.getLocation().getProvince().getProvinceName() + "-" + detail_pigtrade.getLocation().getCity().getCityName());
                if (detail_pigtrade.getPrice() == 0) {
                    tv_sale_price.setText("面议");
                } else {
                    if (detail_pigtrade.getPrice() % 1 == 0) {
                        // Only the number goes into tv_sale_price here; the currency and unit are
                        // drawn in tv_sale_pricecompany just below.
                        tv_sale_price.setText("" + (int) detail_pigtrade.getPrice());
                    } else {
                        tv_sale_price.setText("" + detail_pigtrade.getPrice());
                    }
                    // The unit line takes getSummary() with every 元/ removed and renders it as
                    // HTML so the leading currency mark is coloured; a summary of 元/kg becomes a
                    // coloured 元 followed by /kg. At price 0 this view keeps its inflated text.
                    tv_sale_pricecompany.setText(Html.fromHtml("<font color='#e45d3c'>元</font>/" + detail_pigtrade.getSummary().replace("元/", "")));
                }
                rlCard.setOnClickListener(new SafeClickListener(view -> {
                    String sign = detail_pigtrade.getAvatar();
                    ActivityLauncher.startActivityWithExtras(
                            (Activity) context,
                            InfoDetailsActivity.class,
                            "detail_id",
                            sign,
                            "detail_type",
                            "pigtrade"
                    );
                    // 处理语音停止逻辑
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                if (tv_sale_delete_chat != null) {
                    if (msg.isSend()) {
                        tv_sale_delete_chat.setVisibility(View.VISIBLE);
                    } else {
                        tv_sale_delete_chat.setVisibility(View.GONE);
                    }
                    tv_sale_delete_chat.setOnClickListener(new SafeClickListener((view -> {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRtcClosed();
                        }
                    })));
                }
                break;

            case 504:
                // Type 504 fills the recruit card. The title comes from getSellerName(), the
                // salary line from getEmail(), and the company name from getUserInfo(); the tags
                // follow.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlCard.setVisibility(View.VISIBLE);
                ll_sale_layout_recruit.setVisibility(View.VISIBLE);
                ll_sale_layout_buy.setVisibility(View.GONE);
                ll_sale_layout.setVisibility(View.GONE);
                ll_sale_layout_resume.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);

                ItemDetail detail_recruit = ResponseParser.parseProductDetail(msg.getMsg_content(), "recruit");

                tv_sale_recruit_title.setText(detail_recruit.getSellerName());
                tv_sale_recruit_salary.setText(detail_recruit.getEmail());
                tv_sale_recruit_contact.setText("公司 " + detail_recruit.getUserInfo().getCompanyName());
                // Up to five tag views are filled from the start of the list, and any further tags
                // are not shown. With three tags, views 1 to 3 show tags 0 to 2 and views 4 and 5
                // are hidden. A null or empty list hides the whole tag row.
                if (detail_recruit.getTags() == null || detail_recruit.getTags().size() == 0) {
                    ll_sale_recruit_tags.setVisibility(View.GONE);
                } else {
                    ll_sale_recruit_tags.setVisibility(View.VISIBLE);
                    if (detail_recruit.getTags().size() == 1) {
                        tv_sale_recruit_tags1.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags1.setText(detail_recruit.getTags().get(0));
                        tv_sale_recruit_tags2.setVisibility(View.GONE);
                        tv_sale_recruit_tags3.setVisibility(View.GONE);
                        tv_sale_recruit_tags4.setVisibility(View.GONE);
                        tv_sale_recruit_tags5.setVisibility(View.GONE);
                    }

                    if (detail_recruit.getTags().size() == 2) {
                        tv_sale_recruit_tags1.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags1.setText(detail_recruit.getTags().get(0));
                        tv_sale_recruit_tags2.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags2.setText(detail_recruit.getTags().get(1));
                        tv_sale_recruit_tags3.setVisibility(View.GONE);
                        tv_sale_recruit_tags4.setVisibility(View.GONE);
                        tv_sale_recruit_tags5.setVisibility(View.GONE);
                    }

                    if (detail_recruit.getTags().size() == 3) {
                        tv_sale_recruit_tags1.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags1.setText(detail_recruit.getTags().get(0));
                        tv_sale_recruit_tags2.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags2.setText(detail_recruit.getTags().get(1));
                        tv_sale_recruit_tags3.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags3.setText(detail_recruit.getTags().get(2));
                        tv_sale_recruit_tags4.setVisibility(View.GONE);
                        tv_sale_recruit_tags5.setVisibility(View.GONE);
                    }

                    if (detail_recruit.getTags().size() == 4) {
                        tv_sale_recruit_tags1.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags1.setText(detail_recruit.getTags().get(0));
                        tv_sale_recruit_tags2.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags2.setText(detail_recruit.getTags().get(1));
                        tv_sale_recruit_tags3.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags3.setText(detail_recruit.getTags().get(2));
                        tv_sale_recruit_tags4.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags4.setText(detail_recruit.getTags().get(3));
                        tv_sale_recruit_tags5.setVisibility(View.GONE);
                    }

                    if (detail_recruit.getTags().size() >= 5) {
                        tv_sale_recruit_tags1.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags1.setText(detail_recruit.getTags().get(0));
                        tv_sale_recruit_tags2.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags2.setText(detail_recruit.getTags().get(1));
                        tv_sale_recruit_tags3.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags3.setText(detail_recruit.getTags().get(2));
                        tv_sale_recruit_tags4.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags4.setText(detail_recruit.getTags().get(3));
                        tv_sale_recruit_tags5.setVisibility(View.VISIBLE);
                        tv_sale_recruit_tags5.setText(detail_recruit.getTags().get(4));
                    }
                }
                rlCard.setOnClickListener(new SafeClickListener(view -> {
                    String sign = detail_recruit.getAvatar();
                    ActivityLauncher.startActivityWithExtras(
                            (Activity) context,
                            RecruitDetailsActivity.class,
                            "detail_id",
                            sign,
                            "detail_type",
                            "recruit"
                    );
                    // 处理语音停止逻辑
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }
                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));
                if (tv_sale_recruit_delete_chat != null) {
                    if (msg.isSend()) {
                        tv_sale_recruit_delete_chat.setVisibility(View.VISIBLE);
                    } else {
                        tv_sale_recruit_delete_chat.setVisibility(View.GONE);
                    }
                    tv_sale_recruit_delete_chat.setOnClickListener(new SafeClickListener((view -> {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRtcClosed();
                        }
                    })));
                }
                break;

            case 505:
                // Type 505 fills the resume card; its tap opens ResumeDetailsActivity rather than
                // a details screen keyed by kind.
                ll_sale.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
                rlVoice.setVisibility(View.GONE);
                rlCard.setVisibility(View.VISIBLE);
                ll_sale_layout_resume.setVisibility(View.VISIBLE);
                ll_sale_layout_recruit.setVisibility(View.GONE);
                ll_sale_layout_buy.setVisibility(View.GONE);
                ll_sale_layout.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                rtcLayout.setVisibility(View.GONE);
                ItemDetail resumeDetail = ResponseParser.parseProductDetail(msg.getMsg_content(), "resume");
                // The resume fields all come from the Listing returned by getPriceInfo() on the
                // parsed detail.
                Listing resume = resumeDetail.getPriceInfo();
                // With no image URL, the default head follows getType(): 1 takes the woman
                // drawable and any other value the man drawable. The sex icon below follows the
                // same rule.
                if (resume.getImage() != null && !"".equals(resume.getImage())) {
                    imageLoader.loadAvatar(resume.getImage(), ci_sale_resume_head);
                } else {
                    if (resume.getType() == 1) {
                        ci_sale_resume_head.setImageResource(R.drawable.resumelist_head_woman);
                    } else {
                        ci_sale_resume_head.setImageResource(R.drawable.resumelist_head_man);
                    }
                }
                tv_resume_name.setText(resume.getTitle());
                // Age and work years are shown with fixed suffix strings appended to the numbers.
                tv_resume_age.setText(resume.getAge() + "岁");
                tv_resume_working_time.setText(resume.getWorkYears() + "年工作经验");
                tv_resume_email.setText(resume.getEmail());
                tv_resume_salary.setText(resume.getSalary());
                if (resume.getType() == 1) {
                    iv_sale_resume_sex.setImageResource(R.drawable.resumelist_sex_woman);
                } else {
                    iv_sale_resume_sex.setImageResource(R.drawable.resumelist_sex_man);
                }
                // The separator shows only when salary and email are both non-null and non-empty.
                if (resume.getSalary() != null && !resume.getSalary().equals("") && resume.getEmail() != null && !resume.getEmail().equals("")) {
                    vw_resume_line.setVisibility(View.VISIBLE);
                } else {
                    vw_resume_line.setVisibility(View.GONE);
                }

                rlCard.setOnClickListener(new SafeClickListener(view -> {
                    // For own resumes, the id and a mode string go as separate extras. For others,
                    // a Bundle under resume_data carries the id, a different mode string and
                    // getAuthSign(), so the details screen receives two different extra shapes.
                    if (msg.getFromMe() > 0) {
                        ActivityLauncher.startActivityWithExtras((Activity) context, ResumeDetailsActivity.class, "detail_id", resume.getId(), "resume_mode", "MyChatResume");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("detail_id", resume.getId());
                        bundle.putString("resume_mode", "ChatProductResume");
                        bundle.putString("authsign", resume.getAuthSign());
                        ActivityLauncher.startActivityWithExtra((Activity) context, ResumeDetailsActivity.class, "resume_data", bundle);
                    }
                    if (playingVoice != null) {
                        if (playingVoice.isFromMe()) {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                        } else {
                            playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }

                        voiceAnimation.stop();
                        playingVoice.getLayoutVoice().setTag(false);
                        playingVoice = null;
                        voicePlayer.abandonFocus();
                    }
                }));

                if (tv_sale_resume_delete_chat != null) {
                    if (msg.isSend()) {
                        tv_sale_resume_delete_chat.setVisibility(View.VISIBLE);
                    } else {
                        tv_sale_resume_delete_chat.setVisibility(View.GONE);
                    }
                    tv_sale_resume_delete_chat.setOnClickListener(new SafeClickListener((view -> {
                        items.remove(position);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRtcClosed();
                        }
                    })));
                }
                break;

            default:
                break;
        }

        // The common views are bound after every case, including the early break in the location
        // case, type 9 and unknown types.
        bindCommonViews(position, msg, tvSendtime, ivAvatar, pbSending, sendErrorButton, errorMsg);
    }

    /**
     * Fills the parts every row has whatever its content: time header, avatar and its tap, sending
     * spinner, resend button and error text. The resend confirm callback captures position.
     */
    private void bindCommonViews(int position, ChatMsg msg, TextView tvSendtime, CircleImageView ivAvatar,
                                 ProgressBar pbSending, ImageView sendErrorButton, TextView errorMsg) {
        // 绑定时间，根据数据设置可见与不可见
        if (msg.isShowtime() > 0) {
            // A time header appears only when isShowtime() is above 0, formatted by TimeUtils from
            // getMsg_time().
            tvSendtime.setVisibility(View.VISIBLE);
            tvSendtime.setText(TimeUtils.formatTime(msg.getMsg_time()));
        } else {
            tvSendtime.setVisibility(View.GONE);
        }

        // 绑定图标
        if (msg.getFromMe() == 1) {
            // Own rows load the avatar stored in preferences, with an empty default. Other rows
            // use avatarUrl only when it is non-empty, and otherwise keep the layout's own image.
            imageLoader.loadAvatar(prefs.getString("avatar", ""), ivAvatar);
        } else if (avatarUrl != null && !avatarUrl.isEmpty()) {
            imageLoader.loadAvatar(avatarUrl, ivAvatar);
        }

        // 设置图标点击事件
        if (ivAvatar != null) {
            // The tap opens UserInfoActivity for a result with request code 11, passing a Bundle
            // under chat_product. Own rows send getUser_id() and the stored avatar and nickName
            // preferences. Other rows send getF_uid() with avatarUrl and nickname as they stand at
            // tap time.
            ivAvatar.setOnClickListener(new SafeClickListener(view -> {
                Bundle b = new Bundle();
                b.putBoolean("isFromMe", (msg.getFromMe() > 0));

                if (msg.getFromMe() > 0) {
                    b.putInt("user_id", msg.getUser_id());
                    b.putString("avatar", prefs.getString("avatar", ""));
                    b.putString("nickname", prefs.getString("nickName", ""));
                } else {
                    b.putInt("user_id", msg.getF_uid());
                    b.putString("avatar", avatarUrl);
                    b.putString("nickname", nickname);
                }

                ActivityLauncher.startActivityForResultWithExtra(
                        (Activity) context,
                        UserInfoActivity.class,
                        "chat_product",
                        b,
                        11
                );

                if (playingVoice != null) {
                    if (playingVoice.isFromMe()) {
                        playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
                    } else {
                        playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
                    }

                    voiceAnimation.stop();
                    playingVoice.getLayoutVoice().setTag(false);
                    playingVoice = null;
                    voicePlayer.abandonFocus();
                }
            }));
        }

        // 绑定发送状态交互
        if (pbSending != null) {
            // getState() 1 shows the spinner and 3 shows the resend button; any other state hides
            // both.
            if (msg.getState() == 1) {
                pbSending.setVisibility(View.VISIBLE);
            } else {
                pbSending.setVisibility(View.GONE);
            }
        }

        if (sendErrorButton != null) {
            if (msg.getState() == 3) {
                sendErrorButton.setVisibility(View.VISIBLE);
            } else {
                sendErrorButton.setVisibility(View.GONE);
            }
        }

        if (sendErrorButton != null) {
            // The listener is attached even while the button is hidden. A tap asks for
            // confirmation in a ChoiceDialog whose confirm action is an ItemActionCallback holding
            // this adapter and the row position.
            sendErrorButton.setOnClickListener(new SafeClickListener(v -> {
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                builder.setPosition("main");
                // The dialog body is a message view with one fixed question string and no other
                // parts, and its divider is hidden.
                builder.setContentView(DialogUtils.createMessageView(context, "是否重新发送？", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ItemActionCallback(this, position));
                builder.create().show();
            }));
        }

        if (errorMsg != null) {
            // Any non-null error text makes the view visible, even an empty one; null hides it.
            if (msg.getError_msg() != null) {
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(msg.getError_msg());
            } else {
                errorMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Until this is set, image taps and delete taps still do their local work but notify no one.
     */
    public void setListener(RtcCallListener listener) {
        this.listener = listener;
    }

    /**
     * 区分内容的类型，区分item的种类
     */
    @Override
    public int getViewTypeCount() {
        // Two view types, matching the two layouts inflateItemView chooses between.
        return 2;
    }

    /**
     * Rebinds one row in place without notifyDataSetChanged: ToastUtil.getListItemView supplies
     * the row view for index in listView, and bindItemView rewrites it from chatMsg. items is not
     * changed here, so unless chatMsg is the same object held in items, the next full bind shows
     * the stored message again.
     */
    public void updateItem(int index, ListView listView, ChatMsg chatMsg) {

        View view = ToastUtil.getListItemView(index, listView, 1);
        bindItemView(view, chatMsg, index);
    }

    /**
     * Lets the host halt voice playback from outside the rows. It resets only the icon and the
     * shared reference and pauses playback; the bubble's tag, voiceAnimation and audio focus are
     * left as they are.
     */
    public void stopVoice() {
        // With nothing playing, or a bean not flagged as playing, the reference is simply cleared.
        if (playingVoice == null || !playingVoice.isPlaying()) {
            playingVoice = null;
        } else {
            //暂停当前动画
            if (playingVoice.isFromMe()) {
                playingVoice.getAnimView().setBackgroundResource(R.drawable.chatto_voice_playing);
            } else {
                playingVoice.getAnimView().setBackgroundResource(R.drawable.chatfrom_voice_playing);
            }
            playingVoice = null;
            //暂停当前语音
            VoicePlayer.pausePlayback();
        }
    }

    /**
     * Read at bind time for the received-side avatar image and at tap time for the profile bundle,
     * so rows already drawn keep their picture until they are rebound.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Read only when a received row's avatar is tapped, so a change applies to later taps even on
     * rows already drawn.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
