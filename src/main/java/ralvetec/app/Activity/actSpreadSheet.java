/*
 * Hosts a film page's four tabs (page, media, script, PDFs) alongside a stopwatch whose elapsed
 * time arrives as broadcasts from CounterService and can be written into the selected page row.
 * Row edits go through the page fragment's row list, table layout and a PageRowTable helper that
 * is created on demand and then dropped. State is shared through static fields (film, page, timer
 * status, elapsed time) and through Constants.SELECTED_ROW and Constants.pauseTime. Camera import
 * needs an order: takeMultiplePictures records the gallery image count, and when the camera
 * returns under request code 101 with RESULT_CANCELED, every image added since that count is
 * attached to the current row.
 */
package ralvetec.app.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.radaee.comm.Global;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Fragment.FraMediaMng;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.Fragment.fraPdfs;
import ralvetec.app.Fragment.fraScript;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.Utils;

public class actSpreadSheet extends FragmentActivity implements View.OnClickListener {

    /**
     * Static, so values outlive a recreated activity; TIME holds the latest elapsed milliseconds
     * taken from a broadcast and is read when pausing.
     */
    public static int TIME, PAGE_ROW_ID;
    public static String PRE_TAB;
    public static int FILM_ID;
    public static int PAGE_ID;
    public static Intent TIMER_INTENT;
    /**
     * Only FIRE_CHK gets the initializer; NEW_PAGE and SETTING_CHANGED start false.
     */
    public static boolean NEW_PAGE, SETTING_CHANGED, FIRE_CHK = true;
    /**
     * Only IS_STOP starts true; IS_PAUSE starts false, so the timer begins as stopped.
     */
    public static boolean IS_PAUSE, IS_STOP = true;
    /**
     * Takes "NONE", "START" or "PAUSE"; setView, manageTime and onDestroy branch on or reset it,
     * and it is saved and restored across instance state.
     */
    public static String CURRENT_TIMER_STATUS = "NONE";
    /**
     * Forwards each timer broadcast to updateUI while registered, which is only between onResume
     * and onPause.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };
    /**
     * Set only when the page tab is selected, through the tab listener; every row-editing method
     * checks it for null first.
     */
    public fraPage FRA_PAGE;
    public FraMediaMng FRA_MEDIA;
    public Button BTN_START_TIMER;
    public TextView TV_TIMER;
    private Utils UTILS;
    private String filmtitle;
    private ImageView logoImgView;
    private static boolean MEDIA_ATTATCHED;

    private static String CURRENT_TAB;
    /**
     * Number of gallery images counted before the camera was launched; -1 until
     * takeMultiplePictures sets it, and kept in saved state.
     */
    private int image_count_before = -1;

    // Schedules a relaunch of the app shortly after killing the current process
    public static void doRestart(Context c) {
        try {
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            c.getPackageName()
                    );
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent
                                .getActivity(c, mPendingIntentId, mStartActivity,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        // Exiting must come after the alarm is set, because the alarm, 100 ms
                        // ahead on the wall clock, is what launches the app again.
                        System.exit(0);
                    } else {
                        Log.e("RALVETEC", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e("RALVETEC", "Was not able to restart application, PM null");
                }
            } else {
                Log.e("RALVETEC", "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e("RALVETEC", "Was not able to restart application");
        }
    }

    @Override
    protected void attachBaseContext(Context newbase) {
        // Applies the stored locale to the base context before super, so every resource this
        // activity loads uses the chosen language.
        Lingver.getInstance().setLocale(newbase, Lingver.getInstance().getLocale());
        super.attachBaseContext(newbase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spread_sheet);

        Global.Init(this);

        // Runs after setContentView because it looks up the timer buttons and label in that
        // layout.
        setView();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        UTILS = new Utils(this);
        Intent intent = getIntent();
        // Each extra falls back to 0 or false when the launching intent lacks it.
        FILM_ID = intent.getIntExtra("filmId", 0);
        PAGE_ID = getIntent().getIntExtra("pageId", 0);

        logoImgView = findViewById(R.id.imageView);
        NEW_PAGE = getIntent().getBooleanExtra("new_page", false);

        final FragmentTabHost mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; it binds tabs to the fragment manager and the tab
        // content container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        final List<String> tab_name_list = new ArrayList<>();
        tab_name_list.add(getString(R.string.tabPage));
        tab_name_list.add(getString(R.string.tabMedia));
        tab_name_list.add(getString(R.string.tabScript));
        tab_name_list.add(getString(R.string.pdfs));

        // Each tab's tag is its localized title, so the listener compares tabId with the same
        // getString values and finds the fragment under that tag.
        mTabHost.addTab(mTabHost.newTabSpec(tab_name_list.get(0)).setIndicator(tab_name_list.get(0), null), fraPage.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(tab_name_list.get(1)).setIndicator(tab_name_list.get(1), null), FraMediaMng.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(tab_name_list.get(2)).setIndicator(tab_name_list.get(2), null), fraScript.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(tab_name_list.get(3)).setIndicator(tab_name_list.get(3), null), fraPdfs.class, null);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // CURRENT_TAB is set to "Page" whatever tab was chosen, so FIRE_CHK is cleared
                // whenever PRE_TAB equals "Page".
                CURRENT_TAB = "Page";
                if (CURRENT_TAB.equals(PRE_TAB)) {
                    FIRE_CHK = false;
                }

                // Only the page tab refreshes FRA_PAGE; selecting any other tab leaves the
                // previous reference in place.
                if (tabId.equals(getString(R.string.tabPage))) {
                    FRA_PAGE = (fraPage) getSupportFragmentManager().findFragmentByTag(getString(R.string.tabPage));
                } else if (tabId.equals(getString(R.string.pdfs))) {
                }
            }
        });

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        Log.d("IsTablet:: ", "" + isTablet);

        // Tab widget children 0 to 3 follow addTab order; tablets get flat colours, other devices
        // get drawables with zero padding.
        if (isTablet) {
            mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.sheetpageBack));
            mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.light_purple));
            mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.sheetpageBackMedia));
            mTabHost.getTabWidget().getChildAt(3).setBackgroundColor(getResources().getColor(R.color.pdfsBack));
        } else {
            mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.one);
            mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.two);

            mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.three);
            mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.four);

            mTabHost.getTabWidget().getChildAt(0).setPadding(0, 0, 0, 0);
            mTabHost.getTabWidget().getChildAt(1).setPadding(0, 0, 0, 0);

            mTabHost.getTabWidget().getChildAt(2).setPadding(0, 0, 0, 0);
            mTabHost.getTabWidget().getChildAt(3).setPadding(0, 0, 0, 0);
        }

        // Sets every tab title to white, whether selected or not.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(getResources().getColor(android.R.color.white));
        }
        // Tapping the logo shows a dialog with fixed version text.
        logoImgView.setOnClickListener(view -> {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(actSpreadSheet.this);
            View mView = getLayoutInflater().inflate(R.layout.dialog_version_info, null);
            mBuilder.setView(mView);
            TextView tvVersion = mView.findViewById(R.id.versionText);
            tvVersion.setText("1.9.4");
            AlertDialog dialog = mBuilder.create();
            dialog.show();
        });
    }

    @Override
    protected void onResume() {
        // A non-zero pauseTime is the elapsed time saved at the last pause; drawing it here
        // restores the label before any new broadcast arrives.
        if (Constants.pauseTime != 0) {
            updateTimer(Constants.pauseTime);
        }
        // Registering here and unregistering in onPause limits label updates to the time the
        // activity is visible.
        registerReceiver(broadcastReceiver, new IntentFilter("ralvetec.app.actSpreadSheet"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    private void setView() {

        Button BTN_SAVE_TIME = findViewById(R.id.btnSaveTime);
        BTN_START_TIMER = findViewById(R.id.btnstart);
        Button btnStop = findViewById(R.id.btnstop);
        TV_TIMER = findViewById(R.id.tvTime);

        BTN_START_TIMER.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        BTN_SAVE_TIME.setOnClickListener(this);

        // Rebuilds the button label from the static status, so a recreated activity shows Pause
        // while the timer runs.
        if (CURRENT_TIMER_STATUS.equals("START")) {
            BTN_START_TIMER.setText(R.string.Pause);
        } else {
            if (CURRENT_TIMER_STATUS.equals("NONE") || CURRENT_TIMER_STATUS.equals("PAUSE")) {
                BTN_START_TIMER.setText(R.string.Start);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_spread_sheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no further action; any other item goes to super.
        return item.getItemId() == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 3 copies the CHANGED extra into SETTING_CHANGED; a RESTART extra also
            // recreates the activity and then calls doRestart, which ends the process.
            if (requestCode == 3) {
                SETTING_CHANGED = data.getBooleanExtra("CHANGED", false);
                if (data.getBooleanExtra("RESTART", false)) {
                    actSpreadSheet.this.recreate();
                    actSpreadSheet.doRestart(actSpreadSheet.this);
                    Toast.makeText(actSpreadSheet.this, R.string.restartToTakeEffect, Toast.LENGTH_SHORT).show();
                }

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result with no data resets the flag and asks the user to try again.
            if (requestCode == 3) {
                if (data != null) {
                    SETTING_CHANGED = data.getBooleanExtra("CHANGED", false);
                } else {
                    SETTING_CHANGED = false;

                    Toast.makeText(actSpreadSheet.this,
                            getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 101) {
                // The camera result arrives on the cancelled branch, and images taken since the
                // saved count are imported here.
                exitingCamera();
            }

        }

    }

    /**
     * Stores each image whose cursor position is at or after the saved count; the cursor is closed
     * in finally even if storing fails.
     */
    private void exitingCamera() {
        Cursor cursor = loadCursor();

        try {
            Uri[] uris = getImagePaths(cursor, image_count_before);
            if (uris != null) {
                for (Uri uri : uris) {
                    storeImage(uri);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Only the _ID column is read, sorted by DATE_ADDED ascending, so the newest images sit at the
     * end of the cursor where getImagePaths reads them.
     */
    private Cursor loadCursor() {
        String[] columns = new String[]{MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_ADDED;

        return getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy);
    }

    /**
     * Builds URIs for cursor rows from start to the end; for example, 12 rows with start 10 gives
     * count 2, and positions 10 and 11 fill paths[0] and paths[1]. With no new rows it returns
     * null and the caller skips storing.
     */
    private Uri[] getImagePaths(Cursor cursor, int start) {
        final int count = cursor.getCount() - start;
        if (count <= 0) {
            return null;
        }

        Uri[] paths = new Uri[count];
        // The column index is looked up once and reused for every row.
        int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media._ID);

        for (int i = start; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            long id = cursor.getLong(column_index_data);

            paths[i - start] = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        return paths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish stops the service and resets the status; a configuration change such
        // as rotation leaves the timer running.
        if (isFinishing()) {
            if (TIMER_INTENT != null) {
                stopService(TIMER_INTENT);
                CURRENT_TIMER_STATUS = "NONE";
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveTime:
                if (FRA_PAGE != null) {
                    // The selected index must lie inside the row list; otherwise the user is told
                    // to insert a row first.
                    if (FRA_PAGE.LST_PAGEROWS.size() <= 0 || Constants.SELECTED_ROW < 0 || FRA_PAGE.LST_PAGEROWS.size() <= Constants.SELECTED_ROW) {
                        Toast.makeText(actSpreadSheet.this, getString(R.string.insertRowsaveTime), Toast.LENGTH_SHORT).show();
                    } else {
                        FRA_PAGE.LST_PAGEROWS.get(Constants.SELECTED_ROW).setTIME(TV_TIMER.getText().toString());
                        // Table children sit one above list positions, so SELECTED_ROW 0 maps to
                        // child 1.
                        TableRow trParent = (TableRow) FRA_PAGE.TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                        if (getResources().getBoolean(R.bool.isTablet)) {
                            // The tablet row layout has the time cell as child index 8; the phone
                            // layout finds it by id.
                            TextView tv = (TextView) trParent.getChildAt(8);
                            tv.setText(TV_TIMER.getText().toString());
                        } else {
                            TextView tv = trParent.findViewById(R.id.tvTime);
                            tv.setText(TV_TIMER.getText().toString());
                        }
                        // The helper is created only when missing and set to null after use, so
                        // the next action builds a fresh one.
                        if (FRA_PAGE.TBL_PAGE_ROWS == null) {
                            FRA_PAGE.TBL_PAGE_ROWS = new PageRowTable(this);
                        }
                        FRA_PAGE.TBL_PAGE_ROWS.updateTakeTime(FRA_PAGE.LST_PAGEROWS.get(Constants.SELECTED_ROW).getID(), TV_TIMER.getText().toString());
                        FRA_PAGE.TBL_PAGE_ROWS = null;
                    }
                }
                break;
            case R.id.btnstart:
                manageTime();
                break;
            case R.id.btnstop:
                // Display and pauseTime are cleared every time, but the service stop and status
                // reset happen only while running; after a pause IS_STOP is already true, so the
                // status stays "PAUSE".
                Constants.pauseTime = 0;
                TV_TIMER.setText("00:00");
                if (!IS_STOP) {
                    stopService(TIMER_INTENT);
                    Constants.pauseTime = 0;
                    TIME = 0;
                    IS_STOP = true;
                    CURRENT_TIMER_STATUS = "NONE";
                    BTN_START_TIMER.setText(R.string.Start);
                }
                break;

            default:
                break;
        }
    }

    private void manageTime() {

        // NONE or PAUSE starts the service; START pauses it, so one button toggles between the
        // two.
        if (CURRENT_TIMER_STATUS.equals("NONE") || CURRENT_TIMER_STATUS.equals("PAUSE")) {

            // A new intent is kept in the static field so stop, pause and onDestroy stop the same
            // service.
            TIMER_INTENT = new Intent(actSpreadSheet.this, CounterService.class);
            IS_PAUSE = false;
            IS_STOP = false;
            startService(TIMER_INTENT);

            CURRENT_TIMER_STATUS = "START";
            BTN_START_TIMER.setText(R.string.Pause);

        } else {
            if (CURRENT_TIMER_STATUS.equals("START")) {

                // Saves the last broadcast time so onResume can redraw the paused value.
                Constants.pauseTime = TIME;
                if (IS_PAUSE == false && IS_STOP == false) {
                    IS_PAUSE = true;
                    stopService(TIMER_INTENT);
                    IS_STOP = true;
                    CURRENT_TIMER_STATUS = "PAUSE";
                    BTN_START_TIMER.setText(R.string.Start);
                }

            }

        }

    }

    /**
     * Marks the selected row as multicam in memory and writes the multicam title for that row id
     * to the database.
     */
    public void updateMulticam(String multicam_title) {
        if (FRA_PAGE != null) {
            if (FRA_PAGE.LST_PAGEROWS.size() <= 0 || Constants.SELECTED_ROW < 0 || FRA_PAGE.LST_PAGEROWS.size() <= Constants.SELECTED_ROW) {
                Toast.makeText(actSpreadSheet.this, getString(R.string.insertRowsaveTime), Toast.LENGTH_SHORT).show();
            } else {
                FRA_PAGE.LST_PAGEROWS.get(Constants.SELECTED_ROW).setMULTICAM(true);

                if (FRA_PAGE.TBL_PAGE_ROWS == null) {
                    FRA_PAGE.TBL_PAGE_ROWS = new PageRowTable(this);
                }
                FRA_PAGE.TBL_PAGE_ROWS.updateMultiCam(FRA_PAGE.LST_PAGEROWS.get(Constants.SELECTED_ROW).getID(), multicam_title);
            }
        }
    }

    /**
     * Inserts count copies of the row at pos after the last row index for its film and page. For
     * multicam rows the first card letter advances with each copy: card "B1" with count 2 gives
     * "C1" and then "D1". Other rows are copied with an unchanged card.
     */
    public void duplicateRow(int pos, int count) {
        if (FRA_PAGE != null) {
            if (FRA_PAGE.LST_PAGEROWS.size() <= 0) {
            } else {
                SheetPageRow duplicate_row = new SheetPageRow(FRA_PAGE.LST_PAGEROWS.get(pos));
                if (FRA_PAGE.TBL_PAGE_ROWS == null) {
                    FRA_PAGE.TBL_PAGE_ROWS = new PageRowTable(this);
                }
                // Pre-incremented in the loop, so the first copy lands at last index plus one.
                int next_row_insert = FRA_PAGE.TBL_PAGE_ROWS.getLastRowindex(duplicate_row.getFILM_ID(), duplicate_row.getPAGE_ID());

                char oldCardalpha = 'A';
                char card_alpha = 'A';

                if (!duplicate_row.getCARD().trim().equals("")) {
                    oldCardalpha = duplicate_row.getCARD().trim().charAt(0);
                    card_alpha = oldCardalpha;
                    // The letter advances only for multicam rows whose card begins with a letter;
                    // a digit stays as it is.
                    if (duplicate_row.isMULTICAM() && Character.isLetter(card_alpha)) {
                        card_alpha++;
                    }
                }
                for (int i = 0; i < count; ++i) {
                    // Multicam copies get consecutive card letters
                    if (duplicate_row.isMULTICAM() && !duplicate_row.getCARD().trim().equals("")) {
                        // replace swaps every occurrence of the old character in the card text,
                        // not just the first.
                        duplicate_row.setCARD(duplicate_row.getCARD().replace(oldCardalpha, card_alpha));
                        oldCardalpha = card_alpha;
                        card_alpha++;
                    }
                    FRA_PAGE.TBL_PAGE_ROWS.CopyPageRow(duplicate_row, ++next_row_insert);
                }

                // Reloads the list from the database so in-memory rows include the inserted
                // copies.
                FRA_PAGE.LST_PAGEROWS.clear();
                FRA_PAGE.LST_PAGEROWS = FRA_PAGE.TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                FRA_PAGE.TBL_PAGE_ROWS = null;

                // Highlights the selected row again, using the same one-child offset as the table.
                if (Constants.SELECTED_ROW >= 0 && FRA_PAGE.LST_PAGEROWS.size() > Constants.SELECTED_ROW) {
                    final TableRow trParent = (TableRow) FRA_PAGE.TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                    if (trParent != null)
                        trParent.setBackground(getResources().getDrawable(R.drawable.row_selected_back));
                }
            }

        } else {
            // Reached only when the page fragment is not available.
            Toast.makeText(this, getString(R.string.multicamError), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUI(Intent intent) {
        // Stores the elapsed milliseconds in TIME, which manageTime reads when pausing.
        TIME = intent.getIntExtra("time", 0);
        updateTimer(TIME);
    }

    /**
     * Formats milliseconds as mm:ss: 125000 gives min 2 and sec 125 − 120 = 5, so "02:05". Minutes
     * do not wrap at 60; 3,900,000 ms shows "65:00".
     */
    private void updateTimer(int pause) {
        int time = pause;
        long min = TimeUnit.MILLISECONDS.toMinutes(time);
        long sec = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time));
        TV_TIMER.setText(String.format("%02d", (int) min) + ":" + String.format("%02d", (int) sec));
    }

    public void takeMultiplePictures() {
        Cursor cursor = loadCursor();
        // The count must be taken before the camera opens, because exitingCamera treats every
        // image after this position as new.
        image_count_before = cursor.getCount();
        cursor.close();
        startActivityForResult(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), 101);
    }

    private InputStream openContentProviderInputStream(final Uri uri) {
        try {
            // openInputStream throws FileNotFoundException when the URI cannot be opened.
            return getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A missing image surfaces as an unchecked RuntimeException, which the
            // RuntimeException catch in storeImage takes.
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies one image into Images/<film title>/ under external storage, appends that path to the
     * current row's image list and saves the list as one comma-joined string.
     */
    private void storeImage(Uri temp_path) {
        try {
            Calendar cal = Calendar.getInstance();
            int millies = cal.get(Calendar.MILLISECOND);
            // Calendar.HOUR is the 12-hour field, 0 to 11; the file name joins the date with its
            // slashes removed, then milliseconds, hour and minute.
            int hour = cal.get(Calendar.HOUR);
            int minutes = cal.get(Calendar.MINUTE);

            String destImg = "IMG_" + UTILS.getCurrentDate().replace("/", "") + millies + hour + minutes + ".jpeg";
            filmtitle = UTILS.getFilmTitle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            InputStream inputStream = openContentProviderInputStream(temp_path);

            UTILS.writeToFile(inputStream, UTILS.getExternalStoragePath() + "Images" + File.separator + filmtitle + File.separator + destImg);

            PageRowTable TBL_PAGE_ROWS = new PageRowTable(this);
            // Rereads the current row from the database by its id so images already attached stay
            // in the list.
            SheetPageRow page_row = TBL_PAGE_ROWS.getPageRowdetails(fraPage.CURRENT_ROW.getID(), PAGE_ID, FILM_ID);
            List<String> path_list = page_row.getImageList();

            path_list.add(UTILS.getExternalStoragePath() + "Images" + File.separator + filmtitle + File.separator + destImg);

            // List.toString gives "[a, b]"; stripping whitespace and brackets turns ["/x/a.jpeg",
            // "/x/b.jpeg"] into "/x/a.jpeg,/x/b.jpeg".
            String images = path_list.toString()
                    .replaceAll("[\\s\\[\\]]", "");
            fraPage.CURRENT_ROW.setMEDIA_IMAGES(images);
            TBL_PAGE_ROWS.updatePageRowMediaImage(fraPage.CURRENT_ROW.getID(), PAGE_ID, FILM_ID, images);

            MEDIA_ATTATCHED = true;

        } catch (RuntimeException e) {
            Toast.makeText(this, "Error storing img " + temp_path, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match onSaveInstanceState; restoring the image count lets a camera import
        // after recreation keep its baseline.
        image_count_before = savedInstanceState.getInt("imageCount");
        PAGE_ROW_ID = savedInstanceState.getInt("row_id");
        PAGE_ID = savedInstanceState.getInt("page_id");
        FILM_ID = savedInstanceState.getInt("film_id");
        CURRENT_TIMER_STATUS = savedInstanceState.getString("current_timer_status");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Holds the static ids and timer status in the bundle so they survive the process being
        // killed.
        savedInstanceState.putInt("row_id", PAGE_ROW_ID);
        savedInstanceState.putInt("page_id", PAGE_ID);
        savedInstanceState.putInt("film_id", FILM_ID);
        savedInstanceState.putInt("imageCount", image_count_before);
        savedInstanceState.putString("current_timer_status", CURRENT_TIMER_STATUS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 launches the sound recorder under request code 0 once the first
        // permission is granted; otherwise it shows a denial toast.
        if (requestCode == 5) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent voiceIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivityForResult(voiceIntent, 0);
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the i-th entry of each of the four arrays to row position + i; all four arrays are
     * indexed by the description array's length. For example, position 3 with two descriptions
     * updates rows 3 and 4 and needs a list size of at least 5.
     */
    public void updateDescMulticam(int position, String[] multicamDescArray, String[] multicamClipArray, String[] multicamLensArray, String[] multicamObservationsArray) {
        if (FRA_PAGE == null) {
            Toast.makeText(this, getString(R.string.multicamError), Toast.LENGTH_SHORT).show();
            return;
        }
        // Updates only when the current row is multicam and the list holds enough rows; otherwise
        // it just logs.
        if (fraPage.CURRENT_ROW.isMULTICAM() && FRA_PAGE.LST_PAGEROWS.size() >= multicamDescArray.length + position) {
            for (int i = 0; i < multicamDescArray.length; i++) {
                SheetPageRow row = new SheetPageRow(FRA_PAGE.LST_PAGEROWS.get(position + i));

                if (FRA_PAGE.LST_PAGEROWS.size() <= 0) {
                } else {
                    if (FRA_PAGE.TBL_PAGE_ROWS == null) {
                        FRA_PAGE.TBL_PAGE_ROWS = new PageRowTable(this);
                    }
                    FRA_PAGE.TBL_PAGE_ROWS.updateDescription(row.getID(), multicamDescArray[i], multicamClipArray[i], multicamLensArray[i], multicamObservationsArray[i]);
                }
            }
            // The page view is reset and rebuilt only when at least one row was written.
            if (multicamDescArray.length > 0) {
                FRA_PAGE.resetView();
                FRA_PAGE.inicializar();
            }
        } else {
            Log.d("MultiCamRowUpdate:: ",
                    "Nothing");
        }
    }
}
