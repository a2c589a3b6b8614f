/*
 * Builds the requests of the older screens on a few senders. get, post and postJson go through
 * send, which turns the handler's events into PluginResult statuses. postForAnswer and
 * checkCreateCircle install their own handlers, so callers get the whole answer text even on
 * failure. URLs pass through local(), and params() turns key, value varargs into request params.
 * GET answers are stored in KeyValueDao under the URL plus its params and read back first when
 * asked. The public calls are thin wrappers that pick an AppConfig URL or a path() and the keys;
 * many are several names for one request.
 */
package com.pelvalio.classified.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.List;

/**
 * The server calls of the older (ui) screens. Each call reports to its callback OK with the whole
 * response JSON as text, or Error with the server's message; loads (GET) also report Loading when
 * they start and Finish when done, while posts and the plain actions (request, sendGet) report once. Calls that may use the cache first report OK with the stored response
 * (PluginResult.isCache() true), then the fresh one. URLs that callers pass with a host of their
 * own are sent to AppConfig.baseUrl with the same path. Calls with no AppConfig URL use
 * AppConfig.baseUrl plus a path made from the call's name (see path()).
 */
public class CircleApi {

    // ---- engine ----

    /**
     * A URL under AppConfig.baseUrl, for calls that have no AppConfig field.
     */
    static String path(String path) {
        // Plain concatenation with no slash added, so path("search") is AppConfig.baseUrl followed
        // directly by search.
        return AppConfig.baseUrl + path;
    }

    /**
     * Points a URL that names its own host at AppConfig.baseUrl, keeping path and query (a trailing
     * "?" is dropped).
     */
    static String local(String url) {
        // The trailing "?" is dropped first, so the baseUrl test below and get's cache key both
        // see the URL without it.
        if (url != null && url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        // Null values, relative paths (anything not starting with "http") and URLs already under
        // baseUrl come back unchanged; only absolute URLs on another host are rewritten.
        if (url == null || !url.startsWith("http") || url.startsWith(AppConfig.baseUrl)) {
            return url;
        }
        // Finds the first slash after the scheme's "//", which is where the path starts. If the
        // part after "//" is host/news/list?id=3, that is the slash before news, and the result is
        // baseUrl + "news/list?id=3". A URL with no slash after its host gives -1 and maps to
        // baseUrl alone.
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return slash < 0 ? AppConfig.baseUrl : AppConfig.baseUrl + url.substring(slash + 1);
    }

    /**
     * Calls made without a screen, the many null callers below, fall back to the application
     * instance for both the handler and the cache store.
     */
    private static Context context(Context context) {
        return context != null ? context : MyApplication.getInstance();
    }

    /**
     * Reads the varargs as key, value pairs. A List value becomes one comma-joined string, so ids
     * ["3","7"] go as ids=3,7. A null value goes as an empty string, and a final key with no value
     * is skipped by the i + 1 < length test. Other values go as String.valueOf, so page 2 is sent
     * as "2".
     */
    private static RequestBuilder params(RequestBuilder request, Object... params) {
        for (int i = 0; i + 1 < params.length; i += 2) {
            Object value = params[i + 1];
            if (value instanceof List) {
                value = StringUtils.join((List) value, ",");
            }
            request.addParam(String.valueOf(params[i]), value == null ? "" : String.valueOf(value));
        }
        // Returns the same builder so post and postForAnswer can chain on it.
        return request;
    }

    /**
     * A form post of the given key, value, key, value, ... pairs.
     */
    static void post(Context context, String url, PluginResultCallback callback, Object... params) {
        // A form body sent with no cache key and with steps off, so the callback hears only OK or
        // Error.
        RequestBuilder request = MyApplication.getHttpClient().form();
        request.url(local(url));
        send(context, params(request, params), callback, null, null, false);
    }

    /**
     * A GET with the given key, value pairs; with useCache the stored response is reported first.
     */
    static void get(Context context, String url, boolean useCache, PluginResultCallback callback, Object... params) {
        RequestBuilder request = MyApplication.getHttpClient().get();
        request.url(local(url));
        params(request, params);
        // The cache key is the rewritten URL followed by every vararg, key and value alike, each
        // after a "|": for "id", 42 it is url|id|42. Lists are appended as their toString, not
        // comma-joined. The pairs must also come in the same order for a call to hit its stored
        // answer.
        StringBuilder key = new StringBuilder(local(url));
        for (Object p : params) {
            key.append('|').append(p);
        }
        // The store is opened every time, because send writes a successful answer under the key
        // even when useCache is false; useCache only decides whether the old answer is read.
        KeyValueDao cache = new KeyValueDao(context(context));
        // With nothing stored or no callback there is no early report. When a stored answer
        // exists, it comes before Loading, so a screen sees OK (cached), then Loading, then OK or
        // Error, then Finish.
        if (useCache && callback != null) {
            String stored = cache.getValue(key.toString());
            if (stored != null) {
                callback.onResult(new PluginResult<>(Status.OK, stored, true));
            }
        }
        send(context, request, callback, key.toString(), cache, true);
    }

    /**
     * A post of the JSON object as the request body.
     */
    static void postJson(Context context, String url, JSONObject json, PluginResultCallback callback) {
        // The JSON object is the whole body; like post, this reports only once, OK or Error.
        RequestBuilder request = MyApplication.getHttpClient().json();
        request.url(local(url));
        request.json(json);
        send(context, request, callback, null, null, false);
    }

    /**
     * steps is true only when get calls this, which is why loads report Loading and Finish while
     * posts report just their outcome.
     */
    private static void send(Context context, RequestBuilder request, final PluginResultCallback callback,
                             final String cacheKey, final KeyValueDao cache, final boolean steps) {
        // Each request that goes through send has the loading flag set here.
        request.setShowLoading(true);
        request.execute(new BaseResponseHandler(context(context)) {
            @Override
            public void onRequest(String method, boolean showLoading) {
                // super runs first, so the handler does its own start work before the callback
                // hears of it. With steps off, report gets a null callback and does nothing.
                super.onRequest(method, showLoading);
                report(steps ? callback : null, Status.Loading, null);
            }

            @Override
            public void onData(JSONObject data) {
                // Only get passes a key, so only GET answers are stored, each as the text of the
                // whole data object.
                if (cacheKey != null) {
                    cache.putValue(cacheKey, data.toString());
                }
                report(callback, Status.OK, data.toString());
            }

            @Override
            public void onApiError(JSONObject e, String event) {
                super.onApiError(e, event);
                // The server's Message field is preferred; without one, the event text is
                // reported.
                report(callback, Status.Error, e.optString("Message", event));
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                report(callback, Status.Error, message);
            }

            @Override
            public void onInvalidToken() {
                // A lapsed login is reported as Error with the text invalid_token, which callers
                // can tell apart from a server message.
                report(callback, Status.Error, "invalid_token");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // For loads, Finish is reported from the handler's completion event, after the
                // outcome.
                report(steps ? callback : null, Status.Finish, null);
            }
        });
    }

    /**
     * A post whose callback runs once with the whole answer as JSON text (Success, Message, Data),
     * as the pay screens read it; a failure without an answer reads as Success false.
     */
    static void postForAnswer(Context context, String url, PluginResultCallback callback, Object... params) {
        // Unlike send, this sets no loading flag, keeps no cache and reports no Loading or Finish.
        RequestBuilder request = MyApplication.getHttpClient().form();
        request.url(local(url));
        params(request, params).execute(new BaseResponseHandler(context(context)) {
            @Override
            public void onData(JSONObject data) {
                // Success comes as OK with the data object's text.
                report(callback, Status.OK, data.toString());
            }

            @Override
            public void onApiError(JSONObject e, String event) {
                super.onApiError(e, event);
                // A refusal hands over the whole error object as text, so the caller can read its
                // Success and Message just as it does on success.
                report(callback, Status.Error, e.toString());
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Without a server answer, one is built in the same shape: message "timeout" gives
                // {"Success":false,"Message":"timeout"}. JSONObject.quote escapes any quotes in
                // the message, and a null message becomes an empty string.
                report(callback, Status.Error, "{\"Success\":false,\"Message\":" + JSONObject.quote(message == null ? "" : message) + "}");
            }

            @Override
            public void onInvalidToken() {
                // A lapsed login reads as Success false with Code invalid_token.
                report(callback, Status.Error, "{\"Success\":false,\"Code\":\"invalid_token\"}");
            }
        });
    }

    /**
     * Reports pass through here, so the null callbacks of fire-and-forget calls are skipped.
     */
    private static void report(PluginResultCallback callback, Status status, Object message) {
        if (callback != null) {
            callback.onResult(new PluginResult<>(status, message));
        }
    }

    // ---- requests to URLs the screens give ----

    public static void getDetail(boolean useCache, String id, String url, PluginResultCallback callback) {
        get(null, url, useCache, callback, "id", id);
    }

    /**
     * Same request as getDetail: a GET of the screen's URL with id, stored under url|id|<id> and
     * read from the store first when useCache is set.
     */
    public static void fetchDetail(boolean useCache, String id, String url, PluginResultCallback callback) {
        getDetail(useCache, id, url, callback);
    }

    /**
     * Alias of getDetail; the aliases share one cache entry for each URL and id.
     */
    public static void requestDetail(boolean useCache, String id, String url, PluginResultCallback callback) {
        getDetail(useCache, id, url, callback);
    }

    /**
     * Another alias of getDetail.
     */
    public static void loadDetail(boolean useCache, String id, String url, PluginResultCallback callback) {
        getDetail(useCache, id, url, callback);
    }

    /**
     * A page of a list filtered by area, category and the other keys the list screens send.
     */
    public static void getInfoList(boolean useCache, String city, String area, String category, String subcate,
                                   String keyword, String salary, String type, String url, int page, int size,
                                   PluginResultCallback callback) {
        get(null, url, useCache, callback, "city", city, "area", area, "category", category, "subcate", subcate,
                "keyword", keyword, "salary", salary, "type", type, "page", page, "size", size);
    }

    /**
     * Alias of getInfoList. Every filter is sent as a param, so a null filter goes as an empty
     * value rather than being left out.
     */
    public static void fetchList(boolean useCache, String city, String area, String category, String subcate,
                                 String keyword, String salary, String type, String url, int page, int size,
                                 PluginResultCallback callback) {
        getInfoList(useCache, city, area, category, subcate, keyword, salary, type, url, page, size, callback);
    }

    /**
     * Alias of getInfoList. The cache key holds each filter value and the page, so each page of
     * each filter set is stored separately.
     */
    public static void requestList(boolean useCache, String city, String area, String category, String subcate,
                                   String keyword, String salary, String type, String url, int page, int size,
                                   PluginResultCallback callback) {
        getInfoList(useCache, city, area, category, subcate, keyword, salary, type, url, page, size, callback);
    }

    /**
     * Another alias of getInfoList.
     */
    public static void getList(boolean useCache, String city, String area, String category, String subcate,
                               String keyword, String salary, String type, String url, int page, int size,
                               PluginResultCallback callback) {
        getInfoList(useCache, city, area, category, subcate, keyword, salary, type, url, page, size, callback);
    }

    /**
     * A list page sending only page and type; with useCache, the stored answer for that URL, page
     * and type is reported first.
     */
    public static void loadList(Context context, PluginResultCallback callback, String url, boolean useCache, int page,
                                String type) {
        get(context, url, useCache, callback, "page", page, "type", type);
    }

    /**
     * A plain paged GET: page is the only param, and the store is not read first.
     */
    public static void loadList(Context context, PluginResultCallback callback, String url, int page, String token,
                                boolean hideContent) {
        get(context, url, false, callback, "page", page);
    }

    /**
     * The same request as the loadList above: page only, with no cached first report.
     */
    public static void requestList(Context context, PluginResultCallback callback, String url, int page, String token,
                                   boolean showLoading) {
        get(context, url, false, callback, "page", page);
    }

    /**
     * Page and type of a published list, asked fresh each time.
     */
    public static void getPublishedList(Context context, PluginResultCallback callback, String url, boolean showLoading,
                                        int page, String type) {
        get(context, url, false, callback, "page", page, "type", type);
    }

    /**
     * Page only, asked fresh each time.
     */
    public static void getUserPublishList(Context context, int page, String token, PluginResultCallback callback,
                                          String url, boolean showLoading) {
        get(context, url, false, callback, "page", page);
    }

    /**
     * Page only; the stored answer is not read first.
     */
    public static void requestTalentList(Context context, boolean showLoading, String url, int page,
                                         PluginResultCallback callback) {
        get(context, url, false, callback, "page", page);
    }

    /**
     * A GET of the URL as given, with no params. Unlike get, it neither reads nor writes the cache
     * and reports no Loading or Finish.
     */
    public static void request(Context context, String url, PluginResultCallback callback) {
        RequestBuilder request = MyApplication.getHttpClient().get();
        request.url(local(url));
        send(context, request, callback, null, null, false);
    }

    /**
     * Alias of request: one GET, reported once.
     */
    public static void sendGet(Context context, String url, PluginResultCallback callback) {
        request(context, url, callback);
    }

    /**
     * A form post with no params, so all that is sent is the URL's own query, which local keeps.
     */
    public static void sendPost(Context context, String url, PluginResultCallback callback) {
        post(context, url, callback);
    }

    /**
     * Alias of sendPost.
     */
    public static void sendPostRequest(Context context, String url, PluginResultCallback callback) {
        post(context, url, callback);
    }

    /**
     * Alias of sendPost.
     */
    public static void sendRequest(Context context, String url, PluginResultCallback callback) {
        post(context, url, callback);
    }

    /**
     * Alias of sendPost.
     */
    public static void submit(Context context, String url, PluginResultCallback callback) {
        post(context, url, callback);
    }

    /**
     * Sends a publish form: the JSON body to the URL the screen built into its RequestParams.
     */
    public static void post(Context context, RequestParams params, String json, boolean showLoading,
                            PluginResultCallback callback) {
        // params.getUri() supplies the URL, which then goes through local like any other.
        try {
            postJson(context, params.getUri(), new JSONObject(json), callback);
        } catch (JSONException e) {
            // Text that does not parse as JSON sends nothing and reports Error with the parser's
            // message.
            report(callback, Status.Error, e.getMessage());
        }
    }

    /**
     * Alias of the RequestParams post above.
     */
    public static void request(Context context, RequestParams params, String json, boolean showLoading,
                               PluginResultCallback callback) {
        post(context, params, json, showLoading, callback);
    }

    /**
     * The ids go comma-joined by params(): ["a","b"] is sent as ids=a,b.
     */
    public static void postIdList(Context context, List<String> ids, String url, String token,
                                  PluginResultCallback callback) {
        post(context, url, callback, "ids", ids);
    }

    /**
     * Same shape as postIdList: the ids comma-joined under the ids key.
     */
    public static void deleteItems(Context context, List<String> ids, String url, String token,
                                   PluginResultCallback callback) {
        post(context, url, callback, "ids", ids);
    }

    /** A report of the post id of that kind (sale, buy, recruit, ...) with the ticked reasons. */
    public static void submitReport(String token, String bizType, String id, List<String> reasons, String content,
                                    Context context) throws JSONException {
        // With a null callback nothing is reported. The ticked reasons go comma-joined under tags
        // and the post id under rid.
        post(context, AppConfig.feedbackComplainUrl, null, "biztype", bizType, "rid", id, "tags", reasons, "content", content);
    }

    /**
     * Goes through postForAnswer, so the caller gets the whole answer text on success and on
     * failure; both job lists are comma-joined.
     */
    public static void saveTalent(Context context, String url, String agencyId, String name, String phone, int sex,
                                  String exp, List<String> jobCategories, List<String> jobSubcates, int num,
                                  PluginResultCallback callback) {
        postForAnswer(context, url, callback, "id", agencyId, "name", name, "phone", phone, "sex", sex, "exp", exp,
                "job_category", jobCategories, "job_subcate", jobSubcates, "num", num);
    }

    // ---- comments, likes and favourites ----

    public static void fetchComments(Context context, String bizType, String id, int page, int size,
                                     PluginResultCallback callback, String token) {
        get(context, AppConfig.commentPageUrl, false, callback, "biztype", bizType, "rid", id, "page", page, "size", size);
    }

    /**
     * Alias of fetchComments: biztype, rid, page and size to AppConfig.commentPageUrl, never read
     * from the store.
     */
    public static void getComments(Context context, String bizType, String id, int page, int size,
                                   PluginResultCallback callback, String token) {
        fetchComments(context, bizType, id, page, size, callback, token);
    }

    /**
     * Alias of fetchComments.
     */
    public static void loadComments(Context context, String bizType, String id, int page, int size,
                                    PluginResultCallback callback, String token) {
        fetchComments(context, bizType, id, page, size, callback, token);
    }

    /**
     * Alias of fetchComments.
     */
    public static void requestComments(Context context, String bizType, String id, int page, int size,
                                       PluginResultCallback callback, String token) {
        fetchComments(context, bizType, id, page, size, callback, token);
    }

    /**
     * A form post of the comment; the poster's nickname and avatar travel with it.
     */
    public static void postComment(String token, Context context, PluginResultCallback callback, String bizType, String id,
                                   String content, String nickname, String avatar) {
        post(context, AppConfig.userCommentAddUrl, callback, "biztype", bizType, "id", id, "content", content,
                "nickname", nickname, "avatar", avatar);
    }

    /**
     * Alias of postComment.
     */
    public static void submitComment(String token, Context context, PluginResultCallback callback, String bizType, String id,
                                     String content, String nickname, String avatar) {
        postComment(token, context, callback, bizType, id, content, nickname, avatar);
    }

    /**
     * A reply names its comment under comment_id and the reply it answers under reply_id.
     */
    public static void postReply(String token, Context context, PluginResultCallback callback, String commentId,
                                 String replyId, String content, String nickname, String avatar) {
        post(context, AppConfig.COMMENT_REPLY_URL, callback, "comment_id", commentId, "reply_id", replyId,
                "content", content, "nickname", nickname, "avatar", avatar);
    }

    /**
     * Replies of one comment, page by page, never read from the store.
     */
    public static void getReplies(Context context, String commentId, int page, PluginResultCallback callback,
                                  boolean refresh, String token) {
        get(context, AppConfig.COMMENT_REPLIES_URL, false, callback, "comment_id", commentId, "page", page);
    }

    /**
     * Removes a comment by its id, reported once.
     */
    public static void deleteComment(String commentId, String token, PluginResultCallback callback, Context context) {
        post(context, AppConfig.COMMENT_DELETE_URL, callback, "id", commentId);
    }

    /**
     * Removes a reply by its id, through the reply URL rather than the comment one.
     */
    public static void deleteReply(String replyId, PluginResultCallback callback, Context context) {
        post(context, AppConfig.DELETE_REPLY_URL, callback, "id", replyId);
    }

    /**
     * A like is posted with only the comment id.
     */
    public static void likeComment(String commentId, Context context, PluginResultCallback callback) {
        post(context, AppConfig.LIKE_COMMENT_URL, callback, "id", commentId);
    }

    /**
     * A like of a reply, with only its id.
     */
    public static void likeReply(String replyId, Context context, PluginResultCallback callback) {
        post(context, AppConfig.LIKE_REPLY_URL, callback, "id", replyId);
    }

    /**
     * The user's own comments, asked by the last_time cursor rather than by page number.
     */
    public static void getMyComments(Context context, String token, String lastTime, PluginResultCallback callback,
                                     boolean showLoading) {
        get(context, AppConfig.userCommentPageUrl, false, callback, "last_time", lastTime);
    }

    /**
     * Adds a favourite; biztype and id together name the post.
     */
    public static void addCollect(String token, String bizType, String id, Context context, PluginResultCallback callback) {
        post(context, AppConfig.favoriteAddUrl, callback, "biztype", bizType, "id", id);
    }

    /**
     * Alias of addCollect.
     */
    public static void collect(String token, String bizType, String id, Context context, PluginResultCallback callback) {
        addCollect(token, bizType, id, context, callback);
    }

    /**
     * Alias of addCollect.
     */
    public static void addFavorite(String token, String bizType, String id, Context context, PluginResultCallback callback) {
        addCollect(token, bizType, id, context, callback);
    }

    /**
     * Removes the favourite named by biztype and id.
     */
    public static void cancelCollect(String token, String bizType, String id, Context context,
                                     PluginResultCallback callback) {
        post(context, AppConfig.favoriteRemoveUrl, callback, "biztype", bizType, "id", id);
    }

    /**
     * Alias of cancelCollect.
     */
    public static void cancelFavorite(String token, String bizType, String id, Context context,
                                      PluginResultCallback callback) {
        cancelCollect(token, bizType, id, context, callback);
    }

    // ---- users, chat and notifications ----

    public static void follow(Context context, int userId, PluginResultCallback callback) {
        // Follows the user whose id goes under f_uid; unfollow sends the same key to its own URL.
        post(context, AppConfig.chatAddFollowingUrl, callback, "f_uid", userId);
    }

    public static void unfollow(Context context, int userId, PluginResultCallback callback) {
        post(context, AppConfig.chatRemoveFollowingUrl, callback, "f_uid", userId);
    }

    /**
     * Blacklisting also names the user under f_uid.
     */
    public static void addBlacklist(Context context, int userId, PluginResultCallback callback) {
        post(context, AppConfig.chatAddBlackListUrl, callback, "f_uid", userId);
    }

    /**
     * Takes the f_uid user off the chat blacklist.
     */
    public static void removeBlacklist(Context context, int userId, PluginResultCallback callback) {
        post(context, AppConfig.chatRemoveBlackListUrl, callback, "f_uid", userId);
    }

    /**
     * The chat blacklist asked by user_id; getBlackList below asks the same URL by page instead.
     */
    public static void fetchBlackList(Context context, int userId, String token, PluginResultCallback callback) {
        get(context, AppConfig.chatBlackListUrl, false, callback, "user_id", userId);
    }

    /**
     * One page of the chat blacklist, not read from the store.
     */
    public static void getBlackList(Context context, boolean clearCache, int page, PluginResultCallback callback) {
        get(context, AppConfig.chatBlackListUrl, false, callback, "page", page);
    }

    /**
     * The users that userId follows, one page at a time.
     */
    public static void getFriendList(Context context, boolean showLoading, int page, int userId,
                                     PluginResultCallback callback) {
        get(context, AppConfig.chatFollowingListUrl, false, callback, "user_id", userId, "page", page);
    }

    /**
     * Followers have no AppConfig field, so the path is built on baseUrl.
     */
    public static void getFanList(Context context, boolean showLoading, int page, int userId,
                                  PluginResultCallback callback) {
        get(context, path("chat/follower/list"), false, callback, "user_id", userId, "page", page);
    }

    /**
     * The chat box details with that user, asked by f_uid.
     */
    public static void getUserInfo(Context context, String token, int userId, PluginResultCallback callback) {
        get(context, AppConfig.chatBoxInfoUrl, false, callback, "f_uid", userId);
    }

    public static void sendMessage(Context context, int conversationId, int userId, int msgType, String content,
                                   PluginResultCallback callback) {
        // The chat screen takes only the outcome: it reads any status but OK as a failed send.
        PluginResultCallback outcome = callback == null ? null : result -> {
            // Passes on only OK and Error, each exactly as the post reports it.
            if (result.getStatus() == Status.OK || result.getStatus() == Status.Error) callback.onResult(result);
        };
        // box_id names the conversation; the message type and text go as msg_type and msg_content.
        post(context, AppConfig.chatSendMessageUrl, outcome, "box_id", conversationId, "f_uid", userId,
                "msg_type", msgType, "msg_content", content);
    }

    /**
     * Fire and forget: with a null callback, the result is never seen.
     */
    public static void markChatRead(Context context, int userId, String token) {
        post(context, AppConfig.chatBoxMarkReadUrl, null, "f_uid", userId);
    }

    public static void markNotificationRead(Context context, int type, PluginResultCallback callback) {
        post(context, AppConfig.chatBoxMarkReadUrl, callback, "f_uid", type);
    }

    /**
     * Closing a chat has no AppConfig URL and is posted with no callback.
     */
    public static void closeChat(Context context, int userId, String token) {
        post(context, path("chat/close"), null, "f_uid", userId);
    }

    /**
     * System messages asked by the last_time cursor.
     */
    public static void fetchSystemMessages(Context context, String token, String lastTime, PluginResultCallback callback) {
        get(context, path("chat/system/message/list"), false, callback, "last_time", lastTime);
    }

    /**
     * One user's circle posts, page by page.
     */
    public static void requestPersonDynamics(Context context, boolean showLoading, int page, int userId,
                                             PluginResultCallback callback) {
        get(context, path("circle/user/dynamic/page"), false, callback, "user_id", userId, "page", page);
    }

    /**
     * Sends the given avatar URL as the user's avatar, reported once.
     */
    public static void saveAvatar(Context context, String avatarUrl, PluginResultCallback callback) {
        post(context, AppConfig.userSetAvatarUrl, callback, "avatar", avatarUrl);
    }

    /**
     * The linked sign-in accounts, asked fresh; getBindInfo below asks the same URL.
     */
    public static void getOauthBindings(Context context, String token, PluginResultCallback callback) {
        get(context, AppConfig.userBindOAuthListUrl, false, callback);
    }

    public static void getBindInfo(Context context, boolean showLoading, PluginResultCallback callback) {
        get(context, AppConfig.userBindOAuthListUrl, false, callback);
    }

    /**
     * Same as AccountApi.sendCode: LoginManager sends the SMS, and its result reaches only an
     * empty callback.
     */
    public static void sendVerifyCode(Context context, String mobile, int codeType) {
        LoginManager.getInstance(context).sendSmsCode(context, mobile, codeType, result -> {
        });
    }

    /**
     * Support feedback sent with no callback; tags is already a single string here.
     */
    public static void submitFeedback(Context context, String token, String phone, String content, String tags) {
        post(context, AppConfig.feedbackSupportUrl, null, "phone", phone, "content", content, "tags", tags);
    }

    /**
     * The about page's content, using the application instance since no screen is passed.
     */
    public static void loadContactUs(PluginResultCallback callback) {
        get(null, AppConfig.aboutDetailUrl, false, callback);
    }

    /**
     * The help categories, fresh each time.
     */
    public static void loadInstructions(PluginResultCallback callback) {
        get(null, AppConfig.helpsCategoryListUrl, false, callback);
    }

    /**
     * The help items of one category.
     */
    public static void loadHelpItems(PluginResultCallback callback, String categoryId) {
        get(null, AppConfig.helpsPageUrl, false, callback, "category", categoryId);
    }

    /**
     * One help item by its id.
     */
    public static void loadHelperDetail(PluginResultCallback callback, String id) {
        get(null, AppConfig.helpsDetailUrl, false, callback, "id", id);
    }

    // ---- adverts, news, home and search ----

    /**
     * The banners of one position; with a store given, the stored banners are reported first.
     */
    public static void getAdverts(CircleRequestParams store, String city, String position, PluginResultCallback callback) {
        get(null, AppConfig.bannerListUrl, store != null, callback, "city", city, "position", position);
    }

    /**
     * Home data of one type; as in getAdverts, a non-null store only turns on the cached first
     * report.
     */
    public static void getInfoList(int type, PluginResultCallback callback, CircleRequestParams store) {
        get(null, AppConfig.userHomeDataUrl, store != null, callback, "type", type);
    }

    /**
     * News by category and subcategory, page by page; with useCache, the stored page shows first.
     */
    public static void getNewsList(PluginResultCallback callback, boolean useCache, String category, String subcate, int page) {
        get(null, AppConfig.newsPageUrl, useCache, callback, "category", category, "subcate", subcate, "page", page);
    }

    /**
     * News detail by id; only useCache decides whether the stored answer shows first.
     */
    public static void loadNewsDetail(PluginResultCallback callback, boolean useCache, String id, SharedPreferences prefs,
                                      CircleRequestParams store) {
        get(null, AppConfig.newsDetailUrl, useCache, callback, "id", id);
    }

    /**
     * Companies by city and keyword, with size sent as the text given.
     */
    public static void getCompanies(PluginResultCallback callback, String city, String size, String keyword) {
        get(null, AppConfig.companyPageUrl, false, callback, "city", city, "size", size, "keyword", keyword);
    }

    /**
     * This search is the company search.
     */
    public static void search(PluginResultCallback callback, String city, String size, String keyword) {
        getCompanies(callback, city, size, keyword);
    }

    /**
     * The general search has no AppConfig URL and sends only the keyword.
     */
    public static void search(PluginResultCallback callback, String keyword) {
        get(null, path("search"), false, callback, "keyword", keyword);
    }

    /**
     * Encyclopedia entries of one category; searchEncyclopedia asks the same URL with a keyword
     * instead.
     */
    public static void getEncyclopediaList(String category, PluginResultCallback callback) {
        get(null, AppConfig.baikeDiseasePageByCategoryUrl, false, callback, "category", category);
    }

    /**
     * The same URL as getEncyclopediaList, filtered by keyword.
     */
    public static void searchEncyclopedia(String keyword, PluginResultCallback callback) {
        get(null, AppConfig.baikeDiseasePageByCategoryUrl, false, callback, "keyword", keyword);
    }

    /**
     * One encyclopedia entry by its id.
     */
    public static void getEncyclopediaDetail(String id, PluginResultCallback callback) {
        get(null, AppConfig.baikeDiseaseDetailUrl, false, callback, "id", id);
    }

    // ---- wallet, orders and services ----

    public static void getWalletInfo(Context context, boolean showLoading, PluginResultCallback callback) {
        get(context, AppConfig.walletInfoUrl, false, callback);
    }

    /**
     * Asks the same wallet info as getWalletInfo.
     */
    public static void getWithdrawInfo(Context context, boolean showLoading, PluginResultCallback callback) {
        get(context, AppConfig.walletInfoUrl, false, callback);
    }

    /**
     * The wallet's withdrawal records, page by page; the overload below with a token asks for
     * finished posts instead.
     */
    public static void getWithdrawList(Context context, boolean showLoading, int page, PluginResultCallback callback) {
        get(context, AppConfig.walletMoneyWithdrawPageUrl, false, callback, "page", page);
    }

    /** The user's withdrawn posts (the older my-posts screen), not the wallet's withdrawals above. */
    public static void getWithdrawList(Context context, PluginResultCallback callback, boolean showLoading, int page,
                                       String token) {
        get(context, AppConfig.userPublishFinishPageUrl, false, callback, "page", page, "type", "all");
    }

    /**
     * One withdrawal by its id.
     */
    public static void getWithdrawDetail(Context context, boolean showLoading, String id, PluginResultCallback callback) {
        get(context, AppConfig.walletMoneyWithdrawDetailUrl, false, callback, "id", id);
    }

    /**
     * money is sent as the text given, together with pay_type and the pay password.
     */
    public static void withdraw(Context context, String money, int payType, String password, PluginResultCallback callback) {
        post(context, AppConfig.walletMoneyWithdrawApplyUrl, callback, "money", money, "pay_type", payType,
                "password", password);
    }

    /**
     * The money log, page by page.
     */
    public static void getMoneyDetails(Context context, boolean showLoading, int page, PluginResultCallback callback) {
        get(context, AppConfig.walletMoneyLogPageUrl, false, callback, "page", page);
    }

    /**
     * The point log, page by page.
     */
    public static void getPointList(Context context, boolean showLoading, int page, PluginResultCallback callback) {
        get(context, AppConfig.walletPointLogPageUrl, false, callback, "page", page);
    }

    /**
     * Binding the payout account sends the SMS code together with the account holder's name and
     * the account.
     */
    public static void bindAlipay(Context context, String mobile, String code, String name, String account,
                                  PluginResultCallback callback) {
        post(context, AppConfig.walletBindAlipayUrl, callback, "mobile", mobile, "code", code, "name", name,
                "account", account);
    }

    /**
     * Sets the pay password with an SMS code; nothing is reported back.
     */
    public static void modifyPayPassword(Context context, String mobile, String code, String password) {
        post(context, AppConfig.walletRePasswordUrl, null, "mobile", mobile, "code", code, "password", password);
    }

    /**
     * Pays from the wallet through postForAnswer, so the pay screen reads Success in the answer
     * text either way; walletData goes as one param.
     */
    public static void payWithPassword(Context context, String password, String walletData, PluginResultCallback callback) {
        postForAnswer(context, AppConfig.walletMoneyPayUrl, callback, "password", password, "data", walletData);
    }

    /**
     * A recharge pre-order of money by pay_type, reported once.
     */
    public static void createRechargeOrder(Context context, String money, int payType, PluginResultCallback callback) {
        post(context, AppConfig.walletPayPreOrderUrl, callback, "money", money, "pay_type", payType);
    }

    /**
     * An order's payment state by order_no, asked fresh.
     */
    public static void queryOrder(Context context, String orderNo, PluginResultCallback callback) {
        get(context, AppConfig.refreshPaymentStateUrl, false, callback, "order_no", orderNo);
    }

    /**
     * Posts order_no to the same state URL, with no callback.
     */
    public static void notifyPaySuccess(Context context, String orderId) {
        post(context, AppConfig.refreshPaymentStateUrl, null, "order_no", orderId);
    }

    /**
     * The value-added products of one category.
     */
    public static void getProducts(int category, PluginResultCallback callback) {
        get(null, AppConfig.platformVasProductPageUrl, false, callback, "category", category);
    }

    /** The wallet the pay screen offers (balance), handed to it with the product to pay for. */
    public static void getPayInfo(Context context, boolean showLoading, PluginResultCallback callback) {
        get(context, AppConfig.walletInfoUrl, false, callback);
    }

    /**
     * The full pre-order goes through postForAnswer; the overload below posts the same URL with no
     * params through post.
     */
    public static void createOrder(Context context, String productId, String orderId, String info, int payType,
                                   PluginResultCallback callback) {
        postForAnswer(context, AppConfig.platformVasPayPreOrderUrl, callback, "product_id", productId, "order_id", orderId,
                "info", info, "pay_type", payType);
    }

    /**
     * No params at all, and a single OK or Error.
     */
    public static void createOrder(Context context, boolean showLoading, PluginResultCallback callback) {
        post(context, AppConfig.platformVasPayPreOrderUrl, callback);
    }

    /**
     * Pays a service order with order_id and pay_type; the answer text comes back either way.
     */
    public static void payServiceOrder(Context context, String orderId, int payType, PluginResultCallback callback) {
        postForAnswer(context, AppConfig.walletMoneyPayUrl, callback, "order_id", orderId, "pay_type", payType);
    }

    /**
     * One order by its id.
     */
    public static void getOrderDetail(Context context, String orderId, PluginResultCallback callback) {
        get(context, AppConfig.orderDetailUrl, false, callback, "order_id", orderId);
    }

    /**
     * Finished service packages, page by page.
     */
    public static void getBoughtOrders(Context context, boolean showLoading, int page, PluginResultCallback callback) {
        get(context, AppConfig.servicePackFinishPageUrl, false, callback, "page", page);
    }

    /**
     * Service packages in use; getServiceList(int) below asks the platform's catalogue instead.
     */
    public static void getServiceList(boolean showLoading, Context context, PluginResultCallback callback) {
        get(context, AppConfig.servicePackWorkingPageUrl, false, callback);
    }

    /** The platform's service packages of a kind (subcate) on sale. */
    public static void getServiceList(int subcate, PluginResultCallback callback) {
        get(null, AppConfig.platformVasProductPageUrl, false, callback, "subcate", subcate);
    }

    /**
     * The service pack total for one subcate; getServiceSurplus asks the same.
     */
    public static void getServiceCount(Context context, int subcate, PluginResultCallback callback) {
        get(context, AppConfig.servicePackTotalQuantityUrl, false, callback, "subcate", subcate);
    }

    /**
     * Alias of getServiceCount.
     */
    public static void getServiceSurplus(Context context, int subcate, PluginResultCallback callback) {
        getServiceCount(context, subcate, callback);
    }

    // ---- verification, companies, resumes and recruits ----

    public static void getAuthInfo(Context context, int type, PluginResultCallback callback) {
        get(context, AppConfig.userVerifiedDetailUrl, false, callback, "type", type);
    }

    /**
     * Alias of getAuthInfo.
     */
    public static void getAuthState(Context context, int type, PluginResultCallback callback) {
        getAuthInfo(context, type, callback);
    }

    /**
     * Alias of getAuthInfo.
     */
    public static void checkAuthState(Context context, int type, PluginResultCallback callback) {
        getAuthInfo(context, type, callback);
    }

    /**
     * The verification detail, asked without a type param.
     */
    public static void getCompanyAuthState(Context context, PluginResultCallback callback) {
        get(context, AppConfig.userVerifiedDetailUrl, false, callback);
    }

    /**
     * Company verification goes through postForAnswer, so the screen reads the answer's Success
     * even on refusal.
     */
    public static void submitCompanyAuth(Context context, String name, String code, String license, String contact,
                                         PluginResultCallback callback) {
        postForAnswer(context, AppConfig.userVerifiedCompanyLicenseUrl, callback, "comp_name", name, "comp_code", code,
                "license", license, "contact", contact);
    }

    /**
     * Personal verification has no AppConfig field; the ID number, name and both photos go as form
     * params.
     */
    public static void submitPersonalAuth(Context context, String token, String idNumber, String name, String front,
                                          String back, PluginResultCallback callback) {
        postForAnswer(context, path("user/verified/personal"), callback, "id_number", idNumber, "name", name, "front", front,
                "back", back);
    }

    /**
     * An error report on a company. lat and lng go as String.valueOf of the doubles, images
     * comma-joined, and nothing is reported back.
     */
    public static void submitErrorCorrection(Context context, String token, String id, int type, String phone,
                                             String province, String city, String address, double lat, double lng,
                                             String name, List<String> images, String content, String mobile) {
        post(context, AppConfig.companyAddReportErrorUrl, null, "id", id, "type", type, "phone", phone,
                "province", province, "city", city, "addr", address, "lat", lat, "lng", lng, "name", name,
                "images", images, "content", content, "mobile", mobile);
    }

    /**
     * The company text must parse as a JSON object; if it does not, the stack trace is printed and
     * nothing is sent.
     */
    public static void publish(Context context, String company) {
        try {
            postJson(context, AppConfig.companyAddUrl, new JSONObject(company), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The company's recruiting info, asked fresh.
     */
    public static void getPublishInfo(Context context, String token, PluginResultCallback callback) {
        get(context, AppConfig.companyRecruitInfoUrl, false, callback);
    }

    /** My resume in the older screens' flat shape (name, xueli, salary, categories, areas, ..._content). */
    public static void getResume(Context context, PluginResultCallback callback, boolean showLoading) {
        get(context, path("resume/mine"), false, callback);
    }

    /**
     * A resume by id and mode; with useCache, the stored detail for that id and mode shows first.
     */
    public static void getResumeDetail(Context context, PluginResultCallback callback, boolean useCache, String id,
                                       String mode, CircleRequestParams store) {
        get(context, AppConfig.resumeDetailUrl, useCache, callback, "id", id, "mode", mode);
    }

    /**
     * The three descriptions go through postForAnswer.
     */
    public static void saveResumeDescribe(Context context, String selfDesc, String workDesc, String eduDesc,
                                          PluginResultCallback callback) {
        postForAnswer(context, AppConfig.userResumeUpdateIntroUrl, callback, "self_desc", selfDesc, "work_desc", workDesc,
                "edu_desc", eduDesc);
    }

    /**
     * Lists go comma-joined and the public flag as 1 or 0, so open true sends public=1.
     */
    public static void saveJobIntention(Context context, String salary, List<String> jobSubcates, List<String> jobCategories,
                                        List<String> cities, List<String> provinces, boolean open,
                                        PluginResultCallback callback) {
        post(context, AppConfig.userResumeUpdateCareerUrl, callback, "salary", salary, "job_subcate", jobSubcates,
                "job_category", jobCategories, "city", cities, "province", provinces, "public", open ? 1 : 0);
    }

    /**
     * The basic resume fields, with sex as a number.
     */
    public static void saveBaseInfo(Context context, String name, int sex, String birth, String exp, String edu,
                                    PluginResultCallback callback) {
        post(context, AppConfig.userResumeUpdateBasicUrl, callback, "name", name, "sex", sex, "birth", birth,
                "exp", exp, "edu", edu);
    }

    /**
     * Public resumes, page by page.
     */
    public static void getPublicResumes(Context context, PluginResultCallback callback, int page, boolean showLoading) {
        get(context, AppConfig.publishResumePageUrl, false, callback, "page", page);
    }

    /**
     * Downloaded resumes, page by page.
     */
    public static void getDownloadedResumes(Context context, PluginResultCallback callback, int page, boolean showLoading) {
        get(context, AppConfig.resumeDownPageUrl, false, callback, "page", page);
    }

    /**
     * Resumes received for one resume id, page by page.
     */
    public static void getReceivedResumes(Context context, boolean showLoading, int page, String resumeId,
                                          PluginResultCallback callback) {
        get(context, AppConfig.resumeGetPageUrl, false, callback, "id", resumeId, "page", page);
    }

    /**
     * The ids go comma-joined to a path that has no AppConfig field.
     */
    public static void deleteReceivedResumes(Context context, List<String> ids, PluginResultCallback callback) {
        post(context, path("resume/get/delete"), callback, "ids", ids);
    }

    /**
     * Posts the recruit id with no callback.
     */
    public static void deliverResume(Context context, String recruitId) {
        post(context, AppConfig.deliverResumeUrl, null, "id", recruitId);
    }

    /** The company's head-hunting orders, a page at a time. */
    public static void loadRecruits(Context context, boolean showLoading, int page, PluginResultCallback callback) {
        get(context, path("headhunt/order/page"), false, callback, "page", page);
    }

    /**
     * One head-hunting order by its id.
     */
    public static void loadRecruitDetail(Context context, String id, PluginResultCallback callback) {
        get(context, path("headhunt/order/detail"), false, callback, "id", id);
    }

    /**
     * The intermediary's money, with no params.
     */
    public static void getAgencyMoney(Context context, PluginResultCallback callback) {
        get(context, path("intermediary/money"), false, callback);
    }

    /**
     * An intermediary application with its type and image.
     */
    public static void applyIntermediary(Context context, int authType, String image, PluginResultCallback callback) {
        post(context, path("intermediary/apply"), callback, "type", authType, "image", image);
    }

    /**
     * Removes one talent by its id.
     */
    public static void deleteTalent(Context context, String id, PluginResultCallback callback) {
        post(context, path("intermediary/talent/delete"), callback, "id", id);
    }

    // ---- circles: groups, questions and answers ----

    public static void getCircleList(Context context, boolean showLoading, String groupId, String category, String page,
                                     String keyword, PluginResultCallback callback) {
        get(context, path("circle/list"), false, callback, "group_id", groupId, "category", category, "page", page,
                "keyword", keyword);
    }

    /**
     * This getCircleList takes a numeric page and a type instead of category and keyword; all
     * three overloads ask circle/list.
     */
    public static void getCircleList(Context context, boolean refresh, String groupId, boolean showLoading, int page,
                                     int type, PluginResultCallback callback) {
        get(context, path("circle/list"), false, callback, "group_id", groupId, "page", page, "type", type);
    }

    /**
     * A keyword search of circles with a page size, without a screen context.
     */
    public static void getCircleList(boolean showLoading, String keyword, int page, int size, PluginResultCallback callback) {
        get(null, path("circle/list"), false, callback, "keyword", keyword, "page", page, "size", size);
    }

    /**
     * Alias of the keyword getCircleList.
     */
    public static void searchCircles(boolean showLoading, String keyword, int page, int size, PluginResultCallback callback) {
        getCircleList(showLoading, keyword, page, size, callback);
    }

    /**
     * Asks questions rather than circles, filtered like the first getCircleList.
     */
    public static void searchThreads(Context context, boolean showLoading, String groupId, String category, String page,
                                     String keyword, PluginResultCallback callback) {
        get(context, path("circle/question/list"), false, callback, "group_id", groupId, "category", category,
                "page", page, "keyword", keyword);
    }

    /** Reports the whole answer as OK, a Success false one too: its callers read Success and Code. */
    public static void checkCreateCircle(Context context, PluginResultCallback callback) {
        // A plain GET with its own handler: no loading flag, no cache, and no Loading or Finish.
        MyApplication.getHttpClient().get().url(path("circle/apply/state")).execute(new BaseResponseHandler(context(context)) {
            // The raw body text, kept for onError; it stays null if the body could not be read or
            // onSuccess never ran.
            private String answer;

            @Override
            public void onSuccess(Response response) {
                try {
                    // peekBody copies the body without consuming it, so super.onSuccess can still
                    // read and parse it afterwards.
                    answer = response.peekBody(Long.MAX_VALUE).string();
                } catch (IOException e) {
                    answer = null;
                }
                super.onSuccess(response);
            }

            @Override
            public void onData(JSONObject data) {
                report(callback, Status.OK, data.toString());
            }

            @Override
            public void onApiError(JSONObject e, String event) {
                super.onApiError(e, event);
                // A refusal is still OK, carrying the error object's text, so callers read Success
                // and Code themselves.
                report(callback, Status.OK, e.toString());
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // With both a message and a read body, the raw answer is reported as OK; otherwise
                // the report is Error, carrying the body text or null.
                report(callback, message != null && answer != null ? Status.OK : Status.Error, answer);
            }

            @Override
            public void onInvalidToken() {
                // A lapsed login is the one case that reports Error with its own text.
                report(callback, Status.Error, "invalid_token");
            }
        });
    }

    /**
     * Alias of checkCreateCircle.
     */
    public static void getCircleApplyState(Context context, PluginResultCallback callback) {
        checkCreateCircle(context, callback);
    }

    /**
     * Applying to create a circle goes through postForAnswer with the title and content.
     */
    public static void applyCircle(Context context, String token, String title, String content,
                                   PluginResultCallback callback) {
        postForAnswer(context, path("circle/apply"), callback, "title", title, "content", content);
    }

    /**
     * One group's details by group_id.
     */
    public static void getGroupDetail(Context context, String groupId, boolean refresh, PluginResultCallback callback) {
        get(context, path("circle/group/detail"), false, callback, "group_id", groupId);
    }

    /**
     * Joining sends join_mode with reason and answer; null ones go as empty values.
     */
    public static void joinGroup(Context context, String groupId, String joinMode, String reason, String answer,
                                 PluginResultCallback callback) {
        post(context, path("circle/group/join"), callback, "group_id", groupId, "join_mode", joinMode,
                "reason", reason, "answer", answer);
    }

    /**
     * Leaves a group by group_id.
     */
    public static void quitGroup(Context context, String groupId, PluginResultCallback callback) {
        post(context, path("circle/group/quit"), callback, "group_id", groupId);
    }

    /**
     * Group members by page and type, without a screen context.
     */
    public static void getMemberList(String groupId, int page, int type, boolean showLoading, PluginResultCallback callback) {
        get(null, path("circle/group/member/page"), false, callback, "group_id", groupId, "page", page, "type", type);
    }

    /**
     * Join applications of one group, page by page.
     */
    public static void getApplicants(Context context, boolean showLoading, String groupId, int page,
                                     PluginResultCallback callback) {
        get(context, path("circle/group/apply/page"), false, callback, "group_id", groupId, "page", page);
    }

    /**
     * Manager applications of one group, page by page.
     */
    public static void getManagerApplies(Context context, boolean showLoading, String groupId, int page,
                                         PluginResultCallback callback) {
        get(context, path("circle/group/manager/apply/page"), false, callback, "group_id", groupId, "page", page);
    }

    /**
     * The group's blacklist, page by page.
     */
    public static void loadBlackList(Context context, boolean refresh, String groupId, int page,
                                     PluginResultCallback callback) {
        get(context, path("circle/group/black/page"), false, callback, "group_id", groupId, "page", page);
    }

    /**
     * The group's muted members, page by page.
     */
    public static void loadMutedList(Context context, boolean refresh, String groupId, int page,
                                     PluginResultCallback callback) {
        get(context, path("circle/group/mute/page"), false, callback, "group_id", groupId, "page", page);
    }

    /**
     * The four update calls share circle/group/update and differ only in the one field sent beside
     * group_id.
     */
    public static void updateNotice(Context context, String groupId, String notice, PluginResultCallback callback) {
        post(context, path("circle/group/update"), callback, "group_id", groupId, "notice", notice);
    }

    /**
     * Updates the summary field only.
     */
    public static void updateSummary(Context context, String groupId, String summary, PluginResultCallback callback) {
        post(context, path("circle/group/update"), callback, "group_id", groupId, "summary", summary);
    }

    /**
     * The cover goes under cover_image.
     */
    public static void updateCover(Context context, String groupId, String cover, PluginResultCallback callback) {
        post(context, path("circle/group/update"), callback, "group_id", groupId, "cover_image", cover);
    }

    /**
     * Updates the join mode only.
     */
    public static void updateJoinMode(Context context, String groupId, String joinMode, PluginResultCallback callback) {
        post(context, path("circle/group/update"), callback, "group_id", groupId, "join_mode", joinMode);
    }

    public static void saveCategories(Context context, String groupId, List<KeyValueBean> categories,
                                      PluginResultCallback callback) {
        // Joins the categories' values with commas, the first without one: values a and b give
        // "a,b", and an empty list gives an empty string.
        StringBuilder values = new StringBuilder();
        for (KeyValueBean category : categories) {
            values.append(values.length() == 0 ? "" : ",").append(category.getValue());
        }
        // The StringBuilder passes through params' String.valueOf, so its text is what is sent.
        post(context, path("circle/group/update"), callback, "group_id", groupId, "categories", values);
    }

    /**
     * A question post carrying only its type; publishGroupPost sends the same key to the group
     * path.
     */
    public static void publishPost(Context context, String type, PluginResultCallback callback) {
        post(context, path("circle/question/add"), callback, "type", type);
    }

    public static void publishGroupPost(Context context, String type, PluginResultCallback callback) {
        post(context, path("circle/group/question/add"), callback, "type", type);
    }

    /**
     * Question detail by id and user; only useCache decides the cached first report.
     */
    public static void loadQuestionDetail(CircleRequestParams store, boolean useCache, String id, int userId,
                                          PluginResultCallback callback) {
        get(null, path("circle/question/detail"), useCache, callback, "id", id, "user_id", userId);
    }

    /**
     * Follow and unfollow go through postForAnswer, so the screen reads the answer text either
     * way.
     */
    public static void followQuestion(Context context, String questionId, PluginResultCallback callback) {
        postForAnswer(context, path("circle/question/follow"), callback, "id", questionId);
    }

    public static void unfollowQuestion(Context context, String questionId, PluginResultCallback callback) {
        postForAnswer(context, path("circle/question/unfollow"), callback, "id", questionId);
    }

    /**
     * Alias of unfollowQuestion.
     */
    public static void cancelFollow(Context context, String questionId, PluginResultCallback callback) {
        unfollowQuestion(context, questionId, callback);
    }

    /**
     * Followed questions, page by page.
     */
    public static void loadFollowedContent(Context context, int page, boolean refresh, PluginResultCallback callback) {
        get(context, path("circle/question/follow/page"), false, callback, "page", page);
    }

    /**
     * The answers of one question; page is passed as text.
     */
    public static void loadAnswers(Context context, String questionId, String page, PluginResultCallback callback) {
        get(context, path("circle/answer/page"), false, callback, "id", questionId, "page", page);
    }

    /**
     * The whole answer goes as one data param and is reported once through post.
     */
    public static void postAnswer(Context context, String answer, PluginResultCallback callback) {
        post(context, path("circle/answer/add"), callback, "data", answer);
    }

    /**
     * Replies go through postForAnswer with the reply as data.
     */
    public static void replyAnswer(Context context, String reply, PluginResultCallback callback) {
        postForAnswer(context, path("circle/answer/reply"), callback, "data", reply);
    }

    /**
     * The replies of one answer, page by page.
     */
    public static void getAnswerReplies(Context context, boolean showLoading, String answerId, String page,
                                        PluginResultCallback callback) {
        get(context, path("circle/answer/reply/page"), false, callback, "id", answerId, "page", page);
    }

    /**
     * Like and unlike both return the whole answer text through postForAnswer.
     */
    public static void likeAnswer(Context context, String answerId, PluginResultCallback callback) {
        postForAnswer(context, path("circle/answer/like"), callback, "id", answerId);
    }

    public static void unlikeAnswer(Context context, String answerId, PluginResultCallback callback) {
        postForAnswer(context, path("circle/answer/unlike"), callback, "id", answerId);
    }

    /**
     * Deleting an answer reports once through post, unlike the like calls.
     */
    public static void deleteAnswer(Context context, String answerId, PluginResultCallback callback) {
        post(context, path("circle/answer/delete"), callback, "id", answerId);
    }
}
