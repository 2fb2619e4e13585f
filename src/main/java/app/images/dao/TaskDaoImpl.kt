/*
 * Stores image-generation tasks in the `task` table and reads them back, either as plain
 * AiImageTaskEntity rows or joined with the `image` table as HistoryTask rows. Every suspend
 * method runs its SQL through performSuspending on the held RoomDatabase. Writes pass (false,
 * true), which gives a writable connection inside a transaction. Reads pass (true, false), which
 * gives a read-only connection with no transaction. The three converter fields are shared by all
 * methods, so the text that bind writes is the same text the readers decode. The Flow and
 * PagingSource methods do not query when called; they run their SQL when collected or loaded and
 * again whenever `task` or `image` changes.
 */
package app.images.dao

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.fenvaro.ai.images.data.local.entity.AiImageTaskEntity
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.HistoryTask
import com.fenvaro.ai.images.data.model.Provider

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import v4.GenerationTaskStateConverter
import v4.ProviderConverter
import v4.StringListJsonConverter

/**
 * Keeps the database handed to the constructor and builds the single insert adapter in init. All
 * other members are query methods that prepare their own statement per call.
 */
class TaskDaoImpl(
    __db: RoomDatabase,
) : TaskDao {
    /**
     * Turns GenerationTaskState into the text stored in `state` and back. The UPDATE statements
     * below write fixed literals such as 'PENDING' and 'SUCCESS' into that same column. Rows they
     * touch decode correctly only if stateFromName accepts those literals.
     */
    private val __generationTaskStateConverter: GenerationTaskStateConverter = GenerationTaskStateConverter()

    /**
     * Serialises List<String> to the JSON text kept in original_images, uploaded_urls and
     * result_urls, and parses it back on every read. resetToPending writes the literal '[]' into
     * result_urls directly, so fromJson later receives that exact text for reset rows.
     */
    private val __stringListJsonConverter: StringListJsonConverter = StringListJsonConverter()

    /**
     * Maps Provider to the text in the `provider` column on insert and back on every read. It is
     * the only place where the provider is encoded.
     */
    private val __providerConverter: ProviderConverter = ProviderConverter()

    /**
     * Used by every performSuspending call, by createFlow for table invalidation, and by the
     * paging source to reload when its tables change.
     */
    private val __db: RoomDatabase

    /**
     * Created once in init and reused by both insert and insertAll, so both share one SQL text and
     * one binding routine.
     */
    private val __insertionAdapterOfAiImageTaskEntity: EntityInsertAdapter<AiImageTaskEntity>

    init {
        // Qualified with `this.` because the constructor parameter has the same name and would
        // otherwise shadow the field.
        this.__db = __db
        this.__insertionAdapterOfAiImageTaskEntity = object : EntityInsertAdapter<AiImageTaskEntity>() {
            // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid for a new
            // entity. With a non-zero id that already exists, OR REPLACE deletes the old row and
            // inserts the new one whole. The sixteen columns are listed in the same order as the
            // bind indices 1 to 16 below.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `task` (`_id`,`task_id`,`image_id`,`state`,`prompt`,`aspect_ratio`,`original_images`,`uploaded_urls`,`create_time`,`complete_time`,`result_urls`,`fail_code`,`fail_msg`,`points`,`model`,`provider`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Binds by position: index n fills the n-th column listed in createQuery. Adding or
            // moving a column means changing the SQL text and these indices together.
            protected override fun bind(statement: SQLiteStatement, entity: AiImageTaskEntity) {
                // The raw id is bound, including 0. The nullif in the SQL, not this code, turns 0
                // into a new row.
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.taskId)
                statement.bindLong(3, entity.imageId)
                // The state is stored as converter text, not as an ordinal. Because of this, the
                // literal comparisons in the other queries can work against it.
                statement.bindText(4, __generationTaskStateConverter.stateToName(entity.state))
                statement.bindText(5, entity.prompt)
                statement.bindText(6, entity.aspectRatio)
                // Each of the three list fields is serialised on its own with the same converter
                // and stored as one text value per column.
                statement.bindText(7, __stringListJsonConverter.toJson(entity.originalImages))
                statement.bindText(8, __stringListJsonConverter.toJson(entity.uploadedUrls))
                statement.bindLong(9, entity.createTime)
                statement.bindLong(10, entity.completeTime)
                statement.bindText(11, __stringListJsonConverter.toJson(entity.resultUrls))
                // fail_code and fail_msg are the only fields bound conditionally. A null is
                // written as SQL NULL rather than 0 or empty text, so readers can tell "no code"
                // from a code of 0.
                val _tmpFailCode: Int? = entity.failCode
                if (_tmpFailCode == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmpFailCode.toLong())
                }
                val _tmpFailMsg: String? = entity.failMsg
                if (_tmpFailMsg == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpFailMsg)
                }
                // points is widened to Long for binding. Every reader narrows it back with toInt.
                statement.bindLong(14, entity.points.toLong())
                statement.bindText(15, entity.model)
                // Written last, at index 16, matching the final column and the final `?` in
                // createQuery.
                statement.bindText(16, __providerConverter.providerToValue(entity.provider))
            }
        }
    }

    /**
     * Returns the rowid of the row just written. For an entity with id 0, this is the id SQLite
     * assigned. That value is what deleteById and observeHistoryById expect, as opposed to
     * task_id.
     */
    override suspend fun insert(task: AiImageTaskEntity) = performSuspending(__db, false, true) { _connection ->
        return@performSuspending __insertionAdapterOfAiImageTaskEntity.insertAndReturnId(_connection, task)
    }

    /**
     * All entities go through one transaction. An exception on any item rolls back the whole
     * batch. No ids are returned, and an empty list writes nothing.
     */
    override suspend fun insertAll(tasks: List<AiImageTaskEntity>) = performSuspending(__db, false, true) { _connection ->
        __insertionAdapterOfAiImageTaskEntity.insert(_connection, tasks)
    }

    /**
     * Re-queues the row matched by oldTaskId under newTaskId. It sets state PENDING, the new
     * create time, complete_time 0 and an empty result list. fail_code, fail_msg, uploaded_urls
     * and the prompt fields keep their values. If no row has oldTaskId, nothing changes and no
     * error is raised. Resetting create_time matters because findPendingSince and
     * observePendingExists filter on create_time >= since, and deleteExpiredTasks ages PENDING
     * rows by create_time.
     */
    override suspend fun resetToPending(
        oldTaskId: String,
        newTaskId: String,
        newCreateTime: Long,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = """
        |
        |        UPDATE task SET
        |            task_id = ?,
        |            state = 'PENDING',
        |            create_time = ?,
        |            complete_time = 0,
        |            result_urls = '[]'
        |        WHERE task_id = ?
        |    
        """.trimMargin()
        // Values are bound in the order the `?` marks appear in the text: new id, new time, then
        // the old id used by WHERE.
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, newTaskId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, newCreateTime)
            _argIndex = 3
            _stmt.bindText(_argIndex, oldTaskId)
            // Runs the UPDATE. The step result is not checked, so a task_id with no row goes
            // unnoticed.
            _stmt.step()
        }
    }

    /**
     * Sets state SUCCESS with the result list and completion time for the row with taskId.
     * fail_code and fail_msg are not cleared. deleteExpiredTasks later ages SUCCESS rows by this
     * complete_time, not by create_time.
     */
    override suspend fun markSuccess(
        taskId: String,
        resultUrls: List<String>,
        completeTime: Long,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = """
        |
        |        UPDATE task SET
        |            state = 'SUCCESS',
        |            result_urls = ?,
        |            complete_time = ?
        |        WHERE task_id = ?
        |    
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            // The whole result list replaces the stored JSON. Passing an empty list stores
            // whatever toJson produces for it.
            _stmt.bindText(_argIndex, __stringListJsonConverter.toJson(resultUrls))
            _argIndex = 2
            _stmt.bindLong(_argIndex, completeTime)
            _argIndex = 3
            _stmt.bindText(_argIndex, taskId)
            // WHERE uses task_id, bound last as the third parameter.
            _stmt.step()
        }
    }

    /**
     * Sets state RECOVERABLE with the given failure details and leaves complete_time and
     * result_urls as they were. countRecoverable counts these rows. deleteExpiredTasks lists only
     * SUCCESS, FAIL and PENDING, so it never removes RECOVERABLE rows.
     */
    override suspend fun markRecoverable(
        taskId: String,
        failCode: Int?,
        failMsg: String?,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE task SET state = 'RECOVERABLE', fail_code = ?, fail_msg = ? WHERE task_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            // A null failCode is bound as NULL, so calling this with nulls clears any code stored
            // by an earlier failure.
            if (failCode == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindLong(_argIndex, failCode.toLong())
            }
            _argIndex = 2
            // The same rule applies to failMsg: null overwrites any earlier message with NULL.
            if (failMsg == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, failMsg)
            }
            _argIndex = 3
            _stmt.bindText(_argIndex, taskId)
            _stmt.step()
        }
    }

    /**
     * Changes only the key of one row and leaves state and times untouched. After this call, every
     * method keyed by task_id must be given newTaskId.
     */
    override suspend fun updateTaskId(oldTaskId: String, newTaskId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE task SET task_id = ? WHERE task_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, newTaskId)
            _argIndex = 2
            _stmt.bindText(_argIndex, oldTaskId)
            _stmt.step()
        }
    }

    /**
     * Overwrites the whole uploaded_urls list for the row with taskId. It does not merge with or
     * append to the stored list.
     */
    override suspend fun updateUploadedUrls(taskId: String, urls: List<String>): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE task SET uploaded_urls = ? WHERE task_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, __stringListJsonConverter.toJson(urls))
            _argIndex = 2
            _stmt.bindText(_argIndex, taskId)
            _stmt.step()
        }
    }

    /**
     * Same bindings as markRecoverable but sets state FAIL. FAIL rows count neither for
     * countRecoverable nor for the pending queries, and deleteExpiredTasks ages them by
     * create_time.
     */
    override suspend fun markFailed(
        taskId: String,
        failCode: Int?,
        failMsg: String?,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE task SET state = 'FAIL', fail_code = ?, fail_msg = ? WHERE task_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            if (failCode == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindLong(_argIndex, failCode.toLong())
            }
            _argIndex = 2
            if (failMsg == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, failMsg)
            }
            _argIndex = 3
            _stmt.bindText(_argIndex, taskId)
            _stmt.step()
        }
    }

    /**
     * Returns the first row whose task_id matches, or null when none does. Runs read-only without
     * a transaction.
     */
    override suspend fun findByTaskId(taskId: String): AiImageTaskEntity? = performSuspending(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM task WHERE task_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, taskId)
            // Indices are looked up by name once, before stepping, because SELECT * returns
            // columns in table order. getColumnIndexOrThrow throws if a column name is missing
            // from the result.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
            val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "image_id")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
            val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspect_ratio")
            val _columnIndexOfOriginalImages: Int = getColumnIndexOrThrow(_stmt, "original_images")
            val _columnIndexOfUploadedUrls: Int = getColumnIndexOrThrow(_stmt, "uploaded_urls")
            val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "create_time")
            val _columnIndexOfCompleteTime: Int = getColumnIndexOrThrow(_stmt, "complete_time")
            val _columnIndexOfResultUrls: Int = getColumnIndexOrThrow(_stmt, "result_urls")
            val _columnIndexOfFailCode: Int = getColumnIndexOrThrow(_stmt, "fail_code")
            val _columnIndexOfFailMsg: Int = getColumnIndexOrThrow(_stmt, "fail_msg")
            val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
            val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
            val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
            val _result: AiImageTaskEntity?
            if (_stmt.step()) {
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTaskId: String
                _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                val _tmpImageId: Long
                _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
                val _tmpState: GenerationTaskState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfState)
                // The stored text goes through the converter. How an unrecognised name is handled
                // is up to stateFromName.
                _tmpState = __generationTaskStateConverter.stateFromName(_tmp)
                val _tmpPrompt: String
                _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
                val _tmpAspectRatio: String
                _tmpAspectRatio = _stmt.getText(_columnIndexOfAspectRatio)
                val _tmpOriginalImages: List<String>
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfOriginalImages)
                // Each JSON list column is parsed independently. Text that fromJson cannot read
                // fails the whole call.
                _tmpOriginalImages = __stringListJsonConverter.fromJson(_tmp_1)
                val _tmpUploadedUrls: List<String>
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfUploadedUrls)
                _tmpUploadedUrls = __stringListJsonConverter.fromJson(_tmp_2)
                val _tmpCreateTime: Long
                _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                val _tmpCompleteTime: Long
                _tmpCompleteTime = _stmt.getLong(_columnIndexOfCompleteTime)
                val _tmpResultUrls: List<String>
                val _tmp_3: String
                _tmp_3 = _stmt.getText(_columnIndexOfResultUrls)
                _tmpResultUrls = __stringListJsonConverter.fromJson(_tmp_3)
                val _tmpFailCode: Int?
                if (_stmt.isNull(_columnIndexOfFailCode)) {
                    _tmpFailCode = null
                } else {
                    // toInt keeps the low 32 bits, so a stored 4294967297 would read back as 1.
                    // Values written by bind come from an Int and always fit.
                    _tmpFailCode = _stmt.getLong(_columnIndexOfFailCode).toInt()
                }
                val _tmpFailMsg: String?
                if (_stmt.isNull(_columnIndexOfFailMsg)) {
                    _tmpFailMsg = null
                } else {
                    _tmpFailMsg = _stmt.getText(_columnIndexOfFailMsg)
                }
                val _tmpPoints: Int
                // points is narrowed the same way and, unlike fail_code, is never null-checked.
                _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
                val _tmpModel: String
                _tmpModel = _stmt.getText(_columnIndexOfModel)
                val _tmpProvider: Provider
                val _tmp_4: String
                _tmp_4 = _stmt.getText(_columnIndexOfProvider)
                _tmpProvider = __providerConverter.providerFromValue(_tmp_4)
                _result = AiImageTaskEntity(
                    id = _tmpId,
                    taskId = _tmpTaskId,
                    imageId = _tmpImageId,
                    state = _tmpState,
                    prompt = _tmpPrompt,
                    aspectRatio = _tmpAspectRatio,
                    originalImages = _tmpOriginalImages,
                    uploadedUrls = _tmpUploadedUrls,
                    createTime = _tmpCreateTime,
                    completeTime = _tmpCompleteTime,
                    resultUrls = _tmpResultUrls,
                    failCode = _tmpFailCode,
                    failMsg = _tmpFailMsg,
                    points = _tmpPoints,
                    model = _tmpModel,
                    provider = _tmpProvider,
                )
            } else {
                // No matching row yields null rather than an exception.
                _result = null
            }
            return@performSuspending _result
        }
    }

    /**
     * Returns every row in the given state as a list, which is empty when none match. There is no
     * ORDER BY, so callers must not rely on row order.
     */
    override suspend fun findByState(state: GenerationTaskState): List<AiImageTaskEntity> = performSuspending(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM task WHERE state=?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            // The parameter is encoded with the same converter used when inserting, so the
            // equality compares identical text forms.
            _stmt.bindText(_argIndex, __generationTaskStateConverter.stateToName(state))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
            val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "image_id")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
            val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspect_ratio")
            val _columnIndexOfOriginalImages: Int = getColumnIndexOrThrow(_stmt, "original_images")
            val _columnIndexOfUploadedUrls: Int = getColumnIndexOrThrow(_stmt, "uploaded_urls")
            val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "create_time")
            val _columnIndexOfCompleteTime: Int = getColumnIndexOrThrow(_stmt, "complete_time")
            val _columnIndexOfResultUrls: Int = getColumnIndexOrThrow(_stmt, "result_urls")
            val _columnIndexOfFailCode: Int = getColumnIndexOrThrow(_stmt, "fail_code")
            val _columnIndexOfFailMsg: Int = getColumnIndexOrThrow(_stmt, "fail_msg")
            val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
            val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
            val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
            val _result: MutableList<AiImageTaskEntity> = mutableListOf<AiImageTaskEntity>()
            // Each step maps one row. A decoding error on any row aborts the whole call with no
            // partial list.
            while (_stmt.step()) {
                val _item: AiImageTaskEntity
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTaskId: String
                _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                val _tmpImageId: Long
                _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
                val _tmpState: GenerationTaskState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfState)
                _tmpState = __generationTaskStateConverter.stateFromName(_tmp)
                val _tmpPrompt: String
                _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
                val _tmpAspectRatio: String
                _tmpAspectRatio = _stmt.getText(_columnIndexOfAspectRatio)
                val _tmpOriginalImages: List<String>
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfOriginalImages)
                _tmpOriginalImages = __stringListJsonConverter.fromJson(_tmp_1)
                val _tmpUploadedUrls: List<String>
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfUploadedUrls)
                _tmpUploadedUrls = __stringListJsonConverter.fromJson(_tmp_2)
                val _tmpCreateTime: Long
                _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                val _tmpCompleteTime: Long
                _tmpCompleteTime = _stmt.getLong(_columnIndexOfCompleteTime)
                val _tmpResultUrls: List<String>
                val _tmp_3: String
                _tmp_3 = _stmt.getText(_columnIndexOfResultUrls)
                _tmpResultUrls = __stringListJsonConverter.fromJson(_tmp_3)
                val _tmpFailCode: Int?
                if (_stmt.isNull(_columnIndexOfFailCode)) {
                    _tmpFailCode = null
                } else {
                    _tmpFailCode = _stmt.getLong(_columnIndexOfFailCode).toInt()
                }
                val _tmpFailMsg: String?
                if (_stmt.isNull(_columnIndexOfFailMsg)) {
                    _tmpFailMsg = null
                } else {
                    _tmpFailMsg = _stmt.getText(_columnIndexOfFailMsg)
                }
                val _tmpPoints: Int
                _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
                val _tmpModel: String
                _tmpModel = _stmt.getText(_columnIndexOfModel)
                val _tmpProvider: Provider
                val _tmp_4: String
                _tmp_4 = _stmt.getText(_columnIndexOfProvider)
                _tmpProvider = __providerConverter.providerFromValue(_tmp_4)
                _item = AiImageTaskEntity(
                    id = _tmpId,
                    taskId = _tmpTaskId,
                    imageId = _tmpImageId,
                    state = _tmpState,
                    prompt = _tmpPrompt,
                    aspectRatio = _tmpAspectRatio,
                    originalImages = _tmpOriginalImages,
                    uploadedUrls = _tmpUploadedUrls,
                    createTime = _tmpCreateTime,
                    completeTime = _tmpCompleteTime,
                    resultUrls = _tmpResultUrls,
                    failCode = _tmpFailCode,
                    failMsg = _tmpFailMsg,
                    points = _tmpPoints,
                    model = _tmpModel,
                    provider = _tmpProvider,
                )
                // Rows are appended in the order SQLite returns them.
                _result.add(_item)
            }
            return@performSuspending _result
        }
    }

    /**
     * Lists every task newest first by create_time, joined to its image. The LEFT JOIN keeps tasks
     * whose image_id matches no image row, including -1 after resetOrphanedImageIds; their thumb
     * and title fields then come back null. The t_ and i_ aliases are not used for lookup, because
     * convertRows reads by position.
     */
    override fun historyPagingSource(): PagingSource<Int, HistoryTask> {
        val _sql: String = """
        |
        |        SELECT
        |          task._id AS t_id,
        |          task.task_id AS t_task_id,
        |          task.image_id AS t_image_id,
        |          task.state AS t_state,
        |          task.prompt AS t_prompt,
        |          task.aspect_ratio AS t_aspect_ratio,
        |          task.original_images AS t_original_images,
        |          task.uploaded_urls AS t_uploaded_urls,
        |          task.create_time AS t_create_time,
        |          task.complete_time AS t_complete_time,
        |          task.result_urls AS t_result_urls,
        |          task.fail_code AS t_fail_code,
        |          task.fail_msg AS t_fail_msg,
        |          task.points AS t_points,
        |          task.model AS t_model,
        |          task.provider AS t_provider,
        |          image.thumb AS i_thumb,
        |          image.title_default AS i_title_default,
        |          image.title_key AS i_title_key
        |      FROM task
        |      LEFT JOIN image ON task.image_id = image._id
        |      ORDER BY task.create_time DESC
        |    
        """.trimMargin()
        // The raw query has no arguments of its own. LimitOffsetPagingSource adds the LIMIT and
        // OFFSET parts and their bindings per page.
        val _rawQuery: RoomRawQuery = RoomRawQuery(_sql)
        // "task" and "image" are the tables watched for invalidation. Any write to either table
        // invalidates this source, so the pager reloads with a new one.
        return object : LimitOffsetPagingSource<HistoryTask>(_rawQuery, __db, "task", "image") {
            // Called once per loaded page with the query already limited to that page. It runs on
            // a read-only connection with no transaction.
            override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<HistoryTask> = performSuspending(__db, true, false) { _connection ->
                val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
                // Applies the bindings carried by the page query, the limit and offset values, to
                // the prepared statement before stepping.
                limitOffsetQuery.getBindingFunction().invoke(_stmt)
                // The statement is not opened with `use`, so this try/finally is what closes it,
                // even when a converter throws mid-page.
                try {
                    // Columns are read by position, in the order of the SELECT list.
                    val _result: MutableList<HistoryTask> = mutableListOf<HistoryTask>()
                    while (_stmt.step()) {
                        val _item: HistoryTask
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(0)
                        val _tmpTaskId: String
                        _tmpTaskId = _stmt.getText(1)
                        val _tmpImageId: Long
                        _tmpImageId = _stmt.getLong(2)
                        val _tmpState: GenerationTaskState
                        val _tmp: String
                        _tmp = _stmt.getText(3)
                        _tmpState = __generationTaskStateConverter.stateFromName(_tmp)
                        val _tmpPrompt: String
                        _tmpPrompt = _stmt.getText(4)
                        val _tmpAspectRatio: String
                        _tmpAspectRatio = _stmt.getText(5)
                        val _tmpOriginalImages: List<String>
                        val _tmp_1: String
                        _tmp_1 = _stmt.getText(6)
                        _tmpOriginalImages = __stringListJsonConverter.fromJson(_tmp_1)
                        val _tmpUploadedUrls: List<String>
                        val _tmp_2: String
                        _tmp_2 = _stmt.getText(7)
                        _tmpUploadedUrls = __stringListJsonConverter.fromJson(_tmp_2)
                        val _tmpCreateTime: Long
                        _tmpCreateTime = _stmt.getLong(8)
                        val _tmpCompleteTime: Long
                        _tmpCompleteTime = _stmt.getLong(9)
                        val _tmpResultUrls: List<String>
                        val _tmp_3: String
                        _tmp_3 = _stmt.getText(10)
                        _tmpResultUrls = __stringListJsonConverter.fromJson(_tmp_3)
                        val _tmpFailCode: Int?
                        if (_stmt.isNull(11)) {
                            _tmpFailCode = null
                        } else {
                            _tmpFailCode = _stmt.getLong(11).toInt()
                        }
                        val _tmpFailMsg: String?
                        if (_stmt.isNull(12)) {
                            _tmpFailMsg = null
                        } else {
                            _tmpFailMsg = _stmt.getText(12)
                        }
                        val _tmpPoints: Int
                        _tmpPoints = _stmt.getLong(13).toInt()
                        val _tmpModel: String
                        _tmpModel = _stmt.getText(14)
                        val _tmpProvider: Provider
                        val _tmp_4: String
                        _tmp_4 = _stmt.getText(15)
                        _tmpProvider = __providerConverter.providerFromValue(_tmp_4)
                        // The image columns at 16 to 18 are null whenever the LEFT JOIN found no
                        // image, so all three are read as nullable.
                        val _tmpThumb: String?
                        if (_stmt.isNull(16)) {
                            _tmpThumb = null
                        } else {
                            _tmpThumb = _stmt.getText(16)
                        }
                        val _tmpTitleDefault: String?
                        if (_stmt.isNull(17)) {
                            _tmpTitleDefault = null
                        } else {
                            _tmpTitleDefault = _stmt.getText(17)
                        }
                        val _tmpTitleKey: String?
                        if (_stmt.isNull(18)) {
                            _tmpTitleKey = null
                        } else {
                            _tmpTitleKey = _stmt.getText(18)
                        }
                        // Arguments are positional. Thumb and the two titles come before points,
                        // model and provider, unlike the column order. Changing either the
                        // HistoryTask parameter list or this call means checking the other.
                        _item = HistoryTask(
                            _tmpId,
                            _tmpTaskId,
                            _tmpImageId,
                            _tmpState,
                            _tmpPrompt,
                            _tmpAspectRatio,
                            _tmpOriginalImages,
                            _tmpUploadedUrls,
                            _tmpCreateTime,
                            _tmpCompleteTime,
                            _tmpResultUrls,
                            _tmpFailCode,
                            _tmpFailMsg,
                            _tmpThumb,
                            _tmpTitleDefault,
                            _tmpTitleKey,
                            _tmpPoints,
                            _tmpModel,
                            _tmpProvider,
                        )
                        // Items keep the create_time DESC order of the page.
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }

    /**
     * Counts the rows with state RECOVERABLE. Only markRecoverable writes that literal in this
     * class.
     */
    override suspend fun countRecoverable(): Int = performSuspending(__db, true, false) { _connection ->
        val _sql: String = "SELECT COUNT(*) FROM task WHERE state='RECOVERABLE'"
        _connection.prepare(_sql).use { _stmt ->
            val _result: Int
            // COUNT(*) always yields exactly one row, even on an empty table. The 0 in the else
            // branch is a fallback that a normal run does not reach.
            if (_stmt.step()) {
                val _tmp: Int
                // The count is narrowed to Int, so more than Int.MAX_VALUE rows would wrap.
                _tmp = _stmt.getLong(0).toInt()
                _result = _tmp
            } else {
                _result = 0
            }
            return@performSuspending _result
        }
    }

    /**
     * Removes every task row in one statement inside a transaction. Rows in `image` are not
     * touched.
     */
    override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM task"
        _connection.prepare(_sql).use { _stmt ->
            _stmt.step()
        }
    }

    /**
     * Deletes by the rowid `_id` returned from insert, not by task_id. An unknown id deletes
     * nothing without an error.
     */
    override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM task WHERE _id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id)
            _stmt.step()
        }
    }

    /**
     * Emits whether any PENDING task has create_time >= since. For example, with since = 1000, a
     * pending row created at 1000 counts and one created at 999 does not. Count(...) > 0 evaluates
     * to 0 or 1. The LEFT JOIN does not filter out tasks, so a task counts whether or not its
     * image exists. The flow re-runs on writes to task or image, so insert, resetToPending,
     * markSuccess or a delete can each produce a new value.
     */
    override fun observePendingExists(since: Long): Flow<Boolean> {
        val _sql: String = """
        |
        |        SELECT Count(task_id) > 0
        |        FROM task
        |        LEFT JOIN image on task.image_id = image._id
        |        WHERE task.state = 'PENDING' AND create_time >= ?
        |    
        """.trimMargin()
        // Runs without a transaction, and a new value is computed each time either listed table is
        // invalidated.
        return createFlow(__db, false, arrayOf("task", "image")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, since)
                val _result: Boolean
                // The aggregate always returns one row. The false in the else branch is only a
                // fallback.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    // Any non-zero value means true. With the comparison in the SQL, the value is
                    // only ever 0 or 1.
                    _result = _tmp != 0
                } else {
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the joined task with this `_id`, or null when no such row exists. For example, after
     * deleteById the flow re-runs and emits null. The image fields are null when the task's image
     * is missing.
     */
    override fun observeHistoryById(id: Long): Flow<HistoryTask?> {
        val _sql: String = """
        |
        |        SELECT
        |          task._id AS t_id,
        |          task.task_id AS t_task_id,
        |          task.image_id AS t_image_id,
        |          task.state AS t_state,
        |          task.prompt AS t_prompt,
        |          task.aspect_ratio AS t_aspect_ratio,
        |          task.original_images AS t_original_images,
        |          task.uploaded_urls AS t_uploaded_urls,
        |          task.create_time AS t_create_time,
        |          task.complete_time AS t_complete_time,
        |          task.result_urls AS t_result_urls,
        |          task.fail_code AS t_fail_code,
        |          task.fail_msg AS t_fail_msg,
        |          task.points AS t_points,
        |          task.model AS t_model,
        |          task.provider AS t_provider,
        |          image.thumb AS i_thumb,
        |          image.title_default AS i_title_default,
        |          image.title_key AS i_title_key
        |      FROM task
        |      LEFT JOIN image ON task.image_id = image._id
        |      WHERE task._id = ?
        |    
        """.trimMargin()
        // Watches the same two tables as the paging source, so both image and task edits refresh
        // this single-row view.
        return createFlow(__db, false, arrayOf("task", "image")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                // Fixed indices 0 to 18 follow the SELECT list exactly. Any edit to that list must
                // renumber these.
                val _columnIndexOfId: Int = 0
                val _columnIndexOfTaskId: Int = 1
                val _columnIndexOfImageId: Int = 2
                val _columnIndexOfState: Int = 3
                val _columnIndexOfPrompt: Int = 4
                val _columnIndexOfAspectRatio: Int = 5
                val _columnIndexOfOriginalImages: Int = 6
                val _columnIndexOfUploadedUrls: Int = 7
                val _columnIndexOfCreateTime: Int = 8
                val _columnIndexOfCompleteTime: Int = 9
                val _columnIndexOfResultUrls: Int = 10
                val _columnIndexOfFailCode: Int = 11
                val _columnIndexOfFailMsg: Int = 12
                val _columnIndexOfPoints: Int = 13
                val _columnIndexOfModel: Int = 14
                val _columnIndexOfProvider: Int = 15
                val _columnIndexOfImage_thumb: Int = 16
                val _columnIndexOfImage_titleDefault: Int = 17
                val _columnIndexOfImage_titleKey: Int = 18
                val _result: HistoryTask?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpTaskId: String
                    _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                    val _tmpImageId: Long
                    _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
                    val _tmpState: GenerationTaskState
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfState)
                    _tmpState = __generationTaskStateConverter.stateFromName(_tmp)
                    val _tmpPrompt: String
                    _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
                    val _tmpAspectRatio: String
                    _tmpAspectRatio = _stmt.getText(_columnIndexOfAspectRatio)
                    val _tmpOriginalImages: List<String>
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfOriginalImages)
                    _tmpOriginalImages = __stringListJsonConverter.fromJson(_tmp_1)
                    val _tmpUploadedUrls: List<String>
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfUploadedUrls)
                    _tmpUploadedUrls = __stringListJsonConverter.fromJson(_tmp_2)
                    val _tmpCreateTime: Long
                    _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                    val _tmpCompleteTime: Long
                    _tmpCompleteTime = _stmt.getLong(_columnIndexOfCompleteTime)
                    val _tmpResultUrls: List<String>
                    val _tmp_3: String
                    _tmp_3 = _stmt.getText(_columnIndexOfResultUrls)
                    _tmpResultUrls = __stringListJsonConverter.fromJson(_tmp_3)
                    val _tmpFailCode: Int?
                    if (_stmt.isNull(_columnIndexOfFailCode)) {
                        _tmpFailCode = null
                    } else {
                        _tmpFailCode = _stmt.getLong(_columnIndexOfFailCode).toInt()
                    }
                    val _tmpFailMsg: String?
                    if (_stmt.isNull(_columnIndexOfFailMsg)) {
                        _tmpFailMsg = null
                    } else {
                        _tmpFailMsg = _stmt.getText(_columnIndexOfFailMsg)
                    }
                    val _tmpPoints: Int
                    _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
                    val _tmpModel: String
                    _tmpModel = _stmt.getText(_columnIndexOfModel)
                    val _tmpProvider: Provider
                    val _tmp_4: String
                    _tmp_4 = _stmt.getText(_columnIndexOfProvider)
                    _tmpProvider = __providerConverter.providerFromValue(_tmp_4)
                    // The three image fields can each be null independently, because of the LEFT
                    // JOIN or NULL values in `image`.
                    val _tmpThumb: String?
                    if (_stmt.isNull(_columnIndexOfImage_thumb)) {
                        _tmpThumb = null
                    } else {
                        _tmpThumb = _stmt.getText(_columnIndexOfImage_thumb)
                    }
                    val _tmpTitleDefault: String?
                    if (_stmt.isNull(_columnIndexOfImage_titleDefault)) {
                        _tmpTitleDefault = null
                    } else {
                        _tmpTitleDefault = _stmt.getText(_columnIndexOfImage_titleDefault)
                    }
                    val _tmpTitleKey: String?
                    if (_stmt.isNull(_columnIndexOfImage_titleKey)) {
                        _tmpTitleKey = null
                    } else {
                        _tmpTitleKey = _stmt.getText(_columnIndexOfImage_titleKey)
                    }
                    // Uses the same positional order as the paging source: image fields before
                    // points, model and provider.
                    _result = HistoryTask(
                        _tmpId,
                        _tmpTaskId,
                        _tmpImageId,
                        _tmpState,
                        _tmpPrompt,
                        _tmpAspectRatio,
                        _tmpOriginalImages,
                        _tmpUploadedUrls,
                        _tmpCreateTime,
                        _tmpCompleteTime,
                        _tmpResultUrls,
                        _tmpFailCode,
                        _tmpFailMsg,
                        _tmpThumb,
                        _tmpTitleDefault,
                        _tmpTitleKey,
                        _tmpPoints,
                        _tmpModel,
                        _tmpProvider,
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closed in finally, so each emission releases its statement before the next
                // invalidation re-runs the query.
                _stmt.close()
            }
        }
    }

    /**
     * Returns every PENDING task with create_time at or after since, unordered. It reads the same
     * condition that observePendingExists watches, but returns the rows once.
     */
    override suspend fun findPendingSince(since: Long): List<AiImageTaskEntity> = performSuspending(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM task WHERE state = 'PENDING' AND create_time >= ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            // since is inclusive: a task created exactly at since is included.
            _stmt.bindLong(_argIndex, since)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
            val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "image_id")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
            val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspect_ratio")
            val _columnIndexOfOriginalImages: Int = getColumnIndexOrThrow(_stmt, "original_images")
            val _columnIndexOfUploadedUrls: Int = getColumnIndexOrThrow(_stmt, "uploaded_urls")
            val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "create_time")
            val _columnIndexOfCompleteTime: Int = getColumnIndexOrThrow(_stmt, "complete_time")
            val _columnIndexOfResultUrls: Int = getColumnIndexOrThrow(_stmt, "result_urls")
            val _columnIndexOfFailCode: Int = getColumnIndexOrThrow(_stmt, "fail_code")
            val _columnIndexOfFailMsg: Int = getColumnIndexOrThrow(_stmt, "fail_msg")
            val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
            val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
            val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
            val _result: MutableList<AiImageTaskEntity> = mutableListOf<AiImageTaskEntity>()
            // An empty result gives an empty list, not null.
            while (_stmt.step()) {
                val _item: AiImageTaskEntity
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTaskId: String
                _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
                val _tmpImageId: Long
                _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
                val _tmpState: GenerationTaskState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfState)
                _tmpState = __generationTaskStateConverter.stateFromName(_tmp)
                val _tmpPrompt: String
                _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
                val _tmpAspectRatio: String
                _tmpAspectRatio = _stmt.getText(_columnIndexOfAspectRatio)
                val _tmpOriginalImages: List<String>
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfOriginalImages)
                _tmpOriginalImages = __stringListJsonConverter.fromJson(_tmp_1)
                val _tmpUploadedUrls: List<String>
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfUploadedUrls)
                _tmpUploadedUrls = __stringListJsonConverter.fromJson(_tmp_2)
                val _tmpCreateTime: Long
                _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                val _tmpCompleteTime: Long
                _tmpCompleteTime = _stmt.getLong(_columnIndexOfCompleteTime)
                val _tmpResultUrls: List<String>
                val _tmp_3: String
                _tmp_3 = _stmt.getText(_columnIndexOfResultUrls)
                _tmpResultUrls = __stringListJsonConverter.fromJson(_tmp_3)
                val _tmpFailCode: Int?
                if (_stmt.isNull(_columnIndexOfFailCode)) {
                    _tmpFailCode = null
                } else {
                    _tmpFailCode = _stmt.getLong(_columnIndexOfFailCode).toInt()
                }
                val _tmpFailMsg: String?
                if (_stmt.isNull(_columnIndexOfFailMsg)) {
                    _tmpFailMsg = null
                } else {
                    _tmpFailMsg = _stmt.getText(_columnIndexOfFailMsg)
                }
                val _tmpPoints: Int
                _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
                val _tmpModel: String
                _tmpModel = _stmt.getText(_columnIndexOfModel)
                val _tmpProvider: Provider
                val _tmp_4: String
                _tmp_4 = _stmt.getText(_columnIndexOfProvider)
                _tmpProvider = __providerConverter.providerFromValue(_tmp_4)
                _item = AiImageTaskEntity(
                    id = _tmpId,
                    taskId = _tmpTaskId,
                    imageId = _tmpImageId,
                    state = _tmpState,
                    prompt = _tmpPrompt,
                    aspectRatio = _tmpAspectRatio,
                    originalImages = _tmpOriginalImages,
                    uploadedUrls = _tmpUploadedUrls,
                    createTime = _tmpCreateTime,
                    completeTime = _tmpCompleteTime,
                    resultUrls = _tmpResultUrls,
                    failCode = _tmpFailCode,
                    failMsg = _tmpFailMsg,
                    points = _tmpPoints,
                    model = _tmpModel,
                    provider = _tmpProvider,
                )
                _result.add(_item)
            }
            return@performSuspending _result
        }
    }

    /**
     * Removes SUCCESS rows whose complete_time is older than now - retentionMs, and FAIL or
     * PENDING rows whose create_time is older than that cutoff. For example, with now = 100000 and
     * retentionMs = 30000 the cutoff is 70000. A SUCCESS row completed at 69999 is deleted, while
     * one completed at 70000 is kept. RECOVERABLE rows are never matched.
     */
    override suspend fun deleteExpiredTasks(now: Long, retentionMs: Long): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = """
        |
        |        DELETE FROM task
        |        WHERE (state = 'SUCCESS' AND complete_time < ? - ?)
        |           OR (state IN ('FAIL', 'PENDING') AND create_time < ? - ?)
        |    
        """.trimMargin()
        // now and retentionMs are each bound twice because the SQL repeats the `? - ?` pair, once
        // per branch of the OR.
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, now)
            _argIndex = 2
            _stmt.bindLong(_argIndex, retentionMs)
            _argIndex = 3
            _stmt.bindLong(_argIndex, now)
            _argIndex = 4
            _stmt.bindLong(_argIndex, retentionMs)
            // The deleted-row count is not read, so callers cannot tell how many tasks were
            // removed.
            _stmt.step()
        }
    }

    /**
     * Sets image_id to -1 for tasks whose image_id is neither a row in `image` nor in
     * existingImageIds. The condition image_id != -1 stops already reset rows from being counted
     * again. Returns the number of rows changed. For example, with image ids {1, 2},
     * existingImageIds [3] and tasks pointing at 1, 3, 4 and -1, only the task at 4 changes and
     * the result is 1.
     */
    override suspend fun resetOrphanedImageIds(existingImageIds: List<Long>): Int {
        // One bind placeholder per id in the NOT IN list.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("\n")
        _stringBuilder.append("        UPDATE task SET image_id = -1")
        _stringBuilder.append("\n")
        _stringBuilder.append("        WHERE image_id != -1")
        _stringBuilder.append("\n")
        _stringBuilder.append("          AND image_id NOT IN (SELECT _id FROM image)")
        _stringBuilder.append("\n")
        _stringBuilder.append("          AND image_id NOT IN (")
        val _inputSize: Int = existingImageIds.size
        // Appends one `?` per id. With an empty list the clause becomes NOT IN (), which SQLite
        // treats as true, so only the subquery check decides.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        _stringBuilder.append("\n")
        _stringBuilder.append("    ")
        // The SQL text depends only on the list size, so it is assembled before taking a
        // connection.
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, false, true) { _connection ->
            _connection.prepare(_sql).use { _stmt ->
                var _argIndex: Int = 1
                // Ids are bound from index 1 upward in list order, filling the placeholders just
                // appended.
                for (_item: Long in existingImageIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
                // Read on the same connection right after the UPDATE inside the transaction, so
                // the count reflects this statement's changes.
                return@performSuspending getTotalChangedRows(_connection)
            }
        }
    }

    public companion object {
        /**
         * Reports no converters to be supplied from outside. All three converters used here are
         * created as fields of this class.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
