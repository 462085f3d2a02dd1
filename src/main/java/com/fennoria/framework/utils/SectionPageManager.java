/*
 * Hosts a row of tab titles above a pager whose pages are the decor views of activities started
 * inside the fragment through a LocalActivityManager. onCreateView must run before setItems or
 * addItems, because both look up the title row, the pager and the cursor image in the stored root
 * view. addItems starts one embedded activity per item and builds a title for each, sized to an
 * equal share of the screen width. It then scales the cursor image to that share and installs a
 * new adapter and page listener. Title clicks and swipes both end in the page listener, which
 * slides the cursor and swaps title colors using the shared current page index.
 */
package com.fennoria.framework.utils;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoria.framework.ui.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述: 分页选项卡
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class SectionPageManager extends Fragment {

	//####################页面组件控件变量声明区#######################//
	// 页面标题容器
    private ArrayList<TextView> pageTitles;
 	// 页面视图容器
 	private ArrayList<View> pageViewContainer;
 	// 分页视图容器
 	private NoScrollViewPager sectionPager;
	// 分页选中滑块
	private ImageView pageLineImageView;

	//####################页面业务变量声明区############################//
 	// 页面分页滑动标识。默认为可滑动
	private Boolean canSlide = true;
	// 滑块偏移量
	private int pageLineOffset;
	// 滑块宽度
	private float pageLineWidth;
	// 缓存activity列表
	private LocalActivityManager localActivityManager = null;
	// 当前页索引(默认为第一页)
	private int currentPageIndex = 0;
	// 内容项集合
	private ArrayList<SectionItem> sectionItems = null;
	// Saved state for the embedded activity manager, which addItems creates lazily; onCreateView
	// overwrites what onCreate stored.
	private Bundle mSavedInstanceState;
    private int selectedPageTitleColor;
    private int unselectedPageTitleColor;
    private int lineImgResId;
    private View mView = null;
    // The flag is only read in addItems, so a change reaches the pager at the next setItems or
    // addItems call.
    public void setCanSlide(Boolean canSlide) {
		this.canSlide = canSlide;
	}
	/**
	 * 无参构造函数
	 */
	public SectionPageManager(){
		this.canSlide = true;
	}
	/**
	 * 构造函数
	 * @param canSlide：翻页效果(true：可翻页，false：不可翻页)
	 */
	public SectionPageManager(Boolean canSlide){
		this.canSlide = canSlide;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists hold one entry per page in title-row order, so pager position i maps to index
		// i of each; creating them here lets setItems clear them.
		pageTitles = new ArrayList<TextView>();
		pageViewContainer = new ArrayList<View>();
		this.mSavedInstanceState=savedInstanceState;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in mView because every later lookup of the title row, pager
		// and cursor goes through it.
		View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragement_tab_section_page"),null);
		this.mSavedInstanceState=savedInstanceState;
		// These hold color and drawable resource ids, not color values; getColor turns them into
		// values wherever titles are recolored.
		selectedPageTitleColor = MResource.getIdByName(getContext(), "color", "page_title_color_selected");
		unselectedPageTitleColor = MResource.getIdByName(getContext(), "color", "black");
		lineImgResId = MResource.getIdByName(getContext(), "drawable", "a3");
		mView = view;
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The manager only exists after the first addItems call, so these lifecycle forwards do
		// nothing before pages are added.
		if (this.localActivityManager != null) {
			this.localActivityManager.dispatchResume();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (this.localActivityManager != null) {
			this.localActivityManager.dispatchPause(getActivity().isFinishing());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.localActivityManager != null) {
			this.localActivityManager.dispatchDestroy(getActivity().isFinishing());
		}
	}
	
	/**
	 * 功能描述：设置内容项(替换现有内容)
	 * @param sectionItems
	 * @return
	 * 		true-设置内容项成功
	 * 		false-未设置内容项成功
	 */
	public Boolean setItems(ArrayList<SectionItem> sectionItems){
		// An empty list returns false before anything is cleared, so the current pages stay; a
		// null list throws here.
		if(sectionItems.size()<=0){
			return false;
		}
		LinearLayout ll=(LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "ll_section_title"));
		ll.removeAllViews();
		this.pageTitles.clear();
		this.pageViewContainer.clear();
		// Resetting the index makes the next page change animate the cursor from the left edge;
		// the activity manager itself is kept and reused.
		this.currentPageIndex = 0;
		if (this.localActivityManager != null) {
			// Drops every embedded activity of the previous pages before the new ones are started.
			this.localActivityManager.removeAllActivities();
		}
		return this.addItems(sectionItems);
	}
	/**
	 * 功能描述：添加内容项(在现有内容基础上添加)
	 * @param sectionItems
	 * @return
	 * 		true-添加内容项成功
	 * 		false-未添加内容项成功
	 */
	@SuppressWarnings("deprecation")
	public Boolean addItems(ArrayList<SectionItem> sectionItems) {
		// Only the latest argument is stored, but titles and views are appended to the existing
		// lists, so after repeated calls pageTitles can hold more entries than sectionItems.
		this.sectionItems = sectionItems;
		if (this.sectionItems.size() > 0) {
			LinearLayout ll=(LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "ll_section_title"));
			// A single-activity manager is created on the first call and fed the saved state from
			// the last onCreate or onCreateView.
			if (this.localActivityManager == null) {
				this.localActivityManager = new LocalActivityManager(getActivity(),true);
				this.localActivityManager.dispatchCreate(mSavedInstanceState);
			}
			sectionPager = (NoScrollViewPager) mView.findViewById(MResource.getIdByName(getContext(), "id", "section_pager"));
			sectionPager.setNoScroll(!canSlide);
			pageLineImageView = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "iv_page_cursor"));
			// 循环标题节点
			for (int i = 0; i < sectionItems.size(); i++) {
				// 获取项对象
				SectionItem item=sectionItems.get(i);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 创建标题菜单按钮
				TextView tv=new TextView(getActivity());
				WindowManager m = getActivity().getWindowManager();
				Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			    // The first width is a share over this call's items only, e.g. a 1080-pixel screen
			    // and 3 items gives 360 by 50; the loop after the items recomputes it over all
			    // titles.
			    ActionBar.LayoutParams p = new ActionBar.LayoutParams(
			    		d.getWidth() / this.sectionItems.size(),50);
			    tv.setText(item.getTitle());

				// Only the very first title of the row starts in the selected color; titles
				// appended by later addItems calls start unselected.
				if (this.pageTitles.size() == 0) {
					tv.setTextColor(getResources()
							.getColor(selectedPageTitleColor));
				} else {
					tv.setTextColor(getResources()
							.getColor(unselectedPageTitleColor));
				}
				tv.setGravity(Gravity.CENTER);
			    tv.setLayoutParams(p);
				
			    ll.addView(tv);
			    // 页面视图对象
			    Intent intent = new Intent(getActivity(), item.getViewClass());
			    // Extras are paired by index and the loop runs over the values, so the keys list
			    // must be at least as long as the values list.
			    for (int jIndex = 0; jIndex < item.getExtraDataValues().size(); jIndex++) {
					intent.putExtra(item.getExtraDataKeys().get(jIndex), item.getExtraDataValues().get(jIndex));
				}
			    // The title is added before its listener is built so that size minus one is this
			    // title's page index.
			    this.pageTitles.add(tv);
			    tv.setOnClickListener(new SectionOnClickListener(this.pageTitles.size() - 1));
			    // The title text doubles as the embedded activity's id, which getItem later uses
			    // to find it; the started window's decor view becomes the page.
			    this.pageViewContainer.add(this.localActivityManager.startActivity(tv.getText().toString(), intent).getDecorView());
			    imm.hideSoftInputFromWindow(this.pageViewContainer.get(this.pageViewContainer.size()-1).getWindowToken(), 0);  
			    
			}
			for (TextView title : this.pageTitles) {
				// Recomputed after the loop so every title, including ones from earlier calls,
				// gets the screen width divided by the total title count.
				title.getLayoutParams().width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / this.pageTitles.size();
			}
			this.scaleLineImageView();
			// A new adapter and listener are installed on every call; the listener captures the
			// cursor step computed just above, so scaleLineImageView must run first.
			sectionPager.setAdapter(new SectionPagerAdapter());
			sectionPager.setOnPageChangeListener(new SectionPagerChangeListener());
			sectionPager.setCurrentItem(0);
			return true;
		}
		return false;
	}
	
	/**
	 * 功能描述：根据索引获取分页中页面所属的Activity
	 * @param index
	 * 		索引
	 * @return
	 * 		Activity
	 */
	public Object getItem(int index){
		// Pages were started under their title text as id. An out-of-range index throws.
		Activity name=this.localActivityManager.getActivity(pageTitles.get(index).getText().toString()); 
		return name;		
	}
	
	/**
	 * 功能描述：设置标题滑块背景
	 */
	private void scaleLineImageView() {
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();  // 为获取屏幕宽、高
		Bitmap bmp=BitmapFactory.decodeResource(getActivity().getResources(), lineImgResId);
		// Integer division runs before the float conversion, so the share is truncated: 1080
		// pixels over 4 pages gives 270, over 7 gives 154.
		float baseValue = d.getWidth() / this.pageViewContainer.size();  
		float widthImg = bmp.getHeight();
		//创建操作图片用的matrix
		Matrix  matrix = new  Matrix();   
		float scaleWidth =  baseValue / bmp.getWidth();
		// Dividing the bitmap height by itself yields 1, so the cursor keeps its height and only
		// its width is stretched; e.g. a 120-pixel-wide image over a 360 share scales by 3.0.
		float scaleHeight =  widthImg  / bmp.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		
		this.pageLineImageView.setImageMatrix(matrix);
		
		
		this.pageLineWidth=baseValue;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		// The offset is the gap between a page share and the cursor width; with both taken from
		// the screen width it is usually 0, making one page step equal to the share.
		this.pageLineOffset = (dm.widthPixels / this.pageViewContainer.size())
				- (int)this.pageLineWidth;
		
	}
	
	/** 
	 * 功能描述：页面项
	 *
	 */
	public class SectionItem{
		// 标题
		private String title;
		// 控制器名称(包名描述)
		private String clsName;
		// 控制器
		private Class<?> viewClass;
		// 控制器附加参数集合|变量键名集合
		private ArrayList<String> extraDataKeys;
		// 控制器附加参数集合|变量值集合
		private ArrayList<Serializable> extraDataValues;
		
		/**
		 * 功能描述：分页选项卡内容项
		 * @param title
		 * 		标题文本
		 * @param clsName
		 * 		类名(包括完整包名,如：com.utils.SectionPageManager)
		 * @param extDataKeys
		 * 		附加参数(键)集合
		 * @param extDataValues
		 * 		附加参数(值)集合
		 */
		public SectionItem(String title,String clsName,ArrayList<String>extDataKeys,ArrayList<Serializable>extDataValues){
			// As an inner class, an item can only be built through a SectionPageManager instance.
			this.setTitle(title);
			this.setClsName(clsName);	
			// A name that does not resolve only prints the stack trace and leaves viewClass null
			// for addItems to use.
			try {
				this.setViewClass(Class.forName(clsName));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			this.setExtraDataKeys(extDataKeys);
			this.setExtraDataValues(extDataValues);
		}
		
		public ArrayList<String> getExtraDataKeys() {
			return extraDataKeys;
		}
		public void setExtraDataKeys(ArrayList<String> extraDataKeys) {
			// Null key or value lists become empty lists, so addItems can always iterate them.
			this.extraDataKeys = extraDataKeys==null?new ArrayList<String>():extraDataKeys;
		}
		public ArrayList<Serializable> getExtraDataValues() {
			return extraDataValues;
		}
		public void setExtraDataValues(ArrayList<Serializable> extraDataValues) {
			this.extraDataValues = extraDataValues==null?new ArrayList<Serializable>():extraDataValues;
		}
		public Class<?> getViewClass() {
			return viewClass;
		}
		public void setViewClass(Class<?> viewClass) {
			this.viewClass = viewClass;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getClsName() {
			return clsName;
		}
		public void setClsName(String clsName) {
			this.clsName = clsName;
		}
	}
	
	/**
	 * 功能描述：设置标题点击事件
	 *
	 */
	private class SectionOnClickListener implements View.OnClickListener {
		private int index=0;
		public SectionOnClickListener(int position){
			this.index = position;
		}

		public void onClick(View v) {
			// Each title keeps the page index it had when created and only moves the pager; the
			// color and cursor updates happen in the page listener.
			sectionPager.setCurrentItem(index);
		}
	}
	
	/**
	 * 功能描述：页面切换效果
	 *
	 */
	private class SectionPagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(pageViewContainer.get(position));
			return pageViewContainer.get(position);	
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			// The default answer keeps existing pages in place on data changes; new content
			// arrives through a fresh adapter in addItems.
			return super.getItemPosition(object);
		}
		@Override
		public int getCount() {
			return pageViewContainer.size();
		}
	}
	
	/**
	 * 功能描述：页面切换效果(滑动)
	 */
	private class SectionPagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Step per page in pixels, fixed when the listener is built; e.g. a 360 share with offset
		 * 0 gives 360, so moving from page 0 to page 2 slides the cursor from 0 to 720.
		 */
		int one = pageLineOffset + (int)pageLineWidth;

		public void onPageScrollStateChanged(int arg0) {}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		public void onPageSelected(int position) {
			Animation animation = new TranslateAnimation(
					one * currentPageIndex, one * position, 0, 0);
			
			// Titles are read from the layout row, whose children are in the same order as the
			// pages.
			LinearLayout ll=(LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "ll_section_title"));
			
			TextView titlePrevView = (TextView) ll.getChildAt(currentPageIndex);
			TextView titleCurrentView = (TextView) ll.getChildAt(position);
			// The old index is read for the animation start and the previous title before it is
			// overwritten.
			currentPageIndex = position;
			// Fill-after leaves the cursor drawn at the new position once the 300 ms animation
			// ends, since the view itself is not moved.
			animation.setFillAfter(true);
			animation.setDuration(300);
			pageLineImageView.startAnimation(animation);
			titlePrevView.setTextColor(getResources().getColor(unselectedPageTitleColor));
			titleCurrentView.setTextColor(getResources().getColor(selectedPageTitleColor));
		}
	}
}
