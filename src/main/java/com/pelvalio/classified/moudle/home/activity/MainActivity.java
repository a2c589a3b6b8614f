/*
 * Builds the three tab fragments once in initViews and swaps them inside main_container by hiding
 * the current one and showing or adding the next, recolouring the tab labels to match. The chat
 * tab's red dot is set by two app-internal broadcasts while the screen lives, and is read again
 * from chatStore whenever the screen resumes or a pushed message arrives. A ChatBox passed as the
 * "notification" extra switches to the chat tab and opens the screen matching its f_uid. The
 * broadcast receiver is registered in initViews and released in onDestroy.
 */
package com.pelvalio.classified.moudle.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalio.classified.R;
import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.message.list.ChatListFragment;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.ui.activity.BroadcastListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationForumListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationListActivity;

/**
 * 主界面: the home, chat and account tabs. The chat tab's red dot (unreadBadge) follows the
 * unread chats; a tapped notification that started the app arrives as the "notification" extra.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to VISIBLE or INVISIBLE and never GONE, so the dot's space in the tab bar stays reserved
     * either way.
     */
    public View unreadBadge;
    private TextView homeTab, chatTab, mineTab;
    private HomeFragment homeFragment;
    private ChatListFragment chatFragment;
    private MineFragment mineFragment;
    /**
     * The fragment now shown; null until the first showTab, which is why showTab checks it before
     * hiding anything.
     */
    private Fragment currentTab;
    private BroadcastReceiver unreadReceiver;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_home_main);
        unreadBadge = findViewById(R.id.unread_badge);
        homeTab = findViewById(R.id.tab_home);
        chatTab = findViewById(R.id.tab_chat);
        mineTab = findViewById(R.id.tab_mine);
        homeTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        homeFragment = new HomeFragment();
        chatFragment = new ChatListFragment();
        mineFragment = new MineFragment();
        // A forced logout pushed to any screen refreshes the account tab through this field.
        loginHelper = mineFragment;
        // Must come after the three tab TextViews are found, because showTab recolours them; the
        // home tab is the first one shown.
        showTab(homeFragment);

        // ChatMsgFactory.sendUnreadBroadcast ("MESSAGE_ACTION") and the push service's
        // NetworkUtils.notifyRedDot ("RED_DOT_ACTION") tell this screen about new messages.
        unreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // RED_DOT_ACTION always lights the dot; MESSAGE_ACTION lights it only when its
                // isUnread extra is true, and a missing extra counts as false and hides the dot.
                boolean unread = "RED_DOT_ACTION".equals(intent.getAction()) || intent.getBooleanExtra("isUnread", false);
                unreadBadge.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            }
        };
        IntentFilter filter = new IntentFilter("MESSAGE_ACTION");
        filter.addAction("RED_DOT_ACTION");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, unreadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // A missing extra gives null, and the screen stays on the home tab.
        ChatBox chat = (ChatBox) getIntent().getSerializableExtra("notification");
        if (chat != null) {
            openNotification(chat);
        }
    }

    /**
     * Opens the screen of a tapped notification, the way NotificationClickReceiver does while
     * this screen runs.
     */
    private void openNotification(ChatBox chat) {
        showTab(chatFragment);
        int uid = chat.getF_uid();
        // A uid of 0 leaves the user on the chat tab without opening any screen.
        if (uid == 0) return;
        // Negative uids pick a system list: -3 the broadcast list, -4 the notification list and -8
        // the forum notification list. Any other non-zero uid, for example 12345, opens the chat
        // with that user.
        Class<?> screen = uid == -3 ? BroadcastListActivity.class : uid == -4 ? NotificationListActivity.class
                : uid == -8 ? NotificationForumListActivity.class : MessageChatActivity.class;
        chat.setFlag(true);
        startActivity(new Intent(this, screen).putExtra("user_data", chat).putExtra("chat_title", chat.getF_nickname()));
    }

    @Override
    public void onClick(View v) {
        if (v == homeTab) {
            showTab(homeFragment);
        } else if (v == chatTab) {
            showTab(chatFragment);
            // Reloads the chat list on every tap, even when the chat tab is already shown.
            chatFragment.loadData();
        } else if (v == mineTab) {
            showTab(mineFragment);
        }
    }

    /**
     * Each fragment is added at most once and afterwards only hidden or shown, so it keeps its
     * state between tabs. Tapping the current tab hides and then shows it in the same transaction,
     * so it stays visible.
     */
    private void showTab(Fragment tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab != null) {
            ft.hide(currentTab);
        }
        if (tab.isAdded()) {
            ft.show(tab);
        } else {
            ft.add(R.id.main_container, tab);
        }
        // commitNow applies the transaction at once, so isAdded is already true on the next call
        // and currentTab matches what is on screen.
        ft.commitNow();
        currentTab = tab;
        int on = ContextCompat.getColor(this, R.color.colorPrimary);
        int off = ContextCompat.getColor(this, R.color.textColorPrimary);
        // Exactly one label gets the primary colour, namely the one whose fragment was just shown.
        homeTab.setTextColor(tab == homeFragment ? on : off);
        chatTab.setTextColor(tab == chatFragment ? on : off);
        mineTab.setTextColor(tab == mineFragment ? on : off);
    }

    /**
     * A pushed message reached this screen: the chat list and the red dot are read again.
     */
    @Override
    public void onShowChatList() {
        chatFragment.loadData();
        refreshBadge();
    }

    private void refreshBadge() {
        // Reads the unread state for the logged-in id from chatStore, overriding whatever the last
        // broadcast set.
        unreadBadge.setVisibility(chatStore.hasUnread(userSession.getLoginId()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onShowChatList();   // back from a chat, its row and the red dot are read again
        // Runs only while the home tab is shown and its view exists; getView is null before the
        // fragment has built its view.
        if (currentTab == homeFragment && homeFragment.getView() != null) {
            homeFragment.checkLocationChange();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews, so it no longer holds this finished
        // screen.
        unregisterReceiver(unreadReceiver);
    }
}
