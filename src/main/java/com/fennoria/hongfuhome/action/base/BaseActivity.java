/*
 * Base screen for activities. onCreate hides the window title, registers with
 * MyApplication.instance, sets the layout when getLayoutId is non-zero, then calls initview,
 * initData and setListener in that order. Header helpers fill views with fixed ids and send their
 * clicks to this activity's onClick, which subclasses supply because this class implements
 * View.OnClickListener without defining it.
 */
package com.fennoria.hongfuhome.action.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener
{

    public Gson gson = new Gson();

    protected   void			  onCreate( Bundle savedInstanceState ){
        // requestWindowFeature must run before any content is added, so it comes before
        // setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate( savedInstanceState );
        MyApplication.instance.addActivity( this );

        // 设置默认页面
        if( getLayoutId() != 0 )
            setContentView( getLayoutId() );
        // The hooks run after setContentView, so initview can look up views. With getLayoutId
        // returning 0, the subclass sets its own content first.
        initview();
        initData();
        setListener();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // onResume and onPause are reported to MobclickAgent in pairs.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    protected abstract void initview();

    protected abstract void initData();

    protected abstract void setListener();

    // 获取Activity布局id
    protected int getLayoutId()
    {
        return 0;
    }

    public void showToast( String toast)
    {
        // Empty text, or an activity that is already finishing, shows nothing.
        if(  !Utils.isEmpty( toast ) && !this.isFinishing() )
            Toast.makeText( this, toast, Toast.LENGTH_SHORT ).show();
    }

    /**
     *设置头部标题
     * @param title
     */

    public void setTitle(String title ){

        // This String overload is chosen over Activity.setTitle(CharSequence) for String arguments
        // and changes the header TextView, not the window title. The layout must contain
        // header_title, or this line throws NullPointerException.
        TextView tv_title = (TextView)findViewById(R.id.header_title);
        tv_title.setText(title);
    }


    /**
     *设置头部左侧按钮
     * @param resid
     */

    public void leftBtn(int resid ){

        ImageView img_return = (ImageView)findViewById(R.id.header_left);
        img_return.setImageResource(resid);
        LinearLayout ll_return = (LinearLayout)findViewById(R.id.back );
        // Clicks on the back container reach this class's onClick, where the subclass decides what
        // R.id.back does.
        ll_return.setOnClickListener(this);
    }

    /** setTitle and leftBtn under the names that the older screens call. */
    public void SetTitle(String title) {
        setTitle(title);
    }

    public void Leftbtn(int resid) {
        leftBtn(resid);
    }

    /**
     *设置头部右侧按钮
     * @param resid
     */
    public void    Rightbtn(int resid ){
        ImageView img = (ImageView)findViewById(R.id.header_right_image);
        img.setImageResource(resid);
        LinearLayout btnLeft = (LinearLayout)findViewById(R.id.header_right );
        btnLeft.setOnClickListener(this);
    }

    /**
     *设置头部右侧文字按钮
     * @param resid
     */
    public void    RightTextbtn(String resid ){
        TextView img = (TextView)findViewById(R.id.header_right_text);
        // Each call makes the text view visible, so a header may keep it hidden until a text
        // button is set.
        img.setVisibility( View.VISIBLE );
        img.setText(resid);
        LinearLayout btnLeft = (LinearLayout)findViewById(R.id.header_right );
        btnLeft.setOnClickListener(this);
    }


}
