/*
 * Checks that a paused download resumes correctly, using a local HTTP server that serves a fixed
 * random file and honours a simple Range header. The test saves a paused record and reopens it
 * through DownFileDao. It then downloads with one thread and checks the Range header sent, the
 * bytes on disk and the stored length.
 */
package com.dalnotra.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AbFileDownloaderTest {

	/**
	 * A paused download, as the update dialog finds it again in DownFileDao, goes on from the bytes
	 * on disk (the record may be ahead of them), and the record ends at the full length.
	 */
	@Test
	public void resumesThroughDownFileDao() throws Exception {
		// The seeded Random gives the same 300000 bytes on every run.
		byte[] apk = new byte[300000];
		new Random(1).nextBytes(apk);
		List<String> ranges = new ArrayList<>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/app/f.apk", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// All non-digits are stripped, so "bytes=70000-" becomes 70000; a missing header
			// serves from 0 with status 200, and a present one gets 206.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
			ex.getResponseBody().write(apk, from, apk.length - from);
			ex.close();
		});
		http.start();
		try {
			Context c = RuntimeEnvironment.getApplication();
			// Clearing the DAO singleton makes getInstance build a fresh one for this test's
			// context.
			DownFileDao.mDownFileDao = null;
			File part = new File(c.getCacheDir(), "f.apk");
			// The file holds 70000 bytes while the record claims 90000, so the resume must start
			// from the file length, and the only request expected is bytes=70000-.
			Files.write(part.toPath(), Arrays.copyOf(apk, 70000));
			DownFile paused = new DownFile();
			paused.setName("f");
			paused.setSuffix(".apk");
			paused.setDownUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/app/f.apk");
			paused.setDownPath(part.getPath());
			paused.setDownLength(90000);
			paused.setTotalLength(apk.length);
			paused.setState(3);
			DownFileDao.getInstance(c).save(paused);

			AbFileDownloader d = new AbFileDownloader(c, DownFileDao.getInstance(c).getDownFileByName("f"), 1);
			d.download(null);
			// Waits up to ten seconds for the download thread, so the checks below see the
			// finished state.
			d.getThreads().join(10000);
			assertEquals(Arrays.asList("bytes=70000-"), ranges);
			assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
			// Once complete, the stored length matches the full 300000 bytes, not the stale 90000.
			assertEquals(apk.length, DownFileDao.getInstance(c).getDownFileByName("f").getDownLength());
		} finally {
			http.stop(0);
		}
	}
}
