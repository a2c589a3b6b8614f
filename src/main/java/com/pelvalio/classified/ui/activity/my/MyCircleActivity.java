/*
 * Shows the user's circles on two swipeable tabs, with a back button and a create-circle button.
 * initView sets the layout, findViews fills the view fields, and initPager builds the pager,
 * attaches the tab strip from createNavigator and links the two. The activity handles both
 * buttons' clicks itself. Create-circle first asks CircleApi for the apply state and reads the
 * JSON reply. It then passes CircleCreateActivity to ActivityNavigator.a with the returned circle
 * data, shows a real-name confirm dialog, or passes CircleCreateActivity with no data.
 */
package com.pelvalio.classified.ui.activity.my;

import android.content.Context;
import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.activity.auth.PersonalAuthActivity;
import com.pelvalio.classified.ui.activity.circle.CircleCreateActivity;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.circle.MyConcernContentFragment;
import com.pelvalio.classified.ui.fragment.circle.MyJoinCircleFragment;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子页
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in findViews. The title click listeners and ViewPagerHelper.bind both read it, so it
     * must be set before initPager runs.
     */
    private ViewPager viewPager;

    private LinearLayout backButton;

    private TextView createCircleButton;

    private MagicIndicator indicator;

    @Override
    public void initActivityName() {
        activityName = "MyCircleActivity";
    }

    @Override
    public void initView() {
        // The order matters: findViews needs the inflated layout, and initPager uses every field
        // that findViews fills, so swapping these calls would give null views.
        setContentView(R.layout.activity_my_circle);
        findViews();
        initPager();
    }

    public void findViews() {
        viewPager = (ViewPager) findView(R.id.viewPager);
        backButton = (LinearLayout) findView(R.id.iv_back);
        indicator = (MagicIndicator) findView(R.id.magicIndicator);
        createCircleButton = (TextView) findView(R.id.tv_create_circle);
    }

    /**
     * Builds the tab strip. The title list is indexed the same way as the fragment list in
     * initPager: index 0 is the joined-circle fragment and index 1 is the followed-content
     * fragment. Reordering one list without the other puts the wrong label on a page.
     */
    public CommonNavigator createNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("关注的圈子");
        titles.add("关注的内容");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode lays the two titles out to share the strip's width rather than scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // Normal and selected colors are the same resource, so the title text does not
                // change on selection; only the line indicator marks the current tab.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(MyCircleActivity.this, R.color.titleColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MyCircleActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps to the page without the smooth scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MyCircleActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    /**
     * Fragment order must match the title order in createNavigator.
     */
    private void initPager(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyJoinCircleFragment());
        fragments.add(new MyConcernContentFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // A limit of 1 keeps the one neighbouring page alive, so with two pages both fragments
        // stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(1);

        indicator.setNavigator(createNavigator());
        // The bind forwards the pager's scroll and selection to the indicator. The title click
        // listeners drive the pager the other way, so the two stay in step in both directions.
        ViewPagerHelper.bind(indicator, viewPager);


        createCircleButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the two ids registered in initPager are handled.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_create_circle:
                // Only an OK status is handled. Every other status goes to the default branch and
                // shows the network toast.
                CircleApi.getCircleApplyState(MyCircleActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                try {
                                    // The message is parsed as a JSON object. If Success is true,
                                    // Data must contain title, remark, state_reason and state,
                                    // because getString and getInt throw JSONException when a key
                                    // is missing. That exception is only printed, so the user sees
                                    // nothing.
                                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                    if (jsonObject.getBoolean("Success")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                                        String title = dataObject.getString("title");
                                        String remark = dataObject.getString("remark");
                                        String stateReason = dataObject.getString("state_reason");
                                        int state = dataObject.getInt("state");

                                        // remark is stored as the circle's content and
                                        // state_reason as its reply name. The circle is passed
                                        // under the key group_data with CircleCreateActivity to
                                        // ActivityNavigator.a.
                                        Circle circle = new Circle();
                                        circle.setState(state);
                                        circle.setTitle(title);
                                        circle.setContent(remark);
                                        circle.setReplyName(stateReason);
                                        ActivityNavigator.a(MyCircleActivity.this,
                                                CircleCreateActivity.class, "group_data", circle);

                                    } else {
                                        // Success is false here. A missing Code key throws and
                                        // ends in the catch below. The value unauth_realname leads
                                        // to the confirm dialog, and any other code goes to the
                                        // plain create branch.
                                        String code = jsonObject.getString("Code");
                                        if (code.equals("unauth_realname")) {
                                            new ConfirmDialog(MyCircleActivity.this,
                                                    true, "请先完成个人实名认证！",
                                                    new ConfirmDialog.ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Runs only when the user confirms. It fetches the
                                                            // auth info and reacts to each status.
                                                            CircleApi.getAuthInfo(MyCircleActivity.this, 10, new ResultCallback() {
                                                                @Override
                                                                public void onResult(PluginResult result) {
                                                                    switch (result.getStatus()) {
                                                                        case Loading:
                                                                            // Loading shows the dialog and Finish dismisses it,
                                                                            // so the OK and Error branches leave the dialog open
                                                                            // and rely on Finish to close it.
                                                                            dialogManager.showLoadingDialog(MyCircleActivity.this);
                                                                            break;
                                                                        case OK:
                                                                            try {
                                                                                JSONObject object = new JSONObject(result.getMessage().toString());
                                                                                JSONObject dataObject = object.getJSONObject("Data");
                                                                                JSONObject idcard = dataObject.optJSONObject("idcard");
                                                                                // A missing idcard object counts as state 0, and
                                                                                // optInt also gives 0 when the state key is absent.
                                                                                int state = idcard == null ? 0 : idcard.optInt("state");

                                                                                // Only state 12 passes PersonalAuthActivity to
                                                                                // ActivityNavigator.a. Any other value, such as the
                                                                                // 0 from a missing idcard, shows the review toast
                                                                                // instead.
                                                                                if (state == 12) {
                                                                                    ActivityNavigator.a(MyCircleActivity.this, PersonalAuthActivity.class);
                                                                                } else {
                                                                                    ToastUtil.showToast(MyCircleActivity.this,
                                                                                            "认证正在审核", 1500L);
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            break;
                                                                        case Error:
                                                                            ToastUtil.showToast(MyCircleActivity.this,
                                                                                    "获取认证信息失败", 1500L);
                                                                            break;
                                                                        case Finish:
                                                                            dialogManager.dismissLoadingDialog();
                                                                            break;
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    }).show();
                                        } else {
                                            // Any failure code other than unauth_realname passes
                                            // CircleCreateActivity with no circle extra.
                                            ActivityNavigator.a(MyCircleActivity.this, CircleCreateActivity.class);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply or a missing key stops here after the
                                    // stack trace, with no message to the user.
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                ToastUtil.showToast(MyCircleActivity.this, "网络异常", 1500L);
                                break;
                        }
                    }
                });
                break;
            default:break;
        }
    }

}
