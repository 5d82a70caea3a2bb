/**
 * Where a clip plays: the clip bound to the channel, whether it loops, whether it is paused.
 */
public final class SoundChannel {
    public SoundClip clip;
    public boolean paused;
    public boolean looping;

    public final void setLooping(boolean looping) {
        this.looping = looping;
        if (this.clip != null && this.clip.player != null) {
            try {
                this.clip.player.setLoopCount(looping ? -1 : 1);
            } catch (Throwable ignored) {
            }
        }
    }
}
