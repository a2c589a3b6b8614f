/*
 * Shows the broadcast messages stored in BroadcastDao as a list. initViews runs findViews, then
 * initListeners, then loadBroadcasts, because the later steps use the views, dao and menu list
 * that findViews creates. A broadcast fetched with getUserDetail(-3) or pushed to showBroadcast is
 * inserted only when its service_id is not yet stored, and the list is then reloaded from the dao.
 * Tapping a row opens its url in WebViewActivity, and a long press offers to delete the row from
 * both the dao and the list.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.chat.adapter.BroadcastAdapter;
import com.pelvalio.classified.database.BroadcastDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.ContextPopupMenu;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class BroadcastListActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout emptyView;
    private MainTitleBar titleBar;

    /**
     * Replaced as a whole by each loadBroadcasts call; the click handler, the delete dialog and
     * the adapter all read whichever list is current.
     */
    private List<Broadcast> broadcasts;
    private BroadcastAdapter adapter;
    private BroadcastDao dao;

    /**
     * Labels for the long-press popup, filled once in initListeners with the single delete entry.
     */
    private List<String> menuItems;

    private void initListeners() {
        titleBar.setTitleText(getIntent().getStringExtra("chat_title"));
        menuItems.add(getResources().getString(R.string.delete_text));

        listView.setOnItemClickListener(new SafeItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // A broadcast whose url is null or empty ignores the tap.
            if (broadcasts.get(position).getUrl() != null && !"".equals(broadcasts.get(position).getUrl()))
                ActivityLauncher.startActivityWithExtra(BroadcastListActivity.this, WebViewActivity.class, "url", broadcasts.get(position).getUrl());
        }));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Receives the row container's screen coordinates; location[1], its top edge, is
                // passed to the popup together with half the row's width.
                int[] location = new int[2];
                RelativeLayout container = ViewUtils.findView(view, R.id.item_container);
                container.getLocationOnScreen(location);
                new ContextPopupMenu(BroadcastListActivity.this).show(container, position, view.getWidth()/2, location[1], menuItems, new ContextPopupMenu.PopupMenuActionListener() {
                    @Override
                    public void onDeleteClick(View view, int position, int left) {
                        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(BroadcastListActivity.this);
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(BroadcastListActivity.this, "是否删除该消息", null, null, null));
                        builder.setDividerHidden(true);
                        builder.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Deletes the stored row first, by the id of the broadcast at the
                                // long-pressed position, then removes the same index from the
                                // in-memory list so the two stay in step; removing the last item
                                // shows the empty view.
                                dao.deleteById(broadcasts.get(position).getId());
                                broadcasts.remove(position);
                                adapter.notifyDataSetChanged();
                                if (broadcasts.size() == 0) emptyView.setVisibility(View.VISIBLE);
                            }
                        });
                        builder.create().show();
                    }

                    @Override
                    public boolean onChildLongClick(View view, View childView, int position) {
                        return false;
                    }
                });

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // Stores newly pushed broadcasts that are not yet in the local database
        rtcService.getUserDetail(-3, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    List<Broadcast> subscribers = ResponseParser.parseBroadcastList(result.getMessage().toString());
                    // If the response holds no broadcasts, the dao, the list and last_readtime are
                    // left alone, but the read mark and unread notice below still run.
                    if (subscribers.size() > 0) {
                        for (int i = 0; i < subscribers.size(); i++) {
                            // service_id is the duplicate key: a broadcast already stored under
                            // that id is skipped, so repeated fetches do not add copies.
                            if (dao.queryByServiceId(subscribers.get(i).getService_id()) == null) dao.insert(subscribers.get(i));
                        }
                        loadBroadcasts();
                        // Saves the current System.currentTimeMillis value as a string; commit
                        // writes it before returning.
                        prefsEditor.putString("last_readtime", String.valueOf(System.currentTimeMillis()));
                        prefsEditor.commit();
                    }
                    chatStore.markRead(0, -3, 0);
                    notifier.sendUnreadBroadcast(BroadcastListActivity.this, true);
                }
            }
        });
    }

    private void loadBroadcasts() {
        // Reads every stored broadcast. The first non-empty load creates the adapter, and later
        // loads only hand it the new list, so the ListView keeps one adapter.
        broadcasts = dao.queryAll();
        // An empty result only shows the empty view; an existing adapter keeps the items it
        // already had.
        if (broadcasts.size() == 0) emptyView.setVisibility(View.VISIBLE);
        else {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new BroadcastAdapter(this, broadcasts);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(broadcasts);
                adapter.notifyDataSetChanged();
            }
            // Selecting the index equal to the item count scrolls the list to its last item.
            listView.setSelection(adapter.getCount());
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_friend_application);
        findViews();
        initListeners();
        loadBroadcasts();
    }

    public void findViews() {
        listView = this.findViewById(R.id.lv_content);
        emptyView = this.findViewById(R.id.empty_content);
        titleBar = this.findViewById(R.id.title_bar);
        // Created here, before initListeners runs, because the fetch callback and the delete
        // dialog both use the dao.
        dao = new BroadcastDao(this);
        menuItems = new ArrayList<>();
    }

    @Override
    public void showBroadcast(Broadcast broadcast) {
        // Runs the base handling first. A non-null broadcast is inserted and the list reloaded
        // only when its service_id is new. A null broadcast skips straight to the unread notice.
        super.showBroadcast(broadcast);
        if (broadcast != null) {
            if (dao.queryByServiceId(broadcast.getService_id()) == null) {
                dao.insert(broadcast);
                loadBroadcasts();
            }
            rtcService.unfollowUser(-3);
            prefsEditor.putString("last_readtime", String.valueOf(System.currentTimeMillis()));
            prefsEditor.commit();

            // The logged-in id comes from loginId in prefs and is 0 when that key is absent.
            chatStore.markRead(prefs.getInt("loginId", 0), broadcast.getF_uid(), 0);
        }
        notifier.sendUnreadBroadcast(BroadcastListActivity.this, true);
    }

}
