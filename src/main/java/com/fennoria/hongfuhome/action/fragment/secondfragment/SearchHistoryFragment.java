/*
 * Shows saved search keywords as tappable labels in a FlowLayout and lets the user delete them all
 * after a confirmation dialog. The keywords are stored in the "input" SharedPreferences as one
 * comma-separated string under KEY_SEARCH_HISTORY_KEYWORD. Setup runs in onActivityCreated:
 * initView must come first, because initData and viewOnClick use the preferences, the flow layout
 * and the delete button it looks up. Tapping a label passes its text to
 * SearchActivity.instance.resultFragment.
 */
package com.fennoria.hongfuhome.action.fragment.secondfragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.searchview.FlowLayout;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索历史页面
 */
public class SearchHistoryFragment extends Fragment {

    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    private LayoutInflater mInflater;
    private View view;
    private AlertView mAlertView;
    //重新封装了的流动布局
    private FlowLayout mFlowLayout;
    /**
     * Static, so it is shared by every instance; initView replaces it with an empty list and
     * initData replaces it again when keywords are stored.
     */
    public static List<String> mHistoryKeywords;
    private SharedPreferences mPref;
    private ImageView activity_search_fragment_history_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_search_fragment_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has inflated the view that initView searches.
        initView();
        initData();
        viewOnClick();
    }

    private void initView() {
        mInflater = LayoutInflater.from(getActivity());
        mFlowLayout = view.findViewById(R.id.activity_search_fragment_history_flowlayout);
        activity_search_fragment_history_delete = view.findViewById(R.id.activity_search_fragment_history_delete);
        mHistoryKeywords = new ArrayList<>();
        mPref = getActivity().getSharedPreferences("input", Activity.MODE_PRIVATE);
    }

    private void initData() {
        String history_keyword = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(history_keyword)) {
            // Example: a stored "tea,rice" gives two labels, "tea" and "rice". An empty stored
            // string never reaches here, so no blank label appears.
            String[] keywords = history_keyword.split(",");
            List<String> list = new ArrayList<String>();
            for (Object k : keywords) {
                list.add((String) k);
            }
            mHistoryKeywords = list;
            addSearchdata(mHistoryKeywords);
        }
    }

    private void viewOnClick() {
        activity_search_fragment_history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is stored before the empty String array is posted, so it is already
                // saved when subscribers are called.
                SharedPreferencesUtil.putString(getActivity(), "mark", "type", "close_soft_keybord");
                EventBus.getDefault().post(new String[0]);
                mAlertView = new AlertView("标题", "确定要删除历史搜索记录吗？", null, new String[]{"删除", "取消"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the first button, "删除" (delete), which runs cleanHistory;
                        // any other position, such as "取消" (cancel), only dismisses the dialog.
                        if (position == 0) {
                            cleanHistory();
                        } else {
                            mAlertView.dismiss();
                        }
                    }
                });
                mAlertView.show();
            }
        });
    }

    private void addSearchdata(List<String> data) {
        // Clearing first means a repeat call shows exactly the given list, without duplicated
        // labels.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.activity_search_label_tv, mFlowLayout, false);
            tv.setText(data.get(i));
            // The label text is copied into a final local so each click listener keeps its own
            // keyword.
            final String str = tv.getText().toString();
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity.instance.resultFragment(str);
                }
            });
            mFlowLayout.addView(tv);
        }
    }

    /**
     * 清空历史记录
     */
    public void cleanHistory() {
        // Removes the key with commit, which writes it right away, so a later initData reads ""
        // and shows no labels. It needs the view to be set up already, since it clears
        // mHistoryKeywords and mFlowLayout.
        mPref = getActivity().getSharedPreferences("input", Activity.MODE_PRIVATE);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        mHistoryKeywords.clear();
        mFlowLayout.removeAllViews();
        Toast.makeText(getActivity(), "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }
}
