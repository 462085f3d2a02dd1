/*
 * Stand-in for the Vitamio MediaPlayer. The video engine itself is a native renderer and is not
 * rebuilt: only the listener interfaces that video screens implement are here, and no engine ever
 * calls them.
 */
package com.fennoria.framework.thirdparty.io.vov.vitamio;

public class MediaPlayer {

	/**
	 * 播放信息（缓冲开始/结束等）
	 */
	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	/**
	 * 缓冲进度 0--100
	 */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
