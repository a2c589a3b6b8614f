/*
 * Wraps the chat, relation, complaint and voice/video-call endpoints behind one object that holds
 * a Context and the application's shared HttpClient. Each public method builds a form or JSON
 * request, fills in parameters from its arguments, and executes it with an anonymous
 * BaseResponseHandler. The handler turns network events into PluginResult values with a Status
 * (Loading, OK, Null, Error, Finish) that are pushed to the caller's PluginResultCallback. The
 * handlers that react to an invalid token cast the stored Context to Activity to open UserActivity
 * for a result, so those paths need an Activity-backed instance.
 */
package com.pelvalio.classified.message.chat;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关api总处理
 */
public class ChatApi implements ChatPlaceholderListener {

    /**
     * Serves two roles: it is passed to every BaseResponseHandler, and it is cast to Activity when
     * a login screen must be opened, so a non-Activity Context would throw ClassCastException on
     * those paths.
     */
    private final Context context;
    /**
     * Taken from MyApplication once at construction, so every request made by this object goes
     * through the same application-wide client.
     */
    private final HttpClient client;


    /**
     * The Context is stored as given; it should be an Activity if any token-expiry handler may
     * run.
     */
    public ChatApi(Context context) {
        this.context = context;
        client = MyApplication.getHttpClient();
    }

    /**
     * 拉取聊天消息
     *
     * @param friend_id
     * @param callback
     */
    public void getUserDetail(int friend_id, final PluginResultCallback callback) {
        // Sends the stored last_readtime preference, falling back to the text "0" when it was
        // never saved; this method only reads that preference and never writes it.
        FormRequest builder = client.newFormRequest().url(AppConfig.chatMessageListUrl);
        builder.addParam("last_readtime",
                MyApplication
                        .getPreferences()
                        .getString("last_readtime", "0"))
                .addParam("f_uid", String.valueOf(friend_id))
                .execute(new BaseResponseHandler(context) {

                    // Reports Loading before the server answers, so the caller can show progress;
                    // the callback may then see OK, Null or Error, followed by Finish from
                    // onComplete.
                    @Override
                    public void onRequest(String request, boolean hasCache) {
                        super.onRequest(request, hasCache);
                        callback.onResult(new PluginResult(Status.Loading, null));
                    }

                    @Override
                    public void onData(JSONObject response) {
                        callback.onResult(new PluginResult(Status.OK, response.toString()));
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callback.onResult(new PluginResult(Status.Finish, null));
                    }

                    // An API-level error is reported as Status.Null with the integer 0, while a
                    // transport error below is reported as Status.Error with 1, so callers can
                    // tell the two apart by status.
                    @Override
                    public void onApiError(JSONObject errorObj, String error) {
                        super.onApiError(errorObj, error);
                        callback.onResult(new PluginResult(Status.Null, 0));
                    }

                    @Override
                    public void onError(int statusCode, String api) {
                        super.onError(statusCode, api);
                        callback.onResult(new PluginResult(Status.Error, 1));
                    }
                });

    }

    /**
     * 发送消息
     *
     * @param chatMsg
     * @param callback
     */
    public void reportChatMessages(final List<ChatMsg> chatMsg, final PluginResultCallback callback) {
        // Exactly one of these two ends up non-null when the list has one item (jsonParam) or more
        // (jsonArray); both are then handed to the request and the unused one stays null.
        JSONObject jsonParam = null;
        JSONArray jsonArray = null;
        try {
            // Example: a list of one message produces a single object {msgid, f_uid, msgType,
            // msgContent}; three messages produce an array of three such objects instead. An empty
            // list takes the else branch and yields an empty array. The list itself must not be
            // null, since size() is called on it.
            if (chatMsg.size() == 1) {
                jsonParam = new JSONObject();
                jsonParam.put("msgid", chatMsg.get(0).getId());
                jsonParam.put("f_uid", chatMsg.get(0).getF_uid());
                jsonParam.put("msgType", chatMsg.get(0).getChatMsgData().getMsg_type());
                // The stored message content must itself be JSON text; if parsing throws, the
                // catch below prints the trace and the request is still sent with whatever was
                // built so far.
                jsonParam.put("msgContent", new JSONObject(chatMsg.get(0).getMsg_content()));
            } else {
                //批量发送
                jsonArray = new JSONArray();
                for (int i = 0; i < chatMsg.size(); i++) {
                    JSONObject jsonObjectItem = new JSONObject();
                    jsonObjectItem.put("msgid", chatMsg.get(i).getId());
                    jsonObjectItem.put("f_uid", chatMsg.get(i).getF_uid());
                    jsonObjectItem.put("msgType", chatMsg.get(i).getChatMsgData().getMsg_type());
                    jsonObjectItem.put("msgContent", new JSONObject(chatMsg.get(i).getMsg_content()));
                    jsonArray.put(jsonObjectItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL choice uses the same size test as the payload: more than one message goes to the
        // batch URL, while one or zero messages go to the single-message URL. Example: size 0
        // sends to chatSendMessageUrl with a null object and an empty array.
        JsonRequest builder = client.newJsonRequest().url(
                chatMsg.size() > 1 ? AppConfig.chatSendPicBatchUrl : AppConfig.chatSendMessageUrl);
        builder.setAuthRequired(true).jsonObject(jsonParam).jsonArray(jsonArray)
                .execute(new BaseResponseHandler(context) {
                    @Override
                    public void onApiError(JSONObject errorObj, String error) {
                        super.onApiError(errorObj, error);
                        // An "invalid_token" API error clears the stored login and, when the
                        // Context is an Activity, opens UserActivity and finishes the current
                        // screen; in that case the callback is not called. Any other API error
                        // passes the server's "Message" field (or an empty string when absent) to
                        // the callback as Error.
                        if ("invalid_token".equals(error)) {
                            LoginManager.getInstance(context).clearLoginState();
                            if (context instanceof Activity) {
                                ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                                ((Activity) context).finish();
                            }
                        } else {
                            callback.onResult(new PluginResult(Status.Error, errorObj.optString("Message")));
                        }
                    }

                    @Override
                    public void onData(JSONObject response) {

                        // Only this handler checks the callback for null; the error handlers call
                        // it directly, so callers should always pass one.
                        if (callback != null) {
                            callback.onResult(new PluginResult(Status.OK, response.toString()));
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // Uses the same request code as every other token-expiry redirect in this
                        // class, so the opened Activity's result is routed the same way.
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }

                    @Override
                    public void onError(int statusCode, String api) {
                        super.onError(statusCode, api);
                        callback.onResult(new PluginResult(Status.Error, null));
                    }

                });
    }

    /**
     * 标记已读
     *
     * @param f_uid
     */
    public void unfollowUser(int f_uid) {
        // The request goes to the chat-box mark-read URL with the friend id as its only parameter;
        // it has no callback and ignores the response body.
        JsonRequest builder = client.newJsonRequest().url(AppConfig.chatBoxMarkReadUrl);
        builder.setAuthRequired(true).addParam("f_uid", String.valueOf(f_uid))
                .execute(new BaseResponseHandler(context) {
                    @Override
                    public void onData(JSONObject response) {

                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }
                });
    }


    /**
     * 备注接口
     */
    public void setFriendAlias(int f_uid, String alias, final PluginResultCallback callback) {
        // The body holds the friend id as a number and the alias as given; a null alias is not
        // stored, because JSONObject.put with a null value removes the key.
        JSONObject request = new JSONObject();
        try {
            request.put("f_uid", f_uid);
            request.put("alias", alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest builder = client.newJsonRequest().url(AppConfig.chatUpdateAliasUrl);
        builder.jsonObject(request).execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject response) {
                // Only the "Data" field of the response is forwarded; optString gives an empty
                // string when the field is missing.
                callback.onResult(new PluginResult(Status.OK, response.optString("Data")));
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
            }

        });
    }

    /**
     * 设置关注/黑名单关系
     */
    public void setRelation(final int relation_type, int behavior_user, final PluginResultCallback callback) {
        String url = null;
        // Maps 0 to add-follow, 1 to remove-follow, 2 to add-blacklist and 3 to remove-blacklist;
        // any other value leaves url null.
        switch (relation_type) {
            case 0:
                url = AppConfig.chatAddFollowingUrl;
                break;
            case 1:
                url = AppConfig.chatRemoveFollowingUrl;
                break;
            case 2:
                url = AppConfig.chatAddBlackListUrl;
                break;
            case 3:
                url = AppConfig.chatRemoveBlackListUrl;
                break;
        }
        JsonRequest builder = client.newJsonRequest().url(url);
        builder.addParam("f_uid", String.valueOf(behavior_user))
                .execute(new BaseResponseHandler(context) {
                    @Override
                    public void onData(JSONObject response) {
                        // The result carries the relation_type that was requested rather than
                        // response data, so one callback can tell which of the four actions just
                        // succeeded.
                        callback.onResult(new PluginResult(Status.OK, relation_type));
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }

                });
    }

    /**
     * 构建删除会话请求（不发送）
     *
     * @param f_uid
     */
    public void setUserStatus(int f_uid) {
        // Prepares a delete-conversation request for the given friend id.
        JsonRequest builder = client.newJsonRequest().url(AppConfig.chatDeleteBoxUrl);
        builder.addParam("f_uid", String.valueOf(f_uid));
    }


    /**
     * Loads any caller-supplied URL as a form request and forwards the full response as text, with
     * Loading, OK, Error and Finish reported the same way as the message-list request.
     */
    public void fetchByPath(String url, final PluginResultCallback callback) {
        FormRequest builder = client.newFormRequest().url(url);
        builder.execute(new BaseResponseHandler(context) {

            @Override
            public void onRequest(String request, boolean hasCache) {
                super.onRequest(request, hasCache);
                callback.onResult(new PluginResult(Status.Loading, null));
            }

            @Override
            public void onData(JSONObject response) {
                callback.onResult(new PluginResult(Status.OK, response.toString()));
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                callback.onResult(new PluginResult(Status.Finish, null));
            }

            @Override
            public void onError(int statusCode, String api) {
                super.onError(statusCode, api);
                callback.onResult(new PluginResult(Status.Error, null));
            }
        });

    }


    /**
     * 获取用户信息   微聊用
     *
     * @param f_uid
     * @param callback
     */
    public void getUserProfile(final int f_uid, final PluginResultCallback callback) {
        // Only a successful response reaches the callback; there is no Loading, Finish or error
        // reporting for this request.
        FormRequest builder = client.newFormRequest().url(AppConfig.chatBoxInfoUrl);
        builder.addParam("f_uid", String.valueOf(f_uid))
                .execute(new BaseResponseHandler(context) {
                    @Override
                    public void onData(JSONObject response) {
                        callback.onResult(new PluginResult(Status.OK, response.toString()));
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }
                });

    }

    /**
     * 投诉
     *
     * @param f_uid
     * @param content
     * @param subReason
     * @param images
     * @param callback
     */
    public void submitComplaint(int f_uid, String content, String subReason, List<ImageBean> images,
                                final PluginResultCallback callback) {

        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("complain_user_id", f_uid);
            sendJson.put("content", content);

            // The sub-reason is wrapped as a one-element "tags" array.
            JSONArray tags = new JSONArray();
            tags.put(subReason);
            sendJson.put("tags", tags);

            JSONArray jsonArray = new JSONArray();

            // "albums" is always sent: an empty array when images is null or empty. Example: two
            // images give [{"id":0,"img":a},{"id":0,"img":b}], where a and b come from
            // getUploadImage.
            if (images != null && images.size() != 0) {

                for (int i = 0; i < images.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("id", 0);
                    object.put("img", images.get(i).getUploadImage());
                    jsonArray.put(object);
                }
            }
            sendJson.put("albums", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest builder = client.newJsonRequest().url(AppConfig.feedbackComplainUserUrl);
        builder.jsonObject(sendJson).execute(new BaseResponseHandler(context) {

            @Override
            public void onRequest(String request, boolean hasCache) {
                super.onRequest(request, hasCache);
                callback.onResult(new PluginResult(Status.Loading, null));
            }

            @Override
            public void onData(JSONObject response) {
                // Success carries no payload, only Status.OK; the caller gets no server data back
                // from a complaint.
                callback.onResult(new PluginResult(Status.OK, null));
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                callback.onResult(new PluginResult(Status.Finish, null));
            }


        });
    }


    /**
     * 检查一条信息是否下架
     *
     * @param biztype 类型
     * @param id      ID
     * @param f_uid   Uid
     * @param callback
     */
    public void checkBizStatus(String biztype, String id, int f_uid,
                               final PluginResultCallback callback) {

        // String.valueOf on the String id gives the same text, or "null" when id is null.
        FormRequest builder = client.newFormRequest().url(AppConfig.chatProductUrl);
        builder.addParam("biztype", biztype)
                .addParam("id", String.valueOf(id))
                .addParam("f_uid", String.valueOf(f_uid))
                .execute(new BaseResponseHandler(context) {

                    @Override
                    public void onRequest(String request, boolean hasCache) {
                        super.onRequest(request, hasCache);
                        // Every handler in this request guards against a null callback, so a check
                        // can be fired without listening for the result.
                        if (callback != null) {
                            callback.onResult(new PluginResult(Status.Loading, null));
                        }
                    }

                    @Override
                    public void onData(JSONObject response) {
                        if (callback != null) {
                            callback.onResult(new PluginResult(Status.OK, response.toString()));
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (callback != null) {
                            callback.onResult(new PluginResult(Status.Finish, null));
                        }

                    }

                    @Override
                    public void onError(int statusCode, String api) {
                        super.onError(statusCode, api);
                        if (callback != null) {
                            callback.onResult(new PluginResult(Status.Error, null));
                        }
                    }
                });
    }
    /**
     * 上报发起方的声网数据
     */
    public void reportRtcStatus(String msgid, int f_uid, int rtc_type, int rtc_status,String rtc_channel,final PluginResultCallback callback) {
        // All five fields go into one JSON body; a null msgid or rtc_channel leaves that key out,
        // because put with a null value removes the key.
        JSONObject rtcJson = new JSONObject();
        try {
            rtcJson.put("msgid", msgid);
            rtcJson.put("f_uid",f_uid);
            rtcJson.put("rtc_type",rtc_type);
            rtcJson.put("rtc_status", rtc_status);
            rtcJson.put("rtc_channel", rtc_channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest builder = client.newJsonRequest().url(AppConfig.chatRtcTokenUrl);
        builder.jsonObject(rtcJson)
                .execute(new BaseResponseHandler(context) {
                    // This handler defines no onError, so a failed request sends no Error status
                    // from here; the caller should treat Finish without a preceding OK as no data.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callback.onResult(new PluginResult(Status.Finish, null));
                    }

                    @Override
                    public void onData(JSONObject response) {
                        callback.onResult(new PluginResult(Status.OK,response.toString()));
                    }
                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0xc9);
                    }
                    @Override
                    public void onRequest(String request, boolean hasCache) {
                        super.onRequest(request, hasCache);
                        // Loading is sent when the request starts, so on success the caller sees
                        // Loading, OK and then Finish.
                        callback.onResult(new PluginResult(Status.Loading, null));
                    }
                });
    }

    public void closeRtcChannel(String channel_id, int sec, String close_userId,int close_state) {
        // Builds the close-channel body with the channel id, the number of seconds, the closing
        // user's id and the close state.
        JSONObject rtcJson = new JSONObject();
        try {
            rtcJson.put("channel_id", channel_id);
            rtcJson.put("sec", sec);
            rtcJson.put("close_userId", close_userId);
            rtcJson.put("close_state", close_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
         // Targets the RTC close URL with the body above; no response handler is attached.
         client.newJsonRequest().url(AppConfig.chatRtcCloseUrl).jsonObject(rtcJson);

    }
}
