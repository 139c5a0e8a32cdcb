// Stand-in for the Firebase phone-auth SDK: signs in when the typed code matches the one
// PhoneAuthProvider sent for that verification id, else fails with
// FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String sent = credential.verificationId == null ? null
                : PhoneAuthProvider.SENT_CODES.get(credential.verificationId);
        if (sent != null && sent.equals(credential.getSmsCode())) {
            source.setResult(new AuthResult());
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return source.getTask();
    }
}
