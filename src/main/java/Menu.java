import java.util.Vector;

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
    public GameScreen3 panel;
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
            if (kind == 6) {
                // the main menu plays the menu music
                GameScreen3 sounds = Engine.app.screen.hintSequence;
                sounds.loadSounds(3);
                sounds.playSound((byte) 0, true);
            }
            this.items = ((Engine) pack().get(600 + kind * 4 + flag)).values;
            build(this.items[0]);
            for (int i = 2; i < this.items.length; i += 2) {
                this.list.append(label(0, 0, this.items[i], 320));
            }
            if (kind == 20 || kind == 22) {
                // the result: each player's name and score
                Game match = Engine.app.screen.frameEngine.game;
                for (int i = 0; i < match.count; i++) {
                    Button score = label(0, 150 + i * 14, -1, 321);
                    Text line = new Text(match.slots[i].getName());
                    line.append(": ".toCharArray());
                    line.append(new Text(match.slots[i].game.current).value);
                    score.setText(line);
                    this.view.append(score);
                }
            }
            if (kind == 26) {
                // the records: the best game and the career level reached
                Engine stats = Engine.app.screen.statsEngine;
                for (int i = 0; i < 2; i++) {
                    Button line = label(0, 150 + i * 14, -1, 321);
                    Engine.format(line.text, (Text) pack().get(490 + i), new Text(i == 0 ? stats.bestScores[0] : stats.levels[0] + 1));
                    this.view.append(line);
                }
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
            // the tutorial's panel (13) has no caption panels to let go
            if (this.panel.mode != 13) {
                this.panel.release();
            }
        }
        Engine.showTop();
        // a game closed with nothing under it and no screen queued (a tutorial hidden) is over, and leaves for the main menu
        if (this.kind == 5 && Engine.app.screens.isEmpty() && this.owner.nextScreenId == 0) {
            Engine.clearState();
            this.owner.saveRecords();
            this.owner.openScreen(85);
        }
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
                    answer(this.flag == 0 ? 1 : this.args[1]);
                } else if (this.kind != 2 || this.owner.statsEngine.savedVersion != 0) {
                    // the language menu of the first start has nothing behind it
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
        if ((target == 105 || target == 111) && (this.kind == 4 || this.kind == 11 || this.kind == 12 || this.kind == 13)) {
            // a new game of the menu's type: career, practice, tutorial, versus or party
            this.owner.frameEngine.kind = this.kind == 4 ? 5 : this.kind == 11 ? 1 : this.kind == 12 ? 0 : this.flag == 1 ? 8 : 9;
        }
        switch (this.kind) {
            case 2:
                this.owner.applyLanguage((byte) target);
                // opened from Options (flag 1) it goes back there, as its back key does; at a start it asks for the sound
                target = this.flag == 0 ? 71 : this.items[1];
                break;
            case 9:
                stats.vibrationOn = item == 0;
                this.owner.saveRecords();
                break;
            case 27:
                // the first-run welcome is seen: from now on play starts at once (after the keys, if asked for)
                if (target != 90) {
                    stats.firstRun = false;
                    this.owner.saveRecords();
                }
                break;
            case 28:
                // the last help page leads on to play only in the first run's chain, which ends there after the welcome
                if (this.flag == 3 && !stats.firstRun) {
                    target = 29;
                } else if (this.flag == 3 && stats.opened) {
                    stats.firstRun = false;
                    this.owner.saveRecords();
                }
                break;
            case 18:
                // OK keeps the entry's copy of the name; back leaves the name as it was
                Text name = ((Button) this.list.tail).text;
                if (name.value.length == 0) {
                    return;
                }
                stats.playerName.value = name.value;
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
                // the dialog and Options under it close, and the old sound manager's music stops
                Engine.tick(2);
                this.owner.hintSequence.stopSound((byte) 1);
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
                if (target == 125) {
                    this.owner.hintSequence.stopSound((byte) 1);
                }
                // asked from Options (under the dialog) it goes back there; at the start it leads on to the main menu
                Vector stack = Engine.app.screens;
                goTo(stack.size() > 1 && ((Menu) stack.elementAt(stack.size() - 2)).kind == 15 ? 1 : 85);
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
        if (app.quickPlay || frame.game == null || frame.isFinished()) {
            app.quickPlay = false;
            frame.kind = 10;
            frame.restart();
        }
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
        // the score panel of the game type: tutorial 13, practice 7, career 1, else 4
        int kind = frame.kind;
        this.panel = new GameScreen3(kind == 0 ? 13 : kind == 1 ? 7 : kind == 5 ? 1 : 4);
        this.panel.load();
        if (this.panel.mode == 4) {
            // pack 42's frame boxes still hold the last game of the run
            this.panel.clearScores();
            this.panel.clearMarks();
            this.panel.showTenthFrame(false);
        }
        Node[] parts = {this.panel.labelPanel, this.panel.tabScreen.rootPanel, this.panel.rootPanel, this.panel.footerPanel, this.panel.tipPanel, this.panel.gridPanel};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].attach(this.view);
            }
        }
        caption((byte) 10, 0);
        this.panel.onMessage((byte) 20, 0);
        if (kind == 5) {
            // a career names its level and target before the first ball
            caption((byte) 12, 0);
            this.panel.onMessage((byte) 15, 0);
        }
        app.hintSequence.loadSounds(4);
        activate();
        startBall();
    }

    /** Frames, the tip and the help line are on the panels of modes 1, 4 and 7; the tutorial's shows captions only. */
    private void caption(byte message, int i) {
        if (this.panel.mode != 13) {
            this.panel.onMessage(message, i);
        }
    }

    /** Pins of the ball to come, the near view, and the meters back in the middle. */
    private void startBall() {
        // saved at each ball, so a game continued goes on with the player whose turn it is
        Engine.app.screen.saveRecords();
        GameScreen lane = Engine.app.screen.getLaneScreen();
        lane.worldEngine.initialize();
        lane.updatePinEnabled(Engine.app.screen.frameEngine.getPinMask());
        lane.setPinScale(128, true);
        GameScreen3[] meters = Engine.app.screen.frameEngine.meters;
        for (int i = 0; i < 3; i++) {
            meters[i].setExtent(128);
        }
        meters[0].layoutCells();
        this.throwScreen.setVisible(true);
        setPhase(0);
        Engine frame = Engine.app.screen.frameEngine;
        int ball = frame.getPlayer().game.streak;
        if (ball > 0) {
            // the ball of the frame for 3 s, then the player (event 12)
            caption((byte) 16, ball);
        } else if (frame.game.current == 1) {
            this.panel.onMessage((byte) 18, 0);
        } else {
            this.panel.onMessage((byte) 17, 0);
        }
        if (ball == 0 && this.panel.mode != 13) {
            // the tip comes back in place of the last frame's "Next frame"
            this.panel.setCaptionVisible((byte) 6, true);
        }
        if (frame.getPlayer().type == 1) {
            // the computer aims near the middle and bowls hard
            meters[0].setExtent(128 + Engine.randomBetween((short) -24, (short) 24));
            meters[1].setExtent(Engine.randomBetween((short) 160, (short) 255));
            meters[2].setExtent(128 + Engine.randomBetween((short) -40, (short) 40));
            setPhase(3);
            bowl();
        }
    }

    private void bowl() {
        Engine frame = Engine.app.screen.frameEngine;
        frame.status = 0;
        frame.result.type = 1;
        frame.mode = 0;
        this.throwScreen.advanceTurn();
    }

    /** The meter of the phase shows at its extent; the one before stops. */
    private void setPhase(int phase) {
        GameScreen3[] meters = Engine.app.screen.frameEngine.meters;
        if (phase > 0) {
            meters[phase - 1].stopMain();
        }
        this.phase = phase;
        this.swing = 0;
        this.panel.onMessage((byte) (phase + 1), 0);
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
            app.hintSequence.playSound((byte) 6);
            return true;
        }
        if (event == 18) {
            afterSequence(frame);
            return true;
        }
        if (event == 12 && action == 16) {
            caption((byte) 12, 0);
            return true;
        }
        if (event != -121) {
            // what the panels and the sound manager post (12, 14, 26) needs nothing more
            return event >= 0;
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
                bowl();
            }
        } else if ((this.phase == 4 || this.phase == 5) && action == 5) {
            // fire ends a result or the sweep as its timer does
            this.throwScreen.onEvent(this.throwScreen, 13, 1);
        }
        return true;
    }

    /** What the end of the throw screen's sequence leads to. */
    private void afterSequence(Engine frame) {
        Game match = frame.game;
        switch (this.phase) {
            case 3:
                scoreBall(frame);
                if (frame.result.type == 3) {
                    Engine.app.screen.hintSequence.alert(300);
                }
                caption((byte) 11, 0);
                // the panel names the ball: gutter, split, strike, spare, or the end of an open frame
                int type = frame.result.type;
                int message = type == 4 ? 5 : type == 2 ? 6 : type == 3 ? 7 : type == 9 ? 8 : this.frameDone ? 9 : 0;
                if (message > 0) {
                    caption((byte) message, 0);
                }
                this.phase = 4;
                this.throwScreen.advanceTurn();
                return;
            case 4:
                if (match.allSlotsDone()) {
                    endGame(frame);
                    this.phase = 6;
                    this.throwScreen.advanceTurn();
                } else if (this.frameDone) {
                    frame.mode = 12;
                    this.phase = 5;
                    caption((byte) 14, 0);
                    Engine.app.screen.hintSequence.playSound((byte) 7);
                    this.throwScreen.advanceTurn();
                } else {
                    startBall();
                }
                return;
            case 5:
                frame.mode = 0;
                match.advanceTurn();
                if (match.advanced) {
                    this.panel.onMessage((byte) 20, 0);
                    caption((byte) 10, 0);
                }
                startBall();
                return;
            default:
                goTo(69);
                return;
        }
    }

    /** The ranks learn of a perfect game or a record; a career goes up a level or loses a try. */
    private void endGame(Engine frame) {
        GameScreen app = Engine.app.screen;
        Game sheet = frame.game.slots[0].game;
        Engine ranks = app.rankEngine;
        ranks.result.perfectGame = sheet.current == 300;
        ranks.result.newRecord = sheet.current > ranks.value;
        if (ranks.result.newRecord) {
            ranks.value = (short) sheet.current;
            this.panel.onMessage((byte) 13, 0);
        }
        Engine stats = app.statsEngine;
        stats.bestScores[0] = Math.max(stats.bestScores[0], sheet.current);
        if (frame.kind == 5) {
            if (sheet.current >= sheet.lookupAttribute(sheet.level, sheet.phase + 1)) {
                stats.levels[0] = Math.min(12, stats.levels[0] + 1);
                stats.flags[0] = 0;
            } else if (++stats.flags[0] == 3) {
                stats.levels[0] = 0;
                stats.flags[0] = 0;
            }
        }
        frame.mode = 15;
        app.saveRecords();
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
        int previous = ball == 0 ? -1 : sheet.get(sheet.turn, ball - 1);
        // a first ball meets a full rack: the frame's first, or in the tenth one after a strike or a spare
        boolean first = ball == 0 || previous == 10 || previous == 11;
        int code = after == 1023 ? (first ? 10 : 11) : (count == 0 && lane.gutter ? 12 : count);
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
        } else if (first && Engine.hasBit(after, 0) && split(after)) {
            type = 2;
        } else if (first) {
            type = 5 + (count - 1) / 3;
        } else {
            type = 8;
        }
        frame.result.type = type;
        boolean done;
        if (sheet.turn != 9 || sheet.kind == 3) {
            done = code == 10 || ball == 1;
        } else {
            done = ball == 2 || ball == 1 && sheet.get(9, 0) != 10 && code != 11;
        }
        frame.value = after == 1023 ? 0 : after;
        boolean tenth = frame.kind != 8 && sheet.turn == 9 && sheet.kind != 3;
        if (frame.kind == 8) {
            // party: every ball is a new rack, and strikes in a row score more
            sheet.nextStep(code == 10);
            done = true;
            sheet.previousTurn = sheet.turn;
            sheet.turn = sheet.step;
        } else if (done && tenth) {
            // the tenth frame is scored where it stands and stays the last
            sheet.placeNext();
        } else if (done) {
            sheet.nextRound();
        } else {
            sheet.streak++;
        }
        this.frameDone = done;
        if (done) {
            frame.value = 0;
            // practice goes on; any other game ends after ten frames
            sheet.advanced = tenth || sheet.turn == 10 && sheet.kind != 3;
        }
    }

    /** With the head pin down, the standing pins fall apart in groups with a gap between. */
    private static boolean split(short down) {
        int[] col = {0, -1, 1, -2, 0, 2, -3, -1, 1, 3};
        int[] row = {0, 1, 1, 2, 2, 2, 3, 3, 3, 3};
        int first = -1;
        for (int i = 9; i > 0; i--) {
            if (!Engine.hasBit(down, i)) {
                first = i;
            }
        }
        if (first < 0) {
            return false;
        }
        int reached = 1 << first;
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
        Text name = ((Button) this.list.tail).text;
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
        this.choice = 0;
    }
}
