/*
 * Shows a multi-select list of options read from the bundled data_customenum.json asset (the
 * "fuli" array under "Rows") and returns the user's choice to the caller. The caller passes its
 * current selection as comma-separated keys in the "data" extra. initListeners splits that into
 * selectedKeys before initViews hands the list to the SelectableTagAdapter, so that order must be
 * kept. The same array is parsed twice: into welfareItems for key-to-title lookup, and into
 * adapterItems for display. On confirm, the adapter's selection goes back as "key" and "value"
 * extras on the launching intent.
 */
package com.pelvalio.classified.ui.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.SelectableTagAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareDialog extends BaseActivity implements View.OnClickListener {


    private TextView cancelButton;
    private TextView clearButton;
    private TextView okButton;
    private TextView titleView;
    private ListView listView;

    private SelectableTagAdapter adapter;
    private List<KeyValueBean> adapterItems;

    private String dataString;

    /**
     * Launching intent, kept so onClick can add the result extras to it and hand it to setResult.
     */
    private Intent intent;
    private List<String> selectedKeys;
    /**
     * Options parsed by parseOptions; read only by getSelectedTitles to turn selected keys into
     * titles.
     */
    private List<KeyValueBean> welfareItems;

    public JSONObject enumJson;
    public JSONObject rowsJson;
    private JSONArray welfareArray;

    @Override
    public void initView() {
        this.activityName = "WelfareDialog";
    }

    @Override
    public void initListeners() {
        this.intent = getIntent();
        this.dataString = this.intent.getStringExtra("data");
        // Must run before initViews, because the adapter built there is given selectedKeys, which
        // would still be null otherwise.
        loadSelectedKeys(this.dataString);

        // The layout must be set before initViews, whose findView calls look up views in it.
        setContentView(R.layout.activity_welfare_dialog_layout);
        ToastUtil.initWindow(this);
        initViews();
        bindEvents();
    }

    public void initViews() {
        this.titleView = ((TextView) findView(R.id.title_content));
        this.listView = ((ListView) findView(R.id.listView));

        this.cancelButton = ((TextView) findView(R.id.title_cancel));
        this.clearButton = ((TextView) findView(R.id.title_clear));
        this.okButton = ((TextView) findView(R.id.title_ok));

        this.welfareItems = new ArrayList();
        try {
            // A JSONException while reading or navigating the asset is only printed, and it leaves
            // welfareItems empty.
            this.enumJson = new JSONObject(RegionUtil.readAssetFile((Context) this, "data_customenum.json"));
            this.rowsJson = this.enumJson.getJSONObject("Rows");
            this.welfareArray = this.rowsJson.getJSONArray("fuli");
            parseOptions(this.welfareItems, this.welfareArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.adapterItems = new ArrayList();
        // The adapter is bound to adapterItems while that list is still empty; bindEvents fills it
        // before setting the adapter on the list.
        this.adapter = new SelectableTagAdapter(this, this.adapterItems, null);

        this.adapter.setSelectedKeys(this.selectedKeys);
    }

    private void bindEvents() {
        this.titleView.setText("福利待遇");
        fillAdapterItems();
        this.listView.setAdapter(this.adapter);
        this.cancelButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    public String getSelectedKeysString() {
        return StringUtils.join(selectedKeys, ",");
    }

    private void loadSelectedKeys(String paramString) {
        // If split returns null, the dialog starts with an empty selection instead of null.
        this.selectedKeys = StringUtils.split(paramString, ",", "");
        if (this.selectedKeys == null)
            this.selectedKeys = new ArrayList();
    }

    // Maps each selected key to its title, keeping the order of the selected keys
    private String getSelectedTitles() {
        // Example: selected keys "3,1" with options 1→A and 3→C give titles C then A. A key with
        // no matching option is skipped, and if two options share a key, the first one's title is
        // used.
        List<String> titles = new ArrayList<>();
        for (String key : this.selectedKeys) {
            for (KeyValueBean keyValueBean : this.welfareItems) {
                if (keyValueBean.getKey().equals(key)) {
                    titles.add(keyValueBean.getValue());
                    break;
                }
            }
        }
        return StringUtils.join(titles, ",");
    }

    public static void parseOptions(List<KeyValueBean> items, JSONArray jsonArray) {
        // Null or empty input leaves items unchanged.
        if ((jsonArray == null) || (jsonArray.length() == 0))
            return;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject localJSONObject = jsonArray.getJSONObject(i);
                // The JSON "value" becomes the bean key and "title" its value; optString yields ""
                // for a missing field, so such an entry still becomes a bean with empty text.
                String key = localJSONObject.optString("value");
                String value = localJSONObject.optString("title");
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey(key);
                keyValueBean.setValue(value);
                items.add(keyValueBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillAdapterItems() {
        int i = 0;
        try {
            while (i < this.welfareArray.length()) {
                JSONObject localJSONObject = this.welfareArray.getJSONObject(i);
                KeyValueBean item = new KeyValueBean();
                // Unlike parseOptions, getString throws when a field is missing, which ends the
                // loop; items added before the failing entry are kept.
                item.setKey(localJSONObject.getString("value"));
                item.setValue(localJSONObject.getString("title"));
                this.adapterItems.add(item);
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the dialog without a transition; cancel and confirm
        // both exit through this override.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_cancel:
                // Returns without calling setResult, so the caller gets the default canceled
                // result and no extras.
                finish();
                break;
            case R.id.title_clear:
                // Only the adapter's selection is reset; the cleared state reaches the result only
                // when confirm reads it back from the adapter.
                this.adapter.setSelectedKeys(new ArrayList());
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.title_ok:
                // selectedKeys must be refreshed from the adapter first, because
                // getSelectedKeysString and getSelectedTitles both read it.
                this.selectedKeys = this.adapter.getSelectedKeys();
                this.intent.putExtra("key", getSelectedKeysString());
                this.intent.putExtra("value", getSelectedTitles());
                // -1 is Activity.RESULT_OK. The launching intent carries the new extras back, so
                // its original "data" extra is returned alongside them.
                setResult(-1, this.intent);
                finish();
                break;
        }
    }
}
