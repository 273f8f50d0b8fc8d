/*
 * Updates EvaluationActivity after a successful submit by setting its progress dialog to state 1
 * and showing a short toast.
 */
package com.dradania.mdc.expert.activity;

import android.widget.Toast;

import com.dradania.mdc.expert.R;

class SubmitSuccessRunnable implements Runnable {

  final EvaluationActivity activity;  //外部类对象的引用

  SubmitSuccessRunnable(EvaluationActivity evaluationactivity)
  {
    activity = evaluationactivity;
  }

  @Override
  public void run()
  {
    activity.progressDialog.setState(1);
    Toast.makeText(activity, "\u63D0\u4EA4\u6210\u529F", Toast.LENGTH_SHORT).show();
    // Once canSubmit reports false, the submit button stops taking clicks and switches to the
    // submitted text colour. Both branches then return.
    if(!activity.canSubmit())
    {
      activity.submitButton.setClickable(false);
      activity.submitButton.setTextColor(activity.getColorCompat(R.color.submitted_text));
      return;
    } else
    {
      return;
    }
  }

}
