/*
 * Lets the user draw a signature, clear it, or save it. Saving writes the drawing as a PNG into
 * the app cache directory and returns the file path to the caller.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.github.gcacace.signaturepad.views.SignaturePad

import goldstar.app.mobile.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SignActivity : BaseActivityWithoutAppBar() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
    }

    fun clearButtonOnClick(view: View) {
        val signaturePad = findViewById<SignaturePad>(R.id.signaturePad)
        signaturePad!!.clear()
    }

    @Throws(IOException::class)
    fun saveButtonOnClick(view: View) {
        val signaturePad = findViewById<SignaturePad>(R.id.signaturePad)
        val bitmap = signaturePad!!.signatureBitmap
        // The file name is fixed, so each save overwrites the previous signature. FileOutputStream
        // truncates the file even when createNewFile finds it already exists.
        val file = File(this.cacheDir, "cache-sign")
        file.createNewFile()

        val baos = ByteArrayOutputStream()
        // PNG is lossless, and Android ignores the quality argument for lossless formats.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
        val byteArray = baos.toByteArray()
        val fos = FileOutputStream(file)
        fos.write(byteArray)
        fos.flush()
        fos.close()

        val intent = Intent()
        // The caller gets the absolute path of the PNG from the "path" extra.
        intent.putExtra("path", file.absolutePath)
        setResult(RESULT_OK, intent)
        finish()
    }
}
