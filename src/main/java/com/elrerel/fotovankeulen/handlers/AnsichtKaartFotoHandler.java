/*
 * Holds the photos of one postcard, loaded by the postcard ID, finds the photo placed at a given
 * position, and issues new IDs from a counter that starts at the highest ID SnappicModel reports
 * for the photo table.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Een handler die ervoor zorgt dat er een afbeelding op de ansichtkaart terecht
 * komt.
 */
public class AnsichtKaartFotoHandler extends BaseHandler {

    private int appansichtkaartID;
    private int maxID;

    public AnsichtKaartFotoHandler(int appansichtkaartID) {
        this.appansichtkaartID = appansichtkaartID;
        loadFromDatabase(AnsichtKaartFoto.class, "appansichtkaartfotoid", " WHERE appansichtkaartid = " + this.appansichtkaartID);
        maxID = SnappicModel.getMaxIDFromTable(AnsichtKaartFoto.class, "appansichtkaartfotoid");
    }

    /**
     * Het opzoeken van de ansichtkaart foto die is ingesteld op de positie.
     */
    public AnsichtKaartFoto getAnsichtKaartFotoVoorPositie(int positie) {

        AnsichtKaartFoto ansichtKaartFoto = null;

        // The lock on the shared list is held during the scan, so another thread that synchronizes
        // on it cannot change it meanwhile. The first match wins, and the result is null if no
        // photo has that position.
        synchronized (objects) {

            for (BaseObject baseObject : objects) {

                AnsichtKaartFoto ansichtKaartFotoHelp = (AnsichtKaartFoto) baseObject;

                if (ansichtKaartFotoHelp.getPositie() == positie) {
                    ansichtKaartFoto = ansichtKaartFotoHelp;
                    break;
                }

            }

        }

        return ansichtKaartFoto;

    }

    public int getAppansichtkaartID() {
        return appansichtkaartID;
    }

    public int getVolgendID() {
        maxID++;
        return maxID;
    }

}
