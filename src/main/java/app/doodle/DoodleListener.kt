/*
 * Lets a listener receive the drawn shape when a doodle updates; the default does nothing.
 */
package app.doodle

import app.draw.DrawnShape

interface DoodleListener {
    fun onDoodleUpdated(doodle: DrawnShape) {}
}
