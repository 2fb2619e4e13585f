/*
 * Merges the repository's makeup list and settings streams into one observed stream. It also lets
 * a coroutine trigger a repository refresh.
 */
package makeup

import Dn.f_2
import Dn.h_2
import app.makeup.data.MakeupRepository

class MakeupDataLoader(private val makeupDataRepository: MakeupRepository) {
    fun observeMakeupData(): f_2 =
        h_2.N(
            makeupDataRepository.observeMakeupList(),
            makeupDataRepository.observeMakeupSettings()
        )
    suspend fun fetchMakeupData() {
        makeupDataRepository.refresh()
    }
}
