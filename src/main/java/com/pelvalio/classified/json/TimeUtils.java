/*
 * Turns timestamps into display text and answers freshness questions. Every numeric time goes
 * through toMillis first, so seconds and milliseconds are both accepted. format applies a date
 * pattern, getTimeAgo gives a coarse Chinese "N units ago" string, formatSmartTime picks a
 * chat-style form by year, month, week and day, and the String overloads parse text with parse and
 * fall back to the text itself. isLocationStale and isChatBoxStale compare a stored time from
 * SharedPreferences or ChatBoxDao against a ten-minute window. Methods after the alias marker
 * forward to these.
 */
package com.pelvalio.classified.json;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.pelvalio.classified.database.ChatBoxDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    // 时间戳单位为秒时转化为毫秒
    @SuppressLint("SimpleDateFormat")
    public static String format(long timeToMill, String pattern) {
        // A new SimpleDateFormat per call, since instances are not thread-safe; the default locale
        // and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(toMillis(timeToMill)));
    }

    // 返回：秒
    public static long getElapsedSeconds(long timeToMill) {
        long oldTime = toMillis(timeToMill);
        long nowTime = System.currentTimeMillis();
        return (nowTime - oldTime) / 1000;
    }

    // 多少前
    public static String getTimeAgo(long timeToMill) {
        // Zero is treated as an unknown time and shown as "刚刚".
        if (timeToMill == 0) {
            return "刚刚";
        }
        long oldTime = toMillis(timeToMill);
        long nowTime = System.currentTimeMillis();
        // A year counts as 365 days and a month as 30 days, and the largest unit that fits wins.
        // Example: 90,000 seconds gives no year, month or week but one day, so "1天前". A future
        // time gives a negative span that passes every test and ends as "刚刚".
        int spaceSecond = (int) ((nowTime - oldTime) / 1000);
        int m = spaceSecond / 31536000;
        if (m > 0) {
            return m + "年前";
        }
        m = spaceSecond / 2592000;
        if (m > 0) {
            return m + "月前";
        }
        m = spaceSecond / 604800;
        if (m > 0) {
            return m + "周前";
        }
        m = spaceSecond / 86400;
        if (m > 0) {
            return m + "天前";
        }
        m = spaceSecond / 60 / 60;
        if (m > 0) {
            return m + "小时前";
        }
        m = spaceSecond / 60;
        if (m > 0) {
            return m + "分钟前";
        }
        m = spaceSecond / 1;
        if (m > 0) {
            return m + "秒前";
        }
        return "刚刚";
    }

    public static boolean isToday(long timeToMill) {
        // Compares the day text in the default time zone, so true from local midnight to midnight.
        String nowTime = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        String completedTime = TimeUtils.format(timeToMill, "yyyy-MM-dd");
        return nowTime.equals(completedTime);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration) {
        String timeStr;
        // duration is in seconds. Example: 125 gives "02:05"; 3725 gives 1 h, 2 min, 5 s,
        // "01:02:05".
        if (duration < 3600) {
            String m = String.format("%02d", duration / 60);
            String s = String.format("%02d", duration % 60);
            timeStr = m + ":" + s;
        } else {
            String h = String.format("%02d", duration / 3600);
            String m = String.format("%02d", (duration % 3600) / 60);
            String s = String.format("%02d", duration % 60);
            timeStr = h + ":" + m + ":" + s;
        }
        return timeStr;
    }

    private static String getWeekdayName(int weekday) {
        // Indexed like Date.getDay, 0 for Sunday through 6 for Saturday.
        final String[] weekdays = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return weekdays[weekday];
    }

    /* 时间显示规则
     *    未来时间：显示小时、分钟   如9:30
     *    不同年：显示年、月、日、小时、分钟   如1970年1月1日 9:30
     *    同年不同月、相差一周以上或跨周：显示月、日、小时、分钟   如4月18日 9:30
     *    同一天：显示小时、分钟   如9:30
     *    一周内的其他日子：显示星期、小时、分钟   如星期一 9:30    */
    public static String formatSmartTime(long time) {
        time = toMillis(time);

        Date d1 = new Date(time);
        Date d2 = new Date();

        long diff = d2.getTime() - time;
        // A future time shows only hours and minutes, even when it falls on another day.
        if (diff < 0) {
            return format(time, "HH:mm");
        }
        // 不是同年：显示年、月、日、小时、分钟
        if (d1.getYear() != d2.getYear()) {
            return (d1.getYear() + 1900) + "年" + (d1.getMonth() + 1) + "月" + d1.getDate() + "日 " + format(time, "HH:mm");
        }
        // 不是同月：具体显示：月、日、小时、分钟
        if (d1.getMonth() != d2.getMonth()) {
            return (d1.getMonth() + 1) + "月" + d1.getDate() + "日 " + format(time, "HH:mm");
        }
        // 大于一周：
        int oneWeek = 7 * 24 * 60 * 60 * 1000;
        if (diff / oneWeek >= 1) {
            return (d1.getMonth() + 1) + "月" + d1.getDate() + "日 " + format(time, "HH:mm");
        }
        // Same month and under a week apart: if the message's weekday number is above today's, it
        // fell in the previous Sunday-based week, so a date is shown instead of a weekday name.
        // Example: today Monday (1), message Saturday (6) gives a date.
        if (d1.getDay() > d2.getDay()) {
            return (d1.getMonth() + 1) + "月" + d1.getDate() + "日 " + format(time, "HH:mm");
        }
        // With year and month already equal, an equal day of month means the same day.
        if (d1.getDate() == d2.getDate()) {
            return format(time, "HH:mm");
        }
        // Left over: an earlier day of the current week, shown by weekday name.
        return getWeekdayName(d1.getDay()) + " " + format(time, "HH:mm");
    }

    public static boolean isLocationStale(SharedPreferences sharedPreferences) {
        Date newDate = new Date();
        long locationTime = sharedPreferences.getLong("locationTime", 0L);
        // Zero means no time stored and counts as not stale. Minutes use integer division, so 10
        // min 59 s gives 10 and false, while 11 min gives true.
        if (locationTime != 0L) {
            long offsetTime = newDate.getTime() - locationTime;
            long offsetMinute = offsetTime / (60 * 1000);
            if (offsetMinute > 10) {
                return true;
            }
        }
        return false;
    }

    // 根据时间差，刷新结果(true or false)
    public static boolean isChatBoxStale(int formId, int toId, ChatBoxDao chatBoxDao, long time) {

        // No stored time for this sender and receiver pair always counts as stale.
        long chatBoxListTime = chatBoxDao.queryLastTime(formId, toId);
        if (chatBoxListTime == 0L) {
            return true;
        }
        long nowTime = toMillis(time);
        long boxlistTime = toMillis(chatBoxListTime);
        // The millisecond gap is divided by 60 in long arithmetic first, then by 1000 as a float.
        // Example: 660,000 ms gives 11,000, then 11.0, ceil 11, above 10, so true; 600,001 ms
        // gives 10,000, then 10.0, so false.
        float offsetTime = (float) Math.ceil((nowTime - boxlistTime) / 60 / 1000.0F);
        if (offsetTime > 10) {
            return true;
        }
        return false;
    }

    private static long toMillis(long time) {
        // Values below 10,000,000,000 are taken as seconds and multiplied by 1000; larger ones are
        // already milliseconds. Example: 1,700,000,000 becomes 1,700,000,000,000, and zero stays
        // zero.
        if (time < 10000000000L) {
            return time * 1000;
        } else {
            return time;
        }
    }

    // ---- the names pages call these rules by ----

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /** Chat and list times, by the rules of formatSmartTime. */
    public static String formatTime(long time) {
        return formatSmartTime(time);
    }

    /** A time given as text: a timestamp (seconds or ms) by formatSmartTime, other text as it is. */
    public static String formatTime(String time) {
        long millis = parse(time);
        // A negative result means the text is no time; it is returned unchanged, with null shown
        // as "".
        return millis < 0 ? orEmpty(time) : formatSmartTime(millis);
    }

    /** A time given as text as yyyy-MM-dd HH:mm; text that is no time stays as it is. */
    public static String format(String time) {
        long millis = parse(time);
        return millis < 0 ? orEmpty(time) : format(millis, "yyyy-MM-dd HH:mm");
    }

    /** A time given as text as yyyy-MM-dd; text that is no time stays as it is. */
    public static String formatDate(String time) {
        long millis = parse(time);
        return millis < 0 ? orEmpty(time) : format(millis, "yyyy-MM-dd");
    }

    public static String formatTimestamp(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String toDateText(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String getFriendlyTime(long time) {
        return getTimeAgo(time);
    }

    public static String formatRelative(long time) {
        return getTimeAgo(time);
    }

    public static String formatRelativeTime(long time) {
        return getTimeAgo(time);
    }

    public static long getTimeSpan(long time) {
        return getElapsedSeconds(time);
    }

    public static boolean isLocationExpired(SharedPreferences sharedPreferences) {
        return isLocationStale(sharedPreferences);
    }

    public static boolean isExpired(SharedPreferences sharedPreferences) {
        return isLocationStale(sharedPreferences);
    }

    public static boolean isCacheExpired(SharedPreferences sharedPreferences) {
        return isLocationStale(sharedPreferences);
    }

    public static boolean shouldLocate(SharedPreferences sharedPreferences) {
        return isLocationStale(sharedPreferences);
    }

    public static boolean shouldShowTime(int formId, int toId, ChatBoxDao chatBoxDao, long time) {
        return isChatBoxStale(formId, toId, chatBoxDao, time);
    }

    /** True when the end time (a timestamp or a date text) is less than seven days away. */
    public static boolean isExpiringSoon(String endTime) {
        long end = parse(endTime);
        // An end time already past gives a negative gap and counts as expiring; text that is no
        // time gives false.
        return end >= 0 && end - System.currentTimeMillis() < 7L * 24 * 60 * 60 * 1000;
    }

    /**
     * Milliseconds of a time given as text: digits are a timestamp (seconds or ms, see toMillis),
     * else "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; -1 for anything else.
     */
    @SuppressLint("SimpleDateFormat")
    private static long parse(String time) {
        if (time == null || time.trim().isEmpty()) return -1;
        String text = time.trim();
        // A string of only digits is read as a timestamp, not as a date pattern.
        if (text.matches("\\d+")) return toMillis(Long.parseLong(text));
        // Longest pattern first: DateFormat.parse only needs a leading match, so trying
        // "yyyy-MM-dd" first would accept any text with a time and drop the hours and minutes.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        return -1;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
