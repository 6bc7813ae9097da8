/*
 * Shows three vertical lists of channels. The left list is filled after a POST to the COLLECTLIST
 * endpoint returns group ids, the center list starts with MainActivity.dyChannLid, and the right
 * list shows the channels reported by MainActivity.mIService. Rows in the left and center lists
 * each send their own request through danrenItem to look up a channel number and write it into the
 * row. The listAdapter field first points at the center list's adapter and is replaced by the left
 * list's adapter once the collect list arrives.
 */
package com.sk.weichat.util.rtcXutis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belletor.pttlib.service.model.Channel;
import com.sk.weichat.R;
import com.sk.weichat.bean.OneToOneBean;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.bean.CannelListBean;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ToStringOutList;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShowChannListActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.leftRecy)
    RecyclerView leftRecy;
    @BindView(R.id.CenterRecy)
    RecyclerView CenterRecy;
    @BindView(R.id.rightRecy)
    RecyclerView rightRecy;
    String thirdPartyId;

    /**
     * Parsed server records and the group ids taken from them; Dissguanzhu clears both before each
     * request so repeated calls do not pile up duplicates.
     */
    List<CannelListBean> cannleList = new ArrayList<>();
    List<String> StringList = new ArrayList<>();
    TestChannelListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_chann_list);
        // Binding must follow setContentView because it looks views up in the layout just set.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        leftRecy.setLayoutManager(layoutManager1);

        // The request is sent before the adapters below exist; its answer arrives later on the
        // callback and attaches the left list's adapter then.
        Dissguanzhu();


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        CenterRecy.setLayoutManager(layoutManager);
        // Type 1 marks this adapter as the center list.
        listAdapter = new TestChannelListAdapter(R.layout.leftitem, MainActivity.dyChannLid, 1);
        CenterRecy.setAdapter(listAdapter);

        LinearLayoutManager list = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        rightRecy.setLayoutManager(list);
        // Without the service the right list gets no adapter.
        if (MainActivity.mIService != null) {
            ArrayList<Channel> channelList = MainActivity.mIService.getChannelList();
            // An empty channel list leaves the right list with no adapter, so it stays blank.
            if(channelList.size()>0) {
                TestRightChannelAdaper adaper = new TestRightChannelAdaper(R.layout.leftitem, channelList);
                rightRecy.setAdapter(adaper);
            }
        }
    }


    public void Dissguanzhu() {
        StringList.clear();
        cannleList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);

        HttpUtils.post().url(CoreManager.getConfig().COLLECTLIST)
                .params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> mXuanResult) {
                        // A null payload ends the callback with no toast, the same as a result
                        // code other than 1.
                        if (mXuanResult.getData() == null) {
                            return;
                        } else {
                            Log.e("收听对讲群组", "getData=main=>" + mXuanResult.getData());
                            Log.e("收听对讲群组", "getResultCode=main=>" + mXuanResult.getResultCode());


                            if (mXuanResult.getResultCode() == 1) {
                                // The data string is parsed into a list of CannelListBean records.
                                List<CannelListBean> objectList =
                                        ToStringOutList.getObjectList(mXuanResult.getData(),
                                                CannelListBean.class);
                                cannleList.addAll(objectList);
                                // With no records the left list keeps whatever adapter it had, or
                                // none.
                                if (cannleList.size() > 0) {
                                    crearArryChannle();
                                }

                            }


                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Copies each record's group id into StringList in order and gives the left list a fresh
     * adapter of type 0 over it; it runs only from the success path of Dissguanzhu.
     */
    private void crearArryChannle() {
        for (int i = 0; i < cannleList.size(); i++) {
            StringList.add(cannleList.get(i).getGroupId());
        }

        listAdapter = new TestChannelListAdapter(R.layout.leftitem, StringList,0);
        leftRecy.setAdapter(listAdapter);

    }

    @OnClick(R.id.iv_title_left)
    public void onClick() {
        finish();
    }


    // 查询频道号并显示到 cid 上
    private void danrenItem(String name, TextView cid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        // The row's string is sent as the name to look up.
        params.put("name", name);
        HttpUtils.post().url(CoreManager.getConfig().CHANNELMANAGEGET)
                .params(params).build()
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<OneToOneBean>(OneToOneBean.class) {
                    @Override
                    public void onResponse(ObjectResult<OneToOneBean> result) {
                        Log.e("获取内容测试", "获取频道号列表==》" + result.toString());
                        Log.e("获取内容测试", "获取频道号列表=getData=》" + result.getData());
                        // Success needs both result code 1 and a non-null payload; anything else
                        // shows the server's message as a toast.
                        if (result.getResultCode() == 1
                                && result.getData() != null) {
                            OneToOneBean oneToOneBean = result.getData();
                            Log.e("获取内容测试", "oneToOneBean.getCid()=》" + oneToOneBean.getCid());
                            String cid1 = oneToOneBean.getCid();
                            cid.setText("频道号：" + cid1);

                        } else {
                            ToastUtil.showToast(ShowChannListActivity.this, result.getResultMsg());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows two toasts, a generic one and a fixed message.
                        ToastUtil.showNetError(ShowChannListActivity.this);
                        ToastUtil.showToast(ShowChannListActivity.this, "对讲频道创建失败，请重新选择");
                    }
                });

    }

    /**
     * type selects the list, 0 for the left and 1 for the center; both values label the row with
     * the item and request its channel number, and any other value leaves the row's texts as they
     * were.
     */
    class TestChannelListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        int type = 0;

        public TestChannelListAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        public TestChannelListAdapter(int layoutResId, @Nullable List<String> data, int see) {
            super(layoutResId, data);
            this.type = see;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            TextView nameTv = helper.getView(R.id.nameTv);
            TextView cidTv = helper.getView(R.id.cidTv);

            if (type == 0) {
                nameTv.setText("md5:" + item);
                // Each bind of a row sends a new request, so scrolling a row back into view looks
                // it up again.
                danrenItem(item, cidTv);
            } else if (type == 1) {
                nameTv.setText("md5:" + item);
                danrenItem(item, cidTv);
            }

        }
    }

    /**
     * Fills rows straight from each Channel's name, id and listen flag, with no network request.
     */
    class TestRightChannelAdaper extends BaseQuickAdapter<Channel, BaseViewHolder> {
        public TestRightChannelAdaper(int layoutResId, @Nullable List<Channel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Channel item) {

            TextView nameTv = helper.getView(R.id.nameTv);
            TextView cidTv = helper.getView(R.id.cidTv);

            nameTv.setText("md5:" + item.name);
            cidTv.setText("频道号:"+String.valueOf(item.id)+"  监听："+item.bListen);

        }
    }

}
