/*
 * Shows the "aboutus" page from the server in a WebView and lets the user tap its images to open
 * them in an image browser. loadContent posts the form request, renders the returned HTML and
 * collects the image list. When the page finishes loading, PageLoadClient injects a script that
 * routes each img click to ImageClickBridge, which maps the tapped src back to an index in that
 * list. The header image's height is scaled from the screen width.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private WebView webView;

    /**
     * Filled from the raw HTML in onData and read by ImageClickBridge to find the tapped image's
     * position.
     */
    private List<ImageBean> images;

    private void loadContent() {
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.aboutDetailUrl);
        // The builder is cast to PostRequest, so httpClient.post() must return one.
        FormRequest request = (PostRequest) builder;
        request.addParams("encode", "aboutus");
        ((PostRequest) request).enqueue(new BaseResponseHandler(this) {
                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void onData(JSONObject response) {
                        try {
                            // Expects the HTML under Data.content. A missing key throws
                            // JSONException, which is only printed, so the WebView gets no
                            // content.
                            String content = response.getJSONObject("Data").getString("content");
                            // The bridge name must match window.imageListener in the script from
                            // injectImageClickScript.
                            webView.addJavascriptInterface(new ImageClickBridge(), "imageListener");
                            // Only on API levels above LOLLIPOP is mixed content allowed, so http
                            // images can load inside the page.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            }
                            webView.getSettings().setBlockNetworkImage(false);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new PageLoadClient());
                            // The appended style scales images to the view width while keeping
                            // their aspect ratio; the trailing blank paragraph adds space after
                            // the content.
                            String html = content + "<style>img{max-width:100%;height:auto; margin-left: 0em;}</style><p><br/></p>";
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                            // Images are taken from the content without the added markup. The
                            // bridge compares tapped src values against each bean's upload image.
                            images = ImageUtils.extractImageBeans(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_contact_us);
        findViews();
        loadContent();

    }

    public void findViews() {
        webView = findViewById(R.id.webView);
        ImageView imageView = this.findViewById(R.id.img);
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        // Integer math keeps a 59:135 height-to-width ratio; for a width of 1080 this gives
        // 59*1080/135 = 472.
        para.height = 59 * ToastUtil.getScreenWidth(this) / 135;
        imageView.setLayoutParams(para);
    }

    /**
     * Must run after the page has loaded so the img elements exist, which is why PageLoadClient
     * calls it from onPageFinished.
     */
    private void injectImageClickScript(){
        webView.loadUrl("javascript:(function(){"
                + "var images = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<images.length;i++)  "
                + "{    images[i].onclick=function()      "
                + "{          window.imageListener.openImage(this.src);      }  }})()");
    }

    public class ImageClickBridge {
        @JavascriptInterface
        public void openImage(String url) {
            int index = 0;
            for (int i = 0; i < images.size(); i ++) {
                if (url.equals(images.get(i).getUploadImage())) {
                    index = i;
                }
            }
            ImageUtils.openImageBrowser(ContactUsActivity.this, images, index);
        }
    }

    private class PageLoadClient extends WebViewClient {

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // JavaScript is switched on again at both page start and page finish, ahead of the
            // click script being injected.
            view.getSettings().setJavaScriptEnabled(true);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setJavaScriptEnabled(true);
            injectImageClickScript();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    @Override
    public void onRetry() {
        loadContent();
    }
}
