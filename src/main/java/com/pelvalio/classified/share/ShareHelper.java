/*
 * Static entry points that turn share and payment requests into the JSON argument arrays that
 * other helpers take. WeChat payment and sharing build a one-element JSONArray and hand it, with
 * the action name "sendPaymentRequest" or "share", to ThirdPartyLoginUtils.execute. QQ and Qzone
 * shares go to QqShareHelper.share with a share type and a result callback, and Alipay payment
 * goes to AlipayHelper. Every JSONException is printed and swallowed, so when building fails no
 * request is sent and no callback fires. The lower group of methods are alternate names that
 * forward to these unchanged.
 */
package com.pelvalio.classified.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.feature.pay.alipay.AlipayHelper;
import com.pelvalio.classified.share.qq.QqShareHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {


    /**
     * 微信
     * 支付
     */
    public static void sendPayment(Context context, String params){
        // params must be a JSON object string; it is parsed and wrapped as the only element of
        // args, so a malformed string ends in the catch below and nothing is sent.
        try{
            JSONArray args = new JSONArray();
            JSONObject param = new JSONObject(params);
            args.put(param);
            ThirdPartyLoginUtils.execute("sendPaymentRequest", args, context);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 分享到微信
     */
    public static void shareWebpage(Context context, int scene, String title, String description, String thumb, String webpageUrl) {
        // Builds args in the form
        // [{"scene":s,"message":{"title":t,"description":d,"thumb":th,"media":{"webpageUrl":u}}}];
        // for example scene 0 with title "A", description "B", no thumb and url "u" gives
        // [{"scene":0,"message":{"title":"A","description":"B","media":{"webpageUrl":"u"}}}].
        try{
            JSONArray args = new JSONArray();
            JSONObject msg = new JSONObject();
            msg.put("scene", scene);
            JSONObject message = new JSONObject();
            message.put("title", title);
            message.put("description", description);

            // thumb is left out entirely when null or empty, rather than sent as an empty value.
            if(thumb != null && !thumb.equals("")){
                message.put("thumb", thumb);
            }

            JSONObject media = new JSONObject();
            media.put("webpageUrl", webpageUrl);
            message.put("media",media);
            msg.put("message", message);
            args.put(msg);
            ThirdPartyLoginUtils.execute("share", args, context);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 分享图片到微信
     */
    public static void shareImage(Context context, int scene, Bitmap imageData) {
        // Same outer shape as shareWebpage, but media holds only a fixed type value, and the
        // bitmap itself, when present, goes in as the message thumb.
        JSONArray args = new JSONArray();
        JSONObject msg = new JSONObject();
        try{
            msg.put("scene", scene);

            JSONObject message = new JSONObject();
            JSONObject media = new JSONObject();
            media.put("type", 4);

            message.put("media",media);
            if(imageData != null){
                message.put("thumb", imageData);
            }

            msg.put("message", message);
            args.put(msg);
            ThirdPartyLoginUtils.execute("share", args, context);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * ALP
     */

    public static void pay(Activity activity, String orderInfo, PluginResultCallback callback) {
        // A new AlipayHelper is made for each payment; orderInfo and callback pass through
        // unchanged.
        new AlipayHelper().pay(activity, orderInfo, callback);
    }

    /**
     * QQ
     */

    public static void shareToQq(Activity activity, int shareType, String imageUrl, String title, String description, String url, PluginResultCallback callback){
        // shareType is stored under SHARE_TO_QQ_TYPE, which QqShareHelper reads to choose between
        // a link share (1) and a local image share (any other value); appName is always the same
        // fixed string.
        try {
            JSONArray args = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("SHARE_TO_QQ_TYPE", shareType);
            object.put("imageUrl", imageUrl);
            object.put("title", title);
            object.put("description", description);
            object.put("url", url);
            object.put("appName", "猪邦忙");
            args.put(object);
            QqShareHelper.share("shareToQQ", args, shareType, activity, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void shareToQzone(Activity activity, int shareType, String imageUrl, String title, String description, String url, PluginResultCallback callback){
        try{
            // imageUrl becomes a JSON array of zero or one entries, the form QqShareHelper's Qzone
            // path reads; shareType is passed on as the Qzone type, where 1 selects shareToQzone
            // and any other value publishToQzone.
            JSONArray args = new JSONArray();
            JSONObject object = new JSONObject();

            JSONArray imageArray = new JSONArray();
            if(imageUrl != null && !imageUrl.equals(""))
                 imageArray.put(imageUrl);
            object.put("title", title);
            object.put("description", description);
            object.put("url", url);
            object.put("appName", "猪邦忙");
            object.put("imageUrl", imageArray);

            args.put(object);
            QqShareHelper.share("shareToQzone", args, shareType, activity, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // ---- the names pages call these by ----

    public static void share(Activity activity, int scene, String title, String description, String thumb, String url) {
        // Each of these five forwards unchanged to shareWebpage, taking the Activity as its
        // Context.
        shareWebpage(activity, scene, title, description, thumb, url);
    }

    public static void shareToWeChat(Activity activity, int scene, String title, String description, String thumb, String url) {
        shareWebpage(activity, scene, title, description, thumb, url);
    }

    public static void shareToWechat(Activity activity, int scene, String title, String description, String thumb, String url) {
        shareWebpage(activity, scene, title, description, thumb, url);
    }

    public static void shareWeChat(Activity activity, int scene, String title, String description, String thumb, String url) {
        shareWebpage(activity, scene, title, description, thumb, url);
    }

    public static void shareToScene(Activity activity, int scene, String title, String description, String thumb, String url) {
        shareWebpage(activity, scene, title, description, thumb, url);
    }

    /** A link share (type 1) to a QQ friend; the result is not reported. */
    public static void shareToQQ(Activity activity, String imageUrl, String title, String description, String url) {
        // The empty lambda still becomes QqShareHelper's shared callback, replacing whatever an
        // earlier share had set there.
        shareToQq(activity, 1, imageUrl, title, description, url, result -> {
        });
    }

    public static void shareQQ(Activity activity, String imageUrl, String title, String description, String url) {
        // This and shareToContact are other names for the QQ link share above.
        shareToQQ(activity, imageUrl, title, description, url);
    }

    public static void shareToContact(Activity activity, String imageUrl, String title, String description, String url) {
        shareToQQ(activity, imageUrl, title, description, url);
    }

    /** A link share (type 1) to Qzone; the result is not reported. */
    public static void shareToQzone(Activity activity, String imageUrl, String title, String description, String url) {
        shareToQzone(activity, 1, imageUrl, title, description, url, result -> {
        });
    }

    public static void shareQZone(Activity activity, String imageUrl, String title, String description, String url) {
        // This and shareToZone are other names for the Qzone link share above.
        shareToQzone(activity, imageUrl, title, description, url);
    }

    public static void shareToZone(Activity activity, String imageUrl, String title, String description, String url) {
        shareToQzone(activity, imageUrl, title, description, url);
    }

    public static void aliPay(Activity activity, String orderInfo, PluginResultCallback callback) {
        // This and payByAlipay are other names for pay.
        pay(activity, orderInfo, callback);
    }

    public static void payByAlipay(Activity activity, String orderInfo, PluginResultCallback callback) {
        pay(activity, orderInfo, callback);
    }

    public static void wxPay(Context context, String params) {
        // This and payByWechat are other names for sendPayment.
        sendPayment(context, params);
    }

    public static void payByWechat(Context context, String params) {
        sendPayment(context, params);
    }
}
