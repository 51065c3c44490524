// Stand-in for the Paper API (stubs/, see README): a configuration that is read from and written to text.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    public abstract String saveToString();
    /** Replaces every value with those of the text; fails, changing nothing, on text that does not parse. */
    public abstract void loadFromString(String contents) throws IOException;

    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
    public void load(Reader reader) throws IOException {
        try (BufferedReader lines = new BufferedReader(reader)) { loadFromString(lines.lines().collect(Collectors.joining("\n"))); }
    }
}
