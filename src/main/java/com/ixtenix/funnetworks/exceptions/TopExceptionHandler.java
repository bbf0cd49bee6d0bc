/*
 * Installs itself as the default handler for uncaught exceptions when it is built. It writes each
 * crash, and each exception the engine reports, to a UTF-8 text file with a source line, the trace
 * and the current breadcrumbs. Crashes then go to the callback and on to the handler that was
 * installed before. checkForUnsentException starts a thread that posts each saved file as plain
 * text through the Felis core OkHttp client. Saving and sending hold the same instance lock, so
 * they never overlap.
 */
package com.ixtenix.funnetworks.exceptions;

import android.content.Context;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.di.FelisCoreComponent;
import com.ixtenix.felis.core.networking.signature.SignatureType;
import com.ixtenix.felis.errorreporting.FelisErrorReporting;
import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's top uncaught-exception handler: a crash is saved as a report (its trace and the
 * breadcrumb trail) in filesDir/exceptions, the callback hears it, and the previous handler gets
 * it. Saved reports, and traces from the engine, are sent to the backend's exceptions endpoint
 * with the Exception signature and deleted once the backend has taken them.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "TopExceptionHandler";

    private final OnTopExceptionCallback callback;
    private final File folder;
    private final Thread.UncaughtExceptionHandler previous;

    public TopExceptionHandler(OnTopExceptionCallback callback, Context context) {
        this.callback = callback;
        this.folder = new File(context.getFilesDir(), "exceptions");
        // The earlier default handler must be read before replacing it, otherwise this handler
        // would chain to itself. A second instance chains to the first.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // The report is written on the crashing thread before anything else runs, so it exists
        // even if the callback throws.
        saveReport("native", trace.toString());
        try {
            callback.onException(throwable);
        } finally {
            // The finally block passes the crash on even when the callback throws. If there was no
            // earlier handler, handling ends here.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /** Sends the saved reports in the background. */
    public void checkForUnsentException() {
        // Each call starts a new thread. Because sendSavedReports is synchronized, overlapping
        // calls run one after another.
        new Thread(this::sendSavedReports, TAG).start();
    }

    /** An exception the engine caught: saved and sent like a crash. */
    public void dispatchException(String message, String stackTrace) {
        // The engine's message and trace are joined by a newline into one report.
        saveReport("engine", message + "\n" + stackTrace);
        checkForUnsentException();
    }

    public void saveAndSendStackTrace(String stackTrace) {
        // String.valueOf turns a null trace into the text "null" rather than failing.
        saveReport("engine", String.valueOf(stackTrace));
        checkForUnsentException();
    }

    public File[] getSavedReports() {
        // Only .txt files count. listFiles gives null when the folder does not exist yet, and that
        // becomes an empty array.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".txt"));
        return files == null ? new File[0] : files;
    }

    private synchronized void saveReport(String source, String trace) {
        // Report layout: "source: native" or "source: engine", then the trace, then "breadcrumbs:"
        // and one breadcrumb per line.
        StringBuilder report = new StringBuilder("source: ").append(source).append('\n').append(trace)
                .append("\nbreadcrumbs:\n");
        for (String breadcrumb : FelisErrorReporting.getBreadcrumbs()) {
            report.append(breadcrumb).append('\n');
        }
        folder.mkdirs();
        try {
            // Names are "<millis>-<nanos>.txt". The nanoTime part keeps two reports from the same
            // millisecond apart.
            Files.write(new File(folder, System.currentTimeMillis() + "-" + System.nanoTime() + ".txt").toPath(),
                    report.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, so crash handling goes on to the callback and the
            // earlier handler.
            Logger.error("Saving the exception report failed", e);
        }
    }

    private synchronized void sendSavedReports() {
        // Sending stops at the first non-2xx response or exception. The rest of the files stay for
        // the next call. Order follows listFiles, which is unspecified.
        for (File report : getSavedReports()) {
            try {
                FelisCoreComponent felis = FelisCoreComponent.Companion.getInstance();
                byte[] body = Files.readAllBytes(report.toPath());
                Request request = new Request.Builder()
                        .url(FelisCore.getNetworkUtils().backendUrl("exceptions", SignatureType.Exception))
                        .post(RequestBody.create(body, MediaType.get("text/plain; charset=utf-8"))).build();
                // try-with-resources closes the response, which frees its connection on every
                // path.
                try (Response response = felis.getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                }
                // The file is deleted only after a 2xx response, so a failed upload is tried again
                // later.
                report.delete();
            } catch (Exception e) {
                Logger.warn(TAG, "Sending %s failed: %s", report.getName(), e);
                return;
            }
        }
    }
}
