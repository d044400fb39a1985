/*
 * Holds the postcards of one order, loaded by the order ID, and treats the first card held as the
 * order's postcard. A new card gets a default frame and text colour and an ID one above the table
 * maximum, and the counter is moved to that ID so later getVolgendID calls continue after it.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtKaartHandler extends BaseHandler {

    private int bestellingID;
    private int maxID;

    public AnsichtKaartHandler(int bestellingID) {
        this.bestellingID = bestellingID;
        loadFromDatabase(AnsichtKaart.class, "appansichtkaartid", " WHERE bestellingID = " + this.bestellingID);
        maxID = SnappicModel.getMaxIDFromTable(AnsichtKaart.class, "appansichtkaartid");
    }

    public int getBestellingID() {
        return bestellingID;
    }

    public int getVolgendID() {
        maxID++;
        return maxID;
    }

    /**
     * Het opzoeken van de juiste ansichtkaart.
     *
     * @return De ansichtkaart, eerste in dit geval.
     */
    public AnsichtKaart getAnsichtKaart() {
        // Null when no card is held; otherwise the earliest card in list order.
        return objects.size() > 0 ? (AnsichtKaart) objects.get(0) : null;
    }

    /**
     * Het toevoegen van een nieuwe ansichtkaart.
     *
     * @return Een AnsichtKaart.
     */
    public AnsichtKaart getNieuweAnsichtKaart() {

        AnsichtKaart ansichtKaart = new AnsichtKaart();
        ansichtKaart.setBestellingID(bestellingID);
        ansichtKaart.setKleurKader(R.color.white);
        ansichtKaart.setKleurTekst(R.color.licht_blauw);

        // The maximum is read from the table again instead of taken from maxID, so with a table
        // maximum of 4 the card gets 5 and maxID becomes 5.
        int ID = SnappicModel.getMaxIDFromTable(AnsichtKaart.class, ansichtKaart.getNameOfTheMainIDFieldOfTheClass());
        ID++;
        ansichtKaart.setAppansichtkaartid(ID);
        maxID = ID;

        addObject(ansichtKaart);
        return ansichtKaart;

    }

}
