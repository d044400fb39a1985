/*
 * Static helpers shared by the app's screens: typefaces that are loaded once and cached,
 * raw-resource text loading and HTML templating into a WebView, button bitmaps rendered by
 * LanguageImageGenerator, translation lookup and the app's preferences file. Most members reach
 * the current activity or resources through BaseModel, so they expect an activity to be set before
 * they run. The HTML and preference helpers return empty or null results when there is none, while
 * the font getters use it directly on first use. The button overloads all lead into one full
 * setNormaalKnop and one full setKleineKnop.
 */
package com.elrerel.fotovankeulen.mainClasses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;
import com.elrerel.image.LanguageImageGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SnappicModel extends BaseModel {
	/**
	 * Loaded on first request and kept for the process, shared by every caller.
	 */
	private static Typeface BebasNeue;
	private static Typeface handsUp;

	/**
	 * Needs an activity on the first call, since the asset manager is read from it; later calls
	 * return the cached instance.
	 */
	public static Typeface getFont() {
		if (BebasNeue == null) {
			BebasNeue = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/BebasNeue.ttf");
		}
		return BebasNeue;
	}

	public static Typeface getFontHandsUp() {
		if (handsUp == null) {
			handsUp = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/ThrowMyHandsUpintheAir.ttf");
		}
		return handsUp;
	}

	/**
	 * Reads the raw resource line by line and joins the lines with no separator, because readLine
	 * strips line endings, so "a\nb" comes back as "ab". Returns "" when no activity is available;
	 * on an IOException the text read up to that point is returned.
	 */
	public static String getRawResourceIn(int rawHelpHTMLId) {
		Activity activity = BaseModel.getActivity();
		String string = "";
		if (activity != null) {
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(activity.getResources()
							.openRawResource(rawHelpHTMLId)));
			StringBuilder stringBuilder = new StringBuilder();
			String inputString;
			try {
				while ((inputString = bufferReader.readLine()) != null) {

					stringBuilder.append(inputString);
				}
				bufferReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			string = stringBuilder.toString();
		}
		return string;
	}

	/**
	 * Resets the WebView, loads the raw HTML resource and replaces every occurrence of string with
	 * StringForString. It then fills the colour placeholders before handing the page to the
	 * WebView. A null string skips the custom replacement.
	 */
	public static void setHTMLinHTMLView(int htmlID, WebView helpWebView,
			String string, String StringForString) {
		if (helpWebView != null) {
			helpWebView.loadUrl("about:blank");
			helpWebView.measure(10, 10);

			String htmlString = getRawResourceIn(htmlID);
			// A null or empty replacement becomes &nbsp;, so the placeholder never leaves an empty
			// gap in the page.
			if (string != null) {
				if (StringForString == null || StringForString.equals("")) {
					htmlString = htmlString.replace(string, "&nbsp;");
				} else {
					htmlString = htmlString.replace(string, StringForString);
				}
			}
			// Masking with 0x00ffffff drops the alpha byte so the hex fits a CSS colour, e.g.
			// 0xFF1A2B3C becomes "1a2b3c".
			htmlString = htmlString.replace("#kleurh#",
					Integer.toHexString(getColorFromResources(R.color.donker_blauw) & 0x00ffffff));
			htmlString = htmlString.replace("#kleurp#",
					Integer.toHexString(getColorFromResources(R.color.licht_blauw) & 0x00ffffff));htmlString = htmlString.replace("#kleurha",
					Integer.toHexString(getColorFromResources(R.color.donker_blauw) & 0x00ffffff));
			helpWebView.loadData(htmlString, "text/html", null);
			helpWebView.loadDataWithBaseURL("about:blank", htmlString, "text/html", null, null);
		}
	}

	/**
	 * Resolves the string resource and uses margin factors of 1 on every side and full size.
	 */
	public static void setNormaalKnop(int tekst, ImageView imageView) {
		setNormaalKnop(getStringFromResources(tekst), imageView, 1, 1, 1, 1);
	}

	public static void setNormaalKnop(int tekst, ImageView imageView,
			float top, float bottom, float left, float right) {
		setNormaalKnop(getStringFromResources(tekst), imageView, top, bottom,
				left, right, 1, 1);
	}

	public static void setNormaalKnop(String tekst, ImageView imageView) {
		setNormaalKnop(tekst, imageView, 1, 1, 1, 1);
	}

	public static void setNormaalKnop(String tekst, ImageView imageView,
			float top, float bottom, float left, float right) {
		setNormaalKnop(tekst, imageView, top, bottom, left, right, 1, 1);
	}

	/**
	 * Renders the label over the large background drawable into a bitmap sized from the
	 * ImageView's current drawable, so the view must already hold a drawable. The two percentage
	 * arguments scale that drawable's minimum size: a minimum height of 80 with
	 * percentageMinHeigth 0.5 gives a height of 40.
	 */
	public static void setNormaalKnop(String tekst, ImageView imageView,
			float top, float bottom, float left, float right,
			float percentageMinWidth, float percentageMinHeigth) {
		LanguageImageGenerator generator = new LanguageImageGenerator(tekst,
				R.drawable.wielerbaan_groot_drawable, getFont(),
				imageView.getDrawable());
		generator.setMargins(R.drawable.placeholder60x50, top, bottom, left,
				right);
		generator.setFontSize(getDimensionFromResource(R.dimen.fontSizeNormaleKnop));
		generator.setColor(getColorFromResources(R.color.white));
		generator.setCenterVertically(false);
		generator.setHeight(imageView.getDrawable().getMinimumHeight()
				* percentageMinHeigth);
		generator.setMinWidth(imageView.getDrawable().getMinimumWidth()
				* percentageMinWidth);
		imageView.setImageBitmap(generator.getImage(false));
	}

	/**
	 * Same as the normal button but with the small background, a smaller font size, and default
	 * left and right margin factors of 0.5 instead of 1.
	 */
	public static void setKleineKnop(int tekst, ImageView imageView) {
		setKleineKnop(getStringFromResources(tekst), imageView, 1, 1, 0.5f,
				0.5f);
	}

	public static void setKleineKnop(int tekst, ImageView imageView, float top,
			float bottom, float left, float right) {
		setKleineKnop(getStringFromResources(tekst), imageView, top, bottom,
				left, right, 1, 1);
	}

	public static void setKleineKnop(String tekst, ImageView imageView) {
		setKleineKnop(tekst, imageView, 1, 1, 0.5f, 0.5f);
	}

	public static void setKleineKnop(String tekst, ImageView imageView,
			float top, float bottom, float left, float right) {
		setKleineKnop(tekst, imageView, top, bottom, left, right, 1, 1);
	}

	public static void setKleineKnop(String tekst, ImageView imageView,
			float top, float bottom, float left, float right,
			float percentageMinWidth, float percentageMinHeigth) {
		LanguageImageGenerator generator = new LanguageImageGenerator(tekst,
				R.drawable.wielerbaan_klein_drawable, getFont(),
				imageView.getDrawable());
		generator.setMargins(R.drawable.placeholder60x50, top, bottom, left,
				right);

		generator.setFontSize(getDimensionFromResource(R.dimen.fontSizeKleinereKnop));
		generator.setColor(getColorFromResources(R.color.white));
		generator.setCenterVertically(false);

		generator.setHeight(imageView.getDrawable().getMinimumHeight()
				* percentageMinHeigth);
		generator.setMinWidth(imageView.getDrawable().getMinimumWidth()
				* percentageMinWidth);
		imageView.setImageBitmap(generator.getImage(false));
	}

	public static void setFont(TextView textView) {
		if (textView != null) {
			textView.setTypeface(getFont());
		}
	}

	public static void setFontHandsUp(TextView textView) {
		if (textView != null) {
			textView.setTypeface(getFontHandsUp());
		}
	}

	/**
	 * Converts to String and looks the text up through the factory's translation handler.
	 */
	public static String translate(CharSequence originalText) {
		return translate(originalText.toString());
	}

	public static String translate(String originalText) {
		return SnappicFactory.getVertalingenHandler().getVertaling(originalText);
	}

	/**
	 * Integer division runs first, so a 1080-pixel screen gives 1080 / 375 = 2, times 50 = 100;
	 * widths below 375 give 0.
	 */
	public static int getWanddecoratieAfbeeldingBreedteListItem() {
		return getWidthOfTheScreen() / 375 * 50;
	}

	/**
	 * Returns null when no activity is available; otherwise returns the private preferences file
	 * shared by all callers.
	 */
	public static SharedPreferences getSharedPreferences() {
		return getActivity() != null ? getActivity().getSharedPreferences(
				"FOTOVANKEULEN", Context.MODE_PRIVATE) : null;
	}

}
