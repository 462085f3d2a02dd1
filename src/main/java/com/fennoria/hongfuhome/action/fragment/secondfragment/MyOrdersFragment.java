/*
 * Shows the user's orders for one status tab, 10 per page, with pull-down refresh, pull-up paging
 * and per-order actions. Each instance is built with a serial. If setTabPos was given the same
 * value before onCreateView, the view posts a message whose handler runs initData once. Requests
 * go through HttpPostHelper and return tagged in onResponse, which sends order lists to
 * getMyOrderList and receipt confirmations to modifyMyOrder. The adapter calls back CuiDan,
 * Shouhuo and Again, and orderList is the shared source for the adapter, item clicks and reorders.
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

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.DownOrderActivity;
import com.fennoria.hongfuhome.action.activity.my.MyOrderDetailActivity;
import com.fennoria.hongfuhome.action.adapter.my.MyOrdersFragmentAdapter;
import com.fennoria.hongfuhome.action.util.Utils;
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

@SuppressLint("ValidFragment")
public class MyOrdersFragment extends Fragment implements MyOrdersFragmentAdapter.OperationOrderListener, BaseCalback.OnPostResponseListener {
    private LinearLayout ll_no_content;

    private int mTabPos = 0;
    /**
     * Tab index this instance stands for; onCreateView compares it with mTabPos to decide whether
     * to load at once.
     */
    private int mSerial = 0;
    private ListView my_fragment_pingjia_listview;
    private MyOrdersFragmentAdapter mcAdapter;
    public static MyOrdersFragment getInnese = null;
    /**
     * Guards the handler so that the message-driven first load happens at most once per instance.
     */
    private boolean IS_LOADED = false;
    private int page = 1;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Status filter recorded by sendMessage; initData sends it as status unless it is 0, and
     * rewrites 4 to 5 in place.
     */
    private int posiTion = 0;
    /**
     * Starts empty rather than null so that onResume can call size() before any reply has arrived.
     */
    private List<GoodsOrder> orderList = new ArrayList<>();

    /**
     * mSerial belongs to this instance, so each fragment keeps its own serial.
     */
    public MyOrdersFragment(int Serial) {
        this.mSerial = Serial;
    }

    /**
     * Built without a Looper argument, so it dispatches on the looper of the constructing thread
     * and the load runs in a later message, after the posting code returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!IS_LOADED) {
                IS_LOADED = true;
                initData();
            }
        }
    };

    /**
     * Records the status filter before posting so initData sees it; the message itself carries no
     * data. Once IS_LOADED is set, further calls update posiTion but trigger no reload.
     */
    public void sendMessage(int position) {
        posiTion = position;
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    public void setTabPos(int tabPos) {
        this.mTabPos = tabPos;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myorder_activity_fragment, container, false);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_container);
        my_fragment_pingjia_listview = (ListView) view.findViewById(R.id.myorder_activity_fragment_listview);
        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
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
                        page = 1;
                        initData();
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        // Only the tab whose serial equals the selected position loads now; the others load
        // through a later sendMessage or a pull gesture.
        if (mTabPos == mSerial) {
            sendMessage(posiTion);
        }
        setListener();
        return view;

    }


    public void initData() {
        Map<String, Object> param = new HashMap<>();
        // Example: posiTion 4 becomes 5 and stays 5, so every later page and refresh also sends
        // status 5; posiTion 0 sends no status at all.
        if (posiTion != 0) {
            if (posiTion == 4) {
                posiTion = 5;
            }
            param.put("status", posiTion);
        }
        param.put("pageIndex", page);
        param.put("pageSize", "10");
        HttpPostHelper.getMyOrderList(this, param);
    }

    private void modifyMyOrder(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                // body holds a count as a string. Any positive value triggers autoRefresh, which
                // reloads from page 1 through onRefreshBegin; a non-integer body makes parseInt
                // throw NumberFormatException.
                if (Integer.parseInt(object.getString("body")) > 0) {
                    ptrLayout.autoRefresh(true);
                } else {
                    Utils.showToast("确认收货失败！", getActivity());
                }
            }
        }
    }

    private void getMyOrderList(String response) {
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response);
            if (object.get("body") != null) {
                // A reply without body.data changes nothing, so the previous rows and visibility
                // stay.
                if (object.getJSONObject("body").get("data") != null) {
                    String listStr = object.getJSONObject("body").get("data").toString();
                    Gson gson = new Gson();
                    List<GoodsOrder> list = gson.fromJson(listStr, new TypeToken<List<GoodsOrder>>() {
                    }.getType());
                    if (list != null) {
                        // Page 1 or a missing adapter replaces orderList and builds a new adapter;
                        // later pages append to orderList and pass it back through setData.
                        // Example: 10 rows on page 1 plus 2 on page 2 shows 12.
                        if (page == 1 || mcAdapter == null) {
                            orderList = list;
                            mcAdapter = new MyOrdersFragmentAdapter(getActivity(), this, orderList);
                            my_fragment_pingjia_listview.setAdapter(mcAdapter);
                        } else {
                            if (orderList != null && list != null && list.size() > 0) {
                                for (GoodsOrder g : list) {
                                    orderList.add(g);
                                }
                            }
                            mcAdapter.setData(orderList);
                        }
                        if (orderList.size() > 0) {
                            my_fragment_pingjia_listview.setVisibility(View.VISIBLE);
                            ll_no_content.setVisibility(View.GONE);
                        } else {
                            my_fragment_pingjia_listview.setVisibility(View.GONE);
                            ll_no_content.setVisibility(View.VISIBLE);
                        }
                    } else {
                        my_fragment_pingjia_listview.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setListener() {
        my_fragment_pingjia_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyOrderDetailActivity.class);
                // position indexes orderList, the list the adapter was given, so it maps to the
                // tapped order.
                intent.putExtra("id", orderList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    //催单成功
    @Override
    public void CuiDan(int pos) {
        // Only shows the success toast; no request is sent.
        Utils.showToast("催单成功", getActivity());
    }

    //注意参数
    @Override
    public void Shouhuo(int pos) {
        Map<String, Object> param = new HashMap<>();
        // The value the adapter passes as pos is sent as the order id, together with status "3";
        // the reply is handled in modifyMyOrder.
        param.put("id", pos);
        param.put("status", "3");
        HttpPostHelper.modifyMyOrder(this, param);
    }

    @Override
    public void Again(int pos) {
        getAgainOrder(pos);
    }

    private void getAgainOrder(int position) {
        // A position outside orderList throws IndexOutOfBoundsException; the null check only
        // covers a null element.
        GoodsOrder order = orderList.get(position);
        if (order != null) {
            Intent intent = new Intent();
            // Only the first InsGoods line of the order is reordered. Its quantity, goods id and
            // product id go to DownOrderActivity as the extras number, goodId and productId.
            InsGoods insGoods = order.getInsGoods().get(0);
            intent.setClass(getActivity(), DownOrderActivity.class);
            intent.putExtra("number", insGoods.getNum());
            intent.putExtra("goodId", insGoods.getGoods().getId());
            intent.putExtra("productId", insGoods.getGoodsProduct().getId());
            startActivity(intent);
        } else {
            Utils.showToast("请稍候重试", getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. When there are rows it reattaches mcAdapter, which is non-null
        // here because orderList only gains rows in getMyOrderList after the adapter has been
        // built; when there are none it shows the empty view.
        if (orderList.size() > 0) {
            my_fragment_pingjia_listview.setVisibility(View.VISIBLE);
            ll_no_content.setVisibility(View.GONE);
            my_fragment_pingjia_listview.setAdapter(mcAdapter);
        } else {
            my_fragment_pingjia_listview.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartPost(String url) {

    }

    @Override
    public void onResponse(boolean isSuccess, String response, String url) {
        // Responses are dispatched by request tag. A failed load-more restores the page, and a
        // failed confirm-receipt shows the failure toast.
        if (isSuccess) {
            if (url.equals("getMyOrderList")) {
                getMyOrderList(response);
            }
            if (url.equals("modifyMyOrder")) {
                modifyMyOrder(response);
            }
        } else {
            if (url.equals("getMyOrderList") && page > 1) {
                page--;
            }
            if (url.equals("modifyMyOrder")) {
                Utils.showToast("确认收货失败！", getActivity());
            }
        }
    }
}
