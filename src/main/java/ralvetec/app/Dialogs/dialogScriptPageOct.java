/*
 * Edits the script eighths value of a sheet page header in one text field, prefilled with the
 * stored value, or with 1 when none is stored. OK and back write the cleaned value to
 * fraPage.STR_SCRIPTOCT and set ISSAVED. Cancel sets ISSAVED false, and an empty field saves
 * nothing.
 */
package ralvetec.app.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ralvetec.app.Fragment.fraPage;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;

public class dialogScriptPageOct extends Dialog implements View.OnClickListener {

    private EditText EDT_SCRIPT_OCT;
    /**
     * Kept for the toast, which needs a context to load and show the error string.
     */
    private final Context CONTEXT;
    private final SheetPageHeader OBJ;


    public dialogScriptPageOct(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.CONTEXT = context;
        this.OBJ = obj;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scriptpagesoct);
        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        EDT_SCRIPT_OCT = findViewById(R.id.edtScriptOctNo);

        String _OCT = OBJ.getSCRIPT_OCT();

        if(!_OCT.equals("")){
            EDT_SCRIPT_OCT.setText(_OCT.trim());
        }else{
            EDT_SCRIPT_OCT.setText(("1"));
        }


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                fraPage.ISSAVED = false;
                break;

            case R.id.btnOK:

                if(!EDT_SCRIPT_OCT.getText().toString().trim().equals("")){
                    String sc = EDT_SCRIPT_OCT.getText().toString().trim();

                    // a fraction other than eighths falls back to 1
                    if(sc.contains("/") && !sc.contains("/8")){
                        // A fraction that is not in eighths, such as 1/3, is replaced outright,
                        // and the user is warned with a toast.
                        sc = "1";
                        Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.errorFraction),
                                Toast.LENGTH_LONG).show();
                    }

                    sc = sc.trim();
                    // A decimal point or comma cuts off the fractional part, e.g. 2.5 becomes 2,5
                    // and then 2; text without a separator is kept whole.
                    sc = sc.replace(".", ",");
                    if(sc.contains(","))
                        sc = sc.substring(0, sc.indexOf(","));
                    fraPage.STR_SCRIPTOCT =sc;
                    fraPage.ISSAVED = true;
                }

                dismiss();

            break;

        }                       //SWITCH
    }                           //ON CLICK

    @Override
    public void onBackPressed() {
        if(!EDT_SCRIPT_OCT.getText().toString().trim().equals("")){
            String sc = EDT_SCRIPT_OCT.getText().toString().trim();

            // a fraction other than eighths falls back to 1
            if(sc.contains("/") && !sc.contains("/8")){
                // Back applies the same fraction fallback but keeps decimals as typed and shows no
                // toast.
                sc = "1";
            }

            fraPage.STR_SCRIPTOCT =sc;
            fraPage.ISSAVED = true;
        }
        super.onBackPressed();
    }


}
