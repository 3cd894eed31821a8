/*
 * Fetches the site's push messages off the main thread and posts one notification per message not
 * seen before. A normal start runs a NoticeTask seeded with the ids in its Intent. When the task
 * finishes, it posts the new messages, stores the grown id set in the receiver's static field and
 * stops this start. The close action, sent by a notification's own button, only cancels the
 * notification whose id it carries.
 */
package tsou.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tsou.lib.activity.AppStart;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;

/**
 * The push service. Each start fetches the site's messages (Notice_List) in the background and
 * shows every message not shown before as a notification with the app name, the message, an
 * "enter app" button that opens the app and a "close" button that removes the notification. The
 * ids of the shown messages travel in the start Intent and are kept in
 * NetworkChangeBroadcastReceiver.sIntentData for the next start.
 */
public class TsouNotificationService extends Service {

	private static final String EXTRA_DATA = "NotifyData";
	private static final String EXTRA_NOTIFICATION_ID = "NotificationId";
	private static final String ACTION_CLOSE = "tsou.notification.action.CLOSE";
	private static final String CHANNEL_ID = "tsou_push";

	/** An Intent that starts this service with data, the ids of the messages already shown. */
	public static Intent getStartIntent(Context context, Serializable data) {
		return new Intent(context, TsouNotificationService.class).putExtra(EXTRA_DATA, data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The close request needs no network: it cancels the notification by the id that show put
		// into the Intent, then ends this start.
		if (intent != null && ACTION_CLOSE.equals(intent.getAction())) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Without the extra the data is null, so the task begins with no known ids and shows every
		// message in the reply.
		Serializable data = intent != null ? intent.getSerializableExtra(EXTRA_DATA) : null;
		new NoticeTask(data, startId).execute();
		return START_NOT_STICKY;
	}

	/** One push message. */
	private static class Notice {
		String id;
		String title;
		String content;
	}

	private class NoticeTask extends AsyncTask<Void, Void, List<Notice>> {
		private final HashSet<String> mShown = new HashSet<String>();
		private final int mStartId;

		@SuppressWarnings("unchecked")
		NoticeTask(Serializable data, int startId) {
			// Only a Collection of ids is taken; any other value, null included, leaves the set
			// empty.
			if (data instanceof Collection) {
				mShown.addAll((Collection<String>) data);
			}
			mStartId = startId;
		}

		@Override
		protected List<Notice> doInBackground(Void... params) {
			List<Notice> notices = new ArrayList<Notice>();
			try {
				String json = Protocol.getInstance(TsouNotificationService.this)
						.getJsonData("Notice_List?cid=" + TsouConfig.APP_CID);
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Notice notice = new Notice();
					notice.id = object.optString("id");
					notice.title = object.optString("title");
					notice.content = object.optString("content");
					notices.add(notice);
				}
			} catch (Exception e) {
				// No network, a failed request or a reply that is not a list: nothing to show.
				e.printStackTrace();
			}
			return notices;
		}

		@Override
		protected void onPostExecute(List<Notice> notices) {
			for (Notice notice : notices) {
				// add returns false for an id already in the set, so messages shown on an earlier
				// start, or repeated in this reply, are skipped.
				if (mShown.add(notice.id)) {
					show(notice);
				}
			}
			// Runs even when the request failed; the set stored is then just the ids handed in.
			NetworkChangeBroadcastReceiver.sIntentData = mShown;
			// Stops the service only if no later start has arrived meanwhile.
			stopSelf(mStartId);
		}
	}

	private void show(Notice notice) {
		// The id's hash is the notification id and the request code of both PendingIntents, so
		// each message gets its own pending intents, and a message with the same id replaces its
		// notification.
		int notificationId = notice.id.hashCode();
		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		// e.g. title "A" and content "B" give "A：B"; with empty content only the title is shown.
		String message = notice.content.length() == 0 ? notice.title : notice.title + "：" + notice.content;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The flag is only defined from API 23, so older systems get FLAG_UPDATE_CURRENT
			// alone.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}

		Intent enter = new Intent(this, AppStart.class).setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent enterIntent = PendingIntent.getActivity(this, notificationId, enter, flags);
		Intent close = new Intent(this, TsouNotificationService.class).setAction(ACTION_CLOSE)
				.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
		PendingIntent closeIntent = PendingIntent.getService(this, notificationId, close, flags);

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.activity_notification_temp);
		views.setTextViewText(R.id.AppText, appName);
		views.setTextViewText(R.id.message, message);
		views.setOnClickPendingIntent(R.id.btnEnterApp, enterIntent);
		views.setOnClickPendingIntent(R.id.btnExit, closeIntent);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notifications need a channel from API 26; repeating the call with the same id does
			// not add a second channel.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// Tapping the notification body opens the app like the enter button, and auto-cancel
		// removes the notification afterwards.
		builder.setSmallIcon(R.drawable.notification)
				.setTicker(notice.title)
				.setContentTitle(appName)
				.setContentText(message)
				.setContent(views)
				.setContentIntent(enterIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		nm.notify(notificationId, builder.getNotification());
	}
}
