/*
 * Shows one expert's detail page. The id comes from the "detail_id" extra; the page requests the
 * expert detail endpoint, parses the reply into an OrderBean, and fills the name, avatar,
 * experience line, intro, two counts and an image/video grid. LoadingLayout shows the request's
 * state, and its refresh listener runs loadDetail again. Tapping a grid item uses the last parsed
 * expertDetail to open either an image browser over the non-video items or a video player.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.course.model.OrderBean;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.picture.album.adapter.ImageGridAdapter;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ExpertZbmDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MainTitleBar titleBar;

    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView experienceText;
    private TextView descText;
    private TextView firstCountText;
    private TextView secondCountText;
    private TextView summaryText;
    private MyGridView imageGrid;
    private LoadingLayout loadingLayout;

    private String expertId;

    /**
     * Set only in onData, so it stays null until the first successful response; onItemClick reads
     * it.
     */
    private OrderBean expertDetail;

    //图片列表适配器
    private ImageGridAdapter imageAdapter2;

    @Override
    public void initViews() {
        ToastUtil.setStatusBarColor(this, 2131034232);

        setContentView(2131427488);

        findViewById(2131231913);

        titleBar = findViewById(2131231965);

        avatarImage = findViewById(2131231192);
        nameText = findViewById(2131232197);
        experienceText = findViewById(2131232176);

        descText = findViewById(2131232370);
        firstCountText = findViewById(2131232160);
        secondCountText = findViewById(2131232103);
        summaryText = findViewById(2131232373);

        imageGrid = findViewById(2131231102);

        loadingLayout = findViewById(2131231615);

        // Read once here; every reload sends the same id.
        expertId = getIntent().getStringExtra("detail_id");

        initListeners();

        loadDetail();
    }

    private void initListeners() {
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034232));

        // The retry action in the loading layout repeats the same request.
        loadingLayout.setOnRefreshListener(() -> loadDetail());

        imageGrid.setOnItemClickListener(new SafeItemClickListener(this));
    }


    private void loadDetail() {

        httpClient.newRequest()
                .url(AppConfig.EXPERT_DETAIL_URL)
                .addParam("id", expertId)
                .addParam("vcollect", "1")
                .execute(new BaseResponseHandler(this) {

                    @Override
                    public void onRequest(String method, boolean isCacheData) {
                        super.onRequest(method, isCacheData);
                        // Shown when the request starts and hidden in onComplete.
                        loadingLayout.showLoading();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject data) {

                        expertDetail = ResponseParser.parseExpert(data);

                        //头像
                        appConfig.loadImage(expertDetail.getShopName(), avatarImage);
                        nameText.setText(expertDetail.getName());

                        //当前年份-从业起始年份，不足一年按一年算
                        int challenge = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(expertDetail.getStartYear());
                        if (challenge == 0)
                            challenge = 1;

                        // Examples: empty pay time with start year "2010" shows only "从业N年"; pay
                        // time "X" with start year "0" shows "X"; with both non-empty the line
                        // reads "X    从业N年". With an empty pay time and start year "0", the text
                        // is left as it was.
                        if ("".equals(expertDetail.getPayTime()) || expertDetail.getStartYear().equals("0")) {
                            //起始年份为"0"时不显示从业年数
                            if (!expertDetail.getStartYear().equals("0")) {
                                experienceText.setText("从业" + challenge + "年");
                            }
                            if (!"".equals(expertDetail.getPayTime())) {
                                experienceText.setText(expertDetail.getPayTime());
                            }
                        } else {
                            experienceText.setText(expertDetail.getPayTime() + "    从业" + challenge + "年");
                        }

                        // The same intro text fills both text views.
                        descText.setText(expertDetail.getIntro());
                        summaryText.setText(expertDetail.getIntro());

                        // The remark and address fields both pass through StringUtils.formatCount
                        // before being shown as counts.
                        firstCountText.setText(StringUtils.formatCount(expertDetail.getRemark()));
                        secondCountText.setText(StringUtils.formatCount(expertDetail.getAddress()));
                        // The grid is hidden when the response has no images.
                        if (expertDetail.getImages().size() == 0) {
                            imageGrid.setVisibility(View.GONE);
                        } else {
                            imageGrid.setVisibility(View.VISIBLE);
                            if (imageAdapter2 == null) {
                                imageAdapter2 = new ImageGridAdapter(ExpertZbmDetailActivity.this, expertDetail.getImages());
                                imageGrid.setAdapter(imageAdapter2);
                            } else {
                                imageAdapter2.setData(expertDetail.getImages());
                                imageAdapter2.notifyDataSetChanged();
                            }
                        }

                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onError(int statusCode, String error_msg) {
                        super.onError(statusCode, error_msg);
                        // A transport error shows the error view, while an API-level error in
                        // onApiError shows the empty view.
                        loadingLayout.showError();
                    }

                    @Override
                    public void onApiError(JSONObject errorData, String errorAlert) {
                        super.onApiError(errorData, errorAlert);
                        loadingLayout.showNullView();
                    }

                    @Override
                    public void onInvalidToken() {
                        // On an invalid token, the user screen opens and this page closes.
                        ActivityLauncher.startActivity(ExpertZbmDetailActivity.this, UserActivity.class);
                        finish();
                    }

                });

    }


    /**
     * 图片详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // Position indexes the full list, videos included.
            if (!expertDetail.getImages().get(position).isVideo()) {

                List<ImageBean> images = new ArrayList<>(expertDetail.getImages());

                //去掉视频，只浏览图片
                for (int j = 0; j < images.size(); j++) {
                    if (images.get(j).isVideo()){
                        images.remove(j);
                        position--;
                        break;
                    }
                }


                ImageUtils.openImageBrowser(this, images, position);

            } else {
                // A video item opens the player with its video URL and its upload image.
                ActivityLauncher.startActivityWithExtras(this, VideoPlayActivity.class,
                        "video_path", expertDetail.getImages().get(position).getVideoUrl(),
                        "video_image", expertDetail.getImages().get(position).getUploadImage());
            }

        } catch (IndexOutOfBoundsException e) {
            //没有图片了。
        }
    }


}
