/*
 * Uploads the photos of one pending order to a server, shows byte-based progress, and then moves
 * the order on to the payment screen. onCreate loads the order and its handlers, and the first
 * window focus calls startUploaden. That call resets the counters and builds dataArray, with one
 * entry per file, for the order's kind. Postcard and wall-decoration orders first send their order
 * data through CallCollector, and the listener's "ok" branch then starts UploadFoto; photo orders
 * start UploadFoto at once. UploadFoto posts each file as a multipart form and hands each reply to
 * CallCollector. The listener marks records uploaded and counts successes and failures, then
 * either reports completion or offers a retry through checkFotos. The counters and
 * max/progressTotaal are shared by the UI thread, the task thread and the listener.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FotosUploadenActivity extends BaseActivity {
	private ImageView progressBar;
	private TextView progressPercentage;
	/**
	 * Width of the progress bar measured on first focus; a right margin equal to it shows an empty
	 * bar, and a margin of 0 shows a full one.
	 */
	private int orgineleBreedte;
	private Button terug;
	private Bestelling bestelling;
	private GekozenFormaatHandler gekozenFormaatHandler;
	private GekozenFotoHandler gekozenFotoHandler;
	private AnsichtKaartFotoHandler ansichtKaartFotoHandler;
	private int aantalFotosGehad;
	private int totaalAantalFotos;
	/**
	 * Denominator of the progress: the summed byte size of all queued files. Failure paths add the
	 * unsent or whole file size to it, which pulls the shown percentage back down.
	 */
	private int max;
	/**
	 * Bytes counted as sent so far, summed by addProgress across all files of one round.
	 */
	private int progressTotaal;
	public  static boolean shouldBreak;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Maps a postcard kind (1 to 8) to how many photo positions it uses, e.g. kind 5 uses 4.
	 * SparseIntArray.get returns 0 for an unlisted kind, so no positions qualify.
	 */
	private SparseIntArray toegestaandeAantalFotosPerSoort;
	/**
	 * One entry per file to send, always laid out as [File, Bestelling, formats JSON string or "",
	 * photo record]; verstuurFoto reads it back by these indexes.
	 */
	private ArrayList<ArrayList<Object>> dataArray;
	private AsyncTask<ArrayList<ArrayList<Object>>, Integer, String> uploadFoto;
	/**
	 * True once at least one existing file has been queued in the current round.
	 */
	private boolean fotosGevonden;
	/**
	 * True when a data call must reach the server before the photos; only the postcard and
	 * wall-decoration builders set it.
	 */
	private boolean eerstCallNodig;
	private boolean alertGetoond;
	/**
	 * Failures are counted in two places: by the task when a file fails all five attempts, and by
	 * the listener when a reply is not "ok" or has no photo id.
	 */
	private int aantalMislukt; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fotos_uploaden);
		// Photo-position count per postcard kind, read by
		// setUploadsVoorBestellingSoortAnsichtkaart.
		toegestaandeAantalFotosPerSoort = new SparseIntArray(8);
		toegestaandeAantalFotosPerSoort.put(1, 1);
		toegestaandeAantalFotosPerSoort.put(2, 2);
		toegestaandeAantalFotosPerSoort.put(3, 3);
		toegestaandeAantalFotosPerSoort.put(4, 3);
		toegestaandeAantalFotosPerSoort.put(5, 4);
		toegestaandeAantalFotosPerSoort.put(6, 5);
		toegestaandeAantalFotosPerSoort.put(7, 2);
		toegestaandeAantalFotosPerSoort.put(8, 2);
		// Text record 5 holds the title and body shown on this screen; both views keep their
		// layout text when it is missing.
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(5);
		// The order is looked up by the kind passed in the "BESTELLING_SOORT" extra. A null result
		// leaves every handler unset and closes the screen at the end of onCreate.
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));
		if(bestelling!=null){
			gekozenFotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
			// The postcard is fetched by the order's getID, while the photo handler above uses
			// getBestellingID. ansichtKaartFotoHandler stays null when the order has no postcard.
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			if(ansichtKaart!=null){
				ansichtKaartFotoHandler = SnappicFactory.getAnsichtKaartFotoHandler(ansichtKaart.getID());
			}		
		}
		if(teksten!=null){
			((TextView)findViewById(R.id.titelFotosUploaden)).setText(teksten.getTitel());
			((TextView)findViewById(R.id.tekstFotosUploaden)).setText(teksten.getTekst());
		}
		progressBar = (ImageView)findViewById(R.id.progressBar);
		progressPercentage = (TextView)findViewById(R.id.progressPercentage);
		terug = (Button)findViewById(R.id.sluitenFotosUploaden);
		SnappicModel.setFont((TextView)findViewById(R.id.titelFotosUploaden));
		SnappicModel.setFont(progressPercentage);
		SnappicModel.setFont(terug);
		terug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backAction();
			}
		});		
		
		// The wake lock is created here, acquired in onResume and released in onPause, so the
		// screen stays on (dimmed) only while this screen is in front.
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

		if(bestelling==null){
			// Geen bestelling gevonden, dan hoeft deze activity
			// niet getoond te worden.
			backAction();
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			// Only the first focus after creation starts the upload; onResume starts it on later
			// returns, so the two paths never both start the same round.
			if(isFromOnCreate){
				AnimationDrawable frameAnimation =(AnimationDrawable) progressBar.getDrawable();
				frameAnimation.setCallback(progressBar);
				frameAnimation.setVisible(true, true);
				frameAnimation.start();	
				RelativeLayout.LayoutParams params;
				params = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
				// The width is read here because a view reports 0 before its first layout, which
				// has happened by the time the window gains focus.
				orgineleBreedte=progressBar.getWidth();
				// Collapses the bar to empty before any bytes are counted.
				params.rightMargin = orgineleBreedte;
				progressBar.setLayoutParams(params);

				addProgress(0);
				startUploaden();
				
				// iDeal melding tonen.
				SnappicModel.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Bundle bundle = getIntent().getExtras();
						if(bundle!=null){
							boolean iDealAfhandelen = bundle.getBoolean("iDealMelding", false);
							if(iDealAfhandelen){
								Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(16);
								if(teksten!=null){
									SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
								}
							}
						}
					}
				}, 200);
				
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	protected void backAction() {
		// Clears the uploading flag and force-saves it before leaving, so the order is not left
		// marked as uploading when the user goes back.
		if(bestelling!=null){
			bestelling.setIsAanHetUploaden(false);
			bestelling.saveDataToDatabaseForced();
		}
		Intent scherm = new Intent(this, OverzichtBestellingActivity.class);
		scherm.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
		startActivity(scherm);
	}
	
	@Override
	protected void onPause() {
		// Pausing stops everything: the listener is removed so replies are not handled here,
		// shouldBreak and cancel stop the task loop, and the task reference is dropped.
		wakeLock.release();
		CallCollector.removeCallCollectorListener(callCollectorListener);
		shouldBreak = true;
		if(uploadFoto!=null){
			uploadFoto.cancel(true);
			uploadFoto = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Re-registers the listener before any restart so replies from the new round are handled;
		// startUploaden rebuilds the queue from the database.
		wakeLock.acquire();
		CallCollector.addCallCollectorListener(callCollectorListener);
		shouldBreak = false;
		if(!isFromOnCreate)
			startUploaden();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The views are nulled; addProgress and its posted runnable check them for null, so late
		// calls from a running task do nothing after destroy.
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
	 * Adds i bytes to progressTotaal and resizes the bar by shrinking its right margin. It can run
	 * on the task thread, so the margin is computed here and the view update is posted to the UI
	 * thread. Example: width 400, max 1000, progressTotaal 250 give percent 0.25, a margin of
	 * 400-100 = 300 and the text "25 %".
	 */
	private void addProgress(int i){
		if(progressBar!=null){
			progressTotaal += i;
			float percent = ((float)progressTotaal/(float)max);
			final RelativeLayout.LayoutParams params;
         	params = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
         	params.rightMargin = (int)(orgineleBreedte-(orgineleBreedte*percent));
         	// Once progressTotaal exceeds max the margin would go negative; it is held at 0 (full
         	// bar).
         	if(params.rightMargin<0)
         		params.rightMargin=0;
         	
         	Runnable run = new Runnable() {
				
				@Override
				public void run() {
					if(progressBar!=null)
						progressBar.setLayoutParams(params);
					if(progressPercentage!=null)
						progressPercentage.setText(String.format("%.0f %s", ((float)progressTotaal/(float)max)*100, "%"));
				}
			};
			runOnUiThread(run);
		}
	}
	
	/// parsecallback.
	@SuppressWarnings("unchecked")
	private CallCollectorListener callCollectorListener = new CallCollectorListener() {
		
		@Override
		public void onActionResponse(String action, String notificationOrError, Object callData) {
			// All three upload actions follow the same pattern: an "ok" reply with a positive
			// fotoid marks that record uploaded and counts a success. Anything else counts a
			// failure. Success reaching the total completes the order; success plus failure
			// reaching the total opens the retry question. Example: total 3, two ok and one failed
			// reply give 2+1 = 3, so checkFotos runs.
			if(action.equals("ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE")){
				if(notificationOrError.equals("ok")){
					// fotoid is the app's own photo id that verstuurFoto sent, so it looks the
					// record up directly in this order's handler.
					int fotoID = JSON.getIntFromJSONObject((JSONObject) callData, "fotoid");
					if(fotoID>0){
						GekozenFoto gekozenFoto;
						gekozenFoto = (GekozenFoto) gekozenFotoHandler.getObjectByID(fotoID);
						gekozenFoto.setGeupload(true);
						gekozenFoto.saveDataToDatabase();
						aantalFotosGehad++;
						if(aantalFotosGehad == totaalAantalFotos)
							uploadenVoltooid();
					}else{
						aantalMislukt++;
						if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
							checkFotos();
					}
				}else{
					aantalMislukt++;
					if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
						checkFotos();
				}
				// Requests a collection after every upload reply; each upload attempt builds
				// whole-file and base64 byte arrays.
				System.gc();
			}else if(action.equals("ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE")){
				if(notificationOrError.equals("ok")){
					JSONObject data = (JSONObject) callData;
					int fotoID = JSON.getIntFromJSONObject(data, "fotoid");
					if(fotoID>0){
						AnsichtKaartFoto ansichtKaartFoto;
						ansichtKaartFoto = (AnsichtKaartFoto) ansichtKaartFotoHandler.getObjectByID(fotoID);
						ansichtKaartFoto.setGeupload(true);
						ansichtKaartFoto.saveDataToDatabase();
						aantalFotosGehad++;
						if(aantalFotosGehad == totaalAantalFotos)
							uploadenVoltooid();
					}else{
						aantalMislukt++;
						if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
							checkFotos();
					}
				}else{
					aantalMislukt++;
					if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
						checkFotos();
				}
				System.gc();
			}else if(action.equals("ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE")){
				if(notificationOrError.equals("ok")){
					// A wall-decoration reply is only counted when its order id matches this
					// order; a mismatch counts neither success nor failure.
					if(bestelling!=null && bestelling.getSnappic_bestellingenid().equals(JSON.getStringFromJSONObject((JSONObject) callData, "snappic_bestellingid"))){
						int appId = JSON.getIntFromJSONObject((JSONObject) callData, "fotoid");
						if(appId>0){
							WanddecoratieRegelHandler wanddecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
							// The row is found by the server field id echoed in the reply, and the
							// photo position by the position id sent as fotoid.
							WanddecoratieRegel regel = wanddecoratieRegelHandler.getWanddecoratieRegelViaVeldId(JSON.getIntFromJSONObject((JSONObject)callData, "wanddecoratieregelveldid"));
							WanddecoratieRegelFotoPositieHandler fotoPositieHandler = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(regel.getID());
							WanddecoratieRegelFotoPositie fotoPositie = (WanddecoratieRegelFotoPositie) fotoPositieHandler.getObjectByID(JSON.getIntFromJSONObject((JSONObject) callData, "fotoid"));
							fotoPositie.setGeupload(true);
							fotoPositie.saveDataToDatabase();
							aantalFotosGehad++;
							if(aantalFotosGehad == totaalAantalFotos)
								uploadenVoltooid();
						}else{
							aantalMislukt++;
							if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
								checkFotos();
						}
					}
				}else{
					aantalMislukt++;
					if(aantalMislukt+aantalFotosGehad == totaalAantalFotos)
						checkFotos();
				}
				System.gc();
			}else if(action.equals("ACTIE_UPDATE_STATUS_BESTELLING")){
				// The status update sent by uploadenVoltooid came back "ok", so the order moves to
				// payment.
				if(notificationOrError.equals("ok")){
					bestellingKlaar();
				}
			}else if(action.equals("ACTIE_PLAATS_ANSICHTKAARTDATA")){
				// The postcard data was accepted, so the task starts now on the dataArray built
				// earlier by verschaalEnUploadFotos.
				if(notificationOrError.equals("ok")){
					if(bestelling!=null){
						bestelling.setIsAanHetUploaden(true);
						bestelling.saveDataToDatabaseForced();
						uploadFoto = new UploadFoto();
						uploadFoto.execute(dataArray);						
					}
				}
			}else if(action.equals("ACTIE_PLAATS_WANDDECORATIEDATA")){
				if(notificationOrError.equals("ok")){
					// The server pairs each row's appid with its own veldid. The pairs are stored
					// on the rows before the task starts because verstuurFoto sends each row's
					// veldid with its photos. Pairs missing a key, or naming an unknown row, are
					// skipped.
					if(bestelling!=null && bestelling.getSnappic_bestellingenid().equals(JSON.getStringFromJSONObject((JSONObject) callData, "snappic_bestellingid"))){
						WanddecoratieRegelHandler wanddecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
						JSONArray ids = JSON.getJSONArrayFromData((JSONObject) callData, "appidveldid");
						int aantal = ids.length();
						for(int i=0;i<aantal;i++){
							JSONObject jsonObject = JSON.getJSONObjectFromJSONArray(ids, i);
							if(JSON.hasKey(jsonObject, "appid") && JSON.hasKey(jsonObject, "veldid")){
								WanddecoratieRegel regel = (WanddecoratieRegel) wanddecoratieRegelHandler.getObjectByID(JSON.getIntFromJSONObject(jsonObject, "appid"));
								if(regel!=null){
									regel.setVeldid(JSON.getIntFromJSONObject(jsonObject, "veldid"));
									regel.saveDataToDatabase();
								}
							}
						}
						bestelling.setIsAanHetUploaden(true);
						bestelling.saveDataToDatabaseForced();
						uploadFoto = new UploadFoto();
						uploadFoto.execute(dataArray);						
					}
				}
			}
		}

		@Override
		public void noInternetConnection() {}
	};
	
	// Bij mislukte uploads vragen of opnieuw geprobeerd moet worden.
	private void checkFotos() {
		if(aantalMislukt>0){
			// The dialog is built on SnappicModel's context and posted to the UI thread, because
			// this also runs at the end of the background task. Text record 31 supplies the
			// question; "Ja" restarts the whole round and "Nee" leaves the screen as it is.
			if(SnappicModel.getContext()!=null){
				AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getContext());
				Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(31);
				if(teksten!=null){
					builder.setTitle(teksten.getTitel());
					builder.setMessage(teksten.getTekst());
				}
				builder.setNegativeButton(SnappicModel.translate("Nee"), null);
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
				Runnable run = new Runnable() {
					
					@Override
					public void run() {
						builder.create().show();						
					}
				};
				// alertGetoond keeps the dialog from being shown twice when both the task and the
				// listener call this; it is set before the dialog is posted, so a second call right
				// after the first is also kept out. startUploaden clears it.
				if(!alertGetoond){
					alertGetoond = true;
					runOnUiThread(run);
				}
			}			
		}
	}

	/**
	 * Entry point for both the first round and each retry.
	 */
	private void startUploaden() {
		alertGetoond = false;
		verschaalEnUploadFotos();
	}

	/**
	 * Marks the order STATUS_GEUPLOAD locally and reports the status to the server; the listener's
	 * "ok" branch for that action then calls bestellingKlaar.
	 */
	private void uploadenVoltooid() {
		if(bestelling!=null){
			bestelling.setStatus("STATUS_GEUPLOAD");
			bestelling.saveDataToDatabaseForced();
			HashMap<String, Object> hashMapData = new HashMap<String, Object>();
			hashMapData.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
			hashMapData.put("status", bestelling.getStatus());
			CallCollector.addAction("ACTIE_UPDATE_STATUS_BESTELLING", hashMapData, 0, true);
		}
	}

	/**
	 * Opens the payment choice on the UI thread and carries over the order kind from whatever
	 * activity SnappicModel reports as active; nothing opens when there is none.
	 */
	private void bestellingKlaar() {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				Intent betaalScherm = new Intent(SnappicModel.getContext(), BetaalKeuzeActivity.class);
				Activity actief = SnappicModel.getActivity();
				if(actief!=null && actief.getIntent()!=null){
					betaalScherm.putExtra("BESTELLING_SOORT", actief.getIntent().getStringExtra("BESTELLING_SOORT"));
					startActivity(betaalScherm);
				}
			}
		};		
		runOnUiThread(run);
	}	
	
	/**
	 * Set in onCreate only when an order was found; read by the postcard builder and
	 * verstuurKaartenData.
	 */
	private AnsichtKaart ansichtKaart;
	
	/**
	 * Queues only positions within the kind's count; e.g. kind 2 allows positions 1 and 2, so a
	 * photo at position 3 is neither queued nor counted. Each in-range record raises
	 * totaalAantalFotos, but only existing files enter dataArray, so a missing file causes the
	 * count mismatch alert. Already-uploaded postcard photos are not filtered out here.
	 */
	private void setUploadsVoorBestellingSoortAnsichtkaart(){		
		if(ansichtKaartFotoHandler!=null){
			int aantalFotos = toegestaandeAantalFotosPerSoort.get(ansichtKaart.getSoort());
			dataArray = new ArrayList<ArrayList<Object>>(aantalFotos);
			ArrayList<BaseObject> ansichtKaartFotos = ansichtKaartFotoHandler.getAllObjects();
			for(BaseObject baseObject:ansichtKaartFotos){
				AnsichtKaartFoto ansichtKaartFoto = (AnsichtKaartFoto)baseObject;
				if(ansichtKaartFoto.getPositie()<=aantalFotos){
					File file = new File(ansichtKaartFoto.getData());				
					if(file.isFile()){
						eerstCallNodig = true;
						max += file.length();
						ArrayList<Object> bestandDataArray = new ArrayList<Object>(4);
						bestandDataArray.add(file);
						bestandDataArray.add(bestelling);
						bestandDataArray.add("");
						bestandDataArray.add(ansichtKaartFoto);
						dataArray.add(bestandDataArray);
						fotosGevonden=true;
					}
					totaalAantalFotos++;
				}
			}
		}		
	}
	
	/**
	 * Queues each photo not yet marked uploaded. When its stored width is 0, the image dimensions
	 * are read from the file once and saved. Its chosen formats are joined into a JSON string for
	 * the "jsondata" field. Example for one format: {"data":
	 * [{"appformaatid":"7","formaat":"A","formaatid":"3","aantal":"2"}]}. Every value is quoted as
	 * a string.
	 */
	private void setUploadsVoorBestellingSoortFoto(){
		ArrayList<BaseObject> gekozenFotos = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID()).getAllObjects();
		Iterator<BaseObject> iterator = gekozenFotos.iterator();
		dataArray = new ArrayList<ArrayList<Object>>(gekozenFotos.size());
		while(iterator.hasNext()){
			GekozenFoto gekozenFoto = (GekozenFoto)iterator.next();
			if(!gekozenFoto.isGeupload()){
				String formatenString = "";
				if(gekozenFoto.getOrgineleBreedte()==0){
					BitmapFactory.Options options = ImageManager.getBitmapImageOptions(gekozenFoto.getData());
					gekozenFoto.setOrgineleBreedte(options.outWidth);
					gekozenFoto.setOrgineleHoogte(options.outHeight);
					gekozenFoto.saveDataToDatabase();
				}
				gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(gekozenFoto.getAppfotoid());
				ArrayList<BaseObject> formaten = gekozenFormaatHandler.getAllObjects();
				Iterator<BaseObject> formatenIterator = formaten.iterator();
				while(formatenIterator.hasNext()){
					GekozenFormaat gekozenFormaat = (GekozenFormaat)formatenIterator.next();
					if(!formatenString.equals("")){
						formatenString += ",";
					}
					Formaat formaat = (Formaat)SnappicFactory.getFormaatHandler().getObjectByID(gekozenFormaat.getFormaatID());
					if(formaat!=null){
						formatenString += "{\"appformaatid\":\""+gekozenFormaat.getAppformaatid()+"\",";
						formatenString += "\"formaat\":\""+formaat.getOmschrijving()+"\",";
						formatenString += "\"formaatid\":\""+gekozenFormaat.getFormaatID()+"\",";
						formatenString += "\"aantal\":\""+gekozenFormaat.getAantal()+"\"";
						// uitsnede
						if(gekozenFormaat.isUitsnede()){
							formatenString += ",\"uitsnede\":\""+gekozenFormaat.isUitsnede()+"\"";
							formatenString += ",\"offsetx\":\""+(gekozenFormaat.getOffsetx()*-1)+"\"";
							formatenString += ",\"offsety\":\""+(gekozenFormaat.getOffsety()*-1)+"\"";
							formatenString += ",\"breedteuitsnede\":\""+gekozenFormaat.getBreedteUitsnede()+"\"";
							formatenString += ",\"hoogteuitsnede\":\""+gekozenFormaat.getHoogteUitsnede()+"\"";
						}
						
						formatenString += "}";
					}
				}
				formatenString = "{\"data\": ["+formatenString+"]}";
				File file = new File(gekozenFoto.getData());				
				// A photo without any chosen format is not queued but still counted below.
				// Example: three unsent photos, one without formats, give a total of 3 against 2
				// entries, so the mismatch alert appears and nothing uploads.
				if(file.isFile() && formaten.size()>0){
					max += file.length();
					ArrayList<Object> bestandDataArray = new ArrayList<Object>(4);
					bestandDataArray.add(file);
					bestandDataArray.add(bestelling);
					bestandDataArray.add(formatenString);
					bestandDataArray.add(gekozenFoto);
					dataArray.add(bestandDataArray);
					fotosGevonden=true;
				}
				totaalAantalFotos++;
			}
		}
	}
	
	/**
	 * Queues every photo position of every row of the order, with no uploaded check. Only files
	 * that exist and can be read enter dataArray, but every position is counted.
	 */
	private void setUploadsVoorBestellingSoortWanddecoratie(){
		ArrayList<BaseObject> wanddecoratieRegels = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID()).getAllObjects();
		Iterator<BaseObject> iterator = wanddecoratieRegels.iterator();
		dataArray = new ArrayList<ArrayList<Object>>(wanddecoratieRegels.size());
		while(iterator.hasNext()){
			WanddecoratieRegel wanddecoratieRegel = (WanddecoratieRegel) iterator.next();
			WanddecoratieRegelFotoPositieHandler fotoPositieHandler = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(wanddecoratieRegel.getID());
			Iterator<BaseObject> iteratorFotoPositie = fotoPositieHandler.getAllObjects().iterator();
			while(iteratorFotoPositie.hasNext()){
				WanddecoratieRegelFotoPositie gekozenFoto = (WanddecoratieRegelFotoPositie)iteratorFotoPositie.next();
				File file = new File(gekozenFoto.getAfbeeldingLocatie());
				if(file.isFile() && file.canRead()){
					eerstCallNodig = true;
					max += file.length();
					ArrayList<Object> bestandDataArray = new ArrayList<Object>(4);
					bestandDataArray.add(file);
					bestandDataArray.add(bestelling);
					bestandDataArray.add("");
					bestandDataArray.add(gekozenFoto);
					dataArray.add(bestandDataArray);
					fotosGevonden=true;
				}
				totaalAantalFotos++;
			}
		}
	}
			
	private void verschaalEnUploadFotos(){
		if(bestelling!=null){
			// Each round starts from zero, so a retry recounts and resends everything the builders
			// select again.
			totaalAantalFotos = 0;
			aantalMislukt = 0;
			aantalFotosGehad = 0;
			// max is briefly 100 so that addProgress(0) divides 0 by 100 and resets the bar to
			// empty and "0 %" without dividing by zero. It is then zeroed for the builders to sum
			// file sizes.
			max = 100;
			progressTotaal = 0;
			addProgress(0);
			max = 0;
			fotosGevonden = false;
			eerstCallNodig = false;
			
			if(bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")){
				setUploadsVoorBestellingSoortFoto();
			}else if(bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")){
				setUploadsVoorBestellingSoortAnsichtkaart();
			}else if(bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")){
				setUploadsVoorBestellingSoortWanddecoratie();
			}

			// A count mismatch means some selected photo has no usable file. An alert is shown and
			// nothing is sent.
			if(totaalAantalFotos!=dataArray.size()){
				SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate("Ongelijke aantallen"), SnappicModel.translate("Het aantal foto's dat geupload moet worden komt niet overeen met het aantal gekozen foto's. Waarschijnlijk zitter er foto's tussen die niet goed werken."));
			}else if(fotosGevonden && !eerstCallNodig){
				bestelling.setIsAanHetUploaden(true);
				bestelling.saveDataToDatabaseForced();
				uploadFoto = new UploadFoto();
				uploadFoto.execute(dataArray);
			}else if(fotosGevonden && eerstCallNodig){				
				if(bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")){
					verstuurKaartenData();
				}else if(bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")){
					verstuurWanddecoratieData();
				}
			}else if(!fotosGevonden){
				max = 1;
				addProgress(1);
				uploadenVoltooid();
			}
		}
	}
	
	/**
	 * Sends the postcard as a one-element JSON array: its kind, id, text (under both "ontwerp" and
	 * "tekst"), frame and text colours as "r,g,b", and a list of delivery addresses. Each address
	 * joins street and house number with a space.
	 */
	private void verstuurKaartenData(){	
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArrayAdressen = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		AnsichtKaartAfleveradresHandler ansichtKaartAfleveradresHandler = new AnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid());
		ArrayList<BaseObject> ansichtKaartAfleveradressen = ansichtKaartAfleveradresHandler.getAllObjects();
		Iterator<BaseObject> iterator = ansichtKaartAfleveradressen.iterator();
		while(iterator.hasNext()){
			AnsichtKaartAfleveradres ansichtKaartAfleveradres = (AnsichtKaartAfleveradres)iterator.next();
			JSONObject jsonAdres = new JSONObject();			
			JSON.addKeyValueToJSONObject(jsonAdres, "adres", ansichtKaartAfleveradres.getAdres()+" "+ansichtKaartAfleveradres.getHuisnummer());
			JSON.addKeyValueToJSONObject(jsonAdres, "land", ansichtKaartAfleveradres.getLand());
			JSON.addKeyValueToJSONObject(jsonAdres, "naam", ansichtKaartAfleveradres.getNaam());
			JSON.addKeyValueToJSONObject(jsonAdres, "persoonlijketekst", ansichtKaartAfleveradres.getPersoonlijkeTekst());
			JSON.addKeyValueToJSONObject(jsonAdres, "postcode", ansichtKaartAfleveradres.getPostcode());
			JSON.addKeyValueToJSONObject(jsonAdres, "woonplaats", ansichtKaartAfleveradres.getPlaats());
			jsonArrayAdressen.put(jsonAdres);
		}
		JSON.addKeyValueToJSONObject(jsonObject, "ontwerp", ansichtKaart.getTekst());
		JSON.addKeyValueToJSONObject(jsonObject, "soort", ansichtKaart.getSoort());
		JSON.addKeyValueToJSONObject(jsonObject, "appansichtkaartenid", ansichtKaart.getAppansichtkaartid());
		JSON.addKeyValueToJSONObject(jsonObject, "kleurkader", this.getColorInRGB(ansichtKaart.getKleurKader()));
		JSON.addKeyValueToJSONObject(jsonObject, "kleurtekst", this.getColorInRGB(ansichtKaart.getKleurTekst()));
		JSON.addKeyValueToJSONObject(jsonObject, "afleveradressen", jsonArrayAdressen);
		JSON.addKeyValueToJSONObject(jsonObject, "tekst", ansichtKaart.getTekst());
		jsonArray.put(jsonObject);
		
		HashMap<String, Object> data = new HashMap<String, Object>(2);
   		data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
   		data.put("ansichtkaarten", jsonArray.toString());
   		CallCollector.addAction("ACTIE_PLAATS_ANSICHTKAARTDATA", data, 0, true);
	}
	
	/**
	 * Sends one JSON object per wall-decoration row, in handler order. Local catalogue ids are
	 * translated to the server's ids, and a lookup that finds nothing is sent as "". The server's
	 * reply pairs each appid with a veldid, which the listener stores.
	 */
	private void verstuurWanddecoratieData(){
		JSONArray jsonArray = new JSONArray();
		int i = 0;
		for(BaseObject baseObjectRegels:SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID()).getAllObjects()){
			WanddecoratieRegel regel = (WanddecoratieRegel) baseObjectRegels;
			
			WanddecoratieMateriaal wanddecoratieMateriaal = (WanddecoratieMateriaal) SnappicFactory.getWanddecoratieMateriaalHandler().getObjectByID(regel.getMateriaalid());
			WanddecoratieProduct wanddecoratieProduct = (WanddecoratieProduct) SnappicFactory.getWanddecoratieProductHandler().getObjectByID(regel.getProductid());
			WanddecoratieUitvoering wanddecoratieUitvoering = (WanddecoratieUitvoering) SnappicFactory.getWanddecoratieUitvoeringHandler(regel.getProductid()).getObjectByID(regel.getUitvoeringid());
			WanddecoratieFormaat wanddecoratieFormaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(regel.getUitvoeringid()).getObjectByID(regel.getFormaatid());
			Ontwerp ontwerp = (Ontwerp) SnappicFactory.getOntwerpHandler().getObjectByID(regel.getOntwerpid());
			WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) SnappicFactory.getWanddecoratieOphangsysteemHandler().getObjectByID(regel.getOphangsysteemid());
			WanddecoratieAfwerking wanddecoratieAfwerking = (WanddecoratieAfwerking) SnappicFactory.getWanddecoratieAfwerkingHandler().getObjectByID(regel.getAfwerkingid());
			StringBuilder optiesStringBuilder = new StringBuilder();
			
			if(regel.getOpties()!=null){
				// opties holds comma-separated local option ids. Non-numeric parts are skipped by
				// the catch and unknown ids by the null check. Example: "4,x,9" with no option 9
				// sends only option 4's server id.
				String[] opties = regel.getOpties().split(",");
				for(String nummerIds:opties){
					try{
						int veldId = Integer.valueOf(nummerIds);
						WanddecoratieOptie optie = (WanddecoratieOptie) SnappicFactory.getWanddecoratieOptieHandler().getObjectByID(veldId);
						if(optie!=null){
							if(optiesStringBuilder.length()>0){
								optiesStringBuilder.append(",");								
							}
							optiesStringBuilder.append(optie.getSnappic_wd_optiesid());
						}
					}catch(NumberFormatException e){
						
					}
				}
			}
				
			JSONObject jsonObject = new JSONObject();
			JSON.addKeyValueToJSONObject(jsonObject, "appid", regel.getAppid());
			JSON.addKeyValueToJSONObject(jsonObject, "orientatie", regel.getOrientatie());
			JSON.addKeyValueToJSONObject(jsonObject, "aantal", regel.getAantal());
			JSON.addKeyValueToJSONObject(jsonObject, "lijnen", regel.getLijnen());
			JSON.addKeyValueToJSONObject(jsonObject, "kleur", regel.getKleurKader());
			JSON.addKeyValueToJSONObject(jsonObject, "opties", optiesStringBuilder.toString());
			if(wanddecoratieMateriaal!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "materiaalid", wanddecoratieMateriaal.getSnappic_wd_materialenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "materiaalid", "");
			}
			if(wanddecoratieProduct!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "productid", wanddecoratieProduct.getSnappic_wd_productenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "productid", "");
			}
			if(wanddecoratieUitvoering!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "uitvoeringid", wanddecoratieUitvoering.getSnappic_wd_producten_uitvoeringenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "uitvoeringid", "");
			}
			if(wanddecoratieFormaat!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "formaatid", wanddecoratieFormaat.getSnappic_wd_producten_formatenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "formaatid", "");
			}
			if(ontwerp!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "ontwerpid", ontwerp.getSnappic_ontwerpenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "ontwerpid", "");
			}
			if(ophangsysteem!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "ophangsystemen", ophangsysteem.getSnappic_wd_ophangsystemenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "ophangsystemen", "");
			}
			if(wanddecoratieAfwerking!=null){
				JSON.addKeyValueToJSONObject(jsonObject, "afwerking", wanddecoratieAfwerking.getSnappic_wd_afwerkingenid());
			}else{
				JSON.addKeyValueToJSONObject(jsonObject, "afwerking", "");
			}
			JSON.addObjectToJSONArray(jsonArray, i, jsonObject);
			i++;
		}
		HashMap<String, Object> data = new HashMap<String, Object>(2);
   		data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
   		data.put("wanddecoratieregels", jsonArray.toString());
   		CallCollector.addAction("ACTIE_PLAATS_WANDDECORATIEDATA", data, 0, true);
	}
	
	/**
	 * Resolves a colour resource to its int value and writes the channels as "r,g,b"; e.g.
	 * 0xFF336699 becomes "51,102,153".
	 */
	private String getColorInRGB(int resourceColor){
		int colorAsSnappicColor = SnappicModel.getColorFromResources(resourceColor);
		return Color.red(colorAsSnappicColor)+","+Color.green(colorAsSnappicColor)+","+Color.blue(colorAsSnappicColor);
	}
	
	/**
	 * Sends the queued entries one by one off the UI thread; its only parameter is the dataArray
	 * built for this round.
	 */
	private class UploadFoto extends AsyncTask<ArrayList<ArrayList<Object>>, Integer, String>{
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected String doInBackground(ArrayList<ArrayList<Object>>... params) {
			ArrayList<ArrayList<Object>> resultArray = params[0];
			Iterator<ArrayList<Object>> iterator;
			iterator = resultArray.iterator();
			while(iterator.hasNext()){
				// shouldBreak is a static flag set in onPause, so the background loop stops
				// between photos and between attempts rather than in the middle of one. onResume
				// clears it for the next round, so a cancelled task also stops on its own cancel.
				if(shouldBreak || isCancelled())
					break;
				ArrayList<Object> arrayList = iterator.next();
				boolean gelukt = false;
				// Each file gets up to five attempts, 200 ms apart, and the loop stops at the
				// first attempt that returns true.
				for(int i=0;i<5;i++){
					if(shouldBreak || isCancelled())
						break;
					if(verstuurFoto(arrayList)){
						gelukt=true;
						break;
					}else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {e.printStackTrace();}
					}
				}
				// A file that failed all attempts never reaches the listener, so it is counted
				// here. The listener's totals then cannot reach the total on their own, and the
				// checkFotos call below raises the retry question.
				if(!gelukt){
					aantalMislukt++;
				}
			}
			// A stopped or cancelled task skips the question; checkFotos itself shows nothing when
			// aantalMislukt is 0.
			if(!shouldBreak && !isCancelled())
				checkFotos();
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
				
	}
	
	private final String lineEnd = "\r\n";
	private final String twoHyphens = "--";
	/**
	 * The millisecond timestamp gives each activity instance its own multipart boundary; lineEnd
	 * and twoHyphens are the multipart framing pieces.
	 */
	private final String boundary = "-----------------------------"+System.currentTimeMillis(); 
	
	/**
	 * Simple method to add a key-value in the form as a String.
	 * @param builder the StringBuilder to add the key-value to.
	 * @param key the key of the key-value pair.
	 * @param value the value of the key-value pair.
	 */
	private void addPostField(StringBuilder builder, String key, String value) {
		if (builder == null || key == null || value == null)
			return;
		// Each field ends with CRLF, "--" and the boundary and another CRLF, so the next part
		// follows directly. The very first delimiter is written by the caller.
		builder.append("Content-Disposition: form-data; name=\"");
		builder.append(key);
		builder.append("\"");
		builder.append(lineEnd);
		builder.append(lineEnd);
		builder.append(value);

		builder.append(lineEnd);
		builder.append(twoHyphens);
		builder.append(boundary);
		builder.append(lineEnd);
	}

	/**
	 * Posts one entry as multipart/form-data with the image base64-encoded. The type of the fourth
	 * item chooses the id fields and the action name. Returns true only when the whole body was
	 * written and a reply was read and handed on. Whether the server accepted the photo is decided
	 * later by the listener from that reply.
	 */
	private boolean verstuurFoto(ArrayList<Object> dataArray){
		File sourceFile = (File)dataArray.get(0);
		Bestelling bestelling = (Bestelling)dataArray.get(1);
		String formatenJSON = (String) dataArray.get(2);
		GekozenFoto gekozenFoto = null;
		AnsichtKaartFoto ansichtKaartFoto = null;
		WanddecoratieRegelFotoPositie wanddecoratieRegelFotoPositie = null;
		if(dataArray.get(3) instanceof GekozenFoto)
			gekozenFoto = (GekozenFoto)dataArray.get(3);
		else if(dataArray.get(3) instanceof AnsichtKaartFoto)
			ansichtKaartFoto = (AnsichtKaartFoto)dataArray.get(3);
		else if(dataArray.get(3) instanceof WanddecoratieRegelFotoPositie)
			wanddecoratieRegelFotoPositie = (WanddecoratieRegelFotoPositie)dataArray.get(3);
		
		// All uploads go to one request handler; the "actions" field tells it which kind of upload
		// this is.
		String urlServer = "https://www.fotoapp.example/appdata/requestHandler.php";
		FileInputStream fileInputStream = null;
		int bytesRead, bytesAvailable, bufferSize;
		int maxBufferSize = 1024; 
		boolean gelukt = true;
		// Becomes true once the complete body has been written, so a later socket error adds the
		// whole file size back to max.
		boolean verstuurd = false;
		try {
			fileInputStream = new FileInputStream(sourceFile);
			URL url = new URL(urlServer);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			
			// The form fields are collected here first because their length is needed for
			// Content-Length before anything is written.
			StringBuilder data = new StringBuilder(2000);
			data.append(twoHyphens);
			data.append(boundary);
			data.append(lineEnd);
			
			this.addPostField(data, "snappic_bestellingid", bestelling.getSnappic_bestellingenid());
			// Tells the server that the file part below is base64 text, not raw bytes.
			this.addPostField(data, "metbase64encoding", String.valueOf(true));
			if(formatenJSON!=null && !formatenJSON.equals(""))
				this.addPostField(data, "jsondata", formatenJSON);
			if(gekozenFoto!=null){
				this.addPostField(data, "fotoid", String.valueOf(gekozenFoto.getAppfotoid()));
				this.addPostField(data, "actions", "ACTIE_UPLOAD_FOTO_VOLLEDIGE_RESOLUTIE");
			}else if(ansichtKaartFoto!=null){
				this.addPostField(data, "fotoid", String.valueOf(ansichtKaartFoto.getAppansichtkaartfotoid()));
				this.addPostField(data, "positie", String.valueOf(ansichtKaartFoto.getPositie()));
				this.addPostField(data, "appansichtkaartenid", String.valueOf(ansichtKaartFoto.getAppansichtkaartid()));
				this.addPostField(data, "actions", "ACTIE_UPLOAD_ANSICHTKAART_FOTO_VOLLEDIGE_RESOLUTIE");
				
				if(ansichtKaartFoto.isUitsnede())
					this.addPostField(data, "uitsnede", "j");
				else
					this.addPostField(data, "uitsnede", "");
				
				if(ansichtKaartFoto.isUitsnede()){
					this.addPostField(data, "offsetx", String.valueOf(ansichtKaartFoto.getOffsetx()));
					this.addPostField(data, "offsety", String.valueOf(ansichtKaartFoto.getOffsety()));
					this.addPostField(data, "breedteuitsnede", String.valueOf(ansichtKaartFoto.getBreedteUitsnede()));
					this.addPostField(data, "hoogteuitsnede", String.valueOf(ansichtKaartFoto.getHoogteUitsnede()));
				}
			}else if(wanddecoratieRegelFotoPositie!=null){
				WanddecoratieRegelHandler wandDecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
				WanddecoratieRegel regel = (WanddecoratieRegel) wandDecoratieRegelHandler.getObjectByID(wanddecoratieRegelFotoPositie.getKindid());
				if(regel!=null)
					this.addPostField(data, "wanddecoratieregelveldid", String.valueOf(regel.getVeldid()));
				this.addPostField(data, "positie", String.valueOf(wanddecoratieRegelFotoPositie.getPositie()));
				// For wall decorations fotoid is the position record's own id, which the listener
				// uses to find it again.
				this.addPostField(data, "fotoid", String.valueOf(wanddecoratieRegelFotoPositie.getID()));
				this.addPostField(data, "actions", "ACTIE_UPLOAD_WANDDECORATIE_FOTO_VOLLEDIGE_RESOLUTIE");
				
				if(wanddecoratieRegelFotoPositie.isUitsnede())
					this.addPostField(data, "uitsnede", "j");
				else
					this.addPostField(data, "uitsnede", "");
				
				if(wanddecoratieRegelFotoPositie.isUitsnede()){
					this.addPostField(data, "offsetx", String.valueOf(wanddecoratieRegelFotoPositie.getOffsetx()));
					this.addPostField(data, "offsety", String.valueOf(wanddecoratieRegelFotoPositie.getOffsety()));
					this.addPostField(data, "breedteuitsnede", String.valueOf(wanddecoratieRegelFotoPositie.getBreedteUitsnede()));
					this.addPostField(data, "hoogteuitsnede", String.valueOf(wanddecoratieRegelFotoPositie.getHoogteUitsnede()));
				}
			}
			this.addPostField(data, "huidigeversie", BaseModel.getStringFromResources(R.string.app_version));
			this.addPostField(data, "os", "android");
			this.addPostField(data, "appnaam", BaseModel.getStringFromResources(R.string.app_name_call_collector));
			
			// Header of the file part; the base64 text follows after a blank line.
			String connstr = "Content-Disposition: form-data; name=\"afbeelding\";filename=\""+ sourceFile.getName() +"\""+lineEnd;
			// The array is sized from available(), which for a file opened just now is its
			// remaining length. The loop then copies the whole file into it in 8 KB reads.
			byte[] byteArray = new byte[fileInputStream.available()];
			byte[] buf = new byte[8192];
			int total = 0;			
	        int n;
	        while( (n = fileInputStream.read(buf))!= -1 ) {
	        	System.arraycopy(buf, 0, byteArray, total, n);
	        	total += n;
	        }	      
	        fileInputStream.close();
	        // Base64.DEFAULT wraps lines, so the encoded body is about 4/3 of the file size plus
	        // line breaks.
	        byteArray = Base64.encode(byteArray, Base64.DEFAULT);
	        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
			bytesAvailable = byteArrayInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// Grootte van de extra velden rond het bestand.
			int grootteVanVelden = connstr.length()+ lineEnd.length()*3 + twoHyphens.length()*2 + boundary.length();

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length() + byteArrayInputStream.available() + grootteVanVelden));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			// Fixed-length streaming sends the body without buffering it all, so the declared
			// total must equal exactly what is written below.
			conn.setFixedLengthStreamingMode(data.length() + byteArrayInputStream.available() + grootteVanVelden);
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.writeBytes(data.toString());
			outputStream.writeBytes(connstr);
			outputStream.writeBytes(lineEnd);
			
			// Progress is kept in original file bytes to match max. Example: a 3000-byte file
			// encoded to 4000 bytes gives 0.75, so each 1024-byte chunk adds 768.
			float verrekenen = (float)sourceFile.length() / (float)byteArrayInputStream.available();
			
			bytesRead = byteArrayInputStream.read(buffer, 0, bufferSize);
			// Writes the encoded image in chunks of at most 1024 bytes until the stream is
			// drained.
			while (bytesRead > 0) {
				try{
					try{
						outputStream.write(buffer, 0, bytesRead);
						addProgress(Math.round(bytesRead*verrekenen));						
					}catch(OutOfMemoryError e){
						e.printStackTrace();
						gelukt = false;
					}
					bytesAvailable = byteArrayInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = byteArrayInputStream.read(buffer, 0, bufferSize);
				}catch (ConnectException e) {
					e.printStackTrace();
					max += sourceFile.length()-byteArrayInputStream.available(); 
					gelukt=false;
					break;
				} catch (SocketException e) {
					max += sourceFile.length()-byteArrayInputStream.available(); 
					e.printStackTrace();
					gelukt=false;
					break;
				} catch(Exception e){
					max += sourceFile.length()-byteArrayInputStream.available(); 
					e.printStackTrace();
					gelukt=false;
					break;
				}
			}
			byteArrayInputStream.close();
			
			// The closing delimiter is written and the reply read only when every chunk was
			// written.
			if(gelukt){
				verstuurd=true;
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				outputStream.flush();
			
				// Response lezen.
				boolean errorOccured = false;
				try{
					// The first getInputStream waits for the server's response; an EOFException
					// there counts as a failure and adds the whole file size to max.
					conn.getInputStream();
				}catch(EOFException e){
					e.printStackTrace();
					errorOccured = true;
					gelukt=false;
					max += sourceFile.length();
				}
				if(!errorOccured){
					InputStream in = conn.getInputStream();
					StringBuffer b =new StringBuffer();
					int ch ;
					while( (ch = in.read()) !=-1 ){
					    b.append( (char) ch );
					}
					String response = b.toString();
				    outputStream.close();
				    // Verwerken van de response.
					CallCollector.parseReceivedData(response);
				}
			}else{
				outputStream.close();
			}
		}catch (ConnectException e) {
			e.printStackTrace();
			gelukt=false;
		} catch (SocketException e) {
			if(verstuurd)
				max += sourceFile.length();
			e.printStackTrace();
			gelukt=false;
		} catch(Exception e){
			e.printStackTrace();
			gelukt=false;
		}		
		return gelukt;
	}
}
