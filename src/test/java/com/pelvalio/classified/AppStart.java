package com.pelvalio.classified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.dialog.PrivacyDialog;
import com.pelvalio.classified.home.fragment.ForumRecyclerFragment;
import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.other.activity.GuidePageActivity;
import com.pelvalio.classified.moudle.other.activity.SplashActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: {@code mvn -q test -Dtest=AppStart}. Starts the API server replacement, then MyApplication and
 * the launcher under Robolectric, follows the start chain (privacy dialog, guide) to the main screen and prints which
 * screen shows and what its home list holds. The helpers below are the start chain for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        HomeFragment home = (HomeFragment) shown(main);
        RecyclerView forum = forumList(home);
        TestServer.await(() -> forum.getAdapter() != null && forum.getAdapter().getItemCount() > 1);
        System.out.println("screen: " + main.getClass().getSimpleName() + ", tab: " + home.getClass().getSimpleName());
        System.out.println("modules: " + texts(main.findViewById(R.id.grid_view)));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) forum.getAdapter();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(forum, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("home list " + (i + 1) + ": " + texts(holder.itemView));
        }
    }

    /** The app's singletons outlive a test's Application: drop them and run MyApplication.onCreate again. */
    public static Application freshApp() throws Exception {
        TestServer.start();
        // the start's requests (push device id) are answered within the test, not in the next one's set-up
        if (MyApplication.getHttpClient() != null) settle();
        String[] singletons = {"com.pelvalio.classified.data.LoginManager", "com.pelvalio.okhttp.HttpClient",
                "com.pelvalio.classified.util.account.AccountStore", "com.pelvalio.classified.data.MediaUploader",
                "com.pelvalio.classified.data.PushManager", "com.pelvalio.classified.data.PushManager2",
                "com.pelvalio.classified.data.CategoryRepository", "com.pelvalio.classified.data.ImageLoader",
                "com.pelvalio.classified.feature.update.manager.AppUpdater"};
        for (String name : singletons) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (String clock : new String[]{"lastClickTime", "lastItemClickTime"}) {   // each test's clock starts again
            Field field = Class.forName("com.pelvalio.classified.json.ToastUtil").getDeclaredField(clock);
            field.setAccessible(true);
            field.setLong(null, -500);
        }
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");   // its folders are the last test's
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        MyApplication app = ApplicationProvider.getApplicationContext();
        app.onCreate();
        MyApplication.getRepository().preload();   // as the launcher does: screens opened directly read the categories
        settle();
        shadowOf(app).checkActivities(true);
        return app;
    }

    /** First launch: launcher intent, privacy dialog agreed, guide page tapped; returns the main screen. */
    public static MainActivity launch() throws Exception {
        Application app = freshApp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Dialog privacy = null;   // the requests' loading dialogs may show after it
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof com.pelvalio.classified.dialog.PrivacyDialog) privacy = d;
        click(privacy.findViewById(R.id.agree));
        idle(3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewPager);
        click(pages.getChildAt(0));
        return start(MainActivity.class);
    }

    /** Builds the screen the app asked for last, with the Intent it sent. */
    public static <T extends Activity> T start(Class<T> screen) {
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Signs in on the login screen with a seeded account (password 123456). */
    public static void login(String mobile) throws Exception {
        // the user signed in before is signed out first, else the app's start renews that login and may store it after this one
        com.pelvalio.classified.data.LoginManager.getInstance(ApplicationProvider.getApplicationContext()).clearLoginState();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserActivity.class);
        org.robolectric.android.controller.ActivityController<UserActivity> controller =
                Robolectric.buildActivity(UserActivity.class, intent).setup();
        UserActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.user_phone_number_edit)).setText(mobile);
        ((EditText) screen.findViewById(R.id.user_password_login)).setText("123456");
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_user_agreemen)).setChecked(true);
        click(screen.findViewById(R.id.bt_user_is_login));
        // the screen closes on the answer (a token stored by an earlier sign-in of the test is there before it)
        TestServer.await(() -> screen.isFinishing() && !MyApplication.getPreferences().getString("token", "").isEmpty());
        controller.pause().stop().destroy();   // the system ends a finished screen
    }

    /** The last shown dialog of that type. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    public static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    public static RecyclerView forumList(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof ForumRecyclerFragment) return (RecyclerView) ((ForumRecyclerFragment) f).getScrollableView();
        }
        throw new AssertionError("no forum page");
    }

    /** Taps a view the way a user does (the app drops taps that follow each other too fast). */
    public static void click(View view) {
        idle(1000);
        view.performClick();
        idle(0);
    }

    /** Waits for the app's requests and their answers' follow-up requests (a chat's read receipt) to end, so none runs in the next test. */
    public static void settle() throws Exception {
        Field field = com.pelvalio.okhttp.HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) field.get(MyApplication.getHttpClient())).dispatcher();
        TestServer.await(() -> {
            idle(0);
            // a reply posted as its call ended may still start the next request (categories: versions, then data)
            return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts shown in a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
