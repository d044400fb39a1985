/*
 * Renders a text string centred on a background image resource and caches the result in
 * ImageManager under the text joined to the resource ID with "_". The constructors load the
 * background and check the cache; a Paint and FontMetrics are created only on a cache miss, so the
 * colour, font size and shadow setters do not reach a paint for a cached image. Sizes, margins and
 * font settings must be set before getImage, which keeps the reference or background size or sizes
 * the image to the text, then draws through generateImage or returns the cached bitmap.
 */
package com.elrerel.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;

public class LanguageImageGenerator {

	private String text;
	private Bitmap drawable;
	private Typeface typeface;
	private float fontSize;
	private float width;
	private float minWidth;
	private float height;
	private float minHeight;
	private boolean centerVertically;
	private int drawableID;
	private Drawable referenceDrawable;
	
	private float marginTop;
	private float marginBottom;
	private float marginLeft;
	private float marginRight;
	
	// canvas
	private Canvas canvas;
	
	// Paint
	private Paint paint;
	
	// Font Metrics
	private Paint.FontMetrics metrics;
	
	/**
	 * Set once in setup from the cache state at construction and not updated later.
	 */
	private boolean isImageAlreadyInChache;
	
	// Matrix
	private Matrix matrix;
	
	public LanguageImageGenerator(String text, int drawable, Typeface typeface) {
		this.text = text;
		this.drawable = getBitmapDrawable(drawable);
		this.typeface = typeface;
		this.drawableID = drawable;
		
		// init vars.
		centerVertically = false;
		
		// maak de paint.
		setup();
	}
	
	public LanguageImageGenerator(String text, int drawable, Typeface typeface, Drawable referenceDrawable) {
		this.text = text;
		this.drawable = getBitmapDrawable(drawable);
		this.typeface = typeface;
		this.referenceDrawable = referenceDrawable;
		this.drawableID = drawable;
		
		// init vars.
		centerVertically = false;
		
		// maak de paint.
		setup();
	}

    private Bitmap getBitmapDrawable(int drawable) {

        Drawable d = ImageManager.fetchDrawableResource(drawable);

        Bitmap b;
        // A nine-patch is drawn at its intrinsic size onto a new bitmap; any other drawable must
        // be a BitmapDrawable for the cast to succeed.
        if (d instanceof NinePatchDrawable) {
            b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            d.setBounds(0, 0, c.getWidth(), c.getHeight());
            d.draw(c);
        }
        else {
            b = ((BitmapDrawable)d).getBitmap();
        }

        return b;
    }
	
	public void setCenterVertically(boolean centerVertically) {
		this.centerVertically = centerVertically;
	}
	
	public void setColor(int color) {
		if (paint != null) {
			paint.setColor(color);
		}
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		
		if (paint != null) {
			paint.setTextSize(fontSize);
		}
	}
	
	public void setHeight(float height) {
		this.height = height;
	}
	
	public void setMargins(int ResourceID, float margin) {
		
		//Haal de referentie drawable
		Drawable drawableMargin = ImageManager.fetchDrawableResource(ResourceID);
		
		//Rekenwaarde - height
		int rekenWaarde = drawableMargin.getMinimumHeight();
		
		// kijk of de hoogte 1 is.
		if (rekenWaarde == 1) {
		    // The margin unit is the drawable's minimum height, or its width when the height is 1;
		    // e.g. a height of 20 and margin 0.5 give 10 pixels on every side.
		    rekenWaarde = drawableMargin.getMinimumWidth();
        }
		
		this.marginTop = (rekenWaarde*margin);
		this.marginBottom = (rekenWaarde*margin);
		this.marginLeft = (rekenWaarde*margin);
		this.marginRight = (rekenWaarde*margin);
	}
	
	public void setMargins(int ResourceID, float marginTop, float marginBottom, float marginLeft, float marginRight) {
		
		//Haal de referentie drawable
		Drawable drawableMargin = ImageManager.fetchDrawableResource(ResourceID);
		
		// Vertical margins scale with the drawable's minimum height and horizontal ones with its
		// minimum width.
		this.marginTop = (drawableMargin.getMinimumHeight()*marginTop);
		this.marginBottom = (drawableMargin.getMinimumHeight()*marginBottom);
		this.marginLeft = (drawableMargin.getMinimumWidth()*marginLeft);
		this.marginRight = (drawableMargin.getMinimumWidth()*marginRight);
	}
	
	public void setShadow(float radius, float dx, float dy, int color) {
		if (paint != null) {
			paint.setShadowLayer(radius, dx, dy, color);
		}
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public Bitmap getImage(boolean keepImageDimensions) {
		
		// init vars.
		Bitmap bitmap;
		
		// als de image nog niet gemaakt is, maak dan een nieuwe.
		if (!(isImageAlreadyInChache)) {
			
			// True fills a zero width and height from the reference drawable or background; false
			// derives them from the measured text.
			if (keepImageDimensions) {

				// set de breedte en de hoogte
				setWidthAndHeight();

				// genereer de nieuwe image.
				bitmap = generateImage();
			}
			else {
				bitmap = generateImageWithTextDimensions();
			}
		}
		else {
			bitmap = generateImage();
		}

		return bitmap;
	}
	
	/**
	 * Lowers the size by one per recursive call until the line height fits height and the text
	 * fits the width less horizontal margins; a zero height or width sets no limit on that axis.
	 * E.g. with height 30 and a line height of 46 at size 40, it tries 39, 38 and so on.
	 */
	private float calculateMaxFontSize(float size) {
		
		// Init vars.
		float fontHeight;
		
		// Teken de tekst
		paint.setTextSize(size);

		// Pas de grootte aan aan de hand van de grootte van de tekst.
		paint.getFontMetrics(metrics);
		fontHeight = (float) Math.floor(metrics.bottom - metrics.top);
		
		if (((fontHeight > height) && (height != 0)) || 
				 ((paint.measureText(text) > (width - (marginLeft+marginRight))) && (width != 0)) ) {
			return calculateMaxFontSize(size - 1);
		}
		else {
			return size;
		}
	}
	
	private Bitmap generateImage() {
		
		Bitmap bitmap;
		
		if (ImageManager.isBitmapAlreadyLoaded(text+"_"+drawableID)) {
			bitmap = ImageManager.fetchBitmap(text+"_"+drawableID);
		}
		else {
			
			// Reset all settings voor paint.
			paint.setTypeface(typeface);

            // Only a paint colour equal to this value is replaced by the default resource colour;
            // other colours given through setColor are kept.
            if (paint.getColor() == -16581375) {
                paint.setColor(BaseModel.getActivity().getResources().getColor(R.color.defaultColorLanguageImage));
            }

			paint.setAntiAlias(true);
			
			// A zero font size means the default size shrunk to fit the current width and height.
			if (fontSize == 0) {
				paint.setTextSize(calculateMaxFontSize(BaseModel.getActivity().getResources().getDimension(R.dimen.defaultFontSizeLanguageImage)));
			}
			
			// Reset de waarden voor de fontMetrics
			paint.getFontMetrics(metrics);

			// Maak een canvas
			bitmap = Bitmap.createBitmap(BaseModel.floatStringToInt(String.valueOf(width)), 
										 BaseModel.floatStringToInt(String.valueOf(height)), 
										 Bitmap.Config.ARGB_8888);
			
			canvas = new Canvas(bitmap);
			
			// Teken nu de achtergrond.
			matrix = new Matrix();		
			// The background is stretched on each axis to the canvas size, so its aspect ratio is
			// not kept.
			matrix.postScale(((float) (canvas.getWidth()) / (float) (drawable.getWidth())), ((float)(canvas.getHeight()) / (float)(drawable.getHeight())));
			canvas.drawBitmap(drawable, matrix, null);

			matrix.reset();
			
			// Teken nu de tekst
			if (!(centerVertically) ) {
				// The baseline centres the line and its margins vertically; e.g. canvas height
				// 100, top -30, bottom 10 and no margins give (100 - 40) / 2 + 30 = 60, so the
				// glyphs span 30 to 70.
				canvas.drawText(text, 
				        (canvas.getWidth() - paint.measureText(text))/2f, 
						((canvas.getHeight() - ((metrics.bottom - metrics.top) + (marginTop + marginBottom))) / 2f) + (-metrics.top + marginTop), 
						paint);
			}
			else {
				canvas.drawText(text, 
				        (canvas.getWidth() - paint.measureText(text))/2f, 
						((canvas.getHeight() - ((metrics.bottom - metrics.top) + (marginTop + marginBottom))) / 2f) + (-metrics.top + marginTop), 
						paint);
			}
			
			// Voeg de bitmap toe aan de cache.
			ImageManager.addBitmap(text+"_"+drawableID, bitmap);
		}
		
		return bitmap;
	}
	
	private Bitmap generateImageWithTextDimensions() {
		
		// indien fontsize 0 is zet deze altijd in standaard terug na het tekenen.
		boolean resetFontSize = false;
		
		if (fontSize == 0) {
			
			if (height == 0) {
				resetFontSize = true;
				// With no height to fit, the default size is used only for measuring and fontSize
				// goes back to 0 afterwards, so generateImage fits the default size again to the
				// final width and height.
				fontSize = BaseModel.getActivity().getResources().getDimension(R.dimen.defaultFontSizeLanguageImage);
			}
			else {
				fontSize = calculateMaxFontSize(BaseModel.getActivity().getResources().getDimension(R.dimen.defaultFontSizeLanguageImage));
			}
		}

		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);

		
		if (width == 0) {
			// Width is the measured text plus left and right margins, raised to minWidth when that
			// is set.
			width = paint.measureText(text);
			width += marginLeft + marginRight;

			if ((minWidth > 0) && (width < minWidth)) {
			    width = minWidth;
            }
		}
		if (height == 0) {
			
			// zet een default waarde voor de hoogte
			paint.getFontMetrics(metrics);
			float fontHeight = metrics.bottom - metrics.top;
			// The top margin counts twice here; e.g. a line height of 40 with top and bottom
			// margins of 5 gives 55, raised to minHeight when set.
			height = fontHeight + marginBottom + (marginTop * 2);

			if ((minHeight > 0) && (height < minHeight)) {
			    height = minHeight;
            }
		}
		
		if (resetFontSize) {
			fontSize = 0;
		}
		
		// Genereer de afbeelding nu de waarden worden gebruikt.
		return generateImage();
	}

	private void setup() {
		isImageAlreadyInChache = ImageManager.isBitmapAlreadyLoaded(text+"_"+drawableID);
		
		//optimaliseer geheugenverbruik door alleen een paint te maken indien er geen image bestaat.
		if (!(isImageAlreadyInChache)) {
			paint = new Paint();
			metrics = new Paint.FontMetrics();
		}
	}

	private void setWidthAndHeight() {
		// Only zero dimensions are filled, so values from setWidth or setHeight are kept.
		if (width == 0) {
			if (referenceDrawable != null) {
				width = referenceDrawable.getMinimumWidth();
			}
			else {
				width = drawable.getWidth();
			}
		}
		if (height == 0) {
			if (referenceDrawable != null) {
				height = referenceDrawable.getMinimumHeight();
			}
			else {
				height = drawable.getHeight();
			}
		}
	}

	public void setMinHeight(float minHeight) {
		this.minHeight = minHeight;
	}

	public void setMinWidth(float minWidth) {
		this.minWidth = minWidth;
	}
}
