package com.pelvalio.classified.ui.fragment.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationListActivity;
import com.pelvalio.classified.ui.adapter.NotificationAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;

import java.util.List;

/**
 * 聊天列表中的通知类型消息列表
 */
public class NotificationFragment extends BaseLazyFragment {

    private NotificationAdapter adapter;
    /**
     * 通知消息数据集
     */
    private List<ChatMsg> messages;
    private ListView listView;

    private SharedPreferences prefs;
    private BadgeManager dataDao;
    private SharedPreferences.Editor prefsEditor;

    private LinearLayout nullMsgLayout; // 没有聊天数据时显示
    private TextView nullText;
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChanged();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // A missing loginId reads as 0. An empty result shows the placeholder with its text
        // hidden. A non-empty result leaves the placeholder visibility unchanged.
        messages = dataDao.getNotifications(MyApplication.getPreferences().getInt("loginId", 0));
        if (adapter == null) {
            adapter = new NotificationAdapter(getActivity(), messages);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(messages);
            adapter.notifyDataSetChanged();
        }
        if (messages.size() == 0) {
            nullMsgLayout.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_listview, container, false);
        listView = (ListView) findView(rootView, R.id.listView);
        nullMsgLayout = (LinearLayout) findView(rootView, R.id.null_msg);
        nullText = (TextView) findView(rootView, R.id.text_null);
        dataDao = new BadgeManager(getActivity());
        prefs = MyApplication.getPreferences();
        prefsEditor = prefs.edit();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ChatMsg msg = messages.get(position);
                ActivityNavigator.start(getActivity(), NotificationListActivity.class, "data", msg.getType());
                // The local unread count is cleared and redrawn at once. The server call runs
                // afterwards and does not hold up the list.
                if(msg.getUnread() > 0) {
                    dataDao.clearUnread(msg.getType(), prefs.getInt("loginId", 0));
                    msg.setUnread(0);
                    adapter.setList(messages);
                    adapter.notifyDataSetChanged();
                    CircleApi.markNotificationRead(getActivity(), msg.getType(), new ResultCallback() {

                        @Override
                        public void onResult(PluginResult result) {
                            // The key carries the login id so each account keeps its own time; for
                            // example, loginId 42 gives "SystemMessageLastTime42". It is written
                            // whenever the callback fires, whatever the result status, and commit
                            // writes synchronously.
                            prefsEditor.putLong("SystemMessageLastTime" + prefs.getInt("loginId", 0), System.currentTimeMillis());
                            prefsEditor.commit();
                        }
                    });
                    if (onChangeListener != null) {
                        onChangeListener.onChanged();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                dialogManager.showNotificationMenu(getActivity(), dataDao, messages.get(position).type, new ResultCallback() {

                    @Override
                    public void onResult(PluginResult result) {
                        // This reads messages.get(position) before the remove below. After removal
                        // the same index points at the next row or past the end.
                        CircleApi.markNotificationRead(getActivity(), messages.get(position).type, new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                prefsEditor.putLong("SystemMessageLastTime" + prefs.getInt("loginId", 0), System.currentTimeMillis());
                                prefsEditor.commit();
                            }
                        });
                        // The listener fires before the row is taken out of messages.
                        if (onChangeListener != null) {
                            onChangeListener.onChanged();
                        }
                        // If this was the last row, the placeholder is shown with its text hidden,
                        // the same as in loadData.
                        messages.remove(position);
                        adapter.notifyDataSetChanged();
                        if (messages.size() == 0) {
                            nullMsgLayout.setVisibility(View.VISIBLE);
                            nullText.setVisibility(View.GONE);
                        }
                    }
                });

                return true;
            }
        });
    }

    @Override
    protected void onInvisible() {

    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
