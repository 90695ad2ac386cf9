/*
 * Drives each /sc subcommand the way an admin would, typing lines through the server as the
 * console or a player and comparing what comes back, where P is the prefix and colour codes are
 * already stripped by said. The create helper is itself /sc create followed by /sc edit lines, so
 * most tests lean on both working. The server has no say, time or give command, so a custom
 * command's run line shows up as its "Unknown command:" reply, which makes that line visible in
 * the output.
 */
package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The /sc subcommands. */
class AdminCommandTest extends ServerTest {

    /** Job 2: help lists what the sender may use; unknown and forbidden subcommands; TAB. */
    @Test
    void rootRoutesByPermissionAndCompletes() {
        // Mod holds only the list node, so help shows one line and TAB offers only list, because
        // sendHelp and onTabComplete both skip subcommands whose permission the sender lacks.
        Player mod = server.join("Mod");
        mod.grant("simplecommands.admin.list");
        String help = P + "Subcommands:\n/sc list - Show the list of commands.";
        assertEquals(help, type(mod, "sc"));
        // The full label and the word help reach the same sendHelp as a bare /sc.
        assertEquals(help, type(mod, "simplecommands help"));
        assertEquals(P + "Unknown subcommand. Use /sc help.", type(mod, "sc nope"));
        // The permission check comes before any argument check, so a well-formed create is still
        // refused.
        assertEquals(P + "You don't have permission to use this command.", type(mod, "sc create a say a"));
        assertEquals(List.of("list"), server.tabComplete(mod, "sc "));
        // delete exists but Mod lacks its node, so onTabComplete returns an empty list without
        // asking delete for names.
        assertEquals(List.of(), server.tabComplete(mod, "sc delete "));

        create("spawn", "say hi");
        Player steve = op("Steve");
        // An op holds every node, and the order is the registration order kept by the
        // LinkedHashMap.
        assertEquals(List.of("create", "delete", "edit", "list", "info", "reload"), server.tabComplete(steve, "sc "));
        assertEquals(List.of("edit"), server.tabComplete(steve, "sc e"));
        assertEquals(List.of("spawn"), server.tabComplete(steve, "sc delete "));
        assertEquals(List.of("spawn"), server.tabComplete(steve, "sc info "));
        assertEquals(List.of("spawn"), server.tabComplete(steve, "sc edit "));
        // After a command name, edit completes field names, of which delay-freeze is one.
        assertTrue(server.tabComplete(steve, "sc edit spawn ").contains("delay-freeze"));
        assertEquals(List.of("PLAYER", "CONSOLE"), server.tabComplete(steve, "sc edit spawn execute-as "));
    }

    /** Job 3: a created command is saved and live at once. */
    @Test
    void createSavesAndRegisters() throws Exception {
        // The typed name Spawn is stored and registered as spawn, and the rest of the line becomes
        // the single run line.
        assertEquals(P + "Created command /spawn.", type(console, "sc create Spawn say hi there"));
        assertTrue(read("commands.yml").contains("spawn:"));
        // Steve is an op, so the default permission mode lets him run it.
        assertEquals("Unknown command: say hi there\nCommand executed.", type(op("Steve"), "spawn"));
        assertEquals(P + "Usage: /sc create <name> <command to run...>", type(console, "sc create x"));
        // The duplicate check compares the lowercased name, so spawn clashes with the earlier
        // Spawn.
        assertEquals(P + "Command spawn already exists.", type(console, "sc create spawn say again"));
    }

    /** Job 4: delete removes the command from the file, the command map and its cooldowns. */
    @Test
    void deleteRemovesEverywhere() throws Exception {
        // Bob's run leaves a cooldown entry that delete must also clear.
        create("spawn", "say hi", "permission-mode EVERYONE", "cooldown 60");
        Player bob = server.join("Bob");
        type(bob, "spawn");
        assertEquals(P + "Deleted command /spawn.", type(console, "sc delete spawn"));
        assertFalse(read("commands.yml").contains("spawn"));
        assertEquals("Unknown command: spawn", type(bob, "spawn"));
        assertEquals("Unknown command: simplecommands:spawn", type(bob, "simplecommands:spawn"));
        assertEquals(P + "Command spawn does not exist.", type(console, "sc delete spawn"));
        // A name typed in capitals is lowercased the same way under a Turkish default locale.
        Locale locale = Locale.getDefault();
        // Under Turkish, "HI".toLowerCase() gives a dotless ı and would miss hi, so this checks
        // the name is lowercased independently of the default locale.
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            create("hi", "say hi", "permission-mode EVERYONE");
            type(console, "sc delete HI");
            assertEquals("Unknown command: hi", type(bob, "hi"));
        } finally {
            // The default locale is global, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
        // The restart writes cooldowns.yml, which must then hold no entry for the deleted spawn.
        restart();
        assertFalse(read("cooldowns.yml").contains("spawn"));
    }

    /** Job 5: new aliases re-register, other edits apply in place and live. */
    @Test
    void editAppliesLive() {
        create("warp", "say warp", "permission-mode EVERYONE", "aliases w1, w2");
        Player bob = server.join("Bob");
        assertEquals("Unknown command: say warp\nCommand executed.", type(bob, "w2"));
        // The alias list is replaced rather than extended, so w1 stops working and w3 starts.
        assertEquals(P + "Changed field aliases of command /warp.", type(console, "sc edit warp aliases w3"));
        assertEquals("Unknown command: w1", type(bob, "w1"));
        assertEquals("Unknown command: say warp\nCommand executed.", type(bob, "w3"));
        // Every word after the field name forms the value, here with the {player} placeholder.
        type(console, "sc edit warp message Bye {player}");
        assertEquals("Unknown command: say warp\nBye Bob", type(bob, "w3"));
    }

    /** Job 5: each edit error is answered and leaves the command as it was. */
    @Test
    void editErrors() {
        create("x", "say a");
        String usage = P + "Usage: /sc edit <name> <field> <value...>";
        // A field with no value gets the bare usage line; the parse errors below append their
        // reason in parentheses.
        assertEquals(usage, type(console, "sc edit x cooldown"));
        assertEquals(P + "Command nope does not exist.", type(console, "sc edit nope cooldown 5"));
        assertTrue(type(console, "sc edit x colour red")
                .startsWith(P + "Unknown field: colour. Available: enabled, description, permission,"));
        assertEquals(usage + " (a number was expected)", type(console, "sc edit x cooldown soon"));
        assertEquals(usage + " (date format: yyyy-MM-dd HH:mm or 'none')",
                type(console, "sc edit x available-from tomorrow"));
        // x has one run line, so 2 is out of range; numbering starts at 1, so 0 is rejected too.
        assertEquals(usage + " (invalid command number)", type(console, "sc edit x removecommand 2"));
        assertEquals(usage + " (invalid command number)", type(console, "sc edit x setcommand 0 say b"));
        assertEquals(usage + " (usage: addarg <name> <command>)", type(console, "sc edit x addarg day"));
        assertEquals(usage + " (arg 'day' does not exist)", type(console, "sc edit x removearg day"));
        // After every failed edit, info still shows the values from creation.
        assertTrue(type(console, "sc info x").contains("Cooldown: 0s\nExecutes as: PLAYER\nCommands:\n 1. say a\n"));
    }

    /** Job 6: the list shows the count and each command with its status. */
    @Test
    void listShowsEachCommand() {
        create("a", "say a");
        create("b", "say b", "enabled false", "description Off");
        // a keeps the description that create fills in; b shows the edited one and the disabled
        // state.
        assertEquals(P + "Defined commands (2):\n" + P + "- /a (enabled) » Command created in-game.\n"
                + P + "- /b (disabled) » Off", type(console, "sc list"));
    }

    /** Job 8: reload re-reads lang.yml and commands.yml and registers what is new. */
    @Test
    void reloadRereadsFiles() throws Exception {
        create("a", "say a");
        // Changing the prefix in lang.yml proves reload re-reads it, since the reply carries the
        // new <SC> prefix.
        write("lang.yml", read("lang.yml").replace("'&8[&bSimpleCommands&8] '", "'<SC> '"));
        // The two-space indent puts b next to a under the commands section.
        write("commands.yml", read("commands.yml") + "  b:\n    permission-mode: EVERYONE\n    commands: [say b]\n");
        assertEquals("<SC> Configuration reloaded. Loaded 2 commands.", type(console, "sc reload"));
        // b was never created in-game, yet reload registers it live.
        assertEquals("Unknown command: say b", type(server.join("Bob"), "b"));
    }
}
