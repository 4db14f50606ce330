package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.TimerTask;

/**
 * The game's canvas: the element the Target shows, the frame loop, the level, the camera and the
 * HUD, and the game's shared state, math, drawing helpers and services, all static.
 * Positions are pixels shifted left by 8, angles run 256 to the turn (0 is +x, 64 is +y) and time
 * is in ms.
 */
final class GameCanvas extends AbstractDisplayable {

  static final int fullTurn = 256;
  static final int halfTurn = 128;
  static final int quarterTurn = 64;
  static final int threeQuarterTurn = 192;

  /** The graphics of the frame being drawn. */
  static Canvas canvas;

  /** Per-draw pixel effect bits (mask 0xde0); SoundPlayer.render clears them after each draw. */
  static int effectFlags;
  /** What effect bits 11 (in [1] the scale in percent) and 10 (in [1] the alpha) draw with. */
  static int[] effectParams = new int[3];
  /** Outputs of applyEffects and renderFrame: width, height and whether the pixels have alpha. */
  static int offsetX;
  static int offsetY;
  static boolean mirrored;
  private static int fillValue;

  // Time: ms of this frame, the same as seconds in 8.8, and the frame counter.
  static int frameTime;
  static int counter;
  static int animFrame;

  // Outputs of overlapsRect: the crossing point.
  static int crossX;
  static int crossY;

  static final Random random = new Random();

  // The actors the game follows.
  static PlayerActor player;
  static Actor currentTarget;
  /** The compact stage's player (type 14) and its companion (type 21). */
  static Actor glider;
  static Actor companion;
  /** The vehicle being ridden. */
  static Actor vehicle;
  static boolean hasCameraMoved;
  /** The active camera zone. */
  static Actor cameraZone;
  static int cameraLocked;

  // Camera: top-left in pixels, its target, and the view box in fixed units.
  static int cameraX;
  static int cameraY;
  static int scrollX;
  static int scrollY;
  static final int[] bounds = new int[4];
  static int cameraFixedX;
  static boolean needsRedraw2;

  // The stage.
  static int difficulty = 1;
  static int screenState;
  static int displayMode;
  static boolean compactMode;
  static int mapWidth;
  static int mapPlane;
  static Object pendingTransition;
  static boolean stageEnded;
  static int hoverIndex;
  static boolean debugMode;
  /** [2] kill points, [3] pickup points. */
  static final int[] scores = new int[4];
  static final int[] layerLimits = new int[5];

  // Requests raised during a tick and read by the frame loop.
  static boolean actionPending;
  static boolean forceExit;
  static boolean triggerHit;
  static boolean dirtyFlag;
  static int fadeLevel;
  static int chapter;
  static int fadeStep;
  static int framePhase;
  static int graphicsMode;

  // Text scroller and titles.
  static String levelName;
  static short[] scrollerLines;
  static int scrollerY;
  static int scrollerHeight;

  // The compact stage: scroll and the glider's last place.
  static Actor scrollAnchor;
  static int scrollSpeed;
  static int exitY;
  static int exitAnchorY;
  static int[] scaledPixels;
  static final int[] scaledSize = new int[2];

  // Entities, shapes and tables.
  static Actor[] entities = new Actor[0];
  static int entityCount;
  static int[][] levelFlags = new int[0][];
  static int[] indexMap = new int[0];
  static byte[][] shapeSlopes = new byte[0][];
  static final short[][][] spriteTable = KeyTables.ALL_TABLES;
  static final BitmapFont[] animSheets = new BitmapFont[40];
  static final BitmapFont[] fontBanks = new BitmapFont[2];
  /** The sheets created actors used, a bit each. */
  static long usedSheets;

  // Sound.
  static boolean soundDisabled;
  static int soundType;
  private static String soundPath;

  private static final int[] keyStates = new int[18];
  private static final boolean[] keysDown = new boolean[18];
  private static int clipX;
  private static int clipY;
  private static int clipW = 640;
  private static int clipH = 360;
  private static int nextRuntimeId = 20000;
  private static int requestedState = -1;
  static int level = 1;
  private static int nextLevel;
  private static int[][] tiles = new int[0][];
  private static int tileColumns;
  private static String[] strings;
  private static int shake;
  private static int[] sines;

  /** The 640x360 back buffer the frame is drawn in, and the game's one canvas. */
  private static Image screen;
  private static GameCanvas instance;
  private static TimerTask loop;
  private static long lastStep;
  /** Frames of text shown instead of play: a level title, the intermission or the end. */
  static String message;
  static int messageTime;
  static boolean ended;
  /** The screen the app starts on, shown again when a game has ended. */
  Element startScreen;

  /** The game: sprite sheets and the font loaded, the first level set up. */
  GameCanvas() {
    instance = this;
    java.util.Arrays.fill(keysDown, false);
    java.util.Arrays.fill(keyStates, 0);
    screen = Globals.shared.getSurface().createSolidImage(640, 360, true, 0xff000000);
    canvas = (Canvas) screen.getGraphics();
    for (int i = 0; i < animSheets.length; i++) {
      animSheets[i] = loadSheet("sheets/" + i + ".bin");
    }
    BitmapFont font = loadSheet("font.bin");
    font.prepareFrames(0, 0, 0);
    byte[] map = readAsset("font.map");
    short[] chars = new short[map.length / 2];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (short) (map[2 * i] & 0xff | map[2 * i + 1] << 8);
    }
    font.loadCharMap(chars);
    fontBanks[0] = font;
    fontBanks[1] = font;
    SoundPlayer.init();
    for (int slot = 0; slot < SOUNDS; slot++) {
      SoundPlayer.loadData("sounds", slot);
    }
  }

  /** Sound slots the game plays: effects 6 to 15. */
  static final int SOUNDS = 16;

  private static BitmapFont loadSheet(String name) {
    BitmapFont sheet = new BitmapFont();
    sheet.load(readAsset(name));
    return sheet;
  }

  static GameCanvas get() {
    return instance;
  }

  /**
   * A new game from level first; difficulty is 1 normal or 2 hard. The checkpoint of an earlier
   * game is overwritten by one of level 0, which no level matches.
   */
  static synchronized void startGame(int first, int difficulty) {
    GameCanvas.difficulty = difficulty;
    scores[2] = 0;
    scores[3] = 0;
    ended = false;
    screenState = 0;
    writeCheckpoint(new byte[16], 16);
    loadLevel(first);
  }

  /** Runs the frame loop on the display's timer, a frame each 40 ms. */
  synchronized void resume() {
    if (loop == null && !ended) {
      lastStep = System.currentTimeMillis();
      loop = new TimerTask() {
        @Override
        public void run() {
          long now = System.currentTimeMillis();
          step((int) (now - lastStep));
          lastStep = now;
        }
      };
      parent.timer.schedule(loop, 0, 40);
    }
  }

  synchronized void pause() {
    if (loop != null) {
      loop.cancel();
      loop = null;
    }
    SoundPlayer.stopAll();
  }

  @Override
  void paint(Canvas g) {
    synchronized (GameCanvas.class) {
      g.drawImage(screen, 0, 0, 20);
    }
  }

  /** One frame of ms: input, activation, motion and behaviour, camera, drawing, requests. */
  static synchronized void step(int ms) {
    if (messageTime > 0) {
      messageTime -= ms;
      render();
      if (messageTime <= 0 && ended && instance != null) {
        // The end text has shown: back to the start screen, where a new game is chosen.
        instance.pause();
        instance.parent.show(instance.startScreen);
      }
      return;
    }
    if (ended || player == null && glider == null) {
      return;
    }
    frameTime = Math.max(1, Math.min(ms, 100));
    counter = frameTime * 256 / 1000;
    animFrame++;
    updateKeys();
    updateEntities();
    Actor.clearList(4);
    for (Actor a = Actor.lists[3]; a != null; a = a.listNext[3]) {
      if (a.anim != null || a.type == 5) {
        Actor.linkIntoList(a, 4);
      }
    }
    Actor.updateAllLayers();
    Actor.updateLayer3();
    if (scrollAnchor != null) {
      // The glider's scrollSpeed is its climb in px per eighth of a second.
      scrollAnchor.y = Math.max(0, scrollAnchor.y - scrollSpeed * frameTime * 2048 / 1000);
    }
    moveCamera();
    SoundPlayer.processQueue();
    render();
    if (requestedState >= 0) {
      int s = requestedState;
      requestedState = -1;
      changeState(s);
    }
    if (instance != null) {
      instance.postUpdate();
    }
  }

  /** Carries out a requested game state. */
  private static void changeState(int s) {
    if (s == 15) {
      if (--PlayerActor.maxStrikes <= 0) {
        endGame(getString(2));
        return;
      }
      screenState = 15;
      loadLevel(level);
      byte[] save = readCheckpoint();
      if (save != null && readInt(save, 0) == level) {
        scores[2] = readInt(save, 4);
        scores[3] = readInt(save, 8);
        // The reloaded level's actors are active already: take them out of layer 3, so that
        // readState links each saved active one there once.
        Actor.clearList(3);
        for (int i = 0; i < entityCount; i++) {
          entities[i].flags &= ~0x2000000;
        }
        for (int i = 0, off = 16; i < entityCount && off < save.length; i++) {
          off = entities[i].readState(save, off);
        }
        updateCamera();
      }
    } else if (s == 26) {
      show(getString(chapter));
    } else if (s == 19) {
      screenState = 19;
      for (int i = 0; i < entityCount; i++) {
        Actor a = entities[i];
        if (a.type == 18 && (a.flags & 8) != 0 && a.params[18] > 0) {
          nextLevel = a.params[18];
        }
      }
      if (nextLevel > 0) {
        loadLevel(nextLevel);
      } else {
        endGame(getString(3));
      }
    } else if (s == 4) {
      endGame(getString(3));
    }
  }

  private static void endGame(String text) {
    ended = true;
    show(text);
    SoundPlayer.stopAll();
  }

  private static void show(String text) {
    message = text;
    messageTime = 2000;
  }

  /** Level n from its asset: map size, stage mode, next level, shapes and entity records. */
  static synchronized void loadLevel(int n) {
    Actor.tickLayers();
    entities = new Actor[0];
    entityCount = 0;
    player = null;
    glider = null;
    companion = null;
    scrollAnchor = null;
    currentTarget = null;
    vehicle = null;
    cameraZone = null;
    hasCameraMoved = false;
    Actor.enabled = true;
    Actor.balloon = null;
    Actor.summoned = false;
    Actor.typedCount = 0;
    Actor.letterCodes = null;
    Actor.tileCache = new Image[8][10];
    Paddle.sprite = null;
    Paddle.collided = false;
    Paddle.driveTime = 0;
    Paddle.fullDriveTime = 0;
    level = n;
    nextLevel = 0;
    displayMode = 0;
    compactMode = false;
    tiles = new int[0][];
    tileColumns = 0;
    java.util.List<int[]> shapes = new java.util.ArrayList<>();
    java.util.List<short[]> records = new java.util.ArrayList<>();
    for (String line : new String(readAsset("levels/" + n + ".txt")).split("\n")) {
      String[] f = line.trim().split("\\s+");
      if (f[0].isEmpty() || f[0].startsWith("#")) {
        continue;
      }
      int[] v = new int[f.length - 1];
      for (int i = 1; i < f.length; i++) {
        v[i - 1] = Integer.parseInt(f[i]);
      }
      switch (f[0]) {
        case "map": mapWidth = v[0]; mapPlane = v[1]; break;
        case "mode": displayMode = v[0]; compactMode = v.length > 1 && v[1] == 1; break;
        case "next": nextLevel = v[0]; break;
        case "tiles": tiles = java.util.Arrays.copyOf(tiles, tiles.length + 1);
          tiles[tiles.length - 1] = v; tileColumns = Math.max(tileColumns, v.length);
          layerLimits[4] = 1; break;
        case "shape": shapes.add(v); break;
        default:
          short[] r = new short[Math.max(f.length, 19)];
          for (int i = 0; i < f.length; i++) {
            r[i] = (short) Integer.parseInt(f[i]);
          }
          records.add(r);
      }
    }
    layerLimits[4] = tiles.length > 0 ? 1 : 0;
    levelFlags = new int[shapes.size()][];
    indexMap = new int[shapes.size()];
    shapeSlopes = new byte[shapes.size()][];
    for (int s = 0; s < shapes.size(); s++) {
      int[] v = shapes.get(s);
      indexMap[s] = v[0];
      levelFlags[s] = new int[v.length - 1];
      shapeSlopes[s] = new byte[Math.max(0, (v.length - 1) / 2 - 1)];
      for (int i = 1; i < v.length; i++) {
        levelFlags[s][i - 1] = v[i] << 8;
      }
      for (int k = 0; k < shapeSlopes[s].length; k++) {
        shapeSlopes[s][k] = (byte) atan2Lookup(v[3 + 2 * k] - v[1 + 2 * k], v[4 + 2 * k] - v[2 + 2 * k]);
      }
    }
    for (short[] r : records) {
      addEntity(spawn(r));
    }
    for (int i = 0; i < entityCount; i++) {
      entities[i].initState();
      if (entities[i].type == 21 && companion == null) {
        companion = entities[i];
      }
    }
    if (glider != null) {
      // The glider's stage: the scroll climbs from the field's bottom at the pace the glider sets,
      // and the glider has to reach the top ahead of it.
      scrollAnchor = Actor.spawn(0, new short[19]);
      scrollAnchor.y = FieldConstants.FIELD_HEIGHT;
      scrollSpeed = toFixed(-ClockConstants.GLIDE_FALL_SPEED) >> 3;
    }
    updateCamera();
    updateEntities();
    if (getString(10 + n).length() > 0) {
      show(getString(10 + n));
    }
  }

  /** Draws the frame into the back buffer: sky, ground shapes, tiles, actors, HUD. */
  private static void render() {
    Canvas g = canvas;
    g.translate(-g.translateX, -g.translateY);
    g.setClip(clipX, clipY, clipW, clipH);
    int dx = shake > 0 ? (shake-- % 2) * 4 - 2 : 0;
    g.setColor(compactMode ? 0x0d1b2a : 0x6fa8dc);
    g.fillRect(0, 0, 640, 360);
    if (message != null && messageTime > 0) {
      fontBanks[1].drawText(g, message, 320, 180, 3, false);
      return;
    }
    g.translate(dx, 0);
    for (int i = 0; i < entityCount; i++) {
      Actor a = entities[i];
      if (a.isKindTwo() && a.params != null && a.params[7] < levelFlags.length) {
        int[] p = levelFlags[a.params[7]];
        int flags = indexMap[a.params[7]];
        g.setColor((flags & 0x1080) != 0 ? 0xc62828 : (flags & 0x100) != 0 ? 0xf9a825
            : (flags & 0x10) != 0 ? 0x8d6e63 : (flags & 0x200) != 0 ? 0x6a1b9a : 0x3e2723);
        for (int k = 0; k + 3 < p.length; k += 2) {
          int x1 = (a.x + p[k] >> 8) - cameraX;
          int y1 = (a.y + p[k + 1] >> 8) - cameraY;
          int x2 = (a.x + p[k + 2] >> 8) - cameraX;
          int y2 = (a.y + p[k + 3] >> 8) - cameraY;
          for (int t = 0; t < 4; t++) {
            g.drawLine(x1, y1 + t, x2, y2 + t);
          }
        }
      }
    }
    for (int row = cameraY / 30; row <= (cameraY + 360) / 30; row++) {
      for (int col = cameraX / 30; col <= (cameraX + 640) / 30; col++) {
        drawTile(g, 1, col * 30, row * 30);
      }
    }
    Actor.tickLayer4();
    g.translate(-dx, 0);
    drawHud(g);
  }

  /**
   * Score, energy, lives, stamina, reserve and special charges along the top, in the levels that
   * are played: the title (level 1) keeps the screen for its text.
   */
  private static void drawHud(Canvas g) {
    if (player == null || level == 1) {
      return;
    }
    fontBanks[1].drawText(g, "SCORE " + (scores[2] + scores[3]) + "   LIVES "
        + PlayerActor.maxStrikes + "   ENERGY " + player.energy + "/" + player.maxEnergy, 6, 4, 0,
        false);
    fontBanks[1].drawText(g, "STAMINA " + PlayerActor.stamina + "   RESERVE "
        + PlayerActor.reserve + "   SPECIAL " + PlayerActor.specialCharges, 6, 24, 0, false);
  }

  // ---- Math ----

  /** 256 times the cosine of angle a (any int; 256 steps a turn). */
  static int sinTable(int a) {
    if (sines == null) {
      int[] table = new int[256];
      for (int i = 0; i < 256; i++) {
        table[i] = (int) Math.round(256 * Math.cos(Math.PI * i / 128));
      }
      sines = table;
    }
    return sines[a & 255];
  }

  /** The same table in degrees: 256 times the cosine. */
  static int sinDegrees(int deg) {
    return sinTable(deg * 256 / 360);
  }

  /** 256 times the sine of deg degrees. */
  static int cosDegrees(int deg) {
    return sinTable(quarterTurn - deg * 256 / 360);
  }

  /** The angle of (dx, dy), 0 to 255. */
  static int atan2Lookup(int dx, int dy) {
    return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
  }

  /** 256 times the tangent of angle a, kept finite near a quarter turn. */
  static int tangentFixed(int a) {
    double t = Math.tan(Math.PI * (a & 255) / 128);
    return (int) Math.max(-65536, Math.min(65536, Math.round(256 * t)));
  }

  static int multiplyFixed(int a, int b) {
    return (int) ((long) a * b >> 8);
  }

  /** Fixed units to pixels. */
  static int toFixed(int v) {
    return v >> 8;
  }

  static boolean rectsOverlap(int x0, int y0, int x1, int y1, int a0, int b0, int a1, int b1) {
    return x0 <= a1 && a0 <= x1 && y0 <= b1 && b0 <= y1;
  }

  /**
   * 1 when segment (x1,y1)-(x2,y2) crosses (x3,y3)-(x4,y4), with the crossing point in
   * crossX and crossY; 0 otherwise.
   */
  static int overlapsRect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
    long d = (long) (x2 - x1) * (y4 - y3) - (long) (y2 - y1) * (x4 - x3);
    if (d == 0) {
      return 0;
    }
    long t = (long) (x3 - x1) * (y4 - y3) - (long) (y3 - y1) * (x4 - x3);
    long u = (long) (x3 - x1) * (y2 - y1) - (long) (y3 - y1) * (x2 - x1);
    if (d < 0) {
      d = -d;
      t = -t;
      u = -u;
    }
    if (t < 0 || t > d || u < 0 || u > d) {
      return 0;
    }
    crossX = (int) (x1 + (x2 - x1) * t / d);
    crossY = (int) (y1 + (y2 - y1) * t / d);
    return 1;
  }

  static boolean sameSign(int a, int b) {
    return (a ^ b) >= 0;
  }

  static boolean inRange(int a, int b, int v) {
    return Math.min(a, b) <= v && v <= Math.max(a, b);
  }

  /** A random int from lo to hi, both included, in either order. */
  static int randomBetween(int lo, int hi) {
    int min = Math.min(lo, hi);
    return min + random.nextInt(Math.abs(hi - lo) + 1);
  }

  // ---- Keys: 1 up, 2 down, 3 left, 4 right, 5 fire, 6 aim, 7/9/13/15 diagonals, 16/17 soft ----

  static boolean isKeyDown(int key) {
    return keyStates[key] > 0;
  }

  static boolean isKeyPressed(int key) {
    return keyStates[key] == 1;
  }

  static boolean isKeyUp(int key) {
    return keyStates[key] <= 0;
  }

  static boolean isKeyReleased(int key) {
    return keyStates[key] < 0;
  }

  /** The game action of a platform key code, or 0. */
  static int actionOf(int keyCode) {
    switch (keyCode) {
      case -1: case 'w': case '2': return 1;
      case -2: case 's': case '8': return 2;
      case -3: case 'a': case '4': return 3;
      case -4: case 'd': case '6': return 4;
      case -5: case 'x': case '5': return 5;
      case 'z': case '0': return 6;
      case '1': return 7;
      case '3': return 9;
      case '7': return 13;
      case '9': return 15;
      case '*': return 16;
      case '#': return 17;
      default: return 0;
    }
  }

  @Override
  protected void onKeyPressed(int keyCode) {
    keysDown[actionOf(keyCode)] = true;
  }

  @Override
  protected void onKeyReleased(int keyCode) {
    keysDown[actionOf(keyCode)] = false;
  }

  /** Each key's state: 1 on the press frame, counting up while held, -1 on release, else 0. */
  private static void updateKeys() {
    keysDown[0] = false;
    for (int k = 1; k < keyStates.length; k++) {
      boolean down = keysDown[k] || k == 7 && keysDown[1] && keysDown[3]
          || k == 9 && keysDown[1] && keysDown[4] || k == 13 && keysDown[2] && keysDown[3]
          || k == 15 && keysDown[2] && keysDown[4];
      keyStates[k] = down ? keyStates[k] <= 0 ? 1 : keyStates[k] + 1 : keyStates[k] > 0 ? -1 : 0;
    }
  }

  /** No cheat sequence is defined. */
  static boolean checkKeySequence() {
    return false;
  }

  /** The glider leaves the stage on the soft key 17. */
  static boolean exitRequested() {
    return isKeyPressed(17);
  }

  // ---- Settings and stage predicates ----

  static boolean isDescentMode() {
    return displayMode == 8;
  }

  /** The 640x360 screen is not a small one. */
  static boolean isSmallScreen() {
    return false;
  }

  /** Auto-aim skips targets far above or below. */
  static boolean isHighDetail() {
    return true;
  }

  static boolean isInBounds(int[] box) {
    return box[0] <= bounds[2] && bounds[0] <= box[2] && box[1] <= bounds[3]
        && bounds[1] <= box[3];
  }

  // ---- Entities ----

  static Actor findEntityById(int id) {
    for (int i = 0; i < entityCount; i++) {
      if (entities[i].id == id) {
        return entities[i];
      }
    }
    return null;
  }

  /** The sheet of a level type, or -1. */
  static int sheetOfType(int type) {
    return type >= 0 && type < IndexTables.indexTable.length ? IndexTables.indexTable[type] : -1;
  }

  /** Makes an actor of the class its type takes from a record; it is linked into layer 1. */
  static Actor spawn(short[] record) {
    int type = record[0];
    switch (type) {
      case 1:
        return PlayerActor.spawn(type, record);
      case 36:
        return Paddle.spawn(type, record);
      case 4: case 8: case 9: case 14: case 16: case 21: case 23: case 25: case 26: case 27:
      case 28: case 31: case 32: case 37: case 38: case 41: case 44: case 45: case 46: case 47:
      case 48: case 49: case 50: case 51: case 52: case 65:
        return StateActor.spawn(type, record);
      default:
        return Actor.spawn(type, record);
    }
  }

  private static void addEntity(Actor a) {
    if (entityCount == entities.length) {
      entities = java.util.Arrays.copyOf(entities, entityCount * 2 + 8);
    }
    entities[entityCount++] = a;
  }

  /**
   * An active runtime actor of type at (x, y) with the animation of sheet (-1: none). Runtime
   * emitters (24) carry no record: Actor's type-24 code tells them from level emitters so.
   */
  static Actor createSpriteFromType(int type, int sheet, int x, int y) {
    short[] record = new short[19];
    record[0] = (short) type;
    record[1] = (short) nextRuntimeId++;
    record[2] = (short) (x >> 8);
    record[3] = (short) (y >> 8);
    if (nextRuntimeId > 32000) {
      nextRuntimeId = 20000;
    }
    Actor a = spawn(record);
    a.x = x;
    a.y = y;
    a.flags |= 0x80000000;
    if (sheet != sheetOfType(type)) {
      a.anim = sheet < 0 || animSheets[sheet] == null ? null
          : new SoundPlayer(animSheets[sheet], x >> 8, y >> 8);
      if (sheet >= 0) {
        usedSheets |= 1L << sheet;
      }
    }
    if (type == 24) {
      a.params = null;
    }
    addEntity(a);
    a.initState();
    a.activate();
    return a;
  }

  /** A record-less emitter walking in from a view edge (dir 1 from the left, -1 the right). */
  static Actor createMinion(int x, int y, int dir) {
    Actor a = createSpriteFromType(24, sheetOfType(24), x, y);
    a.setFacing(dir < 0);
    return a;
  }

  /** Drops the reserve pickup (type 12, sheet 3) at (x, y). */
  static Actor placeHitTarget(int x, int y) {
    Actor a = createSpriteFromType(12, sheetOfType(12), x, y);
    if (a.anim != null) {
      a.anim.select(3, -1);
    }
    return a;
  }

  static void removeEntity(Actor a) {
    for (int i = 0; i < entityCount; i++) {
      if (entities[i] == a) {
        System.arraycopy(entities, i + 1, entities, i, entityCount - i - 1);
        entities[--entityCount] = null;
        break;
      }
    }
    a.clearTemp();
  }

  /** Takes entity id out of play. */
  static Actor takeOutOfPlay(int id) {
    Actor a = findEntityById(id);
    if (a != null) {
      a.deactivate(true);
    }
    return a;
  }

  /** Brings entity id into play: it is unblocked and, when now, activated at once. */
  static Actor bringIntoPlay(int id, boolean now) {
    Actor a = findEntityById(id);
    if (a != null) {
      a.flags &= ~0x8000000;
      if (now) {
        a.activate();
      }
    }
    return a;
  }

  /** The stage moves on to level n (the text scroller's end names it); 0 stays. */
  static void goToLevel(int n) {
    if (n > 0) {
      nextLevel = n;
      setNextState(19);
    }
  }

  static void setFocusSprite(Actor a) {
    if (a.type == 1) {
      player = (PlayerActor) a;
    } else {
      glider = a;
    }
    currentTarget = a;
  }

  /**
   * Activates entities near the view (unless killed or blocked) and deactivates those far from it,
   * except runtime actors and those with flag 0x80, which keep acting off view (orbiters, divers,
   * walkers, bomb rain).
   */
  static void updateEntities() {
    int margin = 160 << 8;
    for (int i = 0; i < entityCount; i++) {
      Actor a = entities[i];
      int[] box = a.computeAbsBounds(a.relBounds);
      boolean near = box[2] >= bounds[0] - margin && box[0] <= bounds[2] + margin
          && box[3] >= bounds[1] - margin && box[1] <= bounds[3] + margin;
      if (near || a == player) {
        if ((a.flags & 0xC000000) == 0) {
          a.activate();
        }
      } else if ((a.flags & 0x2000000) != 0 && (a.flags & 0x80000080) == 0) {
        a.deactivate(false);
      }
    }
  }

  // ---- Camera ----

  /**
   * The follow target: the view centred on the current target (on the glider's stage, the glider
   * near the view's bottom, the near rim of the projected view), kept inside the map.
   */
  static void updateFollowTarget() {
    if (scrollAnchor != null) {
      scrollX = (currentTarget.x >> 8) - 320;
      scrollY = (currentTarget.y >> 8) - 330;
    } else if (currentTarget != null) {
      scrollX = (currentTarget.x >> 8) - 320;
      scrollY = (currentTarget.y >> 8) - 220;
    }
    scrollX = Math.max(0, Math.min(scrollX, mapWidth - 640));
    scrollY = Math.max(0, Math.min(scrollY, mapPlane - 360));
  }

  /** Snaps the camera to its target. */
  static void updateCamera() {
    if (cameraZone == null) {
      updateFollowTarget();
    }
    cameraX = scrollX;
    cameraY = scrollY;
    setBounds();
  }

  private static void setBounds() {
    bounds[0] = cameraX << 8;
    bounds[1] = cameraY << 8;
    bounds[2] = cameraX + 640 << 8;
    bounds[3] = cameraY + 360 << 8;
  }

  private static void moveCamera() {
    if (cameraZone == null) {
      updateFollowTarget();
    }
    int step = cameraLocked > 0 ? 8 : 64;
    cameraX += Math.max(-step, Math.min(step, scrollX - cameraX));
    cameraY += Math.max(-step, Math.min(step, scrollY - cameraY));
    if (cameraX == scrollX && cameraY == scrollY && cameraLocked > 0) {
      cameraLocked--;
    }
    setBounds();
  }

  /** A short shake of the view. */
  static void resetIdle() {
    shake = 6;
  }

  // ---- Drawing ----

  static void setClip(int x, int y, int w, int h) {
    clipX = x;
    clipY = y;
    clipW = w;
    clipH = h;
    if (canvas != null) {
      canvas.setClip(x, y, w, h);
    }
  }

  static void drawImage(Canvas g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  /** 30-px tile of the foreground grid at world pixel (x, y): above 0 when there is one. */
  static int getTileIndex(int x, int y) {
    int col = Math.floorDiv(x, 30);
    int row = Math.floorDiv(y, 30);
    return row >= 0 && row < tiles.length && col >= 0 && col < tileColumns ? tiles[row][col] : 0;
  }

  /** Draws the tile of a layer at world pixel (x, y): a plain block, darker for the back. */
  static void drawTile(Canvas g, int layer, int x, int y) {
    int tile = getTileIndex(x, y);
    if (tile > 0) {
      g.setColor(layer == 4 ? 0x2e7d32 : 0x1b5e20);
      g.fillRect(x - x % 30 - cameraX, y - y % 30 - cameraY, 30, 30);
    }
  }

  /**
   * Draws aframe of anim scaled by dist/256 into scaledPixels, its size into scaledSize (0 when
   * nothing shows).
   */
  static void drawSprite(int type, BitmapFont s, int anim, int aframe, int flags, int dist) {
    int[] box = new int[4];
    s.measureBoundsTransformed(box, anim, aframe, 0, 0, flags);
    int w = box[2] - box[0];
    int h = box[3] - box[1];
    int sw = w * dist >> 8;
    int sh = h * dist >> 8;
    if (w <= 0 || h <= 0 || sw <= 0 || sh <= 0) {
      scaledSize[0] = 0;
      scaledSize[1] = 0;
      return;
    }
    Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    s.drawAnimFrame(new BitmapPainter(full), anim, aframe, -box[0], -box[1], flags);
    Bitmap scaled = Bitmap.createScaledBitmap(full, sw, sh, false);
    if (scaledPixels == null || scaledPixels.length < sw * sh) {
      scaledPixels = new int[sw * sh];
    }
    scaled.getPixels(scaledPixels, 0, sw, 0, 0, sw, sh);
    scaledSize[0] = sw;
    scaledSize[1] = sh;
  }

  /**
   * A title line centred on the screen; in mode 3 its letters fly apart, each by its value in
   * Actor.letterCodes.
   */
  static void drawTextCentered(String s, int mode) {
    BitmapFont font = fontBanks[1];
    font.measureText(s, null);
    int x = 320 - BitmapFont.textWidth / 2;
    for (int i = 0; i < s.length(); i++) {
      int spread = mode == 3 && Actor.letterCodes != null && i < Actor.letterCodes.length
          ? Actor.letterCodes[i] * Actor.typedCount : 0;
      font.drawText(canvas, s.substring(i, i + 1), x + (i * 2 - s.length()) * spread / 8,
          160 - spread, 0, false);
      x += font.getCharAdvance(s.charAt(i));
    }
  }

  /** An image of the first w*h pixels of argb, which is copied; opaque unless alpha. */
  static Image createPixelBuffer(int[] argb, int w, int h, boolean alpha) {
    int[] copy = new int[w * h];
    System.arraycopy(argb, 0, copy, 0, copy.length);
    return Globals.shared.getSurface().createImage(copy, w, h, alpha);
  }

  static boolean isFlagSet(int bit) {
    return (effectFlags & 1 << bit) != 0;
  }

  static void setFlag(int bit) {
    effectFlags |= 1 << bit;
  }

  static int swapRedBlue(int argb) {
    return argb & 0xff00ff00 | (argb & 0xff) << 16 | argb >> 16 & 0xff;
  }

  /** An outline w+1 by h+1 in the current colour on the frame's canvas. */
  static void fillClip(int x, int y, int w, int h) {
    canvas.drawLine(x, y, x + w, y);
    canvas.drawLine(x, y + h, x + w, y + h);
    canvas.drawLine(x, y, x, y + h);
    canvas.drawLine(x + w, y, x + w, y + h);
  }

  /** An outline w+1 by h+1 blended in argb. */
  static void drawBorder(Painter g, int x, int y, int w, int h, int argb) {
    setFillValue(argb);
    drawScene(g, x, y, w + 1, 1);
    drawScene(g, x, y + h, w + 1, 1);
    drawScene(g, x, y + 1, 1, h - 1);
    drawScene(g, x + w, y + 1, 1, h - 1);
  }

  static void setFillValue(int argb) {
    fillValue = argb;
  }

  /** A w by h rectangle blended in the fill value. */
  static void drawScene(Painter g, int x, int y, int w, int h) {
    if (w <= 0 || h <= 0) {
      return;
    }
    int[] px = new int[w * h];
    java.util.Arrays.fill(px, fillValue);
    g.drawRGB(px, 0, w, x, y, w, h, true);
  }

  /** A filled w by h rectangle in the current colour. */
  static void drawRect(Painter g, int x, int y, int w, int h) {
    g.fillRect(x, y, w, h);
  }

  /**
   * The pixels of a w by h module with the transform applied (the effect bits name no further
   * change); offsetX and offsetY get the size drawn, mirrored whether it has alpha.
   */
  static int[] applyEffects(Painter g, int[] argb, int x, int y, int w, int h, int transform,
      boolean alpha, boolean translucent) {
    boolean turned = (transform & 4) != 0;
    offsetX = turned ? h : w;
    offsetY = turned ? w : h;
    mirrored = alpha;
    return BitmapFont.transformPixels(argb, offsetX, offsetY, transform);
  }

  /** The same, starting from a cached image of the module as drawn. */
  static int[] renderFrame(Painter g, Image im, int x, int y, int w, int h, int transform,
      boolean alpha, boolean translucent) {
    int[] px = new int[im.getWidth() * im.getHeight()];
    im.getRGB(px, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
    return applyEffects(g, px, x, y, im.getWidth(), im.getHeight(), 0, alpha, translucent);
  }

  /** Draws pixels with BitmapFont's transform bits (1 flip x, 2 flip y, 4 turn). */
  static void drawPixels(Painter g, int[] argb, int off, int scan, int x, int y, int w, int h,
      boolean alpha, int transform) {
    int[] px = BitmapFont.transformPixels(argb, w, h, transform);
    g.drawRGB(px, off, scan, x, y, w, h, alpha);
  }

  // ---- Data ----

  static int readInt(byte[] b, int off) {
    return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8
        | b[off + 3] & 0xff;
  }

  static short readShort(byte[] b, int off) {
    return (short) ((b[off] & 0xff) << 8 | b[off + 1] & 0xff);
  }

  static void writeInt(byte[] b, int off, int v) {
    b[off] = (byte) (v >> 24);
    b[off + 1] = (byte) (v >> 16);
    b[off + 2] = (byte) (v >> 8);
    b[off + 3] = (byte) v;
  }

  static void writeShort(byte[] b, int off, short v) {
    b[off] = (byte) (v >> 8);
    b[off + 1] = (byte) v;
  }

  static byte[] readAsset(String name) {
    try (InputStream in = Platform.openStream(GameCanvas.class, "/" + name)) {
      if (in == null) {
        return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      ErrorReporter.report(e);
      return null;
    }
  }

  /** String id of the string table asset (lines "id text"), or "". */
  static String getString(int id) {
    if (strings == null) {
      String[] table = new String[256];
      byte[] data = readAsset("strings.txt");
      for (String line : new String(data == null ? new byte[0] : data).split("\n")) {
        int space = line.indexOf(' ');
        if (space > 0 && !line.startsWith("#")) {
          table[Integer.parseInt(line.substring(0, space))] = line.substring(space + 1);
        }
      }
      strings = table;
    }
    return id >= 0 && id < strings.length && strings[id] != null ? strings[id] : "";
  }

  /** fmt with %s replaced by arg. */
  static String formatString(String fmt, String arg) {
    return fmt.replace("%s", String.valueOf(arg));
  }

  // ---- Sound ----

  /** Selects the sound folder that readSound reads. */
  static void selectSoundFolder(String path) {
    soundPath = path;
  }

  /** Sound slot of the selected folder; soundType gets its type (0: WAV). */
  static byte[] readSound(int slot) {
    soundType = 0;
    return readAsset(soundPath + "/" + slot + ".wav");
  }

  static String mimeTypeOf(int type) {
    return "audio/x-wav";
  }

  static void playSound(int track, int id) {
    SoundPlayer.playSequence(track, id);
  }

  /** Sound effect n. */
  static void playEffect(int n) {
    SoundPlayer.playSequence(1, n);
  }

  // ---- Game state ----

  /** Asks for a game state after this tick: 4 end, 15 restart, 19 next level, 26 interlude. */
  static void setNextState(int s) {
    requestedState = s;
  }

  /** Saves the stage as it is at checkpoint id: the level, score and each entity's state. */
  static void saveCheckpoint(int id) {
    byte[] data = new byte[16 + 20 * entityCount];
    writeInt(data, 0, level);
    writeInt(data, 4, scores[2]);
    writeInt(data, 8, scores[3]);
    writeInt(data, 12, id);
    int end = 16;
    for (int i = 0; i < entityCount; i++) {
      end = entities[i].writeState(data, end);
    }
    writeCheckpoint(data, end);
  }

  /** Stores the first length bytes of data as the record store's checkpoint record. */
  private static void writeCheckpoint(byte[] data, int length) {
    try {
      RecordStore store = RecordStore.open("save", true);
      if (store.getNumRecords() == 0) {
        store.appendRecord(data, 0, length);
      } else {
        store.writeRecord(1, data, 0, length);
      }
      store.closeStore();
    } catch (RecordException e) {
      ErrorReporter.report(e);
    }
  }

  /** The saved checkpoint, or null. */
  static byte[] readCheckpoint() {
    try {
      RecordStore store = RecordStore.open("save", true);
      byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
      store.closeStore();
      return data;
    } catch (RecordException e) {
      return null;
    }
  }
}
