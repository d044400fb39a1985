/*
 * Waits for the outcome of an iDeal payment and lets the user check it again or cancel it.
 * onCreate takes the order flagged as an iDeal payment and hooks baseListener into the bestelling
 * handler. checkStatusBestelling runs on window focus while isFromOnCreate is set and from the
 * check button, and its result returns through baseListener. That result reveals the cancel
 * button, shows a paid dialog leading to StartActivity, opens BetalingMisluktActivity or shows an
 * alert. The cancel button confirms with a dialog and sends ACTIE_ANNULEER_BETALING, whose
 * response is handled only while the activity sits between onResume and onPause.
 */
package com.elrerel.fotovankeulen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.HashMap;

import org.json.JSONObject;

public class IDealPollingActivity extends BaseActivity {

    private Button check;

    private Button annuleer;

    private Bestelling bestelling;

    /**
     * Receives the results of checkStatusBestelling from the bestelling handler; a Boolean and a
     * Bestelling are told apart by exact class, and null or any other type is ignored.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if (object != null) {
                if (object.getClass().equals(Boolean.class)) {
                    // A false Boolean only reveals the cancel button; true changes nothing here.
                    if (!(Boolean)object) {
                        SnappicModel.setViewVisible(annuleer);
                    }
                } else if (object.getClass().equals(Bestelling.class)) {
                    // The route is chosen from the status of this activity's bestelling field, not
                    // from the object passed in; a paid or ready-for-pickup status shows text 23
                    // with an OK button that opens StartActivity.
                    if (bestelling.getStatus().equals("STATUS_BETAALD") || bestelling.getStatus().equals("STATUS_OPHALEN_BESTELLING")) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(23);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());

                                if (teksten != null) {
                                    builder.setTitle(teksten.getTitel());
                                    builder.setMessage(teksten.getTekst());
                                }

                                builder.setPositiveButton(SnappicModel.translate("OK") ,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SnappicModel.getContext(), StartActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        };

                        // The dialog is built inside runOnUiThread, with SnappicModel's current
                        // activity as the builder's context.
                        runOnUiThread(runnable);
                    } else if (bestelling.getStatus().equals("STATUS_NIEUW")) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                Intent intent = new Intent(SnappicModel.getContext(), BetalingMisluktActivity.class);
                                intent.putExtra("IDEALSTATUS", "EXPIRE");
                                startActivity(intent);
                            }
                        };
                        Activity activity = SnappicModel.getActivity();

                        if (activity != null) {
                            activity.runOnUiThread(runnable);
                        }
                    } else {
                        // Any other status shows text 35 when it exists and reveals the cancel
                        // button so the user can abort.
                        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(35);

                        if (teksten != null) {
                            SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
                        }

                        SnappicModel.setViewVisible(annuleer);
                    }
                }
            }
        }
    };

    private CallCollectorListener callCollectorListener = new CallCollectorListener() {
        @Override
        public void onActionResponse(String action, String notificationOrError, Object actionData) {
            if (action.equals("ACTIE_ANNULEER_BETALING")) {
                if (notificationOrError.equals("ok")) {
                    String status = JSON.getStringFromJSONObject((JSONObject) actionData, "status");

                    // An empty status is treated like an error and only shows the retry toast.
                    if (!status.equals("")) {
                        // Cancelling is accepted only for STATUS_NIEUW or STATUS_GEUPLOAD: the
                        // local order found by the returned snappic_bestellingid takes the
                        // returned status and is saved before BetalingMisluktActivity opens with
                        // IDEALSTATUS CANCELLED; if no local order matches, the retry toast shows
                        // instead.
                        if (status.equals("STATUS_NIEUW") || status.equals("STATUS_GEUPLOAD")) {
                            Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetSnappicBestellingID(JSON.getStringFromJSONObject((JSONObject)actionData, "snappic_bestellingid"));

                            if (bestelling != null) {
                                bestelling.setStatus(JSON.getStringFromJSONObject((JSONObject) actionData, "status"));
                                bestelling.saveDataToDatabaseForced();

                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(SnappicModel.getContext(), BetalingMisluktActivity.class);
                                        intent.putExtra("IDEALSTATUS", "CANCELLED");
                                        startActivity(intent);
                                    }
                                };

                                runOnUiThread(runnable);
                            } else {
                                SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fout_probeer_nogmaals)), false);
                            }
                        } else if (status.equals("STATUS_BETAALD") || status.equals("STATUS_OPHALEN_BESTELLING")) {
                            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.status_niet_toerijkend)), false);
                        } else {
                            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fout_probeer_nogmaals)), false);
                        }
                    } else {
                        SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fout_probeer_nogmaals)), false);
                    }
                } else {
                    SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fout_probeer_nogmaals)), false);
                }
            }
        }

        @Override
        public void noInternetConnection() {
            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.no_connection)), true);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The automatic check runs only when focus arrives while BaseActivity's isFromOnCreate
        // flag is true.
        if (hasFocus && isFromOnCreate) {
            SnappicFactory.getBestellingHandler().checkStatusBestelling(bestelling);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void backAction() {
        super.backAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideal_polling);

        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(15);
        bestelling = SnappicFactory.getBestellingHandler().getBestellingDieIdealBetalingIs();
        // baseListener is set on the handler before any checkStatusBestelling call, since the
        // results arrive only through it.
        SnappicFactory.getBestellingHandler().setBaseListener(baseListener);

        if (teksten != null) {
            ((TextView) findViewById(R.id.titelIDealPolling)).setText(teksten.getTitel());
            ((TextView) findViewById(R.id.tekstIDealPolling)).setText(teksten.getTekst());
        }

        SnappicModel.setFont((TextView) findViewById(R.id.titelIDealPolling));

        check = (Button) findViewById(R.id.checkHandmatig);
        annuleer = (Button) findViewById(R.id.annuleerBetaling);
        SnappicModel.setFont(check);
        SnappicModel.setFont(annuleer);
        setListeners();
    }

    @Override
    protected void onDestroy() {
        check = null;
        annuleer = null;
        bestelling = null;
        // Removing the listener from the shared handler keeps later status results from reaching
        // this destroyed activity.
        SnappicFactory.getBestellingHandler().removeBaseListener(baseListener);
        baseListener = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The listener for the cancel response is active only while the activity is in the
        // foreground; a response that arrives while paused is not handled here.
        CallCollector.addCallCollectorListener(callCollectorListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        CallCollector.removeCallCollectorListener(callCollectorListener);
        super.onPause();
    }

    private void setListeners() {
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual check takes the same path as the automatic one, so its result also
                // arrives in baseListener.
                SnappicFactory.getBestellingHandler().checkStatusBestelling(bestelling);
            }
        });

        annuleer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(36);
                AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());

                if (teksten != null) {
                    builder.setTitle(teksten.getTitel());
                    builder.setMessage(teksten.getTekst());
                }

                // Only Ja sends the cancel request with the order's snappic_bestellingid; Nee just
                // closes the dialog.
                builder.setPositiveButton(SnappicModel.translate("Ja") ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,  int which) {
                        HashMap<String, Object> data;

                        data = new HashMap<String, Object>();
                        data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
                        CallCollector.addAction("ACTIE_ANNULEER_BETALING", data, 0, true);
                    }
                });

                builder.setNegativeButton(SnappicModel.translate("Nee") ,null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
