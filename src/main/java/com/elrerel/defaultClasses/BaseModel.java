package com.elrerel.defaultClasses;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ConcurrentModificationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for app-wide state (activity, database, handler, screen size) plus helpers. All
 * fields are static, so every activity shares one instance; the activity reference is replaced on
 * each setActivity call and cleared only by releaseAll after onAppClose.
 */
public class BaseModel
{

    /** Het databaseobject. */
    private static Database database;

    /**
     * The current activity. Most helpers either return a fallback when this is null or dereference
     * it directly, so the unguarded ones (getAbsolutePath, PxtoDp, the id-based view setters) must
     * not be called before setActivity or after releaseAll.
     */
    private static BaseActivity activity;

    /** Zet dit true wanneer de app wordt afgesloten. */
    private static boolean appIsClosed;

    /** De variable die zegt of de activity nog wel gebruikt mag worden.
     * Verhoog deze variabele met 1 wanneer een klasse de activity wil gebruiken.
     *  Na het gebruik van de activity moet deze variable weer met 1 verlaagt worden.
     *  Wanneer deze variabele 0 is wordt de activity verwijdert.
     *  Maar pas nadat de app is afgesloten. */
    private static int activityStillNeeded;

    /** De variable die zegt of de database nog wel gebruikt mag worden.
     * Verhoog deze variabele met 1 wanneer een klasse de database wil gebruiken.
     *  Na het gebruik van de database moet deze variable weer met 1 verlaagt worden.
     *  Wanneer deze variabele 0 is wordt de database verwijdert.
     * Maar pas nadat de app is afgesloten. */
    private static int databaseStillNeeded;

    /** De hoogte van het scherm. */
    private static int heightOfTheScreen;

    /** De breedte van het scherm. */
    private static int widthOfTheScreen;

    /**
     * Handler bound to the main looper, so posted runnables always run on the UI thread whatever
     * thread posts them. It is null before setActivity and after releaseAll, and postDelayed,
     * removeCallbacks and the off-thread makeToast then do nothing.
     */
    private static Handler handler;

    /**
     * Only stored and returned here; it is cleared to null in releaseAll.
     */
    private static Bundle savedInstanceState;

    /** De thread die zorgt voor de User Interface. */
    private static Thread mainUIThread;

    /** Maakt het databaseobject aan. */
    public static void createDatabase()
    {
        // The database is tied to the activity that is current at this moment; with a null
        // activity it is created with a null context.
        database = new Database(activity);
    }

    /**
     * Called only on the first setActivity, so later activities reuse the same handler.
     */
    public static void createHandler()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    /** Converteert een dp(toestelonafhankelijke pixels) waarde naar pixels.
     * @param dp De waarde in dp.
     * @return De waarde in pixels indien activity niet null is. Anders dp.*/
    public static int dpToPx(int dp)
    {
        // Falls back to the raw dp value when no activity is set, so early callers get an unscaled
        // number instead of a crash.
        int px2 = dp;
        if (activity != null)
        {
            float scale = activity.getResources().getDisplayMetrics().density;
            // Example: 10 dp on a density of 1.5 gives Math.round(15.0) = 15 px.
            px2 = Math.round(dp * scale);
        }
        return px2;
    }

    /** Converteert een dp(toestelonafhankelijke pixels) waarde naar pixels.
     * @param dp De waarde in dp.
     * @return De waarde in pixels indien activity niet null is. Anders dp als (int).*/
    public static int dpToPx(float dp)
    {
        // Without an activity the fraction is truncated, not rounded: 2.7f gives 2.
        int px2 = (int) dp;
        if (activity != null)
        {
            float scale = activity.getResources().getDisplayMetrics().density;
            // Rounded, so 2.7 dp at density 2.0 gives 5 px, not 6.
            px2 = Math.round(dp * scale);
        }
        return px2;
    }

    /**
     * Voert ontsnaping door om SQL-strings op te slaan. Of u nu een enkel aanhalingsteken wilt
     * vermijden, terugtrekken, of teruglopen voor andere functies, roep DatabaseUtils.sqlEscapeString aan
     * om een tekenreeks met ontsnappingen te produceren die u kunt gebruiken
     * in een query.
     * @param waarde De string die ontsnapt moet worden.
     * @return De string met de escape.
     */
    public static String escapeStringSQL(String waarde)
    {
        // Returns the value wrapped in single quotes with inner quotes doubled, so callers must
        // not add their own quotes around it.
        String result =  DatabaseUtils.sqlEscapeString(waarde);
        return result;
    }

    /** Voert de query uit die is meegegeven.
     * @param query De query als string die de uit te voeren query bevat.
     * @return Een cursor als het geen rijen oplevert zal de cursor leeg zijn. */
    public static Cursor executeQuery(String query)
    {
        // Als de database nog niet is aangemaakt wordt deze nu aangemaakt.
        if (database == null && (!appIsClosed) && activity != null)
            createDatabase();

        // Returns null when the database could not be created (app closed or no activity), so
        // callers must check for null before using or closing the cursor.
        Cursor cursor = null;
        if (database != null)
            cursor = database.query(query, null);

        return cursor;
    }

    /** Voert de query uit die is meegegeven.
     * @param query De query als string die de uit te voeren query bevat.
     * @param selectionArgs De waarden die in plaats van de '?' worden geplaatst in de query.
     * @return Een cursor als het geen rijen oplevert zal de cursor leeg zijn. */
    public static Cursor executeQuery(String query, String[] selectionArgs)
    {
        // Als de database nog niet is aangemaakt wordt deze nu aangemaakt.
        if (database == null && (!appIsClosed) && activity != null)
            createDatabase();


        // Same null contract as the single-argument version; the arguments are bound to the '?'
        // placeholders instead of being concatenated into the SQL.
        Cursor cursor = null;
        if (database != null)
            cursor = database.query(query, selectionArgs);

        return cursor;
    }

    /** Converteert een String met daarin een floatgetal naar een int.
     * @param string De String met daarin een float getal die naar int geconverteerd moet worden.
     * @return De String getransformeerd naar een int.
     */
    public static int floatStringToInt(String string)
    {
        // Requires a '.' in the string: without one indexOf returns -1 and substring throws.
        // Everything after the point is dropped, not rounded, so "3.9" gives 3 and "-3.9" gives
        // -3.
        return Integer.parseInt(string.substring(0, string.indexOf(".")));
    }

    /** Huidige directory als String.
     * @return Het huidige absolute path als string.
     */
    public static String getAbsolutePath()
    {
        // Throws NullPointerException when no activity is set.
        return activity.getFilesDir().getAbsolutePath();
    }

    /** Levert de huidige activity op.
     * @return De huidige activity als BaseActivity, of null.
     */
    public static BaseActivity getActivity() {
        return (activity == null) ? null : activity;
    }

    /** Levert een kleur doormiddel van een colorId uit de resources.
     * @param colorID Het id van de kleur die opgevraagd wordt.
     * @return De opgevraagde kleur als int, anders -1.
     */
    public static int getColorFromResources(int colorID)
    {
        // Falls back to white, not -1, when the id cannot be resolved or there is no activity.
        int color = Color.WHITE;
        // The id is turned into its decimal text and looked up as a resource name of type color;
        // getColor is only reached when that lookup returns a non-zero id.
        if (activity != null && activity.getResources().getIdentifier(String.valueOf(colorID), "color", activity.getPackageName()) != 0)
        {
            color = activity.getResources().getColor(colorID);
        }

        return color;
    }

    /** Levert de huidige context op.
     * @return De huidige context als Context.
     */
    public static Context getContext() {
        return activity;
    }

    /** Zet een datum om naar de dagnaam met de datum, waarbij de eerste letter een hoofdletter wordt.
     * @param datum De datum als String in de vorm yyyy-MM-dd.
     * @param seperator De tekst die direct achter de dagnaam komt.
     * @return De dagnaam en de datum als String, of "" als de datum niet gelezen kan worden.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDagEnDatumVanDatumString(String datum, String seperator)
    {
        String weergaven = "";
        // The separator is inserted into the pattern unquoted, so letters in it are read as
        // pattern letters. Day and month names follow the device locale.
        SimpleDateFormat formatDagEnDatum = new SimpleDateFormat("EEEE" + seperator + " dd MMMM yyyy");
        try
        {
            // On a parse failure the result stays "", and the capitalising helper returns that
            // unchanged.
            weergaven = formatDagEnDatum.format(new SimpleDateFormat("yyyy-MM-dd").parse(datum));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return getStringWithFirstLetterUpperCase(weergaven);
    }

    /** Levert een epochtijd van een datum in een String.
     * @param datum De datum als String in de vorm yyyy-MM-dd.
     * @return De epochtijd als long van de String, of 0 als de datum niet gelezen kan worden.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getEpochDatumString(String datum)
    {
        long epoch = 0;
        try
        {
            // Parsed in the device time zone, so the result is local midnight of that date in
            // milliseconds, not UTC midnight.
            epoch = new SimpleDateFormat("yyyy-MM-dd").parse(datum).getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return epoch;
    }

    /** Haal een dimensie uit de resources.
     * @param resourceID Het id van de dimensie.
     * @return De dimensie als float uit de resources, anders 0.
     */
    public static float getDimensionFromResource(int resourceID)
    {
        // The same null check is done twice; the outcome is 0 when there is no activity or no
        // resources.
        return (getActivity() == null || getActivity() == null || getActivity().getResources() == null) ? 0 : getActivity().getResources().getDimension(resourceID);
    }

    /** Zet de afstand naar een string. Voor de afstand tussen 1000 en 0 wordt m gebruikt
     * en daarboven km.
     * @param distance de afstand in meters.
     * @return De afstand als String.
     */
    public static String getDistanceInString(float distance)
    {
        String distanceString;
        // Exactly 1000 still takes the meter branch, so 1000 gives "1000.0 m" and 1000.5 gives
        // "1.0 km".
        if(distance > 1000)
        {
            // Going through Float.toString avoids binary noise: 1234f / 1000 becomes "1.234",
            // which rounds to 1.2.
            BigDecimal bd = new BigDecimal(Float.toString(distance / 1000));
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_EVEN);

            // The output uses double's toString, so the decimal mark is always '.' and whole
            // values still show ".0", for example "2.0 km".
            distanceString = (bd.doubleValue()) + " km";
        }
        else
        {
            BigDecimal bd = new BigDecimal(Float.toString(distance));
            // Half-even rounding: 12.25 becomes 12.2, while 12.35 becomes 12.4.
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_EVEN);


            distanceString = bd.doubleValue() + " m";
        }
        return distanceString;
    }

    /** Haalt een epochtijd uit de databasetabel.
     * @param fieldName De naam van het veld waar de epochtijd in staat.
     * @param databaseTableName De naam van de tabel waarin het veld staat.
     * @param fieldID Het id van de rij waarin het veld staat.
     * @return De epochtijd als int.
     */
    public static int getEpoch(String fieldName, String databaseTableName, int fieldID)
    {
        int epoch = 0;
        // The field and table names are concatenated into the SQL unescaped, so they must be fixed
        // names chosen by the code. The row is matched on the column veldid.
        String query = "SELECT " + fieldName + " FROM " + databaseTableName + " WHERE veldid = " + fieldID;
        Cursor cursor = executeQuery(query);
        if (cursor != null)
        {
            // moveToFirst on an empty cursor simply returns false; the count check below keeps
            // getInt from being called on it.
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
            {
                // Read as an int, so the stored value must fit in 32 bits.
                epoch = cursor.getInt(0);
            }
            cursor.close();
        }

        return epoch;
    }

    /** Haalt een epochtijd uit de databasetabel "Epochs".
     * @param fieldName De naam van het veld waar de epochtijd in staat.
     * @return De epochtijd als int.
     */
    public static int getEpochFromEpochTable(String fieldName)
    {
        int epoch = 0;
        // Reads the first row only; the epochs table is kept to a single row by
        // setEpochInEpochTable.
        String query = "SELECT " + fieldName + " FROM epochs";
        Cursor cursor = executeQuery(query);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                epoch = cursor.getInt(0);
            }
            cursor.close();
        }

        return epoch;
    }

    /** Haal de extensie van een bestandsnaam op.
     * @param filename De naam van het bestand waarvan de extensie is opgevraagd.
     * @return De extensie als een String.
     */
    public static String getFileExtension(String filename)
    {
        String extension = "";
        // The extension includes the dot: "a.tar.gz" gives ".gz". A name without a dot gives "",
        // and a dot inside a directory name also counts as a match.
        if (filename.lastIndexOf(".") >= 0)
            extension = filename.substring(filename.lastIndexOf("."));

        return extension;
    }

    /** Levert de hoogte op van het scherm.
     * @return De hoogte van het scherm als int.
     */
    public static int getHeightOfTheScreen()
    {
        return heightOfTheScreen;
    }

    /**
     * @return De mainUIThread waarop de user interface draait als Thread.
     */
    public static Thread getMainUIThread()
    {
        return mainUIThread;
    }

    /**
     * @param table De Klasse(Tabel) die is meegegeven als Class<?>
     * @param veld veld waarvan het maximale id gezocht moet worden.
     * @return Het hoogste ID dat in het meegegeven veld staat in de meegegeven table.
     */
    public static int getMaxIDFromTable(Class<?> table, String veld)
    {
        int MaxID = 0;
        // The table name is the simple class name, so a renamed class queries a different table.
        // MAX over an empty table gives NULL, which getInt reads as 0.
        String query = "SELECT MAX(" + veld + ") FROM " + table.getSimpleName();
        Cursor cursor = executeQuery(query);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                MaxID = cursor.getInt(0);
            }
            cursor.close();
        }

        return MaxID;
    }

    /**
     * @return savedInstanceState als Bundle. Anders null.
     */
    public static Bundle getSavedInstanceState()
    {
        return savedInstanceState;
    }

    /** Haal een String uit de resorces
     * @param StringID De id dat de String in de resources heeft.
     * @return Een String uit de resources als String. Anders "".
     */
    public static String getStringFromResources(int StringID)
    {
        return (activity != null) ? activity.getResources().getString(StringID) : "";
    }

    /** Haal een String uit de resorces die formatteerbaar is via de String.format().
     * Voorbeeld:
     *      String string = getStringFromResources(R.string.testFormatString, "Testen");
     * @param StringID De id dat de String in de resources heeft.
     * @param formatArgs De argumenten die in de formatStrings passen.
     * @return Een String uit de resources als String. Anders "".
     */
    public static String getStringFromResources(int StringID, Object... formatArgs)
    {
        return (activity != null) ? activity.getResources().getString(StringID, formatArgs) : "";
    }

    /** Haal een String uit de resorces die formatteerbaar is via de String.format().
     * Voor meerdere waarden.
     * Voorbeeld:
     *      String string = getQuantityString(R.string.test_meerdere_waarden, 0, 0);
     * @param StringID De id dat de String in de resources heeft.
     * @param quantity De hoeveelheid.
     * @param formatArgs De argumenten die in de formatStrings passen.
     * @return Een String uit de resources als String. Anders "".
     */
    public static String getQuantityString(int StringID, int quantity, Object... formatArgs)
    {
        return (activity != null) ? activity.getResources().getQuantityString(StringID, quantity, formatArgs) : "";
    }

    /** De eerste letter krijgt een hoofdletter en de rest blijft zoals het was.
     * @param value de string waarbij de eerste een hoofdletter moeten krijgen.
     * @return String waarvan alleen de eerste letter naar hoofdletter is omgezet.
     */
    @SuppressLint("DefaultLocale")
    public static String getStringWithFirstLetterUpperCase(String value)
    {
        // Throws on null; only empty strings are passed through unchanged.
        if (value.isEmpty())
            return value;

        String firstLetter = value.substring(0, 1);
        // Uses the default locale, so the result can differ per device (for example the Turkish
        // dotted i).
        firstLetter = firstLetter.toUpperCase();
        return firstLetter + value.substring(1);
    }

    /** Levert de breedte op van het scherm.
     * @return De breedte van het scherm als int.
     */
    public static int getWidthOfTheScreen()
    {
        return widthOfTheScreen;
    }

    /** Zet een aantal om naar de vorm x:yy, waarbij x het aantal hele zestigtallen is en yy de rest.
     * @param time Het aantal dat omgezet moet worden.
     * @return De tijd in een string bv. 109 wordt 1:49.
     */
    public static String intToTime(int time)
    {
        // This is integer division, so the floor has no effect: 109 gives 1. For negative input it
        // truncates toward zero, so -109 gives "-1".
        String stringTime = String.valueOf((int) Math.floor(time/60));
        stringTime = stringTime + ":";

        // Works out minutes*60 - time, which is never positive for positive input, and then strips
        // the sign. Example: 109 gives 60 - 109 = -49, shown as "49".
        String minutesInt = String.valueOf((int) ((double) (Math.floor(time/60)*60)-time));
        if(minutesInt.indexOf("-") != -1)
            minutesInt = minutesInt.substring(1);


        if(minutesInt.equals("0"))
        {
            stringTime += "00";
        }
        else
        {
            // Pads one-digit remainders, so 61 gives "1:01".
            if(Integer.parseInt(minutesInt) < 10)
                stringTime = stringTime + "0" + minutesInt;
            else
                stringTime += minutesInt;
        }
        return stringTime;
    }

    /**Schrijft een message naar LOGCAT als de app in debug mode draait.
     * Dit is anders dan bij de normale Log.i() en Log.e()
     * die schrijft gewoon de message wel naar LOGCAT.
     * @param message Het bericht dat moet worden geschreeven.
     */
    public static void log(Object message)
    {
        // Logs only when the app is built debuggable and an activity is set; messages sent before
        // setActivity are dropped.
        if (activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            Log.i("FOTOVANKEULEN", String.valueOf(message));
        }
    }

    /**Schrijft een message naar LOGCAT als de app in debug mode draait.
     * Dit is anders dan bij de normale Log.i() en Log.e()
     * die schrijft gewoon de message wel naar LOGCAT.
     * @param message Het bericht dat moet worden geschreeven.
     */
    public static void logCallCollector(String message)
    {
        if (activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            Log.i("CALLCOLLECTOR", message);
        }
    }

    /** Schrijft een jsonObject geprint en geintendeerd naar LOGCAT als de app in debug mode draait.
     * Als het object geen jsonObject is dan wordt dit ook gelogd.
     * @param jsonObject Het jsonObject dat moet worden geschreeven.
     */
    public static void logJSONObject(Object jsonObject)
    {
        // Indents with 4 spaces. The separate null branch logs a fixed message instead of passing
        // null to toString.
        if(jsonObject != null && jsonObject instanceof JSONObject)
        {
            try
            {
                log(((JSONObject) jsonObject).toString(4));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if(jsonObject != null && jsonObject instanceof JSONArray)
        {
            try
            {
                log(((JSONArray) jsonObject).toString(4));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if(jsonObject == null)
        {
            log("jsonObject IS LEEG");
        }
        else
        {
            log("jsonObject IS GEEN JSONObject OF JSONArray");
        }
    }

    /** Schrijft een queryString naar LOGCAT als de app in debug mode draait.
     * @param queryString De te loggen query.
     */
    public static void logQuery(String queryString)
    {
        if (activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            Log.i("DATABASEQUERY", queryString);
        }
    }

    /** Maak een AlertViewWithOnlyAnOKButton met een resource Titel en resource BoodschapID.
     * De alert wordt op de mainUIThread getoond.
     * @param titel De resource van de titel van de Alert.
     * @param bericht De resource van het bericht van de Alert.
     */
    public static void makeAlertViewWithOnlyAnOKButton(int titel, int bericht)
    {
        makeAlertViewWithOnlyAnOKButton(getStringFromResources(titel), getStringFromResources(bericht));
    }

    /** Maak een AlertViewWithOnlyAnOKButton met een Titel en boodschap.
     * De alert wordt op de mainUIThread getoond.
     * @param titel De string van de titel van de Alert.
     * @param bericht De string van het bericht van de Alert.
     */
    public static void makeAlertViewWithOnlyAnOKButton(String titel, String bericht)
    {
        Runnable UIRunnable;
        UIRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder dlgAlert;
                // The builder is created before the null check below, so a null activity is passed
                // to it first; the check only stops show().
                dlgAlert = new AlertDialog.Builder(getActivity());
                dlgAlert.setTitle(titel);
                dlgAlert.setMessage(bericht);
                dlgAlert.setPositiveButton(SnappicModel.getStringFromResources(R.string.ok), null);
                // Shows the dialog only while the activity status is 4 or lower, which keeps it
                // off an activity outside those states.
                if (getActivity() != null && getActivity().getActivityStatus() <= 4) {
                    dlgAlert.create().show();
                }
            }
        };

        // Dereferences the activity without a check, so calling this without an activity throws on
        // the caller's thread.
        getActivity().runOnUiThread(UIRunnable);
    }

    /** Maak een Toast met een resourceTextID als tekst.
     * @param textID De resource van de tekst van de Toast.
     * @param shortLenth Toast.LENGTH_SHORT anders Toast.LENGTH_LONG.
     */
    public static void makeToast(int textID, boolean shortLenth)
    {
        makeToast(getStringFromResources(textID), shortLenth);
    }

    /** Maak een Toast met een text als tekst.
     * @param text De tekst van de Toast.
     * @param shortLenth Toast.LENGTH_SHORT anders Toast.LENGTH_LONG.
     */
    public static void makeToast(final String text, final boolean shortLenth)
    {
        // On the UI thread the toast is shown at once; from any other thread it is posted to the
        // handler. When there is no handler, the toast is silently dropped.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) // Als het de UI Thread is.
            privateMakeToast(text, shortLenth);
        else if (handler != null) // Als het een andere thread is wordt interactie met de UI thread uitgevoerd.
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    privateMakeToast(text, shortLenth);
                }
            };
            handler.post(runnable);
        }
    }

    /** Markeert de app als afgesloten en geeft alles vrij als niets de activity of database meer nodig heeft. */
    public static void onAppClose()
    {
        // The reference counts are checked right away; when a user still holds the activity or
        // database, release waits for their final setXStillNeeded(false).
        appIsClosed = true;
        if (activityStillNeeded == 0 && databaseStillNeeded == 0 && appIsClosed)
            releaseAll();
    }

    /** Voert een runnable na een vertraging uit op de mainUIThread.
     * @param runnable De uit te voeren runnable.
     * @param delayMillis De vertraging in milliseconden.
     */
    public static void postDelayed(Runnable runnable, int delayMillis)
    {
        // Does nothing when no handler exists, for example after releaseAll.
        if (handler != null)
            handler.postDelayed(runnable, delayMillis);
    }

    /** Sluit de database en geeft, als de app is afgesloten, alle statische objecten vrij. */
    public static void releaseAll()
    {
        if (database != null)
            try
            {
                // The exception is swallowed so that the close step can never block the clearing
                // of state below.
                database.close();
            }
            catch (ConcurrentModificationException e)
            {
            }

        // With the app still open only the database is closed; the field stays set, so the next
        // query goes to the closed object instead of creating a new one.
        if (appIsClosed)
        {

            SnappicFactory.AppIsClosed();

            database = null;

            activity = null;

            savedInstanceState = null;
            handler = null;
            mainUIThread = null;

            // Only a hint to the runtime; it does not guarantee that a collection runs.
            System.gc();
        }
    }

    /** Maak een Toast met een text als tekst. In de UIThread.
     * @param text De tekst van de Toast.
     * @param shortLenth Toast.LENGTH_SHORT anders Toast.LENGTH_LONG.
     */
    private static void privateMakeToast(final String text, final boolean shortLenth)
    {
        int duration = Toast.LENGTH_LONG;
        if (shortLenth)
            duration = Toast.LENGTH_SHORT;

        // A toast needs a context, so with no activity nothing is shown.
        if(activity != null)
        {
            Toast toast = Toast.makeText(activity, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** Slaat de hoogte van het scherm op. */
    private static void setHeightOfTheScreen()
    {
        // These are the pixels at setup time; they are not refreshed when the device rotates.
        heightOfTheScreen = activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Deze methode wordt aangeroepen wanneer voor het eerst een activity wordt gezet.
     * Deze methode bevat dus dingen die voor de hele app een keer moeten worden aangeroepen.
     */
    private static void setup()
    {
        // Reopens the app state so that the lazy database creation in executeQuery works again.
        appIsClosed = false;
        setWidthOfTheScreen();
        setHeightOfTheScreen();
    }

    /** Slaat de breedte van het scherm op. */
    private static void setWidthOfTheScreen()
    {
        widthOfTheScreen = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Converteert een waarde in pixels(px) naar dp. */
    public static int PxtoDp(int px)
    {
        float density = activity.getResources().getDisplayMetrics().density;
        // Throws with no activity set. Example: 45 px at density 1.5 gives 30 dp.
        return Math.round(px / density);
    }

    /** Geef een random nummer tussen een interval.
     * @param from De waarde vanaf waar het interval begint.
     * @param to De waarde waar het interval bij eindigt.
     * @return Een random int uit de intervall van from tot to.
     */
    public static int randomFromInterval(int from, int to)
    {
        // Both ends are included: from 1 to 6 gives 1 through 6. Requires to >= from; the range
        // size to - from + 1 can overflow for extreme values.
        return (int) (Math.random()* (to - from + 1)) + from;
    }

    /** Leest een raw resource in als een String, waarbij de regels zonder regeleinden achter elkaar worden gezet.
     * @param id Het id van de raw resource.
     * @return De inhoud van de resource als String.
     */
    public static String readRawResourceIn(int id)
    {
        // Assumes an activity is set. The stream is read with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(BaseModel.getActivity().getResources().openRawResource(id)));

        String mLine;
        StringBuilder totalString = new StringBuilder();

        try {
            // Line breaks are dropped, so "a\nb" becomes "ab".
            while ((mLine = reader.readLine())!=null)
                totalString.append(mLine);

            // Not closed when readLine throws.
            reader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return totalString.toString();
    }

    /** Verwijdert de callback van de drawable van een ImageView.
     * @param v De view waarvan de drawable is.
     */
    public static void removeCallbackFromImageView(ImageView v)
    {
        if (v.getDrawable() != null)
        {
            v.getDrawable().setCallback(null);
        }
    }

    /** Verwijdert een runnable uit de wachtrij van de handler.
     * @param runnable De runnable die verwijderd moet worden.
     */
    public static void removeCallbacks(Runnable runnable)
    {
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    /** Verwijderd het bestand die op de meegegeven filePath staat.
     * @param filePath File Path van de te verwijderen file.
     */
    public static void removeFile(String filePath)
    {
        File file = new File(filePath);

        if(file.isFile())
            file.delete();
    }

    /** Verwijderd alle bestanden die in de meegegeven Cursor staan.
     *
     * @param c De cursor waar de te verwijderen bestanden instaan.
     * @param numberOfColums Het aantal kolommen die in c staan.
     */
    public static void removeFileUseingACursor(Cursor c, int numberOfColums)
    {
        // Requires a non-null cursor. The cursor is always closed afterwards, so callers must not
        // use it again.
        if (c.getCount() > 0)
        {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            {
                for (int j = 0; j < numberOfColums; j++)
                {
                    // Each column must hold a file path; a NULL value gives a null path to
                    // removeFile.
                    String path = c.getString(j);

                    BaseModel.removeFile(path);
                }
            }
        }
        c.close();
    }

    public static String roundTwoDecimals(int i)
    {
        return roundTwoDecimals((double)i, false);
    }

    public static String roundTwoDecimals(float f)
    {
        return roundTwoDecimals((double)f, false);
    }

    public static String roundTwoDecimals(int i, boolean metPunt)
    {
        return roundTwoDecimals((double)i, metPunt);
    }

    public static String roundTwoDecimals(float f, boolean metPunt)
    {
        return roundTwoDecimals((double)f, metPunt);
    }

    public static String roundTwoDecimals(double d, boolean metPunt)
    {
        // The instance follows the locale, but the symbols are replaced below, so the decimal
        // separator is always ','.
        DecimalFormat twoDForm = (DecimalFormat) DecimalFormat.getInstance();

        DecimalFormatSymbols custom=new DecimalFormatSymbols();
        custom.setDecimalSeparator(',');
        custom.setGroupingSeparator('.');
        // Without the flag the grouping separator is '.'; with it the amount goes to the server,
        // so it is not grouped.
        if(metPunt)
            twoDForm.setGroupingUsed(false);
        twoDForm.setDecimalFormatSymbols(custom);


        twoDForm.setMaximumFractionDigits(2);
        twoDForm.setMinimumFractionDigits(2);
        twoDForm.setMinimumIntegerDigits(1);
        // With metPunt the decimal ',' is turned into '.'. Example: 1234.5 gives "1234.50".
        return !metPunt ? twoDForm.format(d): twoDForm.format(d).replace(",",".");
    }

    /**
     * Must be called on the UI thread, since that thread is stored as the main UI thread. The
     * database, handler and screen size are set up only when no activity was present, which is on
     * first start or after releaseAll.
     */
    public static void setActivity(BaseActivity activitySet)
    {
        boolean first = false;
        if(activity == null)
            first = true;
        activity = activitySet;
        mainUIThread = Thread.currentThread();

        if (first)
        {
            createDatabase();
            createHandler();
            setup();
        }
    }

    /** Verhoog deze variabele met 1 wanneer een klasse de activity wil gebruiken.
     *  Na het gebruik van de activity moet deze variable weer met 1 verlaagt worden.
     *  Wanneer deze variabele 0 is wordt de activity verwijdert.
     *  Maar pas nadat de app is afgesloten. */
    public static synchronized void setActivityStillNeeded(boolean stillNeeded)
    {
        if(stillNeeded)
        {
            activityStillNeeded++;
        }
        else
        {
            // The count is not clamped, so one decrement too many goes negative and release then
            // never fires.
            activityStillNeeded--;
        }
        if (activityStillNeeded == 0 && databaseStillNeeded == 0 && appIsClosed)
            releaseAll();
    }

    /** Verhoog deze variabele met 1 wanneer een klasse de database wil gebruiken.
     * Na het gebruik van de database moet deze variable weer met 1 verlaagt worden.
     * Wanneer deze variabele 0 is wordt de database verwijdert.
     * Maar pas nadat de app is afgesloten. */
    public static synchronized void setDatabaseStillNeeded(boolean stillNeeded)
    {
        if(stillNeeded)
        {
            databaseStillNeeded++;
        }
        else
        {
            databaseStillNeeded--;
        }
        // Release is delayed by 500 ms and re-checked, so a new claim made within that window
        // keeps the database. The activity count is checked only inside the runnable.
        if (databaseStillNeeded == 0 && appIsClosed)
        {
            // When the handler is already null, nothing is posted and release will not happen
            // through this path.
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (activityStillNeeded == 0 && databaseStillNeeded == 0 && appIsClosed)
                        releaseAll();
                }
            }, 500);
        }


    }

    /** Zet een epochtijd in de databasetabel "Epochs".
     * @param epoch De epochtijd die in de databasetabel "Epochs" moet komen.
     * @param fieldName De naam van het veld waar de epochtijd in staat.
     * @param subscriptionID Wordt niet gebruikt.
     */
    public static void setEpochInEpochTable(int epoch, String fieldName, int subscriptionID)
    {
        // Inserts when the table is empty, otherwise updates every row, which keeps it at a single
        // row.
        String query = "SELECT * FROM epochs";
        Cursor cursor = executeQuery(query);
        if(cursor != null)
        {
            if(cursor.getCount() == 0)
            {
                // voegtoe
                executeQuery("INSERT INTO epochs (" + fieldName + ") VALUES(" + epoch + ")").close();
            }
            else
            {
                //update
                executeQuery("UPDATE epochs SET " + fieldName + " = " + epoch).close();
            }
            cursor.close();
        }
    }

    /** Maakt een View wel of niet focusable.
     * @param v De view waarvan de focus moet worden ingesteld.
     * @param focusable Zet de view in focus en focus in touchmode op dit ingestelde bool.
     */
    public static void setFocusable(View v, boolean focusable)
    {
        v.setFocusable(focusable);
        v.setFocusableInTouchMode(focusable);
    }

    /** Zet het lettertype van een headertitel.
     * @param textView De TextView van de headertitel.
     */
    public static void setFontHeaderTitle(TextView textView)
    {
        SnappicModel.setFont(textView);
    }

    /** Zet savedInstanceState.
     * @param SavedInstanceState de savedInstanceState als Bundle.
     */
    public static void setSavedInstanceState(Bundle SavedInstanceState)
    {
        savedInstanceState = SavedInstanceState;
    }

    /** Geef de view de breedte van de helft van het scherm. */
    public static void setViewAsWideAsHalfTheScreen(View v)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = widthOfTheScreen/2;
        v.setLayoutParams(params);
    }

    /** Geef de view de breedte van het gehele scherm. */
    public static void setViewAsWideAsTheScreen(View v)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = widthOfTheScreen;
        v.setLayoutParams(params);
    }

    /** Geef een view dezelfde breedte als de targetView.
     * Heeft de view nog geen layoutParams, dan krijgt hij een kopie van die van de targetView.
     * @param v De view waarvan de breedte veranderd moet worden.
     * @param targetV De view waarvan de breedte wordt overgenomen.
     */
    public static void setViewAsWideAsTheTargetView(View v, View targetV)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // When v has no params, it gets a full copy of the target's width and height. Otherwise
        // only the width is copied.
        if (params == null)
            params = new ViewGroup.LayoutParams(targetV.getLayoutParams());
        else
            params.width = targetV.getLayoutParams().width;
        v.setLayoutParams(params);
    }

    /** Geef de view de breedte van een X aantal van het scherm dat bepaald wordt met "devide".
     * @param devide het aantal keer waarmee de breedte van het scherm moet worden gedeelt.
     *               De uitkomst is de breedte die de view v moet krijgen.
     */
    public static void setViewAsWideAsTheWidthOfTheScreenDevidedByDevide(View v, int devide)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Throws ArithmeticException when devide is 0, and throws when v has no layout params.
        params.width = widthOfTheScreen/devide;
        v.setLayoutParams(params);
    }

    /** Geef de view de meegegeven breedte.
     * @param v De view waarvan de breedte ingesteld moet worden.
     * @param width De breedte die v krijgen moet.
     */
    public static void setViewAsWideAsWidth(View v, int width)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    /** Zet een view onzichtbaar; de view neemt nog wel ruimte in de layout in.
     * @param v De view welke onzichtbaar moet worden.
     */
    public static void setViewInvisible(View v)
    {
        if(v != null)
        {
            v.setVisibility(View.INVISIBLE);
            v.invalidate();
        }
    }

    /** Zet een view onzichtbaar; de view neemt nog wel ruimte in de layout in.
     * @param id De id van de view welke onzichtbaar moet worden.
     */
    public static void setViewInvisible(int id)
    {
        View v = activity.findViewById(id);
        if(v != null)
            setViewInvisible(v);
    }

    /** Zet een view onzichtbaar met hulpe van een aimimatie.
     * @param v De view welke onzichtbaar moet worden.
     */
    public static void setViewInvisibleWithAlpha(View v)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // A zero duration with fill-after hides the view at once. The view stays VISIBLE and can
        // still receive touches.
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /** Zet een view onzichtbaar met hulpe van een aimimatie.
     * @param id De id van de view welke onzichtbaar moet worden.
     */
    public static void setViewInvisibleWithAlpha(int id)
    {
        View v = activity.findViewById(id);
        if(v != null)
            setViewInvisibleWithAlpha(v);
    }

    /** Zet een view onzichtbaar; de view neemt geen ruimte meer in de layout in.
     * @param v De view welke onzichtbaar moet worden.
     */
    public static void setViewInvisibleWithGone(View v)
    {
        if(v != null)
        {
            v.setVisibility(View.GONE);
            v.invalidate();
        }
    }

    /** Zet een view onzichtbaar; de view neemt geen ruimte meer in de layout in.
     * @param id De id van de view welke onzichtbaar moet worden.
     */
    public static void setViewInvisibleWithGone(int id)
    {
        View v = activity.findViewById(id);
        if(v != null)
            setViewInvisibleWithGone(v);
    }

    /** Zet een view zichtbaar.
     * @param v De view welke zichtbaar moet worden.
     */
    public static void setViewVisible(View v)
    {
        if(v != null)
            v.setVisibility(View.VISIBLE);
    }

    /** Zet een view zichtbaar.
     * @param id De id van de view welke zichtbaar moet worden.
     */
    public static void setViewVisible(int id)
    {
        View v = activity.findViewById(id);
        if(v != null)
            setViewVisible(v);
    }

    /** Zet een view ZICHTBAAR met hulpe van een aimimatie.
     * @param v De view welke ZICHTBAAR moet worden.
     */
    public static void setViewVisibleWithAlpha(View v)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /** Zet een view ZICHTBAAR met hulpe van een aimimatie.
     * @param id De id van de view welke zichtbaar moet worden.
     */
    public static void setViewVisibleWithAlpha(int id)
    {
        View v = activity.findViewById(id);
        if(v != null)
            setViewVisibleWithAlpha(v);
    }

    /** Assign the layoutParams of the targetView to the current View.
     * @param v The View that gets the layoutParams of targetV.
     */
    public static void setViewWithSameLayoutParamsAsTheTargetView(View v, View targetV)
    {
        // The same params object is shared, so later changes to one view's params affect the
        // other.
        v.setLayoutParams(targetV.getLayoutParams());
    }

    /**Recycle resources om a view.
     * @param v de view waaran de bitmaps moeten worden gereset.
     */
    public static void unbindDrawables(View v)
    {
        if (v != null)
        {
            if (v.getBackground() != null)
            {
                v.getBackground().setCallback(null);
            }

            if(v.getAnimation() != null)
            {
                // Releases drawable callbacks and child views recursively so that detached views
                // no longer point back at the activity.
                v.getAnimation().cancel();
                v.setAnimation(null);
            }

            if (v instanceof ImageView)
            {
                ImageView imageView = (ImageView) v;
                if (imageView != null && imageView.getDrawable() != null)
                {
                    imageView.getDrawable().setCallback(null);
                }
            }

            if (v instanceof WebView)
            {
                WebView webView = (WebView) v;
                webView.clearView();
            }

            if(v instanceof GridView)
            {
                // GridView children are unbound and then removed with removeViews, because
                // removeAllViews is not supported on AdapterView, which the branch below skips.
                for(int i = 0; i < ((GridView) v).getChildCount(); i++)
                {
                    unbindDrawables(((GridView) v).getChildAt(i));
                }
                ((GridView) v).removeViews(0, ((GridView) v).getChildCount());
            }

            if (v instanceof ViewGroup && !(v instanceof AdapterView))
            {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                {
                    unbindDrawables(((ViewGroup) v).getChildAt(i));
                }

                ((ViewGroup) v).removeAllViews();
            }
        }
    }

    /** Zet een boolean om naar "Ja" of "Nee". */
    public static String YesNo(boolean value)
    {
        return value ? "Ja" : "Nee";
    }

    /** Zet "ja" of "j" (ongeacht hoofdletters) om naar true, al het andere naar false. */
    public static boolean YesNoToBoolean(String value)
    {
        // A null value gives false; "JA" and "J" are also true.
        return value != null && (value.equalsIgnoreCase("ja") || value.equalsIgnoreCase("j"));
    }

}
