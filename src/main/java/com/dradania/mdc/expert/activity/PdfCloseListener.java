/*
 * Close button handler that drops PDFViewerActivity's drawing cache, clears its pdfView reference
 * and finishes. Code reached afterwards sees pdfView as null.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 点击关闭
class PdfCloseListener implements View.OnClickListener {
    final PDFViewerActivity activity;

    PdfCloseListener(PDFViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pdfView.destroyDrawingCache();
        activity.pdfView = null;
        activity.finish();
    }
}
