/*
 * Robolectric tests that drive the app through the App helper and check which dialogs, toasts,
 * notifications and links appear for the delivery terms, push messages, adverts and the update
 * request. Each test first changes the shop's server settings through instellingen and restores
 * the returned earlier values in a finally block. These settings are shared by every test, so a
 * test that did not put them back would change what the next test sees. push simulates a GCM
 * broadcast and then runs the intent service by hand. kies taps a dialog button and idles so the
 * work the tap posts has run.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseModel;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery terms, push messages, adverts and the update request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeldingenTest {

	@Test
	public void leveringsvoorwaardenMoetenWordenGoedgekeurdVoorDeModulesOpenen() throws Exception {
		// instellingen answers the previous values of just the keys it changed, so the finally
		// block restores only those.
		Map<String, String> eerder = instellingen(Map.of("leveringsvoorwaarden", "Ja"));
		try {
			App.launchToStartScreen();
			AlertDialog voorwaarden = App.dialog("Leveringsvoorwaarden");
			assertEquals("Op alle bestellingen zijn onze leveringsvoorwaarden van toepassing.", shadowOf(voorwaarden).getMessage().toString());
			// The negative button does not approve the terms; it opens the terms page, which
			// App.opened reports.
			kies(voorwaarden, AlertDialog.BUTTON_NEGATIVE);
			assertEquals("http://www.printshop.example/lv/store", App.opened());

			App.click(R.id.fotosStartKnopStartActivity);
			// Without approval the start button starts no activity and shows the terms dialog
			// again, which the next line approves.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			kies(App.dialog("Leveringsvoorwaarden"), AlertDialog.BUTTON_POSITIVE);
			// Approval is kept in the "FOTOVANKEULEN" preferences, so the second tap on the same
			// button now reaches NieuweBestellingActivity.
			assertTrue(voorkeuren().getBoolean("leveringsvoorwaarden_goedgekeurd", false));
			App.click(R.id.fotosStartKnopStartActivity);
			assertTrue(App.next() instanceof NieuweBestellingActivity);
		} finally {
			instellingen(eerder);
		}
	}

	@Test
	public void pushberichtGeeftEenToastOfEenNotificatieDieHetBerichtToont() throws Exception {
		App.launchToStartScreen();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records the GCM service that launching the app starts, so the test
		// builds it and runs its intent itself to register for push.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		String pushID = voorkeuren().getString("pushID", "");
		// Registration ends asynchronously; the test waits for pushAan before checking that the
		// server knows this pushID.
		App.waitFor(() -> voorkeuren().getBoolean("pushAan", false), 30);
		assertTrue(App.standIn().getAsJsonArray("pushids").contains(new JsonPrimitive(pushID)));

		// While StartActivity is in front, the message appears as a toast.
		push("Uw foto's zijn klaar");
		assertEquals("Uw foto's zijn klaar", ShadowToast.getTextOfLatestToast());

		App.current().onBackPressed();
		// Back closes the start screen, and the test waits until BaseModel.getActivity() is null
		// so that no screen is in front and the next push becomes a notification.
		App.waitFor(() -> BaseModel.getActivity() == null, 30);
		push("Uw bestelling is verzonden");
		Notification notificatie = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Foto van Keulen", shadowOf(notificatie).getContentTitle().toString());
		assertEquals("Uw bestelling is verzonden", shadowOf(notificatie).getContentText().toString());
		// The last segment of the notification's sound URI is a resource id, and its entry name
		// must be "push".
		assertEquals("push", app.getResources().getResourceEntryName(Integer.parseInt(notificatie.sound.getLastPathSegment())));
		notificatie.contentIntent.send();
		// Sending the content intent only records an activity start; App.start launches it, and
		// the started StartActivity shows the message in a "Bericht" dialog.
		assertTrue(App.start(shadowOf(app).getNextStartedActivity()) instanceof StartActivity);
		assertEquals("Uw bestelling is verzonden", shadowOf(App.dialog("Bericht")).getMessage().toString());
	}

	@Test
	public void reclameToontEenAanbiedingDieDeLinkOpentEnSluitNaDeDuur() throws Exception {
		// With "tijdtussenreclame" at 0 the advert appears at once, and "duurreclame" 3 gives the
		// countdown "Sluit over 3 seconden" checked below.
		Map<String, String> eerder = instellingen(Map.of("reclame", "Ja", "tijdtussenreclame", "0", "duurreclame", "3"));
		try {
			App.launchToStartScreen();
			App.click(R.id.fotosStartKnopStartActivity);
			App.next();
			ImageView afbeelding = (ImageView) App.view(R.id.afbeeldingReclame);
			assertNotNull(afbeelding.getDrawable());
			assertEquals("Sluit over 3 seconden", ((TextView) App.view(R.id.tekstReclame)).getText().toString());
			afbeelding.performClick();
			// Tapping the advert first asks for confirmation in a "Let op!" dialog; only its
			// positive button opens the offer link.
			kies(App.dialog("Let op!"), AlertDialog.BUTTON_POSITIVE);
			assertTrue(App.opened().startsWith("https://www.callservice.example/aanbieding/"));
			// After its link is opened the advert is gone from this screen.
			assertNull(App.view(R.id.afbeeldingReclame));

			App.click(R.id.fotoToevoegenNieuweBestelling);
			App.next();
			// On the next screen the advert returns because the interval is 0; it is still there
			// after 2000 ms and gone after 3000 ms in all, matching its duration of 3.
			App.idle(2000);
			assertNotNull(App.view(R.id.afbeeldingReclame));
			App.idle(1000);
			assertNull(App.view(R.id.afbeeldingReclame));
		} finally {
			instellingen(eerder);
		}
	}

	@Test
	public void nieuwereVersieVraagtOmBijTeWerkenEnEenVerplichteStoptDeApp() throws Exception {
		Map<String, String> eerder = instellingen(Map.of("versie", "1.1", "verplicht", "nee"));
		try {
			App.launch();
			AlertDialog bijwerken = App.dialog("Nieuwe versie beschikbaar");
			assertEquals("Er is een nieuwe versie van de app.\n\nWerk de app bij om verder te bestellen.", shadowOf(bijwerken).getMessage().toString());
			// The negative button opens the app's download page instead of going on.
			kies(bijwerken, AlertDialog.BUTTON_NEGATIVE);
			assertEquals("https://www.callservice.example/app", App.opened());

			// Only "verplicht" changes; "versie" stays at 1.1, and eerder already holds the
			// original values of both keys for the finally block.
			instellingen(Map.of("verplicht", "ja"));
			// Clears Robolectric's record of shown dialogs so the first launch's dialog is not
			// found again.
			ShadowAlertDialog.reset();
			App.launch();
			kies(App.dialog("Nieuwe versie beschikbaar"), AlertDialog.BUTTON_POSITIVE);
			// When the update is required, the positive button finishes the screen instead of
			// letting the user order.
			assertTrue(App.current().isFinishing());
		} finally {
			instellingen(eerder);
		}
	}

	/** GCM delivers a push message: the broadcast reaches the app's receiver, which hands it to the push service. */
	private static void push(String bericht) {
		Application app = RuntimeEnvironment.getApplication();
		// The category is the app's package name and the "message" extra carries the text that
		// later shows as toast, notification and dialog.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", bericht));
		// Idling lets the receiver run and start the push service, which the next line runs by
		// hand.
		App.idle(100);
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		App.idle(100);
	}

	private static void kies(AlertDialog dialoog, int knop) {
		// getButton only returns a button once the dialog is showing.
		dialoog.getButton(knop).performClick();
		App.idle(100);
	}

	private static SharedPreferences voorkeuren() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
	}

	/** The shop changes settings (and "versie", the app's current version) on its server; answers the earlier values. */
	private static Map<String, String> instellingen(Map<String, String> velden) throws Exception {
		StringBuilder formulier = new StringBuilder();
		// The fields are URL-encoded and joined with "&", with no "&" before the first pair, so
		// for example reclame=Ja and duurreclame=3 give "reclame=Ja&duurreclame=3"; the order of
		// Map.of does not matter here.
		velden.forEach((sleutel, waarde) -> formulier.append(formulier.length() > 0 ? "&" : "")
				.append(URLEncoder.encode(sleutel, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(waarde, StandardCharsets.UTF_8)));
		HttpsURLConnection verbinding = (HttpsURLConnection) new URL("https://www.callservice.example/stand-in/instellingen").openConnection();
		// setDoOutput makes the connection send the form as a POST body.
		verbinding.setDoOutput(true);
		try (OutputStream uit = verbinding.getOutputStream()) {
			uit.write(formulier.toString().getBytes(StandardCharsets.UTF_8));
		}
		Map<String, String> eerder = new LinkedHashMap<>();
		try (Reader reader = new InputStreamReader(verbinding.getInputStream(), StandardCharsets.UTF_8)) {
			// Every value in the answer is read as a string, so a nested object or array in the
			// answer would throw.
			JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> eerder.put(e.getKey(), e.getValue().getAsString()));
		}
		return eerder;
	}
}
