/*
 * Converts between an INI file and an ordered map of sections. read walks the file line by line,
 * tracking the current section and turning each key-value line into a typed Setting through parse.
 * write emits each section header, then its settings in map order, then a blank line.
 */
package app.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the emulator's INI files: "[Section]" lines open a section, "key = value" lines
 * fill it, lines starting with '#' or ';' are comments. A value that parses as an int becomes an
 * IntSetting, else as a float a FloatSetting, else a StringSetting.
 */
public final class IniFile {

    private IniFile() {
    }

    /**
     * A missing file gives no sections. Lines before the first section header are skipped.
     */
    public static Map<String, SettingSection> read(File file) throws IOException {
        // LinkedHashMap keeps sections in the order they first appear, and write repeats that
        // order.
        Map<String, SettingSection> sections = new LinkedHashMap<>();
        if (!file.exists()) {
            return sections;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            SettingSection current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first lets indented comments and headers be recognised.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1);
                    // A repeated header reopens the existing section, so its keys merge into one
                    // block.
                    current = sections.get(name);
                    if (current == null) {
                        current = new SettingSection(name);
                        sections.put(name, current);
                    }
                } else if (current != null) {
                    int split = line.indexOf('=');
                    // split > 0 drops lines with no '=' and lines starting with '='; a repeated
                    // key replaces the earlier value.
                    if (split > 0) {
                        current.putSetting(parse(line.substring(0, split).trim(), current.getName(),
                                line.substring(split + 1).trim()));
                    }
                }
            }
        }
        return sections;
    }

    /**
     * Types are tried in the order int, float, string: "3" becomes an int, "1.5" or "1e3" a float,
     * and "on" a string.
     */
    private static Setting parse(String key, String section, String value) {
        try {
            return new IntSetting(key, section, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
        }
        try {
            return new FloatSetting(key, section, Float.parseFloat(value));
        } catch (NumberFormatException ignored) {
        }
        return new StringSetting(key, section, value);
    }

    public static void write(File file, Map<String, SettingSection> sections) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            // Missing parent folders are created first; the file itself is overwritten.
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (SettingSection section : sections.values()) {
                writer.write("[" + section.getName() + "]\n");
                for (Setting setting : section.getSettings()) {
                    writer.write(setting.getKey() + " = " + setting.getValueAsString() + "\n");
                }
                writer.write("\n");
            }
        }
    }
}
