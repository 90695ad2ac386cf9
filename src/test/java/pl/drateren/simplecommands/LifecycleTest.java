/*
 * Runs the plugin through enable, disable and restart, checking what it writes to and reads from
 * its data folder. Each test starts on a fresh server folder; restart disables the plugin and
 * loads it again on the same folder and log, so files and log lines carry across.
 */
package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Enable, disable, and commands.yml across restarts. */
class LifecycleTest extends ServerTest {

    /** Job 1: enable copies the files, keeps an edited one, loads, registers and logs the count. */
    @Test
    void enableCopiesFilesAndRegistersCommandsOfTheFile() throws Exception {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("lang.yml").isFile());
        // On a fresh folder commands.yml holds nothing, so list answers with the empty message.
        assertEquals(P + "No commands defined yet. Create your first one: /sc create", type(op("Steve"), "sc list"));

        // A malformed entry (not a section) is skipped; the rest loads.
        String edited = "commands:\n  broken: just text\n  warp:\n    permission-mode: EVERYONE\n"
                + "    aliases: [w]\n    commands: [say warp]\n";
        write("commands.yml", edited);
        restart();
        // The hand-written file is left exactly as written, not overwritten with defaults.
        assertEquals(edited, read("commands.yml"));
        // The count is 1 because the broken entry is not a section and is skipped.
        assertTrue(log.contains("SimpleCommands enabled. Loaded 1 commands."));
        Player bob = server.join("Bob");
        // The main label, its alias, the plugin-prefixed label and an upper-case form all run
        // warp.
        for (String label : new String[] {"warp", "w", "simplecommands:warp", "WARP"}) {
            assertEquals("Unknown command: say warp", type(bob, label));
        }
        assertEquals("Unknown command: broken", type(bob, "broken"));
    }

    /** Job 14: disable saves the cooldowns and unregisters every custom command. */
    @Test
    void disableSavesCooldownsAndUnregisters() throws Exception {
        create("spawn", "say hi", "permission-mode EVERYONE", "cooldown 60", "aliases sp");
        Player bob = server.join("Bob");
        type(bob, "spawn");
        // This disables the plugin directly; the remaining assertions check its disable work.
        server.stop();
        // Cooldowns are nested by command name, then player UUID.
        assertTrue(read("cooldowns.yml").contains("spawn:\n    " + bob.getUniqueId() + ":"));
        assertEquals("Unknown command: spawn", type(bob, "spawn"));
        assertEquals("Unknown command: sp", type(bob, "sp"));
    }

    /** Job 5 and 7: every edited field is saved to commands.yml and read back the same. */
    @Test
    void everyFieldSurvivesSaveAndLoad() throws Exception {
        // setcommand 1 replaces "say one", the third line is added and then removed, B and b both
        // land under arg b, and removing a drops alpha.
        create("rt", "say one", "enabled false", "description Round trip", "permission rt.use",
                "permission-mode OP", "cooldown 30", "execute-as CONSOLE", "message Done {player}",
                "aliases r1, r2", "addcommand say two", "setcommand 1 say first", "addcommand say three",
                "removecommand 3", "available-from 2030-01-02 03:04", "available-until 2031-01-02 03:04",
                "sound-before ENTITY_PLAYER_LEVELUP", "sound-after minecraft:ui.button.click", "delay 4",
                "delay-message &eIn {time}/{total}", "delay-freeze true", "addarg a say alpha",
                "addarg B say beta", "addarg b say beta2", "removearg a");
        String info = type(console, "sc info rt");
        // The delay message shows no & codes because said strips colour.
        assertEquals(String.join("\n", "=== /rt ===", "Enabled: no", "Description: Round trip",
                "Permission mode: OP", "Permission: rt.use", "Aliases: r1, r2", "Cooldown: 30s",
                "Executes as: CONSOLE", "Available from: 2030-01-02 03:04", "Available until: 2031-01-02 03:04",
                "Sound before: ENTITY_PLAYER_LEVELUP", "Sound after: minecraft:ui.button.click", "Delay: 4s",
                "Delay message: In {time}/{total}", "Delay freeze: yes", "Commands:", " 1. say first",
                " 2. say two", "Message: Done {player}", "Args:", " b:", "   1. say beta", "   2. say beta2"), info);

        restart();
        // Identical info after a restart proves each field is written to and read back from
        // commands.yml.
        assertEquals(info, type(console, "sc info rt"));
        assertEquals(P + "Usage: /sc info <name>", type(console, "sc info"));
        assertEquals(P + "Command nope does not exist.", type(console, "sc info nope"));
        // A removed arg leaves nothing behind in the file.
        assertFalse(read("commands.yml").contains("alpha"));
    }
}
