// Stand-in backend (callservice.CallService): answers the app's actions and uploads from the catalogue and the orders it stores.
package callservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Acties {

	private static final Set<String> BETAALD_OF_VERDER = Set.of("STATUS_BETAALD", "STATUS_OPHALEN_BESTELLING", "STATUS_IN_BEHANDELING",
			"STATUS_VERZONDEN", "STATUS_OPHALEN_GEREED", "STATUS_OPHALEN_OPGEHAALD");
	/** The settings keys that change the catalogue's version entry rather than its settings. */
	private static final Set<String> VERSIE_SLEUTELS = Set.of("versie", "verplicht");
	private static final String[] AFBEELDINGEN = {"afbeelding", "afbeelding_aan", "afbeelding_uit", "layover"};

	private final JsonObject cat;
	private final Path uploadMap;
	private final Map<String, JsonObject> bestellingen = new LinkedHashMap<>();
	private final JsonArray uploads = new JsonArray();
	private final JsonArray pushIds = new JsonArray();
	private int volgendeBestelling = 1001, volgendeRegel = 1, volgendeUpload = 1;

	Acties(Path catalogus, Path uploadMap) throws IOException {
		cat = JsonParser.parseString(Files.readString(catalogus)).getAsJsonObject();
		zetEpochs(cat);
		this.uploadMap = uploadMap;
	}

	synchronized String beantwoord(Map<String, String> v) {
		JsonObject antwoord = new JsonObject();
		JsonObject meldingen = new JsonObject();
		antwoord.add("notificationsOrErrors", meldingen);
		for (String actie : v.getOrDefault("actions", "").split(",")) {
			if (!actie.isEmpty()) {
				JsonObject data = new JsonObject();
				meldingen.addProperty(actie, actie(actie, v, data));
				antwoord.add(actie, data);
			}
		}
		JsonObject versie = cat.getAsJsonObject("versie");
		String huidig = v.getOrDefault("huidigeversie", "");
		if (!huidig.isEmpty() && ouder(huidig, versie.get("huidig").getAsString())) {
			JsonObject melding = versie.deepCopy();
			melding.remove("huidig");
			meldingen.addProperty("99", "ok");
			antwoord.add("99", melding);
		}
		return CallService.json(antwoord, false);
	}

	private String actie(String actie, Map<String, String> v, JsonObject data) {
		JsonObject b;
		switch (actie) {
		case "ACTIE_HAAL_INSTELLINGEN":
			cat.getAsJsonObject("instellingen").entrySet().forEach(e -> data.add(e.getKey(), e.getValue().deepCopy()));
			return "ok";
		case "ACTIE_HAAL_FORMATEN":
			return lijst(data, "formaten", records(cat.getAsJsonArray("formaten"), 0));
		case "ACTIE_HAAL_STAFFELS": {
			JsonArray staffels = new JsonArray();
			for (JsonObject formaat : lijst("formaten")) {
				staffels.addAll(records(formaat.getAsJsonArray("staffels"), id(formaat)));
			}
			return lijst(data, "staffels", staffels);
		}
		case "ACTIE_HAAL_TEKSTEN": {
			JsonArray teksten = new JsonArray();
			for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("teksten").entrySet()) {
				JsonObject tekst = new JsonObject();
				tekst.addProperty("veldid", Integer.parseInt(e.getKey()));
				tekst.add("titel", e.getValue().getAsJsonArray().get(0));
				tekst.add("tekst", e.getValue().getAsJsonArray().get(1));
				tekst.addProperty("taalid", 1);
				tekst.addProperty("epoch", 1);
				teksten.add(tekst);
			}
			data.addProperty("epoch", 1);
			return lijst(data, "teksten", teksten);
		}
		case "ACTIE_HAAL_VERTALINGEN":
			data.addProperty("epoch", 1);
			return lijst(data, "vertalingen", records(cat.getAsJsonArray("vertalingen"), 0));
		case "ACTIE_HAAL_VERZENDKOSTEN": {
			JsonArray landen = new JsonArray();
			for (JsonObject bron : lijst("landen")) {
				JsonObject land = zonderLijsten(bron);
				JsonArray kosten = records(bron.getAsJsonArray("verzendkosten"), id(bron));
				land.add("verzendkosten", kosten);
				land.add("valideverzendkostenids", ids(kosten));
				landen.add(land);
			}
			return lijst(data, "landen", landen);
		}
		case "ACTIE_HAAL_ENVELOPPEN":
			data.add("enveloppen", records(cat.getAsJsonArray("enveloppen"), 0));
			return "ok";
		case "ACTIE_HAAL_RECLAME":
			return lijst(data, "reclames", records(cat.getAsJsonArray("reclames"), 0));
		case "ACTIE_HAAL_VESTIGINGEN":
			return lijst(data, "vestigingen", records(cat.getAsJsonArray("vestigingen"), 0));
		case "ACTIE_HAAL_ONTWERPEN":
			return ouderRecords(data, "ontwerpen", "ontwerpid", "ontwerp", "fotovlakken");
		case "ACTIE_WD_HAAL_PRODUCTEN":
			return ouderRecords(data, "producten", "productid", "product", "afbeeldingen", "informatie");
		case "ACTIE_WD_HAAL_MATERIALEN":
			return lijst(data, "records", records(cat.getAsJsonArray("materialen"), 0));
		case "ACTIE_WD_HAAL_AFWERKINGEN":
			return lijst(data, "records", records(cat.getAsJsonArray("afwerkingen"), 0));
		case "ACTIE_WD_HAAL_OPHANGSYSTEMEN":
			return lijst(data, "records", records(cat.getAsJsonArray("ophangsystemen"), 0));
		case "ACTIE_WD_HAAL_OPTIES":
			return lijst(data, "records", records(cat.getAsJsonArray("opties"), 0));
		case "ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN":
			data.add("materialenvalideids", ids(cat.getAsJsonArray("materialen")));
			data.add("productenvalideids", ids(cat.getAsJsonArray("producten")));
			return "ok";
		case "ACTIE_WD_HAAL_UITVOERINGEN": {
			int kindid = getal(v.get("kindid"));
			data.addProperty("kindid", kindid);
			for (JsonObject product : lijst("producten")) {
				if (id(product) == kindid) {
					return lijst(data, "records", records(product.getAsJsonArray("uitvoeringen"), kindid));
				}
			}
			return "onbekend product";
		}
		case "ACTIE_WD_HAAL_FORMATEN": {
			int kindid = getal(v.get("kindid"));
			data.addProperty("kindid", kindid);
			for (JsonObject product : lijst("producten")) {
				for (JsonElement uitvoering : product.getAsJsonArray("uitvoeringen")) {
					if (id(uitvoering.getAsJsonObject()) == kindid) {
						return lijst(data, "records", records(uitvoering.getAsJsonObject().getAsJsonArray("formaten"), kindid));
					}
				}
			}
			return "onbekende uitvoering";
		}
		case "ACTIE_CONTROLEER_ACTIECODE": {
			String id = v.getOrDefault("snappic_bestellingid", "");
			JsonObject code = actiecode(v.getOrDefault("actiecode", ""));
			data.addProperty("actiecode", v.getOrDefault("actiecode", ""));
			if (!id.isEmpty() && !bestellingen.containsKey(id)) {
				return "onbekende bestelling";
			}
			if (code == null) {
				return "onbekende actiecode";
			}
			code.entrySet().forEach(e -> data.add(e.getKey(), e.getValue().deepCopy()));
			return "ok";
		}
		case "ACTIE_PLAATS_BESTELLING": {
			String id = v.getOrDefault("snappic_bestellingid", "");
			data.addProperty("soort", v.getOrDefault("soort", ""));
			data.addProperty("snappic_bestellingid", id);
			if (id.isEmpty()) {
				id = String.valueOf(volgendeBestelling++);
				b = new JsonObject();
				b.addProperty("snappic_bestellingid", id);
				b.addProperty("bestelnummer", "FW-" + id);
				b.addProperty("status", "STATUS_NIEUW");
				b.add("velden", new JsonObject());
				bestellingen.put(id, b);
			} else if ((b = bestellingen.get(id)) == null) {
				return "onbekende bestelling";
			}
			b.addProperty("soort", v.getOrDefault("soort", ""));
			JsonObject velden = b.getAsJsonObject("velden");
			v.forEach((sleutel, waarde) -> {
				if (!sleutel.equals("actions") && !sleutel.equals("snappic_bestellingid")) {
					velden.addProperty(sleutel, waarde);
				}
			});
			String code = v.getOrDefault("actiecode", "");
			data.addProperty("snappic_bestellingid", id);
			data.add("bestelnummer", b.get("bestelnummer"));
			data.addProperty("waardebongeldig", code.isEmpty() ? "" : actiecode(code) != null ? "WAARDEBON_GELDIG" : "WAARDEBON_ONGELDIG");
			return "ok";
		}
		case "ACTIE_PLAATS_ANSICHTKAARTDATA":
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			try {
				b.add("ansichtkaarten", JsonParser.parseString(v.getOrDefault("ansichtkaarten", "")).getAsJsonArray());
			} catch (RuntimeException e) {
				return "ongeldige ansichtkaarten";
			}
			return "ok";
		case "ACTIE_PLAATS_WANDDECORATIEDATA": {
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			JsonArray regels;
			try {
				regels = JsonParser.parseString(v.getOrDefault("wanddecoratieregels", "")).getAsJsonArray();
			} catch (RuntimeException e) {
				return "ongeldige wanddecoratieregels";
			}
			JsonArray eerder = b.has("wanddecoratieregels") ? b.getAsJsonArray("wanddecoratieregels") : new JsonArray();
			JsonArray appidveldid = new JsonArray();
			for (JsonElement element : regels) {
				JsonObject regel = element.getAsJsonObject();
				int veldid = 0;
				for (JsonElement oud : eerder) {
					if (regel.has("appid") && regel.get("appid").equals(oud.getAsJsonObject().get("appid"))) {
						veldid = id(oud.getAsJsonObject());
					}
				}
				regel.addProperty("veldid", veldid > 0 ? veldid : volgendeRegel++);
				JsonObject paar = new JsonObject();
				paar.add("appid", regel.get("appid"));
				paar.add("veldid", regel.get("veldid"));
				appidveldid.add(paar);
			}
			b.add("wanddecoratieregels", regels);
			data.add("appidveldid", appidveldid);
			return "ok";
		}
		case "ACTIE_UPDATE_STATUS_BESTELLING":
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			if (v.getOrDefault("status", "").isEmpty()) {
				return "geen status";
			}
			b.addProperty("status", v.get("status"));
			data.add("status", b.get("status"));
			return "ok";
		case "ACTIE_HAAL_INFO_BESTELLING":
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			data.add("status", b.get("status"));
			return "ok";
		case "ACTIE_ANNULEER_BETALING":
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			if (b.get("status").getAsString().equals("STATUS_OPENSTAANDE_BETALING")) {
				b.addProperty("status", "STATUS_GEUPLOAD");
			}
			data.add("status", b.get("status"));
			return "ok";
		case "ACTIE_UPDATE_BESTELLING_NAAR_OPHALEN_IN_DE_WINKEL":
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			b.addProperty("status", "STATUS_OPHALEN_BESTELLING");
			b.addProperty("vestigingveldid", getal(v.get("vestigingveldid")));
			data.add("status", b.get("status"));
			return "ok";
		case "MOLLIE_GET_BETAALMETHODEN":
			data.add("betaalmethoden", cat.get("betaalmethoden").deepCopy());
			return "ok";
		case "MOLLIE_GET_BANKEN":
		case "ACTIE_IDEAL_HAAL_BANKEN": {
			JsonArray banken = new JsonArray();
			for (JsonObject bron : lijst("banken")) {
				JsonObject bank = new JsonObject();
				if (actie.equals("MOLLIE_GET_BANKEN")) {
					bank.add("id", bron.get("id"));
					bank.add("name", bron.get("name"));
					bank.add("method", bron.get("method"));
				} else {
					bank.add("land", bron.get("land"));
					bank.add("issuerid", bron.get("id"));
					bank.add("banknaam", bron.get("name"));
				}
				banken.add(bank);
			}
			data.add("banken", banken);
			return "ok";
		}
		case "MOLLIE_INITIEER_BETALING": {
			if ((b = bestelling(v, data)) == null) {
				return "onbekende bestelling";
			}
			if (BETAALD_OF_VERDER.contains(b.get("status").getAsString())) {
				return "bestelling is al betaald of wordt opgehaald";
			}
			JsonObject betaling = new JsonObject();
			betaling.addProperty("method", v.getOrDefault("method", ""));
			betaling.addProperty("issuer", v.getOrDefault("issuer", ""));
			betaling.addProperty("amount", v.getOrDefault("amount", ""));
			b.add("betaling", betaling);
			b.addProperty("status", "STATUS_OPENSTAANDE_BETALING");
			data.addProperty("url", "https://www.callservice.example/betalen/" + b.get("snappic_bestellingid").getAsString());
			return "ok";
		}
		case "ACTIE_UPDATE_PUSH": {
			JsonPrimitive deviceid = new JsonPrimitive(v.getOrDefault("deviceid", ""));
			if (deviceid.getAsString().isEmpty()) {
				return "geen deviceid";
			}
			if (!pushIds.contains(deviceid)) {
				pushIds.add(deviceid);
			}
			return "ok";
		}
		default:
			return "onbekende actie";
		}
	}

	synchronized String upload(Multipart upload) throws IOException {
		Map<String, String> v = upload.velden();
		String actie = v.getOrDefault("actions", "");
		String id = v.getOrDefault("snappic_bestellingid", "");
		JsonObject data = new JsonObject();
		data.addProperty("snappic_bestellingid", id);
		data.add("fotoid", getalOfTekst(v.get("fotoid")));
		if (v.containsKey("wanddecoratieregelveldid")) {
			data.add("wanddecoratieregelveldid", getalOfTekst(v.get("wanddecoratieregelveldid")));
		}
		String melding = "ok";
		if (!actie.startsWith("ACTIE_UPLOAD_")) {
			melding = "onbekende actie";
		} else if (!bestellingen.containsKey(id)) {
			melding = "onbekende bestelling";
		} else if (upload.bestand() == null) {
			melding = "geen bestand";
		} else {
			byte[] inhoud;
			try {
				inhoud = "true".equals(v.get("metbase64encoding")) ? Base64.getMimeDecoder().decode(upload.bestand()) : upload.bestand();
			} catch (IllegalArgumentException e) {
				inhoud = null;
				melding = "ongeldige base64";
			}
			if (inhoud != null) {
				String naam = upload.bestandsnaam().replaceAll("[^A-Za-z0-9._-]", "_");
				Path bestand = uploadMap.resolve(id).resolve(volgendeUpload++ + "-" + (naam.isEmpty() ? "bestand" : naam));
				Files.createDirectories(bestand.getParent());
				Files.write(bestand, inhoud);
				JsonObject opgeslagen = new JsonObject();
				opgeslagen.addProperty("snappic_bestellingid", id);
				opgeslagen.addProperty("actions", actie);
				JsonObject velden = new JsonObject();
				v.forEach(velden::addProperty);
				opgeslagen.add("velden", velden);
				opgeslagen.addProperty("bestandsnaam", upload.bestandsnaam());
				opgeslagen.addProperty("bestand", bestand.toAbsolutePath().toString());
				opgeslagen.addProperty("bytes", inhoud.length);
				uploads.add(opgeslagen);
			}
		}
		JsonObject antwoord = new JsonObject();
		JsonObject meldingen = new JsonObject();
		antwoord.add("notificationsOrErrors", meldingen);
		if (!actie.isEmpty()) {
			meldingen.addProperty(actie, melding);
			antwoord.add(actie, data);
		}
		return CallService.json(antwoord, false);
	}

	/** Returns the new status's deep-link word, "" when the order has no open payment or the outcome is unknown, null for an unknown order. */
	synchronized String betaalUitkomst(String id, String uitkomst) {
		JsonObject b = bestellingen.get(id);
		if (b == null) {
			return null;
		}
		if (!b.get("status").getAsString().equals("STATUS_OPENSTAANDE_BETALING")) {
			return "";
		}
		if (uitkomst.equals("betaald")) {
			b.addProperty("status", "STATUS_BETAALD");
			return "SUCCESS";
		}
		if (uitkomst.equals("geannuleerd")) {
			b.addProperty("status", "STATUS_GEUPLOAD");
			return "CANCELLED";
		}
		return "";
	}

	synchronized String betaalPagina(String id) {
		JsonObject b = bestellingen.get(id);
		if (b == null || !b.has("betaling")) {
			return null;
		}
		JsonObject betaling = b.getAsJsonObject("betaling");
		String actie = "/betalen/" + id + "?uitkomst=";
		return "<!DOCTYPE html><html lang=\"nl\"><head><meta charset=\"utf-8\"><title>Betalen</title></head><body>"
				+ "<h1>Betalen</h1><p>Bestelling " + html(b.get("bestelnummer").getAsString()) + ": &euro; " + html(betaling.get("amount").getAsString())
				+ " met " + html(betaling.get("method").getAsString()) + "</p><p>Status: " + html(b.get("status").getAsString()) + "</p>"
				+ "<form method=\"post\" action=\"" + actie + "betaald\"><button>Betalen</button></form>"
				+ "<form method=\"post\" action=\"" + actie + "geannuleerd\"><button>Annuleren</button></form></body></html>";
	}

	synchronized String toestand() {
		JsonObject toestand = new JsonObject();
		JsonArray orders = new JsonArray();
		bestellingen.values().forEach(orders::add);
		toestand.add("bestellingen", orders);
		toestand.add("uploads", uploads);
		toestand.add("pushids", pushIds);
		return CallService.json(toestand, true);
	}

	/** Changes settings keys, "versie" the app's current version and "verplicht" whether updating to it is mandatory, as the shop does on its server; answers the earlier values, null for an unknown key. */
	synchronized String zetInstellingen(Map<String, String> v) {
		JsonObject versie = cat.getAsJsonObject("versie");
		JsonObject instellingen = cat.getAsJsonObject("instellingen");
		if (!v.keySet().stream().allMatch(sleutel -> VERSIE_SLEUTELS.contains(sleutel) || instellingen.has(sleutel))) {
			return null;
		}
		JsonObject eerder = new JsonObject();
		v.forEach((sleutel, waarde) -> {
			JsonObject doel = VERSIE_SLEUTELS.contains(sleutel) ? versie : instellingen;
			String veld = sleutel.equals("versie") ? "huidig" : sleutel;
			eerder.add(sleutel, doel.get(veld));
			doel.add(veld, doel.get(veld).getAsJsonPrimitive().isNumber() ? new JsonPrimitive(new BigDecimal(waarde)) : new JsonPrimitive(waarde));
		});
		return CallService.json(eerder, false);
	}

	static boolean ouder(String versie, String huidig) {
		String[] a = versie.trim().split("\\.");
		String[] b = huidig.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? getal(a[i].replaceAll("\\D", "")) : 0;
			int y = i < b.length ? getal(b[i].replaceAll("\\D", "")) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private JsonObject bestelling(Map<String, String> v, JsonObject data) {
		String id = v.getOrDefault("snappic_bestellingid", "");
		data.addProperty("snappic_bestellingid", id);
		return bestellingen.get(id);
	}

	private JsonObject actiecode(String code) {
		for (JsonObject actiecode : lijst("actiecodes")) {
			if (actiecode.get("actiecode").getAsString().equalsIgnoreCase(code.trim())) {
				return actiecode;
			}
		}
		return null;
	}

	/** Answers key with the records and their full valideids. */
	private static String lijst(JsonObject data, String sleutel, JsonArray records) {
		data.add(sleutel, records);
		data.add("valideids", ids(records));
		return "ok";
	}

	/** The ONTWERPEN/PRODUCTEN shape: per parent its id, the parent without child lists, each child list with its ValideIds. */
	private String ouderRecords(JsonObject data, String bron, String idSleutel, String objectSleutel, String... kinderen) {
		JsonArray records = new JsonArray();
		for (JsonObject ouder : lijst(bron)) {
			JsonObject record = new JsonObject();
			record.addProperty(idSleutel, id(ouder));
			record.add(objectSleutel, zonderLijsten(ouder));
			for (String kind : kinderen) {
				JsonArray lijst = records(ouder.getAsJsonArray(kind), id(ouder));
				record.add(kind, lijst);
				record.add(kind + "ValideIds", ids(lijst));
			}
			records.add(record);
		}
		data.add("records", records);
		data.add("valideids", ids(cat.getAsJsonArray(bron)));
		return "ok";
	}

	/** Copies of the records without their child lists, with kindid set when it is above 0. */
	private static JsonArray records(JsonArray bron, int kindid) {
		JsonArray records = new JsonArray();
		if (bron != null) {
			for (JsonElement element : bron) {
				JsonObject record = zonderLijsten(element.getAsJsonObject());
				if (kindid > 0) {
					record.addProperty("kindid", kindid);
				}
				records.add(record);
			}
		}
		return records;
	}

	private static JsonObject zonderLijsten(JsonObject bron) {
		JsonObject kopie = new JsonObject();
		bron.entrySet().stream().filter(e -> !e.getValue().isJsonArray()).forEach(e -> kopie.add(e.getKey(), e.getValue().deepCopy()));
		return kopie;
	}

	private static JsonArray ids(JsonArray records) {
		JsonArray ids = new JsonArray();
		records.forEach(r -> ids.add(id(r.getAsJsonObject())));
		return ids;
	}

	private static int id(JsonObject record) {
		return record.get("veldid").getAsInt();
	}

	private List<JsonObject> lijst(String sleutel) {
		List<JsonObject> lijst = new ArrayList<>();
		cat.getAsJsonArray(sleutel).forEach(e -> lijst.add(e.getAsJsonObject()));
		return lijst;
	}

	/** Constant epochs: epoch 1 on every record, and epoch<key> 1 beside every image URL. */
	private static void zetEpochs(JsonElement element) {
		if (element.isJsonArray()) {
			element.getAsJsonArray().forEach(Acties::zetEpochs);
		} else if (element.isJsonObject()) {
			JsonObject object = element.getAsJsonObject();
			if (object.has("veldid")) {
				if (!object.has("epoch")) {
					object.addProperty("epoch", 1);
				}
				for (String sleutel : AFBEELDINGEN) {
					if (object.has(sleutel) && !object.has("epoch" + sleutel)) {
						object.addProperty("epoch" + sleutel, 1);
					}
				}
			}
			object.entrySet().forEach(e -> zetEpochs(e.getValue()));
		}
	}

	private static int getal(String tekst) {
		try {
			return Integer.parseInt(tekst.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonPrimitive getalOfTekst(String tekst) {
		if (tekst == null) {
			return new JsonPrimitive("");
		}
		return tekst.matches("-?\\d{1,9}") ? new JsonPrimitive(Integer.parseInt(tekst)) : new JsonPrimitive(tekst);
	}

	private static String html(String tekst) {
		return tekst.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
