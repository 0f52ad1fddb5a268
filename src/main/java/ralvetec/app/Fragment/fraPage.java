/*
 * Shows one page of a film's log as a table of rows under an editable page header. From there the
 * user can add, select, copy, insert, delete and search rows and move between pages. Page, header
 * and row data come from PageTable, PageHeaderTable and PageRowTable, keyed by the static
 * actSpreadSheet.PAGE_ID and FILM_ID, and resetView rebuilds TBL_LAYOUT from the database after
 * edits, deletions and page moves. onAttach loads or creates the header, onCreate builds the
 * column list from preferences, and onCreateView binds views before onStart and onResume fill the
 * rows. Table helpers are made on demand and nulled after use, so each use checks for null first.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actSettings;
import ralvetec.app.Activity.actShare;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.Dialogs.IntExtDayNightDialog;
import ralvetec.app.Dialogs.dialogDayDate;
import ralvetec.app.Dialogs.dialogPageRowDetails;
import ralvetec.app.Dialogs.dialogScriptPage;
import ralvetec.app.Dialogs.dialogScriptPageOct;
import ralvetec.app.Dialogs.dialogSecLoc;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.IconizedMenu;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

public class fraPage extends Fragment implements View.OnClickListener {

    /**
     * The info block above the sheet. hideShowHeader toggles it between VISIBLE and GONE and
     * animates the change inside layFrapage.
     */
    private View layInfoHeader;
    /**
     * Scroll container of the table. goToSelectedRow scrolls it to bring the selected row into
     * view.
     */
    private ScrollView svSheet;
    private ViewGroup layFrapage;
    /**
     * Arrow button that lives in the activity layout, not in this fragment's. It shows up while
     * the info header is visible and down while it is hidden.
     */
    private ImageView imvShowHideInfoHeader;
    //Objects
    private PageTable TBL_PAGES;
    /**
     * Page ids of the film, in the order PageTable.getPages returns them. A page's position plus
     * one is the number shown in TV_CURRENTPAGE, and next, previous and delete walk this list by
     * position.
     */
    private List<Integer> LST_PAGE;
    private PageHeaderTable TBL_PAGE_HEADER;
    /**
     * Header records for the current page. Only element 0 is read or edited, and the dialog and
     * add-row paths call get(0), so an empty list makes them throw into onClick's catch.
     */
    private List<SheetPageHeader> LST_PAGE_HEADER;
    /**
     * Row table helper shared by many paths. Each path creates it when null and many set it back
     * to null after use, so no path may assume it is still open.
     */
    public PageRowTable TBL_PAGE_ROWS;
    /**
     * Rows of the current page in table order. List index i is drawn as TBL_LAYOUT child i+1,
     * because child 0 is the header row, and carries tag i+2, because the header takes tag 1. For
     * example, the third row has index 2, child 3 and tag 4.
     */
    public List<SheetPageRow> LST_PAGEROWS;
    /**
     * Column descriptors, one per entry of R.array.column_names unless a saved list is loaded.
     * Indices 0, 1, 3, 5, 7 and 9 supply the card, clip, shot, lens, sound and observation titles,
     * so the list needs at least ten entries.
     */
    private List<SheetColumn> LST_COLNAME;
    /**
     * Row being edited. It is set from a fresh database read on a row click and after a multicam
     * add, and updatePageRowMain writes it back when the details dialog closes with ISSAVED set.
     */
    public static SheetPageRow CURRENT_ROW;
    /**
     * Result slots for the header dialogs. Each dialog flow blanks its own slots and ISSAVED
     * before showing the dialog, and its dismiss listener reads them back only when ISSAVED is
     * true.
     */
    public static String STR_LOC, STR_SEC, STR_DATE, STR_DAY, STR_INTEXT,
            STR_DAYNIGHT, STR_SCRIPTPAGE, STR_SCRIPTOCT, STR_CUSTOM_LIGHT_HDR;
    /**
     * Date of the current header, set just before actShare is started.
     */
    public static String REPORT_DATE = "";
    /**
     * Last scene time picked through layTab6. The same text is stored per page in preferences
     * under SC_TIME_ followed by the page id.
     */
    public static String SC_TIME = "";
    public static String SUBSCRIPTION = "";
    /**
     * Save flag shared with the dialogs. It is cleared before a dialog opens, and each dismiss
     * listener persists data only when it is true.
     */
    public static boolean ISSAVED;
    /**
     * Cleared before the details dialog opens. If it is true when the dialog closes, the
     * activity's tab host switches to tab 1.
     */
    public static boolean OPENMEDIA;
    /**
     * Written to the saved instance state under the key file_uri.
     */
    private static Uri FILE_URI;
    /**
     * Set from getPageLastDateOfFilm just before actShare is started.
     */
    private static String MAX_DATE_FILM = "";
    /**
     * Preference and date helper, created in onAttach. onCreate already reads it, which works
     * because the fragment lifecycle runs onAttach before onCreate.
     */
    private Utils UTILS;
    //UI elements
    public TableLayout TBL_LAYOUT;
    /**
     * Add-row button. It is also clicked from code when the scene/location dialog saves on a page
     * that has no rows yet.
     */
    private Button BTN_ADD_ROW, BTN_OPTIONS;
    /**
     * Anchor view for the add-options popup menu.
     */
    private ImageButton BTN_ADDOPTIONS;
    /**
     * Search box whose text drives checkFilters. The IME search action and the clear button both
     * rebuild the table, and the rebuild ends in filterTable, which applies the text.
     */
    private EditText EDT_SEARCH;
    /**
     * TV_CURRENTPAGE shows the 1-based page position as text and holds the page id as its tag.
     * Navigation and deletion read the id from the tag, never from the text.
     */
    private TextView TV_CURRENTPAGE, TV_SHEET_PAGEHD_DATE, TV_SHEET_PAGEHD_DAY, TV_SHEET_PAGEHD_SEC,
            TV_SHEET_PAGEHD_LOC, TV_SHEET_PAGEHD_INTEXT, TV_SHEET_PAGEHD_DAYNIGHT, TV_SHEET_PAGEHD_CUSTOM_LIGHT,
            TV_SHEET_PAGEHD_SCRTPAGE, TV_SHEET_PAGEHD_SCRTOCT, TV_SHEET_PAGEHD_SCTIME;
    private TextView TV_TIMER;
    //Member Var
    private int ROW_COUNT;
    private int TIME;
    /**
     * While this is true, both add-row paths refuse with a toast. The clear-search button sets it
     * back to false.
     */
    private boolean IS_FILTER = false;
    /**
     * Keeps dialogs from stacking. It is set when a header or details dialog is shown and cleared
     * in that dialog's dismiss listener.
     */
    private boolean DIALOG_OPEN = false;
    /**
     * When true, adding the first row of the page stores the current time under the preference
     * time_shot. New-page creation and the date and scene dialogs set it.
     */
    private boolean isNewdayPage = false;
    private BillingDataSource billingDataSource;
    /**
     * Consulted by onNewPageClick before a film may have more than three pages, and used there to
     * start the subscription flow.
     */
    private UserSubscriber userSubscriber;
    /**
     * True when onPause closed the details dialog. The dismiss listener then skips the cell and
     * icon refresh, and onResume refreshes or reopens the dialog. The flag is kept in the saved
     * instance state so it survives recreation.
     */
    private boolean isDetailsDialogPaused = false;
    /**
     * Details dialog currently shown, or null. Its dismiss listener clears this field.
     */
    private dialogPageRowDetails dialogDetails;

    /**
     * Reloader used by the error handlers and by onStart. It fills LST_PAGE, LST_PAGE_HEADER and
     * LST_PAGEROWS only when each is null or empty, so data already loaded is kept. Each table
     * helper is nulled after its query. When rows exist, the first one is marked selected and its
     * id becomes actSpreadSheet.PAGE_ROW_ID.
     */
    public void inicializar()
    {
        if (LST_PAGE == null || LST_PAGE.size() == 0) {
            if (TBL_PAGES == null) {
                TBL_PAGES = new PageTable(getActivity());
            }
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);
            TBL_PAGES = null;
        }
        if (LST_PAGE_HEADER == null || LST_PAGE_HEADER.size() == 0) {
            if (TBL_PAGE_HEADER == null) {
                TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
            }
            LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_HEADER = null;
        }
        if (LST_PAGEROWS == null || LST_PAGEROWS.size() == 0) {
            if (TBL_PAGE_ROWS == null) {
                TBL_PAGE_ROWS = new PageRowTable(getActivity());
            }
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_ROWS = null;
            if (LST_PAGEROWS.size() > 0) {
                LST_PAGEROWS.get(0).setSELECTED(true);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }
        }
    }

    /**
     * Loads data unless a new page is pending, applies settings changed in actSettings and
     * repaints the selected row. It then enables the best-take checkbox listener and shows the
     * activity's stopwatch bar. Data rows themselves are drawn by resetView, which onResume calls.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(!actSpreadSheet.NEW_PAGE)
        {
            inicializar();
        }

        applyChangedSettings();

        int sdk = Build.VERSION.SDK_INT;
        if (LST_PAGEROWS.size() > 0) {
            // Child 0 is the header row, so list index SELECTED_ROW is child SELECTED_ROW + 1; for
            // example, selection 0 paints child 1. The null check skips painting when that child
            // does not exist yet, as when only the header has been added.
            TableRow row = (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
            if (row != null) {
                selectRowColor(sdk, row);
            }
        }

        // FIRE_CHK gates the best-take checkbox listener. onPause clears it, and this method,
        // onResume and resetView set it again.
        actSpreadSheet.FIRE_CHK = true;
        LinearLayout laySW = getActivity().getWindow().findViewById(R.id.laystopwatch);
        laySW.setVisibility(View.VISIBLE);
    }

    /**
     * Paints the row at list index selectRow as selected. Tablets use row_selected_back; phones
     * use row_selected_back_border plus the green_back strip on headerBack. An index with no child
     * view makes getChildAt return null, and the resulting exception is caught and shown as a
     * toast.
     */
    private void drawSelected(int selectRow) {
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (getResources().getBoolean(R.bool.isTablet)) {
                TBL_LAYOUT.getChildAt(selectRow + 1).setBackground(
                        ContextCompat.getDrawable(TBL_LAYOUT.getContext(), R.drawable.row_selected_back));
            } else {
                TBL_LAYOUT.getChildAt(selectRow + 1).setBackground(
                        ContextCompat.getDrawable(TBL_LAYOUT.getContext(), R.drawable.row_selected_back_border));
                if (TBL_LAYOUT.getChildAt(selectRow + 1).findViewById(R.id.headerBack) != null) {
                    TBL_LAYOUT.getChildAt(selectRow + 1).findViewById(R.id.headerBack)
                            .setBackgroundResource(R.drawable.green_back);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error drawing selected index " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the normal alternating background from the parity of numRow, which callers pass as
     * the row tag. Tag 2, the first data row, is even and gets row_normal_back_par; tag 3 gets
     * row_normal_back_impar. On phones the headerBack strip is also made transparent.
     */
    private void changeOddsRowColor(int sdk, TableRow _view, int numRow) {
        if (numRow % 2 == 0) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_normal_back_par));
        } else {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_normal_back_impar));
        }
        if (!getResources().getBoolean(R.bool.isTablet)) {
            if (_view.findViewById(R.id.headerBack) != null) {
                _view.findViewById(R.id.headerBack).setBackgroundResource(0);//transparent
            }
        }
    }

    /**
     * Paints a row in the best-take colour chosen in preferences. The stored value is compared
     * case-insensitively with three fixed strings, each mapped to the red, yellow or blue row
     * drawable and its darker header strip. A value matching none of them leaves the background
     * unchanged.
     */
    private void changeViewColor(int sdk, View _view) {
        if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_red_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_red);
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_yellow_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_yellow);
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_blue_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_blue);
        }
    }

    /**
     * Applies on phones only. The null check covers row layouts without a headerBack view.
     */
    private void changeBestTakeDarkerHeaderColor(View _view, int backID) {
        if (!this.getResources().getBoolean(R.bool.isTablet)) {
            if (_view.findViewById(R.id.headerBack) != null) {
                _view.findViewById(R.id.headerBack).setBackgroundResource(backID);
            }
        }
    }

    /**
     * Same painting as drawSelected, but for a row view already in hand. requireContext throws if
     * the fragment is detached, whereas drawSelected catches its own failures.
     */
    private void selectRowColor(int sdk, TableRow selectRow) {
        if (this.requireContext().getResources().getBoolean(R.bool.isTablet)) {
            selectRow.setBackground(ContextCompat.getDrawable(selectRow.getContext(), R.drawable.row_selected_back));
        } else {
            selectRow.setBackground(ContextCompat.getDrawable(selectRow.getContext(), R.drawable.row_selected_back_border));
            if (selectRow.findViewById(R.id.headerBack) != null) {
                selectRow.findViewById(R.id.headerBack).setBackgroundResource(R.drawable.green_back);
            }
        }
    }

    /**
     * Same colour mapping as changeViewColor, typed for TableRow callers: the row-click loop,
     * loaded best takes and the details dismiss.
     */
    private void changeRowColor(int sdk, TableRow _view) {
        if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#ffcccc")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_red_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_red);
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#fff0b3")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_yellow_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_yellow);
        } else if (UTILS.getPreferenceBestTake("color_besttake").equalsIgnoreCase("#e6f9ff")) {
            _view.setBackground(ContextCompat.getDrawable(_view.getContext(), R.drawable.row_blue_back));
            changeBestTakeDarkerHeaderColor(_view, R.drawable.darker_blue);
        }
    }

    /**
     * setRetainInstance keeps this instance across configuration changes, so its lists and flags
     * survive while the views are rebuilt. The column list comes from the JSON preference
     * column_list when present. Otherwise it is built from R.array.column_names with the first ten
     * columns visible. The billing and subscription helpers are set up last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Localized column titles. Position i of this array is treated as the title of column i,
        // so a saved list longer than the array makes wordList.get(i) below throw.
        String[] arrColname = this.getActivity().getResources().getStringArray(R.array.column_names);
        List<String> wordList = new ArrayList<>(Arrays.asList(arrColname));
        String strColumnList = UTILS.getPreference("column_list");
        if (!strColumnList.equals("")) {
            Type type = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            Gson g = new Gson();
            LST_COLNAME = g.fromJson(strColumnList, type);
        } else {
            LST_COLNAME = new ArrayList<>();
            for (int i = 0; i < wordList.size(); i++) {
                SheetColumn obj = new SheetColumn();
                obj.setDefaultColumnName(wordList.get(i));
                obj.setDefaultSpColumnName(wordList.get(i));
                obj.setDefaultFrColumnName(wordList.get(i));
                obj.setChangedColumnName(" ");
                obj.setChangedSpColumnName(" ");
                obj.setChangedFrColumnName(" ");
                obj.setAliasColumnName(" ");
                obj.setPreAliasColumnName("ALIAS");
                // Only the first ten defaults start visible. With twelve titles, for example,
                // columns 0 to 9 show and columns 10 and 11 start hidden.
                obj.setColumnVisible(i < 10);
                LST_COLNAME.add(obj);
            }
        }

        // Refreshes the default name for the selected language from the localized array, leaving
        // customized names untouched. The value en writes the English slot, es writes the Spanish
        // slot, and any other value writes the French slot.
        for (int i = 0; i < LST_COLNAME.size(); i++) {
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                LST_COLNAME.get(i).setDefaultColumnName(wordList.get(i));
            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                LST_COLNAME.get(i).setDefaultSpColumnName(wordList.get(i));
            } else {
                LST_COLNAME.get(i).setDefaultFrColumnName(wordList.get(i));
            }
        }

        //INIT BILLING
        billingDataSource = BillingDataSource.getInstance(getActivity().getApplication(), BillingDataSource.INAPP_SKUS,
                BillingDataSource.SUBSCRIPTION_SKUS);

        MyApplication mApplication = (MyApplication) getActivity().getApplication();
        // Used by onNewPageClick for the subscription check and to start the subscription flow.
        userSubscriber = new UserSubscriber(getActivity(), mApplication);
    }

    /**
     * If the details dialog is open, its row is saved, isDetailsDialogPaused is set and the dialog
     * is closed. Its dismiss listener then skips the cell refresh, and onResume can bring the
     * dialog back. Clearing FIRE_CHK stops checkbox changes from writing best-take values until
     * the flag is set again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialogDetails != null) {
            dialogDetails.saveCurrentRow();
            isDetailsDialogPaused = true;
            dialogDetails.dismiss();
        }
        actSpreadSheet.FIRE_CHK = false;
    }

    /**
     * Runs only while actSpreadSheet.SETTING_CHANGED is set and clears the flag at the end, so one
     * change is processed once even though onStart and onResume both call this. It rebuilds the
     * column list, clears stored aliases for columns whose alias changed, saves the list back to
     * column_list, reloads the rows and rebuilds the table.
     */
    private void applyChangedSettings() {
        if (actSpreadSheet.SETTING_CHANGED) {
            LST_COLNAME.clear();
            String[] arrColname = this.getActivity().getResources().getStringArray(R.array.column_names);
            List<String> wordList = new ArrayList<>(Arrays.asList(arrColname));
            String strColumnList = UTILS.getPreference("column_list");
            if (!strColumnList.equals("")) {
                Type type = new TypeToken<ArrayList<SheetColumn>>() {
                }.getType();
                Gson g = new Gson();
                LST_COLNAME = g.fromJson(strColumnList, type);
            } else {
                LST_COLNAME = new ArrayList<>();
                for (int i = 0; i < wordList.size(); i++) {
                    SheetColumn obj = new SheetColumn();
                    obj.setDefaultColumnName(wordList.get(i));
                    obj.setDefaultSpColumnName(wordList.get(i));
                    obj.setDefaultFrColumnName(wordList.get(i));
                    obj.setChangedColumnName(" ");
                    obj.setChangedSpColumnName(" ");
                    obj.setChangedFrColumnName(" ");
                    obj.setAliasColumnName(" ");
                    obj.setPreAliasColumnName("ALIAS");
                    obj.setColumnVisible(i < 10);
                    LST_COLNAME.add(obj);
                }
            }

            for (int i = 0; i < LST_COLNAME.size(); i++) {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    LST_COLNAME.get(i).setDefaultColumnName(wordList.get(i));
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    LST_COLNAME.get(i).setDefaultSpColumnName(wordList.get(i));
                } else {
                    LST_COLNAME.get(i).setDefaultFrColumnName(wordList.get(i));
                }
                //Set Alias
                if (!LST_COLNAME.get(i).getPreAliasColumnName().toLowerCase().trim().equals(LST_COLNAME.get(i).getAliasColumnName().toLowerCase().trim())) {
                    LST_COLNAME.get(i).setPreAliasColumnName(LST_COLNAME.get(i).getAliasColumnName().trim());
                    if (TBL_PAGE_ROWS == null) {
                        TBL_PAGE_ROWS = new PageRowTable(getActivity());
                    }

                    //while changing settings > change alias names where ever exists
                    for (SheetPageRow rowObj : LST_PAGEROWS) {
                        // The column index i is passed as stored. The rows come from LST_PAGEROWS
                        // as loaded before this change.
                        TBL_PAGE_ROWS.clearAlias(rowObj.getID(), i);
                    }
                }
            }
            //save data to preferences
            Gson gsonobj = new Gson();
            // Saving the list with its updated preAlias values is what stops the alias clearing
            // from repeating on the next settings change.
            String strObj = gsonobj.toJson(LST_COLNAME);
            UTILS.setPreference("column_list", strObj);
            LST_PAGEROWS.clear();

            if (TBL_PAGE_ROWS == null) {
                TBL_PAGE_ROWS = new PageRowTable(getActivity());
            }
            // Rows are read again after the alias clearing so the rebuilt table shows the stored
            // state.
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            TBL_PAGE_ROWS = null;
            resetView();
            actSpreadSheet.SETTING_CHANGED = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings result arrives after onStart, so a change is applied here too.
        applyChangedSettings();
        // Rebuilds the whole table from the database on every resume, so edits stored while
        // another activity was in front are shown.
        resetView();

        actSpreadSheet.FIRE_CHK = true;
        // A negative SELECTED_ROW means no selection, which is the state after the last row is
        // deleted. In that case nothing is painted or scrolled.
        if (Constants.SELECTED_ROW >= 0) {
            if (!LST_PAGEROWS.isEmpty()) {
                drawSelected(Constants.SELECTED_ROW);
                goToSelectedRow();
            }
        }

        // When onPause closed the details dialog, the dialog is refreshed if it still exists, or
        // reopened on the selected row otherwise.
        if (isDetailsDialogPaused) {
            if (dialogDetails != null) {
                dialogDetails.updateInfo();
            } else {
                openDetails(Constants.SELECTED_ROW, null);
            }
        }
    }

    /**
     * Scrolls to the bottom edge of child SELECTED_ROW. Because the header is child 0, this is the
     * view just above the selected row; selection 3, for example, uses child 3. The scroll is
     * posted so it runs after layout has placed the child, and a missing child is skipped.
     */
    private void goToSelectedRow() {
        if (Constants.SELECTED_ROW >= 0) {
            // Row selected
            final View view = TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW);
            svSheet.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        int scrollTo = view.getBottom();
                        svSheet.scrollTo(0, scrollTo);
                    }
                }
            });
        }
    }

    /**
     * Inflates the page layout, binds the header labels and buttons to this fragment's onClick,
     * adds only the header row and shows the page number. Data rows are added later by resetView.
     * The method reads LST_PAGE_HEADER and LST_PAGE, so onAttach must already have loaded them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fra_page, container, false);

        //TAB Buttons
        LinearLayout layHeader = view.findViewById(R.id.laySheetPageHeader);
        LinearLayout layTab1 = view.findViewById(R.id.laytab1);
        LinearLayout layTab2 = view.findViewById(R.id.laytab2);
        LinearLayout layTab3 = view.findViewById(R.id.laytab3);
        LinearLayout layTab4 = view.findViewById(R.id.laytab4);
        LinearLayout layTab5 = view.findViewById(R.id.laytab5);
        LinearLayout layTab6 = view.findViewById(R.id.layTab6);

        layTab1.setOnClickListener(this);
        layTab2.setOnClickListener(this);
        layTab3.setOnClickListener(this);
        layTab4.setOnClickListener(this);
        layTab5.setOnClickListener(this);
        layTab6.setOnClickListener(this);

        //Others
        TBL_LAYOUT = view.findViewById(R.id.tableLayout1);
        BTN_ADD_ROW = view.findViewById(R.id.btnAddRow);

        ImageButton BTN_NEXT = view.findViewById(R.id.btnNext);
        ImageButton BTN_PREVIOUS = view.findViewById(R.id.btnPrevious);
        Button BTN_GOTOPAGE = view.findViewById(R.id.btnGotoPage);
        BTN_ADDOPTIONS = view.findViewById(R.id.btnAddOptions);
        BTN_OPTIONS = view.findViewById(R.id.btnOptionsPage);
        Button BTN_CLEARSEARCH = view.findViewById(R.id.btnclearsearch);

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
        TV_SHEET_PAGEHD_SCTIME = view.findViewById(R.id.tvScTime);

        //Lables
        TextView tvSheetPageHeaderDateTitle = view.findViewById(R.id.tvSheetPageHeaderDateTitle);
        TextView tvSheetPageHeaderDayTitle = view.findViewById(R.id.tvSheetPageHeaderDayTitle);
        TextView tvSheetPageHeaderSecTitle = view.findViewById(R.id.tvSheetPageHeaderSecTitle);
        TextView tvSheetPageHeaderLocalizationTitle = view.findViewById(R.id.tvSheetPageHeaderLocalizationTitle);
        TextView tvSheetPageHeaderScriptpagesTitle = view.findViewById(R.id.tvSheetPageHeaderScriptpagesTitle);
        TextView tvScriptOct = view.findViewById(R.id.tvScriptOct);

        svSheet = view.findViewById(R.id.svSheet);
        layFrapage = view.findViewById(R.id.layFrapage);
        layInfoHeader = view.findViewById(R.id.layInfoHeader);
        // This arrow and its backing view belong to the activity, so they are looked up through
        // getActivity and made visible while this page is shown.
        imvShowHideInfoHeader = getActivity().findViewById(R.id.btnHideShowHeader);
        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);

        EDT_SEARCH = view.findViewById(R.id.edtSearch);

        // The IME search action hides the keyboard and rebuilds the table. resetView ends with
        // filterTable, which applies the search text.
        EDT_SEARCH.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EDT_SEARCH.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EDT_SEARCH.getWindowToken(), 0);
                    resetView();
                    handled = true;
                }
                return handled;
            }
        });

        //Add events to buttons and clickable Labels

        BTN_ADD_ROW.setOnClickListener(this);
        BTN_NEXT.setOnClickListener(this);
        BTN_PREVIOUS.setOnClickListener(this);
        BTN_GOTOPAGE.setOnClickListener(this);
        BTN_ADDOPTIONS.setOnClickListener(this);
        BTN_OPTIONS.setOnClickListener(this);
        BTN_CLEARSEARCH.setOnClickListener(this);
        tvSheetPageHeaderDateTitle.setOnClickListener(this);
        tvSheetPageHeaderDayTitle.setOnClickListener(this);
        tvSheetPageHeaderSecTitle.setOnClickListener(this);
        tvSheetPageHeaderLocalizationTitle.setOnClickListener(this);
        tvSheetPageHeaderScriptpagesTitle.setOnClickListener(this);
        tvScriptOct.setOnClickListener(this);
        TV_SHEET_PAGEHD_INTEXT.setOnClickListener(this);
        TV_SHEET_PAGEHD_DAYNIGHT.setOnClickListener(this);
        TV_SHEET_PAGEHD_CUSTOM_LIGHT.setOnClickListener(this);
        imvShowHideInfoHeader.setOnClickListener(this);

        // The header labels are filled only when a header record exists; otherwise they keep their
        // layout defaults.
        if (LST_PAGE_HEADER.size() > 0) {
            setPageHeader(LST_PAGE_HEADER.get(0));
        }

        //BEST TAKE Color
        UTILS.setPreferenceBestTake("color_white", "#ffffff");
        UTILS.setPreferenceBestTake("color_selected", "#ff33b5e5");

        //HEADER Row (addTableRowHeader counts it in ROW_COUNT)
        ROW_COUNT = 0;
        AddRowHeader(1);
        // indexOf yields -1 when the page id is not in LST_PAGE, so the label then shows page 0.
        int currentPage = LST_PAGE.indexOf(actSpreadSheet.PAGE_ID) + 1;
        TV_CURRENTPAGE.setText(" " + currentPage);
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);

        if (TIME != 0) {

            long hours = TimeUnit.MILLISECONDS.toHours(TIME);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(TIME);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(TIME) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TIME));

            String currenttime = String.format("%02d", hours) + ":" + String.format("%02d", minutes)
                    + ":" + String.format("%02d", seconds);

            TV_TIMER.setText(currenttime);
        }

        actSpreadSheet.PRE_TAB = "Page";

        //columnNames changes
        changeMobileRowColumnNames();

        return view;
    }

    /**
     * Rebuilds LST_COLNAME exactly as onCreate does. It then relabels the card, clip, shot, lens,
     * sound and observation labels of every data row through setColumnNameByLang with column
     * indices 0, 1, 3, 5, 7 and 9. The row loop starts at child 1 to skip the header.
     */
    private void changeMobileRowColumnNames() {
        String[] arrColname = this.getActivity().getResources().getStringArray(R.array.column_names);
        List<String> wordList = new ArrayList<>(Arrays.asList(arrColname));
        String strColumnList = UTILS.getPreference("column_list");
        if (!strColumnList.equals("")) {
            Type type = new TypeToken<ArrayList<SheetColumn>>() {
            }.getType();
            Gson g = new Gson();
            LST_COLNAME = g.fromJson(strColumnList, type);
        } else {
            LST_COLNAME = new ArrayList<>();
            for (int i = 0; i < wordList.size(); i++) {
                SheetColumn obj = new SheetColumn();
                obj.setDefaultColumnName(wordList.get(i));
                obj.setDefaultSpColumnName(wordList.get(i));
                obj.setDefaultFrColumnName(wordList.get(i));
                obj.setChangedColumnName(" ");
                obj.setChangedSpColumnName(" ");
                obj.setChangedFrColumnName(" ");
                obj.setAliasColumnName(" ");
                obj.setPreAliasColumnName("ALIAS");
                obj.setColumnVisible(i < 10);
                LST_COLNAME.add(obj);
            }
        }

        for (int i = 0; i < LST_COLNAME.size(); i++) {
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                LST_COLNAME.get(i).setDefaultColumnName(wordList.get(i));
            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                LST_COLNAME.get(i).setDefaultSpColumnName(wordList.get(i));
            } else {
                LST_COLNAME.get(i).setDefaultFrColumnName(wordList.get(i));
            }
        }
        for (int j = 1; j < TBL_LAYOUT.getChildCount(); j++) {
            TableRow row = (TableRow) TBL_LAYOUT.getChildAt(j);
            for (int i = 0; i < LST_COLNAME.size(); i++) {
                //CARD
                TextView cardLblTv = row.findViewById(R.id.cardLblTv);
                setColumnNameByLang(0, cardLblTv);

                //CLIP
                TextView clipLblTv = row.findViewById(R.id.clipLblTv);
                setColumnNameByLang(1, clipLblTv);

                //Shot
                TextView shotLblTv = row.findViewById(R.id.shotLblTv);
                setColumnNameByLang(3, shotLblTv);

                //Lens
                TextView lensLblTv = row.findViewById(R.id.lensLblTv);
                setColumnNameByLang(5, lensLblTv);

                //Sound
                TextView soundLblTv = row.findViewById(R.id.soundLblTv);
                setColumnNameByLang(7, soundLblTv);

                //Observation
                TextView obsLblTv = row.findViewById(R.id.obsLblTv);
                setColumnNameByLang(9, obsLblTv);
            }
        }
    }

    /**
     * Fills the info header from one header record. A non-blank custom light header replaces the
     * int/ext and day/night values: the custom text is shown, int/ext is emptied but kept visible,
     * and day/night is hidden. Otherwise a blank int/ext or day/night falls back to its
     * placeholder string, and the custom label is hidden.
     */
    private void setPageHeader(SheetPageHeader obj) {
        TV_SHEET_PAGEHD_DATE.setText(obj.getDATE());
        TV_SHEET_PAGEHD_DAY.setText(obj.getDAY());
        TV_SHEET_PAGEHD_SEC.setText(obj.getSC());
        TV_SHEET_PAGEHD_LOC.setText(obj.getLOCALIZATION());
        if (obj.getCustomLightHdr() == null || obj.getCustomLightHdr().trim().equals("")) {

            if (!obj.getINTEXT().trim().equals(""))
                TV_SHEET_PAGEHD_INTEXT.setText(obj.getINTEXT());
            else
                TV_SHEET_PAGEHD_INTEXT.setText(requireActivity().getResources().getString(R.string.intext));

            // Day/night is stored as text. Either of the two accepted day spellings maps to
            // R.string.strday, and any other non-blank text maps to R.string.night.
            if (!obj.getDAYNIGHT().trim().equals("")) {
                if (obj.getDAYNIGHT().equals("DAY") || obj.getDAYNIGHT().equals("D\u00cdA"))
                    TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.strday);
                else
                    TV_SHEET_PAGEHD_DAYNIGHT.setText(R.string.night);
            } else
                TV_SHEET_PAGEHD_DAYNIGHT.setText(getActivity().getResources().getString(R.string.daynight));
            //manage visibility
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.GONE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.VISIBLE);
        } else {
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(obj.getCustomLightHdr().trim());
            TV_SHEET_PAGEHD_INTEXT.setText("");
            TV_SHEET_PAGEHD_DAYNIGHT.setText("");
            TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);
            TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(View.GONE);

        }
        TV_SHEET_PAGEHD_SCRTPAGE.setText(obj.getSCRIPT_PAGES());
        TV_SHEET_PAGEHD_SCRTOCT.setText(obj.getSCRIPT_OCT());

        // The scene time is kept per page in preferences; page id 12, for example, reads key
        // SC_TIME_12.
        if (UTILS.getPreference("SC_TIME_" + actSpreadSheet.PAGE_ID) != null)
            TV_SHEET_PAGEHD_SCTIME.setText(UTILS.getPreference("SC_TIME_" + actSpreadSheet.PAGE_ID));

    }

    /**
     * Registers this fragment as the activity's FRA_PAGE, creates Utils and loads the film's
     * pages. It then either creates the header for a new page or loads the existing header and
     * rows. androidx's Fragment.onAttach(Context) calls onAttach(Activity) when the host is an
     * activity, so the overload below runs first, inside super.onAttach here. That overload clears
     * NEW_PAGE, so this body then takes the loading branch. Any exception shows a toast and falls
     * back to inicializar.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            ((actSpreadSheet) getActivity()).FRA_PAGE = (fraPage) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(
                            getString(R.string.tabPage));

            UTILS = new Utils(getActivity());

            // Initialize
            LST_PAGEROWS = new ArrayList<>();
            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
            TBL_PAGE_ROWS = new PageRowTable(getActivity());


            TBL_PAGES = new PageTable(getActivity());
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);

            // New page. The day number starts at 1 and is copied from the header of the page
            // returned by getPageLastDate. It is then adjusted by comparing that header's date
            // with today.
            if (actSpreadSheet.NEW_PAGE) {
                //CREATE NEW PAGE
                String currentdate = UTILS.getCurrentDate();
                int pageLastDate = new PageTable(getActivity()).getPageLastDate(actSpreadSheet.FILM_ID);

                PageHeaderTable objPageHeaderTable = new PageHeaderTable(getActivity());
                int maxDayFilm = objPageHeaderTable.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
                List<SheetPageHeader> lstPageHeader = objPageHeaderTable.getPageHeader(pageLastDate, actSpreadSheet.FILM_ID);
                String newdate = "";
                String newday = "1";
                if (lstPageHeader != null && lstPageHeader.size() > 0) {
                    newdate = lstPageHeader.get(0).getDATE();
                    String lastpageday = lstPageHeader.get(0).getDAY();
                    if (!lastpageday.trim().equals("")) {
                        newday = lastpageday;
                    }
                }
                //---------checkIfNewDayPage------------
                if (!newdate.trim().equals("")) {
                    // c1 holds the last page's date. A value that fails to parse shows a toast and
                    // falls back to the current moment.
                    Calendar c1 = Calendar.getInstance();
                    try {
                        c1.setTime(UTILS.getFormatDate(newdate));
                    } catch (ParseException e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + newdate, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        c1.setTime(new Date());
                    }

                    Calendar c2 = Calendar.getInstance();
                    try {
                        c2.setTime(UTILS.getFormatDate(UTILS.getCurrentDate()));//date today
                    } catch (ParseException e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + newdate, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        c2.setTime(new Date());
                    }

                    // The same date keeps the last page's day, and a last date after today sets
                    // day 0. An earlier date starts a new day at maxDayFilm + 1; for example, a
                    // highest day of 4 gives day 5.
                    int compare = c1.compareTo(c2);
                    if (compare != 0) {//not for current date
                        //compare for next date
                        if (compare > 0)
                            //past--Bad initial date
                            newday = "0";
                        else
                            newday = String.valueOf(maxDayFilm + 1);//New day
                    }
                }

                //Add page header
                TBL_PAGE_HEADER.insertPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, currentdate, newday, " ", " ", " ", " ", " ", " ", " ", "");
                // The inserted header uses today's date and the computed day, with placeholder
                // blanks for the other fields. Reading it back gives LST_PAGE_HEADER its stored
                // form.
                LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

                // Clearing the flag makes later onStart calls load data through inicializar
                // instead of skipping it.
                actSpreadSheet.NEW_PAGE = false;
            } else {
                //GET EXISTING DATA BY PAGE_ID
                LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                // The first row starts selected, and its id becomes the activity's current row id.
                if (LST_PAGEROWS.size() > 0) {
                    LST_PAGEROWS.get(0).setSELECTED(true);
                    actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
                }
            }
            // The helpers are released here; later paths recreate them when they find null.
            TBL_PAGE_HEADER = null;
            TBL_PAGE_ROWS = null;
            TBL_PAGES = null;
        }catch (Exception e)
        {
            Toast.makeText(getContext(), "Error on page " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.d("::::::::::::::", e.getLocalizedMessage());
            // inicializar reloads whichever list is still null or empty.
            inicializar();
        }
    }

    /**
     * Pre-Context attach callback with the same steps as onAttach(Context). It runs first, inside
     * that method's super call, so this is the copy that creates a new page. Unlike the other
     * copy, a date that fails to parse is not caught locally; it goes to the outer catch, which
     * calls inicializar.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            ((actSpreadSheet) getActivity()).FRA_PAGE = (fraPage) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(
                            getString(R.string.tabPage));

            UTILS = new Utils(getActivity());

            // Initialize
            LST_PAGEROWS = new ArrayList<>();
            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
            TBL_PAGE_ROWS = new PageRowTable(getActivity());


            TBL_PAGES = new PageTable(getActivity());
            LST_PAGE = TBL_PAGES.getPages(actSpreadSheet.FILM_ID);

            if (actSpreadSheet.NEW_PAGE) {
                //CREATE NEW PAGE
                String currentdate = UTILS.getCurrentDate();
                int pageLastDate = new PageTable(getActivity()).getPageLastDate(actSpreadSheet.FILM_ID);

                PageHeaderTable objPageHeaderTable = new PageHeaderTable(getActivity());
                int maxDayFilm = objPageHeaderTable.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
                List<SheetPageHeader> lstPageHeader = objPageHeaderTable.getPageHeader(pageLastDate, actSpreadSheet.FILM_ID);
                String newdate = "";
                String newday = "1";
                if (lstPageHeader != null && lstPageHeader.size() > 0) {
                    newdate = lstPageHeader.get(0).getDATE();
                    String lastpageday = lstPageHeader.get(0).getDAY();
                    if (!lastpageday.trim().equals("")) {
                        newday = lastpageday;
                    }
                }
                //---------checkIfNewDayPage------------
                if (!newdate.trim().equals("")) {
                    Calendar c1 = Calendar.getInstance();
                    c1.setTime(UTILS.getFormatDate(newdate));

                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(UTILS.getFormatDate(UTILS.getCurrentDate()));//date today

                    int compare = c1.compareTo(c2);
                    if (compare != 0) {//not for current date
                        //compare for next date
                        if (compare > 0)
                            //past--Bad initial date
                            newday = "0";
                        else
                            newday = String.valueOf(maxDayFilm + 1);//New day
                    }
                }

                //Add page header
                TBL_PAGE_HEADER.insertPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, currentdate, newday, " ", " ", " ", " ", " ", " ", " ", "");
                LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

                actSpreadSheet.NEW_PAGE = false;
            } else {
                //GET EXISTING DATA BY PAGE_ID
                LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                if (LST_PAGEROWS.size() > 0) {
                    LST_PAGEROWS.get(0).setSELECTED(true);
                    actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
                }
            }
            TBL_PAGE_HEADER = null;
            TBL_PAGE_ROWS = null;
            TBL_PAGES = null;
        }catch (Exception e)
        {
            Toast.makeText(getContext(), "Error on page " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.d("::::::::::::::", e.getLocalizedMessage());
            inicializar();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Single dispatcher for every button, tab and label registered in onCreateView, switching on
     * the view id. Any exception, such as get(0) on an empty header list, is logged and answered
     * by inicializar.
     */
    @Override
    public void onClick(View v) {
        try {
            SheetPageRow obj;
            switch (v.getId()) {
                // Opens the page picker for this film with FROMPAGE set and closes the sheet
                // activity.
                case R.id.btnGotoPage:
                    final Intent i = new Intent(
                            getActivity(), actGoTo.class);
                    i.putExtra("filmId", actSpreadSheet.FILM_ID);
                    i.putExtra("FROMPAGE", true);
                    getActivity().startActivity(i);
                    getActivity().finish();
                    break;

                // Add row, refused while a filter is active. ROW_COUNT counts the header, so 1
                // means there are no data rows. From the second row on, the header must have a
                // scene, which the new row copies.
                case R.id.btnAddRow:
                    if (!IS_FILTER) {
                        obj = new SheetPageRow();
                        if (ROW_COUNT >= 2) {
                            if (LST_PAGE_HEADER.size() > 0) {
                                if (LST_PAGE_HEADER.get(0).getSC().trim().equals("")) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // Every new row takes the header scene. An empty header list makes get(0)
                        // throw into the catch below.
                        obj.setSC(LST_PAGE_HEADER.get(0).getSC().trim());

                        boolean isMCRow = false;
                        if (ROW_COUNT > 1) {
                            //ARRANGE
                            if (TBL_PAGE_ROWS == null) {
                                TBL_PAGE_ROWS = new PageRowTable(getActivity());
                            }
                            // Rows are read again so that index ROW_COUNT - 2 is the last stored
                            // row. ROW_COUNT 4 (header and three rows), for example, reads index
                            // 2.
                            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

                            // The take's digits are incremented in place, so 12A gives 13A; a take
                            // without digits is copied unchanged. A digit run too large for int
                            // makes parseInt throw into the catch.
                            String tmp = LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE().replaceAll("[^0-9]", "");
                            if (!tmp.isEmpty() && TextUtils.isDigitsOnly(tmp)) {
                                int newTake = Integer.parseInt(tmp) + 1;
                                obj.setTAKE(LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE().replace(tmp, String.valueOf(newTake)));
                            } else {
                                obj.setTAKE(LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE());
                            }

                            // When the last row is multicam, the add is handed to
                            // openMultiCamDialog, which builds its own rows instead of adding obj
                            // below.
                            if (LST_PAGEROWS.get(ROW_COUNT - 2).isMULTICAM()) {
                                isMCRow = true;

                                obj.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD().replaceAll("[^0-9]", ""));

                            } else {
                                obj.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD());
                            }
                            obj.setSHOT(LST_PAGEROWS.get(ROW_COUNT - 2).getSHOT());
                            // The clip label is advanced through Utils.increaseAphanumericNumber,
                            // and the shot is copied from the last row.
                            obj.setCLIP(Utils.increaseAphanumericNumber(LST_PAGEROWS.get(ROW_COUNT - 2).getCLIP()));
                        } else {
                            // First data row: the take starts at 1, and on a new-day page the
                            // current time is stored as time_shot.
                            obj.setTAKE("1");
                            if (isNewdayPage)
                                UTILS.setPreference("time_shot", UTILS.getCurrentTime());
                        }

                        if (isMCRow) {
                            openMultiCamDialog();
                        } else {
                            // ROW_COUNT is advanced before the call so the row gets the next tag.
                            // ROW_COUNT 3, for example, makes the new row tag 4 and list index 2.
                            AddRow(++ROW_COUNT, obj, true, false);
                        }
                    } else
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.canNotAddRow), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.btnHideShowHeader:
                    hideShowHeader();
                    break;

                // The tag holds the page id, and its position in LST_PAGE decides whether a next
                // page exists; position 2 of three pages is the last.
                case R.id.btnNext:
                    int CURRENTPAGE = (Integer) TV_CURRENTPAGE.getTag();
                    int arrayIndex = LST_PAGE.indexOf(CURRENTPAGE);

                    if ((arrayIndex + 1) >= LST_PAGE.size()) {
                        Toast.makeText(getActivity(), getString(R.string.reachedLastPage), Toast.LENGTH_SHORT).show();
                    } else {
                        arrayIndex++;
                        int nxtPageID = LST_PAGE.get(arrayIndex);
                        moveToPage(nxtPageID);
                    }
                    break;

                // Mirror of next: position 0 has no previous page.
                case R.id.btnPrevious:
                    CURRENTPAGE = (Integer) TV_CURRENTPAGE.getTag();
                    arrayIndex = LST_PAGE.indexOf(CURRENTPAGE);

                    if ((arrayIndex - 1) < 0) {
                        Toast.makeText(getActivity(), getString(R.string.reachedFirstPage), Toast.LENGTH_SHORT).show();
                    } else {
                        arrayIndex--;
                        int nxtPageID = LST_PAGE.get(arrayIndex);
                        moveToPage(nxtPageID);
                    }
                    break;

                // 24-hour picker starting at 00:00. The choice is formatted as two-digit hour and
                // minute, so 9 and 5 give 09:05. The result is written to SC_TIME, the header
                // label and the per-page preference.
                case R.id.layTab6:
                    new MyTimePickerDialog(requireContext(),
                            (picker, hourOfDay, minute) -> {
                                String ScTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                                SC_TIME = ScTime;
                                TV_SHEET_PAGEHD_SCTIME.setText(ScTime);
                                UTILS.setPreference("SC_TIME_" + actSpreadSheet.PAGE_ID, ScTime);
                            }, 0, 0, true).show();
                    break;

                // Date/day dialog. Its dismiss listener saves only when the dialog set ISSAVED,
                // and then updates the database, the labels and LST_PAGE_HEADER element 0.
                case R.id.laytab1:
                    if (!DIALOG_OPEN) {

                        ISSAVED = false;
                        STR_DATE = "";
                        STR_DAY = "";

                        final dialogDayDate objDialogDate = new dialogDayDate(getActivity(), LST_PAGE_HEADER.get(0));
                        objDialogDate.setCanceledOnTouchOutside(false);
                        objDialogDate.show();
                        DIALOG_OPEN = true;
                        objDialogDate.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                DIALOG_OPEN = false;
                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null) {
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    }
                                    TBL_PAGE_HEADER.updatePageHeaderDayDate(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, STR_DATE, STR_DAY);

                                    TV_SHEET_PAGEHD_DATE.setText(STR_DATE.trim());
                                    TV_SHEET_PAGEHD_DAY.setText(STR_DAY.trim());

                                    // isNewdayPage is decided before the header object is updated,
                                    // so any comparison uses the old day. With a single header
                                    // record it is simply set to true.
                                    if (LST_PAGE_HEADER.size() == 1) {
                                        isNewdayPage = true;
                                    } else
                                        isNewdayPage = !LST_PAGE_HEADER.get(0).getDAY().equals(STR_DAY);

                                    //Modify data object
                                    LST_PAGE_HEADER.get(0).setDATE(STR_DATE);
                                    LST_PAGE_HEADER.get(0).setDAY(STR_DAY);

                                    TBL_PAGE_HEADER = null;
                                }
                            }
                        });
                    }
                    break;

                // Scene/location dialog, opened from the tab or from either title label.
                case R.id.laytab2:
                case R.id.tvSheetPageHeaderSecTitle:
                case R.id.tvSheetPageHeaderLocalizationTitle:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_SEC = "";
                        STR_LOC = "";

                        final dialogSecLoc objDialogSecLoc = new dialogSecLoc(getActivity(), LST_PAGE_HEADER.get(0));
                        objDialogSecLoc.setCanceledOnTouchOutside(false);
                        objDialogSecLoc.show();
                        DIALOG_OPEN = true;
                        objDialogSecLoc.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                DIALOG_OPEN = false;
                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null) {
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    }
                                    TBL_PAGE_HEADER.UpdatePageHeaderScLoc(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, STR_SEC, STR_LOC);

                                    TV_SHEET_PAGEHD_SEC.setText(STR_SEC.trim());
                                    TV_SHEET_PAGEHD_LOC.setText(STR_LOC.trim());

                                    //Modify data object
                                    LST_PAGE_HEADER.get(0).setSC(STR_SEC);
                                    LST_PAGE_HEADER.get(0).setLOCALIZATION(STR_LOC);
                                    // maxDayFilm is read before the helper is released. When the
                                    // page has no rows yet, it counts as a new day if its day
                                    // equals that value.
                                    int maxDayFilm = TBL_PAGE_HEADER.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
                                    TBL_PAGE_HEADER = null;

                                    if (LST_PAGEROWS.size() == 0)
                                        isNewdayPage = String.valueOf(maxDayFilm).equals(LST_PAGE_HEADER.get(0).getDAY().trim());


                                    // If the only row has no scene, the new scene is copied into
                                    // it and the table is rebuilt. If there are no rows, an
                                    // add-row click from code creates the first row with the new
                                    // header scene.
                                    if (LST_PAGEROWS.size() == 1) {
                                        if (LST_PAGEROWS.get(0).getSC().trim().equals("")) {
                                            //ADD ROW SC
                                            if (TBL_PAGE_ROWS == null) {
                                                TBL_PAGE_ROWS = new PageRowTable(getActivity());
                                            }
                                            TBL_PAGE_ROWS.updatepagerowSC(LST_PAGEROWS.get(0).getID(), STR_SEC);
                                            LST_PAGEROWS.clear();
                                            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                                            TBL_PAGE_ROWS = null;
                                            if (LST_PAGEROWS.size() > 0)
                                                resetView();
                                        }
                                    } else if (LST_PAGEROWS.size() == 0) {
                                        BTN_ADD_ROW.performClick();
                                    }
                                }
                            }
                        });
                    }
                    break;

                // Int/ext, day/night and custom-light dialog. UpdatePageHeaderIntExt saves the
                // three values together.
                case R.id.laytab3:
                case R.id.tvSheetPageHeaderIntExt:
                case R.id.tvSheetPageHeaderDayNight:
                case R.id.tvSheetPageHeaderCustomLight:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_INTEXT = "";
                        STR_DAYNIGHT = "";

                        final IntExtDayNightDialog objDialogIntExt = new IntExtDayNightDialog(getActivity(), LST_PAGE_HEADER.get(0));
                        objDialogIntExt.setCanceledOnTouchOutside(false);
                        objDialogIntExt.show();
                        DIALOG_OPEN = true;
                        objDialogIntExt.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                DIALOG_OPEN = false;
                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null) {
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    }
                                    TBL_PAGE_HEADER.UpdatePageHeaderIntExt(actSpreadSheet.PAGE_ID,
                                            actSpreadSheet.FILM_ID, STR_INTEXT, STR_DAYNIGHT,STR_CUSTOM_LIGHT_HDR);

                                    TV_SHEET_PAGEHD_INTEXT.setText(STR_INTEXT.trim());
                                    TV_SHEET_PAGEHD_INTEXT.setVisibility(View.VISIBLE);

                                    TV_SHEET_PAGEHD_DAYNIGHT.setText(STR_DAYNIGHT.trim());
                                    // Day/night and custom light are hidden when saved empty,
                                    // while int/ext always stays visible.
                                    TV_SHEET_PAGEHD_DAYNIGHT.setVisibility(STR_DAYNIGHT.trim().isEmpty() ? View.GONE : View.VISIBLE);

                                    TV_SHEET_PAGEHD_CUSTOM_LIGHT.setText(STR_CUSTOM_LIGHT_HDR.trim());
                                    TV_SHEET_PAGEHD_CUSTOM_LIGHT.setVisibility(STR_CUSTOM_LIGHT_HDR.trim().isEmpty() ? View.GONE : View.VISIBLE);

                                    //Modify data object
                                    LST_PAGE_HEADER.get(0).setINTEXT(STR_INTEXT);
                                    LST_PAGE_HEADER.get(0).setDAYNIGHT(STR_DAYNIGHT);
                                    LST_PAGE_HEADER.get(0).setCustomLightHdr(STR_CUSTOM_LIGHT_HDR);

                                    TBL_PAGE_HEADER = null;
                                }
                            }
                        });
                    }
                    break;

                // Script pages dialog. On save it updates the database, the label and header
                // element 0.
                case R.id.laytab4:
                case R.id.tvSheetPageHeaderScriptpagesTitle:
                    if (!DIALOG_OPEN) {

                        ISSAVED = false;
                        STR_SCRIPTPAGE = "";

                        final dialogScriptPage objDialogScriptPage = new dialogScriptPage(getActivity(), LST_PAGE_HEADER.get(0));

                        objDialogScriptPage.setCanceledOnTouchOutside(false);
                        objDialogScriptPage.show();
                        DIALOG_OPEN = true;
                        objDialogScriptPage.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                DIALOG_OPEN = false;
                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null) {
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    }
                                    TBL_PAGE_HEADER.UpdatePageHeaderScript(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, STR_SCRIPTPAGE);

                                    TV_SHEET_PAGEHD_SCRTPAGE.setText(STR_SCRIPTPAGE.trim());

                                    //Modify data object
                                    LST_PAGE_HEADER.get(0).setSCRIPT_PAGES(STR_SCRIPTPAGE);

                                    TBL_PAGE_HEADER = null;

                                }
                            }
                        });
                    }
                    break;

                case R.id.laytab5:

                // Script oct dialog, saved in the same pattern through UpdatePageHeaderScriptOct.
                case R.id.tvScriptOctTxt:
                    if (!DIALOG_OPEN) {
                        ISSAVED = false;
                        STR_SCRIPTOCT = "";

                        final dialogScriptPageOct objDialogScriptOct = new dialogScriptPageOct(getActivity(), LST_PAGE_HEADER.get(0));
                        objDialogScriptOct.setCanceledOnTouchOutside(false);
                        objDialogScriptOct.show();
                        DIALOG_OPEN = true;
                        objDialogScriptOct.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                DIALOG_OPEN = false;
                                if (ISSAVED) {
                                    if (TBL_PAGE_HEADER == null) {
                                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                                    }
                                    TBL_PAGE_HEADER.UpdatePageHeaderScriptOct(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, STR_SCRIPTOCT);
                                    TV_SHEET_PAGEHD_SCRTOCT.setText(STR_SCRIPTOCT.trim());
                                    LST_PAGE_HEADER.get(0).setSCRIPT_OCT(STR_SCRIPTOCT);
                                    TBL_PAGE_HEADER = null;
                                }
                            }
                        });
                    }
                    break;

                case R.id.btnOptionsPage:
                    callPopupOptionsMenu();
                    break;

                case R.id.btnNewPage:
                    onNewPageClick();
                    break;

                case R.id.btnAddOptions:
                    callPopupAddOptionsMenu();
                    break;

                // Clears the search and shows every row again. It hides the keyboard, empties the
                // text, resets IS_FILTER and rebuilds the table, so filterTable finds an empty
                // query that matches all rows.
                case R.id.btnclearsearch:
                    EDT_SEARCH.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EDT_SEARCH.getWindowToken(), 0);
                    EDT_SEARCH.setText("");
                    IS_FILTER = false;
                    resetView();
                    break;
            }
        } catch (Exception e) {
            Log.d("::::::::::::::", e.getMessage());
            inicializar();
        }
    }

    /**
     * Asks which of four cameras to add rows for, with all four preselected. OK with at least one
     * camera ticked adds one multicam row per ticked camera; OK with none ticked adds one ordinary
     * row continuing from the last row. Either way the first new row becomes selected, and its
     * details dialog opens 300 ms later with the camera choices.
     */
    private void openMultiCamDialog() {
        final CharSequence[] items = {"CAM 1", "CAM 2", "CAM 3", "CAM 4"};
        final boolean[] checkedItemList = {true, true, true, true};
        final List<Integer> seletedItems = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Do you want to continue with MC?");
        builder.setMultiChoiceItems(items, checkedItemList, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The builder displays this array, so the listener keeps it in step with the ticks
                // for the OK handler.
                checkedItemList[which] = isChecked;
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int _which) {
                // n - 2 is the list index of the first row this click adds, captured before
                // ROW_COUNT grows. ROW_COUNT 4, for example, gives n 5 and index 3.
                int n = ROW_COUNT + 1;

                if (checkValue(checkedItemList)) {

                    for (int i = 0; i < checkedItemList.length; i++) {
                        boolean checked = checkedItemList[i];
                        Log.d("CheckedItemList:: ", checked + "");
                        // The checkbox position maps to a camera letter: 0 is A, 1 is B, 2 is C
                        // and 3 is D.
                        String val = "A";

                        if (i == 1) {
                            val = "B";
                        }

                        if (i == 2) {
                            val = "C";
                        }

                        if (i == 3) {
                            val = "D";
                        }

                        if (checked) {
                            TBL_PAGE_ROWS = new PageRowTable(getContext());
                            Log.d("Check:: ", actSpreadSheet.PAGE_ID + " - " + actSpreadSheet.FILM_ID + " - " + val);
                            // Looks up this page's rows for the camera letter; the first result
                            // serves as the template.
                            ArrayList<SheetPageRow> data = TBL_PAGE_ROWS.getPageRowsForMultiCam(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, val);

                            if (data.size() > 0) {
                                SheetPageRow obj;

                                obj = data.get(0);
                                // The template's clip, card and take are each advanced with
                                // Utils.increaseAphanumericNumber. The row is then added as
                                // multicam, keeping the template's other fields.
                                obj.setCLIP(Utils.increaseAphanumericNumber(obj.getCLIP().trim()));
                                obj.setCARD(Utils.increaseAphanumericNumber(obj.getCARD().trim()));
                                obj.setTAKE(Utils.increaseAphanumericNumber(obj.getTAKE().trim()));

                                AddRow(++ROW_COUNT, obj, true, true);

                            } else {
                                // No row exists for this camera yet, so a blank multicam row is
                                // added.
                                Log.d("AddRow:: ", "BlankRowAdded");
                                SheetPageRow row = new SheetPageRow();
                                AddRow(++ROW_COUNT, row, true, true);
                            }
                        }
                    }
                } else {
                    //here when we don't select a MC add a new row same as row 2
                    SheetPageRow obj;
                    // Ordinary fallback using the add-row button's take, shot and clip logic, but
                    // leaving the card empty.
                    obj = new SheetPageRow();
                    //Row
                    //ARRANGE
                    if (TBL_PAGE_ROWS == null) {
                        TBL_PAGE_ROWS = new PageRowTable(getActivity());
                    }
                    LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

                    String tmp = LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE().replaceAll("[^0-9]", "");
                    if (!tmp.isEmpty() && TextUtils.isDigitsOnly(tmp)) {
                        int newTake = Integer.parseInt(tmp) + 1;
                        obj.setTAKE(LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE().replace(tmp, String.valueOf(newTake)));
                    } else {
                        obj.setTAKE(LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE());
                    }
                    obj.setSHOT(LST_PAGEROWS.get(ROW_COUNT - 2).getSHOT());
                    obj.setCLIP(Utils.increaseAphanumericNumber(LST_PAGEROWS.get(ROW_COUNT - 2).getCLIP()));
                    AddRow(++ROW_COUNT, obj, true, false);
                }

                int onAdd = n - 2;
                LST_PAGEROWS.get(onAdd).setSELECTED(true);
                //Change selection
                if (TBL_PAGE_ROWS == null) {
                    TBL_PAGE_ROWS = new PageRowTable(getContext());
                }

                // Reading fresh rows from the database gives CURRENT_ROW its stored values and id.
                LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID,
                        actSpreadSheet.FILM_ID);
                CURRENT_ROW = LST_PAGEROWS.get(onAdd);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(onAdd).getID();

                if (onAdd != Constants.SELECTED_ROW) {
                    Constants.SELECTED_ROW = onAdd;
                }

                // The details dialog opens 300 ms after this click, through a handler on the
                // thread running the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openDetails(onAdd, checkedItemList);
                    }
                }, 300);

            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True when any camera is ticked; an empty array gives false.
     */
    private boolean checkValue(boolean[] checkItemList) {
        for (boolean b : checkItemList) {
            if (b) {
                return true;
            }
        }

        return false;
    }

    /**
     * Toggles the info header. On API 19 and later the change is animated through
     * TransitionManager on layFrapage.
     */
    private void hideShowHeader() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(layFrapage);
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
     * Reloads the header and rows for the current page and marks the first row selected, with its
     * id as PAGE_ROW_ID, or 0 when the page has no rows. Constants.SELECTED_ROW is left unchanged,
     * and the helpers stay open for resetView to reuse.
     */
    private void updateHeaderObjects() {
        LST_PAGE_HEADER.clear();
        LST_PAGEROWS.clear();
        if (TBL_PAGE_HEADER == null) {
            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
        }
        LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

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

    /**
     * Switches to another page by id. The label shows its 1-based position, so id 9 in [4, 9, 15]
     * shows 2. The tag and actSpreadSheet.PAGE_ID take the id, and resetView loads that page.
     */
    private void moveToPage(int _changedval) {
        TV_CURRENTPAGE.setText(" " + (LST_PAGE.indexOf(_changedval) + 1));
        TV_CURRENTPAGE.setTag(_changedval);
        actSpreadSheet.PAGE_ID = _changedval;
        resetView();
        TBL_PAGE_HEADER = null;
        TBL_PAGE_ROWS = null;
    }

    /**
     * Deletes the current page. It removes the media files named by its rows, then the page, its
     * rows and its header. It then shows a neighbour page or, if this was the only page, goes to
     * the page picker. A failure in the database deletes shows a toast, and the switch still
     * proceeds.
     */
    private void deletePage() {
        if (TBL_PAGES == null) {
            TBL_PAGES = new PageTable(getActivity());
        }

        if (TBL_PAGE_ROWS == null) {
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
        }

        if (TBL_PAGE_HEADER == null) {
            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
        }

        //DELETE MEDIA
        List<SheetPageRow> lstRows = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        // Media columns hold comma-separated lists, so a,b yields two files. Images are parsed as
        // URIs and their path is used; videos and audios are used as plain file paths. Missing
        // files are skipped.
        for (SheetPageRow row : lstRows) {
            if (!row.getMEDIA_IMAGES().trim().equals("")) {
                String strImgs = row.getMEDIA_IMAGES();
                ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strImgs.split(",")));
                for (String path : arrlist) {
                    Uri imageUri = Uri.parse(path);
                    File file = new File(imageUri.getPath());
                    if (file.exists())
                        file.delete();
                }
            }

            if (!row.getMEDIA_VIDEOS().trim().equals("")) {
                String strvideos = row.getMEDIA_VIDEOS();
                ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strvideos.split(",")));
                for (String path : arrlist) {
                    File videoFile = new File(path);
                    if (videoFile.exists())
                        videoFile.delete();
                }
            }

            if (!row.getMEDIA_AUDIOS().trim().equals("")) {
                String strvideos = row.getMEDIA_AUDIOS();
                ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strvideos.split(",")));
                for (String path : arrlist) {
                    File audioFile = new File(path);
                    if (audioFile.exists())
                        audioFile.delete();
                }
            }
        }


        //DELETE Row, header, Page
        try {
            //Delete page
            TBL_PAGES.deletePage(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            //Delete all rows for the current page
            TBL_PAGE_ROWS.deletePageRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID);
            //Delete header
            TBL_PAGE_HEADER.deletePageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);

        } catch (Exception e) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
        }


        //SWITCH TO PREVIOUS IF ANY
        if (LST_PAGE.size() == 1) {
            //No page left, move to GOTO activity
            final Intent i = new Intent(
                    getActivity(), actGoTo.class);
            // This was the only page, so the picker is opened without FROMPAGE and this activity
            // closes.
            i.putExtra("filmId", actSpreadSheet.FILM_ID);
            startActivity(i);
            getActivity().finish();
            TBL_PAGES = null;
            TBL_PAGE_HEADER = null;
            TBL_PAGE_ROWS = null;
        } else {
            int CURRENTPAGE = (Integer) TV_CURRENTPAGE.getTag();
            //get current index
            int arrayIndex = LST_PAGE.indexOf(CURRENTPAGE);
            int nxtPageID;
            // The next page by position is chosen, or the previous one when the deleted page was
            // last. In [4, 9, 15], deleting 9 moves to 15 and deleting 15 moves to 9.
            if ((arrayIndex + 1) >= LST_PAGE.size()) {
                //Last page
                nxtPageID = LST_PAGE.get(arrayIndex - 1);
            } else {
                //next index
                nxtPageID = LST_PAGE.get(arrayIndex + 1);
            }

            try {
                // The deleted id is removed only after its neighbour has been chosen, so the
                // positions used for the choice were still valid.
                LST_PAGE.remove(arrayIndex);
            } catch (Exception e) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.errorDeletingPage), Toast.LENGTH_SHORT).show();
            }

            TV_CURRENTPAGE.setText(" " + (LST_PAGE.indexOf(nxtPageID) + 1));
            TV_CURRENTPAGE.setTag(nxtPageID);
            actSpreadSheet.PAGE_ID = nxtPageID;

            LST_PAGE_HEADER.clear();
            LST_PAGEROWS.clear();
            LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
            // The neighbour page opens with its first row selected.
            if (LST_PAGEROWS.size() > 0) {
                LST_PAGEROWS.get(0).setSELECTED(true);
                Constants.SELECTED_ROW = 0;
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }

            resetView();

            TBL_PAGES = null;
            TBL_PAGE_HEADER = null;
            TBL_PAGE_ROWS = null;
        }
    }

    /**
     * Popup anchored on BTN_ADDOPTIONS, offering camera capture, add row, notes and new page.
     */
    private void callPopupAddOptionsMenu() {
        //Creating the instance of PopupMenu
        IconizedMenu popup = new IconizedMenu(getContext(), BTN_ADDOPTIONS);

        //Inflating the Popup using xml file
        try {
            popup.getMenuInflater().inflate(R.menu.popup_main_add_options, popup.getMenu());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error on menu " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // A negative selection is treated as row 0 before any option runs.
                if (Constants.SELECTED_ROW < 0)
                    Constants.SELECTED_ROW = 0;

                SheetPageRow obj;
                switch (item.getItemId()) {
                    case R.id.img_camera2:
                        // Photos need a selected row, and PAGE_ROW_ID 0 means none is selected.
                        if (actSpreadSheet.PAGE_ROW_ID == 0) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pleaseSelectRow), Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Requests camera and storage permissions with code 201. If they are
                            // already granted, the activity's multiple-picture capture starts at
                            // once; otherwise onRequestPermissionsResult continues the flow.
                            if (PermissionHelper.checkAndRequestPermissions(fraPage.this, PERMISSION_CAMERA, 201)) {
                                ((actSpreadSheet) getActivity()).takeMultiplePictures();
                            }
                        }
                        break;

                    // Variant of the add-row button. It also refuses when there is no header,
                    // copies the card as it is and never opens the multicam dialog. It reads
                    // LST_PAGEROWS as held in memory rather than reloading it.
                    case R.id.btnAddRow:
                        if (!IS_FILTER) {
                            obj = new SheetPageRow();
                            if (ROW_COUNT >= 2) {
                                if (LST_PAGE_HEADER.size() > 0) {
                                    if (LST_PAGE_HEADER.get(0).getSC().trim().equals("")) {
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                }
                            }

                            if (LST_PAGE_HEADER.size() > 0) {
                                obj.setSC(LST_PAGE_HEADER.get(0).getSC().trim());
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insertSCbeforeAdd), Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            if (ROW_COUNT > 1) {
                                //ARRANGE
                                if (TextUtils.isDigitsOnly(LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE())) {
                                    String tmp = LST_PAGEROWS.get(ROW_COUNT - 2).getTAKE().replaceAll("[^0-9]", "");

                                    int newTake = 1;
                                    try {
                                        newTake = Integer.parseInt(tmp) + 1;
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT).show();
                                    }
                                    obj.setTAKE(String.valueOf(newTake));
                                }

                                //Row
                                obj.setCLIP(Utils.increaseAphanumericNumber(LST_PAGEROWS.get(ROW_COUNT - 2).getCLIP()));
                                obj.setCARD(LST_PAGEROWS.get(ROW_COUNT - 2).getCARD());
                                obj.setSHOT(LST_PAGEROWS.get(ROW_COUNT - 2).getSHOT());
                            } else {
                                obj.setTAKE("1");

                                if (isNewdayPage)
                                    UTILS.setPreference("time_shot", UTILS.getCurrentTime());
                            }

                            // The counter is advanced first so the row gets the next tag.
                            ROW_COUNT++;
                            AddRow(ROW_COUNT, obj, true, false);
                        } else
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.canNotAddRow), Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.note:
                        openNoteMenu();
                        break;

                    case R.id.btnNewPage:
                        onNewPageClick();
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Edits the page notes in a multi-line field prefilled from the header. OK stores the text in
     * header element 0 and through UpdatePageHeaderNotes; Cancel leaves both unchanged.
     */
    private void openNoteMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.notes);
        builder.setTitle("Notes");

        final EditText input = new EditText(getContext());
        input.setSingleLine(false);
        input.setMinLines(5);
        input.setText(LST_PAGE_HEADER.get(0).getNotes());

        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strNote = input.getText().toString();
                LST_PAGE_HEADER.get(0).setNotes(strNote);

                if (TBL_PAGE_HEADER == null) {
                    TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                }

                TBL_PAGE_HEADER.UpdatePageHeaderNotes(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, strNote);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Popup on BTN_OPTIONS, stretched horizontally, offering close, share, settings and page
     * deletion.
     */
    private void callPopupOptionsMenu() {
        //Creating the instance of PopupMenu
        IconizedMenu popup = new IconizedMenu(getContext(), BTN_OPTIONS);
        popup.setGravity(Gravity.FILL_HORIZONTAL);

        //Inflating the Popup using xml file
        try {
            popup.getMenuInflater().inflate(R.menu.popup_main_options, popup.getMenu());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error on menu " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btnClose:
                        getActivity().finish();
                        break;

                    case R.id.btnShare:
                        if (TBL_PAGE_ROWS == null) {
                            TBL_PAGE_ROWS = new PageRowTable(getActivity());
                        }
                        TBL_PAGE_ROWS.getPageRowsFilmWise(actSpreadSheet.FILM_ID);
                        TBL_PAGE_ROWS = null;

                        final Intent iShare = new Intent(
                                getActivity(), actShare.class);

                        // Sharing needs a header, whose date becomes REPORT_DATE. Without one a
                        // toast is shown and actShare is not started.
                        if (LST_PAGE_HEADER.size() > 0) {
                            REPORT_DATE = LST_PAGE_HEADER.get(0).getDATE();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.insertSCbeforeAdd), Toast.LENGTH_LONG).show();
                            return true;
                        }

                        if (TBL_PAGE_HEADER == null) {
                            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                        }
                        MAX_DATE_FILM = TBL_PAGE_HEADER.getPageLastDateOfFilm(actSpreadSheet.FILM_ID);

                        getActivity().startActivity(iShare);
                        break;

                    case R.id.btnSetting:
                        // Settings are started for a result from the activity with request code 3,
                        // passing the current language preference.
                        Intent intent = new Intent(getActivity(), actSettings.class);
                        intent.putExtra("LANGUAGE", UTILS.getPreference("LANGUAGE"));
                        getActivity().startActivityForResult(intent, 3);
                        break;

                    // Page deletion asks for confirmation in a dialog that back and outside
                    // touches cannot dismiss; OK runs deletePage.
                    case R.id.btndeletePage:
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setIcon(R.drawable.logo_tabpage);
                        adb.setTitle(R.string.app_name);
                        adb.setMessage(getActivity().getResources().getString(R.string.deletepage));
                        adb.setCancelable(false);
                        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        adb.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deletePage();
                            }
                        });

                        adb.setCancelable(false);
                        adb.create().show();

                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Appends a new page to the film. It checks the free page limit, inserts the page, computes
     * its day the same way onAttach does, inserts its header and shows the page with no rows.
     */
    private void onNewPageClick() {
        int CURRENTPAGE = actSpreadSheet.PAGE_ID;

        String currentdate = UTILS.getCurrentDate();
        int pageindex = 0;
        boolean nevPage = true;
        String newdate = "";
        String newday = "1";

        if (TBL_PAGES == null)
            TBL_PAGES = new PageTable(getActivity());

        //SUBSCRIPTION CHECK 3 pages are free after you need subscription
        if (TBL_PAGES.getPageCount(actSpreadSheet.FILM_ID) >= 3 && !userSubscriber.checkUserSubscribed()) {
            Toast.makeText(getActivity(), getString(R.string.pageLimitSubscription), Toast.LENGTH_LONG).show();
            userSubscriber.callSubscription();
            return;
        }

        // insertPage returns the new id as a long, which is cast to int to serve as PAGE_ID and as
        // the list entry.
        pageindex = (int) TBL_PAGES.insertPage(actSpreadSheet.FILM_ID);
        TBL_PAGES = null;

        //Add Page no arr
        LST_PAGE.add(pageindex);

        //set global page
        actSpreadSheet.PAGE_ID = pageindex;

        //---Create page header entrys
        LST_PAGE_HEADER.clear();

        if (TBL_PAGE_HEADER == null) {
            TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
        }

        //Calculate Day
        int lastPage = new PageTable(getActivity()).getPageLastDate(actSpreadSheet.FILM_ID);

        PageHeaderTable objPageHeaderTable = new PageHeaderTable(getActivity());
        int maxDayFilm = objPageHeaderTable.getPageLastDayOfFilm(actSpreadSheet.FILM_ID);
        List<SheetPageHeader> lstPageHeader = objPageHeaderTable.getPageHeader(lastPage, actSpreadSheet.FILM_ID);
        String lastpageday = "";
        String lastpagedate = "";
        // A found header sets nevPage to false and supplies the last date and day; a blank day
        // keeps the default 1.
        if (lstPageHeader != null && lstPageHeader.size() > 0) {
            nevPage = false;
            lastpagedate = lstPageHeader.get(0).getDATE();
            lastpageday = lstPageHeader.get(0).getDAY();
            if (!lastpageday.trim().equals("")) {
                newday = lastpageday;
            }
        }

        isNewdayPage = false;
        //---------checkIfNewDayPage------------
        if (!lastpagedate.trim().equals("")) {
            Calendar c1 = Calendar.getInstance();
            try {
                c1.setTime(UTILS.getFormatDate(lastpagedate));
            } catch (ParseException e) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + lastpagedate, Toast.LENGTH_SHORT).show();
                c1.setTime(new Date());
            }

            Calendar c2 = Calendar.getInstance();
            try {
                c2.setTime(UTILS.getFormatDate(UTILS.getCurrentDate()));//date today
            } catch (ParseException e) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parseDateError) + c2, Toast.LENGTH_SHORT).show();
                c1.setTime(new Date());
            }

            // A date later than today gives day 0 with a warning and keeps isNewdayPage false,
            // because nevPage is already false whenever a date was found. An earlier date gives
            // maxDayFilm + 1 and marks a new day. The same date keeps the last day.
            int compare = c1.compareTo(c2);
            if (compare != 0) {//not for current date
                //compare for next date
                if (compare > 0) {
                    //past--Bad initial date
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.badinitialdate), Toast.LENGTH_SHORT).show();
                    newday = "0";
                    isNewdayPage = nevPage;
                } else {
                    newday = String.valueOf(maxDayFilm + 1);//New day
                    isNewdayPage = true;
                }
            }
        }

        //add temp page header
        TBL_PAGE_HEADER.insertPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, currentdate, newday, " ", " ", " ", " ", " ", " ", " ", "");
        //retrieve data
        LST_PAGE_HEADER = TBL_PAGE_HEADER.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        TBL_PAGE_HEADER = null;
        //---Create page header entrys ends

        //---Create page row entrys
        LST_PAGEROWS.clear();

        // The new page has no rows, so no row is current.
        actSpreadSheet.PAGE_ROW_ID = 0;
        //---Create page row entrys ends
        TV_CURRENTPAGE.setText(" " + LST_PAGE.size());
        // The new id was appended at the end, so its position equals the list size; a fourth page
        // shows 4.
        TV_CURRENTPAGE.setTag(pageindex);

        resetView();

    }

    /**
     * Shows or hides each data row according to the search text. Child i, counted from 1 to skip
     * the header, is matched against list index i - 1.
     */
    private void filterTable() {
        int childCount = TBL_LAYOUT.getChildCount();
        if (childCount >= 1) {
            for (int i = 1; i < childCount; i++) {
                TableRow row = (TableRow) TBL_LAYOUT.getChildAt(i);
                if (checkFilters(i - 1)) {
                    row.setVisibility(View.VISIBLE);
                } else {
                    row.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Case-insensitive substring match of the trimmed query against the row fields and aliases
     * listed here; an empty query matches every row. The query a12, for example, matches the card
     * A12B.
     */
    private boolean checkFilters(int i) {
        SheetPageRow row = LST_PAGEROWS.get(i);
        String lstr = EDT_SEARCH.getText().toString().toLowerCase().trim();

        return lstr.isEmpty()
                || row.getCARD().trim().toLowerCase().contains(lstr)
                || row.getSHOT().trim().toLowerCase().contains(lstr)
                || row.getSC().trim().toLowerCase().contains(lstr)
                || row.getTAKE().trim().toLowerCase().contains(lstr)
                || row.getLEN().trim().toLowerCase().contains(lstr)
                || row.getDESCRIPTION().trim().toLowerCase().contains(lstr)
                || row.getTIME().trim().toLowerCase().contains(lstr)
                || row.getCAMERA().trim().toLowerCase().contains(lstr)
                || row.getSOUND().trim().toLowerCase().contains(lstr)
                || row.getOBSERVATION().trim().toLowerCase().contains(lstr)
                || row.getSLATE().trim().toLowerCase().contains(lstr)
                || row.getAUDIOREEL().trim().toLowerCase().contains(lstr)
                || row.getFILMROLL().trim().toLowerCase().contains(lstr)
                || row.getDATE().trim().toLowerCase().contains(lstr)
                || row.getSHOTTYPE().trim().toLowerCase().contains(lstr)
                || row.getPAGES().trim().toLowerCase().contains(lstr)
                || row.getSETUPS().trim().toLowerCase().contains(lstr)
                || row.getREEL().trim().toLowerCase().contains(lstr)
                || row.getEFFECT().trim().toLowerCase().contains(lstr)
                || row.getACTION().trim().toLowerCase().contains(lstr)
                || row.getFILTERS().trim().toLowerCase().contains(lstr)
                || row.getALIASLEN().trim().toLowerCase().contains(lstr)
                || row.getALIASCARD().trim().toLowerCase().contains(lstr)
                || row.getALIASSHOT().trim().toLowerCase().contains(lstr)
                || row.getALIASCLIP().trim().toLowerCase().contains(lstr)
                || row.getALIASSOUND().trim().toLowerCase().contains(lstr);
    }

    //Page

    private void AddRow(final int rowNum, final SheetPageRow lst, final boolean isAdd, final boolean isAddMultiCam) {
        // Delegates to addTableRow; every data row in this class is added through this call.
        addTableRow(rowNum, lst, isAdd, isAddMultiCam);
    }

    /**
     * Builds one data row view with tag rowNum, which is 2 for the first data row, wires its
     * checkbox, click and long-click handlers, and appends it to TBL_LAYOUT. With isAdd the row is
     * also inserted into the database and appended to LST_PAGEROWS; with isAddMultiCam that insert
     * copies the template's fields and marks the row multicam. Loaded rows take their best-take
     * state from obj.
     */
    private void addTableRow(final int rowNum, final SheetPageRow obj, final boolean isAdd, boolean isAddMultiCam) {
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.tablerow, TBL_LAYOUT, false);
        row.setTag(rowNum);
        final int sdk = Build.VERSION.SDK_INT;

        // Get a reference for the Checkbox
        final CheckBox btnChk = row.findViewById(R.id.chkRow);
        // The checkbox tag is the row tag as text, and the listener maps it back. Tag 5, for
        // example, is list index 3 and child 4.
        btnChk.setTag(String.valueOf(rowNum));
        //set check state
        if (!isAdd) {
            // The loaded state is set before the listener is attached, so drawing the row writes
            // nothing to the database.
            if (obj.isBEST_TAKE()) {
                btnChk.setChecked(true);
            }
        }

        manageRowIcons(row, obj);

        // A loaded best take is painted in the best-take color, as the row-click loop does.
        if (!isAdd && obj.isBEST_TAKE()) {
            changeRowColor(sdk, row);
        } else {
            changeOddsRowColor(sdk, row, rowNum);
        }

        btnChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle writes the best take to the database as true or false and repaints the
                // row in the best-take or alternating colour. It then repaints the selected row so
                // the selection stays visible.
                if (actSpreadSheet.FIRE_CHK) {

                    int nTag = Integer.parseInt((String) buttonView.getTag());
                    LST_PAGEROWS.get(nTag - 2).setBEST_TAKE(isChecked);
                    buttonView.setChecked(isChecked);
                    //-------------------------------------------------
                    if (LST_PAGEROWS.get(nTag - 2).isBEST_TAKE()) {
                        // The row view for a checkbox is child tag - 1.
                        View view = TBL_LAYOUT.getChildAt(Integer.valueOf((String) buttonView.getTag()) - 1);
                        changeViewColor(sdk, view);
                        if (TBL_PAGE_ROWS == null) {
                            TBL_PAGE_ROWS = new PageRowTable(getActivity());
                        }
                        TBL_PAGE_ROWS.updateBestTake(LST_PAGEROWS.get(nTag - 2).getID(), "true");
                        TBL_PAGE_ROWS = null;
                        if (LST_PAGEROWS.size() > 0) {
                            TableRow selectRow = (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                            if (selectRow != null) {
                                selectRowColor(sdk, selectRow);
                            }
                        }
                    } else {
                        int nTagValue = Integer.parseInt((String) buttonView.getTag());
                        View view = TBL_LAYOUT.getChildAt(nTagValue - 1);
                        changeOddsRowColor(sdk, (TableRow) view, nTagValue);

                        if (TBL_PAGE_ROWS == null) {
                            TBL_PAGE_ROWS = new PageRowTable(getActivity());
                        }
                        TBL_PAGE_ROWS.updateBestTake(LST_PAGEROWS.get(nTag - 2).getID(), "false");
                        TBL_PAGE_ROWS = null;
                        if (LST_PAGEROWS.size() > 0) {
                            TableRow selectRow = (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                            if (selectRow != null) {
                                selectRowColor(sdk, selectRow);
                            }
                        }
                    }
                }
            } //end Checchange
        });
        //END


        final boolean isTableType = this.getResources().getBoolean(R.bool.isTablet);

        //ADD CELLS VALUES BY COLUMN
        for (int i = 0; i < LST_COLNAME.size(); i++) {
            TextView cell = null;
            TextView colLabel = null;
            LinearLayout dynaLayout = null;

            if (!isTableType) {
                //SC
                String strColName = LST_COLNAME.get(i).getDefaultColumnName().trim();//"SC or CARD"
                String strColAlias;
                if (LST_COLNAME.get(i).getChangedColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedSpColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedFrColumnName().trim().equals("")) {
                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                        strColAlias = LST_COLNAME.get(i).getDefaultSpColumnName();
                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                        strColAlias = LST_COLNAME.get(i).getDefaultColumnName();
                    else
                        strColAlias = LST_COLNAME.get(i).getDefaultFrColumnName();
                } else {
                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                        strColAlias = LST_COLNAME.get(i).getDefaultSpColumnName();
                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                        strColAlias = LST_COLNAME.get(i).getChangedColumnName();
                    else
                        strColAlias = LST_COLNAME.get(i).getChangedFrColumnName();
                }

                Log.d("AddRowDefaultColName::", LST_COLNAME.get(i).getDefaultColumnName().trim());
                if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colCARD).trim())) {
                    cell = row.findViewById(R.id.tvCard);
                    colLabel = row.findViewById(R.id.cardLblTv);
                    setColumnNameByLang(0, colLabel);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colCLIP).trim())) {

                    cell = row.findViewById(R.id.tvClip);
                    colLabel = row.findViewById(R.id.clipLblTv);
                    setColumnNameByLang(1, colLabel);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSC).trim())) {

                    cell = row.findViewById(R.id.tvSc);
                    dynaLayout = row.findViewById(R.id.scLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSHOT).trim())) {

                    cell = row.findViewById(R.id.tvShot);
                    colLabel = row.findViewById(R.id.shotLblTv);
                    setColumnNameByLang(3, colLabel);
                    dynaLayout = row.findViewById(R.id.shotLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colTAKE).trim())) {

                    cell = row.findViewById(R.id.tvTake);
                    dynaLayout = row.findViewById(R.id.takeLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colLEN).trim())) {

                    cell = row.findViewById(R.id.tvLen);
                    colLabel = row.findViewById(R.id.lensLblTv);
                    setColumnNameByLang(5, colLabel);
                    dynaLayout = row.findViewById(R.id.lensLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colTIME).trim())) {

                    cell = row.findViewById(R.id.tvTime);
                    colLabel = row.findViewById(R.id.tvTime);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSOUND).trim())) {

                    cell = row.findViewById(R.id.tvSound);
                    colLabel = row.findViewById(R.id.soundLblTv);
                    setColumnNameByLang(7, colLabel);
                    dynaLayout = row.findViewById(R.id.soundLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colDESCRIPTION).trim())) {

                    cell = row.findViewById(R.id.tvDesc);
                    dynaLayout = row.findViewById(R.id.descLayout);

                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colOBSERVATION).trim())) {

                    cell = row.findViewById(R.id.tvInfoObs);
                    colLabel = row.findViewById(R.id.obsLblTv);
                    setColumnNameByLang(9, colLabel);
                    dynaLayout = row.findViewById(R.id.obsLayout);

                } else //not CARD,CLIP,SC,SHOT,TAKE,LEN,DESC,TIME,SOUND,OBS
                {
                    continue;
                }

            } else {
                //ADD CELLS VALUES BY COLUMN
                cell = (TextView) row.getChildAt(i + 2);
            }

            // Visible columns get their text from getText by column name. Spanish uses its changed
            // name only when it is non-blank.
            if (LST_COLNAME.get(i).isColumnVisible()) {
                //Add data to row text view
                if (LST_COLNAME.get(i).getChangedColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedSpColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedFrColumnName().trim().equals("")) {
                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                        cell.setText(getText(obj, LST_COLNAME.get(i).getDefaultSpColumnName()));
                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                        cell.setText(getText(obj, LST_COLNAME.get(i).getDefaultColumnName()));
                    else
                        cell.setText(getText(obj, LST_COLNAME.get(i).getDefaultFrColumnName()));
                } else {
                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                        cell.setText(getText(obj, LST_COLNAME.get(i).getChangedSpColumnName().trim().equals("") ? LST_COLNAME.get(i).getDefaultSpColumnName() : LST_COLNAME.get(i).getChangedSpColumnName()));
                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                        cell.setText(getText(obj, LST_COLNAME.get(i).getChangedColumnName()));
                    else
                        cell.setText(getText(obj, LST_COLNAME.get(i).getChangedFrColumnName()));
                }
            } else {
                // Hidden columns collapse the cell and, on phones, the label and container. Hiding
                // the card or clip label also hides headerLblLine.
                cell.setVisibility(View.GONE);

                if (!isTableType) {
                    if (colLabel != null) {
                        colLabel.setVisibility(View.GONE);

                        if (colLabel.getId() == R.id.cardLblTv || colLabel.getId() == R.id.clipLblTv) {
                            if (row.findViewById(R.id.headerLblLine) != null) {
                                row.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                            }
                        }

                    }

                    if (dynaLayout != null) {
                        dynaLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Row click. Every data row is first repainted as unselected, with best takes in the
        // best-take colour and their checkbox set. Then the clicked row is painted selected, the
        // rows are reloaded, and CURRENT_ROW and PAGE_ROW_ID are set. A click on the row that is
        // already selected opens the details dialog.
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int forTagIndex;
                TableRow clickedRow;
                //Clear old selections first
                for (int index = 2; index <= ROW_COUNT; index++) {
                    clickedRow = (TableRow) TBL_LAYOUT.getChildAt(index - 1);
                    CheckBox chkbx = clickedRow.findViewById(R.id.chkRow);
                    forTagIndex = Integer.parseInt((String) chkbx.getTag());
                    forTagIndex = forTagIndex - 2;

                    if (!LST_PAGEROWS.get(forTagIndex).isBEST_TAKE()) {
                        changeOddsRowColor(sdk, clickedRow, index);
                        //Clear the selected array
                        LST_PAGEROWS.get(forTagIndex).setSELECTED(false);
                    } else {
                        changeRowColor(sdk, clickedRow);
                        LST_PAGEROWS.get(forTagIndex).setSELECTED(false);
                        chkbx.setChecked(true);
                    }
                }
                //Clicked Row
                String strid = v.getTag().toString();
                Log.d("ClickableTag:: ", strid);
                // The tag is read up to any comma, and tag - 2 is the list index; tag 4 is index
                // 2.
                String[] arrclickableTag = strid.split(",");
                int rid = Integer.parseInt(arrclickableTag[0]);
                Log.d("ClickableTag2:: ", "" + rid);
                rid = rid - 2;
                drawSelected(rid);
                LST_PAGEROWS.get(rid).setSELECTED(true);
                //Change selection
                if (TBL_PAGE_ROWS == null) {
                    TBL_PAGE_ROWS = new PageRowTable(getContext());
                }
                // The reload makes CURRENT_ROW carry every stored field, not only the few kept for
                // newly added rows in memory.
                LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID,
                        actSpreadSheet.FILM_ID);
                CURRENT_ROW = LST_PAGEROWS.get(rid);
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(rid).getID();
                //first click selects the row, a click on the selected row opens details
                if (rid != Constants.SELECTED_ROW) {
                    Constants.SELECTED_ROW = rid;
				}else {
                    // ISSAVED and OPENMEDIA are cleared so the dismiss listener reacts only to
                    // this dialog's actions.
                    ISSAVED = false;
                    OPENMEDIA = false;
                    if (!DIALOG_OPEN) {
                        openDetails(rid, null);
                    }
                }// end click handling
            }
        });

        // A long press offers delete, copy and insert-below for the row, which is identified by
        // tag - 2 as in the click handler.
        row.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                int rid;
                //long press need to re-calculate ID
                String strid = v.getTag().toString();
                String[] arrclickableTag = strid.split(",");
                rid = Integer.parseInt(arrclickableTag[0]);
                rid = rid - 2;
                final int _i = rid;
                final CharSequence[] options = {getString(R.string.seldeleterow), getString(R.string.selcopyrow), getString(R.string.insertRowBelow)};
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(getString(R.string.select));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(getString(R.string.seldeleterow))) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                            adb.setIcon(R.drawable.logo_tabpage);
                            adb.setTitle(R.string.app_name);
                            adb.setMessage(getResources().getString(R.string.deleterow));
                            adb.setCancelable(false);
                            adb.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Best-take rows cannot be deleted. Other rows lose their
                                    // media files, VFX info, database row and list entry.
                                    // Selection then resets to 0, or to -1 when the page becomes
                                    // empty.
                                    if (LST_PAGEROWS.get(_i).isBEST_TAKE()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.bestrowcannotdelete), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (TBL_PAGE_ROWS == null) {
                                            TBL_PAGE_ROWS = new PageRowTable(getActivity());
                                        }
                                        SheetPageRow row1 = TBL_PAGE_ROWS.getPageRowdetails(LST_PAGEROWS.get(_i).getID(), actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
                                        if (!row1.getMEDIA_IMAGES().trim().equals("")) {

                                            String strImgs = row1.getMEDIA_IMAGES();
                                            ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strImgs.split(",")));
                                            for (String strPath : arrlist) {
                                                Uri imageUri = Uri.parse(strPath);
                                                File file = new File(imageUri.getPath());
                                                if (file.exists())
                                                    file.delete();
                                            }
                                        }

                                        if (!row1.getMEDIA_VIDEOS().trim().equals("")) {

                                            String strvideos = row1.getMEDIA_VIDEOS();
                                            ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strvideos.split(",")));
                                            for (String strPath : arrlist) {
                                                File videoFile = new File(strPath);
                                                if (videoFile.exists())
                                                    videoFile.delete();
                                            }
                                        }

                                        if (!row1.getMEDIA_AUDIOS().trim().equals("")) {

                                            String strvideos = row1.getMEDIA_AUDIOS();
                                            ArrayList<String> arrlist = new ArrayList<>(Arrays.asList(strvideos.split(",")));
                                            for (String strPath : arrlist) {
                                                File audioFile = new File(strPath);

                                                if (audioFile.exists())
                                                    audioFile.delete();
                                            }
                                        }


                                        new VFXInfoTable(getContext()).deleteVfxInfo(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, LST_PAGEROWS.get(_i).getID());
                                        TBL_PAGE_ROWS.deleteRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, LST_PAGEROWS.get(_i).getID());
                                        Toast.makeText(getActivity(), getResources().getString(R.string.deletesuccess), Toast.LENGTH_SHORT).show();
                                        // The activity's current row id is cleared when it pointed
                                        // at the deleted row.
                                        if (LST_PAGEROWS.get(_i).getID() == actSpreadSheet.PAGE_ROW_ID)
                                            actSpreadSheet.PAGE_ROW_ID = 0;

                                        LST_PAGEROWS.remove(_i);
                                        Constants.SELECTED_ROW = LST_PAGEROWS.isEmpty() ? -1 : 0;
                                        TBL_PAGE_ROWS = null;

                                        resetView();
                                        int sdk = Build.VERSION.SDK_INT;
                                        if (LST_PAGEROWS.size() > 0) {
                                            // After the rebuild, selection 0 is child 1, and that
                                            // child is painted selected.
                                            TableRow selectRow = (TableRow) TBL_LAYOUT.getChildAt(Constants.SELECTED_ROW + 1);
                                            if (selectRow != null) {
                                                selectRowColor(sdk, selectRow);
                                            }
                                        }
                                    }
                                }
                            });
                            adb.setCancelable(false);
                            adb.create().show();
                        } else if (options[item].equals(getString(R.string.selcopyrow))) {
                            ((actSpreadSheet) getActivity()).duplicateRow(_i, 1);
                            resetView();
                        } else if (options[item].equals(getString(R.string.insertRowBelow))) {
                            if (TBL_PAGE_ROWS == null) {
                                TBL_PAGE_ROWS = new PageRowTable(getActivity());
                            }

                            // updatePageRowPositions is called with this row's position before a
                            // blank row is inserted at position + 1. The new row carries only this
                            // row's scene and is neither a best take nor multicam.
                            TBL_PAGE_ROWS.updatePageRowPositions(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, LST_PAGEROWS.get(_i).getROW_POS());
                            long newID = TBL_PAGE_ROWS.insertPageRow(
                                    actSpreadSheet.PAGE_ID,
                                    actSpreadSheet.FILM_ID,
                                    " ",
                                    " ",
                                    LST_PAGEROWS.get(_i).getSC(),
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    "false",
                                    " ",

                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    "false",
                                    LST_PAGEROWS.get(_i).getROW_POS() + 1
                            );

                            TBL_PAGE_ROWS = null;
                            SheetPageRow newRow = new SheetPageRow();
                            newRow.setID((int) newID);
                            newRow.setPAGE_ID(actSpreadSheet.PAGE_ID);
                            newRow.setFILM_ID(actSpreadSheet.FILM_ID);
                            newRow.setROW_POS(LST_PAGEROWS.get(_i).getROW_POS() + 1);
                            newRow.setSC(LST_PAGEROWS.get(_i).getSC());
                            // The entry appended here is replaced when resetView reloads the rows
                            // below.
                            LST_PAGEROWS.add(newRow);

                            // If the source row was the current one, the current row id is cleared
                            // and selection goes to 0.
                            if (LST_PAGEROWS.get(_i).getID() == actSpreadSheet.PAGE_ROW_ID) {
                                actSpreadSheet.PAGE_ROW_ID = 0;
                                Constants.SELECTED_ROW = 0;
                            }

                            TBL_PAGE_ROWS = null;

                            resetView();
                        }
                    }
                });
                builder.show();

                return true;
            }
        });


        // New rows are stored at the end, at position getLastRowindex + 1; last index 7, for
        // example, gives 8. Scene, take, card, shot and clip are stored trimmed.
        if (isAdd) {
            if (TBL_PAGE_ROWS == null) {
                TBL_PAGE_ROWS = new PageRowTable(getActivity());
            }

            String newSC = "";
            String newTake = "";
            String newCard = "";
            String newShot = "";
            String newClip = "";
            if (!obj.getSC().trim().equals("")) {
                newSC = obj.getSC().trim();
            }
            if (!obj.getTAKE().trim().equals("")) {
                newTake = obj.getTAKE().trim();
            }
            if (!obj.getCARD().trim().equals("")) {
                newCard = obj.getCARD().trim();
            }
            if (!obj.getSHOT().trim().equals("")) {
                newShot = obj.getSHOT().trim();
            }
            if (!obj.getCLIP().trim().equals("")) {
                newClip = obj.getCLIP().trim();
            }
            int lastIndex = TBL_PAGE_ROWS.getLastRowindex(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID);

            long newID;

            // Multicam inserts copy the template's other fields and flag the row as multicam;
            // ordinary inserts leave those fields empty. Best take starts false in both cases.
            if(isAddMultiCam){
                newID = TBL_PAGE_ROWS.insertPageRow(
                        actSpreadSheet.PAGE_ID,
                        actSpreadSheet.FILM_ID,
                        newCard,
                        newShot,
                        newSC,
                        newTake,
                        obj.getLEN(),
                        obj.getDESCRIPTION(),
                        obj.getTIME(),
                        obj.getCAMERA(),
                        obj.getSOUND(),
                        obj.getOBSERVATION(),
                        "false",

                        obj.getSLATE(),
                        obj.getAUDIOREEL(),
                        obj.getFILMROLL(),
                        obj.getDATE(),
                        obj.getSHOTTYPE(),
                        obj.getPAGES(),
                        obj.getSETUPS(),
                        obj.getREEL(),
                        obj.getEFFECT(),
                        obj.getACTION(),
                        obj.getFILTERS(),
                        newClip,
                        obj.getMEDIA_IMAGES(),
                        obj.getMEDIA_VIDEOS(),
                        obj.getMEDIA_AUDIOS(),
                        obj.getTIMECODE(),
                        obj.getALIASCARD(),
                        obj.getALIASSHOT(),
                        obj.getALIASLEN(),
                        "",
                        "",
                        "true",
                        lastIndex + 1
                );
            }else{
                newID = TBL_PAGE_ROWS.insertPageRow(
                        actSpreadSheet.PAGE_ID,
                        actSpreadSheet.FILM_ID,
                        newCard,
                        newShot,
                        newSC,
                        newTake,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "false",

                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        newClip,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "false",
                        lastIndex + 1
                );
            }

            TBL_PAGE_ROWS = null;

            // The in-memory entry carries only the ids, the position and the five key fields. The
            // click and reset paths read full rows from the database.
            SheetPageRow newRow = new SheetPageRow();
            newRow.setID((int) newID);
            newRow.setPAGE_ID(actSpreadSheet.PAGE_ID);
            newRow.setFILM_ID(actSpreadSheet.FILM_ID);
            newRow.setSC(newSC);
            newRow.setTAKE(newTake);
            newRow.setCARD(newCard);
            newRow.setSHOT(newShot);
            newRow.setCLIP(newClip);
            newRow.setROW_POS(lastIndex + 1);
            LST_PAGEROWS.add(newRow);

            // The first row added to an empty page becomes selected and current.
            if (LST_PAGEROWS.size() == 1) {
                selectRowColor(sdk, row);
                Constants.SELECTED_ROW = 0;
                actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(0).getID();
            }
        }

        if (LST_PAGEROWS.size() >= 3 && !isAdd) {
            LST_PAGEROWS.get(rowNum - 2).isBEST_TAKE();
        }

        //change first row selected if no other selected
        if (rowNum == 2 && Constants.SELECTED_ROW == 0) {
            selectRowColor(sdk, row);
            actSpreadSheet.PAGE_ROW_ID = LST_PAGEROWS.get(Constants.SELECTED_ROW).getID();
        }

        // finally add the current row to the TableLayout
        TBL_LAYOUT.addView(row);
    }

    /**
     * Opens the full-screen details dialog for list index ID. The dialog resizes for the keyboard,
     * and outside touches do not close it. The camera choices and the row helper come only from
     * the multicam flow; other callers pass null for both.
     */
    private void openDetails(final int ID, boolean[] checkedItemList) {
        Log.d("ScriptPages:: ", LST_PAGE_HEADER.get(0).getSCRIPT_PAGES());
        dialogDetails = new dialogPageRowDetails(getActivity(), LST_COLNAME,
                UTILS.getPreference("LANGUAGE"), ID, LST_PAGE_HEADER.get(0).getSCRIPT_PAGES(), checkedItemList, checkedItemList == null ? null : TBL_PAGE_ROWS);
        dialogDetails.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogDetails.setCanceledOnTouchOutside(false);
        dialogDetails.show();

        dialogDetails.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        DIALOG_OPEN = true;

        // A newly opened dialog starts unpaused.
        isDetailsDialogPaused = false;
        // On close with ISSAVED set, the row's cells are refreshed from CURRENT_ROW unless onPause
        // closed the dialog. CURRENT_ROW is then written with updatePageRowMain, and the row is
        // repainted by its best-take state and then as selected. The scene copy, icons and media
        // tab follow, and resetView rebuilds the table in all cases.
        dialogDetails.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                DIALOG_OPEN = false;

                dialogDetails = null;
                //Save value back to rows
                TableRow row = (TableRow) TBL_LAYOUT.getChildAt(ID + 1);//ID=-1 -1+1=0 Header
                if (ISSAVED) {
                    if (!isDetailsDialogPaused) {
                        TextView cell;
                        // Uses the same column resolution as addTableRow, but the cell text uses
                        // the language's changed name when it is non-blank, else its default.
                        for (int i = 0; i < LST_COLNAME.size(); i++) {
                            cell = null;
                            if (!getResources().getBoolean(R.bool.isTablet)) {
                                //SC
                                String strColName = LST_COLNAME.get(i).getDefaultColumnName().trim();//"SC or CARD"
                                String strColAlias;
                                if (LST_COLNAME.get(i).getChangedColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedSpColumnName().trim().equals("") && LST_COLNAME.get(i).getChangedFrColumnName().trim().equals("")) {
                                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                                        strColAlias = LST_COLNAME.get(i).getDefaultSpColumnName();
                                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                                        strColAlias = LST_COLNAME.get(i).getDefaultColumnName();
                                    else
                                        strColAlias = LST_COLNAME.get(i).getDefaultFrColumnName();
                                } else {
                                    if (UTILS.getPreference("LANGUAGE").equals("es"))
                                        strColAlias = LST_COLNAME.get(i).getDefaultSpColumnName();
                                    else if (UTILS.getPreference("LANGUAGE").equals("en"))
                                        strColAlias = LST_COLNAME.get(i).getChangedColumnName();
                                    else
                                        strColAlias = LST_COLNAME.get(i).getChangedFrColumnName();
                                }

                                if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colCARD).trim())) {

                                    cell = row.findViewById(R.id.tvCard);
                                    TextView colLabel = row.findViewById(R.id.cardLblTv);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colCLIP).trim())) {

                                    cell = row.findViewById(R.id.tvClip);
                                    TextView colLabel = row.findViewById(R.id.clipLblTv);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSC).trim())) {

                                    cell = row.findViewById(R.id.tvSc);
                                    LinearLayout dynaLayout = row.findViewById(R.id.scLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSHOT).trim())) {

                                    cell = row.findViewById(R.id.tvShot);
                                    LinearLayout dynaLayout = row.findViewById(R.id.shotLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colTAKE).trim())) {

                                    cell = row.findViewById(R.id.tvTake);
                                    LinearLayout dynaLayout = row.findViewById(R.id.takeLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colLEN).trim())) {

                                    cell = row.findViewById(R.id.tvLen);
                                    LinearLayout dynaLayout = row.findViewById(R.id.lensLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colTIME).trim())) {

                                    cell = row.findViewById(R.id.tvTime);
                                    TextView colLabel = row.findViewById(R.id.tvTime);
                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colSOUND).trim())) {

                                    cell = row.findViewById(R.id.tvSound);
                                    LinearLayout dynaLayout = row.findViewById(R.id.soundLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colDESCRIPTION).trim())) {

                                    cell = row.findViewById(R.id.tvDesc);
                                    LinearLayout dynaLayout = row.findViewById(R.id.descLayout);

                                } else if (strColAlias.trim().equalsIgnoreCase(getResources().getString(R.string.colOBSERVATION).trim())) {

                                    cell = row.findViewById(R.id.tvInfoObs);
                                    LinearLayout dynaLayout = row.findViewById(R.id.obsLayout);

                                } else //not CARD,CLIP,SC,SHOT,TAKE,LEN,DESC,TIME,SOUND,OBS
                                {
                                    continue;
                                }
                            } else {
                                cell = (TextView) row.getChildAt(i + 2);
                            }

                            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                                if (LST_COLNAME.get(i).getChangedColumnName().trim().equals(""))
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getDefaultColumnName()));
                                else
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getChangedColumnName()));
                            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                                if (LST_COLNAME.get(i).getChangedSpColumnName().trim().equals(""))
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getDefaultSpColumnName()));
                                else
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getChangedSpColumnName()));
                            } else {
                                if (LST_COLNAME.get(i).getChangedFrColumnName().trim().equals(""))
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getDefaultFrColumnName()));
                                else
                                    cell.setText(getText(CURRENT_ROW, LST_COLNAME.get(i).getChangedFrColumnName()));
                            }
                        }
                    }

                    //save changes to Db
                    if (TBL_PAGE_ROWS == null) {
                        TBL_PAGE_ROWS = new PageRowTable(getActivity());
                    }

                    TBL_PAGE_ROWS.updatePageRowMain(
                            CURRENT_ROW.getID(),
                            CURRENT_ROW.getPAGE_ID(),
                            CURRENT_ROW.getFILM_ID(),
                            CURRENT_ROW.getCARD(),
                            CURRENT_ROW.getSHOT(),
                            CURRENT_ROW.getSC(),
                            CURRENT_ROW.getTAKE(),
                            CURRENT_ROW.getLEN(),
                            CURRENT_ROW.getDESCRIPTION(),
                            CURRENT_ROW.getTIME(),
                            CURRENT_ROW.getCAMERA(),
                            CURRENT_ROW.getSOUND(),
                            CURRENT_ROW.getOBSERVATION(),
                            String.valueOf(CURRENT_ROW.isBEST_TAKE()),
                            CURRENT_ROW.getSLATE(),
                            CURRENT_ROW.getAUDIOREEL(),
                            CURRENT_ROW.getFILMROLL(),
                            CURRENT_ROW.getDATE(),
                            CURRENT_ROW.getSHOTTYPE(),
                            CURRENT_ROW.getPAGES(),
                            CURRENT_ROW.getSETUPS(),
                            CURRENT_ROW.getREEL(),
                            CURRENT_ROW.getEFFECT(),
                            CURRENT_ROW.getACTION(),
                            CURRENT_ROW.getFILTERS(),
                            CURRENT_ROW.getCLIP(),
                            CURRENT_ROW.getTIMECODE(),
                            CURRENT_ROW.getALIASCARD(),
                            CURRENT_ROW.getALIASSHOT(),
                            CURRENT_ROW.getALIASLEN(),
                            CURRENT_ROW.getALIASCLIP(),
                            CURRENT_ROW.getALIASSOUND()
                    );

                    TBL_PAGE_ROWS = null;
                    int sdk = Build.VERSION.SDK_INT;
                    if (CURRENT_ROW.isBEST_TAKE()) {
                        changeRowColor(sdk, row);
                        CheckBox chk = row.findViewById(R.id.chkRow);
                        chk.setChecked(true);
                    } else {
                        CheckBox chk = row.findViewById(R.id.chkRow);
                        chk.setChecked(false);
                    }
                    selectRowColor(sdk, row);

                }

                //Add SC With Header on First TXT added
                if (ROW_COUNT == 2 && LST_PAGE_HEADER.size() > 0 && LST_PAGE_HEADER.get(0).getSC().trim().equals("") && !CURRENT_ROW.getSC().equals("")) {
                    LST_PAGE_HEADER.get(0).setSC(CURRENT_ROW.getSC());

                    if (TBL_PAGE_HEADER == null) {
                        TBL_PAGE_HEADER = new PageHeaderTable(getActivity());
                    }

                    TBL_PAGE_HEADER.UpdatePageHeaderScLoc(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID, CURRENT_ROW.getSC(), LST_PAGE_HEADER.get(0).getLOCALIZATION());

                    TV_SHEET_PAGEHD_SEC.setText(CURRENT_ROW.getSC());
                }

                if (!isDetailsDialogPaused) {
                    manageRowIcons(row, CURRENT_ROW);
                }

                // OPENMEDIA, set during the dialog, switches the activity's TabHost to tab 1.
                if (OPENMEDIA) {
                    TabHost tn = getActivity().findViewById(android.R.id.tabhost);
                    tn.setCurrentTab(1);
                }

                resetView();
            }
        });
    }

    /**
     * Sets a row's single status icon from three facts: media attached, multicam, and an existing
     * VFX info record. Rows with media get a media icon, multicam or camera, with a VFX variant
     * when a record exists. Without media, multicam or VFX alone picks its own icon, and with
     * neither the icon becomes INVISIBLE but keeps its space. A phone non-multicam row with media
     * and VFX, for example, gets vfx_camera_mobile.
     */
    private void manageRowIcons(TableRow tr, SheetPageRow currentRow) {
        VFXInfoTable vfxInfoTable = new VFXInfoTable(getContext());
        boolean isVfxInfoAdded = vfxInfoTable.getVFXInfoRow(currentRow.getID(), currentRow.getPAGE_ID(), currentRow.getFILM_ID()) != null;

        ImageView imgAttatchMedia = tr.findViewById(R.id.imgAttatchMedia);
        if (!currentRow.getMEDIA_AUDIOS().trim().equals("") || !currentRow.getMEDIA_IMAGES().trim().equals("") || !currentRow.getMEDIA_VIDEOS().trim().equals("")) {
            imgAttatchMedia.setVisibility(View.VISIBLE);

            if (currentRow.isMULTICAM()) {
                if (this.getResources().getBoolean(R.bool.isTablet)) {
                    if (isVfxInfoAdded) {
                        imgAttatchMedia.setImageResource(R.drawable.vfx_multimedia);
                    } else {
                        imgAttatchMedia.setImageResource(R.drawable.ic_multicam_media);
                    }
                } else {
                    if (isVfxInfoAdded) {
                        imgAttatchMedia.setImageResource(R.drawable.vfx_multimedia_mobile);
                    } else {
                        imgAttatchMedia.setImageResource(R.drawable.mobile_mc_image);
                    }
                }
            } else {
                if (isVfxInfoAdded) {
                    if (this.getResources().getBoolean(R.bool.isTablet))
                        imgAttatchMedia.setImageResource(R.drawable.vfx_camera);
                    else
                        imgAttatchMedia.setImageResource(R.drawable.vfx_camera_mobile);
                } else {

                    if (this.getResources().getBoolean(R.bool.isTablet))
                        imgAttatchMedia.setImageResource(R.drawable.camera_tablate);
                    else
                        imgAttatchMedia.setImageResource(R.drawable.camera_mobile);
                }
            }
        } else {
            if (currentRow.isMULTICAM()) {
                imgAttatchMedia.setVisibility(View.VISIBLE);

                if (this.getResources().getBoolean(R.bool.isTablet)) {
                    if (isVfxInfoAdded) {
                        imgAttatchMedia.setImageResource(R.drawable.vfx_mc);
                    } else {
                        imgAttatchMedia.setImageResource(R.drawable.mc_tablate);
                    }
                } else {
                    if (isVfxInfoAdded) {
                        imgAttatchMedia.setImageResource(R.drawable.vfx_mc_mobile);
                    } else {
                        imgAttatchMedia.setImageResource(R.drawable.mobile_mc);
                    }
                }
            } else {
                if (isVfxInfoAdded) {
                    imgAttatchMedia.setVisibility(View.VISIBLE);

                    if (this.getResources().getBoolean(R.bool.isTablet))
                        imgAttatchMedia.setImageResource(R.drawable.vfx_tablate);
                    else
                        imgAttatchMedia.setImageResource(R.drawable.vfx);
                } else {
                    imgAttatchMedia.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    //Others
    private void AddRowHeader(final int rowNum) {
        // Header creation failures, such as a column list with fewer than ten entries, are shown
        // as a toast and answered by inicializar.
        try {
            addTableRowHeader(rowNum);
        }catch (Exception e)
        {
            Toast.makeText(getContext(), "Error adding header " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.d("::::::::::::::", e.getLocalizedMessage());
            inicializar();

        }

    }

    /**
     * Builds the header row with tag rowNum and counts it in ROW_COUNT. On phones it is added
     * hidden, so data rows still start at child 1. The SC, take, description and time titles are
     * fixed. Card, clip, shot, lens, sound and observation use columns 0, 1, 3, 5, 7 and 9, and a
     * hidden column collapses its title.
     */
    private void addTableRowHeader(final int rowNum) {
        final TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.tablerowheader, TBL_LAYOUT, false);
        row.setTag(rowNum);

        final boolean isTableType = this.getResources().getBoolean(R.bool.isTablet);

        if (!isTableType) {
            row.setVisibility(View.GONE);
        }

        TextView tvSc = row.findViewById(R.id.tvSc);
        tvSc.setText(R.string.colSC);
        tvSc.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTake = row.findViewById(R.id.tvTake);
        tvTake.setText(R.string.colTAKE);
        tvTake.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvDesc = row.findViewById(R.id.tvDesc);
        tvDesc.setText(R.string.colDESCRIPTION);
        tvDesc.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTime = row.findViewById(R.id.tvTime);
        tvTime.setText(R.string.colTIME);
        tvTime.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvCard = row.findViewById(R.id.tvCard);

        boolean isTablate = this.getResources().getBoolean(R.bool.isTablet);

        // Title precedence: a non-blank alias wins, then the changed name for the language, then
        // its default. A blank alias such as the default single space counts as none.
        if (LST_COLNAME.get(0).isColumnVisible()) {
            if (!LST_COLNAME.get(0).getAliasColumnName().trim().equals(""))
                tvCard.setText(LST_COLNAME.get(0).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(0).getChangedColumnName().trim().equals(""))
                        tvCard.setText(LST_COLNAME.get(0).getChangedColumnName());
                    else
                        tvCard.setText(LST_COLNAME.get(0).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(0).getChangedSpColumnName().trim().equals(""))
                        tvCard.setText(LST_COLNAME.get(0).getChangedSpColumnName());
                    else
                        tvCard.setText(LST_COLNAME.get(0).getDefaultSpColumnName());
                } else {
                    if (!LST_COLNAME.get(0).getChangedFrColumnName().trim().equals(""))
                        tvCard.setText(LST_COLNAME.get(0).getChangedFrColumnName());
                    else
                        tvCard.setText(LST_COLNAME.get(0).getDefaultFrColumnName());
                }
            }

            tvCard.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            tvCard.setVisibility(View.GONE);

            if (!isTablate) {

                if (row.findViewById(R.id.cardLblTv) != null) {
                    row.findViewById(R.id.cardLblTv).setVisibility(View.GONE);
                }

                if (row.findViewById(R.id.headerLblLine) != null) {
                    row.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
            }
        }

        TextView tvClip = row.findViewById(R.id.tvClip);
        if (LST_COLNAME.get(1).isColumnVisible()) {
            if (!LST_COLNAME.get(1).getAliasColumnName().trim().equals(""))
                tvClip.setText(LST_COLNAME.get(1).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(1).getChangedColumnName().trim().equals(""))
                        tvClip.setText(LST_COLNAME.get(1).getChangedColumnName());
                    else
                        tvClip.setText(LST_COLNAME.get(1).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(1).getChangedSpColumnName().trim().equals(""))
                        tvClip.setText(LST_COLNAME.get(1).getChangedSpColumnName());
                    else
                        tvClip.setText(LST_COLNAME.get(1).getDefaultSpColumnName());

                } else {
                    if (!LST_COLNAME.get(1).getChangedFrColumnName().trim().equals(""))
                        tvClip.setText(LST_COLNAME.get(1).getChangedFrColumnName());
                    else
                        tvClip.setText(LST_COLNAME.get(1).getDefaultFrColumnName());
                }
            }

            tvClip.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            tvClip.setVisibility(View.GONE);

            if (!isTablate) {
                if (row.findViewById(R.id.clipLblTv) != null) {
                    row.findViewById(R.id.clipLblTv).setVisibility(View.GONE);
                }

                if (row.findViewById(R.id.headerLblLine) != null) {
                    row.findViewById(R.id.headerLblLine).setVisibility(View.GONE);
                }
            }
        }

        TextView tvShot = row.findViewById(R.id.tvShot);
        if (LST_COLNAME.get(3).isColumnVisible()) {
            if (!LST_COLNAME.get(3).getAliasColumnName().trim().equals(""))
                tvShot.setText(LST_COLNAME.get(3).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(3).getChangedColumnName().trim().equals(""))
                        tvShot.setText(LST_COLNAME.get(3).getChangedColumnName());
                    else
                        tvShot.setText(LST_COLNAME.get(3).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(3).getChangedSpColumnName().trim().equals(""))
                        tvShot.setText(LST_COLNAME.get(3).getChangedSpColumnName());
                    else
                        tvShot.setText(LST_COLNAME.get(3).getDefaultSpColumnName());
                } else {
                    if (!LST_COLNAME.get(3).getChangedFrColumnName().trim().equals(""))
                        tvShot.setText(LST_COLNAME.get(3).getChangedFrColumnName());
                    else
                        tvShot.setText(LST_COLNAME.get(3).getDefaultFrColumnName());
                }
            }

            tvShot.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            // Phones also hide the container holding this title.
            tvShot.setVisibility(View.GONE);

            if (!isTablate) {
                if (row.findViewById(R.id.shotLayout) != null) {
                    row.findViewById(R.id.shotLayout).setVisibility(View.GONE);
                }
            }
        }


        TextView tvLen = row.findViewById(R.id.tvLen);
        if (LST_COLNAME.get(5).isColumnVisible()) {
            if (!LST_COLNAME.get(5).getAliasColumnName().trim().equals(""))
                tvLen.setText(LST_COLNAME.get(5).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(5).getChangedColumnName().trim().equals(""))
                        tvLen.setText(LST_COLNAME.get(5).getChangedColumnName());
                    else
                        tvLen.setText(LST_COLNAME.get(5).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(5).getChangedSpColumnName().trim().equals(""))
                        tvLen.setText(LST_COLNAME.get(5).getChangedSpColumnName());
                    else
                        tvLen.setText(LST_COLNAME.get(5).getDefaultSpColumnName());
                } else {
                    if (!LST_COLNAME.get(5).getChangedFrColumnName().trim().equals(""))
                        tvLen.setText(LST_COLNAME.get(5).getChangedFrColumnName());
                    else
                        tvLen.setText(LST_COLNAME.get(5).getDefaultFrColumnName());
                }
            }

            tvLen.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            tvLen.setVisibility(View.GONE);

            if (!isTablate) {
                if (row.findViewById(R.id.lensLayout) != null) {
                    row.findViewById(R.id.lensLayout).setVisibility(View.GONE);
                }
            }
        }


        TextView tvSound = row.findViewById(R.id.tvSound);
        if (LST_COLNAME.get(7).isColumnVisible()) {
            if (!LST_COLNAME.get(7).getAliasColumnName().trim().equals(""))
                tvSound.setText(LST_COLNAME.get(7).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(7).getChangedColumnName().trim().equals(""))
                        tvSound.setText(LST_COLNAME.get(7).getChangedColumnName());
                    else
                        tvSound.setText(LST_COLNAME.get(7).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(7).getChangedSpColumnName().trim().equals(""))
                        tvSound.setText(LST_COLNAME.get(7).getChangedSpColumnName());
                    else
                        tvSound.setText(LST_COLNAME.get(7).getDefaultSpColumnName());
                } else {
                    if (!LST_COLNAME.get(7).getChangedFrColumnName().trim().equals(""))
                        tvSound.setText(LST_COLNAME.get(7).getChangedFrColumnName());
                    else
                        tvSound.setText(LST_COLNAME.get(7).getDefaultFrColumnName());
                }
            }

            tvSound.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            tvSound.setVisibility(View.GONE);

            if (!isTablate) {
                if (row.findViewById(R.id.soundLayout) != null) {
                    row.findViewById(R.id.soundLayout).setVisibility(View.GONE);
                }
            }
        }


        TextView tvInfoObs = row.findViewById(R.id.tvInfoObs);
        if (LST_COLNAME.get(9).isColumnVisible()) {
            if (!LST_COLNAME.get(9).getAliasColumnName().trim().equals(""))
                tvInfoObs.setText(LST_COLNAME.get(9).getAliasColumnName());
            else {
                if (UTILS.getPreference("LANGUAGE").equals("en")) {
                    if (!LST_COLNAME.get(9).getChangedColumnName().trim().equals(""))
                        tvInfoObs.setText(LST_COLNAME.get(9).getChangedColumnName());
                    else
                        tvInfoObs.setText(LST_COLNAME.get(9).getDefaultColumnName());
                } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                    if (!LST_COLNAME.get(9).getChangedSpColumnName().trim().equals(""))
                        tvInfoObs.setText(LST_COLNAME.get(9).getChangedSpColumnName());
                    else
                        tvInfoObs.setText(LST_COLNAME.get(9).getDefaultSpColumnName());
                } else {
                    if (!LST_COLNAME.get(9).getChangedFrColumnName().trim().equals(""))
                        tvInfoObs.setText(LST_COLNAME.get(9).getChangedFrColumnName());
                    else
                        tvInfoObs.setText(LST_COLNAME.get(9).getDefaultFrColumnName());
                }
            }

            tvInfoObs.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            tvInfoObs.setVisibility(View.GONE);

            if (!isTablate) {
                if (row.findViewById(R.id.obsLayout) != null) {
                    row.findViewById(R.id.obsLayout).setVisibility(View.GONE);
                }
            }
        }


        // finally add the current row to the Table
        TBL_LAYOUT.addView(row);
        ROW_COUNT++;
    }

    /**
     * Maps a column name to the row field it shows, by exact match after trimming against the
     * column title strings. An unmatched name yields a single space, and String.valueOf turns a
     * null field into the text null.
     */
    private String getText(SheetPageRow pagerow, String _colname) {
        String strTxt = " ";
        if (getResources().getString(R.string.colCARD).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getCARD());

        else if (getResources().getString(R.string.colSHOT).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSHOT());

        else if (getResources().getString(R.string.colSC).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSC());

        else if (getResources().getString(R.string.colTAKE).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getTAKE());

        else if (getResources().getString(R.string.colACTION).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getACTION());

        else if (getResources().getString(R.string.colAUDIOREEL).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getAUDIOREEL());

        else if (getResources().getString(R.string.colCLIP).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getCLIP());

        else if (getResources().getString(R.string.colCAMERA).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getCAMERA());

        else if (getResources().getString(R.string.colDESCRIPTION).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getDESCRIPTION());

        else if (getResources().getString(R.string.colSOUND).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSOUND());

        else if (getResources().getString(R.string.colOBSERVATION).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getOBSERVATION());

        else if (getResources().getString(R.string.colLEN).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getLEN());

        else if (getResources().getString(R.string.colTIME).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getTIME());

        else if (getResources().getString(R.string.colSLATE).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSLATE());

        else if (getResources().getString(R.string.colFILMROLL).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getFILMROLL());

        else if (getResources().getString(R.string.colDATE).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getDATE());

        else if (getResources().getString(R.string.colSHOTTYPE).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSHOTTYPE());

        else if (getResources().getString(R.string.colPAGES).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getPAGES());

        else if (getResources().getString(R.string.colSETUPS).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getSETUPS());

        else if (getResources().getString(R.string.colREEL).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getREEL());

        else if (getResources().getString(R.string.colEFFECT).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getEFFECT());

        else if (getResources().getString(R.string.colFILTERS).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getFILTERS());

        else if (getResources().getString(R.string.colTIMECODE).trim().equals(_colname.trim()))
            strTxt = String.valueOf(pagerow.getTIMECODE());

        return strTxt;
    }

    /**
     * Rebuilds the table from scratch. It clears the views, reloads the header and rows, adds the
     * header (ROW_COUNT 1) and one row per record with tags from 2 upward. It then updates the
     * page label and applies the search filter; three rows, for example, end with ROW_COUNT 4.
     */
    public void resetView() {
        //Remove Current Data
        TBL_LAYOUT.removeAllViews();
        ROW_COUNT = 0;
        updateHeaderObjects();

        if (LST_PAGE_HEADER.size() > 0) {
            setPageHeader(LST_PAGE_HEADER.get(0));
        }
        // The helper left open by updateHeaderObjects is reused for the second row read.
        if (TBL_PAGE_ROWS == null) {
            TBL_PAGE_ROWS = new PageRowTable(getActivity());
        }

        //Reload Header
        AddRowHeader(1);

        // An IndexOutOfBoundsException while adding rows ends the rebuild silently, leaving the
        // rows drawn so far; other errors are shown as a toast.
        try {
            LST_PAGEROWS = TBL_PAGE_ROWS.getPageRows(actSpreadSheet.PAGE_ID,
                    actSpreadSheet.FILM_ID);

            for (int i = 1; i <= LST_PAGEROWS.size(); i++) {
                AddRow(++ROW_COUNT, LST_PAGEROWS.get(i - 1), false, false);
            }
            // Checkbox handling is turned back on only after the rows are drawn.
            actSpreadSheet.FIRE_CHK = true;
        } catch (IndexOutOfBoundsException e) {

        }catch (Exception e)
        {
            Toast.makeText(getContext(), "Error on reset view " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        int currentPage = LST_PAGE.indexOf(actSpreadSheet.PAGE_ID) + 1;
        TV_CURRENTPAGE.setText(" " + currentPage);
        TV_CURRENTPAGE.setTag(actSpreadSheet.PAGE_ID);
        filterTable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", FILE_URI);
        // The paused flag is saved so a recreated fragment can bring back the details dialog.
        outState.putBoolean("isDetailsDialogPaused", isDetailsDialogPaused);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key defaults to true.
            isDetailsDialogPaused = savedInstanceState.getBoolean("isDetailsDialogPaused", true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 201 is the camera request from the add-options menu. The permissions are
        // checked again directly rather than read from grantResults.
        if (requestCode == 201) {
            String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (PermissionHelper.hasAllPermissions(getContext(), PERMISSION_CAMERA)) {
                ((actSpreadSheet) getActivity()).takeMultiplePictures();
            } else {
                Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the label for column i and sets it on the given view. A non-blank alias is used
     * first, then the language's changed name, then its default. A colon is appended when missing,
     * so Lens becomes Lens: while Card: stays as it is and an empty value stays empty.
     */
    private String setColumnNameByLang(int i, TextView clipLblTv) {
        String value;

        if (!LST_COLNAME.get(i).getAliasColumnName().trim().equals("")) {
            value = LST_COLNAME.get(i).getAliasColumnName();
        } else {
            if (UTILS.getPreference("LANGUAGE").equals("en")) {
                if (!LST_COLNAME.get(i).getChangedColumnName().trim().equals(""))
                    value = LST_COLNAME.get(i).getChangedColumnName();
                else
                    value = LST_COLNAME.get(i).getDefaultColumnName();

            } else if (UTILS.getPreference("LANGUAGE").equals("es")) {
                if (!LST_COLNAME.get(i).getChangedSpColumnName().trim().equals(""))
                    value = LST_COLNAME.get(i).getChangedSpColumnName();
                else
                    value = LST_COLNAME.get(i).getDefaultSpColumnName();
            } else {
                if (!LST_COLNAME.get(i).getChangedFrColumnName().trim().equals(""))
                    value = LST_COLNAME.get(i).getChangedFrColumnName();
                else
                    value = LST_COLNAME.get(i).getDefaultFrColumnName();
            }
        }

        if (value.length() > 0 && !value.endsWith(":")) {
            value = value + ":";
        }

        clipLblTv.setText(value);

        return value;
    }
}
