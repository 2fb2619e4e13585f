/*
 * Pairs one template category with its templates and gives the pair value equality.
 */
package app.collage

class CategoryWithTemplates(val category: CollageTemplateCategory, val templates: List<CollageTemplate>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryWithTemplates) return false

        if (category != other.category) return false
        if (templates != other.templates) return false

        return true
    }

    /**
     * Mixes the same two fields that equals compares, so equal pairs always hash alike.
     */
    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + templates.hashCode()
        return result
    }

    override fun toString(): String {
        return "CollageCategoryWithTemplates(category=$category, templates=$templates)"
    }
}
