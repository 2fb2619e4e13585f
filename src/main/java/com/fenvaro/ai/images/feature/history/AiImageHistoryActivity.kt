/*
 * Hosts the history screen in a single fragment container and picks that container's fragment from
 * the login state. onCreate inflates the root binding, cancels one notification, then collects the
 * injected callback's login flow while the lifecycle is at least CREATED. Each value goes to
 * LoginStateCollector, which reads and writes loggedIn and uses aiImageCallback on this activity,
 * so both must stay reachable from it.
 */
package com.fenvaro.ai.images.feature.history

import app.category.BaseAiActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import ui.binding.FrameRootBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.core.app.NotificationManagerCompat

class AiImageHistoryActivity : BaseAiActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    lateinit var binding: FrameRootBinding

    // Last login state shown, so the same state does not replace the fragment again
    var loggedIn: Boolean? = null

    @Inject lateinit var aiImageCallback: AiImageCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = FrameRootBinding.inflate(layoutInflater)
        setContentView(binding.root)
        NotificationManagerCompat.from(this).cancel(10002)
        lifecycleScope.launch {
            aiImageCallback.isLogin(this@AiImageHistoryActivity)
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect(LoginStateCollector(this@AiImageHistoryActivity, this))
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AiImageHistoryActivity::class.java))
        }
    }
}
