/*
 * Shows the world-travel tab of the home screen, switching between the content area and an offline
 * panel by connectivity and hosting a FragmentTravel child in fl_travel. Sort buttons and
 * departure-place choices are forwarded to that child through FragmentTravel.instance.sendMessage.
 * Tapping the departure field rebuilds listDepartPlaces and posts to api/getShopCity; onPostExecut
 * parses the reply, opens a DepartPlacePopupWindow and dims the window through changeAlpha. A pick
 * in the popup arrives as a String[] EventBus event in onEvent, which reads pid and pType from
 * listDepartPlaces at the sent index. The fields sort, pid, pType, listDepartPlaces and
 * lastSelectedDepartPlaceName carry state between these steps, so the list must be filled by a
 * request before an event can index it.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.fragment.secondfragment.FragmentTravel;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.bean.DepartPlace;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.DepartPlacePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页--世界
 */
public class FragmentTravelWorld extends Fragment implements View.OnClickListener,
        StringAsyncTask {
    //搜索
    private LinearLayout ll_search;

    //排序条件以及筛选
    private FrameLayout fl_rank_condition;

    /**
     * Container that the child FragmentTravel is committed into; hidden while offline.
     */
    private FrameLayout fl_travel;

    /**
     * Offline panel shown in place of ll_top, fl_rank_condition and fl_travel, with tv_reload to
     * retry.
     */
    private RelativeLayout rl_no_network;

    // 出发地
    private TextView tv_depart_place;

    // 重载
    private TextView tv_reload;

    // 销量最高
    private RadioButton rb_sale_highest;
    // 价格最低
    private RadioButton rb_price_lowest;
    // 价格最高
    private RadioButton rb_price_highest;
    //好评优先
    private RadioButton rb_good_evaluate_priority;

    //网络请求相关
    private HttpUtils httpUtils;
    /**
     * Request body for api/getShopCity; cleared before each request so earlier keys never leak
     * into the next one.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Sort codes are "1" for top sales, "2" for lowest price, "3" for highest price and "4" for
     * best rated; "1" applies until one is tapped, as the screen shows 销量最高 selected.
     */
    private String sort = "1";

    //请求结果
    private String result, msg;

    //全局LinearLayout对象，用于popupwindow的显示定位
    private LinearLayout ll, ll_top;

    /**
     * Window alpha written on every animation frame by changeAlpha.
     */
    private float alpha = 1.0f;
    /**
     * False means the next changeAlpha call dims the window; true means it brightens it back.
     */
    private boolean isBright = false;

    //标记
    private int mark;

    //参数传递
    private String pid = "", pType = "";

    //动画
    private AnimUtil animUtil;

    //popupwindow
    private DepartPlacePopupWindow departPlacePopupWindow;

    //上次选中的出发地名字
    private String lastSelectedDepartPlaceName = "";
    //上次选中的出发地位置
    private int selectedDepartPlacePosition = 0;
    //出发地数据列表
    private List<DepartPlace> listDepartPlaces = new ArrayList<>();

    //intent
    private Intent intent;

    /**
     * Builds the view, registers for events, then picks the online or offline layout; with no
     * network no child fragment is added until tv_reload succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_travel_world, container, false);
        // init must run first because every view field used below is assigned there.
        init(v);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created here so it exists before any tap on tv_depart_place can issue a request.
        httpUtils = new HttpUtils(FragmentTravelWorld.this.getActivity());

        //检测网络
        if (!NetworkUtils.isConnectedByState(getActivity())){
            // Offline: hide the search bar, sort row and list, and show only the retry panel.
            ll_top.setVisibility(View.GONE);
            fl_rank_condition.setVisibility(View.GONE);
            fl_travel.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
        }else {
            ll_top.setVisibility(View.VISIBLE);
            fl_rank_condition.setVisibility(View.VISIBLE);
            fl_travel.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);

            //自由行适配器
            FragmentTravel fragmentTravel = new FragmentTravel();
            // The child manager ties FragmentTravel to this fragment, so replace swaps out any
            // previous child in fl_travel instead of stacking a second one.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fl_travel, fragmentTravel);
            fragmentTransaction.commit();
        }

        // Initial colours match the default sort "1", highlighting 销量最高.
        rb_sale_highest.setTextColor(getResources().getColor(R.color.greens));
        rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
        rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
        rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));

        return v;
    }

    private void init(View v){
        ll = (LinearLayout)v.findViewById(R.id.ll);
        //搜索
        ll_search = (LinearLayout)v.findViewById(R.id.ll_search);
        ll_top = (LinearLayout)v.findViewById(R.id.ll_top);
        ll_search.setOnClickListener(this);

        //排序条件以及筛选
        fl_rank_condition = (FrameLayout)v.findViewById(R.id.fl_rank_condition);
        //自由行
        fl_travel = (FrameLayout)v.findViewById(R.id.fl_travel);
        rl_no_network = (RelativeLayout)v.findViewById(R.id.rl_no_network);

        //出发地
        tv_depart_place = (TextView) v.findViewById(R.id.tv_depart_place);

        //重新加载
        tv_reload = (TextView) v.findViewById(R.id.tv_reload);

        tv_reload.setOnClickListener(this);
        tv_depart_place.setOnClickListener(this);

        // 销量最高
        rb_sale_highest = (RadioButton) v.findViewById(R.id.rb_sale_highest);
        // 价格最低
        rb_price_lowest = (RadioButton) v.findViewById(R.id.rb_price_lowest);
        // 价格最高
        rb_price_highest = (RadioButton) v.findViewById(R.id.rb_price_highest);
        //好评优先
        rb_good_evaluate_priority = (RadioButton) v.findViewById(R.id.rb_good_evaluate_priority);

        rb_sale_highest.setOnClickListener(this);
        rb_price_lowest.setOnClickListener(this);
        rb_price_highest.setOnClickListener(this);
        rb_good_evaluate_priority.setOnClickListener(this);
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] strings) {
        // Every String[] posted on the default bus reaches this subscriber, so the stored mark
        // decides whether the event belongs to this screen.
        String mark = SharedPreferencesUtil.getString(getActivity(), "mark", "type");
        switch (mark) {
            case "depart_place_travel_world":
                // strings[1] must be a numeric index into listDepartPlaces as filled by the last
                // getShopCity reply. Index 0 is the local 全部 entry with empty id and type, so
                // picking it sends pid "" and pType "", clearing the place filter.
                selectedDepartPlacePosition = Integer.parseInt(strings[1]);
                lastSelectedDepartPlaceName = listDepartPlaces.get(selectedDepartPlacePosition).getName();

                pid = listDepartPlaces.get(Integer.parseInt(strings[1])).getId();
                pType = listDepartPlaces.get(Integer.parseInt(strings[1])).getType();

                // The current sort is sent along so changing the place keeps the chosen ordering.
                FragmentTravel.instance.sendMessage(sort, pid, pType);

                break;
            default:
                break;
        }
    }

    /**
     * Routes taps on the search bar, departure field, four sort buttons and reload link; sort and
     * place changes are pushed straight to the child fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:   //搜索跳转
                // Opens the search screen with type "3" as its extra.
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.tv_depart_place:  //出发地
                // The list is rebuilt on each tap: the local 全部 entry goes first, then the server
                // entries are appended by parseGetShopCity. 全部 starts selected only when nothing
                // has been chosen yet.
                listDepartPlaces.clear();
                if ("".equals(lastSelectedDepartPlaceName)) {
                    listDepartPlaces.add(new DepartPlace("", "全部", "", true));
                } else {
                    listDepartPlaces.add(new DepartPlace("", "全部", "", false));
                }
                map.clear();
                // The request body is {"status":"3"}.
                map.put("status", "3");
                httpUtils.postJson("api/getShopCity", new JSONObject(map), this);
                // mark 0 tells onPostExecut to treat the reply as the departure-city list.
                mark = 0;
                break;
            case R.id.rb_sale_highest:  // 销量最高
                sort = "1";
                rb_sale_highest.setTextColor(getResources().getColor(R.color.greens));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));

                // pid and pType keep the last place chosen in onEvent, or stay empty if none was
                // picked, so a sort change never drops the place filter.
                FragmentTravel.instance.sendMessage(sort, pid, pType);
                break;
            case R.id.rb_price_lowest:  // 价格最低
                sort = "2";
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.greens));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));

                FragmentTravel.instance.sendMessage(sort, pid, pType);
                break;
            case R.id.rb_price_highest:  // 价格最高
                sort = "3";
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.greens));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));

                FragmentTravel.instance.sendMessage(sort, pid, pType);
                break;
            case R.id.rb_good_evaluate_priority:  // 好评优先
                sort = "4";
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.greens));

                FragmentTravel.instance.sendMessage(sort, pid, pType);
                break;
            case R.id.tv_reload://重新加载
                //检测网络
                if (!NetworkUtils.isConnectedByState(getActivity())){
                    ll_top.setVisibility(View.GONE);
                    fl_rank_condition.setVisibility(View.GONE);
                    fl_travel.setVisibility(View.GONE);
                    rl_no_network.setVisibility(View.VISIBLE);
                    // Same checks as onCreateView, plus a toast so a failed retry is visible.
                    Toast.makeText(getActivity(), "请检查网络并重试", Toast.LENGTH_SHORT).show();
                }else {
                    ll_top.setVisibility(View.VISIBLE);
                    fl_rank_condition.setVisibility(View.VISIBLE);
                    fl_travel.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);

                    //自由行适配器
                    FragmentTravel fragmentTravel = new FragmentTravel();
                    // A fresh FragmentTravel replaces any earlier one, reloading the list after a
                    // successful retry.
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_travel, fragmentTravel);
                    fragmentTransaction.commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles replies for the request tagged by mark; only mark 0, the departure-city list, is
     * handled. A result of "0" opens the popup, any other result shows msg.
     */
    @Override
    public Object onPostExecut(String result) {
        switch (this.mark) {
            case 0: //出发地
                parseGetShopCity(result);
                // this.result is only overwritten when the reply carries a non-null result, so a
                // reply without one is judged by the previous reply's code.
                if ("0".equals(this.result)) {
                    int listDepartPlacesSize = listDepartPlaces.size();
                    // Re-marks the earlier choice by name. Example: if 全部 was picked before, the
                    // name is "全部", so onClick added it unselected and this loop sets it selected
                    // again.
                    if (!"".equals(lastSelectedDepartPlaceName)){
                        for (int i=0;i<listDepartPlaces.size();i++){
                            if (lastSelectedDepartPlaceName.equals(listDepartPlaces.get(i).getName())){
                                listDepartPlaces.get(i).setSelected(true);
                            }
                        }
                    }
                    //显示出发地选项
                    initPopupWindow();
                    // Created after initPopupWindow but before changeAlpha; the dismiss listener
                    // only runs later, so it finds this instance too.
                    animUtil = new AnimUtil();
                    //设置popuwindow的动画效果
                    departPlacePopupWindow.setAnimationStyle(R.style.popupwindow_anim_left_and_right);
                    //设置 popwindow 的显示位置
                    departPlacePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                    //改变显示的透明度
                    changeAlpha();
                } else {
                    // Shows the server's msg; it may be stale or null if this reply carried no
                    // msg.
                    Toast.makeText(getActivity(), this.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {
        // 请求提示
        Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads result, msg and list only when present and non-null. On a JSONException the entries
     * appended before the failure stay in listDepartPlaces.
     */
    private void parseGetShopCity(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            //返回码
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }
            //提示信息
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                this.msg = jsonObject.getString("msg");
            }
            //城市列表
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                // Each element is appended after the 全部 entry, so server element i lands at list
                // position i + 1.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    extractedCitys(jsonArray, i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次为出发地赋值
     * @param jsonArray
     * @param i
     * @throws JSONException
     */
    private void extractedCitys(JSONArray jsonArray, int i) throws JSONException {
        // Fields that are missing or null stay empty strings.
        String id = "";
        String name = "";
        String type = "";

        // A null element still adds an empty DepartPlace, keeping list positions in step with
        // array indexes.
        if(!jsonArray.isNull(i)){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            //id
            if (jsonObject.has("id") && !jsonObject.isNull("id")){
                id = jsonObject.getString("id");
            }
            //name
            if (jsonObject.has("name") && !jsonObject.isNull("name")){
                name = jsonObject.getString("name");
            }
            //type
            if (jsonObject.has("type") && !jsonObject.isNull("type")){
                type = jsonObject.getString("type");
            }
        }
        //封装数据为对象
        DepartPlace departPlaceList = new DepartPlace(id, name, type, false);
        //添加数据
        listDepartPlaces.add(departPlaceList);
    }

    //初始化出发地
    protected void initPopupWindow() {
        // The popup gets the current list and the last selected position.
        departPlacePopupWindow = new DepartPlacePopupWindow(getActivity(), listDepartPlaces, selectedDepartPlacePosition, "FragmentTravelWorld");
        //关闭时恢复透明度
        departPlacePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs the second changeAlpha of the pair, bringing the window back from half to
                // full opacity.
                changeAlpha();
            }
        });
    }

    /**
     * Dims the window while the popup is open and restores it after. The animator always runs 0.5
     * to 1.0 over 300 ms. With isBright false, alpha is 1.5 minus progress, so it falls from 1.0
     * to 0.5 (progress 0.7 gives 0.8). With isBright true, alpha equals progress and rises back to
     * 1.0. Each run flips isBright as it starts, so calls must alternate show, dismiss, show.
     */
    private void changeAlpha() {
        //0.5f-1.0f表示从半透明到不透明,
        final boolean toBright = isBright;
        // toBright keeps this run's direction fixed even if another call flips isBright before the
        // animation ends.
        isBright = !isBright;
        animUtil.setValueAnimator(0.5f, 1.0f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                if (toBright) {
                    alpha = progress;
                } else if (!toBright) {
                    alpha = 1.5f - progress;
                }
                // The attributes are written back with setAttributes because changing the returned
                // LayoutParams alone does not update the window.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = alpha;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView so the bus no longer delivers events to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
