/*
 * Shows photos as a grid of square thumbnails, with a check mark on ticked ones. Binding a photo
 * that is not yet loading puts an empty entry in the ImageManager cache under its id and queues
 * the photo. One background thread at a time works through the queue: it loads the MediaStore
 * micro thumbnail, rotates it, caches it and posts notifyDataSetChanged so the cell rebinds with
 * the bitmap. Photos for which no thumbnail is found are removed from the list once the thread
 * ends. The UI thread and that thread share thumbnailFotos, and both lock on it.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Foto;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("InflateParams")
public class FotoAdapter extends BaseAdapterEigen {
    /**
     * Queue of photos waiting for a thumbnail; access is guarded by synchronizing on the list
     * itself.
     */
    private final ArrayList<Foto> thumbnailFotos;
    /**
     * Cell width in pixels, also used as the height so each thumbnail is square.
     */
    private int breedte;
    private Thread thread;

    public FotoAdapter(int breedte) {
        super();
        this.breedte = breedte;
        this.thumbnailFotos = new ArrayList<>();
    }

    @Override
    public long getItemId(int position) {
        return objects.get(position).getLongID();
    }

    @Override
    public View getView(int position, View view, ViewGroup prnt) {
        FotoView fV;

        if (view == null) {
            view = inflater.inflate(R.layout.grid_item_foto, null);
            // Padding of 1 dp on the right and bottom leaves a thin gap between grid cells.
            view.setPadding(0, 0, SnappicModel.dpToPx(1), SnappicModel.dpToPx(1));

            fV = new FotoView();
            fV.thumb = (ImageView)view.findViewById(R.id.thumbnail);
            fV.check = (ImageView)view.findViewById(R.id.check);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fV.thumb.getLayoutParams();
            params.width = breedte;
            params.height = breedte;
            fV.thumb.setLayoutParams(params);

            view.setTag(fV);
        } else {
            fV = (FotoView)view.getTag();
        }

        final Foto foto = (Foto)getItem(position);

        if (foto.isAangevinkt()) {
            fV.check.setVisibility(View.VISIBLE);
        } else {
            fV.check.setVisibility(View.GONE);
        }

        // aanHetLaden is set on every bind, so each photo is queued only once. Later binds only
        // read the cached bitmap, which stays null until the thread stores it.
        if (!foto.isAanHetLaden()) {
            ImageManager.addBitmap(String.valueOf(foto.getLongID()), null);

            synchronized (thumbnailFotos) {
                thumbnailFotos.add(foto);
            }
        }

        foto.setAanHetLaden(true);
        SnappicModel.unbindDrawables(fV.thumb);
        fV.thumb.setImageBitmap(ImageManager.fetchBitmap(String.valueOf(foto.getLongID())));

        // A new loader starts only when none is running; photos queued in the meantime are picked
        // up by the running thread in its next round.
        if (thread == null || !thread.isAlive()) {
            if (thread != null) thread = null;
            // Loads the queued thumbnails in a limited number of rounds; photos without a thumbnail are removed afterwards
            thread = (new Thread(new Runnable() {
                public void run() {
                    ArrayList<Foto> teVerwijderen = new ArrayList<>();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            FotoAdapter.this.notifyDataSetChanged();
                        }
                    };
                    Activity parent = SnappicModel.getActivity();
                    // Rounds 0 to 10 make 11 passes, each followed by a 200 ms sleep, so a loader
                    // lives at least about 2.2 seconds. A photo bound after the loader ends starts
                    // a new one.
                    for (int aantalKeerGestopt = 0; aantalKeerGestopt <= 10; aantalKeerGestopt++) {
                        int grootte = thumbnailFotos.size();
                        synchronized (thumbnailFotos) {
                            Bitmap bmp;
                            Iterator<Foto> it = thumbnailFotos.iterator();
                            while (it.hasNext()) {
                                Foto f = it.next();
                                if (parent != null && f != null) {
                                    bmp = MediaStore.Images.Thumbnails.getThumbnail(parent.getContentResolver(), f.getLongID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                    if (bmp != null) {
                                        final Matrix matrix = new Matrix();
                                        // The rotation is read from the photo's data path into the
                                        // matrix, so the thumbnail is turned to match the full
                                        // image.
                                        ImageManager.getRotation(f.getData(), matrix);
                                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                        ImageManager.addBitmap(String.valueOf(f.getLongID()), bmp);
                                        parent.runOnUiThread(runnable);
                                    } else {
                                        teVerwijderen.add(f);
                                    }
                                }

                                // Every photo leaves the queue after one attempt, whether or not a
                                // thumbnail was found.
                                it.remove();
                            }
                        }

                        try {
                            // grootte was read before the pass, so a refresh is posted after any
                            // round that started with queued photos.
                            if (grootte > 0 && parent != null) parent.runOnUiThread(runnable);
                            Thread.sleep(200);
                        } catch (InterruptedException ignored) { }
                    }

                    // Removal is posted to the UI thread because objects backs the adapter and is
                    // changed together with notifyDataSetChanged.
                    for (final BaseObject object : teVerwijderen) {
                        if (parent != null) {
                            parent.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (objects != null) {
                                        objects.remove(object);
                                        FotoAdapter.this.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
            }));
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }

        return view;
    }

    public static class FotoView {
        public ImageView thumb;
        public ImageView check;
    }
}
