package com.dradania.mdc.expert.activity;

import android.graphics.Canvas;
import android.os.Bundle;

import com.dradania.mdc.expert.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.b.a_2;
import com.joanzapata.pdfview.b.b_2;

import java.io.File;

public class PDFViewerActivity extends BaseActivity implements a_2, b_2 {

    PDFView pdfView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // "KEY_FILE_PATH" must be set, because new File(null) throws.
        String filePath = getIntent().getStringExtra("KEY_FILE_PATH");
        pdfView = findViewById(R.id.pdfView);

        File file = new File(filePath);
        // A missing file returns here, so nothing below runs, including the back button listener.
        if (!file.exists()) {
            return;
        }

        PDFView.Configurator configurator = pdfView.fromFile(file);
        // Pages are shown in this order, so page 3 appears three times.
        configurator.pages(0, 2, 1, 3, 3, 3);
        configurator.defaultPage(1);
        configurator.b(false);
        configurator.a(true);
        configurator.a((a_2) this);
        configurator.a((b_2) this);
        configurator.load();


        findViewById(R.id.btn_back).setOnClickListener(new PdfCloseListener(this));
    }

    /**
     * Empty implementations required by the two listener interfaces.
     */
    @Override
    public void a(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void c(int page) {

    }
}
