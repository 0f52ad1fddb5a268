/*
 * Supplies report resources from Android: drawables become PNG bytes, the best-take colour and
 * language come from stored preferences through Utils, and strings come from resources.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

import ralvetec.app.R;
import ralvetec.app.utils.Utils;

public class EditorReportGeneratorDelegateAndroid implements EditorReportGeneratorDelegate {

    private final Context context;
    private final Utils utils;

    public EditorReportGeneratorDelegateAndroid(Context context, Utils utils) {
        this.context = context;
        this.utils = utils;
    }

    @Override
    public byte[] getRalvetecLogoBitmapData() {
        return getDrawableBitmapData(R.drawable.newlogo_mainpage);
    }

    @Override
    public byte[] getMulticamIconBitmapData() {
        return getDrawableBitmapData(R.drawable.multicam_icon);
    }

    @Override
    public int getBestTakeColor() {
        // Color.parseColor throws IllegalArgumentException when the stored preference is not a
        // colour string it recognizes.
        return Color.parseColor(utils.getPreferenceBestTake("color_besttake"));
    }

    @Override
    public String getString(int stringResourceId) {
        return context.getResources().getString(stringResourceId);
    }

    @Override
    public boolean isLanguageEnglish() {
        // The language checks are separate, so a code other than "en" or "es" makes both return
        // false.
        return utils.getPreference("LANGUAGE").equals("en");
    }

    @Override
    public boolean isLanguageSpanish() {
        return utils.getPreference("LANGUAGE").equals("es");
    }

    private byte[] getDrawableBitmapData(int drawableResourceId) {
        // The cast needs the drawable to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(drawableResourceId)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
