/*
 * Displays a local PDF whose path arrives in the KEY_FILE_PATH intent extra, starting at the first
 * page with swiping enabled and no minimap. The activity registers itself as both the draw
 * listener and the load-complete listener, and both of those callbacks are empty.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.Canvas;
import android.os.Bundle;

import com.dradania.mdc.expert.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.File;

public class PDFViewerActivity extends BaseActivity implements OnDrawListener, OnLoadCompleteListener {

    PDFView pdfView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        String filePath = getIntent().getStringExtra("KEY_FILE_PATH");
        pdfView = findViewById(R.id.pdfView);

        File file = new File(filePath);
        // A missing file returns here, so no document is loaded and the back button listener below
        // is not attached.
        if (!file.exists()) {
            return;
        }

        PDFView.Configurator configurator = pdfView.fromFile(file);
        configurator.defaultPage(0);
        configurator.showMinimap(false);
        configurator.enableSwipe(true);
        configurator.onDraw(this);
        configurator.onLoad(this);
        configurator.load();


        findViewById(R.id.btn_back).setOnClickListener(new PdfCloseListener(this));
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void loadComplete(int page) {

    }
}
