/*
 * Runs a one-second repeating timer on the main thread and broadcasts the elapsed time to
 * receivers in this app only. Each start command restarts the timer from the offset in
 * Constants.pauseTime, and destroying the service stops it.
 */
package ralvetec.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

// Broadcasts the elapsed ms (from Constants.pauseTime on) about every second while running.
public class CounterService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("ralvetec.app.actSpreadSheet");
            intent.setPackage(getPackageName());
            intent.putExtra("time", (int) (SystemClock.elapsedRealtime() - startTime));
            sendBroadcast(intent);
            // Re-posting itself keeps the chain going until removeCallbacks cuts it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears any pending tick so that a second start does not run two chains at once.
        handler.removeCallbacks(tick);
        // With pauseTime 5000, the first tick about a second later reports roughly 6000.
        startTime = SystemClock.elapsedRealtime() - Constants.pauseTime;
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
