package com.pelvalio.classified.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Voice input: the recognizer's JSON result becomes the text handed on by the speech dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechDialogTest {

    private final List<String> partial = new ArrayList<>();

    private SpeechDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechDialog dialog = new SpeechDialog(activity, 0);
        dialog.setResultListener(new ResultListener() {
            @Override
            public void onPartialResult(String result) {
                partial.add(result);
            }

            @Override
            public void onFinalResult(String result) {
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recognizedTextIsHandedOnAndTheDialogCloses() {
        SpeechRecognizer.feedText("出售仔猪");
        SpeechDialog dialog = open();
        assertEquals(List.of("出售仔猪"), partial);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAnEngineTheDialogClosesWithNoText() {
        SpeechDialog dialog = open();
        assertTrue(partial.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
