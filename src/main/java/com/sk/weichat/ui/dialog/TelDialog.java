/*
 * Shows a centered contact popup with a phone number and a user id. Tapping the number opens the
 * dialer prefilled with it, and tapping the id builds an in-memory Friend for the signed-in user
 * and opens ChatActivity with that record. The close image dismisses the popup. As with the other
 * static dialog helper, the single static releaseDialog is overwritten by each createDialog call
 * and read by the close handler and showProgress.
 */
package com.sk.weichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.sp.TableVersionSp;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.DialogUtil;
import com.sk.weichat.util.TimeUtils;

public class TelDialog {
    private static Context context;
    private static Dialog releaseDialog;
    private static View inflate;

    /**
     * @param context  上下文
     */
    public static Dialog createDialog(Context context, final String telphone,final String tel_userid) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.dialog_tel, null, false);

        TextView tel_phone = (TextView) inflate.findViewById(R.id.tel_phone);
        tel_phone.setText(telphone);
        tel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone));
                context.startActivity(intent);
            }
        });

        TextView tel_userid_c = (TextView) inflate.findViewById(R.id.tel_userid);
        tel_userid_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This Friend record exists only to be passed to ChatActivity; its owner is the
                // current user's id and its target is tel_userid.
                Friend contact = new Friend();
                contact.setOwnerId(CoreManager.requireSelf(MyApplication.getInstance()).getUserId());
                contact.setUserId(tel_userid);
                contact.setNickName("88对讲客服");
                // The remark name mirrors the fixed nickname, so both display fields show the same
                // label.
                contact.setRemarkName(contact.getNickName());
                contact.setTimeCreate(TimeUtils.sk_time_current_time());
                contact.setContent("88对讲客服");
                contact.setCompanyId(0);
                // The send time and the company, room and status values are all zeroed, while only
                // the creation time uses the current time.
                contact.setTimeSend(0L);
                contact.setRoomFlag(0);
                contact.setStatus(0);
                // Uses the friend-table version stored for the same signed-in user, so the record
                // matches that user's table.
                contact.setVersion(TableVersionSp.getInstance(MyApplication.getInstance()).getFriendTableVersion(CoreManager.requireSelf(MyApplication.getInstance()).getUserId()));
                Intent intent = new Intent(context, ChatActivity.class);
                // The target id is passed both as the "userId" extra and inside the Friend, which
                // must be Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("userId", tel_userid);
                intent.putExtra("friend", contact);
                context.startActivity(intent);
            }
        });
        tel_userid_c.setText(tel_userid);

        //关闭按钮
        inflate.findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });
        // Assigned before showProgress, which sets cancelability on this static field.
        releaseDialog = DialogUtil.showDialogCenter(context,inflate, -1);
        showProgress(true);//默认可取消
        releaseDialog.setContentView(inflate);
        releaseDialog.show();
        return releaseDialog;
    }

    /**
     * 设置弹窗是否可取消
     * @param cancelable 是否可取消
     */
    static void showProgress(boolean cancelable) {
        releaseDialog.setCancelable(cancelable);//是否可取消
    }

}
