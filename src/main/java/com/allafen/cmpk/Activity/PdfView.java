/*
 * Downloads a PDF named by the "doc" intent extra from a fixed server path and shows it in a
 * vertically scrolling viewer. A modal progress dialog stays up until a page draws or something
 * fails. onCreate sets up the window, dialog and URL before calling loads(), which hands the URL
 * to FileLoader; the download's onLoad callback then configures and starts the PDFView. The dialog
 * field is shared by every callback so any of them can dismiss it, and onDestroy dismisses it as
 * well.
 */
package com.allafen.cmpk.Activity;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.allafen.cmpk.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;

public class PdfView extends AppCompatActivity {
    PDFView pdfView;
    String doc;
    private ProgressDialog dialog = null;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the document out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdf_view);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading....");
        // Not cancelable, so the dialog can only be closed by the callbacks in loads() or by
        // onDestroy.
        dialog.setCancelable(false);
        // The extra is appended as-is; when it is missing, getStringExtra returns null and string
        // concatenation puts the text "null" at the end of the URL.
        doc="https://school.example/docs_api//chat/document/" +getIntent().getStringExtra("doc");
        pdfView=(PDFView)findViewById(R.id.pdfView);
        // Runs last because loads() needs doc, dialog and pdfView already set.
        loads();
    }

    private void loads() {
        dialog.show();
        // FileLoader fetches the file in the background and reports to the listener; the dialog is
        // shown first so it covers the whole wait.
        FileLoader.with(PdfView.this)
                .load(doc)
                .fromDirectory("PHASE", 4)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {

                        File loadedFile = response.getBody();
                        // Opens the downloaded file at page 0 with no password, vertical swiping
                        // and double-tap zoom.
                        pdfView.fromFile(loadedFile).password(null).defaultPage(0).enableSwipe(true).swipeHorizontal(false)
                                .enableDoubletap(true).onDraw(new OnDrawListener() {
                            @Override
                            public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                // The dialog is dismissed on the first drawn layer, when all
                                // layers are drawn, or on a page error, whichever comes first.
                                dialog.dismiss();
                            }
                        }).onDrawAll(new OnDrawListener() {
                            @Override
                            public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                dialog.dismiss();
                            }
                        }).onPageError(new OnPageErrorListener() {
                            @Override
                            public void onPageError(int page, Throwable t) {
                                dialog.dismiss();
                            }
                        }).onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {

                            }
                        }).onTap(new OnTapListener() {
                            @Override
                            public boolean onTap(MotionEvent e) {
                                // Returning true tells the viewer the tap has been handled.
                                return true;
                            }
                        }).onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

                                // Scales the pages to the view's width once the first render is
                                // done.
                                pdfView.fitToWidth();
                            }
                        }).enableAnnotationRendering(true)
                                .invalidPageColor(Color.WHITE).load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        // On a download failure only the dialog is closed, so the viewer stays
                        // empty.
                        dialog.dismiss();
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // A download still running leaves the dialog open; it goes with this screen's window.
        dialog.dismiss();
        super.onDestroy();
    }
}
