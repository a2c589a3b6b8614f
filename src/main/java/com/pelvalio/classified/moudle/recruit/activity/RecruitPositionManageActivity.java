/*
 * Lists the user's recruit posts page by page, 20 per request, with a dropdown that switches
 * between five status endpoints. initViews finds the views, wires listeners in L, then issues the
 * first load. Filter changes, pull-to-refresh, retry and a return from a child screen with data
 * all reset pageNo to 1 and call loadData. loadData appends parsed rows to posts and hands them to
 * M, which rebuilds or refreshes the adapter. The dropdown's open state lives in the trigger
 * view's tag as a Boolean, and pageNo is shared by every load path: load-more increments it and a
 * failed load-more rolls it back.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.adapter.classified.ManagePostAdapter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class RecruitPositionManageActivity extends BaseActivity implements XListView.XListViewListener, LoadingLayout.OnRetryListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Endpoint for the selected status; loadData posts to whatever this holds at the moment it is
     * called.
     */
    private String requestUrl;

    private ListView categoryList;
    private ManagePostAdapter postAdapter;
    private FilterItemAdapter filterAdapter;
    private XListView postList;
    private LoadingLayout loadingLayout;
    private LinearLayout dropdownTrigger, dropdownLayout;
    private TextView filterText;
    private ImageView arrowIcon;
    private View maskView;

    private ImageView closeButton;
    private RelativeLayout tipLayout;
    /**
     * Page number sent to the server; it starts at 1 and is reset to 1 before each full reload.
     */
    private int pageNo;
    /**
     * Posts accumulated across pages; replaced by a new list whenever a load runs with isClear
     * set.
     */
    private List<ItemDetail> posts;
    /**
     * Status options; one is marked selected at a time, and the index of the tapped one chooses
     * the endpoint in onItemClick.
     */
    private List<KeyValueBean> filterItems;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_manage_position);

        findViews();

        // L must run after findViews because it uses the views and filterItems that findViews
        // assigns.
        L();

        pageNo = 1;
        // The first load shows the spinner and clears the list, and uses type 0 so that a failure
        // shows the error view with retry.
        loadData(true, true, 0);
    }

    public void findViews() {
        tipLayout = findViewById(R.id.tip_layout);
        maskView = findViewById(R.id.mask_view);
        closeButton = findViewById(R.id.back_button);

        MainTitleBar titleBar = findViewById(R.id.main_title_bar);

        dropdownTrigger = findViewById(R.id.status_dropdown_trigger);
        dropdownLayout = findViewById(R.id.status_dropdown_layout);
        filterText = findViewById(R.id.dropdown_filter_text);
        arrowIcon = findViewById(R.id.dropdown_arrow_icon);

        postList = findViewById(R.id.company_info_list);

        categoryList = findViewById(R.id.category_list);
        loadingLayout = findViewById(R.id.loading_layout);

        requestUrl = AppConfig.userPublishAllPageUrl;
        filterItems = ResponseParser.statusOptions();
        // Marks the first option as selected, matching the default requestUrl assigned just above.
        filterItems.get(0).setState(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.mask_view:
                dropdownLayout.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.arrow_down);
                dropdownTrigger.setTag(false);
                break;
            case R.id.status_dropdown_trigger:
                // The tag holds the open state; the cast relies on L having set it to a Boolean
                // before any tap.
                if ((boolean) dropdownTrigger.getTag()) {
                    dropdownLayout.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.arrow_down);
                } else {
                    dropdownLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.arrow_up);
                }
                dropdownTrigger.setTag(!(boolean) dropdownTrigger.getTag());
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.category_list:
                // Clears every option and then selects the tapped one, so exactly one stays
                // highlighted.
                for (int i = 0; i < filterItems.size(); i++) {
                    filterItems.get(i).setState(false);
                }
                filterItems.get(position).setState(true);
                filterAdapter.notifyDataSetChanged();

                // Positions map to endpoints in the order of the status options. A position above
                // 4 has no case and leaves the previous URL in place.
                switch (position) {
                    case 0:
                        requestUrl = AppConfig.userPublishAllPageUrl;
                        break;
                    case 1:
                        requestUrl = AppConfig.userPublishPassPageUrl;
                        break;
                    case 2:
                        requestUrl = AppConfig.userPublishFinishPageUrl;
                        break;
                    case 3:
                        requestUrl = AppConfig.userPublishVerifyWaitPageUrl;
                        break;
                    case 4:
                        requestUrl = AppConfig.userPublishVerifyLockPageUrl;
                        break;
                }
                filterText.setText(filterItems.get(position).getValue());
                arrowIcon.setImageResource(R.drawable.arrow_down);
                dropdownLayout.setVisibility(View.GONE);
                dropdownTrigger.setTag(false);
                // Reloads from page 1 with the spinner and clearing. Type 1 means a failure leaves
                // the current list on screen.
                pageNo = 1;
                loadData(true, true, 1);
                break;
            case R.id.company_info_list:
                // the list's header occupies position 0
                try {
                    // Subtracts one for the header, so tapping the first post gives position 1 and
                    // posts index 0. The id extra is taken from getAvatar. A tap on the header
                    // gives index -1, which the catch absorbs.
                    ActivityLauncher.startActivityForResultWithExtras(this, RecruitDetailsActivity.class, "detail_id", posts.get(position - 1).getAvatar(), "detail_type", "recruit", 0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        final Handler handler = new Handler();
        // The reload runs 500 ms later without the spinner. It clears on arrival, and with type 1
        // a failure only stops the refresh animation in onComplete.
        handler.postDelayed(() -> loadData(false, true, 1), 500);
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting. On error, type 2 decrements pageNo again, so the next
        // load-more asks for the same page.
        pageNo++;
        loadData(false, false, 2);
    }

    @Override
    public void onRetry() {
        pageNo = 1;
        loadData(true, true, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the child screen returned an intent; results without data are ignored.
        if(data == null) {
            return;
        }
        pageNo = 1;
        loadData(false,true,1);
    }

    // type: 0 initial load, 1 reload, 2 next page
    private void loadData(final boolean isRequest, final boolean isClear, final int type) {
        // isRequest decides whether the loading layout shows its spinner, and isClear decides
        // whether posts is replaced before new rows are appended.
        FormRequest httpRequest = (FormRequest) httpClient.post();
        httpRequest.url(requestUrl);
        httpRequest.addParam("biztype", "recruit");
        httpRequest.addParam("page", String.valueOf(pageNo));
        httpRequest.addParam("pageSize", "20");
        httpRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject data) {
                // Clearing happens on arrival rather than before the request, so old rows stay
                // visible until new data comes.
                if (isClear) {
                    posts = new ArrayList<>();
                }
                JSONArray result = null;
                try {
                    result = ResponseParser.getRowsArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing or unparsable rows array shows the empty view, even if earlier pages
                // were loaded.
                if (result == null) {
                    loadingLayout.showNullView();
                } else {
                    if (result.length() == 0) {
                        // An empty page shows the empty view when nothing has been loaded;
                        // otherwise it just stops further paging.
                        if (posts.size() == 0) {
                            loadingLayout.showNullView();
                        } else {
                            postList.setAutoLoadEnable(false);
                            postList.setPullLoadEnable(false);
                            postList.setNoMoreData();
                        }
                    } else {
                        loadingLayout.hideNullLayout();
                        // A page shorter than the page size of 20 means there is no more; a full
                        // page re-enables load-more. For example, with 45 posts, pages 1 and 2
                        // return 20 each, and page 3 returns 5 and disables paging.
                        if (result.length() < 20) {
                            postList.setAutoLoadEnable(false);
                            postList.setPullLoadEnable(false);
                            postList.setNoMoreData();
                        } else {
                            postList.setAutoLoadEnable(true);
                            postList.setPullLoadEnable(true);
                            postList.resetLoadMore();
                        }
                        // Rows are parsed again from the whole response object, not from the
                        // result array checked above.
                        posts.addAll(ResponseParser.parseInfoList(data, null));
                        M();
                    }
                }
            }

            @Override
            public void onRequest(String url, boolean isCache) {
                super.onRequest(url, isCache);
                if (isRequest) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                // type picks how a failure shows. The initial load shows the error view with
                // retry, a reload keeps the current list, and load-more undoes the page increment
                // and marks loading as failed.
                switch (type) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        break;
                    case 2:
                        pageNo--;
                        postList.setLoadMoreFailed();
                        break;
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs once the request ends, stopping both the loading spinner and the
                // pull-to-refresh header.
                loadingLayout.hideLoading();
                postList.stopRefresh();
            }

            public void onInvalidToken() {
                // Opens UserActivity and closes this screen.
                ActivityLauncher.startActivity(RecruitPositionManageActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    private void M() {
        // Page 1 builds a new adapter around the freshly replaced posts list; later pages hand the
        // same list back and refresh. The adapter's callback triggers a quiet reload from page 1
        // without the spinner.
        if (pageNo == 1) {
            postAdapter = new ManagePostAdapter(this, posts, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult pluginresult) {
                    pageNo = 1;
                    loadData(false,true,1);
                }
            });
            postList.setAdapter(postAdapter);
        } else {
            postAdapter.setData(posts);
            postAdapter.notifyDataSetChanged();
        }
    }

    private void L() {
        // Enables pull-to-refresh and load-more, with this activity receiving onRefresh and
        // onLoadMore.
        postList.setAutoLoadEnable(true);
        postList.setPullRefreshEnable(true);
        postList.setPullLoadEnable(true);
        postList.setXListViewListener(this);

        filterAdapter = new FilterItemAdapter(this, filterItems, -1, R.drawable.item_grid_user_service, 1);
        categoryList.setAdapter(filterAdapter);

        loadingLayout.setOnRefreshListener(this);
        // Both lists route taps through SafeItemClickListener into onItemClick, which tells them
        // apart by the parent's id.
        categoryList.setOnItemClickListener(new SafeItemClickListener(this));
        postList.setOnItemClickListener(new SafeItemClickListener(this));

        closeButton.setOnClickListener(new SafeClickListener(this));
        maskView.setOnClickListener(new SafeClickListener(this));
        dropdownTrigger.setOnClickListener(new SafeClickListener(this));
        // Starts the dropdown closed. onClick casts this tag to boolean, so it must be set before
        // the trigger can be tapped.
        dropdownTrigger.setTag(false);
        filterText.setText("不限");
    }
}
