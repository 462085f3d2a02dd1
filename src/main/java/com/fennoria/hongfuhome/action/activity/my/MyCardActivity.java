/*
 * Lists the membership cards on offer in a grid and opens a detail screen for a tapped card.
 * initData posts the vipList request, and onResponse passes a successful reply to vipList. vipList
 * parses the nested data.data array with Gson into the list field and binds it to the grid through
 * CardActivityAdapter. The item click handler indexes that same list, so grid positions map
 * straight onto it. The header's right text button opens the purchase history screen.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.CardActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.result.UserVip;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.util.List;

public class MyCardActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    private MyGridView activity_integral_gridview;
    private List<UserVip> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("买会员卡");
        RightTextbtn("购买记录");
        activity_integral_gridview = (MyGridView) findViewById(R.id.activity_integral_gridview);
    }

    @Override
    protected void initData() {
        HttpPostHelper.vipList(this);
    }

    /**
     * 会员卡列表
     */
    public void vipList(String body) {
        if (body != null) {
            JSONObject object = JSONObject.parseObject(body);
            // The reply must contain a data object, since getJSONObject returns null when it is
            // absent and calling get on that null throws. Only a null inner data array is
            // tolerated, in which case the grid stays empty.
            if (object.getJSONObject("data").get("data") != null) {
                String listStr = object.getJSONObject("data").get("data").toString();
                list = gson.fromJson(listStr, new TypeToken<List<UserVip>>() {
                }.getType());
                CardActivityAdapter cardActivityAdapter = new CardActivityAdapter(this, list);
                activity_integral_gridview.setAdapter(cardActivityAdapter);
            }
        }
    }

    @Override
    protected void setListener() {
        // GridView spacing is given in pixels, so the gap is 35 px whatever the screen density.
        activity_integral_gridview.setHorizontalSpacing(35);
        activity_integral_gridview.setVerticalSpacing(35);
        activity_integral_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent().setClass(MyCardActivity.this, CardDetailActivity.class);
                // Clicks can only arrive after vipList has set both list and the adapter, so list
                // is non-null here; the tapped card's id is passed under the key "id".
                intent.putExtra("id", list.get(i).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.header_right:
                startActivity(new Intent().setClass(MyCardActivity.this, BuyListActivity.class));
                break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean success, String response, String action) {
        if (success) {
            // Only successful vipList replies are handled; failures leave the grid as it was.
            if (action.equals("vipList")) {
                vipList(response);
            }
        }
    }
}
