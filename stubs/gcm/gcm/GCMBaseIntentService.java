// Stand-in for the GCM client helper's base service: hands registration results and push messages to the app's callbacks.
package gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			// A registration intent without an id goes to onError here, while the real helper
			// calls onUnregistered when the intent says unregistered.
			if (id != null) onRegistered(this, id);
			else onError(this, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
