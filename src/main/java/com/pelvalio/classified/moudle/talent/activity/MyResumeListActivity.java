/*
 * Shows the signed-in user's resumes with three summary counts, and lets the user open, pin,
 * delete, share or toggle the public state of each resume. Every server change ends by calling
 * loadResumes, which refetches the whole list and the counts and then refreshes the adapter. The
 * adapter is built on the first load and reused after that. The resumes list is shared by the
 * click handlers, the adapter callbacks and the network responses, and at most one entry has its
 * top flag set at a time. An invalid token on any request opens the user screen.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.resume.adapter.ResumeListAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.ui.bean.PageData;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.activity.CheckListActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("Registered")
public class MyResumeListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadingLayout.OnRetryListener,
        ResumeListAdapter.ResumeActionListener, AdapterView.OnItemLongClickListener {
    private ListView resumeListView;
    private LoadingLayout loadingLayout;
    /**
     * Null until the first successful load. It is replaced on every load, so handlers that read it
     * see the most recent server list.
     */
    private List<Listing> resumes;
    private ResumeListAdapter resumeAdapter;
    private LinearLayout emptyLayout;
    private TextView editPersonInfoText;
    private Button addResumeButton;
    private LinearLayout companyDownLayout;
    private LinearLayout applyListLayout;
    private LinearLayout recruitCollectLayout;
    private TextView firstStatText;
    private TextView secondStatText;
    private TextView thirdStatText;

    /**
     * Starts the first load with the loading overlay before the listeners are set. So findViews
     * must run first, because the response touches the views.
     */
    private void bindListeners() {
        loadResumes(true);

        editPersonInfoText.setOnClickListener(new SafeClickListener(this));
        addResumeButton.setOnClickListener(new SafeClickListener(this));
        companyDownLayout.setOnClickListener(new SafeClickListener(this));
        applyListLayout.setOnClickListener(new SafeClickListener(this));
        recruitCollectLayout.setOnClickListener(new SafeClickListener(this));
        resumeListView.setOnItemClickListener(new SafeItemClickListener(this));
        // Long click is registered directly, not through SafeItemClickListener, so it is not
        // wrapped like the other handlers.
        resumeListView.setOnItemLongClickListener(this);
        loadingLayout.setOnRefreshListener(this);
    }

    /**
     * Builds the adapter once and then only swaps its items. The listener is set here, so the
     * resume action callbacks work only after the first successful load.
     */
    private void refreshAdapter() {
        if (resumeAdapter == null) {
            resumeAdapter = new ResumeListAdapter(this, resumes);
            resumeListView.setAdapter(resumeAdapter);
            resumeAdapter.setListener(this);
        } else {
            resumeAdapter.setItems(resumes);
            resumeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_resume_list);
        findViews();
        bindListeners();
    }

    public void findViews() {
        resumeListView = (ListView) findViewById(R.id.list_view);
        loadingLayout = (LoadingLayout) findViewById(R.id.hire_worker_load);
        emptyLayout = (LinearLayout) findViewById(R.id.cooperate_null_layout);
        editPersonInfoText = (TextView) findViewById(R.id.setTvTitle);
        addResumeButton = (Button) findViewById(R.id.add_new_resume_btn);
        companyDownLayout = (LinearLayout) findViewById(R.id.company_down_layout);
        applyListLayout = (LinearLayout) findViewById(R.id.apply_list_layout);
        recruitCollectLayout = (LinearLayout) findViewById(R.id.recruit_collect_layout);
        firstStatText = (TextView) findViewById(R.id.tv_first_resume);
        secondStatText = (TextView) findViewById(R.id.tv_resume_num);
        thirdStatText = (TextView) findViewById(R.id.tv_collect_num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that returns a non-null Intent causes a silent reload with
        // no overlay. A null result, such as a back press with no result set, leaves the list as
        // it is.
        if (null != data) {
            loadResumes(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title text and the add button both open the same edit screen with request code
            // 0.
            case R.id.setTvTitle:
                ActivityLauncher.startActivityForResult(this, ResumePersonInfoEditActivity.class,
                        0);
                break;
            case R.id.add_new_resume_btn:
                ActivityLauncher.startActivityForResult(this, ResumePersonInfoEditActivity.class,
                        0);
                break;
            case R.id.company_down_layout:
                ActivityLauncher.startActivityForResult(this, ResumeCompanyDownActivity.class, 0);
                break;
            case R.id.apply_list_layout:
                // 申请记录
                ActivityLauncher.startActivityForResult(this, ResumeApplyListActivity.class, 0);
                break;
            case R.id.recruit_collect_layout:
                // 职位收藏
                ActivityLauncher.startActivityForResultWithExtra(this, CheckListActivity.class, "check_type",
                        "recruit_collect", 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the pinned entry only clears its flag and does not open details. A tap on any
        // other entry clears every flag first, so no entry stays pinned while its details are
        // open.
        if (resumes.get(position).isTop()) {
            resumes.get(position).setTop(false);
            resumeAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < resumes.size(); i++) {
                resumes.get(i).setTop(false);
            }
            resumeAdapter.notifyDataSetChanged();
            ActivityLauncher.startActivityForResultWithExtra(this, MyResumeDetailsActivity.class,
                    "resume_id", resumes.get(position).getId(), 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Pins the pressed entry after clearing all the others, so at most one entry is ever
        // flagged. Both branches return true, so the long press is always consumed and no click
        // follows it.
        if (resumes.get(position).isTop()) {
            return true;
        } else {
            for (int i = 0; i < resumes.size(); i++) {
                resumes.get(i).setTop(false);
            }
            resumes.get(position).setTop(true);
            resumeAdapter.notifyDataSetChanged();
            return true;
        }
    }

    @Override
    public void onTogglePublic(int id, int isPublic) {
        // Sends the resume id and the requested public flag as JSON. On success the list is
        // reloaded without the overlay so the new state comes from the server.
        RequestBuilder builder = httpClient.jsonRequest();
        builder.setUrl(AppConfig.userResumeSetDefaultPublicUrl);
        JsonRequest request = (JsonRequest) builder;
        request.addParam("id", String.valueOf(id));
        request.addParam("is_public", String.valueOf(isPublic));
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject result) {
                loadResumes(false);
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(MyResumeListActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void onDelete(int position) {
        RequestBuilder builder = httpClient.jsonRequest();
        builder.setUrl(AppConfig.userResumeDeleteUrl);
        JsonRequest request = (JsonRequest) builder;
        // The id is read from the list when the request is sent. The same entry is removed when
        // the response arrives.
        final Listing listing = resumes.get(position);
        request.addParam("id", String.valueOf(listing.getId()));
        request.execute(new BaseResponseHandler(this) {

            @Override
            public void onData(JSONObject result) {
                ToastUtil.show(MyResumeListActivity.this, "已删除", 1500);
                resumes.remove(listing);
                resumeAdapter.notifyDataSetChanged();
                addResumeButton.setVisibility(View.VISIBLE);
                loadResumes(false);
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(MyResumeListActivity.this, UserActivity.class);
            }
        });
    }

    /**
     * showLoading is true only for the first load and for retry. Reloads after an edit, a toggle
     * or a delete run without the overlay.
     */
    private void loadResumes(final boolean showLoading) {
        RequestBuilder builder = httpClient.formRequest();
        builder.setUrl(AppConfig.resumeHomeDataUrl);
        ((FormRequest) builder).execute(new BaseResponseHandler(this) {

            @Override
            public void onRequest(String action, boolean flag) {
                super.onRequest(action, flag);
                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onData(JSONObject result) {
                // The old list is emptied before the parsed page replaces the field.
                if (resumes != null) {
                    resumes.clear();
                }
                PageData data = ResponseParser.parseResumeList(result, null);

                resumes = data.getItems();
                // An empty list shows the empty layout. Any entries hide it.
                if (resumes.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                // the add button is hidden once five resumes exist
                if (resumes.size() == 5) {
                    addResumeButton.setVisibility(View.GONE);
                } else {
                    addResumeButton.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
                // The three stat views show the parsed page index, page size and total, in that
                // order.
                firstStatText.setText(String.valueOf((data.getPageIndex())));
                secondStatText.setText(String.valueOf((data.getPageSize())));
                thirdStatText.setText(String.valueOf((data.getTotal())));
                // 显示布局
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                // Errors switch the loading layout to its error view. Its retry listener then
                // calls onRetry, which loads again with the overlay.
                loadingLayout.showError();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onInvalidToken() {
                // Unlike the other handlers, an invalid token during a load also closes this
                // screen.
                ActivityLauncher.startActivity(MyResumeListActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    /**
     * Asks the server for a share signature for this resume, using its id and publish time. It
     * then fills an ItemDetail for the share dialog.
     */
    @Override
    public void onShare(final Listing listing) {
        RequestBuilder builder = httpClient.formRequest();
        builder.setUrl(AppConfig.resumeShareAuthSignUrl);
        FormRequest request = (FormRequest) builder;
        request.addParam("resume_id", String.valueOf(listing.getId()));
        request.addParam("resume_time", String.valueOf(listing.getPublishTime()));
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject result) {
                ItemDetail info = new ItemDetail();
                // The fields are reused for the share dialog: the order id marks the type,
                // nickname holds the image, seller name holds the title, and remark holds the
                // parsed response string.
                info.setOrderId("resume");
                info.setNickname(listing.getImage());
                info.setSellerName(listing.getTitle());
                info.setRemark(ResponseParser.parseDataString(result));
                info.setDistrictName("");
                //这里的AVATAR是用来做id传递
                info.setAvatar(String.valueOf(listing.getId()));

                ShareDialog dialog = new ShareDialog(MyResumeListActivity.this, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The share point task is reported only when a user id is set. Its
                        // response is ignored because no listener is passed.
                        if (userSession.getUserId() != 0) {
                            RequestBuilder builder = httpClient.jsonRequest();
                            builder.setUrl(AppConfig.userSetPointTaskUrl);
                            JsonRequest request = (JsonRequest) builder;
                            request.addParam("type", "Point_Share");
                            request.execute((ResponseListener) null);
                        }
                    }

                });
                dialog.setShareInfo(info);
                dialog.show();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(MyResumeListActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void onRetry() {
        loadResumes(true);
    }
}
