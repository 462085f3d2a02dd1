/*
 * Shows a sheet of three share targets. onCreate resolves drawable ids by name, inflates the
 * layout and slides the container in from the bottom, then init_view fills a GridView through a
 * SimpleAdapter. getData turns the icon and label arrays into one map per cell, reading both
 * arrays by the same index.
 */
package com.fennoria.framework.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.fennoria.framework.utils.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityShare extends Activity {
	
	private  SimpleAdapter simpleAdapter;  
    private  List<Map<String,Object>>data_list;  
    private  GridView gridView;  
    private  int[] icon;  
    /**
     * Labels pair with icon by index. getData reads one label per icon, so this array must be at
     * least as long as icon.
     */
    private  String[]  icon_name={"QQ","\u5bf0\ue1bb\u4fca","\u93c8\u5b2a\u5f38\u9366\ufffd" };  
    private LinearLayout linl1=null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		icon = new int[]{MResource.getIdByName(this, "drawable", "logo_qq"),MResource.getIdByName(this, "drawable", "logo_wechat"),MResource.getIdByName(this, "drawable", "logo_wechatmoments")};
		setContentView(MResource.getIdByName(this, "layout", "activity_share"));
		Animation anim = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "push_bottom_in"));
		// Keeps the animation's end state, so the container stays where the slide finishes.
		anim.setFillAfter(true);
		linl1 = (LinearLayout)findViewById(MResource.getIdByName(this, "id", "linl1"));
		linl1.startAnimation(anim);
		init_view();
	}
	private void init_view() {
		gridView=(GridView)findViewById(MResource.getIdByName(this, "id", "gridview"));  
    	// The list must exist before getData, which appends to it rather than creating it.
    	data_list=new ArrayList<Map<String,Object>>();  
    	getData();  
    	// The keys image and text map, in that order, to the image view and text view of each grid
    	// cell.
    	simpleAdapter=new SimpleAdapter(this, data_list, MResource.getIdByName(this, "layout", "gridview_item"), new String[]{"image","text"}, new int[]{MResource.getIdByName(this, "id", "imageview"),MResource.getIdByName(this, "id", "textvew1")});  
        gridView.setAdapter(simpleAdapter);   
	}
    public List<Map<String, Object>> getData() {  
    	// Each call appends another icon.length maps, so a second call would show every target
    	// twice.
    	for (int i = 0; i < icon.length; i++) {  
    	    Map<String, Object> map = new HashMap<String,Object>();  
    	    map.put("image", icon[i]);  
    	    map.put("text", icon_name[i]);  
    	    data_list.add(map);  
    	}  
    	return data_list; 
    } 
}
