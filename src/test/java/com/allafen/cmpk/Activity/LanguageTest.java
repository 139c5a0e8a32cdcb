/*
 * Checks Language, which lists the languages for a syllabus and saves the chosen one. Picking one
 * stores the exam, syllabus and course ids in prefs, sends the choice to the server, empties the
 * "LLL" prefs and opens MainActivity. When the syllabus offers only one language it is chosen
 * without a tap. The held helper reads back from the server's check call what was stored, so each
 * choice is checked both locally and remotely. A third test makes the save call and then the list
 * call fail, and expects the dialog closed with a "Try Again later" toast.
 */
package com.allafen.cmpk.Activity;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The language is picked (by itself when there is one), saved, sent, LLL cleared, home opens. */
public class LanguageTest extends AppTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE; "LLL" holds the cached subject list that a language change
     * must empty.
     */
    private static SharedPreferences lll() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0);
    }

    /**
     * Only rows already laid out are searched, through getChildAt; a label not among them fails
     * with an AssertionError naming it.
     */
    private static View row(RecyclerView list, String label) throws Exception {
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + label);
    }

    /** What the server now holds for the student: exam, chosen language id and its name. */
    private static String held(String mob) throws Exception {
        // Joins exam id, course id and course name with single spaces, for example "1 112
        // English".
        TopicList user = api().check(mob, FirebaseInstanceId.getInstance().getToken()).execute().body();
        return user.getEid() + " " + user.getCid() + " " + user.getCourse();
    }

    @Test
    public void pickedLanguageIsSavedSentAndOpensHome() throws Exception {
        student("9000000004");
        // An old cached entry is planted so the test can show that picking a language empties the
        // cache.
        lll().edit().putString("S", "[old subjects]").commit();
        Language language = launch(Language.class,
                extras("exam", "1", "en", "Kerala PSC", "s_id", "11", "syllabus", "LDC"));
        RecyclerView list = language.findViewById(R.id.recycler);
        row(list, "Malayalam");
        // The tv view is shown while more than one language is offered; with a single language it
        // stays hidden.
        assertTrue(shown(language.findViewById(R.id.tv)));
        row(list, "English").performClick();
        await(() -> next(language) != null);

        assertEquals("MainActivity", next(language));
        assertEquals("1", prefs().getString("exam", null));
        assertEquals("Kerala PSC", prefs().getString("en", null));
        // Course id 112 is English's id under syllabus 11; the server later returns the same id.
        assertEquals("112", prefs().getString("cour", null));
        assertEquals("English", prefs().getString("course", null));
        assertEquals("LDC", prefs().getString("syllabus", null));
        assertEquals("11", prefs().getString("syllabus_id", null));
        assertTrue(lll().getAll().isEmpty());
        assertEquals("1 112 English", held("9000000004"));
    }

    @Test
    public void singleLanguageIsPickedByItself() throws Exception {
        student("9000000004");
        Language language = launch(Language.class,
                extras("exam", "1", "en", "Kerala PSC", "s_id", "12", "syllabus", "Degree Level"));
        await(() -> next(language) != null);

        assertEquals("MainActivity", next(language));
        assertFalse(shown(language.findViewById(R.id.tv)));
        assertEquals("121", prefs().getString("cour", null));
        assertEquals("1 121 English", held("9000000004"));
    }

    @Test
    public void errorStatusEndsTheSpinner() throws Exception {
        student("9000000004");
        Language language = launch(Language.class,
                extras("exam", "1", "en", "Kerala PSC", "s_id", "11", "syllabus", "LDC"));
        View english = row(language.findViewById(R.id.recycler), "English");
        // The list is already loaded, so only the save request meets the 500 answer.
        serverAnswers(500);
        english.performClick();
        await(() -> !dialogShown());
        assertEquals("Try Again later", toast());
        assertEquals(null, next(language));

        // Resetting the toasts makes the next assertion see only the relaunched screen's toast.
        ShadowToast.reset();
        // The 500 answer is still in force, so this time loading the list fails.
        launch(Language.class, extras("exam", "1", "en", "Kerala PSC", "s_id", "11", "syllabus", "LDC"));
        await(() -> !dialogShown());
        assertEquals("Try Again later", toast());
    }
}
