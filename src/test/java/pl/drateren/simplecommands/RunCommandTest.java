package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Running a custom command. */
class RunCommandTest extends ServerTest {

    /** Job 9: placeholders resolved, sound before and after, then the message. */
    @Test
    void runsWithPlaceholdersSoundsAndMessage() {
        create("where", "give {player} {uuid} {world} {x} {y} {z}", "permission-mode EVERYONE",
                "sound-before entity.player.levelup", "sound-after minecraft:ui.button.click",
                "message Hi {player}");
        Player bob = server.join("Bob");
        assertEquals("[sound] ENTITY_PLAYER_LEVELUP\nUnknown command: give Bob " + bob.getUniqueId()
                + " world 0 64 0\n[sound] minecraft:ui.button.click\nHi Bob", type(bob, "where"));

        // A name that is neither a sound nor a resource key is logged and skipped.
        type(console, "sc edit where sound-after No Such");
        assertEquals("[sound] ENTITY_PLAYER_LEVELUP\nUnknown command: give Bob " + bob.getUniqueId()
                + " world 0 64 0\nHi Bob", type(bob, "where"));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Invalid sound name 'No Such'")));
    }

    /** Job 9: CONSOLE runs the lines as the console, with the console's placeholders; PLAYER needs a player. */
    @Test
    void executeAsConsoleOrPlayer() {
        create("c", "give {player} {uuid}{world} {x}", "permission-mode EVERYONE");
        assertEquals(P + "This command can only be used by a player.", type(console, "c"));
        type(console, "sc edit c execute-as CONSOLE");
        Player bob = server.join("Bob");
        assertEquals("Command executed.", type(bob, "c"));
        assertEquals("Unknown command: give Bob " + bob.getUniqueId() + "world 0", said(console));
        assertEquals("Unknown command: give CONSOLE  0\nCommand executed.", type(console, "c"));
    }

    /** Job 9: enabled, time window, permission, sender type and cooldown are checked in this order. */
    @Test
    void checksRunInOrder() {
        create("c", "say c", "enabled false", "available-from 2999-01-01 00:00", "cooldown 60");
        Player bob = server.join("Bob");
        assertEquals(P + "This command is currently disabled.", type(bob, "c"));
        type(console, "sc edit c enabled true");
        assertEquals(P + "This command is not available yet.", type(bob, "c"));
        type(console, "sc edit c available-from none");
        type(console, "sc edit c available-until 2000-01-01 00:00");
        assertEquals(P + "This command's availability period has ended.", type(bob, "c"));
        type(console, "sc edit c available-until -");
        assertEquals(P + "You don't have permission to use this command.", type(bob, "c"));
        bob.grant("simplecommands.cmd.c");
        assertEquals("Unknown command: say c\nCommand executed.", type(bob, "c"));
        assertEquals(P + "Please wait 60s before using this again.", type(bob, "c"));
    }

    /** Job 9: EVERYONE, OP and PERMISSION modes. */
    @Test
    void permissionModes() {
        create("m", "say m", "permission-mode OP", "message none");
        Player bob = server.join("Bob");
        String denied = P + "You don't have permission to use this command.";
        assertEquals(denied, type(bob, "m"));
        assertEquals("Unknown command: say m\nnone", type(op("Steve"), "m"));
        type(console, "sc edit m permission-mode everyone");
        assertEquals("Unknown command: say m\nnone", type(bob, "m"));
        type(console, "sc edit m permission-mode PERMISSION");
        assertEquals(denied, type(bob, "m"));
        bob.grant("simplecommands.cmd.m");
        assertEquals("Unknown command: say m\nnone", type(bob, "m"));
    }

    /** Job 9: a command that runs itself runs once and the loop is logged. */
    @Test
    void recursionIsStopped() {
        create("loop", "loop", "permission-mode EVERYONE");
        assertEquals("Command executed.", type(server.join("Bob"), "loop"));
        assertTrue(log.contains("Recursive execution of command 'loop' detected - aborting to prevent an infinite loop."));
    }

    /** Job 10: an arg runs its own list; an unknown one is answered with the list; TAB completes them. */
    @Test
    void argsSelectTheirCommands() {
        create("clock", "say now", "permission-mode EVERYONE", "message none",
                "addarg day time set day", "addarg Night time set night");
        Player bob = server.join("Bob");
        assertEquals("Unknown command: say now\nnone", type(bob, "clock"));
        assertEquals("Unknown command: time set day\nnone", type(bob, "clock day"));
        assertEquals("Unknown command: time set night\nnone", type(bob, "clock NIGHT extra"));
        assertEquals(P + "Unknown argument noon. Available: day, night", type(bob, "clock noon"));
        assertEquals(List.of("day", "night"), server.tabComplete(bob, "clock "));
        assertEquals(List.of("night"), server.tabComplete(bob, "clock N"));
    }

    /** Job 13: [server] and [connect] send the player over BungeeCord; for the console they are skipped. */
    @Test
    void proxyConnect() {
        create("hub", "[server] lobby", "permission-mode EVERYONE", "addcommand [Connect] Survival Two");
        assertEquals("[BungeeCord] Connect lobby\n[BungeeCord] Connect Survival Two\nCommand executed.",
                type(server.join("Bob"), "hub"));
        type(console, "sc edit hub execute-as CONSOLE");
        assertEquals("Command executed.", type(console, "hub"));
        assertEquals(2, log.stream().filter(line -> line.startsWith("Proxy connect action requires a player")).count());
    }
}
