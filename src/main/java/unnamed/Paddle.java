/*
 * Player-boarded vehicle actor run by a state machine in runBehavior. It waits in state 141 until
 * the player overlaps it, then in state 142 steers with keys 3 and 4, thrusts with key 5, bounces
 * off surfaces and counts driveTime down; states 143 to 147 stop it, refill the timer, release the
 * player or change the player's state. tryPushOut corrects the sweep against a segment taken from
 * levelFlags and records any hit in the static collided, leftBounce and rightBounce fields, which
 * runBehavior reads for the bounce and then clears. In state 142 the velocity is rebuilt from
 * targetSpeed and motionAngle by updateVelocity, while noseAngle separately sets the thrust
 * direction and the drawn frame. renderOrUpdate draws one shared static sprite twice, at the left
 * and right edges of relBounds.
 */
package unnamed;

public final class Paddle
  extends Actor 
  implements ActorBehavior {
  
  /**
   * State 142 calls this after a bounce and again at the end of each tick, so vx and vy are
   * replaced rather than added to.
   */
  private void updateVelocity() {
    // The speed targetSpeed is split along direction motionAngle. The >> 8 divides by 256, so a
    // table value of 256 passes the speed through whole. The y part uses angle quarterTurn -
    // motionAngle.
    int relX = (targetSpeed * GameCanvas.sinTable(motionAngle)) >> 8;
    // For example, targetSpeed 512 with a table value of 128 gives a component of 512 * 128 >> 8 =
    // 256.
    int relY = (targetSpeed * GameCanvas.sinTable((GameCanvas.quarterTurn - motionAngle))) >> 8;
    vx = relX;
    vy = relY;
  }

  /**
   * Each turn steps the nose by 10 angle units, and setAngle wraps the result back into the range
   * 0 to fullTurn.
   */
  private void turnRight() {
    setAngle(noseAngle + 10);
  }
  
  private void turnLeft() {
    setAngle(noseAngle - 10);
  }
  
  /**
   * Creates a paddle, initializes it from id and data, and links it into actor list 1 before
   * returning it.
   */
  public static Actor spawn(int id, short[] data) {
    Paddle paddle = new Paddle();
    paddle.init(id, data);
    Actor.linkIntoList(paddle, 1);
    return paddle;
  }
  
  public static void spawnParticle(int x, int y) {
    // Calls on frames where animFrame is not a multiple of 15 do nothing.
    if (GameCanvas.animFrame % 15 == 0) {
      // tempActor is a shared static slot, so the new sprite is set up through it right after it
      // is created.
      Actor.tempActor = GameCanvas.createSpriteFromType(61, 13, x, y);
      Actor.tempActor.anim.select(12, -1);
      Actor.tempActor.vy = ClockConstants.spawnVelocityY;
      Actor.tempActor.vx = ClockConstants.spawnVelocityX;
      Actor.tempActor.timer = GameCanvas.randomBetween(0, 400);
      Actor.tempActor.computeFrameBounds();
    }
  }
  
  @Override
  public final void stopMotion() {
    // Also clears the paddle's own thrust and speed, so the next updateVelocity yields zero
    // velocity.
    super.stopMotion();
    moving = 0;
    targetSpeed = 0;
  }
  
  @Override
  final boolean tryPushOut(Actor result, Actor param0, int count) {
    // The base push-out runs first; the segment tests below only adjust dx and dy further and
    // never change the status that is returned.
    boolean status = super.tryPushOut(result, param0, count);
    // The other actor's params[7] picks a row of levelFlags whose entries are segment endpoints
    // given as offsets from param0's position.
    int[] parameters = GameCanvas.levelFlags[param0.params[7]];
    // Rows shorter than 4 entries carry no segment, so only the base result applies.
    if (parameters.length >= 4) {
      // For example, count 1 reads entries 2 to 5 as x1, y1, x2, y2.
      int idx = 2 * count;
      int rel_stat_x = parameters[idx];
      int rel_stat_y = parameters[1 + idx];
      int rel_stat_x2 = parameters[2 + idx];
      int rel_stat_y2 = parameters[3 + idx];
      // Only the x extent of sweptBounds is taken here, because the vertical pass tests the
      // segment against a single horizontal edge.
      int abs_stat_x = sweptBounds[0];
      int abs_stat_x2 = sweptBounds[2];
      int collidingY;
      boolean isColliding;
      // The sign of dy picks the top or bottom edge of sweptBounds to test. Zero dy skips the
      // vertical pass.
      if (dy < 0) {
        collidingY = sweptBounds[1];
        isColliding = true;
      }
      else if (dy > 0) {
        collidingY = sweptBounds[3];
        isColliding = true;
      }
      else {
        collidingY = 0;
        isColliding = false;
      }
      int collisionPosX = 0;
      boolean hasCollision = false;
      if (isColliding) {
        // A push-out happens only when the segment crosses that edge and one of its endpoints lies
        // inside sweptBounds.
        if (GameCanvas.overlapsRect(param0.x + rel_stat_x, param0.y + rel_stat_y, param0.x
            + rel_stat_x2, param0.y + rel_stat_y2, abs_stat_x, collidingY, abs_stat_x2, collidingY) == 1) {
          int collisionPosY = 0;
          if (Actor.insideBox(param0.x + rel_stat_x, param0.y + rel_stat_y, sweptBounds)) {
            collisionPosX = param0.x + rel_stat_x;
            collisionPosY = param0.y + rel_stat_y;
            hasCollision = true;
          }
          else if (Actor.insideBox(param0.x + rel_stat_x2, param0.y + rel_stat_y2, sweptBounds)) {
            collisionPosX = param0.x + rel_stat_x2;
            collisionPosY = param0.y + rel_stat_y2;
            hasCollision = true;
          }
          if (hasCollision) {
            // dy grows by the distance from the edge to the inside endpoint: for example, top edge
            // 100 and endpoint y 104 add 4 to dy.
            dy += collisionPosY - collidingY;
            refreshBounds();
            collided = true;
            // A vertical hit records the pair (100, 0) and a horizontal one records (0, 100);
            // runBehavior turns the pair into the surface angle with atan2Lookup.
            leftBounce = 100;
            rightBounce = 0;
          }
        }
      }
      // the horizontal pass starts afresh: without motion in x it tests nothing
      int abs_stat_y = sweptBounds[1];
      int abs_stat_y2 = sweptBounds[3];
      isColliding = false;
      hasCollision = false;
      if (dx < 0) {
        // For horizontal motion the tested edge is a vertical line at the leading x side, spanning
        // the swept top to bottom.
        abs_stat_x = abs_stat_x2 = sweptBounds[0];
        isColliding = true;
      }
      else if (dx > 0) {
        abs_stat_x = abs_stat_x2 = sweptBounds[2];
        isColliding = true;
      }
      if (isColliding) {
        if (GameCanvas.overlapsRect(param0.x + rel_stat_x, param0.y + rel_stat_y, param0.x
            + rel_stat_x2, param0.y + rel_stat_y2, abs_stat_x, abs_stat_y, abs_stat_x2, abs_stat_y2) == 1) {
          if (Actor.insideBox(param0.x + rel_stat_x, param0.y + rel_stat_y, sweptBounds)) {
            collisionPosX = param0.x + rel_stat_x;
            hasCollision = true;
          }
          else if (Actor.insideBox(param0.x + rel_stat_x2, param0.y + rel_stat_y2, sweptBounds)) {
            collisionPosX = param0.x + rel_stat_x2;
            hasCollision = true;
          }
          if (hasCollision) {
            // Shifts dx by the distance from the edge to the inside endpoint, the x counterpart of
            // the dy correction above.
            dx += collisionPosX - abs_stat_x;
            refreshBounds();
            collided = true;
            // If both passes hit, this pair overwrites the one from the vertical pass.
            leftBounce = 0;
            rightBounce = 100;
          }
        }
      }
    }
    return status;
  }

  @Override
  public final void setAngle(int angle) {
    noseAngle = angle;
    // Negative angles are raised by whole turns first, because Java's % keeps the sign of the
    // dividend: for example, -10 becomes fullTurn - 10.
    while (noseAngle < 0) {
      noseAngle += GameCanvas.fullTurn;
    }
    noseAngle = noseAngle % GameCanvas.fullTurn;
  }
  
  @Override
  public final void runBehavior() {
    // moving is cleared each tick, so renderOrUpdate uses the idle frame base unless thrust is
    // applied during this tick.
    moving = 0;
    tickTimer();
    switch (state) {
      case 0:
        // State 0 moves to waiting state 141 with a full countdown and the nose at
        // threeQuarterTurn.
        setNextState(141);
        countdown = 20;
        noseAngle = GameCanvas.threeQuarterTurn;
        break;
      case 141:
        // When the player overlaps the paddle, the player is attached and the paddle switches to
        // driving state 142 with driveTime at 30000.
        if (Actor.overlaps(
            GameCanvas.player.computeAbsBounds(GameCanvas.player.relBounds),
            computeAbsBounds(relBounds))) {
          GameCanvas.player.handleEvent(this, 39, 0, 0, 0);
          GameCanvas.player.setPosition(x, y);
          setNextState(142);
          setFlag(1024);
          driveTime = 30000;
          countdown = 20;
          noseAngle = GameCanvas.threeQuarterTurn;
          GameCanvas.hasCameraMoved = true;
          // vehicle points at this paddle while it is driven, and state 144 clears it again.
          GameCanvas.vehicle = this;
        }
        break;
      case 142:
        if (collided) {
          // Angles from quarterTurn to threeQuarterTurn are shifted back by halfTurn; this is safe
          // because the reflection 2 * bounceAngle - motionAngle changes only by a full turn.
          int bounceAngle = GameCanvas.atan2Lookup(leftBounce, rightBounce);
          if (bounceAngle >= GameCanvas.quarterTurn && bounceAngle <= GameCanvas.threeQuarterTurn) {
            bounceAngle -= GameCanvas.halfTurn;
          }
          // Only hits whose speed component measured along bounceAngle reaches bounceThreshold
          // lower countdown, and a countdown of 0 or less moves the paddle to state 146.
          if (Math.abs(
              targetSpeed
                  * GameCanvas.sinTable(GameCanvas.quarterTurn - (bounceAngle - motionAngle))) >> 8 >= ClockConstants.bounceThreshold) {
            if (!PlayerActor.frozen)
              --countdown;
            if (countdown <= 0)
              setNextState(146);
          }
          // This reflects the heading about the surface: the new heading is 2 * bounceAngle -
          // motionAngle.
          motionAngle = bounceAngle + bounceAngle - motionAngle;
          updateVelocity();
        }
        // Keys 3 and 4 turn only the nose; the heading changes only through thrust, a bounce or a
        // relaunch.
        if (GameCanvas.isKeyDown(3)) {
          turnLeft();
        } else if (GameCanvas.isKeyDown(4)) {
          turnRight();
        }
        if (GameCanvas.isKeyDown(5)) {
          // Thrust scales with frameTime / 1000. For example, thrust 200 with frameTime 50
          // adds 10 along noseAngle.
          moving = (ClockConstants.thrust * GameCanvas.frameTime) / 1000;
          // The thrust step is split along noseAngle the same way updateVelocity splits the speed,
          // so thrust can pull the heading toward the nose.
          int addX = (moving * GameCanvas.sinTable(noseAngle)) >> 8;
          int addY = (moving * GameCanvas.sinTable(GameCanvas.quarterTurn - noseAngle)) >> 8;
          vx += addX;
          vy += addY;
          // Speed and heading are derived again from the new velocity and the speed is capped at
          // maxSpeed, and the later updateVelocity rebuilds vx and vy from them.
          targetSpeed = Actor.approxDist(vx, vy);
          motionAngle = GameCanvas.atan2Lookup(vx, vy);

          if (targetSpeed > ClockConstants.maxSpeed)
            targetSpeed = ClockConstants.maxSpeed;
        }
        // Applied on every driving tick whether or not thrust was pressed, and the result is
        // floored at 0.
        targetSpeed += (ClockConstants.speedDecay * GameCanvas.frameTime) / 1000;
        if (targetSpeed < 0)
          targetSpeed = 0;
        updateVelocity();
        Actor.typeMaskLo = 1099511627776L;
        findTargetFor(0);
        // The player is pinned to the paddle position on every driving tick.
        GameCanvas.player.setPosition(x, y);
        if (!PlayerActor.frozen) {
          // driveTime runs down by frameTime unless the player is frozen. At 0 or below the paddle
          // moves to state 146.
          driveTime -= GameCanvas.frameTime;
        }
        if (driveTime <= 0) {
          setNextState(146);
        }
        break;
      case 143:
        stopMotion();
        GameCanvas.player.setPosition(x, y);
        if (GameCanvas.isKeyDown(3)) {
          turnLeft();
        } else if (GameCanvas.isKeyDown(4)) {
          turnRight();
        }
        if (driveTime < fullDriveTime) {
          // The timer refills at 5 times frameTime, capped at fullDriveTime. Then the paddle
          // relaunches in state 142 at startSpeed.
          driveTime += GameCanvas.frameTime * 5;
          if (driveTime > fullDriveTime)
            driveTime = fullDriveTime;
        }
        else {
          driveTime = fullDriveTime;
          setNextState(142);
          target.setNextState(264);
          targetSpeed = ClockConstants.startSpeed;
          motionAngle = GameCanvas.fullTurn;
        }
        break;
      case 144:
        stopMotion();
        // Releasing the player clears the camera flag and the vehicle link that were set on
        // boarding in state 141.
        GameCanvas.hasCameraMoved = false;
        GameCanvas.vehicle = null;
        GameCanvas.player.setNextState(0);
        GameCanvas.player.setFlag(1024);
        GameCanvas.player.setFlag(4096);
        setNextState(145);
        break;
      case 146:
        stopMotion();
        GameCanvas.player.setPosition(x, y);
        break;
      case 147:
        GameCanvas.player.setNextState(20);
        break;
    }
    // collided is static and cleared at the end of each tick, so a recorded hit is acted on or
    // dropped within one runBehavior.
    if (collided) {
      collided = false;
    }
    // Particles are emitted at a fixed offset from the paddle in every state, and spawnParticle
    // limits them to every 15th frame.
    spawnParticle(x + ClockConstants.spawnOffsetX, y + ClockConstants.spawnOffsetY);
  }

  @Override
  public final void renderOrUpdate() {
    // Outside states 146 and 147, a countdown below 20 steps the frame up from 3: for example,
    // countdown 10 gives 10 * 8 / 20 + 3 = 7.
    if (state != 146 && state != 147 && countdown < 20)
      anim.select((20 - countdown) * 8 / 20 + 3, -1);
    // The static sprite is created on the first render and then shared by every paddle.
    if (sprite == null) {
      sprite = new SoundPlayer();
      sprite.setSpriteSheet(anim.spriteSheet);
      sprite.select(39 + 4, -1);
    }
    super.renderOrUpdate();
    // The sprite is drawn once at the left edge of relBounds and once at the right edge, with the
    // same frame.
    int x3 = GameCanvas.toFixed(x + relBounds[0]) - GameCanvas.cameraX;
    int y3 = GameCanvas.toFixed(y) - GameCanvas.cameraY;
    int offset3 = 11;
    if (moving != 0) {
      offset3 = 43;
    }
    // Each direction maps to one of 32 frames, rotated by 15, on top of base 11 when idle or 43
    // when moving. For example, noseAngle 0 idle gives frame 26.
    offset3 += (noseAngle / (GameCanvas.fullTurn / 32) + 15) % 32;
    sprite.select(offset3, -1);
    sprite.offsetX = x3;
    sprite.offsetY = y3;
    sprite.render();
    // Screen offsets are turned back into world coordinates and shifted left by 8 bits for
    // drawAnim.
    Actor.drawAnim(sprite, (x3 + GameCanvas.cameraX) << 8,
        (y3 + GameCanvas.cameraY) << 8, GameCanvas.canvas);
    
    int x2 = GameCanvas.toFixed(x + relBounds[2]) - GameCanvas.cameraX;
    int y2 = GameCanvas.toFixed(y) - GameCanvas.cameraY;
    sprite.offsetX = x2;
    sprite.offsetY = y2;
    sprite.render();
    // The animation advances once per render, after both copies are drawn.
    sprite.advance(GameCanvas.frameTime);
    Actor.drawAnim(sprite, (x2 + GameCanvas.cameraX) << 8,
        (y2 + GameCanvas.cameraY) << 8, GameCanvas.canvas);
  }

  /**
   * Heading of the velocity, kept apart from noseAngle, which sets the thrust direction and the
   * drawn frame.
   */
  private int motionAngle;
  /**
   * Thrust amount for this tick; 0 selects the idle frame base in renderOrUpdate.
   */
  private int moving;
  /**
   * Counts qualifying bounces down from 20, and once it is below 20 it also selects the animation
   * frame.
   */
  private int countdown;
  private int noseAngle;

  /**
   * Hit record written by tryPushOut and read and cleared in runBehavior, shared by every Paddle
   * instance.
   */
  static boolean collided;
  static int leftBounce;
  static int rightBounce;
  
  public static SoundPlayer sprite;
  
  /**
   * Counts down while driving and refills toward fullDriveTime in state 143; both are static.
   */
  static int driveTime;
  static int fullDriveTime;

}
