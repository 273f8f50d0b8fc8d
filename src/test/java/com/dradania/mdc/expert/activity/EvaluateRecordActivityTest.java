/*
 * Drives the evaluation-record screen end to end under Robolectric, all for site 11002 and user
 * u1. chooseSite opens the expert site picker and starts the evaluation screen. scoreEverything
 * fills and closes that screen. submitEverything then long-presses the first record, confirms the
 * submission and polls EvalStart.server until the upload arrives. Every test starts from
 * EvalStart.start(), and the record counts asserted here assume u1 begins with no evaluations.
 * Uploads and replies come back on other threads, so several steps poll with sleeps and
 * main-looper idling.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.PreEvalScore;
import com.dradania.mdc.expert.pop.EvalPopup;
import com.dradania.mdc.expert.score.ScoreCalculator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvaluateRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        EvalStart.start();
    }

    @Test
    public void theExpertButtonStartsAnEvaluationOfTheChosenSite() {
        // Choosing the site alone is enough to store one evaluation record for u1 with the chosen
        // site's code.
        chooseSite();
        List<Evaluation> saved = Evaluation.listByUser("u1");
        assertEquals(1, saved.size());
        assertEquals("11002", saved.get(0).heritageCode);
    }

    /** 专家评估 on the records list, then the site's row in its list: the evaluation screen that starts. */
    private static ActivityController<EvaluationActivity> chooseSite() {
        // setup() runs create, start and resume, so the expert button's listener is in place
        // before the click.
        EvaluateRecordActivity records = Robolectric.buildActivity(EvaluateRecordActivity.class).setup().get();
        records.findViewById(R.id.expert).performClick();
        // The picker is a popup window, so its list is reached through the application's latest
        // popup rather than the activity's view tree.
        RecyclerView sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // A RecyclerView has no child rows until it is measured and laid out; the fixed 480 by 800
        // size makes it bind enough rows for getChildAt to reach the site.
        sites.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sites.layout(0, 0, 480, 800);
        View pick = sites.getChildAt(0).findViewById(R.id.hbtn_detail);
        // Walks the bound rows by index until the detail button's Heritage tag carries code 11002,
        // so the test does not depend on the list's order.
        for (int i = 1; !((Heritage) pick.getTag()).code.equals("11002"); i++) {
            pick = sites.getChildAt(i).findViewById(R.id.hbtn_detail);
        }
        pick.performClick();

        // Robolectric records started intents instead of launching them; the next one is the
        // evaluation screen's, carrying the site code as an extra.
        Intent started = shadowOf(records).getNextStartedActivity();
        assertEquals("11002", started.getStringExtra("KEY_HERITAGE_CODE"));
        // The controller comes back already set up; the caller owns it and must drive it to
        // destroy itself.
        return Robolectric.buildActivity(EvaluationActivity.class, started).setup();
    }

    private static EvaluateRecordActivity submitEverything() throws Exception {
        scoreEverything();
        EvaluateRecordActivity records = longPressFirst();
        records.findViewById(R.id.submit).performClick();
        // Submitting first asks for confirmation; only the positive button goes on with the
        // upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the confirm click.
        shadowOf(Looper.getMainLooper()).idle();
        String id = Evaluation.listByUser("u1").get(0).id;
        // The upload runs on another thread, so this polls up to 500 times 20 ms (about 10 s) for
        // the server to hold the record's id; it asserts nothing, and callers check the result.
        for (int i = 0; i < 500 && !EvalStart.server.uploads.evaluations.containsKey(id); i++) Thread.sleep(20);
        return records;
    }

    @Test
    public void aCompleteEvaluationIsSubmittedToTheServer() throws Exception {
        EvaluateRecordActivity records = submitEverything();

        String id = Evaluation.listByUser("u1").get(0).id;
        assertTrue(EvalStart.server.uploads.evaluations.containsKey(id));
        // the stored status and the row's refresh come from the reply's thread, one after the other
        for (int i = 0; i < 500 && !"已提交".equals(rowText(records, R.id.name)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The status is read back from storage, after the row's text has changed.
        assertEquals(2, Evaluation.listByUser("u1").get(0).status);
        assertEquals("已提交", rowText(records, R.id.name));
    }

    /** After a submission, an index's popup: the province's assessment as title opens the experts' attachments; a wrong number is refused. */
    @Test
    public void indexPopupOpensTheAttachmentsAndRefusesAWrongNumber() throws Exception {
        submitEverything();
        EvaluationActivity activity = EvalStart.evaluation();
        // The expert score id for index 1_2_1_1 is known only once the submission's reply has been
        // handled, so poll for it; the intent extra is later compared with this same lookup.
        for (int i = 0; i < 500 && PreEvalScore.findExpertScoreId("11002", "1_2_1_1") == null; i++) Thread.sleep(20);
        // Two Next presses move to the page whose survey button opens the index popup.
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.surveyButton).performClick();
        EvalPopup popup = (EvalPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView title = popup.getContentView().findViewById(R.id.title_text_view);
        assertEquals("墙体风化，局部坍塌，部分已处置。", title.getText().toString());
        title.performClick();
        Intent attachments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpertAttachmentActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals(PreEvalScore.findExpertScoreId("11002", "1_2_1_1"), attachments.getStringExtra("KEY_SCORE_ID"));

        // Item rows are found by their item-code tag; child 1 of a row holds the content, and the
        // content's last child is the editable field.
        ViewGroup treatedRow = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.items_container))
                .findViewWithTag("CZ01");
        ViewGroup content = (ViewGroup) treatedRow.getChildAt(1);
        EditText treated = (EditText) content.getChildAt(content.getChildCount() - 1);
        // typed "2.5" into the integer field
        treated.append("2");
        treated.append(".");
        // The toast names the rejected text "2.", and the field keeps the last accepted text "2".
        assertEquals("'2.' 不是标准的数字类型！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", treated.getText().toString());
        // getExpertValue returns the accepted value, not what was typed.
        assertEquals("2", popup.getExpertValue("CZ01"));
        // pasted letters are refused the same way
        treated.append("ab");
        assertEquals("2", treated.getText().toString());
    }

    @Test
    public void deleteAsksAndRemovesTheRecord() {
        // Building a ScoreCalculator for site 11002, version 1 and user u1 leaves exactly one
        // record, as the count before the confirm shows.
        new ScoreCalculator("11002", "1", "u1");
        EvaluateRecordActivity records = longPressFirst();
        records.findViewById(R.id.delete).performClick();
        // Nothing is removed until the dialog's positive button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, Evaluation.listByUser("u1").size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Evaluation.listByUser("u1").size());
        // Both the stored records and the list's adapter must be empty after the delete.
        assertEquals(0, ((ListView) records.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    private static EvaluateRecordActivity longPressFirst() {
        EvaluateRecordActivity records = Robolectric.buildActivity(EvaluateRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        // Calls the long-click listener directly with position 0 and a null view, so the submit
        // and delete buttons used afterwards act on the first record.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        return records;
    }

    private static String rowText(EvaluateRecordActivity records, int id) {
        ListView list = records.findViewById(R.id.list_view);
        // getView with a null convertView builds a fresh row, so the text reflects the adapter's
        // current data rather than a recycled view.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The site is chosen once; the province's data (pre_eval.tsv), fetched as the screen opens,
     * fill its ruled rows (是; 严重; 2 treated, so 是), and the expert answers the rest.
     */
    private static void scoreEverything() throws Exception {
        ActivityController<EvaluationActivity> screen = chooseSite();
        EvaluationActivity activity = screen.get();
        TextView score = activity.findViewById(R.id.score_text);
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.nextButton).performClick();   // 病害与处置: ruled rows only
        // The province's data arrive asynchronously, so this waits until the page's score reads
        // 4.0 of 10.0.
        SurveyApp.waitFor(() -> score.getText().toString().equals("4.0/10.0"));
        activity.findViewById(R.id.prevButton).performClick();
        activity.findViewById(R.id.prevButton).performClick();   // 保护机构与规划: 是 (5) + SMILE
        // Clicking view id 10003 in row 1 raises the score from 4.0 to 8.0, the figure checked
        // next.
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        assertEquals("8.0/10.0", score.getText().toString());
        activity.findViewById(R.id.nextButton).performClick();   // 日常巡查
        // Answer 0 of the yes/no pair in row 0 keeps row 1 shown, so its 10003 view can be clicked
        // next.
        EvalStart.yesNo(EvalStart.row(activity, 0), 0);
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        // Closing the screen as a user would, and then ending the controller's lifecycle, leaves
        // the stored scores in place for the records list built next.
        activity.onBackPressed();
        screen.pause().stop().destroy();
    }
}
