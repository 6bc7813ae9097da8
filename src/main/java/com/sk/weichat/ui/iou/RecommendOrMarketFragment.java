/*
 * Shows rows parsed from a JSON array string in a RecyclerView, and tapping a row opens
 * WebViewActivity with that row's "url". newInstance stores the array text as "which" and a mode
 * string as "type" in the arguments. onActivityCreated calls initView to read them, and initData
 * then inflates recycler_layout once, binds its views through addView and setRecycleOtcBuy, and
 * fills the list the adapter shares. In "home" mode the rows use a white name and a tinted
 * divider. A touch listener registered on HomeCenterActivity also finishes that activity after a
 * long upward swipe.
 */
package com.sk.weichat.ui.iou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendOrMarketFragment extends EasyFragment {
    /**
     * which holds JSON array text, not a selector, and type decides the "home" styling and whether
     * the swipe listener is registered.
     */
    private String which, type;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout smartRefresh;
    private MyRecyclerAdapter adapter;

    private HomeCenterActivity.MyOnTouchListener onTouchListener;
    /**
     * x1 and y1 come from ACTION_DOWN and x2 and y2 from ACTION_UP; finishHomeCenter compares only
     * the y values.
     */
    private float x1, x2, y1, y2;
    private Context mContext;

    /**
     * The adapter is given this same list, so clearing or adding items here changes what it
     * displays.
     */
    private List<JSONObject> list = new ArrayList<>();
    protected View rootView;
    private View inflate;
    private LinearLayout linearIsLoading, linearLoadingError, linearSucceed, linearNullContext;
    private TextView textTitleLoading, textError, textNullContext;
    private ProgressBar progressLoading;
    private int page = 1;
    private NestedScrollView nestedScroll;


    @Override
    protected int inflateLayoutId() {
        // mContext is captured here and later used for inflation, the layout manager and Glide.
        mContext = getContext();
        return R.layout.fragment_recommend_or_market;
    }


    /**
     * A swipe counts only when its start Y minus its end Y is above 600 pixels. For example, a
     * swipe down at y=1500 and up at y=800 gives 700 and finishes the activity, while a swipe
     * ending at 1000 gives 500 and does nothing. A downward swipe gives a negative value and never
     * counts.
     */
    private void finishHomeCenter(MotionEvent event, Activity activity) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            x1 = event.getX();

            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();

            y2 = event.getY();
            Log.d("划屏长度：", y1 - y2 + "");
            if (y1 - y2 > 600) {
                activity.finish();
            }
        }

    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {

        initView();
        onTouchListener = new HomeCenterActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev, Activity activity) {
                finishHomeCenter(ev, activity);
                return false;
            }
        };
        // The listener is registered only for "home", and in that case the cast needs the host
        // activity to be a HomeCenterActivity.
        if (type.equals("home")) {
            ((HomeCenterActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
        }
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Both arguments must be read before initData runs, because it parses which.
        which = bundle.getString("which");
        type = bundle.getString("type");
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);
        initData();
    }

    private void initData() {
        // The loading and error panels are hidden at once, because the data is already present in
        // the arguments.
        linearIsLoading.setVisibility(View.GONE);
        linearLoadingError.setVisibility(View.GONE);
        // Because of this null check, a retry through initData does not add the recycler layout a
        // second time or bind its views again.
        if (inflate == null) {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
            linearSucceed.addView(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // addView creates the adapter, so it has to run before the
            // adapter.notifyDataSetChanged call below.
            addView(inflate);

        }
        // The empty view is hidden on every load and shown again only when the array turns out to
        // be empty.
        if (nestedScroll != null) {
            nestedScroll.setVisibility(View.GONE);
        }
        // Clearing first stops a retry from duplicating rows.
        if (list.size() > 0) {
            list.clear();
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(which);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are added in array order, so an array of three objects gives three
                    // rows.
                    list.add(jsonArray.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
            } else {
                // For "[]" the empty view is shown, and tapping its text runs initData again,
                // which parses the same argument string.
                nestedScroll.setVisibility(View.VISIBLE);
                linearNullContext.setVisibility(View.VISIBLE);
                textNullContext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        initData();
                    }
                });
            }

        } catch (JSONException e) {
            // On a parse failure the list stays cleared and neither the rows nor the empty view
            // are shown.
            e.printStackTrace();
        }


    }

    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);
        // Load-more is turned off, and nothing here attaches a refresh handler.
        smartRefresh.setEnableLoadMore(false);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        // The adapter is created once and wraps the fragment's list rather than a copy of it.
        if (adapter == null) {
            adapter = new MyRecyclerAdapter(list);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * This is an instance method, but it ignores its receiver and returns a new fragment with both
     * strings in its arguments.
     */
    public RecommendOrMarketFragment newInstance(String which, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("which", which);
        bundle.putString("type", type);
        RecommendOrMarketFragment fragment = new RecommendOrMarketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {


        /**
         * The empty list set here is replaced in the constructor by the fragment's shared list.
         */
        private List<JSONObject> mList = new ArrayList<>();

        public MyRecyclerAdapter(List<JSONObject> list) {
            mList = list;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommand_or_market_layout, parent, false);

            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            JSONObject jsonObject = mList.get(position);
            holder.tvName.setText(jsonObject.optString("name"));
            holder.tvTitle.setText(jsonObject.optString("applyDescribe"));
            // The app logo is shown while an icon loads and also when loading it fails.
            Glide.with(mContext).load(jsonObject.optString("icon")).placeholder(R.mipmap.pic_app_logo).error(R.mipmap.pic_app_logo).into(holder.ivLogo);
            // Only "home" mode changes the name colour and the divider background; other modes
            // keep the layout's colours.
            if ("home".equals(type)) {
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
                holder.line.setBackgroundColor(Color.parseColor("#1AF5F5FB"));

            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as having no rows.
            return mList == null ? 0 : mList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private final ImageView ivLogo;
            private final View line;
            private TextView tvTitle;


            public MainViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvName);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                ivLogo = itemView.findViewById(R.id.ivLogo);
                line = itemView.findViewById(R.id.line);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition picks the clicked row's object, and optString passes
                        // an empty string when "url" is missing.
                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", mList.get(getLayoutPosition()).optString("url")));
                    }
                });

            }


        }
    }


}
