package com.elrerel.fotovankeulen.fragment.wanddecoratie;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.download.DownloadListener;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductAfbeelding;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductAfbeeldingHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

/**
 * Fragment that shows a single wall decoration product image, scaled to the screen width, and
 * redraws it once the matching download completes.
 */
public class ProductDetailsAfbeelding extends BaseFragment {

    private View rootView;
    private ImageView imageView;
    private WanddecoratieProductAfbeelding wanddecoratieProductAfbeelding;

    /**
     * Het downloadlistner die gebruikt wordt om te bepalen of de download van
     * een afbeelding gereed is.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        /**
         * Wanneer de download wordt voorbereid.
         */
        @Override
        public void fileRegisterdToBeDownloaded(Download download) {
        }

        /**
         * Wanneer er voortgang wordt gemeld.
         */
        @Override
        public void downloadProgress(Download download, int precentage) {
        }

        /**
         * Wanneer het bestand is gedownload.
         */
        @Override
        public boolean fileDownloaded(Download download) {
            // Returning false here does not stop the image from being set; handleDownload still
            // checks the identifier and success before refreshing.
            handleDownload(download);
            return false;
        }

        /**
         * Wanneer het bestand is gedownload, maar hier al eerder op is
         * gereageerd.
         */
        @Override
        public void fileDownloadedButAlreadyHandled(Download download) {
            // A download that finished earlier still has to refresh this view, otherwise an image
            // already fetched by another screen would never appear.
            handleDownload(download);
        }

    };

    /**
     * Een runnable die ervoor zorgt dat de afbeelding in de UI wordt opgezocht
     * en gezet. (dit moet in de MainThread gebeuren)
     */
    private Runnable refreshAfbeelding = new Runnable() {
        @Override
        public void run() {
            setAfbeelding();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is only set in onCreateView, so without a view there is nothing to fill and no
        // listener is registered.
        if (rootView != null) {
            // The listener is registered before the download starts, so a fast completion is not
            // missed.
            DownloadHandler.addDownloadListener(downloadListener);

            imageView = (ImageView) rootView.findViewById(R.id.fragmentWanddecoratieProductDetailsAfbeeldingAfbeelding);

            if (imageView != null) {

                Bundle bundle = getArguments();

                if (bundle != null) {

                    if (bundle.containsKey("PRODUCTID")) {

                        // If PRODUCTID is missing, the default 0 is never used because of the
                        // containsKey check; a missing PRODUCT_AFBEELDINGID falls back to 0.
                        int productid = bundle.getInt("PRODUCTID", 0);
                        int afbeeldingid = bundle.getInt("PRODUCT_AFBEELDINGID", 0);

                        WanddecoratieProductAfbeeldingHandler wanddecoratieProductAfbeeldingHandler = SnappicFactory.getWanddecoratieProductAfbeeldingHandler(productid);

                        wanddecoratieProductAfbeelding = (WanddecoratieProductAfbeelding) wanddecoratieProductAfbeeldingHandler.getObjectByID(afbeeldingid);

                        if (wanddecoratieProductAfbeelding != null) {
                            // The download is started and the image is set straight away;
                            // setAfbeelding shows whatever is available now, and the listener
                            // redraws it once the file arrives.
                            DownloadHandler.downloadFile(wanddecoratieProductAfbeelding.getDownloadAfbeelding());
                            setAfbeelding();
                        }

                    }

                }

            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wanddecoratie_product_details_afbeelding, container, false);

        return rootView;

    }

    @Override
    public void onDestroyView() {

        // The listener is detached so that downloads which finish after the view is gone no
        // longer reach this fragment; onActivityCreated adds it again for a recreated view.
        if (downloadListener != null) {
            DownloadHandler.removeDownloadListener(downloadListener);
        }

        rootView = null;
        wanddecoratieProductAfbeelding = null;

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        // The listener and the runnable are cleared only now, as a recreated view uses them again.
        downloadListener = null;
        refreshAfbeelding = null;

        super.onDestroy();

    }

    /**
     * Het verwerken van een binnengekomen download.
     */
    private void handleDownload(Download download) {

        if (download != null && wanddecoratieProductAfbeelding != null) {

            // Only downloads whose identifier equals this image's getAfbeelding value trigger a
            // refresh; all other downloads are ignored.
            if (download.getIdentifier().equals(wanddecoratieProductAfbeelding.getAfbeelding())) {
                if (download.isGelukt()) {

                    Activity activity = SnappicModel.getActivity();

                    if (activity != null) {
                        // Download callbacks can arrive off the main thread, and ImageView must be
                        // updated on the UI thread.
                        activity.runOnUiThread(refreshAfbeelding);
                    }

                }

            }

        }

    }

    private void setAfbeelding() {

        if (wanddecoratieProductAfbeelding != null && imageView != null) {

            int width = SnappicModel.getWidthOfTheScreen();
            // The height is the width times 0.3529412F, truncated; for example a 1080 pixel width
            // gives a height of 381.
            int height = (int) (width * 0.3529412F);

            ImageManager.fetchBitmapScaledThreaded(wanddecoratieProductAfbeelding.getAfbeeldingApp(), width, height, false, imageView);

        }

    }

}
