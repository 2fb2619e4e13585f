/*
 * Pairs a DrawnShape with an integer index.
 */
package app.doodle2

import app.draw.DrawnShape

class DoodleItem(val doodle: DrawnShape, val index: Int) {
    companion object {
    }
}
