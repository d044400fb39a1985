package com.elrerel.defaultClasses;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.download.DownloadListener;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.HeaderItem;
import com.elrerel.image.ImageManager;
import com.elrerel.image.ImageScaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Deze is alleen bedoeld voor de child listviews enz.
 */
public class BaseAdapterEigen extends BaseAdapter {
	/**
	 * Dit objects-object is de ArrayList met daarin de objecten, zoals ze eruit komen in de derivatives
	 */
	protected ArrayList<BaseObject> objects;
	/**
	 * Deze inflater zorgt ervoor dat we een element XML kunnen ophalen
	 */
	protected LayoutInflater inflater;
	/**
	 * De breedte waarnaar afbeeldingen geschaald worden
	 */
	private int width;
	/**
	 * Dit is het object dat de juiste listener zet op een Downloadhandler. Als een download van deze adapter gelukt is,
	 * wordt het bijbehorende object bijgewerkt en de lijst ververst.
	 */
	protected DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void fileRegisterdToBeDownloaded(Download d) {
			onFileRegisterdToBeDownloaded(d);
			
		}
		
		@Override
		public void downloadProgress(Download d, int amountDownloaded) {
			
		}
		
		@Override
		public boolean fileDownloaded(Download d) {
			boolean oke = false;
			// Alleen gelukte downloads die door deze adapter zijn aangevraagd afhandelen.
			if (downloads.containsValue(d) && d.isGelukt()) {
				oke = true;
				BaseObject instance = (BaseObject) d.getInstance();
				if (instance != null) {
					instance.handleDownloadedFile(d);
					notifyDataSetChangedThreadSafe();
				}
			}
			
			// True claims the download as handled by this adapter.
			return oke;
		}

		@Override
		public void fileDownloadedButAlreadyHandled(Download d) {
			if (downloads.containsValue(d) && d.isGelukt()) {
				notifyDataSetChangedThreadSafe();
			}
		}
		
	};
	
	/**
	 * Het item voor de headerItem
	 */
	protected HeaderItem headerItem;

	/**
	 * Keyed by download identifier, so a second download with the same identifier replaces the
	 * first.
	 */
	protected HashMap<String, Object> downloads;

	private boolean listenerSet;

	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			notifyDataSetChanged();
			
		}
	};

	public BaseAdapterEigen() {
		if (BaseModel.getActivity() != null) {
			inflater = LayoutInflater.from(BaseModel.getActivity());
		}
		objects = new ArrayList<BaseObject>();
		downloads = new HashMap<String, Object>();
	}

	public void addDownload(Download d) {
		if (downloads != null && d != null) {
			downloads.put((String) d.getIdentifier(), d);
			DownloadHandler.downloadFile(d);
		}
	}

	/**
	 * After this, objects and downloads are null. Calling getItem, getItemById or addDownload
	 * afterwards is unsafe, though getCount returns 0.
	 */
	public void viewHasBeenDestroyed() {
		DownloadHandler.removeDownloadListener(downloadListener);
		objects.clear();
		objects = null;
		downloads.clear();
		downloads = null;
		headerItem = null;
	}

	@Override
	public int getCount() {
		// Returns 0 once the view is destroyed.
		return objects != null ? objects.size() : 0;
	}

	@Override
	public BaseObject getItem(int pos) {
		return objects.get(pos);
	}

	public BaseObject getItemById(int ID) {
		BaseObject retval = null;
		Iterator<BaseObject> iterator = objects.iterator();
		while (iterator.hasNext()){
			BaseObject possibleNextObject = iterator.next();
			if (possibleNextObject.getID() == ID){
				retval = possibleNextObject;
				break;
			}
		}
		return retval;
	}

	public BaseObject getItemById(long ID) {
		BaseObject retval = null;
		Iterator<BaseObject> iterator = objects.iterator();
		while (iterator.hasNext()){
			BaseObject possibleNextObject = iterator.next();
			if (possibleNextObject.getID() == ID){
				retval = possibleNextObject;
				break;
			}
		}
		return retval;
	}
	@Override
	public long getItemId(int pos) {
		// A null entry reports ID 0.
		return objects.get(pos) == null ? 0 : objects.get(pos).getID();
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// The listener is registered lazily on the first getView, once per adapter, and removed in
		// viewHasBeenDestroyed.
		if (!listenerSet) {
			listenerSet = true;
			DownloadHandler.addDownloadListener(downloadListener);
		}

		return null;
	}

	public void notifyDataSetChangedThreadSafe() {
		// notifyDataSetChanged must run on the UI thread. Calls from elsewhere are posted, and
		// they are dropped when there is no activity.
		if (BaseModel.getMainUIThread() != null && BaseModel.getMainUIThread() == Thread.currentThread()) {
			notifyDataSetChanged();
		} else if (BaseModel.getActivity() != null) {
			BaseModel.getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Deze methode zal indien door de child te implementeren, de juiste set aan objects instellen, de huidige te vervangen.
	 *
	 * @param objects de ArrayList met daarin de objecten
	 */
	public BaseAdapterEigen setObjects(ArrayList<BaseObject> objects) {
		// Null becomes an empty list, so objects stays non-null.
		if (objects != null){
			this.objects = objects;
		} else {
			this.objects = new ArrayList<BaseObject>();
		}
		notifyDataSetChanged();
		return this;
	}
	protected boolean isViewVisible(int pos) {
		return false;

	}

	protected void onFileRegisterdToBeDownloaded(Download d) {
		
	}

	protected void onFileDownloaded(Download d) {
		if (downloads.containsValue(d)) {
			BaseModel.postDelayed(runnable, 0);
		}

	}

	/**
	 * Deze methode handelt de View van het headeritem af.
	 *
	 * @param v de view die aangegeven mag worden los van recycled of niet
	 * @return een nieuw opgebouwde view op basis van de layout van het headeritem
	 */
	@SuppressLint("InflateParams")
	protected View getHeaderItemView(View v) {
		View retval;
		if (v != null){
			v.setTag(null);
		}
		// The view is always newly inflated. The passed view only has its tag cleared, so it is
		// not reused.
		retval = inflater.inflate(R.layout.listview_header_item, null);
		final HeaderItem.HeaderItemHolder holder = headerItem.new HeaderItemHolder();
		holder.headerTitle = (TextView) retval.findViewById(R.id.listviewHeaderItemText);
		BaseModel.setFontHeaderTitle(holder.headerTitle);
		retval.setTag(holder);

		return retval;
	}

	/**
	 * Deze methode schaalt de juiste afbeelding op de juiste manier
	 */
	protected Bitmap getScaledImage(BaseObject object, ImageView imageView, String imageUrl){
		Bitmap retval;

		// The width is read once from the ImageView's current drawable and then reused for every
		// item.
		if (width == 0){
			// Een eerste keer wordt er op de ImageView gekeken om de breedte te krijgen
			width = imageView.getDrawable().getMinimumWidth();
		}

		if (width > 0){
			if (ImageManager.isBitmapAlreadyLoaded("scaled_" + object.getClass().getSimpleName() + "_" + object.getID())){
				retval = ImageManager.fetchBitmap("scaled_" + object.getClass().getSimpleName() + "_" + object.getID());
			} else {
				ImageScaler imageScaler = new ImageScaler(ImageManager.fetchBitmap(imageUrl));
				if (imageScaler.getBitmap() != null) {
					// Scales to the fixed width: with width 300 and a 600-pixel bitmap the scale
					// is 0.5. The result is cached per class and ID as "scaled_<Class>_<ID>".
					float nieuweSchaal = (float) width / imageScaler.getBitmap().getWidth();

					imageScaler.setScale(nieuweSchaal);
					ImageManager.addBitmap("scaled_" + object.getClass().getSimpleName() + "_" + object.getID(), imageScaler.drawBitmap());
					retval = ImageManager.fetchBitmap("scaled_" + object.getClass().getSimpleName() + "_" + object.getID());
				} else {
					// De afbeelding kon niet opgehaald worden. Ergens is iets misgegaan
					retval = null;
				}
			}
		} else {
			// Width 0 means no scaling and the original bitmap is returned.
			retval = ImageManager.fetchBitmap(imageUrl);
		}

		return retval;
	}

	/**
	 * Deze methode vult een bestaande view. Je geeft de data die in de te vullen view moet staan in.
	 * @param headerHolder de view die gevuld wordt met data via de methode
	 */
	protected void setHeaderItemData(HeaderItem.HeaderItemHolder headerHolder) {
		headerHolder.headerTitle.setText(headerItem.getTitle());
	}

}
