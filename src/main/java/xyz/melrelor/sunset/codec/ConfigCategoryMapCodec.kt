/*
 * Encodes and decodes a list of config values as one map with one key per value id. Decode writes
 * each result straight into its ConfigValue and merges all failures into a single error. When the
 * ops support comments, encode writes a value's comment lines as separate entries just before the
 * value.
 */
package xyz.melrelor.sunset.codec

import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps
import com.mojang.serialization.Lifecycle
import com.mojang.serialization.MapCodec
import com.mojang.serialization.MapLike
import com.mojang.serialization.RecordBuilder
import java.util.stream.Stream
import xyz.melrelor.sunset.values.ConfigValue

class ConfigCategoryMapCodec(private val values: List<ConfigValue<*>>) : MapCodec<List<ConfigValue<*>>>() {
    /**
     * Each id maps to the value's codec and an optional field that defaults to the value held when
     * this codec was built, so a missing key restores that value.
     */
    private val codecs = values.associate {
        it.id to (it as ConfigValue<Any?>).let { value ->
            Pair(value.codec, value.codec.optionalFieldOf(value.id, value.value))
         }
    }

    override fun <T> keys(ops: DynamicOps<T>): Stream<T> {
        return codecs.keys.map { ops.createString(it) }.stream()
    }

    override fun <T : Any?> decode(ops: DynamicOps<T>, input: MapLike<T>): DataResult<List<ConfigValue<*>>> {
        var success = mutableListOf<ConfigValue<*>>()
        var errors = mutableListOf<DataResult.Error<*>>()

        for ((key, pair) in codecs) {
            // Values are found by id and changed in place, so decoding mutates the same objects
            // that were passed in.
            val value = this.values.first { it.id == key } as ConfigValue<Any?>

            if (!value.shouldBeSerialized)
                continue

            pair.second.decode(ops, input).let {
                it.error().ifPresent(errors::add)
                it.result().ifPresent {
                    value.value = it
                    success.add(value)
                }
            }
        }

        if (errors.isNotEmpty()) {
            // The error still carries the values that did decode, and those have already been
            // assigned.
            return DataResult.error(
                { "Failed to decode config category: ${errors.joinToString(", ") { it.message() }}" },
                success,
                Lifecycle.stable()
            )
        }

        return DataResult.success(success)
    }

    override fun <T : Any?> encode(
        input: List<ConfigValue<*>>,
        ops: DynamicOps<T>,
        prefix: RecordBuilder<T>
    ): RecordBuilder<T> {
        for (value in input) {
            if (!value.shouldBeSerialized)
                continue

            // Each comment line is written as its own entry keyed by the value id and line index
            if (ops is DynamicOpsWithComments && value.comments.isNotEmpty()) {
                value.comments.withIndex().forEach { (i, comment) ->
                    prefix.add(ops.createString("__comment_${value.id}_$i"), ops.createComment(comment))
                }
            }

            // A failed encode goes to the builder as an error result instead of being thrown.
            prefix.add(ops.createString(value.id), (value as ConfigValue<Any?>).codec.encodeStart(ops, value.value))
        }
        return prefix
    }

}

/**
 * Ops that can turn a text line into a comment node; encode checks for this type before writing
 * comments.
 */
interface DynamicOpsWithComments<T> : DynamicOps<T> {
    fun createComment(comment: String): T
}
