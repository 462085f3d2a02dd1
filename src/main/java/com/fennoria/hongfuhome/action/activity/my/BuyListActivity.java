/*
 * Shows purchase records as a paged list with pull-down refresh and pull-up load-more. A pull down
 * resets curPage to 1 and a pull up increments it. Either pull calls initData 1500 ms later, which
 * posts a page request with this activity as listener. onResponse stops the pull indicator and
 * hands successful replies to userMemberList, which replaces or extends infoList and switches
 * between the list and the empty-content view. curPage is shared state: each path that yields no
 * new rows steps it back, so the next load-more asks for the same page again.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.BuyDetailActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.UserMember;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyListActivity extends BaseActivity implements BaseCalback.OnPostResponseListener{

	private ListView activity_detaile_listview;

	private MyPtrClassicFrame ptrLayout;

	/**
	 * 1-based page index sent as pageIndex; it is only stepped back while above 1, so it never
	 * drops below 1.
	 */
	private Integer curPage = 1;// 默认显示第一页数据

	private BuyDetailActivityAdapter buyDetailActivityAdapter;

	/**
	 * Rows shown so far: replaced on page 1, appended to on later pages, and handed to the
	 * adapter.
	 */
	private List<UserMember> infoList;

	private LinearLayout ll_no_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_list;
	}

	@Override
	protected void initview() {
		leftBtn(R.mipmap.p_return);
		setTitle("购买记录");

		ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_detaile_container);
		activity_detaile_listview = (ListView) findViewById(R.id.activity_detaile_listview);


		MaterialHeader header = new MaterialHeader(this);
		header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen),getResources().getColor(R.color.lime),getResources().getColor(R.color.greens)});
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);

		ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				// The page is advanced and requested 1500 ms after the pull starts, on the frame's
				// message queue.
				frame.postDelayed(new Runnable() {
					@Override public void run() {
						curPage++;
						initData();
					}
				}, 1500);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						curPage = 1;
						initData();
						// 刷新完毕,隐藏刷新视图
						ptrLayout.refreshComplete();
					}
				},1500);
			}
		});
	}

	@Override
	protected void initData() {

		Map<String,Object> param = new HashMap<String, Object>();
		// Both paging values are sent as strings, with the page size fixed at 10.
		param.put("pageIndex",curPage.toString());
		param.put("pageSize","10");
		HttpPostHelper.userMemberList(this,param);
	}

	private void userMemberList(String response) {
		JSONObject json = JSONObject.parseObject(response);
		// Rows sit under data.data; if they are absent, a load-more is undone by the else-if
		// below.
		if(json.getJSONObject("data").get("data") != null){
			String res = json.getJSONObject("data").get("data").toString();
			List<UserMember> list = gson.fromJson(res, new TypeToken<List<UserMember>>(){}.getType());
			// Page 1, from the first load or a refresh, replaces the list and builds a fresh
			// adapter, so old rows never survive a refresh.
			if(curPage == 1) {
				infoList = list;
				buyDetailActivityAdapter = new BuyDetailActivityAdapter(this, infoList);
				activity_detaile_listview.setAdapter(buyDetailActivityAdapter);
			} else {
				if ((infoList != null) && (list != null) && (list.size() > 0)) {
					for (UserMember g : list) {
						infoList.add(g);
					}
				} else {
					// An empty or missing later page rolls the index back; e.g. if page 3 returns
					// no rows, curPage goes back to 2 and the next pull asks for page 3 again.
					curPage--;
				}
				buyDetailActivityAdapter.setData(infoList);
			}
			// The empty-state view and the list are shown one at a time, based on the rows held
			// after the merge.
			if(infoList != null && infoList.size() > 0){
				ll_no_content.setVisibility(View.GONE);
				activity_detaile_listview.setVisibility(View.VISIBLE);

			}else {
				ll_no_content.setVisibility(View.VISIBLE);
				activity_detaile_listview.setVisibility(View.GONE);

			}
		} else if (curPage > 1) {
			curPage--;
		}
	}

	@Override
	protected void setListener() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartPost(String action) {

	}

	@Override
	public void onResponse(boolean success, String response, String action) {
		// The pull indicator is stopped for every userMemberList reply, success or not, so a
		// failed request does not leave it spinning.
		if(action.equals("userMemberList"))
			// 加载完毕,隐藏加载视图
			ptrLayout.refreshComplete();
		if(success){
			if(action.equals("userMemberList"))
				userMemberList(response);
		} else if(action.equals("userMemberList") && curPage > 1) {
			// A failed load-more also undoes its page increment.
			curPage--;
		}
	}
}
