/*
 * Shows a full-screen advert overlay as soon as it is constructed, with a randomly chosen Reclame
 * image, a close button and a countdown that closes it automatically. The countdown length comes
 * from shared preferences, defaulting to 10. A runnable posted through SnappicModel every second
 * updates the countdown text until it reaches zero. Tapping the image asks for confirmation, then
 * opens the advert's URL in a browser. closeView detaches the overlay, stores the closing time in
 * preferences and cancels the countdown; it then drops its references, so an instance can be shown
 * only once.
 */
package com.elrerel.fotovankeulen.mainClasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Reclame;
import com.elrerel.image.ImageManager;

public class ReclameTonen {

    private RelativeLayout mainView;
    private ViewGroup rootView;

    private TextView automatischSluitenTekst;
    private boolean isViewOpen;

    /**
     * Decrements first, then reposts itself only if the needed views and template exist, so a
     * missing text view stops the countdown without closing. Starting at 3: first tick shows the
     * template with 2, next tick shows the singular text, third tick reaches 0 and closes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            aantalSecondenOver--;

            // Also catches a stored duration of 0 or less, which closes the overlay on the first
            // tick, one second after opening.
            if (aantalSecondenOver <= 0) {
                closeView();
            } else if (aantalSecondenOver == 1) {
                if (automatischSluitenTekst != null) {
                    automatischSluitenTekst.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.enkele_seconden_over)));
                    SnappicModel.postDelayed(runnable, 1000);
                }
            } else {
                if (meerdereSeconden != null && automatischSluitenTekst != null) {
                    // The translated template carries the #aantalSeconden# placeholder, which is
                    // replaced by the remaining count.
                    automatischSluitenTekst.setText(meerdereSeconden.replace("#aantalSeconden#", String.valueOf(aantalSecondenOver)));
                    SnappicModel.postDelayed(runnable, 1000);
                }
            }
        }
    };

    /**
     * Holds the countdown length read at start and receives the closing timestamp in closeView.
     */
    private SharedPreferences preferences;
    private int aantalSecondenOver;
    private String meerdereSeconden;

    private Reclame reclame;

    @SuppressLint("InflateParams")
    public ReclameTonen() {
        Activity activity = SnappicModel.getActivity();

        if (activity != null) {
            // android.R.id.content is the activity's content frame, so the overlay covers the
            // whole content area.
            rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

            preferences = activity.getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);

            mainView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.reclame_layout, null);


            // May be null; the image and link steps below check for that.
            reclame = SnappicFactory.getReclameHandler().getRandomReclame();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainView.setLayoutParams(params);

            //Hierdoor gaat de focus niet onder liggende menu
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            automatischSluitenTekst = (TextView) mainView.findViewById(R.id.tekstReclame);

            Button view = (Button) mainView.findViewById(R.id.sluitenReclame);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeView();
                    }
                });

                SnappicModel.setFont(view);
                // Raised so the close button stays above the advert image inside the layout.
                view.bringToFront();
            }

            ImageView imageView = (ImageView) mainView.findViewById(R.id.afbeeldingReclame);



            if (imageView != null) {
                // The bitmap is set only for a non-empty image path; otherwise the layout's own
                // image stays.
                if (reclame != null && reclame.getAfbeeldingApp() != null && !reclame.getAfbeeldingApp().equals("")) {
                    imageView.setImageBitmap(ImageManager.fetchBitmap(reclame.getAfbeeldingApp()));
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks before leaving the app, and only when an advert with a non-empty
                        // URL exists.
                        if (SnappicModel.getActivity() != null && reclame != null && !reclame.getUrl().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
                            builder.setTitle(SnappicModel.translate("Let op!"));
                            builder.setMessage(SnappicModel.translate("Wilt u deze link openen in de browser?"));
                            builder.setPositiveButton(SnappicModel.translate("Ja"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Activity activity = SnappicModel.getActivity();

                                    // Checked again because the answer comes later, when the
                                    // activity may be gone or the overlay already closed.
                                    if (activity != null && reclame != null && !reclame.getUrl().equals("")) {
                                        BaseActivity baseActivity = (BaseActivity) activity;
                                        baseActivity.setStopTheFinishOfAnActiviy(true);

                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse(reclame.getUrl()));
                                        activity.startActivity(browserIntent);

                                        // Closing after starting the browser also stores the
                                        // closing timestamp and stops the countdown.
                                        closeView();
                                    }
                                }
                            });

                            // A null listener means "Nee" just dismisses the dialog.
                            builder.setNegativeButton(SnappicModel.translate("Nee"), null);
                            builder.create().show();
                        }
                    }
                });
            }

            isViewOpen = true;

            // Countdown length in seconds; 10 when the key was never stored.
            aantalSecondenOver = this.preferences.getInt("PREFERENCES_KEY_duurreclame", 10);
            meerdereSeconden = SnappicModel.translate(SnappicModel.getStringFromResources(R.string.meerdere_seconden_over));

            // Uses the same text choice as the runnable: singular text at 1, otherwise the
            // template with the count.
            if (aantalSecondenOver == 1) {
                if (automatischSluitenTekst != null) {
                    automatischSluitenTekst.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.enkele_seconden_over)));
                }
            } else {
                if (meerdereSeconden != null && automatischSluitenTekst != null) {
                    automatischSluitenTekst.setText(meerdereSeconden.replace("#aantalSeconden#", String.valueOf(aantalSecondenOver)));
                }
            }

            // The first tick runs one second from now and decrements before showing the new count.
            SnappicModel.postDelayed(runnable, 1000);
            rootView.addView(mainView);

            mainView.bringToFront();
        }
    }

    /**
     * Can be reached from the timer, the close button and the link dialog; only the first call
     * removes the view, writes the timestamp and cancels the timer, since each step checks for the
     * references it nulls.
     */
    public void closeView() {
        isViewOpen = false;

        if (mainView != null && rootView != null) {
            rootView.removeView(mainView);
            mainView = null;
            rootView = null;
        }

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Stores the closing moment in milliseconds since the Unix epoch.
            editor.putLong("PREFERENCES_KEY_TIMESTAMP_LAATSTE_TONING_RECLAME", System.currentTimeMillis());
            editor.apply();
        }

        if (runnable != null) {
            // Removes a pending tick and drops the runnable, so the countdown cannot be posted
            // again.
            SnappicModel.removeCallbacks(runnable);
            runnable = null;
        }

        preferences = null;
        rootView = null;
        mainView = null;
    }

    public boolean isViewOpen() {
        return isViewOpen;
    }
}
