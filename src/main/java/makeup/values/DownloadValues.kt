package makeup.values

import params.LayoutConfig

/** A downloaded look's makeup render values: they replace the whole makeup state. */
class DownloadValues(private val values: Map<String, Any?>) : LayoutConfig {
    override fun parameterMap(): Map<String, Any?> = values
}
