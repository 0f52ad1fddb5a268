/*
 * Edits the SC and LOCALIZATION values of a sheet page header, prefilled with the header's trimmed
 * values. OK and back both write the trimmed text, empty or not, to fraPage.STR_SEC and STR_LOC
 * and set ISSAVED true. Cancel only sets ISSAVED false.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;

public class dialogSecLoc extends Dialog implements View.OnClickListener {

    private EditText EDT_LOCATION;
    private EditText EDT_SEC;

    private final SheetPageHeader OBJ;


    public dialogSecLoc(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.OBJ = obj;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sc_loc);
        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        EDT_SEC = findViewById(R.id.edtSc);
        EDT_LOCATION = findViewById(R.id.edtLocation);

        // Because the values are trimmed here, a stored value with stray spaces is shown, and then
        // saved, without them.
        EDT_SEC.setText(OBJ.getSC().trim());
        EDT_LOCATION.setText(OBJ.getLOCALIZATION().trim());



    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                fraPage.ISSAVED = false;
                break;

            case R.id.btnOK:

                // Values are saved even when empty, so clearing a field and pressing OK stores an
                // empty string.
                fraPage.STR_SEC = EDT_SEC.getText().toString().trim();
                fraPage.STR_LOC = EDT_LOCATION.getText().toString().trim();
                fraPage.ISSAVED = true;

                dismiss();

            break;

        }                       //SWITCH
    }                           //ON CLICK

    /**
     * Back counts as confirmation and saves exactly what OK would.
     */
    @Override
    public void onBackPressed() {
        fraPage.STR_SEC = EDT_SEC.getText().toString().trim();
        fraPage.STR_LOC = EDT_LOCATION.getText().toString().trim();
        fraPage.ISSAVED = true;
        super.onBackPressed();
    }
}
