/*
 * Static pass-throughs to Canvas.saveLayerAlpha, taking either a RectF or four edge coordinates
 * and returning the canvas save count; also declares a callback interface that receives a Canvas.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class CanvasLayers {
  public static int saveLayerAlpha(Canvas canvas, RectF bounds, int alpha) {
    return canvas.saveLayerAlpha(bounds, alpha);
  }

  public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
    return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
  }

  public interface CanvasDrawer {
    void run(Canvas canvas);
  }
}
