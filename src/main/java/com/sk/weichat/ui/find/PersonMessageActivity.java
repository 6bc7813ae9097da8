package com.sk.weichat.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Label;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.LabelDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.single.SetLabelActivity;
import com.sk.weichat.ui.message.single.SetRemarkActivity;
import com.sk.weichat.ui.mine.FriendFocusAndFansActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 别人的信息界面
 */

public class PersonMessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlUserMessage;
    private Intent intent;
    private ImageView head_area;
    private TextView phone_main_mine;
    private TextView tvNickName;
    private TextView tvFocusOrCancel;//关注或取消关注
    private TextView tvFocus;
    private TextView tvFans;
    private TextView tvAds;
    private TextView tvMark;
    private TextView tvLabel;
    private TextView tvQrcode;
    private TextView tvWorks;
    private LinearLayout fans_ll;//粉丝
    private LinearLayout love_ll;//关注
    private LinearLayout advertisement_ll;//广告
    private RelativeLayout rlZuopin;
    private ImageView ivRight;
    private LinearLayout llFans;
    private LinearLayout llMark;
    private LinearLayout llLabel;
    private LinearLayout llCode;
    private LinearLayout llDongtai;
    private LinearLayout llMore;
    private TextView tvChat;
    private TextView tvVideo;
    private TextView tvAddFriend;

    private String userId;
    private String nickName;
    private int isAttention;
    private Friend mFriend;
    private String mFriendName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_message);
        initView();
    }

    private void initView() {
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        ivTitleLeft.setOnClickListener(this);

        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            // When the extra is missing, the value defaults to 0, so the page opens in the "not
            // followed" state. If there is no intent, userId and nickName stay null.
            isAttention = getIntent().getIntExtra("isAttention", 0);//0代表没有关注，1代表关注
            nickName = getIntent().getStringExtra("nickName");
        }
        Logger.d("isAttention:" + isAttention);

        rlUserMessage = (RelativeLayout) findViewById(R.id.rlUserMessage);
        head_area = (ImageView) findViewById(R.id.head_area);
        phone_main_mine = (TextView) findViewById(R.id.phone_main_mine);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvFocusOrCancel = (TextView) findViewById(R.id.tvFocusOrCancel);//关注或取消关注
        llFans = (LinearLayout) findViewById(R.id.llFans);
        fans_ll = (LinearLayout) findViewById(R.id.fans_ll);
        tvFans = (TextView) findViewById(R.id.tvFans);
        love_ll = (LinearLayout) findViewById(R.id.love_ll);
        tvFocus = (TextView) findViewById(R.id.tvFocus);
        advertisement_ll = (LinearLayout) findViewById(R.id.advertisement_ll);
        tvAds = (TextView) findViewById(R.id.tvAds);
        llMark = (LinearLayout) findViewById(R.id.llMark);
        tvMark = (TextView) findViewById(R.id.tvMark);
        llLabel = (LinearLayout) findViewById(R.id.llLabel);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        llCode = (LinearLayout) findViewById(R.id.llCode);
        tvQrcode = (TextView) findViewById(R.id.tvQrcode);
        rlZuopin = (RelativeLayout) findViewById(R.id.rlZuopin);
        tvWorks = (TextView) findViewById(R.id.tvWorks);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        llDongtai = (LinearLayout) findViewById(R.id.llDongtai);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        tvChat = (TextView) findViewById(R.id.tvChat);
        tvVideo = (TextView) findViewById(R.id.tvVideo);
        tvAddFriend = (TextView) findViewById(R.id.tvAddFriend);

        tvFocusOrCancel.setOnClickListener(this);
        head_area.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llFans.setOnClickListener(this);
        love_ll.setOnClickListener(this);
        advertisement_ll.setOnClickListener(this);
        tvQrcode.setOnClickListener(this);
        llMark.setOnClickListener(this);
        llLabel.setOnClickListener(this);

        // Any nonzero isAttention counts as followed. Only the exact value 0 shows the follow
        // prompt.
        if (isAttention == 0) {
            tvFocusOrCancel.setText("关注");
            tvFocusOrCancel.setBackgroundResource(R.drawable.tv_release_shape);
        } else {
            tvFocusOrCancel.setText("已关注");
            tvFocusOrCancel.setBackgroundResource(R.drawable.focus_select_shape);
        }
        // This is the first display, built from the nickname extra. onResume runs after onCreate
        // and overwrites it with the local friend record's remark or nickname.
        tvNickName.setText("昵称:" + nickName);
        String avatarUrl = AvatarHelper.getAvatarUrl(userId, false);
        // The avatar is loaded as a bitmap and center-cropped before it is rounded, so setCircular
        // clips a square image to a circle instead of an oval.
        Glide.with(mContext).load(avatarUrl).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(head_area) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head_area.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The counts are fetched once per creation, not on resume, so returning from a subpage
        // does not refresh them.
        loadData();
    }

    private void loadData() {
        //获取获赞数量，粉丝数量，关注数量
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().MY_PRAISE_TOTAL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d("获赞数量" + result.getData());
                        // Only result code 1 fills the counts. Any other code shows the server
                        // message, and the three text views keep their layout defaults.
                        if (result.getResultCode() == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                // optString yields an empty string for a missing key, so an absent
                                // count blanks its view rather than throwing. A body that is not
                                // valid JSON throws and is only logged.
                                String adPraiseSum = jsonObject.optString("adPraiseSum");
                                String fansCount = jsonObject.optString("fansCount");
                                String followCount = jsonObject.optString("followCount");
                                tvAds.setText(adPraiseSum);
                                tvFans.setText(fansCount);
                                tvFocus.setText(followCount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    // Network failures are ignored here. The count views keep their previous text
                    // and no message is shown.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The friend is looked up again on every resume, so edits made in SetRemarkActivity or
        // SetLabelActivity show when the user returns.
        mFriend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        // With no local friend record, the page goes back to MainActivity and closes. Returning
        // early keeps the code below from dereferencing a null mFriend.
        if (mFriend == null) {//对方已在本地被删除
            Toast.makeText(this, R.string.tip_friend_removed, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        //好友备注名存在时，优先显示
        mFriendName = TextUtils.isEmpty(mFriend.getRemarkName()) ? mFriend.getNickName() : mFriend.getRemarkName();
        tvNickName.setText("昵称:" + mFriendName);
        //如果有备注名就显示备注名
        if (!TextUtils.isEmpty(mFriend.getRemarkName())) {
            tvMark.setText(mFriend.getRemarkName());
        }
        //获取好友添加的标签
        List<Label> labelList = LabelDao.getInstance().getFriendLabelList(coreManager.getSelf().getUserId(), userId);
        // An empty label list gives an empty string, so tvLabel is cleared rather than left with
        // stale text.
        String label = "";
        if (labelList != null && labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++) {
                // Group names are joined with a full-width comma and no trailing separator. For
                // example, labels A, B and C give "A，B，C".
                if (i == labelList.size() - 1) {
                    label = label + labelList.get(i).getGroupName();
                } else {
                    label = label + labelList.get(i).getGroupName() + "，";
                }
            }
        }
        tvLabel.setText(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.head_area:
            // Tapping the avatar and the "more" row both open the same basic-info page for this
            // user.
            case R.id.llMore:
                intent = new Intent(this, BasicInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.llFans:
                // The fans and follow lists get only a TAG and no userId. The list page is
                // therefore not told whose fans or follows to show.
                intent = new Intent(this, FriendFocusAndFansActivity.class);
                intent.putExtra("TAG", "FRIEND_FANS");
                startActivity(intent);
                break;
            case R.id.love_ll:
                intent = new Intent(this, FriendFocusAndFansActivity.class);
                intent.putExtra("TAG", "FRIEND_FOCUS");
                startActivity(intent);
                break;
            case R.id.tvQrcode:
                intent = new Intent(this, QRcodeActivity.class);
                startActivity(intent);
                break;
            // This block declares a local Intent that hides the field of the same name, so the
            // field keeps its last value here.
            case R.id.llMark: {//修改备注
                Intent intent = new Intent(this, SetRemarkActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            }
            case R.id.llLabel: {//修改标签
                Intent intent = new Intent(this, SetLabelActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            }
            case R.id.tvFocusOrCancel:
                //关注或者取消关注
                focusOrCancelFocus();
                break;
        }
    }

    private void focusOrCancelFocus() {
        String focusOrCancelFocus;
        // Choose the endpoint from the current flag. 0 means not followed, so the follow URL is
        // used; any other value, not just 1, takes the cancel URL.
        if (isAttention == 0) {
            focusOrCancelFocus = coreManager.getConfig().AD_FOCUS;
        } else {
            focusOrCancelFocus = coreManager.getConfig().AD_FOCUS_CANCEL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // This request names the target as "toUserId", while loadData sends the same id as
        // "userId".
        params.put("toUserId", userId);
        HttpUtils.get().url(focusOrCancelFocus)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            // 请求成功后切换关注状态
                            isAttention = isAttention == 0 ? 1 : 0;
                            // This branch sets only the text, not the background drawable. So
                            // after a toggle the button keeps whichever shape initView chose, and
                            // the followed label reads "取消关注" here but "已关注" on first display.
                            if (isAttention == 0) {
                                tvFocusOrCancel.setText("关注");
                            } else {
                                tvFocusOrCancel.setText("取消关注");
                            }
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }
}
