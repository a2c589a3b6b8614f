/*
 * Shows a bottom-anchored dialog that runs one speech recognition session from the moment it is
 * built. The public constructor inflates the layout, creates a SpeechController with this dialog
 * as its callback and starts recognition at once; controller events then resize the result view by
 * volume, pass text to the ResultListener, or close the dialog. When the recognizer ends the
 * session itself (error, end of speech, final result, stop), the dismiss listener is removed
 * first, so onDismiss does not call release; a dismiss from outside, such as a touch outside or
 * the back key, still releases the controller.
 */
package com.pelvalio.classified.speech;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.json.ToastUtil;

/**
 * 语音输入对话框
 */

public class SpeechDialog extends Dialog implements RecognizerCallback,View.OnClickListener,DialogInterface.OnDismissListener {

    private int mode;

    private Context context;
    private TextView resultView;
    private SpeechController controller;
    private ResultListener resultListener;
    private StringBuilder resultBuffer;

    public SpeechDialog(Context context,int mode) {
        // Delegates to the private constructor for the theme; mode is set before initViews because
        // initViews starts recognition with it.
        this(context,2131689705,0);
        this.mode = mode;
        initViews(context);
    }

    /**
     * The extra int only keeps this signature apart from the public one.
     */
    private SpeechDialog(Context context,int theme,int unused) {
        super(context,theme);
    }

    private void initViews(Context context){
        setContentView(2131427531);
        setCanceledOnTouchOutside(true);

        this.context = context;

        resultView = (TextView)findViewById(R.id.result);
        TextView tv_stop = (TextView)findViewById(R.id.tv_stop);
        TextView tv_cancel = (TextView)findViewById(R.id.tv_cancel);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        // The controller gets the dialog's caller context, which startRecognition casts to
        // Activity, so the dialog must be built with an Activity.
        controller = new SpeechController(this.context);
        controller.setCallback(this);

        resultBuffer = new StringBuilder();
        tv_stop.setOnClickListener(new SafeClickListener(this));
        tv_cancel.setOnClickListener(new SafeClickListener(this));

        // Recognition starts during construction; the dialog has no separate start call.
        controller.startRecognition(mode);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onError() {
        setOnDismissListener(null);
        dismiss();
    }

    @Override
    public void onEndOfSpeech() {
        setOnDismissListener(null);
        dismiss();
    }

    @Override
    public void onPartialResult(String result) {
        // The buffer is filled and emptied within this call, so each partial result is reported on
        // its own, not joined with earlier ones.
        resultBuffer.append(result);
        if (resultListener != null)
            resultListener.onPartialResult(resultBuffer.toString());
        resultBuffer.setLength(0);
    }

    @Override
    public void onFinalResult(String result) {
        if (resultListener != null)
            resultListener.onFinalResult(resultBuffer.toString());
        resultBuffer.setLength(0);
        setOnDismissListener(null);
        dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // Cancel releases the controller, whose release ends by calling this dialog's
                // cancel(), met here by Dialog.cancel, which closes the dialog.
                controller.release();
                break;

            case R.id.tv_stop:
                // Stop leads the controller to call stop() below, which closes the dialog without
                // going through release.
                controller.stopListening();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width, content height, anchored to the bottom with a window animation style.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(2131689476);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.release();
    }

    @Override
    public void onVolumeChanged(int volume) {
        // 音量越大，结果视图的高度越小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultView.getLayoutParams();
        // Height shrinks as volume rises: volume 10 gives 27 − 14 = 13 dp before conversion to
        // pixels; volume 20 gives −1, and a negative converted height is clamped to 0.
        params.height = (int) (27 - volume * 1.4);
        params.height = ToastUtil.dp2px(context,params.height);
        if (params.height < 0) {
            params.height = 0;
        }
        resultView.setLayoutParams(params);
    }

    @Override
    public void stop() {
        setOnDismissListener(null);
        dismiss();
    }
}
