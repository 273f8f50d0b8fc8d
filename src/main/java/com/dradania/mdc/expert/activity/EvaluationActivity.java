/*
 * Runs the screen where one heritage is scored against a three-level index tree. onCreate binds
 * the views and a ScoreCalculator. loadItems then fetches the level 1, 2 and 3 indexes,
 * rebuildTree turns them into a drawer tree plus the codeOrder list, and selectNode renders the
 * chosen level-3 index's detail items into scoreContainer. Edits flow from the item renders
 * through onValueChanged into the calculator, which reports back through onItemValueChanged,
 * onItemChanged and onCompleted. The fields currentNode, currentCode, currentItems, nodeByCode and
 * codeOrder are shared by nearly every method and are replaced together by rebuildTree and
 * selectNode. finish stores the selected code per heritage so the next launch resumes there.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.TreeNodeHolder;
import com.dradania.mdc.expert.event.IndexChangeEvent;
import com.dradania.mdc.expert.event.StatusEvent;
import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalIndex;
import com.dradania.mdc.expert.model.EvalIndexDetail;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.ScoredEvalIndex;
import com.dradania.mdc.expert.pop.DetailPopup;
import com.dradania.mdc.expert.pop.EvalPopup;
import com.dradania.mdc.expert.pop.HeritageInfoPopup;
import com.dradania.mdc.expert.pop.InstancePopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.dradania.mdc.expert.pop.NotePopup;
import com.dradania.mdc.expert.score.ScoreCalculator;
import com.dradania.mdc.expert.score.ScoreListener;
import com.dradania.mdc.expert.score.ValueListener;
import com.dradania.mdc.expert.view.ScoreCircleView;
import com.dradania.mdc.expert.view.eval.score.EvalScoreItemRender;
import com.dradania.mdc.expert.view.eval.score.EvalScoreItemRenderFactory;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own tree, buttons, item renders, loading popup, checkboxes and
 * score calculator, so most callbacks end in selectNode or the score refresh helpers below.
 */
public class EvaluationActivity extends BaseActivity
        implements ValueListener, TreeNode.TreeNodeClickListener, View.OnClickListener,
        EvalScoreItemRender.OnValueChangeListener, LoadingPopup.OnRetryListener,
        CompoundButton.OnCheckedChangeListener, TreeNodeHolder.ItemState, ScoreListener {

    private Toolbar toolbar;
    private TextView titleView;
    private AndroidTreeView treeView;
    private LinearLayout scoreContainer;
    private ScrollView scrollView;
    /**
     * Tree node of the level-3 index being shown; it is null until selectNode runs, and again
     * whenever selectNode is given null.
     */
    private TreeNode currentNode;
    /**
     * Flat input for rebuildTree, filled in level order: all level 1 entries, then level 2, then
     * level 3, so each parent comes before its children.
     */
    private List<EvalIndex> items;
    private List<String> codeOrder;

    private TextView scoreText;

    /**
     * Detail items of the current index, reloaded by each selectNode; onValueChanged only accepts
     * codes found here.
     */
    private List<EvalIndexDetail> currentItems;

    private String currentCode;

    private Button nextButton, prevButton;
    private Button noteButton, actionButton;
    private Button surveyButton;
    private Button menuButton;
    private ImageView nextArrow, prevArrow;

    private View treeContainer;
    private DrawerLayout drawerLayout;

    /**
     * Maps an index code to the node that the last rebuildTree actually added; filtered or
     * orphaned entries have no key, so lookups can return null.
     */
    private HashMap<String, TreeNode> nodeByCode;

    private ScoreCalculator scoreManager;

    String heritageCode;
    LoadingPopup progressDialog;

    /**
     * Neighbours of currentCode in codeOrder, set by updateNavButtons; null at either end, which
     * makes goToNext or goToPrevious do nothing.
     */
    private String nextCode = null;
    private String prevCode = null;
    /**
     * Set in onCreate from the heritage code prefix; picks the Gc lists over the NoGc lists in
     * loadItems and selectNode.
     */
    private boolean isLegacy = false;
    private boolean isManager = MDCApplication.getBoolean("KEY_IS_MANAGER", false);
    private String indexVersion;
    Button submitButton;
    boolean hasChanges = false;
    private ScoreCircleView scoreCircle;
    private CheckBox checkFirst, checkSecond;


    /**
     * Visibility filter for level-3 entries, indexed by EvalIndex.type: slot 0 follows checkbox_ms
     * and slot 1 follows checkbox_js, and the defaults match the states bindViews sets.
     */
    private boolean[] checkStates = new boolean[]{false, true};
    private SharedPreferences prefs;

    /**
     * Rebuilds the whole drawer tree from items on each call, replacing nodeByCode, codeOrder and
     * the tree view.
     */
    private void rebuildTree() {
        nodeByCode = new HashMap<>();
        TreeNode root = TreeNode.root();
        for (EvalIndex item : items) {
            TreeNode node = new TreeNode(item);
            TreeNodeHolder nodeHolder = new TreeNodeHolder(this, this);
            node.setViewHolder(nodeHolder);
            node.setSelectable(true);
            // 顶层节点
            if (item.level == 1) {
                // A top-level entry's sort is its one-based position among the root's children, so
                // the third level-1 entry gets 3.
                item.sort = root.getChildren().size() + 1;
                root.addChild(node);
            } else {
                // 第二层取决于根
                if (nodeByCode.get(item.parentCode) == null) {
                    // A level-2 or level-3 entry whose parent is absent is dropped, and since it
                    // never enters nodeByCode, its own children are dropped as well.
                    continue;
                }
                // 第三层取决于第二层
                else {
                    // 去除不显示的节点
                    if (item.level == 3) {
                        // type must be 0 or 1, because it indexes the two-slot checkStates; an
                        // unchecked type hides the entry.
                        if (!checkStates[item.type]) {
                            Log.e("==EvaluationActivity==", item.name);
                            continue;
                        }
                    }
                    // For example, a parent with sort 2 whose getChildren() list already holds 3 nodes gives
                    // this entry sort 204.
                    item.sort = ((EvalIndex) nodeByCode.get(item.parentCode).getValue()).sort * 100
                            + nodeByCode.get(item.parentCode).getChildren().size() + 1;
                    nodeByCode.get(item.parentCode).addChild(node);
                }
            }
            // The node is registered only after it is attached, so entries later in items can find
            // it as their parent.
            nodeByCode.put(item.code, node);
        }
        // Only codes three getChildren() levels below the root are collected, in insertion order. This list
        // alone drives next/prev navigation and the first selection.
        codeOrder = new ArrayList<>();
        for (TreeNode second : root.getChildren()) {
            for (TreeNode third : second.getChildren()) {
                for (TreeNode child : third.getChildren()) {
                    codeOrder.add(((EvalIndex) child.getValue()).code);
                }
            }
        }
        // The previous tree view is removed before the new one is added, so the drawer never holds
        // two; it is null on the first build.
        if (treeContainer != null) {
            ((ViewGroup) treeContainer.getParent()).removeView(treeContainer);
        }
        treeView = new AndroidTreeView(this, root);
        // This runs for level 1 and 2 entries whose getChildren() list ended up empty, for example after all
        // their level-3 entries were filtered out.
        for (int i = items.size() - 1; i > -1; --i) {
            EvalIndex item = items.get(i);
            TreeNode node = nodeByCode.get(item.code);
            if (node != null && item.level < 3 && node.getChildren().size() < 1) {
                treeView.expandNode(node);
            }
        }

        treeView.setDefaultContainerStyle(R.style.TreeNodeStyle, true);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultNodeClickListener(this);
        treeView.setSelectionModeEnabled(true);
        // The new tree goes in at index 1 of drawerContent, leaving whatever the layout has at
        // index 0 in first place.
        treeContainer = treeView.getView();
        ((ViewGroup) findViewById(R.id.drawerContent)).addView(treeContainer, 1);

    }

    /**
     * Must run before loadItems, because selectNode writes to menuButton, noteButton and the nav
     * buttons and arrows.
     */
    private void bindViews() {
        checkFirst = (CheckBox) findViewById(R.id.checkbox_ms);
        checkSecond = (CheckBox) findViewById(R.id.checkbox_js);
        // Both filter checkboxes start disabled, with checked states matching the defaults in
        // checkStates.
        checkFirst.setChecked(false);
        checkSecond.setChecked(true);
        checkSecond.setEnabled(false);
        checkFirst.setEnabled(false);


        nextButton = (Button) findViewById(R.id.nextButton);
        prevButton = (Button) findViewById(R.id.prevButton);
        menuButton = (Button) findViewById(R.id.tocButton);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        nextArrow = (ImageView) findViewById(R.id.nextArrow);
        prevArrow = (ImageView) findViewById(R.id.prevArrow);

        noteButton = (Button) findViewById(R.id.noteButton);
        actionButton = (Button) findViewById(R.id.actionButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        surveyButton = (Button) findViewById(R.id.surveyButton);

        submitButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        surveyButton.setOnClickListener(this);
        // canSubmit returns true, so the submit button is enabled in the primary colour as soon as
        // the views are bound.
        if (canSubmit()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getColorCompat(R.color.primary_color));
        }
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.reportButton).setOnClickListener(this);
        findViewById(R.id.listButton).setOnClickListener(this);
        findViewById(R.id.openSurveyButton).setOnClickListener(this);
    }

    final boolean canSubmit() {
        return true;
    }

    private void openSurvey() {
        SurveyActivity.startWithSwitch(this, heritageCode, false);
    }

    /**
     * Fills items, builds the tree, then selects the stored level-3 index or the first one. With
     * no level-3 indexes it returns before rebuildTree, leaving treeView and codeOrder as they
     * were (null on the first call) and nothing selected.
     */
    private void loadItems() {
        items = new ArrayList<>();
        List<EvalIndex> firsts;
        List<EvalIndex> seconds;
        List<ScoredEvalIndex> thirds;
        // Legacy heritages use the lists that include Gc indexes, and all others use the NoGc
        // variants; every list is filtered by indexVersion.
        if (isLegacy) {
            firsts = EvalIndex.listTopIndexes(indexVersion);
            seconds = EvalIndex.listSecondIndexes(indexVersion);
            thirds = ScoredEvalIndex.listGcIndexes(indexVersion);
        } else {
            firsts = EvalIndex.listTopIndexesNoGc(indexVersion);
            seconds = EvalIndex.listSecondIndexesNoGc(indexVersion);
            thirds = ScoredEvalIndex.listIndexesWithoutGc(indexVersion);
        }
        if (thirds.size() < 1) {
            return;
        }

        items.addAll(firsts);
        items.addAll(seconds);
        items.addAll(thirds);

        rebuildTree();
        // A tree whose level-3 entries were all filtered out has no code to select.
        if (codeOrder.size() == 0)
            return;
        // The key is per heritage and is written in finish(). A stored code no longer in the
        // tree starts at the first index, as no stored code does.
        String selected = prefs.getString(heritageCode + "STATE_SELECTED_INDEX_CODE", null);
        if (selected != null && codeOrder.contains(selected)) {
            selectNode(nodeByCode.get(selected));
        } else {
            selectNode(nodeByCode.get(codeOrder.get(0)));
        }
    }

    /**
     * Does nothing at the last entry, where updateNavButtons left nextCode null; goToPrevious
     * behaves the same way at the first entry.
     */
    private void goToNext() {
        if (nextCode != null) {
            selectNode(nodeByCode.get(nextCode));
        }
    }

    private void goToPrevious() {
        if (prevCode != null) {
            selectNode(nodeByCode.get(prevCode));
        }
    }


    /**
     * Shows DetailPopup for the current index, anchored to scoreContainer's parent; it needs a
     * selected node, because it casts currentNode's value.
     */
    private void showScoreDialog() {
        ScoredEvalIndex indexData = (ScoredEvalIndex) currentNode.getValue();
        DetailPopup.show((View) scoreContainer.getParent(), indexData, heritageCode);
    }

    /**
     * Shows HeritageInfoPopup for this heritage; onBackPressed closes it before any other popup.
     */
    private void showNotePopup() {
        HeritageInfoPopup.show((View) scoreContainer.getParent(), heritageCode);
    }

    /**
     * Shows EvalPopup for the current index; like showScoreDialog, it needs a selected node.
     */
    private void showReportPopup() {
        EvalPopup.show((View) scoreContainer.getParent(), (ScoredEvalIndex) currentNode.getValue(), heritageCode);
    }

    /**
     * Puts the attachment icon on noteButton when any attachment exists under the score id built
     * from the record key and the current code, and clears the icon otherwise.
     */
    private void updateAttachmentIcon() {
        EvalIndex item = (EvalIndex) currentNode.getValue();
        String scoreId = EvalScore.buildId(scoreManager.getRecordKey(), item.code);
        boolean hasAttachment = EvalAttachment.hasAttachments(scoreId);
        if (hasAttachment) {
            Drawable icon = getResources().getDrawable(R.drawable.ic_zj2);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
            // to its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            noteButton.setCompoundDrawables(icon, null, null, null);
        } else {
            noteButton.setCompoundDrawables(null, null, null, null);
            noteButton.setCompoundDrawablePadding(0);
        }

    }

    /**
     * Walks from the current index up to, but not including, the root. Each node on the way is
     * marked selected in the tree when the score manager reports its code enabled, and unselected
     * otherwise.
     */
    private void refreshNodeStates() {
        TreeNode node = currentNode;
        while (node != null && !node.isRoot()) {
            if (isEnabled(((EvalIndex) node.getValue()).code)) {
                treeView.selectNode(node, true);
            } else {
                treeView.selectNode(node, false);
            }
            node = node.getParent();
        }
    }

    /**
     * Derives the next and previous codes from currentCode's position in codeOrder. For example,
     * with codes [A, B, C] and current B, pos 1 gives next C and previous A, while at C the next
     * controls go invisible. A code that is not in the list gives pos -1, so next becomes the
     * first code and previous is hidden.
     */
    private void updateNavButtons() {
        String code = currentCode;
        int pos = codeOrder.indexOf(code);
        if (pos < codeOrder.size() - 1) {
            nextCode = codeOrder.get(pos + 1);
            nextButton.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        } else {
            nextCode = null;
            nextButton.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        }
        if (pos > 0) {
            prevCode = codeOrder.get(pos - 1);
            prevButton.setVisibility(View.VISIBLE);
            prevArrow.setVisibility(View.VISIBLE);
        } else {
            prevCode = null;
            prevButton.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        }
        // Assumes the current entry sits two getParent() steps below a level-1 entry, which holds for
        // every code in codeOrder.
        TreeNode parent = currentNode.getParent();        // 二级
        TreeNode grandParent = parent.getParent();    // 一级
        // Publishes the level-1, level-2 and level-3 codes of the current index on the default
        // EventBus.
        IndexChangeEvent event = new IndexChangeEvent(
                ((EvalIndex) grandParent.getValue()).code,
                ((EvalIndex) parent.getValue()).code,
                code
        );
        EventBus.getDefault().post(event);
    }

    /**
     * Computes the percent of completed items by integer division, so 7 of 20 gives 700 / 20 = 35.
     * The zero-count check avoids dividing by zero and leaves the circle unchanged.
     */
    private void updateProgress() {
        if (scoreManager.getItemCount() == 0) {
            return;
        }
        int progress = scoreManager.getCompletedCount() * 100 / scoreManager.getItemCount();
        scoreCircle.setProgress(progress);
    }

    /**
     * Drops a trailing .0 from the float total, so 12.0 shows as 12 while 12.5 stays 12.5.
     */
    private void updateScoreText() {
        String score = scoreManager.getTotal() + "";
        if (score.endsWith(".0")) {
            score = score.substring(0, score.indexOf("."));
        }
        scoreCircle.setText(score);
    }

    /**
     * Shows NotePopup for the current record and index, anchored to the scroll view.
     */
    private void showDetailPopup() {
        NotePopup.show(scrollView, scoreManager.getRecordKey(), currentCode, heritageCode);
    }

    @Override
    public void onItemChanged(String code) {
        runOnUiThread(new EvaluationRefreshTask(this));
    }

    /**
     * Reads KEY_IS_MANAGER on every call. Managers get a confirm dialog whose positive button runs
     * SubmitClickListener; everyone else gets a notice whose OK button only dismisses it.
     */
    public void showSubmitDialog() {
        if (MDCApplication.getBoolean("KEY_IS_MANAGER", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.confirm_submit));
            builder.setMessage(getString(R.string.confirm_submit_content));
            builder.setPositiveButton(getString(R.string.confirm), new SubmitClickListener(this));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.confirm_submit));
            builder.setMessage(getString(R.string.no_permission_content));
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noteButton:
                AttachmentActivity.startForResult(this, scoreManager.getRecordKey(), currentCode, heritageCode);
                break;
            case R.id.actionButton:
                // User type 1 gets NotePopup through showDetailPopup. Any other type, including
                // the -1 default when none is stored, gets DetailPopup through showScoreDialog.
                if (MDCApplication.getInt("KEY_USER_TYPE", - 1) == 1) {
                    showDetailPopup();
                } else {
                    showScoreDialog();
                }
                break;
            case R.id.surveyButton:
                showReportPopup();
                break;
            case R.id.submitButton:
                showSubmitDialog();
                break;
            // Both the toc button and the back button open the drawer rather than leaving the
            // screen.
            case R.id.tocButton:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.backButton:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.reportButton:
                showNotePopup();
                break;
            case R.id.nextButton:
                goToNext();
                break;
            case R.id.prevButton:
                goToPrevious();
                break;
            case R.id.openSurveyButton:
                openSurvey();
                break;
            case R.id.listButton:
                MapActivity.start(this, heritageCode, 36865, 0, 0);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_ms:
                checkStates[0] = isChecked;
                break;
            case R.id.checkbox_js:
                checkStates[1] = isChecked;
                break;
        }
        rebuildTree();
        if (!codeOrder.contains(currentCode)) {
            if (codeOrder.size() > 0) {
                selectNode(nodeByCode.get(codeOrder.get(0)));
            } else {
                scoreContainer.removeAllViews();
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                nextArrow.setVisibility(View.INVISIBLE);
                prevArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isHighlighted(String code) {
        // Returns true for the current code and for the codes one and two getParent() steps above it.
        if (currentNode == null) {
            return false;
        }
        TreeNode node = currentNode.getParent();
        String parent = ((EvalIndex) node.getParent().getValue()).code;        //一级
        String child = ((EvalIndex) node.getValue()).code;        //二级
        String indexCode = currentCode;     // 三级
        return (code.equals(parent) || code.equals(child) || code.equals(indexCode));
    }

    @Override
    public boolean isEnabled(String code) {
        // Delegates to the score manager; refreshNodeStates uses the same check to set tree
        // selection.
        return scoreManager.isEnabled(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: prefs, heritageCode, isLegacy and scoreManager must all be set
        // before loadItems, which reads prefs and reaches scoreManager and the views through
        // selectNode. KEY_HERITAGE_CODE must be present, because startsWith is called on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval);
        prefs = getSharedPreferences("evaluation", MODE_PRIVATE);
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        isLegacy = heritageCode.startsWith("11033");
        indexVersion = getIntent().getStringExtra("KEY_INDEX_VERSION");
        // The calculator is keyed by heritage, by the EvalIndex version rather than the intent's
        // indexVersion, and by the current user.
        scoreManager = new ScoreCalculator(heritageCode, EvalIndex.getIndexVersion(),
                MDCApplication.getUserId());
        scoreManager.setValueListener(this);
        scoreManager.setListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Heritage.getTextByCode(heritageCode));

        titleView.setOnLongClickListener(new TitleLongClickListener(this));
        scoreText = (TextView) findViewById(R.id.score_text);
        scoreCircle = (ScoreCircleView) findViewById(R.id.circle);
        updateScoreText();
        updateProgress();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scoreContainer = (LinearLayout) findViewById(R.id.score_container);
        bindViews();

        loadItems();
        // Restores the tree state saved by onSaveInstanceState, after loadItems has built the
        // tree.
        if (savedInstanceState != null) {
            String treeState = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(treeState)) {
                treeView.restoreState(treeState);
            }
        }
        // Opens with the drawer showing, so the index tree is the first thing visible.
        drawerLayout.openDrawer(Gravity.LEFT);
        startSync();
    }

    /**
     * Starts an EvaluationCacheCleaner for this activity only when a network is available; offline
     * it does nothing.
     */
    private void startSync() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            EvaluationCacheCleaner cleaner = new EvaluationCacheCleaner(this);
            cleaner.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists scores before the tree state is saved under "tState" for onCreate; with no
        // level-3 indexes there is no tree and no state.
        scoreManager.saveRecord();
        String treeState = treeView == null ? null : treeView.getSaveState();
        outState.putString("tState", treeState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the attachment icon for any request or result code, which covers a return from
        // AttachmentActivity opened by noteButton.
        updateAttachmentIcon();
    }

    @Override
    public void onBackPressed() {
        // Each press closes the first popup that is showing, in this order; the activity only goes
        // back when no popup is showing.
        if (HeritageInfoPopup.isHeritageShowing()) {
            HeritageInfoPopup.hide();
        } else if (DetailPopup.isPopupShowing()) {
            DetailPopup.hide();
        } else if (InstancePopup.isInstanceShowing()) {
            InstancePopup.hide();
        } else if (NotePopup.isNoteShowing()) {
            NotePopup.hide();
        } else if (EvalPopup.isEvalShowing()) {
            EvalPopup.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onValueChanged(String code, int score, boolean save) {
        // 更新子节点
        for (EvalIndexDetail item : currentItems) {
            if (item.code.equals(code)) {
                scoreManager.setItemValue(code, score);
            }
        }
        if (save) {
            scoreManager.setOptionValue(currentCode, code, score);
        }
        // Unlike selectNode, this shows the node value without clamping it to the min and max
        // score.
        scoreText.setText(scoreManager.getNodeValue(currentCode) + "/" + ((ScoredEvalIndex) currentNode.getValue()).maxScore);
        updateScoreText();
        refreshNodeStates();
        if (canSubmit()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getColorCompat(R.color.primary_color));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getColorCompat(R.color.disable));
        }
        updateProgress();
    }

    /**
     * Makes node current and renders its detail items; a null node only clears currentNode and
     * leaves the panel as it was. The node's value must be a ScoredEvalIndex.
     */
    private void selectNode(TreeNode node) {
        currentNode = node;
        if (currentNode == null) {
            return;
        }
        ScoredEvalIndex eval = (ScoredEvalIndex) node.getValue();
        currentCode = eval.code;
        float scoreValue = scoreManager.getNodeValue(eval.code);
        // Clamps only the displayed score, not the stored value: with min 1 and max 10, a value of
        // 0.5 shows as 0 and 12 shows as 10.
        if (scoreValue < eval.minScore) {
            scoreValue = 0;
        }
        if (scoreValue > eval.maxScore) {
            scoreValue = eval.maxScore;
        }
        scoreText.setText(scoreValue + "/" + ((ScoredEvalIndex) currentNode.getValue()).maxScore);
        menuButton.setText(eval.getPathLabel() + eval.name);
        if (isLegacy) {
            currentItems = EvalIndexDetail.listDetailsByParent(eval.code);
        } else {
            currentItems = EvalIndexDetail.listDetailsByParentNoGc(eval.code);
        }
        scoreContainer.removeAllViews();
        int i, size = currentItems.size();


        // Builds the renders from the last detail backwards and inserts each at index 0, so child
        // i ends up holding currentItems[i], tagged with its code.
        for (i = size - 1; i >= 0; --i) {
            EvalIndexDetail item = currentItems.get(i);
            EvalScoreItemRender view = EvalScoreItemRenderFactory.create(this, item);
            view.setTag(item.code);
            view.setListener(this);
            scoreContainer.addView(view, 0);
            // A detail with a non-empty inputRule, other than the text "null", gets a disabled
            // render.
            if (!(StringUtils.isEmpty(item.inputRule) || item.inputRule.equals("null"))) {
                view.setEnabled(false);
            }
            // 判断问卷可见性
            if (! scoreManager.isAvailable(item.code)) {
                view.setVisibility(View.GONE);
            }
        }
        scoreContainer.invalidate();

        // Sets each render's value by its tag; this relies on scoreContainer holding exactly the
        // size renders just added.
        for (i = 0; i < size; i++) {
            EvalScoreItemRender render = (EvalScoreItemRender) scoreContainer.getChildAt(i);
            String itemCode = (String) render.getTag();
            render.setValue(scoreManager.getItemCode(itemCode));
        }
        // Navigation, scroll position and the attachment icon are refreshed last, once currentCode
        // is set.
        updateNavButtons();
        scrollView.scrollTo(0, 0);
        updateAttachmentIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        // The province's data arrive after a new record has run its input rules without them.
        if (event.status == StatusEvent.PRE_EVAL_DOWNLOADED) {
            // Runs on the main thread. A null currentNode makes selectNode return early, while the
            // total and progress still update.
            scoreManager.reloadScores();
            selectNode(currentNode);
            updateScoreText();
            updateProgress();
        }
    }

    @Override
    public void onItemValueChanged(String code, int value) {
        // Renders are found by the code tag set in selectNode, so values for items not on the
        // current page are ignored.
        EvalScoreItemRender render = (EvalScoreItemRender) scoreContainer.findViewWithTag(code);
        if (render != null) {
            render.setValue(value);
        }
    }


    @Override
    public void onClick(TreeNode node, Object item) {
        // Only level-3 nodes open a page; clicks on level 1 and level 2 entries return early and
        // leave the drawer open.
        if (((EvalIndex) item).level < 3) {
            return;
        }
        selectNode(node);
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public float getCount(String code) {
        // Exposes the score manager's node value for any code in the tree.
        return scoreManager.getNodeValue(code);
    }

    @Override
    public void finish() {
        // Saves the scores and stores the current code under a per-heritage key before finishing,
        // and commit writes it synchronously. A null currentCode removes the key, so the next
        // launch starts at the first index.
        scoreManager.saveRecord();
        HeritageInfoPopup.hideAndReset();
        String code = currentCode;
        prefs.edit().putString(heritageCode + "STATE_SELECTED_INDEX_CODE", code).commit();
        super.finish();
    }

    @Override
    public void onRetry() {
        showProgressDialog();
    }

    public void showProgressDialog() {
        // A single LoadingPopup is created on first use, with this activity as its retry listener,
        // so onRetry comes back here. Each call resets it to state 0 with an empty title and
        // registers the score manager.
        if (progressDialog == null) {
            progressDialog = new LoadingPopup(this);
            progressDialog.setListener(this);
        }
        progressDialog.reset();
        progressDialog.setState(0);
        progressDialog.setTitle("");

        scoreManager.register();

    }

    /**
     * Supplies the two extras that onCreate reads; code becomes heritageCode.
     */
    public static void launch(Activity activity, String code, String indexVersion) {
        Intent intent = new Intent(activity, EvaluationActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", code);
        intent.putExtra("KEY_INDEX_VERSION", indexVersion);
        activity.startActivity(intent);
    }

    @Override
    public void onCompleted() {
        // Like onItemChanged, the success handling goes through runOnUiThread.
        runOnUiThread(new SubmitSuccessRunnable(this));
    }


}
