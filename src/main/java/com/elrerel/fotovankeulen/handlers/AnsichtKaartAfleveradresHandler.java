/*
 * Keeps the delivery addresses of one postcard, loaded from the database by the postcard ID, and
 * hands out new IDs, new sort positions and a list of distinct personal texts. New IDs come from a
 * counter seeded in the constructor, while new positions come from the addresses held in memory,
 * so both depend on what the handler holds at the time of the call.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;

public class AnsichtKaartAfleveradresHandler extends BaseHandler {

    private int appansichtkaartID;
    private int maxID;

    public AnsichtKaartAfleveradresHandler(int appansichtkaartID) {
        this.appansichtkaartID = appansichtkaartID;
        loadFromDatabase(AnsichtKaartAfleveradres.class, "appansichtkaartafleveradresid", " WHERE appansichtkaartid = " + this.appansichtkaartID);
        maxID = SnappicModel.getMaxIDFromTable(AnsichtKaartAfleveradres.class, "appansichtkaartafleveradresid");
    }

    public int getAppansichtkaartID() {
        return appansichtkaartID;
    }

    public int getVolgendID() {
        // The counter lives only in memory: with a reported maximum of 7 the calls return 8, then
        // 9, and nothing is written back.
        maxID++;
        return maxID;
    }

    public int getNieuweVolgorde() {

        int hoogsteVolgorcde = 0;

        // The result is one above the highest position held: an empty handler gives 1, and
        // positions 2 and 5 give 6.
        for (BaseObject baseObject : objects) {

            AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres) baseObject;

            if (afleveradres.getVolgorde() > hoogsteVolgorcde) {
                hoogsteVolgorcde = afleveradres.getVolgorde();
            }

        }

        hoogsteVolgorcde++;

        return hoogsteVolgorcde;
    }

    /**
     * Om te bepalen welke teksten en verschillen.
     */
    public ArrayList<BaseObject> getUniekeTeksten() {

        ArrayList<BaseObject> teksten = new ArrayList<>();

        for (BaseObject baseObject : objects) {

            AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres) baseObject;

            boolean gevonden = false;
            // A linear search over the texts kept so far means the first address with each text is
            // kept and later duplicates are dropped, at a cost that grows with the square of the
            // number of addresses.
            for (BaseObject baseObjectInTekst : teksten) {

                AnsichtKaartAfleveradres afleveradresInTekst = (AnsichtKaartAfleveradres) baseObjectInTekst;

                if (afleveradres.getPersoonlijkeTekst().equals(afleveradresInTekst.getPersoonlijkeTekst())) {
                    gevonden = true;
                    break;
                }

            }

            if (!gevonden) {
                teksten.add(baseObject);
            }

        }

        Collections.sort(teksten);

        return teksten;

    }

}
