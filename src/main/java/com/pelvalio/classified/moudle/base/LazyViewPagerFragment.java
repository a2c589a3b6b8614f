/*
 * Base fragment that loads its data once, lazily: loadData runs the first time the fragment is
 * both created and visible, and needLoad then blocks any further load. Of the services touched in
 * onCreate, only the HTTP client and the preferences are kept in fields; the rest are only created
 * or fetched. As the class is abstract, the ScrollHelper.ScrollableView methods are left to
 * subclasses.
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
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.viewpager.ScrollHelper;
import com.pelvalio.okhttp.HttpClient;

public abstract class LazyViewPagerFragment extends Fragment implements ScrollHelper.ScrollableView {

    protected View rootView;
    protected HttpClient httpClient;
    protected SharedPreferences prefs;
    protected LoadingLayout loadingLayout;
    //数据是否还需要加载
    private boolean needLoad = true;
    //数据是否已经准备好，即onCreate和setUserVisibleHint方法是否已经执行完成，防止在viewpager下在onCreate之前执行setUserVisibleHint从而导致的控件空指针
    private boolean created;
    //是否可以被用户看到
    private boolean visible;


    @SuppressLint("CommitPrefEdits")
    public void loadIfReady() {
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


    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A page marked visible before onCreate is not loaded here; onResume sends the hint again,
        // and that call reaches loadIfReady with created now true.
        super.onCreate(savedInstanceState);
        new LoadingDialog(getActivity());
        MyApplication.getDataManager();
        httpClient = MyApplication.getHttpClient();
        //将创建的标志置为可用
        created = true;

        AccountStore.getInstance(getActivity());
        prefs = MyApplication.getPreferences();
        prefs.edit();
        new ChoiceDialog.Builder(getActivity());
        new OptionDialog.Builder(getActivity());
        new ChatApi(getActivity());
        MyApplication.getRepository();
        MyApplication.getMapState();
        MyApplication.getAccountApi(getActivity());

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first createView result is kept; later onCreateView calls return that same
        // view.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;

    }


    /**
     * description   防止getUserVisibleHint和setUserVisibleHint返回值和内部成员变量不一致
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sending true again reaches loadIfReady; after the first load needLoad is false, so this
        // only fires onVisibilityChanging.
        if (getUserVisibleHint()) {
            this.setUserVisibleHint(true);
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanging();
        if (getUserVisibleHint()) {
            visible = true;
            loadIfReady();
        } else {
            // Each hide, including one that arrives before onCreate, calls onInvisible, so
            // subclass overrides must cope with views that are not built yet.
            visible = false;
            onInvisible();
        }
    }

    protected abstract void loadData();

    protected abstract void onInvisible();

    public void onVisibilityChanging() {
    }
}
