/*
 * Keeps a process-wide queue of running downloads and a list of listeners, both static.
 * downloadFile lazily creates a four-thread pool, drops a download whose identifier is already
 * queued, and otherwise queues it, submits a worker and tells listeners it was registered. The
 * worker reports progress and completion through the broadcast methods and then leaves the queue
 * via downloadCompleted. onAppClose shuts the pool and empties both lists, and a later
 * downloadFile builds a fresh pool.
 */
package com.elrerel.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadHandler {

    private static ExecutorService threadPool;

    private static List<DownloadListener> listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
    private static List<Download> downloads = Collections.synchronizedList(new ArrayList<Download>());

    private static final Object downloadsLockObject = new Object();
    private static final Object listenersLockObject = new Object();

    public static void addDownloadListener(DownloadListener listener) {
        synchronized (listenersLockObject) {
            listeners.add(listener);
        }
    }

    /**
     * Callbacks run on the download thread that calls this, while it holds the listener lock, so a
     * slow listener delays that download and any thread adding or removing listeners.
     */
    public static void broadcastDownloadListenerProgress(Download d, int bytesRead) {
        synchronized (listenersLockObject) {
            for (DownloadListener listener : listeners) {
                listener.downloadProgress(d, bytesRead);
            }
        }
    }

    /**
     * The finished download is offered to listeners in order until one returns true. That listener
     * claims it, and each later listener gets fileDownloadedButAlreadyHandled instead. With
     * listeners A, B and C where B returns true, A and B get fileDownloaded and C gets the
     * already-handled call.
     */
    public static void broadcastDownloadedListenerEvent(Download d) {
        boolean downloadHasBeenHandled = false;

        synchronized (listenersLockObject) {
            for (DownloadListener listener : listeners) {
                if (!downloadHasBeenHandled) {
                    downloadHasBeenHandled = listener.fileDownloaded(d);
                } else {
                    listener.fileDownloadedButAlreadyHandled(d);
                }
            }
        }

        d.setInstance(null);
    }

    /**
     * Synchronized on the class so two callers cannot both see a null pool and each create one.
     */
    public static synchronized void downloadFile(Download d) {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(4, new DownloadThreadFactory());
        }

        synchronized (downloadsLockObject) {
            if ((downloads == null) || (d == null)) {
                return;
            }

            boolean gevonden = false;

            for (Download download : downloads) {
                // Matching is by identifier, which is the URL, so a second request for a URL still
                // in progress is dropped even if its file name differs.
                if ((download.getIdentifier() != null) && (download.getIdentifier().equals(d.getIdentifier()))) {
                    gevonden = true;
                    break;
                }
            }

            if (!gevonden) {
                downloads.add(d);
                threadPool.submit(new DownloadRunnable(d));
                broadcastDownloadRegisterListenerEvent(d);
            } else {
                // A rejected duplicate has its attached object cleared, just as a finished
                // download does after broadcasting.
                d.setInstance(null);
            }
        }
    }

    public static void downloadCompleted(Download d) {
        synchronized (downloadsLockObject) {
            if (downloads != null) {
                downloads.remove(d);
            }
        }
    }

    public static boolean isDownloadInQueueWithDownloadIdentifier(Object downloadIdentifier) {
        synchronized (downloadsLockObject) {
            for (Download download : downloads) {
                if (download.getIdentifier().equals(downloadIdentifier)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void onAppClose() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        if (listeners != null) {
            listeners.clear();
        }

        if (downloads != null) {
            downloads.clear();
        }
    }

    public static void removeDownloadListener(DownloadListener listener) {
        synchronized (listenersLockObject) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    private static void broadcastDownloadRegisterListenerEvent(Download d) {
        synchronized (listenersLockObject) {
            for (DownloadListener listener : listeners) {
                listener.fileRegisterdToBeDownloaded(d);
            }
        }
    }

}
