/*
 * Runs a background worker that sends queued HTTP calls to registered APIs and hands the JSON
 * result, mapped to a caller-given entity class, to listeners. Initialize stores the
 * name-to-ApiUrl map and starts the worker. CallApi looks a name up in that map, copies its base
 * and child URLs into an Api and appends it to a lock-guarded queue. The worker takes calls from
 * the front, runs a GET or POST on a fresh HttpClient, maps the response with fastjson and passes
 * the API name and result to each listener. AddApi and UpdateBaseUrl change the map, and
 * Uninitialize bumps a shared generation counter so the running worker stops.
 */
package com.fennoria.framework.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fennoria.framework.api.entity.BaseApiResultEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CallApiManager {
	/**
	 * Method codes matched by the worker; any other value sends no request, so listeners are
	 * called with a null result.
	 */
	public static final int HTTP_METHOD_POST = 1;
	public static final int HTTP_METHOD_GET = 2;
	/**
	 * Eagerly created singleton returned by instance(); the constructor is private, so this is the
	 * only instance.
	 */
	private static final CallApiManager instance = new CallApiManager();
	/**
	 * Queue of pending calls: CallApi appends, the worker removes index 0, and UpdateBaseUrl edits
	 * entries, each while holding mLock.
	 */
	private ArrayList<Api> allCallApis = new ArrayList<Api>();
	/**
	 * Set once a worker is started and cleared by Uninitialize; Initialize starts a worker only
	 * while it is false.
	 */
	private static boolean bInit = false;
	static int time = 0;
	/**
	 * Registry from API name to its base and child URL; it starts empty, so CallApi fails for
	 * every name until Initialize or AddApi fills it.
	 */
	private HashMap<String, ApiUrl> apis = new HashMap<String, ApiUrl>();
	 /**
	  * Allows at most one retry: executionCount is 1 on the first failure, so a second failure
	  * stops. A dropped connection is retried, an SSL handshake failure is not, and for other IO
	  * errors only requests without a body are retried.
	  */
	 HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler(){ 
			// 自定义的恢复策略 
			public synchronized boolean retryRequest(IOException exception, int executionCount,
					HttpContext context) {
				// 设置恢复策略，在发生异常时候将自动重试N次 
				if (executionCount > 1) {
					// 如果超过最大重试次数,那么就不要继续了 
					return false;
				}
				if (exception instanceof NoHttpResponseException) {
					// 如果服务器丢掉了连接，那么就重试 
					return true;
				}
				if (exception instanceof SSLHandshakeException) {
					// 不要重试SSL握手异常 
					return false;
				} 
				HttpRequest request = (HttpRequest) context.getAttribute( ExecutionContext.HTTP_REQUEST);
				
				// True for requests that carry an entity, such as HttpPost; those return false
				// below, while bodyless ones such as HttpGet are retried.
				boolean idempotent = (request instanceof HttpEntityEnclosingRequest); 
				if (!idempotent) {
					// 如果请求被认为是幂等的，那么就重试
					return true;
				} 
				return false;  
			} 
		}; 
	/**
	 * Guards allCallApis between the caller threads and the worker.
	 */
	private static Lock mLock = new ReentrantLock();
	/**
	 * Bumped by Uninitialize; each worker keeps the value it started with and stops once they
	 * differ. It is volatile so the worker thread sees the change.
	 */
	private static volatile int generation = 0;
	private CallApiManager() {

		
	}
	public static  CallApiManager instance()
	{
		return instance;
	}
	public boolean Initialize(HashMap<String, ApiUrl> apis)
	{
		// Only the first call stores the map and starts the worker, and every call returns true.
		// The worker loop exits after Uninitialize, so calling again starts a new worker on the
		// same queue.
		if (!bInit) { 
			// Stores the caller's map itself, so later AddApi and UpdateBaseUrl calls change that
			// same map.
			CallApiManager.this.apis = apis;
			System.out.println("apis count:"+apis.size());
			new Thread()
			{
				// Captured while the thread object is built on the calling thread, before start,
				// so it equals generation at the time of this Initialize.
				private final int workerGeneration = generation;
				public void run() {
					while (workerGeneration == generation) {
						try {
							// Polls every 5 ms while the queue is empty, rechecking generation so
							// Uninitialize stops an idle worker within one sleep.
							while (workerGeneration == generation && allCallApis.size() == 0) {
								Thread.sleep(5);
								
							}
							// Leaves without taking a call, so calls still queued stay for the
							// next worker; a request already running is not interrupted.
							if (workerGeneration != generation) {
								break;
							}
							 mLock.lock();
							 Api api;
							 try {
								 // Takes the oldest call, so calls run in the order CallApi queued
								 // them.
								 api =   allCallApis.get(0);
								 allCallApis.remove(0);
							 } finally {
								 mLock.unlock();
							 }
							 if (api != null) {
								JSONObject json = null;
								System.out.println(api.getBaseUrl());
								System.out.println(api.getChildUrl());
								if (api.getMethod() == HTTP_METHOD_GET) {
									json = getJSONObjectByGet(api);
								}
								else if (api.getMethod() == HTTP_METHOD_POST) {
									json = getJSONObjectByPost(api);
								}
								BaseApiResultEntity result = null;
								// When the request, response parsing or entity mapping fails, listeners
								// still get a null result. When the JSON parses but the entity mapping
								// returns null, no listener is called.
								if (json != null) {
									try {
										result = (BaseApiResultEntity) JSON.parseObject(json.toString(),api.getResultEntityCls());
									} catch (Exception e) {
										e.printStackTrace();
										json = null;
									}
								}
								if (json != null) {
								
								   if (result != null) {
										
										// Listeners run on the worker thread in list order; if one
										// throws, the outer catch skips the remaining listeners
										// and the worker moves on to the next call.
										if (api.getListeners() != null) {
											for (int i = 0; i < api.getListeners().size(); ++i) {
												api.getListeners().get(i).CallApiResult(api.getName(), result);
												
											 }
										}
										
									}
								
								}
								else
								{
									if (api.getListeners() != null) {
										for (int i = 0; i < api.getListeners().size(); ++i) {
											api.getListeners().get(i).CallApiResult(api.getName(), result);
											
										 }
									}
									
								}
								
							}
							 // Pauses 5 ms between calls even when more are queued.
							 Thread.sleep(5);
						}
						catch (Exception e) {
							// Catching everything here keeps the loop alive after an interrupted
							// sleep or a failing listener.
							e.printStackTrace();
						}
					}
				};
				// Builds a new client for each request with 10 s connect and read timeouts and
				// redirects turned off, so a 3xx response is not followed and ends as a null
				// result.
				private  HttpClient getHttpClient() {
					HttpParams mHttpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(mHttpParams, 10000);
					HttpConnectionParams.setSoTimeout(mHttpParams, 10000);
					HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);

					// A retry count of 0 means this client makes no automatic retries.
					DefaultHttpRequestRetryHandler dhr =
							new DefaultHttpRequestRetryHandler(0, true);

					HttpClientParams.setRedirecting(mHttpParams, false);
					HttpClient httpClient = new DefaultHttpClient(mHttpParams);
		            ((AbstractHttpClient)httpClient).setHttpRequestRetryHandler(dhr);  
					
					return httpClient;
				}
				
				// Sends the parameters as a UTF-8 form body and returns the parsed JSON only for
				// status 200; any other status or any exception yields null.
				private JSONObject getJSONObjectByPost(Api api) {
					JSONObject resultJsonObject = null; 
					HttpClient httpClient = null;
					try {
						String str2 = null;
						// A base URL without an http or https scheme gets the http scheme; in both
						// branches base and child are joined with one slash.
						if (api.getBaseUrl().startsWith("https://", 0) ||
								api.getBaseUrl().startsWith("http://", 0)) {
							str2 = new String(api.getBaseUrl() +"/"+api.getChildUrl());
						}
						else {
							str2 = new String("http://"+api.getBaseUrl() +"/"+api.getChildUrl());
						}
						HttpPost httpPost = new HttpPost(str2);
						
						ArrayList<ApiInParam> apiInParams = api.getApiInParams();
						List<NameValuePair> params = new ArrayList<NameValuePair>(); 
						
						
	                    if (apiInParams != null && apiInParams.size() > 0) {
	                    	for (int i = 0; i < apiInParams.size(); i++) {
	                    		// The parameter named by currentTimeFieldName gets the current
	                    		// Unix time in whole seconds instead of its value, e.g. 12345678
	                    		// ms becomes "12345"; an empty field name or a null
	                    		// currentTimeFieldName never matches.
	                    		if (apiInParams.get(i).getField().isEmpty() || 
										!apiInParams.get(i).getField().equals(api.getCurrentTimeFieldName())) {
                    				params.add(new BasicNameValuePair(apiInParams.get(i).getField(), 
        									apiInParams.get(i).getValue()));
        							}
                			else
                			{
                				params.add(new BasicNameValuePair(apiInParams.get(i).getField(), 
	        							Long.valueOf(System.currentTimeMillis()/1000).toString()));
                			}
						}
	                }
					
					
					
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					
					// The client is created only after the request is built, so the finally block
					// checks for null; it shuts the connection manager down after every call.
					httpClient = getHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
					   resultJsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
					}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				return resultJsonObject;
			}
			
			// Uses the same URL and time-field rules as the POST path, but the parameters go in
			// the query string; the body is read as UTF-8 and the lines are joined without
			// separators before JSON parsing.
			private JSONObject getJSONObjectByGet(Api api) {
				JSONObject resultJsonObject = null; 
				HttpClient httpClient = getHttpClient();
				try
				{
					ArrayList<ApiInParam> apiInParams = api.getApiInParams();
					String str2 = null;
					if (api.getBaseUrl().startsWith("https://", 0) ||
							api.getBaseUrl().startsWith("http://", 0)) {
						str2 = new String(api.getBaseUrl() +"/"+api.getChildUrl());
					}
					else {
						str2 = new String("http://"+api.getBaseUrl() +"/"+api.getChildUrl());
					}
                    if (apiInParams != null && apiInParams.size() > 0) {
                    	for (int i = 0; i < apiInParams.size(); i++) {
                    		// The first parameter gets "?" and the rest get "&", so fields a=1 and
                    		// b=2 give "…/child?a=1&b=2". Fields are appended as given, values
                    		// URL-encoded as UTF-8.
                    		if (i != 0) {
                    			if (apiInParams.get(i).getField().isEmpty() || 
								!apiInParams.get(i).getField().equals(api.getCurrentTimeFieldName())) {
            						str2 += "&"+apiInParams.get(i).getField()+"="
                										+URLEncoder.encode(apiInParams.get(i).getValue(), "UTF-8");
            					}
                    			else
                    			{
                    				str2 += "&"+apiInParams.get(i).getField()+"="
                    				   +Long.valueOf(System.currentTimeMillis()/1000).toString();
                    			}
            				}
            				else
            				{
            					if (apiInParams.get(i).getField().isEmpty() || 
        								!apiInParams.get(i).getField().equals(api.getCurrentTimeFieldName())) {
        									str2 += "?"+apiInParams.get(i).getField()+"="
	                										+URLEncoder.encode(apiInParams.get(i).getValue(), "UTF-8");
        							}
                    			else
                    			{
                    				str2 += "?"+apiInParams.get(i).getField()+"="
                    				   +Long.valueOf(System.currentTimeMillis()/1000).toString();
                    			}
            				}
						}
                    
	                }
					StringBuilder url = new StringBuilder(str2);
					StringBuilder result = new StringBuilder();
					// Logs the full URL, parameter values included, at error level under the
					// APIUrl tag.
					Log.e("APIUrl", url.toString());
					HttpGet httpGet = new HttpGet(url.toString());
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// A non-200 status or a missing entity leaves the result null.
					if(statusCode == HttpStatus.SC_OK){
						HttpEntity entity = httpResponse.getEntity();
						if(entity != null){
							BufferedReader bufferedReader = new BufferedReader( 
							new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
							String line = null;
							try {
								while((line = bufferedReader.readLine()) != null){
									result.append(line);
								}
							} finally {
								bufferedReader.close();
							}
							resultJsonObject = new JSONObject(result.toString());
						}
					}
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Runs even when the request fails, since the client was created before the
					// try.
					httpClient.getConnectionManager().shutdown();
				}
				return resultJsonObject;
		}
		}.start();
			 bInit = true;
		}

		return true;
	}
	
	/**
	 * Only the first call after Initialize bumps generation; further calls do nothing until
	 * Initialize runs again.
	 */
	public void Uninitialize()
	{
		if (bInit){
			generation++;
			bInit = false;
		}
	}
	
	/**
	 * The scan and the put both end with apiName mapped to apiUrl, and the method always returns
	 * true; calls already queued keep the URLs copied when they were queued.
	 */
	public boolean AddApi(String apiName,ApiUrl apiUrl)
	{
		
		Iterator<Entry<String, ApiUrl>> iter = apis.entrySet().iterator(); 
		while (iter.hasNext()) {
			Entry<String, ApiUrl> entry = iter.next();
			if (entry.getKey().equals(apiName)) {
				
				entry.setValue(apiUrl);
				return true;
			}
		}
		apis.put(apiName, apiUrl);
		
		return true;
	}
	
	/**
	 * Sets baseUrl on the registered ApiUrl of each listed name that exists, then rewrites the
	 * queue; a call the worker has already taken keeps its old URL.
	 */
	public void UpdateBaseUrl(ArrayList<String> apiNames,String baseUrl)
	{
		Iterator<Entry<String, ApiUrl>> iter = apis.entrySet().iterator(); 
		while (iter.hasNext()) {
			Entry<String, ApiUrl> entry = iter.next();
			for(int i = 0; i < apiNames.size(); ++i)
			{
				if (entry.getKey().equals(apiNames.get(i))) {
				
				entry.getValue().setBaseUrl(baseUrl);
			}
			}
			
		}
		// Every queued call of a named API gets the new base URL.
		mLock.lock();
		try {
			for(int i  = 0; i < allCallApis.size() ;++i )
			{
				if (apiNames.contains(allCallApis.get(i).getName())) {
					allCallApis.get(i).setBaseUrl(baseUrl);
				}
			}
		} finally {
			mLock.unlock();
		}
	}
	
	/**
	 * Returns false and queues nothing if apiName is not registered; otherwise copies its current
	 * base and child URLs into a new Api at the tail of the queue. It does not check Initialize,
	 * so calls made before a worker runs wait in the queue.
	 */
	public boolean CallApi(String apiName,ArrayList<ApiInParam> apiInParams,int method,String currentTimeFieldName,Class<?> resultEntityClass,ArrayList<CallApiListener> listeners)
	{
		if (apis.get(apiName) == null) {
			System.out.println("no found "+apiName);
				return false;
		}
		else
		{
			Api api = new Api(apiName,apis.get(apiName).getBaseUrl(), apis.get(apiName).getChildUrl(), method, currentTimeFieldName, resultEntityClass,apiInParams,listeners);
			mLock.lock();
			allCallApis.add(api);
			System.out.println("api count111:  "+allCallApis.size());
			mLock.unlock();
			return true;
		}
		
	}
	
	/**
	 * Works like the list overload but wraps the single listener in a new list, and prints nothing
	 * for an unknown name.
	 */
	public boolean CallApi(String apiName,ArrayList<ApiInParam> apiInParams,int method,String currentTimeFieldName,Class<?> resultEntityClass,CallApiListener listener)
	{
		if (apis.get(apiName) == null) {
			return false;
		}
		else
		{
			ArrayList<CallApiListener> listeners = new ArrayList<CallApiListener>();
			listeners.add(listener);
			Api api = new Api(apiName,apis.get(apiName).getBaseUrl(), apis.get(apiName).getChildUrl(), method, currentTimeFieldName, resultEntityClass,apiInParams,listeners);
			mLock.lock();
			allCallApis.add(api);
			mLock.unlock();
			return true;
		}
		
	}
  
}
