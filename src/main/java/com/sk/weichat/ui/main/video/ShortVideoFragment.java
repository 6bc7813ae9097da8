/*
 * Shows a two-column grid of placeholder strings under two header tabs, and highlights whichever
 * tab was tapped. The view fields stay null until ButterKnife.bind in onCreateView fills them
 * through ShortVideoFragment_ViewBinding, so the grid setup and the tab handlers depend on that
 * binding. onDestroyView releases the binding again.
 */
package com.sk.weichat.ui.main.video;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sk.weichat.R;
import com.sk.weichat.adapter.maindynameicadapter.ShortVideoAdapter;
import com.sk.weichat.ui.base.EasyFragment;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFragment extends EasyFragment {

    TextView topTv1;
    TextView TopTv2;
    RecyclerView shortRect;

    Unbinder unbinder;
    List<String> datas = new ArrayList<>();

    ShortVideoAdapter svAdapter;

    @Override
    protected int inflateLayoutId() {
        return R.layout.short_video;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean viewCreated) {
        // Appends entries 0 to 6 without clearing datas first, so the adapter gets whatever the
        // list already held plus these seven.
        for (int i = 0; i < 7; i++) {
            datas.add("测试test" + i);
        }

        // A span count of 2 lays items out in rows of two, so seven items give four rows with a
        // single cell in the last.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        shortRect.setLayoutManager(layoutManager);
        svAdapter = new ShortVideoAdapter(R.layout.short_video_item, datas);
        shortRect.setAdapter(svAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned Unbinder is kept for onDestroyView; binding also routes clicks on both tabs
        // to onClick.
        unbinder = ButterKnife.bind(this, view); // 绑定
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the three view fields and detaches the tab listeners; a second unbind on the same
        // binding throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through and change nothing.
        switch (v.getId()) {
            case R.id.topTv1:
                onClineTv1();
                break;
            case R.id.TopTv2:
                onClineTv2();
                break;
        }
    }

    // 选中 TopTv2
    private void onClineTv2() {
        // Mirror of onClineTv1: the tapped tab gets the linked drawable and colour f193, the other
        // gets the unlinked drawable and f747.
        TopTv2.setBackgroundResource(R.drawable.dynamic_bg_link);
        topTv1.setBackgroundResource(R.drawable.dynamic_bg_no_link);
        TopTv2.setTextColor(getContext().getResources().getColor(R.color.f193));
        topTv1.setTextColor(getContext().getResources().getColor(R.color.f747));
    }

    // 选中 topTv1
    private void onClineTv1() {
        topTv1.setBackgroundResource(R.drawable.dynamic_bg_link);
        TopTv2.setBackgroundResource(R.drawable.dynamic_bg_no_link);
        topTv1.setTextColor(getContext().getResources().getColor(R.color.f193));
        TopTv2.setTextColor(getContext().getResources().getColor(R.color.f747));
    }
}
