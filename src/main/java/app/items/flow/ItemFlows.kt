package app.items.flow

import Dn.h_2
import app.work.DownloadWorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.UUID

// Emits the info of the first record stored under the given id, or null when there is none.
fun WorkRecordDao.asItemFlow(id: UUID):Flow<DownloadWorkInfo?>{
    return h_2.s(
        recordsForIds(listOf(id.toString())).map {
            // Only the first record counts; an empty result emits null.
            it.firstOrNull()?.toInfo()
        }
    )
}
