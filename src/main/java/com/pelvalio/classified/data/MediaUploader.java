/*
 * Uploads images, videos and voice recordings to the app's server and reports each stage to a
 * PluginResultCallback as PluginResult values marked with a Status. Images first go through an
 * UploadManager task. When the task succeeds, the file it returns is sent; when it fails, the
 * original file is sent instead. Videos go through VideoCompressor with the same fallback. Every
 * path ends in a multipart FormRequest built from the shared HttpClient, and the JSON reply is
 * turned into ImageBean objects. One instance is shared through getInstance and keeps the first
 * Context it was given.
 */
package com.pelvalio.classified.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.media.compressor.VideoCompressor;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import upload.image.compress.core.UploadListener;
import upload.image.compress.core.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploader {
    /**
     * Used by every UploadManager task, every BaseResponseHandler and the video cache-directory
     * lookup; it is whatever context the first getInstance call passed.
     */
    public Context context;
    /**
     * Each upload calls newRequest on this client and casts the builder to FormRequest, so the
     * builder it returns must be a form request.
     */
    public HttpClient apiClient;
    @SuppressLint("StaticFieldLeak")
    private static volatile MediaUploader instance;

    /**
     * Private, so instances come only from getInstance; the client is fetched once here and reused
     * for every request.
     */
    private MediaUploader(Context context) {
        this.context = context;
        apiClient = MyApplication.getHttpClient();
    }

    /**
     * Later calls return the existing object and ignore their context argument. The lock is the
     * CategoryRepository class object, not this class, so creation is serialised with any other
     * code that locks on that class.
     */
    public static MediaUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                if (instance == null) {
                    instance = new MediaUploader(context);
                }
            }
        }
        return instance;
    }


    /**
     * 上传图片
     *
     * @param thumbType 上传图片类型
     */
    @SuppressLint("HandlerLeak")
    public void uploadImage(File imageFile, String file_key, String thumbType, PluginResultCallback callback) {
        // An empty key becomes "0". That value is the multipart field name, the payload of the
        // Loading and Error results, and the end of the request's tag, so that removing one image
        // cancels only its own upload.
        String name = file_key.equals("") ? "0" : file_key;
        // Sent before any processing starts, so the caller can show progress for this key right
        // away.
        callback.onResult(new PluginResult<>(Status.Loading, name));
        // A fresh task per call, holding just this one file.
        UploadManager.Task task = UploadManager.with(context);
        task.addFile(imageFile);
        task.setListener(new UploadListener() {
            @Override
            public void onStart() {
            }

            // The file passed in here is the one UploadManager produced, and it replaces imageFile
            // in the request.
            @Override
            public void onSuccess(File file) {
                RequestBuilder requestBuilder = apiClient.newRequest();
                requestBuilder.url(AppConfig.uploadImageUrl);
                FormRequest request = (FormRequest) requestBuilder;
                request.addParam("thumbType", thumbType);
                request.addParam("thumbSync", "1");
                request.addFile(name, file);
                request.tag("UPLOAD_IMAGE" + name);
                request.execute(new BaseResponseHandler(context) {
                    @Override
                    public void onError(int code, String msg) {
                        // The base handler runs first; then the caller gets Error with the key, so
                        // it knows which image failed.
                        super.onError(code, msg);
                        PluginResult<String> result = new PluginResult<>(Status.Error, name);
                        callback.onResult(result);
                    }

                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            // Each element of Rows holds a Data object. Its url and name fill one
                            // ImageBean, which is sent at once as OK; after the loop the whole
                            // list is sent as Finish. An empty Rows array yields only a Finish
                            // with an empty list.
                            JSONArray data = jsonObject.getJSONArray("Rows");
                            List<ImageBean> images = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                JSONObject dataObj = json.getJSONObject("Data");
                                ImageBean bean = new ImageBean();
                                String url = dataObj.getString("url");
                                bean.setUploadImage(url);
                                bean.setId(dataObj.getString("name"));
                                images.add(bean);
                                PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                                callback.onResult(result);
                            }
                            PluginResult<List<ImageBean>> result = new PluginResult(Status.Finish, images);
                            callback.onResult(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
            }

            // If UploadManager fails, the same request is built with the untouched imageFile, so
            // the caller sees the same sequence of results either way.
            @Override
            public void onError(Throwable t) {
                RequestBuilder requestBuilder = apiClient.newRequest();
                requestBuilder.url(AppConfig.uploadImageUrl);
                FormRequest request = (FormRequest) requestBuilder;
                request.addParam("thumbType", thumbType);
                request.addParam("thumbSync", "1");
                // The part name is still the key, so the reply is handled exactly as on the
                // success path.
                request.addFile(name, imageFile);
                request.tag("UPLOAD_IMAGE" + name);
                request.execute(new BaseResponseHandler(context) {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        PluginResult<String> result = new PluginResult<>(Status.Error, name);
                        callback.onResult(result);
                    }

                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            JSONArray data = jsonObject.getJSONArray("Rows");
                            List<ImageBean> images = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                JSONObject dataObj = json.getJSONObject("Data");
                                ImageBean bean = new ImageBean();
                                String url = dataObj.getString("url");
                                bean.setUploadImage(url);
                                bean.setId(dataObj.getString("name"));
                                images.add(bean);
                                PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                                callback.onResult(result);
                            }
                            PluginResult<List<ImageBean>> result = new PluginResult(Status.Finish, images);
                            callback.onResult(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });

            }
        });
        task.start();
    }

    /**
     * Processes every bean's file in one UploadManager task, then posts all of them in a single
     * request tagged UPLOAD_IMAGE. Unlike uploadImage, it sends no Loading result, and Error
     * carries the server message or null instead of a key.
     */
    public void uploadImages(List<ImageBean> imageBeans, String thumbType, PluginResultCallback callback) {
        List<File> files = new ArrayList<>();
        List<File> uploadedFiles = new ArrayList<>();
        Map<String, File> fileMap = new HashMap<>();
        for (int i = 0; i < imageBeans.size(); i++) {
            // getFileNames is used as a path, and files keeps the same order as imageBeans.
            files.add(new File(imageBeans.get(i).getFileNames()));
        }

        UploadManager.Task task = UploadManager.with(context);
        task.addFiles(files);
        task.setListener(new UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Results accumulate one per callback; nothing is sent until the count reaches the
                // number of input files.
                uploadedFiles.add(file);
                //保证一一对应
                if (uploadedFiles.size() == files.size()) {
                    for (int i = 0; i < uploadedFiles.size(); i++) {
                        // Pairing is by index, so the i-th file to arrive is keyed by the i-th
                        // bean's id. A repeated id replaces the earlier entry: ids a, a, b give a
                        // map of two entries for three files.
                        fileMap.put(imageBeans.get(i).getId(), uploadedFiles.get(i));
                    }
                    RequestBuilder requestBuilder = apiClient.newRequest();
                    requestBuilder.url(AppConfig.uploadImageUrl);
                    FormRequest request = (FormRequest) requestBuilder;
                    request.addParam("thumbType", thumbType);
                    request.addParam("thumbSync", "1");
                    // Each map key becomes the part name for its file.
                    request.addFileMap(fileMap);
                    request.tag("UPLOAD_IMAGE");
                    request.execute(new BaseResponseHandler(context) {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            // One request covers every image, so the payload is the server message
                            // rather than a per-image key.
                            PluginResult<String> result = new PluginResult(Status.Error, msg);
                            callback.onResult(result);
                        }

                        @Override
                        public void onData(JSONObject jsonObject) {
                            try {
                                JSONArray data = jsonObject.getJSONArray("Rows");
                                List<ImageBean> images = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject json = data.getJSONObject(i);

                                    JSONObject dataObj = json.getJSONObject("Data");
                                    ImageBean bean = new ImageBean();
                                    String url = dataObj.getString("url");
                                    bean.setUploadImage(url);
                                    bean.setId(dataObj.getString("name"));
                                    images.add(bean);

                                    PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                                    callback.onResult(result);
                                }
                                PluginResult<List<ImageBean>> result = new PluginResult(Status.Finish, images);
                                callback.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onInvalidToken() {

                        }
                    });
                }
            }

            // Falls back to the original file of every bean, ignoring any files the task had
            // already produced.
            @Override
            public void onError(Throwable t) {

                for (int i = 0; i < imageBeans.size(); i++) {
                    fileMap.put(imageBeans.get(i).getId(), new File(imageBeans.get(i).getFileNames()));
                }
                //保证一一对应
                if (fileMap.size() == files.size()) {
                    RequestBuilder requestBuilder = apiClient.newRequest();
                    requestBuilder.url(AppConfig.uploadImageUrl);
                    FormRequest request = (FormRequest) requestBuilder;
                    request.addParam("thumbType", thumbType);
                    request.addParam("thumbSync", "1");
                    request.addFileMap(fileMap);
                    request.tag("UPLOAD_IMAGE");
                    request.execute(new BaseResponseHandler(context) {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            PluginResult<String> result = new PluginResult(Status.Error, msg);
                            callback.onResult(result);
                        }

                        @Override
                        public void onData(JSONObject jsonObject) {
                            try {
                                JSONArray data = jsonObject.getJSONArray("Rows");
                                List<ImageBean> images = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject json = data.getJSONObject(i);

                                    JSONObject dataObj = json.getJSONObject("Data");
                                    ImageBean bean = new ImageBean();
                                    String url = dataObj.getString("url");
                                    bean.setUploadImage(url);
                                    bean.setId(dataObj.getString("name"));
                                    images.add(bean);

                                    PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                                    callback.onResult(result);
                                }
                                PluginResult<List<ImageBean>> result = new PluginResult(Status.Finish, images);
                                callback.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onInvalidToken() {

                        }
                    });
                } else {
                    PluginResult<String> result = new PluginResult(Status.Error, null);
                    callback.onResult(result);
                }
            }
        });
        task.start();
    }

    /**
     * 上传视频
     */
    public void uploadVideo(String videoType, String filePath, PluginResultCallback callback) {
        // Loading carries no payload here, unlike in uploadImage.
        callback.onResult(new PluginResult<>(Status.Loading, null));
        //压缩视频
        String dir = FileUtils.getCacheDir(context);
        // The compressor is given the app cache directory from FileUtils as its output location.
        VideoCompressor.compress(filePath, dir, new VideoCompressor.CompressListener() {
            @Override
            public void onStart() {

            }

            /**
             * 压缩视频成功
             */
            @Override
            public void onSuccess() {
                File file = new File(dir);
                // Posts the videoType field and a part named video to the video endpoint, tagged
                // UPLOAD_VIDEO.
                RequestBuilder requestBuilder = apiClient.newRequest();
                requestBuilder.url(AppConfig.uploadVideoUrl);
                FormRequest request = (FormRequest) requestBuilder;
                request.addParam("videoType", videoType);
                request.addFile("video", file);
                request.tag("UPLOAD_VIDEO");
                request.execute(new BaseResponseHandler(context) {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Error carries no payload, so the caller cannot tell which video failed
                        // from the result alone.
                        PluginResult<String> result = new PluginResult(Status.Error, null);
                        callback.onResult(result);
                    }

                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            // The reply has a single Data object rather than Rows, so exactly one
                            // OK result is sent and no Finish follows. A missing thumb_img object
                            // throws and is only printed. A thumb_img without url gives an empty
                            // thumbnail string through optString.
                            JSONObject data = jsonObject.getJSONObject("Data");
                            ImageBean bean = new ImageBean();
                            String url = data.getString("url");
                            bean.setVideoUrl(url);
                            String img = data.getJSONObject("thumb_img").optString("url");
                            bean.setUploadImage(img);

                            PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                            callback.onResult(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
            }

            /**
             * 压缩视频失败
             */
            @Override
            public void onError() {
                // On compression failure the file at filePath is uploaded unchanged, and the reply
                // is handled in the same way.
                RequestBuilder requestBuilder = apiClient.newRequest();
                requestBuilder.url(AppConfig.uploadVideoUrl);
                FormRequest request = (FormRequest) requestBuilder;
                request.addParam("videoType", videoType);
                request.addFile("video", new File(filePath));
                request.tag("UPLOAD_VIDEO");
                request.execute(new BaseResponseHandler(context) {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        PluginResult<String> result = new PluginResult(Status.Error, null);
                        callback.onResult(result);
                    }

                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            ImageBean bean = new ImageBean();
                            String url = data.getString("url");
                            bean.setVideoUrl(url);
                            String img = data.getJSONObject("thumb_img").optString("url");
                            bean.setUploadImage(img);

                            PluginResult<ImageBean> result = new PluginResult(Status.OK, bean);
                            callback.onResult(result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
            }

            // Compression progress is not forwarded to the callback.
            @Override
            public void onProgress(float percent) {

            }
        });
    }

    /**
     * 上传语音
     */
    public void uploadVoice(String filePath, PluginResultCallback callback) {
        // Sends the recording straight to the image endpoint. There is no processing step, no
        // Loading result and no tag, so it cannot be matched by the tags used for images and
        // video.
        File file = new File(filePath);
        RequestBuilder requestBuilder = apiClient.newRequest();
        requestBuilder.url(AppConfig.uploadImageUrl);
        FormRequest request = (FormRequest) requestBuilder;
        request.addParam("thumbType", "type");
        // thumbSync is 0 here; every image upload sends 1.
        request.addParam("thumbSync", "0");
        request.addFile("voice", file);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                PluginResult<String> result = new PluginResult<String>(Status.Error, null);
                callback.onResult(result);
            }

            @Override
            public void onData(JSONObject jsonObject) {
                try {
                    // One OK result carrying the url string is sent per row, and no Finish result
                    // follows.
                    JSONArray data = jsonObject.getJSONArray("Rows");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);

                        JSONObject dataObj = json.getJSONObject("Data");
                        PluginResult<String> result = new PluginResult(Status.OK, dataObj.getString("url"));
                        callback.onResult(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvalidToken() {

            }
        });
    }

    /**
     * Same as uploadImage; the arguments are passed through unchanged.
     */
    public void upload(File imageFile, String file_key, String thumbType, PluginResultCallback callback) {
        uploadImage(imageFile, file_key, thumbType, callback);
    }

    /**
     * Also forwards to uploadImage, so any file sent this way goes to the image endpoint with the
     * image thumbType and thumbSync fields.
     */
    public void uploadFile(File imageFile, String file_key, String thumbType, PluginResultCallback callback) {
        uploadImage(imageFile, file_key, thumbType, callback);
    }
}
