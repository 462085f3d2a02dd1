/*
 * Runs the search screen, where one container, R.id.fl, shows either the search history fragment
 * or a result fragment for the current query. Focus on the search box picks which: gaining focus
 * or emptying the text shows history and opens the keyboard, while losing focus shows results for
 * the trimmed text and closes it. Submitting with Enter or the search button stores the keyword
 * through save, which keeps the stored history string and SearchHistoryFragment's list in step.
 * The box is then made non-focusable so it loses focus, and a touch makes it focusable again. The
 * static instance and type fields expose the live activity and its search type.
 */
package com.fennoria.hongfuhome.action.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.fragment.secondfragment.SearchHistoryFragment;
import com.fennoria.hongfuhome.action.fragment.secondfragment.SearchResultFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 搜索
* */
public class SearchActivity extends FragmentActivity implements View.OnClickListener {
    //单例表的实现
    public static SearchActivity instance = null;
    //初始化搜索框
    private EditText et_search;
    private ImageView img_clear;
    //入口数据
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    /**
     * Static, so it can be read without a reference to the activity. Only "1" and "3" choose a
     * hint and an empty-input message; any other value sets neither here.
     */
    public static String type;//搜索类型
    //初始化本地数据
    private SharedPreferences sharedPreferences; //历史纪录
    //是否已按下回车
    private boolean isFocus = false;
    //Intent的对象
    private Intent intent;
    //搜索
    private TextView tv_search;
    //返回
    private ImageView img_return;

    //初始化控件
    private void init() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        img_return = (ImageView) findViewById(R.id.img_return);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_return.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        //将此页面作为一个Activity加入APP管理的集合中
        MyApplication.instance.addActivity(this);
        //单例表的实现
        instance = this;
        //注册该对象作为一个事件订阅者
        EventBus.getDefault().register(this);
        //获取从首页传来的值
        intent = getIntent();
        // The type comes from the caller's "type" extra. If it is absent the value is null and
        // neither hint branch matches.
        type = intent.getStringExtra("type");
        //根据类型设置提示文字
        if ("1".equals(type)) {
            et_search.setHint("请输入商品/商家关键字");
        } else if ("3".equals(type)) {
            et_search.setHint("请输入目的地/关键字");
        }
        //本地历史纪录
        sharedPreferences = getSharedPreferences("input", MODE_PRIVATE);

        //跳到历史纪录页面
        historyFragment();

        //输入框清空的时候跳到历史纪录页面
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty trimmed text switches back to history. Typing alone does not show
                // results; that waits until focus is lost.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    historyFragment();
                }
            }
        });

        //获取焦点的时候跳到历史纪录页面,失去焦点的时候跳到搜索结果页面
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus passes the trimmed text to resultFragment, which writes it back
                // into the box, so surrounding spaces are dropped from the field too.
                if (hasFocus) {// 获取焦点

                    // 跳转碎片页面
                    historyFragment();
                } else {// 失去焦点
                    // 获取输入框内容
                    String focus_editText_input = et_search.getText().toString().trim();
                    // 跳转碎片页面
                    resultFragment(focus_editText_input);
                }
            }
        });
        // 按回车键时隐藏输入法并存储记录
        et_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter the keyboard hides, and non-empty text is saved. The box is then made
                // non-focusable, which clears its focus and lets the focus listener show the
                // results.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏输入法
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //获取输入文本
                    String input_text = et_search.getText().toString().trim();
                    //改变布尔值
                    isFocus = true;
                    //判断是否为空或输入的为""空格
                    if (TextUtils.isEmpty(input_text)) {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        //存储记录
                        save();
                        et_search.setFocusable(false);
                        et_search.setFocusableInTouchMode(false);
                    }
                }
                // Returning false lets the key continue on to the box's own handling.
                return false;
            }
        });

        //使用  .setOnTouchListener()  设置触摸监听
        et_search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 重新获取焦点
                et_search.setFocusable(true);
                // Focusability is restored before requestFocus, because a non-focusable view
                // cannot take focus. Gaining focus then shows history, and returning false lets
                // the touch reach the box as usual.
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                return false;
            }
        });
    }

    /*
    *接收发送消息
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] strings) {
        // The event's array is not read. The action comes from the stored "type" value in the
        // "mark" preferences, and only "close_soft_keybord" does anything.
        switch (SharedPreferencesUtil.getString(this, "mark", "type")) {
            //关闭输入法
            case "close_soft_keybord":
                closeKeybord(et_search, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.img_return:
                //关闭输入法
                closeKeybord(et_search, this);
                finish();
                break;
            //清除文字
            case R.id.img_clear:
                et_search.setText("");
                break;
            //搜索
            case R.id.tv_search:
                // The empty check trims the text, and save stores it trimmed.
                if (TextUtils.isEmpty(et_search.getText()
                        .toString().trim())) {
                    // An empty query shows the prompt for type "1" or "3"; any other type gets no
                    // message.
                    if ("1".equals(type)) {
                        Toast.makeText(this, "请输入商品/商家关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("3".equals(type)) {
                            Toast.makeText(this, "请输入目的地/关键字", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    save();
                    // clearFocus fires the focus listener, which shows results for the text just
                    // saved.
                    et_search.clearFocus();
                    et_search.setFocusable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转历史记录页面
     */
    private void historyFragment() {
        // A new history fragment replaces whatever the container holds, so history is rebuilt on
        // every focus gain or clear.
        SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl, searchHistoryFragment);
        fragmentTransaction.commit();
        openKeybord(et_search, this);
    }

    /**
     * 跳转搜索结果页面
     * 参数：搜索框输入的信息
     */
    public void resultFragment(String focus_editText_input) {
        // Writing the text back fires the text watcher. When the text is empty, that watcher
        // commits a history fragment before the result transaction below is committed.
        et_search.setText(focus_editText_input);
        //光标所在位置
        et_search.setSelection(et_search.getText().length());
        SearchResultFragment searchHistoryFragment = new SearchResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, searchHistoryFragment);
        Bundle bundle = new Bundle();//创建一个Bundle对象
        // The query reaches the fragment as an argument under the key "SearchResultFragment".
        bundle.putString("SearchResultFragment", focus_editText_input);//传递数据
        searchHistoryFragment.setArguments(bundle);// 调用setArguments()传递数据到Fragment
        transaction.commit();
        //关闭输入法
        closeKeybord(et_search, this);
    }

    /**
     * History is one comma-joined string under KEY_SEARCH_HISTORY_KEYWORD, newest first, mirrored
     * by SearchHistoryFragment.mHistoryKeywords. Both are updated together here. For example,
     * stored "b,a," plus "c" gives "c,b,a,". The first save leaves a trailing comma, which
     * String.split drops. The duplicate check matches whole stored keywords only.
     */
    public void save() {
        //搜索框内容
        String text = et_search.getText().toString().trim();
        //已有的历史纪录
        String oldText = sharedPreferences.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        //输入不为空且不在历史纪录中
        if (!TextUtils.isEmpty(text) && !("," + oldText + ",").contains("," + text + ",")) {
            //历史记录个数大于8个
            int number = SearchHistoryFragment.mHistoryKeywords.size();
            // Eviction is decided by the in-memory list size. With 8 entries the keyword is simply
            // prepended, giving 9. With 9, the last entry is dropped from both copies before
            // prepending, so the count stays at 9.
            if (number > 8) {
                List<String> list = new ArrayList<>();
                String strings = sharedPreferences.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
                //逗号隔开的字符升成字符串数组
                String[] splits = strings.split(",");
                //遍历字符串
                for (String string : splits) {
                    list.add(string);
                }
                //删除最后一个
                list.remove(list.size() - 1);
                //list转String
                String strs = Utils.listToString(list);
                //存储本地数据
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The new keyword goes in front of the remaining entries as joined by
                // Utils.listToString.
                edit.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + strs);
                edit.commit();
                //改变本地集合
                SearchHistoryFragment.mHistoryKeywords.remove((SearchHistoryFragment.mHistoryKeywords.size() - 1));
                SearchHistoryFragment.mHistoryKeywords.add(0, text);
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                //本地历史纪录集合
                String strings = sharedPreferences.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
                // Prepending to the raw stored string keeps the newest keyword first.
                edit.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + strings);
                edit.commit();
                SearchHistoryFragment.mHistoryKeywords.add(0, text);
            }
        }
    }

    // 打开输入法
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //设置显示输入框
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // 关闭输入法
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the search box, with no flags.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册该对象作为一个事件订阅者
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points at this activity, so destroying an
        // older SearchActivity does not wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }
}
