/*
 * Base for video activities: onCreate checks the Vitamio libraries, and the player's info and
 * buffering callbacks are empty for subclasses to override. It also keeps its own list of
 * fragments as a stack. addFragment pushes a fragment that is not already there, getSize reports
 * the depth, and removeCurrentFragment hides and pops the top one. The list is created on the
 * first add.
 */
package com.fennoria.framework.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fennoria.framework.thirdparty.io.vov.vitamio.LibsChecker;
import com.fennoria.framework.thirdparty.io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;

public class BaseVideoViewActivity extends BaseActivity implements MediaPlayer.OnInfoListener,
	MediaPlayer.OnBufferingUpdateListener{
	protected long mCurrentPosition;
	protected Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LibsChecker.checkVitamioLibs(this))return;
    }
    

 
        /**
	 * 获取缓冲进度条信息  0--100
	 * 
	 *
	 * */
 @Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	/**
	 * 包括视频播放前缓冲，暂停时缓冲和拖拽时缓冲
	 * 
	 *
	 * */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	/**
	 *将打开的fragment保存 在activity中
	 */
	private ArrayList<Fragment> fragments = null;

	public void addFragment(Fragment fragment) {
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		boolean IsContains = false;
		// The loop only repeats the same contains check; on an empty list it does not run, so the
		// first fragment is always added.
		for (int i = 0; i < fragments.size(); i++) {
			// Fragment equality is identity, so only the same instance counts as already present.
			boolean s = fragments.contains(fragment);// 如果在集合中，返回TRUE，没有在集合中 返回false
			if (s) {
				IsContains = true;
			}
		}
		if (!IsContains) {
			fragments.add(fragment);
		}
	}

	/**
	 * 返回fragments size，fragments 为空时返回0
	 */
	protected int getSize() {
		int i = 0;
		if (fragments != null) {
			i = fragments.size();
		}
		return i;

	}

	/**
	 * 1.退出当前fragment
	 * 2.移除list 集合中当前最后一个fragment
	 */
	protected int removeCurrentFragment() {
		int i = 0;
		if (fragments != null) {
			if (fragments.size()> 0) {
				// The fragment is hidden, not removed, so it stays in the FragmentManager; commit
				// is applied asynchronously.
				getSupportFragmentManager().beginTransaction().hide(fragments.get(fragments.size() - 1)).commit();
				fragments.remove(fragments.size() - 1);
				// For [A,B,C], C is hidden and popped and 2 is returned, which is the new size and
				// C's old index; a null or empty list returns 0.
				i = fragments.size();// 得到移除fragment的 index
			}
		}
		return i;
	}


 }
