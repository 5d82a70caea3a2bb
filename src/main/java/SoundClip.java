import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One sound of a sound pack: its name, its data and, once created, its player.
 */
public final class SoundClip {
    public String name;
    public String type;
    public byte[] data;
    public Player player;

    /** A clip with no player yet counts as realized: create() makes one when it is played. */
    public final int getState() {
        if (this.player == null) {
            return Player.REALIZED;
        }
        return this.player.getState();
    }

    public final void create() {
        try {
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.data), this.type);
            this.player.realize();
        } catch (Throwable e) {
            this.player = null;
        }
    }

    public final void close() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
