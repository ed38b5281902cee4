package com.jetbrains.util.prefs

import java.util.prefs.Preferences
import java.util.prefs.PreferencesFactory

/**
 * Keeps settings where java.util.prefs keeps them for this user and this system.
 */
val DEFAULT_PREFERENCES_FACTORY: PreferencesFactory = object : PreferencesFactory {
  override fun userRoot(): Preferences = Preferences.userRoot()
  override fun systemRoot(): Preferences = Preferences.systemRoot()
}

/**
 * The node of [c]'s package under [factory]'s user root, named as [Preferences.userNodeForPackage]
 * names it: "/a/b/c", or "/<unnamed>" for a class in no package.
 */
fun userNodeForPackage(factory: PreferencesFactory, c: Class<*>): Preferences =
  factory.userRoot().node("/" + c.packageName.replace('.', '/').ifEmpty { "<unnamed>" })
