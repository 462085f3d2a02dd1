package com.fennoria.framework.filedownload;

import java.util.UUID;

/**
 * File Name:		FileDownloadListener.java
 * Comments:		文件下载过程监听器接口
 *
 */
public interface FileDownloadListener {

	/**
	 * 监听文件下载开始事件
	 * 
	 * @param fileKey：文件Key ID
	 * @param extraObject：下载文件实体类中传入的额外值（非本监听接口传入），供监听方自定义扩展使用
	 * @return 无
	 */
	public abstract void DownloadStarted(UUID fileKey, Object extraObject);
	
	/**
	 * 监听文件下载结束
	 * 
	 * @param fileKey：文件Key ID
	 * @param extraObject：下载文件实体类中传入的额外值（非本监听接口传入），供监听方自定义扩展使用
	 * @param bSucceeded：是否下载成功。true：成功，false：失败
	 * @param fileLocalPathString：下载的本地文件路径
	 * @return 无
	 */
	public abstract void DownloadEnded(UUID fileKey, Object extraObject, boolean bSucceeded, String fileLocalPathString);
	
	/**
	 * 监听文件下载进度
	 * 
	 * @param fileKey：文件Key ID
	 * @param extraObject：下载文件实体类中传入的额外值（非本监听接口传入），供监听方自定义扩展使用
	 * @param totalBytes：该文件下载任务的文件总大小
	 * @param downloadedBytes：该文件下载任务的已下载大小
	 * @return 无
	 */
	public abstract void DownloadProgress(UUID fileKey, Object extraObject, int totalBytes, int downloadedBytes);
	
    /**
     * 监听文件下载动画时间
     * 
     * @param totalTime 下载文件动画事件处理
     * @return 无
     */
    public abstract void DownloadTimeElapse(long totalTime);
}
