package com.fennoria.hongfuhome.action.activity.util;

/**
 * 跳转页面参数
 */

public class IntentType{
}
