/*
 * Screen for push-notification settings with three toggles: notices overall, sound and shake. Each
 * setting is stored in SetData as "1" or "0", read through Utils.SharedGetSet and saved through
 * Utils.SharedSetSet. initData shows the stored state. The master toggle stops or resumes JPush
 * and forces both sub-toggles to match it. The sound and shake toggles each save their own flag
 * and rebuild JPush's default notification builder from the stored pair.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.SetData;

public class NewsManageActivity extends BaseActivity {

    private LinearLayout ll_return;
    private ToggleButton toggle_button_system_news_notice;
    private ToggleButton toggle_button_voice;
    private ToggleButton toggle_button_shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_manage;
    }

    @Override
    protected void initview() {

        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);

        toggle_button_system_news_notice = (ToggleButton) findViewById(R.id.toggle_button_system_news_notice);
        toggle_button_voice = (ToggleButton) findViewById(R.id.toggle_button_voice);
        toggle_button_shake = (ToggleButton) findViewById(R.id.toggle_button_shake);

    }

    @Override
    protected void initData() {

        // Only the exact string "1" counts as on; any other value, including null, shows as off.
        SetData setData = Utils.SharedGetSet(this);

        if ("1".equals(setData.getNotice())) {
            toggle_button_system_news_notice.setChecked(true);
            if ("1".equals(setData.getSound()))
                toggle_button_voice.setChecked(true);
            else
                toggle_button_voice.setChecked(false);

            if ("1".equals(setData.getShake()))
                toggle_button_shake.setChecked(true);
            else
                toggle_button_shake.setChecked(false);

            // Sound and shake can be switched only while notices are on. When notices are off,
            // both show unchecked and locked, whatever values are stored.
            toggle_button_voice.setClickable(true);
            toggle_button_shake.setClickable(true);

        } else {
            toggle_button_system_news_notice.setChecked(false);
            toggle_button_voice.setChecked(false);
            toggle_button_shake.setChecked(false);
            toggle_button_voice.setClickable(false);
            toggle_button_shake.setClickable(false);
        }
    }

    @Override
    protected void setListener() {

        toggle_button_system_news_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Loads a fresh copy of the stored settings and saves the whole object back after
                // changing it.
                SetData setData = Utils.SharedGetSet(NewsManageActivity.this);
                if (isChecked) {

                    // Push is resumed only if it is stopped, and stopped only if it is running.
                    if (JPushInterface.isPushStopped(NewsManageActivity.this))
                        JPushInterface.resumePush(NewsManageActivity.this);

                    setData.setNotice("1");

                    setData.setSound("1");

                    setData.setShake("1");

                    // setChecked fires the sub-toggles' own listeners when their state changes,
                    // and those save and rebuild the builder. The SharedSetSet call below runs
                    // after them, so its copy with all three flags is what stays stored.
                    toggle_button_voice.setChecked(true);

                    toggle_button_shake.setChecked(true);

                    toggle_button_voice.setClickable(true);

                    toggle_button_shake.setClickable(true);

                    Utils.SharedSetSet(NewsManageActivity.this, setData);

                } else {
                    if (!JPushInterface.isPushStopped(NewsManageActivity.this))
                        JPushInterface.stopPush(NewsManageActivity.this);

                    setData.setNotice("0");

                    setData.setSound("0");

                    setData.setShake("0");

                    toggle_button_voice.setChecked(false);

                    toggle_button_shake.setChecked(false);

                    toggle_button_voice.setClickable(false);

                    toggle_button_shake.setClickable(false);

                    Utils.SharedSetSet(NewsManageActivity.this, setData);
                }
            }
        });

        // The sound and shake listeners each change only their own flag, then reapply the
        // notification defaults from what is stored.
        toggle_button_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetData setData = Utils.SharedGetSet(NewsManageActivity.this);
                if (isChecked) {
                    setData.setSound("1");
                    Utils.SharedSetSet(NewsManageActivity.this, setData);
                } else {
                    setData.setSound("0");
                    Utils.SharedSetSet(NewsManageActivity.this, setData);
                }
                setVoiceAndShake();
            }
        });

        toggle_button_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetData setData = Utils.SharedGetSet(NewsManageActivity.this);
                if (isChecked) {
                    setData.setShake("1");
                    Utils.SharedSetSet(NewsManageActivity.this, setData);
                } else {
                    setData.setShake("0");
                    Utils.SharedSetSet(NewsManageActivity.this, setData);
                }
                setVoiceAndShake();
            }

        });

    }

    /**
     * Builds the notification style from the stored sound and shake flags, so it always reflects
     * what was last saved rather than the toggles' current state.
     */
    private void setVoiceAndShake() {

        SetData setData = Utils.SharedGetSet(this);

        boolean isOpenedVoice = "1".equals(setData.getSound()) ? true : false;

        boolean isOpenedShake = "1".equals(setData.getShake()) ? true : false;

        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(this);

        basicPushNotificationBuilder.statusBarDrawable = R.mipmap.ic_launcher;

        // Both on gives DEFAULT_ALL, shake only gives DEFAULT_VIBRATE, sound only gives
        // DEFAULT_SOUND, and neither gives DEFAULT_LIGHTS, so notifications still use the default
        // lights but make no sound and do not vibrate.
        if (isOpenedVoice && isOpenedShake)
            basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_ALL;
        else if (!isOpenedVoice && isOpenedShake)
            basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_VIBRATE;
        else if (isOpenedVoice && !isOpenedShake)
            basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND;
        else
            basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_LIGHTS;

        // Installs the builder as JPush's default notification builder for incoming pushes.
        JPushInterface.setDefaultPushNotificationBuilder(basicPushNotificationBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The return row was given this activity as its click listener in initview.
            case R.id.ll_return:
                finish();
                break;

            default:
                break;
        }

    }

}
