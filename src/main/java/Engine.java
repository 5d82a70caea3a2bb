import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * One class in many roles, picked by the constructor argument: 2 the application, 3 the
 * viewport, 4 the sound system, 6 a sound channel, 7 the storage, 9 the ball track, 10 a throw's
 * outcome, 11 a game's result, 12 saved stats, 14 a pack table, 15 a sound of a pack; and the
 * roles the screens name: 5 unlocks, 8 world, 13 ranks, 16 options, 17 stats, 21 frames,
 * 23 records, 24 a pin, 41 scores, 25/29/35/46/47 player panels, 1 and the slot forms a player.
 */
public final class Engine implements Persistable {
    public static Engine app;
    public static SimsBowling midlet;
    public static Engine viewport;
    private static Engine instance;
    private static Engine storage;
    private static final Random random = new Random();
    private static int locks;

    public int role;
    // application
    public GameScreen screen;
    public int seed;
    public Vector active;
    // viewport
    public short[] rect;
    // options
    public boolean optionEnabled;
    public int primaryOption;
    public int secondaryOption;
    // players, frames and stats
    public Game game;
    public int kind;
    public int number;
    public int type;
    public short value;
    public short lastValue;
    public int status;
    public Text name;
    public int first;
    public int last;
    public int difficulty;
    public int mode;
    public int[] flags;
    public int[] levels;
    public int[] values;
    public int[] attributes;
    public Stage lane;
    // world and pins
    public DataReader position;
    public Button marker;
    // ranks
    public Engine result;
    public boolean newRecord;
    public boolean perfectGame;
    // records
    public boolean marked;
    public boolean[][] missing;
    public byte[] slots;
    public boolean opened;
    public boolean saving;
    public boolean autoSave;
    public DataStream stream;
    public String storeName;
    // stats
    public int[] bestScores;
    public int controlMode;
    public boolean firstRun;
    public Text playerName;
    public short savedDifficulty;
    public int savedFirst;
    public int[] savedFlags;
    public int savedLast;
    public int[] savedValues;
    public short savedVersion;
    public int soundMode;
    public Engine stats;
    public int vibrateMode;
    public boolean vibrationOn;
    // unlocks
    public boolean[] unlocked;
    // sound
    public SoundCache cache;
    public Engine[] channels;
    public boolean muted;
    public SoundChannel channel;
    public SoundClip sound;
    // player panels
    public Object renderer;
    public Widget[] widgets;

    public Engine(int role) {
        this.role = role;
        switch (role) {
            case 1:
                this.type = 1;
                return;
            case 2:
                this.active = new Vector();
                return;
            case 4:
                this.cache = new SoundCache();
                this.channels = new Engine[1];
                this.channels[0] = new Engine(6);
                return;
            case 5:
                this.unlocked = new boolean[10];
                return;
            case 6:
                this.channel = new SoundChannel();
                return;
            case 8:
            case 24:
                this.position = new DataReader(6);
                return;
            case 13:
                this.result = new Engine(11);
                return;
            case 17:
                this.bestScores = new int[2];
                this.levels = new int[2];
                this.flags = new int[2];
                this.savedValues = new int[2];
                this.values = new int[2];
                this.savedFlags = new int[2];
                this.playerName = text("");
                this.stats = new Engine(12);
                return;
            case 21:
                this.values = new int[2];
                this.levels = new int[2];
                this.flags = new int[2];
                this.lane = new Stage();
                return;
            case 23:
                this.missing = new boolean[1][3];
                this.slots = new byte[3];
                return;
            default:
                return;
        }
    }

    /** A player slot of the given type. */
    public Engine(int type, int role) {
        this(role);
        this.type = type;
    }

    /** A computer player: slot index, its two skill values, the level, the type. */
    public Engine(int index, int skill, int accuracy, int level, int type) {
        this(type, 3);
        this.number = index;
        this.values = new int[] {skill, accuracy, level};
    }

    /** A player: slot index, handicap, three look or skill codes, the level, the type. */
    public Engine(int index, int handicap, int code1, int code2, int code3, int level, int type) {
        this(type, 3);
        this.number = index;
        this.difficulty = handicap;
        this.values = new int[] {code1, code2, code3, level};
    }

    /** A record reader over the first record of the store named name. */
    public Engine(Text name, byte mode, int role) {
        this(role);
        this.storeName = asString(name);
        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : new byte[0];
            store.closeRecordStore();
            this.stream = new DataStream(data == null ? new byte[0] : data);
            this.opened = true;
        } catch (Throwable e) {
            this.opened = false;
        }
    }

    // ---- statics ----

    public static short[][] allocPairs(int count) {
        return new short[count][4];
    }

    public static String asString(Text text) {
        return new String(text.value);
    }

    public static Text text(String s) {
        return new Text(s.toCharArray());
    }

    public static int textLength(char[] chars) {
        return chars.length;
    }

    /** Appends pattern to out with its first '%' replaced by arg. */
    public static void format(Text out, Text pattern, Text arg) {
        char[] p = pattern.value;
        for (int i = 0; i < p.length; i++) {
            if (p[i] == '%') {
                char[] head = new char[i];
                System.arraycopy(p, 0, head, 0, i);
                char[] tail = new char[p.length - i - 1];
                System.arraycopy(p, i + 1, tail, 0, tail.length);
                out.append(head);
                out.append(arg.value);
                out.append(tail);
                return;
            }
        }
        out.append(p);
    }

    public static short[] point(short x, short y) {
        return new short[] {x, y};
    }

    public static void copyPoint(short[] from, short[] to) {
        to[0] = from[0];
        to[1] = from[1];
    }

    public static void copyRect(short[] from, short[] to) {
        System.arraycopy(from, 0, to, 0, 4);
    }

    /** From layout to screen coordinates: moved by the viewport's origin. */
    public static void transform(short[] from, short[] to) {
        to[0] = (short) (from[0] + viewport.rect[0]);
        to[1] = (short) (from[1] + viewport.rect[1]);
    }

    public static boolean hasBit(short bits, int bit) {
        return (bits & 1 << bit) != 0;
    }

    public static int randomBetween(short low, short high) {
        return low + (random.nextInt() >>> 1) % (high - low + 1);
    }

    /** A whole number to 16.16. */
    public static int toFixed(int i) {
        return i << 16;
    }

    /** Degrees to a 16.16 angle in radians. */
    public static int toFixedAngle(int degrees) {
        return (int) (((long) degrees << 16) * 31416 / 1800000);
    }

    /** A path of count keys with dims values each (see Sprite). */
    public static short[] createPath(short count, byte dims, byte interpolation, byte target) {
        short[] path = new short[4 + count * (1 + dims)];
        path[0] = count;
        path[1] = dims;
        path[2] = interpolation;
        path[3] = target;
        return path;
    }

    public static void setKeyframe(int key, short time, int[] values, short[] path) {
        int at = 4 + key * (1 + path[1]);
        path[at] = time;
        for (int i = 0; i < path[1]; i++) {
            path[at + 1 + i] = (short) values[i];
        }
    }

    /** Writes the characters of tag as bytes and returns the offset after them. */
    public static int writeTag(String tag, byte[] buffer, int offset) {
        for (int i = 0; i < tag.length(); i++) {
            buffer[offset++] = (byte) tag.charAt(i);
        }
        return offset;
    }

    public static Display device() {
        return Display.getDisplay(midlet);
    }

    public static Engine getInstance() {
        if (instance == null) {
            instance = new Engine(4);
        }
        return instance;
    }

    public static Engine getStorage() {
        if (storage == null) {
            storage = new Engine(7);
        }
        return storage;
    }

    public static void lock() {
        locks++;
    }

    public static void unlock() {
        locks--;
    }

    public static boolean isSpecialCode(short code) {
        return code == 383 || code == 443 || code == 445 || code == 447 || code == 703;
    }

    public static void clearState() {
    }

    public static void pushScreen(byte layer, Transition screen, int arg) {
    }

    public static void tick(int steps) {
    }

    // ---- instance ----

    public final Engine getPlayer() {
        return this.game.slots[this.game.current];
    }

    public final Object currentGame() {
        return getPlayer().game;
    }

    public final Text getName() {
        return this.name;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void read(DataStream in, int level) {
    }

    public final void write(DataStream out) {
    }

    public final void afterRead() {
    }

    public final void release() {
    }

    public final void sample(byte channel, int time, DataReader position, DataReader rotation) {
    }

    public final int timeAt(int time) {
        return time;
    }

    public final void advance(int elapsed) {
    }

    public final int getAngle() {
        return 0;
    }

    public final int getLaneIndex() {
        return 0;
    }

    public final Engine getOutcome() {
        return null;
    }

    public final short getPinMask() {
        return 0;
    }

    public final int getSpeed() {
        return 0;
    }

    public final int getSpin() {
        return 0;
    }

    public final int getTheme() {
        return 0;
    }

    public final boolean isFinished() {
        return false;
    }

    public final boolean isMoving() {
        return false;
    }

    public final void load(Persistable source) {
    }

    public final void restart() {
    }

    public final void dispose() {
    }

    public final void setPosition(DataReader sample) {
    }

    public final void setRotation(DataReader sample) {
    }

    public final void syncVisibility() {
    }

    public final void initialize() {
    }

    public final void flush() {
    }

    public final boolean hasSave() {
        return false;
    }

    public final void repair() {
    }

    public final void resetAll() {
    }

    public final void setAutoSave(boolean on) {
        this.autoSave = on;
    }

    public final void setSaving(boolean on) {
        this.saving = on;
    }

    public final Text storeName(int store, byte slot) {
        return text("bowl" + store + "_" + slot);
    }

    public final void close() {
        this.stream = null;
    }

    public final int position() {
        return this.stream.position;
    }

    public final void seek(int offset) {
        this.stream.position = offset;
    }

    public final short readShort() {
        return this.stream.readShort();
    }

    public final int readInt() {
        return this.stream.readInt();
    }

    public final int readValue() {
        return this.stream.readInt();
    }

    public final char[] readChars() {
        int length = this.stream.readShort();
        char[] chars = new char[length < 0 ? 0 : length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) this.stream.readShort();
        }
        return chars;
    }

    public final void setSlot(int slot) {
    }

    public final void applyUnlocks() {
    }

    public final void setClip(Engine sound) {
        this.channel.clip = sound == null ? null : sound.sound;
    }

    public final void stop() {
    }

    public final void activate() {
    }

    public final void assign(Engine look) {
    }

    public final void load() {
    }

    public final void unload() {
    }
}
