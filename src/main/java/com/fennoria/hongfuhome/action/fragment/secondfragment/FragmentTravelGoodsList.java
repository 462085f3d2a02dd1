/*
 * Shows a pull-to-refresh list of travel goods loaded page by page from the "api/queryGoods"
 * endpoint, and opens a goods detail screen when a row is tapped. Three paths build the same
 * request map and post it: pulling down reloads page 1, pulling up asks for the next page, and
 * sendMessage hands new sort and filter values to the handler, which also reloads page 1. Each
 * post records mark (0 replace, 1 append) and gets a fresh callback from newRequestCallback that
 * lets only the newest request's reply through. onPostExecut then runs parseQueryGoods, which
 * fills listGoods and the shared result, resultMsg, msg and totalPage fields, and reads them back
 * to update the list, the adapter and currentPage.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.GoodsDetailActivity;
import com.fennoria.hongfuhome.action.adapter.world.TravelGoodsListAdapter;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游商品列表
 */

public class FragmentTravelGoodsList extends Fragment implements AdapterView.OnItemClickListener, StringAsyncTask {

    /**
     * Static handle set to the fragment each time its view is created, so other code can call
     * sendMessage on the fragment that has the current view.
     */
    public static FragmentTravelGoodsList instance = null;

    /**
     * Rebuilt on every row tap and used only to start the detail screen.
     */
    private Intent intent;

    /**
     * The list is set in init to accept both pull directions: the header starts a reload and the
     * footer starts a load-more.
     */
    private PullToRefreshListView lv_travel_goods_list;

    /**
     * Created in onCreateView, before any request can run, because the refresh callbacks and the
     * handler all post through it.
     */
    private HttpUtils httpUtils;

    // 无内容时显示的布局
    private LinearLayout ll_no_content;

    /**
     * Backing list handed to the adapter by reference: a reload clears it before parsing, a
     * load-more appends to it, and row taps index into it.
     */
    private List<Goods> listGoods = new ArrayList<>();

    /**
     * Set by parseQueryGoods only when the key is present and non-null, so a reply that lacks a
     * key leaves the previous value in place. onPostExecut treats result "0" as success, shows
     * resultMsg for "-1" and shows msg for anything else.
     */
    private String result, resultMsg, msg;

    /**
     * Taken from body.totalPages. It starts at 0, so a pull-up before any reply has arrived sees
     * currentPage 1 > 0 and reports that there is no more data.
     */
    private int totalPage;

    /**
     * Null until the first successful reload with rows, or the first successful load-more. A
     * reload with rows builds a new adapter each time.
     */
    private TravelGoodsListAdapter travelGoodsListAdapter;

    // 用来区分排序条件
    private int rankConditionType = 0;

    /**
     * An empty value means no categoryId is sent. A non-empty value is sent as categoryId.
     */
    private String selectedTravelTypeId = "";

    /**
     * Sent as proviceCityId and proviceCityType on every request. Both stay empty until the first
     * sendMessage delivers values.
     */
    private String id = "";
    private String type = "";

    /**
     * Request body shared by all three request paths. Each path clears it and refills every key
     * before posting, so no sort or category key from an earlier filter carries over.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    // 每页默认加载的数据条数
    private String pageSize = "10";
    // 默认当前加载页 1
    private int currentPage = 1;

    // 记录当前是使用下拉刷新还是上拉加载刷新
    // 0:下拉刷新;    1:上拉加载
    private int mark;

    /**
     * Inflates the layout and wires the views before creating httpUtils. This order works because
     * the refresh callbacks run only after a 500 ms delay, by which time httpUtils exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_goods_list, null);
        init(view);

        instance = FragmentTravelGoodsList.this;
        httpUtils = new HttpUtils(getActivity());

        // Both callbacks delay their request by 500 ms through a new Handler. Only the pull-down
        // path resets the page, and only the pull-up path checks it against totalPage.
        lv_travel_goods_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 1, so the reply is applied as a replacement (mark 0) and
                        // the load-more counter restarts from this first page.
                        currentPage = 1;
                        map.clear();
                        map.put("type", "3");
                        map.put("is_travel_goods", "1");
                        // Maps the sort code to a request key: 1 sends isSold=1, 2 sends
                        // isPrice=2, 3 sends isPrice=1 and 4 sends isReview=1. 0 or any other code
                        // adds no sort key.
                        if (rankConditionType == 1) {
                            map.put("isSold", "1");
                        } else if (rankConditionType == 2) {
                            map.put("isPrice", "2");
                        } else if (rankConditionType == 3) {
                            map.put("isPrice", "1");
                        } else if (rankConditionType == 4) {
                            map.put("isReview", "1");
                        }
                        // 商品类型id
                        if (!"".equals(selectedTravelTypeId)) {
                            map.put("categoryId", selectedTravelTypeId);
                        }
                        // 省市id
                        map.put("proviceCityId", id);
                        // 区分省市
                        map.put("proviceCityType", type);
                        // The page number is sent as text, for example "1" right after a reset.
                        map.put("pageIndex", currentPage + "");
                        map.put("pageSize", pageSize);
                        // newRequestCallback bumps requestSeq, so the reply to any request still
                        // in flight is dropped once this one is posted.
                        httpUtils.postJson("api/queryGoods", new JSONObject(map), newRequestCallback());

                        // Set after posting; onPostExecut reads it to clear and replace listGoods
                        // rather than append to it.
                        mark = 0;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage is raised after each successful reply, so it always names
                        // the next page to fetch. With totalPages 3 and pages 1 to 3 loaded it is
                        // 4, and 4 > 3 ends paging. The footer indicator still has to be closed by
                        // hand because no request is sent.
                        if (currentPage > totalPage) {
                            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
                            lv_travel_goods_list.onRefreshComplete();
                        } else {
                            map.clear();
                            map.put("type", "3");
                            map.put("is_travel_goods", "1");
                            if (rankConditionType == 1) {
                                map.put("isSold", "1");
                            } else if (rankConditionType == 2) {
                                map.put("isPrice", "2");
                            } else if (rankConditionType == 3) {
                                map.put("isPrice", "1");
                            } else if (rankConditionType == 4) {
                                map.put("isReview", "1");
                            }
                            // 商品类型id
                            if (!"".equals(selectedTravelTypeId)) {
                                map.put("categoryId", selectedTravelTypeId);
                            }
                            // 省市id
                            map.put("proviceCityId", id);
                            // 区分省市
                            map.put("proviceCityType", type);
                            map.put("pageIndex", currentPage + "");
                            map.put("pageSize", pageSize);
                            // This sends the page that currentPage names without raising it. The
                            // page only moves on in onPostExecut after a "0" result, so a failed
                            // load-more repeats the same page next time.
                            httpUtils.postJson("api/queryGoods", new JSONObject(map), newRequestCallback());

                            // Tells onPostExecut to append the parsed rows instead of clearing the
                            // list.
                            mark = 1;
                        }
                    }
                }, 500);
            }
        });
        return view;
    }

    /**
     * Looks up the empty-state layout and the list, enables both pull modes, and sets the header
     * labels (start proxy) and the footer labels (end proxy) separately.
     */
    private void init(View view) {
        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
        ll_no_content.setBackgroundColor(Color.parseColor("#ffffff"));
        lv_travel_goods_list = (PullToRefreshListView) view.findViewById(R.id.lv_travel_goods_list);
        lv_travel_goods_list.setOnItemClickListener(this);
        lv_travel_goods_list.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabel = lv_travel_goods_list.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新...");
        startLabel.setRefreshingLabel("正在刷新...");
        startLabel.setReleaseLabel("松开刷新...");
        ILoadingLayout endLabel = lv_travel_goods_list.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉加载...");
        endLabel.setRefreshingLabel("正在加载...");
        endLabel.setReleaseLabel("松开加载...");
    }

    /**
     * Opens the detail screen with the tapped goods' id. The pull-to-refresh header takes the
     * list's first position, so row position 1 maps to listGoods index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("goods_id", listGoods.get(position - 1).getId());
        startActivity(intent);
    }

    /**
     * Applies the sort and filter values packed by sendMessage, replacing all four fields, and
     * then reloads from page 1. Because the new values are stored in the fields, later pulls keep
     * using them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            rankConditionType = bundle.getInt("rank_condition_type");
            id = bundle.getString("id");
            type = bundle.getString("type");
            selectedTravelTypeId = bundle.getString("selected_travel_type_id");
            currentPage = 1;
            map.clear();
            map.put("type", "3");
            map.put("is_travel_goods", "1");
            if (rankConditionType == 1) {
                map.put("isSold", "1");
            } else if (rankConditionType == 2) {
                map.put("isPrice", "2");
            } else if (rankConditionType == 3) {
                map.put("isPrice", "1");
            } else if (rankConditionType == 4) {
                map.put("isReview", "1");
            }
            // 商品类型id
            if (!"".equals(selectedTravelTypeId)) {
                map.put("categoryId", selectedTravelTypeId);
            }
            // 省市id
            map.put("proviceCityId", id);
            // 区分省市
            map.put("proviceCityType", type);
            map.put("pageIndex", currentPage + "");
            map.put("pageSize", pageSize);
            httpUtils.postJson("api/queryGoods", new JSONObject(map), newRequestCallback());

            mark = 0;
        }
    };

    /**
     * Packs the new sort code and filters into a message for the handler, so the reload runs on
     * the handler's thread and not on the caller's. A sort code that is not an integer makes
     * Integer.parseInt throw before the message is sent.
     */
    public void sendMessage(String rankConditionType, String id, String type, String selectedTravelTypeId) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_condition_type", Integer.parseInt(rankConditionType));
        bundle.putString("id", id);
        bundle.putString("type", type);
        bundle.putString("selected_travel_type_id", selectedTravelTypeId);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Counts requests; only the callback that carries the current count passes its reply or error
     * on to the fragment.
     */
    private int requestSeq;

    /**
     * Wraps the fragment's own callbacks with a number captured at creation. For example, a reload
     * gets 1 and a filter change made before it returns gets 2. When reply 1 arrives, 1 != 2, so
     * it is ignored and only reply 2 updates the list. Stale errors are dropped in the same way.
     */
    private StringAsyncTask newRequestCallback() {
        final int seq = ++requestSeq;
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String result) {
                return seq == requestSeq ? FragmentTravelGoodsList.this.onPostExecut(result) : null;
            }

            @Override
            public void onError(VolleyError error) {
                if (seq == requestSeq) {
                    FragmentTravelGoodsList.this.onError(error);
                }
            }
        };
    }

    /**
     * Routes the newest reply by mark. Because stale replies never get here, mark always matches
     * the request being answered.
     */
    @Override
    public Object onPostExecut(String result) {
        switch (mark) {
            case 0:
                // The old rows are cleared before parsing and the existing adapter is told right
                // away, so it never reports a row count that the list no longer has.
                listGoods.clear();
                parseQueryGoods(result);
                if (travelGoodsListAdapter != null) {
                    travelGoodsListAdapter.notifyDataSetChanged();
                }
                // The header indicator is closed whatever the outcome, including failure codes and
                // parse errors.
                lv_travel_goods_list.onRefreshComplete();
                if ("0".equals(FragmentTravelGoodsList.this.result)) {
                    if (listGoods.size() > 0) {
                        // The page advances after a successful reload, so the next pull-up asks
                        // for page 2. An empty reload also advances it and shows the empty-state
                        // layout instead of the list.
                        currentPage += 1;
                        lv_travel_goods_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                        travelGoodsListAdapter = new TravelGoodsListAdapter(getActivity(), listGoods);
                        lv_travel_goods_list.setAdapter(travelGoodsListAdapter);
                    } else {
                        currentPage += 1;
                        lv_travel_goods_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else if ("-1".equals(FragmentTravelGoodsList.this.result)) {
                    Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // New rows are appended after the current ones. If no adapter exists yet, for
                // example because the first reload came back empty, one is created over the whole
                // list; otherwise it is only notified.
                parseQueryGoods(result);
                lv_travel_goods_list.onRefreshComplete();
                if ("0".equals(FragmentTravelGoodsList.this.result)) {
                    // Only a "0" result advances the page. Any other result leaves currentPage
                    // unchanged, so the same page is asked for on the next pull-up.
                    currentPage += 1;
                    if (travelGoodsListAdapter == null) {
                        travelGoodsListAdapter = new TravelGoodsListAdapter(getActivity(), listGoods);
                        lv_travel_goods_list.setAdapter(travelGoodsListAdapter);
                    } else {
                        travelGoodsListAdapter.notifyDataSetChanged();
                    }
                } else if ("-1".equals(FragmentTravelGoodsList.this.result)) {
                    Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The return value carries nothing; the wrapper in newRequestCallback only passes it
        // through.
        return null;
    }

    /**
     * Used for network failures of the newest request in either mode. It closes the indicator and
     * swaps the list for the empty-state layout, even when a load-more fails while rows are
     * already shown.
     */
    @Override
    public void onError(VolleyError error) {
        Toast.makeText(getActivity(), "请检查网络并重试！", Toast.LENGTH_SHORT).show();
        lv_travel_goods_list.onRefreshComplete();
        lv_travel_goods_list.setVisibility(View.GONE);
        ll_no_content.setVisibility(View.VISIBLE);
    }

    /**
     * Copies result, resultMsg and msg from the top level and totalPages from body, then turns
     * each element of body.data into a Goods appended to listGoods. Missing or null fields become
     * empty strings, and getString also turns numeric JSON values into text. A null array element
     * still adds a Goods whose fields are all empty.
     */
    private void parseQueryGoods(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject _jsonObject = jsonObject.getJSONObject("body");
                if (_jsonObject.has("totalPages") && !_jsonObject.isNull("totalPages")) {
                    // getInt also accepts a numeric string. A value that is not a number throws
                    // JSONException, which ends the whole parse in the catch below.
                    totalPage = _jsonObject.getInt("totalPages");
                }
                if (_jsonObject.has("data") && !_jsonObject.isNull("data")) {
                    JSONArray jsonArray = _jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // These locals hide the id and type fields, so parsing a goods record
                        // never changes the province or city filter sent with requests.
                        String id = "";
                        String sendPoints = "";
                        String type = "";
                        String categoryId = "";
                        String brandId = "";
                        String name = "";
                        String detail = "";
                        String inventory = "";
                        String warnedInventory = "";
                        String remainInventory = "";
                        String price = "";
                        String marketPrice = "";
                        String spec = "";
                        String createTime = "";
                        String isTravelGoods = "";
                        String travelTypeId = "";
                        String placeCityId = "";
                        String isSpecialPrice = "";
                        String specialPrice = "";
                        String review = "";
                        String shopId = "";
                        String status = "";
                        String openDistribution = "";
                        String closeReason = "";
                        String rejectReason = "";
                        String soldCount = "";
                        String remark = "";
                        String categoryName = "";
                        String title = "";
                        String firstPlace = "";
                        String isLimited = "";
                        String brandName = "";
                        String sysName = "";
                        String parentId = "";
                        String proviceId = "";
                        String cityId = "";
                        String shopSendPoints = "";
                        String authority = "";
                        List<GoodsImage> listGoodsImages = new ArrayList<>();
                        // A null element skips field reading but still falls through to create a
                        // Goods, so the number of entries added always equals the array length.
                        if (!jsonArray.isNull(i)) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            if (jsonObject1.has("id") && !jsonObject1.isNull("id")) {
                                id = jsonObject1.getString("id");
                            }
                            if (jsonObject1.has("type") && !jsonObject1.isNull("type")) {
                                type = jsonObject1.getString("type");
                            }
                            if (jsonObject1.has("categoryId") && !jsonObject1.isNull("categoryId")) {
                                categoryId = jsonObject1.getString("categoryId");
                            }
                            if (jsonObject1.has("brandId") && !jsonObject1.isNull("brandId")) {
                                brandId = jsonObject1.getString("brandId");
                            }
                            if (jsonObject1.has("name") && !jsonObject1.isNull("name")) {
                                name = jsonObject1.getString("name");
                            }
                            if (jsonObject1.has("detail") && !jsonObject1.isNull("detail")) {
                                detail = jsonObject1.getString("detail");
                            }
                            if (jsonObject1.has("inventory") && !jsonObject1.isNull("inventory")) {
                                inventory = jsonObject1.getString("inventory");
                            }
                            if (jsonObject1.has("warnedInventory") && !jsonObject1.isNull("warnedInventory")) {
                                warnedInventory = jsonObject1.getString("warnedInventory");
                            }
                            if (jsonObject1.has("remainInventory") && !jsonObject1.isNull("remainInventory")) {
                                remainInventory = jsonObject1.getString("remainInventory");
                            }
                            if (jsonObject1.has("price") && !jsonObject1.isNull("price")) {
                                price = jsonObject1.getString("price");
                            }
                            if (jsonObject1.has("marketPrice") && !jsonObject1.isNull("marketPrice")) {
                                marketPrice = jsonObject1.getString("marketPrice");
                            }
                            if (jsonObject1.has("spec") && !jsonObject1.isNull("spec")) {
                                spec = jsonObject1.getString("spec");
                            }
                            if (jsonObject1.has("createTime") && !jsonObject1.isNull("createTime")) {
                                createTime = jsonObject1.getString("createTime");
                            }
                            if (jsonObject1.has("isTravelGoods") && !jsonObject1.isNull("isTravelGoods")) {
                                isTravelGoods = jsonObject1.getString("isTravelGoods");
                            }
                            if (jsonObject1.has("travelTypeId") && !jsonObject1.isNull("travelTypeId")) {
                                travelTypeId = jsonObject1.getString("travelTypeId");
                            }
                            if (jsonObject1.has("placeCityId") && !jsonObject1.isNull("placeCityId")) {
                                placeCityId = jsonObject1.getString("placeCityId");
                            }
                            if (jsonObject1.has("isSpecialPrice") && !jsonObject1.isNull("isSpecialPrice")) {
                                isSpecialPrice = jsonObject1.getString("isSpecialPrice");
                            }
                            if (jsonObject1.has("specialPrice") && !jsonObject1.isNull("specialPrice")) {
                                specialPrice = jsonObject1.getString("specialPrice");
                            }
                            if (jsonObject1.has("review") && !jsonObject1.isNull("review")) {
                                review = jsonObject1.getString("review");
                            }
                            if (jsonObject1.has("shopId") && !jsonObject1.isNull("shopId")) {
                                shopId = jsonObject1.getString("shopId");
                            }
                            if (jsonObject1.has("status") && !jsonObject1.isNull("status")) {
                                status = jsonObject1.getString("status");
                            }
                            if (jsonObject1.has("openDistribution") && !jsonObject1.isNull("openDistribution")) {
                                openDistribution = jsonObject1.getString("openDistribution");
                            }
                            if (jsonObject1.has("closeReason") && !jsonObject1.isNull("closeReason")) {
                                closeReason = jsonObject1.getString("closeReason");
                            }
                            if (jsonObject1.has("rejectReason") && !jsonObject1.isNull("rejectReason")) {
                                rejectReason = jsonObject1.getString("rejectReason");
                            }
                            if (jsonObject1.has("soldCount") && !jsonObject1.isNull("soldCount")) {
                                soldCount = jsonObject1.getString("soldCount");
                            }
                            if (jsonObject1.has("remark") && !jsonObject1.isNull("remark")) {
                                remark = jsonObject1.getString("remark");
                            }
                            if (jsonObject1.has("categoryName") && !jsonObject1.isNull("categoryName")) {
                                categoryName = jsonObject1.getString("categoryName");
                            }
                            if (jsonObject1.has("title") && !jsonObject1.isNull("title")) {
                                title = jsonObject1.getString("title");
                            }
                            if (jsonObject1.has("firstPlace") && !jsonObject1.isNull("firstPlace")) {
                                firstPlace = jsonObject1.getString("firstPlace");
                            }
                            if (jsonObject1.has("isLimited") && !jsonObject1.isNull("isLimited")) {
                                isLimited = jsonObject1.getString("isLimited");
                            }
                            if (jsonObject1.has("brandName") && !jsonObject1.isNull("brandName")) {
                                brandName = jsonObject1.getString("brandName");
                            }
                            if (jsonObject1.has("sysName") && !jsonObject1.isNull("sysName")) {
                                sysName = jsonObject1.getString("sysName");
                            }
                            if (jsonObject1.has("parentId") && !jsonObject1.isNull("parentId")) {
                                parentId = jsonObject1.getString("parentId");
                            }
                            if (jsonObject1.has("proviceId") && !jsonObject1.isNull("proviceId")) {
                                proviceId = jsonObject1.getString("proviceId");
                            }
                            if (jsonObject1.has("cityId") && !jsonObject1.isNull("cityId")) {
                                cityId = jsonObject1.getString("cityId");
                            }
                            if (jsonObject1.has("sendPoints") && !jsonObject1.isNull("sendPoints")) {
                                sendPoints = jsonObject1.getString("sendPoints");
                            }
                            if (jsonObject1.has("shopSendPoints") && !jsonObject1.isNull("shopSendPoints")) {
                                shopSendPoints = jsonObject1.getString("shopSendPoints");
                            }
                            if (jsonObject1.has("authority") && !jsonObject1.isNull("authority")) {
                                authority = jsonObject1.getString("authority");
                            }
                            if (jsonObject1.has("goodsImages") && !jsonObject1.isNull("goodsImages")) {
                                JSONArray _jsonArray = jsonObject1.getJSONArray("goodsImages");
                                // Each image entry becomes a GoodsImage of goodsId and image. A
                                // null entry still adds a pair of empty strings, keeping the image
                                // count equal to the array length.
                                for (int j = 0; j < _jsonArray.length(); j++) {
                                    String goodsId = "";
                                    String image = "";
                                    if (!_jsonArray.isNull(j)) {
                                        JSONObject jsonObject2 = _jsonArray.getJSONObject(j);
                                        if (jsonObject2.has("goodsId") && !jsonObject2.isNull("goodsId")) {
                                            goodsId = jsonObject2.getString("goodsId");
                                        }
                                        if (jsonObject2.has("image") && !jsonObject2.isNull("image")) {
                                            image = jsonObject2.getString("image");
                                        }
                                    }
                                    GoodsImage goodsImage = new GoodsImage(goodsId, image);
                                    listGoodsImages.add(goodsImage);
                                }
                            }
                        }
                        // The arguments are positional. After openDistribution come six empty
                        // strings, then soldCount through firstPlace, a new empty list, the parsed
                        // image list and another new empty list.
                        Goods goods = new Goods(sendPoints, id, type, categoryId, brandId, name, detail, inventory,
                                warnedInventory, remainInventory, price, marketPrice, spec, isTravelGoods, travelTypeId,
                                placeCityId, isSpecialPrice, specialPrice, review, shopId, status, openDistribution, "",
                                "", "", "", "", "", soldCount, remark, categoryName, title, firstPlace, new ArrayList(),
                                listGoodsImages, new ArrayList());
                        listGoods.add(goods);
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure, the goods already added in this call stay in listGoods.
            // result is cleared, so onPostExecut treats the response as a failure.
            result = null;
            e.printStackTrace();
        }
    }

}
