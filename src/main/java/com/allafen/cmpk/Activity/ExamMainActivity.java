/*
 * Runs a four-option multiple-choice exam whose questions are fetched from a server, then reports
 * the score and rank. onCreate binds and hides the question, answer and result views, wires one
 * grading listener per option and a SKIP/NEXT button, and finally calls load, which fills dataList
 * and shows the first question. questionIndex, questionCount, dataList and the correct/wrong
 * counters are shared state among these listeners: an option tap grades the question on screen,
 * and the button advances to the next one. Past the last question the button shows the result
 * panel and calls loadmark, which posts the score and displays the rank the server returns.
 */
package com.allafen.cmpk.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.LanguageList;
import com.allafen.cmpk.Model.MainExamData;
import com.allafen.cmpk.Model.MainExamList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.NotificationAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamMainActivity extends AppCompatActivity {
    RadioButton optionARadio, optionBRadio, optionCRadio, optionDRadio;
    ImageView img, tickImage,errorImage;
    private NotificationAdapter mCAdapter;
    RecyclerView recyclerView;
    /**
     * Number of the question now on screen, starting at 1; it is also the dataList index of the
     * next question to show. The option listeners therefore read the current question at
     * questionIndex - 1.
     */
    int questionIndex;
    /**
     * Size of dataList, set by load; the button listener stops advancing and shows the results
     * once questionIndex reaches it.
     */
    int questionCount;
    /**
     * Replaced by the server's list in load, so until that response arrives it is empty and
     * questionCount stays 0.
     */
    ArrayList<MainExamData> dataList = new ArrayList<>();
    TextView tvRank;
    TextView tvans, tvq, tvn, tv1, tv2, tv3, tv4,tvri,tvr,tvwr;
    Button btn, btnnext;
    LinearLayout lv,lvq,lvv;
    RadioGroup radioGroup;
    /**
     * id is the exam id, sent with both the question request and the mark request.
     */
    String ip, id;
    /**
     * Tallies of graded answers; questions moved past without a tap add to neither, so they cost
     * nothing in the score.
     */
    int correctCount = 0;
    int wrongCount = 0;
    int skipped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes Android treat the window as secure, blocking screenshots and display
        // on non-secure screens while questions and answers are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main_exam);
        // getStringExtra returns null when the extra is absent, and that value is passed on
        // unchanged to the server calls.
        id = getIntent().getStringExtra("id");
        ip = getIntent().getStringExtra("ip");

        tickImage = (ImageView) findViewById(R.id.tick);
        tvRank = (TextView) findViewById(R.id.r);

        errorImage = (ImageView) findViewById(R.id.erorr);
        btnnext = (Button) findViewById(R.id.btnnext);

        lvq = (LinearLayout) findViewById(R.id.lvq);
        tvn = (TextView) findViewById(R.id.n);
        lvv = findViewById(R.id.lvv);
        tvri = findViewById(R.id.ri);
        tvr = findViewById(R.id.r1);
        tvwr = findViewById(R.id.wr);


        // The question panel stays hidden until load has questions to show; the result panel lvv
        // is only made visible at the end.
        lvq.setVisibility(View.GONE);

        tvq = (TextView) findViewById(R.id.q);
        tvans = (TextView) findViewById(R.id.ans);
        optionARadio = (RadioButton) findViewById(R.id.a);
        optionBRadio = (RadioButton) findViewById(R.id.b);
        optionCRadio = (RadioButton) findViewById(R.id.c);
        optionDRadio = (RadioButton) findViewById(R.id.d);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // The tick, cross, answer text and button are revealed later by the option listeners and
        // load, so none shows before the first question is graded.
        errorImage.setVisibility(View.GONE);
        tickImage.setVisibility(View.GONE);
        tvans.setVisibility(View.GONE);
        btnnext.setVisibility(View.GONE);

        tv1 = (TextView) findViewById(R.id.tv);
        tv2 = (TextView) findViewById(R.id.tv1);
        tv3 = (TextView) findViewById(R.id.tv2);
        tv4 = (TextView) findViewById(R.id.tv3);
        btn = (Button)findViewById(R.id.btn);

        img = (ImageView)findViewById(R.id.img);
        lv = (LinearLayout)findViewById(R.id.lv);
        // The lv layout starts hidden and load hides it again on success.
        lv.setVisibility(View.GONE);

        Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/Sansation-Bold.ttf");
        tv1.setTypeface(typeface);
        tv2.setTypeface(typeface);
        tv3.setTypeface(typeface);
        tv4.setTypeface(typeface);

        // The gradient runs from (0,0) to (150,20) in pixels between the two given colors; CLAMP
        // repeats the end colors beyond that span, so longer text past 150 px keeps the second
        // color.
        Shader textShader = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#E91E63"), Color.parseColor("#3F51B5")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        // One shader object is shared by all four headings, so each draws the same gradient
        // relative to its own origin.
        tv1.getPaint().setShader(textShader);
        tv2.getPaint().setShader(textShader);
        tv3.getPaint().setShader(textShader);
        tv4.getPaint().setShader(textShader);

        // This button only closes the activity; no score is sent from here.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Grades a choice of option A. Hiding the radio group right away means only one option per
        // question can be tapped and counted.
        optionARadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animationFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                // The label becomes NEXT so the next button press takes the branch that resets the
                // view and sets the label back to SKIP.
                btnnext.setText("NEXT");
                tvans.setVisibility(View.VISIBLE);
                // questionIndex was incremented when this question was shown, so the question on
                // screen sits one slot back; for example, with question 3 on screen questionIndex
                // is 3 and this reads dataList.get(2).
                MainExamData mainExamData = dataList.get(questionIndex - 1);
                String correctOption = mainExamData.getAns();
                // The stored answer is matched case-insensitively only for the letter a; any other
                // value, including other letters or longer strings, counts as wrong.
                if (correctOption.equals("A") || correctOption.equals("a")) {
                    correctCount += 1;
                    tickImage.startAnimation(animationFast);
                    tickImage.setVisibility(View.VISIBLE);
                } else {
                    wrongCount += 1;
                    errorImage.startAnimation(animationFast);
                    errorImage.setVisibility(View.VISIBLE);
                }
            }

        });
        // Same grading as option A, but it matches the letter b in either case.
        optionBRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animationFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                btnnext.setText("NEXT");
                tvans.setVisibility(View.VISIBLE);
                MainExamData mainExamData = dataList.get(questionIndex - 1);
                String correctOption = mainExamData.getAns();
                if (correctOption.equals("B") || correctOption.equals("b")) {
                    correctCount += 1;
                    tickImage.startAnimation(animationFast);
                    tickImage.setVisibility(View.VISIBLE);
                } else {
                    wrongCount += 1;
                    errorImage.startAnimation(animationFast);
                    errorImage.setVisibility(View.VISIBLE);

                }

            }
        });

        // Same grading as option A, but it matches the letter c in either case.
        optionCRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animationFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                btnnext.setText("NEXT");
                tvans.setVisibility(View.VISIBLE);
                MainExamData mainExamData = dataList.get(questionIndex - 1);
                String correctOption = mainExamData.getAns();
                if (correctOption.equals("C") || correctOption.equals("c")) {
                    correctCount += 1;
                    tickImage.startAnimation(animationFast);
                    tickImage.setVisibility(View.VISIBLE);
                } else {
                    wrongCount += 1;
                    errorImage.startAnimation(animationFast);
                    errorImage.setVisibility(View.VISIBLE);
                }

            }
        });

        // Same grading as option A, but it matches the letter d in either case.
        optionDRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animationFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                btnnext.setText("NEXT");
                tvans.setVisibility(View.VISIBLE);
                MainExamData mainExamData = dataList.get(questionIndex - 1);
                String correctOption = mainExamData.getAns();
                if (correctOption.equals("D") || correctOption.equals("d")) {
                    correctCount += 1;
                    tickImage.startAnimation(animationFast);
                    tickImage.setVisibility(View.VISIBLE);
                } else {
                    wrongCount += 1;
                    errorImage.startAnimation(animationFast);
                    errorImage.setVisibility(View.VISIBLE);
                }
            }
        });


        // Declared final so the anonymous listener below can use it; its close handler is only set
        // once the results are shown.
        final Button btn1 = (Button)findViewById(R.id.btn1);
        // The button stays hidden until load shows it with the SKIP label on the first question.
        btnnext.setVisibility(View.GONE);

        // Advances to the next question, or shows the results after the last one. Both branches
        // reset the tick, cross and answer views and load the next question the same way; they
        // differ only in the label they leave behind. SKIP leads to NEXT, and any other case leads
        // to SKIP.
        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The SKIP branch is taken only while questions remain; on the last question a
                // SKIP press falls to the else branch, which shows the results.
                if(btnnext.getText().toString().equals("SKIP") && questionIndex < questionCount){
                    // skipped is a flag that is only ever set to 1 here.
                    skipped=1;
                    btnnext.setText("NEXT");
                    errorImage.setVisibility(View.GONE);
                    tickImage.setVisibility(View.GONE);
                    tvans.setVisibility(View.GONE);
                    // Clears the previous selection so the re-shown group starts with no option
                    // checked.
                    radioGroup.clearCheck();
                    Animation slide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                    Animation slide2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
                    Animation slide3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
                    Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                    // Always true here, given the condition of the enclosing if.
                    if (questionIndex < questionCount) {
                        // questionIndex is already the 0-based index of the next question, and its
                        // display number is one more.
                        MainExamData mainExamData = dataList.get(questionIndex);
                        int questionNumber = questionIndex + 1;
                        tvn.setText("Question " +  questionNumber);
                        tvq.setText(mainExamData.getQuestion());
                        radioGroup.setVisibility(View.VISIBLE);
                        optionARadio.setText("  (a)  " + mainExamData.getA());
                        optionBRadio.setText("  (b)  " + mainExamData.getB());
                        optionCRadio.setText("  (c)  " + mainExamData.getC());
                        optionDRadio.setText("  (d)  " + mainExamData.getD());
                        // The answer text is filled in now but stays hidden until an option is
                        // tapped.
                        tvans.setText("Answer  " + mainExamData.getAns());
                        tvq.startAnimation(fade_in);
                        optionARadio.startAnimation(slide1);
                        optionBRadio.startAnimation(slide);
                        optionCRadio.startAnimation(slide2);
                        optionDRadio.startAnimation(slide3);
                        // After this, questionIndex again equals the 1-based number of the
                        // question on screen.
                        questionIndex++;
                    }
                }else{
                    // Reached after an answer (label NEXT) or by SKIP on the last question; the
                    // label is reset so the new question can be skipped.
                    btnnext.setText("SKIP");
                    errorImage.setVisibility(View.GONE);
                    tickImage.setVisibility(View.GONE);
                    tvans.setVisibility(View.GONE);
                    radioGroup.clearCheck();
                    Animation slide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                    Animation slide2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
                    Animation slide3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
                    Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                    // False once the last question has been passed, for example with 5 questions
                    // after question 5 is on screen (5 < 5 fails), which leads to the results.
                    if (questionIndex < questionCount) {
                        MainExamData mainExamData = dataList.get(questionIndex);
                        int questionNumber = questionIndex + 1;
                        tvn.setText("Question " +  questionNumber);
                        tvq.setText(mainExamData.getQuestion());
                        radioGroup.setVisibility(View.VISIBLE);
                        optionARadio.setText("  (a)  " + mainExamData.getA());
                        optionBRadio.setText("  (b)  " + mainExamData.getB());
                        optionCRadio.setText("  (c)  " + mainExamData.getC());
                        optionDRadio.setText("  (d)  " + mainExamData.getD());
                        tvans.setText("Answer  " + mainExamData.getAns());
                        tvq.startAnimation(fade_in);
                        optionARadio.startAnimation(slide1);
                        optionBRadio.startAnimation(slide);
                        optionCRadio.startAnimation(slide2);
                        optionDRadio.startAnimation(slide3);
                        questionIndex++;
                    } else {
                        // Swaps the question panel for the result panel with a fade.
                        lvq.setVisibility(View.GONE);
                        Animation fade_in1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                        lvv.startAnimation(fade_in1);
                        lvv.setVisibility(View.VISIBLE);
                        // three marks per correct answer, one deducted per wrong answer
                        int s=(correctCount*3)-wrongCount;
                        // Maximum possible mark: three per question. For example, with 10
                        // questions, 7 right, 2 wrong and 1 untouched, s = 21 - 2 = 19 and total =
                        // 30; s can go negative if wrong answers outnumber correct ones threefold.
                        int total=dataList.size()*3;
                        String score=String.valueOf(s);
                        String totalMark=String.valueOf(total);
                        tvri.setText(score);
                        tvwr.setText(totalMark);
                        // The rank views stay hidden with a placeholder until loadmark gets a rank
                        // from the server.
                        tvRank.setText("---");
                        tvRank.setVisibility(View.GONE);
                        tvr.setVisibility(View.GONE);
                        // Submits the score and total as strings; the rank views are updated
                        // asynchronously when the reply arrives.
                        loadmark(score,totalMark);
                        // The close button only gets its handler once results are shown, so it
                        // does nothing before the exam ends.
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }

            }
        });
        // Called after all listeners are wired, so the first question appears with working
        // controls; until the response arrives dataList is empty.
        load(id);

    }


    /**
     * Posts score s out of total t for this exam and user, showing a progress dialog until the
     * call completes. Every path dismisses the dialog, but only the success path updates the rank
     * and saved state.
     */
    private void loadmark(String s,String t){
        SharedPreferences sharedPreferences = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        // The user id saved in the CMPK preferences; if none is stored, an empty string is sent.
        String userId = sharedPreferences.getString("id", "");
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The request carries the user id, the exam id field, the score and the total, in that
        // order.
        Call<LanguageList> call = service.mark(userId,id,s,t);

        // enqueue runs the request off the main thread and delivers the callbacks on Android's
        // main thread, which is why the views can be changed inside them.
        call.enqueue(new Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {

                if(response.isSuccessful()){
                    // The rank is shown only when the body reports success; a rank value of no
                    // hides both rank views instead of displaying it.
                    if(response.body().getResponse().equals("success")) {
                        tvRank.setText(response.body().getRank());
                        if(response.body().getRank().equals("no")){
                            tvRank.setVisibility(View.GONE);
                            tvr.setVisibility(View.GONE);
                        }else {
                            tvRank.setVisibility(View.VISIBLE);
                            tvr.setVisibility(View.VISIBLE);
                        }


                    }

                    // Marks the exam as attended for any successful HTTP reply, even when the
                    // body's response field is not success. commit writes synchronously before the
                    // dialog closes.
                    SharedPreferences sharedPreferences = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("examat", "attended");
                    editor.commit();

                    dialog.dismiss();

                } else {
                    // An HTTP error leaves the score on screen but unsaved, and the rank stays
                    // hidden.
                    dialog.dismiss();
                    Toast.makeText(ExamMainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ExamMainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                // Cancels the failed call; the result panel stays open so the user can still close
                // it.
                call.cancel();
            }
        });
    }
    /**
     * Fetches the questions for exam id and the stored user, then shows the first question. Any
     * failure, an unsuccessful body or an empty list closes the activity after a toast, so the
     * exam screen never stays open without questions.
     */
    private void load(String id){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("id", "");
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<MainExamList> call = service.exam(userId,id);
        call.enqueue(new Callback<MainExamList>() {
            @Override
            public void onResponse(Call<MainExamList> call, Response<MainExamList> response) {

                if (response.isSuccessful()) {
                    // Requires both a success response and at least one question, so the
                    // dataList.get(0) below always has an element.
                    if (response.body().getResponse().equals("success") && !response.body().getExam().isEmpty()) {

                        dataList = response.body().getExam();

                        lv.setVisibility(View.GONE);
                        Animation slide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
                        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                        Animation slide2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
                        Animation slide3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
                        Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                        lvq.setVisibility(View.VISIBLE);
                        // questionCount is fixed here for the whole exam; the button listener
                        // compares questionIndex against it.
                        questionCount = dataList.size();
                        if (questionCount != 0) {
                            errorImage.setVisibility(View.GONE);
                            tickImage.setVisibility(View.GONE);
                            tvans.setVisibility(View.GONE);
                            btnnext.setVisibility(View.VISIBLE);
                            // The first question starts with SKIP, so the user can pass it without
                            // answering, or answer and get NEXT.
                            btnnext.setText("SKIP");
                            // Set to 1 rather than 0 because question 1 is shown directly here,
                            // without going through the button listener's increment.
                            questionIndex = 1;
                            MainExamData mainExamData = dataList.get(0);
                            tvn.setText("Question 1");
                            tvq.setText(mainExamData.getQuestion());
                            optionARadio.setText("  (a)  " + mainExamData.getA());
                            optionBRadio.setText("  (b)  " + mainExamData.getB());
                            optionCRadio.setText("  (c)  " + mainExamData.getC());
                            optionDRadio.setText("  (d)  " + mainExamData.getD());
                            radioGroup.setVisibility(View.VISIBLE);
                            tvans.setText("Answer  " + mainExamData.getAns());
                            tvq.startAnimation(fade_in);
                            optionARadio.startAnimation(slide1);
                            optionBRadio.startAnimation(slide);
                            optionCRadio.startAnimation(slide2);
                            optionDRadio.startAnimation(slide3);

                        }

                        dialog.dismiss();
                    }else {
                        dialog.dismiss();
                        Toast.makeText(ExamMainActivity.this, "Question Not Available", Toast.LENGTH_SHORT).show();
                        // finish ends the activity after the toast, since there is nothing to
                        // answer.
                        finish();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(ExamMainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(Call<MainExamList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ExamMainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                finish();
                // cancel runs after finish; the activity is already closing, so no view is touched
                // afterward.
                call.cancel();
            }
        });
    }
}
