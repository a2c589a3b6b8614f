/*
 * Loads a paged list of circles through CircleApi and shows it in the inner list view, appending
 * further pages as the user scrolls. loadListData reads the fragment arguments, resets page to 1
 * and starts loadCircles. The callback in loadCircles handles the Loading, Error and OK statuses.
 * For each one it either fills circles with parsed items or adds marker entries whose Classify
 * carries a state string such as Loading, Error, Null, NO_MORE, LOADING_MORE or LOADING_ERROR.
 * refreshAdapter then builds or updates the adapter. onLoadMore reads the marker at the end of
 * circles to decide whether to stop, retry or advance page. circles, page and adapter are shared
 * by the callback, the adapter listeners and onLoadMore.
 */
package com.pelvalio.classified.ui.fragment.magic;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.IntentUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.bean.common.Classify;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.adapter.CircleAdapter;
import com.pelvalio.classified.ui.widget.magic.InnerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类懒加载列表
 */
public class MagicCircleFragment extends MagicListFragment implements CircleAdapter.OnItemActionListener, InnerListView.OnListViewListener {
    /**
     * Backing list handed to every adapter. Besides real items it holds marker entries whose
     * Classify tells what to draw in place of items, and paging appends a footer marker at its
     * end.
     */
    private List<Circle> circles;
    /**
     * One-based page number sent to CircleApi. Only onLoadMore advances it, and refreshAdapter
     * treats page 1 as the signal to build a new adapter.
     */
    private int page;
    private CircleAdapter adapter;
    private String groupId;
    private String category;
    /**
     * Value of the mState argument, copied onto each parsed Circle.
     */
    private int state;

    @Override
    public void setupViews() {
        listView.setOnListViewListener(this);
    }

    @Override
    public void loadListData() {
        // Resetting to the first page makes refreshAdapter create a fresh adapter for this load.
        page = 1;
        groupId = getArguments().getString("group_id");
        category = getArguments().getString("cate");
        state = getArguments().getInt("mState");
        // A first load is fresh, starts a new list on success, and on error shows a full
        // placeholder rather than a footer.
        loadCircles(true, true, true);
    }

    @Override
    public void onListItemClick(int position) {
        try {
            // List positions are one ahead of circles indexes, so position 1 opens circles.get(0).
            // Any exception here, such as an out-of-range index, is swallowed and nothing opens.
            if (circles.get(position - 1).getId() != null) {
                IntentUtil.startActivity(getActivity(), CircleDetailsActivity.class, "detail_id", circles.get(position - 1).getId());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requests the current page and reacts to each status the callback reports. isFresh goes
     * straight to CircleApi, cleanCircles starts a new list on success, and loadingView chooses
     * between a full error placeholder and an error footer appended to the current items.
     */
    private void loadCircles(boolean isFresh, final boolean cleanCircles, final boolean loadingView) {
        CircleApi.getCircleList(getActivity(), isFresh, groupId, category, page + "", "", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    // Replaces the whole list with a single loading placeholder shown on a new
                    // adapter.
                    case Loading:
                        if (circles == null) {
                            circles = new ArrayList<>();
                        } else {
                            circles.clear();
                        }

                        Circle Circle = new Circle();
                        Classify t = new Classify();
                        t.setA("loading");
                        t.setB("Loading");
                        Circle.setClassify(t);
                        circles.add(Circle);

                        adapter = new CircleAdapter(getActivity(), circles);
                        listView.setAdapter(adapter);
                        break;
                    case Error:
                        // On a first load the list becomes one error placeholder, and this is the
                        // only adapter that gets the fragment as item-action listener.
                        if (loadingView) {
                            if (circles == null) {
                                circles = new ArrayList<>();
                            } else {
                                circles.clear();
                            }

                            Circle = new Circle();
                            Classify c = new Classify();
                            c.setA("loading");
                            c.setB("Error");
                            Circle.setClassify(c);
                            circles.add(Circle);

                            adapter = new CircleAdapter(getActivity(), circles);
                            adapter.setOnItemActionListener(MagicCircleFragment.this);
                            listView.setAdapter(adapter);
                        } else {
                            // While paging, the existing items stay and a LOADING_ERROR footer is
                            // added. onLoadMore later removes it and requests the same page again.
                            Circle = new Circle();
                            Classify c = new Classify();
                            c.setA("footer");
                            c.setB("LOADING_ERROR");
                            Circle.setClassify(c);
                            circles.add(Circle);

                            refreshAdapter();
                        }
                        break;
                    case OK:
                        // When paging, circles still holds the earlier pages with their footer
                        // already removed by onLoadMore, so new rows are appended after them.
                        if (cleanCircles) {
                            circles = new ArrayList<>();
                        }
                        try {
                            JSONObject json = new JSONObject(result.getMessage().toString());
                            JSONArray jsArr = json.getJSONArray("Rows");
                            // An empty page shows the Null placeholder if nothing is loaded yet,
                            // and otherwise closes the list with a NO_MORE footer. Returning skips
                            // the footer choice below.
                            if (jsArr.length() == 0) {

                                if (circles.size() == 0) {
                                    Circle = new Circle();
                                    Classify c = new Classify();
                                    c.setA("loading");
                                    c.setB("Null");
                                    Circle.setClassify(c);
                                    circles.add(Circle);
                                    adapter = new CircleAdapter(getActivity(), circles);
                                    listView.setAdapter(adapter);

                                } else { // add end line and return
                                    Circle = new Circle();
                                    Classify c = new Classify();
                                    c.setA("footer");
                                    c.setB("NO_MORE");
                                    Circle.setClassify(c);
                                    circles.add(Circle);
                                    refreshAdapter();
                                }
                                return;
                            }

                            for (int i = 0; i < jsArr.length(); i++) {
                                JSONObject jObj = jsArr.getJSONObject(i);
                                String detail_id = jObj.getString("id");

                                JSONObject userObj = jObj.getJSONObject("user");
                                int userId = userObj.getInt("id");
                                String userName = userObj.getString("nickname");
                                String userAvatar = userObj.getString("avatar");

                                JSONObject areasObj = jObj.getJSONObject("areas");
                                // optString yields an empty city when city_name is absent, whereas
                                // the get calls above throw and abandon the rest of the page.
                                String group_city = areasObj.optString("city_name");

                                String title = jObj.getString("title");
                                String visitTime = jObj.getString("modified_time");

                                JSONArray imgJsArr = jObj.getJSONArray("cover_images");
                                List<String> cover_images = new ArrayList<>();
                                for (int j = 0; j < imgJsArr.length(); j++) {
                                    cover_images.add(imgJsArr.getString(j));
                                }

                                String content = jObj.getString("summary");
                                int comment_num = jObj.getInt("answer_count");
                                int user_count = jObj.getInt("follow_count");
                                boolean isFollow = jObj.getBoolean("is_follow");

                                JSONObject sort = jObj.getJSONObject("sort");
                                // is_red stays false when the key is missing or holds JSON null.
                                boolean isRed = false;
                                if (!sort.isNull("is_red"))
                                    isRed = sort.getBoolean("is_red");

                                //视频item是否有Voice
                                JSONObject voiceObj = jObj.optJSONObject("voice");
                                // A non-empty voice image marks the item as video and goes first
                                // among the cover images, so covers [a, b] become [img, a, b].
                                String img = voiceObj == null ? "" : voiceObj.optString("img");
                                boolean hasVideo = !img.isEmpty();
                                if (hasVideo)
                                    cover_images.add(0, img);

                                Circle = new Circle();
                                Circle.setId(detail_id);

                                Circle.setUserId(userId);
                                Circle.setUserName(userName);
                                Circle.setAvatar(userAvatar);
                                Circle.setGroup(group_city);

                                Circle.setTitle(title);
                                Circle.setContent(content);
                                Circle.setUserCount(user_count);
                                Circle.setComment_num(comment_num);
                                Circle.setImages(cover_images);
                                Circle.setVisitTime(visitTime);
                                Circle.setRed(isRed);
                                Circle.setIs_follow(isFollow);
                                Circle.setHasVideo(hasVideo);
                                Circle.setState(state);

                                circles.add(Circle);
                            }

                            // A page with fewer than 20 rows is taken as the last one. 20 rows
                            // leave a LOADING_MORE footer so scrolling can fetch more, while 7
                            // rows end the list with NO_MORE.
                            if (jsArr.length() < 20) {
                                Circle = new Circle();
                                Classify c = new Classify();
                                c.setA("footer");
                                c.setB("NO_MORE");
                                Circle.setClassify(c);
                                circles.add(Circle);
                            } else {
                                Circle = new Circle();
                                Classify c = new Classify();
                                c.setA("footer");
                                c.setB("LOADING_MORE");
                                Circle.setClassify(c);
                                circles.add(Circle);
                            }

                            refreshAdapter();

                        } catch (JSONException e) {
                            // A parse error is only logged and refreshAdapter is skipped, so the
                            // adapter is not updated for this response.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Page 1 gets a new adapter with the edit listener attached. Later pages hand the grown list
     * to the existing adapter and notify it instead.
     */
    private void refreshAdapter() {
        if (page == 1) {
            adapter = new CircleAdapter(getActivity(), circles);
            listView.setAdapter(adapter);
            adapter.setOnEditItemClickListener(new CircleAdapter.OnEditItemClickListener() {
                @Override
                public void onItemRemoved(int position, boolean isEdit) {
                    // Removal applies only when category is -1. When the last item is removed, the
                    // Null placeholder is shown on a new adapter.
                    if (category.equals("-1")) {
                        circles.remove(position);
                        adapter.notifyDataSetChanged();
                        if (circles.size() == 0) {
                            Circle t = new Circle();
                            Classify c = new Classify();
                            c.setA("loading");
                            c.setB("Null");
                            t.setClassify(c);
                            circles.add(t);
                            adapter = new CircleAdapter(getActivity(), circles);
                            listView.setAdapter(adapter);
                        }
                    }
                }

                @Override
                public void onListEmpty() {
                    // The Null placeholder is added only if circles really is empty.
                    if (circles.size() == 0) {
                        Circle t = new Circle();
                        Classify c = new Classify();
                        c.setA("loading");
                        c.setB("Null");
                        t.setClassify(c);
                        circles.add(t);
                        adapter = new CircleAdapter(getActivity(), circles);
                        listView.setAdapter(adapter);
                    }
                }

                @Override
                public void onUserClick(int userId) {
                    IntentUtil.startActivity(getActivity(), PersonCenterActivity.class, "user_id", String.valueOf(userId));
                }
            });
        } else {
            adapter.setCircles(circles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        try {
            // A Null placeholder or NO_MORE footer at the end means there is nothing more to load.
            if (circles.get(circles.size() - 1).getClassify().getB().equals("Null") ||
                    "NO_MORE".equals(circles.get(circles.size() - 1).getClassify().getB())) {
                return;
            }

            // After a failed page, the error footer is dropped and the same page is requested
            // again without advancing page.
            if ("LOADING_ERROR".equals(circles.get(circles.size() - 1).getClassify().getB())) {
                //remove footer
                circles.remove(circles.size() - 1);

                loadCircles(false, false, false);
                return;
            }

            //remove footer
            circles.remove(circles.size() - 1);

            // The LOADING_MORE footer has just been removed, so the next page is requested as a
            // non-fresh append; for example, page 2 becomes 3.
            ++page;
            loadCircles(false, false, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is delegated to the inherited initData.
        initData();
    }
}
