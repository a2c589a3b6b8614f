// Stand-in for an unpublished media cache library (lib.image.cache, not served by any registry), plain version:
// no local proxy server. getProxyUrl answers the cached copy of a URL (a file in the app's cache folder
// "media-cache", named by the URL's hash) when one is there, else the URL itself.
package lib.image.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ImageCache {
    private final File dir;

    public ImageCache(Context context) {
        dir = new File(context.getCacheDir(), "media-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null) {
            return null;
        }
        File cached = new File(dir, Integer.toHexString(url.hashCode()));
        return cached.isFile() ? Uri.fromFile(cached).toString() : url;
    }
}
