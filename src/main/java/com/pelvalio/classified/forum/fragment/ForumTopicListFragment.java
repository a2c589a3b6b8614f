/*
 * Shows a paged list of forum topics, taking its source URL from the fragment arguments and
 * parsing each response page into topic beans. Page one replaces the list and the adapter, and
 * later pages append to them. Tapping a row opens the topic detail. It then asks the server to
 * clear unread marks and reloads from page one.
 */
package com.pelvalio.classified.forum.fragment;

import android.os.Bundle;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.forum.comment.adapter.TopicListAdapter;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicDetailActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

/**
 * 功能说明 : 帖子列表
 */
public class ForumTopicListFragment extends PagedListFragment<ForumTopicBean> {

    private TopicListAdapter adapter;

    @Override
    public void onDataParsed(JSONObject response) {
        // A new adapter is built on page one, so a reload from onListItemClick drops the old rows
        // instead of appending to them.
        if (page == 1) {
            items = ResponseParser.parseTopics(response);
            adapter = new TopicListAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseTopics(response));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadIfReady() {
        super.loadIfReady();
        loadingLayout2.setLoadNullImage(R.drawable.img_wechat);
    }

    @Override
    public void setupAdapter() {
        Bundle bundle = getArguments();
        // Type 0 selects forumTopicPageByUserUrl and any other value selects
        // forumCommentTopicPageUrl; without arguments, url keeps whatever value it already had.
        if (bundle != null) {
            int type = bundle.getInt("type");
            if (type == 0) {
                url = AppConfig.forumTopicPageByUserUrl;
            } else {
                url = AppConfig.forumCommentTopicPageUrl;
            }
        }
    }

    public void initViews() {
        loadData(); //加载数据
    }

    @Override
    public void onListItemClick(AdapterView parent, final int position) {
        // The row position is shifted down by one, so position 1 opens the first topic; the topic
        // id is read from getPosition.
        ActivityLauncher.startActivityWithExtras(getActivity(), ForumTopicDetailActivity.class
                , "detail_id", items.get(position - 1).getPosition(), "forum_type", 20);

        RequestBuilder request = httpClient.newJsonRequest();
        request.setUrl(AppConfig.forumTopicClearUnreadUrl);
        ((JsonRequest) request).execute(new BaseResponseHandler(getActivity()) {
            @Override
            public void onData(JSONObject response) {
                //成功后重新加载第一页
                page = 1;
                // Resetting page before reloading makes onDataParsed take its replace branch.
                initViews();
            }

            @Override
            public void onInvalidToken() {
                // An expired login sends the user to UserActivity instead of reloading.
                ActivityLauncher.startActivity(ForumTopicListFragment.this.getActivity(), UserActivity.class);
            }
        });
    }
}
