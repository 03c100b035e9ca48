package face.liveness.config;

import android.util.Pair;

/**
 * 四个坐标点
 */
public class QuadPoints {
    /** 坐标点 0 */
    public Pair<Double, Double> topLeft;
    /** 坐标点 1 */
    public Pair<Double, Double> topRight;
    /** 坐标点 2 */
    public Pair<Double, Double> bottomRight;
    /** 坐标点 3 */
    public Pair<Double, Double> bottomLeft;
}
