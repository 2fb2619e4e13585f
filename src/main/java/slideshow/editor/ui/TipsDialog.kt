/*
 * Shows a tip message in a dialog with a transparent window background that tapping outside cannot
 * close.
 */
package slideshow.editor.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.fenvaro.assemble.R

class TipsDialog(context: Context) : Dialog(context) {
    private lateinit var titleView: AppCompatTextView
    private lateinit var mTvTips: AppCompatTextView

    /**
     * mTvTips is assigned only in onCreate, so setTips works only after the dialog has been
     * created, for example after show(). Before that, the lateinit field is uninitialised and the
     * call throws.
     */
    fun setTips(tips: String) {
        mTvTips.text = tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tips_dialog)
        titleView = findViewById(R.id.tvTitle)
        mTvTips = findViewById(R.id.tvTips)
        window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        setCanceledOnTouchOutside(false)
    }
}
