/*
 * Holds a named, mutable config value with its codec and comment lines, and groups such values
 * into a category.
 */
package xyz.melrelor.sunset.values

import com.mojang.serialization.Codec
import xyz.melrelor.sunset.codec.ConfigCategoryMapCodec

class ConfigValue<T>(val id: String, var value: T, val codec: Codec<T>, val comments: List<String> = listOf(), val shouldBeSerialized: Boolean = true)

class ConfigCategory(var value: List<ConfigValue<*>>) {
    /**
     * Built once from the constructor's list, so assigning value later does not rebuild it.
     */
    val codec = ConfigCategoryMapCodec(value).codec()
}
