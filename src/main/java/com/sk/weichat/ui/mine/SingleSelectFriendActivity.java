package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Picks one friend to go on with what opened it (extra "comeFrom": WALLET a transfer, MINE
 * collecting money, QRCODE sending the picture at "filePath"). Only its frame is here: the friend
 * list (FriendDao) and the screens it goes on to (the chat transfer and the chat) are not in the
 * build yet, so it shows no friends.
 */
public class SingleSelectFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_friend);
        ((TextView) findViewById(R.id.tv_title_center)).setText("选择好友");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
