/* Stand-in for the FaceUnity render SDK's frame input: the texture that goes into the effects. */
package entity

class FrameInput(val textureId: Int, val width: Int, val height: Int)
