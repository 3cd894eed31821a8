/*
 * Robolectric tests of the launch activity AppStart: each test starts it, polls with
 * AppHost.waitUntil while background loads finish, and then checks the activity it starts, the
 * static data it fills and the URLs it requested. setUp installs a JVM-wide ProxySelector that
 * records every requested URI in requests. While failingChannelLists is above zero, that selector
 * also sends channel list requests to a local port with nothing listening, so those connections
 * fail and the app has to retry; tearDown puts the original selector back. The app keeps its state
 * in static fields, so tests clear, or save and restore, those fields around each run.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.MyPreference;
import tsou.lib.util.TabManager;
import tsou.lib.util.Utils;

/** J01: the launcher loads the start-up data and ends on the Home tab with the server's channels. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Captured when the test instance is built, before setUp replaces the default, so select can
	 * fall back to it for every request not made to fail and tearDown can restore it.
	 */
	private final ProxySelector deviceProxies = ProxySelector.getDefault();
	/** Host, path and query of each URL the app asked for. */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** How many channel list requests find nothing behind the proxy port. */
	private final AtomicInteger failingChannelLists = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		final int deadPort;
		// Binding port 0 lets the system pick a free port, and closing the socket right away
		// leaves that port with nothing listening, so a proxy pointed there cannot be reached.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The recorded form is host + path + "?" + query, which is exactly what
				// channelLists and the saveImei check compare against; a URI without a query is
				// recorded with "null" after the question mark.
				requests.add(uri.getHost() + uri.getPath() + "?" + uri.getQuery());
				// getAndDecrement counts down once per channel list request: with the counter at
				// 2, the first two requests go to the dead port and the third is routed normally;
				// the counter then keeps going below zero, which still means no failure.
				if (uri.getPath().endsWith("/Channel_List") && failingChannelLists.getAndDecrement() > 0) {
					return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", deadPort)));
				}
				return deviceProxies.select(uri);
			}

			// Left empty because the failed connection is the intended outcome; nothing needs to
			// be done when it is reported.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void tearDown() {
		// ProxySelector is JVM-wide, so without this later tests would keep recording requests and
		// failing channel lists.
		ProxySelector.setDefault(deviceProxies);
	}

	@Test
	public void startEndsOnTheHomeTabWithTheChannelTiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and a last known GPS fix let the app's location lookup find coordinates
		// without a real provider; the last two assertions expect exactly these values.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// This device ID must appear in the saveImei request that the final wait looks for.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.405);
		here.setLongitude(116.966);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Cleared so the final wait can only pass once this start has refilled the help entries
		// and the location, not because of values left by an earlier test.
		StaticConstant.SETTING_ABOUT_DATA.clear();
		StaticConstant.location = null;

		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		// The next activity is started after a background load, so the test polls for it instead
		// of checking right after setup.
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MainTabhostActivity host = Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
		AppHost.waitUntil(() -> AppShareData.channelList != null && !AppShareData.channelList.isEmpty());
		Activity home = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof MainHomeActivity);
		assertEquals(0, TabManager.instance().getCurPosition());
		List<String> tiles = AppHost.tileChannels(home.getWindow().getDecorView());
		// The first four tiles follow the server's channel order, and the tile count must equal
		// the number of loaded channels, so each channel gets exactly one tile.
		assertEquals(Arrays.asList("新闻资讯", "特色商品", "美图欣赏", "企业黄页"), tiles.subList(0, 4));
		assertEquals(AppShareData.channelList.size(), tiles.size());

		// Four start-up side effects finish independently of each other (three help entries, push
		// turned on in preferences, the device ID registration request, and a location), so a
		// single poll waits for all of them together.
		AppHost.waitUntil(() -> StaticConstant.SETTING_ABOUT_DATA.size() == 3 && new MyPreference(start).ispushopen
				&& requests.contains("api.example/IMEI/saveImei?imei=860000000000001&soft=城市通&id=2694")
				&& StaticConstant.location != null);
		assertEquals(35.405, StaticConstant.latitude, 1e-9);
		assertEquals(116.966, StaticConstant.longitude, 1e-9);
	}

	/** A channel list that fails is asked for again after a while until it comes, as is the help list that is missing. */
	@Test
	public void startRetriesTheChannelListUntilItComes() throws Exception {
		UserSteps.onWifi();
		earlierLoadsFinish();
		// Nulling both lists makes the launcher load them afresh; the help list reference is kept
		// so that the finally block can put it back for other tests.
		AppShareData.channelList = null;
		List<TsouBean> about = StaticConstant.SETTING_ABOUT_DATA;
		StaticConstant.SETTING_ABOUT_DATA = null;
		// Two failed channel list requests come before the one that succeeds, which makes three
		// requests, hence retriedLater(3).
		failingChannelLists.set(2);
		try {
			Robolectric.buildActivity(AppStart.class).setup();
			retriedLater(3);
			AppHost.waitUntil(() -> StaticConstant.SETTING_ABOUT_DATA != null && StaticConstant.SETTING_ABOUT_DATA.size() == 3);
		} finally {
			StaticConstant.SETTING_ABOUT_DATA = about;
		}

		// The second round calls Utils.initData directly with one failure set up, so two channel
		// list requests are expected in all.
		AppShareData.channelList = null;
		requests.clear();
		failingChannelLists.set(1);
		Utils.initData(RuntimeEnvironment.getApplication());
		retriedLater(2);
	}

	/** With several splash pictures, the start goes on to the home screen once they have shown. */
	@Test
	public void multiPictureSplashGoesOnToTheHomeScreen() throws Exception {
		boolean splash = TsouConfig.BOOT_NEED_SPLASH;
		boolean multi = TsouConfig.BOOT_HAS_MULTI_SPLASH;
		// Both flags are static configuration, so they are saved first and restored in finally.
		TsouConfig.BOOT_NEED_SPLASH = TsouConfig.BOOT_HAS_MULTI_SPLASH = true;
		try {
			final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
			// Advances the main looper's clock by 500 ms so that splash steps posted with a delay
			// can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
			assertEquals(MainTabhostActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TsouConfig.BOOT_NEED_SPLASH = splash;
			TsouConfig.BOOT_HAS_MULTI_SPLASH = multi;
		}
	}

	/** Lets the loads that earlier tests started finish first, so that none of them fills the channel list here. */
	private void earlierLoadsFinish() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in queue order, so once this empty task has
		// run, every task queued before it has finished; the 20 second limit makes a stuck queue
		// fail the test.
		FutureTask<Void> queuedLast = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queuedLast);
		queuedLast.get(20, TimeUnit.SECONDS);
		// Draining the main looper then runs what those tasks posted back to the main thread,
		// before requests is cleared.
		shadowOf(Looper.getMainLooper()).idle();
		requests.clear();
	}

	/** No channel list is asked for again at once; once time has gone on it comes, after that many asks. */
	private void retriedLater(int asks) throws Exception {
		// For 1.5 s of real time the looper is drained without advancing its clock, so only work
		// that is already due runs; a count of exactly one request afterwards shows that the retry
		// waits for time to pass.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, channelLists());
		AppHost.waitUntil(() -> {
			// Each poll moves the looper clock on by a second, so retries that were posted with a
			// delay come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return AppShareData.channelList != null;
		});
		// The successful reply holds ten channels, and the total count of asks shows how many
		// failures came before it.
		assertEquals(10, AppShareData.channelList.size());
		assertEquals(asks, channelLists());
	}

	/**
	 * Counts only this exact channel list URL with its cid; requests with any other path or query
	 * are ignored.
	 */
	private long channelLists() {
		return requests.stream().filter(u -> u.equals("appserver.example/MobiSoft/Channel_List?cid=2694")).count();
	}
}
