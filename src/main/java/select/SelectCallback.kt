package select

/** The select bar's buttons. */
interface SelectCallback {
    fun onSelectAll()

    fun onCancel()

    fun onDeselectAll()
}
