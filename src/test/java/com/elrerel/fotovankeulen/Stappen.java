package com.elrerel.fotovankeulen;

/** Steps of an order that several tests take alike, through the app's own screens. */
final class Stappen {

	private static final int[] NAW_VELDEN = {R.id.editText_naam, R.id.editText_adres, R.id.editText_huisnummer, R.id.editText_postcode,
			R.id.editText_woonplaats, R.id.editText_email, R.id.editText_telefoon};

	private Stappen() {
	}

	/** Starts the app and puts a gallery photo of this size (Vakantie/strand.jpg) in the basket of a new photo order. */
	static void galerijfotoInMandje(int breedte, int hoogte) throws Exception {
		galerijfotosInMandje(breedte, hoogte, "strand.jpg");
	}

	/** Starts the app and puts gallery photos of this size, with these names in album Vakantie, in the basket of a new photo order. */
	static void galerijfotosInMandje(int breedte, int hoogte, String... namen) throws Exception {
		Gallery.install();
		for (String naam : namen) {
			Gallery.photo("Vakantie", naam, breedte, hoogte);
		}
		App.launchToStartScreen();
		App.click(R.id.fotosStartKnopStartActivity);
		App.next();
		App.click(R.id.fotoToevoegen2NieuweBestelling);
		App.next();
		App.clickItem(R.id.albums, 0);
		App.next();
		for (int i = 0; i < namen.length; i++) {
			App.clickItem(R.id.fotoGridView, i);
		}
		App.click(R.id.sluitenFotoAlbumKeuze);
		App.next();
	}

	/** From the basket with "bestellen" through name and address on to the delivery choice. */
	static void bestellen() throws Exception {
		App.click(R.id.bestellenNieuweBestelling);
		App.next();
		naw();
	}

	/** Fills in a customer in Utrecht and goes on. */
	static void naw() throws Exception {
		naw(0, "Anna de Vries", "Lange Nieuwstraat", "12", "3512 PH", "Utrecht", "anna@example.nl", "0612345678");
	}

	/** Fills in name, street, house number, postcode, town, e-mail and phone, picks the country at this place of its list and goes on. */
	static void naw(int land, String... waarden) throws Exception {
		nawTypen(waarden);
		App.click(R.id.editText_land);
		App.clickItem(R.id.landen, land);
		App.click(R.id.verderNAW);
		App.next();
	}

	/** Types name, street, house number, postcode, town, e-mail and phone. */
	static void nawTypen(String... waarden) {
		for (int i = 0; i < waarden.length; i++) {
			App.type(NAW_VELDEN[i], waarden[i]);
		}
	}

	/** Home delivery, past the share step, to the overview. */
	static void bezorgen() throws Exception {
		App.click(R.id.activityAflevermethodeKiezenBezorgen);
		App.next();
		App.click(R.id.verderDelen);
		App.next();
	}
}
