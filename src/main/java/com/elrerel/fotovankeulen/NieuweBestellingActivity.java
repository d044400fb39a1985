/*
 * Shows the photos picked for a photo order as table rows, with their quantities, formats, total
 * print count and price, and lets the user add photos, delete them or continue to ordering.
 * onCreate asks the order handler for an existing photo-kind order and creates a new one when none
 * comes back. It then gets the chosen-photo handler for that order and calls setGekozenFotosNeer,
 * which builds one row per photo via addTableRow. Building rows adds to totaalAantal and
 * aantalPerFormaat, verwerkVerwijderenFoto subtracts from them, and updateTotaal turns both into
 * the count text and the amount. When no photos exist at creation, the overlay stays visible and
 * blocks the order button.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.io.File;
import java.util.ArrayList;

public class NieuweBestellingActivity extends BaseActivity 
{
	private Button fotoToevoegen;
	private Button bestellen;
	private TextView aantalTextView;
	private TextView totaalBedragTextView;
	private TableLayout tableLayout;
	private LayoutInflater inflater;
	private GekozenFotoHandler fotoHandler;
	private RelativeLayout overlay;
	private TextView terug;
	private Button fotoToevoegen2;
	private TextView titel;
	private TextView tekst;
	private FormaatHandler formaatHandler;
	private Bestelling bestelling;
	private ProgressBar laadBalk;
	private SharedPreferences preferences;
	/**
	 * Read once in onCreate from preferences; when true, toonInfoOvershoot never computes or shows
	 * the crop warning.
	 */
	private boolean overshootMeldingNietMeerGebruiken;
	/**
	 * Limits the crop warning to one showing per activity instance, however many rows need it.
	 */
	private boolean overshootMeldingAlgetoond;
	private Thread thread;
	/**
	 * Sum of all counted print quantities over all rows; addTableRow adds to it and
	 * verwerkVerwijderenFoto subtracts from it.
	 */
	private int totaalAantal;
	/**
	 * Print quantity per format key, summed over all photos, so updateTotaal can price each format
	 * on its combined quantity.
	 */
	private SparseIntArray aantalPerFormaat;
	private Drawable placeholder;
	/**
	 * Taken from the placeholder's minimum size and used as the size of every row thumbnail; stays
	 * 0 if the placeholder resource is not found.
	 */
	private int placeholderBreedte;
	private int placeholderHoogte;
	/**
	 * Hint row inflated once and inserted after the first photo row; verwerkVerwijderenFoto
	 * recognises it as the only RelativeLayout child of the table.
	 */
	protected RelativeLayout klikHier;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nieuwebestelling);
		preferences = getSharedPreferences("FOTOVANKEULEN",Context.MODE_PRIVATE);
		// This key must match the one written by the "do not show again" button in
		// toonInfoOvershootAlert.
		overshootMeldingNietMeerGebruiken = preferences.getBoolean("PREFERENCES_KEY_overhootMeldingeNietMeerTonen", false);
		klikHier = (RelativeLayout) getLayoutInflater().inflate(R.layout.meer_opties, null);
		SnappicModel.setFontHandsUp((TextView)klikHier.findViewById(R.id.klikTekst));
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_FOTOS");
		if(bestelling == null)
		{
			bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling("SOORT_BESTELLING_FOTOS");
		}
		fotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
		formaatHandler = SnappicFactory.getFormaatHandler();
		// Sized to the number of formats, since there is at most one entry per format key.
		aantalPerFormaat = new SparseIntArray(formaatHandler.getNumberOfObject());
		inflater = LayoutInflater.from(this);
		fotoToevoegen = (Button) findViewById(R.id.fotoToevoegenNieuweBestelling);
		bestellen = (Button) findViewById(R.id.bestellenNieuweBestelling);
		aantalTextView = (TextView) findViewById(R.id.aantalFotosNieuweBestelling);
		totaalBedragTextView = (TextView) findViewById(R.id.totaalBedragNieuweBestelling);
		tableLayout = (TableLayout) findViewById(R.id.fotosNieuweBestelling);
		overlay = (RelativeLayout) findViewById(R.id.overlayNieuweBestelling);
		laadBalk = (ProgressBar) findViewById(R.id.laadBalk);
		SnappicModel.setFont(aantalTextView);
		SnappicModel.setFont(totaalBedragTextView);
		SnappicModel.setFont((TextView) findViewById(R.id.aantalTabel));
		SnappicModel.setFont((TextView) findViewById(R.id.formaatTabel));
		SnappicModel.setFont(bestellen);
		SnappicModel.setFont(fotoToevoegen);
		// The overlay views are looked up only in this branch, so fotoToevoegen2 and terug stay
		// null when photos already exist; setListeners relies on that.
		if(fotoHandler.getNumberOfObject() == 0)
		{
			// Text record 1 fills the overlay; when it is missing, the layout's own title and text
			// stay.
			Teksten teks = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(1);
			terug = (TextView) findViewById(R.id.terugNieuweBestelling);
			fotoToevoegen2 = (Button) findViewById(R.id.fotoToevoegen2NieuweBestelling);
			titel = (TextView) findViewById(R.id.titelNieuweBestelling);
			tekst = (TextView) findViewById(R.id.tekstNieuweBestelling);
			SnappicModel.setFont(titel);
			SnappicModel.setFont(tekst);
			SnappicModel.setFont(terug);
			if(teks != null)
			{
				titel.setText(teks.getTitel());
				tekst.setText(teks.getTekst());
			}
			SnappicModel.setFont(fotoToevoegen2);
		}
		else
		{
			overlay.setVisibility(View.GONE);
		}
		placeholder = ImageManager.fetchDrawableResource(R.drawable.placeholder150x150);
		if(placeholder != null)
		{
			placeholderBreedte = placeholder.getMinimumWidth();
			placeholderHoogte = placeholder.getMinimumHeight();
		}
		// Must run after all view lookups above, because setListeners dereferences fotoToevoegen,
		// bestellen and overlay.
		setListeners();
		setGekozenFotosNeer();
	}
	
	/**
	 * With no photos, adds one placeholder row. Otherwise adds a row for each photo whose data
	 * path is an existing file, then deletes the records whose file is gone; IDs are collected
	 * first and removed only after the loop ends.
	 */
	private void setGekozenFotosNeer()
	{
		if(fotoHandler.getNumberOfObject() == 0)
		{
			addTableRow();
		}
		else
		{
			ArrayList<Integer> teVerwijderenIds = new ArrayList<Integer>(fotoHandler.getNumberOfObject());
			for(BaseObject object : fotoHandler.getAllObjects())
			{
				File bestand = new File(((GekozenFoto)object).getData());
				if(bestand.isFile())
				{
					addTableRow((GekozenFoto)object);
				}
				else
				{
					teVerwijderenIds.add(Integer.valueOf(object.getID()));
				}
			}
			// verwijder ongeldige paden
			if(teVerwijderenIds.size() > 0)
			{
				for(int id : teVerwijderenIds)
				{
					fotoHandler.removeObjectByID(id);
				}
			}
		}
		// Totals can only be shown now, because addTableRow filled totaalAantal and
		// aantalPerFormaat while the rows were built.
		SnappicModel.setViewInvisible(laadBalk);
		updateTotaal();
	}
	
	@Override
	public void startActivity(Intent intent) 
	{
		// Every navigation from this screen passes through here, including the listeners'
		// startActivity calls and backAction.
		thread = null;
		super.startActivity(intent);
	}
	
	@Override
	protected void backAction() 
	{
		thread = null;
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clearing these is why addTableRow checks inflater and tableLayout, and why updateTotaal
		// and addTableRow check formaatHandler and aantalPerFormaat, before use.
		fotoToevoegen = null;
		bestellen = null;
		aantalTextView = null;
		totaalBedragTextView = null;
		tableLayout = null;
		inflater = null;
		fotoHandler = null;
		overlay = null;
		terug = null;
		fotoToevoegen2 = null;
		titel = null;
		tekst = null;
		formaatHandler = null;
		bestelling = null;
		laadBalk = null;
		preferences = null;
		aantalPerFormaat = null;
		placeholder = null;
		rowClickListener = null;
		prullenbakClickListner = null;
		super.onDestroy();
	}
	
	private void addTableRow()
	{
		addTableRow(null);
	}
	
	/**
	 * With null, builds the empty placeholder row showing "0" and the default format. With a
	 * photo, loads a scaled thumbnail off the main thread and lists each chosen format with
	 * quantity above zero. Those quantities go into the running totals, and formats whose
	 * resolution is too low for the photo are shown in orange with the warning icon.
	 */
	@SuppressLint("InflateParams")
	private void addTableRow(GekozenFoto foto)
	{
		if(inflater != null && tableLayout != null)
		{
			TableRow row = (TableRow)inflater.inflate(R.layout.table_row_foto, tableLayout, false);
			row.setOnClickListener(rowClickListener);
			ImageView afbeelding = (ImageView) row.findViewById(R.id.afbeeldingFotoTableRow);
			ImageView waarschuwing = (ImageView) row.findViewById(R.id.waarschuwing);
			ImageView prullenbak = (ImageView) row.findViewById(R.id.prullenbakFotoTableRow);
			LinearLayout aantal = (LinearLayout) row.findViewById(R.id.aantalFotoTableRow);
			LinearLayout formaat = (LinearLayout) row.findViewById(R.id.formaatFotoTableRow);
			if(foto != null)
			{
				SnappicModel.setViewInvisible(waarschuwing);
        		ImageManager.fetchBitmapScaledThreaded(foto.getData(), placeholderBreedte, placeholderHoogte, afbeelding);
        		// A width of 0 means the original size was never measured; it is read once from
        		// the image bounds and saved, so later builds skip this step.
        		if(foto.getOrgineleBreedte() == 0)
        		{
        			BitmapFactory.Options bmo = ImageManager.getBitmapImageOptions(foto.getData());
            		foto.setOrgineleBreedte(bmo.outWidth);
            		foto.setOrgineleHoogte(bmo.outHeight);
            		foto.saveDataToDatabase();
        		}
        		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) afbeelding.getLayoutParams();
        		lp.width = placeholderBreedte;
        		lp.height = placeholderHoogte;
        		afbeelding.setLayoutParams(lp);
        		GekozenFormaatHandler gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(foto.getAppfotoid());
	    		ArrayList<BaseObject> objecten = gekozenFormaatHandler.getAllObjects();
	    		ArrayList<Integer> teVerwijderenIds = new ArrayList<Integer>(objecten.size());
	    		for(BaseObject object : objecten)
	    		{
	    			// Quantities of zero or less are not shown; their records are collected and
	    			// deleted after the loop.
	    			if(((GekozenFormaat)object).getAantal() <= 0)
	    			{
	    				teVerwijderenIds.add(Integer.valueOf(object.getID()));
	    			}
	    			else
	    			{
	    				if(formaatHandler == null)
	    				{
	    					// Only reached after onDestroy has cleared the handler; the rest of
	    					// this photo's formats are then neither shown nor counted.
	    					break;
	    				}
	    				Formaat teke = (Formaat)formaatHandler.getObjectByID(((GekozenFormaat)object).getFormaatID());
		    			// The quantity is shown even when the format record is not found, but it
		    			// is then left out of the totals and gets no format name.
		    			TextView aantalTekst = getTextView(Integer.valueOf(((GekozenFormaat)object).getAantal()));
		    			if(teke != null)
		    			{
		    				totaalAantal += ((GekozenFormaat)object).getAantal();
		    				if(aantalPerFormaat != null)
		    				{
		    					// Adds to the running sum for this format, e.g. 2 already stored
		    					// plus a quantity of 3 gives 5. updateTotaal later looks these
		    					// keys up with formaatHandler.getObjectByID.
		    					aantalPerFormaat.put(teke.getVeldid(), (aantalPerFormaat.get(teke.getVeldid(), 0) + ((GekozenFormaat)object).getAantal()));
		    				}
		    				TextView textView = getTextView(teke.getOmschrijving());
		    				if(!teke.isVoldoendeResolutie(foto))
		    				{
		    					SnappicModel.setViewVisible(waarschuwing);
		    					textView.setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
		    					aantalTekst.setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
		    				}
		    				toonInfoOvershoot(foto,teke);
		    				formaat.addView(textView);
		    			}
		    			aantal.addView(aantalTekst);
	    			}
	    		}
	    		// verwijder formaten met het aantal nul
	    		if(teVerwijderenIds.size() > 0)
	    		{
	    			for(int id : teVerwijderenIds)
	    			{
	    				gekozenFormaatHandler.removeObjectByID(id);
	    			}
	    		}
	    		// Tag and row ID both hold the photo ID: the trash listener reads the tag,
	    		// verwerkVerwijderenFoto finds the row by ID, and rowClickListener passes the ID
	    		// on as "GekozenFotoID".
	    		prullenbak.setTag(Integer.valueOf(foto.getAppfotoid()));
        		row.setId(foto.getAppfotoid());
			}
			else
			{
				SnappicModel.setViewInvisible(waarschuwing);
				afbeelding.setImageDrawable(ImageManager.fetchDrawableResource(R.drawable.placeholder));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) afbeelding.getLayoutParams();
        		lp.width = placeholderBreedte;
        		lp.height = placeholderHoogte;
        		afbeelding.setLayoutParams(lp);
        		aantal.addView(getTextView("0"));
        		Formaat standaardFormaat = SnappicFactory.getFormaatHandler().getStandaardFormaat();
        		if(standaardFormaat != null)
        		{
        			TextView formaatTextView = getTextView(standaardFormaat.getOmschrijving());
        			formaat.addView(formaatTextView);
        		}
        		else
        		{
        			formaat.addView(getTextView("0"));
        		}
			}
    		tableLayout.addView(row);
    		// A child count of 1 means the row just added is the first one, so the hint goes
    		// directly below it, and only when real photos exist.
    		if(tableLayout.getChildCount() == 1 && fotoHandler.getNumberOfObject() > 0)
    		{
    			tableLayout.addView(klikHier);
    		}
    		prullenbak.setOnClickListener(prullenbakClickListner);
		}
	}
	
	/**
	 * Undoes what addTableRow counted: subtracts each chosen format's quantity from the totals,
	 * but only for formats that resolve, just as they were added. It then deletes the format
	 * records, the photo and its row, and moves the hint row. Example: rows A, hint, B; deleting A
	 * leaves hint, B; the hint is removed and inserted at index 1, giving B, hint.
	 */
	private void verwerkVerwijderenFoto(int fotoID)
	{
		GekozenFoto teVerwijderenFoto = (GekozenFoto)fotoHandler.getObjectByID(fotoID);
		if(teVerwijderenFoto != null)
		{
			GekozenFormaatHandler gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(teVerwijderenFoto.getAppfotoid());
    		ArrayList<BaseObject> verwijderen = gekozenFormaatHandler.getAllObjects();
    		for(BaseObject object : verwijderen)
    		{
    			Formaat teke = (Formaat)SnappicFactory.getFormaatHandler().getObjectByID(((GekozenFormaat)object).getFormaatID());
    			if(teke != null)
    			{
    				totaalAantal -= ((GekozenFormaat)object).getAantal();
    				if(aantalPerFormaat != null)
    				{
    					aantalPerFormaat.put(teke.getVeldid(), (aantalPerFormaat.get(teke.getVeldid(), 0) - ((GekozenFormaat)object).getAantal()));
    				}
    			}
    			gekozenFormaatHandler.removeObject(object);
    		}
			fotoHandler.removeObject(teVerwijderenFoto);
		}
		tableLayout.removeView(tableLayout.findViewById(fotoID));
		if(tableLayout.getChildAt(0) != null && tableLayout.getChildAt(0).getClass().equals(RelativeLayout.class))
		{
			tableLayout.removeViewAt(0);
			if(tableLayout.getChildCount() > 0)
			{
				tableLayout.addView(klikHier, 1);
			}
		}
		updateTotaal();
		// When no counted prints remain, reloadActivity is called.
		if(totaalAantal == 0)
		{
			reloadActivity();
		}
	}
	
	/**
	 * Uses the plural word only for counts above 1, so 0 and 1 both get the singular. Each
	 * format's unit price comes from getRekenPrijsInclusiefStaffel with that format's combined
	 * quantity and is multiplied by it. For example, 10 prints at 0.25 each give 2.50.
	 */
	private void updateTotaal()
	{
		if(totaalAantal > 1)
		{
			aantalTextView.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos_met_euroteken, totaalAantal,
					SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fotos_klein)), SnappicModel.translate(SnappicModel.getStringFromResources(R.string.euroteken))));
		}
		else
		{
			aantalTextView.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos_met_euroteken, totaalAantal,
					SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_klein)), SnappicModel.translate(SnappicModel.getStringFromResources(R.string.euroteken))));
		}
    		float factuurBedrag = 0;
    		if(aantalPerFormaat != null && formaatHandler != null)
    		{
    			int size = aantalPerFormaat.size();
    			int key;
    			int aantal;
    			Formaat teke;
	    		for(int i = 0; i < size; i++)
	    		{
	    			key = aantalPerFormaat.keyAt(i);
	    			aantal = aantalPerFormaat.get(key);
	    			teke = (Formaat)formaatHandler.getObjectByID(key);
	    			if(teke != null)
	    			{
	    				factuurBedrag += (teke.getRekenPrijsInclusiefStaffel(aantal) * aantal);
	    			}
	    		}
    		}
    		totaalBedragTextView.setText(SnappicModel.roundTwoDecimals(factuurBedrag));
	}
	
	/**
	 * String.valueOf lets callers pass either a quantity or a description.
	 */
	private TextView getTextView(Object tekst)
	{
		TextView textView = new TextView(this);
		textView.setText(String.valueOf(tekst));
		textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		textView.setTextColor(SnappicModel.getColorFromResources(R.color.donker_blauw));
		textView.setGravity(Gravity.RIGHT);
		SnappicModel.setFont(textView);
		return textView;
	}
	
	/**
	 * Declared as a field initializer, so it already exists when onCreate builds the rows. It
	 * opens the format chooser for the photo whose ID is on the clicked row.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			if(SnappicModel.getContext() != null)
			{
				Intent intent = new Intent(SnappicModel.getContext(), FotoFormatenKiezen.class);
	        	intent.putExtra("GekozenFotoID", v.getId());
	        	startActivity(intent);
			}
		}
	};
	
	/**
	 * Placeholder rows get no tag, so their trash icon does nothing. For a photo, a dialog built
	 * from text record 24 offers deleting this photo or, via a second confirmation from text
	 * record 25, all photos.
	 */
	private View.OnClickListener prullenbakClickListner = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			if(v.getTag() != null)
			{
				int id = ((Integer)v.getTag()).intValue();
				if(id > 0)
				{
					Teksten teks = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(24);
					if(SnappicModel.getActivity() != null)
					{
						AlertDialog.Builder verwijderBuilder = new AlertDialog.Builder(SnappicModel.getActivity());
						if(teks != null)
						{
							verwijderBuilder.setTitle(teks.getTitel());
							verwijderBuilder.setMessage(teks.getTekst());
						}
						verwijderBuilder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.deze)), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i) 
							{
								verwerkVerwijderenFoto(id);
							}
						});
						verwijderBuilder.setNeutralButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.alle)), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i) 
							{
								Teksten teks = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(25);
								if(SnappicModel.getActivity() != null)
								{
									AlertDialog.Builder verwijderBuilder = new AlertDialog.Builder(SnappicModel.getActivity());
									if(teks != null)
									{
										verwijderBuilder.setTitle(teks.getTitel());
										verwijderBuilder.setMessage(teks.getTekst());
									}
									verwijderBuilder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ja)), new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface dialogInterface, int i) 
										{
											// Each photo goes through the single-photo path, so
											// the totals and format records are adjusted before
											// every remaining view, including the hint, is
											// cleared.
											ArrayList<BaseObject> verwijderen = fotoHandler.getAllObjects();
											for(BaseObject object : verwijderen)
											{
												verwerkVerwijderenFoto(object.getID());
											}
											tableLayout.removeAllViews();
										}
									});
									verwijderBuilder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
									AlertDialog alert = verwijderBuilder.create();
									alert.show();
								}
							}
						});
						verwijderBuilder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
						AlertDialog alert = verwijderBuilder.create();
						alert.show();
					}
				}
			}
		}
	};

	/**
	 * Adds the click handlers for adding photos, leaving the overlay and ordering.
	 */
	private void setListeners()
	{
		fotoToevoegen.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(SnappicModel.getContext() != null)
				{
					Intent intent = new Intent(SnappicModel.getContext(), FotoAlbumKeuzeActivity.class);
					startActivity(intent);
				}
			}
		});
		// fotoToevoegen2 and terug are assigned together in onCreate, so this one check covers
		// both.
		if(fotoToevoegen2 != null)
		{
			fotoToevoegen2.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(SnappicModel.getContext() != null)
					{
						Intent intent = new Intent(SnappicModel.getContext(), FotoAlbumKeuzeActivity.class);
						startActivity(intent);
					}
				}
			});
			terug.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					backAction();
				}
			});
		}
		bestellen.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Ordering only proceeds once the overlay is hidden, which onCreate does only when
				// photos were present.
				if(overlay.getVisibility() == View.INVISIBLE || overlay.getVisibility() == View.GONE)
				{
					// go to: NAW gegevens invullen
					if(SnappicModel.getContext() != null)
					{
						Intent intent = new Intent(SnappicModel.getContext(), NAWGegevensActivity.class);
						intent.putExtra("BESTELLING_SOORT", "SOORT_BESTELLING_FOTOS");
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Checks how much of the photo would be cropped to fill this format. The format's minimum size
	 * is turned to the photo's orientation, then scaled by the larger ratio so it covers both
	 * sides, and the excess is measured as a fraction of the scaled side. Example: photo
	 * 4000x3000, format 1800x1200: ratios 0.45 and 0.4, scale 0.45 gives 1800x1350, and 150/1350 ≈
	 * 0.11 > 0.1 shows the warning.
	 */
	private void toonInfoOvershoot(GekozenFoto foto, Formaat teke)
	{
		if(!overshootMeldingNietMeerGebruiken)
		{
			if(!overshootMeldingAlgetoond)
			{
				float gewensteBreedte = teke.getResolutie_min_breedte();
				float gewensteHoogte = teke.getResolutie_min_hoogte();
				float origineleBreedte = foto.getOrgineleBreedte(); 
				float origineleHoogte = foto.getOrgineleHoogte();
				boolean isLiggend = false;
				// Set when the photo is taller than it is wide.
				if(origineleHoogte > origineleBreedte)
				{
					isLiggend = true; 
				}
				// formaat draaien naar de oriëntatie van de foto
				if((isLiggend && gewensteBreedte > gewensteHoogte) || (!isLiggend && gewensteBreedte < gewensteHoogte))
				{
					gewensteBreedte = teke.getResolutie_min_hoogte();
					gewensteHoogte = teke.getResolutie_min_breedte();
				}
				float verhoudingBreedte = gewensteBreedte / origineleBreedte;
				float verhoudingHoogte = gewensteHoogte / origineleHoogte;
				float verhouding = verhoudingBreedte;
				if(verhoudingHoogte > verhoudingBreedte)
				{
					verhouding = verhoudingHoogte;
				}
				float overshootBreedte = (verhouding*origineleBreedte)-gewensteBreedte;
				float overshootHoogte = (verhouding*origineleHoogte)-gewensteHoogte;
				float overshootPercBreedte = (overshootBreedte/(verhouding*origineleBreedte));
				float overshootPercHoogte = (overshootHoogte/(verhouding*origineleHoogte));

				if(overshootPercBreedte > 0.1 || overshootPercHoogte > 0.1)
				{
					overshootMeldingAlgetoond = true;
					toonInfoOvershootAlert();
				}
			}
		}
	}
	
	/**
	 * The dialog is built and shown on the UI thread through runOnUiThread. Text record 58
	 * supplies title and message; without it nothing is shown. The negative button stores the
	 * preference that onCreate reads, so it only takes effect from the next creation of this
	 * screen.
	 */
	private void toonInfoOvershootAlert()
	{
		Runnable runnable = new Runnable() 
		{	
			@Override
			public void run() 
			{
				Teksten teks = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(58);
				if(teks != null)
    			{
    				AlertDialog.Builder builder = new AlertDialog.Builder(NieuweBestellingActivity.this);
	        		builder.setTitle(teks.getTitel());
	        		builder.setMessage(teks.getTekst());		        			
	        		builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ok)), null);	
	        		builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.nietMeerTonen)), new DialogInterface.OnClickListener() 
	        		{
	        			@Override
	        			public void onClick(DialogInterface dialogInterface, int i) 
	        			{
	        				if(preferences != null)
	        				{
	        					SharedPreferences.Editor editor = preferences.edit();
		        				editor.putBoolean("PREFERENCES_KEY_overhootMeldingeNietMeerTonen", true);
		    					editor.apply();
	        				}
	        			}
	        		});	
	        		if(getActivityStatus() <= 4)
	        		{
	        			builder.create().show();
	        		}
    			}
			}
		};
        runOnUiThread(runnable);
	}
}
