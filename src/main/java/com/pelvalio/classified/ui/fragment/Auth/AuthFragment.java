/*
 * Shows the authentication entries passed in through the "auth_data" argument and, when a row in
 * state 12 or 0 is tapped, opens the personal or company authentication screen for result, chosen
 * by type 10 or 21. createView inflates the list, turns off pull refresh, header and footer and
 * hides the loading layout. loadData, run later by the lazy base class, then binds the adapter and
 * the click handler. It therefore needs listView to have been set by createView first.
 */
package com.pelvalio.classified.ui.fragment.Auth;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.activity.auth.PersonalAuthActivity;
import com.pelvalio.classified.ui.adapter.AuthAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.List;

/**我的认证用户
 *
 */

public class AuthFragment extends BaseLazyFragment {
    private XListView listView;
    private LoadingLayout loadingLayout;

    private List<DataBean> authData;

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {
        // Unchecked cast of the argument list. The same list backs both the adapter and the click
        // lookups, so a row position minus the header maps straight into it.
        authData = (List<DataBean>)getArguments().get("auth_data");
        AuthAdapter adapter = new AuthAdapter(getActivity(), authData);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带头部，数据下标需减 1
                switch (authData.get(position-1).getState()) {
                    case 12:
                    case 0:
                        // Only type 10 and type 21 start a screen. Any other type, or any state
                        // other than 12 and 0, leaves the tap without effect.
                        switch (authData.get(position-1).getType()) {
                            case 10:
                                // Both branches use request code 0, so a returned result cannot
                                // tell the two screens apart by its code.
                                ActivityNavigator.startForResult(AuthFragment.this, PersonalAuthActivity.class, 0);
                                break;
                            case 21:
                                ActivityNavigator.startForResult(AuthFragment.this, ComAuthActivity.class, 0);
                                break;
                        }
                        break;
                }

            }

        });

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);

        listView=(XListView)rootView.findViewById(R.id.listView);
        listView.setPullRefreshEnable(false);
        listView.hideFooter();
        listView.hideHeader();

        loadingLayout=(LoadingLayout)rootView.findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);


        return rootView;
    }

}
