// Stand-in for the GCM client helper's registrar: push registration that hands out a local device id.
package gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	private static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
	private static final String PREFS = "gcm";
	private static final String PREF_REGISTRATION_ID = "registrationId";

	private GCMRegistrar() {
	}

	// The stand-in needs no push service on the device.
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		String pkg = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPermissionInfo(pkg + ".permission.C2D_MESSAGE", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Manifest declares no permission " + pkg + ".permission.C2D_MESSAGE");
		}
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE }) {
			boolean found = false;
			for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(action).addCategory(pkg).setPackage(pkg), 0)) {
				ActivityInfo receiver = info.activityInfo;
				found |= GCMBroadcastReceiver.class.getName().equals(receiver.name) && PERMISSION_SEND.equals(receiver.permission);
			}
			if (!found) throw new IllegalStateException("Manifest declares no " + GCMBroadcastReceiver.class.getName() + " with permission " + PERMISSION_SEND + " for " + action);
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Unlike the real registrar, which asks Google's servers through an intent and receives
		// the id later by broadcast, this makes a random local id, stores it at once and hands it
		// straight to the app's GCMIntentService.
		String id = "standin-" + UUID.randomUUID();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREF_REGISTRATION_ID, id).apply();
		context.startService(toService(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, id)));
	}

	static Intent toService(Context context, Intent intent) {
		return intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
