package net.lorrevio.blockforma;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import standin.Console;
import standin.StandinServer;

/** The stand-in server with the plug-in loaded from target/classes by its plugin.yml, driven by console lines. */
final class Harness {
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final StandinServer server;
    final Console console;
    final File data;

    Harness(Path folder) throws Exception {
        data = folder.resolve("plugins/Blockforma").toFile();
        server = new StandinServer(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        console = new Console(server);
    }
    /** Writes a file of the server folder before the harness starts. */
    static void write(Path folder, String path, String text) throws IOException {
        Files.createDirectories(folder.resolve(path).getParent());
        Files.writeString(folder.resolve(path), text);
    }
    /** Runs the console lines and returns what they printed. */
    String run(String... lines) throws Exception {
        printed.reset();
        for (String line : lines) console.execute(line);
        return printed.toString(StandardCharsets.UTF_8);
    }
    /** The lines that place stone over the 3x3 square around x=0, z=0 at height y. */
    static String[] square(int y) {
        List<String> lines = new ArrayList<>();
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) lines.add("place " + x + " " + y + " " + z + " STONE");
        return lines.toArray(String[]::new);
    }
    int displays() { return server.world("world").getEntities().size(); }
    YamlConfiguration saved() throws IOException {
        try (FileReader reader = new FileReader(new File(data, "config.yml"), StandardCharsets.UTF_8)) { return YamlConfiguration.loadConfiguration(reader); }
    }
    /** Steve's saved projects. */
    ConfigurationSection projects() throws IOException { return saved().getConfigurationSection("projects." + server.join("Steve").getUniqueId()); }
    ConfigurationSection lastProject() throws IOException {
        ConfigurationSection projects = projects();
        List<String> ids = new ArrayList<>(projects.getKeys(false));
        return projects.getConfigurationSection(ids.get(ids.size() - 1));
    }
}
