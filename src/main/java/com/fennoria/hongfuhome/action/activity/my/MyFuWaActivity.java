/*
 * Shows a signed-in user's two paged lists from api/getFuwaList, one requested with type 1 and one
 * with type 2. They appear in two pull-to-refresh lists under a pair of tabs that also show the
 * totals showTotalAmount and showTotalDividend. Each request posts userid from the user_info
 * preferences, type, pageIndex and pageSize, with a callback from replyAs that stores the
 * request's kind in mark. onPostExecut then parses the reply into listFuWas or listFuWaIncomes and
 * updates the adapters, totals and visible view. The source_activity extra picks the starting tab,
 * and tab clicks, pull gestures and onRestart each send a new request.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.adapter.FuWaIncomeListAdapter;
import com.fennoria.hongfuhome.adapter.FuWaListListViewAdapter;
import com.fennoria.hongfuhome.bean.FuWa;
import com.fennoria.hongfuhome.bean.FuWaIncome;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StringAsyncTask so that the wrappers built by replyAs can forward replies and errors
 * to onPostExecut and onError. Every request in this class passes such a wrapper, never the
 * activity itself.
 */
public class MyFuWaActivity extends Activity implements View.OnClickListener, StringAsyncTask {
    private LinearLayout ll_return, ll_no_content;
    private TextView tv_fu_wa_auction, tv_fu_wa_number, tv_fu_wa_income, tv_one, tv_two;
    private RelativeLayout rl_fu_wa_number, rl_fu_wa_income;
    private Intent intent;
    /**
     * Holds "fu_wa_number" or "total_dividend" for the tab last selected. It stays null when the
     * source_activity extra matched neither branch in onCreate, and then onRestart sends no
     * request.
     */
    private String currentShowFuWaType;
    private PullToRefreshListView lv_fu_wa_list, lv_fu_wa_dividend_list;
    private FuWaListListViewAdapter fuWaListListViewAdapter;
    private FuWaIncomeListAdapter fuWaIncomeListAdapter;
    private HttpUtils httpUtils;
    /**
     * Builds every request body. It is cleared before each fill, so no key from an earlier request
     * is carried into the next one.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * fuWaNumber and totalDividend are shown in the tab headers with the suffixes 个 and 元. msg and
     * code keep the last parsed reply's values, and a parser overwrites them only when the reply
     * carries that key with a non-null value.
     */
    private String fuWaNumber = "0", totalDividend = "0.00", pageSizeNumber = "20", pageSizeDividend = "20", msg, code;
    /**
     * mark holds the kind of the request whose response is being handled, set by that request's
     * callback: 0 is the number list's first page, 1 its next page, 2 the dividend list's first
     * page, 3 its next page. The page counters hold the next page to ask for. totalPageNumber and
     * totalPageDividend stay 0 until a response carries totalPages.
     */
    private int currentPageNumber = 1, currentPageDividend = 1, totalPageNumber, totalPageDividend, mark;
    /**
     * These are the backing lists handed to the adapters. First-page replies clear and refill
     * them, and next-page replies append to them.
     */
    private List<FuWa> listFuWas = new ArrayList<FuWa>();
    private List<FuWaIncome> listFuWaIncomes = new ArrayList<FuWaIncome>();

    /**
     * Must run after setContentView, because every findViewById here reads from that layout. It
     * wires the return button, both tabs and the auction button to onClick, and it sets both
     * refresh lists to accept pulls from either end.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);

        rl_fu_wa_number = (RelativeLayout) findViewById(R.id.rl_fu_wa_number);
        rl_fu_wa_income = (RelativeLayout) findViewById(R.id.rl_fu_wa_income);
        rl_fu_wa_number.setOnClickListener(this);
        rl_fu_wa_income.setOnClickListener(this);

        tv_fu_wa_auction = (TextView) findViewById(R.id.tv_fu_wa_auction);
        tv_fu_wa_number = (TextView) findViewById(R.id.tv_fu_wa_number);
        tv_fu_wa_income = (TextView) findViewById(R.id.tv_fu_wa_income);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_fu_wa_auction.setOnClickListener(this);

        lv_fu_wa_list = (PullToRefreshListView) findViewById(R.id.lv_fu_wa_list);
        // 设置上拉下拉
        lv_fu_wa_list.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉
        ILoadingLayout startLabels1 = lv_fu_wa_list.getLoadingLayoutProxy(true, false);
        // The proxy from getLoadingLayoutProxy(true, false) covers only the header shown on
        // pull-down, and the one from (false, true) covers only the footer shown on pull-up. Each
        // label set therefore applies to a single end of the list.
        startLabels1.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels1.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels1.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        // 上拉
        ILoadingLayout endLabels1 = lv_fu_wa_list.getLoadingLayoutProxy(false, true);
        endLabels1.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels1.setRefreshingLabel("正在加载...");// 加载时
        endLabels1.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示

        // The dividend list gets the same mode and the same labels as the number list, so the two
        // tabs behave alike under pull gestures.
        lv_fu_wa_dividend_list = (PullToRefreshListView) findViewById(R.id.lv_fu_wa_dividend_list);
        // 设置上拉下拉
        lv_fu_wa_dividend_list.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉
        ILoadingLayout startLabels2 = lv_fu_wa_dividend_list.getLoadingLayoutProxy(true, false);
        startLabels2.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels2.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels2.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        // 上拉
        ILoadingLayout endLabels2 = lv_fu_wa_dividend_list.getLoadingLayoutProxy(false, true);
        endLabels2.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels2.setRefreshingLabel("正在加载...");// 加载时
        endLabels2.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fu_wa);
        // init has to come before the branch below, which writes to the tab views and list views
        // that init looks up.
        init();
        MyApplication.instance.addActivity(this);

        // httpUtils must exist before the first postJson below and before any refresh listener can
        // fire.
        httpUtils = new HttpUtils(MyFuWaActivity.this);

        //判断要显示的数据
        intent = getIntent();
        String name = intent.getStringExtra("source_activity");
        // A source of MyWalletActivity or FuWaSpecialZoneActivity opens the type 1 tab, and
        // MyMemberActivity opens the type 2 tab. Any other value, or a missing extra, sends no
        // request here.
        if ("MyWalletActivity".equals(name) || "FuWaSpecialZoneActivity".equals(name)) {
            map.clear();
            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
            map.put("type", "1");
            // currentPageNumber is still at its initial value of 1, so this asks for the first
            // page and its reply is handled by case 0, which replaces the list.
            map.put("pageIndex", currentPageNumber);
            map.put("pageSize", pageSizeNumber);
            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(0));
            mark = 0;

            currentShowFuWaType = "fu_wa_number";
            rl_fu_wa_number.setBackgroundColor(Color.parseColor("#41ce41"));
            tv_one.setTextColor(Color.parseColor("#ffffff"));
            tv_fu_wa_number.setTextColor(Color.parseColor("#ffffff"));
            rl_fu_wa_income.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_two.setTextColor(Color.parseColor("#292929"));
            tv_fu_wa_income.setTextColor(Color.parseColor("#292929"));
            // Both lists and the empty view stay hidden until the reply arrives. onPostExecut then
            // shows either the filled list or the empty view.
            lv_fu_wa_list.setVisibility(View.GONE);
            lv_fu_wa_dividend_list.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.GONE);
        } else if ("MyMemberActivity".equals(name)) {
            map.clear();
            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
            map.put("type", "2");
            map.put("pageIndex", currentPageDividend);
            map.put("pageSize", pageSizeDividend);
            // This mirrors the type 1 branch for the dividend list. The reply goes to case 2,
            // which clears and refills listFuWaIncomes.
            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(2));
            mark = 2;

            currentShowFuWaType = "total_dividend";
            rl_fu_wa_number.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_one.setTextColor(Color.parseColor("#292929"));
            tv_fu_wa_number.setTextColor(Color.parseColor("#292929"));
            rl_fu_wa_income.setBackgroundColor(Color.parseColor("#41ce41"));
            tv_two.setTextColor(Color.parseColor("#ffffff"));
            tv_fu_wa_income.setTextColor(Color.parseColor("#ffffff"));
            lv_fu_wa_list.setVisibility(View.GONE);
            lv_fu_wa_dividend_list.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.GONE);
        }

        lv_fu_wa_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler binds to the looper of the thread that calls the listener. The
                // request therefore goes out on that thread after a 500 ms delay, while the
                // refresh header stays visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the kind 0 reply clear the list and count
                        // pages again from the start.
                        currentPageNumber = 1;
                        map.clear();
                        map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                        map.put("type", "1");
                        map.put("pageIndex", currentPageNumber);
                        map.put("pageSize", pageSizeNumber);
                        httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(0));
                        mark = 0;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter points at the next page to fetch. Take totalPages 3: after
                        // page 1 the counter is 2, after page 3 it is 4, and 4 > 3 stops here.
                        // While totalPageNumber is still 0, any counter of 1 or more stops here.
                        if (currentPageNumber > totalPageNumber) {
                            Toast.makeText(MyFuWaActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                            // No request is sent on this path, so nothing else would end the
                            // footer's loading state. That is why onRefreshComplete is called here
                            // directly.
                            lv_fu_wa_list.onRefreshComplete();
                        } else {
                            map.clear();
                            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                            map.put("type", "1");
                            map.put("pageIndex", currentPageNumber);
                            map.put("pageSize", pageSizeNumber);
                            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(1));
                            mark = 1;
                        }
                    }
                }, 500);
            }
        });

        // These handlers match the number list's handlers but use the dividend counters and kinds
        // 2 and 3.
        lv_fu_wa_dividend_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPageDividend = 1;
                        map.clear();
                        map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                        map.put("type", "2");
                        map.put("pageIndex", currentPageDividend);
                        map.put("pageSize", pageSizeDividend);
                        httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(2));
                        mark = 2;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This check works the same way as the number list's, against
                        // totalPageDividend, which is filled only by parseGetFuWaListDividend.
                        if (currentPageDividend > totalPageDividend) {
                            Toast.makeText(MyFuWaActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                            lv_fu_wa_dividend_list.onRefreshComplete();
                        } else {
                            map.clear();
                            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                            map.put("type", "2");
                            map.put("pageIndex", currentPageDividend);
                            map.put("pageSize", pageSizeDividend);
                            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(3));
                            mark = 3;
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this activity, for example from AuctionAndRecordActivity, reloads the
        // first page of whichever tab was last shown. The other tab keeps its page counter.
        if ("fu_wa_number".equals(currentShowFuWaType)) {
            currentPageNumber = 1;
            map.clear();
            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
            map.put("type", "1");
            map.put("pageIndex", currentPageNumber);
            map.put("pageSize", pageSizeNumber);
            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(0));
            mark = 0;
        } else if ("total_dividend".equals(currentShowFuWaType)) {
            currentPageDividend = 1;
            map.clear();
            map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
            map.put("type", "2");
            map.put("pageIndex", currentPageDividend);
            map.put("pageSize", pageSizeDividend);
            httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(2));
            mark = 2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_fu_wa_auction:
                // This reuses the intent field, replacing the one obtained from getIntent in
                // onCreate.
                intent = new Intent(MyFuWaActivity.this, AuctionAndRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fu_wa_number:
                // Choosing a tab always restarts that list at page 1. Its reply is handled by case
                // 0, which clears and refills listFuWas.
                currentPageNumber = 1;
                map.clear();
                map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                map.put("type", "1");
                map.put("pageIndex", currentPageNumber);
                map.put("pageSize", pageSizeNumber);
                httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(0));
                mark = 0;

                currentShowFuWaType = "fu_wa_number";
                rl_fu_wa_number.setBackgroundColor(Color.parseColor("#41ce41"));
                tv_one.setTextColor(Color.parseColor("#ffffff"));
                tv_fu_wa_number.setTextColor(Color.parseColor("#ffffff"));
                rl_fu_wa_income.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_two.setTextColor(Color.parseColor("#292929"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#292929"));
                // Unlike onCreate, the list is made visible at once, still holding its earlier
                // items. The reply may then switch it to the empty view.
                lv_fu_wa_list.setVisibility(View.VISIBLE);
                lv_fu_wa_dividend_list.setVisibility(View.GONE);
                ll_no_content.setVisibility(View.GONE);
                break;
            case R.id.rl_fu_wa_income:
                // This is the dividend tab's counterpart of the branch above. Its reply goes to
                // case 2.
                currentPageDividend = 1;
                map.clear();
                map.put("userid", SharedPreferencesUtil.getString(MyFuWaActivity.this, "user_info", "user_id"));
                map.put("type", "2");
                map.put("pageIndex", currentPageDividend);
                map.put("pageSize", pageSizeDividend);
                httpUtils.postJson("api/getFuwaList", new JSONObject(map), replyAs(2));
                mark = 2;

                currentShowFuWaType = "total_dividend";
                rl_fu_wa_number.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_one.setTextColor(Color.parseColor("#292929"));
                tv_fu_wa_number.setTextColor(Color.parseColor("#292929"));
                rl_fu_wa_income.setBackgroundColor(Color.parseColor("#41ce41"));
                tv_two.setTextColor(Color.parseColor("#ffffff"));
                tv_fu_wa_income.setTextColor(Color.parseColor("#ffffff"));
                lv_fu_wa_list.setVisibility(View.GONE);
                lv_fu_wa_dividend_list.setVisibility(View.VISIBLE);
                ll_no_content.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Which list a response belongs to comes from mark, not from the response itself. Cases 0 and
     * 2 replace the number list or the dividend list with a first page, and cases 1 and 3 append
     * the next page. Each request's callback sets mark to that request's kind before the response
     * is handled, so a response that arrives after a newer request has gone out is still handled
     * by its own request's branch.
     */
    @Override
    public Object onPostExecut(String response) {
        // Every branch ends the pull state of its own list before checking code. A failed reply
        // therefore still removes the refresh header or footer.
        switch (mark) {
            case 0:
                // Clearing before parsing makes this reply replace the list. A parse failure
                // partway through leaves only this reply's items in it.
                listFuWas.clear();
                parseGetFuWaListNumber(response);
                lv_fu_wa_list.onRefreshComplete();
                // Only the string "0" counts as success. Because the parser clears code on a
                // JSONException, a malformed reply always takes the failure branch.
                if ("0".equals(code)) {
                    int size = listFuWas.size();
                    // The page counter moves forward only on success. A first page moves it from 1
                    // to 2, so the next pull-up asks for page 2.
                    currentPageNumber++;
                    // Both parsers read showTotalAmount and showTotalDividend, so a reply from
                    // either tab refreshes both headers.
                    tv_fu_wa_number.setText(fuWaNumber + "个");
                    tv_fu_wa_income.setText(totalDividend + "元");
                    if (listFuWas.size() > 0) {
                        // The adapter is built on the first non-empty reply. After that the same
                        // list object is changed in place and the adapter is only notified.
                        if (fuWaListListViewAdapter == null) {
                            fuWaListListViewAdapter = new FuWaListListViewAdapter(MyFuWaActivity.this, listFuWas);
                            lv_fu_wa_list.setAdapter(fuWaListListViewAdapter);
                        } else {
                            fuWaListListViewAdapter.notifyDataSetChanged();
                        }
                        lv_fu_wa_list.setVisibility(View.VISIBLE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.GONE);

                    } else {
                        // A successful first page with no items swaps both lists for the empty
                        // view.
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The list was cleared above even though this reply failed, so the existing
                    // adapter is notified to match the now-empty list.
                    if (fuWaListListViewAdapter != null) {
                        fuWaListListViewAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(MyFuWaActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // This branch does no clear, so the parsed page is appended after the items
                // already held.
                parseGetFuWaListNumber(response);
                lv_fu_wa_list.onRefreshComplete();
                if ("0".equals(code)) {
                    int size = listFuWas.size();
                    currentPageNumber++;
                    tv_fu_wa_number.setText(fuWaNumber + "个");
                    tv_fu_wa_income.setText(totalDividend + "元");
                    // The size includes earlier pages, so an empty next page still keeps the list
                    // on screen.
                    if (listFuWas.size() > 0) {
                        if (fuWaListListViewAdapter == null) {
                            fuWaListListViewAdapter = new FuWaListListViewAdapter(MyFuWaActivity.this, listFuWas);
                            lv_fu_wa_list.setAdapter(fuWaListListViewAdapter);
                        } else {
                            fuWaListListViewAdapter.notifyDataSetChanged();
                        }
                        lv_fu_wa_list.setVisibility(View.VISIBLE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The counter is not advanced on failure, so the next pull-up asks for the
                    // same page again.
                    Toast.makeText(MyFuWaActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // This is the dividend counterpart of case 0. It clears listFuWaIncomes before
                // parsing the first page.
                listFuWaIncomes.clear();
                parseGetFuWaListDividend(response);
                lv_fu_wa_dividend_list.onRefreshComplete();
                if ("0".equals(code)) {
                    int size = listFuWaIncomes.size();
                    // The dividend counter moves forward only on success. For example, it goes
                    // from 1 to 2 after the first page.
                    currentPageDividend++;
                    tv_fu_wa_number.setText(fuWaNumber + "个");
                    tv_fu_wa_income.setText(totalDividend + "元");
                    if (listFuWaIncomes.size() > 0) {
                        if (fuWaIncomeListAdapter == null) {
                            fuWaIncomeListAdapter = new FuWaIncomeListAdapter(MyFuWaActivity.this, listFuWaIncomes);
                            lv_fu_wa_dividend_list.setAdapter(fuWaIncomeListAdapter);
                        } else {
                            fuWaIncomeListAdapter.notifyDataSetChanged();
                        }
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The dividend list was cleared above before this failed reply, so its adapter
                    // is notified to match the emptied list.
                    if (fuWaIncomeListAdapter != null) {
                        fuWaIncomeListAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(MyFuWaActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // The next dividend page is appended to listFuWaIncomes without clearing it.
                parseGetFuWaListDividend(response);
                lv_fu_wa_dividend_list.onRefreshComplete();
                if ("0".equals(code)) {
                    int size = listFuWaIncomes.size();
                    // The counter rises only on a reply that succeeded. A failed page is asked for
                    // again on the next pull-up.
                    currentPageDividend++;
                    tv_fu_wa_number.setText(fuWaNumber + "个");
                    tv_fu_wa_income.setText(totalDividend + "元");
                    if (listFuWaIncomes.size() > 0) {
                        if (fuWaIncomeListAdapter == null) {
                            fuWaIncomeListAdapter = new FuWaIncomeListAdapter(MyFuWaActivity.this, listFuWaIncomes);
                            lv_fu_wa_dividend_list.setAdapter(fuWaIncomeListAdapter);
                        } else {
                            fuWaIncomeListAdapter.notifyDataSetChanged();
                        }
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        lv_fu_wa_list.setVisibility(View.GONE);
                        lv_fu_wa_dividend_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure this shows the server's msg, which may be left over from an
                    // earlier reply if this one had none.
                    Toast.makeText(MyFuWaActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * A network error does not say which list it came from. Both lists are hidden, the empty view
     * is shown, and both totals are reset to zero. The page counters and lists are left as they
     * were.
     */
    @Override
    public void onError(VolleyError error) {
        Toast.makeText(MyFuWaActivity.this, "网络无连接!", Toast.LENGTH_SHORT).show();
        lv_fu_wa_list.setVisibility(View.GONE);
        lv_fu_wa_dividend_list.setVisibility(View.GONE);
        ll_no_content.setVisibility(View.VISIBLE);
        tv_fu_wa_number.setText("0个");
        tv_fu_wa_income.setText("0.00元");
        // Both lists end their pull state, since either one may have been waiting.
        lv_fu_wa_list.onRefreshComplete();
        lv_fu_wa_dividend_list.onRefreshComplete();
    }

    /**
     * Each request gets its own wrapper that carries the request's kind.
     */
    private StringAsyncTask replyAs(final int kind) {
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String reply) {
                // Setting mark right before delegating makes onPostExecut take the branch of the
                // request that produced this reply, whatever mark held before.
                mark = kind;
                return MyFuWaActivity.this.onPostExecut(reply);
            }

            @Override
            public void onError(VolleyError error) {
                MyFuWaActivity.this.onError(error);
            }
        };
    }

    //解析
    private void parseGetFuWaListNumber(String str) {
        // Reads the reply's code, msg and both totals, then the paged array under data.data,
        // adding one FuWa per element to listFuWas. It never clears the list itself; that is up to
        // the caller.
        try {
            JSONObject object = new JSONObject(str);
            // Each key is read only when present and non-null. A reply without one of these keys
            // leaves the field's value from an earlier reply.
            if (object.has("code") && !object.isNull("code")) {
                code = object.getString("code");
            }
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            if (object.has("showTotalAmount") && !object.isNull("showTotalAmount")) {
                fuWaNumber = object.getString("showTotalAmount");
            }
            if (object.has("showTotalDividend") && !object.isNull("showTotalDividend")) {
                totalDividend = object.getString("showTotalDividend");
            }
            if (object.has("data") && !object.isNull("data")) {
                JSONObject dataJSONObject = object.getJSONObject("data");
                // getInt throws JSONException for a value that cannot be read as an int. That
                // lands in the catch block and clears code.
                if (dataJSONObject.has("totalPages") && !dataJSONObject.isNull("totalPages")) {
                    totalPageNumber = dataJSONObject.getInt("totalPages");
                }
                if (dataJSONObject.has("data") && !dataJSONObject.isNull("data")) {
                    JSONArray dataJSONArray = dataJSONObject.getJSONArray("data");
                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        String remark = "";
                        String createTime = "";
                        String amount = "";
                        // A null array element still adds one FuWa with three empty strings, so
                        // the list gains exactly one entry per array element.
                        if (!dataJSONArray.isNull(i)) {
                            JSONObject jsonObject1 = dataJSONArray.getJSONObject(i);
                            if (jsonObject1.has("remark") && !jsonObject1.isNull("remark")) {
                                remark = jsonObject1.getString("remark");
                            }
                            if (jsonObject1.has("createTime") && !jsonObject1.isNull("createTime")) {
                                createTime = jsonObject1.getString("createTime");
                            }
                            if (jsonObject1.has("amount") && !jsonObject1.isNull("amount")) {
                                amount = jsonObject1.getString("amount");
                            }
                        }
                        FuWa fuWa = new FuWa(remark, createTime, amount);
                        listFuWas.add(fuWa);
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error, the items added before the failure stay in listFuWas and the
            // fields already read keep their new values, except code, which is cleared. The
            // caller still decides on success from code.
            code = null;
            e.printStackTrace();
        }
    }

    /**
     * This is the same reading as the number parser, except that each element's title, createTime
     * and dividendAmount go into a FuWaIncome appended to listFuWaIncomes. totalPages goes into
     * totalPageDividend.
     */
    private void parseGetFuWaListDividend(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.has("code") && !object.isNull("code")) {
                code = object.getString("code");
            }
            if (object.has("msg") && !object.isNull("msg")) {
                msg = object.getString("msg");
            }
            if (object.has("showTotalAmount") && !object.isNull("showTotalAmount")) {
                fuWaNumber = object.getString("showTotalAmount");
            }
            if (object.has("showTotalDividend") && !object.isNull("showTotalDividend")) {
                totalDividend = object.getString("showTotalDividend");
            }
            if (object.has("data") && !object.isNull("data")) {
                JSONObject dataJSONObject = object.getJSONObject("data");
                // Only this parser sets totalPageDividend. Until a dividend reply carries
                // totalPages, it stays 0 and pull-up on the dividend list stops at once.
                if (dataJSONObject.has("totalPages") && !dataJSONObject.isNull("totalPages")) {
                    totalPageDividend = dataJSONObject.getInt("totalPages");
                }
                if (dataJSONObject.has("data") && !dataJSONObject.isNull("data")) {
                    JSONArray dataJSONArray = dataJSONObject.getJSONArray("data");
                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        String title = "";
                        String createTime = "";
                        String dividendAmount = "";
                        if (!dataJSONArray.isNull(i)) {
                            JSONObject jsonObject1 = dataJSONArray.getJSONObject(i);
                            if (jsonObject1.has("title") && !jsonObject1.isNull("title")) {
                                title = jsonObject1.getString("title");
                            }
                            if (jsonObject1.has("createTime") && !jsonObject1.isNull("createTime")) {
                                createTime = jsonObject1.getString("createTime");
                            }
                            if (jsonObject1.has("dividendAmount") && !jsonObject1.isNull("dividendAmount")) {
                                dividendAmount = jsonObject1.getString("dividendAmount");
                            }
                        }
                        // A null element yields a FuWaIncome with three empty strings, keeping one
                        // entry per array element.
                        FuWaIncome fuWaIncome = new FuWaIncome(title, createTime, dividendAmount);
                        listFuWaIncomes.add(fuWaIncome);
                    }
                }
            }
        } catch (JSONException e) {
            // As in the number parser, clearing code sends the caller to its failure branch. Items
            // and totals read before the failure are kept.
            code = null;
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called as a pair, so the analytics
        // library can time how long this screen is shown.
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //统计时长
    }

}
