// Stand-in for the part of Mojang's DataFixerUpper that sunset calls; Maven Central doesn't serve it.
package com.mojang.serialization

import java.util.Optional
import java.util.stream.Stream

object Lifecycle { fun stable() = this }

class DataResult<R> private constructor(private val value: R?, private val message: String?) {
    class Error<R>(private val message: String) { fun message() = message }
    fun result() = if (message == null) Optional.ofNullable(value) else Optional.empty()
    fun error() = Optional.ofNullable(message?.let { Error<R>(it) })
    fun <U> map(f: (R) -> U) = DataResult(value?.let { f(it) }, message)
    companion object {
        fun <R> success(value: R) = DataResult(value, null)
        // Calls the message supplier at once and ignores lifecycle, unlike DataFixerUpper, which
        // defers the message until it is read.
        fun <R> error(message: () -> String, partial: R? = null, lifecycle: Lifecycle? = null) = DataResult(partial, message())
    }
}

typealias MapLike<T> = Map<String, T>

class RecordBuilder<T> {
    val map = LinkedHashMap<T, T>()
    fun add(key: T, value: T) = apply { map[key] = value }
    // An error result throws here, unlike DataFixerUpper's builders, which collect the error and
    // return it from build.
    fun add(key: T, value: DataResult<T>) = add(key, value.result().orElseThrow())
}

interface DynamicOps<T> {
    fun createString(value: String): T
    fun getStringValue(input: T): DataResult<String>
    fun createMap(map: Map<T, T>): T
    fun getMap(input: T): MapLike<T>
}

interface MapDecoder<A> {
    fun <T> decode(ops: DynamicOps<T>, input: MapLike<T>): DataResult<A>
}

abstract class MapCodec<A> : MapDecoder<A> {
    abstract fun <T> keys(ops: DynamicOps<T>): Stream<T>
    abstract fun <T> encode(input: A, ops: DynamicOps<T>, prefix: RecordBuilder<T>): RecordBuilder<T>
    fun codec(): Codec<A> = object : Codec<A> {
        override fun <T> encodeStart(ops: DynamicOps<T>, input: A) = DataResult.success(ops.createMap(encode(input, ops, RecordBuilder()).map))
        override fun <T> decode(ops: DynamicOps<T>, input: T) = this@MapCodec.decode(ops, ops.getMap(input)).map { it to input }
    }
}

interface Codec<A> {
    fun <T> encodeStart(ops: DynamicOps<T>, input: A): DataResult<T>
    fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<Pair<A, T>>
    fun optionalFieldOf(name: String, default: A): MapDecoder<A> = object : MapDecoder<A> {
        override fun <T> decode(ops: DynamicOps<T>, input: MapLike<T>) = input[name]?.let { this@Codec.decode(ops, it).map { p -> p.first } } ?: DataResult.success(default)
    }
    companion object {
        val STRING = object : Codec<String> {
            override fun <T> encodeStart(ops: DynamicOps<T>, input: String) = DataResult.success(ops.createString(input))
            override fun <T> decode(ops: DynamicOps<T>, input: T) = ops.getStringValue(input).map { it to input }
        }
    }
}
