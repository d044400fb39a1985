/*
 * Robolectric end-to-end tests for finishing an order: picking it up at the nearest store, the
 * share discount after sharing on Facebook, and action codes that are scanned or typed. Each test
 * drives the screens through Stappen and App. It then checks the lines on the order overview or
 * the fields the backend stored when plaats places the order. scanner starts the code scanner's
 * camera preview by hand. beeld turns a text into a camera frame that holds a QR code.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfrondenTest {

	@Test
	public void ophalenInDeDichtstbijzijndeWinkel() throws Exception {
		// the device is in Zwolle, whose store comes last by town
		Location zwolle = new Location(LocationManager.GPS_PROVIDER);
		zwolle.setLatitude(52.51);
		zwolle.setLongitude(6.09);
		zwolle.setTime(System.currentTimeMillis());
		// Set before the order flow starts, so the store list can be ordered by distance from this
		// location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, zwolle);
		Stappen.galerijfotoInMandje(1800, 1200);
		Stappen.bestellen();
		App.click(R.id.activityAflevermethodeKiezenOphalenInWinkel);
		App.next();
		// Position 0 must be the nearest store, which the next assertion checks by the store's
		// name.
		App.clickItem(R.id.VestigingsKeuzes, 0);
		App.next();
		assertTrue(((TextView) App.view(R.id.tekstVestiging)).getText().toString().startsWith("Fotowinkel Zwolle"));
		App.click(R.id.plaatsBestelling);
		assertTrue(App.next() instanceof DelenActivity);
		App.click(R.id.verderDelen);
		App.next();
		// plaats places the order and returns the stored pickup field.
		assertEquals("ophalen 3", plaats("aflevermethode", "vestigingveldid"));
	}

	@Test
	public void gedeeldeBestellingKrijgtDeSocialMediaKorting() throws Exception {
		Stappen.galerijfotoInMandje(1800, 1200);
		// two 30x45 prints take the order over the minimum (5.00) for the share discount
		((TableLayout) App.view(R.id.fotosNieuweBestelling)).getChildAt(0).performClick();
		App.next();
		ListView formaten = (ListView) App.view(R.id.formaten);
		// The row is built from the adapter, and its "more" button is clicked twice through the
		// row's own listeners.
		View groot = formaten.getAdapter().getView(2, null, formaten);
		groot.findViewById(R.id.vermeerderAantal).performClick();
		groot.findViewById(R.id.vermeerderAantal).performClick();
		App.click(R.id.sluitenFotoFormatenKiezen);
		App.next();
		Stappen.bestellen();
		App.click(R.id.activityAflevermethodeKiezenBezorgen);
		App.next();
		// a share app on the device that takes an image with text
		App.installDeviceApp("com.example.delen", Intent.ACTION_SEND, "image/*");
		App.click(R.id.facebook);
		App.next();
		// After the photo is chosen, App.next follows the share screen started again, and its
		// onCreate starts the share intent read below.
		App.clickItem(R.id.fotoKeuzesDelen, 1);
		App.next();
		Intent delen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, delen.getAction());
		assertEquals("Ik heb net mijn foto's besteld met de fotowinkel-app!", delen.getStringExtra(Intent.EXTRA_TEXT));
		// The attached stream is the chosen photo's file; its last path segment is the file name.
		assertEquals("strand.jpg", ((Uri) delen.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		App.click(R.id.verderDelen);
		App.next();
		assertEquals("- € 1.11", regel("Korting voor delen"));
		assertEquals("true 1.11", plaats("facebook", "kortingsbedrag"));
	}

	@Test
	public void gescandeActiecodeGeeftKorting() throws Exception {
		naarOverzicht();
		scanner();
		// closed with back and opened again, the scanner keeps focusing the camera every second
		App.current().onBackPressed();
		Camera camera = scanner();
		// One focus completes; after a second on the app's clock, the scanner must have asked for
		// focus again.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		App.idle(1000);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// The frame is built at the preview size the scanner set, so its dimensions match what the
		// decoder expects.
		Camera.Size formaat = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(beeld("ZOMER10", formaat.width, formaat.height));
		// Decoding and checking the code take time, so the overview line is polled instead of read
		// at once.
		App.waitFor(() -> regel("Zomerkorting 10%") != null, 30);
		assertEquals("- € 0.12", regel("Zomerkorting 10%"));
		assertEquals("Actiecode geldig", melding().getTitle());
		assertEquals("ZOMER10 0.12", plaats("actiecode", "kortingsbedrag"));
	}

	@Test
	public void getypteActiecodeOnbekendOfOnderHetMinimumToontZijnTekst() throws Exception {
		naarOverzicht();
		scanner();
		App.type(R.id.codeHandmatig, "ONBEKEND");
		App.click(R.id.okKnopScannen);
		App.waitFor(() -> melding() != null, 30);
		assertEquals("Actiecode ongeldig", melding().getTitle());
		App.type(R.id.codeHandmatig, "GROOT15");
		App.click(R.id.okKnopScannen);
		// The title is polled, because the previous alert stays the latest one until the new alert
		// appears.
		App.waitFor(() -> melding().getTitle().equals("Minimaal bestelbedrag"), 30);
		assertEquals("Deze actiecode geldt vanaf een bestelbedrag van € 75,00.", melding().getMessage());
		// A code under the minimum adds no discount line to the overview.
		assertNull(regel("€ 15,- korting vanaf € 75,-"));
	}

	/** A photo order of a gallery photo, delivered at home, through to the overview. */
	private static void naarOverzicht() throws Exception {
		Stappen.galerijfotoInMandje(1800, 1200);
		Stappen.bestellen();
		Stappen.bezorgen();
	}

	/** Opens the code scanner on the overview; once its preview surface exists, the camera it opened. */
	private static Camera scanner() throws Exception {
		App.click(R.id.actieCode);
		SurfaceView preview = (SurfaceView) ((FrameLayout) App.view(R.id.cameraPreview)).getChildAt(0);
		FakeSurfaceHolder oppervlak = shadowOf(preview).getFakeSurfaceHolder();
		// Each callback on the fake holder gets surfaceCreated by hand, which starts the preview,
		// the frame callback and the first autofocus.
		for (SurfaceHolder.Callback callback : oppervlak.getCallbacks()) {
			callback.surfaceCreated(oppervlak);
		}
		// The camera is read from the preview's private "camera" field through reflection.
		Field camera = preview.getClass().getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(preview);
	}

	/** The alert shown last: title and message. */
	private static ShadowAlertDialog melding() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet.
		return dialog == null ? null : shadowOf(dialog);
	}

	/** A camera frame (Y800: one luminance byte a pixel) showing a QR code with the text. */
	private static byte[] beeld(String tekst, int breedte, int hoogte) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(tekst, BarcodeFormat.QR_CODE, breedte, hoogte);
		// The buffer has the size of a w·h·3/2 preview frame. Only the first w·h luminance bytes
		// are filled, and the rest stay 0. For 640×480 that is 460800 bytes, of which 307200 are
		// filled.
		byte[] beeld = new byte[breedte * hoogte * 3 / 2];
		for (int y = 0; y < hoogte; y++) {
			for (int x = 0; x < breedte; x++) {
				// A dark module becomes luminance 0 and a light one becomes 255.
				beeld[y * breedte + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return beeld;
	}

	/** The amount the overview shows on the line with this description. */
	private static String regel(String omschrijving) {
		LinearLayout regels = (LinearLayout) App.view(R.id.bestellingRegels);
		for (int i = 0; i < regels.getChildCount(); i++) {
			TextView veld1 = regels.getChildAt(i).findViewById(R.id.bestellingRegelVeld1);
			// Rows without a first field are skipped. If no row matches, the method returns null,
			// which assertNull relies on.
			if (veld1 != null && veld1.getText().toString().equals(omschrijving)) {
				return ((TextView) regels.getChildAt(i).findViewById(R.id.bestellingRegelVeld2)).getText().toString();
			}
		}
		return null;
	}

	/** Places the order from the overview; once the app starts the upload, these fields of the order the stand-in got last. */
	private static String plaats(String... velden) throws Exception {
		App.click(R.id.bestellingOverzichtVerder);
		// Waits for the next screen, which must be the upload screen, before the backend is read.
		App.waitFor(App::started, 30);
		assertEquals(FotosUploadenActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		JsonObject bestelling = App.standInBestelling().getAsJsonObject("velden");
		StringJoiner waarden = new StringJoiner(" ");
		for (String veld : velden) {
			// The values are joined with spaces in the order asked, for example "ZOMER10 0.12" for
			// actiecode and kortingsbedrag.
			waarden.add(bestelling.get(veld).getAsString());
		}
		return waarden.toString();
	}
}
