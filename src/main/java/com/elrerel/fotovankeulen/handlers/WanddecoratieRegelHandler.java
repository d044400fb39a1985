/*
 * Manages the decoration lines of one order, loaded by kindid on construction. New lines start
 * with default values and are added to the handler. setWaardeInRegel then fills them one wizard
 * step at a time, clearing dependent steps and saving after each call. deleteOnafgemaakteRegels
 * drops lines that never reached the quantity step, and getRegelOmschrijving builds a text label
 * by following product, uitvoering and formaat through other handlers from SnappicFactory. New
 * appids come from a counter that combines this instance's table maximum with a value shared by
 * all instances.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

public class WanddecoratieRegelHandler extends BaseHandler {

    /**
     * Step codes for setWaardeInRegel. The switch falls through in case order, not numeric order,
     * so AANTAL (13) sits between ONTWERP_SCREENSHOT (9) and AFWERKING (10).
     */
    public static final int WANDDECORATIE_REGEL_MATERIAAL_ZETTEN = 1;
    public static final int WANDDECORATIE_REGEL_PRODUCT_ZETTEN = 2;
    public static final int WANDDECORATIE_REGEL_UITVOERING_ZETTEN = 3;
    public static final int WANDDECORATIE_REGEL_ORIENTATIE_ZETTEN = 4;
    public static final int WANDDECORATIE_REGEL_FORMAAT_ZETTEN = 5;
    public static final int WANDDECORATIE_REGEL_ONTWERP_ZETTEN = 6;
    public static final int WANDDECORATIE_REGEL_ONTWERP_KLEUR_ZETTEN = 7;
    public static final int WANDDECORATIE_REGEL_ONTWERP_COMPLEET_ZETTEN = 8;
    public static final int WANDDECORATIE_REGEL_ONTWERP_SCREENSHOT_ZETTEN = 9;
    public static final int WANDDECORATIE_REGEL_AFWERKING_ZETTEN = 10;
    public static final int WANDDECORATIE_REGEL_OPHANGSYSTEEM_ZETTEN = 11;
    public static final int WANDDECORATIE_REGEL_OPTIES_ZETTEN = 12;
    public static final int WANDDECORATIE_REGEL_AANTAL_ZETTEN = 13;

    private int bestellingId;
    /**
     * Table maximum appid as read when this instance was built, then raised by each id it hands
     * out.
     */
    private int maxID;
    /**
     * Last id handed out by any instance; getVolgendID keeps instances that read the same table
     * maximum from issuing the same id.
     */
    private static int laatsteID;

    public WanddecoratieRegelHandler(int bestellingId){
        this.bestellingId = bestellingId;
        //Gegevens ophalen uit de database
        loadFromDatabase(WanddecoratieRegel.class, "appid",
                " WHERE kindid = " + bestellingId);
        // ophalen max dataId
        maxID = SnappicModel.getMaxIDFromTable(WanddecoratieRegel.class, "appid");
    }

    /**
     * Collects the ids first and removes them afterwards, so objects is not changed while the loop
     * walks it. A line counts as kept only once the AANTAL step has set behouden to true.
     */
    public void deleteOnafgemaakteRegels(){
        ArrayList<Integer> delObjectsID = new ArrayList<>(getNumberOfObject());
        for(BaseObject bo: objects){
            if(!((WanddecoratieRegel)bo).isBehouden()){
                delObjectsID.add(bo.getID());
            }
        }
        for (Integer deletedID : delObjectsID) {
            removeObjectByID(deletedID);
        }
    }

    /**
     * Returns null when no order is given. Otherwise the defaults match the reset values in
     * setWaardeInRegel: quantity 1, kleur "bgzwart", empty opties, behouden false.
     */
    public WanddecoratieRegel getNieuweWanddecoratieRegel(Bestelling bestelling){
        WanddecoratieRegel wanddecoratieRegel = null;
        if(bestelling!=null){
            wanddecoratieRegel = new WanddecoratieRegel();
            wanddecoratieRegel.setAantal(1);
            wanddecoratieRegel.setBehouden(false);
            wanddecoratieRegel.setOntwerpCompleet(false);
            wanddecoratieRegel.setAppid(getVolgendID());
            wanddecoratieRegel.setKleurKader("bgzwart");
            wanddecoratieRegel.setLijnen("n");
            wanddecoratieRegel.setOpties("");
            wanddecoratieRegel.setKindid(bestelling.getBestellingID());
            addObject(wanddecoratieRegel);
        }
        return wanddecoratieRegel;
    }

    /**
     * Each level is only looked up if the level before it was found, so the text stops at the
     * first missing one. For example, a found product and uitvoering with an unmatched formaatid
     * give "productnaam\nuitvoeringnaam". A null line gives "".
     */
    public String getRegelOmschrijving(WanddecoratieRegel wanddecoratieRegel){
        String omschrijving = "";
        if(wanddecoratieRegel!=null){
            StringBuilder sb = new StringBuilder();
            WanddecoratieProductHandler wanddecoratieProductHandler = SnappicFactory.getWanddecoratieProductHandler();
            WanddecoratieProduct wanddecoratieProduct = (WanddecoratieProduct) wanddecoratieProductHandler.getObjectByID(wanddecoratieRegel.getProductid());
            if(wanddecoratieProduct!=null) {
                sb.append(wanddecoratieProduct.getNaam());
                WanddecoratieUitvoeringHandler wanddecoratieUitvoeringHandler = SnappicFactory.getWanddecoratieUitvoeringHandler(wanddecoratieProduct.getID());
                WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering) wanddecoratieUitvoeringHandler.getObjectByID(wanddecoratieRegel.getUitvoeringid());
                if(uitvoering!=null){
                    sb.append("\n").append(uitvoering.getNaam());
                    // Formaat handlers are fetched per uitvoering id and uitvoering handlers per
                    // product id, so the ids stored on the line must belong together.
                    WanddecoratieFormaatHandler wanddecoratieFormaatHandler = SnappicFactory.getWanddecoratieFormaatHandler(uitvoering.getID());
                    WanddecoratieFormaat wanddecoratieFormaat = (WanddecoratieFormaat) wanddecoratieFormaatHandler.getObjectByID(wanddecoratieRegel.getFormaatid());
                    if(wanddecoratieFormaat!=null){
                        sb.append("\n");
                        // Only the exact value "staand" picks the upright name; any other
                        // orientation, including the reset value "liggend", uses the normal name.
                        if(wanddecoratieRegel.getOrientatie().equals("staand")){
                            sb.append(wanddecoratieFormaat.getNaam_staand());
                        } else {
                            sb.append(wanddecoratieFormaat.getNaam());
                        }
                    }
                }
            }
            omschrijving = sb.toString();
        }
        return omschrijving;
    }

    // Zet de waarde voor het gekozen type en reset alle latere stappen, tenzij laatste waar is
    public void setWaardeInRegel(WanddecoratieRegel wanddecoratieRegel, int waardeType, Object waarde, boolean laatste){
        if(wanddecoratieRegel!=null){
            // Entry jumps to the chosen step and every later case runs its RESET branch, because
            // the waardeType check is false there. For example, UITVOERING with laatste false sets
            // uitvoeringid, then sets orientatie to "liggend", sets formaat and ontwerp to 0,
            // removes photo positions, resets kleur, compleet, screenshot, aantal, behouden,
            // afwerking, ophangsysteem and opties. An unknown waardeType changes nothing but is
            // still saved. waarde must have the type the case casts to. A null where an Integer or
            // Boolean is unboxed throws.
            switch (waardeType){
                case WANDDECORATIE_REGEL_MATERIAAL_ZETTEN:
                    wanddecoratieRegel.setMateriaalid((Integer) waarde);
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_PRODUCT_ZETTEN:
                    if (waardeType == WANDDECORATIE_REGEL_PRODUCT_ZETTEN) {
                        wanddecoratieRegel.setProductid((Integer) waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setProductid(0);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_UITVOERING_ZETTEN:
                    if(waardeType== WANDDECORATIE_REGEL_UITVOERING_ZETTEN){
                        wanddecoratieRegel.setUitvoeringid((Integer)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setUitvoeringid(0);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_ORIENTATIE_ZETTEN:
                    if(waardeType== WANDDECORATIE_REGEL_ORIENTATIE_ZETTEN){
                        wanddecoratieRegel.setOrientatie((String)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setOrientatie("liggend");
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_FORMAAT_ZETTEN:
                    if(waardeType== WANDDECORATIE_REGEL_FORMAAT_ZETTEN){
                        wanddecoratieRegel.setFormaatid((Integer)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setFormaatid(0);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_ONTWERP_ZETTEN:
                    if(waardeType== WANDDECORATIE_REGEL_ONTWERP_ZETTEN){
                        wanddecoratieRegel.setOntwerpid((Integer)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setOntwerpid(0);
                        // Photo positions belong to a design, so choosing a new design from an
                        // earlier step drops them.
                        wanddecoratieRegel.removeFotoPosities();
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_ONTWERP_KLEUR_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_ONTWERP_KLEUR_ZETTEN){
                        wanddecoratieRegel.setKleurKader((String)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setKleurKader("bgzwart");
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_ONTWERP_COMPLEET_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_ONTWERP_COMPLEET_ZETTEN){
                        wanddecoratieRegel.setOntwerpCompleet((Boolean)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setOntwerpCompleet(false);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_ONTWERP_SCREENSHOT_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_ONTWERP_SCREENSHOT_ZETTEN){
                        wanddecoratieRegel.setScreenshot((String)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.removeScreenshot();
                        wanddecoratieRegel.setScreenshot("");
                    }
                    if(laatste) {
                        break;
                    }
                // Because this case comes before afwerking, setting the quantity clears afwerking,
                // ophangsysteem and opties unless laatste is true. Setting afwerking or later
                // never touches aantal or behouden.
                case WANDDECORATIE_REGEL_AANTAL_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_AANTAL_ZETTEN){
                        wanddecoratieRegel.setAantal((Integer)waarde);
                        // Marks the line as kept, which protects it from deleteOnafgemaakteRegels.
                        wanddecoratieRegel.setBehouden(true);
                    } else {
                        // RESET
                        wanddecoratieRegel.setAantal(1);
                        wanddecoratieRegel.setBehouden(false);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_AFWERKING_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_AFWERKING_ZETTEN){
                        wanddecoratieRegel.setAfwerkingid((Integer)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setAfwerkingid(0);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_OPHANGSYSTEEM_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_OPHANGSYSTEEM_ZETTEN){
                        wanddecoratieRegel.setOphangsysteemid((Integer)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setOphangsysteemid(0);
                    }
                    if(laatste) {
                        break;
                    }
                case WANDDECORATIE_REGEL_OPTIES_ZETTEN:
                    if(waardeType==WANDDECORATIE_REGEL_OPTIES_ZETTEN){
                        wanddecoratieRegel.setOpties((String)waarde);
                    } else {
                        // RESET
                        wanddecoratieRegel.setOpties("");
                    }
            }
            // Runs after any path through the switch, so every call writes the line, even when
            // only a reset happened.
            wanddecoratieRegel.saveDataToDatabase();
        }
    }

    /**
     * Matches on veldid, not on the appid the handler loaded by. Returns the first match or null.
     */
    public WanddecoratieRegel getWanddecoratieRegelViaVeldId(int wanddecoratieregelveldid){
        WanddecoratieRegel wanddecoratieRegel = null;
        for (BaseObject bo:objects) {
            if(((WanddecoratieRegel)bo).getVeldid()==wanddecoratieregelveldid){
                wanddecoratieRegel = (WanddecoratieRegel)bo;
                break;
            }
        }
        return wanddecoratieRegel;
    }

    private int getVolgendID(){
        // Locks on the class because laatsteID is static. For example, instances A and B that both
        // read 10 get A → 11 (laatsteID 11), then B → max(10, 11) + 1 = 12.
        synchronized (WanddecoratieRegelHandler.class) {
            maxID = Math.max(maxID, laatsteID) + 1;
            laatsteID = maxID;
            return maxID;
        }
    }

}
