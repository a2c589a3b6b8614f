/*
 * Runs a keyword search over encyclopedia entries and lists the matches. Tapping the go icon sends
 * the trimmed input to CircleApi.searchEncyclopedia, whose callback reports Loading, OK, Error and
 * Finish states. On OK the JSON reply's Rows array is flattened, with each row's childs becoming
 * one EncyclopediaEntry holding an id and title. The list is shown through a SearchResultAdapter
 * that also receives the query text. searchResults is shared between that callback and the
 * item-click handler, which opens EncyclopediaDetailActivity with the tapped entry's title and id.
 */
package com.pelvalio.classified.ui.activity.encyclopedia;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.plugin.encyclopedia.EncyclopediaEntry;
import com.pelvalio.classified.ui.adapter.SearchResultAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class EncyclopediaSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private FrameLayout backButton;
    private ImageView goButton;
    private EditText searchInput;

    private List<EncyclopediaEntry> searchResults;

    @Override
    public void initActivityName() {
        activityName = "EncyclopediaActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_encyclopedia_search);
        // initViews has to run after setContentView, because the ids it looks up belong to this
        // layout and the view fields stay null until it runs.
        initViews();
    }

    public void initViews() {
        listView = (ListView) findView(R.id.listView);
        backButton = (FrameLayout) findView(R.id.iv_search_back);
        goButton = (ImageView) findView(R.id.iv_search_go);
        searchInput = (EditText) findView(R.id.et_search_content);
    }

    /**
     * Connects the back and go icons to onClick and list taps to the detail screen, so the fields
     * filled in initViews must already be set.
     */
    public void initListeners() {
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into searchResults, and it matches the rows because
                // the adapter was built from that same list; the title and id travel as the
                // "title_data" and "id_data" extras.
                ActivityNavigator.navigateWithExtras(EncyclopediaSearchActivity.this, EncyclopediaDetailActivity.class
                        , "title_data", searchResults.get(position).getTitle(), "id_data", searchResults.get(position).getId());

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;

            case R.id.iv_search_go:

                // A blank or whitespace-only query returns before any request, so no loading
                // dialog appears and the current list stays as it is.
                if (searchInput.getText().toString().trim().length() == 0) {
                    return;
                }

                // The callback runs once per reported state: Loading opens the shared loading
                // dialog, Finish closes it, and Error only shows a 1500 ms toast.
                CircleApi.searchEncyclopedia(searchInput.getText().toString().trim(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case Finish:
                                dialogManager.dismissLoading();
                                break;
                            case Error:

                                ToastUtil.show(EncyclopediaSearchActivity.this, "网络异常", 1500L);

                                break;
                            case Loading:

                                dialogManager.showLoading(EncyclopediaSearchActivity.this);

                                break;
                            case OK:
                                // A fresh list per search keeps earlier results from piling up. It
                                // is made only when OK arrives, so the rows shown and the list the
                                // click reads stay the same until the new adapter is set.
                                searchResults = new ArrayList<>();
                                try {
                                    // Only Rows[].childs[] entries become results, kept in reply
                                    // order; for example, Rows holding groups with 3 and 1 childs
                                    // yields 4 entries.
                                    JSONObject searchJsonOb = new JSONObject(result.getMessage().toString());
                                    JSONArray mainList = searchJsonOb.getJSONArray("Rows");
                                    for (int i = 0; i < mainList.length(); i++) {
                                        JSONObject contentOb = mainList.getJSONObject(i);
                                        JSONArray contentArray = contentOb.getJSONArray("childs");
                                        for (int j = 0; j < contentArray.length(); j++) {
                                            JSONObject subContentOb = contentArray.getJSONObject(j);
                                            int id = subContentOb.getInt("id");
                                            String title = subContentOb.getString("title");
                                            EncyclopediaEntry detailBean = new EncyclopediaEntry();
                                            detailBean.setTitle(title);
                                            detailBean.setId(id);


                                            //添加实体
                                            searchResults.add(detailBean);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply stops parsing at the failing element, but
                                    // entries added before it are still shown, and a reply without
                                    // Rows gives an empty list.
                                    e.printStackTrace();
                                }

                                // The input is read again when the reply arrives, so the adapter
                                // gets whatever text is in the field at that moment, which may
                                // differ from the query that was sent.
                                SearchResultAdapter adapter = new SearchResultAdapter(EncyclopediaSearchActivity.this, searchResults, searchInput.getText().toString().trim());
                                listView.setAdapter(adapter);

                                break;
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
}
