/*
 * Main tabbed screen: four bottom tabs each bring one of four fragments into a shared container,
 * and a publish button opens a dialog. initListeners locks portrait, sets the layout and calls
 * initTabs, which starts an update check, binds views and click handlers, creates the fragments
 * and shows the home one. Tab clicks pass through ThrottledClickListener, then grey out every tab,
 * switch fragments and highlight the chosen tab in green. onResume reloads the chat helpers and
 * login values, and a second back press within two seconds exits.
 */
package com.pelvalio.classified.ui.test;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.database.ChatHelper;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.feature.update.manager.UpdateChecker;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.main.CircleSquareFragment;
import com.pelvalio.classified.ui.fragment.main.HomepageFragment;
import com.pelvalio.classified.ui.fragment.main.MessageFragment;
import com.pelvalio.classified.ui.fragment.main.PersonalCenterFragment;
import com.pelvalio.classified.ui.widget.dialog.PublishDialog;

import java.util.Calendar;

/**
 * 主界面
 */
public class MainActivityTest extends BaseActivity {
    private LinearLayout homeTab,         // 主页
                         circleTab,       // 圈子
                         messageTab,      // 消息
                         personalTab;     // 个人
    TextView homeText,  messageText, personalText,circleText;

    ImageView  homeIcon,circleIcon,messageIcon,personalIcon;

    private ImageView publishButton;  // 发布

    Fragment homeFragment, messageFragment, personalFragment, circleFragment; //fragment

    private Fragment currentFragment;

    PublishDialog publishDialog;

    /**
     * Static, so the last press time is shared by every instance of this activity and survives
     * activity recreation while the process lives.
     */
    private static long lastBackPressTime; // 退出事件

    @Override
    public void initView() {
        activityName = "MainActivityTest";
    }

    @Override
    public void initListeners() {

        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        initTabs();
    }


    /**
     * Left empty and without the super call, so the framework's own view and fragment state saving
     * does not run here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initTabs() {
        // 在这里调用更新检查，传入servicename
        String servicename = "update";
        // The update check's result reaches the callback but is not acted on.
        UpdateChecker.check(servicename, this, new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
            }
        });

        homeTab =(LinearLayout)findView(R.id.ll_homepage);
        publishButton = (ImageView) findView(R.id.publish_add);

        circleTab = (LinearLayout) findView(R.id.ll_circle);
        messageTab =(LinearLayout)findView(R.id.ll_message);
        personalTab = (LinearLayout)findView(R.id.ll_my);

        homeText= (TextView)findView(R.id.tv_tap_homepage);
        messageText= (TextView)findView(R.id.tv_tap_msg);
        personalText = (TextView)findView(R.id.tv_tap_person);
        circleText = (TextView)findView(R.id.tv_tap_circle);

        homeIcon = (ImageView)findView(R.id.iv_tap_homepage);
        messageIcon =(ImageView) findView(R.id.iv_tap_msg);
        personalIcon = (ImageView)findView(R.id.iv_tap_person);
        circleIcon=(ImageView)findView(R.id.iv_tap_circle);
        messageDot = (ImageView)findView(R.id.unread_point);

        // Each tab handler first greys all tabs, then switches fragment, then highlights only its
        // own text and icon.
        homeTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                resetTabColors();
                switchFragment(homeFragment);
                homeText.setTextColor(Color.parseColor("#00c546"));
                homeIcon.setImageResource(R.drawable.tap_home_focus);
            }
        });

        messageTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                resetTabColors();
                switchFragment(messageFragment);
                messageText.setTextColor(Color.parseColor("#00c546"));
                messageIcon.setImageResource(R.drawable.tap_msg_focus);
            }
        });

        personalTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                resetTabColors();
                switchFragment(personalFragment);
                personalText.setTextColor(Color.parseColor("#00c546"));
                personalIcon.setImageResource(R.drawable.tap_im_focus);
            }
        });
        circleTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                resetTabColors();
                switchFragment(circleFragment);
                circleText.setTextColor(Color.parseColor("#00c546"));
                circleIcon.setImageResource(R.drawable.tab_group_focus);

            }
        });

        publishButton.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void onThrottledClick(View v) {
                // The dialog is built on the first tap, and the same instance is reused
                // afterwards.
                if (publishDialog == null) {
                    publishDialog = new PublishDialog(MainActivityTest.this);
                }
                publishDialog.show();
            }

        });

        // Home starts highlighted to match the home fragment shown at the end of this method.
        homeText.setTextColor(Color.parseColor("#00c546"));
        homeIcon.setImageResource(R.drawable.tap_home_focus);

        chatHelper = new ChatHelper(this);
        chatMessageHelper = new BadgeManager(this);
        loginToken = preferences.getString("token", "");
        // Each fragment is created once. switchFragment adds it on first display and afterwards
        // only hides and shows it, so it keeps its state between tab switches.
        homeFragment =new HomepageFragment();
        messageFragment = new MessageFragment();
        personalFragment =new PersonalCenterFragment();
        circleFragment =new CircleSquareFragment();
        switchFragment(homeFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are read again on every resume, so a token or login id changed elsewhere is
        // picked up; missing keys give an empty token and id 0.
        chatHelper = new ChatHelper(this);
        chatMessageHelper = new BadgeManager(this);
        loginToken = preferences.getString("token", "");
        loggedInUserId = preferences.getInt("loginId", 0);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
        // exits, since 12000 > 11500, while one at 12500 ms shows the toast again. The time is
        // stored after every press, and because it starts at 0, the first press shows the toast.
        if ((lastBackPressTime + 2000) > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }


   /**
    * Sets all four tabs to grey text and their unselected icons; callers then highlight a single
    * tab.
    */
   final void resetTabColors() {
        homeText.setTextColor(Color.parseColor("#9a9a9a"));
        messageText.setTextColor(Color.parseColor("#9a9a9a"));
        personalText.setTextColor(Color.parseColor("#9a9a9a"));
        circleText.setTextColor(Color.parseColor("#9a9a9a"));

        homeIcon.setImageResource(R.drawable.tap_home_normal);
        circleIcon.setImageResource(R.drawable.tab_group);
        messageIcon.setImageResource(R.drawable.tap_msg_normal);
        personalIcon.setImageResource(R.drawable.home_nor);

    }

    protected void switchFragment(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The visible fragment is hidden rather than removed, so it stays in the fragment
            // manager with its state.
            if (currentFragment != null ) {
                transaction.hide(currentFragment);
            }
            // A fragment is added only on its first display; after that it is just shown.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fr_layout, fragment);
            }
            // Any exception is swallowed. If one is thrown before the next line, currentFragment
            // keeps its old value.
            transaction.commit();
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }

    /**
     * Drops clicks that arrive within 1000 ms of the last accepted one. Each listener instance
     * keeps its own time, so buttons are throttled independently. Example: after a click is
     * accepted at 5000 ms, a click at 6000 ms is dropped because the gap is not strictly greater
     * than 1000, and one at 6001 ms is accepted.
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                onThrottledClick(v);
            }
        }

        public abstract void onThrottledClick(View v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "register" preference is cleared each time this activity is destroyed, and commit
        // writes the change synchronously.
        preferencesEditor.remove("register");
        preferencesEditor.commit();
    }
}
