/*
 * Posts a notification whose tap sends a broadcast to NotificationClickReceiver carrying the
 * payload and an activity name. It also registers the "classified_channel" channel that
 * showNotification posts to. On Android 8.0 and later, the channel must be created first, or
 * notifications on it are not shown.
 */
package com.pelvalio.classified.json;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.broadcast.NotificationClickReceiver;

import java.io.Serializable;
import java.util.Objects;

public class NotificationHelper {

    /**
     * @param context    上下文
     * @param title   通知消息标题
     * @param content 通知消息内容
     * @param notification 封装在通知消息内部的自定义类型的数据
     * @param idRequest 填入唯一标志,相同id的通知消息会被替换而不会重复显示
     */
    public static void showNotification(Context context, String title, String content,String activityName, Serializable notification, int idRequest) {

        NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NotificationClickReceiver.class);  //由NotificationClickReceiver来接受广播消息
        intent.putExtra("notification",notification); //传递信息给Broadcast
        intent.putExtra("activityName",activityName);
        // idRequest is also the PendingIntent request code, so notifications with different ids
        // keep separate broadcasts and extras. FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idRequest, intent, PendingIntent.FLAG_ONE_SHOT);  //点击通知时向NotificationClickReceiver发送广播
        NotificationCompat.Builder builder;
        // The channel id must match the one created in createNotificationChannel.
        builder = new NotificationCompat.Builder(context, "classified_channel");
        Notification notification1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));  //设置图标背景
        }
        builder.setSmallIcon(R.mipmap.ic_launcher); //设置图标
        builder.setContentIntent(pendingIntent);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        // requireNonNull throws if the launcher icon cannot be loaded as a Drawable.
        builder.setLargeIcon(ToastUtil.drawableToBitmap(Objects.requireNonNull(drawable)));
        builder.setShowWhen(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);  //设置标题
        builder.setContentText(content);  //设置内容
        builder.setAutoCancel(true);
        notification1 = builder.build();
        // Posting with the same idRequest replaces the earlier notification rather than adding a
        // second one.
        notificationManager.notify(idRequest, notification1);
    }

    /**
     * 为8.0系统提供的一个通知消息注册方法
     * 只需要调用一次就可以,可直接在application的oncreate方法中调用
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from Android 8.0 on, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nofiticationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("classified_channel", "notification channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("notification description");//设置描述
            channel.enableLights(true); //是否显示通知指示灯
            channel.setLightColor(Color.RED); //设置指示灯颜色
            channel.enableVibration(true);   //是否振动
            // Once a channel exists, the system keeps the user's settings for it, so changing
            // these values later does not alter a channel already created.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (nofiticationManager != null) {
                nofiticationManager.createNotificationChannel(channel);
            }
        }
    }
}
