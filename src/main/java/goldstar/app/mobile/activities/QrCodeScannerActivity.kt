/*
 * Opens a full-screen camera scanner and returns the first acceptable code to the calling activity
 * as its result. The result handler is registered and the camera started in onResume. The camera
 * is stopped in onPause, so it is held only while the screen is visible.
 */
package goldstar.app.mobile.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class QrCodeScannerActivity : Activity(), ZXingScannerView.ResultHandler {
    private var mScannerView: ZXingScannerView? = null

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        val code = rawResult.getText()
        // Codes longer than 8 characters are rejected and scanning continues
        if(code.length > 8){
            Toast.makeText(this, "Maaf format tidak sesuai", Toast.LENGTH_SHORT).show()
            mScannerView!!.resumeCameraPreview(this)
        }else{
            val intent = Intent()
            intent.putExtra("code", code)
            // The caller reads the text from the "code" extra when the result is RESULT_OK.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
