package app.music.online

sealed interface ListState {
    data object Loading : ListState
    /**
     * Carries a group id, a tag and untyped rows for one list.
     */
    data class Category(val groupId: Long, val tag: String, val data: List<Any>) : ListState
}
