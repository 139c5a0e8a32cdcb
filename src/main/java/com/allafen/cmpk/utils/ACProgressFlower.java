package com.allafen.cmpk.utils;

import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * Progress dialog shown while a screen waits for the server: a dark rounded square with a ring of
 * petals. The leading petal has the theme colour and the ones behind it fade to the fade colour;
 * the lead moves one petal per tick while the dialog is on screen.
 */
public class ACProgressFlower extends Dialog {

    private static final int PETALS = 12;
    private static final long TICK_MS = 80;

    private ACProgressFlower(Context context, int direction, int themeColor, int fadeColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new FlowerView(context, direction, themeColor, fadeColor));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private int direction = 100;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        /** 100 turns clockwise; any other value turns anticlockwise. */
        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder fadeColor(int color) {
            this.fadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(context, direction, themeColor, fadeColor);
        }
    }

    /** Draws the petals and advances the lead petal while attached to a window. */
    private static class FlowerView extends View implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final ArgbEvaluator evaluator = new ArgbEvaluator();
        private final int step, themeColor, fadeColor, size;
        private int lead = 0;

        FlowerView(Context context, int direction, int themeColor, int fadeColor) {
            super(context);
            this.step = direction == 100 ? 1 : -1;
            this.themeColor = themeColor;
            this.fadeColor = fadeColor;
            this.size = (int) (100 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight(), c = w / 2f;
            paint.setColor(Color.argb(200, 0, 0, 0));
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, w / 8f, w / 8f, paint);
            // Each petal is a rounded bar from 20% to 40% of the width away from the centre.
            rect.set(c - w / 40f, h * 0.1f, c + w / 40f, h * 0.3f);
            for (int i = 0; i < PETALS; i++) {
                // Distance behind the lead petal, in the turning direction: 0 = lead.
                int behind = ((lead - i) * step % PETALS + PETALS) % PETALS;
                paint.setColor((Integer) evaluator.evaluate(behind / (float) (PETALS - 1), themeColor, fadeColor));
                canvas.save();
                canvas.rotate(i * 360f / PETALS, c, h / 2f);
                canvas.drawRoundRect(rect, w / 40f, w / 40f, paint);
                canvas.restore();
            }
        }

        @Override
        public void run() {
            lead = (lead + step + PETALS) % PETALS;
            invalidate();
            handler.postDelayed(this, TICK_MS);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            handler.postDelayed(this, TICK_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            handler.removeCallbacks(this);
            super.onDetachedFromWindow();
        }
    }
}
