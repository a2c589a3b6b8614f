/*
 * Answers two questions about whichever inner scrolling view the ScrollableView supplier currently
 * returns: whether it is scrolled to its top, and how to hand it a fling. The supplier is asked
 * again on each call, so the outer layout can switch to another page's list without registering
 * again. isAtTop runs a per-type check for AdapterView, ScrollView, RecyclerView and WebView.
 * fling dispatches on AbsListView, ScrollView, RecyclerView and WebView, and does nothing for
 * other view types.
 */
package com.pelvalio.classified.widget.viewpager;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper  {
    private ScrollableView scrollable;

    public interface ScrollableView {
        View getScrollableView();
    }

    public void setScrollableView(ScrollableView view) {
        scrollable = view;
    }

    public boolean isAtTop() {
        View view = getScrollableView();
        // With no supplier or no view, the content counts as at its top, so the outer layout
        // treats it as free to move.
        if (view == null) return true;

        if (view instanceof AdapterView) {
            return adapterViewAtTop((AdapterView<?>) view);
        }

        if (view instanceof ScrollView) {
            return scrollViewAtTop((ScrollView) view);
        }
        if(view instanceof RecyclerView) {
            return recyclerAtTop((RecyclerView) view);
        }
        if(view instanceof WebView) {
            return webViewAtTop((WebView) view);
        }
        // Any other view type throws here instead of being guessed at.
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    private boolean recyclerAtTop(RecyclerView view) {
        if(view != null) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // A layout manager that is not a LinearLayoutManager or one of its subclasses makes
            // this return false.
            if(layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager= (LinearLayoutManager) layoutManager;
                int mFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View childView = view.getChildAt(0);
                // At top means either no children at all, or item 0 is the first visible one and
                // its decorated top is 0. Position 0 with a top of -12 is still scrolled by 12
                // pixels, so it returns false.
                return null == childView || (mFirstVisibleItemPosition == 0 && linearLayoutManager.getDecoratedTop(childView) == 0);
            }
        }
        return false;
    }

    private static boolean adapterViewAtTop(AdapterView<?> adapterView) {
        if(adapterView != null) {
            int firstChildTop = 0;
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View firstChild = adapterView.getChildAt(0);
            if (firstChild != null) {
                firstChildTop = firstChild.getTop();
            }
            // Uses the same rule as the RecyclerView check but with the raw child top, so an empty
            // list counts as at top.
            return null == firstChild || (firstVisiblePosition == 0 && firstChildTop == 0 );
        }
        return false;
    }

    private static boolean scrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }
    private static boolean webViewAtTop(WebView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    public void fling(int velocity, int dy, int duration) {
        View view = getScrollableView();
        if(view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // AbsListView.fling exists only from API 21, so older devices fall back to a smooth
            // scroll using the distance and time passed in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocity);
            } else {
                absListView.smoothScrollBy(dy, duration);
            }
        }else if(view instanceof ScrollView) {
            ScrollView scrollView= (ScrollView) view;
            scrollView.fling(velocity);
        }else if(view instanceof RecyclerView) {
            RecyclerView recyclerView= (RecyclerView) view;
            // Only the vertical component is passed; horizontal velocity is always 0.
            recyclerView.fling(0,velocity);
        }else if(view instanceof WebView) {
            WebView webView= (WebView) view;
            webView.flingScroll(0,velocity);

        }
    }


    private View getScrollableView() {
        return scrollable == null ? null : scrollable.getScrollableView();
    }


}
