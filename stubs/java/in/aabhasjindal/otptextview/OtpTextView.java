// Stand-in for the OTP-field library: a working view, one plain EditText for six digits instead
// of six boxes. Every change calls onInteractionListener(); once six digits stand, onOTPComplete.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class OtpTextView extends EditText {
    /**
     * Fixed at six digits here; the library takes the code length from the view's length
     * attribute.
     */
    private static final int LENGTH = 6;
    private OTPListener listener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setMinEms(8);
        setLetterSpacing(0.5f);
        setHint("------");
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.onInteractionListener();
                String otp = s.toString();
                if (otp.matches("\\d{" + LENGTH + "}")) {
                    listener.onOTPComplete(otp);
                }
            }
        });
    }

    public void setOtpListener(OTPListener listener) {
        this.listener = listener;
    }

    public void setOTP(String otp) {
        setText(otp);
        setSelection(getText().length());
    }

    public void requestFocusOTP() {
        requestFocus();
    }
}
