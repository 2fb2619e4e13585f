/*
 * Shows the AI image home screen: once its base context has the locale applied, the activity goes
 * edge to edge, inflates a root frame and places AiImageHomeFragment in that frame's fragment
 * container.
 */
package com.fenvaro.ai.images.feature.home

import android.content.Context
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import app.aiimage3.AiImageHomeFragment
import app.category.BaseAiActivity
import ui.binding.FrameRootBinding
import locale.LocaleHelper
import res.ResourceIds

class AiImageHomeActivity : BaseAiActivity() {

    private lateinit var binding: FrameRootBinding

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs after super.attachBaseContext, so the base context already exists when LocaleHelper
        // is handed this activity.
        LocaleHelper.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = FrameRootBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fullest of the AI home's two versions: enhance, super resolution, beauty, inpaint,
        // history, points and the categories.
        supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.fragmentContainer, AiImageHomeFragment())
            .commit()
    }
}
