package mwg.com.zendemex.fiesp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import br.com.zendemex.core.mainPage.ZendeMexActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mwg.com.zendemex.fiesp.R;

/**
 * Turns every incoming push message into a system notification.
 */
public class ZendeMexMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		sendNotification(remoteMessage);
	}

	/**
	 * Cria e mostra a notificacao para o usuario
	 *
	 * @param remoteMessage Dados da notificacao
	 */
	private void sendNotification(RemoteMessage remoteMessage) {
		Intent intent = new Intent(this, ZendeMexActivity.class);
		// The "Notification" data value is passed to the activity, which can use it to route the
		// user.
		intent.putExtra("Notification", remoteMessage.getData().get("Notification") );
		// This brings an existing ZendeMexActivity to the top instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 and FLAG_ONE_SHOT give one pending intent that works only once; it carries
		// the extras of the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// A message that has only a data part has no notification: it is shown under the app's name.
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_status)
				.setColor(getResources().getColor(R.color.colorPrimaryDark))
				.setTicker (getResources().getString(R.string.app_name))
				.setContentTitle(notification != null ? notification.getTitle() : getResources().getString(R.string.app_name))
				.setContentText(notification != null ? notification.getBody() : null)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the one shown before.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}

}
