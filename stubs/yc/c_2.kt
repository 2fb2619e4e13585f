/* Stand-in for the FaceUnity render SDK's operation callback (success a, failure b). */
package yc

interface c_2 {
    fun a(code: Int, msg: String)
    fun b(code: Int, errMsg: String)
}
