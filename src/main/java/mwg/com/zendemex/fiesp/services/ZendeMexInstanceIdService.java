package mwg.com.zendemex.fiesp.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives refreshes of the Firebase instance ID token.
 */
public class ZendeMexInstanceIdService extends FirebaseInstanceIdService {

	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when the InstanceID token
	 * is initially generated so this is where you would retrieve the token.
	 */
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		FirebaseInstanceId.getInstance().getToken();
		// The new token is read but not kept or sent anywhere, and the log tag is null.
		Log.d(null, "Refreshed token");
	}

}
