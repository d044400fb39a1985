/*
 * Performs one download on a pool thread. It makes an HTTP GET to the URL, reads the body into
 * memory in chunks, and writes it in one go to an app-private file named after the download. Each
 * chunk updates the byte counter and notifies listeners. At the end the success flag is set and
 * listeners get the completion event. Only after that is the entry removed from the handler's
 * queue, so the URL still counts as queued while listeners react.
 */
package com.elrerel.download;

import android.content.Context;

import com.elrerel.defaultClasses.BaseModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadRunnable implements Runnable {

    private Download download;

    public DownloadRunnable(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        // Set for the whole download and cleared afterwards, even when startDownload throws.
        BaseModel.setActivityStillNeeded(true);

        try {
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }

        download = null;

        BaseModel.setActivityStillNeeded(false);
    }

    private void startDownload() {
        boolean gelukt = true;

        try {
            URL url = new URL(download.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");

            InputStream is = connection.getInputStream();

            int contentLength = connection.getContentLength();

            // getContentLength returns -1 when the length is unknown. The fallback header defaults
            // to 0 when absent, so an unknown length still proceeds, and only a negative fallback
            // value reaches the failure branch.
            if (contentLength <= 0) {
                // Terugval-header wanneer de lengte niet bekend is.
                contentLength = connection.getHeaderFieldInt("FrisBEE-Content-Lengte-Fallback", 0);
            }

            if (contentLength >= 0) {
                download.setFileSize(contentLength);

                byte[] buffer = new byte[8192];

                // The initial capacity is at most one buffer, and a length of 0 starts it empty;
                // it grows as chunks are appended.
                ByteArrayBuffer bab = new ByteArrayBuffer(Math.min(contentLength, buffer.length));
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    bab.append(buffer, 0, bytesRead);

                    download.addAmountDownloadedSoFar(bytesRead);
                    DownloadHandler.broadcastDownloadListenerProgress(download, bytesRead);
                }

                is.close();

                // This is reached only after the whole body is read, so a failed read leaves any
                // existing file alone. MODE_PRIVATE replaces a file of the same name.
                FileOutputStream fos = BaseModel.getContext().openFileOutput(download.getFileName(), Context.MODE_PRIVATE);
                fos.write(bab.toByteArray());
                fos.close();
            } else {
                gelukt = false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            gelukt = false;
        } catch (ProtocolException e) {
            e.printStackTrace();
            gelukt = false;
        } catch (IOException e) {
            e.printStackTrace();
            gelukt = false;
        }

        download.setGelukt(gelukt);
        DownloadHandler.broadcastDownloadedListenerEvent(download);
        DownloadHandler.downloadCompleted(download);
    }

}
