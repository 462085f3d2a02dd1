/*
 * Shows a menu of tappable rows from find_fragment, and each row opens another screen.
 * onCreateView inflates and keeps the layout, then onActivityCreated looks up the ten rows and
 * attaches their listeners. Several rows share a target activity and differ only by an integer
 * extra: MemberSpecialZoneActivity gets "type" 1, 2 or 4, and HaiShiShangMengActivity gets 1 or 0
 * under the key "HaiShiShangMengJoinActivity".
 */
package com.fennoria.hongfuhome.action.fragment.firstfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.main.ActivitySpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.HaiShiShangMengActivity;
import com.fennoria.hongfuhome.action.activity.main.MemberSpecialZoneActivity;
import com.fennoria.hongfuhome.action.activity.main.InformationActivity;
import com.fennoria.hongfuhome.action.activity.main.TourismActivity;
import com.fennoria.hongfuhome.action.activity.util.WebViewActivity;

public class FindFragment extends Fragment {
    /**
     * The layout is held here so initView can find the child rows after onCreateView has returned.
     */
    private View view;
    private LinearLayout find_gswd_lin,find_rmhd_lin,find_hfsc_lin,find_flsc_lin,find_fltq_lin,find_jfsc_lin,find_yylm_lin,find_gsjs_lin,find_xwzx_lin,find_lyzq_lin;
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.find_fragment,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: viewOnClick dereferences the fields that initView assigns, so calling
        // it first would throw a NullPointerException.
        initView();
        initData();
        viewOnClick();
    }

    private void initView() {
        find_gswd_lin = (LinearLayout) view.findViewById(R.id.find_gswd_lin);
        find_rmhd_lin = (LinearLayout) view.findViewById(R.id.find_rmhd_lin);
        find_hfsc_lin = (LinearLayout) view.findViewById(R.id.find_hfsc_lin);
        find_flsc_lin = (LinearLayout) view.findViewById(R.id.find_flsc_lin);
        find_fltq_lin = (LinearLayout) view.findViewById(R.id.find_fltq_lin);
        find_jfsc_lin = (LinearLayout) view.findViewById(R.id.find_jfsc_lin);
        find_yylm_lin = (LinearLayout) view.findViewById(R.id.find_yylm_lin);
        find_gsjs_lin = (LinearLayout) view.findViewById(R.id.find_gsjs_lin);
        find_xwzx_lin = (LinearLayout) view.findViewById(R.id.find_xwzx_lin);
        find_lyzq_lin = (LinearLayout) view.findViewById(R.id.find_lyzq_lin);
    }

    private void initData() {
    }

    private void viewOnClick() {
        find_gswd_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row passes 1 under the key. find_yylm_lin opens the same activity with 0,
                // and that value is the only difference between the two rows.
                startActivity(new Intent().putExtra("HaiShiShangMengJoinActivity", 1).setClass(getActivity(), HaiShiShangMengActivity.class));
            }
        });
        find_rmhd_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//热门活动
                // This row opens its activity with no extras, as do the find_xwzx_lin and
                // find_lyzq_lin rows.
                startActivity(new Intent().setClass(getActivity(), ActivitySpecialZoneActivity.class));
            }
        });
        find_hfsc_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hfsc, jfsc and flsc rows all open MemberSpecialZoneActivity and are told
                // apart only by the "type" extra: 1 here, 2 for find_jfsc_lin and 4 for
                // find_flsc_lin.
                startActivity(new Intent().putExtra("type",1).setClass(getActivity(),MemberSpecialZoneActivity.class));
            }
        });
        find_flsc_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().putExtra("type",4).setClass(getActivity(),MemberSpecialZoneActivity.class));
            }
        });
        find_fltq_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        find_jfsc_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().putExtra("type",2).setClass(getActivity(),MemberSpecialZoneActivity.class));
            }
        });
        find_yylm_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().putExtra("HaiShiShangMengJoinActivity",0).setClass(getActivity(),HaiShiShangMengActivity.class));
            }
        });
        find_xwzx_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startActivity(new Intent().setClass(getActivity(),InformationActivity.class));
            }
        });
        find_gsjs_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only row that opens WebViewActivity. It passes 5 under a key named
                // after that activity, in the same way the HaiShiShangMengActivity rows pass their
                // value.
                startActivity(new Intent().putExtra("WebViewActivity",5).setClass(getActivity(),WebViewActivity.class));
            }
        });
        find_lyzq_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(getActivity(),TourismActivity.class));
            }
        });
    }
}
