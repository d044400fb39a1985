/*
 * Shown after an iDEAL payment has not succeeded. onCreate reads the IDEALSTATUS extra, finds the
 * order marked as an iDEAL payment, fills in the fixed texts and then shows an alert chosen by
 * that status. Back returns to the payment choice screen with the order's type, so another method
 * can be picked.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class BetalingMisluktActivity extends BaseActivity{

	private Button terug;
	private String status;
	private Bestelling bestelling;
	@Override
	protected void backAction() {
		Intent intent = new Intent(this, BetaalKeuzeActivity.class);
		// Navigation needs the order's type, so back does nothing when no iDEAL order was found.
		if(bestelling != null){
			intent.putExtra("BESTELLING_SOORT", bestelling.getSoort());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betaling_mislukt);

		// The intent must carry extras, and checkStatus calls equals on this status, so
		// IDEALSTATUS must be present.
		status = getIntent().getExtras().getString("IDEALSTATUS");
		
		bestelling = SnappicFactory.getBestellingHandler().getBestellingDieIdealBetalingIs();
		
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(4);
		
		if(teksten != null){
			((TextView)findViewById(R.id.titelBetalingMislukt)).setText(teksten.getTitel());
			((TextView)findViewById(R.id.tekstBetalingMislukt)).setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView)findViewById(R.id.titelBetalingMislukt));
		terug = (Button)findViewById(R.id.terugBetalingMislukt);
		SnappicModel.setFont(terug);
		setListeners();
		checkStatus();
		
	}
	
	@Override
	protected void onDestroy() {
		terug = null;
		status = null;
		bestelling = null;
		super.onDestroy();
	}

	private void checkStatus() {
		Teksten teksten = null;
		// CANCELLED shows text 17, EXPIRE shows 27 and FAILURE shows 18; any other status shows no
		// alert.
		if(status.equals("CANCELLED")){
			teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(17);
		} else if(status.equals("EXPIRE")){
			teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(27);
		} else if(status.equals("FAILURE")){
			teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(18);
		}
		
		if(teksten != null){
			SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
		}
	}
	
	private void setListeners(){
		terug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BetalingMisluktActivity.this.backAction();
			}
		});
	}
}
