/*
 * Wraps a FloatArray in a holder; the array reference is stored, not copied.
 */
package app.draw

class MatrixValues(val values: FloatArray)
