/*
 * Sets up a handler that loads Teksten records keyed by veldid and registers a listener whose
 * callbacks are empty, so responses never change its state.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.Teksten;

public class TemplateHandler extends BaseHandler {

    public TemplateHandler() {
        super();
        loadFromDatabase(Teksten.class, "veldid");
        // Registered in the constructor, so it is in place without any request being made.
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {

            }

            @Override
            public void noInternetConnection() {
            }
        };
        CallCollector.addCallCollectorListener(callCollectorListener);
    }

}
