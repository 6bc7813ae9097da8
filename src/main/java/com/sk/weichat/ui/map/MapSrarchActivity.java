/*
 * Place-search screen: each edit to the search field runs a Baidu POI search within a city.
 * Results replace the shared mList, which LocationAdapter reads directly to draw rows of name and
 * address. Tapping a row sends that place's latitude and longitude back with result code 10 and
 * closes the screen. Text flows afterTextChanged, then content, then search, then searchInCity,
 * and arrives asynchronously in onGetPoiResult.
 */
package com.sk.weichat.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClearEditText;
import com.sk.weichat.view.MergerStatus;

import java.util.ArrayList;
import java.util.List;

public class MapSrarchActivity extends BaseActivity implements TextWatcher {

    private ImageView iv_title_left;
    private TextView tvUser;
    private LinearLayout llSearchUser;
    private ClearEditText etSearchAd;
    private RecyclerView recy_map;
    private MergerStatus merger;
    private LinearLayout rlToolbar;
    private String content;
    /**
     * Shared by the search listener and the adapter; any change must be followed by
     * notifyDataSetChanged so the adapter's positions match.
     */
    private List<PoiInfo> mList = new ArrayList<>();
    private LocationAdapter locationAdapter;
    private PoiSearch mPoiSearch;//POI 城市内搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_srarch);
        merger = findViewById(R.id.merger);

        rlToolbar = findViewById(R.id.rlToolbar);

        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearchAd = (ClearEditText) findViewById(R.id.etSearchAd);
        llSearchUser = findViewById(R.id.llSearchUser);

        recy_map = findViewById(R.id.recy_map);
        recy_map.setLayoutManager(new LinearLayoutManager(this));
        locationAdapter = new LocationAdapter();
        recy_map.setAdapter(locationAdapter);
        tvUser = findViewById(R.id.tvUser);

        // Runs before the text listener is attached, so mPoiSearch exists before the first
        // keystroke triggers search.
        initSearch();//搜索联想

        etSearchAd.addTextChangedListener(this);//搜索联想
    }

    private void initSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // On a null or not-found result, only a toast appears and the previous list stays
                // on screen; other error codes continue to getAllPoi.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    ToastUtil.showToast(MapSrarchActivity.this, "暂无内容");
                    return;
                }
                List<PoiInfo> allPoi = poiResult.getAllPoi();
                if (allPoi == null) {
                    return;
                }

                // Clear then addAll replaces the results instead of appending, so each search
                // shows only its own matches.
                mList.clear();
                mList.addAll(allPoi);
                locationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }


    private void search() {

        // The city is read on every search, so a location fix that arrives after the screen opens
        // is used by the next keystroke.
        String cityName = MyApplication.getInstance().getBdLocationHelper().getCityName();
        String s = content;
        // An emptied field sends no request, and the last results stay listed.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // Recreates the search object with its listener if it was not yet set up.
        if (mPoiSearch == null) {
            initSearch();
        }
        // 未定位到城市时默认在北京市内搜索
        if (!TextUtils.isEmpty(cityName)) {
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(cityName + "").keyword(s));
        } else {
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city("北京市").keyword(s));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including each typed or deleted character, triggers a new request; responses
        // arrive through onGetPoiResult.
        content = etSearchAd.getText().toString();
        //实时搜索
        search();
    }

    //适配器
    public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.Vh> {

        protected int mLoadMoreHeight;
        private int mCheckedPosition;
        private LayoutInflater mInflater;
        private RecyclerView mRecyclerView;

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Vh(LayoutInflater.from(MapSrarchActivity.this).inflate(R.layout.item_map, parent, false));
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            // position indexes mList directly, so the list and getItemCount must agree at bind
            // time.
            PoiInfo poiInfo = mList.get(position);
            holder.mTitle.setText(poiInfo.name);
            holder.mAddress.setText(poiInfo.address);
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Vh extends RecyclerView.ViewHolder {
            TextView mTitle;
            TextView mAddress;
            View mLine;
            int mPosition;

            public Vh(View v) {
                super(v);
                mTitle = (TextView) v.findViewById(R.id.title);
                mAddress = (TextView) v.findViewById(R.id.address);
                mLine = v.findViewById(R.id.line);
                // getLayoutPosition is read at tap time, so the tap uses the row currently
                // displayed rather than the position it had when the holder was created.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("latitude", mList.get(getLayoutPosition()).location.latitude);
                        bundle.putDouble("longitude", mList.get(getLayoutPosition()).location.longitude);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // A caller that started this screen for a result gets code 10 with
                        // "latitude" and "longitude" doubles in the extras.
                        setResult(10, intent);
                        finish();
                    }
                });
            }

        }
    }
}
