/*
 * Declares a single no-argument callback, fragmentDone, for implementers to receive.
 */
package com.elrerel.defaultClasses;

public interface FragmentListener {


    void fragmentDone();

}
