/*
 * Robolectric tests take a post form's picture grid through the media screens. A tap on the add
 * tile opens an option sheet, and the test peeks at the intent started for a result. It then
 * starts the target screen by hand and feeds that screen's result code and data back to the post
 * with receiveResult. Each test creates DeviceMedia with its photo and video counts before
 * freshApp, then signs in and opens the post screen. TestServer.await polls until the asynchronous
 * binding, uploads or list updates have landed.
 */
package com.pelvalio.classified.plugin;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.login;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.open;
import static com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicPublishActivity;
import com.pelvalio.classified.moudle.other.activity.FeedbackActivity;
import com.pelvalio.classified.moudle.user.AccountJobsTest;
import com.pelvalio.classified.plugin.picture.preview.ImageBrowseActivity;
import com.pelvalio.classified.plugin.record.RecordFragment;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.plugin.record.VideoPlayFragment;
import com.pelvalio.classified.plugin.video.view.VideoPickActivity;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pictures and videos for a post: picked from the album, previewed, recorded, chosen from the device and played. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @Before
    public void resetTapGuard() throws Exception {
        // Borrows AccountJobsTest's reset so that whatever that method clears is cleared before
        // every test here as well, not only before that class's tests.
        new AccountJobsTest().resetTapGuard();
    }

    static Application app() {
        // The shadow of this context records every activity started for a result, which is how
        // each test reads the request the post screen sent.
        return ApplicationProvider.getApplicationContext();
    }

    /** The tile at that position of a post's picture grid (the last one adds). */
    static RecyclerView.ViewHolder tile(BaseActivity post, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid that
        // position out, so the poll waits for binding before the second lookup returns the holder.
        TestServer.await(() -> post.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return post.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void photosArePickedForAPostAndBrowsedFullScreen() throws Exception {
        // Two photos and no videos on the device; media.photos is compared with what the post ends
        // up holding.
        DeviceMedia media = new DeviceMedia(2, 0);
        AppStart.freshApp();
        login("13800000001", "123456");
        FeedbackActivity post = open(FeedbackActivity.class);
        click(tile(post, 0).itemView.findViewById(R.id.add_image));
        chooseOption("从相册选择");
        Intent request = shadowOf(app()).peekNextStartedActivityForResult().intent;
        // The empty post asks the album for at most three pictures.
        assertEquals(3, request.getIntExtra("MAX_COUNT", 0));
        // The album is started by the test, since Robolectric records the started intent but does
        // not launch it.
        com.pelvalio.classified.plugin.picture.album.PhotoPickerActivity album =
                start(com.pelvalio.classified.plugin.picture.album.PhotoPickerActivity.class);
        RecyclerView grid = album.findViewById(R.id.rv_photos);
        // Waiting for position 1 also ensures position 0 is bound before both are tapped.
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_item_layout));
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_item_layout));
        // The button label counts selected over allowed: two picks against MAX_COUNT 3 give 2/3.
        assertEquals("完成(2/3)", ((TextView) album.findViewById(R.id.ok_message)).getText().toString());
        click(album.findViewById(R.id.ok_message));
        // Handing back the same request intent lets the post match the result to the request it
        // made.
        shadowOf(post).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Both entries must exist and carry an upload image before their file names are read.
        TestServer.await(() -> post.imageList.size() == 2 && post.imageList.stream().allMatch(i -> i.getUploadImage() != null));
        assertEquals(media.photos, java.util.Arrays.asList(post.imageList.get(0).getFileNames(), post.imageList.get(1).getFileNames()));

        // Tile 1 is the second picture, so the browser opens on the last page.
        click(tile(post, 1).itemView.findViewById(R.id.image));
        ImageBrowseActivity browser = start(ImageBrowseActivity.class);
        TextView indicator = browser.findViewById(R.id.pageIndicator);
        // The indicator is 1-based over the picture count: page index 1 of 2 shows 2/2, and moving
        // to index 0 shows 1/2.
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) browser.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
        click(browser.findViewById(R.id.backButton));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void videoIsRecordedPreviewedUsedAndPlayed() throws Exception {
        // No media is needed because the clip is written by DeviceMedia.video into the path the
        // request names.
        new DeviceMedia(0, 0);
        AppStart.freshApp();
        login("13800000001", "123456");
        ForumTopicPublishActivity post = open(ForumTopicPublishActivity.class);
        click(tile(post, 0).itemView.findViewById(R.id.add_image));
        chooseOption("录制视频");
        Intent request = shadowOf(app()).peekNextStartedActivityForResult().intent;
        // The recorder is requested with code 1112. Peeking leaves the entry in place, so the same
        // started intent is read twice.
        assertEquals(1112, shadowOf(app()).peekNextStartedActivityForResult().requestCode);
        RecordVideoActivity recorder = start(RecordVideoActivity.class);
        RecordFragment camera = (RecordFragment) recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_id);
        // The camera fragment is the first content of the recorder, and its surface shows before
        // any clip exists.
        assertTrue(camera.getView().findViewById(R.id.surface_view).isShown());

        // No camera under Robolectric: the controller's report of the saved clip is given as it gives it.
        File clip = DeviceMedia.video(new File(request.getStringExtra("video_path")));
        // 2500 ms of recording is reported here and comes back in the result as TAKE_VIDEO_TIME
        // "2".
        camera.onTimestamp(2500);
        camera.onFileSaved(clip.getPath());
        // idle(0) runs the work posted by onFileSaved, which adds the preview fragment under
        // VideoPlayFragment.TAG.
        idle(0);
        VideoPlayFragment preview = (VideoPlayFragment) recorder.getSupportFragmentManager().findFragmentByTag(VideoPlayFragment.TAG);
        // Cancel drops the preview and puts the camera fragment back, so a second save must work
        // from that state.
        click(preview.getView().findViewById(R.id.video_cancel));
        assertTrue(recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_id) instanceof RecordFragment);
        // The same clip is reported again, and a fresh preview fragment is looked up by tag
        // because the earlier one is gone.
        camera.onFileSaved(clip.getPath());
        idle(0);
        preview = (VideoPlayFragment) recorder.getSupportFragmentManager().findFragmentByTag(VideoPlayFragment.TAG);
        click(preview.getView().findViewById(R.id.video_use));
        assertTrue(recorder.isFinishing());
        // The recorder answers with code 1000 rather than RESULT_OK, and the post accepts that
        // code below.
        assertEquals(1000, shadowOf(recorder).getResultCode());
        assertEquals("2", shadowOf(recorder).getResultIntent().getStringExtra("TAKE_VIDEO_TIME"));

        shadowOf(post).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // The post uploads the clip and only then sets videoUrl, which must point under the test
        // server's files/ path.
        TestServer.await(() -> post.videoUrl != null);
        assertTrue(post.videoUrl, post.videoUrl.startsWith(TestServer.baseUrl() + "files/"));
        // After a video is added, tile 0 carries the video icon, and tapping it opens the player
        // with the local clip path, not the uploaded URL.
        click(tile(post, 0).itemView.findViewById(R.id.video_icon));
        VideoPlayActivity player = start(VideoPlayActivity.class);
        assertEquals(clip.getPath(), player.getIntent().getStringExtra("video_path"));
    }

    @Test
    public void videoIsChosenFromTheDevice() throws Exception {
        // Two device videos, so the picker grid has two items and position 1 is the second file.
        DeviceMedia media = new DeviceMedia(0, 2);
        AppStart.freshApp();
        login("13800000001", "123456");
        ForumTopicPublishActivity post = open(ForumTopicPublishActivity.class);
        click(tile(post, 0).itemView.findViewById(R.id.add_image));
        chooseOption("本地视频");
        Intent request = shadowOf(app()).peekNextStartedActivityForResult().intent;
        VideoPickActivity videos = start(VideoPickActivity.class);
        GridView grid = videos.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        idle(1000);
        // performItemClick with a null view still reaches the grid's item click listener for
        // position 1.
        grid.performItemClick(null, 1, 1);
        assertTrue(videos.isFinishing());
        // RESULT_OK is passed here rather than read from the picker, together with the picker's
        // result data.
        shadowOf(post).receiveResult(request, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        assertEquals(media.videos.get(1), post.videoPath);
        // The chosen video takes the first place of the post's list and is marked as a video
        // there.
        assertTrue(post.imageList.get(0).isVideo());
    }
}
