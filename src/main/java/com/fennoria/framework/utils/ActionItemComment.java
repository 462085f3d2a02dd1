/*
 * One item of the comment popup menu, holding only its text.
 */
package com.fennoria.framework.utils;

/**
 * 评论弹出菜单（TitlePopup）的一项
 */
public class ActionItemComment {
	// 文本
	public CharSequence mTitle;

	public ActionItemComment(CharSequence title) {
		this.mTitle = title;
	}
}
