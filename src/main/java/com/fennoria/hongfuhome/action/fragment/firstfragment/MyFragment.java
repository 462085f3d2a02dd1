/*
 * A profile tab that shows the user's header, member badge, two order-count badges and a set of
 * menu rows leading to other screens. onCreateView inflates the layout, and onActivityCreated
 * binds the views and then attaches the click listeners. Every onResume reads the stored user id.
 * It either shows the logged-out header or requests getUserInfo to fill in the name, masked phone,
 * badge and avatar. It then posts two order-list queries, whose replies come back through
 * onResponse and set the badges. userInfo and userDataShared are filled in on resume and read
 * later by the click handlers, and most handlers go through isLogin first.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.login.LoginActivity;
import com.fennoria.hongfuhome.action.activity.my.InviteActivity;
import com.fennoria.hongfuhome.action.activity.my.MyAddressActivity;
import com.fennoria.hongfuhome.action.activity.my.MyMemberActivity;
import com.fennoria.hongfuhome.action.activity.my.MyMoneybagActivity;
import com.fennoria.hongfuhome.action.activity.my.MyOrderActivity;
import com.fennoria.hongfuhome.action.activity.my.MyShopActivity;
import com.fennoria.hongfuhome.action.activity.my.MyactivityActivity;
import com.fennoria.hongfuhome.action.activity.my.SettingActivity;
import com.fennoria.hongfuhome.action.activity.my.UserDataActivity;
import com.fennoria.hongfuhome.action.activity.my.WantJoinActivity;
import com.fennoria.hongfuhome.action.activity.my.WithdrawActivity;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.entity.result.UserInfoModel;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the HttpPostHelper callback, so the replies to the order-list posts sent in
 * loadData are delivered to onResponse here.
 */
public class MyFragment extends Fragment implements View.OnClickListener, BaseCalback.OnPostResponseListener {
    private ImageView iv_seting;
    private View view;

    private LinearLayout my_head_img;
    private LinearLayout my_dfh;
    private LinearLayout my_dsh;
    private LinearLayout my_yjs;
    private LinearLayout my_dd;
    private LinearLayout my_qb;
    private LinearLayout my_hd;
    private LinearLayout my_shdz;
    private LinearLayout my_kfrx;
    private LinearLayout my_yqyl;
    private LinearLayout my_wyjm;
    private LinearLayout my_tx;
    private LinearLayout my_hy;
    private TextView my_head_name;//姓名
    private TextView my_head_phone;//电话
    private LinearLayout my_head_icon;//姓名电话外层

    private RoundedImageView my_head_image;
    private TextView main_fragment_dsh_count;
    private TextView main_fragment_dfh_count;

    private ImageView iv_member_type;

    private AlertView mAlertView;

    private TextView my_head_names;

    /**
     * Stays null until the first getUserInfo request succeeds, which is why the wallet, settings
     * and join handlers check it before reading from it.
     */
    private UserInfoModel userInfo;
    private Context context;

    /**
     * Read again from shared storage on each resume by initData; the settings click handler reads
     * this copy rather than fetching a fresh one.
     */
    private UserData userDataShared;

    private boolean isTrue = true;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public MyFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.my_fragment,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because viewOnClick sets listeners on the fields that initView
        // assigns from the inflated view.
        initView();
        viewOnClick();
    }

    private void initView(){
        iv_seting=view.findViewById(R.id.iv_seting);
        my_head_img=view.findViewById(R.id.my_head_img);
        my_dfh=view.findViewById(R.id.my_dfh);
        my_dsh=view.findViewById(R.id.my_dsh);
        my_yjs=view.findViewById(R.id.my_yjs);
        my_dd=view.findViewById(R.id.my_dd);
        my_qb=view.findViewById(R.id.my_qb);
        my_hd=view.findViewById(R.id.my_hd);
        my_shdz=view.findViewById(R.id.my_shdz);

        my_kfrx=view.findViewById(R.id.my_kfrx);
        my_yqyl=view.findViewById(R.id.my_yqyl);
        my_wyjm=view.findViewById(R.id.my_wyjm);
        my_tx=view.findViewById(R.id.my_tx);
        my_hy=view.findViewById(R.id.my_hy);
        my_head_name=view.findViewById(R.id.my_head_name);
        my_head_phone=view.findViewById(R.id.my_head_phone);
        my_head_icon=view.findViewById(R.id.my_head_icon);
        my_head_image=view.findViewById(R.id.my_head_image);
        main_fragment_dsh_count=view.findViewById(R.id.main_fragment_dsh_count);
        main_fragment_dfh_count=view.findViewById(R.id.main_fragment_dfh_count);
        iv_member_type=view.findViewById(R.id.iv_member_type);
        // Cached so that the asynchronous getUserInfo callback can load the member-badge
        // drawables.
        context=getActivity();
    }

    private void initData(){
        userDataShared = Utils.SharedGetData(getActivity());
        // An empty user id is treated as logged out. The badges are hidden because no counts
        // apply, although loadData still runs right after this on resume.
        if(userDataShared.getUserid().equals("")){
            //未登录
            my_head_icon.setVisibility(View.GONE);
            my_head_name.setText("登录/注册");
            my_head_image.setImageResource(R.mipmap.user);
            main_fragment_dfh_count.setVisibility(View.GONE);
            main_fragment_dsh_count.setVisibility(View.GONE);
        }
        else{
            Map  param=new HashMap ();
            param.put("userid",userDataShared.getUserid());
            // The request is asynchronous, and the callback updates the views directly once the
            // reply arrives.
            HRNetwork.shared().request(getActivity(),"getUserInfo", param, new HRNetwork.Request_Result() {
                @Override
                public void Success(Map body) {
                    if(body!=null){
                        Gson gson = new Gson();
                        // The response Map is turned back into a JSON string so that GsonUtil can
                        // map it onto UserInfoModel.
                        String bodyStr = gson.toJson(body);
                        Log.e("test",bodyStr);
                        userInfo=GsonUtil.parseJsonWithGson(bodyStr,UserInfoModel.class);

                        my_head_name.setText(userInfo.getNickname());
                        my_head_icon.setVisibility(View.VISIBLE);
                        // Only an 11-digit phone is masked, keeping the first 3 and last 4 digits;
                        // for example "13812345678" becomes "138****5678". The member badge is set
                        // only inside this branch, so any other phone length leaves the badge
                        // unchanged.
                        if(userInfo.getPhone()!=null && userInfo.getPhone().length()==11){
                            String str1 = userInfo.getPhone().substring(0, 3);
                            String str2 = userInfo.getPhone().substring(7,11);
                            String str=str1+"****"+str2;
                            my_head_phone.setText(str);
                            Integer level= userInfo.getUserLevel();
                            // The null check has to come first, because comparing an Integer with
                            // an int unboxes it. Null or 0 gives my_v1_n, levels 1 to 5 get their
                            // own icon, and any other value leaves the background as it was.
                            if(level==null||level==0){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v1_n));
                            }
                            else if(level==1){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v1));
                            }
                            else if(level==2){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v2));
                            }
                            else if(level==3){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v3));
                            }
                            else if(level==4){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v4));
                            }
                            else if(level==5){
                                iv_member_type.setBackground(context.getResources().getDrawable(R.mipmap.my_v5));
                            }
                        }
                        else{
                            my_head_phone.setText(userInfo.getPhone());
                        }
                        // The avatar is loaded asynchronously with the application's shared
                        // display options.
                        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), my_head_image, MyApplication.option());
                    }else{
                        System.out.println("获取失败");
                    }
                }

                @Override
                public void Error(String message) {
                    System.out.println(message);
                }
            });
        }
    }

    private void viewOnClick(){
        iv_seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent().setClass(getActivity(), SettingActivity.class);
                // The phone is passed to settings only when the user is logged in and the user
                // info has already loaded.
                if (!userDataShared.getUserid().equals("") && userInfo!=null){
                    intent.putExtra("phone",userInfo.getPhone());
                }
                startActivity(intent);
            }
        });
        my_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    // The current userInfo is handed over as the "info" extra; it is whatever the
                    // most recent getUserInfo reply filled in.
                    Intent intent= new Intent().setClass(getActivity(), UserDataActivity.class);
                    intent.putExtra("info",userInfo);
                    startActivity(intent);
                }
            }
        });
        my_dfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    // Every order row opens the same activity and picks its starting page through
                    // the "pagefragment" extra. These three rows pass 1, 2 and 3, while my_dd
                    // passes 0.
                    startActivity(new Intent().putExtra("pagefragment",1).setClass(getActivity(), MyOrderActivity.class));
                }
            }
        });
        my_dsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().putExtra("pagefragment",2).setClass(getActivity(), MyOrderActivity.class));
                }
            }
        });
        my_yjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().putExtra("pagefragment",3).setClass(getActivity(), MyOrderActivity.class));
                }
            }
        });
        my_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().putExtra("pagefragment",0).setClass(getActivity(), MyOrderActivity.class));
                }
            }
        });
        my_qb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    if (userInfo!=null){
                        // Balance and integral are packed into a nested Bundle stored under the
                        // key "bundle", not as top-level extras.
                        Intent intent= new Intent().setClass(getActivity(), MyMoneybagActivity.class);
                        Bundle bundle= new Bundle();
                        bundle.putString("balance",userInfo.getBalance());
                        bundle.putString("integral",userInfo.getIntegral());
                        intent.putExtra("bundle",bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        my_hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().setClass(getActivity(), MyactivityActivity.class));
                }
            }
        });
        my_shdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().setClass(getActivity(),MyAddressActivity.class));
                }
            }
        });
        my_kfrx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hotline entry does not require login. It shows a dialog with a cancel button
                // and one confirm item, and the handler treats position -1 as cancel.
                mAlertView = new AlertView("拨打电话", "000-55501234", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position==-1){
                            mAlertView.dismiss();
                        }
                        else {
                            Intent intent = new Intent();
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:000-55501234"));
                            startActivity(intent);
                        }
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });
                mAlertView.show();
            }
        });
        my_yqyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().setClass(getActivity(),InviteActivity.class));
                }
            }
        });
        my_wyjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin() && userInfo!=null){
                    // Putting the constant first means a null isJoin falls through to the join
                    // page instead of throwing. Only the exact string "1" opens the shop screen.
                    if("1".equals(userInfo.getIsJoin())){
                        startActivity(new Intent().setClass(getActivity(),MyShopActivity.class));
                    }
                    else{
                        startActivity(new Intent().setClass(getActivity(),WantJoinActivity.class));
                    }
                }
            }
        });
        my_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().setClass(getActivity(),WithdrawActivity.class));
                }
            }
        });
        my_hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLogin()){
                    startActivity(new Intent().setClass(getActivity(),MyMemberActivity.class));
                }
            }
        });
    }

    /**
     * Reads shared storage fresh on each call instead of using userDataShared, so a login that
     * happened since the last resume is seen. When the id is empty it also starts LoginActivity,
     * so callers only need to stop when it returns false.
     */
    public boolean isLogin(){
        UserData userData = Utils.SharedGetData(getActivity());
        String userid=userData.getUserid();
        if(userid.isEmpty()){
            startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
            return false;
        }
        else
            return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both loads run on every resume, so the header and badges refresh after returning from
        // login or any screen opened from here.
        initData();

        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:break;
        }
    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String response, String action) {
        // Failed replies are ignored, leaving the badges as they were. The action name decides
        // which badge the result goes to: "getMyOrderList" goes to type "1" and "getMyOrderList2"
        // goes to type "2".
        if(status){
            if(action.equals("getMyOrderList")){
                getMyOrderList(response,"1");
            }else if(action.equals("getMyOrderList2")){
                getMyOrderList(response,"2");
            }
        }
    }

    public void loadData(){
        // One map is used for both requests: status is 1 for the first post and then overwritten
        // to 2 before the second.
        Map <String, Object> param = new HashMap<>();
        param.put("pageIndex",1);
        param.put("pageSize","10");
        param.put("status",1);
        // The pageIndex and pageSize values do not affect the badges, because getMyOrderList reads
        // only body.totalCount from each reply.
        HttpPostHelper.getMyOrderList(this,param);

        param.put("status",2);
        HttpPostHelper.getMyOrderList2(this,param);
    }

    /**
     * Parses the reply with fastjson and reads body.totalCount as a string. Type "1" drives the
     * dfh badge and type "2" the dsh badge. A missing body or totalCount leaves the badges
     * untouched.
     */
    private void getMyOrderList(String response,String type) {
        if(response !=null) {
            JSONObject object = JSONObject.parseObject(response);
            if(object.get("body")!=null ){
                if(object.getJSONObject("body").get("totalCount")!=null ){
                    String status = object.getJSONObject("body").get("totalCount").toString();
                    if(type.equals("1")){
                        // A positive count is shown and made visible, and zero hides the badge;
                        // for example totalCount 3 shows "3", while 0 sets it to GONE.
                        if(status!=null&&!status.equals("")&&Integer.parseInt(status)>0){
                            main_fragment_dfh_count.setText(status);
                            main_fragment_dfh_count.setVisibility(View.VISIBLE);
                        }
                        else{
                            main_fragment_dfh_count.setVisibility(View.GONE);
                        }
                    }
                    if(type.equals("2")){
                        if(status!=null&&!status.equals("")&&Integer.parseInt(status)>0){
                            main_fragment_dsh_count.setText(status);
                            main_fragment_dsh_count.setVisibility(View.VISIBLE);
                        }
                        else{
                            main_fragment_dsh_count.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


}
