/*
 * Sets up app-wide services once per process in onCreate and keeps them in static fields that
 * other code reads through static getters, so every getter backed by a field returns null until
 * onCreate has run. Push setup is a chain of callbacks: PushManager.register reports a status, and
 * only on OK does the app configure the push service, send the device id through
 * LoginManager.requestDeviceId, and then either start PushManager2 with the returned message or
 * refresh the login. Several getters expose the same object under two names. The ImageCache is the
 * one object built lazily on first request rather than in onCreate.
 */
package com.pelvalio.classified.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.data.CategoryRepository;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.data.MediaUploader;
import com.pelvalio.classified.data.PushManager;
import com.pelvalio.classified.data.PushManager2;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.NotificationHelper;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.sqlbase.DatabaseHelper;

import lib.image.cache.ImageCache;
import lib.sdk.startup.core.StartupInitializer;

import org.xutils.x;

@SuppressLint("Registered")


public class MyApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static MyApplication instance;
    private static CategoryRepository repository;
    private static SelectionHelper mapState;
    @SuppressLint("StaticFieldLeak")
    private static HttpClient httpClient;
    @SuppressLint("StaticFieldLeak")
    private static MediaUploader locationService;
    @SuppressLint("StaticFieldLeak")
    private static PushManager2 sessionManager;
    private static ImageLoader dataManager;
    private static PushManager pushManager;
    private static LoginManager accountApi;
    private static SharedPreferences preferences;
    private static AccountStore accountStore;

    public static AccountStore getAccountStore() {
        return accountStore;
    }

    private static Tencent tencent;
    private static IWXAPI weChatApi;
    /**
     * Unlike the static fields, this is held per Application instance and stays null until
     * getImageLoader(Context) first asks for it.
     */
    private ImageCache imageLoader;

    public static PushManager2 getSessionManager() {
        return sessionManager;
    }

    public static IWXAPI getWeChatApi() {
        return weChatApi;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static ImageLoader getDataManager() {
        return dataManager;
    }

    public static PushManager getPushManager() {
        return pushManager;
    }

    public static Tencent getTencent() {
        return tencent;
    }

    /**
     * Does not return the accountApi field: it asks LoginManager.getInstance with the caller's
     * context on every call, so it works even before onCreate has stored accountApi.
     */
    public static LoginManager getAccountApi(Context context) {
        return LoginManager.getInstance(context);
    }

    public static MediaUploader getLocationService() {
        return locationService;
    }

    public static CategoryRepository getRepository() {
        return repository;
    }

    public static SelectionHelper getMapState() {
        return mapState;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    // The older screens reach the same objects under these names.

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Whether the guide pages are still to be shown (ResponseParser.shouldShowGuide).
     */
    public boolean isGuide() {
        return ResponseParser.shouldShowGuide(this, new KeyValueDao(this));
    }

    public static SharedPreferences getPrefs() {
        return preferences;
    }

    /**
     * Returns the field set in onCreate, so it is null if called earlier, unlike
     * getAccountApi(Context).
     */
    public static LoginManager getLoginManager() {
        return accountApi;
    }

    public static IWXAPI getWxApi() {
        return weChatApi;
    }

    /** The app-wide event bus that the ui screens post the app's foreground/background state to. */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * The key-value store (the keyValue table) the older screens keep their values in.
     */
    public static ImageLoader getImageLoader() {
        // Returns the same dataManager object as getDataManager().
        return dataManager;
    }

    /**
     * Hands over the static instance, so it depends on onCreate having already assigned it.
     */
    public static CircleRequestParams getDataHelper() {
        return CircleRequestParams.create(instance);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so getInstance() and getDataHelper() already work for
        // anything called later in this method.
        instance = this;
        //org.xutils框架使用
        x.Ext.init(this);
        //true输出debug   false不输出debug
        x.Ext.setDebug(false);

        // Crash reporting starts before the other SDKs so failures during their setup can be
        // reported; the last argument turns the SDK's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.clientSecret, false);

        //获取sp实例
        preferences = getSharedPreferences(AppConfig.appName, Context.MODE_PRIVATE);

        // The singletons below all receive the application context rather than this, so they do
        // not hold on to a shorter-lived context.
        accountStore = AccountStore.getInstance(getApplicationContext());

        httpClient = HttpClient.getInstance(getApplicationContext());

        locationService = MediaUploader.getInstance(this.getApplicationContext());

        sessionManager = PushManager2.getInstance();
        // init must run before the push callback below can call startPush on this object.
        sessionManager.init(getApplicationContext());

        pushManager = PushManager.getInstance();

        accountApi = LoginManager.getInstance(this.getApplicationContext());

        repository = CategoryRepository.getInstance(this.getApplicationContext());

        mapState = new SelectionHelper();

        NotificationHelper.createNotificationChannel(this);

        // Registration is asynchronous, so the lambda runs after onCreate may have returned; any
        // status other than OK ends the chain with nothing configured.
        pushManager.register(this, pluginResult -> {
            if (pluginResult.getStatus() == Status.OK) {
                pushManager.setupPushService();

                pushManager.setupNotificationIcon();

                // Placed inside the success branch because the device id is only requested once
                // the push channel has registered; the 1 is passed through unchanged.
                accountApi.requestDeviceId(getApplicationContext(), 1, pushManager.getDeviceId(), pluginResult1 -> {
                    // Only OK and Finish are handled; any other status from the device-id request
                    // is ignored.
                    switch (pluginResult1.getStatus()) {
                        case OK:
                            // The message of the result is turned into a string and used to start
                            // the session push.
                            sessionManager.startPush(pluginResult1.getMessage().toString());
                            break;
                        case Finish:
                            accountApi.refreshLogin(false, getApplicationContext(), null);
                            break;
                    }
                });
            }

        });


        //数据库的创建
        SQLiteOpenHelper helper = new DatabaseHelper(this);
        // Opening the database makes SQLiteOpenHelper run its create or upgrade step now, at
        // startup; closing it right after releases the connection that was opened only for that
        // purpose.
        helper.getReadableDatabase();
        helper.close();

        //讯飞语音 语音识别  appid语音id
        SpeechUtility.createUtility(this, "appid=" + AppConfig.clientKey + ",engine_mode=auto");
        //百度地图
        SDKInitializer.initialize(this);
        // Coordinates passed to and returned by the Baidu map SDK are in GCJ-02 rather than the
        // SDK's default BD-09.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        //腾讯QQ
        tencent = Tencent.createInstance(AppConfig.qqAppId, this.getApplicationContext());
        //微信API id
        weChatApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConfig.wechatAppId);
        //发送注册id
        weChatApi.registerApp(AppConfig.wechatAppId);
        //图片
        dataManager = ImageLoader.getInstance(getApplicationContext());

        // These calls register the vendor-specific push channels with the same push SDK; they run
        // after pushManager.register has been started, not after it has finished.
        MiPushRegister.register(this, AppConfig.pushAppId, AppConfig.pushKey);
        HuaWeiRegister.register(this);
        OppoRegister.register(this, AppConfig.signingKey, AppConfig.apiSecret);

        StartupInitializer.initialize();
        VivoRegister.register(this);

    }

    /**
     * The first call builds the cache and stores it on the Application, and later calls return
     * that same object. Any Context works because the lookup goes through getApplicationContext(),
     * which must be a MyApplication for the cast to succeed.
     */
    public static ImageCache getImageLoader(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        ImageCache loader = application.imageLoader;
        if (loader == null) {
            loader = application.createImageLoader();
            application.imageLoader = loader;
        }
        return loader;
    }

    private ImageCache createImageLoader() {
        ImageCache loader = new ImageCache(this);
        return loader;
    }
}
