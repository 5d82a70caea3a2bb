/**
 * Holds one game's state in one of two shapes chosen by kind: a pair of Engine slots with a
 * current index, or a 39-int sheet of 13 rounds with three cells each, two marks and a running
 * total. Marks are written with set, and nextRound and placeNext score each round once every mark
 * it depends on is known, storing totals through addScore. advanceTurn picks the next player by
 * reading each slot's own Game. writeTo and readFrom serialize whichever shape the kind uses, in
 * matching field order.
 */
public final class Game {
    /**
     * Sheet cells; -1 means empty, and placeNext waits on it.
     */
    public int[] cells;
    public boolean advanced;
    public boolean ready;
    public int previousRound;
    /**
     * Two entries; setup allocates them and clearSlots releases them.
     */
    public Engine[] slots;
    public boolean active;
    public int count;
    public int mode;
    public int[] extras;
    public int level;
    public int turn;
    public int previousTurn;
    public int current;
    public int counter;
    public int step;
    public int phase;
    /**
     * Looked up only for kind 2 and read by lookupAttribute.
     */
    public Engine board;
    public int streak;
    public short variant;
    public byte kind;
    public int remaining;
    public boolean local;

    /**
     * Both branches run the same setup, so kind changes only the stored field here.
     */
    public Game(int level, int phase, int count, int[] firstScore, int[] secondScore, int[] thirdScore, int kind) {
        this.kind = (byte) kind;
        if(kind != 5) {
            this.setup(level, phase, count, firstScore, secondScore, thirdScore);
            return;
        }
        this.setup(level, phase, count, firstScore, secondScore, thirdScore);
    }

    public Game(int kind) {
        this.kind = (byte) kind;
        switch(kind) {
            case 0:
                this.setup(4, 0, 1, null, null, null);
                // The slots built by setup are released and replaced by two Engine(0, 3) entries
                // numbered 0 and 1.
                this.clearSlots();
                for(int i = 0; i < 2; ++i) {
                    Engine slot = new Engine(0, 3);
                    slot.setMode(4);
                    slot.number = i;
                    slot.status = 1;
                    this.slots[i] = slot;
                }
                this.current = 0;
                this.ready = true;
                return;
            case 1:
                this.setup(3, 0, 1, null, null, null);
                this.variant = 0;
                return;
            case 2:
                this.initCells();
                this.extras = new int[3];
                this.level = 0;
                // Kind 2 starts previousRound and streak at 1 rather than 0.
                this.previousRound = 1;
                this.streak = 1;
                this.board = (Engine) Engine.app.screen.resultTable.getPack(17, true).get(29);
                return;
            case 3:
            case 4:
                this.initCells();
                return;
            case 6:
                this.initCells();
                // Kind 6 uses this cell as a bitmask for hasBit, so it must start at 0, not -1.
                this.cells[31] = 0;
                return;
            default:
                this.initCells();
                return;
        }
    }

    public Game(int phase, int count, int[] firstScore, int[] secondScore, int[] thirdScore, int kind) {
        this.kind = (byte) kind;
        if(kind != 8) {
            this.setup(1, phase, count, firstScore, secondScore, thirdScore);
            // The loop runs to count, which must not exceed the two slots allocated by setup.
            for(int i = 0; i < this.count; ++i) {
                Engine slot = this.slots[i];
                short limit = slot.game.getLimit();
                slot.lastValue = limit;
                slot.value = limit;
            }
            return;
        }
        this.setup(2, phase, count, firstScore, secondScore, thirdScore);
    }

    /**
     * Per round: first mark, second mark, then total as an int. Round 10's first cell is written
     * as an int because kind 6 keeps its last total there. The byte casts keep only the low 8
     * bits, so marks, streak and counter must fit.
     */
    private void writeState(DataStream out) {
        for(int i = 0; i < 13; ++i) {
            int index = i * 3;
            if(10 == i) {
                out.writeInt(this.cells[index]);
            } else {
                out.writeByte((byte) this.cells[index]);
            }

            out.writeByte((byte) this.cells[index + 1]);
            out.writeInt(this.cells[index + 2]);
        }

        out.writeInt(this.current);
        out.writeShort((short) this.turn);
        out.writeShort((short) this.previousTurn);
        out.writeByte((byte) this.streak);
        out.writeByte((byte) this.previousRound);
        out.writeShort((short) this.step);
        out.writeByte((byte) (this.advanced?1:0));
        out.writeByte((byte) this.counter);
    }

    /**
     * Each kind's layout must match readFrom exactly. Kind 6 writes three -1 shorts and a -1 byte
     * so its record is as long as kind 3's.
     */
    public final void writeTo(DataStream o) {
        switch(this.kind) {
            case 2:
                this.writeState(o);
                o.writeShort((short) this.level);
                // Kind 2 writes level before phase; kinds 3 and 7 use the opposite order.
                o.writeShort((short) this.phase);

                for(int i = 0; i < 3; ++i) {
                    o.writeByte((byte) this.extras[i]);
                }

                return;
            case 3:
            case 7:
                this.writeState(o);
                o.writeShort((short) this.phase);
                o.writeShort((short) this.level);
                o.writeShort((short) this.count);
                o.writeByte((byte) -1);
                return;
            case 4:
                this.writeState(o);
                return;
            case 6:
                this.writeState(o);
                o.writeShort((short) -1);
                o.writeShort((short) -1);
                o.writeShort((short) -1);
                o.writeByte((byte) -1);
                return;
            default:
                o.writeByte((byte) this.level);
                o.writeByte((byte) this.phase);
                o.writeByte((byte) this.count);

                for(int i = 0; i < 2; ++i) {
                    // Writes both slots regardless of count, so both must be non-null.
                    this.slots[i].write(o);
                }

                o.writeByte((byte) this.current);
                o.writeByte((byte) (this.ready?1:0));
                o.writeByte((byte) (this.active?1:0));
        }
    }

    /**
     * Kind 3 wraps the round modulo 13, so round 14, mark 1 maps to 1 * 3 + 1 = 4; other kinds
     * need x below 13 or the array index is out of range.
     */
    private int indexOf(int x, int y) {
        switch(this.kind) {
            case 3: return x % 13 * 3 + y;
            default: return x * 3 + y;
        }
    }

    public final int get(int x, int y) {
        return this.cells[this.indexOf(x, y)];
    }

    /**
     * Gives the cell holding a round's running total. For kind 6, cell 29 also holds the last
     * round's third mark (indexOf(9, 2)), so round 9's total moves to 30.
     */
    public final int slotIndex(int step) {
        switch(this.kind) {
            case 6: {
                int index = step * 3 + 2;
                // the last round keeps its total one cell further on
                if(step == 9) {
                    ++index;
                }
                return index;
            }
            case 3: return step % 13 * 3 + 2;
            default: return step * 3 + 2;
        }
    }

    /**
     * Checks only the first count slots, using each slot's own game.
     */
    public final boolean allSlotsDone() {
        for(int i = 0; i < this.count; ++i) {
            if(!this.slots[i].game.advanced) {
                return false;
            }
        }

        return true;
    }

    /**
     * streak is the mark position within the round being filled, so it restarts at 0. placeNext
     * then scores any rounds the new marks completed.
     */
    public final void nextRound() {
        this.previousTurn = this.turn;
        ++this.turn;
        this.previousRound = this.streak;
        this.streak = 0;
        this.placeNext();
    }

    public final void set(int i) {
        this.cells[this.indexOf(this.turn, this.streak)] = i;
    }

    /**
     * The total saturates at 99999: 99990 plus 20 stores 99999.
     */
    public final void addScore(int pos, int add) {
        this.current += add;
        if(this.current > 99999) {
            this.current = 99999;
        }

        this.cells[this.slotIndex(pos)] = this.current;
    }

    /**
     * Mirrors writeState field by field; any change to one must be made to the other.
     */
    private void readState(DataStream i) {
        for(int round = 0; round < 13; ++round) {
            int index = round * 3;
            if(10 == round) {
                this.cells[index + 0] = i.readInt();
            } else {
                this.cells[index + 0] = i.readByte();
            }

            this.cells[index + 1] = i.readByte();
            this.cells[index + 2] = i.readInt();
        }

        this.current = i.readInt();
        this.turn = i.readShort();
        this.previousTurn = i.readShort();
        this.streak = i.readByte();
        this.previousRound = i.readByte();
        this.step = i.readShort();
        this.advanced = i.readByte() != 0;
        this.counter = i.readByte();
    }

    public final void readFrom(DataStream i) {
        switch(this.kind) {
            case 2:
                this.readState(i);
                this.level = i.readShort();
                this.phase = i.readShort();

                for(int index = 0; index < 3; ++index) {
                    this.extras[index] = i.readByte();
                }

                return;
            case 3:
            case 7:
                this.readState(i);
                this.phase = i.readShort();
                this.level = i.readShort();
                this.count = i.readShort();
                i.readByte();
                return;
            case 4:
                this.readState(i);
                return;
            case 6:
                this.readState(i);
                i.readShort();
                i.readShort();
                i.readShort();
                i.readByte();
                return;
            default:
                // The slot records are read using the level already held by this object.
                this.clearSlots();

                for(int index = 0; index < 2; ++index) {
                    int level = this.level;
                    byte type = i.readByte();
                    Engine engine;
                    if(1 == type) {
                        engine = new Engine(1);
                    } else {
                        engine = new Engine(type, 3);
                    }

                    if(engine.type != 1) {
                        engine.read(i, level);
                    } else {
                        engine.read(i, level);
                        // Only type 1 slots get afterRead once their fields are loaded.
                        engine.afterRead();
                    }

                    this.slots[index] = engine;
                }

                this.current = i.readByte();
                this.ready = i.readByte() != 0;
                this.active = i.readByte() != 0;
        }
    }

    public final short getLastValue() {
        return this.slots[this.current].lastValue;
    }

    /**
     * Maps levels 0 to 12 to codes, and 0 for any other level.
     */
    public final short getLimit() {
        switch(this.level) {
            case 0: return 959;
            case 1: return 1006;
            case 2: return 951;
            case 3: return 997;
            case 4: return 1000;
            case 5: return 475;
            case 6: return 948;
            case 7: return 957;
            case 8: return 500;
            case 9: return 495;
            case 10: return 443;
            case 11: return 383;
            case 12: return 447;
            default: return 0;
        }
    }

    /**
     * Each code maps to the code of the next level in getLimit: 959 (level 0) gives 1006 (level
     * 1), and 447 (level 12) wraps to 959. Unknown codes give 0.
     */
    public final short nextCode(short code) {
        short i = 0;
        switch(code) {
            case 383: return 447;
            case 443: return 383;
            case 447: return 959;
            case 475: return 948;
            case 495: return 443;
            case 500: return 495;
            case 948: return 957;
            case 951: return 997;
            case 957: return 500;
            case 959: return 1006;
            case 997: return 1000;
            case 1000: return 475;
            case 1006:  return 951;
        }
        return i;
    }

    /**
     * Returns the slot that is not current: index 1 when current is 0, otherwise 0.
     */
    public final Engine getCurrent() {
        int index;
        if(this.current == 0) {
            index = 1;
        } else {
            index = 0;
        }

        return this.slots[index];
    }

    /**
     * Mark 12 scores 0, mark 10 scores 10, and mark 11 scores the rest of 10 after the previous
     * mark: marks 7 then 11 give 3. Empty cells return -1.
     */
    public final int getValue(int x, int y) {
        int cell = this.get(x, y);
        if(cell == 12) return 0;
        if(cell == 10) return 10;
        if(cell == 11) return 10 - this.getValue(x, y - 1);
        return cell;
    }

    public final boolean isTutorial() {
        return this.kind == 0;
    }

    public final boolean isCareer() {
        return this.kind == 5;
    }

    public final boolean isPractice() {
        return this.kind == 1;
    }

    public final boolean isVersus() {
        return this.kind == 9;
    }

    /**
     * Bit index is row * 2 + col, so row 1, col 1 tests mask 8 in cell 31.
     */
    public final boolean hasBit(int row, int col) {
        if(this.kind != 6) {
            return false;
        } else {
            int bit = 1 << (row * 2 + col);
            return (this.cells[31] & bit) != 0;
        }
    }

    /**
     * mode is 3 except on every third tick (counter 3, 6, ...), when it is 4.
     */
    public final void tickCounter() {
        ++this.counter;
        this.mode = 3;
        if(this.counter % 3 == 0) {
            this.mode = 4;
        }

    }

    public final boolean hasManySlots() {
        return this.phase == 0 && 1 < this.count;
    }

    /**
     * On a hit, count is the run of hits so far: the third in a row (count 2) earns 10 + 40 = 50.
     * A miss keeps the longest run in level and still writes the total for this step.
     */
    public final void nextStep(boolean hit) {
        int points;
        if(hit) {
            points = 10 + this.count * 20;
            ++this.phase;
            ++this.count;
            this.addScore(this.step, points);
        } else {
            if(this.count > this.level) {
                this.level = this.count;
            }

            this.count = 0;
            this.addScore(this.step, 0);
        }

        ++this.step;
    }

    public final void toggleFlag(int bit) {
        // Flips one bit of the current slot's value; the short cast limits useful bits to 0 to 15.
        Engine slot = this.slots[this.current];
        short flags = slot.value;
        boolean isSet = Engine.hasBit(flags, bit);
        short updated;
        if(isSet) {
            updated = (short)(flags & ~(1 << bit));
        } else {
            updated = (short)(flags | 1 << bit);
        }

        slot.value = updated;
    }

    /**
     * mode is 5 unless Engine.isSpecialCode accepts the code; then the listed codes give 9, 7 or
     * 8, and any other special code gives 6.
     */
    public final void classifyCode(short code) {
        this.mode = 5;
        if(Engine.isSpecialCode(code)) {
            int newMode;
            if(code == 447) {
                newMode = 9;
            } else if(code == 443) {
                newMode = 7;
            } else if(code == 445) {
                newMode = 7;
            } else if(code == 383) {
                newMode = 8;
            } else if(code == 703) {
                newMode = 8;
            } else {
                newMode = 6;
            }

            this.mode = newMode;
        }

    }

    /**
     * slots must already exist; setup allocates them before calling this.
     */
    public final void clearSlots() {
        for(int i = 0; i < 2; ++i) {
            if(this.slots[i] != null) {
                this.slots[i].release();
                this.slots[i] = null;
            }
        }

    }

    private void initCells() {
        this.cells = new int[39];
        this.mode = 0;

        for(int i = 0; i < 39; ++i) {
            this.cells[i] = -1;
        }
    }

    /**
     * The slots array is new, so clearSlots here finds nothing to release. firstScore, secondScore
     * and thirdScore each replace a code and a setting, taken from index 0 and 1, that would
     * otherwise come from the screen engine's options.
     */
    private void setup(int level, int phase, int count, int[] firstScore, int[] secondScore, int[] thirdScore) {
        this.slots = new Engine[2];
        this.active = true;
        this.level = level;
        this.phase = phase;
        this.count = count;
        this.clearSlots();
        int code1 = Engine.app.screen.engine.primaryOption;
        int diff1;
        if(code1 == 0) {
            diff1 = 2;
        } else {
            diff1 = 0;
        }
        if(firstScore != null) {
            code1 = firstScore[0];
            diff1 = firstScore[1];
        }

        int code2 = Engine.app.screen.engine.secondaryOption;
        int diff2 = 4;
        if(secondScore != null) {
            code2 = secondScore[0];
            diff2 = secondScore[1];
        }

        int code3 = !Engine.app.screen.engine.optionEnabled?1:0;
        int diff3 = 2;
        if(thirdScore != null) {
            code3 = thirdScore[0];
            diff3 = thirdScore[1];
        }

        if(this.phase == 0) {
            this.slots[0] = new Engine(0, 0, code1, code2, code3, level, 3);
            // In phase 0, slot 1 uses the shorter constructor, without code3 or diff3.
            this.slots[1] = new Engine(1, diff1, diff2, level, 1);
        } else {
            this.slots[0] = new Engine(0, 0, code1, code2, code3, level, 3);
            this.slots[1] = new Engine(1, 0, diff1, diff2, diff3, level, 3);
        }

    }

    public final boolean isParty() {
        return this.kind == 8;
    }

    public final boolean isQuickGame() {
        return this.kind == 10;
    }

    public final void advanceTurn() {
        boolean shouldAdvance = false;
        // Kind 1 never moves on. Other kinds with several unfinished players move on once the
        // current player has finished, or has played a round and is back at its first mark.
        switch(this.kind) {
            case 1:
                break;
            default:
                Game player;
                if(this.count > 1 && !this.allSlotsDone()) {
                    player = this.slots[this.current].game;
                    if(player.advanced || player.turn > 0 && player.streak == 0) {
                        shouldAdvance = true;
                    }
                }
                break;
            case 9:
                boolean secondIsCurrent;
                if(this.count > 1 && !this.allSlotsDone()) {
                    if(this.phase == 1) {
                        Game activePlayer = this.slots[this.current].game;
                        if(activePlayer.advanced || activePlayer.turn > 0 && activePlayer.phase == 0) {
                            shouldAdvance = true;
                        }
                    } else {
                        Game first = this.slots[0].game;
                        Game second = this.slots[1].game;
                        // Kind 9 outside phase 1 lets the player who is behind go next. If one
                        // player has finished, only the other may hold the turn. Otherwise the
                        // player with fewer rounds plays, then the one at a lower phase; on a full
                        // tie at zero nobody moves.
                        secondIsCurrent = this.slots[1] == this.slots[this.current];
                        int firstTurn;
                        int secondTurn;
                        int firstPhase;
                        int secondPhase;
                        if(first.advanced) {
                            if(secondIsCurrent) {
                                shouldAdvance = false;
                            } else {
                                shouldAdvance = true;
                            }
                        } else if(second.advanced) {
                            shouldAdvance = secondIsCurrent;
                        } else {
                            firstTurn = first.turn;
                            secondTurn = second.turn;
                            // Equivalent to secondTurn > firstTurn.
                            if((secondTurn > firstTurn?1:0) > (firstTurn > secondTurn?1:0)) {
                                shouldAdvance = secondIsCurrent;
                            } else if(firstTurn > secondTurn) {
                                if(secondIsCurrent) {
                                    shouldAdvance = false;
                                } else {
                                    shouldAdvance = true;
                                }
                            } else {
                                firstPhase = first.phase;
                                secondPhase = second.phase;
                                if((secondPhase > firstPhase?1:0) > (firstPhase > secondPhase?1:0)) {
                                    shouldAdvance = secondIsCurrent;
                                } else if(firstPhase > secondPhase) {
                                    if(secondIsCurrent) {
                                        shouldAdvance = false;
                                    } else {
                                        shouldAdvance = true;
                                    }
                                } else if(firstTurn == 0 && secondTurn == 0 && firstPhase == 0 && secondPhase == 0) {
                                    shouldAdvance = false;
                                } else if(firstPhase == 0 && secondPhase == 0) {
                                    shouldAdvance = secondIsCurrent;
                                } else {
                                    shouldAdvance = true;
                                }
                            }
                        }
                    }
                }
        }

        if(shouldAdvance) {
            int previous = this.current;

            // skip players that have already finished
            do {
                // With count 2 and current 1 this gives 0. advanced ends false when the loop comes
                // back to the same player.
                this.current = (short)((this.current + 1) % this.count);
            } while(this.slots[this.current].game.advanced);

            shouldAdvance = previous != this.current;
        } else {
            shouldAdvance = false;
        }

        this.advanced = shouldAdvance;
        Engine slot = this.slots[this.current];
        // Snapshots the new current slot's value so getLastValue can compare against it later.
        slot.lastValue = slot.value;
    }

    public final int lookupAttribute(int level, int phase) {
        // phase counts from 1, so level 2, phase 1 reads attribute 6.
        return this.board.attributes[level * 3 + (phase - 1)];
    }

    /**
     * Scores the round at step once its marks are known; step trails turn while bonus rounds wait.
     * A 10 takes the next two marks and an 11 takes the next one; otherwise the round's two marks
     * are summed.
     */
    public final void placeNext() {
        int first = this.get(this.step, 0);
        int second = this.get(this.step, 1);
        int firstValue = this.getValue(this.step, 0);
        int secondValue = this.getValue(this.step, 1);
        int score = -1;
        boolean again = false;
        boolean bonus;
        if(first != 10 && second != 11) {
            bonus = false;
        } else {
            bonus = true;
        }

        if(this.step == 9 && (!bonus && second != -1 || bonus && this.getValue(this.step, 2) != -1)) {
            // last round: the bonus throw counts directly
            score = firstValue + secondValue;
            if(bonus) {
                score += this.getValue(this.step, 2);
            }
        } else if(bonus) {
            // a bonus round is only scored once the following throws are known
            int extra;
            if(first == 10) {
                int step = this.step;
                int next = this.getValue(step + 1, 0);
                int following;
                // At step 8 the next round is the last one, whose second cell holds the following
                // mark. Earlier, a second 10 means the mark after it is in the round after that,
                // so 10, 10, 7 scores 27.
                if(next == 10 && step < 8) {
                    following = this.getValue(step + 2, 0);
                } else {
                    following = this.getValue(step + 1, 1);
                }

                if(next != -1 && following != -1) {
                    extra = next + following;
                } else {
                    extra = -1;
                }
            } else {
                extra = this.getValue(this.step + 1, 0);
            }

            if(extra >= 0) {
                score = 10 + extra;
                again = true;
            }
        } else if(second != -1) {
            score = firstValue + secondValue;
        }

        if(score >= 0) {
            this.addScore(this.step, score);
            ++this.step;
            if(again) {
                // Scoring a bonus round may complete the rounds after it, so scoring continues
                // until a round still lacks marks.
                this.placeNext();
            }
        }

    }
}
