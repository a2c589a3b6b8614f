/*
 * Fragment base that loads data only once both its view setup has run and it is visible, and then
 * not again until the arguments carry a "refresh" entry. onActivityCreated marks the view ready,
 * fills the shared helpers and calls initData. setUserVisibleHint and onResume drive lazyLoad,
 * which calls loadData at most once per refresh. onCreateView caches the root view so a recreated
 * view reuses the first one built.
 */
package com.pelvalio.classified.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

/**
 * 懒加载的Fragment基类
 * 界面已初始化且可见时才加载数据，加载后不再重复加载，
 * 除非参数中带有"refresh"标记。
 */

public abstract class BaseLazyFragment extends Fragment {
    protected View rootView;
    protected Context hostContext;
    /**
     * 是否需要加载数据
     */
    private boolean needsRefresh = true;
    /**
     * 界面是否初始化
     */
    private boolean isViewCreated;
    /**
     * fragment是否可见
     */
    protected boolean isVisibleToUser;
    public CircleDialog dialogManager;
    public ImageLoader imageLoader;
    public String token;
    public CircleRequestParams dataHelper;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    protected LoadingLayout loadingLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The token is read once here; a later login does not update it until the view is set up
        // again.
        token = MyApplication.getPreferences().getString("token", "");
        dialogManager = new CircleDialog();
        imageLoader = MyApplication.getImageLoader();
        // Does not trigger a load by itself; a load happens on the next visible hint or onResume.
        isViewCreated = true;
        dataHelper = CircleRequestParams.create(getActivity());
        preferences = MyApplication.getPreferences();
        preferencesEditor = preferences.edit();
        initData();
    }

    protected abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onActivityCreated only records visibility, because
        // isViewCreated is still false; the later onResume call repeats the hint and loads.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    protected abstract void onInvisible();

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the visible hint so a fragment already visible when it resumes gets its lazyLoad
        // check.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachHook();
    }

    public void onAttachHook() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first created view is kept and returned again when the fragment's view is recreated,
        // so createView runs once per fragment instance.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * 创建fragment的view
     */
    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState);

    /**
     * 界面已初始化且可见时加载数据
     */
    protected void lazyLoad() {
        //允许外界标记修改refresh
        if (getArguments()!=null&&getArguments().getString("refresh") != null) {
            // Any non-null "refresh" argument forces one more load; it is removed so it triggers
            // only once.
            needsRefresh = true;
            getArguments().remove("refresh");
        }
        if (isViewCreated && isVisibleToUser && needsRefresh) {
            loadData();
            needsRefresh = false;
        }
    }

    /**
     * 具体的刷新业务
     */
    protected abstract void loadData();

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
