/*
 * Builds a bottom-anchored, dimmed input dialog from a caller-supplied layout and passes the
 * entered text to an InputListener. onCreateDialog needs R.id.input and R.id.ok in that layout. It
 * wires R.id.cancel and R.id.close_input only when they exist, and the presence of the cancel view
 * also picks which validation rule the submit button applies. The keyboard is hidden from
 * onDismiss, from the cancel path and from the dialog's own dismiss listener.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.json.ToastUtil;

/**
 * Bottom input dialog inflated from the layout given to the constructor, with the text handed to
 * the listener. Only the three-argument constructor sets hint, listener and layoutId; the empty
 * one leaves them at their defaults, and a recreated dialog gets hint and layoutId back from its
 * saved state.
 */
public class InputDialogFragment extends DialogFragment {
    private Dialog dialog;
    private EditText input;
    private String hint;
    /**
     * This may be null. In that case submit closes the dialog instead of delivering the text, and
     * cancel skips onCancel.
     */
    public InputListener listener;
    /**
     * This must name a layout that contains R.id.input and R.id.ok, because onCreateDialog
     * dereferences both without checks.
     */
    private int layoutId;

    public interface InputListener {
        void onCancel();

        void onSubmit(String content);
    }

    /**
     * Fragment recreation goes through this constructor, so a recreated dialog has no listener,
     * and its submit button just dismisses.
     */
    public InputDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public InputDialogFragment(String hint, InputListener listener, int layoutId) {
        this.hint = hint;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    /**
     * With no activity or no focused view there is
     * nothing to hide, and the catch absorbs it.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            // no activity or no focused view: nothing to hide
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only on recreation. These keys match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.hint = savedInstanceState.getString("hint");
            this.layoutId = savedInstanceState.getInt("layoutId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hint", this.hint);
        outState.putInt("layoutId", this.layoutId);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the framework has handled the dismiss, so the keyboard is hidden however the
        // dialog closed.
        hideKeyboard();
    }

    /**
     * When a listener exists, the dialog stays open after onSubmit, and closing it is left to the
     * listener. Without a listener, submit only dismisses and the text is dropped.
     */
    private void submit(String content) {
        if (this.listener != null) {
            this.listener.onSubmit(content);
        } else {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(getActivity(), R.style.input_dialog_style);
        // The feature has to be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the root's layout params from the XML are not applied. The window
        // attributes below set the size instead.
        View view = View.inflate(getActivity(), layoutId, null);
        this.dialog.setContentView(view);
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet is anchored to the bottom at full width, fully opaque, with the content behind
        // dimmed to half.
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Without FLAG_DIM_BEHIND, dimAmount has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.input = view.findViewById(R.id.input);
        this.input.setHint(this.hint);
        final TextView submitView = view.findViewById(R.id.ok);
        final LinearLayout cancelLayout = view.findViewById(R.id.cancel);
        TextView dismissView = view.findViewById(R.id.close_input);
        this.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // input_dialog_layout2 shows the enabled state through the text color of the
                // submit view, and every other layout shows it through its background drawable. An
                // empty field shows the inactive look.
                if (InputDialogFragment.this.layoutId == R.layout.input_dialog_layout2) {
                    if (editable.length() > 0) {
                        submitView.setTextColor(ContextCompat.getColor(InputDialogFragment.this.getContext(), R.color.message));
                    } else {
                        submitView.setTextColor(ContextCompat.getColor(InputDialogFragment.this.getContext(), R.color.hint));
                    }
                } else if (editable.length() > 0) {
                    submitView.setBackgroundResource(R.drawable.button_bg_effective);
                } else {
                    submitView.setBackgroundResource(R.drawable.button_bg_invalid);
                }
            }
        });
        submitView.setOnClickListener(new SafeClickListener(view1 -> {
            // Having a cancel view picks the stricter rule: the trimmed text must be at least two
            // characters. For example, " a " trims to "a", length 1, so a toast appears and
            // nothing is submitted. Both branches pass on the untrimmed text.
            if (cancelLayout != null) {
                if (InputDialogFragment.this.input.getText().toString().trim().length() < 2) {
                    ToastUtil.show(InputDialogFragment.this.getActivity(), "输入内容不得低于两个字", 1500L);
                } else {
                    InputDialogFragment.this.submit(InputDialogFragment.this.input.getText().toString());
                }
            } else if (TextUtils.isEmpty(InputDialogFragment.this.input.getText().toString())) {
                ToastUtil.show(InputDialogFragment.this.getActivity(), "请输入回复内容", 1500L);
            } else {
                InputDialogFragment.this.submit(InputDialogFragment.this.input.getText().toString());
            }
        }));
        if (cancelLayout != null) {
            // Dismisses first, then hides the keyboard and only then tells the listener, so
            // onCancel runs with the dialog already closing.
            cancelLayout.setOnClickListener(new SafeClickListener(view1 -> {
                InputDialogFragment.this.dismiss();
                InputDialogFragment.this.hideKeyboard();
                if (InputDialogFragment.this.listener != null) {
                    InputDialogFragment.this.listener.onCancel();
                }
            }));
        }
        if (dismissView != null) {
            // This close does not call onCancel. onDismiss still hides the
            // keyboard.
            dismissView.setOnClickListener(new SafeClickListener(view1 -> InputDialogFragment.this.dismiss()));
        }
        // Focus is requested here so the input is the focused view once the dialog shows, ready
        // for typing.
        this.input.setFocusable(true);
        this.input.setFocusableInTouchMode(true);
        this.input.requestFocus();
        // DialogFragment replaces this listener with itself, so onDismiss above hides the
        // keyboard on every way of closing, including back and outside touch.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputDialogFragment.this.hideKeyboard();
            }
        });
        return this.dialog;
    }
}
