/*
 * Lists a fixed one-entry array of language names, and any tap simply closes the screen. Neither
 * the position nor the entry is stored or applied here. The back arrow also finishes, and the
 * screen reuses the same title-and-list layout as the other list screens.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The languages the app's texts come in (db.InternationalizationHelper holds one, Chinese); the
 * user's choice closes the screen.
 */
public class SwitchLanguage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.switch_language);
        ListView list = findViewById(R.id.list);
        // The rows come only from this inline array. The click listener ignores position, so any
        // new entry would also just close the screen.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"简体中文"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
    }
}
