/*
 * Binds a list of Shop records to item_shop_list_two rows, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Each row shows the shop's icon (loaded with Universal Image
 * Loader), its name, an official badge, its address, its distance in m or km, a display-only star
 * rating and a selection icon taken from Shop.isSelected().
 */
package com.fennoria.hongfuhome.action.adapter.main;

import android.text.TextUtils;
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
import com.fennoria.hongfuhome.action.view.startview.StarBar;
import com.fennoria.hongfuhome.entity.result.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListAdapterTwo  extends BaseAdapter {

	private List<Shop> listShops;
	private Context context;
	
	
	public ShopListAdapterTwo(Context context,  List<Shop> listShops) {
		super();
		this.context = context;
		this.listShops = listShops;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows. Any other list reports its size, since a size below 1 is
		// already 0.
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
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder. Later binds then skip findViewById.
		if ( null == convertView) {
			
			holder = new ViewHolder();
			
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_shop_list_two, parent, false);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_is_official = (TextView) convertView.findViewById(R.id.tv_is_official);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
			holder.img_is_selected = (ImageView) convertView.findViewById(R.id.img_is_selected);
			holder.starbar = (StarBar) convertView.findViewById(R.id.starbar);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop shop = listShops.get(position);
		
		ImageLoader.getInstance().displayImage(shop.getIcon(), holder.img_shop, MyApplication.options());
		
		holder.tv_shop_name.setText(shop.getName());
		// Both branches set the visibility because a recycled row may still show the badge from an
		// earlier shop. Only an isOfficial of 1 shows it.
		if(shop.getIsOfficial() != null && shop.getIsOfficial() == 1){
			holder.tv_is_official.setVisibility(View.VISIBLE);
		}else{
			holder.tv_is_official.setVisibility(View.GONE);
		}
		holder.tv_address.setText(shop.getAddress());
		// The distance is parsed as metres. Above 1000 it is divided by 1000 and shown with km,
		// e.g. 2500 passes 2.5 to Utils.getDecimal. Exactly 1000 falls through and shows 1000m,
		// and null shows 0m. A non-numeric value throws NumberFormatException.
		if(!Utils.isEmpty(shop.getDistance()) && Float.parseFloat(shop.getDistance())>1000){
			float dis = Float.parseFloat(shop.getDistance())/1000;
			holder.tv_distance.setText(Utils.getDecimal(dis)+"km");
		}else if(shop.getDistance() != null){
			holder.tv_distance.setText(shop.getDistance()+"m");
		}else{
			holder.tv_distance.setText("0m");
		}
		// A null or empty level gives zero stars; otherwise the string is parsed, e.g. 4.5 marks
		// 4.5 stars. The bar is made non-clickable so it only displays.
		holder.starbar.setStarMark(TextUtils.isEmpty(shop.getLevel()) ? 0 : Float.parseFloat(shop.getLevel()));
		holder.starbar.setmClickable(false);

		// The selection icon is set on every bind so a recycled row never keeps another shop's
		// selection state.
		if(shop.isSelected()){
			holder.img_is_selected.setImageResource(R.mipmap.user_xz_y);
		}else{
			holder.img_is_selected.setImageResource(R.mipmap.user_xz_n);
		}

		return convertView;
	}

	/**
	 * Caches one inflated row's child views and is stored as that row's tag.
	 */
	class ViewHolder{
		TextView tv_shop_name;
		TextView tv_is_official;
		TextView tv_address;
		TextView tv_distance;
		ImageView img_shop;
		ImageView img_is_selected;
		StarBar starbar;
	}

	
}
