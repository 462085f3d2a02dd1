/*
 * Shows the user's money-record history for one record type, with totals at the top and a paged
 * pull-to-refresh list below. Loading is a chain. A totals request (kind 0) fills the header and
 * then requests page 1 of the list (kind 1), which replaces all rows. A pull-down restarts at page
 * 1, and a pull-up requests the next page (kind 2), whose rows are appended. Every reply enters
 * onPostExecut through a replyAs wrapper that sets the shared field mark. The parse methods write
 * shared fields (result, msg, the totals, totalPage, listRecords) that onPostExecut then reads. A
 * String[] event can change the type and restart the chain, and the type popup dims the window
 * while it is open.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.RecordListListViewAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.Record;
import com.fennoria.hongfuhome.utils.AnimUtil;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.SelectRecordTypePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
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

public class RecordActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return;
    private TextView tv_filtrate;
    private PullToRefreshListView lv_record_list;
    private RecordListListViewAdapter recordListListViewAdapter;
    /**
     * One list instance is shared with the adapter for the activity's life. A kind-1 reply clears
     * and refills it, and a kind-2 reply appends to it in place, which is why notifyDataSetChanged
     * is enough.
     */
    private List<Record> listRecords = new ArrayList<>();
    /**
     * Reusable request body; it is cleared and refilled before every post.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private HttpUtils httpUtils;
    /**
     * Record type filter sent with every request. It starts at "0", and onEvent can change it.
     */
    private String type = "0";
    private String pageSize = "20";
    /**
     * The next page to fetch. Each successful list reply increments it, so after page 1 loads it
     * is 2.
     */
    private int currentPage = 1;
    /**
     * Taken from "totalPages" in the last list reply. With totalPages 3, loading pages 1 to 3
     * leaves currentPage at 4, and the next pull-up only shows the no-more-data toast.
     */
    private int totalPage;

    private TextView tv_pay_out;
    private TextView tv_income;
    private LinearLayout ll;
    private LinearLayout ll_pay_out;
    private LinearLayout ll_income;
    private SelectRecordTypePopupWindow selectRecordTypePopupWindow;
    /**
     * Current window alpha, written by the changeAlpha animation on every frame.
     */
    private float alpha = 1f;
    /**
     * Direction of the next dim/restore animation; changeAlpha flips it each time it runs.
     */
    private boolean isBright = false;
    private AnimUtil animUtil;
    private LinearLayout ll_record_type;
    private TextView tv_type_name;
    private TextView tv_type_sum;
    private LinearLayout ll_no_content;

    private void init() {
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_pay_out = (LinearLayout) findViewById(R.id.ll_pay_out);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_record_type = (LinearLayout) findViewById(R.id.ll_record_type);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
        tv_pay_out = (TextView) findViewById(R.id.tv_pay_out);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_type_sum = (TextView) findViewById(R.id.tv_type_sum);
        tv_filtrate.setOnClickListener(this);
        lv_record_list = (PullToRefreshListView) findViewById(R.id.lv_record_list);
        // BOTH enables pull-down refresh and pull-up loading. The two proxies below set labels for
        // the header only (true, false) and the footer only (false, true).
        lv_record_list.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = lv_record_list.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新...");
        ILoadingLayout endLabels = lv_record_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        init();
        initPopupWindow();
        animUtil = new AnimUtil();
        MyApplication.instance.addActivity(this);
        EventBus.getDefault().register(this);
        httpUtils = new HttpUtils(this);
        // The totals request sends only the type, so the map is emptied first.
        map.clear();
        map.put("type", type);
        httpUtils.postJson("api/getWithdrawHistoryAmount", new JSONObject(map), replyAs(0));
        // onPostExecut reads mark to choose the parser; the reply's callback sets it to 0 first.
        mark = 0;

        lv_record_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is sent 500 ms after the pull starts, on a Handler of the main
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restarting at page 1 sends the reply through kind 1, which clears the
                        // current rows.
                        currentPage = 1;
                        map.clear();
                        map.put("pageIndex", "" + currentPage);
                        map.put("pageSize", pageSize);
                        map.put("type", type);
                        map.put("status", "0");
                        httpUtils.postJson("api/allWithdrawHistoryList", new JSONObject(map), replyAs(1));
                        mark = 1;
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage already points at the next page. When it passes totalPage,
                        // no request is sent, so onRefreshComplete must be called here or the
                        // footer would keep spinning.
                        if (currentPage > totalPage) {
                            Toast.makeText(RecordActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                            lv_record_list.onRefreshComplete();
                        } else {
                            map.clear();
                            map.put("pageIndex", "" + currentPage);
                            map.put("pageSize", pageSize);
                            map.put("type", type);
                            map.put("status", "0");
                            httpUtils.postJson("api/allWithdrawHistoryList", new JSONObject(map), replyAs(2));
                            mark = 2;
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Runs on the main thread. It acts only when the stored "mark" preference equals
     * "select_record_type". strings[0] is the new type, and strings[1] is its display name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] strings) {
        String mark = SharedPreferencesUtil.getString(this, "mark", "type");
        switch (mark) {
            case "select_record_type":  //选择记录类型
                // The type is stored even when it falls outside "0" to "6", but only those seven
                // values update the label and reload the totals.
                type = strings[0];
                String name = strings[1];
                switch (type) {
                    case "0":
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                        tv_type_name.setText(name);
                        map.clear();
                        map.put("type", type);
                        httpUtils.postJson("api/getWithdrawHistoryAmount", new JSONObject(map), replyAs(0));
                        this.mark = 0;
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:  //返回
                finish();
                break;
            case R.id.tv_filtrate:  //筛选记录类型
                // 设置弹出窗口动画
                selectRecordTypePopupWindow.setAnimationStyle(R.style.popupwindow_anim_up_and_down);
                // 弹出popupwindow
                selectRecordTypePopupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
                changeAlpha();
                break;
        }
    }

    private String payOut;
    private String income;
    private String typeSum;
    private String result;
    private String msg;
    private int mark;

    /**
     * Dispatches on mark, which replyAs sets to the kind of request being answered. The method
     * always returns null.
     */
    @Override
    public Object onPostExecut(String json) {
        switch (mark) {
            case 0:
                parseGetWithdrawHistoryAmount(json);
                // A result of "0" means success. Types 0 and 4 show both the payout and income
                // totals. Type 1 shows typeSum with a minus sign. Types 2, 3, 5 and 6 show it with
                // a plus sign. Any other type leaves the header as it was.
                if ("0".equals(result)) {
                    switch (type) {
                        case "0":
                        case "4":
                            tv_pay_out.setText("-" + payOut + "元");
                            tv_income.setText("+" + income + "元");
                            ll_pay_out.setVisibility(View.VISIBLE);
                            ll_income.setVisibility(View.VISIBLE);
                            ll_record_type.setVisibility(View.GONE);
                            break;
                        case "1":
                            tv_type_sum.setText("-" + typeSum + "元");
                            ll_pay_out.setVisibility(View.GONE);
                            ll_income.setVisibility(View.GONE);
                            ll_record_type.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                        case "3":
                        case "5":
                        case "6":
                            tv_type_sum.setText("+" + typeSum + "元");
                            ll_pay_out.setVisibility(View.GONE);
                            ll_income.setVisibility(View.GONE);
                            ll_record_type.setVisibility(View.VISIBLE);
                            break;
                    }
                    // After the totals arrive, page 1 of the list is requested, so the header is
                    // always refreshed before the rows.
                    currentPage = 1;
                    map.clear();
                    map.put("pageIndex", "" + currentPage);
                    map.put("pageSize", pageSize);
                    map.put("type", type);
                    map.put("status", "0");
                    httpUtils.postJson("api/allWithdrawHistoryList", new JSONObject(map), replyAs(1));
                    RecordActivity.this.mark = 1;
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // The list is cleared before parsing because parseAllWithdrawHistoryList only
                // appends; this makes a kind-1 reply replace the rows.
                listRecords.clear();
                parseAllWithdrawHistoryList(json);
                // The spinner is stopped whatever the result, so a failed reply does not leave the
                // header stuck.
                lv_record_list.onRefreshComplete();
                if ("0".equals(result)) {
                    int length = listRecords.size();
                    // Advancing only on success means a failed page is asked for again on the next
                    // pull-up.
                    currentPage++;
                    if (listRecords.size() > 0) {
                        // A first page always gets a new adapter bound to the same listRecords
                        // instance.
                        recordListListViewAdapter = new RecordListListViewAdapter(this, listRecords);
                        lv_record_list.setAdapter(recordListListViewAdapter);
                        lv_record_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        lv_record_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Without a clear, this page's rows are appended after those already shown.
                parseAllWithdrawHistoryList(json);
                lv_record_list.onRefreshComplete();
                if ("0".equals(result)) {
                    int length = listRecords.size();
                    currentPage++;
                    if (listRecords.size() > 0) {
                        // The adapter is still null when no kind-1 reply has created one, for
                        // example when the first page was empty or failed. In that case it is
                        // created here; otherwise the existing adapter is notified of the appended
                        // rows.
                        if (recordListListViewAdapter == null) {
                            recordListListViewAdapter = new RecordListListViewAdapter(this, listRecords);
                            lv_record_list.setAdapter(recordListListViewAdapter);
                        } else {
                            recordListListViewAdapter.notifyDataSetChanged();
                        }
                        lv_record_list.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        lv_record_list.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request hides the list and shows the empty view only when no rows are loaded.
        Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        // Rows that are already loaded stay visible after a failed request.
        if (listRecords.isEmpty()) {
            lv_record_list.setVisibility(View.GONE);
            ll_no_content.setVisibility(View.VISIBLE);
        }
        // Ends the refresh animation that started the failed request.
        lv_record_list.onRefreshComplete();
    }

    /**
     * Each request gets its own callback that writes its kind into mark just before dispatching.
     * The parser is therefore chosen by the reply being handled, not by whichever request was
     * posted last. Errors are passed straight through.
     */
    private StringAsyncTask replyAs(final int kind) {
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String reply) {
                mark = kind;
                return RecordActivity.this.onPostExecut(reply);
            }

            @Override
            public void onError(VolleyError error) {
                RecordActivity.this.onError(error);
            }
        };
    }

    /**
     * Reads result, msg and the body totals into fields. A field keeps its previous value when its
     * key is absent. Each amount is formatted to two decimals, so "12.5" becomes "12.50". zcAmount
     * fills payOut and srAmount fills income. Any of txAmount, fxAmount, flAmount, xtAmount,
     * hyAmount and fwAmount fills typeSum, and when several are present the last one checked wins.
     */
    private void parseGetWithdrawHistoryAmount(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body.has("zcAmount") && !body.isNull("zcAmount")) {  //总的转出金额
                    double sum = Double.parseDouble(body.getString("zcAmount"));
                    payOut = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("srAmount") && !body.isNull("srAmount")) {  //总的收入金额
                    double sum = Double.parseDouble(body.getString("srAmount"));
                    income = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("txAmount") && !body.isNull("txAmount")) {
                    double sum = Double.parseDouble(body.getString("txAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("fxAmount") && !body.isNull("fxAmount")) {
                    double sum = Double.parseDouble(body.getString("fxAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("flAmount") && !body.isNull("flAmount")) {
                    double sum = Double.parseDouble(body.getString("flAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("xtAmount") && !body.isNull("xtAmount")) {
                    double sum = Double.parseDouble(body.getString("xtAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("hyAmount") && !body.isNull("hyAmount")) {
                    double sum = Double.parseDouble(body.getString("hyAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
                if (body.has("fwAmount") && !body.isNull("fwAmount")) {
                    double sum = Double.parseDouble(body.getString("fwAmount"));
                    typeSum = new DecimalFormat("0.00").format(sum);
                }
            }
        } catch (JSONException e) {
            // Clearing result makes the "0" check fail, so malformed JSON takes the toast branch
            // instead of the success branch.
            result = null;
            e.printStackTrace();
        }
    }

    /**
     * Reads result, msg and totalPages, then appends one Record per element of body.data to
     * listRecords. A missing or null field becomes "", and a null array element still adds a
     * Record whose fields are all empty.
     */
    private void parseAllWithdrawHistoryList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body.has("totalPages") && !body.isNull("totalPages")) {
                    totalPage = body.getInt("totalPages");
                }
                if (body.has("data") && !body.isNull("data")) {
                    JSONArray array = body.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        String amount = "";
                        String status = "";
                        String createTime = "";
                        String name = "";
                        String description = "";
                        String handleTime = "";
                        if (!array.isNull(i)) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            if (jsonObject1.has("amount") && !jsonObject1.isNull("amount")) {
                                amount = jsonObject1.getString("amount");
                            }
                            if (jsonObject1.has("status") && !jsonObject1.isNull("status")) {
                                status = jsonObject1.getString("status");
                            }
                            if (jsonObject1.has("createTime") && !jsonObject1.isNull("createTime")) {
                                createTime = jsonObject1.getString("createTime");
                            }
                            if (jsonObject1.has("name") && !jsonObject1.isNull("name")) {
                                name = jsonObject1.getString("name");
                            }
                            if (jsonObject1.has("description") && !jsonObject1.isNull("description")) {
                                description = jsonObject1.getString("description");
                            }
                            if (jsonObject1.has("handleTime") && !jsonObject1.isNull("handleTime")) {
                                handleTime = jsonObject1.getString("handleTime");
                            }
                        }
                        Record record = new Record(amount, status, createTime, name, description, handleTime);
                        listRecords.add(record);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every dismissal calls changeAlpha to restore brightness, pairing with the changeAlpha call
     * in onClick that dims the window when the popup opens. This keeps isBright alternating in
     * step with the popup.
     */
    protected void initPopupWindow() {
        selectRecordTypePopupWindow = new SelectRecordTypePopupWindow(this);
        selectRecordTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha();
            }
        });
    }

    /**
     * 改变背景的透明度
     */
    private void changeAlpha() {
        // Progress runs from 0.5 to 1 over 300 ms. When isBright is false, alpha = 1.5 − progress
        // goes from 1.0 to 0.5 (dim). When isBright is true, alpha follows progress from 0.5 to
        // 1.0 (restore). isBright starts false and flips as each animation starts.
        final boolean toBright = isBright;
        isBright = !isBright;
        animUtil.setValueAnimator(0.5f, 1f, 300);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                if (toBright) {
                    alpha = progress;
                } else if (toBright == false) {
                    alpha = 1.5f - progress;
                }
                // Window alpha applies to the whole activity window, so it dims everything behind
                // the popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = alpha;
                getWindow().setAttributes(lp);
            }
        });
        animUtil.startAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls are paired so it can time the visits to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer receives
        // String[] events.
        EventBus.getDefault().unregister(this);
    }
}
