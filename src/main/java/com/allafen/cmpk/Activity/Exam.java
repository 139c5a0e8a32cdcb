/*
 * Runs a multiple-choice quiz fetched from the server and reports how many answers were right and
 * wrong. onCreate reads the exam type and subject from the intent, sets up the views and the
 * answer handlers, and then calls load, which fetches the questions asynchronously and shows the
 * first one. Tapping an option marks it right or wrong against the answer of the question on
 * screen, hides the options, and reveals the answer and btnnext. btnnext then shows the next
 * question or, after the last one, the totals. questionIndex, testList and the two counters are
 * the state these handlers share.
 */
package com.allafen.cmpk.Activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.allafen.cmpk.Model.TestData;
import com.allafen.cmpk.Model.TestList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Exam extends AppCompatActivity {
    TextView tv, tvq, tvans;
    ImageView correctIcon, wrongIcon;
    TextView tvwr, tvri;
    RadioButton optionA, optionB, optionC, optionD;
    RadioGroup radioGroup;
    Button btnnext;
    /**
     * Starts empty and is replaced by the server's list in load.
     */
    ArrayList<TestData> testList = new ArrayList<>();
    /**
     * questionCount is the list size set in load. questionIndex is the 1-based number of the
     * question on screen, so that question is testList.get(questionIndex - 1).
     */
    int questionCount;
    LinearLayout lv,lvv;
    int questionIndex;
    TextView tvn;
    String examType, examSubject;
    /**
     * Each counter goes up at most once per question, because answering hides the options until
     * btnnext moves on. Both are shown on the totals screen.
     */
    int correctCount = 0;
    int wrongCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_exam);

        // Extras t and s go to the server in load, but the service call takes the subject before
        // the type.
        examType = getIntent().getStringExtra("t");
        examSubject = getIntent().getStringExtra("s");
        correctIcon = (ImageView) findViewById(R.id.tick);
        wrongIcon = (ImageView) findViewById(R.id.erorr);


        btnnext = (Button) findViewById(R.id.btn);
        lv=(LinearLayout)findViewById(R.id.lv);
        tvn = (TextView) findViewById(R.id.n);
        lvv=(LinearLayout)findViewById(R.id.lvv);
        tvri = (TextView) findViewById(R.id.ri);
        tvwr= (TextView) findViewById(R.id.wr);
        // The quiz panel lv stays hidden until load gets a success response. The answer, both
        // icons and btnnext stay hidden until an option is tapped.
        lv.setVisibility(View.GONE);
        tvq = (TextView) findViewById(R.id.q);
        tvans = (TextView) findViewById(R.id.ans);
        optionA = (RadioButton) findViewById(R.id.a);
        optionB = (RadioButton) findViewById(R.id.b);
        optionC = (RadioButton) findViewById(R.id.c);
        optionD = (RadioButton) findViewById(R.id.d);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        wrongIcon.setVisibility(View.GONE);
        correctIcon.setVisibility(View.GONE);
        tvans.setVisibility(View.GONE);
        btnnext.setVisibility(View.GONE);

        tv = (TextView) findViewById(R.id.tv);
        // A 150 by 20 clamped gradient shared by the title and the question text.
        Shader myShader = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336")}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        tv.getPaint().setShader(myShader);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tv.setTypeface(myTypeface);
        tvq.setTypeface(myTypeface);
        tvq.getPaint().setShader(myShader);


        // All four option handlers follow the same steps. They hide the options so the question
        // can't be answered twice, show btnnext and the answer, and then compare the current
        // answer letter, in either case, with their own letter. For example, an answer of "a" or
        // "A" counts optionA as right, and any other value counts it as wrong.
        optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);

                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                tvans.setVisibility(View.VISIBLE);
                // questionIndex is one past the position of the question on screen, so subtracting
                // one gives that question.
                TestData testData = testList.get(questionIndex - 1);
                String correctOption = testData.getAns();
                if (correctOption.equals("A") || correctOption.equals("a")) {

                    correctCount++;

                    correctIcon.startAnimation(fade);
                    correctIcon.setVisibility(View.VISIBLE);

                } else {
                    wrongCount++;

                    wrongIcon.startAnimation(fade);
                    wrongIcon.setVisibility(View.VISIBLE);

                }
            }
        });
        // The same steps as optionA, matching the letter B.
        optionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);

                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                tvans.setVisibility(View.VISIBLE);
                TestData testData = testList.get(questionIndex - 1);
                String correctOption = testData.getAns();
                if (correctOption.equals("B") || correctOption.equals("b")) {

                    correctCount++;

                    correctIcon.startAnimation(fade);
                    correctIcon.setVisibility(View.VISIBLE);

                } else {
                    wrongCount++;

                    wrongIcon.startAnimation(fade);
                    wrongIcon.setVisibility(View.VISIBLE);

                }
            }
        });
        // The same steps as optionA, matching the letter C.
        optionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);

                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                tvans.setVisibility(View.VISIBLE);
                TestData testData = testList.get(questionIndex - 1);
                String correctOption = testData.getAns();
                if (correctOption.equals("C") || correctOption.equals("c")) {

                    correctCount++;

                    correctIcon.startAnimation(fade);
                    correctIcon.setVisibility(View.VISIBLE);

                } else {
                    wrongCount++;

                    wrongIcon.startAnimation(fade);
                    wrongIcon.setVisibility(View.VISIBLE);

                }
            }
        });
        // The same steps as optionA, matching the letter D.
        optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);


                radioGroup.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                tvans.setVisibility(View.VISIBLE);
                TestData testData = testList.get(questionIndex - 1);
                String correctOption = testData.getAns();
                if (correctOption.equals("D") || correctOption.equals("d")) {

                    correctCount++;

                    correctIcon.startAnimation(fade);
                    correctIcon.setVisibility(View.VISIBLE);

                } else {
                    wrongCount++;

                    wrongIcon.startAnimation(fade);
                    wrongIcon.setVisibility(View.VISIBLE);

                }
            }
        });
        // btn1 is looked up here so the totals branch of btnnext's listener can attach to it.
        final Button btn1 = (Button) findViewById(R.id.btn1);

        btnnext.setVisibility(View.GONE);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongIcon.setVisibility(View.GONE);

                correctIcon.setVisibility(View.GONE);

                tvans.setVisibility(View.GONE);
                btnnext.setVisibility(View.GONE);

                // Clearing the check stops the previous choice from showing as selected on the
                // next question.
                radioGroup.clearCheck();
                Animation slideFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
                Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                Animation slideSlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
                Animation slideVerySlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
                Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                // With 3 questions, load shows item 0 and sets questionIndex to 1. The next two
                // presses show items 1 and 2 and raise it to 3, and the press after that finds 3 <
                // 3 false and shows the totals.
                if (questionIndex < questionCount) {
                    TestData testData = testList.get(questionIndex);
                    String question = testData.getQuestion();
                    String A = testData.getA();
                    String B = testData.getB();
                    String C = testData.getC();
                    String D = testData.getD();

                    // Here questionIndex is the 0-based position of the next item, so adding one
                    // gives its number before the increment below.
                    tvn.setText("Question " + (questionIndex + 1));
                    tvq.setText(question);
                    String ans = testData.getAns();


                    radioGroup.setVisibility(View.VISIBLE);

                    optionA.setText("  (a)  " + A);
                    optionB.setText("  (b)  " + B);
                    optionC.setText("  (c)  " + C);
                    optionD.setText("  (d)  " + D);
                    // The answer text is filled in now but stays hidden until an option is tapped.
                    tvans.setText("Answer  " + ans);

                    tvq.startAnimation(fade);
                    optionA.startAnimation(slideFast);
                    optionB.startAnimation(slide);
                    optionC.startAnimation(slideSlow);
                    optionD.startAnimation(slideVerySlow);


                    // Incremented last, so questionIndex - 1 in the option handlers points at the
                    // question just shown.
                    questionIndex++;
                } else {
                    // No questions are left, so the quiz panel gives way to lvv with the correct
                    // and wrong counts.
                    lv.setVisibility(View.GONE);

                    Animation fade1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                    lvv.startAnimation(fade1);
                    lvv.setVisibility(View.VISIBLE);
                    tvri.setText(String.valueOf(correctCount));
                    tvwr.setText(String.valueOf(wrongCount));


                    // btn1 only closes the screen once the totals are showing. Before that it has
                    // no listener.
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();


                        }
                    });

                }
            }
        });

        load();

    }

    /**
     * Fetches the questions through Retrofit. enqueue runs the request off the main thread and
     * delivers the callbacks on it, so the views can be updated directly.
     */
    private void load() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<TestList> call = service.test(examSubject, examType);
        call.enqueue(new Callback<TestList>() {
            @Override
            public void onResponse(Call<TestList> call, Response<TestList> response) {

                // Only an HTTP success whose body reports "success" fills the quiz. Any other body
                // value shows tv instead, and a response that is not successful leaves the views
                // unchanged.
                if (response.isSuccessful()) {
                    if (response.body().getResponse().equals("success")) {
                        // Load the animations
                        Animation slideFast = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
                        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                        Animation slideSlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
                        Animation slideVerySlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
                        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                        tv.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);

                        testList = response.body().getQuestions();
                        questionCount = testList.size();

                        // With an empty list the panel is visible, but no question is filled in
                        // and btnnext stays hidden.
                        if (questionCount != 0) {

                            wrongIcon.setVisibility(View.GONE);

                            correctIcon.setVisibility(View.GONE);

                            tvans.setVisibility(View.GONE);
                            btnnext.setVisibility(View.GONE);

                            // Set to 1 because item 0 is shown next. This agrees with
                            // questionIndex - 1 in the option handlers and with btnnext's lookup
                            // of the next item.
                            questionIndex = 1;
                            TestData testData = testList.get(0);
                            String question = testData.getQuestion();
                            String A = testData.getA();
                            String B = testData.getB();
                            String C = testData.getC();
                            String D = testData.getD();

                            tvn.setText("Question 1");
                            tvq.setText(question);


                            optionA.setText("  (a)  " + A);
                            optionB.setText("  (b)  " + B);
                            optionC.setText("  (c)  " + C);
                            optionD.setText("  (d)  " + D);
                            radioGroup.setVisibility(View.VISIBLE);

                            String ans = testData.getAns();
                            tvans.setText("Answer  " + ans);

                            tvq.startAnimation(fade);
                            optionA.startAnimation(slideFast);
                            optionB.startAnimation(slide);
                            optionC.startAnimation(slideSlow);
                            optionD.startAnimation(slideVerySlow);
                        }


                    }
                    else {
                        tv.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);

                    }
                }
            }


            @Override
            public void onFailure(Call<TestList> call, Throwable t) {

                // On a network or parsing failure, tv is shown in place of the quiz panel.
                tv.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                call.cancel();

            }
        });
    }
}
