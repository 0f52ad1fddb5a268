/*
 * Shows one page of a film's spreadsheet as a media table. A header row of scene, shot and take
 * filter spinners comes first, then one table row per page row, each with a horizontal strip of
 * its images, videos and audio. Page IDs, the page header and the page rows are read from the page
 * tables using the static film and page IDs on actSpreadSheet, and resetView rebuilds the whole
 * table from them when the page changes or the fragment resumes. Adding media goes through a popup
 * menu, a chooser dialog, a permission check and a started activity; onActivityResult then copies
 * the result under the app's storage path and appends that path to the row selected through
 * Constants.SELECTED_ROW. Deleting media toggles a select mode that every row's AdpMedia adapter
 * shares.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.list.SetUniqueList;

import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.AdpMedia;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.R;
import ralvetec.app.View.TableRowEventInterceptor;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.IconizedMenu;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

public class FraMediaMng extends Fragment implements View.OnClickListener {

    private TableLayout tblLayout;
    private ScrollView svMediaSheet;
    private View layInfoHeader;
    private ViewGroup layMediapage;
    private TextView TV_SHEET_PAGEHD_DAY, TV_SHEET_PAGEHD_DATE, TV_SHEET_PAGEHD_SEC, TV_SHEET_PAGEHD_LOC, TV_SHEET_PAGEHD_INTEXT, TV_SHEET_PAGEHD_DAYNIGHT, TV_SHEET_PAGEHD_CUSTOM_LIGHT, TV_SHEET_PAGEHD_SCRTPAGE, TV_SHEET_PAGEHD_SCRTOCT, TV_CURRENTPAGE,TV_TIMER;
    private ImageButton BTN_ADDOPTIONS;
    private ImageView imvShowHideInfoHeader;
    private Button btnDeleteMedia;

    private PageHeaderTable tableHeader;
    private PageTable TBL_PAGES;
    private PageRowTable TBL_PAGE_ROWS;
    private List<SheetPageHeader> LST_PAGE_HEADER;
    /**
     * Index i of this list is page row i. It matches Constants.SELECTED_ROW and sits in table
     * child i + 1, because the header row takes child 0.
     */
    private List<SheetPageRow> LST_PAGEROWS;
    /**
     * Page IDs of the current film, in navigation order. Next and previous find the current page
     * by its position in this list, not by its value.
     */
    private List<Integer> LST_PAGE;
    /**
     * ROW_COUNT goes up once in initTablesAndFilters and once in fillRowInfo for each row added,
     * and is reset only in onCreateView.
     */
    private int ROW_COUNT, TIME;
    /**
     * Static, so the camera's output URI survives this instance being recreated while the camera
     * app is in front. onSaveInstanceState also stores it for onCreate to restore.
     */
    private static Uri FILE_URI;
    private Utils UTILS;
    /**
     * Set when one of the add-media chooser dialogs is shown and cleared by its dismiss listener.
     * While set, the other chooser methods do nothing, so dialogs cannot stack.
     */
    private boolean DIALOG_OPEN = false;
    private String filmtitle;
    private Spinner spnScene,spnShot,spnTake;
    /**
     * Shared by all three filter spinners: any change in scene, shot or take reapplies all three
     * filters to every data row.
     */
    private final AdapterView.OnItemSelectedListener itemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            filterTable();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Whether the media strips are in select mode. Adapters created later in updateMediaList read
     * it, so rows rebuilt by resetView keep the current mode.
     */
    private boolean isSelectMode = false;
    /**
     * Records which photo option asked for permission, so onRequestPermissionsResult can go on
     * with the right one after the shared request code 201 comes back.
     */
    private boolean pendingMultiplePhoto = false;

    public FraMediaMng() {
        // Required empty public constructor
    }

    /**
     * Asks the package manager which activities can handle the intent with MATCH_DEFAULT_ONLY.
     * Returns true when at least one matches; recordAudio uses it to choose between the system
     * recorder and actAudioRecord.
     */
    private static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Creates the page and page-row table helpers only if they are null, then reloads the film's
     * page IDs and the current page's rows. Other methods null these helpers after use, so each
     * later call here builds fresh ones. Every catch block in the class also calls it to recover.
     */
    private void initDbElements(){
        if (TBL_PAGES == null) {
            TBL_PAGES = new PageTable(getActivity());
        }
        LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
        if (TBL_PAGE_ROWS == null) {
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
        }
        LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
    }

    /**
     * Each time the fragment starts it reloads the database lists, raises the shared FIRE_CHK flag
     * (lowered again in onPause) and reads the film title. getMediaFullPath and getOutputMediaFile
     * both put that title into their folder names.
     */
    @Override
    public void onStart() {
        super.onStart();
        initDbElements();
        int SDK_INT = Build.VERSION.SDK_INT;
        actSpreadSheet.FIRE_CHK = true;
        filmtitle = UTILS.getFilmTitle();
        ((LinearLayout) getActivity().getWindow().findViewById(R.id.laystopwatch)).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the camera output URI only when the static field is empty, so a value still held by
     * a live process wins over the saved one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && FILE_URI == null) {
            FILE_URI = savedInstanceState.getParcelable("file_uri");
        }
        // A VmPolicy built with no detections replaces any policy set earlier, so no VM StrictMode
        // checks apply in this process from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        String[] arrColumn = getActivity().getResources().getStringArray(R.array.column_names);
        List<String> lstColumn = new ArrayList<>(Arrays.asList(arrColumn));
        String jsonColumn = UTILS.getPreference("column_list");
        List<ralvetec.app.pojo.SheetColumn> lstSpredSheetColumn;
        // A saved non-empty "column_list" preference is parsed from JSON. Otherwise the column
        // list is built from the column_names resource array.
        if (!jsonColumn.equals("")) {
            Type type = new TypeToken<ArrayList<ralvetec.app.pojo.SheetColumn>>() {
            }.getType();
            lstSpredSheetColumn = new Gson().fromJson(jsonColumn, type);
        } else {
            lstSpredSheetColumn = new ArrayList<>();
            for (int i = 0; i < lstColumn.size(); i++) {
                ralvetec.app.pojo.SheetColumn column = new ralvetec.app.pojo.SheetColumn();
                column.setDefaultColumnName(lstColumn.get(i));
                column.setDefaultSpColumnName(lstColumn.get(i));
                column.setDefaultFrColumnName(lstColumn.get(i));
                column.setChangedColumnName(" ");
                column.setChangedSpColumnName(" ");
                column.setChangedFrColumnName(" ");
                column.setAliasColumnName(" ");
                column.setPreAliasColumnName("ALIAS");
                // Only the first ten default columns start visible: indexes 0 to 9 pass i < 10.
                column.setColumnVisible((i < 10));
                lstSpredSheetColumn.add(column);
            }
        }

        // Rewrites the default name for the current language ("en", "es", otherwise the French
        // field) from the resource array at the same index. The saved list must be no longer than
        // that array, or lstColumn.get(col) throws.
        for (int col = 0; col < lstSpredSheetColumn.size(); col++) {
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                lstSpredSheetColumn.get(col).setDefaultColumnName(lstColumn.get(col));
            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                lstSpredSheetColumn.get(col).setDefaultSpColumnName(lstColumn.get(col));
            } else {
                lstSpredSheetColumn.get(col).setDefaultFrColumnName(lstColumn.get(col));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        actSpreadSheet.FIRE_CHK = false;

    }

    /**
     * resetView rebuilds the table from the database. The remembered row is then highlighted again
     * and scrolled into view; a negative index means no row is selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetView();
        if (Constants.SELECTED_ROW >= 0) {
            selectTableRow(Constants.SELECTED_ROW);
            goToSelectedRow();
        }
    }

    /**
     * The scroll runs through post so that it happens after layout, when getBottom holds real
     * values.
     */
    private void goToSelectedRow() {
        if (Constants.SELECTED_ROW >= 0) {

            // Child SELECTED_ROW is the row just above the selected one, because the header is
            // child 0. Scrolling to its bottom puts the selected row near the top of the scroll
            // view.
            final View view = tblLayout.getChildAt(Constants.SELECTED_ROW);
            svMediaSheet.post(new Runnable() {
                @Override
                public void run() {
                    int a = view.getBottom();
                    svMediaSheet.scrollTo(0, a);
                }
            });
        }
    }

    /**
     * Inflates the layout, wires every tab, button and header title to onClick, and resets
     * ROW_COUNT. The header show/hide arrow lives in the activity's layout, not this fragment's,
     * so it is looked up through getActivity().
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_media_mng, container, false);
        LinearLayout layTab1 = view.findViewById(R.id.laytab1);
        LinearLayout layTab2 = view.findViewById(R.id.laytab2);
        LinearLayout layTab3 = view.findViewById(R.id.laytab3);
        LinearLayout layTab4 = view.findViewById(R.id.laytab4);
        LinearLayout layTab5 = view.findViewById(R.id.laytab5);
        btnDeleteMedia = view.findViewById(R.id.btnDeleteMedia);

        layTab1.setOnClickListener(this);
        layTab2.setOnClickListener(this);
        layTab3.setOnClickListener(this);
        layTab4.setOnClickListener(this);
        layTab5.setOnClickListener(this);
        btnDeleteMedia.setOnClickListener(this);


        tblLayout = view.findViewById(R.id.tableLayout1);
        ImageButton BTN_NEXT = view.findViewById(R.id.btnNext);
        ImageButton BTN_PREVIOUS = view.findViewById(R.id.btnPrevious);
        BTN_ADDOPTIONS = view.findViewById(R.id.btnAddOptions);
        TV_CURRENTPAGE = view.findViewById(R.id.tvCurrentPage);
        TV_SHEET_PAGEHD_DATE = view.findViewById(R.id.tvSheetPageHeaderDate);
        TV_SHEET_PAGEHD_DAY = view.findViewById(R.id.tvSheetPageHeaderDay);
        TV_SHEET_PAGEHD_SEC = view.findViewById(R.id.tvSheetPageHeaderSec);
        TV_SHEET_PAGEHD_LOC = view.findViewById(R.id.tvSheetPageHeaderLocalization);
        TV_SHEET_PAGEHD_INTEXT = view.findViewById(R.id.tvSheetPageHeaderIntExt);
        TV_SHEET_PAGEHD_DAYNIGHT = view.findViewById(R.id.tvSheetPageHeaderDayNight);
        TV_SHEET_PAGEHD_CUSTOM_LIGHT = view.findViewById(R.id.tvSheetPageHeaderCustomLight);
        TV_SHEET_PAGEHD_SCRTPAGE = view.findViewById(R.id.tvSheetPageHeaderScriptpages);
        TV_SHEET_PAGEHD_SCRTOCT = view.findViewById(R.id.tvScriptOctTxt);
        TextView TV_SHEET_PAGEHD_DATE_TITLE = view.findViewById(R.id.tvSheetPageHeaderDateTitle);
        TextView TV_SHEET_PAGEHD_DAY_TITLE = view.findViewById(R.id.tvSheetPageHeaderDayTitle);
        TextView TV_SHEET_PAGEHD_SEC_TITLE = view.findViewById(R.id.tvSheetPageHeaderSecTitle);
        TextView TV_SHEET_PAGEHD_LOC_TITLE = view.findViewById(R.id.tvSheetPageHeaderLocalizationTitle);
        TextView TV_SHEET_PAGEHD_SCR_TITLE = view.findViewById(R.id.tvSheetPageHeaderScriptpagesTitle);
        TextView TV_SHEET_PAGEHD_ST_TITLE = view.findViewById(R.id.tvScriptOct);
        svMediaSheet = view.findViewById(R.id.svMediaSheet);
        layMediapage = view.findViewById(R.id.layFramedia);
        layInfoHeader = view.findViewById(R.id.layInfoHeader);
        // This view and btnHideShowHeaderBack are found in the activity, so they must exist in its
        // layout whenever this fragment creates its view.
        imvShowHideInfoHeader = getActivity().findViewById(R.id.btnHideShowHeader);
        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
        imvShowHideInfoHeader.setOnClickListener(this);
        BTN_NEXT.setOnClickListener(this);
        BTN_PREVIOUS.setOnClickListener(this);
        BTN_ADDOPTIONS.setOnClickListener(this);
        TV_SHEET_PAGEHD_DATE_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_DAY_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_SEC_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_LOC_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_SCR_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_ST_TITLE.setOnClickListener(this);
        TV_SHEET_PAGEHD_INTEXT.setOnClickListener(this);
        TV_SHEET_PAGEHD_DAYNIGHT.setOnClickListener(this);
        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setOnClickListener(this);
        UTILS.setPreferenceBestTake("color_white", "#ffffff");
        UTILS.setPreferenceBestTake("color_selected", "#ff33b5e5");
        ROW_COUNT = 0;
        // Worked example: TIME = 125000 ms gives 0 hours, 2 minutes and 125 - 120 = 5 seconds,
        // shown as "00:02:05".
        if (TIME != 0) {
            long hours = TimeUnit.MILLISECONDS.toHours(TIME);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(TIME);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(TIME) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TIME));
            TV_TIMER.setText(String.format("%02d", (int) hours) + ":" + String.format("%02d", (int) minutes) + ":" + String.format("%02d", (int) seconds));
        }
        actSpreadSheet.PRE_TAB = "Page";
        return view;
    }

    /**
     * Adds the header row, then one table row per page row in list order, so data row i always
     * lands at child i + 1. Scene, shot and take values are collected on the way for the spinners.
     * An exception stops the loop early, but the spinners still get the values gathered so far.
     */
    private void initTablesAndFilters(){
        // SetUniqueList keeps insertion order and drops repeats. Scenes "1", "1", "2" therefore
        // give the items "All", "1", "2", with "All" always first.
        List<String> setScene = SetUniqueList.setUniqueList(new ArrayList<>());
        List<String> setShot = SetUniqueList.setUniqueList(new ArrayList<>());
        List<String> setTake = SetUniqueList.setUniqueList(new ArrayList<>());
        setScene.add(getString(R.string.All));
        setShot.add(getString(R.string.All));
        setTake.add(getString(R.string.All));
        addTableRowHeader();
        try {
            for (int i = 0; i < LST_PAGEROWS.size(); i++) {
                ROW_COUNT++;
                SheetPageRow pagerow = LST_PAGEROWS.get(i);
                setScene.add(pagerow.getSC());
                setShot.add(pagerow.getSHOT());
                setTake.add(pagerow.getTAKE());
                AddRow(i, LST_PAGEROWS.get(i), false);
            }
        } catch (IndexOutOfBoundsException iob) {
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getLocalizedMessage());
            initDbElements();
        }
        spnScene.setAdapter(new ArrayAdapter<>(getContext(),R.layout.spinner_item, setScene));
        spnShot.setAdapter(new ArrayAdapter<>(getContext(),R.layout.spinner_item, setShot));
        spnTake.setAdapter(new ArrayAdapter<>(getContext(),R.layout.spinner_item, setTake));
    }
    /**
     * A row passes when each of the three spinners shows either the "All" label or exactly the
     * row's value. Example: scene "All", shot "3", take "All" keeps only rows whose SHOT equals
     * "3".
     */
    private boolean checkFilters(int row) {
        SheetPageRow pagerow = LST_PAGEROWS.get(row);
        String all = getString(R.string.All);
        if((spnTake.getSelectedItem().equals(all) || spnTake.getSelectedItem().equals(pagerow.getTAKE()) )
                && ((spnShot.getSelectedItem().equals(all) || spnShot.getSelectedItem().equals(pagerow.getSHOT())))
                && (spnScene.getSelectedItem().equals(all) || spnScene.getSelectedItem().equals(pagerow.getSC()))){
            return true;
        }
        return  false;
    }
    private void filterTable(){
        // Child 0 is the header row with the filter spinners
        for (int i = 1; i < tblLayout.getChildCount(); i++) {
            TableRow row = (TableRow) tblLayout.getChildAt(i);
            // Table child i holds data row i - 1, which is the offset between the two indexes.
            if(checkFilters(i-1)){
                row.setVisibility(View.VISIBLE);
            } else {
                row.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-blank custom light value replaces the INT/EXT and day/night fields: custom light and
     * the empty INT/EXT view are shown and day/night is hidden. Otherwise blank fields show their
     * resource placeholders, and the custom light view is hidden.
     */
    private void setPageHeader(SheetPageHeader tableHeader) {
        TV_SHEET_PAGEHD_DATE.setText(tableHeader.getDATE());
        TV_SHEET_PAGEHD_DAY.setText(tableHeader.getDAY());
        TV_SHEET_PAGEHD_SEC.setText(tableHeader.getSC());
        TV_SHEET_PAGEHD_LOC.setText(tableHeader.getLOCALIZATION());
        if (tableHeader.getCustomLightHdr() != null && !tableHeader.getCustomLightHdr().trim().equals("")) {
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(tableHeader.getCustomLightHdr().trim());
            TV_SHEET_PAGEHD_INTEXT.setText("");
            TV_SHEET_PAGEHD_DAYNIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.GONE);
        } else {
            if (!tableHeader.getINTEXT().trim().equals("")) {
                TV_SHEET_PAGEHD_INTEXT.setText(tableHeader.getINTEXT());
            } else {
                TV_SHEET_PAGEHD_INTEXT.setText(getActivity().getResources().getString(R.string.intext));
            }
            if (!tableHeader.getDAYNIGHT().trim().equals("")) {
                // Only "DAY" or "DÍA" maps to the day label. Any other non-blank value shows the
                // night label.
                if (tableHeader.getDAYNIGHT().equals("DAY") || tableHeader.getDAYNIGHT().equals("DÍA")) {
                    TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.strday);
                } else {
                    TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.night);
                }
            } else {
                TV_SHEET_PAGEHD_DAYNIGHT.setText(getActivity().getResources().getString(R.string.daynight));
            }
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.GONE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.VISIBLE);
        }
        TV_SHEET_PAGEHD_SCRTPAGE.setText(tableHeader.getSCRIPT_PAGES());
        TV_SHEET_PAGEHD_SCRTOCT.setText(tableHeader.getSCRIPT_OCT());
    }


    /**
     * super.onAttach(context) hands off to onAttach(Activity) when an activity hosts the fragment,
     * so that override's loading runs first and this body then repeats it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            ((actSpreadSheet) getActivity()).FRA_MEDIA = (FraMediaMng) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tabMedia));
            UTILS = new Utils(getActivity());
            LST_PAGEROWS = new ArrayList<>();
            tableHeader = new PageHeaderTable(getActivity());
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
            TBL_PAGES = new PageTable(getActivity());
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
            LST_PAGE_HEADER = tableHeader.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            // The first row of a non-empty page is marked selected and its ID is published as the
            // current page row.
            if (LST_PAGEROWS.size() > 0) {
                LST_PAGEROWS.get(0).setSELECTED(true);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }
            // The helpers are nulled after loading. initDbElements and updateHeaderObjects create
            // new ones when they next need them.
            tableHeader = null;
            TBL_PAGE_ROWS = null;
            TBL_PAGES = null;
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getLocalizedMessage());
            initDbElements();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ((actSpreadSheet) getActivity()).FRA_MEDIA = (FraMediaMng) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tabMedia));
            UTILS = new Utils(getActivity());
            LST_PAGEROWS = new ArrayList<>();
            tableHeader = new PageHeaderTable(getActivity());
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
            TBL_PAGES = new PageTable(getActivity());
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
            LST_PAGE_HEADER = tableHeader.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            if (LST_PAGEROWS.size() > 0) {
                LST_PAGEROWS.get(0).setSELECTED(true);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }
            tableHeader = null;
            TBL_PAGE_ROWS = null;
            TBL_PAGES = null;
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getLocalizedMessage());
            initDbElements();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Any exception in a handler is logged and the database lists are reloaded instead of being
     * thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnNext:
                    // The current-page view's tag holds the page ID set by resetView. Example:
                    // LST_PAGE = [12, 15, 20] with tag 15 gives index 1, so next opens page 20.
                    // From 20 the index would be 3, not below the size of 3, so a toast appears
                    // instead.
                    int CURPAGE = (int) TV_CURRENTPAGE.getTag();
                    int nxtPos = LST_PAGE.indexOf(CURPAGE);
                    int nxtPos2 = nxtPos + 1;
                    if (nxtPos2 >= LST_PAGE.size()) {
                        Toast.makeText(getActivity(), getString(R.string.reachedLastPage), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    moveToPage(LST_PAGE.get(nxtPos2));
                    break;
                case R.id.btnPrevious:
                    // With tag 12 in [12, 15, 20] the index is 0, so the target -1 shows the
                    // first-page toast. A tag missing from the list gives indexOf -1, which next
                    // turns into index 0 and previous into -2.
                    int CURPAG = (int) TV_CURRENTPAGE.getTag();
                    int nxtPo = LST_PAGE.indexOf(CURPAG);
                    int nxtPos3 = nxtPo - 1;
                    if (nxtPos3 < 0) {
                        Toast.makeText(getActivity(), getString(R.string.reachedFirstPage), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    moveToPage(LST_PAGE.get(nxtPos3));
                    break;
                case R.id.btnAddOptions:
                    callPopupAddOptionsMenu(BTN_ADDOPTIONS);
                    break;
                case R.id.btnHideShowHeader:
                    hideShowHeader();
                    break;
                // The delete button both enters select mode and, when pressed again, confirms
                // deletion.
                case R.id.btnDeleteMedia:
                    toggleMedia();
            }
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getLocalizedMessage());
            initDbElements();
        }
    }

    /**
     * Flips select mode and pushes the new state to every row's adapter. The header row has no
     * listview_media, so the null check skips it.
     */
    private void changeSelectionMode() {
        isSelectMode = !isSelectMode;
        for (int i = 0; i < tblLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
            HorizontalListView listView = tableRow.findViewById(R.id.listview_media);
            if (listView != null) {
                ((AdpMedia) listView.getAdapter()).changeSelectMode(isSelectMode);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside, so one of the buttons must be pressed.
     * Both buttons leave select mode. Only OK deletes the selected media and then rebuilds the
     * table from the database.
     */
    private void deleteMediaWithPrompt(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setIcon(R.drawable.logo_tabpage);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(getContext().getResources().getString(R.string.deletemedia));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                changeSelectionMode();
            }
        });
        alertDialogBuilder.setPositiveButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteSelectedMedia();
                changeSelectionMode();
                resetView();
            }
        });

        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }
    /**
     * Asks the adapter in every data row to delete its own selected items; the header row is
     * skipped because it has no media list.
     */
    private void deleteSelectedMedia(){
        for (int i = 0; i < tblLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
            HorizontalListView listView = tableRow.findViewById(R.id.listview_media);
            if (listView != null) {
                ((AdpMedia) listView.getAdapter()).deleteSelectedMedia();
            }
        }
    }

    /**
     * Returns at the first row whose adapter reports a non-empty selection, and false when every
     * row has none.
     */
    private boolean isSomethingSelected(){
        for (int i = 0; i < tblLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tblLayout.getChildAt(i);
            HorizontalListView listView = tableRow.findViewById(R.id.listview_media);
            if (listView != null && !((AdpMedia) listView.getAdapter()).getSelected().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * In select mode, a press either opens the delete prompt, if anything is picked, or simply
     * leaves the mode. Either way the label goes back to "select" at once, while the mode itself
     * flips only when a dialog button is pressed. Outside select mode, it relabels the button and
     * enters the mode.
     */
    private void toggleMedia() {
        if (isSelectMode) {
            if (isSomethingSelected()) {
                deleteMediaWithPrompt();
            } else {
                changeSelectionMode();
            }
            btnDeleteMedia.setText(getString(R.string.selectMedia));
        } else {
            btnDeleteMedia.setText(getString(R.string.deleteSelected));
            changeSelectionMode();
        }
    }


    /**
     * Changes the static page ID and rebuilds the table for it. Row 0 is then selected and
     * scrolled to, or the selection is cleared to -1 on an empty page.
     */
    private void moveToPage(int changedval) {
        actSpreadSheet.PAGE_ID = changedval;
        resetView();
        if (!LST_PAGEROWS.isEmpty()) {
            Constants.SELECTED_ROW = 0;
            selectTableRow(Constants.SELECTED_ROW);
            goToSelectedRow();
        } else {
            Constants.SELECTED_ROW = -1;
        }
        // Nulled so the next updateHeaderObjects creates fresh table helpers.
        tableHeader = null;
        TBL_PAGE_ROWS = null;
    }

    /**
     * If menu inflation fails, a toast shows the error but the menu is still shown.
     */
    private void callPopupAddOptionsMenu(View anchorView) {
        IconizedMenu popupMenu = new IconizedMenu(getContext(), anchorView);
        try {
            popupMenu.getMenuInflater().inflate(R.menu.popup_media_options, popupMenu.getMenu());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error on menu " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every add-media action needs a selected row, because storeMedia appends to
                // LST_PAGEROWS at Constants.SELECTED_ROW.
                if (Constants.SELECTED_ROW < 0) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.btnAddPicture:
                        selectImage();
                        break;
                    case R.id.btnAddAudio:
                        selectAudio();
                        break;
                    case R.id.btnAddVideo:
                        selectVideo();
                        break;
                }
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * The chosen option is matched by comparing its text with the localized strings, so each
     * option must keep a distinct label. The dismiss listener is attached after show but still
     * clears DIALOG_OPEN on the later dismiss.
     */
    private void selectImage() {
        if (!DIALOG_OPEN) {
            final CharSequence[] options = {getString(R.string.takePhoto), getString(R.string.takeMultiplePhotos),getString(R.string.chooseGallery), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.addPhoto));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.takePhoto))) {
                        maybeTakePhoto();
                    } else if(options[item].equals(getString(R.string.takeMultiplePhotos))){
                        maybeTakeMultiplePhoto();
                    } else if (options[item].equals(getString(R.string.chooseGallery))) {
                        maybeChooseExistingPhoto();
                    } else if (options[item].equals(getString(R.string.chooseGallery))) {
                        maybeChooseExistingPhoto();
                    } else if (options[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            DIALOG_OPEN = true;
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DIALOG_OPEN = false;
                }
            });
        }

    }

    /**
     * A missing URI is rethrown unchecked, so storeMedia stops with an exception here rather than
     * through its false-result return.
     */
    private InputStream openContentProviderInputStream(final Uri uri) {
        try {
            ContentResolver contentResolver = (getActivity()).getContentResolver();
            return contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each item of a multi-select result is copied and appended on its own, so each one adds its
     * own database update for the selected row.
     */
    private void storeImages(ClipData data){
        for(int i = 0; i < data.getItemCount(); i++){
            Uri uri = data.getItemAt(i).getUri();
            storeMedia(uri, MediaData.MediaType.IMAGE);
        }
    }

    /**
     * The file name joins the prefix, the current date with its slashes removed, and the
     * millisecond, hour (12-hour clock) and minute without padding. For example, millisecond 7,
     * hour 3 and minute 45 give "IMG_" + date digits + "7345" + ".jpeg". The path is the storage
     * path, then Images, Videos or Audios, then the film title.
     */
    private String getMediaFullPath(MediaData.MediaType mediaType) {
        Calendar newCalendar = Calendar.getInstance();
        String datestring, CurrentDate = UTILS.getCurrentDate();
        datestring = CurrentDate.replace("/", "");
        Date date = null;
        try {
            String selectedDateFormate = UTILS.getSystemDateFormat();
            DateFormat formatter;
            formatter = new SimpleDateFormat(selectedDateFormate);
            date = formatter.parse(UTILS.getCurrentDate());
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
        }
        Calendar newDate = Calendar.getInstance();
        newDate.setTime(date);
        int milisecond = newCalendar.get(Calendar.MILLISECOND);
        int hour = newCalendar.get(Calendar.HOUR);
        int minute = newCalendar.get(Calendar.MINUTE);
        String filename, path = "";
        switch (mediaType) {
            case IMAGE:
                filename = "IMG_" + datestring + milisecond + hour + minute + ".jpeg";
                path = UTILS.getExternalStoragePath() + "Images" + File.separator + this.filmtitle + File.separator + filename;
                break;
            case VIDEO:
                filename = "VID_" + datestring + milisecond + hour + minute + ".mp4";
                path = UTILS.getExternalStoragePath() + "Videos" + File.separator + this.filmtitle + File.separator + filename;
                break;
            case AUDIO:
                filename = "Au_" + datestring + milisecond + hour + minute + ".3gpp";
                path = UTILS.getExternalStoragePath() + "Audios" + File.separator + this.filmtitle + File.separator + filename;
        }
        return path;
    }

    /**
     * Copies the content at the URI to a new path and stops if the write does not report TRUE.
     * Otherwise it appends the path to the matching list of the selected row and saves that list
     * to both the in-memory row and the database.
     */
    private void storeMedia(Uri uri, MediaData.MediaType mediaType) {
        String newFileFullPath = getMediaFullPath(mediaType);
        InputStream inputStream = openContentProviderInputStream(uri);
        Boolean res = UTILS.writeToFile(inputStream, newFileFullPath);
        if (!Boolean.TRUE.equals(res)) {
            return;
        }
        List<String> mediaList;
        PageRowTable tbl = new PageRowTable(getContext());
        SheetPageRow pageRow = getSelectedSheet();
        switch (mediaType) {
            case IMAGE:
                mediaList = pageRow.getImageList();
                mediaList.add(newFileFullPath);
                // The list's toString, such as "[a.jpeg, b.jpeg]", becomes "a.jpeg,b.jpeg" once
                // whitespace and brackets are removed, the comma-joined form stored in the row.
                String imageList = mediaList.toString().replaceAll("[\\s\\[\\]]", "");
                pageRow.setMEDIA_IMAGES(imageList);
                tbl.updatePageRowMediaImage(pageRow.getID(), pageRow.getPAGE_ID(), pageRow.getFILM_ID(), imageList);
                break;
            case VIDEO:
                mediaList = pageRow.getVideoList();
                mediaList.add(newFileFullPath);
                String videoList = mediaList.toString().replaceAll("[\\s\\[\\]]", "");
                pageRow.setMEDIA_VIDEOS(videoList);
                tbl.updatePageRowMediaVideo(pageRow.getID(), pageRow.getPAGE_ID(), pageRow.getFILM_ID(), videoList);
                break;
            case AUDIO:
                mediaList = pageRow.getAudioList();
                mediaList.add(newFileFullPath);
                String audioList = mediaList.toString().replaceAll("[\\s\\[\\]]", "");
                pageRow.setMEDIA_AUDIOS(audioList);
                tbl.updatePageRowMediaAudio(pageRow.getID(),pageRow.getPAGE_ID(),pageRow.getFILM_ID(),audioList);
                break;
        }
    }

    /**
     * Throws if SELECTED_ROW is -1 or past the end of the list; callers reach it only after the
     * popup menu checked for a selected row.
     */
    private SheetPageRow getSelectedSheet(){
        return LST_PAGEROWS.get(Constants.SELECTED_ROW);
    }

    /**
     * Only successful results are handled. Request codes map as follows: 33 is the app's own
     * recorder, 2 the image gallery, 9 and 4 video from the gallery or camera, 6 and 5 an audio
     * file or the system recorder, and 100 the camera photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                // actAudioRecord returns a file path rather than a URI, so it is wrapped as a file
                // URI before copying.
                String selectedfileTemp = data.getStringExtra("AUDIO_PATH");
                storeMedia(Uri.fromFile(new File(selectedfileTemp)), MediaData.MediaType.AUDIO);
            } else if (requestCode == 2) {
                ClipData clipData = null;
                // On API 16 and above a multi-select comes back as ClipData; a single pick has no
                // ClipData and arrives through getData.
                if (Build.VERSION.SDK_INT >= 16) {
                    clipData = data.getClipData();
                }
                if (clipData == null) {
                    storeMedia(data.getData(), MediaData.MediaType.IMAGE);
                } else {
                    storeImages(clipData);
                }
            } else if (requestCode == 9 || requestCode == 4) {
                ClipData clipVideos = data.getClipData();
                if (clipVideos == null) {
                    storeMedia(data.getData(), MediaData.MediaType.VIDEO);
                } else {
                    for (int i = 0; i < clipVideos.getItemCount(); i++) {
                        storeMedia(clipVideos.getItemAt(i).getUri(), MediaData.MediaType.VIDEO);
                    }
                }
            } else if (requestCode == 6 || requestCode == 5) {
                storeMedia(data.getData(), MediaData.MediaType.AUDIO);
            } else if (requestCode == 100) {
                // The camera wrote its image to the URI passed as EXTRA_OUTPUT, so that saved URI
                // is read here rather than the result intent.
                storeMedia(FILE_URI, MediaData.MediaType.IMAGE);
            }
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        return getOutputMediaFile(type);
    }

    /**
     * The chooser opens straight away only when the helper reports true. Otherwise the grant
     * arrives in onRequestPermissionsResult, which continues only for code 201.
     */
    private void maybeChooseExistingPhoto() {
        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4)) {
            choosePhotoFromGallery();
        }
    }

    /**
     * From KitKat on, a GET_CONTENT request for openable images allows multiple picks. Every
     * branch ends as GET_CONTENT, and the result comes back under request code 2.
     */
    private void choosePhotoFromGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        startActivityForResult(Intent.createChooser(intent, "Add images"), 2);
    }

    /**
     * Clears the multiple-photo flag before asking, so a later permission grant resumes the
     * single-photo path.
     */
    private void maybeTakePhoto() {
        pendingMultiplePhoto = false;
        if (PermissionHelper.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201)) {
            takePhotoWithCamera();
        }
    }

    private void maybeTakeMultiplePhoto(){
        pendingMultiplePhoto = true;
        if (PermissionHelper.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201)) {
            // selectTableRow sets PAGE_ROW_ID to 0, so it is set again to the selected row's ID
            // just before the activity takes over.
            actSpreadSheet.PAGE_ROW_ID = getSelectedSheet().getID();
            ((actSpreadSheet) getActivity()).takeMultiplePictures();
        }

    }

    private void takePhotoWithCamera() {
        Intent intentPicture  = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI is stored in the static field in the same step, so onActivityResult can
        // read it for request code 100.
        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, FILE_URI = getOutputMediaFileUri(1));
        startActivityForResult(intentPicture, 100);
    }

    private void selectVideo() {
        if (!DIALOG_OPEN) {
            final CharSequence[] options = {getString(R.string.takeVideo), getString(R.string.chooseGallery), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.addVideo));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.takeVideo))) {
                        maybeTakeVideoWithCamera();
                    } else if (options[item].equals(getString(R.string.chooseGallery))) {
                        maybeChooseVideoFromGallery();
                    } else if (options[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            DIALOG_OPEN = true;
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DIALOG_OPEN = false;
                }
            });
        }
    }

    private void maybeTakeVideoWithCamera() {
        if (PermissionHelper.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5))
            takeVideoWithCamera();
    }

    /**
     * No EXTRA_OUTPUT is given, so the captured video's location comes back in the result data
     * under request code 4.
     */
    private void takeVideoWithCamera() {
        Intent intentVideo = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intentVideo, 4);
    }


    private void maybeChooseVideoFromGallery() {
        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7)) {
            chooseVideoFromGallery();
        }
    }

    private void chooseVideoFromGallery() {
        // Every branch below replaces this ACTION_PICK intent. From KitKat on the request allows
        // picking several videos, returned as ClipData under request code 9.
        Intent intentVideo = new Intent(Intent.ACTION_PICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
                intentVideo.setType("video/*");
                intentVideo.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intentVideo.addCategory(Intent.CATEGORY_OPENABLE);
                intentVideo.setAction(Intent.ACTION_GET_CONTENT);
            } catch (Exception e) {
                intentVideo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intentVideo.setAction(Intent.ACTION_GET_CONTENT);
            }
        } else {
            intentVideo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intentVideo.setAction(Intent.ACTION_GET_CONTENT);
        }
        startActivityForResult(Intent.createChooser(intentVideo, "Add Videos"), 9);
    }

    /**
     * Same guarded chooser pattern as selectImage, with record and choose-file options for audio.
     */
    private void selectAudio() {
        if (!DIALOG_OPEN) {
            final CharSequence[] options = {getString(R.string.takeAudio), getString(R.string.chooseFromFile), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.addAudio));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.takeAudio))) {
                        maybeRecordAudio();
                    } else if (options[item].equals(getString(R.string.chooseFromFile))) {
                        maybeChooseAudioFile();
                    } else if (options[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            DIALOG_OPEN = true;
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DIALOG_OPEN = false;
                }
            });
        }
    }

    private void maybeRecordAudio() {
        if (PermissionHelper.checkAndRequestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8))
            recordAudio();
    }

    /**
     * Uses the system sound recorder, request code 5, when one resolves. Otherwise a toast is
     * shown and actAudioRecord is started under code 33, which returns its path in the AUDIO_PATH
     * extra.
     */
    private void recordAudio() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (isAvailable(getActivity().getApplicationContext(), intent)) {
            startActivityForResult(intent, 5);
        } else {
            // No system recorder available, fall back to the app's own recorder
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(R.string.audioRecNotAvail), Toast.LENGTH_LONG).show();
            intent = new Intent(getActivity(), actAudioRecord.class);
            startActivityForResult(intent, 33);
        }
    }

    private void maybeChooseAudioFile() {
        if (PermissionHelper.checkAndRequestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9))
            chooseAudioFile();
    }

    /**
     * Limited to the "audio/mp3" MIME type; the pick returns under request code 6.
     */
    private void chooseAudioFile() {
        Intent intent = new Intent();
        intent.setType("audio/mp3");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), 6);
    }

    /**
     * Type 1 selects images, 2 audio, and anything else video; takePhotoWithCamera is the only
     * shown caller and passes 1. Names use the current time as "yyyyMMdd_HHmmss" plus a suffix.
     * Any exception gives null.
     */
    private Uri getOutputMediaFile(int type) {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Before Android 10 the target folder under the app's storage path is created if
            // needed and a FileProvider URI is built for the file. The file itself is not created
            // here, and every type gets the "IMG.jpg" suffix.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File mediaStorageDir;
                if (type == 1) {
                    mediaStorageDir = new File(UTILS.getExternalStoragePath() + "Images" + File.separator + filmtitle);
                } else if (type == 2) {
                    mediaStorageDir = new File(UTILS.getExternalStoragePath() + "Audios" + File.separator + filmtitle);
                } else {
                    mediaStorageDir = new File(UTILS.getExternalStoragePath() + "Videos" + File.separator + filmtitle);
                }
                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("RALVETEC", "Oops! Failed create RALVETEC directory");
                        return null;
                    }
                }
                // Create a media file name
                File mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + "IMG.jpg");
                // The authority must match the provider the app declares, or getUriForFile throws
                // and the catch returns null.
                return FileProvider.getUriForFile(getContext(), "ralvetec.app.provider", mediaFile);
            } else {
                // From Android 10 on, the entry is created through the MediaStore
                ContentResolver resolver = getActivity().getBaseContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                Uri contentUri;
                if (type == 1) {
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp + "IMG.jpg");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/RALVETEC" + File.separator + filmtitle);
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (type == 2) {

                    contentValues.put(MediaStore.MediaColumns.TITLE, "Au_" +
                            timeStamp + ".3gp");
                    contentValues.put(MediaStore.MediaColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, UTILS.getExternalStoragePath() + "Audios" + File.separator + filmtitle);
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp + "VIDEO.mp4");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/RALVETEC" + File.separator + filmtitle);
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // insert creates the MediaStore entry and returns its content URI, which the
                // camera then writes into.
                Uri uri = resolver.insert(contentUri, contentValues);
                return uri;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Must run right after the table is cleared, so the header takes child 0 and every data row
     * sits one index later.
     */
    private void addTableRowHeader() {
        TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(
                R.layout.tablerow_media_header, tblLayout, false
        );
        tblLayout.addView(tableRow);
        spnScene = tableRow.findViewById(R.id.spnScene);
        spnShot = tableRow.findViewById(R.id.spnShot);
        spnTake = tableRow.findViewById(R.id.spnTake);
        spnScene.setOnItemSelectedListener(itemClickListener);
        spnShot.setOnItemSelectedListener(itemClickListener);
        spnTake.setOnItemSelectedListener(itemClickListener);
    }

    private void AddRow(final int rowNum, SheetPageRow sheetPageRow, boolean selectCurrent) {
        addTableRow(rowNum, sheetPageRow, selectCurrent);
    }

    /**
     * The inflated row is not attached by inflate; fillRowInfo appends it, so rows must be added
     * in list order for child rowNum + 1 to be this row. A failure is logged and the lists are
     * reloaded.
     */
    private void addTableRow(final int rowNum, SheetPageRow sheetPageRow, boolean selectCurrent) {
        try {
            TableRowEventInterceptor tr = (TableRowEventInterceptor) getActivity().getLayoutInflater().inflate(
                    R.layout.tablerow_media, tblLayout, false
            );
            // The tag and the click handlers use the row's position in LST_PAGEROWS, which is
            // captured when the row is built.
            tr.setTag(rowNum);
            fillRowInfo(tr, sheetPageRow, rowNum);
            if (sheetPageRow.isBEST_TAKE()) {
                tr.setBackgroundResource(R.drawable.row_green_back);
            }
            tr.setOnClickInterceptListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTableRow(rowNum);
                }
            });
            tr.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    selectTableRow(rowNum);
                    // The options menu is anchored to this row's own child, offset by one past the
                    // header.
                    callPopupAddOptionsMenu(tblLayout.getChildAt(rowNum + 1));
                    return true;
                }
            });

        } catch (Exception e) {
            Log.d("::::::::::::::", e.getLocalizedMessage());
            initDbElements();
        }
    }

    /**
     * Restores the previous row's background (green for a best take, none otherwise), then
     * outlines the new row, with the blue stroke on green for a best take. PAGE_ROW_ID is reset to
     * 0 and fraPage.CURRENT_ROW gets the row. An index outside LST_PAGEROWS shows a toast and
     * falls back to the first row, or to no selection on an empty page.
     */
    private  void selectTableRow(int rowNum){
        // Table children are offset by one because of the header row
        if (Constants.SELECTED_ROW >= 0 && Constants.SELECTED_ROW < LST_PAGEROWS.size()) {
            if (LST_PAGEROWS.get(Constants.SELECTED_ROW).isBEST_TAKE()) {
                tblLayout.getChildAt(Constants.SELECTED_ROW + 1).setBackgroundResource(R.drawable.row_green_back);
            } else {
                tblLayout.getChildAt(Constants.SELECTED_ROW + 1).setBackgroundResource(0);
            }
        }
        // The new index is stored before the lookup, so the catch below can replace it with 0 or
        // -1.
        Constants.SELECTED_ROW = rowNum;
        actSpreadSheet.PAGE_ROW_ID = 0;
        try {
            fraPage.CURRENT_ROW = LST_PAGEROWS.get(rowNum);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error selecting row " + rowNum, Toast.LENGTH_SHORT).show();
            if (LST_PAGEROWS.isEmpty()) {
                Constants.SELECTED_ROW = -1;
            } else {
                rowNum = 0;
                Constants.SELECTED_ROW = 0;
                fraPage.CURRENT_ROW = LST_PAGEROWS.get(0);
            }
        }
        // When the catch fell back to row 0, rowNum was reset too, so the outline lands on that
        // same row.
        if (Constants.SELECTED_ROW >= 0 && Constants.SELECTED_ROW < LST_PAGEROWS.size()) {
            if (LST_PAGEROWS.get(Constants.SELECTED_ROW).isBEST_TAKE()) {
                tblLayout.getChildAt(rowNum + 1).setBackgroundResource(R.drawable.row_green_back_blue_stroke);
            } else {
                tblLayout.getChildAt(rowNum + 1).setBackgroundResource(R.drawable.row_blue_stroke);
            }
        }
    }
    /**
     * On API 19 and above the show or hide is animated. The arrow points up while the info header
     * is visible and down while it is hidden.
     */
    private void hideShowHeader() {
        if (Build.VERSION.SDK_INT >= 19) {
            TransitionManager.beginDelayedTransition(layMediapage);
        }
        if (layInfoHeader.getVisibility() == View.GONE) {
            imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
            layInfoHeader.setVisibility(View.VISIBLE);
        } else {
            imvShowHideInfoHeader.setImageResource(R.drawable.down_arrow_black);
            layInfoHeader.setVisibility(View.GONE);
        }
    }
    /**
     * A new adapter is built for each row with the current select mode; it works on that row's own
     * SheetPageRow.
     */
    private void updateMediaList(HorizontalListView listView,SheetPageRow pageRow){
        AdpMedia adapter = new AdpMedia(getContext(), pageRow,isSelectMode);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Fills the scene, shot and take cells through their localized column titles, builds the media
     * strip and appends the row to the table.
     */
    private void fillRowInfo(TableRow tr, SheetPageRow sheetPageRow, final int rowNum) {
        tr.setTag(rowNum);
        TextView tvsc = tr.findViewById(R.id.tvSc);
        tvsc.setText(getText(sheetPageRow, getResources().getString(R.string.colSC)));
        TextView tvShot = tr.findViewById(R.id.tvShot);
        tvShot.setText(getText(sheetPageRow, getResources().getString(R.string.colSHOT)));
        TextView tvTake = tr.findViewById(R.id.tvTake);
        tvTake.setText(getText(sheetPageRow, getResources().getString(R.string.colTAKE)));
        HorizontalListView listView = tr.findViewById(R.id.listview_media);
        updateMediaList(listView, sheetPageRow);
        tblLayout.addView(tr);
        ROW_COUNT += 1;
    }

    /**
     * Maps a localized column title to the row field, comparing trimmed strings. Example: the
     * colSHOT title returns getSHOT() as a string. String.valueOf turns a null field into "null",
     * and an unknown title gives a single space.
     */
    private String getText(SheetPageRow pagerow, String Columnname) {
        if (getResources().getString(R.string.colCARD).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getCARD());
        } else if (getResources().getString(R.string.colSHOT).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSHOT());
        } else if (getResources().getString(R.string.colSC).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSC());
        } else if (getResources().getString(R.string.colTAKE).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getTAKE());
        } else if (getResources().getString(R.string.colACTION).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getACTION());
        } else if (getResources().getString(R.string.colAUDIOREEL).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getAUDIOREEL());
        } else if (getResources().getString(R.string.colCLIP).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getCLIP());
        } else if (getResources().getString(R.string.colCAMERA).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getCAMERA());
        } else if (getResources().getString(R.string.colDESCRIPTION).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getDESCRIPTION());
        } else if (getResources().getString(R.string.colSOUND).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSOUND());
        } else if (getResources().getString(R.string.colOBSERVATION).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getOBSERVATION());
        } else if (getResources().getString(R.string.colLEN).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getLEN());
        } else if (getResources().getString(R.string.colTIME).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getTIME());
        } else if (getResources().getString(R.string.colSLATE).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSLATE());
        } else if (getResources().getString(R.string.colFILMROLL).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getFILMROLL());
        } else if (getResources().getString(R.string.colDATE).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getDATE());
        } else if (getResources().getString(R.string.colSHOTTYPE).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSHOTTYPE());
        } else if (getResources().getString(R.string.colPAGES).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getPAGES());
        } else if (getResources().getString(R.string.colSETUPS).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getSETUPS());
        } else if (getResources().getString(R.string.colREEL).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getREEL());
        } else if (getResources().getString(R.string.colEFFECT).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getEFFECT());
        } else if (getResources().getString(R.string.colFILTERS).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getFILTERS());
        } else if (getResources().getString(R.string.colTIMECODE).trim().equals(Columnname.trim())) {
            return String.valueOf(pagerow.getTIMECODE());
        }
        return " ";
    }

    /**
     * Clears every table view, reloads the lists, rebuilds the header and rows, then reloads the
     * page header and rows again, leaving the first row marked selected and its ID published. A
     * page ID missing from LST_PAGE shows page number " 0".
     */
    private void resetView() {
        tblLayout.removeAllViews();
        initDbElements();
        initTablesAndFilters();
        updateHeaderObjects();
        if (LST_PAGE_HEADER.size() > 0) {
            setPageHeader(LST_PAGE_HEADER.get(0));
        }
        int nxtPos = LST_PAGE.indexOf(actSpreadSheet.PAGE_ID);
        int pageNo = nxtPos + 1;
        TV_CURRENTPAGE.setText(" " + pageNo);
        // The tag keeps the raw page ID that next and previous look up in LST_PAGE.
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
    }

    /**
     * LST_PAGE_HEADER must already be non-null here. It is set during onAttach and cleared before
     * being replaced by a fresh query.
     */
    private void updateHeaderObjects() {
        LST_PAGE_HEADER.clear();
        LST_PAGEROWS.clear();
        if (tableHeader == null)
            tableHeader = new PageHeaderTable(getActivity());
        LST_PAGE_HEADER = tableHeader.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

        if (TBL_PAGE_ROWS == null) {
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
        }
        LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        if (LST_PAGEROWS.size() > 0) {
            LST_PAGEROWS.get(0).setSELECTED(true);
            actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
        } else {
            actSpreadSheet.PAGE_ROW_ID = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "file_uri" key that onCreate reads back.
        outState.putParcelable("file_uri", FILE_URI);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only 201 is handled here. Both photo options request permission with it, and a grant
        // continues with the option that asked; other request codes get no follow-up here.
        switch (requestCode) {
            case 201: {
                final String[] permissionsNeeded = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionHelper.hasAllPermissions(getContext(), permissionsNeeded)) {
                    // The permissions are held now, so the option that asked goes straight on.
                    if (pendingMultiplePhoto) {
                        maybeTakeMultiplePhoto();
                    } else {
                        maybeTakePhoto();
                    }
                } else {
                    // Reached when any permission in the pair is still missing, because both must
                    // be granted to continue.
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
