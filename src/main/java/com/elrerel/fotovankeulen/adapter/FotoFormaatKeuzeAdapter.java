package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.FotoBijsnijdenActivity;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.EigenEditText;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * De adapter die wordt gebruikt om de informatie van een formaat die voor de
 * eindgebruiker mogelijk is.
 */
public class FotoFormaatKeuzeAdapter extends BaseAdapterEigen {

	/**
	 * De gegevens van de foto.
	 */
	private GekozenFoto foto;

	/**
	 * De SparseArray met daarin de kortingsamenvatting per formaat.
	 */
	private SparseIntArray aantalPerFormaat;

	/**
	 * De handler die wordt gebruikt voor de data van de gekozen formaten.
	 */
	private GekozenFormaatHandler formaatHandler;


	/**
	 * De listener voor het verminderen van het aantal. Deze is voor alle views
	 * hetzelfde (en dus ook voor alle formaten).
	 */
	private View.OnClickListener verminder = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			forcedFocusLost(v);
			int id = (Integer) v.getTag();
			int aantal = getAantal(id);
			// The count never drops below 0. At 0 the event is still handled, so the stored record
			// with a count of 0 is removed.
			if (aantal > 0) {
				setAantal(id, aantal - 1);
			}
			handleFormaatViewEvent(id);
		}
	};


	/**
	 * De listener voor het vermeerderen van het aantal. Deze is voor alle views
	 * hetzelfde (en dus ook voor alle formaten).
	 */
	private View.OnClickListener vermeerder = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			forcedFocusLost(v);
			int id = (Integer) v.getTag();
			int aantal = getAantal(id);
			setAantal(id, aantal + 1);
			handleFormaatViewEvent(id);
		}
	};


	/**
	 * De listener die de actvity start waarin een eindgebruiker een uitsnede
	 * kan maken.
	 */
	private View.OnClickListener snijBij = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseActivity activity = SnappicModel.getActivity();
			if (activity != null) {
				if (foto != null) {
					// The tag is checked to be an Integer before the cast, because a click on a
					// view without a tag must not start the crop screen.
					if ((v.getTag() != null) && v.getTag().getClass().equals(Integer.class)) {
						int id = (Integer) v.getTag();
						Formaat formaat = (Formaat) getItemById(id);
						if (formaat != null) {
							GekozenFormaat gekozenFormaat = formaatHandler.getGekozenFormaatMetFormaatID(formaat.getID());
							if (gekozenFormaat != null) {
								// This keeps the current activity open while the crop screen is
								// shown; the result comes back with request code
								// REQUEST_IMAGE_BIJSNIJDEN.
								activity.setStopTheFinishOfAnActiviy(true);
								Intent intent = new Intent(activity, FotoBijsnijdenActivity.class);
								intent.putExtra("BIJSNIJDEN_KEY_AFBEELDING_URL", foto.getData());
								intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN", true);
								intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE", formaat.getResolutie_min_breedte());
								intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE", formaat.getResolutie_min_hoogte());
								intent.putExtra("BIJSNIJDEN_KEY_EXTRA_DATA_1", foto.getAppfotoid());
								intent.putExtra("BIJSNIJDEN_KEY_EXTRA_DATA_2", gekozenFormaat.getID());
								// An existing crop is passed on so the crop screen opens with the
								// previous selection.
								if (gekozenFormaat.isUitsnede()) {
									intent.putExtra("BIJSNIJDEN_KEY_X", gekozenFormaat.getOffsetx());
									intent.putExtra("BIJSNIJDEN_KEY_Y", gekozenFormaat.getOffsety());
									intent.putExtra("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN", gekozenFormaat.getBreedteUitsnede());
									intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN", gekozenFormaat.getHoogteUitsnede());
									intent.putExtra("BIJSNIJDEN_KEY_SCALE", gekozenFormaat.getScale());
								}
								activity.startActivityForResult(intent, DefaultValues.REQUEST_IMAGE_BIJSNIJDEN);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * De listener voor het krijgen/verliezen van de focus.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// On focus the current text is remembered and the field is emptied for typing.
				// focusLost puts the remembered value back if nothing was entered.
				if (v.getClass().equals(EigenEditText.class)) {
					laatsteWaarde = ((EigenEditText) v).getText().toString();
					((EigenEditText) v).setText("");
				}
			} else {
				focusLost(v);
			}
		}
	};

	/**
	 * De listener voor als er op het afsluitknopje is gedrukt. Dit is voor alle
	 * views hetzelfde.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				forcedFocusLost(v);
			}
			return false;
		}
	};

	/**
	 * Deze listener wordt gebruikt om een uitleg van de waarschuwing die op de
	 * view wordt getoond.
	 */
	private View.OnClickListener alert = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(30);
			if (teksten != null) {
				SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
			}
		}
	};

	/**
	 * Of de hoogte en de breedte gewisseld worden.
	 */
	private boolean switchBreedteHoogte;

	/**
	 * Een Arraylist met alle convertviews die tot nu toe gebruikt zijn.
	 */
	private ArrayList<View> convertViews;

	/**
	 * De laatst ingevulde waarde.
	 */
	private String laatsteWaarde;

	/**
	 * De belangrijke preferences.
	 */
	private SharedPreferences preferences;

	/**
	 * Of de melding voor overshoot niet meer getoond moet worden.
	 */
	private boolean overshootMeldingNietMeerGebruiken;

	/**
	 * De breedte van de afbeelding die voor elk formaat wordt bewaard.
	 */
	private int afbeeldingBreedte;

	/**
	 * De hoogte van de afbeelding die voor elk formaat wordt bewaard.
	 */
	private int afbeeldingHoogte;

	/**
	 * Creeert een FotoFormaatKeuzeAdapter.
	 *
	 * @param foto                De foto waarvoor de informatie weergegeven moet worden.
	 * @param aantalPerFormaatMap Som van de foto's voor de algehele korting.
	 * @see SparseIntArray
	 * @see #aantalPerFormaat
	 */
	public FotoFormaatKeuzeAdapter(GekozenFoto foto, SparseIntArray aantalPerFormaatMap) {
		super();
		this.foto = foto;
		aantalPerFormaat = aantalPerFormaatMap;
		if (this.foto != null) {
			formaatHandler = SnappicFactory.getGekozenFormaatHandler(this.foto.getAppfotoid());
			// With inJustDecodeBounds only the image size is read and no pixels are decoded. A
			// photo taller than it is wide sets switchBreedteHoogte for the thumbnail orientation.
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(this.foto.getData(), opts);
			int breedte = opts.outWidth;
			int hoogte = opts.outHeight;
			if (hoogte > breedte) {
				switchBreedteHoogte = true;
			}
		} else {
			formaatHandler = SnappicFactory.getGekozenFormaatHandler(0);
		}
		convertViews = new ArrayList<>();

		Activity activity = SnappicModel.getActivity();
		if (activity != null) {
			// The stored choice to suppress the overshoot notice is loaded here. Without an
			// activity the notice stays enabled, and pressing "niet meer tonen" is then not saved.
			preferences = activity.getSharedPreferences("FOTOVANKEULEN", BaseActivity.MODE_PRIVATE);
			overshootMeldingNietMeerGebruiken = preferences.getBoolean("PREFERENCES_KEY_overhootMeldingeNietMeerTonen", false);
		}
	}

	/**
	 * Releases listeners and views. getView and the listeners must not run after this, because
	 * convertViews is null.
	 */
	@Override
	public void viewHasBeenDestroyed() {
		foto = null;
		vermeerder = null;
		verminder = null;
		focusListener = null;
		laatsteWaarde = null;
		snijBij = null;
		convertViews.clear();
		convertViews = null;
		preferences = null;
		aantalPerFormaat = null;
		super.viewHasBeenDestroyed();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Formaat formaat = (Formaat) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_foto_formaat, null);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					forcedFocusLost(v);
				}
			});
			FormaatKeuze keuze = new FormaatKeuze();
			keuze.formaatAfbeelding = (ImageView) convertView.findViewById(R.id.formaatAfbeelding);
			keuze.rekenprijs = (TextView) convertView.findViewById(R.id.rekenprijs);
			keuze.nonactiefPrijs = (TextView) convertView.findViewById(R.id.nonactiefPrijs);
			keuze.verminderAantal = (ImageView) convertView.findViewById(R.id.verminderAantal);
			keuze.vermeerderAantal = (ImageView) convertView.findViewById(R.id.vermeerderAantal);
			keuze.aantal = (EigenEditText) convertView.findViewById(R.id.aantal);
			keuze.waarschuwingPlaatje = (ImageView) convertView.findViewById(R.id.waarschuwingPlaatjeFotoFormaat);
			keuze.streepje = convertView.findViewById(R.id.Streepje);
			keuze.omschrijving = (TextView) convertView.findViewById(R.id.omschrijving);
			keuze.snijAfbeeldingBij = (ImageView) convertView.findViewById(R.id.SnijAfbeeldingBij);
			keuze.aantal.setText("0");
			keuze.aantal.setOnFocusChangeListener(focusListener);
			keuze.aantal.setOnEditorActionListener(actionListener);
			keuze.aantal.setBaseListener(new BaseListener() {

				@Override
				public void onActionCompleted(Object object) {
					if (object instanceof EigenEditText) {
						forcedFocusLost((EigenEditText) object);
					}
				}
			});
			keuze.vermeerderAantal.setOnClickListener(vermeerder);
			keuze.verminderAantal.setOnClickListener(verminder);
			keuze.waarschuwingPlaatje.setOnClickListener(alert);
			keuze.snijAfbeeldingBij.setOnClickListener(snijBij);

			// De grootte wordt nu geforceerd
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keuze.formaatAfbeelding.getLayoutParams();
			// The slot size is read once from the drawable of the first inflated layout and reused
			// for every row, so all thumbnails get the same forced size even after an image has
			// been replaced.
			if (afbeeldingBreedte == 0) {
				afbeeldingBreedte = keuze.formaatAfbeelding.getDrawable().getMinimumWidth();
				afbeeldingHoogte = keuze.formaatAfbeelding.getDrawable().getMinimumHeight();
			}
			// When the first drawable reports no size, the fields stay 0 and every new row retries
			// with its own drawable.
			if (afbeeldingBreedte == 0) {
				params.width = keuze.formaatAfbeelding.getDrawable().getMinimumWidth();
				params.height = keuze.formaatAfbeelding.getDrawable().getMinimumHeight();
			} else {
				params.width = afbeeldingBreedte;
				params.height = afbeeldingHoogte;
			}
			keuze.formaatAfbeelding.setLayoutParams(params);

			SnappicModel.setFont(keuze.rekenprijs);
			SnappicModel.setFont(keuze.nonactiefPrijs);
			SnappicModel.setFont(keuze.omschrijving);
			SnappicModel.setFont((TextView) convertView.findViewById(R.id.euroTeken));
			convertView.setTag(keuze);
			convertViews.add(convertView);
		}

		FormaatKeuze keuze = (FormaatKeuze) convertView.getTag();
		// Each button and field is tagged with the formaat ID, and the row itself gets that ID as
		// its view ID. The shared listeners depend on both: they read the tag and find the row
		// again through getConvertViewByID.
		keuze.vermeerderAantal.setTag(formaat.getID());
		keuze.verminderAantal.setTag(formaat.getID());
		keuze.aantal.setTag(formaat.getID());
		keuze.snijAfbeeldingBij.setTag(formaat.getID());
		GekozenFormaat gekozenFormaat = formaatHandler.getGekozenFormaatMetFormaatID(formaat.getID());
		if (gekozenFormaat != null) {
			keuze.aantal.setText(String.valueOf(gekozenFormaat.getAantal()));
			SnappicModel.setViewVisible(keuze.snijAfbeeldingBij);
		} else {
			keuze.aantal.setText("0");
			SnappicModel.setViewInvisibleWithGone(keuze.snijAfbeeldingBij);
		}

		// This reads the count just written into the field, so a row with a GekozenFormaat shows
		// the "aan" image and a row with count 0 shows the "uit" image. A stored count that is not
		// a number would throw here.
		if (Integer.parseInt(keuze.aantal.getText().toString()) == 0) {
			// Each of the first three branches clears the image and queues a download when the
			// local file is null, empty or missing. The recycled view must not keep the image of
			// another format.
			if (formaat.getAfbeelding_uitApp() == null) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				if ((formaat.getAfbeelding_uit() != null) && !formaat.getAfbeelding_uit().equals("")) {
					addDownload(formaat.getDownloadAfbeeldingUit());
				}
			} else if (formaat.getAfbeelding_uitApp().equals("")) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				if ((formaat.getAfbeelding_uit() != null) && !formaat.getAfbeelding_uit().equals("")) {
					addDownload(formaat.getDownloadAfbeeldingUit());
				}
			} else if (!formaat.getAfbeelding_uitApp().equals("") && !(new File(formaat.getAfbeelding_uitApp()).isFile())) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				addDownload(formaat.getDownloadAfbeeldingUit());
			} else {
				keuze.formaatAfbeelding.setImageBitmap(ImageManager.fetchBitmap(formaat.getAfbeelding_uitApp()));
				keuze.formaatAfbeelding.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		} else {
			if (formaat.getAfbeelding_aanApp() == null) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				if ((formaat.getAfbeelding_aan() != null) && !formaat.getAfbeelding_aan().equals("")) {
					addDownload(formaat.getDownloadAfbeeldingAan());
				}
			} else if (formaat.getAfbeelding_aanApp().equals("")) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				if ((formaat.getAfbeelding_aan() != null) && !formaat.getAfbeelding_aan().equals("")) {
					addDownload(formaat.getDownloadAfbeeldingAan());
				}
			} else if (!formaat.getAfbeelding_aanApp().equals("") && !(new File(formaat.getAfbeelding_aanApp()).isFile())) {
				keuze.formaatAfbeelding.setImageBitmap(null);
				addDownload(formaat.getDownloadAfbeeldingAan());
			} else {
				keuze.formaatAfbeelding.setImageBitmap(ImageManager.fetchBitmap(formaat.getAfbeelding_aanApp()));
				keuze.formaatAfbeelding.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
		// The tag is reset so a recycled row keeps no GekozenFormaat from its previous position;
		// setFormaatAfbeelding sets it again only for chosen formats.
		keuze.formaatAfbeelding.setTag(null);
		// A scaled thumbnail of the photo replaces the format image only when a drawable has
		// loaded, because setFormaatAfbeelding needs the slot size taken from it.
		if (gekozenFormaat != null) {
			if (keuze.formaatAfbeelding.getDrawable() != null) {
				Drawable drawable = keuze.formaatAfbeelding.getDrawable();
				if (drawable != null) {
					setFormaatAfbeelding(gekozenFormaat, keuze, formaat);
				}
			}
		}

		if (formaat.getPrijsNonActief() == 0) {
			SnappicModel.setViewInvisible(keuze.nonactiefPrijs);
			SnappicModel.setViewInvisible(keuze.streepje);
		} else {
			SnappicModel.setViewVisible(keuze.nonactiefPrijs);
			SnappicModel.setViewVisible(keuze.streepje);
			keuze.nonactiefPrijs.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), formaat.getPrijsNonActief()));
		}

		if (aantalPerFormaat != null) {
			if (gekozenFormaat != null) {
				// The tiered price is based on the count already summed for this veldid plus this
				// photo's own count, so the discount reflects the whole order.
				keuze.rekenprijs.setText(SnappicModel.roundTwoDecimals(formaat.getRekenPrijsInclusiefStaffel(aantalPerFormaat.get(formaat.getVeldid()) + gekozenFormaat.getAantal())));
			} else {
				keuze.rekenprijs.setText(SnappicModel.roundTwoDecimals(formaat.getRekenPrijsInclusiefStaffel(aantalPerFormaat.get(formaat.getVeldid()))));
			}
		} else {
			keuze.rekenprijs.setText(SnappicModel.roundTwoDecimals(formaat.getRekenPrijs()));
		}

		keuze.omschrijving.setText(formaat.getOmschrijving());
		// getConvertViewByID searches the recycled views by this ID, so a format that is scrolled
		// out of view and not bound to any view is not found; its count then reads as 0.
		convertView.setId(formaat.getID());
		if (formaat.isVoldoendeResolutie(foto)) {
			SnappicModel.setViewInvisibleWithGone(keuze.waarschuwingPlaatje);
		} else {
			SnappicModel.setViewVisible(keuze.waarschuwingPlaatje);
		}
		return convertView;
	}

	/**
	 * Private klasse om alle belangrijke views bij te kunnen houden.
	 *
	 */
	private final class FormaatKeuze {
		public ImageView formaatAfbeelding;
		public TextView rekenprijs;
		public TextView nonactiefPrijs;
		public ImageView verminderAantal;
		public ImageView vermeerderAantal;
		public EigenEditText aantal;
		public ImageView waarschuwingPlaatje;
		public View streepje;
		public TextView omschrijving;
		public ImageView snijAfbeeldingBij;
	}

	; // EINDE PRIVATE KLASSE FOTOFORMAATKEUZE

	/**
	 * Krijgt de ingevulde waarde van het aantal bij een id.
	 *
	 * @param id Het id waarvan het aantal gekozen moet worden.
	 * @return De waarde die onder dit id als aantal gevonden kon worden. Indien
	 * dit id niet bestaat wordt 0 geretourneerd.
	 */
	private int getAantal(int id) {
		int aantal = 0;
		View v = getConvertViewByID(id);
		if (v != null) {
			FormaatKeuze formaatKeuze = (FormaatKeuze) v.getTag();
			String ingevuldAantal = formaatKeuze.aantal.getText().toString();
			if (!ingevuldAantal.equals("")) {
				try {
					aantal = Integer.parseInt(ingevuldAantal);
				} catch (NumberFormatException e) {
				}
			}
		}
		return aantal;
	}

	/**
	 * Krijgt een getInflatetView door zijn ID.
	 *
	 * @param id Het id die de View moet hebben
	 * @return De view met het id. Er wordt null geretourneerd indien de View
	 * niet gevonden kan worden of die view geen child is van deze
	 * adapter.
	 */
	private View getConvertViewByID(int id) {
		for (View view : convertViews) {
			if (view.getId() == id) {
				return view;
			}
		}
		return null;
	}

	/**
	 * De view die de focus verloren heeft.
	 *
	 * @param v De view die de actie als laatste heeft.
	 */
	private void focusLost(View v) {
		if (v != null) {
			if (v.getClass().equals(EigenEditText.class)) {
				if (((EigenEditText) v).getText().toString().equals("")) {
					((EigenEditText) v).setText(laatsteWaarde);
				} else {
					try {
						int aantal = Integer.parseInt(((EigenEditText) v).getText().toString());
						// Negative input is corrected to 0. Text that is not a number is left as
						// it is, and getAantal then treats it as 0.
						if (aantal < 0) {
							((EigenEditText) v).setText(String.valueOf(0));
						}
					} catch (NumberFormatException e) {
					}
				}
			}
			// The tag must be the Integer formaat ID set in getView; any other view passed here
			// would fail on this cast.
			handleFormaatViewEvent((Integer) v.getTag());
		}
	}

	/**
	 * Forceert het verliezen van de focus met de key board.
	 *
	 * @param view De view waarop het afsluitknopje was ingedrukt.
	 */
	private void forcedFocusLost(View view) {
		Activity activity = SnappicModel.getActivity();
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Clearing focus on every field sends the focus-lost event, which saves the value that was
		// typed.
		for (View v : convertViews) {
			FormaatKeuze formaatKeuze = (FormaatKeuze) v.getTag();
			formaatKeuze.aantal.clearFocus();
		}
	}

	/**
	 * Zet het aantal behorende bij een formaat.
	 *
	 * @param id     Het formaat id waarvan het aantal moet worden ingesteld.
	 * @param waarde De waarde waarop het aantal moet worden ingesteld.
	 */
	private void setAantal(int id, int waarde) {
		View v = getConvertViewByID(id);
		if (v != null) {
			FormaatKeuze formaatKeuze = (FormaatKeuze) v.getTag();
			formaatKeuze.aantal.setText(String.valueOf(waarde));
		}
	}

	/**
	 * Zet de imageview van een formaat correct.
	 *
	 * @param gekozenFormaat Het gekozen formaat.
	 * @param keuze          De te veranderen {@code FormaatKeuze}.
	 * @param formaat        Het formaat.
	 */
	private void setFormaatAfbeelding(GekozenFormaat gekozenFormaat, FormaatKeuze keuze, Formaat formaat) {
		keuze.formaatAfbeelding.setTag(gekozenFormaat);
		if (gekozenFormaat.isUitsnede()) {
			float scaleX = (float) gekozenFormaat.getBreedteUitsnede() / (float) afbeeldingBreedte;
			float scaleY = (float) gekozenFormaat.getHoogteUitsnede() / (float) afbeeldingHoogte;
			// The larger ratio is used so the crop, divided by it, fits inside the slot on both
			// axes. Example: a 1000x500 crop in a 200x150 slot gives scales 5 and 3.33, so the
			// result is 200x100.
			float scale = scaleX;
			if (scaleY > scale) {
				scale = scaleY;
			}
			ImageManager.fetchBitmapScaledFotoThreaded(gekozenFormaat, foto, (int) (gekozenFormaat.getBreedteUitsnede() / scale), (int) (gekozenFormaat.getHoogteUitsnede() / scale), keuze.formaatAfbeelding);
		} else {
			float resolutieBreedte = formaat.getResolutie_min_breedte();
			float resolutieHoogte = formaat.getResolutie_min_hoogte();
			// Same orientation rule as in toonInfoOvershoot, but based on the bounds read in the
			// constructor; the format's long side is placed along the photo's long side before the
			// aspect ratio is taken.
			if ((switchBreedteHoogte && (resolutieBreedte > resolutieHoogte)) || (!switchBreedteHoogte && (resolutieBreedte < resolutieHoogte))) {
				resolutieBreedte = formaat.getResolutie_min_hoogte();
				resolutieHoogte = formaat.getResolutie_min_breedte();
			}

			// The thumbnail first takes the full slot width with the format's aspect ratio; if
			// that is too tall it is fitted to the slot height instead. Example: a 200x150 slot
			// with a 3:2 landscape format gives 200x133; with 2:3 it gives 300 high, which is cut
			// to 150 high by 100 wide.
			float breedteThumb = afbeeldingBreedte;
			float hoogteThumb = breedteThumb * resolutieHoogte / resolutieBreedte;
			if (hoogteThumb > afbeeldingHoogte) {
				hoogteThumb = afbeeldingHoogte;
				breedteThumb = hoogteThumb * resolutieBreedte / resolutieHoogte;
			}
			ImageManager.fetchBitmapScaledFotoThreaded(gekozenFormaat, foto, (int) breedteThumb, (int) hoogteThumb, keuze.formaatAfbeelding);
		}
	}

	/**
	 * Handelt het veranderen van het aantal van een formaat af.
	 *
	 * @param id Het id die veranderd is.
	 */
	private void handleFormaatViewEvent(int id) {
		// Any change in a count marks the photo as not uploaded. A first change creates the record
		// even when the count is 0; the record is only removed on a later event that reaches 0.
		if (foto != null) {
			foto.setGeupload(false);
			GekozenFormaat gekozenFormaat = formaatHandler.getGekozenFormaatMetFormaatID(id);
			Formaat formaat = (Formaat) getItemById(id);
			int aantal = getAantal(id);
			if (gekozenFormaat == null) {
				gekozenFormaat = new GekozenFormaat();
				gekozenFormaat.setAantal(aantal);
				gekozenFormaat.setAppformaatid(formaatHandler.getVolgendID());
				gekozenFormaat.setFormaatID(id);
				gekozenFormaat.setGekozenFotoID(foto.getAppfotoid());
				formaatHandler.addObject(gekozenFormaat);
				// The overshoot check runs only when a format is chosen for the first time, not on
				// every change of its count.
				toonInfoOvershoot(foto, formaat);
			} else {
				if (aantal == 0) {
					formaatHandler.removeObject(gekozenFormaat);
				} else {
					gekozenFormaat.setAantal(aantal);
					gekozenFormaat.saveDataToDatabase();
				}
			}
			View v = getConvertViewByID(id);
			if (v != null) {
				FormaatKeuze formaatKeuze = (FormaatKeuze) v.getTag();
				if (aantal > 0) {
					setFormaatAfbeelding(gekozenFormaat, formaatKeuze, formaat);
					SnappicModel.setViewVisible(formaatKeuze.snijAfbeeldingBij);
				} else {
					// With a count of 0 the "uit" image is loaded directly, without checking
					// whether the file exists, unlike in getView.
					formaatKeuze.formaatAfbeelding.setImageBitmap(ImageManager.fetchBitmap(formaat.getAfbeelding_uitApp()));
					formaatKeuze.formaatAfbeelding.setScaleType(ImageView.ScaleType.FIT_CENTER);
					SnappicModel.setViewInvisibleWithGone(formaatKeuze.snijAfbeeldingBij);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Toont informatie over de overshoot van een afbeelding. De gebruiker heeft
	 * de optie om de melding te onderdrukken.
	 *
	 * @param gekozenFoto De gekozen foto
	 * @param formaat     Het formaat
	 */
	private void toonInfoOvershoot(GekozenFoto gekozenFoto, Formaat formaat) {
		if (!overshootMeldingNietMeerGebruiken) {
			float resolutieBreedte = formaat.getResolutie_min_breedte();
			float resolutieHoogte = formaat.getResolutie_min_hoogte();
			float bronBreedte = gekozenFoto.getOrgineleBreedte();
			float bronHoogte = gekozenFoto.getOrgineleHoogte();
			boolean switchBreedteHoogte = false;
			if (bronHoogte > bronBreedte) {
				switchBreedteHoogte = true;
			}
			// The format's width and height are swapped so its long side follows the photo's long
			// side; otherwise a portrait photo would be measured against a landscape format and
			// show a false overshoot.
			if ((switchBreedteHoogte && (resolutieBreedte > resolutieHoogte)) || (!switchBreedteHoogte && (resolutieBreedte < resolutieHoogte))) {
				resolutieBreedte = formaat.getResolutie_min_hoogte();
				resolutieHoogte = formaat.getResolutie_min_breedte();
			}
			// The larger of the two factors is taken so the scaled source covers the format on
			// both axes; the other axis then overshoots or matches exactly.
			float verschaalFactorX = resolutieBreedte / bronBreedte;
			float verschaalFactorY = resolutieHoogte / bronHoogte;
			float verschaalFactor = verschaalFactorX;
			if (verschaalFactorY > verschaalFactor) {
				verschaalFactor = verschaalFactorY;
			}
			float overshootBreedte = (verschaalFactor * bronBreedte) - resolutieBreedte;
			float overshootHoogte = (verschaalFactor * bronHoogte) - resolutieHoogte;
			float overshootPercentageBreedte = overshootBreedte / (verschaalFactor * bronBreedte);
			// Overshoot is the share of the scaled source that falls outside the crop, on each
			// axis. Example: a 4000x3000 photo for a 1800x1200 format scales by max(0.45, 0.4) =
			// 0.45 to 1800x1350, so the height overshoots 150/1350, about 11%, which is above 0.1
			// and shows the alert.
			float overshootPercentageHoogte = overshootHoogte / (verschaalFactor * bronHoogte);
			if ((overshootPercentageBreedte > 0.1) || (overshootPercentageHoogte > 0.1)) {
				toonInfoOvershootAlert();
			}
		}
	}

	/**
	 * Toont de overshootalert.
	 */
	private void toonInfoOvershootAlert() {
		BaseActivity activity = SnappicModel.getActivity();
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(58);
		if ((teksten != null) && (activity != null)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(teksten.getTitel());
			builder.setMessage(teksten.getTekst());
			builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ok)), null);
			builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.nietMeerTonen)), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					overshootMeldingNietMeerGebruiken = true;
					if (preferences != null) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("PREFERENCES_KEY_overhootMeldingeNietMeerTonen", true);
						editor.apply();
					}
				}
			});
			// The dialog is shown only while the activity status is 4 or lower.
			if (activity.getActivityStatus() <= 4) {
				builder.create().show();
			}
		}
	}
}
