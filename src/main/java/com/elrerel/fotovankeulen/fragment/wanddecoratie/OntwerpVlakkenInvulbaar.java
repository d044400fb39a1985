/*
 * Shows a wall-decoration design as a set of photo areas laid over the root view and lets the user
 * fill each area from the camera or the gallery, crop it, or remove it. onCreateView keeps the
 * root view, onActivityCreated loads the order line, its format and handlers from the arguments
 * and sets a layout listener. Once the view has a size, that listener builds the areas, tints
 * their frames and draws their images. Tapping an area stores its 1-based position in
 * gekozenPositie and opens a button overlay; the chosen action starts another activity.
 * onActivityResult checks the result against a minimum DPI, saves it through the photo-position
 * handler, and redraws.
 */
package com.elrerel.fotovankeulen.fragment.wanddecoratie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.FotoBijsnijdenActivity;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.OntwerpFotoVlak;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.handlers.OntwerpFotoVlakHandler;
import com.elrerel.fotovankeulen.handlers.TekstenHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelFotoPositieHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.fotovankeulen.overlay.KnoppenOverlay;
import com.elrerel.image.ImageManager;
import com.google.android.gms.common.images.Size;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;

public class OntwerpVlakkenInvulbaar extends BaseFragment {
	/**
	 * The 1-based position of the last tapped area. It is static, so it is shared by all instances
	 * and keeps its value in the process while another activity is open; the result handlers and
	 * the actions read it afterwards.
	 */
	private static int		                       gekozenPositie			= 0;
	/**
	 * Absolute path of the file made by createImageFile for the camera; onActivityResult reads it
	 * when the camera returns.
	 */
	private static String	                       mCurrentPhotoPath;

	/**
	 * Root view size in pixels, captured once by the layout listener; setLayoutParams scales the
	 * area percentages against these values.
	 */
	private int		                               rootViewHeight			= 0;
	private int		                               rootViewWidth			= 0;

	/**
	 * The id of the text that showAlert looks up when it runs, so the id last set before the
	 * delayed run is the one shown.
	 */
	private int		                               teTonenTekstId			= 0;

	/**
	 * Frame line width in pixels for areas with their own border; it is 0 until the layout
	 * listener computes it, so areas built before then get no frame.
	 */
	private int		                               standaardLijnbreedte;
	private RelativeLayout	                       container				= null;
	private View	                               rootView				= null;
	private WanddecoratieRegel	                   wanddecoratieRegel;
	private WanddecoratieRegelFotoPositieHandler	wanddecoratieRegelFotoPositieHandler;
	private OntwerpFotoVlakHandler	               ontwerpFotoVlakHandler;
	/**
	 * Both arrays are keyed by the 1-based area position; setInvoerVlakkenNeer fills them and
	 * onDestroyView sets them to null.
	 */
	private SparseArray<ImageView>	               imageViewVlakken;
	private SparseArray<RelativeLayout>	           layoutVlakken;
	/**
	 * The last frame colour that was applied, used as the start of the next crossfade when a
	 * layout's background is already a transition.
	 */
	private ColorDrawable	                       vorigeDrawable;
	/**
	 * Runs on each layout pass until the view has a non-zero size and the line and format are
	 * loaded; until then it stays registered and tries again on the next pass.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener	listener				= new ViewTreeObserver.OnGlobalLayoutListener() {
																				@Override
																				public void onGlobalLayout()
																				{
																					if (rootView != null &&
																							rootView.getWidth() > 0 &&
																							rootView.getHeight() > 0 &&
																							formaat != null &&
																							wanddecoratieRegel != null)
																					{
																						rootViewHeight = rootView.getHeight();
																						rootViewWidth = rootView.getWidth();

																						// The line width is the fixed factor times the root
																						// width divided by the design width in pixels; the
																						// design width in the first product cancels the one
																						// in the divisor, apart from rounding.
																						if (formaatSize != null)
																							standaardLijnbreedte = (int) (0.094488196f * formaatSize.getWidth() * (rootViewWidth / (formaatSize.getWidth() * DefaultValues.WANDDECORATIE_MM_NAAR_PIXELS)));

																						// The listener is removed before the build so the
																						// areas are laid out once; without this, every later
																						// layout pass would rebuild the container.
																						rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
																						setInvoerVlakkenNeer();
																					}
																				}
																			};
	private TekstenHandler	                       tekstenHandler;
	/**
	 * Number of areas placed by the last build; the draw, tint and completeness loops run over
	 * positions 1 through this value.
	 */
	private int	                                   maxPositie		= 0;
	/**
	 * Set to true by addVlak when any area has a "Breed" or "Smal" border and never reset in this
	 * class.
	 */
	private boolean	                               kleurKeuzeTonen	= false;
	private boolean	                               compleet			= false;
	/**
	 * Design area from formaatSize in millimetres divided by 100, compared with the _CM2
	 * preference thresholds in setMinDpi.
	 */
	private float	                               opperVlakte;
	private float	                               minDpi;
	private KnoppenOverlay	                       knoppenOverlay;
	private WanddecoratieFormaat	               formaat;
	private View.OnClickListener	                afbeeldingActieClickListener	= new View.OnClickListener() {
																				@Override
																				public void onClick(View view)
																				{
																					// Only views tagged with a WanddecoratieActies value
																					// are handled; ANNULEREN matches no branch below, so
																					// it does nothing here.
																					if (view == null || view.getTag() == null || !view.getTag().getClass().equals(WanddecoratieActies.class))
																						return;

																					WanddecoratieActies	actie	= (WanddecoratieActies) view.getTag();

																					if (actie == WanddecoratieActies.FOTO_BIJSNIJDEN)
																						snijFotoBij();
																					else if (actie == WanddecoratieActies.FOTO_MAKEN)
																						maakFoto();
																					else if (actie == WanddecoratieActies.KIEZEN_UIT_BIBLIOTHEEK)
																						maakFotoKeuzeUitBibliotheek();
																					else if (actie == WanddecoratieActies.FOTO_VERWIJDEREN)
																						fotoVerwijderen();
																				}
																			};
	private Size	                               formaatSize;
	private View.OnClickListener	                imageViewClickListener			= new View.OnClickListener() {
																				@Override
																				public void onClick(View view)
																				{
																					// The tag is the Integer position that addVlak set
																					// on the image view.
																					if (view == null || view.getTag() == null || !view.getTag().getClass().equals(Integer.class))
																						return;

																					int	positie	= ((Integer) view.getTag()).intValue(); // positie is 1+
																					if (positie <= 0 || wanddecoratieRegelFotoPositieHandler == null)
																						return;

																					// The position is stored before the menu opens
																					// because the action and result handlers read
																					// gekozenPositie, not the view.
																					gekozenPositie = positie;
																					WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(gekozenPositie);
																					// Crop and remove are offered only when the area
																					// already has a stored photo position; camera,
																					// library and cancel are always offered.
																					if (fotoPositie != null)
																					{
																						knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_bijsnijden)), WanddecoratieActies.FOTO_BIJSNIJDEN);
																						knoppenOverlay.addStreepje();
																					}

																					knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.camera)), WanddecoratieActies.FOTO_MAKEN);
																					knoppenOverlay.addStreepje();
																					knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.bibliotheek)), WanddecoratieActies.KIEZEN_UIT_BIBLIOTHEEK);
																					knoppenOverlay.addStreepje();

																					if (fotoPositie != null)
																					{
																						knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_verwijderen)), WanddecoratieActies.FOTO_VERWIJDEREN);
																						knoppenOverlay.addStreepje();
																					}

																					knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), WanddecoratieActies.ANNULEREN);
																					// The buttons are built fresh on every tap.
																					knoppenOverlay.onOpenSluitActie();
																				}
																			};
	private Runnable	                            showAlert						= new Runnable() {
																				@Override
																				public void run()
																				{
																					// The runnable is posted with a delay, so the
																					// handler may have been cleared by onDestroyView
																					// before it runs.
																					if (tekstenHandler == null)
																						return;

																					Teksten	tekst	= (Teksten) tekstenHandler.getObjectByID(teTonenTekstId);
																					if (tekst == null)
																						return;

																					SnappicModel.makeAlertViewWithOnlyAnOKButton(tekst.getTitel(), tekst.getTekst());
																				}
																			};

	// Properties

	public boolean isCompleet()
	{
		// Set by setAfbeeldingenInVlakken: true when every placed area has a photo with layout
		// params.
		return compleet;
	}

	/**
	 * Reports whether any area has its own frame, as recorded by addVlak during the last build.
	 */
	public boolean isKleurKeuzeTonen()
	{
		return kleurKeuzeTonen;
	}

	// onXXX

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// rootView comes from onCreateView; without it, no data is loaded and no listener or
		// overlay is created.
		if (rootView != null)
		{
			Bundle	arguments	= getArguments();

			if (arguments != null)
			{
				// Missing arguments fall back to id 0 for both the order and the line.
				wanddecoratieRegel = (WanddecoratieRegel) SnappicFactory.getWanddecoratieRegelHandler(arguments.getInt("BESTELLING_ID", 0)).getObjectByID(arguments.getInt("BESTELLING_WANDDECORATIE_REGEL_ID", 0));
				if (wanddecoratieRegel != null)
				{
					wanddecoratieRegelFotoPositieHandler = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(wanddecoratieRegel.getID());
					ontwerpFotoVlakHandler = SnappicFactory.getOntwerpFotoVlakHandler(wanddecoratieRegel.getOntwerpid());

					formaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(wanddecoratieRegel.getUitvoeringid()).getObjectByID(wanddecoratieRegel.getFormaatid());

					tekstenHandler = SnappicFactory.getTekstenHandler();

					// formaatSize is the design size for the line's orientation, in the
					// millimetres that getVlakSize converts to pixels.
					formaatSize = formaat.getOntwerpSize(wanddecoratieRegel.getOrientatie());
					// Example: a 300 by 200 design gives 60000 / 100 = 600, checked against the
					// DPI tier thresholds.
					opperVlakte = (float) formaatSize.getWidth() * (float) formaatSize.getHeight() / 100f;
					// setMinDpi needs opperVlakte, so it has to run after the line above.
					setMinDpi();
				}
			}

			// The listener is added after the data above is loaded, since its conditions need
			// formaat and wanddecoratieRegel to be set.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

			container = (RelativeLayout) rootView.findViewById(R.id.fragmentWanddecoratieOntwerpVlakkenInvulbaarContainer);
			knoppenOverlay = new KnoppenOverlay(getLayoutInflater(savedInstanceState), 41);
			// Overlay button taps go to afbeeldingActieClickListener, which reads the action from
			// the button tag.
			knoppenOverlay.setButtonClickListener(afbeeldingActieClickListener);
			knoppenOverlay.setAutoReset(true);
		}
	}

	/**
	 * Handles the three request codes started by this fragment; any other code, or a result that
	 * is not RESULT_OK, goes straight to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == DefaultValues.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK)
		{
			if (activity != null)
			{
				// The camera wrote to mCurrentPhotoPath; inserting a MediaStore row with that DATA
				// path gives a content Uri that processImageUpdate can query in the same way as a
				// gallery pick.
				ContentValues	values	= new ContentValues(2);

				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.MediaColumns.DATA, mCurrentPhotoPath);

				Uri	selectedImage	= activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				// The media scanner broadcast is sent for the same file so it is indexed as well.
				Intent	mediaIntent	= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File	f	= new File(mCurrentPhotoPath);
				Uri	contentUri	= Uri.fromFile(f);
				mediaIntent.setData(contentUri);
				activity.sendBroadcast(mediaIntent);

				processImageUpdate(selectedImage);
			}
		}
		else if (requestCode == DefaultValues.REQUEST_IMAGE_SELECT && resultCode == Activity.RESULT_OK)
		{
			if (activity != null)
				processImageUpdate(data.getData());
		}
		else if (requestCode == DefaultValues.REQUEST_IMAGE_BIJSNIJDEN && resultCode == Activity.RESULT_OK)
		{
			// The crop activity returns its rectangle and scale as float extras.
			Bundle	bundelVanResultaat	= data.getExtras();
			processImageUpdateVoorBijsnijden(bundelVanResultaat);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView()
	{
		// The overlay is told it will be destroyed before its reference is dropped.
		if (knoppenOverlay != null)
		{
			knoppenOverlay.instanceWillBeDestroyed();
			knoppenOverlay = null;
		}

		rootView = null;
		container = null;
		// References are cleared so callbacks after view destruction hit the null checks and
		// return early. The listeners stay until onDestroy, as a recreated view uses them again.
		wanddecoratieRegel = null;
		wanddecoratieRegelFotoPositieHandler = null;
		ontwerpFotoVlakHandler = null;
		tekstenHandler = null;

		imageViewVlakken = null;
		layoutVlakken = null;
		vorigeDrawable = null;

		formaat = null;

		formaatSize = null;

		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		listener = null;

		afbeeldingActieClickListener = null;
		imageViewClickListener = null;
		showAlert = null;

		super.onDestroy();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The root view is kept in a field because onActivityCreated and the layout listener work
		// on it.
		rootView = inflater.inflate(R.layout.fragment_wanddecoratie_ontwerp_vlakken_invulbaar, container, false);

		return rootView;
	}

	// Set & overrides & diversen

	public void setKleurenOpnieuw()
	{
		// Tints the frames again from the line's current frame colour, crossfading over 500 ms
		// instead of switching at once.
		setKaderKleurVoorVlakken(500);
	}

	// Overige methodes

	private void addVlak(OntwerpFotoVlak vlak, int positie)
	{
		// Builds one area as an ImageView inside a RelativeLayout; the layout's background colour
		// forms the frame around the image. Nothing is added before setInvoerVlakkenNeer has
		// created the container.
		if (container != null && vlak != null)
		{
			RelativeLayout	linearLayout	= new RelativeLayout(getActivity());
			ImageView	imageView	= new ImageView(getActivity());

			imageView.setBackgroundColor(SnappicModel.getColorFromResources(R.color.grijsVoorExtraRegel));
			imageView.setOnClickListener(imageViewClickListener);
			// The 1-based position is boxed to an Integer tag, which imageViewClickListener checks
			// for.
			imageView.setTag(positie);

			RelativeLayout.LayoutParams	layoutLayoutParams	= new RelativeLayout.LayoutParams(0, 0);
			setLayoutParams(layoutLayoutParams, vlak);

			RelativeLayout.LayoutParams	imageViewLayoutParams;
			imageViewLayoutParams = new RelativeLayout.LayoutParams(layoutLayoutParams.width, layoutLayoutParams.height);

			// A wide border grows the layout by one line width on each side and moves it back up
			// and left by the same amount, while the image is inset by that width. Example: width
			// 6 and area 200x100 at (50,40) gives a 212x112 layout at (44,34), and the image stays
			// at (50,40).
			if (vlak.getEigenborder().equals("Breed"))
			{
				kleurKeuzeTonen = true;

				imageViewLayoutParams.setMargins(standaardLijnbreedte, standaardLijnbreedte, standaardLijnbreedte, standaardLijnbreedte);
				layoutLayoutParams.setMargins(layoutLayoutParams.leftMargin - standaardLijnbreedte, layoutLayoutParams.topMargin - standaardLijnbreedte, layoutLayoutParams.rightMargin, layoutLayoutParams.bottomMargin);

				layoutLayoutParams.width += standaardLijnbreedte * 2;
				layoutLayoutParams.height += standaardLijnbreedte * 2;
			}
			else if (vlak.getEigenborder().equals("Smal"))
			{
				kleurKeuzeTonen = true;

				// A narrow border does the same with half the line width; integer division rounds
				// it down, so a width of 5 gives 2.
				int	halveLijnBreedte	= standaardLijnbreedte / 2;

				imageViewLayoutParams.setMargins(halveLijnBreedte, halveLijnBreedte, halveLijnBreedte, halveLijnBreedte);
				layoutLayoutParams.setMargins(layoutLayoutParams.leftMargin - halveLijnBreedte, layoutLayoutParams.topMargin - halveLijnBreedte, layoutLayoutParams.rightMargin, layoutLayoutParams.bottomMargin);

				layoutLayoutParams.width += halveLijnBreedte * 2;
				layoutLayoutParams.height += halveLijnBreedte * 2;
			}

			imageView.setLayoutParams(imageViewLayoutParams);
			linearLayout.setLayoutParams(layoutLayoutParams);
			linearLayout.addView(imageView);

			// The arrays are null until setInvoerVlakkenNeer creates them, so an area added then
			// is placed but is not tracked by position.
			if (layoutVlakken != null)
				layoutVlakken.put(positie, linearLayout);

			if (imageViewVlakken != null)
				imageViewVlakken.put(positie, imageView);

			container.addView(linearLayout);
		}
	}

	/**
	 * Creates an empty, uniquely named JPEG in a "Snappic" folder under the public Pictures
	 * directory and remembers its path for the camera result.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException
	{
		File	image	= null;

		String	timeStamp	= new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String	imageFileName	= "JPEG_" + timeStamp + "_";

		File	storageDir	;
		storageDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), "Snappic");
		// mkdirs returns false when the folder already exists, so isDirectory covers that case; if
		// neither holds, no file is made and null is returned.
		if (storageDir.mkdirs() || storageDir.isDirectory())
			image = File.createTempFile(imageFileName, ".jpg", storageDir);

		// The path is stored only when a file was made, so a failed attempt leaves the previous
		// path in place.
		if (image != null)
			mCurrentPhotoPath = "" + image.getAbsolutePath();

		return image;
	}

	private void fotoVerwijderen()
	{
		// Deletes the stored photo position for the chosen area, if there is one, then redraws,
		// which puts the plus image back in that area.
		if (wanddecoratieRegelFotoPositieHandler != null)
		{
			WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(gekozenPositie);

			if (fotoPositie != null)
				wanddecoratieRegelFotoPositieHandler.removeObjectByID(fotoPositie.getID());
		}

		setAfbeeldingenInVlakken();
	}

	private BitmapFactory.Options getAfbeeldingOptions(String filePath)
	{
		// With inJustDecodeBounds only the image size is read into outWidth and outHeight and no
		// bitmap is allocated; callers use just these size fields.
		BitmapFactory.Options	opts	= new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		BitmapFactory.decodeFile(filePath, opts);
		return opts;
	}

	private int getColorVoorVlakken()
	{
		// Maps the line's frame colour code to a colour resource; an unknown code or a missing
		// line gives black.
		if (wanddecoratieRegel != null)
		{
			String	kleur	= wanddecoratieRegel.getKleurKader();

			if (kleur.equals("bgzwart"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurZwart);
			else if (kleur.equals("bggrijs"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurGrijs);
			else if (kleur.equals("bgwit"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurWit);
			else if (kleur.equals("bgzalm"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurLichtRoze);
			else if (kleur.equals("bgroze"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurDonkerRoze);
			else if (kleur.equals("bgrood"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurRood);
			else if (kleur.equals("bgblauw"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurDonkerBlauw);
			else if (kleur.equals("bglichtblauw"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurLichtBlauw);
			else if (kleur.equals("bggeel"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurGeel);
			else if (kleur.equals("bggroen"))
				return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurGroen);
		}

		return SnappicModel.getColorFromResources(R.color.wanddecoratieKaderKleurZwart);
	}

	private Size getVlakSize(OntwerpFotoVlak fotoVlak)
	{
		// Converts an area's percentages of the design size in millimetres into pixels, using
		// formaatSize, so callers must make sure formaatSize is set. An area flag of "j" measures
		// that side against the other design axis. Example: breedte 50 of a 300 mm wide design
		// gives 150 mm before conversion.
		if (fotoVlak != null)
		{
			float breedte,hoogte;

			if (fotoVlak.getBreedteberekendviahoogte().equals("j"))
				breedte = ((float) fotoVlak.getBreedte() / 100f) * (float) formaatSize.getHeight();
			else
				breedte = ((float) fotoVlak.getBreedte() / 100f) * (float) formaatSize.getWidth();

			if (fotoVlak.getHoogteberekendviabreedte().equals("j"))
				hoogte = ((float) fotoVlak.getHoogte() / 100f) * (float) formaatSize.getWidth();
			else
				hoogte = ((float) fotoVlak.getHoogte() / 100f) * (float) formaatSize.getHeight();

			// Millimeters naar pixels
			return new Size((int) (breedte * DefaultValues.WANDDECORATIE_MM_NAAR_PIXELS), (int) (hoogte * DefaultValues.WANDDECORATIE_MM_NAAR_PIXELS));
		}
		// A null area gives null, which the callers treat as no size.
		return null;
	}

	private boolean isResolutieHoogGenoeg(String filePath)
	{
		// Returns false when any required data is missing, which rejects the image.
		if (formaat != null && wanddecoratieRegel != null && ontwerpFotoVlakHandler != null && formaatSize != null)
		{
			// Positions start at 1, so the area is looked up by index gekozenPositie - 1.
			OntwerpFotoVlak	fotoVlak	= (OntwerpFotoVlak) ontwerpFotoVlakHandler.getObjectByIndex(gekozenPositie - 1);
			Size	vlakSize	= getVlakSize(fotoVlak);
			BitmapFactory.Options	opts	= getAfbeeldingOptions(filePath);

			if (vlakSize != null)
			{
				float deelVoorBreedte	= (float) opts.outWidth / (float) vlakSize.getWidth();
				float deelVoorHoogte	= (float) opts.outHeight / (float) vlakSize.getHeight();

				// The effective DPI uses the tighter of the two axis ratios. Example: a 3000x2000
				// image in a 1500x1200 pixel area gives ratios 2 and 1.67, so 96 times 1.67 is
				// about 160.
				float dpi	= 96f * Math.min(deelVoorBreedte, deelVoorHoogte);

				// An unreadable file leaves outWidth and outHeight at zero or below, so a positive
				// minimum rejects it.
				if (dpi >= minDpi)
					return true;
			}
		}

		return false;
	}

	private void maakFoto()
	{
		Intent	takePictureIntent	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Nothing happens when no app can take the picture or when the output file can't be
		// created.
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
		{
			File	photoFile	= null;

			try
			{
				photoFile = createImageFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			if (photoFile != null)
			{
				// This flag on the activity is set before any external activity is started here.
				activity.setStopTheFinishOfAnActiviy(true);

				// The camera writes the full image to this file Uri instead of returning a
				// thumbnail.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, DefaultValues.REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	private void maakFotoKeuzeUitBibliotheek()
	{
		// Opens a picker limited to image MIME types; the result comes back as
		// REQUEST_IMAGE_SELECT.
		Intent	takePictureIntent	= new Intent(Intent.ACTION_PICK);
		takePictureIntent.setType("image/*");

		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
		{
			activity.setStopTheFinishOfAnActiviy(true);

			startActivityForResult(takePictureIntent, DefaultValues.REQUEST_IMAGE_SELECT);
		}
	}

	private void processImageUpdate(Uri uri)
	{
		// Looks up the image's name and file path from its Uri, checks its resolution, and stores
		// it for the chosen area.
		if (uri != null && wanddecoratieRegelFotoPositieHandler != null && wanddecoratieRegel != null)
		{
			String[]	file	=
			{
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DISPLAY_NAME,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.ORIENTATION
			};

			Cursor	cursor	= activity.getContentResolver().query(uri, file, null, null, null);

			if (cursor != null)
			{
				// A file whose display name starts with a dot is skipped, so nothing is stored and
				// no message is shown for it.
				if (cursor.moveToFirst() &&
						!cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)).substring(0, 1).equals("."))
				{
					// The resolution check reads the image from the file path in the DATA column.
					if (isResolutieHoogGenoeg(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))))
					{
						WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(gekozenPositie);

						if (fotoPositie != null)
						{
							fotoPositie.setAfbeeldingLocatie(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
							// A new image replaces the old one, so the upload and crop flags are
							// reset; an old crop rectangle would not fit the new picture.
							fotoPositie.setGeupload(false);
							fotoPositie.setUitsnede(false);
							fotoPositie.saveDataToDatabase();
						}
						else
						{
							WanddecoratieRegelFotoPositie	nieuweFotoPositie	= new WanddecoratieRegelFotoPositie();

							nieuweFotoPositie.setAfbeeldingLocatie(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
							// A new record takes the handler's next id and is tied to this line
							// through its id and the chosen position.
							nieuweFotoPositie.setAppid(wanddecoratieRegelFotoPositieHandler.getVolgendID());
							nieuweFotoPositie.setPositie(gekozenPositie);
							nieuweFotoPositie.setKindid(wanddecoratieRegel.getID());
							nieuweFotoPositie.setGeupload(false);

							wanddecoratieRegelFotoPositieHandler.addObject(nieuweFotoPositie);
						}

						// Message 71 follows a stored image and 69 a rejected one; both are shown
						// 250 ms later through showAlert.
						teTonenTekstId = 71;
						SnappicModel.postDelayed(showAlert, 250);
					}
					else
					{
						teTonenTekstId = 69;
						SnappicModel.postDelayed(showAlert, 250);
					}
				}
			}

			// The areas are redrawn even when nothing was stored, and the cursor is closed only
			// after that.
			setAfbeeldingenInVlakken();

			if (cursor != null)
				cursor.close();
		}
	}

	private void processImageUpdateVoorBijsnijden(Bundle resultaat)
	{
		if (wanddecoratieRegelFotoPositieHandler != null)
		{
			WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(gekozenPositie);

			if (fotoPositie != null)
			{
				fotoPositie.setGeupload(false);

				// The float extras are truncated to whole pixels for the offset and crop size,
				// while the scale stays a float.
				int	probeerbreedte	= (int) resultaat.getFloat("BIJSNIJDEN_KEY_X");
				fotoPositie.setOffsetx(probeerbreedte);
				int	probeerHoogte	= (int) resultaat.getFloat("BIJSNIJDEN_KEY_Y");
				fotoPositie.setOffsety(probeerHoogte);
				int	probeerUitsnedeBreedte	= (int) resultaat.getFloat("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN");
				fotoPositie.setBreedteUitsnede(probeerUitsnedeBreedte);
				int	probeerUitsnedeHoogte	= (int) resultaat.getFloat("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN");
				fotoPositie.setHoogteUitsnede(probeerUitsnedeHoogte);
				fotoPositie.setScale(resultaat.getFloat("BIJSNIJDEN_KEY_SCALE"));

				// Marking the record as cropped makes setAfbeeldingenInVlakken draw it through the
				// cropped-bitmap path.
				fotoPositie.setUitsnede(true);

				fotoPositie.saveDataToDatabase();

				// The image memory cache is cleared before the redraw below.
				ImageManager.clearMemoryCache();
			}

			setAfbeeldingenInVlakken();
		}
	}

	private void setAfbeeldingenInVlakken()
	{
		// Draws every area: a stored photo is loaded into its view, and an empty area shows the
		// plus drawable. It also recomputes compleet and then notifies the fragment listener.
		if (imageViewVlakken != null)
		{
			int	aantalViewsGevuld	= 0;

			for (int i = 1; i <= maxPositie; i++)
			{
				final ImageView	imageView	= imageViewVlakken.get(i);

				if (imageView != null)
				{
					// Afbeelding tonen of lege doos.

					final WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(i);
					if (fotoPositie != null)
					{
						// Afbeelding berekenen.

						ViewGroup.LayoutParams	layoutParams	= imageView.getLayoutParams();
						if (layoutParams != null)
						{
							int	maxWidth	= layoutParams.width;
							int	maxHeight	= layoutParams.height;

							// The count includes only areas that have a photo and layout params,
							// and compleet compares it to maxPositie.
							aantalViewsGevuld++;

							if (!fotoPositie.isUitsnede())
							{
								// Alleen de grootste zijde van het vlak wordt doorgegeven, de andere wordt 0.

								if (maxWidth > maxHeight)
									maxHeight = 0;
								else if (maxHeight > maxWidth) maxWidth = 0;

								// Example: a 300x200 view passes 300 and 0; a square view passes
								// both sides unchanged.
								final int	finalWidth	= maxWidth;
								final int	finalHeight	= maxHeight;
								// The bitmap is loaded on a new thread and set on the UI thread,
								// since views may only be changed there.
								Thread	thread	= new Thread(new Runnable() {
									@Override
									public void run()
									{
										final Bitmap	bitmap	= ImageManager.fetchBitmapScaled(fotoPositie.getAfbeeldingLocatie(), finalWidth, finalHeight, true, true, 0);
										// The activity is fetched inside the thread; if none is
										// available, the loaded bitmap is dropped.
										final Activity	activity	= SnappicModel.getActivity();
										if (activity != null)
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run()
												{
													imageView.setImageBitmap(bitmap);
													imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
												}
											});
									}
								});
								thread.start();
							}
							else
							{
								// Afbeelding is al eerder bijgesneden

								float	scaleVoorBreedte	= (float) fotoPositie.getBreedteUitsnede() / (float) maxWidth;
								// The larger ratio is the one that makes the crop fit inside the
								// view.
								float	scaleVoorHoogte	= (float) fotoPositie.getHoogteUitsnede() / (float) maxHeight;

								float	sampleScale	= scaleVoorBreedte;
								if (scaleVoorHoogte > scaleVoorBreedte)
									sampleScale = scaleVoorHoogte;

								// Example: a 1200x900 crop in a 300x300 view gives ratios 4 and 3,
								// so the scale is 4 and the target is 300x225, which keeps the
								// crop's aspect.
								int	breedte	= (int) ((float) fotoPositie.getBreedteUitsnede() / sampleScale);
								int	hoogte	= (int) ((float) fotoPositie.getHoogteUitsnede() / sampleScale);

								ImageManager.fetchBitmapWanddecoratieBijgesneden(fotoPositie, breedte, hoogte, imageView);
							}
						}
					}
					else
					{
						// CENTER_INSIDE keeps the plus image at its own size in the middle of the
						// grey area.
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setImageDrawable(ImageManager.fetchDrawableResource(R.drawable.ansichtkaart_plus));
					}
				}
			}

			compleet = aantalViewsGevuld == maxPositie;
		}

		// The listener is called even when there are no image views to draw.
		if (fragmentListener != null)
			fragmentListener.fragmentDone();
	}

	private void setInvoerVlakkenNeer()
	{
		// Rebuilds the container from scratch with one area per design area in sorted order, then
		// tints the frames and draws the images.
		if (wanddecoratieRegelFotoPositieHandler != null && ontwerpFotoVlakHandler != null && container != null)
		{
			container.removeAllViews();

			ArrayList<BaseObject>	vlakken	= ontwerpFotoVlakHandler.getAllObjectsSorted();

			// Pre-increment gives the areas positions 1 to n, which match the tags, the array keys
			// and index gekozenPositie - 1.
			int	positie	= 0;
			imageViewVlakken = new SparseArray<>(vlakken.size());
			layoutVlakken = new SparseArray<>(vlakken.size());
			for (BaseObject vlak : vlakken)
				addVlak((OntwerpFotoVlak) vlak, ++positie);

			maxPositie = positie;
			// A duration of 0 applies the first tint at once; at this point every new layout has
			// no background, so it is set directly.
			setKaderKleurVoorVlakken(0);

			setAfbeeldingenInVlakken();
		}
	}

	private void setKaderKleurVoorVlakken(int duurInMilliSeconds)
	{
		if (layoutVlakken != null)
		{
			// One ColorDrawable instance is used as the background for every area.
			int	color	= getColorVoorVlakken();

			ColorDrawable	drawable	= new ColorDrawable(color);

			RelativeLayout	relativeLayout	;

			for (int i = 1; i <= maxPositie; i++)
			{
				relativeLayout = layoutVlakken.get(i);

				if (relativeLayout != null)
				{
					// A layout that already has a background crossfades from it to the new colour
					// over the given duration.
					if (relativeLayout.getBackground() != null)
					{
						Drawable[]	drawables;

						drawables = new Drawable[2];
						// When the background is already a transition, the last applied colour is
						// used as the start instead of nesting one transition inside another.
						if (relativeLayout.getBackground() instanceof TransitionDrawable)
							drawables[0] = vorigeDrawable;
						else
							drawables[0] = relativeLayout.getBackground();

						drawables[1] = drawable;

						TransitionDrawable	transitionDrawable	= new TransitionDrawable(drawables);

						relativeLayout.setBackgroundDrawable(transitionDrawable);

						transitionDrawable.startTransition(duurInMilliSeconds);
					}
					else
					{
						relativeLayout.setBackgroundDrawable(drawable);
					}
				}
			}

			// Kept as the start colour for the next tint.
			vorigeDrawable = drawable;
		}
	}

	private void setLayoutParams(RelativeLayout.LayoutParams params, OntwerpFotoVlak fotoVlak)
	{
		// Sets an area's size and top-left margins as percentages of the root view size; a flag of
		// "j" measures against the other axis. Example: a 1000x800 root, offsetx 10 gives a 100 px
		// margin, and breedte 50 with the flag gives 400 px.
		if (params != null && fotoVlak != null)
		{
			float	offSetX, offSetY, breedte, hoogte;

			if (fotoVlak.getOffsetxberekendviay().equals("j"))
				offSetX = (fotoVlak.getOffsetx() / 100f) * (float) rootViewHeight;
			else
				offSetX = (fotoVlak.getOffsetx() / 100f) * (float) rootViewWidth;

			if (fotoVlak.getOffsetyberekendviax().equals("j"))
				offSetY = (fotoVlak.getOffsety() / 100f) * (float) rootViewWidth;
			else
				offSetY = (fotoVlak.getOffsety() / 100f) * (float) rootViewHeight;

			if (fotoVlak.getBreedteberekendviahoogte().equals("j"))
				breedte = (fotoVlak.getBreedte() / 100f) * (float) rootViewHeight;
			else
				breedte = (fotoVlak.getBreedte() / 100f) * (float) rootViewWidth;

			if (fotoVlak.getHoogteberekendviabreedte().equals("j"))
				hoogte = (fotoVlak.getHoogte() / 100f) * (float) rootViewWidth;
			else
				hoogte = (fotoVlak.getHoogte() / 100f) * (float) rootViewHeight;

			params.width = (int) breedte;
			params.height = (int) hoogte;

			// Only the left and top margins place the area in the RelativeLayout; the right and
			// bottom stay 0.
			params.setMargins((int) offSetX, (int) offSetY, 0, 0);
		}
	}

	private void setMinDpi()
	{
		// 100 is kept only when there are no shared preferences.
		minDpi = 100f;

		SharedPreferences	sharedPreferences	= SnappicModel.getSharedPreferences();
		// Tiers are checked from the largest area down, so the first threshold the area reaches
		// sets the minimum. A missing threshold key reads as 0, which any area of 0 or more
		// passes.
		if (sharedPreferences != null)
			if (opperVlakte >= sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_3_CM2", 0))
				minDpi = sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_4", 0);
			else if (opperVlakte >= sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_2_CM2", 0))
				minDpi = sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_3", 0);
			else if (opperVlakte >= sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_1_CM2", 0))
				minDpi = sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_2", 0);
			else
				minDpi = sharedPreferences.getInt("PREFERENCES_KEY_DPI_STAFFEL_1", 0);
	}

	private void snijFotoBij()
	{
		// Opens the crop activity for the chosen area's photo, passing the image path, size hints
		// and any previous crop; the result comes back as REQUEST_IMAGE_BIJSNIJDEN.
		if (wanddecoratieRegelFotoPositieHandler != null && formaatSize != null && imageViewVlakken != null &&
				ontwerpFotoVlakHandler != null)
		{
			WanddecoratieRegelFotoPositie	fotoPositie	= wanddecoratieRegelFotoPositieHandler.getFotoPositieViaPositie(gekozenPositie);
			if (fotoPositie != null)
			{
				ImageView	imageView	= imageViewVlakken.get(gekozenPositie);
				OntwerpFotoVlak	fotoVlak	= (OntwerpFotoVlak) ontwerpFotoVlakHandler.getObjectByIndex(gekozenPositie - 1);

				activity.setStopTheFinishOfAnActiviy(true);

				Intent	intent	= new Intent(activity, FotoBijsnijdenActivity.class);

				intent.putExtra("BIJSNIJDEN_KEY_AFBEELDING_URL", fotoPositie.getAfbeeldingLocatie());
				intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN", false);
				intent.putExtra("BIJSNIJDEN_KEY_SCALE_2_FIT_MAG_GEBRUIKT_WORDEN", false);

				if (imageView != null)
				{
					// percentage is the larger of the area's width and height percentages as a
					// fraction, for example 50 and 30 give 0.5.
					float	percentage	= (Float) ObjectUtils.max(new Float[] {fotoVlak.getBreedte(), fotoVlak.getHoogte()}) / 100f;

					BitmapFactory.Options	opts	= getAfbeeldingOptions(fotoPositie.getAfbeeldingLocatie());
					Size	vlakSize	= getVlakSize(fotoVlak);

					if (vlakSize != null)
					{
						float deelVoorBreedte	= (float) opts.outWidth / (float) vlakSize.getWidth();
						float deelVoorHoogte	= (float) opts.outHeight / (float) vlakSize.getHeight();

						float dpi	= 96f * Math.min(deelVoorBreedte, deelVoorHoogte);

						// The minimum zoom hint is the image's DPI over the minimum, for example
						// 160 / 100 = 1.6; without an area size it is 1.
						intent.putExtra("BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE", dpi / minDpi);
					}
					else
						intent.putExtra("BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE", 1f);

					// The view size is divided by that fraction, so a 300 px view with 0.5 asks
					// for 600 px.
					intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE", (int) (imageView.getWidth() / percentage));
					intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE", (int) (imageView.getHeight() / percentage));
				}

				// The earlier crop is passed only when the record is marked as cropped.
				if (fotoPositie.isUitsnede())
				{
					intent.putExtra("BIJSNIJDEN_KEY_X", fotoPositie.getOffsetx());
					intent.putExtra("BIJSNIJDEN_KEY_Y", fotoPositie.getOffsety());
					intent.putExtra("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN", fotoPositie.getBreedteUitsnede());
					intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN", fotoPositie.getHoogteUitsnede());
					intent.putExtra("BIJSNIJDEN_KEY_SCALE", fotoPositie.getScale());
				}

				startActivityForResult(intent, DefaultValues.REQUEST_IMAGE_BIJSNIJDEN);
			}
		}
	}

	// Enums, subklassen en interfaces

	private enum WanddecoratieActies
	{
		/**
		 * These values are set as overlay button tags and read back in
		 * afbeeldingActieClickListener.
		 */
		FOTO_BIJSNIJDEN, FOTO_MAKEN, KIEZEN_UIT_BIBLIOTHEEK, FOTO_VERWIJDEREN, ANNULEREN
	}
}
