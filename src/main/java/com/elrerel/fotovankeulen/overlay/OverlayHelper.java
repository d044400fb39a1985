/*
 * Creates the overlays' Buttons with shared styling: a large inverse text appearance, optional
 * background and text colour resources, padding, a pixel text size and the app font. Padding, text
 * size and top margin come from dimension resources read once into static fields shared by every
 * instance. setFontTekst has an empty body, so body text keeps its default typeface.
 */
package com.elrerel.fotovankeulen.overlay;

import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class OverlayHelper {

    /**
     * Doubles as the loaded flag: a value of 0 means the dimensions have not been read yet.
     */
    private static int knopPaddingLeft;
    private static int knopPaddingTop;
    private static int knopPaddingBottom;
    private static int knopPaddingRight;
    private static int knopTextSize;
    private static int marginTop;

    public void setFontTitle(TextView title) {
        SnappicModel.setFont(title);
    }

    public void setFontTekst(TextView tekst) {

    }

    public void setFontButton(Button button) {
        SnappicModel.setFont(button);
    }

    /**
     * The text appearance is applied first, so the explicit colour and size set afterwards win
     * over it. A resource ID of 0 or less keeps the appearance's colour or the button's default
     * background.
     */
    public Button getButton(int backgrounDrawable, int textColor) {
        setupKnop();
        Button button = new Button(BaseModel.getContext());
        button.setTextAppearance(BaseModel.getContext(),
                android.R.style.TextAppearance_Large_Inverse);
        if (backgrounDrawable > 0) {
            button.setBackgroundResource(backgrounDrawable);
        }
        if (textColor > 0) {
            button.setTextColor(BaseModel.getColorFromResources(textColor));
        }
        button.setPadding(knopPaddingLeft, knopPaddingTop, knopPaddingRight,
                knopPaddingBottom);
        // COMPLEX_UNIT_PX because the cached value is already a pixel size from the resources.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, knopTextSize);
        setFontButton(button);
        return button;
    }

    public Button getButtonMetLinearLayoutParams(int backgrounDrawable,
                                                 int textColor) {
        // getButton runs setupKnop, so marginTop is loaded before it is read here.
        Button button = getButton(backgrounDrawable, textColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = marginTop;
        button.setLayoutParams(layoutParams);
        return button;
    }

    // Dimensions are read once and cached for all overlays
    private void setupKnop() {
        // If the left padding resource itself resolves to 0, the check stays true and the values
        // are read again on every call.
        if (knopPaddingLeft == 0) {
            knopPaddingLeft = (int) BaseModel.getDimensionFromResource(R.dimen.knop_padding_left);
            knopPaddingTop = (int) BaseModel.getDimensionFromResource(R.dimen.knop_padding_top);
            knopPaddingRight = (int) BaseModel.getDimensionFromResource(R.dimen.knop_padding_right);
            knopPaddingBottom = (int) BaseModel.getDimensionFromResource(R.dimen.knop_padding_bottom);
            knopTextSize = (int) BaseModel.getDimensionFromResource(R.dimen.textSize_knoppen_overlay);
            marginTop = (int) BaseModel.getDimensionFromResource(R.dimen.knop_margin_top);
        }
    }
}
