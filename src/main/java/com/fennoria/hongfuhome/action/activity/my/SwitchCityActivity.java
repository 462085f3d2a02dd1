/*
 * Shows the device's located city and a list of opened cities loaded from "api/getShopCity", and
 * lets the user pick either one. A pick sets the "mark"/"type" preference to "opened_city", posts
 * the chosen name on the default EventBus as a one-element String array, and closes the screen.
 * Every city comparison is substring containment in either direction, so "Hangzhou" and "Hangzhou
 * City" count as the same city. The located city comes from the "location_info"/"city" preference,
 * and the current city comes from the "city" intent extra.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.adapter.OpenedCityListAdapter;
import com.fennoria.hongfuhome.bean.OpenedCity;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchCityActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return, ll_location_city;
    private ImageView img;
    private TextView tv_location_city;
    private ListView lv_opened_city_list;
    private Intent intent;
    /**
     * Comes from the "city" extra and is used in contains calls in onCreate and onPostExecut, so
     * callers must pass it.
     */
    private String city;
    private HttpUtils httpUtils;
    private Map<String, Object> map = new HashMap<String, Object>();
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Tells onPostExecut which request the reply belongs to; only 0 (getShopCity) is used.
     */
    private int mark;
    //http
    private String result, msg;
    /**
     * Filled by parseGetShopCity, which only appends to it. The adapter is built over this same
     * list, so setSelected changes appear after notifyDataSetChanged.
     */
    private List<OpenedCity> listOpenedCitys = new ArrayList<>();
    private OpenedCityListAdapter openedCityListAdapter;

    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_location_city = (LinearLayout) findViewById(R.id.ll_location_city);
        ll_location_city.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        img = (ImageView) findViewById(R.id.img);
        lv_opened_city_list = (ListView) findViewById(R.id.lv_opened_city_list);
        lv_opened_city_list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_city);
        init();
        MyApplication.instance.addActivity(this);
        httpUtils = new HttpUtils(this);
        intent = getIntent();
        city = intent.getStringExtra("city");
        tv_location_city.setText(SharedPreferencesUtil.getString(this, "location_info", "city"));
        // The located-city mark shows when the passed city and the located city contain one
        // another; for example "Hangzhou City" and "Hangzhou" match, while "Hangzhou" and "Suzhou"
        // do not.
        if (city.contains(SharedPreferencesUtil.getString(this, "location_info", "city")) || SharedPreferencesUtil.getString(this, "location_info", "city").contains(city)) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        map.clear();
        map.put("status", "1");
        // Asks for cities with status "1"; the list and its adapter appear only when this reply
        // arrives.
        httpUtils.postJson("api/getShopCity", new JSONObject(map), this);
        mark = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_location_city:
                img.setVisibility(View.VISIBLE);
                // Picking the located city posts its name and re-marks the list entries by the
                // same containment rule, so more than one entry can end up selected.
                SharedPreferencesUtil.putString(SwitchCityActivity.this, "mark", "type", "opened_city");
                String[] cityName = new String[]{SharedPreferencesUtil.getString(this, "location_info", "city")};
                EventBus.getDefault().post(cityName);
                for (int i  = 0; i < listOpenedCitys.size(); i++) {
                    if (SharedPreferencesUtil.getString(this, "location_info", "city").contains(listOpenedCitys.get(i).getName())
                            || listOpenedCitys.get(i).getName().contains(SharedPreferencesUtil.getString(this, "location_info", "city"))){
                        listOpenedCitys.get(i).setSelected(true);
                    } else {
                        listOpenedCitys.get(i).setSelected(false);
                    }
                }
                // the adapter exists only after the city list has loaded
                if (openedCityListAdapter != null) {
                    openedCityListAdapter.notifyDataSetChanged();
                }
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        SwitchCityActivity.this.finish();
                    }
                }, 100);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_opened_city_list:
                SharedPreferencesUtil.putString(SwitchCityActivity.this, "mark", "type", "opened_city");
                // Posts the tapped entry's name, not the located city, and shows the location mark
                // only when the two match by containment.
                String[] cityNames = new String[]{listOpenedCitys.get(i).getName()};
                EventBus.getDefault().post(cityNames);
                if (SharedPreferencesUtil.getString(this, "location_info", "city").contains(listOpenedCitys.get(i).getName())
                        || listOpenedCitys.get(i).getName().contains(SharedPreferencesUtil.getString(this, "location_info", "city"))){
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
                // Clears every entry and then marks only the tapped one, so exactly one row is
                // selected. The adapter is non-null here because rows exist only after it is set.
                for (int j = 0; j < listOpenedCitys.size(); j++) {
                   listOpenedCitys.get(j).setSelected(false);
                }
                listOpenedCitys.get(i).setSelected(true);
                openedCityListAdapter.notifyDataSetChanged();
                // The Handler is created on the UI thread, so the finish runs there about 100 ms
                // after the tap.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        SwitchCityActivity.this.finish();
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    @Override
    public Object onPostExecut(String result) {
        switch (mark) {
            case 0:
                parseGetShopCity(result);
                // A result of "0" marks every entry that matches the passed city; with "Hangzhou
                // City" passed, the entries "Hangzhou" and "Hangzhou City" would both be marked.
                // Any other result shows the server's msg.
                if ("0".equals(this.result)) {
                    int size = listOpenedCitys.size();
                    for (int i = 0; i < listOpenedCitys.size(); i++) {
                        if (city.contains(listOpenedCitys.get(i).getName()) || listOpenedCitys.get(i).getName().contains(city)) {
                            listOpenedCitys.get(i).setSelected(true);
                        }
                    }
                    // A new adapter is built on each successful reply and replaces the ListView's
                    // current one.
                    openedCityListAdapter = new OpenedCityListAdapter(this, listOpenedCitys);
                    lv_opened_city_list.setAdapter(openedCityListAdapter);
                } else {
                    Toast.makeText(SwitchCityActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(SwitchCityActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores result and msg, then appends one OpenedCity per array element. A null element or
     * missing fields give empty id, name or type strings, and each new entry starts unselected. A
     * JSONException is printed and keeps any entries already appended.
     */
    private void parseGetShopCity(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("result") && !root.isNull("result")) {
                result = root.getString("result");
            }
            if (root.has("msg") && !root.isNull("msg")) {
                msg = root.getString("msg");
            }
            if (root.has("list") && !root.isNull("list")) {
                JSONArray list = root.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    String id = "", name = "", type = "";
                    if (!list.isNull(i)) {
                        JSONObject jsonObject = list.getJSONObject(i);
                        if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                            id = jsonObject.getString("id");
                        }
                        if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                            name = jsonObject.getString("name");
                        }
                        if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                            type = jsonObject.getString("type");
                        }
                    }
                    OpenedCity openedCity = new OpenedCity(id, name, type, false);
                    listOpenedCitys.add(openedCity);
                }
            }

        } catch (JSONException e) {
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
