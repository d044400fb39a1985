/*
 * A Robolectric test that goes from the start screen to the info screen. It checks that the push
 * switch is stored in the app's shared preferences, that the update button refreshes the app's
 * data and ends with an alert while the loading indicator is hidden, and that each of the two logo
 * buttons opens its web page through a VIEW intent.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ColofonTest {

	@Test
	public void infoScreenStoresThePushChoiceUpdatesTheCatalogueAndOpensTheLogoPages() throws Exception {
		App.launchToStartScreen();
		App.click(R.id.infoStartActivity);
		assertTrue(App.next() instanceof ColofonActivity);

		App.click(R.id.pushNotificatie);
		// The default is false, so this holds only if the click stored the choice.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE).getBoolean("pushAan", false));

		App.click(R.id.updateColofon);
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30);
		AlertDialog klaar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bijgewerkt", shadowOf(klaar).getTitle().toString());
		assertEquals("De gegevens van de app zijn bijgewerkt.", shadowOf(klaar).getMessage().toString());
		// The loading indicator must be hidden once the update has finished.
		assertEquals(View.INVISIBLE, App.view(R.id.looper).getVisibility());

		App.click(R.id.verschooreColofon);
		// App.opened waits for a started VIEW intent and returns its data string.
		assertEquals("http://www.photoapp.example", App.opened());
		App.click(R.id.frisbeeColofon);
		assertEquals("http://www.developer.example", App.opened());
	}
}
