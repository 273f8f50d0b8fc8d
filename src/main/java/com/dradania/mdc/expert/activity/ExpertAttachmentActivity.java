/*
 * Shows the attachments stored for one expert score, looked up by the KEY_SCORE_ID extra. onCreate
 * sets the title from the score's description and splits the score's ScoreAttachment rows by type
 * into a four-column photo grid and a four-column document grid. The nested AttachmentAdapter
 * renders both grids: mode 0 loads each photo file with Glide, and any other mode shows a numbered
 * label that opens the file in PDFViewerActivity.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.ExpertEvalScore;
import com.dradania.mdc.expert.model.ScoreAttachment;
import com.dradania.mdc.expert.pop.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpertAttachmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RecyclerView photoGrid, documentGrid;

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_attachment);
        findViewById(R.id.backButton).setOnClickListener(this);

        Intent intent = getIntent();
        String scoreId = intent.getStringExtra("KEY_SCORE_ID");
        ExpertEvalScore score = ExpertEvalScore.findById(scoreId);
        titleView = (TextView) findViewById(R.id.attachment_title);
        // A missing or unknown score id leaves the title unset, but attachments are still listed
        // by the same id.
        if (score != null) {
            titleView.setText(score.description);
        }
        photoGrid = (RecyclerView) findViewById(R.id.pic_layout);
        documentGrid = (RecyclerView) findViewById(R.id.doc_layout);

        List<ScoreAttachment> attachments = ScoreAttachment.listByScoreId(scoreId);
        List<String> photos = new ArrayList<>();
        List<String> otherFiles = new ArrayList<>();

        for (ScoreAttachment attachment : attachments) {
            // Type 0 marks a photo; every other type is shown as a document.
            if (attachment.type == 0) {
                photos.add(attachment.path);
            } else {
                otherFiles.add(attachment.path);
            }
        }

        GridLayoutManager photoManager = new GridLayoutManager(this, 4);
        photoGrid.setLayoutManager(photoManager);
        // Mode 0 selects photo rendering in AttachmentAdapter; any other mode, here 2, selects
        // document rendering.
        photoGrid.setAdapter(new AttachmentAdapter(photos, 0));


        GridLayoutManager documentManager = new GridLayoutManager(this, 4);
        documentGrid.setLayoutManager(documentManager);
        documentGrid.addItemDecoration(
                new GridSpacingDecoration(4, 5, false));
        documentGrid.setAdapter(new AttachmentAdapter(otherFiles, 2));


    }

    /**
     * Serves both grids; it keeps the list it is given rather than a copy, and mode fixes how each
     * path is shown.
     */
    static class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

        List<String> items;
        int mode;

        public AttachmentAdapter(List<String> items, int mode) {
            this.items = items;
            this.mode = mode;
        }

        @Override
        public void onBindViewHolder(AttachmentHolder holder, int position) {
            String path = items.get(position);
            if (mode == 0) {
                // Photos hide the label and load the file through Glide with the application
                // context, so the load is not tied to this activity's lifecycle.
                holder.label.setVisibility(View.GONE);
                Glide.with(MDCApplication.getAppContext())
                        .load(new File(path)).into(holder.image);
            } else {
                holder.label.setVisibility(View.VISIBLE);
                // Labels use the zero-based position, so the first document reads 文档0; a click
                // opens PDFViewerActivity with the path as KEY_FILE_PATH.
                holder.label.setText("文档" + position);
                holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                        new Intent(v.getContext(), PDFViewerActivity.class).putExtra("KEY_FILE_PATH", path)));
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public ExpertAttachmentActivity.AttachmentAdapter.AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View overView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_picture, null);
            return new AttachmentHolder(overView);
        }

        class AttachmentHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView label;

            public AttachmentHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.pic);
                label = (TextView) itemView.findViewById(R.id.pic_text);

            }
        }
    }



}
