/*
 * Collects a student's admission details, a photo and a signature, and renders them into a
 * two-page PDF application form that is then opened in an external viewer. onCreate sends the user
 * to Subscription unless the stored status is one of two paid values, wires the date panel, the
 * image pickers and the submit button, and prefills the form from the last saved submission or
 * from the profile prefs. Picked images come back through onActivityResult as bitmaps held in
 * fields. Submitting checks every text field, both dates and both bitmaps, then
 * GenerateContractPdf saves all values (images as Base64 PNG) to the "CMPK_CONTRAC" prefs, writes
 * the PDF and opens it, and updatesavedData reads those same keys back on the next visit.
 */
package com.allafen.cmpk.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Form values live in instance fields so the click listeners, onActivityResult and both inner
 * tasks can share them without passing parameters.
 */
public class ContractSign extends AppCompatActivity {

    /**
     * Scratch cell reused for nearly every table cell built while writing the PDF.
     */
    private PdfPCell cell;
    /**
     * dir is the CMPK folder on external storage; file is the PDF written by GenerateContractPdf
     * and read by openGeneratedPDF, reset to null when writing fails.
     */
    private File dir;
    private File file;
    private JSONObject jsonObject;

    /**
     * Logo, photo and signature images for the PDF; SignImage is placed twice, once on each page.
     */
    private Image bgImage;
    private Image ProfImage;
    private  Image SignImage;
    private String textAnswer;

    private int mYear, mMonth, mDay, mHour, mMinute;
    Button btndob, btnjoin;
    /**
     * dob and join hold the year-month-day text as typed, and an empty value blocks submission; d,
     * m and y hold the joining day, month name and year for the declaration; dt and time are the
     * stamp printed on the form.
     */
    String dob = "", join ="", d = "", m = "", y = "", dt = "", time = "";
    /**
     * Base64 image strings read back from the saved submission; GenerateContractPdf stores them
     * again unchanged when no new image was picked.
     */
    String a1 = "", a2 = "";
    /**
     * Photo and signature bitmaps; the submit button only starts the PDF task when both are
     * non-null.
     */
    Bitmap bm = null, bm1 = null;
    /**
     * Set by the date buttons before the shared date panel opens: 0 writes the result to dob, 1
     * writes it to join.
     */
    int dateTarget = 0;
    private String path;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ProgressDialog progressDoalog;

    ArrayList<String> encodedImageList;
    ProgressDialog progressDialog;
    ImageView img1, img2;
    BaseColor myColor = WebColors.getRGBColor("#ffffff");
    BaseColor myColor1 = WebColors.getRGBColor("#ffffff");
    RadioButton malebtn, fembtn;
    ListView list;
    /**
     * Paths returned by the image selector; cleared before each pick so the selector opens with
     * nothing preselected.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    TextView tvname, tvemail,  tvf,tvmo, tvad, tvst_ph , tvfamly;
    TextView tvocu, tvpa_ph;
    TextView tvamt,tvbal, tvwha, tvplace;
String place;
    String gender = "";
    String fmly, mot, fat, ocu, pno, name, email, adrs, stPh, wht, amt, bal;
    String ad  ="",am = "",ay = "", adob ="", ajoin = "";
    /**
     * Set to 1 once a new signature (sk) or photo (pk) is picked in this session, which makes
     * GenerateContractPdf re-encode that bitmap instead of reusing a1 or a2.
     */
    int sk = 0, pk = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays, since it
        // shows personal data and a signature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the window may extend under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_contract_sign1);

        // Non-cancelable spinner shared by both inner tasks: each shows it in onPreExecute and
        // dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(ContractSign.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Only the values "payed" and "first payed" let the user stay; any other value, including
        // a missing key that reads as the empty default, opens Subscription.
        SharedPreferences shk = getSharedPreferences("CMPK", MODE_PRIVATE);
        String Status = shk.getString("status", "");
        if (!Status.equals("payed")) {
            if (!Status.equals("first payed")){
                Intent st = new Intent(ContractSign.this, Subscription.class);
                // finish() does not leave onCreate, so the rest of the setup below still runs on
                // the closing activity.
                finish();
                startActivity(st);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The PDF folder sits at the root of external storage, which needs the write permission
        // requested below.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                "CMPK";
        dir = new File(path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        Fresco.initialize(getApplicationContext());

        // Storage and camera are requested separately under the same request code 1000, so each
        // answer arrives in its own onRequestPermissionsResult call.
        if (ContextCompat.checkSelfPermission(ContractSign.this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ContractSign.this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
        }
        if (ContextCompat.checkSelfPermission(ContractSign.this,
                "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ContractSign.this,
                    new String[]{"android.permission.CAMERA"}, 1000);
        }

        jsonObject = new JSONObject();
        encodedImageList = new ArrayList<String>();


        // Views are bound before any listener or the restore task can read them.
        tvname = (TextView) findViewById(R.id.name);
        tvemail = (TextView) findViewById(R.id.email);
 tvfamly = (TextView) findViewById(R.id.famly);
        tvmo = (TextView) findViewById(R.id.mother);
        tvf = (TextView) findViewById(R.id.father);
        tvocu = (TextView) findViewById(R.id.occupation);
        tvpa_ph = (TextView) findViewById(R.id.pno);
        tvad = (TextView) findViewById(R.id.adrs);
        tvst_ph = (TextView) findViewById(R.id.phone);
        tvwha = (TextView) findViewById(R.id.wha);
         tvamt  = (TextView) findViewById(R.id.pay);
tvbal = (TextView) findViewById(R.id.bal);
        tvplace = (TextView) findViewById(R.id.place);

        Button btn = (Button)findViewById(R.id.btn);
        btndob = (Button)findViewById(R.id.dob);
        btnjoin = (Button)findViewById(R.id.join);
        // Full-screen overlay holding the date entry card; tapping outside the card hides it
        // without saving.
        final LinearLayout datePanel = (LinearLayout) findViewById(R.id.vvvv);
        CardView crd = (CardView) findViewById(R.id.card);
        final Button mbtn = (Button) findViewById(R.id.d);

        datePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePanel.setVisibility(View.GONE);
            }
        });
        crd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes taps on the card so the date panel stays open
            }
        });

        // Month, year and day fields of the date panel, emptied after each accepted entry.
        final EditText spin = (EditText)findViewById(R.id.spm);
        final EditText spiny = (EditText)findViewById(R.id.spy);
        final EditText spind = (EditText)findViewById(R.id.spd);
        mbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three parts must be non-empty, otherwise a "Type date" toast appears and the
                // panel stays open.
                if (spiny.getText().toString().length() > 0) {
                    if (spind.getText().toString().length() > 0) {
                        if (spin.getText().toString().length() > 0) {
                            // dateTarget selects which date the shared panel fills: 0 for date of birth,
                            // 1 for joining date. The three fields are only checked for being
                            // non-empty; no range or calendar check is made.
                            if (dateTarget == 0) {
                                // Parts are joined exactly as typed with no padding, so year 2000,
                                // month 7 and day 4 give "2000-7-4".
                                dob = spiny.getText().toString() + "-" + spin.getText().toString() + "-" +
                                        spind.getText().toString();
                                btndob.setText(dob);
                            } else {
                                join = spiny.getText().toString() + "-" + spin.getText().toString() + "-" +
                                        spind.getText().toString();

                                // Only the joining date keeps its parts, because the declaration
                                // on page two prints the day, month name and year separately.
                                d = spind.getText().toString();
                                m = spin.getText().toString();


                                // Maps "1" to "9" (with or without a leading zero) and "10" to
                                // "12" to month names; any other text, such as "13", leaves m as
                                // the raw digits set just above.
                                String Month = spin.getText().toString();
                                if (Month.equals("01") || Month.equals("1")) {
                                    m = "January";
                                } else if (Month.equals("02") || Month.equals("2")) {
                                    m = "February";
                                } else if (Month.equals("03") || Month.equals("3")) {
                                    m = "March";
                                } else if (Month.equals("04") || Month.equals("4")) {
                                    m = "April";
                                } else if (Month.equals("05") || Month.equals("5")) {
                                    m = "May";
                                } else if (Month.equals("06") || Month.equals("6")) {
                                    m = "June";
                                } else if (Month.equals("07") || Month.equals("7")) {
                                    m = "July";
                                } else if (Month.equals("08") || Month.equals("8")) {
                                    m = "August";
                                } else if (Month.equals("09") || Month.equals("9")) {
                                    m = "September";
                                } else if (Month.equals("10")) {
                                    m = "October";
                                } else if (Month.equals("11")) {
                                    m = "November";
                                } else if (Month.equals("12")) {
                                    m = "December";
                                }


                                y = spiny.getText().toString();

                                btnjoin.setText(join);
                            }
                            // Hiding and clearing the panel lets the next date button reopen it
                            // empty for either target.
                            datePanel.setVisibility(View.GONE);
                            spin.setText("");
                            spiny.setText("");
                            spind.setText("");

                        } else { Toast.makeText(ContractSign.this, "Type date", Toast.LENGTH_SHORT).show(); }
                    } else { Toast.makeText(ContractSign.this, "Type date", Toast.LENGTH_SHORT).show(); }
                } else { Toast.makeText(ContractSign.this, "Type date", Toast.LENGTH_SHORT).show(); }
            }
        });

        final Button mbtnp = (Button) findViewById(R.id.photo);
        final Button mbtns = (Button) findViewById(R.id.sign);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        final RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        malebtn = (RadioButton) findViewById(R.id.m);
        fembtn = (RadioButton) findViewById(R.id.f);


        SharedPreferences contractPrefs = getSharedPreferences("CMPK_CONTRAC", MODE_PRIVATE);
        // This local only tests whether a submission was saved; the dt field itself is filled
        // later by updatesavedData.
        String dt = contractPrefs.getString("dt","");
        if (dt.length()>0){

          // A saved submission restores every field and both images; otherwise only name, email,
          // address and mobile are taken from the profile prefs.
          new updatesavedData().execute("");

        } else {

            SharedPreferences shared = getSharedPreferences("CMPK", MODE_PRIVATE);
            String na = shared.getString("name", "");
            tvname.setText(na);
            String em = shared.getString("email", "");
            tvemail.setText(em);

            String adr = shared.getString("adr", "");
            tvad.setText(adr);
            String mob = shared.getString("mob", "");
            tvst_ph.setText(mob);
        }
        // Each date button sets dateTarget before showing the shared panel, so the panel's confirm
        // button knows which date to fill.
        btndob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTarget = 0;
                datePanel.setVisibility(View.VISIBLE);
            }
        });
        btnjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTarget = 1;
                datePanel.setVisibility(View.VISIBLE);
            }
        });
        // Photo picks use request code 1000, which onActivityResult routes to bm and img1.
        mbtnp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResults.clear();
                Intent intent = new Intent(ContractSign.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown
                intent.putExtra("selector_min_image_size", 10000);
                // show camera or not

                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, 1000);
            }
        });
        // Signature picks use request code 1001; onActivityResult treats any code other than 1000
        // as a signature.
        mbtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResults.clear();
                Intent intent = new Intent(ContractSign.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown
                intent.putExtra("selector_min_image_size", 10000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, 1001);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than the male button, including no selection at all, is recorded
                // as "Female".
                int i = radioSexGroup.getCheckedRadioButtonId();
                if (i == malebtn.getId()) {
                    gender = "Male";
                } else {
                    gender = "Female";
                }

                // Values are copied into fields at click time because GenerateContractPdf reads
                // the fields rather than the views.
                name = tvname.getText().toString();
                email = tvemail.getText().toString();
fmly = tvfamly.getText().toString();
                mot = tvmo.getText().toString();
                fat = tvf.getText().toString();
                ocu = tvocu.getText().toString();
                pno = tvpa_ph.getText().toString();
                adrs = tvad.getText().toString();
                stPh = tvst_ph.getText().toString();
                wht = tvwha.getText().toString();
                amt = tvamt.getText().toString();
                bal = tvbal.getText().toString();
                place = tvplace.getText().toString();

                // Every text value and both dates must be non-empty; text of only spaces still
                // counts as filled.
                if (!name.equals("") && !email.equals("") && !dob.equals("") && !join.equals("")
                        && !fmly.equals("") && !place.equals("") && !bal.equals("") && !amt.equals("") && !wht.equals("")
                        && !mot.equals("")&& !fat.equals("")&& !ocu.equals("")&& !pno.equals("")
                        && !adrs.equals("")&& !stPh.equals("")){
                    // The photo is checked before the signature, so with neither picked the user
                    // sees "Upload Photo" first.
                    if (bm != null) {
                    if (bm1 != null){
                    new GenerateContractPdf().execute("");
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(ContractSign.this, "Upload Sign", Toast.LENGTH_SHORT).show();
                    }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ContractSign.this, "Upload Photo", Toast.LENGTH_SHORT).show(); }
                }else { Toast.makeText(ContractSign.this, "Type All Fields", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss(); }

            }
        });
    }

    /**
     * Both permission requests share code 1000, and each callback reports only on the first result
     * it carries.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ContractSign.this, " permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ContractSign.this, "permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The selector returns its picked paths in "selector_results"; a result other than RESULT_OK
     * keeps the previous bitmap and flags.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {

            if (resultCode == RESULT_OK) {
                mResults = data.getStringArrayListExtra("selector_results");
                encodedImageList.clear();
                for (String imagePath : mResults) {
                    // this is the path of the selected image
                    Log.i("AAA", imagePath + "");
                    try {
                        // BitmapFactory.decodeFile returns null for an unreadable file rather than
                        // throwing, so bm can end up null and the submit check then asks for the
                        // photo again.
                        bm = BitmapFactory.decodeFile(imagePath);

                            img1.setImageBitmap(bm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marked even if decoding failed, so the saved Base64 photo is no longer used for
                // this session.
                pk = 1;
            }
        } else {

            if (resultCode == RESULT_OK) {
                mResults = data.getStringArrayListExtra("selector_results");
                encodedImageList.clear();
                for (String imagePath : mResults) {
                    // this is the path of the selected image
                    Log.i("AAA", imagePath + "");
                    try {
                        // Same handling as the photo branch, writing to bm1 and img2 instead.
                        bm1 = BitmapFactory.decodeFile(imagePath);

                        img2.setImageBitmap(bm1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marks the signature as newly picked so GenerateContractPdf re-encodes bm1
                // instead of storing a2 again.
                sk = 1;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the bitmap into memory and returns its Base64 text; PNG ignores the quality
     * value, and DEFAULT flags insert line breaks that decodeBase64 accepts.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reverses encodeToBase64; malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which updatesavedData catches.
     */
    public static Bitmap decodeBase64(String input)
    {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * Opens the PDF in an external viewer. file is null if the task failed before assigning it or
     * could not write it, and the outer catch turns that into the "No File" toast.
     */
    private void openGeneratedPDF() {
        try{
            if (file.exists())
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            file);

                    intent.setDataAndType(uri,"application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The viewer needs a temporary read grant to open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Before API 24 a plain file URI is allowed.
                    intent.setDataAndType(Uri.fromFile(file),"application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                // The spinner is dismissed before the viewer opens so it is not left over this
                // screen.
                progressDialog.dismiss();
                try
                {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e)
                {

                    Toast.makeText(ContractSign.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                }
            }
            else {progressDialog.dismiss();
                Toast.makeText(ContractSign.this, "No pdf", Toast.LENGTH_LONG).show();}}
        catch (Exception e){Toast.makeText(ContractSign.this, "No File", Toast.LENGTH_LONG).show();}

    }


    /**
     * Started only by the submit button after validation; saves the form to prefs, writes the PDF
     * in the background and opens it when done.
     */
    class GenerateContractPdf extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {

            Document document = new Document();
            try {


                // dt is empty only before the first generation; after updatesavedData restores it,
                // regenerated forms keep the original date and time, formatted as day/month/year
                // and 12-hour time with an am/pm marker.
                if (dt.equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat tf = new SimpleDateFormat("hh:mm a");
                    dt = df.format(Calendar.getInstance().getTime());
                    time = tf.format(Calendar.getInstance().getTime());
                }

                String ip = null, iq = null;


                // A new photo is re-encoded as PNG; otherwise the Base64 string loaded from prefs
                // is stored again untouched.
                if (pk == 1){
                    ip = ContractSign.encodeToBase64(bm, Bitmap.CompressFormat.PNG, 100);}
                else {ip = a1;}
                if (sk == 1){
                    iq = ContractSign.encodeToBase64(bm1, Bitmap.CompressFormat.PNG, 100);}
                else {iq = a2;}



                pref = getSharedPreferences("CMPK_CONTRAC", MODE_PRIVATE);
                editor = pref.edit();
                // clear() drops the previous submission so only the keys written below remain.
                editor.clear();
                editor.putString("dt", dt);
                editor.putString("pl", place);
                editor.putString("ti", time);

                editor.putString("na", name);
                editor.putString("fm", fmly);

                editor.putString("do", dob);
                editor.putString("co", stPh);

                editor.putString("ge", gender);
                editor.putString("wa", wht);
                editor.putString("em", email);
                editor.putString("mo", mot);
                editor.putString("fa", fat);
                editor.putString("pc", pno);
                editor.putString("oc", ocu);
                editor.putString("ad", adrs);
                editor.putString("jo", join);
                editor.putString("am", amt);
                editor.putString("ba", bal);
editor.putString("m", m);
editor.putString("d", d);
editor.putString("y", y);



                editor.putString("pic", ip);
                editor.putString("sign", iq);

                // commit() writes synchronously, which is allowed on this background thread, and
                // it runs before the PDF is built, so the values are kept even if writing the PDF
                // fails.
                editor.commit();

                // The file name is fixed, so each generation overwrites the previous PDF in the
                // same folder. The folder is made again here in case onCreate could not make it
                // before the storage permission was granted.
                dir.mkdirs();
                // The fixed name means each generation replaces the previous file.
                file = new File(dir, "Application_CMPK.pdf");

                // Opening the stream creates or truncates the file; a FileNotFoundException here
                // is an IOException, caught below and turning file into null.
                PdfWriter.getInstance(document, new FileOutputStream(file));
                document.open();




                // Three equal columns with the logo in the middle and empty borderless cells on
                // either side center the logo on the page.
                PdfPTable table2 = new PdfPTable(3);
                table2.setWidthPercentage(100f);
                float[] columnWidths = new float[]{20f, 20f, 20f};
                table2.setWidths(columnWidths);
                cell = new PdfPCell();
                cell.setBorder(0);
                cell.addElement(new Paragraph(""));
                table2.addCell(cell);
                // academy logo
                cell = new PdfPCell();
                cell.setBorder(0);
                // The logo resource is converted to PNG bytes because iText builds its Image from
                // encoded image data, not from an Android Bitmap.
                Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.mipmap.allafen)).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bitmapdata = stream.toByteArray();
                bgImage = Image.getInstance(bitmapdata);
                // Fixes the logo size at 130 by 242 points regardless of its pixel size.
                bgImage.scaleAbsolute(130f,242f);
                cell.addElement(bgImage);
                cell.addElement(new Paragraph(""));
                table2.addCell(cell);
                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph(""));
                cell.setBorder(0);
                table2.addCell(cell);
                // Single-column title table, added to the document before the logo table so the
                // heading prints above the logo.
                PdfPTable table1 = new PdfPTable(1);
                table1.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("FIRST & NO: 1 ONLINE LAW ACADEMY \n \n  "));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(0);
                table1.addCell(cell);
                cell.addElement(table1);
                document.add(table1);

                cell.addElement(table2);
                document.add(table2);


                // Three columns sized in the proportions 100:140:72 across the full page width.
                PdfPTable table = new PdfPTable(3);
                table.setWidthPercentage(100f);
                table.setTotalWidth(new float[]{100, 140, 72});
                // Cells fill left to right: row one holds date, address line and the photo; the
                // photo spans three rows, so rows two and three each need only two cells.
                PdfPCell cc = new PdfPCell(new Phrase("\n \nDate  :  "+dt));
                cc.setBorder(0);


                table.addCell(cc);

                cc = new PdfPCell(new Phrase("\n \nExample Building,"));
                cc.setBorder(0);
                table.addCell(cc);
ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                // The PDF uses the current photo bitmap, whether newly picked or decoded from
                // prefs.
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream1);
                byte[] bitmapdata1 = stream1.toByteArray();
                ProfImage = Image.getInstance(bitmapdata1);
                // The photo is drawn at 100 by 120 points.
                ProfImage.scaleAbsolute(100,120);

                cc =new PdfPCell(ProfImage);
                cc.setHorizontalAlignment(Element.ALIGN_CENTER);
                cc.setRowspan(3);
                table.addCell(cc).setPadding(5);

                cc = new PdfPCell(new Phrase("Place :  "+place));
                cc.setBorder(0);
                table.addCell(cc);

                cc = new PdfPCell(new Phrase("Sample Street, Example Town,"));
                cc.setBorder(0);
                table.addCell(cc);

                cc = new PdfPCell(new Phrase("Time :  "+time));
                cc.setBorder(0);
                table.addCell(cc);

                cc = new PdfPCell(new Phrase("Room no : 1 "));
                cc.setBorder(0);
                table.addCell(cc);

                document.add(table);

                PdfPTable table3 = new PdfPTable(1);
                table3.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nApplication for Admission \n \n"));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(0);
                table3.addCell(cell);
                cell.addElement(table3);
                document.add(table3);

                // One-column section heading for the personal details.
                PdfPTable table4 = new PdfPTable(1);
                table4.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("Student’s personal details: \n \n \n"));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table4.addCell(cell);
                cell.addElement(table4);
                document.add(table4);

                // Each detail row is its own two-column table added straight to the document,
                // pairing two labels per line.
                PdfPTable table5 = new PdfPTable(2);
                table5.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("Name : "+name));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table5.addCell(cell);
                cell.addElement(table5);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("Family Name : "+fmly));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table5.addCell(cell);
                cell.addElement(table5);
                document.add(table5);

                PdfPTable table6 = new PdfPTable(2);
                table6.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nD.O.B : "+dob));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table6.addCell(cell);
                cell.addElement(table6);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nContact of student : "+stPh));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table6.addCell(cell);
                cell.addElement(table6);
                document.add(table6);

                PdfPTable table7 = new PdfPTable(2);
                table7.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nGender : "+gender));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table7.addCell(cell);
                cell.addElement(table7);


                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nWhatsApp Number : "+wht));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table7.addCell(cell);
                cell.addElement(table7);
                document.add(table7);

                PdfPTable table8 = new PdfPTable(2);
                table8.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nEmail : "+email));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table8.addCell(cell);
                cell.addElement(table8);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nMother’s Name : "+mot));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table8.addCell(cell);
                cell.addElement(table8);
                document.add(table8);

                PdfPTable table9 = new PdfPTable(2);
                table9.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nFather’s Name : "+fat));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table9.addCell(cell);
                cell.addElement(table9);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nContact of parent : "+pno));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table9.addCell(cell);
                cell.addElement(table9);
                document.add(table9);

                PdfPTable table10 = new PdfPTable(2);
                table10.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nOccupation : "+ocu));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table10.addCell(cell);
                cell.addElement(table10);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \nAddress : "+adrs));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table10.addCell(cell);
                cell.addElement(table10);
                document.add(table10);

                // Right-aligned label placed just above the signature image.
                Paragraph p1 = new Paragraph("Sign           \n \n");
                p1.setAlignment(Paragraph.ALIGN_RIGHT);
                document.add(p1);

                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                bm1.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                byte[] bitmapdata2 = stream2.toByteArray();
                SignImage = Image.getInstance(bitmapdata2);
                // The signature is drawn at 100 by 80 points and reused on page two.
                SignImage.scaleAbsolute(100,80);

                PdfPTable table11 = new PdfPTable(1);
                table11.setWidthPercentage(100f);


                cell = new PdfPCell();
                cell = new PdfPCell(SignImage);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(0);
                table11.addCell(cell);
                cell.addElement(table11);
                document.add(table11);

                // The declaration starts on a new page.
                document.newPage();

            Paragraph p = new Paragraph("DECLARATION \n \n ");
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);

                // Fills in the fee, the joining day, month name and year from the date panel, and
                // the balance, which appears twice.
                Paragraph p2 = new Paragraph("                   I, hereby agree to pay Rs. "+amt+" as the registration fees to" +
                        " Example Law Academy, and register myself as a student of the institution on "+d+" "+m+" "+y+".\n" +
                        "                   It came to know that the total fees is 10,000 Rs only of which the remaining amount is " +
                        "Rs. "+bal+"to be paid only when I get admission to any of the Government Law Colleges in Kerala. On the event of " +
                        "not getting admission to any Government Law College, I am not liable to pay anything other than the registration fees to the institution.\n" +
                        "                   I hereby declare that if I get admission to any of Government Law colleges in Kerala, after joining in Example Law Academy, I will be liable to pay the remaining amount of Rs. "+bal+"  to this institution. " +
                        "With my best knowledge and in good faith. ");
                document.add(p2);

                // Closing line of the declaration, right-aligned above the signer's name.
                PdfPTable table13 = new PdfPTable(1);
                table13.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("\n \n Your’s sincerely,"));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(0);
                table13.addCell(cell);
                cell.addElement(table13);
                document.add(table13);

                // Date on the left and student name on the right on one line.
                PdfPTable table12 = new PdfPTable(2);
                table12.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("Date : "+dt));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table12.addCell(cell);
                cell.addElement(table12);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph(name+"\n \n"));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(0);
                table12.addCell(cell);
                cell.addElement(table12);
                document.add(table12);


                // Place on the left and the same signature image on the right.
                PdfPTable table14 = new PdfPTable(2);
                table14.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("Place : "+place));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(0);
                table14.addCell(cell);
                cell.addElement(table14);

                cell = new PdfPCell();
                cell = new PdfPCell(SignImage);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(0);
                table14.addCell(cell);
                cell.addElement(table14);
                document.add(table14);

                // Section for the institution to complete by hand; it holds no form values.
                Paragraph p3 = new Paragraph("\n \n OFFICE USE ONLY \n \n ");
                p3.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(p3);

                Paragraph p4 = new Paragraph("         I have received _____________from_________________________________as " +
                        "the registration fees.\n"+
                        "         I hereby assure that the student need not pay anything more than the registration fees on the event of not getting " +
                        "admission to any of the Government Law Colleges. I hereby assure that student must need to pay the remaining amount if they get admission in any of the " +
                        "Government Law College after joining the Example Law Academy.\n \n \n ");
                p4.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(p4);

                PdfPTable table15 = new PdfPTable(1);
                table15.setWidthPercentage(100f);

                cell = new PdfPCell();
                cell = new PdfPCell(new Paragraph("C.E.O: John Doe \n \n (JohnDoe)      \n \n "));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(0);
                table15.addCell(cell);
                cell.addElement(table15);
                document.add(table15);

                Toast.makeText(getApplicationContext(), "Saved Location :  InternalStorage/CMPK/Application_CMPK.pdf ", Toast.LENGTH_LONG).show();

            } catch (DocumentException de) {
                Log.e("PDFCreator", "DocumentException:" + de);
                file = null;
            } catch (IOException ioe) {
                Log.e("PDFCreator", "ioException:" + ioe);
                file = null;
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
            finally {
                // Closing the document writes out the rest of the PDF structure; without it the
                // file would not be a readable PDF.
                try{document.close();} catch(Exception e){e.printStackTrace();}
            }


            // The result is unused; onPostExecute reads the file field instead.
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {

            // file is null when writing the PDF failed; openGeneratedPDF then shows "No File".
            if (file != null) {
                Toast.makeText(getApplicationContext(), "Saved Location :  InternalStorage/CMPK/Application_CMPK.pdf ", Toast.LENGTH_LONG).show();
            }
            // The spinner is dismissed here as well as inside openGeneratedPDF, so it is closed
            // whichever branch that method takes.
            progressDialog.dismiss();
            openGeneratedPDF();
        }
    }


    /**
     * Restores the last saved submission; all of its work runs in onPreExecute on the main thread
     * because it sets views, and doInBackground does nothing.
     */
    class updatesavedData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            SharedPreferences prf = getSharedPreferences("CMPK_CONTRAC", MODE_PRIVATE);

            // Restoring dt and time makes the next generation reuse the original stamp instead of
            // taking the current date and time.
            dt = prf.getString("dt", "");
            time = prf.getString("ti", "");

            tvname.setText(prf.getString("na", ""));

            tvemail.setText(prf.getString("em", ""));

tvfamly.setText(prf.getString("fm", ""));

            tvmo.setText(prf.getString("mo", ""));

            tvf.setText(prf.getString("fa", ""));

            tvocu.setText(prf.getString("oc", ""));

            tvpa_ph.setText(prf.getString("pc", ""));
            tvad.setText(prf.getString("ad", ""));

            tvst_ph.setText(prf.getString("co", ""));

            tvwha.setText(prf.getString("wa", ""));

            tvamt.setText(prf.getString("am", ""));

            tvbal.setText(prf.getString("ba", ""));

            tvplace.setText(prf.getString("pl", ""));



 // The date buttons show the restored dates and the declaration parts are restored too, so the
 // form can be submitted again without reopening the date panel.
 dob = prf.getString("do", "");
            btndob.setText(dob);

            join = prf.getString("jo", "");
            btnjoin.setText(join);
            m = prf.getString("m", "");
            d = prf.getString("d", "");
            y = prf.getString("y", "");

            // Any saved value other than "Male" checks the female button.
            String G = prf.getString("ge", "");
            if (G.equals("Male")) {
                malebtn.setChecked(true);
                fembtn.setChecked(false);
            } else {
                malebtn.setChecked(false);
                fembtn.setChecked(true);
            }

            // a1 and a2 are kept even if decoding fails, but a failed decode leaves a bitmap at
            // its previous value, null on a fresh screen, so that image has to be picked again.
            try {

                a1 = prf.getString("pic", "");
                a2 = prf.getString("sign", "");
                bm = decodeBase64(a1);
                bm1 = decodeBase64(a2);

                img1.setImageBitmap(bm);
                img2.setImageBitmap(bm1);

            } catch (Exception e) {
            }


        }

        /**
         * Empty: the restore work is already done in onPreExecute before this runs.
         */
        @Override
        protected String doInBackground(String... f_url) {
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Ends the spinner shown in onPreExecute once the restore is complete.
            progressDialog.dismiss();
        }
    }

    /**
     * Up navigation just closes this screen and returns to the previous activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
