/*
 * Runs the photo order end to end on Robolectric through the App and Stappen helpers: each test
 * taps the app's own screens, follows every screen change with App.next, and waits in wall time
 * while background work runs. The first test takes a gallery photo and a camera photo through
 * formats, cropping, the address checks, the price overview, upload and the payment choice. It
 * then compares what the backend stored with the order and with the original files. The second
 * test pauses the upload screen partway through and bounds the number of uploads; the third checks
 * how an amount is written for the server.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoBestellingTest {

	@Test
	public void fotosBestellenVanStartschermTotBetaalkeuze() throws Exception {
		// een foto uit een album van de galerij
		Stappen.galerijfotoInMandje(1600, 1000);
		File strand = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Vakantie"), "strand.jpg");

		// een foto met de camera
		App.click(R.id.fotoToevoegenNieuweBestelling);
		Activity albums = App.next();
		App.click(R.id.maakFotoFotoAlbumKeuze);
		// The camera intent is taken off the for-result queue, so App.next never sees it; the
		// album screen gets its answer directly while it stays the current screen.
		Intent capture = shadowOf(albums).getNextStartedActivityForResult().intent;
		Gallery.takePicture(capture, 700, 500);
		shadowOf(albums).receiveResult(capture, Activity.RESULT_OK, new Intent());
		App.idle(100);
		App.click(R.id.sluitenFotoAlbumKeuze);
		App.next();

		// de galerijfoto: 2x 10x15, bijgesneden tot 3:2
		rij(0).performClick();
		App.next();
		formaat(1, R.id.vermeerderAantal);
		formaat(1, R.id.SnijAfbeeldingBij);
		// The crop screen is followed as a screen started for a result: App.next keeps the formats
		// screen stopped below it, and App.result hands that screen the crop's result code and
		// intent.
		App.next();
		App.click(R.id.verderFotoBijsnijden);
		App.result();
		App.next();
		App.click(R.id.sluitenFotoFormatenKiezen);
		App.next();

		// de camerafoto: 50x 10x15 getypt, samen 52 tegen de staffelprijs, en 1x 13x18, waarvoor hij te klein is
		rij(1).performClick();
		App.next();
		EditText aantal = (EditText) formaat(1).findViewById(R.id.aantal);
		aantal.requestFocus();
		aantal.setText("50");
		aantal.onEditorAction(EditorInfo.IME_ACTION_DONE);
		App.idle(100);
		// The 2 and 50 prints of 10x15 over the two photos make 52, which gets the tiered price:
		// 13.00 minus the 1.56 discount is 11.44, and over 52 prints that is 0.22 each.
		assertEquals("0,22", tekst(formaat(1), R.id.rekenprijs));
		formaat(2, R.id.vermeerderAantal);
		assertEquals(View.VISIBLE, formaat(2).findViewById(R.id.waarschuwingPlaatjeFotoFormaat).getVisibility());
		App.click(R.id.sluitenFotoFormatenKiezen);
		App.next();
		assertEquals(View.VISIBLE, rij(1).findViewById(R.id.waarschuwing).getVisibility());
		// 11.44 for the 52 prints of 10x15 plus 0.45 for the 13x18 gives 11.89, before start-up
		// and shipping costs.
		assertEquals("11,89", tekst(App.current().getWindow().getDecorView(), R.id.totaalBedragNieuweBestelling));

		// naam en adres: leeg verder noemt de lege velden; het land komt uit de lijst, een getypt land noemt het land
		App.click(R.id.bestellenNieuweBestelling);
		App.next();
		App.click(R.id.verderNAW);
		String melding = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(melding, melding.startsWith("Vul het adres in.") && melding.contains("Naam") && melding.contains("Telefoon"));
		String[] naw = {"Anna de Vries", "Meir", "12", "2000", "Antwerpen", "anna@example.org", "0470123456"};
		Stappen.nawTypen(naw);
		// The country is typed rather than picked from the list, so the second alert names only
		// Land.
		App.type(R.id.editText_land, "België");
		App.click(R.id.verderNAW);
		melding = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(melding, melding.startsWith("Vul het adres in.") && melding.endsWith("\nLand"));
		// Picks the country at index 1 of the list, which the stored order later shows as België,
		// and goes on to the delivery choice.
		Stappen.naw(1, naw);
		Stappen.bezorgen();

		// overzicht: 52x 10x15 met staffelkorting, 13x18, opstartkosten; 278 gram (met envelop) naar België
		assertEquals("52 10x15 € 13.00 Staffel korting - € 1.56 1 13x18 € 0.45 Staffel korting - € 0.00 Opstartkosten € 0.95 ",
				alleTeksten(App.view(R.id.bestellingRegels)));
		assertEquals("Verzendkosten € 6.50 ", alleTeksten(App.view(R.id.verzendkostenRegels)));
		// 11.89 for the prints plus 0.95 start-up costs and 6.50 shipping gives 19.34.
		assertEquals("€ 19.34", tekst(App.current().getWindow().getDecorView(), R.id.totaalOverzichtBestellingVerzenden));
		App.click(R.id.bestellingOverzichtVerder);
		// The overview finishes itself after the tap; because it is finishing, App.next destroys
		// it instead of keeping it below the upload screen.
		App.waitFor(() -> App.current().isFinishing(), 60);
		assertTrue(App.next() instanceof FotosUploadenActivity);
		App.waitFor(() -> App.current().isFinishing(), 120);
		assertTrue(App.next() instanceof BetaalKeuzeActivity);
		App.waitFor(() -> ((AbsListView) App.view(R.id.BetaalKeuzes)).getCount() == 2, 60);
		assertEquals("iDEAL Creditcard ", alleTeksten(App.view(R.id.BetaalKeuzes)));

		// wat de stand-in ontving
		String id = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_FOTOS").getSnappic_bestellingenid();
		JsonObject bestelling = App.standInBestelling();
		assertEquals(id, bestelling.get("snappic_bestellingid").getAsString());
		assertEquals("STATUS_GEUPLOAD", bestelling.get("status").getAsString());
		JsonObject velden = bestelling.getAsJsonObject("velden");
		assertEquals("Anna de Vries|Meir 12|2000|Antwerpen|België|19.34|6.50|0.95|bezorgen|1,2", String.join("|", veld(velden, "naam"), veld(velden, "adres"),
				veld(velden, "postcode"), veld(velden, "woonplaats"), veld(velden, "land"), veld(velden, "totaalbedrag"), veld(velden, "verzendkosten"),
				veld(velden, "opstartkosten"), veld(velden, "aflevermethode"), veld(velden, "validefotoids")));
		StringBuilder formaten = new StringBuilder();
		for (JsonObject upload : App.standInUploads(bestelling)) {
			JsonObject uv = upload.getAsJsonObject("velden");
			formaten.append(veld(uv, "fotoid")).append(JsonParser.parseString(veld(uv, "jsondata")).getAsJsonObject().get("data"));
			// Photo id 1 is the gallery photo, added first; any other id is the camera photo,
			// whose file is at the path the camera intent gave as its output.
			File origineel = veld(uv, "fotoid").equals("1") ? strand : new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// Each upload matches its original byte for byte, so the crop reaches the server only
			// as fields of jsondata.
			assertArrayEquals(Files.readAllBytes(origineel.toPath()), Files.readAllBytes(Path.of(upload.get("bestand").getAsString())));
		}
		// The 1600x1000 photo cut to 3:2 keeps its full height of 1000 and a width of 1500,
		// centred by an offset of (1600 - 1500) / 2 = 50.
		assertEquals("1[{\"appformaatid\":\"1\",\"formaat\":\"10x15\",\"formaatid\":\"1\",\"aantal\":\"2\",\"uitsnede\":\"true\","
				+ "\"offsetx\":\"50\",\"offsety\":\"0\",\"breedteuitsnede\":\"1500\",\"hoogteuitsnede\":\"1000\"}]"
				+ "2[{\"appformaatid\":\"2\",\"formaat\":\"10x15\",\"formaatid\":\"1\",\"aantal\":\"50\"},"
				+ "{\"appformaatid\":\"3\",\"formaat\":\"13x18\",\"formaatid\":\"2\",\"aantal\":\"1\"}]", formaten.toString());
	}

	@Test
	public void uploadDieEvenWordtOnderbrokenStuurtDeFotosNietDubbel() throws Exception {
		Stappen.galerijfotosInMandje(3000, 2000, "strand.jpg", "duin.jpg", "zee.jpg");
		Stappen.bestellen();
		Stappen.bezorgen();
		App.click(R.id.bestellingOverzichtVerder);
		App.waitFor(() -> App.current().isFinishing(), 60);
		assertTrue(App.next() instanceof FotosUploadenActivity);

		// weg en terug tijdens de eerste foto: de onderbroken ronde stopt na die foto, de nieuwe stuurt wat nog niet binnen is
		App.pauseAndResume();
		App.waitFor(() -> App.current().isFinishing(), 120);
		assertTrue(App.next() instanceof BetaalKeuzeActivity);
		JsonObject bestelling = App.standInBestelling();
		// The sleep lets an upload still running from the interrupted round arrive before the
		// count; allowing up to four means at most one photo was sent by both rounds.
		Thread.sleep(3000);
		int uploads = App.standInUploads(bestelling).size();
		assertTrue(uploads + " uploads", uploads >= 3 && uploads <= 4);
	}

	@Test
	public void bedragVanafDuizendGaatZonderGroeperingNaarDeServer() {
		assertEquals("1234.50", SnappicModel.roundTwoDecimals(1234.5, true));
	}

	/** De n-de fotorij van het mandje. */
	private static View rij(int n) {
		ViewGroup tabel = (ViewGroup) App.view(R.id.fotosNieuweBestelling);
		for (int i = 0; i < tabel.getChildCount(); i++) {
			// n counts down only for TableRow children, because && skips the decrement for any
			// other child, so the other children of the table are passed over.
			if (tabel.getChildAt(i) instanceof TableRow && n-- == 0) {
				return tabel.getChildAt(i);
			}
		}
		throw new AssertionError("geen fotorij");
	}

	/** De regel van een formaat in FotoFormatenKiezen (de regel heeft het formaat-id als id). */
	private static View formaat(int formaatId) {
		// Idles first so that the last tap has had its effect before the line is looked up.
		App.idle(100);
		return App.view(R.id.formaten).findViewById(formaatId);
	}

	private static void formaat(int formaatId, int knop) {
		formaat(formaatId).findViewById(knop).performClick();
		App.idle(100);
	}

	private static String tekst(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static String veld(JsonObject velden, String naam) {
		return velden.get(naam).getAsString();
	}

	private static String alleTeksten(View view) {
		if (view instanceof TextView) {
			// Each text gets a trailing space, which is why the expected strings end in one;
			// buttons are TextViews, so their labels count too.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder teksten = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				teksten.append(alleTeksten(((ViewGroup) view).getChildAt(i)));
			}
		}
		return teksten.toString();
	}
}
