/*
 * Robolectric tests of push messages. Each test takes a notification service Intent that the app
 * started, either at start-up, from a "close" button or from the connectivity broadcast. It runs
 * that TsouNotificationService until the service stops itself, then counts and inspects the posted
 * notifications. Each message's layout is inflated from its content view so its text can be read
 * and its buttons clicked. setUp must run first: it starts the app host and clears the receiver's
 * static record of shown messages.
 */
package tsou.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tsou.AppHost;
import tsou.lib.activity.AppStart;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.util.MyPreference;

/** Push messages from the server, shown with "enter app" and "close". */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// a new process has shown no message yet
		NetworkChangeBroadcastReceiver.sIntentData = null;
	}

	/** Runs the push service for the start Intent the app gave, until it has stopped itself. */
	private void run(Intent start) throws Exception {
		final TsouNotificationService service = Robolectric.buildService(TsouNotificationService.class, start).create()
				.startCommand(0, 1).get();
		// Waiting until the service has stopped itself makes its notifications visible before the
		// caller asserts.
		AppHost.waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	private View shown(int index) {
		Notification notification = shadowOf(notifications).getAllNotifications().get(index);
		// Applying the RemoteViews to a fresh FrameLayout gives real views whose findViewById and
		// performClick work.
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void startUpShowsTheServersMessagesWhichOpenTheAppOrClose() throws Exception {
		Robolectric.buildActivity(AppStart.class).setup();
		// The test waits until AppStart has queued a service Intent before taking it.
		AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		run(shadowOf(app).getNextStartedService());
		assertEquals(2, shadowOf(notifications).size());
		View message = shown(0);
		assertEquals("文化节开幕：孟子故里文化节今日开幕，欢迎参加。", ((TextView) message.findViewById(R.id.message)).getText().toString());

		// Cleared so that the next started activity can only be the one the button click opens.
		shadowOf(app).clearNextStartedActivities();
		message.findViewById(R.id.btnEnterApp).performClick();
		assertEquals(AppStart.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		shown(1).findViewById(R.id.btnExit).performClick();
		// The close button starts the service again; after that run, one of the two notifications
		// is left.
		run(shadowOf(app).getNextStartedService());
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void theNetworkComingBackFetchesOnlyNewMessagesWhilePushIsOn() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The last block of this test sets this preference to false and expects no service start.
		new MyPreference(app).editor.putBoolean("ispushopen", true).commit();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the receiver, so a null here means it
		// ran and started no service.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		run(shadowOf(app).getNextStartedService());
		assertEquals(2, shadowOf(notifications).size());
		// Emptying the manager means that any notification counted later comes from the next run
		// only.
		notifications.cancelAll();

		// the messages shown before are not shown again
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		run(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(notifications).size());

		// With push switched off, the broadcast starts no service, although the network is still
		// connected.
		new MyPreference(app).editor.putBoolean("ispushopen", false).commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
