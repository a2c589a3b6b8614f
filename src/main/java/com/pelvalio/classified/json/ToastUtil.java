package com.pelvalio.classified.json;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * Screen helpers shared by every page: toasts, the soft keyboard, fast-click guards, dp/px and
 * screen sizes, the status bar, dialog-activity windows, small animations and view bitmaps.
 * Callers reach one job under several names; each name delegates to one implementation.
 */
public class ToastUtil {
    /** Taps closer together than this count as one (ms). */
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime = -FAST_CLICK_MS;
    private static long lastItemClickTime = -FAST_CLICK_MS;
    private static Toast currentToast;

    // ---- toasts ----

    /** Shows message for about duration ms; the previous toast is replaced at once. */
    public static void show(Context context, String message, long duration) {
        cancel(context);
        Toast toast = Toast.makeText(context.getApplicationContext(), message,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        currentToast = toast;
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
    }

    public static void showToast(Context context, String message, long duration) {
        show(context, message, duration);
    }

    public static void showLoading(Context context) {
        show(context, "加载中...", 1500L);
    }

    /** Clears the toast still on screen, so the next one shows at once. */
    public static void cancel(Context context) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void dismiss(Context context) {
        cancel(context);
    }

    public static void hideToast(Context context) {
        cancel(context);
    }

    // ---- keyboard ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void closeKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void closeSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void beforeOpenDialog(Activity activity) {
        hideKeyboard(activity);
    }

    public static void prepareNavigation(Activity activity) {
        hideKeyboard(activity);
    }

    /** The keyboard counts as shown when it covers more than a quarter of the window. */
    public static boolean isKeyboardShown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return decor.getHeight() - visible.bottom > decor.getHeight() / 4;
    }

    public static boolean isSoftInputShown(Activity activity) {
        return isKeyboardShown(activity);
    }

    public static void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Lets a multi-line EditText with the given id scroll its own text inside a scrolling page:
     * while it can scroll, the parent may not take the touch.
     */
    public static void setEditTextScroll(EditText editText, int viewId) {
        editText.setOnTouchListener((v, event) -> {
            if (v.getId() == viewId && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
                v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
            }
            return false;
        });
    }

    public static void setupInput(EditText editText, int viewId) {
        setEditTextScroll(editText, viewId);
    }

    public static void setupEditText(EditText editText, EditText target, int viewId) {
        setEditTextScroll(editText, viewId);
    }

    public static void setupInputFilter(EditText editText, EditText target, int viewId) {
        setEditTextScroll(editText, viewId);
    }

    public static void setupScroll(EditText editText, EditText target, int viewId) {
        setEditTextScroll(editText, viewId);
    }

    public static void bindCounter(EditText editText, EditText target, int viewId) {
        setEditTextScroll(editText, viewId);
    }

    // ---- fast clicks ----

    /** True when this tap follows the previous one within FAST_CLICK_MS. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /** As isFastClick, with its own clock for list-item taps. */
    public static boolean isFastItemClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastItemClickTime < FAST_CLICK_MS;
        lastItemClickTime = now;
        return fast;
    }

    // ---- sizes ----

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int a(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return px2sp(context, px);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }

    public static int getHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /** The screen size in pixels. */
    public static Point a(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int d(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Inflates the layout, measures it at the screen width and returns its height in dp. */
    public static int getLayoutHeight(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return px2dp(context, view.getMeasuredHeight());
    }

    public static int measureLayoutHeight(Context context, int layoutId) {
        return getLayoutHeight(context, layoutId);
    }

    // ---- pull-to-refresh header ----

    public static RefreshHeader createRefreshHeader(Context context) {
        return new ClassicsHeader(context);
    }

    public static RefreshHeader createRefreshView(Context context) {
        return createRefreshHeader(context);
    }

    public static RefreshHeader getRefreshHeader(Context context) {
        return createRefreshHeader(context);
    }

    // ---- status bar ----

    /**
     * Lets the page draw under a transparent status bar (pages put a view of getStatusBarHeight in
     * its place); darkIcons asks for dark status-bar icons on a light page.
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarLightMode(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setStatusBarTranslucent(boolean darkIcons, Activity activity) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setTranslucentStatus(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setTransparentStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void setImmersiveStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarTransparent(activity, false);
    }

    public static void setupStatusBar(Activity activity) {
        setStatusBarTransparent(activity, false);
    }

    /** Paints the status bar with the colour resource colorId. */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }

    public static void applyThemeColor(Activity activity, int colorId) {
        setStatusBarColor(activity, colorId);
    }

    // ---- dialog-styled activities ----

    /** Sizes a dialog-styled activity: full width at the bottom, ratio of the screen height. */
    public static void setWindowSize(Activity activity, double ratio) {
        Window window = activity.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getScreenHeight(activity) * ratio));
    }

    public static void setWindowWidth(Activity activity, double ratio) {
        setWindowSize(activity, ratio);
    }

    /** Full width at the bottom, as high as its content. */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void initWindow(Activity activity) {
        init(activity);
    }

    // ---- animations ----

    /** Slides in from the right while fading in (a control that appears). */
    public static Animation createShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(300);
        return set;
    }

    public static Animation createAddAnimation() {
        return createShowAnimation();
    }

    /** Slides out to the right while fading out (a control that disappears). */
    public static Animation createHideAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(300);
        set.setFillAfter(true);
        return set;
    }

    public static Animation createRemoveAnimation() {
        return createHideAnimation();
    }

    /** An endless turn about the view's centre, for loading spinners. */
    public static Animation createLoadingAnimation(Context context) {
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public static Animation getLoadingAnimation(Context context) {
        return createLoadingAnimation(context);
    }

    public static Animation createRotateAnimation(Context context) {
        return createLoadingAnimation(context);
    }

    public static Animation createFadeInAnimation(Context context) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        return fade;
    }

    // ---- views and bitmaps ----

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Draws a view that is not on screen (e.g. a map marker) into a bitmap at its own size. */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap toBitmap(View view) {
        return viewToBitmap(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return viewToBitmap(view);
    }

    /** The window's root frame, over which a view can be moved freely. */
    public static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** Places a view added to getRootView at the window location {x, y}. */
    public static void setViewPosition(View view, int[] location) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = location[0];
        params.topMargin = location[1];
        view.setLayoutParams(params);
    }

    public static void setViewLocation(View view, int[] location) {
        setViewPosition(view, location);
    }

    /** True when the view cannot scroll further up. */
    public static boolean isScrolledToTop(View view) {
        return !view.canScrollVertically(-1);
    }

    /** The row view of a list position if it is on screen, else null; offset counts header rows. */
    public static View getListItemView(int position, ListView listView, int offset) {
        return listView.getChildAt(position + offset - listView.getFirstVisiblePosition());
    }

    /** Shows the app's logo in the splash image. */
    public static void loadImage(Activity activity, ImageView imageView) {
        imageView.setImageResource(R.mipmap.ic_launcher);
    }
}
