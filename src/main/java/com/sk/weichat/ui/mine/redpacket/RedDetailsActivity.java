/*
 * Parses the server answer from the "result" extra once in onCreate and fills the header, the
 * user's own share, a summary line and a plain list from it. The "list" array of the "data" object
 * drives both the rows and the taken count. A row whose memberId equals the signed-in user's id
 * also fills the large amount. Any JSON or null failure shows a toast and closes the screen.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet (extra result: the server's answer with it as data): its sender and words, what the
 * user took of it, how much of it is taken (or that it expired) and who took what.
 */
public class RedDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_details);
        findViewById(R.id.red_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // A missing extra or a missing "data" object ends in the catch below rather than in a
            // half-filled screen.
            JSONObject data = new JSONObject(getIntent().getStringExtra("result")).getJSONObject("data");
            // This coin name is appended to every amount shown: each list row, the user's own
            // share and both totals of the summary.
            String coinName = data.optString("coinName");
            AvatarHelper.getInstance().displayAvatar(data.optString("sendMemberId"), (ImageView) findViewById(R.id.red_head_iv), true);
            ((TextView) findViewById(R.id.red_nickname_tv)).setText(data.optString("sendUsername") + "的红包");
            ((TextView) findViewById(R.id.red_words_tv)).setText(data.optString("greetings"));
            // Unlike the opt calls, getJSONArray throws when "list" is absent, so a packet without
            // a taker list counts as a failure. The array's length is also the taken count in the
            // summary: for example, 3 rows and count 10 read "3/10", and status 3 adds the expired
            // prefix.
            JSONArray taken = data.getJSONArray("list");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < taken.length(); i++) {
                JSONObject row = taken.getJSONObject(i);
                // Each row is name, two spaces, amount and unit: username "a", money "1.5" and
                // coin name "X" give "a  1.5X".
                rows.add(row.optString("username") + "  " + row.optString("money") + coinName);
                // A row is matched by its memberId against the signed-in user's id. If the user
                // took nothing, the amount views keep their layout text; if several rows match,
                // the last one wins.
                if (row.optString("memberId").equals(coreManager.getSelf().getUserId())) {
                    ((TextView) findViewById(R.id.get_money_tv)).setText(row.optString("money"));
                    ((TextView) findViewById(R.id.get_money_bit_tv)).setText(coinName);
                }
            }
            ((TextView) findViewById(R.id.red_resultmsg_tv)).setText((data.optInt("status") == 3 ? "该红包已过期，" : "")
                    + "已领取" + taken.length() + "/" + data.optInt("count") + "个，共" + data.optString("receiveMoney")
                    + "/" + data.optString("money") + coinName);
            ((ListView) findViewById(R.id.red_details_lsv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } catch (JSONException | NullPointerException e) {
            // Parse errors and null values met while filling both end here, so the user sees a
            // toast and the screen closes.
            ToastUtil.showToast(this, R.string.get_red_packet_failed);
            finish();
        }
    }
}
