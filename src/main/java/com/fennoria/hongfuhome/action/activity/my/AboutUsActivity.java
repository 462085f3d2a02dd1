/*
 * Shows the app's about page. On create it fills the version label from VersionUtil and posts a
 * request for the field config_about_us to api/getConfig, passing itself as the StringAsyncTask
 * callback, so the reply is handled in onPostExecut or onError. onPostExecut uses the mark field
 * to pick parseGetConfig, which fills result, msg and value. A result of "0" puts value into the
 * content text; any other result shows msg as a toast.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends Activity implements View.OnClickListener, StringAsyncTask {
    private LinearLayout ll_return;
    private TextView tv_version;//版本
    private TextView tv_content;//内容

    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
        httpUtils = new HttpUtils(this);
        // The label is the fixed prefix plus the version name, so a version name of 2.1 gives 鸿福家园
        // V2.1.
        tv_version.setText("鸿福家园 V" + VersionUtil.getVersionName(this));

        map.clear();
        map.put("field", "config_about_us");
        httpUtils.postJson("api/getConfig", new JSONObject(map), this);
        // mark 0 is the only case onPostExecut handles; with any other mark the reply is ignored
        // and null is returned.
        mark = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
        }
    }

    /**
     * Filled by parseGetConfig and kept between replies; a key that is missing or JSON null leaves
     * the previous value, which is null before the first reply.
     */
    private String result, msg;
    private String value;
    private int mark;

    @Override
    public Object onPostExecut(String str) {
        switch (mark) {
            case 0:
                parseGetConfig(str);
                if ("0".equals(result)) {
                    tv_content.setText(value);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // A network failure only shows a toast, and the content text stays as laid out.
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each key is read only when it is present and not null. A reply of
     * {"result":"0","body":{"value":"text"}} sets result to "0" and value to "text". If body is
     * not an object, the JSONException is printed and the fields set before it stay.
     */
    private void parseGetConfig(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            if (jo.has("result") && !jo.isNull("result")) {
                result = jo.getString("result");
            }
            if (jo.has("msg") && !jo.isNull("msg")) {
                msg = jo.getString("msg");
            }
            if (jo.has("body") && !jo.isNull("body")) {
                JSONObject joo = jo.getJSONObject("body");
                if (joo.has("value") && !joo.isNull("value")) {
                    value = joo.getString("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume and onPause are paired calls to the analytics agent, so it can track the time spent
     * on this page.
     */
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
