/*
 * Lets the user pick photos from one MediaStore album for the open photo order, or take a new
 * photo with the camera. The grid is filled on the first window focus, once its width is known.
 * setFotos loads the album's images, skips names starting with a dot and marks those already in
 * the order, and setAdapter binds them. Tapping a tile toggles it: selecting stores a GekozenFoto
 * plus a GekozenFormaat with the default format and quantity 1, and deselecting removes the
 * matching GekozenFoto. Camera shots go to a temp file in Pictures/Snappic, are registered with
 * MediaStore on return and are added the same way.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.adapter.FotoAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.Foto;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.sound.SoundManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FotoKeuzeActivity extends BaseActivity {

	private Button sluiten;
	private ImageView maakFoto;
	private TextView terug;
	private GridView fotoGridView;
	private TextView fotoAlbumNaam;
	private FotoAdapter adapter;
	private ArrayList<BaseObject> fotos;
	private int breedte;
	private long bucketID;
	private Bestelling bestelling;
	private Formaat standaardFormaat;
	private GekozenFotoHandler fotoHandler;
	/**
	 * Static, so the path set before the camera starts can still be read in onActivityResult if
	 * this instance was recreated in the same process.
	 */
	private static String mCurrentPhotoPath;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(isFromOnCreate && hasFocus){
			// column width so that a whole number of roughly 60dp columns fills the grid
			breedte = (fotoGridView.getWidth() / Math.round((float) fotoGridView.getWidth() / SnappicModel.dpToPx(60)));
			fotoGridView.setColumnWidth(breedte);
			// The list and adapter are built only on the focus after onCreate, because the adapter
			// needs breedte.
			setFotos();
			setAdapter();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Shared by the back text and the album title so both return to the album list.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backAction();
		}
	};

	@Override
	protected void backAction() {
		Intent intent = new Intent(this, FotoAlbumKeuzeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_IMAGE_CAPTURE is the request code used when the camera is started from maakFoto.
		if(requestCode == DefaultValues.REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK){
			// Inserts a MediaStore row pointing at the captured file, so that it can be queried
			// back below. It also broadcasts a media scan for the file.
			ContentValues values = new ContentValues(2);
		    values.put(MediaStore.Images.Media.MIME_TYPE, " image/jpeg");
		    values.put(MediaStore.Images.Media.DATA, mCurrentPhotoPath);
		    Uri selectedImage =  getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,values);
		    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f = new File(mCurrentPhotoPath);
		    Uri contentUri = Uri.fromFile(f);
		    mediaIntent.setData(contentUri);
		    sendBroadcast(mediaIntent);

			String[] columns = { Media._ID, Media.DISPLAY_NAME,
					Media.BUCKET_ID, Media.DATA };
			// Reads back the inserted row and, as in setFotos, ignores names starting with a dot.
			// On success it adds the photo to the order, shows a toast and rebuilds the grid.
			if (selectedImage != null) {
				Cursor cursor = getContentResolver().query(selectedImage,
						columns, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						if (!(cursor.getString(
								cursor.getColumnIndex(Media.DISPLAY_NAME))
								.substring(0, 1)).equals(".")) {
							Foto foto = new Foto(cursor);
							voegFotoToe(foto);
							SnappicModel.makeToast(SnappicModel
									.translate(SnappicModel
											.getStringFromResources(R.string.foto_genomen)), false);
							setFotos();
							setAdapter();
						}
					}
					cursor.close();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fotokeuze);
		SoundManager.loadSound(R.raw.shutter, this);
		bestelling = SnappicFactory.getBestellingHandler()
				.getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(
						"SOORT_BESTELLING_FOTOS");
		// Without an open photo order, the user is sent straight back to the album list and no
		// views are set up.
		if(bestelling != null){
			fotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling
					.getBestellingID());
			standaardFormaat = SnappicFactory.getFormaatHandler()
					.getStandaardFormaat();
			Intent intent = getIntent();
			// bucketID stays 0 when no extras are passed.
			if (intent != null && intent.getExtras() != null) {
				bucketID = intent.getExtras().getLong(Media.BUCKET_ID);
			}
			sluiten = (Button) findViewById(R.id.sluitenFotoAlbumKeuze);
			maakFoto = (ImageView) findViewById(R.id.maakFotoFotoAlbumKeuze);
			terug = (TextView) findViewById(R.id.terugFotoKeuze);
			fotoAlbumNaam = (TextView) findViewById(R.id.fotoalbumFotoKeuze);
			fotoGridView = (GridView) findViewById(R.id.fotoGridView);
			fotoAlbumNaam.setText(getIntent().getExtras().getString(
					Media.BUCKET_DISPLAY_NAME));
			SnappicModel.setFont(sluiten);
			SnappicModel.setFont(terug);
			SnappicModel.setFont(fotoAlbumNaam);
			setListeners();
		}else{
			backAction();
		}
	}
	
	@Override
	protected void onDestroy() {
		// While the flag set before launching the camera is on, the fields are kept instead of
		// being cleared.
		if(!isStopTheFinishOfAnActiviy()){
			if(adapter != null){
				adapter.viewHasBeenDestroyed();
			}
			if(fotos != null){
				fotos.clear();
			}
			adapter = null;
			fotos = null;
			sluiten = null;
			maakFoto = null;
			terug = null;
			fotoAlbumNaam = null;
			fotoGridView = null;			
		}
		super.onDestroy();
	}

	private void setAdapter(){
		adapter = new FotoAdapter(breedte);
		adapter.setObjects(fotos);
		fotoGridView.setAdapter(adapter);
	}
	
	/**
	 * Rebuilds the list from scratch on each call. The query is limited to the current bucketID,
	 * which is concatenated into the selection as a number. Each image is compared against every
	 * GekozenFoto in the order by file path and gallery ID to decide whether it starts ticked.
	 */
	private void setFotos() {
		fotos = new ArrayList<BaseObject>();
		String[] columns = { Media._ID, Media.DISPLAY_NAME, Media.BUCKET_ID,
				Media.DATA };
		String orderBy = Media.BUCKET_DISPLAY_NAME;
		Cursor imagecursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				Media.BUCKET_ID + " = " + bucketID, null, orderBy + " DESC");
		if (imagecursor != null) {
			if(imagecursor.moveToFirst()){
				while (!imagecursor.isAfterLast()) {
					String displayNaam = imagecursor.getString(imagecursor
							.getColumnIndex(Media.DISPLAY_NAME));
					if (displayNaam != null
							&& !(displayNaam.substring(0, 1)).equals(".")) {
						Foto foto = new Foto(imagecursor);
						for (BaseObject object : fotoHandler.getAllObjects()) {
							if (((GekozenFoto) object).getData().equals(
									foto.getData())
									&& ((GekozenFoto) object).getGalaryID() == foto
											.getLongID()) {
								foto.setAangevinkt(true);
								break;
							}
						}
						fotos.add(foto);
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
				if (SnappicModel.getContext() != null) {
					Intent intent = new Intent(SnappicModel.getContext(),
							NieuweBestellingActivity.class);
					startActivity(intent);
				}
			}
		});
		terug.setOnClickListener(listener);
		fotoAlbumNaam.setOnClickListener(listener);
		fotoGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The toggle direction is read from the tile's check-mark visibility, not
						// from the Foto's aangevinkt flag. Only paths that are existing regular
						// files can be selected or deselected.
						FotoAdapter.FotoView fotoView = (FotoAdapter.FotoView) view.getTag();
						Foto foto = (Foto) adapter.getItem(position);
						File file = new File(foto.getData());
						if(file.isFile()){
							if (fotoView.check.getVisibility() == View.GONE) {
								voegFotoToe(foto);
								fotoView.check.setVisibility(View.VISIBLE);
								foto.setAangevinkt(true);
								SoundManager.playSound(R.raw.shutter);
							} else {
								fotoView.check.setVisibility(View.GONE);
								foto.setAangevinkt(false);
								// The stored GekozenFoto is found again by the Foto's data and ID;
								// if there is no match, only the tick is cleared.
								GekozenFoto gekozenFoto = fotoHandler.getGekozenFotoMetDataEnID(foto);
								if(gekozenFoto != null){
									fotoHandler.removeObject(gekozenFoto);
								}
							}							
						}else{
							SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate("Gekozen afbeelding"), SnappicModel.translate("Van de gekozen afbeelding kan geen bestand gemaakt worden"));
						}
					}
				});
		maakFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Only starts when a camera app resolves the intent. If the file cannot be
				// created, the IOException is printed, photoFile stays null and nothing starts.
				if (cameraIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						photoFile = createImageFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (photoFile != null) {
						// Set before leaving for the camera so that onDestroy keeps this
						// activity's fields.
						setStopTheFinishOfAnActiviy(true);
						cameraIntent.putExtra(
								android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(cameraIntent,
								DefaultValues.REQUEST_IMAGE_CAPTURE);
					}
				}
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Snappic");
		File image = null;
		// mkdirs returns false when the folder already exists, so isDirectory covers that case. If
		// neither holds, no file is made and null is returned.
		if (storageDir.mkdirs() || storageDir.isDirectory()) {
			image = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					storageDir /* directory */
			);
		}
		if (image != null) {
			mCurrentPhotoPath = image.getAbsolutePath();
		}
		return image;
	}
	
	/**
	 * Both next IDs are taken from the handlers before the objects are added, and the format is
	 * linked to the photo through its appfotoid. standaardFormaat must be non-null, which onCreate
	 * sets whenever an order exists. Both objects are added to their handlers and then saved with
	 * a forced write.
	 */
	private void voegFotoToe(Foto foto) {
		GekozenFoto gekozenFoto = new GekozenFoto();
		gekozenFoto.setBenodigdeData(foto);
		gekozenFoto.setAppfotoid(fotoHandler.getVolgendID());
		gekozenFoto.setVolgorde(fotoHandler.getVolgendVolgorde());
		gekozenFoto.setBestellingID(bestelling.getBestellingID());
		GekozenFormaatHandler formaatHandler = SnappicFactory.getGekozenFormaatHandler(0);
		GekozenFormaat gekozenFormaat = new GekozenFormaat();
		gekozenFormaat.setAppformaatid(formaatHandler.getVolgendID());
		gekozenFormaat.setFormaatID(standaardFormaat.getID());
		gekozenFormaat.setAantal(1);
		gekozenFormaat.setGekozenFotoID(gekozenFoto.getAppfotoid());
		fotoHandler.addObject(gekozenFoto, false);
		formaatHandler.addObject(gekozenFormaat, false);
		gekozenFoto.saveDataToDatabaseForced();
		gekozenFormaat.saveDataToDatabaseForced();
	}
}
