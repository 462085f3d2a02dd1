/*
 * Despite the name, this is an Activity base (it extends FragmentActivity) with the same setup
 * order: onCreate registers with MyApplication.instance, applies getLayoutId when it is non-zero,
 * then calls initview, initData and setListener. It keeps the window title, has no Gson field and
 * reports nothing to MobclickAgent. Header helpers write to views with fixed ids and send clicks
 * to the subclass's onClick.
 */
package com.fennoria.hongfuhome.action.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;

public abstract class BaseFragment extends FragmentActivity implements View.OnClickListener
{


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        MyApplication.instance.addActivity( this );

        // 设置默认页面
        if (getLayoutId() != 0)
            setContentView( getLayoutId() );

        initview();
        initData();
        setListener();
    }

    @Override
    protected void onStart() {
        // These lifecycle overrides only forward to super, so a subclass that overrides any of
        // them still has to call super as Android requires.
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected abstract void initview();

    protected abstract void initData();

    protected abstract void setListener();

    // 获取Activity布局id
    protected int getLayoutId() {
        // Returning 0 skips setContentView. A subclass that needs a layout overrides this or sets
        // its content in initview.
        return 0;
    }

    public void showToast(String text ) {
        // Nothing is shown for empty text or once the activity is finishing.
        if( !Utils.isEmpty( text ) && !this.isFinishing() )
            Toast.makeText( this, text, Toast.LENGTH_SHORT ).show();
    }

    /**
     *设置头部标题
     * @param title
     */

    public void setTitle(String title ){

        // This overloads Activity.setTitle with a String parameter and writes to header_title
        // instead of the window title. Without that view in the layout, findViewById returns null
        // and this throws.
        TextView text = (TextView)findViewById( R.id.header_title );
        text.setText(title);
    }


    /**
     *设置头部左侧按钮
     * @param resid
     */

    public void    Leftbtn(int resid ){

        ImageView img = (ImageView)findViewById(R.id.header_left);
        img.setImageResource(resid);
        // The listener goes on the back container rather than the icon, so the whole area is
        // tappable and reaches onClick with R.id.back.
        LinearLayout btnLeft = (LinearLayout)findViewById( R.id.back );
        btnLeft.setOnClickListener(this);
    }

    /**
     *设置头部右侧按钮
     * @param resid
     */
    public void    Rightbtn(int resid ){
        ImageView img = (ImageView)findViewById(R.id.header_right_image);
        img.setImageResource(resid);
        LinearLayout btnLeft = (LinearLayout)findViewById(R.id.header_right );
        // Both right-side helpers register the same header_right container, so onClick cannot tell
        // the icon from the text by view id.
        btnLeft.setOnClickListener(this);
    }
    /**
     *设置头部右侧文字按钮
     * @param resid
     */
    public void    RightTextbtn(String resid ){
        TextView img = (TextView)findViewById(R.id.header_right_text);
        img.setVisibility( View.VISIBLE );
        img.setText(resid);
        LinearLayout btnLeft = (LinearLayout)findViewById( R.id.header_right );
        btnLeft.setOnClickListener(this);
    }
}
