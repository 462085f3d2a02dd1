/*
 * Bottom-sheet dialog with two non-looping wheels for picking a year and a month. The year wheel
 * is filled from FanLiListActivity.yearList when the view is created. The month wheel holds the
 * twelve labels 1月 to 12月 and is rebuilt whenever a year is chosen. Finish hands both selected
 * indices and the two labels joined by a space to the listener set through setListener, then
 * dismisses; cancel only dismisses.
 */
package com.fennoria.hongfuhome.action.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.my.FanLiListActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DateDialogFragment extends DialogFragment {


    private LoopView loop1,loop2;
    private TextView cancel_btn,finish_btn;

    private View v;

    private String userId = "";
    private Dialog dialog;



    private ArrayList<String> list1,list2;
    private DateDialogListener mListener;

    public static DateDialogFragment newInstance(){
        Bundle args = new Bundle();

        DateDialogFragment fragment = new DateDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // onStart runs once the dialog window exists, so bottom gravity, full width and a
        // transparent background set here pin the sheet to the bottom edge across the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

        int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        window.setBackgroundDrawable(new ColorDrawable(color));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog shows content, which is why
        // it sits in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.date_selector, container, false);
        this.v = v;
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.BottomDialog);
        init();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    public void setListener(DateDialogListener listener){
        mListener = listener;
    }

    void init(){
        Bundle bundle = getArguments();
        loop1 = (LoopView)v.findViewById( R.id.loop1 );
        loop2 = (LoopView)v.findViewById( R.id.loop2 );
        cancel_btn = (TextView)v.findViewById( R.id.cancel );
        finish_btn = (TextView)v.findViewById( R.id.finish );
        userId = Utils.SharedGetData( getActivity() ).getUserid();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mListener!= null ){
                    // Selected positions index list1 and list2. For example, index2 2 picks "3月",
                    // and the result is the year label, one space, then "3月".
                    int index1 = loop1.getSelectedItem();
                    int index2 = loop2.getSelectedItem();
                    mListener.onItemSelect(index1, index2, list1.get( index1 ) + " " + list2.get( index2 ));
                }
                dismiss();
            }
        });

        loop1.setNotLoop();
        loop2.setNotLoop();

        loop1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year = Utils.getYear();
                int month = Utils.getMonth();
                ArrayList<String> list = new ArrayList<>();
                if(list1 != null && list1.size() > 0){
                    // The year label has its "年" suffix stripped and is parsed as an int. A label
                    // that does not reduce to digits throws NumberFormatException.
                    String year_value = list1.get( index ).replaceAll( "年", "");
                    int year_now  = Integer.parseInt( year_value );
                    // A fresh list of twelve labels replaces list2 each time, so the month wheel
                    // holds 1月 through 12月 whichever year is selected.
                    for( int i = 0 ; i < 12 ; i++ ){
                        list.add( ( i + 1 ) + "月" );
                    }
                    list2 = list;
                    loop2.setItems( list );
                }
            }
        });

        loop2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });

        initData();
    }

    void initData(){
        // list1 refers to the same ArrayList object as FanLiListActivity.yearList, not a copy.
        list1 = FanLiListActivity.yearList;
        loop1.setItems( list1 );

        int year = Utils.getYear();
        int month = Utils.getMonth();
        ArrayList<String> list = new ArrayList<>();
        if(list1 != null && list1.size() > 0){
            // The first year entry is parsed the same way as in the loop1 listener, before the
            // month wheel is first filled.
            String year_value = list1.get( 0 ).replaceAll( "年", "");
            int year_now  = Integer.parseInt( year_value );
            for( int i = 0 ; i < 12 ; i++ ){
                list.add( ( i + 1 ) + "月" );
            }
            list2 = list;
            loop2.setItems( list );
        }
    }

    public void setData(ArrayList<String> data){
        // initData, run from onCreateView, assigns list1 from FanLiListActivity.yearList, so data
        // passed here before the view exists is replaced. After that, it only changes the list
        // used to build the result text.
        this.list1 = data;
    }

    public interface DateDialogListener{
        /**
         * index1 and index2 are positions in the year and month wheels, and result is the two
         * labels separated by one space.
         */
        void onItemSelect(int index1, int index2, String result);
    }
}
