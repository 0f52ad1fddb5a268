/*
 * Runs the third stage of a production-report flow, where the user edits the cast list and
 * free-text fields for extras, special extras, transport, stunts, effects, animals, others and
 * observations. onCreate calls init, mapGui, hookListeners and render in that order. The shared
 * state is the ReportTemp at Constants.REPORT_DATA_POSITION in Constants.LST_REPORTDATA, and its
 * cast list is handed to the adapter. Before every navigation or PDF build, saveReportData copies
 * the fields into that ReportTemp and writes a row to ProductionReport3Table with the cast
 * serialized as JSON. Report settings decide whether the stage ends with Next to stage four or
 * with Create, which builds a PDF once storage permission is granted.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Adapters.adptCast;
import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Dialogs.dialogArrivalDepartTime;
import ralvetec.app.Dialogs.dialogCastCharacter;
import ralvetec.app.R;
import ralvetec.app.action.PreviewReportAction;
import ralvetec.app.domain.ProductionReportPdfGenerator;
import ralvetec.app.domain.ProductionReportSettings;
import ralvetec.app.domain.ProductionReportSettingsRepository;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.ProductionReport3Data;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

public class actShareStageThree extends BaseActivity
{
	private Button btnSelectcharActor, btnAddcharActor, btnPrevious , btnNext, btnCreate;
	private String filmtitle;
	private adptCast ADPT_CAST;
	
	private ImageView imgBack, imgLogo;
	private CharacterTable TBL_CAST;
	private ListView lstcharActor;
	private EditText etExtra, etSpeExtra, etTrans, etStunt, etEffect, etAnimal, etOthers, etObs;
	/**
	 * FILM_ID is filled in by render from the saved row or from the ReportTemp, and stays 0 if
	 * neither exists; chckSelection holds the checked index of the cast chooser dialog.
	 */
	private int  FILM_ID, chckSelection;
	private ProductionReport3Table TBL_REPORTDATA3; 
	private RelativeLayout llActors;
	private LinearLayout llExtra, llSpeExtra, llTrans, llStunt, llEffect, llAnimal, llOthers, llbuttonAdd;
	private ProductionReportPdfGenerator productionReportPdfGenerator;
	private ProductionReportSettings productionReportSettings;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_stage_three);

		// The order matters: render reads ADPT_CAST, which hookListeners creates, and
		// productionReportSettings, which init loads. Calling render earlier would dereference a
		// null adapter.
		init();
		mapGui();
		hookListeners();
		render();
	}
	
	private void init()
	{
		Utils utils = new Utils(this);
		filmtitle = utils.getFilmTitle();
		ProductionReportSettingsRepository repository = new ProductionReportSettingsRepository(utils);
		productionReportPdfGenerator = new ProductionReportPdfGenerator(this);
		productionReportSettings = repository.load();

		// The cast table is created only once per instance and is then reused by the chooser
		// dialog and the time updates.
		if(TBL_CAST == null)
		{
			TBL_CAST = new CharacterTable(this);
		}
		
		// Starts the chooser at the first row.
		chckSelection = 0;
	}
	
	private void mapGui()
	{
		lstcharActor = findViewById(R.id.lstcharActor);

		etExtra = findViewById(R.id.edtExtra);
		etSpeExtra = findViewById(R.id.edtSpeExtra);
		etTrans = findViewById(R.id.edtTrans);
		etStunt = findViewById(R.id.Stunt);
		etEffect = findViewById(R.id.edtEffect);
		etAnimal = findViewById(R.id.edtAnimal);
		etOthers = findViewById(R.id.edtOthers);
		etObs = findViewById(R.id.edtObs);

		llExtra = findViewById(R.id.llExtra);
		llSpeExtra = findViewById(R.id.llSpeExtra);
		llTrans = findViewById(R.id.llTrans);
		llStunt = findViewById(R.id.llStunt);
		llEffect = findViewById(R.id.llEffect);
		llAnimal = findViewById(R.id.llAnimal);
		llOthers = findViewById(R.id.llOthers);
		llbuttonAdd = findViewById(R.id.llbuttonAdd);
		llActors = findViewById(R.id.lltvAct);

		btnAddcharActor = findViewById(R.id.btnAddcharActor);
		btnSelectcharActor = findViewById(R.id.btnSelectcharActor);
		btnCreate = findViewById(R.id.btnCreate);
		btnNext = findViewById(R.id.btnNext);
		btnPrevious = findViewById(R.id.btnPrevious);
		
		imgBack = findViewById(R.id.imgBack);
		imgLogo = findViewById(R.id.imgLogo);
	}
	
	private void hookListeners()
	{
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		imgLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goShare();
            }
        });
		
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				saveReportData();
				goToStageFour();
			}
		});
		
		btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				createProductionReportPdf();
			}
		});
		
		btnAddcharActor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
                // The dialog gets the current report's cast list and film id. The dismiss listener
                // refreshes the list view afterward, so it shows whatever the dialog changed.
                dialogCastCharacter dialogCastCharacter = new dialogCastCharacter(actShareStageThree.this, Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_CAST(), Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID());
				dialogCastCharacter.setCanceledOnTouchOutside(false);
				dialogCastCharacter.show();
				dialogCastCharacter.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ADPT_CAST.notifyDataSetChanged();
					}
				});
			}
		});

		btnSelectcharActor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				createSelectCastDialog();
			}
		});

		// Actors
		ADPT_CAST = new adptCast(this, Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getLST_CAST());
		// The adapter is bound to the current report's cast list here, before render loads saved
		// cast into it.
		lstcharActor.setAdapter(ADPT_CAST);
		ADPT_CAST.notifyDataSetChanged();

		// Tapping a cast row opens the delete confirmation for that row's position.
		lstcharActor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				createAddCastDialog(position);
			}
		});
	}

	private void createSelectCastDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle(getResources().getString(R.string.selectName)); 
		final ArrayAdapter<String> model = new ArrayAdapter<String>(actShareStageThree.this, android.R.layout.select_dialog_singlechoice);
		// The film's cast is queried using FILM_ID, which render has already set by the time any
		// click can happen.
		final List<CastModel> data = TBL_CAST.getCast(FILM_ID);

		//-------- No cast
		if(data.size() == 0)
		{
			// With no stored cast the method returns before building a dialog, so the button shows
			// nothing.
			return;
		}
		//----------------

		final List<String> castStrings = new ArrayList<>();
		for (CastModel cast : data)
		{
			// Each label is cast, character, arrival and departure, for example "Ann - Queen /
			// 08:00 - 18:00". Labels are added in the same order as data, so a list index maps
			// straight back to its CastModel.
			castStrings.add(cast.getCast() + " - " + cast.getCharacter() + " / " + cast.getArrivalTime() + " - " + cast.getDepartureTime());
		}
		model.addAll(castStrings);
		// Reset on every open so the first row is preselected; pressing OK without touching the
		// list picks data.get(0).
		chckSelection = 0;
		builder.setSingleChoiceItems(model, chckSelection, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				chckSelection = which;
			}
		});

		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Send Time and then Add
				String strName = model.getItem(chckSelection);

				// chckSelection indexes data directly because castStrings was built in the same
				// order.
				final CastModel rowData = data.get(chckSelection);

				// After a row is picked, a second dialog collects its arrival and departure times
				// before the row is added.
				final dialogArrivalDepartTime dialogArrivalDepartTime = new dialogArrivalDepartTime(actShareStageThree.this, rowData, Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID());
				dialogArrivalDepartTime.setCanceledOnTouchOutside(false);
				dialogArrivalDepartTime.setOnDialogClickListener(new dialogArrivalDepartTime.onDialogClickListener() {
					@Override
					public void onOkButtonClicked(String arrivalTime, String departureTime) {
						String cast = rowData.getCast();
						String character = rowData.getCharacter();
						// The picked CastModel is updated in memory first, then in the cast table
						// through its id and the report's film id.
						rowData.setArrivalTime(arrivalTime);
						rowData.setDepartureTime(departureTime);

						//--- UPDATE ARRIVAL - DEPARTURE TIME TO DB
						TBL_CAST.updateTime(rowData.getId(), Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID(), arrivalTime, departureTime);

						// The row is added to the adapter only if the cast name or the character
						// is non-empty; rows with both empty still get their times saved to the
						// table.
						if (!cast.isEmpty() || !character.isEmpty())
						{
							ADPT_CAST.setNewCast(cast, character, arrivalTime, departureTime);
							ADPT_CAST.notifyDataSetChanged();
						}
						dialogArrivalDepartTime.dismiss();
					}

					@Override
					public void onCancelButtonClicked() {

					}
				});

				// The time dialog is shown before the chooser is dismissed, so the flow goes
				// straight from one to the other.
				dialogArrivalDepartTime.show();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * positionToRemove is the adapter position of the tapped row, captured by the OK handler.
	 */
	private void createAddCastDialog(final int positionToRemove)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// set up checkbox to also delete from database
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setText(getResources().getString(R.string.deleterowDB));
		
		// set up layout
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.LEFT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(checkBox);

		builder.setView(layout);
		builder.setTitle(getResources().getString(R.string.seldeleterow));
		builder.setMessage(getResources().getString(R.string.deleterow));
			
		// Cancel has no listener and only closes the dialog, leaving the row in place.
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Is the checkbox checked?
				ADPT_CAST.setRemoveFromDB(checkBox.isChecked());
		
				// The database-removal flag from the checkbox and the film id are set on the
				// adapter before remove is called for the chosen position.
				ADPT_CAST.setFilmId(FILM_ID);
				ADPT_CAST.remove(positionToRemove);
				ADPT_CAST.notifyDataSetChanged();
			}
		});
				
		builder.show();
	}
	
	private void render()
	{
		final ReportTemp rData = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);

		// The saved stage-three row for the selected production date and actSpreadSheet.FILM_ID
		// takes precedence over the in-memory ReportTemp, so edits stored earlier are restored.
		ProductionReport3Data productionReport3Data = new ProductionReport3Table(this).getPrevious3Date(Constants.selected_production_date, actSpreadSheet.FILM_ID);

		if(productionReport3Data != null)
		{
			FILM_ID = productionReport3Data.getFILM_ID();

			//------------PREVIOUS DATA
			etExtra.setText(productionReport3Data.getEXTRAS());
			etSpeExtra.setText(productionReport3Data.getSPAEXTRAS());
			etTrans.setText(productionReport3Data.getTRANSPORT());
			etStunt.setText(productionReport3Data.getSTUNT());
			etEffect.setText(productionReport3Data.getVFX());
			etAnimal.setText(productionReport3Data.getANIMALS());
			etOthers.setText(productionReport3Data.getOTHERS());
			etObs.setText(productionReport3Data.getOBS());


			//----------CAST
			String strLine = productionReport3Data.getCAST();
			try
			{
				// Gson returns null for a null or empty string, so an empty CAST column leaves the
				// adapter's list as hookListeners built it.
				List<CastModel> savedCast = new Gson().fromJson(strLine, new TypeToken<List<CastModel>>() {}.getType());
				if (savedCast != null)
				{
					// The adapter's list is cleared and refilled in place rather than replaced.
					// Any parse exception is swallowed by the empty catch, which also leaves the
					// list unchanged.
					ADPT_CAST.getData().clear();
					ADPT_CAST.getData().addAll(savedCast);
				}
			}
			catch (Exception e)
			{

			}
		}
		else if(rData != null)
		{
			//------------STATIC TEXT
			etExtra.setText(rData.getExtra());
			etSpeExtra.setText(rData.getSpeExtra());
			etTrans.setText(rData.getTrans());
			etStunt.setText(rData.getStunt());
			etEffect.setText(rData.getEffect());
			etAnimal.setText(rData.getAnimal());
			etOthers.setText(rData.getOthers());
			etObs.setText(rData.getObs());
			// With no saved row, the film id comes from the current ReportTemp instead.
			FILM_ID = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION).getFILM_ID();
		}

		// Set elements to be hidden
		if (productionReportSettings.hideActors()) {
			llActors.setVisibility(View.GONE);
			llbuttonAdd.setVisibility(View.GONE);
		}
		if (productionReportSettings.hideExtras()) {
			llExtra.setVisibility(View.GONE);
			llSpeExtra.setVisibility(View.GONE);
			llTrans.setVisibility(View.GONE);
			llStunt.setVisibility(View.GONE);
			llEffect.setVisibility(View.GONE);
			llAnimal.setVisibility(View.GONE);
			llOthers.setVisibility(View.GONE);
		}

		// When the diary is hidden, Create replaces Next, so this stage ends with the PDF instead
		// of moving on to stage four.
		if (productionReportSettings.hideDiary()) {
			btnCreate.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		} else {
			btnCreate.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	private void goToStageTwo()
	{
		// Each navigation finishes this activity after starting the next one, so the stages never
		// pile up on the back stack.
		Intent intent = new Intent(this, actShareStageTwo.class);
		startActivity(intent);
		finish();
	}

	private void goToShare()
	{
		Intent intent = new Intent(this, actShare.class);
		startActivity(intent);
		finish();
	}
	
	private void goToStageFour()
	{
		Intent intent = new Intent(this,actShareStageFourActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void createProductionReportPdf()
	{
		// The request code 100 must match the check in onRequestPermissionsResult. When this
		// returns false, generation waits for that callback.
		boolean havePermissions = PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);
		if (havePermissions)
		{
			doCreateProductionReportPdf();
		}
	}
	
	private void doCreateProductionReportPdf()
	{
		// Saving first puts the latest text fields and cast into the ReportTemp that the PDF is
		// built from.
		saveReportData();

		final ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
		// The output path is derived from the selected production date, the report's day and the
		// film title.
		final String destination = productionReportPdfGenerator.computeProductionReportPdfPath(Constants.selected_production_date, data.getDay(), filmtitle);
		productionReportPdfGenerator.generateProductionReportPdf(destination, data, productionReportSettings);

		PreviewReportAction previewReport = new PreviewReportAction(this);
		// Once the file is written, the preview action is run on its path.
		previewReport.execute(destination);
	}
	
	private void saveReportData()	
	{
		final ReportTemp data = Constants.LST_REPORTDATA.get(Constants.REPORT_DATA_POSITION);
		// All stored values are trimmed, so text made only of spaces is saved as an empty string.
		data.setExtra(etExtra.getText().toString().trim());
		data.setSpeExtra(etSpeExtra.getText().toString().trim());
		data.setTrans(etTrans.getText().toString().trim());
		data.setStunt(etStunt.getText().toString().trim());
		data.setEffect(etEffect.getText().toString().trim());
		data.setAnimal(etAnimal.getText().toString().trim());
		data.setOthers(etOthers.getText().toString().trim());
		data.setObs(etObs.getText().toString().trim());
		// The ReportTemp takes the adapter's current list, including rows added or removed on this
		// screen.
		data.setLST_CAST(ADPT_CAST.getData());

		Gson gson = new Gson();
		String strAllData = gson.toJson(ADPT_CAST.getData());
		// The report table is created the first time it is needed and then reused.
		if(TBL_REPORTDATA3 == null)
			TBL_REPORTDATA3 = new ProductionReport3Table(this);

		// The row is keyed by actSpreadSheet.FILM_ID and the selected date, the same key render
		// reads. The cast goes in as the JSON array built above.
		TBL_REPORTDATA3.insertProduction3Value(actSpreadSheet.FILM_ID, Constants.selected_production_date, etExtra.getText().toString().trim(), etSpeExtra.getText().toString().trim(), etTrans.getText().toString().trim(), etStunt.getText().toString().trim(), etEffect.getText().toString().trim(), etAnimal.getText().toString().trim(), etOthers.getText().toString().trim(), etObs.getText().toString().trim(), strAllData);
	}
	
	@Override
	public void onBackPressed()
	{
		// The default back handling runs first, then goBack saves the stage and starts stage two.
		super.onBackPressed();
		
		goBack();
	}
	
	/**
	 * goBack is shared by the back arrow, the Previous button and the system back key, so each of
	 * them saves before leaving.
	 */
	private void goBack()
	{
		saveReportData();
		goToStageTwo();
	}

    /**
     * The logo saves the stage and then opens the share screen.
     */
    private void goShare()
    {
        saveReportData();
		goToShare();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		final String[] permissionsToHave = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

		// Only request code 100 is handled. The permission is checked again through the helper
		// instead of reading grantResults.
		if (requestCode == 100)
		{
			boolean havePermissions = PermissionHelper.hasAllPermissions(this, permissionsToHave);
			if (havePermissions)
			{
				// Permission was granted and we can do the action.
				doCreateProductionReportPdf();
			}
			else
			{
				// Permission was not granted
				onPermissionDenied();
			}
		}
	}

	private void onPermissionDenied()
	{
		// On denial the user gets only a short toast, and no PDF is generated.
		Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
	}
}
