/*
 * Loads a province, city and region tree from an XML asset and answers lookups on it while
 * tracking one current selection. initProvinceDatas parses the asset with SAX into ProvinceModel
 * lists. It then builds AddressItemModel nodes that are reachable both by ID and by position, plus
 * flat name-keyed arrays. ID lookups return a name or a position, falling back to "" or 0. The
 * index setters move the current selection down one level at a time, and the list getters return
 * names under the current province or city. initProvinceDatas must succeed first, and a province
 * change must be followed by setCurrentCity before setCurrentRegion, since each level reads the ID
 * set by the level above.
 */
package com.fennoria.framework.ui.selectaddress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Silences lint about using HashMap with Long keys and about new Long(...) in place of
 * Long.valueOf.
 */
@SuppressLint({"UseSparseArrays", "UseValueOf"})
public class AddressDataModel {
	// Parallel to mProvinceIDDatas: the same index refers to the same province, in file order.
	public String mProvinceDatas[];			// 所有省
	public Long mProvinceIDDatas[];			// 所有省ID
	// Each province node holds child maps of city nodes, which hold child maps of region nodes, so
	// a chain of get calls reaches any region by its IDs.
	public HashMap<Long, AddressItemModel> mAddreessMap = new HashMap<Long, AddressItemModel>();
												// key - 省/直辖市ID, value - 省/直辖市地址模型
	public HashMap<Long, AddressItemModel> mAddreessMapByIndex = new HashMap<Long, AddressItemModel>();
																	// key - 省/直辖市序号, value - 省/直辖市地址模型
	public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
												// key - 省/直辖市名称, value - 省/直辖市所有市名称
	public Map<String, Long[]> mCitisIDDatasMap = new HashMap<String, Long[]>();
												// key - 省/直辖市名称, value - 省/直辖市所有市ID
	public Map<String, String[]> mRegionDatasMap = new HashMap<String, String[]>();
												// key - 市名称, value - 市的县级名称列表
	public Map<String, Long[]> mRegionIDDatasMap = new HashMap<String, Long[]>();
												// key - 市名称, value - 市的县级ID列表
	public Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
												// key - 县级名称, value - 邮编
	public String mCurrentRegionName = "";		// 当前县级名称
	// Set only by initProvinceDatas, from the first region; the setCurrent methods leave it
	// unchanged.
	public String mCurrentZipCode = "";			// 当前的邮编
	// Starts at the first province's ID and changes through setCurrentProvince; getCitys,
	// setCurrentCity and setCurrentRegion all read it.
	public long mCurrentProviceId;				// 当前省级ID
	public String mCurrentProviceName;			// 当前省级名称
	// Picks the city within the current province that getRegions and setCurrentRegion descend
	// into.
	public long mCurrentCityId;					// 当前市级ID
	public String mCurrentCityName;				// 当前市级名称
	public long mCurrentRegionId;				// 当前县级ID
	// Becomes true only after a load finishes without throwing, so a failed load is retried on the
	// next call.
	private boolean isInited = false; 			// 是否已经初始化
	
	// Opens the fixed asset name province_data.xml and fills every map in one pass over provinces,
	// then cities, then regions.
	public void initProvinceDatas(Context context, String fileRelativePath) {
		// Returns early once a load has succeeded, so the maps are never filled twice.
		if ( isInited ) {
			return;
		}
		
		try {
			AssetManager asset = context.getAssets();
			InputStream input = asset.open("province_data.xml");
			
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			// The handler collects the parsed provinces, which are read back through getDataList
			// after parse returns.
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			// The initial selection is the first region of the first city of the first province.
			if ( provinceList != null && !provinceList.isEmpty() ) {
				mCurrentProviceName = provinceList.get(0).getName();
				mCurrentProviceId = provinceList.get(0).getId();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if ( cityList != null && !cityList.isEmpty() ) {
					mCurrentCityName = cityList.get(0).getName();
					mCurrentCityId = cityList.get(0).getId();
					List<RegionModel> regionList = cityList.get(0).getRegionList();
					mCurrentRegionName = regionList.get(0).getName();
					mCurrentRegionId = regionList.get(0).getId();
					mCurrentZipCode = regionList.get(0).getZipCode();
				}
			}
			
			// If provinceList is null, size() throws here; the catch below then leaves isInited
			// false.
			mProvinceDatas = new String[provinceList.size()];
			mProvinceIDDatas = new Long[provinceList.size()];

			for ( int i = 0; i < provinceList.size(); i++ ) {
				// 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
				mProvinceIDDatas[i] = provinceList.get(i).getId();
				
				// 省
				AddressItemModel provinceItem = new AddressItemModel();
				// The position i is the key in mAddreessMapByIndex and the value
				// getProvinceIndexById returns to place the wheel.
				provinceItem.setIndex( i );
				
				// 省下级
				HashMap<Long, AddressItemModel> cityItemsMap = new HashMap<Long, AddressItemModel>();
				HashMap<Long, AddressItemModel> cityItemsMapByIndex = new HashMap<Long, AddressItemModel>();
				provinceItem.setId( provinceList.get(i).getId() );
				provinceItem.setName( provinceList.get(i).getName() );
				provinceItem.setChildMap( cityItemsMap );
				provinceItem.setChildMapByIndex( cityItemsMapByIndex );
				
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				Long[] cityIDs = new Long[cityList.size()];
	
				for ( int j = 0; j < cityList.size(); j++ ) {
					// 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).getName();
					cityIDs[j] = cityList.get(j).getId();

					// 市
					AddressItemModel cityItem = new AddressItemModel();
					cityItem.setIndex( j );
					// The same city node goes into the ID map and the position map, so both
					// lookups see one name and one index.
					cityItemsMap.put(cityList.get(j).getId(), cityItem);
					cityItemsMapByIndex.put(new Long(j), cityItem);
					
					// 市下级
					HashMap<Long, AddressItemModel> regionItemsMap = new HashMap<Long, AddressItemModel>();
					HashMap<Long, AddressItemModel> regionItemsMapByIndex = new HashMap<Long, AddressItemModel>();
					cityItem.setId( cityList.get(j).getId() );
					cityItem.setName( cityList.get(j).getName() );
					cityItem.setChildMap( regionItemsMap );
					cityItem.setChildMapByIndex( regionItemsMapByIndex );

					List<RegionModel> regionList = cityList.get(j).getRegionList();
					
					// 县级名称、ID列表
					String[] distrinctNameArray = new String[regionList.size()];
					Long[] distrinctIDArray = new Long[regionList.size()];
					RegionModel[] distrinctArray = new RegionModel[regionList.size()];
					
					for ( int k = 0; k < regionList.size(); k++ ) {
						// 遍历市下面所有县级的数据
						RegionModel regionModel = new RegionModel( regionList.get(k).getName(), regionList.get(k).getZipCode() );
						// Keyed by region name, so a name repeated in another city overwrites the
						// earlier zip code; the last one read wins.
						mZipcodeDatasMap.put(regionList.get(k).getName(), regionList.get(k).getZipCode());
						distrinctArray[k] = regionModel;
						distrinctNameArray[k] = regionModel.getName();
						distrinctIDArray[k] = regionList.get(k).getId();

						// 县级
						AddressItemModel regionItem = new AddressItemModel();
						regionItem.setIndex( k );
						regionItem.setId( regionList.get(k).getId());
						regionItem.setName( regionList.get(k).getName() );
						regionItemsMap.put(regionList.get(k).getId(), regionItem);
						regionItemsMapByIndex.put(new Long(k), regionItem);
					}
					// 市-县级
					mRegionDatasMap.put(cityNames[j], distrinctNameArray);
					mRegionIDDatasMap.put(cityNames[j], distrinctIDArray);
				}
				
				// The province node is registered only after all of its cities and regions have
				// been attached.
				mAddreessMap.put( provinceList.get(i).getId(), provinceItem );
				mAddreessMapByIndex.put( new Long(i), provinceItem );
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
				mCitisIDDatasMap.put(provinceList.get(i).getName(), cityIDs);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		} 
		isInited = true;
		
		// *****************************************DEBUG *****************************************
		System.out.print("test");		
	}
	
	// 根据IDs返回名称
	public String getProvinceNameById( Long provinceId ) {
		// An unknown ID yields "" instead of null.
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return "";
		}
		return mAddreessMap.get( provinceId ).getName();
	}
	
	// The city is searched only inside its own province's child map, so a city ID paired with the
	// wrong province gives "".
	public String getCityNameById( Long provinceId, Long cityId ) {
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return "";
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().containsKey( cityId ) ) {
			return "";
		}
		return mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getName();
	}
	
	// Descends province, then city, then region, returning "" at the first level whose ID is
	// missing.
	public String getRegionNameById( Long provinceId, Long cityId, Long regionId ) {
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return "";
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().containsKey( cityId ) ) {
			return "";
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getChildMap().containsKey( regionId ) ) {
			return "";
		}
		return mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getChildMap().get( regionId ).getName();
	}
	
	// 根据IDs返回序列
	public int getProvinceIndexById( Long provinceId ) {
		// An unknown ID gives 0, the same as the first entry, so a wheel falls back to its first
		// row.
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return 0;
		}
		return mAddreessMap.get( provinceId ).getIndex();
	}

	// Returns the city's position within its province, or 0 if either ID is missing.
	public int getCityIndexById( Long provinceId, Long cityId ) {
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return 0;
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().containsKey( cityId ) ) {
			return 0;
		}
		return mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getIndex();
	}

	// Returns the region's position within its city, or 0 if any of the three IDs is missing.
	public int getRegionIndexById( Long provinceId, Long cityId, Long regionId ) {
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return 0;
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().containsKey( cityId ) ) {
			return 0;
		}
		if ( !mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getChildMap().containsKey( regionId ) ) {
			return 0;
		}
		return mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getChildMap().get( regionId ).getIndex();
	}

	// 设置当前地址
	public void setCurrentProvince(int provinceIndex) {
		// An index with no entry leaves the selection unchanged; city and region are not reset
		// here.
		if ( mAddreessMapByIndex.containsKey( new Long(provinceIndex) ) ) {
			AddressItemModel item = mAddreessMapByIndex.get( new Long(provinceIndex) );
			mCurrentProviceId = item.getId();
			mCurrentProviceName = item.getName();
		}
	}
	
	// Picks the city by position within the current province; for example, cityIndex 2 selects its
	// third city.
	public void setCurrentCity(int cityIndex) {
		if ( !mAddreessMap.containsKey( mCurrentProviceId ) ) {
			return;
		}
		mCurrentCityId = mAddreessMap.get( mCurrentProviceId ).getChildMapByIndex().get( new Long(cityIndex) ).getId();
		mCurrentCityName = mAddreessMap.get( mCurrentProviceId ).getChildMapByIndex().get( new Long(cityIndex) ).getName();
	}

	// The region is picked by position inside the city found through mCurrentCityId, so
	// setCurrentCity must run first after a province change.
	public void setCurrentRegion(int reigonIndex) {
		if ( !mAddreessMap.containsKey( mCurrentProviceId ) ) {
			return;
		}
		mCurrentRegionId = mAddreessMap.get( mCurrentProviceId ).getChildMap().get(mCurrentCityId).getChildMapByIndex().get(new Long(reigonIndex)).getId();
		mCurrentRegionName = mAddreessMap.get( mCurrentProviceId ).getChildMap().get(mCurrentCityId).getChildMapByIndex().get(new Long(reigonIndex)).getName();
	}
	
	// 获取每个地址(省市区)级别的地址列表
	public String[] getProvinces() {
		// Reads keys 0 through size-1, which loading fills consecutively from the file order.
		String[] provinces = new String[ mAddreessMapByIndex.size() ];
		for ( int i = 0; i < provinces.length; i++ ) {
			provinces[i] = mAddreessMapByIndex.get( new Long(i) ).getName();
		}
		return provinces;
	}

	// Returns null when the current province ID is not in the map; callers substitute a
	// placeholder.
	public String[] getCitys() {
		// 获取当前省级下的所有市的名称
		String cities[] = null;
		long provinceId = mCurrentProviceId;
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return cities;
		}
		HashMap<Long, AddressItemModel> cityMap = mAddreessMap.get( provinceId ).getChildMapByIndex();
		cities = new String[ cityMap.size() ];
		for ( int i = 0; i < cities.length; i ++ ) {
			cities[ i ] = cityMap.get(new Long(i)).getName();
		}
		return cities;
	}

	// Returns null when the current province ID is unknown.
	public String[] getRegions() {
		// 获取当前省市级下的所有区(县级)名的列表
		String regions[] = null;
		long provinceId = mCurrentProviceId;
		long cityId = mCurrentCityId;
		if ( !mAddreessMap.containsKey( provinceId ) ) {
			return regions;
		}
		// The city is looked up by mCurrentCityId under the current province, in position order.
		HashMap<Long, AddressItemModel> regionMap = mAddreessMap.get( provinceId ).getChildMap().get( cityId ).getChildMapByIndex();
		regions = new String[ regionMap.size() ];
		for ( int i = 0; i < regions.length; i++ ) {
			regions[i] = regionMap.get(new Long(i)).getName();
		}
		return regions;
	}
}
