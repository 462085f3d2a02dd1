/*
 * Shows a paged list of balance or points entries, ten per page, with pull-to-refresh and
 * load-more. The intent extra under TGA picks the mode once in initview, and that mode chooses the
 * title, the request endpoint and the adapter's "balance" or "point" label. Both pull gestures
 * change curPage and then call initData, which requests that page. The response either rebuilds
 * the adapter on page 1 or appends to infoModu, then switches between the list and the no_count
 * empty view.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.DetaileActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.getBalanceDetailListResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailedActivity extends BaseActivity {
	public static final String TGA = "DetailedActivity";
	private ListView activity_detaile_listview;
	private List<getBalanceDetailListResultEntity> infoModu;	// 明细列表数据
	private DetaileActivityAdapter detaileActivityAdapter;
	private LinearLayout no_count;
	private MyPtrClassicFrame ptrLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detailed;
	}
	// 类型
	private int activityType = 1;
	/**
	 * Shared by the pull handlers and initData; each request sends it as "page".
	 */
	private Integer curPage = 1; // 当前页

	@Override
	protected void initview() {
		Leftbtn(R.mipmap.arrow_left);
		activityType = getIntent().getIntExtra(TGA, 1);
		if (activityType == 1) {
			SetTitle("余额明细");
		} else {
			SetTitle("积分明细");
		}
		ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
		activity_detaile_listview = (ListView) findViewById(R.id.activity_detaile_listview);
		MaterialHeader header = new MaterialHeader(this);
		header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		no_count=(LinearLayout) findViewById(R.id.no_count);
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				// Waits 1500 ms before advancing the page and requesting it.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page advances before the request. If the request fails, curPage
						// is stepped back in Error.
						curPage++;
						initData();
						ptrLayout.refreshComplete();
					}
				}, 1500);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A refresh always restarts from page 1, which makes Success rebuild the
						// adapter instead of appending.
						curPage = 1;
						initData();
						ptrLayout.refreshComplete();
					}
				}, 1500);
			}
		});
	}

	@Override
	protected void initData() {
		Map<String, String> parame = new HashMap<>();
		parame.put("userid", Utils.SharedGetData(this).getUserid());
		parame.put("page", curPage+"");
		// Captured so that Error can tell whether curPage has moved since this request was sent.
		final int requestedPage = curPage;
		parame.put("num", "10");
		String url = null;
		if (activityType == 1) {
			url = "getBalanceDetailList";
		} else {
			url = "getIntegralDetailList";
		}
		HRNetwork.shared().request(this, url, parame,
				new HRNetwork.Request_Result() {
					@Override
					public void Success(Map data) {
						// 成功后的方法
						if (data != null) {
							Gson gson = new Gson();
							// The "list" value arrives as an untyped Map entry. Serialising it
							// back to JSON and parsing it with a TypeToken turns it into typed
							// entities.
							String str = gson.toJson(data.get("list"));
							List<getBalanceDetailListResultEntity> plist = gson.fromJson(str,
									new TypeToken<List<getBalanceDetailListResultEntity>>() {
									}.getType());
							// Tests curPage at response time, not requestedPage. A page-1 result
							// replaces infoModu outright, so rows from earlier pages are dropped.
							if (curPage == 1 || detaileActivityAdapter == null) {
								infoModu = plist;
								detaileActivityAdapter = new DetaileActivityAdapter(DetailedActivity.this,
										infoModu, activityType == 1 ? "balance" : "point");
								activity_detaile_listview.setAdapter(detaileActivityAdapter);
							} else {
								// A null or empty page leaves infoModu unchanged, so loading past
								// the last page adds nothing.
								if (infoModu != null&&plist!=null&&plist.size()>0) {
									for (getBalanceDetailListResultEntity entity : plist) {
										infoModu.add(entity);
									}
								}
								detaileActivityAdapter.setData(infoModu);
							}
						} else {
							showToast("获取失败！");
						}
						// Runs after every success, including one with a null data map, and shows
						// no_count whenever infoModu is null or empty.
						if (infoModu!=null&&infoModu.size()>0) {
							no_count.setVisibility(View.GONE);
							activity_detaile_listview.setVisibility(View.VISIBLE);
						}else {
							no_count.setVisibility(View.VISIBLE);
							activity_detaile_listview.setVisibility(View.GONE);
						}
					}
					@Override
					public void Error(String error) {
						// 失败后的方法
						if (requestedPage > 1 && curPage == requestedPage) {
							curPage = requestedPage - 1;
						}
						showToast(error);
					}
				});
		
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
