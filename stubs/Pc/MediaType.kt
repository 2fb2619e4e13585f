/* Stand-in for the FaceUnity render SDK's AI input kinds: a still image or a video stream. */
package Pc

enum class MediaType { IMAGE, VIDEO }
