// Stand-in for an unpublished image compression library's listener (upload.image.compress, not served by any
// registry).
package upload.image.compress.core;

import java.io.File;

public interface UploadListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
