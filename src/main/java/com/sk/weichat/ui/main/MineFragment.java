/*
 * Shows the signed-in user's own profile page: avatar, nickname, signature, and counts of praise,
 * fans and follows, along with entry points to wallet, invite, security, feedback and QR-code
 * screens. Once the view exists, initView binds the views and click handlers and then starts three
 * asynchronous HTTP requests whose callbacks write into the views and, through SPUtil, into stored
 * settings. updateUI redraws the avatar and nickname from a clone of the self user whenever the
 * fragment resumes or becomes visible, and onResume also requests the counts again. A single
 * onClick switch routes every tap, and most branches are guarded by RepeatClick against fast
 * double taps. A logout path calls the server and, on success, clears local user state and opens
 * the login screen.
 */
package com.sk.weichat.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserAvatarDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.mine.AccountSecurityActivity;
import com.sk.weichat.ui.mine.MineMessageActivity;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.mine.FriendFocusAndFansActivity;
import com.sk.weichat.ui.mine.MyInviteActivity;
import com.sk.weichat.ui.mine.SettingsActivity;
import com.sk.weichat.ui.mine.SingleSelectFriendActivity;
import com.sk.weichat.ui.mine.SuggestActivity;
import com.sk.weichat.ui.wallet.RechargeActivity;
import com.sk.weichat.ui.wallet.WalletActivity;
import com.sk.weichat.ui.newpay.CnyWithdrawActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.util.CustomDialog.LoveDialog;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.util.SPUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * coreManager and findViewById are inherited rather than declared here, and every view lookup in
 * this class goes through that inherited findViewById.
 */
public class MineFragment extends EasyFragment implements View.OnClickListener {

    private RoundedImageView ivAvatar;
    private boolean i;
    private TextView mTitle;
    private ImageView mSet;
    private ImageView ivVerifyBack;
    private TextView mFans, mFollow, mPhone, mFans1, mLove;
    /**
     * Holds a fresh clone of mUser, replaced on each updateUI call; the avatar and nickname are
     * read from this copy.
     */
    private User mTempData;
    /**
     * Set once in initView. Until then it is null, and updateUI uses that null to return early.
     */
    private User mUser;
    /**
     * Reused as scratch space by every navigation branch in onClick; it keeps no meaning between
     * clicks.
     */
    private Intent intent;
    private String loginUserId; // 自己的id
    private TextView mVIP;
    private ImageView mAvatarImg;
    private TextView mAuthentication;
    private TextView mAdvertisement;
    private TextView tv_addess;
    private LinearLayout close_btn;
    private TextView tvPhone, tvPraiseNum;
    private TextView tvCollectMoney, tvTransfer, tvRecharge, tvWithdraw;
    private TextView llInvite, llSecurity, llReport;
    private TextView tvStatus;
    /**
     * Filled by the getFansAndPraiseCount callback and read when the praise entry is tapped, so it
     * stays null until the first successful response.
     */
    private String adPraiseSum;
    /**
     * Captured in inflateLayoutId and used later for the praise dialog and the collect-money
     * intent.
     */
    private Context context;
    private int duration;
    private String residue;

    @Override
    protected int inflateLayoutId() {
        // context is stored here, at layout-inflation time, because onClick uses it later for the
        // praise dialog and the collect-money intent.
        context = getContext();
        return R.layout.fragment_mine;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean viewCreated) {
        // All findViewById calls in initView need the inflated layout, so setup runs only when the
        // base class reports that the view was created.
        if (viewCreated) {
            initView();
        }
    }

    private void initView() {
        initActionBar();

        // Once mUser is assigned here, updateUI no longer returns early.
        mUser = coreManager.getSelf();
        ivAvatar = (RoundedImageView) findViewById(R.id.head_area);
        tvPhone = (TextView) findViewById(R.id.phone_main_mine);
        findViewById(R.id.ivTask).setOnClickListener(this);

        loginUserId = coreManager.getSelf().getUserId();
        AvatarHelper.getInstance().displayAvatar(loginUserId, ivAvatar, false);
        String telephone = coreManager.getSelf().getTelephone();
        // The area code comes from preferences under the key "areCode" and defaults to 86 when
        // nothing is stored.
        int areaCode = PreferenceUtils.getInt(getActivity(), "areCode", 86);
        String codeStr = String.valueOf(areaCode);
        String phoneNumber;
        // Strips a leading area code: with code 86, telephone "8613800000000" gives "13800000000".
        // A null telephone, or one without that prefix, is kept as it is.
        if (telephone != null && telephone.startsWith(codeStr)) {
            phoneNumber = telephone.substring(codeStr.length());
        } else {
            phoneNumber = telephone;
        }
        Logger.d("phoneNumber:" + coreManager.getSelf().getNickName() + areaCode);
        tvPhone.setText(coreManager.getSelf().getNickName());
        ivAvatar.setOnClickListener(this);
        tvPraiseNum = (TextView) findViewById(R.id.tvPraiseNum);
        mLove = (TextView) findViewById(R.id.gz_main_mine); // 关注
        mFans = (TextView) findViewById(R.id.fans_main_mine); // 粉丝数量
        tvCollectMoney = (TextView) findViewById(R.id.tvCollectMoney);
        tvTransfer = (TextView) findViewById(R.id.tvTransfer);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        tvWithdraw = (TextView) findViewById(R.id.tvWithdraw);

        llInvite = (TextView) findViewById(R.id.llInvite);
        llSecurity = (TextView) findViewById(R.id.llSecurity);
        llReport = (TextView) findViewById(R.id.llReport);

        llInvite.setOnClickListener(this);
        llSecurity.setOnClickListener(this);
        llReport.setOnClickListener(this);
        findViewById(R.id.code_image).setOnClickListener(this);
        findViewById(R.id.llPraiseNum).setOnClickListener(this);
        findViewById(R.id.love_ll).setOnClickListener(this);
        findViewById(R.id.fans_ll).setOnClickListener(this);
        findViewById(R.id.wallet_main_mine).setOnClickListener(this);
        findViewById(R.id.market).setOnClickListener(this);
        tvCollectMoney.setOnClickListener(this);
        tvTransfer.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        // The counts request is started first, then updateUI runs (mUser is now set), then the
        // profile request starts. Both requests complete later in their callbacks.
        getFansAndPraiseCount();
        updateUI();
        geUserInfo();
    }

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating,
     * which rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initActionBar() {
        // The title bar's left icon is hidden, and the right icon is shown as a settings button
        // that opens SettingsActivity.
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        mSet = (ImageView) findViewById(R.id.iv_title_right);
        findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        mSet.setImageResource(R.mipmap.set_main_mine);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Refreshes both the local profile and the server counts, so edits made in screens opened
        // from here show up on return.
        updateUI();
        getFansAndPraiseCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("setUserVisibleHint");
        updateUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("onHiddenChanged");
        // Redraws only when the fragment is being shown, not when it is hidden.
        if (!hidden) {
            updateUI();
        }
    }

    /**
     * Called from onResume, setUserVisibleHint and onHiddenChanged. setUserVisibleHint can fire
     * before initView has run, while mUser and tvPhone are still null; updateUI returns early
     * until mUser is set.
     */
    private void updateUI() {
        if (mUser == null) {
            return;
        }

        try {

            // Replaces mTempData with a clone of mUser on every call. If cloning throws, the
            // exception is printed and mTempData keeps its previous value.
            mTempData = (User) mUser.clone();// 用coreManager.getSelf()中的User覆盖mTempData
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (ivAvatar != null) {
            AvatarHelper.getInstance().displayAvatar(mTempData.getUserId(), ivAvatar, false);
        }// 将头像显示出来
        // Despite its name, tvPhone shows the nickname, matching what initView writes into it.
        tvPhone.setText(mTempData.getNickName());
    }

    /**
     * 下载原图
     */
    public void displayAvatar(final String userId) {
        final String mOriginalUrl = AvatarHelper.getAvatarUrl(userId, false);// 原图地址
        if (!TextUtils.isEmpty(mOriginalUrl)) {
            // The stored update time is passed to Glide as the cache signature. When it changes,
            // the same URL is treated as a new image and the cached avatar is not reused.
            String updateTime = UserAvatarDao.getInstance().getUpdateTime(userId);
            // 加载原图
            Glide.with(MyApplication.getContext())
                    .load(mOriginalUrl)
                    .placeholder(R.drawable.avatar_normal)
                    .signature(new StringSignature(updateTime))// 刷新头像
                    .dontAnimate()
                    .error(R.drawable.avatar_normal)
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The progress dialog is dismissed on both success and failure, so a
                            // dialog shown by the caller never stays open after loading ends.
                            DialogHelper.dismissProgressDialog();
                            // mAvatarImg is never assigned in this class, so the image is set
                            // only when it is non-null.
                            if (mAvatarImg != null) {
                                mAvatarImg.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            DialogHelper.dismissProgressDialog();// 停止更换头像的dialog
                            Log.e("zq", "加载原图失败：" + mOriginalUrl);
                        }
                    });
        } else {
            // When no original URL is available, the failure is only logged; no image is loaded
            // and no dialog is dismissed here.
            Log.e("zq", "未获取到原图地址");
        }
    }

    @Override
    public void onClick(View view) {
        // Calls the base class click handling first, then dispatches on the view id.
        super.onClick(view);
        switch (view.getId()) {
            // The task icon falls through to the invite case, so both open MyInviteActivity.
            case R.id.ivTask:
            case R.id.llInvite:
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), MyInviteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llSecurity:
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), AccountSecurityActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llReport:
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), SuggestActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.code_image:
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), QRcodeActivity.class);
                    intent.putExtra("isgroup", false);
                    intent.putExtra("userid", loginUserId);
                    startActivity(intent);
                }
                break;
            case R.id.llPraiseNum:
                // This branch has no RepeatClick guard. adPraiseSum may still be null if the
                // counts have not arrived yet.
                LoveDialog.createDialog(context, coreManager.getSelf().getNickName(), adPraiseSum);
                break;
            case R.id.head_area:
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), MineMessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fans_ll: // 粉丝
                // The fan and follow entries share one activity. The "TAG" extra selects the list,
                // so both values must match what FriendFocusAndFansActivity expects.
                intent = new Intent(getActivity(), FriendFocusAndFansActivity.class);
                intent.putExtra("TAG", "FANS");
                startActivity(intent);
                break;
            case R.id.love_ll: // 关注
                intent = new Intent(getActivity(), FriendFocusAndFansActivity.class);
                intent.putExtra("TAG", "FOCUS");
                startActivity(intent);
                break;
            case R.id.wallet_main_mine: // 钱包
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvTransfer: // 转账
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), SingleSelectFriendActivity.class);
                    // Transfer and collect-money both open SingleSelectFriendActivity; the
                    // "comeFrom" extra, "WALLET" here and "MINE" below, tells the two flows apart.
                    intent.putExtra("comeFrom", "WALLET");
                    startActivity(intent);
                }
                break;
            case R.id.tvRecharge: // 充值
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvWithdraw: // 提现
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), CnyWithdrawActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvCollectMoney: // 收款
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(context, SingleSelectFriendActivity.class);
                    intent.putExtra("comeFrom", "MINE");
                    startActivity(intent);
                }
                break;
            case R.id.market: //市场
                // The market entry opens nothing and only shows a toast.
                ToastUtil.showToast(getActivity(), "暂未开放");
                break;
            default:
                break;

        }
    }

    // 退出提示
    private void showExitDialog() {
        // Asks for confirmation. Only the confirm button calls logout; cancel does nothing.
        SelectionFrame mSf = new SelectionFrame(getActivity());
        mSf.setSomething(null, getString(R.string.sure_exit_account), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void confirmClick() {

                logout();
            }

        });
        mSf.show();
    }

    /**
     * 退出登录，需要与服务器交互
     */
    private void logout() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 用户名
        params.put("username", Md5Util.toMD5(coreManager.getSelf().getTelephone().substring(2)));

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The area code is sent as the constant 86, not the value read from preferences in
        // initView.
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");

        HttpUtils.get().url(coreManager.getConfig().USER_LOGOUT).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                // Local state is torn down only after a result code of 1, in this order: stored
                // user info is cleared, the application status field is set, the self user is
                // replaced with an empty User, LoginHelper state is reset, coreManager logs out, a
                // logout broadcast is sent, and the login screen opens. Any other code, or an
                // error, leaves the user logged in.
                if (result.getResultCode() == 1) {
                    UserSp.getInstance(getActivity()).clearUserInfo();
                    MyApplication.getInstance().mUserStatus = 1;
                    coreManager.setSelf(new User());
                    LoginHelper.setNUll(getActivity(), coreManager, null, null, null);
                    coreManager.logout();
                    LoginHelper.broadcastLogout(getActivity());
                    startActivity(new Intent(getActivity(), IntercomPwdLoginActivity.class));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Fetches the user's profile to show the signature and to store the VIP flag and end date for
     * other screens.
     */
    private void geUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                // Only null data stops processing here; the result code is not checked, so any
                // non-null payload is parsed.
                if (result.getData() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    String signature = jsonObject.optString("signature");
                    // The signature view is looked up on each response rather than kept in a
                    // field; a missing "signature" key shows an empty string.
                    TextView textView = (TextView) findViewById(R.id.tv_sin);
                    textView.setText(signature);
                    // optLong returns 0 when the key is missing, which counts as not VIP. The end
                    // time is compared in epoch milliseconds against the current clock.
                    long vipEndTime = jsonObject.optLong("vipEndTime");
                    if (vipEndTime > System.currentTimeMillis()) {
                        SPUtil.put(getContext(), "isVip", true);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(vipEndTime);
                        // The date is formatted as yyyy-MM-dd in the device's default time zone,
                        // so the stored day can differ by time zone.
                        String formattedDate = sdf.format(date);
                        SPUtil.put(getContext(), "vipendtime", formattedDate);
                    } else {
                        // Only the flag is reset here; any earlier "vipendtime" value is left in
                        // storage.
                        SPUtil.put(getContext(), "isVip", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Fetches praise, fan and follow counts for loginUserId. Both initView and onResume call it,
     * so the numbers refresh each time the page returns.
     */
    private void getFansAndPraiseCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", loginUserId);
        HttpUtils.get().url(coreManager.getConfig().MY_PRAISE_TOTAL).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d("获赞数量" + result.getData());
                // Views change only when the result code is 1. optString returns "" for a missing
                // key, so a missing count shows as empty text rather than zero.
                if (result.getResultCode() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // Kept in a field as well as displayed, because the praise dialog in
                        // onClick reads it.
                        adPraiseSum = jsonObject.optString("adPraiseSum"); // 获赞数量
                        String fansCount = jsonObject.optString("fansCount"); // 粉丝数量
                        String followCount = jsonObject.optString("followCount"); // 关注数量
                        tvPraiseNum.setText(adPraiseSum);
                        mFans.setText(fansCount);
                        mLove.setText(followCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
