// Stand-in for AndroidCharts' PieHelper (stubs/, not the real library): one slice's share and colour.
package im.dacer.androidcharts;

public class PieHelper {
    final float percent;
    final int color;

    public PieHelper(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }
}
