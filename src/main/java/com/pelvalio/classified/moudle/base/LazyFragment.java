/*
 * Base fragment for pages that load their data once, lazily, the first time they are both created
 * and shown as the visible page. onCreate fetches shared services from the application into
 * protected fields and sets the created flag. setUserVisibleHint records visibility and calls
 * loadIfReady, which runs loadData when created, visible and needLoad all hold and then clears
 * needLoad. Subclasses build their view in createView, which onCreateView calls only once per
 * instance, and react to being hidden in onInvisible.
 */
package com.pelvalio.classified.moudle.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.data.CategoryRepository;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.HttpClient;

public abstract class LazyFragment extends Fragment {

    protected View rootView;
    protected ImageLoader appConfig;
    protected HttpClient httpClient;
    protected ChoiceDialog.Builder pageLoader;
    protected CategoryRepository dataCache;
    protected SelectionHelper cacheManager;
    protected AccountStore userManager;
    protected ChatApi navigationHelper;
    protected LoginManager dbHelper;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    //数据是否还需要加载
    private boolean needLoad = true;
    protected LoadingLayout loadingLayout;
    //数据是否已经准备好，即onCreate和setUserVisibleHint方法是否已经执行完成，防止在viewpager下在onCreate之前执行setUserVisibleHint从而导致的控件空指针
    private boolean created;
    //是否可以被用户看到
    private boolean visible;


    @SuppressLint("CommitPrefEdits")
    private void loadIfReady() {
        // needLoad is only ever cleared, so loadData runs at most once per fragment instance;
        // later visibility changes reach only onInvisible and onVisibilityChanging.
        if (created && visible && needLoad) {
            loadData();

            needLoad = false;
        }
    }

    protected abstract View createView(LayoutInflater inflater,
                                       @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);


    /**
     * 查找view
     *
     * @param view View
     * @param id   int
     * @param <T>  Object
     * @return 返回的是Object
     */
    public <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * description  初始化对象
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Marking the fragment created here does not start a load by itself; a page already marked
        // visible before onCreate is loaded when onResume sends the hint again.
        super.onCreate(savedInstanceState);
        new LoadingDialog(getActivity());
        appConfig = MyApplication.getDataManager();
        httpClient = MyApplication.getHttpClient();
        //将创建的标志置为可用
        created = true;
        userManager = AccountStore.getInstance(getActivity());
        prefs = MyApplication.getPreferences();
        // One editor is made per fragment and kept for subclasses; nothing is committed here.
        prefsEditor = prefs.edit();
        pageLoader = new ChoiceDialog.Builder(getActivity());
        new OptionDialog.Builder(getActivity());
        navigationHelper = new ChatApi(getActivity());
        dataCache = MyApplication.getRepository();
        cacheManager = MyApplication.getMapState();
        dbHelper = MyApplication.getAccountApi(getActivity());

    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first view is cached, so when the fragment's view is recreated the same View
        // instance is returned instead of calling createView again.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();
        //在切换可见性时防止getUserVisibleHint和setUserVisibleHint返回值和内部成员变量不一致
        if (getUserVisibleHint()) {
            // Example: a pager sets the hint to true before onCreate, so visible becomes true
            // while created is false and nothing loads; after onCreate, this call finds all three
            // flags set and loadData runs.
            this.setUserVisibleHint(true);
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hook runs on every hint change, shown or hidden, before loadData or onInvisible.
        onVisibilityChanging();
        if (getUserVisibleHint()) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected abstract void loadData();

    protected abstract void onInvisible();

    public void onVisibilityChanging() {
    }

}
