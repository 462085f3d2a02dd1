/*
 * Bottom-sheet dialog for choosing a three-level region on three non-looping wheels. initData
 * requests level 1 with parent id "0". Each getArea response is posted to mHandler, which stores
 * that level's list and fills the matching wheel. A non-empty response below level 3 requests the
 * children of its first entry, so one load cascades down to the third wheel. Picking in the first
 * or second wheel restarts the cascade from the next level, and finish passes the three ids and
 * names to the listener.
 */
package com.fennoria.hongfuhome.action.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.result.getAreaResultEntity;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegionDialogFragment extends DialogFragment {


    private LoopView loop1,loop2,loop3;
    private TextView cancel_btn,finish_btn;

    private View v;

    private String userId = "";
    private Dialog dialog;



    private ArrayList<getAreaResultEntity.ListItemEntity> list1,list2,list3;
    private RegionDialogListener mListener;

    public static RegionDialogFragment newInstance(){
        Bundle args = new Bundle();

        RegionDialogFragment fragment = new RegionDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Window changes wait for onStart, when the dialog window exists: bottom gravity, full
        // width and a transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

        int color =  ContextCompat.getColor( getActivity(), android.R.color.transparent);
        window.setBackgroundDrawable(new ColorDrawable(color));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.region_selector, container, false);
        this.v = v;
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.BottomDialog);
        init();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    public void setListener(RegionDialogListener listener){
        mListener = listener;
    }

    void init(){
        Bundle bundle = getArguments();
        loop1 = (LoopView)v.findViewById( R.id.loop1 );
        loop2 = (LoopView)v.findViewById( R.id.loop2 );
        loop3 = (LoopView)v.findViewById( R.id.loop3 );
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
                    // These positions index list1, list2 and list3 as last replaced by mHandler
                    // from the latest responses.
                    int index1 = loop1.getSelectedItem();
                    int index2 = loop2.getSelectedItem();
                    int index3 = loop3.getSelectedItem();
                    // 三级都已加载且各有一项时才回传，否则对话框留着等回复
                    if( list1 == null || list2 == null || list3 == null || index1 >= list1.size() || index2 >= list2.size() || index3 >= list3.size() ){
                        return;
                    }
                    mListener.onItemSelect(list1.get( index1 ).getID(), list2.get( index2 ).getID(), list3.get( index3 ).getID(), list1.get( index1 ).getName() + " " + list2.get( index2 ).getName() + " " + list3.get( index3 ).getName());
                }
                // Dismiss is reached when there is no listener or once the ids have been
                // delivered; the early return above keeps the dialog open.
                dismiss();
            }
        });

        loop1.setNotLoop();
        loop2.setNotLoop();
        loop3.setNotLoop();

        loop1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The chosen entry's id becomes the parent for level 2, and the response chain
                // then reloads level 3 from that region's first child. For example, picking index
                // 1 in loop1 requests the children of list1[1], and that result's first id is sent
                // as the level-3 parent.
                getArea( list1.get( index ).getID().toString(), 2 );

            }
        });

        loop2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only level 3 is reloaded here, from the children of the chosen second-level
                // entry.
                getArea( list2.get( index ).getID().toString(), 3 );
            }
        });

        initData();
    }

    /**
     * Built with the no-argument constructor, the handler belongs to the looper of the thread that
     * constructs the fragment. The list fields and wheels are therefore changed on that thread,
     * whatever thread Success runs on.
     */
    Handler mHandler = new Handler(){
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            getAreaResultEntity result = (getAreaResultEntity) msg.obj;
            LoopView view;
            ArrayList<getAreaResultEntity.ListItemEntity> list;
            // msg.what carries the level passed to getArea. Values 1, 2 and 3 pick the wheel and
            // list field, and any other value is treated as level 1.
            switch ( msg.what ){
                case 1:
                    view = loop1;
                    list1 = result.getList();
                    list = list1;
                    break;
                case 2:
                    view = loop2;
                    list2 = result.getList();
                    list = list2;
                    break;
                case 3:
                    view = loop3;
                    list3 = result.getList();
                    list = list3;
                    break;
                default:
                    view = loop1;
                    list1 = result.getList();
                    list = list1;
                    break;
            }
            // The wheels show names only, while the entity objects stay in list1 to list3 at the
            // same positions so finish can read their ids.
            ArrayList<String> strList = new ArrayList<>();
            for( getAreaResultEntity.ListItemEntity entity : list ){
                strList.add( entity.getName() );
            }
            view.setItems( strList );
        }
    };

    void initData(){
        // "0" is sent as the parent id for the top level.
        getArea( "0", 1 );
    }

    void getArea( String pid, final int level ){
        // The request carries userid from stored user data, id as the parent region id, and type
        // as the level from 1 to 3.
        Map param = new HashMap();
        param.put( "userid", userId );
        param.put( "id", pid );
        param.put( "type", level );
        HRNetwork.shared().request(this.getActivity(), "getArea", param, new HRNetwork.Request_Result() {
            @Override
            public void Success( Map body ) {
                if( body!= null ){
                    Gson gson = new Gson();
                    // The untyped Map body is serialized back to JSON and parsed into
                    // getAreaResultEntity, which turns the generic response into typed list items.
                    String bodyStr = gson.toJson( body );
                    if( bodyStr != null ) {
                        Message msg = new Message();
                        // The level travels as msg.what so the handler knows which wheel the list
                        // belongs to.
                        msg.what = level;
                        getAreaResultEntity resultObj = gson.fromJson( bodyStr, new TypeToken<getAreaResultEntity>() {
                        }.getType() );
                        msg.obj = resultObj;
                        // 自动加载下一级的第一项
                        if( level < 3 && !resultObj.getList().isEmpty() ){
                            // The chain stops at level 3, and at a region without children.
                            getArea( resultObj.getList().get( 0 ).getID().toString(), level + 1 );
                        }
                        // The next-level request starts before this level is posted, so responses
                        // may land in either order. Each message only touches its own level's list
                        // and wheel.
                        mHandler.sendMessage( msg );
                    }
                }
            }

            @Override
            public void Error( String message ) {

            }
        } );

    }

    public interface RegionDialogListener {
        /**
         * id1 to id3 are the region ids for the three levels, and name is the three names
         * separated by single spaces.
         */
        void onItemSelect(int id1, int id2, int id3, String name);
    }
}
