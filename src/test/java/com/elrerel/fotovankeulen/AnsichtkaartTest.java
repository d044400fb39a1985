/*
 * Drives a postcard order end to end through the real activities under Robolectric, using App to
 * follow each screen the app starts and Gallery to supply photos, then checks what the backend
 * stored through App.standInBestelling and App.standInUploads. The photo screen stays App's
 * current screen while the gallery, camera and crop requests are answered straight into it with
 * receiveResult. gestart must run right after the tap that starts a request, because it consumes
 * the next started intent. The cropper is the only answering screen actually run, and its result
 * is copied back by hand.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A postcard with two photos and two recipients, from the launcher to the payment choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnsichtkaartTest {

	@Test
	public void kaartMetTweeFotosEnTweeAdressenBereiktDeStandIn() throws Exception {
		Gallery.install();
		// The gallery photo is 1600x1200 (landscape) and the camera photo below is 1200x1600
		// (portrait), so the two slots get one photo of each orientation.
		Uri strand = Gallery.photo("Vakantie", "strand.jpg", 1600, 1200);

		App.launchToStartScreen();
		App.click(R.id.ansichtkaartStartKnopStartActivity);
		App.next();
		// Card type 7 is chosen here, and the uploaded card is later expected to have soort 7.
		App.click(R.id.ansichtkaart_keuze_7);
		Activity fotos = App.next();
		App.idle(500);

		kiesInVak(fotos, "1", R.string.bibliotheek);
		// The library request is answered with the gallery photo's URI as data, delivered directly
		// to the photo screen.
		shadowOf(fotos).receiveResult(gestart(), Activity.RESULT_OK, new Intent().setData(strand));
		kiesInVak(fotos, "2", R.string.camera);
		Intent camera = gestart();
		// The camera answers OK with no data intent; the picture is whatever Gallery.takePicture
		// produced for the started intent.
		Gallery.takePicture(camera, 1200, 1600);
		shadowOf(fotos).receiveResult(camera, Activity.RESULT_OK, null);
		kiesInVak(fotos, "1", R.string.foto_bijsnijden);
		Intent bijsnijden = gestart();
		// The crop request runs in a cropper built outside App, so App's current screen stays the
		// photo screen; it is given window focus as App.start does.
		ActivityController<FotoBijsnijdenActivity> snijder = Robolectric.buildActivity(FotoBijsnijdenActivity.class, bijsnijden).setup().windowFocusChanged(true);
		App.idle(500);
		snijder.get().findViewById(R.id.verderFotoBijsnijden).performClick();
		// The cropper's result code and intent are handed to the photo screen with the crop intent
		// it started, and only then is the cropper torn down.
		shadowOf(fotos).receiveResult(bijsnijden, shadowOf(snijder.get()).getResultCode(), shadowOf(snijder.get()).getResultIntent());
		snijder.pause().stop().destroy();
		App.idle(500);
		for (String vak : new String[] {"1", "2"}) {
			// Photos load in the background, so each slot, found by its number as tag, is polled
			// for up to 20 seconds until its ImageView holds a BitmapDrawable.
			ImageView foto = (ImageView) fotos.getWindow().getDecorView().findViewWithTag(vak);
			App.waitFor(() -> foto.getDrawable() instanceof BitmapDrawable, 20);
		}
		App.click(R.id.kleurkaderdonkerblauw);
		// The continue button must be visible once both slots hold a photo and a frame colour is
		// chosen; that colour is checked later as kleurkader.
		assertEquals(View.VISIBLE, App.view(R.id.verderAnsichtKaartFotosToevoegen).getVisibility());
		App.click(R.id.verderAnsichtKaartFotosToevoegen);
		App.next();

		App.type(R.id.tekstAnsichtkaart, "Groeten uit Zandvoort");
		// The preview pads the text with one space on each side.
		assertEquals(" Groeten uit Zandvoort ", ((TextView) App.view(R.id.previewTekst)).getText().toString());
		App.click(R.id.verderAnsichtKaartTekstToevoegen);
		App.next();

		App.click(R.id.verderAnsichtKaartAfleveradres);
		// Continuing with an empty form must raise an alert that names the missing fields, and the
		// form stays the current screen.
		String melding = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(melding, melding.contains("Naam") && melding.contains("Woonplaats"));
		adres("Oma Jansen", "Dorpsstraat", "1", "1234 AB", "Ergens", "Lieve oma,\nhet is hier mooi.");
		// Two more recipients make three. Klaas is then deleted and Piet edited, so the list ends
		// with the first recipient followed by Piet, the order the upload check expects.
		for (String naam : new String[] {"Piet", "Klaas"}) {
			App.click(R.id.adresToevoegen);
			App.next();
			adres(naam, "Kerkweg", "22", "5678 CD", "Elders", "Hoi " + naam + "!");
		}
		Thread.sleep(2000); // the app writes a new address to its database a second later, in the background
		ListView adressen = (ListView) App.view(R.id.adressen);
		// rij returns an adapter position, which is used here as a child index; this holds only
		// while the list shows all its rows from position 0.
		adressen.getChildAt(rij(adressen, "Klaas")).findViewById(R.id.prullenbak).performClick();
		// The deletion waits for this confirmation alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(200);
		// Tapping Piet's row opens his address for editing. Only the house number changes, and the
		// upload check sees that number in his adres field.
		App.clickItem(R.id.adressen, rij(adressen, "Piet"));
		App.next();
		App.type(R.id.editText_huisnummer, "24");
		App.click(R.id.verderAnsichtKaartAfleveradres);
		Thread.sleep(2000); // a changed address too, and the upload reads the addresses from the database
		App.next();
		assertEquals(2, ((ListView) App.view(R.id.adressen)).getCount());

		App.click(R.id.verder);
		App.next();
		App.type(R.id.editText_naam, "Jan Jansen");
		App.type(R.id.editText_email, "jan@example.nl");
		App.click(R.id.verderAnsichtkaartNAW);
		App.next();
		// A postcard offers no pick-up in a shop, so that option is gone and delivery is the way
		// on.
		assertEquals(View.GONE, App.view(R.id.activityAflevermethodeKiezenOphalenInWinkel).getVisibility());
		Stappen.bezorgen();
		// The total of 4.10 is checked again in the uploaded order, where 0.20 of it is shipping
		// costs.
		assertEquals("€ 4.10", ((TextView) App.view(R.id.totaalOverzichtBestellingVerzenden)).getText().toString());
		App.click(R.id.bestellingOverzichtVerder);
		// Two screens follow the overview, with waits of up to 60 and then 120 seconds, and the
		// second one must be the payment choice.
		App.next(60);
		App.next(120);
		assertTrue(App.current() instanceof BetaalKeuzeActivity);
		App.waitFor(() -> ((ListView) App.view(R.id.BetaalKeuzes)).getCount() == 2, 60);

		// The newest order on the backend is this test's order, and it must be uploaded but not
		// yet paid.
		JsonObject bestelling = App.standInBestelling();
		assertEquals("STATUS_GEUPLOAD", bestelling.get("status").getAsString());
		assertEquals("4.10", bestelling.getAsJsonObject("velden").get("totaalbedrag").getAsString());
		assertEquals("0.20", bestelling.getAsJsonObject("velden").get("verzendkosten").getAsString());
		JsonObject kaart = bestelling.getAsJsonArray("ansichtkaarten").get(0).getAsJsonObject();
		assertEquals("Groeten uit Zandvoort", kaart.get("tekst").getAsString());
		assertEquals(7, kaart.get("soort").getAsInt());
		assertEquals("18,41,79", kaart.get("kleurkader").getAsString());
		assertEquals("255,255,255", kaart.get("kleurtekst").getAsString());
		// Recipients arrive in list order: the first one typed, then the edited Piet.
		JsonArray ontvangers = kaart.getAsJsonArray("afleveradressen");
		assertEquals(2, ontvangers.size());
		assertEquals("Lieve oma,\nhet is hier mooi.", ontvangers.get(0).getAsJsonObject().get("persoonlijketekst").getAsString());
		assertEquals("Kerkweg 24", ontvangers.get(1).getAsJsonObject().get("adres").getAsString());
		assertEquals("Hoi Piet!", ontvangers.get(1).getAsJsonObject().get("persoonlijketekst").getAsString());
		// Uploads come in arrival order, one per slot, with positie 1 and 2. The first one is the
		// library photo, known by its file name, and it carries the crop made in slot 1.
		List<JsonObject> uploads = App.standInUploads(bestelling);
		assertEquals(2, uploads.size());
		for (int i = 0; i < 2; i++) {
			JsonObject velden = uploads.get(i).getAsJsonObject("velden");
			assertEquals("ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE", velden.get("actions").getAsString());
			assertEquals(String.valueOf(i + 1), velden.get("positie").getAsString());
		}
		assertEquals("strand.jpg", uploads.get(0).get("bestandsnaam").getAsString());
		assertEquals("j", uploads.get(0).getAsJsonObject("velden").get("uitsnede").getAsString());
	}

	/** The intent the app just started for a result (camera, gallery, crop). */
	private static Intent gestart() {
		// This consumes the intent, so a second call would see the next one started or fail.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the app started nothing", intent);
		return intent;
	}

	/** Taps a photo slot of the card, then the button with the given text in the overlay it opens. */
	private static void kiesInVak(Activity activity, String vak, int knop) {
		// The slot is found by its tag, which is the slot number as a string. The overlay button
		// is found by its localized text, so it must match the string resource exactly.
		activity.getWindow().getDecorView().findViewWithTag(vak).performClick();
		App.idle(100);
		App.button(activity.getString(knop)).performClick();
		App.idle(500);
	}

	private static int rij(ListView adressen, String naam) {
		// The adapter's items are searched by name, and a missing name fails the test with that
		// name as its message.
		for (int i = 0; i < adressen.getCount(); i++) {
			if (((AnsichtKaartAfleveradres) adressen.getItemAtPosition(i)).getNaam().equals(naam)) {
				return i;
			}
		}
		throw new AssertionError(naam);
	}

	private static void adres(String naam, String straat, String huisnummer, String postcode, String plaats, String bericht) throws Exception {
		App.type(R.id.editText_naam, naam);
		App.type(R.id.editText_adres, straat);
		App.type(R.id.editText_huisnummer, huisnummer);
		App.type(R.id.editText_postcode, postcode);
		App.type(R.id.editText_woonplaats, plaats);
		App.type(R.id.persoonlijkeTekst, bericht);
		// Continuing saves the address and follows the app to the screen it starts next.
		App.click(R.id.verderAnsichtKaartAfleveradres);
		App.next();
	}
}
