/*
 * Edits a search filter passed in as a PublishBean and returns the edited filter to the caller.
 * initData copies the bean's keys and labels into fields, picks the category data file from the
 * info type, and fills the views. Tapping the region, category or salary view opens a picker
 * dialog with request code 1, 2 or 3. onActivityResult writes each picker's key and value back
 * into the same fields. The OK button packs the fields, the keyword text and the shown city text
 * into a new PublishBean under "moreFilterBean" with RESULT_OK, while the clear button nulls the
 * fields and blanks the views.
 */
package com.pelvalio.classified.ui.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.base.BaseActivity;

public class MoreFilterActivity extends BaseActivity implements View.OnClickListener {
    private TextView cityView; // 地区View
    private TextView clazzView; // 行业View
    private TextView salaryView; // 工资View
    private Button clearButton; // 重置
    private Button okButton; // 确定
    /**
     * Set only by the region picker and by resetFilter; the result bean takes the city name from
     * cityView's text instead.
     */
    private String cityName; // 城市名字
    private String cityKey; // 地区
    private String categoryKey; // 分类key
    private EditText searchEdit; // 搜索输入框
    private String keyword; // 搜索关键字
    private String type; // 企业招聘，求职信息，供应信息，求购信息
    private String salary; // 工资
    /**
     * Second-level key, paired with subValue; categoryKey holds the first level.
     */
    private String subcateKey; // 分类key
    private String cateValue; // 一级分类名称
    private String subValue; // 二级分类名称
    /**
     * Asset name chosen from type in initData and passed to the two-level dialog in its type
     * field.
     */
    private String categoryFile; // 分类文件
    private String salaryId; // 工资id
    private RelativeLayout salaryLayout; // 工资布局
    private TextView labelView; // 标签

    @Override
    public void initView() {
        activityName = "MoreFilterActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_more_filter);
        findViews();
        initData();
    }

    public void findViews() {
        cityView = (TextView) findView(R.id.tv_filter_city);
        clearButton = (Button) findView(R.id.bt_filter_clear);
        clazzView = (TextView) findView(R.id.tv_filter_clz);
        okButton = (Button) findView(R.id.more_choice_bt_ok);
        searchEdit = (EditText) findView(R.id.moreSearch);
        salaryLayout = (RelativeLayout) findView(R.id.relayout_salary);
        salaryView = (TextView) findView(R.id.tv_filter_salary);
        labelView = (TextView) findView(R.id.tv_clazz);
    }

    private void initData() {
        // 设置监听器
        cityView.setOnClickListener(this);
        clazzView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        salaryView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // 初始化数据
        Intent intent = getIntent();
        // The extra must be a PublishBean whose type and city name are non-null, because the
        // switch on type and the equals call below dereference them.
        PublishBean bean = (PublishBean) intent.getSerializableExtra("data");
        categoryKey = bean.getCategory();
        subcateKey = bean.getSubcate();
        cateValue = bean.getCateValue();
        subValue = bean.getSubValue();
        salaryId = bean.getSalaryId();
        salary = bean.getSalary();
        type = bean.getType();
        cityKey = bean.getCity();
        // Job-posting and job-seeking types use the job category file and the "职位" label, supply
        // and purchase types use the supply/demand file, and any other type uses the industry
        // file.
        switch (type) {
            case "企业招聘":
            case "求职信息":
                labelView.setText("职位");
                clazzView.setHint("职位");
                categoryFile = "category_jobs.json";
                break;
            case "供应信息":
            case "求购信息":
                labelView.setText("分类");
                clazzView.setHint("分类");
                categoryFile = "category_gongqiu.json";
                break;
            default:
                labelView.setText("行业");
                clazzView.setHint("行业");
                categoryFile = "category_indcate.json";
                break;
        }
        // "地区" is the placeholder label, so it is not copied into the view.
        if (!bean.getCityName().equals("地区")) {
            cityView.setText(bean.getCityName());
        }
        // A second level of "全部", or none at all, shows the first-level name instead.
        if (subValue != null) {
            if (subValue.equals("全部")) {
                clazzView.setText(cateValue);
            } else {
                clazzView.setText(subValue);
            }
        } else {
            clazzView.setText(cateValue);
        }
        // A null salary hides the whole salary row; the placeholder "薪资" is not written into the
        // view as a value.
        if (bean.getSalary() == null) {
            salaryLayout.setVisibility(View.GONE);
        } else {
            if (salary != null && !salary.equals("薪资")) {
                salaryView.setText(salary);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Read on every click before dispatch, so the OK branch packs the text exactly as typed at
        // that moment.
        keyword = searchEdit.getText().toString();
        switch (view.getId()) {
            case R.id.tv_filter_city:
                ToastUtil.beforeOpenDialog(this);
                DataBean bean = new DataBean();
                bean.setTitle("地区");
                bean.setContent(RegionUtil.getAreaContent());
                // Type 1 and request code 1 pair this region picker with case 1 in
                // onActivityResult; the current city text is sent as the id.
                bean.setType(1);
                bean.setData("data_area.json");
                bean.setId(cityView.getText().toString());
                ActivityNavigator.launchForResult(this, DataDialog.class, "dialog_data", bean, 1);
                break;
            case R.id.tv_filter_clz:
                PublishBean categoryBean = new PublishBean();
                categoryBean.setCategory(categoryKey);
                categoryBean.setSubcate(subcateKey);
                categoryBean.setCateValue(cateValue);
                categoryBean.setSubValue(subValue);
                // The category file name travels in the type field of the bean.
                categoryBean.setType(categoryFile);
                categoryBean.setTitle("分类");
                ToastUtil.beforeOpenDialog(this);
                // 2表示二级联动Dialog
                ActivityNavigator.launchForResult(this, DialogWithTwo.class, "dialog_data", categoryBean, 2);
                break;
            case R.id.bt_filter_clear:
                resetFilter();
                break;
            case R.id.more_choice_bt_ok: // 确定
                // The launching intent is reused as the result, so the caller also gets back the
                // original "data" extra alongside "moreFilterBean".
                Intent resultIntent = getIntent();
                PublishBean filterBean = new PublishBean();
                filterBean.setContent(keyword);
                filterBean.setCategory(categoryKey);
                filterBean.setSubcate(subcateKey);
                filterBean.setCateValue(cateValue);
                filterBean.setSubValue(subValue);
                // The city name comes from the view text, so after a reset it is an empty string
                // rather than null.
                filterBean.setCityName(cityView.getText().toString());
                filterBean.setCity(cityKey);
                filterBean.setSalary(salary);
                filterBean.setSalaryId(salaryId);
                // Nothing on this screen changes type, so the caller's type is returned even after
                // a reset.
                filterBean.setType(type);
                resultIntent.putExtra("moreFilterBean", filterBean);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.tv_filter_salary:
                ToastUtil.beforeOpenDialog(this);
                DataBean salaryBean = new DataBean();
                salaryBean.setData("salary");
                salaryBean.setType(3);
                // Request code 3 routes the salary pick to case 3; the shown salary text goes
                // along as the id.
                salaryBean.setId(salaryView.getText().toString());
                salaryBean.setState(1);
                salaryBean.setTitle("薪资");
                ActivityNavigator.launchForResult(this, DataDialog.class, "dialog_data", salaryBean, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a null intent is skipped; resultCode is not checked, so any returned intent updates
        // the fields.
        if (data != null) {
            switch (requestCode) {
                case 1: // 地区
                    cityKey = data.getStringExtra("key");
                    cityName = data.getStringExtra("value");
                    cityView.setText(cityName);
                    break;
                case 2: // 行业
                    categoryKey = data.getStringExtra("parentKey");
                    cateValue = data.getStringExtra("parentValue");
                    subcateKey = data.getStringExtra("sonKey");
                    subValue = data.getStringExtra("sonValue");
                    // Unlike initData, which shows a single level, the picked pair is shown
                    // joined, e.g. first level "A" and second level "B" show "A-B".
                    clazzView.setText(cateValue + "-" + subValue);
                    break;
                case 3: // 工资薪资
                    salaryId = data.getStringExtra("key");
                    salary = data.getStringExtra("value");
                    salaryView.setText(salary);
                    break;
            }
        }
    }

    /**
     * Nulls every key and label field and blanks the four editable views; type, categoryFile, the
     * label text and the salary row's visibility stay as initData set them.
     */
    private void resetFilter() {
        cityView.setText("");
        clazzView.setText("");
        salaryView.setText("");
        searchEdit.setText("");
        cityKey = null;
        cityName = null;
        cateValue = null;
        categoryKey = null;
        subcateKey = null;
        subValue = null;
        salary = null;
        salaryId = null;
    }

}
