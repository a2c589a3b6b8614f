/*
 * Runs the photo picking screen. It reads the limit, the column count and the already chosen paths
 * from the launching Intent, puts one PhotoPickerFragment in the container, and wires that
 * fragment's list adapter to the confirm button. Each check tap goes through the
 * OnItemCheckListener set here, which refuses any pick past maxCount and keeps the button's count
 * text and colour current. Confirm returns the picked paths under "SELECTED_PHOTOS" with
 * RESULT_OK, and the back layout just finishes.
 */
package com.pelvalio.classified.plugin.picture.album;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;
import com.pelvalio.classified.plugin.picture.album.fragment.PhotoPickerFragment;
import com.pelvalio.classified.plugin.picture.album.listener.OnItemCheckListener;

import java.util.ArrayList;

/**
 * 图片选择主界面
 *
 */
public class PhotoPickerActivity extends BaseActivity  {

    private TextView confirmButton;
    private LinearLayout backLayout;

    /**
     * Stays 9 until initPicker reads "MAX_COUNT", which also defaults to 9, so a caller that omits
     * the extra gets nine.
     */
    private int maxCount = 9;

    private int columnCount = 3;

    private PhotoPickerFragment pickerFragment;

    /**
     * Paths picked before the screen opened. This may stay null when the caller sends no
     * "ORIGINAL_PHOTOS" list, and setupPicker treats null as none.
     */
    private ArrayList<String> originalPhotos = null;

    @Override
    public void initViews() {
            setContentView(R.layout.act_photo_picker);
            // initPicker looks up the views that setupPicker uses, so it has to run after
            // setContentView.
            initPicker();
    }
    public void setShowGif(boolean showGif) {
    }


   public void initPicker() {
       confirmButton = findViewById(R.id.ok_message);
       backLayout = findViewById(R.id.cancel_message);

       maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnCount = getIntent().getIntExtra("column", 3);
       //已经选择的图片
       originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

       // Reuses a fragment the FragmentManager already holds under "tag", for example after the
       // activity is recreated, so setupPicker adds a new one only when none exists.
       pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
       setupPicker();

    }

    private void setupPicker() {
       boolean showCamera =  getIntent().getBooleanExtra("SHOW_CAMERA", true);

       boolean showHeader =  getIntent().getBooleanExtra("SHOW_HEADER", false);

       boolean showGif =  getIntent().getBooleanExtra("SHOW_GIF", false);

       setShowGif(showGif);

        if (pickerFragment == null) {
            pickerFragment =
                    PhotoPickerFragment.newInstance(showHeader, showCamera,
                            showGif, columnCount, maxCount, originalPhotos);
           getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_layout, pickerFragment, "tag")
                    .commit();
            // Runs the commit at once instead of later, so the fragment is attached before
            // getPhotoListAdapter is called below.
            getSupportFragmentManager().executePendingTransactions();
        }

        // With a limit of one, the confirm button is hidden.
        if (maxCount == 1) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
        }
        int alreadyPhotosSize = 0;
        // The starting text counts the preselected paths: three original photos and a limit of 9
        // pass 3 and 9 to the format string.
        if (originalPhotos != null && originalPhotos.size() > 0) {
            alreadyPhotosSize = originalPhotos.size();
            confirmButton.setBackgroundColor(Color.parseColor("#00c546"));
        }

        confirmButton.setText(getString(R.string.mis_action_done_menu, alreadyPhotosSize,
                maxCount));

        pickerFragment.getPhotoListAdapter()
                .setOnItemCheckListener(new OnItemCheckListener() {
                    @Override public boolean onItemCheck(int position,
                            ImageItem photo, int selectedItemCount) {
                        // selectedItemCount is the count the tap would produce, and returning
                        // false leaves the adapter's selection unchanged. With a limit of 9 and 9
                        // already chosen, tapping a tenth gives 10, shows the toast for 1500 ms
                        // and is rejected.
                        confirmButton.setEnabled(selectedItemCount > 0);
                        // 超出最大数量时提示并拒绝选中
                        if (selectedItemCount > maxCount) {
                            ToastUtil.showToast(getActivity(),
                                    getString(R.string.photo_message_limit_number, maxCount), 1500L);
                            return false;
                        } else {
                            confirmButton.setText(getString(R.string.mis_action_done_menu,
                                    selectedItemCount, maxCount));
                            if (selectedItemCount > 0) {
                                confirmButton.setBackgroundColor(Color.parseColor("#00c546"));
                            } else {
                                confirmButton.setBackgroundColor(Color.parseColor("#adecc4"));
                            }
                            return true;
                        }
                    }
                });

        confirmButton.setOnClickListener(new SafeClickListener(v -> {
                if (v.getId() == R.id.ok_message) {
                    ArrayList<String> list = pickerFragment.getPhotoListAdapter()
                            .getSelectedPhotos();
                    // Nothing is returned while no photo is picked, so the tap does nothing and
                    // the screen stays open.
                    if (list.size() != 0) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("SELECTED_PHOTOS",
                                list);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
        }));

        backLayout.setOnClickListener(new SafeClickListener(v -> finish()));
    }

    public PhotoPickerActivity getActivity() {
        return this;
    }
}
