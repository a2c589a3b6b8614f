// Stand-in for an unpublished camera library's capture callback (lib.camera, not served by any registry).
package lib.camera.core.capture.callback;

public interface OnCaptureListener {
    void onCaptured(String imagePath);
}
