/*
 * Displays a two-level list fetched through CircleApi.getEncyclopediaList, flattening each parent
 * row and its children into one entries list in which type 0 marks a parent and type 1 a child.
 * bindEvents registers the activity as the loading layout's refresh listener and starts the first
 * load. The callback then drives the loading layout through the Loading, OK, Error and Finish
 * statuses. List positions equal indices into entries, so a click looks up the tapped entry
 * directly and opens EncyclopediaDetailActivity with its title and id. The title bar's right icon
 * opens EncyclopediaSearchActivity.
 */
package com.pelvalio.classified.ui.activity.encyclopedia;

import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.plugin.encyclopedia.EncyclopediaEntry;
import com.pelvalio.classified.plugin.encyclopedia.EncyclopediaListAdapter;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncyclopediaActivity extends BaseActivity implements LoadingLayout.OnRefreshListener  {

    private PinnedSectionListView listView;

    private EncyclopediaListAdapter adapter;

    /**
     * Flat list backing the adapter; its order must match list positions, because onItemClick
     * indexes it by position.
     */
    private List<EncyclopediaEntry> entries;

    private MainTitleBar titleBar;

    private  LoadingLayout loadingLayout;

    @Override
    public void initView () {
        this.activityName = "EncyclopediaActivity";
    }

    @Override
    public void initListeners() {
        // setContentView comes before initViews so its findView calls resolve, and bindEvents
        // comes last because it uses those views and starts loading.
        setContentView(R.layout.activity_encyclopedia);
        initViews();
        bindEvents();
    }

    public void initViews() {
        this.listView = ((PinnedSectionListView) findView(R.id.listView));
        this.titleBar = ((MainTitleBar) findView(R.id.title));
        this.loadingLayout = ((LoadingLayout) findView(R.id.loadingLayout));
        this.entries = new ArrayList();
    }

    @Override
    public  void onRefresh () {
        // Retries by calling loadEntries again with the same request.
        loadEntries();
    }

    private void loadEntries () {
        CircleApi.getEncyclopediaList("",new ResultCallback(){
            @Override
            public void onResult (PluginResult paramPluginResult) {
                // Loading shows the spinner, OK hides it and parses the message, Error shows the
                // connection-failure view, and Finish stops the loading animation.
                switch (paramPluginResult.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject jsonObject = new JSONObject(paramPluginResult.getMessage().toString());
                            // Example:
                            // {"Rows":[{"id":1,"title":"A","childs":[{"id":2,"title":"B"},{"id":3,"title":"C"}]}]}
                            // yields A (type 0, id 1), B (type 1, id 2) and C (type 1, id 3) at
                            // positions 0, 1 and 2. A missing id, title or childs key makes the
                            // getX calls throw.
                            JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject parentObject = jsonArray.getJSONObject(i);
                                int id = parentObject.getInt("id");
                                String title = parentObject.getString("title");
                                EncyclopediaEntry entry = new EncyclopediaEntry();
                                entry.setTitle(title);
                                entry.setId(id);
                                entry.setType(0);
                                entries.add(entry);
                                // Children are appended right after their parent, so each parent
                                // heads the run of children that follows it in the list.
                                JSONArray childrenArray = parentObject.getJSONArray("childs");
                                for (int j = 0; j < childrenArray.length(); j++){
                                    JSONObject childObject = childrenArray.getJSONObject(j);
                                    int childId = childObject.getInt("id");
                                    String childTitle = childObject.getString("title");
                                    EncyclopediaEntry childEntry = new EncyclopediaEntry();
                                    childEntry.setTitle(childTitle);
                                    childEntry.setId(childId);
                                    childEntry.setType(1);
                                    entries.add(childEntry);
                                }
                            }
                            // The adapter is created only after every row parses. A JSONException
                            // skips this, so no adapter is set; the catch drops the rows read so
                            // far and shows the connection-failure view for a retry.
                            adapter = new EncyclopediaListAdapter(EncyclopediaActivity.this,entries);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            entries.clear();
                            loadingLayout.showConnectFail();
                        }
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    private void bindEvents() {
        // Registered before the first load starts, so onRefresh is wired up by the time the
        // loading layout can show a failure.
        this.loadingLayout.setOnRefreshListener(this);
        loadEntries();
        this.titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                ActivityNavigator.startActivity(EncyclopediaActivity.this, EncyclopediaSearchActivity.class);
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Section headers (type 0) are not clickable
                if (entries.get(position).getType() != 0){
                    // Sends the title as "title_data" and the int id as "id_data", which
                    // EncyclopediaDetailActivity reads for its title bar and request; in the
                    // example above, tapping position 2 sends title C and id 3.
                    ActivityNavigator.startActivityWithExtras(EncyclopediaActivity.this, EncyclopediaDetailActivity.class,"title_data",entries.get(position).getTitle(), "id_data", entries.get(position).getId());
                }
            }
        });
    }
}
