package com.elrerel.download;

/**
 * Callbacks run on the download thread, while holding the listener lock, so they must not block or
 * add listeners.
 */
public interface DownloadListener {

    /**
     * Geeft aan dat een bestand geldmatig gedownload gaat worden.
     */
    void fileRegisterdToBeDownloaded(Download d);

    /**
     * Geeft als het ware de progress weer van de download.
     */
    void downloadProgress(Download d, int bytesRead);

    /**
     * Geeft aan dat het bestand gedownload is.
     *
     * @return Geeft aan of deze listener het bestand heeft gebruikt.
     * Indien dit dat het geval is, wordt de methode {@link #fileDownloadedButAlreadyHandled(Download)}
     * aangeroepen voor alle overige download listeners.
     */
    boolean fileDownloaded(Download d);

    /**
     * Geeft aan dat het bestand reeds gedownload is en gebruikt wordt.
     */
    void fileDownloadedButAlreadyHandled(Download d);

}
