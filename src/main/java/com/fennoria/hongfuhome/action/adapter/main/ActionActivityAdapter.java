/*
 * List adapter that draws activity (event) cards in one of two modes, fixed by the type given to
 * the constructor. Mode 0 lists activities and sets a sign-up button from the activity's status
 * and remaining places. Mode 1 lists the user's entries and shows either joined or ended. The
 * constructor stores the list in infoList1 or infoList2 according to type, and getCount and
 * getView read from the matching list. setData replaces only infoList1. Each row caches its child
 * views in a ViewHold held as the view tag.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActionActivityAdapter extends BaseAdapter {

    private Context context;
    /**
     * 0 selects infoList1 and 1 selects infoList2. For any other value, getCount returns 0 while
     * getView would read infoList2.
     */
    private int type;

    /**
     * Both lists start empty, so the list that is not used in the current mode still reports size
     * 0.
     */
    private List<Activity> infoList1 = new ArrayList<>();
    private List<Activity> infoList2 = new ArrayList<>();

    public ActionActivityAdapter(Context context,int type,Object obj){
        this.context = context;
        this.type = type;
        switch (type){
            case 0:
                // The cast is unchecked. A list with the wrong element type fails only later, when
                // rows read it, and a null obj makes getCount throw.
                infoList1 = (List<Activity>)obj;
                break;
            case 1:
                infoList2 = (List<Activity>)obj;
                break;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        switch(type){
            case 0:
                count = infoList1.size();
                break;
            case 1:
                count = infoList2.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Activity entity, so callers must look the entity up
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新数据
     */
    public void setData(List<Activity> list){
        // Only infoList1 is replaced, so a refresh takes effect only in mode 0.
        this.infoList1 = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // Rows are inflated once and then recycled. A recycled row gets its views back from the
        // tag instead of calling findViewById again.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_action_adapter,parent,false);
            viewHold = new ViewHold();
            viewHold.activity_action_adapter_img = (ImageView)convertView.findViewById(R.id.activity_action_adapter_img);
            viewHold.activity_action_adapter_imgtxt = (TextView)convertView.findViewById(R.id.activity_action_adapter_imgtxt);
            viewHold.activity_action_adapter_title = (TextView)convertView.findViewById(R.id.activity_action_adapter_title);
            viewHold.activity_action_adapter_time = (TextView)convertView.findViewById(R.id.activity_action_adapter_time);
            viewHold.activity_action_adapter_dz = (TextView)convertView.findViewById(R.id.activity_action_adapter_dz);
            viewHold.activity_action_adapter_money = (TextView)convertView.findViewById(R.id.activity_action_adapter_money);
            viewHold.activity_action_adapter_doudou = (TextView)convertView.findViewById(R.id.activity_action_adapter_doudou);
            viewHold.activity_action_adapter_join = (TextView)convertView.findViewById(R.id.activity_action_adapter_join);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold)convertView.getTag();
        }

        Activity entity = null;
        switch (type){
            case 0:
                entity  = infoList1.get(position);
                break;

            // Any non-zero type reads infoList2, which matches getCount only when type is 1.
            default:
                entity  = infoList2.get(position);
                break;
        }
        ImageLoader.getInstance().displayImage(entity.getCoverImage(),viewHold.activity_action_adapter_img, MyApplication.options());
        // The type string "1" means a store activity, and any other value means a partner merchant
        // activity. The type must not be null.
        if(entity.getType().equals("1")){
            viewHold.activity_action_adapter_imgtxt.setText("门店活动");
        }else{
            viewHold.activity_action_adapter_imgtxt.setText("合作商家活动");
        }
        viewHold.activity_action_adapter_title.setText(entity.getTitle());
        viewHold.activity_action_adapter_time.setText(Utils.stampToDate(entity.getStartTime())+" 至 "+Utils.stampToDate(entity.getEndTime()));
        viewHold.activity_action_adapter_dz.setText(entity.getAddrDetail());
        // A price that is null or parses to zero or less shows "免费", for example "0.00". A price
        // of "25" shows "￥" plus the result of Utils.getDecimal("25"), followed by " 元". A
        // non-numeric price throws NumberFormatException.
        if(entity.getPrice()==null||!(Float.parseFloat(entity.getPrice())>0)){
            viewHold.activity_action_adapter_money.setText("免费");
            viewHold.activity_action_adapter_doudou.setText("");
        }else{
            viewHold.activity_action_adapter_money.setText("￥"+Utils.getDecimal(entity.getPrice()));
            viewHold.activity_action_adapter_doudou.setText(" 元");
        }

        // The status must be a numeric string. Every row overwrites the button's text, background
        // and color, so recycled rows carry nothing over.
        Integer status = Integer.parseInt(entity.getStatus());
        switch (type){
            case 0:
                // Status 1 means sign-up is open. The button then depends on the place limit.
                if(status == 1){
                    Integer restrict = entity.getRestrictNum();// 人数限制
                    Integer exist = entity.getExistNum();// 已报名人数
                    // A limit that is null or 0 means unlimited places, so sign-up is always
                    // offered.
                    if(restrict==null||(restrict!=null&&restrict==0)){
                        viewHold.activity_action_adapter_join.setText("马上报名");
                        viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbg));
                        viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.red));
                    }else{
                        // When a limit is set, the joined count must be non-null, because the
                        // subtraction unboxes it.
                        Integer other = restrict - exist;// 剩余名额
                        // Worked values: limit 50 and 45 joined leaves 5 and shows "仅剩5名额". 50 and
                        // 50 leaves 0 and shows full. 50 and 30 leaves 20, which falls to the
                        // plain sign-up button.
                        if(other<10&&other>0){
                            viewHold.activity_action_adapter_join.setText("仅剩"+(restrict-exist)+"名额");
                            viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbg));
                            viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.red));
                        }else if(other==0||other<0){
                            viewHold.activity_action_adapter_join.setText("名额已满");
                            viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbgs));
                            viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.six9));
                        }else{
                            viewHold.activity_action_adapter_join.setText("马上报名");
                            viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbg));
                            viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.red));
                        }
                    }
                }else if(status == 2){
                    viewHold.activity_action_adapter_join.setText("报名截止");
                    viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbgs));
                    viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.six9));
                }else{
                    viewHold.activity_action_adapter_join.setText("活动结束");
                    viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbgs));
                    viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.six9));
                }
                break;
            default:
                // In the user's list, only status 3 counts as ended. Every other status shows
                // "已报名" in the active style.
                if(status == 3){
                    viewHold.activity_action_adapter_join.setText("活动结束");
                    viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbgs));
                    viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.six9));
                }else{
                    viewHold.activity_action_adapter_join.setText("已报名");
                    viewHold.activity_action_adapter_join.setBackground(context.getResources().getDrawable(R.mipmap.main_fragment_btnbg));
                    viewHold.activity_action_adapter_join.setTextColor(context.getResources().getColor(R.color.red));
                }
                break;
        }

        return convertView;
    }

    class ViewHold{

        ImageView activity_action_adapter_img;
        TextView activity_action_adapter_imgtxt;
        TextView activity_action_adapter_title;
        TextView activity_action_adapter_time;
        TextView activity_action_adapter_dz;
        TextView activity_action_adapter_money;
        TextView activity_action_adapter_doudou;
        TextView activity_action_adapter_join;

    }
}
