/*
 * Fixed set of edit actions, each a singleton data object that carries its EditTypes code in type
 * and a short display name from toString. Because the class is sealed, a when over EditAction can
 * cover every case without an else branch.
 */
package app.collage

import app.collage.di.EditTypes

sealed class EditAction(val type: Int) {
    /**
     * The override replaces the generated data object name, so "AddAction" prints as "Add". Each
     * sibling object follows the same pattern.
     */
    data object AddAction : EditAction(EditTypes.ADD) {
        override fun toString(): String {
            return "Add"
        }
    }

    data object ReplaceAction : EditAction(EditTypes.REPLACE) {
        override fun toString(): String {
            return "Replace"
        }
    }

    data object AdjustAction : EditAction(EditTypes.ADJUST) {
        override fun toString(): String {
            return "Adjust"
        }
    }

    data object BrushAction : EditAction(EditTypes.BRUSH) {
        override fun toString(): String {
            return "Brush"
        }
    }

    data object FilterAction : EditAction(EditTypes.FILTER) {
        override fun toString(): String {
            return "Filter"
        }
    }

    data object StickerAction : EditAction(EditTypes.STICKER) {
        override fun toString(): String {
            return "Sticker"
        }
    }

    data object BackgroundAction : EditAction(EditTypes.BACKGROUND) {
        override fun toString(): String {
            return "Background"
        }
    }

    data object TextAction : EditAction(EditTypes.TEXT) {
        override fun toString(): String {
            return "Text"
        }
    }
}
