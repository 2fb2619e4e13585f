/*
 * Maps each Class to one instance; put overwrites an earlier entry and throws NullPointerException
 * on null.
 */
package app.services

object ServiceRegistry {

    // 保存实例
    private val instances = mutableMapOf<Class<*>, Any>()

    fun get(kClass: Class<*>): Any? {
        return instances[kClass]
    }

    fun put(inst: Any?, kClass: Class<*>) {
        instances[kClass] = inst!!
    }
}
