package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.main.ActivityDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.ActivitySpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.BannerViewActivity;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.HaiShiShangMengActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.MemberSpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.NewsActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationActivity;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.activity.my.SwitchCityActivity;
import com.fennoria.hongfuhome.action.adapter.main.TodaysDealAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.listview.MyListView;
import com.fennoria.hongfuhome.entity.base.LongitudeAndLatitude;
import com.fennoria.hongfuhome.entity.result.HomePageData;
import com.fennoria.hongfuhome.utils.HtmlUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class FragmentMainPage extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnBannerListener, MarqueeView.OnItemClickListener, StringAsyncTask {
    private View view;
    private Intent intent;
    private LinearLayout ll_city, ll_top, ll_member_special_zone, ll_hong_fu_shop, ll_point_shop, ll_activity_special_zone, ll_news_information,
            ll_hong_fu_yi_gou, ll_hai_shi_shang_meng, ll_limit_time_special_offer, ll_recommend_activity, ll_hot_sale_goods, ll_notice,ll_search, ll_more;
    private RelativeLayout rl_news, rl_no_network;
    private ImageView img;
    private TextView tv_city, tv_name, tv_content, tv_reload, tv_news_count;
    private Banner banner;
    private MarqueeView marquee_view;
    private MyListView lv_hot_sale_goods_list, lv_limit_time_special_offer_list, lv_recommend_activity_list;
    private MyPtrClassicFrame my_ptrclassic_frame;
    private TodaysDealAdapter todaysDealAdapter;
    private HttpUtils httpUtils;
    private List<HomePageData.LimitTimeSpecialOfferGoods> listLimitTimeSpecialOfferGoods;
    private List<HomePageData.RecommendActivity> listRecommendActivitys;
    private List<HomePageData.HotSaleGoods> listHotSaleGoods;
    private HomePageData homePageData;
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * mark tells onPostExecut which request the shared callback is answering: 0 for getHomeInfo, 1
     * for getMessageCount. Each getHomeInfo postJson call is followed by mark = 0, and
     * getMessageCount responses come through messageCountTask, which sets 1 only while it delegates.
     */
    private int mark;
    private String result;
    private String resultMsg;
    private String body;
    private final StringAsyncTask messageCountTask = new StringAsyncTask() {
        @Override
        public Object onPostExecut(String json) {
            mark = 1;
            FragmentMainPage.this.onPostExecut(json);
            mark = 0;
            return null;
        }

        @Override
        public void onError(VolleyError volleyError) {
            Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds the views and makes this fragment the single click and item listener. The handlers
     * dispatch on view id.
     */
    private void init(View view) {
        ll_city = view.findViewById(R.id.ll_city);
        ll_top = view.findViewById(R.id.ll_top);

        ll_member_special_zone = view.findViewById(R.id.ll_member_special_zone);
        ll_hong_fu_shop = view.findViewById(R.id.ll_hong_fu_shop);
        ll_point_shop = view.findViewById(R.id.ll_point_shop);
        ll_activity_special_zone = view.findViewById(R.id.ll_activity_special_zone);
        ll_hong_fu_yi_gou = view.findViewById(R.id.ll_hong_fu_yi_gou);
        ll_hai_shi_shang_meng = view.findViewById(R.id.ll_hai_shi_shang_meng);
        ll_notice = view.findViewById(R.id.ll_notice);
        ll_news_information = view.findViewById(R.id.ll_news_information);
        ll_limit_time_special_offer = view.findViewById(R.id.ll_limit_time_special_offer);
        ll_recommend_activity = view.findViewById(R.id.ll_recommend_activity);
        ll_hot_sale_goods = view.findViewById(R.id.ll_hot_sale_goods);
        ll_search = view.findViewById(R.id.ll_search);
        ll_more=view.findViewById(R.id.ll_more);
        ll_city.setOnClickListener(this);
        ll_member_special_zone.setOnClickListener(this);
        ll_hong_fu_shop.setOnClickListener(this);
        ll_point_shop.setOnClickListener(this);
        ll_activity_special_zone.setOnClickListener(this);
        ll_hong_fu_yi_gou.setOnClickListener(this);
        ll_hai_shi_shang_meng.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_news_information.setOnClickListener(this);

        rl_news = view.findViewById(R.id.rl_news);
        rl_no_network = view.findViewById(R.id.rl_no_network);
        rl_news.setOnClickListener(this);

        tv_city = view.findViewById(R.id.tv_city);
        tv_name = view.findViewById(R.id.tv_name);
        tv_content = view.findViewById(R.id.tv_content);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_news_count = view.findViewById(R.id.tv_news_count);
        tv_reload.setOnClickListener(this);
        img = view.findViewById(R.id.img);

        lv_limit_time_special_offer_list = view.findViewById(R.id.lv_limit_time_special_offer_list);
        lv_recommend_activity_list = view.findViewById(R.id.lv_recommend_activity_list);

        lv_hot_sale_goods_list = view.findViewById(R.id.lv_hot_sale_goods_list);
        lv_limit_time_special_offer_list.setOnItemClickListener(this);
        lv_recommend_activity_list.setOnItemClickListener(this);
        lv_hot_sale_goods_list.setOnItemClickListener(this);

        my_ptrclassic_frame = view.findViewById(R.id.my_ptrclassic_frame);
        marquee_view = view.findViewById(R.id.marquee_view);
        marquee_view.setOnItemClickListener(this);
        banner = view.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_page, container, false);
        init(view);
        // Paired with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpUtils = new HttpUtils(getActivity());
        // When offline, the header and content are hidden and the retry view is shown. Nothing is
        // requested and mark is left unchanged.
        if (!NetworkUtils.isConnectedByState(getActivity())) {
            ll_top.setVisibility(View.GONE);
            my_ptrclassic_frame.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
        } else {
            map.clear();
            map.put("app", "android");
            map.put("cmd", "getHomeInfo");
            // Unix time in seconds, so 1700000000123 ms becomes 1700000000.
            map.put("ts", (System.currentTimeMillis() / 1000));
            map.put("version", "1.0");
            params.clear();
            params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
            map.put("params", params);
            httpUtils.postJson("api/getHomeInfo", new JSONObject(map), this);
            // mark is set after the request is queued. The response handler runs later and reads
            // it, so it must be 0 by then.
            mark = 0;
        }
        // 首页下拉刷新
        MaterialHeader materialHeader = new MaterialHeader(getActivity());
        materialHeader.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        my_ptrclassic_frame.setHeaderView(materialHeader);
        my_ptrclassic_frame.addPtrUIHandler(materialHeader);
        my_ptrclassic_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request is issued 1500 ms after the pull begins, on the main thread.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtils.isConnectedByState(getActivity())) {
                            ll_top.setVisibility(View.GONE);
                            my_ptrclassic_frame.setVisibility(View.GONE);
                            rl_no_network.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "请检查网络并重试", Toast.LENGTH_SHORT).show();
                        } else {
                            map.clear();
                            map.put("app", "android");
                            map.put("cmd", "getHomeInfo");
                            map.put("ts", (System.currentTimeMillis() / 1000));
                            map.put("version", "1.0");
                            params.clear();
                            params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
                            map.put("params", params);
                            httpUtils.postJson("api/getHomeInfo", new JSONObject(map), FragmentMainPage.this);
                            mark = 0;
                        }
                        // The header closes right after the request is queued, or after the
                        // offline check, without waiting for the response.
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }
        });
        boolean isAllPermissionsGranted = checkPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION});
        if (isAllPermissionsGranted) {
            startLocation();
        } else {
            // Request code 1000 must match the check in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1000);// 定位权限
        }
        return view;
    }

    private boolean isLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already loads the home data and chains the
        // count request. Later resumes, such as returning from another screen, refresh only the
        // count, and only when online and logged in.
        if (!isLoaded) {
            isLoaded = true;
        } else {
            if (isLoaded && NetworkUtils.isConnectedByState(getActivity()) && !TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
                map.clear();
                // The message-count request body is an empty JSON object, and no user id is sent
                // with it.
                httpUtils.postJson("api/getMessageCount", new JSONObject(map), messageCountTask);
            }
        }
        // The failure text doubles as the location state. This comparison and the one in onClick
        // must match the string set in MyAMapLocationListener exactly.
        if ("定位失败，请重试！".equals(tv_city.getText().toString())) {
            startLocation();
        }
    }

    /**
     * Delivered on the main thread because it changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final String[] strings) {
        String type = SharedPreferencesUtil.getString(getActivity(), "mark", "type");
        // The label changes only when the stored mark type is "opened_city", and strings[0] is
        // then shown as the city. Other types leave the label as it is.
        switch (type) {
            case "opened_city":
                tv_city.setText(strings[0]);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                // After a location failure, tapping the city opens the permission dialog instead
                // of the city switcher.
                if ("定位失败，请重试！".equals(tv_city.getText().toString())) {
                    setPermissions();
                } else {
                    intent = new Intent(getActivity(), SwitchCityActivity.class);
                    intent.putExtra("city", tv_city.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.ll_member_special_zone://会员特惠
                intent = new Intent(getActivity(), MemberSpecialZoneActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.ll_hong_fu_shop://鸿福店
                intent = new Intent(getActivity(), MemberSpecialZoneActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_point_shop://积分商城
                intent = new Intent(getActivity(), MemberSpecialZoneActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ll_activity_special_zone://活动专区
                intent = new Intent(getActivity(), ActivitySpecialZoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hong_fu_yi_gou://鸿福易购
                intent = new Intent(getActivity(), MemberSpecialZoneActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.ll_hai_shi_shang_meng://海狮尚盟
                intent = new Intent(getActivity(), HaiShiShangMengActivity.class);
                intent.putExtra("HaiShiShangMengJoinActivity", 0);
                startActivity(intent);
                break;
            case R.id.ll_news_information://新闻资讯
                // id stays "" until the home data has loaded, and in that case nothing is opened.
                String id = "";
                if (homePageData != null) {
                    id = "" + homePageData.getNewsInfo().getId();
                }
                if (!Utils.isEmpty("" + id)) {
                    intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.ll_more://查看更多
                intent = new Intent(getActivity(), InformationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_news://消息
                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), NewsActivity.class);
                    // body holds the last unread count string, or null if no count response has
                    // arrived yet.
                    intent.putExtra("newsCount", body);
                    startActivity(intent);
                }
                break;
            case R.id.tv_reload://重试
                if (!NetworkUtils.isConnectedByState(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络并重试", Toast.LENGTH_SHORT).show();
                    ll_top.setVisibility(View.GONE);
                    my_ptrclassic_frame.setVisibility(View.GONE);
                    rl_no_network.setVisibility(View.VISIBLE);
                } else {
                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "getHomeInfo");
                    map.put("ts", (System.currentTimeMillis() / 1000));
                    map.put("version", "1.0");
                    params.clear();
                    params.put("userid", SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"));
                    map.put("params", params);
                    httpUtils.postJson("api/getHomeInfo", new JSONObject(map), this);
                    mark = 0;
                    // The content views hidden by the offline state are restored before the
                    // response arrives.
                    ll_top.setVisibility(View.VISIBLE);
                    my_ptrclassic_frame.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_search:// 商品搜索
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_limit_time_special_offer_list://限时特价
                intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // Position i indexes the list that was assigned next to this list view's adapter
                // in onPostExecut.
                intent.putExtra("goods_id", "" + listLimitTimeSpecialOfferGoods.get(i).getId());
                startActivity(intent);
                break;
            case R.id.lv_recommend_activity_list: {//推荐活动
                Intent intent = new Intent().setClass(getActivity(), ActivityDetailActivity.class);
                Bundle bundle = new Bundle();
                // ActivityDetailActivity reads its arguments from a nested Bundle under "bundle",
                // not from direct extras.
                bundle.putString("id", "" + listRecommendActivitys.get(i).getId());
                bundle.putInt("type", 0);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            }
            case R.id.lv_hot_sale_goods_list: {//热销
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", "" + listHotSaleGoods.get(i).getId());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Types 0, 2 and 3 open an ad link, a goods detail or an activity detail, and the link
        // field carries the URL or the id. Any other type does nothing.
        switch (homePageData.getBannerList().get(position).getType()) {
            case 0: {// 广告内容
                Intent intent = new Intent();
                intent.putExtra("BannerViewActivity", homePageData.getBannerList().get(position).getLink());
                intent.putExtra("type", 1);
                intent.setClass(getActivity(), BannerViewActivity.class);
                startActivity(intent);
                break;
            }
            case 2: {// 商品
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", homePageData.getBannerList().get(position).getLink());
                startActivity(intent);
                break;
            }
            case 3: {// 活动
                Intent intent = new Intent().setClass(getActivity(), ActivityDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", homePageData.getBannerList().get(position).getLink());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position, TextView textView) {
        switch (homePageData.getNoticeList().get(position).getType()) {
            case 0:// 活动界面
            case 1:// 活动
                break;
            case 2:// 商品
                break;
        }
    }

    @Override
    public Object onPostExecut(String json) {
        // The branch is chosen from mark, not from the response contents. Both parsers write the
        // same result and resultMsg fields.
        switch (mark) {
            case 0:
                parseGetHomeInfo(json);
                if ("0".equals(result)) {
                    if (homePageData != null) {
                        //banner数据
                        if (homePageData.getBannerList() != null && homePageData.getBannerList().size() > 0) {
                            banner.setVisibility(View.VISIBLE);
                            List<String> listImgUrls = new ArrayList<>();
                            // Image URLs are collected in banner order, so the position passed to
                            // OnBannerClick indexes getBannerList directly.
                            for (int i = 0; i < homePageData.getBannerList().size(); i++) {
                                listImgUrls.add(homePageData.getBannerList().get(i).getIcon());
                            }
                            banner.setBannerStyle(1);
                            banner.setImageLoader(new GlideImageLoader());
                            banner.setImages(listImgUrls);
                            banner.setBannerAnimation(Transformer.DepthPage);
                            banner.isAutoPlay(true);
                            // Each slide stays 4000 ms before advancing.
                            banner.setDelayTime(4000);
                            banner.setIndicatorGravity(6);
                            banner.start();
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                        //跑马灯数据
                        if (homePageData.getSaleList() != null && homePageData.getSaleList().size() > 0) {
                            ll_notice.setVisibility(View.VISIBLE);
                            List<String> list_mqs = new ArrayList<>();
                            for (int i = 0; i < homePageData.getSaleList().size(); i++) {
                                HomePageData.LimitTimeSpecialOfferGoods limitTimeSpecialOfferGoods = homePageData.getSaleList().get(i);
                                // Example: title "A", price 9.9 and type 2 give
                                // "今日特价[A]最低售价[9.9积分]，机会难得，先到先得！". Any other type uses 元.
                                String s = "今日特价" + "[" + limitTimeSpecialOfferGoods.getTitle() + "]" + "最低售价" + "[" + limitTimeSpecialOfferGoods.getPrice() + (limitTimeSpecialOfferGoods.getType() == 2 ? "积分" : "元") + "]" + "，机会难得，先到先得！";
                                list_mqs.add(s);
                            }
                            marquee_view.startWithList(list_mqs);
                            marquee_view.startWithList(list_mqs, R.anim.anim_bottom_in, R.anim.anim_top_out);
                        } else {
                            // With no sale items the marquee still runs, showing a single
                            // placeholder line.
                            List<String> list_mqs = new ArrayList<>();
                            list_mqs.add("暂无通知");
                            marquee_view.startWithList(list_mqs);
                            marquee_view.startWithList(list_mqs, R.anim.anim_bottom_in, R.anim.anim_top_out);
                        }
                        //新闻数据
                        if (homePageData.getNewsInfo() != null) {
                            ll_news_information.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(homePageData.getNewsInfo().getIcon(), img, MyApplication.options());
                            tv_name.setText("" + homePageData.getNewsInfo().getTitle());
                            tv_content.setText(HtmlUtil.deleteHtmlLabel("" + homePageData.getNewsInfo().getDetail()));
                        } else {
                            ll_news_information.setVisibility(View.GONE);
                        }
                        //限时特惠数据
                        if (homePageData.getSaleList() != null && homePageData.getSaleList().size() > 0) {
                            ll_limit_time_special_offer.setVisibility(View.VISIBLE);
                            // The sale list that feeds the marquee also backs this section and the
                            // item clicks on it.
                            listLimitTimeSpecialOfferGoods = homePageData.getSaleList();
                            todaysDealAdapter = new TodaysDealAdapter(getActivity(), 1, listLimitTimeSpecialOfferGoods);
                            lv_limit_time_special_offer_list.setAdapter(todaysDealAdapter);
                        } else {
                            ll_limit_time_special_offer.setVisibility(View.GONE);
                        }
                        //推荐活动数据
                        if (homePageData.getActivityList() != null && homePageData.getActivityList().size() > 0) {
                            ll_recommend_activity.setVisibility(View.VISIBLE);
                            listRecommendActivitys = homePageData.getActivityList();
                            todaysDealAdapter = new TodaysDealAdapter(getActivity(), 2, listRecommendActivitys);
                            lv_recommend_activity_list.setAdapter(todaysDealAdapter);
                        } else {
                            ll_recommend_activity.setVisibility(View.GONE);
                        }
                        //热销商品数据
                        if (homePageData.getHotList() != null && homePageData.getHotList().size() > 0) {
                            ll_hot_sale_goods.setVisibility(View.VISIBLE);
                            listHotSaleGoods = homePageData.getHotList();
                            // Hot-sale items of type 4 are dropped. The same list object is
                            // emptied and refilled, so the adapter and onItemClick index the
                            // filtered list. For example, types [1, 4, 2] become [1, 2], and
                            // position 1 opens the type-2 item.
                            List<HomePageData.HotSaleGoods> listHotSaleGoods_temp = new ArrayList<>();
                            for (int i = 0; i < listHotSaleGoods.size(); i++) {
                                if (listHotSaleGoods.get(i).getType() != 4) {
                                    listHotSaleGoods_temp.add(listHotSaleGoods.get(i));
                                }
                            }
                            listHotSaleGoods.clear();
                            for (int i = 0; i < listHotSaleGoods_temp.size(); i++) {
                                listHotSaleGoods.add(listHotSaleGoods_temp.get(i));
                            }
                            todaysDealAdapter = new TodaysDealAdapter(getActivity(), 3, listHotSaleGoods);
                            lv_hot_sale_goods_list.setAdapter(todaysDealAdapter);
                        } else {
                            ll_hot_sale_goods.setVisibility(View.GONE);
                        }
                    }
                    // After a successful home load, logged-in users also get the unread message
                    // count, answered through messageCountTask.
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getString(getActivity(), "user_info", "user_id"))) {
                        map.clear();
                        httpUtils.postJson("api/getMessageCount", new JSONObject(map), messageCountTask);
                    }
                } else {
                    Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                parseGetMessageCount(json);
                if ("0".equals(result)) {
                    // A count of "0" hides the badge. Any other body string is shown as it is.
                    if ("0".equals(body)) {
                        tv_news_count.setVisibility(View.GONE);
                    } else {
                        tv_news_count.setVisibility(View.VISIBLE);
                        tv_news_count.setText(body);
                    }
                } else {
                    Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {
        // This runs for the home request only. The hidden sections come back only through a
        // later successful home load.
        Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
        banner.setVisibility(View.GONE);
        ll_notice.setVisibility(View.GONE);
        ll_news_information.setVisibility(View.GONE);
        ll_limit_time_special_offer.setVisibility(View.GONE);
        ll_recommend_activity.setVisibility(View.GONE);
        ll_hot_sale_goods.setVisibility(View.GONE);
    }

    /**
     * Fields are overwritten only when the key is present and non-null, so a response without
     * "result" keeps the value from the previous response. Malformed JSON is only logged, and
     * every field stays unchanged.
     */
    private void parseGetHomeInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("result") && !jsonObject.isNull("result"))
                result = jsonObject.getString("result");
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg"))
                resultMsg = jsonObject.getString("resultMsg");
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                // This local body shadows the field. The home payload goes into homePageData, and
                // the field body keeps only the message count.
                String body = jsonObject.getString("body");
                Gson gson = new Gson();
                homePageData = gson.fromJson(body, HomePageData.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseGetMessageCount(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("result") && !jsonObject.isNull("result"))
                result = jsonObject.getString("result");
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg"))
                resultMsg = jsonObject.getString("resultMsg");
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                body = jsonObject.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request made with code 1000 is handled here.
        if (requestCode == 1000) {
            boolean isAllPermissionsGranted = true;
            for (int b : grantResults) {
                if (b != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    break;
                }
            }
            if (isAllPermissionsGranted) {
                startLocation();
            } else {
                startLocation();
            }
        }
    }

    /**
     * @param arrayPermissions 权限列表
     * @return true：全部允许 false：没有全部允许
     */
    private boolean checkPermissions(String[] arrayPermissions) {
        // Returns true only if every listed permission is granted. An empty array returns true.
        boolean isAllPermissionsGranted = true;
        for (String arrayPermission : arrayPermissions) {
            int b = ContextCompat.checkSelfPermission(getActivity(), arrayPermission);
            if (b != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionsGranted = false;
                break;
            }
        }
        return isAllPermissionsGranted;
    }

    /**
     * 设置弹框
     */
    private void setPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("定位需要“定位权限”，请授权！");
        builder.setPositiveButton("授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳到应用设置界面
                Intent intent = new Intent();
                // Opens this app's system details page, where the user can grant location. The
                // NO_HISTORY and EXCLUDE_FROM_RECENTS flags keep that page out of the back stack
                // and the recents list.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 定位
     */
    public static AMapLocationClient aMapLocationClient;
    public AMapLocationClientOption aMapLocationClientOption;

    /**
     * Each call builds a new client and replaces the static one. It asks for a single
     * high-accuracy fix and delivers the result to MyAMapLocationListener.
     */
    public void startLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = new AMapLocationClient(getActivity());
        aMapLocationClient.setLocationListener(new MyAMapLocationListener());
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setInterval(10000);
        // A single fix per start means a retry needs another startLocation call, made from
        // onResume or the permission result.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.startLocation();
    }

    public class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location changes nothing. On success, the coordinates and city are saved
            // under "location_info" and the label is updated. On failure the label gets the retry
            // text that onResume and onClick look for.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // Coordinates are stored as strings built from the double values, so 116.397
                    // becomes "116.397".
                    String strLongitude = aMapLocation.getLongitude() + "";
                    String strLatitude = aMapLocation.getLatitude() + "";
                    String city = aMapLocation.getCity();
                    LongitudeAndLatitude longitudeAndLatitude = new LongitudeAndLatitude();
                    longitudeAndLatitude.setLongitude(aMapLocation.getLongitude() + "");
                    longitudeAndLatitude.setLatitude(aMapLocation.getLatitude() + "");
                    Utils.SharedSetLocalData(MyApplication.getContext(), longitudeAndLatitude);
                    SharedPreferencesUtil.putString(MyApplication.getContext(), "location_info", "longitude", strLongitude);
                    SharedPreferencesUtil.putString(MyApplication.getContext(), "location_info", "latitude", strLatitude);
                    SharedPreferencesUtil.putString(MyApplication.getContext(), "location_info", "city", city);
                    tv_city.setText(city);
                } else {
                    tv_city.setText("定位失败，请重试！");
                    Log.e("AMapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play and marquee flipping run only between onStart and onStop.
        banner.startAutoPlay();
        marquee_view.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        marquee_view.stopFlipping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }
}
