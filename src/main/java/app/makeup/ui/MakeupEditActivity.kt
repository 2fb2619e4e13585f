package app.makeup.ui

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.fenvaro.camera.makeup.commonui.data.UserIntent

/**
 * Host of the makeup video editor: its intent's extras are the fragment's arguments (edit_media_uri, a Uri or
 * its string; edit_user_intent).
 */
class MakeupEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val uri = IntentCompat.getParcelableExtra(intent, "edit_media_uri", Uri::class.java)
                ?: intent.getStringExtra("edit_media_uri")?.let(Uri::parse)
                ?: return finish()
            val userIntent = IntentCompat.getParcelableExtra(intent, "edit_user_intent", UserIntent::class.java)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MakeupEditFragment(uri, userIntent))
                .commit()
        }
    }
}
