/*
 * Mutable description of one download handed to FileDownloadManager: transfer type, local file
 * name, source URL, progress listener and an opaque extra object. The manager saves the file under
 * its temporary directory with the given name, transfers only when the type is DOWNLOAD_TYPE_HTTP,
 * and passes extraObject back unchanged to every listener callback. The listener has to be set
 * before the download starts, because the download task calls it without a null check.
 */
package com.fennoria.framework.filedownload;

/**
 * File Name:		DownloadFileEntity.java
 * Comments:		下载文件实体
 *
 */
public class DownloadFileEntity {
	
	/** 下载方式：HTTP */
	public static final int DOWNLOAD_TYPE_HTTP = 1;
	
	/** 下载方式：FTP */
	public static final int DOWNLOAD_TYPE_FTP = 2;
	
	/** 下载方式 */
	private int downloadType;
	public int getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	
	/** 下载文件名 */
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/** 下载文件网络地址 */
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/** 文件下载过程监听器接口对象 */
	private FileDownloadListener listener;
	public FileDownloadListener getListener() {
		return listener;
	}
	public void setListener(FileDownloadListener listener) {
		this.listener = listener;
	}
	
	/** 该下载任务的额外扩展对象（调用方传入，供返回时使用，FileDownloadManager模块仅为传递作用） */
	private Object extraObject;
	public Object getExtraObject() {
		return extraObject;
	}
	public void setExtraObject(Object extraObject) {
		this.extraObject = extraObject;
	}
	
	/**
	 * 构造函数
	 */
	public DownloadFileEntity() {
		// With these defaults the empty url makes URL parsing throw, which the task reports as a
		// failed download.
		this.setDownloadType(DownloadFileEntity.DOWNLOAD_TYPE_HTTP);
		this.setName("");
		this.setUrl("");
		this.setExtraObject(null);
		this.setListener(null);
	}

	/**
	 * 构造函数
	 * 
	 * @param downloadType：下载方式：DOWNLOAD_TYPE_HTTP
	 * @param name：下载文件名
	 * @param url：下载文件网络地址
	 * @param extraObject：该下载任务的额外值（调用方传入，供返回时使用，FileDownloadManager模块仅为传递作用）
	 * @param listener：文件下载过程监听器接口对象
	 */
	public DownloadFileEntity(int downloadType, String name, String url, Object extraObject, FileDownloadListener listener) {
		this.setDownloadType(downloadType);
		this.setName(name);
		this.setUrl(url);
		this.setExtraObject(extraObject);
		this.setListener(listener);
	}
}
