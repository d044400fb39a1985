/*
 * Holds a single count, aantal, keyed on veldid.
 */
package com.elrerel.fotovankeulen.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

public class WanddecoratieAantal extends BaseObject {

    private int aantal;
    private int veldid;

    public WanddecoratieAantal() {
        super("veldid");
    }

    public int getAantal() {
        return aantal;
    }

    public int getVeldid() {
        return veldid;
    }

    /**
     * Also copies the count into veldid, so the count doubles as the ID; setting 4 gives veldid 4.
     */
    public void setAantal(int aantal) {
        this.aantal = aantal;
        this.veldid = aantal;
    }
}
