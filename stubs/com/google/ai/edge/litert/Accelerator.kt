// Stand-in for LiteRT (com.google.ai.edge.litert:litert-api), which is not served here.
package com.google.ai.edge.litert

/** Hardware a compiled model may run on. */
enum class Accelerator {
    NONE,
    CPU,
    GPU,
    NPU,
}
