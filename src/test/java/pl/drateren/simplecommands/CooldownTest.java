package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Job 11: cooldowns. */
class CooldownTest extends ServerTest {

    private static final String RAN = "Unknown command: say c\nCommand executed.";

    /** Per player, rounded up to whole seconds, skipped with the bypass node and for the console. */
    @Test
    void cooldownPerPlayerWithBypass() {
        create("c", "say c", "permission-mode EVERYONE", "cooldown 5");
        Player bob = server.join("Bob");
        assertEquals(RAN, type(bob, "c"));
        assertEquals(P + "Please wait 5s before using this again.", type(bob, "c"));
        Player alice = server.join("Alice");
        assertEquals(RAN, type(alice, "c"));

        Player vip = server.join("Vip");
        vip.grant("simplecommands.cooldown.bypass");
        type(vip, "c");
        assertEquals(RAN, type(vip, "c"));

        type(console, "sc edit c execute-as CONSOLE");
        type(console, "c");
        assertEquals("Unknown command: say c\nCommand executed.", type(console, "c"));
    }

    /** Saved when a player quits and restored on the next enable; a bad UUID in the file is skipped. */
    @Test
    void cooldownsSurviveQuitAndRestart() throws Exception {
        create("c", "say c", "permission-mode EVERYONE", "cooldown 300");
        Player bob = server.join("Bob");
        type(bob, "c");
        server.quit(bob);
        server.getScheduler().awaitAsync();
        assertTrue(read("cooldowns.yml").contains(bob.getUniqueId().toString()));

        stop();
        write("cooldowns.yml", read("cooldowns.yml") + "    not-a-uuid: 99999999999999\n");
        start();
        assertTrue(log.contains("Skipped invalid UUID in cooldowns.yml: not-a-uuid"));
        assertTrue(type(server.join("Bob"), "c").startsWith(P + "Please wait "));
        assertEquals(RAN, type(server.join("Alice"), "c"));
    }
}
