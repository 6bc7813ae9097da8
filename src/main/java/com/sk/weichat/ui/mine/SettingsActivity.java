/*
 * Runs the settings screen. onCreate inflates the layout, lets ButterKnife fill three rows,
 * creates an UpdateManger, and then calls initView, which looks up the other rows, shows the app
 * directory's size and attaches listeners. Most rows open another activity. The cache row starts a
 * background task that deletes the directory's contents behind a progress dialog the user can
 * cancel, then refreshes the size label. Logout first asks the server, and only when the server
 * reports success does it stop the intercom service, clear stored user state and return to the
 * intercom login screen.
 */
package com.sk.weichat.ui.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.downloader.UpdateManger;
import com.sk.weichat.downloader.UpdateManger.updateListener;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.TelDialog;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.login.UserAgreementActivity;
import com.sk.weichat.util.GetFileSizeUtil;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to UpdateManger as the updateListener, and noUpdate below is that
 * listener's callback.
 */
public class SettingsActivity extends BaseActivity implements OnClickListener, updateListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llPrivateSetting, llAboutUs, llUpdate, llClearCache;
    private TextView tvExit, tvCacheSize;
    private LinearLayout llLanguage;
    private UpdateManger updateManger;
    private Intent intent;
    private String content;
    private String version, url;

    /**
     * These rows are assigned by SettingsActivity_ViewBinding when ButterKnife.bind runs, so they
     * cannot be private and stay null until then.
     */
    @BindView(R.id.ll_yinsixieyi)
    LinearLayout llYinsixieyi;
    @BindView(R.id.ll_userxieyi)
    LinearLayout llUserxieyi;
    @BindView(R.id.ll_sysclaa)
    LinearLayout llSysclaa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Binding has to happen before initView, because initView attaches listeners to
        // llUserxieyi, llYinsixieyi and llSysclaa.
        ButterKnife.bind(this);
        updateManger = new UpdateManger(this, this);

        initView();

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.settings));
        ivBack.setOnClickListener(this);

        llPrivateSetting = (LinearLayout) findViewById(R.id.llPrivateSetting);
        llAboutUs = (LinearLayout) findViewById(R.id.llAboutUs);
        llUpdate = (LinearLayout) findViewById(R.id.llUpdate);
        llClearCache = (LinearLayout) findViewById(R.id.llClearCache);
        llLanguage = findViewById(R.id.llLanguage);
        tvExit = (TextView) findViewById(R.id.tvExit);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);

        // 缓存
        String mAppDir = MyApplication.getInstance().mAppDir;
        // When the app directory is unset, the size label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mAppDir)) {
            File rootFile = new File(mAppDir);
            long fileSize = GetFileSizeUtil.getFileSize(rootFile);
            tvCacheSize.setText(GetFileSizeUtil.formatFileSize(fileSize));
        }
        llPrivateSetting.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llLanguage.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        findViewById(R.id.llAccountSecurity).setOnClickListener(this);

        // The switch_language row and llLanguage both open SwitchLanguage.
        findViewById(R.id.switch_language).setOnClickListener(this);

        // The contact row has its own listener instead of going through onClick, and it asks the
        // server for the service account.
        findViewById(R.id.lianxiwomen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getService();
            }
        });
        loadData();
        // The two agreement rows open UserAgreementActivity and differ only in the "type" extra:
        // "1" here and "2" for the privacy row.
        llUserxieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserAgreementActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        llYinsixieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserAgreementActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
        llSysclaa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuggestActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each view id not listed here falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.llPrivateSetting:
                intent = new Intent(SettingsActivity.this, PrivacySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llAboutUs:
                intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            // The update row makes no request; it only shows the same "already latest" toast that
            // noUpdate shows.
            case R.id.llUpdate:
                ToastUtil.showToast(mContext, getString(R.string.now_versi_al));

                break;
            case R.id.llClearCache:
                clearCache();
                break;
            case R.id.llLanguage:
                startActivity(new Intent(mContext, SwitchLanguage.class));
                break;
            case R.id.tvExit:
                // 退出
                showExitDialog();
                break;
            case R.id.switch_language:
                // 切换语言
                Intent intent = new Intent(SettingsActivity.this, SwitchLanguage.class);
                startActivity(intent);
                break;
            case R.id.llAccountSecurity:
                // 安全中心
                startActivity(new Intent(mContext, AccountSecurityActivity.class));
                break;
        }
    }

    /**
     * The dialog has no title. Cancel does nothing, and confirm starts the server logout.
     */
    private void showExitDialog() {
        SelectionFrame mSF = new SelectionFrame(this);
        mSF.setSomething(null, getString(R.string.sure_exit_account), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void confirmClick() {
                logout();
            }
        });
        mSF.show();
    }

    /**
     * 退出登录
     */
    private void logout() {
        Map<String, String> params = new HashMap<>();
        String telephone = coreManager.getSelf().getTelephone();

        String phoneNumber;
        // The first two characters of the stored telephone are dropped, so "12345" is sent as
        // "345". An empty or null telephone sends the empty string instead.
        if (!TextUtils.isEmpty(telephone)) {
            phoneNumber = telephone.substring(2);
        } else {
            phoneNumber = "";
        }

        Log.e("退出的手机号", "phoneNumberRel====>" + phoneNumber);
        // The server receives an MD5 hash of the number, never the number itself.
        params.put("telephone", Md5Util.toMD5(phoneNumber));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The area code is always 86 and the device key is always "android", whatever the user's
        // real region is.
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");

        HttpUtils.get().url(coreManager.getConfig().USER_LOGOUT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Only result code 1 clears local state. Any other code, and onError,
                        // leave the user signed in with no message.
                        if (result.getResultCode() == 1) {

                            // The intercom service is shut down before user data is cleared, while
                            // MainActivity's service references are still in use.
                            doQuit();

                            // The stored user info is wiped, the status is set to 1, an empty User
                            // replaces the current one, LoginHelper's cached values are nulled,
                            // coreManager logs out, and then the logout is broadcast.
                            UserSp.getInstance(mContext).clearUserInfo();
                            MyApplication.getInstance().mUserStatus = 1;
                            coreManager.setSelf(new User());
                            LoginHelper.setNUll(mContext, coreManager, null, null, null);
                            coreManager.logout();
                            LoginHelper.broadcastLogout(mContext);
                            // The login screen is started before finish so that this activity does
                            // not stay on the back stack.
                            IntercomPwdLoginActivity.start(SettingsActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * If the intercom service exists, doQuit calls userPressUp on it and disconnects it only when
     * it is neither disconnected nor still connecting. It then always calls bye.
     */
    private void doQuit() {
        if (MainActivity.mIService != null) {
            MainActivity.mIService.userPressUp();
            InterpttService.ConnState connState = MainActivity.mIService.getConnectionState();
            if (connState != InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED
                    && connState != InterpttService.ConnState.CONNECTION_STATE_CONNECTING) {
                MainActivity.mIService.disconnect();
            }
        }
        bye();
    }

    /**
     * appWantQuit is called only when the service reference is set, but stopService is called with
     * MainActivity.mServiceIntent in every case.
     */
    private void bye() {
        if (MainActivity.mIService != null) {
            MainActivity.mIService.appWantQuit();
        }
        stopService(MainActivity.mServiceIntent);
    }

    /**
     * Removes the QQ authorisation through Umeng's UMShareAPI. All four callbacks are empty, so
     * the outcome is ignored.
     */
    private void deleteUmeng() {// QQ退出授权
        UMShareAPI.get(mContext).deleteOauth(SettingsActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    private void clearCache() {
        String mAppDir = MyApplication.getInstance().mAppDir;
        // Passing true means emptied subfolders are deleted as well as the files inside them.
        new ClearCacheAsyncTaska(mAppDir).execute(true);
    }

    /**
     * The Boolean parameter says whether folders are deleted too. Each progress update carries a
     * file path and a running count as strings, and the result is the number of files counted as
     * deleted.
     */
    private class ClearCacheAsyncTaska extends AsyncTask<Boolean, String, Integer> {
        /**
         * The total is counted on the UI thread before the task starts, and it becomes the
         * dialog's maximum and the target for the "completed" toast.
         */
        private int filesNumber = 0;
        /**
         * The cancel button sets this flag, and the deletion loop checks it before each child
         * entry.
         */
        private boolean canceled = false;
        private ProgressDialog progressDialog;
        private File rootFile;
        /**
         * Holds the time of the last progress update and throttles updates to one every 200 ms.
         */
        private long notifyTime = 0;

        public ClearCacheAsyncTaska(String path) {
            rootFile = new File(path);
        }

        @Override
        protected void onPreExecute() {
            // 计算文件个数
            filesNumber = GetFileSizeUtil.getFolderSubFilesNumber(rootFile);

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            // Back cannot dismiss the dialog, so the cancel button is the only way to stop the
            // task.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.deleteing));
            progressDialog.setMax(filesNumber);
            progressDialog.setProgress(0);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    InternationalizationHelper.getString("JX_Cencal"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Cancelling only sets the flag. Deletion stops at the next child
                            // checked, and the dialog closes in onPostExecute.
                            canceled = true;
                        }
                    });
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            // An empty directory returns 0 at once. Because that equals filesNumber, the "clear
            // completed" toast still appears.
            if (filesNumber == 0) {
                return 0;
            }
            boolean delete = params[0];
            return deleteFolder(rootFile, true, delete, 0);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Index 1 holds the running count; the path at index 0 is not used.
            int currentNumber = Integer.parseInt(values[1]);
            progressDialog.setProgress(currentNumber);

        }

        @Override
        protected void onPostExecute(Integer deletedFileNumber) {
            super.onPostExecute(deletedFileNumber);
            progressDialog.dismiss();

            // The toast appears only for a full, uncancelled run. With 120 files counted and 120
            // deleted it shows; a run cancelled after 40 files shows no toast, though the label
            // below is still refreshed.
            if (!canceled && deletedFileNumber == filesNumber) {
                ToastUtil.showToast(mContext, R.string.clear_completed);
            }
            // The label is recomputed from whatever is left, so a partial or cancelled clear shows
            // the remaining size.
            long fileSize = GetFileSizeUtil.getFileSize(rootFile);
            tvCacheSize.setText(GetFileSizeUtil.formatFileSize(fileSize));
        }

        /**
         * Walks the directory depth first. The running count is passed into each recursive call
         * and returned from it, so numbering continues across subfolders. The root folder itself
         * is never deleted, only its contents.
         */
        private int deleteFolder(File root, boolean firstFolder,
                                 boolean deleteFiles, int deletedFileNumber) {
            if (root != null && root.exists() && root.isDirectory()) {
                File[] childFiles = root.listFiles();
                for (File childFile : childFiles) {
                    if (canceled) {
                        break;
                    }

                    if (childFile.isFile()) {
                        childFile.delete();// 删除文件

                        // The count goes up whether or not delete succeeded, so it counts files
                        // attempted.
                        deletedFileNumber++;
                        long currentTime = System.currentTimeMillis();
                        // Because notifyTime starts at 0, the first file always posts an update.
                        // After that, files deleted at 150 ms and 260 ms post nothing and an
                        // update respectively, since 150 ms is under the 200 ms gap and 260 ms is
                        // over it.
                        if (currentTime - notifyTime > 200) {
                            notifyTime = currentTime;
                            publishProgress(childFile.getAbsolutePath(),
                                    String.valueOf(deletedFileNumber));
                        }
                    } else {
                        deletedFileNumber = deleteFolder(childFile, false,
                                deleteFiles, deletedFileNumber);// 递归删除子文件夹内文件
                        // A subfolder is deleted only after its contents have been removed,
                        // because File.delete does not remove a directory that still has entries.
                        if (deleteFiles) { // 删除子文件夹
                            childFile.delete();
                        }
                    }
                }
                return deletedFileNumber;
            }
            return 0;
        }
    }

    @Override
    public void noUpdate() {
        ToastUtil.showToast(mContext, getString(R.string.now_versi_al));
    }

    /**
     * Sends the access token by POST to GETService. When the result code is 1, it parses the data
     * as JSON and passes serviceUserPhone and serviceUserId to TelDialog; optString yields "" for
     * a key that is missing. Malformed JSON is only printed, and network errors are ignored.
     */
    private void getService() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().GETService)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                String userId = jsonObject.optString("serviceUserId");
                                String userPhone = jsonObject.optString("serviceUserPhone");
                                TelDialog.createDialog(SettingsActivity.this, userPhone, userId);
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

    private void loadData() {

    }
}
