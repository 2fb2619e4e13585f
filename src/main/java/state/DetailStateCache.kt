package state

/** The detail pager's position, kept across the activity's recreation. */
class DetailStateCache private constructor() {
    private var position = -1

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int = position

    companion object {
        private val instance = DetailStateCache()

        @JvmStatic
        fun getInstance(): DetailStateCache = instance
    }
}
