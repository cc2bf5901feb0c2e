/*
 * Gives a straight line from the start point (f, f2) to the end point (f3, f4), with no curve.
 */
package transition;

import android.graphics.Path;

import androidx.transition.PathMotion;

final class LinePathMotion extends PathMotion {
    @Override
    public final Path getPath(float f, float f2, float f3, float f4) {
        Path path = new Path();
        path.moveTo(f, f2);
        path.lineTo(f3, f4);
        return path;
    }
}
