package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 12: the delay before a command runs. */
class DelayTest extends ServerTest {

    private Player bob;

    @BeforeEach
    void createDelayedCommand() {
        create("home", "say home", "permission-mode EVERYONE", "delay 3", "delay-message Wait {time}/{total}");
        bob = server.join("Bob");
    }

    /** The action bar counts down each second, then the commands run. */
    @Test
    void countsDownThenRuns() {
        assertEquals("[action bar] Wait 3/3", type(bob, "home"));
        tick(19);
        assertEquals("", said(bob));
        tick(1);
        assertEquals("[action bar] Wait 2/3", said(bob));
        tick(20);
        assertEquals("[action bar] Wait 1/3", said(bob));
        tick(20);
        assertEquals("[action bar] \nUnknown command: say home\nCommand executed.", said(bob));
    }

    /** With freeze a turn passes and a step to another block is undone, until the delay ends. */
    @Test
    void freezeHoldsThePlayerInPlace() {
        type(console, "sc edit home delay-freeze true");
        type(bob, "home");
        Location turn = new Location(server.getWorld(), 0.9, 64, 0.1, 90, 30);
        server.move(bob, turn);
        assertSame(turn, bob.getLocation());
        server.move(bob, new Location(server.getWorld(), 1.5, 64, 0.5, 90, 30));
        assertSame(turn, bob.getLocation());
        tick(60);
        Location step = new Location(server.getWorld(), 1.5, 64, 0.5, 90, 30);
        server.move(bob, step);
        assertSame(step, bob.getLocation());
    }

    /** Quitting cancels the delay: the player is told and nothing runs. */
    @Test
    void quitCancels() {
        type(bob, "home");
        server.quit(bob);
        assertEquals("[action bar] \n" + P + "The countdown was cancelled.", said(bob));
        tick(60);
        assertEquals("", said(bob));
    }
}
