/*
 * Implements every screen variant in one class, chosen by the state code given to the constructor.
 * State 11 is the main screen: it loads the record stores, profile and language, turns key presses
 * into events and opens menus. State 8 is the lane view: it draws the lane, ball and pins from
 * sampled animation. Result, overlay and helper states (0, 10, 6 and others) are built from pack
 * 42 entries. Most methods branch on state and reach the shared main screen through
 * Engine.app.screen, which initSession sets. Modes are read through currentMode, which returns
 * nextState while busy and gameMode otherwise.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Because one class covers every variant, the same field can mean different things in different
 * states, so check state before reusing a field.
 */
public final class GameScreen extends Node
{
    /**
     * Copy of the lane button rectangle for state 8; drawPins draws at elements 0 and 1 and takes
     * the row offset at element 1 plus element 3.
     */
    public short[][] pinBounds;
    public Node background;
    public Button helpButton;
    public Sprite menuPanel;
    public Engine statsEngine;
    /**
     * Sequence this screen is playing. enterMode registers it with listener id 0 and playModeIntro
     * with id 1; handleDialogResult acts on event 13 with those j values.
     */
    public GameScreen3 activeSequence;
    /**
     * Language code. 0 means none is chosen yet, and the state 11 loader then derives one from the
     * device setting; applyLanguage accepts only 3, 4, 5, 7 and 8.
     */
    public byte language;
    /**
     * Lane view created lazily by getLaneScreen; for states 3, 5 and 9, transitionStart copies the
     * shared screen's instance here.
     */
    public GameScreen laneScreen;
    public Button strikeButton;
    public short[][] pinOffsets;
    public Settings settings;
    /**
     * Meaning depends on state: a 16.16 scale read by computePinOffset in state 8, a running time
     * passed to ball.timeAt in state 10, the platform id in state 11, and the value forwarded on
     * event -121 in state 6.
     */
    public int zoom;
    /**
     * Ten per-pin engines. In state 8 the constructor fills them and advanceLane positions them
     * from ball channels 1 to 10.
     */
    public Engine[] pinEngines;
    public Engine engine;
    /**
     * Reused by advanceLane as the position buffer for every ball channel; settingsTable plays the
     * same role for rotation.
     */
    public DataReader stateTable;
    public Button[] laneButtons;
    public Node sprite;
    public Engine scoreEngine;
    /**
     * Key code currently held down; 0 means no key is held.
     */
    public int pendingAction;
    /**
     * Selects which mode field currentMode reports and checkPinState writes, and gates postEvent;
     * saveRecords always leaves it true.
     */
    public boolean busy;
    /**
     * Variant code set once in the constructor and never reassigned.
     */
    public byte state;
    /**
     * Mode reported while busy. initPinData starts it at 8 and initSession at 0; setSoundEnabled
     * acts only while the shared screen's value is 0.
     */
    public byte nextState;
    /**
     * Two sequences for the lane view: index 0 is shown at once by configureItem, and index 1 is
     * scheduled to start later.
     */
    public GameScreen3[] sequences;
    public Engine worldEngine;
    public Node scoreboard;
    public Button frameButton;
    public Button[] pinNodes;
    public Button nextButton;
    public GameScreen3 throwSequence;
    /**
     * Set on the shared screen by handleRefresh so the -116 notice to a pending transition is sent
     * only once.
     */
    public boolean paused;
    /**
     * Three panel lists on the main screen: registerPanel removes from all three, showPanel adds
     * to list 1, and attachLayout adds to list 2.
     */
    public Sprite[] panels;
    public Button resetButton;
    /**
     * Receives the key events from handleEvent and postEvent; initSession points it at this
     * screen.
     */
    public Widget eventTarget;
    public Button rollButton;
    public Engine frameEngine;
    /**
     * When false, a press that arrives while another key is held is retried by handleEvent, and a
     * release of a different key does not release the held one.
     */
    public boolean ready;
    /**
     * When non-zero, the next openScreen call uses this id instead of its argument and clears it;
     * enterMode sets it to 0, 1 or 2.
     */
    public int pendingMenu;
    /**
     * Set with nextScreenId by openScreen; the state 11 loader then goes to substate 3, which
     * clears it and opens the queued screen.
     */
    public boolean helpPending;
    public byte gameMode;
    public Button[] pinToggles;
    /**
     * Four byte arrays from pack entries 208 to 211; releaseResources passes the one selected by
     * the theme index to setPalette.
     */
    public byte[][] musicTracks;
    public boolean firstFrame;
    public Engine unlockEngine;
    public GameScreen parent;
    public short[][] pinSpritePos;
    public Button[] ballButtons;
    /**
     * soundOn and noMusic are read only in handleEvent, where they keep a held key pressed when a
     * new key arrives.
     */
    public boolean soundOn;
    /**
     * In states 7 and 11, a 122-entry map from key code to menu index; in state 8, two entries
     * holding the background's transformed position.
     */
    public short[] pinBuffer;
    public short[][] pinPositions;
    public Button[] pinButtons;
    public DataReader settingsTable;
    public DataReader resultTable;
    /**
     * When true, the loader performs the full load in substate 1; openScreen 47 clears it, so a
     * later loader pass goes to substate 2.
     */
    public boolean needsLoad;
    public boolean visibleFlag;
    public boolean quickPlay;
    /**
     * 55 values forming 11 rows of 5, copied from pack entry 187. toScreenPosition reads column 0
     * as a row's y and columns 1 to 4 as x points across the lane.
     */
    public int[] pinLayout;
    /**
     * Screen id opened by finishTransition, which then resets it to 0.
     */
    public int nextScreenId;
    public GameScreen3 aimSequence;
    public Settings scoreStore;
    public GameScreen3 spinSequence;
    public Button[] pinBlinkers;
    /**
     * finishTransition waits until this is null; setSoundEnabled reads it as a Menu and
     * openOverlay as a Sprite.
     */
    public Transition pendingTransition;
    public Engine rankEngine;
    public Engine recordEngine;
    public boolean noMusic;
    public boolean waiting;
    public GameScreen3 hintSequence;
    public Widget[] widgets;
    public Node bottomBar;
    /**
     * Reset to Integer.MAX_VALUE on each new key press.
     */
    public int idleTime;
    /**
     * Step of the state 11 loader run by update: 0 waits for pack 0, 1 loads everything, 2 resets
     * the records, 3 finishes a queued screen change, and 4 does nothing.
     */
    public int subState;
    public Node topBar;

    /**
     * Builds the variant for state code i. States 0 and 10 own a state 3 parent, and 1 and 2 own a
     * state 5 parent. State 8 allocates the lane view buffers, and states 7 and 11 call
     * initSession. Codes not listed only get the base node setup.
     */
    public GameScreen(int i)
    {
        super(1);
        state = (byte) i;
        switch (i)
        {
            case 0:
                gameMode = 18;
                parent = new GameScreen(3);
                break;

            case 10:
                gameMode = 18;
                parent = new GameScreen(3);
                break;

            case 8:
                // initPinData must run first, because it allocates pinEngines, which the loop
                // below fills.
                initPinData();
                pinButtons = new Button[1];
                pinSpritePos = Engine.allocPairs(1);
                widgets = new Widget[1];
                laneButtons = new Button[1];
                pinBounds = Engine.allocPairs(1);
                ballButtons = new Button[10];
                pinPositions = Engine.allocPairs(10);
                pinNodes = new Button[10];
                pinOffsets = Engine.allocPairs(10);
                pinToggles = new Button[10];
                pinBlinkers = new Button[10];
                musicTracks = new byte[4][];
                pinLayout = new int[55];
                // 32768 is 0.5 in 16.16 fixed point. With it, k and l in computePinOffset both
                // come out as 0, so every row's offset is 0 until setPinScale changes it.
                zoom = 32768;
                // Only two entries here; loadResources stores the background position in them.
                pinBuffer = new short[2];
                for (int i1 = 0; i1 < 10; i1++)
                {
                    pinEngines[i1] = new Engine(24);
                }
                worldEngine = new Engine(8);
                break;

            case 6:
                // In this state zoom is not a scale but the value onEvent posts on event -121.
                zoom = 6;
                setVisible(false);
                break;

            case 4:
                initPinData();
                break;

            case 1:
                parent = new GameScreen(5);
                break;

            case 2:
                parent = new GameScreen(5);
                break;

            case 7:
                // initSession makes this instance Engine.app.screen, so every later
                // Engine.app.screen lookup reaches the last state 7 or 11 screen built.
                initSession();
                break;

            case 3:
                break;

            case 5:
                break;

            case 11:
                // initSession allocates the 122-entry pinBuffer, so it has to come before the
                // setMapping calls.
                initSession();
                panels = new Sprite[3];
                subState = 0;
                needsLoad = true;
                gameMode = 0;
                pendingMenu = 0;
                nextScreenId = 0;
                busy = true;
                // Each call maps a key code to the menu index resolveMenuIndex returns. For
                // example, code 38 resolves to 7, while an unmapped code such as 40 resolves to
                // itself.
                setMapping(38, 7);
                setMapping(43, 8);
                setMapping(45, 9);
                setMapping(50, 10);
                setMapping(31, 11);
                setMapping(32, 12);
                setMapping(33, 13);
                setMapping(47, 14);
                setMapping(27, 15);
                setMapping(39, 16);
                setMapping(46, 17);
                setMapping(35, 18);
                for (int i1 = 0; i1 < 3; i1++)
                {
                    panels[i1] = new Sprite(2);
                    panels[i1].activate();
                }
                engine = new Engine(16);
                recordEngine = new Engine(23);
                resultTable = new DataReader(2);
                statsEngine = new Engine(17);
                // Here zoom records the platform id, which openScreen case 81 compares with 3.
                zoom = Engine.midlet.getPlatform();
                activate();
                break;

            default:
                break;
        }
    }

    /**
     * Shared setup for states 4 and 8: two sequence slots, ten empty pin engine slots, mode 7 with
     * nextState 8, and the two six-entry readers that advanceLane fills.
     */
    private void initPinData()
    {
        sequences = new GameScreen3[2];
        pinEngines = new Engine[10];
        gameMode = 7;
        nextState = 8;
        stateTable = new DataReader(6);
        settingsTable = new DataReader(6);
    }

    /**
     * Common setup for states 7 and 11. It allocates the key map, sets ready and firstFrame, makes
     * this screen both the shared screen and its own event target, sizes it to the viewport, and
     * maps codes 20 and 22 to 25 onto 5 or 6.
     */
    private void initSession()
    {
        pinBuffer = new short[122];
        language = 0;
        pendingAction = 0;
        ready = true;
        nextState = 0;
        firstFrame = true;
        menuPanel = new Sprite(2);
        Engine.app.screen = this;
        eventTarget = this;
        short[] as = Engine.viewport.rect;
        setBounds(as[0], as[1], as[2], as[3]);
        setMapping(22, 6);
        setMapping(23, 6);
        setMapping(20, 5);
        setMapping(24, 5);
        setMapping(25, 6);
    }

    /**
     * For each of the ten pins, the blinker, toggle and marker are hidden when Engine.hasBit
     * reports bit i of s, and shown otherwise. It returns true in every case, and handleUiEvent
     * uses that as its handled result.
     */
    public final boolean updatePinEnabled(short s)
    {
        for (int i = 0; i < 10; i++)
        {
            boolean flag = true;
            if (Engine.hasBit(s, i))
            {
                flag = false;
            }
            pinBlinkers[i].setVisible(flag);
            pinToggles[i].setVisible(flag);
            pinEngines[i].marker.setVisible(flag);
        }

        return true;
    }

    /**
     * Clears busy so currentMode reads gameMode, sets mode 7 and re-runs checkPinState. This
     * happens only when z forces it or when gameMode is not already 7.
     */
    private void resetIfIdle(boolean z)
    {
        if (z || gameMode != 7)
        {
            busy = false;
            setModeTo((byte) 7);
            checkPinState();
        }
    }

    /**
     * Lane view drawing. Outside mode 9 it draws the strip line by line, then the lane button,
     * then each visible ball button with its pin node, each shifted by computePinOffset. In mode 9
     * only the base class paints.
     */
    private void drawPins(Settings surface)
    {
        if (9 != currentMode())
        {
            for (int i = 0; i < 1; i++)
            {
                for (int j = 0; j < 86; j++)
                {
                    // Line j of the strip lands on row k, starting at the strip's stored y; 86
                    // lines are drawn.
                    int k = pinSpritePos[i][1] + j * 1;
                    short top = widgets[i].top;
                    // only rows inside the visible lane area are drawn
                    if (top <= k && k <= top + widgets[i].height)
                    {
                        // Each line is shifted by the offset of its own row, so the strip bends
                        // with the perspective.
                        pinButtons[i].strip.drawLine(j, surface, (short) (pinSpritePos[i][0] + computePinOffset(k)), (short) k);
                    }
                }
            }

            for (int l = 0; l < 1; l++)
            {
                Button button = laneButtons[l];
                if (button.visible)
                {
                    Settings image = button.image;
                    short s = pinBounds[l][1];
                    // The offset is taken at the button's bottom row (y plus element 3), while the
                    // image is drawn at its top row.
                    drawPinRow(image, surface, s + pinBounds[l][3], pinBounds[l][0], s);
                }
            }

            for (int i1 = 0; i1 < 10; i1++)
            {
                Button button = ballButtons[i1];
                if (button.visible)
                {
                    Settings image = button.image;
                    short s = pinPositions[i1][1];
                    drawPinRow(image, surface, s + pinPositions[i1][3], pinPositions[i1][0], s);
                    Settings image1 = pinNodes[i1].image;
                    short s1 = pinOffsets[i1][1];
                    // Pin nodes take the offset at their own top row rather than at their bottom.
                    drawPinRow(image1, surface, s1, pinOffsets[i1][0], s1);
                }
            }

        }
        // The base paint draws the attached children on top of the custom drawing.
        super.paint(surface);
    }

    /**
     * Hides this screen. State 10 also puts the lane view back into mode 8 and releases the
     * parent's wait. State 6 only restores zoom to 6 and does not touch parent.
     */
    public final void resetSession()
    {
        switch (state)
        {
            case 10:
                Engine.app.screen.getLaneScreen().setModeTo((byte) 8);
                parent.waiting = false;
                setVisible(false);
                break;

            case 6:
                setVisible(false);
                zoom = 6;
                break;

            default:
                parent.waiting = false;
                setVisible(false);
                break;
        }
    }

    /**
     * Marks busy and removes this screen from every panel list. It then restarts activeSequence by
     * hiding and re-showing it, or, when there is none, posts event 18; postEvent forwards that
     * only while the shared screen is busy.
     */
    public final void playIntro()
    {
        busy = true;
        Engine.app.screen.registerPanel(this);
        if (activeSequence != null)
        {
            activeSequence.hide();
            activeSequence.show();
            return;
        }
        else
        {
            Engine.app.screen.postEvent(18, 0);
            return;
        }
    }

    /**
     * State 10 runs enterMode; for modes 0 to 3, 6, 7 and 8 it then puts the lane view into mode 9
     * with waiting set and jumps its animation to ball time timeAt(8000). State 0 only runs
     * enterMode, state 12 only resets the stage, and other states also put the parent into its
     * wait state.
     */
    public final void advanceTurn()
    {
        switch (state)
        {

            case 10:
                enterMode();
                if (4 != gameMode && 10 != gameMode && 11 != gameMode && 9 != gameMode && 12 != gameMode && 13 != gameMode && 14 != gameMode && 15 != gameMode && 16 != gameMode && 5 != gameMode)
                {
                    GameScreen laneView = Engine.app.screen.getLaneScreen();
                    laneView.setRolling((byte) 9, true);
                    laneView.busy = false;
                    laneView.advanceLane(Engine.app.screen.frameEngine.lane.ball.timeAt(8000));
                    return;
                }
                break;

            case 12:
                resetStage();
                break;

            case 0:
                enterMode();
                break;

            default:
                resetStage();
                parent.enterWaitState();
                break;
        }
    }

    /**
     * Detaches the top bar and the parent's child and drops background; releaseAll uses it for
     * every state except 6 and 8.
     */
    private void releaseScreen()
    {
        topBar.attach((Node) null);
        topBar = null;
        background = null;
        if (parent.waiting)
        {
            parent.waiting = false;
        }
        parent.attach((Node) null);
    }

    /**
     * Applies the palette chosen by the frame engine's theme index to both score images; the index
     * must be 0 to 3, since musicTracks has four entries.
     */
    public final void releaseResources()
    {
        int i = Engine.app.screen.frameEngine.getTheme();
        scoreStore.setPalette(musicTracks[i]);
        settings.setPalette(musicTracks[i]);
    }

    /**
     * Blocks the caller, ticking the engine in steps of 8 until pendingTransition is null. It then
     * opens the queued screen, resets nextScreenId and requests garbage collection.
     */
    private void finishTransition()
    {
        resultTable.depth = -1;
        // wait until the running transition has finished
        while (pendingTransition != null)
        {
            Engine.tick(8);
        }
        openScreen(nextScreenId);
        nextScreenId = 0;
        System.gc();
    }

    /**
     * Plays the leave sound and enters the parent's wait state, then shows a pack 42 sequence
     * chosen by gameMode with listener id 1. For example, mode 2 uses entry 21 for 4250 and mode 5
     * uses entry 16 for 2000. Mode 4 also hides all ten pins and puts the lane view into mode 9.
     */
    private void playModeIntro()
    {
        leaveToMenu();
        GameScreen screen = Engine.app.screen;
        DataReader reader = screen.resultTable.getPack(42, true);
        int index = -1;
        int duration = 0;
        switch (gameMode)
        {
            default:
                break;

            case 0:
                index = 19;
                duration = 4250;
                break;

            case 1:
                index = 20;
                duration = 4250;
                break;

            case 2:
                index = 21;
                duration = 4250;
                break;

            case 3:
                index = 22;
                duration = 4250;
                break;

            case 4:
                GameScreen laneView = screen.getLaneScreen();
                laneView.updatePinEnabled((short) 1023);
                laneView.setRolling((byte) 9, true);
                laneView.busy = false;
                index = 18;
                duration = 4250;
                break;

            case 5:
                index = 16;
                duration = 2000;
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                index = 16;
                duration = 4250;
                break;
        }
        activeSequence = new GameScreen3((Sprite) reader.get(index), duration, 14);
        activeSequence.setListener(this, 1);
        activeSequence.show();
    }

    /**
     * Outside practice games, plays a hint sound chosen by gameMode. For example, modes 0, 5, 9,
     * 10, 12, 14 and 15 play sound 3, and codes not listed play sound 8. It then leaves every
     * panel list and puts the parent into its wait state.
     */
    private void leaveToMenu()
    {
        if (!Engine.app.screen.frameEngine.game.isPractice())
        {
            byte b;
            switch (gameMode)
            {
                default:
                    b = 8;
                    break;

                case 1:
                case 16:
                    b = 4;
                    break;

                case 0:
                case 5:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    b = 3;
                    break;

                case 3:
                    b = 5;
                    break;

                case 2:
                    b = 4;
                    break;

                case 4:
                case 6:
                case 7:
                case 8:
                case 11:
                case 13:
                    b = 2;
                    break;
            }
            Engine.app.screen.hintSequence.playSound(b);
        }
        Engine.app.screen.registerPanel(this);
        parent.enterWaitState();
    }

    /**
     * Stores menu index j for key code i and drops any held key; i must be below the 122 entries
     * that initSession allocates.
     */
    private void setMapping(int i, int j)
    {
        pendingAction = 0;
        pinBuffer[i] = (short) j;
    }

    /**
     * Does nothing unless the flag changes. Disabling only records the flag. Enabling first
     * releases the held key; then, only for state 11 with a kind 5 menu pending and the shared
     * nextState at 0, it either turns auto-save off and closes the menu in tutorial games, or
     * sends the menu to 88.
     */
    public final void setSoundEnabled(boolean enabled)
    {
        if (visibleFlag == enabled)
        {
            return;
        }

        visibleFlag = enabled;
        if (enabled)
        {
            handleEvent(pendingAction, true);
            if (state != 11)
            {
                return;
            }
            Menu menu = (Menu) pendingTransition;
            if (menu == null || menu.kind != 5)
            {
                return;
            }
            GameScreen screen = Engine.app.screen;
            boolean flag;
            if (screen.nextState != 0)
            {
                flag = true;
            }
            else
            {
                flag = false;
            }
            if (flag)
            {
                return;
            }
            if (screen.frameEngine.game.isTutorial())
            {
                screen.recordEngine.setAutoSave(false);
                menu.close();
                return;
            } else
            {
                menu.goTo(88);
                return;
            }
        }
    }

    /**
     * Ids 3, 7 and 9 show exactly one of sprite, topBar and bottomBar; ids 8 and 10, or enable
     * false, hide all three. Any other id leaves them untouched.
     */
    public final void setMenuToggle(int menuId, boolean enable)
    {
        switch (menuId)
        {
        case 3:
        case 7:
        case 8:
        case 9:
        case 10:
            sprite.setVisible(enable && 3 == menuId);
            topBar.setVisible(enable && 7 == menuId);
            bottomBar.setVisible(enable && 9 == menuId);
            break;
        default:
            break;
        }
    }

    /**
     * A zero entry means the code is unmapped, so id is returned as is. After setMapping(43, 8),
     * id 43 gives 8, while 44 gives 44; id must be below the map's length.
     */
    public final int resolveMenuIndex(int id)
    {
        if (pinBuffer[id] != 0)
            id = pinBuffer[id];
        return id;
    }

    /**
     * States 1 and 2 send their events straight to the base handler through here.
     */
    private boolean dispatchBase(Widget source, int i, int j)
    {
        return super.onEvent(source, i, j);
    }

    /**
     * Registers this screen as listener of sequence b with id b and stops it at 0. Sequence 0 is
     * shown at once; any other index is shown, hidden again and scheduled with startAfter(-1, 2).
     */
    public final void configureItem(byte b)
    {
        sequences[b].setListener(this, b);
        sequences[b].stopAt(0);
        if (b == 0)
        {
            sequences[b].show();
        } else
        {
            sequences[b].show();
            sequences[b].hide();
            sequences[b].startAfter(-1, 2);
        }
    }

    /**
     * Restarts a sequence with the same hide-then-show pattern that playIntro uses.
     */
    public final void restartSequence(byte index)
    {
        GameScreen3 sequence = sequences[index];
        sequence.hide();
        sequence.show();
    }

    /**
     * Unhooks both sequences by nulling the listener and setting the counter to -1, then hides
     * them; other places use this pattern before disposing.
     */
    public final void resetPanels()
    {
        for (int i = 0; i < 2; i++)
        {
            GameScreen3 sequence = sequences[i];
            sequence.listener = null;
            sequence.counter = -1;
            sequences[i].hide();
        }

    }

    /**
     * Tracks one held key and turns key changes into events for eventTarget with the resolved menu
     * index: -121 then -120 on a press, -122 on a release. Action 0 returns false; every other
     * action returns true.
     */
    public final boolean handleEvent(int action, boolean release)
    {
        if (action == 0)
            return false;
        int menuIndex = resolveMenuIndex(action);
        int current = pendingAction;
        Widget widget = eventTarget;
        if (release)
        {
            // Releasing the held key clears it and sends -122. Releasing any other key releases
            // the held one instead, but only when ready.
            if (current == action)
            {
                pendingAction = 0;
                widget.sendEvent(widget, -122, menuIndex);
            } else if (ready)
            {
                handleEvent(current, true);
            }
        } else if (current != 0)
        {
            // A new press first releases the old key, except when noMusic is set and the old key
            // maps to 109, or when soundOn is set and the old key does not map to 111.
            if ((!noMusic || resolveMenuIndex(current) != 109) && (!soundOn || resolveMenuIndex(current) == 111))
            {
                handleEvent(current, true);
            }
            // When not ready the new press is retried; if the old key was released above, the
            // retry records it as the held key.
            if (!ready)
            {
                handleEvent(action, false);
            }
        } else
        {
            pendingAction = action;
            idleTime = Integer.MAX_VALUE;
            widget.sendEvent(widget, -121, menuIndex);
            // -120 follows only if handling -121 left eventTarget unchanged.
            if (eventTarget == widget)
            {
                widget.sendEvent(widget, -120, menuIndex);
            }
        }
        return true;
    }

    /**
     * Acts only once pack 0 is loaded, using entry 0 as the node and entry 1 as the button.
     * Enabling attaches the node here once and sets the button's visibility from show; disabling
     * detaches and hides both. Returns true only for enable with the pack loaded, which the loader
     * uses to leave substate 0.
     */
    private boolean toggleSelection(boolean enable, boolean show)
    {
        DataReader reader = resultTable.getPack(0, true);
        boolean loaded = reader.isLoaded();
        if (loaded)
        {
            Widget node = (Node) reader.get(0);
            Widget button = (Button) reader.get(1);
            if (enable)
            {
                if (node.container != this)
                {
                    node.attach(this);
                    button.setVisible(show);
                }
            } else
            {
                node.attach((Node) null);
                button.setVisible(false);
            }
        }
        if (enable && loaded)
        {
            return true;
        }
        return false;
    }

    /**
     * Adds this screen to panel list 1 and reapplies the lane view's theme palette.
     */
    private void endTurn()
    {
        Engine.app.screen.showPanel(this);
        Engine.app.screen.getLaneScreen().releaseResources();
    }

    /**
     * Creates the state 8 lane view on first use; later calls return that same instance.
     */
    public final GameScreen getLaneScreen()
    {
        if (laneScreen == null)
        {
            laneScreen = new GameScreen(8);
        }
        return laneScreen;
    }

    /**
     * Builds a label from pack 42 text entry i1 and sets it on the button selected by i: 0 strike,
     * 1 roll, 2 next, 4 reset, 5 frame, 6 help. These buttons are the ones state 6 loads.
     */
    public final void handleTick(int i, int i1)
    {
        GameScreen screen = Engine.app.screen;
        DataReader reader = screen.resultTable.getPack(42, true);
        Engine active = findActiveEngine();
        Game game = screen.frameEngine.game;
        Text text = new Text(Engine.text(""));
        Engine player = screen.frameEngine.getPlayer();
        Text pattern = (Text) reader.get(i1);
        switch (i1)
        {
        // 248 and 251 format the entry with the active engine's current game value.
        case 248:
        case 251:
            Engine.format(text, pattern, new Text(active.game.current));
            break;

        // Shows the current player's value when the active engine is the local player, and the
        // local player's value otherwise.
        case 250:
            Engine shown;
            if (active == player)
            {
                shown = game.getCurrent();
            } else
            {
                shown = player;
            }
            Engine.format(text, pattern, new Text(shown.game.current));
            break;

        case 253:
            text.append(game.slots[1].getName().value);
            text.append(pattern.value);
            break;

        case 256:
            text.append(active.getName().value);
            text.append(pattern.value);
            break;

        // Text is the entry, then slot 1's name, then text entry 259.
        case 258:
            text.append(pattern.value);
            text.append(game.slots[1].getName().value);
            text.append(((Text) reader.get(259)).value);
            break;

        default:
            text.append(pattern.value);
            break;
        }
        Button button = null;
        switch (i)
        {
        case 0:
            button = strikeButton;
            break;

        case 1:
            button = rollButton;
            break;

        case 2:
            button = nextButton;
            break;

        case 4:
            button = resetButton;
            break;

        case 5:
            button = frameButton;
            break;

        case 6:
            button = helpButton;
            break;

        default:
            break;
        }
        button.setText(new Text(text));
    }

    /**
     * Lane view only. Mode 9 shows the scoreboard and hides the background; other modes do the
     * reverse. The pin and ball engines then re-sync their visibility.
     */
    private void updateButtons()
    {
        if (state != 8)
        {
            return;
        }
        Widget board = scoreboard;
        boolean flag;
        if (9 == currentMode())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        board.setVisible(flag);
        if (9 == currentMode())
        {
            Engine match = Engine.app.screen.frameEngine;
            Widget button = (Button) Engine.app.screen.resultTable.getPack(42, true).get(190);
            // Pack entry 190 is appended to its container when the match has finished outside mode
            // 7; otherwise it is moved to the head of the list.
            if (match.isFinished() && 7 != match.mode)
            {
                button.container.append(button);
                button.updateLayout();
            } else
            {
                Node node = button.container;
                // move the button to the head of its container's list
                if (node.tail != node.head)
                {
                    node.unlink(button);
                    button.next = node.head;
                    node.head = button;
                }
                button.updateLayout();
            }
        }
        Widget back = background;
        if (9 != currentMode())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        back.setVisible(flag);
        for (int i = 0; i < 10; i++)
        {
            pinEngines[i].syncVisibility();
        }

        worldEngine.syncVisibility();
    }

    /**
     * Event path for states 4 and 8. The base handler always runs, but its result is replaced for
     * -122, -121 and -120 (not handled), for event 1 (j is the pin mask for updatePinEnabled) and
     * for event 13. For 13, j 0 or 1 unhooks that sequence and posts 11 or 16, and j 2 unhooks
     * activeSequence and posts 25.
     */
    private boolean handleUiEvent(Widget source, int i, int j)
    {
        boolean flag = super.onEvent(source, i, j);
        switch (i)
        {
        case -122:
            flag = false;
            break;

        case -121:
            flag = false;
            break;

        case -120:
            flag = false;
            break;

        case 1:
            flag = updatePinEnabled((short) j);
            break;

        case 13:
            if (j == 0)
            {
                GameScreen3 sequence = sequences[j];
                sequence.listener = null;
                sequence.counter = -1;
                Engine.app.screen.postEvent(11, 0);
            }
            if (j == 1)
            {
                GameScreen3 sequence = sequences[j];
                sequence.listener = null;
                sequence.counter = -1;
                Engine.app.screen.postEvent(16, 0);
            }
            if (j == 2)
            {
                GameScreen3 sequence = activeSequence;
                sequence.listener = null;
                sequence.counter = -1;
                Engine.app.screen.postEvent(25, 0);
            }
            flag = true;
            break;

        default:
            break;
        }
        return flag;
    }

    /**
     * Draws picture at column j shifted by the offset for row i and at row k, after resetting surface.
     */
    private void drawPinRow(Settings picture, Settings surface, int i, int j, int k)
    {
        surface.reset();
        surface.drawImage(picture, (short) (computePinOffset(i) + j), k);
    }

    /**
     * State 8 paints through drawPins, which ends with the base paint itself; other states use the
     * base paint only.
     */
    public final void paint(Settings surface)
    {
        if (state == 8)
        {
            drawPins(surface);
            return;
        } else
        {
            super.paint(surface);
            return;
        }
    }

    /**
     * While busy the pending nextState is reported, otherwise gameMode; checkPinState writes to
     * the same field this returns.
     */
    public final byte currentMode()
    {
        if (busy)
        {
            return nextState;
        } else
        {
            return gameMode;
        }
    }

    /**
     * Horizontal shift for lane row i in modes 7, 2 and 8; all other modes get 0. Rows up to 81
     * get -l, and each row further down adds -(k - l)/86. For example, with zoom 65536, k is 80
     * and l is 20, so row 81 gives -20 and row 167 gives -80.
     */
    private int computePinOffset(int i)
    {
        int j = 0;
        if (7 == currentMode() || 2 == currentMode() || 8 == currentMode())
        {
            int k = (zoom * 160 >> 16) - 80;
            int l = (zoom * 40 >> 16) - 20;
            int i1 = k - l;
            int j1 = i - 81;
            if (j1 < 0)
            {
                j1 = 0;
            }
            // 5636096 is 86 << 16, so j1/86 is formed in 16.16 before it is scaled by -i1 and
            // shifted back.
            j = ((int) (((long) (j1 << 16) << 16) / 5636096) * -i1 >> 16) - l;
        }
        return j;
    }

    /**
     * Moves the lane view between modes 8 and 9 at depth -1114112, which is -17.0 in 16.16. In
     * mode 8, a depth below that switches to 9; in mode 9, a depth at or above it switches back to
     * 8. Nothing changes while waiting. The new mode goes where currentMode reads it, and
     * updateButtons refreshes visibility.
     */
    private void checkPinState()
    {
        byte b = currentMode();
        if (8 == b && !waiting && worldEngine.position.depth < -1114112)
        {
            if (busy)
            {
                nextState = 9;
            } else
            {
                gameMode = 9;
            }
            updateButtons();
            return;
        }
        if (9 == b && !waiting && worldEngine.position.depth >= -1114112)
        {
            if (busy)
            {
                nextState = 8;
            } else
            {
                gameMode = 8;
            }
            updateButtons();
            return;
        }
    }

    /**
     * Accepts codes 3, 4, 5, 7 and 8 and stores the code in gameMode; any other code returns false
     * unchanged. The increment chain sets resultTable.index to -1 for 7, 0 for 3, 1 for 4, 2 for 5
     * and 3 for 8.
     */
    public final boolean applyLanguage(byte b)
    {
        switch (b)
        {
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            {
                DataReader table = resultTable;
                table.index = -2;
                table.index++;
                if (b != 7)
                {
                    table.index++;
                    if (b != 3)
                    {
                        table.index++;
                        if (b != 4)
                        {
                            table.index++;
                            if (b != 5)
                            {
                                table.index++;
                            }
                        }
                    }
                }
                gameMode = b;
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Maps a lane position, with depth along the lane and offset across it both in 16.16, to
     * screen coordinates. Outside mode 9, two adjacent pinLayout rows are interpolated by the
     * position within a 2.0-deep segment and within one lateral band, then shifted by
     * computePinOffset. Mode 9 uses a direct linear formula.
     */
    public final short[] toScreenPosition(DataReader position)
    {
        short[] as = new short[2];
        short y;
        short x;
        if (currentMode() != 9)
        {
            short[] as2 = new short[2];
            short[] as3 = new short[2];
            short[] as4 = new short[2];
            short[] as5 = new short[2];
            int i = position.depth;
            if (i < 0)
            {
                i = -i;
            }
            // 131072 is 2.0, so j counts whole 2.0 segments in |depth|; the last shifts
            // sign-extend it to 16 bits. For depth -196608 (3.0), j is 1, so rows starting at
            // entries 5 and 10 are used.
            int j = (int) (((long) i << 16) / 131072) >> 16 << 16 >> 16;
            int j1 = j * 5;
            int i1;
            // Offset falls into three bands. Below 0 it uses columns 1 and 2 over 14811; above
            // 69075 it uses columns 3 and 4 over 14811; otherwise columns 2 and 3 over 69075. i1
            // is the 16.16 fraction within the band.
            if (position.offset < 0)
            {
                Engine.transform(Engine.point((short) pinLayout[j1 + 1], (short) pinLayout[j1]), as2);
                Engine.transform(Engine.point((short) pinLayout[j1 + 2], (short) pinLayout[j1]), as3);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 1], (short) pinLayout[j1 + 5]), as4);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 2], (short) pinLayout[j1 + 5]), as5);
                i1 = (int) (((long) (14811 + position.offset) << 16) / 14811);
            } else
            if (position.offset > 69075)
            {
                Engine.transform(Engine.point((short) pinLayout[j1 + 3], (short) pinLayout[j1]), as2);
                Engine.transform(Engine.point((short) pinLayout[j1 + 4], (short) pinLayout[j1]), as3);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 3], (short) pinLayout[j1 + 5]), as4);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 4], (short) pinLayout[j1 + 5]), as5);
                i1 = (int) (((long) (position.offset - 69075) << 16) / 14811);
            } else
            {
                Engine.transform(Engine.point((short) pinLayout[j1 + 2], (short) pinLayout[j1]), as2);
                Engine.transform(Engine.point((short) pinLayout[j1 + 3], (short) pinLayout[j1]), as3);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 2], (short) pinLayout[j1 + 5]), as4);
                Engine.transform(Engine.point((short) pinLayout[j1 + 5 + 3], (short) pinLayout[j1 + 5]), as5);
                i1 = (int) (((long) position.offset << 16) / 69075);
            }
            int k1 = 2 * j;
            int d2 = position.depth;
            if (d2 < 0)
            {
                d2 = -d2;
            }
            // Fraction within the segment; for depth 3.0 it is (196608 - 131072) / 2 = 32768, that
            // is 0.5.
            int j2 = (int) (((long) (d2 - (k1 << 16)) << 16) / 131072);
            int k2 = as3[0] - (j2 * (as3[0] - as5[0]) >> 16);
            // y blends the two rows' left points and adds 81, the last row before computePinOffset
            // starts growing.
            y = (short) (j2 * (as4[1] - as2[1]) + (as2[1] + 81 << 16) >> 16);
            int l = as2[0] - (j2 * (as2[0] - as4[0]) >> 16);
            // x blends the interpolated left and right edges by i1, adds the row's shift and
            // subtracts 79.
            x = (short) (i1 * (k2 - l) + (l + computePinOffset(y) - 79 << 16) >> 16);
        } else
        {
            // Mode 9 maps offset 34537 to x 87 and depth -1189945 to y 167. Across 83886 units of
            // offset (69075 plus 14811), x moves 177 pixels; y moves up 138 pixels per 65482 units
            // of extra depth.
            int k1 = -position.depth - 1189945;
            x = (short) (87 + ((int) (((long) ((position.offset - 34537) * 177) << 16) / 83886) >> 16));
            y = (short) (167 - ((int) (((long) (k1 * 138) << 16) / 65482) >> 16));
        }
        Engine.transform(Engine.point(x, y), as);
        return as;
    }

    /**
     * Drops references by state. States 0 and 10 dispose their four sequences and leave every
     * panel list; every other state except 6 and 8 only runs releaseScreen. State 8 clears its
     * pack references when sprite is set and then disposes the pin and world engines. State 6
     * clears its buttons and bars and detaches its background.
     */
    public final void releaseAll()
    {
        byte b = state;
        switch (b)
        {
        default:
            if (b == 0 || b == 10)
            {
                if (throwSequence != null)
                {
                    throwSequence.dispose();
                    throwSequence = null;
                }
                if (aimSequence != null)
                {
                    aimSequence.dispose();
                    aimSequence = null;
                }
                if (spinSequence != null)
                {
                    spinSequence.dispose();
                    spinSequence = null;
                }
                if (activeSequence != null)
                {
                    activeSequence.dispose();
                    activeSequence = null;
                }
                Engine.app.screen.registerPanel(this);
                releaseScreen();
                return;
            } else
            {
                releaseScreen();
                return;
            }

        case 8:
            if (sprite != null)
            {
                activeSequence.dispose();
                activeSequence = null;
                for (int i = 0; i < 2; i++)
                {
                    sequences[i].dispose();
                    sequences[i] = null;
                }

                topBar.attach((Node) null);
                topBar = null;
                scoreboard = null;
                // setPinScale moves the background; this puts it back at the position captured in
                // loadResources.
                background.setPosition(pinBuffer);
                background = null;
                for (int j = 0; j < pinButtons.length; j++)
                {
                    pinButtons[j] = null;
                }

                for (int k = 0; k < widgets.length; k++)
                {
                    widgets[k] = null;
                }

                for (int l = 0; l < laneButtons.length; l++)
                {
                    laneButtons[l] = null;
                }

                for (int i1 = 0; i1 < ballButtons.length; i1++)
                {
                    ballButtons[i1] = null;
                }

                for (int j1 = 0; j1 < pinNodes.length; j1++)
                {
                    pinNodes[j1] = null;
                }

                for (int k1 = 0; k1 < pinToggles.length; k1++)
                {
                    pinToggles[k1] = null;
                }

                for (int l1 = 0; l1 < pinBlinkers.length; l1++)
                {
                    pinBlinkers[l1] = null;
                }

                for (int i2 = 0; i2 < pinLayout.length; i2++)
                {
                    pinLayout[i2] = 0;
                }

                scoreStore = null;
                settings = null;
                for (int j2 = 0; j2 < musicTracks.length; j2++)
                {
                    musicTracks[j2] = null;
                }

                sprite.attach((Node) null);
                sprite = null;
            }
            for (int k2 = 0; k2 < 10; k2++)
            {
                pinEngines[k2].dispose();
                pinEngines[k2] = null;
            }

            worldEngine.dispose();
            worldEngine = null;
            return;

        case 6:
            strikeButton = null;
            rollButton = null;
            nextButton = null;
            sprite = null;
            topBar = null;
            resetButton = null;
            frameButton = null;
            helpButton = null;
            bottomBar = null;
            zoom = 6;
            background.attach((Node) null);
            background = null;
            return;
        }
    }

    /**
     * Scales i by 1/255 into a 16.16 zoom, since 16711680 is 255 << 16: 255 gives 65536, 0 gives
     * 0. Outside state 8 only resetIfIdle runs. In state 8 the background is then moved so its x
     * follows the new offset.
     */
    public final void setPinScale(int i, boolean flag)
    {
        if (state != 8)
        {
            resetIfIdle(flag);
            return;
        }
        resetIfIdle(flag);
        int scale = (int) (((long) (i << 16) << 16) / 16711680);
        // Layout is refreshed before the new zoom is stored.
        updateLayout();
        zoom = scale;
        // The offset is taken at the background's bottom row, the captured y plus its height, and
        // added to the captured x.
        short[] as = Engine.point((short) (pinBuffer[0] + computePinOffset(pinBuffer[1] + background.height)), pinBuffer[1]);
        short[] as1 = new short[2];
        Engine.transform(as, as1);
        background.setPosition(as1);
    }

    /**
     * Returns the frame engine's player when its game is local, and the game's current player
     * otherwise.
     */
    public final Engine findActiveEngine()
    {
        Engine match = Engine.app.screen.frameEngine;
        if (match.getPlayer().game.local)
        {
            return match.getPlayer();
        }
        return match.game.getCurrent();
    }

    /**
     * Sets waiting. State 5 also sends the frame engine's pin mask to laneScreen and state 3 the
     * lane's mask; laneScreen must already be set, as transitionStart does for these states.
     */
    private void enterWaitState()
    {
        byte b = state;
        switch (b)
        {
        case 5:
            waiting = true;
            laneScreen.updatePinEnabled(Engine.app.screen.frameEngine.getPinMask());
            return;

        case 3:
            waiting = true;
            laneScreen.updatePinEnabled(Engine.app.screen.frameEngine.lane.getPinMask());
            return;
        }
        waiting = true;
    }

    /**
     * State 11 only. busy is cleared while saving is switched on, and a marked record engine is
     * flushed and switched off again. busy ends true whatever it was before.
     */
    public final void saveRecords()
    {
        if (state != 11)
        {
            return;
        }
        busy = false;
        recordEngine.setSaving(true);
        if (recordEngine.marked)
        {
            recordEngine.flush();
            recordEngine.setSaving(false);
        }
        busy = true;
    }

    /**
     * State 11 handler. After the base handler, event -110 saves the records, pauses the shared
     * screen once while sending -116 to any pending transition, and calls Engine.midlet.quit().
     */
    private boolean handleRefresh(Widget source, int i, int j)
    {
        boolean flag = super.onEvent(source, i, j);
        if (i == -110)
        {
            recordEngine.setSaving(true);
            saveRecords();
            GameScreen screen = Engine.app.screen;
            if (!screen.paused)
            {
                Widget transition = screen.pendingTransition;
                if (transition != null)
                {
                    transition.sendEvent(transition, -116, -1);
                }
                screen.paused = true;
            }
            Engine.midlet.quit();
        }
        return flag;
    }

    /**
     * Same as toggleSelection, except the button stays hidden when the node is attached.
     */
    public final boolean showSelection(boolean flag)
    {
        return toggleSelection(flag, false);
    }

    /**
     * Both branches call setRolling with waiting false; setRolling handles the state 8
     * differences.
     */
    public final void setModeTo(byte b)
    {
        if (state != 8)
        {
            setRolling(b, false);
            return;
        } else
        {
            setRolling(b, false);
            return;
        }
    }

    /**
     * State 8 joins panel list 2 and attaches its top bar; state 4 only joins list 2. Other states
     * attach the top bar, size themselves to it, and place background in the parent, sized to
     * background and marked fitted.
     */
    public final void attachLayout()
    {
        byte b = state;
        if (b != 8)
        {
            if (b != 4)
            {
                topBar.attach(this);
                setBounds((short) 0, (short) 0, topBar.width, topBar.height);
                parent.attach(background);
                parent.fitted = true;
                parent.setBounds((short) 0, (short) 0, background.width, background.height);
                return;
            }
            Engine.app.screen.panels[2].add(this);
            return;
        } else
        {
            Engine.app.screen.panels[2].add(this);
            topBar.attach(this);
            return;
        }
    }

    /**
     * Sets waiting and gameMode. In state 8, mode 12 is stored as 8 and updateButtons refreshes
     * visibility.
     */
    public final void setRolling(byte b, boolean waiting)
    {
        if (state != 8)
        {
            this.waiting = waiting;
            gameMode = b;
            return;
        }
        byte b1 = b;
        if (12 == b)
        {
            b1 = 8;
        }
        this.waiting = waiting;
        gameMode = b1;
        updateButtons();
    }

    public final void setArea(short s, short s1, short s2, short s3)
    {
        setBounds(s, s1, s2, s3);
    }

    /**
     * Puts the shared lane view inside the parent, sizes the parent and lane view to background,
     * and shows this screen; background must already be loaded.
     */
    private void resetStage()
    {
        GameScreen laneView = Engine.app.screen.getLaneScreen();
        laneView.attach(parent);
        short width = background.width;
        short height = background.height;
        parent.setBounds((short) 0, (short) 0, width, height);
        laneView.setArea((short) 0, (short) 0, width, height);
        invalidate();
        setVisible(true);
    }

    /**
     * Handles event 13 from sequences. j 0 disposes activeSequence, then forwards 13 with j 1 when
     * busy, or continues with leaveToMenu outside state 10 and playModeIntro in state 10. j 1
     * clears busy, disposes all four sequences and posts 18. Anything not handled goes to the base
     * handler.
     */
    private boolean handleDialogResult(Widget widget, int i, int j)
    {
        boolean flag = false;
        if (13 == i)
        {
            if (j == 0)
            {
                flag = true;
                GameScreen3 sequence = activeSequence;
                sequence.listener = null;
                sequence.counter = -1;
                activeSequence.dispose();
                activeSequence = null;
                if (busy)
                {
                    // Re-entry with j 1 runs the branch below, which disposes the remaining
                    // sequences.
                    onEvent(activeSequence, 13, 1);
                    busy = false;
                } else if (state != 10)
                {
                    leaveToMenu();
                } else
                {
                    playModeIntro();
                }
            } else if (1 == j)
            {
                flag = true;
                busy = false;
                if (activeSequence != null)
                {
                    activeSequence.listener = null;
                    activeSequence.counter = -1;
                    activeSequence.dispose();
                    activeSequence = null;
                }
                if (throwSequence != null)
                {
                    throwSequence.listener = null;
                    throwSequence.counter = -1;
                    throwSequence.dispose();
                    throwSequence = null;
                }
                if (aimSequence != null)
                {
                    aimSequence.listener = null;
                    aimSequence.counter = -1;
                    aimSequence.dispose();
                    aimSequence = null;
                }
                if (spinSequence != null)
                {
                    spinSequence.listener = null;
                    spinSequence.counter = -1;
                    spinSequence.dispose();
                    spinSequence = null;
                }
                Engine.app.screen.postEvent(18, 0);
            }
        }
        if (!flag)
        {
            flag = super.onEvent(widget, i, j);
        }
        return flag;
    }

    /**
     * Resets the stage, derives gameMode and pendingMenu from the match, builds three 5000
     * sequences from pack 42, places the result button and title, and shows one sequence. It then
     * finishes through endTurn with a throw sequence, leaveToMenu or playModeIntro.
     */
    private void enterMode()
    {
        resetStage();
        GameScreen screen = Engine.app.screen;
        Engine match = screen.frameEngine;
        if (12 == match.mode)
        {
            pendingMenu = 0;
            gameMode = 5;
        } else
        if (15 == match.mode)
        {
            pendingMenu = 0;
            Game game = match.game;
            // i and j are the current values of slots 0 and 1.
            int i = game.slots[0].game.current;
            int j = game.slots[1].game.current;
            gameMode = 9;
            // Single game: slot 0 below slot 1 gives 15, equal gives 16, above gives 14. Versus
            // games use 13, 16 and 12 the same way, with 13 also setting pendingMenu to 1. A
            // perfect game or new record then turns a remaining 9 into 10 or 11.
            if (game.count == 1 && 9 == gameMode)
            {
                if (i < j)
                {
                    gameMode = 15;
                } else
                if (i == j)
                {
                    gameMode = 16;
                } else
                {
                    gameMode = 14;
                }
            }
            if (game.isVersus() && 9 == gameMode)
            {
                if (i < j)
                {
                    gameMode = 13;
                    pendingMenu = 1;
                } else
                if (i == j)
                {
                    gameMode = 16;
                } else
                {
                    gameMode = 12;
                }
            }
            if (screen.rankEngine.result.perfectGame && 9 == gameMode)
            {
                gameMode = 10;
            } else
            if (screen.rankEngine.result.newRecord && 9 == gameMode)
            {
                gameMode = 11;
            }
        } else
        {
            // Outcome types map to modes: 1 to 4, 2 to 6, 3 to 0, 4 to 3, 5 to 8 to 1, 9 to 2, 10
            // to 8 and 11 to 7; other types leave gameMode as it was.
            switch (match.getOutcome().type)
            {
            case 1:
                gameMode = 4;
                pendingMenu = 1;
                break;

            case 2:
                gameMode = 6;
                pendingMenu = 1;
                break;

            case 3:
                gameMode = 0;
                pendingMenu = 0;
                break;

            case 4:
                gameMode = 3;
                pendingMenu = 2;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                gameMode = 1;
                pendingMenu = 0;
                break;

            case 9:
                gameMode = 2;
                pendingMenu = 0;
                break;

            case 10:
                gameMode = 8;
                pendingMenu = 1;
                break;

            case 11:
                gameMode = 7;
                pendingMenu = 1;
                break;
            }
        }
        DataReader reader = Engine.app.screen.resultTable.getPack(42, true);
        throwSequence = new GameScreen3((Sprite) reader.get(5), 5000, 14);
        aimSequence = new GameScreen3((Sprite) reader.get(6), 5000, 14);
        spinSequence = new GameScreen3((Sprite) reader.get(7), 5000, 14);
        Button button;
        // pendingMenu 1 uses button entry 10 and hides 9; otherwise 9 is used and 10 hidden. Mode
        // 5 puts it in holder 13, throw modes in 12, and the rest in 11.
        if (pendingMenu == 1)
        {
            ((Button) reader.get(9)).setVisible(false);
            button = (Button) reader.get(10);
        } else
        {
            ((Button) reader.get(10)).setVisible(false);
            button = (Button) reader.get(9);
        }
        if (5 == gameMode)
        {
            Sprite holder = (Sprite) reader.get(13);
            holder.insert(button, holder.size);
        } else
        if (isThrowMode())
        {
            Sprite holder = (Sprite) reader.get(12);
            holder.insert(button, holder.size);
        } else
        {
            Sprite holder = (Sprite) reader.get(11);
            holder.insert(button, holder.size);
        }
        // Title is text entry 223 plus gameMode, so mode 2 gives 225. Quick games in mode 0 pick
        // 240 or 241 at random, quick games in mode 1 use 242, and career games in mode 1 use 240
        // plus the current slot's level.
        int k = 223 + gameMode;
        Game game = Engine.app.screen.frameEngine.game;
        if (gameMode == 0 && game.isQuickGame())
        {
            k = Engine.randomBetween((short) 240, (short) 241);
        } else
        if (1 == gameMode)
        {
            if (game.isQuickGame())
            {
                k = 242;
            } else
            if (game.isCareer())
            {
                k = 240 + game.slots[game.current].game.level;
            }
        }
        ((Button) reader.get(8)).setText((Text) reader.get(k));
        if (5 == gameMode)
        {
            spinSequence.show();
        } else
        if (isThrowMode())
        {
            aimSequence.show();
        } else
        {
            throwSequence.show();
        }
        // Throw modes are 4 and 5 in state 10 and 0 to 4 elsewhere; outside state 10 only endTurn
        // runs.
        if (isThrowMode())
        {
            if (state != 10)
            {
                endTurn();
                return;
            }
            endTurn();
            Stage lane = match.lane;
            int index = -1;
            int duration = -1;
            if (4 == gameMode)
            {
                // zoom restarts at 0 because update in state 10 adds elapsed time to it and
                // samples the ball at that total.
                zoom = 0;
                waiting = false;
                lane.setPins(match.getLaneIndex(), match.getPinMask());
                lane.setThrow(match.getLaneIndex(), Engine.toFixed(match.getSpeed()), Engine.toFixed(match.getSpin()), Engine.toFixedAngle(match.getAngle()));
                screen.getLaneScreen().configureItem((byte) 0);
                index = 16;
                duration = 1800;
            } else
            if (5 == gameMode)
            {
                index = 17;
                duration = 3000;
            }
            // Listener id 0 brings the finish back to handleDialogResult with j 0.
            activeSequence = new GameScreen3((Sprite) reader.get(index), duration, 14);
            activeSequence.setListener(this, 0);
            activeSequence.show();
            return;
        }
        if (state != 10)
        {
            leaveToMenu();
            return;
        } else
        {
            playModeIntro();
            return;
        }
    }

    /**
     * State 10 treats modes 4 and 5 as throw modes; every other state treats modes 0 to 4.
     */
    private boolean isThrowMode()
    {
        if (state != 10)
        {
            boolean flag;
            if (gameMode >= 0 && gameMode <= 4)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            return flag;
        }
        if (4 != gameMode && 5 != gameMode)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Samples the ball track at time i, only when first < i <= last. Channel 0 positions
     * worldEngine and channels 1 to 10 the ten pin engines, with the same two readers reused for
     * every channel. Other times leave everything in place.
     */
    public final void advanceLane(int i)
    {
        Engine ball = Engine.app.screen.frameEngine.lane.ball;
        if (i > ball.first && i <= ball.last)
        {
            DataReader position = stateTable;
            DataReader rotation = settingsTable;
            ball.sample((byte) 0, i, position, rotation);
            worldEngine.setPosition(position);
            worldEngine.setRotation(rotation);
            for (int k = 0; k < 10; k++)
            {
                ball.sample((byte) (k + 1), i, position, rotation);
                Engine pin = pinEngines[k];
                pin.setPosition(position);
                pin.setRotation(rotation);
            }

        }
    }

    /**
     * Dispatches by state: 0 to dialog results, 1 and 2 to the base handler, 4 and 8 to
     * handleUiEvent, 6 to its own button handling, 10 to a wait toggle before dialog results, and
     * 11 to handleRefresh.
     */
    public final boolean onEvent(Widget widget, int i, int j)
    {
        switch (state)
        {
        case 0:
            return handleDialogResult(widget, i, j);

        case 1:
        case 2:
            return dispatchBase(widget, i, j);

        case 4:
        case 8:
            return handleUiEvent(widget, i, j);

        case 6:
            switch (i)
            {
            // -125 with j 0 from node 22 or 23 posts event 22 with 4 or 5; -125 is reported as
            // handled in every case.
            case -125:
                if (j == 0)
                {
                    byte id = ((Node) widget).id;
                    if (22 == id)
                    {
                        Engine.app.screen.postEvent(22, 4);
                    } else
                    if (23 == id)
                    {
                        Engine.app.screen.postEvent(22, 5);
                    }
                }
                return true;

            case -121:
                boolean flag;
                // -121 with j 5 posts event 22 with zoom, unless zoom is 3.
                if (j == 5 && 3 != zoom)
                {
                    Engine.app.screen.postEvent(22, zoom);
                    flag = true;
                } else
                {
                    flag = false;
                }
                return flag;

            default:
                return false;
            }

        case 10:
            int handled = 0;
            GameScreen laneView = Engine.app.screen.getLaneScreen();
            // Event 11 sets waiting, shows the lane view's top bar and is consumed. 13 with j 0
            // clears both and still goes on to handleDialogResult.
            if (11 == i)
            {
                waiting = true;
                laneView.topBar.setVisible(true);
                handled = 1;
            } else if (13 == i && j == 0)
            {
                waiting = false;
                laneView.topBar.setVisible(false);
            }
            if (handled == 0 && !handleDialogResult(widget, i, j))
            {
                return false;
            }
            return true;

        case 11:
            return handleRefresh(widget, i, j);

        default:
            return super.onEvent(widget, i, j);
        }
    }

    /**
     * Both branches call setPinScale with false, so resetIfIdle acts only when gameMode is not 7.
     */
    public final void scalePins(int i)
    {
        if (state != 8)
        {
            setPinScale(i, false);
            return;
        } else
        {
            setPinScale(i, false);
            return;
        }
    }

    /**
     * Forwards to the shared screen's event target only while this instance is busy; otherwise the
     * event is dropped.
     */
    public final void postEvent(int i, int j)
    {
        if (busy)
        {
            Widget target = Engine.app.screen.eventTarget;
            target.sendEvent(target, i, j);
        }
    }

    /**
     * Opens screen i, then takes pendingTransition out of every panel list and begins it;
     * pendingTransition must by then be a non-null Sprite.
     */
    private void openOverlay(int i)
    {
        openScreen(i);
        registerPanel((Sprite) pendingTransition);
        pendingTransition.begin();
    }

    /**
     * While waiting, only the bottom bar is reset to item 0 and redrawn; otherwise the whole
     * screen is invalidated.
     */
    public final void refreshLayout()
    {
        if (waiting)
        {
            bottomBar.select(0);
            bottomBar.invalidate();
            return;
        }
        invalidate();
    }

    /**
     * Maps a screen id to an action. Most ids build a Menu, which is owned by this screen and
     * pushed at the end. Others redirect to another id, queue a screen for the state 11 loader
     * (69, 82 to 90) or change saved state. Ids not listed do nothing.
     */
    public final void openScreen(int i)
    {
        Menu menu = null;
        invalidate();
        // pendingMenu wins once; after enterMode sets it to 1, the next call runs case 1 whatever
        // id was passed.
        if (pendingMenu != 0)
        {
            i = pendingMenu;
            pendingMenu = 0;
        }
        switch (i)
        {
        case 1:
            Engine.tick(i);
            break;
        case 26:
            menu = new Menu(15);
            break;
        case 28:
            menu = new Menu(false, 18);
            break;
        case 29:
            menu = new Menu(7);
            break;
        case 30:
            menu = new Menu(true, 18);
            break;
        case 31:
            menu = new Menu(14, 15, 25, 0, 24, 1, false, 0, 0, 0, 25);
            break;
        case 32:
            menu = new Menu(10, 11, 27, 5, 24, 1, true, 1, 25, 0, 25);
            break;
        case 34:
            menu = new Menu(26);
            break;
        case 35:
            hintSequence.stopSound((byte) 1);
            Engine.app.screen.resultTable.unload(3);
            if (!frameEngine.game.isTutorial())
            {
                hintSequence.shown = true;
            }
            resultTable.unload(12);
            resultTable.unload(18);
            menu = new Menu(42, 5);
            break;
        case 36:
            quickPlay = true;
            openScreen(83);
            break;
        case 37:
            menu = new Menu(17);
            break;
        case 38:
            // Opens 42 and 49 as overlays, then pushes menu 39 on top.
            openOverlay(42);
            openOverlay(49);
            openScreen(39);
            break;
        case 39:
            menu = new Menu(12);
            break;
        case 40:
            menu = new Menu(!Engine.app.screens.isEmpty(), 2);
            break;
        case 42:
            menu = new Menu(6);
            break;
        case 44:
            menu = new Menu(21, 23, 27, 5, 24, 1, true, 1, 81, 0, 25);
            break;
        case 45:
            menu = new Menu(21, 22, 25, 0, 24, 1, false, 0, 0, 0, 25);
            break;
        case 47:
            needsLoad = false;
            menu = new Menu(19);
            break;
        case 49:
            menu = new Menu(16);
            break;
        case 50:
            menu = new Menu(11);
            break;
        case 51:
            Engine.clearState();
            menu = new Menu(23);
            break;
        case 52:
        case 53:
        {
            boolean z;
            if (i == 53)
            {
                z = true;
            } else
            {
                z = false;
            }
            menu = new Menu(z, 13);
            break;
        }
        case 54:
            statsEngine.first = 1;
            menu = new Menu(4);
            break;
        case 55:
            menu = new Menu((byte) 1, 28);
            break;
        case 56:
            menu = new Menu((byte) 3, 28);
            break;
        case 57:
            menu = new Menu((byte) 0, 28);
            break;
        case 58:
            menu = new Menu((byte) 2, 28);
            break;
        case 60:
            menu = new Menu(16, 17, 27, 5, 24, 1, true, 1, 6, 0, 25);
            break;
        case 62:
            openScreen(83);
            break;
        case 70:
            // 70 clears waiting and falls through, so 68's menu gets waiting false.
            waiting = false;
            // falls through
        case 68:
            // Career and quick games get the Menu with second argument 22; others get 20.
            if (!frameEngine.game.isCareer() && !frameEngine.game.isQuickGame())
            {
                menu = new Menu(waiting, 20);
            } else
            {
                menu = new Menu(waiting, 22);
            }
            break;
        case 69:
            nextScreenId = 68;
            waiting = true;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 71:
        {
            int i1;
            // i1 is 1 only when statsEngine.savedVersion is non-zero.
            if (statsEngine.savedVersion != 0)
            {
                i1 = 1;
            } else
            {
                i1 = 0;
            }
            menu = new Menu(25, 20, 27, 5, 26, 25, true, 125, 124, i1, 25);
            break;
        }
        case 72:
            menu = new Menu(8);
            break;
        case 73:
            menu = new Menu(9);
            break;
        case 78:
        {
            Game game = frameEngine.game;
            int i1;
            if (!game.isParty() && !game.isCareer() && !game.isQuickGame())
            {
                i1 = 0;
            } else
            {
                i1 = 1;
            }
            menu = new Menu(i1, 27);
            break;
        }
        case 81:
        {
            SimsBowling midlet = Engine.midlet;
            int launched;
            // Only platforms 2 and 3 try the browser, and only when the launch-enabled property is
            // "1" and a URL property is present; the midlet is then given the URL and quit. With
            // nothing launched and platform 3, screen 45 opens; otherwise 42 opens.
            if (midlet.getPlatform() != 2 && midlet.getPlatform() != 3)
            {
                launched = 0;
            } else
            {
                String url = ((MIDlet) midlet).getAppProperty("MoreGames_WAP_URI");
                int started = 0;
                String enabled = ((MIDlet) midlet).getAppProperty("Browser-Launch-Enabled");
                if (enabled != null && enabled.equals("1") && url != null)
                {
                    try
                    {
                        midlet.launchBrowser = true;
                        midlet.browserUrl = url;
                        midlet.quit();
                        started = 1;
                    } catch (Throwable ignored) {}
                }
                launched = started;
            }
            if (launched == 0 && zoom == 3)
            {
                openScreen(45);
                break;
            }
            openScreen(42);
            break;
        }
        case 82:
            nextScreenId = 34;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 83:
            nextScreenId = 35;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 84:
            nextScreenId = 38;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 85:
            nextScreenId = 42;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 87:
            nextScreenId = 50;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 88:
            nextScreenId = 47;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 90:
            nextScreenId = 56;
            helpPending = true;
            subState = 0;
            activate();
            break;
        case 92:
            nextScreenId = 47;
            // 92 queues 47 and waits for the running transition before opening it.
            finishTransition();
            break;
        case 98:
            // A first-run profile not yet opened sees 78 once; later calls go to 62, which queues
            // 35.
            if (statsEngine.firstRun && !statsEngine.opened)
            {
                statsEngine.opened = true;
                openScreen(78);
                break;
            }
            openScreen(62);
            break;
        case 101:
            statsEngine.first = 0;
            statsEngine.difficulty = 0;
            menu = new Menu(14);
            break;
        case 102:
            statsEngine.first = 0;
            statsEngine.difficulty = 2;
            menu = new Menu(14);
            break;
        case 103:
            statsEngine.first = 0;
            statsEngine.difficulty = 1;
            menu = new Menu(14);
            break;
        case 105:
            Engine.clearState();
            // 105 sets the frame engine's first to 0 and last to 3 before restarting it and
            // opening 98.
            frameEngine.last = 3;
            frameEngine.first = 0;
            frameEngine.restart();
            openScreen(98);
            break;
        case 106:
            Engine.clearState();
            openScreen(1);
            break;
        case 107:
            if (recordEngine.hasSave())
            {
                menu = new Menu(12, 13, 27, 5, 24, 1, true, 1, 95, 0, 25);
                break;
            }
            openScreen(85);
            break;
        case 108:
            // An empty player name selects slot 0 and opens 30; otherwise 123 runs.
            if (statsEngine.playerName.isSame(Engine.text("")))
            {
                statsEngine.setSlot(0);
                openScreen(30);
                break;
            }
            openScreen(123);
            break;
        case 109:
            // With a save 109 goes to 98; otherwise 111 restarts the frame engine first.
            if (recordEngine.hasSave())
            {
                openScreen(98);
                break;
            }
            openScreen(111);
            break;
        case 111:
            frameEngine.restart();
            openScreen(98);
            break;
        case 123:
            // First-run profiles go to 58; others continue through 109.
            if (statsEngine.firstRun)
            {
                openScreen(58);
                break;
            }
            openScreen(109);
            break;
        default:
            break;
        }
        // A menu exists only for ids that built one; it is owned by this screen and pushed through
        // Engine.pushScreen.
        if (menu != null)
        {
            menu.setOwner(this);
            Engine.pushScreen((byte) 2, menu, -2);
        }
    }

    /**
     * Per-frame step by state. States 4 and 8 re-check the mode from ball depth, 10 advances a
     * running mode 4 throw, 11 runs the loader, and states not listed use the base update.
     */
    public final void update(int i, int j)
    {
        switch (state)
        {
        case 4:
            checkPinState();
            return;

        case 7:
            return;

        case 8:
            checkPinState();
            return;

        case 10:
            // While a mode 4 throw runs, the match advances by j; if the ball still moves, zoom
            // accumulates j and the lane view jumps to the ball sample at that total.
            if (4 == gameMode && waiting)
            {
                GameScreen screen = Engine.app.screen;
                Engine match = screen.frameEngine;
                match.advance(j);
                if (match.isMoving())
                {
                    zoom += j;
                    screen.getLaneScreen().advanceLane(match.lane.ball.timeAt(zoom));
                }
            }
            return;

        case 11:
            switch (subState)
            {
            case 0:
                // Stays in step 0 until pack 0 is loaded. It then goes to 3 when helpPending, to 1
                // when needsLoad, and to 2 otherwise.
                if (toggleSelection(true, true))
                {
                    if (helpPending)
                    {
                        helpPending = false;
                        subState = 3;
                        return;
                    }
                    if (needsLoad)
                    {
                        subState = 1;
                        return;
                    }
                    subState = 2;
                    return;
                }
                break;

            case 1:
            {
                // Requests packs 1 and 13 to 17, then creates the match, rank, score, hint and
                // unlock engines the load below fills.
                resultTable.getPack(1, false);
                resultTable.getPack(13, false);
                resultTable.getPack(15, false);
                resultTable.getPack(14, false);
                resultTable.getPack(16, false);
                resultTable.getPack(17, false);
                frameEngine = new Engine(21);
                rankEngine = new Engine(13);
                scoreEngine = new Engine(41);
                scoreEngine.initialize();
                hintSequence = new GameScreen3(2);
                unlockEngine = new Engine(5);
                // The low 32 bits of the current time become the shared seed.
                int seed = (int) System.currentTimeMillis();
                Engine.app.seed = seed;
                Engine storage = Engine.getStorage();
                if (!storage.opened)
                {
                    storage.opened = true;
                }
                // check which record stores exist
                // A store counts as missing if opening it without creation throws, or if closing
                // it throws. Only the first slot row (k2 = 0) is checked.
                int allPresent = 1;
                // Every missing flag is cleared before the existence checks below.
                for (int l2 = 0; l2 < recordEngine.missing.length; l2++)
                {
                    for (int i1 = 0; i1 < recordEngine.missing[l2].length; i1++)
                    {
                        recordEngine.missing[l2][i1] = false;
                    }

                }

                for (int k2 = 0; k2 < 1; k2++)
                {
                    for (int j1 = 0; j1 < 3; j1++)
                    {
                        Text storeName = recordEngine.storeName(j1, (byte) k2);
                        RecordStore store = null;
                        int found = 1;
                        try
                        {
                            store = RecordStore.openRecordStore(Engine.asString(storeName), false);
                        }
                        catch (Throwable e1)
                        {
                            found = 0;
                        }
                        try
                        {
                            if (store != null)
                            {
                                store.closeRecordStore();
                            }
                        }
                        catch (Throwable e1)
                        {
                            found = 0;
                        }
                        if (found == 0)
                        {
                            allPresent = 0;
                            recordEngine.missing[k2][j1] = true;
                        }
                    }

                }

                // When all three stores opened, each is read back. If store 0 does not start with
                // short 79 and int 1048565, every record is reset; a store that fails to open as a
                // stream is marked missing and the set is repaired. If any store was missing at
                // the check above, repair runs directly.
                if (allPresent != 0)
                {
                    int valid = 1;
                    for (int l1 = 0; l1 < 1; l1++)
                    {
                        for (int k1 = 0; k1 < 3; k1++)
                        {
                            if (recordEngine.missing[l1][k1])
                            {
                                continue;
                            }
                            Engine stream = new Engine(recordEngine.storeName(k1, (byte) l1), (byte) 0, 42);
                            if (stream.opened)
                            {
                                if (k1 == 0)
                                {
                                    short version = stream.readShort();
                                    int v = stream.readInt();
                                    if (79 != version || 1048565 != v)
                                    {
                                        valid = 0;
                                    }
                                }
                            } else
                            {
                                recordEngine.missing[l1][k1] = true;
                            }
                            stream.close();
                        }

                    }

                    int anyMissing = 0;
                    for (int i2 = 0; i2 < 1; i2++)
                    {
                        for (int l = 0; l < 3; l++)
                        {
                            if (recordEngine.missing[i2][l])
                            {
                                anyMissing = 1;
                            }
                        }

                    }

                    if (valid == 0)
                    {
                        recordEngine.resetAll();
                    } else
                    if (anyMissing != 0)
                    {
                        recordEngine.repair();
                    }
                } else
                {
                    recordEngine.repair();
                }
                // load the saved profile
                GameScreen screen = Engine.app.screen;
                // The profile store is read positionally: version, two flags, six options, three
                // values for each of two slots, the saved match values, difficulty, mode, stats,
                // last, the marked flag and a length-prefixed name.
                Engine profileStore = new Engine(recordEngine.storeName(1, recordEngine.slots[1]), (byte) 0, 42);
                profileStore.seek(profileStore.position() + 0);
                Engine profile = screen.statsEngine;
                Engine match = Engine.app.screen.frameEngine;
                profile.savedVersion = profileStore.readShort();
                boolean flag4;
                if (profileStore.readValue() == 1)
                {
                    flag4 = true;
                } else
                {
                    flag4 = false;
                }
                profile.firstRun = flag4;
                if (profileStore.readValue() == 1)
                {
                    flag4 = true;
                } else
                {
                    flag4 = false;
                }
                profile.vibrationOn = flag4;
                profile.first = profileStore.readValue();
                profile.difficulty = profileStore.readValue();
                profile.soundMode = profileStore.readValue();
                profile.seed = profileStore.readValue();
                profile.vibrateMode = profileStore.readValue();
                profile.controlMode = profileStore.readValue();
                for (int i4 = 0; i4 < 2; i4++)
                {
                    profile.bestScores[i4] = profileStore.readValue();
                    profile.levels[i4] = profileStore.readValue();
                    profile.flags[i4] = profileStore.readValue();
                }

                profile.savedLast = profileStore.readValue();
                profile.savedFirst = profileStore.readValue();
                for (int j4 = 0; j4 < 2; j4++)
                {
                    profile.savedValues[j4] = profileStore.readValue();
                    profile.values[j4] = profileStore.readValue();
                    profile.savedFlags[j4] = profileStore.readValue();
                }

                profile.savedDifficulty = (short) profileStore.readValue();
                // Saved match values are copied into the frame engine as well as kept on the
                // profile.
                match.last = profile.savedLast;
                match.first = profile.savedFirst;
                for (int k4 = 0; k4 < 2; k4++)
                {
                    match.values[k4] = profile.savedValues[k4];
                    match.levels[k4] = profile.values[k4];
                    match.flags[k4] = profile.savedFlags[k4];
                }

                match.difficulty = profile.savedDifficulty;
                profile.mode = profileStore.readValue();
                profile.stats.load(profileStore);
                profile.last = profileStore.readValue();
                if (profileStore.readValue() == 1)
                {
                    flag4 = true;
                } else
                {
                    flag4 = false;
                }
                profile.marked = flag4;
                // With savedFirst 0, slot 0 of the match uses the profile's mode and last values
                // instead, and its flag is 0 when marked and 1 otherwise.
                if (profile.savedFirst == 0)
                {
                    match.values[0] = profile.mode;
                    match.levels[0] = profile.last;
                    int l4;
                    if (profile.marked)
                    {
                        l4 = 0;
                    } else
                    {
                        l4 = 1;
                    }
                    match.flags[0] = l4;
                }
                Text name = profile.playerName;
                // The name is an int length followed by characters; only the first length
                // characters are appended to the existing name.
                int length = profileStore.readInt();
                name.append(new Text(profileStore.readChars()).substring(0, length));
                profileStore.close();
                Engine gameStore = new Engine(recordEngine.storeName(0, recordEngine.slots[0]), (byte) 0, 42);
                // The game store is read after skipping 6; the frame engine loads first, then the
                // rank engine.
                gameStore.seek(gameStore.position() + 6);
                screen.frameEngine.load(gameStore);
                screen.rankEngine.load(gameStore);
                gameStore.close();
                Engine unlockStore = new Engine(recordEngine.storeName(2, recordEngine.slots[2]), (byte) 0, 42);
                // Ten unlock flags follow a skip of 80; a stored 1 means unlocked.
                unlockStore.seek(unlockStore.position() + 80);
                Engine unlocks = Engine.app.screen.unlockEngine;
                for (int j5 = 0; j5 < 10; j5++)
                {
                    unlocks.unlocked[j5] = unlockStore.readValue() == 1;
                }

                unlocks.applyUnlocks();
                unlockStore.close();
                byte abyte0[] = {
                    7, 3, 4, 5, 8
                };
                // pick the language from the device setting when none is chosen yet
                if (language == 0)
                {
                    // A setting of "menu" gives 2. A code found in the list gives 3 plus its index
                    // divided by 3, so "en" gives 3, "es" 4 and "de" 7. Anything else gives 1.
                    String s = new String(Engine.midlet.readSetting(abyte0, 5));
                    byte byte0;
                    if (s.equals("menu"))
                    {
                        byte0 = 2;
                    } else
                    {
                        String s1 = s.toLowerCase();
                        int i5 = (new String("en-es-fr-da-de-it-pt-nl-zh-ja-no-sv-fi-sc-tc")).indexOf(s1);
                        if (i5 == -1)
                        {
                            byte0 = 1;
                        } else
                        {
                            byte0 = (byte) (3 + i5 / 3);
                        }
                    }
                    language = byte0;
                }
                // Only codes 3, 4, 5, 7 and 8 are accepted and open 71; for example "da" gives 6,
                // which is rejected and opens 40.
                if (applyLanguage(language))
                {
                    openScreen(71);
                } else
                {
                    openScreen(40);
                }
                deactivate();
                subState = 4;
                return;
            }

            case 2:
                // Step 2 resets the records instead of loading them, then opens 71.
                recordEngine.resetAll();
                hintSequence.stopSound((byte) 1);
                deactivate();
                subState = 4;
                openScreen(71);
                return;

            case 3:
                // Step 3 waits for the pending transition and opens the queued nextScreenId.
                finishTransition();
                deactivate();
                subState = 4;
                break;

            default:
                break;
            }
            return;

        default:
            super.update(i, j);
            return;
        }
    }

    /**
     * Fetches this state's nodes from pack 42 by fixed indices. State 8 loads the lane assets into
     * the arrays the constructor allocated, copying each rectangle, reading 55 layout values and
     * wiring the pin markers. State 6 takes its buttons from child positions under node 216 and
     * attaches its background.
     */
    public final void loadResources()
    {
        switch (state)
        {
        default:
            DataReader lo = Engine.app.screen.resultTable.getPack(42, true);
            topBar = (Node) lo.get(4);
            background = (Node) lo.get(14);
            sprite = (Node) lo.get(15);
            break;

        case 1:
        case 2:
            DataReader lo1 = Engine.app.screen.resultTable.getPack(42, true);
            topBar = (Node) lo1.get(23);
            background = (Node) lo1.get(24);
            break;

        case 8:
            DataReader lo2 = Engine.app.screen.resultTable.getPack(42, true);
            sprite = (Node) lo2.get(137);
            sprite.attach(this);
            topBar = (Node) lo2.get(139);
            topBar.setVisible(false);
            background = (Node) lo2.get(136);
            short[] as = pinBuffer;
            // Captures the background's starting position for setPinScale and releaseAll.
            Engine.transform(background.getPosition(), as);
            for (int i = 0; i < 1; i++)
            {
                pinButtons[i] = (Button) lo2.get(142 + i);
                widgets[i] = (Widget) lo2.get(188 + i);
                short[] as2 = pinSpritePos[i];
                Engine.copyRect(pinButtons[i].getRect(), as2);
            }

            for (int j = 0; j < 1; j++)
            {
                laneButtons[j] = (Button) lo2.get(153 + j);
                short[] as3 = pinBounds[j];
                Engine.copyRect(laneButtons[j].getRect(), as3);
            }

            for (int k = 0; k < 10; k++)
            {
                ballButtons[k] = (Button) lo2.get(154 + k);
                short[] as4 = pinPositions[k];
                Engine.copyRect(ballButtons[k].getRect(), as4);
            }

            for (int l = 0; l < 10; l++)
            {
                pinNodes[l] = (Button) lo2.get(164 + l);
                short[] as5 = pinOffsets[l];
                Engine.copyRect(pinNodes[l].getRect(), as5);
            }

            for (int i1 = 0; i1 < 10; i1++)
            {
                // Toggles take entries 154 to 163 in reverse, the same entries as the ball
                // buttons: toggle 9 is ball button 0, and toggle 0 is ball button 9.
                pinToggles[9 - i1] = (Button) lo2.get(154 + i1);
                pinBlinkers[i1] = (Button) lo2.get(174 + i1);
            }

            for (int j1 = 0; j1 < 4; j1++)
            {
                musicTracks[j1] = (byte[]) lo2.get(208 + j1);
            }

            scoreStore = (Settings) lo2.get(134);
            settings = (Settings) lo2.get(212);
            scoreboard = (Node) lo2.get(141);
            activeSequence = new GameScreen3((Sprite) lo2.get(186), 1500, 14);
            Sprite lq = (Sprite) lo2.get(184);
            sequences[0] = new GameScreen3(lq, 1000, 14);
            Sprite lq2 = (Sprite) lo2.get(185);
            // Sequence 1 gets duration 0; configureItem schedules it with startAfter rather than
            // showing it.
            sequences[1] = new GameScreen3(lq2, 0, 14);
            Engine lm = (Engine) lo2.get(187);
            for (int k1 = 0; k1 < 55; k1++)
            {
                pinLayout[k1] = lm.values[k1];
            }

            for (int l1 = 0; l1 < 10; l1++)
            {
                // Markers run from entry 152 down to 143, so pin 0 gets 152 and pin 9 gets 143.
                pinEngines[l1].marker = (Button) Engine.app.screen.resultTable.getPack(42, true).get(152 - l1);
            }

            worldEngine.initialize();
            break;

        case 6:
            DataReader lo3 = Engine.app.screen.resultTable.getPack(42, true);
            background = (Node) lo3.get(213);
            strikeButton = (Button) lo3.get(214);
            rollButton = (Button) lo3.get(215);
            Node ld = (Node) lo3.get(216);
            sprite = (Node) ld.getChild(0);
            nextButton = (Button) sprite.getChild(0);
            topBar = (Node) ld.getChild(1);
            resetButton = (Button) topBar.getChild(1);
            frameButton = (Button) topBar.getChild(2);
            helpButton = (Button) topBar.getChild(3);
            bottomBar = (Node) lo3.get(217);
            background.attach(this);
            break;
        }
    }

    /**
     * Removes lq from all three panel lists; panels is only allocated in state 11, so callers go
     * through the shared screen.
     */
    public final void registerPanel(Sprite lq)
    {
        for (int i = 0; i < 3; i++)
        {
            panels[i].remove(lq);
        }
    }

    /**
     * Adds lq to panel list 1.
     */
    public final void showPanel(Sprite lq)
    {
        panels[1].add(lq);
    }

    /**
     * States 3, 5 and 9 take the shared lane view as their laneScreen, which enterWaitState later
     * uses; other states pass the call to their parent.
     */
    public final void transitionStart()
    {
        byte byte0 = state;
        switch (byte0)
        {
        case 3:
        case 5:
        case 9:
            laneScreen = Engine.app.screen.getLaneScreen();
            return;

        default:
            parent.transitionStart();
            return;
        }
    }
}
