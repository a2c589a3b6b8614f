/*
 * Base for lazily loaded fragments that keep an outer scroller and an index, and pass both to the
 * fragment's scrollable view when it exists.
 */
package com.pelvalio.classified.ui.fragment.magic;

import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.magic.MagicScrollBinder;
import com.pelvalio.classified.ui.widget.magic.OuterScroller;

public abstract class MagicAbsFragment extends BaseLazyFragment implements MagicScrollBinder {

    protected OuterScroller scroller;
    protected int index;

    @Override
    public void bindScroller(OuterScroller scroller, int index) {
        // Binding the same scroller and index again does nothing, so the view is not re-attached.
        if(scroller == this.scroller && this.index == index)
            return;
        this.scroller = scroller;
        this.index = index;
        if(getScrollableView() != null)
            getScrollableView().setOuterScroller(this.scroller, this.index);

    }
}
