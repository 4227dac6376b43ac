/*
 * One Runnable type with three constructors; each fixes mode and stores its arguments in the
 * shared fields, which mean different things per mode. Modes 0 and 1 act on MainActivity,
 * prompting to open a file with an app or updating the progress text, but only while token still
 * equals pendingRequestId, so updates from a superseded import are ignored. Mode 2 drives a
 * Loader: it queues a mailbox task, then starts the request when a network is connected or queues
 * a RetryTask when not.
 */
package app.consent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrilor.sb3fileopener.MainActivity;

import app.work.Loader;
import app.work.RetryTask;
import app.model.Request;
import app.cache.CacheException;
import app.cache.CacheQueue;
import app.queue.QueueExecutor;

import java.util.Objects;

public final class MainTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object text;
    public final int token;

    public MainTaskRunnable(MainActivity activity, int requestId, AppInfo targetApp, String sourceName) {
        mode = 0;
        target = activity;
        token = requestId;
        data = targetApp;
        text = sourceName;
    }

    public MainTaskRunnable(MainActivity activity, int requestId, String title, String message) {
        mode = 1;
        target = activity;
        token = requestId;
        // Here text holds the title and data the message, the order in which mode 1 passes them to
        // showProgress.
        text = title;
        data = message;
    }

    public MainTaskRunnable(Loader collector, Request request, int requestId, Runnable action) {
        mode = 2;
        target = collector;
        data = request;
        token = requestId;
        // In mode 2, token carries the request's error code and text the action run at the end.
        text = action;
    }

    @Override
    public final void run() {
        int reqId;
        CacheQueue queue;
        switch (mode) {
            case 0 -> {
                reqId = ((MainActivity) target).pendingRequestId;
                if (token == reqId) ((MainActivity) target).promptOpenTool((AppInfo) data, (String) text);
            }
            case 1 -> {
                reqId = ((MainActivity) target).pendingRequestId;
                if (token == reqId) ((MainActivity) target).showProgress((String) text, (String) data);
            }
            default -> {
                Request request = (Request)data;
                int errorCode = token;
                Runnable onCacheFailure = (Runnable)text;
                Loader collector = (Loader)target;
                queue = collector.cache;
                try {
                    ((QueueExecutor)queue).submit(new QueuedTask(3, Objects.requireNonNull(collector.mailbox)));
                    ConnectivityManager connectivityManager =
                        (ConnectivityManager) collector.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when no network is active; both null and
                    // disconnected defer the request to a RetryTask.
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        collector.start(request, errorCode);
                    } else {
                        ((QueueExecutor)queue).submit(new RetryTask(collector, request, errorCode));
                    }
                } catch (CacheException ioError) {
                    // The failure is reported with errorCode + 1, so a token of 3 reports 4.
                    collector.failureHandler.report(request, errorCode + 1, false);
                } finally {
                    // The action in text runs in every outcome, including failure, because it sits
                    // in finally.
                    onCacheFailure.run();
                }
            }
        }
    }
}
