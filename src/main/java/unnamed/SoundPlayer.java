/*
 * Holds two jobs: static, queued control of two audio tracks, and per-instance playback of one
 * sprite-sheet animation. Callers post commands into each track's seven-entry ring of five-int
 * entries, and processQueue later drains them in order, building players through PlayerFactory
 * from bytes that loadData stored. init must run first, since queueing, loading and processing do
 * nothing before it. Instances choose an animation with select, step it with advance and draw it
 * with render.
 */
package unnamed;

import java.io.ByteArrayInputStream;

final class SoundPlayer implements Runnable {

  /**
   * Player per track; null until startTrack builds one and again after releaseTrack.
   */
  private static MediaPlayerWrapper[] tracks;
  private static int[] track_seq;
  /**
   * Start position of the current play; while a track is playing, startTrack ignores requests with
   * a larger start position.
   */
  private static int[] track_pos;
  private static int[] track_state;
  private static int[] track_delay;
  private static int[] track_volume;

  /**
   * Sound bytes per slot, filled by loadData; init makes 31 slots, so slots run from 0 to 30.
   */
  private static byte[][] data_raw;

  private static int[] data_type;
  /**
   * One dequeued entry in indexes 0 to 4, and at index 5 the queue count read before that dequeue.
   */
  private static int[] event_scratch;

  private static boolean init;

  private static int slot_count;

  private static final int SEQ_COUNT;

  BitmapFont spriteSheet;

  int sheetIndex;

  int offsetX;

  public int ticks;

  /**
   * Repeats left: at 0 the pass in progress is the last, and below 0 the animation loops forever.
   */
  private int repeatCount;


  private int endMark;

  int flags;


  /**
   * True until select picks an animation, and again once the last pass has run its final frame.
   */
  private boolean finished;


  private static final int QUEUE_ENTRY_SIZE = 5;

  /**
   * wrap and slotOffset hard-code these 7 and 5, so changing a size means changing those methods
   * too.
   */
  private static final int QUEUE_ARRAY_SIZE = (7 * 5);

  private static final int CMD_START = 1;

  private static final int CMD_RELEASE = 2;

  private static final int CMD_PLAY_LOOP = 3;

  private static final int CMD_STOP = 4;

  private static final int CMD_PAUSE = 5;

  private static final int CMD_RESUME = 6;


  private static final int STATE_SILENT = 0;

  private static final int STATE_QUEUED = 1;

  private static final int STATE_PLAYING = 2;

  private static final int STATE_PAUSED = 3;

  int offsetY;

  /**
   * All tracks' rings laid back to back, 35 ints each; a command of 0 marks an entry cleared by
   * queueEvent.
   */
  private static int[] eventQueue;

  /**
   * Ring index of each track's oldest entry; queueCount holds how many entries follow it.
   */
  private static int[] queueHead;
  private static int[] queueCount;

  static {
    SEQ_COUNT = 2;
  }

  private int startMark;


  int position;


  private static void queueEvent(int trackIndex, int command, int sequence, int startPos, int delay, int loops) {
    if (init) {
      int queueSlot = queueHead[trackIndex];
      int queueEntries = queueCount[trackIndex];
      // The new entry goes just after the newest one, e.g. head 5 with 3 entries writes to slot
      // wrap(8) = 1.
      int destIdx = wrap(queueSlot + queueEntries);
      int cleanDepth = 0;

      // clear older entries of the same command that this one supersedes
      while (cleanDepth < queueEntries) {
        int checkIdx = wrap(destIdx - cleanDepth - 1);
        int existingIdx = slotOffset(trackIndex, checkIdx);

        // Start and play-loop clear only older entries whose start position is at or above the new
        // one; other commands clear every older entry of the same command, which then sits as
        // command 0 until processQueue passes over it.
        if (eventQueue[existingIdx] == command
            && (command != CMD_PLAY_LOOP && command != CMD_START
            || eventQueue[existingIdx + 2] >= startPos)) {
          eventQueue[existingIdx] = 0;
        }

        cleanDepth++;
      }

      int slotIdx = slotOffset(trackIndex, destIdx);
      eventQueue[slotIdx] = command;
      eventQueue[slotIdx + 1] = sequence;
      eventQueue[slotIdx + 2] = startPos;
      eventQueue[slotIdx + 3] = delay;
      eventQueue[slotIdx + 4] = loops;
      queueCount[trackIndex]++;
    }

  }

  /**
   * E.g. -1 becomes 6 and 8 becomes 1.
   */
  private static final int wrap(int index) {
    while (index >= 7) {
      index -= 7;
    }
    while (index < 0) {
      index += 7;
    }
    return index;
  }

  protected static boolean tryLoad(int trackIndex) {
    // True while the track's player still plays; otherwise processQueue moves the track back to
    // queued before running its events.
    if (!init || trackIndex >= 2 || tracks[trackIndex] == null) {
      return false;
    }
    return tracks[trackIndex].player.isPlaying();
  }

  SoundPlayer() {
    resetState();
  }

  SoundPlayer(BitmapFont font, int x, int y) {
    resetState();
    offsetX = x;
    offsetY = y;
    setSpriteSheet(font);
  }

  private static final int slotOffset(int trackIndex, int localIndex) {
    return (trackIndex * 7 * 5) + (localIndex * 5);
  }

  static void init() {
    tracks = new MediaPlayerWrapper[SEQ_COUNT];
    track_seq = new int[SEQ_COUNT];
    track_pos = new int[SEQ_COUNT];
    track_state = new int[SEQ_COUNT];
    track_delay = new int[SEQ_COUNT];
    track_volume = new int[SEQ_COUNT];
    eventQueue = new int[SEQ_COUNT * QUEUE_ARRAY_SIZE];
    queueHead = new int[SEQ_COUNT];
    queueCount = new int[SEQ_COUNT];
    event_scratch = new int[QUEUE_ENTRY_SIZE + 1];
    int trackIdx = 0;

    while (trackIdx < SEQ_COUNT) {
      track_seq[trackIdx] = -1;
      queueHead[trackIdx] = 0;
      queueCount[trackIdx] = 0;
      trackIdx++;
    }

    slot_count = 31;
    data_raw = new byte[slot_count][];
    data_type = new int[slot_count];
    init = true;
  }

  private static final void queueAction(int trackIndex, int command) {
    queueEvent(trackIndex, command, -1, -1, -1, -1);
  }

  static final void stopTrack(int trackIndex) {
    queueAction(trackIndex, CMD_STOP);
  }

  static final void pauseTrack(int trackIndex) {
    queueAction(trackIndex, CMD_PAUSE);
  }

  static final void resumeTrack(int trackIndex) {
    queueAction(trackIndex, CMD_RESUME);
  }

  static boolean hasData(int slot) {
    return data_raw != null && slot < data_raw.length && data_raw[slot] != null;
  }

  /**
   * Ensures the track holds a player for the sequence and leaves it queued; it never starts
   * playback itself.
   */
  private static void startTrack(int trackIndex, int sequence, int startPos) {
    if (track_state[trackIndex] == 2 && track_pos[trackIndex] < startPos)
      return;
    // The same sequence on a non-silent track keeps its existing player.
    if (track_seq[trackIndex] != sequence || track_state[trackIndex] == 0) {
      releaseTrack(trackIndex);
      if (tracks[trackIndex] == null) {
        if (data_raw[sequence] == null) {
          return;
        }
        tracks[trackIndex] = PlayerFactory.createPlayer(new ByteArrayInputStream(data_raw[sequence]), GameCanvas.mimeTypeOf(data_type[sequence]));
      }
      if (tracks[trackIndex] != null) {
        track_state[trackIndex] = STATE_QUEUED;
        track_seq[trackIndex] = sequence;
      }
    }
  }

  static void processQueue() {
    if (!init)
      return;
    for (int trackIndex = 0;
         trackIndex < SEQ_COUNT; trackIndex++) {
      dequeueEvent(trackIndex, event_scratch);
      if (event_scratch[QUEUE_ENTRY_SIZE] > 0) {
        // A track marked playing whose player has stopped, or whose check threw, drops to queued,
        // so a following play-loop can restart that same player.
        if (track_state[trackIndex] == STATE_PLAYING) {
          boolean loaded = false;
          try {
            loaded = tryLoad(trackIndex);
          } catch (Exception e) {
          }
          if (!loaded) {
            track_state[trackIndex] = STATE_QUEUED;
          }
        }
        // The stored count is taken before each dequeue, so the loop ends just after the last
        // entry is handled.
        while (event_scratch[QUEUE_ENTRY_SIZE] > 0) {
          // Exceptions are swallowed per command, so one failure does not stop the rest of the
          // queue.
          try {
            switch (event_scratch[0]) {
              case CMD_START: {
                startTrack(trackIndex, event_scratch[1], event_scratch[2]);
                break;
              }
              case CMD_RELEASE: {
                releaseTrack(trackIndex);
                break;
              }
              case CMD_PLAY_LOOP: {
                int sequence = event_scratch[1];
                int startPos = event_scratch[2];
                int loops = event_scratch[4];
                int delay = event_scratch[3];
                // With sound disabled, a play-loop neither loads nor starts anything.
                if (!GameCanvas.soundDisabled) {
                  startTrack(trackIndex, sequence, startPos);
                  if (!GameCanvas.soundDisabled && track_state[trackIndex] == STATE_QUEUED && tracks[trackIndex] != null) {
                    // a loop count of 0 loops forever
                    if (loops == 0)
                      tracks[trackIndex].setLooping(-1);
                    else
                      tracks[trackIndex].setLooping(loops);
                    tracks[trackIndex].start();
                    track_state[trackIndex] = STATE_PLAYING;
                    track_delay[trackIndex] = delay;
                    track_volume[trackIndex] = loops;
                    track_pos[trackIndex] = startPos;
                    track_seq[trackIndex] = sequence;
                  }
                }
                break;
              }
              case CMD_STOP: {
                if (tracks[trackIndex] != null) {
                  track_state[trackIndex] = STATE_QUEUED;
                  releaseTrack(trackIndex);
                }
                break;
              }
              case CMD_PAUSE: {
                if (track_state[trackIndex] == STATE_PLAYING && tracks[trackIndex] != null) {
                  tracks[trackIndex].pause();
                  track_state[trackIndex] = STATE_PAUSED;
                }
                break;
              }
              case CMD_RESUME: {
                if (track_state[trackIndex] == STATE_PAUSED && tracks[trackIndex] != null) {
                  tracks[trackIndex].start();
                  track_state[trackIndex] = STATE_PLAYING;
                }
                break;
              }
              default:
                break;
            }
          } catch (Exception e) {
          }
          dequeueEvent(trackIndex, event_scratch);
        }
      }
    }
  }

  /**
   * Drains the queues at once, so any earlier queued commands also run within this call.
   */
  static void stopAll() {
    for (int trackIndex = 0; trackIndex < 2; trackIndex++) {
      queueAction(trackIndex, CMD_STOP);
    }
    processQueue();
  }

  /**
   * The folder is selected before the read, and the type taken from GameCanvas.soundType after it
   * is kept beside the bytes for mimeTypeOf.
   */
  static void loadData(String path, int slot) {
    if (!init || slot < 0)
      return;
    GameCanvas.selectSoundFolder(path);
    byte[] data = GameCanvas.readSound(slot);
    int type = GameCanvas.soundType;
    if (init) {
      data_raw[slot] = data;
      data_type[slot] = type;
    }
  }

  /**
   * Queues one play from position 0 with delay 100 and loop count 1; a negative sequence queues
   * nothing.
   */
  static void playSequence(int trackIndex, int sequence) {
    if (sequence >= 0) {
      queueEvent(trackIndex, CMD_PLAY_LOOP, sequence, 0, 100, 1);
    }
  }

  static void stopAllSafely() {
    try {
      stopAll();
      return;
    } catch (Exception e) {
      return;
    }
  }

  /**
   * No sheet, frame 0, one repeat and finished, so render and advance do nothing until select
   * runs.
   */
  private void resetState() {
    offsetX = 0;
    offsetY = 0;
    sheetIndex = -1;
    position = 0;
    spriteSheet = null;
    flags = 0;
    ticks = 0;
    repeatCount = 1;
    finished = true;
    endMark = -1;
    startMark = -1;
  }

  /**
   * State and sequence are reset even when no player exists.
   */
  private static void releaseTrack(int trackIndex) {
    if (!init)
      return;
    if (tracks[trackIndex] != null) {
      tracks[trackIndex].release();
      tracks[trackIndex] = null;
      System.gc();
    }
    track_state[trackIndex] = STATE_SILENT;
    track_seq[trackIndex] = -1;
  }

  final int getFrameCount() {
    return sheetIndex >= 0 ? spriteSheet.getAnimFrameCount(sheetIndex) : -1;
  }

  /**
   * Selecting -1 first makes the next call see a different sheet, so the animation restarts at
   * frame 0 and plays once even if it is already current.
   */
  final void setIndex(int sheet) {
    select(-1, 1);
    select(sheet, 1);
  }

  /**
   * Restarts only if finished or another animation is asked for; repeats 1 stores 0 and plays
   * once, repeats 0 stores -1 and loops forever.
   */
  final void select(int sheet, int repeats) {
    if (finished || sheet != sheetIndex) {
      sheetIndex = sheet;
      seek(0);
      repeatCount = repeats - 1;
      finished = false;
    }
  }

  final void setSpriteSheet(BitmapFont font) {
    spriteSheet = font;
    select(-1, -1);
  }

  /**
   * Without an animation returns -1 and keeps position; otherwise subtracts the frame count while
   * the frame exceeds it, e.g. count 4 and frame 9 gives 1, and clears ticks.
   */
  final int seek(int frame) {
    if (sheetIndex < 0)
      frame = -1;
    else {
      int len = getFrameCount();
      while (frame > len)
        frame -= len;
      position = frame;
      ticks = 0;
    }
    return frame;
  }

  final boolean isFinished() {
    return sheetIndex < 0 ? true : repeatCount < 0 ? false : finished;
  }

  /**
   * out[5] gets the count from before dequeuing, so 0 means nothing was copied and out[0..4] keep
   * the previous entry.
   */
  private static void dequeueEvent(int trackIndex, int[] out) {
    out[QUEUE_ENTRY_SIZE] = queueCount[trackIndex];
    if (queueCount[trackIndex] > 0) {
      int offset = slotOffset(trackIndex, queueHead[trackIndex]);
      System.arraycopy(eventQueue, offset, out, 0, QUEUE_ENTRY_SIZE);
      queueHead[trackIndex] = wrap(queueHead[trackIndex] + 1);
      queueCount[trackIndex]--;
    }
  }

  final void render() {
    if (!(sheetIndex < 0)) {
      // the marks are only ever -1, so these branches never run
      if (endMark != -1) {
        GameCanvas.setFlag(11);
        GameCanvas.effectParams[1] = endMark;
        if (startMark != -1) {
          GameCanvas.effectParams[2] = startMark;
        }
      } else if (startMark != -1) {
        GameCanvas.setFlag(10);
        GameCanvas.effectParams[1] = startMark;
      }
      spriteSheet.drawAnimFrame(GameCanvas.canvas, sheetIndex, position, offsetX, offsetY, flags);
      // Done after each draw, so bits in this mask do not stay set in GameCanvas.effectFlags for
      // later draws.
      GameCanvas.effectFlags &= ~0xde0;
    }

  }

  /**
   * Ticks are tested before elapsed is added, and at most one frame changes per call; e.g. frame
   * time 2 gives len 124, and with elapsed 50 the frame changes on the fourth call, leaving ticks
   * 26 + 50 = 76.
   */
  final void advance(int elapsed) {
    if (!finished && !(sheetIndex < 0)) {
      int len = 0;
      if (sheetIndex >= 0)
        len = spriteSheet.getAnimFrameTime(sheetIndex, position) * tickScale;
      // A frame time of 0 makes len 0, which holds the animation on that frame.
      if (len != 0) {
        if (ticks >= len) {
          ticks -= len;
          if (position < spriteSheet.getAnimFrameCount(sheetIndex) - 1) {
            position++;
          } else if (repeatCount == 0)
            finished = true;
          else {
            if (repeatCount > 0) {
              repeatCount--;
            }
            position = 0;
          }
        }
        ticks += elapsed;
      }
    }

  }

  /**
   * Multiplier turning the sheet's frame times into tick counts.
   */
  private static int tickScale;

  static {
    tickScale = 62;
  }


  @Override
  public final void run() {
  }
}
