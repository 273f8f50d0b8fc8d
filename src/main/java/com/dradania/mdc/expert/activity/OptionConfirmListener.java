/*
 * Click handler that returns the checked options of MultiOptionActivity as one comma-separated
 * string under key_result_option. It always uses RESULT_OK and then closes the activity.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

// 确定选择
class OptionConfirmListener implements View.OnClickListener {
    final MultiOptionActivity activity;

    OptionConfirmListener(MultiOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StringBuilder select = new StringBuilder();
        for (int i = 0; i < activity.options.size(); i++) {
            // checkedStates is read by the same index as options, so it needs at least as many
            // entries as options.
            if (activity.checkedStates.get(i)) {
                select.append(activity.options.get(i)).append(",");
            }
        }
        String result = select.toString();
        if (TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("key_result_option", "");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // Drops the trailing comma. For options A, B, 其他 with the first and last checked, the
            // result is "A,其他". With nothing checked, an empty string is returned instead.
            result = result.substring(0, result.length() - 1);
            Intent intent = new Intent();
            intent.putExtra("key_result_option", result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
