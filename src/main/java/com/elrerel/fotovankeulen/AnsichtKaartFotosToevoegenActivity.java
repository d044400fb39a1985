/*
 * Lets the user pick a frame colour for the postcard of the order that the order handler returns
 * for the postcard type, and previews the result. onCreate loads that order's AnsichtKaart and
 * resets any stored colour that fails the resource lookup. It then picks a fragment layout, either
 * from the tile view id passed as the "ansichtkaartKeuze" extra or from the stored soort, and adds
 * AnsichtKaartFragment to contentFrame. Colour clicks update, save and redraw the card;
 * fragmentDone reveals the continue button, which starts hidden. The first window focus sizes the
 * frame and draws the first preview; if no order or card exists the screen goes back to the start
 * screen.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.FragmentListener;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.fragment.ansichtkaarten.AnsichtKaartFragment;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

public class AnsichtKaartFotosToevoegenActivity extends BaseActivity implements FragmentListener {

	private FrameLayout layout;
	private Button terug;
	private Button verder;
	private AnsichtKaartFragment fragment;
	private AnsichtKaart ansichtKaart;

	/**
	 * Shared by all eight colour swatches: each swatch id sets a frame colour and a matching text
	 * colour, as colour resource ids. Lighter frames get black text, for example, and darker ones
	 * white.
	 */
	private OnClickListener kleurClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null card, as after onDestroy, skips everything. A view id matching no branch
			// leaves the colours as they were but still saves and redraws.
			if (ansichtKaart != null) {
				if (v.getId() == R.id.kleurkaderwit) {
					ansichtKaart.setKleurKader(R.color.white);
					ansichtKaart.setKleurTekst(R.color.licht_blauw);

				} else if (v.getId() == R.id.kleurkaderzwart) {
					ansichtKaart.setKleurKader(R.color.black);
					ansichtKaart.setKleurTekst(R.color.white);

				} else if (v.getId() == R.id.kleurkaderdonkerblauw) {
					ansichtKaart.setKleurKader(R.color.donker_blauw);
					ansichtKaart.setKleurTekst(R.color.white);

				} else if (v.getId() == R.id.kleurkaderOranje) {
					ansichtKaart.setKleurKader(R.color.kaderKleurOranje);
					ansichtKaart.setKleurTekst(R.color.white);

				} else if (v.getId() == R.id.kleurkaderGeel) {
					ansichtKaart.setKleurKader(R.color.kaderKleurGeel);
					ansichtKaart.setKleurTekst(R.color.black);

				} else if (v.getId() == R.id.kleurkaderGroen) {
					ansichtKaart.setKleurKader(R.color.kaderKleurGroen);
					ansichtKaart.setKleurTekst(R.color.black);

				} else if (v.getId() == R.id.kleurkaderRoze) {
					ansichtKaart.setKleurKader(R.color.kaderKleurRoze);
					ansichtKaart.setKleurTekst(R.color.white);

				} else if (v.getId() == R.id.kleurkaderRood) {
					ansichtKaart.setKleurKader(R.color.kaderKleurRood);
					ansichtKaart.setKleurTekst(R.color.white);

				}
				ansichtKaart.saveDataToDatabase();
				// Redraws in the stored frame layout, passing 500 where the first draw in
				// onWindowFocusChanged passes 0.
				setKleurenAnsichtkaartPreview(layout, ansichtKaart, fragment, null, 500);
			}
		}

	};

	/**
	 * Only starts the start screen; this method does not call finish itself.
	 */
	@Override
	protected void backAction() {
		Intent i = new Intent(this, AnsichtKaartStartActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansicht_kaart_fotos_toevoegen);
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(40);
		terug = (Button) findViewById(R.id.sluitenAnsichtKaartFotosToevoegen);
		verder = (Button) findViewById(R.id.verderAnsichtKaartFotosToevoegen);
		if (teksten != null) {
			((TextView) findViewById(R.id.titelAnsichtKaartFotosToevoegen)).setText(teksten.getTitel());
			((TextView) findViewById(R.id.tekstAnsichtKaartFotosToevoegen)).setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView) findViewById(R.id.titelAnsichtKaartFotosToevoegen));
		SnappicModel.setFont((TextView) findViewById(R.id.kleurKader));
		SnappicModel.setFont(terug);
		SnappicModel.setFont(verder);
		// Stays hidden until the fragment reports through fragmentDone.
		SnappicModel.setViewInvisible(verder);
		Bestelling bestelling = SnappicFactory.getBestellingHandler()
				.getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		if (bestelling != null) {
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			// Fall back to default colours when the stored ones are not valid color resources
			if (ansichtKaart != null && getResources().getIdentifier(String.valueOf(ansichtKaart.getKleurKader()), "color", getPackageName()) == 0) {
				ansichtKaart.setKleurKader(R.color.white);
				ansichtKaart.saveDataToDatabase();
			}
			if (ansichtKaart != null && getResources().getIdentifier(String.valueOf(ansichtKaart.getKleurTekst()), "color", getPackageName()) == 0) {
				ansichtKaart.setKleurTekst(R.color.black);
				ansichtKaart.saveDataToDatabase();
			}

			if (ansichtKaart != null) {
				// The start screen puts the clicked tile's view id here. The value is 0 when the
				// extra is absent, so the stored soort is used instead.
				int ansichtkaartKeuze = getIntent().getIntExtra("ansichtkaartKeuze", 0);
				// Keeps the soort from before any change, so a switch to a different postcard type
				// can be detected below.
				int soortID = ansichtKaart.getSoort();
				int layoutID = R.layout.fragment_ansichtkaart_1;
				// A tile id both selects the layout and stores soort 1 to 8. An unknown id falls
				// back to layout 1 but leaves the soort untouched.
				if (ansichtkaartKeuze > 0) {
					switch (ansichtkaartKeuze) {
					case R.id.ansichtkaart_keuze_1: {
						layoutID = R.layout.fragment_ansichtkaart_1;
						ansichtKaart.setSoort(1);
						break;
					}
					case R.id.ansichtkaart_keuze_2: {
						layoutID = R.layout.fragment_ansichtkaart_2;
						ansichtKaart.setSoort(2);
						break;
					}
					case R.id.ansichtkaart_keuze_3: {
						layoutID = R.layout.fragment_ansichtkaart_3;
						ansichtKaart.setSoort(3);
						break;
					}
					case R.id.ansichtkaart_keuze_4: {
						layoutID = R.layout.fragment_ansichtkaart_4;
						ansichtKaart.setSoort(4);
						break;
					}
					case R.id.ansichtkaart_keuze_5: {
						layoutID = R.layout.fragment_ansichtkaart_5;
						ansichtKaart.setSoort(5);
						break;
					}
					case R.id.ansichtkaart_keuze_6: {
						layoutID = R.layout.fragment_ansichtkaart_6;
						ansichtKaart.setSoort(6);
						break;
					}
					case R.id.ansichtkaart_keuze_7: {
						layoutID = R.layout.fragment_ansichtkaart_7;
						ansichtKaart.setSoort(7);
						break;
					}
					case R.id.ansichtkaart_keuze_8: {
						layoutID = R.layout.fragment_ansichtkaart_8;
						ansichtKaart.setSoort(8);
						break;
					}
					default: {
						layoutID = R.layout.fragment_ansichtkaart_1;
						break;
					}
					}
				} else {
					// Without a tile choice, the stored soort picks the layout. Any value outside
					// 1 to 8 gets layout 1.
					switch (ansichtKaart.getSoort()) {
					case 1: {
						layoutID = R.layout.fragment_ansichtkaart_1;
					}
						break;
					case 2: {
						layoutID = R.layout.fragment_ansichtkaart_2;
					}
						break;
					case 3: {
						layoutID = R.layout.fragment_ansichtkaart_3;
					}
						break;
					case 4: {
						layoutID = R.layout.fragment_ansichtkaart_4;
					}
						break;
					case 5: {
						layoutID = R.layout.fragment_ansichtkaart_5;
					}
						break;
					case 6: {
						layoutID = R.layout.fragment_ansichtkaart_6;
					}
						break;
					case 7: {
						layoutID = R.layout.fragment_ansichtkaart_7;
					}
						break;
					case 8: {
						layoutID = R.layout.fragment_ansichtkaart_8;
					}
						break;
					default: {
						layoutID = R.layout.fragment_ansichtkaart_1;
					}
						break;
					}
				}
				// Clears the uitsnede flag on every photo of this card only when a tile changed
				// the type. For example, stored soort 3 with tile 5 clicked resets the flags;
				// clicking tile 3 again keeps them.
				if (ansichtkaartKeuze > 0 && ansichtKaart.getSoort() != soortID) {
					AnsichtKaartFotoHandler ansichtKaartFotoHandler = SnappicFactory.getAnsichtKaartFotoHandler(ansichtKaart.getAppansichtkaartid());

					if (ansichtKaartFotoHandler != null) {
						ArrayList<BaseObject> baseObjects = ansichtKaartFotoHandler.getAllObjects();
						for (BaseObject baseObject : baseObjects) {
							AnsichtKaartFoto ansichtKaartFoto = (AnsichtKaartFoto) baseObject;
							ansichtKaartFoto.setUitsnede(false);
							ansichtKaartFoto.saveDataToDatabase();
						}
					}
				}
				// Persists the soort that may have been set by the tile switch above.
				ansichtKaart.saveDataToDatabase();

				fragment = new AnsichtKaartFragment();
				// The fragment receives the layout, the card id and the final soort through its
				// arguments.
				Bundle bundle = new Bundle();
				bundle.putInt("layoutID", layoutID);
				bundle.putInt("appansichtkaartID", ansichtKaart.getAppansichtkaartid());
				bundle.putInt("soortKaart", ansichtKaart.getSoort());
				fragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.contentFrame, fragment);
				fragmentTransaction.commit();

				// Listeners are attached only on this path; the back paths leave the buttons
				// without handlers.
				setListeners();
			} else {
				backAction();
			}

		} else {
			backAction();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops view and card references. Callbacks that arrive later see null: the colour
		// listener and fragmentDone both check for that.
		terug = null;
		fragment = null;
		layout = null;
		verder = null;
		ansichtKaart = null;
		super.onDestroy();
	}

	private void setListeners() {
		terug.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backAction();

			}
		});

		verder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes on the same tile choice, or 0 when there was none, so the text screen
				// receives the same "ansichtkaartKeuze" value.
				Intent i = new Intent(SnappicModel.getContext(), AnsichtKaartTekstToevoegenActivity.class);
				i.putExtra("ansichtkaartKeuze", getIntent().getIntExtra("ansichtkaartKeuze", 0));
				startActivity(i);
			}
		});
		findViewById(R.id.kleurkaderwit).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderzwart).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderdonkerblauw).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderOranje).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderGeel).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderGroen).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderRoze).setOnClickListener(kleurClickListener);
		findViewById(R.id.kleurkaderRood).setOnClickListener(kleurClickListener);
	}

	/**
	 * Called by the fragment through FragmentListener once it is ready. This is the only place the
	 * continue button becomes visible.
	 */
	@Override
	public void fragmentDone() {
		if (verder != null) {
			SnappicModel.setViewVisible(verder);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Acts only while the inherited isFromOnCreate flag is set. The frame can be measured only
		// once the window has focus.
		if (hasFocus && isFromOnCreate) {
			layout = (FrameLayout) findViewById(R.id.contentFrame);
			if (layout != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				// Height is two thirds of the width: a 900 px wide frame becomes 600 px high.
				lp.height = (int) (layout.getWidth() * 0.66666666666f);
				layout.setLayoutParams(lp);
			}
			// Draws the first preview, which also runs when layout or the card is null.
			setKleurenAnsichtkaartPreview(layout, ansichtKaart, fragment, null, 0);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
