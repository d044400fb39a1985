/*
 * Fills a grid of square photo thumbnails from GekozenFoto items. getView builds each cell once,
 * with a FotoKeuzeItem holder kept in the view's tag. At that point it sizes the thumbnail to
 * breedte by breedte and hides the check mark. On every call it then loads the item's image scaled
 * to breedte, turned by the angle getRotation reads from the file's EXIF data. When the item at a
 * position is null, the cell instead shows a bitmap from a path kept in the app's private
 * preferences.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.io.File;

public class FotoKeuzeDelenAdapter extends BaseAdapterEigen {
	
	/**
	 * Side length in pixels, used as both the width and the height of every thumbnail and as the
	 * target width when scaling the loaded image.
	 */
	private int breedte;
	
	public FotoKeuzeDelenAdapter(int breedte) {
		this.breedte=breedte;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		GekozenFoto regel = (GekozenFoto)getItem(position);
		
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.grid_item_foto, null);
			FotoKeuzeItem keuze = new FotoKeuzeItem();
			keuze.thumbnail=(ImageView) convertView.findViewById(R.id.thumbnail);
			// Center crop fills the square and trims the overflow, so photos of any aspect ratio
			// keep the same cell size.
			keuze.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			SnappicModel.setViewInvisible(convertView.findViewById(R.id.check));
			// The cast requires the thumbnail's parent in grid_item_foto to be a RelativeLayout.
			// The size is set only here, and recycled cells keep it.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)keuze.thumbnail.getLayoutParams();
			params.width=breedte;
			params.height=breedte;
			keuze.thumbnail.setLayoutParams(params);
			convertView.setTag(keuze);
		}
		FotoKeuzeItem keuze = (FotoKeuzeItem)convertView.getTag();
		if (keuze != null && regel != null){
            ImageManager.fetchBitmapScaledThreaded(regel.getData(), breedte, 0, true, false, keuze.thumbnail, null, getRotation(regel.getData()));
        }   else if(keuze != null && SnappicModel.getActivity() != null){
            Activity activity = SnappicModel.getActivity();
            if(activity != null){
                SharedPreferences preferences = activity.getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
                // The path is read again on every bind. An unset key yields an empty string, which
                // is passed to fetchBitmap as it is.
                String fotoLocation= preferences.getString("PREFERENCES_KEY_socialmedia_afbeelding_bestellingen_app", "");
                keuze.thumbnail.setImageBitmap(ImageManager.fetchBitmap(fotoLocation));
            }
        }
		
		return convertView;
	}
    /**
     * Turns the EXIF orientation of the file at filePath into an angle of 0, 90, 180 or 270. Only
     * the three plain rotation tags give a non-zero angle; normal, undefined and mirrored
     * orientations all give 0. Any exception while opening or reading the file is printed and also
     * gives 0, so the thumbnail is then shown unrotated.
     */
    private int getRotation(String filePath){
        int rotation = 0;
        try {
            File imageFile = new File(filePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }
	
	/**
	 * Keeps the thumbnail found at inflation, so recycled cells skip findViewById.
	 */
	private class FotoKeuzeItem {
		public ImageView thumbnail;
	}

}
