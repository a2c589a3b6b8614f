package com.pelvalio.classified.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.pelvalio.classified.ui.widget.common.CountDownView;
import com.pelvalio.classified.ui.widget.pay.VirtualKeyboardView;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the list, advert and payment screens rest on: load more, pull to refresh, count-down, number pad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    private final List<String> calls = new ArrayList<>();

    private XListView showList(XListView.XListViewListener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setXListViewListener(listener);
        list.setPullLoadEnable(true);
        list.setAutoLoadEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        layout();
        return list;
    }

    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private final XListView.XListViewListener recorder = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            calls.add("refresh");
        }

        @Override
        public void onLoadMore() {
            calls.add("more");
        }
    };

    @Test
    public void reachingTheEndLoadsTheNextPageOnceUntilTheLoadStops() {
        XListView list = showList(recorder);
        assertEquals(List.of("more"), calls);

        list.requestLayout();
        layout();
        assertEquals("no second load while one runs", List.of("more"), calls);

        list.stopLoadMore();
        list.requestLayout();
        layout();
        assertEquals(List.of("more", "more"), calls);

        list.stopLoadMore();
        list.setPullLoadEnable(false);
        list.showNoMore();
        list.requestLayout();
        layout();
        assertEquals("no more pages once paging is off", 2, calls.size());
    }

    private static void pull(XListView list, float from, float to) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
        layout();
    }

    @Test
    public void pullingTheHeaderDownPastItsHeightRefreshes() {
        XListView list = showList(recorder);
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        calls.clear();

        pull(list, 100, 110);
        assertTrue("a short pull does not refresh", calls.isEmpty());

        pull(list, 100, 500);
        assertEquals(List.of("refresh"), calls);
    }

    @Test
    public void aListenerWhoseOnRefreshServesAnotherViewHearsOnPullRefresh() {
        XListView list = showList(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("retry");
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onPullRefresh() {
                calls.add("pull");
            }
        });
        list.setPullLoadEnable(false);
        pull(list, 100, 500);
        assertEquals(List.of("pull"), calls);
    }

    @Test
    public void theSkipButtonCountsDownToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownView view = new CountDownView(activity);
        activity.setContentView(view);
        view.start();
        assertEquals("跳过 5s", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过 3s", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("跳过", view.getText().toString());
        assertTrue("nothing left to tick", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void theNumberPadTypesDigitsByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualKeyboardView keyboard = new VirtualKeyboardView(activity);
        StringBuilder typed = new StringBuilder();
        keyboard.getGridView().setOnItemClickListener((parent, view, position, id) ->
                typed.append(keyboard.getValueList().get(position).get("name")));
        for (int position : new int[]{0, 4, 8, 10, 9, 11}) {
            keyboard.getGridView().performItemClick(null, position, position);
        }
        assertEquals("1590", typed.toString());
        assertEquals(12, keyboard.getGridView().getAdapter().getCount());
    }
}
