package makeup.model

data class FilterSettings(val filterName: String, val intensity: Double)
