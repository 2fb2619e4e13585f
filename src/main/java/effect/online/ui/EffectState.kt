package effect.online.ui

import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup

/** What EffectViewModel.state emits: the group list, or the effects of one group. */
abstract class EffectState {
    class Success(val groupId: Long, val items: List<EffectOnline>) : EffectState()
}

class Loaded(val groups: List<EffectOnlineGroup>) : EffectState()
