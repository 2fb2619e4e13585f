/*
 * Hands a sticker to the downloader after mapping it back to a repository entity.
 */
package app.sticker2

import model.Sticker
import model.StickerMapper
import android.content.Context
import app.makeup.data.Downloader

/**
 * 贴纸下载代理
 */
class StickerDownloadProxy(private val downloader: Downloader) {

    /**
     * Returns whatever the downloader returns.
     */
    fun download(context: Context, sticker: Sticker) =
        downloader.download(context, StickerMapper.toEntity(sticker))
}
