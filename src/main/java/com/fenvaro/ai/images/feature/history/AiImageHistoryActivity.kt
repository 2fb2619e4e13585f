package com.fenvaro.ai.images.feature.history

import aihistory.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import databinding.ActivityHistoryBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import J.q_2

class AiImageHistoryActivity : BaseActivity() {

    lateinit var binding: ActivityHistoryBinding

    // Last login state shown, so the same state does not replace the fragment again
    var loggedIn: Boolean? = null

    @Inject lateinit var aiImageCallback: AiImageCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        q_2.d(this).b(10002)
        // Collection runs while the lifecycle is at least CREATED, so login changes keep swapping
        // the fragment until the activity is destroyed; the launch scope is passed to the
        // collector.
        lifecycleScope.launch {
            aiImageCallback.isLogin(this@AiImageHistoryActivity)
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect(LoginStateCollector(this@AiImageHistoryActivity, this))
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; which fragment shows depends only on the login state.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AiImageHistoryActivity::class.java))
        }
    }
}
