/*
 * Shows the friend's current labels from LabelDao joined by a full-width comma and lets the user
 * edit them. On save the text is split on ASCII or full-width commas, each piece trimmed, empty
 * pieces dropped, and the list handed to LabelDao.setFriendLabels before the screen closes.
 * Nothing is sent to a server here.
 */
package com.sk.weichat.ui.message.single;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Label;
import com.sk.weichat.db.dao.LabelDao;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels the user gives a friend (extra userId), typed apart by commas and kept on the device.
 */
public class SetLabelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text);
        final String userId = getIntent().getStringExtra("userId");
        final String ownerId = coreManager.getSelf().getUserId();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.label);
        final EditText etText = findViewById(R.id.etText);
        List<String> names = new ArrayList<>();
        for (Label label : LabelDao.getInstance().getFriendLabelList(ownerId, userId)) {
            names.add(label.getGroupName());
        }
        // Joined with the full-width comma, which the split on save accepts as well.
        etText.setText(TextUtils.join("，", names));
        TextView save = findViewById(R.id.tv_title_right);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.save);
        save.setOnClickListener(v -> {
            List<String> labels = new ArrayList<>();
            // Splits on either comma. Example: "a, ,b，c" gives "a", " ", "b", "c"; the blank piece
            // is dropped, leaving [a, b, c]. Duplicates are not removed here.
            for (String name : etText.getText().toString().split("[,，]")) {
                if (!name.trim().isEmpty()) {
                    labels.add(name.trim());
                }
            }
            // An empty list is passed when the field holds only commas and spaces.
            LabelDao.getInstance().setFriendLabels(ownerId, userId, labels);
            finish();
        });
    }
}
