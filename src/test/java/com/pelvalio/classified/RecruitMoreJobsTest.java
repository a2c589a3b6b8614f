/*
 * Robolectric tests that drive the recruitment and resume screens end to end against TestServer.
 * They cover the wanted job and education of a resume, a company's profile and album, calling a
 * recruiter, the job filter, and the older recruit home with its post, download and delete flows.
 * Each test seeds server records through RecruitJobsTest helpers and walks the screens by clicking
 * views. Pickers are answered through pickData, pickTwo and pickLinked, each of which hands its
 * result back to the opener through returnTo. The tests wait with TestServer.await, then check the
 * stored records through field or dump and the text the refreshed screen shows.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.RecruitJobsTest.app;
import static com.pelvalio.classified.RecruitJobsTest.awaitText;
import static com.pelvalio.classified.RecruitJobsTest.field;
import static com.pelvalio.classified.RecruitJobsTest.mine;
import static com.pelvalio.classified.RecruitJobsTest.mineOf;
import static com.pelvalio.classified.RecruitJobsTest.newUser;
import static com.pelvalio.classified.RecruitJobsTest.positionOf;
import static com.pelvalio.classified.RecruitJobsTest.recruitHome;
import static com.pelvalio.classified.RecruitJobsTest.returnTo;
import static com.pelvalio.classified.RecruitJobsTest.seedCompany;
import static com.pelvalio.classified.RecruitJobsTest.seedResume;
import static com.pelvalio.classified.RecruitJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.info.dialog.LinkageDialog;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.recruit.activity.CompanyHomepageActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyInfoEditActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyMediaEditActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitMainActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeEduExpEditActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeWantJobEditActivity;

import android.net.Uri;
import android.widget.AdapterView;

import com.pelvalio.classified.database.CallHistoryDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitOrTalentListActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitFragment;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.bean.common.Recruit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** More recruitment jobs (company profile and album, wanted job and education of a resume), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RecruitMoreJobsTest {

    /** Picks a row of the one-list picker the screen opened and hands its answer back. */
    static void pickData(Activity screen, int row) {
        // The caller must have just clicked the field that opens this one-list picker. row is the
        // adapter position, so 0 is the first choice.
        DataDialog picker = start(DataDialog.class);
        tapRow(picker.findViewById(R.id.lv_content), row);
        // Handing the picker's result to the opening screen is what fills the field; without it
        // the screen keeps its old value.
        returnTo(screen, picker);
    }

    /** Picks the first parent and first child of the two-list picker the screen opened. */
    static void pickTwo(Activity screen) {
        DialogWithTwo picker = start(DialogWithTwo.class);
        ListView parents = picker.findViewById(R.id.lv_item);
        // If the parent list begins with "至今", row 1 is tapped instead so a concrete parent is
        // chosen. Example: ["至今", A, B] gives index 0 and taps row 1. A list without that entry
        // gives -1 and taps row 0.
        tapRow(parents, texts(parents).indexOf("至今") == 0 ? 1 : 0);
        // The child list is read after the parent tap, so it holds the children of the parent just
        // chosen.
        tapRow(picker.findViewById(R.id.lv_value), 0);
        returnTo(screen, picker);
    }

    /**
     * Reaches the resume detail of the owner's resume named name through the Mine tab and the
     * resume list. It returns only once the detail's name view has text, which shows its data has
     * loaded.
     */
    static MyResumeDetailsActivity myResume(JSONObject owner, String name) throws Exception {
        MainActivity main = mineOf(owner.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_resume_00));
        MyResumeListActivity mine = start(MyResumeListActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        // The list fills asynchronously, so it is awaited before positionOf looks the name up.
        awaitText(list, name);
        tapRow(list, positionOf(list, name));
        MyResumeDetailsActivity detail = start(MyResumeDetailsActivity.class);
        // Returning before this wait would leave the detail's views empty for the caller's checks.
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.textView_name)).getText().length() > 0);
        return detail;
    }

    /**
     * Edits the wanted job of a seeded resume and adds an education entry, checking both the
     * stored record and the detail page.
     */
    @Test
    public void theWantedJobAndAnEducationAreSavedToMyResume() throws Exception {
        TestServer.start();
        JSONObject owner = newUser("求职癸");
        // The resume id is kept so field can read the stored record after each save.
        Object rid = seedResume(owner.getInt("id"), "意向测试简历", false).get("id");
        MyResumeDetailsActivity detail = myResume(owner, "意向测试简历");

        click(detail.findViewById(R.id.layout_want_job_modify));
        ResumeWantJobEditActivity want = start(ResumeWantJobEditActivity.class);
        // The category already shows before any edit, so the form is filled from the seeded
        // resume.
        assertEquals("饲养员", ((TextView) want.findViewById(R.id.resume_job_intent_category_text)).getText().toString());
        click(want.findViewById(R.id.work_status_layout));
        // Row 1 of the work status picker is expected to be stored as "2" below.
        pickData(want, 1);
        click(want.findViewById(R.id.resume_job_intent_salary_layout));
        pickData(want, 0);
        // The salary text is read back after the pick, so the detail page is checked against
        // whatever the first salary row says.
        String salary = ((TextView) want.findViewById(R.id.resume_job_intent_salary_text)).getText().toString();
        click(want.findViewById(R.id.title_bar_basictextview_right));
        // Saving finishes the screen once it is done, so the stored field is read only after that.
        TestServer.await(want::isFinishing);
        assertEquals("2", field("resume", rid, "work_state"));
        // Returning the edit screen's result is what makes the detail show the new salary.
        returnTo(detail, want);
        awaitText(detail.findViewById(R.id.textView_salary), salary);

        click(detail.findViewById(R.id.btn_add_edu));
        ResumeEduExpEditActivity edu = start(ResumeEduExpEditActivity.class);
        click(edu.findViewById(R.id.title_bar_basictextview_right));
        // Saving an empty form stops at the school name check with a toast, before the school is
        // filled in.
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edu.findViewById(R.id.school_edit)).setText("杭州畜牧学校");
        ((EditText) edu.findViewById(R.id.major_edit)).setText("动物养殖");
        click(edu.findViewById(R.id.start_date_layout));
        // pickTwo skips a leading "至今" parent, so both dates get a concrete first choice.
        pickTwo(edu);
        click(edu.findViewById(R.id.end_date_layout));
        pickTwo(edu);
        click(edu.findViewById(R.id.education_layout));
        pickData(edu, 0);
        click(edu.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(edu::isFinishing);
        // edu_list is read as one string, so containment of the school name is enough.
        assertTrue(field("resume", rid, "edu_list").contains("杭州畜牧学校"));
        returnTo(detail, edu);
        awaitText(detail.findViewById(R.id.listView_edu), "杭州畜牧学校");
    }

    /**
     * Builds the location a location screen would return: province id 8 and city id 87, the same
     * ids recruit() stores, with the given address.
     */
    static Location hangzhou(String address) {
        Province province = new Province();
        province.setProvinceId("8");
        province.setProvinceName("浙江");
        City city = new City();
        city.setCityId("87");
        city.setCityName("杭州");
        Location place = new Location();
        place.setProvince(province);
        place.setCity(city);
        place.setAddress(address);
        return place;
    }

    /**
     * A user with no company opens the recruit home, is sent to the company form, and the saved
     * company then shows on the home.
     */
    @Test
    public void aUserWithoutACompanyFillsInItsProfileFromTheRecruitHome() throws Exception {
        TestServer.start();
        // Location permission is granted on the application before any screen asks for it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject boss = newUser("招聘壬");
        MainActivity main = mineOf(boss.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_job_00));
        RecruitMainActivity home = start(RecruitMainActivity.class);
        // Each poll idles 500 ms so the home's delayed handoff can run before isFinishing is
        // checked again.
        TestServer.await(() -> {
            AppStart.idle(500);   // the screen waits 400 ms before it sends a user without a company on
            return home.isFinishing();
        });
        assertEquals("请填写企业资料", ShadowToast.getTextOfLatestToast());
        CompanyInfoEditActivity form = start(CompanyInfoEditActivity.class);

        ((EditText) form.findViewById(R.id.company_name)).setText("新");
        // The submit view is a container, and the clickable view is its inner R.id.button. A
        // one-character name is refused with the name-length toast.
        click(form.findViewById(R.id.company_info_submit_btn).findViewById(R.id.button));
        assertEquals("企业名称不得低于两个字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.company_name)).setText("新建资料猪场");
        click(form.findViewById(R.id.category));
        pickTwo(form);
        click(form.findViewById(R.id.nature));
        pickData(form, 0);
        click(form.findViewById(R.id.location));
        // The location field starts another activity. Instead of driving it, its result is
        // delivered straight to the form with a Location under the key "location_data".
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(form).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("location_data", hangzhou("杭州市萧山区")));
        click(form.findViewById(R.id.company_info_submit_btn).findViewById(R.id.button));
        // A successful submit starts a further activity, and waiting for that marks the save as
        // done before the company table is dumped.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(RecruitJobsTest.dump("company").toString().contains("新建资料猪场"));
        // The recruit home is opened again, and this time it shows the saved company name.
        RecruitMainActivity again = start(RecruitMainActivity.class);
        awaitText(again.findViewById(R.id.company_name_text), "新建资料猪场");
    }

    /**
     * Edits the nature of a seeded company and uploads one album photo, both from the company
     * homepage.
     */
    @Test
    public void theCompanyInfoAndAlbumAreEditedFromTheHomepage() throws Exception {
        TestServer.start();
        JSONObject boss = newUser("招聘癸");
        // The company is seeded with state 11, the same state the license records in the
        // older-screen tests use.
        Object cid = seedCompany(boss.getInt("id"), "相册测试猪场", 11).get("id");
        RecruitMainActivity home = recruitHome(boss);
        click(home.findViewById(R.id.company_home_layout));
        CompanyHomepageActivity page = start(CompanyHomepageActivity.class);
        awaitText(page.findViewById(R.id.company_name), "相册测试猪场");

        click(page.findViewById(R.id.company_info_layout));
        CompanyInfoEditActivity info = start(CompanyInfoEditActivity.class);
        assertEquals("相册测试猪场", ((EditText) info.findViewById(R.id.company_name)).getText().toString());
        click(info.findViewById(R.id.nature));
        pickData(info, 1);
        // Row 1 of the nature picker shows "国企", and the stored comp_type.value is expected to be
        // "2".
        assertEquals("国企", ((TextView) info.findViewById(R.id.nature_text)).getText().toString());
        click(info.findViewById(R.id.company_info_submit_btn).findViewById(R.id.button));
        TestServer.await(info::isFinishing);
        assertEquals("2", field("company", cid, "comp_type.value"));
        // Only the nature was changed, so the seeded address is expected to survive the save.
        assertEquals("杭州市西湖区", field("company", cid, "areas.addr"));
        returnTo(page, info);

        click(page.findViewById(R.id.company_image_layout));
        CompanyMediaEditActivity media = start(CompanyMediaEditActivity.class);
        // The photo is picked the same way the forum tests pick one, into the screen's image
        // browser.
        ForumJobsTest.pickPhoto(media, R.id.image_browser);
        // Submit is clicked only once the list holds exactly one image whose state is 0 and whose
        // upload result is set.
        TestServer.await(() -> media.imageList.size() == 1 && media.imageList.get(0).getState() == 0
                && media.imageList.get(0).getUploadImage() != null);
        click(media.findViewById(R.id.company_media_submit_btn));
        TestServer.await(media::isFinishing);
        // The stored albums value is read as text, and a ".jpg" name in it shows the upload was
        // saved.
        assertTrue(field("company", cid, "albums").contains(".jpg"));
    }

    @Test
    public void theRecruiterIsCalledFromTheJobDetail() throws Exception {
        JSONObject seeker = RecruitOlderScreensTest.signedIn("求职午");
        RecruitJobsTest.seedRecruit(1, "拨号测试饲养员");
        // The module choice is stored before launch, so the first grid row of the launched home
        // leads to the job list.
        new KeyValueDao(app()).putValue("module", "Recruit");
        MainActivity main = AppStart.launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        RecruitOrTalentListActivity jobs = start(RecruitOrTalentListActivity.class);
        ListView list = jobs.findViewById(R.id.list);
        awaitText(list, "拨号测试饲养员");
        tapRow(list, positionOf(list, "拨号测试饲养员"));
        RecruitDetailsActivity detail = start(RecruitDetailsActivity.class);
        awaitText(detail.findViewById(android.R.id.content), "拨号测试饲养员");

        // With the check off, Robolectric records started intents even when nothing resolves them.
        shadowOf(app()).checkActivities(false);   // a dialler is installed
        click(detail.findViewById(R.id.markDetailPhone));
        // The call goes through a confirmation dialog, and only confirming starts it.
        RecruitJobsTest.confirm();
        Intent call = shadowOf(app()).getNextStartedActivity();
        // The call is started as ACTION_VIEW on a tel: URI, so the dialler opens without dialling.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:13800000009"), call.getData());
        // The number is also written to the local call history, and the first entry returned holds
        // it in getNameEn.
        assertEquals("13800000009", new CallHistoryDao(app()).queryAllCalls().get(0).getNameEn());
    }

    /** A recruit post of the user, to store with changes. */
    static JSONObject recruit(int userId, String title) throws Exception {
        return new JSONObject().put("user_id", userId).put("biztype", "recruit").put("title", title).put("content", "包吃住")
                .put("state", 0).put("num", 2).put("salary", "3").put("xueli", "2").put("workyears", "2").put("sex", "0")
                .put("areas", new JSONObject().put("province", "8").put("city", "87").put("addr", "杭州市西湖区")
                        .put("location", new JSONObject().put("lat", 30.27).put("lng", 120.15)))
                .put("categories", new JSONObject().put("category", "3").put("subcate", "301"));
    }

    @Test
    public void theOlderRecruitHomeListsMyPostsAndOpensOne() throws Exception {
        // Opens the older recruit home of a verified company and follows one of its posts to the
        // detail screen.
        JSONObject boss = RecruitOlderScreensTest.signedIn("旧版招聘午");
        RecruitJobsTest.seed("verify", new JSONObject().put("user_id", boss.getInt("id"))
                .put("company_license", new JSONObject().put("state", 11).put("company_name", "旧版我的猪场")));
        Object company = seedCompany(boss.getInt("id"), "旧版我的猪场", 11).get("id");
        // comp_id ties the post to the seeded company, and fuli "2" is the welfare value the
        // detail should show as "包住".
        Object job = RecruitJobsTest.seed("recruit", recruit(boss.getInt("id"), "旧版我的岗位").put("comp_id", company).put("fuli", "2")).get("id");
        com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity home =
                RecruitOlderScreensTest.open(com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity.class, null);
        awaitText(home.findViewById(R.id.tv_com_name), "旧版我的猪场");
        // Fragments appear only once the pager builds them, so the wait is for a RecruitFragment
        // that already has a view.
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RecruitFragment && f.getView() != null));
        RecruitFragment posts = (RecruitFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecruitFragment).findFirst().get();
        ListView list = posts.getView().findViewById(R.id.lv_published);
        awaitText(list, "旧版我的岗位");
        tapRow(list, positionOf(list, "旧版我的岗位"));
        RecruitmentDetailsActivity detail = start(RecruitmentDetailsActivity.class);
        // The detail is opened with the post's id as a string extra.
        assertEquals(job.toString(), detail.getIntent().getStringExtra("detail_id"));
        awaitText(detail.findViewById(android.R.id.content), "旧版我的岗位");
        awaitText(detail.findViewById(android.R.id.content), "包住");   // its welfare, read after the company's state
        // The company's license state makes the detail show "已认证".
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("已认证"));
    }

    /**
     * Deletes one of two posts from its detail and checks the older home's list keeps only the
     * other.
     */
    @Test
    public void aPostDeletedFromItsDetailLeavesTheOlderRecruitHomesList() throws Exception {
        JSONObject boss = RecruitOlderScreensTest.signedIn("旧版招聘删");
        RecruitJobsTest.seed("verify", new JSONObject().put("user_id", boss.getInt("id"))
                .put("company_license", new JSONObject().put("state", 11).put("company_name", "旧版删岗猪场")));
        Object company = seedCompany(boss.getInt("id"), "旧版删岗猪场", 11).get("id");
        RecruitJobsTest.seed("recruit", recruit(boss.getInt("id"), "旧版留下的岗位").put("comp_id", company));
        RecruitJobsTest.seed("recruit", recruit(boss.getInt("id"), "旧版删掉的岗位").put("comp_id", company));
        com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity home =
                RecruitOlderScreensTest.open(com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity.class, null);
        ListView list = tab(home, 0).getView().findViewById(R.id.lv_published);
        // The list is awaited until the second post is shown, so both rows exist before positions
        // are looked up.
        awaitText(list, "旧版删掉的岗位");
        tapRow(list, positionOf(list, "旧版留下的岗位"));   // one post opened and left
        // The intent started by that tap is taken off the queue, so it is not the next one waiting
        // when the deleted post's detail opens.
        shadowOf(app()).getNextStartedActivity();
        // The row view is built from the adapter and its tv_detail child is clicked, since the
        // detail link is a view inside the row rather than the row itself.
        click(list.getAdapter().getView(positionOf(list, "旧版删掉的岗位"), null, list).findViewById(R.id.tv_detail));
        RecruitmentDetailsActivity detail = start(RecruitmentDetailsActivity.class);
        // The delete button is only checked once it shows on the loaded detail.
        TestServer.await(() -> detail.findViewById(R.id.details_delete).isShown());
        click(detail.findViewById(R.id.details_delete));
        RecruitJobsTest.confirm();
        // After confirming, the detail writes "delete" into its intent's isRefresh extra. Waiting
        // for that marks the delete as done.
        TestServer.await(() -> "delete".equals(detail.getIntent().getStringExtra("isRefresh")));
        // The same ListView is then checked, so the home must reload it when the detail's result
        // comes back.
        returnTo(home, detail);
        assertTrue(texts(list).contains("旧版留下的岗位") && !texts(list).contains("旧版删掉的岗位"));
    }

    /**
     * Polls the home's fragments until a RecruitFragment with a view has its recruit_type argument
     * equal to type, then returns it. The one-slot array holds the match because the lambda cannot
     * assign a local variable. If several match, the last one found wins. The argument bundle is
     * read for every RecruitFragment, so each must carry one.
     */
    static RecruitFragment tab(androidx.fragment.app.FragmentActivity home, int type) throws InterruptedException {
        Fragment[] found = new Fragment[1];
        TestServer.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof RecruitFragment && f.getView() != null && f.getArguments().getInt("recruit_type") == type) found[0] = f;
            return found[0] != null;
        });
        return (RecruitFragment) found[0];
    }

    @Test
    public void theOlderVipRecruitHomeDownloadsAPublicResumeAndOpensIt() throws Exception {
        // A member company uses one of its downloads on a resume, opens it, then deletes it from
        // the downloaded tab.
        JSONObject boss = RecruitOlderScreensTest.signedIn("旧版招聘未");
        // Membership grants 5 downloads, and that count is expected to show in tv_count.
        RecruitJobsTest.seed("verify", new JSONObject().put("user_id", boss.getInt("id")).put("is_recruit_vip", true)
                .put("recruit_vip_downcount", 5).put("recruit_vip_endtime", 1893427200)
                .put("company_license", new JSONObject().put("state", 11).put("company_name", "旧版会员猪场")));
        seedResume(1, "旧版推荐人才", true);
        com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity home =
                RecruitOlderScreensTest.open(com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity.class, null);
        awaitText(home.findViewById(R.id.tv_count), "5");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling after the page switch lets the pager build tab 1's fragment before tab looks for
        // it.
        AppStart.idle(0);
        ListView list = tab(home, 1).getView().findViewById(R.id.lv_published);
        awaitText(list, "旧版推荐人才");
        tapRow(list, positionOf(list, "旧版推荐人才"));
        // Tapping a resume that has not been downloaded only shows a toast asking for a download.
        assertEquals("请下载简历", ShadowToast.getTextOfLatestToast());

        int row = positionOf(list, "旧版推荐人才");
        // The row's tv_detail starts the download, and the count is expected to drop from 5 to 4.
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.tv_detail));
        awaitText(home.findViewById(R.id.tv_count), "4");
        // After the forced refresh, each poll idles 600 ms until the row's Recruit item reports
        // isSelected, which the reloaded list sets.
        tab(home, 1).onRefresh();
        TestServer.await(() -> {
            AppStart.idle(600);   // the list reloads after 500 ms
            return ((Recruit) list.getAdapter().getItem(positionOf(list, "旧版推荐人才"))).isSelected();
        });
        // The same row tap that only showed a toast before now opens the resume detail.
        tapRow(list, positionOf(list, "旧版推荐人才"));
        com.pelvalio.classified.ui.activity.resume.ResumeDetailsActivity resume =
                start(com.pelvalio.classified.ui.activity.resume.ResumeDetailsActivity.class);
        awaitText(resume.findViewById(R.id.resume_name), "旧版推荐人才");
        // The salary shown comes from the seeded resume.
        assertEquals("5000-8000", ((TextView) resume.findViewById(R.id.resume_salary)).getText().toString());

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppStart.idle(0);   // the tab loads once it shows; a second load could answer after the delete and bring the row back
        ListView downs = tab(home, 2).getView().findViewById(R.id.lv_published);
        awaitText(downs, "旧版推荐人才");
        click(downs.getAdapter().getView(positionOf(downs, "旧版推荐人才"), null, downs).findViewById(R.id.tv_delete));
        RecruitJobsTest.confirm();
        // The row is awaited until it leaves the downloaded list.
        TestServer.await(() -> !texts(downs).contains("旧版推荐人才"));
        org.json.JSONArray downloads = RecruitJobsTest.dump("resume_down");
        // Every stored download must belong to some other user, so the boss's record is gone. An
        // empty table passes too.
        for (int i = 0; i < downloads.length(); i++) assertTrue(downloads.getJSONObject(i).optInt("user_id") != boss.getInt("id"));
    }

    /**
     * Two posts differ only in salary ("3" and "4"). Choosing the top salary band must keep only
     * the higher one.
     */
    @Test
    public void theJobListIsFilteredBySalary() throws Exception {
        TestServer.start();
        JSONObject seeker = newUser("求职申");
        RecruitJobsTest.seed("recruit", recruit(1, "筛选普通岗位"));
        RecruitJobsTest.seed("recruit", recruit(1, "筛选高薪岗位").put("salary", "4"));
        // The app is reset and the seeker signed in before the module choice is stored and the
        // home launched.
        AppStart.freshApp();
        AppStart.login(seeker.getString("mobile"));
        new KeyValueDao(app()).putValue("module", "Recruit");
        MainActivity main = AppStart.launch();
        tapRow((AdapterView<?>) main.findViewById(R.id.grid_view), 0);
        RecruitOrTalentListActivity jobs = start(RecruitOrTalentListActivity.class);
        ListView list = jobs.findViewById(R.id.list);
        awaitText(list, "筛选普通岗位");

        click(jobs.findViewById(R.id.ll_recruit_filter_2));
        android.widget.GridView salaries = jobs.findViewById(R.id.grid_salary);
        // The grid cell is found by its text, so the band is chosen by label rather than by
        // position.
        tapRow(salaries, texts(salaries).indexOf("8000以上"));
        click(jobs.findViewById(R.id.tv_recruit_filter_confirm));
        awaitText(list, "筛选高薪岗位");
        // The lower-paid post is awaited until it leaves, since the list is checked after the
        // filtered reload.
        TestServer.await(() -> !texts(list).contains("筛选普通岗位"));
    }

    /** Ticks the first child of the first parent in the multi-select picker the screen opened. */
    static void pickLinked(Activity screen) {
        LinkageDialog picker = start(LinkageDialog.class);
        tapRow(picker.findViewById(R.id.main_list_view), 0);
        tapRow(picker.findViewById(R.id.sub_list_view), 0);
        // tv_title5 confirms the picker's choices, and returnTo then hands them to the screen.
        click(picker.findViewById(R.id.tv_title5));
        returnTo(screen, picker);
    }

    /**
     * A new resume is written from the person info step through the wanted job step, and the
     * stored record and the list are checked.
     */
    @Test
    public void aNewResumeIsWrittenWithItsWantedJob() throws Exception {
        TestServer.start();
        JSONObject owner = newUser("求职酉");
        MainActivity main = mineOf(owner.getString("mobile"));
        click(mine(main).getView().findViewById(R.id.ly_resume_00));
        MyResumeListActivity mine = start(MyResumeListActivity.class);
        click(mine.findViewById(R.id.add_new_resume_btn));
        ResumePersonInfoEditActivity info = start(ResumePersonInfoEditActivity.class);
        ((EditText) info.findViewById(R.id.resume_info_edit_name)).setText("新建简历人");
        click(info.findViewById(R.id.title_bar_basictextview_right));
        // With only a name entered, saving stops at the gender check.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // Gender, birth year and work years each open a one-list picker and take row 0.
        for (int layout : new int[]{R.id.resume_info_edit_gender_layout, R.id.resume_info_edit_birth_year_layout,
                R.id.resume_info_edit_work_year_layout}) {
            click(info.findViewById(layout));
            pickData(info, 0);
        }
        click(info.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(info::isFinishing);

        // After the person info screen finishes, the wanted job screen is started next.
        ResumeWantJobEditActivity want = start(ResumeWantJobEditActivity.class);
        click(want.findViewById(R.id.title_bar_basictextview_right));
        // An empty wanted job form is refused at the category check first.
        assertEquals("请选择职位类别", ShadowToast.getTextOfLatestToast());
        click(want.findViewById(R.id.resume_job_intent_category_layout));
        pickLinked(want);
        click(want.findViewById(R.id.resume_job_intent_area_layout));
        // The area uses the same multi-select picker as the category.
        pickLinked(want);
        click(want.findViewById(R.id.resume_job_intent_salary_layout));
        pickData(want, 0);
        click(want.findViewById(R.id.work_status_layout));
        pickData(want, 0);
        click(want.findViewById(R.id.title_bar_basictextview_right));
        TestServer.await(want::isFinishing);
        org.json.JSONArray stored = RecruitJobsTest.dump("resume");   // all users' resumes: only the owner's is checked
        String mineStored = "";
        // If no resume of the owner is stored, mineStored stays empty and the assertion below
        // fails.
        for (int i = 0; i < stored.length(); i++) if (stored.getJSONObject(i).optInt("user_id") == owner.getInt("id")) mineStored = stored.getJSONObject(i).toString();
        // The keys "subcate" and "city" show the picked category and area were stored.
        assertTrue(mineStored.contains("\"subcate\"") && mineStored.contains("\"city\""));

        // Returning the person info screen's result to the list makes it show the new resume by
        // name.
        returnTo(mine, info);
        awaitText(mine.findViewById(R.id.list_view), "新建简历人");
    }
}
