/*
 * Lets the user type the message for the postcard in the open postcard order and shows it live in
 * a preview over the card, which an AnsichtKaartFragment draws. onCreate loads the order and card,
 * adds the fragment with the card's layout and wires the listeners. Once the window has focus,
 * onWindowFocusChanged sizes the card frame and the preview font from the measured frame width.
 * Each edit reaches the preview through a text watcher, and a layout listener on the preview trims
 * the input while the preview is too wide.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.FragmentListener;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.fragment.ansichtkaarten.AnsichtKaartFragment;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtKaartTekstToevoegenActivity extends BaseActivity implements FragmentListener{

	private Button terug;
	private Button verder;
	private AnsichtKaartFragment fragment;
	/**
	 * Widest the preview may become, in pixels; set in berekenMaxBreedteEnZetTekstFontGroote from
	 * the frame width.
	 */
	private int maxBreedte;
	private AnsichtKaart ansichtKaart;
	private TextView previewTekst;
	private EditText tekstAnsichtkaart;
	private FrameLayout layout;
	
	/**
	 * With no card loaded this does nothing. Both the back and the forward button call it before
	 * leaving, so the typed text is stored on the card.
	 */
	private void saveTekst(){
		if (ansichtKaart != null){
			ansichtKaart.setTekst(tekstAnsichtkaart.getText().toString());
			ansichtKaart.saveDataToDatabase();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ansicht_kaart_tekst_toevoegen);
		
		Teksten teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(42);
		
		terug = (Button)findViewById(R.id.sluitenAnsichtKaartTekstToevoegen);
		verder = (Button)findViewById(R.id.verderAnsichtKaartTekstToevoegen);
		previewTekst = (TextView)findViewById(R.id.previewTekst);
		tekstAnsichtkaart = (EditText)findViewById(R.id.tekstAnsichtkaart);
		
		if (teksten != null){
			TextView titel = (TextView)findViewById(R.id.titelAnsichtKaartTekstToevoegen);
			titel.setText(teksten.getTitel());
			TextView tekst = (TextView)findViewById(R.id.tekstAnsichtKaartTekstToevoegen);
			tekst.setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView)findViewById(R.id.titelAnsichtKaartTekstToevoegen));
		SnappicModel.setFont((TextView)findViewById(R.id.titelInvoerveld));
		SnappicModel.setFont(terug);
		SnappicModel.setFont(verder);
		previewTekst.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/SorbetLTD.ttf"));
		
		// Only an open postcard order is edited here. Without it, or without a card for it, the
		// start activity is opened, and no fragment is added and no listeners are attached.
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		if (bestelling != null){
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			if (ansichtKaart != null){
				int layoutFragmentID;
				fragment = new AnsichtKaartFragment();
				Bundle bundle = new Bundle();
				// Card types 1 to 8 each have their own fragment layout; any other type falls back
				// to the layout of type 1.
				switch (ansichtKaart.getSoort()){
					case 1:
						layoutFragmentID = R.layout.fragment_ansichtkaart_1;
						break;
					case 2:
						layoutFragmentID = R.layout.fragment_ansichtkaart_2;
						break;
					case 3:
						layoutFragmentID = R.layout.fragment_ansichtkaart_3;
						break;
					case 4:
						layoutFragmentID = R.layout.fragment_ansichtkaart_4;
						break;
					case 5:
						layoutFragmentID = R.layout.fragment_ansichtkaart_5;
						break;
					case 6:
						layoutFragmentID = R.layout.fragment_ansichtkaart_6;
						break;
					case 7:
						layoutFragmentID = R.layout.fragment_ansichtkaart_7;
						break;
					case 8:
						layoutFragmentID = R.layout.fragment_ansichtkaart_8;
						break;
					default:
						layoutFragmentID = R.layout.fragment_ansichtkaart_1;
				}
				bundle.putInt("layoutID", layoutFragmentID);
				bundle.putInt("appansichtkaartID", ansichtKaart.getAppansichtkaartid());
				bundle.putInt("soortKaart", ansichtKaart.getSoort());
				bundle.putBoolean("metClick", false);
				fragment.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
	            transaction.add(R.id.contentFrame, fragment);
	            transaction.commit();
	            setListeners();
			}else{
				Intent intent = new Intent(this, AnsichtKaartStartActivity.class);
				startActivity(intent);
			}	
		}else{
			Intent intent = new Intent(this, AnsichtKaartStartActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void fragmentDone() {
		
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {	
		// Sizing needs the measured frame width, which exists only after layout, so it waits for
		// window focus. It also runs only while the inherited isFromOnCreate flag is set.
		if (hasFocus && isFromOnCreate){
			layout = (FrameLayout)findViewById(R.id.contentFrame);
			if (layout != null){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				// Keeps the card frame at two thirds of its width; for example, 900 px wide gives
				// 600 px high.
				layoutParams.height = (int)(layout.getWidth() * 0.6666667f);
				layout.setLayoutParams(layoutParams);
				berekenMaxBreedteEnZetTekstFontGroote();
			}
			setKleurenAnsichtkaartPreview(layout, ansichtKaart, fragment, previewTekst, 0);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void backAction() {
		saveTekst();
		Intent intent = new Intent(this, AnsichtKaartFotosToevoegenActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		terug = null;
		fragment = null;
		layout = null;
		verder = null;
		ansichtKaart = null;
		previewTekst = null;
		tekstAnsichtkaart = null;
		super.onDestroy();
	}
	
	/**
	 * Scales from a reference width of 285 px: a 570 px frame gives factor 2, so maxBreedte
	 * becomes 480 px and the preview text 26 px. It then puts the card's saved text back into the
	 * input with the cursor at the end, and that setText runs the watcher, which fills the
	 * preview.
	 */
	private void berekenMaxBreedteEnZetTekstFontGroote(){
		float factor = layout.getWidth() / 285f;
		maxBreedte = (int)(240f * factor);
		previewTekst.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f * factor);		
		if (ansichtKaart != null){
			String tekst = ansichtKaart.getTekst();
			if (tekst != null){
				tekstAnsichtkaart.setText(tekst);
				tekstAnsichtkaart.setSelection(tekst.length());
			}
		}
	}
	
	/**
	 * Runs on every layout of the preview. When the preview is wider than maxBreedte, this drops
	 * the last character of the input. The change reaches the preview through the watcher, which
	 * lays the preview out again and calls this again, so characters go one at a time until the
	 * text fits.
	 */
	private void checkTekstLengte(){
		if (previewTekst.getWidth() > maxBreedte){
			String nieuw = tekstAnsichtkaart.getText().toString();
			int lengte = nieuw.length();
			nieuw = nieuw.substring(0, lengte - 1);
			tekstAnsichtkaart.setText(nieuw);
			tekstAnsichtkaart.setSelection(lengte - 1);
		}
	}
	
	private void setListeners(){
		terug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		verder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTekst();
				// Without a current activity from SnappicModel, no screen opens, although the text
				// has already been saved.
				if (SnappicModel.getActivity() != null){
					Intent intent = new Intent(SnappicModel.getActivity(), AnsichtKaartAfleveradresActivity.class);
					// A card that already has at least one delivery address goes to the address
					// overview; otherwise it goes to the address entry screen.
					if (ansichtKaart != null)
						if (SnappicFactory.getAnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid()).getNumberOfObject() > 0)
							intent = new Intent(SnappicModel.getActivity(), AnsichtKaartAfleveradresOverzichtActivity.class);
					startActivity(intent);
				}
			}
		});
		tekstAnsichtkaart.addTextChangedListener(new TextWatcher() {
		    @Override public void afterTextChanged(Editable s) {
				setTekst(s.toString());
		    }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				//ignored
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//ignored
			}
		});
		previewTekst.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkTekstLengte();
			}
		});
	}
	
	private void setTekst(String tekst){
		// The space on each side counts toward the preview width that checkTekstLengte compares
		// with maxBreedte.
		previewTekst.setText(" " + tekst + " ");
	}
}
