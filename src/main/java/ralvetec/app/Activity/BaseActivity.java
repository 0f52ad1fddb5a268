/*
 * Base screen that applies the locale held by Lingver to each activity's context before it
 * attaches, so resources resolve in that language.
 */
package ralvetec.app.Activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.yariksoffice.lingver.Lingver;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Lingver.getInstance().setLocale(newBase, Lingver.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }
}
