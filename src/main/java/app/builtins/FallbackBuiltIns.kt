package app.builtins

class FallbackBuiltIns : rm.g_2(kn.f_2("FallbackBuiltIns")) {

    init {
        f(true)
    }

    override fun M(): wm.c_2.a_2 {
        return wm.c_2.a_2.a
    }

    companion object {
        /**
         * Created once, when the companion object is first initialized.
         */
        val instance: rm.g_2 = FallbackBuiltIns()
    }
}
