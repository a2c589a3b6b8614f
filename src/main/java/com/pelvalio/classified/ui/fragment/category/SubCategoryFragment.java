/*
 * Base list that shows key/value choices and reports the tapped one to the host activity.
 * onCreateView reads the arguments and lets the subclass set dataFile and sourceType through
 * configure. initList then loads the items through RegionUtil for the chosen category, optionally
 * puts an "all" entry first, and flags the entry whose key equals "fragment_value". A tap passes
 * the key, the value and sourceType to the activity, which onAttach casts to
 * OnItemSelectedListener.
 */
package com.pelvalio.classified.ui.fragment.category;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseFragment;

import java.util.List;

public abstract class SubCategoryFragment extends BaseFragment {
    public ListView listView;
    public List<KeyValueBean> items;
    public boolean notAll;
    public String dataFile;
    public String category;
    public String fragmentType;
    public int sourceType;

    private View rootView;
    private Bundle arguments;
    private KeyValueAdapter adapter;
    private OnItemSelectedListener listener;
    private KeyValueBean allOption;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_city, container, false);
        arguments = getArguments();
        fragmentType = arguments.getString("fragment_type");
        notAll = arguments.getBoolean("notAll", false);
        // configure must run after fragment_type is read, because SubcateFragment branches on
        // fragmentType. It must also run before initList, which reads the dataFile that configure
        // sets.
        configure();
        initList();

        return rootView;
    }

    private void initList() {
        listView = (ListView)findView(rootView, R.id.lv_city);

        // When notAll is false, an extra entry with key "0" is built here, and loadItems puts it
        // at index 0, ahead of the file's entries.
        if (!notAll) {
            allOption = new KeyValueBean();
            allOption.setValue("全部");
            allOption.setKey("0");
        }

        loadItems(dataFile);
        markSelected();
        adapter = new KeyValueAdapter(getActivity(), items);
        // Resets state on every item, the all entry included. This runs after markSelected has set
        // flag 1 on the matching key; flag and state are separate fields.
        for(KeyValueBean bean:items){
            bean.setState(false);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain ListView without a header, so position indexes items directly. Tapping
                // the all entry reports key "0".
                listener.onItemSelected(items.get(position).getKey(), items.get(position).getValue(), sourceType);
            }
        });
    }

    /*
    * 分别设置 -  1：dataFile  2：sourceType
    * */
    public abstract void configure();


    /*
    * 获取 activity 对象
    * 可以在这里面强制类型转换
    * */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnItemSelectedListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (OnItemSelectedListener)this.getActivity();
    }

    public void loadItems(String dataFile) {
        if (fragmentType != null) {
            // For the "city" type the category comes from RegionUtil.getCurrentCity(), and the
            // fragment_cate argument is ignored.
            if (fragmentType.equals("city")) category = RegionUtil.getCurrentCity();
            else category = arguments.getString("fragment_cate");
        } else category = arguments.getString("fragment_cate");

        items = RegionUtil.readKeyValues(getActivity(), category, dataFile);
        if (allOption != null) items.add(0, allOption);
    }

    private void markSelected() {
        String value = arguments.getString("fragment_value");

        // With no "fragment_value" argument nothing is flagged. If several keys match, each of
        // them gets flag 1.
        if (value != null && items != null) {
            for (KeyValueBean bean : items) {
                if (value.equals(bean.getKey())) bean.setFlag(1);
            }
        }

    }

    /*==========
    *
    * 接口回调
    *
    * ON ITEM LISTENER
    *
    *=====*/
    public interface OnItemSelectedListener {
        void onItemSelected(String key, String text, int sourceType);
    }


}
