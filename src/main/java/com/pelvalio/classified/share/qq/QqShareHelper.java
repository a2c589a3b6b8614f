/*
 * Turns the JSON built by ShareHelper into Tencent SDK share bundles and launches QQ or Qzone
 * sharing on the UI thread, reporting the outcome through one shared listener. share stores the
 * caller's callback in a static field and dispatches by action name; the private builders read the
 * first element of args and fill a Bundle; the listener maps cancel, complete and error to a
 * PluginResult status. Because the callback is static, only the most recent share's callback
 * receives results, and the hosting Activity must pass its results to onActivityResult for the SDK
 * to reach the listener.
 */
package com.pelvalio.classified.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QqShareHelper {

    /**
     * Overwritten by each share call and read only by uiListener.
     */
    private static PluginResultCallback callback;

    public static void share(String action, JSONArray args, int id, Activity activity, PluginResultCallback callback) throws JSONException{
        // The callback is stored before dispatch, so even an unmatched action replaces it while
        // starting no share; matching ignores case.
        QqShareHelper.callback = callback;

        if(action.equalsIgnoreCase("shareToQQ")){
            shareToQq(args, activity);
        }
        if(action.equalsIgnoreCase("shareToQzone")){
            shareToQzone(args, id, activity);
        }
    }


    private static void shareToQq(JSONArray args, final Activity activity) throws JSONException{

        JSONObject object = args.getJSONObject(0);
        // getString throws if the key is absent, which happens when ShareHelper was given a null
        // imageUrl, since org.json drops a key put with null; the exception returns to
        // ShareHelper's catch and no share starts.
        String imageUrl = object.getString("imageUrl");
        final Bundle params = new Bundle();

        // Type 1 is a link share carrying title, summary and target URL; any other type is
        // replaced by 5 and sends imageUrl as a local image path with nothing else.
        if(object.getInt("SHARE_TO_QQ_TYPE")==1){

            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, object.getInt("SHARE_TO_QQ_TYPE"));
            params.putString(QQShare.SHARE_TO_QQ_TITLE, object.getString("title"));
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, object.getString("description"));
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, object.getString("url"));

            if (!imageUrl.equalsIgnoreCase("")) {
                // Only http or https image URLs are attached to a link share; other non-empty
                // strings are dropped without notice.
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
                }
            }
            if (object.has("appName") && !object.getString("appName").equalsIgnoreCase("")) {
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, object.getString("appName"));
            }
        }else{

            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 5);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);//分享图片的本地URL或Uri字符串
        }

        // The SDK call goes through runOnUiThread, so share can be invoked from a non-UI thread;
        // params is final so the Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getTencent().shareToQQ(activity, params, uiListener);
            }
        });

    }

    private static void shareToQzone(JSONArray args, final int id, final Activity activity) throws JSONException{

        JSONObject object = args.getJSONObject(0);

        ArrayList<String> imageUrls = new ArrayList<String>();
        JSONArray jsonArr = object.getJSONArray("imageUrl");
        for (int i = 0; i < jsonArr.length(); i++) {
            // Null and empty entries are skipped, so ["", "x.jpg"] yields a one-item list.
            if (jsonArr.get(i) != null && !jsonArr.get(i).toString().equalsIgnoreCase("")) {
                imageUrls.add(jsonArr.get(i).toString());
            }
        }
        final Bundle params = new Bundle();
        // The Qzone type is the caller's id as given; id 1 also gets title, summary, target URL
        // and appName, while any other id gets only the image list.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, id);
        if (id == 1) {
            params.putString(QzoneShare.SHARE_TO_QZONE_TITLE, object.getString("title"));//必填
            params.putString(QzoneShare.SHARE_TO_QZONE_SUMMARY, object.getString("description"));
            params.putString(QzoneShare.SHARE_TO_QZONE_TARGET_URL, object.getString("url"));//必填
            params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_IMAGE_URL, imageUrls);
            params.putString("appName", object.getString("appName"));
        } else {
            params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_IMAGE_URL, imageUrls);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // id also picks the SDK call: 1 uses shareToQzone, every other value
                // publishToQzone.
                if (id == 1) {
                    MyApplication.getTencent().shareToQzone(activity, params, uiListener);
                } else {
                    MyApplication.getTencent().publishToQzone(activity, params, uiListener);
                }
            }
        });

    }

    /**
     * QQ 分享监听
     */
    private static IUiListener uiListener = new IUiListener() {

        // Cancel is reported as Status.Finish rather than Error; none of the three callbacks
        // passes data, only a status.
        @Override
        public void onCancel() {
            if(callback != null){
                callback.onResult(new PluginResult(Status.Finish, null));
            }
        }

        @Override
        public void onComplete(Object response) {

            if(callback != null){
                callback.onResult(new PluginResult(Status.OK, null));
            }

        }

        @Override
        public void onError(UiError e) {
            if(callback != null){
                callback.onResult(new PluginResult(Status.Error, null));
            }

        }
    };

    /**
     * QQ分享回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Must be called from the hosting Activity's onActivityResult so the SDK can deliver the
        // share outcome to uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, intent, uiListener);
    }
}
