/**
 * Implements several widget roles in one class, chosen by the mode byte. Mode 14 runs a group of
 * sprites as a timed animation. Mode 0 scrolls a caption across a panel through such a group, and
 * mode 2 plays sounds on one channel. Modes 3, 5, 8, 9 and 10 run an intro-then-main sprite
 * sequence, while the panel modes fill a six-frame score sheet and captions from pack 42. Most
 * overridden methods switch on mode and otherwise defer to Widget. Child groups report completion
 * by calling the owner's onEvent with event 13, or 19 from mode 0, passing the id given to
 * setListener.
 */
public final class GameScreen3 extends Widget {

    public Node panelA;
    /**
     * In mode 14 this marks the views as shared, so dispose leaves their array entries alone. In
     * the panel modes message 12 sets it, and it makes getGame and caption 308 follow the leading
     * player until the next score refresh clears it.
     */
    public boolean pending;
    /**
     * Mode-14 group with a 250 limit. Message 20 runs it forward, and message 21 and resetStage
     * run it in reverse.
     */
    public GameScreen3 overlay;
    public Node headerPanel;
    /**
     * Has two roles. In mode 0 it is the keyframe path the popup sprite follows, rebuilt by
     * showPopup. In mode 5 it is a two-element point that layoutCells uses for its slope.
     */
    public short[] palette;
    /**
     * Group with no time limit made by loadPanels. Message 16 gives it a 3000 limit and listener
     * id 16, and onPanelEvent detaches it when it ends.
     */
    public GameScreen3 timerScreen;
    /**
     * In mode 14 this is the number of update ticks left before the group starts: 0 means start on
     * this tick and -1 means running. In the staged modes it is the time the intro sprite must
     * pass before advancePhase moves on.
     */
    public int delay;
    /**
     * For each channel, the sound index currently assigned to it; 8 marks the channel idle.
     */
    public byte[] slotKinds;
    public Widget listener;
    /**
     * Selects the role. Every constructor sets it first because the init helpers and every later
     * call branch on it.
     */
    public byte mode;
    public Settings cursor;
    public Node labelPanel;
    public GameScreen3 sideScreen;
    /**
     * Second-stage sprite of the staged modes, played in phase 2 until its time passes counter.
     */
    public Sprite node;
    public Button titleText;
    /**
     * Sound clips indexed by sound number 0 to 7, filled by loadSounds; a null entry makes
     * playSound do nothing.
     */
    public Engine[] sprites;
    public Button statusText;
    /**
     * Start time for cardScreen, derived from the extent by computeStart or computeStartReversed.
     */
    public int savedIndex;
    /**
     * Two buttons from entries 130 and 131. layoutCells moves each one along with the cell whose
     * index equals the button's row.
     */
    public Button[] buttons;
    public Button infoText;
    /**
     * Child group whose end is reported back here. It serves as the scroll group in mode 0, the
     * delay timer for alert in mode 2, and the message animation in the panel modes.
     */
    public GameScreen3 rootView;
    public Button footerText;
    public Button helpText;
    /**
     * Main sprite of the staged modes, played from savedIndex in phase 3. In modes 3 and 5 it is
     * the same object as focusView.
     */
    public Sprite cardScreen;
    public Node rootPanel;
    public Node slotP;
    /**
     * Mode-14 group with limit 3250 that message 19 shows. When it ends with id 19, onPanelEvent
     * refreshes nameText.
     */
    public GameScreen3 engine;
    /**
     * In a child this is the id passed back to its listener, with -1 when detached. In the staged
     * modes it is the time the node sprite must pass before the main stage starts.
     */
    public int counter;
    public Sprite backView;
    public Button nameText;
    public Button[] cells;
    public Node footerPanel;
    public short[] offsets;
    public Sprite focusView;
    /**
     * In mode 14 this is the time at which a forward run ends, or -1 for a group that only stops
     * when hidden. In the staged modes it is the span that computeStart scales.
     */
    public int limit;
    public Node sidePanel;
    public Node tipPanel;
    /**
     * When set, startAfter clears busy, so update shows the group again each time it reaches its
     * end.
     */
    public boolean looping;
    public GameScreen3 dialog;
    /**
     * In mode 14 this stays true until a looping group starts. In the panel modes, while it is
     * true, onMessage ignores every message except 10 to 12 and 19 to 21, and hideCaption does
     * nothing.
     */
    public boolean busy;
    public Sprite activeView;
    public Button subtitleText;
    public Node gridPanel;
    /**
     * Overloaded by mode: the number of views in mode 14, the base scroll duration in mode 0, the
     * extent in mode 8, and a multiplier in mode 5. In the panel modes it holds the highest
     * current value updateScore has reacted to.
     */
    public int scale;
    public GameScreen3 tabScreen;
    public GameScreen3 confirmScreen;
    public Sprite popup;
    /**
     * Staged modes: 0 idle, 1 intro sprite, 2 node sprite, 3 main sprite.
     */
    public byte phase;
    public Engine[] players;
    /**
     * Four byte arrays loaded from entries 208 to 211 and dropped by resetPanels.
     */
    public byte[][] buffers;
    /**
     * Sprites driven together in mode 14; initGroup makes the array one element long.
     */
    public Sprite[] views;

    /**
     * Group constructor with a looping flag. The final false passed to initGroup means the views
     * are owned, so dispose clears them.
     */
    private GameScreen3(Sprite sprite, int limit, boolean looping, int mode) {
        this.mode = (byte) mode;
        initGroup(sprite, limit, looping, false);
    }

    /**
     * Builds a scrolling caption child whose timer group does not loop.
     */
    private GameScreen3(Node panel, Button caption, int mode) {
        this.mode = (byte) mode;
        initPopup(panel, caption, false);
    }

    /**
     * Public group constructor used for the timed children; looping and shared are both off.
     */
    public GameScreen3(Sprite sprite, int limit, int mode) {
        this.mode = (byte) mode;
        initGroup(sprite, limit, false, false);
    }

    public GameScreen3(Node panel, Button caption, boolean looping, int mode) {
        this.mode = (byte) mode;
        initPopup(panel, caption, looping);
    }

    /**
     * Group with limit -1, so update never ends it by time; only hide or stopAt stops it.
     */
    private GameScreen3(Sprite sprite, int mode) {
        this.mode = (byte) mode;
        initGroup(sprite, -1, false, false);
    }

    /**
     * Sets up arrays and child objects for the panel, sound and staged modes. The sprites and
     * captions themselves come later from load.
     */
    public GameScreen3(int mode) {
        this.mode = (byte) mode;
        switch (mode) {
            case 1:
            case 6:
            case 7:
                // Panel modes need the two player engines and the timer group before load runs.
                loadPanels();
                return;

            case 2:
                // The sound mode works with a single channel: players, slotKinds and both loops
                // use length 1, while sprites has room for sound indexes 0 to 7.
                this.players = new Engine[1];
                this.slotKinds = new byte[1];
                this.sprites = new Engine[8];
                for (int i = 0; i < 1; i++) {
                    this.slotKinds[i] = 8;
                }
                Engine.app.screen.resultTable.getPack(3, true);
                Engine.app.screen.resultTable.getPack(2, true);
                for (int i = 0; i < 1; i++) {
                    // Each slot takes the engine's existing channel object instead of building a
                    // new one.
                    this.players[i] = Engine.getInstance().channels[i];
                }
                // Timer group with limit 1. Its end reaches onSoundEvent with id 0, which hides it
                // and posts event 26; alert reuses it with a different limit.
                this.rootView = new GameScreen3(new Sprite(2), 1, 14);
                this.rootView.setListener(this, 0);
                return;
            case 3:
                // Modes 3 and 10 only need the button and buffer arrays and the -1 markers; their
                // sprites come from load.
                initState();
                return;

            case 4:
            case 11:
            case 13:
                loadPanels();
                return;

            case 5:
                initState();
                // Mode 5 adds the 56 positioned cells and the zeroed points used by layoutCells.
                // With scale 0 the extent term of layoutCells evaluates to 0.
                this.cells = new Button[56];
                this.scale = 0;
                this.offsets = new short[2];
                this.palette = new short[2];
                Engine.copyPoint(Engine.point((short) 0, (short) 0), this.offsets);
                Engine.copyPoint(Engine.point((short) 0, (short) 0), this.palette);
                return;

            case 8:
                initState();
                // Mode 8 keeps its extent in scale instead of in a widget width, starting at 128.
                this.scale = 128;
                return;

            case 10:
                initState();
                return;

            default:
                // Other modes only mark the listener id as unset.
                this.counter = -1;
                return;
        }
    }

    /**
     * Starts a sprite from time 0 on the first panel layer.
     */
    public final void play(Sprite sprite) {
        playFrom(sprite, 0);
    }

    /**
     * Creates one engine per player slot and the limitless timer group used by message 16.
     */
    private void loadPanels() {
        this.players = new Engine[2];
        this.timerScreen = new GameScreen3(new Sprite(2), 14);
        for (int i = 0; i < 2; i++) {
            Engine player = Engine.app.screen.frameEngine.game.slots[i];
            Engine[] targets = this.players;
            Engine created;
            // The construction code of each new engine depends on the slot player's type, with 35
            // used for any type other than 1, 2 or 3.
            switch (player.type) {
                case 1:
                    created = new Engine(29);
                    break;
                case 2:
                    created = new Engine(46);
                    break;
                case 3:
                    created = new Engine(25);
                    break;
                default:
                    created = new Engine(35);
                    break;
            }
            targets[i] = created;
        }
    }

    /**
     * Winds the staged sequence down before dropping references. Any intro or node sprite still
     * set is played, updated, registered and hidden. Then stopMain retires the main sprite, and
     * only after that are the fields and arrays cleared, because those steps still read them.
     */
    private void resetPanels() {
        if (this.activeView != null) {
            play(this.activeView);
            this.phase = 1;
            this.activeView.update(this.delay, this.delay);
            finishActive();
        }
        if (this.node != null) {
            startMain();
            this.node.update(this.counter, this.counter);
            finishNode();
        }
        stopMain();
        // Hides both buttons even in mode 10, where stopMain has just made them visible.
        for (int i = 0; i < 2; i++) {
            this.buttons[i].setVisible(false);
        }
        this.backView = null;
        this.cardScreen = null;
        this.node = null;
        this.activeView = null;
        this.listener = null;
        this.rootPanel = null;
        this.cursor = null;
        for (int i = 0; i < this.buffers.length; i++) {
            this.buffers[i] = null;
        }
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i] = null;
        }
    }

    /**
     * Releases the panel-mode children. reverseOverlay reads overlay and engine, and
     * setCaptionVisible(5) reads helpText and tipPanel, so both calls come before those fields are
     * nulled.
     */
    private void resetStage() {
        if (this.sideScreen != null) {
            this.sideScreen.dispose();
            this.sideScreen = null;
            this.sideScreen = null;
            this.focusView = null;
        }
        if (this.dialog != null) {
            this.dialog.dispose();
            this.dialog = null;
            this.dialog = null;
        }
        // rootView and tabScreen are created by loadPanelResources, so this requires that load
        // ran.
        this.rootView.dispose();
        this.rootView = null;
        this.popup = null;
        this.tabScreen.dispose();
        this.tabScreen = null;
        this.gridPanel = null;
        reverseOverlay();
        this.overlay.dispose();
        this.overlay = null;
        // Unloads both player engines that loadPanelResources loaded.
        for (int i = 0; i < 2; i++) {
            this.players[i].unload();
        }
        this.engine.dispose();
        this.engine = null;
        this.panelA = null;
        this.headerPanel = null;
        this.sidePanel = null;
        this.slotP = null;
        this.nameText = null;
        setCaptionVisible((byte) 5, false);
        this.labelPanel = null;
        this.titleText = null;
        this.subtitleText = null;
        this.statusText = null;
        this.footerText = null;
        this.tipPanel = null;
        this.rootPanel = null;
        this.footerPanel = null;
        this.infoText = null;
        this.helpText = null;
    }

    /**
     * Mode 3: when the rootView group ends (event 13) it is detached, pending is cleared and event
     * 14 is posted to the screen. Other events go to Widget.
     */
    private boolean onResultEvent(Widget source, int event, int id) {
        if (13 == event) {
            this.pending = false;
            this.rootView.listener = null;
            this.rootView.counter = -1;
            Engine.app.screen.postEvent(14, 0);
            return true;
        }
        return super.onEvent(source, event, id);
    }

    /**
     * Mode 0: the end of the scroll group (event 13) is passed on to this popup's own listener,
     * which notifyListener reports as event 19. Any other event returns whatever Widget.onEvent
     * returns.
     */
    private boolean onTickerEvent(Widget source, int event, int id) {
        boolean flag = false;
        if (13 == event) {
            notifyListener();
            flag = true;
        }
        if (!flag && !super.onEvent(source, event, id)) {
            return false;
        }
        return true;
    }

    /**
     * Panel modes. Event 13 comes from a child group ending, and the id names the child: 16 for
     * the timer, 13 for rootView after message 13, and 19 for the engine after message 19. Every
     * such end is forwarded as event 12 with the same id. Event 19 comes from the mode-0 tabScreen
     * finishing its scroll and clears busy, so messages are accepted again.
     */
    private boolean onPanelEvent(Widget source, int event, int id) {
        if (13 == event) {
            if (16 == id) {
                // Detaching stops a later end from reporting again.
                this.timerScreen.listener = null;
                this.timerScreen.counter = -1;
            }
            if (13 == id) {
                // The message-13 animation has ended, so further messages are accepted.
                this.busy = false;
            }
            if (19 == id) {
                this.engine.listener = null;
                this.engine.counter = -1;
                Text text = Engine.text("");
                text.append(new Text(Engine.app.screen.statsEngine.playerName).value);
                // The name is rebuilt after the engine group finishes, so nameText shows the
                // current display name.
                this.nameText.setText(text);
            }
            Engine.app.screen.postEvent(12, id);
            return true;
        }
        if (19 == event) {
            this.busy = false;
        }
        return super.onEvent(source, event, id);
    }

    private boolean onSoundEvent(Widget source, int event, int id) {
        if (13 == event) {
            this.rootView.hide();
            Engine.app.screen.postEvent(26, 0);
            return true;
        }
        return super.onEvent(source, event, id);
    }

    /**
     * While pending, the sheet shows the leading slot's game; otherwise it shows the current
     * player's game.
     */
    public final Game getGame() {
        Game game;
        if (this.pending) {
            game = Engine.app.screen.frameEngine.game.slots[leaderIndex()].game;
        } else {
            game = Engine.app.screen.frameEngine.getPlayer().game;
        }
        return game;
    }

    /**
     * Slot 2 is ignored. Slot 1 stops every channel that is not idle. Any other value is used as a
     * channel index, and that channel only has its clip detached and is marked idle, without a
     * call to stop.
     */
    private void stopSlot(byte slot) {
        if (2 == slot) {
            return;
        }
        if (1 == slot) {
            for (int i = 0; i < 1; i++) {
                if (this.slotKinds[i] < 8) {
                    this.players[i].stop();
                    this.players[i].setClip((Engine) null);
                    this.slotKinds[i] = 8;
                }
            }
        } else {
            this.players[slot].setClip((Engine) null);
            this.slotKinds[slot] = 8;
        }
    }

    /**
     * Mode 14 starts its views at once; mode 0 starts a scroll with the default duration.
     */
    private void begin(int time) {
        if (this.mode != 0) {
            startAfter(time, 0);
            return;
        }
        showPopup(time, false);
    }

    /**
     * Loops over the single channel and calls stopSlot with 0, which detaches the clip without
     * calling stop.
     */
    public final void clearSlots() {
        for (int i = 0; i < 1; i++) {
            stopSlot((byte) i);
        }
    }

    /**
     * When cardScreen is the popup sprite, the extent is mirrored around 255. For example, extent
     * 0 with limit 2500 gives 255*2500/510 = 1250, and extent 255 gives 0. In every other case a
     * true flag uses computeStart, and a false flag leaves 0.
     */
    public final void computeStartReversed(boolean flag) {
        this.savedIndex = 0;
        if (flag) {
            if (this.cardScreen == this.popup) {
                this.savedIndex = (255 - getExtent()) * this.limit / 510;
                return;
            }
            computeStart(flag);
        }
    }

    /**
     * Maps the extent onto the main sprite's span: extent 255 with limit 2000 starts at
     * 255*2000/510 = 1000, half way through. A false flag starts at 0.
     */
    public final void computeStart(boolean flag) {
        this.savedIndex = 0;
        if (flag) {
            this.savedIndex = getExtent() * this.limit / 510;
        }
    }

    /**
     * Jumps straight to the main stage. Each intro sprite still set is played, updated with its
     * own threshold and retired. Then cardScreen starts from the newly computed savedIndex in
     * phase 3.
     */
    private void startSequence(boolean flag) {
        if (this.mode != 5) {
            computeStart(flag);
        } else {
            computeStartReversed(flag);
        }
        if (this.activeView != null) {
            play(this.activeView);
            this.phase = 1;
            this.activeView.update(this.delay, this.delay);
            finishActive();
        }
        if (this.node != null) {
            startMain();
            this.node.update(this.counter, this.counter);
            finishNode();
        }
        restartMain();
    }

    /**
     * In game phase 1 the subtitle text id is offset by the player's number. Otherwise it uses id
     * 308, which showMessage turns into a player name for target 2.
     */
    private void showTitle() {
        if (Engine.app.screen.frameEngine.game.phase == 1) {
            showMessage((byte) 2, 274 + (byte) Engine.app.screen.frameEngine.getPlayer().number);
            return;
        }
        showMessage((byte) 2, 308);
    }

    /**
     * Children 5 and 7 of the sheet are shown alternately, with child 7 shown when flag is true.
     */
    public final void showTenthFrame(boolean flag) {
        Widget panel = (Node) this.rootPanel.getChild(5);
        boolean visible = false;
        if (!flag) {
            visible = true;
        }
        panel.setVisible(visible);
        ((Node) this.rootPanel.getChild(7)).setVisible(flag);
    }

    /**
     * Returns 0 for a player of kind 1. Otherwise it returns the slot whose game has the higher
     * current value, with slot 0 winning ties; for example, current 40 and 52 gives 1.
     */
    private int leaderIndex() {
        Engine match = Engine.app.screen.frameEngine;
        int multiplayer = 1;
        if (1 == match.getPlayer().kind) {
            multiplayer = 0;
        }
        int result = 0;
        if (multiplayer != 0) {
            if (match.game.slots[0].game.current < match.game.slots[1].game.current) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Maps a stored cell value to display text: -1 becomes blank, 10 becomes X, 11 becomes a
     * slash, 12 becomes text entry 269 of pack 42, and anything else is shown as the number
     * itself.
     */
    private static Text symbol(int value) {
        switch (value) {
            case -1:
                return new Text(Engine.text(" "));

            case 10:
                return new Text(Engine.text("X"));

            case 11:
                return new Text(Engine.text("/"));

            case 12:
                return new Text((Text) Engine.app.screen.resultTable.getPack(42, true).get(269));

            default:
                return new Text(value);
        }
    }

    /**
     * Loads what every staged mode shares. The buttons and buffers arrays must already exist,
     * which initState ensures.
     */
    private void loadCommon() {
        DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
        this.backView = (Sprite) reader.get(191);
        this.rootPanel = (Node) reader.get(64);
        for (int i = 0; i < 2; i++) {
            this.buttons[i] = (Button) reader.get(130 + i);
        }

        this.cursor = (Settings) reader.get(134);
        for (int i = 0; i < 4; i++) {
            this.buffers[i] = (byte[]) reader.get(208 + i);
        }

    }

    /**
     * Loads the captions and builds the child groups the panel modes use. The players must already
     * be created, as loadPanels does, because both are loaded here.
     */
    private void loadPanelResources() {
        DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
        this.labelPanel = (Node) reader.get(26);
        this.titleText = (Button) reader.get(37);
        this.subtitleText = (Button) reader.get(28);
        this.statusText = (Button) reader.get(29);
        this.footerText = (Button) reader.get(30);
        this.helpText = (Button) reader.get(38);
        Sprite base = (Sprite) reader.get(49);
        this.popup = (Sprite) reader.get(50);
        this.rootView = new GameScreen3(base, 14);
        // tabScreen is a mode-0 scroller over panel 27 that moves footerText.
        this.tabScreen = new GameScreen3((Node) reader.get(27), this.footerText, 0);
        this.gridPanel = (Node) reader.get(62);
        // overlay and engine are time-limited groups (250 and 3250) whose ends are reported
        // through onEvent whenever a listener is set.
        this.overlay = new GameScreen3((Sprite) reader.get(63), 250, 14);
        for (int i = 0; i < 2; i++) {
            this.players[i].load();
        }
        this.nameText = (Button) reader.get(56);
        this.engine = new GameScreen3((Sprite) reader.get(57), 3250, 14);
        this.panelA = (Node) reader.get(60);
        this.headerPanel = (Node) reader.get(61);
        this.sidePanel = (Node) reader.get(58);
        this.slotP = (Node) reader.get(59);
    }

    /**
     * Clears tabScreen's listener before hiding it, so a scroll already in flight no longer
     * reports to this screen.
     */
    private void stopTab() {
        this.tabScreen.listener = null;
        this.tabScreen.counter = -1;
        this.tabScreen.hide();
    }

    /**
     * Restarts overlay with a negative speed: startAfter then begins each view from limit, and
     * update ends the run at time 0. The engine group is also moved to time 0 and hidden.
     */
    private void reverseOverlay() {
        this.overlay.hide();
        this.overlay.setSpeed(-65536);
        this.overlay.show();
        this.engine.stopAt(0);
    }

    /**
     * Registers the intro sprite with the screen and hides it, ending phase 1's sprite.
     */
    private void finishActive() {
        if (this.activeView != null) {
            Engine.app.screen.registerPanel(this.activeView);
            this.activeView.hide();
        }
    }

    /**
     * Creates the two-button and four-buffer arrays that loadCommon fills, and sets -1 markers for
     * limit, counter, delay and savedIndex.
     */
    private void initState() {
        this.buttons = new Button[2];
        this.buffers = new byte[4][];
        this.phase = 0;
        this.limit = -1;
        this.counter = -1;
        this.delay = -1;
        this.savedIndex = -1;
    }

    /**
     * Adds the sprite to the first panel layer and shows it starting from the given time.
     */
    private static void playFrom(Sprite sprite, int time) {
        Engine.app.screen.panels[0].add(sprite);
        sprite.time = time;
        sprite.show();
        sprite.update(0, 0);
    }

    private void finishNode() {
        if (this.node != null) {
            Engine.app.screen.registerPanel(this.node);
            this.node.hide();
        }
    }

    /**
     * Mode 8 keeps its extent in scale. Other modes read the width of the listener widget loaded
     * from pack 42, so load must run first.
     */
    public final int getExtent() {
        if (this.mode != 8) {
            return this.listener.width;
        }
        return this.scale;
    }

    /**
     * Starts the main sprite from savedIndex and enters phase 3.
     */
    public final void restartMain() {
        playFrom(this.cardScreen, this.savedIndex);
        this.phase = 3;
    }

    /**
     * Seeks cardScreen to savedIndex by showing, updating and hiding it, then plays node in phase
     * 2.
     */
    public final void startMain() {
        this.cardScreen.time = this.savedIndex;
        this.cardScreen.show();
        this.cardScreen.update(0, 0);
        this.cardScreen.hide();
        play(this.node);
        this.phase = 2;
    }

    /**
     * Detaches rootView and cycles its show and hide before calling its notifyListener, which does
     * nothing while its listener is null.
     */
    public final void finishRoot() {
        this.rootView.listener = null;
        this.rootView.counter = -1;
        this.rootView.show();
        this.rootView.hide();
        this.rootView.notifyListener();
    }

    /**
     * Caption changes are blocked while an animation holds busy.
     */
    public final void hideCaption(byte target) {
        if (!this.busy) {
            setCaptionVisible(target, false);
        }
    }

    /**
     * Plays a sound on a channel when its clip is loaded and the stats sound mode is nonzero; a
     * busy channel is stopped first. If the clip's state is 200, its player is placed into the
     * four-entry cache under the engine lock before start is attempted.
     */
    public final void playSound(byte sound, boolean loop) {
        Engine config = Engine.app.screen.statsEngine;
        if (this.sprites[sound] != null && config.soundMode != 0) {
            int group;
            switch (sound) {
                case 0:
                    group = 0;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    group = 2;
                    break;
                case 6:
                case 7:
                    group = 1;
                    break;
                default:
                    group = 3;
                    break;
            }
            int slot;
            // Each group from 0 to 3 selects channel 0.
            switch (group) {
                case 0:
                    slot = 0;
                    break;
                case 1:
                    slot = 0;
                    break;
                case 2:
                    slot = 0;
                    break;
                case 3:
                    slot = 0;
                    break;
                default:
                    slot = 1;
                    break;
            }
            int index = slot;
            // Stops the previous sound first unless the channel is idle (kind 8).
            if (8 != this.slotKinds[slot]) {
                this.players[slot].stop();
            }
            this.slotKinds[index] = sound;
            this.players[index].channel.setLooping(loop);
            this.players[index].setClip(this.sprites[sound]);
            SoundChannel channel = this.players[index].channel;
            if (channel.clip.getState() == 200) {
                SoundClip clip = channel.clip;
                if (clip.player == null) {
                    clip.create();
                }
                Engine instance = Engine.getInstance();
                int allowEvict = 1;
                int done = 0;
                // Prefetch the clip into the cache, evicting the least recently used entry when it is full
                while (done == 0) {
                    Engine.lock();
                    attempt: {
                        try {
                            if (clip.player.getState() != 300) {
                                SoundCache cache = instance.cache;
                                String name = clip.name;
                                // allowEvict starts at 1, so the first empty cache entry is used.
                                // After any exception it becomes 0 and the loop retries; empty
                                // entries are then skipped, so an occupied one is replaced
                                // instead.
                                int canEvict = allowEvict;
                                int oldest = Integer.MAX_VALUE;
                                int oldestIndex = -1;
                                SoundClip[] clips = cache.clips;
                                Engine.lock();
                                int k = 0;
                                while (true) {
                                    int free;
                                    search: {
                                        if (k < 4) {
                                            if (clips[k] != null) {
                                                int stamp = cache.stamps[k];
                                                int penalty;
                                                // A lower score makes a better victim. An entry
                                                // holding a clip with the same name object, compared
                                                // by reference, scores its bare stamp; others add a
                                                // large penalty. With stamps 5 and 9 where only the
                                                // second matches the name, 9 beats 5 + 1879048192.
                                                if (clips[k].name == name) {
                                                    penalty = 0;
                                                } else {
                                                    penalty = 1879048192;
                                                }
                                                int score = stamp + penalty;
                                                if (score < oldest) {
                                                    oldest = score;
                                                    oldestIndex = k;
                                                }
                                                k++;
                                                continue;
                                            }
                                            if (canEvict == 0) {
                                                k++;
                                                continue;
                                            }
                                            Engine.unlock();
                                            free = k;
                                        } else if (oldestIndex != -1) {
                                            SoundClip victim = clips[oldestIndex];
                                            for (int ch = 0; ch < 1; ch++) {
                                                if (Engine.getInstance().channels[ch].channel.clip == victim) {
                                                    Engine.lock();
                                                    try {
                                                        Engine.getInstance().cache.remove(victim);
                                                        victim.player.deallocate();
                                                    } catch (Throwable ignored) {}
                                                    Engine.unlock();
                                                    Engine.unlock();
                                                    free = oldestIndex;
                                                    break search;
                                                }
                                            }
                                            victim.close();
                                            Engine.unlock();
                                            free = oldestIndex;
                                        } else {
                                            Engine.unlock();
                                            free = oldestIndex;
                                        }
                                    }
                                    if (free == -1) {
                                        break;
                                    }
                                    // Prefetches the clip and records it with the next clock
                                    // stamp, then leaves through break attempt without setting
                                    // done, so the outer loop checks the player state again.
                                    clip.player.prefetch();
                                    SoundCache target = instance.cache;
                                    Engine.lock();
                                    target.clips[free] = clip;
                                    target.stamps[free] = target.clock++;
                                    Engine.unlock();
                                    break attempt;
                                }
                            }
                            // Reached when the player already has state 300 or no entry could be
                            // freed.
                            done = 1;
                        } catch (Throwable ex) {
                            allowEvict = 0;
                        }
                    }
                    Engine.unlock();
                }
            }
            // Starts playback only if the clip reached state 300, the channel is not paused and
            // the engine is not muted. Errors from start are swallowed.
            Engine.lock();
            try {
                if (channel.clip.getState() == 300 && !channel.paused) {
                    Engine.getInstance();
                    if (!Engine.getInstance().muted) {
                        channel.clip.player.start();
                    }
                }
            } catch (Throwable ignored) {}
            Engine.unlock();
        }
    }

    /**
     * Handles screen messages. Messages 10, 11 and 12 refresh the score display for the mode, with
     * 12 first switching to the leading player. Messages 19 to 21 drive the name panels and the
     * overlay. Any other message, and only when not busy, stops the current animations and shows a
     * caption.
     */
    public final void onMessage(byte message, int i) {
        if (10 == message || 11 == message || 12 == message) {
            if (12 == message) {
                this.pending = true;
                if (Engine.app.screen.frameEngine.game.phase == 1) {
                    showMessage((byte) 2, 274 + (byte) leaderIndex());
                } else {
                    showMessage((byte) 2, 308);
                }
            }
            // Message 11 passes true as the flag to markFrame, which lets the current frame
            // trigger sideScreen or confirmScreen.
            boolean flag = false;
            if (11 == message) {
                flag = true;
            }
            switch (this.mode) {
                case 1:
                    // Mode 1 redraws the level text and stage indicators only for message 11 or
                    // while pending; the score is updated either way.
                    if (flag || this.pending) {
                        Node panel = this.rootPanel;
                        DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                        Game game = getGame();
                        int frame = getGame().level;
                        int stage = game.phase;
                        Node row = (Node) panel.getChild(0);
                        Text text = new Text(Engine.text(""));
                        // From stage 3 on, the row text is left empty.
                        if (stage < 3) {
                            text.append(((Text) reader.get(289 + frame)).value);
                            text.append(new Text(Engine.text(" : ")).value);
                            text.append(new Text(game.lookupAttribute(frame, stage + 1)).value);
                        }
                        ((Button) row.getChild(1)).setText(new Text(text));
                        Node panel1 = this.rootPanel;
                        int stage2 = getGame().phase;
                        Node box = (Node) ((Node) panel1.getChild(1)).getChild(1);
                        Button third = (Button) box.getChild(2);
                        Button second = (Button) box.getChild(1);
                        Button first = (Button) box.getChild(0);
                        // Shows 3 minus stage indicators, each at frame 5: stage 1 hides only the
                        // third, and stage 3 hides all three.
                        switch (stage2) {
                            case 0:
                                third.setFrame(5);
                                third.setVisible(true);
                                second.setFrame(5);
                                second.setVisible(true);
                                first.setFrame(5);
                                first.setVisible(true);
                                break;
                            case 1:
                                third.setVisible(false);
                                second.setFrame(5);
                                second.setVisible(true);
                                first.setFrame(5);
                                first.setVisible(true);

                                break;

                            case 2:
                                third.setVisible(false);
                                second.setVisible(false);
                                first.setFrame(5);
                                first.setVisible(true);
                                break;

                            case 3:
                                third.setVisible(false);
                                second.setVisible(false);
                                first.setVisible(false);
                                break;
                        }
                    }
                    updateScore();
                    break;

                case 4:
                    boolean flag1 = flag;
                    // Mode 4 fills six frame nodes. Before turn 6, node i shows frame i, marked
                    // current when equal to turn, past when lower, and blank after. From turn 6
                    // the window slides so that node 5 shows the current turn, with shown = turn -
                    // 5 + i; for example, turn 7 puts frames 2 to 7 on nodes 0 to 5.
                    for (int i1 = 0; i1 < 6; i1++) {
                        int j = i1;
                        Node frameNode;
                        // On turn 9 the last node uses child 7, the layout with three throw cells.
                        if (getGame().turn == 9 && i1 == 5) {
                            frameNode = (Node) this.rootPanel.getChild(7);
                        } else {
                            frameNode = (Node) this.rootPanel.getChild(j);
                        }

                        Node frameNode1 = frameNode;
                        Node scoreNode = (Node) frameNode.getChild(1);
                        int d1 = getGame().turn;
                        if (d1 < 6) {
                            if (i1 <= d1) {
                                byte byte0 = 1;
                                if (d1 != i1) {
                                    byte0 = 2;
                                }
                                markFrame(frameNode1, byte0, flag1);
                                showFrameScores(scoreNode, i1);
                            } else {
                                markFrame(frameNode, (byte) 0, false);
                            }
                            setFrameLabel(frameNode1, i1);
                        } else {
                            Node frameNode3 = frameNode;
                            int l = i1;
                            int d2 = getGame().turn;
                            int shown = d2 - (6 - (i1 + 1));
                            setFrameLabel(frameNode, shown);
                            if (d2 == 9 && i1 == 5) {
                                showTenthFrame(true);
                                Button mark = (Button) frameNode.getChild(0);
                                int r = getGame().remaining;
                                // With message 11, a multiplayer game and nothing remaining,
                                // confirmScreen plays instead of setting mark frame 4.
                                if (flag1) {
                                    int multiplayer = 1;
                                    if (1 == Engine.app.screen.frameEngine.getPlayer().kind) {
                                        multiplayer = 0;
                                    }
                                    if (multiplayer != 0 && r == 0) {
                                        this.confirmScreen.show();
                                    } else {
                                        mark.setFrame(4);
                                    }
                                } else {
                                    mark.setFrame(4);
                                }
                                // The three throws go to cells 1, 2 and 4; cell 3 holds the total.
                                for (int i2 = 0; i2 < 3; i2++) {
                                    int cell;
                                    if (i2 == 0) {
                                        cell = 1;
                                    } else if (i2 == 1) {
                                        cell = 2;
                                    } else {
                                        cell = 4;
                                    }
                                    ((Button) scoreNode.getChild(cell)).setText(symbol(getGame().get(9, i2)));
                                }

                                Button totalButton = (Button) scoreNode.getChild(3);
                                Game game = getGame();
                                int total = game.cells[game.slotIndex(9)];
                                // A total of -1 is shown blank through symbol.
                                if (total == -1) {
                                    totalButton.setText(symbol(total));
                                } else {
                                    totalButton.setText(new Text(total));
                                }
                            } else {
                                showTenthFrame(false);
                                // Node 5 holds the current turn, so it is marked 1 and the other
                                // nodes 2.
                                byte byte3 = 1;
                                if (l != 5) {
                                    byte3 = 2;
                                }
                                markFrame(frameNode3, byte3, flag1);
                                showFrameScores(scoreNode, shown);
                            }
                        }
                    }
                    updateScore();
                    break;

                case 7:
                    // Mode 7 uses one mark button per node. The current turn's node (node turn
                    // before turn 6, node 5 afterward) gets state 1, its label and a hidden mark.
                    // Once past turn 5, each other node shows frame turn - 5 + node; for example,
                    // turn 8 puts frame 3 on node 0.
                    for (int j = 0; j < 6; j++) {
                        Node frameNode = (Node) this.rootPanel.getChild(j);
                        int i2 = j;
                        int d1 = getGame().turn;
                        Button markButton = (Button) frameNode.getChild(2);
                        if ((d1 % 6 == j && d1 < 6) || (d1 >= 5 && i2 == 5)) {
                            markFrame(frameNode, (byte) 1, flag);
                            setFrameLabel(frameNode, d1);
                            markButton.setVisible(false);
                        } else {
                            int i1 = i2;
                            if (d1 > 5) {
                                i1 = d1 - (5 - i2);
                            }
                            if (i2 < d1) {
                                markFrame(frameNode, (byte) 2, flag);
                            } else {
                                markFrame(frameNode, (byte) 0, false);
                            }
                            setFrameLabel(frameNode, i1);
                            Game game = getGame();
                            int first = game.get(i1, 0);
                            int second = game.get(i1, 1);
                            // Decides the mark. A first value of 10 gives 10, and a second of 11
                            // gives 11. Otherwise it is the sum of both, unless one value is 12,
                            // in which case the other is kept. Only 10 and 11 change the button
                            // frame, to 5 and 6; for example, 3 and 4 give 7 and leave the frame
                            // as it was.
                            int mark = first;
                            if (first != 10) {
                                mark = second;
                                if (second != 11) {
                                    if (first != 12 && second != 12) {
                                        mark = game.get(i1, 0) + game.get(i1, 1);
                                    } else if (first != 12) {
                                        mark = first;
                                    } else {
                                        mark = second;
                                    }
                                }
                            }

                            if (mark == 10) {
                                markButton.setFrame(5);
                            } else if (mark == 11) {
                                markButton.setFrame(6);
                            }
                            // The mark shows only for frames before the current turn.
                            boolean visible = false;
                            if (d1 > i2) {
                                visible = true;
                            }
                            markButton.setVisible(visible);
                        }
                    }
                    updateScore();
            }
            // A refresh ends the leading-player view and reveals the tip panel.
            this.pending = false;
            setCaptionVisible((byte) 6, true);
            return;
        }
        if (19 == message) {
            // The name is shown only when unlock 3 is set.
            this.nameText.setVisible(false);
            if (Engine.app.screen.unlockEngine.unlocked[3]) {
                Text text = Engine.text("");
                text.append(new Text(Engine.app.screen.statsEngine.playerName).value);
                this.nameText.setText(text);
                this.nameText.setVisible(true);
            }
            // i picks the panel set: 0 panelA, 1 panelA and header, 2 side, 3 side and slot. Any
            // other value leaves visibility as it is.
            if (1 == i) {
                this.panelA.setVisible(true);
                this.headerPanel.setVisible(true);
                this.sidePanel.setVisible(false);
                this.slotP.setVisible(false);
            } else if (i == 0) {
                this.panelA.setVisible(true);
                this.headerPanel.setVisible(false);
                this.sidePanel.setVisible(false);
                this.slotP.setVisible(false);
            } else if (3 == i) {
                this.panelA.setVisible(false);
                this.headerPanel.setVisible(false);
                this.sidePanel.setVisible(true);
                this.slotP.setVisible(true);
            } else if (2 == i) {
                this.panelA.setVisible(false);
                this.headerPanel.setVisible(false);
                this.sidePanel.setVisible(true);
                this.slotP.setVisible(false);
            }
            // Except for 4, which hides it, the engine group runs; when it ends with id 19,
            // onPanelEvent rewrites nameText.
            if (4 != i) {
                this.engine.setListener(this, 19);
                this.engine.show();
                return;
            }
            this.engine.hide();
            return;
        } else if (20 == message) {
            // For each of the three widget slots, the other player's widget is detached, and the
            // current player's is attached to gridPanel with that player's renderer. Current 0
            // makes the other index 1; any other current makes it 0.
            int current = Engine.app.screen.frameEngine.game.current;
            this.engine.stopAt(0);
            for (int i1 = 0; i1 < 3; i1++) {
                Engine[] targets = this.players;
                int other = 1;
                if (current != 0) {
                    other = 0;
                }
                targets[other].widgets[(byte) i1].attach((Node) null);
                Widget widget = this.players[current].widgets[(byte) i1];
                widget.attach(this.gridPanel);
                widget.setRenderer(this.players[current].renderer);
            }

            // In phase 0, player 0 is activated; otherwise the current player gets a new engine
            // built from 47.
            if (Engine.app.screen.frameEngine.game.phase == 0 && current == 0) {
                this.players[current].activate();
            } else {
                this.players[current].assign(new Engine(47));
            }
            this.overlay.hide();
            // Forward speed; reverseOverlay uses the negative of this value.
            this.overlay.setSpeed(65536);
            this.overlay.show();
            // Target 0 matches none of the four captions, so when not busy all four are hidden.
            hideCaption((byte) 0);
            return;
        } else if (21 == message) {
            reverseOverlay();
            return;
        } else if (!this.busy) {
            this.rootView.hide();
            this.rootView.listener = null;
            this.rootView.counter = -1;
            this.stopTab();
            switch (message) {
                case 0:
                    return;
                case 1:
                    this.showTitle();
                    this.showMessage((byte) 3, 265);
                    return;

                case 2:
                    this.showTitle();
                    this.showMessage((byte) 3, 266);
                    return;

                case 3:
                    this.showTitle();
                    this.showMessage((byte) 3, 267);
                    return;

                case 4:
                    this.showTitle();
                    this.showMessage((byte) 3, 268);
                    return;

                case 5:
                    this.showMessage((byte) 1, 279);
                    this.setCaptionVisible((byte) 5, false);
                    return;
                case 6:
                    this.showMessage((byte) 1, 278);
                    this.showMessage((byte) 7, 308);
                    return;

                case 7:
                    this.showMessage((byte) 1, 276);
                    return;

                case 8:
                    this.showMessage((byte) 1, 277);
                    this.showMessage((byte) 7, 308);
                    return;

                case 9:
                    this.showTitle();
                    this.showMessage((byte) 3, 308);
                    this.setCaptionVisible((byte) 6, true);
                    return;

                case 13:
                    showMessage((byte) 1, 282);
                    Object obj = null;
                    Button caption = titleText;
                    busy = false;
                    // Attaches the title caption to the popup sprite and runs rootView for 5000
                    // with id 13; its end reaches onPanelEvent, which clears busy.
                    popup.attach(caption, popup.layer);

                    this.rootView.limit = 5000;
                    this.rootView.setListener(this, 13);
                    this.rootView.show();
                    return;

                case 14:
                    this.showMessage((byte) 7, 283);
                    return;

                case 15:
                    this.showMessage((byte) 1, 284);
                    return;

                case 16:
                    // The help text id is offset by i. The timer ends after 3000 and reports id
                    // 16, which detaches it and posts event 12.
                    this.showMessage((byte) 7, 285 + i);
                    this.timerScreen.limit = 3000;
                    this.timerScreen.setListener(this, 16);
                    this.timerScreen.show();
                    return;

                case 17:
                    this.showMessage((byte) 4, 273);
                    busy = false;
                    stopTab();
                    // Scrolls footerText for 4000, starting after showPopup's two-tick delay. The
                    // mode-0 end arrives here as event 19 with id 17, which clears busy.
                    this.tabScreen.showPopup(4000, true);
                    this.tabScreen.setListener(this, 17);
                    return;

                case 18:
                    // Shows slot 1's name as the subtitle.
                    this.setCaption((byte) 2, Engine.app.screen.frameEngine.game.slots[1].getName());
                    this.setCaptionVisible((byte) 2, true);
                    return;

                default:
                    return;
            }
        } else {
            return;
        }
    }

    /**
     * Mode 0 setup. The caption is attached to a fresh popup sprite that follows the palette path,
     * and that sprite is wrapped in a group run by rootView, with limit 0 until showPopup sets a
     * duration. A scale of 2000 is the base scroll time.
     */
    private void initPopup(Node panel, Button caption, boolean flag) {
        this.counter = -1;
        this.rootPanel = panel;
        this.titleText = caption;
        this.scale = 2000;

        this.palette = Engine.createPath((short) 2, (byte) 2, (byte) 0, (byte) 2);
        this.popup = new Sprite(1);

        Sprite target = this.popup;
        int layer = target.layer;
        target.attach(this.titleText, layer);

        this.popup.path = this.palette;
        Sprite popupSprite = this.popup;
        popupSprite.setPlayback(popupSprite.playMode, 1);
        this.popup.setEnabled(false);

        Sprite group = new Sprite(2);

        group.add(this.popup);

        this.rootView = new GameScreen3(group, 0, flag, 14);
    }

    /**
     * busy starts true, so a non-looping group is not shown again after it ends. shared is stored
     * in pending, which keeps dispose from clearing the views.
     */
    private void initGroup(Sprite sprite, int limit, boolean looping, boolean shared) {
        this.counter = -1;
        this.views = null;
        this.scale = 1;
        this.limit = limit;
        this.delay = -1;
        this.looping = looping;
        this.busy = true;
        this.pending = shared;
        this.views = new Sprite[this.scale];
        this.views[0] = sprite;
    }

    /**
     * When vibration is on, this stops active sounds, runs rootView for the same duration,
     * vibrates and returns true. Otherwise it does nothing and returns false.
     */
    public final boolean alert(int duration) {
        if (Engine.app.screen.statsEngine.vibrationOn) {
            stopSound((byte) 1);
            this.rootView.limit = duration;
            this.rootView.show();
            Engine.device().vibrate(duration);
            return true;
        }
        return false;
    }

    /**
     * Builds the text for id from pack 42 and shows it in the caption chosen by target. Most ids
     * copy their own entry, while 273, 284, 288 and 308 compose their text as shown below.
     */
    private void showMessage(byte target, int id) {
        GameScreen screen = Engine.app.screen;
        Engine match = screen.frameEngine;
        DataReader reader = screen.resultTable.getPack(42, true);
        Text text = new Text(Engine.text(""));
        Text message = (Text) reader.get(id);
        switch (id) {
            case 273:
                // With unlock 4, the text wraps the player name between entries 302 and 303.
                if (screen.unlockEngine.unlocked[4]) {
                    text.append(((Text) reader.get(302)).value);
                    text.append(screen.statsEngine.playerName.value);
                    text.append(((Text) reader.get(303)).value);
                    break;
                }
                text.append(message.value);
                break;
            case 284: {
                Game game = match.game;
                // Picks a replacement text by the current slot's value, with several values
                // sharing one entry. An unlisted value falls back to entry 284 itself.
                short itemId = game.slots[game.current].value;
                DataReader reader1 = Engine.app.screen.resultTable.getPack(42, true);
                int key;
                Text found;
                switch (itemId) {
                    case 383:
                    case 703:
                        key = 300;
                        found = (Text) reader1.get(key);
                        break;
                    case 443:
                    case 445:
                        key = 299;
                        found = (Text) reader1.get(key);
                        break;
                    case 447:
                        key = 301;
                        found = (Text) reader1.get(key);
                        break;
                    case 474:
                    case 948:
                        key = 295;
                        found = (Text) reader1.get(key);
                        break;
                    case 475:
                        key = 294;
                        found = (Text) reader1.get(key);
                        break;
                    case 479:
                    case 951:
                        key = 291;
                        found = (Text) reader1.get(key);
                        break;
                    case 495:
                        key = 298;
                        found = (Text) reader1.get(key);
                        break;
                    case 500:
                    case 922:
                        key = 297;
                        found = (Text) reader1.get(key);
                        break;
                    case 507:
                    case 957:
                        key = 296;
                        found = (Text) reader1.get(key);
                        break;
                    case 715:
                    case 869:
                    case 1000:
                        key = 293;
                        found = (Text) reader1.get(key);
                        break;
                    case 959:
                        key = 289;
                        found = (Text) reader1.get(key);
                        break;
                    case 971:
                    case 997:
                        key = 292;
                        found = (Text) reader1.get(key);
                        break;
                    case 1006:
                        key = 290;
                        found = (Text) reader1.get(key);
                        break;
                    default:
                        found = null;
                        break;
                }
                if (found == null) {
                    text.append(message.value);
                    break;
                }
                text.append(found.value);
                break;
            }
            case 288: {
                // Appends the current game's phase, counted from 1.
                int stage = ((Game) match.currentGame()).phase + 1;
                text.append(message.value);
                text.append(new Text(stage).value);
                break;
            }
            case 308:
                if (2 == target) {
                    Text name;
                    // Uses the player's own name when the current slot is 0, or while pending with
                    // slot 0 leading. Otherwise it uses slot 1's name while pending, or else the
                    // current player's name.
                    if (match.game.current != 0 && (!this.pending || leaderIndex() != 0)) {
                        if (this.pending) {
                            name = match.game.slots[1].getName();
                        } else {
                            name = match.getPlayer().getName();
                        }
                    } else {
                        name = screen.statsEngine.playerName;
                    }
                    text.append(name.value);
                    break;
                }
                if (7 == target) {
                    Engine venue = screen.frameEngine;
                    DataReader reader1 = Engine.app.screen.resultTable.getPack(42, true);
                    Text label = new Text(Engine.text(""));
                    label.append(((Text) reader1.get(218)).value);
                    int number = venue.getLaneIndex() + 1;
                    // Pads to two digits: lane index 4 gives number 5 and the text 05.
                    if (10 > number) {
                        label.append(Engine.text("0").value);
                    }
                    label.append(new Text(number).value);
                    int key = -1;
                    // Themes 0 to 3 append entries 219 to 222 after the lane number.
                    switch (venue.getTheme()) {
                        case 0:
                            key = 219;
                            break;
                        case 1:
                            key = 220;
                            break;
                        case 2:
                            key = 221;
                            break;
                        case 3:
                            key = 222;
                            break;
                        default:
                            break;
                    }
                    label.append(((Text) reader1.get(key)).value);
                    text.append(new Text(label).value);
                }
                // For any other target, id 308 leaves the text empty.
                break;
            default:
                text.append(message.value);
                break;
        }
        setCaption(target, text);
        setCaptionVisible(target, true);
    }

    /**
     * Stores who receives the end event and the id passed with it; other code writes counter -1 to
     * mark a child as detached.
     */
    public final void setListener(Widget target, int id) {
        if (this.mode != 14) {
            this.listener = target;
            this.counter = id;
            return;
        }
        this.listener = target;
        this.counter = id;
    }

    /**
     * Mode 0 reports with event 19 and every other mode with event 13, so owners can tell a
     * finished scroll from a finished group.
     */
    public final void notifyListener() {
        if (this.mode != 0) {
            if (this.listener != null) {
                this.listener.onEvent(this, 13, this.counter);
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onEvent(this, 19, this.counter);
        }
    }

    /**
     * Mode 8 stores the extent in scale; other modes resize the listener widget's width.
     */
    public final void setExtent(int i) {
        if (this.mode != 8) {
            this.listener.setBounds((short) 0, (short) 0, (short) i, (short) 0);
            return;
        }
        this.scale = i;
    }

    public final void layoutCells() {
        // Advances the staged animation before laying out the cells.
        advancePhase();
        // Uses 16.16 fixed point. (extent << 32) / (255 << 16) is extent / 255, multiplied by
        // scale, so x = extent * scale / 255 + offsets[0]; extent 255 and scale 40 give 40 +
        // offsets[0].
        short[] point = Engine.point((short) (((int) ((long) (int) (((long) (getExtent() << 16) << 16) / 16711680) * this.scale >> 16) >> 16) + this.offsets[0]),
                this.offsets[1]);
        short s = point[0];
        short s1 = point[1];
        // i is -57 times the slope between palette and that point, in 16.16: the 57-pixel cell
        // span is scaled by (palette x - x) / (palette y - y).
        int i = (int) ((long) (int) (((long) (this.palette[0] - s << 16) << 16) / (this.palette[1] - s1 << 16))
                * ((this.cells[0].getLeft() << 16) - (this.cells[0].getLeft() + 57 << 16)) >> 16);
        // Cell 55 stays put, and cells 0 to 54 are spread from i2 toward it in 56 equal steps
        // (3670016 is 56 << 16). With slope 1, i2 is cell 55's x minus 57 and each step is about
        // 1.02 pixels, so cell 54 lands near that x minus 2.
        int i1 = this.cells[55].x << 16;
        int i2 = i + i1;
        int i3 = (int) (((long) (i2 - i1) << 16) / 3670016);
        for (int i4 = 0; i4 < 55; i4++) {
            short s2 = (short) (i2 - i3 * i4 >> 16);
            this.cells[i4].setPosition(s2, this.cells[i4].y);
            for (int i5 = 0; i5 < 2; i5++) {
                // Each button whose row equals the cell index follows that cell's new x.
                if (this.buttons[i5].row == i4) {
                    this.buttons[i5].setPosition(s2, this.buttons[i5].y);
                }
            }

        }

    }

    /**
     * Targets 1, 2, 3, 4 and 7 map to the title, subtitle, status, footer and help captions. The
     * text is copied before it is set.
     */
    private void setCaption(byte target, Text text) {

        Button caption = null;
        switch (target) {

            case 1:
                caption = this.titleText;
                break;

            case 2:
                caption = this.subtitleText;
                break;

            case 3:
                caption = this.statusText;
                break;

            case 4:
                caption = this.footerText;
                break;

            case 7:
                caption = this.helpText;
                break;

        }
        caption.setText(new Text(text));
    }

    /**
     * Shows the game's current value in the footer. When it rises above the last value reacted to
     * in a multiplayer game, dialog plays once. For example, with scale 0 and current 3 the dialog
     * shows and scale becomes 3, and a second call with 3 does nothing.
     */
    private void updateScore() {
        Button scoreButton = (Button) ((Node) this.footerPanel.getChild(1)).getChild(0);
        int n1 = getGame().current;
        if (this.scale < n1) {
            byte byte1 = 1;
            if (1 == Engine.app.screen.frameEngine.getPlayer().kind) {
                byte1 = 0;
            }
            if (byte1 != 0) {
                this.dialog.show();
                this.scale = n1;
            }
        }
        Text text = new Text(Engine.text(""));
        text.append(new Text(n1).value);
        scoreButton.setText(text);
    }

    /**
     * Sounds 1, 3, 4 and 5 always come from pack 2. Bank 3 adds sound 0, bank 4 adds sounds 2, 6
     * and 7, and any other bank adds nothing.
     */
    public final void loadSounds(int bank) {
        DataReader common = Engine.app.screen.resultTable.getPack(2, true);
        this.sprites[3] = (Engine) common.get(1);
        this.sprites[4] = (Engine) common.get(0);
        this.sprites[5] = (Engine) common.get(2);
        this.sprites[1] = (Engine) common.get(3);
        DataReader reader = Engine.app.screen.resultTable.getPack(bank, true);
        if (bank == 3) {
            this.sprites[0] = (Engine) reader.get(0);
            return;
        }
        if (bank == 4) {
            this.sprites[2] = (Engine) reader.get(2);
            this.sprites[7] = (Engine) reader.get(1);
            this.sprites[6] = (Engine) reader.get(0);
        }
    }

    /**
     * Rebuilds the two-keyframe path from the right edge of rootPanel (x equal to its width) to
     * minus the text width, so the caption leaves fully at the left; the caption is widened to fit
     * its text first. A duration of -1 becomes scale + scale * length / 23; for example, 2000 and
     * 46 characters give 6000.
     */
    public final void showPopup(int duration, boolean stopNow) {
        this.popup.path = null;
        this.palette = null;
        this.palette = Engine.createPath((short) 2, (byte) 2, (byte) 0, (byte) 2);
        this.palette[4] = 1;
        this.palette[5] = 0;
        int width = this.titleText.font.stringWidth(this.titleText.text);
        if (this.titleText.width < width) {
            this.titleText.setSize((short) width, this.titleText.height);
        }
        if (-1 == duration) {
            duration = this.scale + this.scale * Engine.textLength(this.titleText.text.value) / 23;
        }
        int[] from = new int[2];
        from[0] = this.rootPanel.width;
        from[1] = 0;
        int[] to = new int[2];
        to[0] = -width;
        to[1] = 0;
        Engine.setKeyframe(0, (short) 0, from, this.palette);
        Engine.setKeyframe(1, (short) duration, to, this.palette);
        this.popup.path = this.palette;
        this.rootView.limit = duration;
        // rootView ends with id 0, and onTickerEvent forwards that to this popup's listener.
        this.rootView.setListener(this, 0);
        // With stopNow, the group is reset first. startAfter with wait 2 then delays the start:
        // update counts the delay down over two ticks and calls show on the third.
        if (stopNow) {
            this.rootView.show();
            this.rootView.hide();
            this.rootView.startAfter(-1, 2);
            return;
        }
        this.rootView.show();
    }

    /**
     * Registers this group for display, then either waits the given number of ticks, counted down
     * in update, or starts now when wait is 0.
     */
    public final void startAfter(int time, int wait) {
        Engine.app.screen.showPanel(this);
        this.delay = wait;
        if (this.delay == 0) {
            // Time -1 means the natural start: 0 when running forward, or limit when the first
            // view's speed is negative.
            if (-1 == time) {
                int reversed = 0;
                if (this.views[0].getSpeed() < 0) {
                    reversed = 1;
                }
                int target = 0;
                if (reversed != 0) {
                    target = this.limit;
                }
                time = target;
            }

            for (int i1 = 0; i1 < this.scale; i1++) {
                // A view whose time is already nonzero keeps that time.
                if (this.views[i1].time == 0) {
                    this.views[i1].time = time;
                }
                this.views[i1].show();
                this.views[i1].update(0, 0);

            }

            // A looping group clears busy, so update shows it again after each end.
            if (this.looping) {
                this.busy = false;
            }
            // -1 tells update that the group is running.
            this.delay = -1;
        }
    }

    /**
     * -1 means the natural end: limit when forward and 0 when reversed, the opposite of
     * startAfter. Each view is moved there, updated and hidden.
     */
    public final void stopAt(int time) {
        if (-1 == time) {
            int reversed = 0;
            if (this.views[0].getSpeed() < 0) {
                reversed = 1;
            }
            int target = 0;
            if (reversed == 0) {
                target = this.limit;
            }
            time = target;
        }
        for (int i = 0; i < this.scale; i++) {
            this.views[i].time = time;
            this.views[i].update(0, 0);
            this.views[i].hide();
            Engine.app.screen.registerPanel(this);
        }
    }

    /**
     * Called by layoutCells. Phase 1 ends once the intro sprite's time passes delay, moving to the
     * node stage, or straight to the main stage when there is no node. Phase 2 ends once the
     * node's time passes counter. For example, mode 5 leaves phase 1 after time 500 and phase 2
     * after 250.
     */
    public final void advancePhase() {
        if (1 == this.phase && this.delay < this.activeView.time) {
            finishActive();
            if (this.node != null) {
                startMain();
                return;
            }
            restartMain();
            return;
        }
        if (2 == this.phase && this.counter < this.node.time) {
            finishNode();
            restartMain();
        }
    }

    public final void dispose() {
        switch (this.mode) {
            // Mode 0 releases its scroll group and path after detaching and hiding.
            case 0:
                listener = null;
                counter = -1;
                hide();
                rootPanel = null;
                titleText = null;
                rootView.dispose();
                rootView = null;
                popup = null;
                palette = null;
                return;

            case 12:
                listener = null;
                counter = -1;
                return;

            case 14:
                listener = null;
                counter = -1;
                hide();
                // Shared views (pending) belong to another owner, so their entries are not
                // cleared.
                if (!pending) {
                    for (int i = 0; i < scale; i++) {
                        views[i] = null;
                    }

                }
                views = null;
                return;

            default:
                // Other modes release the timer group and the player references; resetStage is
                // where the players are unloaded.
                timerScreen.dispose();
                timerScreen = null;
                for (int i = 0; i < 2; i++) {
                    players[i] = null;
                }
                return;
        }
    }

    /**
     * Tears down by mode. Staged modes go through resetPanels and panel modes through resetStage,
     * each also releasing the children only that mode created in load.
     */
    public final void release() {
        switch (this.mode) {
            case 3:
                resetPanels();
                titleText = null;
                nameText = null;
                popup = null;
                focusView = null;
                finishRoot();
                rootView.dispose();
                rootView = null;
                return;

            case 4:
                // Mode 4 also owns confirmScreen, created in its load.
                confirmScreen.dispose();
                confirmScreen = null;
                confirmScreen = null;
                resetStage();
                return;

            case 5:
                for (int j = 0; j < cells.length; j++) {
                    cells[j] = null;
                }

                popup = null;
                focusView = null;
                resetPanels();
                return;

            case 8:
                resetPanels();
                dialog.dispose();
                dialog = null;
                rootView.dispose();
                rootView = null;
                return;

            case 9:
            case 10:
                resetPanels();
                return;

            default:
                resetStage();
                return;
        }
    }

    /**
     * Mode 14 drives its views once per tick. A pending delay is counted down first; then each
     * view is updated with j. When a limit is set, the run ends once a forward view reaches limit
     * or a reversed one reaches 0; for example, with limit 250 running forward, time 260 ends it.
     */
    public final void update(int i, int j) {
        if (this.mode != 14) {
            super.update(i, j);
            return;
        }
        if (this.delay == 0) {
            // The delay has reached 0, so show starts the views and sets delay to -1.
            show();
        }
        if (this.delay > -1) {
            this.delay--;
            return;
        }
        if (this.delay == -1) {

            for (int i1 = 0; i1 < this.scale; i1++) {
                this.views[i1].update(0, j);
            }

            if (-1 != this.limit) {
                if (this.views[0].getSpeed() >= 0 || this.views[0].time > 0) {
                    int reversed = 0;
                    if (this.views[0].getSpeed() < 0) {
                        reversed = 1;
                    }
                    if (reversed != 0 || this.views[0].time < this.limit) {
                        return;
                    }
                }
                // End of the run: hide moves the views to their end, a looping group (busy
                // cleared) is shown again, and the listener gets its event.
                hide();
                if (!this.busy) {
                    show();
                }
                notifyListener();
            }
        }
    }

    /**
     * Targets 0 to 4 form one group in which only the matching caption stays visible, with
     * subtitle and status together for 2 or 3. Targets 5 to 7 form another group, with help for 7
     * and tipPanel for 6. Target 0 or 5, or visible false, hides the whole group.
     */
    public final void setCaptionVisible(byte target, boolean visible) {
        switch (target) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                Widget widget = this.titleText;
                widget.setVisible(visible && 1 == target);
                widget = this.subtitleText;
                widget.setVisible(visible && (2 == target || 3 == target));
                widget = this.statusText;
                widget.setVisible(visible && (2 == target || 3 == target));
                widget = this.footerText;
                widget.setVisible(visible && 4 == target);
                return;
            }
            case 5:
            case 6:
            case 7: {
                Widget widget = this.helpText;
                widget.setVisible(visible && 7 == target);
                widget = this.tipPanel;
                widget.setVisible(visible && 6 == target);
                break;
            }
        }

    }

    /**
     * Sends a message with -1 as its argument, which only messages 16 and 19 read.
     */
    public final void post(byte message) {
        onMessage(message, -1);
    }

    public final void playSound(byte sound) {
        playSound(sound, false);
    }

    public final void stopSound(byte slot) {
        stopSlot(slot);
    }

    /**
     * Resets the six nodes to state 0 and hides each node's mark button.
     */
    public final void clearMarks() {
        for (int i = 0; i < 6; i++) {
            Node frameNode = (Node) this.rootPanel.getChild(i);
            markFrame(frameNode, (byte) 0, false);
            ((Button) frameNode.getChild(2)).setVisible(false);
        }

    }

    /**
     * Labels the node with F and the frame number counted from 1. Mode 7 puts the label directly
     * in child 1 and caps it at 99, so index 98 and above all show F99.
     */
    private void setFrameLabel(Node frameNode, int i) {
        if (this.mode != 7) {
            Button label = (Button) ((Node) frameNode.getChild(1)).getChild(0);
            Text text = new Text(Engine.text("F"));
            text.append(new Text(i + 1).value);
            label.setText(new Text(text));
            return;
        }
        Button label = (Button) frameNode.getChild(1);
        Text text = new Text(Engine.text("F"));
        int number = i < 99 ? i + 1 : 99;
        text.append(new Text(number).value);
        label.setText(new Text(text));
    }

    /**
     * Blanks the throw and total cells of all six nodes and resets their marks.
     */
    public final void clearScores() {
        for (int i = 0; i < 6; i++) {
            Node frameNode = (Node) this.rootPanel.getChild(i);
            Text text = new Text(Engine.text(""));
            Node scoreNode = (Node) frameNode.getChild(1);
            ((Button) scoreNode.getChild(1)).setText(new Text(text));
            ((Button) scoreNode.getChild(2)).setText(new Text(text));
            ((Button) scoreNode.getChild(3)).setText(new Text(text));
            markFrame(frameNode, (byte) 0, false);
        }

    }

    /**
     * Retires the main sprite and returns to phase 0. Mode 10 then shows both buttons, and mode 3
     * hides the panel and the backdrop.
     */
    public final void stopMain() {
        switch (this.mode) {

            case 10:
                for (int i = 0; i < 2; i++) {
                    this.buttons[i].setVisible(true);
                }

                Engine.app.screen.registerPanel(this.cardScreen);
                this.cardScreen.hide();
                this.phase = 0;
                break;

            case 3:
                Engine.app.screen.registerPanel(this.cardScreen);
                this.cardScreen.hide();
                this.phase = 0;
                this.rootPanel.setVisible(false);
                showBackdrop();
                break;

            default:
                Engine.app.screen.registerPanel(this.cardScreen);
                this.cardScreen.hide();
                this.phase = 0;
                break;
        }
    }

    /**
     * Hides both buttons and registers and hides the backdrop sprite.
     */
    public final void showBackdrop() {
        for (int i = 0; i < 2; i++) {
            this.buttons[i].setVisible(false);
        }

        Engine.app.screen.registerPanel(this.backView);
        this.backView.hide();
    }

    /**
     * Mode 8 also shows the panel and plays the backdrop after the sequence starts.
     */
    public final void startAll(boolean flag) {
        if (this.mode != 8) {
            startSequence(flag);
            return;
        }
        startSequence(flag);
        this.rootPanel.setVisible(true);
        play(this.backView);
    }

    /**
     * Modes 0 and 14 start their animation with the default time; other modes use Widget's show.
     */
    public final void show() {
        switch (this.mode) {

            case 0:
                begin(-1);
                return;

            case 14:
                begin(-1);
                return;
        }
        super.show();
    }

    /**
     * Mode 0 detaches and stops its scroll group, and mode 14 moves each view to its end and hides
     * it.
     */
    public final void hide() {
        switch (this.mode) {

            case 0:
                this.rootView.listener = null;
                this.rootView.counter = -1;
                this.rootView.hide();
                return;

            case 14:
                stopAt(-1);
                return;
        }
        super.hide();
    }

    /**
     * Mode 14 forwards pause, resume and speed changes to every view; other modes apply them to
     * the widget itself.
     */
    public final void pause() {
        if (this.mode != 14) {
            super.pause();
            return;
        }
        for (int i = 0; i < this.scale; i++) {
            this.views[i].pause();
        }

    }

    public final void resume() {
        if (this.mode != 14) {
            super.resume();
            return;
        }
        for (int i = 0; i < this.scale; i++) {
            this.views[i].resume();
        }

    }

    /**
     * Negative speeds make startAfter, stopAt and update treat the group as running backward.
     */
    public final void setSpeed(int speed) {
        if (this.mode != 14) {
            super.setSpeed(speed);
            return;
        }
        for (int i = 0; i < this.scale; i++) {
            this.views[i].setSpeed(speed);
        }

    }

    public final void apply(Settings settings) {
    }

    /**
     * States are 0 for none, 1 for current and 2 for past; mode 7 swaps the frames used for states
     * 1 and 2. For the current frame, when flag is set in a multiplayer game with remaining 0, the
     * mark is attached to focusView and sideScreen plays, if present, instead of a frame being
     * set.
     */
    private void markFrame(Node frameNode, byte state, boolean flag) {
        if (this.mode != 7) {
            Button mark = (Button) frameNode.getChild(0);
            if (state == 0) {
                mark.setFrame(0);
            } else if (state == 1) {
                int r = getGame().remaining;
                byte byte2 = 1;
                if (1 == Engine.app.screen.frameEngine.getPlayer().kind) {
                    byte2 = 0;
                }
                if (!flag || byte2 == 0 || r != 0) {
                    mark.setFrame(1);
                } else if (this.sideScreen != null) {
                    this.focusView.attach(mark, this.focusView.layer);
                    this.sideScreen.show();
                }
            } else if (state == 2) {
                mark.setFrame(2);
            }
        } else {
            Button mark = (Button) frameNode.getChild(0);
            if (state == 0) {
                mark.setFrame(0);
            } else if (state == 1) {
                int r = getGame().remaining;
                byte byte2 = 1;
                if (1 == Engine.app.screen.frameEngine.getPlayer().kind) {
                    byte2 = 0;
                }
                if (!flag || byte2 == 0 || r != 0) {
                    mark.setFrame(2);
                } else if (this.sideScreen != null) {
                    this.focusView.attach(mark, this.focusView.layer);
                    this.sideScreen.show();
                }
            } else if (state == 2) {
                mark.setFrame(1);
            }
        }
    }

    /**
     * A first value of 10 shows blank in the first cell and X in the second, since second keeps
     * the first value; otherwise both values are shown. A total of -1 is left blank.
     */
    private void showFrameScores(Node scoreNode, int i) {
        Button firstButton = (Button) scoreNode.getChild(1);
        Game game = getGame();
        int first = game.get(i, 0);
        int second = first;
        Button secondButton;
        if (first == 10) {
            firstButton.setText(symbol(-1));
            secondButton = (Button) scoreNode.getChild(2);
        } else {
            firstButton.setText(symbol(first));
            secondButton = (Button) scoreNode.getChild(2);
            second = game.get(i, 1);
        }
        secondButton.setText(symbol(second));
        Button totalButton = (Button) scoreNode.getChild(3);
        int total = game.cells[game.slotIndex(i)];
        if (total == -1) {
            totalButton.setText(symbol(total));
            return;
        }
        totalButton.setText(new Text(total));
    }

    /**
     * Fetches each mode's sprites, panels and captions from pack 42 and builds its child groups.
     * It must run after the constructor has set up the arrays and before any show or message.
     */
    public final void load() {
        switch (this.mode) {
            case 1: {
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.tipPanel = (Node) reader.get(44);
                this.rootPanel = (Node) reader.get(35);
                this.footerPanel = (Node) reader.get(45);
                this.infoText = (Button) reader.get(47);
                this.dialog = new GameScreen3((Sprite) reader.get(54), 250, 14);
                loadPanelResources();
                return;
            }
            // Mode 3 stages are intro 201 until time 250, node 202 until 250, then main 207 over a
            // span of 2000.
            case 3: {
                loadCommon();
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.popup = (Sprite) reader.get(195);
                this.focusView = (Sprite) reader.get(207);
                this.cardScreen = this.focusView;
                this.limit = 2000;
                this.node = (Sprite) reader.get(202);
                this.counter = 250;
                this.activeView = (Sprite) reader.get(201);
                this.delay = 250;
                this.rootView = new GameScreen3((Sprite) reader.get(203), 250, 14);
                this.listener = (Widget) reader.get(68);
                this.titleText = (Button) reader.get(132);
                this.nameText = (Button) reader.get(133);
                return;
            }
            case 4: {
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.tipPanel = (Node) reader.get(31);
                this.rootPanel = (Node) reader.get(34);
                this.footerPanel = (Node) reader.get(32);
                this.infoText = (Button) reader.get(33);
                Sprite base = (Sprite) reader.get(39);
                this.focusView = (Sprite) reader.get(40);
                this.sideScreen = new GameScreen3(base, 250, 14);
                this.dialog = new GameScreen3((Sprite) reader.get(42), 250, 14);
                this.confirmScreen = new GameScreen3((Sprite) reader.get(41), 250, 14);
                loadPanelResources();
                return;
            }
            // Mode 5 has the same stages with intro 199 until time 500, and also loads the 56
            // cells from entries 73 to 128.
            case 5: {
                loadCommon();
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.focusView = (Sprite) reader.get(206);
                this.popup = (Sprite) reader.get(194);
                this.cardScreen = this.focusView;
                this.limit = 2500;
                this.node = (Sprite) reader.get(200);
                this.counter = 250;
                this.activeView = (Sprite) reader.get(199);
                this.delay = 500;
                this.listener = (Widget) reader.get(67);
                for (int i = 0; i < 56; i++) {
                    this.cells[i] = (Button) reader.get(73 + i);
                }
                return;
            }
            case 6:
            case 11: {
                // Modes 6 and 11 point tipPanel, rootPanel and footerPanel at the same node.
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.tipPanel = (Node) reader.get(55);
                this.rootPanel = (Node) reader.get(55);
                this.footerPanel = (Node) reader.get(55);
                loadPanelResources();
                return;
            }
            case 7: {
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.tipPanel = (Node) reader.get(43);
                this.rootPanel = (Node) reader.get(36);
                this.footerPanel = (Node) reader.get(46);
                this.infoText = (Button) reader.get(48);
                Sprite base = (Sprite) reader.get(51);
                this.focusView = (Sprite) reader.get(52);
                this.sideScreen = new GameScreen3(base, 250, 14);
                this.dialog = new GameScreen3((Sprite) reader.get(53), 250, 14);
                loadPanelResources();
                return;
            }
            case 8: {
                loadCommon();
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.cardScreen = (Sprite) reader.get(204);
                this.limit = 500;
                this.node = (Sprite) reader.get(196);
                this.counter = 1;
                this.listener = (Widget) reader.get(65);
                // Mode 8's dialog and rootView are looping groups with limit 500.
                this.dialog = new GameScreen3((Sprite) reader.get(192), 500, true, 14);
                this.rootView = new GameScreen3((Sprite) reader.get(193), 500, true, 14);
                return;
            }
            case 9:
                loadCommon();
                return;
            case 10: {
                loadCommon();
                DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
                this.cardScreen = (Sprite) reader.get(205);
                this.limit = 2000;
                this.node = (Sprite) reader.get(198);
                this.counter = 250;
                this.activeView = (Sprite) reader.get(197);
                this.delay = 250;
                this.listener = (Widget) reader.get(66);
                return;
            }
            default:
                loadPanelResources();
                return;
        }
    }

    /**
     * Routes events to the handler for this mode; the panel modes share onPanelEvent, and other
     * modes fall back to Widget.
     */
    public final boolean onEvent(Widget source, int event, int id) {
        switch (this.mode) {

            case 0:
                return onTickerEvent(source, event, id);

            case 3:
                return onResultEvent(source, event, id);

            case 2:
                return onSoundEvent(source, event, id);

            case 1:
            case 4:

            case 6:
            case 7:
            case 11:
            case 13:
                return onPanelEvent(source, event, id);
        }

        return super.onEvent(source, event, id);
    }

}
