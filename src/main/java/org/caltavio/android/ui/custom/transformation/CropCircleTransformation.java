/*
 * Picasso transformation that cuts the largest centered square out of a bitmap. It paints that
 * square as an anti-aliased circle on a transparent ARGB_8888 bitmap of the same size.
 */
package org.caltavio.android.ui.custom.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // These are the offsets of the centered square; a 300x200 source gives size 200, x 50 and
        // y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        if (x != 0 || y != 0) {
            // source isn't square, crop into center region
            Matrix matrix = new Matrix();
            // Shifting the shader by -x,-y maps source pixel (50,0) to output pixel (0,0) in that
            // example.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size/2f;
        canvas.drawCircle(r, r, r, paint);

        // Picasso requires the input bitmap to be recycled when a transformation returns a new
        // one.
        source.recycle();
        
        return bitmap;
    }

    /**
     * Picasso uses this key to cache transformed results, so it has to change if the output would.
     */
    @Override public String key() { return "CropCircleTransformation()"; }
}
