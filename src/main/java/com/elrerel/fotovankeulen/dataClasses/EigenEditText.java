/*
 * An EditText that tells a BaseListener when the user presses back while it has focus, before the
 * input method handles the key.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elrerel.defaultClasses.BaseListener;

public class EigenEditText extends EditText {
    private BaseListener baseListener;
    public EigenEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EigenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EigenEditText(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(baseListener!=null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                        baseListener.onActionCompleted(this);
                    }
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setBaseListener(BaseListener baseListener) {
        this.baseListener = baseListener;
    }

}
