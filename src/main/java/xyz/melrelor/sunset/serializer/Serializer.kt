/*
 * Pairs a DynamicOps with whole-file save and load, and implements both for JSON: encoded values
 * are plain Strings and Maps, comments become ordinary strings, and Gson writes and parses the
 * file.
 */
package xyz.melrelor.sunset.serializer

import com.google.gson.Gson
import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps
import java.nio.file.Files
import java.nio.file.Path
import xyz.melrelor.sunset.codec.DynamicOpsWithComments

interface Serializer<T> {
    val ops: DynamicOps<T>
    fun saveSerialized(path: Path, value: T)
    fun readAsSerialized(path: Path): T
}

object JsonSerializer : Serializer<Any>, DynamicOpsWithComments<Any> {
    override val ops = this
    override fun createString(value: String) = value
    override fun createComment(comment: String) = comment
    override fun getStringValue(input: Any): DataResult<String> = if (input is String) DataResult.success(input) else DataResult.error({ "Not a string: $input" })
    override fun createMap(map: Map<Any, Any>) = map
    /**
     * Any input that is not a Map throws ClassCastException here rather than returning an error
     * result.
     */
    override fun getMap(input: Any) = input as Map<String, Any>
    override fun saveSerialized(path: Path, value: Any) { Files.writeString(path, Gson().toJson(value)) }
    /**
     * The file must hold a JSON object; Gson reads its numbers as Double, which getStringValue
     * rejects.
     */
    override fun readAsSerialized(path: Path): Any = Gson().fromJson(Files.readString(path), Map::class.java)
}
