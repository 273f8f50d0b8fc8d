// Stand-in for android-pdfview (com.joanzapata.pdfview, not served here; the real one renders with
// a native library). A plain View: load() reads the file and counts its pages (the "/Type /Page"
// objects), reports the count to the load listener, and shows the chosen pages in the order given,
// one at a time, as a white sheet with its page number; a horizontal swipe turns the page when
// swiping is on. The draw listener is called over each page drawn.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] pages = new int[0];
    private int current = -1;
    private boolean swipe;
    private OnDrawListener drawListener;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current < 0 || current >= pages.length) {
            return;
        }
        float w = getWidth() - 32, h = w * 1.414f;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(16, 16, 16 + w, 16 + h, paint);
        paint.setColor(0xFF000000);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(pages[current] + 1), getWidth() / 2f, 16 + h / 2, paint);
        if (drawListener != null) {
            drawListener.onLayerDrawn(canvas, w, h, current);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swipe) {
            return super.onTouchEvent(e);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) > getWidth() / 4f) {
            current = Math.max(0, Math.min(pages.length - 1, current + (e.getX() < downX ? 1 : -1)));
            invalidate();
        }
        return true;
    }

    public class Configurator {
        private final File file;
        private int[] order;
        private int defaultPage;
        private boolean swipe = true;
        private OnDrawListener onDraw;
        private OnLoadCompleteListener onLoad;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator pages(int... order) {
            this.order = order;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** The stand-in draws no minimap. */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /**
         * The file is read and scanned on the calling thread, whereas the library decodes in a
         * background task; only the load callback is posted to the main thread.
         */
        public void load() {
            int count = 0;
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
                while (m.find()) {
                    count++;
                }
            } catch (IOException e) {
                count = 0;
            }
            if (order == null) {
                order = new int[count];
                for (int i = 0; i < count; i++) {
                    order[i] = i;
                }
            }
            pages = order;
            current = pages.length == 0 ? -1 : Math.max(0, Math.min(pages.length - 1, defaultPage));
            PDFView.this.swipe = swipe;
            drawListener = onDraw;
            invalidate();
            final int nbPages = count;
            if (onLoad != null) {
                new Handler(Looper.getMainLooper()).post(() -> onLoad.loadComplete(nbPages));
            }
        }
    }
}
