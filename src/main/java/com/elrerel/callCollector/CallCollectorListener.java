package com.elrerel.callCollector;

/**
 * Implement to receive server replies for queued actions. Register with addCallCollectorListener
 * and remove when done.
 */
public interface CallCollectorListener {

	/**
	 * Wordt aangeroepen als de server een antwoord op een actie
	 * van de CallCollector heeft gegeven.
	 *
	 * @param action : De actie die het antwoord kreeg van de server
	 * @param responseType : De notificatie of error die bij de actie hoort
	 * @param result : De data die de server retourneerde
     */
	void onActionResponse(String action, String responseType, Object result);

    /**
     * Dit wordt aangeroepen als er geen internet connectie kon worden gevonden. Er komt een
     * toast op het scherm dat er geen verbinding is, dus je hoeft
     * hier alleen nog maar dingen te doen die bij deze aanroep horen en het niet zichtbaar
     * voor de gebruiker is.
     */
    void noInternetConnection();
}
