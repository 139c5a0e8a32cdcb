/*
 * Runs a phone-number sign-in screen: the number typed in edno is prefixed with the picked country
 * code and sent to Firebase phone auth, and the SMS code, typed into the OTP view or read
 * automatically, is turned into a credential for sign-in. After sign-in, loadCheck asks the
 * backend about the number, and the reply text picks the route. It either reveals the registration
 * form built by load, which posts a register call, or writes the profile into the "CMPK" shared
 * preferences and starts SelectExam, MainActivity or MainActivityTeacher. The fields mob, cotry,
 * mVerificationId and mResendToken are shared between the click handlers, the auth callbacks and
 * the network callbacks, so a code must be sent before one can be verified.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also acts as an OnFailureListener, whose override only shows the exception message in a toast.
 */
public class Login extends AppCompatActivity implements OnFailureListener {

    CountryCodePicker ccp;
    LinearLayout lv, lv1, lv2;
    /**
     * Holds the digits as typed, without the country prefix. It is set on each Verify click and
     * reused by resend, the check, register and update calls, and stored under "mob".
     */
    String mob;
    ImageView imageView1,imageView;
    TextView tl1,tl,tvresend;
    EditText edno;
    private FirebaseAuth mAuth;
    private OtpTextView otpTextView;
    Button btnVerify;
    /**
     * Set by onCodeSent and paired with the typed code in verifyVerificationCode. It stays null
     * until a code has been sent.
     */
    String mVerificationId;
    /**
     * Null on the first send. After onCodeSent stores it, every later verifyPhoneNumber call
     * passes it, so a resend reuses the earlier session.
     */
    PhoneAuthProvider.ForceResendingToken mResendToken;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Prefix prepended to mob when a code is requested. It starts as "+91" and is replaced
     * whenever the picker reports a new country.
     */
    String cotry= "+91";
    /**
     * Passed to verifyPhoneNumber with the main-thread executor, so these methods run on the UI
     * thread and may touch views directly.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The credential carries no SMS code when verification completes without one being
            // read, so the null check chooses between the two branches below.
            String code = credential.getSmsCode();

            if (code != null) {
                // When a code was read, it is only placed into the OTP view; this branch does not
                // call sign-in itself.
                otpTextView.setOTP(code);

            } else {
                // No code to show, so the completed credential is used for sign-in straight away.
                signInWithPhoneAuthCredential(credential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The error text is shown as a long toast and the OTP panel stays visible.
            Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);
            // Kept so that the code entered later can be matched to this verification session.
            mVerificationId = verificationId;
            mResendToken = token;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        imageView = findViewById(R.id.im);
        imageView1 = findViewById(R.id.im1);
        // The same fadeIn instance is reused on imageView1 when the Verify button switches panels.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        imageView.startAnimation(fadeIn);
        edno = findViewById(R.id.edno);
        edno.requestFocus();
        lv1 = findViewById(R.id.lv1);
        lv2 = findViewById(R.id.lv2);
        tl1 = findViewById(R.id.tl1);
        tvresend=findViewById(R.id.resend);
        lv = findViewById(R.id.lv);
        btnVerify = findViewById(R.id.btn);
        tl = findViewById(R.id.tl);
        // The gradient runs from (0,0) to (150,20) in text coordinates. CLAMP repeats the end
        // colours outside that span, so longer text past 150 px stays the last colour.
        LinearGradient linearGradient = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#16a7b5"), Color.BLUE}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        tl.getPaint().setShader(linearGradient);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        tl.setTypeface(typeface);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        edno.setTypeface(typeface1);


        ccp = findViewById(R.id.ccp);
        ccp.setTypeFace(typeface1);
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                // The picker's phone code has no plus sign; for a code of 44 this sets cotry to
                // "+44".
                cotry="+"+selectedCountry.getPhoneCode();
            }
        });
        TextView textView = findViewById(R.id.tt);
        textView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide));
        // A second slide instance is loaded so it can be replayed on tl1 when the OTP panel
        // appears.
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        tl.startAnimation(slideIn);
        textView.setTypeface(typeface1);
        tl1.setTypeface(typeface1);
        tvresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to the number captured by the last Verify click. tvresend is only made
                // visible after a failed sign-in.
                sendVerificationCode(mob);
            }
        });
        otpTextView = findViewById(R.id.otp_view);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mob = edno.getText().toString();
                // An empty field does nothing at all; any non-empty text, including non-digits,
                // goes on to the send call.
                if (mob.length() != 0){

                    // The code is requested first, and then panel lv is swapped for lv1, which
                    // holds the OTP view that gets focus.
                    sendVerificationCode(mob);
                    hideKeyboard(Login.this);
                    lv.setVisibility(View.GONE);
                    lv1.setVisibility(View.VISIBLE);
                    tl1.startAnimation(slideIn);
                    imageView1.startAnimation(fadeIn);
                    otpTextView.requestFocusOTP();

                }}
        });

        otpTextView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
            }

            @Override
            public void onOTPComplete(String otp) {
                // Fires once every OTP box is filled and hands the whole code to sign-in.
                verifyVerificationCode(otp);

            }


        });


    }

    private void sendVerificationCode(String mob) {
        // Builds the full number by concatenation, so cotry "+91" with mob "12345" requests a code
        // for "+9112345". The 60-second value is the timeout before auto-retrieval gives up.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                cotry + mob,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks,
                mResendToken);
    }
    /**
     * Sets up the registration panel lv2, which is shown only when loadCheck gets "success". The
     * four slide animations at different speeds make the fields and the button arrive one after
     * another.
     */
    private void load() {
        Animation slid = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        Animation sliding = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
        Animation slidings = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
        final Animation startAnimatio = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        final ImageView imageView2=findViewById(R.id.im3);
        imageView2.startAnimation(startAnimatio);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Light.otf");
        final TextInputLayout ti1=findViewById(R.id.ti1);
        final TextInputLayout ti2=findViewById(R.id.ti2);
        final TextInputLayout ti3=findViewById(R.id.ti3);
        final EditText edname=findViewById(R.id.edname);
        final EditText edemail=findViewById(R.id.edemail);
        final EditText edadrs=findViewById(R.id.edadrs);
        final Button btnsubmit=findViewById(R.id.btnsubmit);
        edname.setTypeface(typeface);
        edemail.setTypeface(typeface);
        edadrs.setTypeface(typeface);
        btnsubmit.setTypeface(typeface);
        ti1.startAnimation(slid);
        ti2.startAnimation(slide);
        ti3.startAnimation(sliding);
        btnsubmit.startAnimation(slidings);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device's ANDROID_ID is sent with the registration as the uid field.
                String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                final String name=edname.getText().toString();
                final String email=edemail.getText().toString();
                final String adrs=edadrs.getText().toString();

                // Checks run in order, and only the first empty field gets an error. Content and
                // format are not checked, so any non-empty email text passes.
                if (name.length()==0){
                    edname.setError("Enter name !!!");
                }
                else if (email.length()==0){
                    edemail.setError("Enter Email !!!");

                }
                else if (adrs.length()==0){
                    edadrs.setError("Enter Address !!!");
                }
                else {

                    String tkn = FirebaseInstanceId.getInstance().getToken();
                    Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
                    GetDataService service = retrofit.create(GetDataService.class);
                    // Registration sends the verified mob together with the form values, the
                    // device id and the instance token.
                    Call<TopicList> call = service.register(name, mob, email, adrs, uid,tkn);

                    call.enqueue(new Callback<TopicList>() {
                        @Override
                        public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                            if (response.isSuccessful()) {
                                String resp = response.body().getResponse();
                                // Only the exact text "success" counts; any other body text is
                                // shown to the user in a toast.
                                if (resp.equals("success")) {

                                    pref = getSharedPreferences("CMPK", MODE_PRIVATE);
                                    editor = pref.edit();
                                    // clear() wipes every earlier "CMPK" entry so values from a
                                    // previous account do not survive. commit() writes
                                    // synchronously, before the next activity starts and reads
                                    // them.
                                    editor.clear();
                                    editor.putString("id", response.body().getId());
                                    editor.putString("type", "student");
                                    editor.putString("mob", mob);
                                    editor.putString("name", name);
                                    editor.putString("adr", adrs);
                                    editor.putString("email", email);
                                    editor.commit();
                                    Intent intent = new Intent(Login.this, SelectExam.class);
                                    // Finishing before starting the intent removes Login from the
                                    // back stack, so Back from the next screen does not return
                                    // here.
                                    finish();
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(Login.this, "" + resp,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<TopicList> call, Throwable t) {
                            Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                            // On a transport failure the call is cancelled after the toast and
                            // nothing is stored.
                            call.cancel();
                        }
                    });
                }

            }
        });
    }


    /**
     * Static so any activity can use it. When nothing holds focus, a new detached View stands in,
     * so the method never dereferences a null focus view.
     */
    public static void hideKeyboard(Activity activity){
        InputMethodManager inputManeger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE );
        View view = activity.getCurrentFocus();
        if (view ==null) {
            view = new View(activity);
        }
        inputManeger.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Requires onCodeSent to have run first, because the credential is built from the stored
     * verification id plus the entered code.
     */
    private void verifyVerificationCode(String code) {
        PhoneAuthCredential credential =
                PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }


    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The listener is bound to this activity, so its result is delivered only while the
        // activity is active.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            loadCheck();
                        } else {
                            String msg;
                            // The resend link first becomes visible here, after any failed
                            // sign-in.
                            tvresend.setVisibility(View.VISIBLE);
                            // A wrong code gets its own message; every other failure gets the
                            // generic one.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                msg = "Invalid code entered";
                            } else
                                msg = "Try again ";
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.parent), msg, Snackbar.LENGTH_LONG);
                            // The empty action only adds a Dismiss button; tapping an action
                            // closes the snackbar.
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            snackbar.show();
                        }
                    }
                });
    }

    /**
     * Runs after a successful sign-in. It sends mob and the instance token, and branches on the
     * reply text: new user, known student, student needing an update, teacher, or anything else.
     */
    private void loadCheck() {
        String tkn = FirebaseInstanceId.getInstance().getToken();
        final Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        GetDataService service = retrofit.create(GetDataService.class);
        Call<TopicList> call = service.check(mob,tkn);
        call.enqueue(new Callback<TopicList>() {
            @Override
            public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                if (response.isSuccessful()) {

                    String resp = response.body().getResponse();
                    // A number the backend does not know yet goes on to the registration form, not
                    // to a new screen.
                    if (resp.equals("success")) {
                        hideKeyboard(Login.this);
                        lv.setVisibility(View.GONE);
                        lv1.setVisibility(View.GONE);
                        lv2.setVisibility(View.VISIBLE);
                        load();

                    } else if (resp.equals("alredy exist")) {
                        // Replaces all stored data with the profile from the response, and resets
                        // the language keys to "lan" "0" and an empty "language".
                        pref = getSharedPreferences("CMPK",MODE_PRIVATE);
                        editor=pref.edit();
                        editor.clear();
                        editor.putString("id",response.body().getId());
                        editor.putString("mob",mob);
                        editor.putString("name",response.body().getName());
                        editor.putString("adr",response.body().getAddress());
                        editor.putString("email",response.body().getMail());
                        editor.putString("exam",response.body().getEid());
                        editor.putString("en",response.body().getExam());
                        editor.putString("cour",response.body().getCid());
                        editor.putString("course",response.body().getCourse());
                        editor.putString("lan","0");
                        editor.putString("language","");
                        editor.putString("type","student");
                        editor.commit();

                        // A student with no exam id chooses an exam first; otherwise the main
                        // screen opens directly.
                        if (response.body().getEid()== null) {
                            Intent intent = new Intent(Login.this, SelectExam.class);
                            finish();
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            finish();
                            startActivity(intent);
                        }
                    }
                    else if (resp.equals("user exist")) {
                        // Stores the same profile as the branch above, but navigation waits for
                        // the update call that follows.
                        pref = getSharedPreferences("CMPK",MODE_PRIVATE);
                        editor=pref.edit();
                        editor.clear();
                        editor.putString("id",response.body().getId());
                        editor.putString("mob",mob);
                        editor.putString("name",response.body().getName());
                        editor.putString("adr",response.body().getAddress());
                        editor.putString("email",response.body().getMail());
                        editor.putString("exam",response.body().getEid());
                        editor.putString("en",response.body().getExam());
                        editor.putString("cour",response.body().getCid());
                        editor.putString("course",response.body().getCourse());
                        editor.putString("type","student");
                        editor.putString("lan","0");
                        editor.putString("language","");
                        editor.commit();
                        // This local retrofit shadows the outer final one; both come from the same
                        // RetrofitClientInstance getter.
                        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
                        GetDataService service = retrofit.create(GetDataService.class);
                        Call<TopicList> updateCall = service.update(mob,tkn);
                        updateCall.enqueue(new Callback<TopicList>(){
                            @Override
                            public void onResponse(Call<TopicList> call, Response<TopicList> updateResponse) {
                                // An unsuccessful update shows a toast and keeps the user here,
                                // even though the preferences are already written.
                                if (updateResponse.isSuccessful()){

                                    // routing follows the exam id from the check response
                                    if (response.body().getEid()== null) {
                                        Intent intent = new Intent(Login.this, SelectExam.class);
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Login.this, MainActivity.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                } else {
                                    Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(Call<TopicList> call, Throwable t) {
                                Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                                call.cancel();
                            }
                        });
                    }
                    else if (resp.equals("teacher")) {
                        // Teacher accounts keep only id, mob and name. The student fields are
                        // written as empty strings, so readers of "CMPK" find the keys present but
                        // blank.
                        pref = getSharedPreferences("CMPK",MODE_PRIVATE);
                        editor=pref.edit();
                        editor.clear();
                        editor.putString("id",response.body().getId());
                        editor.putString("mob",mob);
                        editor.putString("name",response.body().getName());
                        editor.putString("adr","");
                        editor.putString("email","");
                        editor.putString("exam","");
                        editor.putString("en","");
                        editor.putString("cour","");
                        editor.putString("course","");
                        editor.putString("lan","0");
                        editor.putString("language","");
                        editor.putString("type","teacher");
                        editor.commit();
                        Intent intent = new Intent(Login.this, MainActivityTeacher.class);
                        finish();
                        startActivity(intent);

                    } else {
                        // Any other reply text, such as an error message from the server, is shown
                        // as it is.
                        Toast.makeText(Login.this, "" + resp, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx HTTP status ends here without touching preferences, and the OTP
                    // panel stays on screen.
                    Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<TopicList> call, Throwable t) {
                Toast.makeText(Login.this, "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    @Override
    public void onFailure(@NonNull Exception e) {
        Toast.makeText(Login.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
