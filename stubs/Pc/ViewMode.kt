/* Stand-in for the FaceUnity render SDK's face tracking modes: one still image or a video stream. */
package Pc

enum class ViewMode { IMAGE, VIDEO }
