package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

import java.io.File;
import java.util.List;

/**
 * Grid with one image per ImageBean, loaded from its upload path through loadThumbnail750.
 * <p>
 * Built with (images, activity) it is the photo grid of a publish form: each picture (a video's
 * cover marked) has a remove button, an upload in progress (state 2) or failed (state 1) is shown
 * on it and a failed one is retried by a tap, and while fewer than MAX_IMAGES are picked a last
 * cell adds more, asking the listener's activity where from. The listener does the removing and
 * uploading on the list this adapter shows.
 */
public class ImageGridAdapter extends BaseListAdapter<ImageBean> {

	/** The most pictures a publish form takes. */
	public static final int MAX_IMAGES = 9;

	private boolean publishGrid;
	private boolean editable;
	private ImageGridListener listener;

	public ImageGridAdapter(Context context,List<ImageBean> list) {
		super(context,list);
	}

	public ImageGridAdapter(List<ImageBean> images, Activity activity) {
		this(activity, images);
		publishGrid = true;
		editable = true;
	}

	public void setListener(ImageGridListener listener) {
		this.listener = listener;
	}

	/** Whether the pictures can be removed. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void updateData(List<ImageBean> images) {
		setData(images);
	}

	/** Moves the picture at from to to (a drag in the grid); the add cell does not move. */
	public void swapItems(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return;
		}
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}

	private boolean hasAddCell() {
		return publishGrid && items != null && items.size() < MAX_IMAGES;
	}

	@Override
	public int getCount() {
		return super.getCount() + (hasAddCell() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return hasAddCell() && position == items.size() ? null : super.getItem(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (publishGrid) {
			return publishCell(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = inflater.inflate(2131427616, null);
		}
		// The inflated layout must contain a view with this id.
		ImageView imageView = (ImageView) ViewUtils.findView(convertView, R.id.image);
		ImageBean imageBean = items.get(position);
		appConfig.loadThumbnail750(imageBean.getUploadImage(), imageView);

		return convertView;
	}

	private View publishCell(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid_edit, parent, false);
		}
		ImageView image = ViewUtils.findView(convertView, R.id.iv_image);
		ImageView video = ViewUtils.findView(convertView, R.id.iv_video);
		ImageView remove = ViewUtils.findView(convertView, R.id.iv_delete);
		TextView state = ViewUtils.findView(convertView, R.id.tv_state);
		if (position == items.size()) {
			image.setImageResource(R.drawable.icon_add);
			video.setVisibility(View.GONE);
			remove.setVisibility(View.GONE);
			state.setVisibility(View.GONE);
			convertView.setOnClickListener(v -> new CircleDialog().showPicker((Activity) context, !hasVideo(), result -> {
				if (listener != null) listener.onPhotoSourceSelected(String.valueOf(result.getMessage()));
			}));
			return convertView;
		}
		final ImageBean item = items.get(position);
		// A picture picked on this phone shows from its file, one already on the server from its URL.
		if (item.getFileNames() != null) {
			appConfig.loadFile(new File(item.getFileNames()), image);
		} else {
			appConfig.loadImage(item.getUploadUrl(), image);
		}
		video.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
		remove.setVisibility(editable && item.getState() != 2 ? View.VISIBLE : View.GONE);
		remove.setOnClickListener(v -> {
			if (listener != null) listener.onImageRemoved(position, item.isVideo());
			notifyDataSetChanged();
		});
		state.setVisibility(item.getState() == 1 || item.getState() == 2 ? View.VISIBLE : View.GONE);
		state.setText(item.getState() == 2 ? "上传中…" : "上传失败，点击重试");
		if (item.getState() == 1) {
			convertView.setOnClickListener(v -> {
				if (listener != null) listener.onImageRetry(position);
			});
		} else {
			// Left unclickable so that a long press reaches the grid, which starts a drag.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	private boolean hasVideo() {
		for (ImageBean image : items) {
			if (image.isVideo()) return true;
		}
		return false;
	}

	/** The publish form behind the grid. */
	public interface ImageGridListener {
		/** Remove the picture at position from the list; isVideo when it is the video's cover. */
		void onImageRemoved(int position, boolean isVideo);

		/** Upload the picture at position again. */
		void onImageRetry(int position);

		/** Add pictures from the source the user chose: camera, photo, video or SD. */
		void onPhotoSourceSelected(String type);
	}

}
