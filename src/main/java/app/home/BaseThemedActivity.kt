package app.home

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import attach.BaseContextHook

abstract class BaseThemedActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // The hook runs only after super has attached newBase to this activity.
        super.attachBaseContext(newBase)
        BaseContextHook.onAttach(this)
    }
}
