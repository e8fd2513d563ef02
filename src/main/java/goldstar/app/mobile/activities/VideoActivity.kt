/*
 * Plays the video at the "url" extra in a loop. It remembers the playback position when paused and
 * seeks back to it on resume.
 */
package goldstar.app.mobile.activities

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView

import goldstar.app.mobile.R

class VideoActivity : BaseActivityWithoutAppBar() {
    /**
     * Null means there is nothing to resume. onCreate sets it to 1, so the first onResume seeks to
     * 1 ms and starts playback.
     */
    var stopPosition: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(intent.getStringExtra("url")))
        // Looping is turned on once the player is prepared.
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer -> mediaPlayer.isLooping = true } )
        stopPosition = 1
    }

    override fun onPause() {
        super.onPause()

        val videoView = findViewById<VideoView>(R.id.videoView)
        // The position is saved only while the video is playing. Otherwise the last saved value is
        // kept for the next resume.
        if(videoView.isPlaying){
            stopPosition = videoView.currentPosition
            videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        if(stopPosition != null) {
            val videoView = findViewById<VideoView>(R.id.videoView)
            videoView.seekTo(stopPosition!!)
            videoView.start()
        }
    }

}
