// Stand-in for the app's backend at www.callservice.example and www.fotoapp.example (requestHandler.php, images, payment page).
package callservice;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: java callservice.CallService [keystore.p12]; -Dcallservice.catalogus and -Dcallservice.uploads change the data file
 * and the upload folder (defaults stubs/callservice/catalogus.json and target/callservice/uploads, relative to the working folder).
 */
public class CallService {

	private static final Pattern AFBEELDING = Pattern.compile("/img/([A-Za-z0-9._-]+)\\.png");
	private static final Pattern BETALEN = Pattern.compile("/betalen/([^/]+)");

	private final Acties acties;
	private final Map<String, byte[]> afbeeldingen = new LinkedHashMap<>();

	CallService(Acties acties) {
		this.acties = acties;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String keystore = args.length > 0 ? args[0] : "target/callservice.p12";
		Acties acties = new Acties(Path.of(System.getProperty("callservice.catalogus", "stubs/callservice/catalogus.json")),
				Path.of(System.getProperty("callservice.uploads", "target/callservice/uploads")));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		} catch (BindException e) {
			System.out.println("callservice: poort 443 is al in gebruik, deze stand-in stopt");
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		CallService service = new CallService(acties);
		server.createContext("/", service::verwerk);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("callservice: luistert op https://127.0.0.1:443");
	}

	private void verwerk(HttpExchange ex) throws IOException {
		try {
			String pad = ex.getRequestURI().getPath();
			String methode = ex.getRequestMethod();
			Matcher m;
			if (pad.equals("/appdata/requestHandler.php") && methode.equals("POST")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String antwoord;
				if (type != null && type.startsWith("multipart/form-data")) {
					antwoord = acties.upload(Multipart.lees(body, type));
				} else {
					antwoord = acties.beantwoord(formulier(new String(body, StandardCharsets.UTF_8)));
				}
				stuur(ex, 200, "application/json; charset=utf-8", antwoord.getBytes(StandardCharsets.UTF_8));
			} else if ((m = AFBEELDING.matcher(pad)).matches() && methode.equals("GET")) {
				stuur(ex, 200, "image/png", afbeelding(m.group(1)));
			} else if ((m = BETALEN.matcher(pad)).matches()) {
				betalen(ex, m.group(1), methode);
			} else if (pad.equals("/stand-in/state") && methode.equals("GET")) {
				stuur(ex, 200, "application/json; charset=utf-8", acties.toestand().getBytes(StandardCharsets.UTF_8));
			} else if (pad.equals("/stand-in/instellingen") && methode.equals("POST")) {
				String eerder = acties.zetInstellingen(formulier(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				if (eerder == null) {
					stuur(ex, 400, "text/plain; charset=utf-8", "Onbekende instelling".getBytes(StandardCharsets.UTF_8));
				} else {
					stuur(ex, 200, "application/json; charset=utf-8", eerder.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				stuur(ex, 404, "text/plain; charset=utf-8", "Niet gevonden".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			stuur(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void betalen(HttpExchange ex, String id, String methode) throws IOException {
		if (methode.equals("POST")) {
			ex.getRequestBody().readAllBytes();
			String uitkomst = formulier(ex.getRequestURI().getRawQuery()).getOrDefault("uitkomst", "");
			String status = acties.betaalUitkomst(id, uitkomst);
			if (status == null) {
				stuur(ex, 404, "text/plain; charset=utf-8", "Onbekende betaling".getBytes(StandardCharsets.UTF_8));
			} else if (status.isEmpty()) {
				stuur(ex, 409, "text/plain; charset=utf-8", "Geen openstaande betaling of onbekende uitkomst".getBytes(StandardCharsets.UTF_8));
			} else {
				ex.getResponseHeaders().set("Location", "fotovankeulenmollie://betaling/" + status);
				stuur(ex, 303, null, null);
			}
			return;
		}
		String pagina = acties.betaalPagina(id);
		if (pagina == null) {
			stuur(ex, 404, "text/plain; charset=utf-8", "Onbekende betaling".getBytes(StandardCharsets.UTF_8));
		} else {
			stuur(ex, 200, "text/html; charset=utf-8", pagina.getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized byte[] afbeelding(String naam) throws IOException {
		byte[] png = afbeeldingen.get(naam);
		if (png == null) {
			BufferedImage beeld = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			int kleur = Color.HSBtoRGB((naam.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
			for (int y = 0; y < 160; y++) {
				for (int x = 0; x < 160; x++) {
					beeld.setRGB(x, y, kleur);
				}
			}
			ByteArrayOutputStream uit = new ByteArrayOutputStream();
			ImageIO.write(beeld, "png", uit);
			png = uit.toByteArray();
			afbeeldingen.put(naam, png);
		}
		return png;
	}

	static Map<String, String> formulier(String tekst) {
		Map<String, String> velden = new LinkedHashMap<>();
		if (tekst == null) {
			return velden;
		}
		for (String paar : tekst.split("&")) {
			if (paar.isEmpty()) {
				continue;
			}
			int is = paar.indexOf('=');
			String sleutel = is < 0 ? paar : paar.substring(0, is);
			String waarde = is < 0 ? "" : paar.substring(is + 1);
			velden.put(URLDecoder.decode(sleutel, StandardCharsets.UTF_8), URLDecoder.decode(waarde, StandardCharsets.UTF_8));
		}
		return velden;
	}

	private static void stuur(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
	}

	static String json(Object o, boolean netjes) {
		GsonBuilder b = new GsonBuilder().disableHtmlEscaping();
		return (netjes ? b.setPrettyPrinting() : b).create().toJson(o);
	}
}
