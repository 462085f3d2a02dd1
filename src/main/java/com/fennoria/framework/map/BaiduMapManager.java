/*
 * Wraps the Baidu location services behind one eagerly created singleton. Initialize must run
 * first: it keeps the application Context, initializes the Baidu SDK and sets the static bInit
 * flag that GetSelfLocation checks. GetSelfLocation builds and starts a fresh LocationClient and
 * returns at once. The fix arrives later on a location callback, which stops that client and hands
 * longitude, latitude and address to the caller's MapListener.
 */
package com.fennoria.framework.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BaiduMapManager {
	private static final BaiduMapManager instance = new BaiduMapManager();
	/**
	 * Static, so it guards SDK setup for the whole process. Uninitialize only clears it and leaves
	 * the stored Context and any client in place.
	 */
	private static boolean bInit = false;
	private Context mContext = null;	
	private LocationClient mLocationClient = null;
	
	private BaiduMapManager() {
	}
	public static BaiduMapManager instance() {
		return instance;
	}
	
	/**
	 * 初始化
	 * @return
	 */
	public boolean Initialize(Context context) {		
		// Repeated calls do nothing until Uninitialize clears the flag, and the method always
		// returns true.
		if (!bInit) {
			// The application Context outlives any Activity passed in, so the singleton can hold
			// it.
			mContext = context.getApplicationContext();
            SDKInitializer.initialize(context.getApplicationContext());
            
			bInit = true;
		}
		
		return true;
	}
	
	/**
	 * 卸载
	 */
	public void Uninitialize() {
		if (bInit) {
			
			bInit = false;
		}
	}
	
	/**
	 * 获取当前位置
	 * @param listener
	 * @return
	 */
	public boolean GetSelfLocation(final MapListener listener) {
		// Returns false without starting anything when Initialize has not run, or when building or
		// starting the client throws.
		if (bInit) {
			try {
				// Each call makes a new client. The final local lets the callback stop exactly
				// this client, even if a later call has since replaced mLocationClient.
				final LocationClient client = new LocationClient(mContext);
				mLocationClient = client;
				
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				// Asks for a fix every 500 ms in high-accuracy mode with GPS on, in bd09ll
				// coordinates, with the street address filled in.
				option.setScanSpan(500);
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType("bd09ll");
				option.setIsNeedAddress(true);
				mLocationClient.setLocOption(option);
				
				mLocationClient.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(final BDLocation bdLocation) {
						try {
							/*************************************
							 * 地理编码检索（根据位置名称获取经纬度）
							 */
							GeoCoder mSearch = GeoCoder.newInstance();
							mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
								@Override
								public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
								}
								
								@Override
								public void onGetGeoCodeResult(GeoCodeResult result) {
									if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
										if (listener != null)
											listener.GetSelfLocationResult(result.getLocation().longitude, result.getLocation().latitude, bdLocation.getAddrStr());
									}
									else {
										if (listener != null)
											listener.GetSelfLocationResult(0, 0, bdLocation.getAddrStr());
									}
								}
							});
								
							mSearch.destroy();
							// Stops this call's client as soon as a location arrives, so the
							// repeating 500 ms scan is ended by the first fix handled here.
							client.stop();
							// Reports longitude first, then latitude, then the address string. Any
							// exception in this callback is swallowed, so a failure shows only as
							// a missing callback.
							if (listener != null && bdLocation != null) {
								listener.GetSelfLocationResult(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getAddrStr());
							}
						}
						catch (Exception e) {
						}
					}
				});
				mLocationClient.start();
				
				// True means only that the request has started; the position comes later through
				// the listener.
				return true;
			}
			catch (Exception e) {				
			}
		}
		
		return false;
	}
}
