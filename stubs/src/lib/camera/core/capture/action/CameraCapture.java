// Stand-in for an unpublished camera library (lib.camera, not served by any registry), plain version: asks the
// system camera for a photo into a new JPEG file in the app's pictures folder (shared through the app's
// FileProvider "<package>.fileProvider") and, when the camera returns OK, hands the file's path to the listener.
// The result comes back to a headless fragment, so the activity must be a FragmentActivity.
package lib.camera.core.capture.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import lib.camera.core.capture.callback.OnCaptureListener;

public final class CameraCapture {
    private static final int REQUEST_CAPTURE = 0x3c1;

    public static void takePhoto(Activity activity, OnCaptureListener listener) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir == null ? activity.getFilesDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CaptureFragment fragment = new CaptureFragment();
        fragment.file = file;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "camera_capture").commitNow();
        fragment.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public static class CaptureFragment extends Fragment {
        File file;
        OnCaptureListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CAPTURE) {
                if (resultCode == Activity.RESULT_OK && listener != null && file != null) {
                    listener.onCaptured(file.getAbsolutePath());
                }
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
