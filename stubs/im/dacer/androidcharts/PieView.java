// Stand-in for AndroidCharts' PieView (stubs/, not the real library): draws one slice per PieHelper
// in its colour, the selected slice moved out, and each slice's percent when labels are shown.
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws slices clockwise from the top at 3.6 degrees per percent (so 25 gives a quarter) on a
 * radius 90% of half the shorter side, pushing the selected slice out by a tenth of that radius.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PieHelper> slices = new ArrayList<>();
    private int selected = -1;
    private boolean showPercentLabel;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> helpers) {
        slices = helpers;
        invalidate();
    }

    public void selectedPie(int index) {
        selected = index;
        invalidate();
    }

    public void showPercentLabel(boolean show) {
        showPercentLabel = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, start = -90;
        paint.setTextSize(radius / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < slices.size(); i++) {
            PieHelper slice = slices.get(i);
            float sweep = 360 * slice.percent / 100;
            double middle = Math.toRadians(start + sweep / 2);
            float shift = i == selected ? radius / 10 : 0;
            float x = cx + (float) Math.cos(middle) * shift, y = cy + (float) Math.sin(middle) * shift;
            paint.setColor(slice.color);
            canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), start, sweep, true, paint);
            if (showPercentLabel) {
                paint.setColor(Color.WHITE);
                canvas.drawText(String.format(Locale.getDefault(), "%.0f%%", slice.percent),
                        x + (float) Math.cos(middle) * radius * 0.6f, y + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            start += sweep;
        }
    }
}
