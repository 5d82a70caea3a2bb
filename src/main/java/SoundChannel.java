/**
 * Where a clip plays: the clip bound to the channel, whether it loops, whether it is paused.
 */
public final class SoundChannel {
    public SoundClip clip;
    public boolean paused;
    public boolean looping;

    /** Taken by the next clip bound to the channel (Engine.setClip). */
    public final void setLooping(boolean looping) {
        this.looping = looping;
    }
}
