/*
 * Checks PdfView with a document name passed in the doc extra. A file already in the PHASE folder
 * of external storage is shown, while a name that cannot be fetched or a file that is not a PDF
 * leaves an empty viewer. Files are placed with cached before launch. open waits for the latest
 * dialog, taken as the loading dialog, to close and then asserts that the activity is still
 * running.
 */
package com.allafen.cmpk.Activity;

import android.app.Dialog;
import android.os.Environment;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The document is taken from the loader's cache or fetched, shown, or the dialog just closes. */
public class PdfViewTest extends AppTest {

    private static File cached(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "PHASE");
        // mkdirs creates the folder on first use; when the folder already exists it is left as it
        // is.
        dir.mkdirs();
        return new File(dir, name);
    }

    private static PDFView open(String doc) throws Exception {
        PdfView screen = launch(PdfView.class, extras("doc", doc));
        // The latest dialog right after launch is taken as the loading dialog; every case, success
        // or failure, must close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertFalse(screen.isFinishing());
        return screen.findViewById(R.id.pdfView);
    }

    @Test
    public void showsCachedDocument() throws Exception {
        Document pdf = new Document();
        PdfWriter.getInstance(pdf, new FileOutputStream(cached("notes.pdf")));
        pdf.open();
        // Three pages are written with one paragraph each, and the viewer must report three pages
        // with index 0 current.
        for (int page = 1; page <= 3; page++) {
            pdf.newPage();
            pdf.add(new Paragraph("Page " + page));
        }
        pdf.close();
        PDFView view = open("notes.pdf");
        assertEquals(3, view.getPageCount());
        assertEquals(0, view.getCurrentPage());
    }

    @Test
    public void failedDownloadOrBadFileOnlyClosesDialog() throws Exception {
        // No file of that name is in the cache, so the screen tries to fetch it; the failed fetch
        // leaves zero pages and no file in PHASE.
        assertEquals(0, open("geography-notes.pdf").getPageCount());
        assertFalse(cached("geography-notes.pdf").exists());

        // Bytes that are not a PDF make the load fail; the dialog still closes and the page count
        // stays 0.
        try (FileOutputStream out = new FileOutputStream(cached("broken.pdf"))) {
            out.write("not a pdf".getBytes());
        }
        assertEquals(0, open("broken.pdf").getPageCount());
    }
}
