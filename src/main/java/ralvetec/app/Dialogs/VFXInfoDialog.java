/*
 * Edits the visual-effects details of one sheet row, whose film, page and row ids form the key
 * into tblVFX through VFXInfoTable. onCreate fills the screen spinner, and then getVFXInfo loads
 * any stored row into the fields. OK runs saveVFXInfo, which looks the row up again and updates it
 * if present or inserts it otherwise. The chosen screen is tracked in selectedScreen through the
 * spinner callback rather than read from the spinner at save time, and the stock image field is
 * shown only while its checkbox is ticked.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;

public class VFXInfoDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private final Context context;
    private final SheetPageRow currentRow;
    private final VFXInfoTable vfxInfoTable;
    private EditText plateEdt, secAssocEdt, tcEdt, obsEdt, stockImageEdt;
    private Spinner spinner;
    private CheckBox stockImageCheckBox;
    private Button okBtn, cancelBtn;
    /**
     * The list order sets the spinner positions, and getVFXInfo maps a stored screen name back to
     * its position with indexOf.
     */
    private final List<String> screenNameList = new ArrayList<>();
    /**
     * Starts as the first list entry, matching the spinner's initial position, until
     * onItemSelected replaces it.
     */
    private String selectedScreen = "Green";


    public VFXInfoDialog(Context context, SheetPageRow sheetPageRow) {
        super(context, R.style.DialogThemeHeader);
        this.context = context;
        currentRow = sheetPageRow;
        vfxInfoTable = new VFXInfoTable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vfx_info);

        plateEdt = findViewById(R.id.edtPlate);
        secAssocEdt = findViewById(R.id.edtSecAssociate);
        tcEdt = findViewById(R.id.edtTc);
        obsEdt = findViewById(R.id.edtObs);

        okBtn = findViewById(R.id.btnOK);
        cancelBtn = findViewById(R.id.btnCancel);
        spinner = findViewById(R.id.spinner);
        stockImageCheckBox = findViewById(R.id.stockImageCheckBox);
        stockImageEdt = findViewById(R.id.stockImageEdt);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        // Unchecking only hides the field; its text stays, and saveVFXInfo still stores it.
        stockImageCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                stockImageEdt.setVisibility(View.VISIBLE);
            else
                stockImageEdt.setVisibility(View.GONE);
        });

        screenNameList.add("Green");
        screenNameList.add("Blue");
        screenNameList.add("Red");
        screenNameList.add("None");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, screenNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Runs after the adapter is set, so the setSelection call in getVFXInfo has items to
        // select.
        getVFXInfo();
    }

    private void getVFXInfo() {
        Log.d("RowId:: ", currentRow.getID() + " - PageId:: " + currentRow.getPAGE_ID() + " - FilmId:: " + currentRow.getFILM_ID());
        //get data from tblVFX
        VFXInfoModel vfxInfoModel = vfxInfoTable.getVFXInfoRow(
                currentRow.getID(),
                currentRow.getPAGE_ID(),
                currentRow.getFILM_ID()
        );

        // When no row exists for this key, the fields are left empty and the spinner stays on its
        // first entry.
        if (vfxInfoModel != null) {
            // set data
            spinner.setSelection(screenNameList.indexOf(vfxInfoModel.getScreen()));
            plateEdt.setText(vfxInfoModel.getPlate());
            secAssocEdt.setText(vfxInfoModel.getSecAssoc());
            tcEdt.setText(vfxInfoModel.getTc());
            obsEdt.setText(vfxInfoModel.getObservation());
            // Stored stock image text ticks the checkbox, which makes the field visible through
            // the checkbox listener.
            if (!vfxInfoModel.getStockImage().isEmpty())
                stockImageCheckBox.setChecked(true);
            stockImageEdt.setText(vfxInfoModel.getStockImage());
        }
    }

    /**
     * Field values are trimmed before they are stored. The key is passed to getVFXInfoRow as row,
     * page, film and to update or insert as film, page, row, following each method's parameter
     * order. The results of the writes are not checked.
     */
    private void saveVFXInfo() {
        String screen = selectedScreen;
        String plate = plateEdt.getText().toString().trim();
        String secAssoc = secAssocEdt.getText().toString().trim();
        String tc = tcEdt.getText().toString().trim();
        String obs = obsEdt.getText().toString().trim();
        String stockImage = stockImageEdt.getText().toString().trim();

        VFXInfoModel vfxInfoModel = vfxInfoTable.getVFXInfoRow(
                currentRow.getID(),
                currentRow.getPAGE_ID(),
                currentRow.getFILM_ID()
        );
        if (vfxInfoModel != null) {
            vfxInfoTable.updateVFXInfo(
                    currentRow.getFILM_ID(),
                    currentRow.getPAGE_ID(),
                    currentRow.getID(),
                    screen,
                    plate,
                    secAssoc,
                    stockImage,
                    tc,
                    obs
            );
        } else {
            vfxInfoTable.insertVFXInfo(
                    currentRow.getFILM_ID(),
                    currentRow.getPAGE_ID(),
                    currentRow.getID(),
                    screen,
                    plate,
                    secAssoc,
                    stockImage,
                    tc,
                    obs
            );
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the dialog without writing anything; the database is changed only on OK.
        if (id == R.id.btnOK) {
            saveVFXInfo();
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the display string, which is also the value written to the screen column.
        selectedScreen = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
