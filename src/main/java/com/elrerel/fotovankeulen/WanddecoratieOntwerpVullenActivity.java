/*
 * Runs the design-filling step for one wall decoration line. The first time the window gains
 * focus, it sizes a frame to the format's aspect ratio, loads the format's overlay image and adds
 * an OntwerpVlakkenInvulbaar fragment into that frame. The fragment reports back through
 * fragmentDone, which shows or hides the colour picker and the continue button, writes the
 * completion flag into the line and fades the overlay in once the design is complete. Colour
 * buttons write a background code into the line and ask the fragment to recolour. Continuing, or
 * going back on a kept and complete design, captures the frame as a JPEG, shrinks it to
 * placeholder size and stores its path in the line.
 */
package com.elrerel.fotovankeulen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.FragmentListener;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.fragment.wanddecoratie.OntwerpVlakkenInvulbaar;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.fotovankeulen.viewClasses.BorderView;
import com.elrerel.image.ImageManager;
import com.google.android.gms.common.images.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WanddecoratieOntwerpVullenActivity extends WanddecoratieActivtiy implements FragmentListener
{
   private Button terugKnop, verderKnop;
   private FrameLayout frameLayout;
   private OntwerpVlakkenInvulbaar fragment;
   private ImageView overlay, overlayTonen;
   private TextView kleurKaderTekst, voorbeeldTekst;
   private View kleurenContainer1, kleurenContainer2;
   /**
    * True only while the overlay is visible because fragmentDone reported completion; the preview
    * touch listener clears it, so a later incomplete report does not start a fade-out on an
    * overlay the user has already hidden.
    */
   private boolean layoutGezetDoorCompleet;
   private WanddecoratieFormaat formaat;
   private BorderView afloopRand;
   /**
    * Both are built in setData with a 500 ms duration and fillAfter, so the overlay keeps the
    * final alpha of whichever fade ran last.
    */
   private AlphaAnimation alphaAnimationZichtbaarNaarOnzichtbaar, alphaAnimationOnzichtbaarNaarZichtbaar;
   
   private OnClickListener kleurClickListener = new OnClickListener()
   {
      
      @Override
      public void onClick(View v)
      {
         // Does nothing until the fragment exists, which is only after the first window focus
         // change has run its setup block.
         if (v != null && fragment != null && wanddecoratieRegel != null && wanddecoratieRegelHandler != null)
         {
            String achtergrondKleurCode;
            // Maps each of the ten colour button ids to a background code; any other id falls back
            // to "bgzwart".
            switch (v.getId())
            {
               case R.id.activityWanddecoratieOntwerpVullenKleurZwart:
                  achtergrondKleurCode = "bgzwart";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurGrijs:
                  achtergrondKleurCode = "bggrijs";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurWit:
                  achtergrondKleurCode = "bgwit";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurLichtRoze:
                  achtergrondKleurCode = "bgzalm";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurDonkerRoze:
                  achtergrondKleurCode = "bgroze";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurRood:
                  achtergrondKleurCode = "bgrood";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurDonkerBlauw:
                  achtergrondKleurCode = "bgblauw";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurLichtBlauw:
                  achtergrondKleurCode = "bglichtblauw";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurGeel:
                  achtergrondKleurCode = "bggeel";
                  break;
               case R.id.activityWanddecoratieOntwerpVullenKleurGroen:
                  achtergrondKleurCode = "bggroen";
                  break;
               default:
                  // Zwart als default waarde gebruiken.
                  achtergrondKleurCode = "bgzwart";
                  break;
            }
            // The line receives the new code before the fragment is asked to redraw its colours.
            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ONTWERP_KLEUR_ZETTEN, achtergrondKleurCode, true);
            fragment.setKleurenOpnieuw();
         }
      }
   };
   
   private OnClickListener verderClickListener = new OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         // The flag is set before gaVerder runs, so a second tap during navigation is ignored.
         if (!actieIsAanHetUitvoeren)
         {
            actieIsAanHetUitvoeren = true;
            gaVerder();
         }
      }
   };
   
   /**
    * Press-and-hold preview: ACTION_DOWN fades the overlay in and ACTION_UP fades it out, while
    * other actions such as MOVE or CANCEL start nothing.
    */
   private OnTouchListener overlayTonenTouchListener = new OnTouchListener()
   {
      
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
         if (overlay != null)
         {
            layoutGezetDoorCompleet = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN)
               overlay.startAnimation(alphaAnimationOnzichtbaarNaarZichtbaar);
            else if (MotionEvent.ACTION_UP == event.getAction())
               overlay.startAnimation(alphaAnimationZichtbaarNaarOnzichtbaar);
         }
         
         // Consuming the event is what makes the view receive the ACTION_UP that follows the
         // ACTION_DOWN; returning false would leave the overlay faded in.
         return true;
      }
   };
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_wanddecoratie_ontwerp_vullen);
      terugKnop = (Button) findViewById(R.id.activityWanddecoratieOntwerpVullenActieKnopBoven);
      verderKnop = (Button) findViewById(R.id.activityWanddecoratieOntwerpVullenVerder);
      frameLayout = (FrameLayout) findViewById(R.id.activityWanddecoratieOntwerpVullenFrameLayout);
      overlay = (ImageView) findViewById(R.id.activityWanddecoratieOntwerpVullenOverlay);
      overlayTonen = (ImageView) findViewById(R.id.activityWanddecoratieOntwerpVullenVoorbeeld);
      kleurKaderTekst = (TextView) findViewById(R.id.activityWanddecoratieOntwerpVullenKaderTekst);
      voorbeeldTekst = (TextView) findViewById(R.id.activityWanddecoratieOntwerpVullenVoorbeeldTekst);
      kleurenContainer1 = findViewById(R.id.activityWanddecoratieOntwerpVullenKleurenContainer1);
      kleurenContainer2 = findViewById(R.id.activityWanddecoratieOntwerpVullenKleurenContainer2);
      afloopRand = (BorderView) findViewById(R.id.activityWanddecoratieOntwerpVullenAfloopRand);
      // Runs after every findViewById, because setData hides overlay, voorbeeldTekst and
      // overlayTonen; the animations it builds are needed by the touch listener that setListeners
      // attaches.
      setData();
      setFonts();
      setListeners();
   }
   
   @Override
   protected void onDestroy()
   {
      // Every listener and helper checks these references for null, so callbacks arriving after
      // destruction do nothing.
      terugKnop = null;
      verderKnop = null;
      frameLayout = null;
      fragment = null;
      overlay = null;
      overlayTonen = null;
      kleurKaderTekst = null;
      voorbeeldTekst = null;
      kleurenContainer1 = null;
      kleurenContainer2 = null;
      kleurClickListener = null;
      verderClickListener = null;
      formaat = null;
      afloopRand = null;
      overlayTonenTouchListener = null;
      alphaAnimationOnzichtbaarNaarZichtbaar = null;
      alphaAnimationZichtbaarNaarOnzichtbaar = null;
      super.onDestroy();
   }
   
   @Override
   protected void setData()
   {
      super.setData();
      setTitelEnTekst(73, R.id.activityWanddecoratieOntwerpVullenTitel, R.id.activityWanddecoratieOntwerpVullenTekst);
      // Without a line, formaat stays null, which skips the frame setup in onWindowFocusChanged
      // and leaves the preview controls visible.
      if (wanddecoratieRegel != null)
         formaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(wanddecoratieRegel.getUitvoeringid()).getObjectByID(wanddecoratieRegel.getFormaatid());
      // De overlay meteen onzichtbaar maken, later wordt deze weer zichtbaar gemaakt.
      if (overlay != null)
      {
         // The overlay is hidden by alpha rather than by visibility, so it stays laid out and
         // still has the width and height used later to fetch its bitmap.
         AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
         alphaAnim.setFillAfter(true);
         alphaAnim.setDuration(0);
         alphaAnim.setStartOffset(0);
         overlay.startAnimation(alphaAnim);
      }
      alphaAnimationZichtbaarNaarOnzichtbaar = new AlphaAnimation(1.0f, 0.0f);
      alphaAnimationZichtbaarNaarOnzichtbaar.setFillAfter(true);
      alphaAnimationZichtbaarNaarOnzichtbaar.setDuration(500);
      alphaAnimationZichtbaarNaarOnzichtbaar.setStartOffset(0);
      alphaAnimationOnzichtbaarNaarZichtbaar = new AlphaAnimation(0.0f, 1.0f);
      alphaAnimationOnzichtbaarNaarZichtbaar.setFillAfter(true);
      alphaAnimationOnzichtbaarNaarZichtbaar.setDuration(500);
      alphaAnimationOnzichtbaarNaarZichtbaar.setStartOffset(0);
      // Als er geen voorbeeld is moet de tekst en knop verstopt worden.
      if (formaat != null && (formaat.getLayoverApp() == null || formaat.getLayoverApp().length() == 0))
      {
         SnappicModel.setViewInvisible(voorbeeldTekst);
         SnappicModel.setViewInvisible(overlayTonen);
      }
   }
   
   @Override
   protected void backAction()
   {
      // Only lines that are kept get a screenshot update: a complete design is captured, and an
      // incomplete one has its screenshot removed.
      if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && wanddecoratieRegel.isBehouden())
      {
         if (wanddecoratieRegel.isOntwerpCompleet())
            maakScreenshot();
         else
            wanddecoratieRegel.removeScreenshot();
      }
      super.backAction();
   }
   
   @Override
   public void fragmentDone()
   {
      if (fragment != null)
      {
         // GONE rather than invisible, so the colour rows give up their space when the fragment
         // does not offer a colour choice.
         if (fragment.isKleurKeuzeTonen())
         {
            SnappicModel.setViewVisible(kleurKaderTekst);
            SnappicModel.setViewVisible(kleurenContainer1);
            SnappicModel.setViewVisible(kleurenContainer2);
         }
         else
         {
            SnappicModel.setViewInvisibleWithGone(kleurKaderTekst);
            SnappicModel.setViewInvisibleWithGone(kleurenContainer1);
            SnappicModel.setViewInvisibleWithGone(kleurenContainer2);
         }
         if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && frameLayout != null)
            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ONTWERP_COMPLEET_ZETTEN, fragment.isCompleet(), true);
         // Fades the overlay in on every complete report; a report that stays complete restarts
         // the 0-to-1 fade from fully transparent.
         if (fragment.isCompleet())
         {
            SnappicModel.setViewVisible(verderKnop);
            if (overlay != null)
            {
               overlay.startAnimation(alphaAnimationOnzichtbaarNaarZichtbaar);
               layoutGezetDoorCompleet = true;
            }
         }
         else
         {
            // The fade-out starts from alpha 1, so running it on an overlay that is already hidden
            // would flash it visible; the flag limits it to an overlay that completion had shown.
            if (layoutGezetDoorCompleet)
            {
               layoutGezetDoorCompleet = false;
               if (overlay != null)
                  overlay.startAnimation(alphaAnimationZichtbaarNaarOnzichtbaar);
            }
            SnappicModel.setViewInvisibleWithGone(verderKnop);
         }
      }
   }
   
   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      // Done here rather than in onCreate because views have their measured width and height only
      // after layout; before that getWidth returns 0.
      if (isFromOnCreate && frameLayout != null && formaat != null && wanddecoratieRegel != null && bestelling != null)
      {
         // FrameLayoutSize root instellen op het formaat dat bij de foto hoort.
         Size formaatSize = formaat.getOntwerpSize(wanddecoratieRegel.getOrientatie());
         if (formaatSize != null)
         {
            // Als er een view is voor de borderrand deze op de juiste afmeting zetten.
            if (afloopRand != null)
            {
               // The border's stroke width is set from the format's design width, not from a pixel
               // size.
               afloopRand.setStrokeWidth(formaatSize.getWidth());
            }
            // Ook nog de overlay threaded ophalen met de goede afmetingen.
            if (overlay != null)
               ImageManager.fetchBitmapScaledThreaded(formaat.getLayoverApp(), overlay.getWidth(), overlay.getHeight(), overlay);
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) frameLayout.getLayoutParams());
            if (layoutParams != null)
            {
               // Example: frame width 1000 with a 300x900 format gives height 3000; with 1888 px
               // of vertical space the height becomes 1888 and the width 1888*300/900 = 629,
               // leaving a margin of (1000-629)/2 = 185 on each side.
               layoutParams.width = frameLayout.getWidth();
               // The float cast avoids integer division, which would make 300/400 equal 0.
               layoutParams.height = (int) (layoutParams.width * ((float) formaatSize.getHeight() / formaatSize.getWidth()));
               int verticaleRuimte = (int) (SnappicModel.getHeightOfTheScreen() - SnappicModel.getDimensionFromResource(R.dimen.standaardPadding) * 2);
               if (layoutParams.height > verticaleRuimte)
               {
                  // Bijpassen op de verticale ruimte.
                  layoutParams.height = verticaleRuimte;
                  layoutParams.width = (int) (layoutParams.height * ((float) formaatSize.getWidth() / formaatSize.getHeight()));
               }
               if (layoutParams.width != frameLayout.getWidth())
               {
                  int marge = (frameLayout.getWidth() - layoutParams.width) / 2;
                  layoutParams.setMargins(marge, 0, marge, 0);
               }
               frameLayout.setLayoutParams(layoutParams);
            }
         }
         // Het fragment plakken in de container.
         fragment = new OntwerpVlakkenInvulbaar();
         Bundle bundle = new Bundle();
         bundle.putInt("BESTELLING_WANDDECORATIE_REGEL_ID", wanddecoratieRegel.getID());
         bundle.putInt("BESTELLING_ID", bestelling.getID());
         fragment.setArguments(bundle);
         FragmentManager fragmentManager = getSupportFragmentManager();
         FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
         fragmentTransaction.add(R.id.activityWanddecoratieOntwerpVullenFrameLayout, fragment);
         fragmentTransaction.commit();
      }
      super.onWindowFocusChanged(hasFocus);
   }
   
   private void maakScreenshot()
   {
      if (frameLayout != null && wanddecoratieRegelHandler != null && wanddecoratieRegel != null)
      {
         // De placeholder bepaalt de afmeting van de verkleinde screenshot.
         Drawable drawable = ImageManager.fetchDrawableResource(R.drawable.placeholder150x150);
         if (drawable != null)
         {
            String fileLocation;
            // De screenshot van het frameLayout maken en met de filename opslaan, deze kan daarna opgehaald worden als bitmap.
            frameLayout.setDrawingCacheEnabled(true);
            // With the drawing cache enabled, this returns a bitmap of the frame's current
            // content, including the fragment and the overlay.
            Bitmap bitmap = frameLayout.getDrawingCache();
            fileLocation = SnappicModel.getAbsolutePath() + "/" + wanddecoratieRegel.getScreenshotFilename();
            // The full-size capture is written first, then reloaded scaled to the placeholder's
            // minimum width and height and written over the same file; the path is stored in the
            // line only if both writes succeed.
            if (saveBitmap(bitmap, fileLocation))
            {
               // Nu nog de gemaakte bitmap verkleinen tot de placeholder afmeting en dan bij het object in de database opslaan.
               drawable = ImageManager.fetchDrawableResource(R.drawable.placeholder150x150);
               if (drawable != null)
               {
                  bitmap = ImageManager.fetchBitmapScaled(fileLocation, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  if (saveBitmap(bitmap, fileLocation))
                  {
                     wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ONTWERP_SCREENSHOT_ZETTEN, fileLocation, true);
                  }
               }
            }
            // Turning the cache off discards it, so the next capture reflects the frame's content
            // at that time.
            frameLayout.setDrawingCacheEnabled(false);
         }
      }
   }
   
   private void setFonts()
   {
      SnappicModel.setFont(terugKnop);
      SnappicModel.setFont(verderKnop);
      SnappicModel.setFont(kleurKaderTekst);
      SnappicModel.setFont(voorbeeldTekst);
   }
   
   private void setListeners()
   {
      // The back button uses the shared back action, and all ten colour buttons share one listener
      // that tells them apart by view id.
      setOnClickListener(terugKnop, backActionOnClickListener);
      setOnClickListener(verderKnop, verderClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurZwart, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurGrijs, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurWit, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurLichtRoze, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurDonkerRoze, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurRood, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurDonkerBlauw, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurLichtBlauw, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurGeel, kleurClickListener);
      setOnClickListener(R.id.activityWanddecoratieOntwerpVullenKleurGroen, kleurClickListener);
      if (overlayTonen != null)
         overlayTonen.setOnTouchListener(overlayTonenTouchListener);
   }
   
   private void gaVerder()
   {
      if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && frameLayout != null)
      {
         // Marks the design complete and captures the screenshot while this screen still shows the
         // design, then moves on to the quantity choice.
         wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ONTWERP_COMPLEET_ZETTEN, true, true);
         maakScreenshot();
         gaNaarWanddecoratieActivty(WanddecoratieAantalKeuzeActivity.class);
      }
   }
   
   /**
    * Replaces any existing file at the path and writes the bitmap as a JPEG at quality 100.
    * Returns true only if compress succeeds; a null bitmap leaves an empty file and returns false,
    * and a failed createNewFile or an IOException returns false.
    */
   private boolean saveBitmap(Bitmap bitmap, String fileLocation)
   {
      boolean result = false;
      File outputFile = new File(fileLocation);
      if (outputFile.isFile())
      {
         outputFile.delete();
      }
      try
      {
         if (outputFile.createNewFile())
         {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            if (bitmap != null)
               result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
         result = false;
      }
      return result;
   }
}
