/*
 * Covers the account tab's screens: editing the nickname and avatar, the viewed-pages and call
 * history, the user's own comments, and the invitation QR code with its share dialog. Tests start
 * from freshApp, sign in through AccountJobsTest.login where a screen needs a user, and check both
 * the screen and what the server or the local database kept. Dialog and photo work goes through
 * two shared helpers: chooseOption taps an entry of the open option list, and pickPhoto carries a
 * photo from the album screen back to the screen that asked for it, using the media that
 * DeviceMedia puts on the device.
 */
package com.pelvalio.classified.moudle.user;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.login;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.open;
import static com.pelvalio.classified.moudle.user.AccountJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.database.CallHistoryDao;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.moudle.user.activity.EditMaterialsActivity;
import com.pelvalio.classified.moudle.user.activity.HistoryActivity;
import com.pelvalio.classified.moudle.user.activity.MyCommentActivity;
import com.pelvalio.classified.moudle.user.activity.RecommendZxingActivity;
import com.pelvalio.classified.plugin.DeviceMedia;
import com.pelvalio.classified.plugin.picture.album.PhotoPickerActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Profile, history, comments and invitation jobs of the account tab's screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void resetTapGuard() throws Exception {
        // Reuses the account tests' reset of the tap guard's stored times.
        new AccountJobsTest().resetTapGuard();
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Taps an option of the app's bottom option list (OptionDialog), under any upload's loading dialog shown since. */
    public static void chooseOption(String text) {
        // Dialogs are searched newest first, and the loop stops at the first showing one that has
        // the option list; a showing loading dialog has no such list and is passed over.
        ListView options = null;
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; options == null && i >= 0; i--) {
            if (shown.get(i).isShowing()) options = shown.get(i).findViewById(R.id.mListView);
        }
        int row = texts(options).indexOf(text);
        // A missing option fails with its text in the message rather than clicking position -1.
        assertTrue(text + " offered", row >= 0);
        idle(1000);
        // The view argument is null; only the position and the id are passed.
        options.performItemClick(null, row, row);
        idle(0);
    }

    /** In the album screen the caller opened, taps the photo at that position and hands the answer back. */
    public static void pickPhoto(Activity caller, int position) throws Exception {
        // The request the caller sent is taken first, because receiveResult must be given that
        // same intent to route the answer.
        Intent request = shadowOf(app()).peekNextStartedActivityForResult().intent;
        PhotoPickerActivity album = start(PhotoPickerActivity.class);
        RecyclerView grid = album.findViewById(R.id.rv_photos);
        // Waits until the grid has an item at that position and has laid out its holder, since the
        // click needs the holder's view.
        TestServer.await(() -> grid.getAdapter().getItemCount() > position && grid.findViewHolderForAdapterPosition(position) != null);
        click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_item_layout));
        // Picking a photo closes the album at once.
        assertTrue(album.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    @Test
    public void profileNicknameAndAvatarAreChangedAndKept() throws Exception {
        // Puts two photos on the device, so position 1 below is the second photo, the blue one.
        new DeviceMedia(2, 0);
        AppStart.freshApp();
        // Signs in as a new user, so renaming it leaves the seeded users' names untouched.
        login(TestServer.newUser(new org.json.JSONObject()).getString("mobile"), "123456");   // the seeded users' names stay
        EditMaterialsActivity profile = open(EditMaterialsActivity.class);

        click(profile.findViewById(R.id.tv_nickname));
        // Confirming with the name field left empty is refused.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("请填写昵称", toast());
        click(profile.findViewById(R.id.tv_nickname));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname)).setText("老王");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // The new name is saved to the preferences only after the server answers, so it is polled.
        TestServer.await(() -> "老王".equals(MyApplication.getPreferences().getString("nickName", "")));

        // Tapping the avatar row opens the option list that chooseOption reads.
        click(profile.findViewById(R.id.relayout_back));
        chooseOption("从相册选择");
        pickPhoto(profile, 1);
        TestServer.await(() -> !MyApplication.getPreferences().getString("avatar", "").isEmpty());
        String avatar = MyApplication.getPreferences().getString("avatar", "");
        // The uploaded avatar is kept as a file URL on the test server.
        assertTrue(avatar, avatar.startsWith(TestServer.baseUrl() + "files/"));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        String user = TestServer.post("test/dump?kind=user", "{}");
        // The server's user record holds both the new name and the avatar URL.
        assertTrue(user.contains("\"nickname\":\"老王\"") && user.contains(avatar));
    }

    @Test
    public void viewedPagesAreListedInTheHistoryAndOpenAgain() throws Exception {
        AppStart.freshApp();
        Intent news = new Intent(app(), NewsDetailsActivity.class).putExtra("detail_id", "1");
        NewsDetailsActivity page = org.robolectric.Robolectric.buildActivity(NewsDetailsActivity.class, news).setup().get();
        // The wait ends when the page either finishes or writes a history entry, whichever comes
        // first.
        TestServer.await(() -> page.isFinishing() || !new com.pelvalio.classified.database.ScanHistoryDao(app()).queryAll().isEmpty());

        HistoryActivity history = open(HistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        assertTrue(texts(list).toString(), texts(list).contains("本周生猪价格小幅上涨"));
        idle(1000);
        // Row 0 is the page just viewed, and tapping it opens that page again with the same detail
        // id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("detail_id"));
    }

    @Test
    public void aCallCheckedBeforeSwitchingTabsIsNotDeletedWithTheOneCheckedAfter() throws Exception {
        AppStart.freshApp();
        CallHistoryDao calls = new CallHistoryDao(app());
        for (String id : new String[]{"901", "902"}) {
            ItemDetail call = new ItemDetail();
            // The avatar field carries the id, which is how the remaining row is told apart below.
            call.setAvatar(id);
            call.setSellerName("通话" + id);
            call.setCreatedAt(System.currentTimeMillis());
            calls.insert(call);
        }
        HistoryActivity history = open(HistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        click(history.findViewById(R.id.contactinfo_txt));
        click(history.findViewById(R.id.title_bar_basictextview_right));
        // 901 is checked in edit mode on the calls tab, and that check is dropped when the tab
        // changes.
        tapRow(list, positionOf(list, "通话901"));
        click(history.findViewById(R.id.info_txt));
        click(history.findViewById(R.id.contactinfo_txt));
        // After switching back only 902 is checked, so the delete removes it alone and 901
        // remains.
        tapRow(list, positionOf(list, "通话902"));
        click(history.findViewById(R.id.delete_txt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(1, calls.queryAll().size());
        assertEquals("901", calls.queryAll().get(0).getAvatar());
    }

    @Test
    public void myCommentsAreListedAndOpenTheirPage() throws Exception {
        AppStart.freshApp();
        // Seeds a comment on news item 1 for user id 2.
        TestServer.post("test/seed?kind=comment", "{\"user_id\":2,\"biztype\":\"news\",\"rid\":1,\"content\":\"行情分析很到位\"}");
        login("13800000002", "123456");
        MyCommentActivity comments = open(MyCommentActivity.class);
        ListView list = comments.findViewById(R.id.xlistview);
        TestServer.await(() -> texts(list).toString().contains("行情分析很到位"));
        idle(1000);
        // Position 1 is the seeded comment's row, which opens its news page.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("detail_id"));
    }

    @Test
    public void invitationQrCodeIsShownAndSharingToQqAnswersNotInstalled() throws Exception {
        AppStart.freshApp();
        login("13800000001", "123456");
        RecommendZxingActivity invite = open(RecommendZxingActivity.class);
        ImageView code = invite.findViewById(R.id.qr_imageView);
        // The QR image is set asynchronously, so the drawable is polled.
        TestServer.await(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());

        click(invite.findViewById(R.id.share_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.allQQ));
        // Sharing to QQ answers with a failure toast, while sharing to WeChat only closes the
        // dialog.
        assertEquals("分享失败", toast());
        click(invite.findViewById(R.id.share_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.allWeChat));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        click(invite.findViewById(R.id.close_layout));
        // The close button finishes the screen.
        assertTrue(invite.isFinishing());
    }
}
