package com.elrerel.fotovankeulen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.image.ImageManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Drives the app as a user does: the current screen, clicks, waiting while the app talks to the stand-in. */
public final class App {

	private static ActivityController<? extends Activity> current;
	/** The screen that started the current one and stays open below it (for a result), with the intent it started. */
	private static ActivityController<? extends Activity> caller;
	private static Intent callerStarted;

	private App() {
	}

	/** Starts the manifest's launcher activity as a fresh app: an app left by an earlier launch is first closed as it closes itself. */
	public static Activity launch() throws Exception {
		ImageManager.onAppClose();
		CallCollector.onAppClose();
		BaseModel.onAppClose();
		// it releases once its database writer and downloads are done; after a while it is released as its close would
		for (long end = System.currentTimeMillis() + 15000; BaseModel.getActivity() != null && System.currentTimeMillis() < end;) {
			idle(200);
		}
		BaseModel.releaseAll();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Launches the app and waits until the start screen has loaded. */
	public static Activity launchToStartScreen() throws Exception {
		Activity start = launch();
		waitFor(() -> view(R.id.gegevensLadenStartActivity).getVisibility() != View.VISIBLE, 60);
		return start;
	}

	/** A device app whose screen declares itself for the action (and MIME type), as such apps do. */
	public static void installDeviceApp(String packageName, String action, String type) throws Exception {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null) {
			filter.addDataType(type);
		}
		packageManager.addIntentFilterForActivity(component, filter);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		current = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
		idle(100);
		return current.get();
	}

	public static Activity current() {
		return current.get();
	}

	public static View view(int id) {
		return current().findViewById(id);
	}

	/** The button with this text on the current screen, such as one of an overlay the app put over it. */
	public static View button(String text) {
		return button(current().getWindow().getDecorView(), text);
	}

	private static View button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void click(int id) {
		view(id).performClick();
		idle(100);
	}

	/** Taps the item at the position of a list or grid. */
	public static void clickItem(int list, int position) {
		AbsListView view = (AbsListView) view(list);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getItemIdAtPosition(position));
		idle(100);
	}

	public static void type(int id, String text) {
		((TextView) view(id)).setText(text);
		idle(50);
	}

	/** Follows the screen change the app just made: the screen it started becomes the current one. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started from " + current().getClass().getSimpleName());
		}
		if (current().isFinishing()) {
			current.pause().stop().destroy();
		} else {
			caller = current.pause().stop();
			callerStarted = intent;
		}
		return start(intent);
	}

	/** Whether the app has started a screen that is not followed yet. */
	public static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Waits (at most the given seconds) until the app starts another screen, and follows it. */
	public static Activity next(int seconds) throws Exception {
		waitFor(App::started, seconds);
		return next();
	}

	/** The current screen finished with a result: the screen below it gets that result and becomes the current one again. */
	public static Activity result() {
		Activity done = current();
		current.pause().stop().destroy();
		current = caller.restart();
		shadowOf(current()).receiveResult(callerStarted, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		current.resume().windowFocusChanged(true);
		idle(100);
		return current();
	}

	/** Waits for the app's alert with this title. */
	public static AlertDialog dialog(String title) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 30);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The page the app opened in the browser. */
	public static String opened() {
		waitFor(App::started, 30);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
			throw new AssertionError("no page opened but " + intent);
		}
		return intent.getDataString();
	}

	/** The stand-in's newest order: this test's, as the tests run one after another against one stand-in. */
	public static JsonObject standInBestelling() throws Exception {
		JsonArray bestellingen = standIn().getAsJsonArray("bestellingen");
		return bestellingen.get(bestellingen.size() - 1).getAsJsonObject();
	}

	/** The photos the stand-in received for an order, in the order they came. */
	public static List<JsonObject> standInUploads(JsonObject bestelling) throws Exception {
		List<JsonObject> uploads = new ArrayList<>();
		for (JsonElement upload : standIn().getAsJsonArray("uploads")) {
			if (upload.getAsJsonObject().get("snappic_bestellingid").equals(bestelling.get("snappic_bestellingid"))) {
				uploads.add(upload.getAsJsonObject());
			}
		}
		return uploads;
	}

	/** The screen the app started for a result (camera, gallery, crop) answers; the app's screen comes back to the front. */
	public static void result(Intent started, int resultCode, Intent data) {
		current.pause().stop().restart();
		shadowOf(current()).receiveResult(started, resultCode, data);
		current.resume();
		idle(100);
	}

	/** The user leaves the screen for a moment, as for a call, and comes back to it. */
	public static void pauseAndResume() {
		current.pause().resume();
		idle(100);
	}

	/** What the stand-in backend has stored: orders, lines, uploads, push ids. */
	public static JsonObject standIn() throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://www.callservice.example/stand-in/state").openConnection();
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/** Runs the main looper for the given time on the app's clock, letting background threads work too. */
	public static void idle(long millis) {
		for (long t = 0; t <= millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles until the condition holds; fails after the timeout (seconds of wall time). */
	public static void waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + current().getClass().getSimpleName());
			}
			idle(200);
		}
	}
}
