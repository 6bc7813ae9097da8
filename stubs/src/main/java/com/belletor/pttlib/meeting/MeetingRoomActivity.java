// Stand-in for the video meeting room (a WebRTC client of the meeting server, not rebuilt here):
// a plain screen that shows the room it was asked to join and who joins it.
package com.belletor.pttlib.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MeetingRoomActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView room = new TextView(this);
        room.setText(getIntent().getStringExtra("room_url") + "\n" + getIntent().getStringExtra("my_name"));
        setContentView(room);
    }
}
