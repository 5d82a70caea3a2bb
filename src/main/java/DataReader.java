import java.io.InputStream;

/**
 * Three roles, picked by the constructor argument: 2 the resource table of packs (index is the
 * language), 0 one pack read from the resource /pack<n> with its entries, and 6 a position or
 * rotation sample (depth along the lane, offset across it, 16.16). A pack reads its entries
 * through readInt, readShort, readBoolean, input and loadResource; Frame reads pictures the same way.
 */
public final class DataReader {
    public int index;
    public int depth;
    public int offset;
    public DataStream input;
    public DataReader[] packs;
    public Object[] entries;

    public DataReader(int role) {
        if (role == 2) {
            this.packs = new DataReader[43];
        }
    }

    public final DataReader getPack(int n, boolean block) {
        if (this.packs[n] == null) {
            DataReader pack = new DataReader(0);
            pack.read("/pack" + n);
            this.packs[n] = pack;
        }
        return this.packs[n];
    }

    public final void unload(int n) {
        this.packs[n] = null;
    }

    public final boolean isLoaded() {
        return this.entries != null;
    }

    public final Object get(int i) {
        Object entry = this.entries[i];
        if (entry instanceof Text[]) {
            // a text in each language, picked by the table's language index
            Text[] texts = (Text[]) entry;
            int language = Engine.app.screen.resultTable.index + 1;
            return texts[language >= 0 && language < texts.length ? language : 0];
        }
        return entry;
    }

    private void read(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(name);
            if (in == null) {
                return;
            }
            DataStream data = new DataStream(new byte[4096]);
            int b;
            while ((b = in.read()) >= 0) {
                data.writeByte((byte) b);
            }
            in.close();
            data.position = 0;
            this.input = data;
            Object[] all = new Object[readShort()];
            this.entries = all;
            // entries come in an order where each one names only entries read before it
            for (int count = readShort(); count > 0; count--) {
                int at = readShort();
                all[at] = loadResource(this.input.readByte(), false, true);
            }
        } catch (java.io.IOException e) {
            this.entries = null;
        }
        this.input = null;
    }

    public final int readInt() {
        return this.input.readInt();
    }

    public final short readShort() {
        return this.input.readShort();
    }

    public final boolean readBoolean() {
        return this.input.readByte() != 0;
    }

    private byte[] readBytes() {
        byte[] bytes = new byte[readShort() & 65535];
        this.input.readFully(bytes, 0, bytes.length);
        return bytes;
    }

    private Text readText() {
        byte[] bytes = readBytes();
        char[] chars = new char[bytes.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (bytes[i] & 255);
        }
        return new Text(chars);
    }

    private Object entry(int i) {
        return i < 0 ? null : get(i);
    }

    private void readWidget(Widget w) {
        w.setBounds(readShort(), readShort(), readShort(), readShort());
        w.visible = readBoolean();
    }

    /**
     * The next entry of the given type, or with reference the entry the next short names. Types:
     * 0 none, 1 a text per language, 2 node, 3 button, 4 sprite, 5 bytes, 6 widget, 7 table of
     * values, 8 sound, 9 font, 10 table of attributes, -21 picture, -22 picture in another palette.
     * A pack file: slot count, entry count, then each entry's index, type and data.
     */
    public final Object loadResource(byte type, boolean reference, boolean block) {
        if (reference) {
            return this.entries[readShort()];
        }
        switch (type) {
            case 1: {
                Text[] texts = new Text[this.input.readByte()];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = readText();
                }
                return texts;
            }
            case 2: {
                Node node = new Node(0);
                readWidget(node);
                node.id = this.input.readByte();
                int children = readShort();
                for (int i = 0; i < children; i++) {
                    // type 0: a child that is another entry, named by index
                    byte childType = this.input.readByte();
                    ((Widget) loadResource(childType, childType == 0, block)).attach(node);
                }
                return node;
            }
            case 3: {
                Button button = new Button();
                readWidget(button);
                button.x = button.left;
                button.y = button.top;
                button.image = (Settings) entry(readShort());
                button.strip = (Settings) entry(readShort());
                button.font = (Settings) entry(readShort());
                Text text = (Text) entry(readShort());
                button.text = text == null ? null : new Text(text);
                button.frame = this.input.readByte();
                button.row = this.input.readByte();
                return button;
            }
            case 4: {
                Sprite sprite = new Sprite(this.input.readByte());
                int items = readShort();
                for (int i = 0; i < items; i++) {
                    sprite.add((Sprite) this.entries[readShort()]);
                }
                sprite.size = items;
                int keys = readShort();
                if (keys > 0) {
                    sprite.path = Engine.createPath((short) keys, (byte) 2, (byte) 0, (byte) 2);
                    for (int k = 0; k < keys; k++) {
                        Engine.setKeyframe(k, readShort(), new int[] {readShort(), readShort()}, sprite.path);
                    }
                    sprite.setPlayback(sprite.playMode, 1);
                }
                return sprite;
            }
            case 5:
                return readBytes();
            case 6: {
                Widget widget = new Widget();
                readWidget(widget);
                return widget;
            }
            case 7:
            case 10: {
                int[] ints = new int[readShort()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = readInt();
                }
                Engine table = new Engine(14);
                if (type == 7) {
                    table.values = ints;
                } else {
                    table.attributes = ints;
                }
                return table;
            }
            case 8: {
                Engine sound = new Engine(15);
                SoundClip clip = new SoundClip();
                clip.name = new String(readText().value);
                clip.type = new String(readText().value);
                clip.data = readBytes();
                sound.sound = clip;
                return sound;
            }
            case 9: {
                Settings font = new Settings(2);
                font.color = readInt();
                font.font = javax.microedition.lcdui.Font.getFont(0, this.input.readByte(), this.input.readByte());
                return font;
            }
            case -21: {
                Frame picture = new Frame(0);
                picture.readFrom(this);
                return picture;
            }
            case -22: {
                Frame picture = new Frame(1);
                picture.loadBase(this);
                return picture;
            }
            default:
                return null;
        }
    }
}
