package app.builtins

import Ql.r_2
import Ql.s_2
import Tm.f_2
import kn.n_2
import um.D_2
import um.a0_2
import um.e_2
import um.t_2
import xm.G_2

// Member scope that declares an open `clone` function on the containing class.
class CloneFunctionDescriptor(storageManager: n_2, containingClass: e_2) :
    en.e_2(storageManager, containingClass) {

    companion object {
        /**
         * The same name instance is used for every declared clone function.
         */
        val name: f_2 = f_2.i("clone")
    }

    override fun i(): List<G_2> {
        val descriptor = G_2.k1(
            l(),
            vm.g_2.g0.b(),
            name,
            um.b_2.a_2.DECLARATION,
            a0_2.a
        )

        // No dispatch receiver is passed.
        val dispatch = null
        val ownerClass = l()
        // The function is declared OPEN, so subclasses may override it.
        descriptor.Q0(
            dispatch,
            ownerClass.I0(),
            s_2.o(),
            s_2.o(),
            s_2.o(),
            bn.c_2.j(ownerClass).i(),
            D_2.OPEN,
            t_2.c
        )

        return r_2.e(descriptor)
    }
}
