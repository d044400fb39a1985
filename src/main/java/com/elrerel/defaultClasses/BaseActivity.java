package com.elrerel.defaultClasses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.download.DownloadListener;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.StartActivity;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.fragment.ansichtkaarten.AnsichtKaartFragment;
import com.elrerel.fotovankeulen.mainClasses.ReclameTonen;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;
import com.elrerel.sound.SoundManager;

/**
 *
 *
 * Hier noemen we we de Activity. Hiermee bedoelen we, dat
 * dit geen fragment is. Dus de Activity's waarin de verschillende Fragments geopend worden.
 *
 */
public class BaseActivity extends FragmentActivity {
    /**
     * De reclameTonen klasse is voor het tonen van reclame. Hoeveel minuten er tussen twee reclames moet zitten, staat opgeslagen in de SharedPreferences.
     */
    private ReclameTonen reclameTonen;
    /**
     * Lifecycle states in call order: ONCREATE is 1 and ONDESTROY is 7, with ISRUNNING set only
     * once the window has focus.
     */
    public static final int ACTIVITY_ONCREATE = 1;
    public static final int ACTIVITY_ONSTART = 2;
    public static final int ACTIVITY_ONRESUME = 3;
    public static final int ACTIVITY_ISRUNNING = 4;
    public static final int ACTIVITY_ONPAUSE = 5;
    public static final int ACTIVITY_ONSTOP = 6;
    public static final int ACTIVITY_ONDESTROY = 7;
    /**
     * When true, startActivity does nothing: no new activity starts and this one is not finished.
     */
    private boolean stopTheStartOfAnActivity;
    private int activityStatus;
    /**
     * When true, a started activity leaves this one open. onCreate and onResume reset it to false,
     * so it must be set again after every resume.
     */
    private boolean stopTheFinishOfAnActiviy;
    /**
     * True from onCreate until the first window focus, so the advert check runs only once per
     * creation.
     */
    protected boolean isFromOnCreate;
    /**
     * Download listener voor het downloaden van afbeeldingen
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void fileRegisterdToBeDownloaded(Download d) {

        }

        @Override
        public void downloadProgress(Download d, int amountDownloaded) {

        }

        @Override
        public boolean fileDownloaded(Download d) {
            processDownload(d);

            // Returning false leaves the download unclaimed, so other listeners can still handle
            // it.
            return false;
        }

        @Override
        public void fileDownloadedButAlreadyHandled(Download d) {
            processDownload(d);
        }

    };
    /**
     * De vorige achtergrond van de preview, gebruikt als startpunt van de volgende kleurovergang.
     */
    private GradientDrawable vorigeDrawable;
    /**
     * Als de gebruiker op de zogenaamde back key klikt, dan wordt deze OnclickListener uitgevoerd. Standaard sluit hij de app af.
     */
    protected View.OnClickListener backActionOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            backAction();
        }
    };

    /**
     * Static so a close posted by one activity can be cancelled by the next one's onCreate. Each
     * closeTheApp overwrites it.
     */
    private static Runnable runnable;

    @Override
    public void finish() {
        // Drawables are unbound before the activity goes, so the view tree releases its bitmaps.
        BaseModel.unbindDrawables(findViewById(android.R.id.content));

        super.finish();
    }

    @Override
    public void onBackPressed() {
        /*
         * We checken eerst of de reclame open staat.
         */
        if (reclameTonen != null && reclameTonen.isViewOpen())
            reclameTonen.closeView();
        else
            backAction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id -1337 must match the check in onMenuItemSelected.
        menu.add(0, -1337, 0, getResources().getString(R.string.CloseTheApp));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The base handler still runs after closing, so returning true here is not needed.
        if (item.getItemId() == -1337) {
            closeTheApp();

        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            /*
             * Alleen de eerste keer na onCreate kijken we of er reclame
             * getoond moet worden.
			 */
            activityStatus = ACTIVITY_ISRUNNING;
            // Advert eligibility is checked only on the first focus after onCreate, never when
            // focus returns later.
            if (isFromOnCreate) {
                // StartActivity never shows adverts.
                if (!BaseActivity.this.getClass()
                        .equals(StartActivity.class)) {
                    // De SharedPreferences is even opgehaald
                    SharedPreferences settings = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
                    // Adverts are shown only when the stored flag is exactly "Ja". A missing key
                    // gives "", which turns them off.
                    if (settings != null
                            && settings.getString("PREFERENCES_KEY_reclame",
                            "").equals("Ja")) {
                        // The interval is in minutes and defaults to 60. The condition below holds
                        // when the last showing is more than 60 * 60 * 1000 = 3,600,000 ms ago; a
                        // missing timestamp of 0 always passes.
                        int tijdTussenReclames = settings.getInt("PREFERENCES_KEY_tijdtussenreclame", 60);
                        long timestamp = settings.getLong("PREFERENCES_KEY_TIMESTAMP_LAATSTE_TONING_RECLAME", 0);
                        // An int product overflows beyond about 35,791 minutes, because
                        // tijdTussenReclames * 60 * 1000 is computed as int before it is widened.
                        if (timestamp < System.currentTimeMillis()
                                - (tijdTussenReclames * 60 * 1000)) {
                            reclameTonen = new ReclameTonen();
                        }

                    }
                }
            }
			/*
			 * We hebben het onCreate proces verlaten. Om er voor te zorgen, dat
			 * deze alleen direct na het onCreate proces gedaan moet worden, zet
			 * we hem op false.
			 */
            isFromOnCreate = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity clears the image cache and resets sounds, then finishes this
        // activity unless stopTheFinishOfAnActiviy is set. So by default only one activity is
        // alive.
        if (!stopTheStartOfAnActivity) {
            // Bij het starten van een nieuwe activity ruimen we wat op.
            // Hier alvast het geheugen geruimd
            ImageManager.clearMemoryCache();
            // Hier ook alvast de geluiden reset
            SoundManager.reset();
            super.startActivity(intent);
            if (!stopTheFinishOfAnActiviy) {
                finish();
            }
        }
    }

    /**
     * Als de gebruiker op back klikt, roepen we deze functie aan
     */
    protected void backAction() {
        closeTheApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so every create must be matched by a destroy.
        DownloadHandler.addDownloadListener(downloadListener);
        stopTheFinishOfAnActiviy = false;
        BaseModel.setActivity(this);
        activityStatus = ACTIVITY_ONCREATE;
        // A new activity arriving within the 2000 ms close delay cancels the pending app-wide
        // cleanup.
        if (runnable != null) {
            BaseModel.removeCallbacks(runnable);
        }
		/*
		 * Hier verbergen we de titelbalk.
		 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Must stay last, after requestWindowFeature, which has to run before any content is set.
        isFromOnCreate = true;
    }

    @Override
    protected void onDestroy() {
        DownloadHandler.removeDownloadListener(downloadListener);
        activityStatus = ACTIVITY_ONDESTROY;
        vorigeDrawable = null;
        backActionOnClickListener = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        activityStatus = ACTIVITY_ONPAUSE;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopTheFinishOfAnActiviy = false;
        activityStatus = ACTIVITY_ONRESUME;
    }

    @Override
    protected void onStart() {
        activityStatus = ACTIVITY_ONSTART;
        super.onStart();
    }

    @Override
    protected void onStop() {
        activityStatus = ACTIVITY_ONSTOP;
        super.onStop();
    }

    /**
     * Laad de activity geheel opnieuw, met dezelfde extras
     *
     */
    protected void reloadActivity(){
        // Goes through the overridden startActivity, so the current instance is finished and
        // replaced, unless starting is blocked.
        Intent startActivity = new Intent(this,getClass());
        if (getIntent().getExtras() != null){
            startActivity.putExtras(getIntent().getExtras());
        }

        startActivity(startActivity);

    }

    /**
     * Deze methode zet de kleuren en randen rondom de preview, op basis van de kaderkleur en tekstkleur van de gekozen kaart
     * @param p de preview-layout om de kleuren op te doen
     * @param ansichtKaart de kaart waarvan de kleuren worden gebruikt voor de achtergrond/kaderkleuren
     * @param ansichtKaartFragment de fragment die de kaderkleur mee krijgt
     * @param titelPreviewAnsichtKaart de titel
     * @param tijdsduurTransitie de duur van de kleurovergang in milliseconden
     * */
    protected void setKleurenAnsichtkaartPreview(View p, AnsichtKaart ansichtKaart, AnsichtKaartFragment ansichtKaartFragment, TextView titelPreviewAnsichtKaart, int tijdsduurTransitie) {
        try {
            // Does nothing unless the card, the view and the fragment are all non-null. The title
            // is optional.
            if (ansichtKaart != null && p != null && ansichtKaartFragment != null) {

                GradientDrawable gd = (GradientDrawable) ImageManager
                        .fetchDrawableResource(R.drawable.achtergrondcontentframe);
                gd.setColor(SnappicModel
                        .getColorFromResources(ansichtKaart.getKleurKader()));

                // Voor een geleidelijke overgang hebben we eerst
                // de vorige drawable nodig.
                Drawable[] arrayDrawables = new Drawable[2];
                // When the background is already a transition, its end state is the drawable
                // stored last time, because a TransitionDrawable cannot be reused as a start
                // layer.
                if (p.getBackground() instanceof TransitionDrawable) {
                    arrayDrawables[0] = vorigeDrawable;

                } else {
                    arrayDrawables[0] = p.getBackground();
                }
                arrayDrawables[1] = gd;

                TransitionDrawable teSettenDrawable = new TransitionDrawable(
                        arrayDrawables);
                p.setBackgroundDrawable(teSettenDrawable);
                teSettenDrawable.startTransition(tijdsduurTransitie);

                int buitenrand = (int) SnappicModel
                        .getDimensionFromResource(R.dimen.buitenrandPlaatjesAnsichtkaartPadding);
                p.setPadding(buitenrand, buitenrand, buitenrand, buitenrand);

                // A separate instance from getResources is kept, rather than gd, so the next
                // transition starts from the kader colour as plain GradientDrawable.
                vorigeDrawable = (GradientDrawable) getResources().getDrawable(
                        R.drawable.achtergrondcontentframe);
                vorigeDrawable.setColor(SnappicModel
                        .getColorFromResources(ansichtKaart
                                .getKleurKader()));

                ansichtKaartFragment.setKaderKleur(
                        ansichtKaart.getKleurKader(), tijdsduurTransitie);

                if (titelPreviewAnsichtKaart != null) {
                    titelPreviewAnsichtKaart
                            .setBackgroundResource(ansichtKaart
                                    .getKleurKader());
                    titelPreviewAnsichtKaart.setTextColor(SnappicModel
                            .getColorFromResources(ansichtKaart
                                    .getKleurTekst()));

                }
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * A null widget is ignored, so a missing view ID does not throw.
     */
    protected void setOnClickListener(View widget, View.OnClickListener listener) {
        if (widget != null) {
            widget.setOnClickListener(listener);
        }
    }

    protected void setOnClickListener(int viewID, View.OnClickListener listener) {
        setOnClickListener(findViewById(viewID), listener);
    }

    protected void setTitelEnTekst(int titelEnTekst, int titleTextViewID, int textViewID) {
        TextView titelTextView = (TextView) findViewById(titleTextViewID);
        TextView textTextView = (TextView) findViewById(textViewID);
        // Unknown text IDs leave both views unchanged, but the title font is still set.
        Teksten titelEnTekstObject = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(titelEnTekst);
        if (titelEnTekstObject != null){
            if (titelTextView != null){
                titelTextView.setText(titelEnTekstObject.getTitel());
            }
            if (textTextView != null){
                textTextView.setText(titelEnTekstObject.getTekst());
            }

        }

        // als laatste het font van de titel instellen.

        SnappicModel.setFont(titelTextView);

    }

    /**
     * Hier sluiten we de app af. Eerst zorgen we er voor, dat we alle instanties verwijderen om de memory weer vrij te geven
     *
     */
    private void closeTheApp() {
        // App-wide cleanup is delayed 2000 ms so finish can complete first. A new BaseActivity
        // onCreate in that window cancels it.
        runnable = new Runnable() {
            @Override
            public void run() {
                runnable = null;
                BaseModel.onAppClose();
                System.gc();
            }
        };
        BaseModel.postDelayed(runnable, 2000);
        ImageManager.clearMemoryCache();
        ImageManager.onAppClose();
        CallCollector.onAppClose();
        finish();
        System.gc();
    }

    /**
     * Geeft aan of het starten van een andere activity tegengehouden wordt.
     */
    public boolean isStopTheStartOfAnActivity() {
        return stopTheStartOfAnActivity;
    }

    /**
     * Met deze setter wordt bepaald of startActivity een andere activity al dan niet mag starten.
     */
    public void setStopTheStartOfAnActivity(boolean stopTheStartOfAnActivity) {
        this.stopTheStartOfAnActivity = stopTheStartOfAnActivity;
    }

    public boolean isStopTheFinishOfAnActiviy() {
        return stopTheFinishOfAnActiviy;
    }

    public void setStopTheFinishOfAnActiviy(boolean stopTheFinishOfAnActiviy) {
        this.stopTheFinishOfAnActiviy = stopTheFinishOfAnActiviy;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    /**
     * Bepaal adhv de juiste lokatie, waar een downloadede afbeelding naartoe verwezen moet worden.
     */
    private void processDownload(Download d) {
        // The download's origin tag decides which preference key stores the local file path.
        // Unknown origins are ignored.
        if (d.getVerstuurdVanuit().equals("socialmedia_afbeelding_ansichtkaart")) {
            SharedPreferences pref = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart_app", d.getFileNameAndDirectory());
            prefEditor.commit();
        } else if (d.getVerstuurdVanuit().equals("socialmedia_afbeelding_bestellingen")) {
            SharedPreferences pref = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("PREFERENCES_KEY_socialmedia_afbeelding_bestellingen_app", d.getFileNameAndDirectory());
            prefEditor.commit();
        } else if (d.getVerstuurdVanuit().equals("socialmedia_afbeelding_wanddecoratie")) {
            SharedPreferences pref = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie_app", d.getFileNameAndDirectory());
            prefEditor.commit();
        }
    }

}
