/*
 * Exercises the contract screen for a student whose plan is paid. It covers the form fields, the
 * date panel, a photo and signature chosen through the image selector, the PDF the screen writes
 * and opens, and the form restored on a later launch. paidStudent records a payment and a session
 * through the API and stores the session's reply as the "status" preference, which decides whether
 * the screen opens at all. fill and pick then supply every input the form checks. Files go to
 * external storage under CMPK, and one test clears FileProvider's cached roots before and after,
 * so that it sees its own storage.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admission contract for paid users: form, dates, photo and signature, a two-page PDF, restore. */
public class ContractSignTest extends AppTest {
    /**
     * Thirteen plain text fields; fill writes "v" plus each view id into them, so the restored
     * values can be compared one by one.
     */
    private static final int[] FIELDS = {R.id.name, R.id.email, R.id.famly, R.id.father, R.id.mother, R.id.occupation,
            R.id.pno, R.id.adrs, R.id.phone, R.id.wha, R.id.pay, R.id.bal, R.id.place};

    /** Anu with a plan paid from test code and the session's status stored as MainActivity stores it. */
    private static String paidStudent() throws Exception {
        TopicList user = student("9000000001");
        String id = user.getId();
        // The arguments are exam "1", course "111", flag "0", amount "1500", the user id, term
        // "first" and payid "C1"; the session call below uses the same exam and course.
        api().paymen("1", "111", "0", "1500", id, "first", "C1").execute();
        String status = api().session(id, FirebaseInstanceId.getInstance().getToken(), "1", "111", "0")
                .execute().body().getResponse();
        prefs().edit().putString("status", status).commit();
        return user.getName();
    }

    private static void date(ContractSign screen, int button, String y, String m, String d) {
        // Tapping the date button shows the panel; its year, month and day fields are then filled
        // and d confirms, as a user would.
        screen.findViewById(button).performClick();
        ((TextView) screen.findViewById(R.id.spy)).setText(y);
        ((TextView) screen.findViewById(R.id.spm)).setText(m);
        ((TextView) screen.findViewById(R.id.spd)).setText(d);
        screen.findViewById(R.id.d).performClick();
    }

    private static void fill(ContractSign screen) {
        for (int field : FIELDS) ((TextView) screen.findViewById(field)).setText("v" + field);
        ((RadioButton) screen.findViewById(R.id.m)).setChecked(true);
        // Month "7" and day "4" stay unpadded in the stored date, as the restore test checks.
        date(screen, R.id.dob, "2001", "7", "4");
        date(screen, R.id.join, "2024", "03", "15");
    }

    /** Taps the photo or signature button and answers the image selector as Android delivers its result. */
    private static void pick(ContractSign screen, int button, int colour) throws Exception {
        screen.findViewById(button).performClick();
        IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The screen must ask for exactly one image.
        assertEquals(1, selector.intent.getIntExtra("selector_max_image_number", 0));
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/img" + button + ".png");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putStringArrayListExtra("selector_results",
                new ArrayList<>(Collections.singletonList(image.getPath())));
        // Delivers the chosen path under "selector_results" with RESULT_OK, the way the selector
        // answers.
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void unpaidUserGoesToSubscription() throws Exception {
        student("9000000001");
        prefs().edit().putString("status", "no pay").commit();
        ContractSign screen = launch(ContractSign.class, null);
        boolean subscription = false;
        // Other activities, such as a permission request, may be started first, so every started
        // intent is drained and any one of them may be Subscription.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            subscription |= i.getComponent() != null && i.getComponent().getClassName().equals(Subscription.class.getName());
        }
        assertTrue(subscription);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidUserWritesContractPdfAndFindsFormAgain() throws Exception {
        String name = paidStudent();
        ContractSign screen = launch(ContractSign.class, null);
        assertEquals(name, text(screen, R.id.name));
        assertEquals("9000000001", text(screen, R.id.phone));
        fill(screen);
        pick(screen, R.id.photo, Color.RED);
        pick(screen, R.id.sign, Color.BLUE);
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.img2)).getDrawable());
        // The PDF is ready once the screen starts an ACTION_VIEW, so the test waits for that
        // rather than for a fixed time.
        screen.findViewById(R.id.btn).performClick();
        await(() -> Intent.ACTION_VIEW.equals(shadowOf(screen).peekNextStartedActivity().getAction()));

        Intent view = shadowOf(screen).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "CMPK/Application_CMPK.pdf");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(pdf)) {
            in.read(head);
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        // Page 2 prints the joining date 2024-03-15 as "15 March 2024".
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("15 March 2024"));

        ContractSign again = launch(ContractSign.class, null);
        // A new launch reads the saved form back: the text fields, both dates as typed, the
        // checked radio button, bm, bm1 and the month name m.
        for (int field : FIELDS) assertEquals("v" + field, text(again, field));
        assertEquals("2001-7-4", text(again, R.id.dob));
        assertEquals("2024-03-15", text(again, R.id.join));
        assertTrue(((RadioButton) again.findViewById(R.id.m)).isChecked());
        assertNotNull(again.bm);
        assertNotNull(again.bm1);
        assertEquals("March", again.m);
    }

    @Test
    public void datePanelAndFieldChecks() throws Exception {
        paidStudent();
        ContractSign screen = launch(ContractSign.class, null);
        // An empty month is refused with a toast and leaves the panel open.
        date(screen, R.id.dob, "2001", "", "4");
        assertEquals("Type date", toast());
        assertTrue(shown(screen.findViewById(R.id.vvvv)));
        // A tap on the card inside the panel does not close it, but a tap on vvvv itself does.
        screen.findViewById(R.id.card).performClick();
        assertTrue(shown(screen.findViewById(R.id.vvvv)));
        screen.findViewById(R.id.vvvv).performClick();
        assertTrue(!shown(screen.findViewById(R.id.vvvv)));

        fill(screen);
        ((TextView) screen.findViewById(R.id.bal)).setText("");
        // The checks run in order, text fields first, then photo, then signature, each stopping at
        // its own toast.
        screen.findViewById(R.id.btn).performClick();
        assertEquals("Type All Fields", toast());
        ((TextView) screen.findViewById(R.id.bal)).setText("5000");
        screen.findViewById(R.id.btn).performClick();
        assertEquals("Upload Photo", toast());
        pick(screen, R.id.photo, Color.RED);
        screen.findViewById(R.id.btn).performClick();
        assertEquals("Upload Sign", toast());
    }

    @Test
    public void joiningMonthBecomesName() throws Exception {
        paidStudent();
        ContractSign screen = launch(ContractSign.class, null);
        String[][] months = {{"1", "January"}, {"02", "February"}, {"9", "September"}, {"10", "October"},
                {"12", "December"}, {"13", "13"}};
        for (String[] month : months) {
            // The typed joining month becomes m: "1" and "02" both give a name with or without a
            // leading zero, while "13" has no name and stays "13".
            date(screen, R.id.join, "2024", month[0], "1");
            assertEquals(month[1], screen.m);
            assertEquals("2024-" + month[0] + "-1", text(screen, R.id.join));
        }
    }

    /** FileProvider keeps the storage roots it first saw for the whole run; each test here has its own. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map in FileProvider, reached here by reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void missingFolderIsMadeAgainAndAFailedWriteIsNotReportedSaved() throws Exception {
        forgetFileProviderRoots();
        paidStudent();
        ContractSign screen = launch(ContractSign.class, null);
        fill(screen);
        pick(screen, R.id.photo, Color.RED);
        pick(screen, R.id.sign, Color.BLUE);
        File folder = new File(Environment.getExternalStorageDirectory(), "CMPK");
        File pdf = new File(folder, "Application_CMPK.pdf");
        pdf.delete();
        assertTrue(folder.delete()); // as when onCreate ran before the storage permission was granted
        // Tapping save must recreate the missing folder and write the PDF.
        screen.findViewById(R.id.btn).performClick();
        await(() -> Intent.ACTION_VIEW.equals(shadowOf(screen).peekNextStartedActivity().getAction()));
        assertTrue(pdf.isFile());

        // the folder's name taken by a plain file: the PDF cannot be written
        assertTrue(pdf.delete() && folder.delete() && folder.createNewFile());
        try {
            while (shadowOf(screen).getNextStartedActivity() != null) ;
            ShadowToast.reset();
            screen.findViewById(R.id.btn).performClick();
            await(() -> "No File".equals(toast()));
            // The failed write must neither report a saved location nor open a viewer.
            assertFalse(ShadowToast.showedToast("Saved Location :  InternalStorage/CMPK/Application_CMPK.pdf "));
            assertNull(shadowOf(screen).peekNextStartedActivity());
        } finally {
            // Removes the blocking file and forgets the roots again, so later tests do not inherit
            // them.
            folder.delete();
            forgetFileProviderRoots();
        }
    }
}
