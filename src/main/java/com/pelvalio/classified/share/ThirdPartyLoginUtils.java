package com.pelvalio.classified.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Sends the app's WeChat requests through the IWXAPI that MyApplication registers: sign-in
 * ("loginWechat"), sharing ("share") and payment ("sendPaymentRequest"). The answer comes back to
 * the app's WeChat callback screen.
 */
public class ThirdPartyLoginUtils {

    /**
     * action "share": args[0] is {scene: 0 chat / 1 moments, message: {title, description,
     * thumb (image URL or Bitmap), media: {webpageUrl} or {type: 4} for the thumb as image}};
     * action "sendPaymentRequest": args[0] holds appid, partnerid, prepayid, package, noncestr,
     * timestamp and sign. Building the request reads images from the network, so it runs off the
     * main thread.
     */
    public static void execute(String action, JSONArray args, Context context) {
        new Thread(() -> {
            try {
                JSONObject arg = args.getJSONObject(0);
                if ("share".equals(action)) {
                    send(shareRequest(arg));
                } else if ("sendPaymentRequest".equals(action)) {
                    PayReq req = new PayReq();
                    req.appId = arg.optString("appid");
                    req.partnerId = arg.optString("partnerid");
                    req.prepayId = arg.optString("prepayid");
                    req.packageValue = arg.optString("package", "Sign=WXPay");
                    req.nonceStr = arg.optString("noncestr");
                    req.timeStamp = arg.optString("timestamp");
                    req.sign = arg.optString("sign");
                    send(req);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static BaseReq shareRequest(JSONObject arg) throws JSONException {
        JSONObject message = arg.getJSONObject("message");
        JSONObject media = message.optJSONObject("media");
        Object thumb = message.opt("thumb");
        Bitmap bitmap = thumb instanceof Bitmap ? (Bitmap) thumb
                : thumb instanceof String ? ImageUtils.loadBitmapFromUrl((String) thumb) : null;
        WXMediaMessage msg = new WXMediaMessage();
        if (media != null && media.optInt("type") == 4 && bitmap != null) {
            msg.mediaObject = new WXImageObject(bitmap);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = media == null ? "" : media.optString("webpageUrl");
            msg.mediaObject = webpage;
            msg.title = message.optString("title");
            msg.description = message.optString("description");
        }
        if (bitmap != null) {
            msg.thumbData = thumbBytes(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = arg.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    /** WeChat takes thumbs of at most 32 KB: a 120x120 JPEG. */
    private static byte[] thumbBytes(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static void send(BaseReq req) {
        MyApplication.getWeChatApi().sendReq(req);
    }

    /** Asks WeChat for a sign-in code (scope snsapi_userinfo). */
    public static void loginWechat(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        send(req);
    }

    public static void authorize(Context context) {
        loginWechat(context);
    }
}
