/*
 * Drives the ApiService singleton with the input entities of this package and checks what comes
 * back: a success through a listener and through a Handler, a refusal, input errors, an API
 * apis.xml does not declare, and a file upload. Each test starts AppHost.server() and initializes
 * the service; listener results go into a blocking queue that next() reads with a timeout.
 */
package com.fennoria.framework.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennoria.framework.api.entity.BaseApiResultEntity;
import com.fennoria.framework.api.input.GetAreaInputEntity;
import com.fennoria.framework.api.input.GetNewsDetailInputEntity;
import com.fennoria.framework.api.input.GetWeatherInputEntity;
import com.fennoria.framework.api.input.UploadInputEntity;
import com.fennoria.framework.api.listener.OnApiResultListener;
import com.fennoria.framework.api.result.GetAreaResultEntity;
import com.fennoria.framework.api.result.GetNewsDetailResultEntity;
import com.fennoria.framework.api.result.UploadResultEntity;
import com.fennoria.hongfuhome.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The API layer as a caller uses it: APIs declared in assets/apis.xml, answered by the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiJobsTest {

	/** What a listener got: the result code and the entity. */
	static final class Got {
		final int code;
		final BaseApiResultEntity entity;

		Got(int code, BaseApiResultEntity entity) {
			this.code = code;
			this.entity = entity;
		}
	}

	/**
	 * A LinkedBlockingQueue can be filled from whatever thread delivers the result while the test
	 * thread blocks on poll.
	 */
	private final LinkedBlockingQueue<Got> got = new LinkedBlockingQueue<Got>();
	private final OnApiResultListener listener = new OnApiResultListener() {
		@Override
		public void handleApiResult(int requestCode, BaseApiResultEntity apiResultEntity, Object extraObject) {
			// Callbacks with the upload-in-progress code are dropped, so in the upload test next()
			// gets the final outcome.
			if (requestCode != ApiService.API_HANDLER_UPLOAD_FILE_UPLOADING)
				got.add(new Got(requestCode, apiResultEntity));
		}
	};

	@Before
	public void setUp() {
		AppHost.server();
		ApiService.instance().initialize(RuntimeEnvironment.getApplication());
	}

	private Got next() throws InterruptedException {
		// Waits at most 15 s; a timeout becomes an AssertionError with a message instead of a null
		// entity failing later.
		Got g = got.poll(15, TimeUnit.SECONDS);
		if (g == null)
			throw new AssertionError("no result came");
		return g;
	}

	@Test
	public void declaredApiIsAnsweredThroughTheListenerAndThroughAHandler() throws Exception {
		// Parent id "0" lists top-level areas, which must include both named provinces.
		ApiService.instance().callApi(new GetAreaInputEntity("0"), listener, null);
		Got g = next();
		assertEquals(ApiService.API_HANDLER_API_SUCCESS, g.code);
		List<String> provinces = new ArrayList<String>();
		for (GetAreaResultEntity.Area a : ((GetAreaResultEntity) g.entity).body.list)
			provinces.add(a.name);
		assertTrue(provinces.toString(), provinces.contains("广东省") && provinces.contains("浙江省"));

		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original message once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
		ApiService.instance().callApi(new GetAreaInputEntity("440000"), handler);
		// At most 600 rounds of 25 ms, about 15 s, idling the paused main looper each round so the
		// posted message is dispatched.
		for (int i = 0; i < 600 && messages.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one message is expected, with result "0", Guangzhou first and id "440300"
		// second.
		assertEquals(1, messages.size());
		assertEquals(ApiService.API_HANDLER_API_SUCCESS, messages.get(0).what);
		GetAreaResultEntity cities = (GetAreaResultEntity) messages.get(0).obj;
		assertEquals("0", cities.getResult());
		assertEquals("广州市", cities.body.list.get(0).name);
		assertEquals("440300", cities.body.list.get(1).id);
	}

	@Test
	public void refusalMissingRequiredInputAndUndeclaredApiAreReported() throws Exception {
		ApiService.instance().callApi(new GetNewsDetailInputEntity("1"), listener, null);
		assertEquals("洪福到家新春会员节开启", ((GetNewsDetailResultEntity) next().entity).body.title);
		// Id "999" must fail with code API_HANDLER_API_FAILURE, result "-1" and the server's error
		// text.
		ApiService.instance().callApi(new GetNewsDetailInputEntity("999"), listener, null);
		Got refused = next();
		assertEquals(ApiService.API_HANDLER_API_FAILURE, refused.code);
		assertEquals("-1", refused.entity.getResult());
		assertEquals("资讯不存在", refused.entity.getErrDescription());

		// An empty required id is stopped as an input error, with the description "未知错误".
		ApiService.instance().callApi(new GetAreaInputEntity(""), listener, "extra");
		Got g = next();
		assertEquals(ApiService.API_HANDLER_API_INPUT_PARAM_ERROR, g.code);
		assertEquals("未知错误", g.entity.getErrDescription());

		// An input with no entry in apis.xml is reported with API_HANDLER_NO_API.
		ApiService.instance().callApi(new GetWeatherInputEntity(), listener, null);
		assertEquals(ApiService.API_HANDLER_NO_API, next().code);
	}

	@Test
	public void requiredInputLeftNullIsReportedAsAnInputError() throws Exception {
		// A null required id is treated like the empty one above.
		ApiService.instance().callApi(new GetAreaInputEntity(null), listener, null);
		assertEquals(ApiService.API_HANDLER_API_INPUT_PARAM_ERROR, next().code);
	}

	@Test
	public void fileIsUploadedThroughTheApiDeclaredAsAnUpload() throws Exception {
		byte[] bytes = "a picture's bytes".getBytes("UTF-8");
		// The file name's .png suffix is expected to carry into the returned URL.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();

		ApiService.instance().callApi(new UploadInputEntity(file.getPath()), listener, null);
		Got g = next();
		assertEquals(ApiService.API_HANDLER_API_SUCCESS, g.code);
		String url = ((UploadResultEntity) g.entity).body;
		assertTrue(url, url.startsWith("http://api.shop.example:9080/shop-cloud-api/upload/") && url.endsWith(".png"));
		// Reads the stored file back from the returned URL one byte at a time and requires exactly
		// the bytes written.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; )
			stored.write(b);
		in.close();
		assertArrayEquals(bytes, stored.toByteArray());
	}
}
