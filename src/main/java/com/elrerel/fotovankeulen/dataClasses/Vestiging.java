/*
 * Holds one site record with a name, address fields, phone number, information text, coordinates
 * stored as strings and an epoch, keyed on veldid. A reference Location set by the caller changes
 * how compareTo sorts: by straight-line distance from that point through getAfstand, or by
 * woonplaats when no location is set.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;
import android.location.Location;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Vestiging extends BaseObject {

    private int veldid;
    private String naam;
    private String adres;
    private String postcode;
    private String woonplaats;
    private String land;
    private String telefoon;
    private String informatie;
    /**
     * Coordinates are kept as text and parsed each time getAfstand runs.
     */
    private String longitude;
    private String latitude;
    private int epoch;
    /**
     * Reference point for distance sorting; while it is null, compareTo compares woonplaats
     * instead.
     */
    private Location location;

    public Vestiging() {
        super("veldid");
    }

    public Vestiging(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Vestiging(Cursor cursor) {
        super(cursor, "veldid");
    }

    public Vestiging(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }

    /**
     * The super result stands only when both distances are equal; otherwise the nearer site sorts
     * first, so 800 m against 1500 m gives -1. Only this object's location is checked, so if
     * another has none, its getAfstand returns 0 and it sorts ahead. Without a location,
     * woonplaats is compared ignoring case, and a null woonplaats on either side throws. Both
     * branches cast another to Vestiging.
     */
    @Override
    public int compareTo(BaseObject another) {
        int result = super.compareTo(another);
        if (location != null) {
            if (getAfstand() > ((Vestiging) another).getAfstand()) {
                result = 1;
            } else if (getAfstand() < ((Vestiging) another).getAfstand()) {
                result = -1;
            }
        } else {
            result = woonplaats.compareToIgnoreCase(((Vestiging) another).getWoonplaats());
        }
        return result;
    }

    public float getAfstand() {
        // Returns the distance in meters that Location.distanceBetween reports from the reference
        // point to this site's parsed coordinates. With no location, or coordinate text that does
        // not parse as a number, it stays 0.
        float afstand = 0.0f;
        if (location != null) {
            float[] results = new float[1];
            try {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), Double.valueOf(latitude), Double.valueOf(longitude), results);
                afstand = results[0];
            } catch (NumberFormatException exception) {
                // unparsable coordinates leave the distance at 0
            }
        }
        return afstand;
    }

    public int getVeldid() {
        return veldid;
    }

    public String getNaam() {
        return naam;
    }

    public String getAdres() {
        return adres;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getWoonplaats() {
        return woonplaats;
    }

    public String getLand() {
        return land;
    }

    public String getTelefoon() {
        return telefoon;
    }

    public String getInformatie() {
        return informatie;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getEpoch() {
        return epoch;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setWoonplaats(String woonplaats) {
        this.woonplaats = woonplaats;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public void setTelefoon(String telefoon) {
        this.telefoon = telefoon;
    }

    public void setInformatie(String informatie) {
        this.informatie = informatie;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
