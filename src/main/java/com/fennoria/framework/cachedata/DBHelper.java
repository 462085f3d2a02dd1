/*
 * Opens the named SQLite database at version 1 with empty onCreate and onUpgrade, so the schema
 * comes only from createTables, which CacheDataManager calls during Initialize. The other methods
 * take a table name plus parallel arrays of column names and string values and fetch a readable or
 * writable database on each call. Every column created here is VARCHAR, next to an auto-increment
 * _id key, and values are read and written as strings.
 */
package com.fennoria.framework.cachedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * File Name:		DBHelper.java
 * Comments:		Android中的数据库操作帮助类
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * The version never changes, so onUpgrade is never triggered for an existing database.
	 */
	private final static int DATABASE_VERSION = 1;
	
    public DBHelper(String name, Context context) {
    	super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 创建数据库表（表不存在时新建）
	 * 
	 * @param tableStructures：数据库表结构
	 * @return true
	 */
	public boolean createTables(HashMap<String, HashMap<String, String>> tableStructures) {
		
		// A null structure creates nothing and still returns true.
		if (tableStructures != null) {
			
			// tableStructures：数据库表结构(表名, 数据字段key-value集合对)
			Iterator<Map.Entry<String, HashMap<String, String>>> iterTables = tableStructures.entrySet().iterator();
			String sql = new String();
			while (iterTables.hasNext()) {
				
				// 取出一张表结构(表名, 数据字段key-value集合对)
				Map.Entry<String, HashMap<String, String>> entryTables = iterTables.next();
				HashMap<String, String> tableStructure = entryTables.getValue();
				
				sql = "";
				// Example: entry User with {userName=user_name, age=age_col} builds CREATE TABLE
				// IF NOT EXISTS User(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name VARCHAR,
				// age_col VARCHAR); column order follows HashMap iteration order.
				sql = sql + "CREATE TABLE IF NOT EXISTS " + entryTables.getKey() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT";
				if (tableStructure != null) {
					
					// tableStructure：数据库表字段集合（数据字段key-value集合对）
					Iterator<Map.Entry<String, String>> iterTable = tableStructure.entrySet().iterator();
					while (iterTable.hasNext()) {
						
						// 取出一个字段项（数据字段key-value对）
						Map.Entry<String, String> entryTable = iterTable.next();
						// The map values, not the keys, become column names, matching the
						// field-to-column lookups in CacheDataManager.
						sql = sql + ", " + entryTable.getValue() + " VARCHAR";
					}
				}
				sql = sql + ")";
				
				// IF NOT EXISTS makes repeated calls harmless: an existing table is left
				// unchanged.
				if (!sql.equals("") && this.getWritableDatabase() != null) {
					this.getWritableDatabase().execSQL(sql);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 返回指定表中的记录数
	 * 
	 * @param tableName：表名
	 * @return 表中的记录数
	 */
	public int getRecordCount(String tableName) {
		
		int ret = 0;
		
		if (this.getReadableDatabase() != null) {
			Cursor cursor = this.getReadableDatabase().query(tableName, 
		       		new String[] {"*"}, 
		       		null, null, null, null, null);
			// The result is the cursor's row count over all columns, so 0 means the table is
			// empty, which CacheDataManager uses to choose insert or update.
			cursor.moveToNext();
			ret = cursor.getCount();
			cursor.close();
		}
		
		return ret;
	}
	
	/**
	 * 返回指定表中的单行数据项
	 * 
	 * @param tableName：表名
	 * @param tableFields：表结构字段列表
	 * @return 表中单行数据项集合对(表结构字段, 字段值)
	 */
	public HashMap<String, String> getSingleRecord(String tableName, String[] tableFields) {
		
		HashMap<String, String> ret = new HashMap<String, String>();
		
	    if (this.getReadableDatabase() != null) {
	    	
	    	Cursor cursor = this.getReadableDatabase().query(tableName, 
	       		 tableFields, 
	       		 null, null, null, null, null); 
	    	
	    	// Only the first row is read; its values are keyed by the requested column names. With
	    	// no row an empty map is returned, which callers treat as no record.
	    	if (cursor.moveToNext()) {
	    		
	    		for(int i = 0; i < tableFields.length; ++i) {
		    		
	    			// 获取字段的列索引值
	    			int columnIndex = cursor.getColumnIndex(tableFields[i]);
		    		
	    			// 根据列索引值取得字段的值
	    			String fieldValue = cursor.getString(columnIndex);
		    		
	    			// 保存到返回值中
	    			ret.put(tableFields[i], fieldValue);
	    		}
	    		
	    		cursor.close();
	    		return ret;
	    	}
	    	
	    	cursor.close();
	    }
	    
		return ret;
	}
	
	/**
	 * 更新指定表中的单行数据项
	 * 
	 * @param tableName：表名
	 * @param tableFields：表结构字段列表
	 * @param tableValues：表结构字段值列表
	 * @return true：更新成功
	 * @return false：更新失败
	 */
	public boolean updateSingleRecord(String tableName, String[] tableFields, String[] tableValues) {
		
		if (tableFields != null && tableValues != null 
				&& tableFields.length != 0 && tableValues.length != 0
				&& tableFields.length == tableValues.length 
				&& this.getWritableDatabase() != null) {
			ContentValues values = new ContentValues();
			for (int i = 0; i < tableFields.length; ++i) {
				values.put(tableFields[i], tableValues[i]);
			}
			// Null where clause: every row is updated, which is the single row for tables kept by
			// CacheDataManager.
			this.getWritableDatabase().update(tableName, values, null, null);
			return true;
		}
	    
		return false;
	}
	
	/**
	 * 向指定表中插入数据项
	 * 
	 * @param tableName：表名
	 * @param tableFields：表结构字段列表
	 * @param tableValues：表结构字段值列表
	 * @return true：插入成功
	 * @return false：插入失败
	 */
	public boolean insertData(String tableName, String[] tableFields, String[] tableValues) {
		
		// Both arrays must be non-empty and of equal length; otherwise nothing is written and
		// false is returned. True only means the insert was issued.
		if (tableFields != null && tableValues != null 
				&& tableFields.length != 0 && tableValues.length != 0
				&& tableFields.length == tableValues.length 
				&& this.getWritableDatabase() != null) {
			ContentValues values = new ContentValues();
			for (int i = 0; i < tableFields.length; ++i) {
				values.put(tableFields[i], tableValues[i]);
			}
			this.getWritableDatabase().insert(tableName, null, values);
			return true;
		}
	    
		return false;
	}
}
