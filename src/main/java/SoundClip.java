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
    public boolean looping;

    /** A clip with no player, or a closed one (a clip that ended), gets one first; one that cannot be made counts as closed. */
    public final int getState() {
        if (this.player == null || this.player.getState() == Player.CLOSED) {
            create();
        }
        return this.player == null ? Player.CLOSED : this.player.getState();
    }

    /** A realized player over the clip's data, looping as its channel asked. */
    public final void create() {
        try {
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.data), this.type);
            this.player.realize();
            this.player.setLoopCount(this.looping ? -1 : 1);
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
