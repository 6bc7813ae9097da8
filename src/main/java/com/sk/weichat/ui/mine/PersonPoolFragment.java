/*
 * Loads a user's ad list from MY_AD_LIST in pages of 10 and shows it in a three-column grid. The
 * fragment starts on a loading layout. The first successful response inflates recycler_layout into
 * linear_succeed, and addView binds the list views, creates the adapter and sets up
 * pull-to-refresh and load-more. The page counter is shared state: refresh and onResume reset it
 * to 0, which clears the list on the next success. Load-more increments it, and a failed request
 * rolls it back. Arguments must come from newInstance, because initView reads them without a null
 * check.
 */
package com.sk.weichat.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.VideoItemAdapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.EasyFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

public class PersonPoolFragment extends EasyFragment {
	private TextView tvCollectMoney;
	private TextView tvRecharge;
	private TextView tvTransfer;
	private TextView tvWithdraw;
	private ProgressBar progressLoading;
	private TextView textTitleLoading;
	protected View rootView;
	protected RecyclerView recycle_view;
	protected SmartRefreshLayout smartRefresh;
	private Context context;
	private LinearLayout linear_isLoading;
	private LinearLayout linear_loading_error;
	private LinearLayout linear_succeed;
	private TextView textError;
	private TextView textNullContext;
	private LinearLayout linearNullContext;
	private NestedScrollView nestedScroll;
	private View inflate;
	private Intent intent;
	private ArrayList<PublicMessage> list = new ArrayList<>();
	private VideoItemAdapter adapter;
	private String userId;
	private String type;
	private String nickName;
	/**
	 * Zero-based page sent as pageIndex; page 2 sends "2" with pageSize "10".
	 */
	private int page = 0;
	/**
	 * Cleared on refresh. changeVideoPrcture writes into it by index, so it must already hold at
	 * least one slot per video.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();
	private JSONArray jsonArray;

	public PersonPoolFragment() {
	}

	@Override
	protected int inflateLayoutId() {
		// Captured here because later steps inflate the result layout and build the grid manager
		// with it.
		context = getContext();
		return R.layout.loading_layout;
	}

	@Override
	protected void onActivityCreated(Bundle savedInstanceState, boolean viewCreated) {
		initView();
	}

	private void initView() {
		textTitleLoading = findViewById(R.id.text_title_loading);
		progressLoading = findViewById(R.id.progress_loading);
		textError = findViewById(R.id.text_error);
		linear_isLoading = findViewById(R.id.linear_is_loading);
		linear_loading_error = findViewById(R.id.linear_loading_error);
		linear_succeed = findViewById(R.id.linear_succeed);
		// getArguments() must be non-null here, which holds only for fragments built through
		// newInstance.
		Bundle arguments = PersonPoolFragment.this.getArguments();
		userId = arguments.getString("userId");
		nickName = arguments.getString("nickName");
		type = arguments.getString("type");
		loadData();

	}


	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", coreManager.getSelfStatus().accessToken);
		params.put("userId", userId);
		params.put("pageSize", "10");
		params.put("pageIndex", page + "");
		/**
		 * 我的服务的广告列表
		 */
		HttpUtils.get().url(coreManager.getConfig().MY_AD_LIST)
				.params(params)
				.build()
				.execute(new ListCallback<PublicMessage>(PublicMessage.class) {

					@Override
					public void onResponse(ArrayResult<PublicMessage> result) {
						Logger.d(result.getData());
						linear_isLoading.setVisibility(View.GONE);
						linear_loading_error.setVisibility(View.GONE);
						// Only the first success inflates the content. addView also creates the
						// adapter, so the adapter calls below never see null.
						if (inflate == null) {
							inflate = LayoutInflater.from(context).inflate(R.layout.recycler_layout, null);
							linear_succeed.addView(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							addView(inflate);
						}
						// The empty view is hidden first and shown again below only if this
						// response turns out empty.
						if (nestedScroll != null) {
							nestedScroll.setVisibility(View.GONE);
						}

						//下拉刷新
						if (page == 0) {
							list.clear();
							bitmaps.clear();
							adapter.notifyDataSetChanged();
						}

						if (result.getData()!=null){
							if (result.getData().size() > 0) {
								list.addAll(result.getData());
								adapter.notifyDataSetChanged();
							} else {
								// An empty later page leaves the loaded rows in place; the empty
								// hint shows only when the first page is empty.
								if (page == 0) {
									nestedScroll.setVisibility(View.VISIBLE);
									linearNullContext.setVisibility(View.VISIBLE);
									// Tapping the hint shows the spinner and requests the current
									// page again.
									textNullContext.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											linear_isLoading.setVisibility(View.VISIBLE);
											nestedScroll.setVisibility(View.GONE);
											loadData();
										}
									});
								}
							}
						}else {
							// Null data is treated like an empty first page, whatever the current
							// page is.
							nestedScroll.setVisibility(View.VISIBLE);
							linearNullContext.setVisibility(View.VISIBLE);
							textNullContext.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									linear_isLoading.setVisibility(View.VISIBLE);
									nestedScroll.setVisibility(View.GONE);
									loadData();
								}
							});
						}


					}

					@Override
					public void onError(Call call, Exception e) {
						// Undoes the increment from load-more so the next attempt asks for the
						// same page; page 0 is never decremented.
						if (page > 0) {
							page--;
						}
						linear_isLoading.setVisibility(View.GONE);
						// The error panel appears only before any content was inflated; after that
						// the existing list stays visible.
						if (inflate == null) {
							linear_loading_error.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Returns a frame of the video at videoPath, or null if reading fails. The retriever is
	 * released in every case.
	 */
	public Bitmap getVideoThumbnail(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(videoPath, new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Log.v("bitmap", "bitmap=" + bitmap);

		return bitmap;
	}

	/**
	 * For each item, a background thread takes a thumbnail of its first video and stores it at
	 * index i. After each one, it sends the whole list to the Handler. Because the no-argument
	 * Handler binds to the calling thread's Looper, this method must be called on a Looper thread,
	 * and adapter.update runs there.
	 */
	public void changeVideoPrcture(ArrayList<PublicMessage> videoPrctures, VideoItemAdapter adapter, ArrayList<Bitmap> bitmaps) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) msg.obj;
				adapter.update(bitmaps);
			}
		};
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < videoPrctures.size(); i++) {
					// Each item must have a body with at least one video, or get(0) throws on the
					// worker thread.
					Bitmap videoThumbnail = getVideoThumbnail(videoPrctures.get(i).getBody().getVideos().get(0).getOriginalUrl());
					bitmaps.set(i, videoThumbnail);
					Message message = new Message();
					message.obj = bitmaps;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Binds the views of the freshly inflated result layout; it runs once, from the first
	 * successful load.
	 */
	private void addView(View view) {
		textNullContext = view.findViewById(R.id.text_null_context);
		linearNullContext = view.findViewById(R.id.linear_null_context);
		nestedScroll = view.findViewById(R.id.nested_scroll);
		recycle_view = view.findViewById(R.id.recycler);
		smartRefresh = view.findViewById(R.id.smart_refresh);
		//精确的值。如果布局的改变不会影响大小则可以把它设置成true。
		recycle_view.setHasFixedSize(true);
		setRecycleOtcBuy();

		//给RecyclerView设置动画
		recycle_view.setItemAnimator(new DefaultItemAnimator());
		smartRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 0;
				loadData();
				// The refresh indicator closes at once; the reply arrives later through loadData's
				// callback.
				refreshlayout.finishRefresh();
			}
		});

		smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Load-more only runs while fewer than 20 rows are loaded. After pages 0 and 1
				// bring 20 rows, later pulls only close the footer.
				if (list.size() < 20) {
					page++;
					loadData();
				}
				refreshlayout.finishLoadMore();
			}
		});
	}

	private void setRecycleOtcBuy() {
		//确定RecyclerView的布局，有三种布局可供选择：LinearLayoutManager，GridLayoutManager，StaggeredGridLayoutManager
		GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
		recycle_view.setLayoutManager(layoutManager);
		// Created once and bound to the same list object, so later changes show through
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new VideoItemAdapter(list, getActivity(), type);
			recycle_view.setAdapter(adapter);
		}
	}

	/**
	 * Called on any instance; it returns a new fragment whose arguments initView reads.
	 */
	public PersonPoolFragment newInstance(String userId, String nickName, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("nickName", nickName);
		bundle.putString("type", type);
		PersonPoolFragment fragment = new PersonPoolFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts over from page 0; on success the list is rebuilt from scratch.
		page = 0;
		loadData();
	}
}
