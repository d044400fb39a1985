/*
 * Orders wall decorations end to end through the app's own screens. Helpers find list items by the
 * texts their views show, tap them, and follow any screen the tap opens. Photo pickers, the camera
 * and the crop screen answer through App.result, while the design screen stays the current one.
 * The test fills two areas of a canvas and one area each of two aluminium prints, then closes the
 * app once it has let go of everything. It reopens the basket to remove one line and recolour
 * another, orders, and compares the backend's stored lines and uploads with the choices made.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Design wall decorations in the basket's screens, close and reopen the app, order them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WanddecoratieTest {

	@Test
	public void tweeWanddecoratiesGaanMetHunKeuzesEnFotosNaarDeWinkel() throws Exception {
		Gallery.install();
		openMandje();
		App.click(R.id.activityWanddecoratieStartfotoToevoegen2);

		// canvas 40x30 with two photos: one too small, one from the gallery, cropped, one from the camera
		kiesProduct("Canvas", "Canvasdoek");
		ViewPager afbeeldingen = (ViewPager) App.view(R.id.activityWanddecoratieProductDetailsImageGallery);
		// The product screen shows two pictures in the pager and has one child in the paging
		// container for each.
		assertEquals(2, afbeeldingen.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) App.view(R.id.activityWanddecoratieProductDetailsImageGalleryPagingContainer)).getChildCount());
		assertTrue(shadowOf((WebView) App.view(R.id.activityWanddecoratieProductDetailsWebView)).getLastLoadDataWithBaseURL().data.contains("houten spieraam"));
		App.click(R.id.activityWanddecoratieProductDetailsActieKnopBeneden);
		App.next();
		// a line without an orientation gets landscape, and its picture is marked
		App.waitFor(() -> positie(R.id.activityWanddecoratieFormaatKeuzeListView, "40x30") >= 0, 30);
		assertEquals(SnappicModel.getColorFromResources(R.color.donker_blauw),
				((ColorDrawable) App.view(R.id.activityWanddecoratieFormaatKeuzeAfbeeldingLiggend).getBackground()).getColor());
		kies(R.id.activityWanddecoratieFormaatKeuzeListView, "40x30");
		kiesOntwerp("Twee foto's");
		// an area of 20x30 cm on a print of 1200 cm2 needs 120 dpi: 600x900 pixels give 76, 1000x1500 give 127
		vlak(1, "Kies uit bibliotheek");
		uitGalerij(Gallery.photo("Vakantie", "klein.jpg", 600, 900));
		assertEquals("Resolutie te laag", dialoog());
		vlak(1, "Kies uit bibliotheek");
		uitGalerij(Gallery.photo("Vakantie", "strand.jpg", 1000, 1500));
		assertEquals("Foto geplaatst", dialoog());
		vlak(2, "Maak een foto");
		// The camera intent is taken off the for-result queue, and a picture is made for it before
		// App.result answers it on the design screen.
		Intent camera = shadowOf(App.current()).getNextStartedActivityForResult().intent;
		Gallery.takePicture(camera, 1200, 1800);
		App.result(camera, Activity.RESULT_OK, null);
		vlak(1, "Foto bijsnijden");
		Intent bijsnijden = shadowOf(App.current()).getNextStartedActivityForResult().intent;
		// The crop screen runs on its own controller while the design screen stays current; its
		// result code and intent go back through App.result, and the crop screen is then
		// destroyed.
		ActivityController<FotoBijsnijdenActivity> snijden = Robolectric.buildActivity(FotoBijsnijdenActivity.class, bijsnijden).setup();
		snijden.get().findViewById(R.id.verderFotoBijsnijden).performClick();
		App.result(bijsnijden, shadowOf(snijden.get()).getResultCode(), shadowOf(snijden.get()).getResultIntent());
		snijden.pause().stop().destroy();
		App.click(R.id.activityWanddecoratieOntwerpVullenKleurRood);
		App.click(R.id.activityWanddecoratieOntwerpVullenVerder);
		App.next();
		// Each kies follows the next screen only when the tap finishes the current one, so these
		// calls step through quantity, finish and hanging system in order.
		kies(R.id.activityWanddecoratieAantalKeuzeListView, "2 stuks");
		kies(R.id.activityWanddecoratieAfwerkingKeuzeListView, "Glans");
		kies(R.id.activityWanddecoratieOphangsysteemKeuzeListView, "Ophanglijst rondom");
		kiesOptie("Beschermlaag");
		assertEquals("99,61", tekst(R.id.activityWanddecoratieStarttotaalBedrag));

		// the delivery time and its screen
		assertEquals("Levertijd: 3 tot 5 werkdagen", tekst(R.id.activityWanddecoratieStartLeveringstijd));
		App.click(R.id.activityWanddecoratieStartLeveringstijd);
		App.next();
		assertEquals("De levertijd van wanddecoratie is 3 tot 5 werkdagen.", tekst(R.id.activityWanddecoratieLevertijdTekstTekst));
		App.click(R.id.activityWanddecoratieLevertijdTekstActieKnopBoven);
		App.next();

		// aluminium 40x60 upright and aluminium 30x20, one photo each; the single finish is chosen by itself
		eenFotoOpAluminium("40x60", "berg.jpg");
		eenFotoOpAluminium("30x20", "bos.jpg");
		assertEquals("three lines and the hint under the first", 4, ((TableLayout) App.view(R.id.activityWanddecoratieStartfotos)).getChildCount());

		// the app is closed (once it has let go of everything) and opened again: the basket comes back from the database;
		// the third line is removed, the first one gets another background colour
		App.click(R.id.activityWanddecoratieStartterug);
		// Back on the screen that terug opens leaves the app; waiting until BaseModel holds no
		// activity lets the app release itself, so on the next launch the basket is read back from
		// the database.
		App.next().onBackPressed();
		App.waitFor(() -> BaseModel.getActivity() == null, 60);
		openMandje();
		TableLayout regels = (TableLayout) App.view(R.id.activityWanddecoratieStartfotos);
		// Index 3 is the third line, because the hint row sits under the first line at index 1;
		// the positive button of the alert confirms the removal.
		regels.getChildAt(3).findViewById(R.id.prullenbakWanddecoratieTableRow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(100);
		assertEquals("162,06", tekst(R.id.activityWanddecoratieStarttotaalBedrag));
		regels.getChildAt(0).performClick();
		App.next();
		// A second of idling lets the reopened design screen settle before its colour is changed.
		App.idle(1000);
		App.click(R.id.activityWanddecoratieOntwerpVullenKleurDonkerBlauw);
		App.click(R.id.activityWanddecoratieOntwerpVullenActieKnopBoven);
		App.next();

		assertEquals("every line has its screenshot", View.VISIBLE, App.view(R.id.activityWanddecoratieStartbestellen).getVisibility());
		App.click(R.id.activityWanddecoratieStartbestellen);
		App.next();
		Stappen.naw();
		Stappen.bezorgen();
		assertEquals("€ 162.06", tekst(R.id.totaalOverzichtBestellingVerzenden));
		App.click(R.id.bestellingOverzichtVerder);
		App.waitFor(() -> App.current().isFinishing(), 30);
		assertTrue(App.next() instanceof FotosUploadenActivity);
		App.waitFor(() -> App.current().isFinishing(), 120);
		assertTrue(App.next() instanceof BetaalKeuzeActivity);

		JsonObject bestelling = App.standInBestelling();
		assertEquals("SOORT_BESTELLING_WANDDECORATIE STATUS_GEUPLOAD 162.06 0.00",
				velden(bestelling, "soort", "status") + " " + velden(bestelling.getAsJsonObject("velden"), "totaalbedrag", "verzendkosten"));
		// Each stored line is flattened to its fields in a fixed order, so a single list
		// comparison covers both lines.
		List<String> lijnen = new ArrayList<>();
		for (JsonElement lijn : bestelling.getAsJsonArray("wanddecoratieregels")) {
			lijnen.add(velden(lijn.getAsJsonObject(), "productid", "uitvoeringid", "formaatid", "orientatie", "ontwerpid", "kleur", "aantal", "afwerking", "ophangsystemen", "opties"));
		}
		assertEquals(List.of("canvasdoek canvas-standaard canvas-40x30 liggend twee-fotos bgblauw 2 glans lijst-rondom uv-laag",
				"alu-dibond alu-standaard alu-60x40 staand een-foto bgzwart 1 mat koord -"), lijnen);
		// per photo: line, area, photo id, cropped, file
		List<String> fotos = new ArrayList<>();
		for (JsonObject upload : App.standInUploads(bestelling)) {
			// A file name starting with JPEG_ becomes "camera", so the camera photo's exact file
			// name is not compared.
			fotos.add(velden(upload.getAsJsonObject("velden"), "wanddecoratieregelveldid", "positie", "fotoid", "uitsnede") + " "
					+ upload.get("bestandsnaam").getAsString().replaceAll("JPEG_.*", "camera"));
		}
		// The 30x20 line was removed, so bos.jpg has no upload; klein.jpg was refused, so the
		// canvas's first area holds strand.jpg, the only cropped photo.
		assertEquals(List.of("1 1 1 j strand.jpg", "1 2 2 - camera", "2 1 3 - berg.jpg"), fotos);
	}

	private static String velden(JsonObject object, String... namen) {
		List<String> waarden = new ArrayList<>();
		for (String naam : namen) {
			// Empty values become "-", so an empty field still keeps its place in the joined text,
			// as the options do for the aluminium line.
			waarden.add(object.get(naam).getAsString().isEmpty() ? "-" : object.get(naam).getAsString());
		}
		return String.join(" ", waarden);
	}

	private static void openMandje() throws Exception {
		App.launchToStartScreen();
		App.click(R.id.wanddecoratieStartKnopStartActivity);
		assertTrue(App.next() instanceof WanddecoratieStartActivity);
	}

	private static void kiesProduct(String materiaal, String product) throws Exception {
		App.next();
		kies(R.id.activityWanddecoratieMateriaalKeuzeListView, materiaal);
		kies(R.id.activityWanddecoratieProductKeuzeListView, product);
		kies(R.id.activityWanddecoratieUitvoeringKeuzeListView, "Standaard");
	}

	private static void eenFotoOpAluminium(String formaat, String foto) throws Exception {
		App.click(R.id.activityWanddecoratieStartfotoToevoegen);
		kiesProduct("Aluminium", "Alu-dibond");
		App.click(R.id.activityWanddecoratieProductDetailsActieKnopBeneden);
		App.next();
		// The 60x40 line is the sign that the format list has loaded, whichever format is picked
		// next; for 40x60 the upright orientation is tapped first.
		App.waitFor(() -> positie(R.id.activityWanddecoratieFormaatKeuzeListView, "60x40") >= 0, 30);
		if (formaat.equals("40x60")) {
			App.click(R.id.activityWanddecoratieFormaatKeuzeStaand);
		}
		kies(R.id.activityWanddecoratieFormaatKeuzeListView, formaat);
		kiesOntwerp("Eén foto");
		vlak(1, "Kies uit bibliotheek");
		uitGalerij(Gallery.photo("Vakantie", foto, 2000, 3000));
		App.click(R.id.activityWanddecoratieOntwerpVullenVerder);
		App.next();
		kies(R.id.activityWanddecoratieAantalKeuzeListView, "1 stuks");
		kies(R.id.activityWanddecoratieOphangsysteemKeuzeListView, "Ophangkoord");
		// Null skips the options list and goes straight on through its verder button.
		kiesOptie(null);
	}

	private static void kiesOptie(String optie) throws Exception {
		if (optie != null) {
			kies(R.id.activityWanddecoratieOptiesKeuzeListView, optie);
		}
		App.click(R.id.activityWanddecoratieOptiesKeuzeVerder);
		assertTrue(App.next() instanceof WanddecoratieStartActivity);
	}

	private static void kiesOntwerp(String naam) throws Exception {
		AbsListView grid = (AbsListView) App.view(R.id.activityWanddecoratieOntwerpKeuzeGridView);
		// The design grid fills after the screen opens, so its items are read only once the
		// adapter has some.
		App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Ontwerp) grid.getAdapter().getItem(i)).getNaam().equals(naam)) {
				App.clickItem(R.id.activityWanddecoratieOntwerpKeuzeGridView, i);
			}
		}
		// A second of idling after the next screen is followed lets the photo areas appear, which
		// vlak then reads as children.
		App.next();
		App.idle(1000);
	}

	/** Taps a photo area of the design, then a button of the menu it opens. */
	private static void vlak(int positie, String knop) {
		ViewGroup vlakken = (ViewGroup) App.view(R.id.fragmentWanddecoratieOntwerpVlakkenInvulbaarContainer);
		((ViewGroup) vlakken.getChildAt(positie - 1)).getChildAt(0).performClick();
		App.idle(100);
		App.button(knop).performClick();
		App.idle(100);
	}

	private static void uitGalerij(Uri foto) {
		// The picker intent is taken off the for-result queue and answered with the Uri that
		// Gallery.photo returned.
		Intent kiezen = shadowOf(App.current()).getNextStartedActivityForResult().intent;
		App.result(kiezen, Activity.RESULT_OK, new Intent().setData(foto));
		App.idle(1000);
	}

	private static String dialoog() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static String tekst(int id) {
		return ((TextView) App.view(id)).getText().toString();
	}

	/** Taps the list item whose texts contain the label, once the screen has loaded it, and follows the screen it opens. */
	private static void kies(int lijst, String label) throws Exception {
		App.waitFor(() -> positie(lijst, label) >= 0, 30);
		App.clickItem(lijst, positie(lijst, label));
		// Some choices finish their screen and start another; only then is the new screen
		// followed, so several lists on one screen can be chosen in turn.
		if (App.current().isFinishing()) {
			App.next();
		}
	}

	private static int positie(int lijst, String label) {
		AbsListView view = (AbsListView) App.view(lijst);
		ListAdapter adapter = view.getAdapter();
		// A missing adapter or no match gives -1, and kies keeps waiting on that.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each item view is built fresh from the adapter, so an item counts even when it is
			// off screen.
			if (teksten(adapter.getView(i, null, view)).contains(label)) {
				return i;
			}
		}
		return -1;
	}

	private static String teksten(View view) {
		// A view's own text comes first and then its children's, each followed by a newline, so
		// contains matches a label anywhere in an item.
		StringBuilder tekst = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			tekst.append(teksten(((ViewGroup) view).getChildAt(i)));
		}
		return tekst.toString();
	}
}
