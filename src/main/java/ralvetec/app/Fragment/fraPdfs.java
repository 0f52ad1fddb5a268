/*
 * Lists the PDFs stored for the current film id, opens the chosen one in an editable PDF view, and
 * lets the user annotate, search, bookmark and attach gallery images to it. A picked file goes
 * from the document picker through endChoosingScriptFile, which resolves a file path, into
 * openPdf. openPdf records the file in PdfTable, opens a new Document, and loads the images saved
 * for that PDF. A background task then measures page sizes before handing the document to the
 * view. The document and pdfEditView fields are shared with that task, so closeDocument must run
 * before a new PDF replaces them. mStatus carries the tool chosen on the toolbar to the confirm
 * and cancel buttons.
 */
package ralvetec.app.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFEditLayoutView;
import com.radaee.util.BookmarkHandler;
import com.radaee.util.CommonUtil;
import com.radaee.view.IPDFLayoutView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.ImageAdapter;
import ralvetec.app.Adapters.PdfAdapter;
import ralvetec.app.Database.PdfImageTable;
import ralvetec.app.Database.PdfTable;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.pojo.ImageModel;
import ralvetec.app.pojo.PdfImageModel;
import ralvetec.app.pojo.PdfModel;
import ralvetec.app.utils.BackgroundTask;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

/**
 * Serves as the listener for the PDF view's callbacks and as the click handler for every
 * editing-toolbar icon.
 */
public class fraPdfs extends Fragment implements IPDFLayoutView.PDFLayoutListener, View.OnClickListener {

    private LinearLayout addFilesBtn, addImageBtn;
    private RelativeLayout pdfViewContainer;
    private ImageView pdfImageView;
    private RecyclerView pdfRv, imagesRv;
    /**
     * Images attached to the open PDF. openPdf replaces it with the rows stored for that PDF, and
     * each gallery pick appends one entry.
     */
    private List<ImageModel> imageModelList = new ArrayList<>();
    private ConstraintLayout mainLayout;
    private LinearLayout headerLayout;
    private ImageView imvShowHideInfoHeader;

    /* EditView*/
    private LinearLayout editControlsLayout;
    /**
     * Each of these is routed through onClick by its view id. The names do not match the tools
     * they start: for example, lineControl starts ink and squareControl starts a rectangle.
     */
    private ImageView editTextControl, orientationControl, msgControl, addNoteControl, arrowControl,
            circleControl, squareControl, lineControl, polygonControl, dollarControl, undoControl, redoControl
            , bookMarkControl, searchControl, bookmarkListControl;

    /* Search Edit*/
    private LinearLayout searchLayout;
    private EditText searchEdt;
    private ImageView searchStartImg, exitSearchImg;

    /* Confirmation Edit*/
    private LinearLayout confirmationLayout;
    private ImageView trueControl, falseControl;

    /* End EditView */

    private PDFEditLayoutView pdfEditView = null;

    /**
     * Shared with the background page-size task and closed in onDestroy or when another PDF opens.
     */
    private Document document;
    /**
     * Recreated in every onStart; the copy-to-internal-storage path for picked files relies on it.
     */
    private Utils utils;
    /**
     * Replaced in onCreateView from actSpreadSheet.FILM_ID. It scopes every PdfTable and
     * PdfImageTable query and insert made here.
     */
    private String filmId = "";

    /**
     * Gates the add-file button: non-subscribers are sent to the subscription flow instead of the
     * picker.
     */
    private UserSubscriber userSubscriber;

    private PdfImageTable pdfImageTable;
    private PdfAdapter pdfAdapter;
    private ImageAdapter imageAdapter;
    private PdfTable pdfTable;

    /**
     * Tool last started from the toolbar, so the confirm and cancel buttons know which PDFSet call
     * to finish. changeEditStatus resets it to none.
     */
    private Status mStatus = Status.none;
    /**
     * Last text passed to PDFFindStart. Equal text only steps to the next match. The search
     * toolbar button sets it to null so the next search starts over.
     */
    private String str_find;

    /**
     * pdfCurrentPage follows OnPDFPageChanged and is the page index used for bookmarks.
     * currentOpenPdfId is the PdfTable row id of the open file; while it is 0, picked images are
     * not written to the database.
     */
    private int pdfCurrentPage = 0, currentOpenPdfId = 0;
    /**
     * Used as the key for adding and listing bookmarks, so it must name the file that is currently
     * open.
     */
    private String pdfFilePath = "";

    @Override
    public void onStart() {
        super.onStart();
        utils = new Utils(getContext());
    }

    /**
     * Registered as a field initializer because the activity-result API requires registration
     * before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> getImageFromGallery = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        if (result.getData() != null) {
                            if (result.getData().getData() != null) {

                                Uri imagePathUri = result.getData().getData();
                                String imagePath = "";
                                try {
                                    // From Android R on, the picked content is copied into an
                                    // internal "cache" folder and that copy's path is used. Older
                                    // versions resolve the URI to a file path instead. An
                                    // exception leaves imagePath empty, so nothing is added below.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        imagePath = utils.copyFileToInternalStorage(imagePathUri, "cache");
                                    } else {
                                        imagePath = RealPathUtil.getRealPath(getContext(), imagePathUri);
                                    }
                                } catch (Exception e) {
                                    Log.d("ImagePath:: ", "Exception:: " + e.getMessage());
                                    e.printStackTrace();
                                }

                                if (!imagePath.isEmpty()) {
                                    // Takes the text after the last slash, so
                                    // ".../cache/photo.jpg" gives "photo.jpg". A path without a
                                    // slash gives lastIndexOf -1, and the whole path is used.
                                    String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                                    Log.d("ImagePath:: ", imagePath + " - " + imageName);

                                    // The preview view is given the image but kept hidden; the
                                    // picked image is shown through the images list.
                                    pdfImageView.setVisibility(View.GONE);
                                    pdfImageView.setImageURI(Uri.parse(imagePath));

                                    /* Save Pdf Image to DB */
                                    if (currentOpenPdfId != 0) {
                                        // Stores the image against the open PDF's row and the film
                                        // id. openPdf reads these rows back the next time this PDF
                                        // opens.
                                        pdfImageTable.insertPdf(filmId, imageName, imagePath,
                                                String.valueOf(currentOpenPdfId));
                                    }

                                    imageModelList.add(new ImageModel(imageName, imagePath));
                                    // A new adapter and layout manager are built on each pick
                                    // instead of notifying the existing adapter.
                                    imageAdapter = new ImageAdapter(imageModelList, getContext());
                                    imagesRv.setLayoutManager(new LinearLayoutManager(getContext(),
                                            RecyclerView.VERTICAL, false));
                                    imagesRv.setAdapter(imageAdapter);
                                } else {
                                    Log.d("ImagePath:: ", "Empty");
                                }

                            } else {
                                Log.d("ImagePath:: ", "Data Null");
                            }
                        } else {
                            Log.d("ImagePath:: ", "Intent Null");
                        }
                    } else {
                        Log.d("ImagePath:: ", "Intent Null");
                    }
                }
            }
    );

    @Override
    public void onPause() {
        super.onPause();
        // Saves both the document and the view's pending edits whenever the fragment leaves the
        // foreground, so changes survive being backgrounded.
        if (pdfEditView != null && document != null) {
            if (document.CanSave()) document.Save();
            if (pdfEditView.PDFCanSave()) pdfEditView.PDFSave();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfEditView != null && document != null) {
            if (document.CanSave()) document.Save();
            if (pdfEditView.PDFCanSave()) pdfEditView.PDFSave();

            // Saving runs on the main thread before this point. Closing also runs on the main
            // thread, closing the view before the document it reads from, and the field is cleared
            // there. Global.RemoveTmp below runs after both are closed.
            closeDocument();
        }
        // Runs even when no PDF was ever opened.
        Global.RemoveTmp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window, not just this fragment's. The keyboard is requested
        // visible and the window resizes around it. This fragment never resets the mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_pdfs, container, false);

        // Read once per view creation; the recent list and all inserts below use this value.
        filmId = String.valueOf(actSpreadSheet.FILM_ID);

        Log.d("CheckLicense", "Activated:: " + Global.isLicenseActivated());

        pdfTable = new PdfTable(getContext());
        pdfImageTable = new PdfImageTable(getContext());

        addFilesBtn = view.findViewById(R.id.addFileBtn);

        pdfViewContainer = view.findViewById(R.id.pdfViewContainer);
        pdfImageView = view.findViewById(R.id.pdfImageView);
        pdfRv = view.findViewById(R.id.pdfRv);

        mainLayout = view.findViewById(R.id.mainLayout);
        headerLayout = view.findViewById(R.id.headerLayout);
        // These header toggle buttons belong to the host activity's layout. This fragment makes
        // them visible and takes over the click of the forward one.
        imvShowHideInfoHeader = getActivity().findViewById(R.id.btnHideShowHeader);
        getActivity().findViewById(R.id.btnHideShowHeaderBack).setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setVisibility(View.VISIBLE);
        imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
        imvShowHideInfoHeader.setOnClickListener(view1 -> hideShowHeader());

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

        addImageBtn = view.findViewById(R.id.addImageBtn);
        imagesRv = view.findViewById(R.id.imagesRv);

        // hide addImage Button
        addImageBtn.setVisibility(View.GONE);

        MyApplication application = (MyApplication) getActivity().getApplication();
        userSubscriber = new UserSubscriber(getActivity(), application);

        addImageBtn.setOnClickListener(view1 -> {

            // Flushes pending annotations before leaving for the gallery.
            if (pdfEditView != null && pdfEditView.PDFCanSave())
                pdfEditView.PDFSave();

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            getImageFromGallery.launch(intent);
        });

        addFilesBtn.setOnClickListener(view1 -> {
            // Continues only when the helper returns true for request code 604.
            // onRequestPermissionsResult clicks this button again once the permission is granted,
            // re-running both checks.
            if (PermissionHelper.checkAndRequestPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 604)) {
                if (userSubscriber.checkUserSubscribed()) {
                    startChoosingPdfFile();
                } else {
                    userSubscriber.showToast(getString(R.string.subToGetAccess));
                    userSubscriber.callSubscription();
                }
            }
        });

        // Tapping a recent item saves the current view's edits and removes it from the container
        // before openPdf adds a new view. openPdf then sets currentOpenPdfId again from the path
        // lookup.
        pdfAdapter = new PdfAdapter(getRecentPdfList(), getContext(), model -> {
            if (pdfEditView != null) {
                if (pdfEditView.PDFCanSave())
                    pdfEditView.PDFSave();
                pdfViewContainer.removeAllViewsInLayout();
            }
            currentOpenPdfId = model.getId();
            openPdf(model.getPath());
            // Scrolls back to the first item after openPdf has refreshed the adapter's list.
            pdfRv.getLayoutManager().scrollToPosition(0);
            getCurrentDateAndTime();
        });

        pdfRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        pdfRv.setAdapter(pdfAdapter);

        // The first entry of the stored list is opened automatically when the view is created; an
        // empty list leaves the container empty.
        if (getRecentPdfList().size() > 0) {
            currentOpenPdfId = getRecentPdfList().get(0).getId();
            openPdf(getRecentPdfList().get(0).getPath());
        }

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

        // An empty listener makes the toolbar clickable, so taps on its gaps are consumed instead
        // of reaching views beneath it.
        editControlsLayout.setOnClickListener(view1 -> {
        });

        // Finishes the current tool with mode 1, swaps the confirmation bar back to the toolbar,
        // and refreshes the undo and redo icons, since the finished edit can change what is
        // undoable.
        trueControl.setOnClickListener(view1 -> {
            changeEditStatus(1);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
        });

        falseControl.setOnClickListener(view1 -> {
            // Same as the confirm button but with mode 2; it also hides the keyboard that a text
            // tool may have opened.
            changeEditStatus(2);
            changeEditorToConfirmationLayout();
            changeRedoUndoImages();
            if (getActivity() != null)
                hideKeyboard(getActivity());
        });

        searchEdt.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search action runs the same search as the start button. Returning
            // true consumes the action so the IME does not handle it further.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activateSearch(1, true);
                return true;
            }
            return false;
        });

        searchEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        searchStartImg.setOnClickListener(view1 -> {
            // Empty text is ignored here; activateSearch checks again after bidi formatting.
            if (searchEdt.getText().toString().length() > 0) {
                activateSearch(1, true);
            }
        });

        exitSearchImg.setOnClickListener(view1 -> changeEditorToSearchLayout());

        return view;
    }

    private void hideShowHeader() {
        // Animates the header's visibility change across mainLayout. The arrow points up while the
        // header is shown and down while it is hidden.
        TransitionManager.beginDelayedTransition(mainLayout);
        if (headerLayout.getVisibility() == View.GONE) {
            imvShowHideInfoHeader.setImageResource(R.drawable.up_arrow_black);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            imvShowHideInfoHeader.setImageResource(R.drawable.down_arrow_black);
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private List<PdfModel> getRecentPdfList() {
        // Every call queries the table again for the current film id.
        return pdfTable.getAllPdfs(filmId);
    }

    private void startChoosingPdfFile() {
        // API 19 and above use the system document picker; older versions use the app's own
        // chooser. Both use request code 605, which onActivityResult handles.
        if (Build.VERSION.SDK_INT >= 19) {
            openFile();
        } else {
            Intent intent = new Intent(getActivity(), FileChooserActivity.class);
            startActivityForResult(intent, 605);
        }
    }

    private void openFile() {
        try {
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.setType("application/pdf");
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(i, 605);
        } catch (Exception ex) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 605);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks only the first result and ignores the request code. A grant repeats the add-file
        // click, which goes back through the permission and subscription checks.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addFilesBtn.performClick();
        } else {
            Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for code 605 that carry an intent reach endChoosingScriptFile;
        // cancellations are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 605: {
                    if (data != null) {
                        Uri uri = data.getData();
                        endChoosingScriptFile(uri);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void endChoosingScriptFile(Uri uri) {
        String pdfPath = "";
        try {
            // Resolves the path the same way as gallery images. On failure it shows a toast and
            // returns, leaving the currently open PDF in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pdfPath = utils.copyFileToInternalStorage(uri, "cache");
            } else {
                pdfPath = RealPathUtil.getRealPath(getContext(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Could not open the selected file", Toast.LENGTH_SHORT).show();
            return;
        }

        pdfFilePath = pdfPath;
        // Saves and removes the current view before openPdf adds a new one, so only one edit view
        // is left in the container.
        if (pdfEditView != null) {
            if (pdfEditView.PDFCanSave())
                pdfEditView.PDFSave();
            pdfViewContainer.removeAllViewsInLayout();
        }
        openPdf(pdfPath);
    }

    private void openPdf(String pdfPath) {
        // Closes the previous view and document before the fields are replaced. Any page-size task
        // still running for the old document then finds it no longer matches the field and does
        // nothing.
        closeDocument();
        pdfFilePath = pdfPath;
        addImageBtn.setVisibility(View.VISIBLE);
        // A fresh view is created on each open. Callers remove the previous view from the
        // container first; the initial open in onCreateView starts with an empty container.
        pdfEditView = new PDFEditLayoutView(requireActivity());
        pdfEditView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pdfEditView.setBackgroundColor(Color.WHITE);

        pdfViewContainer.addView(pdfEditView);

        // With a null or empty path the blank view is added, but no document is opened and no row
        // is stored.
        if (pdfPath != null && !pdfPath.equals("")) {

            String pdfFileName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1);
            Log.d("PdfsPath:: ", "" + pdfPath);
            Log.d("PdfsFileName:: ", "" + pdfFileName);

            String cTm = getCurrentDateAndTime();
            // The created and updated times are both set to the same current time. The row id is
            // then looked up by path, so currentOpenPdfId follows whichever row PdfTable returns
            // for that path.
            Log.d("InsertPdfResult:: ", "" + pdfTable.insertPdf(filmId, pdfFileName, pdfPath, cTm, cTm));

            currentOpenPdfId = pdfTable.getPdfIdUsingPath(pdfPath);
            pdfAdapter.updateList(getRecentPdfList());

            document = new Document();
            // Opens with an empty password; any non-zero result is a failure. The document is then
            // closed and cleared, and the blank view stays in the container without the editing
            // toolbar being shown by this call.
            if (document.Open(pdfPath, "") != 0) {
                document.Close();
                document = null;
                return;
            }

            // A new list instance holds only this PDF's stored images, filtered by its row id and
            // the film id.
            imageModelList = new ArrayList<>();
            for (PdfImageModel pdfImageModel : pdfImageTable.getAllPdfs(String.valueOf(currentOpenPdfId), filmId)) {
                imageModelList.add(new ImageModel(pdfImageModel.getName(), pdfImageModel.getPath()));
            }
            imageAdapter = new ImageAdapter(imageModelList, getContext());
            imagesRv.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.VERTICAL, false));
            imagesRv.setAdapter(imageAdapter);

            // Captures this open's document and view. The task compares them against the document
            // field later to detect that another PDF was opened or the fragment was destroyed in
            // the meantime.
            final Document doc = document;
            final PDFEditLayoutView editView = pdfEditView;
            BackgroundTask task = new BackgroundTask(getActivity()) {
                @Override
                public void doInBackground() {
                    // Locks the same object that closeDocument locks, so measuring pages never
                    // overlaps closing that document. The identity check skips the work once the
                    // field no longer points to it.
                    synchronized (doc) {
                        if (doc == document) doc.GetPagesMaxSize();
                    }
                }

                @Override
                public void onPostExecute() {
                    // Runs on the main thread. A stale document is never handed to its view, and
                    // the toolbar is only revealed for the document that is current.
                    if (doc != document) return;
                    editView.PDFOpen(doc, fraPdfs.this);
                    editView.setVisibility(View.VISIBLE);
                    editControlsLayout.setVisibility(View.VISIBLE);
                }
            };

            // Full-text indexing of the file starts on the shared thread pool, independently of
            // the page-size task.
            FTSGenerationTask ftsTask = new FTSGenerationTask();
            ftsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), pdfPath, "");
            task.execute();
        }
    }

    private String getCurrentDateAndTime() {
        // The pattern gives a four-digit year, month and day, then 24-hour time with seconds, all
        // zero-padded, in the default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }

    private void closeDocument() {
        // The view is closed first so it stops reading the document before the document itself is
        // closed. The pdfEditView field itself is not cleared here.
        if (pdfEditView != null) pdfEditView.PDFClose();
        if (document != null) {
            Document old = document;
            // Clearing the field inside the lock means a background task that takes the lock
            // afterwards sees document differ from its captured doc and skips GetPagesMaxSize.
            // When document is already null, only the view is closed again.
            synchronized (old) {
                old.Close();
                document = null;
            }
        }
    }

    //PDFLayoutListener
    @Override
    public void OnPDFPageModified(int pageno) {
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage vpage) {
    }

    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage vpage) {
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
        // Stores the zero-based page index; the bookmark button adds 1 for its label.
        pdfCurrentPage = pageno;
    }

    @Override
    public void OnPDFAnnotTapped(int pageno, Page.Annotation annot) {
    }

    @Override
    public void OnPDFBlankTapped(int pageno) {
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {
    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        return false;
    }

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
    public void OnPDFOpen3D(String path) {

    }

    @Override
    public void OnPDFSearchFinished(boolean found) {
    }

    @Override
    public void OnPDFSelectEnd(String text) {
        // Offers copy or markup for the selected text. Copy puts the text on the clipboard. The
        // other choices need a savable document and map highlight to 0, underline to 1, strikeout
        // to 2 and squiggly to 4 for PDFSetSelMarkup, while eraser calls PDFEraseSel.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        LinearLayout texts = (LinearLayout) layoutInflater.inflate(R.layout.dlg_text, null);
        final RadioGroup rato = texts.findViewById(R.id.rad_group);
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (rato.getCheckedRadioButtonId() == R.id.rad_copy) {
                Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Radaee", text));
            } else {
                boolean ret;
                if (!document.CanSave()) {
                    Toast.makeText(getContext(), getString(R.string.textWriteFailedHint), Toast.LENGTH_SHORT).show();
                } else {
                    // When no radio button is checked, ret stays false and the failure toast is
                    // shown.
                    ret = false;
                    if (rato.getCheckedRadioButtonId() == R.id.rad_copy) {
                        Toast.makeText(getContext(), getString(R.string.textCopyHint) + text, Toast.LENGTH_SHORT).show();
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Radaee", text);
                        clipboard.setPrimaryClip(clip);
                    } else if (rato.getCheckedRadioButtonId() == R.id.rad_highlight) {
                        ret = pdfEditView.PDFSetSelMarkup(0);
                    } else if (rato.getCheckedRadioButtonId() == R.id.rad_underline) {
                        ret = pdfEditView.PDFSetSelMarkup(1);
                    } else if (rato.getCheckedRadioButtonId() == R.id.rad_strikeout) {
                        ret = pdfEditView.PDFSetSelMarkup(2);
                    } else if (rato.getCheckedRadioButtonId() == R.id.rad_squiggly) {
                        ret = pdfEditView.PDFSetSelMarkup(4);
                    } else if (rato.getCheckedRadioButtonId() == R.id.rad_eraser) {
                        ret = pdfEditView.PDFEraseSel();
                    }
                    if (!ret) {
                        Toast.makeText(getContext(), getString(R.string.textAddAnnotFailedHint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Both buttons finish with PDFSetSelect. The dialog is not cancellable, so one of the
            // two buttons always runs.
            dialog.dismiss();
            pdfEditView.PDFSetSelect();
        });

        dlg.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            pdfEditView.PDFSetSelect();
        });

        dlg.setTitle(R.string.messageSelectedTextTitle);
        dlg.setCancelable(false);
        dlg.setView(texts);
        dlg.create().show();
    }

    @Override
    public void OnPDFZoomStart() {
    }

    @Override
    public void OnPDFZoomEnd() {
    }

    @Override
    public void onClick(View view) {
        // Each drawing tool below is started with 0, its Status is recorded, and the toolbar is
        // swapped for the confirmation bar. The confirm or cancel button then finishes that tool
        // through changeEditStatus.
        switch (view.getId()) {
            // Edit Controls
            case R.id.orientationControl:
                openOrientationMenu(orientationControl);
                break;
            case R.id.editTextControl:
                pdfEditView.PDFSetEdit(0);
                mStatus = Status.edit_text;
                changeEditorToConfirmationLayout();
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
                // Undo and redo run only when the view allows them, and the icons are refreshed
                // either way.
                if (pdfEditView.PDFCanUndo())
                    pdfEditView.PDFUndo();
                changeRedoUndoImages();
                break;
            case R.id.redoControl:
                if (pdfEditView.PDFCanRedo())
                    pdfEditView.PDFRedo();
                changeRedoUndoImages();
                break;
            case R.id.bookMarkControl:
                int currentPage = pdfCurrentPage;
                // Bookmarks are keyed by the open file's path and the zero-based page; the label
                // gets page plus 1, so index 4 is labelled with 5. The returned status picks one
                // of three messages.
                BookmarkHandler.BookmarkStatus status = BookmarkHandler.addToBookmarks(pdfFilePath,
                        currentPage, getString(R.string.bookmark_label, currentPage + 1));
                String message = ((status == BookmarkHandler.BookmarkStatus.SUCCESS) ?
                        "Bookmark has been added successfully."
                        : (status == BookmarkHandler.BookmarkStatus.ALREADY_ADDED) ?
                        "Bookmark already exists." :
                        "Sorry, add bookmark failed.");
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.bookmarkListControl:
                // The page chosen in the bookmark list is passed straight to PDFGotoPage.
                BookmarkHandler.showBookmarks(getContext(), pdfFilePath, i -> pdfEditView.PDFGotoPage(i));
                break;
            case R.id.searchControl:
                // Resets the remembered search text and ends any running find before the search
                // bar is toggled, so the next search starts fresh.
                str_find = null;
                pdfEditView.PDFFindEnd();
                changeEditorToSearchLayout();
                break;
            default:
                break;
        }
    }

    private void openOrientationMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.getMenuInflater().inflate(R.menu.popup_pdf_orientation, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Writes the chosen mode into the global Global.g_view_mode and applies it to the
                // current view: vertical gives 0, horizontal 1, single page 3 and dual page 6.
                switch (item.getItemId()) {
                    case R.id.verticalMode:
                        Global.g_view_mode = 0;
                        pdfEditView.PDFSetView(Global.g_view_mode);
                        break;
                    case R.id.horizontalMode:
                        Global.g_view_mode = 1;
                        pdfEditView.PDFSetView(Global.g_view_mode);
                        break;
                    case R.id.singlePageMode:
                        Global.g_view_mode = 3;
                        pdfEditView.PDFSetView(Global.g_view_mode);
                        break;
                    case R.id.dualPageMode:
                        Global.g_view_mode = 6;
                        pdfEditView.PDFSetView(Global.g_view_mode);
                        break;

                    default:
                        break;

                }
                return true;
            }
        });

        // Force the popup menu to show item icons
        try {
            // Uses reflection to find PopupMenu's private mPopup helper and call its
            // setForceShowIcon(true). Any failure is only printed, and the menu is then shown
            // without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        popup.show();

    }

    private void changeEditStatus(int mode) {
        // Applies the confirm (1) or cancel (2) mode to whichever tool mStatus names. none, search
        // and the field statuses do nothing.
        switch (mStatus) {
            case none:
                break;
            case search:
                break;
            case edit_text:
                pdfEditView.PDFSetEdit(mode);
                break;
            case text_box:
                pdfEditView.PDFSetEditbox(mode);
                break;
            case note:
                pdfEditView.PDFSetNote(mode);
                break;
            case ink:
                pdfEditView.PDFSetInk(mode);
                break;
            case line:
                pdfEditView.PDFSetLine(mode);
                break;
            case rect:
                pdfEditView.PDFSetRect(mode);
                break;
            case ellipse:
                pdfEditView.PDFSetEllipse(mode);
                break;
            case polygon:
                pdfEditView.PDFSetPolygon(mode);
                break;
            case polyline:
                pdfEditView.PDFSetPolyline(mode);
                break;
            case stamp:
                pdfEditView.PDFSetStamp(mode);
                break;
            case sign_field:
                break;
            case radio_field:
                break;
            case check_box_field:
                break;
            case edit_box_field:
                break;
            default:
                break;
        }
        // Always returns to none, so a second confirm or cancel without starting a new tool has no
        // effect on the view.
        mStatus = Status.none;
    }

    private void changeRedoUndoImages() {
        // Icons are white when the action is available and grey otherwise.
        if (pdfEditView.PDFCanUndo()) {
            undoControl.setImageResource(R.drawable.undo_white);
        } else {
            undoControl.setImageResource(R.drawable.undo_grey);
        }
        if (pdfEditView.PDFCanRedo()) {
            redoControl.setImageResource(R.drawable.redo_white);
        } else {
            redoControl.setImageResource(R.drawable.redo_grey);
        }
    }

    private void activateSearch(int mode, boolean need_confirm) {
        // Runs on the bidi-checked text; empty text does nothing. Repeating the previous text
        // calls PDFFind(mode) to move to the next match. New text is first registered with
        // PDFFindStart, then found. Both callers pass mode 1.
        String str = CommonUtil.bidiFormatCheck(searchEdt.getText().toString());
        if (!TextUtils.isEmpty(str)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
            if (str.equals(str_find)) {
                pdfEditView.PDFFind(mode);
            } else {
                str_find = str;
                pdfEditView.PDFFindStart(str, false, false);
                pdfEditView.PDFFind(mode);
            }
        }
    }

    private void changeEditorToConfirmationLayout() {
        // Toggles based on the toolbar's visibility, so starting a tool must be paired with a
        // confirm or cancel; each call flips the two bars back.
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            confirmationLayout.setVisibility(View.VISIBLE);
        } else {
            editControlsLayout.setVisibility(View.VISIBLE);
            confirmationLayout.setVisibility(View.GONE);
        }
    }

    private void changeEditorToSearchLayout() {
        // Toggles based on the toolbar's visibility: the search toolbar button opens the search
        // bar, and the exit button flips it back.
        if (editControlsLayout.getVisibility() == View.VISIBLE) {
            editControlsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            editControlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onClick sets only edit_text, note, text_box, line, ellipse, rect, ink, polygon and polyline;
     * changeEditStatus also handles stamp.
     */
    public enum Status {
        none,
        search,
        ink,
        line,
        rect,
        ellipse,
        note,
        text_box,
        edit_text,
        sign_field,
        radio_field,
        check_box_field,
        edit_box_field,
        polygon,
        polyline,
        stamp
    }
}
