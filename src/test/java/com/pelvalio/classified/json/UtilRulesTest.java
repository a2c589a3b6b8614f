package com.pelvalio.classified.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The text, time, launch and click rules that the pages' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Test
    public void moneyAndCountsAreFormatted() {
        assertEquals("12.50", StringUtils.formatMoney(12.5));
        assertEquals("0.13", StringUtils.formatMoney(0.125));
        assertEquals("3.00", StringUtils.formatPrice("3"));
        assertEquals("0.00", StringUtils.formatAmount("abc"));
        assertEquals(1234L, StringUtils.toFen("12.34"));
        assertEquals("1.46", StringUtils.round(1.456));
        assertEquals("3", StringUtils.round(3.0));
        assertEquals("1.2万", StringUtils.formatCount("12345"));
        assertEquals("999", StringUtils.formatCount("999"));
    }

    @Test
    public void phonesAreMaskedAndInputChecked() {
        assertEquals("138****5678", StringUtils.maskPhone("13812345678"));
        assertEquals("12345", StringUtils.formatMobile("12345"));
        assertEquals("", StringUtils.hidePhone(null));
        assertEquals("13800000000", StringUtils.removeSpaces(" 138 0000 0000"));
        assertFalse(StringUtils.hasIllegalChars("张三abc1"));
        assertTrue(StringUtils.hasIllegalChars("a b"));
        assertTrue(StringUtils.isEmail("a.b@c.cn"));
        assertFalse(StringUtils.isEmail("a@b"));
    }

    @Test
    public void contentIsSentAsHtmlAndReadBack() {
        String text = "a<b>\n\"x\" & c";
        String html = StringUtils.encode(text);
        assertEquals("a&lt;b&gt;<br>&quot;x&quot; &amp; c", html);
        assertEquals(text, StringUtils.decode(html));
        assertEquals("plain", StringUtils.formatContent("plain"));
    }

    @Test
    public void listsAreJoinedSplitAndEdited() {
        assertEquals("a、b、c", StringUtils.join(Arrays.asList("a", "b", "c"), "、"));
        assertEquals("", StringUtils.join(null, ","));
        assertEquals(Arrays.asList("a", "b"), StringUtils.splitToList("a,,b", ",", ""));
        List<String> ids = new ArrayList<>(Arrays.asList("3", "1", "3", "2", "1"));
        StringUtils.removeDuplicates(ids);
        assertEquals(Arrays.asList("3", "1", "2"), ids);
        ids.add("1");
        ListUtil.remove(ids, "1");
        assertEquals(Arrays.asList("3", "2"), ids);
        assertEquals("05", StringUtils.segment("2020-05", "-"));
        assertEquals("2020", StringUtils.substringBefore("2020-05", "-"));
        assertEquals("", StringUtils.substringAfter("2020", "-"));
        assertEquals("jpg", StringUtils.getSuffix("http://h/a/b.JPG?x=1"));
    }

    @Test
    public void timesGivenAsTextAreFormatted() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2020-09-13 20:26", DateFormatter.format("1600000000"));
            assertEquals("2020-09-13", TimeUtils.formatDate("1600000000000"));
            assertEquals("2020-09-13", DateFormatter.formatDate("2020-09-13 08:00:00"));
            assertEquals("明天", DateFormatter.formatDate("明天"));
            long now = System.currentTimeMillis() / 1000;
            assertTrue(DateFormatter.isExpiringSoon(String.valueOf(now + 86400)));
            assertFalse(DateFormatter.isExpiringSoon(String.valueOf(now + 30 * 86400)));
            assertFalse(DateFormatter.isExpiringSoon(""));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void pagesAreStartedWithExtrasAndRequestCodes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startForResult(host, Activity.class, "detail_id", "7", "count", 2, 3);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals("7", started.intent.getStringExtra("detail_id"));
        assertEquals(2, started.intent.getIntExtra("count", 0));
        assertEquals(Activity.class.getName(), started.intent.getComponent().getClassName());

        ActivityNavigator.start(host, Activity.class, "detail_id", "8");
        assertEquals("8", shadowOf(host).getNextStartedActivity().getStringExtra("detail_id"));

        Application app = ApplicationProvider.getApplicationContext();
        ActivityLauncher.launch(app, Activity.class, "k", "v");
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals("v", fromApp.getStringExtra("k"));
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toastsShowAndFastTapsAreDropped() {
        ToastUtil.show(ApplicationProvider.getApplicationContext(), "已保存", 1500L);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        ToastUtil.isFastClick();   // the taps of earlier tests in this JVM (the guard's clock is static) lie behind
        ToastUtil.isFastItemClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(ToastUtil.isFastClick());
        assertTrue(ToastUtil.isFastClick());
        assertFalse(ToastUtil.isFastItemClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(ToastUtil.isFastClick());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpAreConvertedWithTheScreenDensity() {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(30, ToastUtil.dp2px(app, 10f));
        assertEquals(10, DensityUtil.px2dp(app, 30f));
    }

    @Test
    public void countdownReachesEitherKindOfListener() {
        List<String> calls = new ArrayList<>();
        CountDownHelper helper = new CountDownHelper(60000, 1000);
        helper.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                calls.add("tick " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        helper.onTick(59000);
        helper.onFinish();
        helper.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountTick(long millisUntilFinished) {
                calls.add("count " + millisUntilFinished);
            }

            @Override
            public void onCountFinish() {
                calls.add("count finish");
            }
        });
        helper.onTick(1000);
        helper.onFinish();
        assertEquals(Arrays.asList("tick 59000", "finish", "count 1000", "count finish"), calls);
    }
}
