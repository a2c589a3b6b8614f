/*
 * Forum tests that log in, open the home screen and walk the forum's screens. The file also holds
 * static helpers that the other job tests import for tapping list rows, reading the test server's
 * stored records and handing a picked photo to a form. Screens opened by a tap are taken from
 * AppStart.start, and results of picker and reply activities are passed back with receiveResult.
 * The server's records are checked as JSON text through dump. The photo tests work on the publish
 * form's image grid, including a removal done while the uploads wait in the HTTP client's queue.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.forumList;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.home.fragment.HomeFragment;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumPersonActivity;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicDetailActivity;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicPublishActivity;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicReplyActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum jobs, through the screens the way the app reaches them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    /**
     * The Robolectric application, used for started-activity queues, permissions, the package
     * manager and the cache dir.
     */
    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * The id passed is the position itself, so a listener reading either gets the row index; the
     * idle calls come before and after the click.
     */
    public static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    /** Taps the row of a RecyclerView list that shows the text. */
    static void tapRecyclerRow(RecyclerView list, String text) {
        // The raw cast lets bindViewHolder take the holder made by the same adapter.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Each item is bound into a fresh holder rather than taken from the on-screen children, so
        // rows not yet laid out are searched too. The first row whose text contains the given text
        // is clicked; if none matches, an AssertionError is thrown.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).toString().contains(text)) {
                click(holder.itemView);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static String dump(String kind) throws Exception {
        // Posts an empty body to test/dump and returns the Rows array as JSON text; callers search
        // it as a string.
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows").toString();
    }

    /** Whether the server holds a record of that kind showing the text (for waits). */
    public static boolean stored(String kind, String text) {
        // Any failure of the request or the parse counts as not stored, so an await keeps polling
        // instead of failing.
        try {
            return dump(kind).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a stored topic has this title. */
    static boolean dumpHas(String title) {
        // Matches the title key with its quotes, so a title such as 母猪产后不食 is sought as
        // "title":"母猪产后不食" and the same words in the content do not count.
        return stored("topic", "\"title\":\"" + title + "\"");
    }

    /** Hands a picked album photo to a screen the way the album picker does (request 233). */
    static void pickPhoto(Activity screen, int imagesId) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = screen.findViewById(imagesId);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) images.getAdapter();
        // The last cell of the grid is the add cell; it is bound by hand to reach its add_image
        // button.
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder add = adapter.createViewHolder(images, adapter.getItemViewType(last));
        adapter.bindViewHolder(add, last);
        click(add.itemView.findViewById(R.id.add_image));
        com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption("从相册选择");   // an earlier photo's upload dialog may show above the list
        // The album intent is taken off the queue here and passed back as the request in
        // receiveResult.
        Intent album = shadowOf(app()).getNextStartedActivity();
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes an 8 by 8 PNG into the cache dir; its path is the one photo in
            // SELECTED_PHOTOS.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    @Test
    public void homeTopicsOpenWithTheirCommentsAndTakeAReply() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        RecyclerView topics = forumList((HomeFragment) shown(main));
        TestServer.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() > 1);
        tapRecyclerRow(topics, "最近产房仔猪腹泻较多");

        ForumTopicDetailActivity detail = start(ForumTopicDetailActivity.class);
        // The tapped topic is expected to carry detail_id 1.
        assertEquals(1, detail.getIntent().getIntExtra("detail_id", 0));
        ListView comments = detail.findViewById(R.id.topic_listview);
        TestServer.await(() -> texts(comments).toString().contains("先查一下产房温度和母猪健康。"));

        click(detail.findViewById(R.id.adapter_main_job_delete_select_tv));
        ForumTopicReplyActivity reply = start(ForumTopicReplyActivity.class);
        click(reply.findViewById(R.id.title_bar_basictextview_right));
        // Sending with empty content shows this toast.
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_common_content)).setText("注意补液和保温");
        click(reply.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(reply::isFinishing);
        assertTrue(dump("forum_comment").contains("注意补液和保温"));
        // The reply's result is handed back by hand; after that the new comment is awaited in the
        // detail list.
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        TestServer.await(() -> texts(comments).toString().contains("注意补液和保温"));
    }

    @Test
    public void aTopicIsPublishedWithAPhotoAndNeedsATitle() throws Exception {
        // The location property is set before freshApp, and the fine location permission before
        // launch.
        System.setProperty("baidu.location", "30.27,120.15");
        AppStart.freshApp();
        login("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        click(((HomeFragment) shown(main)).getView().findViewById(R.id.publish));
        ForumTopicPublishActivity form = start(ForumTopicPublishActivity.class);

        click(form.findViewById(R.id.layout_category));
        DataDialog picker = start(DataDialog.class);
        ListView kinds = picker.findViewById(R.id.lv_content);
        tapRow(kinds, texts(kinds).indexOf("养猪论坛"));
        // The category dialog's result reaches the form only through this receiveResult call.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        click(form.findViewById(R.id.title_bar_basictextview_right));
        assertEquals("请输入主题！", ShadowToast.getTextOfLatestToast());

        // a camera photo, then an album photo handed back before the camera photo's upload answers
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a camera activity with an IMAGE_CAPTURE filter in the package manager, so the
        // capture intent sent from the 拍照 option can be resolved.
        android.content.ComponentName cameraApp = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);   // the device's camera
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        RecyclerView grid = form.findViewById(R.id.rv_images);
        Intent[] opened = new Intent[2];
        // Two passes: the first taps the camera option and the second the album option, each on
        // the grid's last child. Each started intent is taken off the queue into opened.
        for (int i = 0; i < 2; i++) {
            click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.add_image));
            ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
            tapRow(options, texts(options).indexOf(i == 0 ? "拍照" : "从相册选择"));
            opened[i] = shadowOf(app()).getNextStartedActivity();
        }
        File photo = new File(app().getCacheDir(), "photo.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // The camera's picture is written to the EXTRA_OUTPUT uri carried by the capture intent.
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(opened[0].getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both results are delivered one after the other, camera first, before either upload has
        // been awaited.
        shadowOf(form).receiveResult(opened[0], Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(opened[1], Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(java.util.List.of(photo.getPath()))));
        ((EditText) form.findViewById(R.id.et_common_title)).setText("母猪产后不食");
        ((EditText) form.findViewById(R.id.et_common_content)).setText("产后第二天开始不吃料，怎么办？");
        // Waits until both entries have an upload result and state 0, so the publish click goes
        // out with both.
        TestServer.await(() -> form.imageList.size() == 2 && form.imageList.stream().allMatch(i -> i.getUploadImage() != null && i.getState() == 0));
        click(form.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(form::isFinishing);
        String stored = dump("topic");
        assertTrue(stored.contains("母猪产后不食"));
        // The stored topic must hold an img value starting with http.
        assertTrue(stored.contains("\"img\":\"http"));
    }

    /** The add button's cell covers the remove mark of the image cells: a tap at its corner adds, it removes nothing. */
    @Test
    public void aTapOnTheCornerOfThePhotoGridsAddCellAdds() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        click(((HomeFragment) shown(main)).getView().findViewById(R.id.publish));
        ForumTopicPublishActivity form = start(ForumTopicPublishActivity.class);
        RecyclerView images = form.findViewById(R.id.rv_images);
        // The check_icon of the last cell, the add cell, gives the corner point.
        View corner = images.getChildAt(images.getChildCount() - 1).findViewById(R.id.check_icon);
        int[] at = new int[2];
        corner.getLocationInWindow(at);
        idle(1000);
        // Down then up are sent through the decor view, 2 pixels right of and below the icon's
        // corner, so touch dispatch picks the view that gets them rather than a direct click. The
        // options dialog must then be open.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            form.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2, 0));
        }
        idle(0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        assertTrue(texts(options).contains("从相册选择"));
    }

    /** Of two photos still uploading on a slow network, the one kept when the other is removed is still uploaded. */
    @Test
    public void aPhotoKeptWhileAnotherIsRemovedDuringTheUploadsIsUploaded() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        click(((HomeFragment) shown(main)).getView().findViewById(R.id.publish));
        ForumTopicPublishActivity form = start(ForumTopicPublishActivity.class);
        AppStart.settle();
        // The OkHttpClient inside the app's HttpClient is read through its private client field,
        // so its dispatcher can be limited.
        java.lang.reflect.Field field = com.pelvalio.okhttp.HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(com.pelvalio.classified.app.MyApplication.getHttpClient());
        // Port 0 binds a free local port. The socket is never accepted from, so the call there
        // gets no HTTP answer while it holds the only request slot set below.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // the slow network: the app's one connection waits on a host that does not answer, the uploads queue behind it
            client.dispatcher().setMaxRequests(1);
            okhttp3.Call waiting = client.newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").build());
            waiting.enqueue(new okhttp3.Callback() {
                public void onFailure(okhttp3.Call call, java.io.IOException e) {
                }

                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                }
            });
            pickPhoto(form, R.id.rv_images);
            pickPhoto(form, R.id.rv_images);
            // Two queued calls, one per picked photo, show both uploads are waiting behind the
            // held call.
            TestServer.await(() -> client.dispatcher().queuedCallsCount() == 2);
            RecyclerView images = form.findViewById(R.id.rv_images);
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) images.getAdapter();
            // Cell 0 is the first photo; its check_icon removes it while both uploads are still
            // queued.
            RecyclerView.ViewHolder first = adapter.createViewHolder(images, adapter.getItemViewType(0));
            adapter.bindViewHolder(first, 0);
            click(first.itemView.findViewById(R.id.check_icon));
            // Cancelling the held call and raising the limit back to 64 lets the queued uploads
            // run after the removal.
            waiting.cancel();
            client.dispatcher().setMaxRequests(64);
        }
        // Waits until one entry remains and its state is no longer 2, then requires state 0 and an
        // upload result for it.
        TestServer.await(() -> form.imageList.size() == 1 && form.imageList.get(0).getState() != 2);
        assertEquals(0, form.imageList.get(0).getState());
        assertTrue(form.imageList.get(0).getUploadImage() != null);
    }

    @Test
    public void myTopicsAreListedOnMyForumPageAndDeleted() throws Exception {
        AppStart.freshApp();
        login("13800000001");
        MainActivity main = launch();
        click(main.findViewById(R.id.tab_mine));
        // ly_forum_00 on the mine tab is the entry to the personal forum page started next.
        click(((MineFragment) shown(main)).getView().findViewById(R.id.ly_forum_00));
        ForumPersonActivity mine = start(ForumPersonActivity.class);
        Fragment first = mine.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = texts(list).toString();
        // The topic opened from the home list in the first test must not appear here.
        assertFalse(shown.contains("最近产房仔猪腹泻较多"));
        // Row 1's title is found by keeping the first of its texts that the server holds as a
        // topic title; get throws if none matches.
        String title = texts(list.getAdapter().getView(1, null, list)).stream().filter(t -> dumpHas(t)).findFirst().get();
        tapRow(list, 1);

        ForumTopicDetailActivity detail = start(ForumTopicDetailActivity.class);
        ListView page = detail.findViewById(R.id.topic_listview);
        TestServer.await(() -> page.getAdapter() != null && page.getAdapter().getCount() > 1);
        // The title bar's right image opens the more menu, followed by delete and confirm.
        click(detail.findViewById(R.id.title_bar_basisimageview_right));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        TestServer.await(detail::isFinishing);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        // After the finish and the toast, no stored topic may keep that title.
        assertFalse(dump("topic").contains("\"title\":\"" + title + "\""));
    }
}
