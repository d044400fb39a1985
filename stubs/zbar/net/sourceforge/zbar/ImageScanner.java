// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner: decodes Y800 (luminance) frames with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

	// ZXing reads every pixel row, so the density settings change nothing here.
	public void setConfig(int symbol, int config, int value) {
	}

	public int scanImage(Image image) {
		results = new SymbolSet(Collections.<Symbol>emptyList());
		if (!"Y800".equals(image.format)) throw new IllegalArgumentException("unsupported format " + image.format);
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0, image.width, image.height, false);
		try {
			// At most one code is returned per frame, while ZBar reports every symbol it finds in
			// the image.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			results = new SymbolSet(Collections.singletonList(new Symbol(text)));
			return 1;
		} catch (ReaderException e) {
			return 0;
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
