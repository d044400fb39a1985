// Stand-in backend (callservice.CallService): reads the app's multipart photo upload (text parts and one file part).
package callservice;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

record Multipart(Map<String, String> velden, String bestandsnaam, byte[] bestand) {

	private static final Pattern GRENS = Pattern.compile("boundary=\"?([^\";]+)\"?");

	static Multipart lees(byte[] body, String contentType) {
		Map<String, String> velden = new LinkedHashMap<>();
		String bestandsnaam = null;
		byte[] bestand = null;
		Matcher m = GRENS.matcher(contentType);
		if (m.find()) {
			String grens = "--" + m.group(1);
			// The app writes every character as one byte, so ISO-8859-1 gives each byte back unchanged.
			String tekst = new String(body, StandardCharsets.ISO_8859_1);
			int pos = tekst.indexOf(grens);
			while (pos >= 0 && !tekst.startsWith("--", pos + grens.length())) {
				int start = pos + grens.length();
				int volgende = tekst.indexOf("\r\n" + grens, start);
				if (volgende < 0) {
					break;
				}
				String deel = tekst.substring(start, volgende);
				if (deel.startsWith("\r\n")) {
					deel = deel.substring(2);
				}
				int kop = deel.indexOf("\r\n\r\n");
				if (kop >= 0) {
					String koppen = deel.substring(0, kop);
					String inhoud = deel.substring(kop + 4);
					String naam = parameter(koppen, "name");
					String bestandsNaam = parameter(koppen, "filename");
					if (bestandsNaam != null) {
						bestandsnaam = bestandsNaam;
						bestand = inhoud.getBytes(StandardCharsets.ISO_8859_1);
					} else if (naam != null) {
						velden.put(naam, inhoud);
					}
				}
				pos = volgende + 2;
			}
		}
		return new Multipart(velden, bestandsnaam, bestand);
	}

	private static String parameter(String koppen, String naam) {
		Matcher m = Pattern.compile("(?<![A-Za-z])" + naam + "=\"([^\"]*)\"").matcher(koppen);
		return m.find() ? m.group(1) : null;
	}
}
