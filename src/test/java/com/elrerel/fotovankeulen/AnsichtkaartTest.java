package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowPackageManager;

/** Job 2: a postcard with two photos and two recipients, from the launcher to the payment choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnsichtkaartTest {

	@Test
	public void kaartMetTweeFotosEnTweeAdressenBereiktDeStandIn() throws Exception {
		Gallery.install();
		Uri strand = Gallery.photo("Vakantie", "strand.jpg", 1600, 1200);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		app(pm, "gallery", Intent.ACTION_PICK, "image/*");
		app(pm, "camera", MediaStore.ACTION_IMAGE_CAPTURE, null);

		App.launch();
		App.waitFor(() -> App.view(R.id.gegevensLadenStartActivity).getVisibility() != View.VISIBLE, 60);
		App.click(R.id.ansichtkaartStartKnopStartActivity);
		App.next();
		App.click(R.id.ansichtkaart_keuze_7);
		Activity fotos = App.next();
		App.idle(500);

		kiesInVak(fotos, "1", R.string.bibliotheek);
		shadowOf(fotos).receiveResult(gestart(), Activity.RESULT_OK, new Intent().setData(strand));
		kiesInVak(fotos, "2", R.string.camera);
		Intent camera = gestart();
		Gallery.takePicture(camera, 1200, 1600);
		shadowOf(fotos).receiveResult(camera, Activity.RESULT_OK, null);
		kiesInVak(fotos, "1", R.string.foto_bijsnijden);
		Intent bijsnijden = gestart();
		ActivityController<FotoBijsnijdenActivity> snijder = Robolectric.buildActivity(FotoBijsnijdenActivity.class, bijsnijden).setup().windowFocusChanged(true);
		App.idle(500);
		snijder.get().findViewById(R.id.verderFotoBijsnijden).performClick();
		shadowOf(fotos).receiveResult(bijsnijden, shadowOf(snijder.get()).getResultCode(), shadowOf(snijder.get()).getResultIntent());
		snijder.pause().stop().destroy();
		App.idle(500);
		for (String vak : new String[] {"1", "2"}) {
			ImageView foto = (ImageView) fotos.getWindow().getDecorView().findViewWithTag(vak);
			App.waitFor(() -> foto.getDrawable() instanceof BitmapDrawable, 20);
		}
		App.click(R.id.kleurkaderdonkerblauw);
		assertEquals(View.VISIBLE, App.view(R.id.verderAnsichtKaartFotosToevoegen).getVisibility());
		App.click(R.id.verderAnsichtKaartFotosToevoegen);
		App.next();

		App.type(R.id.tekstAnsichtkaart, "Groeten uit Zandvoort");
		assertEquals(" Groeten uit Zandvoort ", ((TextView) App.view(R.id.previewTekst)).getText().toString());
		App.click(R.id.verderAnsichtKaartTekstToevoegen);
		App.next();

		App.click(R.id.verderAnsichtKaartAfleveradres);
		String melding = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(melding, melding.contains("Naam") && melding.contains("Woonplaats"));
		adres("Oma Jansen", "Dorpsstraat", "1", "1234 AB", "Ergens", "Lieve oma,\nhet is hier mooi.");
		for (String naam : new String[] {"Piet", "Klaas"}) {
			App.click(R.id.adresToevoegen);
			App.next();
			adres(naam, "Kerkweg", "22", "5678 CD", "Elders", "Hoi " + naam + "!");
		}
		Thread.sleep(2000); // the app writes a new address to its database a second later, in the background
		ListView adressen = (ListView) App.view(R.id.adressen);
		adressen.getChildAt(rij(adressen, "Klaas")).findViewById(R.id.prullenbak).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(200);
		adressen.performItemClick(adressen.getChildAt(rij(adressen, "Piet")), rij(adressen, "Piet"), 0);
		App.next();
		App.type(R.id.editText_huisnummer, "24");
		App.click(R.id.verderAnsichtKaartAfleveradres);
		App.next();
		assertEquals(2, ((ListView) App.view(R.id.adressen)).getCount());

		App.click(R.id.verder);
		App.next();
		App.type(R.id.editText_naam, "Jan Jansen");
		App.type(R.id.editText_email, "jan@example.nl");
		App.click(R.id.verderAnsichtkaartNAW);
		App.next();
		assertEquals(View.GONE, App.view(R.id.activityAflevermethodeKiezenOphalenInWinkel).getVisibility());
		App.click(R.id.activityAflevermethodeKiezenBezorgen);
		App.next();
		App.click(R.id.verderDelen);
		App.next();
		assertEquals("€ 4.10", ((TextView) App.view(R.id.totaalOverzichtBestellingVerzenden)).getText().toString());
		App.click(R.id.bestellingOverzichtVerder);
		volgend(60);
		volgend(120);
		assertTrue(App.current() instanceof BetaalKeuzeActivity);
		App.waitFor(() -> ((ListView) App.view(R.id.BetaalKeuzes)).getCount() == 2, 60);

		JsonObject bestelling = App.standInBestelling();
		assertEquals("STATUS_GEUPLOAD", bestelling.get("status").getAsString());
		assertEquals("4.10", bestelling.getAsJsonObject("velden").get("totaalbedrag").getAsString());
		assertEquals("0.20", bestelling.getAsJsonObject("velden").get("verzendkosten").getAsString());
		JsonObject kaart = bestelling.getAsJsonArray("ansichtkaarten").get(0).getAsJsonObject();
		assertEquals("Groeten uit Zandvoort", kaart.get("tekst").getAsString());
		assertEquals(7, kaart.get("soort").getAsInt());
		assertEquals("18,41,79", kaart.get("kleurkader").getAsString());
		assertEquals("255,255,255", kaart.get("kleurtekst").getAsString());
		JsonArray ontvangers = kaart.getAsJsonArray("afleveradressen");
		assertEquals(2, ontvangers.size());
		assertEquals("Lieve oma,\nhet is hier mooi.", ontvangers.get(0).getAsJsonObject().get("persoonlijketekst").getAsString());
		assertEquals("Kerkweg 24", ontvangers.get(1).getAsJsonObject().get("adres").getAsString());
		assertEquals("Hoi Piet!", ontvangers.get(1).getAsJsonObject().get("persoonlijketekst").getAsString());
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

	/** A device app that answers the intent the card's photo slot starts. */
	private static void app(ShadowPackageManager pm, String naam, String actie, String type) throws Exception {
		ComponentName component = new ComponentName("com.example." + naam, "com.example." + naam + ".Main");
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(actie);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null) {
			filter.addDataType(type);
		}
		pm.addIntentFilterForActivity(component, filter);
	}

	/** The intent the app just started for a result (camera, gallery, crop). */
	private static Intent gestart() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the app started nothing", intent);
		return intent;
	}

	private static void volgend(int seconden) throws Exception {
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, seconden);
		App.next();
	}

	/** Taps a photo slot of the card, then the button with the given text in the overlay it opens. */
	private static void kiesInVak(Activity activity, String vak, int knop) {
		View root = activity.getWindow().getDecorView();
		root.findViewWithTag(vak).performClick();
		App.idle(100);
		zoek(root, activity.getString(knop)).performClick();
		App.idle(500);
	}

	private static View zoek(View view, String tekst) {
		if (view instanceof TextView && tekst.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View gevonden = zoek(((ViewGroup) view).getChildAt(i), tekst);
			if (gevonden != null) {
				return gevonden;
			}
		}
		return null;
	}

	private static int rij(ListView adressen, String naam) {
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
		App.click(R.id.verderAnsichtKaartAfleveradres);
		App.next();
	}
}
