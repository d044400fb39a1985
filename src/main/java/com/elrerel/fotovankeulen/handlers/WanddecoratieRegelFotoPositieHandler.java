/*
 * Keeps the photo-position records of one decoration line, loaded by its kindid, lets callers find
 * one by position number, and hands out new ids from a counter that all instances share.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class WanddecoratieRegelFotoPositieHandler extends BaseHandler {

    /**
     * Shared by every instance and read from the table's appid maximum only while it is still 0,
     * so later instances keep counting in memory.
     */
    private static int maxID=0;

    private int regelId;

    public WanddecoratieRegelFotoPositieHandler(int regelId){
        this.regelId = regelId;
        //Gegevens ophalen uit de database
        loadFromDatabase(WanddecoratieRegelFotoPositie.class, "veldid",
                " WHERE kindid = " + regelId);
        // ophalen max dataId
        if(maxID==0) {
            maxID = SnappicModel.getMaxIDFromTable(WanddecoratieRegelFotoPositie.class, "appid");
        }
    }

    /**
     * Returns the first loaded record with that position, or null if none matches.
     */
    public WanddecoratieRegelFotoPositie getFotoPositieViaPositie(int positie){
        WanddecoratieRegelFotoPositie wanddecoratieRegelFotoPositie = null;
        for(BaseObject bo:objects){
            if(((WanddecoratieRegelFotoPositie)bo).getPositie()==positie){
                wanddecoratieRegelFotoPositie = ((WanddecoratieRegelFotoPositie)bo);
                break;
            }
        }
        return wanddecoratieRegelFotoPositie;
    }

    /**
     * Increments before returning, so a seeded maximum of 5 gives 6 on the first call.
     */
    public int getVolgendID(){
        maxID++;
        return maxID;
    }

}
