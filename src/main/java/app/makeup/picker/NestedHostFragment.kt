package app.makeup.picker

/**
 * A fragment that hosts picker pages (e.g. a pager of them) for its parent: the pages share the parent's
 * store, not one of their host.
 */
abstract class NestedHostFragment : BaseFragment()
