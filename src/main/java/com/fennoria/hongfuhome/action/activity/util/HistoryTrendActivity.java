/*
 * Daily price trend screen. initData posts an empty JSON body to the trend endpoint. onPostExecut
 * turns the reply's nested data array into AuctionRecord objects with the inherited gson and shows
 * them through AuctionRecordListAdapter. A non-zero code shows the server's msg, and network
 * failures show a retry toast.
 */
package com.fennoria.hongfuhome.action.activity.util;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.adapter.AuctionRecordListAdapter;
import com.fennoria.hongfuhome.bean.AuctionRecord;
import com.fennoria.hongfuhome.constant.Constants;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史走势: the 福娃 auction price of each day (highest, lowest, average), from
 * api/getHistoricalTrendsList. The reply has the shape of the other auction replies:
 * {code, msg, data: {data: [{daytime, highprice, lowprice, averagePrice}]}}, code "0" = success.
 */
public class HistoryTrendActivity extends BaseActivity implements StringAsyncTask {
    private ListView lv_history_trend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_trend;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        setTitle("历史走势");
        lv_history_trend = (ListView) findViewById(R.id.lv_history_trend);
    }

    @Override
    protected void initData() {
        // The endpoint is sent no parameters, so the body is {}.
        new HttpUtils(this).postJson(Constants.getHistoricalTrendsList, new JSONObject(new HashMap<String, Object>()), this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public Object onPostExecut(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString also turns a numeric 0 into "0", so code 0 and "0" both count as success.
            if ("0".equals(jsonObject.optString("code"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing outer data object or a null inner data falls back to "[]". For
                // example, {"code":"0","data":{"data":null}} shows an empty list. An inner value
                // that is not an array throws JSONException, which is caught below.
                String array = data == null || data.isNull("data") ? "[]" : data.getJSONArray("data").toString();
                // The TypeToken subclass keeps the generic List<AuctionRecord> type that erasure
                // would otherwise lose.
                List<AuctionRecord> listAuctionRecords = gson.fromJson(array, new TypeToken<List<AuctionRecord>>() {
                }.getType());
                // Each successful reply replaces the adapter.
                lv_history_trend.setAdapter(new AuctionRecordListAdapter(this, listAuctionRecords));
            } else {
                showToast(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the list keeps what it showed before.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }
}
