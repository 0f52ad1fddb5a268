/*
 * Table row that reports each touch-down anywhere inside it, even one landing on a child view, to
 * a click listener, while normal touch dispatch continues.
 */
package ralvetec.app.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

public class TableRowEventInterceptor extends TableRow {

    private View.OnClickListener listener;

    public TableRowEventInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRowEventInterceptor(Context context) {
        super(context);
    }

    public void setOnClickInterceptListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN fires the listener, so one tap calls it once; returning the super
        // result still lets children receive the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onClick(this);
        }
        return super.onInterceptTouchEvent(event);
    }

}
