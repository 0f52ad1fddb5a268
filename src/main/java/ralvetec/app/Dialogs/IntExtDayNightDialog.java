/*
 * Lets the user set a scene header's lighting either as an INT/EXT plus DAY/NIGHT pair chosen from
 * two spinners or as free custom text, with two radio buttons switching between the modes. render
 * loads the current choice from the SheetPageHeader passed in. The result is written not to that
 * object but to static fields of fraPage, with fraPage.ISSAVED set to true on OK or back press and
 * to false on Cancel. Each mode switch enables only the chosen mode's controls and sets both radio
 * buttons explicitly, so only one of them stays checked.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;

public class IntExtDayNightDialog extends Dialog {

    private final Context context;
    private final SheetPageHeader obj;

    private RadioButton rbtDefaultLight, rbtCustomLight;
    private Button btnOk, btnCancel;
    private Spinner spiIntExt, spiDayNight;
    private EditText etCustomLight;

    public IntExtDayNightDialog(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.context = context;
        this.obj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_intext_daynight);
        // Order matters: views must be found before listeners are attached, and render must run
        // after hookListeners has set the spinner adapters, because it selects spinner positions.
        mapGui();
        hookListeners();
        render();
    }

    private void mapGui() {
        rbtDefaultLight = findViewById(R.id.rbtDefaultLight);
        spiIntExt = findViewById(R.id.spiIntExt);
        spiDayNight = findViewById(R.id.spiDayNight);
        rbtCustomLight = findViewById(R.id.rbtCustomLight);
        etCustomLight = findViewById(R.id.etCustomLight);
        btnOk = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
    }

    private void hookListeners() {

        rbtDefaultLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDefaultLightSelected();
            }
        });

        rbtCustomLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCustomLightSelected();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClicked();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });

        //Fill the INT/EXT and DAY/NIGHT spinners
        String[] intExtValues = {context.getResources().getString(R.string.intvalHeader), context.getResources().getString(R.string.EXT)};
        // Position 0 of each spinner holds the interior or day value and position 1 the exterior
        // or night value; render and saveFraPage rely on this order.
        final ArrayAdapter<String> adapterINTEXT = new ArrayAdapter<>(getContext(), R.layout.spinner_intext_daynight, intExtValues);
        spiIntExt.setAdapter(adapterINTEXT);


        String[] dayNightValues = {context.getResources().getString(R.string.dayValHeader), context.getResources().getString(R.string.night)};
        final ArrayAdapter<String> adapterDAYNIGHT = new ArrayAdapter<>(getContext(), R.layout.spinner_intext_daynight, dayNightValues);
        spiDayNight.setAdapter(adapterDAYNIGHT);

    }

    /**
     * Switching to the default mode discards any custom text already typed.
     */
    private void onDefaultLightSelected() {
        etCustomLight.setText("");
        spiIntExt.setEnabled(true);
        spiDayNight.setEnabled(true);
        etCustomLight.setEnabled(false);
        rbtDefaultLight.setChecked(true);
        rbtCustomLight.setChecked(false);
    }

    /**
     * The spinner selections are kept but disabled; saveFraPage ignores them in this mode.
     */
    private void onCustomLightSelected() {
        spiIntExt.setEnabled(false);
        spiDayNight.setEnabled(false);
        etCustomLight.setEnabled(true);
        rbtDefaultLight.setChecked(false);
        rbtCustomLight.setChecked(true);
    }

    private void onOkClicked() {
        saveFraPage();
        dismiss();
    }

    /**
     * Leaves the static fraPage fields as they were but marks them as not saved.
     */
    private void onCancelClicked() {
        dismiss();
        fraPage.ISSAVED = false;
    }


    /**
     * A header counts as custom only when its custom text is non-blank after trimming; for
     * example, "   " falls through to the default branch.
     */
    private void render()
    {
        // custom light header
        if (obj.getCustomLightHdr() != null && !obj.getCustomLightHdr().trim().isEmpty()) {
            spiIntExt.setEnabled(false);
            spiDayNight.setEnabled(false);
            etCustomLight.setEnabled(true);
            rbtDefaultLight.setChecked(false);
            rbtCustomLight.setChecked(true);

            etCustomLight.setText(obj.getCustomLightHdr());
        }
        else {
            spiIntExt.setEnabled(true);
            spiDayNight.setEnabled(true);
            etCustomLight.setEnabled(false);
            rbtDefaultLight.setChecked(true);
            rbtCustomLight.setChecked(false);

            // Any INT/EXT value other than the localized interior string selects the exterior
            // position 1.
            if (obj.getINTEXT().equals(context.getResources().getString(R.string.intvalHeader)))
                spiIntExt.setSelection(0);
            else
                spiIntExt.setSelection(1);

            //Day Night
            if (obj.getDAYNIGHT().equals("DAY") || obj.getDAYNIGHT().equals("D\u00cdA"))
                spiDayNight.setSelection(0);
            else
                spiDayNight.setSelection(1);
        }
    }

    /**
     * Pressing back saves the current selection just as OK does, instead of cancelling.
     */
    @Override
    public void onBackPressed() {
        saveFraPage()   ;
        super.onBackPressed();
    }

    /**
     * Only the active mode's values are kept, and the other mode's fields are set to empty
     * strings. Custom text is upper-cased, so "sunset" is stored as "SUNSET".
     */
    private void saveFraPage() {
        if (rbtDefaultLight.isChecked()) {
            fraPage.STR_INTEXT = spiIntExt.getSelectedItem().toString();
            fraPage.STR_DAYNIGHT = spiDayNight.getSelectedItem().toString();
            fraPage.STR_CUSTOM_LIGHT_HDR = "";
        }
        else {
            fraPage.STR_INTEXT = "";
            fraPage.STR_DAYNIGHT = "";
            fraPage.STR_CUSTOM_LIGHT_HDR = etCustomLight.getText().toString().toUpperCase();
        }

        fraPage.ISSAVED = true;
    }
}
