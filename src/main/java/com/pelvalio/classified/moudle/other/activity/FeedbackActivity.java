/*
 * Collects a feedback report and posts it as JSON: selected categories, a text, a phone number and
 * up to three attached images. initListeners wires the views, fills the category grid and prefills
 * the phone from preferences. The image picker state (imageList, recyclerView and picker settings)
 * comes from BaseActivity and is tuned through the two picker hooks. submitFeedback validates the
 * input, builds the body and finishes the screen on success.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.ui.adapter.CategoryListAdapter;
import com.pelvalio.classified.widget.common.CustomLayout;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.common.InputPanelController;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.pelvalio.classified.data.DataProvider;

@SuppressLint("Registered")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText  contentInput, phoneInput;
    private Button submitButton;
    private CategoryListAdapter tagAdapter;
    private ImageView clearButton;
    private ScrollView scrollView;
    private List<CategoryData> categories;
    /**
     * Created in findViews and used in initListeners to bind both inputs to the image layout, so
     * findViews must run first.
     */
    private InputPanelController imageHelper;
    private CustomLayout imageLayout;
    private MyGridView tagGrid;

    /**
     * The clear button ends up visible exactly when the content field is non-empty: it is hidden
     * before each edit and shown again afterwards if text remains.
     */
    private void addInputWatcher() {
      contentInput.addTextChangedListener(new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
              if (contentInput.length() == 0) {
                  clearButton.setVisibility(View.GONE);
              } else {
                  clearButton.setVisibility(View.VISIBLE);
              }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              clearButton.setVisibility(View.GONE);
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }
      });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        submitButton.setOnClickListener(new SafeClickListener(this));
        clearButton.setOnClickListener(new SafeClickListener(this));
        // This list is replaced by the provider's categories a few lines later, before the adapter
        // is built. The grid and submitFeedback therefore both read the provider list.
        categories = new ArrayList<>();
        imageList = new ArrayList<>();
        // Prefilled with the stored mobile number, or left empty when none is stored.
        phoneInput.setText(prefs.getString("userMobile", ""));
        initRecyclerView();
        categories = DataProvider.getFeedbackCategories();
        addInputWatcher();
        imageHelper.bindInput(imageLayout, contentInput, true, 1);
        imageHelper.bindInput(imageLayout, phoneInput, false, 0);
        tagAdapter = new CategoryListAdapter(this, categories);
        tagGrid.setAdapter(tagAdapter);
        // Selection state lives on the CategoryData items themselves, which submitFeedback later
        // reads through isSelected.
        tagGrid.setOnItemClickListener(new SafeItemClickListener((adapterView, view, position, id) -> {
            locationHelper.selectCategory(categories, position);
            tagAdapter.notifyDataSetChanged();
        }));

        // Returning false lets the scroll view still handle the touch, so scrolling keeps working
        // while the keyboard is hidden.
        scrollView.setOnTouchListener((v, event) -> {
            ToastUtil.hideKeyboard(this);
            return false;
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_feedback);
        findViews();
        initListeners();
    }

    @Override
    public void onPickerPrepare() {
        // The base preparation runs first, so this override wins over any value it sets.
        super.onPickerPrepare();
        allowCamera = false;
    }

    @Override
    public void onImagesChanged() {
        // Same ordering here: 4 columns, a cap of 3 images and the "cert" upload type are set
        // after the base handler, overriding its values.
        super.onImagesChanged();
        imageColumns = 4;
        maxImageCount = 3;
        uploadType = "cert";
    }


    public void submitFeedback() {

        // Checks run in this order and stop at the first failure with a 1.5 second toast: no
        // category, then empty content, then a bad phone number.
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < categories.size(); i ++) {
            if (categories.get(i).isSelected()) {
                tags.add(categories.get(i).getId());
            }
        }

        // 检测内容
        if (tags.size() == 0) {
            ToastUtil.showToast(this, "请选择反馈问题", 1500L);
            return;
        }
        if (contentInput.getText().toString().length() == 0) {
            ToastUtil.showToast(this, "请填写反馈内容", 1500L);
            return;
        }
        // Only the length and the first character are checked. "13800000000" passes, while
        // "23800000000" or a 10-character value fails.
        if (phoneInput.getText().toString().length() != 11 || !phoneInput.getText().toString().startsWith("1")) {
            ToastUtil.showToast(this, "请输入正确的手机号", 1500L);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("biztype", "app");
            object.put("mobile", phoneInput.getText().toString());
            object.put("content", StringUtils.encodeContent(contentInput.getText().toString()));
            JSONArray tagsJson = new JSONArray();
            // 只传第一个标签
            tagsJson.put(tags.get(0));
            object.put("tags", tagsJson);
            // Each attachment is sent with id 0 and its uploaded image address; with no images, an
            // empty array is sent.
            JSONArray albumJson = new JSONArray();
            if (imageList!=null&&imageList.size()!=0) {
                for (int i = 0; i < imageList.size(); i ++) {
                    JSONObject imageObj = new JSONObject();
                    imageObj.put("id", 0);
                    imageObj.put("img", imageList.get(i).getUploadImage());
                    albumJson.put(imageObj);
                }
            }
            object.put("albums", albumJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = httpClient.postJson();
        builder.url(AppConfig.feedbackSupportUrl);
        // The builder is cast to JsonRequest, so postJson() must return one.
        JsonRequest request = (JsonRequest) builder;
        request.body(object);
        request.enqueue(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject response) {
                        // Only a successful response closes the screen; errors are left to
                        // BaseResponseHandler.
                        ToastUtil.showToast(FeedbackActivity.this,"反馈成功", 1500L);
                        finish();
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    public void findViews() {
        imageLayout = findViewById(R.id.imageLayout);
        scrollView = findViewById(R.id.scrollView);
        contentInput = findViewById(R.id.contentInput);
        phoneInput = findViewById(R.id.phoneInput);
        clearButton = findViewById(R.id.clearButton);
        submitButton = findViewById(R.id.submitButton);
        tagGrid = findViewById(R.id.tagGrid);
        recyclerView = findViewById(R.id.recyclerView);
        imageHelper = new InputPanelController(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Both buttons reach this handler through SafeClickListener.
        switch (view.getId()) {
            case R.id.submitButton:
                submitFeedback();
                break;

            case R.id.clearButton:
                contentInput.setText("");
                break;
        }
    }


}
