/*
 * Fragment for a discover screen: it inflates a layout of ten clickable rows and routes every
 * click through one onClick. Nine rows start an activity at once, and several of them share a
 * target activity and differ only by an integer extra. The 福娃特区 row instead posts an empty JSON
 * object to "api/vipList" through HttpUtils and passes the fragment itself as the callback. The
 * reply arrives in onPostExecut, which fills code, msg and listClubCards through parseVipList and
 * then opens the first club card or shows a toast. A failed request reaches onError instead.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ActivitySpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.HaiShiShangMengActivity;
import com.fennoria.hongfuhome.action.activity.main.MemberSpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationActivity;
import com.fennoria.hongfuhome.action.activity.main.TravelSpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.my.FuWaSpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;
import com.fennoria.hongfuhome.entity.result.ClubCard;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.StringAsyncTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页发现模块
 * 简介：关于我们
 *      在线商城
 *      新闻资讯
 *      洪福商城
 *      会员特区
 *      福娃特区
 *      积分商城
 *      行业特区
 *      活动特区
 *      海石商盟
 *
 */
public class FragmentDiscover extends Fragment implements View.OnClickListener,StringAsyncTask{

    private LinearLayout ll_company_introduce;              //简介：--关于我们
    private LinearLayout ll_company_online_store;           //在线商城
    private LinearLayout ll_news_information;               //新闻资讯
    private LinearLayout ll_hong_fu_shop;                   //洪福商城
    private LinearLayout ll_member_special_zone;            //会员特区
    private LinearLayout ll_fu_wa_special_zone;              //福娃特区
    private LinearLayout ll_point_shop;                     //积分商城
    private LinearLayout ll_travel_special_zone;            //行业特区
    private LinearLayout ll_hot_activity;                   //活动特区
    private LinearLayout ll_hai_shi_shang_meng;             //海石商盟

    /**
     * Shared by every click branch; each branch overwrites it with a new Intent before calling
     * startActivity.
     */
    private Intent intent;

    /**
     * Cleared before each vipList request, so the body sent is always the empty object {}.
     */
    private Map<String,Object> map = new HashMap<>();
    private Map<String,String> params = new HashMap<>();
    private HttpUtils httpUtils;

    /**
     * Written only by parseVipList and read right after it in onPostExecut, so they hold the
     * latest response only.
     */
    private String code,msg;
    private List<ClubCard> listClubCards;

    /**
     * Looks up each row in the given inflated view and registers this fragment as the click
     * listener for all ten. A row id missing from fragment_discover would make findViewById return
     * null and the following setOnClickListener throw.
     */
    private void init(View view){
        ll_company_introduce = (LinearLayout) view.findViewById(R.id.ll_company_introduce);
        ll_company_online_store = (LinearLayout) view.findViewById(R.id.ll_company_online_store);
        ll_news_information = (LinearLayout) view.findViewById(R.id.ll_news_information);
        ll_hong_fu_shop = (LinearLayout) view.findViewById(R.id.ll_hong_fu_shop);
        ll_member_special_zone = (LinearLayout) view.findViewById(R.id.ll_member_special_zone);
        ll_fu_wa_special_zone = (LinearLayout) view.findViewById(R.id.ll_fu_wa_special_zone);
        ll_point_shop = (LinearLayout) view.findViewById(R.id.ll_point_shop);
        ll_travel_special_zone = (LinearLayout) view.findViewById(R.id.ll_travel_special_zone);
        ll_hot_activity = (LinearLayout) view.findViewById(R.id.ll_hot_activity);
        ll_hai_shi_shang_meng = (LinearLayout) view.findViewById(R.id.ll_hai_shi_shang_meng);

        ll_company_introduce.setOnClickListener(this);
        ll_company_online_store.setOnClickListener(this);
        ll_news_information.setOnClickListener(this);
        ll_hong_fu_shop.setOnClickListener(this);
        ll_member_special_zone.setOnClickListener(this);
        ll_point_shop.setOnClickListener(this);
        ll_travel_special_zone.setOnClickListener(this);
        ll_hot_activity.setOnClickListener(this);
        ll_hai_shi_shang_meng.setOnClickListener(this);
        ll_fu_wa_special_zone.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_discover,container,false);
        init(view);
        // Built with the hosting activity after the rows are bound; the 福娃特区 branch of onClick
        // depends on it.
        httpUtils = new HttpUtils(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below do nothing.
        switch (v.getId()){
            case R.id.ll_company_introduce:     //关于我们
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("WebViewActivity",5);
                startActivity(intent);
                break;
            case R.id.ll_company_online_store:  //在线商城
                // The online store row and the 海石商盟 row open the same activity and are told apart
                // only by the "HaiShiShangMengJoinActivity" extra: 1 here and 0 there.
                intent = new Intent(getActivity(),HaiShiShangMengActivity.class);
                intent.putExtra("HaiShiShangMengJoinActivity",1);
                startActivity(intent);
                break;
            case R.id.ll_news_information:      //新闻资讯
                intent = new Intent(getActivity(),InformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hong_fu_shop:          //洪福商城
                // 洪福商城, 会员特区 and 积分商城 all open MemberSpecialZoneActivity and differ only by
                // "type": 1, 4 and 2.
                intent = new Intent(getActivity(),MemberSpecialZoneActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.ll_member_special_zone:   //会员特区
                intent = new Intent(getActivity(),MemberSpecialZoneActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.ll_fu_wa_special_zone:     //福娃特区
                map.clear();
                // No activity is started here; the next screen depends on the server reply handled
                // in onPostExecut or onError.
                httpUtils.postJson("api/vipList",new JSONObject(map),this);
                // Tells onPostExecut which parser to run. 0 is the only value ever assigned, and
                // it is also the int field's default.
                mark = 0;
                break;
            case R.id.ll_point_shop:            //积分商城
                intent = new Intent(getActivity(),MemberSpecialZoneActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.ll_travel_special_zone:   //行业特区
                intent = new Intent(getActivity(),TravelSpecialZoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hot_activity:          //活动特区
                intent = new Intent(getActivity(),ActivitySpecialZoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hai_shi_shang_meng:    //海石商盟
                intent = new Intent(getActivity(),HaiShiShangMengActivity.class);
                intent.putExtra("HaiShiShangMengJoinActivity",0);
                startActivity(intent);
                break;
        }
    }
    /**
     * Selector shared between onClick and the callbacks.
     */
    private int mark;
    @Override
    public Object onPostExecut(String result) {
        // Any mark other than 0 falls through and returns null with no action.
        switch (mark){
            case 0:
                parseVipList(result);
                // code, msg and listClubCards are fields that parseVipList clears first and sets
                // only when the key is present and non-null. A response without them, or one that
                // fails to parse, leaves them null.
                if ("0".equals(code)) {
                        // Only the first card is used. For example,
                        // {"code":"0","data":{"data":[]}} parses to an empty list and shows the
                        // "not yet open" toast.
                        if (listClubCards != null && listClubCards.size() > 0) {
                            intent = new Intent(getActivity(), FuWaSpecialZoneActivity.class);
                            intent.putExtra("id",listClubCards.get(0).getId());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                        }
                } else {
                    // Reached for any code other than "0", including a code left null by a missing
                    // key or a parse error, so msg may be null here too.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return null;
    }

    @Override
    public void onError(VolleyError error) {
        // Every Volley failure shows the same network hint, and no field is reset.
        Toast.makeText(getActivity(),"请检查网络！",Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析俱乐部卡片
     */
    private void parseVipList(String result){
        // Clearing first keeps values from an earlier response from leaking into this one.
        code = null;
        msg = null;
        listClubCards = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The has and isNull checks leave the field null when the key is absent or holds JSON
            // null.
            if(jsonObject.has("code") && !jsonObject.isNull("code")){
                // getString turns a numeric code into text, so both 0 and "0" from the server
                // match the "0" check in onPostExecut.
                code = jsonObject.getString("code");
            }
            if(jsonObject.has("msg") && !jsonObject.isNull("msg")){
                msg = jsonObject.getString("msg");
            }
            if(jsonObject.has("data") && !jsonObject.isNull("data")){
                // The outer "data" must be a JSON object. An array or string throws JSONException,
                // which leaves code and msg set but listClubCards null.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if(dataObject.has("data") && !dataObject.isNull("data")){
                    // getString returns the nested array's JSON text, which Gson parses again. The
                    // TypeToken keeps the List<ClubCard> element type that a plain class literal
                    // would lose.
                    String data = dataObject.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ClubCard>>() {
                    }.getType();
                    listClubCards = gson.fromJson(data, type);
                }
            }
        } catch (JSONException e) {
            // After the trace is printed, the fields keep whatever was assigned before the
            // exception, and onPostExecut still runs its branch on them.
            e.printStackTrace();
        }
    }
}
