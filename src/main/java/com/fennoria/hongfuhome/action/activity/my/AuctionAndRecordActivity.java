/*
 * Shows a screen with two tabs: a live auction list that can be sorted three ways, and a record
 * list of auctions the user published or joined, and lets the user publish an auction or bid on
 * one. Every server call except the status update goes through HttpUtils.postJson with this
 * activity as callback. The field mark is set right after each post, and onPostExecut switches on
 * it to decide how to parse the reply and what to do next. Publish, bid-now and confirm-bid steps
 * arrive as EventBus String[] events whose kind is read from SharedPreferences, and a confirm step
 * relies on the auction fields saved by the earlier bid-now step. While a list is shown, a
 * one-second Timer counts down each auction's remaining time, retires auctions that are about to
 * end and reports each one through updateAuctionStatus.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.HistoryTrendActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.adapter.AuctionListAdapter;
import com.fennoria.hongfuhome.bean.Auction;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.AuctionNowPopupWindow;
import com.fennoria.hongfuhome.view.PublishAuctionPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StringAsyncTask so the activity itself receives onPostExecut and onError for every
 * HttpUtils request. The active tab is tracked only through the visibility of tv_publish_auction:
 * VISIBLE on the auction tab and GONE on the record tab.
 */
public class AuctionAndRecordActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;
    private LinearLayout ll_history;
    private LinearLayout ll_auction;
    private LinearLayout ll_record;
    private LinearLayout ll_no_content;
    private RelativeLayout rl;
    private RelativeLayout rl_auction;
    private TextView tv_auction;
    private TextView tv_record;
    private TextView tv_publish_newest;
    private TextView tv_hot_highest;
    private TextView tv_price_lowest;
    private TextView tv_publish_auction;
    private TextView tv_i_published;
    private TextView tv_i_joined;
    private TextView tv_average_price;
    private TextView tv_top_price;
    private TextView tv_low_price;
    private ImageView img_doubt;
    private ListView lv_auction_list;
    private PublishAuctionPopupWindow publishAuctionPopupWindow;
    private AuctionNowPopupWindow auctionNowPopupWindow;
    private AuctionListAdapter auctionListAdapter;
    private View view_bg;
    /**
     * Reused for each screen the activity navigates to.
     */
    private Intent intent;

    /**
     * Request body shared by every HttpUtils call. Each caller clears and refills it before
     * wrapping it in a new JSONObject, so entries from an earlier request never carry over.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Nested under the "params" key of the user info request, holding the stored user id.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private HttpUtils httpUtils;
    /**
     * Used only by updateAuctionStatus; stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Rows backing the adapter. They are cleared on each list reply and then changed by the timer
     * and by count-down events, all on the main thread.
     */
    private List<Auction> listAuctions = new ArrayList<>();

    /**
     * Sort code for the auction tab: "1" newest, "2" hottest and "3" lowest price, as set by the
     * matching click cases. It survives tab switches, so returning to the auction tab or
     * refreshing after a publish or bid reuses the last chosen sort.
     */
    private String auctionType;
    /**
     * Filter code for the record tab: "4" for published auctions and "5" for joined ones, set by
     * the matching click cases.
     */
    private String recordType;
    /**
     * Sent with pageIndex "1" on every list request, so each load asks for a single page of up to
     * 1000 items and no further pages are requested.
     */
    private String pageSize = "1000";

    /**
     * Kind of the last HttpUtils request: 0 list, 1 user info for publishing, 2 publish, 3 user
     * info for bidding, 4 bid, 5 status reply. It holds only one value, so a reply is handled as
     * the kind of request that was posted last.
     */
    private int mark;
    /**
     * At most one countdown runs at a time. It is cancelled and nulled before every list request
     * and in onDestroy, so no old ticks touch listAuctions while it is rebuilt.
     */
    private Timer timer;

    /**
     * Copied from the auction chosen in the bid-now event. startPrice, currentTopBid and bidType
     * are used when the bid popup opens, and auctionNumber is used when the bid is confirmed.
     */
    private String startPrice;
    private String currentTopBid;
    private String auctionNumber;
    private String bidType;

    /**
     * Latest values parsed from a reply. The parse methods overwrite a field only when its key is
     * present and non-null, so a reply missing a key leaves the value from an earlier reply in
     * place.
     */
    private String code;
    private String msg;
    private String result;
    /**
     * Built from the body of the last user info reply.
     */
    private UserInfo userInfo;
    private String data;
    /**
     * Shown in the auction tab header whenever a list reply succeeds.
     */
    private String yesterdayPrice;
    private String highPrice;
    private String lowPrice;

    /**
     * Looks up every view and wires the click listeners. It must run after setContentView, because
     * findViewById searches the inflated layout. ll_auction, ll_record, rl_auction,
     * lv_auction_list and view_bg are only shown or hidden later, so they get no listener.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_auction = (LinearLayout) findViewById(R.id.ll_auction);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        ll_history.setOnClickListener(this);

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl_auction = (RelativeLayout) findViewById(R.id.rl_auction);
        tv_auction = (TextView) findViewById(R.id.tv_auction);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_publish_newest = (TextView) findViewById(R.id.tv_publish_newest);
        tv_hot_highest = (TextView) findViewById(R.id.tv_hot_highest);
        tv_price_lowest = (TextView) findViewById(R.id.tv_price_lowest);
        tv_publish_auction = (TextView) findViewById(R.id.tv_publish_auction);
        tv_i_published = (TextView) findViewById(R.id.tv_i_published);
        tv_i_joined = (TextView) findViewById(R.id.tv_i_joined);
        tv_average_price = (TextView) findViewById(R.id.tv_average_price);
        tv_top_price = (TextView) findViewById(R.id.tv_top_price);
        tv_low_price = (TextView) findViewById(R.id.tv_low_price);

        tv_auction.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        tv_publish_newest.setOnClickListener(this);
        tv_hot_highest.setOnClickListener(this);
        tv_price_lowest.setOnClickListener(this);
        tv_publish_auction.setOnClickListener(this);
        tv_i_published.setOnClickListener(this);
        tv_i_joined.setOnClickListener(this);

        img_doubt = (ImageView) findViewById(R.id.img_doubt);
        img_doubt.setOnClickListener(this);
        lv_auction_list = (ListView) findViewById(R.id.lv_auction_list);
        view_bg = findViewById(R.id.view_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_and_record);
        init();
        MyApplication.instance.addActivity(this);
        // Registers only after init, because both onEvent handlers touch views and listAuctions.
        EventBus.getDefault().register(this);
        httpUtils = new HttpUtils(this);
        // Separate Volley queue for updateAuctionStatus; HttpUtils carries every other call.
        requestQueue = Volley.newRequestQueue(this);
        // Initial state: newest sort on the auction tab and published records on the record tab.
        auctionType = "1";
        recordType = "4";
        // First load of the auction list. mark 0 makes onPostExecut treat the reply as a list.
        map.clear();
        map.put("type", auctionType);
        map.put("pageIndex", "1");
        map.put("pageSize", pageSize);
        httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
        mark = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] strings) {
        String type = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (type) {
            case "publish_auction":
                // 发布竞拍总价，起拍价
                map.clear();
                // strings[0] is the total amount and strings[1] the start price; the reply is
                // handled in case 2.
                map.put("amount", strings[0]);
                map.put("startPrice", strings[1]);
                httpUtils.postJson("api/addAuctionPublishHistory", new JSONObject(map), this);
                mark = 2;
                break;
            case "auction_now":
                // 立即竞拍
                startPrice = listAuctions.get(Integer.parseInt(strings[0])).getStartPrice();
                currentTopBid = listAuctions.get(Integer.parseInt(strings[0])).getConcludedPrice();
                auctionNumber = listAuctions.get(Integer.parseInt(strings[0])).getTradeNo();
                bidType = strings[1];
                map.clear();
                // Same user info request as for publishing; mark 3 instead of 1 makes the reply
                // open the bid popup rather than the publish popup.
                map.put("app", "android");
                map.put("cmd", "login");
                // Timestamp in whole seconds, because integer division drops the milliseconds:
                // 1234567 ms becomes 1234.
                map.put("ts", System.currentTimeMillis() / 1000);
                map.put("version", "1.0");
                params.clear();
                params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
                map.put("params", params);
                httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                mark = 3;
                break;
            case "confirm_bid":
                // 确定竞拍
                map.clear();
                // Uses the trade number saved by the last auction_now event, so a confirm always
                // follows a bid-now step.
                map.put("tradeNo", auctionNumber);
                map.put("bidPrice", strings[0]);
                httpUtils.postJson("api/addAuctionBidhHistory", new JSONObject(map), this);
                mark = 4;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
        String type = SharedPreferencesUtil.getString(this, "count_down", "type");
        switch (type) {
            case "count_down_finish":
                int position = Integer.parseInt(string);
                if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                    // remove(int) removes by position, so every later row moves up by one.
                    listAuctions.remove(position);
                } else {
                    // Condition "2" when no bids were placed (totalBidAmount "0"), "3" otherwise,
                    // the same rule used by the timer and by parseHandleAuction.
                    if ("0".equals(listAuctions.get(position).getTotalBidAmount())) {
                        listAuctions.get(position).setCondition("2");
                    } else {
                        listAuctions.get(position).setCondition("3");
                    }
                }
                auctionListAdapter.notifyDataSetChanged();
                // Reports the change to the server apart from HttpUtils, so mark and the pending
                // reply are unaffected.
                updateAuctionStatus();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_history:
                // 跳转到历史走势Activity
                intent = new Intent(this, HistoryTrendActivity.class);
                startActivity(intent);
                break;
            case R.id.img_doubt:
                // 跳转到疑问页面
                intent = new Intent(this, WebViewActivity.class);
                // The integer extra is passed under the key "WebViewActivity" for that activity to
                // read.
                intent.putExtra("WebViewActivity", 9);
                startActivity(intent);
                break;
            case R.id.tv_auction:
                // 竞拍
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                map.clear();
                // Reloads the auction tab with the last chosen sort.
                map.put("type", auctionType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                tv_auction.setTextColor(Color.parseColor("#ffffff"));
                tv_auction.setBackgroundResource(R.drawable.shape_bg_8);
                tv_record.setTextColor(Color.parseColor("#000000"));
                tv_record.setBackgroundResource(R.drawable.shape_bg_9);
                // Switching tabs flips tv_publish_auction's visibility, which the parser, the
                // timer and the event handlers read to tell the tabs apart. The list stays
                // INVISIBLE until the reply arrives, so rows from the other tab are not shown.
                rl_auction.setVisibility(View.VISIBLE);
                ll_auction.setVisibility(View.VISIBLE);
                ll_record.setVisibility(View.GONE);
                tv_publish_auction.setVisibility(View.VISIBLE);
                lv_auction_list.setVisibility(View.INVISIBLE);
                ll_no_content.setVisibility(View.GONE);
                break;
            case R.id.tv_record:
                // 记录
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                map.clear();
                // Reloads the record tab with the last chosen filter.
                map.put("type", recordType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                tv_auction.setTextColor(Color.parseColor("#000000"));
                tv_auction.setBackgroundResource(R.drawable.shape_bg_12);
                tv_record.setTextColor(Color.parseColor("#ffffff"));
                tv_record.setBackgroundResource(R.drawable.shape_bg_13);
                rl_auction.setVisibility(View.GONE);
                ll_auction.setVisibility(View.GONE);
                ll_record.setVisibility(View.VISIBLE);
                tv_publish_auction.setVisibility(View.GONE);
                lv_auction_list.setVisibility(View.INVISIBLE);
                ll_no_content.setVisibility(View.GONE);
                break;
            case R.id.tv_publish_newest:
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                // Remembered so that tab switches and the refreshes after a publish or bid reuse
                // this sort.
                auctionType = "1";
                map.clear();
                map.put("type", auctionType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                // Highlights the chosen sort label and resets the other two to black.
                tv_publish_newest.setTextColor(Color.parseColor("#0bc90b"));
                tv_hot_highest.setTextColor(Color.parseColor("#000000"));
                tv_price_lowest.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.tv_hot_highest:
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                auctionType = "2";
                map.clear();
                map.put("type", auctionType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                tv_publish_newest.setTextColor(Color.parseColor("#000000"));
                tv_hot_highest.setTextColor(Color.parseColor("#0bc90b"));
                tv_price_lowest.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.tv_price_lowest:
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                auctionType = "3";
                map.clear();
                map.put("type", auctionType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                tv_publish_newest.setTextColor(Color.parseColor("#000000"));
                tv_hot_highest.setTextColor(Color.parseColor("#000000"));
                tv_price_lowest.setTextColor(Color.parseColor("#0bc90b"));
                break;
            case R.id.tv_i_published:
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                // Remembered so that tab switches and the refreshes after a bid reuse this filter.
                recordType = "4";
                map.clear();
                map.put("type", recordType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                // Highlights the chosen filter label and resets the other one.
                tv_i_published.setTextColor(Color.parseColor("#0bc90b"));
                tv_i_joined.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.tv_i_joined:
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                recordType = "5";
                map.clear();
                map.put("type", recordType);
                map.put("pageIndex", "1");
                map.put("pageSize", pageSize);
                httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                mark = 0;
                tv_i_published.setTextColor(Color.parseColor("#000000"));
                tv_i_joined.setTextColor(Color.parseColor("#0bc90b"));
                break;
            case R.id.tv_publish_auction:
                // 发布竞拍
                map.clear();
                map.put("app", "android");
                map.put("cmd", "login");
                map.put("ts", System.currentTimeMillis() / 1000);
                map.put("version", "1.0");
                params.clear();
                params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
                map.put("params", params);
                httpUtils.postJson("api/getUserInfo", new JSONObject(map), this);
                mark = 1;
                break;
        }
    }

    @Override
    public Object onPostExecut(String string) {
        switch (mark) {
            case 0:
                // 刷新列表
                lv_auction_list.setVisibility(View.VISIBLE);
                // Cleared first because parseHandleAuction only appends.
                listAuctions.clear();
                parseHandleAuction(string);
                // "0" means success. A JSON parse failure sets code to null, which falls through
                // to the toast with the network hint.
                if ("0".equals(code)) {
                    listAuctions.size();
                    tv_average_price.setText(yesterdayPrice);
                    tv_top_price.setText(highPrice);
                    tv_low_price.setText(lowPrice);
                    if (listAuctions.size() > 0) {
                        // The adapter gets the active type code: the sort code on the auction tab,
                        // the filter code on the record tab.
                        if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                            auctionListAdapter = new AuctionListAdapter(this, listAuctions, auctionType);
                        } else {
                            auctionListAdapter = new AuctionListAdapter(this, listAuctions, recordType);
                        }
                        lv_auction_list.setAdapter(auctionListAdapter);
                        ll_no_content.setVisibility(View.GONE);
                        // Replaces any running countdown so that only one timer edits the list.
                        if (null != timer) {
                            timer.cancel();
                        }
                        timer = null;
                        timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // A Timer runs its task on its own thread, so the work is moved to
                                // the UI thread, where listAuctions and the adapter are changed.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Integer> listPositions = new ArrayList<>();
                                        // Rows with an empty remainTime are skipped. A row not yet
                                        // in condition 2 or 3 with less than 2000 ms left is
                                        // collected as ended; every other row loses 1000 ms. For
                                        // example, 3500 becomes 2500 on the first tick and 1500 on
                                        // the second, and on the third tick 1500 < 2000 marks it
                                        // ended. Ended rows are removed or set to 2 or 3, so each
                                        // one is collected only once.
                                        for (int i = 0; i < listAuctions.size(); i++) {
                                            if (TextUtils.isEmpty(listAuctions.get(i).getRemainTime())) {
                                                continue;
                                            }
                                            if (Long.parseLong(listAuctions.get(i).getRemainTime()) < 2000 && !"2".equals(listAuctions.get(i).getCondition()) && !"3".equals(listAuctions.get(i).getCondition())) {
                                                listPositions.add(i);
                                            } else {
                                                listAuctions.get(i).setRemainTime(Long.parseLong(listAuctions.get(i).getRemainTime()) - 1000 + "");
                                            }
                                        }
                                        // 从后往前处理，删除时避免下标错位
                                        for (int i = listPositions.size() - 1; i >= 0; i--) {
                                            // The auction tab removes ended rows. The record tab
                                            // keeps them and sets condition 2 when totalBidAmount
                                            // is "0" and 3 otherwise, matching parseHandleAuction.
                                            if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                                                listAuctions.remove(listPositions.get(i).intValue());
                                            } else {
                                                if ("0".equals(listAuctions.get(listPositions.get(i)).getTotalBidAmount())) {
                                                    listAuctions.get(listPositions.get(i)).setCondition("2");
                                                } else {
                                                    listAuctions.get(listPositions.get(i)).setCondition("3");
                                                }
                                            }
                                            // One status update is sent for each ended row in this
                                            // tick.
                                            updateAuctionStatus();
                                        }
                                        // The adapter is refreshed once per tick, after all
                                        // removals and changes.
                                        auctionListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        // The first tick comes after one second and then every second, which is
                        // why remainTime drops by 1000 per tick.
                        timer.schedule(timerTask, 1000, 1000);
                    } else {
                        // No rows to show, so the empty placeholder replaces the list.
                        lv_auction_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // User info for publishing; this reply uses "result" rather than "code" for its
                // status.
                parseGetUserInfo(string);
                if ("0".equals(result)) {
                    // 发布竞拍
                    if ("0".equals(userInfo.getTotalFuwaAmount())) {
                        Toast.makeText(this, "您当前的福娃个数为0，不能发布竞拍！", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new popup is built for each publish so it carries the current amount.
                        // Its dismiss listener fades view_bg out again.
                        initPopupWindow();
                        publishAuctionPopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                        // view_bg dims the screen behind the popup with a fade-in.
                        view_bg.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(this,
                                R.anim.anim_alpha_show);
                        view_bg.startAnimation(animation);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Publish result in data: 1 published, 2 daily limit reached, 3 not enough, 4
                // total not a multiple of 100; any other value shows nothing. The popup is
                // dismissed only on success, so after the other results it stays open for new
                // input.
                parseAddAuctionPublishHistory(string);
                if ("0".equals(code)) {
                    if ("1".equals(data)) {
                        // 发布成功
                        Toast.makeText(AuctionAndRecordActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                        publishAuctionPopupWindow.dismiss();
                        // 刷新列表
                        if (null != timer) {
                            timer.cancel();
                        }
                        timer = null;
                        map.clear();
                        map.put("type", auctionType);
                        map.put("pageIndex", "1");
                        map.put("pageSize", pageSize);
                        httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                        mark = 0;
                    } else if ("2".equals(data)) {
                        // 发布失败，当天发布次数已达上限
                        Toast.makeText(this, "发布失败，当天发布次数已达上限！", Toast.LENGTH_SHORT).show();
                    } else if ("3".equals(data)) {
                        // 福娃不足
                        Toast.makeText(this, "福娃不足，发布失败!", Toast.LENGTH_SHORT).show();
                    } else if ("4".equals(data)) {
                        // 竞拍总价须为100的整数倍
                        Toast.makeText(this, "竞拍总价请输入100整数倍!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // User info for bidding, compared against the top bid saved by the bid-now event.
                parseGetUserInfo(string);
                if ("0".equals(result)) {
                    // 判断用户积分与当前最高价的大小
                    // An auction without a concluded price has no bid yet, as with "0".
                    if (TextUtils.isEmpty(currentTopBid)) {
                        currentTopBid = "0";
                    }
                    // The user's points must exceed the current top bid: with integral 500 and top
                    // bid 500 the bid is refused, with 501 the popup opens. Both values must be
                    // decimal integers, or Integer.parseInt throws NumberFormatException.
                    if (Integer.parseInt(userInfo.getIntegral()) <= Integer.parseInt(currentTopBid)) {
                        Toast.makeText(this, "您的积分少于当前最高价，不能竞拍！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The popup is built for each bid from the top bid, the start price, the
                        // user's points and the bid type from the bid-now event. Its dismiss
                        // listener fades view_bg out again.
                        auctionNowPopupWindow = new AuctionNowPopupWindow(this, currentTopBid, startPrice, userInfo.getIntegral(), bidType);
                        auctionNowPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                view_bg.setVisibility(View.GONE);
                                Animation animation = AnimationUtils.loadAnimation(AuctionAndRecordActivity.this, R.anim.anim_alpha_hide);
                                view_bg.startAnimation(animation);
                            }
                        });
                        auctionNowPopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                        view_bg.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(AuctionAndRecordActivity.this, R.anim.anim_alpha_show);
                        view_bg.startAnimation(animation);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // 确定竞拍之后的处理
                parseAddAuctionBidhHistory(string);
                if ("0".equals(code)) {
                    if ("0".equals(data)) {
                        // 竞拍已结束
                        Toast.makeText(this, "竞拍已结束！", Toast.LENGTH_SHORT).show();
                        auctionNowPopupWindow.dismiss();
                    } else if ("1".equals(data)) {
                        // 出价低于当前最高出价
                        Toast.makeText(this, "出价低于当前最高出价！", Toast.LENGTH_SHORT).show();
                        auctionNowPopupWindow.dismiss();
                    } else if ("2".equals(data)) {
                        // 您今天出价次数已达上限
                        Toast.makeText(this, "您今天出价次数已达上限！", Toast.LENGTH_SHORT).show();
                        auctionNowPopupWindow.dismiss();
                    } else if ("3".equals(data)) {
                        // 积分不足
                        Toast.makeText(this, "积分不足！", Toast.LENGTH_SHORT).show();
                        auctionNowPopupWindow.dismiss();
                    } else if ("4".equals(data)) {
                        // 出价成功
                        Toast.makeText(this, "出价成功！", Toast.LENGTH_SHORT).show();
                        auctionNowPopupWindow.dismiss();
                        // 刷新列表
                        if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                            if (null != timer) {
                                timer.cancel();
                            }
                            timer = null;
                            map.clear();
                            map.put("type", auctionType);
                            map.put("pageIndex", "1");
                            map.put("pageSize", pageSize);
                            httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                            mark = 0;
                        } else {
                            if (null != timer) {
                                timer.cancel();
                            }
                            timer = null;
                            map.clear();
                            map.put("type", recordType);
                            map.put("pageIndex", "1");
                            map.put("pageSize", pageSize);
                            httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                            mark = 0;
                        }
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                // On a successful status reply, reloads whichever tab is showing.
                parseUpdatePublishStatus(string);
                if ("0".equals(code)) {
                    if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                        if (null != timer) {
                            timer.cancel();
                        }
                        timer = null;
                        map.clear();
                        map.put("type", auctionType);
                        map.put("pageIndex", "1");
                        map.put("pageSize", pageSize);
                        httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                        mark = 0;
                    } else {
                        if (null != timer) {
                            timer.cancel();
                        }
                        timer = null;
                        map.clear();
                        map.put("type", recordType);
                        map.put("pageIndex", "1");
                        map.put("pageSize", pageSize);
                        httpUtils.postJson("api/handleAuction", new JSONObject(map), this);
                        mark = 0;
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {
        Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        lv_auction_list.setVisibility(View.VISIBLE);
    }

    /**
     * Fills listAuctions from a list reply and stores code, msg and the three header prices. Items
     * are read from data.data, and a reply without that array adds nothing. On a JSONException,
     * code becomes null and msg a network hint, so case 0 shows a toast. A remainTime that is not
     * a number makes Long.parseLong throw NumberFormatException, which this catch does not cover.
     */
    private void parseHandleAuction(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("yesterdayPrice") && !jsonObject.isNull("yesterdayPrice")) {
                yesterdayPrice = jsonObject.getString("yesterdayPrice");
            }
            if (jsonObject.has("highPrice") && !jsonObject.isNull("highPrice")) {
                highPrice = jsonObject.getString("highPrice");
            }
            if (jsonObject.has("lowPrice") && !jsonObject.isNull("lowPrice")) {
                lowPrice = jsonObject.getString("lowPrice");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("data") && !data.isNull("data")) {
                    JSONArray dataJSONArray = data.getJSONArray("data");
                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        // Each field starts as an empty string, so a null array entry or a missing
                        // key still gives an Auction, with empty values.
                        String auctionStatus = "";
                        String concludedPrice = "";
                        String portrait = "";
                        String nickname = "";
                        String remainTime = "";
                        String amount = "";
                        String auctionStartPrice = "";
                        String condition = "";
                        String tradeNo = "";
                        String totalBidAmount = "";
                        if (!dataJSONArray.isNull(i)) {
                            JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                            if (dataJSONObject.has("status") && !dataJSONObject.isNull("status")) {
                                auctionStatus = dataJSONObject.getString("status");
                            }
                            if (dataJSONObject.has("concludedPrice") && !dataJSONObject.isNull("concludedPrice")) {
                                concludedPrice = dataJSONObject.getString("concludedPrice");
                            }
                            if (dataJSONObject.has("portrait") && !dataJSONObject.isNull("portrait")) {
                                portrait = dataJSONObject.getString("portrait");
                            }
                            if (dataJSONObject.has("nickname") && !dataJSONObject.isNull("nickname")) {
                                nickname = dataJSONObject.getString("nickname");
                            }
                            if (dataJSONObject.has("remainTime") && !dataJSONObject.isNull("remainTime")) {
                                remainTime = dataJSONObject.getString("remainTime");
                            }
                            if (dataJSONObject.has("amount") && !dataJSONObject.isNull("amount")) {
                                amount = dataJSONObject.getString("amount");
                            }
                            if (dataJSONObject.has("startPrice") && !dataJSONObject.isNull("startPrice")) {
                                auctionStartPrice = dataJSONObject.getString("startPrice");
                            }
                            if (dataJSONObject.has("condition") && !dataJSONObject.isNull("condition")) {
                                condition = dataJSONObject.getString("condition");
                            }
                            if (dataJSONObject.has("tradeNo") && !dataJSONObject.isNull("tradeNo")) {
                                tradeNo = dataJSONObject.getString("tradeNo");
                            }
                            if (dataJSONObject.has("totalBidAmount") && !dataJSONObject.isNull("totalBidAmount")) {
                                totalBidAmount = dataJSONObject.getString("totalBidAmount");
                            }
                        }
                        Auction auction = new Auction(auctionStatus, concludedPrice, portrait, nickname, remainTime, amount, auctionStartPrice, condition, tradeNo, totalBidAmount);
                        // The auction tab keeps only rows with more than 2000 ms left, so rows the
                        // timer would retire at once are never shown; rows with an empty
                        // remainTime are dropped as well. For example, 2000 is dropped and 2001
                        // kept.
                        if (tv_publish_auction.getVisibility() == View.VISIBLE) {
                            if (!TextUtils.isEmpty(auction.getRemainTime()) && Long.parseLong(auction.getRemainTime()) > 2000) {
                                listAuctions.add(auction);
                            }
                        } else {
                            // The record tab keeps every row and marks one with at most 2000 ms
                            // left as ended right away: condition 2 when totalBidAmount is "0",
                            // else 3. A row with an empty remainTime keeps the condition sent by
                            // the server.
                            if (!TextUtils.isEmpty(auction.getRemainTime()) && Long.parseLong(auction.getRemainTime()) <= 2000 && "0".equals(auction.getTotalBidAmount())) {
                                auction.setCondition("2");
                            } else if (!TextUtils.isEmpty(auction.getRemainTime()) && Long.parseLong(auction.getRemainTime()) <= 2000 && !"0".equals(auction.getTotalBidAmount())) {
                                auction.setCondition("3");
                            }
                            listAuctions.add(auction);
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            code = null;
            msg = "请检查网络！";
        }
    }

    /**
     * Reads result, msg and body. On a JSONException only the stack trace is printed, so result
     * and userInfo keep their earlier values and the caller acts on those.
     */
    private void parseGetUserInfo(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                // getString returns the body as JSON text even when it is a nested object, and
                // Gson then maps that text onto UserInfo.
                String body = jsonObject.getString("body");
                userInfo = new Gson().fromJson(body, UserInfo.class);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Reads code, msg and the publish result code data for case 2. A missing key or a parse
     * failure leaves the earlier value in place.
     */
    private void parseAddAuctionPublishHistory(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Same shape as the publish reply; here data holds the bid result code checked in case 4.
     */
    private void parseAddAuctionBidhHistory(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Reads only code and msg for case 5.
     */
    private void parseUpdatePublishStatus(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                code = jsonObject.getString("code");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Sends a POST with an empty JSON body to a fixed absolute URL through the activity's own
     * Volley queue rather than HttpUtils. Its reply never reaches onPostExecut, so mark and any
     * pending HttpUtils reply are left alone. A successful reply is ignored; a failure shows the
     * network toast.
     */
    public void updateAuctionStatus() {
        // Clearing the shared map leaves other requests unaffected, because each of them clears
        // and refills it before building its own body. The JSONObject built here is therefore
        // empty.
        map.clear();
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://api.auction-service.example:9080/shop-cloud-api/api/updatePublishStatus", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AuctionAndRecordActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map hides the field of the same name and carries only the token from
                // the "user_info" preferences.
                Map<String, String> map = new HashMap<>();
                map.put("X-Auth-Token", SharedPreferencesUtil.getString(AuctionAndRecordActivity.this, "user_info", "token"));
                return map;
            }
        };
        // A 300000 ms timeout (five minutes) with zero retries and a backoff multiplier of 1.0, so
        // a slow request fails once and is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads userInfo, so it must run after a user info reply has been parsed, as case 1 ensures.
     */
    protected void initPopupWindow() {
        publishAuctionPopupWindow = new PublishAuctionPopupWindow(this, userInfo.getTotalFuwaAmount());
        publishAuctionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bg.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(AuctionAndRecordActivity.this, R.anim.anim_alpha_hide);
                view_bg.startAnimation(animation);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent so it can track this screen's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters from EventBus so events no longer reach a finished activity, cancels the
     * countdown so its ticks stop touching views, and stops the Volley queue so queued status
     * updates are not sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
        if (null != requestQueue) {
            requestQueue.stop();
        }
    }

}
