package com.fenvaro.music.selector.data

/** The online sound-effect catalogue (IDataConfig.getRemoteAudioEffectConfigUrl): its groups and effects. */
data class EffectOnlineConfig(
    val groups: List<EffectOnlineGroup>,
    val effects: List<EffectOnline>
)
