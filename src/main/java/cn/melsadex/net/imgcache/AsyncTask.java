/*
 * Has no cancellation, progress reporting or run-once check; each executeOnExecutor call submits
 * the work again.
 */
package cn.melsadex.net.imgcache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs doInBackground on the given executor and onPostExecute with its result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            final Params... params) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // A Handler bound to the main looper can be created on any executor thread; if
                // doInBackground throws, nothing is posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
