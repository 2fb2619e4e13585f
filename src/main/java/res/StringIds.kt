package res

/** Strings of the slideshow editor's watermark dialog. */
object StringIds {
    val rewardUnavailable = R.string.slideshow_reward_unavailable
    // The AI history task screen.
    val detailTitle = R.string.ai_detail_default_title
    val saveFailed = R.string.save_failed
    val savedToPath = R.string.saved_to_path
}
