package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.view.View;

// 打开评分附件中的文档
class DocumentClickListener implements View.OnClickListener {
    final String path;

    DocumentClickListener(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), PDFViewerActivity.class);
        intent.putExtra("KEY_FILE_PATH", path);
        view.getContext().startActivity(intent);
    }
}
