/*
 * Shows the splash layout, optionally loads a startup image from the server, and then hands off to
 * MainActivity. When the network is connected, a delayed task posts an empty JSON object to the
 * startup-page endpoint. The reply comes back through onPostExecut, which uses mark to choose the
 * parser. A second delayed task opens MainActivity and finishes this screen. Both tasks share one
 * Handler, so onDestroy can cancel whichever one has not run yet.
 */
package com.fennoria.hongfuhome.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.NetworkUtils;
import com.fennoria.hongfuhome.entity.result.StartupPage;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. If online, it requests the startup image after 1000 ms, and it moves to
 * MainActivity after 3000 ms unless it was closed first.
 */
public class WelComeActivity extends Activity implements StringAsyncTask {
	private Map<String,Object> map = new HashMap<String, Object>();
	private Map<String, String> params = new HashMap<String, String>();
	private ImageView img;
	private Intent intent;
	/**
	 * Selects how onPostExecut reads the reply; 0, the startup-page request, is the only value
	 * handled.
	 */
	private int mark;
	private HttpUtils httpUtils;
	/**
	 * Status code from the last parsed reply; "0" means success and lets the first startup image
	 * be shown.
	 */
	private String result;
	private String resultMsg;
	private List<StartupPage> listStartupPages = new ArrayList<StartupPage>();
	private Handler handler = new Handler();

	private void init() {
		img = (ImageView) findViewById(R.id.img);
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
		MyApplication.instance.addActivity(this);
		httpUtils = new HttpUtils(this);
		// 检测网络
		if (NetworkUtils.isConnectedByState(this)) {
			// 获取启动页
			handler.postDelayed(new Runnable(){
            	@Override public void run() {
            		map.clear();
            		// The reply is handled in onPostExecut. An empty map produces an empty JSON
            		// body.
            		httpUtils.postJson("api/startupPageList", new JSONObject(map), WelComeActivity.this);
            		mark = 0;
            	}
			}, 1000);
		}
		// 延时
		handler.postDelayed(new Runnable(){
        	@Override
			public void run() {
        		intent = new Intent(WelComeActivity.this, MainActivity.class);
        		startActivity(intent);
        		finish();
    		}
		}, 3000);
	}

	@Override public Object onPostExecut(String result) {
		switch (mark) {
			case 0:
				parseStartupPageList(result);
				// A status other than "0", or a missing one, shows the server message instead of
				// an image. Only the first listed page's image is used.
				if ("0".equals(this.result)) {
					if (listStartupPages != null && !listStartupPages.isEmpty())
						ImageLoader.getInstance().displayImage(listStartupPages.get(0).getImage(), img);
				} else Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
				break;
			default:break;
		}
		return null;
	}

	@Override public void onError(VolleyError volleyError) {
        Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
	}

	// 启动页json
	private void parseStartupPageList(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Each field is copied only when it is present and non-null. A reply without "body"
			// leaves the list as it was (empty at start), and a malformed reply is caught and
			// leaves every field unchanged.
			if (jsonObject.has("result") && !jsonObject.isNull("result")) this.result = jsonObject.getString("result");
			if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) resultMsg = jsonObject.getString("resultMsg");
			if (jsonObject.has("body") && !jsonObject.isNull("body")) {
				String data = jsonObject.getString("body");
				Gson gson = new Gson();
				listStartupPages = gson.fromJson(data, new TypeToken<List<StartupPage>>() {}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override protected void onResume() {
		super.onResume();
		// Reports the resume to Umeng analytics; it is matched by the onPause report below.
		MobclickAgent.onResume(this);
	}
	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override protected void onDestroy() {
		// Clearing every queued callback on the shared handler stops a late request or navigation
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
