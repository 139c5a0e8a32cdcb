// Stand-in for the OTP-field library: told of every change and of a complete six-digit code.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
