package com.elbevik.app.library.support.task;

/**
 * A unit of background work handed to {@link TaskExecutor#execute(BackgroundTask)}:
 * {@link #doInBackground()} runs on a worker thread, then {@link #onPostExecute(Object)} gets its
 * result on the main thread.
 *
 * @param <T> the type of the result
 */
public abstract class BackgroundTask<T> {

    /**
     * Does the work off the main thread. If it throws, the exception is logged and
     * {@link #onPostExecute(Object)} receives null, so a caller that shows a loading state can
     * still clear it.
     */
    public abstract T doInBackground();

    /**
     * Receives the result of {@link #doInBackground()} on the main thread.
     */
    public abstract void onPostExecute(T result);
}
