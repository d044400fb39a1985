package com.elrerel.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewSetterRunnable implements Runnable {

    private Bitmap bitmap = null;
    private ImageView v = null;
    private String filePath;
    private String fileIdentifier;
    private ImageView.ScaleType scaleType;

    public ImageViewSetterRunnable(Bitmap bitmap, ImageView v, String filePath, String fileIdentifier, ImageView.ScaleType scaleType){

        // zet de vars.
        this.bitmap = bitmap;
        this.v = v;
        this.filePath = filePath;
        this.fileIdentifier = fileIdentifier;
        this.scaleType = scaleType;
    }

    @Override
    public void run() {

        // voeg de bitmap toe aan de view.
        if ( (v != null) && (v.getTag() != null) && (v.getTag().equals(filePath)) ) {

            v.setImageBitmap(bitmap);

            if (scaleType != null) {
                v.setScaleType(scaleType);
            }

            // Teken de view opnieuw
            v.invalidate();
        }

        // Als er andere views zijn waar deze bitmap bijhoort zet deze bitmap dan ook er in.
        ArrayList<ImageView> views = ImageManager.getImageViewsForFileIdentifier(fileIdentifier);

        if (views != null) {

            // stel de bitmap in bij de andere views.
            for (ImageView view : views) {

                if ( (view.getTag() != null) && (view.getTag().equals(filePath)) ) {
                    view.setImageBitmap(bitmap);

                    if (scaleType != null) {
                        view.setScaleType(scaleType);
                    }

                    // Teken de view opnieuw.
                    view.invalidate();
                }
            }
        }

        // null de vars.
        bitmap = null;
        v = null;
    }

}
