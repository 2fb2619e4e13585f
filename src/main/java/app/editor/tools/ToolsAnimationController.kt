/*
 * Animates the editor's tool panel, tools list, layers image and layer-operation bar with Android
 * property animators, and swaps the tool fragment as part of those animations. Each animating
 * public method first returns if the stored AnimatorSet still reports running. Otherwise it builds
 * a set from per-view animators, stores it in currentAnimator and starts it. Most sets run two
 * stages with playSequentially: one stage shrinks or grows a container or list, and the other
 * moves the layers image and its neighbours. Listener callbacks at a stage's start or end change
 * view visibility and call the constructor callbacks to swap, hide or deselect fragments and
 * report layer state, so when a side effect happens depends on where its listener sits in the
 * sequence.
 */
package app.editor.tools

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.collage.EditAction
import app.collage.adjust.AdjustFragment
import app.binding.EditorLayoutBinding
import app.blur.BackgroundPagerFragment
import app.collage.edit.BrushEditFragment
import app.collage.placeholder.CollageEditFragment
import v6.FilterEditFragment
import app.groups.GroupTabFragment
import kotlin.Pair
import app.collage.di.Dimens

/**
 * Holds no fragments itself: all fragment and selection work goes through the five callbacks, and
 * onSwitchFragment receives a tag plus a factory lambda rather than a built fragment.
 */
class ToolsAnimationController(
    private val binding: EditorLayoutBinding,
    private val resources: Resources,
    private val onSwitchFragment: (String, () -> Fragment) -> Unit,
    private val onHideFragment: (Fragment) -> Unit,
    private val onLayersStateChange: (Boolean, Boolean) -> Unit,
    private val onToolsDeselect: () -> Unit,
    private val onLayerDeselect: () -> Unit
) {
    /**
     * The last set started; it serves only as a busy flag for the guards. It is never cancelled or
     * cleared, so once it finishes, isRunning turns false and new requests go through.
     */
    private var currentAnimator: AnimatorSet? = null

    // Cached dimensions
    @get:JvmName("layersTopOffsetPx") private val layersTopOffset by lazy { resources.getDimensionPixelOffset(Dimens.layersTopOffset) }
    /**
     * Each lazy property reads its dimension the first time an animation needs it and then reuses
     * the pixel value. getDimensionPixelOffset truncates to an int. The JvmName renames keep the
     * generated JVM getters from clashing with the private getX() functions below.
     */
    @get:JvmName("toolsTopOffsetPx") private val toolsTopOffset by lazy { resources.getDimensionPixelOffset(Dimens.toolsTopOffset) }
    @get:JvmName("layersImageSizePx") private val layersImageSize by lazy { resources.getDimensionPixelOffset(Dimens.layersImageSize) }
    @get:JvmName("toolsSpacingPx") private val toolsSpacing by lazy { resources.getDimensionPixelOffset(Dimens.toolsSpacing) }
    @get:JvmName("layersSpacingPx") private val layersSpacing by lazy { resources.getDimensionPixelOffset(Dimens.layersSpacing) }
    @get:JvmName("toolsBottomOffsetPx") private val toolsBottomOffset by lazy { resources.getDimensionPixelOffset(Dimens.toolsBottomOffset) }


    companion object {
        /**
         * Sets that assign this to their own duration override whatever length their child
         * animators were created with.
         */
        private const val ANIM_DURATION = 150L
    }

    /**
     * Collapses the open tool container, hides the given fragment once the collapse ends, then
     * moves the layers image back to 0 while the tools list slides in.
     */
    fun animateToolsOutForFragment(fragment: Fragment) {
        // A call made during a running animation is dropped, not queued.
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        // Read before anything starts. If the container has not been laid out yet, this is 0 and
        // the collapse has nothing to shrink.
        val overlayHeight = binding.toolsContainLayout.height
        // The size pair runs from the current height to 0 and the offset pair from 0 to that
        // height, over 150 ms. For example, a 400 px container goes 400→0 while its offset goes
        // 0→400.
        animateSize(binding.toolsContainLayout, overlayHeight, 0, 0f, overlayHeight.toFloat(), 150)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        // Runs only after the collapse. An Android Animator also calls
                        // onAnimationEnd after a cancel, so the fragment is hidden in that case
                        // too.
                        onHideFragment(fragment)
                        // GONE after the shrink, so the emptied container gives up its layout
                        // space before the second stage.
                        binding.toolsContainLayout.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationStart(p0: Animator) {
                        //Do nothing
                    }

                })
            }.let { overlayAnim ->
                val startY: Float = getTotalOffset().toFloat()
                // The start is taken as getTotalOffset rather than the image's current
                // translationY, which matches where createToolsShowAnimator and
                // switchToolsAnimated push it. With a 48 px image and 16 px spacing, the image
                // travels 64→0.
                val endY: Float = 0f

                binding.layersImageView.animateTranslationY(startY, endY)
                    .let { layersImageAnim ->

                        binding.toolsRecyclerView.animateSlide(
                            0, getToolsTopOffset(),
                            getToolsTopOffset().toFloat(), 0f
                        ).let { toolsListAnim ->

                            AnimatorSet().apply {
                                // Setting the set's duration overrides both children, so the image
                                // move and the list slide each take 150 ms.
                                duration = ANIM_DURATION
                                playTogether(layersImageAnim, toolsListAnim)
                                addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                        // Reported when the second stage starts, which is after
                                        // the fragment has already been hidden.
                                        onLayersStateChange(true, false)
                                        // The list was left GONE by the show paths, so it must be
                                        // made visible for its slide-in to be seen.
                                        binding.toolsRecyclerView.visibility = View.VISIBLE
                                    }

                                    override fun onAnimationEnd(p0: Animator) {
                                        //Do nothing
                                    }

                                    override fun onAnimationCancel(p0: Animator) {
                                        //Do nothing
                                    }

                                    override fun onAnimationRepeat(p0: Animator) {
                                        //Do nothing
                                    }

                                })
                            }.let { secondStage ->
                                AnimatorSet().apply {
                                    // The order matters: the collapse and fragment hide must
                                    // finish before the image and list come back.
                                    playSequentially(overlayAnim, secondStage)
                                    // Stored before start() so the guard in every public method
                                    // sees this set at once.
                                    currentAnimator = this
                                    start()
                                }

                            }
                        }
                    }
            }
    }

    /**
     * Reverses createLayersAnimator. The operation bar slides out while the layers image and
     * layers list return to 0, then the tools list regrows and selections are cleared.
     */
    fun hideLayerOperation() {
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        // Returns without storing an animator when the operation bar is not showing, since there
        // is nothing to reverse.
        if (binding.layerOperationLayout.visibility != View.VISIBLE) return
        // Captured before animating. After createLayersAnimator this is usually -travelDistance.
        val layersImageStart = binding.layersImageView.translationY
        val recyclerHeight = binding.layersRecyclerView.height
        // Subtracting a negative translation lengthens the list. For example, height 300 and
        // translation -112 give 300 + 112 = 412. toInt truncates a fractional translation toward
        // zero.
        val recyclerEndY = recyclerHeight - layersImageStart.toInt()

        // Mirrors the bottomAnim in createLayersAnimator: the size pair goes from the bottom
        // offset to 0 and the offset pair from 0 to the bottom offset.
        binding.layerOperationLayout.animateSlide(
            getToolsBottomOffset(),
            0,
            0f,
            getToolsBottomOffset().toFloat()
        ).let { bottomAnim ->
            binding.layersImageView.animateTranslationY(layersImageStart, 0f)
                .let { layersAnim ->
                    binding.layersRecyclerView.animateSlide(
                        recyclerHeight, recyclerEndY,
                        layersImageStart, 0f
                    )
                        .let { recyclerAnim ->

                            // Stage 1: Layer operations parallel animation
                            AnimatorSet().apply {
                                // Overrides the three children's own durations with 150 ms.
                                duration = ANIM_DURATION
                                playTogether(bottomAnim, layersAnim, recyclerAnim)
                                addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(p0: Animator) {
                                        //Do nothing
                                    }

                                    override fun onAnimationEnd(p0: Animator) {
                                        // Hidden only once its slide has finished, so the bar
                                        // stays visible while it moves out.
                                        binding.layerOperationLayout.visibility = View.GONE
                                    }

                                    override fun onAnimationCancel(p0: Animator) {
                                        //Do nothing
                                    }

                                    override fun onAnimationRepeat(p0: Animator) {
                                        //Do nothing
                                    }

                                })
                            }.let { layerOperationsAnimation ->
                                animateSize(
                                    binding.toolsRecyclerView, 0, getToolsTopOffset(),
                                    getToolsTopOffset().toFloat(), 0f, ANIM_DURATION
                                )
                                    .apply {
                                        addListener(object : Animator.AnimatorListener {
                                            // Runs when the second stage begins. At that point the
                                            // operation bar is already GONE and the image is back
                                            // at 0.
                                            override fun onAnimationStart(p0: Animator) {
                                                // Read now, at the start of stage two, not when
                                                // hideLayerOperation was called.
                                                val recyclerVisible =
                                                    binding.layersRecyclerView.visibility == View.VISIBLE
                                                onLayersStateChange(
                                                    true,
                                                    recyclerVisible
                                                )
                                                // Layer selection is cleared before tool selection,
                                                // and both are cleared before the tools list becomes
                                                // visible.
                                                onLayerDeselect()
                                                onToolsDeselect()
                                                binding.toolsRecyclerView.visibility = View.VISIBLE
                                            }

                                            override fun onAnimationEnd(p0: Animator) {
                                                //Do nothing
                                            }

                                            override fun onAnimationCancel(p0: Animator) {
                                                //Do nothing
                                            }

                                            override fun onAnimationRepeat(p0: Animator) {
                                                //Do nothing
                                            }

                                        })
                                    }.let { toolsAnimation ->
                                        AnimatorSet().apply {
                                            // The layer views must finish moving back before the
                                            // tools list grows from 0 to the top offset.
                                            playSequentially(
                                                layerOperationsAnimation,
                                                toolsAnimation
                                            )
                                            addListener(object : Animator.AnimatorListener {
                                                override fun onAnimationStart(p0: Animator) {
                                                    //Do nothing
                                                }

                                                override fun onAnimationEnd(p0: Animator) {
                                                    // After the whole sequence, the list's height goes
                                                    // back to WRAP_CONTENT so it sizes to its content
                                                    // again. Assigning the params through the setter,
                                                    // rather than only mutating them, is what makes the
                                                    // view request a new layout.
                                                    binding.layersRecyclerView.layoutParams =
                                                        binding.layersRecyclerView.layoutParams.apply {
                                                            height =
                                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                                        }
                                                }

                                                override fun onAnimationCancel(p0: Animator) {
                                                    //Do nothing
                                                }

                                                override fun onAnimationRepeat(p0: Animator) {
                                                    //Do nothing
                                                }

                                            })
                                        }.let { sequenceAnimation ->
                                            currentAnimator = sequenceAnimation
                                            // Stored before start so overlapping calls are
                                            // rejected from the first frame.
                                            sequenceAnimation.start()
                                        }
                                    }

                            }
                        }
                }
        }
    }

    /**
     * This has the same shape as animateToolsOutForFragment, but it also clears the tool selection
     * when the overlay ends. The layers image moves back while the tools list, hidden and 0 px
     * high since its panel opened, slides back in at its full height.
     */
    fun animateToolsOutWithFragment(fragment: Fragment) {
        // A call made during a running animation is dropped.
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        val overlayHeight = binding.toolsContainLayout.height
        // The same collapse as animateToolsOutForFragment but over 170 ms. No outer set overrides
        // that length here.
        animateSize(binding.toolsContainLayout, overlayHeight, 0, 0f, overlayHeight.toFloat(), 170)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        onHideFragment(fragment)
                        binding.toolsContainLayout.visibility = View.GONE
                        // Tool selection is cleared only after the fragment is hidden and the
                        // container is GONE.
                        onToolsDeselect()
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                        //Do nothing
                    }

                })
            }.let { overlayAnim ->
                val startY: Float = getTotalOffset().toFloat()
                val endY: Float = 0f

                // The image returns from getTotalOffset to 0 in 80 ms. Its listener sits on this
                // animator itself, not on a wrapping set.
                animateTranslation(
                    binding.layersImageView,
                    startY,
                    endY,
                    80L
                ).apply {
                    addListener(object : Animator.AnimatorListener {
                        // Because of the outer sequence, this start callback fires only after the
                        // collapse has ended, so the state report and list visibility follow the
                        // fragment hide.
                        override fun onAnimationStart(p0: Animator) {
                            onLayersStateChange(true, false)
                            binding.toolsRecyclerView.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(p0: Animator) {
                            //Do nothing
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            //Do nothing
                        }

                        override fun onAnimationRepeat(p0: Animator) {
                            //Do nothing
                        }

                    })
                }.let { layersImageAnim ->

                    AnimatorSet().apply {
                        // The outer set has no duration of its own, so the children keep theirs:
                        // 170 ms for the collapse, then 80 ms for the image and the tools list,
                        // 250 ms in all.
                        val toolsListAnim = animateSize(
                            binding.toolsRecyclerView, 0, getToolsTopOffset(),
                            getToolsTopOffset().toFloat(), 0f, 80L
                        )
                        // The inner set groups the image move and the list growth so both begin
                        // together, only after the collapse ends.
                        playSequentially(overlayAnim, AnimatorSet().apply { playTogether(layersImageAnim, toolsListAnim) })
                        // Stored before start so the guard sees the set.
                        currentAnimator = this
                        start()
                    }

                }
            }
    }

    /**
     * Chooses by container visibility. A visible container means a panel is open, so its content
     * is swapped in place. Otherwise the panel is opened. Both paths end by calling
     * onSwitchFragment for the tool.
     */
    fun toggleTools(tools: EditAction) {
        // Ignore the request while an animation is running
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        // Toggle animation: hide or show based on visibility
        val animatorSet = if (binding.toolsContainLayout.visibility == View.VISIBLE) {
            createToolsHideAnimator(tools)
        } else {
            createToolsShowAnimator(tools)
        }

        // startAnimation stores the set before starting it.
        startAnimation(animatorSet)
    }

    /**
     * Both branches end in createLayersAnimator, which shows the layer-operation bar. An open
     * panel is closed first; otherwise only the tools list is collapsed.
     */
    fun toggleToolsAnimation() {
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        // Create animation sequence based on current state
        val animatorSet = if (binding.toolsContainLayout.visibility == View.VISIBLE) {
            createToolsCloseAnimator()
        } else {
            createRecyclerHideAnimator()
        }

        // Stored before start, the same as startAnimation.
        currentAnimator = animatorSet
        animatorSet.start()
    }

    /**
     * The first stage either collapses the visible container, with no listener, so it stays
     * VISIBLE at height 0, or pushes the layers image out. The second stage grows the container
     * and swaps in the fragment for the tool.
     */
    fun switchToolsAnimated(tools: EditAction) {
        currentAnimator?.takeIf { it.isRunning }?.let { return }

        // Hide current tools if visible, then show new tools
        val animatorSet = if (binding.toolsContainLayout.visibility == View.VISIBLE) {
            // Hide current fragment
            animateSize(binding.toolsContainLayout, binding.toolsContainLayout.height, 0, 0f, binding.toolsContainLayout.height.toFloat(), ANIM_DURATION)
        } else {
            // No current fragment, move the layers image out of view
            AnimatorSet().apply {
                // First: Hide layers image
                val hideLayersAnim =
                    animateTranslation(
                        binding.layersImageView,
                        0f,
                        getTotalOffset().toFloat(),
                        80
                    ).apply {
                        // Moves the image 0→getTotalOffset in 80 ms, for example 0→64.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(p0: Animator) {
                                //Do nothing
                            }

                            override fun onAnimationEnd(p0: Animator) {
                                // INVISIBLE rather than GONE, so the pushed-out image keeps its
                                // layout space.
                                binding.layersImageView.visibility = View.INVISIBLE
                            }

                            override fun onAnimationCancel(p0: Animator) {
                                //Do nothing
                            }

                            override fun onAnimationRepeat(p0: Animator) {
                                //Do nothing
                            }

                        })
                    }

                playTogether(hideLayersAnim)
            }
        }

        // Then: Show tools container with new fragment
        val showToolsAnim = animateSize(binding.toolsContainLayout, 0, getLayersTopOffset(), getLayersTopOffset().toFloat(), 0f, ANIM_DURATION).apply {
            addListener(object : Animator.AnimatorListener {
                // Runs when the grow starts. The fragment is swapped while the container goes from
                // 0 to getLayersTopOffset and its offset goes back to 0.
                override fun onAnimationStart(p0: Animator) {
                    binding.toolsContainLayout.visibility = View.VISIBLE
                    val (tag, factory) = resolveFragmentForTools(tools)
                    // The factory is passed on uncalled, so building the fragment is left to the
                    // callback.
                    onSwitchFragment(tag, factory)
                }

                override fun onAnimationEnd(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        AnimatorSet().apply {
            playSequentially(animatorSet, showToolsAnim)
            addListener(object : Animator.AnimatorListener {
                // Fires before either stage runs, so layer state is reported as (false, false) at
                // once.
                override fun onAnimationStart(p0: Animator) {
                    onLayersStateChange(false, false)
                }

                override fun onAnimationEnd(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
            // Stored before start so repeated taps are ignored until the sequence ends.
            currentAnimator = this
            start()
        }
    }

    /**
     * The distance the show paths push the layers image and the out paths bring it back from. For
     * example, a 48 px image plus 16 px spacing gives 64.
     */
    fun getTotalOffset() = getLayersImageSize() + getToolsSpacing()

    private fun getLayersImageSize(): Int = layersImageSize

    private fun getLayersSpacing(): Int = layersSpacing

    private fun getToolsSpacing(): Int = toolsSpacing

    private fun getToolsBottomOffset(): Int = toolsBottomOffset

    private fun getLayersTopOffset(): Int = layersTopOffset

    private fun getToolsTopOffset(): Int = toolsTopOffset

    /**
     * Stores before starting, so the guard in the public methods sees the new set.
     */
    private fun startAnimation(animatorSet: AnimatorSet) {
        currentAnimator = animatorSet
        animatorSet.start()
    }

    /**
     * Lifts the layers image and shortens the layers list by computeTravelDistance while the
     * operation bar slides in. fromTranslation lets callers start the image at 0 or at the
     * pushed-out offset.
     */
    private fun createLayersAnimator(fromTranslation: Float, recyclerVisible: Boolean): AnimatorSet {
        // For example, 112 px with the numbers traced in computeTravelDistance.
        val travelDistance = computeTravelDistance()
        val recyclerHeight = binding.layersRecyclerView.height

        // Layers animations
        val bottomAnim = binding.layerOperationLayout.animateSlide(0, getToolsBottomOffset(), getToolsBottomOffset().toFloat(), 0f)
        // Ends at a negative translation, above the image's resting place. Starting from 64 with a
        // travel of 112, the image moves 64→-112, 176 px in all.
        val layersAnim = binding.layersImageView.animateTranslationY(fromTranslation, -travelDistance.toFloat())
        // The size pair shrinks by the travel distance while the offset pair moves up by it. For
        // example, height 300 goes 300→188 while the offset goes 0→-112.
        val recyclerAnim = binding.layersRecyclerView.animateSlide(recyclerHeight, recyclerHeight - travelDistance, 0f, -travelDistance.toFloat())

        return AnimatorSet().apply {
            // Overrides the three children's durations with 150 ms.
            duration = ANIM_DURATION
            playTogether(bottomAnim, layersAnim, recyclerAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    // Made visible at the start so the bar is seen sliding in.
                    binding.layerOperationLayout.visibility = View.VISIBLE
                    // recyclerVisible was captured when the animator was built, not when this
                    // stage starts.
                    onLayersStateChange(true, recyclerVisible)
                }

                override fun onAnimationEnd(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }
    }

    /**
     * Swaps content while the panel is open. Stage one collapses the container and the tools list
     * together, then stage two regrows the container and loads the new fragment at its start.
     */
    private fun createToolsHideAnimator(tools: EditAction): AnimatorSet {
        val overlayHeight = binding.toolsContainLayout.height
        val recyclerHeight = binding.toolsRecyclerView.height
        // For example, 400 + 100 = 500. The container's offset pair runs 0→500 while its size pair
        // runs 400→0, so it travels the combined height.
        val totalHeight = overlayHeight + recyclerHeight

        // Stage 1: Hide overlay & recycler simultaneously
        val overlayParallel = AnimatorSet().apply {
            duration = ANIM_DURATION
            playTogether(
                binding.toolsContainLayout.animateSlide(overlayHeight, 0, 0f, totalHeight.toFloat()),
                binding.toolsRecyclerView.animateSlide(recyclerHeight, 0, 0f, recyclerHeight.toFloat())
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationEnd(p0: Animator) {
                    // The list goes GONE after stage one, so it no longer takes space when the
                    // container regrows in stage two.
                    binding.toolsRecyclerView.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        // Stage 2: Show container again & load fragment
        val containerShrink = animateSize(binding.toolsContainLayout, 0, totalHeight, totalHeight.toFloat(), 0f, ANIM_DURATION).apply {
            addListener(object : Animator.AnimatorListener {
                // Runs as the container grows from 0 to the combined height, for example 0→500,
                // with its offset going 500→0.
                override fun onAnimationStart(p0: Animator) {
                    val (tag, factory) = resolveFragmentForTools(tools)
                    onSwitchFragment(tag, factory)
                }

                override fun onAnimationEnd(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        return AnimatorSet().apply {
            // The collapse must finish before the regrow and the fragment swap.
            playSequentially(overlayParallel, containerShrink)
        }
    }

    /**
     * Opens the panel from closed. Stage one pushes the layers image out by getTotalOffset and
     * collapses the tools list, then stage two grows the container and loads the fragment.
     */
    private fun createToolsShowAnimator(tools: EditAction): AnimatorSet {
        val recyclerHeight = binding.toolsRecyclerView.height
        // The list height is read before the collapse, so the container takes the list's former
        // height plus the top offset. For example, 40 + 100 = 140.
        val spaceForRecycler = getLayersTopOffset() + recyclerHeight

        val layersAnim =
            binding.layersImageView.animateTranslationY(0f, getTotalOffset().toFloat())
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {
                            //Do nothing
                        }

                        override fun onAnimationEnd(p0: Animator) {
                            // Reported when the image finishes moving out, which is at the end of
                            // stage one.
                            onLayersStateChange(false, false)
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            //Do nothing
                        }

                        override fun onAnimationRepeat(p0: Animator) {
                            //Do nothing
                        }

                    })
                }

        // Stage 1: Move layers image out and hide the tools recycler
        val recyclerParallel = AnimatorSet().apply {
            duration = ANIM_DURATION
            playTogether(
                layersAnim,
                binding.toolsRecyclerView.animateSlide(
                    recyclerHeight,
                    0,
                    0f,
                    recyclerHeight.toFloat()
                )
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationEnd(p0: Animator) {
                    // GONE once collapsed, so the list's space goes to the container that grows
                    // next.
                    binding.toolsRecyclerView.visibility = View.GONE

                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        // Stage 2: Grow container to fit fragment
        val containerGrow =
            animateSize(binding.toolsContainLayout, 0, spaceForRecycler, spaceForRecycler.toFloat(), 0f, ANIM_DURATION).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        // The container is made visible and the fragment is swapped at the start
                        // of the grow, so the new content appears as the container expands.
                        binding.toolsContainLayout.visibility = View.VISIBLE
                        val (tag, factory) = resolveFragmentForTools(tools)
                        onSwitchFragment(tag, factory)
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        //Do nothing
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                        //Do nothing
                    }

                })
            }

        // The image move and list collapse must finish before the container grows.
        return AnimatorSet().apply {
            playSequentially(recyclerParallel, containerGrow)
        }
    }

    /**
     * Used when no panel is open. It collapses only the tools list, then shows the layer-operation
     * bar with the image starting from 0. The layers list's visibility is read when this set is
     * built, not when its stage begins.
     */
    private fun createRecyclerHideAnimator(): AnimatorSet {
        val recyclerHeight = binding.toolsRecyclerView.height

        // Only animate recycler to gone (hide completely)
        val recyclerAnim = animateSize(binding.toolsRecyclerView, recyclerHeight, 0, 0f, recyclerHeight.toFloat(), ANIM_DURATION).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationEnd(p0: Animator) {
                    // GONE after the collapse, so the list takes no space while the layer bar
                    // slides in.
                    binding.toolsRecyclerView.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        // Then show the layer operations
        val layersAnim = createLayersAnimator(0f, binding.layersRecyclerView.visibility == View.VISIBLE)

        return AnimatorSet().apply {
            // The list collapse must finish before the layer animation starts.
            playSequentially(recyclerAnim, layersAnim)
        }
    }

    /**
     * Closes an open panel. It collapses the container and tools list, sets both to GONE, then
     * shows the layer-operation bar with the image starting from where the show paths pushed it.
     */
    private fun createToolsCloseAnimator(): AnimatorSet {
        val overlayHeight = binding.toolsContainLayout.height
        val recyclerHeight = binding.toolsRecyclerView.height
        // For example, 400 + 100 = 500. The container's offset runs 0→500 while its size runs
        // 400→0.
        val totalHeight = overlayHeight + recyclerHeight

        // Stage 1: Hide overlay & recycler simultaneously
        val hideTools = AnimatorSet().apply {
            duration = ANIM_DURATION
            playTogether(
                binding.toolsContainLayout.animateSlide(overlayHeight, 0, 0f, totalHeight.toFloat()),
                binding.toolsRecyclerView.animateSlide(recyclerHeight, 0, 0f, recyclerHeight.toFloat())
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationEnd(p0: Animator) {
                    binding.toolsRecyclerView.visibility = View.GONE
                    // Both views are GONE before the second stage, so neither takes space while
                    // the layer operations appear.
                    binding.toolsContainLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                    //Do nothing
                }

                override fun onAnimationRepeat(p0: Animator) {
                    //Do nothing
                }

            })
        }

        // Stage 2: Show layer operations
        val totalOffset = getTotalOffset().toFloat()
        // Starts the image from getTotalOffset, and false is reported as the list visibility
        // whatever the list's actual state.
        val layersFullHide = createLayersAnimator(totalOffset, false)

        return AnimatorSet().apply {
            // The panel must be fully closed before the layer views move.
            playSequentially(hideTools, layersFullHide)
        }
    }

    /**
     * Bottom offset minus tools spacing plus layers spacing. For example, 120 − 16 + 8 = 112. The
     * same value serves as the image's upward move and the layers list's shrink.
     */
    private fun computeTravelDistance(): Int {
        return getToolsBottomOffset() - getToolsSpacing() + getLayersSpacing()
    }

    /**
     * Maps an action to a tag and a factory lambda. The lambdas defer construction until the
     * callback calls them. The else branch sends every other EditAction subtype to
     * BrushEditFragment. The infix to builds the kotlin.Pair returned here.
     */
    private fun resolveFragmentForTools(tools: EditAction): Pair<String, () -> Fragment> =
        when (tools) {
            is EditAction.AdjustAction -> AdjustFragment.TAG to { createAdjustFragment() }
            is EditAction.FilterAction -> FilterEditFragment.TAG to { createFilterFragment() }
            is EditAction.BackgroundAction -> BackgroundPagerFragment.TAG to { createBackgroundFragment() }
            is EditAction.ReplaceAction -> CollageEditFragment.TAG to { createReplaceFragment() }
            is EditAction.StickerAction -> GroupTabFragment.TAG to { createStickerFragment() }
            else -> BrushEditFragment.TAG to { createBrushFragment() }
        }

    /**
     * These helpers run only inside the lambdas above, so nothing is constructed until the
     * onSwitchFragment callback invokes the factory.
     */
    private fun createBrushFragment(): Fragment = BrushEditFragment.newInstance()

    private fun createAdjustFragment(): Fragment = AdjustFragment.newInstance()

    private fun createReplaceFragment(): Fragment = CollageEditFragment.newInstance()

    private fun createStickerFragment(): Fragment = GroupTabFragment.newInstance()

    private fun createBackgroundFragment(): Fragment = BackgroundPagerFragment.newInstance()

    private fun createFilterFragment(): Fragment = FilterEditFragment.newInstance()
}
