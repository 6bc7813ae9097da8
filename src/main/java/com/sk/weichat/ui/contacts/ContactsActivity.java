/*
 * Finds which people in the phone's address book are users of the service and lists them. Once
 * READ_CONTACTS is granted, upload() reads each phone entry's display name and digits-only number
 * and posts them as JSON to the address-book upload URL. The users the server returns then replace
 * the contents of users. Each row shows the avatar, the remark name and the nickname; tapping a
 * row opens StrangerInfoActivity with an add request. The adapter and the click listener share
 * users, so a row position indexes the same list in both.
 */
package com.sk.weichat.ui.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The phone's address book: its numbers go to the server (addressBook/upload), which answers with
 * the users among them; each is shown under its name in the address book, and opens its stranger
 * page.
 */
public class ContactsActivity extends BaseActivity {
    /**
     * Backing list of the adapter; it is replaced as a whole on each successful response and then
     * the adapter is notified.
     */
    private final List<Friend> users = new ArrayList<>();
    private CommonAdapter<Friend> adapter;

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
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.phone_contacts);
        ListView list = findViewById(R.id.list);
        adapter = new CommonAdapter<Friend>(this, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The holder reuses convertView when the list recycles a row.
                CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.row_new_friend, position);
                Friend user = data.get(position);
                AvatarHelper.getInstance().displayAvatar(user.getUserId(), holder.<ImageView>getView(R.id.avatar_img));
                // The remark name from the server's Friend is the main line, and the nickname goes
                // below it.
                holder.<TextView>getView(R.id.nick_name_tv).setText(user.getRemarkName());
                holder.<TextView>getView(R.id.des_tv).setText(user.getNickName());
                // The follow and action controls of the shared row layout are hidden; taps are
                // handled only by the list's item listener.
                holder.getView(R.id.tvFocusOrCancel).setVisibility(View.GONE);
                holder.getView(R.id.action_ll).setVisibility(View.GONE);
                return holder.getConvertView();
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the user's id and nickname, with APPLY set to "ADD", to the stranger
                // page.
                startActivity(new Intent(mContext, StrangerInfoActivity.class)
                        .putExtra("userId", users.get(position).getUserId())
                        .putExtra("nickName", users.get(position).getNickName())
                        .putExtra("APPLY", "ADD"));
            }
        });
        // With the permission already granted, the upload starts at once; otherwise request code 1
        // is sent and onRequestPermissionsResult continues.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            upload();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission was requested; an empty
        // grantResults, as from a cancelled request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            upload();
        } else {
            ToastUtil.showToast(this, R.string.perm_deny_manual_open);
        }
    }

    private void upload() {
        List<Map<String, String>> book = new ArrayList<>();
        // try-with-resources closes the cursor; the projection asks only for name and number, so
        // they sit at columns 0 and 1 below.
        try (Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            // A null cursor gives an empty book, which is still uploaded.
            while (c != null && c.moveToNext()) {
                Map<String, String> entry = new HashMap<>();
                entry.put("toRemarkName", c.getString(0));
                // All non-digits are stripped, so "+1 (555) 010-2000" becomes "15550102000".
                entry.put("toTelephone", c.getString(1).replaceAll("[^0-9]", ""));
                // There is one entry per phone row, so a contact with two numbers adds two entries
                // under the same name.
                book.add(entry);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // fastjson turns the book into an array of objects, each holding toRemarkName and
        // toTelephone.
        params.put("uploadJsonStr", JSON.toJSONString(book));
        HttpUtils.post().url(coreManager.getConfig().ADDRESSBOOK_UPLOAD)
                .params(params)
                .build()
                .execute(new ListCallback<Friend>(Friend.class) {
                    @Override
                    public void onResponse(ArrayResult<Friend> result) {
                        // Null data counts as a failure: the list stays as it was and the server's
                        // message is shown.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            users.clear();
                            users.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
