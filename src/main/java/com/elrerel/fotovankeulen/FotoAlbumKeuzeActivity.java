/*
 * Lists the device's image folders (MediaStore buckets) and lets the user open one or take a new
 * photo with the camera. setAlbums walks all external images, skips names starting with a dot and
 * groups the rest into one FotoAlbum per bucket ID. setAlbumAdapter then shows those albums in a
 * fresh adapter, and tapping one starts FotoKeuzeActivity with its bucket id and display name. For
 * a camera photo, createImageFile reserves a file and stores its path in mCurrentPhotoPath, and
 * the camera writes to that file. onActivityResult then registers the file in MediaStore, requests
 * a media scan, adds it to an open photo order through voegFotoToe and rebuilds the album list.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.adapter.AlbumAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.Foto;
import com.elrerel.fotovankeulen.dataClasses.FotoAlbum;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("CanBeFinal")
public class FotoAlbumKeuzeActivity extends BaseActivity {
    private Button sluiten;
    private ImageView maakFoto;
    private ListView albums;
    private AlbumAdapter adapter;
    private HashMap<Long, FotoAlbum> fotoAlbums;
    /**
     * Being static, this path outlives a recreated instance of the activity within the same
     * process. createImageFile sets it and onActivityResult reads it.
     */
    private static String mCurrentPhotoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_IMAGE_CAPTURE is the request code passed to startActivityForResult for the
        // camera; results for any other code, or a cancelled capture, skip this block.
        if (requestCode == DefaultValues.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // The MediaStore row is created from the file path, so the returned Uri can be queried
            // for the columns that the Foto constructor reads.
            ContentValues image = new ContentValues(2); image.put(Images.Media.MIME_TYPE, " image/jpeg"); image.put(Images.Media.DATA, mCurrentPhotoPath );

            Uri selectedImage = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, image);

            // The scan broadcast asks the media scanner to index the new file in addition to the
            // row inserted above.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            String[] columns = {Images.Media._ID, Images.Media.DISPLAY_NAME, Images.Media.BUCKET_ID, Images.Media.DATA};

            // insert can return null, and in that case the photo is neither added to an order nor
            // shown.
            if (selectedImage != null) {
                Cursor cursor = getContentResolver().query(selectedImage, columns, null, null, null);

                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        String displayname = cursor.getString(cursor.getColumnIndex(Images.Media.DISPLAY_NAME));
                        // A name starting with a dot is treated as hidden and left out, the same
                        // filter setAlbums applies.
                        if (!displayname.substring(0, 1).equals(".")) {
                            Foto foto = new Foto(cursor);
                            voegFotoToe(foto);

                            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_genomen)), false);

                            setAlbums();
                            setAlbumAdapter();
                        }
                    }

                    cursor.close();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotoalbumkeuze);

        // Keyed by bucket ID, so every image in the same folder maps to one FotoAlbum.
        fotoAlbums = new HashMap<>();

        sluiten = (Button) findViewById(R.id.sluitenFotoAlbumKeuze);
        maakFoto = (ImageView) findViewById(R.id.maakFotoFotoAlbumKeuze);
        albums = (ListView) findViewById(R.id.albums);

        SnappicModel.setFont(sluiten);

        setListeners();

        setAlbums();
        setAlbumAdapter();
    }

    @Override
    protected void backAction() {
        Intent intent = new Intent(this, NieuweBestellingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // While the flag set before leaving for the camera is on, the views, adapter and album map
        // are kept rather than released.
        if (!isStopTheFinishOfAnActiviy()) {
            adapter.viewHasBeenDestroyed();
            fotoAlbums.clear();

            sluiten = null;
            maakFoto = null;
            adapter = null;
            fotoAlbums = null;
            albums = null;
        }

        super.onDestroy();
    }

    private void setAlbumAdapter() {
        adapter = new AlbumAdapter();
        // The list order follows HashMap iteration, not the sort order of the query in setAlbums.
        adapter.setObjects(new ArrayList<>(fotoAlbums.values()));

        albums.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setAlbums() {
        String[] projection = {Images.Media._ID, Images.Media.DISPLAY_NAME,
                Images.Media.BUCKET_DISPLAY_NAME, Images.Media.BUCKET_ID, Images.Media.DATA};
        String order = Images.Media.BUCKET_DISPLAY_NAME;
        // Rows come sorted by bucket display name, descending.
        Cursor imagecursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, order+" DESC");

        if (imagecursor != null) {

            if (imagecursor.moveToFirst()) {
                while (!imagecursor.isAfterLast()) {

                    String displayname = imagecursor.getString(imagecursor.getColumnIndex(Images.Media.DISPLAY_NAME));
                    if (displayname != null) {
                        boolean magDoor;

                        // An empty name passes the filter, and only a leading dot excludes a row.
                        // For example, ".thumb.jpg" is skipped and "IMG_1.jpg" is counted.
                        if (displayname.length() < 1) {
                            magDoor = true;
                        } else {
                            magDoor = !displayname.substring(0, 1).equals(".");
                        }

                        if (magDoor){
                            long bucketID = imagecursor.getLong(imagecursor.getColumnIndex(Images.Media.BUCKET_ID));

                            // The first image of a bucket creates its FotoAlbum from the current
                            // cursor row, and each later image only increments the count. A folder
                            // with 3 images gives one album built once and incremented twice.
                            if (!fotoAlbums.containsKey(bucketID)) {
                                fotoAlbums.put(bucketID, new FotoAlbum(imagecursor));
                            } else {
                                fotoAlbums.get(bucketID).verhoogAantalMet1();
                            }
                        }
                    }

                    imagecursor.moveToNext();
                }
            }

            imagecursor.close();
        }
    }

    private void setListeners() {
        sluiten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        maakFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If the file could not be created or the directory is unavailable, the camera
                    // is not launched and nothing else happens.
                    if (photoFile != null) {
                        // The flag is set before leaving, so onDestroy keeps this activity's
                        // fields while the camera is in front.
                        setStopTheFinishOfAnActiviy(true);
                        // With EXTRA_OUTPUT the camera writes the image to the reserved file,
                        // which is why onActivityResult works from mCurrentPhotoPath instead of
                        // the returned intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, DefaultValues.REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });

        albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FotoAlbum album = (FotoAlbum) adapter.getItem(position);

                // When SnappicModel has no context the tap is ignored.
                if (SnappicModel.getContext() != null) {
                    Intent intent = new Intent(SnappicModel.getContext(), FotoKeuzeActivity.class);
                    intent.putExtra("bucket_id", album.getBucketID());
                    intent.putExtra("bucket_display_name", album.getDisplayName());
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  "PhotoApp");

        File image = null;

        // mkdirs() returns false when the directory already exists, so isDirectory() covers that
        // case and a file is still created.
        if(storageDir.mkdirs() || storageDir.isDirectory()) {
            // createTempFile inserts generated digits between prefix and suffix, giving a name of
            // the form "JPEG_" + timestamp + "_" + digits + ".jpg". This keeps two photos taken in
            // the same second apart.
            image = File.createTempFile(imageFileName,  ".jpg", storageDir);
        }

        // mCurrentPhotoPath only changes when a file was created. Otherwise it keeps the previous
        // path and null is returned.
        if (image != null) {
            mCurrentPhotoPath = image.getAbsolutePath();
        }

        return image;
    }

    private void voegFotoToe(Foto foto) {
        // The photo is added only when an order of this kind in the matching state exists;
        // otherwise it stays only in the gallery.
        Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_FOTOS");
        if (bestelling != null) {
            GekozenFotoHandler fotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
            Formaat standaardFormaat = SnappicFactory.getFormaatHandler().getStandaardFormaat();

            GekozenFoto gekozenFoto = new GekozenFoto();
            gekozenFoto.setBenodigdeData(foto);

            // The ID and order position are taken from the photo handler before addObject, so they
            // come from the handler's current contents.
            gekozenFoto.setAppfotoid(fotoHandler.getVolgendID());
            gekozenFoto.setVolgorde(fotoHandler.getVolgendVolgorde());
            gekozenFoto.setBestellingID(bestelling.getBestellingID());

            GekozenFormaatHandler formaatHandler = SnappicFactory.getGekozenFormaatHandler(0);
            GekozenFormaat gekozenFormaat = new GekozenFormaat();

            // The new photo gets one print (aantal 1) in the standard format, linked to the photo
            // through its appfotoid.
            gekozenFormaat.setAppformaatid(formaatHandler.getVolgendID());
            gekozenFormaat.setFormaatID(standaardFormaat.getID());
            gekozenFormaat.setAantal(1);
            gekozenFormaat.setGekozenFotoID(gekozenFoto.getAppfotoid());

            fotoHandler.addObject(gekozenFoto);
            formaatHandler.addObject(gekozenFormaat);
        }
    }
}
