/*
 * Sliding popup that lists a heritage's survey indexes as an expandable two-level tree and reports
 * the tapped index to an OnItemSelectListener. The constructor splits the indexes into level-1
 * parents and children keyed by parent code. It also sets up an edit mode, where taps mark a
 * default index instead of choosing one, and confirm stores that default through SurveyIndexType.
 * show keeps one static instance and reuses it while the Activity and the heritage code stay the
 * same.
 */
package com.dradania.mdc.expert.pop;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.ExpandableAdapter;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyIndexType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SelectPopup extends BasePopupWindow{

	public interface OnItemSelectListener{
		void onItemSelected(SurveyIndex index);
	}
	
	private String heritageCode;
	private ExpandableAdapter adapter;
	private Button confirmButton;
	private static SelectPopup instance;
	private OnItemSelectListener listener;
	
	public SelectPopup(Activity context, String heritageCode) {
		super(context);
		
		this.heritageCode = heritageCode;
		List<SurveyIndex> indexes = SurveyIndex.listByType(heritageCode);
		final int size = indexes.size();
		HashMap<String, List<SurveyIndex>> childrens = new HashMap<>();
		List<SurveyIndex> parents = new ArrayList<>();
		// A child is kept only if its level-1 parent came earlier in the list. For [A, A1 under A,
		// B1 under B, B], A1 is kept and B1 is dropped, because B's list does not exist yet.
		for(int i = 0; i < size; i++){
			SurveyIndex index = indexes.get(i);
			if(index.level == 1){
				List<SurveyIndex> tmp = new ArrayList<>();
				childrens.put(index.code, tmp);
				parents.add(index);
			}else{
				List<SurveyIndex> parent = childrens.get(index.parentCode);
				if(parent != null){
					parent.add(index);
				}
			}
		}
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(v -> {
			// Confirm saves the adapter's selected code as this heritage's default and then leaves
			// edit mode.
			SurveyIndexType.setDefaultIndex(adapter.getSelectedCode(), this.heritageCode);
			adapter.setEditMode(false);
			confirmButton.setVisibility(View.GONE);
		});
		findViewById(R.id.btn_back).setOnClickListener(v -> dismiss());
		findViewById(R.id.btn_active_global_set).setOnClickListener(v -> {
			// The toggle flips edit mode and shows confirm only while editing;
			// notifyDataSetChanged redraws the rows for the new mode.
			adapter.setEditMode(!adapter.isEditMode());
			if(adapter.isEditMode()){
				confirmButton.setVisibility(View.VISIBLE);
			}else{
				confirmButton.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		});
		ExpandableListView listView = (ExpandableListView)findViewById(R.id.expandable_list);
		listView.setGroupIndicator(null);
		adapter = new ExpandableAdapter(context, childrens, parents);
		// Preselects the default index stored for this heritage.
		adapter.setSelectedCode(SurveyIndexType.getDefaultIndex(heritageCode));
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(item -> {
			// Outside edit mode, a tap reports the item and closes the popup. This relies on
			// listener being set, which show does before showing.
			if(!adapter.isEditMode()){
				listener.onItemSelected(item);
				dismiss();
			}
		});
	}
	
	@Override
	public View onCreatePopupView(){
		return createPopupById(R.layout.sliding_list_container);
	}
	
	@Override
	public View getClickToDismissView() {
		return null;
	}

	@Override
	public View initAnimaView() {
		return findViewById(R.id.sliding_content);
	}

	@Override
	protected Animation initShowAnimation() {
		return null;
	}
	
	public static void show(Activity context, String heritageCode, OnItemSelectListener listener){
		// A new Activity or a different heritageCode causes a rebuild.
		if(instance == null || !instance.getContext().equals(context) || !instance.heritageCode.equals(heritageCode)){
			instance = new SelectPopup(context, heritageCode);
		}
		// The listener is replaced on every show, even when the instance is reused.
		instance.setListener(listener);
		instance.showPopupWindow();
	}
	
	public static void hide(){
		if(instance != null){
			instance.dismiss();
		}
	}
	
	public static boolean isSelectShowing(){
		if(instance == null){
			return false;
		}
		return instance.isShowing();
	}

	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
}
