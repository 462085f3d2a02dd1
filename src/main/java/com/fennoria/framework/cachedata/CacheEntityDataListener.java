package com.fennoria.framework.cachedata;

/**
 * File Name:		CacheEntityDataListener.java
 * Comments:		缓存数据实体监听器
 *
 */
public interface CacheEntityDataListener {
	
	/**
	 * 获取缓存数据实体属性名列表（不包含表中自动添加的id属性）
	 * 
	 * @return 缓存数据实体属性名列表
	 */
	public String[] getEntityFieldNames();
	
	/**
	 * 根据属性名获取实体属性值
	 * 
	 * @param fieldName：实体属性名
	 * @return 实体属性值
	 */
	public String getEntityFieldValue(String fieldName);
	
	/**
	 * 设置实体属性值
	 * 
	 * @param fieldName：实体属性名
	 * @param fieldValue：实体属性值
	 * @return 无
	 */
	public void SetEntityFieldValue(String fieldName, String fieldValue);
}
