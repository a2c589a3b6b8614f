/*
 * Backs the folder switcher of the picture picker with a list of ImageFolder objects. It loads
 * each cover from its file path through the RequestManager it is given, and shows each folder's
 * name and the size of its photo list. Rows are recycled, so every field is reset on each bind.
 */
package com.pelvalio.classified.plugin.picture.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvalio.classified.R;
import com.pelvalio.classified.plugin.picture.album.entity.ImageFolder;

import java.io.File;
import java.util.List;

/**
 * The album folders to switch between: cover, name and how many pictures each holds.
 */
public class FolderAdapter extends BaseAdapter {

    /**
     * Glide requests made through this manager follow the lifecycle it was created for.
     */
    private final RequestManager glideRequests;
    private final List<ImageFolder> folders;

    public FolderAdapter(RequestManager glideRequests, List<ImageFolder> folders) {
        this.glideRequests = glideRequests;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_folder, parent, false);
        }
        // Views are looked up again on every bind, since no holder is kept.
        ImageView cover = convertView.findViewById(R.id.iv_cover);
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView count = convertView.findViewById(R.id.tv_count);
        ImageFolder folder = folders.get(position);
        // A folder without a cover path clears the image instead of loading one.
        if (folder.getCoverPath() != null) {
            glideRequests.load(new File(folder.getCoverPath())).centerCrop().into(cover);
        } else {
            // Cancels any load still pending for this recycled view, so an earlier folder's cover
            // cannot arrive over the empty image.
            Glide.clear(cover);
            cover.setImageDrawable(null);
        }
        name.setText(folder.getName());
        // The count comes from the size of the photo list and is followed by a one-character unit.
        count.setText(folder.getPhotos().size() + "张");
        return convertView;
    }
}
