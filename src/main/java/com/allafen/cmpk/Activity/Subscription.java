/*
 * Shows the user's exam subscription and takes payment for it over UPI. When the stored status is
 * "payed", loadd fetches the active subscription and shows it in a card; otherwise load fetches
 * the fee options and lists them, and a tap on one starts payUsingUpi. The UPI app's reply comes
 * back through onActivityResult to upiPaymentDataOperation. On success that calls loadPayment to
 * record the payment with the server, then loadsession to refresh the session and open UpiPayment
 * with "success". A cancelled or failed payment opens UpiPayment with "failed". The fields amt,
 * term and upiReturned carry state between these callbacks, and the "CMPK" preferences supply the
 * user id, exam and course for each request.
 */
package com.allafen.cmpk.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.LanguageList;
import com.allafen.cmpk.Model.PaymentList1;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.SubscAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnItemPayClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Subscription extends AppCompatActivity {

    TextView tvExam,tvAmt,tvDAte,tvPid;
    CardView card;
    /**
     * amt and term hold the amount and term of the last tapped fee option; loadPayment reads them
     * after the UPI app returns.
     */
    String paymentStatus="",amt="",term="";
    long diffDays;
    private SubscAdapter mAdapter1;
    RecyclerView recyclerView1;
    /**
     * Becomes "1" only when the UPI app returns with RESULT_OK or code 11. While it is "0", a
     * reply parsed as cancelled or failed opens no failure screen. It is reset to "0" before each
     * payment and before each redirect.
     */
    String upiReturned="0";
    ArrayList<SubData> duraData                                         = new ArrayList<>();
    /**
     * Request code that onActivityResult matches; as a final constant it can serve as a case
     * label.
     */
    final int UPI_PAYMENT=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this payment screen out of screenshots and screen capture.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_subscription);
        SharedPreferences pref11                    = getSharedPreferences("CMPK", MODE_PRIVATE);
        paymentStatus                                = pref11.getString("status","");

        recyclerView1=(RecyclerView)findViewById(R.id.recycler);
        tvExam=(TextView)findViewById(R.id.exam);
        tvAmt=(TextView)findViewById(R.id.am);
        tvDAte=(TextView)findViewById(R.id.ex);
        tvPid=(TextView)findViewById(R.id.pid);
        card=(CardView)findViewById(R.id.card);
        // Only the exact value "payed" shows the existing subscription; any other stored status,
        // including none, shows the fee list.
        if(paymentStatus.equals("payed")){
            loadd();
        }else {
            load();
        }
    }

    /**
     * Asks the server for this user's subscription to the stored exam and course, then fills the
     * card with course, expiry, pay id and amount. Any server reply other than "success" closes
     * the screen after a toast.
     */
    private void loadd() {
        SharedPreferences pref1                             = getSharedPreferences("CMPK", MODE_PRIVATE);
        String id                                           = pref1.getString("id", "");
        String exam_name                                    = pref1.getString("exam","");
        String course                                       = pref1.getString("cour","");
        ACProgressFlower dialog                             = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        GetDataService apiService =
                RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<PaymentList1> call = apiService.payment1("0",exam_name,course,id);
        call.enqueue(new Callback<PaymentList1>() {
            @Override
            public void onResponse(Call<PaymentList1> call, Response<PaymentList1> response) {
                if(response.isSuccessful()) {
                    String out                      = response.body().getResponse();
                    dialog.dismiss();
                    if (out.equals("success")) {
                        // The fee list and the details card share this screen, and only one of
                        // them is made visible.
                        recyclerView1.setVisibility(View.GONE);
                        card.setVisibility(View.VISIBLE);
                        tvExam.setText(response.body().getCourse());
                        tvDAte.setText("Expiry date  : "+response.body().getExpiry());
                        tvPid.setText("Pay Id : "+response.body().getPayid());
                        tvAmt.setText("₹ "+response.body().getAmount());
                    } else {
                        Toast.makeText(getApplicationContext(),"Subscription Details not available",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            @Override
            public void onFailure(Call<PaymentList1> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Try Again later",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                call.cancel();
            }
        });


    }

    /**
     * Fetches the fee options for the stored exam and course and lists them. The payee UPI id and
     * name are read from preferences once, here, and captured by the click listener, so each
     * payment uses the values that were stored when the list loaded.
     */
    private void load() {
        SharedPreferences pref1                             = getSharedPreferences("CMPK", MODE_PRIVATE);
        String id                                           = pref1.getString("id", "");
        String exam_name                                    = pref1.getString("exam","");
        String course                                       = pref1.getString("cour","");
        String upi=pref1.getString("upi","");
        String name=pref1.getString("name","");
        ACProgressFlower dialog                             = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        GetDataService apiService =
                RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<PaymentList1> call = apiService.payment11("0",exam_name,course,id);
        call.enqueue(new Callback<PaymentList1>() {
            @Override
            public void onResponse(Call<PaymentList1> call, Response<PaymentList1> response) {
                if(response.isSuccessful()) {
                    String out                      = response.body().getResponse();
                    dialog.dismiss();
                    if (out.equals("success")) {
                        // The server's fee list replaces the initial empty list, and the adapter
                        // is created only now, so the list stays blank until the reply arrives.
                        duraData=response.body().getFee();
                        LinearLayoutManager layoutManager =
                                new LinearLayoutManager(Subscription.this);
                        recyclerView1.setLayoutManager(layoutManager);
                        recyclerView1.setHasFixedSize(true);
                        recyclerView1.setVisibility(View.VISIBLE);
                        mAdapter1 = new SubscAdapter(getApplicationContext(), duraData);
                        recyclerView1.setAdapter(mAdapter1);
                        mAdapter1.OnItemClickListener(new OnItemPayClickListener() {
                            @Override
                            public void onItemClick(View view, String ac, String amt1, String ty, String tt, String desc) {
                                                             amt=amt1;
                                                             term=ty;

                                                             // The reset keeps a leftover "1" from an earlier
                                                             // payment from opening the failure screen.
                                                             upiReturned="0";
                                                             payUsingUpi(amt,upi,name,tt+" - "+desc);
                            }

                        });
                    } else {
                        Toast.makeText(getApplicationContext(),"Subscription Details not available",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            @Override
            public void onFailure(Call<PaymentList1> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Try Again later",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                call.cancel();
            }
        });


    }

    /**
     * Runs after the server has recorded a payment, and needs a non-empty Firebase instance token;
     * without one no request is sent and the screen stays as it is. A "logout" reply clears all
     * "CMPK" data and sends the user to Login. Any other reply is saved as the new status,
     * together with the payee UPI id and account, and then UpiPayment opens with "success".
     */
    private void loadsession() {
        String deviceToken                      = FirebaseInstanceId.getInstance().getToken();
        if(deviceToken!=null && deviceToken.length()!=0) {
            SharedPreferences pref1 = getSharedPreferences("CMPK", MODE_PRIVATE);
            String id = pref1.getString("id", "");
            String exam_name = pref1.getString("exam", "");
            String course = pref1.getString("cour", "");
            String lan = pref1.getString("lan", "");
            GetDataService apiService =
                    RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<TopicList> call = apiService.session(id, deviceToken, exam_name, course, lan);
            call.enqueue(new Callback<TopicList>() {
                @Override
                public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                    if (response.isSuccessful()) {
                        String out = response.body().getResponse();
                        if (out.equals("logout")) {
                            Toast.makeText(Subscription.this, "Your mobile number is registered with another device", Toast.LENGTH_SHORT).show();
                            SharedPreferences pref12 = getSharedPreferences("CMPK", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref12.edit();
                            editor.clear();
                            editor.commit();
                            Intent intent = new Intent(Subscription.this, Login.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // The reply text itself becomes the stored status, so a "payed" reply
                            // makes this screen show the details card next time.
                            paymentStatus = out;
                            SharedPreferences pref12 = getSharedPreferences("CMPK", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref12.edit();
                            editor.putString("status", out);
                            editor.putString("upi", response.body().getUpi());
                            editor.putString("account", response.body().getAccount());
                            editor.commit();
                            upiReturned="0";
                            Context context                     = getApplicationContext();
                            Intent intent                       = new Intent(context, UpiPayment.class);
                            intent.putExtra("sts","success");
                            // finish() does not stop execution, so UpiPayment still starts and
                            // this screen drops off the back stack.
                            finish();
                            startActivity(intent);

                        }
                    }
                }

                @Override
                public void onFailure(Call<TopicList> call, Throwable t) {
                    // On a network failure the call is only cancelled: no message is shown and no
                    // screen opens.
                    call.cancel();
                }
            });
        }

    }

    void payUsingUpi(String amount, String upiId, String name, String note) {

        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", upiId)
                .appendQueryParameter("pn", name)
                .appendQueryParameter("tn", note)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();


        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);

        // will always show a dialog to user to choose an app
        Intent chooser = Intent.createChooser(upiPayIntent, "Pay with");

        // check if intent resolves
        if(null != chooser.resolveActivity(getPackageManager())) {
            // The UPI app's reply returns to onActivityResult under request code UPI_PAYMENT.
            startActivityForResult(chooser, UPI_PAYMENT);
        } else {
            Toast.makeText(this,"No UPI app found, please install one to continue",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPI_PAYMENT:
                // Result code 11 is accepted the same way as RESULT_OK, and both hand the app's
                // "response" extra on as the single list element.
                if((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.i("UPIiiiii", "onActivityResult: " + trxt);
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiReturned="1";
                        upiPaymentDataOperation(dataList);
                    } else {
                        // With no data the string "nothing" is passed on; it contains no "=", so
                        // it parses as a cancellation.
                        upiReturned="1";
                        Log.d("UPI", "onActivityResult: " + "Return data is null");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    // Here upiReturned stays "0", so the cancellation is parsed but no failure
                    // screen opens; pressing back in the UPI app leaves the user on the fee list.
                    Log.d("UPI", "onActivityResult: " + "Return data is null"); //when user simply back without payment
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    upiPaymentDataOperation(dataList);
                }
                break;
        }
    }

    /**
     * Parses the UPI reply as "&"-separated key=value pairs, with keys compared
     * case-insensitively. For "txnId=X&Status=SUCCESS&ApprovalRefNo=77", status becomes "success",
     * approvalRefNo becomes "77", and loadPayment("77") runs. Both "ApprovalRefNo" and "txnRef"
     * fill approvalRefNo, so whichever comes later wins. Any piece without a value marks a
     * cancellation.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        // When offline, the reply is dropped after a toast and upiReturned keeps its value.
        if (isConnectionAvailable(this)) {
            String str = data.get(0);
            Log.d("UPIPAY", "upiPaymentDataOperation: "+str);
            String paymentCancel = "";
            // A null response extra becomes "discard", which has no "=" and so counts as
            // cancelled.
            if(str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            String response[] = str.split("&");
            for (int i = 0; i < response.length; i++) {
                String equalStr[] = response[i].split("=");
                // A piece such as "Status=" splits into one element, because split drops trailing
                // empty strings, so it counts as a cancellation rather than an empty value.
                if(equalStr.length >= 2) {
                    if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                        status = equalStr[1].toLowerCase();
                    }
                    else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                        approvalRefNo = equalStr[1];
                    }
                }
                else {
                    paymentCancel = "Payment cancelled by user.";
                }
            }

            // Success is checked first, so a reply that reports success and also has a bare piece
            // still records the payment.
            if (status.equals("success")) {
                //Code to handle successful transaction here.
                loadPayment(approvalRefNo.toString());
            }
            else if("Payment cancelled by user.".equals(paymentCancel)) {
                // Cancelled and failed replies lead to the same UpiPayment "failed" screen. It
                // opens at most once per UPI return, because the flag is reset before the
                // redirect.
                if(upiReturned.equals("1")){
                    upiReturned="0";
                    Intent intent                       = new Intent(getApplicationContext(), UpiPayment.class);
                    intent.putExtra("sts","failed");
                    finish();
                    startActivity(intent);
                }
            }
            else {
                if(upiReturned.equals("1")){
                    upiReturned="0";
                    Intent intent                       = new Intent(getApplicationContext(), UpiPayment.class);
                    intent.putExtra("sts","failed");
                    finish();
                    startActivity(intent);
                }
            }
        } else {
            Toast.makeText(this,"Internet connection is not available. Please check and try again",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the pending payment (exam, course, amount, user id, term, reference) to "PAYCMPK"
     * before telling the server. That store is cleared only when the server answers "success", so
     * after a failed call or any other reply the record stays on disk. On success the flow moves
     * on to loadsession.
     */
    private void loadPayment(String approvalRefNo) {
        SharedPreferences pref12 = getSharedPreferences("CMPK", MODE_PRIVATE);
        String id = pref12.getString("id", "");
        String exam_name = pref12.getString("exam", "");
        String course = pref12.getString("cour", "");
        ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences pref11 = getSharedPreferences("PAYCMPK", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref11.edit();
        // clear() drops any earlier pending record, so the store holds only this payment.
        editor.clear();
        editor.putString("exam", exam_name);
        editor.putString("cour", course);
        editor.putString("a1", amt);
        editor.putString("ui", id);
        editor.putString("ty", term);
        editor.putString("payid", approvalRefNo);
        editor.commit();
        GetDataService apiService =
                RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<LanguageList> call = apiService.paymen(exam_name, course, "0", amt, id, term, approvalRefNo);
        call.enqueue(new Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                if (response.isSuccessful()) {
                    String it = response.body().getResponse();
                    if (it.equals("success")) {
                        SharedPreferences pref122 = getSharedPreferences("PAYCMPK", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref122.edit();
                        editor1.clear();
                        editor1.commit();
                        loadsession();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // Any other reply text is shown to the user as it is.
                        Toast.makeText(Subscription.this, "" + response.body().getResponse(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                Toast.makeText(Subscription.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                call.cancel();
            }
        });
    }


    /**
     * Returns true only when a ConnectivityManager exists and its active network is present,
     * connected and available; with no active network it returns false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
