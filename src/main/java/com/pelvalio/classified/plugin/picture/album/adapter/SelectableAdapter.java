package com.pelvalio.classified.plugin.picture.album.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.plugin.picture.album.entity.ImageFolder;
import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the pictures of one album folder at a time, in which pictures are picked. The picks are
 * kept as file paths, so they last across folders.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The album folders; folderIndex is the one shown. */
    protected List<ImageFolder> items = new ArrayList<>();
    protected int folderIndex = 0;
    /** The paths of the picked pictures, in the order picked. */
    protected List<String> selectedPhotos = new ArrayList<>();

    public void setCurrentDirectoryIndex(int index) {
        folderIndex = index;
    }

    /** The pictures of the folder shown. */
    public List<ImageItem> getPhotos() {
        return items.get(folderIndex).getPhotos();
    }

    public boolean isSelected(ImageItem photo) {
        return selectedPhotos.contains(photo.getPath());
    }

    /** Picks the picture, or drops it when it was picked. */
    public void toggleSelection(ImageItem photo) {
        if (!selectedPhotos.remove(photo.getPath())) {
            selectedPhotos.add(photo.getPath());
        }
    }

    public List<String> getSelectedItems() {
        return selectedPhotos;
    }

    /** How many pictures are picked. */
    public int getAllPhotos() {
        return selectedPhotos.size();
    }
}
