/*
 * Fetches the template config over HTTP with OkHttp, parses it with Gson, and caches the groups
 * and templates in memory; after that, every call returns the cache. Like state comes from the
 * like database: it is stamped onto each template once at load, while favorites reads the database
 * again on each call. Template files download into app storage under template/<id>/. Each is
 * written to a .part file first and renamed when complete. The calls block, so they must run off
 * the main thread.
 */
package com.fenvaro.template.editor.data

import android.content.Context
import com.fenvaro.template.editor.dao.DatabaseFactory
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * The template catalogue of the template host (groups and templates, read once from its config) and
 * the templates' local files; likes are kept in the template database.
 */
object TemplateRepository {
    /**
     * A getter, so the property is read again on each access; the config and the template files
     * both resolve against it.
     */
    private val host get() = System.getProperty("backend.photo.example", "https://photo.example") + "/TemplateEditor/"
    private val client = OkHttpClient()

    /**
     * Gson fills these by reflection; a list absent from the JSON stays null and is turned empty
     * below.
     */
    private class Config(val groups: List<GroupData>?, val templates: List<TemplateModel>?)

    /**
     * Volatile so that groups set inside the locked load are visible to threads that read them
     * without the lock.
     */
    @Volatile
    var groups: List<GroupData>? = null
        private set

    @Volatile
    private var templates: List<TemplateModel>? = null

    /** Loads the config once; throws IOException when the host can't be read. */
    @Synchronized
    fun templates(context: Context): List<TemplateModel> {
        // Only a successful load is cached; a throw leaves the cache empty, so the next call tries
        // again.
        templates?.let { return it }
        val request = Request.Builder().url(host + "config/template_config.json").build()
        val config = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("template config: HTTP ${response.code}")
            Gson().fromJson(response.body!!.string(), Config::class.java)
        }
        val liked = likedIds(context)
        val list = config.templates.orEmpty()
        // Like state is a snapshot taken here; setLiked changes only the database, not these
        // cached models.
        list.forEach { it.isLike = it.id in liked }
        groups = config.groups.orEmpty()
        templates = list
        return list
    }

    fun hot(context: Context) = templates(context).sortedByDescending { it.makeCount }

    /**
     * startTime is compared as text, so the order follows dates only when the strings share a
     * sortable format; a null sorts as empty, which is last.
     */
    fun latest(context: Context) = templates(context).sortedByDescending { it.startTime.orEmpty() }

    fun ofGroup(context: Context, groupId: Long) = templates(context).filter { it.groupId == groupId }

    /** Liked templates, most recently liked first. */
    fun favorites(context: Context): List<TemplateModel> {
        val all = templates(context)
        // Likes whose id is not in the catalogue are dropped by mapNotNull.
        return DatabaseFactory.getInstance(context).database.likeDao().getAll()
            .sortedByDescending { it.dateTime }
            .mapNotNull { like -> all.firstOrNull { it.id == like.id } }
    }

    private fun likedIds(context: Context) =
        DatabaseFactory.getInstance(context).database.likeDao().getAll().map { it.id }.toSet()

    fun setLiked(context: Context, id: Long, liked: Boolean) {
        val dao = DatabaseFactory.getInstance(context).database.likeDao()
        if (liked) dao.addLike(LikeData(id, System.currentTimeMillis())) else dao.removeFromId(id)
    }

    /** The template's PAG file once downloaded. */
    fun localFile(context: Context, template: TemplateModel): File =
        File(context.filesDir, "template/${template.id}/" + template.preview.substringAfterLast('/'))

    /** Downloads the template's PAG file; a cancelled call leaves no file. */
    fun download(context: Context, template: TemplateModel): File {
        val target = localFile(context, template)
        // A file under the final name counts as complete, since a download reaches that name only
        // by the rename below.
        if (target.exists()) return target
        target.parentFile?.mkdirs()
        // Bytes go to the .part file so that a half-written download never sits under the final
        // name.
        val part = File(target.path + ".part")
        val request = Request.Builder().url(host + template.preview).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("template ${template.id}: HTTP ${response.code}")
            response.body!!.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Interrupting the downloading thread stops the copy between 8 KB reads by
                        // throwing an IOException.
                        if (Thread.currentThread().isInterrupted) throw IOException("cancelled")
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                    }
                }
            }
        }
        // The rename happens after the whole body is written and both streams are closed.
        part.renameTo(target)
        return target
    }
}
