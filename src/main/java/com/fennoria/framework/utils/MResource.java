package com.fennoria.framework.utils;

import android.content.Context;

/**
 * 按资源类型和名称取得资源ID（资源在使用本库的应用中，按名称查找）
 */
public class MResource {

	/**
	 * @param context 上下文（需已关联到应用）
	 * @param className 资源类型，如 "id"、"layout"、"drawable"、"style"
	 * @param name 资源名称
	 * @return 资源ID，找不到时为0
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
