/*
 * Builds a one-to-one chat screen. onCreate reads the talker from the intent, fills a plain text
 * list from the locally stored messages through load, and reloads whenever the message-update
 * broadcast arrives. Text and money messages both go out through send, which stamps each with the
 * current user and a fresh packet id and hands it to the core manager. A money message takes two
 * steps: a tool opens a money screen for a result, onActivityResult posts the payment, and a
 * message is sent only if the server accepts it. Tapping a money message calls openWithAnswer,
 * which fetches the details before opening the detail screen.
 */
package com.sk.weichat.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.AppConfig;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.iou.IOUActivity;
import com.sk.weichat.ui.mine.chatBottom.ChatTransferActivity;
import com.sk.weichat.ui.mine.chatBottom.LendMoneyToYouActivity;
import com.sk.weichat.ui.mine.redpacket.GroupSendRedpacketActivity;
import com.sk.weichat.ui.mine.redpacket.RedDetailsActivity;
import com.sk.weichat.ui.mine.redpacket.SendSingleChatRedPacketActivity;
import com.sk.weichat.ui.mine.redpacket.TransferDetailActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MainBottomChatToolsView;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * The chat with one friend or public account (extra friend, or userId and nickName): its messages
 * as kept on this device, oldest first, each with its sender, over the text field, whose 发送
 * sends its text, and the chat tools. The IOU tool
 * opens the IOU screen, as the contacts' "write an IOU" does. The transfer and red packet tools
 * open their screens, whose result (code 17: money, greetings, pay password
 * ...) is paid to the server and then sent as a message of the chat; a tap on a money message
 * opens it (a red packet is taken, a transfer received, an IOU shown to the lender). Opened with
 * comeFrom "PersonalInfoActivity-TRANS" (a receive code, the friend picker) it starts with the
 * transfer, in the extra coinName.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tell onActivityResult whether a transfer or a red packet came back; any
     * code other than REQUEST_TRANSFER is handled as a red packet.
     */
    private static final int REQUEST_TRANSFER = 1;
    private static final int REQUEST_RED_PACKET = 2;
    /**
     * The result code of the money screens.
     */
    public static final int RESULT_PAID = 17;
    /**
     * isGroup selects the group red packet screen, the roomJid payee key and the group send path;
     * nothing in this class sets it, so it starts false.
     */
    protected String talkerId;
    protected boolean isGroup;
    private Friend friend;
    private String nickName;
    /**
     * messages and lines stay index-aligned: lines[i] is the text shown for messages[i], so a
     * tapped list position maps straight back to its message.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Each message-update broadcast reloads the whole list from the database, not just the new
     * message.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A passed Friend takes precedence. Without one, the plain userId and nickName extras are
        // used and friend stays null, and that null is also passed on to the transfer screen.
        friend = (Friend) getIntent().getSerializableExtra("friend");
        talkerId = friend != null ? friend.getUserId() : getIntent().getStringExtra("userId");
        nickName = friend != null ? friend.getShowName() : getIntent().getStringExtra("nickName");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(nickName);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(messages.get(position));
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.chat_tools)).addView(toolsView());
        // The first content comes from the database before the receiver is registered; later
        // changes arrive through broadcasts.
        load();
        registerReceiver(updateReceiver, new IntentFilter(MsgBroadcast.ACTION_MSG_UI_UPDATE));
        // From a receive code, the transfer screen opens at once with the given coin, and its
        // result returns through onActivityResult, as after a tool tap.
        if ("PersonalInfoActivity-TRANS".equals(getIntent().getStringExtra("comeFrom"))) {
            transfer(getIntent().getStringExtra("coinName"));
        }
    }

    /**
     * The chat tools under the messages, their taps going to onClick.
     */
    protected View toolsView() {
        MainBottomChatToolsView tools = new MainBottomChatToolsView(this);
        tools.setOnToolsClickListener(this);
        return tools;
    }

    @Override
    protected void onDestroy() {
        // adapter is assigned in onCreate before the receiver is registered, so a null adapter
        // means there is nothing to unregister.
        if (adapter != null) {
            unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    private void load() {
        String me = coreManager.getSelf().getUserId();
        // The talker's messages are marked read on every load, including each reload triggered by
        // a broadcast.
        FriendDao.getInstance().markUserMessageRead(me, talkerId);
        messages.clear();
        messages.addAll(ChatMessageDao.getInstance().getSingleChatMessages(me, talkerId));
        lines.clear();
        for (ChatMessage message : messages) {
            // Money messages get a bracketed prefix: 红包 for a red packet, 转账 for a transfer, 借条
            // for an IOU. For example, a transfer with content "thanks" from nickname X shows as
            // "X: [转账] thanks". A null sender name shows the content alone.
            String content = (message.getType() == ChatMessage.TYPE_RED_PACKET ? "[红包] "
                    : message.getType() == ChatMessage.TYPE_TRANSFER ? "[转账] "
                    : message.getType() == ChatMessage.TYPE_IOU ? "[借条] " : "") + message.getContent();
            lines.add(message.getFromUserName() == null ? content : message.getFromUserName() + ": " + content);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                EditText etContent = findViewById(R.id.etContent);
                String text = etContent.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the field as it is.
                if (!text.isEmpty()) {
                    send(ChatMessage.TYPE_TEXT, text, null);
                    etContent.setText("");
                }
                break;
            case R.id.tvTransfer:
                // The transfer tool does nothing in a group chat.
                if (!isGroup) {
                    transfer(null);
                }
                break;
            case R.id.tvRedPacket:
                // Group and single chats open different red packet screens; both receive the
                // talker id and reply with REQUEST_RED_PACKET.
                startActivityForResult(new Intent(this, isGroup ? GroupSendRedpacketActivity.class
                        : SendSingleChatRedPacketActivity.class).putExtra("userId", talkerId), REQUEST_RED_PACKET);
                break;
            case R.id.tvIOU:
                // Started without a result, so nothing done on the IOU screen comes back through
                // onActivityResult.
                startActivity(new Intent(this, IOUActivity.class));
                break;
        }
    }

    private void transfer(String coinName) {
        // The friend travels under the literal key "AppConstant.EXTRA_FRIEND". coinName is null
        // when the transfer comes from a tool tap.
        startActivityForResult(new Intent(this, ChatTransferActivity.class)
                .putExtra("userId", talkerId)
                .putExtra("nickName", nickName)
                .putExtra("AppConstant.EXTRA_FRIEND", friend)
                .putExtra("coinName", coinName), REQUEST_TRANSFER);
    }

    /**
     * Pays what the money screen answered (a transfer to the friend, a red packet in the chat)
     * with its pay password, and sends the message that carries it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the paid code with data goes on; a cancelled screen or any other code ends here and
        // nothing is paid.
        if (resultCode != RESULT_PAID || data == null) {
            return;
        }
        // greetings is read for both kinds, but only the red packet request sends it to the
        // server; for both kinds it becomes the content of the resulting message.
        final boolean transfer = requestCode == REQUEST_TRANSFER;
        final String greetings = data.getStringExtra("greetings");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The payee key depends on the chat kind: roomJid for a group, toUserId otherwise.
        params.put(isGroup ? "roomJid" : "toUserId", talkerId);
        params.put("money", data.getStringExtra("money"));
        params.put("coinName", data.getStringExtra("coinName"));
        if (transfer) {
            params.put("remark", data.getStringExtra("remark"));
        } else {
            params.put("type", data.getStringExtra("type"));
            params.put("count", data.getStringExtra("count"));
            params.put("greetings", greetings);
        }
        AppConfig config = coreManager.getConfig();
        // The pay password is not put in params but handed to addSecret.
        HttpUtils.post().url(transfer ? config.CHAT_YRANSFER : config.CHAT_SEND_RED_PACKET)
                .params(params)
                .addSecret(data.getStringExtra("payPassword"))
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Only result code 1 sends the message. The id returned by the server
                        // becomes its objectId, which open later appends to the detail URL.
                        if (result.getResultCode() == 1) {
                            send(transfer ? ChatMessage.TYPE_TRANSFER : ChatMessage.TYPE_RED_PACKET, greetings, result.getData());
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

    /**
     * Builds the outgoing message from the current user's profile, with a random UUID without
     * dashes as its packet id. Nothing is added to messages here; the list changes only through
     * load.
     */
    private void send(int type, String content, String objectId) {
        User self = coreManager.getSelf();
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setContent(content);
        message.setObjectId(objectId);
        message.setFromUserId(self.getUserId());
        message.setFromUserName(self.getNickName());
        message.setToUserId(talkerId);
        message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        message.setTimeSend(TimeUtils.sk_time_current_time());
        if (isGroup) {
            coreManager.sendMucChatMessage(talkerId, message);
        } else {
            coreManager.sendChatMessage(talkerId, message);
        }
    }

    /**
     * A red packet is opened (taken when it can be) and shown; a transfer is received by the other
     * and shown; an IOU is shown, to be lent by the other.
     */
    private void open(ChatMessage message) {
        AppConfig config = coreManager.getConfig();
        String url;
        Intent intent;
        if (message.getType() == ChatMessage.TYPE_RED_PACKET) {
            url = config.CHAT_OPEN_READ_PACKET;
            intent = new Intent(mContext, RedDetailsActivity.class);
        } else if (message.getType() == ChatMessage.TYPE_TRANSFER) {
            // The sender of a transfer only views its details; a tap by the receiver asks the
            // server to receive it.
            url = message.isMySend() ? config.CHAT_TRANSFER_DETAIL : config.CHAT_TRANSFER_GET;
            intent = new Intent(mContext, TransferDetailActivity.class);
        } else if (message.getType() == ChatMessage.TYPE_IOU) {
            url = config.BORROW_BILL_DETAIL;
            // clickType is 2 for an IOU the user sent and 1 for one from the other side.
            intent = new Intent(mContext, LendMoneyToYouActivity.class).putExtra("clickType", message.isMySend() ? 2 : 1);
        } else {
            // Text and any other type do nothing on a tap.
            return;
        }
        // The object id is appended directly to the endpoint, so each URL constant must end where
        // an id can follow. mToUserId is the message's sender, which is the user when the message
        // is their own.
        openWithAnswer(mContext, url + message.getObjectId(), intent
                .putExtra("isGroup", isGroup)
                .putExtra("mToUserId", message.getFromUserId())
                .putExtra("nickName", message.getFromUserName()));
    }

    /**
     * Posts to url with the session's token and opens the screen with the server's answer (extra
     * result); a refused or unreadable answer is shown instead.
     */
    public static void openWithAnswer(final Context context, String url, final Intent screen) {
        Map<String, String> params = new HashMap<>();
        // The token comes from CoreManager statically, so any caller with a Context can use this
        // without an activity's coreManager.
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject answer = new JSONObject(result);
                            // optInt gives 0 for a missing resultCode, so that answer, like any
                            // code other than 1, shows resultMsg and opens nothing.
                            if (answer.optInt("resultCode") != 1) {
                                ToastUtil.showToast(context, answer.optString("resultMsg"));
                                return;
                            }
                        } catch (JSONException e) {
                            ToastUtil.showErrorData(context);
                            return;
                        }
                        // The raw JSON string, not the parsed object, goes into the result extra
                        // for the screen to read.
                        context.startActivity(screen.putExtra("result", result));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });
    }
}
