/*
 * Full-screen, focusable popup for writing a text note against one evaluation score. A single
 * static instance is created on the first show and reused after that. Each show calls setData,
 * which derives the score id and loads that score's stored note into the input. Confirm replaces
 * the score's note with the typed text, cancel just closes, and any other tap on the content view
 * also closes.
 */
package com.dradania.mdc.expert.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalScore;

import java.util.UUID;

public class NotePopup extends PopupWindow implements View.OnClickListener{

	private EditText input;
	private static NotePopup instance;
	private String evalId;
	private String evalScoreId;
	private String heritageCode;
	private String indexCode;
	
	private NotePopup(){
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(MDCApplication.getAppContext());
		View contentView = inflater.inflate(R.layout.indicator_note, null);
		setContentView(contentView);
		// Focusable so the EditText can take keyboard input.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		input = (EditText)contentView.findViewById(R.id.input);
		contentView.setOnClickListener(this);
		// Clicks on the input are caught and ignored in onClick, so they do not fall to the
		// default case and close the popup.
		input.setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
	}
	
	public static void show(View anchor, String evalId, String indexCode, String heritageCode){
		// The reused instance keeps its content view, so setData has to overwrite every field and
		// the input text on each show.
		if(instance == null){
			instance = new NotePopup();
		}
		instance.setData(evalId, indexCode, heritageCode);
		instance.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public static boolean isNoteShowing(){
		if(instance == null){
			return false;
		}
		return instance.isShowing();
	}
	
	public static void hide(){
		if(instance != null){
			instance.dismiss();
		}
	}
	
	private void saveNote(){
		// The score's earlier note is removed first, so each score keeps at most one note; its
		// photos and videos stay.
		DatabaseHelper.getInstance().getWritableDatabase().execSQL("DELETE FROM tab_eval_attachment WHERE EvalScoreID=? AND Type=2", new Object[]{evalScoreId});
		EvalAttachment att = new EvalAttachment();
		att.attachmentId = UUID.randomUUID().toString();
		att.attachmentName = "";
		// Type 2 marks a note, matching Type=2 in the delete above; the note text is stored in
		// filePath, and the name is left empty.
		att.attachmentType = 2;
		att.filePath = input.getText().toString();
		att.evalId = evalId;
		att.evalScoreId = evalScoreId;
		att.heritageCode = heritageCode;
		att.indexCode = indexCode;
		EvalAttachment.insertAttachment(att);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			saveNote();
			dismiss();
			break;
		case R.id.input:
			break;
		// Taps on the content view outside the input and buttons land here.
		default:
			dismiss();
		}
	}

	public void setData(String evalId, String indexCode, String heritageCode) {
		this.evalId = evalId;
		this.heritageCode = heritageCode;
		this.indexCode = indexCode;
		// evalScoreId is derived from evalId and indexCode; saveNote deletes and writes under it,
		// so setData must run before confirm.
		evalScoreId = EvalScore.buildId(this.evalId, this.indexCode);
		String text = EvalAttachment.findFirstPathByScore(evalScoreId);
		input.setText(text);
	}
}
