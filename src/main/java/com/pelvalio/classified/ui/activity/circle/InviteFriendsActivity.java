/*
 * Shows a 好友 screen that lists ten blank Circle objects through a CircleMemberAdapter. The list is
 * built at once in initContentView, with no request made.
 */
package com.pelvalio.classified.ui.activity.circle;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.adapter.CircleMemberAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

    private MainTitleBar titleBar;
    private XListView circleList;

    /** 列表 数据适配器 */
    private CircleMemberAdapter memberAdapter;
    private LoadingLayout loadingLayout;

    @Override
    public void initActivityName() {
        activityName = "InviteFriendsActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_member);
        initViews();
        initData();
    }

    /**
     * A retry from the LoadingLayout does nothing here, because the list is built locally.
     */
    @Override
    public void onRefresh() {

    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.title);
        circleList = (XListView) findView(R.id.lv_circle);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    private void initData() {
        titleBar.setTitle_text("好友");

        loadingLayout.setOnRefreshListener(this);

        // 占位数据
        List<Circle> circles = new ArrayList<>();
        // Ten default-constructed Circle objects with no fields set give the list ten rows.
        for (int i = 0; i < 10; i++) {
            Circle circle = new Circle();
            circles.add(circle);
        }

        // The loading view is hidden before the adapter is attached, as there is nothing to wait
        // for.
        loadingLayout.hideLoadingView();

        memberAdapter = new CircleMemberAdapter(this, circles);
        circleList.setAdapter(memberAdapter);
    }
}
