/*
 * Shows the user's message list with pull-down refresh, pull-up paging, a summary row for system
 * messages, and swipe-to-delete on each entry. Every request reuses the shared map and params
 * fields. It clears them, fills app, cmd, ts and version plus a nested params object, and posts
 * the JSON through HttpUtils with a replyAs wrapper. The wrapper stores its kind in mark and hands
 * the reply to onPostExecut. onPostExecut parses the reply into the result, resultMsg and
 * system-message fields, then updates listNews, currentPage and the adapter. Tapping an entry
 * opens its order details, and the system row opens SystemNewsActivity.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.OrderDetailActivity;
import com.fennoria.hongfuhome.action.adapter.main.NewsListListViewAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.action.view.listview.ListSlideView;
import com.fennoria.hongfuhome.entity.result.News;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 消息中心
* */
public class NewsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, StringAsyncTask {
    private Intent intent;
    //返回
    private LinearLayout ll_return;
    //系统消息入口
    private LinearLayout ll_system_news;
    //系统消息未读新闻内容
    private TextView tv_system_news_content;
    //系统消息未读新闻内容发布时间
    private TextView tv_system_news_time;
    //系统消息未读新闻内容数量
    private TextView tv_system_news_count;
    //可滑动删除的消息列表
    private ListSlideView lv_news_list;
    //下拉刷新
    private MyPtrClassicFrame my_ptrclassic_frame;
    /**
     * Top-level request body, rebuilt by every request, with params nested inside it under
     * "params". Both are cleared before each use so keys from an earlier request are never sent.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Backing list given to the adapter by reference. Parsing appends to it and the adapter is
     * only notified afterwards, so this object must stay the same instance.
     */
    private List<News> listNews = new ArrayList<>();
    //适配器
    private NewsListListViewAdapter newsListListViewAdapter;
    //每页条数
    private String pageSize = "10";
    //当前页码
    private int currentPage = 1;
    //异步请求
    private HttpUtils httpUtils;
    //解析
    private String result;
    //解析数据
    private String resultMsg;
    //系统消息内容、时间、未读数量
    private String systemNewsContent,systemNewsTime,systemNewsCount;
    //标识
    private int mark;
    //要删除的新闻的位置
    private int deletedNewsPositon;

    /**
     * Looks up the views and routes clicks on the return and system-message rows to onClick, and
     * clicks on list rows to onItemClick.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_system_news = (LinearLayout) findViewById(R.id.ll_system_news);
        ll_return.setOnClickListener(this);
        ll_system_news.setOnClickListener(this);
        tv_system_news_time = (TextView) findViewById(R.id.tv_system_news_time);
        tv_system_news_content = (TextView) findViewById(R.id.tv_system_news_content);
        tv_system_news_count = (TextView) findViewById(R.id.tv_system_news_count);
        my_ptrclassic_frame = (MyPtrClassicFrame) findViewById(R.id.my_ptrclassic_frame);
        lv_news_list = (ListSlideView) findViewById(R.id.lv_news_list);
        lv_news_list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        init();
        //将此页面作为一个Activity加入APP管理的集合中
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        //初始化及请求数据
        map.clear();
        map.put("app", "android");
        map.put("cmd", "getMessageList");
        // ts is the current time in whole seconds; integer division drops the milliseconds, e.g.
        // 12345678 ms gives 12345.
        map.put("ts", System.currentTimeMillis() / 1000);
        map.put("version", "1.0");
        params.clear();
        // page is sent as text. The first load asks for page 1 with 10 rows, and each successful
        // reply moves currentPage on by one.
        params.put("page", "" + currentPage);
        params.put("num", pageSize);
        params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));
        map.put("params", params);
        // replyAs(0) makes this reply replace the list. The wrapper writes mark again when the
        // reply arrives, so the assignment below does not decide how the reply is handled.
        httpUtils.postJson("api/getMessageList", new JSONObject(map), replyAs(0));
        mark = 0;

        // Material-style pull header in three colors. It is registered both as the header view and
        // as a UI handler so it follows the pull progress.
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setColorSchemeColors(new int[]{getResources().getColor(R.color.springgreen), getResources().getColor(R.color.lime), getResources().getColor(R.color.greens)});
        my_ptrclassic_frame.setHeaderView(materialHeader);
        my_ptrclassic_frame.addPtrUIHandler(materialHeader);
        // PtrDefaultHandler2 handles both directions: pulling down reloads from page 1, and
        // pulling up loads whatever page currentPage holds.
        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // The request is sent after a 1.5 s delay. refreshComplete runs as soon as the
                // request is posted, so the header closes before the reply arrives.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 before building params makes the refresh ask for the
                        // first page again. Its reply then clears listNews and moves the page to
                        // 2.
                        currentPage = 1;
                        //初始化及请求数据
                        map.clear();
                        map.put("app", "android");
                        map.put("cmd", "getMessageList");
                        map.put("ts", System.currentTimeMillis() / 1000);
                        map.put("version", "1.0");
                        params.clear();
                        params.put("page", "" + currentPage);
                        params.put("num", pageSize);
                        params.put("userid", SharedPreferencesUtil.getString(NewsActivity.this, "user_info", "user_id"));
                        map.put("params", params);
                        httpUtils.postJson("api/getMessageList", new JSONObject(map), replyAs(0));
                        mark = 0;
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //初始化及请求数据
                        map.clear();
                        map.put("app", "android");
                        map.put("cmd", "getMessageList");
                        map.put("ts", System.currentTimeMillis() / 1000);
                        map.put("version", "1.0");
                        params.clear();
                        // currentPage already points at the next unread page, because each
                        // successful reply increments it; e.g. after pages 1 and 2 have loaded it
                        // is 3.
                        params.put("page", "" + currentPage);
                        params.put("num", pageSize);
                        params.put("userid", SharedPreferencesUtil.getString(NewsActivity.this, "user_info", "user_id"));
                        map.put("params", params);
                        // Kind 1 appends the reply to listNews instead of clearing it first.
                        httpUtils.postJson("api/getMessageList", new JSONObject(map), replyAs(1));
                        mark = 1;
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.ll_return:
                finish();
                break;
            //系统消息入口
            case R.id.ll_system_news:
                intent = new Intent(NewsActivity.this,SystemNewsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_news_list:
                intent = new Intent(NewsActivity.this, OrderDetailActivity.class);
                // position indexes listNews directly, so the adapter must show listNews in the
                // same order. The row's orderId goes out under the extra key "orderNo".
                intent.putExtra("orderNo",listNews.get(position).getOrderId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Replies are routed by mark, which each request's callback sets to that request's kind before
     * the reply is handled. 0 replaces the list with the first page, 1 appends the next page, and 2
     * confirms a delete.
     */
    @Override
    public Object onPostExecut(String s) {
        switch (mark) {
            case 0:
                // Clearing before parsing makes the reply replace the list. If the reply fails,
                // the list stays empty.
                listNews.clear();
                parseGetMessageList(s);
                // result is "0" for a successful reply. A malformed reply sets it to null, which
                // sends control to the else branch.
                if ("0".equals(result)) {
                    currentPage++;
                    tv_system_news_content.setText(systemNewsContent);
                    tv_system_news_time.setText(systemNewsTime);
                    // The badge is hidden when the count is missing, empty, zero or negative; e.g.
                    // "3" shows 3 and "0" hides it.
                    if(TextUtils.isEmpty(systemNewsCount)||Integer.parseInt(systemNewsCount)<=0){
                        tv_system_news_count.setVisibility(View.INVISIBLE);
                    }else {
                        tv_system_news_count.setVisibility(View.VISIBLE);
                        tv_system_news_count.setText(systemNewsCount);
                    }
                    // The adapter is created on the first successful reply and then kept. Later
                    // replies only notify it, since it already holds listNews.
                    if (null == newsListListViewAdapter) {
                        newsListListViewAdapter = new NewsListListViewAdapter(NewsActivity.this, listNews);
                        lv_news_list.setAdapter(newsListListViewAdapter);
                        newsListListViewAdapter.setRemoveListener(new NewsListListViewAdapter.OnRemoveListener() {
                            @Override
                            public void onRemoveItem(int position) {
                                // The position is kept so the delete reply removes the same row.
                                // The id sent is that row's message id.
                                deletedNewsPositon = position;
                                map.clear();
                                map.put("app","android");
                                map.put("cmd","delMessage");
                                map.put("ts",System.currentTimeMillis()/1000);
                                map.put("version","1.0");
                                params.clear();
                                params.put("id",listNews.get(position).getId());
                                params.put("userid",SharedPreferencesUtil.getString(NewsActivity.this,"user_info","user_id"));
                                map.put("params",params);
                                httpUtils.postJson("api/delMessage",new JSONObject(map),replyAs(2));
                                // Its callback sets mark to 2, so the delete reply goes to case 2.
                                mark = 2;
                            }
                        });
                    } else {
                        newsListListViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The list was already cleared above, so this redraws it empty before the
                    // error text is shown.
                    if (null != newsListListViewAdapter) {
                        newsListListViewAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(NewsActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Size before parsing. Comparing it with the size after tells whether this page
                // added rows; e.g. 10 then 15 means 5 new rows, while 10 then 10 means nothing
                // came back.
                int dataSize = listNews.size();
                parseGetMessageList(s);
                if ("0".equals(result)) {
                    int dataSizeNow = listNews.size();
                    // The page advances on every successful reply, including one that adds no
                    // rows.
                    currentPage++;
                    tv_system_news_content.setText(systemNewsContent);
                    tv_system_news_time.setText(systemNewsTime);
                    if(TextUtils.isEmpty(systemNewsCount)||Integer.parseInt(systemNewsCount)<=0){
                        tv_system_news_count.setVisibility(View.INVISIBLE);
                    }else {
                        tv_system_news_count.setVisibility(View.VISIBLE);
                        tv_system_news_count.setText(systemNewsCount);
                    }
                    if (dataSizeNow > dataSize) {
                        // No adapter exists yet if the first load failed. In that case a later
                        // successful page creates it here, with the same remove listener as case
                        // 0.
                        if (null == newsListListViewAdapter) {
                            newsListListViewAdapter = new NewsListListViewAdapter(NewsActivity.this, listNews);
                            lv_news_list.setAdapter(newsListListViewAdapter);
                            newsListListViewAdapter.setRemoveListener(new NewsListListViewAdapter.OnRemoveListener() {
                                @Override
                                public void onRemoveItem(int position) {
                                    deletedNewsPositon = position;
                                    map.clear();
                                    map.put("app","android");
                                    map.put("cmd","delMessage");
                                    map.put("ts",System.currentTimeMillis()/1000);
                                    map.put("version","1.0");
                                    params.clear();
                                    params.put("id",listNews.get(position).getId());
                                    params.put("userid",SharedPreferencesUtil.getString(NewsActivity.this,"user_info","user_id"));
                                    map.put("params",params);
                                    httpUtils.postJson("api/delMessage",new JSONObject(map),replyAs(2));
                                    mark = 2;
                                }
                            });
                        } else {
                            newsListListViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shown when a successful reply added no rows.
                        Toast.makeText(NewsActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (null != newsListListViewAdapter) {
                        newsListListViewAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(NewsActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                parseDelMessage(s);
                if ("0".equals(result)) {
                    // The open swipe row is closed before its item is removed, then the list
                    // redraws without it.
                    lv_news_list.slideBack();
                    // deletedNewsPositon is the position passed to onRemoveItem when the delete
                    // request was sent.
                    listNews.remove(deletedNewsPositon);
                    newsListListViewAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(NewsActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // The replyAs wrapper returns this null as its own result.
        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {

    }

    /**
     * Wraps this activity as the callback for one request. The wrapper writes the expected reply
     * kind into mark just before running the shared handler, and forwards errors to onError.
     * Because mark is written when the reply arrives rather than when the request is sent, a
     * refresh reply and a load-more reply are each handled by their own kind, whichever comes
     * first.
     */
    private StringAsyncTask replyAs(final int kind) {
        return new StringAsyncTask() {
            @Override
            public Object onPostExecut(String reply) {
                mark = kind;
                return NewsActivity.this.onPostExecut(reply);
            }

            @Override
            public void onError(VolleyError error) {
                NewsActivity.this.onError(error);
            }
        };
    }

    /**
     * Reads result and resultMsg, appends one News per element of body.list to listNews, and
     * copies sysMsgInfo's detail, time and sysCount into the system-message fields. A key is read
     * only when it is present and not null, so a missing key leaves the field with its earlier
     * value. A null list element still adds a News made of five empty strings.
     */
    private void parseGetMessageList(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.has("result") && (!object.isNull("result"))) {
                result = object.getString("result");
            }
            if (object.has("resultMsg") && (!object.isNull("resultMsg"))) {
                resultMsg = object.getString("resultMsg");
            }
            if (object.has("body") && (!object.isNull("body"))) {
                JSONObject object1 = object.getJSONObject("body");
                if (object1.has("list") && (!object1.isNull("list"))) {
                    JSONArray array1 = object1.getJSONArray("list");
                    for (int i = 0; i < array1.length(); i++) {
                        String title = "";
                        String detail = "";
                        String time = "";
                        String id = "";
                        String orderId = "";
                        if (!array1.isNull(i)) {
                            JSONObject object2 = array1.getJSONObject(i);
                            if (object2.has("title") && (!object2.isNull("title"))) {
                                title = object2.getString("title");
                            }
                            if (object2.has("detail") && (!object2.isNull("detail"))) {
                                detail = object2.getString("detail");
                            }
                            if (object2.has("time") && (!object2.isNull("time"))) {
                                time = object2.getString("time");
                            }
                            if (object2.has("id") && (!object2.isNull("id"))) {
                                id = object2.getString("id");
                            }
                            if (object2.has("orderId") && (!object2.isNull("orderId"))) {
                                orderId = object2.getString("orderId");
                            }
                        }
                        News news = new News(title, detail, time, id, orderId);
                        listNews.add(news);
                    }
                }
                if (object1.has("sysMsgInfo") && (!object1.isNull("sysMsgInfo"))) {
                    JSONObject object2 = object1.getJSONObject("sysMsgInfo");
                    if (object2.has("detail") && (!object2.isNull("detail"))) {
                        systemNewsContent = object2.getString("detail");
                    }
                    if (object2.has("time") && (!object2.isNull("time"))) {
                        systemNewsTime = object2.getString("time");
                    }
                    if (object2.has("sysCount") && (!object2.isNull("sysCount"))) {
                        systemNewsCount = object2.getString("sysCount");
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply sets result to null so the caller takes its error branch. Rows
            // parsed before the failure stay in listNews.
            result = null;
            e.printStackTrace();
        }
    }

    /**
     * A delete reply only needs the status fields. The same rule applies here: a missing key keeps
     * the field's earlier value.
     */
    private void parseDelMessage(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.has("result") && (!object.isNull("result"))) {
                result = object.getString("result");
            }
            if (object.has("resultMsg") && (!object.isNull("resultMsg"))) {
                resultMsg = object.getString("resultMsg");
            }
        } catch (JSONException e) {
            result = null;
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page's resume and pause to the Umeng analytics agent, in matching pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
