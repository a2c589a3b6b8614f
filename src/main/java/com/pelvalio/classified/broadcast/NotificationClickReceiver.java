/*
 * Handles a tap on a notification by reusing the incoming Intent, which carries a ChatBox under
 * "notification", to start the matching screen. If MainActivity is not running, the app is
 * launched through SplashActivity with the extras passed on unchanged. Otherwise the app is
 * brought to the front and the ChatBox sender id chooses the screen. The screen is skipped when
 * the current screen, compared by its simple class name in BaseActivity.currentActivityName, is
 * already that screen.
 */
package com.pelvalio.classified.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.ui.activity.BroadcastListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationForumListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationListActivity;
import com.pelvalio.classified.moudle.other.activity.SplashActivity;

public class NotificationClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

       ChatBox  chatBox= (ChatBox) intent.getSerializableExtra("notification");
       String activity=BaseActivity.currentActivityName;//正在运行的Activity
        // A receiver's context is not an Activity, so Android requires NEW_TASK before
        // startActivity can be called with it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//开始新的任务
        //判断APP是不是正在运行
        if(!NetworkUtils.isActivityRunning(context, MainActivity.class)){
            //如果还没有运行,启动APP
            intent.setClass(context,SplashActivity.class);
            // SplashActivity receives the whole original Intent, so the "notification" ChatBox
            // travels along with it.
            context.startActivity(intent);
        }else {
            //APP正在运行
            NetworkUtils.moveToFront(context);
            // Even with no ChatBox, the app has already been brought to the front; nothing more is
            // opened.
            if(chatBox == null)return;

            // Negative sender ids stand for system channels; for example a ChatBox with f_uid -4
            // opens NotificationListActivity unless that screen is current.
            switch (chatBox.getF_uid()) {
                case -3://公告
                    if(!activity.equals("BroadcastListActivity")){
                        intent.setClass(context, BroadcastListActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case -4://点赞评论通知
                    if(!activity.equals("NotificationListActivity")){
                        intent.setClass(context, NotificationListActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                case -8://通知--论坛消息
                    if(!activity.equals("NotificationForumListActivity")){
                        intent.setClass(context, NotificationForumListActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                default://私信
                    // Every id other than -3, -4, -8 and 0 is treated as a private message, so for
                    // example an f_uid of 25 opens MessageChatActivity while 0 opens nothing.
                    if(!activity.equals("MessageChatActivity")&&chatBox.getF_uid()!=0){
                        intent.setClass(context, MessageChatActivity.class);
                        //设置携带私信数据
                        chatBox.setFlag(true);
                        intent.putExtra("user_data",chatBox);//携带数据
                        context.startActivity(intent);
                    }
            }
        }
    }
}
