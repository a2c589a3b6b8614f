/*
 * Shows the signed-in user's chat entries from the local ChatBoxDao table in a ListView, with an
 * empty view when there are none. createView sizes the status-bar spacer, builds the ChatApi and
 * the DAOs, then calls loadIfReady to attach the tap, long-press and add-button listeners.
 * loadData is the one refresh path: it reloads chatBoxes and rebinds the adapter, and every edit
 * made through the menus ends in it or mutates a ChatBox in place. Taps route by f_uid to
 * broadcast, notification or chat screens. Long-press actions call ChatApi first and touch the
 * local tables only after success or confirmation.
 */
package com.pelvalio.classified.message.list;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.BroadcastDao;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.database.SystemNotificationDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.chat.adapter.ChatBoxAdapter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.ui.activity.BroadcastListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationForumListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.PersonListActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.MenuPopupWindow;
import com.pelvalio.classified.widget.common.UserActionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 聊天
 */
public class ChatListFragment extends LazyFragment {

    private ListView chatListView;
    private ChatApi chatApi;
    private ChatBoxDao chatDao;
    private ChatMsgDao friendChatDao;
    /**
     * Positions handed to the click callbacks index straight into this list, so it must be the
     * same list the adapter is showing; loadData replaces both together.
     */
    private List<ChatBox> chatBoxes;
    private ChatBoxAdapter chatAdapter;
    /**
     * The long-press menu is shown at this point. It is created at (0,0) in createView and nothing
     * in this class moves it; being public, it can be set from outside.
     */
    public Point anchorPoint;
    private LinearLayout emptyView;
    private ImageView addButton;
    private SystemNotificationDao notificationHelper;
    private BroadcastDao broadcastHelper;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is an inherited field, so it is assigned here rather than declared locally.
        rootView = inflater.inflate(R.layout.message_chat_list, container, false);

        View view = findView(rootView, R.id.view_status_bar);
        chatListView = findView(rootView, R.id.list_chat);
        addButton = findView(rootView, R.id.btn_add);
        emptyView = findView(rootView, R.id.ll_empty_view);

        // The spacer view gets exactly the status bar's height so the list content starts below
        // it; requireNonNull throws if the fragment has no activity at this point.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ToastUtil.getStatusBarHeight(Objects.requireNonNull(getActivity())));
        view.setLayoutParams(layoutParams);

        chatApi = new ChatApi(getActivity());
        chatDao = new ChatBoxDao(getActivity());
        friendChatDao = new ChatMsgDao(getActivity());
        broadcastHelper = new BroadcastDao(getActivity());
        notificationHelper = new SystemNotificationDao(getActivity());
        anchorPoint = new Point();

        // Must run after the findView calls above, because it attaches listeners to chatListView
        // and addButton and would fail on null views.
        loadIfReady();

        return rootView;
    }

    @Override
    public void loadData() {
        // Guards against loadData being called before createView has found the views; in that case
        // the call is a no-op and chatBoxes stays unset.
        if (chatListView != null) {
            chatBoxes = chatDao.loadChatBoxes(dbHelper.getUserId());
            // The adapter is created once and then reused, so later reloads only swap its items
            // and notify, keeping the ListView's adapter instance stable.
            if (chatAdapter == null) {
                chatAdapter = new ChatBoxAdapter(getActivity(), chatBoxes);
                chatListView.setAdapter(chatAdapter);
            } else {
                chatAdapter.setItems(chatBoxes);
                chatAdapter.notifyDataSetChanged();
            }
            // An empty result shows the placeholder layout; any non-empty result hides it again,
            // so a deletion of the last chat flips it back on.
            if (chatBoxes.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Nothing is released or paused when the fragment becomes invisible.
     */
    @Override
    protected void onInvisible() {

    }

    private void loadIfReady() {
        chatListView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // f_uid selects the target screen: -3 is the broadcast channel and -4 system
            // notifications, per the comments below, -8 opens NotificationForumListActivity, and
            // every other value is treated as a person to chat with.
            switch (chatBoxes.get(position).getF_uid()) {
                case -3:
                    //广播频道
                    ActivityLauncher.startActivityWithExtra(getActivity(), BroadcastListActivity.class, "chat_title",chatBoxes.get(position).getF_nickname());
                    break;
                case -4:
                    //系统通知
                    if (!Objects.equals(prefs.getString("token", ""), "")) {
                        ActivityLauncher.startActivityWithExtra(getActivity(), NotificationListActivity.class, "chat_title", chatBoxes.get(position).getF_nickname());
                    } else {
                        ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                    }
                    break;
                case -8:
                    ActivityLauncher.startActivityWithExtra(getActivity(), NotificationForumListActivity.class, "chat_title", chatBoxes.get(position).getF_nickname());
                    break;
                default:
                    if (!Objects.equals(prefs.getString("token", ""), "")) {
                        // The flag is set on the in-memory ChatBox before it is passed as the
                        // "user_data" extra, so the chat screen receives it already set.
                        chatBoxes.get(position).setFlag(true);
                        // Request code 0 is the one onActivityResult reacts to, so returning from
                        // this chat with a result intent reloads the list.
                        ActivityLauncher.startFragmentActivityForResultWithExtra(ChatListFragment.this, MessageChatActivity.class,
                                "user_data",chatBoxes.get(position),0);
                    } else {
                        ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                    }
                    break;
            }
        }));

        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Captured as final because the menu and dialog callbacks below run later
                        // and act on this exact entry, even if chatBoxes is replaced meanwhile.
                        final ChatBox chatBox = chatBoxes.get(position);
                        List<String> itemList = new ArrayList<>();
                        MenuPopupWindow menuPopupWindow = new MenuPopupWindow(getActivity());
                        // Only positive f_uid values, real contacts, get the alias, follow and
                        // read items; special entries with negative ids only offer deletion.
                        if (chatBox.getF_uid() > 0) {//用户联系人才执行
                            // The labels are padded with full-width spaces, and the switch below
                            // matches the padded strings exactly, so any change to a label must be
                            // made in both places.
                            itemList.add("备注名称　");
                            if (chatBox.getState() == 0) {
                                itemList.add("关注　　　");
                            } else {
                                itemList.add("取消关注　");
                            }
                            // "Mark read" is offered only when there is something unread, so the
                            // menu has two to four items for contacts and one for special entries.
                            if (chatBox.getUnread() > 0) {
                                itemList.add("标记已读　");
                            }
                        }
                        itemList.add("删除该聊天");
                        menuPopupWindow.setItems(itemList);
                        menuPopupWindow.showAt(anchorPoint);
                        menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String item) {
                                if (item != null) {
                                    switch (item) {
                                        case "备注名称　":
                                            // The dialog's result message carries the text the
                                            // user typed; it is sent to the server as the new
                                            // alias for this contact.
                                            DialogUtils.showInputDialog(getActivity(), new PluginResultCallback() {
                                                @Override
                                                public void onResult(PluginResult result) {
                                                    chatApi.setFriendAlias(chatBox.getF_uid(), result.getMessage().toString(), new PluginResultCallback() {
                                                        @Override
                                                        public void onResult(PluginResult result) {
                                                            // On success the alias stored locally is the one
                                                            // returned by the server, not the typed text; then
                                                            // the list is reloaded to show it.
                                                            if(result.getStatus().equals(Status.OK)) {
                                                                String alias = result.getMessage().toString();
                                                                chatDao.updateNickname(chatBox.getUser_id(), chatBox.getF_uid(), alias);
                                                                loadData();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            break;
                                        case "关注　　　":
                                            // The first argument 0 follows the contact; on success
                                            // the state becomes 1 both in the table and in the
                                            // held ChatBox. No reload follows, so the in-memory
                                            // change is what makes the next long-press show the
                                            // unfollow label.
                                            chatApi.setRelation(0, chatBox.getF_uid(), new PluginResultCallback() {
                                                @Override
                                                public void onResult(PluginResult result) {
                                                    if (result.getStatus().equals(Status.OK)) {
                                                        ToastUtil.showToast(getActivity(), "已关注", 1500L);
                                                        chatDao.updateState(chatBox.getUser_id(), chatBox.getF_uid(), 1);
                                                        chatBox.setState(1);
                                                    }
                                                }
                                            });
                                            break;
                                        case "取消关注　":
                                            // Mirror of the follow case: argument 1, and state 0
                                            // is written locally on success.
                                            chatApi.setRelation(1, chatBox.getF_uid(), new PluginResultCallback() {
                                                @Override
                                                public void onResult(PluginResult result) {
                                                    if (result.getStatus().equals(Status.OK)) {
                                                        ToastUtil.showToast(getActivity(), "已取消", 1500L);
                                                        chatDao.updateState(chatBox.getUser_id(), chatBox.getF_uid(), 0);
                                                        chatBox.setState(0);
                                                    }
                                                }
                                            });
                                            break;
                                        case "标记已读　":
                                            // Re-checked because the entry may have changed
                                            // between showing the menu and the tap; with zero
                                            // unread nothing happens.
                                            if (chatBox.getUnread() > 0) {
                                                chatApi.unfollowUser(chatBox.getF_uid());
                                                // The unread count is cleared in the local table
                                                // right away, without waiting for a server reply,
                                                // and loadData then redraws the row.
                                                chatDao.updateUnread(chatBox.getUser_id(), chatBox.getF_uid(), 0);
                                                //更新适配器信号
                                                loadData();
                                            }
                                            break;
                                        case "删除该聊天":
                                            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
                                            builder.setPosition("main");
                                            builder.setContentView(DialogUtils.createMessageView(getActivity(), "是否删除该聊天", null, null, null));
                                            builder.setDividerHidden(true);
                                            builder.setConfirmListener(new ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Runs only after the user confirms. The chat row is
                                                            // removed first, then the stored content that
                                                            // belongs to that kind of entry.
                                                            chatApi.setUserStatus(chatBox.getF_uid());
                                                            chatDao.deleteChatBox(chatBox.getUser_id(), chatBox.getF_uid());
                                                            // Broadcasts are deleted in full for -3,
                                                            // notifications only for this user for -4, and for
                                                            // any other id, including -8, the chat messages with
                                                            // that contact.
                                                            switch (chatBox.getF_uid()) {
                                                                case -3:
                                                                    broadcastHelper.deleteAll();
                                                                    break;
                                                                case -4:
                                                                    notificationHelper.deleteByUserId(chatBox.getUser_id());
                                                                    break;
                                                                default:
                                                                    friendChatDao.deleteChatMsgs(chatBox.getUser_id(), chatBox.getF_uid());
                                                                    break;
                                                            }

                                                            // Reload first, so the list is already refreshed
                                                            // when the badge is recomputed. The casts assume the
                                                            // host activity is MainActivity; any other host
                                                            // throws ClassCastException here.
                                                            loadData();
                                                            //刷新未读信息标志
                                                            if (chatDao.hasUnread(dbHelper.getUserId())) {
                                                                ((MainActivity) getActivity()).unreadBadge.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ((MainActivity) getActivity()).unreadBadge.setVisibility(View.INVISIBLE);
                                                            }
                                                        }
                                                    });
                                            builder.create().show();
                                            break;
                                    }

                                }
                            }
                        });
                        // Returning true consumes the long press, so the ordinary item-click
                        // listener does not also open the entry.
                        return true;
                    }
                });

        // The add button toggles a popup with two choices; both open PersonListActivity for a
        // result, differing only in the "person" extra (1 or 0), and each dismisses the popup
        // after acting.
        addButton.setOnClickListener(new SafeClickListener(view -> {
            UserActionPopupWindow userActionPopupWindow = new UserActionPopupWindow(getActivity(),
                    R.layout.user_action_popup_window, 0);
            userActionPopupWindow.layoutBlackClickListener(new SafeClickListener(v -> {
                // This path checks login through dbHelper.isLogin(), unlike the token preference
                // used for taps on the list.
                if (dbHelper.isLogin()) {
                    ActivityLauncher.startFragmentForResultWithExtra(this, PersonListActivity.class,
                            "person", 1, 0);
                } else {
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                }
                userActionPopupWindow.dismiss();
            }));
            userActionPopupWindow.layoutFollowClickListener(new SafeClickListener(v -> {
                if (dbHelper.isLogin()) {
                    ActivityLauncher.startFragmentForResultWithExtra(this, PersonListActivity.class,
                            "person", 0, 0);
                } else {
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                }
                userActionPopupWindow.dismiss();
            }));
            userActionPopupWindow.toggle(addButton);
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result intent leaves the list as is, even for request code 0.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {
            //聊天返回
            loadData();
        }
    }

}
