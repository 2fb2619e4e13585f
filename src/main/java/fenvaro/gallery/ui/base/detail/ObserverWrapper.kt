/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers around the same function compare equal.
 */
package fenvaro.gallery.ui.base.detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 一个包装器类，用于将 LiveData 的 Observer 与 kotlin.jvm.functions.Function1 配对使用。
 * @param  function 数据变化时调用的函数
 */
class ObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Equality also holds against any other Observer that is a FunctionAdapter with the same
        // delegate.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode() = functionDelegate.hashCode()
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
