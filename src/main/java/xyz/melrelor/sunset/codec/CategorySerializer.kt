/*
 * Saves or loads a config category's value at a path through its codec and the serializer's ops.
 */
package xyz.melrelor.sunset.codec

import java.nio.file.Path
import xyz.melrelor.sunset.serializer.Serializer
import xyz.melrelor.sunset.values.ConfigCategory

object CategorySerializer {
    fun encode(category: ConfigCategory, path: Path, serializer: Serializer<Any>) {
        serializer.saveSerialized(path,
            category.codec.encodeStart(serializer.ops, category.value).result().orElseThrow())
    }

    fun decode(category: ConfigCategory, path: Path, serializer: Serializer<Any>) {
        // A failed decode skips the assignment, so the category keeps its current value.
        category.codec.decode(serializer.ops, serializer.readAsSerialized(path)).map { category.value = it.first }
    }
}
