/*
 * Shows a dialog anchored to the bottom, full width and dimmed behind, built from a caller-chosen
 * layout that holds a text field and a send control. The send control is restyled as text appears
 * or clears, and on tap the text is checked and passed to a listener. hint and layoutRes are saved
 * in onSaveInstanceState and read back in onCreate, which runs before onCreateDialog inflates
 * layoutRes. The listener's defaults chain together, so the dialog calls only onSend and onCancel,
 * while implementers can override onSubmit and onDismiss, or only onSend through OnSendListener.
 */
package com.pelvalio.classified.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalio.classified.R;

public class KeyboardDialog extends DialogFragment {


    private String hint;
    public OnKeyboardSubmitListener listener;
    private Dialog dialog;
    private int layoutRes;
    private EditText input;

    /**
     * Kept for the framework, which recreates fragments through the no-argument constructor.
     */
    public KeyboardDialog() {
        super();
    }

    /**
     * These values live in fields; a fragment rebuilt through the empty constructor gets hint and
     * layoutRes back from its saved state, but a null listener.
     */
    @SuppressLint("ValidFragment")
    public KeyboardDialog(String hint, OnKeyboardSubmitListener listener,int layout) {
        super();
        this.hint = hint;
        this.listener = listener;
        this.layoutRes = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            hint = savedInstanceState.getString("hint");
            layoutRes = savedInstanceState.getInt("layoutRes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hint", hint);
        outState.putInt("layoutRes", layoutRes);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideKeyboard();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; the window attributes that
        // follow pin the dialog to the bottom at full width with a half dim behind it.
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getActivity(), layoutRes, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The layout must contain et_comment and send_comment, since both are used without a null
        // check; ll_back and tv_cancel are optional.
        input = (EditText) contentView.findViewById(R.id.et_comment);
        input.setHint(hint);
        final TextView send = (TextView) contentView.findViewById(R.id.send_comment);
        final LinearLayout backLayout = (LinearLayout) contentView.findViewById(R.id.ll_back);
        final TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comment-text layout signals that there is text by changing the send
                // control's colour; every other layout swaps its background instead.
                if (layoutRes == R.layout.dialog_comment_keyboard_text) {
                    if (s.length() > 0) {
                        send.setTextColor(ContextCompat.getColor(getContext(), R.color.theme));
                    } else {
                        send.setTextColor(ContextCompat.getColor(getContext(), R.color.cancel));
                    }
                } else {
                    if (s.length() > 0) {
                        send.setBackgroundResource(R.drawable.green_regester_code_bg);
                    } else {
                        send.setBackgroundResource(R.drawable.nomore_regester_code_bg);
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, send just closes the dialog. Sending never dismisses it, so
                // the dialog stays open after onSend.
                if (listener == null) {
                    dismiss();
                } else if (backLayout != null) {
                    if (input.getText().toString().trim().length() < 2) {
                        Toast.makeText(getActivity(), "输入内容不得低于两个字", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onSend(input.getText().toString());
                    }

                } else {
                    if (TextUtils.isEmpty(input.getText().toString())) {
                        Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onSend(input.getText().toString());
                    }
                }

            }
        });

        // The back control also notifies the listener, whose default onCancel forwards to
        // onDismiss; the cancel text below only closes the dialog.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    hideKeyboard();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * 让输入框获取焦点
         */
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        // DialogFragment replaces this listener with itself, so onDismiss above hides the keyboard
        // on every dismissal, including a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });


        return dialog;
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideKeyboard() {
        // A missing activity or no focused view makes this chain throw NullPointerException, which
        // is swallowed, so the call then does nothing.
        try {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (NullPointerException e) {
        }
    }

    public interface OnKeyboardSubmitListener {
        void onSubmit(String comment);

        /** The back control closed the dialog without sending. */
        default void onCancel() {
            // By default a cancel is routed to onDismiss, so a listener that overrides only
            // onDismiss still hears about it.
            onDismiss();
        }

        default void onDismiss() {
        }

        /** Called by the dialog with the text to send. */
        default void onSend(String comment) {
            // Forwards to onSubmit by default, so plain implementations need only onSubmit.
            onSubmit(comment);
        }
    }

    /** A listener that takes the text in onSend. */
    public interface OnSendListener extends OnKeyboardSubmitListener {
        @Override
        void onSend(String comment);

        @Override
        default void onSubmit(String comment) {
            // Reverses the default chain: onSubmit now forwards to onSend, so implementers write
            // only onSend and both entry points reach it.
            onSend(comment);
        }
    }

}
