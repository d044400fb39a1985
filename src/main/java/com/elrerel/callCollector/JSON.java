package com.elrerel.callCollector;

import com.elrerel.defaultClasses.BaseModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that log parsing failures and return a default (0, false, "", an empty object or
 * array) instead of throwing.
 */
public class JSON {

	/** A key and value is added to the JSONobject
	 * @param jsonObject The JSONObject to which the new key and value is added
	 * @param key The new key for the JSONObject
	 * @param value The new value for the JSONObject
	 */
	public static void addKeyValueToJSONObject(JSONObject jsonObject, String key, Object value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException ignored) {
			ignored.printStackTrace();
		}
	}

	/** A post request will be send to the url and a string will be returned with the result
	 * @param url The url of the server
	 * @param task The data task which called this method
	 * @return the result of the server in the form of a string
	 */
	public static String getJSONFromUrl(String url, DataTask task) {
		// Stays "" for protocol or encoding failures, so callers cannot tell those apart
		// from an empty reply.
		String jsonResult = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			List<NameValuePair> postData = new ArrayList<>();
			// Consumes the CallCollector queue. The actions are cleared even if the request that
			// follows fails.
			CallCollector.fillListWithData(postData, task);

			httpPost.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			jsonResult = EntityUtils.toString(entity);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			e.printStackTrace();
			// Connection failures map to this fixed marker, which DataTask checks for.
			jsonResult = "noConnection";
		}
		catch (SocketException e) {
			e.printStackTrace();
			jsonResult = "noConnection";
		}
		catch (IOException e) {
			e.printStackTrace();
			jsonResult = "noConnection";
		}

		return jsonResult;
	}

	/** A new Object is added to the JSONArray
	 * @param jsonArray The JSONArray to whom a new object is added
	 * @param position The index at which the object should be put
	 * @param object The object which is added
	 */
	public static void addObjectToJSONArray(JSONArray jsonArray, int position, Object object) {
		if (jsonArray != null) {
			try {
				// Putting past the end pads the gap with nulls.
				jsonArray.put(position, object);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** A new Object is added to a JSONObject
	 * @param jsonObject The JSONObject to whom a new object is added. When jsonObject is null nothing happens.
	 * @param key The new key for the JSONObject
	 * @param object The object to be added
	 */
	public static void addObjectToJSONObject(JSONObject jsonObject, String key, Object object) {
		if (jsonObject != null) {
			try {
				jsonObject.put(key, object);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Retrieves the boolean from the JSONObject and returns it
	 * @param jsonObject the JSONobject
	 * @param key the key where it is stored at
	 * @return the boolean found in the JSONObject
	 */
	public static boolean getBooleanFromJSONObject(JSONObject jsonObject, String key) {
		// Missing keys and non-boolean values both give false.
		boolean boolFound = false;
		if (jsonObject != null) {
			try {
				boolFound = jsonObject.getBoolean(key);
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return boolFound;
	}

	/** The double from the JSONObject is returned
	 * @param jsonObject The JSONObject where the double is stored
	 * @param key The key where the double is stored at
	 * @return The double in the JSONObject
	 */
	public static double getDoubleFromJSONObject(JSONObject jsonObject, String key) {
		double doubleFound = 0;
		if (jsonObject != null) {
			try {
				doubleFound = jsonObject.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return doubleFound;
	}

	/** The float in the JSONObject is returned
	 * @param jsonObject : This at which the float is stored
	 * @param key : The key at which the float is stored
	 * @return The float in the JSONObject
	 */
	public static float getFloatFromJSONObject(JSONObject jsonObject, String key){
		// Precision is lost for large doubles; 0 when missing.
		return (float) getDoubleFromJSONObject(jsonObject, key);
	}

	/** Retrieves the integer from the JSONArray and returns it
	 * @param jsonArray The JSONArray from which the integer is retrieved
	 * @param position The position in the JSONArray
	 * @return The integer found in the JSONArray at position position
	 */
	public static int getIntFromJSONArray(JSONArray jsonArray, int position) {
		// Non-numeric or out-of-range positions give 0.
		int intFound = 0;
		if (jsonArray != null) {
			try {
				intFound = jsonArray.getInt(position);
			} catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonArray);
			}
		}
		return intFound;
	}

	/** Retrieves the integer from the JSONObject and returns it
	 * @param jsonObject The JSONObject from which the integer is retrieved
	 * @param key The key on which it is retrieved
	 * @return The integer found in the JSONObject, returns with 0 if none found
	 */
	public static int getIntFromJSONObject(JSONObject jsonObject, String key) {
		int intFound = 0;
		if (jsonObject != null) {
			try {
				intFound = jsonObject.getInt(String.valueOf(key));
			} catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return intFound;
	}

	/** The JSONArray is returned which is stored at the key key
	 * @param jsonObject The JSONObject where the JSONArray is stored
	 * @param key The key where it is stored
	 * @return The JSONArray which was inside the JSONObject
	 */
	public static JSONArray getJSONArrayFromData(JSONObject jsonObject, String key) {
		// The empty array is returned when the object is null or the key is missing.
		JSONArray jsonArrayFound = new JSONArray();
		if (jsonObject != null) {
			try {
				jsonArrayFound = (JSONArray) jsonObject.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			} catch (ClassCastException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return jsonArrayFound;
	}

	/** Returns the class of the object in the JSONObject
	 * @param jsonObject The JSONObject from which the class is returned
	 * @param key The key where the object resides
	 * @return The class of the object under the given key
	 */
	public static Class<?> getJSONClassFromData(JSONObject jsonObject, String key) {
		// Object.class means the key was missing or the object was null.
		Class<?> classToReturn = Object.class;
		if (jsonObject != null) {
			try {
				classToReturn = jsonObject.get(key).getClass();
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return classToReturn;
	}

	/** Gets the JSONObject from the JSONObject with an integer key
	 * @param jsonObject the JSONObject from which the JSONObject is retrieved
	 * @param key The key used to retrieve
	 * @return The JSONObject
	 */
	public static JSONObject getJSONObjectFromData(JSONObject jsonObject, int key) {
		return getJSONObjectFromData(jsonObject, String.valueOf(key));
	}

	/** Retrieves the JSONObject from the JSONObject
	 * @param jsonObject The JSONObject from which the JSONObject is retrieved
	 * @param key The key used to retrieve
	 * @return The JSONObject which was found
	 */
	public static JSONObject getJSONObjectFromData(JSONObject jsonObject, String key) {
		JSONObject jsonObjectFound = new JSONObject();
		if (jsonObject != null) {
			try {
				// A non-object value is logged and an empty JSONObject is returned, never null.
				jsonObjectFound = (JSONObject) jsonObject.get(key);
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			} catch (ClassCastException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return jsonObjectFound;
	}

	/** The JSONObject from a given JSONArray is retrieved and returned
	 * @param jsonArray The JSONArray at which the JSONObject is found
	 * @param position The position of the object
	 * @return The JSONObject which was found at position the position
	 */
	public static JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int position){
		JSONObject jsonObjectFound = new JSONObject();
		if (jsonArray != null) {
			try {
				jsonObjectFound = (JSONObject) jsonArray.get(position);
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonArray);
			} catch (ClassCastException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonArray);
			}
		}
		return jsonObjectFound;
	}

	/** The JSONObject is returned from a string
	 * @param string : The string that we want to transform to a JSONObject
	 * @return The JSONObject that we created from the String
	 */
	public static JSONObject getJSONObjectFromString(String string) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(string);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The long in the JSONObject is returned
	 * @param jsonObject : The JSONObject where the long is stored
	 * @param key : The key with which the long is stored
	 * @return : The long in the JSONObject
	 */
	public static long getLongFromJSONObject(JSONObject jsonObject, String key){
		long longFound = 0;
		if (jsonObject != null) {
			try {
				longFound = jsonObject.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return longFound;
	}

	/** Retrieves the object from the JSONObject with an integer key
	 * @param jsonObject The JSONObject where the object lies
	 * @param key The key of the object which is found at
	 * @return The object found at the key
	 */
	public static Object getObjectFromData(JSONObject jsonObject, int key) {
		return getObjectFromData(jsonObject, String.valueOf(key));
	}

	/**
	 * The object is retrieved from the JSONObject
	 * @param jsonObject The JSONObject where the object lies
	 * @param key The key of the object
	 * @return The object in the JSONObject
	 */
	public static Object getObjectFromData(JSONObject jsonObject, String key) {
		// When the key is absent a new plain Object is returned, not null; jsonObject must not be
		// null.
		Object objectToReturn = new Object();

		try {
			if (jsonObject.has(key)){
				objectToReturn = jsonObject.get(key);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			BaseModel.logJSONObject(jsonObject);
		}
		return objectToReturn;
	}

	/** The string from the JSONArray is retrieved
	 * @param jsonArray The JSONArray where the string is stored
	 * @param position The position of the string in the JSONArray
	 * @return The string in the JSONArray at position position
	 */
	public static String getStringFromJSONArray(JSONArray jsonArray, int position) {
		String stringFound = "";
		if (jsonArray != null) {
			try {
				// A non-string value is converted to its string form.
				stringFound = jsonArray.getString(position);
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonArray);
			}
		}
		return stringFound;
	}

	/** Retrieves the string from the key
	 * @param jsonObject The JSONObject holding the string
	 * @param key The key used to retrieve the string
	 * @return The string from the key key in the JSONObject
	 */
	public static String getStringFromJSONObject(JSONObject jsonObject, String key) {
		String stringFound = "";
		if (jsonObject != null) {
			try {
				stringFound = jsonObject.getString(key);
			}
			catch (JSONException e) {
				e.printStackTrace();
				BaseModel.logJSONObject(jsonObject);
			}
		}
		return stringFound;
	}

	/**
	 * Checkt of de key in de json data zit
	 * @param jsonObject : Het object waarin gescanned moet worden voor de key
	 * @param key : De key waar gekeken naar moet worden
     * @return : True als de key wordt gevonden, false als hij niet wordt gevonden
     */
	public static boolean hasKey(JSONObject jsonObject, String key){
		// jsonObject must not be null.
		return jsonObject.has(key);
	}


}
