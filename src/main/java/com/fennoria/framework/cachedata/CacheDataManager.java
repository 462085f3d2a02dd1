/*
 * Keeps one-row entity records in SQLite tables, reached through a single shared instance.
 * Initialize must run first: it opens the database through DBHelper, creates one table per entry
 * of the structure map (table name to a map of entity field name to column name) and sets the
 * static ready flag. getSingleCacheData then builds an entity by reflection and fills it from the
 * table's row, seeding an empty table from the given default. setSingleCacheData writes an entity
 * back, inserting the row the first time and updating it afterwards. Entities exchange values as
 * strings through CacheEntityDataListener.
 */
package com.fennoria.framework.cachedata;

import android.content.Context;

import java.util.HashMap;

/**
 * File Name:		CacheDataManager.java
 * Comments:		缓存数据管理器
 *
 */
public class CacheDataManager {
	
	private static final CacheDataManager instance = new CacheDataManager();
	/**
	 * Static flag shared by all callers; get and set refuse to work while it is false.
	 */
	private static boolean bInit = false;
	
	private DBHelper helper = null;		// 数据库操作器
	HashMap<String, HashMap<String, String>> cacheDataStructure = null;		// 缓存数据结构（表名, 列名与属性名key-value集合对）

	private CacheDataManager() {
	}
	public static CacheDataManager instance() {
        return instance;
    }
	
	/**
	 * 初始化缓存数据管理器
	 * 
	 * @param cacheDataLibName：缓存数据库名
	 * @param cacheDataStructure：缓存数据结构（表名, 列名与属性名key-value集合对）
	 * @param context：父Activity视图上下文
	 * @return true：初始化成功
	 * @return false：初始化失败
	 */
	public boolean Initialize(String cacheDataLibName, HashMap<String, HashMap<String, String>> cacheDataStructure, Context context) {	
		
		boolean bRet = true;
		
		// Once initialized, later calls do nothing and return true, so a different database name
		// or structure passed on a second call is ignored.
		if (!bInit) {
				
			// 创建帮助类对象helper
			this.helper = new DBHelper(cacheDataLibName, context.getApplicationContext());
			if (this.helper == null) {
				bRet = false;
			} else if (!this.helper.createTables(cacheDataStructure)) {
				// 创建表失败
				bRet = false;
			} else {
				// 保存缓存数据结构
				this.cacheDataStructure = cacheDataStructure;
				
				bInit = true;
			}
		}
		
		return bRet;
	}
	
	/**
	 * 注销缓存数据管理器
	 * 
	 * @return 无
	 */
	public void Uninitialize() {
		// Only the flag is cleared; helper and structure stay set, but get and set reject calls
		// until Initialize runs again and creates a new helper.
		if (bInit) {
			bInit = false;
		}
	}
	
	/**
	 * 获取单行缓存数据
	 * 
	 * @param dataName：缓存数据表名
	 * @param entityCls：数据实体类
	 * @param defaultObject：默认值
	 * @return 取到的值（类型为数据实体类类型）
	 * @return 默认值
	 */
	public Object getSingleCacheData(String dataName, Class<?> entityCls, Object defaultObject) {
		
		if (!bInit || entityCls == null
				|| dataName == null || dataName.equals("") 
				|| this.cacheDataStructure == null) {
			return defaultObject;
		}
		
		// 从缓存数据结构中获取指定dataName的表结构（列名与属性名key-value集合对）
		HashMap<String, String> table = this.cacheDataStructure.get(dataName);
		if (table == null) {
			return defaultObject;
		}
		
		// entityCls needs an accessible no-argument constructor; if newInstance fails with
		// InstantiationException or IllegalAccessException the default is returned. The class must
		// also implement CacheEntityDataListener, because the cast below is not covered by these
		// catch blocks.
		try {
			
			// 根据实体类实例化数据实体对象
			Object obj = entityCls.newInstance();
			
			String[] fieldnames = ((CacheEntityDataListener)obj).getEntityFieldNames();
			String[] tablenames = new String[fieldnames.length];
			for (int i = 0; i < fieldnames.length; i++) {
				// Entity field names are translated to column names through the table map, e.g.
				// field userName with map {userName=user_name} gives column user_name; a field
				// absent from the map yields a null column name.
				tablenames[i] = table.get(fieldnames[i]);
			}
			
			// 获取表中单行数据项（列名与属性值key-value集合对）
			HashMap<String, String> items = this.helper.getSingleRecord(dataName, tablenames);
			// First read of an empty table stores a non-null defaultObject as the single row, so
			// defaultObject must implement CacheEntityDataListener here.
			if (items == null || items.isEmpty()) {
				if (defaultObject == null) {
					return defaultObject;
				}
				
				// Values are read from the default in the same order as the field names, so
				// fieldvalues[i] goes into column tablenames[i].
				String[] fieldvalues = new String[fieldnames.length];
				for (int i = 0; i < fieldnames.length; i++) {
					fieldvalues[i] = ((CacheEntityDataListener)defaultObject).getEntityFieldValue(fieldnames[i]);
				}
				
				// 如果单行数据项为空，则将默认值保存到表中
				this.helper.insertData(dataName, tablenames, fieldvalues);
				
				// 单行数据项为空，将默认值作为返回值返回
				return defaultObject;
			}
			
			// 将取到的表中的单行数据项(列名与属性值key-value集合对)的属性值（列值）赋给数据实体的对应属性
			for (int i = 0; i < fieldnames.length; i++) {
				((CacheEntityDataListener)obj).SetEntityFieldValue(fieldnames[i], items.get(tablenames[i]));
			}
			
			// A freshly built entity is returned, never the default object, whenever the table
			// already had a row.
			return obj;
		
		} catch (InstantiationException e) {
			
			return defaultObject;
		
		} catch (IllegalAccessException e) {
			
			return defaultObject;
		}
	}
	
	/**
	 * 保存单行缓存数据
	 * 
	 * @param dataName：缓存数据表名
	 * @param singleData：数据实体对象（该类必须实现了CacheEntityDataListener接口）
	 * @return true：保存成功
	 * @return false：保存失败
	 */
	public boolean setSingleCacheData(String dataName, Object singleData) {
		
		if (!bInit || dataName == null
				|| dataName.equals("") || this.cacheDataStructure == null
				|| singleData == null) {
			return false;
		}
		
		// 从缓存数据结构中获取指定dataName的表结构（列名与属性名key-value集合对）
		HashMap<String, String> table = this.cacheDataStructure.get(dataName);
		if (table == null) {
			return false;
		}
		
		// singleData must implement CacheEntityDataListener; its field names and values are paired
		// by index into parallel column and value arrays, as in getSingleCacheData.
		String[] fieldnames = ((CacheEntityDataListener)singleData).getEntityFieldNames();
		String[] tablenames = new String[fieldnames.length];
		String[] fieldvalues = new String[fieldnames.length];
		for (int i = 0; i < fieldnames.length; i++) {
			tablenames[i] = table.get(fieldnames[i]);
			fieldvalues[i] = ((CacheEntityDataListener)singleData).getEntityFieldValue(fieldnames[i]);
		}
		
		// Inserting only into an empty table and otherwise updating keeps each cache table at a
		// single row, which updateSingleRecord relies on since it updates without a where clause.
		if (this.helper.getRecordCount(dataName) == 0) {
			// 数据表中记录为空，直接插入新数据
			this.helper.insertData(dataName, tablenames, fieldvalues);
		} else {
			// 数据表中记录不为空，更新表中记录（单行缓存数据）
			this.helper.updateSingleRecord(dataName, tablenames, fieldvalues);
		}
		
		return true;
	}
}
