/*
 * Shows one of three paged lists, picked by the "recruit_type" argument: the user's own
 * recruitment posts with four status tabs (0), public resumes (1) or downloaded resumes (2).
 * loadData sets the request URL and asks for page 1. Pull-to-refresh, load-more, the retry button,
 * the empty view's swipe and tab clicks all go through requestData, which calls the matching
 * CircleApi method. Each callback lands in handleResult, which parses the "Rows" array into the
 * shared recruits list and either builds a fresh adapter on page 1 or pushes the longer list into
 * the existing one. Item clicks and activity results use selectedIndex to open details or drop a
 * row.
 */
package com.pelvalio.classified.ui.activity.recruit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.activity.resume.ResumeDetailsActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.RecruitAdapter3;
import com.pelvalio.classified.ui.adapter.ResumeAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily loaded fragment that is also its own tab click handler and XListView refresh/load-more
 * listener.
 */
public class RecruitFragment extends BaseLazyFragment implements View.OnClickListener, XListView.OnXListViewListener {

    private XListView listView;
    private TextView allTab;
    private TextView publishedTab;
    private TextView auditingTab;
    private TextView closeTab;
    private View allIndicator;
    private View publishedIndicator;
    private View auditingIndicator;
    private View closeIndicator;
    private LinearLayout filterLayout;
    private SwipeRefreshLayout swipeRefresh;

    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private ImageView resultImage;
    private TextView emptyInfoText;
    private TextView failedText;
    private Button refreshButton;
    private RelativeLayout loadingView;

    /**
     * 1-based page number sent with every request; each reset path sets it to 1 and onLoadMore
     * raises it.
     */
    private int pageIndex;
    private String url;
    /**
     * Holds every row loaded so far for the current tab; it is replaced on each refresh result and
     * passed to the adapters, so item clicks and row removal index into it.
     */
    private List<Recruit> recruits;
    private ResumeAdapter resumeAdapter;
    private RecruitAdapter3 recruitAdapter;
    /**
     * Row index in recruits last opened from an item or detail click; removeSelectedRecruit
     * deletes this row when a detail screen reports a delete or withdraw.
     */
    private int selectedIndex;
    /**
     * Only the resume adapter's refresh action calls this; a null listener means that action does
     * nothing.
     */
    public ReloadListener listener;

    /**
     * Lets a host ask for a reload when a resume row's refresh action fires.
     */
    public interface ReloadListener {
        void onReload();
    }


    /**
     * Must run after rootView is inflated; initViews calls it from createView.
     */
    public void initLoadingViews() {
        this.loadingImage = findView(rootView, R.id.iv_loading);
        this.resultImage = findView(rootView, R.id.iv_result);
        this.emptyInfoText = findView(rootView, R.id.tv_info_null);
        this.failedText = findView(rootView, R.id.tv_failed);
        this.refreshButton = findView(rootView, R.id.bt_refresh);
        this.loadingView = findView(rootView, R.id.loading_view);
        this.swipeRefresh = findView(rootView, R.id.layout_null_info);
        // The cast needs the iv_loading drawable to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown here.
        this.loadingAnimation = (AnimationDrawable) this.loadingImage.getDrawable();
    }

    /**
     * Resets the overlay to a plain spinner by hiding every failure or empty widget left from an
     * earlier state.
     */
    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.resultImage.setVisibility(View.GONE);
        this.emptyInfoText.setVisibility(View.GONE);
        this.failedText.setVisibility(View.GONE);
        this.refreshButton.setVisibility(View.GONE);
        this.loadingImage.setVisibility(View.VISIBLE);
        this.loadingAnimation.start();
    }

    /**
     * Stops only the spinner; the overlay itself stays until showList, showEmpty or showLoadFailed
     * changes it.
     */
    public void hideLoading() {
        this.loadingImage.setVisibility(View.GONE);
        this.loadingAnimation.stop();
    }


    /**
     * Hides both the empty view and the loading overlay so only the list shows once a page has
     * rows.
     */
    public void showList() {
        this.listView.setVisibility(View.VISIBLE);
        this.swipeRefresh.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the failure image, text and retry button on the overlay without hiding the list behind
     * it; only handleResult's mode 0 reaches this.
     */
    public void showLoadFailed() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.failedText.setVisibility(View.VISIBLE);
        this.resultImage.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.VISIBLE);
        this.resultImage.setImageResource(R.drawable.connect_fail);
    }

    /**
     * The empty view is a separate SwipeRefreshLayout, so the user can still pull to reload when
     * the list is hidden.
     */
    public void showEmpty() {
        this.loadingView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.swipeRefresh.setVisibility(View.VISIBLE);
        this.swipeRefresh.setColorSchemeResources(R.color.theme);
        // The listener is set again on every call, which replaces the previous one. Its reload
        // uses mode 1, so a failure shows a toast instead of the failure view.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestData(false, true, 1);
            }
        });
    }

    /**
     * Hides the failure widgets before reloading so only the spinner shows while the request runs.
     */
    public void setupRetryButton() {
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedText.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                reloadData();
            }
        });
    }

    /**
     * Full reload of page 1 with the loading indicator on and mode 0, so a failure brings the
     * failure view back.
     */
    public void reloadData() {
        this.pageIndex = 1;
        requestData(true, true, 0);
    }


    @Override
    protected void initData() {

    }

    /**
     * Called lazily by the base fragment; it relies on initViews having run so that filterLayout
     * exists.
     */
    @Override
    protected void loadData() {
        // Only type 0 shows the status tabs, since only the type 0 request in requestData passes
        // url; types 1 and 2 set url here but their API calls do not take it.
        switch (getArguments().getInt("recruit_type")) {
            case 0:
                this.url = AppConfig.baseUrl + "v2/userpublish/AllList?";
                this.filterLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.url = AppConfig.baseUrl + "v2/ResumeDown/PublicList?";
                this.filterLayout.setVisibility(View.GONE);
                break;
            case 2:
                this.url = AppConfig.baseUrl + "v2/ResumeDown/DownList?";
                this.filterLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The first load uses mode 0 and refresh true, so it starts a new recruits list and shows
        // the failure view if it fails.
        this.pageIndex = 1;
        requestData(true, true, 0);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_published, container, false);
        initViews();
        return rootView;
    }


    /**
     * Binds the list, the four filter tabs and their underline indicators, then sets "all" as the
     * highlighted tab to match the default type 0 URL.
     */
    private void initViews() {
        this.listView = findView(rootView, R.id.lv_published);
        this.filterLayout = findView(rootView, R.id.layout_filter);
        this.allTab = findView(rootView, R.id.tv_all);
        this.publishedTab = findView(rootView, R.id.tv_published);
        this.auditingTab = findView(rootView, R.id.tv_auditing);
        this.closeTab = findView(rootView, R.id.tv_close);
        this.allIndicator = findView(rootView, R.id.v_all);
        this.publishedIndicator = findView(rootView, R.id.v_published);
        this.auditingIndicator = findView(rootView, R.id.v_auditing);
        this.closeIndicator = findView(rootView, R.id.v_close);
        // Both pull-to-refresh and load-more start on; handleResult turns load-more off once a
        // page comes back short.
        this.listView.setPullRefreshEnable(true);
        this.listView.setXListViewListener(this);
        this.listView.setPullLoadEnable(true);
        this.allTab.setOnClickListener(this);
        this.publishedTab.setOnClickListener(this);
        this.auditingTab.setOnClickListener(this);
        this.closeTab.setOnClickListener(this);
        // Clears every tab first, then highlights "all", the same pattern onClick uses when it
        // switches tabs.
        resetTabColors();
        this.allTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.theme));
        this.allIndicator.setVisibility(View.VISIBLE);
        initLoadingViews();
        setupRetryButton();
        setupItemClick();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        // The Handler is bound to the main thread's looper here, so requestData runs on the UI
        // thread about 500 ms after the pull.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestData(false, true, 1);
            }
        }, 500L);
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page number goes up before the request; if the request fails, handleResult's mode 2
        // branch lowers it again so the same page is asked for next time.
        ++this.pageIndex;
        requestData(false, false, 2);
    }

    /**
     * showLoad is passed to CircleApi to control its own loading state. refresh decides whether an
     * OK result starts a new recruits list. mode records who asked: 0 for a full load, 1 for a
     * refresh, 2 for load-more. handleResult uses mode to pick the error handling.
     */
    private void requestData(boolean showLoad, final boolean refresh, final int mode) {
        switch (getArguments().getInt("recruit_type")) {
            case 0:
                // Type 0 is the only call that sends url (the current tab's list) and the fixed
                // "recruit" kind.
                CircleApi.getPublishedList(getActivity(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        handleResult(result, refresh, mode);
                    }
                }, this.url, showLoad, this.pageIndex, "recruit");
                break;
            case 1:
                CircleApi.getPublicResumes(getActivity(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        handleResult(result, refresh, mode);
                    }
                }, this.pageIndex, showLoad);
                break;
            case 2:
                CircleApi.getDownloadedResumes(getActivity(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        handleResult(result, refresh, mode);
                    }
                }, this.pageIndex, showLoad);
                break;
            default:
                break;
        }
    }

    /**
     * Receives each CircleApi status for a request and updates both the list data and the loading,
     * empty and failure views.
     */
    public void handleResult(PluginResult result, boolean refresh, int mode) {
        // Runs for every status, so the list's pull header, its load-more footer and the empty
        // view's swipe spinner are all stopped before anything else.
        finishLoading();
        switch (result.getStatus()) {
            case Loading:
                showLoading();
                break;
            case OK:
                // A refresh or first load starts a new list. Load-more keeps the old list and
                // appends, so the adapter sees earlier pages plus the new rows.
                if (refresh) {
                    this.recruits = new ArrayList<>();
                }
                // Malformed JSON or a missing "Rows" gives null, which is turned into an empty
                // array; a bad response is then handled like an empty page.
                JSONArray rows = parseRows(result.getMessage().toString());
                if (rows == null) {
                    rows = new JSONArray();
                }
                // An empty page with nothing loaded shows the empty view; an empty page after
                // earlier rows only sets the "no more" footer. In both cases further loading is
                // turned off.
                if (rows.length() == 0) {
                    if (recruits.size() == 0) {
                        showEmpty();
                    } else {
                        this.listView.setFooterText("没有更多了");
                    }
                    this.listView.setPullLoadEnable(false);
                    this.listView.setAutoLoadEnable(false);
                } else {
                    showList();
                    // The code treats 20 rows as a full page: 20 rows keeps load-more on, while 7
                    // rows marks the end. A final page of exactly 20 rows needs one more empty
                    // request before loading stops.
                    if (rows.length() < 20) {
                        this.listView.setFooterText("没有更多了");
                        this.listView.setPullLoadEnable(false);
                        this.listView.setAutoLoadEnable(false);
                    } else {
                        this.listView.resetFooter();
                        this.listView.setPullLoadEnable(true);
                        this.listView.setAutoLoadEnable(true);
                    }
                    // Type 0 rows are recruitment posts; types 1 and 2 share the resume parser,
                    // which tags each row with its type.
                    switch (getArguments().getInt("recruit_type")) {
                        case 0:
                            parseRecruits(rows);
                            break;
                        case 1:
                        case 2:
                            parseResumes(rows);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Finish only stops the spinner; the list or empty state was already set by the OK
            // branch.
            case Finish:
                hideLoading();
                break;
            // Errors are shown according to who made the request: the failure view for a full
            // load, a toast for a refresh, and the list's footer failure for load-more.
            case Error:
                switch (mode) {
                    case 0:
                        showLoadFailed();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "刷新失败", 1500L);
                        break;
                    case 2:
                        // Undoes onLoadMore's increment. For example, if page 3 fails, pageIndex
                        // goes back to 2, so the next load-more asks for 3 again.
                        --this.pageIndex;
                        this.listView.showLoadMoreFailed();
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    /**
     * Returns the "Rows" array of the response body, or null if the JSON does not parse or has no
     * such array; the exception is only printed.
     */
    public JSONArray parseRows(String result) {
        JSONArray json = null;
        try {
            JSONObject object = new JSONObject(result);
            json = object.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 展示招聘信息
     */
    public void showRecruits(final List<Recruit> list) {
        // Page 1 gets a new adapter over the recruits list. Later pages reuse the existing adapter
        // and hand it the grown list, so the scroll position and the adapter callbacks stay.
        if (this.pageIndex == 1) {
            this.recruitAdapter = new RecruitAdapter3(getActivity(), list);
            this.listView.setAdapter(recruitAdapter);
            // The adapter's callbacks route item actions back to this fragment. Detail and service
            // screens start with request code 0, and their results come back to onActivityResult.
            this.recruitAdapter.OnEditItemClickListener(new RecruitAdapter3.RecruitActionListener() {
                @Override
                public void onEmpty() {
                    showEmpty();
                }

                @Override
                public void onDetailClick(int position) {
                    // The adapter reports a plain row index, so unlike the list's item click no
                    // header offset is taken off here.
                    selectedIndex = position;
                    ActivityNavigator.startWithExtraForResult(RecruitFragment.this, RecruitmentDetailsActivity.class,"detail_id",list.get(position).getId(),0);
                }

                @Override
                public void onRefresh() {
                    pageIndex = 1;
                    requestData(true, true, 0);
                }

                @Override
                public void onServiceClick(String id) {
                    // Sends the row id with the fixed type "recruit" as a JSON string extra to the
                    // service list screen.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", id);
                        object.put("type", "recruit");
                        ActivityNavigator.startWithExtrasForResult(RecruitFragment.this, ServiceListActivity.class,"subcate",12,"bizInfo",object.toString(),0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Refreshes rows in place; setData receives the same list object that the OK branch
            // appended to.
            this.recruitAdapter.setData(list);
            this.recruitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示简历
     */
    public void showResumes(List<Recruit> list) {
        // Same page-1-versus-append rule as showRecruits, but with the resume adapter.
        if (this.pageIndex == 1) {
            this.resumeAdapter = new ResumeAdapter(getActivity(), list);
            this.listView.setAdapter(resumeAdapter);
            this.resumeAdapter.OnEditItemClickListener(new ResumeAdapter.ResumeActionListener() {
                @Override
                public void onEmpty() {
                    showEmpty();
                }

                @Override
                public void onRefresh() {
                    // A resume row's refresh is handed to the host through ReloadListener instead
                    // of reloading here.
                    if (listener != null) {
                        listener.onReload();
                    }
                }
            });
        } else {
            this.resumeAdapter.setData(list);
            this.resumeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every handleResult call comes through here, so all three refresh indicators are cleared
     * whatever the outcome.
     */
    public void finishLoading() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Row clicks depend on the list type: type 0 opens the post details, type 1 opens a resume
     * only if it is marked selected, and type 2 does nothing.
     */
    public void setupItemClick() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (getArguments().getInt("recruit_type")) {
                    case 0:
                        try {
                            // The click position is one ahead of the recruits index, so position 3
                            // opens recruits[2]. Any exception, such as an index outside the list,
                            // is caught and the click does nothing.
                            selectedIndex = position - 1;
                            ActivityNavigator.startWithExtraForResult(RecruitFragment.this, RecruitmentDetailsActivity.class,"detail_id",recruits.get(selectedIndex).getId(),0);
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        try {
                            selectedIndex = position - 1;
                            // For public resumes, selected comes from the row's "state" being 1 in
                            // parseResumes. Other resumes show a toast asking the user to download
                            // the resume first.
                            if (recruits.get(selectedIndex).isSelected()) {
                                ActivityNavigator.startWithExtras(getActivity(), ResumeDetailsActivity.class,"detail_id",recruits.get(selectedIndex).getId(),"resume_mode","PublicResume");
                            } else {
                                ToastUtil.show(getActivity(), "请下载简历", 1500L);
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void parseRecruits(JSONArray rows) {
        // Each row has its own try, so a JSONException in one row skips only that row; the
        // remaining rows are still added and showRecruits is reached.
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject item = rows.getJSONObject(i);
                String id = item.optString("rid");
                final String title = item.optString("title");
                String time = item.optString("add_time");
                int state = item.optInt("state");
                String reason = item.optString("state_reason");
                // Missing "categories", "recruit", "workyears", "salary" (or its "title") or
                // "fuli" throws here or below, and the whole row is skipped; the opt* fields fall
                // back to empty or 0.
                JSONObject category = item.getJSONObject("categories");
                String category_title = category.optString("category_title");
                String subcate_title = category.optString("subcate_title");
                // "sort" is optional. The row is marked selected only when top_sort is above zero,
                // so the selected flag records this top_sort check for type 0 rows.
                JSONObject sort = item.optJSONObject("sort");
                boolean topsort = false;
                if (sort != null) {
                    int top_sort = sort.optInt("top_sort");
                    if (top_sort > 0) {
                        topsort = true;
                    }
                }
                JSONObject recruit = item.getJSONObject("recruit");
                int resumeall_count = recruit.optInt("resumeall_count");
                int num = recruit.optInt("resumeable_count");
                String nums = recruit.optString("num");
                // A head count of "0" is shown as an unspecified number instead of zero.
                if (nums.equals("0")) {
                    nums = "若干";
                }
                JSONObject workyears = recruit.getJSONObject("workyears");
                String workyear = workyears.optString("title");
                JSONObject salary = recruit.getJSONObject("salary");
                String money = salary.getString("title");
                // Welfare entries whose "value" is "1" are left out; for example values
                // "1","3","5" keep "3" and "5".
                JSONArray welfare = recruit.getJSONArray("fuli");
                List<String> fuli = new ArrayList<>();
                for (int j = 0; j < welfare.length(); j++) {
                    JSONObject flJson = welfare.getJSONObject(j);
                    String flcode = flJson.getString("value");
                    if (!flcode.equals("1"))
                        fuli.add(flcode);
                }
                Recruit recruits = new Recruit();
                recruits.setId(id);
                recruits.setTitle(title);
                recruits.setSelected(topsort);
                // Joins the category and subcategory titles with a hyphen, e.g. "Sales" and
                // "Retail" give "Sales-Retail".
                recruits.setJob(category_title + "-" + subcate_title);
                recruits.setState(state);
                recruits.setReason(reason);
                recruits.setTime(time);
                recruits.setNum(num);
                recruits.setJobNum(resumeall_count);
                recruits.setSalary(money);
                recruits.setWelfare(fuli);
                // A work-experience title of "0" drops the experience part, so the info line holds
                // only the head count.
                if (workyear.equals("0")) {
                    recruits.setInfo("人数" + nums);
                } else {
                    recruits.setInfo("人数" + nums + "　" + "工作经验：" + workyear);
                }
                this.recruits.add(recruits);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showRecruits(recruits);
    }

    private void parseResumes(JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject item = rows.getJSONObject(i);
                String id = item.optString("resume_id");
                String name = item.optString("name");
                List<String> area = new ArrayList<>();
                // "areas" and "categories" are required arrays; each entry's name is collected and
                // later joined with "、", e.g. two cities become "A、B".
                JSONArray areaJarray = item.getJSONArray("areas");
                for (int j = 0; j < areaJarray.length(); j++) {
                    JSONObject itemJson = areaJarray.getJSONObject(j);
                    String area_name = itemJson.getString("city_name");
                    area.add(area_name);
                }
                List<String> categoryList = new ArrayList<>();
                JSONArray categoryJarray = item.getJSONArray("categories");
                for (int j = 0; j < categoryJarray.length(); j++) {
                    JSONObject cateItem = categoryJarray.getJSONObject(j);
                    String cateName = cateItem.getString("subcate_title");
                    categoryList.add(cateName);
                }
                JSONObject workSalaryObj = item.getJSONObject("workyears");
                String workyears = workSalaryObj.optString("title");
                JSONObject workSalary = item.getJSONObject("salary");
                String sala = workSalary.optString("title");
                String down_time = item.optString("down_time");
                int selected = item.optInt("state");
                String num = "";
                // A salary title that is "0" or empty is shown as negotiable; otherwise the title
                // is used, and work experience is appended in both cases.
                if (sala.equals("0") || sala.equals("")) {
                    num = "薪资：面议" + " 工作经验：" + workyears;
                } else {
                    num = "薪资：" + sala + " 工作经验：" + workyears;
                }
                int sex = item.optInt("sex");
                String phoneNum = item.optString("phone");
                String download_id = item.optString("down_id");
                Recruit recruit = new Recruit();
                recruit.setId(id);
                recruit.setName(name);
                recruit.setSex(sex);
                recruit.setArea(StringUtils.join(area, "、"));
                recruit.setJob(StringUtils.join(categoryList, "、"));
                recruit.setInfo(num);
                recruit.setTime(down_time);
                recruit.setPhoneNum(phoneNum);
                // Only state 1 counts as selected; the type 1 item click uses this to decide
                // whether the resume can be opened.
                if (selected == 1) {
                    recruit.setSelected(true);
                } else {
                    recruit.setSelected(false);
                }
                recruit.setRid(download_id);
                // Tags the row as "public" or "down" from the list type; type 0 never reaches this
                // parser, so its case sets nothing.
                switch (getArguments().getInt("recruit_type")) {
                    case 0:
                        break;
                    case 1:
                        recruit.setType("public");
                        break;
                    case 2:
                        recruit.setType("down");
                        break;
                    default:
                        break;
                }
                this.recruits.add(recruit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showResumes(recruits);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even one with result code 1001.
        if (data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String refresh = data.getStringExtra("isRefresh");
                    int type = -1;
                    // Maps the detail screen's "isRefresh" extra to an action: "delete" and
                    // "withdraw" remove the selected row locally, "notify" and any other value
                    // change nothing.
                    switch (refresh) {
                        case "delete":
                            type = 0;
                            break;
                        case "withdraw":
                            type = 1;
                            break;
                        case "notify":
                            type = 2;
                            break;
                    }
                    switch (type) {
                        case 0: // 删除
                        case 1: // 下架
                            removeSelectedRecruit();
                            break;
                        case 2:
                            break;
                    }
                    break;
                // Result code 1001 reloads page 1 with a full load, whatever extras came back.
                case 1001:
                    this.pageIndex = 1;
                    requestData(true, true, 0);
                    break;
            }
        }
    }

    /**
     * Removes the row at selectedIndex, which the last item click or detail action sets. It goes
     * through recruitAdapter, so it assumes the recruit list is the one showing. Removing the last
     * row switches to the empty view.
     */
    private void removeSelectedRecruit() {
        if (recruits.size() != 0) {
            this.recruits.remove(selectedIndex);
            this.recruitAdapter.setData(this.recruits);
            this.recruitAdapter.notifyDataSetChanged();
            if (recruits.size() == 0)
                showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Each tab reloads only when its URL differs from the current one, so tapping the
                // tab that is already active sends no request.
                if (!url.equals(AppConfig.baseUrl + "v2/userpublish/AllList?")) {
                    resetTabColors();
                    url = AppConfig.baseUrl + "v2/userpublish/AllList?";
                    allTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.theme));
                    allIndicator.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    requestData(true, true, 0);
                }
                break;
            case R.id.tv_published:
                if (!url.equals(AppConfig.baseUrl + "v2/userpublish/PassList?")) {
                    resetTabColors();
                    url = AppConfig.baseUrl + "v2/userpublish/PassList?";
                    publishedTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.theme));
                    publishedIndicator.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    requestData(true, true, 0);
                }
                break;
            case R.id.tv_auditing:
                if (!url.equals(AppConfig.baseUrl + "v2/userpublish/WaitList?")) {
                    resetTabColors();
                    url = AppConfig.baseUrl + "v2/userpublish/WaitList?";
                    auditingTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.theme));
                    auditingIndicator.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    requestData(true, true, 0);
                }
                break;
            case R.id.tv_close:
                if (!url.equals(AppConfig.baseUrl + "v2/userpublish/FinishRejectedList?")) {
                    resetTabColors();
                    url = AppConfig.baseUrl + "v2/userpublish/FinishRejectedList?";
                    closeTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.theme));
                    closeIndicator.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    requestData(true, true, 0);
                }
                break;
        }
    }

    /**
     * Indicators become INVISIBLE rather than GONE, so they keep their space and the tab row does
     * not shift when the highlight moves.
     */
    private void resetTabColors() {
        allTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.subColor));
        publishedTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.subColor));
        auditingTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.subColor));
        closeTab.setTextColor(ContextCompat.getColor(getActivity(),R.color.subColor));
        allIndicator.setVisibility(View.INVISIBLE);
        publishedIndicator.setVisibility(View.INVISIBLE);
        auditingIndicator.setVisibility(View.INVISIBLE);
        closeIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the host's reload callback used by the resume adapter's refresh action; null turns
     * that action off.
     */
    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

}
