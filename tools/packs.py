#!/usr/bin/env python3
"""Writes the game's resource packs, src/main/resources/pack<n>, in the form DataReader reads.

A pack: short slot count, short entry count, then per entry its short index, its type byte and its
data (types in DataReader.loadResource). Art is blank: every picture is one flat colour.
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')


def h(v): return struct.pack('>h', v)
def i(v): return struct.pack('>i', v)
def b(v): return struct.pack('>b', v)
def data(bs): return h(len(bs)) + bs


def widget(x, y, w, hh, vis): return h(x) + h(y) + h(w) + h(hh) + b(1 if vis else 0)


# child or entry builders return (type, payload)
def N(x, y, w, hh, kids=(), vis=True, id=0):
    body = widget(x, y, w, hh, vis) + b(id) + h(len(kids))
    for t, p in kids:
        body += b(t) + p
    return (2, body)

def R(index): return (0, h(index))  # a child that is another entry of the pack

def B(x, y, w, hh, img=-1, strip=-1, font=320, text=-1, frame=0, row=-1, vis=True):
    return (3, widget(x, y, w, hh, vis) + h(img) + h(strip) + h(font) + h(text) + b(frame) + b(row))

def W(x, y, w, hh, vis=True): return (6, widget(x, y, w, hh, vis))

def S(kind, items=(), keys=()):
    body = b(kind) + h(len(items)) + b''.join(h(n) for n in items) + h(len(keys))
    for t, x, y in keys:
        body += h(t) + h(x) + h(y)
    return (4, body)

def T(*words):
    return (1, b(len(words)) + b''.join(data(w.encode('latin-1')) for w in words))

def FONT(color, style=0, size=8): return (9, i(color) + b(style) + b(size))

def VALUES(vals, kind=7): return (kind, h(len(vals)) + b''.join(i(v) for v in vals))

def BYTES(bs): return (5, data(bs))


def chunk_crc(tag, payload): return struct.pack('>I', zlib.crc32(tag + payload) & 0xffffffff)

def palette(*rgb):
    raw = b''.join(bytes(c) for c in rgb)
    return raw + chunk_crc(b'PLTE', raw)

def PICTURE(w, hh, pal, keep=False, index=0):
    """A flat picture in palette index `index`, as Frame.readFrom reads it."""
    ihdr = struct.pack('>IIBBBBB', w, hh, 8, 3, 0, 0, 0)
    idat = zlib.compress(b''.join(b'\0' + bytes([index]) * w for _ in range(hh)))
    rest = ihdr + chunk_crc(b'IHDR', ihdr) + struct.pack('>I', len(idat)) + idat + chunk_crc(b'IDAT', idat)
    count = (len(pal) - 4) // 3
    return (-21, i(len(rest)) + h(count) + h(0) + b(1 if keep else 0) + rest + data(pal))

def RECOLOURED(base, pal): return (-22, h(base) + data(pal))

def SOUND(name, ms=200):
    """A silent MIDI file: a note at velocity 0 held for ms, at 96 ticks a beat of 500 ms."""
    ticks = ms * 96 // 500
    delta = bytes([0x80 | (ticks >> 7), ticks & 127]) if ticks > 127 else bytes([ticks])
    events = b'\x00\x90\x3c\x00' + delta + b'\x80\x3c\x00' + b'\x00\xff\x2f\x00'
    midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(events)) + events
    return (8, data(name.encode()) + data(b'audio/midi') + data(midi))


def write(n, entries):
    """entries: list of (index, entry); the file keeps that order, so references point back."""
    slots = max([k for k, _ in entries] + [-1]) + 1
    out = h(slots) + h(len(entries))
    for k, (t, p) in entries:
        out += h(k) + b(t) + p
    with open(os.path.join(OUT, 'pack%d' % n), 'wb') as f:
        f.write(out)


WHITE, YELLOW, BLACK = 320, 321, 322
LANE, PIN, BALL, BAR, MARK, GROUND, SHADOW, DECK = 330, 331, 332, 333, 334, 337, 340, 348
THEMES = [palette((200, 150, 90), (90, 60, 30), (255, 255, 255), (0, 0, 0)),
          palette((120, 170, 220), (40, 60, 110), (255, 255, 255), (0, 0, 0)),
          palette((220, 90, 200), (60, 20, 80), (255, 255, 255), (0, 0, 0)),
          palette((60, 60, 70), (10, 10, 20), (255, 255, 255), (0, 0, 0))]


def frame_node(x, tenth=False):
    # mark, score node (label, rolls, total[, third roll]), mark of the frame's result
    score = [B(0, 0, 28, 9, text=-1), B(0, 9, 14, 10), B(14, 9, 14, 10), B(0, 19, 28, 11, font=YELLOW)]
    if tenth:
        score = [B(0, 0, 28, 9), B(0, 9, 10, 10), B(10, 9, 9, 10), B(0, 19, 28, 11, font=YELLOW), B(19, 9, 9, 10)]
    return N(x, 0, 29, 30, [B(0, 0, 29, 30, img=MARK), N(0, 0, 29, 30, score), B(20, 0, 9, 9, img=MARK, vis=False)], vis=not tenth)


def pack42():
    e = []
    add = lambda k, v: e.append((k, v))
    add(WHITE, FONT(0xffffff))
    add(YELLOW, FONT(0xffff00, 1))
    add(BLACK, FONT(0x000000))
    add(LANE, PICTURE(120, 86, THEMES[0], keep=True))
    add(GROUND, PICTURE(176, 220, palette((20, 50, 30))))
    add(SHADOW, PICTURE(8, 3, palette((60, 60, 60))))
    for k, colour in enumerate([(200, 60, 60), (60, 90, 200), (60, 160, 60), (150, 150, 150)]):
        add(343 + k, PICTURE(24, 20, palette(colour)))
    add(PIN, PICTURE(8, 16, palette((255, 255, 255))))
    add(BALL, PICTURE(10, 10, palette((30, 30, 160))))
    add(BAR, PICTURE(176, 20, palette((20, 40, 90))))
    add(MARK, PICTURE(29, 120, palette((40, 40, 60))))
    for k in range(4):
        add(208 + k, BYTES(THEMES[k]))
    add(134, RECOLOURED(LANE, THEMES[0]))
    add(212, RECOLOURED(LANE, THEMES[0]))
    texts = {218: 'Lane ', 219: ' Classic', 220: ' Retro', 221: ' Neon', 222: ' Night',
             259: '!', 253: ' plays', 256: ' plays', 258: 'Beat ',
             265: 'Aim', 266: 'Power', 267: 'Spin', 268: 'Roll', 269: '-', 273: 'Get ready',
             274: 'Player 1', 275: 'Player 2', 276: 'Strike!', 277: 'Spare!', 278: 'Split', 279: 'Gutter',
             282: 'New best', 283: 'Next frame', 284: 'Level', 285: 'Ball 1', 286: 'Ball 2', 287: 'Ball 3',
             302: 'Go ', 303: '!', 308: ''}
    captions = ['Strike!', 'Nice roll', 'Spare!', 'Gutter ball', 'Roll!', 'Next frame', 'Split!', 'No pins',
                'Open frame', 'Game over', 'Perfect game!', 'New record!', 'You win!', 'You lose', 'Well done',
                'Beaten', 'A tie']
    for k in range(17):
        texts[223 + k] = captions[k]
    # a quick game's strike (240, 241), its first ball of pins (242), a career's first ball (240 + level)
    praise = ['Great ball!', 'Well bowled!', 'Nice roll', 'Good ball', 'Fine ball', 'Well played', 'Good roll',
              'Nice ball', 'Great roll', 'Fine roll', 'Well thrown', 'Good throw', 'Great throw']
    for k in range(13):
        texts[240 + k] = praise[k]
    for k in range(289, 302):
        texts[k] = 'Level %d' % (k - 288)
    for k, v in texts.items():
        add(k, T(v))
    # captions and end buttons of the throw screens, and the sprites that show them
    add(8, B(8, 90, 160, 16, font=YELLOW, vis=False))
    add(341, T('OK'))
    add(342, T('Next'))
    add(9, B(8, 196, 76, 20, img=BAR, text=341, vis=False))
    add(10, B(92, 196, 76, 20, img=BAR, text=342, vis=False))
    for k in (11, 12, 13):
        add(k, S(2))
    add(5, S(2, [8, 11]))
    add(6, S(2, [8, 12]))
    add(7, S(2, [8, 13]))
    for k in range(16, 23):
        add(k, S(2))
    add(4, N(0, 0, 176, 220, [R(8), R(9), R(10)]))
    add(14, N(0, 0, 176, 220, [B(0, 0, 176, 220, img=GROUND)]))
    add(15, N(0, 180, 176, 40))
    add(23, N(0, 0, 176, 20, [B(0, 0, 176, 20, img=BAR)]))
    add(24, N(0, 0, 176, 220))
    # the panels of GameScreen3: captions, ticker, player widgets
    add(37, B(0, 0, 120, 14, font=YELLOW, vis=False))
    add(28, B(0, 0, 120, 14, vis=False))
    add(29, B(0, 14, 120, 14, vis=False))
    add(30, B(0, 0, 176, 14, vis=False))
    add(38, B(0, 28, 120, 14, vis=False))
    add(56, B(0, 28, 120, 14, vis=False))
    add(26, N(0, 32, 120, 44, [R(37), R(28), R(29), R(38), R(56)]))
    add(27, N(0, 62, 176, 14, [R(30)]))
    add(50, S(1))
    add(49, S(2, [50]))
    add(62, N(-72, 110, 100, 40))
    for k in (60, 61, 58, 59):
        add(k, N(0, 20, 176, 20, vis=False))
    add(63, S(2))
    add(57, S(2, [56]))
    # score panels: mode 4 (34), mode 1 (35), mode 7 (36), modes 6 and 11 (55)
    add(34, N(0, 0, 176, 30, [frame_node(29 * k) for k in range(6)] + [N(0, 0, 1, 1, vis=False), frame_node(145, True)]))
    footer = lambda: N(120, 32, 56, 30, [B(0, 0, 56, 12, text=343 + 4), N(0, 12, 56, 18, [B(0, 0, 56, 18, font=YELLOW)])])
    add(347, T('Score'))
    add(31, N(0, 76, 120, 4))
    add(32, footer())
    add(33, B(0, 76, 120, 4))
    add(35, N(0, 0, 176, 30, [N(0, 0, 176, 14, [B(0, 0, 40, 14), B(40, 0, 136, 14)]),
                                 N(0, 14, 176, 16, [B(0, 0, 40, 16), N(40, 0, 90, 16, [B(0, 0, 30, 16, img=MARK), B(30, 0, 30, 16, img=MARK), B(60, 0, 30, 16, img=MARK)])])]))
    add(44, N(0, 76, 120, 4))
    add(45, footer())
    add(47, B(0, 76, 120, 4))
    add(36, N(0, 0, 176, 30, [N(29 * k, 0, 29, 30, [B(0, 0, 29, 30, img=MARK), B(0, 0, 29, 12), B(0, 12, 29, 18, img=MARK, vis=False)]) for k in range(6)]))
    add(43, N(0, 76, 120, 4))
    add(46, footer())
    add(48, B(0, 76, 120, 4))
    add(55, N(0, 0, 176, 60, [N(0, 0, 176, 30), N(0, 30, 176, 30, [B(0, 0, 176, 30, font=YELLOW)])]))
    for k in (39, 40, 41, 42, 51, 52, 53, 54):
        add(k, S(2))
    # meters: aim, power and spin
    add(132, B(0, 180, 60, 14, text=266))
    add(133, B(116, 180, 60, 14, text=267))
    add(130, B(0, 196, 8, 8, img=MARK))
    add(131, B(168, 196, 8, 8, img=MARK))
    for k in range(56):
        add(73 + k, B(87, 81 + k * 86 // 55, 2, 2, img=PIN))
    # the meters' markers move along the paths of the main sprites 204 to 207, posed at the extent
    add(338, B(0, 196, 10, 10, img=BALL))
    add(339, B(0, 206, 10, 10, img=PIN))
    add(64, N(0, 0, 176, 220, [R(130), R(131), R(132), R(133), R(338), R(339)] + [R(73 + k) for k in range(56)], vis=False))
    for k in (65, 66, 67, 68):
        add(k, W(0, 0, 128, 0, vis=False))
    for k in range(191, 204):
        add(k, S(2))
    add(204, S(1, [338], [(0, 8, 196), (250, 158, 196)]))
    add(205, S(1, [338], [(0, 8, 196), (1000, 158, 196)]))
    add(206, S(1, [339], [(0, 28, 206), (1250, 148, 206)]))
    add(207, S(1, [339], [(0, 8, 206), (1000, 158, 206)]))
    # the lane
    add(142, B(28, 81, 120, 86, strip=212))
    add(188, W(0, 81, 176, 86))
    add(153, B(28, 167, 120, 30, img=134))
    for k in range(10):
        row = 0 if k < 1 else 1 if k < 3 else 2 if k < 6 else 3
        first = row * (row + 1) // 2
        x = 88 + int(((k - first) - row / 2.0) * 0.3048 / 1.054 * 120)
        y = 81 + int(round(86 * (1 - (18.29 + row * 0.2639) / 20)))
        # the lane screen reads 154 + k (and the shadows 164 + k) as pin 9 - k, back row first
        add(154 + 9 - k, B(x - 4, y - 16, 8, 16, img=PIN))
        add(164 + 9 - k, B(x - 4, y - 2, 8, 3, img=SHADOW))
        add(174 + k, B(x - 4, y - 16, 8, 16, img=PIN, vis=False))
        add(143 + k, B(0, 0, 8, 16, img=PIN, vis=False))
    add(336, B(0, 0, 10, 10, img=BALL, vis=False))
    add(190, B(0, 0, 176, 14, text=218))
    # the far view (mode 9): the deck, under the pins and the ball; the lane spans x 14 to 160 there
    add(DECK, PICTURE(146, 206, palette((200, 150, 90))))
    add(141, N(0, 0, 176, 220, [B(14, 14, 146, 206, img=DECK), R(190)], vis=False))
    add(137, N(0, 0, 176, 220, [R(141)] + [R(143 + k) for k in range(10)] + [R(336)]))
    add(139, N(0, 0, 176, 20))
    add(136, N(0, 0, 176, 220))
    for k in (184, 185, 186):
        add(k, S(2))
    rows = []
    for j in range(11):
        depth = j / 10.0
        # the near view: 20 metres over rows 81 to 167, the lane 120 pixels wide from x 28 (+79)
        rows += [int(round(86 * (1 - depth))), 81, 107, 227, 253]
    add(187, VALUES(rows))
    # in-game bar
    add(214, B(0, 0, 88, 14))
    add(215, B(88, 0, 88, 14))
    add(216, N(0, 200, 176, 20, [N(0, 0, 88, 20, [B(0, 0, 88, 20)]), N(88, 0, 88, 20, [B(0, 0, 1, 1), B(0, 0, 30, 20), B(30, 0, 30, 20), B(60, 0, 28, 20)])]))
    add(217, N(0, 200, 176, 20))
    add(213, N(0, 0, 176, 220, [R(214), R(215), R(216), R(217)]))
    add(335, PICTURE(176, 220, palette((10, 30, 60))))
    menu_texts = {
        10: 'Reset', 11: 'Erase all progress?', 12: 'Continue', 13: 'Continue the saved game?', 14: 'About',
        15: 'Bowling 1.0', 16: 'Exit', 17: 'Quit the game?', 20: 'Turn the sound on?', 21: 'More games',
        22: 'Visit our site with your browser.', 23: 'Open the browser?', 24: 'Back', 25: 'OK', 26: 'No', 27: 'Yes',
        30: 'Language', 31: 'English', 32: 'Espanol', 33: 'Francais', 34: 'Deutsch', 35: 'Italiano',
        41: 'Play', 42: 'Quick game', 43: 'Career', 44: 'Versus', 45: 'Party', 46: 'Tutorial', 47: 'Options',
        48: 'Help', 49: 'More games', 50: 'Exit', 51: 'New career', 52: 'Continue', 53: 'Practice', 54: 'Records',
        55: 'Start', 56: 'Sound', 57: 'Vibration', 58: 'Your name', 59: 'Difficulty', 60: 'Statistics',
        61: 'On', 62: 'Easy', 63: 'Normal', 64: 'Hard', 65: 'How to play', 66: 'Scoring', 67: 'Game types', 68: 'Keys',
        69: 'Next', 70: 'Aim, then set power and spin.', 71: 'A strike scores the next two balls.',
        72: 'Quick, career, versus, party.', 73: 'Select: 5 or fire. Back: right key.', 74: 'Off',
        75: 'Paused', 76: 'Resume', 77: 'Restart', 78: 'Main menu', 79: 'Quit game', 80: 'Game over',
        81: 'Play again', 82: 'Results', 83: 'Game left', 84: 'Welcome!', 85: 'Good luck!', 86: 'Saved',
        87: 'Your best games', 88: 'Statistics are kept', 89: 'Tutorial: follow the hints',
        90: 'Best game: %', 91: 'Career level: %'}
    main = {40: ('Hauptmenu', 'Main menu', 'Menu principal', 'Menu principal', 'Menu principale'),
            41: ('Spielen', 'Play', 'Jugar', 'Jouer', 'Gioca'), 47: ('Optionen', 'Options', 'Opciones', 'Options', 'Opzioni')}
    for k, v in menu_texts.items():
        add(400 + k, T(v))
    for k, v in main.items():
        add(400 + k, T(*v))
    # title, back, then (text, screen) per item
    menus = {
        (2, 0): [30, 26, 31, 3, 32, 4, 33, 5, 34, 7, 35, 8],
        (6, 0): [40, 60, 41, 108, 42, 36, 43, 54, 44, 52, 45, 53, 53, 87, 46, 84, 47, 26, 48, 29, 54, 82, 49, 44, 50, 60],
        (4, 0): [43, 42, 52, 107, 51, 105],
        (13, 0): [44, 42, 55, 111], (13, 1): [45, 42, 55, 111],
        (11, 0): [53, 42, 55, 105],
        (12, 0): [46, 42, 55, 105], (16, 0): [89, 42, 69, 39],
        (15, 0): [47, 42, 56, 71, 57, 73, 58, 28, 59, 72, 30, 40, 60, 37, 10, 32],
        (9, 0): [57, 26, 61, 26, 74, 26],
        (8, 0): [59, 26, 62, 101, 63, 103, 64, 102],
        (14, 0): [59, 26, 25, 26],
        (18, 0): [58, 26, 25, 26], (18, 1): [58, 42, 25, 123],
        (7, 0): [48, 42, 65, 57, 66, 55, 67, 58, 68, 56, 14, 31],
        (28, 0): [65, 29, 70, 55], (28, 1): [66, 29, 71, 58], (28, 2): [67, 29, 72, 56], (28, 3): [68, 29, 73, 109],
        (17, 0): [60, 26, 88, 26], (26, 0): [54, 42, 87, 42],
        (19, 0): [75, 83, 76, 83, 77, 105, 79, 51, 78, 85],
        (23, 0): [83, 85, 25, 85],
        (20, 0): [80, 106, 81, 105, 78, 106], (20, 1): [80, 106, 82, 70, 78, 106],
        (22, 0): [80, 106, 81, 105, 78, 106], (22, 1): [80, 106, 82, 70, 78, 106],
        (27, 0): [84, 62, 85, 62, 68, 90], (27, 1): [84, 62, 85, 62, 68, 90],
    }
    menus[2, 1] = menus[2, 0]  # the language menu opened from Options
    for (kind, flag), v in menus.items():
        add(600 + kind * 4 + flag, VALUES(v))
    return e


def packs():
    return {
        0: [(WHITE, FONT(0xffffff)), (BAR, PICTURE(176, 20, palette((20, 40, 90)))), (2, T('Bowling')), (3, T('Loading...')),
            (1, B(0, 180, 176, 20, img=BAR, text=3)),
            (0, N(0, 0, 176, 220, [B(0, 80, 176, 30, font=WHITE, text=2), R(1)]))],
        1: [], 12: [], 13: [], 14: [], 15: [], 16: [], 18: [],
        2: [(k, SOUND('effect%d' % k)) for k in range(4)],
        3: [(0, SOUND('music', 1000))],
        4: [(k, SOUND('game%d' % k)) for k in range(3)],
        17: [(29, VALUES([60 + 10 * level + 20 * step for level in range(13) for step in range(3)], 10))],
        42: pack42(),
    }


for n, entries in packs().items():
    write(n, entries)
