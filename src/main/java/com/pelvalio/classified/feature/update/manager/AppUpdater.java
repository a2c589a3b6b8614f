/*
 * Checks for a newer app release, fetches the full package or a patch, and opens the update dialog
 * once the outcome is known. The chain runs through UpdateHandler: verifyLocalPackage hashes the
 * package saved for the installed version (message 1), requestUpdateInfo sends that hash to the
 * server and hashes any file already saved under the new package's name (message 3), and a merged
 * patch is hashed again for a final check (message 2). Hashing runs on worker threads while each
 * message is handled on the handler's thread. The state field and updateInfo are shared by these
 * steps, so updateInfo must be set by the server reply before messages 2 and 3 arrive.
 */
package com.pelvalio.classified.feature.update.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.feature.update.bean.UpdateInfo;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.plugin.update.view.UpdateDialogActivity;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import ha.excited.BigNews;

import java.io.File;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdater {

    /**
     * Directory for all package files; static but assigned only in the constructor, so it is null
     * until the first instance exists.
     */
    public static String updateDir;
    @SuppressLint("StaticFieldLeak")
    private volatile static AppUpdater instance;
    private final HttpClient client;
    private final Context context;
    private final UpdateHandler handler;
    private UpdateInfo updateInfo;
    /**
     * Within this class, 1 means a download is running, 2 means a checked or freshly downloaded
     * package is ready, and 0 means neither.
     */
    private int state;
    /**
     * Optional; when set it is shown during the check, dismissed when the server request
     * completes, and its presence is what allows the "already latest" toast.
     */
    private LoadingDialog loadingDialog;

    @SuppressLint("CommitPrefEdits")
    public AppUpdater(Context context) {
        this.context = context;
        // Created here so the handler binds to the Looper of the constructing thread, which must
        // therefore have one.
        handler = new UpdateHandler();
        state = 0;
        client = MyApplication.getHttpClient();
        // requireNonNull throws when getExternalFilesDir returns null, as it does if external
        // storage is unavailable.
        updateDir = String.valueOf(Objects.requireNonNull(context.getExternalFilesDir(null))) + File.separator + "classified/";
    }

    public void verifyLocalPackage() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // This name matches the base package that the patch branch of UpdateHandler merges from,
        // so the hash sent to the server describes the same file a patch would be applied to.
        File localFile = new File(AppUpdater.updateDir + "zhubangmang." + NetworkUtils.getVersionCode(context) + ".apk");
        hashFileAsync(localFile, 1);
    }

    public static AppUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new AppUpdater(context);
                }
            }
        }
        return instance;
    }

    /**
     * Computes the MD5 on a new thread and posts it with the given what code, which picks the next
     * step in UpdateHandler.
     */
    public void hashFileAsync(final File file, final int what) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String md5 = NetworkUtils.getFileMd5(file);
                Message message = new Message();
                message.obj = md5;
                message.what = what;
                handler.sendMessage(message);

            }
        }.start();

    }

    @SuppressLint("HandlerLeak")
    public void downloadFile(final String url, final PluginResultCallback callback) {
        // Marks a download as running; onError resets it, while after a success the caller's
        // callback decides the next state.
        state = 1;
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // Strips the extension for the temporary name: a URL ending in /app.5.apk downloads to
        // updateDir + app.5 and is renamed to app.5.apk on success. The last path segment must
        // contain a dot, or substring throws.
        final String tempName = fileName.substring(0, fileName.lastIndexOf("."));
        //下载的临时文件
        String updateDirForDownload = updateDir + tempName;
        FileUtils.prepareFile(updateDirForDownload);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);//设置断点续传
        params.setSaveFilePath(updateDirForDownload);
        params.setCancelFast(true);//支持立即取消
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // Multiplying in long before the cast keeps large sizes from overflowing int:
                    // 512 KB of 2048 KB gives 25.
                    int progress = (int) (current * 100 / total);
                    callback.onResult(new PluginResult(Status.Loading, progress));
                    Log.e("progress", String.valueOf(progress));
                }
            }

            @Override
            public void onSuccess(File result) {
                File file = new File(updateDir + tempName + ".apk");
                // The callback hears of success only when the rename works; a failed rename
                // reports nothing.
                boolean isRename = result.renameTo(file);
                if (isRename) callback.onResult(new PluginResult(Status.OK, file));

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                state = 0;
                // updateInfo must already be set by the server reply, as it is when this runs from
                // UpdateHandler.
                updateInfo.setReady(false);
                callback.onResult(new PluginResult(Status.Error, null));

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

    @SuppressLint("NewApi")
    private void requestUpdateInfo(String filehash) {

        JSONObject params = new JSONObject();
        try {
            params.put("api_url", AppConfig.softwareUpdateCheckUrl);
            params.put("platform", "android");
            params.put("app_id","zhubangmang");
            params.put("old_ver", NetworkUtils.getVersionCode(context));
            // A JSONException here is only logged, and the request is still sent with whatever
            // fields were put.
            params.put("old_md5", filehash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = client.post();
        builder.url(AppConfig.softwareUpdateCheckUrl);
        JsonRequest request = (JsonRequest) builder;
        request.params(params);
        request.needToken(true);
        request.enqueue(new BaseResponseHandler(context) {
            @Override
            public void onInvalidToken() {

            }

            @Override
            public void onData(JSONObject data) {

                updateInfo = ResponseParser.parseUpdateInfo(data);
                // For a URL ending in .apk this is the same name downloadFile produces, so a
                // package fetched earlier is found and rechecked instead of downloaded again.
                File localFile = new File(AppUpdater.updateDir + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1));
                hashFileAsync(localFile, 3);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Dismissed when the request ends, which can be before the message-3 hash has been
                // computed.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @SuppressLint("HandlerLeak")
    class UpdateHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Every message carries an MD5 string produced by hashFileAsync.
            final String fileHashString = (String) msg.obj;
            File localFile;
            switch (msg.what) {
                case 1:
                    requestUpdateInfo(fileHashString);
                    break;
                case 2://校验合成后安装包的MD5
                    // Checks the package merged from a patch; the dialog opens whether or not it
                    // matches, with ready telling it which.
                    if (updateInfo.getMd5().equals(fileHashString)) {
                        state = 2;
                        updateInfo.setReady(true);
                        updateInfo.setLocalPath(AppUpdater.updateDir + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1));
                    } else {
                        state = 0;
                        updateInfo.setReady(false);
                    }
                    ActivityLauncher.startActivityWithExtra((Activity) context, UpdateDialogActivity.class, "update", updateInfo);
                    break;

                case 3:
                    localFile = new File(AppUpdater.updateDir + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1));

                    // A file already on disk with the expected hash is used only when the server's
                    // version is newer than the installed one.
                    if (updateInfo.getMd5().equals(fileHashString) && updateInfo.getVersionCode() > NetworkUtils.getVersionCode(context)) {
                        state = 2;
                        updateInfo.setReady(true);
                        updateInfo.setLocalPath(localFile.toString());
                        ActivityLauncher.startActivityWithExtra((Activity) context, UpdateDialogActivity.class, "update", updateInfo);

                    } else if (updateInfo.getVersionCode() > NetworkUtils.getVersionCode(context)) {
                        //没有下载过新版本

                        if (NetworkUtils.isWifiConnected(context) && !updateInfo.isDownloaded()) {
                            if (updateInfo.getUpdateMode() == 0) {
                                //完整包下载

                                downloadFile(updateInfo.getUrl(), new PluginResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // The message of an OK result is the renamed File from
                                        // downloadFile, whose path becomes localPath.
                                        if (result.getStatus().equals(Status.OK)) {
                                            state = 2;
                                            updateInfo.setReady(true);
                                            updateInfo.setLocalPath(result.getMessage().toString());
                                            ActivityLauncher.startActivityWithExtra((Activity) context, UpdateDialogActivity.class, "update", updateInfo);
                                        }
                                    }
                                });


                            } else {
                                //增量包下载
                                downloadFile(updateInfo.getPatchUrl(), new PluginResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (result.getStatus().equals(Status.OK)) {
                                            // Arguments are the installed-version package, the
                                            // output path named after the full package URL, and
                                            // the downloaded patch file; a true return leads to a
                                            // message-2 hash of the output.
                                            boolean patchStatus = BigNews.make(AppUpdater.updateDir + "zhubangmang" + "." + NetworkUtils.getVersionCode(context) + ".apk",
                                                    updateDir + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1), result.getMessage().toString());
                                            if (patchStatus) {
                                                //增量包下载成功并合成新的安装包成功
                                                hashFileAsync(new File(AppUpdater.updateDir + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1)), 2);

                                            } else {
                                                //增量包下载成功并合成新版本安装包失败
                                                state = 0;
                                                // Switching to mode 0 marks the update as needing
                                                // the full package before the dialog opens with
                                                // ready false.
                                                updateInfo.setUpdateMode(0);
                                                updateInfo.setReady(false);
                                                ActivityLauncher.startActivityWithExtra((Activity) context, UpdateDialogActivity.class, "update", updateInfo);

                                            }
                                        }
                                    }
                                });


                            }
                        } else {
                            // Reached off Wi-Fi or when the update is marked downloaded; the
                            // dialog opens without a ready package.
                            ActivityLauncher.startActivityWithExtra((Activity) context, UpdateDialogActivity.class, "update", updateInfo);
                        }
                    } else {
                        // Already up to date: the toast appears only when a loading dialog was
                        // set, so checks without one end silently.
                        if (loadingDialog != null) {
                            ToastUtil.show(context, "已经是最新版本了", 2000);
                        }
                    }
                    break;
            }
        }
    }
}
