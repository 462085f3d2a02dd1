/*
 * Binds Shop records to item_lv_shop_list rows, reusing recycled rows through a ViewHolder stored
 * in each row's tag. Each row gets the icon from Universal Image Loader, the name, a display-only
 * star rating, an official badge, the address and a distance formatted in metres or kilometres.
 * setData swaps the backing list and asks the attached list view to redraw.
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.text.TextUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListListViewAdapter extends BaseAdapter {

	private List<Shop> listShops;
	private Context context;
	private String name;
	
	
	public ShopListListViewAdapter(Context context, String name, List<Shop> listShops) {
		super();
		this.context = context;
		this.listShops = listShops;
		this.name = name;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so setData(null) simply empties the view.
		return listShops != null && listShops.size() >= 1 ? listShops.size() : 0;
	}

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
		
		ViewHolder holder;
		// The row is inflated only when no recycled view is offered, and its children are cached
		// in the tag for reuse.
		if ( null == convertView) {
			
			holder = new ViewHolder();
			
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_lv_shop_list, parent, false);
			holder.ll_is_official = (LinearLayout) convertView.findViewById(R.id.ll_is_official);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_is_official = (TextView) convertView.findViewById(R.id.tv_is_official);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
			holder.starbar = (StarBar) convertView.findViewById(R.id.starbar);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop shop = listShops.get(position);
		
		ImageLoader.getInstance().displayImage(shop.getIcon(), holder.img_shop, MyApplication.options());
		
		holder.tv_name.setText(shop.getName());
		// A null or empty level gives zero stars; any other value is parsed as a float and throws
		// NumberFormatException if it is not numeric.
		holder.starbar.setStarMark(TextUtils.isEmpty(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
		holder.starbar.setmClickable(false);
		
		// An isOfficial of 1 shows the badge container and sets its text to 官. An isOfficial of 0
		// hides the container.
		if (shop.getIsOfficial()!=null && shop.getIsOfficial()==1) {
			holder.ll_is_official.setVisibility(View.VISIBLE);
			holder.tv_is_official.setText("官");
		} else if (shop.getIsOfficial()!=null && shop.getIsOfficial()==0){

			holder.ll_is_official.setVisibility(View.GONE);
	 	   
		}
		holder.tv_address.setText(shop.getAddress());
		// Uses the same distance rule as the other shop adapter. A value over 1000 is converted to
		// km, e.g. 1500 passes 1.5 to Utils.getDecimal. A smaller non-null value gets m appended,
		// and null shows 0m.
		if(!Utils.isEmpty(shop.getDistance()) && Float.parseFloat(shop.getDistance())>1000){
			float dis = Float.parseFloat(shop.getDistance())/1000;
			holder.tv_distance.setText(Utils.getDecimal(dis)+"km");
		}else if(shop.getDistance() != null){
			holder.tv_distance.setText(shop.getDistance()+"m");
		}else{
			holder.tv_distance.setText("0m");
		}

		return convertView;
	}

	class ViewHolder{
		LinearLayout ll_is_official;
		
		TextView tv_name;
		
		TextView tv_is_official;
		
		TextView tv_address;
		
		TextView tv_distance;
		
		ImageView img_shop;
		
		StarBar starbar;


	}
	
	
	/**
	 * Replaces the list reference and calls notifyDataSetChanged. The list view then re-reads
	 * getCount and rebinds its visible rows.
	 */
	public void setData(List<Shop> listShop){
		this.listShops = listShop;
		notifyDataSetChanged();
	}
	
}
