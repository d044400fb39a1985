/*
 * Draws a preview of a design: each photo area is outlined in the chosen line colour and filled
 * white, then a thicker frame is drawn around the whole view. setOntwerp keeps only the design ID
 * and requests a redraw. Every onDraw then loads the design's photo areas, sorted, through
 * SnappicFactory and converts their percentage positions and sizes to pixels of the current view
 * size.
 */
package com.elrerel.fotovankeulen.viewClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.dataClasses.OntwerpFotoVlak;
import com.elrerel.fotovankeulen.handlers.OntwerpFotoVlakHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

public class OntwerpVoorbeeldImageView extends ImageView {

    private int ontwerpId;
    private int lijnKleur;

    public OntwerpVoorbeeldImageView(Context context) {
        super(context);
    }

    public OntwerpVoorbeeldImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OntwerpVoorbeeldImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the ID is stored, so the ontwerp must be non-null here, and its areas are looked up
     * again on each draw.
     */
    public void setOntwerp(Ontwerp ontwerp, int lijnKleur) {
        ontwerpId = ontwerp.getID();
        this.lijnKleur = lijnKleur;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The design is drawn before super.onDraw, so any image set on the view is painted over
        // it.
        if((getWidth() > 0) && (getHeight() > 0) && (!isInEditMode())) {

            // teken het ontwerp in dit canvas als de lengte en breedte van deze
            // view groter zijn dan 0 en als er geen Android Ide wordt gebruikt
            // om mee te editen.
            tekenOntwerp(canvas);
        }
    	
    	// roep de oorspronkelijke onDraw methode aan.
    	super.onDraw(canvas);
    }

	private void tekenOntwerp(Canvas canvas) {

        if (canvas != null) {

            // zet de variabelen view breedte en view hoogte.
            int breedteView = getWidth();
            int hoogteView = getHeight();

            //maak een borderPaint
            Paint paintLine = new Paint();
            paintLine.setColor(lijnKleur);
            paintLine.setStyle(Paint.Style.STROKE);
            paintLine.setStrokeWidth(2);

            //maak een fillpaint
            Paint fill = new Paint();
            fill.setStrokeWidth(0);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(SnappicModel.getColorFromResources(R.color.white));

            // With the 2-pixel outline the white fill starts 2 pixels in at left and top and ends
            // 1 pixel in at right and bottom, so the outline stays visible.
            float strokeOffset = paintLine.getStrokeWidth() / 2f;
            float strokeOffset2 = 2*strokeOffset;

            OntwerpFotoVlakHandler fotoVlakHandler = SnappicFactory.getOntwerpFotoVlakHandler(ontwerpId);
            ArrayList<BaseObject> fotoVlakken = fotoVlakHandler.getAllObjectsSorted();

            // Every object returned by the handler must be an OntwerpFotoVlak, as each one is cast
            // to it.
            for (BaseObject t: fotoVlakken) {
                float offsetX;
                float offsetY;
                float breedte;
                float hoogte;
                // Each value is a percentage, and "j" makes it relative to the other axis; e.g.
                // offsetx 10 in a 400x300 view gives 40 pixels, or 30 with the flag set.
                if (((OntwerpFotoVlak)t).getOffsetxberekendviay().equals("j")) {
                    offsetX = ((OntwerpFotoVlak)t).getOffsetx() / 100f * hoogteView;
                }
                else {
                    offsetX = ((OntwerpFotoVlak)t).getOffsetx() / 100f * breedteView;
                }

                if (((OntwerpFotoVlak)t).getOffsetyberekendviax().equals("j")) {
                    offsetY = ((OntwerpFotoVlak)t).getOffsety() / 100f * breedteView;
                }
                else {
                    offsetY = ((OntwerpFotoVlak)t).getOffsety() / 100f * hoogteView;
                }

                if (((OntwerpFotoVlak)t).getBreedteberekendviahoogte().equals("j")) {
                    breedte = ((OntwerpFotoVlak)t).getBreedte() / 100f * hoogteView;
                }
                else {
                    breedte = ((OntwerpFotoVlak)t).getBreedte() / 100f * breedteView;
                }

                if (((OntwerpFotoVlak)t).getHoogteberekendviabreedte().equals("j")) {
                    hoogte = ((OntwerpFotoVlak)t).getHoogte() / 100f * breedteView;
                }
                else {
                    hoogte = ((OntwerpFotoVlak)t).getHoogte() / 100f * hoogteView;
                }

                canvas.drawRect(offsetX, offsetY, offsetX + breedte, offsetY + hoogte, paintLine);
                canvas.drawRect(offsetX + strokeOffset2, offsetY + strokeOffset2, offsetX + breedte - strokeOffset, offsetY + hoogte - strokeOffset, fill);
            }

            //teken border om ontwerp
            paintLine.setStrokeWidth(4);
            // The 4-pixel frame is inset by half its width (floor at left and top, ceil at right
            // and bottom, both 2 here) so the whole stroke lands inside the view.
            strokeOffset = (float) Math.floor(paintLine.getStrokeWidth() / 2f);
            strokeOffset2 = (float) Math.ceil(paintLine.getStrokeWidth() / 2f);

            canvas.drawRect(strokeOffset, strokeOffset, breedteView - strokeOffset2, hoogteView - strokeOffset2, paintLine);
        }
	}

}
