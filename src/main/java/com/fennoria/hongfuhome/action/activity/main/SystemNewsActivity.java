/*
 * Shows the user's system notifications, fetched page by page with POST requests to
 * api/getSysMsgList. The first page loads in onCreate, a pull-down reloads page 1, and a pull-up
 * asks for currentPage. Before each request, the shared map and params are rebuilt and mark
 * records the request kind. onPostExecut reads mark to either replace or extend listSystemNews,
 * which parseGetSysMsgList fills along with the result and resultMsg fields. The adapter is
 * created on the first non-empty response and refreshed after that.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.main.SystemNewsActivityAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.dropdown.MyPtrClassicFrame;
import com.fennoria.hongfuhome.entity.result.SystemNews;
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

/**
 * 系统通知
 */
public class SystemNewsActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return; //返回
    private LinearLayout ll_no_content;

    private ListView lv_system_news_list; //系统通知消息

    /**
     * Pull frame whose handler issues both the refresh and the load-more requests.
     */
    private MyPtrClassicFrame my_ptrclassic_frame; //下拉

    private HttpUtils httpUtils;
    private String resultMsg;
    private String result;
    /**
     * Kind of the pending request, read by onPostExecut: 0 replaces the list with page 1, and 1
     * appends the next page. It is set after each postJson call.
     */
    private int mark;
    /**
     * Reused for every request: both maps are cleared and refilled, and params is nested under the
     * "params" key of map.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    
    /**
     * Kept as a String because it goes straight into params as "num".
     */
    private String pageSize = "30";     // 每页显示的数量
    /**
     * Page number the next load-more asks for. A successful first-page response sets it to 2, and
     * each load-more that adds rows advances it by one.
     */
    private int currentPage = 1;        // 默认加载第一页数据
    
    //系统通知
    private SystemNewsActivityAdapter systemNewsActivityAdapter;
    /**
     * Shared by the adapter and parseGetSysMsgList, which only appends; case 0 of onPostExecut
     * clears it first.
     */
    private List<SystemNews> listSystemNews = new ArrayList<>();
    
    //初始化控件
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
        
        ll_return.setOnClickListener(this);
        
        lv_system_news_list = (ListView) findViewById(R.id.lv_system_news_list);
        my_ptrclassic_frame = (MyPtrClassicFrame) findViewById(R.id.my_ptrclassic_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_news);

        init();

        MyApplication.instance.addActivity(this);

        httpUtils = new HttpUtils(this);
        map.clear();
        map.put("app", "android");
        map.put("cmd", "getSysMsgList");
        // Request timestamp in whole seconds.
        map.put("ts", System.currentTimeMillis()/1000);
        map.put("version", "1.0");

        params.clear();
        params.put("page", currentPage + "");
        params.put("num", pageSize);
        // The user id comes from the "user_info" preferences under "user_id".
        params.put("userid", SharedPreferencesUtil.getString(SystemNewsActivity.this,"user_info", "user_id"));

        map.put("params", params);
        httpUtils.postJson("api/getSysMsgList", new JSONObject(map), SystemNewsActivity.this);
        // The initial load is handled like a refresh (mark 0), so its response replaces the list.
        mark = 0;
        
        // Material-style pull header in three colours; it is registered both as the header view
        // and as a UI handler so it animates with the pull.
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = {getResources().getColor(R.color.springgreen),
                getResources().getColor(R.color.lime),getResources().getColor(R.color.greens)};
        header.setColorSchemeColors(colors);
        my_ptrclassic_frame.setHeaderView(header);
        my_ptrclassic_frame.addPtrUIHandler(header);

        my_ptrclassic_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // The load-more request is sent 1.5 s after the pull starts, asking for
                // currentPage without resetting it.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.clear();
                        map.put("app", "android");
                        map.put("cmd", "getSysMsgList");
                        map.put("ts", System.currentTimeMillis()/1000);
                        map.put("version", "1.0");

                        params.clear();
                        params.put("page", currentPage + "");
                        params.put("num", pageSize);
                        params.put("userid", SharedPreferencesUtil.getString(SystemNewsActivity.this,"user_info", "user_id"));

                        map.put("params", params);
                        httpUtils.postJson("api/getSysMsgList", new JSONObject(map), SystemNewsActivity.this);
                        mark = 1;

                        // refreshComplete runs as soon as the request is sent, not when its
                        // response arrives, so the footer closes regardless of the result.
                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh resets the page to 1, so its response goes through case 0
                        // and replaces the list.
                        currentPage = 1;
                        map.clear();
                        map.put("app", "android");
                        map.put("cmd", "getSysMsgList");
                        map.put("ts", System.currentTimeMillis()/1000);
                        map.put("version", "1.0");

                        params.clear();
                        params.put("page", currentPage + "");
                        params.put("num", pageSize);
                        params.put("userid", SharedPreferencesUtil.getString(SystemNewsActivity.this,"user_info", "user_id"));

                        map.put("params", params);
                        httpUtils.postJson("api/getSysMsgList", new JSONObject(map), SystemNewsActivity.this);
                        mark = 0;

                        my_ptrclassic_frame.refreshComplete();
                    }
                }, 1500);
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return: //返回
                finish();
                break;
        }
    }

    @Override
    public Object onPostExecut(String s) {
        switch (mark) {
            case 0:
                // Clearing before parsing makes a refresh replace rather than extend the list, and
                // the immediate notify keeps an existing adapter in step with the new contents.
                listSystemNews.clear();
                parseGetSysMsgList(s);
                if (systemNewsActivityAdapter != null) {
                    systemNewsActivityAdapter.notifyDataSetChanged();
                }
                // "0" means success. result and resultMsg keep their earlier values when a
                // response omits them.
                if ("0".equals(result)) {
                    int size = listSystemNews.size();
                    size = listSystemNews.size();
                    // Advances even when the page came back empty; after page 1 loads, the next
                    // pull-up asks for page 2.
                    currentPage++;
                    if (listSystemNews.size() > 0) {
                        if (systemNewsActivityAdapter == null){
                            systemNewsActivityAdapter = new SystemNewsActivityAdapter(SystemNewsActivity.this, listSystemNews);
                            lv_system_news_list.setAdapter(systemNewsActivityAdapter);

                        }else {
                            systemNewsActivityAdapter.notifyDataSetChanged();
                        }
                        my_ptrclassic_frame.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        // An empty first page hides the list frame and shows the empty-content
                        // layout instead.
                        my_ptrclassic_frame.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(SystemNewsActivity.this, resultMsg,Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // 解析前的条数，用于判断是否加载到了新数据
                int size = listSystemNews.size();
                parseGetSysMsgList(s);
                if ("0".equals(result)) {
                    // New rows mean the page was consumed. For example, 30 rows plus 12 from page
                    // 2 gives 42 > 30, so currentPage goes from 2 to 3. If nothing was added, the
                    // page is kept, so the next pull-up asks for it again.
                    if (listSystemNews.size() > size) {
                        currentPage ++;
                        if (systemNewsActivityAdapter == null){
                            systemNewsActivityAdapter = new SystemNewsActivityAdapter(SystemNewsActivity.this, listSystemNews);
                            lv_system_news_list.setAdapter(systemNewsActivityAdapter);
                        }else {
                            systemNewsActivityAdapter.notifyDataSetChanged();
                        }
                        my_ptrclassic_frame.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(SystemNewsActivity.this, "没有更多数据了！",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SystemNewsActivity.this, resultMsg,Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {

    }

    /**
     * 系统通知
     */
    private void parseGetSysMsgList(String json) {
        // Copies result and resultMsg into fields and appends one SystemNews per entry of
        // body.list. Missing or null fields become "", and a null array entry still adds a
        // SystemNews with all fields empty.
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("result") && !object.isNull("result")) {
                result = object.getString("result");
            }
            if (object.has("resultMsg") && !object.isNull("resultMsg")) {
                resultMsg = object.getString("resultMsg");
            }
            if (object.has("body") && !object.isNull("body")) {
                JSONObject jsonObject = object.getJSONObject("body");
                if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String title = "";//标题
                        String isHaveDetail = ""; //是否有详情
                        String time = ""; //时间
                        String id = ""; //ID

                        if (!jsonArray.isNull(i)) {
                            // getString also accepts numeric values, returning their text, so ids
                            // or times sent as numbers still parse.
                            JSONObject object2 = jsonArray.getJSONObject(i);
                            if (object2.has("title") && !object2.isNull("title")) {
                                title = object2.getString("title");
                            }
                            if (object2.has("isHaveDetail") && !object2.isNull("isHaveDetail")) {
                                isHaveDetail = object2.getString("isHaveDetail");
                            }
                            if (object2.has("time") && !object2.isNull("time")) {
                                time = object2.getString("time");
                            }
                            if (object2.has("id") && !object2.isNull("id")) {
                                id = object2.getString("id");
                            }
                        }
                        SystemNews systemNews = new SystemNews(title, isHaveDetail, time, id);
                        listSystemNews.add(systemNews);
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the result becomes null, so onPostExecut takes the failure branch
            // and toasts resultMsg; entries appended before the error stay in the list.
            result = null;
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
