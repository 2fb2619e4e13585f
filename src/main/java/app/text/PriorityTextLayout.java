/*
 * A text layout that carries an integer priority and orders itself so higher priorities sort
 * first.
 */
package app.text;

import android.text.Layout;

import textlayout.BaseTextLayout;

public final class PriorityTextLayout extends BaseTextLayout implements Comparable {

    public final int priority;

    public PriorityTextLayout(CharSequence text,
                       Layout.Alignment align,
                       float width,
                       int start,
                       int ellipsize,
                       float spacingMult,
                       int spacingAdd,
                       float lineSpacingPixels,
                       boolean includePadding,
                       int maxLines, int priority
    ) {
        super(text, align, width, start, ellipsize, spacingMult, spacingAdd, lineSpacingPixels, includePadding, maxLines);
        this.priority = priority;
    }

    public int compareByPriority(PriorityTextLayout another) {
        // Reverses natural int order: with this.priority 5 and another's 2 it returns -1, so a
        // sorted list puts 5 before 2.
        return another.priority < this.priority ? -1 : (another.priority == this.priority ? 0 : 1);
    }

    @Override
    public int compareTo(Object obj) {
        // A non-PriorityTextLayout argument throws ClassCastException, and null throws
        // NullPointerException inside compareByPriority.
        final PriorityTextLayout another = (PriorityTextLayout) obj;
        return compareByPriority(another);
    }
}
