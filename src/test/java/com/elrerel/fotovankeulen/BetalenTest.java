/*
 * Runs photo orders through checkout and payment against the backend, and checks both the screen
 * where the app lands and the status the backend records. bestelFotos and afrekenen bring an order
 * of one gallery photo to the payment choice or the upload screen, by delivery or by pick-up.
 * betaal and terugVanDeBank act as the browser: they post to the payment page and open its
 * redirect as a link into the app. herstart relaunches the app to test how an unfinished order
 * resumes. Every helper acts on App's current screen, so each must be called on the screen it
 * expects.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.google.gson.JsonObject;

import java.net.URL;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Paying for an uploaded photo order, and resuming an unfinished order at launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BetalenTest {

	@Test
	public void idealBetalingEindigtBetaaldOpHetStartscherm() throws Exception {
		bestelFotos(false);
		assertEquals("iDEAL,Creditcard", betaalKeuzes(2));
		// iDEAL comes first. The bank list loads two banks, and the first bank is recorded on the
		// backend as the issuer once the payment page opens.
		App.clickItem(R.id.BetaalKeuzes, 0);
		App.next();
		App.waitFor(() -> ((AbsListView) App.view(R.id.IDealBankKeuzes)).getCount() == 2, 30);
		App.clickItem(R.id.IDealBankKeuzes, 0);
		String pagina = App.opened();
		assertEquals("ideal_TESTNL99", App.standInBestelling().getAsJsonObject("betaling").get("issuer").getAsString());

		// The paid outcome redirects back into the app. StartActivity receives the link and routes
		// on to polling, which thanks the user and hides the cancel button.
		assertTrue(terugVanDeBank(betaal(pagina, "betaald")) instanceof IDealPollingActivity);
		App.dialog("Bedankt voor uw bestelling");
		assertEquals(View.INVISIBLE, App.view(R.id.annuleerBetaling).getVisibility());
		bevestig("Bedankt voor uw bestelling");
		assertTrue(App.next() instanceof StartActivity);
		assertEquals("STATUS_BETAALD", App.standInBestelling().get("status").getAsString());
	}

	@Test
	public void onbetaaldTerugLaatAnnulerenEnOpnieuwKiezen() throws Exception {
		bestelFotos(false);
		betaalKeuzes(2);
		// Position 1 is Creditcard; its page must open, and the backend must record the method.
		App.clickItem(R.id.BetaalKeuzes, 1);
		App.opened();
		assertEquals("creditcard", App.standInBestelling().getAsJsonObject("betaling").get("method").getAsString());

		// An open payment status comes back without a payment, so polling shows that the order is
		// not yet paid and offers to cancel.
		assertTrue(terugVanDeBank("fotovankeulenmollie://betaling/OPEN") instanceof IDealPollingActivity);
		App.dialog("Nog niet betaald");
		assertEquals(View.VISIBLE, App.view(R.id.annuleerBetaling).getVisibility());
		App.click(R.id.annuleerBetaling);
		bevestig("Betaling annuleren");
		// Cancelling leads within 30 s to the failure screen, whose back button returns to the
		// payment choice. The order stays uploaded, neither paid nor cancelled.
		assertTrue(App.next(30) instanceof BetalingMisluktActivity);
		App.dialog("Betaling geannuleerd");
		assertTrue(stap(R.id.terugBetalingMislukt) instanceof BetaalKeuzeActivity);
		assertEquals("STATUS_GEUPLOAD", App.standInBestelling().get("status").getAsString());
	}

	@Test
	public void betalenInDeWinkelBevestigtHetOphalen() throws Exception {
		String vestiging = bestelFotos(true);
		// With pick-up, paying in the shop is listed before the two online methods.
		assertEquals("Betalen in de winkel,iDEAL,Creditcard", betaalKeuzes(3));
		App.clickItem(R.id.BetaalKeuzes, 0);
		App.next();
		// The confirmation screen shows the same branch that was chosen at checkout.
		assertEquals(vestiging, ((TextView) App.view(R.id.tekstVestiging)).getText().toString());
		App.click(R.id.plaatsBestelling);
		bevestig("Bedankt voor uw bestelling");
		assertTrue(App.next() instanceof StartActivity);
		JsonObject bestelling = App.standInBestelling();
		assertEquals("STATUS_OPHALEN_BESTELLING", bestelling.get("status").getAsString());
		// The branch id is stored both at the top level of the order and among its fields, and the
		// two must agree.
		assertEquals(bestelling.getAsJsonObject("velden").get("vestigingveldid").getAsInt(), bestelling.get("vestigingveldid").getAsInt());
	}

	@Test
	public void onafgemaakteBestellingGaatBijHetStartenVerder() throws Exception {
		Stappen.galerijfotoInMandje(1800, 1200);
		afrekenen(false);
		// Closing the upload screen leaves the order unfinished, so after a relaunch the photo
		// button on the start screen offers to finish it.
		stap(R.id.sluitenFotosUploaden);
		assertTrue(herstart() instanceof StartActivity);
		assertEquals("Fotobestelling afmaken", ((TextView) App.view(R.id.fotosStartKnopStartActivity)).getText().toString());

		// The order is resumed and checked out again. Each relaunch must then route to the stage
		// reached: upload, then payment choice, then polling once a payment page was opened.
		stap(R.id.fotosStartKnopStartActivity);
		afrekenen(false);
		assertTrue(herstart() instanceof FotosUploadenActivity);
		assertTrue(App.next(60) instanceof BetaalKeuzeActivity);
		assertTrue(herstart() instanceof BetaalKeuzeActivity);
		betaalKeuzes(2);
		App.clickItem(R.id.BetaalKeuzes, 1);
		App.opened();
		assertTrue(herstart() instanceof IDealPollingActivity);
		App.dialog("Nog niet betaald");
	}

	@Test
	public void misluktStatusverzoekLaatHetStartschermToch() throws Exception {
		Stappen.galerijfotoInMandje(1800, 1200);
		afrekenen(false);
		stap(R.id.sluitenFotosUploaden);
		// The local uploaded, unpaid photo order gets an id the backend does not know, so the
		// status request at launch fails; the start screen still shows, with a failure alert.
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_FOTOS");
		bestelling.setSnappic_bestellingenid("onbekend");
		bestelling.saveDataToDatabaseForced();
		assertTrue(herstart() instanceof StartActivity);
		App.dialog("Mislukt");
	}

	/** Walks a photo order of one gallery photo through the app's screens up to the payment choice; answers the pick-up branch shown. */
	private static String bestelFotos(boolean ophalen) throws Exception {
		Stappen.galerijfotoInMandje(1800, 1200);
		String vestiging = afrekenen(ophalen);
		// This waits up to 60 s for the upload screen to start the next screen, the payment
		// choice.
		App.next(60);
		return vestiging;
	}

	/** From the basket through address, delivery or pick-up, sharing and the overview to the upload screen. */
	private static String afrekenen(boolean ophalen) throws Exception {
		Stappen.bestellen();
		String vestiging = null;
		if (ophalen) {
			// For pick-up, the first branch is taken once the list has loaded, and its name is
			// kept for the caller; then the order is placed and the sharing screen is passed.
			stap(R.id.activityAflevermethodeKiezenOphalenInWinkel);
			App.waitFor(() -> ((AbsListView) App.view(R.id.VestigingsKeuzes)).getCount() > 0, 10);
			App.clickItem(R.id.VestigingsKeuzes, 0);
			App.next();
			vestiging = ((TextView) App.view(R.id.tekstVestiging)).getText().toString();
			stap(R.id.plaatsBestelling);
			stap(R.id.verderDelen);
		} else {
			// Delivery leaves the branch null.
			Stappen.bezorgen();
		}
		App.click(R.id.bestellingOverzichtVerder);
		// This allows up to 30 s for the overview to start the upload screen.
		App.next(30);
		return vestiging;
	}

	/** The user starts the app anew; answers the screen it routes to, or the start screen once it shows its buttons. */
	private static Activity herstart() throws Exception {
		App.launch();
		// A relaunch either routes at once to the stage of an unfinished order, or ends on the
		// start screen once its photo button shows; whichever comes first decides what is
		// returned.
		App.waitFor(() -> App.started() || App.view(R.id.fotosStartKnopStartActivity).getVisibility() == View.VISIBLE, 60);
		return App.started() ? App.next() : App.current();
	}

	private static String betaalKeuzes(int aantal) {
		AbsListView lijst = (AbsListView) App.view(R.id.BetaalKeuzes);
		// Names are read from adapter views built fresh and joined by commas, so three options
		// give Betalen in de winkel,iDEAL,Creditcard.
		App.waitFor(() -> lijst.getCount() == aantal, 30);
		StringBuilder namen = new StringBuilder();
		for (int i = 0; i < aantal; i++) {
			View regel = lijst.getAdapter().getView(i, null, lijst);
			namen.append(i > 0 ? "," : "").append(((TextView) regel.findViewById(R.id.betaalOptieNaam)).getText());
		}
		return namen.toString();
	}

	/** The user pays or cancels on the stand-in's payment page; answers the return link it redirects to. */
	private static String betaal(String pagina, String uitkomst) throws Exception {
		// The outcome goes as a query parameter in a POST. Redirects are not followed, so the 303
		// and its Location header, the app's return link, can be read.
		HttpsURLConnection verbinding = (HttpsURLConnection) new URL(pagina + "?uitkomst=" + uitkomst).openConnection();
		verbinding.setRequestMethod("POST");
		verbinding.setInstanceFollowRedirects(false);
		assertEquals(303, verbinding.getResponseCode());
		return verbinding.getHeaderField("Location");
	}

	/** The browser opens the return link: the manifest picks the screen, which routes on to the next one. */
	private static Activity terugVanDeBank(String link) throws Exception {
		// The browsable view intent is resolved through the manifest's filters, then made explicit
		// so App.start can build that class. That class must be StartActivity, and next follows
		// where it routes.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setClassName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		assertTrue(App.start(intent) instanceof StartActivity);
		return App.next();
	}

	private static void bevestig(String titel) {
		// This waits up to 30 s for the alert with this title and confirms it.
		App.dialog(titel).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(100);
	}

	private static Activity stap(int id) throws Exception {
		// This taps and then follows the screen the tap started; it fails when none was started.
		App.click(id);
		return App.next();
	}
}
