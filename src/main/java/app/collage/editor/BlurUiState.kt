package app.collage.editor

import com.fenvaro.photo.simple.collage.model.BlurParams
import ratio.AspectRatio

/**
 * Changes of the free-collage canvas relayed by CollageEditorViewModel. BackgroundSpec holds one
 * background source: blur params, a drawable resource (-1 when unset) or a colour (Int.MIN_VALUE
 * when unset).
 */
sealed interface BlurUiState {
    data class BackgroundSpec(val blurParams: BlurParams?, val resource: Int, val color: Int) : BlurUiState
    data class BrightnessChanged(val progress: Float) : BlurUiState
    data class ContrastChanged(val progress: Float) : BlurUiState
    data class BlurChanged(val rotation: Float) : BlurUiState
    data class LayoutChanged(val aspectRatio: AspectRatio) : BlurUiState
}
