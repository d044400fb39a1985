/*
 * Holds the state of one file download: the file name to save under, the source URL, a sender
 * label, an attached object, a success flag and byte counters that the download worker fills in
 * while reading. Two downloads are equal when their identifiers are equal, and the identifier is
 * the URL, so requests for the same URL count as one.
 */
package com.elrerel.download;

import com.elrerel.defaultClasses.BaseModel;

public class Download {
    private boolean gelukt;

    private String fileName;
    private String verstuurdVanuit;
    private String url;

    private Object identifier;
    private Object instance;

    private long fileSize;
    private long amountDownloadedSoFar;

    public Download(String fileName, String verstuurdVanuit, String url) {
        this.fileName = fileName;
        this.verstuurdVanuit = verstuurdVanuit;
        this.url = url;

        // The URL doubles as identity, and both equals and the handler's duplicate check compare
        // this value.
        this.identifier = this.url;

    }

    /**
     * Only the reference fields are cleared; the success flag and byte counters keep their values.
     */
    public void deconstruct() {
        this.fileName = null;
        this.verstuurdVanuit = null;
        this.instance = null;
        this.url = null;

        this.identifier = null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameAndDirectory() {
        return BaseModel.getAbsolutePath() + "/" + getFileName();
    }

    public String getVerstuurdVanuit() {
        return verstuurdVanuit;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGelukt() {
        return gelukt;
    }

    public void setGelukt(boolean gelukt) {
        this.gelukt = gelukt;
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    public Object getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Download) ? ((Download) o).getIdentifier().equals(this.identifier) : super.equals(o);
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Adds to the running total instead of replacing it, so reads of 8192, 8192 and 3616 bytes
     * give 20000.
     */
    public void addAmountDownloadedSoFar(long amountDownloadedSoFar) {
        this.amountDownloadedSoFar += amountDownloadedSoFar;
    }

    public long getAmountDownloadedSoFar() {
        return amountDownloadedSoFar;
    }

    public void setAmountDownloadedSoFar(long amountDownloadedSoFar) {
        this.amountDownloadedSoFar = amountDownloadedSoFar;
    }
}
