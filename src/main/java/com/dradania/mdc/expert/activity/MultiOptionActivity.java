/*
 * Multi-choice picker screen that reads option texts and the current values from the launching
 * intent. It merges in current values that are not among the offered options, sorts the result,
 * and shows each row with a checked state. options and checkedStates are parallel lists, so index
 * i of each describes the same row.
 */
package com.dradania.mdc.expert.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.dradania.mdc.expert.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiOptionActivity extends BaseActivity {

    private ListView optionList;

    CheckBox optionBox;

    List<String> options = new ArrayList<>();

    List<Boolean> checkedStates = new ArrayList<>();

    private List<String> extraOptions = new ArrayList<>();

    private List<String> values = new ArrayList<>();

    BaseAdapter optionAdapter = new OptionListAdapter(this);

    /**
     * Asks for a free-text value; when the confirm button is pressed, the entered text and the row
     * position go to CustomOptionListener.
     */
    final void showInputDialog(final int position) {
        /*@setView 装入一个EditView
         */
        final EditText editText = new EditText(MultiOptionActivity.this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(MultiOptionActivity.this);
        inputDialog.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
                .setPositiveButton("确定",
                        new CustomOptionListener(this, editText, position)).show();
    }

    private void sortOptions() {
        Collections.sort(options, new OtherLastComparator(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("key_title"));
        setSupportActionBar(toolbar);


        Intent intent = getIntent();
        String[] optionTexts = intent.getStringArrayExtra("key_options");
        String[] selectedOptions = intent.getStringArrayExtra("key_values");

        // extraOptions starts as a copy of the current values, and after removeAll it keeps only
        // the ones absent from the offered options. For example, offered A,B and values B,X leave
        // extraOptions as X, which is then appended to options.
        Collections.addAll(extraOptions, selectedOptions);
        Collections.addAll(values, selectedOptions);

        Collections.addAll(options, optionTexts);

        extraOptions.removeAll(options);

        // Extras are appended only when the list is non-empty and its first entry is not the empty
        // string, so a values array holding only an empty string adds nothing.
        if (extraOptions.size() > 0 && !(extraOptions.get(0).equals(""))) {
            options.addAll(extraOptions);
        }

        // Sorting runs before checkedStates is filled, so the flags line up with the final option
        // order.
        sortOptions();

        // A row is checked when its text is among the intent's values; options A, B, X in that
        // order with values B,X would give false, true, true.
        for (int i = 0; i < options.size(); i++) {
            if (values.contains(options.get(i))) {
                checkedStates.add(true);
            } else {
                checkedStates.add(false);
            }
        }

        optionList = findViewById(R.id.options_list);
        optionList.setAdapter(optionAdapter);

        FloatingActionButton confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new OptionConfirmListener(this));
    }
}
