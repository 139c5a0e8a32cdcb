// Stand-in for the PDF viewer library: no PDF renderer here. It reads the file, counts its page
// objects ("/Type /Page", not "/Pages"), and shows each page as a plain white sheet with its page
// number; a swipe turns the page, a tap goes to the OnTapListener. onRender, onDraw/onDrawAll and
// onPageChange are called as pages are shown; a file that is not a PDF gives onPageError.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private Configurator config;
    private Bitmap page;
    private int pageCount, currentPage;
    private float downX, downY;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages are always drawn at the view's width, so this only redraws. */
    public void fitToWidth() {
        invalidate();
    }

    private void open(Configurator c) {
        config = c;
        page = null;
        try {
            String text = new String(readAll(c.file), "ISO-8859-1");
            if (!text.startsWith("%PDF")) {
                throw new IOException("Not a PDF file: " + c.file);
            }
            Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
            int n = 0;
            while (m.find()) {
                n++;
            }
            pageCount = Math.max(1, n);
        } catch (IOException e) {
            pageCount = 0;
            setBackgroundColor(c.invalidPageColor);
            invalidate();
            // Here a file that cannot be opened goes to onPageError with page 0, while the library
            // reports a document that fails to load to its onError listener.
            if (c.onPageError != null) {
                c.onPageError.onPageError(0, e);
            }
            return;
        }
        if (c.onRender != null) {
            // Every page is reported as 1.414 times the view width in height, rather than the
            // document's real page size as the library gives it.
            c.onRender.onInitiallyRendered(pageCount, pageWidth(), pageWidth() * 1.414f);
        }
        showPage(Math.max(0, Math.min(c.defaultPage, pageCount - 1)));
    }

    /** For tests: pages found in the loaded file (0 after an error). */
    public int getPageCount() {
        return pageCount;
    }

    /** For tests: the page shown, from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    private int pageWidth() {
        return getWidth() > 0 ? getWidth() : 720;
    }

    private void showPage(int index) {
        currentPage = index;
        int w = pageWidth(), h = (int) (w * 1.414f);
        page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(w / 14f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Page " + (index + 1) + " of " + pageCount, w / 2f, h / 2f, paint);
        if (config.onDraw != null) {
            config.onDraw.onLayerDrawn(canvas, w, h, index);
        }
        if (config.onDrawAll != null) {
            config.onDrawAll.onLayerDrawn(canvas, w, h, index);
        }
        if (config.onPageChange != null) {
            config.onPageChange.onPageChanged(index, pageCount);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            float scale = getWidth() / (float) page.getWidth();
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(page, 0, 0, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return true;
        }
        if (e.getAction() != MotionEvent.ACTION_UP || page == null) {
            return super.onTouchEvent(e);
        }
        float d = config.swipeHorizontal ? downX - e.getX() : downY - e.getY();
        if (Math.abs(d) < 48 * getResources().getDisplayMetrics().density) {
            if (config.onTap == null || !config.onTap.onTap(e)) {
                performClick();
            }
        } else if (config.enableSwipe) {
            int next = currentPage + (d > 0 ? 1 : -1);
            if (next >= 0 && next < pageCount) {
                showPage(next);
            }
        }
        return true;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Collects the options for one document; load() opens it. Password, double tap and
     *  annotation rendering are accepted but have no effect in the stand-in. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true, swipeHorizontal;
        private int invalidPageColor = Color.WHITE;
        private OnDrawListener onDraw, onDrawAll;
        private OnPageErrorListener onPageError;
        private OnPageChangeListener onPageChange;
        private OnTapListener onTap;
        private OnRenderListener onRender;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        public Configurator onDrawAll(OnDrawListener listener) {
            onDrawAll = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator invalidPageColor(int color) {
            invalidPageColor = color;
            return this;
        }

        public void load() {
            open(this);
        }
    }
}
