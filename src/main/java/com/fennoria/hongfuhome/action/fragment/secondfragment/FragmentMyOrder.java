/*
 * Shows the user's orders for one status tab, 10 per page inside a pull-to-refresh frame, and
 * handles the order actions that OrderListAdapter rows report back. Requests are built in three
 * places, the handler behind sendMessage, pull-down refresh and pull-up load-more, and each reads
 * the shared posiTion and pageIndex. Replies come back through onResponse keyed by action name:
 * "getMyOrderList" fills the list, and a successful "modifyMyOrder" triggers an automatic refresh
 * that reloads page 1. The static i selects which instance loads as soon as its view is created.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ConfirmOrderActivity;
import com.fennoria.hongfuhome.action.activity.my.OrderDetailActivity;
import com.fennoria.hongfuhome.action.adapter.my.OrderListAdapter;
import com.fennoria.hongfuhome.entity.result.GoodsOrder;
import com.fennoria.hongfuhome.entity.result.InsGoods;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户订单展示界面
 */
@SuppressLint("ValidFragment")
public class FragmentMyOrder extends Fragment implements AdapterView.OnItemClickListener, OrderListAdapter.OperationOrderListener, BaseCalback.OnPostResponseListener{
    private LinearLayout ll_no_content;
    private ListView lv_order_list;
    /**
     * Static, so the value from the most recent FragmentMyOrder(int) call is shared by every
     * instance; only the instance whose tabPosition equals it loads in onCreateView.
     */
    private static int i = 0;
    /**
     * Tab status sent as status: 0 sends none, and 3 is rewritten to 5 the first time a request is
     * built, after which it stays 5.
     */
    private int posiTion = 0;
    private PtrClassicFrameLayout my_ptrclassic_frame;
    private OrderListAdapter orderListAdapter;
    /**
     * Starts empty, not null, so onResume can call size() before any response.
     */
    private List<GoodsOrder> listGoodsOrder = new ArrayList<>();

    private Intent intent;

    private int tabPosition = 0;//当前界面所处的tab位置
    private int pageIndex = 1;//当前的分页数


    public FragmentMyOrder(){
        super();
    }

    public FragmentMyOrder(int i){
        super();

        // Writes the shared static field, changing the loading tab for all instances.
        FragmentMyOrder.i = i;
    }

    /**
     * Any message builds and posts the order request for the current posiTion and pageIndex; the
     * message contents are not read.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> request = new HashMap<>();
            if(posiTion!=0){
                // Tab 3 becomes server status 5, e.g. sendMessage(3) sends status=5; other
                // non-zero tabs are sent unchanged.
                if(posiTion==3){
                    posiTion = 5;
                }
                request.put("status",posiTion);
            }
            request.put("pageIndex",pageIndex);
            request.put("pageSize","10");
            HttpPostHelper.getMyOrderList(getActivity(),FragmentMyOrder.this,request);
        };
    };

    /**
     * 请求指定tab状态的订单列表
     * @param position 选择的那个tab
     */
    public void sendMessage(int position){
        // Stored before posting so the handler, which runs later, reads this tab; pageIndex is not
        // reset here and keeps the current page.
        posiTion = position;

        // Posting through the handler defers the request to the handler's looper instead of
        // sending it inside this call.
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    public void setTabPos(int tabPosition){
        this.tabPosition = tabPosition;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void init(View view) {
        ll_no_content = view.findViewById(R.id.ll_no_content);
        lv_order_list = view.findViewById(R.id.lv_order_list);
        lv_order_list.setOnItemClickListener(this);
        my_ptrclassic_frame = view.findViewById(R.id.my_ptrclassic_frame);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);

        init(view);

        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        my_ptrclassic_frame.setHeaderView(header);
        my_ptrclassic_frame.addPtrUIHandler(header);

        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request; onResponse lowers it again if this page
                        // fails.
                        pageIndex++;

                        Map<String, Object> request = new HashMap<>();
                        // Same status mapping as the handler, including the 3-to-5 rewrite.
                        if(posiTion!=0){
                            if(posiTion==3){
                                posiTion = 5;
                            }
                            request.put("status",posiTion);
                        }
                        request.put("pageIndex",pageIndex);
                        request.put("pageSize","10");
                        HttpPostHelper.getMyOrderList(getActivity(),FragmentMyOrder.this,request);

                        // Closes the indicator right after posting, before the response arrives.
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 so the response replaces the list and builds a fresh adapter.
                        pageIndex = 1;

                        Map<String, Object> request = new HashMap<>();
                        if(posiTion!=0){
                            if(posiTion==3){
                                posiTion = 5;
                            }
                            request.put("status",posiTion);
                        }
                        request.put("pageIndex",pageIndex);
                        request.put("pageSize","10");
                        HttpPostHelper.getMyOrderList(getActivity(),FragmentMyOrder.this,request);

                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }
        });

        // Only the instance whose tab matches the static i loads now; the others wait for an
        // outside sendMessage call.
        if(tabPosition==i){
            sendMessage(posiTion);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is non-empty only after a response has created orderListAdapter, so the
        // adapter is set here only when it exists.
        if(listGoodsOrder.size()>0){
            lv_order_list.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
            lv_order_list.setAdapter(orderListAdapter);
        }else{
            lv_order_list.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.lv_order_list://订单详情界面
                intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The position indexes listGoodsOrder, the list the adapter was built from.
                intent.putExtra("id",listGoodsOrder.get(position).getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String result, String action) {

        // A failed later page is rolled back so the next load-more retries it; page 1 is never
        // lowered.
        if(!status && "getMyOrderList".equals(action) && pageIndex>1){
            pageIndex--;
        }
        if(status){
            if("getMyOrderList".equals(action)){//用户订单列表
                if(result!=null){
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Both body and body.data must be present; otherwise the views stay as they
                    // were.
                    if(jsonObject.get("body")!=null && jsonObject.getJSONObject("body").get("data")!=null){
                        String data = jsonObject.getJSONObject("body").get("data").toString();
                        Gson gson = new Gson();
                        List<GoodsOrder> list = gson.fromJson(data,new TypeToken<List<GoodsOrder>>(){}.getType());

                        if(list!=null){
                            // Page 1 replaces the list and builds a new adapter with this fragment
                            // as the row action listener.
                            if(pageIndex==1){
                                listGoodsOrder = list;
                                orderListAdapter = new OrderListAdapter(getActivity(),this,listGoodsOrder);
                                lv_order_list.setAdapter(orderListAdapter);
                            }else{
                                if(listGoodsOrder!=null){
                                    if(list!=null && list.size()>0){
                                        for (GoodsOrder goodsOrder:list) {
                                            listGoodsOrder.add(goodsOrder);
                                        }
                                    }
                                }
                                // Covers a later page arriving when no page-1 response ever built
                                // an adapter.
                                if(orderListAdapter==null){
                                    orderListAdapter = new OrderListAdapter(getActivity(),this,listGoodsOrder);
                                    lv_order_list.setAdapter(orderListAdapter);
                                }else{
                                    orderListAdapter.setData(listGoodsOrder);
                                }
                            }

                            // Visibility follows the merged list, e.g. page 1 returning [] shows
                            // the empty view.
                            if(listGoodsOrder.size()>0){
                                lv_order_list.setVisibility(View.VISIBLE);
                                ll_no_content.setVisibility(View.GONE);
                            }else{
                                lv_order_list.setVisibility(View.GONE);
                                ll_no_content.setVisibility(View.VISIBLE);
                            }
                        }else{
                            //加载数据为空
                            lv_order_list.setVisibility(View.GONE);
                            ll_no_content.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else if("modifyMyOrder".equals(action)){//修改用户订单
                if(result!=null){
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if(jsonObject.get("body")!=null){
                        // The body is parsed as an integer: above 0 means the update took and
                        // pulls a refresh through onRefreshBegin, 0 or below shows the failure
                        // toast, and a non-numeric body makes parseInt throw.
                        if(Integer.parseInt(jsonObject.getString("body"))>0){
                            //刷新这个列表的界面内容
                            my_ptrclassic_frame.autoRefresh(true);
                        }else{
                            Toast.makeText(getActivity(),"确认收货失败！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a confirmation toast only; no request is sent for this action.
     */
    @Override
    public void CuiDan(int pos) {
        //用户对订单进行催单
        Toast.makeText(getActivity(),"催单成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Shouhuo(int position) {
        //用户对订单进行了确认收货操作
        Map<String, Object> request = new HashMap<>();
        // The int passed in is sent as the order id, with status "3"; the reply comes back as
        // "modifyMyOrder".
        request.put("id",position);
        request.put("status","3");
        HttpPostHelper.modifyMyOrder(getActivity(),this,request);
    }

    @Override
    public void Again(int position) {
        //用户对订单进行再来一单的操作,跳转到结算界面
        GoodsOrder goodsOrder = listGoodsOrder.get(position);
        if(goodsOrder!=null){
            intent = new Intent(getActivity(),ConfirmOrderActivity.class);
            // Only the first goods line is reordered: its quantity string is parsed to an int,
            // plus its goods and product ids.
            InsGoods insGoods = (InsGoods) goodsOrder.getInsGoods().get(0);

            intent.putExtra("number",Integer.parseInt(insGoods.getNum()));
            intent.putExtra("goodId",insGoods.getGoods().getId());
            intent.putExtra("productId",insGoods.getGoodsProduct().getId());

            startActivity(intent);
        }else{
            Toast.makeText(getActivity(),"请稍候重试",Toast.LENGTH_SHORT).show();
        }
    }
}
