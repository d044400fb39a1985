/*
 * Shows an overlay panel with a live camera preview that decodes barcodes from preview frames with
 * ZBar, plus a text field for typing a code by hand, and passes either code string to the
 * registered BaseListener. The constructor inflates and wires the layout once. showView opens the
 * camera, attaches the preview and adds the panel to the root layout; closeView releases the
 * camera and detaches the panel. The previewing flag is shared by the frame callback, the
 * autofocus loop and both release paths, so refocusing stops once a code is found or the camera is
 * released. onDestroy clears mainView and rootView, which showView and closeView both use.
 */
package com.elrerel.fotovankeulen.mainClasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.sound.SoundManager;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * The android.hardware.Camera API used throughout is deprecated, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class QRScanner {

    private RelativeLayout rootView, mainView;
    private CameraPreview mPreview;
    private Camera mCamera;

    private TextView titel, tekst;
    private Button ok;
    private EditText codeHandmatig;
    private ImageScanner scanner;
    /**
     * Set to false before the camera is stopped or released, so a still-pending doAutoFocus run
     * skips calling autoFocus on it.
     */
    private boolean previewing = true;
    /**
     * Guards showView so the panel is not added to rootView twice while it is already open.
     */
    private boolean isViewOpen;
    private BaseListener listener;

    /**
     * Created in showView, so doAutoFocus is later posted to the looper of the thread that opened
     * the panel.
     */
    private Handler autoFocusHandler;

    @SuppressLint("InflateParams")
    public QRScanner(RelativeLayout rootView) {
        this.rootView = rootView;

        // The views and listeners are only built when an activity is available; otherwise every
        // view field stays null.
        Activity activity = SnappicModel.getActivity();

        if (activity != null) {
            mainView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.scan_layout, null);
            // A zero size plus these rules lets RelativeLayout size the panel: full parent width,
            // and height from the top of the titelOverzichtBestelling sibling down to the parent's
            // bottom edge; -1 is RelativeLayout.TRUE.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.titelOverzichtBestelling);
            mainView.setLayoutParams(params);

            // Consuming every touch keeps taps from reaching the views underneath the overlay.
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // If text record 38 is missing, the title and body from the layout file are kept.
            Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(38); //Scannen

            titel = (TextView) mainView.findViewById(R.id.titelScanLayout);
            tekst = (TextView) mainView.findViewById(R.id.tekstScanLayout);
            ok = (Button) mainView.findViewById(R.id.okKnopScannen);
            codeHandmatig = (EditText) mainView.findViewById(R.id.codeHandmatig);

            if (teksten != null) {
                titel.setText(teksten.getTitel());
                tekst.setText(teksten.getTekst());
            }

            SnappicModel.setFont(titel);
            SnappicModel.setFont((TextView) mainView.findViewById(R.id.codeTekst));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the typed text, even when empty, down the same listener path as a
                    // scan, but leaves the panel open.
                    codeIngevoerd(codeHandmatig.getText().toString());
                }
            });
        }
    }

    public void showView() {
        if (!isViewOpen) {
            isViewOpen = true;

            // closeView sets mCamera to null, so each reopening after a close opens the camera and
            // builds a new preview view.
            if (mCamera == null) {
                autoFocusHandler = new Handler();
                // Create an instance of Camera
                mCamera = getCameraInstance();

                if (mCamera != null) {
                    previewing = true;
                    // Sets ZBar's scan density to 3 along both axes, so only every third row and
                    // column is scanned, which makes each frame faster to decode.
                    scanner = new ImageScanner();
                    scanner.setConfig(0, Config.X_DENSITY, 3);
                    scanner.setConfig(0, Config.Y_DENSITY, 3);
                }

                FrameLayout preview = (FrameLayout) mainView.findViewById(R.id.cameraPreview);

                // The preview view gets the frame and focus callbacks defined below, which tie
                // decoding and refocusing to this camera.
                mPreview = new CameraPreview(SnappicModel.getContext(), mCamera, previewCb, autoFocusCB);
                preview.addView(mPreview);
            }

            rootView.addView(mainView);
            mainView.bringToFront();
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        // Camera.open() throws when no back-facing camera exists or another app holds it; both
        // cases end here with null.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            //Geen camera beschikbaar
        }
        return c; // returns null if camera is unavailable
    }

    public void closeView() {
        Activity activity = SnappicModel.getActivity();

        if (activity != null) {
            // Hides a keyboard that may still be open from the manual code field.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //De SoftKeyboard verbergen
            }
        }

        // The frame callback is cleared before release so no frame arrives for a released camera;
        // mCamera is nulled so the next showView opens the camera again.
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            FrameLayout preview = (FrameLayout) mainView.findViewById(R.id.cameraPreview);
            preview.removeView(mPreview);
        }

        // Runs even when the camera never opened, so the panel is always detached.
        isViewOpen = false;
        rootView.removeView(mainView);
    }

    public boolean isViewOpen() {
        return isViewOpen;
    }

    /**
     * Releases the camera in the same order as closeView but does not remove mainView from
     * rootView.
     */
    public void onDestroy() {
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

        titel = null;
        tekst = null;
        ok = null;
        codeHandmatig = null;
        listener = null;
        mainView = null;
        rootView = null;
    }

    public void setListener(BaseListener listener) {
        this.listener = listener;
    }

    private void codeIngevoerd(String code) {
        // Without a listener, the code is silently dropped.
        if (listener != null) listener.onActionCompleted(code);
    }

    /**
     * Runs one step of the focus loop; because it checks previewing, a run posted before a close
     * or a successful scan does nothing.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // With the default NV21 preview format the buffer starts with a full-size luminance
            // plane, which ZBar reads as 8-bit grayscale "Y800" at the preview size.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found, so 0 means try the next frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Frames and refocusing are stopped before the results are handled, so no further
                // frames are decoded meanwhile.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                // For each decoded symbol, a sound plays, its text goes to the listener and the
                // panel is closed.
                for (Symbol sym : syms) {
                    SoundManager.playSound(R.raw.scan); // laat blik geluidje horen
                    codeIngevoerd(sym.getData());
                    closeView();
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Reschedules only after a successful focus, one second later, so a failed focus ends the
        // loop.
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) { //gevonden
                autoFocusHandler.postDelayed(doAutoFocus, 1000);
            }
        }
    };
}
