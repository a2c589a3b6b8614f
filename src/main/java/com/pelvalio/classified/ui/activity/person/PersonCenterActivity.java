/*
 * Shows a user's profile page: a header with avatar, nickname, badge and follow/fan counts, a
 * pager of content fragments below it, and actions to follow, chat, blacklist or report. Setup
 * calls initViews and then bindListeners, which starts loadUserInfo; its server callback fills the
 * header and then calls loadFragments to build the pager. The viewed user id, nickname, avatar
 * URL, counts and blacklist flag live in fields that the click handlers and onActivityResult read
 * and adjust. The page counts as the user's own when the id equals the stored loginId, which
 * switches between edit/publish controls and the follow/chat bar. Scrolling the header fades in
 * the title bar.
 */
package com.pelvalio.classified.ui.activity.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.ui.activity.my.EditMaterialsActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.my.MessageChatActivity;
import com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.friend.PersonCenterInfoFragment;
import com.pelvalio.classified.ui.widget.common.ActionPopup;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.viewpager.HeaderViewPager;
import com.pelvalio.classified.ui.widget.viewpager.HeaderViewPagerFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles every view bound in bindListeners, and onRefresh answers the
 * LoadingLayout retry.
 */
@SuppressLint("Registered")
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener,LoadingLayout.OnRefreshListener {

    private HeaderViewPager headerPager;
    private View statusBarFix;
    private LinearLayout backButton;
    private LinearLayout moreButton;
    private ImageView vipIcon;
    private LinearLayout centerIcon;
    private LinearLayout titleBar;
    private ImageView userEditIcon;
    private LinearLayout personFollow;
    private LinearLayout personFans;
    private ImageView addDynamicsButton;
    private ViewPager viewPager;
    private LinearLayout bottomUser;
    private TextView titleNickname;
    private TextView nicknameText;
    private LinearLayout layoutChat;
    private LinearLayout layoutFollow;
    private TextView addPersonText;
    private ImageView addPersonIcon;
    private LoadingLayout loadingLayout;
    private CircleImageView avatarView;
    private TextView followCountText;
    private TextView fansCountText;
    /**
     * Set from black_state on each load and flipped by the blacklist callbacks; it decides which
     * label the more menu offers.
     */
    private boolean blacklisted;

    @Override
    public void initActivityName() {
        activityName = "CirclePersonActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_person_center);
        // On KitKat and later the status bar turns translucent and the window may draw under it;
        // statusBarFix, sized to the status bar height in initViews, fills that strip above the
        // title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ToastUtil.setStatusBarTranslucent(true, this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initViews must run before bindListeners, because bindListeners attaches listeners to
        // these fields and starts the first loadUserInfo.
        initViews();
        bindListeners();


    }


    @Override
    public void onRefresh() {
        // Repeats the whole load, so a successful retry also rebuilds the fragment pager.
        loadUserInfo();
    }

    public void initViews() {
        headerPager=(HeaderViewPager) findView(R.id.scrollableLayout);
        statusBarFix=findView(R.id.status_bar_fix);
        backButton=(LinearLayout) findView(R.id.iv_back);
        moreButton=(LinearLayout) findView(R.id.iv_more);
        vipIcon=(ImageView) findView(R.id.vip);
        centerIcon=(LinearLayout) findView(R.id.iv_center);
        titleBar=(LinearLayout) findView(R.id.titleBar);
        userEditIcon=(ImageView) findView(R.id.user_edit);
        personFollow=(LinearLayout) findView(R.id.person_follow);
        personFans=(LinearLayout) findView(R.id.person_fans);
        addDynamicsButton=(ImageView) findView(R.id.add_dynamics);
        viewPager=(ViewPager) findView(R.id.viewPager);
        bottomUser=(LinearLayout) findView(R.id.bottom_user);
        titleNickname=(TextView) findView(R.id.title_nickname);
        nicknameText=(TextView) findView(R.id.tv_nickname);
        avatarView=(CircleImageView) findView(R.id.user_avatar);
        followCountText=(TextView) findView(R.id.follow_count);
        fansCountText=(TextView) findView(R.id.fans_count);
        layoutFollow=(LinearLayout) findView(R.id.layout_follow);
        layoutChat=(LinearLayout) findView(R.id.layout_chat);
        addPersonText=(TextView) findView(R.id.tv_add_person);
        addPersonIcon=(ImageView) findView(R.id.iv_add_person);
        loadingLayout=(LoadingLayout) findView(R.id.loadingLayout);
        //默认高度和透明度
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight((Context) this)));
        // Title bar and status-bar filler start fully transparent; the header scroll listener
        // raises their alpha as the content scrolls.
        titleBar.setAlpha(0);
        statusBarFix.setAlpha(0);
    }
    /**
     * Resolved in loadUserInfo and used by every API call, the fragment arguments and the chat and
     * list screens.
     */
    private int userId;
    /**
     * Resolves which user to show, sets up own-profile or other-profile controls, then requests
     * the profile and fills the page from the response.
     */
    private void loadUserInfo() {
        try {
            // A missing extra makes getStringExtra return null, and Integer.parseInt(null) throws
            // NumberFormatException just like a non-numeric string, so both cases reach the catch
            // and show the logged-in user's own profile.
            userId= Integer.parseInt(getIntent().getStringExtra("user_id"));
            // Own profile: hide the follow/chat bar and the more menu, show publish and edit, and
            // make the avatar open the profile editor.
            if (userId==preferences.getInt("loginId",0)){
                bottomUser.setVisibility(View.GONE);
                addDynamicsButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                userEditIcon.setVisibility(View.VISIBLE);
                avatarView.setOnClickListener(this);
            }else {
                bottomUser.setVisibility(View.VISIBLE);
                addDynamicsButton.setVisibility(View.GONE);
                userEditIcon.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            userId=preferences.getInt("loginId",0);
            bottomUser.setVisibility(View.GONE);
            addDynamicsButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            userEditIcon.setVisibility(View.VISIBLE);
            avatarView.setOnClickListener(this);
        }

        // Each status reported to the callback drives the LoadingLayout: Loading shows the
        // spinner, OK fills the page, Finish stops the animation, Error shows the
        // connection-failure view.
        CircleApi.getUserInfo(this, preferences.getString("token",""), userId, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()){
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            // Expected shape is Data.user with nickname, avatar, auth_verified and
                            // Data.user_statis with the counts and states; a missing Data or user
                            // throws JSONException, which skips everything below including
                            // loadFragments.
                            JSONObject jsonObject=new JSONObject(result.getMessage().toString()).getJSONObject("Data");
                            JSONObject userObject=jsonObject.getJSONObject("user");
                            nickname=userObject.optString("nickname");
                            avatarUrl=userObject.optString("avatar");
                            int authState=userObject.optInt("auth_verified");
                            JSONObject statisObject=jsonObject.optJSONObject("user_statis");
                            // A missing user_statis becomes an empty object, so each optInt below
                            // yields 0: zero counts, not followed, not blacklisted.
                            if (statisObject==null) statisObject=new JSONObject();
                            followingCount=statisObject.optInt("following_count");
                            fansCount=statisObject.optInt("fans_count");
                            int followState=statisObject.optInt("follow_state");
                            // Any nonzero black_state counts as blacklisted.
                            blacklisted=statisObject.optInt("black_state")!=0;
                            titleNickname.setText(nickname);
                            nicknameText.setText(nickname);
                            // An empty avatar string skips the loader and keeps the image the view
                            // already has.
                            if (!avatarUrl.isEmpty()){
                                imageLoader.loadImage(avatarUrl,avatarView);
                            }
                            followCountText.setText(""+followingCount);
                            fansCountText.setText(""+fansCount);
                            // The label text doubles as the follow state: the layout_follow click
                            // compares it with 添加关注 to choose follow or unfollow, so these strings
                            // must stay identical.
                            if(followState==0){
                                addPersonText.setText("添加关注");
                                addPersonIcon.setImageResource(R.drawable.add_person);
                            }else {
                                addPersonText.setText("已关注");
                                addPersonIcon.setImageResource(R.drawable.added_person);
                            }

                            // auth_verified 1 shows vip_1, 3 shows vip_2, 0 hides the badge; any
                            // other value, such as 2, leaves the badge as it was.
                            switch (authState){
                                case 1:
                                    vipIcon.setVisibility(View.VISIBLE);
                                    vipIcon.setImageResource(R.drawable.vip_1);
                                    break;
                                case 3:
                                    vipIcon.setVisibility(View.VISIBLE);
                                    vipIcon.setImageResource(R.drawable.vip_2);
                                    break;
                                case 0:
                                    vipIcon.setVisibility(View.GONE);
                                    break;
                            }
                            // Fragments are built only after a successful parse so they receive
                            // the resolved userId; each successful reload replaces the adapter and
                            // fragment list.
                            loadFragments();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;

                }
            }
        });
    }

    /**
     * Must run after initViews: it attaches listeners to the found views, starts the first load
     * and registers the header scroll listener.
     */
    private void bindListeners() {
        addDynamicsButton.setOnClickListener(this);
        personFollow.setOnClickListener(this);
        personFans.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        layoutChat.setOnClickListener(this);
        layoutFollow.setOnClickListener(this);
        loadingLayout.setOnRefreshListener(this);
        loadUserInfo();
        //监听headerPage滚动
        headerPager.setOnScrollListener(new HeaderViewPager.ScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //根据滚动距离动态改变头部view的透明度
                float scale = 1f * currentY / maxY;
                float alpha =scale ;
                titleBar.setAlpha(alpha);
                statusBarFix.setAlpha(alpha);
            }
        });
    }
    /**
     * Pages served by ContentAdapter; replaced by each loadFragments call and removed from the
     * fragment manager in onActivityResult request 0.
     */
    private List<HeaderViewPagerFragment> fragments;
    private void loadFragments() {
        fragments = new ArrayList<>();
        // The loop runs once, so the pager holds exactly one PersonCenterInfoFragment, given the
        // viewed id under the key userId.
        for (int i = 0; i < 1; i++) {
            PersonCenterInfoFragment fragment=new PersonCenterInfoFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("userId", userId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        // The header pager must know which page's scrollable content to coordinate with; it is set
        // for page 0 now and updated on every page change.
        headerPager.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headerPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * The title bar's height is known only after layout, so the header's top offset is set here on
     * each focus change rather than in initViews.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        headerPager.setTopOffset(titleBar.getHeight());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                // The menu is rebuilt on each tap from blacklisted, and the item handler switches
                // on the label strings, so each label must match its case exactly.
                final List<String> items=new ArrayList<>();
                if (blacklisted){
                    items.add("移除黑名单");
                }else {
                    items.add("加入黑名单");
                }
                items.add("举报用户");
                final ActionPopup popup=new ActionPopup(this,items);
                popup.setOnItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        switch (items.get(position)){
                            case "移除黑名单":
                                // On Success the local flag is cleared so the next menu offers
                                // 加入黑名单; a false Success shows the server's Message, and any
                                // non-OK status shows a network-error toast.
                                CircleApi.removeBlacklist(PersonCenterActivity.this, userId, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (result.getStatus().equals(Status.OK)){
                                            try {
                                                JSONObject object=new JSONObject(result.getMessage().toString());
                                                if (object.getBoolean("Success")){
                                                    ToastUtil.show(PersonCenterActivity.this,"移除成功",1500L);
                                                    blacklisted=false;
                                                }else {
                                                    ToastUtil.show(PersonCenterActivity.this,object.getString("Message"),1500L);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }else {
                                            ToastUtil.show(PersonCenterActivity.this,"网络异常",1500L);
                                        }
                                    }
                                });
                                break;
                            case "加入黑名单":
                                // With no stored token the user is sent to login; otherwise a
                                // confirmation dialog must be accepted before addBlacklist is
                                // called.
                                if (preferences.getString("token","").equals("")){
                                    ActivityNavigator.start(PersonCenterActivity.this, LoginActivity.class);
                                }else {
                                    new ConfirmDialog(PersonCenterActivity.this, true, "确定将此人加入黑名单吗？", new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            CircleApi.addBlacklist(PersonCenterActivity.this, userId, new ResultCallback() {
                                                @Override
                                                public void onResult(PluginResult result) {
                                                    if (result.getStatus().equals(Status.OK)){
                                                        try {
                                                            JSONObject object=new JSONObject(result.getMessage().toString());
                                                            if (object.getBoolean("Success")){
                                                                ToastUtil.show(PersonCenterActivity.this,"已加入黑名单",1500L);
                                                                blacklisted=true;
                                                            }else {
                                                                ToastUtil.show(PersonCenterActivity.this,object.getString("Message"),1500L);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }else {
                                                        ToastUtil.show(PersonCenterActivity.this,"网络异常",1500L);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                                }
                                break;
                            case "举报用户":
                                // The report screen receives the id as the string extra user_id.
                                ActivityNavigator.start(PersonCenterActivity.this,PersonReportActivity.class,"user_id",String.valueOf(userId));
                                break;
                        }
                        // Runs after every item, so the popup closes while any API call is still
                        // pending.
                        popup.dismiss();

                    }
                });
                popup.show(centerIcon);
                break;
            case R.id.person_fans:
                // Fans and following open the same PersonActivity with a User whose state, 2 for
                // fans and 1 for following, is also the request code handled in onActivityResult.
                User fansUser=new User();
                fansUser.setUser_id(userId);
                fansUser.setNick_name(nickname);
                fansUser.setState(2);
                ActivityNavigator.start(this, PersonActivity.class,"user_data",fansUser,2);
                break;
            case R.id.person_follow:
                User followUser=new User();
                followUser.setUser_id(userId);
                followUser.setNick_name(nickname);
                followUser.setState(1);
                ActivityNavigator.start(this, PersonActivity.class,"user_data",followUser,1);
                break;
            case R.id.user_avatar:
                // Request code 3; the editor's result updates the avatar or nickname in
                // onActivityResult.
                ActivityNavigator.start(this, EditMaterialsActivity.class, 3);
                break;
            case R.id.add_dynamics:
                ActivityNavigator.start(this, DynamicPublishActivity.class);
                break;
            case R.id.layout_follow:
                // Follow and chat both need a login token; without one they open login and stop
                // here.
                if (preferences.getString("token","").equals("")){
                    ActivityNavigator.start(this, LoginActivity.class);
                    break;
                }
                // Follow is sent at once, unfollow only after a confirmation dialog; Success
                // toggles just the label and icon, leaving the counts as they are.
                if (addPersonText.getText().toString().equals("添加关注")){
                    CircleApi.follow(this, userId, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)){
                                try {
                                    JSONObject object=new JSONObject(result.getMessage().toString());
                                    if (object.getBoolean("Success")){
                                        addPersonText.setText("已关注");
                                        addPersonIcon.setImageResource(R.drawable.added_person);
                                        ToastUtil.show(PersonCenterActivity.this,"关注成功",1500L);
                                    }else {
                                        ToastUtil.show(PersonCenterActivity.this,object.getString("Message"),1500L);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else {
                                ToastUtil.show(PersonCenterActivity.this,"网络异常",1500L);
                            }
                        }
                    });
                }else{
                    new ConfirmDialog(PersonCenterActivity.this, true, "确定不再关注此人了吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CircleApi.unfollow(PersonCenterActivity.this, userId, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)){
                                        try {
                                            JSONObject object=new JSONObject(result.getMessage().toString());
                                            if (object.getBoolean("Success")){
                                                addPersonText.setText("添加关注");
                                                addPersonIcon.setImageResource(R.drawable.add_person);
                                                ToastUtil.show(PersonCenterActivity.this,"已取消",1500L);
                                            }else {
                                                ToastUtil.show(PersonCenterActivity.this,object.getString("Message"),1500L);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }else {
                                        ToastUtil.show(PersonCenterActivity.this,"网络异常",1500L);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
                break;
            case R.id.layout_chat:
                if (preferences.getString("token","").equals("")){
                    ActivityNavigator.start(this, LoginActivity.class);
                    break;
                }
                // The message goes from the logged-in id to the viewed userId and carries the
                // avatar and nickname from the last successful load; before one, those fields are
                // still null.
                ChatMsg msg=new ChatMsg();
                ChatMsgData data=new ChatMsgData();
                data.setS_uid(preferences.getInt("loginId",0));
                data.setR_uid(userId);
                msg.setData(data);
                msg.setAvatar(avatarUrl);
                msg.setNickname(nickname);
                ActivityNavigator.start(this, MessageChatActivity.class,"msg_data",msg);

                break;
        }
    }
    /**
     * getItem and getCount follow the fragments list, while getPageTitle maps a position into
     * titles, which holds three labels.
     */
    public class ContentAdapter extends FragmentStatePagerAdapter {
        String[] titles = {
                "动态",
                "回复",
                "关注",
        };

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    /**
     * Values from the last successful loadUserInfo; nickname and avatarUrl feed the list and chat
     * screens, and the counts are adjusted locally by onActivityResult.
     */
    private String nickname;
    private String avatarUrl;
    private int followingCount;
    private int fansCount;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data Intent are ignored for every request code.
        if (data!=null){
            switch (requestCode){
                case 0:
                    // commit only schedules the removal; executePendingTransactions runs it now,
                    // so the old fragments are gone from the manager before loadFragments creates
                    // new ones and a new adapter.
                    FragmentManager manager=getSupportFragmentManager();
                    if (manager != null&&fragments!=null&&fragments.size()>0){
                        FragmentTransaction transaction=manager.beginTransaction();
                        for(Fragment fragment:fragments){
                            transaction.remove(fragment);
                        }
                        transaction.commit();
                        manager.executePendingTransactions();
                    }
                    loadFragments();
                    break;
                case 1:
                    // Back from the following list on the own profile, the following count drops
                    // by one, for example 12 becomes 11, without a reload.
                    if (userId==preferences.getInt("loginId",0)){
                        followingCount--;
                        followCountText.setText(""+followingCount);
                    }
                    break;
                case 3:
                    // RESULT_OK means a new avatar URL under avatar; any other result code is read
                    // as a nickname change under nickName, shown only in nicknameText.
                    if (resultCode==RESULT_OK){
                        imageLoader.loadImage(data.getStringExtra("avatar"),avatarView);
                    }else {
                        nicknameText.setText(data.getStringExtra("nickName"));
                    }
                    break;
                case 2:
                    if (userId==preferences.getInt("loginId",0)){
                        // Back from the fans list on the own profile: a count extra of 0, or none,
                        // lowers fansCount by one, and any other value raises followingCount by
                        // one.
                        int followState=data.getIntExtra("count",0);
                        if (followState==0){
                            fansCount--;
                            fansCountText.setText(""+fansCount);

                        }else {
                            followingCount++;
                            followCountText.setText(""+followingCount);
                        }
                    }
                    break;
            }
        }
    }


}
