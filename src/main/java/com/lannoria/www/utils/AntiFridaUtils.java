/*
 * Scans the memory map of the current process line by line, ignoring case, for Frida agent and
 * gadget library names, and returns true on the first match. Any failure to open or read the map
 * gives false, the same result as no match. INSTANCE is the only instance.
 */
package com.lannoria.www.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Looks for a Frida agent or gadget library mapped into this process.
 */
public final class AntiFridaUtils {

    public static final AntiFridaUtils INSTANCE = new AntiFridaUtils();

    private AntiFridaUtils() {
    }

    public boolean checkFridaByProcessMaps() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Locale.ROOT keeps the lowercasing independent of the device language.
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.contains("frida-agent") || lower.contains("frida-gadget") || lower.contains("libfrida")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
