/*
 * Runs DefaultSettingsService against the user root of java.util.prefs, which is cleared before
 * each test. The assertions show that values are stored as JSON under the section and name joined
 * by a dot, or the name alone when the section is empty. Reads decode that text, and unset global
 * String keys fall back to system properties. Keys that are too long move to the node of the
 * section's class or are refused. Holder and Reader reach the same store through delegates and
 * handles.
 */
package com.jetbrains.settings

import com.jetbrains.settings.engine.*
import java.util.Date
import java.util.prefs.Preferences
import kotlinx.serialization.Serializable
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * Both kotlinx and java.io Serializable are needed: the first gives the JSON form, the second fits
 * the bound on setting values.
 */
@Serializable
data class Window(var width: Int, val title: String) : java.io.Serializable

class Holder(service: SettingsService) {
  /**
   * The key is the holder's qualified class name plus the property name.
   */
  var theme: String? by service
  val size: Int? by service
  val mode by service.privateProperties<String>()
  val count by service.globalProperties<Int>()
  val window by service.privateProperties<Window>()
}

class Reader(service: SettingsService) {
  val mode by service.privateValues<String>()
  val count by service.globalValues<Int>()
}

class SettingsServiceTest {
  private val root = Preferences.userRoot()
  private val service = DefaultSettingsService()

  /**
   * Removes every key and child node of the user root, so no value from an earlier test is read.
   */
  @BeforeEach
  fun clearStore() {
    root.clear()
    root.childrenNames().forEach { root.node(it).removeNode() }
  }

  @Test
  fun `typed values are stored as JSON and read back`() {
    val text = settingKey<String>("a.B", "text")
    service.setOptionValue(text, "say \"hi\" – ünï")
    // The stored text is a JSON string literal: the quotes are escaped and the non-ASCII
    // characters stay as they are.
    assertEquals("\"say \\\"hi\\\" – ünï\"", root.get("a.B.text", null))
    assertEquals("say \"hi\" – ünï", service.getOptionValue(text))
    service.setOptionValue(settingKey<Int>("", "number"), 42)
    assertEquals(42, service.getOptionValue(settingKey<Int>("", "number")))
    service.setOptionValue(settingKey<Boolean>("", "flag"), true)
    assertEquals(true, service.getOptionValue(settingKey<Boolean>("", "flag")))
    val window = settingKey<Window>("", "window")
    service.setOptionValue(window, Window(640, "main"))
    // The second write replaces the first under the same key.
    service.setOptionValue(window, Window(800, "main"))
    assertEquals("{\"width\":800,\"title\":\"main\"}", root.get("window", null))
    assertEquals(Window(800, "main"), service.getOptionValue(window))
  }

  @Test
  fun `missing and cleared values read null and defaults are not stored`() {
    val key = settingKey<String>("", "missing")
    assertNull(service.getOptionValue(key))
    // The fallback is returned, but the next line shows that it is not written.
    assertEquals("fallback", service.getValueOrDefault(key) { "fallback" })
    assertNull(service.getOptionValue(key))
    service.setOptionValue(key, "set")
    assertEquals("set", service.getValueOrDefault(key) { "fallback" })
    // Writing null removes the stored value.
    service.setOptionValue(key, null)
    assertNull(service.getOptionValue(key))
  }

  @Test
  fun `only unset global String keys fall back to system properties`() {
    System.setProperty("fallback.string", "from jvm")
    System.setProperty("fallback.int", "5")
    // Only the String key with an empty section reads the property, while a section or an Int type
    // reads null.
    assertEquals("from jvm", service.getOptionValue(settingKey<String>("", "fallback.string")))
    assertNull(service.getOptionValue(settingKey<String>("a.B", "fallback.string")))
    assertNull(service.getOptionValue(settingKey<Int>("", "fallback.int")))
    // A stored value takes precedence over the system property.
    service.setOptionValue(settingKey<String>("", "fallback.string"), "stored")
    assertEquals("stored", service.getOptionValue(settingKey<String>("", "fallback.string")))
  }

  @Test
  fun `long keys go to the node of the section class or are refused`() {
    // 70 characters, a dot and 9 characters make 80, which still fits as a plain key in the root.
    val fits = settingKey<String>("s".repeat(70), "n".repeat(9))
    service.setOptionValue(fits, "root")
    assertEquals("\"root\"", root.get("s".repeat(70) + "." + "n".repeat(9), null))

    // The class name, a dot and 40 characters are longer than 80, so the value goes to the class's
    // node, keyed by the name alone.
    val long = settingKey<String>(DefaultSettingsService::class.qualifiedName!!, "n".repeat(40))
    service.setOptionValue(long, "package")
    assertEquals("\"package\"", root.node("/com/jetbrains/settings/engine/DefaultSettingsService").get("n".repeat(40), null))
    // SettingKey is in the same package but has its own node, so the earlier value stays.
    service.setOptionValue(settingKey<String>(SettingKey::class.qualifiedName!!, "n".repeat(40)), "other")
    assertEquals("package", service.getOptionValue(long))

    // A key that is too long and whose section names no class is refused even on read.
    assertThrows<NotSupportedSettingsKeyException> { service.getOptionValue(settingKey<String>("no.Such" + "x".repeat(80), "n")) }
    val tooLong = settingKey<String>("", "n".repeat(81))
    // An 81-character name is too long even with an empty section, and the exception carries the
    // key.
    assertEquals(tooLong, assertThrows<NotSupportedSettingsKeyException> { service.setOptionValue(tooLong, "x") }.relatedKey)
  }

  @Test
  fun `unreadable text throws and unserializable values are not stored`() {
    // Raw text put straight into the store is not JSON, so reading it as Int throws with that text
    // and the expected type.
    root.put("broken", "not json")
    val key = settingKey<Int>("", "broken")
    val error = assertThrows<OptionValueSerializationException> { service.getOptionValue(key) }
    assertEquals("not json", error.obtainedValue)
    assertEquals(key.valueType.toString(), error.expectedValueType)

    // Date has no kotlinx serializer, so the write stores nothing and does not throw.
    service.setOptionValue(settingKey<Date>("", "date"), Date())
    assertNull(root.get("date", null))
  }

  @Test
  fun `delegated properties use the holder's section`() {
    val holder = Holder(service)
    holder.theme = "dark"
    assertEquals("\"dark\"", root.get("com.jetbrains.settings.Holder.theme", null))
    // A second Holder reads the same value, because the key depends on the class and not on the
    // instance.
    assertEquals("dark", Holder(service).theme)
    holder.theme = null
    assertNull(holder.theme)
    // The val delegate only reads, so the value is set through the service.
    service.setOptionValue(settingKey<Int>("com.jetbrains.settings.Holder", "size"), 3)
    assertEquals(3, holder.size)
  }

  @Test
  fun `setting handles write through the service and values read`() {
    val holder = Holder(service)
    val reader = Reader(service)
    holder.mode.valueOrNull = "fast"
    assertEquals("fast", service.getOptionValue(settingKey<String>("com.jetbrains.settings.Holder", "mode")))
    // Reader's private handle uses Reader's own section, so Holder's write is not seen.
    assertNull(reader.mode.valueOrNull)
    service.setOptionValue(settingKey<String>("com.jetbrains.settings.Reader", "mode"), "slow")
    assertEquals("slow", reader.mode.valueOrNull)

    // count starts unset, so the first update gives 1. The second uses the stored 1 instead of the
    // default 10 and gives 5, which Reader sees through the shared global key.
    holder.count.updateValue { (it ?: 0) + 1 }
    holder.count.updateValue(10) { it * 5 }
    assertEquals(5, reader.count.valueOrNull)
    // The first call stores the default with width 2. The second reads 2 back and triples it to 6.
    holder.window.modifyValue(Window(1, "w")) { it.width = 2 }
    holder.window.modifyValue(Window(1, "w")) { it.width *= 3 }
    assertEquals(Window(6, "w"), holder.window.valueOrNull)
  }
}
