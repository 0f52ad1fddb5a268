/*
 * Edits the script pages of a sheet page header as a from/to pair and stores them as a
 * comma-separated page list in fraPage.STR_SCRIPTPAGE. On open, the first and last entries of the
 * stored list fill the two fields. On OK or back, a filled pair is expanded into every page
 * between them, a single filled field is stored as typed, and two empty fields change nothing.
 * ISSAVED is set true whenever a value is stored and false on Cancel.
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

public class dialogScriptPage extends Dialog implements View.OnClickListener {

    private EditText EDT_SCRIPT_FROM, EDT_SCRIPT_TO;
    private final SheetPageHeader OBJ;


    public dialogScriptPage(Context context, SheetPageHeader obj) {
        super(context, R.style.DialogThemeHeader);
        this.OBJ = obj;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scriptpages);
        Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        EDT_SCRIPT_FROM = findViewById(R.id.edtScriptFrom);
        EDT_SCRIPT_TO = findViewById(R.id.edtScriptTo);

        // The stored format is a comma list such as 3,4,5,6, so the first and last items give from
        // 3 and to 6; a single page such as 7 fills both fields with 7.
        String _PAGES = OBJ.getSCRIPT_PAGES();

        if(!_PAGES.equals("")){
            EDT_SCRIPT_FROM.setText(_PAGES.split(",")[0]);
            EDT_SCRIPT_TO.setText(_PAGES.split(",")[_PAGES.split(",").length-1]);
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

                StringBuilder PAGES= new StringBuilder();

                if(!EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                        !EDT_SCRIPT_TO.getText().toString().trim().equals("")){


                    // Both fields must hold whole numbers here, since Integer.parseInt is called
                    // on the trimmed text.
                    int f =  Integer.parseInt(EDT_SCRIPT_FROM.getText().toString().trim());
                    int t = Integer.parseInt(EDT_SCRIPT_TO.getText().toString().trim());

                    // Walks from f up to t inclusive, e.g. 3 and 6 give 3,4,5,6; the first page
                    // starts the builder, so no leading comma appears.
                    while(f<=t){
                        if(PAGES.toString().equals("")){
                            PAGES = new StringBuilder(String.valueOf(f));
                        }else{
                            PAGES.append(",").append(f);
                        }
                        f++;
                    }

                    // When from is greater than to, the loop never runs and the list falls back to
                    // page 1.
                    if(PAGES.toString().trim().equals(""))
                        PAGES.append("1");

                    fraPage.STR_SCRIPTPAGE=PAGES.toString();
                    fraPage.ISSAVED = true;

                }

                // With exactly one field filled, that value is stored unchanged, without any range
                // expansion.
                if(!EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                        EDT_SCRIPT_TO.getText().toString().trim().equals("")){

                    fraPage.STR_SCRIPTPAGE=EDT_SCRIPT_FROM.getText().toString().trim();
                    fraPage.ISSAVED = true;

                }

                if(EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                        !EDT_SCRIPT_TO.getText().toString().trim().equals("")){
                    fraPage.STR_SCRIPTPAGE=EDT_SCRIPT_TO.getText().toString().trim();
                    fraPage.ISSAVED = true;

                }

                // Dismisses even when both fields are empty, in which case neither the page list
                // nor ISSAVED is touched.
                dismiss();

            break;

        }                       //SWITCH
    }                           //ON CLICK

    /**
     * Repeats the OK logic, so leaving with back saves the same result as pressing OK.
     */
    @Override
    public void onBackPressed() {
        StringBuilder PAGES= new StringBuilder();

        if(!EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                !EDT_SCRIPT_TO.getText().toString().trim().equals("")){


            int f =  Integer.parseInt(EDT_SCRIPT_FROM.getText().toString().trim());
            int t = Integer.parseInt(EDT_SCRIPT_TO.getText().toString().trim());

            while(f<=t){
                if(PAGES.toString().equals("")){
                    PAGES = new StringBuilder(String.valueOf(f));
                }else{
                    PAGES.append(",").append(f);
                }
                f++;
            }

            if(PAGES.toString().trim().equals(""))
                PAGES.append("1");

            fraPage.STR_SCRIPTPAGE=PAGES.toString();
            fraPage.ISSAVED = true;

        }

        if(!EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                EDT_SCRIPT_TO.getText().toString().trim().equals("")){

            fraPage.STR_SCRIPTPAGE=EDT_SCRIPT_FROM.getText().toString().trim();
            fraPage.ISSAVED = true;

        }

        if(EDT_SCRIPT_FROM.getText().toString().trim().equals("")&&
                !EDT_SCRIPT_TO.getText().toString().trim().equals("")){
            fraPage.STR_SCRIPTPAGE=EDT_SCRIPT_TO.getText().toString().trim();
            fraPage.ISSAVED = true;

        }
        super.onBackPressed();
    }
}
