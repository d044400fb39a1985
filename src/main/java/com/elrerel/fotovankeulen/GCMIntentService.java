package com.elrerel.fotovankeulen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import gcm.GCMBaseIntentService;

import java.util.HashMap;

/**
 * Receives push messages: shows a notification when no activity of the app is alive, a toast
 * otherwise, and in both cases starts a CallCollector update run.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String s)
	{
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		if(context == null || intent == null)
		{
			// Even without usable input an update run is still started.
			CallCollector.startCallAction(true);
			return;
		}
		
		if(BaseModel.getActivity() == null)
		{
			//er is geen activity beschikbaar van de app dus alleen een notificatie weergeven
			SharedPreferences prefs = context.getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
			// A notification is only shown for a non-empty message and when push was switched on,
			// which happens after the server confirmed the registration.
			if(prefs != null && intent.getExtras() != null && intent.getExtras().getString("message") != null 
					&& !intent.getExtras().getString("message").equals("") && prefs.getBoolean("pushAan", false))
			{				
	    		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    		builder.setContentTitle(getResources().getString(R.string.app_name));		
	    		builder.setContentText(intent.getExtras().getString("message"));		
	    		builder.setSmallIcon(R.drawable.icon);		
	    		builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131230721"));
	    		//configureer de notificatie
	    		Intent resultIntent = new Intent(context, StartActivity.class);
	    		resultIntent.putExtra("message", intent.getExtras().getString("message"));

	    		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	    		stackBuilder.addNextIntent(resultIntent);
	    		// Request code 4 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer
	    		// message replaces the extras of an older one.
	    		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(4, PendingIntent.FLAG_UPDATE_CURRENT);
	    		builder.setContentIntent(resultPendingIntent);
	    		
	    		builder.setVibrate(new long[]{0, 250, 375, 250});
	    		// Gets an instance of the NotificationManager service
	    		Notification notification = builder.build();
	    		NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    		try
	    		{
	    			notification = builder.build();
	    		}
	    		catch(Resources.NotFoundException ex)
	    		{

	    		}
	    		// Overwrites all flags, leaving only auto-cancel so a tap dismisses it.
	    		notification.flags = Notification.FLAG_AUTO_CANCEL;
	    		// Issues the notification.
	    		mNotificationManager.notify(5, notification);  
			}			
			
		}else
		{//alleen een toast maken als er wel een activity beschikbaar is
			if(intent.getExtras() != null && intent.getExtras().getString("message") != null && !intent.getExtras().getString("message").equals(""))
			BaseModel.makeToast(intent.getExtras().getString("message"), false);
		}
		//start het CallCollector om updates op te halen
		CallCollector.startCallAction(true);
	}

	/**
	 * Stores the registration ID and reports it to the server; only an "ok" reply sets alVerstuurd
	 * and pushAan.
	 */
	@Override
	protected void onRegistered(final Context context, String deviceRegistrationID) 
	{//registratie is ontvangen van de googlecloud dus wordt hier verstuurd naar de betreffende server
		// Get global preferences
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE).edit();
		prefsEditor.putString("pushID", deviceRegistrationID);
		prefsEditor.apply();
		
		//een listener nodig die de notificatie van de succesvolle verwerking van de actie gaat ontvangen
		CallCollectorListener listener = new CallCollectorListener() {
			
			private CallCollectorListener self;
			
			@Override
			public void onActionResponse(String action,
					String notificationOrError, Object actionData) {
				//kijk of push goed is opgeslagen en stel in de preferences in
				self = this;
				if(action.equals("ACTIE_UPDATE_PUSH"))
				{
					if(notificationOrError.equals("ok") && SnappicModel.getContext() != null && SnappicModel.getContext().getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE) != null)
					{				
						SharedPreferences.Editor prefsEditor = SnappicModel.getContext().getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE).edit();
						prefsEditor.putBoolean("alVerstuurd", true);
						prefsEditor.putBoolean("pushAan", true);
						prefsEditor.apply();
					}					
					final CallCollectorListener selfListener = self;
					//verwijder de listener van het CallCollector na 500ms
					SnappicModel.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							CallCollector.removeCallCollectorListener(selfListener);
						}
					}, 500);
				}
			}
			@Override
			public void noInternetConnection() 
			{

			}
		};
		CallCollector.addCallCollectorListener(listener);
		//registreer bij de uitvoering
		HashMap<String,Object> extraParameters = new HashMap<String,Object>();
		extraParameters.put("deviceid", deviceRegistrationID);
		extraParameters.put("os", "android");
		// The listener is added before the action so the response cannot arrive before anyone is
		// listening.
		CallCollector.addAction("ACTIE_UPDATE_PUSH", extraParameters, 5f);
	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{

	}
}
