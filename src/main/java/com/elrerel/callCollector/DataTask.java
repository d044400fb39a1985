package com.elrerel.callCollector;

import android.os.AsyncTask;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;

/**
 * Deze class handelt af wat er gedaan moet worden met de antwoorden die van de server komen.
 *
 */
public class DataTask extends AsyncTask<String, Integer, String> {

    /**
     * Set by CallCollector once this task has taken the queued actions. Until then executeCall
     * starts no new task.
     */
    private boolean hasActionData = false;
    /** If this data task has completed its logic. This is done when the server returns its data.
     */
    private boolean hasRun = false;

    @Override
    protected String doInBackground(String... uri) {
        // The post data is gathered inside this call on the background thread, so the batch is
        // fixed when the request starts, not when it is queued.
        String responseString = JSON.getJSONFromUrl(uri[0], this);
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // "noConnection" is the value getJSONFromUrl returns on connect or socket failure. Other
        // failures give "" and are passed to parsing.
        if (result.equals("noConnection")) {
            BaseModel.makeToast(BaseModel.getStringFromResources(R.string.no_connection), false);
            CallCollector.noInternetConnection();
        }
        else {
            CallCollector.parseReceivedData(result);
        }
        // Set after the reply is handled, so cleanDataTaskArray drops this task only once
        // listeners have been told.
        hasRun = true;
    }

    /** Set once the call collector has filled the post data of this data task
     * @return whether this data task has collected the actions and data of the call collector
     */
    public boolean hasActionData() {
        return hasActionData;
    }

    public void setHasActionData(boolean hasRun) {
        this.hasActionData = hasRun;
    }

    public boolean hasRun() {
        return hasRun;
    }
}
