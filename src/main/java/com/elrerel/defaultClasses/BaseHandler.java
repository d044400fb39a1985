package com.elrerel.defaultClasses;

import android.database.Cursor;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deze klasse voorziet de gebruiker van handige handlings voor een bepaalde lijst van objecten
 * Ook de database ondersteuning wordt geregelt.
 */
public class BaseHandler {
	protected String nameOfTheMainIDFieldOfTheClass;
	protected CallCollectorListener callCollectorListener;
	public ArrayList<BaseObject> objects;
	private BaseListener baseListener;
	
	/** 
	 * Instantieert de lokale variabele objects
	 */
	public BaseHandler(){
		setup();
	}
	
	/**
	 * Voeg een object toe aan de lijst van objecten, en sla het tevens ook naar de database.
	 * @param object
	 */
	public void addObject(BaseObject object){
		addObject(object,true);
	}
	
	/**
	 * Voeg een object toe aan de lijst van objecten, en sla het tevens ook naar de database tenzij saveToDatabase false is
	 * @param object
	 * @param saveToDatabase geef aan of het object ook naar de database opgeslagen moet worden.
	 */
	public void addObject(BaseObject object, boolean saveToDatabase){
		objects.add(object);
		if(saveToDatabase){
			object.saveDataToDatabase();
		}
	}
	
	/**
	 * Voegt het meegegeven object toe aan de lijst van object, indien het object nog niet door het handler object beheerd wordt
	 * Dit wordt vastgesteld aan de hand van de nameOfTheMainIDFieldOfTheClass
	 * @param object
	 */
	public void addObjectIfItsNew(BaseObject object){
		if(!isObject(object)){
			addObject(object);
		}
	}
	
	/**
	 * Geef een arraylist terug met alle BaseObject-en die door deze handler beheerd worden.
	 * @return
	 */
	public ArrayList<BaseObject> getAllObjects(){
		// Shallow copy: callers may add or remove without affecting this handler, but the
		// contained objects are shared.
		return (ArrayList<BaseObject>)objects.clone();
	}
	
	/**
	 * Geef een arraylist terug met alle BaseObject-en die door deze handler beheerd worden. 
	 * Deze lijst is gesorteerd, omdat de BaseObject klassen van Comparable overerven.
	 * @return
	 */
	public ArrayList<BaseObject> getAllObjectsSorted(){
		// Sorts the live list in place, so getObjectByIndex and getIndexOfObject return positions
		// by the new order afterwards.
		Collections.sort(objects);
		return (ArrayList<BaseObject>)objects.clone();
	}
	
	/**
	 * Geef de index van een bepaald object terug
	 * @param object
	 * @return
	 */
	public int getIndexOfObject(BaseObject object){
		return objects.indexOf(object);
	}
	
	/**
	 * Geef het aantal objecten dat door deze handler beheerd worden
	 * @return
	 */
	public int getNumberOfObject(){
		return objects.size();
	}
	
	/**
	 * Geef het BaseObject terug dat overeenkomt met het meegegeven id-nummer. 
	 * Indien geen BaseObject gevonden is wordt er null gereturnt
	 * @param id
	 * @return
	 */
	public BaseObject getObjectByID(int id){
		BaseObject returnObject = null;
		for(BaseObject object:objects){
			if(object.getID() == id){
				returnObject = object;
				break;
			}
		}
		return returnObject;
	}
	
	/**
	 * Geef het BaseObject terug dat overeenkomt met het meegegeven long-id-nummer. 
	 * Indien geen BaseObject gevonden is wordt er null gereturnt
	 * @param id
	 * @return
	 */
	public BaseObject getObjectByID(long id){
		BaseObject returnObject = null;
		for(BaseObject object:objects){
			if(object.getLongID() == id){
				returnObject = object;
				break;
			}
		}
		return returnObject;
	}
	
	/**
	 * Geef het BaseObject terug die zich op de meegegeven index bevindt.
	 * Indien deze index te hoog is, wordt null teruggegeven.
	 * @param index
	 * @return
	 */
	public BaseObject getObjectByIndex(int index){
		BaseObject object = null;
		// A negative index is not guarded and makes get throw.
		if(objects.size()>index){
			object = objects.get(index);
		}
		return object;
	}
	
	/**
	 * Geef een ongesorteerde lijst van objecten die aansluiten bij de lijst van id-nummers die meegegeven worden.
	 * @param ids
	 * @return
	 */
	public ArrayList<BaseObject> getObjectsByIDs(String[] ids){
		return getObjectsByIDs(ids,false);
	}
	
	/**
	 * Geef een lijst van objecten die aansluiten bij de lijst van id-nummers die meegegeven worden.
	 * Geef tevens een boolean mee om aan te geven of de lijst gesorteerd moet worden.
	 * @param ids
	 * @param sorted
	 * @return
	 */
	public ArrayList<BaseObject> getObjectsByIDs(String[] ids,boolean sorted){
		ArrayList<BaseObject> objects = new ArrayList<BaseObject>();
		ArrayList<Integer> intIDs = new ArrayList<Integer>(ids.length);
		for (int i=0;i<ids.length;i++){
			// Each entry must be a decimal int string; anything else throws NumberFormatException
			// before any object is matched.
			intIDs.add(Integer.parseInt(ids[i]));
		}
		for(BaseObject object:this.objects){
			// Matches on getID() only, so objects keyed by a long id are never returned.
			if(intIDs.contains(object.getID())){
				objects.add(object);
			}
		}
		if (sorted){
			Collections.sort(objects);
		}
		return objects;
	}
	
	/**
	 * Voer deze method uit voor dat de instantie van deze handler geruimd wordt.
	 */
	public void instanceWillBeTerminated(){
		// Unregisters this handler's listener and the CallCollector listener so neither outlives
		// the handler; the objects list is left as it is.
		removeBaseListener(baseListener);
		if (callCollectorListener != null){
			CallCollector.removeCallCollectorListener(callCollectorListener);
		}
		nameOfTheMainIDFieldOfTheClass = null;
	}
	
	/**
	 * Berkent of het meegegeven object reeds door deze handler beheerd wordt.
	 * @param object
	 * @return
	 */
	public boolean isObject(BaseObject object){
		BaseObject objectFound = null;
		try {
			// The id field is looked up with getDeclaredField on the runtime class only, so an id
			// field declared in a superclass throws NoSuchFieldException and the result is false.
			Field field = (object.getClass().getDeclaredField(object.getNameOfTheMainIDFieldOfTheClass()));
			// Only primitive int and long id fields are recognised; any other type leaves
			// objectFound null, so the object counts as new.
			if (field.getType().getSimpleName().equals("int")){
				objectFound = getObjectByID(((BaseObject)object).getID());
			} else if (field.getType().getSimpleName().equals("long")){
				objectFound = getObjectByID(((BaseObject)object).getLongID());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return (objectFound != null);
	}
	
	/**
	 * Deze method zal een deel van de lokale array opvullen met de data die in onze array zit die meegegeven wordt in actiondata met de meegegeven key.
	 */
	public void parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(JSONObject actionData, String key, Class<?> className){
		parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData( actionData, key,className,true);
	}
	
	/**
	 * Deze method zal een deel van de lokale array opvullen met de data die in onze array zit die meegegeven wordt in actiondata met de meegegeven key.
	 */
	public void parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(JSONObject actionData, String key, Class<?> className, boolean gebruikValideIds){
		JSONArray array;
		
		Constructor<?> constructor = null;
		try {
			constructor = className.getConstructor(JSONObject.class, String.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (constructor != null){
			array = JSON.getJSONArrayFromData(actionData, key);
			int aantal = array.length();
			
			for (int i=0;i<aantal;i++){
				JSONObject object = JSON.getJSONObjectFromJSONArray(array, i);
				// Lookup uses the int id read under nameOfTheMainIDFieldOfTheClass, so this must
				// be set first (loadFromDatabase sets it) and classes with a long id never match
				// here.
				BaseObject baseObject = getObjectByID(JSON.getIntFromJSONObject(object, nameOfTheMainIDFieldOfTheClass));
				if (baseObject == null){
					try {
						// If newInstance throws, baseObject stays null and nothing is added
						// to the list.
						baseObject = (BaseObject)constructor.newInstance(object,nameOfTheMainIDFieldOfTheClass);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					if (baseObject != null){
						addObject(baseObject);
					}
				} else {
					baseObject.updateObjectWithJSONObject(object);
					baseObject.saveDataToDatabase();
				}
			}
		}
		// When gebruikValideIds is true, a missing "valideids" key wipes every managed object and
		// its database row, and an empty "valideids" array does the same; only a non-empty array
		// keeps the listed ids. Pass false for partial responses that must not prune.
		if (JSON.hasKey(actionData, "valideids") && gebruikValideIds){
			removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "valideids"));
		} else if (!JSON.hasKey(actionData, "valideids") && gebruikValideIds){
			removeAllObjects();
		}
	}
	
	/**
	 * Deze method leest het object met de meegegeven key uit actiondata, voegt het toe of werkt het bestaande object bij, en geeft het terug.
	 */
	public BaseObject parseJSONResponceForDatabaseAndObjectMetJSONObjectInActionData(JSONObject actionData, String key, Class<?> className){
		JSONObject object;
		BaseObject baseObject = null;
		Constructor<?> constructor = null;
		try {
			constructor = className.getConstructor(JSONObject.class, String.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (constructor != null){
			object = JSON.getJSONObjectFromData(actionData, key);
				// A missing key or id yields whatever the JSON helper returns; if no object
				// matches, a new one is constructed and saved via addObject.
				baseObject = getObjectByID(JSON.getIntFromJSONObject(object, nameOfTheMainIDFieldOfTheClass));
				if (baseObject == null){
					try {
						baseObject = (BaseObject)constructor.newInstance(object,nameOfTheMainIDFieldOfTheClass);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					// As in the array variant, a failed construction adds nothing and returns null.
					if (baseObject != null){
						addObject(baseObject);
					}
				} else {
					baseObject.updateObjectWithJSONObject(object);
					baseObject.saveDataToDatabase();
				}
		}
		return baseObject;
	}
	
	/**
	 * Verwijder alle objects uit deze object
	 */
	public void removeAllObjects(){
		Iterator<BaseObject> iterator = objects.iterator();
		while (iterator.hasNext()) {
			BaseObject object = iterator.next();
			object.objectIsBeingRemoved();
			object.removeFromDatabase();
			// Removal goes through the iterator so the list can shrink while being walked;
			// objectIsBeingRemoved runs before the database row is dropped.
			iterator.remove();
		}
	}
	
	/**
	 * Verwijder eventuele geregistreerde listeners indien deze naar elkaar verwijzen
	 * @param listener
	 */
	public void removeBaseListener(BaseListener listener){
		// Only clears the listener when it is the same instance that is registered; any other
		// listener is ignored.
		if(listener == this.baseListener)
			this.baseListener = null;
	}
	
	/**
	 * Verwijder een bepaald object dat door deze objects beheerd wordt
	 */
	public void removeObject(BaseObject object){
		if(object != null){
			// Callback first, then list removal, then database removal; a null object is ignored,
			// which covers a failed getObjectByID.
			object.objectIsBeingRemoved();
			objects.remove(object);
			object.removeFromDatabase();
		}
	}
	
	/**
	 * Verwijder een bepaald object aan de hand van het id-nummer dat door deze objects beheerd wordt
	 */
	public void removeObjectByID(int id){
		for(BaseObject object:objects){
			if(object.getID()==id){
				removeObject(object);
				break;
			}
		}
	}
	
	/**
	 * Verwijder een bepaald object aan de hand van het long-id-nummer dat door deze objects beheerd wordt
	 */
	public void removeObjectByID(long id){
		for(BaseObject object:objects){
			if(object.getLongID()==id){
				removeObject(object);
				break;
			}
		}
	}
	
	/**
	 * Verwijderd alle objects die niet in de JSONArray voorkomen. Bij een lege JSONArray worden alle objects verwijderd.
	 */
	public void removeObjectsWhereIDsNotInProvidedArray(JSONArray array){
		if(array.length()>0){
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// Ids are collected first and removed afterwards, because removing during the for-each
			// over objects would throw ConcurrentModificationException.
			ArrayList<Integer> verwijderIds = new ArrayList<Integer>(); //Er mag niet tijdens een iteratie een element verwijderd worden, vandaar een tweeledige operatie
			int length = array.length();
			for(int i=0;i<length;i++){
				ids.add(JSON.getIntFromJSONArray(array, i));
			}
			for(BaseObject object:objects){
				// Comparison is on the int getID(), so for long-keyed objects this removes by the
				// int id value.
				if(!ids.contains(object.getID())){
					verwijderIds.add(object.getID());
				}
			}
			for(Integer id:verwijderIds){
				// Only the first object with each id is removed; duplicates with the same id stay
				// in the list.
				removeObject(getObjectByID(id));
			}
		}else{
			removeAllObjects();
		}
	}
	
	/**
	 * Sla de details van alle objecten naar de database
	 */
	public void saveObjectsToDatabase(){
		for(BaseObject object:objects){
			object.saveDataToDatabase();
		}
	}
	
	/**
	 * Sla de details van alle objecten geforceerd naar de database.
	 */
	public void saveObjectsToDatabaseForced(){
		for(BaseObject object:objects){
			object.saveDataToDatabaseForced();
		}
	}
	
	/** Definieer een listener dat binnen deze klasse en hun eventuele kindklassen geregistreerd zal worden
	 * @param baseListener
	 */
	public void setBaseListener(BaseListener baseListener) {
		this.baseListener = baseListener;
	}
	
	/**
	 * Update het aangegeven object zodanig dat deze de details heeft van degene die meegegeven wordt in de parameter van deze method.
	 * @param object
	 */
	public void updateObject(BaseObject object){
		int index = -1;
		try {
			// Same reflection rule as isObject: if the id field is missing or not int/long, index
			// stays -1 and nothing is replaced or saved.
			Field field = (object.getClass().getDeclaredField(object.getNameOfTheMainIDFieldOfTheClass()));
			if (field.getType().getSimpleName().equals("int")){
				index = getIndexOfObject(getObjectByID(((BaseObject)object).getID()));
			} else if (field.getType().getSimpleName().equals("long")){
				index = getIndexOfObject(getObjectByID(((BaseObject)object).getLongID()));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(index > -1){
			// The stored instance is swapped for the given one at the same position, so references
			// to the old instance are no longer managed.
			objects.set(index, object);
			object.saveDataToDatabase();
		}
	}
	
	///////////////////////
	//LISTENER METHODEN////
	///////////////////////
	
	protected void actionCompletedFailure() {
		if (baseListener != null){
			baseListener.onActionCompleted(false);
		}
	}
	
	protected void actionCompletedSuccesfully() {
		if (baseListener != null){
			baseListener.onActionCompleted(true);
		}
	}
	
	protected void actionCompletedWithExtra(Object extra) {
		if (baseListener != null){
			baseListener.onActionCompleted(extra);
		}
	}
	
	/**
	 * Returns 0 when there are no objects or none are SnappicEpochDataClass.
	 */
	public int getHighestEpoch(){
		int epoch = 0;
		if(objects != null){
			epoch = getHighestEpoch(objects);
		}
		return epoch;
	}
	
	protected int getHighestEpoch(Collection<BaseObject> objects){
		int epoch = 0;
		if(objects != null){
			for(BaseObject object : objects){
				if(object instanceof SnappicEpochDataClass){
					// Takes the maximum of each object's own epoch and its children's epoch; the
					// base getHighestEpochChild always returns 0, so only overrides add child
					// epochs.
					int returnEpoch = getHighestEpochChild(object.getID());
					if(returnEpoch > epoch){
						epoch = returnEpoch;
					}
					if(((SnappicEpochDataClass)object).getEpoch() > epoch){
						epoch = ((SnappicEpochDataClass)object).getEpoch();
					}
				}
			}
		}
		return epoch;
	}

	protected int getHighestEpochChild(int id){
		int epoch = 0;
		return epoch;
	}
	
	/**
	 * Laad de objecten van de database en voeg deze toe aan de lijst van objecten hierboven.
	 */
	protected void loadFromDatabase(Class<?> className,String nameOfTheMainIDFieldOfTheClass){
		loadFromDatabase(className, nameOfTheMainIDFieldOfTheClass, "");
	}
	
	/**
	 * Laad de objecten van de database en voeg deze toe aan de lijst van objecten hierboven.
	 */
	protected void loadFromDatabase(Class<?> className, String nameOfTheMainIDFieldOfTheClass, String extraWhere){
		// The first id-field name given wins; later calls cannot change it.
		if (this.nameOfTheMainIDFieldOfTheClass == null){
			this.nameOfTheMainIDFieldOfTheClass = nameOfTheMainIDFieldOfTheClass;
		}
		// extraWhere is appended directly after the table name, so it must start with a space,
		// e.g. " WHERE x=1"; the table name is the class's simple name.
		Cursor cursor = BaseModel.executeQuery("SELECT * FROM "+className.getSimpleName()+extraWhere);
		if (cursor != null){
			if (cursor.getCount()>0){
				cursor.moveToFirst();
				Constructor<?> constructor = null;
				try {
					constructor = className.getConstructor(Cursor.class,String.class);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} finally{
					// Rows are walked in finally so the cursor is still advanced and closed when
					// the constructor lookup fails; with no constructor every row is skipped.
					while (!cursor.isAfterLast()) {
						if (constructor != null){
							Object object = null;
							try {
								object = constructor.newInstance(cursor,nameOfTheMainIDFieldOfTheClass);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
							// Objects read from the database are not saved back; a failed
							// construction adds nothing.
							if (object != null){
								addObject((BaseObject)object,false);
							}
						}
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		}
	}
	
	protected void actionNoInternetConnection() {
		if (baseListener != null){
			// No connection is reported as onActionCompleted(null), distinct from the true/false
			// outcomes.
			baseListener.onActionCompleted(null);
		}
	}
	
	/**
	 * Instantieer de lokale variabele, deze klasse moet een bepaald object bevatten.
	 */
	protected void setup(){
		objects = new ArrayList<BaseObject>();
	}
}
