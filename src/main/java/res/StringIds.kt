package res

/** Strings of the slideshow editor's watermark dialog. */
object StringIds {
    val rewardUnavailable = R.string.slideshow_reward_unavailable
}
