/*
 * Paged resume list whose resume_type argument picks both the page URL and the row adapter.
 * setupAdapter sets url, plus the delete URL for type 2. Each parsed page either builds a fresh
 * adapter (page 1) or appends to items and refreshes, and a click opens ResumeDetailsActivity. For
 * type 2, a long press opens a confirmation dialog; confirming builds a delete request to
 * deleteUrl. A data reply removes the row, while an invalid-token reply starts UserActivity with
 * request code 201.
 */
package com.pelvalio.classified.resume.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.resume.adapter.ResumeAdapter;
import com.pelvalio.classified.resume.adapter.ResumeOverviewAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历列表
 */
public class ResumeListFragment extends PagedListFragment<Listing> {

    /**
     * Index into items of the last clicked row; it is one less than the list position.
     */
    private int selectedPosition;
    /**
     * Package-visible so the nested delete handler can refresh it. It is only built when
     * resume_type is not 0.
     */
    ResumeOverviewAdapter companyResumeAdapter;
    private ResumeAdapter personalResumeAdapter;
    /**
     * Set only for resume_type 2, the single type that also gets long-press delete.
     */
    String deleteUrl;

    @Override
    public void loadIfReady() {
        super.loadIfReady();
        // 仅 resume_type 为 2 时可长按删除
        if (getArguments().getInt("resume_type", 0) == 2) {
            listView.setOnItemLongClickListener(new DeleteLongClickListener(this));
        }
    }

    @Override
    public void setupAdapter() {
        // An unknown resume_type leaves url unset.
        switch (getArguments().getInt("resume_type", 0)) {
            case 0:
                url = AppConfig.resumeGetPageUrl;
                break;
            case 1:
                url = AppConfig.resumeDownPageUrl;
                break;
            case 2:
                url = AppConfig.favoriteResumePageUrl;
                deleteUrl = AppConfig.favoriteRemoveUrl;
                break;
        }
    }

    @Override
    public void onDataParsed(JSONObject json) {
        // Page 1 replaces items and creates a new adapter. Later pages append to the same list and
        // rely on the adapter page 1 created; before page 1 that field is still null. Type 0
        // parses full resumes, and other types parse overviews under the "list" key.
        if (page == 1) {
            if (getArguments().getInt("resume_type", 0) != 0) {
                items = ResponseParser.parseResumeOverviews(json, "list");
                companyResumeAdapter = new ResumeOverviewAdapter(getActivity(), items);
                listView.setAdapter(companyResumeAdapter);
            } else {
                items = ResponseParser.parseResumes(json);
                personalResumeAdapter = new ResumeAdapter(getActivity(), items);
                listView.setAdapter(personalResumeAdapter);
            }
        } else {
            if (getArguments().getInt("resume_type", 0) != 0) {
                items.addAll(ResponseParser.parseResumeOverviews(json, "list"));
                companyResumeAdapter.setItems(items);
                companyResumeAdapter.notifyDataSetChanged();
            } else {
                items.addAll(ResponseParser.parseResumes(json));
                personalResumeAdapter.setItems(items);
                personalResumeAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onListItemClick(AdapterView parent, int position) {
        // The list position is one past the items index, so position 1 maps to items index 0. The
        // detail screen is started for result with request code 1.
        selectedPosition = position - 1;
        Listing listing = items.get(selectedPosition);
        ActivityLauncher.startActivityForResultWithExtras(getActivity(), ResumeDetailsActivity.class,
                "detail_id", listing.getId(), "resume_mode", "PublicResume", 1);
    }

    class DeleteLongClickListener implements AdapterView.OnItemLongClickListener {

        /**
         * Gives the delete flow access to items, httpClient and deleteUrl.
         */
        final ResumeListFragment fragment;

        DeleteLongClickListener(ResumeListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            final ChoiceDialog.Builder builder = new ChoiceDialog.Builder(fragment.getActivity());
            builder.setPosition("main");
            builder.setContentView(DialogUtils.createMessageView(fragment.getActivity(), "确定删除此简历吗？", null, null, null));
            builder.setDividerHidden(true);
            builder.setConfirmListener(new DeleteConfirmCallback(this, position));
            builder.create().show();
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }

        class DeleteConfirmCallback implements ConfirmListener {

            final DeleteLongClickListener listener;
            final int position;

            DeleteConfirmCallback(DeleteLongClickListener listener, int position) {
                this.listener = listener;
                this.position = position;
            }

            @Override
            public void onConfirm() {
                // The raw list position captured at long-press time is shifted down by one, as in
                // onListItemClick.
                final Listing listing = listener.fragment.items.get(position - 1);
                // The body carries biztype and rid, and the id is also added as a parameter. A
                // JSONException is only printed, leaving the body partly filled.
                JSONObject json = new JSONObject();
                try {
                    json.put("biztype", "resume");
                    json.put("rid", listing.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBuilder requestBuilder = listener.fragment.httpClient.newRequest();
                requestBuilder.setUrl(listener.fragment.deleteUrl);
                PostRequest postRequest = (JsonRequest) requestBuilder;
                postRequest.addParam("id", String.valueOf(listing.getId()));
                JsonRequest jsonRequest = (JsonRequest) postRequest;
                jsonRequest.setBody(json);
                jsonRequest.setListener(new DeleteResponseHandler(this, listener.fragment.getActivity()));
            }

            class DeleteResponseHandler extends BaseResponseHandler {

                final DeleteConfirmCallback callback;

                DeleteResponseHandler(DeleteConfirmCallback callback, Context context) {
                    super(context);
                    this.callback = callback;
                }

                @Override
                public void onData(JSONObject json) {
                    ResumeListFragment fragment = callback.listener.fragment;
                    // The same shifted index is removed. companyResumeAdapter is the adapter to
                    // refresh, because delete is only wired up for type 2, which uses the overview
                    // adapter.
                    fragment.items.remove(callback.position - 1);
                    fragment.companyResumeAdapter.notifyDataSetChanged();
                    ToastUtil.show(fragment.getActivity(), "已删除", 1500L);
                    // Once the last row is removed, loadingLayout2 switches to its empty view.
                    if (fragment.items.size() == 0) {
                        fragment.loadingLayout2.showNullView();
                    }
                }

                @Override
                public void onInvalidToken() {
                    ActivityLauncher.startActivityForResult(callback.listener.fragment.getActivity(), UserActivity.class, 201);
                }
            }
        }
    }
}
