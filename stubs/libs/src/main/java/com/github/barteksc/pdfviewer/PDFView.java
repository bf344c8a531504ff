// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served), drawing with
// the platform's android.graphics.pdf.PdfRenderer: pages are stacked vertically, scaled so the widest
// page fills the width, with the given spacing (dp) between them. A drag scrolls (enableSwipe), a
// double tap zooms 1x/2.5x (enableDoubletap), and on API 35+ a tap on a link goes to the link handler.
// Load and errors are reported to the listeners on the main thread after load() returns, as the
// library's background decoding does. Only the vertical, fixed-spacing layout the app asks for
// (swipeHorizontal(false), autoSpacing(false)) is drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private static final float ZOOM = 2.5f;
    private static final int MAX_BITMAP_WIDTH = 2048;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint();
    private final LruCache<Integer, Bitmap> mPages = new LruCache<>(6);
    private final GestureDetector mGestures;

    private ParcelFileDescriptor mFile;
    private PdfRenderer mRenderer;
    private float[] mWidths = new float[0];
    private float[] mHeights = new float[0];
    private Configurator mConfig;
    private float mZoom = 1f;
    private float mOffsetX;
    private float mOffsetY;
    private int mPendingPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Unlike the library, a drag only scrolls here; there is no fling and no pinch
                // zoom.
                if (mConfig == null || !mConfig.enableSwipe) {
                    return false;
                }
                scrollTo(mOffsetX + dx, mOffsetY + dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mConfig == null || !mConfig.enableDoubletap) {
                    return false;
                }
                // The library steps a double tap through 1.75x and 3x before going back to 1x,
                // with animation; this stub jumps between 1x and 2.5x at once.
                float factor = (mZoom == 1f ? ZOOM : 1f) / mZoom;
                mZoom *= factor;
                mPages.evictAll();
                scrollTo((mOffsetX + e.getX()) * factor - e.getX(), (mOffsetY + e.getY()) * factor - e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapLink(e.getX() + mOffsetX, e.getY() + mOffsetY);
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Scrolls so that page {@code page} (0-based) starts at the top. */
    public void jumpTo(int page) {
        if (page < 0 || page >= mHeights.length) {
            return;
        }
        if (getWidth() == 0) {
            mPendingPage = page;
            return;
        }
        scrollTo(mOffsetX, pageTop(page));
    }

    private void load(Configurator config) {
        recycle();
        mConfig = config;
        mPaint.setFilterBitmap(config.enableAntialiasing);
        mPaint.setAntiAlias(config.enableAntialiasing);
        // The file is opened and every page measured synchronously on the calling thread, unlike
        // the library's background decoding; only the callbacks are posted.
        try {
            mFile = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFile);
            int count = mRenderer.getPageCount();
            mWidths = new float[count];
            mHeights = new float[count];
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = mRenderer.openPage(i)) {
                    mWidths[i] = page.getWidth();
                    mHeights[i] = page.getHeight();
                }
            }
        } catch (Throwable e) { // as the library's decoding task, every failure goes to onError
            recycle();
            mMainHandler.post(() -> {
                if (config.onError != null) {
                    config.onError.onError(e);
                } else {
                    Log.e("PDFView", "load pdf error", e);
                }
            });
            return;
        }
        jumpTo(config.defaultPage);
        invalidate();
        mMainHandler.post(() -> {
            if (config.onLoad != null && mConfig == config) {
                config.onLoad.loadComplete(mHeights.length);
            }
        });
    }

    private void recycle() {
        mPages.evictAll();
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mFile != null) {
                mFile.close();
            }
        } catch (IOException | RuntimeException ignored) {
            // already closed
        }
        mRenderer = null;
        mFile = null;
        mWidths = new float[0];
        mHeights = new float[0];
        mZoom = 1f;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPages.evictAll();
        if (mPendingPage >= 0) {
            int page = mPendingPage;
            mPendingPage = -1;
            jumpTo(page);
        } else {
            scrollTo(mOffsetX, mOffsetY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mRenderer != null && mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer == null || getWidth() == 0) {
            return;
        }
        float top = 0;
        for (int i = 0; i < mHeights.length; i++) {
            float width = mWidths[i] * scale();
            float height = mHeights[i] * scale();
            if (top + height > mOffsetY && top < mOffsetY + getHeight()) {
                float left = (contentWidth() - width) / 2 - mOffsetX;
                canvas.drawBitmap(pageBitmap(i, width), null,
                        new RectF(left, top - mOffsetY, left + width, top - mOffsetY + height), mPaint);
            }
            top += height + spacing();
        }
    }

    private Bitmap pageBitmap(int index, float width) {
        // Each page is rendered whole into one bitmap at most 2048 px wide, so at high zoom it is
        // scaled up, where the library renders tiles at the current zoom.
        int bitmapWidth = Math.max(1, Math.min(MAX_BITMAP_WIDTH, Math.round(width)));
        Bitmap bitmap = mPages.get(index);
        if (bitmap == null || bitmap.getWidth() != bitmapWidth) {
            int bitmapHeight = Math.max(1, Math.round(bitmapWidth * mHeights[index] / mWidths[index]));
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = mRenderer.openPage(index)) {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            mPages.put(index, bitmap);
        }
        return bitmap;
    }

    /** Reports a tap at content point (x, y) on a link to the link handler (API 35+ can read links). */
    private boolean tapLink(float x, float y) {
        // Below API 35 a tap on a link does nothing here; the library finds links on every
        // version.
        if (mConfig == null || mConfig.linkHandler == null || Build.VERSION.SDK_INT < 35) {
            return false;
        }
        float top = 0;
        for (int i = 0; i < mHeights.length; i++) {
            float height = mHeights[i] * scale();
            if (y >= top && y < top + height) {
                float left = (contentWidth() - mWidths[i] * scale()) / 2;
                PdfDocument.Link link = linkAt(i, (x - left) / scale(), (y - top) / scale());
                if (link != null) {
                    // The event carries only the link, without the tap and page coordinates the
                    // library's event holds.
                    mConfig.linkHandler.handleLinkEvent(new LinkTapEvent(link));
                    return true;
                }
                return false;
            }
            top += height + spacing();
        }
        return false;
    }

    private PdfDocument.Link linkAt(int index, float x, float y) {
        try (PdfRenderer.Page page = mRenderer.openPage(index)) {
            for (PdfPageGotoLinkContent link : page.getGotoLinks()) {
                for (RectF bounds : link.getBounds()) {
                    if (bounds.contains(x, y)) {
                        return new PdfDocument.Link(link.getDestination().getPageNumber(), null);
                    }
                }
            }
            for (PdfPageLinkContent link : page.getLinkContents()) {
                for (RectF bounds : link.getBounds()) {
                    if (bounds.contains(x, y)) {
                        return new PdfDocument.Link(null, link.getUri().toString());
                    }
                }
            }
        }
        return null;
    }

    private void scrollTo(float x, float y) {
        mOffsetX = Math.max(0, Math.min(x, contentWidth() - getWidth()));
        mOffsetY = Math.max(0, Math.min(y, contentHeight() - getHeight()));
        invalidate();
    }

    private float maxPageWidth() {
        float max = 0;
        for (float w : mWidths) {
            max = Math.max(max, w);
        }
        return max;
    }

    /** Pixels per PDF point: the widest page fills the view width at zoom 1. */
    private float scale() {
        float max = maxPageWidth();
        return max == 0 ? 0 : getWidth() * mZoom / max;
    }

    private float spacing() {
        return mConfig == null ? 0 : mConfig.spacing * getResources().getDisplayMetrics().density;
    }

    private float contentWidth() {
        return maxPageWidth() * scale();
    }

    private float contentHeight() {
        return mHeights.length == 0 ? 0 : pageTop(mHeights.length - 1) + mHeights[mHeights.length - 1] * scale();
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) {
            top += mHeights[i] * scale() + spacing();
        }
        return top;
    }

    /** Options for one document, applied by load(). */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;
        private boolean enableAntialiasing = true;
        private int spacing;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private LinkHandler linkHandler;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The argument is ignored: the gaps always stay at the fixed spacing, unlike the library,
         * which can size them so each page fits the screen.
         */
        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            this.enableAntialiasing = enableAntialiasing;
            return this;
        }

        /**
         * The argument is ignored: pages always stack vertically, where the library lays them out
         * horizontally when this is true.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public Configurator linkHandler(LinkHandler linkHandler) {
            this.linkHandler = linkHandler;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
