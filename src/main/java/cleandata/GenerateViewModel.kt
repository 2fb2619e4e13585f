package cleandata

/**
 * One clean-up category of the storage scan (cleanItemId 2 screenshots, 3 oversized videos,
 * 4 downloaded videos, 5 recycle bin; 1 the totals): the bytes of its photos and of its videos as
 * readable sizes, and its whole size split into number and unit ("12.5", "MB").
 */
data class GenerateViewModel(
    val cleanItemId: Int,
    val imageSize: String,
    val videoSize: String,
    val totalSize: String,
    val totalUnit: String,
)
