/*
 * Shows and edits a circle's settings (cover image, join mode, categories, summary and notice),
 * seeded from the string list in the "group_details" extra and the category list in the
 * "cate_list" extra. Clicks open other screens with request codes 2 to 5, or fetch a cover from
 * the camera (request 1111) or a gallery picker, and onActivityResult applies each answer, sending
 * join mode and cover changes through CircleApi. Camera shots are compressed first and come back
 * as a handler message that onMessageReceived uploads. The fields coverUrl, joinMode and cateList,
 * plus the summary and notice labels, are what finish packs into the result intent for the caller.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.FlowLayout.FlowLayout;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleBaseSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Positional list from the caller: index 0 is sent as the group id, 1 is the title, 2 the
     * cover URL, 3 the join mode key, 4 the summary, 5 the notice and 6 the invite code, so it
     * needs at least seven entries.
     */
    private List<String> groupDetails;

    private TextView titleView;
    private TextView joinModeView;
    private TextView cateNumView;

    private ImageView coverImage;
    private RelativeLayout joinModeLayout;
    private RelativeLayout coverLayout;

    private FlowLayout cateFlowLayout;
    private ImageView toCateIcon;

    private RelativeLayout summaryLayout;
    private RelativeLayout noticeLayout;
    private TextView noticeView;
    private TextView summaryView;
    private TextView encodeView;

    public LayoutInflater inflater;

    /**
     * Starts as the incoming cover URL and is replaced after each successful upload; finish
     * returns whatever it holds last.
     */
    private String coverUrl;
    /**
     * Join mode key ("1", "2" or another value), not the label shown in joinModeView.
     */
    private String joinMode;

    /**
     * Category list shown in the flow layout; replaced wholesale when the category screen answers
     * with request code 3.
     */
    private List<KeyValueBean> cateList;

    /**
     * Set just before the camera starts and read again when request 1111 returns, so it must
     * survive until then.
     */
    private String photoPath;
    private List<String> selectedPhotos;

    @Override
    public void initView() {
        activityName = "CircleBaseSetActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be inflated before initViews looks up views, and bindData needs the
        // fields initViews fills, so this order is required.
        setContentView(R.layout.activity_circle_base_set);

        initViews();

        bindData();

    }

    public void initViews() {
        titleView = (TextView) findView(R.id.title);
        joinModeView = (TextView) findView(R.id.tv_joinMode);
        cateNumView = (TextView) findView(R.id.cate_num);
        coverImage = (ImageView) findView(R.id.image);
        joinModeLayout = (RelativeLayout) findView(R.id.join_mode);
        coverLayout = (RelativeLayout) findView(R.id.cover_image);
        cateFlowLayout = (FlowLayout) findView(R.id.mFlowLayout);
        toCateIcon = (ImageView) findView(R.id.to_cate);
        summaryLayout = (RelativeLayout) findView(R.id.circle_summary);
        noticeLayout = (RelativeLayout) findView(R.id.circle_notice);
        noticeView = (TextView) findView(R.id.tv_notice);
        summaryView = (TextView) findView(R.id.tv_summary);
        encodeView = (TextView) findView(R.id.tv_encode);

        // Unchecked casts of the extras; bindData and refreshCateViews call methods on both lists,
        // so a missing extra fails there.
        groupDetails = (List<String>) getIntent().getSerializableExtra("group_details");

        cateList = (List<KeyValueBean>) getIntent().getSerializableExtra("cate_list");
        selectedPhotos = new ArrayList<>();

        inflater = LayoutInflater.from(this);

    }

    private void bindData() {
        joinModeLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        coverLayout.setOnClickListener(this);

        toCateIcon.setOnClickListener(this);
        cateFlowLayout.setOnClickListener(this);

        summaryLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        // Both values are kept separately because finish returns them even if the user never
        // changes them.
        coverUrl = groupDetails.get(2);
        joinMode = groupDetails.get(3);

        titleView.setText(groupDetails.get(1));
        if (!groupDetails.get(2).isEmpty()) {
            imageLoader.loadImage(groupDetails.get(2), coverImage);
        }
        // "1" and "2" get their own labels; any other key, including an empty one, falls through
        // to the invite-code label.
        if (groupDetails.get(3).equals("1")) {
            joinModeView.setText("所有人可以加入");
        } else if (groupDetails.get(3).equals("2")) {
            joinModeView.setText("申请加入");
        } else {
            joinModeView.setText("邀请码加入");
        }
        summaryView.setText(groupDetails.get(4));
        noticeView.setText(groupDetails.get(5));
        encodeView.setText("邀请码：" + groupDetails.get(6));

        refreshCateViews();

    }

    // At most 10 categories; below that limit an extra "add" slot is appended
    private void refreshCateViews() {
        // Cleared first because this runs again after every category edit, and appending without
        // clearing would duplicate the chips.
        cateFlowLayout.removeAllViews();

        // With no categories only the add slot is shown; its label is set but made invisible, so
        // only the add icon appears.
        if (cateList.size() == 0) {
            View view = inflater.inflate(R.layout.item_circle_cate, cateFlowLayout, false);
            TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
            tvCate.setText("分类");
            ImageView icon = (ImageView) view.findViewById(R.id.add);
            tvCate.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
            cateFlowLayout.addView(view);
        } else if (cateList.size() == 10) {
            for (int i = 0; i < cateList.size(); i++) {
                View view = inflater.inflate(R.layout.item_circle_cate, cateFlowLayout, false);
                TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
                tvCate.setText(cateList.get(i).getValue());
                cateFlowLayout.addView(view);

            }
        } else {
            // The loop runs one step past the end to build the add slot. For example, with 3
            // categories it inflates 4 views, and i == 3 becomes the add icon.
            for (int i = 0; i <= cateList.size(); i++) {
                View view = inflater.inflate(R.layout.item_circle_cate, cateFlowLayout, false);
                TextView tvCate = (TextView) view.findViewById(R.id.tv_cate);
                ImageView icon = (ImageView) view.findViewById(R.id.add);
                if (i != cateList.size()) {
                    tvCate.setText(cateList.get(i).getValue());
                }

                if (i == cateList.size()) {
                    icon.setVisibility(View.VISIBLE);
                    tvCate.setText("分类");
                    tvCate.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                    tvCate.setVisibility(View.VISIBLE);

                }
                // The add icon's id is R.id.add, which onClick routes to the category screen just
                // like the arrow and the flow layout.
                icon.setOnClickListener(this);
                cateFlowLayout.addView(view);

            }
        }

        // Shows the count against the limit, e.g. "(3/10)".
        cateNumView.setText("(" + cateList.size() + "/10)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_mode:
                // The fast-click guard stops a double tap from opening two dialogs.
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(this);
                    DataBean databean = new DataBean();
                    databean.setType(2);
                    databean.setTitle("加入方式");
                    databean.setData("join_mode");
                    // The current label, not the key, is passed as the id, and DataDialog answers
                    // with both "key" and "value" under request code 2.
                    databean.setId(joinModeView.getText().toString());

                    ActivityNavigator.startWithExtra(CircleBaseSetActivity.this, DataDialog.class, "dialog_data", databean, 2);
                }

                break;
            case R.id.image:
            case R.id.cover_image:
                // The choice arrives as the result message string: "camera" or "photo". Any other
                // value does nothing.
                dialogManager.showPhotoChoiceDialog(this, false, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getMessage().toString()) {
                            case "camera":
                                String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                                requestPermissionsThen(cameraPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // A second-precision timestamp names the new file, so two
                                        // shots taken in the same second share the same path.
                                        String timeFormat = "yyyyMMddHHmmss";
                                        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
                                        String time = sdf.format(new Date());
                                        photoPath = ImageFileUtils.createImagePath(CircleBaseSetActivity.this, time);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File photoFile = new File(photoPath);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    FileProvider.getUriForFile(CircleBaseSetActivity.this, "com.pelvalio.classified.fileProvider", photoFile));
                                            // Request 1111 is matched in onActivityResult, which
                                            // then compresses the file at photoPath.
                                            startActivityForResult(intent, 1111);
                                        } else {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                                            startActivityForResult(intent, 1111);
                                        }
                                    }
                                });
                                break;
                            case "photo":
                                String[] photoPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                                requestPermissionsThen(photoPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // Allows one photo; onActivityResult reads the picked list
                                        // under request code 233 and uploads only its first entry.
                                        ImagePicker.pickPhotos(CircleBaseSetActivity.this, 1);
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.to_cate:
            case R.id.mFlowLayout:
            case R.id.add:
                // Request code 3 returns the edited category list; the group id lets that screen
                // save to the server.
                ActivityNavigator.startWithExtras(this, CircleCateActivity.class, "cate_list", cateList, "group_id", groupDetails.get(0), 3);
                break;
            case R.id.circle_summary:
                // Summary and notice share one editor screen, told apart by the extra key and by
                // request codes 4 and 5. Both answer in the "content" extra.
                ActivityNavigator.startWithExtras(CircleBaseSetActivity.this, CircleNoticeEditActivity.class, "group_summary", summaryView.getText().toString(), "group_id", groupDetails.get(0), 4);
                break;
            case R.id.circle_notice:
                ActivityNavigator.startWithExtras(CircleBaseSetActivity.this, CircleNoticeEditActivity.class, "group_notice", noticeView.getText().toString(), "group_id", groupDetails.get(0), 5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null test on data because the camera, when given EXTRA_OUTPUT, may
        // return no intent; the photo is already at photoPath.
        if (requestCode == 1111 && resultCode == this.RESULT_OK) {
            ImagePicker.compressImage(photoPath, handler);
        }
        if (data != null) {
            switch (requestCode) {
                case 2:
                    // The label and key change locally before the server answers, so a network
                    // failure leaves the new mode on screen with only a toast.
                    if (resultCode == RESULT_OK) {
                        joinMode = data.getStringExtra("key");
                        joinModeView.setText(data.getStringExtra("value"));
                        CircleApi.updateJoinMode(this, this.groupDetails.get(0), joinMode, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    ToastUtil.show(CircleBaseSetActivity.this, "修改成功", 1500);
                                } else {
                                    ToastUtil.show(CircleBaseSetActivity.this, "网络异常", 1500);
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    // Unlike case 2, this applies the list without checking resultCode, as long as
                    // the screen returned data.
                    cateList = (List<KeyValueBean>) data.getSerializableExtra("cate_list");
                    refreshCateViews();
                    break;
                case 4:
                    summaryView.setText(data.getStringExtra("content"));
                    break;
                case 5:
                    noticeView.setText(data.getStringExtra("content"));
                    break;
                // The picker's answer: show a loading dialog, then upload the first selected path
                // as the cover.
                case 233:
                    dialogManager.showLoading(this);
                    selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    UploadTask uploadTask = new UploadTask(new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // Loading updates are ignored so the dialog stays up; OK or any other
                            // final status dismisses it.
                            if (result.getStatus().equals(Status.OK)) {
                                dialogManager.dismiss();
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                coverUrl = imageBean.getUploadUrl();
                                imageLoader.loadImage(coverUrl, coverImage);
                                // A failed cover update only shows a toast; the new cover stays
                                // on screen.
                                CircleApi.updateCover(CircleBaseSetActivity.this, groupDetails.get(0), coverUrl, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (!result.getStatus().equals(Status.OK)) {
                                            ToastUtil.show(CircleBaseSetActivity.this, "网络异常", 1500);
                                        }
                                    }
                                });
                            } else if (!result.getStatus().equals(Status.Loading)) {
                                dialogManager.dismiss();
                                ToastUtil.show(CircleBaseSetActivity.this, "修改失败", 1500);
                            }
                        }
                    }, this);
                    uploadTask.upload("cover", selectedPhotos.get(0), "0");
                    // The list is cleared right after the upload call, so only the path already
                    // passed to upload is used.
                    selectedPhotos.clear();
                    break;
            }
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 1:
                // Message 1 carries an ImageBean whose file names are uploaded as the cover. This
                // path updates coverUrl and the image but does not call CircleApi.updateCover.
                final ImageBean bean = (ImageBean) msg.obj;
                UploadTask uploadTask = new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            ImageBean imageBean = (ImageBean) result.getMessage();
                            coverUrl = imageBean.getUploadUrl();
                            imageLoader.loadImage(coverUrl, coverImage);
                        } else if (!result.getStatus().equals(Status.Loading)) {
                            ToastUtil.show(CircleBaseSetActivity.this, "修改失败", 1500);
                        }
                    }
                }, this);
                uploadTask.upload("cover", bean.getFileNames(), "0");
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The result list has a different layout from the incoming one: index 0 cover URL, 1 join
        // mode key, 2 summary, 3 notice. Id, title and invite code are not included.
        groupDetails = new ArrayList<>();
        groupDetails.add(coverUrl);
        groupDetails.add(joinMode);
        groupDetails.add(summaryView.getText().toString());
        groupDetails.add(noticeView.getText().toString());
        // The extras are written into this screen's own launch intent, which is then handed back
        // as the result.
        getIntent().putExtra("list", (Serializable) groupDetails);
        getIntent().putExtra("cate_list", (Serializable) cateList);
        setResult(RESULT_OK, getIntent());
        super.finish();   // after setResult, which a finished screen no longer hands back
    }

}
