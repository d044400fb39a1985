/*
 * Keeps the locally stored orders (Bestelling), keyed by bestellingID, and exchanges them with the
 * server through CallCollector actions. verstuurBestellingNaarServer queues
 * ACTIE_PLAATS_BESTELLING and checkStatusBestelling queues ACTIE_HAAL_INFO_BESTELLING. The
 * listener built in the constructor writes the server's reply back into the matching order and
 * saves it. The query methods sort orders by status string: STATUS_NIEUW,
 * STATUS_OPENSTAANDE_BETALING and STATUS_GEUPLOAD count as open, and six other statuses count as
 * history. The photo and postcard ids sent with an order come from per-order handlers obtained
 * through SnappicFactory.
 */
package com.elrerel.fotovankeulen.handlers;

import android.app.Activity;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class BestellingHandler extends BaseHandler {
	
	public BestellingHandler() {
		// Stored orders are loaded before the listener exists, so every lookup made in a reply
		// sees the persisted orders.
		loadFromDatabase(Bestelling.class, "bestellingID");
		callCollectorListener = new CallCollectorListener() {
			
			@Override
			public void onActionResponse(String action, String notificationOrError,
					Object actionData) {
				// Both actions reply with a JSONObject; notificationOrError is "ok" on success,
				// and any other value is reported as a failure.
				if (action.equals("ACTIE_PLAATS_BESTELLING")) {
					if (notificationOrError.equals("ok")) {
						// The reply is matched by soort to the first order still in an open
						// status, not by id, so only one open order per soort is told apart here.
						Bestelling b = getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(JSON.getStringFromJSONObject((JSONObject)actionData, "soort"));
						b.setSnappic_bestellingenid(JSON.getStringFromJSONObject((JSONObject)actionData, "snappic_bestellingid"));
						b.setBestelnummer(JSON.getStringFromJSONObject((JSONObject)actionData, "bestelnummer"));
						// The server id and order number are persisted before completion is
						// reported, so they are kept even when the voucher check below fails.
						b.saveDataToDatabaseForced();
						// Success is reported when the server marks the voucher valid or when no
						// actiecode was entered (null or empty). Otherwise the raw waardebongeldig
						// value is passed on as the extra, so the caller can react to a rejected
						// code.
						if (JSON.getStringFromJSONObject((JSONObject)actionData, "waardebongeldig").equals("WAARDEBON_GELDIG") || b.getActiecode() == null || b.getActiecode().equals("")) {
							actionCompletedSuccesfully();
						}
						else {
							actionCompletedWithExtra(JSON.getStringFromJSONObject((JSONObject)actionData, "waardebongeldig"));
						}
					}
					else {
						actionCompletedFailure();
					}
				}
				else if (action.equals("ACTIE_HAAL_INFO_BESTELLING")) {
					if (notificationOrError.equals("ok")) {
						// The status reply carries the server id, so the order is found through
						// getBestellingMetSnappicBestellingID; an id with no local order ends in
						// failure.
						Bestelling b = getBestellingMetSnappicBestellingID(JSON.getStringFromJSONObject((JSONObject)actionData, "snappic_bestellingid"));
						if (b != null) {
							b.setStatus(JSON.getStringFromJSONObject((JSONObject)actionData, "status"));
							b.saveDataToDatabaseForced();
							// The updated order itself is the extra, so the caller can read the
							// new status directly.
							actionCompletedWithExtra(b);
						}
						else {
							actionCompletedFailure();
						}
					}
					else {
						actionCompletedFailure();
					}
				}
				
			}
			
			@Override
			public void noInternetConnection() {
				// The user sees a toast and the waiting action is still closed as a failure.
				SnappicModel.makeToast(R.string.no_connection, true);
				actionCompletedFailure();
			}
		};
		// Registered once here, so order and status replies are received without a separate
		// registration call.
		CallCollector.addCallCollectorListener(callCollectorListener);
	}
	
	/**
	 * A null order queues nothing and reports nothing; otherwise only the server id is sent.
	 */
	public void checkStatusBestelling(Bestelling b) {
		if (b != null) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("snappic_bestellingid", b.getSnappic_bestellingenid());
			CallCollector.addAction("ACTIE_HAAL_INFO_BESTELLING", data, 0, true);
		}
	}
	
	/**
	 * Uses the same six history statuses as getHistorischeBestellingen, so the count equals that
	 * list's size.
	 */
	public int getAantalHistorischeBestellingen() {
		int i = 0;
		Bestelling b;
		for (BaseObject o:objects) {
			b = (Bestelling) o;
			if (	b.getStatus().equals("STATUS_BETAALD") ||
					b.getStatus().equals("STATUS_VERZONDEN") ||
					b.getStatus().equals("STATUS_IN_BEHANDELING") ||
					b.getStatus().equals("STATUS_OPHALEN_BESTELLING") ||
					b.getStatus().equals("STATUS_OPHALEN_GEREED") ||
					b.getStatus().equals("STATUS_OPHALEN_OPGEHAALD")) {
				i = i + 1;
			}
		}
		return i;
	}
	
	
	/**
	 * Returns the first order whose server id equals the argument, or null when none matches or
	 * the list is empty.
	 */
	public Bestelling getBestellingMetSnappicBestellingID(String snappicBestellingID) {
		Bestelling b = null;
		for (BaseObject o:objects) {
			if (((Bestelling) o).getSnappic_bestellingenid().equals(snappicBestellingID)) {
				b = (Bestelling) o;
				break;
			}
		}
		return b;
	}
	
	/**
	 * @return De eerste bestelling van deze soort met status nieuw, openstaande betaling of geupload, of null
	 */
	public Bestelling getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(String soort) {
		Bestelling b = null;
		for (BaseObject o:objects) {
			if ((((Bestelling)o).getStatus().equals("STATUS_NIEUW") || ((Bestelling)o).getStatus().equals("STATUS_OPENSTAANDE_BETALING") || ((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD")) && ((Bestelling)o).getSoort().equals(soort)) {
				b = (Bestelling)o;
				break;
			}
		}
		return b;
	}
	
	/**
	 * @return De bestellingen met status nieuw, openstaande betaling of geupload. Wanddecoratiebestellingen ouder dan twee dagen worden eerst verwijderd.
	 */
	public ArrayList<Bestelling> getBestellingenVoorStartActivity() {
		// First pass gathers every order in one of the three open statuses.
		ArrayList<Bestelling> array = new ArrayList<Bestelling>();
		for (BaseObject o:objects) {
			if (	((Bestelling)o).getStatus().equals("STATUS_NIEUW") || 
					((Bestelling)o).getStatus().equals("STATUS_OPENSTAANDE_BETALING") ||
					((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD")) {
				array.add((Bestelling)o);
			}
		}
		// Second pass deletes wanddecoratie orders created more than 2*24*60*60*1000 = 172,800,000
		// ms (two days) ago, together with their wanddecoratie lines. For example, an order
		// created at epoch t is removed once the current time passes t + 172,800,000.
		boolean metVerwijdering = false;
		for (BaseObject bo:array) {
			if (((Bestelling)bo).getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")) {
				long datumEpoch = ((Bestelling)bo).getAanmaakepoch();
				if (datumEpoch + 2*24*60*60*1000 < System.currentTimeMillis()) {
					SnappicFactory.getWanddecoratieRegelHandler(((Bestelling)bo).getBestellingID()).removeAllObjects();
					// Removal goes through the handler's own list while the loop walks the
					// separate array, so the iteration itself is not disturbed.
					removeObject(bo);
					metVerwijdering = true;
				}
			}
		}
		// After a removal the list is rebuilt by calling this method again, so the deleted orders
		// no longer appear in the result.
		if (metVerwijdering) {
			array = getBestellingenVoorStartActivity();
		}
		return array;
	}
	
	/**
	 * Returns the first order flagged as an iDEAL payment that is still uploaded or awaiting
	 * payment, or null.
	 */
	public Bestelling getBestellingDieIdealBetalingIs() {
		Bestelling b = null;
		for (BaseObject o:objects) {
			if (	((Bestelling)o).isIdealBetaling() &&
					(((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD") || ((Bestelling)o).getStatus().equals("STATUS_OPENSTAANDE_BETALING"))) {
				b = (Bestelling)o;
				break;
			}
		}
		return b;
	}
	
	/**
	 * Only uploaded orders of the photo or wanddecoratie kind qualify; the first one found is
	 * returned, otherwise null.
	 */
	public Bestelling getBestellingVoorOphalen() {
		Bestelling b = null;
		for (BaseObject o:objects) {
			if( ((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD") && 
					(((Bestelling)o).getSoort().equals("SOORT_BESTELLING_FOTOS") ||((Bestelling)o).getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")) ) {
				b = (Bestelling)o;
				break;
			}
		}
		return b;
	}
	
	public ArrayList<BaseObject> getHistorischeBestellingen() {
		ArrayList<BaseObject> returnArray = new ArrayList<BaseObject>();
		Bestelling b;
		for (BaseObject o:objects) {
			b = (Bestelling) o;
			if (	b.getStatus().equals("STATUS_BETAALD") ||
					b.getStatus().equals("STATUS_VERZONDEN") ||
					b.getStatus().equals("STATUS_IN_BEHANDELING") ||
					b.getStatus().equals("STATUS_OPHALEN_BESTELLING") ||
					b.getStatus().equals("STATUS_OPHALEN_GEREED") ||
					b.getStatus().equals("STATUS_OPHALEN_OPGEHAALD")) {
				returnArray.add(o);
			}
		}
		return returnArray;
	}
	
	/**
	 * 
	 * @return De nieuw aangemaakte bestelling waaraan gewerkt zal worden
	 */
	public Bestelling getNieuweBestelling(String soort) {
		// A new order starts as STATUS_NIEUW with a readable date, its soort and a creation epoch.
		// getBestellingenVoorStartActivity later uses that epoch to expire wanddecoratie orders.
		Bestelling b = new Bestelling();
		b.setStatus("STATUS_NIEUW");
		// Full weekday and month names follow the device locale.
		b.setDatum(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
		b.setSoort(soort);
		b.setAanmaakepoch(System.currentTimeMillis());
		// The id is one above the highest id stored in the table, e.g. a stored maximum of 7 gives
		// 8.
		int i = SnappicModel.getMaxIDFromTable(Bestelling.class, b.getNameOfTheMainIDFieldOfTheClass());
		i=i+1;
		b.setBestellingID(i);
		addObject(b);
		return b;
	}
	
	/**
	 * Scans every order and keeps the one with the highest bestellingID that is not in an open
	 * status. It returns null when the list is empty or every order is open.
	 */
	public Bestelling getNieuwsteNietNieuweBestelling() {
		Bestelling b = null;
		for (BaseObject o:objects) {
			if (b != null) {
				if (((Bestelling)o).getBestellingID() > b.getBestellingID() && !((Bestelling)o).getStatus().equals("STATUS_NIEUW") && !((Bestelling)o).getStatus().equals("STATUS_OPENSTAANDE_BETALING") && !((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD")) {
					b = (Bestelling)o;
				}
			}
			else {
				if (!((Bestelling)o).getStatus().equals("STATUS_NIEUW") && !((Bestelling)o).getStatus().equals("STATUS_OPENSTAANDE_BETALING") && !((Bestelling)o).getStatus().equals("STATUS_GEUPLOAD")) {
					b = (Bestelling)o;
				}
			}
			
		}
		return b;
	}
	
	public void verstuurBestellingNaarServer(Bestelling b) {
		// The branch is looked up by the order's vestiging id; when none is found, vestigingveldid
		// is sent as 0 below.
		Vestiging vestiging = (Vestiging) SnappicFactory.getVestigingenHandler().getObjectByID(b.getVestiging());
		
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("snappic_bestellingid", b.getSnappic_bestellingenid());
		data.put("naam", b.getNaam());
		// Street and house number are sent as one field separated by a space.
		data.put("adres", b.getAdres()+" "+b.getHuisnummer());
		data.put("postcode", b.getPostcode());
		data.put("woonplaats", b.getWoonplaats());
		data.put("land", b.getLand());
		data.put("email", b.getEmail());
		data.put("telefoon", b.getTelefoon());
		data.put("aantalfotos", b.getAantalFotos());
		// Every amount passes through roundTwoDecimals before it is sent.
		data.put("verzendkosten", SnappicModel.roundTwoDecimals(b.getVerzendkosten(), true));
		data.put("opstartkosten", SnappicModel.roundTwoDecimals(b.getOpstartkosten(), true));
		data.put("envelopkosten", SnappicModel.roundTwoDecimals(b.getEnvelopkosten(), true));
		data.put("actiecode", b.getActiecode());
		data.put("totaalbedrag", SnappicModel.roundTwoDecimals(b.getTotaalbedrag(), true));
		data.put("kortingsbedrag", SnappicModel.roundTwoDecimals(b.getGegevenKorting(), true));
		// The push id defaults to an empty string and merchantafsprakenid to -1 when they are
		// missing from preferences.
		data.put("deviceid", SnappicModel.getContext().getSharedPreferences("FOTOVANKEULEN", 0).getString("pushID", ""));
		data.put("os", "android");
		// getDisplayLanguage yields the language's display name, not a code.
		data.put("landcode", Locale.getDefault().getDisplayLanguage());
		data.put("merchantafsprakenid", SnappicModel.getContext().getSharedPreferences("FOTOVANKEULEN", 0).getInt("merchantafsprakenid", -1));
		data.put("soort", b.getSoort());
		// The share flags are sent as the strings "true" or "false".
		data.put("facebook", String.valueOf(b.isFacebookGedeelt()));
		data.put("twitter", String.valueOf(b.isTwitterGedeelt()));
		data.put("bestelling_versie", "2");
		// Both id lists are comma-separated strings built by the helpers below.
		data.put("validefotoids",getValideFotoIds(b));
		data.put("valideansichtkaartfotoids",getValideAnsichtkaartFotosIds(b));
		data.put("handlingkosten", SnappicModel.roundTwoDecimals(b.getHandlingkosten(), true));
		data.put("aflevermethode",b.getAfleverMethodeServer());
		if (vestiging != null) {
			data.put("vestigingveldid",vestiging.getVeldid());
		}
		else {
			data.put("vestigingveldid",0);
		}
		// verschaalmethode is only added when an Activity is available.
		Activity activity = SnappicModel.getActivity();
		if (activity != null) {
			data.put("verschaalmethode", activity.getSharedPreferences("FOTOVANKEULEN", 0).getString("PREFERENCES_KEY_verschaalmethode", ""));
		}
		
		
		
		CallCollector.addAction("ACTIE_PLAATS_BESTELLING", data, 0, true);
	}
	
	/**
	 * Joins the appfotoid of every chosen photo of the order with commas and no trailing comma,
	 * e.g. ids 3, 5 and 9 give "3,5,9"; no photos give an empty string.
	 */
	private String getValideFotoIds(Bestelling bestelling) {
		String foto_ids = "";
		GekozenFotoHandler h = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
		ArrayList<BaseObject> data = h.getAllObjects();
		for (BaseObject o:data) {
			if (!foto_ids.equals("")) {
				foto_ids = foto_ids+",";
			}
			foto_ids = foto_ids+((GekozenFoto)o).getAppfotoid();
		}
		return foto_ids;
		
	}
	
	/**
	 * Walks each postcard of the order and then each photo on that postcard, joining all photo ids
	 * into one flat comma-separated list.
	 */
	private String getValideAnsichtkaartFotosIds(Bestelling bestelling) {
		String foto_ids = "";
		ArrayList<BaseObject> ansichtkaarten = SnappicFactory.getAnsichtKaartHandler(bestelling.getBestellingID()).getAllObjects();
		for (BaseObject wand:ansichtkaarten) {
			ArrayList<BaseObject> fotos = SnappicFactory.getAnsichtKaartFotoHandler(((AnsichtKaart)wand).getAppansichtkaartid()).getAllObjects();
			for (BaseObject foto:fotos) {
				if (!foto_ids.equals("")) {
					foto_ids = foto_ids+",";
				}
				foto_ids = foto_ids+((AnsichtKaartFoto)foto).getAppansichtkaartfotoid();
			}
		}
		return foto_ids;
	}
}
