/*
 * Binds each post to a row with three fixed image slots, filled in order with the video cover and
 * then the post's pictures, and hides the slots left over. Like and delete both post the post id
 * to circle endpoints under AppConfig.baseUrl, and the item is only changed inside the step given
 * to AdapterActions.send. A like marks the post and adds one to its count; a delete removes the
 * post and reports its id to the callback as an OK PluginResult. The context must be an Activity,
 * because the delete dialog casts it.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * A person's posts: text, up to three pictures (a video's cover first), city, age and likes. A like
 * can be given once. The writer (flag) may delete a post, which then leaves the list and the
 * callback is told.
 */
public class DynamicAdapter extends BaseListAdapter<DataBean> {

    /**
     * May be null; only deletions are reported through it.
     */
    private final ResultCallback callback;

    public DynamicAdapter(Context context, List<DataBean> posts, ResultCallback callback) {
        super(context, posts);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic, parent, false);
        }
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView like = ViewUtils.findViewCached(convertView, R.id.tv_like);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);
        ImageView[] images = {ViewUtils.findViewCached(convertView, R.id.iv_image1),
                ViewUtils.findViewCached(convertView, R.id.iv_image2), ViewUtils.findViewCached(convertView, R.id.iv_image3)};
        final DataBean post = items.get(position);
        AdapterActions.show(content, post.getContent());
        // A non-empty city is followed by two spaces and then the age; otherwise the line holds
        // only the age.
        String city = post.getCityName() != null && !post.getCityName().isEmpty() ? post.getCityName() + "  " : "";
        info.setText(city + AdapterActions.age(post.getTime()));
        boolean video = post.getVideoImg() != null && !post.getVideoImg().isEmpty();
        List<ImageBean> pictures = post.getBrowserList();
        int shown = 0;
        // A video cover takes the first slot, which leaves two slots for pictures.
        if (video) {
            imageLoader.loadThumbnail200(post.getVideoImg(), images[shown++]);
        }
        // Stops at whichever runs out first. A video with five pictures shows the cover and the
        // first two pictures, no video and one picture fills only the first slot, and a null
        // picture list adds nothing.
        for (int i = 0; pictures != null && i < pictures.size() && shown < images.length; i++) {
            imageLoader.loadThumbnail200(pictures.get(i).getUploadUrl(), images[shown++]);
        }
        // Every slot's visibility is set on each bind, because a recycled row may still show
        // images from a post with more of them.
        for (int i = 0; i < images.length; i++) {
            images[i].setVisibility(i < shown ? View.VISIBLE : View.GONE);
        }
        like.setText((post.isLiked() ? "已赞 " : "赞 ") + post.getLike_num());
        like.setOnClickListener(v -> {
            // A post already liked sends nothing, so a like can be given only once from this list.
            if (post.isLiked()) return;
            AdapterActions.send(context, AppConfig.baseUrl + "circle/user/dynamic/like", () -> {
                post.setLiked(true);
                post.setLike_num(post.getLike_num() + 1);
                notifyDataSetChanged();
            }, "id", post.getId());
        });
        delete.setVisibility(post.isFlag() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "确定删除这条动态吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AdapterActions.send(context, AppConfig.baseUrl + "circle/user/dynamic/delete", () -> {
                            // Removal is by object, so positions that shifted after binding don't
                            // matter.
                            items.remove(post);
                            notifyDataSetChanged();
                            if (callback != null) callback.onResult(new PluginResult(Status.OK, post.getId()));
                        }, "id", post.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
        return convertView;
    }
}
