package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.main.ActionCenterActivity;
import com.fennoria.hongfuhome.action.activity.main.ActionCenterDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.AllianceActivity;
import com.fennoria.hongfuhome.action.activity.main.BannerViewActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.MallActivity;
import com.fennoria.hongfuhome.action.activity.main.MallDetailActivity;
import com.fennoria.hongfuhome.action.activity.main.NewsActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationActivity;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.adapter.main.TodaysDealAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.GlideImageLoader;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.listview.MyListView;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.getAddressResultEntity;
import com.fennoria.hongfuhome.entity.result.getHomeInfoResultEntity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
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

public class MainFragment extends Fragment implements BaseCalback.OnPostResponseListener {
    private  View view;
    private ArrayList<getHomeInfoResultEntity.BannerList> bannerList;
    private ArrayList<getHomeInfoResultEntity.NoticeList> noticeList;
    private ArrayList<getHomeInfoResultEntity.SaleList> saleList;
    private ArrayList<getHomeInfoResultEntity.ActivityList> activityList;
    private ArrayList<getHomeInfoResultEntity.HotList> hotList;
    private MyPtrClassicFrame ptrLayout;
    private getHomeInfoResultEntity homeInfoResultEntity;
    private TodaysDealAdapter todaysDealAdapter;
    private getHomeInfoResultEntity.NewsInfo newsInfo;
    private LinearLayout marqueeView_lin,main_fragment_new_lin,main_now_tejia_lin,main_recommend_activity_lin,main_hot_goods_lin;
    private LinearLayout main_fragment_search_lin,main_fragment_tourism,main_fragment_more,main_fragment_news;
    private LinearLayout main_fragment_actioncenter, main_fragment_mall, main_fragment_alliance;
    private MarqueeView marqueeView;
    private Banner banner;
    private MyListView main_now_tejia;
    private MyListView main_recommend_activity;
    private MyListView main_hot_goods;

    private ImageView main_fragment_news_image;
    private TextView main_fragment_news_title,main_fragment_news_content;
    private RelativeLayout main_fragment_news_lin;
    private TextView main_fragment_location,main_fragment_news_count;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.main_fragment, container, false);
        return view;
        }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData and viewOnClick use the views it binds.
        // onActivityCreated follows onCreateView, so view is already inflated here.
        initView();
        initData();
        viewOnClick();
        }


    private void initView() {
        ptrLayout = (MyPtrClassicFrame)view.findViewById(R.id.swipe_container);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        banner = (Banner) view.findViewById(R.id.banner);
        main_now_tejia = (MyListView) view.findViewById(R.id.main_now_tejia);
        main_recommend_activity = (MyListView) view.findViewById(R.id.main_recommend_activity);
        main_hot_goods = (MyListView) view.findViewById(R.id.main_hot_goods);
        marqueeView_lin = (LinearLayout) view.findViewById(R.id.marqueeView_lin);
        main_fragment_new_lin = (LinearLayout) view.findViewById(R.id.main_fragment_new_lin);
        main_now_tejia_lin = (LinearLayout) view.findViewById(R.id.main_now_tejia_lin);
        main_recommend_activity_lin = (LinearLayout) view.findViewById(R.id.main_recommend_activity_lin);
        main_hot_goods_lin = (LinearLayout) view.findViewById(R.id.main_hot_goods_lin);
        main_fragment_search_lin = (LinearLayout)view.findViewById(R.id.main_fragment_search_lin);
        main_fragment_tourism = (LinearLayout)view.findViewById(R.id.main_fragment_tourism);
        main_fragment_actioncenter = (LinearLayout)view.findViewById(R.id.main_fragment_actioncenter);
        main_fragment_mall = (LinearLayout)view.findViewById(R.id.main_fragment_mall);
        main_fragment_alliance = (LinearLayout)view.findViewById(R.id.main_fragment_alliance);
        main_fragment_more = (LinearLayout)view.findViewById(R.id.main_fragment_more);
        main_fragment_news = (LinearLayout)view.findViewById(R.id.main_fragment_news);
        main_fragment_news_image = (ImageView) view.findViewById(R.id.main_fragment_news_image);
        main_fragment_news_title = (TextView) view.findViewById(R.id.main_fragment_news_title);
        main_fragment_news_content = (TextView) view.findViewById(R.id.main_fragment_news_content);
        main_fragment_news_lin = (RelativeLayout) view.findViewById(R.id.main_fragment_news_lin);
        main_fragment_location = (TextView) view.findViewById(R.id.main_fragment_location);
        main_fragment_news_count = (TextView) view.findViewById(R.id.main_fragment_news_count);


        TextView hotTextView = (TextView) view.findViewById(R.id.hot_goods);
        TextView recommendTextView = (TextView) view.findViewById(R.id.recommend_activity);

        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After the 1500 ms delay the refresh header is dismissed as soon as getHomeInfo
                // has been issued. It is not tied to the request's Success or Error callback.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }
    private void initData(){
        // Area "1" is the default area. getAddress also falls back to it whenever locating or
        // resolving the address fails.
        getHomeInfo("1");
    }

    /**
     * 根据经纬度获取地址
     */
    public void getAddress(Context context){
        UpdataUserData data = new UpdataUserData();
        Location location = data.getLocation(context);
        String longitude = location == null ? "" : location.getLongitude()+"";
        String latitude = location == null ? "" : location.getLatitude()+"";

        if ((Utils.isEmpty(longitude) || longitude.equals("0.0")) || (Utils.isEmpty(latitude) || latitude.equals("0.0"))){
            Utils.showToast("定位失败",context);
            getHomeInfo("1");
        }else {
            Map param = new HashMap<>();
            param.put("lng", longitude);
            param.put("lat", latitude);
            // Any failure path (null body or Error) still requests home data with area "1", so the
            // page always loads.
            HRNetwork.shared().request(context, "getAddress", param, new HRNetwork.Request_Result() {
                        @Override
                        public void Success(Map jsonData) {
                            if (jsonData != null) {
                                Gson gson = new Gson();
                                String json = gson.toJson(jsonData);
                                getAddressResultEntity addressResultEntity = GsonUtil.parseJsonWithGson(json,getAddressResultEntity.class);
                                main_fragment_location.setText(addressResultEntity.getRegionName() + "");

                                // The resolved region ID becomes the areaid for the home request.
                                String areaid = addressResultEntity.getRegionID();
                                getHomeInfo(areaid);
                            } else {
                                getHomeInfo("1");
                            }
                        }

                        @Override
                        public void Error(String error) {
                            Utils.showToast(error+"",context);
                            getHomeInfo("1");
                        }
                    }
            );
        }
    }

    /**
     * 首页数据请求
     */
    private void getHomeInfo(String str){
        Map param = new HashMap<>();
        param.put("userid", Utils.SharedGetData(getActivity()).getUserid());
        param.put("areaid",str);

        HRNetwork.shared().request(getActivity(), "getHomeInfo", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map jsonData) {
                if(jsonData != null){
                    // The response Map is serialised back to JSON so GsonUtil can map it onto the
                    // entity class.
                    Gson gson = new Gson();
                    String json = gson.toJson(jsonData);
                    homeInfoResultEntity = GsonUtil.parseJsonWithGson(json,getHomeInfoResultEntity.class);

                    if (homeInfoResultEntity != null && !"".equals(homeInfoResultEntity)){
                        // banner
                        if (homeInfoResultEntity.getBannerList() != null && !"".equals(homeInfoResultEntity.getBannerList())){
                            banner.setVisibility(View.VISIBLE);
                            List<String> listdata = new ArrayList<>();
                            // Icons are collected in the same order as getBannerList(). The click
                            // handler uses the banner position to index back into that list, so
                            // the two orders must stay aligned.
                            for (int i = 0; i<homeInfoResultEntity.getBannerList().size(); i++){
                                listdata.add(homeInfoResultEntity.getBannerList().get(i).getIcon());
                            }
                            initBanner(listdata);
                        }else {
                            banner.setVisibility(View.GONE);
                        }

                        // 跑马灯
                        List<getHomeInfoResultEntity.SaleList> dataList = homeInfoResultEntity.getSaleList();
                        if (dataList !=null && dataList.size() > 0){
                            marqueeView_lin.setVisibility(View.VISIBLE);
                            List<String> listdata = new ArrayList<>();
                            if (dataList!=null && dataList.size() > 0){
                                for (int i = 0; i<dataList.size(); i++){
                                    getHomeInfoResultEntity.SaleList saleList = dataList.get(i);
                                    // Example: title "A", price 10, type 2 gives
                                    // 今日特价[A]最低售价[10积分]，机会难得，先到先得！. Any type other than 2 shows
                                    // the price in 元.
                                    String info = "今日特价["+ saleList.getTitle() +"]最低售价["+ saleList.getPrice() + (saleList.getType()==2?"积分":"元") +"]，机会难得，先到先得！";
                                    listdata.add(info);
                                }
                            }
                            marqueeView.startWithList(listdata);
                            marqueeView.startWithList(listdata, R.anim.anim_bottom_in, R.anim.anim_top_out);

                        }else {
                            // With no sale items the marquee shows the single placeholder 暂无通知
                            // instead of staying empty. marqueeView_lin visibility is not changed
                            // on this path.
                            List<String> listdata = new ArrayList<>();
                            listdata.add("暂无通知");
                            marqueeView.startWithList(listdata);
                            marqueeView.startWithList(listdata, R.anim.anim_bottom_in, R.anim.anim_top_out);
                        }

                        // 最新资讯
                        if (homeInfoResultEntity.getNewsInfo() != null && !"".equals(homeInfoResultEntity.getNewsInfo())){
                            main_fragment_new_lin.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(homeInfoResultEntity.getNewsInfo().getIcon(),main_fragment_news_image, MyApplication.options());
                            main_fragment_news_title.setText(homeInfoResultEntity.getNewsInfo().getTitle() + "");
                            // HTML tags are removed from the detail before it is shown as plain
                            // text.
                            main_fragment_news_content.setText(Utils.delHTMLTag(homeInfoResultEntity.getNewsInfo().getDetail() + ""));
                        }else {
                            main_fragment_new_lin.setVisibility(View.GONE);
                        }

                        //  今日特价
                        if (homeInfoResultEntity.getSaleList() != null && !"".equals(homeInfoResultEntity.getSaleList()) && homeInfoResultEntity.getSaleList().size() >0){
                            main_now_tejia_lin.setVisibility(View.VISIBLE);
                            Object o = new Object();
                            ArrayList<getHomeInfoResultEntity.SaleList> list = homeInfoResultEntity.getSaleList();
                            Todaysdeal(list);
                        }else {
                            main_now_tejia_lin.setVisibility(View.GONE);
                        }

                        //  推荐活动
                        if (homeInfoResultEntity.getActivityList() != null && !"".equals(homeInfoResultEntity.getActivityList()) && homeInfoResultEntity.getActivityList().size() > 0){
                            main_recommend_activity_lin.setVisibility(View.VISIBLE);
                            Object o = new Object();
                            ArrayList<getHomeInfoResultEntity.ActivityList> list = homeInfoResultEntity.getActivityList();
                            Recommend(list);
                        }else {
                            main_recommend_activity_lin.setVisibility(View.GONE);
                        }

                        //  热销产品
                        if (homeInfoResultEntity.getHotList() != null && !"".equals(homeInfoResultEntity.getHotList()) && homeInfoResultEntity.getHotList().size() > 0){
                            main_hot_goods_lin.setVisibility(View.VISIBLE);
                            Object o = new Object();
                            ArrayList<getHomeInfoResultEntity.HotList> list = homeInfoResultEntity.getHotList();
                            Hotgoods(list);
                        }else {
                            main_hot_goods_lin.setVisibility(View.GONE);
                        }

                    }

                } else {
                    System.out.println("获取失败");
                }
            }
            @Override
            public void Error(String error) {
                System.out.println(error);
                // On error all six home sections are hidden. The location text and the message
                // badge keep their previous values.
                banner.setVisibility(View.GONE);
                marqueeView_lin.setVisibility(View.GONE);
                main_fragment_new_lin.setVisibility(View.GONE);
                main_now_tejia_lin.setVisibility(View.GONE);
                main_recommend_activity_lin.setVisibility(View.GONE);
                main_hot_goods_lin.setVisibility(View.GONE);

            }
        });
    }
    // 判断是否有登陆
    public boolean isLogin() {
        // This has a side effect. An empty userid starts LoginActivity and returns false, so
        // callers go on only when it returns true.
        String str = Utils.SharedGetData(MyApplication.getContext()).getUserid();
        boolean flag = true;
        if (str.isEmpty()) {
            startActivity(new Intent().setClass(MyApplication.getContext(), LoginActivity.class));
            flag = false;
        }
            return flag;
    }
    private void viewOnClick(){
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                List<getHomeInfoResultEntity.SaleList> sales = homeInfoResultEntity == null ? null : homeInfoResultEntity.getSaleList();
                if (sales == null || position >= sales.size()) return;
                int type = sales.get(position).getType();
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner type decides what the link field holds. Type 0 treats it as a page to
                // open in BannerViewActivity (with extra type 1). Types 2 and 3 treat it as an id,
                // passed inside a Bundle under "bundle". Every other type does nothing on click.
                int type = homeInfoResultEntity.getBannerList().get(position).getType();

                switch (type){
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra("BannerViewActivity",homeInfoResultEntity.getBannerList().get(position).getLink());
                        intent.putExtra("type",1);
                        intent.setClass(getActivity(), BannerViewActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent().setClass(getActivity(), MallDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id",homeInfoResultEntity.getBannerList().get(position).getLink());
                        intent2.putExtra("bundle", bundle);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent().setClass(getActivity(), ActionCenterDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("id",homeInfoResultEntity.getBannerList().get(position).getLink());
                        intent3.putExtra("bundle", bundle3);
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }

            }
        });

        main_fragment_search_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent extras are typed. Here type is the String "1", while the tourism entry
                // passes the int 4 under the same key. The receiving activity must read each with
                // the matching getter.
                startActivity(new Intent().putExtra("type","1").setClass(getActivity(), SearchActivity.class));
            }
        });

        main_fragment_news_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()){
                    startActivity(new Intent().setClass(getActivity(), NewsActivity.class));
                }
            }
        });

        main_fragment_tourism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().putExtra("type",4).setClass(getActivity(), MallActivity.class));
            }
        });

        main_fragment_actioncenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), ActionCenterActivity.class));
            }
        });

        main_fragment_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), MallActivity.class));
            }
        });

        main_fragment_alliance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().putExtra("AllianceActivity",0).setClass(getActivity(), AllianceActivity.class));
            }
        });

        main_fragment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), InformationActivity.class));
            }
        });

        main_fragment_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any home data has loaded, id stays empty and the click is ignored.
                String id = "";
                if (homeInfoResultEntity == null){
                    id = "";
                }else {
                    id = homeInfoResultEntity.getNewsInfo().getId() + "";
                }

                if (!Utils.isEmpty(id +"")){
                    startActivity(new Intent().putExtra("id",id).setClass(getActivity(), InformationDetailActivity.class));
                }
            }
        });



    }

    private void initBanner(List<String> listdata){
        banner.setBannerStyle(1);

        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(listdata);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        // Each banner page is shown for 4000 ms before auto-advancing.
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * The three list sections share TodaysDealAdapter, told apart by the mode argument (1, 2, 3).
     * The todaysDealAdapter field is overwritten on each call, so after a full load it holds the
     * hot-goods adapter. The click handler casts the same Object back to an ArrayList of SaleList,
     * so the caller must pass exactly that list type, and the adapter position indexes it
     * directly.
     */
    private void Todaysdeal(final Object saleList){
        todaysDealAdapter = new TodaysDealAdapter(getActivity(),1,saleList);
        main_now_tejia.setAdapter(todaysDealAdapter);
        main_now_tejia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tjid = "" + ((getHomeInfoResultEntity.SaleList) ((ArrayList) saleList).get(position)).getId();
                Intent intent = new Intent().setClass(getActivity(), MallDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",tjid);
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Same pattern as Todaysdeal with mode 2. The Object passed in must be an ArrayList of
     * ActivityList for the cast in the click handler to hold.
     */
    private void Recommend(final Object activityList){
        todaysDealAdapter = new TodaysDealAdapter(getActivity(),2,activityList);
        main_recommend_activity.setAdapter(todaysDealAdapter);
        main_recommend_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rateid = "" + ((getHomeInfoResultEntity.ActivityList) ((ArrayList) activityList).get(position)).getId();
                Intent intent = new Intent().setClass(getActivity(), ActionCenterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",rateid);
                // The activity detail screen receives type 0 next to the id, both inside the
                // "bundle" Bundle.
                bundle.putInt("type",0);
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Same pattern with mode 3. The Object must be an ArrayList of HotList, and a click opens
     * MallDetailActivity just as a sale item does.
     */
    private void Hotgoods(final Object hotList){
        todaysDealAdapter = new TodaysDealAdapter(getActivity(),3,hotList);
        main_hot_goods.setAdapter(todaysDealAdapter);
        main_hot_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mmid = "" + ((getHomeInfoResultEntity.HotList) ((ArrayList) hotList).get(position)).getId();
                Intent intent = new Intent().setClass(getActivity(), MallDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",mmid);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Marquee flipping and banner autoplay are started here and stopped in onStop, so they run
     * only while the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        marqueeView.startFlipping();
        banner.startAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread message count is refreshed on every resume. The answer comes back through
        // onResponse with action "getMessageCount".
        HttpPostHelper.getMessageCount(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        marqueeView.stopFlipping();
        banner.stopAutoPlay();
    }

    @Override
    public void onStartPost(String action) {

    }

    //获取消息
    @Override
    public void onResponse(boolean needPress, String response, String action) {
        // Only responses flagged needPress for the "getMessageCount" action update the badge. All
        // others are ignored.
        if (needPress){
            if (action.equals("getMessageCount")){
                getMessageCount(response);
            }
        }
    }

    private void getMessageCount(String response){
        if (response !=null){
            // The body is expected to be an integer string, and parseInt throws on anything else.
            // A count above 0 shows the badge with that number. Zero or a negative count clears
            // and hides it. A missing body hides it too.
            JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject.get("body") == null){
                main_fragment_news_count.setVisibility(View.GONE);
            }else {
                String number = jsonObject.getString("body");
                int num = Integer.parseInt(number);
                if (num > 0){
                    main_fragment_news_count.setText(number);
                    main_fragment_news_count.setVisibility(View.VISIBLE);
                }else {
                    main_fragment_news_count.setText("");
                    main_fragment_news_count.setVisibility(View.GONE);
                }
            }
        }
    }
}
