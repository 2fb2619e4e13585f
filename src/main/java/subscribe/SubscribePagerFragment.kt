package subscribe

/**
 * The options a caller hands FuCallback.intentToEditor for the editor it opens; the camera code
 * passes none and reads no member.
 */
interface SubscribePagerFragment
