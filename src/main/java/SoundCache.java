/**
 * The four prefetched clips, each with the clock value it was cached at.
 */
public final class SoundCache {
    public SoundClip[] clips = new SoundClip[4];
    public int[] stamps = new int[4];
    public int clock;

    public final void remove(SoundClip clip) {
        for (int i = 0; i < 4; i++) {
            if (this.clips[i] == clip) {
                this.clips[i] = null;
            }
        }
    }
}
