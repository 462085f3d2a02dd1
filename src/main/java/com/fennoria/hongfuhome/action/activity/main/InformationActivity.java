/*
 * Shows a paged news list with pull-to-refresh and pull-to-load-more; curPage holds the page last
 * asked for, and initData fetches that page. A refresh resets curPage to 1 and replaces the list
 * and adapter, a load-more raises it and appends the reply, and a failed later page lowers it
 * again. Tapping a row opens InformationDetailActivity with that item's id.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.InformationAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.NewsListModel;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻资讯
 * */
public class InformationActivity extends BaseActivity {
	/**
	 * 1-based page number shared by the pull handlers and by the callbacks in initData.
	 */
	private Integer curPage = 1;
	private MyPtrClassicFrame ptrLayout;
	private ListView activity_information_listview;
	private List<NewsListModel> infoList;
	private InformationAdapter informationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_information;
	}

	@Override
	protected void initview() {
		leftBtn(R.mipmap.p_return);
		setTitle("新闻资讯");

		ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_information_container);
		activity_information_listview = (ListView) findViewById(R.id.activity_information_listview);
		//加载头
		MaterialHeader header = new MaterialHeader(this);
		header.setColorSchemeColors(new int[]{
				getResources().getColor(R.color.springgreen),
				getResources().getColor(R.color.lime),
				getResources().getColor(R.color.greens),});

		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Both handlers wait 1500 ms before acting; refreshComplete then runs right after
				// the request is sent, not when its reply arrives.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// curPage is raised before the result is known; a failed page lowers it
						// again.
						curPage++;
						initData();
						ptrLayout.refreshComplete();
					}
				}, 1500);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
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
		Map param = new HashMap();
		param.put("userid", Utils.SharedGetData(this).getUserid());
		param.put("page", curPage.toString());
		// reqPage records which page this request is for, so the callbacks can tell whether
		// curPage has changed since.
		final int reqPage = curPage;
		param.put("num", "10");
		HRNetwork.shared().request(this, "getNewsList", param, new HRNetwork.Request_Result() {
			@Override
			public void Success(Map body) {
				// A reply for a page beyond the current one is dropped: for example, load-more
				// asks for page 3, then a refresh sets curPage to 1, and the late page-3 reply
				// must not be appended to the fresh list.
				if (reqPage > curPage) {
					return;
				}
				Gson gson = new Gson();
				String str = gson.toJson(body.get("list"));
				List<NewsListModel> list = gson.fromJson(str, new TypeToken<List<NewsListModel>>() {
				}.getType());
				// Page 1 replaces infoList and creates a new adapter; later pages append to the
				// existing list and are lost if page 1 never loaded (infoList null).
				if (reqPage == 1) {
					infoList = list;
					informationAdapter = new InformationAdapter(getApplicationContext(), infoList);
					activity_information_listview.setAdapter(informationAdapter);
				} else {
					if (infoList != null && list != null && list.size() > 0) {
						for (NewsListModel model : list) {
							infoList.add(model);
						}
					}
					if (informationAdapter != null) {
						informationAdapter.setData(infoList);
					}
				}
			}

			@Override
			public void Error(String msg) {
				// The load-more increment is undone only when no other page change has happened
				// since; a failed page 1 leaves curPage at 1.
				if (reqPage > 1 && reqPage == curPage) {
					curPage--;
				}
			}
		});

	}

	@Override
	protected void setListener() {
		activity_information_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check skips taps on a position that infoList does not hold.
				if (infoList.size() > position) {
					Intent intent = new Intent().setClass(InformationActivity.this, InformationDetailActivity.class);
					intent.putExtra("id", infoList.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回按钮
			case R.id.back:
				finish();
				break;
		}
	}
}
