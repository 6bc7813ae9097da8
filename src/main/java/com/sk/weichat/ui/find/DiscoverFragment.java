/*
 * Shows a paged circle feed, newest first, and lets the user comment on its posts. load() fetches
 * a page from listUrl() and either replaces messages (page 0) or appends to it. It also records
 * the loaded page, so load-more asks for the next one. Subclasses can change the list URL, the
 * adapter, and which comment events they take, through listUrl(), createAdapter() and mine().
 * EventBus drives the rest: matching comment or reply events open an input dialog and post the
 * comment, while CircleRefresh and RefreshVideoEvent reload from page 0. Registration happens when
 * the view is created and unregistration in onDestroy.
 */
package com.sk.weichat.ui.find;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.CircleRefresh;
import com.sk.weichat.bean.RefreshVideoEvent;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.circle.MessageEventComment;
import com.sk.weichat.ui.circle.MessageEventReply;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import okhttp3.Call;

/**
 * The circle page of the users one follows, and one's own posts, newest first: pull down reloads,
 * pull up loads the next page. A comment asked for by the feed (event "Comment1") is typed in
 * the comment input and sent; a new post (CircleRefresh, RefreshVideoEvent for a video) reloads
 * the page.
 */
public class DiscoverFragment extends EasyFragment {
    /**
     * A full page of this size is taken to mean more posts may follow.
     */
    private static final int PAGE_SIZE = 10;
    private final List<PublicMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private SmartRefreshLayout refresh;
    /**
     * Index of the last page loaded; it changes only on success, so a failed load-more asks for
     * the same next page again.
     */
    private int page;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_circle_feed;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // Setup, including EventBus registration and the first load, runs only for a newly created
        // view.
        if (!createView) {
            return;
        }
        adapter = createAdapter(messages);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        refresh = findViewById(R.id.smart_refresh);
        refresh.setOnRefreshListener(layout -> load(0));
        // Load-more asks for the page after the last one loaded, for example page 3 after page 2.
        refresh.setOnLoadMoreListener(layout -> load(page + 1));
        EventBus.getDefault().register(this);
        load(0);
    }

    protected BaseAdapter createAdapter(List<PublicMessage> messages) {
        return new MineDiscoverAdapter(getActivity(), coreManager, messages, "public");
    }

    protected String listUrl() {
        return coreManager.getConfig().MSG_LIST;
    }

    private void load(final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        HttpUtils.get().url(listUrl()).params(params).build().execute(new ListCallback<PublicMessage>(PublicMessage.class) {
            @Override
            public void onResponse(ArrayResult<PublicMessage> result) {
                // Both the refresh and the load-more indicators are stopped, whichever of them
                // started this load.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                // A failure or null data leaves the list and page unchanged, with no message.
                if (result.getResultCode() != 1 || result.getData() == null) {
                    return;
                }
                page = pageIndex;
                // Page 0 replaces the list; every later page is appended to it.
                if (pageIndex == 0) {
                    messages.clear();
                }
                messages.addAll(result.getData());
                // Load-more stays enabled only after a full page: 10 posts keep it on, while 7
                // turn it off because no more are expected.
                refresh.setEnableLoadMore(result.getData().size() == PAGE_SIZE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
                ToastUtil.showNetError(getActivity());
            }
        });
    }

    /**
     * Whether the feed of this page asked for the comment or reply.
     */
    protected boolean mine(String event) {
        // The default tags are "Comment1" and "Reply1"; a subclass overrides this to take events
        // carrying its own tags.
        return "Comment1".equals(event) || "Reply1".equals(event);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventComment event) {
        if (mine(event.event)) {
            // For a comment event, id is the message id and there is no reply target.
            comment(event.id, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventReply event) {
        if (mine(event.event)) {
            // For a reply event, id is a position in messages and is turned into that post's
            // message id; the reply goes to the comment's author under the given name.
            comment(messages.get(event.id).getMessageId(), event.comment.getUserId(), event.name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(CircleRefresh event) {
        // A new post elsewhere reloads the feed from the first page.
        load(0);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(RefreshVideoEvent event) {
        load(0);
    }

    /**
     * Asks for the comment's text and adds it to the post, as a reply when toUserId is given.
     */
    private void comment(final String messageId, final String toUserId, final String toNickname) {
        // A new input dialog is created for each comment.
        InputTextMsgDialog input = new InputTextMsgDialog(getActivity(), R.style.dialog_center);
        input.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("messageId", messageId);
                params.put("body", msg);
                // Without toUserId this is a plain comment; with it, the reply target fields are
                // added.
                if (toUserId != null) {
                    params.put("toUserId", toUserId);
                    params.put("toNickname", toNickname);
                }
                HttpUtils.get().url(coreManager.getConfig().MSG_COMMENT_ADD).params(params).build()
                        .execute(new BaseCallback<String>(String.class) {
                            @Override
                            public void onResponse(ObjectResult<String> result) {
                                if (result.getResultCode() == 1) {
                                    // Success reloads the whole feed from page 0 so the new
                                    // comment shows, which also resets paging.
                                    load(0);
                                } else {
                                    ToastUtil.showToast(getActivity(), result.getResultMsg());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtil.showNetError(getActivity());
                            }
                        });
            }

            @Override
            public void dismiss() {
            }
        });
        input.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
