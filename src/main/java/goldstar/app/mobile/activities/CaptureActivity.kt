/*
 * Full-screen camera screen that returns a JPEG file path to its caller. onResume opens the back
 * or front camera according to the frontCamera and normalCamera extras, and onPause releases it.
 * The SurfaceHolder callbacks attach the preview whenever the surface is created or changed. A tap
 * on the surface asks for autofocus, buttonCaptureOnClick takes the picture, and pictureCallback
 * writes it to a temp file and finishes with RESULT_OK and the path under "path".
 */
package goldstar.app.mobile.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import goldstar.app.mobile.R
import goldstar.app.mobile.core.Utils

import java.io.FileOutputStream
import java.io.IOException

class CaptureActivity : Activity(), SurfaceHolder.Callback {
  var camera: Camera? = null
  var surfaceHolder: SurfaceHolder? = null
  var pictureCallback: Camera.PictureCallback? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.surface_view)

    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // Receives the JPEG bytes. If no temp file can be made, nothing happens and the screen stays
    // open. After a failed write the preview comes back for another picture.
    pictureCallback = Camera.PictureCallback { data, camera ->
      val pictureFile = Utils.createTempMedia()

      if (pictureFile != null) {
        try {
          FileOutputStream(pictureFile).use { it.write(data) }
        } catch (e: IOException) {
          refreshCamera(camera)
          return@PictureCallback
        }

        refreshCamera(camera)
        val intent = Intent()
        intent.putExtra("path", pictureFile.absolutePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
      }

    }

    surfaceHolder = findViewById<SurfaceView>(R.id.surfaceView).holder
    surfaceHolder!!.addCallback(this)
    surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

    findViewById<SurfaceView>(R.id.surfaceView).setOnClickListener{
      // The autofocus result is ignored; the tap only starts focusing.
      camera!!.autoFocus { b, camera ->

      }
    }
  }

  override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
    try {
      // Skipped while no camera is open; in that case the preview is attached by onResume through
      // refreshCamera.
      if (camera != null) {
        camera!!.setPreviewDisplay(surfaceHolder)
        camera!!.startPreview()
      }
    } catch (e: IOException) {
      Log.d("###", "Error setting camera preview: " + e.message)
    }

  }

  override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {}

  /**
   * Stops any running preview, stores the given camera as the current one and restarts the preview
   * on the holder. A failure while stopping, such as when no preview is running yet, is ignored.
   */
  fun refreshCamera(camera: Camera?) {
    if (surfaceHolder!!.surface == null) {
      return
    }
    try {
      camera!!.stopPreview()
    } catch (e: Exception) {
    }

    this.camera = camera
    try {
      camera!!.setPreviewDisplay(surfaceHolder)
      camera.startPreview()
    } catch (e: Exception) {
      Log.d("###", "Error starting camera preview: " + e.message)
    }

  }

  /**
   * Runs after any format or size change; the new format, width and height are not used.
   */
  override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {
    refreshCamera(camera)
  }

  override fun onResume() {
    super.onResume()
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      Toast.makeText(this@CaptureActivity, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show()
      finish()
      return
    }
    if (camera == null) {
      val isSelfie = intent.getBooleanExtra("frontCamera", false)
      // A missing front camera is reported even in back-camera modes, but it only closes the
      // screen when the frontCamera extra asked for it.
      if (findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) < 0) {
        Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG).show()
        if (isSelfie) {
          finish()
          return
        }
      }

      val normal = intent.getBooleanExtra("normalCamera",false)

      // normalCamera takes priority over frontCamera and opens the back camera with no frame
      // overlay, while the other two modes show the selfie or card frame layout with a hint toast.
      if (normal) {
        camera = android.hardware.Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK))
      } else if (isSelfie) {
        findViewById<LinearLayout>(R.id.selfieLayout).visibility = View.VISIBLE
        camera = android.hardware.Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT))
        Toast.makeText(this, "Silahkan foto diri dan ARC anda tepat pada bingkai yang disediakan", Toast.LENGTH_LONG).show()

      } else {
        findViewById<View>(R.id.cardLayout).visibility = View.VISIBLE
        camera = android.hardware.Camera.open(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK))
        Toast.makeText(this, "Silahkan foto ARC anda tepat pada bingkai yang disediakan", Toast.LENGTH_LONG).show()
      }
      // Rotates only the preview by 90 degrees; the JPEG bytes written by pictureCallback are not
      // rotated.
      camera!!.setDisplayOrientation(90)

      refreshCamera(camera)
    }
  }

  override fun onPause() {
    super.onPause()
    if (camera != null) {
      this.camera!!.release()
      camera = null
    }
  }

  fun buttonCaptureOnClick(view: View) {
    try {
      camera!!.takePicture(null, null, pictureCallback)
    } catch (e: RuntimeException) {
      // A second tap while the first picture is being taken: that picture is the one returned.
      Log.d("###", "Error taking picture: " + e.message)
    }
  }

  /**
   * Returns the index of the first camera with the matching facing, or -1 if none has it; with a
   * back camera at 0 and a front one at 1, asking for front gives 1.
   */
  fun findCamera(cameraFacing: Int): Int {
    val numberOfCameras = Camera.getNumberOfCameras()

    for (i in 0 until numberOfCameras) {
      val info = Camera.CameraInfo()
      Camera.getCameraInfo(i, info)

      if (info.facing == cameraFacing) {
        return i
      }
    }

    return -1
  }
}
