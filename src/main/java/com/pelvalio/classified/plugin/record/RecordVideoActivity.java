package com.pelvalio.classified.plugin.record;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvalio.classified.R;

/**
 * Recording screen: hosts RecordFragment in R.id.fragment_id, where the recorder puts
 * VideoPlayFragment to preview a saved video or photo. Started for a result with "video_path"
 * (the file to record to) and "has_photo" (whether a tap takes a photo); a used video comes back
 * with result code 1000, "TAKE_VIDEO_PATH" and "TAKE_VIDEO_TIME" (seconds).
 */
public class RecordVideoActivity extends AppCompatActivity {
    /** Tick between elapsed-time reports and longest recording, in ms. */
    private static final long TICK = 100;
    private static final int MAX_TIME = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_id,
                    new RecordFragment(getIntent().getStringExtra("video_path"), TICK, MAX_TIME,
                            getIntent().getBooleanExtra("has_photo", false))).commit();
        }
    }

    /** Back from the preview to the recorder. */
    public void cancelPreview() {
        getSupportFragmentManager().popBackStack();
    }

    public void useVideo(String path, String time) {
        Intent data = new Intent();
        data.putExtra("TAKE_VIDEO_PATH", path);
        data.putExtra("TAKE_VIDEO_TIME", time);
        setResult(1000, data);
        finish();
    }
}
