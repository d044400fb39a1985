/*
 * Overlay that shows a vertical list of text buttons, optional dividers and an optional
 * left-aligned text line. setup fills title and body from a Teksten record, swaps in the button
 * layout and looks up the button container and left text view, so both must exist in that layout.
 * Every button shares one internal click listener that forwards to the registered view and dialog
 * listeners and then closes the overlay, unless closing was blocked for that press. With
 * autoReset, closing also empties the list again, and on open the divider line is shown only when
 * the left text is visible.
 */
package com.elrerel.fotovankeulen.overlay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

public class KnoppenOverlay extends Overlay {
    /**
     * Holds for a single press only: the click handler clears it after each click.
     */
    private boolean blokkeerSluitenNaKnopDruk;
    private boolean autoReset;

    /**
     * Default look: transparent background with light blue text.
     */
    public Button addButton(String weergavenNaam, Object tag) {
        return addButton(weergavenNaam, tag, R.color.transparant, R.color.licht_blauw);
    }
    private TextView leftTekstView;

    @SuppressLint("InflateParams")
    public void addStreepje() {
        View view = inflater.inflate(R.layout.lijntje, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) BaseModel.getDimensionFromResource(R.dimen.px1));
        layoutParams.topMargin = (int) BaseModel.getDimensionFromResource(R.dimen.knop_margin_top);
        view.setLayoutParams(layoutParams);
        buttonContainer.addView(view);
    }

    /**
     * The dialog listener receives a null dialog and which 0, because no DialogInterface exists
     * here. Both listeners run before the overlay closes.
     */
    private View.OnClickListener echteButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(view);
            }
            if (buttonDialogClickListener != null) {
                buttonDialogClickListener.onClick(null, 0);
            }
            if (!blokkeerSluitenNaKnopDruk) {
                sluitView();
            }
            blokkeerSluitenNaKnopDruk = false;
        }
    };

    /**
     * Returns null and adds nothing when no context is available; when the container is missing,
     * the button is created but not attached.
     */
    public Button addButton(String weergavenNaam, Object tag,
                            int backgrounDrawable, int textColor) {

        Button button = null;
        if (BaseModel.getContext() != null) {
            button = getButtonMetLinearLayoutParams(backgrounDrawable, textColor);
            button.setText(weergavenNaam);
            button.setTag(tag);

            if (echteButtonClickListener != null) {
                button.setOnClickListener(echteButtonClickListener);
            }
            if (buttonContainer != null) {
                buttonContainer.addView(button);
            }

        }
        return button;
    }

    @Override
    public void instanceWillBeDestroyed() {
        buttonClickListener = null;
        buttonContainer = null;
        buttonDialogClickListener = null;
        echteButtonClickListener = null;
        leftTekstView = null;
        super.instanceWillBeDestroyed();
    }

    @Override
    public void onOpenSluitActie() {
        super.onOpenSluitActie();
        if (leftTekstView != null && leftTekstView.getVisibility() == View.VISIBLE) {
            setLijntjeAan();
        } else {
            setLijntjeUit();
        }
    }

    /**
     * Clears buttons and dividers, then puts the left text view back, hidden, so it stays the
     * first child of the container.
     */
    public void reset() {
        if (buttonContainer != null) {
            buttonContainer.removeAllViews();
            buttonContainer.addView(leftTekstView);
            BaseModel.setViewInvisibleWithGone(leftTekstView);
        }
    }

    public void setAutoReset(boolean resetBijSluiten) {
        autoReset = resetBijSluiten;
    }

    public void setBlokkeerSluitenNaKnopDruk(boolean blokkeerSluitenNaKnopDruk) {
        this.blokkeerSluitenNaKnopDruk = blokkeerSluitenNaKnopDruk;
    }

    private View.OnClickListener buttonClickListener;

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    private LinearLayout buttonContainer;

    public KnoppenOverlay(LayoutInflater inflater, int AppTekstenID) {
        super(inflater);
        setup(AppTekstenID);
    }

    public KnoppenOverlay(LayoutInflater inflater, int AppTekstenID, int layoutID) {
        super(inflater, layoutID);
        setup(AppTekstenID);
    }

    private DialogInterface.OnClickListener buttonDialogClickListener;

    public void setButtonDialogClickListener(
            DialogInterface.OnClickListener buttonDialogClickListener) {
        this.buttonDialogClickListener = buttonDialogClickListener;
    }

    public void setLeftTekst(String leftTekst) {
        // Null or empty text is ignored, leaving the previous text and visibility unchanged.
        if (leftTekstView != null && leftTekst != null && !leftTekst.equals("")) {
            leftTekstView.setText(leftTekst);
            BaseModel.setViewVisible(leftTekstView);
        }
    }

    @Override
    public void setTitel(String titelTekst) {
        super.setTitel(titelTekst);
    }

    @Override
    public void setTekst(String tekstTekst) {
        super.setTekst(tekstTekst);
    }

    public void setTitelAndTekstUseingAppTekstID(int AppTekstenID) {
        setTitelAndTekst(AppTekstenID);
    }

    @Override
    public void sluitView() {
        // Closing runs first, so the sluit listener fires before the list is reset.
        super.sluitView();
        if (autoReset) {
            reset();
        }
    }

    /**
     * An unknown ID leaves title and body text as they were.
     */
    private void setTitelAndTekst(int AppTekstenID) {

        Teksten appTekst = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(
                AppTekstenID);
        if (appTekst != null) {
            setTitel(appTekst.getTitel());
            setTekst(appTekst.getTekst());
        }
    }

    /**
     * Title and text are set before the button layout is loaded; setLayoutID must run before the
     * findViewById calls, since the container and left text live in that layout.
     */
    private void setup(int AppTekstenID) {
        setTitelAndTekst(AppTekstenID);
        setLayoutID(R.layout.overlay_knoppen);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.buttonContainer);
        leftTekstView = (TextView) contentView.findViewById(R.id.knoppenOverlayLeftTekst);
        setFontTekst(leftTekstView);
    }
}
