import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * One class in many roles, picked by the constructor argument: 2 the application, 3 the
 * viewport, 4 the sound system, 6 a sound channel, 7 the storage, 9 the ball track, 10 a throw's
 * outcome, 11 a game's result, 12 saved stats, 14 a pack table, 15 a sound of a pack; and the
 * roles the screens name: 5 unlocks, 8 world, 13 ranks, 16 options, 17 stats, 21 frames,
 * 23 records, 24 a pin, 41 scores, 25/29/35/46/47 player panels, 42 a record reader, and 1 or 3
 * (the slot constructors) a player.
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
    public Vector screens;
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
    public boolean autoSave = true;
    public DataStream stream;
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
    // a frame: the aim, power and spin meters
    public GameScreen3[] meters;

    public Engine(int role) {
        this.role = role;
        switch (role) {
            case 1:
                this.type = 1;
                return;
            case 2:
                this.active = new Vector();
                this.screens = new Vector();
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
                // a new player: first run, vibration and sound on, the lane range 0 to 3
                this.firstRun = true;
                this.vibrationOn = true;
                this.soundMode = 1;
                this.first = 1;
                this.savedLast = 3;
                return;
            case 12:
                this.values = new int[4];
                return;
            case 21:
                this.values = new int[2];
                this.levels = new int[2];
                this.flags = new int[2];
                this.lane = new Stage();
                this.result = new Engine(10);
                this.meters = new GameScreen3[3];
                // a finished quick game: every reader finds a game, none to continue, and play starts a quick one
                this.kind = 10;
                restart();
                this.mode = 15;
                return;
            case 23:
                this.missing = new boolean[1][3];
                this.slots = new byte[3];
                return;
            default:
                return;
        }
    }

    /** A player slot of the given type, with its own score sheet. */
    public Engine(int type, int role) {
        this(role);
        this.type = type;
        this.game = new Game(4);
        this.name = text("Player");
    }

    /** A computer player: slot index, its two skill values, the level, the type. */
    public Engine(int index, int skill, int accuracy, int level, int type) {
        this(type, 3);
        this.number = index;
        this.game.level = level;
        this.name = text("CPU");
        this.values = new int[] {skill, accuracy, level};
    }

    /** A player: slot index, handicap, three look or skill codes, the level, the type. */
    public Engine(int index, int handicap, int code1, int code2, int code3, int level, int type) {
        this(type, 3);
        this.number = index;
        this.game.level = level;
        this.name = index == 0 ? app.screen.statsEngine.playerName : text("Player " + (index + 1));
        this.difficulty = handicap;
        this.values = new int[] {code1, code2, code3, level};
    }

    /** A record reader over the first record of the store named name. */
    public Engine(Text name, byte mode, int role) {
        this(role);
        try {
            RecordStore store = RecordStore.openRecordStore(asString(name), false);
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

    /** Tenths of a degree to a 16.16 angle in radians. */
    public static int toFixedAngle(int tenths) {
        return (int) (((long) tenths << 16) * 31416 / 18000000);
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

    /** Leaves the game in progress: it counts as over, so nothing continues it, and saving is on again. */
    public static void clearState() {
        GameScreen screen = app.screen;
        screen.frameEngine.mode = 15;
        screen.recordEngine.setAutoSave(true);
    }

    /**
     * The pushed screen becomes the pending transition and takes the key events. A menu replaces
     * the menu on top; a dialog, and a menu over the game screen, stay over what they cover.
     */
    public static void pushScreen(byte layer, Transition screen, int arg) {
        Vector stack = app.screens;
        if (!stack.isEmpty()) {
            Menu top = (Menu) stack.lastElement();
            if (top.kind != 5 && top.kind != 25 && ((Menu) screen).kind != 25) {
                top.close();
            }
        }
        stack.addElement(screen);
        screen.begin();
        showTop();
    }

    /** The screen on top of the stack takes the key events, or the application screen with none. */
    static void showTop() {
        GameScreen screen = app.screen;
        screen.pendingTransition = app.screens.isEmpty() ? null : (Transition) app.screens.lastElement();
        screen.eventTarget = screen.pendingTransition == null ? (Widget) screen : screen.pendingTransition;
    }

    /** Closes the top `steps` screens; leaving the last one goes back to the main menu. */
    public static void tick(int steps) {
        for (int i = 0; i < steps && !app.screens.isEmpty(); i++) {
            ((Menu) app.screens.lastElement()).close();
            if (steps == 1 && app.screens.isEmpty()) {
                app.screen.openScreen(85);
            }
        }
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

    /** A player as write left it, after its type byte. */
    public final void read(DataStream in, int level) {
        this.number = in.readByte();
        this.kind = in.readByte();
        this.value = in.readShort();
        this.lastValue = in.readShort();
        this.game = new Game(in.readByte());
        this.game.readFrom(in);
        this.name = this.number == 0 ? app.screen.statsEngine.playerName : text("Player " + (this.number + 1));
        this.values = new int[] {0, 0, level};
    }

    /** A computer player read back. */
    public final void afterRead() {
        this.name = text("CPU");
    }

    public final void release() {
        this.game = null;
    }

    /** The track at time (between its samples, each stamped with its time): channel 0 the ball, 1 to 10 the pins. */
    public final void sample(byte channel, int time, DataReader position, DataReader rotation) {
        int[] v = this.values;
        int count = v.length / 34;
        int at = 0;
        while (at < count - 1 && v[(at + 1) * 34] <= time) {
            at++;
        }
        int next = Math.min(at + 1, count - 1);
        int span = v[next * 34] - v[at * 34];
        int f = span > 0 ? Math.min(65536, (time - v[at * 34]) * 65536 / span) : 0;
        int a = at * 34 + 1 + channel * 3;
        int b = next * 34 + 1 + channel * 3;
        position.depth = v[a] + (int) ((long) (v[b] - v[a]) * f >> 16);
        position.offset = v[a + 1] + (int) ((long) (v[b + 1] - v[a + 1]) * f >> 16);
        rotation.depth = v[a + 2] << 16;
        rotation.offset = 0;
    }

    /** Play time to track time: the whole roll plays in the 800 ms the throw screen moves the lane, then holds its last sample. */
    public final int timeAt(int time) {
        return (int) Math.min((long) time * this.last / 800, this.last);
    }

    public final void advance(int elapsed) {
        this.status += elapsed;
    }

    public final boolean isMoving() {
        return this.status < this.lane.ball.last;
    }

    /** Tenths of a degree, from the aim meter: -20 to 19. */
    public final int getAngle() {
        return (this.meters[0].getExtent() - 128) * 20 / 128;
    }

    /** Metres a second, from the power meter: 3 to 9. */
    public final int getSpeed() {
        return 3 + this.meters[1].getExtent() * 6 / 255;
    }

    /** From the spin meter: -8 to 7. */
    public final int getSpin() {
        return (this.meters[2].getExtent() - 128) / 16;
    }

    public final int getLaneIndex() {
        return this.number;
    }

    /** One of the four palettes. */
    public final int getTheme() {
        return this.number & 3;
    }

    /** The pins down before this ball. */
    public final short getPinMask() {
        return this.value;
    }

    public final Engine getOutcome() {
        return this.result;
    }

    public final boolean isFinished() {
        return this.mode == 15;
    }

    /** Reads back what write wrote for the frame (21), rank (13) and stats (12) roles. */
    public final void load(Persistable source) {
        Engine in = (Engine) source;
        switch (this.role) {
            case 13:
                this.value = (short) in.readValue();
                return;
            case 12:
                for (int i = 0; i < this.values.length; i++) {
                    this.values[i] = in.readValue();
                }
                return;
            default:
                // the frame engine: the game in progress, if any, as write left it
                DataStream data = in.stream;
                if (data.readByte() == 0) {
                    return;
                }
                this.kind = data.readByte();
                this.mode = data.readByte();
                this.number = data.readByte();
                this.value = data.readShort();
                int level = data.readByte();
                int phase = data.readByte();
                this.game = new Game(level, phase, data.readByte(), null, null, null, this.kind);
                this.game.readFrom(data);
                return;
        }
    }

    /** This engine's saved state, in the layout the loader reads back (GameScreen update, state 11). */
    public final void write(DataStream out) {
        switch (this.role) {
            case 13:
                out.writeInt(this.value);
                return;
            case 12:
                for (int i = 0; i < this.values.length; i++) {
                    out.writeInt(this.values[i]);
                }
                return;
            case 21:
                out.writeByte((byte) (this.game == null ? 0 : 1));
                if (this.game != null) {
                    out.writeByte((byte) this.kind);
                    out.writeByte((byte) this.mode);
                    out.writeByte((byte) this.number);
                    out.writeShort(this.value);
                    this.game.writeTo(out);
                }
                return;
            case 1:
            case 3:
                // a player: the type byte the match reads first, then the player and its sheet
                out.writeByte((byte) this.type);
                out.writeByte((byte) this.number);
                out.writeByte((byte) this.kind);
                out.writeShort(this.value);
                out.writeShort(this.lastValue);
                out.writeByte(this.game.kind);
                this.game.writeTo(out);
                return;
            case 5:
                for (int i = 0; i < 20; i++) {
                    out.writeInt(0);
                }
                for (int i = 0; i < 10; i++) {
                    out.writeInt(this.unlocked[i] ? 1 : 0);
                }
                return;
            case 17:
                out.writeShort(this.savedVersion);
                out.writeInt(this.firstRun ? 1 : 0);
                out.writeInt(this.vibrationOn ? 1 : 0);
                out.writeInt(this.first);
                out.writeInt(this.difficulty);
                out.writeInt(this.soundMode);
                out.writeInt(this.seed);
                out.writeInt(this.vibrateMode);
                out.writeInt(this.controlMode);
                for (int i = 0; i < 2; i++) {
                    out.writeInt(this.bestScores[i]);
                    out.writeInt(this.levels[i]);
                    out.writeInt(this.flags[i]);
                }
                out.writeInt(this.savedLast);
                out.writeInt(this.savedFirst);
                for (int i = 0; i < 2; i++) {
                    out.writeInt(this.savedValues[i]);
                    out.writeInt(this.values[i]);
                    out.writeInt(this.savedFlags[i]);
                }
                out.writeInt(this.savedDifficulty);
                out.writeInt(this.mode);
                this.stats.write(out);
                out.writeInt(this.last);
                out.writeInt(this.marked ? 1 : 0);
                out.writeInt(this.playerName.value.length);
                for (int i = 0; i < this.playerName.value.length; i++) {
                    out.writeShort((short) this.playerName.value[i]);
                }
                return;
            default:
                return;
        }
    }

    /**
     * A new game of this engine's kind: 0 tutorial, 1 practice, 5 career, 8 party, 9 versus (against
     * the computer), else a quick game (10). The players' sheets: practice 3 (frames go on), career
     * 2 (the level board), party 7, else 6 (the tenth frame's total apart from its third ball). The
     * lane is one from first to last.
     */
    public final void restart() {
        Engine stats = app.screen.statsEngine;
        this.mode = 0;
        this.value = 0;
        this.number = randomBetween((short) this.first, (short) Math.max(this.first, this.last));
        Game match;
        int sheet = 6;
        switch (this.kind) {
            case 0:
                match = new Game(0);
                break;
            case 1:
                match = new Game(1);
                sheet = 3;
                break;
            case 5:
                match = new Game(stats.levels[0], stats.flags[0], 1, null, null, null, 5);
                sheet = 2;
                break;
            case 8:
                match = new Game(1, 2, null, null, null, 8);
                sheet = 7;
                break;
            case 9:
                match = new Game(0, 2, null, null, null, 9);
                break;
            default:
                this.kind = 10;
                match = new Game(0, 0, 1, null, null, null, 10);
                break;
        }
        for (int i = 0; i < 2; i++) {
            Engine player = match.slots[i];
            Game own = new Game(sheet);
            if (sheet == 2) {
                // a career sheet plays frames from the first ball, at the career's level and try
                own.streak = 0;
                own.level = match.level;
                own.phase = match.phase;
            }
            player.game = own;
            player.kind = match.count == 1 ? 1 : 2;
        }
        this.game = match;
    }

    public final void dispose() {
        this.marker = null;
    }

    /** The pin (24) or the ball (8) is at the sample; its marker is placed by syncVisibility, which setRotation calls next. */
    public final void setPosition(DataReader sample) {
        this.position.depth = sample.depth;
        this.position.offset = sample.offset;
    }

    /** A pin lying flat is off the deck; the ball turns with its roll. */
    public final void setRotation(DataReader sample) {
        this.status = sample.depth >> 16;
        if (this.marker != null) {
            this.marker.setFrame(this.role == 8 ? (-this.position.depth >> 17) & 3 : this.status / 45);
        }
        syncVisibility();
    }

    /**
     * Pins show in the far view while standing or falling; the ball shows on the lane, up to the pit. Both go where
     * the lane screen puts their position in the view it shows.
     */
    public final void syncVisibility() {
        if (this.marker != null) {
            GameScreen lane = app.screen.getLaneScreen();
            short[] at = lane.toScreenPosition(this.position);
            this.marker.setPosition((short) (at[0] - this.marker.width / 2), (short) (at[1] - this.marker.height));
            this.marker.setVisible(this.role == 8 ? this.position.depth < 0 && this.position.depth > (int) (-Stage.BACK * 65536) : lane.currentMode() == 9 && this.status < 90);
        }
    }

    /** The ball (world) takes its widget from pack 42; the scores (41) start from none. */
    public final void initialize() {
        if (this.role == 8) {
            this.marker = (Button) app.screen.resultTable.getPack(42, true).get(336);
            this.position.depth = 0;
        }
    }

    /** Writes the three stores from the application's engines; the profile is saved from now on. */
    public final void flush() {
        GameScreen screen = app.screen;
        screen.statsEngine.savedVersion = 1;
        writeStore(0, screen.frameEngine, screen.rankEngine);
        writeStore(1, screen.statsEngine, null);
        writeStore(2, screen.unlockEngine, null);
        this.marked = false;
    }

    /** A game in progress is kept in store 0. */
    public final boolean hasSave() {
        Engine frames = app.screen.frameEngine;
        return frames.game != null && !frames.isFinished();
    }

    /** Writes the stores that are missing as a new player's. */
    public final void repair() {
        for (int store = 0; store < 3; store++) {
            if (this.missing[0][store]) {
                writeNew(store);
                this.missing[0][store] = false;
            }
        }
    }

    public final void resetAll() {
        for (int store = 0; store < 3; store++) {
            writeNew(store);
        }
    }

    private void writeNew(int store) {
        if (store == 0) {
            writeStore(0, new Engine(21), new Engine(13));
        } else {
            writeStore(store, new Engine(store == 1 ? 17 : 5), null);
        }
    }

    /** Store 0 begins with the version short and the check int, and 6 bytes in holds its engines. */
    private void writeStore(int store, Engine state, Engine more) {
        DataStream out = new DataStream(new byte[256]);
        if (store == 0) {
            out.writeShort((short) 79);
            out.writeInt(1048565);
        }
        state.write(out);
        if (more != null) {
            more.write(out);
        }
        try {
            RecordStore records = RecordStore.openRecordStore(asString(storeName(store, this.slots[store])), true);
            if (records.getNumRecords() == 0) {
                records.addRecord(out.data, 0, out.length);
            } else {
                records.setRecord(1, out.data, 0, out.length);
            }
            records.closeRecordStore();
        } catch (Throwable e) {
            this.missing[0][store] = true;
        }
    }

    public final void setAutoSave(boolean on) {
        this.autoSave = on;
    }

    /** Asks for a save, which is taken only while auto-save is on; false when it is done. */
    public final void setSaving(boolean on) {
        this.marked = on && this.autoSave;
    }

    public final Text storeName(int store, byte slot) {
        return text("bowling" + store + slot);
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
        return readInt();
    }

    /** The rest of the record, two bytes a character. */
    public final char[] readChars() {
        char[] chars = new char[(this.stream.length - this.stream.position) / 2];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) this.stream.readShort();
        }
        return chars;
    }

    /** The profile slot the name and settings are saved in. */
    public final void setSlot(int slot) {
        app.screen.recordEngine.slots[1] = (byte) slot;
    }

    public final void applyUnlocks() {
    }

    /** Binds a sound of a pack to this channel, looping as the channel is set to. */
    public final void setClip(Engine sound) {
        this.channel.clip = sound == null ? null : sound.sound;
        if (sound != null) {
            SoundClip clip = sound.sound;
            clip.looping = this.channel.looping;
            if (clip.player != null && clip.player.getState() < 400) {
                try {
                    clip.player.setLoopCount(clip.looping ? -1 : 1);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Stops the clip of this channel and closes its player, so that the clip starts afresh on a new one: winding
     * back or starting again a sequencer that may still be looping can deadlock it.
     */
    public final void stop() {
        SoundClip clip = this.channel.clip;
        if (clip != null && clip.player != null) {
            try {
                clip.player.stop();
            } catch (Throwable ignored) {
            }
            clip.close();
        }
    }

    /**
     * Hidden, the channel stops and counts as paused; shown again, a looping clip (the menu music) plays on a new
     * player (REALIZED), never one that still plays.
     */
    public final void setPaused(boolean paused) {
        this.channel.paused = paused;
        SoundClip clip = this.channel.clip;
        if (paused) {
            stop();
        } else if (clip != null && clip.looping && clip.getState() == 200) {
            try {
                clip.player.start();
            } catch (Throwable ignored) {
            }
        }
    }

    /** A player's figure on the panel stands still. */
    public final void activate() {
        for (int i = 0; i < 3; i++) {
            ((Button) this.widgets[i]).setFrame(0);
        }
    }

    /** A player's figure takes the pose of look (47: ready to bowl). */
    public final void assign(Engine look) {
        for (int i = 0; i < 3; i++) {
            ((Button) this.widgets[i]).setFrame(look.role == 47 ? 1 : 0);
        }
    }

    /** The three parts of a player's figure, in the colour of the panel role (25, 29, 35 or 46). */
    public final void load() {
        Settings picture = (Settings) app.screen.resultTable.getPack(42, true).get(343 + this.role % 4);
        this.widgets = new Widget[3];
        for (int i = 0; i < 3; i++) {
            Button part = new Button();
            part.setBounds((short) (80 - i * 2), (short) (i * 10), (short) (16 + i * 4), (short) 10);
            part.image = picture;
            this.widgets[i] = part;
        }
        this.renderer = picture;
    }

    public final void unload() {
        for (int i = 0; i < 3; i++) {
            this.widgets[i].attach((Node) null);
        }
        this.widgets = null;
    }
}
