/**
 * A menu or dialog screen; kind says which. A menu's title, back target and items (text id,
 * screen id) are pack 42's table 600 + kind * 4 + flag, its texts pack 42's entries 400 + id.
 * Kind 25 is a dialog: title and body texts, two soft keys, and when it offers a choice the
 * screens its two answers open (yes the last argument but two, no the one before). Kind 2 picks the language, kind 9 the vibration, kind 18 edits
 * the player's name; kind 5 is the game.
 */
public final class Menu extends Transition {
    public int kind;
    public int flag;
    public int[] args;
    public int[] items;
    public int choice;
    public GameScreen owner;
    public Node list = new Node(0);

    public Menu(int kind) {
        this(0, kind);
    }

    public Menu(boolean flag, int kind) {
        this(flag ? 1 : 0, kind);
    }

    public Menu(byte flag, int kind) {
        this((int) flag, kind);
    }

    public Menu(int flag, int kind) {
        this.kind = kind;
        this.flag = flag;
        if (kind != 5) {
            this.items = ((Engine) pack().get(600 + kind * 4 + flag)).values;
            build(this.items[0]);
            for (int i = 2; i < this.items.length; i += 2) {
                this.list.append(label(0, 0, this.items[i], 320));
            }
            if (kind == 18) {
                Button name = label(0, 0, -1, 321);
                name.setText(new Text(Engine.app.screen.statsEngine.playerName));
                this.list.append(name);
            }
            layout();
        }
    }

    public Menu(int title, int body, int leftText, int leftIcon, int rightText, int rightIcon, boolean choose, int no, int yes, int selected, int kind) {
        this.kind = kind;
        this.args = new int[] {yes, no};
        this.flag = choose ? 1 : 0;
        this.choice = selected;
        build(title);
        this.view.append(label(0, 80, body, 320));
        this.list.append(label(0, 0, leftText, 320));
        this.list.append(label(0, 0, rightText, 320));
        layout();
    }

    private static DataReader pack() {
        return Engine.app.screen.resultTable.getPack(42, true);
    }

    private static Button label(int x, int y, int text, int font) {
        Button b = new Button();
        b.setBounds((short) x, (short) y, (short) 176, (short) 14);
        b.font = (Settings) pack().get(font);
        b.text = text < 0 ? Engine.text("") : new Text((Text) pack().get(400 + text));
        return b;
    }

    private void build(int title) {
        this.view.setBounds((short) 0, (short) 0, (short) 176, (short) 220);
        Button back = new Button();
        back.setBounds((short) 0, (short) 0, (short) 176, (short) 220);
        back.image = (Settings) pack().get(335);
        this.view.append(back);
        this.view.append(label(0, 30, title, 321));
        this.view.append(this.list);
    }

    private void layout() {
        int count = 0;
        for (Widget w = this.list.head; w != null; w = w.next) {
            w.top = (short) (count++ * 14);
        }
        this.list.setBounds((short) 0, (short) (this.kind == 25 ? 110 : 50), (short) 176, (short) (count * 14));
        this.list.select(this.choice);
    }

    public final void setOwner(GameScreen owner) {
        this.owner = owner;
    }

    /** Takes this screen off the stack and off the application screen. */
    public final void close() {
        Engine.app.screens.removeElement(this);
        this.view.attach((Node) null);
        Engine.showTop();
    }

    /**
     * Opens the given screen id. A menu it opens takes this menu's place (Engine.pushScreen); a
     * dialog closes first, but for screen 1, which itself closes the screen on top.
     */
    public final void goTo(int screen) {
        if (this.kind == 25 && screen != 1) {
            close();
        }
        this.owner.openScreen(screen);
    }

    public final boolean onEvent(Widget source, int event, int action) {
        if (event != -121) {
            return false;
        }
        int count = this.kind == 25 ? 2 : (this.items.length - 2) / 2;
        switch (action) {
            case 7:
            case 9:
                this.choice = (this.choice + count - 1) % count;
                break;
            case 8:
            case 10:
                this.choice = (this.choice + 1) % count;
                break;
            case 5:
                select(this.choice);
                return true;
            case 6:
                if (this.kind == 25) {
                    answer(this.flag == 0 ? 1 : this.args[0]);
                } else {
                    goTo(this.items[1]);
                }
                return true;
            default:
                break;
        }
        if (this.kind == 18) {
            editName(action);
        }
        this.list.select(this.choice);
        return true;
    }

    private void select(int item) {
        if (this.kind == 25) {
            answer(this.flag == 0 ? 1 : this.args[item]);
            return;
        }
        int target = this.items[3 + item * 2];
        Engine stats = this.owner.statsEngine;
        switch (this.kind) {
            case 2:
                this.owner.applyLanguage((byte) target);
                target = 71;
                break;
            case 9:
                stats.vibrationOn = item == 0;
                this.owner.saveRecords();
                break;
            case 18:
                if (stats.playerName.value.length == 0) {
                    return;
                }
                this.owner.saveRecords();
                break;
            default:
                break;
        }
        goTo(target);
    }

    /** A dialog's answer: 1 goes back, 6 quits, 25 starts over with new records, 124 and 125 turn the sound on and off. */
    private void answer(int target) {
        switch (target) {
            case 6:
                close();
                this.owner.sendEvent(this.owner, -110, 0);
                return;
            case 25:
                close();
                this.owner.recordEngine.resetAll();
                this.owner.statsEngine = new Engine(17);
                this.owner.needsLoad = true;
                this.owner.subState = 0;
                this.owner.activate();
                return;
            case 95:
                goTo(83);
                return;
            case 124:
            case 125:
                this.owner.statsEngine.soundMode = 125 - target;
                this.owner.saveRecords();
                goTo(85);
                return;
            default:
                goTo(target);
                return;
        }
    }

    /** Up and down change the last letter, right adds one, left takes it away. */
    private void editName(int action) {
        Text name = this.owner.statsEngine.playerName;
        char[] chars = name.value;
        int last = chars.length - 1;
        if (action == 10 && chars.length < 10) {
            name.append(new char[] {'A'});
        } else if (action == 9 && last >= 0) {
            name.value = name.substring(0, last);
        } else if ((action == 7 || action == 8) && last >= 0) {
            chars[last] = chars[last] == 'Z' && action == 8 ? 'A' : (chars[last] == 'A' && action == 7 ? 'Z' : (char) (chars[last] + (action == 8 ? 1 : -1)));
        } else if (last < 0 && action >= 7) {
            name.append(new char[] {'A'});
        }
        ((Button) this.list.tail).setText(new Text(name));
        this.choice = 0;
    }
}
