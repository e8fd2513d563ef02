/*
 * A single helper that saves a bitmap into the app's cache directory. Quality 100 keeps JPEG loss
 * lowest, and use closes the stream even if compress throws.
 */
package goldstar.app.mobile.core

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object ImageUtils {
    /**
     * Writes the bitmap as a JPEG named fileName in the cache directory, replacing any earlier one.
     */
    fun bitmapToFile(context: Context, fileName: String, bitmap: Bitmap): File {
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }
}
