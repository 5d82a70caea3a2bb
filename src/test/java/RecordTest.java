/*
 * Checks the record stores that keep a player's data between starts: which stores a first run
 * creates, that saved values read back, that a store with a foreign first record is reset, and
 * that an unknown locale opens the language menu. TestBase keeps the stores in memory across
 * starts within this class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class RecordTest extends TestBase {
    /**
     * Opens an existing store without creating it, reads record 1 (the first id MIDP gives), and
     * closes the store before the bytes are parsed.
     */
    private static DataStream record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        DataStream in = new DataStream(store.getRecord(1));
        store.closeRecordStore();
        return in;
    }

    @Test
    public void aFirstRunCreatesTheStoresAndASecondRunReadsThemBack() throws Exception {
        System.setProperty("microedition.locale", "en-GB");
        start();
        run(3);
        String[] names = RecordStore.listRecordStores();
        Arrays.sort(names);
        assertEquals("[bowling00, bowling10, bowling20]", Arrays.asList(names).toString());
        GameScreen screen = Engine.app.screen;
        assertTrue(screen.statsEngine.firstRun);
        assertEquals(0, screen.statsEngine.savedVersion);
        screen.statsEngine.playerName.append("Ann".toCharArray());
        // These changed values are saved and must come back after the second start. unlocked[5] is
        // left false, so only the entry that was set should persist.
        screen.statsEngine.difficulty = 2;
        screen.unlockEngine.unlocked[6] = true;
        screen.saveRecords();

        start();
        run(3);
        screen = Engine.app.screen;
        assertEquals("Ann", Engine.asString(screen.statsEngine.playerName));
        assertEquals(2, screen.statsEngine.difficulty);
        assertEquals(1, screen.statsEngine.savedVersion);
        assertTrue(screen.unlockEngine.unlocked[6]);
        assertFalse(screen.unlockEngine.unlocked[5]);
        assertEquals(0, screen.resultTable.index);
        assertEquals(25, ((Menu) screen.pendingTransition).kind);
    }

    @Test
    public void aStoreWithTheWrongVersionIsReset() throws Exception {
        start();
        run(3);
        RecordStore store = RecordStore.openRecordStore("bowling00", false);
        // Record 1 is overwritten both before and after saveRecords, so the store holds these six
        // bytes whatever the save wrote. The next start must reject them, rewrite the store and
        // lose the name.
        store.setRecord(1, new byte[] {0, 78, 0, 15, -1, -11}, 0, 6);
        store.closeRecordStore();
        Engine.app.screen.statsEngine.playerName.append("Bo".toCharArray());
        Engine.app.screen.saveRecords();
        store = RecordStore.openRecordStore("bowling00", false);
        store.setRecord(1, new byte[] {0, 78, 0, 15, -1, -11}, 0, 6);
        store.closeRecordStore();

        start();
        run(3);
        assertEquals(79, record("bowling00").readShort());
        assertEquals(0, Engine.app.screen.statsEngine.playerName.value.length);
    }

    @Test
    public void anUnknownLanguageOpensTheLanguageMenu() {
        System.setProperty("microedition.locale", "pt-BR");
        start();
        run(3);
        assertEquals(2, ((Menu) Engine.app.screen.pendingTransition).kind);
    }
}
