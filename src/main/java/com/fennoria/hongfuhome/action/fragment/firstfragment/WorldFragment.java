/*
 * Hosts a search bar, four sort buttons and a child WorldZHFragment, or shows a no-network panel
 * when the device reports no connection. onActivityCreated finds the views and then runs initData,
 * which checks connectivity, toggles the two groups of views and, when online, places a new
 * WorldZHFragment in fl_travel. The reload text runs that check again. Each sort button colors
 * itself with R.color.greens and the other three with R.color.six6, then sends a code from 1 to 4
 * through the static WorldZHFragment.getInneses.
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.SearchActivity;
import com.fennoria.hongfuhome.action.fragment.secondfragment.WorldZHFragment;
import com.fennoria.hongfuhome.action.util.NetworkUtils;

public class WorldFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_search,ll_top;
    private FrameLayout fl_rank_condition,fl_travel;
    private RelativeLayout rl_no_network;
    private TextView tv_reload;
    private WorldZHFragment worldZHFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.world_fragment,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initData reads ll_top, fl_rank_condition, fl_travel and
        // rl_no_network.
        initView();
        initData();
    }

    private void initView() {
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_search.setOnClickListener(this);
        fl_rank_condition = (FrameLayout) view.findViewById(R.id.fl_rank_condition);
        fl_travel = (FrameLayout) view.findViewById(R.id.fl_travel);
        rl_no_network = (RelativeLayout) view.findViewById(R.id.rl_no_network);
        tv_reload = (TextView) view.findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(this);
        rb_sale_highest = (RadioButton) view.findViewById(R.id.rb_sale_highest);
        rb_price_lowest = (RadioButton) view.findViewById(R.id.rb_price_lowest);
        rb_price_highest = (RadioButton) view.findViewById(R.id.rb_price_highest);
        rb_good_evaluate_priority = (RadioButton) view.findViewById(R.id.rb_good_evaluate_priority);
        rb_sale_highest.setOnClickListener(this);
        rb_price_lowest.setOnClickListener(this);
        rb_price_highest.setOnClickListener(this);
        rb_good_evaluate_priority.setOnClickListener(this);
    }

    private void initData() {
        // Offline path: hides the top bar, the sort strip and the content frame, then shows the
        // no-network panel, with its reload text, and a short toast.
        if (!NetworkUtils.isConnectedByState(getActivity())) {
            ll_top.setVisibility(View.GONE);
            fl_rank_condition.setVisibility(View.GONE);
            fl_travel.setVisibility(View.GONE);
            rl_no_network.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "请检查网络并重试", Toast.LENGTH_SHORT).show();
        } else {
            ll_top.setVisibility(View.VISIBLE);
            fl_rank_condition.setVisibility(View.VISIBLE);
            fl_travel.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            // Online path: every call builds a new child and uses replace, so a reload removes any
            // child already in fl_travel instead of stacking a second one on top.
            WorldZHFragment worldZHFragment = new WorldZHFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_travel, worldZHFragment);
            // commit only schedules the transaction, so the child is attached when the fragment
            // manager runs it, not before this method returns.
            transaction.commit();
        }
    }

    /**
     * These are assigned in initView with the other views, and each sort case in onClick reads all
     * four to reset their colors.
     */
    private RadioButton rb_sale_highest, rb_price_lowest, rb_price_highest, rb_good_evaluate_priority;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Running initData again after the connection returns swaps the no-network panel back
            // to the content and loads a fresh child.
            case R.id.tv_reload:
                initData();
                break;
            case R.id.ll_search://点击搜索按钮
                Intent intentSearch = new Intent(getActivity(),SearchActivity.class);
                // The type is sent as the string "3", not as an int, so it must be read back with
                // getStringExtra; an int lookup returns its default.
                intentSearch.putExtra("type", "3");
                startActivity(intentSearch);
                break;
            case R.id.rb_sale_highest://销量最高
                // Only the tapped button turns greens and the other three revert to six6, so
                // exactly one button looks selected. The codes sent are 1 here, 2 for
                // rb_price_lowest, 3 for rb_price_highest and 4 for rb_good_evaluate_priority.
                rb_sale_highest.setTextColor(getResources().getColor(R.color.greens));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));
                // sendMessage is called directly on the static WorldZHFragment.getInneses, so that
                // reference must be set before any sort button is tapped.
                WorldZHFragment.getInneses.sendMessage(1);
                break;
            case R.id.rb_price_lowest://价格最低
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.greens));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));
                WorldZHFragment.getInneses.sendMessage(2);
                break;
            case R.id.rb_price_highest://价格最高
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.greens));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.six6));
                WorldZHFragment.getInneses.sendMessage(3);
                break;
            case R.id.rb_good_evaluate_priority://好评优先
                rb_sale_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_lowest.setTextColor(getResources().getColor(R.color.six6));
                rb_price_highest.setTextColor(getResources().getColor(R.color.six6));
                rb_good_evaluate_priority.setTextColor(getResources().getColor(R.color.greens));
                WorldZHFragment.getInneses.sendMessage(4);
                break;
            default:
                break;
        }
    }
}
