/*
 * Hosts AiImageGeneratedFragment full screen with the app's locale applied, cancels the
 * notification with id 10002, and hands the task_id and is_need_loading_anim extras written by
 * start to the fragment. The fragment is added only on first creation; after recreation the
 * fragment manager restores it.
 */
package com.fenvaro.ai.images.feature.generation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import ui.binding.FrameRootBinding
import locale.LocaleHelper
import imagegen.hilt.ImageGenActivity2
import androidx.core.app.NotificationManagerCompat
import res.ResourceIds

/**
 * 生成图片Activity
 */
class AiImageGeneratedActivity2: ImageGenActivity2() {
    private lateinit var binding: FrameRootBinding

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        LocaleHelper.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = FrameRootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 通知
        NotificationManagerCompat.from(this).cancel(10002)

        val isNeedLoadingAnim = intent.getBooleanExtra("is_need_loading_anim", false)
        val taskId = intent.getLongExtra("task_id", -1L)
        // Skipped when restoring state, since the restored fragment is already attached and adding
        // it again would stack a second one.
        if (savedInstanceState == null) {
            val fgAiFeed = AiImageGeneratedFragment.newInstance(taskId, isNeedLoadingAnim)
            supportFragmentManager.beginTransaction()
                .add(ResourceIds.fragmentContainer, fgAiFeed)
                .commit()
        }
    }

    companion object {
        /**
         * The animation flag defaults to true here, while the activity reads false when the extra
         * is absent.
         */
        fun start(context: Context, taskId: Long, isNeedLoadingAnim: Boolean = true) {
            val intent = Intent(context, AiImageGeneratedActivity2::class.java)
            intent.putExtra("task_id", taskId)
            intent.putExtra("is_need_loading_anim", isNeedLoadingAnim)
            context.startActivity(intent)
        }
    }
}
