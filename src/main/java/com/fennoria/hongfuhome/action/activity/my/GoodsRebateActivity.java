/*
 * Shows a user's rebate figures. On first creation, and again each time the screen is restarted,
 * it posts an empty JSON object to api/getUserMsgById through HttpUtils, with this activity as the
 * StringAsyncTask callback. The reply reaches onPostExecut, which uses mark to pick the parser.
 * parseGetUserMsgById fills the shared result, resultMsg and user fields, and the method then
 * writes five amounts into the text views or shows resultMsg in a toast. Clicks close the screen
 * or open the rebate explanation page or the rebate record list.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.entity.result.User;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRebateActivity extends Activity implements View.OnClickListener, StringAsyncTask {

    private LinearLayout ll_return, ll_rebate_bill; //返回, 货品返利记录
    private TextView tv_explain; //货品返利说明
    private TextView tv_consume_total, tv_rebate, tv_rebated, tv_remain_consume, tv_unrebate; //消费累计, 可返利, 已返利, 差额消费, 待返利

    private HttpUtils httpUtils;
    /**
     * Request body; it is cleared before each request so no keys carry over, which leaves an empty
     * JSON object.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    private Intent intent;
    /**
     * Tells onPostExecut how to read a reply; every request here sets it to 0, the only case
     * handled.
     */
    private int mark;
    private String result, resultMsg;

    private User user;          //获取用户资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_rebate);
        init();
        MyApplication.instance.addActivity(this);

        httpUtils = new HttpUtils(this);
        map.clear();
        //初始化，从网络获取用户详细资料
        httpUtils.postJson("api/getUserMsgById", new JSONObject(map), this);
        mark = 0;

    }

    @Override
    protected void onRestart() {
        // onRestart runs when the activity comes back from being stopped, such as after the
        // explanation or record screen, but not on first creation. The figures are therefore
        // fetched once in onCreate and refreshed on each return.
        super.onRestart();
        map.clear();
        //从网络获取用户详细资料
        httpUtils.postJson("api/getUserMsgById", new JSONObject(map), this);
        mark = 0;
    }

    //初始化控件
    private void init() {

        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_rebate_bill = (LinearLayout) findViewById(R.id.ll_rebate_bill);
        ll_return.setOnClickListener(this);
        ll_rebate_bill.setOnClickListener(this);

        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_consume_total = (TextView) findViewById(R.id.tv_consume_total);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_rebated = (TextView) findViewById(R.id.tv_rebated);
        tv_remain_consume = (TextView) findViewById(R.id.tv_remain_consume);
        tv_unrebate = (TextView) findViewById(R.id.tv_unrebate);

        tv_explain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_return://返回
                finish();
                break;
            case R.id.tv_explain://货品返利说明
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WebViewActivity", 6);
                startActivity(intent);
                break;
            case R.id.ll_rebate_bill://货品返利明细
                intent = new Intent(this, FanLiListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public Object onPostExecut(String response) {

        switch (mark) {
            case 0://从后台获取用户资料
                parseGetUserMsgById(response);
                // Parsing clears result, resultMsg and user first, so none of them keeps a value
                // from an earlier response.
                if ("0".equals(result) && user != null) {

                    // Each amount is a string that is parsed as a double and formatted to two
                    // decimals, so "12.5" becomes "12.50". A null amount is shown as "0.00" and a
                    // non-numeric amount throws here.
                    tv_consume_total.setText("消费累计: " + formatAmount(user.getTotalConsumeAmount()) + "元");
                    tv_rebate.setText("可返利: " + formatAmount(user.getCanRebateBalance()) + "元");
                    tv_rebated.setText(formatAmount(user.getAlreadyRebateBalance()));
                    tv_remain_consume.setText(formatAmount(user.getRemainConsumeAmount()));
                    tv_unrebate.setText(formatAmount(user.getWaitRebateBalance()));
                } else {
                    // Any result other than "0", or a reply without a usable body, ends here and
                    // shows the server's message.
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    /**
     * DecimalFormat rounds half-even to two places by default, so "0.125" gives "0.12" while
     * "0.375" gives "0.38".
     */
    private String formatAmount(String amount) {
        return new DecimalFormat("0.00").format(amount == null ? 0 : Double.parseDouble(amount));
    }

    @Override
    public void onError(VolleyError error) {

    }

    //解析从后台获取到的用户资料
    private void parseGetUserMsgById(String content) {
        // The fields are reset first so a failed parse leaves them null rather than holding older
        // values. A malformed reply raises JSONException, which is only printed, and the caller
        // then sees a null result.
        result = null;
        resultMsg = null;
        user = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Each key is read only when it is present and not JSON null; otherwise the field
            // stays null.
            if (jsonObject.has("result")) {
                if (!jsonObject.isNull("result")) {
                    result = jsonObject.getString("result");
                }
            }
            if (jsonObject.has("resultMsg")) {
                if (!jsonObject.isNull("resultMsg")) {
                    resultMsg = jsonObject.getString("resultMsg");
                }
            }
            if (jsonObject.has("body")) {
                if (!jsonObject.isNull("body")) {
                    // getString returns the nested body object as JSON text, which Gson then maps
                    // onto User. Only JSONException is caught, so a body Gson cannot map throws
                    // out of this method.
                    String userDetail = jsonObject.getString("body");
                    user = new Gson().fromJson(userDetail, new TypeToken<User>(){}.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计单个Activity时长代码
        MobclickAgent.onResume(GoodsRebateActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计单个Activity时长代码
        MobclickAgent.onPause(GoodsRebateActivity.this);
    }
}
