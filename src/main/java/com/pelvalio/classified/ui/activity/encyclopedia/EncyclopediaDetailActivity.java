/*
 * Shows one entry's detail. It is fetched by CircleApi.getEncyclopediaDetail with the int
 * "id_data" extra, and "title_data" becomes the title bar text. On an OK result the "Data" object
 * fills four parts: the summary text, a category row, a list of titled sections built from
 * baike_info and shown through GroupAdapter, and the zz_info and zd_info blocks, whose fields each
 * fill a TextView inside their own LinearLayout row. A row is hidden when its field is empty, and
 * no code sets a row visible again, so a row hidden by one load stays hidden after a refresh. Each
 * refresh repeats the whole request.
 */
package com.pelvalio.classified.ui.activity.encyclopedia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.group.Group;
import com.pelvalio.classified.ui.adapter.GroupAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EncyclopediaDetailActivity extends BaseActivity implements  LoadingLayout.OnRefreshListener{

    /**
     * Sections built from baike_info on each successful load; stays null when that object is
     * absent, and then no adapter is set.
     */
    private List<Group> groups;

    private GroupAdapter groupAdapter;

    private MainTitleBar titleBar;

    private MyListView groupListView;

    private LoadingLayout loadingLayout;

    private ScrollView scrollView;

    /**
     * Each TextView from here down shows one field and sits inside the LinearLayout row of the
     * same topic declared further down; that row is hidden instead when the field is empty.
     */
    private TextView aliasText;

    private TextView pathogenText;

    private TextView categoryText;

    /**
     * The summary has no row of its own and is set even when empty.
     */
    private TextView summaryText;

    private TextView qianfuqiText;

    private TextView fabingjieduanText;

    private TextView tiwenText;

    private TextView fabingjijieText;

    private TextView chuanbotujingText;

    private TextView dianxingzhengzhuangText;

    private TextView bujianzhengzhuangText;

    private TextView changyongyimiaoText;

    private TextView xiangguanyaopinText;

    /**
     * Rows match fields by key. bieming, bingyuan, qianfuqi, fabingjieduan and tiwen come from
     * zz_info. From zd_info come fabingjijie, plus chuanbo for the chuanbotujing row, zhengzhuang
     * for dianxingzhengzhuang, jiance for bujianzhengzhuang, yimiao for changyongyimiao and yaopin
     * for xiangguanyaopin. The fenlei row holds the category.
     */
    private LinearLayout biemingLayout;

    private LinearLayout bingyuanLayout;

    private  LinearLayout fenleiLayout;

    private  LinearLayout qianfuqiLayout;

    private  LinearLayout fabingjieduanLayout;

    private  LinearLayout tiwenLayout;

    private  LinearLayout fabingjijieLayout;

    private  LinearLayout chuanbotujingLayout;

    private  LinearLayout dianxingzhengzhuangLayout;

    private  LinearLayout bujianzhengzhuangLayout;

    private  LinearLayout changyongyimiaoLayout;

    private  LinearLayout xiangguanyaopinLayout;

    @Override
    public void initView () {
        this.activityName = "EncyclopediaDetailActivity";
    }

    @Override
    public void initListeners () {
        // The layout is set before initViews so findView can resolve views, and bindEvents runs
        // last because it uses them and starts the request.
        setContentView(R.layout.activity_encyclopedia_detail);
        initViews();
        bindEvents();
    }

    @Override
    public void onRefresh () {
        // Called through the loading layout, which bindEvents registers this activity with; it
        // reruns loadDetail with the same intent id.
        loadDetail();
    }

    public void initViews () {
        this.titleBar = ((MainTitleBar) findView(R.id.title));
        this.groupListView = ((MyListView) findView(R.id.listView));
        this.scrollView = ((ScrollView) findView(R.id.scrollView));
        this.loadingLayout = ((LoadingLayout) findView(R.id.loadingLayout));
        //病种介绍
        this.summaryText = ((TextView) findView(R.id.tv_summary));
        this.aliasText = ((TextView) findView(R.id.tv_bieming));
        this.pathogenText = ((TextView) findView(R.id.tv_bingyuan));
        this.categoryText = ((TextView) findView(R.id.tv_fenlei));
        this.qianfuqiText = ((TextView) findView(R.id.tv_qianfuqi));
        this.fabingjieduanText = ((TextView) findView(R.id.tv_fabingjieduan));
        this.tiwenText = ((TextView) findView(R.id.tv_tiwen));
        this.fabingjijieText = ((TextView) findView(R.id.tv_fabingjijie));
        this.chuanbotujingText = ((TextView) findView(R.id.tv_chuanbotujing));
        this.dianxingzhengzhuangText = ((TextView) findView(R.id.tv_dianxingzhengzhuang));
        this.bujianzhengzhuangText = ((TextView) findView(R.id.tv_bujianzhengzhuang));
        this.changyongyimiaoText = ((TextView) findView(R.id.tv_changyongyimiao));
        this.xiangguanyaopinText = ((TextView) findView(R.id.tv_xiangguanyaopin));

        this.biemingLayout = ((LinearLayout) findView(R.id.layout_bieming));
        this.bingyuanLayout = ((LinearLayout) findView(R.id.layout_bingyuan));
        this.fenleiLayout = ((LinearLayout) findView(R.id.layout_fenlei));
        this.qianfuqiLayout = ((LinearLayout) findView(R.id.layout_qianfuqi));
        this.fabingjieduanLayout = ((LinearLayout) findView(R.id.layout_fabingjieduan));
        this.tiwenLayout = ((LinearLayout) findView(R.id.layout_tiwen));
        this.fabingjijieLayout = ((LinearLayout) findView(R.id.layout_fabingjijie));
        this.chuanbotujingLayout = ((LinearLayout) findView(R.id.layout_chuanbotujing));
        this.dianxingzhengzhuangLayout = ((LinearLayout) findView(R.id.layout_dianxingzhengzhuang));
        this.bujianzhengzhuangLayout = ((LinearLayout) findView(R.id.layout_bujianzhengzhuang));
        this.changyongyimiaoLayout = ((LinearLayout) findView(R.id.layout_changyongyimiao));
        this.xiangguanyaopinLayout = ((LinearLayout) findView(R.id.layout_xiangguanyaopin));

    }

    private void loadDetail () {
        // A missing "id_data" extra falls back to 0, so the request is sent with "0"; an id of 42
        // is sent as "42".
        CircleApi.getEncyclopediaDetail(String.valueOf(getIntent().getIntExtra("id_data", 0)), new ResultCallback() {
            @Override
            public void onResult (PluginResult paramPluginResult) {
                switch (paramPluginResult.getStatus()) {
                    // As in the list screen, Loading shows the spinner, Error shows the
                    // connection-failure view and Finish stops the loading animation.
                    case Loading:
                        EncyclopediaDetailActivity.this.loadingLayout.showLoading();
                        break;
                    case OK:
                        EncyclopediaDetailActivity.this.loadingLayout.hideLoadingView();
                        try {
                            // Every field is read from the "Data" object. If it is absent,
                            // getJSONObject throws, and the catch shows the connection-failure
                            // view in place of the hidden loading view.
                            JSONObject object = new JSONObject(paramPluginResult.getMessage().toString()).getJSONObject("Data");
                            object.optString("title");
                            String summary = object.optString("summary");
                            EncyclopediaDetailActivity.this.summaryText.setText(summary);
                            // optJSONObject returns null for a missing or non-object value. An
                            // absent categories object leaves the category row as the layout
                            // defines it, while a present one with an empty or missing
                            // subcate_title hides the row.
                            JSONObject categories = object.optJSONObject("categories");
                            if (categories != null){
                                String category= categories.optString("subcate_title");
                                if (!category.equals("")){
                                    EncyclopediaDetailActivity.this.categoryText.setText(category);
                                } else {
                                    EncyclopediaDetailActivity.this.fenleiLayout.setVisibility(View.GONE);
                                }
                            }
                            // If baike_info is absent, groups and groupListView are left as they
                            // were.
                            JSONObject baikeInfos = object.optJSONObject("baike_info");
                            Group group;
                            if(baikeInfos != null){
                                // A fresh list is made on each load, so a refresh replaces the
                                // sections instead of adding to them.
                                EncyclopediaDetailActivity.this.groups = new ArrayList();
                                String bingyuan = baikeInfos.optString("bingyuan");
                                String linchuang = baikeInfos.optString("linchuang");
                                String jiepou = baikeInfos.optString("jiepou");
                                String quezhen = baikeInfos.optString("quezhen");
                                String zhiliao = baikeInfos.optString("zhiliao");
                                String mianyi = baikeInfos.optString("mianyi");
                                String jianbian = baikeInfos.optString("jianbian");
                                String fangzhi = baikeInfos.optString("fangzhi");
                                // Sections are added in a fixed order (bingyuan, linchuang,
                                // jiepou, quezhen, zhiliao, mianyi, jianbian, fangzhi), and only
                                // when non-empty. For example, a baike_info holding only zhiliao
                                // and fangzhi yields two sections in that order.
                                if (!bingyuan.equals("")){
                                    group = new Group();
                                    group.setTitle("病原介绍");
                                    group.setContent(bingyuan);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                 if (!linchuang.equals("")){
                                     group = new Group();
                                     group.setTitle("临床症状");
                                     group.setContent(linchuang);
                                     EncyclopediaDetailActivity.this.groups.add(group);
                                 }
                                if (!jiepou.equals("")){
                                    group = new Group();
                                    group.setTitle("解剖症状");
                                    group.setContent(jiepou);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                if (!quezhen.equals("")){
                                    group = new Group();
                                    group.setTitle("确诊方法");
                                    group.setContent(quezhen);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                if (!zhiliao.equals("")){
                                    group = new Group();
                                    group.setTitle("治疗方案");
                                    group.setContent(zhiliao);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                if (!mianyi.equals("")){
                                    group = new Group();
                                    group.setTitle("免疫方案");
                                    group.setContent(mianyi);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                if (!jianbian.equals("")){
                                    group = new Group();
                                    group.setTitle("鉴别诊断");
                                    group.setContent(jianbian);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                if (!fangzhi.equals("")){
                                    group = new Group();
                                    group.setTitle("综合防止");
                                    group.setContent(fangzhi);
                                    EncyclopediaDetailActivity.this.groups.add(group);
                                }
                                // The adapter is set even when every field was empty, which gives
                                // an empty section list.
                                EncyclopediaDetailActivity.this.groupAdapter = new GroupAdapter(EncyclopediaDetailActivity.this,EncyclopediaDetailActivity.this.groups);
                                EncyclopediaDetailActivity.this.groupListView.setAdapter(EncyclopediaDetailActivity.this.groupAdapter);

                            }
                            // Unlike zd_info below, an absent zz_info skips this whole block, so
                            // its five rows keep the visibility the layout gives them.
                            JSONObject zzInfos = object.optJSONObject("zz_info");
                            if (zzInfos != null){
                                String bieming = zzInfos.optString("bieming");
                                if (!bieming.equals("")){
                                    EncyclopediaDetailActivity.this.aliasText.setText(bieming);
                                } else {
                                    EncyclopediaDetailActivity.this.biemingLayout.setVisibility(View.GONE);
                                }
                                // This is the zz_info bingyuan that fills the pathogen row,
                                // separate from the baike_info bingyuan section above.
                                String bingyuan = zzInfos.optString("bingyuan");
                                if (!bingyuan.equals("")){
                                    EncyclopediaDetailActivity.this.pathogenText.setText(bingyuan);
                                } else {
                                    EncyclopediaDetailActivity.this.bingyuanLayout.setVisibility(View.GONE);
                                }
                                String qianfuqi = zzInfos.optString("qianfuqi");
                                if (!qianfuqi.equals("")){
                                    EncyclopediaDetailActivity.this.qianfuqiText.setText(qianfuqi);
                                } else {
                                    EncyclopediaDetailActivity.this.qianfuqiLayout.setVisibility(View.GONE);
                                }
                                String fabingjieduan = zzInfos.optString("fabingjieduan");
                                if (!fabingjieduan.equals("")){
                                    EncyclopediaDetailActivity.this.fabingjieduanText.setText(fabingjieduan);
                                } else {
                                    EncyclopediaDetailActivity.this.fabingjieduanLayout.setVisibility(View.GONE);
                                }
                                String tiwen = zzInfos.optString("tiwen");
                                if (!tiwen.equals("")){
                                    EncyclopediaDetailActivity.this.tiwenText.setText(tiwen);
                                } else {
                                    EncyclopediaDetailActivity.this.tiwenLayout.setVisibility(View.GONE);
                                }
                            }
                            // When zd_info is absent or not an object, an empty object stands in,
                            // so every row below is hidden.
                            JSONObject zdInfos = object.optJSONObject("zd_info");
                            if (zdInfos == null) zdInfos = new JSONObject();
                            if (zdInfos != null){
                                // A missing key and an empty value both hide the row, since
                                // optString returns "" for either.
                                String fabingjijie = zdInfos.optString("fabingjijie");
                                if (!fabingjijie.equals("")){
                                    EncyclopediaDetailActivity.this.fabingjijieText.setText(fabingjijie);
                                } else {
                                    EncyclopediaDetailActivity.this.fabingjijieLayout.setVisibility(View.GONE);
                                }
                                String chuanbo = zdInfos.optString("chuanbo");
                                if (!chuanbo.equals("")){
                                    EncyclopediaDetailActivity.this.chuanbotujingText.setText(chuanbo);
                                } else {
                                    EncyclopediaDetailActivity.this.chuanbotujingLayout.setVisibility(View.GONE);
                                }
                                String zhengzhuang = zdInfos.optString("zhengzhuang");
                                if (!zhengzhuang.equals("")){
                                    EncyclopediaDetailActivity.this.dianxingzhengzhuangText.setText(zhengzhuang);
                                } else {
                                    EncyclopediaDetailActivity.this.dianxingzhengzhuangLayout.setVisibility(View.GONE);
                                }
                                String jiance = zdInfos.optString("jiance");
                                if (!jiance.equals("")){
                                    EncyclopediaDetailActivity.this.bujianzhengzhuangText.setText(jiance);
                                } else {
                                    EncyclopediaDetailActivity.this.bujianzhengzhuangLayout.setVisibility(View.GONE);
                                }
                                String yimiao = zdInfos.optString("yimiao");
                                if (!yimiao.equals("")){
                                    EncyclopediaDetailActivity.this.changyongyimiaoText.setText(yimiao);
                                } else {
                                 EncyclopediaDetailActivity.this.changyongyimiaoLayout.setVisibility(View.GONE);
                                }
                                String yaopin = zdInfos.optString("yaopin");
                                if (!yaopin.equals("")){
                                    EncyclopediaDetailActivity.this.xiangguanyaopinText.setText(yaopin);
                                } else {
                                    EncyclopediaDetailActivity.this.xiangguanyaopinLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e1) {
                            // Only the message parse and the Data lookup can throw here, because
                            // every later read uses opt methods, so this path runs before any view
                            // is filled.
                            e1.printStackTrace();
                            EncyclopediaDetailActivity.this.loadingLayout.showConnectFail();
                        }
                        break;
                    case Error:
                        EncyclopediaDetailActivity.this.loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        EncyclopediaDetailActivity.this.loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    private void bindEvents () {
        // The title comes from the launching intent, not from the response, so it shows even when
        // the request fails.
        this.titleBar.setTitle_text(getIntent().getStringExtra("title_data"));
        loadingLayout.setOnRefreshListener(this);
        loadDetail();
        // Scrolls to the top; it is called right after loadDetail returns, not after the response
        // fills the views.
        this.scrollView.smoothScrollTo(0, 0);
    }
}
