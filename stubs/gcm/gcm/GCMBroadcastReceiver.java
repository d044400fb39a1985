// Stand-in for the GCM client helper's broadcast receiver: passes push intents on to the app's GCMIntentService.
package gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the GCM helper, this stub holds no wake lock for the service.
		context.startService(GCMRegistrar.toService(context, new Intent(intent)));
	}
}
