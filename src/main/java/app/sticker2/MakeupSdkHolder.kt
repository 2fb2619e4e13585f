package app.sticker2

import app.beauty2.BeautyParamsApplier

/**
 * 美妆 SDK 控制器的简单持有者
 */
class MakeupSdkHolder(val makeupSdkController: BeautyParamsApplier)
