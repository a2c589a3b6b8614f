/*
 * Hosts the app's main screen: a bottom bar of three tabs that swap fragments inside one
 * container, plus a publish button that opens a dialog. initListeners sets the layout, binds views
 * and then calls setupViews, which wires clicks, a login broadcast receiver, the personal-center
 * location flow, the first fragment and an update check. System messages are fetched when the user
 * is already logged in, when a login broadcast arrives, or on resume when the msg_login flag is
 * set, and they are stored through RegionUtil. The unread dot is recomputed from the badge store
 * at setup, on every resume and whenever MessageFragment reports a change.
 */
package com.pelvalio.classified.ui.activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.feature.update.manager.UpdateChecker;
import com.pelvalio.classified.ui.activity.company.CompanyYellowPageActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.main.HomepageFragment;
import com.pelvalio.classified.ui.fragment.main.MessageFragment;
import com.pelvalio.classified.ui.fragment.main.PersonalCenterFragment;
import com.pelvalio.classified.ui.widget.dialog.PublishDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MessageFragment.OnUnreadListener {

    /**
     * Static, so the last press time survives a recreated activity; onBackPressed compares it
     * against a 2000 ms window.
     */
    private static long lastBackPressTime;
    private LinearLayout llHomepage, llPublish, llMessage, llMy;
    private TextView tvHomepage, tvMessage, tvMy;
    private ImageView ivHomepage, ivMessage, ivMy;
    /**
     * currentFragment is the one now visible; showFragment hides it before showing the next and
     * then replaces it.
     */
    private Fragment currentFragment, homepageFragment, messageFragment, personalFragment;
    private String token;
    /**
     * Created on the first publish tap and reused for every later tap.
     */
    private PublishDialog publishDialog;
    /**
     * Built in setupViews, registered in onStart and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Prevents a second registerReceiver call each time onStart runs again after the activity
     * returns to the foreground.
     */
    private boolean receiverRegistered;


    @Override
    public void initView() {
        activityName = "MainActivity";
    }


    @Override
    public void initListeners() {
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // setupViews uses them.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main_test);
        NetworkUtil.setNetworkType(this, NetworkUtil.getNetworkType(this));
        bindViews();
        setupViews();
    }


    public void bindViews() {
        llHomepage = (LinearLayout) findViewById(R.id.ll_homepage);
        llPublish = (LinearLayout) findViewById(R.id.ll_publish);
        llMessage = (LinearLayout) findViewById(R.id.ll_message);
        llMy = (LinearLayout) findViewById(R.id.ll_my);
        tvHomepage = (TextView) findViewById(R.id.tv_tap_homepage);
        tvMessage = (TextView) findViewById(R.id.tv_tap_msg);
        tvMy = (TextView) findViewById(R.id.tv_tap_person);
        ivHomepage = (ImageView) findViewById(R.id.iv_tap_homepage);
        ivMessage = (ImageView) findViewById(R.id.iv_tap_msg);
        ivMy = (ImageView) findViewById(R.id.iv_tap_person);
        messageDot = (ImageView) findViewById(R.id.unread_point);

    }


    private void setupViews() {
        llHomepage.setOnClickListener(MainActivity.this);
        llMessage.setOnClickListener(MainActivity.this);
        llMy.setOnClickListener(MainActivity.this);
        llPublish.setOnClickListener(this);
        tvHomepage.setTextColor(Color.parseColor("#00c546"));
        ivHomepage.setImageResource(R.drawable.tap_home_focus);
        // Reloads the token and fetches messages when the login action is broadcast, so messages
        // appear without reopening this screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("LOGIN_SUCCESS_ACTION".equals(action)) {
                    token = preferences.getString("token", "");
                    loadSystemMessages();
                }
            }
        };
        // A session that is already logged in when the screen is built fetches its messages at
        // once.
        if (userSession.isLogin) {
            token = preferences.getString("token", "");
            loadSystemMessages();
        }
        // The initial dot state comes from the badge store for loggedInUserId.
        if (chatMessageHelper.hasUnread(loggedInUserId)) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.INVISIBLE);
        }
        homepageFragment = new HomepageFragment();
        messageFragment = new MessageFragment();
        personalFragment = new PersonalCenterFragment();
        ((PersonalCenterFragment) personalFragment).setListener(new PersonalCenterFragment.OnLocationCheckListener() {
            @Override
            public void onReady() {
                // The personal center calls onReady when it needs a location: fine location
                // permission is requested first, then a progress dialog stays up while
                // BaiduLocator runs.
                String[] locationRequest = {Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissionsThen(locationRequest, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // This callback starts locating whatever status the permission result
                        // carries.
                        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setMessage("正在定位");
                        progressDialog.show();
                        BaiduLocator.locate(MainActivity.this, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The progress dialog closes on every outcome; statuses other than
                                // Error and OK show nothing further.
                                progressDialog.cancel();
                                switch (result.getStatus()) {
                                    case Error:
                                        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(MainActivity.this);
                                        errorBuilder.setTitle("定位失败");
                                        errorBuilder.setMessage("请检查您的网络");
                                        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();

                                            }
                                        });
                                        errorBuilder.create().show();
                                        break;
                                    case OK:
                                        //返回正确的结果
                                        String locationCityCode = preferences.getString("locationCityCode", "");
                                        // The city code is read from preferences under
                                        // locationCityCode (default empty string) and saved
                                        // through CityHelper before the yellow-page screen opens.
                                        CityHelper.saveCity(MainActivity.this, preferencesEditor, locationCityCode);
                                        ActivityNavigator.start(MainActivity.this, CompanyYellowPageActivity.class);
                                        break;
                                }
                            }
                        });


                    }
                });
            }
        });
        // Home is shown first, which matches the highlight set on the home tab above.
        showFragment(homepageFragment);
        //更新应用
        UpdateChecker.check("update", this, new ResultCallback() {
            // The update result is ignored here; SetUpActivity is where check outcomes are turned
            // into messages.
            @Override
            public void onResult(PluginResult result) {


            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS_ACTION");
        // Registered on the first start only; the only unregister call is in onDestroy.
        if (!receiverRegistered) {
            registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }

    }

    /**
     * 加载新消息
     */
    private void loadSystemMessages() {
        // The last-fetch time is kept per user, e.g. loginId 42 reads key SystemMessageLastTime42,
        // and it defaults to 0 when no time is stored.
        long time = preferences.getLong("SystemMessageLastTime" + preferences.getInt("loginId", 0), 0);
        CircleApi.fetchSystemMessages(this, token, String.valueOf(time), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        final JSONObject responseJson = new JSONObject(result.getMessage().toString());
                        JSONArray groupArray = responseJson.getJSONArray("Rows");
                        // The dot turns visible as soon as any group is returned, before the
                        // messages are saved.
                        if (groupArray.length() > 0) {
                            messageDot.setVisibility(View.VISIBLE);
                            for (int i = 0; i < groupArray.length(); i++) {
                                JSONObject jsonObject = groupArray.getJSONObject(i);
                                String category = jsonObject.getString("category");
                                JSONArray messageArray = jsonObject.getJSONArray("messages");

                                // Groups whose category is "5" are stored as conversations with a
                                // follow-up request; every other category is stored as system
                                // messages.
                                if (!category.equals("5")) {
                                    for (int j = 0; j < messageArray.length(); j++) {
                                        JSONObject messageJsonObject = messageArray.getJSONObject(j);
                                        RegionUtil.saveSystemMessage(messageJsonObject, category, chatMessageHelper);
                                    }
                                } else {
                                    for (int j = 0; j < messageArray.length(); j++) {
                                        JSONObject messageObject = messageArray.getJSONObject(j);
                                        String date = messageObject.optString("time");
                                        String content = messageObject.optString("content");
                                        // Declared final so the blacklist callback below can pass
                                        // it to saveChatMessage.
                                        final int uid = messageObject.getInt("f_uid");
                                        int unread = messageObject.getInt("unread");
                                        String nickname = messageObject.getString("f_nickname");
                                        String avatar = messageObject.getString("f_avatar");
                                        RegionUtil.saveConversation(avatar, nickname, preferences.getInt("loginId", 0), uid, content, date, unread, chatMessageHelper);
                                        // One request per conversation entry; responses arrive
                                        // asynchronously, and each saves every row as a chat
                                        // message between loggedInUserId and this uid.
                                        CircleApi.fetchBlackList(MainActivity.this, uid, token, new ResultCallback() {
                                            @Override
                                            public void onResult(PluginResult result) {
                                                if (result.getStatus().equals(Status.OK)) {
                                                    try {
                                                        final JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                                        JSONArray blackArray = jsonObject.getJSONArray("Rows");
                                                        for (int i = 0; i < blackArray.length(); i++) {
                                                            JSONObject object = blackArray.getJSONObject(i);
                                                            RegionUtil.saveChatMessage(object, chatHelper, loggedInUserId, uid);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                }
                            }

                            // 有消息,通知监听
                            if (messageListener != null) {
                                // Called once per fetch, after all groups are processed, and only
                                // when Rows is non-empty; a JSONException in any group skips the
                                // remaining groups and this call.
                                messageListener.onMessage("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new BadgeManager on each resume, so unread state is read fresh after returning from
        // other screens.
        chatMessageHelper = new BadgeManager(this);
        token = preferences.getString("token", "");
        // Token and user id are reread because login or logout may have happened while another
        // screen was on top.
        loggedInUserId = preferences.getInt("loginId", 0);
        activityName = "MainActivity";
        if (token.equals("")) {
            messageDot.setVisibility(View.INVISIBLE);
        }
        if (chatMessageHelper.hasUnread(loggedInUserId)) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.INVISIBLE);
        }
        // msg_login is a one-shot flag: messages are fetched, then the key is removed and
        // committed so the next resume does not fetch again.
        if (preferences.getBoolean("msg_login", false)) {
            loadSystemMessages();
            preferencesEditor.remove("msg_login");
            preferencesEditor.commit();
        }
    }

    /**
     * super is not called, so nothing is written into outState; the annotation silences the lint
     * check for that.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }


    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms shows the toast; a second at 11500 ms passes because
        // 10000 + 2000 > 11500, and the activity finishes.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        // Updated on both branches, so a press after the window has expired shows the toast again
        // and starts a new window.
        lastBackPressTime = System.currentTimeMillis();
    }


    @Override
    public void onClick(View v) {
        // Each tab first resets all three to gray, then shows its fragment and highlights its own
        // text and icon.
        switch (v.getId()) {
            case R.id.ll_homepage:
                resetTabs();
                showFragment(homepageFragment);
                tvHomepage.setTextColor(Color.parseColor("#00c546"));
                ivHomepage.setImageResource(R.drawable.tap_home_focus);
                break;
            case R.id.ll_message:
                resetTabs();
                showFragment(messageFragment);
                tvMessage.setTextColor(Color.parseColor("#00c546"));
                ivMessage.setImageResource(R.drawable.tap_msg_focus);
                break;
            case R.id.ll_my:
                resetTabs();
                showFragment(personalFragment);
                tvMy.setTextColor(Color.parseColor("#00c546"));
                ivMy.setImageResource(R.drawable.tap_im_focus);
                break;
            case R.id.ll_publish:
                // Publish opens the dialog over the current tab without changing the selection or
                // the fragment.
                if (publishDialog == null) {
                    publishDialog = new PublishDialog(this);
                }
                publishDialog.show();
                break;
        }
    }

    /**
     * Returns all three tabs to the gray text color and their normal icons.
     */
    private void resetTabs() {
        tvHomepage.setTextColor(Color.parseColor("#9a9a9a"));
        tvMessage.setTextColor(Color.parseColor("#9a9a9a"));
        tvMy.setTextColor(Color.parseColor("#9a9a9a"));
        ivHomepage.setImageResource(R.drawable.tap_home_normal);
        ivMessage.setImageResource(R.drawable.tap_msg_normal);
        ivMy.setImageResource(R.drawable.home_nor);
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each keeps its state; a fragment is
     * added to fr_layout only on its first display.
     */
    protected void showFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                // Only the message fragment receives the argument result="1", and only when it is
                // first added.
                if (fragment == messageFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "1");
                    fragment.setArguments(bundle);
                }
                fragmentTransaction.add(R.id.fr_layout, fragment);
            }
            // Any exception before this point is swallowed and leaves currentFragment unchanged.
            fragmentTransaction.commit();
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "register" preference is cleared when this screen is destroyed.
        preferencesEditor.remove("register");
        preferencesEditor.commit();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Deletes the luban_disk_cache folder under the external cache dir; SetUpActivity's cache
        // cleaning removes the same folder.
        File cacheDir = new File(getExternalCacheDir(), "luban_disk_cache");
        ImageFileUtils.deleteDir(cacheDir.toString());
    }

    @Override
    public void onUnreadChanged() {
        // MessageFragment calls this through OnUnreadListener; the dot follows the badge store for
        // loggedInUserId.
        if (chatMessageHelper.hasUnread(loggedInUserId)) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.INVISIBLE);
        }
    }
}
