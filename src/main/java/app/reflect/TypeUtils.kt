package app.reflect

import com.squareup.moshi.Types
import java.lang.reflect.Type

abstract class TypeUtils {
    companion object {
        /**
         * Extension form of Moshi Types.getRawType for any Type.
         */
        fun Type.getRawClass(): Class<*> {
            return Types.getRawType(this)
        }
    }
}
