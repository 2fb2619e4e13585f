/*
 * Shows one template's detail screen in a single fragment container, opened either by list
 * position or by template id. onCreate checks the launch extras, then starts two lifecycle-bound
 * collectors on the DetailViewModel before calling load(). The list-event collector either builds
 * the fragment directly from the intent's position extras or asks the view model to select a
 * template by id. Template selections from the view model then reach TemplateResultHandler, which
 * builds the fragment from the selection's position and group. The companion launch helpers write
 * the extras that onCreate and the handlers read back.
 */
package com.fenvaro.template.editor.ui.detail

import billing.BillingProvider
import model.TemplateSelection
import app.util4.replaceFragment
import helper.ActivityContextHelper
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.ui.list.DetailViewModel
import com.fenvaro.template.editor.ui.list.ListEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class TemplateDetailActivity : AppCompatActivity() {

    private val viewModel: DetailViewModel by viewModels()

    /**
     * Each value emitted by templateState starts another collection of that same flow, and
     * TemplateResultHandler handles those values; emit does not return until that inner collect
     * finishes.
     */
    private class TemplateStateCollector(
        private val activity: TemplateDetailActivity
    ) : FlowCollector<TemplateSelection> {
        override suspend fun emit(value: TemplateSelection) {
            activity.viewModel.templateState.collect(
                TemplateResultHandler(activity)
            )
        }
    }

    /**
     * Handles only ListEvent.Open, and ignores every other event. fromId is fixed at creation from
     * the launch intent and picks the id path or the position path.
     */
    private class ListActionHandler(
        private val activity: TemplateDetailActivity,
        private val fromId: Boolean
    ) : FlowCollector<ListEvent> {

        override suspend fun emit(value: ListEvent) {
            when (value) {
                is ListEvent.Open -> {
                    val favorite = activity.intent.getBooleanExtra("is_favorite", false)
                    val hot = activity.intent.getBooleanExtra("is_hot", false)
                    val latest = activity.intent.getBooleanExtra("is_latest", false)
                    val position = activity.intent.getIntExtra("position", 0)
                    val groupId = activity.intent.getLongExtra("group_id", -1)
                    // launchByPosition never writes is_all_templates, so this reads false for
                    // activities it starts.
                    val allTemplates = activity.intent.getBooleanExtra("is_all_templates", false)

                    if (fromId) {
                        val id = activity.intent.getLongExtra("template_id", -1)
                        // A launch without template_id gives -1 here, and then nothing is
                        // selected, so no fragment is placed on this path.
                        if (id != -1L) {
                            activity.viewModel.selectTemplateById(id)
                        }
                    } else {
                        activity.replaceFragment(
                            TemplateDetailFragment.newInstance(
                                position,
                                favorite,
                                hot,
                                latest,
                                allTemplates,
                                groupId
                            ),
                            R.id.fragment_container,
                            "javaClass",
                            false
                        )
                    }
                }
                else -> {}
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the helper receives the activity once its base context is set.
        ActivityContextHelper.attach(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_detail)

        window?.statusBarColor = ContextCompat.getColor(this, R.color.detail_bar)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.detail_bar)

        val fromId = intent.getBooleanExtra("is_from_id", false)

        // An intent with neither a position extra nor the from-id flag has nothing to show, so the
        // activity closes before any observer starts.
        if (!intent.hasExtra("position") && !fromId) {
            finish()
            return
        }

        // Initialize List Observer
        lifecycleScope.launch {
            // CREATED keeps collection running while the activity is stopped but not destroyed,
            // and restarts it if the lifecycle comes back to CREATED.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.listState.collect(ListActionHandler(this@TemplateDetailActivity, fromId))
            }
        }

        // Initialize Template Observer
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.templateState.collect(TemplateStateCollector(this@TemplateDetailActivity))
            }
        }

        // Called after both collectors are launched.
        viewModel.load()
    }


    /**
     * Turns a TemplateSelection from the view model into a detail fragment when the id-based path
     * is used.
     */
    private class TemplateResultHandler(
        private val activity: TemplateDetailActivity
    ) : FlowCollector<TemplateSelection> {

        override suspend fun emit(value: TemplateSelection) {

            // A selection with -1 in any of index, groupId or position is skipped, so no fragment
            // replaces the current one.
            if (
                value.index == -1
                || value.groupId == -1L
                || value.position == -1
            ) return

            // All four list flags are false here because a selection carries only position and
            // group.
            val fragment =
                TemplateDetailFragment.newInstance(
                    value.position,
                    false,
                    false,
                    false,
                    false,
                    value.groupId
                )

            activity.replaceFragment(
                fragment,
                R.id.fragment_container,
                "javaClass",
                false
            )

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super runs first, so the billing back-press handler is called after the default back
        // handling, and only when both the provider instance and its handler are non-null.
        BillingProvider.instance()?.backPressHandler()?.onBackPressed(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the exact pair, request 100 with result -100, closes this screen; any other result
        // is ignored.
        if (requestCode == 100 && resultCode == -100) {
            finish()
        }
    }


    companion object {
        /**
         * Writes every extra the position path reads except is_all_templates; is_from_id is left
         * unset, so onCreate takes this path.
         */
        fun launchByPosition(
            activity: Activity,
            position: Int,
            isFavorite: Boolean,
            isHot: Boolean,
            isLatest: Boolean,
            groupId: Long
        ) {
            val intent = Intent(activity, TemplateDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("is_favorite", isFavorite)
            intent.putExtra("is_hot", isHot)
            intent.putExtra("is_latest", isLatest)
            intent.putExtra("group_id", groupId)
            activity.startActivity(intent)
        }

        /**
         * Sets is_from_id to true so onCreate accepts the intent without a position extra, and
         * ListActionHandler sends template_id to selectTemplateById.
         */
        fun launchById(activity: Activity, templateId: Long) {
            val intent = Intent(activity, TemplateDetailActivity::class.java)
            intent.putExtra("template_id", templateId)
            intent.putExtra("is_from_id", true)
            activity.startActivity(intent)
        }
    }
}
