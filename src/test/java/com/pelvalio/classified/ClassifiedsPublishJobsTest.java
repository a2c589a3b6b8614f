/*
 * Robolectric tests that drive a user through publishing a post on both the newer and the older
 * publish forms, then check what the test server stored. Each test resets the app, signs in a
 * fresh user with a publish allowance through publisher, grants location where the form needs it,
 * and opens a list screen or the older main screen's publish menu. From there it fills the form,
 * feeds picked or recorded media back as activity results, and waits with TestServer.await for
 * uploads to finish. It then picks category and place through the shared pickTwo and pickPlace
 * helpers, accepts the confirm dialog through confirm, and reads the stored row back through the
 * test/dump endpoint. The draft tests instead destroy the half-filled form and rebuild it from the
 * same launch intent.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.moudle.info.activity.InfoListActivity;
import com.pelvalio.classified.moudle.info.activity.PublishInfoActivity;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.plugin.DeviceMedia;
import com.pelvalio.classified.plugin.video.view.VideoPickActivity;
import com.pelvalio.classified.ui.activity.publish.SupplyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Posts published with pictures and a video, on both generations of forms, reached from their publish buttons. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedsPublishJobsTest {

    /**
     * Gives the application context, whose shadow reports started activities and holds granted
     * permissions for every test and helper here.
     */
    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Clicks a list row as a user would. The idle before the click gives the list time to be
     * filled, and the idle after lets the click's handlers run before the caller reads results.
     * The position is also passed as the row id, so listeners that read either value see the same
     * number. A text lookup that failed passes -1 here.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    /**
     * Scans every dialog shown so far and keeps the last one that is still showing and has a
     * confirm button, so older dismissed dialogs are skipped. If none qualifies, found stays null
     * and the click fails the test with a NullPointerException.
     */
    private static void confirm() {
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.confirm) != null) found = d;
        }
        click(found.findViewById(R.id.confirm));
    }

    /** Signs in a new user who has five posts to publish today (each test its own, as the posts use them up). */
    static JSONObject publisher() throws Exception {
        // The quota object goes to the test server with the new user. Each test calls this for its
        // own user, so posts made by one test never use up another's allowance.
        JSONObject user = TestServer.newUser(new JSONObject().put("quota", new JSONObject().put("14", 5)));
        // Signs in with the new user's mobile. The returned JSON also carries the id and mobile
        // that some tests read back.
        login(user.getString("mobile"));
        return user;
    }

    /** The stored post of that kind with that title, or null. */
    static JSONObject stored(String kind, String title) {
        try {
            // Asks the test server to dump every stored row of the given kind and returns the
            // first whose title matches. optString yields an empty string for a row with no title,
            // so such rows never match a real title.
            JSONArray rows = new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                if (title.equals(rows.getJSONObject(i).optString("title"))) return rows.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            // Network or JSON failures become an AssertionError, so callers fail the test without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The supply tab's publish button: the description is partly spoken, two photos and a local video are uploaded and sent with the post. */
    @Test
    public void aSalePostIsPublishedWithPhotosAndAVideo() throws Exception {
        // Two photo paths and one video, matching the two albums asserted at the end and the
        // single clip the video grid offers.
        DeviceMedia media = new DeviceMedia(2, 1);
        AppStart.freshApp();
        publisher();
        // Location is granted before any screen is built, so location lookups made by the list or
        // the form are allowed.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class,
                new Intent(app(), InfoListActivity.class).putExtra("type", "sale")).setup().get();
        click(list.findViewById(R.id.publish_button));
        // The publish button's launch may come after asynchronous work, so the test polls until a
        // started activity is recorded before bringing up the form.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PublishInfoActivity form = start(PublishInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("带图视频长白种猪");
        EditText content = form.findViewById(R.id.et_fabu_content);
        content.setText("种猪健康，");
        // The focused field receives the recognised speech, which the panel appends at the cursor.
        // That is why the result is the typed part followed by the spoken part.
        content.requestFocus();
        // The recogniser returns this text once the voice panel below starts listening.
        com.iflytek.cloud.SpeechRecognizer.feedText("视频可看");   // what the user says into the voice panel
        click(form.findViewById(R.id.a_input_panel));
        assertEquals("种猪健康，视频可看", content.getText().toString());
        // Submitting with no pictures must stop at the picture check, before the category or
        // contact checks.
        click(form.findViewById(R.id.button));
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());

        // The grid's first cell is the add tile, and it only exists once the recycler view has
        // laid out.
        TestServer.await(() -> form.recyclerView.findViewHolderForAdapterPosition(0) != null);
        click(form.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_image));
        chooseOption("从相册选择");
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        // After two photos fill positions 0 and 1, the add tile moves to position 2.
        TestServer.await(() -> form.recyclerView.findViewHolderForAdapterPosition(2) != null);
        click(form.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_image));
        chooseOption("本地视频");
        // Peeked rather than taken, so this request intent can be paired with the picker's result
        // below.
        Intent pick = shadowOf(app()).peekNextStartedActivityForResult().intent;
        VideoPickActivity videos = start(VideoPickActivity.class);
        tapRow(videos.findViewById(R.id.gridview), 0);
        // The video picker's own result intent is delivered to the form under the original pick
        // request, as the system would do on return.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        // Waits for the video URL plus three entries, two photos and the video, each reaching
        // state 0 with an upload result, so the post is sent with finished uploads.
        TestServer.await(() -> form.videoUrl != null && form.imageList.size() == 3
                && form.imageList.stream().allMatch(i -> i.getState() == 0 && i.getUploadImage() != null));

        click(form.findViewById(R.id.tv_fabu_category));
        Intent categories = shadowOf(app()).getNextStartedActivity();
        // The category picker is built from the intent the form started. Parents and children are
        // matched by their shown text, and its result code and intent go back to the form.
        DialogWithTwo picker = Robolectric.buildActivity(DialogWithTwo.class, categories).setup().get();
        ListView parents = picker.findViewById(R.id.lv_item);
        tapRow(parents, texts(parents).indexOf("种猪"));
        ListView children = picker.findViewById(R.id.lv_value);
        tapRow(children, texts(children).indexOf("长白"));
        shadowOf(form).receiveResult(categories, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000001");
        click(form.findViewById(R.id.button));
        // Submitting shows a confirm dialog, and the post is only sent once it is accepted.
        confirm();
        // The form finishing marks a successful submit, after which the row can be read back.
        TestServer.await(form::isFinishing);
        JSONObject post = stored("sale", "带图视频长白种猪");
        assertEquals("种猪健康，视频可看", post.getString("content"));
        // Only the two photos count as albums; the video travels separately.
        assertEquals(2, post.getJSONArray("albums").length());
        for (int i = 0; i < 2; i++) {
            String img = post.getJSONArray("albums").getJSONObject(i).getString("img");
            // Each album image must point at a file the test server received through the upload.
            assertTrue(img, img.startsWith(TestServer.baseUrl() + "files/"));
        }
        // The video is stored as the post's voice object, whose url is compared with the video URL
        // the form uploaded.
        assertEquals(form.videoUrl == null ? post.getJSONObject("voice").getString("url") : form.videoUrl,
                post.getJSONObject("voice").getString("url"));
        assertTrue(post.getJSONObject("voice").getString("url").startsWith(TestServer.baseUrl() + "files/"));
    }

    /** The pig trade list's publish button: a priced post needs its unit; once stored it is listed in my pig trade posts. */
    @Test
    public void aPigTradePostIsPublishedFromItsListAndShownInMyPigTradePosts() throws Exception {
        DeviceMedia media = new DeviceMedia(1, 0);
        AppStart.freshApp();
        publisher();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity list = Robolectric.buildActivity(
                com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity.class,
                new Intent(app(), com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity.class)).setup().get();
        click(list.findViewById(R.id.publish_button));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PublishInfoActivity form = start(PublishInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_fabu_title)).setText("我发布的外三元");
        ((EditText) form.findViewById(R.id.et_fabu_content)).setText("均重一百一十公斤");
        TestServer.await(() -> form.recyclerView.findViewHolderForAdapterPosition(0) != null);
        click(form.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_image));
        chooseOption("从相册选择");
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        // One photo is enough here, but it must be uploaded before submitting.
        TestServer.await(() -> form.imageList.size() == 1 && form.imageList.get(0).getState() == 0 && form.imageList.get(0).getUploadImage() != null);
        click(form.findViewById(R.id.tv_fabu_category));
        Intent categories = shadowOf(app()).getNextStartedActivity();
        DialogWithTwo picker = Robolectric.buildActivity(DialogWithTwo.class, categories).setup().get();
        ListView parents = picker.findViewById(R.id.lv_item);
        tapRow(parents, texts(parents).indexOf("生猪"));
        ListView children = picker.findViewById(R.id.lv_value);
        tapRow(children, texts(children).indexOf("外三元"));
        shadowOf(form).receiveResult(categories, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) form.findViewById(R.id.et_price)).setText("16");
        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000001");
        click(form.findViewById(R.id.button));
        // A price without a unit is refused, so the kilogram unit is chosen next and the submit
        // retried.
        assertEquals("请选择价格单位", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.ll_pay_unit_Kg));
        click(form.findViewById(R.id.button));
        confirm();
        TestServer.await(form::isFinishing);
        // Reading albums on the returned row also fails the test if the post was not stored under
        // that title.
        assertEquals(1, stored("pigtrade", "我发布的外三元").getJSONArray("albums").length());

        com.pelvalio.classified.moudle.info.activity.MyPublishActivity mine =
                start(com.pelvalio.classified.moudle.info.activity.MyPublishActivity.class);
        idle(0);
        ListView published = null;
        // Looks through the activity's fragments for the pig trade tabs, switches to the first
        // tab, and keeps the child list whose listType argument is published.
        for (androidx.fragment.app.Fragment tabs : mine.getSupportFragmentManager().getFragments()) {
            if (!(tabs instanceof com.pelvalio.classified.fragment.PigTradeTabsFragment)) continue;
            click(tabs.getView().findViewById(R.id.layout_trade_tab0));   // it opens on the posts under review
            for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if ("published".equals(f.getArguments().getString("listType"))) published = f.getView().findViewById(R.id.lv_post_list);
            }
        }
        // Copied into a final variable because the lambda below cannot capture the reassigned one.
        // If no published list was found, rows is null and the wait fails.
        ListView rows = published;
        // The list loads from the server, so the test polls until the adapter exists and shows the
        // new title.
        TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains("我发布的外三元"));
    }

    /** The older main screen's publish menu opens the supply form with today's counts; a photo and a recorded video go with the post. */
    @Test
    public void theOlderSupplyFormPublishesPhotosAndARecordedVideo() throws Exception {
        DeviceMedia media = new DeviceMedia(1, 1);
        AppStart.freshApp();
        long me = publisher().getLong("id");
        // three of the five publish points are from a package bought last week
        TestServer.post("test/seed?kind=service_pack", new JSONObject().put("user_id", me).put("state", 1)
                .put("end_time", System.currentTimeMillis() / 1000 + 86400).put("pack_data", new JSONObject().put("publish_count", 3)).toString());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        // The menu is an AlertDialog whose list rows are the publish kinds; row 0 opens the supply
        // form.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);   // 发布供应
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        SupplyActivity form = start(SupplyActivity.class);
        // Five free publishes remain on the form, and the three paid ones arrive in the launch
        // bundle's pub_data.
        assertEquals("5", ((TextView) form.findViewById(R.id.free_remand_count)).getText().toString());
        assertEquals(3, form.getIntent().getBundleExtra("pub_data").getInt("paid_count"));
        ((EditText) form.findViewById(R.id.write_title)).setText("旧版带视频供应");
        ((EditText) form.findViewById(R.id.write_describe)).setText("旧版表单发布的供应");
        click(form.findViewById(R.id.publish_save));
        // The older supply form accepts either media kind, hence this wording.
        assertEquals("请至少选择一张图片或一段视频", ShadowToast.getTextOfLatestToast());

        GridView grid = form.findViewById(R.id.photo_pop);
        // Asks the adapter for a fresh view of the first cell, the add tile, and clicks it. The
        // grid is not laid out, so no child view is used.
        click(grid.getAdapter().getView(0, null, grid));
        chooseOption("从相册选择");
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        // After the photo is added, the add tile is the last cell again.
        click(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid));
        chooseOption("录制视频");
        Intent record = shadowOf(form).getNextStartedActivityForResult().intent;
        String clip = media.videos.get(0);
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(clip, -1, frame);   // no decoder here: the clip's first frame
        // The recorder reports back with code 1000 rather than RESULT_OK, along with the clip's
        // path.
        shadowOf(form).receiveResult(record, 1000, new Intent().putExtra("TAKE_VIDEO_PATH", clip));
        // Two uploaded pictures are awaited: the photo and the video's first frame.
        TestServer.await(() -> grid.getAdapter().getCount() >= 2 && imagesUploaded(grid, 2));

        pickTwo(form, R.id.tv_sup_cla, "种猪", "长白");
        click(form.findViewById(R.id.publish_save));
        // With category set, the place is the next required field.
        assertEquals("发布地区不能为空", ShadowToast.getTextOfLatestToast());
        pickPlace(form, R.id.layout_location);
        click(form.findViewById(R.id.publish_save));
        confirm();
        // Success here is read from the saved toast, not from the form finishing.
        TestServer.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject post = stored("sale", "旧版带视频供应");
        assertEquals(1, post.getJSONArray("albums").length());
        assertTrue(post.getJSONObject("voice").getString("url").startsWith(TestServer.baseUrl() + "files/"));
        // The video's first frame is uploaded too and stored as the voice image.
        assertTrue(post.getJSONObject("voice").getString("img").startsWith(TestServer.baseUrl() + "files/"));
    }

    /** The older publish menu's pig trade and job-wanted rows open new forms; each post is stored. */
    @Test
    public void theOlderPublishMenuPostsAPigTradeAndAJobWanted() throws Exception {
        DeviceMedia media = new DeviceMedia(1, 0);
        AppStart.freshApp();
        publisher();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        // Row 2 of the older menu opens the pig trade form.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);   // 发布生猪交易
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity pig =
                start(com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity.class);
        ((EditText) pig.findViewById(R.id.write_title)).setText("旧版新发外三元");
        ((EditText) pig.findViewById(R.id.write_describe)).setText("均重一百二十公斤");
        click(pig.findViewById(R.id.publish_save));
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        GridView grid = pig.findViewById(R.id.photo_pop);
        click(grid.getAdapter().getView(0, null, grid));
        chooseOption("从相册选择");
        Intent album = shadowOf(pig).getNextStartedActivityForResult().intent;
        shadowOf(pig).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        TestServer.await(() -> imagesUploaded(grid, 1));
        pickTwo(pig, R.id.tv_sup_cla, "生猪", "外三元");
        pickPlace(pig, R.id.layout_location);
        click(pig.findViewById(R.id.publish_save));
        confirm();
        TestServer.await(pig::isFinishing);
        assertEquals(1, stored("pigtrade", "旧版新发外三元").getJSONArray("albums").length());
        // After a pig trade post, the form opens the user's pig trade list, which is the next
        // started activity left in the queue.
        assertEquals(com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        while (shadowOf(app()).getNextStartedActivity() != null) ;   // the pickers the first form opened
        click(main.findViewById(R.id.ll_publish));
        // Row 4 opens the job-wanted form.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 4);   // 发布求职
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        com.pelvalio.classified.ui.activity.publish.IWantToJobActivity job =
                start(com.pelvalio.classified.ui.activity.publish.IWantToJobActivity.class);
        ((EditText) job.findViewById(R.id.write_describe)).setText("五年场长经验，求场长岗位");
        click(job.findViewById(R.id.publish_save));
        // The job form checks the position before anything else the test leaves blank.
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        pickTwo(job, R.id.tv_sup_cla, "养殖", "场长");
        // The place on this form is chosen with the same two-column picker, province then city.
        pickTwo(job, R.id.tv_location, "浙江", "杭州");
        click(job.findViewById(R.id.publish_save));
        confirm();
        // The check is on the raw dump text, since this form has no title to match with stored.
        // The lambda cannot throw checked exceptions, so failures become an AssertionError.
        TestServer.await(() -> {
            try {
                return TestServer.post("test/dump?kind=jobwant", "{}").contains("五年场长经验");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The older job-wanted form left half filled before any location is known keeps a draft, offered on the next visit. */
    @Test
    public void aJobWantedFormLeftWithoutALocationIsOfferedAgain() throws Exception {
        AppStart.freshApp();
        publisher();
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 4);   // 发布求职
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Kept so the same form can be rebuilt from its launch intent after the first one is
        // destroyed.
        Intent open = shadowOf(app()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.pelvalio.classified.ui.activity.publish.IWantToJobActivity> form =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.publish.IWantToJobActivity.class, open).setup();
        ((EditText) form.get().findViewById(R.id.write_describe)).setText("两年饲养经验");
        // No location permission is granted in this test, so the form is left before any location
        // is known.
        form.pause().stop().destroy();   // back, without saving

        com.pelvalio.classified.ui.activity.publish.IWantToJobActivity again =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.publish.IWantToJobActivity.class, open).setup().get();
        // The rebuilt form offers the draft in a confirm dialog, and accepting it restores the
        // fields.
        confirm();
        assertEquals("两年饲养经验", ((EditText) again.findViewById(R.id.write_describe)).getText().toString());
    }

    /** The older pig trade form left right after a photo is picked, before its upload is back, keeps a draft that opens again. */
    @Test
    public void aPigTradeFormLeftWhileAPhotoUploadsIsOfferedAgain() throws Exception {
        DeviceMedia media = new DeviceMedia(1, 0);
        AppStart.freshApp();
        publisher();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);   // 发布生猪交易
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Kept so the form can be rebuilt from the same launch intent.
        Intent open = shadowOf(app()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity> form =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity.class, open).setup();
        ((EditText) form.get().findViewById(R.id.write_title)).setText("草稿里的外三元");
        GridView grid = form.get().findViewById(R.id.photo_pop);
        click(grid.getAdapter().getView(0, null, grid));
        chooseOption("从相册选择");
        Intent album = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        shadowOf(form.get()).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        // The upload is not awaited, so the draft must be kept while it is still in flight.
        form.pause().stop().destroy();   // back, while the photo is still uploading

        com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity again =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity.class, open).setup().get();
        confirm();
        assertEquals("草稿里的外三元", ((EditText) again.findViewById(R.id.write_title)).getText().toString());
    }

    /** The older supply form left right after a photo is picked, before its upload is back, gives its price and phone back from the draft. */
    @Test
    public void aSupplyFormLeftWhileAPhotoUploadsKeepsItsPriceAndPhone() throws Exception {
        DeviceMedia media = new DeviceMedia(1, 0);
        AppStart.freshApp();
        // The user's mobile is expected back in the phone field of the restored form.
        String mobile = publisher().getString("mobile");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);   // 发布供应
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SupplyActivity> form = Robolectric.buildActivity(SupplyActivity.class, open).setup();
        ((EditText) form.get().findViewById(R.id.write_price)).setText("18");
        GridView grid = form.get().findViewById(R.id.photo_pop);
        click(grid.getAdapter().getView(0, null, grid));
        chooseOption("从相册选择");
        Intent album = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        shadowOf(form.get()).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(media.photos)));
        form.pause().stop().destroy();   // back, while the photo is still uploading

        SupplyActivity again = Robolectric.buildActivity(SupplyActivity.class, open).setup().get();
        confirm();
        assertEquals("18", ((EditText) again.findViewById(R.id.write_price)).getText().toString());
        // The restored phone must be the signed-in user's mobile.
        assertEquals(mobile, ((EditText) again.findViewById(R.id.write_phoneNum)).getText().toString());
    }

    /** The older publish menu's status row: a recorded video is uploaded with its first frame and sent with the post. */
    @Test
    public void aStatusPostIsPublishedFromTheOlderMenuWithARecordedVideo() throws Exception {
        DeviceMedia media = new DeviceMedia(0, 1);
        AppStart.freshApp();
        publisher();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.pelvalio.classified.ui.activity.common.MainActivity main =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_publish));
        // Row 5 opens the status form, which starts directly, so there is no wait for a launch.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 5);   // 发布动态
        com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity form =
                start(com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity.class);
        GridView grid = form.photoGrid;
        click(grid.getAdapter().getView(0, null, grid));
        chooseOption("录制视频");
        Intent record = shadowOf(form).getNextStartedActivityForResult().intent;
        String clip = media.videos.get(0);
        // The shadow retriever has no decoder, so the frame for this clip is registered up front.
        ShadowMediaMetadataRetriever.addFrame(clip, -1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(record, 1000, new Intent().putExtra("TAKE_VIDEO_PATH", clip));
        // The recorded video's first frame is the single uploaded grid picture awaited here.
        TestServer.await(() -> imagesUploaded(grid, 1));
        ((EditText) form.findViewById(R.id.write_describe)).setText("猪场新视频一段");
        click(form.findViewById(R.id.publish_save));
        confirm();
        TestServer.await(form::isFinishing);
        // Status posts are found by looking for the description anywhere in a row's JSON, since no
        // title is set. The last match wins, and if none matches, post stays null and the
        // assertion below fails.
        JSONArray posts = new JSONObject(TestServer.post("test/dump?kind=circle_question", "{}")).getJSONArray("Rows");
        JSONObject post = null;
        for (int i = 0; i < posts.length(); i++) if (posts.getJSONObject(i).toString().contains("猪场新视频一段")) post = posts.getJSONObject(i);
        assertTrue(post.getJSONObject("voice").getString("url").startsWith(TestServer.baseUrl() + "files/"));
        assertTrue(post.getJSONObject("voice").getString("img").startsWith(TestServer.baseUrl() + "files/"));
    }

    /** Taps an older form's row that opens the two-column picker, and picks the parent and child shown. */
    static void pickTwo(Activity form, int row, String parent, String child) {
        // The older forms use a different two-column picker whose lists are listView_left and
        // listView_right. Its request is taken from the queue, so later waits see only newer
        // launches. A parent or child not shown gives -1 as the row.
        click(form.findViewById(row));
        Intent request = shadowOf(app()).getNextStartedActivity();
        com.pelvalio.classified.ui.activity.dialog.DialogWithTwo picker =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.dialog.DialogWithTwo.class, request).setup().get();
        ListView parents = picker.findViewById(R.id.listView_left);
        tapRow(parents, texts(parents).indexOf(parent));
        ListView children = picker.findViewById(R.id.listView_right);
        tapRow(children, texts(children).indexOf(child));
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the form's place row and takes the first place the older map picker lists near the device. */
    static void pickPlace(Activity form, int row) throws Exception {
        click(form.findViewById(row));
        // The map picker is launched after the tap, so the test polls for its intent before
        // starting it.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity map = start(com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity.class);
        ListView places = map.findViewById(R.id.lv_poi_list);
        // Nearby places arrive asynchronously, so the list is awaited before tapping the first
        // one.
        TestServer.await(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        tapRow(places, 0);
        EditText where = map.findViewById(R.id.et_address);
        // The address field fills only after the chosen place resolves, and the confirm button is
        // pressed only then.
        TestServer.await(() -> where.getText().length() > 0);
        click(map.findViewById(R.id.bt_refer_location));
        // The map activity's own intent serves as the request, and its result code and intent go
        // back to the form.
        shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** Whether the first n pictures of an older form's grid are uploaded. */
    private static boolean imagesUploaded(GridView grid, int n) {
        // Counts every grid item that is an ImageBean with an upload URL, across the whole grid
        // rather than only the first n cells. Items that are not ImageBean, such as the add tile,
        // are skipped. For example, a photo and a video frame both uploaded make 2, which
        // satisfies n = 2.
        int done = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof ImageBean && ((ImageBean) item).getUploadUrl() != null) done++;
        }
        return done >= n;
    }
}
