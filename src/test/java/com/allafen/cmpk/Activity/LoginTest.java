/*
 * Exercises phone sign-in in Login. sendCode enters a number and waits for a verification id, then
 * type enters a code, and PhoneAuthProvider.lastSentCode supplies the code that was actually sent.
 * A new number shows a registration form whose fields are checked one per press before SelectExam
 * opens. Known students go to MainActivity or, without a chosen exam, to SelectExam, and a teacher
 * number goes to MainActivityTeacher. A wrong code shows a snackbar and the resend button, and a
 * resent code signs in. The login field is shared across the helpers and is replaced on each
 * sendCode call.
 */
package com.allafen.cmpk.Activity;

import android.widget.EditText;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import in.aabhasjindal.otptextview.OtpTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login by OTP, the server's answers for new, known, moved and teacher numbers. */
public class LoginTest extends AppTest {
    private Login login;

    private void sendCode(String mob) throws Exception {
        // Each call launches a new Login, so later assertions refer to the screen of this sign-in
        // only.
        login = launch(Login.class, null);
        while (shadowOf(login).getNextStartedActivity() != null) ; // forget earlier sign-ins' screens
        ((EditText) login.findViewById(R.id.edno)).setText(mob);
        login.findViewById(R.id.btn).performClick();
        // The verification id is set once the code has been sent, and typing before then would
        // have nothing to verify.
        await(() -> login.mVerificationId != null);
    }

    private void type(String code) {
        ((OtpTextView) login.findViewById(R.id.otp_view)).setOTP(code);
    }

    /** Signs in with the code that was sent; returns the screen Login opens. */
    private String signIn(String mob) throws Exception {
        sendCode(mob);
        type(PhoneAuthProvider.lastSentCode());
        await(() -> next(login) != null);
        return next(login);
    }

    private void fill(int field, String value) {
        ((EditText) login.findViewById(field)).setText(value);
    }

    private String error(int field) {
        CharSequence e = ((EditText) login.findViewById(field)).getError();
        // Returns null when the field has no error.
        return e == null ? null : e.toString();
    }

    @Test
    public void newNumberRegistersThenPicksExam() throws Exception {
        sendCode("9000000055");
        type(PhoneAuthProvider.lastSentCode());
        // A number unknown to the server shows the registration layout after the code is accepted.
        await(() -> shown(login.findViewById(R.id.lv2)));

        login.findViewById(R.id.btnsubmit).performClick();
        // Each press reports only the first empty field in order: name, then email, then address.
        assertEquals("Enter name !!!", error(R.id.edname));
        fill(R.id.edname, "Meera");
        login.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter Email !!!", error(R.id.edemail));
        fill(R.id.edemail, "meera@mail.example");
        login.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter Address !!!", error(R.id.edadrs));
        // No screen opens while any field is missing.
        assertNull(next(login));

        fill(R.id.edadrs, "Kochi");
        login.findViewById(R.id.btnsubmit).performClick();
        await(() -> next(login) != null);
        assertEquals("SelectExam", next(login));
        assertEquals("student", prefs().getString("type", null));
        TopicList held = api().check("9000000055", FirebaseInstanceId.getInstance().getToken()).execute().body();
        // After registration the server knows the number, so check now answers "alredy exist" with
        // the id Login stored.
        assertEquals("alredy exist", held.getResponse());
        assertEquals(held.getId(), prefs().getString("id", null));
        assertEquals("Meera", held.getName());
    }

    @Test
    public void knownStudentsGoHomeOrToSelectExam() throws Exception {
        // first sign-in on this device: "user exist", the token is updated before going on
        assertEquals("MainActivity", signIn("9000000001"));
        assertEquals("alredy exist", api().check("9000000001", FirebaseInstanceId.getInstance().getToken())
                .execute().body().getResponse());
        // Exam and course ids come back from the server and are stored for the home screen.
        assertEquals("1", prefs().getString("exam", null));
        assertEquals("111", prefs().getString("cour", null));
        assertEquals("MainActivity", signIn("9000000001"));
        // no exam chosen yet: both answers lead to SelectExam
        assertEquals("SelectExam", signIn("9000000004"));
        assertEquals("SelectExam", signIn("9000000004"));
        // The exam stored for the earlier student is gone from prefs after this student's sign-in.
        assertNull(prefs().getString("exam", null));
    }

    @Test
    public void teacherGoesToTeacherHome() throws Exception {
        assertEquals("MainActivityTeacher", signIn("9000000101"));
        assertEquals("teacher", prefs().getString("type", null));
        assertEquals("t1", prefs().getString("id", null));
    }

    @Test
    public void wrongCodeIsRefusedAndResendSendsANewOne() throws Exception {
        sendCode("9000000002");
        String sent = PhoneAuthProvider.lastSentCode();
        // Any code other than the sent one is wrong; the alternative guards against the sent code
        // being 000000.
        type(sent.equals("000000") ? "111111" : "000000");
        await(() -> login.findViewById(R.id.snackbar_text) != null);
        assertEquals("Invalid code entered", text(login, R.id.snackbar_text));
        assertTrue(shown(login.findViewById(R.id.resend)));
        assertNull(next(login));

        String first = login.mVerificationId;
        login.findViewById(R.id.resend).performClick();
        // The resend issues a new verification id, and the test waits for it to change before
        // typing the new code.
        await(() -> !first.equals(login.mVerificationId));
        type(PhoneAuthProvider.lastSentCode());
        await(() -> next(login) != null);
        assertEquals("MainActivity", next(login));
    }
}
