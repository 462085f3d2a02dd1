/*
 * Shows a paged goods list filtered by goods kind, a second-level category and a sort order, with
 * pull-to-refresh, load-more, a no-network panel and, for the member zone, a notice bar that can
 * be closed. The launch extra "type" fixes the kind for values 1, 2 and 4 and hides the kind
 * filter; for other values the user picks the kind. Category and goods requests go out through
 * HttpPostHelper with this activity as the listener. onResponse then routes each result by action
 * name to the parsing overload of getSpinnerData or queryGoods. The filter fields and curPage are
 * shared by every request, so each filter change resets curPage to 1 before querying. initview
 * must run before initData and setListener, because both use the popup menus it creates.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.BuyClubCardActivity;
import com.fennoria.hongfuhome.action.adapter.main.MallActivityAdapter;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.spinner.PopMenu;
import com.fennoria.hongfuhome.entity.result.GetCategoryResultEntity;
import com.fennoria.hongfuhome.entity.result.GetDataValueEntity;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称 : 会员特区 product_list
 */
public class MemberSpecialZoneActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    private Intent intent;
    private ImageView img_condition_one;
    private TextView tv_condition_one;
    private LinearLayout ll_condition_one;
    private LinearLayout ll_condition_two;
    private LinearLayout ll_condition_three;
    private ImageView img_condition_two;
    private TextView tv_condition_two;
    private ImageView img_condition_three;
    private TextView tv_condition_three;
    private TextView tv_become_member;
    private ListView lv_goods_list;
    private PopMenu popMenuGoodsType;
    private PopMenu popMenu2;
    private PopMenu popMenuRankCondition;
    /**
     * Names of the second-level categories, in the same order as getDataValueList, so one popup
     * position picks both the label and the id.
     */
    private String[] data2;
    /**
     * Labels of the kind filter; the item listener sends the fourth row as kind 4, not 3.
     */
    private String[] arrayGoodsTypes = new String[]{"全部", "鸿福商品", "积分商品", "会员特区"};
    /**
     * Sort labels; the chosen position is stored in data3possion and turned into a request
     * parameter in queryGoods.
     */
    private String[] arrayRankConditions = new String[]{"销量最高", "价格最低", "价格最高", "好评优先"};
    private RelativeLayout rl_no_network;
    private LinearLayout ll_goods;
    private TextView tv_reload;
    private MyPtrClassicFrame my_ptrclassic_frame;
    private LinearLayout ll_no_content;
    /**
     * Backing list of the adapter: page 1 replaces it, later pages append to it, and list item
     * clicks index into it.
     */
    private List<Goods> listGoods;
    /**
     * Reset to 1 by a refresh or any filter change, raised by load-more, and lowered again when a
     * later page's goods request fails.
     */
    private Integer curPage = 1;  //当前页数
    private MallActivityAdapter mallActivityAdapter;
    /**
     * Launch kind from the intent, default 0; 1, 2 and 4 lock the kind filter, and any other value
     * leaves it to the user.
     */
    private int type;
    private LinearLayout ll_notice;
    private ImageView img_close;
    /**
     * Kind sent when type does not fix it; it only ever holds 0, 1, 2 or 4, never 3.
     */
    private int data1possion = 0;  //  筛选条件第一个属性id集合
    /**
     * Starts as "0", which queryGoods treats as no category; a category response replaces it with
     * the id of the leading 全部 entry.
     */
    private String data2possion = "0";  //筛选条件第二个属性id集合
    private int data3possion = 0;  //  筛选条件第三个属性

    /**
     * Rebuilt on every category response with 全部 first; it stays null until the first category
     * response arrives.
     */
    private List<GetDataValueEntity> getDataValueList;  //  筛选条件第二个属性  二级分类集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_special_zone;
    }

    @Override
    protected void initview() {
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        ll_condition_one = (LinearLayout) findViewById(R.id.ll_condition_one);
        ll_condition_two = (LinearLayout) findViewById(R.id.ll_condition_two);
        ll_condition_three = (LinearLayout) findViewById(R.id.ll_condition_three);
        ll_condition_one.setOnClickListener(this);
        ll_condition_two.setOnClickListener(this);
        ll_condition_three.setOnClickListener(this);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        tv_become_member = (TextView) findViewById(R.id.tv_become_member);
        tv_condition_one = (TextView) findViewById(R.id.tv_condition_one);
        tv_condition_two = (TextView) findViewById(R.id.tv_condition_two);
        tv_condition_three = (TextView) findViewById(R.id.tv_condition_three);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        tv_become_member.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_condition_one = (ImageView) findViewById(R.id.img_condition_one);
        img_condition_two = (ImageView) findViewById(R.id.img_condition_two);
        img_condition_three = (ImageView) findViewById(R.id.img_condition_three);
        img_close.setOnClickListener(this);
        lv_goods_list = (ListView) findViewById(R.id.lv_goods_list);
        leftBtn(R.mipmap.p_return);
        // A value outside 0, 1, 2 and 4, for example 3, sets no title and leaves data1possion at
        // 0, so the kind filter shows and requests use kind 0.
        type = getIntent().getIntExtra("type", 0);
        my_ptrclassic_frame = (MyPtrClassicFrame) findViewById(R.id.my_ptrclassic_frame);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        if (type == 4) {   // 4 会员特区   显示提示栏
            data1possion = 4;
            setTitle("会员特区");
            ll_notice.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            setTitle("鸿福易购");
        } else if (type == 1) {
            data1possion = 1;
            setTitle("鸿福商城");
        } else if (type == 2) {
            data1possion = 2;
            setTitle("积分商城");
        }

        if (type == 1 || type == 2 || type == 4) {
            ll_condition_one.setVisibility(View.GONE);
        } else {
            ll_condition_one.setVisibility(View.VISIBLE);
        }
        listGoods = new ArrayList<>();
        // The header is registered both as the header view and as a UI handler, so it follows the
        // pull distance and the refresh state.
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        my_ptrclassic_frame.setHeaderView(header);
        my_ptrclassic_frame.addPtrUIHandler(header);
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After a 1500 ms delay the next page is requested; refreshComplete runs right
                // after the request is sent, so the indicator closes before the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage++;
                        queryGoods();
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same delay, but the request goes back to page 1, whose response replaces the
                // list and the adapter.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        queryGoods();
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

        });
        //popMenu1 商品分类筛选
        popMenuGoodsType = new PopMenu(this);
        //popmenu2 二级分类筛选
        popMenu2 = new PopMenu(this);
        //popMenu3 排序筛选
        popMenuRankCondition = new PopMenu(this);
    }


    @Override
    protected void initData() {
        //设置 popmenu1
        popMenuGoodsType.addItems(arrayGoodsTypes);
        //设置 popmenu3
        popMenuRankCondition.addItems(arrayRankConditions);
        // Without a connection only the no-network panel shows and nothing is requested; tv_reload
        // repeats this check later.
        if (NetworkUtils.isConnectedByState(this)) {
            ll_goods.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            //popmenu2 二级分类筛选
            getSpinnerData();
            //查询产品列表
            queryGoods();
        } else {
            ll_goods.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取二级分类
     */
    private void getSpinnerData() {
        // Fixed types send their own value. Otherwise the chosen kind is sent: picking 会员特区 in the
        // kind popup makes data1possion 4 and sends "4". Because data1possion only takes 0, 1, 2
        // or 4, one of the inner branches always fires.
        if (type == 1 || type == 2 || type == 4) {
            HttpPostHelper.queryCategory(this, this, "" + type);
        } else {
            if (data1possion == 0) {  //全部
                HttpPostHelper.queryCategory(this, this, "0");
            } else if (data1possion == 1) {
                HttpPostHelper.queryCategory(this, this, "1");
            } else if (data1possion == 2) {
                HttpPostHelper.queryCategory(this, this, "2");
            } else if (data1possion == 4) {
                HttpPostHelper.queryCategory(this, this, "4");
            }
        }
    }

    private void getSpinnerData(String str) {
        // Parses the category response with the inherited gson; each body entry becomes an id/name
        // pair, with its id turned into a string.
        GetCategoryResultEntity getCategoryResultEntity = gson.fromJson(str, GetCategoryResultEntity.class);
        List<GetCategoryResultEntity.BodyBean> bodyBeanList = getCategoryResultEntity.getBody();
        getDataValueList = new ArrayList<GetDataValueEntity>();
        GetDataValueEntity getDataValueEntity = new GetDataValueEntity();
        getDataValueEntity.setId("");
        getDataValueEntity.setName("全部");
        getDataValueList.add(getDataValueEntity);
        // When the body is null or empty, getDataValueList holds only "全部", and data2, the popup
        // items, the label and data2possion follow it.
        if (bodyBeanList != null && bodyBeanList.size() > 0) {
            for (int i = 0; i < bodyBeanList.size(); i++) {
                GetDataValueEntity getDataValueEntity1 = new GetDataValueEntity();
                getDataValueEntity1.setId("" + bodyBeanList.get(i).getId());
                getDataValueEntity1.setName(bodyBeanList.get(i).getName());
                getDataValueList.add(getDataValueEntity1);
            }
        }
        data2 = new String[getDataValueList.size()];  //  筛选条件第二个属性
        for (int i = 0; i < getDataValueList.size(); i++) {
            data2[i] = getDataValueList.get(i).getName();
        }
        // The popup items, the label and the selected id all go back to the first entry, so any
        // earlier second-level choice is dropped whenever the categories reload.
        popMenu2.setData(data2);
        tv_condition_two.setText(data2[0]);
        data2possion = getDataValueList.get(0).getId();//默认选中“全部”
    }

    @Override
    protected void setListener() {
        //点击商品分类筛选的listener
        popMenuGoodsType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data1possion = position == 3 ? 4 : position;//把第四个 【会员特区】 的type 改成 4   原本是第四个的 type是3
                tv_condition_one.setText(arrayGoodsTypes[position]);
                img_condition_one.setImageResource(R.mipmap.spnner_down);
                popMenuGoodsType.dismiss();
                // The category list is fetched again, and the goods query below runs without a
                // second-level filter. The second-level label goes back to "全部" when the
                // category response arrives.
                data2possion = "0";
                getSpinnerData();  // 分类筛选的时候再次掉  二级分类筛选的接口
                curPage = 1;
                queryGoods();  //执行查询   分类的筛选
            }
        });
        // Closing a popup by tapping outside it also turns back the arrow that onClick flipped up;
        // the other two popups do the same below.
        popMenuGoodsType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_condition_one.setImageResource(R.mipmap.spnner_down);
            }
        });

        //二级分类的筛选listener
        popMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getDataValueList.size() > 0) {
                    // position indexes getDataValueList and data2 together, since both are built
                    // in the same order.
                    data2possion = getDataValueList.get(position).getId();
                    tv_condition_two.setText(data2[position]);
                    img_condition_two.setImageResource(R.mipmap.spnner_down);
                    popMenu2.dismiss();
                    curPage = 1;   //  重新搜索的时候记得把页数改为1
                    queryGoods();   //执行查询 二级分类的筛选
                } else {
                    data2possion = "0";
                }
            }
        });
        popMenu2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_condition_two.setImageResource(R.mipmap.spnner_down);
            }
        });

        //排序条件的listener
        popMenuRankCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is kept; queryGoods later turns it into the matching sort
                // parameter.
                data3possion = position;
                tv_condition_three.setText(arrayRankConditions[position]);
                img_condition_three.setImageResource(R.mipmap.spnner_down);
                popMenuRankCondition.dismiss();
                curPage = 1;
                queryGoods();  //执行查询 排序条件的筛选
            }
        });
        popMenuRankCondition.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_condition_three.setImageResource(R.mipmap.spnner_down);
            }
        });
        lv_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(MemberSpecialZoneActivity.this, GoodsDetailActivity.class);
                // position indexes listGoods directly, because the adapter wraps this same list
                // and no header rows are added to the list view here.
                intent.putExtra("goods_id", listGoods.get(position).getId());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_become_member:  //  成为会员
                // The user counts as logged in only when the user_info preferences hold a
                // non-empty user_id.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this, "user_info", "user_id"))) {//没有登录   跳转到登录页面
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {  //登录了   跳转到 购买会员卡页面
                    intent = new Intent(this, BuyClubCardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_close:  //  关闭提示栏
                ll_notice.setVisibility(View.GONE);
                break;
            case R.id.ll_condition_one: //  第一列
                // The arrow points up while the popup is open; the popup's dismiss listener points
                // it down again.
                img_condition_one.setImageResource(R.mipmap.spnner_up);
                popMenuGoodsType.showAsDropDown(v);
                break;
            case R.id.ll_condition_two: //  第2列
                img_condition_two.setImageResource(R.mipmap.spnner_up);
                popMenu2.showAsDropDown(v);
                break;
            case R.id.ll_condition_three: //  第3列
                img_condition_three.setImageResource(R.mipmap.spnner_up);
                popMenuRankCondition.showAsDropDown(v);
                break;
            case R.id.back:  //点击退出按钮
                finish();
                break;
            case R.id.tv_reload:  //重新加载
                // Repeats the connected branch of initData, fetching the categories and the
                // current page of goods again with the filters as they stand.
                if (NetworkUtils.isConnectedByState(this)) {
                    ll_goods.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                    //popmenu2 二级分类筛选
                    getSpinnerData();
                    //查询产品列表
                    queryGoods();
                } else {
                    Toast.makeText(this, "请检查网络并重试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //  查询商品列表
    private void queryGoods() {
        // Builds the request from the shared filter state; is_travel_goods is always "0" and
        // pageSize is always "10".
        Map map = new HashMap<>();
        map.put("is_travel_goods", "0");
        // Sort position to parameter: 0 gives isSold=1, 1 gives isPrice=2, 2 gives isPrice=1, 3
        // gives isReview=1; choosing 价格最高 at position 2 sends isPrice=1.
        if (data3possion == 0) {   //销量最高
            map.put("isSold", "1");
        } else if (data3possion == 1) {    // 价格最低
            map.put("isPrice", "2");
        } else if (data3possion == 2) {  // 价格最高
            map.put("isPrice", "1");
        } else if (data3possion == 3) {  // 好评优先
            map.put("isReview", "1");
        }
        // categoryId is left out only while data2possion is "0", that is at start and right after
        // a kind change, before the new category response arrives.
        if (!"0".equals(data2possion)) {
            map.put("categoryId", data2possion);
        }
        // Fixed types send their own value as a string; otherwise data1possion is put into the map
        // as an int.
        if (type == 1 || type == 2 || type == 4) {// 1 鸿福  2 积分  4 会员特区
            map.put("type", type + "");
        } else {
            map.put("type", data1possion);
        }
        map.put("pageIndex", curPage.toString());
        map.put("pageSize", "10");
        //查询商品
        HttpPostHelper.queryGoods(this, this, map);
    }

    //查询商品列表方法二
    private void queryGoods(String s) {
        // A null response or a missing body.data leaves the list and the empty-state views as they
        // were.
        if (null != s) {
            JSONObject jsonObject = JSONObject.parseObject(s);
            boolean isHaveData = jsonObject.getJSONObject("body").get("data") != null;
            if (isHaveData) {
                String jsonStr = jsonObject.getJSONObject("body").get("data").toString();//首先通过Json的parseObject()方法获取data的值，转一个String类型的JsonStr
                Type listType;
                List<Goods> list;
                listType = new TypeToken<List<Goods>>() {
                }.getType();//用TypeToken生成List<Goods>类型，再交给gson的fromJson解析jsonStr
                list = gson.fromJson(jsonStr, listType);
                // Page 1 replaces the list and builds a new adapter. Later pages append to the
                // existing list, or build the adapter if no page-1 response has arrived. Which of
                // these happens depends on curPage when the response arrives, not when the request
                // was sent.
                if (curPage == 1 || mallActivityAdapter == null) {  //刚进入   刷新
                    listGoods = list;
                    mallActivityAdapter = new MallActivityAdapter(this, listGoods);
                    lv_goods_list.setAdapter(mallActivityAdapter);
                } else {   //加载更多
                    // A later page with no goods adds nothing, but the adapter is still given the
                    // list again.
                    if (null != listGoods && null != list && list.size() > 0) {
                        for (Goods goods : list) {
                            listGoods.add(goods);
                        }
                    }
                    mallActivityAdapter.setData(listGoods);
                }
                // The empty panel shows only when the whole list is empty; for example, page 1
                // returning an empty array hides the list view.
                if (listGoods != null && listGoods.size() > 0) {
                    ll_no_content.setVisibility(View.GONE);
                    lv_goods_list.setVisibility(View.VISIBLE);
                } else {
                    ll_no_content.setVisibility(View.VISIBLE);
                    lv_goods_list.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onStartPost(String action) {
        action.toString();
    }

    @Override
    public void onResponse(boolean state, String content, String action) {
        // Failed responses leave the list and filters as they were; a failed later page is asked
        // for again on the next load-more.
        if (state) {
            // The action name of each request picks its parser; successful responses with other
            // action names are ignored.
            if (action.equals("queryCategory")) {  //查询表里所有类型
                getSpinnerData(content);
            } else if (action.equals("queryGoods")) {
                queryGoods(content);
            }
        } else if ("queryGoods".equals(action) && curPage > 1) {
            curPage -= 1;
        }
    }
}
