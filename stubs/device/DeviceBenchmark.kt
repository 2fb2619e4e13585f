/*
 * Stand-in for the device benchmark that grades the phone for the render SDK (0-100). No benchmark
 * runs under Robolectric: it reports a mid-range score of 80.
 */
package device

object DeviceBenchmark {
    @JvmStatic
    fun score(): Double = 80.0
}
