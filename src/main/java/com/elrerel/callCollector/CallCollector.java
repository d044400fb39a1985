package com.elrerel.callCollector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.InvalidHMACException;
import org.cryptonode.jncryptor.JNCryptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCollector {

    /**
     * Constant switch; the encrypt and decrypt helpers below do not read it.
     */
    private static final boolean USE_ENCRYPTION = false;

    /** This is the password used by an encryption class
     */
    private static String password = "myPassword";


    /** A lock object that guards every access to the listeners list.
     */
    private static final Object listenersLockObject = new Object();

    /**
     * Guards allData and actions while fillListWithData copies them on the request's background
     * thread.
     */
    private static final Object allDataLockObject = new Object();

    /** Possible data that is needed for this action, it is a collection of all the actions arrays data.
     * All data of this actions array.
     */
    private static HashMap<String, Object> allData = new HashMap<>();

    /** Array with all the actions that need to be executed, this array grows and shrinks over time.
     * Each action is added with the addAction method.
     */
    private static ArrayList<String> actions = new ArrayList<>();

    /** Currently running DataTasks
     */
    private static ArrayList<DataTask> dataTaskArray = new ArrayList<>();

    /** All the listeners that are listening for the response from the server.
     */
	private static ArrayList<CallCollectorListener> listeners = new ArrayList<>();

    /**
     * True while a delayed run is posted. fillListWithData clears it, so the next addAction
     * schedules a fresh run.
     */
    private static boolean runnableIsRunning = false;
    /**
     * Start time and delay of the posted run, used to work out how much of the delay is left.
     */
    private static long runnableStartTime;
    private static long runnableDuration;

    /**
     * Posted on the main handler; each firing may start one DataTask.
     */
    private static Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			executeCall();
		}
	};

	/**
	 * Voegt een nieuwe action toe en zorgt dat deze met voorgaande of opvolgende acties wordt verstuurd
	 * naar de database. 
	 * @param action : Actiegetal
	 * @param data : Data die bij de actie hoord
	 * @param seconds : Wanneer deze actie moet worden verstuurd
	 */
    public static void addAction(int action, HashMap<String, Object> data, float seconds){
        addAction(String.valueOf(action), data, seconds, false);
    }

    /**
     * Voegt een nieuwe action toe en zorgt dat deze met voorgaande of opvolgende acties wordt verstuurd
     * naar de database.
     * @param action : Actiegetal
     * @param data : Data die bij de actie hoord
     * @param seconds : Wanneer deze actie moet worden verstuurd
     * @param immediately : Als deze boolean true is, wordt de actie direct verstuurd, ongeacht opvolgende of voorgaande acties
     */
    public static void addAction(int action, HashMap<String, Object> data, float seconds, boolean immediately){
        addAction(String.valueOf(action), data, seconds, immediately);
    }

    /**
     * Voegt een nieuwe action toe en zorgt dat deze met voorgaande of opvolgende acties wordt verstuurd
     * naar de database.
     * @param action : Actiegetal
     * @param data : Data die bij de actie hoord
     * @param seconds : Wanneer deze actie moet worden verstuurd
     */
    public static void addAction(String action, HashMap<String, Object> data, float seconds){
        addAction(action, data, seconds, false);
    }

	/**
	 * Voegt een nieuwe action toe en zorgt dat deze met voorgaande of opvolgende acties wordt verstuurd
	 * naar de database. 
	 * @param action : Actiegetal
	 * @param data : Data die bij de actie hoord
	 * @param seconds : Wanneer deze actie moet worden verstuurd
	 * @param immediately : Als deze boolean true is, wordt de actie direct verstuurd, ongeacht opvolgende of voorgaande acties
	 */
	public static void addAction(String action, HashMap<String, Object> data, float seconds, boolean immediately){
		// An empty action is ignored entirely: no data is merged and nothing is scheduled.
		if (!action.equals("")){
            // Action "99" is the version check. The flag lets parseReceivedData skip the reply to
            // a check queued here.
            if (action.equals("99"))
                versionCheckHasBeenAdded = true;

			synchronized (allDataLockObject) {
				if (data != null){
					// Keys are shared across all queued actions, so a later action's value replaces
					// an earlier one under the same key.
					allData.putAll(data);
				}

				actions.add(action);
			}
				
			// Seconds become milliseconds for the handler, e.g. 1.5 becomes 1500.
			int time = (int)(seconds*1000);
			startCallAction(immediately, time);
		}
	}

    /**
     * Voegt een listener toe die de antwoorden van de server ontvangt:
     * Als er een antwoord is: onActionResponse
     * Als er geen verbinding is: noInternetConnection
     * @param listener De listener die wordt toegevoegd
     */
    public static void addCallCollectorListener(CallCollectorListener listener){
        synchronized (listenersLockObject) {
            // Adding the same listener twice is a no-op, so it is notified once per response.
            if (! listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /** A method that decrypts data and returns a string from it
     * @param data the data in encrypted form as a byte array.
     * @return the decrypted data
     */
    public static String decryptData(byte[] data) {
        // Returns an empty string when the HMAC check or the decryption fails.
        JNCryptor cryptor = new AES256JNCryptor();
        String retData = "";
        try {
            retData = new String(cryptor.decryptData(data, password.toCharArray()));
        } catch (InvalidHMACException e) {
            e.printStackTrace();
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * Called from DataTask's background thread. It fills postData with the fixed fields, the
     * comma-joined actions and every non-null allData value. It then clears the queue and marks
     * the task as holding this batch.
     */
    public static List<NameValuePair> fillListWithData(List<NameValuePair> postData, DataTask task) {
        // Without an activity nothing is added, but the queue is still cleared below.
        if (BaseModel.getActivity() != null) {
            synchronized (allDataLockObject) {
                try {
                    // Iterates a copy so that puts made during the loop do not affect this batch.
                    HashMap<String, Object> cache = (HashMap<String, Object>) allData.clone();

                    Iterator<String> itDatakeys;
                    String key;
                    itDatakeys = cache.keySet().iterator();
                    // The server receives all queued actions in one field, e.g. "12,99".
                    postData.add(new BasicNameValuePair("actions", getActionsAsString()));

                    postData.add(new BasicNameValuePair("huidigeversie", BaseModel.getStringFromResources(R.string.app_version)));
                    postData.add(new BasicNameValuePair("os", "android"));
                    postData.add(new BasicNameValuePair("appnaam", BaseModel.getStringFromResources(R.string.app_name_call_collector)));
                    postData.add(new BasicNameValuePair("whitelabelid", String.valueOf(DefaultValues.WhiteLabelID)));

                    while (itDatakeys.hasNext()) {
                        key = itDatakeys.next();
                        if (cache.containsKey(key)) {
                            if (cache.containsKey(key)) {
                                Object obj = cache.get(key);
                                if (obj != null) {
                                    postData.add(new BasicNameValuePair(key, cache.get(key).toString()));
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException exception) {
                }
                // The logged postData includes every value sent.
                BaseModel.logCallCollector("postData: " + postData.toString());
                // Clears the batch just copied, so each action is sent in only one request.
                reset();
            }
        } else {
            reset();
        }
        if (task != null)
            task.setHasActionData(true);
        // Lets the next addAction post a new delayed run while this request is still in flight.
        runnableIsRunning = false;
        return postData;
    }

    /** Gets called from DataTask: if there is no internet connection found
     */
    public static void noInternetConnection() {
        // Calls each listener while holding the lock; the loop runs over a copy, so a listener may
        // add or remove itself from this callback.
        synchronized (listenersLockObject) {
            for (CallCollectorListener listener : new ArrayList<>(listeners)) {
                listener.noInternetConnection();
            }
        }
    }

    /**
     * Cancels a pending run and drops queued actions, data and all listeners.
     */
    public static void onAppClose(){
        BaseModel.removeCallbacks(runnable);
        // Under the lock, so a request copying the queue on its background thread is not cut short.
        synchronized (allDataLockObject) {
            allData.clear();
            actions.clear();
        }
        synchronized (listenersLockObject) {
            listeners.clear();
        }
    }

    /** Verwerkt het antwoord van de server. De acties staan onder de key "notificationsOrErrors",
     * de data van elke actie staat onder het actiegetal zelf.
     * @param data De data van de server die bij de call collector is binnengekomen
     */
    public static void parseReceivedData(String data) {
        // The log includes the full server reply.
        BaseModel.logCallCollector("result: " + data);

        if (data != null) {
            JSONObject completeResultObject = null;
            try {
                completeResultObject = new JSONObject(data);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }

            if (completeResultObject != null) {
                // Each key here is an action number whose value is the notification or error text.
                // That action's data sits under the same key at the top level of the reply.
                JSONObject notSuccessOrSuccesfullObject = JSON.getJSONObjectFromData(completeResultObject, "notificationsOrErrors");
                if (notSuccessOrSuccesfullObject != null) {
                    Iterator<String> it = notSuccessOrSuccesfullObject.keys();
                    String actionString;

                    while (it.hasNext()) {
                        actionString = it.next();
                        if (!actionString.equals("")) {
                            // A version check added through addAction is skipped once; any other version check shows the update dialog
                            if (actionString.equals("99") && versionCheckHasBeenAdded) {
                                versionCheckHasBeenAdded = false;
                            } else if (actionString.equals("99") && !versionCheckHasBeenAdded) {
                                // Only a version check not queued through addAction, such as one
                                // the server adds itself, reaches the dialog.
                                Object versionData = JSON.getObjectFromData(completeResultObject, actionString);
                                if (versionData instanceof JSONObject)
                                    versionCallDetected((JSONObject) versionData);
                            } else {
                                // getObjectFromData returns a plain Object, not null, when the
                                // reply has no data for this action.
                                Object actionData = JSON.getObjectFromData(completeResultObject, actionString);

                                // Tell the client that he gets a notification or an error.
                                notifyOnActionResponse(actionString, JSON.getStringFromJSONObject(notSuccessOrSuccesfullObject, actionString), actionData);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first queued copy of the action, and only if it has not been sent yet.
     */
    public static void removeAction(String action){
        synchronized (allDataLockObject) {
            actions.remove(action);
        }
    }

    public static void removeAction(int action){
        removeAction(String.valueOf(action));
    }

	 /** Removes a listener
     * @param listener listener to be removed
     */
    public static void removeCallCollectorListener(CallCollectorListener listener){
        synchronized (listenersLockObject) {
        	listeners.remove(listener);
        } 	
	}

    /** Starts a call without a time delay.
     * @param immediately : Check if the action should be executed immediately
     */
    public static void startCallAction(boolean immediately){
        startCallAction(immediately, 0);
    }

    private static boolean versionCheckHasBeenAdded;
    private static boolean versionCheckAlertIsOpen;

    /**
     * Returns the input unchanged if encryption fails.
     */
    private static String encryptData(String data) {
        JNCryptor cryptor = new AES256JNCryptor();
        try {
            data = Base64.encodeToString(cryptor.encryptData(data.getBytes(), password.toCharArray()), Base64.DEFAULT);
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Starts a request only when none is tracked or the newest one has already taken its batch. At
     * most one request is waiting to collect data.
     */
    private static void executeCall() {
        if (BaseModel.getActivity() != null) {
            cleanDataTaskArray();
            if (dataTaskArray.size() == 0) {
                if (!getActionsAsString().equals(""))
                    startDataTask();
            }
            else if (dataTaskArray.size() > 0) {
                // A task that has not yet run fillListWithData will still pick up actions queued
                // now, so no second task is needed.
                if (dataTaskArray.get(dataTaskArray.size()-1).hasActionData())
                    startDataTask();
            }
        }
    }

    private static void startDataTask() {
        if (!getActionsAsString().equals("")) {
            DataTask dataTask = new DataTask();
            // The target URL is fixed; every batch goes to this one endpoint.
            dataTask.execute("https://www.callservice.example/appdata/requestHandler.php");
            dataTaskArray.add(dataTask);
        }
    }

    /**
     * Keeps only tasks whose onPostExecute has not finished yet.
     */
    private static void cleanDataTaskArray() {
        if (dataTaskArray.size() > 0) {
            ArrayList<DataTask> tempArray = new ArrayList<>();
            for (Iterator<DataTask> it = dataTaskArray.iterator(); it.hasNext();) {
                DataTask task = it.next();
                if (task.hasRun()) {
                    it.remove();
                }
                else
                    tempArray.add(task);
            }
            dataTaskArray = tempArray;
        }
    }

    /**
     * Joins queued actions with commas, e.g. ["12","99"] gives "12,99"; an empty queue gives "".
     */
    private static String getActionsAsString() {
        StringBuilder builder = new StringBuilder();
        for (String s : actions) {
            if (builder.length() > 0)
                builder.append(",");
            builder.append(s);
        }
        return builder.toString();
    }

    /** Notifies the client app that data has been returned for a specific action.
     * @param action Number indicating the action
     * @param notOrSucces The notification or error belonging to this action
     * @param result The data that belongs to this action. How to interpret and store the data is up to the client app.
     */
    private static void notifyOnActionResponse(String action, String notOrSucces, Object result) {
        synchronized (listenersLockObject) {
            for (CallCollectorListener listener : listeners) {
                listener.onActionResponse(action, notOrSucces, result);
        	}
        }
	}

    private static void reset() {
        allData.clear();
        actions.clear();
        System.gc();
    }

    /**
     * The delay is in milliseconds. A run already pending is only brought forward, never pushed
     * back.
     */
    private static void startCallAction(boolean immediately, int seconds){
        if (!immediately && !runnableIsRunning) {
            runnableIsRunning = true;
            BaseModel.postDelayed(runnable, seconds);
            runnableStartTime = System.currentTimeMillis();
            runnableDuration = seconds;
        }
        else if (immediately) {
            // An immediate call cancels the pending run and executes now on the calling thread.
            runnableIsRunning = false;
            BaseModel.removeCallbacks(runnable);
            runnable.run();
        }
        else if (runnableIsRunning) {
            // Remaining delay of the pending run. Example: 5000 ms posted, 1000 ms passed, a new
            // 2000 ms action. 4000 > 2000, so it is reposted for 2000 ms.
            long runningtime = (runnableStartTime + runnableDuration - System.currentTimeMillis());
            if (runningtime > seconds) {
                if (seconds < runnableDuration) {
                    BaseModel.removeCallbacks(runnable);
                    // Start time and duration are not updated here, so later comparisons still use
                    // the first posting's values.
                    BaseModel.postDelayed(runnable, seconds);
                }
            }
        }
    }

    private static void versionCallDetected(JSONObject versionJSONObject) {
        // A mandatory update makes both buttons close the activity.
        final boolean mandatoryUpdate = BaseModel.YesNoToBoolean(JSON.getStringFromJSONObject(versionJSONObject, "verplicht"));
        BaseModel.getActivity().setStopTheStartOfAnActivity(mandatoryUpdate);
        String omschrijving = new String();
        final String updateUrl = JSON.getStringFromJSONObject(versionJSONObject, "updateurl");

        JSONArray omschrijvingJSONArray = JSON.getJSONArrayFromData(versionJSONObject, "omschrijving");
        int arraySize = omschrijvingJSONArray.length();
        // Description lines are joined with a blank line between them; an empty array gives an
        // empty message.
        for (int i = 0; i < arraySize; i++) {
            if (!omschrijving.equals(""))
                omschrijving += "\n\n";
            omschrijving += JSON.getStringFromJSONArray(omschrijvingJSONArray, i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseModel.getActivity());
        builder.setTitle(R.string.version_title);
        builder.setMessage(omschrijving);
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.version_ok, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                versionCheckAlertIsOpen = false;
                dialog.dismiss();
                if (mandatoryUpdate) {
                    BaseModel.getActivity().finish();
                }
            }
        });
        builder.setNegativeButton(R.string.version_update_now, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                versionCheckAlertIsOpen = false;
                dialog.dismiss();
                // An empty update URL opens nothing; the dialog only closes.
                if (!updateUrl.equals("")) {
                    BaseModel.getActivity().setStopTheStartOfAnActivity(false);
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(updateUrl ) );
                    BaseModel.getActivity().startActivity(browse);
                }
                if (mandatoryUpdate) {
                    BaseModel.getActivity().finish();
                }
            }
        });
        // Only one version dialog is shown at a time; later version replies are dropped while one
        // is open.
        if (!versionCheckAlertIsOpen) {
            builder.create().show();
            versionCheckAlertIsOpen = true;
        }
    }
}
