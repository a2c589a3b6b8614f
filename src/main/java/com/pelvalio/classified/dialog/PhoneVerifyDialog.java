/*
 * Runs a two-step bottom dialog that collects an 11-digit phone number on its own keypad, requests
 * an SMS code for it, then collects a six-digit code and verifies it through LoginManager. The
 * step field drives everything: at 0 the keypad, delete key and formatter act on the phone field,
 * and at 1 they fill or clear the six code boxes. sendCode's callback moves to step 1 and starts a
 * 60-second resend countdown, and the clear button returns to step 0. On a successful check the
 * listener gets mobile_sign and mobile from the response's "Data" object before the dialog closes.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LastInputEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener, TextWatcher, View.OnTouchListener, CountDownHelper.CountDownListener {
    private LinearLayout codeLayout;
    private Context context;
    private CountDownHelper countDown;
    /**
     * Index of the last filled code box, from -1 (none filled) to 5. The keypad moves it up and
     * the delete key moves it down.
     */
    private int digitIndex = -1;
    private TextView[] codeBoxes;
    private LoginManager api;
    private LinearLayout errorLayout;
    private ImageView clearButton;
    private TextView nextButton;
    private ImageView checkIcon;
    private TextView[] keyButtons;
    private OnVerifiedListener listener;
    private LinearLayout phoneLayout;
    private RelativeLayout deleteButton;
    /**
     * Holds the task that deletes from the phone field over and over while the delete key is held
     * down.
     */
    private RepeatDeleteTask deleteTask;
    private LastInputEditText phoneInput;
    private TextView resendText;
    private TextView sentText;
    private RelativeLayout closeButton;
    /**
     * 0 while entering the phone number and 1 while entering the code. Only sendCode's callback
     * sets 1, and only the phone_clear click resets it to 0.
     */
    private int step;
    private TextView tipText;
    /**
     * A new Timer is created on each long press in step 0. It is cancelled when the finger lifts
     * or when the field becomes empty.
     */
    private Timer timer;
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                // Message 0 carries the phone text minus its last character. Setting it triggers
                // onTextChanged, which reformats it, and the cursor is then moved to the end.
                PhoneVerifyDialog.this.phoneInput.setText(message.obj.toString());
                PhoneVerifyDialog.this.phoneInput.setSelection(PhoneVerifyDialog.this.phoneInput.getText().length());
            }
        }
    };

    public interface OnVerifiedListener {
        void onVerified(String mobileSign, String mobile);
    }

    /** Removes the last character of the phone number while the delete key is held. */
    private class RepeatDeleteTask extends TimerTask {
        @Override
        public void run() {
            if (PhoneVerifyDialog.this.phoneInput.getText().toString().equals("")) {
                // Once the field is empty, the timer stops itself so it does not keep firing.
                PhoneVerifyDialog.this.timer.cancel();
                return;
            }
            // Drops one character per tick. For example, "138 1" becomes "138 ".
            String substring = PhoneVerifyDialog.this.phoneInput.getText().toString().substring(0, PhoneVerifyDialog.this.phoneInput.getText().length() - 1);
            Message message = new Message();
            message.what = 0;
            message.obj = substring;
            PhoneVerifyDialog.this.handler.sendMessage(message);
        }
    }

    public PhoneVerifyDialog(Context context) {
        this(context, R.style.unp_NormalDialogStyle);
        this.context = context;
    }

    /**
     * The layout is built and the views are looked up here in the constructor, so setPhone and
     * setListener can be called before show.
     */
    private PhoneVerifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The listener is attached to both the phone field and the sixth code box, but this check
        // only matters in step 1. Boxes fill in order, so a character in the sixth box means all
        // six are filled, and only then is next clickable.
        if (this.step == 1) {
            if (this.codeBoxes[5].getText().length() == 1) {
                this.nextButton.setTextColor(Color.WHITE);
                this.nextButton.setBackgroundResource(R.drawable.phone_next_bg_n);
                this.nextButton.setClickable(true);
                return;
            }
            this.nextButton.setTextColor(ContextCompat.getColor(this.context, R.color.phoneNext));
            this.nextButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.message));
            this.nextButton.setClickable(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the countdown here stops its ticks from updating the resend text after the
        // dialog has closed.
        this.countDown.cancel();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phone_clear) {
            // Returns to phone entry and clears every code box and digitIndex, but keeps the phone
            // text. Next is re-enabled because that number already passed the step-0 check before
            // the code was sent.
            this.step = 0;
            this.digitIndex = -1;
            for (TextView text : this.codeBoxes) {
                text.setText("");
            }
            this.codeLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.VISIBLE);
            Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.up);
            loadAnimation.setDuration(500);
            this.codeLayout.setAnimation(loadAnimation);
            Animation loadAnimation2 = AnimationUtils.loadAnimation(this.context, R.anim.down);
            loadAnimation2.setDuration(500);
            this.phoneLayout.setAnimation(loadAnimation2);
            this.sentText.setVisibility(View.GONE);
            this.resendText.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.setText("点击确定立即发送验证码");
            this.checkIcon.setVisibility(View.VISIBLE);
            this.nextButton.setTextColor(Color.WHITE);
            this.nextButton.setBackgroundResource(R.drawable.phone_next_bg_n);
            this.nextButton.setClickable(true);
        } else if (id == R.id.phone_close) {
            dismiss();
        } else if (id == R.id.layout_delete) {
            if (this.step != 0) {
                // In step 1, this clears the box at digitIndex and moves back one. For example,
                // digitIndex 2 clears code_3 and becomes 1. At -1 the check i - 1 >= -1 fails, so
                // nothing happens.
                int i = this.digitIndex;
                if (i - 1 >= -1) {
                    this.codeBoxes[i].setText("");
                    this.digitIndex--;
                }
            } else if (this.phoneInput.getText().toString().length() > 0 && this.phoneInput.getSelectionStart() != 0) {
                Editable phoneText = this.phoneInput.getText();
                int selectionStart = this.phoneInput.getSelectionStart();
                phoneText.delete(selectionStart - 1, selectionStart);
            }
        } else if (id == R.id.phone_next) {
            if (this.step == 0) {
                sendCode();
            } else {
                // Joins the six boxes into one code, for example "1","2","3","4","5","6" becomes
                // "123456". The phone number is sent with its spaces removed.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append(this.codeBoxes[i].getText().toString().trim());
                }
                this.api.verifySmsCode(this.context, StringUtils.removeSpaces(this.phoneInput.getText().toString()), sb.toString(), 4, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult pluginResult) {
                        switch (pluginResult.getStatus()) {
                            case OK:
                                ToastUtil.show(PhoneVerifyDialog.this.context, "修改成功", 1500L);
                                try {
                                    // The OK message must be a JSONObject that has "Data".
                                    // optString returns an empty string for a missing key. If
                                    // "Data" is missing, the exception is only logged, the
                                    // listener is not called, and the dialog still closes.
                                    JSONObject data = ((JSONObject) pluginResult.getMessage()).getJSONObject("Data");
                                    // The listener must have been set through setListener before
                                    // the code is verified. The OK branch calls it without a null
                                    // check.
                                    PhoneVerifyDialog.this.listener.onVerified(data.optString("mobile_sign"), data.optString("mobile"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PhoneVerifyDialog.this.dismiss();
                                break;
                            case Error:
                                // A failed check shows the error row and hides the sent, resend
                                // and tip texts. The entered digits stay, so the user can fix them
                                // with the delete key.
                                PhoneVerifyDialog.this.errorLayout.setVisibility(View.VISIBLE);
                                PhoneVerifyDialog.this.sentText.setVisibility(View.GONE);
                                PhoneVerifyDialog.this.resendText.setVisibility(View.GONE);
                                PhoneVerifyDialog.this.tipText.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else if (id == R.id.resendCode) {
            sendCode();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 60% of the display height, full width, attached to the bottom.
            attributes.height = (int) (((double) defaultDisplay.getHeight()) * 0.6d);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.dialog_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(attributes);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // In step 0 with a non-empty field, deletion starts at once and repeats every 100 ms until
        // onTouch sees ACTION_UP. Returning false leaves the long press unconsumed, so the release
        // is still handled as a click.
        if (this.step == 0) {
            if (!this.phoneInput.getText().toString().equals("")) {
                this.timer = new Timer();
                this.deleteTask = new RepeatDeleteTask();
                this.timer.schedule(this.deleteTask, 0, 100);
            }
            return false;
        }
        // In step 1, a long press clears all six boxes at once and consumes the event.
        this.digitIndex = -1;
        for (TextView text : this.codeBoxes) {
            text.setText("");
        }
        return true;
    }

    /** Formats the phone number as "xxx xxxx xxxx" while typing. */
    @Override
    @SuppressLint({"SetTextI18n"})
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Empty text skips everything, so clearing the field leaves the next button and tip as
        // they were.
        if (charSequence != null && charSequence.length() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < charSequence.length(); index++) {
                // Keeps every non-space character, and keeps a space only at index 3 or 8. When
                // the builder reaches length 4 or 9 and its last character is not a space, a space
                // goes in before that character. For example, "1384" becomes "138 4", and 11
                // digits become "138 1234 5678".
                if (index == 3 || index == 8 || charSequence.charAt(index) != ' ') {
                    sb.append(charSequence.charAt(index));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Only rewriting when the text changed ends the recursion: setText calls this listener
            // again with text that is already formatted.
            if (!sb.toString().equals(charSequence.toString())) {
                // start is where the change started and before how many characters it removed. Typing a
                // fourth digit into "138" gives "138 4" with a space at start=3 and before=0, so the
                // cursor lands at 5, after the digit.
                int cursor = start + 1;
                // Deleting works the same way. Removing the '1' at index 4 of "138 1234 5678"
                // leaves "138 234 5678", which is reformatted to "138 2345 678". There
                // sb.charAt(4) is '2' and before is 1, so the cursor is 4 + 1 - 1 = 4.
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        cursor++;
                    } else {
                        cursor--;
                    }
                } else if (before == 1) {
                    cursor--;
                }
                this.phoneInput.setText(sb.toString());
                this.phoneInput.setSelection(cursor);
            }
            if (this.step == 0) {
                // 13 characters means 11 digits with two spaces. Such a number is accepted only if
                // it starts with "1", and anything shorter gets the length tip.
                if (sb.toString().length() == 13) {
                    if (sb.toString().startsWith("1")) {
                        this.checkIcon.setVisibility(View.VISIBLE);
                        this.nextButton.setTextColor(Color.WHITE);
                        this.nextButton.setBackgroundResource(R.drawable.phone_next_bg_n);
                        this.tipText.setText("点击确定立即发送验证码");
                        this.nextButton.setClickable(true);
                        return;
                    }
                    this.nextButton.setTextColor(ContextCompat.getColor(this.context, R.color.phoneNext));
                    this.nextButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.message));
                    this.checkIcon.setVisibility(View.GONE);
                    this.tipText.setText("手机号码格式不对");
                    this.nextButton.setClickable(false);
                    return;
                }
                this.nextButton.setTextColor(ContextCompat.getColor(this.context, R.color.phoneNext));
                this.nextButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.message));
                this.checkIcon.setVisibility(View.GONE);
                this.tipText.setText("请输入11位手机号码");
                this.nextButton.setClickable(false);
            }
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Lifting the finger stops the repeating delete. Returning false lets the
        // click and long-click handling go on.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Timer timer2 = this.timer;
            if (timer2 != null) {
                timer2.cancel();
            }
        }
        return false;
    }

    /**
     * Called from the constructor, before onCreate sizes the window.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "NewApi"})
    private void initViews() {
        setContentView(R.layout.phone_verify_layout);
        setCanceledOnTouchOutside(true);
        this.api = LoginManager.getInstance(this.context);
        this.phoneLayout = findViewById(R.id.phone_layout);
        this.codeLayout = findViewById(R.id.verify_layout);
        this.errorLayout = findViewById(R.id.code_error_layout);
        this.deleteButton = findViewById(R.id.layout_delete);
        this.closeButton = findViewById(R.id.phone_close);
        this.nextButton = findViewById(R.id.phone_next);
        this.tipText = findViewById(R.id.phone_msg_tip);
        this.sentText = findViewById(R.id.sentInfo);
        this.resendText = findViewById(R.id.resendCode);
        this.phoneInput = findViewById(R.id.phone);
        this.clearButton = findViewById(R.id.phone_clear);
        this.checkIcon = findViewById(R.id.phonefalg_icon);
        this.keyButtons = new TextView[10];
        this.keyButtons[0] = findViewById(R.id.key_0);
        this.keyButtons[1] = findViewById(R.id.key_1);
        this.keyButtons[2] = findViewById(R.id.key_2);
        this.keyButtons[3] = findViewById(R.id.key_3);
        this.keyButtons[4] = findViewById(R.id.key_4);
        this.keyButtons[5] = findViewById(R.id.key_5);
        this.keyButtons[6] = findViewById(R.id.key_6);
        this.keyButtons[7] = findViewById(R.id.key_7);
        this.keyButtons[8] = findViewById(R.id.key_8);
        this.keyButtons[9] = findViewById(R.id.key_9);
        this.codeBoxes = new TextView[6];
        this.codeBoxes[0] = findViewById(R.id.code_1);
        this.codeBoxes[1] = findViewById(R.id.code_2);
        this.codeBoxes[2] = findViewById(R.id.code_3);
        this.codeBoxes[3] = findViewById(R.id.code_4);
        this.codeBoxes[4] = findViewById(R.id.code_5);
        this.codeBoxes[5] = findViewById(R.id.code_6);
        this.phoneLayout.setVisibility(View.VISIBLE);
        this.codeLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.sentText.setVisibility(View.GONE);
        this.resendText.setVisibility(View.GONE);
        this.tipText.setVisibility(View.VISIBLE);
        this.tipText.setText("请输入11位手机号码");
        // In step 0 the digit is appended to the phone field, and onTextChanged formats it. In
        // step 1 it fills the next code box, and presses after the sixth box is filled are
        // ignored.
        for (final TextView textView : this.keyButtons) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhoneVerifyDialog.this.step == 0) {
                        PhoneVerifyDialog.this.phoneInput.append(textView.getText());
                    } else if (PhoneVerifyDialog.this.digitIndex >= -1 && PhoneVerifyDialog.this.digitIndex < 5) {
                        PhoneVerifyDialog.this.digitIndex = PhoneVerifyDialog.this.digitIndex + 1;
                        PhoneVerifyDialog.this.codeBoxes[PhoneVerifyDialog.this.digitIndex].setText(textView.getText());
                    }
                }
            });
        }
        // No long-press menu and no soft keyboard, so the phone field changes only through the
        // keypad, the delete key and setPhone.
        this.phoneInput.setLongClickable(false);
        this.phoneInput.setShowSoftInputOnFocus(false);
        this.phoneInput.addTextChangedListener(this);
        // onTextChanged also runs for this box, but a single digit comes out unchanged and step 1
        // skips the phone checks. Only afterTextChanged has an effect here.
        this.codeBoxes[5].addTextChangedListener(this);
        this.resendText.setOnClickListener(new SafeClickListener(this));
        this.nextButton.setOnClickListener(new SafeClickListener(this));
        this.deleteButton.setOnClickListener(new SafeClickListener(this));
        this.closeButton.setOnClickListener(new SafeClickListener(this));
        this.clearButton.setOnClickListener(new SafeClickListener(this));
        // The long press starts the repeating delete and onTouch stops it when the finger lifts.
        // Both act on the same timer field.
        this.deleteButton.setOnLongClickListener(this);
        this.deleteButton.setOnTouchListener(this);
        // Counts 60,000 ms in 1,000 ms ticks. onCountTick shows whole seconds, for example 59,999
        // / 1000 = 59.
        this.countDown = new CountDownHelper(60000, 1000);
        this.countDown.setListener(this);
    }

    @Override
    public void onCountFinish() {
        // Resend is clickable again only after the count ends. During the count each tick keeps it
        // unclickable.
        this.resendText.setClickable(true);
        this.resendText.setText("重新发送");
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onCountTick(long millisUntilFinished) {
        this.resendText.setClickable(false);
        this.resendText.setText((millisUntilFinished / 1000) + "s 后刷新");
    }

    private void sendCode() {
        // Nothing is sent unless the formatted text is 13 characters long. The callback does not
        // check pluginResult's status, so any result starts the countdown and moves the dialog to
        // step 1.
        if (this.phoneInput.getText().toString().length() == 13) {
            this.api.sendSmsCode(this.context, StringUtils.removeSpaces(this.phoneInput.getText().toString()), 4, new PluginResultCallback() {
                @Override
                @SuppressLint({"SetTextI18n"})
                public void onResult(PluginResult pluginResult) {
                    PhoneVerifyDialog.this.countDown.start();
                    PhoneVerifyDialog.this.resendText.setVisibility(View.VISIBLE);
                    PhoneVerifyDialog.this.codeLayout.setVisibility(View.VISIBLE);
                    PhoneVerifyDialog.this.phoneLayout.setVisibility(View.GONE);
                    Animation loadAnimation = AnimationUtils.loadAnimation(PhoneVerifyDialog.this.context, R.anim.up_current);
                    loadAnimation.setDuration(500);
                    PhoneVerifyDialog.this.codeLayout.setAnimation(loadAnimation);
                    Animation loadAnimation2 = AnimationUtils.loadAnimation(PhoneVerifyDialog.this.context, R.anim.down_current);
                    loadAnimation2.setDuration(500);
                    PhoneVerifyDialog.this.phoneLayout.setAnimation(loadAnimation2);
                    PhoneVerifyDialog.this.tipText.setVisibility(View.GONE);
                    PhoneVerifyDialog.this.sentText.setVisibility(View.VISIBLE);
                    PhoneVerifyDialog.this.sentText.setText("验证码已发 " + StringUtils.removeSpaces(PhoneVerifyDialog.this.phoneInput.getText().toString()));
                    // Next starts disabled in step 1. afterTextChanged enables it once the sixth
                    // box is filled.
                    PhoneVerifyDialog.this.step = 1;
                    PhoneVerifyDialog.this.nextButton.setTextColor(ContextCompat.getColor(PhoneVerifyDialog.this.context, R.color.phoneNext));
                    PhoneVerifyDialog.this.nextButton.setBackgroundColor(ContextCompat.getColor(PhoneVerifyDialog.this.context, R.color.message));
                    PhoneVerifyDialog.this.nextButton.setClickable(false);
                }
            });
        }
    }

    public void setPhone(String phone) {
        // Goes through onTextChanged, so the number is formatted and, in step 0, checked. The
        // cursor is then placed at the end.
        this.phoneInput.setText(phone);
        this.phoneInput.setSelection(this.phoneInput.getText().length());
    }

    public void setListener(OnVerifiedListener onVerifiedListener) {
        this.listener = onVerifiedListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
}
