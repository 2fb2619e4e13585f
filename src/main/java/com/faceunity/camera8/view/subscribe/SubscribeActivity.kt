/*
 * Hosts the subscription and sign-in screens in one fragment container and picks the path from the
 * intent extras that Launcher writes. With forJustLogin it shows the Google sign-in fragment and
 * finishes once the user is signed in. Without toBuyPointsPage it shows the subscribe pager.
 * Otherwise it pairs each sign-in state with the points fetched from UserRoleViewModel.
 * CheckPointCollector then chooses the points page, the sign-in fragment or finishing.
 * pendingSignIn is shared by these steps and marks that this activity opened the sign-in fragment
 * itself, so the next signed-in state is checked against the required points.
 */
package com.faceunity.camera8.view.subscribe

import app.account.UserRoleViewModel
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import camera.R
import com.fenvaro.camera.subscribe.ui.SignInGoogleDialogFragment
import app.databinding.FrameBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import rewards.BaseRewardsActivity
import java.util.concurrent.atomic.AtomicBoolean

class SubscribeActivity : BaseRewardsActivity() {
    private lateinit var binding: FrameBinding

    private val viewModel by viewModels<UserRoleViewModel>()
    private val pendingSignIn = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = FrameBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Both flags default to false, so a plain start with no extras opens the subscribe pager.
        val toBuyPointsPage = intent.getBooleanExtra("toBuyPointsPage", false)
        val forJustLogin = intent.getBooleanExtra("forJustLogin", false)
        if (forJustLogin) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    SignInGoogleDialogFragment.newInstance(
                        isSkipFinish = true,
                        isScrim = true,
                    )
                )
                .commit()
            observeSignIn()
            // The return keeps the pager and points branches from replacing the sign-in fragment.
            return
        }
        if (!toBuyPointsPage) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    SubscribePagerFragment.createInstance(toBuyPointsPage)
                )
                .commit()
            return
        }
        // A missing extra gives -1, and CheckPointCollector treats any negative value as "always
        // show the points page once signed in".
        val checkPoints = intent.getIntExtra("check_points", -1)
        observeCheckPoints(checkPoints)
    }

    private fun observeCheckPoints(checkPoints: Int) {
        lifecycleScope.launch {
            // Collection stops only when the lifecycle falls below CREATED. Every sign-in value
            // triggers a points fetch before CheckPointCollector sees it.
            CombinedSignInFlow(viewModel.signedInFlow().flowWithLifecycle(lifecycle, Lifecycle.State.CREATED), this@SubscribeActivity).collect(
                CheckPointCollector(this@SubscribeActivity, checkPoints)
            )
        }
    }

    private class CheckPointCollector(
        private val activity: SubscribeActivity,
        private val checkPoints: Int,
    ) : FlowCollector<Pair<Boolean, Int>> {

        /**
         * Trace with checkPoints 100: signed out and not pending opens sign-in and sets pending.
         * Then signed in with 40 points opens the points page. Signed in with 150 points finishes.
         * A signed-out value while pending also finishes, and so does a signed-in user who was
         * never pending with a non-negative requirement.
         */
        override suspend fun emit(value: Pair<Boolean, Int>) {
            val (isSignedIn, userCheckPoints) = value
            // Right after signing in, a balance below the required points opens the points page.
            val isPendingSignIn = activity.pendingSignIn.get()
            val needsPoints = isPendingSignIn && userCheckPoints < checkPoints
            val forceShow = checkPoints < 0
            if (isSignedIn && (needsPoints || forceShow)) {
                // Clearing the flag means a later signed-in value can no longer pass the points
                // check on pendingSignIn.
                activity.pendingSignIn.getAndSet(false)
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, SubscribePagerFragment.createInstance(true))
                    .commit()
            } else if (!isSignedIn && !activity.pendingSignIn.get()) {
                activity.pendingSignIn.getAndSet(true)
                activity.supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        SignInGoogleDialogFragment.newInstance(
                            isSkipFinish = true,
                            isScrim = true,
                        )
                    )
                    .commit()
            } else {
                activity.finish()
            }
        }

    }

    /**
     * Behaves like a map over the source flow, turning each sign-in value into (isSignedIn,
     * fetched points).
     */
    private class CombinedSignInFlow(
        private val source: Flow<Boolean>,
        private val activity: SubscribeActivity
    ) : Flow<Pair<Boolean, Int>> {
        override suspend fun collect(collector: FlowCollector<Pair<Boolean, Int>>) {
            source.collect(SignInCollector(collector, activity))
        }

    }

    private class SignInCollector(
        private val downstream: FlowCollector<Pair<Boolean, Int>>,
        private val activity: SubscribeActivity
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            // The fetch suspends inside emit, so the next sign-in value is not handled until this
            // pair is passed downstream.
            val checkPoints = activity.viewModel.fetchCheckPoints()
            downstream.emit(value to checkPoints)
        }
    }

    private fun observeSignIn() {
        lifecycleScope.launch {
            viewModel.signedInFlow()
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect(FinishWhenSignedIn(this@SubscribeActivity))
        }
    }

    private class FinishWhenSignedIn(
        private val activity: SubscribeActivity
    ) : FlowCollector<Boolean> {
        /**
         * A false value is ignored, so the sign-in fragment stays visible until the user signs in.
         */
        override suspend fun emit(value: Boolean) {
            if (value) {
                activity.finish()
            }
        }
    }

    companion object Launcher {

        /**
         * The default checkPoints of -1 makes the points page open for any signed-in user when
         * toBuyPointsPage is true.
         */
        fun start(context: Context, toBuyPointsPage: Boolean = false, checkPoints: Int = -1) {
            val intent = Intent(context, SubscribeActivity::class.java).apply {
                putExtra("toBuyPointsPage", toBuyPointsPage)
                putExtra("check_points", checkPoints)
            }
            context.startActivity(intent)
        }

        /**
         * No toBuyPointsPage extra is written, so onCreate's forJustLogin branch is the only path
         * this launch takes.
         */
        fun startForLogin(context: Context) {
            val intent = Intent(context, SubscribeActivity::class.java).apply {
                putExtra("forJustLogin", true)
            }
            context.startActivity(intent)
        }

    }
}
