/*
 * Adds one filter to the inherited ones. It cuts typed or pasted text at the newline that would go
 * past maxLines, counting only '\n' characters and not wrapped lines.
 */
package ralvetec.app.View;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

// An EditText that accepts no more lines than its maxLines.
public class LimitedEditText extends EditText {
    private int maxLines;

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Until setMaxLines gives a positive value, input passes unchanged.
                if (maxLines <= 0) {
                    return null;
                }
                // free is how many newlines the new text may add: maxLines - 1, minus the newlines
                // kept before and after the replaced range. For example, with maxLines 3, text
                // "a\nb" and the cursor at the end, free is 1, so inserting "c\nd\ne" keeps only
                // "c\nd".
                int free = maxLines - 1 - count(dest, 0, dstart) - count(dest, dend, dest.length());
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n' && free-- <= 0) {
                        return source.subSequence(start, i);
                    }
                }
                return null;
            }
        };
        setFilters(all);
    }

    private static int count(CharSequence text, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }
}
