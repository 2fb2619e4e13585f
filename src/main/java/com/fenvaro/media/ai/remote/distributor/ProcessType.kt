/*
 * Two constants naming which kind of processing a task uses.
 */
package com.fenvaro.media.ai.remote.distributor

/**
 * 进程种类
 */
enum class ProcessType {
    TEXT2IMAGE,
    IMAGE2EDIT,
}
