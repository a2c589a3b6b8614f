/*
 * Shows a full-screen menu dialog that animates its rows in when shown and out before closing, and
 * sends each menu item to publishing or to another screen. show() starts a staged entry animation
 * through a Handler, while the back key, the background and the close item run the exit animation,
 * which dismisses the dialog after 500 ms. Item clicks check the stored "token" preference: when
 * it is empty the login screen opens, otherwise sale, buy and pigtrade run
 * PublishHelper.checkCategoryAndPublish and dismiss when it reports a result, while recruit and
 * resume open their screens directly. Launches cast the Context to Activity, so the dialog must be
 * built from an Activity.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.PublishHelper;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.recruit.activity.RecruitMainActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.HttpClient;

import java.util.Objects;

public class ActionMenuDialog extends Dialog implements View.OnClickListener {
    /**
     * Loads the animations and is cast to Activity for every screen launch.
     */
    private final Context context;
    /**
     * These four objects are built once per dialog in the constructor and passed unchanged to each
     * PublishHelper.checkCategoryAndPublish call.
     */
    private KeyValueDao dataStore;
    private HttpClient appState;
    private LoadingDialog menuState;
    private ChoiceDialog.Builder menuCallback;
    /**
     * Created in initViews with no Looper argument, so it runs the staged animation steps on the
     * thread that built the dialog.
     */
    private Handler handler;

    private RelativeLayout backgroundLayout;
    /**
     * The top through sixth layouts are the rows that slide in and out, and the remaining layouts
     * are the clickable menu items.
     */
    private LinearLayout topLayout, secondLayout, thirdLayout,
            fourthLayout, fifthLayout, sixthLayout,
            closeLayout, saleLayout, buyLayout, recruitLayout, resumeLayout, extraLayout, pigtradeLayout;
    private ImageView logoImage;

    public ActionMenuDialog(Context context) {
        // Uses the mainMenuDialog style for every instance built from outside.
        this(context, R.style.mainMenuDialog);
    }

    @SuppressLint("CommitPrefEdits")
    private ActionMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        AccountStore.init(context);
        dataStore = new KeyValueDao(context);
        appState = MyApplication.getHttpClient();
        menuState = new LoadingDialog(context);
        menuCallback = new ChoiceDialog.Builder(context);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        setContentView(R.layout.dialog_action_menu);
        backgroundLayout = findViewById(R.id.rl_background);
        topLayout = findViewById(R.id.ll_top);
        secondLayout = findViewById(R.id.ll_left);
        thirdLayout = findViewById(R.id.ll_center_left);
        fourthLayout = findViewById(R.id.ll_center);
        // The sixth row is ll_right and the fifth is ll_center_right, so the field order does not
        // follow the id names.
        sixthLayout = findViewById(R.id.ll_right);
        fifthLayout = findViewById(R.id.ll_center_right);
        closeLayout = findViewById(R.id.ll_close);
        saleLayout = findViewById(R.id.ll_car);
        buyLayout = findViewById(R.id.ll_buy);
        recruitLayout = findViewById(R.id.ll_recruit);
        resumeLayout = findViewById(R.id.ll_resume);
        extraLayout = findViewById(R.id.ll_extra);
        pigtradeLayout = findViewById(R.id.ll_pigtrade);
        logoImage = findViewById(R.id.iv_logo);

        // Each listener wraps this dialog in a SafeClickListener, so clicks reach onClick through
        // that wrapper.
        backgroundLayout.setOnClickListener(new SafeClickListener(this));
        closeLayout.setOnClickListener(new SafeClickListener(this));
        saleLayout.setOnClickListener(new SafeClickListener(this));
        buyLayout.setOnClickListener(new SafeClickListener(this));
        recruitLayout.setOnClickListener(new SafeClickListener(this));
        resumeLayout.setOnClickListener(new SafeClickListener(this));
        extraLayout.setOnClickListener(new SafeClickListener(this));
        pigtradeLayout.setOnClickListener(new SafeClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the window to fill the screen in both dimensions so the background layout,
        // which closes the menu when tapped, covers the whole display. requireNonNull throws if
        // the dialog has no window.
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismissWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // super.show() must come first so the views are on screen before their animations start.
        super.show();
        showWithAnimation();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_background:
            case R.id.ll_close:
                dismissWithAnimation();
                break;
            case R.id.ll_car:
                // A missing token reads as the empty default, so both missing and empty mean not
                // signed in, and the login screen opens instead.
                if (!MyApplication.getPreferences().getString("token", "").equals("")) {
                    // The dialog stays open until PublishHelper calls back, and any result
                    // dismisses it.
                    PublishHelper.checkCategoryAndPublish(context, appState, menuState, menuCallback, dataStore, "sale", 0, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            dismiss();
                        }
                    });
                } else {
                    // The cast throws ClassCastException if the dialog was built from a
                    // non-Activity Context.
                    ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                    dismiss();
                }
                break;
            case R.id.ll_buy:
                if (!MyApplication.getPreferences().getString("token", "").equals("")) {
                    PublishHelper.checkCategoryAndPublish(context, appState, menuState, menuCallback, dataStore, "buy", 0, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            dismiss();
                        }
                    });
                } else {
                    ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                    dismiss();
                }
                break;
            case R.id.ll_pigtrade:
                if (!MyApplication.getPreferences().getString("token", "").equals("")) {
                    PublishHelper.checkCategoryAndPublish(context, appState, menuState, menuCallback, dataStore, "pigtrade", 0, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            dismiss();
                        }
                    });
                } else {
                    ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                    dismiss();
                }
                break;
            case R.id.ll_recruit:
                // Recruit and resume skip PublishHelper and dismiss as soon as their screen is
                // launched.
                if (!MyApplication.getPreferences().getString("token", "").equals("")) {
                    ActivityLauncher.startActivity((Activity) context, RecruitMainActivity.class);
                    dismiss();
                } else {
                    ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                    dismiss();
                }
                break;
            case R.id.ll_resume:
                if (!MyApplication.getPreferences().getString("token", "").equals("")) {
                    ActivityLauncher.startActivity((Activity) context, MyResumeListActivity.class);
                    dismiss();
                } else {
                    ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                    dismiss();
                }
                break;
        }
    }

    private void showWithAnimation() {
        // All rows are hidden first so the delayed rows do not show in their final place before
        // their slide begins.
        topLayout.setVisibility(View.INVISIBLE);
        secondLayout.setVisibility(View.INVISIBLE);
        thirdLayout.setVisibility(View.INVISIBLE);
        fourthLayout.setVisibility(View.INVISIBLE);
        fifthLayout.setVisibility(View.INVISIBLE);
        sixthLayout.setVisibility(View.INVISIBLE);

        logoImage.setVisibility(View.VISIBLE);
        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bg_in));

        logoImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_in));

        // Rows enter 100 ms apart: top at once, then second, third, fourth, and fifth with sixth at
        // 100, 200, 300 and 400 ms.
        topLayout.setVisibility(View.VISIBLE);
        // The top row is not posted, so it starts in the same pass as the logo and background
        // animations.
        topLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondLayout.setVisibility(View.VISIBLE);
                secondLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
            }
        }, 100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.setVisibility(View.VISIBLE);
                thirdLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fourthLayout.setVisibility(View.VISIBLE);
                fourthLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
            }
        }, 300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fifthLayout.setVisibility(View.VISIBLE);
                fifthLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
                // The fifth and sixth rows share the 400 ms step and slide in together.
                sixthLayout.setVisibility(View.VISIBLE);
                sixthLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_origin));
            }
        }, 400);
    }

    private void dismissWithAnimation() {
        // The exit animations start at once, and the dialog closes 500 ms later, so an exit
        // animation longer than that is cut off when the window goes away.
        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bg_out));

        logoImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bg_out));
        // This dismiss is posted first with 500 ms, while the row steps below use 0 ms and still
        // run before it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is hidden right after its animation starts, and because a child with a
                // running animation is still drawn, the slide plays out and the row then stays
                // hidden.
                fourthLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                fourthLayout.setVisibility(View.INVISIBLE);
            }
        }, 0);

        // Zero-delay posts run on a later pass of the message loop in the order posted: fourth,
        // third, second, top, then fifth.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                thirdLayout.setVisibility(View.INVISIBLE);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                secondLayout.setVisibility(View.INVISIBLE);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The logo keeps drawing until its earlier exit animation ends, even though it is
                // marked invisible here.
                logoImage.setVisibility(View.INVISIBLE);
                topLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                topLayout.setVisibility(View.INVISIBLE);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoImage.setVisibility(View.INVISIBLE);
                fifthLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom));
                fifthLayout.setVisibility(View.INVISIBLE);
            }
        }, 0);
    }

}
