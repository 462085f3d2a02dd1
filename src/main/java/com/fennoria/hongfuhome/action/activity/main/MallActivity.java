/*
 * Shows a paged list of goods that the user filters with three dropdown menus (section, category
 * and sort order) and reloads by pulling down or loads further pages by pulling up. initview reads
 * the "type" intent extra, sets the title and section, and builds the pull handler and menus.
 * initData then fills the fixed menus, requests the category list and the first page. Both
 * requests answer through onResponse, which hands the body to the getSpinnerData(String) or
 * queryGoods(String) parser by request name. The fields curPage, data1possion, data2possion,
 * data3possion and infoList are the shared state that every query and click handler reads or
 * changes.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.MyCardActivity;
import com.fennoria.hongfuhome.action.adapter.main.MallActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.entity.result.GetCategoryResultEntity;
import com.fennoria.hongfuhome.entity.result.GetDataValueEntity;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    private TextView tv_add_member;
    private ImageView iv_x;
    private LinearLayout ll_fl, no_count;
    private LinearLayout activity_mall_spnner1_lin, activity_mall_spnner2_lin, activity_mall_spnner3_lin;
    private TextView activity_mall_spnner1_text, activity_mall_spnner2_text, activity_mall_spnner3_text;
    private ImageView activity_mall_spnner1_img, activity_mall_spnner2_img, activity_mall_spnner3_img;
    private MyPtrClassicFrame ptrLayout;
    private ListView activity_mall_listview;
    private PopMenu popMenu1, popMenu2, popMenu3;
    private MallActivityAdapter mallActivityAdapter;

    /**
     * Section labels; the click listener turns index 3 into section code 4, so codes run 0, 1, 2,
     * 4.
     */
    private String[] data1 = {"全部", "鸿福商品", "积分商品", "会员特区"};
    /**
     * Category names built by getSpinnerData(String); this stays null until the first category
     * response has been parsed.
     */
    private String[] data2;
    /**
     * Sort labels; queryGoods maps each index to one request parameter.
     */
    private String[] data3 = {"销量最高", "价格最低", "价格最高", "好评优先"};

    private List<Goods> infoList;
    private List<GetDataValueEntity> getDataValueList;

    /**
     * One-based page index: load-more raises it, refresh or any filter change resets it to 1, and
     * a failed goods request above page 1 lowers it again.
     */
    private Integer curPage = 1;
    private int data1possion = 0;
    /**
     * Category id for the goods query; the value "0" leaves categoryId out of the request.
     */
    private String data2possion = "0";
    private int data3possion = 0;

    /**
     * Section passed in by the caller: 1, 2 and 4 fix the section and hide the section menu, while
     * 0 (the default) lets the user choose.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall;
    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        type = getIntent().getIntExtra("type", 0);

        ptrLayout = (MyPtrClassicFrame) findViewById(R.id.activity_mall_container);
        activity_mall_spnner1_lin = (LinearLayout) findViewById(R.id.activity_mall_spnner1_lin);
        activity_mall_spnner1_lin.setOnClickListener(this);
        activity_mall_spnner2_lin = (LinearLayout) findViewById(R.id.activity_mall_spnner2_lin);
        activity_mall_spnner2_lin.setOnClickListener(this);
        activity_mall_spnner3_lin = (LinearLayout) findViewById(R.id.activity_mall_spnner3_lin);
        activity_mall_spnner3_lin.setOnClickListener(this);

        activity_mall_spnner1_text = (TextView) findViewById(R.id.activity_mall_spnner1_text);
        activity_mall_spnner1_img = (ImageView) findViewById(R.id.activity_mall_spnner1_img);
        activity_mall_spnner2_text = (TextView) findViewById(R.id.activity_mall_spnner2_text);
        activity_mall_spnner2_img = (ImageView) findViewById(R.id.activity_mall_spnner2_img);
        activity_mall_spnner3_text = (TextView) findViewById(R.id.activity_mall_spnner3_text);
        activity_mall_spnner3_img = (ImageView) findViewById(R.id.activity_mall_spnner3_img);

        activity_mall_listview = (ListView) findViewById(R.id.activity_mall_listview);

        no_count = (LinearLayout) findViewById(R.id.no_count);

        ll_fl = (LinearLayout) findViewById(R.id.ll_fl);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        iv_x.setOnClickListener(this);
        tv_add_member = (TextView) findViewById(R.id.tv_add_member);
        tv_add_member.setOnClickListener(this);

        // Any other type value sets no title and leaves data1possion at 0; type 4 also reveals
        // ll_fl, which iv_x hides and tv_add_member leads from to MyCardActivity.
        if (type == 0) {
            SetTitle("红乐易购");
        } else if (type == 1) {
            data1possion = 1;
            SetTitle("鸿福商城");
        } else if (type == 2) {
            data1possion = 2;
            SetTitle("积分商城");
        } else if (type == 4) {
            data1possion = 4;
            SetTitle("会员特区");
            ll_fl.setVisibility(View.VISIBLE);
        }
        if (type == 1 || type == 2 || type == 4) {
            activity_mall_spnner1_lin.setVisibility(View.GONE);
        } else {
            activity_mall_spnner1_lin.setVisibility(View.VISIBLE);
        }

        infoList = new ArrayList<>();

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime)
                , getResources().getColor(R.color.greens)});

        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // Both pull directions wait 1500 ms, then send the request and end the pull animation at
        // once, without waiting for the response.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request is sent; if the request fails,
                        // onResponse lowers it back, so the next pull asks for the same page.
                        curPage++;
                        queryGoods();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            /**
             * 下拉刷新
             */
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        curPage = 1;
                        queryGoods();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

        // The menus are created here because initData and setListener use them, so both must run
        // after initview.
        popMenu1 = new PopMenu(this);
        popMenu2 = new PopMenu(this);
        popMenu3 = new PopMenu(this);

    }

    @Override
    protected void initData() {
        popMenu1.addItems(data1);
        // popMenu2 has no items yet; it is filled when the category response arrives.
        popMenu3.addItems(data3);

        getSpinnerData();

        queryGoods();
    }

    /**
     * 获取二级分类
     */
    private void getSpinnerData() {
        // With a free section, data1possion only holds 0, 1, 2 or 4, so one branch always matches
        // and the category code equals the section code.
        if (type == 1 || type == 2 || type == 4) {
            HttpPostHelper.queryCategory(this, "" + type);
        } else {
            if (data1possion == 0) {
                HttpPostHelper.queryCategory(this, "0");
            } else if (data1possion == 1) {
                HttpPostHelper.queryCategory(this, "1");
            } else if (data1possion == 2) {
                HttpPostHelper.queryCategory(this, "2");
            } else if (data1possion == 4) {
                HttpPostHelper.queryCategory(this, "4");
            }
        }
    }

    /**
     * Builds the category lists with a leading "全部" entry whose id is empty. For example, server
     * entries {5,"A"} and {7,"B"} give names ["全部","A","B"] and ids ["","5","7"], whose positions
     * match the popup rows.
     */
    private void getSpinnerData(String body) {
        GetCategoryResultEntity getCategoryResultEntity = gson.fromJson(body, GetCategoryResultEntity.class);
        List<GetCategoryResultEntity.BodyBean> bodyBeanList = getCategoryResultEntity.getBody();
        getDataValueList = new ArrayList<GetDataValueEntity>();
        GetDataValueEntity qb = new GetDataValueEntity();
        qb.setId("");
        qb.setName("全部");
        getDataValueList.add(qb);
        // If the server returns no categories, data2, popMenu2 and the label hold only "全部".
        if (bodyBeanList != null && bodyBeanList.size() > 0) {
            for (int i = 0; i < bodyBeanList.size(); i++) {
                GetDataValueEntity gdv = new GetDataValueEntity();
                gdv.setId("" + bodyBeanList.get(i).getId());
                gdv.setName(bodyBeanList.get(i).getName());
                getDataValueList.add(gdv);
            }
        }

        data2 = new String[getDataValueList.size()];
        for (int i = 0; i < getDataValueList.size(); i++) {
            data2[i] = getDataValueList.get(i).getName();
        }
        popMenu2.setData(data2);
        activity_mall_spnner2_text.setText(data2[0]);
        // The label is reset to "全部" and data2possion to the empty id. Because that is not "0",
        // later goods queries send categoryId with an empty value.
        data2possion = getDataValueList.get(0).getId();
    }

    @Override
    protected void setListener() {
        popMenu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Row 3 (会员特区) is stored as 4 so that it matches the section code used by the
                // "type" intent extra.
                data1possion = index;
                if (data1possion == 3) {
                    data1possion = 4;
                }
                activity_mall_spnner1_text.setText(data1[index]);
                activity_mall_spnner1_img.setImageResource(R.mipmap.spnner_down);
                popMenu1.dismiss();

                // The category request is asynchronous. data2possion is set to "0" right away so
                // that the goods query below runs without the old category, and the category
                // response later resets both the label and the id.
                getSpinnerData();
                data2possion = "0";

                curPage = 1;
                queryGoods();
            }
        });
        popMenu1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                activity_mall_spnner1_img.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

                    // index selects the same position in getDataValueList and data2, because both
                    // are built together in getSpinnerData(String).
                    if (getDataValueList.size() > 0) {
                        data2possion = getDataValueList.get(index).getId();
                        activity_mall_spnner2_text.setText(data2[index]);
                        activity_mall_spnner2_img.setImageResource(R.mipmap.spnner_down);
                        popMenu2.dismiss();

                        curPage = 1;
                        queryGoods();
                    } else {
                        data2possion = "0";
                    }
                }
        });
        popMenu2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                activity_mall_spnner2_img.setImageResource(R.mipmap.spnner_down);
            }
        });
        popMenu3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                data3possion = index;
                activity_mall_spnner3_text.setText(data3[index]);
                activity_mall_spnner3_img.setImageResource(R.mipmap.spnner_down);
                popMenu3.dismiss();

                curPage = 1;
                queryGoods();
            }
        });
        popMenu3.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                activity_mall_spnner3_img.setImageResource(R.mipmap.spnner_down);
            }
        });
        // position indexes infoList, the list the adapter was given, and the goods id is passed
        // inside a Bundle stored under the key "bundle".
        activity_mall_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent().setClass(MallActivity.this, MallDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", infoList.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Opening a menu turns its arrow up, and each menu's dismiss listener turns it back down,
        // whether an item was picked or not.
        switch (view.getId()) {
            case R.id.tv_add_member:
                startActivity(new Intent().setClass(MallActivity.this, MyCardActivity.class));
                break;
            case R.id.iv_x:
                ll_fl.setVisibility(View.GONE);
                break;
            case R.id.activity_mall_spnner1_lin:
                activity_mall_spnner1_img.setImageResource(R.mipmap.spnner_up);
                popMenu1.showAsDropDown(view);
                break;
            case R.id.activity_mall_spnner2_lin:
                activity_mall_spnner2_img.setImageResource(R.mipmap.spnner_up);
                popMenu2.showAsDropDown(view);
                break;
            case R.id.activity_mall_spnner3_lin:
                activity_mall_spnner3_img.setImageResource(R.mipmap.spnner_up);
                popMenu3.showAsDropDown(view);
                break;
            case R.id.back:
                MallActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the goods request from the current filters. For example, type 0, data1possion 4,
     * data3possion 1, data2possion "0" and curPage 2 give is_travel_goods "0", isPrice "2", type
     * 4, pageIndex "2" and pageSize "10", with no categoryId.
     */
    private void queryGoods() {
        Map param = new HashMap();
        param.put("is_travel_goods", "0");
        // Only one sort parameter is sent: "价格最低" sends isPrice "2" and "价格最高" sends isPrice "1".
        if (data3possion == 0) {
            param.put("isSold", "1");
        } else if (data3possion == 1) {
            param.put("isPrice", "2");
        } else if (data3possion == 2) {
            param.put("isPrice", "1");
        } else if (data3possion == 3) {
            param.put("isReview", "1");
        }
        if (!"0".equals(data2possion)) {
            param.put("categoryId", data2possion);
        }
        if (type == 1 || type == 2 || type == 4) {
            param.put("type", "" + type);
        } else {
            // For a free section the Integer data1possion goes into the map as a number, while the
            // fixed sections send a string.
            param.put("type", data1possion);
        }
        param.put("pageIndex", curPage.toString());
        param.put("pageSize", "10");
        HttpPostHelper.queryGoods(this, param);
    }

    /**
     * Reads the goods array from body.data. A response without that key changes neither the list
     * nor the empty-state view.
     */
    private void queryGoods(String body) {
        if (body != null) {
            JSONObject object = JSONObject.parseObject(body);
            JSONObject Object1 = object.getJSONObject("body");
            if (null != Object1.get("data")) {
                String jstr = object.getJSONObject("body").get("data").toString();
                // This local variable hides the type field and only carries the Gson list type.
                Type type = new TypeToken<List<Goods>>() {
                }.getType();
                List<Goods> infoList2 = (List<Goods>) gson.fromJson(jstr, type);
                // Page 1 builds a new adapter. Later pages reuse it, or build it if no page-1
                // response has arrived.
                if (curPage == 1 || mallActivityAdapter == null) {
                    infoList = infoList2;
                    mallActivityAdapter = new MallActivityAdapter(MallActivity.this, infoList);
                    activity_mall_listview.setAdapter(mallActivityAdapter);
                } else {
                    // Later pages are appended to the list the adapter already holds; an empty
                    // page adds nothing, but setData is still called.
                    if (infoList != null && infoList2 != null && infoList2.size() > 0) {
                        for (Goods g : infoList2) {
                            infoList.add(g);
                        }
                    }
                    mallActivityAdapter.setData(infoList);
                }
                //没有数据
                if (infoList != null && infoList.size() > 0) {
                    no_count.setVisibility(View.GONE);
                    activity_mall_listview.setVisibility(View.VISIBLE);
                } else {
                    no_count.setVisibility(View.VISIBLE);
                    activity_mall_listview.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStartPost(String activity) {

    }

    @Override
    public void onResponse(boolean returnStatus, String bodyStr, String activity) {
        // Successful responses are routed by request name. A failed category request leaves the
        // category menu as it was.
        if (returnStatus) {
            if (activity.equals("queryCategory")) {
                getSpinnerData(bodyStr);
            } else if (activity.equals("queryGoods")) {
                queryGoods(bodyStr);
            }
        } else if ("queryGoods".equals(activity) && curPage > 1) {
            curPage -= 1;
        }
    }
}
