/* Stand-in for the FaceUnity render SDK's AI processor kinds (the SDK is not served here). */
package enums

enum class ProcessorType { FACE_PROCESSOR, HUMAN_PROCESSOR, HAND_GESTURE_PROCESSOR }
