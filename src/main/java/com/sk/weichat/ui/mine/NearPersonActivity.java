/*
 * Shows a nearby list in a single-page pager, but only after a location prompt. onCreate opens
 * AddressClearDialog: confirming calls requestFeatureLocation and cancelling closes the screen.
 * onFeatureLocationReady then binds the title bar and builds the pager through extracted. The
 * filter button opens NearPersonFilterDialog. Its choices rewrite sex and rebuild the pager, or
 * post a location update and close. setViewPger refills the shared fragments list, and
 * TabVpAdapter reads pages from it while taking its page count from the one-entry title list.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.ui.base.LocationRequiredActivity;
import com.sk.weichat.ui.dialog.AddressClearDialog;
import com.sk.weichat.ui.nearby.NearGroupFragment;
import com.sk.weichat.ui.nearby.NearbyGridFragment;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.ui.nearby.UserSearchActivity;
import com.sk.weichat.util.MyFragmentManager;
import com.sk.weichat.view.NearPersonFilterDialog;
import com.sk.weichat.view.ReportAndBlackDialog;
import com.sk.weichat.view.TabView;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NearPersonActivity extends LocationRequiredActivity {
    /**
     * Filter value handed to the grid fragment. It is "" until a filter choice replaces it with
     * "1" or "0".
     */
    private String sex="";
    private NearbyMapFragment mMapFragment;
    private NearbyGridFragment mGridFragment;
    private TabView tabView;
    private MyFragmentManager mMyFragmentManager;
    private XTabLayout mTab;
    private ViewPager mVp;
    private ArrayList<String> list;
    private NearGroupFragment nearGroupFragment;
    private ArrayList<Fragment> fragments;
    private TextView tvTitleRight;
    /**
     * Read from the "isGroup" intent extra in extracted; it stays null when the caller sends none.
     */
    private String isGroup;//false是附近的人。true是附近的群

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcast);
        // The views are only looked up in extracted, so nothing here may touch mVp or mTab; they
        // are still null at this point.
        AddressClearDialog.PaychooseListener paychooseListener = new AddressClearDialog.PaychooseListener() {
            @Override
            public void clickSure() {
                requestFeatureLocation();
            }

            @Override
            public void clickFinish() {
                finish();
            }
        };
        AddressClearDialog.createDialog(this, paychooseListener);
    }

    @Override
    protected void onFeatureLocationReady() {
        // extracted must run first because it assigns mVp; the next line would otherwise hit a
        // null field.
        extracted();
        // extracted hides the pager while building it, so it is made visible only once setup is
        // complete.
        mVp.setVisibility(View.VISIBLE);

    }

    private void extracted() {
        // The page lists people, so only "true" (groups) would take the group title; callers that
        // send no extra get the people title too.
        isGroup = getIntent().getStringExtra("isGroup");
        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.vp_friend);
        // The tab strip stays hidden because the pager only ever has one page.
        mTab.setVisibility(View.GONE);
        mVp.setVisibility(View.GONE);
        // Page titles. Its size is the adapter's page count, so the pager has exactly one page.
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.near_person));
        fragments = new ArrayList<>();
        // Runs only after mTab, mVp, list and fragments are all assigned, because setViewPger uses
        // each of them.
        setViewPger();
        tvTitleRight = findViewById(R.id.tv_title_right);

        tvTitleRight.setText(R.string.near_filter);

        tvTitleRight.setOnClickListener(v->{

            ReportAndBlackDialog.AdCommentListener photoListener=new ReportAndBlackDialog.AdCommentListener() {
                @Override
                public void clickReport() {
                    sex="";
                    setViewPger();
                }

                @Override
                public void clickDelete() {
                    sex="1";
                    setViewPger();

                }

                @Override
                public void clickShare() {
                    sex="0";
                    setViewPger();

                }

                @Override
                public void clickclear() {
                    // The update request is sent and the screen closes at once, without waiting
                    // for the reply.
                    updateLoc();
                    finish();
                }
            };
            NearPersonFilterDialog.createDialog(this,photoListener);
        });
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());

        TextView tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
        if (!"true".equals(isGroup)) {
            tvTitleCenter.setText(InternationalizationHelper.getString("JXNearVC_NearPer"));
        } else {
            tvTitleCenter.setText("附近的群");
        }
        ImageView ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        ivTitleRight.setImageResource(R.drawable.search_near);
        ivTitleRight.setOnClickListener(v -> {
            Intent intent = new Intent(NearPersonActivity.this, UserSearchActivity.class);
            startActivity(intent);
        });

        // Inserted at index 0, so the tab view sits above the rest of ll_content.
        tabView = new TabView(this);
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContent.addView(tabView.getView(), 0);

        mMyFragmentManager = new MyFragmentManager(this, R.id.fl_fragments);
    }

    /**
     * Each call discards the old fragment and installs a new adapter. This makes the pager ask
     * getItem again for the rebuilt list.
     */
    private void setViewPger() {
        fragments.clear();
        // newInstance is called on a throwaway instance; the fragment it returns carries the
        // current isGroup and sex.
        fragments.add(new NearbyGridFragment().newInstance(isGroup, sex));
        mTab.setVisibility(View.GONE);
        mVp.setAdapter(new TabVpAdapter(getSupportFragmentManager(), list));
        mTab.setupWithViewPager(mVp);
    }

    /**
     * Pages come from the outer fragments list, while the count comes from titles. The two must
     * stay the same length (one each) or getItem would go out of range.
     */
    class TabVpAdapter extends FragmentStatePagerAdapter {

        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> t) {
            super(fm);
            this.titles = t;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer list rather than titles; both are the same object, passed in at
            // construction.
            return list.get(position);
        }
    }
    /**
     * Sends only the access token. The caller finishes right after, so the response has no effect
     * on the screen.
     */
    private void updateLoc() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().USER_UPDATELOc)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        int resultCode = result.getResultCode();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }



}
