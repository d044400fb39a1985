/*
 * Checks that the launcher opens the start screen, that the three module buttons are visible, that
 * the photo button's text comes from the server's settings, and that clicking it starts
 * NieuweBestellingActivity.
 */
package com.elrerel.fotovankeulen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensStartScreenWhichLoadsTheCatalogueAndOffersTheThreeModules() throws Exception {
		assertTrue(App.launchToStartScreen() instanceof StartActivity);
		for (int id : new int[] {R.id.fotosStartKnopStartActivity, R.id.ansichtkaartStartKnopStartActivity, R.id.wanddecoratieStartKnopStartActivity}) {
			assertEquals(View.VISIBLE, App.view(id).getVisibility());
		}
		// the button text comes from the stand-in's settings, not from the app's own default
		assertEquals("Foto's afdrukken", ((TextView) App.view(R.id.fotosStartKnopStartActivity)).getText().toString());
		// The click only records the intent; the test reads the next started activity from the
		// application and checks which class it targets, without starting it.
		App.view(R.id.fotosStartKnopStartActivity).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NieuweBestellingActivity.class.getName(), next.getComponent().getClassName());
	}
}
