/*
 * Turns typed input entities into server API calls described by an apis.xml asset and reports each
 * outcome through a listener, a Handler, or both. initialize reads the XML once, storing the
 * default base URL, the default method and one ApiProperty per upper-cased API name, and hands the
 * name-to-URL map to CallApiManager. callApi relies on that state, so a call made before
 * initialize finds no API and gets the no-API code. A call derives its API name and result class
 * from the input class name, checks login and required fields, then either posts a multipart
 * upload on a new thread or gathers getter values as parameters for CallApiManager. Outcomes go
 * through handlerCallApiSuccess or handlerCallApiResult, which call the listener first and then
 * send a Message whose what is an API_HANDLER code.
 */
package com.fennoria.framework.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.alibaba.fastjson.JSON;
import com.fennoria.framework.api.entity.BaseApiInputEntity;
import com.fennoria.framework.api.entity.BaseApiResultEntity;
import com.fennoria.framework.api.listener.OnApiResultListener;
import com.fennoria.framework.utils.Util;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 服务端接口调用服务类
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public class ApiService {

	// Shared instance, created on the first call to instance() and reused afterwards.
	public static ApiService instance;
	// Set to true after the first initialize even if parsing failed, so later initialize calls do
	// not reread the XML until uninitialize clears it.
	private boolean isInitialize;
	
	/**
	 * 超时
	 */
	public static final String DESC_TIMEOUT = "调用接口超时";
	// The API_HANDLER codes serve both as Message.what and as the code passed to the listener; in
	// a default result entity the code also becomes the result string, so no-API yields "6".
	public static final int API_HANDLER_TIMEOUT = 1;
	/**
	 * 未登录
	 */
	public static final String DESC_NO_LOGIN = "未登录";
	public static final int API_HANDLER_NO_LOGIN = 2;
	/**
	 * 请求服务器成功（但，具体api调用错误，需要在返回的实体内，检测错误信息）
	 */
	public static final int API_HANDLER_API_SUCCESS = 3;
	/**
	 * 服务器返回错误
	 */
	public static final int API_HANDLER_API_FAILURE = 4;
	/**
	 * 输入参数错误
	 */
	public static final int API_HANDLER_API_INPUT_PARAM_ERROR = 5;
	/**
	 *  api名称错误（检索不到api信息）
	 */
	public static final int API_HANDLER_NO_API = 6;
	/**
	 *  文件上传中
	 */
	public static final int API_HANDLER_UPLOAD_FILE_UPLOADING = 7;
	/**
	 *  文件上传成功
	 */
	public static final int API_HANDLER_UPLOAD_FILE_COMPLETE_SUCCESS = 8;
	/**
	 *  文件上传失败
	 */
	public static final int API_HANDLER_UPLOAD_FILE_FAILURE = 9;
	
	/**
	 * 接口基地址
	 */
	private String apiBaseUrl = "";
	/**
	 * 接口调用方式（1：POST，2：GET）
	 */
	private int apiMethod = 2;
	/**
	 * 接口缓存库名称
	 */
	private String mCacheLibName = "";
	/**
	 * 接口属性
	 */
	private HashMap<String, ApiProperty> apiPropertys = new HashMap<String, ApiProperty>();
	
	/**
	 * 上下文
	 */
	private Context mContext = null;
	
	/**
	 * 实例对象
	 * @return Api服务对象
	 */
	public static ApiService instance(){
		// Lazily created; the flag starts false so the first initialize parses the XML.
		if(instance == null){
			instance = new ApiService();
			instance.isInitialize = false;
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 * @return 始终为true
	 */
	public boolean initialize(Context context) {
		if(!this.isInitialize){
			// The context must be stored before parsing, because parseApiXml reads the asset
			// through it.
			mContext = context;
			HashMap<String, ApiUrl> apis = this.parseApiXml();
			// parseApiXml returns null on a malformed file or any exception, and that null is what
			// CallApiManager receives.
			CallApiManager.instance().Initialize(apis);
			this.isInitialize = true;
		}
		return true;
	}
	
	/**
	 * 反初始化
	 */
	public void uninitialize(){
		if(this.isInitialize){
			CallApiManager.instance().Uninitialize();
			this.isInitialize = false;
		}
	}
	
	/**
	 * 调用接口
	 * @param input 输入参数
	 * @param handler 调用结果handler（必须设置handler，否则调用结果将丢失）
	 */
	public void callApi(BaseApiInputEntity input, Handler handler){
		 // Result reported through the handler only; without a handler the outcome is not
		 // delivered anywhere.
		 this.callApi(input, null, handler, null);
	}
	
	/**
	 * 调用接口
	 * @param input 输入参数
	 * @param apiResultListener 调用结果监听器
	 * @param extra 为调用结果处理提供的额外参数
	 */
	public void callApi(BaseApiInputEntity input, OnApiResultListener apiResultListener, Object extra){
		this.callApi(input, apiResultListener, null, extra);
	}
	
	/**
	 * 调用接口
	 * @param input 输入参数
	 * @param apiResultListener 调用结果监听器
	 * @param handler 调用结果handler
	 * @param extra 为调用结果处理提供的额外参数
	 */
	private void callApi(BaseApiInputEntity input, OnApiResultListener apiResultListener, Handler handler, Object extra){
		final ArrayList<ApiInParam> apiInParams = new ArrayList<ApiInParam>();
		final ArrayList<CallApiListener> listeners = new ArrayList<CallApiListener>();
		// api名称
		final String apiName= Util.getIndexStringFromArrayString(input.getClass().getName(), "\\.", -1).replace("InputEntity", "").toUpperCase(); 
		// Maps the input class to its result class by swapping the suffix and the package segment,
		// for example com.a.input.LoginInputEntity becomes com.a.result.LoginResultEntity; every
		// occurrence is replaced.
		final String resultClsName = input.getClass().getName().replace("InputEntity", "ResultEntity").replace(".input.", ".result."); // result
		// Keys were upper-cased when parsed, matching the upper-cased name derived just above, so
		// LoginInputEntity looks up LOGIN.
		final ApiProperty apiProperty = apiPropertys.get(apiName); // ApiProperty
		ArrayList<ApiInputProperty> inputs = apiProperty != null ? apiProperty.getInputParams() : null;
		// Checks run in order, and the first to fail decides the reported code: unknown API, then
		// login, then required inputs, then the upload branch.
		if(apiProperty == null){
			handlerCallApiResult(API_HANDLER_NO_API, extra, apiResultListener, handler, resultClsName, null);
		}
		// 判断是否需要登录
		else if(apiProperty.isNeedLogin() && !this.isLogin()){
			handlerCallApiResult(API_HANDLER_NO_LOGIN, extra, apiResultListener, handler, resultClsName, null);
		}
		// 检查输入参数
		else if(!this.checkInputParam(input, apiProperty)){
			handlerCallApiResult(API_HANDLER_API_INPUT_PARAM_ERROR, extra, apiResultListener, handler, resultClsName, null);
		}
		// 上传文件
		else if(apiProperty.isUploadFile()){
			// Upload runs on its own thread and reports through the same result helpers, so the
			// listener is then called off the calling thread.
			this.uploadFile(input, apiProperty, apiResultListener, handler, extra);
		}else{
			if(inputs != null){
				for(int i=0; i<inputs.size(); i++){
					ApiInputProperty apiInputProperty = inputs.get(i);
					String field = apiInputProperty.getName();
					// Each declared input is read through its getter, name capitalised with "get"
					// in front; a null value becomes an empty string, so the parameter is still
					// sent.
					Object obj = Util.invoteFunc(input.getClass().getName(), "get" + Util.captureName(apiInputProperty.getName(), true), input);
					String value = obj != null ? obj.toString() : "";
					apiInParams.add(new ApiInParam(field, value, true));
				}
				// 监听器
				listeners.add(new CallApiListener() {
							@Override
							public void CallApiResult(String apiName, BaseApiResultEntity result) {
								// A null result is treated as a timeout; otherwise the code is
								// parsed as an integer, so "0" and "00" both count as success.
								if(result != null){
									if(Integer.parseInt(result.getResult()) == 0)
										handlerCallApiSuccess(result, extra, apiResultListener, handler);
									else{
										handlerCallApiResult(API_HANDLER_API_FAILURE, extra, apiResultListener, handler, resultClsName, result);
									}
								}else{
									handlerCallApiResult(API_HANDLER_TIMEOUT, extra, apiResultListener, handler, resultClsName, null);
								}
							}
				});
				try {
					// If the result class cannot be loaded or the manager throws, the catch below
					// reports the timeout code to the caller.
					CallApiManager.instance().CallApi(apiName, apiInParams, apiProperty.getMethod(), "", Class.forName(resultClsName), listeners);
				} catch (Exception e) {
					handlerCallApiResult(API_HANDLER_TIMEOUT, extra, apiResultListener, handler, resultClsName, null);
					System.out.println(e.getMessage());
				}
			} else {
				// Reached when the property holds no input list; it is reported as an input error
				// and no request is made.
				handlerCallApiResult(API_HANDLER_API_INPUT_PARAM_ERROR, extra, apiResultListener, handler, resultClsName, null);
			}
		}
	}
	
	/**
	 * 上传文件（在新线程中以multipart方式提交）
	 */
	private boolean uploadFile(final BaseApiInputEntity input, final ApiProperty apiProperty, final OnApiResultListener apiResultListener, final Handler handler, final Object extra){
		// Same input-to-result class mapping as in callApi, used for the default entity on
		// failure.
		final String resultClsName = input.getClass().getName().replace("InputEntity", "ResultEntity").replace(".input.", ".result.");
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				DefaultHttpClient httpClient = null;
				try{
					ArrayList<ApiInputProperty> apiInputPropertys = apiProperty.getInputParams();
					
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					String baseUrl;
					// A per-API base URL overrides the global one from the XML; an empty value
					// falls back to the global one.
					if(apiProperty.getBaseUrl().isEmpty())
						baseUrl = apiBaseUrl;
					else
						baseUrl = apiProperty.getBaseUrl();
			        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "----------ThIs_Is_tHe_bouNdaRY_$", Charset.defaultCharset());
			        for(int i=0; i<apiInputPropertys.size(); i++){
			        	String field = apiInputPropertys.get(i).getName();
			        	Object obj = Util.invoteFunc(input.getClass().getName(), "get" + Util.captureName(apiInputPropertys.get(i).getName(), true), input);
			        	String value = obj != null ? obj.toString() : "";
			        	// Inputs flagged isFile send the getter value as a file path; all other
			        	// inputs go as UTF-8 text parts.
			        	if(apiInputPropertys.get(i).isFile()){
			        		multipartEntity.addPart(field, new FileBody(new File(value)));
			        	}else{
			        		multipartEntity.addPart(field, new StringBody(value, Charset.forName("UTF-8")));
			        	}
			        }
			        HttpPost request = new HttpPost(baseUrl + "/" + apiProperty.getAction());
			        request.setEntity(multipartEntity);
			        request.addHeader("Content-Type", "multipart/form-data; boundary=----------ThIs_Is_tHe_bouNdaRY_$");
			        httpClient = new DefaultHttpClient();
			        HttpResponse response = httpClient.execute(request);
			        InputStream is = response.getEntity().getContent();
			        BufferedReader in = new BufferedReader(new InputStreamReader(is));
			        StringBuffer buffer = new StringBuffer();
			        String line = "";
			        // Lines are joined with no separator before JSON parsing, and each line read
			        // also posts an uploading notice to the listener and handler.
			        while ((line = in.readLine()) != null){
				        buffer.append(line);
				        handlerCallApiResult(API_HANDLER_UPLOAD_FILE_UPLOADING, extra, apiResultListener, handler, resultClsName, null);
			        }
			        in.close();
					System.out.println("发送消息收到的返回：" + buffer.toString());
					String resultClsName = input.getClass().getName().replace("InputEntity", "ResultEntity").replace(".input.", ".result.");
					// fastjson maps the whole body onto the derived result class; any parse or
					// class-loading exception falls through to the catch.
					BaseApiResultEntity entity = (BaseApiResultEntity) JSON.parseObject(buffer.toString(), Class.forName(resultClsName));
					// Unlike the callApi path this compares the string exactly, so only "0" is
					// success here.
					if(entity.getResult().equals("0")){
						handlerCallApiSuccess(entity, extra, apiResultListener, handler);
					}
					else{
						handlerCallApiResult(API_HANDLER_UPLOAD_FILE_FAILURE, extra, apiResultListener, handler, resultClsName, entity);
					}
				}catch (Exception e) {
					e.printStackTrace();
					// Any exception, including network, file or parse errors, is reported with the
					// API failure code and a default entity.
					handlerCallApiResult(API_HANDLER_API_FAILURE, extra, apiResultListener, handler, resultClsName, null);
			    }finally{
					// Shuts the connection manager down on both paths so the per-request client
					// releases its connections.
					if(httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}
				
			}
		};
		
		(new Thread(r)).start();
		
		// Returns as soon as the thread starts, before the upload finishes; the real outcome comes
		// through the callbacks.
		return true;
	}
	
	/**
	 * 解析api xml文件
	 * @return 解析结果
	 */
	private HashMap<String, ApiUrl> parseApiXml(){
		HashMap<String, ApiUrl> apis = new HashMap<String, ApiUrl>();
		try {
			String apisXmlContent = Util.getFromAssets(mContext, "apis.xml");
			SAXReader saxReader = new SAXReader();
			Document document = null;
			// The asset text is reparsed from UTF-8 bytes so SAXReader sees a stream.
			document = saxReader.read(new ByteArrayInputStream(apisXmlContent.getBytes("UTF-8")));
			Element root = document.getRootElement();
			if(root.getName().equals("apis")){
				Element baseUrlNode = root.element("baseurl");
				// baseurl and method are looked up with exact lowercase names; if either is absent
				// the NullPointerException lands in the catch and the whole map becomes null.
				apiBaseUrl = baseUrlNode.getText();
				// 获取此工程对应的api默认get或者post方法
				if(root.element("method").getText().toUpperCase().equals("POST"))
					this.apiMethod = 1;
				else
					this.apiMethod = 2;
				// The default method is set before this loop because getApiPropertyFromNode uses
				// it as each API's starting method.
				List<Element> childList = root.elements();
				for(int i=0; i<childList.size(); i++){
					Element elem = childList.get(i);
					if(elem.getName().equals("api")){
						Element nameElem = elem.element("name");
						ApiProperty apiProperty = getApiPropertyFromNode(elem);
						// Stored URL uses the API's own base URL when set, else the global one,
						// matching the choice made for uploads.
						String s = apiProperty.getBaseUrl().isEmpty() ? apiBaseUrl : apiProperty.getBaseUrl();
						ApiUrl apiUrl = new ApiUrl(s, elem.elementText("action"));
						apis.put(nameElem.getText().toUpperCase(), apiUrl);
						// Properties are added as each node is parsed, so an exception partway
						// through leaves earlier entries in place while the returned map is null.
						apiPropertys.put(nameElem.getText().toUpperCase(), apiProperty);
					}
				}
			}else{
				System.out.println("xml文件格式不正确");
				apis = null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			apis = null;
		}
		return apis;
	}
	
	/**
	 * 判断输入参数是否合法
	 * @param input api输入实体对象
	 * @param apiProperty api属性对象
	 * @return 合法标志
	 */
	private boolean checkInputParam(BaseApiInputEntity input, ApiProperty apiProperty){
		// Only inputs marked required are checked; the first whose getter yields null or an empty
		// string makes the whole check fail.
		boolean result = true;
		ArrayList<ApiInputProperty> apiInputPropertys = apiProperty.getInputParams();
		for(int i=0; i<apiInputPropertys.size(); i++){
			ApiInputProperty apiInputProperty = apiInputPropertys.get(i);
			if(apiInputProperty.isRequired()){
				Object obj = Util.invoteFunc(input.getClass().getName(), "get" + Util.captureName(apiInputProperty.getName(), true), input);
				String value = obj != null ? obj.toString() : "";
				if(value.equals("")){
					result = false;
					break;
				}
			}	
		}
		return result;
	}
	
	/**
	 * 是否已登录
	 * @return 是否已登录标志
	 */
	private boolean isLogin(){
		return true;
	}
	
	/**
	 * 构造接口属性
	 * @param apiElem xml文件中Element对象
	 * @return api属性对象
	 */
	private ApiProperty getApiPropertyFromNode(Element apiElem){
		// Child tags are matched ignoring case and unknown tags are skipped; a later duplicate tag
		// overwrites an earlier one.
		List<Element> lsChildElem = apiElem.elements();
		String name = "";
		String action = "";
		String description = "";
		String baseUrl = "";
		// Starts from the file-wide default, so a missing or unrecognised method tag keeps it.
		int method = apiMethod;
		boolean needLogin = false;
		boolean needCache = false;
		boolean singleRecordCache = false;
		boolean isUploadFile = false;
		String cacheName = "";
		ArrayList<ApiInputProperty> inputParams = new ArrayList<ApiInputProperty>();
		ArrayList<ApiConstProperty> constParams = new ArrayList<ApiConstProperty>();
		for(int i=0; i<lsChildElem.size(); i++){
			Element elem = lsChildElem.get(i);
			if(elem != null){
				if(elem.getName().equalsIgnoreCase("name"))
					name = elem.getText();
				else if(elem.getName().equalsIgnoreCase("action"))
					action = elem.getText();
				else if(elem.getName().equalsIgnoreCase("baseUrl"))
					baseUrl = elem.getText();
				else if(elem.getName().equalsIgnoreCase("method")){
					// Only post or get, ignoring case, change the method; any other text leaves
					// the previous value.
					if(elem.getText().equalsIgnoreCase("post"))
						method = 1;
					else if(elem.getText().equalsIgnoreCase("get"))
						method = 2;
				}else if(elem.getName().equalsIgnoreCase("description"))
					description = elem.getText();
				else if(elem.getName().equalsIgnoreCase("needLogin"))
					needLogin = elem.getText().equalsIgnoreCase("true");
				else if(elem.getName().equalsIgnoreCase("needCache"))
					needCache = elem.getText().equalsIgnoreCase("true");
				else if(elem.getName().equalsIgnoreCase("singleRecordCache"))
					singleRecordCache = elem.getText().equalsIgnoreCase("true");
				else if(elem.getName().equalsIgnoreCase("cacheName"))
					cacheName = elem.getText();
				else if(elem.getName().equalsIgnoreCase("isUploadFile"))
					isUploadFile = elem.getText().equalsIgnoreCase("true");
				// 解析输入参数列表
				else if(elem.getName().equalsIgnoreCase("inputs")){
					List<Element> inputElems = elem.elements("input");
					for(int j=0; j<inputElems.size(); j++){
						// Missing name or type attributes become empty strings and missing isFile
						// or required attributes become false.
						ApiInputProperty apiInputProperty = new ApiInputProperty((inputElems.get(j).attribute("name") != null ? inputElems.get(j).attribute("name").getText() : "")
																			  , (inputElems.get(j).attribute("type") != null ? inputElems.get(j).attribute("type").getText() : "")
																			  , inputElems.get(j).attribute("isFile") != null ? inputElems.get(j).attribute("isFile").getText().equalsIgnoreCase("true") : false
																			  , inputElems.get(j).attribute("required") != null ? inputElems.get(j).attribute("required").getText().equalsIgnoreCase("true") : false);
						inputParams.add(apiInputProperty);
					}
				}
				// 解析通用参数列表
				else if(elem.getName().equalsIgnoreCase("consts")){
					List<Element> constElems = elem.elements("const");
					for(int j=0; j<constElems.size(); j++){
						// A const keeps its element text as its value, alongside its name, type
						// and description attributes.
						ApiConstProperty apiConstProperty = new ApiConstProperty((constElems.get(j).attribute("name") != null ? constElems.get(j).attribute("name").getText() : "") 
																							, (constElems.get(j).attribute("type") != null ? constElems.get(j).attribute("type").getText() : "")
																							, (constElems.get(j).attribute("description") != null ? constElems.get(j).attribute("description").getText() : "")
																							, constElems.get(j).getText() != null ? constElems.get(j).getText() : "");
						constParams.add(apiConstProperty);
					}
				}
			}
		}
		return new ApiProperty(name, action, baseUrl, method, description, needLogin, needCache, singleRecordCache, cacheName, isUploadFile, inputParams, constParams);
	}
	
	/**
	 * 处理api调用结果（调用成功）
	 * @param result 返回结果
	 * @param extra 为返回结果处理提供的额外参数
	 * @param apiResultListener api调用结果监听器（无侵入性调用方法）
	 * @param handler handler对象
	 */
	private void handlerCallApiSuccess(BaseApiResultEntity result, Object extra, OnApiResultListener apiResultListener, Handler handler){
		// The message carries the parsed entity, and the listener is called before the message is
		// sent.
		Message tmpMessage = new Message();
		tmpMessage.obj = result;
		tmpMessage.what = API_HANDLER_API_SUCCESS;
		if(apiResultListener != null)
			apiResultListener.handleApiResult(API_HANDLER_API_SUCCESS, result, extra);
		if(handler != null)
			handler.sendMessage(tmpMessage);
	}
	
	/**
	 * 处理api调用结果
	 * @param result 返回结果
	 * @param extra 为返回结果处理提供的额外参数
	 * @param apiResultListener api调用结果监听器（无侵入性调用方法）
	 * @param handler handler对象
	 * @param resultEntity 返回实体对象（如果为空，将根据result值，生成默认的返回实体对象）
	 */
	private void handlerCallApiResult(int result, Object extra, OnApiResultListener apiResultListener, Handler handler, String resultEntityClsName, BaseApiResultEntity resultEntity){
		// A supplied entity is passed through unchanged; otherwise a blank result object is built
		// so receivers still get the expected type.
		BaseApiResultEntity rsltEntity = null;
		if(resultEntity != null){
			rsltEntity = resultEntity;
		}else{
			try {
				if(resultEntityClsName != null && !resultEntityClsName.isEmpty()){
					// Needs a public no-argument constructor; if instantiation or loading fails
					// the stack trace is printed and the entity stays null.
					rsltEntity = (BaseApiResultEntity) Class.forName(resultEntityClsName).newInstance();
					rsltEntity.setErrDescription("未知错误");
					// The default entity carries the handler code as its result string, so a
					// timeout produces result "1" with the error text below.
					rsltEntity.setResult(String.valueOf(result));
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Listener first, then handler; either may be null, and with both null the outcome is
		// dropped.
		if(apiResultListener != null)
			apiResultListener.handleApiResult(result, rsltEntity, extra);
		if(handler != null){
			Message tmpMessage = new Message();
			tmpMessage.obj = rsltEntity;
			tmpMessage.what = result;
			handler.sendMessage(tmpMessage);
		}
	}
}
