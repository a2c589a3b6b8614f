/*
 * Robolectric tests that walk the app's older classified, news and "my posts" screens against a
 * local test server. Most tests first place data through TestServer's test endpoints, using seed()
 * for posts owned by the per-test user made in newPoster. They then call fresh() before any login
 * or screen, open the first screen, and wait with TestServer.await until the server's data shows
 * in the views. Each next screen is reached by tapping a row or button and fetching the activity
 * it started with start(). Some tests make the server refuse one path so the screens' retry
 * handling runs.
 */
package com.pelvalio.classified;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.ui.activity.info.InfoListActivity;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.PigTradeDetailsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The classified jobs on the older (ui) screens, reached with the extras their launchers send, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedsOlderScreensTest {

    /**
     * The Robolectric application context, used to build intents and to reach the application's
     * shadow for started activities and granted permissions.
     */
    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** This test's own poster: the lists of the seeded users' posts also hold what other tests post. */
    private JSONObject me;

    /**
     * Runs before every test, so seed() and login() always have a poster; the user's id and mobile
     * are read from the returned JSON by seed and by the login calls.
     */
    @Before
    public void newPoster() throws Exception {
        me = TestServer.newUser(new JSONObject().put("nickname", "张三"));
    }

    /**
     * Tests call this after all their seeding and before logging in or opening their first screen.
     */
    private static void fresh() throws Exception {
        AppStart.freshApp();
    }

    /**
     * Extras are read as key/value pairs of strings, e.g. open(X.class, "detail_id", "7") puts
     * extra detail_id="7"; an odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
     * setup() runs the activity through create, start and resume, so its first requests are
     * already under way when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks through the list with a null view and the position as both position and id, so the
     * row listener must work from the position alone; the idle calls around it let queued work run
     * before the click and let the click's effects run before the caller fetches the started
     * activity.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(null, position, position);
        idle(0);
    }

    /**
     * Builds each row's view fresh from the adapter (no recycled view) and returns the first
     * position whose texts contain the title, so a duplicate title resolves to its earliest row.
     */
    private static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) return i;
        }
        // Failing here names the missing title in the test report instead of tapping a wrong row.
        throw new AssertionError("no row " + title);
    }

    /** A post of this test's user in 杭州, stored on the server. */
    private String seed(String kind, String title, String... fields) throws Exception {
        // The server is started here because seeding can be a test's first server call.
        TestServer.start();
        // Every seeded post sits in 浙江/杭州 at lat 30.2, lng 120.1 under 种猪/长白 with price 80;
        // editedPlace later expects exactly this location back as "30.2,120.1".
        JSONObject post = new JSONObject().put("biztype", kind).put("title", title).put("summary", title + "，详情请电联").put("content", title + "，详情请电联")
                .put("state", 0).put("user_id", me.getLong("id")).put("price", 80).put("price_unit", "元/头").put("phone", me.getString("mobile"))
                .put("areas", new JSONObject().put("province", "8").put("province_name", "浙江").put("city", "87")
                        .put("city_name", "杭州").put("addr", "杭州市").put("location", new JSONObject().put("lat", 30.2).put("lng", 120.1)))
                .put("categories", new JSONObject().put("category", "1").put("category_title", "种猪").put("subcate", "101").put("subcate_title", "长白"));
        // Extra fields come as name/value pairs and are put after the defaults, so a pair can
        // override a default key as well as add one, e.g. "subtype","sale".
        for (int i = 0; i < fields.length; i += 2) post.put(fields[i], fields[i + 1]);
        // The kind also picks the seed endpoint; the answer's Data[0].id is returned via toString,
        // so a numeric or string id both become the string the detail screens take as detail_id.
        JSONObject answer = new JSONObject(TestServer.post("test/seed?kind=" + kind, post.toString()));
        return answer.getJSONArray("Data").getJSONObject(0).get("id").toString();
    }

    /** The home tab's info tiles open the list with a type; a row opens its detail, which loads the post. */
    @Test
    public void eachKindOfPostIsListedAndItsDetailLoads() throws Exception {
        // All five posts are seeded before fresh(), so each list below can find its own post on
        // its first load.
        seed("sale", "旧版供应长白猪", "subtype", "sale");
        seed("buy", "旧版求购饲料");
        seed("pigtrade", "旧版生猪交易", "subtype", "sale", "poster_type", "1");
        seed("jobwant", "旧版求职饲养员");
        seed("recruit", "旧版招聘场长");   // a job posted without a company
        fresh();
        // Each row: the list's type extra, the title to find in that list, the detail activity a
        // row tap starts, and the detail view whose text must fill once the post has loaded.
        Object[][] kinds = {{"sale", "旧版供应长白猪", SupplyDetailsActivity.class, R.id.supply_info_title},
                {"buy", "旧版求购饲料", WantedBuyDetailsActivity.class, R.id.supply_info_title},
                {"pigtrade", "旧版生猪交易", PigTradeDetailsActivity.class, R.id.tv_title},
                {"jobwant", "旧版求职饲养员", JobWantedDetailsActivity.class, R.id.jobWant_info_title},
                {"recruit", "旧版招聘场长", RecruitmentDetailsActivity.class, R.id.recuit_info_title}};
        for (Object[] kind : kinds) {
            // A new list screen per kind, so each kind is read from its own first page.
            InfoListActivity list = open(InfoListActivity.class, "type", (String) kind[0]);
            ListView rows = list.findViewById(R.id.classify_menu_info);
            // The adapter can still be null while the first page is loading, so it is checked
            // before reading rows.
            TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains((String) kind[1]));
            tapRow(rows, positionOf(rows, (String) kind[1]));
            // The table holds the classes as Object, hence the unchecked cast; start() gives the
            // activity the row tap launched.
            @SuppressWarnings("unchecked") Activity detail = start((Class<Activity>) kind[2]);
            // Only non-empty text is checked, because the detail titles may be laid out
            // differently per kind.
            TestServer.await(() -> ((TextView) detail.findViewById((Integer) kind[3])).getText().length() > 0);
        }
    }

    /** A page of job-wanted posts refused by a busy server is asked for again by the footer's next tap. */
    @Test
    public void aRefusedPageOfJobWantedPostsIsAskedForAgain() throws Exception {
        // 21 posts give more than one page: the last seeded (21) is awaited on the first load, and
        // the first seeded (1) is only expected once the footer has loaded more.
        for (int i = 1; i <= 21; i++) seed("jobwant", "旧版翻页求职" + i);
        fresh();
        InfoListActivity list = open(InfoListActivity.class, "type", "jobwant");
        ListView rows = list.findViewById(R.id.classify_menu_info);
        TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains("旧版翻页求职21"));
        // From here the server refuses the next jobwant/list request, so the footer's first tap
        // meets a failure.
        TestServer.post("test/refuse?path=jobwant/list", "{}");
        // The footer is the adapter's last item; its view is built once and reused, so both clicks
        // go to the same view's listener.
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        click(footer);
        // Lets the refused request and its failure handling finish before the second tap, which
        // must ask for the page again.
        AppStart.settle();
        click(footer);
        TestServer.await(() -> texts(rows).contains("旧版翻页求职1"));
    }

    /** The home tab's search box: a keyword lists the matching kinds and categories, one of them lists the posts; an advert among them opens its link. */
    @Test
    public void aSearchCountsMatchesByCategoryAndListsThem() throws Exception {
        // One ordinary post and one advert share the keyword 皮特兰 and the 长白 sub-category, so both
        // should land in the same search group.
        seed("sale", "旧版搜索皮特兰种猪", "subtype", "sale");
        // The advert's link points at the test server; the WebViewActivity started for it must
        // carry this exact string.
        String link = TestServer.baseUrl() + "ad/pietrain.html";
        // The advert is posted without a user or area, and with is_ad plus ad_data whose link_url
        // is what the tap must open.
        TestServer.post("test/seed?kind=sale", new JSONObject().put("biztype", "sale").put("title", "旧版搜索皮特兰广告").put("state", 0)
                .put("add_time", 1).put("is_ad", true).put("ad_data", new JSONObject().put("id", "31").put("title", "旧版搜索皮特兰广告").put("link_url", link))
                .put("categories", new JSONObject().put("category", "1").put("category_title", "种猪").put("subcate", "101").put("subcate_title", "长白"))
                .toString());
        fresh();
        com.pelvalio.classified.ui.activity.info.SearchActivity search = open(com.pelvalio.classified.ui.activity.info.SearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.et_search_content)).setText("皮特兰");
        // The search button starts HaveSearchActivity, which groups matches by sub-category and
        // kind.
        click(search.findViewById(R.id.iv_search_go));
        com.pelvalio.classified.ui.activity.info.HaveSearchActivity kinds = start(com.pelvalio.classified.ui.activity.info.HaveSearchActivity.class);
        ListView groups = kinds.findViewById(R.id.lv_have_search);
        // Groups are labelled sub-category title, dash, kind name, here 长白-供应.
        TestServer.await(() -> groups.getAdapter() != null && texts(groups).contains("长白-供应"));
        // The count line is compared as an exact string, so any change in its wording fails this
        // test.
        assertEquals("共1条搜索结果，请选择类别查看", ((TextView) kinds.findViewById(R.id.record_count)).getText().toString());
        // Tapping the group starts NextSearchActivity with that group's posts.
        tapRow(groups, positionOf(groups, "长白-供应"));
        com.pelvalio.classified.ui.activity.info.NextSearchActivity posts = start(com.pelvalio.classified.ui.activity.info.NextSearchActivity.class);
        ListView found = posts.findViewById(R.id.nextSearchListView);
        TestServer.await(() -> found.getAdapter() != null && texts(found).contains("旧版搜索皮特兰种猪") && texts(found).contains("旧版搜索皮特兰广告"));
        // An advert row opens its link in the web view instead of a post detail.
        tapRow(found, positionOf(found, "旧版搜索皮特兰广告"));
        Intent opened = start(com.pelvalio.classified.moudle.other.activity.WebViewActivity.class).getIntent();
        // The web view gets the link through the "url" extra.
        assertEquals(link, opened.getStringExtra("url"));
    }

    /** The home tab's "more news" opens a category; a news item opens with its comments, a comment with its replies. */
    @Test
    public void newsAreListedAndOpenedWithTheirComments() throws Exception {
        TestServer.start();
        // A comment on news id 1; the news item with that id and the title 本周生猪价格小幅上涨 are expected
        // from the server's own data, as nothing here seeds them.
        TestServer.post("test/seed?kind=comment", new JSONObject().put("biztype", "news").put("rid", 1).put("user_id", 2)
                .put("content", "旧版页面的评论").toString());
        fresh();
        // The first category from RegionUtil.getNewsTypes goes in as the "news_data" extra, the
        // way the home tab's "more news" passes it.
        com.pelvalio.classified.moudle.other.bean.KeyValueBean category = com.pelvalio.classified.json.RegionUtil.getNewsTypes(app()).get(0);
        Intent more = new Intent(app(), com.pelvalio.classified.ui.activity.info.NewsInfoActivity.class).putExtra("news_data", category);
        com.pelvalio.classified.ui.activity.info.NewsInfoActivity news =
                Robolectric.buildActivity(com.pelvalio.classified.ui.activity.info.NewsInfoActivity.class, more).setup().get();
        // The news list sits in the activity's first fragment, not in the activity's own layout.
        androidx.fragment.app.Fragment page = news.getSupportFragmentManager().getFragments().get(0);
        ListView list = page.getView().findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("本周生猪价格小幅上涨"));
        tapRow(list, positionOf(list, "本周生猪价格小幅上涨"));

        // The row tap starts NewsActivity, whose title fills once the item has loaded.
        com.pelvalio.classified.ui.activity.info.NewsActivity detail = start(com.pelvalio.classified.ui.activity.info.NewsActivity.class);
        TestServer.await(() -> "本周生猪价格小幅上涨".equals(((TextView) detail.findViewById(R.id.news_title)).getText().toString()));
        android.webkit.WebView page2 = detail.findViewById(R.id.news_webView);
        shadowOf(page2).getWebViewClient().onPageFinished(page2, ""); // the article has loaded: the comments follow
        ListView comments = detail.findViewById(R.id.details_comment_lv);
        TestServer.await(() -> comments.getAdapter() != null && texts(comments).contains("旧版页面的评论"));
        // Tapping a comment starts ReplyCommentActivity for that comment.
        tapRow(comments, positionOf(comments, "旧版页面的评论"));
        Activity replies = start(com.pelvalio.classified.ui.activity.info.ReplyCommentActivity.class);
        // The comment's text must appear somewhere in the replies screen's window.
        assertTrue(texts(replies.getWindow().getDecorView()).contains("旧版页面的评论"));
    }

    /** A news page whose web view finishes twice (the blank page, then the article) lists its comment once. */
    @Test
    public void aNewsCommentIsListedOnceWhenThePageFinishesTwice() throws Exception {
        TestServer.start();
        TestServer.post("test/seed?kind=comment", new JSONObject().put("biztype", "news").put("rid", 1).put("user_id", 2)
                .put("content", "只应出现一次的评论").toString());
        fresh();
        // Opened straight by detail_id, with no list in between.
        com.pelvalio.classified.ui.activity.info.NewsActivity detail = open(com.pelvalio.classified.ui.activity.info.NewsActivity.class, "detail_id", "1");
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.news_title)).getText().length() > 0);
        android.webkit.WebView page = detail.findViewById(R.id.news_webView);
        // Two finish callbacks in a row, the first for about:blank, stand for the web view
        // finishing the blank page and then the article.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        // Lets any comment requests started by both callbacks complete before counting rows.
        AppStart.settle();
        ListView comments = detail.findViewById(R.id.details_comment_lv);
        // Exactly one row may hold the comment, whatever number of loads the two finishes caused.
        assertEquals(1, java.util.Collections.frequency(texts(comments), "只应出现一次的评论"));
    }

    /** A tap on a news body's second image opens the preview at that image. */
    @Test
    public void aNewsImageTappedOpensThePreviewAtIt() throws Exception {
        TestServer.start();
        String second = TestServer.baseUrl() + "upload/news2.jpg";
        // The body holds two img tags; only the second URL is kept, to be passed to the bridge
        // below.
        JSONObject item = new JSONObject().put("title", "带图的资讯").put("summary", "").put("add_time", 1).put("state", 0)
                .put("content", "<p><img src=\"" + TestServer.baseUrl() + "upload/news1.jpg\"></p><p><img src=\"" + second + "\"></p>");
        // The seed answer's id is read as a string for the detail_id extra.
        String id = new JSONObject(TestServer.post("test/seed?kind=news", item.toString())).getJSONArray("Data").getJSONObject(0).getString("id");
        fresh();
        com.pelvalio.classified.ui.activity.info.NewsActivity detail = open(com.pelvalio.classified.ui.activity.info.NewsActivity.class, "detail_id", id);
        TestServer.await(() -> "带图的资讯".equals(((TextView) detail.findViewById(R.id.news_title)).getText().toString()));
        android.webkit.WebView page = detail.findViewById(R.id.news_webView);
        ((com.pelvalio.classified.ui.activity.info.NewsActivity.ImageJsBridge) shadowOf(page).getJavascriptInterface("imageListener")).openImage(second);
        // The preview receives a zero-based index: the second image gives position_browser 1, and
        // -1 means the extra is missing.
        assertEquals(1, shadowOf(app()).getNextStartedActivity().getIntExtra("position_browser", -1));
    }

    /** A busy server refuses a news favourite: it is not shown as kept, and the next tap favourites the news. */
    @Test
    public void aRefusedNewsFavouriteIsNotKept() throws Exception {
        // No seeding: news id 1 comes from the server's own data; login is needed to favourite.
        fresh();
        login(me.getString("mobile"));
        com.pelvalio.classified.ui.activity.info.NewsActivity detail = open(com.pelvalio.classified.ui.activity.info.NewsActivity.class, "detail_id", "1");
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.news_title)).getText().length() > 0);
        // Only the next favorite/add request is refused, so the second tap below reaches the
        // server normally.
        TestServer.post("test/refuse?path=favorite/add", "{}");
        // On this detail screen title_iv_left is the favourite button, here and in the buy detail
        // test below.
        click(detail.findViewById(R.id.title_iv_left));
        AppStart.settle();
        // After a refused request no "kept" toast may have been shown at all, not just as the
        // latest toast.
        assertTrue(!ShadowToast.showedToast("已收藏"));
        click(detail.findViewById(R.id.title_iv_left));
        // The second tap must succeed, which shows the refusal left the screen able to favourite
        // again.
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A comment's replies refused by a busy server, then loaded by the retry button, show the comment once above them. */
    @Test
    public void repliesLoadedByTheRetryButtonShowTheirCommentOnce() throws Exception {
        TestServer.start();
        TestServer.post("test/seed?kind=comment", new JSONObject().put("biztype", "news").put("rid", 1).put("user_id", 2)
                .put("content", "重试后只显示一次的评论").toString());
        fresh();
        com.pelvalio.classified.ui.activity.info.NewsActivity detail = open(com.pelvalio.classified.ui.activity.info.NewsActivity.class, "detail_id", "1");
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.news_title)).getText().length() > 0);
        android.webkit.WebView page = detail.findViewById(R.id.news_webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        ListView comments = detail.findViewById(R.id.details_comment_lv);
        TestServer.await(() -> comments.getAdapter() != null && texts(comments).contains("重试后只显示一次的评论"));
        // Refuses the next comment/replies request, so the replies screen's first load fails.
        TestServer.post("test/refuse?path=comment/replies", "{}");
        tapRow(comments, positionOf(comments, "重试后只显示一次的评论"));
        Activity replies = start(com.pelvalio.classified.ui.activity.info.ReplyCommentActivity.class);
        // The refresh button becoming visible is the sign that the failed load was handled.
        TestServer.await(() -> replies.findViewById(R.id.bt_refresh).getVisibility() == View.VISIBLE);
        // The retry reloads the replies; the assertion checks that the comment heading them is not
        // added a second time.
        click(replies.findViewById(R.id.bt_refresh));
        AppStart.settle();
        // The comment is counted among the texts of all_comment_lv after the retry has settled.
        assertEquals(1, java.util.Collections.frequency(texts(replies.findViewById(R.id.all_comment_lv)), "重试后只显示一次的评论"));
    }

    /** A news list whose first load failed comes with one tap on refresh; a next page that failed comes with the next tap. */
    @Test
    public void aNewsPageThatFailedComesWithTheNextTap() throws Exception {
        TestServer.start();
        // A unique tag keeps these titles apart from news seeded by other tests in the same
        // category.
        String tag = "旧版技术" + TestServer.unique() + "-";
        org.json.JSONArray news = new org.json.JSONArray();
        for (int i = 0; i < 21; i++) {   // with the seeded one, a full page of 20 and a second page
            news.put(new JSONObject().put("title", tag + i).put("summary", tag).put("add_time", 1).put("state", 0).put("categories",
                    new JSONObject().put("category", "11").put("category_title", "技术文章").put("subcate", "1101").put("subcate_title", "养殖技术")));
        }
        // The whole array is posted in one seed call.
        TestServer.post("test/seed?kind=news", news.toString());
        fresh();
        TestServer.post("test/refuse?path=news/page", "{}");   // a busy server: the first load fails
        Intent more = new Intent(app(), com.pelvalio.classified.ui.activity.info.NewsInfoActivity.class)
                .putExtra("news_data", com.pelvalio.classified.json.RegionUtil.getNewsTypes(app()).get(2));
        androidx.fragment.app.Fragment page = Robolectric.buildActivity(com.pelvalio.classified.ui.activity.info.NewsInfoActivity.class, more)
                .setup().get().getSupportFragmentManager().getFragments().get(0);
        com.pelvalio.classified.ui.widget.common.LoadingLayout loading = page.getView().findViewById(R.id.loadingLayout);
        ListView list = page.getView().findViewById(R.id.listView);
        // The loading layout's refresh button is shown once the refused first load has failed.
        TestServer.await(() -> loading.refreshButton.isShown());
        click(loading.refreshButton);
        // tag + 20 is the last seeded item; its appearance marks the first page as loaded by the
        // single refresh tap.
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains(tag + 20));
        TestServer.post("test/refuse?path=news/page", "{}");   // the next page fails once
        // The footer view is taken after the first page, so it is the "load more" item.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        click(footer);
        // The footer must switch to its failure text before the retry tap.
        TestServer.await(() -> texts(list).contains("加载失败，点击重试"));
        click(footer);
        // tag + 0, the earliest seeded item, is only expected on the page the retry fetches.
        TestServer.await(() -> texts(list).contains(tag + 0));
    }

    /**
     * Dumps every row of a kind from the server and returns the state of the row with this id as a
     * string, e.g. "1" after withdrawal and "0" after republishing; returns null when no row
     * matches.
     */
    private static String stateOf(String kind, String id) {
        try {
            org.json.JSONArray all = new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).get("id").toString().equals(id)) return all.getJSONObject(i).get("state").toString();
            }
            return null;
        } catch (Exception e) {
            // Checked exceptions become an AssertionError so the method can be called inside await
            // lambdas.
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks confirm on the last shown dialog that is still showing and has a confirm view; a
     * matching dialog must be on screen, as found stays null otherwise.
     */
    private static void confirm() {
        android.app.Dialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.confirm) != null) found = d;
        }
        click(found.findViewById(R.id.confirm));
    }

    /** The account tab's "my posts": a published post is taken off the shelf, then put back from the withdrawn list. */
    @Test
    public void myPostIsTakenOffTheShelfAndPutBackFromTheWithdrawnList() throws Exception {
        // The seeded post is published with state 0, which the withdraw flow changes.
        String id = seed("sale", "旧版我的下架测试", "subtype", "sale");
        fresh();
        login(me.getString("mobile"));
        com.pelvalio.classified.ui.activity.publish.MyPublishActivity mine = open(com.pelvalio.classified.ui.activity.publish.MyPublishActivity.class);
        androidx.fragment.app.Fragment published = mine.getSupportFragmentManager().getFragments().get(0);
        ListView list = published.getView().findViewById(R.id.lv_published);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("旧版我的下架测试"));
        // The withdraw button is on the row's own view, built fresh from the adapter, so the click
        // goes through the adapter's button listener.
        click(list.getAdapter().getView(positionOf(list, "旧版我的下架测试"), null, list).findViewById(R.id.tv_withdraw));
        confirm();
        // The server-side state is polled, because the list does not show it.
        TestServer.await(() -> "1".equals(stateOf("sale", id)));

        // On the published tab, R.id.view opens the withdrawn-posts list.
        click(published.getView().findViewById(R.id.view));
        com.pelvalio.classified.ui.activity.publish.WithdrawActivity withdrawn = start(com.pelvalio.classified.ui.activity.publish.WithdrawActivity.class);
        ListView rows = withdrawn.findViewById(R.id.instructionInfo_listView);
        TestServer.await(() -> rows.getAdapter() != null && texts(rows).contains("旧版我的下架测试"));
        View row = rows.getAdapter().getView(positionOf(rows, "旧版我的下架测试"), null, rows);
        // In the withdrawn list the same button reads 重新上架, and tapping it republishes.
        assertEquals("重新上架", ((TextView) row.findViewById(R.id.tv_withdraw)).getText().toString());
        click(row.findViewById(R.id.tv_withdraw));
        confirm();
        // State 0 again means the post is back on the shelf.
        TestServer.await(() -> "0".equals(stateOf("sale", id)));
    }

    /** An own post's detail offers "modify": the form opens filled in, and the changed post is saved on the server. */
    @Test
    public void anOwnBuyPostIsModifiedFromItsDetail() throws Exception {
        String id = seed("buy", "旧版求购待修改");
        fresh();
        login(me.getString("mobile"));
        // Location permission is granted before the form opens, so the form's location lookup does
        // not stop at a permission request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WantedBuyDetailsActivity detail = open(WantedBuyDetailsActivity.class, "detail_id", id);
        // The title must equal the seeded one, meaning the detail recognised the post and loaded
        // it fully.
        TestServer.await(() -> "旧版求购待修改".equals(((TextView) detail.findViewById(R.id.supply_info_title)).getText().toString()));
        // details_modify is the "modify" action shown on the owner's own post.
        click(detail.findViewById(R.id.details_modify));
        com.pelvalio.classified.ui.activity.publish.WantedBuyActivity form = start(com.pelvalio.classified.ui.activity.publish.WantedBuyActivity.class);
        android.widget.EditText title = form.findViewById(R.id.write_title);
        // The form opens filled from the post.
        assertEquals("旧版求购待修改", title.getText().toString());

        // A one-character title must be rejected locally with a toast before anything is sent.
        title.setText("求");
        click(form.findViewById(R.id.publish_save));
        assertEquals("标题字数不得低于两个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        title.setText("旧版求购已修改");
        click(form.findViewById(R.id.publish_save));
        // Saving asks for confirmation in a dialog before the post is sent.
        confirm();
        TestServer.await(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The dump of every buy post must contain the new title, showing the change reached the
        // server.
        assertTrue(new JSONObject(TestServer.post("test/dump?kind=buy", "{}")).getJSONArray("Rows").toString().contains("旧版求购已修改"));
    }

    /** Another user's buy post is collected from its detail, and a second tap takes it out again. */
    @Test
    public void aBuyPostIsCollectedAndUncollectedFromItsDetail() throws Exception {
        String id = seed("buy", "旧版求购收藏");
        fresh();
        // A second new user logs in, so the post belongs to someone else and can be collected.
        login(TestServer.newUser(new JSONObject()).getString("mobile"));
        WantedBuyDetailsActivity detail = open(WantedBuyDetailsActivity.class, "detail_id", id);
        TestServer.await(() -> "旧版求购收藏".equals(((TextView) detail.findViewById(R.id.supply_info_title)).getText().toString()));
        click(detail.findViewById(R.id.title_iv_left));
        TestServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.title_iv_left));
        // The same button toggles: the second tap removes the post from the collection.
        TestServer.await(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pig trade and job-wanted posts open for editing from their details and are saved. */
    @Test
    public void pigTradeAndJobWantedPostsAreEditedFromTheirDetails() throws Exception {
        // The pig trade is seeded with subtype buy and poster_type 1; the job-wanted post has only
        // the defaults.
        String trade = seed("pigtrade", "旧版生猪待修改", "subtype", "buy", "poster_type", "1");
        String wanted = seed("jobwant", "旧版求职待修改");
        fresh();
        login(me.getString("mobile"));
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        PigTradeDetailsActivity pig = open(PigTradeDetailsActivity.class, "detail_id", trade);
        TestServer.await(() -> "旧版生猪待修改".equals(((TextView) pig.findViewById(R.id.tv_title)).getText().toString()));
        click(pig.findViewById(R.id.details_modify));
        com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity pigForm = start(com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity.class);
        ((android.widget.EditText) pigForm.findViewById(R.id.write_title)).setText("旧版生猪已修改");
        click(pigForm.findViewById(R.id.publish_save));
        confirm();
        // The form closing after the confirmed save is the signal that the save went through.
        TestServer.await(() -> pigForm.isFinishing());
        assertTrue(new JSONObject(TestServer.post("test/dump?kind=pigtrade", "{}")).getJSONArray("Rows").toString().contains("旧版生猪已修改"));

        JobWantedDetailsActivity job = open(JobWantedDetailsActivity.class, "detail_id", wanted);
        TestServer.await(() -> ((TextView) job.findViewById(R.id.jobWant_info_title)).getText().length() > 0);
        click(job.findViewById(R.id.details_modify));
        com.pelvalio.classified.ui.activity.publish.IWantToJobActivity jobForm = start(com.pelvalio.classified.ui.activity.publish.IWantToJobActivity.class);
        ((android.widget.EditText) jobForm.findViewById(R.id.write_describe)).setText("三年养殖经验，求饲养员岗位");
        org.robolectric.shadows.ShadowToast.reset();   // the pig trade's save said "保存成功" too
        click(jobForm.findViewById(R.id.publish_save));
        confirm();
        // Success is read only from the latest toast, hence the reset above.
        TestServer.await(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(new JSONObject(TestServer.post("test/dump?kind=jobwant", "{}")).getJSONArray("Rows").toString().contains("三年养殖经验"));
    }

    /** A pig trade edited while the phone's last fix is old is saved at its own place, not where the phone is. */
    @Test
    public void anEditedPigTradeKeepsItsPlaceWhenTheLastFixIsOld() throws Exception {
        // The expected place is the one seed() gave the post, not wherever the device reports.
        assertEquals("30.2,120.1", editedPlace("旧版生猪换地前", true));
    }

    /** A pig trade edited before the phone knows its province is saved at its own place too. */
    @Test
    public void anEditedPigTradeKeepsItsPlaceBeforeThePhoneIsLocated() throws Exception {
        // Same check with no stored province or fix time.
        assertEquals("30.2,120.1", editedPlace("旧版生猪首次改", false));
    }

    /** Opens the user's pig trade for editing from its detail (the phone located in 浙江 20 minutes ago, or never), saves it, and gives where it is stored. */
    private String editedPlace(String title, boolean locatedBefore) throws Exception {
        String trade = seed("pigtrade", title, "subtype", "buy", "poster_type", "1");
        fresh();
        login(me.getString("mobile"));
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PigTradeDetailsActivity pig = open(PigTradeDetailsActivity.class, "detail_id", trade);
        TestServer.await(() -> title.equals(((TextView) pig.findViewById(R.id.tv_title)).getText().toString()));
        // Province "8" matches the seeded post's province; the fix time is 20 × 60 × 1000 =
        // 1,200,000 ms before now. commit() writes synchronously, so the values are in place
        // before the form opens.
        if (locatedBefore) {
            com.pelvalio.classified.app.MyApplication.getPreferences().edit().putString("locationProvince", "8")
                    .putLong("locationTime", System.currentTimeMillis() - 20 * 60 * 1000).commit();
        }
        click(pig.findViewById(R.id.details_modify));
        com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity form = start(com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity.class);
        ((android.widget.EditText) form.findViewById(R.id.write_title)).setText(title + "已改");
        click(form.findViewById(R.id.publish_save));
        confirm();
        TestServer.await(form::isFinishing);
        // Finds the saved row by its new title (title + "已改") and returns its stored lat and lng
        // joined by a comma.
        org.json.JSONArray rows = new JSONObject(TestServer.post("test/dump?kind=pigtrade", "{}")).getJSONArray("Rows");
        for (int i = 0; i < rows.length(); i++) {
            if (!(title + "已改").equals(rows.getJSONObject(i).getString("title"))) continue;
            JSONObject where = rows.getJSONObject(i).getJSONObject("areas").getJSONObject("location");
            return where.getDouble("lat") + "," + where.getDouble("lng");
        }
        // No row with the new title means the save never reached the server.
        throw new AssertionError("not stored");
    }

    /** A comment posted on a pig trade that already has one: the count above the comments goes on from the post's count. */
    @Test
    public void aCommentOnAPigTradeCountsOnFromItsComments() throws Exception {
        TestServer.start();
        // The trade carries comment.count 1, matching the one comment seeded for it below.
        JSONObject trade = new JSONObject().put("biztype", "pigtrade").put("title", "旧版有评论的生猪").put("state", 0).put("user_id", me.getLong("id"))
                .put("subtype", "buy").put("comment", new JSONObject().put("count", 1))
                .put("areas", new JSONObject().put("province", "8").put("city", "87").put("addr", "杭州市").put("location", new JSONObject().put("lat", 30.2).put("lng", 120.1)))
                .put("categories", new JSONObject().put("category", "1").put("category_title", "种猪").put("subcate", "101").put("subcate_title", "长白"));
        String id = new JSONObject(TestServer.post("test/seed?kind=pigtrade", trade.toString())).getJSONArray("Data").getJSONObject(0).get("id").toString();
        // The comment's rid is the trade's id, parsed from the seed answer as a long.
        TestServer.post("test/seed?kind=comment", new JSONObject().put("biztype", "pigtrade").put("rid", Long.parseLong(id)).put("user_id", 2)
                .put("content", "已有的评论").toString());
        fresh();
        // A second new user comments on the trade.
        login(TestServer.newUser(new JSONObject()).getString("mobile"));
        PigTradeDetailsActivity pig = open(PigTradeDetailsActivity.class, "detail_id", id);
        TestServer.await(() -> "旧版有评论的生猪".equals(((TextView) pig.findViewById(R.id.tv_title)).getText().toString()));
        // read_comment opens the comment input as a dialog fragment tagged "dialog".
        click(pig.findViewById(R.id.read_comment));
        androidx.fragment.app.DialogFragment input = (androidx.fragment.app.DialogFragment) pig.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.widget.EditText) input.getDialog().findViewById(R.id.et_comment)).setText("还有货吗");
        click(input.getDialog().findViewById(R.id.send_comment));
        TestServer.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // One existing plus the new comment gives "2条".
        assertEquals("2条", ((TextView) pig.findViewById(R.id.comment_num)).getText().toString());
    }

    /** An own pig trade opened from its picture and deleted in its detail leaves the list; the other post stays. */
    @Test
    public void aPigTradeOpenedFromItsPictureAndDeletedLeavesMyList() throws Exception {
        seed("pigtrade", "旧版要删的生猪", "subtype", "buy", "poster_type", "1");
        seed("pigtrade", "旧版留下的生猪", "subtype", "buy", "poster_type", "1");
        fresh();
        login(me.getString("mobile"));
        com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity pigs = open(com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity.class);
        ListView list = pigs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_published);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("旧版要删的生猪") && texts(list).contains("旧版留下的生猪"));
        // The row's picture, not the row, is tapped to open the detail.
        click(list.getAdapter().getView(positionOf(list, "旧版要删的生猪"), null, list).findViewById(R.id.iv_image));
        PigTradeDetailsActivity detail = start(PigTradeDetailsActivity.class);
        TestServer.await(() -> "旧版要删的生猪".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        click(detail.findViewById(R.id.details_delete));
        confirm();
        // After a confirmed delete the detail sets RESULT_OK.
        TestServer.await(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not route results between separately built activities, so the detail's
        // result is handed to the list screen by hand.
        shadowOf(pigs).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle(0);
        // The other post must remain after the list reacts to the result.
        assertTrue(texts(list).contains("旧版留下的生猪"));
        assertTrue(!texts(list).contains("旧版要删的生猪"));
    }

    /** The chat's product picker: a row tapped right after switching to the other tab, before that tab has loaded, picks nothing. */
    @Test
    public void aRowTappedWhileThePickersOtherTabLoadsPicksNothing() throws Exception {
        seed("pigtrade", "旧版换页前的生猪", "subtype", "buy", "poster_type", "1");
        fresh();
        login(me.getString("mobile"));
        com.pelvalio.classified.ui.activity.publish.ChatProductActivity pick = open(com.pelvalio.classified.ui.activity.publish.ChatProductActivity.class);
        ListView mine = pick.findViewById(R.id.xlv_myPublish);
        TestServer.await(() -> mine.getAdapter() != null && texts(mine).contains("旧版换页前的生猪"));
        // Lets the first tab's pending work finish before switching tabs.
        idle(1000);
        // cognate switches to the picker's other tab, whose list has not loaded yet.
        pick.findViewById(R.id.cognate).performClick();
        mine.performItemClick(null, positionOf(mine, "旧版换页前的生猪"), 0);   // the old tab's row, still shown
        AppStart.settle();
        // A picker that took the row would finish with a result; staying open means nothing was
        // picked.
        assertTrue(!pick.isFinishing());
    }

    /** The account tab's pig trade posts list them; the chat's "send a product" lists the own posts and hands one back. */
    @Test
    public void ownPostsAreListedForPigTradeAndPickedToSendInChat() throws Exception {
        seed("pigtrade", "旧版我的生猪", "subtype", "buy", "poster_type", "1");
        fresh();
        login(me.getString("mobile"));
        // The pig trade list is in the first fragment of MyPigTradeActivity.
        com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity pigs = open(com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity.class);
        ListView list = pigs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_published);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("旧版我的生猪"));
        assertTrue(texts(list).contains("没有更多了"));   // on its own footer, not on the other tabs' lists made after it

        com.pelvalio.classified.ui.activity.publish.ChatProductActivity pick = open(com.pelvalio.classified.ui.activity.publish.ChatProductActivity.class);
        ListView mine = pick.findViewById(R.id.xlv_myPublish);
        TestServer.await(() -> mine.getAdapter() != null && texts(mine).contains("旧版我的生猪"));
        // Picking a row hands the post back to the chat.
        tapRow(mine, positionOf(mine, "旧版我的生猪"));
        // The hand-back is RESULT_OK, and the picker finishes after it.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }
}
