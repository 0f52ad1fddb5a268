/*
 * Runs doInBackground on a new thread, then posts onPostExecute to the activity's UI thread. Each
 * execute() call starts another thread. If doInBackground throws, onPostExecute is not posted.
 */
package ralvetec.app.utils;

import android.app.Activity;

public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
