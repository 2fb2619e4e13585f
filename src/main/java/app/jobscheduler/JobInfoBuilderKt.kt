/*
 * Thin wrapper that forwards the request, null included, unchanged to setRequiredNetwork.
 */
package app.jobscheduler

import android.app.job.JobInfo
import android.net.NetworkRequest

/**
 * 为 `JobInfo.Builder` 设置所需的网络请求。
 */
fun setRequiredNetworkRequest(builder: JobInfo.Builder, request: NetworkRequest?) {
    builder.setRequiredNetwork(request)
}
