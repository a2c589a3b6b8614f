/*
 * Lists forum notifications page by page on top of ListActivity, which supplies loadingLayout,
 * listView, the page counter and the hooks overridden here. getApiAction names the endpoint, and
 * parseData builds or extends the list. Every parsed page also unfollows and marks read the -8
 * conversation and sends an unread update. A long press opens a delete popup handled by
 * ForumNotificationDeleteListener, which is given this activity.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicDetailActivity;
import com.pelvalio.classified.moudle.message.bean.ForumNotification;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.chat.adapter.ForumNotificationAdapter;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.common.ContextPopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("Registered")
public class NotificationForumListActivity extends ListActivity{

    ForumNotificationAdapter adapter;
    List<ForumNotification> forumNotifications;

    private List<String> menuItems;

    @Override
    public void initEvents() {
        super.initEvents();
        // Set before any load, so an empty result shows this image.
        loadingLayout.setLoadNullImage(R.drawable.null_forum_notification);
        menuItems = new ArrayList<>();
        menuItems.add(getResources().getString(R.string.delete_text));

        listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            int[] location = new int[2];
            LinearLayout container = ViewUtils.findView(view, R.id.item_container);
            container.getLocationOnScreen(location);
            // Anchors the popup at the row container's top screen coordinate and returns true, so
            // the long press does not also count as a click.
            new ContextPopupMenu(NotificationForumListActivity.this).show(container, position, view.getWidth()/2, location[1], menuItems, new ForumNotificationDeleteListener(this));
            return true;
        });
    }

    @Override
    public String getApiAction() {
        return AppConfig.forumMessagePageUrl;
    }

    @Override
    public void onItemSelected(int position) {
        // Reads index position - 1, so row position 1 opens forumNotifications.get(0). The
        // notification's comment id becomes detail_id, and forum_type is fixed at 23.
        ActivityLauncher.startActivityWithExtras(NotificationForumListActivity.this, ForumTopicDetailActivity.class, "detail_id", forumNotifications.get(position - 1).getComment().getComment_id(), "forum_type", 23);
    }

    @Override
    public void parseData(JSONObject response) {
        // Page 1 replaces both the list and the adapter. Later pages append to the same list,
        // which must already exist from a page-1 load.
        if (page == 1) {
            forumNotifications = ResponseParser.parseForumNotifications(response);
            adapter = new ForumNotificationAdapter(this, forumNotifications);
            listView.setAdapter(adapter);
        } else {
            forumNotifications.addAll(ResponseParser.parseForumNotifications(response));
            adapter.setItems(forumNotifications);
            adapter.notifyDataSetChanged();
        }
        rtcService.unfollowUser(-8);
        chatStore.markRead(prefs.getInt("loginId", 0), -8, 0);
        notifier.sendUnreadBroadcast(this, true);
    }

    @Override
    public String getTitleText() {
        return "论坛通知";
    }
}
