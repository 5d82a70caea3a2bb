/*
 * Checks sound: the menu music in its slot and how it reacts to the canvas being hidden and shown,
 * a four-entry clip cache, the sound-off setting, a reset answered no, the vibration alert, and a
 * clip whose player has closed. Each test goes through sounds(), which clears the stores so the
 * sound question is asked and answered on the way to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import org.junit.Test;

public class SoundTest extends TestBase {
    /** The main menu, with the sound as the first dialog set it. */
    private static GameScreen3 sounds(boolean on) throws Exception {
        System.setProperty("microedition.locale", "en");
        start();
        // The first start makes the emulator and the stores exist. Deleting every store makes the
        // second start a first run, so the sound dialog appears and fire (on) or the right soft
        // key (off) answers it.
        String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            javax.microedition.rms.RecordStore.deleteRecordStore(stores[i]);
        }
        start();
        run(3);
        press(on ? -5 : -7);
        run(3);
        return Engine.app.screen.hintSequence;
    }

    @Test
    public void theMainMenuStartsItsMusicInItsSlot() throws Exception {
        GameScreen3 sounds = sounds(true);
        assertEquals(0, sounds.slotKinds[0]);
        SoundClip music = sounds.players[0].channel.clip;
        assertSame(sounds.sprites[0].sound, music);
        assertEquals(Player.STARTED, music.player.getState());
        assertTrue(music.looping);
        // hidden, the music stops and its player is closed; shown again, it plays on a new one
        canvas("hideNotify");
        assertTrue(sounds.players[0].channel.paused);
        assertNull(music.player);
        canvas("showNotify");
        assertFalse(sounds.players[0].channel.paused);
        assertEquals(Player.STARTED, music.player.getState());
    }

    @Test
    public void theCacheEvictsTheOldestOfItsFourEntries() throws Exception {
        GameScreen3 sounds = sounds(true);
        // Once the game sounds are loaded, four clips (1, 3, 4 and 5) are played. With only four
        // cache slots, the menu music playing before them must be gone with its player released,
        // while clip 5 is held and playing.
        sounds.loadSounds(4);
        SoundClip music = sounds.sprites[0].sound;
        byte[] order = {1, 3, 4, 5};
        for (int i = 0; i < order.length; i++) {
            sounds.playSound(order[i]);
        }
        SoundCache cache = Engine.getInstance().cache;
        assertFalse(contains(cache, music));
        assertNull(music.player);
        assertTrue(contains(cache, sounds.sprites[5].sound));
        assertEquals(Player.STARTED, sounds.sprites[5].sound.player.getState());
    }

    /**
     * Compares by identity over the cache's four slots.
     */
    private static boolean contains(SoundCache cache, SoundClip clip) {
        for (int i = 0; i < 4; i++) {
            if (cache.clips[i] == clip) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noSoundPlaysWithTheSoundOff() throws Exception {
        GameScreen3 sounds = sounds(false);
        assertEquals(0, Engine.app.screen.statsEngine.soundMode);
        // With the sound off, the request leaves slot 0 at kind 8 and builds no player.
        sounds.playSound((byte) 0, true);
        assertEquals(8, sounds.slotKinds[0]);
        assertNull(sounds.sprites[0].sound.player);
    }

    @Test
    public void aResetAnsweredNoStopsTheMenuMusic() throws Exception {
        SoundClip music = sounds(true).sprites[0].sound;
        // Options > Reset > Yes, then no to the sound question
        for (int i = 0; i < 14; i++) {
            press(i == 7 ? -5 : -2);
        }
        press(-5);
        press(-5);
        run(3);
        press(-7);
        run(3);
        assertEquals(6, top());
        assertNull(music.player);
        assertEquals(8, Engine.app.screen.hintSequence.slotKinds[0]);
    }

    @Test
    public void theAlertVibratesOnlyWithVibrationOn() throws Exception {
        GameScreen3 sounds = sounds(true);
        Engine.app.screen.statsEngine.vibrationOn = false;
        // With vibration off the alert is refused. Turned on, it is accepted and the 200 given
        // becomes the root view's limit.
        assertFalse(sounds.alert(200));
        Engine.app.screen.statsEngine.vibrationOn = true;
        assertTrue(sounds.alert(200));
        assertEquals(200, sounds.rootView.limit);
        assertEquals(8, sounds.slotKinds[0]);
    }

    @Test
    public void aGameSoundThatEndedStartsAgain() throws Exception {
        GameScreen3 sounds = sounds(true);
        sounds.loadSounds(4);
        SoundClip roll = sounds.sprites[6].sound;
        sounds.playSound((byte) 6);
        // the emulator closes a player whose clip has ended
        roll.player.close();
        sounds.playSound((byte) 6);
        assertEquals(Player.STARTED, roll.player.getState());
    }
}
