/*
 * Shows a dialog with three linked wheels for province, city and region, backed by an
 * AddressDataModel that the caller must already have loaded. The wheels and the model's current
 * selection are kept in step. A province change refreshes the cities and then the regions, and a
 * city change refreshes the regions. The confirm button dismisses the dialog and passes the
 * model's current IDs and names to the listener.
 */
package com.fennoria.framework.ui.selectaddress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fennoria.framework.utils.MResource;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectAddressPopupWindow implements View.OnClickListener, OnWheelChangedListener {
	private Context mContext;
	private OnSelectedAddressListener mListener;
	private Button mBtnConfirm;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewRegion;
	private Dialog mDialog = null;
	private AddressDataModel mAddressDataModel = null;
	
	public SelectAddressPopupWindow( Context context, OnSelectedAddressListener listener, AddressDataModel addressDataModel ) {
		mContext = context;
		mListener = listener;
		mAddressDataModel = addressDataModel;

		// The style and layout are resolved by resource name through MResource rather than by
		// compiled R constants.
		mDialog = new Dialog( context, MResource.getIdByName( mContext, "style", "select_address_popup_window" ) );
		Window window = mDialog.getWindow();
	    WindowManager.LayoutParams wl = window.getAttributes();
	    // With center gravity, x and y shift the dialog by that many pixels away from the centred
	    // position.
	    wl.x = -30;
	    wl.y = 20;
	    window.setAttributes( wl );
	    // The mask argument makes this set FLAG_FULLSCREEN and clear FLAG_FORCE_NOT_FULLSCREEN in
	    // one call.
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    window.setGravity( Gravity.CENTER );
		mDialog.setContentView(MResource.getIdByName( mContext, "layout", "select_address_popup_window" ));
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		
		// Views must be found before listeners are attached and adapters are set.
		setUpViews();
		setUpListener();
		setUpData();
		
		// *****************************************DEBUG *****************************************
		System.out.print("SelectAddress init");		
	}

	private void setUpViews() {
		mViewProvince = (WheelView) mDialog.findViewById( MResource.getIdByName( mContext, "id", "id_province" ) );
		mViewCity = (WheelView) mDialog.findViewById( MResource.getIdByName( mContext, "id", "id_city" ) );
		mViewRegion = (WheelView) mDialog.findViewById( MResource.getIdByName( mContext, "id", "id_region" ) );
		mBtnConfirm = (Button) mDialog.findViewById( MResource.getIdByName( mContext, "id", "btn_confirm" ) );
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewRegion.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * The IDs are copied first because setting a wheel's item can fire onChanged, and updateCities
	 * and updateAreas would reset the model's city and region to position 0.
	 */
	private void setUpData() {
		long currentProvinceId = mAddressDataModel.mCurrentProviceId;
		long currentCityId = mAddressDataModel.mCurrentCityId;
		long currentRegionId = mAddressDataModel.mCurrentRegionId;
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mAddressDataModel.getProvinces()));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewRegion.setVisibleItems(7);
		String[] cities = mAddressDataModel.getCitys();
		// A null list becomes one blank row, so the wheel still has an item to show.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		String[] areas = mAddressDataModel.getRegions();
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewRegion.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas ));
		
		// Order matters: setting the province first lets any cascade run, and the saved city and
		// then region positions are applied afterwards.
		mViewProvince.setCurrentItem( mAddressDataModel.getProvinceIndexById( currentProvinceId ) );
		mViewCity.setCurrentItem( mAddressDataModel.getCityIndexById( currentProvinceId, currentCityId ) );
		mViewRegion.setCurrentItem( mAddressDataModel.getRegionIndexById( currentProvinceId, currentCityId, currentRegionId ) );
	}
	
	public void show() {
		System.out.print("show begin");
		mDialog.show();
		System.out.print("show end");
	}
	
	/**
	 * Moves the model to the city under the wheel, rebuilds the region wheel for it, and resets
	 * the region to the first entry.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mAddressDataModel.setCurrentCity( pCurrent );
		String[] areas = null;
		areas = mAddressDataModel.getRegions();
		
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewRegion.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
		mViewRegion.setCurrentItem(0);
		// Without this, the model's region ID would still point into the previously selected city.
		mAddressDataModel.setCurrentRegion(0);
	}

	/**
	 * Moves the model to the province under the wheel, rebuilds the city wheel, resets it to the
	 * first city, then refreshes the regions.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mAddressDataModel.setCurrentProvince( pCurrent );
		String[] cities = null;
		cities = mAddressDataModel.getCitys();
		
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are matched by identity, since all three share this one listener.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewRegion) {
			// A region change has no dependent wheel, so only the model is updated.
			mAddressDataModel.setCurrentRegion( newValue );
		}
	}

	@Override
	public void onClick(View v) {
		// The view ID is compared against the one resolved by name, matching the lookup in
		// setUpViews.
		if ( v.getId() == MResource.getIdByName( mContext, "id", "btn_confirm" ) ) {
			showSelectedResult();
		}
	}

	private void showSelectedResult() {
		// The dialog closes before the listener runs; the listener gets the model's selection as
		// it stands at this moment.
		mDialog.dismiss();
		
		if ( mListener != null ) {
			mListener.selectedAddress( mAddressDataModel.mCurrentProviceId, mAddressDataModel.mCurrentCityId, mAddressDataModel.mCurrentRegionId,
					mAddressDataModel.mCurrentProviceName, mAddressDataModel.mCurrentCityName, mAddressDataModel.mCurrentRegionName );
		}
	}
}
