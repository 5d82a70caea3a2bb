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
    // the game (kind 5): its throw screen, its phase, the swing of the meter being set
    public GameScreen throwScreen;
    public int phase;
    public int swing;
    public boolean frameDone;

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
        if (kind == 5) {
            buildGame();
        } else {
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

    /** Takes this screen off the stack and off the application screen; the game lets its parts go. */
    public final void close() {
        Engine.app.screens.removeElement(this);
        this.view.attach((Node) null);
        if (this.kind == 5 && this.throwScreen != null) {
            GameScreen app = Engine.app.screen;
            Engine.app.active.removeElement(this);
            GameScreen lane = app.getLaneScreen();
            app.registerPanel(lane);
            lane.releaseAll();
            app.laneScreen = null;
            this.throwScreen.releaseAll();
            this.throwScreen = null;
        }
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
        if (this.kind == 5) {
            return onGameEvent(source, event, action);
        }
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

    // ---- the game: aim (phase 0), power (1) and spin (2) with the meters, then the throw screen
    // plays the roll (3), the result (4), the sweep of the pins (5) and the end of the game (6).

    private void buildGame() {
        GameScreen app = Engine.app.screen;
        Engine frame = app.frameEngine;
        GameScreen lane = app.getLaneScreen();
        lane.loadResources();
        lane.attachLayout();
        lane.releaseResources();
        this.throwScreen = new GameScreen(10);
        this.throwScreen.loadResources();
        this.throwScreen.attachLayout();
        this.throwScreen.transitionStart();
        lane.attach(this.throwScreen.parent);
        lane.setArea((short) 0, (short) 0, (short) 176, (short) 220);
        frame.meters[0] = new GameScreen3(5);
        frame.meters[1] = new GameScreen3(10);
        frame.meters[2] = new GameScreen3(3);
        for (int i = 0; i < 3; i++) {
            frame.meters[i].load();
        }
        GameScreen3 aim = frame.meters[0];
        aim.offsets = Engine.point((short) 148, (short) 200);
        aim.palette = Engine.point((short) 88, (short) 81);
        aim.scale = -120 << 16;
        this.view.append(this.throwScreen.background);
        this.view.append(this.throwScreen);
        aim.rootPanel.attach(this.view);
        activate();
        startBall();
    }

    /** Pins of the ball to come, the near view, and the meters back in the middle. */
    private void startBall() {
        GameScreen lane = Engine.app.screen.getLaneScreen();
        lane.updatePinEnabled(Engine.app.screen.frameEngine.getPinMask());
        lane.setPinScale(128, true);
        GameScreen3[] meters = Engine.app.screen.frameEngine.meters;
        for (int i = 0; i < 3; i++) {
            meters[i].setExtent(128);
        }
        meters[0].layoutCells();
        this.throwScreen.setVisible(true);
        setPhase(0);
    }

    /** The meter of the phase shows at its extent; the one before stops. */
    private void setPhase(int phase) {
        GameScreen3[] meters = Engine.app.screen.frameEngine.meters;
        if (phase > 0) {
            meters[phase - 1].stopMain();
        }
        this.phase = phase;
        this.swing = 0;
        meters[0].rootPanel.setVisible(phase < 3);
        for (int k = 0; k < 56; k++) {
            meters[0].cells[k].setVisible(phase == 0);
        }
        if (phase < 3) {
            pose(meters[phase]);
        }
    }

    private static void pose(GameScreen3 meter) {
        meter.computeStart(true);
        meter.restartMain();
    }

    /** Power and spin swing back and forth until the player stops them. */
    public final void update(int now, int elapsed) {
        if (this.phase == 1 || this.phase == 2) {
            this.swing = (this.swing + elapsed) % 1600;
            GameScreen3 meter = Engine.app.screen.frameEngine.meters[this.phase];
            meter.setExtent(this.swing < 800 ? this.swing * 255 / 800 : (1600 - this.swing) * 255 / 800);
            pose(meter);
        }
    }

    private boolean onGameEvent(Widget source, int event, int action) {
        GameScreen app = Engine.app.screen;
        Engine frame = app.frameEngine;
        if (event == 11) {
            // the lane is ready: the ball rolls
            this.throwScreen.onEvent(source, event, action);
            this.throwScreen.resetSession();
            return true;
        }
        if (event == 18) {
            afterSequence(frame);
            return true;
        }
        if (event != -121) {
            return false;
        }
        if (action == 6) {
            goTo(92);
            return true;
        }
        GameScreen3 aim = frame.meters[0];
        if (this.phase == 0 && (action == 9 || action == 10)) {
            aim.setExtent(Math.max(0, Math.min(255, aim.getExtent() + (action == 9 ? -8 : 8))));
            aim.layoutCells();
            pose(aim);
        } else if (this.phase < 3 && action == 5) {
            setPhase(this.phase + 1);
            if (this.phase == 3) {
                frame.status = 0;
                frame.result.type = 1;
                frame.mode = 0;
                this.throwScreen.advanceTurn();
            }
        }
        return true;
    }

    /** What the end of the throw screen's sequence leads to. */
    private void afterSequence(Engine frame) {
        Game match = frame.game;
        switch (this.phase) {
            case 3:
                scoreBall(frame);
                this.phase = 4;
                this.throwScreen.advanceTurn();
                return;
            case 4:
                if (match.allSlotsDone()) {
                    Engine player = match.slots[0];
                    Engine ranks = Engine.app.screen.rankEngine;
                    ranks.result.perfectGame = player.game.current == 300;
                    ranks.result.newRecord = player.game.current > ranks.value;
                    if (ranks.result.newRecord) {
                        ranks.value = (short) player.game.current;
                    }
                    frame.mode = 15;
                    this.phase = 6;
                    this.throwScreen.advanceTurn();
                } else if (this.frameDone) {
                    frame.mode = 12;
                    this.phase = 5;
                    this.throwScreen.advanceTurn();
                } else {
                    startBall();
                }
                return;
            case 5:
                frame.mode = 0;
                match.advanceTurn();
                startBall();
                return;
            default:
                goTo(69);
                return;
        }
    }

    /**
     * Marks the ball on the player's sheet (10 a strike, 11 a spare, 12 a gutter ball, else the pins)
     * and classifies it for the throw screen: 3 strike, 9 spare, 4 gutter, 11 no pin, 2 a split,
     * 5 to 7 the first ball by pins, 8 an open frame. A finished frame is swept (frame mode 12) next.
     */
    private void scoreBall(Engine frame) {
        Game sheet = frame.getPlayer().game;
        Stage lane = frame.lane;
        short before = frame.value;
        short after = lane.getPinMask();
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (Engine.hasBit(after, i) && !Engine.hasBit(before, i)) {
                count++;
            }
        }
        int ball = sheet.streak;
        int code = after == 1023 ? (before == 0 ? 10 : 11) : (count == 0 && lane.gutter ? 12 : count);
        sheet.set(code);
        int type;
        if (code == 10) {
            type = 3;
        } else if (code == 11) {
            type = 9;
        } else if (code == 12) {
            type = 4;
        } else if (count == 0) {
            type = 11;
        } else if (before == 0 && Engine.hasBit(after, 0) && split(after)) {
            type = 2;
        } else if (before == 0) {
            type = 5 + (count - 1) / 3;
        } else {
            type = 8;
        }
        frame.result.type = type;
        boolean done;
        if (sheet.turn < 9) {
            done = code == 10 || ball == 1;
        } else {
            done = ball == 2 || ball == 1 && sheet.get(9, 0) != 10 && code != 11;
        }
        frame.value = after == 1023 ? 0 : after;
        this.frameDone = done;
        if (done) {
            frame.value = 0;
            sheet.nextRound();
            if (sheet.turn == 10) {
                sheet.advanced = true;
            }
        } else {
            sheet.streak++;
        }
    }

    /** With the head pin down, the standing pins fall apart in groups with a gap between. */
    private static boolean split(short down) {
        int[] col = {0, -1, 1, -2, 0, 2, -3, -1, 1, 3};
        int[] row = {0, 1, 1, 2, 2, 2, 3, 3, 3, 3};
        int reached = 0;
        int first = -1;
        for (int i = 9; i > 0; i--) {
            if (!Engine.hasBit(down, i)) {
                first = i;
            }
        }
        if (first < 0) {
            return false;
        }
        reached = 1 << first;
        for (boolean grew = true; grew;) {
            grew = false;
            for (int i = 1; i < 10; i++) {
                for (int j = 1; j < 10; j++) {
                    int dr = Math.abs(row[i] - row[j]);
                    int dc = Math.abs(col[i] - col[j]);
                    if ((reached & 1 << i) != 0 && (reached & 1 << j) == 0 && !Engine.hasBit(down, j)
                            && (dr == 0 && dc == 2 || dr == 1 && dc == 1)) {
                        reached |= 1 << j;
                        grew = true;
                    }
                }
            }
        }
        return (reached | down) != 1023;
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
