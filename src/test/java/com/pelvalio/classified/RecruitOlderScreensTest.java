/*
 * Robolectric tests that drive the app's older ui screens against TestServer, every one beginning
 * with signedIn, which starts the server, creates an account, runs freshApp and logs in with that
 * account's mobile. Each test then seeds records through RecruitJobsTest helpers or
 * TestServer.post and opens a screen with open and an Intent built by extras. It acts on the
 * screen's views and checks the latest toast, the views, or the server's stored records read back
 * through dump, field, record and storedFile. Picker round trips are answered directly: pickPhoto
 * writes a PNG and delivers its path to the intent the screen started for result, and the farm
 * test does the same for a recorded video. ShadowToast reports only the latest toast, so each
 * toast check either follows the action that should raise it or is awaited when the answer comes
 * from the server.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.RecruitJobsTest.app;
import static com.pelvalio.classified.RecruitJobsTest.awaitText;
import static com.pelvalio.classified.RecruitJobsTest.confirm;
import static com.pelvalio.classified.RecruitJobsTest.dump;
import static com.pelvalio.classified.RecruitJobsTest.field;
import static com.pelvalio.classified.RecruitJobsTest.newUser;
import static com.pelvalio.classified.RecruitJobsTest.returnTo;
import static com.pelvalio.classified.RecruitJobsTest.seedCompany;
import static com.pelvalio.classified.RecruitJobsTest.seedRecruit;
import static com.pelvalio.classified.RecruitJobsTest.seedResume;
import static com.pelvalio.classified.RecruitJobsTest.tapRow;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.suke.widget.SwitchButton;

import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.activity.auth.MainAuthActivity;
import com.pelvalio.classified.ui.activity.auth.PersonalAuthActivity;
import com.pelvalio.classified.ui.activity.company.ComDetailsActivity;
import com.pelvalio.classified.ui.activity.company.ComSearchActivity;
import com.pelvalio.classified.ui.activity.company.CompanyYellowPageActivity;
import com.pelvalio.classified.ui.activity.company.NewCompanyActivity;
import com.pelvalio.classified.ui.activity.dialog.LinkageDialog;
import com.pelvalio.classified.ui.activity.headhunter.HeadHunterActivity;
import com.pelvalio.classified.ui.activity.headhunter.HeadHunterDetailActivity;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.ui.activity.intermediary.AddTalentActivity;
import com.pelvalio.classified.ui.activity.intermediary.EnterIntermediaryActivity;
import com.pelvalio.classified.ui.activity.intermediary.PersonalIntermediaryActivity;
import com.pelvalio.classified.ui.activity.intermediary.UploadCredentialsActivity;
import com.pelvalio.classified.ui.activity.person.ChooseTagActivity;
import com.pelvalio.classified.ui.activity.person.PersonReportActivity;
import com.pelvalio.classified.ui.activity.recruit.CompanyRecruitedActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.activity.resume.MyResumeActivity;
import com.pelvalio.classified.ui.activity.resume.SetResumeDescribeActivity;
import com.pelvalio.classified.ui.activity.resume.SetResumeInfoActivity;
import com.pelvalio.classified.ui.activity.resume.SetResumeJobActivity;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recruitment jobs on the older (ui) screens, reached with the extras their launchers send, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RecruitOlderScreensTest {

    /**
     * Builds an Intent aimed at the screen class, copies the given extras into it, and runs
     * Robolectric setup, which takes the activity through create, start and resume so its views
     * exist and its first loads begin before the caller reads them. Passing null opens the screen
     * with no extras, as the home and form screens do here.
     */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(app(), screen);
        // putExtras(Intent) copies only the other intent's extras, so the empty Intent built by
        // extras serves purely as a carrier of key and value pairs.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A fresh app signed in as a fresh account, with the permissions the pickers ask for. */
    static JSONObject signedIn(String name) throws Exception {
        // TestServer.start comes first because newUser creates the account on the server; login
        // then uses the mobile from that same returned record, after freshApp has run.
        TestServer.start();
        JSONObject user = newUser(name);
        AppStart.freshApp();
        login(user.getString("mobile"));
        // Granting camera, storage and fine location up front means the pickers and location code
        // find the permissions already held under Robolectric. Recording audio is granted
        // separately, only in the farm test that records a video.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return user;
    }

    /** Taps the view that offers the photo sources, takes 从相册选择 and hands the album's one photo back. */
    static void pickPhoto(BaseActivity screen, View source) throws Exception {
        // A real 8 by 8 PNG in a temp file gives the screen a readable image path to upload.
        File photo = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // Order matters: the click opens the source choice, chooseOption takes the album entry,
        // and only after that is a for-result intent pending to answer.
        click(source);
        com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption("从相册选择");
        // getNextStartedActivityForResult returns the request the screen launched for the album,
        // and receiveResult answers it with RESULT_OK and the single path in SELECTED_PHOTOS. If
        // the screen started nothing for result, the null return makes this line throw a
        // NullPointerException and the test fails here.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(photo.getPath()))));
        idle(0);
    }

    @Test
    public void aRecruitPostIsListedOpenedAndAppliedFor() throws Exception {
        JSONObject seeker = signedIn("旧版求职甲");
        seedResume(seeker.getInt("id"), "旧版投递人", true);
        Object job = seedRecruit(1, "旧版招聘饲养员").get("id");
        // The id goes in as a string extra under detail_id, the same shape used to open the
        // company and order details elsewhere in the file.
        RecruitmentDetailsActivity detail = open(RecruitmentDetailsActivity.class, extras("detail_id", job.toString()));
        awaitText(detail.findViewById(android.R.id.content), "旧版招聘饲养员");
        // stored without comp_id: the detail loads with its publisher's company, then offers the application
        TestServer.await(() -> detail.findViewById(R.id.apply_position).isShown());

        // Apply is tapped and confirm answers the confirmation step; only then is the stored
        // resume_post checked.
        click(detail.findViewById(R.id.apply_position));
        confirm();
        TestServer.await(() -> {
            try {
                // The match needs recruit_id stored as a quoted string: for a job id 7 the
                // searched text is "recruit_id":"7", so a numeric value in the dump would not
                // match.
                return dump("resume_post").toString().contains("\"recruit_id\":\"" + job + "\"");
            } catch (Exception e) {
                // Checked exceptions from dump are wrapped in an AssertionError, so the lambda
                // throws only unchecked errors and a failed dump fails the test with its cause.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aFailedPageOfCommentsLoadsOnTheNextTry() throws Exception {
        signedIn("旧版评论甲");
        Object job = seedRecruit(1, "旧版评论多的招聘").get("id");
        JSONArray many = new JSONArray();
        // Twenty-five comments are seeded for the job so they span two pages: the first load is
        // expected to show 20, leaving 5 for the second page.
        for (int i = 0; i < 25; i++) many.put(new JSONObject().put("biztype", "recruit").put("rid", job).put("user_id", 1).put("content", "旧版评论" + i));
        TestServer.post("test/seed?kind=comment", many.toString());
        RecruitmentDetailsActivity detail = open(RecruitmentDetailsActivity.class, extras("detail_id", job.toString()));
        ListView comments = detail.findViewById(R.id.details_comment_lv);
        // Waiting for exactly 20 rows makes sure the first page is in before the path for the next
        // page is refused.
        TestServer.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 20);
        TestServer.post("test/refuse?path=comment/page", "{}");   // a busy server: the second page fails
        // The first onLoadMore meets the refused path. settle runs before the retry so the failed
        // attempt has played out when onLoadMore is called a second time.
        detail.onLoadMore();
        AppStart.settle();
        detail.onLoadMore();   // the user pulls again
        // 20 from the first page plus the remaining 5 gives 25; the count reaches it only if the
        // failed attempt left the screen able to request that page again.
        TestServer.await(() -> comments.getAdapter().getCount() == 25);
    }

    @Test
    public void theRecruitHomeSendsAnUnverifiedCompanyToVerification() throws Exception {
        signedIn("旧版招聘乙");
        RecruitMainActivity home = open(RecruitMainActivity.class, null);
        // For a fresh account the home shows its no-verification text, and tapping the state view
        // leads on to the company verification form.
        awaitText(home.findViewById(R.id.tv_com_name), "暂无企业认证");
        click(home.findViewById(R.id.tv_state));
        ComAuthActivity auth = start(ComAuthActivity.class);
        // Saving an empty form is refused with the name prompt. Once name and code are filled in,
        // saving is refused again until a licence photo is present, so the name check runs before
        // the licence check.
        click(auth.findViewById(R.id.publish_save));
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.com_auth_name)).setText("旧版认证猪场");
        ((EditText) auth.findViewById(R.id.com_code)).setText("913301000000000001");
        click(auth.findViewById(R.id.publish_save));
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        pickPhoto(auth, auth.findViewById(R.id.choose_img_license));
        // The test waits for the licence image view to be hidden after the photo is handed back,
        // and only then saves.
        TestServer.await(() -> auth.findViewById(R.id.iv_company_img_license).getVisibility() == View.GONE);
        click(auth.findViewById(R.id.publish_save));
        // The form finishing, the success toast and the stored verify record carrying the entered
        // code are all checked after this single save.
        TestServer.await(auth::isFinishing);
        assertEquals("申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(dump("verify").toString().contains("913301000000000001"));
    }

    @Test
    public void theRecruitHomesPublishButtonOpensTheJobForm() throws Exception {
        signedIn("旧版招聘丙");
        RecruitMainActivity home = open(RecruitMainActivity.class, null);
        click(home.findViewById(R.id.publish_save));
        // The launch from the publish button is awaited, and start is then called for
        // CompanyRecruitedActivity, the form that button is expected to open.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        start(CompanyRecruitedActivity.class);
    }

    @Test
    public void thePersonalCentresAgentTileOpensTheApplication() throws Exception {
        signedIn("旧版中介卯");
        // MainActivity is built directly with no extras rather than through open; the personal tab
        // is tapped before the agent tile.
        Activity main = Robolectric.buildActivity(com.pelvalio.classified.ui.activity.common.MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_my));
        click(main.findViewById(R.id.layout_m_intermediary));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        start(EnterIntermediaryActivity.class);
    }

    @Test
    public void theVerificationCenterTakesAPersonalVerification() throws Exception {
        signedIn("旧版认证丙");
        MainAuthActivity center = open(MainAuthActivity.class, null);
        awaitText(center.findViewById(android.R.id.content), "未认证");
        // Fragment 0 of the centre holds the personal verification list, and its row at position 1
        // opens the personal form.
        ListView personal = center.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        tapRow(personal, 1);
        PersonalAuthActivity form = start(PersonalAuthActivity.class);
        ((EditText) form.findViewById(R.id.per_auth_name)).setText("张三");
        ((EditText) form.findViewById(R.id.per_auth_ID)).setText("3301");
        click(form.findViewById(R.id.publish_save));
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.per_auth_ID)).setText("330100199001010011");
        pickPhoto(form, form.findViewById(R.id.choose_img_front));
        // Front and back are picked one after the other, each awaited until its preview view is
        // hidden, and only then is the form saved.
        TestServer.await(() -> form.findViewById(R.id.iv_idCard_img_front).getVisibility() == View.GONE);
        pickPhoto(form, form.findViewById(R.id.choose_img_back));
        TestServer.await(() -> form.findViewById(R.id.iv_idCard_img_back).getVisibility() == View.GONE);
        click(form.findViewById(R.id.publish_save));
        // The toast is awaited rather than asserted at once because the save answers through the
        // server; the stored verify record must then hold the new ID number.
        TestServer.await(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dump("verify").toString().contains("330100199001010011"));
    }

    @Test
    public void theFrontPhotoStaysTheFrontWhenTheBackIsChosenWhileItUploads() throws Exception {
        signedIn("旧版认证丁");
        MainAuthActivity center = open(MainAuthActivity.class, null);
        awaitText(center.findViewById(android.R.id.content), "未认证");
        tapRow(center.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView), 1);
        PersonalAuthActivity form = start(PersonalAuthActivity.class);
        ((EditText) form.findViewById(R.id.per_auth_name)).setText("李四");
        ((EditText) form.findViewById(R.id.per_auth_ID)).setText("330100199001010022");
        // The front photo is answered by hand rather than through pickPhoto, so the test can act
        // before the front's upload is awaited.
        File front = File.createTempFile("front", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(front));
        click(form.findViewById(R.id.choose_img_front));
        com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption("从相册选择");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(front.getPath()))));
        // The back source is clicked while the front is still unanswered, then pickPhoto clicks it
        // again and answers with its own photo. Both previews must end up hidden, so the front's
        // answer must still land on the front.
        form.findViewById(R.id.choose_img_back).performClick();   // the back is chosen before the front's upload answers
        pickPhoto(form, form.findViewById(R.id.choose_img_back));
        TestServer.await(() -> form.findViewById(R.id.iv_idCard_img_front).getVisibility() == View.GONE
                && form.findViewById(R.id.iv_idCard_img_back).getVisibility() == View.GONE);
        click(form.findViewById(R.id.publish_save));
        TestServer.await(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCompanyDirectoryListsCompaniesAndOpensOne() throws Exception {
        JSONObject owner = signedIn("旧版黄页丁");
        // The company is seeded for the signed-in account; the directory list must show its name,
        // and the detail screen opened by its id must show it too.
        Object company = seedCompany(owner.getInt("id"), "旧版黄页猪场", 11).get("id");
        BaiduLocator.startLocation(app(), null);   // as the start screen does
        CompanyYellowPageActivity directory = open(CompanyYellowPageActivity.class, null);
        awaitText(directory.findViewById(R.id.xListView), "旧版黄页猪场");
        ComDetailsActivity detail = open(ComDetailsActivity.class, extras("detail_id", company.toString()));
        awaitText(detail.findViewById(android.R.id.content), "旧版黄页猪场");
    }

    /** A company opens though no location is known yet, and a second tap on its favourite takes it out again. */
    @Test
    public void aCompanyOpensWithoutALocationAndIsCollectedThenUncollected() throws Exception {
        JSONObject owner = signedIn("旧版黄页收藏");
        Object company = seedCompany(owner.getInt("id"), "旧版收藏猪场", 11).get("id");
        // Unlike the directory test, no location is started before opening, so the detail must
        // load without one.
        ComDetailsActivity detail = open(ComDetailsActivity.class, extras("detail_id", company.toString()));
        awaitText(detail.findViewById(android.R.id.content), "旧版收藏猪场");
        // The same fav view is tapped twice: the first answer is the collected toast and the
        // second the cancelled one, so the view acts on its current state.
        click(detail.findViewById(R.id.fav));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.fav));
        TestServer.await(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headHuntingOrdersAreListedAndOneOpens() throws Exception {
        JSONObject boss = signedIn("旧版猎头己");
        // One order with one job and one talent is seeded; payable_money 30000 is expected to
        // appear as 300 on the list, a division by 100.
        Object order = RecruitJobsTest.seed("hunt_order", new JSONObject().put("user_id", boss.getInt("id")).put("num_person_total", 5)
                .put("num_job_total", 1).put("state", 1).put("work_state", 0).put("payable_money", 30000).put("paid_money", 0)
                .put("jobs", new org.json.JSONArray().put(new JSONObject().put("categories", new JSONObject().put("subcate_title", "猎头饲养员"))
                        .put("num_person_total", 5).put("num_person_finish", 1).put("recruitment", "三年经验").put("work_state", 0)
                        .put("talents", new org.json.JSONArray().put(new JSONObject().put("talent_name", "候选人甲")
                                .put("talent_mobile", "13900000001").put("talent_num", 1).put("talent_sex", 1)))))).get("id");
        // com_name is the only extra the order list is given.
        HeadHunterActivity orders = open(HeadHunterActivity.class, extras("com_name", "旧版猎头猪场"));
        ListView list = orders.findViewById(R.id.listView);
        awaitText(list, "300");
        // Tapping row 1 must start the detail with the seeded order's id as its detail_id string,
        // and the detail then shows the job's subcategory title.
        tapRow(list, 1);
        HeadHunterDetailActivity detail = start(HeadHunterDetailActivity.class);
        assertEquals(order.toString(), detail.getIntent().getStringExtra("detail_id"));
        awaitText(detail.findViewById(android.R.id.content), "猎头饲养员");
    }

    /**
     * Reads a TextView's current text by id under root; a view of any other type fails the cast
     * with ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myOlderResumeIsEditedInItsThreeSteps() throws Exception {
        JSONObject owner = signedIn("旧版简历庚");
        Object rid = seedResume(owner.getInt("id"), "旧版简历人", false).get("id");
        MyResumeActivity page = open(MyResumeActivity.class, null);
        // Fragment 0 of the page is the resume itself, and its view is read right after setup, so
        // the fragment must have created its view by then.
        View mine = page.getSupportFragmentManager().getFragments().get(0).getView();
        awaitText(mine.findViewById(R.id.resume_name), "旧版简历人");
        // Job and city come from the seeded resume and are read back here, not set by the test.
        assertEquals("饲养员", text(mine, R.id.resume_job));
        assertEquals("杭州", text(mine, R.id.resume_work_area));

        click(mine.findViewById(R.id.iv_info_edit));
        SetResumeInfoActivity info = start(SetResumeInfoActivity.class);
        EditText name = info.findViewById(R.id.et_name);
        assertEquals("旧版简历人", name.getText().toString());
        // A one-character name is refused with the name prompt before the valid name is saved.
        name.setText("王");
        click(info.findViewById(R.id.publish_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("旧版改后姓名");
        click(info.findViewById(R.id.publish_save));
        // The condition waits for both the stored basic.name and the form finishing; returnTo then
        // brings the resume page back so it can show the new name.
        TestServer.await(() -> "旧版改后姓名".equals(field("resume", rid, "basic.name")) && info.isFinishing());
        returnTo(page, info);
        awaitText(mine.findViewById(R.id.resume_name), "旧版改后姓名");

        click(mine.findViewById(R.id.iv_job_edit));
        SetResumeJobActivity job = start(SetResumeJobActivity.class);
        // The job step opens showing the stored salary title.
        assertEquals("5000-8000", text(job.findViewById(android.R.id.content), R.id.tv_salary));
        ((SwitchButton) job.findViewById(R.id.sb_private)).setChecked(true);
        click(job.findViewById(R.id.publish_save));
        // After saving, is_public is read back as the string true, and the career categories must
        // still hold subcategory 301.
        TestServer.await(() -> "true".equals(field("resume", rid, "is_public")));
        assertTrue(field("resume", rid, "career.categories").contains("\"subcate\":\"301\""));

        click(mine.findViewById(R.id.iv_describe_edit));
        SetResumeDescribeActivity describe = start(SetResumeDescribeActivity.class);
        ((EditText) describe.findViewById(R.id.et_self)).setText("责任心强");
        click(describe.findViewById(R.id.publish_save));
        // The description form finishing is awaited before returning, so the resume page shows the
        // saved self description.
        TestServer.await(describe::isFinishing);
        returnTo(page, describe);
        awaitText(mine.findViewById(R.id.resume_self), "责任心强");
    }

    @Test
    public void myOlderResumeWithoutABirthDateShows() throws Exception {
        JSONObject owner = signedIn("旧版无生日");
        // The record gives a blank birth_year next to education and salary titles and empty areas
        // and categories; the page must still render the salary and the education title.
        RecruitJobsTest.seed("resume", new JSONObject().put("user_id", owner.getInt("id")).put("is_public", 1)
                .put("basic", new JSONObject().put("name", "无生日简历").put("sex", 1).put("birth_year", "")
                        .put("xueli", new JSONObject().put("value", "3").put("title", "大专")))
                .put("career", new JSONObject().put("salary", new JSONObject().put("value", "3").put("title", "5000-8000"))
                        .put("areas", new JSONArray()).put("categories", new JSONArray())));
        MyResumeActivity page = open(MyResumeActivity.class, null);
        View mine = page.getSupportFragmentManager().getFragments().get(0).getView();
        awaitText(mine.findViewById(R.id.resume_salary), "5000-8000");
        assertTrue(text(mine, R.id.resume_info).contains("大专"));
    }

    @Test
    public void theResumesISentAreListedAndDeleted() throws Exception {
        JSONObject seeker = signedIn("旧版投递辛");
        JSONObject boss = newUser("旧版招聘辛");
        Object company = seedCompany(boss.getInt("id"), "旧版投递猪场", 11).get("id");
        Object job = RecruitJobsTest.seed("recruit", new JSONObject().put("user_id", boss.getInt("id")).put("biztype", "recruit")
                .put("title", "旧版投递岗位").put("state", 0).put("comp_id", company)).get("id");
        Object resume = seedResume(seeker.getInt("id"), "旧版投递简历", true).get("id");
        Object post = RecruitJobsTest.seed("resume_post", new JSONObject().put("user_id", seeker.getInt("id"))
                .put("recruit_id", job.toString()).put("resume_id", resume.toString())).get("id");
        MyResumeActivity page = open(MyResumeActivity.class, null);
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        View sent = page.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = sent.findViewById(R.id.listView);
        awaitText(list, "旧版投递岗位");
        assertTrue(texts(list).contains("旧版投递猪场"));

        // The right title button is tapped before select all and delete, and confirm answers the
        // delete prompt; the seeded post's id reading back null shows that the record is gone.
        click(page.findViewById(R.id.title_tv_right));
        click(sent.findViewById(R.id.bt_checkAll));
        click(sent.findViewById(R.id.bt_delete));
        confirm();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, field("resume_post", post, "id"));
    }

    @Test
    public void theResumesISentLoadTheirNextPageBelowTheFirst() throws Exception {
        JSONObject seeker = signedIn("旧版投递翻页");
        JSONObject boss = newUser("旧版招聘翻页");
        Object company = seedCompany(boss.getInt("id"), "旧版翻页猪场", 11).get("id");
        Object job = RecruitJobsTest.seed("recruit", new JSONObject().put("user_id", boss.getInt("id")).put("biztype", "recruit")
                .put("title", "旧版翻页岗位").put("state", 0).put("comp_id", company)).get("id");
        for (int i = 0; i < 21; i++) {   // more than a page of 20
            // resume_id is String.valueOf(i), so the 21 posts point to resume ids from 0 to 20
            // rather than to seeded resumes.
            RecruitJobsTest.seed("resume_post", new JSONObject().put("user_id", seeker.getInt("id"))
                    .put("recruit_id", job.toString()).put("resume_id", String.valueOf(i)));
        }
        MyResumeActivity page = open(MyResumeActivity.class, null);
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        com.pelvalio.classified.ui.activity.resume.DeliveryResumeFragment sent =
                (com.pelvalio.classified.ui.activity.resume.DeliveryResumeFragment) page.getSupportFragmentManager().getFragments().get(1);
        ListView list = sent.getView().findViewById(R.id.listView);
        // 20 rows is the first page; one onLoadMore must append the 21st below them.
        TestServer.await(() -> RecruitJobsTest.rows(list) == 20);
        sent.onLoadMore();   // scrolled to the end
        TestServer.await(() -> RecruitJobsTest.rows(list) == 21);
    }

    @Test
    public void aJobIsPublishedFromTheOlderForm() throws Exception {
        JSONObject boss = signedIn("旧版发布壬");
        // The location is started and idle(1000) runs before the form is opened.
        BaiduLocator.startLocation(app(), null);
        idle(1000);
        // pub_data is a Bundle nested in the intent under one key, so the form reads these four
        // values from it rather than from top-level extras.
        Bundle quota = new Bundle();
        quota.putInt("pub_count", 1);
        quota.putString("company_name", "旧版发布猪场");
        quota.putInt("company_state", 11);
        quota.putInt("publish_from", 1);
        CompanyRecruitedActivity form = open(CompanyRecruitedActivity.class, new Intent().putExtra("pub_data", quota));
        ((EditText) form.findViewById(R.id.write_title)).setText("招");
        click(form.findViewById(R.id.publish_save));
        assertEquals("标题字数不得低于两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.write_title)).setText("旧版急招饲养员");
        ((EditText) form.findViewById(R.id.write_describe)).setText("包吃包住，月休四天");
        click(form.findViewById(R.id.publish_save));
        confirm();
        TestServer.await(form::isFinishing);
        // The form finishes with RESULT_OK, and the stored recruit must carry the title and the
        // signed-in user's id as an unquoted number.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String stored = dump("recruit").toString();
        assertTrue(stored.contains("旧版急招饲养员") && stored.contains("\"user_id\":" + boss.getInt("id")));
    }

    @Test
    public void theUnsentJobDraftOutlastsEditingAnOwnPost() throws Exception {
        JSONObject boss = signedIn("旧版草稿癸");
        Object job = seedRecruit(boss.getInt("id"), "旧版已发的招聘").get("id");
        Bundle quota = new Bundle();
        quota.putInt("pub_count", 1);
        // The draft form is driven through its controller so it can be taken to destroy without
        // ever publishing.
        org.robolectric.android.controller.ActivityController<CompanyRecruitedActivity> draft = Robolectric.buildActivity(
                CompanyRecruitedActivity.class, new Intent(app(), CompanyRecruitedActivity.class).putExtra("pub_data", quota)).setup();
        ((EditText) draft.get().findViewById(R.id.write_title)).setText("旧版未发的草稿");
        draft.pause().stop().destroy();   // left unsent: kept as the draft
        RecruitmentDetailsActivity detail = open(RecruitmentDetailsActivity.class, extras("detail_id", job.toString()));
        TestServer.await(() -> detail.findViewById(R.id.details_modify).isShown());
        click(detail.findViewById(R.id.details_modify));
        // The edit form launched from the detail is built and torn down the same way, and the
        // draft under saveRecruitJson must survive it; the empty default makes a missing key fail
        // the check.
        Robolectric.buildActivity(CompanyRecruitedActivity.class, shadowOf(app()).getNextStartedActivity()).setup().pause().stop().destroy();
        assertTrue(com.pelvalio.classified.app.MyApplication.getPreferences().getString("saveRecruitJson", "").contains("旧版未发的草稿"));
    }

    @Test
    public void aFarmEntryIsSubmittedWithItsPhotosAndVideo() throws Exception {
        signedIn("旧版猪场癸");
        NewCompanyActivity form = open(NewCompanyActivity.class, null);
        View photos = form.findViewById(R.id.photo_pop);
        // The photo grid is an AdapterView whose last cell is the add cell, so each new pick goes
        // through the cell at getCount minus 1.
        android.widget.Adapter cells = ((android.widget.AdapterView<?>) photos).getAdapter();
        pickPhoto(form, cells.getView(cells.getCount() - 1, null, (ViewGroup) photos));   // the add cell
        TestServer.await(() -> !texts(photos).contains("上传中…"));
        click(form.findViewById(R.id.publish_save));   // one photo and no video are not enough
        // A single photo with no video is refused by the rule of two photos or one video.
        assertEquals("请至少选择两张图片或一段视频", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, cells.getView(cells.getCount() - 1, null, (ViewGroup) photos));
        TestServer.await(() -> !texts(photos).contains("上传中…"));
        // The loop checks every cell, the add cell included, for a hidden tv_state.
        for (int i = 0; i < cells.getCount(); i++) {   // neither photo is marked failed once uploaded
            assertEquals(View.GONE, cells.getView(i, null, (ViewGroup) photos).findViewById(R.id.tv_state).getVisibility());
        }
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);   // and a recorded video
        click(cells.getView(cells.getCount() - 1, null, (ViewGroup) photos));
        com.pelvalio.classified.moudle.user.ProfileJobsTest.chooseOption("录制视频");
        // clip is a device video path from DeviceMedia, and addFrame gives the retriever a 32 by
        // 24 frame for that path so a frame can be read from it. The recording request is then
        // answered with code 1000 and the path under TAKE_VIDEO_PATH.
        String clip = new com.pelvalio.classified.plugin.DeviceMedia(0, 1).videos.get(0);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip, -1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 1000, new Intent().putExtra("TAKE_VIDEO_PATH", clip));
        // Four cells are expected here: two photos, the video and the add cell.
        TestServer.await(() -> cells.getCount() == 4 && !texts(photos).contains("上传中…"));
        EditText name = form.findViewById(R.id.com_info_comName);
        name.setText("旧版");
        click(form.findViewById(R.id.publish_save));
        // A two-character name is refused by the four-character minimum.
        assertEquals("猪场名称字数不得低于四个字", ShadowToast.getTextOfLatestToast());
        name.setText("旧版新建测试猪场");
        click(form.findViewById(R.id.com_info_comType));
        // The type field opens a DataDialog; its row 0 is taken and returnTo hands the choice back
        // to the form before saving.
        com.pelvalio.classified.ui.activity.dialog.DataDialog sizes = start(com.pelvalio.classified.ui.activity.dialog.DataDialog.class);
        tapRow(sizes.findViewById(R.id.listView), 0);
        returnTo(form, sizes);
        click(form.findViewById(R.id.publish_save));
        confirm();
        TestServer.await(() -> dump("company").toString().contains("旧版新建测试猪场"));
        // record finds the new farm by name; its two albums, and its voice url and img, must each
        // be served as stored uploads.
        JSONObject farm = record("company", "comp_name", "旧版新建测试猪场");
        JSONArray albums = farm.getJSONArray("albums");
        assertEquals(2, albums.length());
        for (int i = 0; i < albums.length(); i++) assertTrue(storedFile(albums.getJSONObject(i).getString("img")));
        assertTrue(storedFile(farm.getJSONObject("voice").getString("url")) && storedFile(farm.getJSONObject("voice").getString("img")));
    }

    @Test
    public void theCompanySearchFindsAFarmByName() throws Exception {
        JSONObject owner = signedIn("旧版搜索子");
        seedCompany(owner.getInt("id"), "旧版搜索专用猪场", 11);
        ComSearchActivity search = open(ComSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.searchLocationEditText)).setText("旧版搜索专用");
        click(search.findViewById(R.id.location_search));
        // The count line reads one result. A second search that finds nothing is answered with a
        // toast, and the earlier farm row still opens its details.
        awaitText(search.findViewById(R.id.com_search_num), "相关1个结果");
        assertTrue(texts(search.findViewById(R.id.search_com_lv)).contains("旧版搜索专用猪场"));
        // a second search that finds nothing leaves the farm found before listed, and it still opens
        ((EditText) search.findViewById(R.id.searchLocationEditText)).setText("旧版搜索无此猪场");
        click(search.findViewById(R.id.location_search));
        TestServer.await(() -> "为找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(search.findViewById(R.id.search_com_lv), 0);
        start(ComDetailsActivity.class);
    }

    @Test
    public void anAgentApplicationIsSentWithItsCredential() throws Exception {
        JSONObject agent = signedIn("旧版中介丑");
        RecruitJobsTest.seed("verify", new JSONObject().put("user_id", agent.getInt("id"))
                .put("company_license", new JSONObject().put("state", 11).put("company_name", "旧版中介公司")));
        EnterIntermediaryActivity form = open(EnterIntermediaryActivity.class, null);
        // The agent's verify record is seeded before the form opens, and the test waits for
        // iv_auth_right to be hidden.
        TestServer.await(() -> form.findViewById(R.id.iv_auth_right).getVisibility() == View.GONE);
        click(form.findViewById(R.id.layout_img));
        UploadCredentialsActivity credential = start(UploadCredentialsActivity.class);
        click(credential.findViewById(R.id.bt_complete));
        // Completing with no photo is refused; once a photo is picked and its preview hidden,
        // complete returns to the form.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(credential, credential.findViewById(R.id.choose_img));
        TestServer.await(() -> credential.findViewById(R.id.iv_upload_img).getVisibility() == View.GONE);
        click(credential.findViewById(R.id.bt_complete));
        returnTo(form, credential);
        // iv_check must be tapped before bt_next is enabled. The application bt_next sends is then
        // found by user_id, and its image must be a served upload.
        click(form.findViewById(R.id.iv_check));
        assertTrue(form.findViewById(R.id.bt_next).isEnabled());
        click(form.findViewById(R.id.bt_next));
        TestServer.await(() -> dump("agency_apply").toString().contains("\"user_id\":" + agent.getInt("id")));
        assertTrue(storedFile(record("agency_apply", "user_id", agent.getInt("id")).getString("image")));
    }

    @Test
    public void theAgentTalentPoolAddsListsAndDeletesTalents() throws Exception {
        JSONObject agent = signedIn("旧版中介寅");
        // The seeded money fields are 350000 and 120000, and the home shows 3500.00 and 1200.00,
        // each divided by 100 and given two decimals.
        RecruitJobsTest.seed("talent", new JSONObject().put("user_id", agent.getInt("id")).put("name", "上架人才甲")
                .put("mobile", "13900002222").put("sex", 1).put("num", 1).put("state", 11).put("work_state", 1).put("workyears", "2")
                .put("categories", new JSONArray().put(new JSONObject().put("category", "3").put("subcate", "301")))
                .put("work_pay_money", 350000).put("work_paid_money", 120000));
        PersonalIntermediaryActivity home = open(PersonalIntermediaryActivity.class, null);
        awaitText(home.findViewById(R.id.tv_payable), "待收佣金3500.00");
        assertEquals("1200.00", text(home.findViewById(android.R.id.content), R.id.tv_paid));
        awaitText(home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView), "上架人才甲");

        click(home.findViewById(R.id.publish_save));
        AddTalentActivity add = start(AddTalentActivity.class);
        // Saving a blank talent is refused with the name prompt.
        click(add.findViewById(R.id.publish_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("新增人才乙");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900003333");
        click(add.findViewById(R.id.tv_position));
        LinkageDialog jobs = start(LinkageDialog.class);
        // The linkage dialog takes row 0 of lv_one, then clicks the first child view built for
        // lv_two, before its OK button is tapped.
        tapRow(jobs.findViewById(R.id.lv_one), 0);
        ListView children = jobs.findViewById(R.id.lv_two);
        click(children.getAdapter().getView(0, null, children));
        click(jobs.findViewById(R.id.two_dialog_ok));
        returnTo(add, jobs);
        click(add.findViewById(R.id.tv_num));
        com.pelvalio.classified.ui.activity.dialog.DataDialog count = start(com.pelvalio.classified.ui.activity.dialog.DataDialog.class);
        // Row 1 of the count dialog is taken, then the talent is saved.
        tapRow(count.findViewById(R.id.listView), 1);
        returnTo(add, count);
        click(add.findViewById(R.id.publish_save));
        TestServer.await(add::isFinishing);   // its result carries the rebuild
        assertTrue(dump("talent").toString().contains("新增人才乙"));
        // returnTo hands the finished add form's result back to the home, whose list must then
        // show the new talent.
        returnTo(home, add);
        ListView all = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        awaitText(all, "新增人才乙");

        // positionOf finds the first talent's row, and the long-click listener is called directly
        // with a null view and that position as both position and id, so the listener must not
        // need the view.
        int row = RecruitJobsTest.positionOf(all, "上架人才甲");
        all.getOnItemLongClickListener().onItemLongClick(all, null, row, row);
        confirm();
        // The talent must be gone from the stored records and then from the list, while the added
        // talent stays listed.
        TestServer.await(() -> !dump("talent").toString().contains("上架人才甲"));
        TestServer.await(() -> texts(all).stream().noneMatch(t -> t.contains("上架人才甲")));
        assertTrue(texts(all).stream().anyMatch(t -> t.contains("新增人才乙")));
    }

    @Test
    public void aUserReportTicksItsReasons() throws Exception {
        signedIn("旧版举报卯");
        PersonReportActivity report = open(PersonReportActivity.class, extras("user_id", "1"));
        ListView reasons = report.findViewById(R.id.listView);
        // The row is found by its text, not a fixed position; tapping it twice toggles the tick on
        // and then off, each time checked by redrawing the row from the adapter.
        int row = RecruitJobsTest.positionOf(reasons, "涉嫌诈骗");
        tapRow(reasons, row);
        assertTrue(texts(reasons.getAdapter().getView(row, null, reasons)).contains("✓"));
        tapRow(reasons, row);
        assertFalse(texts(reasons.getAdapter().getView(row, null, reasons)).contains("✓"));
        // Done finishes the screen.
        click(report.findViewById(R.id.actionbar_done_textview));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aCustomTagIsAddedToTheChoice() throws Exception {
        signedIn("旧版标签辰");
        ChooseTagActivity tags = open(ChooseTagActivity.class, null);
        click(tags.findViewById(R.id.tv_add));
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        // The dialog's layout is reached by child index: child 1 is the input and child 2 the
        // confirm button, so reordering those views breaks this test. An empty input is refused
        // with a toast, and one filled-in tag puts exactly one item in the recycler.
        ViewGroup box = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        click(box.getChildAt(2));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) box.getChildAt(1)).setText("能吃苦");
        click(box.getChildAt(2));
        RecyclerView chosen = tags.findViewById(R.id.mRecycleView);
        assertEquals(1, chosen.getAdapter().getItemCount());
    }

    /** The newest stored record of that kind whose key has that value. */
    static JSONObject record(String kind, String key, Object value) throws Exception {
        // Walks from the last element back, so of two matching records the later one in the dump
        // is returned. optString turns a stored number into text and value goes through
        // String.valueOf, so an int user_id matches a stored number or string alike.
        JSONArray all = dump(kind);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (String.valueOf(value).equals(all.getJSONObject(i).optString(key))) return all.getJSONObject(i);
        }
        // With no match the test fails, and the whole dump goes into the message.
        throw new AssertionError("no " + kind + " with " + key + " " + value + " in " + all);
    }

    /** Whether the URL is one of the server's stored uploads and it serves the file's bytes. */
    static boolean storedFile(String url) throws Exception {
        // A URL outside the server's files path counts as not stored, and no request is made.
        if (!url.startsWith(TestServer.baseUrl() + "files/")) return false;
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // On any status other than 200 the resource is null, which try-with-resources accepts
        // without closing, and the method returns false; a 200 with an empty body also returns
        // false.
        try (java.io.InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : null) {
            return in != null && in.readAllBytes().length > 0;
        }
    }

    /**
     * Arguments are read as key and value pairs: extras("detail_id", "42") puts detail_id=42 as a
     * string extra. An odd count reaches pairs[i + 1] past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    static Intent extras(String... pairs) {
        Intent intent = new Intent();
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        return intent;
    }
}
