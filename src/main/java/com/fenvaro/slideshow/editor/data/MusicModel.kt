package com.fenvaro.slideshow.editor.data

/** The slideshow's music track is the template editor's online track (icon, file, MD5, download state). */
typealias MusicModel = com.fenvaro.template.editor.data.MusicModel
