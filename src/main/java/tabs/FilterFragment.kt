package tabs

import app.makeup.picker.FilterTabFragment

/** The makeup editor's Filter tab: the filter picker over the editor's store. */
class FilterFragment : FilterTabFragment()
