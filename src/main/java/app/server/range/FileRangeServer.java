/*
 * Serves one content source over HTTP, answering full and byte-range requests while a Downloader
 * fills a ContentCache in the background. serve writes status and headers, then either streams
 * bytes from the cache as they arrive or, when the range starts too far past the cached part,
 * reads through a file-based source. Readers block in readAvailable on a shared lock; the listener
 * adapter wakes them on each progress event and then forwards the event to the outer listener.
 * onStart and onStop resume and pause the downloader. destroy shuts the downloader down and
 * interrupts the download thread.
 */
package app.server.range;

import app.server.body.DefaultResponseBodySource;
import app.server.body.ResponseBodySource;
import app.server.cache.ContentCache;
import app.server.download.DownloadListener;
import app.server.download.Downloader;
import app.server.factory.ContentSourceFactory;
import app.server.request.HttpRequest;
import app.server.response.HttpResponse;
import app.server.response.HttpResponseException;
import app.server.response.HttpStatus;
import app.server.source.ContentSource;
import app.server.source.FileContentSource;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class FileRangeServer implements RangeServer {
    public final Downloader downloader;
    /**
     * Readers wait on this monitor and the progress callback notifies it. It is separate from this
     * object's monitor, which guards starting the download.
     */
    public final Object lock = new Object();
    public final ExecutorService executor;
    public ContentSource source;
    public ContentCache cache;
    public DownloadListener listener;
    public ResponseBodySource responseBodySource = new DefaultResponseBodySource();
    /**
     * Volatile so that destroy, which may run on another thread, sees the thread that
     * startDownloadIfNeeded stored.
     */
    public volatile Thread downloadThread;

    public FileRangeServer(ContentSource source,
                           ContentCache cache,
                           DownloadListener listener,
                           ExecutorService executor) {

        this.source = source;
        this.cache = cache;
        this.listener = listener;
        // The downloader reports through the adapter, not the outer listener, so blocked readers
        // are woken before the outer listener runs.
        this.downloader = new Downloader(source, cache, new DownloadListenerAdapter());
        this.executor = executor;
    }

    @Override
    public void onStart(String url) {
        if (downloader != null) {
            downloader.resume();
        }
    }

    @Override
    public void onStop(String url) {
        if (downloader != null) {
            downloader.pause();
        }
    }

    @Override
    public void serve(HttpRequest request, HttpResponse response) throws HttpResponseException, IOException {
        writeHeaders(request, response);
        response.write(responseBodySource.build(response));

        long offset = request.getRange().getStart();

        // A false result means the range starts far beyond the cache. The response is then read
        // from the file instead of waiting for the download to reach the offset.
        if (!canServeRange(request)) {
            writeFromFile(offset, response);
        } else {
            writeProgressive(offset, response);
        }
    }

    @Override
    public void destroy() {
        downloader.shutdown();
        if (downloadThread != null) {
            // Only the thread recorded by startDownloadIfNeeded is interrupted; if no download was
            // ever started, this is skipped.
            downloadThread.interrupt();
        }
    }

    public final void writeHeaders(HttpRequest request, HttpResponse response) throws IOException {
        // Status 206 for a partial range and 200 otherwise. Either way the client is told that
        // byte ranges are accepted.
        response.setStatus(request.getRange().isPartial() ? HttpStatus.PARTIAL_CONTENT : HttpStatus.OK);
        response.addHeader("Accept-Ranges",  "bytes");

        long length;
        // Uses the cache's length once the download is complete, and the source's length before
        // that. A negative length leaves out both length headers.
        if (cache.isCompleted()) {
            length = cache.length();
        } else {
            length = source.length();
        }
        if (length >= 0) {
            // For a partial request from byte 100 of a 1000-byte source, Content-Length is 900 and
            // the Content-Range below reads bytes 100-999/1000.
            response.addHeader("Content-Length", String.valueOf(request.getRange().isPartial() ? length - request.getRange().getStart() : length));
        }
        if (length >= 0 && request.getRange().isPartial()) {
            response.addHeader("Content-Range", String.format("bytes %d-%d/%d", request.getRange().getStart(), length - 1, length));
        }

        String mimeType = source.getMimeType();
        if (!TextUtils.isEmpty(mimeType)) {
            response.addHeader("Content-Type", mimeType);
        }
    }

    // Serve from the cache while the download is being written, unless the requested range starts too far ahead.
    public final boolean canServeRange(HttpRequest request) throws IOException {
        long length = source.length();
        boolean lengthKnown = length > 0;
        long availableInCache = cache.length();
        // With a 1000-byte source, 300 bytes cached and a range starting at 450, the limit is 300
        // + 200 = 500, so 450 is served progressively and 600 is not. A length of zero or less, or
        // a non-partial request, always passes.
        return !lengthKnown || !request.getRange().isPartial() || request.getRange().getStart() <= availableInCache + length * 0.2f;
    }

    public final void writeProgressive(long offset, HttpResponse response) throws HttpResponseException, IOException {
        byte[] buffer = new byte[8192];
        int readBytes;
        // Each pass asks readAvailable for a full 8192-byte block past offset and writes what it
        // returns. A return of -1 ends the response.
        while ((readBytes = readAvailable(offset, buffer, buffer.length)) != -1) {
            response.write(buffer, 0, readBytes);
            offset += readBytes;
        }
    }

    public final void writeFromFile(long offset, HttpResponse response) throws IOException {
        // Reads through a source built by ContentSourceFactory from the current one, and closes it
        // in finally even when a write fails.
        ContentSource fileSource = ContentSourceFactory.create((FileContentSource) source);

        try {
            fileSource.seek(offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = fileSource.read(buffer)) != -1) {
                response.write(buffer, 0, readBytes);
            }
        } finally {
            fileSource.close();
        }
    }

    public final int readAvailable(long offset, byte[] buffer, int length) throws HttpResponseException, IOException {
        startDownloadIfNeeded();
        // Blocks until offset plus length bytes are cached, the download completes or the
        // downloader is stopped. Each wait lasts at most one second, so a missed notify only
        // delays the reader.
        while (!cache.isCompleted() && cache.length() < (offset + length)) {
            // A stopped downloader will not fill the cache any further, so the reader fails with
            // an internal error instead of waiting without end.
            if (downloader.isStopped()) {
                throw new HttpResponseException(HttpStatus.INTERNAL_ERROR, "Downloading is stopped");
            }
            waitForData();
        }
        // Its return value drives writeProgressive: a byte count is written and -1 ends the loop.
        return cache.readAt(offset, buffer);
    }

    public final void startDownloadIfNeeded() {
        // Synchronized on this, so concurrent requests do not submit the downloader while its
        // recorded thread is still alive.
        synchronized (this) {
            // A thread in the TERMINATED state counts as idle, so a finished run is submitted
            // again unless the cache is complete or the downloader is stopped.
            boolean downloading = downloadThread != null && downloadThread.getState() != Thread.State.TERMINATED;
            if (cache.isCompleted() || downloader.isStopped() || downloading) {
                return;
            }
            executor.submit(downloader);
            downloadThread = downloader.getThread();
        }
    }

    public final void waitForData() throws HttpResponseException {
        synchronized (lock) {
            try {
                // Waits at most 1000 ms. An interrupt becomes an HTTP internal-error exception
                // instead of being swallowed.
                lock.wait(1000);
            } catch (InterruptedException e) {
                throw new HttpResponseException(HttpStatus.INTERNAL_ERROR, "Waiting for downloading is interrupted");
            }
        }
    }

    public final class DownloadListenerAdapter implements DownloadListener {
        @Override
        public void onProgress(String url, File file, int percents) {
            synchronized (lock) {
                // Wakes every reader blocked in waitForData, so each one rechecks the cache
                // length.
                lock.notifyAll();
            }
            listener.onProgress(url, file, percents);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only forwarded. Waiting readers are not woken and recheck after their
            // one-second timeout.
            listener.onError(e);
        }
    }
}
