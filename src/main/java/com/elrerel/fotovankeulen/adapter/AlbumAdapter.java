/*
 * Binds FotoAlbum items to rows showing a name, a photo count and a thumbnail. Each row keeps its
 * views in an Album holder stored as the row's tag. The placeholder drawable's minimum size is
 * read once in the constructor and is the size each album image is scaled to when it loads on a
 * background thread.
 */
package com.elrerel.fotovankeulen.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.FotoAlbum;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class AlbumAdapter extends BaseAdapterEigen {
    private Album album;
    private Drawable thumbnail;

    private int breedteThumbnail;
    private int hoogteThumbnail;

    public AlbumAdapter() {
        // If the placeholder can't be loaded, both sizes stay 0.
        thumbnail = ImageManager.fetchDrawableResource(R.drawable.placeholder170x170);
        if (thumbnail != null) {
            breedteThumbnail = thumbnail.getMinimumWidth();
            hoogteThumbnail = thumbnail.getMinimumHeight();
        }
    }

    @Override
    public void viewHasBeenDestroyed() {
        thumbnail = null;

        super.viewHasBeenDestroyed();
    }

    @Override
    public long getItemId(int position) {
        return objects.get(position).getLongID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup prnt) {
        FotoAlbum fotoAlbum = (FotoAlbum)getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_foto_album, prnt, false);

            album = new Album();
            album.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnailAlbum);
            album.albumNaam = (TextView)convertView.findViewById(R.id.albumNaam);
            album.aantalFotos = (TextView)convertView.findViewById(R.id.aantalFotosAlbum);

            SnappicModel.setFont(album.albumNaam);
            SnappicModel.setFont(album.aantalFotos);

            convertView.setTag(album);
        }

        // The holder is read from the tag on every call, for new and recycled rows alike.
        album = (Album) convertView.getTag();
        album.albumNaam.setText(fotoAlbum.getDisplayName());
        // The count label joins the number with the translated resource text; for example, 12
        // photos gives "12 " followed by that text.
        album.aantalFotos.setText(String.valueOf(fotoAlbum.getAantal()) + " " + SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_s)));
        // The placeholder is set first, so a recycled row does not keep the previous album's image
        // while the new one loads.
        album.thumbnail.setImageDrawable(thumbnail);
        ImageManager.fetchBitmapScaledThreaded(fotoAlbum.getData(), breedteThumbnail, hoogteThumbnail, false, album.thumbnail);

        return convertView;
    }

    private final class Album {
        TextView albumNaam;
        TextView aantalFotos;
        ImageView thumbnail;
    }
}
