/*
 * Shows and edits one spreadsheet row in a full-screen dialog, reading and writing the shared row
 * held in fraPage.CURRENT_ROW and reporting back to the hosting actSpreadSheet activity, which the
 * context must be. onCreate binds the views and fills them through updateInfo. It also loads the
 * film's script PDF at the page given by scriptPageNo. When camera flags are passed in, it loads
 * the extra camera rows into sections B, C and D from pageRowTable. saveCurrentRow copies the
 * boxes back into the row and hands the per-camera description, clip, lens and observation values
 * to the activity; OK, back, picture, video, audio and the multicam dialog all call it. The
 * stopwatch buttons drive CounterService through static state on actSpreadSheet, and a broadcast
 * receiver feeds elapsed time into the chronometer text.
 */
package ralvetec.app.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.radaee.pdf.Document;
import com.radaee.reader.PDFLayoutView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Adapters.AdpMedia;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.CounterService;
import ralvetec.app.utils.MyTimePickerDialog;
import ralvetec.app.utils.TimePicker;

/**
 * Clicks and saves cast CONTEXT to actSpreadSheet, so it must be built with that activity. The
 * broadcast receiver is registered in onCreate, so every path that closes the dialog has to
 * unregister it exactly once.
 */
public class dialogPageRowDetails extends Dialog implements View.OnClickListener
{	
	private final Context CONTEXT;
	private Button BTN_START;
	private Chronometer TIMER;
	private Switch SWT_BESTTAKE;
	private EditText EDT_CARD,EDT_SHOT,EDT_SC,EDT_TAKE,EDT_LEN,EDT_CLIP,EDT_SOUND,EDT_OBS,EDT_DESC;
	private EditText EDT_DESCB,EDT_LENB,EDT_OBSB,EDT_CLIPB;
	private EditText EDT_DESCC,EDT_LENC,EDT_OBSC,EDT_CLIPC;
	private EditText EDT_DESCD,EDT_LEND,EDT_OBSD,EDT_CLIPD;
	private TextView TV_CARD,TV_SHOT,TV_SC,TV_TAKE,TV_LEN,TV_CLIP,TV_SOUND,TV_OBS,TV_DESC;
	private TextView TV_CLIPB,TV_LENSB;
	private TextView TV_CLIPC,TV_LENSC;
	private TextView TV_CLIPD,TV_LENSD;
	private HorizontalListView LST_MEDIA;
	/**
	 * Column definitions indexed by fixed position: 0 card, 1 clip, 2 scene, 3 shot, 4 take, 5
	 * length, 7 sound, 8 description, 9 observation. saveCurrentRow reads indexes up to 9, so the
	 * list needs at least ten entries.
	 */
	private final List<SheetColumn> LST_COLUMN;
	private final String LANG;
	/**
	 * Position of the edited row in the page. The multicam dialog duplicates from it, and the
	 * add-row save path writes extra cameras starting at POS_ROW + 1.
	 */
	private final int POS_ROW;
	/**
	 * Time text captured by Save Time or the time picker. While it is empty, saveCurrentRow leaves
	 * the row's TIME unchanged.
	 */
	private String CHRONO_TIME = "";
	private AdpMedia ADPT_MEDIA;
	private Button btnDeleteMedia,vfxBtn;
	/**
	 * When true, the media adapter is built in selection mode and the next press of the delete
	 * button asks before deleting the selected items.
	 */
	private boolean deleteMode;
	private LinearLayout descLinearB,descLinearC,descLinearD,clipLinearB,clipLinearC,clipLinearD,lensLinearB,lensLinearC,lensLinearD,obsLinearB,obsLinearC,obsLinearD;
	/**
	 * In the multicam dialog path num_cam is the number of extra cameras minus one, with -1
	 * meaning none. In the add-row path it is the plain count of extra cameras.
	 * selectedNumOfCamera is the working count that the option dialog and onCreate update.
	 */
	private int num_cam = -1, selectedNumOfCamera = 0;
	private AlertDialog levelDialog;
	private ImageView imgMulticam;
	/**
	 * Set true when multicam is chosen or camera flags are passed in, and false when the option
	 * dialog is cancelled outside the add-row path.
	 */
	private boolean b_IsMulticamPress = false;
	private Switch showScriptSWT;
    private String scriptPageNo = "";
    private TextView showScriptPageText;
    /**
     * Per-camera flags for A to D at indexes 0 to 3, passed in when a row is added with several
     * cameras; null means an ordinary edit.
     */
    private boolean[] mcCheckedItems = null;
    /**
     * Checked cameras other than the first checked one, in A-to-D order. saveCurrentRow fills its
     * per-camera arrays in this order.
     */
    private List<CheckedItemModel> checkedItems = new ArrayList<>();
	private PageRowTable pageRowTable = null;
	/**
	 * Ids recorded in onCreate: the current row's id plus one id per extra camera row looked up.
	 * Cancel deletes every row in this list.
	 */
	private final List<Integer> mcGeneratedRowId = new ArrayList<>();
	private PDFLayoutView pdfReaderView;
	/**
	 * Open script document. It is non-null only between a successful open and onStop, which closes
	 * it and sets pdfClosed so that onStart reopens it.
	 */
	private Document pdfDoc = null;
	private boolean pdfClosed = false;
	/**
	 * Set once in the constructor when camera flags are given. It switches saveCurrentRow and the
	 * option dialog to their add-row behaviour.
	 */
	private boolean isMultiCamFromAddNewRow = false;
	private final boolean isScrollable = false;


	/**
	 * Only stores its arguments; views are bound later, in onCreate. A non-null mcCheckedItems
	 * marks the dialog as opened while adding a new multicam row.
	 */
	public dialogPageRowDetails(Context context, List<SheetColumn> listColumns, String lang, int row, String scriptPageNo, boolean[] mcCheckedItems,PageRowTable pageRowTable) 
	{
		super(context, R.style.DialogTheme);
		this.CONTEXT = context;
		this.LST_COLUMN = listColumns;
		this.LANG = lang;
		this.POS_ROW = row;
		this.b_IsMulticamPress = false;
        this.scriptPageNo = scriptPageNo;
        this.mcCheckedItems = mcCheckedItems;
		this.pageRowTable = pageRowTable;

		if(this.mcCheckedItems != null){
			isMultiCamFromAddNewRow = true;
			this.b_IsMulticamPress = true;
		}
	}
	
	/**
	 * Binding must finish before updateInfo, scriptInfo and loadPdf run, because they all write
	 * into these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);     
		// The no-title feature has to be requested before setContentView, since Android rejects
		// feature requests after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sheet_row);
		Button btnOK = findViewById(R.id.btnOK);
		Button btnCancel = findViewById(R.id.btnCancel);
		ImageButton btnPicture = findViewById(R.id.btnAddPicture);
		ImageButton btnVideo = findViewById(R.id.btnAddVideo);
		ImageButton btnAudio = findViewById(R.id.btnAddAudio);
		BTN_START = findViewById(R.id.btnstart);
		Button btnSTOP = findViewById(R.id.btnstop);
		Button btnSaveTime = findViewById(R.id.btnSaveTime);
		Button btnSetTime = findViewById(R.id.btnSetTime);
		Button btnDialog = findViewById(R.id.btnMultiCam);
		vfxBtn = findViewById(R.id.btnVFX);
		btnDeleteMedia = findViewById(R.id.bntDeleteMedia);
		TIMER = findViewById(R.id.chronometer);
		SWT_BESTTAKE = findViewById(R.id.swtBestTake);
		TV_CARD = findViewById(R.id.tvInfoCard);
		TV_SHOT = findViewById(R.id.tvInfoShot);
		TV_SC = findViewById(R.id.tvInfoScene);
		TV_TAKE = findViewById(R.id.tvInfoTake);
		TV_LEN = findViewById(R.id.tvInfoLen);
		TV_CLIP = findViewById(R.id.tvInfoClip);
		TV_SOUND = findViewById(R.id.tvInfoSound);
		TV_DESC	= (TextView) findViewById(R.id.tvInfoDesc);
		TV_OBS = findViewById(R.id.tvInfoObs);
		TV_CLIPB = findViewById(R.id.tvInfoClipB);
		TV_CLIPC = findViewById(R.id.tvInfoClipC);
		TV_CLIPD = findViewById(R.id.tvInfoClipD);
		TV_LENSB = findViewById(R.id.tvInfoLenB);
		TV_LENSC = findViewById(R.id.tvInfoLenC);
		TV_LENSD = findViewById(R.id.tvInfoLenD);
		
		// Every button routes through onClick, which switches on the view id.
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnAudio.setOnClickListener(this);
		BTN_START.setOnClickListener(this);
		btnSTOP.setOnClickListener(this);
		btnSaveTime.setOnClickListener(this);
		btnSetTime.setOnClickListener(this);
		btnDialog.setOnClickListener(this);
		btnDeleteMedia.setOnClickListener(this);
		vfxBtn.setOnClickListener(this);
		EDT_CARD = findViewById(R.id.edtCard);
		EDT_SHOT = findViewById(R.id.edtShot);
		EDT_SC = findViewById(R.id.edtSc);
		EDT_TAKE = findViewById(R.id.edtTake);
		EDT_LEN = findViewById(R.id.edtLen);
		EDT_SOUND = findViewById(R.id.edtSound);
		EDT_CLIP = findViewById(R.id.edtClip);
		EDT_OBS	= (EditText) findViewById(R.id.edtObs);
		EDT_DESC = findViewById(R.id.edtdesc);
		
		EDT_DESCB = findViewById(R.id.edtdescB);
		EDT_DESCC = findViewById(R.id.edtdescC);
		EDT_DESCD = findViewById(R.id.edtdescD);
	
		EDT_LENB = findViewById(R.id.edtLenB);
		EDT_LENC = findViewById(R.id.edtLenC);
		EDT_LEND = findViewById(R.id.edtLenD);

		EDT_CLIPB = findViewById(R.id.edtClipB);
		EDT_CLIPC = findViewById(R.id.edtClipC);
		EDT_CLIPD = findViewById(R.id.edtClipD);

		EDT_OBSB = findViewById(R.id.edtObsB);
		EDT_OBSC = findViewById(R.id.edtObsC);
		EDT_OBSD = findViewById(R.id.edtObsD);
		descLinearB = findViewById(R.id.descB_linear);
		descLinearC = findViewById(R.id.descC_linear);
		descLinearD = findViewById(R.id.descD_linear);

		clipLinearB = findViewById(R.id.clipB_linear);
		clipLinearC = findViewById(R.id.clipC_linear);
		clipLinearD = findViewById(R.id.clipD_linear);

		lensLinearB = findViewById(R.id.lensB_linear);
		lensLinearC = findViewById(R.id.lensC_linear);
		lensLinearD = findViewById(R.id.lensD_linear);

		obsLinearB = findViewById(R.id.obsB_linear);
		obsLinearC = findViewById(R.id.obsC_linear);
		obsLinearD = findViewById(R.id.obsD_linear);
		LST_MEDIA = findViewById(R.id.listview_media);

		imgMulticam = findViewById(R.id.imgMulticam);

		showScriptSWT = findViewById(R.id.swtShowScript);
        showScriptPageText = findViewById(R.id.txtScriptPageNo);
		pdfReaderView = findViewById(R.id.pdf_reader_view);
		
		// If the activity's stopwatch is already running when the dialog opens, the dialog's start
		// button shows Pause to match it.
		if(actSpreadSheet.CURRENT_TIMER_STATUS.equals("START"))
			BTN_START.setText(R.string.Pause);
		
		// Registered here and unregistered on OK, Cancel, audio, video and back, each of which also
		// closes the dialog.
		CONTEXT.registerReceiver(DialogbroadcastReceiver, new IntentFilter("ralvetec.app.actSpreadSheet"));
		
		// Fill from the shared row first. scriptInfo then wires the show-script switch, and
		// loadPdf sets that switch according to whether a script exists.
		updateInfo();

		scriptInfo();

		loadPdf();

		// The script is view-only in this dialog.
		pdfReaderView.setReadOnly(true);

		//Set checked items...
		if(mcCheckedItems != null){
			// Maps flag index to camera letter (0 A, 1 B, 2 C, 3 D) and keeps only the flags that
			// are true.
			checkedItems = new ArrayList<>();
			for (int i = 0; i < mcCheckedItems.length; i++) {
				Log.d("DialogCheckItem::", ""+mcCheckedItems[i]);
				if(mcCheckedItems[i] == true){
					String whichText = "A";
					if (i == 1){
						whichText = "B";
					}
					if (i == 2){
						whichText = "C";
					}
					if (i == 3){
						whichText = "D";
					}
					checkedItems.add(new CheckedItemModel(mcCheckedItems[i], whichText));
				}

			}
			// Drops the first checked camera so that only the remaining cameras get B, C or D
			// sections. For example, flags {true,true,false,true} give [A,B,D], which becomes
			// [B,D].
			if(checkedItems.size() > 0)
				checkedItems.remove(0); //remove first one...

			Log.d("ItemListSize:: ", ""+checkedItems.size());
			// The current row's id is recorded before any extra camera id, even when pageRowTable
			// is null.
			mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID());

			// Extra camera rows are read from consecutive ids after the current row, and pos
			// advances only when a row is actually looked up. Example: current id 40 with [B,D]
			// loads B from 41 and D from 42, records 40, 41 and 42, and leaves num_cam at 2.
			int pos = 1;
			for (CheckedItemModel item : checkedItems){
				Log.d("item::", item.isItem()+" - "+item.getWhich());
				if(item.isItem()){
					// Each letter makes its four sections visible even when pageRowTable is null;
					// only the lookup, the recorded id and the count depend on it.
					if (item.getWhich().equals("B")){
						descLinearB.setVisibility(View.VISIBLE);
						clipLinearB.setVisibility(View.VISIBLE);
						lensLinearB.setVisibility(View.VISIBLE);
						obsLinearB.setVisibility(View.VISIBLE);

						if(pageRowTable != null) {
							updateMultiCamViews(1, fraPage.CURRENT_ROW.getID() + pos);
							mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + pos);
							pos = pos + 1;
							selectedNumOfCamera++;
						} else{
							Log.d("DialogPageRow1:: ", "NULL");
						}

					}

					if (item.getWhich().equals("C")){
						descLinearC.setVisibility(View.VISIBLE);
						clipLinearC.setVisibility(View.VISIBLE);
						lensLinearC.setVisibility(View.VISIBLE);
						obsLinearC.setVisibility(View.VISIBLE);

						if(pageRowTable != null) {

							updateMultiCamViews(2, fraPage.CURRENT_ROW.getID() + pos);
							mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + pos);
							pos = pos + 1;
							selectedNumOfCamera++;


						} else{
							Log.d("DialogPageRow2:: ", "NULL");
						}
					}

					if (item.getWhich().equals("D")){
						descLinearD.setVisibility(View.VISIBLE);
						clipLinearD.setVisibility(View.VISIBLE);
						lensLinearD.setVisibility(View.VISIBLE);
						obsLinearD.setVisibility(View.VISIBLE);

						if(pageRowTable != null) {
							updateMultiCamViews(3, fraPage.CURRENT_ROW.getID() + pos);
							mcGeneratedRowId.add(fraPage.CURRENT_ROW.getID() + pos);
							pos++;
							selectedNumOfCamera++;

						} else{
							Log.d("DialogPageRow3:: ", "NULL");
						}
					}

				}
			}
			// In this path num_cam counts the extra camera rows loaded, not extras minus one as
			// the option dialog sets it.
			num_cam = selectedNumOfCamera;

		}

	}

	/**
	 * Reads the row with the given id on the current page and film. It copies that row's
	 * description, trimmed clip, lens and observation into section B, C or D for whichValue 1, 2
	 * or 3. Other values of whichValue, and a row that is not found, only log.
	 */
	private void updateMultiCamViews(int whichValue, int getRowId){

		Log.d("RowId:: ", ""+getRowId);

		SheetPageRow pageRowdetails = pageRowTable.getPageRowdetails(getRowId, actSpreadSheet.PAGE_ID, actSpreadSheet.FILM_ID);
		if(pageRowdetails != null){
			String Clip = pageRowdetails.getCLIP().trim();String Desc = pageRowdetails.getDESCRIPTION();
			String Len = pageRowdetails.getLEN();
			String Obs = pageRowdetails.getOBSERVATION();
			Log.d("Desc:: ", Desc);Log.d("Clip:: ", Clip);Log.d("Lens:: ", Len);Log.d("Obs:: ", Obs);

			if(whichValue == 1){
				EDT_DESCB.setText(Desc);
				EDT_CLIPB.setText(Clip);
				EDT_LENB.setText(Len);
				EDT_OBSB.setText(Obs);
			} else if(whichValue == 2){
				EDT_DESCC.setText(Desc);
				EDT_CLIPC.setText(Clip);
				EDT_LENC.setText(Len);
				EDT_OBSC.setText(Obs);
			} else if(whichValue == 3){
				EDT_DESCD.setText(Desc);
				EDT_CLIPD.setText(Clip);
				EDT_LEND.setText(Len);
				EDT_OBSD.setText(Obs);
			} else{
				Log.d("Do", " Nothing");
			}

		} else{
			Log.d("MultiCamData:: ", "Not Found");
		}


	}

    /**
     * Shows the script page label and ties the PDF view's visibility to the switch. loadPdf sets
     * the switch after this runs, so any change it makes also goes through this listener.
     */
    private void scriptInfo() {
		showScriptPageText.setText(scriptPageNo);
		showScriptSWT.setOnCheckedChangeListener((compoundButton, b) -> {
			if (b) {
				pdfReaderView.setVisibility(View.VISIBLE);
			} else {
				pdfReaderView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * With no script path recorded for the film, hides the viewer and unchecks the switch.
	 * Otherwise it shows both and tries to open the file. onStart also calls it to reopen the
	 * script after onStop.
	 */
	private void loadPdf() {
		String script = getScriptPath();
		if (script == null || script.trim().equals("")) {
			pdfReaderView.setVisibility(View.GONE);
			showScriptSWT.setChecked(false);
			return;
		}
		pdfReaderView.setVisibility(View.VISIBLE);
		showScriptSWT.setChecked(true);
		internalLoadPdf(script);
	}

	/**
	 * A path whose file no longer exists leaves the viewer shown with nothing opened in it.
	 */
	private void internalLoadPdf(String filePath) {
		File targetFile = new File(filePath);

		boolean isExist = targetFile.exists();

		if (isExist) {
			openPDF(targetFile, "");
		}
	}

	/**
	 * Works out the page to show from scriptPageNo, then opens the file with an empty password and
	 * jumps to that page. Only a result of 0 from Open counts as success; any other result leaves
	 * pdfDoc null and nothing is shown.
	 */
	private void openPDF(File fileName, String currLang) {
		// The greedy .* makes the group capture the text after the last comma. For example, "3,
		// 12" gives "12", and page 12 - 2 = 10 is used, clamped to at least 0.
		Pattern pdfPageNumberPattern = Pattern.compile(".*,\\s*(.*)");
		Matcher pdfPageNumberMatcher = pdfPageNumberPattern.matcher(scriptPageNo);
		boolean isLastFindPdfPageNumber = pdfPageNumberMatcher.find();
		int currentPageNo = 0;
		if(isLastFindPdfPageNumber)
		{
			String pdfPageNumberString = pdfPageNumberMatcher.group(1).trim();
			Log.d("PdfPageNumber:: ", pdfPageNumberString);
			currentPageNo = Integer.parseInt(pdfPageNumberString) - 2;
			if(currentPageNo < 0)
				currentPageNo = 0;
		}else{
			// Without a comma, the whole value is read as one page number: "5" becomes 4. Text
			// that is not a number keeps page 0.
			try{
				currentPageNo = Integer.parseInt(scriptPageNo);
				currentPageNo = currentPageNo - 1;

			}catch (Exception e){

			}
		}

		// An empty file is not opened.
		if (pdfReaderView != null && fileName.length() > 0) {
			Document doc = new Document();
			String password = "";
			if (doc.Open(fileName.getPath(), password) == 0) {
				pdfDoc = doc;

				pdfReaderView.PDFOpen(doc, null);

				pdfReaderView.PDFGotoPage(currentPageNo);
			}
		}
	}

	/**
	 * Returns the script path stored for the current film id; a new FilmTable is created on every
	 * call.
	 */
	private String getScriptPath() {
		FilmTable filmTable = new FilmTable(getContext());
		return filmTable.getFilmScript(actSpreadSheet.FILM_ID);
	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space in the layout, so the rows around it do
	 * not shift.
	 */
	private void manageMulticam()
	{
		if (fraPage.CURRENT_ROW.isMULTICAM())
			imgMulticam.setVisibility(View.VISIBLE);
		else
			imgMulticam.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Maps a fixed column position to its label and input box; position 6 and anything above 21
	 * give null. Positions 10 to 21 pair the observation label with the B, C and D boxes, in
	 * groups of three: description, clip, lens, then observation.
	 */
	private Pair<TextView , EditText> getInterfaceElementsByColumn(int posColumn)
	{
		Pair<TextView , EditText>pairEditText = null;
		
		switch (posColumn) 
		{
			case 0:
				pairEditText = new Pair<TextView, EditText>(TV_CARD, EDT_CARD);
				break;
	
			case 1:
				pairEditText = new Pair<TextView, EditText>(TV_CLIP, EDT_CLIP);
				break;
	
			case 2:
				pairEditText = new Pair<TextView, EditText>(TV_SC, EDT_SC);
				break;
	
			case 3:
				pairEditText = new Pair<TextView, EditText>(TV_SHOT, EDT_SHOT);
				break;
	
			case 4:
				pairEditText = new Pair<TextView, EditText>(TV_TAKE, EDT_TAKE);
				break;
	
			case 5:
				pairEditText = new Pair<TextView, EditText>(TV_LEN, EDT_LEN);
				break;
				
			case 7:
				pairEditText = new Pair<TextView, EditText>(TV_SOUND, EDT_SOUND);
				break;
			
			case 8:
				pairEditText = new Pair<TextView, EditText>(TV_DESC, EDT_DESC);
				break;
			
			case 9:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_OBS);
				break;
			
			case 10:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_DESCB);
				break;
			
			case 11:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_DESCC);
				break;
			
			case 12:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_DESCD);
				break;
			case 13:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_CLIPB);
				break;
			case 14:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_CLIPC);
				break;
			case 15:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_CLIPD);
				break;
			case 16:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_LENB);
				break;
			case 17:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_LENC);
				break;
			case 18:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_LEND);
				break;
			case 19:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_OBSB);
				break;
			case 20:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_OBSC);
				break;
			case 21:
				pairEditText = new Pair<TextView, EditText>(TV_OBS, EDT_OBSD);
				break;
			default:
				break;
		}
		
		return pairEditText;
	}
	
	/**
	 * For positions 0 to 9 that have a pair, shows or hides the label's parent view according to
	 * the column's visibility. It fills the label with the localized final name and the box with
	 * the row value found by the column's name. The position < 10 check keeps the extra-camera
	 * boxes out of this pass; position 6 has no pair and is skipped.
	 */
	private void setTextViewText()
	{
		Pair<TextView , EditText> textViews;
		Log.d("Total", " LSC_COLUMN_SIZE:: "+LST_COLUMN.size());
		for (int posColumn = 0; posColumn < LST_COLUMN.size(); posColumn++) 
		{
			textViews = getInterfaceElementsByColumn(posColumn);
			if (textViews!=null && posColumn < 10) 
			{
				SheetColumn sheetColumn = LST_COLUMN.get(posColumn);
				View layout = (View) textViews.first.getParent();
				if (sheetColumn.isColumnVisible()) 
				{
					layout.setVisibility(View.VISIBLE);
					textViews.first.setText(sheetColumn.getColumnFinalName(LANG));
					// getText matches the name against resource strings, so a renamed column that
					// matches none of them shows a single space.
					textViews.second.setText(getText(fraPage.CURRENT_ROW, sheetColumn.getDefaultOrChangedColumnName(LANG)));
				}else layout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v)
	{	
		// Paths that close the dialog set the static fraPage flags: ISSAVED is true after a save
		// and false on Cancel, and OPENMEDIA is true only for video and audio.
		switch (v.getId()) 
		{
			// The first press enters selection mode and rebuilds the list; the next press asks
			// before deleting.
			case R.id.bntDeleteMedia:
				if (deleteMode) deleteMediaWithPrompt();
				else 
				{
					changeDeleteMode(true);
					updateMediaList();
				}
				break;
			case R.id.btnAddPicture:
				// Saves first so the typed values are on the row before the activity takes
				// pictures. The dialog stays open and the receiver stays registered.
				saveCurrentRow();
				fraPage.ISSAVED=true;
				((actSpreadSheet) CONTEXT).takeMultiplePictures();
				break;
			case R.id.btnAddVideo:
				// Saves, sets OPENMEDIA, then closes. The receiver is unregistered here because
				// this path ends the dialog.
				saveCurrentRow();
				fraPage.OPENMEDIA=true;
				fraPage.ISSAVED=true;
				dismiss();
				CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
				break;
			case R.id.btnAddAudio:
				saveCurrentRow();
				fraPage.OPENMEDIA=true;
				fraPage.ISSAVED=true;
				dismiss();
				CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
				break;
			// Sections B to D are hidden and num_cam is reset to -1 only after the save, because
			// saveCurrentRow still needs num_cam to size its arrays.
			case R.id.btnOK:
				fraPage.ISSAVED=true;
				saveCurrentRow();
				descLinearB.setVisibility(View.GONE);
				descLinearC.setVisibility(View.GONE);
				descLinearD.setVisibility(View.GONE);
				clipLinearB.setVisibility(View.GONE);
				clipLinearC.setVisibility(View.GONE);
				clipLinearD.setVisibility(View.GONE);
				lensLinearB.setVisibility(View.GONE);
				lensLinearC.setVisibility(View.GONE);
				lensLinearD.setVisibility(View.GONE);
				obsLinearB.setVisibility(View.GONE);
				obsLinearC.setVisibility(View.GONE);
				obsLinearD.setVisibility(View.GONE);
				num_cam=-1;
				dismiss();
				CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
				break;
				
			case R.id.btnCancel:
				int pageID = actSpreadSheet.PAGE_ID;
				// Deletes each id recorded in onCreate. The list is empty unless camera flags were
				// passed in, so an ordinary edit deletes nothing.
				for (Integer rowId : mcGeneratedRowId){
					Log.d("GeneratedRowDeleteId:: ", ""+rowId);


					pageRowTable.deleteRow(actSpreadSheet.FILM_ID, actSpreadSheet.PAGE_ID, rowId);
				}

				dismiss();
				// Nothing is saved on this path, so ISSAVED and OPENMEDIA are both cleared.
				fraPage.ISSAVED=false;
				fraPage.OPENMEDIA=false;
				descLinearB.setVisibility(View.GONE);
				descLinearC.setVisibility(View.GONE);
				descLinearD.setVisibility(View.GONE);
				clipLinearB.setVisibility(View.GONE);
				clipLinearC.setVisibility(View.GONE);
				clipLinearD.setVisibility(View.GONE);
				lensLinearB.setVisibility(View.GONE);
				lensLinearC.setVisibility(View.GONE);
				lensLinearD.setVisibility(View.GONE);
				obsLinearB.setVisibility(View.GONE);
				obsLinearC.setVisibility(View.GONE);
				obsLinearD.setVisibility(View.GONE);
				num_cam=-1;
				CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
				break;
				
			// Stopwatch state lives in static fields on actSpreadSheet. NONE or PAUSE starts
			// CounterService and moves to START. START stops the service and moves to PAUSE, but
			// only while neither IS_PAUSE nor IS_STOP is set. Both buttons, the one here and the
			// one in the activity, are relabelled together.
			case R.id.btnstart:
				if (actSpreadSheet.CURRENT_TIMER_STATUS.equals("NONE")||actSpreadSheet.CURRENT_TIMER_STATUS.equals("PAUSE")) 
				{
					actSpreadSheet.TIMER_INTENT = new Intent(CONTEXT,CounterService.class);
					actSpreadSheet.IS_PAUSE = false;
					actSpreadSheet.IS_STOP = false;
					CONTEXT.startService(actSpreadSheet.TIMER_INTENT);
					actSpreadSheet.CURRENT_TIMER_STATUS = "START";
					BTN_START.setText(R.string.Pause);
					((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Pause);
				}	
				else if (actSpreadSheet.CURRENT_TIMER_STATUS.equals("START"))
				{
					// The last elapsed time is kept in Constants.pauseTime, so updateInfo can show
					// it when the dialog is opened again.
					Constants.pauseTime = actSpreadSheet.TIME;
					if (!actSpreadSheet.IS_PAUSE&&!actSpreadSheet.IS_STOP) 
					{
						actSpreadSheet.IS_PAUSE = true;
						CONTEXT.stopService(actSpreadSheet.TIMER_INTENT);
						actSpreadSheet.IS_STOP = true;
						actSpreadSheet.CURRENT_TIMER_STATUS = "PAUSE";
						BTN_START.setText(R.string.Start);
						((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Start);
					}
				}					
				break;
				
			// Always clears both displays and pauseTime. Stopping the service, resetting TIME and
			// setting NONE happen only if IS_STOP is false, so after a pause the status stays
			// PAUSE.
			case R.id.btnstop:
				Constants.pauseTime = 0;
				((actSpreadSheet) CONTEXT).TV_TIMER.setText("00:00");
				TIMER.setText("00:00");
				if (!actSpreadSheet.IS_STOP) 
				{
					CONTEXT.stopService(actSpreadSheet.TIMER_INTENT);
					Constants.pauseTime = 0;
					actSpreadSheet.TIME = 0;
					actSpreadSheet.IS_STOP = true;
					actSpreadSheet.CURRENT_TIMER_STATUS = "NONE";
					BTN_START.setText(R.string.Start);
					((actSpreadSheet) CONTEXT).BTN_START_TIMER.setText(R.string.Start);
				}	
				break;
				
			// Captures the chronometer text exactly as shown, for example 02:05, to be written
			// into the row on the next save.
			case R.id.btnSaveTime:
				CHRONO_TIME = TIMER.getText().toString();
				break;
				
			// Manual time entry is allowed only while the stopwatch is stopped, and the picker
			// starts at 0 minutes and 0 seconds.
			case R.id.btnSetTime:
				if (actSpreadSheet.IS_STOP) 
				{
					Calendar cal = Calendar.getInstance();
					MyTimePickerDialog dialog = new MyTimePickerDialog (CONTEXT,new MyTimePickerDialog.OnTimeSetListener()
					{
						@Override
						public void onTimeSet(TimePicker view, int minute, int seconds) 
						{
							TIMER.setText(String.format("%02d", minute)+":"+String.format("%02d", seconds));
							CHRONO_TIME = TIMER.getText().toString();
							Toast.makeText(CONTEXT, CONTEXT.getString(R.string.timeSaved), Toast.LENGTH_SHORT).show();
						}
					}, 0, 0, true);
					dialog.show();
				}
				else
				{
					Toast.makeText(CONTEXT, R.string.stopToPickTime, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.btnMultiCam:
				showOptionDialog();
				break;
			case R.id.btnVFX:
				openVFXInfoDialog();
				break;
		}
	}

	/**
	 * Opens a separate dialog on the same shared row; touching outside it does not close it.
	 */
	private void openVFXInfoDialog() 
	{
		SheetPageRow row = fraPage.CURRENT_ROW;
		VFXInfoDialog dialog = new VFXInfoDialog(CONTEXT, row);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Only sets the flag and the button label. Callers rebuild the media list afterwards so that a
	 * new adapter picks up the mode.
	 */
	private void changeDeleteMode(boolean isDeletemode) 
	{
		this.deleteMode = isDeletemode;
		if (deleteMode) btnDeleteMedia.setText(getContext().getString(R.string.deleteSelected));
		else btnDeleteMedia.setText(getContext().getString(R.string.selectMedia));
	}

	/**
	 * Shows a prompt that cannot be dismissed without a choice. Cancel leaves selection mode
	 * without deleting; OK deletes the adapter's selected media and then leaves selection mode.
	 * Both choices rebuild the list with a new adapter.
	 */
	private void deleteMediaWithPrompt() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);  
		builder.setIcon(R.drawable.logo_tabpage);
		builder.setTitle(R.string.app_name);
		builder.setMessage(CONTEXT.getResources().getString(R.string.deletemedia));
		builder.setCancelable(false);
		builder.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{    
			public void onClick(DialogInterface dialog,int which) 
			{
				changeDeleteMode(false);
				updateMediaList();
				dialog.cancel();
			}  
		});
		builder.setPositiveButton(CONTEXT.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
		{  
			public void onClick(DialogInterface dialog,int which) 
			{
				ADPT_MEDIA.deleteSelectedMedia();
				changeDeleteMode(false);
				updateMediaList();
			}  
		});
	
		builder.setCancelable(false);
		AlertDialog	alert11 = builder.create();
		alert11.show();
	}

	/**
	 * Fills the dialog from fraPage.CURRENT_ROW and does nothing when that row is null. When
	 * Constants.pauseTime is non-zero it shows that paused stopwatch value. Otherwise it shows the
	 * row's stored TIME, or 00:00 when TIME is blank.
	 */
	public void updateInfo()
	{
		if (fraPage.CURRENT_ROW != null)
		{
			if (Constants.pauseTime != 0) updateTimer(Constants.pauseTime);
			else
			{
				if (fraPage.CURRENT_ROW.getTIME().trim().equals("")) TIMER.setText("00:00");
				else TIMER.setText(fraPage.CURRENT_ROW.getTIME());
			}
			EDT_SC.setText(fraPage.CURRENT_ROW.getSC());
			EDT_TAKE.setText(fraPage.CURRENT_ROW.getTAKE());
			EDT_OBS.setText(fraPage.CURRENT_ROW.getOBSERVATION());
			EDT_DESC.setText(fraPage.CURRENT_ROW.getDESCRIPTION());
			// The best-take switch writes to the row as soon as it changes, not through
			// saveCurrentRow.
			SWT_BESTTAKE.setChecked(fraPage.CURRENT_ROW.isBEST_TAKE());
			SWT_BESTTAKE.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					fraPage.CURRENT_ROW.setBEST_TAKE(isChecked);
					SWT_BESTTAKE.setChecked(isChecked);
				}
			});
			
			// Order: the multicam icon, then the labels and values for each column, then the media
			// strip.
			manageMulticam();
			
			setTextViewText();
			
			updateMediaList();
		}
	}
	
	/**
	 * On phones the strip is hidden when the row has no media; on tablets its visibility is left
	 * as it is. A new adapter is built on every call so it reflects the current deleteMode.
	 */
	private void updateMediaList()
	{
		if (!getContext().getResources().getBoolean(R.bool.isTablet)) 
		{
			if (fraPage.CURRENT_ROW.getMediaData().size()>0) LST_MEDIA.setVisibility(View.VISIBLE);
			else LST_MEDIA.setVisibility(View.GONE);
		}
		ADPT_MEDIA = new AdpMedia(getContext(), fraPage.CURRENT_ROW,deleteMode);
		LST_MEDIA.setAdapter(ADPT_MEDIA);
		ADPT_MEDIA.notifyDataSetChanged();
	}

	/**
	 * Asks for 2, 3 or 4 cameras, at list indexes 0, 1 and 2. Nothing starts selected, so OK
	 * without a choice keeps the earlier counts.
	 */
	private void showOptionDialog() 
	{ 
		final CharSequence[] items = {" 2 CAM "," 3 CAM "," 4 CAM "};
		AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT); 
		builder.setTitle(CONTEXT.getResources().getString(R.string.multicamTitle));
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() 
		{  
			// Selecting only records the choice: selectedNumOfCamera becomes index + 1, and
			// outside the add-row path num_cam becomes the index, i.e. the number of extra cameras
			// minus one. Nothing else changes until OK.
			public void onClick(DialogInterface dialog, int item) 
			{  
				if(!isMultiCamFromAddNewRow){
					num_cam = item;
				}
				selectedNumOfCamera = item + 1;							
			}  
		});

		// Outside the add-row path, Cancel resets the multicam choice. Inside that path it changes
		// nothing here, and the builder's button closes the dialog on its own.
		builder.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{  					
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(!isMultiCamFromAddNewRow){
					num_cam = -1;	
					b_IsMulticamPress = false;

					dismissWithCheck(levelDialog);
				}

			}
		});
		
		// Saves first, then marks the row as multicam through the activity unless in the add-row
		// path. It then shows sections according to selectedNumOfCamera - 1: 0 shows B, 1 shows B
		// and C, 2 shows B, C and D, and the rest are hidden.
		builder.setPositiveButton(CONTEXT.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog,int which) 
			{								
				b_IsMulticamPress = true;
				saveCurrentRow();
				if(!isMultiCamFromAddNewRow) {
					((actSpreadSheet) CONTEXT).updateMulticam("true");
				}
				// Example: 3 CAM gives index 1, a count of 2, and 1 here. The first check hides C
				// and D, the second shows B and C, and the third is skipped, leaving D hidden. If
				// the count was 0 it becomes -1, so C and D are hidden and nothing is shown.
				selectedNumOfCamera = selectedNumOfCamera - 1;
				Log.d("NumOfCamera:: ",""+selectedNumOfCamera);
				if(selectedNumOfCamera==0){
					descLinearB.setVisibility(View.VISIBLE);
					clipLinearB.setVisibility(View.VISIBLE);
					lensLinearB.setVisibility(View.VISIBLE);
					obsLinearB.setVisibility(View.VISIBLE);
				}else{
					descLinearC.setVisibility(View.GONE);
					descLinearD.setVisibility(View.GONE);
					clipLinearC.setVisibility(View.GONE);
					clipLinearD.setVisibility(View.GONE);
					lensLinearC.setVisibility(View.GONE);
					lensLinearD.setVisibility(View.GONE);
					obsLinearC.setVisibility(View.GONE);
					obsLinearD.setVisibility(View.GONE);
				}
				if(selectedNumOfCamera==1){
					descLinearB.setVisibility(View.VISIBLE);
					descLinearC.setVisibility(View.VISIBLE);
					clipLinearB.setVisibility(View.VISIBLE);
					clipLinearC.setVisibility(View.VISIBLE);
					lensLinearB.setVisibility(View.VISIBLE);
					lensLinearC.setVisibility(View.VISIBLE);
					obsLinearB.setVisibility(View.VISIBLE);
					obsLinearC.setVisibility(View.VISIBLE);
				}else{
					descLinearD.setVisibility(View.GONE);
					clipLinearD.setVisibility(View.GONE);
					lensLinearD.setVisibility(View.GONE);
					obsLinearD.setVisibility(View.GONE);
				}
				if(selectedNumOfCamera==2){
					descLinearB.setVisibility(View.VISIBLE);
					descLinearC.setVisibility(View.VISIBLE);
					descLinearD.setVisibility(View.VISIBLE);

					clipLinearB.setVisibility(View.VISIBLE);
					clipLinearC.setVisibility(View.VISIBLE);
					clipLinearD.setVisibility(View.VISIBLE);

					lensLinearB.setVisibility(View.VISIBLE);
					lensLinearC.setVisibility(View.VISIBLE);
					lensLinearD.setVisibility(View.VISIBLE);

					obsLinearB.setVisibility(View.VISIBLE);
					obsLinearC.setVisibility(View.VISIBLE);
					obsLinearD.setVisibility(View.VISIBLE);
				}
				selectedNumOfCamera = selectedNumOfCamera + 1;
				// The count is restored before use. Outside the add-row path, the extra-camera
				// count num_cam + 1 (2 for 3 CAM) goes to the activity's duplicateRow for POS_ROW.
				// The second save then sends the new sections' values.
				if(!isMultiCamFromAddNewRow){
					((actSpreadSheet) CONTEXT).duplicateRow(POS_ROW,num_cam+1);
				}

				saveCurrentRow();
				
				dismissWithCheck(levelDialog);
			}  
		});  
		// Kept in levelDialog so the button handlers can close it through dismissWithCheck.
		levelDialog = builder.create();  
		levelDialog.show();  
	} 		
	
	/**
	 * Dismisses the dialog only if it is showing and its base context is not an activity that is
	 * finishing or destroyed. isDestroyed exists only from API 17, so older devices check
	 * finishing alone. Contexts that are not activities are dismissed directly.
	 */
	private void dismissWithCheck(Dialog dialog) 
	{
		if (dialog != null && dialog.isShowing())
		{
			Context dialogContext = ((ContextWrapper)dialog.getContext()).getBaseContext();

			if (dialogContext instanceof Activity) 
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					if (!((Activity) dialogContext).isFinishing() && !((Activity) dialogContext).isDestroyed())
					{
						dismissWithTryCatch(dialog);
					}
				}
				else
				{
					if (!((Activity) dialogContext).isFinishing()) 
					{
						dismissWithTryCatch(dialog);
					}
				}
			}
			else 
			{
				dismissWithTryCatch(dialog);
			}
		}
	}

	/**
	 * IllegalArgumentException, which dismiss can throw when the window is no longer attached, is
	 * ignored; any other exception is shown in a long toast.
	 */
	private void dismissWithTryCatch(Dialog dialog) 
	{
		try 
		{
			dialog.dismiss();
		} 
		catch (final IllegalArgumentException e)
		{

		}
		catch (final Exception e)
		{
			Toast.makeText(getContext(), "Error dismissing dialog " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Copies the main boxes into fraPage.CURRENT_ROW, then sends the extra-camera values to the
	 * activity; when the row is null it only logs. LANG picks which renamed column name is read:
	 * the plain one for en, the Sp one for es, and the Fr one for every other code.
	 */
	public void saveCurrentRow()
	{
		if (fraPage.CURRENT_ROW != null)
		{	    	
			switch (LANG) 
			{
				case "en":
					// An empty renamed name writes to the field tied to the column's position.
					// Otherwise setValue routes the value by the renamed name: a column renamed to
					// another column's resource name fills that other field, and a name matching
					// none of them drops the value.
					if (LST_COLUMN.get(0).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCARD(EDT_CARD.getText().toString().trim());
					}						
					else setValue(LST_COLUMN.get(0).getChangedColumnName(), EDT_CARD.getText().toString().trim());
	
					if (LST_COLUMN.get(3).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSHOT(EDT_SHOT.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(3).getChangedColumnName(), EDT_SHOT.getText().toString().trim());
	
					if (LST_COLUMN.get(5).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setLEN(EDT_LEN.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(5).getChangedColumnName(), EDT_LEN.getText().toString().trim());
					
					if (LST_COLUMN.get(4).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(4).getChangedColumnName(), EDT_TAKE.getText().toString().trim());
					
					if (LST_COLUMN.get(1).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCLIP(EDT_CLIP.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(1).getChangedColumnName(), EDT_CLIP.getText().toString().trim());
					
					if (LST_COLUMN.get(2).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(2).getChangedColumnName(), EDT_SC.getText().toString().trim());
					
					if (LST_COLUMN.get(7).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSOUND(EDT_SOUND.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(7).getChangedColumnName(), EDT_SOUND.getText().toString().trim());
					
					if (LST_COLUMN.get(9).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setOBSERVATION(EDT_OBS.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(9).getChangedColumnName(), EDT_OBS.getText().toString().trim());
					
					if (LST_COLUMN.get(8).getChangedColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(8).getChangedColumnName(), EDT_DESC.getText().toString().trim());
					break;
					
				case "es":
					// Same routing as the en case, but reading the Sp renamed names.
					if (LST_COLUMN.get(0).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCARD(EDT_CARD.getText().toString().trim());
					}						
					else setValue(LST_COLUMN.get(0).getChangedSpColumnName(), EDT_CARD.getText().toString().trim());
	
					if (LST_COLUMN.get(3).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSHOT(EDT_SHOT.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(3).getChangedSpColumnName(), EDT_SHOT.getText().toString().trim());
	
					if (LST_COLUMN.get(5).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setLEN(EDT_LEN.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(5).getChangedSpColumnName(), EDT_LEN.getText().toString().trim());
					
					if (LST_COLUMN.get(1).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCLIP(EDT_CLIP.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(1).getChangedSpColumnName(), EDT_CLIP.getText().toString().trim());
					
					if (LST_COLUMN.get(7).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSOUND(EDT_SOUND.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(7).getChangedSpColumnName(), EDT_SOUND.getText().toString().trim());
					
					if (LST_COLUMN.get(4).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(4).getChangedSpColumnName(), EDT_TAKE.getText().toString().trim());
					
					if (LST_COLUMN.get(2).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(2).getChangedSpColumnName(), EDT_SC.getText().toString().trim());
					
					if (LST_COLUMN.get(8).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(8).getChangedSpColumnName(), EDT_DESC.getText().toString().trim());
					
					if (LST_COLUMN.get(9).getChangedSpColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setOBSERVATION(EDT_OBS.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(9).getChangedSpColumnName(), EDT_OBS.getText().toString().trim());
					break;
					
				default:
					// Any language code other than en and es falls here and uses the Fr renamed
					// names.
					if (LST_COLUMN.get(0).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCARD(EDT_CARD.getText().toString().trim());
					}						
					else setValue(LST_COLUMN.get(0).getChangedFrColumnName(), EDT_CARD.getText().toString().trim());
	
					if (LST_COLUMN.get(3).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSHOT(EDT_SHOT.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(3).getChangedFrColumnName(), EDT_SHOT.getText().toString().trim());
	
					if (LST_COLUMN.get(5).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setLEN(EDT_LEN.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(5).getChangedFrColumnName(), EDT_LEN.getText().toString().trim());
					
					if (LST_COLUMN.get(1).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setCLIP(EDT_CLIP.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(1).getChangedFrColumnName(), EDT_CLIP.getText().toString().trim());
					
					if (LST_COLUMN.get(7).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSOUND(EDT_SOUND.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(7).getChangedFrColumnName(), EDT_SOUND.getText().toString().trim());
					
					if (LST_COLUMN.get(4).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(4).getChangedFrColumnName(), EDT_TAKE.getText().toString().trim());
					
					if (LST_COLUMN.get(2).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(2).getChangedFrColumnName(), EDT_SC.getText().toString().trim());
					
					if (LST_COLUMN.get(8).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(8).getChangedFrColumnName(), EDT_DESC.getText().toString().trim());
					
					if (LST_COLUMN.get(9).getChangedFrColumnName().trim().equals(""))
					{
						fraPage.CURRENT_ROW.setOBSERVATION(EDT_OBS.getText().toString().trim());
					}					
					else setValue(LST_COLUMN.get(9).getChangedFrColumnName(), EDT_OBS.getText().toString().trim());
					break;
			}
			
			// Scene, take and description are then written straight from their own boxes, so these
			// three fields always hold that text whatever the column names are.
			fraPage.CURRENT_ROW.setSC(EDT_SC.getText().toString().trim());
			fraPage.CURRENT_ROW.setTAKE(EDT_TAKE.getText().toString().trim());
			fraPage.CURRENT_ROW.setDESCRIPTION(EDT_DESC.getText().toString().trim());
	
			if (!CHRONO_TIME.equals("")) fraPage.CURRENT_ROW.setTIME(CHRONO_TIME);
			// In the add-row path, the arrays follow checkedItems order and are written from row
			// POS_ROW + 1 on. For example, [B,D] takes index 0 from section B and index 1 from
			// section D.
			if(isMultiCamFromAddNewRow){
				num_cam = checkedItems.size();
				Log.d("NumOfCameraValue:: ", ""+num_cam);
				String Desc[] = new String[num_cam];
				String Len[] = new String[num_cam];
				String Clip[] = new String[num_cam];
				String Obs[] = new String[num_cam];
				for (int i = 0; i < checkedItems.size(); i++){
					CheckedItemModel item = checkedItems.get(i);
					Log.d("WhichItem:: ", i+" - "+item.getWhich());
					String whichText = item.getWhich();
					switch (whichText){
						case "B":
								Desc[i] = EDT_DESCB.getText().toString().trim();
								Len[i] = EDT_LENB.getText().toString().trim();
								Clip[i] = EDT_CLIPB.getText().toString().trim();
								Obs[i] = EDT_OBSB.getText().toString().trim();
							break;
						case "C":
								Desc[i] = EDT_DESCC.getText().toString().trim();
								Len[i] = EDT_LENC.getText().toString().trim();
								Clip[i] = EDT_CLIPC.getText().toString().trim();
								Obs[i] = EDT_OBSC.getText().toString().trim();
							break;
						case "D":
								Desc[i] = EDT_DESCD.getText().toString().trim();
								Len[i] = EDT_LEND.getText().toString().trim();
								Clip[i] = EDT_CLIPD.getText().toString().trim();
								Obs[i] = EDT_OBSD.getText().toString().trim();
							break;
					}
				}

				((actSpreadSheet) CONTEXT).updateDescMulticam(POS_ROW+1,Desc,Clip,Len,Obs);

			}else{
				// Otherwise num_cam + 1 entries are taken from B, C and D in order and written
				// over the last rows of the page: with num_cam 1 the two entries start at index
				// size - 2. With num_cam -1 the arrays are empty and the start index is the page
				// size.
				Log.d("NumOfCameraValue:: ", ""+num_cam);
				String Desc[] = new String[num_cam+1];
				String Len[] = new String[num_cam+1];
				String Clip[] = new String[num_cam+1];
				String Obs[] = new String[num_cam+1];
				for (int i = 0; i < num_cam+1; i++) {
					switch (i) {
						case 0:
							Desc[i] = EDT_DESCB.getText().toString().trim();
							Len[i] = EDT_LENB.getText().toString().trim();
							Clip[i] = EDT_CLIPB.getText().toString().trim();
							Obs[i] = EDT_OBSB.getText().toString().trim();
							break;

						case 1:
							Desc[i] = EDT_DESCC.getText().toString().trim();
							Len[i] = EDT_LENC.getText().toString().trim();
							Clip[i] = EDT_CLIPC.getText().toString().trim();
							Obs[i] = EDT_OBSC.getText().toString().trim();
							break;
						case 2:
							Desc[i] = EDT_DESCD.getText().toString().trim();
							Len[i] = EDT_LEND.getText().toString().trim();
							Clip[i] = EDT_CLIPD.getText().toString().trim();
							Obs[i] = EDT_OBSD.getText().toString().trim();
							break;
					}
				}

				((actSpreadSheet) CONTEXT).updateDescMulticam(((actSpreadSheet) CONTEXT).FRA_PAGE.LST_PAGEROWS.size()-Desc.length,Desc,Clip,Len,Obs);
			}

		}
		else
		{
			Log.d("ImageCurrentRow:: ", "Null");
		}
	}
	
	/**
	 * Returns the row field whose localized column resource name equals column after trimming. The
	 * first match in this order wins, and no match gives a single space.
	 */
	private String getText(SheetPageRow pagerow,String column)
	{
		return CONTEXT.getResources().getString(R.string.colCARD).trim().equals(column.trim())? String.valueOf(pagerow.getCARD()):
				CONTEXT.getResources().getString(R.string.colSHOT).trim().equals(column.trim())? String.valueOf(pagerow.getSHOT()):
				CONTEXT.getResources().getString(R.string.colSC).trim().equals(column.trim())? String.valueOf(pagerow.getSC()):
				CONTEXT.getResources().getString(R.string.colTAKE).trim().equals(column.trim())? String.valueOf(pagerow.getTAKE()):
				CONTEXT.getResources().getString(R.string.colACTION).trim().equals(column.trim())? String.valueOf(pagerow.getACTION()):
				CONTEXT.getResources().getString(R.string.colAUDIOREEL).trim().equals(column.trim())? String.valueOf(pagerow.getAUDIOREEL()):
				CONTEXT.getResources().getString(R.string.colCLIP).trim().equals(column.trim())? String.valueOf(pagerow.getCLIP()):
				CONTEXT.getResources().getString(R.string.colCAMERA).trim().equals(column.trim())? String.valueOf(pagerow.getCAMERA()):
				CONTEXT.getResources().getString(R.string.colDESCRIPTION).trim().equals(column.trim())? String.valueOf(pagerow.getDESCRIPTION()):
				CONTEXT.getResources().getString(R.string.colSOUND).trim().equals(column.trim())? String.valueOf(pagerow.getSOUND()):
				CONTEXT.getResources().getString(R.string.colOBSERVATION).trim().equals(column.trim())? String.valueOf(pagerow.getOBSERVATION()):
				CONTEXT.getResources().getString(R.string.colLEN).trim().equals(column.trim())? String.valueOf(pagerow.getLEN()):
				CONTEXT.getResources().getString(R.string.colTIME).trim().equals(column.trim())? String.valueOf(pagerow.getTIME()):
				CONTEXT.getResources().getString(R.string.colSLATE).trim().equals(column.trim())? String.valueOf(pagerow.getSLATE()):
				CONTEXT.getResources().getString(R.string.colFILMROLL).trim().equals(column.trim())? String.valueOf(pagerow.getFILMROLL()):
				CONTEXT.getResources().getString(R.string.colDATE).trim().equals(column.trim())? String.valueOf(pagerow.getDATE()):
				CONTEXT.getResources().getString(R.string.colSHOTTYPE).trim().equals(column.trim())? String.valueOf(pagerow.getSHOTTYPE()):
				CONTEXT.getResources().getString(R.string.colPAGES).trim().equals(column.trim())? String.valueOf(pagerow.getPAGES()):
				CONTEXT.getResources().getString(R.string.colSETUPS).trim().equals(column.trim())? String.valueOf(pagerow.getSETUPS()):
				CONTEXT.getResources().getString(R.string.colREEL).trim().equals(column.trim())? String.valueOf(pagerow.getREEL()):
				CONTEXT.getResources().getString(R.string.colEFFECT).trim().equals(column.trim())? String.valueOf(pagerow.getEFFECT()):
				CONTEXT.getResources().getString(R.string.colFILTERS).trim().equals(column.trim())? String.valueOf(pagerow.getFILTERS()):
				CONTEXT.getResources().getString(R.string.colTIMECODE).trim().equals(column.trim())? String.valueOf(pagerow.getTIMECODE()):" ";
	}
	
	/**
	 * Uses the same name matching as getText and writes value into the matched field of
	 * fraPage.CURRENT_ROW; a name that matches nothing is only logged.
	 */
	private void setValue(String column,String value)
	{
		if (CONTEXT.getResources().getString(R.string.colCARD).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setCARD(value);
		else if (CONTEXT.getResources().getString(R.string.colSHOT).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSHOT(value);
		else if (CONTEXT.getResources().getString(R.string.colSC).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSC(value);
		else if (CONTEXT.getResources().getString(R.string.colTAKE).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setTAKE(value);
		else if (CONTEXT.getResources().getString(R.string.colACTION).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setACTION(value);
		else if (CONTEXT.getResources().getString(R.string.colAUDIOREEL).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setAUDIOREEL(value);
		else if (CONTEXT.getResources().getString(R.string.colCLIP).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setCLIP(value);
		else if (CONTEXT.getResources().getString(R.string.colCAMERA).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setCAMERA(value);
		else if (CONTEXT.getResources().getString(R.string.colDESCRIPTION).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setDESCRIPTION(value);
		else if (CONTEXT.getResources().getString(R.string.colSOUND).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSOUND(value);
		else if (CONTEXT.getResources().getString(R.string.colOBSERVATION).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setOBSERVATION(value);
		else if (CONTEXT.getResources().getString(R.string.colLEN).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setLEN(value);
		else if (CONTEXT.getResources().getString(R.string.colTIME).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setTIME(value);
		else if (CONTEXT.getResources().getString(R.string.colSLATE).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSLATE(value);
		else if (CONTEXT.getResources().getString(R.string.colFILMROLL).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setFILMROLL(value);
		else if (CONTEXT.getResources().getString(R.string.colDATE).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setDATE(value);
		else if (CONTEXT.getResources().getString(R.string.colSHOTTYPE).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSHOTTYPE(value);
		else if (CONTEXT.getResources().getString(R.string.colPAGES).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setPAGES(value);
		else if (CONTEXT.getResources().getString(R.string.colSETUPS).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setSETUPS(value);
		else if (CONTEXT.getResources().getString(R.string.colREEL).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setREEL(value);
		else if (CONTEXT.getResources().getString(R.string.colEFFECT).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setEFFECT(value);
		else if (CONTEXT.getResources().getString(R.string.colFILTERS).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setFILTERS(value);
		else if (CONTEXT.getResources().getString(R.string.colTIMECODE).trim().equals(column.trim()))
			fraPage.CURRENT_ROW.setTIMECODE(value);
		else Log.d("RALVETEC", "ERROR");
	}
	
	/**
	 * Receives broadcasts for the action registered in onCreate and shows their time extra in the
	 * chronometer.
	 */
	private final BroadcastReceiver DialogbroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			updateTime(intent);
		}     
	};
	
	
	/**
	 * Reopens the script only after onStop has closed one, so the first start does not load it a
	 * second time after onCreate.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		if (pdfClosed)
		{
			pdfClosed = false;
			loadPdf();
		}
	}

	/**
	 * Closes the view before the document it shows, then drops the reference; pdfClosed tells
	 * onStart to reload the script.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (pdfDoc != null)
		{
			pdfReaderView.PDFClose();
			pdfDoc.Close();
			pdfDoc = null;
			pdfClosed = true;
		}
	}

	/**
	 * Works like OK but leaves the sections as they are: it saves, sets ISSAVED and unregisters
	 * the receiver before letting the dialog close.
	 */
	@Override
	public void onBackPressed() 
	{
		saveCurrentRow();
		fraPage.ISSAVED=true;
		CONTEXT.unregisterReceiver(DialogbroadcastReceiver);
		super.onBackPressed();
	}
	
	/**
	 * A broadcast without a time extra shows 00:00.
	 */
	private void updateTime(final Intent intent) 
	{
		updateTimer(intent.getIntExtra("time", 0));
	}

	/**
	 * Formats milliseconds as mm:ss, with minutes not capped at 59: 125000 gives 02:05 and 3700000
	 * gives 61:40.
	 */
	private void updateTimer(final int time) 
	{
		final long min = TimeUnit.MILLISECONDS.toMinutes((long)time);
		final long sec = TimeUnit.MILLISECONDS.toSeconds((long)time)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)time));

		TIMER.setText(String.format("%02d", min)+":"+String.format("%02d", sec));
	}

	/**
	 * Pairs a camera flag with its letter, A to D. onCreate creates it only for flags that are
	 * true, so item is always true there.
	 */
	class CheckedItemModel{
		boolean item;
		String which;

		public CheckedItemModel(boolean item, String which) {
			this.item = item;
			this.which = which;
		}

		public boolean isItem() {
			return item;
		}

		public String getWhich() {
			return which;
		}
	}

}
