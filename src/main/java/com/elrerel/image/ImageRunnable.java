package com.elrerel.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseModel;

import java.util.List;

public class ImageRunnable implements Runnable {

    private String filePath = null;
    private ImageView v = null;
    private int reqWidth;
    private int reqHeight;
    private boolean keepAspectRatio;
    private boolean storeInCache;
    private ImageView.ScaleType scaleType;
    private int orientation;

    public ImageRunnable(String filePath, int reqWidth, int reqHeight, boolean keepAspectRatio, boolean storeInCache, ImageView v, ImageView.ScaleType scaleType, int orientation) {

        // zet de vars.
        this.filePath = filePath;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.keepAspectRatio = keepAspectRatio;
        this.storeInCache = storeInCache;
        this.v = v;
        this.orientation = orientation;
        this.scaleType = scaleType;
    }

    @Override
    public void run() {

        // Same key format as the download queue entry, so the remove below matches; path plus
        // width plus height.
        String fileIdentifier = filePath+reqWidth+reqHeight;

        // The tag check skips work when the view was recycled for another file before this ran.
        if ( (v != null) && (v.getTag() != null) && (v.getTag().equals(filePath)) ) {
            Bitmap bitmap = ImageManager.fetchBitmapScaled(filePath, reqWidth, reqHeight, keepAspectRatio, storeInCache, orientation);

            BaseActivity activity = BaseModel.getActivity();

            // als de bitmap is opgehaald en de activity een loading state heeft
            // lager als loading naar gelang event of implemented
            if ( (activity != null)  && (activity.getActivityStatus() <= 4) ) {

                // laat een Runnable de bitmap in een view zetten.
                activity.runOnUiThread(new ImageViewSetterRunnable(bitmap, v, filePath, fileIdentifier, scaleType));
            }
        }

        // Haal de string uit de lijst met items die nog gedownloaded worden.
        List<String> filesAlreadyInQueue = ImageManager.getFilesAlreadyInQueue();
        filesAlreadyInQueue.remove(fileIdentifier);

        // null de vars.
        filePath = null;
        v = null;
    }
}
