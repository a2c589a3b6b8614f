/*
 * Loads a paged list for one business type named in the fragment arguments and shows it with an
 * adapter chosen by that type. setupAdapter reads biztype, user_id and subType and picks the
 * endpoint URL; prepareParams adds the subtype to each request; onDataParsed replaces the items on
 * page 1 or appends to them on later pages, then initViews builds or refreshes the adapter. An
 * item's edit action goes through loadDetail, which asks navigationHelper.checkBizStatus about
 * that item and, on success, hands its Data object back to the host UserInfoActivity.
 */
package com.pelvalio.classified.message.list;

import android.widget.AdapterView;

import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter2.MyPublishAdapter;
import com.pelvalio.classified.adapter2.ProductCityListAdapter;
import com.pelvalio.classified.adapter2.ProductListAdapter;
import com.pelvalio.classified.adapter2.ProductListAdapter2;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.ui.activity.UserInfoActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易列表
 */
public class TradeListFragment extends PagedListFragment implements XListView.XListViewListener, LoadingLayout.OnRetryListener {

    /**
     * One adapter per type; only the field matching type is ever assigned, on page 1, and later
     * pages reuse it.
     */
    private ProductListAdapter2 saleAdapter; //出售
    private ProductCityListAdapter buyAdapter; //采购
    private ProductListAdapter recruitAdapter; //用工
    private MyPublishAdapter pigtradeAdapter;


    private void loadDetail(int position) {
        // One dialog per call, driven by the status callbacks below: shown on Loading, dismissed
        // on Finish.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        try {
            // The key sent depends on type: for "resume" the Listing id as text, otherwise the
            // value of getAvatar() on the ItemDetail. The casts require items to hold the class
            // that onDataParsed put there for this type.
            String id = type.equals("resume") ? String.valueOf(((Listing)items.get(position)).getId())
                    :((ItemDetail)items.get(position)).getAvatar();
            // The callback may fire several times with different statuses; total, the user_id
            // argument, is passed along with the type and key.
            navigationHelper.checkBizStatus(type, id , total, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                        case OK:
                            try {
                                // Only the "Data" object of the response is forwarded; the host
                                // cast requires this fragment to live in UserInfoActivity, which
                                // receives the type with it.
                                JSONObject jsonObject = new JSONObject(result.getMessage().toString()).getJSONObject("Data");
                                ((UserInfoActivity) getActivity()).finishWithResult(type,
                                        jsonObject.toString());
                            } catch (JSONException e) {
                                // A malformed response is only logged and the host is not
                                // notified.
                                e.printStackTrace();
                            }
                            break;
                        case Loading:
                            loadingDialog.show();
                            break;
                        case Finish:
                            loadingDialog.dismiss();
                            break;
                    }
                }
            });
        } catch (IndexOutOfBoundsException e) {
        }
    }
    private void initViews() {

        // Only sale, buy, recruit and pigtrade get an adapter here; each binds its edit or remove
        // callback to loadDetail.
        switch (type) {
            case "sale":
                // A page above 1 calls setItems on the adapter created at page 1, so page 1 must
                // have been parsed first for this type.
                if (page == 1) {
                    saleAdapter = new ProductListAdapter2(getActivity(), items);
                    listView.setAdapter(saleAdapter);
                    saleAdapter.OnEditItemClickListener(new ProductListAdapter2.ItemClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            loadDetail(position);
                        }
                    });
                } else {
                    saleAdapter.setItems(items);
                    saleAdapter.notifyDataSetChanged();
                }
                break;
            case "buy":
                if (page == 1) {
                    buyAdapter = new ProductCityListAdapter(getActivity(), items);
                    listView.setAdapter(buyAdapter);
                    buyAdapter.OnEditItemClickListener(new ProductCityListAdapter.CityItemClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            loadDetail(position);
                        }
                    });
                } else {
                    buyAdapter.setItems(items);
                    buyAdapter.notifyDataSetChanged();
                }
                break;
            case "recruit":
                if (page == 1) {
                    recruitAdapter = new ProductListAdapter(getActivity(), items);
                    listView.setAdapter(recruitAdapter);
                    recruitAdapter.OnEditItemClickListener(new ProductListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            loadDetail(position);
                        }
                    });
                } else {
                    recruitAdapter.setItems(items);
                    recruitAdapter.notifyDataSetChanged();
                }
                break;
            case "pigtrade":
                if (page == 1) {
                    pigtradeAdapter = new MyPublishAdapter(getActivity(), items);
                    listView.setAdapter(pigtradeAdapter);
                    // Of the four callbacks only onItemRemove does something, and it opens the
                    // detail flow rather than removing the row.
                    pigtradeAdapter.OnEditItemClickListener(new MyPublishAdapter.ItemActionListener() {
                        @Override
                        public void onItemRemove(int position) {
                            loadDetail(position);
                        }
                        @Override
                        public void onListEmpty() {}
                        @Override
                        public void onLoginRequired() {}
                        @Override
                        public void onRetry() {}
                    });
                } else {
                    pigtradeAdapter.setItems(items);
                    pigtradeAdapter.notifyDataSetChanged();
                }
                break;
        }

    }
    @Override
    public void setupAdapter() {
        // All three arguments are read on every call; a missing "biztype" leaves type null and the
        // switch below throws.
        type = getArguments().getString("biztype");
        // The user id argument is stored in the inherited total field and later passed to
        // checkBizStatus.
        total = getArguments().getInt("user_id");
        tag = getArguments().getString("subType");
        // An unknown type leaves url unchanged.
        switch (type) {
            case "buy":
                url = AppConfig.buyPageUrl;
                break;
            case "sale":
                url = AppConfig.saleProductPageUrl;
                break;
            case "recruit":
                url = AppConfig.recruitPageUrl;
                break;
            case "pigtrade":
                url = AppConfig.pigTradePageUrl;
                break;
            case "resume":
                url = AppConfig.resumeHomeDataUrl;
                break;
        }
    }



    /**
     * Plain row taps do nothing; selection goes only through the adapters' edit callbacks.
     */
    @Override
    public void onListItemClick(AdapterView view, int position) {

    }

    @Override
    public void prepareParams() {
        super.prepareParams();
        // Added after the base parameters, so "subtype" is sent with every page request.
        params.put("subtype",tag);
    }

    @Override
    public void onDataParsed(JSONObject jsonObject) {
        // Résumé pages are parsed into a wrapper whose getList() gives the items, while the other
        // types parse directly to a list; both read the "chatProduct" key.
        if (type.equals("resume")) {
            if (page == 1) {
                items = ResponseParser.parseResumeList(jsonObject,"chatProduct").getList();
            } else {
                items.addAll(ResponseParser.parseResumeList(jsonObject,"chatProduct").getList());
            }
        } else {
            // Page 1 replaces the list, so a pull-to-refresh discards earlier pages; later pages
            // append in arrival order.
            if (page == 1) {
                items = ResponseParser.parseInfoList(jsonObject,"chatProduct");
            } else {
                items.addAll(ResponseParser.parseInfoList(jsonObject,"chatProduct"));
            }
        }
        // Runs after every parsed page, including empty ones, so the adapter always reflects the
        // current items.
        initViews();
    }
}
