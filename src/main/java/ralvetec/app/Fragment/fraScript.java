/*
 * Shows the current film's script PDF and lets the user import, browse, search, bookmark and, with
 * a subscription, annotate it. onResume calls render, which reads the script path stored in
 * FilmTable for actSpreadSheet.FILM_ID and passes it through internalLoadPdf to openPDF. openPDF
 * opens a Document, attaches it to the edit view and the thumbnail strip, and starts full-text
 * index generation. Importing runs from the load button through the permission check, the system
 * picker and onActivityResult to endChoosingScriptFile, which copies the file into the film's
 * script folder and reloads. Each annotation tool starts on pdfEditView with code 0 and is
 * recorded in mStatus until the confirm or cancel button finishes it through changeEditStatus.
 * Pending edits are saved on pause, on destroy and when edit mode is left.
 */
package ralvetec.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTS;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.modules.fts.FTSResultManager;
import com.radaee.modules.fts.RadaeeFTSManager;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFEditLayoutView;
import com.radaee.util.BookmarkHandler;
import com.radaee.util.CommonUtil;
import com.radaee.util.PDFThumbView;
import com.radaee.view.IPDFLayoutView;
import com.radaee.view.PDFViewThumb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.BackgroundTask;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

public class fraScript extends Fragment implements View.OnClickListener, IPDFLayoutView.PDFLayoutListener, PDFViewThumb.PDFThumbListener {
    public static String SUBSCRIPTION = "";
    // Search type reported by RadaeeFTSManager for indexed (full text) search
    private static final int SEARCH_TYPE_INDEXED = 1;
    private Utils utils;
    private String filmtitle;
    private RelativeLayout rlPdf;
    private Button btnLoadPdf, btnEditPdf;
    private PDFEditLayoutView pdfEditView;
    private PDFThumbView pdfThumbView;
    private SeekBar seekBar;
    /**
     * Flipped only by toggleEditMode; it decides which way the edit button toggles the toolbar,
     * and OnPDFSelectEnd ignores text selections while it is false.
     */
    private boolean isEditMode = false;
    /**
     * Set by internalLoadPdf just before openPDF, and used as the key for adding and listing
     * bookmarks; it stays empty until a script has been opened.
     */
    private String pdfFilePath = "";
    /**
     * Created empty in onCreateView, replaced on every openPDF, and nulled from a background
     * thread in onDestroy; onResume falls back to the view's document only when it is null.
     */
    private Document document = null;
    /**
     * Annotation tool that is waiting for confirm or cancel; onClick sets it, and changeEditStatus
     * uses it to pick the matching PDFSet call, then resets it to none.
     */
    private Status mStatus = Status.none;
    private LinearLayout editControlsLayout;
    private ImageView editTextControl,orientationControl,msgControl,
            addNoteControl,arrowControl,circleControl,squareControl,
            lineControl,polygonControl,dollarControl;
    private ImageView undoControl,redoControl;
    private ImageView bookMarkControl,bookmarkListControl,searchControl;
    private LinearLayout searchLayout;
    private EditText searchEdt;
    private ImageView searchStartImg,exitSearchImg;
    private LinearLayout confirmationLayout;
    private ImageView trueControl,falseControl;
    private UserSubscriber userSubscriber;
    private BillingDataSource billingDataSource;
    /**
     * Zero-based index kept current by OnPDFPageChanged; the bookmark code stores it as is and
     * shows it plus one in the label.
     */
    private int pdfCurrentPage = 0;
    /**
     * Last query that was searched; when the next query equals it, activateSearch steps to the
     * next match instead of starting a new search, and the search button clears it to force a
     * fresh search.
     */
    private String str_find;



    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them.
     */
    public fraScript() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_script, container, false);
        editControlsLayout = view.findViewById(R.id.editControlsLayout);
        editTextControl = view.findViewById(R.id.editTextControl);
        orientationControl = view.findViewById(R.id.orientationControl);
        msgControl = view.findViewById(R.id.msgControl);
        addNoteControl = view.findViewById(R.id.addNoteControl);
        arrowControl = view.findViewById(R.id.arrowControl);
        circleControl = view.findViewById(R.id.circleControl);
        squareControl = view.findViewById(R.id.squareControl);
        lineControl = view.findViewById(R.id.lineControl);
        polygonControl = view.findViewById(R.id.polygonControl);
        dollarControl = view.findViewById(R.id.dollarControl);
        undoControl = view.findViewById(R.id.undoControl);
        redoControl = view.findViewById(R.id.redoControl);
        bookMarkControl = view.findViewById(R.id.bookMarkControl);
        searchControl = view.findViewById(R.id.searchControl);
        bookmarkListControl = view.findViewById(R.id.bookmarkListControl);
        searchLayout = view.findViewById(R.id.searchLayout);
        searchEdt = view.findViewById(R.id.searchEdt);
        searchStartImg = view.findViewById(R.id.startSearchImg);
        exitSearchImg = view.findViewById(R.id.exitSearchImg);
        confirmationLayout = view.findViewById(R.id.confirmationLayout);
        trueControl = view.findViewById(R.id.trueControl);
        falseControl = view.findViewById(R.id.falseControl);

        pdfEditView = view.findViewById(R.id.pdf_view);
        pdfThumbView = view.findViewById(R.id.thumbs);

        seekBar = view.findViewById(R.id.seekBar);
        btnLoadPdf = view.findViewById(R.id.btn_load_script);
        btnEditPdf = view.findViewById(R.id.btn_edit_script);
        // This button belongs to the host activity's layout, not to this fragment, so it is looked
        // up through getActivity() and hidden while the script tab is shown.
        View menuFilms = getActivity().findViewById(R.id.btnHideShowHeaderBack);
        menuFilms.setVisibility(View.INVISIBLE);
        rlPdf = view.findViewById(R.id.rl_pdf);
        // Because this starts non-null, the first openPDF call takes its close-before-reopen
        // branch, and onResume does not replace it with pdfEditView.PDFGetDoc().
        document = new Document();
        billingDataSource =  BillingDataSource.getInstance(getActivity().getApplication(),
                BillingDataSource.INAPP_SKUS,BillingDataSource.SUBSCRIPTION_SKUS);
        MyApplication app = (MyApplication)getActivity().getApplication();
        // Consulted by the edit button to decide between entering edit mode and starting the
        // subscription flow.
        userSubscriber = new UserSubscriber(getActivity(),app);

        orientationControl.setOnClickListener(this);
        editTextControl.setOnClickListener(this);
        msgControl.setOnClickListener(this);
        addNoteControl.setOnClickListener(this);
        arrowControl.setOnClickListener(this);
        circleControl.setOnClickListener(this);
        squareControl.setOnClickListener(this);
        lineControl.setOnClickListener(this);
        polygonControl.setOnClickListener(this);
        dollarControl.setOnClickListener(this);
        undoControl.setOnClickListener(this);
        redoControl.setOnClickListener(this);
        bookMarkControl.setOnClickListener(this);
        searchControl.setOnClickListener(this);
        bookmarkListControl.setOnClickListener(this);
        // Swallow clicks so they don't reach the views underneath
        editControlsLayout.setOnClickListener(view1 -> {});

        // Confirm path: passes 1 to the pending tool's PDFSet call, swaps the confirmation bar
        // back to the toolbar, and refreshes the undo and redo icons so they match the view's new
        // history.
        trueControl.setOnClickListener(view1 -> {
            changeEditStatus(1);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });
        // Cancel path: same sequence as confirm, but passes 2 to the pending tool.
        falseControl.setOnClickListener(view1 -> {
            changeEditStatus(2);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });
        // The keyboard's search action runs a forward search (direction 1) and consumes the event;
        // any other editor action is left to the default handling.
        searchEdt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activateSearch(1,true);
                return true;
            }
            return false;
        });

        // Asks for the soft keyboard as soon as the search box gains focus, so the user can type
        // without an extra tap.
        searchEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Ignores taps while the box is empty; activateSearch repeats the emptiness check after
        // bidi formatting.
        searchStartImg.setOnClickListener(view1 -> {
            if (searchEdt.getText().toString().length()>0){
                activateSearch(1,true);
            }
        });

        exitSearchImg.setOnClickListener(view1 -> {
            changeEditorToSearchLayout();
        });

        // The slider moves the document only when the user releases it, not on every progress
        // step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a zero-based page index, matching setMax(pageCount - 1) in openPDF;
                // with 10 pages the range is 0 to 9.
                pdfEditView.PDFGotoPage(seekBar.getProgress());
            }
        });


        return view;
    }

    /**
     * Shows white icons when the edit view reports an undo or redo step is available and grey
     * icons otherwise; it is called after each action that can change the edit history.
     */
    private void changeRedoUndoImages() {
        if (pdfEditView.PDFCanUndo()){
                            undoControl.setImageResource(R.drawable.undo_white);
                        } else {
                            undoControl.setImageResource(R.drawable.undo_grey);
                        }
                        if (pdfEditView.PDFCanRedo()){
                            redoControl.setImageResource(R.drawable.redo_white);
                        } else {
                            redoControl.setImageResource(R.drawable.redo_grey);
                        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editTextControl:
                pdfEditView.PDFSetEdit(0);
                mStatus = Status.edit_text;
                changeEditorToConfirmationLayout();
                break;

            case R.id.orientationControl:
                openOrientationMenu(orientationControl);
                break;

            case R.id.msgControl:
                pdfEditView.PDFSetNote(0);
                mStatus = Status.note;
                changeEditorToConfirmationLayout();
                break;

            case R.id.addNoteControl:
                pdfEditView.PDFSetEditbox(0);
                mStatus = Status.text_box;
                changeEditorToConfirmationLayout();
                break;

            case R.id.arrowControl:
                pdfEditView.PDFSetLine(0);
                mStatus = Status.line;
                changeEditorToConfirmationLayout();
                break;

            case R.id.circleControl:
                pdfEditView.PDFSetEllipse(0);
                mStatus = Status.ellipse;
                changeEditorToConfirmationLayout();
                break;

            case R.id.squareControl:
                pdfEditView.PDFSetRect(0);
                mStatus = Status.rect;
                changeEditorToConfirmationLayout();
                break;

            case R.id.lineControl:
                pdfEditView.PDFSetInk(0);
                mStatus = Status.ink;
                changeEditorToConfirmationLayout();
                break;

            case R.id.polygonControl:
                pdfEditView.PDFSetPolygon(0);
                mStatus = Status.polygon;
                changeEditorToConfirmationLayout();
                break;

            case R.id.dollarControl:
                pdfEditView.PDFSetPolyline(0);
                mStatus = Status.polyline;
                changeEditorToConfirmationLayout();
                break;

            case R.id.undoControl:
                // Undo and redo run only when the view reports a step is available, but the icons
                // are refreshed either way.
                if (pdfEditView.PDFCanUndo()){
                    pdfEditView.PDFUndo();
                }
                changeRedoUndoImages();
                break;

             case R.id.redoControl:
                 if (pdfEditView.PDFCanRedo()){
                     pdfEditView.PDFRedo();
                 }
                changeRedoUndoImages();
                break;

            case R.id.bookMarkControl:
                // The label uses the one-based page number, so pdfCurrentPage 0 is stored as page
                // 0 with the label for page 1; the returned status picks the toast text.
                BookmarkHandler.BookmarkStatus bookmarkStatus = BookmarkHandler.addToBookmarks(pdfFilePath,pdfCurrentPage,getString(R.string.bookmark_label,pdfCurrentPage+1));
                String msg;
                if (bookmarkStatus == BookmarkHandler.BookmarkStatus.SUCCESS){
                                msg = "Bookmark has been added successfully.";
                            }else if (bookmarkStatus == BookmarkHandler.BookmarkStatus.ALREADY_ADDED){
                                msg = "Bookmark already exists.";
                            }else {
                                msg = "Sorry, add bookmark failed.";
                            }
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                break;
            case R.id.searchControl:
                // Clearing the last query makes the next activateSearch start a new search. The
                // indexed mode removes its highlight rectangle (null on page -1), while plain mode
                // ends the find session before the search bar is toggled.
                str_find = null;
                if (RadaeeFTSManager.getSearchType() == SEARCH_TYPE_INDEXED){
                    pdfEditView.PDFSetFTSRect(null, -1);
                }else {

                    pdfEditView.PDFFindEnd();
                }
                changeEditorToSearchLayout();
                break;

            case R.id.bookmarkListControl:
                // Selecting an entry in the bookmark list jumps to its page through OnPageClicked.
                BookmarkHandler.showBookmarks(getContext(), pdfFilePath, this::OnPageClicked);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pdfEditView == null || document == null)
            return;
        if (document.CanSave())
            document.Save();
        if (pdfEditView.PDFCanSave())
            pdfEditView.PDFSave();
    }

    @SuppressLint("DiscouragedPrivateApi")
    private void openOrientationMenu(ImageView control) {
        PopupMenu popupMenu = new PopupMenu(getContext(), control);
        popupMenu.getMenuInflater().inflate(R.menu.popup_pdf_orientation, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.singlePageMode:
                         Global.g_view_mode = 3;
                         pdfEditView.PDFSetView(3);
                        break;

                    case R.id.dualPageMode:
                        Global.g_view_mode = 6;
                        pdfEditView.PDFSetView(6);
                        break;

                    case R.id.verticalMode:
                        Global.g_view_mode = 0;
                        pdfEditView.PDFSetView(0);
                        break;

                    case R.id.horizontalMode:
                        Global.g_view_mode = 1;
                        pdfEditView.PDFSetView(1);
                        break;
                }
                return true;
            }
        });
        // Force the popup to show item icons via the hidden menu helper
        try
        {
            // Searches PopupMenu's declared fields for one named mPopup and calls
            // setForceShowIcon(true) on it. If no such field exists, the loop ends with no change;
            // any reflection failure is only printed, and the menu is still shown, possibly
            // without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields)
            {
                if ("mPopup".equals(field.getName()))
                {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    /**
     * Finishes the tool recorded in mStatus by calling its PDFSet method with the given code; for
     * example, after circleControl, confirm results in PDFSetEllipse(1). The none and search
     * values have no case, so for them this only resets mStatus.
     */
    private void changeEditStatus(int status) {
        switch (mStatus){
            case ink:
                pdfEditView.PDFSetInk(status);
                break;
            case line:
                pdfEditView.PDFSetLine(status);
                break;
            case rect:
                pdfEditView.PDFSetRect(status);
                break;
            case ellipse:
                pdfEditView.PDFSetEllipse(status);
                break;
            case note:
                pdfEditView.PDFSetNote(status);
                break;
            case edit_text:
                pdfEditView.PDFSetEdit(status);
                break;
            case text_box:
                pdfEditView.PDFSetEditbox(status);
                break;
            case sign_field:
                pdfEditView.PDFSetFieldSign(status);
                break;
            case radio_field:
                pdfEditView.PDFSetFieldRadio(status);
                break;
            case check_box_field:
                pdfEditView.PDFSetFieldCheckbox(status);
                break;
            case edit_box_field:
                pdfEditView.PDFSetFieldEditbox(status);
                break;
            case polygon:
                pdfEditView.PDFSetPolygon(status);
                break;
            case polyline:
                pdfEditView.PDFSetPolyline(status);
                break;
            case stamp:
                pdfEditView.PDFSetStamp(status);
                break;
        }
        mStatus = Status.none;
    }

    @Override
    public void onStart() {
        super.onStart();
        utils = new Utils(getContext());
        filmtitle = utils.getFilmTitle();
        hookListeners();
    }

    private void hookListeners() {
        btnLoadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadPdfButtonClick();
            }
        });

        // Non-subscribers get a toast and the subscription flow instead of edit mode.
        btnEditPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSubscriber.checkUserSubscribed()){
                    onEditPdfButtonClick();
                }else {
                    userSubscriber.showToast(getString(R.string.subToGetAccess));
                    userSubscriber.callSubscription();
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        if (document == null) {
            document = pdfEditView.PDFGetDoc();
        }

        render();
    }

    /**
     * A null or blank stored path hides the viewer and shows the load button with a hint;
     * otherwise the viewer is shown and the PDF is opened.
     */
    private void render() {
        String scriptPath = getScriptPath();
        if (scriptPath == null || scriptPath.trim().equals("")) {
            rlPdf.setVisibility(View.GONE);
            btnLoadPdf.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), R.string.scriptNotSelected, Toast.LENGTH_LONG).show();
        } else {
            btnLoadPdf.setVisibility(View.GONE);
            rlPdf.setVisibility(View.VISIBLE);
            internalLoadPdf(scriptPath);
        }
    }

    private void onLoadPdfButtonClick() {
        // Request code 104. When the permission is already granted, the picker opens at once;
        // otherwise onRequestPermissionsResult continues after the user answers.
        boolean flag = PermissionHelper.checkAndRequestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
        if (flag)
            startChoosingScriptFile();
    }

    private void startChoosingScriptFile() {
        // Both branches use request code 105, so onActivityResult treats the system picker and the
        // in-app chooser the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           openFile();
        } else {
            Intent intent = new Intent(getActivity(), FileChooserActivity.class);
            startActivityForResult(intent, 105);
        }
    }

    private void openFile() {
        // If the document picker cannot be started, the exception switches to a plain
        // ACTION_GET_CONTENT request for PDFs.
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, 105);
        } catch (Exception ex) {
            Intent getContentIntent = new Intent();
            getContentIntent.setType("application/pdf");
            getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(getContentIntent, 105);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking whether user granted the permission or not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startChoosingScriptFile();
        }
        else {
            // Showing toast message.
            Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Lite builds and missing script files stop here. Entering edit mode shows the toolbar and
     * slider instead of thumbnails. Leaving it restores the thumbnails and saves before
     * toggleEditMode re-renders, so the reload reads the saved file.
     */
    private void onEditPdfButtonClick() {
        if (LiteVersion.isLite()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.lite_version), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(getScriptPath());
        if (!file.exists()) {
            return;
        }

        if (!isEditMode) {
            btnEditPdf.setText(getString(R.string.save));
            editControlsLayout.setVisibility(View.VISIBLE);
            pdfThumbView.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            btnEditPdf.setText(getString(R.string.editPdf));
            editControlsLayout.setVisibility(View.GONE);
            pdfThumbView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            saveChanges();
        }
        toggleEditMode();
    }

    private void saveChanges() {
        if (pdfEditView.PDFCanSave()) {
            pdfEditView.PDFSave();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 105 && data != null) {
                Uri uri = data.getData();
                endChoosingScriptFile(uri);
            }
        }
    }

    /**
     * On Android R and later, the picked URI is copied into internal "cache" storage; earlier
     * versions resolve a real file path. Either way the path only supplies the file name; for
     * example, ".../scene.pdf" gives "scene.pdf". The content is read again from the URI and
     * written to the film's script folder under that name. If path resolution throws, realPath
     * stays empty and nothing else happens.
     */
    private void endChoosingScriptFile(Uri uri) {
        String realPath = "";
        try {
            Log.d("RealPathUri::",uri.toString());
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
                realPath = utils.copyFileToInternalStorage(uri,"cache");
            }else {
                realPath = RealPathUtil.getRealPath(getContext(), uri);
            }
            Log.d("RealPath::",""+realPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (realPath != null && !realPath.equals("")) {
            InputStream inputStream = openContentProviderInputStream(uri);
            String fileName = realPath.substring(realPath.lastIndexOf("/") + 1);
            boolean result = utils.writeToFile(inputStream, utils.getExternalStoragePath()
                    + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + filmtitle + File.separator + fileName);

            // The stored path must be built exactly like the write target above, since render and
            // internalLoadPdf later open whatever FilmTable holds.
            if (result) {
                String scriptPath = utils.getExternalStoragePath()
                        + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + filmtitle + File.separator + fileName;
                FilmTable filmTable = new FilmTable(getContext());
                filmTable.updateScriptPath(actSpreadSheet.FILM_ID, scriptPath);
                Toast.makeText(getContext(), getString(R.string.scriptImpSuccessfull), Toast.LENGTH_LONG).show();
                loadPdf();
            }
        }
    }

    /**
     * A FileNotFoundException from the content resolver is rethrown unchecked, so it reaches the
     * caller as a RuntimeException.
     */
    private InputStream openContentProviderInputStream(final Uri uri) {
        try {
            return getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the script path from the database on every call, using the film currently selected in
     * actSpreadSheet.
     */
    private String getScriptPath() {
        FilmTable filmTable = new FilmTable(getActivity());
        String scriptPath = filmTable.getFilmScript(actSpreadSheet.FILM_ID);
        return scriptPath;
    }

    /**
     * Same steps as the non-empty branch of render, used right after an import without repeating
     * the blank-path check.
     */
    private void loadPdf() {
        btnLoadPdf.setVisibility(View.GONE);
        rlPdf.setVisibility(View.VISIBLE);
        String scriptPath = getScriptPath();
        internalLoadPdf(scriptPath);
    }

    /**
     * Returns silently when the file is missing. The start page is the first comma-separated entry
     * of the first page header's SCRIPT_PAGES, one-based, defaulting to 1; for example, "12, 14"
     * opens at page 12, which openPDF turns into index 11.
     */
    private void internalLoadPdf(String scriptPath) {
        File file = new File(scriptPath);
        if (!file.exists())
            return;
        PageHeaderTable pageHeaderTable = new PageHeaderTable(getActivity());
        List<SheetPageHeader> pageHeaders = pageHeaderTable.getPageHeader(actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
        int page = 1;
        if (pageHeaders != null && !pageHeaders.isEmpty()) {
            SheetPageHeader pageHeader = pageHeaders.get(0);
            String scriptPages = pageHeader.getSCRIPT_PAGES();
            if (!scriptPages.equals("")) {
                 String[] pages = scriptPages.split(",");
                // parseInt receives the trimmed entry, so it must be a plain integer. Otherwise
                // NumberFormatException is thrown.
                if (pages[0] != null && !pages[0].trim().equals(""))
                    page = Integer.parseInt(pages[0].trim());
            }
        }
        pdfFilePath = scriptPath;
        openPDF(scriptPath, "",page);
    }

    /**
     * Closes the thumbnails, the view and any previous document, then opens the file; a non-zero
     * result from Open closes the new document and returns. The task first calls GetPagesMaxSize,
     * then attaches the document to both views and moves to the start page, while full-text index
     * generation runs on the AsyncTask thread pool.
     */
    private void openPDF(String pdfFilePath, String password, int page) {
        if (pdfEditView == null)
            return;
        if (pdfFilePath.length() <= 0)
            return;
        if (document != null) {
            pdfThumbView.thumbClose();
            pdfEditView.PDFClose();
            document.Close();
        }
        document = new Document();
        int ret = document.Open(pdfFilePath, password);
        Log.d("PdfFilePath:: ",""+pdfFilePath);
        Log.d("PdfFilePathResult:: ",""+ret);
        if (ret != 0) {
            document.Close();
            return;
        }
        BackgroundTask task = new BackgroundTask(getActivity()) {
            @Override
            public void doInBackground() {
                document.GetPagesMaxSize();
            }

            @Override
            public void onPostExecute() {
                pdfEditView.PDFOpen(document, fraScript.this);
                pdfThumbView.thumbOpen(document, fraScript.this, false);
                pdfEditView.PDFGotoPage(page - 1);
                seekBar.setProgress(page-1);
            }
        };

        new FTSGenerationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), pdfFilePath, password);
        task.execute();
        // The slider range is set right away from the page count, without waiting for the task; a
        // 10-page script gives a maximum of 9.
        int PdfTotalPages = document.GetPageCount();
        Log.d("PDFTotalPagesCount:: ",""+PdfTotalPages);
        seekBar.setMax(PdfTotalPages - 1);
    }

    /**
     * Entering only sets the flag. Leaving re-renders from the stored path before clearing the
     * flag, so the view reopens the saved file.
     */
    private void toggleEditMode() {
        if (!isEditMode) {
            isEditMode = true;
        } else {
            render();
            isEditMode = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfEditView != null && document != null) {
            if (document.CanSave())
                document.Save();
            if (pdfEditView.PDFCanSave())
                pdfEditView.PDFSave();

            // Close the view and the PDF document on a separate thread
            new Thread(() -> {
                pdfEditView.PDFClose();
                document.Close();
                document = null;
            }).start();
        }

        Global.RemoveTmp();
    }

    @Override
    public void OnPDFPageModified(int pageno) {
        if (pdfThumbView != null)
            pdfThumbView.thumbUpdatePage(pageno);
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
        pdfCurrentPage = pageno;
        seekBar.setProgress(pageno);
        if (pdfThumbView != null)
            pdfThumbView.thumbGotoPage(pageno);
    }

    /**
     * This callback and the ones below it up to OnPDFZoomEnd do nothing, so links, scripts, media,
     * attachments, annotation taps, presses and zoom events get no handling here.
     */
    @Override
    public void OnPDFOpenURI(String uri) {

    }

    @Override
    public void OnPDFOpenJS(String js) {

    }

    @Override
    public void OnPDFOpenMovie(String path) {

    }

    @Override
    public void OnPDFOpenSound(int[] paras, String path) {

    }

    @Override
    public void OnPDFOpenAttachment(String path) {

    }

    @Override
    public void OnPDFOpenRendition(String path) {

    }

    @Override
    public void OnPDFOpen3D(String js) {

    }

    @Override
    public void OnPDFAnnotTapped(int pageno, Page.Annotation annot) {

    }

    @Override
    public void OnPDFBlankTapped(int pageno) {

    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        return false;
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {

    }

    @Override
    public void OnPDFZoomStart() {

    }

    @Override
    public void OnPDFZoomEnd() {

    }

    @Override
    public void OnPDFSelectEnd(final String text) {
        if (!isEditMode)
            return;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dlg_text, null);
        final RadioGroup group = layout.findViewById(R.id.rad_group);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.ok, (x, y) -> {
            boolean result = true;
            if (group.getCheckedRadioButtonId() == R.id.rad_copy) {
                Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Radaee", text));
            } else if (document.CanSave()) {
                if (group.getCheckedRadioButtonId() == R.id.rad_copy) {
                    Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Radaee", text));
                    result = false;
                } else if (group.getCheckedRadioButtonId() == R.id.rad_highlight) {
                    result = pdfEditView.PDFSetSelMarkup(0);
                } else if (group.getCheckedRadioButtonId() == R.id.rad_underline) {
                    result = pdfEditView.PDFSetSelMarkup(1);
                } else if (group.getCheckedRadioButtonId() == R.id.rad_strikeout) {
                    result = pdfEditView.PDFSetSelMarkup(2);
                } else if (group.getCheckedRadioButtonId() == R.id.rad_squiggly) {
                    result = pdfEditView.PDFSetSelMarkup(4);
                } else if (group.getCheckedRadioButtonId() == R.id.rad_eraser) {
                    result = pdfEditView.PDFEraseSel();
                } else {
                    result = false;
                }
                if (!result) {
                    Toast.makeText(getContext(), getString(R.string.textAddAnnotFailedHint), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.textWriteFailedHint), Toast.LENGTH_SHORT).show();
            }
            x.dismiss();
            pdfEditView.PDFSetSelect();
        });
        builder.setNegativeButton(R.string.cancel, (x, y) -> {
            x.dismiss();
            pdfEditView.PDFSetSelect();
        });
        builder.setTitle(R.string.messageSelectedTextTitle);
        builder.setCancelable(false);
        builder.setView(layout);
        builder.create().show();
    }

    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage vpage) {
        Log.d("OnPDFPageRendered:: ",""+vpage.GetPageNo());
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage vpage) {
        Log.d("OnPDFPageDisplayed:: ",""+vpage.GetPageNo());
    }

    @Override
    public void OnPDFSearchFinished(boolean found) {

    }

    @Override
    public void OnPageClicked(int pageno) {
        pdfEditView.PDFGotoPage(pageno);
    }

    /**
     * Indexed search needs at least 3 characters after trimming, so "ab " is rejected. Repeating
     * the last query moves on: an indexed search with a valid index shows its result list again,
     * and plain search steps in the given direction. A new query is stored and searched. For an
     * indexed search, tapping a result goes to its page and sets the highlight rectangle 100 ms
     * later. The method returns after an indexed search even when nothing matched, and falls back
     * to plain find only if the indexed search throws.
     */
    private void activateSearch(int direction,boolean actionSearch) {
        String str = CommonUtil.bidiFormatCheck(searchEdt.getText().toString());
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (RadaeeFTSManager.getSearchType() == SEARCH_TYPE_INDEXED && str.trim().length() < 3) {
            Toast.makeText(getContext(), "Enter at least 3 characters to start searching", Toast.LENGTH_SHORT).show();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
        if (str.equals(str_find)) {
            if (RadaeeFTSManager.getSearchType() == SEARCH_TYPE_INDEXED && RadaeeFTSManager.sFTSValid) {
                if (actionSearch){
                    if (!((Activity) getContext()).isFinishing()) {
                        FTSResultManager.reShowResults();
                    } else {
                        FTSResultManager.gotoResult(getActivity(), direction);
                    }
                }
            } else {
                pdfEditView.PDFFind(direction);
            }
        } else {
            str_find = str;
            if (RadaeeFTSManager.getSearchType() == SEARCH_TYPE_INDEXED) {
                ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Searching", getString(R.string.loading), true, false);
                try {
                    List<FTS> results = RadaeeFTSManager.search(getContext(), str, pdfEditView.PDFGetDoc());
                    if (results != null && results.size() > 0) {
                        FTSResultManager.showSearchResult(getActivity(), results, str, (fts, boxIndex) -> {
                            pdfEditView.PDFGotoPage(fts.getPageIndex());
                            new Handler().postDelayed(() -> pdfEditView.PDFSetFTSRect(new float[]{(float) fts.getRectLeft(), (float) fts.getRectTop(), (float) fts.getRectRight(), (float) fts.getRectBottom()}, fts.getPageIndex()), 100);
                        });
                    }
                    progressDialog.dismiss();
                    return;
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
            pdfEditView.PDFFindStart(str, false, false);
            pdfEditView.PDFFind(direction);
        }
    }


    /**
     * Toggles based on the toolbar's visibility, so the same call enters the confirmation bar when
     * a tool starts and leaves it after confirm or cancel.
     */
    private void changeEditorToConfirmationLayout(){
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            confirmationLayout.setVisibility(View.VISIBLE);
        } else {
            editControlsLayout.setVisibility(View.VISIBLE);
            confirmationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the search bar: the search button opens it, and the exit button closes it
     * and shows the toolbar again.
     */
    private void changeEditorToSearchLayout() {
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            editControlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values that changeEditStatus maps to a PDFSet call; none means no tool is pending.
     */
    public enum Status {
        none, search, ink, line, rect, ellipse, note, text_box,
        edit_text, sign_field, radio_field, check_box_field, edit_box_field,
        polygon, polyline, stamp
    }
}
