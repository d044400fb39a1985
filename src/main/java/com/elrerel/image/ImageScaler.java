/*
 * Produces a resized copy of a bitmap, or of a bitmap drawable's bitmap, using a scale factor that
 * starts at 1 and is changed with setScale before drawBitmap is called. When a bitmap is set it
 * takes precedence over the drawable; getWidth and getHeight report the unscaled source size, or 0
 * with no source.
 */
package com.elrerel.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.elrerel.defaultClasses.BaseModel;

public class ImageScaler {

	private float scaleX;
	private float scaleY;
	private Bitmap bitmap;
	private BitmapDrawable drawable;
	
	public ImageScaler(Bitmap bitmap) {
		this.bitmap = bitmap;
		setup();
	}

	public ImageScaler(BitmapDrawable drawable) {
		this.drawable = drawable;
		setup();
	}
	
	public ImageScaler(int drawable) {
		// laad de drawable
		this.drawable = (BitmapDrawable) BaseModel.getActivity().getResources().getDrawable(drawable);
		setup();
	}
	
	public Bitmap drawBitmap() {
		
		// maak de bitmap nadat deze "gescaled" is en return het.
		Bitmap generatedBitmap = null;
		
		// maak de bitmap
		if (bitmap != null) {
			// The target size is the source size times the scale; e.g. 200x100 with setScale(0.5)
			// passes the values 100.0 and 50.0 to be converted.
			generatedBitmap = Bitmap.createBitmap(BaseModel.floatStringToInt(String.valueOf((bitmap.getWidth()*scaleX))),
												  BaseModel.floatStringToInt(String.valueOf((bitmap.getHeight()*scaleY))), 
												  Bitmap.Config.ARGB_8888);
		}
		else if (drawable != null) {
			generatedBitmap = Bitmap.createBitmap(BaseModel.floatStringToInt(String.valueOf((drawable.getMinimumWidth()*scaleX))), 
												  BaseModel.floatStringToInt(String.valueOf((drawable.getMinimumHeight()*scaleY))), 
												  Bitmap.Config.ARGB_8888);
		}
			
		// Laat de image vloeiend zijn.
		if (generatedBitmap != null) {
			
			// teken de geladen afbeelding op de nieuwe bitmap.
			Matrix matrix = new Matrix();
			// The matrix applies the same factors so the source fills the new bitmap; filtering
			// smooths the resampled pixels.
			matrix.postScale(scaleX, scaleY);
			
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			
			// maak een nieuw canvas.
			Canvas canvas = new Canvas(generatedBitmap);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, p);
			}
			else if (drawable != null) {
				canvas.drawBitmap(drawable.getBitmap(), matrix, p);
			}
		}
		
		// Return de bitmap
		return generatedBitmap;
	}

	public int getHeight() {
		if (bitmap != null) {
			return bitmap.getHeight();
		}
		else if (drawable != null) {
			return drawable.getMinimumHeight();
		}
		return 0;
	}
	
	public int getWidth() {
		if (bitmap != null) {
			return bitmap.getWidth();
		}
		else if (drawable != null) {
			return drawable.getMinimumWidth();
		}
		return 0;
	}
	
	public void setScale(float scaleX) {
		// A single argument scales both axes equally.
		setScale(scaleX, scaleX);
	}
	
	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	private void setup() {
		
		// De scale factor
		scaleX = 1f;
		scaleY = 1f;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}
}
