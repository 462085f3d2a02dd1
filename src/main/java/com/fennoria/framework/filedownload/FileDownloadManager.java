/*
 * Starts and tracks file downloads, reached through a single shared instance, each run as an
 * AsyncTask keyed by a random UUID. DownloadFile registers the task in downloadTasks and starts
 * it; the task forwards start, progress and end events to the entity's listener on the main thread
 * and removes itself from the map when it finishes. The cancel methods stop tasks and drop them
 * from the map. A static lock guards the map for all these callers. Initialize only sets a flag
 * that DownloadFile does not check; Uninitialize cancels every task.
 */
package com.fennoria.framework.filedownload;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * File Name:		FileDownloadManager.java
 * Comments:		文件下载管理器
 *
 */
public class FileDownloadManager {
	
	private static final FileDownloadManager instance = new FileDownloadManager();
	/**
	 * Reentrant, so the main thread can take it in onPostExecute even while it holds the lock from
	 * another call.
	 */
	private static Lock mLock = new ReentrantLock();
	
	private boolean bInit = false;
	private HashMap<UUID, FileDownloadTask> downloadTasks = new HashMap<UUID, FileDownloadTask>();
	
	private FileDownloadManager() {
	}
	public static FileDownloadManager instance() {
        return instance;
    }
	
	/**
	 * 初始化文件下载管理器
	 * 
	 * @return true
	 */
	public boolean Initialize() {
		
		if (!this.bInit) {
			this.bInit = true;
		}
		
		return true;
	}
	
	/**
	 * 注销文件下载管理器
	 * 
	 * @return 无
	 */
	public void Uninitialize() {
		if (bInit) {
			
			this.CancelAllDownload();
			this.bInit = false;
		}
	}
	
	/**
	 * 下载文件
	 * 
	 * @param fileEntity：下载文件实体类
	 * @return 该文件下载任务的文件ID
	 */
	public UUID DownloadFile(DownloadFileEntity fileEntity) {
		
		mLock.lock();
		
		// The UUID is both the map key and the fileKey reported to every listener callback,
		// letting callers match events to downloads.
		UUID uuid = UUID.randomUUID();
		FileDownloadTask downloadTask = new FileDownloadTask(uuid, fileEntity);
		this.downloadTasks.put(uuid, downloadTask);
		// AsyncTask.execute must be called on the main thread, so DownloadFile has the same
		// requirement; onPreExecute, and thus DownloadStarted, runs within this call.
		downloadTask.execute();
		
		mLock.unlock();
		
		return uuid;
	}
	
	/**
	 * 根据文件Key ID取消某个文件下载过程
	 * 
	 * @param fileKey：文件ID
	 * @return 无
	 */
	public void CancelDownload(UUID fileKey) {

		mLock.lock();
		
		Iterator<Map.Entry<UUID, FileDownloadTask>> iter = this.downloadTasks.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<UUID, FileDownloadTask> taskEntry = iter.next();
			if (taskEntry.getKey().equals(fileKey)) {
				// cancel(true) interrupts the worker; a cancelled AsyncTask runs onCancelled
				// instead of onPostExecute, so DownloadEnded is not reported for it.
				taskEntry.getValue().cancel(true);
				this.downloadTasks.remove(fileKey);
				// Removing through the map invalidates the iterator, so the loop must stop right
				// after.
				break;
			}
		}
		
		mLock.unlock();
	}
	
	/**
	 * 取消所有文件下载过程
	 * 
	 * @return 无
	 */
	public void CancelAllDownload() {
		
		mLock.lock();
 
		Iterator<Map.Entry<UUID, FileDownloadTask>> iter = this.downloadTasks.entrySet().iterator();
		while (iter.hasNext()) {
			
			// 取出一个下载任务(ID, FileDownloadTask)
			Map.Entry<UUID, FileDownloadTask> taskEntry = iter.next();
			
			// 取消一个下载任务
			taskEntry.getValue().cancel(true);
			this.downloadTasks.remove(taskEntry.getKey());
			// Removing an entry through the map invalidates the current iterator, so a new one is
			// taken from the start each time until the map is empty.
			iter = this.downloadTasks.entrySet().iterator();
		}
		
		mLock.unlock();
	}
	
	/**
	 * HTTP下载文件实现
	 * 三个参数的含义依次代表：
	 * 第一个参数：异步任务执行中传入的参数
	 * 第二个参数：异步任务执行中的进度
	 * 第三个参数：异步任务执行的状态
	 */
	private class FileDownloadTask extends AsyncTask<Void, Integer, Integer> {
		
	    private DownloadFileEntity mFileEntity = null;
	    private String mFileLocalPathString = null;
	    private UUID mFileKey;
	    
	    /**
	     * 构造函数
	     * 
	     * @param fileKey：下载文件Key ID
	     * @param fileEntity：下载文件实体
	     */
		public FileDownloadTask(UUID fileKey, DownloadFileEntity fileEntity) {
			
        	this.mFileKey = fileKey;
            this.mFileEntity = fileEntity;
		}
		
	    @Override
	    protected void onPreExecute() {
	        
	    	// 通过监听器，触发文件下载开始事件
	    	this.mFileEntity.getListener().DownloadStarted(this.mFileKey, this.mFileEntity.getExtraObject());
	        
	        super.onPreExecute();
	    }
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
	    	// 通过监听器，触发文件下载中事件
	    	this.mFileEntity.getListener().DownloadProgress(this.mFileKey, this.mFileEntity.getExtraObject(), values[0], values[1]);
	    	
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			// Stays -1 for non-HTTP types, responses other than 200 or 206, and any exception, all
			// of which DownloadEnded reports as failure.
			int downloadRet = -1;

			try {
			
				URL url = new URL(this.mFileEntity.getUrl());
				if (this.mFileEntity.getDownloadType() == DownloadFileEntity.DOWNLOAD_TYPE_HTTP) {
					
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					try {
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						// Identity encoding keeps the body uncompressed, so the content length is
						// comparable with the bytes counted below; it is -1 when the server sends
						// none.
						conn.setRequestProperty("Accept-Encoding", "identity");
						if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
						
				            String path = Environment.getExternalStorageDirectory() + "/FennoriaDownloadTemp";
				            File file = new File(path);
				            if(!file.exists()){
				                file.mkdir();
				            }
				            this.mFileLocalPathString = file.getAbsolutePath() + "/" + this.mFileEntity.getName();
				            // An older file of the same name is deleted so the new download cannot
				            // leave its tail bytes in place.
				            new File(this.mFileLocalPathString).delete();
						
							int allLength  =  conn.getContentLength();  //获取文件大小
							InputStream netIn = conn.getInputStream();
							try {
								byte[] getData = new byte[4*1024];
								int addLength = 0;
								RandomAccessFile fileOutStream = new RandomAccessFile(mFileLocalPathString, "rw");
								try {
									fileOutStream.seek(0);
									while (true) {
							
										int numread = netIn.read(getData);
										if (numread == -1 || this.isCancelled()) {
											break;
										}
							
								        fileOutStream.write(getData, 0, numread);
							
								        // 将下载进度更新到任务过程中
								        addLength += numread;
								        // Each 4 KB read posts {total, downloaded}, which
								        // onProgressUpdate passes on as values[0] and values[1].
								        this.publishProgress(new Integer[] {allLength, addLength});
									}
						
									// Example: total 10000, cancelled after 8192 bytes gives -1; a
									// loop ended by end of stream gives 1, even if the byte count
									// differs from the reported length.
									if (this.isCancelled() && addLength != allLength) {
										downloadRet = -1;
									} else {
										downloadRet = 1;
									}
								} finally { fileOutStream.close(); }
							} finally { netIn.close(); }
						}
					} finally { conn.disconnect(); }
				}
        	} catch (Exception e) {
        		downloadRet = -1;
            	e.printStackTrace();
        	}
			
			return downloadRet;
		}
		
		@Override
		protected void onPostExecute(Integer downloadSucceedRet) {
			
	    	// 通过监听器，触发文件下载结束事件
	    	this.mFileEntity.getListener().DownloadEnded(this.mFileKey, this.mFileEntity.getExtraObject(), downloadSucceedRet == 1, this.mFileLocalPathString);
	        
			super.onPostExecute(downloadSucceedRet);
			
			// Taking the lock here keeps this removal from running while another thread is using
			// the map in a cancel call.
			mLock.lock();
			
			// 删除任务管理器中的下载任务
			downloadTasks.remove(this.mFileKey);
			mLock.unlock();
		}
	}
}
