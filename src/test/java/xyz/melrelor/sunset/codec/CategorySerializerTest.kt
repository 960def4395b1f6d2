/*
 * Round-trips a two-value category through JSON, checking the exact written text, then decoding a
 * hand-edited file where one field has the wrong type.
 */
package xyz.melrelor.sunset.codec

import com.mojang.serialization.Codec
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import xyz.melrelor.sunset.serializer.JsonSerializer
import xyz.melrelor.sunset.values.ConfigCategory
import xyz.melrelor.sunset.values.ConfigValue

class CategorySerializerTest {
    @Test
    fun savesAndLoadsCategory() {
        val name = ConfigValue("name", "sun", Codec.STRING, listOf("Shown name"))
        val mode = ConfigValue("mode", "day", Codec.STRING)
        val category = ConfigCategory(listOf(name, mode))
        val path = Files.createTempFile("sunset", ".json")
        CategorySerializer.encode(category, path, JsonSerializer)
        // Each comment line is expected as its own key, indexed from 0 and placed before its
        // value; mode has no comments, so it gets none.
        assertEquals("""{"__comment_name_0":"Shown name","name":"sun","mode":"day"}""", Files.readString(path))
        Files.writeString(path, """{"name":"moon","mode":5}""")
        CategorySerializer.decode(category, path, JsonSerializer)
        assertEquals("moon", name.value)
        // The file's 5 is not a string, so the test expects mode to keep "day".
        assertEquals("day", mode.value)
    }
}
