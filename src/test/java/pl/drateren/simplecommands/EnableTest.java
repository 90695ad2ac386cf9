package pl.drateren.simplecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Job 1 (enable) and job 6 (/sc list). */
class EnableTest extends ServerTest {

    @Test
    void enableCopiesTheFilesAndListAnswers() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("lang.yml").isFile());
        assertTrue(dataFile("commands.yml").isFile());

        Player steve = op("Steve");
        assertEquals("[SimpleCommands] No commands defined yet. Create your first one: /sc create",
                type(steve, "sc list"));
    }
}
