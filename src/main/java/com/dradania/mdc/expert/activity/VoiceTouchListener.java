/*
 * Press-to-talk control for SurveyActivity. Pressing starts recording and shows the recorder view,
 * while releasing or a cancelled gesture stops recording and restores the button tint. Recording
 * starts only if the microphone permission check passes.
 */
package com.dradania.mdc.expert.activity;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dradania.mdc.expert.R;

class VoiceTouchListener implements android.view.View.OnTouchListener {

  final SurveyActivity activity;

  VoiceTouchListener(SurveyActivity surveyactivity)
  {
    activity = surveyactivity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionevent)
  {
    //判断执行的动作类型
    switch(motionevent.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        //如果没有麦克风的使用权，则提示用户
        if(!activity.checkRecordPermission())
        {
          Toast.makeText(activity, "\u6ca1\u6709\u9ea6\u514b\u98ce(\ud83c\udf99)\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u8bed\u97f3\u5f55\u5165\u529f\u80fd", Toast.LENGTH_SHORT).show();
          // Returning false from ACTION_DOWN means the rest of this gesture is not delivered here,
          // so stopRecording is never called for a recording that never started.
          return false;
        } else
        {
          //按下后的颜色改变
          activity.recorderView.setVisibility(View.VISIBLE);
          activity.presenter.startRecording();
          activity.autoSync = true;
          ColorStateList pressedTint = ColorStateList.valueOf(activity.getResources().getColor(R.color.voice_pressed));
          activity.recordFab.setBackgroundTintList(pressedTint);
          // Returning true keeps this listener receiving the gesture, so the matching ACTION_UP or
          // ACTION_CANCEL stops the recording.
          return true;
        }
    // 松开时的动作
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        //松手后变成原来颜色
        activity.autoSync = true;
        activity.recorderView.setVisibility(View.GONE);
        ColorStateList normalTint = ColorStateList.valueOf(activity.getResources().getColor(R.color.voice_normal));
        activity.recordFab.setBackgroundTintList(normalTint);
        activity.presenter.stopRecording();
        break;
    }
    return false;
  }
}
