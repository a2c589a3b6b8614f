/*
 * Shows the system notifications stored in SystemNotificationDao for the logged-in user, read from
 * loginId in prefs. initViews runs findViews, initListeners and loadNotifications in that order,
 * because the later steps use the views, dao and menu list that findViews creates. A notification
 * fetched with getUserDetail(-4) or pushed to showSystemNotification is inserted only when its
 * user_id and service_id pair is new, and the list is then reloaded. Tapping a row routes its url
 * to a detail screen or to WebViewActivity, and a long press offers deletion through
 * SystemNotificationDeleteListener.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.message.bean.SystemNotification;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageDetailsActivity;
import com.pelvalio.classified.chat.adapter.SystemNotificationAdapter;
import com.pelvalio.classified.database.SystemNotificationDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.common.ContextPopupMenu;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity {

    private ListView listView;
    LinearLayout emptyView;
    private MainTitleBar titleBar;

    List<SystemNotification> notifications;
    SystemNotificationAdapter adapter;
    SystemNotificationDao dao;

    private List<String> menuItems;

    private void initListeners() {
        titleBar.setTitleText(getIntent().getStringExtra("chat_title"));
        menuItems.add(getResources().getString(R.string.delete_text));

        // "data:" links open the matching detail screen, any other link opens in a web view
        listView.setOnItemClickListener(new SafeItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            String url = notifications.get(position).getUrl();
            if (url != null && !url.isEmpty()) {
                if (StringUtils.substringBefore(url, ":").equals("data")) {
                    // For a url such as data:type=Sale&id=12, substringBetween gives "Sale",
                    // lowercased to "sale", and substringAfterLast gives "12", the text after the
                    // last equals sign.
                    String type = org.apache.commons.lang3.StringUtils.substringBetween(url, "type=", "&").toLowerCase();
                    String detailId = org.apache.commons.lang3.StringUtils.substringAfterLast(url, "=");
                    // Types not listed below keep -1. The second switch launches only flags 0 to
                    // 5, so -1 opens nothing.
                    int flag = -1;
                    switch (type) {
                        case "sale":
                            flag = 0;
                            break;
                        case "buy":
                            flag = 1;
                            break;
                        case "pigtrade":
                            flag = 2;
                            break;
                        case "recruit":
                            flag = 3;
                            break;
                        case "resume":
                            flag = 4;
                            break;
                        case "enterprise":
                            flag = 5;
                            break;
                        case "expertordertoexpert":
                            flag = 6;
                            break;
                    }
                    switch (flag) {
                        case 0:
                        case 1:
                        case 2:
                            // sale, buy and pigtrade share InfoDetailsActivity and are told apart
                            // by the lowercased type sent as detail_type.
                            ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class, "detail_id", detailId, "detail_type", type);
                            break;
                        case 3:
                            ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class, "detail_id", detailId, "detail_type", type);
                            break;
                        case 4:
                            // Only the resume id is passed as an int. detailId must be numeric here, or
                            // parseInt throws NumberFormatException.
                            ActivityLauncher.startActivityWithExtras(this, ResumeDetailsActivity.class, "detail_id", Integer.parseInt(detailId), "resume_mode", "PostResume");
                            break;
                        case 5:
                            // The enterprise screen receives only the detail id, with no type.
                            ActivityLauncher.startActivityWithExtra(this, YellowPageDetailsActivity.class, "detail_id", detailId);
                            break;
                    }
                } else ActivityLauncher.startActivityWithExtra(this, WebViewActivity.class, "url", url);
            }
        }));

        // Anchors the delete popup at the row container's top screen coordinate and returns true,
        // so no item click follows the long press.
        listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            int[] location = new int[2];
            LinearLayout container = ViewUtils.findView(view, R.id.item_container);
            container.getLocationOnScreen(location);
            new ContextPopupMenu(NotificationListActivity.this).show(container, position, view.getWidth()/2, location[1], menuItems, new SystemNotificationDeleteListener(this));
            return true;
        });

        // Acts only on an OK status. Each fetched notification is inserted unless its user_id and
        // service_id pair is already stored, and the list is reloaded once. The -4 conversation is
        // unfollowed, marked read and reported even when nothing new arrived.
        rtcService.getUserDetail(-4, result -> {
            if (result.getStatus().equals(Status.OK)) {
                List<SystemNotification> subscribers = ResponseParser.parseSystemNotificationList(result.getMessage().toString());
                if (subscribers.size() > 0) {
                    for (int i = 0; i < subscribers.size(); i++) {
                        if (dao.queryIdByService(subscribers.get(i).getUser_id(), subscribers.get(i).getService_id()) == null) dao.insertNotification(subscribers.get(i));
                    }
                    loadNotifications();
                }
                rtcService.unfollowUser(-4);
                chatStore.markRead(prefs.getInt("loginId", 0), -4, 0);
                notifier.sendUnreadBroadcast(NotificationListActivity.this, true);
            }
        });
    }

    private void loadNotifications() {
        // If loginId is missing from prefs it falls back to 0, and the query then runs for user id
        // 0.
        notifications = dao.queryByUserId(prefs.getInt("loginId", 0));
        // An empty result shows the empty view and leaves an existing adapter unchanged. Otherwise
        // the adapter is built once and afterwards only receives the new list.
        if (notifications.size() == 0) emptyView.setVisibility(View.VISIBLE);
        else {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new SystemNotificationAdapter(this, notifications);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(notifications);
                adapter.notifyDataSetChanged();
            }
            // Selecting the index equal to the item count scrolls the list to its last item.
            listView.setSelection(adapter.getCount());
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_system_notification);
        findViews();
        initListeners();
        loadNotifications();
    }

    public void findViews() {
        listView = this.findViewById(R.id.lv_content);
        emptyView = this.findViewById(R.id.empty_content);
        titleBar = this.findViewById(R.id.title_bar);
        // Created before initListeners runs, because the fetch callback and the click handler both
        // depend on the dao and the notification list.
        dao = new SystemNotificationDao(this);
        menuItems = new ArrayList<>();
    }

    @Override
    public void showSystemNotification(SystemNotification notification) {
        // Runs the base handling first. A non-null notification is stored if its user_id and
        // service_id pair is new, and its f_uid is unfollowed and marked read. The unread notice
        // is sent even when the notification is null.
        super.showSystemNotification(notification);
        if (notification != null) {
            if (dao.queryIdByService(notification.getUser_id(), notification.getService_id()) == null) {
                dao.insertNotification(notification);
                loadNotifications();
            }
            rtcService.unfollowUser(notification.getF_uid());
            chatStore.markRead(prefs.getInt("loginId", 0), notification.getF_uid(), 0);
        }
        notifier.sendUnreadBroadcast(NotificationListActivity.this, true);
    }

}
