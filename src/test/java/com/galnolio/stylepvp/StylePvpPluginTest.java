/*
 * Drives the StylePvP plugin through the stub Server: each test feeds lines such as "alice join
 * world" to Server.run and compares the returned text. That text holds any messages sent, then one
 * "name world base" line per online player, where base is the attack-speed base value. start runs
 * its lines before loading the plugin, so those players are already online at enable. It returns
 * the config path, which tests overwrite before running a reload.
 */
package com.galnolio.stylepvp;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Test;

public class StylePvpPluginTest {
    private final Server server = new Server();

    private Path start(String... before) throws Exception {
        Path plugins = Files.createTempDirectory("plugins");
        for (String line : before) {
            server.run(line);
        }
        server.load(getClass().getClassLoader(), plugins);
        return plugins.resolve("StylePvP/config.yml");
    }

    private void expect(String line, String output) throws Exception {
        assertEquals(output, server.run(line));
    }

    /**
     * Changes the first online player's base directly, so a test can check which value the plugin
     * later restores.
     */
    private void setBase(double base) {
        server.getOnlinePlayers().get(0).attackSpeed.setBaseValue(base);
    }

    @Test
    public void enableWritesTheDefaultConfigAndBoostsPlayersOnline() throws Exception {
        start("alice join world");
        expect("console op", "alice world 1024.0\n");
    }

    @Test
    public void joinMatchesListedWorldsWhateverTheirCaseAndSpaces() throws Exception {
        Files.writeString(start(), "worlds: ['  Arena ', '']");
        server.run("console /stylepvp reload");
        expect("alice join ARENA", "alice ARENA 1024.0\n");
        // "bob join " splits into a world named "", which stays at 4.0, so the blank list entry
        // does not match it.
        expect("bob join ", "alice ARENA 1024.0\nbob  4.0\n");
    }

    @Test
    public void worldChangeGivesBackTheOwnBaseOr4ForA1024() throws Exception {
        start("alice join lobby");
        setBase(6);
        expect("alice world world", "alice world 1024.0\n");
        expect("alice world lobby", "alice lobby 6.0\n");
        // A base already at 1024 is not kept as the player's own: leaving with it gives 4.0.
        setBase(1024);
        expect("alice world nether", "alice nether 4.0\n");
        setBase(1024);
        server.run("alice world world");
        expect("alice world lobby", "alice lobby 4.0\n");
    }

    @Test
    public void respawnBoostsAgainAtTheNextTick() throws Exception {
        start("alice join world");
        // The stub resets the base to 4.0 after the respawn event and runs scheduled tasks only
        // after that, so 1024.0 means the boost was set again after the reset.
        expect("alice respawn", "alice world 1024.0\n");
    }

    @Test
    public void quitGivesBackTheOwnBase() throws Exception {
        start("alice join lobby");
        setBase(6);
        server.run("alice world world");
        // Taken before quit, because quit drops alice from the online list and so from the output.
        var alice = server.getOnlinePlayers().get(0);
        expect("alice quit", "");
        assertEquals(6, alice.attackSpeed.getBaseValue(), 0);
    }

    @Test
    public void reloadNeedsThePermissionAndTheRightArguments() throws Exception {
        Files.writeString(start("alice join lobby"), "worlds: [lobby]");
        expect("alice /stylepvp reload", "alice: [red] Non hai il permesso per usare questo comando.\nalice lobby 4.0\n");
        expect("console /stylepvp reload now", "console: [yellow] Uso: /stylepvp reload\nalice lobby 4.0\n");
        expect("console /stylepvp reload", "console: [green] Configurazione di StylePvP ricaricata.\nalice lobby 1024.0\n");
    }

    @Test
    public void tabCompletionOffersReloadToPermittedSendersOnly() throws Exception {
        start();
        // The trailing space leaves one empty argument; alice, not an op, gets nothing, while the
        // console gets reload.
        expect("alice tab /stylepvp ", "[]\n");
        expect("console tab /stylepvp ", "[reload]\n");
        expect("console tab /stylepvp x", "[]\n");
    }

    @Test
    public void disableGivesBackTheOriginalBase() throws Exception {
        start("alice join world");
        expect("stop", "alice world 4.0\n");
    }
}
