/*
 * Declares the app's backend endpoints as a Retrofit interface; each method returns an unstarted
 * Call that a caller either executes or enqueues, and the tests use execute(). getExam is the only
 * GET and takes no arguments. Every other method is a form-encoded POST whose string parameters
 * become the fields named in @Field. Method names mostly match their paths, but the four-argument
 * language overload posts to setlanguage. Replies are converted into the model list types, and
 * TopicList comes back from the account, session, messaging and topic calls.
 */
package com.allafen.cmpk.utils;

import com.allafen.cmpk.Model.AnalisisList;
import com.allafen.cmpk.Model.ChList;
import com.allafen.cmpk.Model.ChatList;
import com.allafen.cmpk.Model.CommentList;
import com.allafen.cmpk.Model.CourceList;
import com.allafen.cmpk.Model.ExamList;
import com.allafen.cmpk.Model.LanguageList;
import com.allafen.cmpk.Model.MainExamList;
import com.allafen.cmpk.Model.NotificationList;
import com.allafen.cmpk.Model.PaymentList1;
import com.allafen.cmpk.Model.TestList;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.Model.VideoList;
import com.allafen.cmpk.Model.countList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend calls of the app; each posts its arguments as form fields to the path of its name.
 */
public interface GetDataService {

    /**
     * register, check and update all identify the user by mob and send the token with it; register
     * also sends name, email, address and device.
     */
    @FormUrlEncoded
    @POST("register")
    Call<TopicList> register(@Field("name") String name, @Field("mob") String mob, @Field("email") String email,
                             @Field("address") String address, @Field("device") String device, @Field("token") String token);

    @FormUrlEncoded
    @POST("check")
    Call<TopicList> check(@Field("mob") String mob, @Field("token") String token);

    @FormUrlEncoded
    @POST("update")
    Call<TopicList> update(@Field("mob") String mob, @Field("token") String token);

    @FormUrlEncoded
    @POST("chec")
    Call<TopicList> chec(@Field("id") String id);

    /**
     * ContractSignTest calls this with the user id, the Firebase token, exam "1", course "111" and
     * lan "0", and stores the reply's getResponse() as the "status" preference.
     */
    @FormUrlEncoded
    @POST("session")
    Call<TopicList> session(@Field("id") String id, @Field("token") String token, @Field("exam") String exam,
                            @Field("course") String course, @Field("lan") String lan);

    @FormUrlEncoded
    @POST("sub")
    Call<LanguageList> sub(@Field("id") String id, @Field("type") String type);

    @GET("getExam")
    Call<ExamList> getExam();

    @FormUrlEncoded
    @POST("duration")
    Call<CourceList> duration(@Field("exam") String exam);

    @FormUrlEncoded
    @POST("language")
    Call<LanguageList> language(@Field("syllabus") String syllabus);

    /**
     * Overloads language(String) by argument count, but posts to setlanguage rather than language
     * and sends three more fields.
     */
    @FormUrlEncoded
    @POST("setlanguage")
    Call<LanguageList> language(@Field("id") String id, @Field("exam") String exam, @Field("course") String course,
                                @Field("syllabus") String syllabus);

    /**
     * The test records a paid plan as paymen("1", "111", "0", "1500", userId, "first", "C1"), so
     * the argument order is exam, course, flag, amount, user, term1, payid.
     */
    @FormUrlEncoded
    @POST("paymen")
    Call<LanguageList> paymen(@Field("exam") String exam, @Field("course") String course, @Field("flag") String flag,
                              @Field("amount") String amount, @Field("user") String user, @Field("term1") String term1,
                              @Field("payid") String payid);

    /**
     * payment1 and payment11 take the same fields in the same order and differ only in path.
     */
    @FormUrlEncoded
    @POST("payment1")
    Call<PaymentList1> payment1(@Field("flag") String flag, @Field("exam") String exam, @Field("course") String course,
                                @Field("user") String user);

    @FormUrlEncoded
    @POST("payment11")
    Call<PaymentList1> payment11(@Field("flag") String flag, @Field("exam") String exam, @Field("course") String course,
                                 @Field("user") String user);

    /**
     * anali selects by user, exam and course, while analii sends a mark, an id and a max; both
     * answer an AnalisisList.
     */
    @FormUrlEncoded
    @POST("anali")
    Call<AnalisisList> anali(@Field("user") String user, @Field("exam") String exam, @Field("course") String course);

    @FormUrlEncoded
    @POST("analii")
    Call<AnalisisList> analii(@Field("mark") String mark, @Field("id") String id, @Field("max") String max);

    /**
     * noti and enoti share the same four fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("noti")
    Call<NotificationList> noti(@Field("user") String user, @Field("exam") String exam, @Field("course") String course,
                                @Field("type") String type);

    @FormUrlEncoded
    @POST("enoti")
    Call<NotificationList> enoti(@Field("user") String user, @Field("exam") String exam, @Field("course") String course,
                                 @Field("type") String type);

    /**
     * ChatTest reads this list directly: for exam "1" it starts with four messages, newest first,
     * and grows by one with each sendMsg.
     */
    @FormUrlEncoded
    @POST("chat")
    Call<ChatList> chat(@Field("exam") String exam);

    /**
     * replay is "0" for a plain message and non-zero for a reply, as ChatTest checks; with the
     * order replay, msg, user, exam, api().sendMsg("0", text, "3", "1") posts as user 3 to exam 1.
     */
    @FormUrlEncoded
    @POST("sendMsg")
    Call<TopicList> sendMsg(@Field("replay") String replay, @Field("msg") String msg, @Field("user") String user,
                            @Field("exam") String exam);

    @FormUrlEncoded
    @POST("comment")
    Call<CommentList> comment(@Field("user") String user, @Field("video") String video);

    @FormUrlEncoded
    @POST("addc")
    Call<TopicList> addc(@Field("video") String video, @Field("msg") String msg, @Field("user") String user,
                         @Field("flag") String flag, @Field("date") String date);

    /**
     * getTopic() of the reply is the number of comments on the video; CommentViewTest sees it go
     * from 2 to 3 after one post to v1.
     */
    @FormUrlEncoded
    @POST("count")
    Call<countList> count(@Field("user") String user, @Field("video") String video);

    @FormUrlEncoded
    @POST("test")
    Call<TestList> test(@Field("subject") String subject, @Field("topic") String topic);

    @FormUrlEncoded
    @POST("exam")
    Call<MainExamList> exam(@Field("user") String user, @Field("exam") String exam);

    @FormUrlEncoded
    @POST("mark")
    Call<LanguageList> mark(@Field("user") String user, @Field("exam") String exam, @Field("mark") String mark,
                            @Field("total") String total);

    @FormUrlEncoded
    @POST("topic")
    Call<TopicList> topic(@Field("subject") String subject, @Field("exam") String exam, @Field("course") String course);

    @FormUrlEncoded
    @POST("video")
    Call<VideoList> video(@Field("subject") String subject);

    /** The subject's chat grouped by day (ChList2.date = the day's start in epoch millis). */
    @FormUrlEncoded
    @POST("subchat")
    Call<ChList> subchat(@Field("subject") String subject);

    /** type is "teacher" or "student". */
    @FormUrlEncoded
    @POST("sendsub")
    Call<TopicList> sendsub(@Field("subject") String subject, @Field("user") String user, @Field("type") String type,
                            @Field("msg") String msg);

    /** Deletes the message id when user sent it. */
    @FormUrlEncoded
    @POST("delsub")
    Call<TopicList> delsub(@Field("id") String id, @Field("user") String user);
}
