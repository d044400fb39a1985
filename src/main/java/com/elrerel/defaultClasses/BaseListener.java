package com.elrerel.defaultClasses;

/**
 * Callback voor het resultaat van een actie: true/false, null (geen internet) of een extra object.
 */
public interface BaseListener {

	/**
	 * The argument may be null, so an implementation must check it before casting.
	 */
	void onActionCompleted(Object object);

}
