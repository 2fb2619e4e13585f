package page

/** A screen that hosts the editor's panel fragments in its containers. */
interface FragmentHost
