/*
 * Binds a list of Goods to adapter rows and reuses row views through a holder stored in each
 * view's tag, so findViewById runs only when a row is first inflated. Each row shows the first
 * goods image, the name, the price formatted by Utils.getDecimal, and a sold-count line that
 * appears only when the count is above 1. setData swaps in a new backing list and triggers a
 * rebind.
 */
package com.fennoria.hongfuhome.action.adapter.world;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.result.Goods;
import com.fennoria.hongfuhome.entity.result.GoodsImage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorldZhRightFragmentAdapter extends BaseAdapter {
    private List<Goods> infoList;
    private Context context;
    /**
     * infoList must not be null, since getCount reads its size directly.
     */
    public WorldZhRightFragmentAdapter(Context context, List<Goods> infoList){
        this.context = context;
        this.infoList = infoList;
    }
    @Override
    public int getCount() {
        return infoList.size();
    }

    /**
     * Returns the position itself rather than the Goods, so a caller of getItem gets an Integer
     * and must index infoList to reach the data.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A null convertView means a new row: it is inflated, its four views are looked up once
        // and the holder is stored in the tag. A recycled row takes the holder already stored
        // there.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.world_zh_right_fragment_adapter_item,null);
            viewHold = new ViewHold();
            viewHold.world_zh_right_fragment_adapter_item_image = (RoundedImageView) convertView.findViewById(R.id.world_zh_right_fragment_adapter_item_image);
            viewHold.world_zh_right_fragment_adapter_item_title = (TextView) convertView.findViewById(R.id.world_zh_right_fragment_adapter_item_title);
            viewHold.world_zh_right_fragment_adapter_item_money = (TextView)convertView.findViewById(R.id.world_zh_right_fragment_adapter_item_money);
            viewHold.world_zh_right_fragment_adapter_item_xiaoliang = (TextView)convertView.findViewById(R.id.world_zh_right_fragment_adapter_item_xiaoliang);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold)convertView.getTag();
        }
        // This is normally true because getCount is the list size. If it fails, the row is
        // returned without rebinding and keeps whatever a recycled view last showed.
        if(infoList.size() > position){
            Goods goodsListBean = infoList.get(position);
            // Only the first image of the goods is used. A null or empty image list still calls
            // the loader, with an empty URI, so a recycled row is handed to the loader in either
            // case.
            if(goodsListBean.getGoodsImages()!=null && goodsListBean.getGoodsImages().size()>0){
                ImageLoader.getInstance().displayImage(((GoodsImage) goodsListBean.getGoodsImages().get(0)).getImage(), viewHold.world_zh_right_fragment_adapter_item_image, MyApplication.options());
            }else{
                ImageLoader.getInstance().displayImage("", viewHold.world_zh_right_fragment_adapter_item_image, MyApplication.options());
            }
            viewHold.world_zh_right_fragment_adapter_item_title.setText(goodsListBean.getName());
            viewHold.world_zh_right_fragment_adapter_item_money.setText(Utils.getDecimal(goodsListBean.getPrice()));
            // A non-empty count must be numeric text, because Float.parseFloat throws otherwise.
            // For example, "5" shows the label followed by 5, while "1", "0.5" or an empty value
            // fall to the blank branch.
            if(!Utils.isEmpty(goodsListBean.getSoldCount()) && Float.parseFloat(goodsListBean.getSoldCount()) > 1 ){
                viewHold.world_zh_right_fragment_adapter_item_xiaoliang.setText("销量："+goodsListBean.getSoldCount());
            }else {
                // The blank text overwrites any count left on a recycled row.
                viewHold.world_zh_right_fragment_adapter_item_xiaoliang.setText("   ");
            }
        }
        return convertView;
    }
    class ViewHold{
        RoundedImageView world_zh_right_fragment_adapter_item_image;
        TextView world_zh_right_fragment_adapter_item_title;
        TextView world_zh_right_fragment_adapter_item_money;
        TextView world_zh_right_fragment_adapter_item_xiaoliang;

    }

     /**
      * Replaces the list reference and notifies observers, so the view asks getCount and getView
      * again for the new data.
      */
     public void setData(List<Goods> infoList){
         this.infoList = infoList;
         notifyDataSetChanged();
     }
}
