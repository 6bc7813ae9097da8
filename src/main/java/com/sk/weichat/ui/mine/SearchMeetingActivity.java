/*
 * Reuses the single-text layout as a room-number form with a join action in the title bar. On a
 * click it reads the trimmed room number and the meeting server from the static
 * MainActivity.mIService, then builds a websocket room URL. It then opens the meeting room and
 * closes itself. Missing input or an unavailable server stops with a toast instead.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belletor.pttlib.meeting.MeetingRoomActivity;
import com.belletor.pttlib.service.model.User;
import com.sk.weichat.R;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * Joins a meeting (extra type: "1" audio, "2" video) by its room number, on the meeting server
 * that the intercom server names.
 */
public class SearchMeetingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.join_meeting);
        final EditText etRoom = findViewById(R.id.etText);
        etRoom.setHint(R.string.meeting_number);
        TextView join = findViewById(R.id.tv_title_right);
        join.setVisibility(View.VISIBLE);
        join.setText(R.string.join);
        join.setOnClickListener(v -> {
            String room = etRoom.getText().toString().trim();
            // A null service is treated the same as an empty server address.
            String server = MainActivity.mIService == null ? null : MainActivity.mIService.getMeetingServer();
            if (TextUtils.isEmpty(room) || TextUtils.isEmpty(server)) {
                // An empty room is reported first; the server-address message shows only when a
                // room has been entered.
                ToastUtil.showToast(this, TextUtils.isEmpty(room) ? R.string.meeting_number : R.string.bad_url);
                return;
            }
            // The current user may be null, in which case no display name is sent.
            User me = MainActivity.mIService.getCurrentUser();
            startActivity(new Intent(this, MeetingRoomActivity.class).putExtra("room_url", "wss://" + server + "/?roomId=" + room)
                    .putExtra("my_name", me == null ? null : me.nick));
            // Finishing removes the form from the back stack, so leaving the meeting does not
            // return here.
            finish();
        });
    }
}
