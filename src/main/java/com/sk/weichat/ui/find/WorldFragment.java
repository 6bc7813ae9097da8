package com.sk.weichat.ui.find;

import android.widget.BaseAdapter;

import com.sk.weichat.adapter.WorldMessageAdapter;
import com.sk.weichat.bean.circle.PublicMessage;

import java.util.List;

/**
 * The circle page of everyone's posts, newest first, in the world feed (its events "Comment" and
 * "Reply").
 */
public class WorldFragment extends DiscoverFragment {

    @Override
    protected BaseAdapter createAdapter(List<PublicMessage> messages) {
        return new WorldMessageAdapter(getActivity(), coreManager, messages);
    }

    @Override
    protected String listUrl() {
        // Everyone's latest posts, not only those of friends.
        return coreManager.getConfig().CIRCLE_MSG_LATEST;
    }

    /**
     * Comments and replies are this page's own events; any other event, and null, are not.
     */
    @Override
    protected boolean mine(String event) {
        return "Comment".equals(event) || "Reply".equals(event);
    }
}
