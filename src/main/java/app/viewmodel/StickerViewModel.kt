package app.viewmodel

import android.app.Application

/** The sticker panel's effects view model, shared by the panel's pages through their host fragment. */
class StickerViewModel(application: Application) : BeautyViewModel(application)
