/*
 * Flow-layout adapter that inflates one chip view per tag string and colors each chip by its
 * position: the first tag, the last tag and the tags between them each get their own text color
 * and background.
 */
package com.pelvalio.classified.tag.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.widget.flowlayout.FlowLayoutAdapter;

public class TagAdapter extends FlowLayoutAdapter<String> {
    private Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup, String data, int position) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(2131427536, null);
    }

    @Override
    public void bindView(View view, String tag, int position) {
        TextView tags = (TextView) view.findViewById(2131232058);
        tags.setText(tag);

        // With one tag, position 0 is both first and last and the first branch wins; with two tags
        // the middle style is never used.
        if (position == 0) {
            tags.setTextColor(ContextCompat.getColor(context, 2131034151));
            tags.setBackgroundResource(2131165320);
        } else if (position == getData().size() - 1) {
            tags.setTextColor(ContextCompat.getColor(context, 2131034367));
            tags.setBackgroundResource(2131165773);
        } else {
            tags.setTextColor(ContextCompat.getColor(context, 2131034229));
            tags.setBackgroundResource(2131165768);
        }
    }
}
