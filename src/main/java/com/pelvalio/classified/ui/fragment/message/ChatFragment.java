package com.pelvalio.classified.ui.fragment.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.ui.activity.my.MessageChatActivity;
import com.pelvalio.classified.ui.adapter.ChatMsgAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

import java.util.List;

/**
 * 聊天列表Fragment
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends BaseLazyFragment {

    private View rootView;

    /**
     * 聊天列表数据集
     */
    private List<ChatMsg> messages;
    private ListView listView;
    private ChatMsgAdapter adapter;
    private CircleDialog menuDialog;

    private SharedPreferences prefs;
    private BadgeManager messageDao;
    private int replyUid; // 用户id
    private int loginId; // 本地id

    private LinearLayout nullMsgLayout; // 没有聊天数据时显示
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChanged();
    }

    @Override
    protected void initData() {

    }

    /**
     * 加载聊天列表数据
     */
    @Override
    protected void loadData() {
        // Preferences are read again on every load, so a changed login is picked up; a missing
        // loginId reads as 0.
        prefs = MyApplication.getPreferences();
        token = prefs.getString("token", "");
        loginId = prefs.getInt("loginId", 0);
        messages = messageDao.getChatList(loginId);
        showMessages(messages);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_listview, container, false);
        listView = (ListView) findView(rootView, R.id.listView);
        nullMsgLayout = (LinearLayout) findView(rootView, R.id.null_msg);
        // loadData and both list listeners use messageDao, so it must be created together with the
        // view.
        messageDao = new BadgeManager(getActivity());
        menuDialog = new CircleDialog();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into messages, so the adapter must
                // show exactly this list in this order.
                ChatMsg msg = messages.get(position);
                ActivityNavigator.startForResult(getActivity(), MessageChatActivity.class, "msg_data", msg, 1);
                // Kept so onActivityResult can clear this conversation's unread count again when
                // the chat screen returns with request code 1.
                replyUid = msg.getData().getR_uid();
                // Only rows with unread messages reach the server, the local store and the
                // listener. All three copies (server, database, in-memory row) are set to zero
                // before the adapter redraws.
                if (msg.getUnread() > 0) {
                    CircleApi.markChatRead(getActivity(), msg.getData().getR_uid(), token);
                    messageDao.updateUnread(loginId, msg.getData().getR_uid(), 0);
                    msg.setUnread(0);
                    adapter.setList(messages);
                    adapter.notifyDataSetChanged();
                    if (onChangeListener != null) {
                        onChangeListener.onChanged();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                menuDialog.showChatMenu(getActivity(), messages.get(position), token, messageDao, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The menu's result message is unboxed to an int. 1 reloads from the store
                        // and notifies, 2 drops only the pressed row, and 3 reloads without
                        // notifying. Any other value does nothing.
                        switch ((Integer) result.getMessage()) {
                            case 1:
                                messages = messageDao.getChatList(loginId);
                                showMessages(messages);
                                if (onChangeListener != null) {
                                    onChangeListener.onChanged();
                                }
                                break;
                            case 2:
                                // position is the index captured when the row was long-pressed.
                                messages.remove(position);
                                adapter.notifyDataSetChanged();
                                if (onChangeListener != null) {
                                    onChangeListener.onChanged();
                                }
                                if (messages.size() == 0) {
                                    nullMsgLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                messages = messageDao.getChatList(loginId);
                                showMessages(messages);
                                break;
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * 显示列表
     *
     * @param list 聊天消息列表
     */
    private void showMessages(List<ChatMsg> list) {
        // A null list leaves every view as it is, and an empty list makes the placeholder
        // visible and clears an existing adapter. Otherwise the adapter is created once, reused on later calls, and the
        // placeholder is hidden.
        if (list == null)
            return;
        if (list.size() == 0) {
            if (adapter != null) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
            nullMsgLayout.setVisibility(View.VISIBLE);
        } else {
            if (adapter == null) {
                adapter = new ChatMsgAdapter(getActivity(), list);

                listView.setAdapter(adapter);
            } else {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
            nullMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed when a row opens MessageChatActivity.
        switch (requestCode) {
            case 1:
                messageDao.updateUnread(loginId, replyUid, 0);
                if (onChangeListener != null) {
                    onChangeListener.onChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInvisible() {

    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
