/*
 * Gives report generators access to Android resources: strings by resource id and the logo
 * drawable as PNG-encoded bytes, both read through the stored Context.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

import ralvetec.app.R;
import ralvetec.app.utils.Utils;

public class ProductionReportGeneratorDelegateAndroid implements ProductionReportGeneratorDelegate {
    private final Context context;
    private final Utils utils;

    public ProductionReportGeneratorDelegateAndroid(Context context, Utils utils) {
        this.context = context;
        this.utils = utils;
    }

    @Override
    public byte[] getRalvetecLogoBitmapData() {
        return getDrawableBitmapData(R.drawable.newlogo_mainpage);
    }

    @Override
    public String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * The drawable is cast to BitmapDrawable, so any other drawable type throws
     * ClassCastException. The bitmap is compressed to PNG, which is lossless, so the quality value
     * 100 has no effect.
     */
    private byte[] getDrawableBitmapData(int id) {
        Drawable d = context.getResources().getDrawable(id);
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }
}
