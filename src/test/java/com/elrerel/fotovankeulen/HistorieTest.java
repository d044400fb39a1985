/*
 * One test builds a photo order and a postcard order through the app's own handlers, places both
 * on the server, marks them paid and then walks the history screens. fotobestelling and
 * kaartbestelling fill the handlers the way the order screens would, betaald sends an order and
 * waits until the server has given it an id and the app has seen it paid, and zetStatus pushes a
 * later status straight to the server through CallCollector. Gallery.install has to run before
 * either builder, because foto() writes its picture through Gallery.photo. The 1200x800 size in
 * foto() is the 3:2 shape that toontDeFoto later waits for.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartFotoHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistorieTest {

	@Test
	public void historyListsPastOrdersAndTheirDetailsShowPhotosOrCardWithAddressesAndTheStatusFromTheServer() throws Exception {
		// Installs the media provider and the picker apps; foto() depends on it through
		// Gallery.photo.
		Gallery.install();
		App.launchToStartScreen();
		// The start screen is opened before any order exists, so the history button is still
		// hidden here.
		assertEquals(View.INVISIBLE, App.view(R.id.history).getVisibility());
		// The photo order goes on from paid to sent, while the card order stays at paid.
		Bestelling fotos = betaald(fotobestelling());
		zetStatus(fotos, "STATUS_VERZONDEN");
		betaald(kaartbestelling());

		// Launched again so that the start screen sees the two stored orders and shows the history
		// button.
		App.launchToStartScreen();
		assertEquals(View.VISIBLE, App.view(R.id.history).getVisibility());
		App.click(R.id.history);
		assertTrue(App.next() instanceof OverzichtHistorischeBestellingenActivity);
		ListView lijst = (ListView) App.view(R.id.OverzichtHistorischeBestellingens);
		// Two orders give two rows, and the assertions below expect the photo order in row 0.
		assertEquals(2, lijst.getCount());
		assertEquals("Bestelnummer: " + fotos.getBestelnummer(), tekst(lijst.getChildAt(0), R.id.bestelnummerHistorischeBestelling));
		// The count comes from the single GekozenFoto that fotobestelling adds.
		assertEquals("1 Foto", tekst(lijst.getChildAt(0), R.id.aantalFotosHistorischeBestelling));

		View scherm = details(0);
		assertEquals(fotos.getDatum(), tekst(scherm, R.id.datumHistorischeBestellingDetails));
		assertEquals(fotos.getBestelnummer(), tekst(scherm, R.id.bestelnummerHistorischeBestellingDetails));
		// 2.25 is the 4.20 total that fotobestelling sets, less its 1.95 shipping.
		assertEquals("€ 2.25", tekst(scherm, R.id.bedragHistorischeBestellingDetails));
		// fotobestelling sets branch 1, and the test expects the name the app shows for that
		// branch.
		assertEquals("Fotowinkel Utrecht", tekst(scherm, R.id.vestigingHistorischeBestellingDetails));
		TableRow foto = (TableRow) ((TableLayout) App.view(R.id.fotosHistorischeBestellingDetails)).getChildAt(0);
		assertEquals("10x15", ((TextView) ((ViewGroup) foto.findViewById(R.id.formaatFotoTableRow)).getChildAt(0)).getText().toString());
		// The status shown comes back from the server later, so this polls until STATUS_VERZONDEN,
		// set above, appears as "Verzonden".
		App.waitFor(() -> tekst(scherm, R.id.statusHistorischeBestellingDetails).equals("Verzonden"), 30);
		// The picture loads in the background, so this waits for its 3:2 shape.
		toontDeFoto((ImageView) foto.findViewById(R.id.afbeeldingFotoTableRow));

		// Closing the details brings back the list, which details(1) needs in order to click the
		// second row.
		App.click(R.id.sluitenHistorischeBestellingDetails);
		App.next();
		// kaartbestelling sets the text with no spaces, and the preview shows it with one space on
		// each side.
		assertEquals(" Groeten uit Utrecht ", tekst(details(1), R.id.previewTekst));
		assertTrue(App.view(R.id.contentFrame).findViewById(R.id.root) != null);
		// The tag "1" matches the position that kaartbestelling gives the card's photo.
		toontDeFoto((ImageView) App.view(R.id.contentFrame).findViewWithTag("1"));
		App.click(R.id.afleveradressen);
		assertEquals(View.VISIBLE, App.view(R.id.verzendadressenLayover).getVisibility());
		ListView adressen = (ListView) App.view(R.id.adressen);
		assertEquals(1, adressen.getCount());
		// This is the one address that kaartbestelling adds.
		assertEquals("Anna de Vries", tekst(adressen.getChildAt(0), R.id.naamAfleveradres));
	}

	/**
	 * Opens the row at this position, checks that the detail screen started and hands back its
	 * whole window, so that tekst can search every view in it.
	 */
	private static View details(int positie) throws Exception {
		App.clickItem(R.id.OverzichtHistorischeBestellingens, positie);
		assertTrue(App.next() instanceof HistorischeBestellingDetails);
		return App.current().getWindow().getDecorView();
	}

	/** A photo order as the app makes it: one gallery photo at the standard size, delivered from a branch. */
	private static Bestelling fotobestelling() throws Exception {
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling("SOORT_BESTELLING_FOTOS");
		GekozenFotoHandler fotos = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
		GekozenFoto foto = new GekozenFoto();
		foto.setData(foto("strand.jpg"));
		// The id has to be set here because the chosen format below links to the photo through it.
		foto.setAppfotoid(fotos.getVolgendID());
		foto.setBestellingID(bestelling.getBestellingID());
		fotos.addObject(foto);
		GekozenFormaat formaat = new GekozenFormaat();
		// The format takes the next free id and the standard format's id, and it points back to
		// the photo through setGekozenFotoID.
		formaat.setAppformaatid(SnappicFactory.getGekozenFormaatHandler(0).getVolgendID());
		formaat.setFormaatID(SnappicFactory.getFormaatHandler().getStandaardFormaat().getID());
		formaat.setAantal(1);
		formaat.setGekozenFotoID(foto.getAppfotoid());
		SnappicFactory.getGekozenFormaatHandler(0).addObject(formaat);
		// The branch set here is the one whose name the detail screen is expected to show.
		bestelling.setVestiging(1);
		bestelling.setTotaalbedrag(4.20f);
		bestelling.setVerzendkosten(1.95f);
		return bestelling;
	}

	/** A postcard order as the app makes it: card layout 1 with a photo and text, sent to one address. */
	private static Bestelling kaartbestelling() throws Exception {
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling("SOORT_BESTELLING_ANSICHTKAART");
		AnsichtKaart kaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getBestellingID()).getNieuweAnsichtKaart();
		kaart.setSoort(1);
		kaart.setTekst("Groeten uit Utrecht");
		// The card is saved before its photo and address handlers are fetched by the card's id.
		kaart.saveDataToDatabaseForced();
		AnsichtKaartFotoHandler fotos = SnappicFactory.getAnsichtKaartFotoHandler(kaart.getAppansichtkaartid());
		AnsichtKaartFoto foto = new AnsichtKaartFoto();
		foto.setData(foto("dom.jpg"));
		foto.setAppansichtkaartfotoid(fotos.getVolgendID());
		foto.setPositie(1);
		foto.setAppansichtkaartid(kaart.getAppansichtkaartid());
		fotos.addObject(foto);
		AnsichtKaartAfleveradresHandler adressen = SnappicFactory.getAnsichtKaartAfleveradresHandler(kaart.getAppansichtkaartid());
		AnsichtKaartAfleveradres adres = new AnsichtKaartAfleveradres();
		adres.setAppansichtkaartid(kaart.getAppansichtkaartid());
		adres.setAppansichtkaartafleveradresid(adressen.getVolgendID());
		// The address takes the next free order number from the card's address handler.
		adres.setVolgorde(adressen.getNieuweVolgorde());
		adres.setNaam("Anna de Vries");
		adres.setAdres("Domplein");
		adres.setHuisnummer("1");
		adres.setPostcode("3512 JC");
		adres.setPlaats("Utrecht");
		adres.setLand("Nederland");
		adressen.addObject(adres);
		return bestelling;
	}

	/** Places the order on the server, has the stand-in mark it paid and lets the app check its status. */
	private static Bestelling betaald(Bestelling bestelling) {
		// The order is stored locally before it is sent to the server.
		bestelling.saveDataToDatabaseForced();
		SnappicFactory.getBestellingHandler().verstuurBestellingNaarServer(bestelling);
		// Sending runs in the background, so this waits until the server's id arrives; zetStatus
		// and statusBijStandIn both key on that id.
		App.waitFor(() -> !bestelling.getSnappic_bestellingenid().isEmpty(), 30);
		// The status is first set on the server and then the app is asked to check it; the wait
		// ends once the app's own copy of the order reads STATUS_BETAALD.
		zetStatus(bestelling, "STATUS_BETAALD");
		SnappicFactory.getBestellingHandler().checkStatusBestelling(bestelling);
		App.waitFor(() -> bestelling.getStatus().equals("STATUS_BETAALD"), 30);
		return bestelling;
	}

	/**
	 * Sends the status change directly as an action and then polls the server until its newest
	 * order carries that status.
	 */
	private static void zetStatus(Bestelling bestelling, String status) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
		data.put("status", status);
		CallCollector.addAction("ACTIE_UPDATE_STATUS_BESTELLING", data, 0, true);
		App.waitFor(() -> status.equals(statusBijStandIn(bestelling.getSnappic_bestellingenid())), 30);
	}

	/** The order's status at the stand-in, where it is the newest order. */
	private static String statusBijStandIn(String id) {
		// This gives null when the newest order on the server is a different one, so the waiting
		// condition stays false and polling goes on.
		try {
			JsonObject bestelling = App.standInBestelling();
			return bestelling.get("snappic_bestellingid").getAsString().equals(id) ? bestelling.get("status").getAsString() : null;
		} catch (Exception e) {
			// Any failure is wrapped in an unchecked exception, because this method declares none.
			throw new IllegalStateException(e);
		}
	}

	/** The 3:2 gallery photo instead of the square placeholder or plus icon. */
	private static void toontDeFoto(ImageView afbeelding) {
		// A 1200x800 photo gives 1200×2 = 2400 and 800×3 = 2400, so the condition holds. A square
		// picture of side w gives 2w against 3w, which is never equal for any w above 0.
		App.waitFor(() -> afbeelding.getDrawable().getIntrinsicWidth() * 2 == afbeelding.getDrawable().getIntrinsicHeight() * 3, 30);
	}

	/**
	 * Gallery.photo writes to the same album directory and name, so the path built here is the
	 * file that was just inserted.
	 */
	private static String foto(String naam) throws Exception {
		Gallery.photo("Vakantie", naam, 1200, 800);
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Vakantie"), naam).getPath();
	}

	/**
	 * Looks up a view by id within the given view and reads its text.
	 */
	private static String tekst(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
