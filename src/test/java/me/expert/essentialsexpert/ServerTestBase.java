package me.expert.essentialsexpert;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.expert.standin.StandinServer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin in the stand-in server, in a fresh folder per test, through its console lines.
 */
public abstract class ServerTestBase {
    @TempDir
    protected Path dir;
    protected StandinServer server;
    private int joins;

    /** Starts the server with the plugin; settings are "key", value pairs written to config.yml first. */
    protected void start(boolean vault, boolean luckPerms, Object... settings) throws Exception {
        if (settings.length > 0) {
            File file = new File(dir.toFile(), "plugins/EssentialsExpert/config.yml");
            file.getParentFile().mkdirs();
            YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
            for (int i = 0; i < settings.length; i += 2) {
                config.set((String) settings[i], settings[i + 1]);
            }
            config.save(file);
        }
        server = new StandinServer(dir.toFile(), vault, luckPerms);
        server.loadPluginFromClasspath();
        server.enablePlugins();
    }

    protected void start(Object... settings) throws Exception {
        start(false, false, settings);
    }

    /** Stops the server and starts a new one on the same folder. */
    protected void restart() throws Exception {
        server.stop();
        server = null;
        start();
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs console lines and returns everything printed, one line each. */
    protected String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(server.run(line));
        }
        return String.join("\n", out);
    }

    /** Joins each player from an address of its own, so the login delay does not refuse them. */
    protected String join(String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            out.append(run("join " + name + " 10.0.0." + (++joins), "op " + name)).append('\n');
        }
        return out.toString();
    }
}
