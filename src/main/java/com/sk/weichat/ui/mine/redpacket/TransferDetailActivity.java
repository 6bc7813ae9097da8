/*
 * Shows the details of one transfer, parsed from a JSON string passed in the launching intent's
 * "result" extra: the receiver's and sender's avatars, the sender's display name, creation time,
 * amount and a status line. onCreate reads every extra before calling super.onCreate and stops at
 * once when "result" is missing. Otherwise initView binds the views and looks up the local friend
 * record for mToUserId, and showData fills them from the "data" object. When that friend record
 * exists, its remark name (or nickname if the remark is empty) replaces the sender name sent by
 * the server.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//转账详情（未领取 / 已领取 / 已退还）

public class TransferDetailActivity extends BaseActivity implements View.OnClickListener {


    LayoutInflater inflater;
    private String coinName;
    private int redAction;
    private int timeOut;
    private String mToUserId;
    private String result;
    private boolean isGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        // redAction and timeOut are read from the extras but not used elsewhere in this class.
        redAction = bundle.getInt("redAction");
        timeOut = bundle.getInt("timeOut");
        isGroup = bundle.getBoolean("isGroup", false);
        mToUserId = bundle.getString("mToUserId");
        result= bundle.getString("result");
        // nickName must be set here, before showData, because it forms the heading text.
        nickName = bundle.getString("nickName");
        // finish() does not return, so setup is stopped here when there is no result.
        if(result==null) {
            ToastUtil.showToast(this, getString(R.string.get_red_packet_failed));
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);
        inflater = LayoutInflater.from(this);
        initView();
        showData();
    }

    private ImageView red_head_iv;
    private TextView red_nickname_tv, red_words_tv, red_money_tv, red_money_bit_tv, red_resultmsg_tv;
    private ListView red_details_lsv;
    private CircleImageView ivAVatar;
    private TextView username_tv;
    private TextView opentime_tv;
    private TextView money_tv;
    private TextView type_tv;
    private Friend mFriend;

    private void initView() {
        red_head_iv = (ImageView) findViewById(R.id.red_head_iv);
        red_nickname_tv = (TextView) findViewById(R.id.red_nickname_tv);
        red_words_tv = (TextView) findViewById(R.id.red_words_tv);
        red_money_tv = (TextView) findViewById(R.id.get_money_tv);
        red_money_bit_tv = (TextView) findViewById(R.id.get_money_bit_tv);
        red_resultmsg_tv = (TextView) findViewById(R.id.red_resultmsg_tv);
        red_details_lsv = (ListView) findViewById(R.id.red_details_lsv);
        // A transfer has a single receiver, so the receiver list and the record link below are
        // hidden.
        red_details_lsv.setVisibility(View.GONE);

        ivAVatar = findViewById(R.id.ivAvatar);
        username_tv = findViewById(R.id.username_tv);
        opentime_tv = findViewById(R.id.opentime_tv);
        money_tv = findViewById(R.id.money_tv);
        type_tv = findViewById(R.id.type_tv);

        // Looked up by the signed-in user's id and the chat partner's id; null when the partner is
        // not a saved friend, in which case showData uses the server's sender name.
        mFriend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), mToUserId);
        findViewById(R.id.red_back_tv).setOnClickListener(this);
        findViewById(R.id.get_redlist_tv).setVisibility(View.GONE);

    }
    private String nickName;
    private void showData() {
        Logger.d("转账返回内容"+result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            coinName = data.optString("coinName");
            String sendMemberId = data.optString("sendMemberId");//发送人id
            String createTime = data.optString("createTime");//创建时间
            String sendUsername = data.optString("sendUsername");//发送人名字
            String memberId = data.optString("memberId");//接收人ID
            String username = data.optString("username");//接收用户名

            String money = data.optString("money");
            int status = data.optInt("status");//1 待领取，2 已领取 3 已退还
            String toMemberId = data.optString("toMemberId");
            // The large avatar belongs to the receiving member, while the small one below belongs
            // to the sender.
            AvatarHelper.getInstance().displayAvatar(toMemberId,red_head_iv, true);
            // The heading is the nickName extra followed by "的转账", not a value from the response.
            red_nickname_tv.setText(nickName+"的转账");
            red_words_tv.setText(data.optString("remark"));
            AvatarHelper.getInstance().displayAvatar(sendMemberId,ivAVatar, true);
            if (mFriend!=null){
                username_tv.setText(TextUtils.isEmpty(mFriend.getRemarkName()) ? mFriend.getNickName() : mFriend.getRemarkName());
            }else
                username_tv.setText(sendUsername);
            opentime_tv.setText(createTime);
            // The amount line uses the money string exactly as received, while the status line
            // below reformats it to two decimals.
            money_tv.setText(money + coinName);
            // Status 1 shows "未领取" and 2 shows "已领取"; any other value, including a missing one
            // read as 0, shows "已退还".
            String status_tv = status == 1 ? "未领取" : status == 2 ? "已领取" : "已退还";
            // Example: status 2, money 12.5 and coinName "X" give "已领取12.50X".
            resultMsg = status_tv+df.format(data.optDouble("money"))+ coinName;

            red_resultmsg_tv.setText(resultMsg);

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private String redId, redMsg;
    private Map<String, String> mGroupNickNameMap = new HashMap<>();
    private ArrayList<JSONObject> list = new ArrayList<>();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only red_back_tv gets this listener in initView; both back cases close the screen.
            case R.id.red_back_tv://返回
            case R.id.iv_title_left://返回
                finish();
                break;
            case R.id.get_redlist_tv://领取列表
                startActivity(new Intent(this, RedpacketRecordActivity.class));
                break;
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Formats with at least one integer digit and exactly two decimals, so 0.5 becomes "0.50" and
     * 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private String resultMsg;
}
