/*
 * Checks the three places AsyncImageLoader gets an image from: the network on first use, then its
 * memory cache, then the file it saved. A local HTTP server serves one PNG and counts requests, so
 * a count that stays at 1 proves the later loads never used the network. The load helper waits for
 * the callback by sleeping and idling the main looper, because the result reaches the callback
 * through that looper.
 */
package com.star.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.star.utils.StarUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

	private HttpServer server;
	/**
	 * Atomic because the server handles requests on its own thread.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private final Context context = RuntimeEnvironment.getApplication();
	private Drawable loaded;

	@Before
	public void serveImage() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40 by 20 PNG, enough to decode as a drawable.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system pick a free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logo.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				exchange.sendResponseHeaders(200, image.length);
				OutputStream out = exchange.getResponseBody();
				out.write(image);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Drawable load(AsyncImageLoader loader, String url) throws InterruptedException {
		// Reset so that a drawable left from an earlier load can't pass for this load's callback.
		loaded = null;
		Drawable cached = loader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				assertTrue(Looper.getMainLooper().isCurrentThread());
				loaded = imageDrawable;
			}
		});
		// Waits up to 200 rounds of 50 ms, about 10 s, unless the loader answered at once from
		// memory.
		for (int i = 0; cached == null && loaded == null && i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return cached;
	}

	@Test
	public void loadsOverHttpOnceThenFromItsCaches() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
		AsyncImageLoader loader = new AsyncImageLoader();
		assertNull(load(loader, url));
		assertNotNull(loaded);
		assertEquals(1, requests.get());
		// The downloaded image is saved in the app's files, named by the MD5 of its url.
		assertTrue(Arrays.asList(context.fileList()).contains(new StarUtils().generateMd5(url)));

		// The first argument is read before load resets the field. So this compares the earlier
		// callback's drawable with the one that the same loader now returns at once from memory.
		assertSame(loaded, load(loader, url));
		// A new loader starts with an empty memory cache, so it returns null and calls back later.
		// The request count staying at 1 shows the image came from the saved file.
		assertNull(load(new AsyncImageLoader(), url));
		assertNotNull(loaded);
		assertEquals(1, requests.get());
	}
}
