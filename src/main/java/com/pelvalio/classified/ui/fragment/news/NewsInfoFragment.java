package com.pelvalio.classified.ui.fragment.news;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.adapter.NewsAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News list for the category and subcategory passed in the arguments. It loads 20 rows per page,
 * with pull-to-refresh and load-more; errorType picks how a failure is shown.
 */
public class NewsInfoFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private String category;
    private String subcate;
    protected int page;
    protected List<ClassifiedItem> items;
    protected XListView listView;
    protected NewsAdapter adapter;

    private String lastId;

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        // Arguments are read again on every full load. page returns to 1, so the response replaces
        // items instead of appending.
        category = getArguments().getString("newsCategory");
        subcate = getArguments().getString("newsSubcate");
        page = 1;//重新加载时设置页面为第1页
        // Only this first load may use the cache. errorType 0 shows the full-screen failure view.
        loadNews(true, true, 0);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        listView = (XListView) findView(rootView, R.id.listView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
        setItemClickListener();
    }

    /**
     * 请求新闻列表数据
     *
     * @param useCache
     * @param clear
     * @param errorType
     */
    public void loadNews(final boolean useCache, final boolean clear, final int errorType) {
        CircleApi.getNewsList(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, clear, errorType);
            }
        }, useCache, category, subcate, page);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullRefresh() {
        page = 1;
        // The refresh request goes out 500 ms after the pull. page is already 1, so the response
        // replaces the list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadNews(false, true, 1);
            }
        }, 500L);//延迟500毫秒后刷新
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // page grows before the request; with two pages loaded, this asks for page 3. clear is
        // false, so the rows are appended.
        page++;
        loadNews(false, false, 2);
    }

    public void handleResult(PluginResult result, boolean clear, int errorType) {
        // Both list indicators stop for every status, Loading included.
        stopLoading();
        switch (result.getStatus()) {
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                // clear swaps in a new list. The adapter still holds the old list until
                // showAdapter runs.
                if (clear) {
                    items = new ArrayList<>();
                }
                JSONArray array = parseRows(result.getMessage().toString());
                if (array == null) {
                    array = new JSONArray();
                }
                if (array.length() == 0) {
                    // When an empty page arrives and items is also empty, nothing came back at
                    // all. Otherwise the end is reached and loading more is switched off.
                    if (items.size() == 0) {
                        loadingLayout.showNullInfo();
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        listView.setFooterText("\u6ca1\u6709\u66f4\u591a\u4e86");
                    }
                } else {
                    loadingLayout.hideLoadingView();

                    // 20 is the full page size, so a shorter page is the last one. A last page of
                    // exactly 20 rows leaves loading on; the next request then returns 0 rows and
                    // ends it there.
                    if (array.length() < 20) {
                        listView.setFooterText("\u6ca1\u6709\u66f4\u591a\u4e86");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.resetFooter();
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    parseItems(array);
                }
                break;
            case Error:
                // errorType 0 is the first load, 1 is pull-to-refresh and 2 is load-more.
                switch (errorType) {
                    case 0:
                        loadingLayout.showConnectFail();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "\u5237\u65b0\u5931\u8d25", 1500L);
                        break;
                    case 2:
                        page--;
                        listView.showLoadMoreFailed();
                        break;
                }
                break;
            case Finish:
                loadingLayout.stopLoadingAnim();
                break;
        }
    }

    public JSONArray parseRows(String jsonData) {
        JSONArray array = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            array = jsonObject.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public void showAdapter(List items) {
        // Page 1 gets a new adapter bound to the list. Later pages reuse that adapter with the
        // grown list.
        if (page == 1) {
            adapter = new NewsAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止下拉刷新和上拉加载
     */
    public void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 设置列表点击事件
     */
    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (items.size() != 0) {
                        // List positions run one ahead of items: position 1 is items[0].
                        ClassifiedItem item = items.get(position - 1);
                        if (item.getAdvert() == null) {
                            ActivityNavigator.startForResult(getActivity(), NewsActivity.class, "detail_id", item.getId(), 1);
                        } else {
                            if (!item.getAdvert().getLink_url().equals("")) {

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 将获得的JSON数据,获得items,添加到 items中
     *
     * @param array 新闻数据数组
     */
    private void parseItems(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ClassifiedItem item;
                // Ad rows only fill the Advert inside the item. They set no id, title or date on
                // the item itself and leave lastId unchanged.
                if (object.optBoolean("is_ad")) {
                    JSONObject adObject = object.optJSONObject("ad_data");
                    String adid = adObject.optString("id");
                    String title = adObject.optString("title");
                    String img_url = adObject.optString("img_url");
                    String link_url = adObject.optString("link_url");
                    String content = adObject.optString("content");
                    Advert advert = new Advert();
                    advert.setId(adid);
                    advert.setTitle(title);
                    advert.setImg(img_url);
                    advert.setLink_url(link_url);
                    advert.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(advert);

                } else {
                    // Non-ad rows need every field, and getString throws on a missing one, ending
                    // the loop. Rows parsed before that stay in items, but showAdapter is not
                    // called for this batch.
                    String id = object.getString("id");
                    lastId = id;
                    String title = object.getString("title");
                    String image = object.getString("cover_image");
                    String click = object.getString("click");
                    String source = object.getString("source");
                    String add_time = object.getString("add_time");

                    item = new ClassifiedItem();
                    item.setId(lastId);
                    item.setTitle(title);
                    item.setImage(image);
                    item.setClick(click);
                    item.setType(source);
                    // add_time must hold a whole number; it is parsed as a long.
                    item.setDate(Long.parseLong(add_time));
                }
                items.add(item);
            }
            showAdapter(items);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
