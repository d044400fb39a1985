/*
 * Maps plain data classes onto SQLite tables by reflection and keeps those tables in step with
 * objects and with server id lists. As an SQLiteOpenHelper it creates an epochs table plus one
 * table per listed class, with columns taken from the supported fields of the class and its direct
 * superclass, and migrates older schemas step by step. Values are read through getters: the object
 * being processed is stored under the calling thread's id in the static objects map, and the value
 * helpers read it back from there, so a query builder must register its object before it reads any
 * field. Single saves are queued in a static map keyed by id field name and written by a
 * low-priority background thread, while the forced variant writes at once on the calling thread.
 * The delete helpers remove rows, and report list positions, whose ids are missing from a given
 * JSON array.
 */
package com.elrerel.defaultClasses;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrerel.callCollector.JSON;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Bank;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Envelop;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Land;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.dataClasses.OntwerpFotoVlak;
import com.elrerel.fotovankeulen.dataClasses.Reclame;
import com.elrerel.fotovankeulen.dataClasses.Staffel;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Vertalingen;
import com.elrerel.fotovankeulen.dataClasses.Verzendkosten;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAfwerking;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieMateriaal;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductAfbeelding;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductInformatie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

@SuppressLint("UseSparseArrays")
public class Database extends SQLiteOpenHelper{
	
	/**
	 * Background thread that writes queued saves; a new one is created only after the previous one
	 * has finished running.
	 */
	private static Thread thread;
	/**
	 * Pending saves grouped by id field name; the code that adds and drains entries synchronizes
	 * on this map.
	 */
	private static HashMap<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
	/**
	 * Writable handle opened in the constructor; query and insert use this one.
	 */
	private SQLiteDatabase actievedatabase;
	/**
	 * Object currently being turned into SQL, keyed by the calling thread's id so that threads
	 * running at the same time each read their own object. It is null until the first Database is
	 * constructed, and each new instance replaces it, so an instance must exist before the static
	 * query builders run.
	 */
	private static HashMap<Long,Object> objects;

	public Database(Context context) {
		super(context, "fotovankeulen", null, DefaultValues.DATABASE_VERSION); // let op, voor elke versie een extra upgrade entry toevoegen!!
		// Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade right away
		// when the file is new or its stored version is older.
		this.actievedatabase = this.getWritableDatabase();
		objects = new HashMap<Long,Object>();
	}

	/**
	 * For each object, selects the rows whose idVeldNaam column equals the object's getter value,
	 * then runs an UPDATE if any row matches and an INSERT otherwise; a null cursor skips the
	 * object. The table name is the object's simple class name, so class and table names must
	 * match.
	 */
	public static void addOrUpdateWithObjectInDatabase(ArrayList<Object> objecten, String idVeldNaam) {
		for(Object object : objecten){
			// The id value is appended as it is, so an int id 7 gives "... WHERE id = 7";
			// getValueFromMethod also registers the object for this thread.
			String query = "SELECT * FROM "+object.getClass().getSimpleName()+" WHERE "+idVeldNaam+" = "+getValueFromMethod(idVeldNaam, object);
			Cursor result = BaseModel.executeQuery(query);
			if(result != null){
				if(result.getCount() > 0){
					String query2 = getUpdateQuery(object, idVeldNaam);
					BaseModel.logQuery(query2);
					BaseModel.executeQuery(query2).close();
				} else {
					String query2 = getToevoegQuery(object);
					BaseModel.logQuery(query2);
					BaseModel.executeQuery(query2).close();
				}
				result.close();
			}
		}
	}

	/**
	 * Queues the object instead of writing it: it is added to the list for its id field name, and
	 * the writer thread is started if none is running. Returns at once, so the row is written on a
	 * later pass of that thread, at least a second later.
	 */
	public static void addOrUpdateWithObjectInDatabase(Object object, String idVeldNaam) {
		ArrayList<Object> objects = null;
		synchronized (Database.data) {
			if (Database.data.containsKey(idVeldNaam))
				objects = Database.data.get(idVeldNaam);
			if (objects == null) {
				objects = new ArrayList<Object>();
				Database.data.put(idVeldNaam, objects);
			}
			objects.add(object);
		}
		
		// A finished Thread cannot be started again, so a dead one is dropped and replaced; a live
		// one picks up the new entry on its next pass.
		if (Database.thread == null || !Database.thread.isAlive()) {
			if (Database.thread != null)
				Database.thread = null;
			
			Database.thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts passes that end with nothing queued. It is never reset, so the thread
					// exits after ten such passes, about ten seconds, and a save queued after that
					// starts a new thread.
					int cnt = 0;
					// Tells BaseModel that the database is in use while this thread runs; the flag
					// is cleared when the loop ends.
					BaseModel.setDatabaseStillNeeded(true);
					while (true){
						if (cnt >= 10)
							break;
						try {
							Thread.sleep(1000);
						} catch (Exception e) {}
						ArrayList<Object> objects;
						synchronized (data) {
							if(data.keySet().size() > 0){
								// Loops over a copy of the keys because entries are removed inside
								// the loop. Each list is cloned before its key is removed, and the
								// rows are written while the lock is held, so callers queuing new
								// saves wait until the whole batch is written.
								for (String key : data.keySet().toArray(new String[0])) {
									objects = (ArrayList<Object>)data.get(key).clone();
									data.remove(key);
									addOrUpdateWithObjectInDatabase(objects, key);
								}
							}
						}
						
						// Read outside the lock; after a full drain the map is normally empty, so
						// most passes count.
						if (data.size() == 0)
							cnt++;
					}
					BaseModel.setDatabaseStillNeeded(false);
				}
			});
			Database.thread.setPriority(Thread.MIN_PRIORITY);
			Database.thread.start();
		}
	}
	
	/**
	 * Writes one object right away on the calling thread, using the same
	 * select-then-update-or-insert path but skipping the queue and its delay. The BaseModel in-use
	 * flag stays raised while it runs.
	 */
	public static void addOrUpdateWithObjectInDatabaseForced(Object object, String idVeldNaam) {
		BaseModel.setDatabaseStillNeeded(true);
		
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(object);
		addOrUpdateWithObjectInDatabase(objects, idVeldNaam);
		
		BaseModel.setDatabaseStillNeeded(false);
	}

	/**
	 * Deletes rows in referenceClass's table whose idVeldNaam is not in ids, and returns the
	 * positions in objecten whose ids are missing so the caller can remove them. Example: ids
	 * [3,5] and objects with ids 3, 4 and 5 run "DELETE FROM X WHERE id NOT IN(3,5)" and return
	 * [1]. An empty array deletes nothing, yet every position is returned.
	 */
	public static ArrayList<Integer> getIndexesToRemoveAndDeleteEntriesInDatabase(JSONArray ids, ArrayList<Object> objecten, String idVeldNaam, Class<?> referenceClass){
		// lokale database
		String valideids = Database.getValideIds(ids);
		ArrayList<Integer> valideidsarray = Database.getValideIdsArrayList(ids);
		if(!valideids.equals("")){
			String query = "DELETE FROM "+referenceClass.getSimpleName()+" WHERE "+idVeldNaam+" NOT IN("+valideids+")";
			BaseModel.executeQuery(query).close();
		}
		
		return Database.getTeVerwijderenIndexen(objecten, idVeldNaam, valideidsarray);
	}
	
	/**
	 * Works like the method above, but the DELETE only touches rows whose kindid column equals
	 * kindid, so rows with other kindid values are kept; the returned positions are found the same
	 * way.
	 */
	public static ArrayList<Integer> getIndexesToRemoveAndDeleteEntriesInDatabaseWithKindid(JSONArray ids, ArrayList<Object> objecten, String idVeldNaam, Class<?> referenceClass, int kindid){
		// lokale database
		String valideids = Database.getValideIds(ids);
		ArrayList<Integer> valideidsarray = Database.getValideIdsArrayList(ids);
		if(!valideids.equals("")){
			String query = "DELETE FROM "+referenceClass.getSimpleName()+" WHERE "+idVeldNaam+" NOT IN("+valideids+") AND kindid = "+kindid;
			BaseModel.executeQuery(query).close();
		}
		
		return Database.getTeVerwijderenIndexen(objecten, idVeldNaam, valideidsarray);
	}
	
	/**
	 * Builds an INSERT for the object's simple class name from the fields declared on its class
	 * and its direct superclass. Names and values are written in two passes over the same fields,
	 * and both passes skip the same unsupported types, so the two lists line up. Example: int
	 * fields id 7 and aantal 2 give "INSERT INTO X ( id,aantal ) VALUES (7,2 )".
	 */
	public static String getToevoegQuery(Object object) {
		StringBuilder staticBuilder = new StringBuilder();
		// Must come before the loops, because the value helpers read the object back from this
		// per-thread slot.
		Database.objects.put(Thread.currentThread().getId(), object);
		staticBuilder.append("INSERT INTO "+object.getClass().getSimpleName());
		staticBuilder.append(" ( ");
		Database.loopFieldsForToevoegQuery(object.getClass().getDeclaredFields(), "veldnaam", staticBuilder);
		if (object.getClass().getSuperclass() != null)
			Database.loopFieldsForToevoegQuery(object.getClass().getSuperclass().getDeclaredFields(), "veldnaam", staticBuilder);
		// Removes the comma left after the last field name.
		if (Character.valueOf(staticBuilder.charAt(staticBuilder.length()-1)).equals(",".charAt(0)))
			staticBuilder.delete(staticBuilder.length()-1, staticBuilder.length());
		staticBuilder.append(" ) VALUES (");
		Database.loopFieldsForToevoegQuery(object.getClass().getDeclaredFields(), "veldwaarde", staticBuilder);
		if (object.getClass().getSuperclass() != null)
			Database.loopFieldsForToevoegQuery(object.getClass().getSuperclass().getDeclaredFields(), "veldwaarde", staticBuilder);
		if (Character.valueOf(staticBuilder.charAt(staticBuilder.length()-1)).equals(",".charAt(0)))
			staticBuilder.delete(staticBuilder.length()-1, staticBuilder.length());
		staticBuilder.append(" )");
		return staticBuilder.toString();
	}
	
	/**
	 * Builds an UPDATE that sets every supported field, the id included, and ends with a WHERE on
	 * naamVanIdVeld. Example: int fields id 7 and aantal 2 give "UPDATE X SET id = 7,aantal = 2
	 * WHERE id = 7". Returns "" when the id field is not declared on the class itself, is neither
	 * int nor long, or has the value -1.
	 */
	public static String getUpdateQuery(Object object, String naamVanIdVeld) {
		StringBuilder staticBuilder = new StringBuilder();
		Database.objects.put(Thread.currentThread().getId(), object);
		staticBuilder.append("UPDATE "+object.getClass().getSimpleName());
		staticBuilder.append(" SET ");
		Database.loopFieldsForUpdateQuery(object.getClass().getDeclaredFields(), staticBuilder);
		if (object.getClass().getSuperclass() != null)
			Database.loopFieldsForUpdateQuery(object.getClass().getSuperclass().getDeclaredFields(), staticBuilder);
		if (Character.valueOf(staticBuilder.charAt(staticBuilder.length()-1)).equals(",".charAt(0)))
			staticBuilder.delete(staticBuilder.length()-1, staticBuilder.length());
		Field field = getFieldFromObject(naamVanIdVeld);
		// -1 also means "no id": getIntValueFromMethod returns -1 when the getter is missing or
		// returns null, so such an object gets no WHERE and the method returns "".
		long id = -1;
		if (field != null)
			if (field.getType().getSimpleName().equals("int"))
				id = getIntValueFromMethod(naamVanIdVeld);
			else if (field.getType().getSimpleName().equals("long"))
				id = getLongValueFromMethod(naamVanIdVeld);
		if(id != -1){
			staticBuilder.append(" WHERE " + naamVanIdVeld + " = " + id);
			return staticBuilder.toString();
		} else
			return "";
	}
	
	/**
	 * Inserts through SQLiteDatabase.insert on the open handle and returns the new row id, or -1
	 * when the insert fails.
	 */
	public long insert(String tabel, ContentValues waardes) {
		return actievedatabase.insert(tabel, null, waardes);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table with two int columns that is written here by hand rather than built from a class.
		String sql = "CREATE TABLE epochs(EPOCH_HAAL_TEKSTEN INT(10), EPOCH_HAAL_VERTALINGEN INT(10))";
		
		db.execSQL(sql);
		
		// One table per data class, named after the class; a class with no supported fields gets
		// no table. A class added here also needs an onUpgrade step that creates its table on
		// existing installs.
		createTableInDatabaseViaClass(Teksten.class, db);
		createTableInDatabaseViaClass(Formaat.class, db);
		createTableInDatabaseViaClass(Verzendkosten.class, db);
		createTableInDatabaseViaClass(Land.class, db);
		createTableInDatabaseViaClass(Bestelling.class, db);
		createTableInDatabaseViaClass(GekozenFoto.class, db);
		createTableInDatabaseViaClass(GekozenFormaat.class, db);
		createTableInDatabaseViaClass(Bank.class, db);
		createTableInDatabaseViaClass(Envelop.class, db);
		createTableInDatabaseViaClass(AnsichtKaart.class, db);
		createTableInDatabaseViaClass(AnsichtKaartFoto.class, db);
		createTableInDatabaseViaClass(AnsichtKaartAfleveradres.class, db);
		createTableInDatabaseViaClass(Reclame.class, db);
		createTableInDatabaseViaClass(Vestiging.class, db);
		createTableInDatabaseViaClass(Vertalingen.class, db);
		createTableInDatabaseViaClass(Staffel.class, db);
		createTableInDatabaseViaClass(Ontwerp.class, db);
		createTableInDatabaseViaClass(OntwerpFotoVlak.class, db);
		createTableInDatabaseViaClass(WanddecoratieAfwerking.class, db);
		createTableInDatabaseViaClass(WanddecoratieFormaat.class, db);
		createTableInDatabaseViaClass(WanddecoratieMateriaal.class, db);
		createTableInDatabaseViaClass(WanddecoratieOphangsysteem.class, db);
		createTableInDatabaseViaClass(WanddecoratieOptie.class, db);
		createTableInDatabaseViaClass(WanddecoratieProduct.class, db);
		createTableInDatabaseViaClass(WanddecoratieProductAfbeelding.class, db);
		createTableInDatabaseViaClass(WanddecoratieProductInformatie.class, db);
		createTableInDatabaseViaClass(WanddecoratieUitvoering.class, db);
		createTableInDatabaseViaClass(WanddecoratieRegel.class, db);
		createTableInDatabaseViaClass(WanddecoratieRegelFotoPositie.class, db);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Runs every block whose number is at or above the stored version, in order, so an install at
	 * version 1 runs them all. Blocks that end with oldVersion++ move on one step, the others
	 * leave it as it is, and later checks still pass because they use larger numbers. Versions 8
	 * to 15 all enter at the block for 15, so an install at 10 runs the blocks for 15, 16, 17 and
	 * 18.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Set when the wall decoration tables were built in this same call from the current class
		// fields; the step for 18 then skips adding zelfuitvoeren to WanddecoratieFormaat.
		boolean wanddecoratieFormaatAangemaakt = false;
		if(oldVersion <= 1){
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN huisnummer TEXT");
			oldVersion++;
		}
		if(oldVersion <= 2){
			createTableInDatabaseViaClass(AnsichtKaart.class, db);
			createTableInDatabaseViaClass(AnsichtKaartFoto.class, db);
			createTableInDatabaseViaClass(AnsichtKaartAfleveradres.class, db);
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN soort TEXT");
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN isIdealBetaling INT(10)");
			// Rows that existed before the soort column all get 'SOORT_BESTELLING_FOTOS', so none
			// keeps a null soort.
			db.execSQL("UPDATE "+Bestelling.class.getSimpleName() + " SET soort = 'SOORT_BESTELLING_FOTOS'");
			oldVersion++;
		}
		if(oldVersion <= 3){
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN facebookGedeelt INT(10)");
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN twitterGedeelt INT(10)");
			oldVersion++;
		}
		if(oldVersion <= 4){
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN isAanHetUploaden INT(10)");
			oldVersion++;
		}
		if(oldVersion <= 5){
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN opstartkosten INT(10)");
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN envelopkosten INT(10)");
			oldVersion++;
		}
		if(oldVersion <= 6){
			createTableInDatabaseViaClass(Vestiging.class, db);
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN vestiging INT(10)");
		}
		if(oldVersion <= 7){
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN uitsnede INT(1)");
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN offsetx INT(6)");
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN offsety INT(6)");
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN breedteUitsnede INT(10)");
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN hoogteUitsnede INT(10)");
			db.execSQL("ALTER TABLE "+GekozenFormaat.class.getSimpleName() + " ADD COLUMN scale INT(10)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN uitsnede INT(1)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN offsetx INT(6)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN offsety INT(6)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN breedteUitsnede INT(10)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN hoogteUitsnede INT(10)");
			db.execSQL("ALTER TABLE "+AnsichtKaartFoto.class.getSimpleName() + " ADD COLUMN scale INT(10)");
			oldVersion++;
		}
		if(oldVersion <= 15){
			createTableInDatabaseViaClass(Vertalingen.class, db);
			// The epochs table existed before this column; onCreate already includes it for new
			// installs.
			db.execSQL("ALTER TABLE epochs ADD COLUMN EPOCH_HAAL_VERTALINGEN INT(10)");
		}
		if(oldVersion <= 16){
			createTableInDatabaseViaClass(Ontwerp.class, db);
			createTableInDatabaseViaClass(OntwerpFotoVlak.class, db);
			createTableInDatabaseViaClass(WanddecoratieAfwerking.class, db);
			createTableInDatabaseViaClass(WanddecoratieFormaat.class, db);
			createTableInDatabaseViaClass(WanddecoratieMateriaal.class, db);
			createTableInDatabaseViaClass(WanddecoratieOphangsysteem.class, db);
			createTableInDatabaseViaClass(WanddecoratieOptie.class, db);
			createTableInDatabaseViaClass(WanddecoratieProduct.class, db);
			createTableInDatabaseViaClass(WanddecoratieProductAfbeelding.class, db);
			createTableInDatabaseViaClass(WanddecoratieProductInformatie.class, db);
			createTableInDatabaseViaClass(WanddecoratieUitvoering.class, db);
			createTableInDatabaseViaClass(WanddecoratieRegel.class, db);
			createTableInDatabaseViaClass(WanddecoratieRegelFotoPositie.class, db);
			wanddecoratieFormaatAangemaakt = true;
		}
		if(oldVersion <= 17){
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN aanmaakepoch INT(10)");
		}
		if(oldVersion <= 18){
			createTableInDatabaseViaClass(Staffel.class, db);
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN afleverMethode TEXT");
			db.execSQL("ALTER TABLE "+Bestelling.class.getSimpleName() + " ADD COLUMN handlingkosten INT(10)");
			if(!wanddecoratieFormaatAangemaakt)
				db.execSQL("ALTER TABLE "+WanddecoratieFormaat.class.getSimpleName() + " ADD COLUMN zelfuitvoeren TEXT");
		}
	}

	/**
	 * Runs raw SQL with optional selection arguments on the open handle and moves the cursor to
	 * its first row, so callers can read that row without calling moveToFirst. Returns null when
	 * the query is empty or the database is closed; an empty result still returns a cursor with
	 * getCount 0.
	 */
	public Cursor query(String query, String[] data) {
		Cursor cur = null;
		if(query.length() > 0 && actievedatabase != null && actievedatabase.isOpen()){
			cur = actievedatabase.rawQuery(query, data);
			if (cur != null)
				cur.moveToFirst();
		}
		return cur;
	}

	// alleen beschrijbare velden mogen hierin zitten!
	private static String addFieldNameToToevoegQuery(Field field) {
		// Gives "name," for int, String, long, double, float and boolean and "" for any other
		// type, the same types addFieldValueToToevoegQuery writes, so names and values line up.
		String regel = "";
		String type = field.getType().getSimpleName();
		if(type.equals("int") || type.equals("String") || type.equals("long") || type.equals("double") || type.equals("float") || type.equals("boolean")){
			regel = field.getName() + ",";
		}

		return regel;
	}

	// alleen beschrijbare velden mogen hierin zitten!
	private String addFieldToQuery(Field field) {
		// Maps a field type to a column: String TEXT, int INT(10), long DECIMAL(28,8), double and
		// float DECIMAL(15,8), boolean TINYINT(1). Any other type, such as a list or an object
		// reference, gets no column. SQLite stores these by type affinity and does not enforce the
		// sizes.
		String type = field.getType().getSimpleName();
		String regel = "";
		if(type.equals("String")){
			regel = field.getName() + " TEXT,";
		} else if(type.equals("int")){
			regel = field.getName() + " INT(10),";
		} else if(type.equals("long")){
			regel = field.getName() + " DECIMAL(28,8),";
		} else if(type.equals("double") || type.equals("float")){
			regel = field.getName() + " DECIMAL(15,8),";
		} else if(type.equals("boolean")){
			regel = field.getName() + " TINYINT(1),";
		}
		return regel;
	}

	// alleen beschrijbare velden mogen hierin zitten!
	private static String addFieldToUpdateQuery(Field field) {
		// Gives "name = value," using the getter on the current thread's object. Strings go
		// through BaseModel.escapeStringSQL and booleans become 1 or 0. A missing getter gives ""
		// for String, -1 for int and 0 for the other types.
		String regel = "";
		String type = field.getType().getSimpleName();
		if(type.equals("String")){
			regel = field.getName() + " = "+BaseModel.escapeStringSQL(getStringValueFromMethod(field.getName()))+",";
		} else if(type.equals("int")){
			regel = field.getName() + " = "+getIntValueFromMethod(field.getName())+",";
		} else if(type.equals("long")){
			regel = field.getName() + " = "+getLongValueFromMethod(field.getName())+",";
		} else if(type.equals("double")){
			regel = field.getName() + " = "+getDoubleValueFromMethod(field.getName())+",";
		} else if(type.equals("float")){
			regel = field.getName() + " = "+getFloatValueFromMethod(field.getName())+",";
		} else if(type.equals("boolean")){
			regel = field.getName() + " = "+getBooleanValueFromMethod(field.getName())+",";
		}
		return regel;
	}

	// alleen beschrijbare velden mogen hierin zitten!
	private static String addFieldValueToToevoegQuery(Field field) {
		// Uses the same conversions as the update form but leaves out the column name, so the
		// values follow the same field order as the names.
		String regel = "";
		String type = field.getType().getSimpleName();
		if(type.equals("String")){
			regel = BaseModel.escapeStringSQL(getStringValueFromMethod(field.getName()))+",";
		} else if(type.equals("int")){
			regel = getIntValueFromMethod(field.getName())+",";
		} else if(type.equals("long")){
			regel = getLongValueFromMethod(field.getName())+",";
		} else if(type.equals("double")){
			regel = getDoubleValueFromMethod(field.getName())+",";
		} else if(type.equals("float")){
			regel = getFloatValueFromMethod(field.getName())+",";
		} else if(type.equals("boolean")){
			regel = getBooleanValueFromMethod(field.getName())+",";
		}
		return regel;
	}

	/**
	 * Runs "CREATE TABLE Name(col type,...)" built from the fields of the class and of its direct
	 * superclass; a String naam and an int id give "CREATE TABLE X(naam TEXT,id INT(10))". Static
	 * fields of supported types also become columns, since getDeclaredFields returns them.
	 */
	private void createTableInDatabaseViaClass(Class<?> tabel,SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(tabel.getSimpleName());
		builder.append("(");
		loopFields(tabel.getDeclaredFields(), builder);
		if (tabel.getSuperclass() != null)
			loopFields(tabel.getSuperclass().getDeclaredFields(), builder);
		// If no field gave a column, the builder still ends with "(" and no table is created;
		// otherwise the last comma is replaced by the closing parenthesis.
		if (!Character.valueOf(builder.charAt(builder.length()-1)).equals("(".charAt(0))){
			builder.delete(builder.length()-1, builder.length());
			builder.append(")");
			db.execSQL(builder.toString());
		}
	}

	/**
	 * Turns a getter result into 0 or 1 for SQL. A result that is not a Boolean is parsed from its
	 * text as an int, and null gives 0.
	 */
	private static int getBooleanValueFromMethod(String field){
		int retour = 0;
		Object resultaat = getValueFromMethod(field);
		if (resultaat instanceof Boolean)
			retour = ((Boolean) resultaat) ? 1 : 0;
		else if (resultaat != null)
			retour = Integer.valueOf(resultaat.toString());
		return retour;
	}

	/**
	 * null gives 0; any other result is parsed from its text, so a result that is not a number
	 * throws NumberFormatException.
	 */
	private static double getDoubleValueFromMethod(String field){
		double retour = 0;
		Object resultaat = getValueFromMethod(field);
		if (resultaat != null)
			retour = Double.valueOf(resultaat.toString());
		return retour;
	}

	/**
	 * null gives 0; any other result is parsed from its text as a float.
	 */
	private static float getFloatValueFromMethod(String field){
		float retour = 0;
		Object resultaat = getValueFromMethod(field);
		if (resultaat != null)
			retour = Float.valueOf(resultaat.toString());
		return retour;
	}

	/**
	 * Looks only at fields declared on the current thread's object class itself. For a field
	 * inherited from the superclass, or an unknown name, it prints the stack trace and returns
	 * null.
	 */
	private static Field getFieldFromObject(String naamField){
		Field field = null;
		try{
			field = objects.get(Thread.currentThread().getId()).getClass().getDeclaredField(naamField);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return field;
	}

	/**
	 * Returns -1 when the getter is missing or returns null; otherwise it casts to Integer, so a
	 * getter of another type throws ClassCastException.
	 */
	private static int getIntValueFromMethod(String field){
		int retour = -1;
		Object resultaat = getValueFromMethod(field);
		if (resultaat != null)
			retour =(Integer)resultaat;
		return retour;
	}

	/**
	 * Returns 0 when the getter is missing or returns null; otherwise it casts to Long.
	 */
	private static long getLongValueFromMethod(String field){
		long retour = 0;
		Object resultaat = getValueFromMethod(field);
		if (resultaat != null)
			retour = (Long)resultaat;
		return retour;
	}

	/**
	 * Returns "" when there is no value; Integer results are turned into text, and any other type
	 * that is not a String throws ClassCastException.
	 */
	private static String getStringValueFromMethod(String field){
		String retour = "";
		Object resultaat = getValueFromMethod(field);
		if (resultaat != null){
			if(resultaat.getClass().equals(Integer.class))
				retour = String.valueOf(resultaat);
			else
				retour = (String)resultaat;
		}
		return retour;
	}

	/**
	 * Collects the positions of objects whose id getter value is not in the valid list. The check
	 * uses equals on the boxed value, so an Integer id can match, but a Long id never equals an
	 * Integer.
	 */
	private static ArrayList<Integer> getTeVerwijderenIndexen(ArrayList<Object> objecten, String idVeldNaam, ArrayList<Integer> valideidsarray) {
		ArrayList<Integer> teVerwijderenIndexen = new ArrayList<Integer>();
		int index = 0;
		int size = objecten.size();
		for(int i = 0; i < size; i++){
			Object object = objecten.get(i);
			if(!valideidsarray.contains(getValueFromMethod(idVeldNaam, object)))
				teVerwijderenIndexen.add(index);
			index++;
		}
		return teVerwijderenIndexen;
	}

	/**
	 * Calls the no-argument getter named "get" plus the field name with its first letter
	 * upper-cased, so "aantal" calls getAantal(). It looks on the class first, then on its direct
	 * superclass. Any failure to find or call the getter prints the stack trace and returns null,
	 * which the typed helpers turn into their defaults.
	 */
	private static Object getValueFromMethod(String field){
		Object retour = null;
		Method method = null;
		Object object = objects.get(Thread.currentThread().getId());
		try {
			method = object.getClass().getDeclaredMethod("get"+BaseModel.getStringWithFirstLetterUpperCase(field), (Class[]) null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// superclass proberen
			if (object.getClass().getSuperclass() != null)
				try {
					method = object.getClass().getSuperclass().getDeclaredMethod("get"+BaseModel.getStringWithFirstLetterUpperCase(field), (Class[]) null);
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
		}
		if(method != null) {
			try {
				retour = method.invoke(object);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return retour;
	}

	private static Object getValueFromMethod(String methodName,Object object){
		// Overwrites this thread's current object, including one a query builder on the same
		// thread stored before.
		objects.put(Thread.currentThread().getId(), object);
		return getValueFromMethod(methodName);
	}

	/**
	 * Joins the array's ints with commas for an IN list, so [3,5] gives "3,5" and an empty array
	 * gives "".
	 */
	private static String getValideIds(JSONArray ids) {
		int index = 0;
		String valideids = "";
		int length = ids.length();
		while ( index < length ){
			if (!valideids.equals(""))
				valideids += ",";
			valideids += JSON.getIntFromJSONArray(ids, index);
			index++;
		}
		return valideids;
	}

	/**
	 * Gives the same ints as a list, used to check ids in Java.
	 */
	private static ArrayList<Integer> getValideIdsArrayList(JSONArray ids) {
		ArrayList<Integer> valideidsarray = new ArrayList<Integer>();
		int length = ids.length();
		for(int index = 0; index < length;index++){
			valideidsarray.add(JSON.getIntFromJSONArray(ids, index));
		}
		return valideidsarray;
	}

	/**
	 * Adds one column definition for each supported field.
	 */
	private void loopFields(Field[] fields, StringBuilder builder) {
		for (Field field : fields)
			builder.append(addFieldToQuery(field));
	}

	/**
	 * soort "veldnaam" adds column names and "veldwaarde" adds values; any other soort adds
	 * nothing.
	 */
	private static void loopFieldsForToevoegQuery(Field[] fields, String soort, StringBuilder staticBuilder) {
		for (Field field : fields)
			if(soort.equals("veldnaam"))
				staticBuilder.append(addFieldNameToToevoegQuery(field));
			else if(soort.equals("veldwaarde"))
				staticBuilder.append(addFieldValueToToevoegQuery(field));
	}

	/**
	 * Adds one "name = value," assignment for each supported field.
	 */
	private static void loopFieldsForUpdateQuery(Field[] fields, StringBuilder staticBuilder) {
		for (Field field : fields)
			staticBuilder.append(addFieldToUpdateQuery(field));
	}
}
