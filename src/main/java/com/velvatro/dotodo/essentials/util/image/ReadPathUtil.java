/*
 * Writes bitmaps, including one taken from an image view, to JPEG files in the app's cache
 * directory and returns those files.
 */
package com.velvatro.dotodo.essentials.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ReadPathUtil {
    /**
     * Returning file that contains bitmap.
     * file is residing in cache dir
     */
    public static File bitmapToFile(Context ctx,Bitmap bitmap)throws IOException {
        // The file name carries the current time in milliseconds and has no extension.
        File f = new File(ctx.getCacheDir(), "tmp_" + new Date().getTime() + "_" + "pic");
        Log.i("BITMAP-SIZE",bitmap.getWidth()+"x"+bitmap.getHeight());
        FileOutputStream fos = new FileOutputStream(f);
        try {
            // Compresses as JPEG at quality 80, and the stream is closed even if compression
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return f;
    }

    public static File getFileFromImageView(Context ctx,ImageView imageView)throws IOException {
        File f = null;

        Drawable drawable = imageView.getDrawable();
        // Returns null when the view has no drawable. A drawable that is not a BitmapDrawable
        // makes the cast throw.
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            f = bitmapToFile(ctx,bitmap);
        }
        return f;
    }
}
