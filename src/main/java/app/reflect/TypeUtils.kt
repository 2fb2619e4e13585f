package app.reflect

import java.lang.reflect.Type

abstract class TypeUtils {
    companion object {
        /**
         * Extension form of RawTypeResolver.getRawType for any Type.
         */
        fun Type.getRawClass(): Class<*> {
            return RawTypeResolver.getRawType(this)
        }
    }
}
