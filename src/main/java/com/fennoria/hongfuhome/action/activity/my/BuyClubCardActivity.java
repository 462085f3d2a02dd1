/*
 * Shows a grid of club cards loaded from the server and opens a detail screen for the card the
 * user taps. onCreate posts an empty JSON body to "api/vipList" and passes this activity as the
 * StringAsyncTask callback. onPostExecut picks its handler by the mark field, which is 0 for this
 * one request. parseVipList fills the shared code, msg and listClubCards fields. onPostExecut then
 * binds the list, shows the empty placeholder, or toasts msg. The record link opens
 * BuyRecordClubCardActivity, and tapping a card passes its id to FuWaSpecialZoneActivity.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.adapter.my.ClubCardListAdapter;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.view.gridview.MyGridView;
import com.fennoria.hongfuhome.entity.result.ClubCard;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: BuyClubCardActivity
 * Description:俱乐部购买会员卡
 */
public class BuyClubCardActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,StringAsyncTask {
    /**
     * Decoded from the reply's data.data array by parseVipList. It stays null until a reply
     * carries that array, and onPostExecut treats null as an empty list.
     */
    private List<ClubCard> listClubCards;
    private int mark;
    private Intent intent;
    private ClubCardListAdapter clubCardListAdapter;
    private LinearLayout ll_return;
    private TextView tv_buy_record;
    private MyGridView gv_club_card_list;
    private Map<String,String> params=new HashMap<>();
    /**
     * Source of the request body; clearing it makes the vip list request go out as an empty JSON
     * object.
     */
    private Map<String,Object> map=new HashMap<>();
    /**
     * Server status from the most recently parsed reply, where "0" means success; a reply without
     * the key leaves the earlier value in place.
     */
    private String code;
    private String msg;
    private HttpUtils httpUtils;
    private LinearLayout ll_no_content;
    private ScrollView scroll_view;
    /**
     * Must run after setContentView so findViewById resolves views of the inflated layout; it also
     * registers this activity as click and item-click listener.
     */
    private void init(){
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_no_content= (LinearLayout) findViewById(R.id.ll_no_content);
        ll_return.setOnClickListener(this);
        tv_buy_record = (TextView) findViewById(R.id.tv_buy_record);
        tv_buy_record.setOnClickListener(this);
        scroll_view= (ScrollView) findViewById(R.id.scroll_view);
        gv_club_card_list = (MyGridView) findViewById(R.id.gv_club_card_list);
        gv_club_card_list.setOnItemClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_club_card);
        init();
        MyApplication.instance.addActivity(this);
        httpUtils=new HttpUtils(this);
        // GridView spacing values are in pixels, so the gap between cards varies with screen
        // density.
        gv_club_card_list.setHorizontalSpacing(35);
        gv_club_card_list.setVerticalSpacing(35);
        map.clear();
        httpUtils.postJson("api/vipList",new JSONObject(map),this);
        mark=0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_buy_record:
                intent=new Intent(this,BuyRecordClubCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.gv_club_card_list:
                intent=new Intent(this,FuWaSpecialZoneActivity.class);
                // The position indexes listClubCards directly, the same list the adapter was built
                // from, so the tapped cell maps to the matching card.
                intent.putExtra("id",listClubCards.get(position).getId());
                startActivity(intent);
                break;
        }

    }

    @Override
    public Object onPostExecut(String s) {
        // mark selects which reply is being handled; case 0 is the vip list reply requested in
        // onCreate.
        switch (mark){
            case 0:
                parseVipList(s);
                if ("0".equals(code)){
                    // A missing data.data array leaves the list null, which counts as size 0 and
                    // shows the no-content view.
                    int size=listClubCards==null?0:listClubCards.size();
                    if (size>0) {
                        // The adapter is created and attached on the first non-empty reply; any
                        // later reply only notifies the existing adapter.
                        if (clubCardListAdapter!=null){
                            clubCardListAdapter.notifyDataSetChanged();
                        }else {
                            clubCardListAdapter=new ClubCardListAdapter(this,listClubCards);
                            gv_club_card_list.setAdapter(clubCardListAdapter);
                        }
                        scroll_view.setVisibility(View.VISIBLE);
                        ll_no_content.setVisibility(View.GONE);
                    }else {
                        scroll_view.setVisibility(View.GONE);
                        ll_no_content.setVisibility(View.VISIBLE);
                    }
                }else {
                    // When code is not "0", the server's msg is shown and the visibility of the
                    // grid and placeholder is left unchanged.
                    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {

    }

   /**
    * Expects {code, msg, data:{data:[...]}}. Each key is read only when it is present and
    * non-null, so absent keys keep the previous values. The inner array is taken as a string and
    * decoded by Gson into ClubCard objects. A JSONException is printed, and any fields set before
    * the failure remain.
    */
   private void parseVipList(String s){
       try {
           JSONObject json=new JSONObject(s);
           if (json.has("code")&&!json.isNull("code"))
           code=json.getString("code");
           if (json.has("msg")&&!json.isNull("msg"))
           msg=json.getString("msg");
           if (json.has("data")&&!json.isNull("data")){
               json=json.getJSONObject("data");
               if (json.has("data")&&!json.isNull("data")){
                   s=json.getString("data");
                   listClubCards=new Gson().fromJson(s,new TypeToken<List<ClubCard>>(){}.getType());
               }
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
   }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause bracket the time this screen is visible for the
        // analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
