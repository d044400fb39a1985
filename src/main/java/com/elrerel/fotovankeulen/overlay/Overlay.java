/*
 * Base overlay that inflates a layout and attaches it on top of the activity's content view, or
 * detaches it, tracking the state in isViewOpen. onOpenSluitActie toggles between the two, while
 * sluitView detaches and then notifies the sluit listener. Extra layouts are inflated into the
 * content frame through setLayoutID. When no activity exists at construction, the views stay null
 * and onOpenSluitActie does nothing.
 */
package com.elrerel.fotovankeulen.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;

public class Overlay extends OverlayHelper {
    private boolean isViewOpen;
    private View lijntje;
    private TextView sluit;
    protected LayoutInflater inflater;
    private TextView tekst;
    private TextView title;
    private RelativeLayout mainView;
    private ViewGroup rootView;
    protected FrameLayout contentView;
    private int layoutID;
    private BaseListener sluitListener;

    @SuppressLint("InflateParams")
	public Overlay(LayoutInflater inflater) {
		setup(inflater, R.layout.overlay);
    }

    public Overlay(LayoutInflater inflater, int layoutID) {
        setup(inflater, layoutID);
    }

    public void instanceWillBeDestroyed() {
        title = null;
        tekst = null;
        sluit = null;
        lijntje = null;
        rootView = null;
        mainView = null;
        contentView = null;
        inflater = null;
        sluitListener = null;
    }

    public boolean isViewOpen() {
        return isViewOpen;
    }

    /**
     * Opening adds mainView to the root and brings it to the front so it covers views added
     * earlier; calling again while open closes it.
     */
    public void onOpenSluitActie() {
        if (rootView != null) {
            if (isViewOpen) {
                sluitView();
            } else {
                isViewOpen = true;
                rootView.addView(mainView);
                mainView.bringToFront();
            }
        }
    }

    public void setSluitListener(BaseListener sluitListener) {
        this.sluitListener = sluitListener;
    }

    /**
     * Requires the root view found during setup, since it is used without a check.
     */
    public void sluitView() {
        isViewOpen = false;
        rootView.removeView(mainView);
        if(sluitListener != null){
            sluitListener.onActionCompleted(this);
        }
    }

    protected void setLijntjeAan() {
        BaseModel.setViewVisible(lijntje);
    }

    protected void setLijntjeUit() {
        BaseModel.setViewInvisibleWithGone(lijntje);
    }

    protected void setTitel(String titelTekst) {
        title.setText(titelTekst);
    }

    protected void setTekst(String tekstTekst) {
        tekst.setText(tekstTekst);
    }

    /**
     * Inflates only when the ID differs from the current one; the field starts at 0, so the first
     * real layout ID always loads. Layouts are added, not swapped, so each distinct ID adds
     * another child to the content frame.
     */
    protected void setLayoutID(int layoutID) {
        if (this.layoutID != layoutID) {
            this.layoutID = layoutID;
            loadLayout();
        }
    }

    private void loadLayout() {
        // The layout's root must be a RelativeLayout, or the cast fails.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(layoutID, null);
        contentView.addView(layout);
    }

    private void setListeners() {

        sluit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sluitView();
            }
        });

        // Swallows touches so they don't reach the views beneath the overlay
        mainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Performing the click on release lets the overlay's own click handling still run
                // while the event is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });

    }

    private void setup(LayoutInflater inflater, int layoutID) {
        this.inflater = inflater;
        Activity activity = BaseModel.getActivity();
        if (activity != null) {
            // The overlay is attached to the window's content frame, android.R.id.content, above
            // the activity's own layout.
            rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            mainView = (RelativeLayout) this.inflater.inflate(layoutID, null);
            contentView = (FrameLayout) mainView.findViewById(R.id.content);
            tekst = (TextView) mainView.findViewById(R.id.overlayTekst);
            title = (TextView) mainView.findViewById(R.id.overlayTitel);
            sluit = (TextView) mainView.findViewById(R.id.sluiten);
            lijntje = mainView.findViewById(R.id.overlayLijntje);
            setFontTekst(tekst);
            setFontTitle(title);
            setListeners();
        }
    }
}
