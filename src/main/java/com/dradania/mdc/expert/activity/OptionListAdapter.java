package com.dradania.mdc.expert.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradania.mdc.expert.R;

// 适配器
class OptionListAdapter extends BaseAdapter {
    final MultiOptionActivity activity;

    OptionListAdapter(MultiOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.options.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh row is inflated on each call and becomes activity.optionBox. The saved state is
     * applied before the listener is attached, so restoring it does not trigger
     * OptionCheckListener.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // 获取view对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_option_item, null);
        // 获取控件对象
        activity.optionBox = view.findViewById(R.id.select);
        // 设置文本
        activity.optionBox.setText(activity.options.get(pos));
        // 设置选中状态
        activity.optionBox.setChecked(activity.checkedStates.get(pos));
        // 添加监听器
        activity.optionBox.setOnCheckedChangeListener(new OptionCheckListener(this, pos));
        return view;
    }
}
