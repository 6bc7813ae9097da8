package com.sk.weichat.ui.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;

/**
 * Sets up an empty vertical RecyclerView from layout_fragment_vp, with no adapter attached.
 */
public class VpFriendFragment extends EasyFragment {

    private RecyclerView mRv;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // The RecyclerView is set up only when the view has been newly created.
        if (createView) {
            initView();
        }
    }

    private void initView() {


        mRv = (RecyclerView) findViewById(R.id.rv_fragment_vp);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.layout_fragment_vp;
    }


}
