/*
 * Fills a model object's fields by reflection. It matches each declared field name to a Cursor
 * column or JSONObject key and calls the setter built from "set" plus the capitalized field name.
 * It reads values back through the matching "get" methods. SQL queries use the simple class name
 * as the table name and the field named by nameOfTheMainIDFieldOfTheClass (default "ID") as the
 * key column. Constructors that take an id field name store it before any loading, so that loading
 * by id, deleting and id lookups use it. Saving is handed to Database, while loading by id and
 * deletion go through BaseModel.executeQuery.
 */
package com.elrerel.defaultClasses;

import android.database.Cursor;

import com.elrerel.callCollector.JSON;
import com.elrerel.download.Download;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaseObject implements Comparable<BaseObject>{

	/**
	 * Serves both as the key column in WHERE clauses and as the base for accessor names, e.g. "ID"
	 * leads to getID() and setID(...).
	 */
	protected String	nameOfTheMainIDFieldOfTheClass = "ID";

	public BaseObject() {

	}

	public BaseObject(Cursor res) {
		fillVarsWithCursorData(res);
	}

	public BaseObject(Cursor res, String nameOfTheMainIDFieldOfTheClass) {
		setNameOfTheMainIDFieldOfTheClass(nameOfTheMainIDFieldOfTheClass);
		fillVarsWithCursorData(res);
	}

	public BaseObject(Object idWithWhichTheDataMustBeLoaded, String nameOfTheMainIDFieldOfTheClass, boolean loadDataFromDatabase) {
		// The name is set first because initiateWithoutCursor builds its query or setter from it.
		setNameOfTheMainIDFieldOfTheClass(nameOfTheMainIDFieldOfTheClass);
		initiateWithoutCursor(idWithWhichTheDataMustBeLoaded, loadDataFromDatabase);
	}

	public BaseObject(Object idWithWhichTheDataMustBeLoaded, boolean loadDataFromDatabase) {
		initiateWithoutCursor(idWithWhichTheDataMustBeLoaded, loadDataFromDatabase);
	}

	public BaseObject(String nameOfTheMainIDFieldOfTheClass) {
		setNameOfTheMainIDFieldOfTheClass(nameOfTheMainIDFieldOfTheClass);
	}


	public BaseObject(JSONObject jsonObject) {
		// Errors during loading are only printed, so the object may end up partly filled.
		try {
			loadDataWithJSONObject(jsonObject);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public BaseObject(JSONObject jsonObject, String nameOfTheMainIDFieldOfTheClass) {
		setNameOfTheMainIDFieldOfTheClass(nameOfTheMainIDFieldOfTheClass);
		try {
			loadDataWithJSONObject(jsonObject);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every pair compares as equal, so a stable sort keeps the existing order.
	 */
	@Override
	public int compareTo(BaseObject baseObject) {
		return 0;
	}


	/**
	 * Requires the id getter to return an int (boxed as Integer); use getLongID for long keys.
	 * Returns 0 when no getter is found or invoking it fails.
	 */
	public int getID() {
		Object idValue = getValueFromMethod(nameOfTheMainIDFieldOfTheClass);
		if(idValue != null)
			return (Integer)idValue;
		else
			return 0;
	}

	public long getLongID() {
		Object idValue = getValueFromMethod(nameOfTheMainIDFieldOfTheClass);
		if(idValue != null)
			return (Long)idValue;
		else
			return 0;
	}

	public String getNameOfTheMainIDFieldOfTheClass() {
		return nameOfTheMainIDFieldOfTheClass;
	}

	/**
	 * wordt uitgevoerd als het bestand gedownload is
	 * @param download
	 */
	public void handleDownloadedFile(Download download) {

	}



	/**
	 * removes the object from the database
	 */
	public void removeFromDatabase() {
		// The id comes from its getter, which must exist and return non-null; single quotes are
		// doubled, so O'Brien becomes 'O''Brien'.
		String query = "DELETE FROM "+getClass().getSimpleName()+" WHERE "+nameOfTheMainIDFieldOfTheClass+" = '"+(getValueFromMethod(nameOfTheMainIDFieldOfTheClass).toString().replace("'", "''"))+"'";
		Cursor res = BaseModel.executeQuery(query);
		// A returned cursor is closed here even though a DELETE yields no rows.
		if(res != null)
			res.close();

	}

	/**
	 * Wordt uitgevoerd voordat het object verwijderd wordt
	 */
	public void objectIsBeingRemoved() {

	}


	/**
	 * Voegt het object toe aan de database of update hem
	 */
	public void saveDataToDatabase() {
		Database.addOrUpdateWithObjectInDatabase(this, nameOfTheMainIDFieldOfTheClass);
	}

	/**
	 * Voegt het object geforceerd toe aan de database of update hem
	 */
	public void saveDataToDatabaseForced() {
		Database.addOrUpdateWithObjectInDatabaseForced(this, nameOfTheMainIDFieldOfTheClass);
	}

	public void updateObjectWithJSONObject(JSONObject jsonObject) {
		try {
			loadDataWithJSONObject(jsonObject);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}





	/**
	 * Uses the same encoding that setValueInFieldFromCursor reads back: 0 is false, any other int
	 * is true.
	 */
	protected int getDatabaseBooleanValue(boolean value) {
		if(value)
			return 1;
		else
			return 0;
	}

	/**
	 * geeft een bestandsnaam terug die gebaseerd is op de classname en id van het object
	 */
	protected String getDefaultFileName(int ID) {
		return getDefaultFileName("", ID);
	}

	/**
	 * geeft een bestandsnaam terug die gebaseerd is op de classname en id van het object
	 * de extensie wordt er achter geplakt
	 */
	protected String getDefaultFileName(String extension,int ID) {
		// For a class Photo with ID 12 and extension ".jpg" the result is "Photo_12.jpg".
		return getClass().getSimpleName()+"_"+ID+extension;
	}

	protected void loadDataWithJSONObject(JSONObject jsonObject) {
		// Only fields of the concrete class and its direct superclass are visited; fields of
		// deeper ancestors are not filled.
		for (Field field : getClass().getDeclaredFields()) {
			setValueInFieldFromJSONObject(jsonObject, field);
		}
		for (Field field : getClass().getSuperclass().getDeclaredFields()) {
			setValueInFieldFromJSONObject(jsonObject, field);
		}
	}

	protected String removeFile(String fileName) {
		// A null or empty name is returned unchanged; otherwise "" is returned whether or not a
		// file existed or was deleted.
		if(fileName != null && !fileName.equals("")){
			File file = new File(fileName);
			if(file.isFile())
				file.delete();
			fileName = "";
		}
		return fileName;
	}






	private void fillVarsWithCursorData(Cursor res) {

		// getColumnIndex returns -1 for a column the cursor lacks, and setValueInFieldFromCursor
		// skips such fields. The cursor must already be positioned on a row.
		for (Field field : getClass().getDeclaredFields()) {
			setValueInFieldFromCursor(res, res.getColumnIndex(field.getName()), field);
		}
		for (Field field : getClass().getSuperclass().getDeclaredFields()) {
			setValueInFieldFromCursor(res, res.getColumnIndex(field.getName()), field);
		}
	}


	/**
	 * Looks for the accessor declared on the concrete class, then on its direct superclass, and
	 * returns null if neither declares it. With fieldClass null it seeks a no-argument getter.
	 * Otherwise it seeks a one-argument method, e.g. ("name", "set", String.class) finds
	 * setName(String).
	 */
	private Method getMethod(String fieldName, String methodPrefix, Class<?> fieldClass) {
		Method method = null;
		if(fieldClass == null) {
			try {
				method = getClass().getDeclaredMethod(methodPrefix+BaseModel.getStringWithFirstLetterUpperCase(fieldName));
				return method;
			} catch (SecurityException e) {
				e.printStackTrace();
				return method;
			} catch (NoSuchMethodException e) {

			}
		}
		else {
			try {
				method = getClass().getDeclaredMethod(methodPrefix+BaseModel.getStringWithFirstLetterUpperCase(fieldName), fieldClass);
				return method;
			} catch (SecurityException e) {
				e.printStackTrace();
				return method;
			} catch (NoSuchMethodException e) {

			}
		}
		// not declared in the class itself, try the superclass
		boolean superClassUsed = false;
		// getDeclaredMethod does not see inherited methods, so the superclass is queried
		// explicitly.
		if(getClass().getSuperclass() != null && !superClassUsed) {
			try {
				if(fieldClass == null)
					method = getClass().getSuperclass().getDeclaredMethod(methodPrefix+BaseModel.getStringWithFirstLetterUpperCase(fieldName));
				else
					method = getClass().getSuperclass().getDeclaredMethod(methodPrefix+BaseModel.getStringWithFirstLetterUpperCase(fieldName), fieldClass);
				return method;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return method;
	}







	/**
	 * Returns null when no getter exists or the call fails; failures are logged with the method
	 * name before the stack trace.
	 */
	private Object getValueFromMethod(String fieldName) {
		Object value = null;
		Method method = getMethod(fieldName, "get", null);
		if(method != null) {
			try {
				value = method.invoke(this);
			} catch (IllegalArgumentException e) {
				BaseModel.log("functienaam: "+method.getName()+" "+this);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				BaseModel.log("functienaam: "+method.getName()+" "+this);
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				BaseModel.log("functienaam: "+method.getName()+" "+this);
				e.printStackTrace();
			}
		}
		return value;
	}


	/**
	 * Either loads the whole row from the database or only stores the id through its setter
	 * without touching the database.
	 */
	private void initiateWithoutCursor(Object idWithWhichTheDataMustBeLoaded, boolean loadDataFromDatabase) {
		if(loadDataFromDatabase)
			loadDataFromDatabase(idWithWhichTheDataMustBeLoaded);
		else {
			try {
				// getDeclaredField searches only the concrete class, so the id field must be
				// declared there; otherwise the exception is printed and nothing is set.
				Field idField = getClass().getDeclaredField(nameOfTheMainIDFieldOfTheClass);
				Method method = getMethod(nameOfTheMainIDFieldOfTheClass, "set", idField.getType());
				if(method != null) {
					// The id is converted from its toString() form to the field type, e.g. "42"
					// for an int field calls setID(42). Field types not listed here leave the id
					// unset.
					if(idField.getType().getSimpleName().equals("int"))
						method.invoke(this, Integer.valueOf(idWithWhichTheDataMustBeLoaded.toString()));
					else if(idField.getType().getSimpleName().equals("long"))
						method.invoke(this, Long.valueOf(idWithWhichTheDataMustBeLoaded.toString()));
					else if(idField.getType().getSimpleName().equals("String"))
						method.invoke(this, idWithWhichTheDataMustBeLoaded.toString());
					else if(idField.getType().getSimpleName().equals("double"))
						method.invoke(this, Double.valueOf(idWithWhichTheDataMustBeLoaded.toString()));
					else if(idField.getType().getSimpleName().equals("float"))
						method.invoke(this, Float.valueOf(idWithWhichTheDataMustBeLoaded.toString()));
					else if(idField.getType().getSimpleName().equals("boolean"))
						method.invoke(this, Boolean.valueOf(idWithWhichTheDataMustBeLoaded.toString()));
				}
			}
			catch (SecurityException e) {
				e.printStackTrace();
			}
			catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	private void loadDataFromDatabase(Object idWithWhichTheDataMustBeLoaded) {
		// For class User, key field ID and id 7 this builds SELECT * FROM User WHERE ID = '7'.
		String query = "SELECT * FROM "+getClass().getSimpleName()+" WHERE "+nameOfTheMainIDFieldOfTheClass+" = '"+idWithWhichTheDataMustBeLoaded.toString().replace("'", "''")+"'";
		Cursor res = BaseModel.executeQuery(query);
		if(res != null){
			// moveToFirst positions the cursor on the single expected row; with no rows the fields
			// keep their defaults.
			res.moveToFirst();
			if(res.getCount() > 0)
				fillVarsWithCursorData(res);
			res.close();
		}
	}

	/**
	 * update de hoofdid van het object, default is dit ID
	 * if the mainID is set with an empty string then the mainID field of the class will not be updated
	 * @param nameOfTheMainIDFieldOfTheClass
	 */
	private void setNameOfTheMainIDFieldOfTheClass(String nameOfTheMainIDFieldOfTheClass) {
		// An empty name is ignored, so the default "ID" stays in place.
		if(!nameOfTheMainIDFieldOfTheClass.equals(""))
			this.nameOfTheMainIDFieldOfTheClass = nameOfTheMainIDFieldOfTheClass;
	}






	private void setValueInFieldFromCursor(Cursor res, int indexCursor, Field field) {
		// -1 means the column is absent from the cursor, so the field and its setter are left
		// alone.
		if(indexCursor > -1) {
			Method method = getMethod(field.getName(), "set", field.getType());
			if(method != null) {
				Object value = null;
				// The type is matched by simple name, so only these six types get a value; any
				// other type leaves value null.
				if(field.getType().getSimpleName().equals("int")) {
					value = res.getInt(indexCursor);
				}
				else if(field.getType().getSimpleName().equals("long")) {
					value = res.getLong(indexCursor);
				}
				else if(field.getType().getSimpleName().equals("String")) {
					value = res.getString(indexCursor);
				}
				else if(field.getType().getSimpleName().equals("double")) {
					value = res.getDouble(indexCursor);
				}
				else if(field.getType().getSimpleName().equals("float")) {
					value = res.getFloat(indexCursor);
				}
				else if(field.getType().getSimpleName().equals("boolean")) {
					// Booleans are stored as integers: 0 becomes false and any other value becomes
					// true.
					int resultaat = res.getInt(indexCursor);
					if(resultaat == 0)
						value = false;
					else
						value = true;
				}

				try {
					// A failing setter is printed and the caller moves on to the next field.
					method.invoke(this, value);
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}


	private void setValueInFieldFromJSONObject(JSONObject jsonObject, Field field) {
		// isNull is true both for a missing key and for JSON null, so such fields keep their
		// current values.
		if(!jsonObject.isNull(field.getName())) {
			Method method = getMethod(field.getName(), "set", field.getType());
			if(method != null) {
				Object value = null;
				if(field.getType().getSimpleName().equals("int")) {
					value = JSON.getIntFromJSONObject(jsonObject, field.getName());
				}
				else if(field.getType().getSimpleName().equals("long")) {
					value = JSON.getLongFromJSONObject(jsonObject, field.getName());
				}
				else if(field.getType().getSimpleName().equals("String")) {
					value = JSON.getStringFromJSONObject(jsonObject, field.getName());
				}
				else if(field.getType().getSimpleName().equals("double")) {
					value = JSON.getDoubleFromJSONObject(jsonObject, field.getName());
				}
				else if(field.getType().getSimpleName().equals("float")) {
					// JSON numbers for float fields are read as double and narrowed, e.g. 1.5
					// stays 1.5f.
					value = Double.valueOf(JSON.getDoubleFromJSONObject(jsonObject, field.getName())).floatValue();
				}
				else if(field.getType().getSimpleName().equals("boolean")){
					value = JSON.getBooleanFromJSONObject(jsonObject, field.getName());
				}



				// Setter errors are printed, so loading continues with the remaining fields.
				try {
					method.invoke(this, value);
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
