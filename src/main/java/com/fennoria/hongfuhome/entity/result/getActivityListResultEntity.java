package com.fennoria.hongfuhome.entity.result;

/**
 * 活动 (the same reply as Activity)
 */
public class getActivityListResultEntity extends Activity {
}
