/*
 * Uploads the full-resolution images of one pending order to the server, then marks the order as
 * uploaded and opens the payment choice screen. The order is found through the BESTELLING_SOORT
 * intent extra. verschaalEnUploadFotos builds a queue of [file, order, JSON, photo record] entries
 * from plain photos, postcard photos or wall decoration positions. For postcard and wall
 * decoration orders it first posts the order data through CallCollector. The UploadFoto task sends
 * the queue one multipart POST at a time through verstuurFoto, while callCollectorListener counts
 * server-confirmed successes and failures in counters shared with the task. Uploading starts on
 * the first window focus, restarts on each later resume, and stops on pause through the static
 * shouldBreak flag and task cancellation.
 */
package com.elrerel.fotovankeulen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAfwerking;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieMateriaal;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartFotoHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelFotoPositieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in instance fields that are read and written from the UI thread, the CallCollector
 * listener and the UploadFoto background thread. The counters and progress totals are reset in
 * verschaalEnUploadFotos at the start of every upload round.
 */
public class FotosUploadenActivityBackup extends BaseActivity {
    /**
     * Static, so one flag is shared by every instance of this activity class. onPause sets it and
     * onResume clears it, and UploadFoto checks it before each file and before each attempt.
     */
    public static boolean shouldBreak;
    /**
     * Count of photos the server confirmed with a fotoid above zero in the current round. Once it
     * equals totaalAantalFotos, the order status update is sent.
     */
    private int aantalFotosGehad;
    /**
     * Counted by the setUploads methods for every eligible item, including items whose image file
     * is missing. It can therefore be larger than dataArray.size(), which verschaalEnUploadFotos
     * checks before uploading.
     */
    private int totaalAantalFotos;
    private GekozenFotoHandler gekozenFotoHandler;
    private GekozenFormaatHandler gekozenFormaatHandler;
    private AnsichtKaartFotoHandler ansichtKaartFotoHandler;
    private AnsichtKaart ansichtKaart;
    private Bestelling bestelling;
    private TextView progressPercentage;
    private ImageView progressBar;
    private Button terug;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set when postcard or wall decoration images are queued, meaning the order data must be
     * posted and accepted before any image upload starts.
     */
    private boolean eerstCallNodig;
    /**
     * True once at least one existing file has been put in dataArray. It tells an order with
     * something to send apart from one with nothing left.
     */
    private boolean fotosGevonden;
    /**
     * Raised both by the listener for rejected uploads and by UploadFoto for a file whose attempts
     * all failed. A non-zero value makes checkFotos offer a retry.
     */
    private int aantalMislukt;
    private boolean alertGetoond;
    /**
     * Full pixel width of the progress image, read after layout. Progress is drawn by shrinking
     * the right margin from this width toward zero.
     */
    private int orgineleBreedte;
    /**
     * Maps a postcard soort to the highest photo position that is uploaded for it. A soort that is
     * not in the map reads as 0 through SparseIntArray.get.
     */
    private SparseIntArray toegestaandeAantalFotosPerSoort;
    /**
     * Sum of the raw file lengths in bytes for the current round. It is enlarged after failed
     * attempts so that re-sent bytes still fit under the total.
     */
    private int max;
    /**
     * Bytes counted toward progress so far, in the same raw-file units as max.
     */
    private int progressTotaal;
    /**
     * The upload queue. Each entry is a 4-element list of File, Bestelling, JSON string (empty for
     * postcards and wall decoration) and the photo record, which verstuurFoto reads back by index
     * 0 to 3.
     */
    private ArrayList<ArrayList<Object>> dataArray;
    /**
     * The running upload task, if any. onPause cancels it and sets it to null.
     */
    private AsyncTask<ArrayList<ArrayList<Object>>, Integer, String> uploadFoto;

    /**
     * Registered in onResume and removed in onPause, so server responses that arrive while the
     * screen is paused are not seen here.
     */
    private CallCollectorListener callCollectorListener = new CallCollectorListener() {
        @Override
        public void onActionResponse(String action, String notificationOrError, Object actionData) {
            // Reply for a plain photo upload. A reply that is "ok" and carries a fotoid above zero
            // marks that GekozenFoto as uploaded in the database. Any other reply counts as a
            // failure.
            if (action.equals("ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE")) {
                if (notificationOrError.equals("ok")) {
                    int fotoid = JSON.getIntFromJSONObject((JSONObject) actionData, "fotoid");
                    if (fotoid > 0) {
                        GekozenFoto foto = ((GekozenFoto) gekozenFotoHandler.getObjectByID(fotoid));
                        foto.setGeupload(true);
                        foto.saveDataToDatabase();

                        aantalFotosGehad += 1;

                        // Example: with 3 queued photos, the third confirmed success calls
                        // uploadenVoltooid. If one of the three fails, 2 + 1 reaches 3 and
                        // checkFotos offers a retry instead, so the status update is not sent.
                        if (aantalFotosGehad == totaalAantalFotos) {
                            uploadenVoltooid();
                        }
                    } else {
                        aantalMislukt += 1;

                        if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                            checkFotos();
                        }
                    }
                } else {
                    aantalMislukt += 1;

                    if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                        checkFotos();
                    }
                }

                System.gc();
            } else if (action.equals("ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE")) {
                if (notificationOrError.equals("ok")) {
                    JSONObject dataSet = (JSONObject) actionData;
                    int fotoid = JSON.getIntFromJSONObject(dataSet, "fotoid");
                    if (fotoid > 0) {
                        AnsichtKaartFoto foto = ((AnsichtKaartFoto) ansichtKaartFotoHandler.getObjectByID(fotoid));
                        foto.setGeupload(true);
                        foto.saveDataToDatabase();

                        aantalFotosGehad += 1;

                        if (aantalFotosGehad == totaalAantalFotos) {
                            uploadenVoltooid();
                        }
                    } else {
                        aantalMislukt += 1;

                        if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                            checkFotos();
                        }
                    }
                } else {
                    aantalMislukt += 1;

                    if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                        checkFotos();
                    }
                }

                System.gc();
            } else if (action.equals("ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE")) {
                if (notificationOrError.equals("ok")) {
                    // A reply that is "ok" but belongs to a different order id is ignored
                    // completely and counted neither as success nor as failure.
                    if (bestelling != null && bestelling.getSnappic_bestellingenid().equals(JSON.getStringFromJSONObject((JSONObject) actionData, "snappic_bestellingid"))) {
                        int fotoid = JSON.getIntFromJSONObject((JSONObject) actionData, "fotoid");
                        if (fotoid > 0) {
                            WanddecoratieRegelHandler regelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
                            // The regel is found by the veldid the server echoes back, which is
                            // the veldid stored from the ACTIE_PLAATS_WANDDECORATIEDATA reply. The
                            // position is then found by fotoid, which verstuurFoto sends as the
                            // position's own ID.
                            WanddecoratieRegel regel = regelHandler.getWanddecoratieRegelViaVeldId(JSON.getIntFromJSONObject((JSONObject) actionData, "wanddecoratieregelveldid"));
                            WanddecoratieRegelFotoPositieHandler regelFotoPositieHandler = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(regel.getID());
                            WanddecoratieRegelFotoPositie fotoPositie = (WanddecoratieRegelFotoPositie) regelFotoPositieHandler.getObjectByID(JSON.getIntFromJSONObject((JSONObject) actionData, "fotoid"));

                            fotoPositie.setGeupload(true);
                            fotoPositie.saveDataToDatabase();

                            aantalFotosGehad += 1;

                            if (aantalFotosGehad == totaalAantalFotos) {
                                uploadenVoltooid();
                            }
                        } else {
                            aantalMislukt += 1;

                            if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                                checkFotos();
                            }
                        }
                    }
                } else {
                    aantalMislukt += 1;

                    if (aantalMislukt + aantalFotosGehad == totaalAantalFotos) {
                        checkFotos();
                    }
                }

                System.gc();
            } else if (action.equals("ACTIE_UPDATE_STATUS_BESTELLING")) {
                // Sent by uploadenVoltooid. Only an "ok" reply moves on to the payment choice
                // screen; any other reply leaves this screen as it is.
                if (notificationOrError.equals("ok")) {
                    bestellingKlaar();
                }
            } else if (action.equals("ACTIE_PLAATS_ANSICHTKAARTDATA")) {
                // The postcard data was accepted, so the order is marked as uploading and the
                // image queue that verschaalEnUploadFotos built is handed to a new UploadFoto
                // task.
                if (notificationOrError.equals("ok")) {
                    if (bestelling != null) {
                        bestelling.setIsAanHetUploaden(true);
                        bestelling.saveDataToDatabaseForced();

                        uploadFoto = new UploadFoto();
                        uploadFoto.execute(dataArray);
                    }
                }
            } else if (action.equals("ACTIE_PLAATS_WANDDECORATIEDATA")) {
                if (notificationOrError.equals("ok")) {
                    if (bestelling != null && bestelling.getSnappic_bestellingenid().equals(JSON.getStringFromJSONObject((JSONObject) actionData, "snappic_bestellingid"))) {
                        WanddecoratieRegelHandler handler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());

                        // The reply lists {appid, veldid} pairs. Each veldid is saved on the regel
                        // with that local id, because verstuurFoto sends regel.getVeldid() with
                        // every position image of the regel.
                        JSONArray data = JSON.getJSONArrayFromData((JSONObject) actionData, "appidveldid");
                        int size = data.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = JSON.getJSONObjectFromJSONArray(data, i);

                            // Entries that lack either key, and appids with no matching regel, are
                            // skipped without affecting the upload.
                            if (JSON.hasKey(object, "appid") && JSON.hasKey(object, "veldid")) {
                                WanddecoratieRegel regel = (WanddecoratieRegel) handler.getObjectByID(JSON.getIntFromJSONObject(object, "appid"));

                                if (regel != null) {
                                    regel.setVeldid(JSON.getIntFromJSONObject(object, "veldid"));
                                    regel.saveDataToDatabase();
                                }
                            }
                        }

                        bestelling.setIsAanHetUploaden(true);
                        bestelling.saveDataToDatabaseForced();

                        // The upload starts only after every returned veldid has been saved, so
                        // verstuurFoto reads the stored values.
                        uploadFoto = new UploadFoto();

                        SnappicModel.log("dataArray: " + dataArray.size());

                        uploadFoto.execute(dataArray);
                    }
                }
            }
        }

        @Override
        public void noInternetConnection() {

        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once after onCreate, when the window first gets focus. By then layout is done and
        // getWidth returns the real bar width.
        if (hasFocus && isFromOnCreate) {
            AnimationDrawable animationDrawable = ((AnimationDrawable) progressBar.getDrawable());
            RelativeLayout.LayoutParams params;
            animationDrawable.setCallback(progressBar);
            animationDrawable.setVisible(true, true);
            animationDrawable.start();

            params = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams());
            orgineleBreedte = progressBar.getWidth();
            // A right margin equal to the full width draws the bar as empty.
            params.rightMargin = orgineleBreedte;
            progressBar.setLayoutParams(params);

            addProgress(0);

            // The first round starts here rather than in onResume, because onResume skips
            // startUploaden while isFromOnCreate is set and the bar width is not known before
            // layout.
            startUploaden();

            // If the launching intent carries iDealMelding set to true, text record 16 is shown in
            // an OK-only alert 200 ms after the first focus. Missing extras or a missing record
            // show nothing.
            SnappicModel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = FotosUploadenActivityBackup.this.getIntent().getExtras();
                    if (bundle != null) {
                        if (bundle.getBoolean("iDealMelding", false)) {
                            Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(16);
                            if (teksten != null) {
                                SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
                            }
                        }
                    }
                }
            }, 200);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void backAction() {
        // Clears the uploading flag with a forced save so the order is no longer marked as busy
        // uploading, then opens the order overview for the same BESTELLING_SOORT.
        if (bestelling != null) {
            bestelling.setIsAanHetUploaden(false);
            bestelling.saveDataToDatabaseForced();
        }

        Intent intent = new Intent(FotosUploadenActivityBackup.this, OverzichtBestellingActivity.class);
        intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotos_uploaden);

        // Example: soort 5 maps to 4, so postcard photos at positions 1 to 4 are uploaded and any
        // photo at position 5 or higher is ignored. A soort missing from this map gives 0, so no
        // position qualifies.
        toegestaandeAantalFotosPerSoort = new SparseIntArray(8);
        toegestaandeAantalFotosPerSoort.put(1, 1);
        toegestaandeAantalFotosPerSoort.put(2, 2);
        toegestaandeAantalFotosPerSoort.put(3, 3);
        toegestaandeAantalFotosPerSoort.put(4, 3);
        toegestaandeAantalFotosPerSoort.put(5, 4);
        toegestaandeAantalFotosPerSoort.put(6, 5);
        toegestaandeAantalFotosPerSoort.put(7, 2);
        toegestaandeAantalFotosPerSoort.put(8, 2);


        // Text record 5 supplies the title and body of this screen. If the record is absent, the
        // layout's own texts stay.
        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(5);

        // Picks the order by the kind passed in BESTELLING_SOORT. If none is found, backAction
        // runs at the end of onCreate, after the views and the wake lock exist, so onResume and
        // onPause can still use them.
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));
        if (bestelling != null) {
            // The photo handler is keyed by getBestellingID, while the postcard handler is keyed
            // by getID.
            gekozenFotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
            ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
            // The postcard photo handler exists only when the order has a postcard. While it is
            // null, setUploadsVoorBestellingSoortAnsichtkaart queues nothing.
            if (ansichtKaart != null) {
                ansichtKaartFotoHandler = SnappicFactory.getAnsichtKaartFotoHandler(ansichtKaart.getID());
            }
        }

        if (teksten != null) {
            ((TextView) findViewById(R.id.titelFotosUploaden)).setText(teksten.getTitel());
            ((TextView) findViewById(R.id.tekstFotosUploaden)).setText(teksten.getTekst());
        }

        progressBar = (ImageView) findViewById(R.id.progressBar);
        progressPercentage = (TextView) findViewById(R.id.progressPercentage);
        terug = (Button) findViewById(R.id.sluitenFotosUploaden);

        SnappicModel.setFont((TextView) findViewById(R.id.titelFotosUploaden));
        SnappicModel.setFont(progressPercentage);
        SnappicModel.setFont(terug);

        // The close button behaves like the back action: it clears the uploading flag and returns
        // to the overview.
        terug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        // A SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed while held. It is acquired in
        // onResume and released in onPause, which covers the time an upload runs in the
        // foreground.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK),
                "My Tag");

        if (bestelling == null) {
            backAction();
        }
    }

    @Override
    protected void onPause() {
        // The wake lock is released before the listener is removed and the upload is stopped.
        wakeLock.release();

        CallCollector.removeCallCollectorListener(callCollectorListener);
        // Makes UploadFoto stop before its next file or attempt.
        shouldBreak = true;

        if (uploadFoto != null) {
            // cancel(true) also interrupts the background thread. A sleep between retries then
            // ends at once, and isCancelled turns true for the loop checks.
            uploadFoto.cancel(true);
            uploadFoto = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Acquired here and released in onPause, so acquire and release stay paired over the
        // screen's foreground time.
        wakeLock.acquire();

        // The listener is registered before any restart, so replies to the new uploads reach it.
        CallCollector.addCallCollectorListener(callCollectorListener);

        shouldBreak = false;

        // After a pause the round restarts from the database. For plain photos, this sends only
        // those not yet marked as uploaded.
        if (!isFromOnCreate) {
            startUploaden();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // addProgress and its UI runnable check these views for null, so progress from an upload
        // still running after destroy is dropped.
        terug = null;
        progressBar = null;
        progressPercentage = null;
        bestelling = null;
        gekozenFormaatHandler = null;
        wakeLock = null;
        gekozenFotoHandler = null;

        super.onDestroy();
    }

    /**
     * Adds progress bytes to progressTotaal and redraws the bar and the percentage on the UI
     * thread. It can be called from the UploadFoto thread.
     */
    private void addProgress(int progress) {
        if (progressBar != null) {
            progressTotaal += progress;

            final RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams());

            // Example: max 10000, progressTotaal 2500 and a 400 px bar give a percentage of 0.25
            // and a right margin of 400 - 100 = 300, so a quarter of the bar shows.
            float percentage = (float) progressTotaal / max;
            params.rightMargin = (int) (orgineleBreedte - (orgineleBreedte * percentage));

            // The margin is clamped at 0 because counted bytes can run past max after retries. The
            // bar then shows as full.
            if (params.rightMargin < 0) {
                params.rightMargin = 0;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setLayoutParams(params);
                    }

                    if (progressPercentage != null) {
                        // Renders the ratio as a whole percent followed by a space and a percent
                        // sign, for example "25 %".
                        progressPercentage.setText(String.format("%.0f %s", ((float) progressTotaal / max) * 100, "%"));
                    }
                }
            };

            runOnUiThread(runnable);
        }
    }

    /**
     * Offers a retry once a round has ended with failures. It is called from the listener when
     * successes plus failures reach the total, and from UploadFoto after a full pass. Without
     * failures, or without a current context from SnappicModel, nothing is shown.
     */
    private void checkFotos() {
        if (aantalMislukt > 0 && SnappicModel.getContext() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getContext());
            // Text record 31 supplies the dialog title and message. If the record is absent, the
            // dialog shows only its two buttons.
            Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(31);

            if (teksten != null) {
                builder.setTitle(teksten.getTitel());
                builder.setMessage(teksten.getTekst());
            }

            // "Nee" closes the dialog and leaves the order as it is; the user can still go back
            // through the close button.
            builder.setNegativeButton(SnappicModel.translate("Nee"), null);

            // "Ja" runs a full new round on the UI thread, rebuilding the queue and counters from
            // the database.
            builder.setPositiveButton(SnappicModel.translate("Ja"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startUploaden();
                        }
                    };
                    runOnUiThread(runnable);
                }
            });

            // The dialog is built and shown on the UI thread, because checkFotos can run on the
            // UploadFoto thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            };
            // alertGetoond is set before the runnable is posted, so a second call right after the
            // first does not post another dialog.
            if (!alertGetoond) {
                alertGetoond = true;
                runOnUiThread(runnable);
            }
        }
    }

    /**
     * Clears alertGetoond so that the retry dialog can appear again for the new round.
     */
    private void startUploaden() {
        alertGetoond = false;

        verschaalEnUploadFotos();
    }

    /**
     * Marks the order as uploaded locally, then queues the status action for the server. The reply
     * arrives in the listener, which calls bestellingKlaar.
     */
    private void uploadenVoltooid() {
        if (bestelling != null) {
            bestelling.setStatus("STATUS_GEUPLOAD");
            bestelling.saveDataToDatabaseForced();

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
            data.put("status", bestelling.getStatus());

            CallCollector.addAction("ACTIE_UPDATE_STATUS_BESTELLING", data, 0, true);
        }
    }

    /**
     * Opens the payment choice screen on the UI thread with the BESTELLING_SOORT of SnappicModel's
     * current activity. If there is no current activity or intent, nothing is started.
     */
    private void bestellingKlaar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SnappicModel.getContext(), BetaalKeuzeActivity.class);
                Activity activity = SnappicModel.getActivity();
                if (activity != null && activity.getIntent() != null) {
                    intent.putExtra("BESTELLING_SOORT", activity.getIntent().getStringExtra("BESTELLING_SOORT"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Queues the postcard's photos up to the position limit of its soort. Unlike plain photos, the
     * uploaded flag is not checked here, so a later round sends them again.
     */
    private void setUploadsVoorBestellingSoortAnsichtkaart() {
        if (ansichtKaartFotoHandler != null) {
            // Example: a soort-2 card with photos at positions 1, 2 and 3 queues only positions 1
            // and 2. The photo at position 3 is neither queued nor counted.
            int maxPositie = toegestaandeAantalFotosPerSoort.get(ansichtKaart.getSoort());

            dataArray = new ArrayList<ArrayList<Object>>(maxPositie);

            ArrayList<BaseObject> array = ansichtKaartFotoHandler.getAllObjects();
            for (BaseObject baseObject : array) {
                AnsichtKaartFoto foto = (AnsichtKaartFoto) baseObject;
                if (foto.getPositie() <= maxPositie) {
                    File file = new File(foto.getData());
                    // A photo whose file no longer exists is still counted in totaalAantalFotos
                    // but not queued. The counts then differ and verschaalEnUploadFotos shows its
                    // mismatch alert instead of uploading.
                    if (file.isFile()) {
                        ArrayList<Object> data;

                        eerstCallNodig = true;
                        // max grows by the raw file size. verstuurFoto scales its progress steps
                        // from encoded size back to raw size, so both use the same units.
                        max += file.length();

                        data = new ArrayList<Object>(4);
                        data.add(file);
                        data.add(bestelling);
                        // An empty JSON string makes verstuurFoto leave out the jsondata part.
                        data.add("");
                        data.add(foto);

                        dataArray.add(data);

                        fotosGevonden = true;
                    }
                    totaalAantalFotos++;
                }
            }
        }
    }

    /**
     * Queues plain photos that are not yet uploaded, each with a JSON list of its chosen print
     * formats.
     */
    private void setUploadsVoorBestellingSoortFoto() {
        ArrayList<BaseObject> array;

        array = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID()).getAllObjects();
        dataArray = new ArrayList<ArrayList<Object>>(array.size());
        for (BaseObject object : array) {
            GekozenFoto foto = (GekozenFoto) object;

            // Photos already marked as uploaded are neither queued nor counted, so a repeated
            // round sends only the rest.
            if (!foto.isGeupload()) {
                String jsonString = "";

                // The original dimensions are read from the image file only when the stored width
                // is 0, and then saved, so this runs once per photo.
                if (foto.getOrgineleBreedte() == 0) {
                    BitmapFactory.Options options = ImageManager.getBitmapImageOptions(foto.getData());
                    foto.setOrgineleBreedte(options.outWidth);
                    foto.setOrgineleHoogte(options.outHeight);
                    foto.saveDataToDatabase();
                }

                // The field is replaced for every photo, so after the loop it holds the handler of
                // the last photo processed.
                gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(foto.getAppfotoid());
                ArrayList<BaseObject> array2 = gekozenFormaatHandler.getAllObjects();

                for (BaseObject baseObject : array2) {
                    GekozenFormaat gekozenFormaat = (GekozenFormaat) baseObject;
                    Formaat formaat;

                    if (!jsonString.equals("")) {
                        jsonString += ",";
                    }

                    formaat = (Formaat) SnappicFactory.getFormaatHandler().getObjectByID(gekozenFormaat.getFormaatID());

                    // Only formats whose Formaat record is found add an object. Example result:
                    // {"appformaatid":"3","formaat":"<omschrijving>","formaatid":"2","aantal":"1"}.
                    if (formaat != null) {
                        jsonString += "{\"appformaatid\":\"" + gekozenFormaat.getAppformaatid() + "\",\"formaat\":\"" + formaat.getOmschrijving() + "\",\"formaatid\":\"" + gekozenFormaat.getFormaatID() + "\",\"aantal\":\"" + gekozenFormaat.getAantal() + "\"";
                        // Crop fields are added only for cropped formats. The offsets are sent
                        // negated, so a stored offsetx of -40 is sent as 40.
                        if (gekozenFormaat.isUitsnede()) {
                            jsonString += ",\"uitsnede\":\"" + gekozenFormaat.isUitsnede() + "\"";
                            jsonString += ",\"offsetx\":\"" + (gekozenFormaat.getOffsetx() * -1) + "\"";
                            jsonString += ",\"offsety\":\"" + (gekozenFormaat.getOffsety() * -1) + "\"";
                            jsonString += ",\"breedteuitsnede\":\"" + gekozenFormaat.getBreedteUitsnede() + "\"";
                            jsonString += ",\"hoogteuitsnede\":\"" + gekozenFormaat.getHoogteUitsnede() + "\"";
                        }
                        jsonString += "}";
                    }
                }

                // Wraps the objects as {"data": [ ... ]}, giving {"data": []} when the photo has
                // no formats.
                jsonString = "{\"data\": [" + jsonString + "]}";

                File file = new File(foto.getData());
                // A photo with no chosen formats, or with a missing file, is counted but not
                // queued, which triggers the mismatch alert.
                if (file.isFile() && array2.size() > 0) {
                    ArrayList<Object> data;

                    max += file.length();

                    data = new ArrayList<Object>(4);
                    data.add(file);
                    data.add(bestelling);
                    data.add(jsonString);
                    data.add(foto);

                    dataArray.add(data);

                    fotosGevonden = true;
                }

                totaalAantalFotos++;
            }
        }
    }

    /**
     * Queues every photo position of every wall decoration regel of the order. No uploaded flag is
     * checked, and eerstCallNodig is set so the regel data goes out first.
     */
    private void setUploadsVoorBestellingSoortWanddecoratie() {
        ArrayList<BaseObject> array;

        array = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID()).getAllObjects();
        dataArray = new ArrayList<ArrayList<Object>>(array.size());
        for (BaseObject object : array) {
            WanddecoratieRegel wanddecoratieRegel = (WanddecoratieRegel) object;
            ArrayList<BaseObject> array2 = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(wanddecoratieRegel.getID()).getAllObjects();
            for (BaseObject baseObject2 : array2) {
                File file = new File(((WanddecoratieRegelFotoPositie) baseObject2).getAfbeeldingLocatie());

                // The file must both exist and be readable. A position that fails this is counted
                // but not queued, which leads to the mismatch alert.
                if (file.isFile() && file.canRead()) {
                    ArrayList<Object> data;

                    eerstCallNodig = true;
                    max += file.length();

                    data = new ArrayList<Object>(4);
                    data.add(file);
                    data.add(bestelling);
                    data.add("");
                    data.add(baseObject2);

                    dataArray.add(data);

                    fotosGevonden = true;
                }

                totaalAantalFotos++;
            }
        }
    }

    /**
     * Starts one upload round: it resets counters and progress, builds the queue for the order's
     * kind, and picks one of four outcomes from the counts.
     */
    private void verschaalEnUploadFotos() {
        if (bestelling != null) {
            totaalAantalFotos = 0;
            aantalMislukt = 0;
            aantalFotosGehad = 0;
            // max is set to 100 only for this redraw, so progressTotaal 0 shows as 0 % instead of
            // dividing 0 by 0.
            max = 100;
            progressTotaal = 0;

            addProgress(0);

            // max goes back to 0 so the setUploads methods can sum file sizes into it.
            max = 0;

            fotosGevonden = false;
            eerstCallNodig = false;

            // An order kind other than these three builds no queue.
            if (bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
                setUploadsVoorBestellingSoortFoto();
            } else if (bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")) {
                setUploadsVoorBestellingSoortAnsichtkaart();
            } else if (bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")) {
                setUploadsVoorBestellingSoortWanddecoratie();
            }

            // If counted and queued items differ, only this alert is shown. Nothing is uploaded
            // and the order is left unchanged.
            if (totaalAantalFotos != dataArray.size()) {
                // Bericht geven
                SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate("Ongelijke aantallen"), SnappicModel.translate("Het aantal foto's dat geupload moet worden komt niet overeen met het aantal gekozen foto's. Waarschijnlijk zitter er foto's tussen die niet goed werken."));
            } else if (fotosGevonden && !eerstCallNodig) {
                bestelling.setIsAanHetUploaden(true);
                bestelling.saveDataToDatabaseForced();

                uploadFoto = new UploadFoto();
                uploadFoto.execute(dataArray);
            } else if (fotosGevonden && eerstCallNodig) {
                if (bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")) {
                    verstuurKaartenData();
                } else if (bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")) {
                    verstuurWanddecoratieData();
                }
            } else {
                max = 1;
                addProgress(1);

                uploadenVoltooid();
            }
        }
    }

    /**
     * Builds the postcard order data as a JSON array holding this order's single card with its
     * delivery addresses, and queues it for the server. The upload starts once the listener gets
     * "ok".
     */
    private void verstuurKaartenData() {
        AnsichtKaartAfleveradresHandler afleveradresHandler;
        ArrayList<BaseObject> afleveradressenData;
        JSONArray jsonData = new JSONArray();
        JSONArray afleveradressen = new JSONArray();
        JSONObject ansichtkaartJSON = new JSONObject();

        // Addresses are looked up by the card's appansichtkaartid, not by the order.
        afleveradresHandler = new AnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid());
        afleveradressenData = afleveradresHandler.getAllObjects();

        for (BaseObject afleveradres1 : afleveradressenData) {
            AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres) afleveradres1;

            JSONObject afleveradresJSON = new JSONObject();

            // The street and house number are joined with one space into the single "adres" field.
            JSON.addKeyValueToJSONObject(afleveradresJSON, "adres", afleveradres.getAdres() + " " + afleveradres.getHuisnummer());
            JSON.addKeyValueToJSONObject(afleveradresJSON, "land", afleveradres.getLand());
            JSON.addKeyValueToJSONObject(afleveradresJSON, "naam", afleveradres.getNaam());
            JSON.addKeyValueToJSONObject(afleveradresJSON, "persoonlijketekst", afleveradres.getPersoonlijkeTekst());
            JSON.addKeyValueToJSONObject(afleveradresJSON, "postcode", afleveradres.getPostcode());
            JSON.addKeyValueToJSONObject(afleveradresJSON, "woonplaats", afleveradres.getPlaats());

            afleveradressen.put(afleveradresJSON);
        }

        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "ontwerp", ansichtKaart.getTekst());
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "soort", ansichtKaart.getSoort());
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "appansichtkaartenid", ansichtKaart.getAppansichtkaartid());
        // Colours are sent as "r,g,b" text built by getColorInRGB.
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "kleurkader", getColorInRGB(ansichtKaart.getKleurKader()));
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "kleurtekst", getColorInRGB(ansichtKaart.getKleurTekst()));
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "afleveradressen", afleveradressen);
        JSON.addKeyValueToJSONObject(ansichtkaartJSON, "tekst", ansichtKaart.getTekst());

        jsonData.put(ansichtkaartJSON);

        // The card array goes as JSON text next to the server-side order id.
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
        data.put("ansichtkaarten", jsonData.toString());

        CallCollector.addAction("ACTIE_PLAATS_ANSICHTKAARTDATA", data, 0, true);
    }

    /**
     * Builds one JSON object per wall decoration regel with local choices turned into server ids,
     * and queues it for the server. The reply's appid-to-veldid pairs are handled in the listener.
     */
    private void verstuurWanddecoratieData() {
        JSONArray completeData = new JSONArray();
        int index = 0;

        WanddecoratieRegelHandler handler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
        ArrayList<BaseObject> array = handler.getAllObjects();

        for (BaseObject object : array) {
            WanddecoratieRegel regel = (WanddecoratieRegel) object;

            WanddecoratieMateriaal materiaal = (WanddecoratieMateriaal) SnappicFactory.getWanddecoratieMateriaalHandler().getObjectByID(regel.getMateriaalid());
            WanddecoratieProduct product = (WanddecoratieProduct) SnappicFactory.getWanddecoratieProductHandler().getObjectByID(regel.getProductid());
            // The uitvoering handler is keyed by the regel's product id, and the formaat handler
            // by its uitvoering id, so each lookup depends on the regel's chosen parent.
            WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering) SnappicFactory.getWanddecoratieUitvoeringHandler(regel.getProductid()).getObjectByID(regel.getUitvoeringid());
            WanddecoratieFormaat formaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(regel.getUitvoeringid()).getObjectByID(regel.getFormaatid());
            Ontwerp ontwerp = (Ontwerp) SnappicFactory.getOntwerpHandler().getObjectByID(regel.getOntwerpid());
            WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) SnappicFactory.getWanddecoratieOphangsysteemHandler().getObjectByID(regel.getOphangsysteemid());
            WanddecoratieAfwerking afwerking = (WanddecoratieAfwerking) SnappicFactory.getWanddecoratieAfwerkingHandler().getObjectByID(regel.getAfwerkingid());
            WanddecoratieOptie optie;
            StringBuilder optiesLongId = new StringBuilder();

            // Option ids are stored as comma-separated local ids. Each is turned into its server
            // id. Example: "4,x,7" where 7 has no record sends only the server id of option 4.
            if (regel.getOpties() != null) {
                int optieId;
                String[] optieArray = regel.getOpties().split(",");

                for (String optieVeldid : optieArray) {
                    try {
                        optieId = Integer.valueOf(optieVeldid);

                        optie = (WanddecoratieOptie) SnappicFactory.getWanddecoratieOptieHandler().getObjectByID(optieId);

                        if (optie != null) {
                            if (optiesLongId.length() > 0) {
                                optiesLongId.append(",");
                            }

                            optiesLongId.append(optie.getSnappic_wd_optiesid());
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }

            // appid is sent so that the server's appidveldid reply can be matched back to this
            // regel.
            JSONObject regelData = new JSONObject();
            JSON.addKeyValueToJSONObject(regelData, "appid", regel.getAppid());
            JSON.addKeyValueToJSONObject(regelData, "orientatie", regel.getOrientatie());
            JSON.addKeyValueToJSONObject(regelData, "aantal", regel.getAantal());
            JSON.addKeyValueToJSONObject(regelData, "lijnen", regel.getLijnen());
            JSON.addKeyValueToJSONObject(regelData, "kleur", regel.getKleurKader());
            JSON.addKeyValueToJSONObject(regelData, "opties", optiesLongId.toString());

            // A choice whose record is not found is sent as an empty string rather than left out,
            // so every regel object has the same keys.
            if (materiaal != null) {
                JSON.addKeyValueToJSONObject(regelData, "materiaalid", materiaal.getSnappic_wd_materialenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "materiaalid", "");
            }

            if (product != null) {
                JSON.addKeyValueToJSONObject(regelData, "productid", product.getSnappic_wd_productenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "productid", "");
            }

            if (uitvoering != null) {
                JSON.addKeyValueToJSONObject(regelData, "uitvoeringid", uitvoering.getSnappic_wd_producten_uitvoeringenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "uitvoeringid", "");
            }

            if (formaat != null) {
                JSON.addKeyValueToJSONObject(regelData, "formaatid", formaat.getSnappic_wd_producten_formatenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "formaatid", "");
            }

            if (ontwerp != null) {
                JSON.addKeyValueToJSONObject(regelData, "ontwerpid", ontwerp.getSnappic_ontwerpenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "ontwerpid", "");
            }

            if (ophangsysteem != null) {
                JSON.addKeyValueToJSONObject(regelData, "ophangsystemen", ophangsysteem.getSnappic_wd_ophangsystemenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "ophangsystemen", "");
            }

            if (afwerking != null) {
                JSON.addKeyValueToJSONObject(regelData, "afwerking", afwerking.getSnappic_wd_afwerkingenid());
            } else {
                JSON.addKeyValueToJSONObject(regelData, "afwerking", "");
            }

            // index grows with each regel, so array order follows the handler's order.
            JSON.addObjectToJSONArray(completeData, index++, regelData);
        }

        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
        data.put("wanddecoratieregels", completeData.toString());

        CallCollector.addAction("ACTIE_PLAATS_WANDDECORATIEDATA", data, 0, true);
    }

    /**
     * Resolves a colour resource id and formats its red, green and blue parts. Example: a colour
     * of 0xFF336699 becomes "51,102,153"; alpha is dropped.
     */
    private String getColorInRGB(int id) {
        int color = SnappicModel.getColorFromResources(id);

        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /**
     * Sends one queued image as a hand-written multipart POST and hands the response text to
     * CallCollector.parseReceivedData. It returns false on any caught failure so UploadFoto can
     * retry. The action name posted here matches the listener branch that counts the result.
     */
    private boolean verstuurFoto(ArrayList<Object> data) {
        boolean gelukt = true;
        File file = (File) data.get(0);
        Bestelling bestelling = (Bestelling) data.get(1);
        String jsonString = (String) data.get(2);
        GekozenFoto foto = null;
        AnsichtKaartFoto ansichtKaartFoto = null;
        WanddecoratieRegelFotoPositie regelFotoPositie = null;

        // The record type decides which id, position and crop fields and which action name are
        // sent. Any other type sends only the common fields and the image.
        if (data.get(3) instanceof GekozenFoto) {
            foto = (GekozenFoto) data.get(3);
        } else if (data.get(3) instanceof AnsichtKaartFoto) {
            ansichtKaartFoto = (AnsichtKaartFoto) data.get(3);
        } else if (data.get(3) instanceof WanddecoratieRegelFotoPositie) {
            regelFotoPositie = (WanddecoratieRegelFotoPositie) data.get(3);
        }

        String urlServer = "https://www.photo-orders.example/appdata/requestHandler.php";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Each part is followed by a "--*****" separator line, and the body ends with "--*****--"
        // after the image.
        String boundary = "*****";
        int bytesRead = 0;
        int bytesAvailable;
        int bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024;

        InputStream inputStream;
        DataOutputStream outputStream;

        boolean isVerstuurd = false;

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            HttpURLConnection connection;

            URL url = new URL(urlServer);
            connection = (HttpURLConnection) url.openConnection();

            // Allow Inputs & Outputs
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            // Chunked streaming sends the body in 1024-byte chunks as it is written, instead of
            // buffering the whole encoded image first.
            connection.setChunkedStreamingMode(maxBufferSize);

            // Enable POST method
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            outputStream = new DataOutputStream(connection.getOutputStream());
            // The opening separator is written once. Every later part ends with the next
            // separator, so the image part follows the last one written.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            String value;

            // Every text part has the same layout: disposition, content type, Content-Length set
            // to the value's character count, a blank line, the value and a separator.
            value = bestelling.getSnappic_bestellingenid();
            outputStream.writeBytes("Content-Disposition: form-data; name=\"snappic_bestellingid\"" + lineEnd);
            outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
            outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(value + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // The literal "true" is sent in metbase64encoding, matching the Base64 encoding
            // applied to the image below.
            value = String.valueOf(true);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"metbase64encoding\"" + lineEnd);
            outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
            outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(value + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // jsondata is sent only when the entry carries JSON, which only plain photos do.
            if (jsonString != null && !jsonString.equals("")) {
                value = jsonString;
                outputStream.writeBytes("Content-Disposition: form-data; name=\"jsondata\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            }


            if (foto != null) {
                // For plain photos, fotoid is the appfotoid. The listener looks the GekozenFoto up
                // by the fotoid the server returns.
                value = String.valueOf(foto.getAppfotoid());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"fotoid\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                value = "ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE";
                outputStream.writeBytes("Content-Disposition: form-data; name=\"actions\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            } else if (ansichtKaartFoto != null) {
                // Postcard photos send their own id, position and card id.
                value = String.valueOf(ansichtKaartFoto.getAppansichtkaartfotoid());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"fotoid\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                value = String.valueOf(ansichtKaartFoto.getPositie());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"positie\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                value = String.valueOf(ansichtKaartFoto.getAppansichtkaartid());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"appansichtkaartenid\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                value = "ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE";
                outputStream.writeBytes("Content-Disposition: form-data; name=\"actions\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                // The uitsnede value is "j" for a cropped photo and empty otherwise. The crop
                // fields follow only when it is "j".
                if (ansichtKaartFoto.isUitsnede()) {
                    value = "j";
                } else {
                    value = "";
                }
                outputStream.writeBytes("Content-Disposition: form-data; name=\"uitsnede\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                if (ansichtKaartFoto.isUitsnede()) {
                    // Postcard crop offsets are sent as stored, unlike the negated offsets in the
                    // plain photo JSON.
                    value = String.valueOf(ansichtKaartFoto.getOffsetx());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"offsetx\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(ansichtKaartFoto.getOffsety());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"offsety\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(ansichtKaartFoto.getBreedteUitsnede());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"breedteuitsnede\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(ansichtKaartFoto.getHoogteUitsnede());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"hoogteuitsnede\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                }
            } else if (regelFotoPositie != null) {
                // The regel is found through the position's kindid. The wanddecoratieregelveldid
                // part is written only when the regel exists; it carries the veldid saved from the
                // data reply.
                WanddecoratieRegel regel = (WanddecoratieRegel) SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID()).getObjectByID(regelFotoPositie.getKindid());
                if (regel != null) {
                    value = String.valueOf(regel.getVeldid());

                    outputStream.writeBytes("Content-Disposition: form-data; name=\"wanddecoratieregelveldid\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                }

                value = String.valueOf(regelFotoPositie.getPositie());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"positie\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                // fotoid is the position's own ID, which the listener uses to find the position
                // again.
                value = String.valueOf(regelFotoPositie.getID());
                outputStream.writeBytes("Content-Disposition: form-data; name=\"fotoid\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                value = "ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE";
                outputStream.writeBytes("Content-Disposition: form-data; name=\"actions\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                if (regelFotoPositie.isUitsnede()) {
                    value = "j";
                } else {
                    value = "";
                }
                outputStream.writeBytes("Content-Disposition: form-data; name=\"uitsnede\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(value + lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);


                if (regelFotoPositie.isUitsnede()) {
                    value = String.valueOf(regelFotoPositie.getOffsetx());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"offsetx\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(regelFotoPositie.getOffsety());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"offsety\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(regelFotoPositie.getBreedteUitsnede());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"breedteuitsnede\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    value = String.valueOf(regelFotoPositie.getHoogteUitsnede());
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"hoogteuitsnede\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
                    outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value + lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                }
            }

            // App version, platform and app name are sent with every image, whatever the record
            // type.
            value = BaseModel.getStringFromResources(R.string.app_version);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"huidigeversie\"" + lineEnd);
            outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
            outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(value + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            value = "android";
            outputStream.writeBytes("Content-Disposition: form-data; name=\"os\"" + lineEnd);
            outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
            outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(value + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            value = BaseModel.getStringFromResources(R.string.app_name_call_collector);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"appnaam\"" + lineEnd);
            outputStream.writeBytes("Content-Type: text/html;charset=UTF-8" + lineEnd);
            outputStream.writeBytes("Content-Length: " + value.length() + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(value + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // The image part has no content type header of its own. Its body is the encoded image
            // followed by the closing separator.
            String connstr = "Content-Disposition: form-data; name=\"afbeelding\";filename=\""
                    + file.getName() + "\"" + lineEnd;

            outputStream.writeBytes(connstr);
            outputStream.writeBytes(lineEnd);

            // The array is sized from available() and then filled in 8192-byte reads.
            byte[] fileData = new byte[fileInputStream.available()];

            int fileTotalBytesRead = 0;
            byte[] fileBuffer = new byte[8192];
            int fileBytesRead;

            while ((fileBytesRead = fileInputStream.read(fileBuffer)) != -1) {
                System.arraycopy(fileBuffer, 0, fileData, fileTotalBytesRead, fileBytesRead);
                fileTotalBytesRead += fileBytesRead;
            }

            fileInputStream.close();

            // The image is sent Base64 encoded
            fileData = Base64.encode(fileData, Base64.DEFAULT);

            // The encoded bytes are streamed from memory, so progress and chunk sizes below are
            // counted in encoded bytes.
            inputStream = new ByteArrayInputStream(fileData);

            // Read file
            bytesAvailable = inputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];
            // Ratio of raw to encoded size, used to count progress in raw bytes. Example: a
            // 3000-byte file encoding to about 4000 bytes gives about 0.75, so a 1024-byte chunk
            // adds about 768.
            float verhoudingFile = (float) file.length() / inputStream.available();

            bytesRead = inputStream.read(buffer, 0, bufferSize);

            // The loop ends when the in-memory stream is exhausted, or breaks on an I/O failure.
            while (bytesRead > 0) {
                try {
                    try {
                        outputStream.write(buffer, 0, bufferSize);
                        addProgress(Math.round(bytesRead * verhoudingFile));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        gelukt = false;
                    }

                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                } catch (ConnectException e) {
                    e.printStackTrace();
                    max += file.length() - inputStream.available();
                    gelukt = false;
                    break;
                } catch (SocketException e) {
                    max += file.length() - inputStream.available();
                    e.printStackTrace();
                    gelukt = false;
                    break;
                } catch (Exception e) {
                    max += file.length() - inputStream.available();
                    e.printStackTrace();
                    gelukt = false;
                    break;
                }
            }

            inputStream.close();

            // Only a fully written body gets the closing separator and is sent. A failed body is
            // closed without it.
            if (gelukt) {
                isVerstuurd = true;

                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // Finish the request and read the server response
                outputStream.flush();

                boolean errorOccured = false;

                try {
                    // Asking for the input stream completes the request. An EOFException here
                    // fails the attempt and adds the whole file length to max for the retry.
                    connection.getInputStream();
                } catch (EOFException e) {
                    e.printStackTrace();
                    errorOccured = true;
                    gelukt = false;

                    max += file.length();
                }

                if (!errorOccured) {

                    // The response is read byte by byte until the end of the stream, with each
                    // byte appended as one char.
                    inputStream = connection.getInputStream();

                    StringBuffer b = new StringBuffer();
                    int ch;
                    while ((ch = inputStream.read()) != -1) {
                        b.append((char) ch);
                    }

                    String response = b.toString();
                    outputStream.close();

                    SnappicModel.log("response: " + response);

                    // The response is handed to CallCollector, whose action replies reach
                    // callCollectorListener.
                    CallCollector.parseReceivedData(response);
                }
            } else {
                outputStream.close();
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            gelukt = false;
        } catch (SocketException e) {
            // isVerstuurd is set only after the full body was written. Only then does a
            // SocketException add the file length to max.
            if (isVerstuurd) {
                max += file.length();
            }
            e.printStackTrace();
            gelukt = false;
        } catch (Exception e) {
            e.printStackTrace();
            gelukt = false;
        }

        // false for any failure caught above, which makes UploadFoto retry the same entry.
        return gelukt;
    }

    /**
     * Runs the queued files in order on a background thread. Each file gets up to 5 attempts, 200
     * ms apart, and stops early when shouldBreak is set or the task is cancelled (onResume clears
     * shouldBreak for the next round).
     */
    private class UploadFoto extends AsyncTask<ArrayList<ArrayList<Object>>, Integer, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(ArrayList<ArrayList<Object>>... params) {
            // This parameter hides the field of the same name. It is the list passed to execute,
            // which is the same queue built in verschaalEnUploadFotos.
            ArrayList<ArrayList<Object>> dataArray = params[0];
            boolean gelukt;

            for (ArrayList<Object> data : dataArray) {
                // Once paused or cancelled, the remaining entries are skipped. The next
                // startUploaden rebuilds the queue from the database.
                if (!FotosUploadenActivityBackup.shouldBreak && !isCancelled()) {
                    gelukt = false;

                    // If a pause or cancellation ends the attempts early, gelukt stays false and
                    // the file is counted in aantalMislukt like a file that failed all attempts.
                    for (int i = 0; i < 5 && !shouldBreak && !isCancelled(); i++) {
                        if (verstuurFoto(data)) {
                            gelukt = true;
                            break;
                        } else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failure here is counted locally, without any server reply, so the counters
                    // in the listener can reach their total only through the replies of the files
                    // that did go out.
                    if (!gelukt) {
                        aantalMislukt++;
                    }
                } else {
                    break;
                }
            }

            // After a full pass, checkFotos offers a retry if anything failed. It is skipped when
            // the screen was paused or this task was cancelled.
            if (!shouldBreak && !isCancelled()) {
                checkFotos();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
