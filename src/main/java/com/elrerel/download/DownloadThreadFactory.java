/*
 * Names pool threads with a running count: "DownloadThread 1", "DownloadThread 2" and so on.
 */
package com.elrerel.download;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class DownloadThreadFactory implements ThreadFactory {

    private int counter = 0;

    @Override
    public Thread newThread(@NonNull Runnable r) {
        counter = counter + 1;
        return new Thread(r, "DownloadThread " + counter);
    }

}
