package com.fennoria.framework.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.fennoria.framework.utils.CacheUtils;
import com.fennoria.hongfuhome.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Downloading a file served by the shop server stand-in, and clearing the cached files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileJobsTest {

	@Test
	public void fileIsDownloadedWithProgress() throws Exception {
		AppHost.server();
		final List<int[]> progress = new ArrayList<int[]>();
		final List<String> events = new ArrayList<String>();
		final String[] path = new String[1];
		DownloadFileEntity file = new DownloadFileEntity();
		file.setName("banner.png");
		file.setUrl("http://api.shop.example:9080/shop-cloud-api/media/banner1.png");
		// The extra object comes back in each callback, which is how the recorded events are
		// labelled "banner".
		file.setExtraObject("banner");
		file.setListener(new FileDownloadListener() {
			public void DownloadStarted(UUID fileKey, Object extraObject) {
				events.add("started " + extraObject);
			}

			public void DownloadEnded(UUID fileKey, Object extraObject, boolean bSucceeded, String fileLocalPathString) {
				events.add("ended " + extraObject + " " + bSucceeded);
				path[0] = fileLocalPathString;
			}

			public void DownloadProgress(UUID fileKey, Object extraObject, int totalBytes, int downloadedBytes) {
				progress.add(new int[] { totalBytes, downloadedBytes });
			}

			public void DownloadTimeElapse(long totalTime) {
			}
		});
		FileDownloadManager.instance().Initialize();
		FileDownloadManager.instance().DownloadFile(file);
		// Waits at most 400 × 25 ms = 10 s for the start and end events, idling the main looper
		// each round so callbacks posted there run.
		for (int i = 0; i < 400 && events.size() < 2; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[started banner, ended banner true]", events.toString());

		// Fetches the same URL directly to get the expected bytes and length.
		byte[] served = read(new URL(file.getUrl()).openStream());
		// The file lands under FennoriaDownloadTemp on external storage, named by setName
		// ("banner.png") and not by the URL's "banner1.png".
		assertEquals(new File(Environment.getExternalStorageDirectory(), "FennoriaDownloadTemp/banner.png").getPath(), path[0]);
		assertArrayEquals(served, Files.readAllBytes(new File(path[0]).toPath()));
		// The last progress report has total and downloaded both equal to the served length, so
		// the download reached its end.
		int[] last = progress.get(progress.size() - 1);
		assertEquals(served.length, last[0]);
		assertEquals(served.length, last[1]);
	}

	@Test
	public void cachedFilesAreCleared() throws Exception {
		// A cache folder "water" holds one file directly and one inside a nested "images" folder.
		File water = new File(Environment.getExternalStorageDirectory(), "water");
		File images = new File(water, "images");
		assertTrue(images.mkdirs());
		write(new File(images, "a.jpg"));
		write(new File(water, "list.json"));

		CacheUtils.clear();

		// clear removes both files, including the nested one, but leaves the water folder itself
		// in place.
		assertTrue(water.exists());
		assertFalse(new File(images, "a.jpg").exists());
		assertFalse(new File(water, "list.json").exists());
	}

	private static void write(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// One byte is enough, because only the file's existence is checked.
		out.write(1);
		out.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) != -1; )
			out.write(b);
		in.close();
		return out.toByteArray();
	}
}
