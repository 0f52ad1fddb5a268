/*
 * Sets up the Lingver locale library with "en" as the default language, then builds one
 * AppContainer. Its repository wraps the BillingDataSource instance for this Application, and
 * screens reach it through the appContainer field.
 */
package ralvetec.app;

import android.app.Application;

import com.yariksoffice.lingver.Lingver;

import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.billingv4.TrivialShareRepository;

public class MyApplication extends Application {

    public AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        Lingver.init(this, "en");
        appContainer = new AppContainer(this);
    }

    /**
     * Objects shared across the app's screens.
     */
    public static class AppContainer {
        public final TrivialShareRepository trivialDriveRepository;

        AppContainer(Application application) {
            trivialDriveRepository = new TrivialShareRepository(BillingDataSource.getInstance(application,
                    BillingDataSource.INAPP_SKUS, BillingDataSource.SUBSCRIPTION_SKUS));
        }
    }
}
