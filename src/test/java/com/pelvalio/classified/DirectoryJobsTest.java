/*
 * Drives three directory modules in Robolectric: the disease encyclopedia, the expert courses and
 * the connections. Each test starts from YellowPageJobsTest.openModule. Each step waits with
 * TestServer.await until an adapter or field holds server data, taps a row or view, and then gets
 * the next screen with AppStart.start. Results of dialog activities reach the form only because
 * the test passes them on with receiveResult. The server side is checked through the dump and
 * stored helpers of ForumJobsTest.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.ForumJobsTest.app;
import static com.pelvalio.classified.ForumJobsTest.dump;
import static com.pelvalio.classified.ForumJobsTest.stored;
import static com.pelvalio.classified.ForumJobsTest.tapRow;
import static com.pelvalio.classified.YellowPageJobsTest.openModule;
import static com.pelvalio.classified.YellowPageJobsTest.pick;
import static com.pelvalio.classified.YellowPageJobsTest.positionOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.moudle.baike.activity.BaiKeDiseaseAttrActivity;
import com.pelvalio.classified.moudle.baike.activity.BaiKeDiseaseDetailActivity;
import com.pelvalio.classified.moudle.baike.activity.BaiKeDiseaseListActivity;
import com.pelvalio.classified.moudle.connect.activity.ConnectionListActivity;
import com.pelvalio.classified.moudle.connect.activity.JoinConnectionActivity;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmCourseDetailActivity;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmCourseListActivity;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.info.dialog.MultipleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The encyclopedia, expert course and connections jobs, through the screens the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {

    @Test
    public void aDiseaseIsOpenedFromTheGroupedListWithItsAttributes() throws Exception {
        BaiKeDiseaseListActivity screen = openModule("BaikeDisease", BaiKeDiseaseListActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // Waits for a disease row, not just a set adapter, so the header and the row looked up by
        // text below are both present.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("仔猪黄痢"));
        assertTrue(texts(list).contains("消化道疾病"));
        tapRow(list, texts(list).indexOf("消化道疾病"));
        // A group header row opens nothing: peekNextStartedActivity is null when no activity has
        // been started, and peeking does not take an intent off the queue.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
        tapRow(list, texts(list).indexOf("仔猪黄痢"));

        BaiKeDiseaseDetailActivity detail = start(BaiKeDiseaseDetailActivity.class);
        // The detail fields fill in after the server answers, so the wait is on the cause text,
        // and the name is read only after that.
        TestServer.await(() -> "大肠杆菌感染".equals(((TextView) detail.findViewById(R.id.causeText)).getText().toString()));
        assertEquals("初生仔猪常见肠道病", ((TextView) detail.findViewById(R.id.nameText)).getText().toString());
        click(detail.findViewById(R.id.attrLayout));
        BaiKeDiseaseAttrActivity attrs = start(BaiKeDiseaseAttrActivity.class);
        ListView rows = attrs.findViewById(R.id.listView);
        TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains("做好产房保温与消毒。"));
    }

    @Test
    public void aCourseIsOpenedFromItsCategoryAndCollected() throws Exception {
        ExpertZbmCourseListActivity screen = openModule("ExpertCourse", ExpertZbmCourseListActivity.class);
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("仔猪腹泻防治"));
        tapRow(list, positionOf(list, "仔猪腹泻防治"));

        ExpertZbmCourseDetailActivity detail = start(ExpertZbmCourseDetailActivity.class);
        ListView page = detail.findViewById(R.id.courseLV);
        TestServer.await(() -> texts(page).contains("王教授"));
        // The collect button is in the header, row 0. The view is built through getView rather
        // than taken from the list's children, and the click goes to that built view.
        View header = page.getAdapter().getView(0, null, page);
        click(header.findViewById(R.id.collectButton));
        TestServer.await(() -> stored("favorite", "expert_course"));

        // The list screen from the start of the test is still alive, so its collected page is
        // reached on the same activity and its collectFragment is read directly.
        click(screen.findViewById(2131231447));   // 我的视频, its 我的收藏 page
        ((ViewPager) screen.findViewById(2131232450)).setCurrentItem(1);
        ListView collected = screen.collectFragment.getView().findViewById(R.id.lv_post_list);
        TestServer.await(() -> collected.getAdapter() != null && texts(collected).contains("仔猪腹泻防治"));
    }

    @Test
    public void connectionsAreListedAndJoinedWithIdentityServicesAndArea() throws Exception {
        ConnectionListActivity screen = openModule("Renmai", ConnectionListActivity.class);
        ListView list = screen.findViewById(R.id.connection_list_connections_listView);
        // The row texts are joined by toString, so the service name may be any part of a row.
        TestServer.await(() -> list.getAdapter() != null && texts(list).toString().contains("上门诊疗服务"));

        click(screen.findViewById(R.id.title_bar_basictextview_right));
        JoinConnectionActivity form = start(JoinConnectionActivity.class);
        // Submitting with nothing chosen shows the identity message first.
        click(form.findViewById(R.id.submit_button));
        assertEquals("请选择业务身份", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.identity_layout));
        pick(form, "兽医服务");
        click(form.findViewById(R.id.type_layout));
        // The service choice is a separate dialog activity: a grid cell is tapped, font4 confirms,
        // and its result code and intent are passed to the form by hand.
        MultipleDialog types = start(MultipleDialog.class);
        GridView grid = types.findViewById(R.id.grid);
        tapRow(grid, texts(grid).indexOf("运输"));
        click(types.findViewById(R.id.font4));
        shadowOf(form).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        click(form.findViewById(R.id.area_layout));
        // The area dialog has two lists, and the city is tapped in lv_value after the province in
        // lv_item.
        DialogWithTwo area = start(DialogWithTwo.class);
        ListView provinces = area.findViewById(R.id.lv_item);
        tapRow(provinces, texts(provinces).indexOf("浙江"));
        ListView cities = area.findViewById(R.id.lv_value);
        tapRow(cities, texts(cities).indexOf("宁波"));
        shadowOf(form).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        // With identity, service and area set, the next check the form makes is the name.
        click(form.findViewById(R.id.submit_button));
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.name_edit)).setText("宁波运猪车队");
        click(form.findViewById(R.id.submit_button));
        // The form finishing marks the submit as done; the stored connection is then expected to
        // hold both the name and the chosen service.
        TestServer.await(form::isFinishing);
        String stored = dump("renmai");
        assertTrue(stored.contains("宁波运猪车队"));
        assertTrue(stored.contains("运输"));
    }
}
