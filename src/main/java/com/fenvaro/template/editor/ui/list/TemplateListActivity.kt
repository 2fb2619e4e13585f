/*
 * Hosts the template list screen. It paints both system bars with bar_background and places
 * TemplateListFragment3 with argument 0 into fragment_container.
 */
package com.fenvaro.template.editor.ui.list

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenvaro.template.editor.R
import app.util4.replaceFragment
import helper.ActivityContextHelper

class TemplateListActivity : AppCompatActivity() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs right after the base context is attached, before onCreate.
        ActivityContextHelper.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_list)

        // The ?. operator skips both color calls when window is null.
        window?.statusBarColor = ContextCompat.getColor(this, R.color.bar_background)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.bar_background)

        replaceFragment(
            TemplateListFragment3.newInstance(0),
            R.id.fragment_container,
            "javaClass",
            false
        )
    }
}
