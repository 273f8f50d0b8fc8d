/*
 * Lets the user choose an index system, building one radio button per stored index type and saving
 * the chosen type under KEY_INDEX_TYPE. The intent's KEY_FROM picks the mode. launch() sets
 * survey-map mode, in which the back button is hidden, the back key exits the app and enter opens
 * the survey map; otherwise the buttons just close the screen. onCreate registers the
 * checked-change listener before loadIndexTypes, so each programmatic check also saves its type.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.network.SyncTaskManager;
import com.dradania.mdc.expert.model.SurveyIndexType;

import java.util.List;

/*
 * 选择指标类型
 */
public class IndexTypeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Mode values for KEY_FROM; the second is used when the extra is absent.
	 */
	private static int modeSurveyMap = 1;
	private static int modeDefault = 2;

	private RadioGroup typeGroup;
	private int mode;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, IndexTypeActivity.class);
		intent.putExtra("KEY_FROM", modeSurveyMap);
		context.startActivity(intent);
	}

	/**
	 * 拿到指标数据
	 * */
	private void loadIndexTypes() {
		List<SurveyIndexType> indexTypes = SurveyIndexType.listAll();   //indexTypes为从数据库中获取到的指标名和主键id
		// With no index types, the screen shows a failure toast, stops and clears the sync tasks
		// and adds no buttons.
		if (indexTypes.size() < 1) {
			ToastUtils.show(this, "指标下载失败");
			SyncTaskManager.stopTasks();
			SyncTaskManager.clearTasks();
			return;
		}
		//拿到之前保存的指标项，首次使用默认值为空字符串
		String savedIndexType = MDCApplication.getString("KEY_INDEX_TYPE","");

		int height = ActivityKeys.dp2px(this, 48);
		for (SurveyIndexType indexType : indexTypes) {
			// 根据指标个数动态添加相应的 RadioButton
			RadioButton rb = new RadioButton(IndexTypeActivity.this);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					height);
			rb.setLayoutParams(params);
			rb.setText(indexType.name);
			rb.setTextColor(getColorCompat(R.color.color_black1));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb.setBackgroundResource(R.drawable.selector_radio_gray2);
			rb.setTag(indexType.type);
			// Adding the button to the group before checking it gives it a generated view id,
			// which check needs.
			typeGroup.addView(rb);

			//默认选中第一项，若有之前保存的指标则选中该项
			if (typeGroup.getCheckedRadioButtonId() < 0) typeGroup.check(rb.getId());
			if (savedIndexType.equals(indexType.type)) typeGroup.check(rb.getId());
		}

		//加载界面后初始化的指标显示
		if(savedIndexType == null){
			// 注：得到选中的radiobutton的tag，把指标项当作隐式传参的KEY保存
			RadioButton rb = typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
			MDCApplication.putString("KEY_INDEX_TYPE",(String) rb.getTag());
		}
	}

	@Override
	public void onBackPressed() {
		// In survey-map mode, back exits the app rather than returning to a previous screen.
		if (mode == modeSurveyMap) {
			BaseActivity.exitApp();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// The tag must be a String, as set from indexType.type in loadIndexTypes.
		RadioButton rb = group.findViewById(checkedId);   //选中了新的
		MDCApplication.putString("KEY_INDEX_TYPE",(String) rb.getTag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				if (mode == modeSurveyMap) {
					startActivity(new Intent(this, SurveyMapActivity.class));
				} else {
					this.finish();
				}
				finish();
				break;
			case R.id.btn_enter:
				// In survey-map mode the map is opened and this screen stays in the back stack.
				if (mode == modeSurveyMap) {
					startActivity(new Intent(this, SurveyMapActivity.class));
				} else {
					this.finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mode = getIntent().getIntExtra("KEY_FROM", modeDefault);
		setContentView(R.layout.activity_index_type);
		TextView tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText("指标体系");

		if (mode == modeSurveyMap) {
			View btnBack = findViewById(R.id.btn_back);
			btnBack.setVisibility(View.GONE);

			tvTitle.setText("请先选择调研指标体系");
		} else {
			findViewById(R.id.btn_back).setOnClickListener(this);
		}

		View tvEnter = findViewById(R.id.btn_enter);
		tvEnter.setOnClickListener(this);

		typeGroup = findViewById(R.id.group_type);
		typeGroup.setOnCheckedChangeListener(this);
		loadIndexTypes();
	}
}
