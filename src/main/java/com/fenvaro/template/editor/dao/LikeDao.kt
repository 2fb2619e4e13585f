/*
 * Declares the liked-template record operations that TemplateRepository uses to mark, unmark and
 * list likes.
 */
package com.fenvaro.template.editor.dao

import com.fenvaro.template.editor.data.LikeData

/** Liked templates, newest first. */
interface LikeDao {
    fun addLike(likeData: LikeData)

    fun removeLike(likeData: LikeData)

    fun removeFromId(likeId: Long)

    fun getAll(): List<LikeData>
}
