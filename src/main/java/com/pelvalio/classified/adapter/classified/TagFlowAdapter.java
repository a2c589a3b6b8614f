/*
 * Supplies badge views for a flow layout of string tags. It forwards a tap on a tag's text to an
 * optional TagClickListener, passing that tag's string. createView only inflates the badge;
 * bindView sets its text and click handler.
 */
package com.pelvalio.classified.adapter.classified;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.widget.flowlayout.FlowLayoutAdapter;

public class TagFlowAdapter extends FlowLayoutAdapter<String>
{
    private TagClickListener listener;

    public TagFlowAdapter() {
        super();
    }

    public interface TagClickListener
    {
        void onTagClick(Object text);
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent, String s, int position) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plain_badge, null);
    }

    @Override
    public void bindView(View view, String s, int position) {
        TextView textView = view.findViewById(R.id.text_badge);
        textView.setText(s);
        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // while it is null, taps do nothing.
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(s);
            }
        });
    }
}
