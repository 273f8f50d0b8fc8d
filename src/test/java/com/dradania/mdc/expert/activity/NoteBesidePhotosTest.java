/*
 * Drives one evaluation score through two screens and checks that both kinds of data stay attached
 * to it. The note button opens the attachment screen, where one picked photo is saved. The action
 * button then opens a note popup, and its confirmed text is stored. Both steps key their rows by
 * the score id built from the evaluation id and index code that the note button passes. The last
 * assertions require the note to be readable while the photo count for that score stays at one.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalScore;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteBesidePhotosTest {

    @Test
    public void savingANoteKeepsThePhotosOfTheScore() throws Exception {
        EvalStart.start();
        // Stored before EvalStart.evaluation() is called, so the user type is already in place
        // when the evaluation screen is obtained.
        MDCApplication.putInt("KEY_USER_TYPE", 1);
        EvaluationActivity evaluation = EvalStart.evaluation();
        evaluation.findViewById(R.id.noteButton).performClick();
        Intent open = shadowOf(evaluation).getNextStartedActivity();
        // Built from the same extras the note button put on the intent, so it names the score that
        // the attachment screen writes to.
        String scoreId = EvalScore.buildId(open.getStringExtra("key_eval_id"), open.getStringExtra("KEY_INDEX_CODE"));

        AttachmentActivity attachments = Robolectric.buildActivity(AttachmentActivity.class, open).setup().get();
        attachments.findViewById(R.id.btn_select_image).performClick();
        Intent picker = shadowOf(attachments).getNextStartedActivity();
        // Answers the picker as if exactly one image path had been chosen, under the
        // "select_result" key.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList("/sdcard/p1.jpg")));
        shadowOf(attachments).receiveResult(picker, Activity.RESULT_OK, picked);
        attachments.findViewById(R.id.btn_save).performClick();
        // Saving must leave exactly one file row for this score; the later count is compared
        // against this.
        assertEquals(1, EvalAttachment.findFilesByScore(scoreId).size());

        evaluation.findViewById(R.id.actionButton).performClick();
        // The note editor is shown as a popup window rather than an activity, so it is fetched
        // from the application's shadow.
        PopupWindow note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) note.getContentView().findViewById(R.id.input)).setText("墙体有裂缝");
        note.getContentView().findViewById(R.id.btn_confirm).performClick();
        // Runs whatever the confirm click posted to the main looper before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("墙体有裂缝", EvalAttachment.findFirstPathByScore(scoreId));
        // Still one file: storing the note must not replace or duplicate the photo saved above.
        assertEquals(1, EvalAttachment.findFilesByScore(scoreId).size());
    }
}
