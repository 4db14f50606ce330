/*
 * Game actors: each Actor holds a position in << 8 units (256 is one whole unit), a velocity, a
 * per-type state machine and a sprite, and it sits in up to five static doubly linked lists. spawn
 * and init build an actor from a level record and link it into list 1, and activate also links it
 * into list 3. Each tick, updateLayer3 walks list 3: it turns velocity into dx and dy, sweeps the
 * actor's box, loops collectContacts and resolveCollisions until no further push-out is reported,
 * applies the motion and runs runBehavior. Every state change goes through setNextState, setState,
 * onMessage and the sprite table, and tickTimer moves to the next state when a state's time or
 * animation ends. The static scratch arrays (bounds, scratch, recentIds) and the
 * typeMaskLo/typeMaskHi filter are shared by all actors, so each use has to finish before the next
 * method overwrites them.
 */
package unnamed;

class Actor implements IndexTables, Tuning, FieldConstants {
	/**
	 * Tick counter for the type 5 params[8] 14 text effect. In state 1, renderOrUpdate raises it
	 * on the visible half of each 10-frame blink, and runBehavior switches to state 3 once it
	 * passes 10. In state 3 the counter is reused to count 11 more ticks.
	 */
	public static int typedCount;
	/**
	 * Holds one value per character of the mode-14 string. Each value starts at a random number
	 * from 5 to 10 and rises by one every tick of state 3; the array is set back to null when the
	 * effect ends.
	 */
	public static int[] letterCodes;
	/**
	 * Set by a type 5 params[8] 13 trigger when its params[10] is exactly 1.
	 */
	public static boolean bonusFlag;
	/**
	 * The teleport effect actor shared by type 18 and the type 61 branch of runBehavior. Type 18
	 * creates it when the player falls in and moves it to the destination with sheet 4. The type
	 * 61 branch removes it, and clears the player's 134217728 flag, once that sheet finishes.
	 */
	public static Actor balloon;
	/**
	 * Set when a type 35 zone spawns a type 63 bomb run. runBombRain clears it 3000 time units
	 * after the last pass, and zones test it before summoning, so at most one run goes at a time.
	 */
	public static boolean summoned;
	/**
	 * Scratch value for prepareBounds: half the projectile's box height.
	 */
	private static int halfHeight;
	/**
	 * hitLeft, hitRight, hitTop and hitBottom hold a type 5 params[8] 6 zone's swept box in whole
	 * units. While PlayerActor.flagged is set, renderOrUpdate redraws tile layers 2 and 3 over
	 * that box on top of the player.
	 */
	private static int hitLeft;
	private static int hitRight;
	private static int hitTop;
	private static int hitBottom;
	/**
	 * String id chosen by a mode-14 zone as params[9] + 130; renderOrUpdate draws that string
	 * upper-cased.
	 */
	private static int textId;
	/**
	 * foundTarget through foundDy2 carry results out of findNearbyPath and tryLeapAlongPath. They
	 * hold the matched shape actor and segment index, the candidate actor, its shape id, point
	 * table and slot, and the current segment's two end points. Each call overwrites them.
	 */
	private static Actor foundTarget;
	private static int foundIndex;
	private static Actor foundRef;
	private static int foundType;
	private static int[] foundShape;
	private static int foundSlot;
	private static int foundDx;
	private static int foundDy;
	private static int foundDx2;
	private static int foundDy2;
	/**
	 * Heads of the five lists, indexed by list number. Every actor keeps its own next and prev
	 * links and a membership flag per list. List 1 holds spawned actors, list 3 is the update list
	 * ordered by priority, and list 4 is kept ordered by drawOrder and walked by tickLayer4.
	 */
	static Actor[] lists;
	/**
	 * Type filter for findTargetFor, findTarget, findNearest, findNearestAbove and the projectile
	 * scan. Bit t of typeMaskLo selects type t below 64, and bit t-64 of typeMaskHi selects types
	 * 64 and up. findTargetFor clears both masks when it is done, so callers set them right before
	 * each call.
	 */
	public static long typeMaskLo;
	public static long typeMaskHi;
	/**
	 * Last result of findTargetFor as stored by the type 19 and type 58 behaviors.
	 */
	public static Actor hovered;
	/**
	 * Box in world << 8 units that prepareBounds fills and that findTargetFor tests other actors
	 * against.
	 */
	static int[] scratch;
	public static Actor focus;
	/**
	 * Scaled images for compact mode, cached only for types 19, 20 and 21. The first index is the
	 * sheet picked in renderOrUpdate (0 to 7). The second is the depth bucket dist / 26, where a
	 * dist of 0 to 255 gives 0 to 9.
	 */
	static Image[][] tileCache;
	/**
	 * Cleared by the type 5 params[8] 0 exit zone; drawAnim draws nothing while it is false.
	 */
	public static boolean enabled;
	/**
	 * Holds the orbit target point that updateLayer3 computes for type 53 before turning it into
	 * dx and dy.
	 */
	private static int[] reusedPos;
	/**
	 * pushOffsetX and pushOffsetY are indexed by the corner number i in tryPushOut. Corners 0 and
	 * 2 are left and 1 and 3 are right, while 0 and 1 sit on relBounds[3] and 2 and 3 on
	 * relBounds[1]. The offsets nudge a pushed corner half a unit (128) back toward the inside of
	 * the box.
	 */
	private static int[] pushOffsetX;
	private static int[] pushOffsetY;
	/**
	 * Indexed by box side (0 left, 1 top, 2 right, 3 bottom). resolveCollisions adds it so that an
	 * edge pushed against another actor stops one << 8 step short of touching: +1 on the min sides
	 * and -1 on the max sides.
	 */
	private static final short[] pushStep;
	/**
	 * General scratch box shared by many methods. getRotatedBounds, zoneBounds, checkAhead,
	 * drawAnim and the type 7 touch test overwrite it, and growBounds widens it during the
	 * collision loop. Its content only holds until the next of those calls.
	 */
	static int[] bounds;
	private static int[] scratchBounds;
	/**
	 * Contacts that collide and collideSlot gather for the actor being resolved. Each is packed as
	 * the other actor's id in the high 16 bits and info in the low 16: 0x8000 plus a slot index
	 * for shape segments, or 0x2000 plus the pairPriority side mask for other actors.
	 * resetContacts empties the array by zeroing recentCount.
	 */
	private static int[] recentIds;
	private static int recentCount;
	/**
	 * Number of finished collectContacts/resolveCollisions passes in the current updateLayer3
	 * loop; growBounds reads it to cap the loop.
	 */
	static int iterations;
	/**
	 * Scratch reference for actors looked up or created in behavior code. Any call may overwrite
	 * it.
	 */
	public static Actor tempActor;
	/**
	 * Contact bits gathered by applyFlags this tick. The low 16 bits hold side and shape flags;
	 * the high 16 bits hold the ground contact's segment slot, which getAbsOrder returns.
	 */
	int stateBits;
	/**
	 * lastBits, lastHigh, lastGroundId and lastContactId hold the previous tick's stateBits, slot,
	 * groundId and contactId. resetContacts copies them before clearing the live values, and
	 * collectContacts, tryPushOut and tryLeapAlongPath read them.
	 */
	int lastBits;
	int lastHigh;
	int type;
	/**
	 * Bit flags tested with hasFlag. The shown code gives several of them fixed effects: 0x2000000
	 * means active in list 3, 0x4000000 marks a kill, and 0x80000000 means the actor is removed
	 * from the entity table on kill and skipped by writeState and readState. Flag 1024 together
	 * with a groundId makes isAttached true, and 2048 stops advance.
	 */
	int flags;
	/**
	 * Per-type working values. initState allocates a size per type and many types get none, so
	 * only code for a type that allocates vars reads them.
	 */
	int[] vars;
	/**
	 * The actor's sprite. createAnim leaves it null when sheetOfType returns no sheet for the
	 * type.
	 */
	SoundPlayer anim;
	int id;
	/**
	 * Copied from params[5]. Bit 0x2 marks an actor whose collision shape is
	 * GameCanvas.levelFlags[params[7]], read as x,y pairs with one segment between each two
	 * consecutive points.
	 */
	private int kind;
	/**
	 * Used with flag 256: offX and offY hold the current frame's anchor in << 8 units as last
	 * recorded. updateLayer3 adds the change since then to dx and dy, so the actor follows the
	 * animation's own movement.
	 */
	private int offX;
	private int offY;
	/**
	 * Taken from PriorityTable in initState, 50 by default. List 3 is kept in ascending priority.
	 * updateLayer3 moves actors below 10000, runs behavior below 10001 and resolves collisions
	 * only below 200.
	 */
	private int priority;
	int state;
	/**
	 * The level record: [1] id, [2] and [3] spawn position in whole units, [4] flags (its low two
	 * bits become the sprite's flip bits), [5] kind, [6] starting sheet, and later entries per
	 * type.
	 */
	short[] params;
	/**
	 * x and y are world coordinates in << 8 units.
	 */
	int x;
	int y;
	/**
	 * dx and dy are this tick's displacement. updateLayer3 computes them, collision handling
	 * corrects them, and advance adds them to x and y.
	 */
	public int dx;
	public int dy;
	public int vx;
	public int vy;
	/**
	 * accel and speed are the x and y accelerations that updateLayer3 folds into vx and vy each
	 * tick. When flag 4096 is set, updateLayer3 overwrites speed with ClockConstants.baseScale,
	 * scaled for some types.
	 */
	public int accel;
	public int speed;
	/**
	 * The last speed passed to setSpeed. A negative value stored by setLeapSpeed makes facePlayer
	 * flip vx instead of turning the angle.
	 */
	int targetSpeed;
	public Actor target;
	/**
	 * Time since the last state change. tickTimer adds frameTime to it and setState zeroes it.
	 */
	int timer;
	/**
	 * A state that tickTimer switches to once the current state's time or animation ends, ahead of
	 * the sprite table's follow-up state; -1 means none.
	 */
	int nextState = -1;
	int prevState = -1;
	/**
	 * Direction in the units of GameCanvas.fullTurn. setAngle converts degrees at 256 steps per
	 * 360.
	 */
	int angle = -1;
	/**
	 * Index into GameCanvas.spriteTable, chosen by onMessage 3. animRow is the row whose column 0
	 * equals the current state, or -1. The columns used are 1 (sheet), 2 (duration), 3 (speed for
	 * setLeapSpeed) and 4 (follow-up state).
	 */
	int animSet = -1;
	private int animRow = -1;
	/**
	 * relBounds is the box relative to x,y. sweptBounds is the world box stretched along dx,dy,
	 * and absBounds is the reused output array of computeAbsBounds.
	 */
	int[] relBounds = new int[4];
	int[] sweptBounds = new int[4];
	int[] absBounds = new int[4];
	/**
	 * contactId and groundId are the ids of the last actor touched and of the actor stood on this
	 * tick, both set by applyFlags; -1 means none.
	 */
	int contactId = -1;
	int groundId = -1;
	int lastGroundId = -1;
	int lastContactId = -1;
	/**
	 * Per-list links and membership flags, indexed by list number like lists.
	 */
	Actor[] listNext = new Actor[5];
	private Actor[] listPrev = new Actor[5];
	private boolean[] linked = new boolean[5];

	static {
		lists = new Actor[5];
		typeMaskLo = 0L;
		typeMaskHi = 0L;
		hovered = null;
		scratch = new int[4];
		focus = null;
		tileCache = new Image[8][10];
		enabled = true;
		int[] table1 = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
			0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 1, 1
		};
		reusedPos = new int[2];
		pushOffsetX = new int[] { 128, -128, 128, -128 };
		pushOffsetY = new int[] { -128, -128, 128, 128 };
		pushStep = new short[] { 1, 1, -1, -1 };
		bounds = new int[4];
		scratchBounds = new int[4];
		recentIds = new int[20];
		recentCount = 0;
		iterations = 0;
		tempActor = null;
	}

	/**
	 * Adds a contact code unless it is already stored. Once 19 codes are held, further ones are
	 * dropped.
	 */
	private static void addRecent(int value) {
		for (int i = recentCount - 1; i >= 0; --i) {
			if (recentIds[i] == value) {
				return;
			}
		}
		if (recentCount < 19) {
			recentIds[recentCount++] = value;
		}
	}

	/**
	 * Tests the player's origin against the shared bounds array, so the caller fills bounds first,
	 * for example with zoneBounds.
	 */
	static boolean isPlayerInBounds() {
		return insideBox(GameCanvas.player.x, GameCanvas.player.y, bounds);
	}

	/**
	 * Compact-mode projection onto a fan. x maps to an angle in degrees, so 750 whole units sweep
	 * 220 degrees starting at 160. Depth below GameCanvas.bounds[1] sets the radius, growing with
	 * its square: a depth that toFixed turns into 360 gives radius 360*360*135/360/360 = 135. The
	 * sprite is placed at that radius from the point (320, 150).
	 */
	private void updateIsoPosition() {
		int angle = GameCanvas.toFixed(this.x * 220 / 750) + 160;
		int dist = GameCanvas.toFixed(this.y - GameCanvas.bounds[1]);
		int radius = dist * dist * 135 / 360 / 360;
		int deltaX = GameCanvas.sinDegrees(angle) * radius;
		int deltaY = GameCanvas.cosDegrees(angle) * radius;
		SoundPlayer sprite = this.anim;
		int screenX = GameCanvas.toFixed(deltaX) + 320;
		int screenY = 150 - GameCanvas.toFixed(deltaY);
		sprite.offsetX = screenX;
		sprite.offsetY = screenY;
	}

	/**
	 * Sets the sprite's screen position to world position minus the camera. With flag 256 the
	 * recorded anchor offset is subtracted as well, so the animation's own drift isn't counted
	 * twice.
	 */
	private void updateScreenPosition() {
		int screenX = GameCanvas.toFixed(this.x) - GameCanvas.cameraX;
		int screenY = GameCanvas.toFixed(this.y) - GameCanvas.cameraY;
		if (this.hasFlag(256)) {
			screenX -= GameCanvas.toFixed(this.offX);
			screenY -= GameCanvas.toFixed(this.offY);
		}
		SoundPlayer sprite = this.anim;
		sprite.offsetX = screenX;
		sprite.offsetY = screenY;
	}

	/**
	 * Writes the current frame's world box into the shared scratch array. It leaves scratch
	 * unchanged when there is no sprite or the sheet has no frameCumulativeArea.
	 */
	private void refreshPosture() {
		if (this.anim == null || this.anim.spriteSheet.frameCumulativeArea == null) {
			return;
		}
		this.offsetBounds(this.getRotatedBounds(scratch));
	}

	/**
	 * Sort key for list 4; linkIntoList keeps that list ascending, so higher keys come later.
	 * Compact mode sorts by y. Otherwise flag 8388608 (the player, see initState) gives 100, flag
	 * 16777216 (types 6 and 13) gives 0, type 36 gives 101, a few types sit at 48 or 49, and the
	 * rest at 50.
	 */
	private int drawOrder() {
		return GameCanvas.compactMode
				? this.y
				: (this.hasFlag(8388608)
						? 100
						: (this.hasFlag(16777216)
								? 0
								: (this.type == 33 && this.anim.position == 0
										? 49
										: (this.type == 30
												? 49
												: (this.type == 29
														? 48
														: (this.type == 53
																? 48
																: (this.type == 36
																		? 101
																		: 50)))))));
	}

	/**
	 * Layer rank that findNearest uses to prefer targets: 49 for type 41 and for type 47 with
	 * params[11] set, 48 for type 47 without it, and 50 for every other type.
	 */
	private int drawDepth() {
		return this.type == 41 ? 49
				: (this.type == 47 ? (this.params[11] == 0 ? 48 : 49) : 50);
	}

	/**
	 * Type 29 platform. params[8] picks the mode: modes 0 and 1 idle in 229, and mode 2 shuttles
	 * in 233 to 235. In mode 0, state 0 also flags the linked actor params[9] with 134217736 and
	 * waits to release it later.
	 */
	private void runCarryingPlatform() {
		switch (this.state) {
		case 0: {
			if (this.params[8] == 0) {
				tempActor = GameCanvas.findEntityById(this.params[9]);
				tempActor.setFlag(134217736);
			}
			if (this.params[8] == 0 || this.params[8] == 1) {
				this.setNextState(229);
				break;
			}
			if (this.params[8] == 2) {
				this.setNextState(233);
				break;
			}
			break;
		}
		case 229: {
			// While the player stands on this platform and lacks flag 134217728, state 230 begins
			// with vars[0] at turnStep, signed by facing. Otherwise the platform moves at
			// patrolSpeed until y reaches params[3] whole units.
			if (GameCanvas.player.groundId == this.id
					&& !GameCanvas.player.hasFlag(134217728)) {
				this.setNextState(230);
				this.vars[0] = this.isFacingLeft() ? ClockConstants.turnStep
						: -ClockConstants.turnStep;
				break;
			}
			this.setVy(ClockConstants.patrolSpeed);
			// params[3] << 8 converts the whole-unit rest position to << 8 units. In the later
			// tests, + binds tighter than <<, so params[3] + params[7] << 8 means (params[3] +
			// params[7]) << 8.
			if (this.y >= this.params[3] << 8) {
				this.setVy(0);
				break;
			}
			break;
		}
		case 230: {
			boolean turned;
			// vars[0] ramps by turnAccel × counter each tick toward -turnLimit, or +turnLimit when
			// facing left. At the limit, mode 0 goes to 232 and mode 1 to 231. If the player steps
			// off before that, the platform returns to 229.
			if (!this.isFacingLeft()) {
				this.vars[0] -= GameCanvas.multiplyFixed(
						ClockConstants.turnAccel, GameCanvas.counter);
				if (this.vars[0] <= -ClockConstants.turnLimit) {
					this.vars[0] = -ClockConstants.turnLimit;
					turned = true;
				} else {
					turned = false;
				}
			} else {
				this.vars[0] += GameCanvas.multiplyFixed(
						ClockConstants.turnAccel, GameCanvas.counter);
				if (this.vars[0] >= ClockConstants.turnLimit) {
					this.vars[0] = ClockConstants.turnLimit;
					turned = true;
				} else {
					turned = false;
				}
			}
			if (turned) {
				if (this.params[8] == 0) {
					this.setNextState(232);
					break;
				}
				if (this.params[8] == 1) {
					this.setNextState(231);
				}
				break;
			}
			if (GameCanvas.player.groundId == this.id
					&& !GameCanvas.player.hasFlag(134217728)) {
				break;
			}
			this.setNextState(229);
			break;
		}
		case 231: {
			this.setVy(ClockConstants.retreatSpeed);
			// Moves at retreatSpeed and holds at (params[3] + params[7]) << 8 until the player
			// leaves.
			if (this.y <= this.params[3] + this.params[7] << 8) {
				this.setVy(0);
			}
			if (GameCanvas.player.groundId != this.id) {
				this.setNextState(229);
				break;
			}
			break;
		}
		case 232: {
			// After 1000 time units of carrying the player, the linked actor is released: it loses
			// flag 134217728 and gets vars[0] = 1. Flag 8, which was set with it, stays.
			if (this.timer >= 1000) {
				tempActor = GameCanvas.findEntityById(this.params[9]);
				tempActor.clearFlag(134217728);
				tempActor.vars[0] = 1;
				this.setNextState(229);
				break;
			}
			if (GameCanvas.player.groundId != this.id) {
				this.setNextState(229);
				break;
			}
			break;
		}
		case 233: {
			// Mode 2 waits for the player. The partner actor params[9] is started in step only if
			// it is also waiting in 233.
			if (GameCanvas.player.groundId != this.id) {
				break;
			}
			this.setNextState(234);
			tempActor = GameCanvas.findEntityById(this.params[9]);
			if (tempActor == null || tempActor.state != 233) {
				break;
			}
			tempActor.setNextState(234);
			break;
		}
		case 234: {
			this.vy = ClockConstants.riseSpeed;
			// Moves at riseSpeed until y reaches (params[3] + params[7]) << 8, then at fallSpeed
			// back to params[3] << 8, and waits again.
			if (this.y > this.params[3] + this.params[7] << 8) {
				break;
			}
			this.setNextState(235);
			break;
		}
		case 235: {
			this.vy = ClockConstants.fallSpeed;
			if (this.y < this.params[3] << 8) {
				break;
			}
			this.setNextState(233);
			break;
		}
		}
	}

	/**
	 * Type 63 bomb run. vars[0] counts passes, vars[1] accumulates frame time, vars[2] is the drop
	 * x and vars[3] the distance covered in the current pass. It starts in 255 with vars all zero.
	 */
	private void runBombRain() {
		switch (this.state) {
		case 254: {
			this.vars[1] += GameCanvas.frameTime;
			// Each time more than 150 time units have accumulated, a type 64 bomb is dropped at
			// the top of the camera. Even passes step x left by zigzagStep and odd passes step it
			// right. Past zigzagLimit the pass ends; after 6 passes the run goes to 256.
			if (this.vars[1] > 150) {
				(tempActor = GameCanvas.createSpriteFromType(64, 28,
						this.vars[2], GameCanvas.cameraY << 8)).anim.select(2,
								-1);
				tempActor.computeFrameBounds();
				this.vars[1] = 0;
				this.vars[3] += ClockConstants.zigzagStep;
				this.vars[2] += ((this.vars[0] % 2 == 0)
						? (-ClockConstants.zigzagStep)
						: ClockConstants.zigzagStep);
				if (this.vars[3] > ClockConstants.zigzagLimit) {
					++this.vars[0];
					if (this.vars[0] >= 6) {
						this.setNextState(256);
						break;
					}
					this.setNextState(255);
				}
			}
			break;
		}
		case 255: {
			// The first pass (vars[0] 0) starts at once; later passes wait 700 time units. Even
			// passes start 640 whole units right of the camera (163840 = 640 << 8) so they can
			// sweep left.
			if (this.timer < 700 && this.vars[0] != 0) {
				break;
			}
			this.vars[1] = 0;
			this.vars[2] = GameCanvas.cameraX << 8;
			if (this.vars[0] % 2 == 0) {
				this.vars[2] += 163840;
			}
			this.vars[3] = 0;
			this.setNextState(254);
			break;
		}
		case 256: {
			// After 3000 time units the run removes itself and clears summoned, so a type 35 zone
			// may start another run.
			if (this.timer >= 3000) {
				this.setNextState(-2);
				summoned = false;
			}
			break;
		}
		}
	}

	/**
	 * Type 64 bomb. While falling in state 0 it sends event 0 with difficulty × 5 to overlapping
	 * actors in the mask. onCollide moves it to 259 when it lands on a plain segment, where it
	 * leaves a type 61 burst, plays effect 8 and removes itself.
	 */
	private void runBomb() {
		switch (this.state) {
		case 0: {
			typeMaskLo = 2147483650L;
			this.findTargetFor(GameCanvas.difficulty * 5);
			break;
		}
		case 259: {
			(tempActor = GameCanvas.createSpriteFromType(61, 13, this.x,
					this.y)).anim.select(0, 1);
			this.setNextState(-2);
			GameCanvas.playEffect(8);
			break;
		}
		}
	}

	/**
	 * Type 40 dock. It waits in 262 until handleEvent event 0 links a source as target and moves
	 * it to 263. Every tick in 263 it holds the target in state 143 and centres the target's hit
	 * box on this dock's box centre. A particle is spawned every tick in any state.
	 */
	private void runDock() {
		switch (this.state) {
		case 0: {
			this.setNextState(262);
			break;
		}
		case 263: {
			this.target.setNextState(143);
			final Actor paddle = (Paddle) this.target;
			// Box centre in << 8 units: origin plus the midpoint of relBounds. relBounds [-2560,
			// -5120, 2560, 0] gives an offset of (0, -2560).
			final int centerX = this.x + (this.relBounds[0] + this.relBounds[2] >> 1);
			final int centerY = this.y + (this.relBounds[1] + this.relBounds[3] >> 1);
			paddle.fillHitBox(bounds);
			paddle.setPosition(
					centerX - (bounds[0] + bounds[2] >> 1),
					centerY - (bounds[1] + bounds[3] >> 1));
			break;
		}
		case 264: {
			(tempActor = GameCanvas.createSpriteFromType(61, 13, this.x,
					this.y)).anim.select(0, 1);
			this.setNextState(-2);
			GameCanvas.playEffect(8);
			break;
		}
		}
		Paddle.spawnParticle(this.x + ClockConstants.spawnOffsetX,
				this.y + ClockConstants.spawnOffsetY);
	}

	/**
	 * Type 43 platform. It idles in 271 until a type 39 event sets 272, then removes itself once
	 * outside the view box.
	 */
	private void runDropPlatform() {
		switch (this.state) {
		case 0: {
			this.setNextState(271);
			break;
		}
		case 272: {
			if (this.checkAhead(0)) {
				this.setNextState(-2);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Type 42 carrier. State 0 drops it onto ground with applyLeapFall. A type 39 event sets 276,
	 * which kicks it left until x reaches (params[2] + params[7]) << 8. There it stops in 278 and
	 * spawns a marker above itself, at twice relBounds[1].
	 */
	private void runFerry() {
		switch (this.state) {
		case 0: {
			this.setNextState(275);
			this.setFlag(4096);
			this.setFlag(1024);
			this.applyLeapFall();
			break;
		}
		case 276: {
			this.setNextState(277);
			this.vx = -ClockConstants.kickSpeed;
			break;
		}
		case 277: {
			if (!this.isAttached()
					|| this.x > this.params[2] + this.params[7] << 8) {
				break;
			}
			this.setNextState(278);
			(tempActor = GameCanvas.createSpriteFromType(61, 18, this.x,
					this.y + (this.relBounds[1] << 1))).anim.select(8, -1);
			tempActor.clearFlag(4096);
			this.target = tempActor;
			this.stopMotion();
			break;
		}
		case 278: {
			// A player falling onto it (vy > 0, not attached) takes the ride. The marker is
			// removed, the player is held in state 138 facing left, and both actors point at each
			// other through target.
			if (overlaps(GameCanvas.player.sweptBounds, this.sweptBounds)
					&& !GameCanvas.player.isAttached()
					&& GameCanvas.player.vy > 0) {
				this.setNextState(279);
				this.target.setNextState(-2);
				this.target = null;
				this.vx = -ClockConstants.kickSpeed;
				this.target = GameCanvas.player;
				this.target.setNextState(138);
				this.target.setFacing(true);
				GameCanvas.player.target = this;
				break;
			}
			break;
		}
		case 279:
		case 280: {
			if (this.target != null) {
				this.target.setPosition(this.x, this.y);
				// The rider is moved to this actor's origin every tick. At (params[2] + params[8])
				// << 8 the carrier turns right at bounceSpeed and puts the player back into state
				// 0.
				if (this.x <= this.params[2] + this.params[8] << 8) {
					this.setNextState(281);
					this.setFacing(true);
					this.vx = ClockConstants.bounceSpeed;
					if (this.target != null) {
						this.target.setFacing(false);
						this.target.setNextState(0);
						this.target = null;
					}
					break;
				}
				break;
			} else {
				// Without a rider it returns to its spawn point and waits in 276 once it is
				// outside the view box.
				if (this.checkAhead(0)) {
					this.setNextState(276);
					this.setFacing(false);
					this.x = this.params[2] << 8;
					this.y = this.params[3] << 8;
					this.applyLeapFall();
					break;
				}
				break;
			}
		}
		case 281: {
			if (this.checkAhead(0)) {
				this.setNextState(276);
				this.setFacing(false);
				this.x = this.params[2] << 8;
				this.y = this.params[3] << 8;
				this.applyLeapFall();
				break;
			}
			break;
		}
		}
		// Only in state 280 does it hit mask targets, with amount 50.
		if (this.state == 280) {
			typeMaskLo = 2199023255552L;
			this.findTargetFor(50);
		}
	}

	/**
	 * Type 53 orbiting platform. In 284 it waits for its angle vars[0] to land on the target's
	 * vars[2], which updateLayer3 snaps exactly. In 285, where updateLayer3 stops the orbit, it
	 * sends the target to 166 once unless the target is already in 166 or 167 or has vars[7] set.
	 */
	private void runOrbitPlatform() {
		switch (this.state) {
		case 284: {
			if (this.vars[0] == this.target.vars[2]) {
				this.setNextState(285);
			}
			break;
		}
		case 285: {
			if (this.target.state != 166 && this.target.state != 167
					&& this.target.vars[7] == 0) {
				this.target.setNextState(166);
				this.target
						.setFacing(this.target.vars[2] == StateActor.SHORT_TIMER);
			}
			break;
		}
		}
	}

	/**
	 * For a type 5 params[8] 5 zone: finds, in each shape actor of list 1 whose shape flags have
	 * 0x20 or 0x40, the first point inside this zone. Shapes with 0x20 go to vars[0] and vars[1]
	 * and lose flag 131072; other shapes go to vars[2] and vars[3] and gain it. A later matching
	 * shape overwrites an earlier one.
	 */
	private void scanTargets() {
		this.computeFrameBounds();
		for (Actor sub = lists[1]; sub != null; sub = sub.listNext[1]) {
			if (sub.isKindTwo()) {
				final short shape = sub.params[7];
				final int[] hitBox = GameCanvas.levelFlags[shape];
				if (hitBox.length < 4) {
					// A shape with fewer than two points ends the whole scan, not just this actor.
					return;
				}
				final int shapeFlags = GameCanvas.indexMap[shape];
				if ((shapeFlags & 0x60) != 0x0) {
					for (int i = 0; i < hitBox.length; i += 2) {
						if (insideBox(hitBox[i] + sub.x, hitBox[i + 1] + sub.y,
								this.computeAbsBounds(this.relBounds))) {
							if ((shapeFlags & 0x20) != 0x0) {
								this.vars[0] = sub.id;
								// The slot is the point's pair index minus one, floored at 0: a
								// point at value index 4 is pair 2, giving segment 1.
								this.vars[1] = Math.max(0, (i >> 1) - 1);
								sub.clearFlag(131072);
								break;
							}
							this.vars[2] = sub.id;
							this.vars[3] = Math.max(0, (i >> 1) - 1);
							sub.setFlag(131072);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Widens the shared Actor.bounds by one side of sweptBounds per call, in the order left, right,
	 * top, bottom, and returns whether it changed. Once iterations exceeds 4 it always returns
	 * false, which bounds the loop in updateLayer3.
	 */
	private boolean growBounds() {
		boolean changed;
		if (iterations > 4) {
			changed = false;
		} else if (this.sweptBounds[0] < bounds[0]) {
			bounds[0] = this.sweptBounds[0];
			changed = true;
		} else if (this.sweptBounds[2] > bounds[2]) {
			bounds[2] = this.sweptBounds[2];
			changed = true;
		} else if (this.sweptBounds[1] < bounds[1]) {
			bounds[1] = this.sweptBounds[1];
			changed = true;
		} else if (this.sweptBounds[3] > bounds[3]) {
			bounds[3] = this.sweptBounds[3];
			changed = true;
		} else {
			changed = false;
		}
		return changed;
	}

	/**
	 * Tests GameCanvas.currentTarget's origin, which need not be the player, against this actor's
	 * world box. It overwrites absBounds.
	 */
	private boolean isCollidingWithPlayer() {
		return insideBox(GameCanvas.currentTarget.x,
				GameCanvas.currentTarget.y, this.computeAbsBounds(this.relBounds));
	}

	/**
	 * For type 7: puts y on the line from (vars[0], vars[1]) to (vars[2], vars[3]) at the current
	 * x. The deltas pass through toFixed before the multiply so the product stays within int
	 * range.
	 */
	private void interpolateY() {
		this.y = this.vars[1] + (this.x - this.vars[0])
				* GameCanvas.toFixed(this.vars[3] - this.vars[1])
				/ GameCanvas.toFixed(this.vars[2] - this.vars[0]);
	}

	/**
	 * Advances the sprite of every list-3 actor. The next link is read first, so the walk can go
	 * on even if the current node is unlinked.
	 */
	static void updateAllLayers() {
		Actor nextSub;
		for (Actor sub = lists[3]; sub != null; sub = nextSub) {
			nextSub = sub.listNext[3];
			if (sub.anim != null) {
				sub.advanceAnim();
			}
		}
	}

	/**
	 * Unlinks the head until the list is empty; each unlink also clears that node's links and
	 * membership flag.
	 */
	static void clearList(final int layer) {
		while (lists[layer] != null) {
			lists[layer].unlinkFromList(layer);
		}
	}

	/**
	 * Redraws tile layer 4 over a sprite's screen box, so those tiles cover the sprite. The box is
	 * snapped outward to the 30-unit tile grid.
	 */
	public static void drawAnim(final SoundPlayer sprite, final int x, final int y,
			final Canvas canvas) {
		if (!enabled) {
			return;
		}
		sprite.spriteSheet.measureBoundsTransformed(bounds, sprite.sheetIndex,
				sprite.position, GameCanvas.toFixed(x), GameCanvas.toFixed(y),
				sprite.flags);
		// Left and top round down to a multiple of 30, and right and bottom round down and add 30.
		// A box from 47 to 95 visits tiles at 30, 60 and 90.
		final int n = bounds[0] - bounds[0] % 30;
		final int y2 = bounds[1] - bounds[1] % 30;
		final int n2 = bounds[2] - bounds[2] % 30 + 30;
		final int y3 = bounds[3] - bounds[3] % 30 + 30;
		for (int i = n; i < n2; i += 30) {
			for (int j = y2; j < y3; j += 30) {
				if (GameCanvas.getTileIndex(i, j) > 0) {
					GameCanvas.drawTile(canvas, 4, i, j);
				}
			}
		}
	}

	/**
	 * Inserts sub into list layer. List 4 stays ascending by drawOrder and list 3 by priority,
	 * with sub placed before the first entry whose key is equal or greater. Other layers never
	 * stop the walk, so sub goes to the tail. The actor must not already be in that list.
	 */
	static void linkIntoList(final Actor sub, final int layer) {
		sub.linked[layer] = true;
		Actor cur;
		Actor prev;
		boolean proceed;
		for (cur = Actor.lists[layer], prev = null; cur != null; cur = cur.listNext[layer]) {
			if (layer == 4) {
				proceed = sub.drawOrder() > cur.drawOrder();
			} else if (layer == 3) {
				proceed = sub.priority > cur.priority;
			} else {
				proceed = true;
			}
			if (!proceed) {
				break;
			}
			prev = cur;
		}
		sub.listPrev[layer] = prev;
		sub.listNext[layer] = cur;
		if (prev == null) {
			Actor.lists[layer] = sub;
		} else {
			prev.listNext[layer] = sub;
		}
		if (cur != null) {
			cur.listPrev[layer] = sub;
		}
	}

	/**
	 * Searches the entity table for a shape actor other than excludeId whose first point
	 * (fromStart) or last point lies exactly at (px, py). It stores the match in foundTarget and
	 * foundIndex and returns true. A candidate that isn't in list 1, or has fewer than two points,
	 * ends the search with false.
	 */
	private static boolean findNearbyPath(final int excludeId, final int px,
			final int py, final boolean fromStart) {
		for (int i = 0; i < GameCanvas.entityCount; ++i) {
			if (GameCanvas.entities[i].isKindTwo() && excludeId != GameCanvas.entities[i].id) {
				foundRef = findByIdInList(GameCanvas.entities[i].id);
				if (foundRef == null) {
					return false;
				}
				foundType = foundRef.params[7];
				if ((foundShape = GameCanvas.levelFlags[foundType]).length < 4) {
					return false;
				}
				int n;
				if (fromStart) {
					foundSlot = 0;
					foundDx = foundShape[foundSlot];
					foundDy = foundShape[foundSlot + 1];
					n = 0;
				} else {
					// (length >> 1) - 2 is the last segment's index. Four points give index 2,
					// whose end point sits at values 6 and 7, read here as foundSlot + 2 and + 3.
					n = (foundShape.length >> 1) - 2;
					foundSlot = n << 1;
					foundDx = foundShape[foundSlot + 2];
					foundDy = foundShape[foundSlot + 3];
				}
				if (foundRef.x + foundDx == px && foundRef.y + foundDy == py) {
					foundTarget = foundRef;
					foundIndex = n;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Edges count as inside on all four sides.
	 */
	static boolean insideBox(final int x, final int y, final int[] r) {
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}

	/**
	 * Records contacts between this actor and other for resolveCollisions. A shape actor is tested
	 * segment by segment against the box of the other actor in the pair. Any other actor is
	 * recorded with 0x2000 and the pairPriority mask b once the swept boxes overlap. n -1 tests
	 * every segment; otherwise only slot n, the slot remembered from last tick.
	 */
	private boolean collide(final Actor other, final int b, final int n) {
		boolean hit = false;
		if (boxesOverlap(this.sweptBounds, other.sweptBounds)) {
			if (other.isKindTwo()) {
				Actor plat;
				Actor sub;
				if (this.isKindTwo()) {
					plat = other;
					sub = this;
				} else {
					plat = this;
					sub = other;
				}
				if (n == -1) {
					final int[] box = plat.sweptBounds;
					final short shape = sub.params[7];
					// (length - 2) >> 1 is the segment count: 8 values (4 points) give 3.
					final int n2 = GameCanvas.levelFlags[shape].length - 2 >> 1;
					for (int k = 0; k < n2; ++k) {
						hit |= this.collideSlot(box, sub, k);
					}
				} else {
					hit = this.collideSlot(plat.sweptBounds, sub, n);
				}
			} else {
				addRecent(other.id << 16 | 0x2000 | b);
				hit = true;
			}
		} else {
			hit = false;
		}
		return hit;
	}

	/**
	 * Tests box against the rectangle (x1, y1)-(x2, y2), edges included; the caller orders the
	 * corners.
	 */
	static boolean overlaps4(final int[] box, final int x1, final int y1,
			final int x2, final int y2) {
		return box[2] >= x1 && box[0] <= x2 && box[3] >= y1 && box[1] <= y2;
	}

	/**
	 * Tests one segment of other's shape against box and records a hit in recentIds. It returns
	 * whether the segment's box overlaps.
	 */
	private boolean collideSlot(final int[] box, final Actor other,
			final int slotIndex) {
		final short shape = other.params[7];
		final int[] shapeData = GameCanvas.levelFlags[shape];
		final int k0 = slotIndex << 1;
		boolean hit;
		// A slot needs values k0 to k0 + 3. In an 8-value shape, slot 3 starts at k0 6 and needs
		// 10 values, so it misses.
		if (k0 + 4 > shapeData.length) {
			hit = false;
		} else {
			int x1 = other.x + shapeData[k0];
			int y1 = other.y + shapeData[k0 + 1];
			int x2 = other.x + shapeData[k0 + 2];
			int y2 = shapeData[k0 + 3] + other.y;
			// The segment's box is stretched by its owner's motion this tick, the way sweepBounds
			// stretches an actor's box. It is then put in order so that x1 <= x2 and y1 <= y2.
			if (other.dx >= 0) {
				x2 += other.dx;
			} else {
				x1 += other.dx;
			}
			if (other.dy >= 0) {
				y2 += other.dy;
			} else {
				y1 += other.dy;
			}
			if (x1 > x2) {
				final int swap = x1;
				x1 = x2;
				x2 = swap;
			}
			if (y1 > y2) {
				final int swap = y2;
				y2 = y1;
				y1 = swap;
			}
			hit = overlaps4(box, x1, y1, x2, y2);
		}
		boolean b;
		if (hit) {
			// Records the owner's id, 0x8000 and the slot, unless the owner is already this
			// actor's contactId. A hit is reported either way.
			final int id2 = 0x8000 | other.id << 16
					| slotIndex;
			if (this.contactId != other.id) {
				addRecent(id2);
				b = true;
			} else {
				b = true;
			}
		} else {
			b = false;
		}
		return b;
	}

	static boolean overlaps(final int[] a, final int[] b) {
		return GameCanvas.rectsOverlap(a[0], a[1], a[2], a[3], b[0], b[1],
				b[2], b[3]);
	}

	/**
	 * Flag 2048 keeps the actor in place while dx and dy still get computed.
	 */
	private void advance() {
		if (!this.hasFlag(2048)) {
			this.x += this.dx;
			this.y += this.dy;
		}
	}

	/**
	 * Anchor x of the current frame from the sheet's glyph advance, negated when facing left. It
	 * returns 0 when nothing is selected.
	 */
	private int getOffsetX() {
		int n;
		if (this.anim.spriteSheet == null || this.anim.sheetIndex == -1) {
			return 0;
		}
		final int n2 = this.anim.spriteSheet.animFirstFrames[this.anim.sheetIndex]
				+ this.anim.position;
		if (this.isFacingLeft()) {
			n = -this.anim.spriteSheet.getGlyphAdvanceX(n2);
		} else {
			n = this.anim.spriteSheet.getGlyphAdvanceX(n2);
		}
		return n;
	}

	private int getOffsetY() {
		if (this.anim.spriteSheet == null || this.anim.sheetIndex == -1) {
			return 0;
		}
		final int n = this.anim.spriteSheet.animFirstFrames[this.anim.sheetIndex]
				+ this.anim.position;
		return this.anim.spriteSheet.getGlyphAdvanceY(n);
	}

	/**
	 * Turns a slope value by halfTurn according to the sign of motion along one axis, then adds
	 * fullTurn. With dirX > 0, values strictly between quarterTurn and threeQuarterTurn gain
	 * halfTurn; with dirX < 0 those same values lose halfTurn and the rest stay. With dirY > 0,
	 * values from halfTurn up gain halfTurn; with dirY < 0 values below halfTurn stay and the rest
	 * lose it. With both signs 0 it only adds fullTurn.
	 */
	private static int wrapCoord(int value, final int dirX, final int dirY) {
		if (dirY == 0) {
			if (dirX > 0) {
				if (value > GameCanvas.quarterTurn
						&& value < GameCanvas.threeQuarterTurn) {
					value += GameCanvas.halfTurn;
				}
			} else if (dirX < 0) {
				if (value < GameCanvas.quarterTurn
						|| value > GameCanvas.threeQuarterTurn) {
					value += GameCanvas.halfTurn;
				}
				value -= GameCanvas.halfTurn;
			}
		}
		if (dirX == 0) {
			if (dirY > 0) {
				if (value >= GameCanvas.halfTurn) {
					value += GameCanvas.halfTurn;
				}
			} else if (dirY < 0) {
				if (value < GameCanvas.halfTurn) {
					value += GameCanvas.halfTurn;
				}
				value -= GameCanvas.halfTurn;
			}
		}
		return value + GameCanvas.fullTurn;
	}

	/**
	 * Decides whether this actor collides with other; a nonzero result admits the pair. For
	 * non-shape others the value is kept in recentIds as the side mask that resolveCollisions ANDs
	 * with its edges. 2 admits only the bit set when moving down onto the other, 15 all four
	 * sides, 5 bits 1 and 4, and 13 bits 1, 4 and 8.
	 */
	private int pairPriority(final Actor other) {
		if (this.type == 1) {
			if (other.type == 29) {
				return 2;
			}
			if (other.type == 53) {
				return 2;
			}
			if (other.type == 30) {
				if (other.params[7] == 0) {
					return 15;
				}
			} else if (other.type == 43) {
				return 5;
			}
		}
		return (this.type == 1 && other.hasFlag(16384)) ? 0
				: (this.hasFlag(1024) && other.isKindTwo() ? 13 : 0);
	}

	/**
	 * Builds an actor from a level record and links it into list 1 only. initState and activate
	 * are separate steps.
	 */
	public static Actor spawn(final int type, final short[] params) {
		final Actor sub = new Actor();
		sub.init(type, params);
		linkIntoList(sub, 1);
		return sub;
	}

	/**
	 * Per-tick update of list 3. Outside compact mode the player's fan position is refreshed
	 * first. Each active actor without flag 0x40000000 then gets its displacement, its collision
	 * passes, the motion applied and its behavior run, in that order.
	 */
	static void updateLayer3() {
		if (!GameCanvas.compactMode) {
			GameCanvas.player.updateIsoPosition();
		}
		Actor nextSub;
		for (Actor sub = lists[3]; sub != null; sub = nextSub) {
			nextSub = sub.listNext[3];
			if ((sub.flags & 0x40000000) == 0x0 && (sub.flags & 0x2000000) != 0x0) {
				if (sub.priority < 10000 && !sub.hasFlag(2048)) {
					// With flag 4096, the y acceleration is reset every tick to baseScale. The
					// player in descent mode gets five times that while PlayerActor.guardHeld is
					// set; type 58 on sheet 6 gets two thirds (a baseScale of 300 becomes 200);
					// type 61 on sheet 7 of animSheets[13] gets half. The player also loses flag
					// 8192 here, which resolveCollisions sets on landing.
					int speed = ClockConstants.baseScale;
					if (sub.hasFlag(4096)) {
						switch (sub.type) {
						case 1: {
							if (GameCanvas.isDescentMode()
									&& PlayerActor.guardHeld) {
								speed *= 5;
							}
							sub.clearFlag(8192);
							break;
						}
						case 58: {
							if (sub.anim.sheetIndex == 6) {
								speed = (speed << 1) / 3;
							}
							break;
						}
						case 61: {
							if (sub.anim.spriteSheet == GameCanvas.animSheets[13]
									&& sub.anim.sheetIndex == 7) {
								speed >>= 1;
							}
							break;
						}
						}
						sub.speed = speed;
					}
					// The player computes its own dx and dy.
					if (sub.type == 1) {
						GameCanvas.player.updateScreenPosition();
					} else {
						if (sub.accel != 0) {
							sub.addScaledTime(sub.accel);
							// Displacement over one step t, where t is frameTime, the same
							// amount tickTimer adds to timer: vx scaled by counter, plus accel * t
							// * t / 2 / 10^6. With accel 1000 and t 50 the second term is 1250000
							// / 10^6 = 1, and addScaledTime has already raised vx by 50. The
							// product accel * t * t is int arithmetic and has to stay within int
							// range.
							sub.dx = GameCanvas.multiplyFixed(sub.vx,
									GameCanvas.counter)
									+ (sub.accel * GameCanvas.frameTime
											* GameCanvas.frameTime >> 1)
											/ 1000 / 1000;
						} else {
							sub.dx = GameCanvas.multiplyFixed(sub.vx,
									GameCanvas.counter);
						}
						if (sub.speed != 0) {
							sub.addScaledTimeY(sub.speed);
							sub.dy = GameCanvas.multiplyFixed(sub.vy,
									GameCanvas.counter)
									+ (sub.speed * GameCanvas.frameTime
											* GameCanvas.frameTime >> 1)
											/ 1000 / 1000;
						} else {
							sub.dy = GameCanvas.multiplyFixed(sub.vy,
									GameCanvas.counter);
						}
					}
					if ((sub.type == 53 || sub.type == 54)
							&& sub.type == 53 && sub.state != 285) {
						// circular motion around (vars[1], vars[2]) with radius params[7]
						while (sub.vars[0] < 0) {
							sub.vars[0] += GameCanvas.fullTurn;
						}
						// vars[0] is brought into 0 to fullTurn - 1 before the step params[8] is
						// added, so negative steps stay in range.
						sub.vars[0] %= GameCanvas.fullTurn;
						final int vtemp = sub.vars[0];
						sub.vars[0] += sub.params[8];
						// In state 284 the angle stops exactly on the target's vars[2] when this
						// step crosses it going down. That lets the equality test in
						// runOrbitPlatform fire.
						if (sub.state == 284) {
							if (sub.target.vars[2] == StateActor.LONG_TIMER) {
								if (vtemp >= StateActor.LONG_TIMER
										&& sub.vars[0] <= StateActor.LONG_TIMER) {
									sub.vars[0] = StateActor.LONG_TIMER;
								}
							} else if (sub.target.vars[2] == StateActor.SHORT_TIMER
									&& vtemp >= StateActor.SHORT_TIMER
									&& sub.vars[0] <= StateActor.SHORT_TIMER) {
								sub.vars[0] = StateActor.SHORT_TIMER;
							}
						}
						final int radius = sub.params[7] << 8;
						final int angle = sub.vars[0];
						final int x3 = sub.vars[1];
						final int y3 = sub.vars[2];
						// The orbit point is the centre plus radius × (sinTable(angle),
						// sinTable(quarterTurn − angle)), the same split setSpeed uses. dx and dy
						// become the move to that point, so collision sees orbit motion like any
						// other.
						reusedPos[0] = x3 + GameCanvas.multiplyFixed(radius,
								GameCanvas.sinTable(angle));
						reusedPos[1] = GameCanvas.multiplyFixed(radius,
								GameCanvas.sinTable(GameCanvas.quarterTurn - angle)) + y3;
						sub.dx = reusedPos[0] - sub.x;
						sub.dy = reusedPos[1] - sub.y;
					}
					// Adds how far the frame's anchor has moved since advanceAnim recorded offX
					// and offY.
					if (sub.hasFlag(256)) {
						sub.dx += (sub.getOffsetX() << 8) - sub.offX;
						sub.dy += (sub.getOffsetY() << 8) - sub.offY;
						new StringBuffer().append(sub.offX >> 8).append(", ")
								.append(sub.getOffsetX());
					}
					sub.refreshBounds();
				}
				// Only actors with flag 1024 or 16384 (0x4400), without flag 2048 and with
				// priority below 200, resolve collisions. bounds starts as this tick's swept box,
				// and passes repeat while resolveCollisions returns true. That needs growBounds to
				// widen bounds, and growBounds gives false once iterations exceeds 4, so there are
				// at most six passes.
				if (sub.hasFlag(0x4400) && !sub.hasFlag(2048)
						&& sub.priority < 200) {
					System.arraycopy(sub.sweptBounds, 0, Actor.bounds, 0,
							sub.sweptBounds.length);
					sub.resetContacts();
					Actor.iterations = 0;
					boolean b2;
					do {
						sub.collectContacts();
						b2 = sub.resolveCollisions();
						Actor.iterations++;
					} while (b2);
				}
				// Priority 10000 skips motion but still runs behavior; from 10001 up an actor only
				// gets its sprite advanced.
				if (sub.priority < 10000) {
					sub.advance();
				}
				if (sub.priority < 10001) {
					sub.runBehavior();
				}
			}
		}
	}

	/**
	 * Boxes of zero width never overlap, which keeps actors with an empty sweptBounds out of
	 * collision. Touching edges count as overlapping.
	 */
	private static boolean boxesOverlap(final int[] a, final int[] b) {
		return a[2] - a[0] != 0 && b[2] - b[0] != 0 && a[2] >= b[0]
				&& a[0] <= b[2] && a[3] >= b[1] && a[1] <= b[3];
	}

	/**
	 * Octagonal distance estimate: (246 × larger + 102 × smaller) >> 8 after taking absolute
	 * values. For (3, 4) it gives (984 + 306) >> 8 = 5.
	 */
	public static int approxDist(int dx, int dy) {
		if (dx < 0) {
			dx = -dx;
		}
		if (dy < 0) {
			dy = -dy;
		}
		if (dx >= dy) {
			final int n = dy;
			dy = dx;
			dx = n;
		}
		// The shifts add up to 256 + 8 − 16 − 2 = 246 times the larger value and 128 − 32 + 8 − 2
		// = 102 times the smaller. The final >> 8 applies to the whole sum.
		return (dy << 8) + (dy << 3) - (dy << 4) - (dy << 1) + (dx << 7)
				- (dx << 5) + (dx << 3) - (dx << 1) >> 8;
	}

	/**
	 * Renders list 4 from the head, so higher drawOrder keys are drawn later and end up on top.
	 */
	static void tickLayer4() {
		for (Actor sub = lists[4]; sub != null; sub = sub.listNext[4]) {
			sub.renderOrUpdate();
		}
	}

	/**
	 * Sets velocity along angle at speed, then splits mult along the same angle into accel (x) and
	 * speed (y).
	 */
	private void setVelocity(final int speed, final int mult, final int angle) {
		this.setSpeed(speed, angle);
		this.accel = GameCanvas.sinTable(angle) * mult >> 8;
		this.speed = GameCanvas.sinTable(GameCanvas.quarterTurn - angle) * mult
				>> 8;
	}

	/**
	 * Empties all five lists.
	 */
	static void tickLayers() {
		for (int i = 0; i < 5; ++i) {
			clearList(i);
		}
	}

	/**
	 * Box of frame 0 of sheet 0, moved by the current anchor and turned from x, y, width, height
	 * into corners in << 8 units. A slice (-10, -20, 20, 40) with a zero anchor becomes (-10, -20,
	 * 10, 20) shifted by 8.
	 */
	private void fillHitBox(final int[] box) {
		this.anim.spriteSheet.fillSliceBounds(0, 0, 1, box, this.anim.flags);
		box[0] += this.getOffsetX();
		box[1] += this.getOffsetY();
		box[2] += box[0];
		box[3] += box[1];
		for (int i = 0; i < 4; ++i) {
			box[i] <<= 8;
		}
	}

	static int identity(final int value) {
		return value;
	}

	/**
	 * Same displacement formula updateLayer3 uses: speed scaled by counter, plus t × frameTime² /
	 * 2 / 10^6.
	 */
	static int scaledSpeed(final int speed, final int t) {
		return GameCanvas.multiplyFixed(speed, GameCanvas.counter)
				+ (GameCanvas.frameTime * t * GameCanvas.frameTime >> 1)
						/ 1000 / 1000;
	}

	/**
	 * sweptBounds is the world box stretched along this tick's motion; only the edge on the side of
	 * the motion's sign moves. relBounds [-5120, -6400, 5120, 0] at the origin with dx -300 gives
	 * a left edge of -5420. A zero-width or zero-height relBounds yields an all-zero box.
	 */
	private void sweepBounds(final int dx, final int dy) {
		if (this.relBounds[2] - this.relBounds[0] != 0
				&& this.relBounds[3] - this.relBounds[1] != 0) {
			this.sweptBounds[0] = this.relBounds[0] + this.x;
			this.sweptBounds[1] = this.relBounds[1] + this.y;
			this.sweptBounds[2] = this.relBounds[2] + this.x;
			this.sweptBounds[3] = this.relBounds[3] + this.y;
			final int index0 = (dx >= 0) ? 2 : 0;
			final int index1 = (dy >= 0) ? 3 : 1;
			this.sweptBounds[index0] += dx;
			this.sweptBounds[index1] += dy;
		} else {
			this.sweptBounds[0] = 0;
			this.sweptBounds[1] = 0;
			this.sweptBounds[2] = 0;
			this.sweptBounds[3] = 0;
		}
	}

	/**
	 * Limits the magnitude of value to limit while keeping its sign: 500 or -500 with limit 300
	 * become 300 or -300. limit is expected to be non-negative.
	 */
	private static int clampMag(int value, final int limit) {
		if (value > 0 && value > limit) {
			value = limit;
		} else if (value < 0 && value < -limit) {
			value = -limit;
		}
		return value;
	}

	/**
	 * Caps vx and vy by the magnitudes of speed's components along angle, without changing their
	 * signs.
	 */
	private void setMaxSpeed(final int speed, final int angle) {
		final int absX = Math
				.abs(GameCanvas.sinTable(angle) * speed >> 8);
		final int absY = Math.abs(
				GameCanvas.sinTable(GameCanvas.quarterTurn - angle) * speed
						>> 8);
		this.vx = clampMag(this.vx, absX);
		this.vy = clampMag(this.vy, absY);
	}

	static int scaleSpeed(final int speed) {
		return GameCanvas.multiplyFixed(speed, GameCanvas.counter);
	}

	/**
	 * Splices this actor out of list layer and clears its links. It must be linked there: with no
	 * previous link it takes itself for the head and sets lists[layer] to its next.
	 */
	private void unlinkFromList(final int layer) {
		if (this.listPrev[layer] != null) {
			this.listPrev[layer].listNext[layer] = this.listNext[layer];
		} else {
			Actor.lists[layer] = this.listNext[layer];
		}
		if (this.listNext[layer] != null) {
			this.listNext[layer].listPrev[layer] = this.listPrev[layer];
		}
		this.linked[layer] = false;
		this.listNext[layer] = null;
		this.listPrev[layer] = null;
	}

	/**
	 * Linear search of list 1 by id; it returns null when no actor matches.
	 */
	private static Actor findByIdInList(final int id) {
		Actor found;
		for (found = Actor.lists[1]; found != null; found = found.listNext[1]) {
			if (found.id == id) {
				return found;
			}
		}
		found = null;
		return found;
	}

	/**
	 * Performs a state change. It sends message 18 with the state being left and zeroes timer. It
	 * looks up the new state's row and sets speed from column 3 shifted to << 8 units, or 0 with
	 * no row. Then it records prevState and sends message 10 with the new state.
	 */
	private void setState(int state) {
		this.onMessage(18, this.state);
		this.timer = 0;
		// A pending nextState overrides the argument. setNextState clears nextState first, so only
		// other callers such as initState see this override.
		if (this.nextState != -1) {
			state = this.nextState;
		}
		int row = -1;
		if (this.animSet != -1) {
			for (int i = 0; i < GameCanvas.spriteTable[this.animSet].length; ++i) {
				if (GameCanvas.spriteTable[this.animSet][i][0] == state) {
					row = i;
					break;
				}
			}
		}
		this.animRow = row;
		if (this.animRow != -1) {
			this.setLeapSpeed(this.getAnimParam(3) << 8);
		} else {
			this.setLeapSpeed(0);
		}
		this.prevState = this.state;
		this.state = state;
		this.onMessage(10, state);
	}

	/**
	 * Tests this type against a fixed mask per category; initState uses category 0 for flag 4096
	 * and 2 for flag 1024. Types 64 and up are tested at bit type − 64 of the same mask. Other
	 * categories match nothing.
	 */
	private boolean hasTypeMask(final int type) {
		long mask;
		switch (type) {
		case 0: {
			mask = 288232856562434816L;
			break;
		}
		case 2: {
			mask = 288232856696652546L;
			break;
		}
		default: {
			mask = 0L;
			break;
		}
		}
		if (this.type < 64) {
			if ((mask & 1L << this.type) != 0x0L) {
				return true;
			}
		} else if ((mask & 1L << this.type - 64) != 0x0L) {
			return true;
		}
		return false;
	}

	/**
	 * True when the low byte of value lies within 21 of 0, of halfTurn or of fullTurn. initState
	 * uses it to pick segments for a type 5 params[8] 2 zone.
	 */
	private static boolean inEdgeZone(final int value) {
		final int lo = value & 0xFF;
		return (lo <= 21 || lo >= GameCanvas.halfTurn - 21)
				&& (lo <= GameCanvas.halfTurn + 21
						|| lo >= GameCanvas.fullTurn - 21);
	}

	/**
	 * A negative value leaves velocity unchanged and is only stored in targetSpeed, which
	 * facePlayer checks.
	 */
	private void setLeapSpeed(final int leapSpeed) {
		if (leapSpeed >= 0) {
			this.setSpeed(leapSpeed, this.angle);
		} else {
			this.targetSpeed = leapSpeed;
		}
	}

	/**
	 * Replaces the upper 16 bits with bits and keeps the lower 16.
	 */
	private void setHighBits(final int bits) {
		this.stateBits &= 0xFFFF;
		this.stateBits |= bits << 16;
	}

	private void orBits(final int bits) {
		this.stateBits |= bits;
	}

	/**
	 * Snapshots this tick's contact state into the last* fields, then clears it and the shared
	 * recentIds. It has to run before collectContacts, whose first test reads lastContactId and
	 * lastHigh.
	 */
	public final void resetContacts() {
		recentCount = 0;
		this.lastContactId = this.contactId;
		this.lastHigh = this.stateBits >> 16;
		this.lastBits = this.stateBits;
		this.lastGroundId = this.groundId;
		this.stateBits = 0;
		this.contactId = -1;
		this.groundId = -1;
	}

	/**
	 * Pushes this actor back inside cameraZone's box when cameraZone has params[8] 4, on the sides
	 * enabled in its params[12]: 1 left, 4 right, 2 top, 8 bottom. These are the same bits
	 * runTilePlatform uses for the camera. Only a horizontal push returns true.
	 */
	public final boolean clampToZone() {
		if (GameCanvas.cameraZone != null
				&& GameCanvas.cameraZone.params[8] == 4) {
			if ((GameCanvas.cameraZone.params[12] & 0x1) != 0x0
					&& this.sweptBounds[0] < GameCanvas.cameraZone.sweptBounds[0]) {
				this.x += GameCanvas.cameraZone.sweptBounds[0] - this.sweptBounds[0];
				return true;
			}
			if ((GameCanvas.cameraZone.params[12] & 0x4) != 0x0
					&& this.sweptBounds[2] > GameCanvas.cameraZone.sweptBounds[2]) {
				this.x += GameCanvas.cameraZone.sweptBounds[2] - this.sweptBounds[2];
				return true;
			}
			if ((GameCanvas.cameraZone.params[12] & 0x2) != 0x0
					&& this.sweptBounds[1] < GameCanvas.cameraZone.sweptBounds[1]) {
				this.y += GameCanvas.cameraZone.sweptBounds[1] - this.sweptBounds[1];
			}
			if ((GameCanvas.cameraZone.params[12] & 0x8) != 0x0
					&& this.sweptBounds[3] > GameCanvas.cameraZone.sweptBounds[3]) {
				this.y += GameCanvas.cameraZone.sweptBounds[3] - this.sweptBounds[3];
			}
		}
		return false;
	}

	/**
	 * Builds a world box in bounds from whole-unit params: the origin is spawn plus (params[7],
	 * params[8]) and the size is params[9] by params[10]. params[2] 100 with params[7] 10 gives a
	 * left edge of 110 << 8 = 28160; params[9] 50 puts the right edge at 40960.
	 */
	final int[] zoneBounds() {
		bounds[0] = this.params[7] + this.params[2] << 8;
		bounds[1] = this.params[8] + this.params[3] << 8;
		bounds[2] = (this.params[9] << 8) + bounds[0];
		bounds[3] = (this.params[10] << 8) + bounds[1];
		return bounds;
	}

	/**
	 * Records the current anchor before the sprite advances, so next tick's updateLayer3 can add
	 * the anchor change to dx and dy.
	 */
	final void advanceAnim() {
		if (this.hasFlag(256)) {
			this.offX = this.getOffsetX() << 8;
			this.offY = this.getOffsetY() << 8;
		}
		this.anim.advance(GameCanvas.frameTime);
	}

	public void stopMotion() {
		this.speed = 0;
		this.accel = 0;
		this.vy = 0;
		this.vx = 0;
	}

	final boolean isKindTwo() {
		return (this.kind & 0x2) != 0x0;
	}

	public final boolean isFacingLeft() {
		return (this.anim.flags & 0x1) != 0x0;
	}

	public final void toggleFacing() {
		if (this.isFacingLeft()) {
			this.setFacing(false);
		} else {
			this.setFacing(true);
		}
	}

	/**
	 * Sets relBounds, the box relative to the origin in << 8 units, per type, then refreshes
	 * sweptBounds. The constants are whole units shifted by 8; for example, -11520 is -45 << 8.
	 */
	void computeFrameBounds() {
		if (this.type == 2) {
			this.relBounds[0] = this.params[8] << 8;
			this.relBounds[1] = this.params[9] << 8;
			this.relBounds[2] = this.params[8] + this.params[10] << 8;
			this.relBounds[3] = this.params[9] + this.params[11] << 8;
		} else if (this.type == 18) {
			this.relBounds[0] = this.params[7] << 8;
			this.relBounds[1] = this.params[8] << 8;
			this.relBounds[2] = this.params[7] + this.params[9] << 8;
			this.relBounds[3] = this.params[8] + this.params[10] << 8;
		} else if (this.type == 6) {
			this.relBounds[0] = this.vars[5];
			this.relBounds[1] = this.vars[1];
			this.relBounds[2] = this.vars[6];
			this.relBounds[3] = this.vars[2];
		} else if (this.type == 38) {
			this.relBounds[0] = -11520;
			this.relBounds[1] = -19200;
			this.relBounds[2] = 11520;
			this.relBounds[3] = 0;
		} else if (this.type == 8) {
			this.relBounds[0] = -5120;
			this.relBounds[1] = -6400;
			this.relBounds[2] = 5120;
			this.relBounds[3] = 0;
		} else if (this.type == 9) {
			this.relBounds[0] = -4608;
			this.relBounds[1] = -15360;
			this.relBounds[2] = 4608;
			this.relBounds[3] = 0;
		} else if (this.type == 32) {
			this.relBounds[0] = -5120;
			this.relBounds[1] = -15360;
			this.relBounds[2] = 5120;
			this.relBounds[3] = 0;
		} else if (this.type == 37) {
			this.relBounds[0] = -2560;
			this.relBounds[1] = -2560;
			this.relBounds[2] = 2560;
			this.relBounds[3] = 2560;
		} else if (this.type == 5 || this.type == 10
				|| this.type == 11) {
			this.relBounds[0] = 0;
			this.relBounds[1] = 0;
			this.relBounds[2] = this.params[6] << 8;
			this.relBounds[3] = this.params[7] << 8;
		} else if (this.type == 15) {
			this.relBounds[0] = -3840;
			this.relBounds[1] = -3840;
			this.relBounds[2] = 3840;
			this.relBounds[3] = 3840;
		} else if (this.type == 7) {
			this.getRotatedBounds(this.relBounds);
		} else if (this.type == 24) {
			this.relBounds[0] = -3840;
			this.relBounds[1] = -7680;
			this.relBounds[2] = 3840;
			this.relBounds[3] = 0;
		} else if (this.type == 29) {
			if (this.params[8] == 2) {
				this.relBounds[0] = -7680;
				this.relBounds[1] = -15360;
				this.relBounds[2] = 3840;
				this.relBounds[3] = 0;
			} else {
				this.relBounds[0] = -7680;
				this.relBounds[1] = -15360;
				this.relBounds[2] = 7680;
				this.relBounds[3] = 0;
			}
		} else if (this.type == 43) {
			this.getRotatedBounds(this.relBounds);
			this.relBounds[1] -= ClockConstants.leftExtra;
			this.relBounds[3] += ClockConstants.rightExtra;
		} else if (this.type == 30) {
			this.getRotatedBounds(this.relBounds);
		} else if (this.type == 36) {
			this.computeBoundsAt(0, this.relBounds);
		} else if (this.type == 40) {
			this.computeBoundsAt(0, this.relBounds);
		} else if (this.type == 53) {
			this.getRotatedBounds(this.relBounds);
		} else {
			this.getRotatedBounds(this.relBounds);
		}
		this.refreshBounds();
	}

	/**
	 * Appends this actor's save record at offset and returns the offset after it. The record holds
	 * flags, kind, x and y as 4-byte ints, angle as 2 bytes, and the sheet index as 2 more bytes
	 * when anim exists, so it is 18 or 20 bytes. Actors with flag 0x80000000 write nothing, and
	 * readState consumes the same layout.
	 */
	public final int writeState(final byte[] data, int offset) {
		if ((this.flags & 0x80000000) == 0x0) {
			GameCanvas.writeInt(data, offset, this.flags);
			offset += 4;
			GameCanvas.writeInt(data, offset, this.kind);
			offset += 4;
			GameCanvas.writeInt(data, offset, this.x);
			offset += 4;
			GameCanvas.writeInt(data, offset, this.y);
			offset += 4;
			GameCanvas.writeShort(data, offset, (short) this.angle);
			offset += 2;
			if (this.anim != null) {
				GameCanvas.writeShort(data, offset,
						(short) this.anim.sheetIndex);
				offset += 2;
			}
		}
		return offset;
	}

	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Records a contact with otherId from slot slotIndex. A contact carrying bit 0x8 with any of
	 * 0xE000 makes otherId the ground. Once a ground is set, later contacts only add their low
	 * four side bits; without one, all bits and the slot are kept.
	 */
	final void applyFlags(final int otherId, int bits, final int slotIndex) {
		int swapped = 0;
		if ((bits & 0x2000) != 0x0) {
			// contacts reported from the other side: swap the top/bottom bits
			int rest = bits & ~0x1E00;
			if ((rest & 0x2) != 0x0) {
				rest &= ~0x2;
				swapped = 8;
			}
			if ((rest & 0x8) != 0x0) {
				rest &= ~0x8;
				swapped |= 2;
			}
			bits = swapped | rest & ~0x1E00;
		}
		// Example: bits 0x2002 from resolveCollisions become 0x2008 after the swap. That sets
		// groundId and stores the slot in the high half of stateBits.
		if ((0xE000 & bits) != 0x0 && (bits & 0x8) != 0x0) {
			this.groundId = otherId;
			this.orBits(bits);
			this.setHighBits(slotIndex);
		}
		if (this.groundId <= 0) {
			this.orBits(bits);
			this.setHighBits(slotIndex);
		} else {
			this.orBits(bits & 0xF);
		}
		this.contactId = otherId;
	}

	/**
	 * Like fillHitBox, but uses the sprite's current sheet and frame and the given scale.
	 */
	final void computeBoundsAt(final int scale, final int[] box) {
		this.anim.spriteSheet.fillSliceBounds(this.anim.sheetIndex, this.anim.position,
				scale, box, this.anim.flags);
		box[0] += this.getOffsetX();
		box[1] += this.getOffsetY();
		box[2] += box[0];
		box[3] += box[1];
		for (int i = 0; i < 4; ++i) {
			box[i] <<= 8;
		}
	}

	/**
	 * Sets up the actor from a level record. vars, priority and the state's sprite row are filled
	 * in later by initState.
	 */
	public final void init(final int type, final short[] params) {
		this.type = type;
		this.params = params;
		this.id = params[1];
		// params[2] and params[3] are read as unsigned 16-bit whole units, so a stored -1 becomes
		// 65535, and then shifted into << 8 units.
		this.x = (this.params[2] & 0xFFFF) << 8;
		this.y = (this.params[3] & 0xFFFF) << 8;
		this.flags = this.params[4];
		this.kind = this.params[5];
		this.offX = 0;
		this.offY = 0;
		this.createAnim();
		switch (this.type) {
		case 1:
		case 14: {
			GameCanvas.setFocusSprite(this);
			break;
		}
		}
	}

	/**
	 * Turns to face other: left when other is further left, otherwise right.
	 */
	public final void setTarget(final Actor other) {
		if (other.x < this.x) {
			this.setFacing(true);
		} else {
			this.setFacing(false);
		}
	}

	/**
	 * Handles events sent by other actors or by itself. Event 0 is a hit or trigger from source
	 * carrying amount; 6 comes from activate, 7 and 8 from deactivate, and 100 to 102 drive type 7
	 * slides. Only the types and events with branches below react.
	 */
	public void handleEvent(final Actor source, final int event, final int argX,
			final int argY, final int amount) {
		if (event == 0) {
			switch (this.type) {
			case 15: {
				GameCanvas.player.handleEvent(this, 36, 0, 0, 0);
				break;
			}
			case 30: {
				// Only the params[7] 1 part reacts. It plays sheet 2 once, and entering 239 sends
				// the linked part to 241.
				if (this.params[7] == 1) {
					this.anim.select(2, 1);
					this.setNextState(239);
				}
				break;
			}
			case 39: {
				// The first hit moves this actor to 268 and starts each linked actor: params[7] to
				// params[9] go to 272 and params[10] to 276. Ids of 0 or below are skipped.
				if (this.state != 268) {
					this.setNextState(268);
					for (int i = 0; i < 3; ++i) {
						if (this.params[i + 7] > 0) {
							tempActor = GameCanvas
									.findEntityById(this.params[i + 7]);
							tempActor.setNextState(272);
						}
					}
					if (this.params[10] > 0) {
						tempActor = GameCanvas.findEntityById(this.params[10]);
						tempActor.setNextState(276);
					}
				}
				break;
			}
			case 40: {
				// Accepted only while the dock waits in 262; the dock and the source become each
				// other's target.
				if (this.state == 262) {
					this.setNextState(263);
					this.target = source;
					source.target = this;
					// The timer shortens by 10 per difficulty above 1: params[7] 60 with
					// difficulty 2 gives 50000.
					Paddle.fullDriveTime = (this.params[7] - (GameCanvas.difficulty - 1) * 10) * 1000;
				}
				break;
			}
			case 58: {
				// A player hit frees this actor from a type 59 holder, which leaves at
				// releaseSpeed. While flag 1024 is set the actor is thrown away from source with
				// doubled homeOffset and homeSpeed. In every case it flips vertically and switches
				// from flag 1024 to 4096.
				if (source == GameCanvas.player && this.target != null && this.target.type == 59) {
					this.target.vx = ClockConstants.releaseSpeed;
					this.target.target = null;
					this.target = null;
					this.setFlag(1024);
				}
				if (this.hasFlag(1024)) {
					this.vx = source.faceLeftSign(ClockConstants.homeOffset << 1);
					this.vy = ClockConstants.homeSpeed << 1;
				}
				this.anim.flags |= 2;
				this.clearFlag(1024);
				this.setFlag(4096);
				break;
			}
			}
		} else if (event == 7) {
			// A type 11 zone being deactivated resets to state 0 and, if it holds the camera,
			// releases it.
			if (this.type == 11) {
				this.setNextState(0);
				if (GameCanvas.cameraZone == this) {
					this.handleEvent(this, 20, 0, 0, 0);
					GameCanvas.cameraZone = null;
					GameCanvas.cameraLocked = 2;
				}
			} else if (this.type == 5) {
			}
		} else if (event != 4) {
			if (event == 100) {
				// vars[4] is the type 7 slope marker from initState: only sloped slides take
				// events 100 and 101.
				if (this.vars[4] == 1) {
					this.setVelocity(ClockConstants.aimSpeedA, ClockConstants.aimSpeedB, this.angle);
				}
			} else if (event == 101) {
				if (this.vars[4] == 1) {
					this.setVelocity(ClockConstants.aimSpeedA, 0, this.angle);
				}
			} else if (event == 102 && this.vars[4] == 0
					&& PlayerActor.target2 == null) {
				this.setNextState(158);
				this.angle = (source.isFacingLeft() ? Tuning.FULL_TURN : Tuning.HALF_TURN);
				this.vx = -GameCanvas.player.faceLeftSign(ClockConstants.chaseSpeedA);
				this.accel = GameCanvas.player.faceLeftSign(ClockConstants.chaseSpeedB);
			}
		}
	}

	/**
	 * Places this actor on sub. x goes to sub.x plus the midpoint of this actor's relBounds; y
	 * goes to sub's relBounds[3] edge, lowered by this actor's top offset when facingLeft is true.
	 */
	public final void followActor(final Actor sub, final boolean facingLeft) {
		final int relMid = sub.relBounds[3];
		final int midFix = facingLeft ? (relMid - this.relBounds[1]) : relMid;
		this.x = sub.x + (this.relBounds[0] + this.relBounds[2] >> 1);
		this.y = midFix + sub.y;
	}

	/**
	 * Takes the actor out of play. If active, it sends event 7 and unlinks from list 3. With kill
	 * it also sends event 8 and marks 0x4000000. Finally it clears the active bit, except for the
	 * exempt actors.
	 */
	final void deactivate(final boolean kill) {
		if ((this.flags & 0x2000000) != 0x0) {
			this.handleEvent(this, 7, 0, 0, 0);
			// Type 5 zones with params[8] 2, or params[8] 0 while displayMode is 9, and all type
			// 51 actors stay linked and keep their active bit.
			if ((this.type != 5
					|| (this.params[8] != 2
							&& (GameCanvas.displayMode != 9 || this.params[8] != 0))
					|| (this.flags & 0x2000000) == 0x0) && this.type != 51) {
				this.unlinkFromList(3);
			}
		}
		if (kill) {
			this.flags |= 0x4000000;
			this.handleEvent(this, 8, 0, 0, 0);
			// For actors flagged 0x80000000, a kill also removes them from the entity table.
			if ((this.flags & 0x80000000) != 0x0) {
				GameCanvas.removeEntity(this);
			}
		}
		if ((this.type != 5
				|| (this.params[8] != 2 && (GameCanvas.displayMode != 9
						|| this.params[8] != 0))
				|| (this.flags & 0x2000000) == 0x0) && this.type != 51) {
			this.flags &= 0xFDFFFFFF;
		}
	}

	/**
	 * Tests sub's four box corners, each moved by sub's motion, against segment index of other's
	 * shape, and pushes sub back to the contact point. Steep segments push along the slope; other
	 * segments project the leftover horizontal motion onto it and record ground flags. It returns
	 * true only when growBounds widens Actor.bounds after a steep push, or for type 36 after a
	 * non-steep one. That makes updateLayer3 run another pass. A shape with fewer than two points
	 * returns false.
	 */
	boolean tryPushOut(final Actor sub, final Actor other, final int index) {
		final short shape = other.params[7];
		final int[] shapeData = GameCanvas.levelFlags[shape];
		boolean hit;
		if (shapeData.length < 4) {
			hit = false;
		} else {
			final int shapeFlags = GameCanvas.indexMap[shape];
			final int indexSlot = index << 1;
			final int x1 = shapeData[indexSlot];
			final int y1 = shapeData[indexSlot + 1];
			final int x2 = shapeData[indexSlot + 2];
			final int y2 = shapeData[indexSlot + 3];
			// Vertical motion relative to the segment's owner. On shapes with flag 0x10, the
			// non-steep push only runs when this is not upward (relDy >= 0) or the actor stood on
			// ground last tick.
			final int relDy = this.dy - other.dy;
			// Carries the shape's flags from bit 4 up, with 0x8000 marking a shape contact; side
			// bits are added per corner below.
			int idInfo = 0x8000 | shapeFlags & ~0xF;
			// test each corner of the sub's box against the segment
			for (int i = 0; i < 4; ++i) {
				final boolean lower = i >= 2;
				final boolean upper = !lower;
				final int xIdx = (i & 0x1) << 1;
				final int yIdx = 3 - (i & 0x2);
				final boolean leftEdge = xIdx == 0;
				final boolean rightEdge = !leftEdge;
				// Shapes with flag 0x10 skip the relBounds[1] corners, i 2 and 3.
				if (!lower || (shapeFlags & 0x10) == 0x0) {
					int overlapX1 = sub.x + sub.relBounds[xIdx];
					int overlapY1 = sub.y + sub.relBounds[yIdx];
					final int overlapX2 = overlapX1 + sub.dx;
					final int overlapY2 = overlapY1 + sub.dy;
					// The start point is shifted by the owner's motion while the end keeps only
					// sub's own. The probe therefore runs from where the segment carries the
					// corner to where sub moves it.
					if (other.dx != 0 || other.dy != 0) {
						overlapX1 += other.dx;
						overlapY1 += other.dy;
					}
					if (GameCanvas.overlapsRect(other.x + x1, other.y + y1,
							other.x + x2, other.y + y2, overlapX1, overlapY1,
							overlapX2, overlapY2) == 1) {
						// (indexSlot + indexSlot + 2) >> 2 equals index; for index 3, (6 + 6 + 2)
						// >> 2 = 3. shapeSlopes holds one slope byte per segment.
						final int angByte = GameCanvas.shapeSlopes[other.params[7]][indexSlot
								+ indexSlot + 2 >> 2] & 0xFF;
						// A slope counts as steep when its byte lies within angNear of quarterTurn
						// or threeQuarterTurn. The window is 14 for the relBounds[3] corners and
						// 28 for the others. Shape flag 0x100 always sends the segment down the
						// non-steep path.
						final int angNear = lower ? 28 : 14;
						boolean steep = (angByte > GameCanvas.quarterTurn - angNear
								&& angByte < GameCanvas.quarterTurn + angNear)
								|| (angByte > GameCanvas.threeQuarterTurn - angNear
										&& angByte < angNear + GameCanvas.threeQuarterTurn);
						if ((shapeFlags & 0x100) != 0x0) {
							steep = false;
						}
						final boolean sliding = this.hasFlag(32768);
						if (steep) {
							// pushY is how far the corner's motion reaches past
							// GameCanvas.crossY. wrapCoord turns the slope so it agrees with
							// pushY's sign.
							final int pushY = sub.dy + overlapY1 - GameCanvas.crossY;
							final int dir = wrapCoord(angByte, 0, pushY);
							if (sub.isFacingLeft() ? leftEdge : rightEdge) {
								idInfo |= 0x4;
							} else {
								idInfo |= 0x1;
							}
							sub.refreshBounds();
							// The corner on the side the actor faces reports bit 4 and the other
							// reports bit 1. Steep contacts never call applyFlags, so they set no
							// ground.
							final int result = sub.onCollide(other, 5, idInfo,
									x2 - x1, y2 - y1);
							// Result 6 replaces the reach pushY with one whole unit (256) along
							// dir, and result 4 leaves dx and dy alone. Any other result slides by
							// pushY, and then pushOffsetX moves the corner half a unit inward.
							if (result == 6) {
								sub.dx = GameCanvas.crossX - overlapX1
										+ GameCanvas.multiplyFixed(256,
												GameCanvas.sinTable(dir));
								final int baseY = GameCanvas.crossY - overlapY1;
								sub.dy = GameCanvas.multiplyFixed(256,
										GameCanvas.sinTable(GameCanvas.quarterTurn - dir))
										+ baseY;
								sub.dx += pushOffsetX[i];
							} else if (result != 4) {
								sub.dx = GameCanvas.crossX - overlapX1
										+ GameCanvas.multiplyFixed(pushY,
												GameCanvas.sinTable(dir));
								final int baseY = GameCanvas.crossY - overlapY1;
								sub.dy = GameCanvas.multiplyFixed(pushY,
										GameCanvas.sinTable(GameCanvas.quarterTurn - dir))
										+ baseY;
								sub.dx += pushOffsetX[i];
							}
							// Returning here skips the other corners. resolveCollisions passes the
							// true on, and updateLayer3 runs another pass against the widened
							// bounds.
							if (this.growBounds()) {
								if (this.type == 36) {
									this.dx = 0;
									this.dy = 0;
								}
								return true;
							}
							sub.refreshBounds();
						} else if ((shapeFlags & 0x10) == 0x0
								|| relDy >= 0 || this.lastGroundId >= 0) {
							// For non-steep slopes, the horizontal motion left past crossX
							// is projected along the slope. Only the relBounds[3] corners keep it;
							// the others land on the contact point.
							int pushX = sub.dx + overlapX1 - GameCanvas.crossX;
							final int dir = wrapCoord(angByte, pushX, 0);
							if (!upper) {
								pushX = 0;
							}
							int newDx = GameCanvas.crossX - overlapX1
									+ GameCanvas.multiplyFixed(pushX,
											GameCanvas.sinTable(dir));
							final int baseY = GameCanvas.crossY - overlapY1;
							final int slideY = GameCanvas.multiplyFixed(pushX,
									GameCanvas.sinTable(GameCanvas.quarterTurn - dir))
									+ baseY;
							if (upper) {
								idInfo |= 0x8;
							} else {
								idInfo |= 0x2;
							}
							// sweepBounds previews the corrected position in sweptBounds before
							// onCollide sees it. dx and dy are committed below only when the
							// result is not 4.
							int newDy = slideY + pushOffsetY[i];
							sub.sweepBounds(newDx, newDy);
							final int result = sub.onCollide(other, 5, idInfo,
									x2 - x1, y2 - y1);
							if (result == 6) {
								newDx = GameCanvas.crossX - overlapX1
										+ GameCanvas.multiplyFixed(256,
												GameCanvas.sinTable(dir));
								newDy = GameCanvas.crossY - overlapY1
										+ GameCanvas.multiplyFixed(256,
												GameCanvas.sinTable(GameCanvas.quarterTurn - dir))
										+ pushOffsetY[i];
								sub.sweepBounds(newDx, newDy);
								if (this.growBounds() && this.type == 36) {
									this.dx = 0;
									this.dy = 0;
									return true;
								}
							} else if (result != 3 && result != 4) {
								if (upper) {
									// Unless the result is 3 or 4, a relBounds[3] corner stops
									// downward vy and a relBounds[1] corner stops upward vy. The
									// sign test reads this actor's vy.
									if (this.vy > 0) {
										sub.setVy(0);
									}
								} else if (this.vy < 0) {
									sub.setVy(0);
								}
							}
							if (result != 4) {
								sub.dx = newDx;
								sub.dy = newDy;
								sub.refreshBounds();
								// Result 5 commits the motion without recording contact or ground.
								if (result != 5) {
									sub.applyFlags(other.id, idInfo, index);
								}
								// The slope becomes the actor's angle. A value from quarterTurn to
								// threeQuarterTurn loses halfTurn, so stored angles stay outside
								// that range.
								if (angByte >= GameCanvas.quarterTurn
										&& angByte <= GameCanvas.threeQuarterTurn) {
									sub.angle = angByte - GameCanvas.halfTurn;
								} else {
									sub.angle = angByte;
								}
								if (this.growBounds() && this.type == 36) {
									this.dx = 0;
									this.dy = 0;
									return true;
								}
							}
							sub.refreshBounds();
						}
					}
				}
			}
			hit = false;
		}
		return hit;
	}

	/**
	 * Computes the current frame's box relative to the origin: whole units in the shared bounds
	 * array and << 8 units in out. It returns out, or null when nothing is selected.
	 */
	final int[] getRotatedBounds(final int[] out) {
		int[] result;
		if (this.anim != null && this.anim.sheetIndex >= 0) {
			final int frame = this.anim.spriteSheet.animFirstFrames[this.anim.sheetIndex]
					+ this.anim.position;
			// Part index: the frame id's low byte with frame flag bits 6 and 7 moved to bits 8 and
			// 9, times four values per part. Frame id 5 with flags 0x40 gives (5 | 0x100) << 2 =
			// 1044.
			final int index = (this.anim.spriteSheet.animFrameIds[frame] & 0xFF
					| (this.anim.spriteSheet.animFrameFlags[frame] & 0xC0) << 2) << 2;
			short left;
			short top;
			int width;
			int height;
			// Sheets without font flag 0x400 keep part metrics as signed offset bytes with
			// unsigned size bytes; the others use shorts.
			if ((this.anim.spriteSheet.fontFlags & 0x400) == 0x0) {
				final byte[] metricsBytes = this.anim.spriteSheet.partOffsetsSmall;
				left = metricsBytes[index];
				top = metricsBytes[index + 1];
				width = metricsBytes[index + 2] & 0xFF;
				height = metricsBytes[index + 3] & 0xFF;
			} else {
				final short[] metricsShorts = this.anim.spriteSheet.partOffsetsWide;
				left = metricsShorts[index];
				top = metricsShorts[index + 1];
				width = metricsShorts[index + 2] & 0xFFFF;
				height = metricsShorts[index + 3] & 0xFFFF;
			}
			final int offY = top + this.anim.spriteSheet.animFrameY[frame];
			final int offX = left + this.anim.spriteSheet.animFrameX[frame];
			// A horizontal flip is the XOR of the sprite's bit 0 and the frame's own bit, and it
			// mirrors the box about the origin. With offX 5 and width 20, the unflipped box spans
			// 5 to 25 and the flipped one -25 to -5. The vertical flip uses bit 1 the same way.
			final int edgeX = (this.anim.flags & 0x1
					^ this.anim.spriteSheet.animFrameFlags[frame] & 0x1) != 0x0 ? offX + width : -offX;
			final int flipV = this.anim.flags & 0x2;
			final int edgeY = (this.anim.spriteSheet.animFrameFlags[frame] & 0x2 ^ flipV) != 0x0
					? offY + height : -offY;
			bounds[0] = -edgeX;
			bounds[1] = -edgeY;
			bounds[2] = width + bounds[0];
			bounds[3] = height + bounds[1];
			out[0] = bounds[0] << 8;
			out[1] = bounds[1] << 8;
			out[2] = bounds[2] << 8;
			out[3] = bounds[3] << 8;
			result = out;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Reads column j of the current sprite row. It needs animRow != -1, which callers test first.
	 */
	final int getAnimParam(final int j) {
		return GameCanvas.spriteTable[this.animSet][this.animRow][j];
	}

	/**
	 * Decides how a contact is handled and returns a code. 1 takes the correction and records
	 * contact flags, 4 discards it, 5 (tryPushOut only) takes it without applyFlags, and 6
	 * (tryPushOut only) swaps the push for a one-unit step along the slope; callers also accept 3,
	 * which commits but leaves vy. Event 1 comes from resolveCollisions, event 5 from tryPushOut
	 * with the shape's flags above bit 3. Types other than 1, 36 and 64 always get 1.
	 */
	public final int onCollide(final Actor other, final int event, final int hitBits,
			final int segWidth, final int segHeight) {
		final boolean fromAbove = (hitBits & 0x8) != 0x0;
		final boolean fromBelow = (hitBits & 0x2) != 0x0;
		final boolean fromSide = (hitBits & 0x5) != 0x0;
		switch (this.type) {
		case 1: {
			// States 20 to 22 are the ones isDying reports; the player then takes every contact as
			// 1.
			if (this.state >= 20 && this.state <= 22) {
				return 1;
			}
			switch (event) {
			// Actor contact from resolveCollisions. Against a flag 262144 actor on bit 0x2, the
			// listed states switch to 101 and the others take the contact unchanged. Type 30
			// contacts hurt the player with difficulty × 5: always on bit 0x2, which also sets
			// pushForce, and on bit 0x8 only while the type 30 actor is in 242.
			case 1: {
				final boolean isPlayer = this.type == 1;
				final boolean headHit = (hitBits & 0x2) != 0x0;
				final boolean feetHit = (hitBits & 0x8) != 0x0;
				if (isPlayer && headHit && other.hasFlag(262144)) {
					if (this.state != 3 && this.state != 111
							&& this.state != 105 && this.state != 112) {
						return 1;
					}
					this.setNextState(101);
				} else if (other.type == 30) {
					if (isPlayer && headHit) {
						this.handleEvent(this, 0, this.x, this.y, GameCanvas.difficulty * 5);
						this.setVy(ClockConstants.pushForce);
					} else if (isPlayer && feetHit && other.state == 242) {
						this.handleEvent(this, 0, this.x, this.y, GameCanvas.difficulty * 5);
					}
				}
				return 1;
			}
			case 5: {
				// Flag 131072 makes a shape pass-through for the player; the type 5 params[8] 5
				// swap toggles it.
				if (other.hasFlag(131072)) {
					return 4;
				}
				tempActor = GameCanvas.findEntityById(this.groundId);
				// Shape flag 0x100 reports a landing with the segment size when contact bit 8
				// comes with vy >= 0. Contacts with bit 2 are discarded and the rest commit
				// without flags.
				if ((hitBits & 0x100) != 0x0) {
					if (fromAbove && this.vy >= 0) {
						GameCanvas.player.onSegmentLanding(segWidth, segHeight);
					}
					return fromBelow ? 4 : 5;
				}
				// On a 0x200 shape a contact with bit 2 and vy >= 0 puts the player in 120 with
				// the segment as target. The shape is ignored while the player stands on a type 29
				// platform, and every other contact with it is discarded.
				if ((hitBits & 0x200) != 0x0) {
					if (tempActor != null && tempActor.type == 29) {
						return 4;
					}
					if (fromBelow && this.vy >= 0) {
						this.setNextState(120);
						GameCanvas.player.target = other;
						return 1;
					}
					return 4;
				}
				// Shapes with 0x400 or 0x800 are discarded on side contacts when the player moves
				// against them: 0x800 with dx < 0, or 0x400 with dx > 0. Every other contact takes
				// the checks below.
				if (((hitBits & 0x400) == 0x0 && (hitBits & 0x800) == 0x0) || !fromSide
						|| ((this.dx >= 0 || (hitBits & 0x800) == 0x0)
								&& (this.dx <= 0 || (hitBits & 0x400) == 0x0))) {
					// 0x80 shapes hurt the player for 10 and switch to state 5 outside descent
					// mode. Top contacts (bit 8) push with pushForce; side contacts do too,
					// quartered on small screens. The motion is committed without flags.
					if ((hitBits & 0x80) != 0x0) {
						if (fromAbove) {
							this.handleEvent(other, 0, 0, 0, 10);
							if (this.state != 5) {
								if (!GameCanvas.isDescentMode()) {
									this.setNextState(5);
								}
								this.setVy(ClockConstants.pushForce);
							}
						} else if (fromSide) {
							this.handleEvent(other, 0, 0, 0, 10);
							if (this.state != 5) {
								if (!GameCanvas.isDescentMode()) {
									this.setNextState(5);
								}
								if (!GameCanvas.isDescentMode()) {
									if (GameCanvas.isSmallScreen()) {
										this.setVy(ClockConstants.pushForce >> 2);
									} else {
										this.setVy(ClockConstants.pushForce);
									}
								}
							}
						}
						return 5;
					}
					// 0x1000 shapes hurt on any contact other than bit 8, pushing with -pushForce
					// and reporting the bump. The motion itself is discarded.
					if ((hitBits & 0x1000) != 0x0) {
						if (!fromAbove) {
							this.handleEvent(other, 0, 0, 0, 10);
							this.setNextState(5);
							this.setVy(-ClockConstants.pushForce);
							GameCanvas.player.onSegmentBump(segWidth, segHeight);
						}
						return 4;
					}
					// While on a type 29 platform, contacts with bit 2, and contacts with bit 8
					// while the platform's vy is negative, are ignored.
					if (tempActor != null && tempActor.type == 29
							&& (fromBelow || (fromAbove && tempActor.vy < 0))) {
						return 4;
					}
					if (fromAbove) {
						if (this.state != 3 && this.state != 111
								&& this.state != 105 && this.state != 112) {
							if (this.hasFlag(32768) && this.lastGroundId < 0) {
								GameCanvas.player.impactVy = this.vy;
							}
							return 1;
						}
						this.setNextState(101);
						return 1;
					}
					if (fromSide) {
						if (this.state == 1 || this.state == 132) {
							PlayerActor.attackLocked = true;
						}
						// A side contact while grounded on a shape and moving up returns 6 so
						// tryPushOut steps one unit along the slope.
						if (this.isAttached() && tempActor.isKindTwo() && this.dy < 0) {
							return 6;
						}
					}
					return 1;
				}
				return 4;
			}
			default: {
				return 1;
			}
			}
		}
		case 36: {
			switch (event) {
			case 5: {
				// The paddle records the segment's width and height in Paddle, stops, and discards
				// the push.
				Paddle.collided = true;
				Paddle.leftBounce = segWidth;
				Paddle.rightBounce = segHeight;
				this.dx = 0;
				this.dy = 0;
				return 4;
			}
			}
			break;
		}
		case 64: {
			switch (event) {
			case 5: {
				// The bomb explodes in 259 only on a top contact with a segment that has none of
				// the flags 0x80, 0x100 or 0x200.
				if (fromAbove && (hitBits & 0x380) == 0x0) {
					this.setNextState(259);
					return 1;
				}
				return 4;
			}
			}
			break;
		}
		}
		return 1;
	}

	/**
	 * Reads the record writeState wrote, in the same order and sizes. The low two bits of the
	 * saved flags become the sprite's flip bits, as createAnim does with params[4]. The saved
	 * sheet index is skipped, not applied.
	 */
	public final int readState(final byte[] data, int offset) {
		if ((this.flags & 0x80000000) == 0x0) {
			final int newFlags = GameCanvas.readInt(data, offset);
			offset += 4;
			this.kind = GameCanvas.readInt(data, offset);
			offset += 4;
			this.x = GameCanvas.readInt(data, offset);
			offset += 4;
			this.y = GameCanvas.readInt(data, offset);
			offset += 4;
			this.angle = GameCanvas.readShort(data, offset);
			offset += 2;
			if (this.anim != null) {
				try {
					this.anim.flags = (newFlags & 0x3);
				} catch (Exception error) {
					error.printStackTrace();
				}
				offset += 2;
			}
			// When the saved flags show the actor active but not killed, the active bit is cleared
			// first, so activate's guard passes and relinks the actor into list 3. flags then
			// takes the saved value either way.
			if ((0x4000000 & newFlags) == 0x0) {
				this.flags = newFlags;
				if ((this.flags & 0x2000000) != 0x0) {
					this.flags &= 0xFDFFFFFF;
					this.activate();
				}
			}
			this.flags = newFlags;
		}
		return offset;
	}

	/**
	 * With flag 256, a new sheet restarts anchor tracking at 0 and the same sheet keeps the
	 * current frame's anchor. Some types replace the sheet: the player by state and cameraShift,
	 * type 14 by distance from the field's centre x (FIELD_CENTER_X), type 21 by zone. For type 14, x
	 * at the centre gives dist 0 and sheet 6, or 17 when isKeyDown(2).
	 */
	public final void selectAnimation(final int sheet, final int ticks) {
		if (this.hasFlag(256)) {
			if (sheet != this.anim.sheetIndex) {
				this.offX = 0;
				this.offY = 0;
			} else {
				this.offX = this.getOffsetX() << 8;
				this.offY = this.getOffsetY() << 8;
			}
		}
		if (this.type == 1) {
			// While aiming, the player's sheet comes from PlayerActor.aimSector: state 113 uses 30
			// + 2 × sector, so sector 2 gives 34. State 108 folds sector 4 to 3 in PlayerActor
			// itself before using 45 + sector.
			if (this.state == 113) {
				this.anim.select((PlayerActor.aimSector << 1) + 30, ticks);
			} else if (this.state == 114) {
				this.anim.select((PlayerActor.aimSector << 1) + 31, ticks);
			} else if (this.state == 115 || this.state == 117) {
				this.anim.select((PlayerActor.aimSector << 1) + 11, ticks);
			} else if (this.state == 116 || this.state == 118) {
				this.anim.select((PlayerActor.aimSector << 1) + 12, ticks);
			} else if (this.state == 108) {
				if (PlayerActor.aimSector == 4) {
					PlayerActor.aimSector = 3;
				}
				this.anim.select(PlayerActor.aimSector + 45, ticks);
			} else {
				this.anim.select(sheet, ticks);
			}
		} else if (this.type == 14) {
			if (sheet == 0) {
				final int dist = Math.abs(this.x - FieldConstants.FIELD_CENTER_X) * 6
						/ FieldConstants.FIELD_CENTER_X;
				this.anim.select(
						(GameCanvas.isKeyDown(2) ? 11 : 0) + 6 - dist,
						ticks);
			} else if (sheet == 9) {
				final int dist = Math.abs(this.x - FieldConstants.FIELD_CENTER_X)
						/ FieldConstants.FIELD_CENTER_X;
				this.anim.select(10 - dist, ticks);
			} else {
				this.anim.select(sheet, ticks);
			}
		} else if (this.type == 21) {
			if (sheet == 0) {
				if (this.x > ClockConstants.zoneStart
						&& this.x < ClockConstants.zoneEnd) {
					this.anim.select(1, -1);
				} else {
					this.anim.select(0, -1);
				}
			} else {
				this.anim.select(sheet, ticks);
			}
		} else {
			this.anim.select(sheet, ticks);
		}
	}

	public final void setFacing(final boolean facingLeft) {
		if (facingLeft) {
			this.anim.flags |= 0x1;
		} else {
			this.anim.flags &= 0xFFFFFFFE;
		}
	}

	/**
	 * Writes into this actor's own absBounds and returns it. A caller holding the result sees it
	 * change on the next call.
	 */
	final int[] computeAbsBounds(final int[] box) {
		final int n = box[0];
		final int n2 = box[2];
		this.absBounds[0] = n + this.x;
		this.absBounds[1] = this.y + box[1];
		this.absBounds[2] = n2 + this.x;
		this.absBounds[3] = this.y + box[3];
		return this.absBounds;
	}

	/**
	 * The public way to change state: any queued nextState is dropped, the state is set, and the
	 * sprite is picked from the row's columns.
	 */
	final void setNextState(final int state) {
		this.nextState = -1;
		this.setState(state);
		if (this.animRow != -1) {
			final int sheet = this.getAnimParam(1);
			// selectAnimation's second argument is 1 when column 2 is 0 and column 4 has a
			// follow-up, or when column 2 is negative; otherwise it is -1.
			final int ticks = (this.getAnimParam(2) == 0
					&& this.getAnimParam(4) != -1
					|| this.getAnimParam(2) < 0) ? 1 : -1;
			// Negative sheet codes act as commands. -2 sets flag 8. While flag 8 is clear, -3
			// clears it and -4 keeps the current sheet. Every other case calls selectAnimation.
			if (sheet == -2) {
				this.flags |= 0x8;
			} else if ((this.flags & 0x8) == 0x0 || sheet == -1) {
				if (sheet == -3) {
					this.flags &= 0xFFFFFFF7;
				} else if (sheet != -4) {
					this.selectAnimation(sheet, ticks);
				}
			} else {
				this.selectAnimation(sheet, ticks);
			}
		}
		// State -2 removes the actor through deactivate(true). Flag 8 is set first when the state
		// has no sprite row.
		if (this.state == -2) {
			if (this.animRow == -1) {
				this.flags |= 0x8;
			}
			this.deactivate(true);
		}
	}

	/**
	 * Moves a relative box to world space in place and returns the same array.
	 */
	final int[] offsetBounds(final int[] box) {
		box[0] = this.x + box[0];
		box[1] = this.y + box[1];
		box[2] = this.x + box[2];
		box[3] = this.y + box[3];
		return box;
	}

	/**
	 * Converts degrees to 256 steps per turn, so 90 becomes 64. It faces left when the result lies
	 * from quarterTurn to threeQuarterTurn inclusive.
	 */
	public void setAngle(final int angle) {
		this.angle = angle * 256 / 360;
		if (this.angle <= GameCanvas.threeQuarterTurn && this.angle >= GameCanvas.quarterTurn) {
			this.setFacing(true);
		} else {
			this.setFacing(false);
		}
	}

	/**
	 * Message 10 comes from setState on entering a state and 18 on leaving one, with that state.
	 * Message 3 comes once from initState with the type.
	 */
	public void onMessage(final int msgType, final int arg0) {
		if (msgType == 10) {
			switch (arg0) {
			// Entering -2 as type 20 leaves a burst effect at the actor's position.
			case -2:
				if (this.type == 20) {
					(tempActor = GameCanvas.createSpriteFromType(61, 16,
							this.x, this.y)).anim.select(3, 1);
					tempActor.computeFrameBounds();
				}
				break;
			// Entering 159 stops all motion, sends event 35 to the player when the player's target
			// is this actor, and sets flag 4096.
			case 159:
				this.stopMotion();
				if (GameCanvas.player.target == this) {
					GameCanvas.player.handleEvent(this, 35, 0, 0, 3);
				}
				this.setFlag(4096);
				break;
			case 214:
				// Entering 214 draws a random wait between params[10] and params[11] into vars[0];
				// type 24 pattern 0 counts it down by frameTime.
				this.vars[0] = GameCanvas.randomBetween(this.params[10], this.params[11]);
				break;
			// Entering 239 sends the linked part to 241, and leaving 239 (message 18) sends it to
			// 242, so it moves one way and back.
			case 239:
				this.target.setNextState(241);
				break;
			// Entering 241 sets dropSpeedA only while y is below the raised stop point, (params[3]
			// << 8) − dropRange.
			case 241:
				if (this.y > (this.params[3] << 8) - ClockConstants.dropRange) {
					this.setVy(ClockConstants.dropSpeedA);
				}
				break;
			case 245:
				this.setFlag(8);
				break;
			case 246:
				this.clearFlag(8);
				break;
			case 272:
				this.setFlag(4096);
				this.clearFlag(16384);
				break;
			}
		} else if (msgType == 3) {
			switch (this.type) {
			case 7:
				this.animSet = 4;
				break;
			case 12:
				this.animSet = 5;
				break;
			case 24:
				this.animSet = 12;
				break;
			case 29:
				this.animSet = 17;
				break;
			case 30:
				this.animSet = 16;
				break;
			case 35:
				this.animSet = 18;
				break;
			case 36:
				this.animSet = 21;
				break;
			case 39:
				this.animSet = 22;
				break;
			case 42:
				this.animSet = 23;
				break;
			}
		} else if (msgType == 18) {
			switch (arg0) {
			case 239:
				this.target.setNextState(242);
				break;
			}
		}
	}

	/**
	 * Sends event 0 with amount to every list-3 actor whose type is in the mask and whose world
	 * box overlaps the scratch box from prepareBounds. It skips itself, dying or removed actors
	 * and those with flag 8, as well as the player in states 122 to 124 when this is type 8 and
	 * type 48 in state 0. It returns the last actor it sent the event to, or null, and clears both
	 * masks.
	 */
	public final Actor findTargetFor(int amount) {
		this.prepareBounds();
		Actor cursor = lists[3];
		Actor found = null;
		while (cursor != null) {
			final Actor nextCursor = cursor.listNext[3];
			if (((cursor.type < 64
					&& (1L << cursor.type & typeMaskLo) != 0x0L)
					|| (cursor.type >= 64 && (1L << cursor.type - 64
							& typeMaskHi) != 0x0L)) && cursor != this
					&& overlaps(cursor.computeAbsBounds(cursor.relBounds), scratch)) {
				if (cursor.isDying() || cursor.state == -2 || cursor.hasFlag(8)) {
					cursor = nextCursor;
					continue;
				}
				if (this.type == 8 && cursor.type == 1
						&& cursor.state >= 122 && cursor.state <= 124) {
					cursor = nextCursor;
					continue;
				}
				if (cursor.type == 48 && cursor.state == 0) {
					cursor = nextCursor;
					continue;
				}
				// Once a type 32 actor is met with amount 300, amount stays 50 for it and for all
				// later actors in the walk.
				if (cursor.type == 32 && amount == 300) {
					amount = 50;
				}
				cursor.handleEvent(this, 0, this.x, this.y, amount);
			} else {
				cursor = found;
			}
			found = cursor;
			cursor = nextCursor;
		}
		typeMaskHi = 0L;
		typeMaskLo = 0L;
		return found;
	}

	/**
	 * Unlinks the actor from every list its linked flags mark.
	 */
	final void clearTemp() {
		for (int i = 0; i < this.linked.length; ++i) {
			if (this.linked[i]) {
				this.unlinkFromList(i);
			}
		}
	}

	/**
	 * Puts this actor on slot slotIdx of shape actor targetId. It records a ground contact there,
	 * then lifts the actor by 60 units (15360 = 60 << 8) and sweeps 120 units down (30720 added to
	 * dy). tryPushOut snaps it to the segment and advance applies the result. A missing target
	 * does nothing.
	 */
	public final void attachToSlot(final int targetId, final int slotIdx) {
		final Actor other = findByIdInList(targetId);
		if (other != null) {
			final short shape = other.params[7];
			final int shapeFlags = GameCanvas.indexMap[shape] & ~0xF | 0x8000 | 0x8;
			this.applyFlags(other.id, shapeFlags, slotIdx);
			this.y -= 15360;
			this.dx = 0;
			this.dy += 30720;
			this.refreshBounds();
			this.tryPushOut(this, other, slotIdx);
			this.advance();
		}
	}

	/**
	 * sheetOfType picks the sheet for this type, and its bit in the 64-bit usedSheets marks the
	 * sheet as used, so sheet indices must stay below 64. The low two bits of params[4] become the
	 * flip flags, and params[6], when present, the starting sheet.
	 */
	final BitmapFont createAnim() {
		BitmapFont sheet = null;
		final int h = GameCanvas.sheetOfType(this.type);
		if (h >= 0) {
			sheet = GameCanvas.animSheets[h];
			GameCanvas.usedSheets |= 1L << h;
		}
		if (sheet != null) {
			this.anim = new SoundPlayer(sheet, GameCanvas.toFixed(this.x),
					GameCanvas.toFixed(this.y));
			this.anim.flags = (this.params[4] & 0x3);
			if (this.params.length > 6 && this.anim != null) {
				this.anim.select(this.params[6], -1);
			}
		}
		return sheet;
	}

	/**
	 * vx takes sinTable(angle) and vy takes sinTable(quarterTurn − angle), each times speed and
	 * shifted down by 8.
	 */
	public final void setSpeed(final int speed, final int angle) {
		this.targetSpeed = speed;
		this.vx = GameCanvas.sinTable(angle) * speed >> 8;
		this.vy = GameCanvas.sinTable(GameCanvas.quarterTurn - angle) * speed
				>> 8;
	}

	/**
	 * Runs only when neither 0x2000000 (active) nor 0x8000000 is set. It marks the actor active
	 * and clears the 0x4000000 kill bit. It links the actor into list 3 in priority order, clears
	 * 0x20 for actors with flag 0x400 and sends event 6.
	 */
	final void activate() {
		if ((this.flags & 0xA000000) == 0x0) {
			this.flags |= 0x2000000;
			this.flags &= 0xFBFFFFFF;
			linkIntoList(this, 3);
			if ((this.flags & 0x400) != 0x0 && this instanceof Actor) {
				this.flags &= 0xFFFFFFDF;
			}
			this.handleEvent(this, 6, 0, 0, 0);
		}
	}

	public final boolean isNearX(final int dist) {
		return Math.abs(this.x - GameCanvas.player.x) <= dist;
	}

	/**
	 * Per-tick behavior for active actors, called by updateLayer3 after motion and directly by
	 * type 18 when it switches zones. tickTimer first advances the state clock and may change
	 * state, then the type's branch runs. Type 5 actors are zones whose reaction to the player is
	 * chosen by params[8].
	 */
	void runBehavior() {
		if ((this.flags & 0x2000000) != 0x0) {
			this.tickTimer();
			switch (this.type) {
			case 5: {
				switch (this.params[8]) {
				case 0: {
					// Exit zone: in displayMode 10 it switches graphics and screen state right
					// away. Otherwise it waits for the glider to reach the zone's bottom in
					// compact mode, or for the grounded player (or any player in displayMode 9) to
					// touch it. Then the player goes to 136 facing right, the zone is removed and
					// drawAnim is switched off.
					if (GameCanvas.displayMode == 10) {
						GameCanvas.framePhase = 2;
						if (Clock.isFastDevice()) {
							GameCanvas.graphicsMode = 30;
						} else {
							GameCanvas.graphicsMode = 6;
						}
						GameCanvas.setNextState(4);
						Actor.enabled = false;
						break;
					}
					if (GameCanvas.compactMode && GameCanvas.glider.y <= this.sweptBounds[3]
							|| !GameCanvas.compactMode && this.isCollidingWithPlayer()
									&& (GameCanvas.player.isAttached() || GameCanvas.displayMode == 9)) {
						GameCanvas.player.setNextState(136);
						GameCanvas.player.setFacing(false);
						this.setNextState(-2);
						Actor.enabled = false;
					}
					break;
				}
				case 1: {
					// Touching the zone without player flag 0x8000000 kills it and saves its id as
					// the checkpoint.
					if (this.isCollidingWithPlayer() && (GameCanvas.player.flags & 0x8000000) == 0x0) {
						this.deactivate(true);
						GameCanvas.saveCheckpoint(this.id);
					}
					break;
				}
				case 2: {
					// Sends event 30 with the zone's left or right edge (params[9] 0 or not) and
					// its top when the player overlaps that edge.
					if (GameCanvas.player.overlapsEdge(
							this.computeAbsBounds(this.relBounds), this.params[9] == 0)) {
						GameCanvas.player.handleEvent(this, 30,
								this.absBounds[(this.params[9] == 0) ? 0 : 2],
								this.absBounds[1], 0);
					}
					break;
				}
				case 3: {
					if (insideBox(GameCanvas.player.x, GameCanvas.player.y,
							this.computeAbsBounds(this.relBounds))) {
						GameCanvas.player.handleEvent(this, 31, 0, 0, 0);
					}
					break;
				}
				case 4: {
					if (insideBox(GameCanvas.player.x, GameCanvas.player.y,
							this.computeAbsBounds(this.relBounds))) {
						GameCanvas.player.handleEvent(this, 33, 0, this.absBounds[1], 0);
					}
					break;
				}
				case 5: {
					if (overlaps(
							GameCanvas.player.computeAbsBounds(GameCanvas.player.relBounds),
							this.computeAbsBounds(this.relBounds))) {
						// When the player walks along the solid segment recorded in vars[0], the
						// two segments trade roles. The one underneath gains flag 131072, which
						// onCollide ignores for the player, and the other loses it. vars[4]
						// latches so this happens once per stay and resets when the player leaves.
						if (this.vars[4] != 1) {
							final Actor first = findByIdInList(this.vars[0]);
							if (first != null && first.id == GameCanvas.player.groundId
									&& GameCanvas.player.state == 1
									&& GameCanvas.player.vx != 0) {
								// swap the two linked segments and move the player onto the other one
								this.vars[4] = 1;
								final Actor from = findByIdInList(this.vars[0]);
								final Actor to = findByIdInList(this.vars[2]);
								final int fromSlot = this.vars[1];
								final int toSlot = this.vars[3];
								if (from != null && to != null) {
									from.setFlag(131072);
									to.clearFlag(131072);
									this.vars[2] = from.id;
									this.vars[0] = to.id;
									this.vars[3] = fromSlot;
									this.vars[1] = toSlot;
									GameCanvas.player.attachToSlot(this.vars[0], this.vars[1]);
								}
							}
						}
						break;
					}
					this.vars[4] = 0;
					break;
				}
				case 6: {
					// Copies the zone's box in whole units for the tile overlay and raises
					// PlayerActor.flagged while the player overlaps it.
					if (overlaps(GameCanvas.player.sweptBounds, this.sweptBounds)) {
						Actor.hitLeft = GameCanvas.toFixed(this.sweptBounds[0]);
						Actor.hitRight = GameCanvas.toFixed(this.sweptBounds[2]);
						Actor.hitTop = GameCanvas.toFixed(this.sweptBounds[1]);
						Actor.hitBottom = GameCanvas.toFixed(this.sweptBounds[3]);
						PlayerActor.flagged = true;
						break;
					}
					PlayerActor.flagged = false;
					break;
				}
				case 7: {
					// Once the player is inside, the zone moves to state 1. After that, the
					// player's x is clamped to the zone's right edge.
					if (this.state == 0) {
						if (insideBox(GameCanvas.player.x, GameCanvas.player.y,
								this.computeAbsBounds(this.relBounds))) {
							this.setNextState(1);
						}
						break;
					}
					if (this.state == 1 && GameCanvas.player.x > this.sweptBounds[2]) {
						GameCanvas.player.x = this.sweptBounds[2];
					}
					break;
				}
				case 8: {
					if (this.isCollidingWithPlayer()) {
						GameCanvas.triggerHit = true;
					}
					break;
				}
				case 9: {
					if (overlaps(
							GameCanvas.player.computeAbsBounds(GameCanvas.player.relBounds),
							this.computeAbsBounds(this.relBounds))) {
						GameCanvas.player.handleEvent(this, 38, 0, 0, 0);
					}
					break;
				}
				case 10: {
					if (GameCanvas.vehicle != null
							&& overlaps(
									GameCanvas.vehicle
											.computeAbsBounds(GameCanvas.vehicle.relBounds),
									this.computeAbsBounds(this.relBounds))
							&& GameCanvas.vehicle.absBounds[0] > this.absBounds[0]
							&& GameCanvas.vehicle.absBounds[2] < this.absBounds[2]) {
						GameCanvas.vehicle.setNextState(144);
					}
					break;
				}
				case 11: {
					if (overlaps(
							GameCanvas.player.computeAbsBounds(GameCanvas.player.relBounds),
							this.computeAbsBounds(this.relBounds))
							&& (tempActor = GameCanvas.findEntityById(this.params[9])) != null
							&& tempActor.type == 5 && tempActor.params[8] == 5) {
						tempActor.scanTargets();
					}
					break;
				}
				case 12: {
					if (this.state == 0) {
						// String 81 formatted with the app version scrolls up 5 pixels a tick from
						// y 328, wrapped at 620. Once its whole height has passed the top, the
						// zone loads level params[9] and takes params[10] out of play.
						GameCanvas.levelName = GameCanvas.formatString(
								GameCanvas.levelName = GameCanvas.getString(81),
								App.localize("MIDlet-Version"));
						GameCanvas.fontBanks[1].setPage(0);
						GameCanvas.scrollerLines = GameCanvas.fontBanks[1].computeLineBreaks(
								GameCanvas.levelName, 620);
						GameCanvas.scrollerY = 328;
						GameCanvas.scrollerHeight = GameCanvas.scrollerLines[0]
								* (GameCanvas.fontBanks[1].getFontHeight() + 1);
						this.setNextState(1);
						break;
					}
					if (this.state == 1) {
						if (GameCanvas.scrollerY > -GameCanvas.scrollerHeight) {
							GameCanvas.scrollerY -= 5;
						} else {
							this.setNextState(-2);
							GameCanvas.goToLevel(this.params[9]);
							GameCanvas.takeOutOfPlay(this.params[10]);
						}
					}
					break;
				}
				case 13: {
					// On difficulty 2 the zone just removes itself. Otherwise it sets chapter
					// params[9] + 102, bonusFlag when params[10] is 1 and fadeStep when params[10]
					// is above 1, then changes screen state.
					if (GameCanvas.difficulty == 2) {
						this.setNextState(-2);
						break;
					}
					if (this.state == 0) {
						GameCanvas.chapter = this.params[9] + 102;
						bonusFlag = (this.params[10] == 1);
						GameCanvas.fadeStep = 0;
						if (this.params[10] > 1) {
							GameCanvas.fadeStep = this.params[10];
						}
						GameCanvas.setNextState(26);
						this.setNextState(-2);
					}
					break;
				}
				case 14: {
					if (this.state == 0) {
						typedCount = 0;
						// The text is string params[9] + 130; letterCodes gets one random value
						// from 5 to 10 per character.
						final int length = GameCanvas.getString(textId = this.params[9] + 130).length();
						letterCodes = new int[length];
						for (int i = 0; i < length; i++) {
							letterCodes[i] = GameCanvas.randomBetween(5, 10);
						}
						this.setNextState(1);
					}
					if (this.state == 1 && typedCount > 10) {
						typedCount = 0;
						this.setNextState(3);
					}
					if (this.state == 3) {
						for (int i = 0; i < letterCodes.length; i++) {
							letterCodes[i]++;
						}
						if (++typedCount > 10) {
							this.setNextState(-2);
							letterCodes = null;
						}
					}
					break;
				}
				}
				break;
			}
			case 6: {
				// Type 6 region: vars[1] and vars[2] are its top and bottom, and vars[5] and
				// vars[6] its outer left and right. A player inside feels event 33 with the top,
				// and upward speed is cancelled above it. The side inset xDist shrinks linearly
				// from vars[3] − vars[5] at the top to 0 at the bottom. With top 0, bottom 1000,
				// an inset of 200 and the player at 500, xDist is 100; long arithmetic keeps the
				// product from overflowing.
				if (GameCanvas.player.x > this.vars[5] && GameCanvas.player.x < this.vars[6]
						&& GameCanvas.player.y > this.vars[1]
						&& GameCanvas.player.y - ClockConstants.dropOffset < this.vars[2]) {
					final long xDist = (long) (this.vars[2] - GameCanvas.player.y)
							* (this.vars[3] - this.vars[5])
							/ (this.vars[2] - this.vars[1]);
					if (GameCanvas.player.x - this.vars[5] > xDist
							&& this.vars[6] - GameCanvas.player.x > xDist) {
						GameCanvas.player.handleEvent(this, 33, 0, this.vars[1], 0);
						if (GameCanvas.player.sweptBounds[1] < this.vars[1]
								&& GameCanvas.player.vy < 0) {
							GameCanvas.player.vy = 0;
						}
					}
				}
				// Every 2000 time units, and on the first tick, a type 58 actor is launched at a
				// random x between vars[3] and vars[4] near the top, tied to this region.
				if (this.timer >= 2000) {
					this.timer = 0;
				}
				if (this.timer == 0) {
					final Actor sub = GameCanvas.createSpriteFromType(58, 8, 0, 0);
					sub.anim.select(GameCanvas.randomBetween(0, 4), -1);
					sub.setPosition(GameCanvas.randomBetween(this.vars[3], this.vars[4]),
							this.vars[1] + ClockConstants.launchOffset);
					sub.vy = ClockConstants.launchSpeed;
					sub.setFlag(1024);
					sub.target = this;
					sub.computeFrameBounds();
				}
				break;
			}
			case 7: {
				if (GameCanvas.player.target != this && this.state != 159) {
					final Actor player = GameCanvas.player;
					final int[] box = this.computeAbsBounds(this.relBounds);
					boolean touching = false;
					// Checks the player's two top corners. With diagonal motion it tests the
					// segment the corner travels against a one-unit strip along the box's bottom
					// edge; otherwise it tests the corner point against the whole box. A touch
					// sends event 34, and a sloped slide (vars[4] set) starts moving in 157.
					for (int side = 0; side < 2; ++side) {
						final int x0 = player.x + player.relBounds[(side == 0) ? 0 : 2];
						final int y0 = player.y + player.relBounds[1];
						if (player.dx != 0 && player.dy != 0) {
							final int x1 = player.dx + x0;
							final int y1 = player.dy + y0;
							Actor.bounds[0] = box[0];
							Actor.bounds[2] = box[2];
							Actor.bounds[1] = box[1];
							Actor.bounds[3] = box[3];
							Actor.bounds[1] = Actor.bounds[3] - 1;
							if (overlaps4(Actor.bounds, x0, y0, x1, y1)) {
								touching = true;
								break;
							}
						} else if (insideBox(x0, y0, box)) {
							touching = true;
							break;
						}
					}
					if (touching) {
						GameCanvas.player.handleEvent(this, 34, 0, 0, 0);
						if (this.vars[4] != 0 && this.state != 157) {
							this.setNextState(157);
						}
					}
				}
				// A flat slide left in 156 returns to its spawn point once 60 units outside the
				// view box.
				if (this.vars[4] == 0 && this.state == 156
						&& this.checkAhead(60)) {
					this.x = this.params[2] << 8;
					this.y = this.params[3] << 8;
				}
				switch (this.state) {
				case 157: {
					// The slide follows its line with speed capped at slideSpeed along angle and
					// stops in 159 at the far end vars[2], from either direction.
					this.interpolateY();
					this.setMaxSpeed(ClockConstants.slideSpeed, this.angle);
					if ((this.vars[2] > this.vars[0] && this.x >= this.vars[2])
							|| (this.vars[2] < this.vars[0]
									&& this.x <= this.vars[2])) {
						this.setNextState(159);
					}
					break;
				}
				case 158: {
					this.interpolateY();
					this.setMaxSpeed(ClockConstants.slideSpeed, this.angle);
					// A pushed slide returns to 156 when its velocity turns past zero against its
					// angle, and stops in 159 if it leaves the range between the end points.
					if ((this.angle == Tuning.FULL_TURN && this.vx <= 0)
							|| (this.angle == Tuning.HALF_TURN && this.vx >= 0)) {
						this.setNextState(156);
						this.stopMotion();
					}
					if (!GameCanvas.inRange(this.vars[0], this.vars[2], this.x)) {
						this.setNextState(159);
					}
					break;
				}
				case 159: {
					// A stopped slide returns to spawn and waits in 156 once 120 units outside the
					// view box.
					if (this.checkAhead(120)) {
						this.x = this.params[2] << 8;
						this.y = this.params[3] << 8;
						this.clearFlag(4096);
						this.setNextState(156);
						this.stopMotion();
					}
					break;
				}
				}
				break;
			}
			case 10: {
				if ((this.flags & 0x2000000) != 0x0) {
					boolean match = false;
					// On a match the zone kills itself and acts on ids params[13] to params[15] by
					// mode params[16]. Mode 0 takes them out of play and 5 does nothing. Any other
					// mode brings them in, passing true only for mode 2, and marks them with flag
					// 0x20.
					switch (this.params[8]) {
					case 0: {
						if ((GameCanvas.currentTarget.flags & 0x40000000) == 0x0
								&& this.isCollidingWithPlayer()) {
							this.deactivate(true);
							match = true;
						}
						break;
					}
					case 1: {
						// Fires when any of params[10] to params[12] stands inside the box; the
						// player counts only with energy left. params[9] is lowered in place on
						// each such tick and the zone fires once it drops below 0, so 2 fires on
						// the third tick.
						boolean found = false;
						for (int j = 0; j < 3; ++j) {
							final Actor sub = GameCanvas
									.findEntityById(this.params[j + 10]);
							if (sub != null
									&& (sub.type != 1 || GameCanvas.player.energy > 0)
									&& insideBox(sub.x, sub.y,
											this.computeAbsBounds(this.relBounds))) {
								found = true;
								break;
							}
						}
						if (found && --this.params[9] < 0) {
							this.deactivate(true);
							match = true;
						}
						break;
					}
					case 4: {
						// Fires when every listed id above 0 is gone, meaning missing, removed or
						// killed, with the same params[9] countdown.
						boolean allGone = true;
						for (int j = 0; j < 3; ++j) {
							final short id = this.params[j + 10];
							if (id > 0) {
								final Actor sub = GameCanvas.findEntityById(id);
								if (sub != null && (sub.flags & 0x80000000) == 0x0
										&& (sub.flags & 0x4000000) == 0x0) {
									allGone = false;
								}
							}
						}
						if (allGone && --this.params[9] < 0) {
							this.deactivate(true);
							match = true;
						}
						break;
					}
					case 7: {
						if ((GameCanvas.currentTarget.flags & 0x40000000) == 0x0
								&& this.isCollidingWithPlayer()
								&& GameCanvas.player.isAttached()) {
							this.deactivate(true);
							match = true;
						}
						break;
					}
					default:
						break;
					}
					if (match) {
						final short mode = this.params[16];
						for (int k = 0; k < 3; ++k) {
							final short id2 = this.params[k + 13];
							if (mode == 0) {
								GameCanvas.takeOutOfPlay(id2);
							} else if (mode != 5) {
								final Actor shown = GameCanvas.bringIntoPlay(id2, mode == 2);
								if (shown != null) {
									shown.flags |= 0x20;
								}
							}
						}
					}
				}
				break;
			}
			case 11: {
				this.runTilePlatform();
				break;
			}
			case 12: {
				// While moving and without flag 4096, each axis of velocity steps by chaseStep
				// toward the player, clamped to ±chaseLimit.
				if ((this.vx != 0 || this.vy != 0) && !this.hasFlag(4096)) {
					if (GameCanvas.player.x > this.x) {
						this.vx += ClockConstants.chaseStep;
					} else {
						this.vx -= ClockConstants.chaseStep;
					}
					if (GameCanvas.player.y > this.y) {
						this.vy += ClockConstants.chaseStep;
					} else {
						this.vy -= ClockConstants.chaseStep;
					}
					if (this.vx > ClockConstants.chaseLimit) {
						this.vx = ClockConstants.chaseLimit;
					}
					if (this.vy > ClockConstants.chaseLimit) {
						this.vy = ClockConstants.chaseLimit;
					}
					if (this.vx < -ClockConstants.chaseLimit) {
						this.vx = -ClockConstants.chaseLimit;
					}
					if (this.vy < -ClockConstants.chaseLimit) {
						this.vy = -ClockConstants.chaseLimit;
					}
				}
				switch (this.state) {
				case 0: {
					if (overlaps(GameCanvas.player.sweptBounds, this.sweptBounds)) {
						// The pickup's sheet decides the reward: 0 a strike, 1 four health, 2 full
						// energy, 3 reserve 250, 4 a special charge, each with its own score and
						// sound. Then the pickup goes to state 20.
						switch (this.anim.sheetIndex) {
						case 0: {
							++PlayerActor.maxStrikes;
							GameCanvas.scores[3] += 1000;
							GameCanvas.playEffect(7);
							break;
						}
						case 1: {
							GameCanvas.player.addHealth(4);
							GameCanvas.scores[3] += 20;
							GameCanvas.playEffect(6);
							break;
						}
						case 2: {
							GameCanvas.player.energy = GameCanvas.player.maxEnergy;
							GameCanvas.scores[3] += 1000;
							GameCanvas.playEffect(7);
							break;
						}
						case 3: {
							PlayerActor.reserve += 250;
							GameCanvas.scores[3] += 50;
							GameCanvas.playEffect(7);
							if (PlayerActor.lastTarget == this) {
								PlayerActor.lastTarget = null;
							}
							break;
						}
						case 4: {
							GameCanvas.scores[3] += 300;
							++PlayerActor.specialCharges;
							GameCanvas.playEffect(7);
							break;
						}
						}
						this.setNextState(20);
					}
					break;
				}
				}
				break;
			}
			case 13: {
				// While GameCanvas.dirtyFlag is set, fadeLevel counts to 21, then both reset.
				if (GameCanvas.dirtyFlag && ++GameCanvas.fadeLevel > 20) {
					GameCanvas.fadeLevel = 0;
					GameCanvas.dirtyFlag = false;
				}
				break;
			}
			case 18: {
				// Teleporter. It does nothing unless the player is inside, the teleporter isn't
				// marked 0x20000000, and it has a linked source, a destination point, a dest index
				// or vars[0] set. The 0x20000000 mark, set on an arrival teleporter, is cleared
				// once the player leaves it, so arriving doesn't fire it straight back.
				final boolean playerInside = overlaps(GameCanvas.player.sweptBounds,
						this.sweptBounds);
				final short sourceId = this.params[11];
				int destX = this.params[15] << 8;
				int destY = this.params[16] << 8;
				final short dest = this.params[18];
				if (this.vars[0] == 0 && (sourceId <= 0 && (destX <= 0 || destY <= 0) && dest == -1
						|| (this.flags & 0x20000000) != 0x0 || !playerInside)) {
					if (!playerInside) {
						this.flags &= 0xDFFFFFFF;
					}
					break;
				}
				if (this.params[13] == 0) {
					// The effect starts only when the player enters while airborne and falling (vy
					// > 0). The player is flagged 134217728 until the type 61 effect ends.
					if (Actor.balloon == null) {
						if (this.vars[0] == 0 && (GameCanvas.player.isAttached()
								|| GameCanvas.player.vy <= 0)) {
							break;
						}
						(Actor.balloon = GameCanvas.createSpriteFromType(61, 13,
								GameCanvas.player.x, GameCanvas.player.y)).anim
										.select(3, 1);
						Actor.balloon.setFlag(128);
						GameCanvas.player.setFlag(134217728);
						break;
					}
					if (Actor.balloon.anim.isFinished()) {
						// Once the effect finishes, a dest of 0 or more hands over to screen state
						// 19 and hides the teleporter with flag 8.
						if (dest >= 0) {
							GameCanvas.actionPending = true;
							GameCanvas.setNextState(19);
							this.setFlag(8);
							break;
						}
						final short from = this.params[12];
						final Actor source = GameCanvas.findEntityById(sourceId);
						short to;
						// A linked source teleporter supplies the arrival point and its camera
						// zone id from params[12]; without one, the point comes from params[15]
						// and params[16].
						if (source != null) {
							to = source.params[12];
							destX = source.x;
							destY = source.y;
							source.flags |= 0x20000000;
						} else {
							to = -1;
						}
						Actor.balloon.setPosition(destX, destY);
						Actor.balloon.anim.select(4, 1);
						GameCanvas.player.setPosition(destX, destY);
						if (this.params[14] == 1) {
							GameCanvas.player.setCrouching(true);
						}
						GameCanvas.player.setNextState(0);
						if (GameCanvas.cameraZone != null && GameCanvas.cameraZone.id != to) {
							GameCanvas.cameraZone.deactivate(false);
						}
						// Camera zones swap when leaving and arriving zones differ. The new zone
						// is activated and run at once, so it holds the camera before
						// updateEntities and updateCamera run.
						if (from != to) {
							if (from > 0) {
								GameCanvas.findEntityById(from).deactivate(false);
							}
							if (to > 0) {
								final Actor newZone = GameCanvas.findEntityById(to);
								newZone.activate();
								newZone.runBehavior();
							}
						}
						GameCanvas.needsRedraw2 = true;
						GameCanvas.updateEntities();
						GameCanvas.updateCamera();
						if (this.vars[0] == 1) {
							this.vars[0] = 0;
							this.setFlag(134217728);
						}
					}
				}
				break;
			}
			case 19: {
				// Bit 0x4000 (type 14) is removed from the mask while glider.vars[2] is positive,
				// and bit 0x200000 (type 21) while companion.vars[0] is. Those are the 3000-unit
				// timers set by type 20 pickups of sheet 1 and counted by code outside this class.
				Actor.typeMaskLo = 2113536L;
				if (GameCanvas.glider.vars[2] > 0) {
					Actor.typeMaskLo &= ~0x4000L;
				}
				if (GameCanvas.companion.vars[0] > 0) {
					Actor.typeMaskLo &= ~0x200000L;
				}
				// Hitting the glider removes this actor, plays effect 8 and scatters three pieces
				// at random speeds from half to full spreadRange in a random direction, plus one
				// burst.
				if ((hovered = this.findTargetFor(GameCanvas.difficulty * 5)) != null
						&& hovered == GameCanvas.glider) {
					this.setNextState(-2);
					GameCanvas.playEffect(8);
					for (int i = 0; i < 3; ++i) {
						(tempActor = GameCanvas.createSpriteFromType(61, 13,
								this.x, this.y)).anim.select(8, -1);
						tempActor.vx = GameCanvas.randomBetween(
								ClockConstants.spreadRange >> 1, ClockConstants.spreadRange);
						if (GameCanvas.random.nextInt() % 2 == 0) {
							tempActor.vx = -tempActor.vx;
						}
					}
					(tempActor = GameCanvas.createSpriteFromType(61, 13,
							this.x, this.y)).anim.select(0, 1);
					tempActor.computeFrameBounds();
				}
				break;
			}
			case 20: {
				if (overlaps(GameCanvas.glider.sweptBounds, this.sweptBounds)) {
					// Glider pickups: sheet 0 adds to glider.vars[0] and grants a strike on
					// exactly the 50th, sheet 1 starts the 3000 timer, and sheet 2 adds to
					// glider.vars[1]. The companion only takes sheet 1.
					switch (this.anim.sheetIndex) {
					case 0: {
						++GameCanvas.glider.vars[0];
						GameCanvas.scores[3] += 50;
						if (GameCanvas.glider.vars[0] == 50) {
							++PlayerActor.maxStrikes;
						}
						GameCanvas.playEffect(9);
						break;
					}
					case 1: {
						GameCanvas.glider.vars[2] = 3000;
						GameCanvas.scores[3] += 1000;
						GameCanvas.playEffect(7);
						break;
					}
					case 2: {
						GameCanvas.scores[3] += 300;
						++GameCanvas.glider.vars[1];
						GameCanvas.playEffect(10);
						break;
					}
					}
					this.setNextState(-2);
					break;
				}
				if (overlaps(GameCanvas.companion.sweptBounds, this.sweptBounds)) {
					switch (this.anim.sheetIndex) {
					case 1: {
						GameCanvas.companion.vars[0] = 3000;
						this.setNextState(-2);
						break;
					}
					}
				}
				break;
			}
			case 22: {
				// On difficulty 2, sheets 6 to 13 are removed. Sheet 0 plays a sound and switches
				// to sheet 1 the first time the player enters its zone box.
				if (GameCanvas.difficulty == 2
						&& this.anim.sheetIndex >= 6
						&& this.anim.sheetIndex <= 13) {
					this.setNextState(-2);
				}
				if (this.anim.sheetIndex == 0) {
					this.zoneBounds();
					if (isPlayerInBounds()) {
						GameCanvas.playSound(1, 10);
						this.anim.select(1, -1);
					}
				}
				break;
			}
			case 24: {
				// Children spawned by the patterns below have params null and the sign flag. They
				// hurt mask targets except in state 226, and in 224 or -2 only up to half of their
				// frames.
				if (this.hasFlag(Integer.MIN_VALUE) && this.params == null) {
					if (this.state != 226 && (this.state != 224 && this.state != -2
							|| this.anim.position <= this.anim.spriteSheet.getAnimFrameCount(
									this.anim.sheetIndex) / 2)) {
						Actor.typeMaskLo = 2147483650L;
						tempActor = this.findTargetFor(GameCanvas.difficulty * 5);
					}
					break;
				}
				if (this.target != null && this.target.type == 32 && this.checkAhead(60)) {
					this.setNextState(-2);
				}
				// params[9] picks the pattern: 0 a hazard that waits a random time in 214, then
				// 215. 1 spawns children along a line. 2 drops pairs when the player passes below.
				// 3 walks and drops children. 4 fires random bursts.
				switch (this.params[9]) {
				case 0: {
					Actor.typeMaskLo = 2147483650L;
					this.findTargetFor(GameCanvas.difficulty * 5);
					if (this.state == 0) {
						this.setNextState(214);
						break;
					}
					if (this.state == 214) {
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							this.setNextState(215);
						}
					}
					break;
				}
				case 1: {
					// Every params[10] time units a child spawns vars[1] whole units along.
					// vars[1] steps 30 toward params[7] in its sign, and at the end it resets and
					// waits params[11].
					this.vars[0] -= GameCanvas.frameTime;
					if (this.vars[0] <= 0) {
						(tempActor = GameCanvas.createSpriteFromType(24, 22, this.x
								+ (this.vars[1] << 8), this.y)).setNextState(224);
						this.vars[0] = this.params[10];
						if (this.params[7] > 0) {
							this.vars[1] += 30;
							if (this.vars[1] >= this.params[7]) {
								this.vars[1] = 0;
								this.vars[0] = this.params[11];
							}
						} else {
							this.vars[1] -= 30;
							if (this.vars[1] <= this.params[7]) {
								this.vars[1] = 0;
								this.vars[0] = this.params[11];
							}
						}
					}
					break;
				}
				case 2: {
					if (this.state == 0) {
						this.setNextState(216);
						break;
					}
					if (this.state == 216) {
						// The player inside the span of params[7] units and within landRange above
						// starts a drop run: pairs spread ±spreadOffset around the span's centre,
						// and vars[1] steps −30 until it reaches params[8].
						if (GameCanvas.player.x > Math.min(
								(this.params[7] << 8) + this.x, this.x)
								&& GameCanvas.player.x < Math.max(
										(this.params[7] << 8) + this.x, this.x)
								&& GameCanvas.player.y < this.y && GameCanvas.player.y > this.y
										- ClockConstants.landRange) {
							this.setNextState(217);
							this.vars[0] = this.params[11];
						}
						break;
					}
					if (this.state == 217) {
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x + (this.params[7] >> 1 << 8)
											- ClockConstants.spreadOffset,
									this.y + (this.vars[1] << 8))).setNextState(224);
							this.vars[0] = this.params[10];
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x + (this.params[7] >> 1 << 8)
											+ ClockConstants.spreadOffset,
									this.y + (this.vars[1] << 8))).setNextState(224);
							this.vars[0] = this.params[10];
							this.vars[1] -= 30;
							if (this.vars[1] <= this.params[8]) {
								this.vars[1] = 0;
								this.setNextState(216);
							}
						}
					}
					break;
				}
				case 3: {
					if (this.state == 0) {
						this.setNextState(218);
						break;
					}
					if (this.state == 218) {
						// Starts on the player entering the box spanned by params[7] and
						// params[8], or on the sign flag. It waits params[11], walks at stepSpeed
						// dropping a child every params[10], and follows connected segments with
						// tryLeapAlongPath. With none found it falls in 221 and resets to spawn
						// when outside the view box.
						if ((GameCanvas.player.x > Math.min(
								(this.params[7] << 8) + this.x, this.x)
								&& GameCanvas.player.x < Math.max(
										(this.params[7] << 8) + this.x, this.x)
								&& GameCanvas.player.y > Math.min(
										(this.params[8] << 8) + this.y, this.y)
								&& GameCanvas.player.y < Math.max(
										(this.params[8] << 8) + this.y, this.y))
								|| this.hasFlag(Integer.MIN_VALUE)) {
							this.setNextState(219);
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x, this.y)).setNextState(226);
							this.vars[0] = this.params[11];
							this.setFlag(128);
						}
						break;
					}
					if (this.state == 219) {
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							this.setNextState(220);
							this.setVx((this.params[7] > 0) ? ClockConstants.stepSpeed
									: (-ClockConstants.stepSpeed));
							this.applyGravity();
						}
						break;
					}
					if (this.state == 220) {
						this.applyGravity();
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x, this.y)).setNextState(224);
							tempActor.target = this;
							this.vars[0] = this.params[10];
						}
						if (!this.isAttached() && !this.tryLeapAlongPath()) {
							this.setNextState(221);
							this.setVx((this.params[7] > 0) ? ClockConstants.stepSpeed
									: (-ClockConstants.stepSpeed));
							this.clearFlag(1024);
						}
						break;
					}
					if (this.state == 221) {
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x, this.y)).setNextState(224);
							tempActor.target = this;
							this.vars[0] = this.params[10];
						}
						if (this.checkAhead(0)) {
							this.setNextState(218);
							this.x = this.params[2] << 8;
							this.y = this.params[3] << 8;
							this.setFlag(1024);
							this.clearFlag(128);
						}
					}
					break;
				}
				case 4: {
					if (this.state == 0) {
						this.setNextState(222);
						break;
					}
					if (this.state == 222) {
						this.vars[0] -= GameCanvas.frameTime;
						if (this.vars[0] <= 0) {
							// Each shot faces randomly (50%) and is the special 225 kind 70% of
							// the time. 30% of shots continue the burst after 800 or 300 time
							// units, with odd-numbered shots raised by wobbleOffset; the others
							// end it and draw a new random pause.
							final boolean flip = GameCanvas.randomBetween(0, 100) <= 50;
							final boolean special = GameCanvas.randomBetween(0, 100) <= 70;
							final boolean isLast = GameCanvas.randomBetween(0, 100) <= 30;
							(tempActor = GameCanvas.createSpriteFromType(24, 22,
									this.x, this.y - ((this.vars[1] % 2 == 1)
											? ClockConstants.wobbleOffset
											: 0))).setFacing(flip);
							tempActor.setNextState(special ? 225 : 224);
							if (isLast) {
								++this.vars[1];
								this.vars[0] = (special ? 800 : 300);
							} else {
								this.vars[1] = 0;
								this.vars[0] = GameCanvas.randomBetween(this.params[10],
										this.params[11]);
							}
						}
					}
					break;
				}
				}
				break;
			}
			case 29: {
				this.runCarryingPlatform();
				break;
			}
			case 30: {
				// The params[7] 0 part is the mover. In 241 it moves at dropSpeedA during the
				// first half of the other part's frame count (vars[1]) and at dropSpeedB after,
				// stopping at (params[3] << 8) − dropRange. In 242 it returns to params[3].
				if (this.params[7] == 0) {
					switch (this.state) {
					case 0: {
						this.target = GameCanvas.findEntityById(this.params[8]);
						this.setNextState(240);
						break;
					}
					case 241: {
						if (this.target.anim.position <= this.target.vars[1] >> 1) {
							this.setVy(ClockConstants.dropSpeedA);
						} else {
							this.setVy(ClockConstants.dropSpeedB);
						}
						if (this.y <= (this.params[3] << 8) - ClockConstants.dropRange) {
							this.stopMotion();
						}
						break;
					}
					case 242: {
						this.setVy(ClockConstants.dropSpeedC);
						if (this.y >= this.params[3] << 8) {
							this.stopMotion();
						}
						break;
					}
					}
					break;
				}
				switch (this.state) {
				case 0: {
					// The other part records its sheet-1 frame count for the mover's speed switch.
					this.target = GameCanvas.findEntityById(this.params[8]);
					this.setNextState(238);
					this.vars[1] = this.anim.spriteSheet.getAnimFrameCount(1);
					break;
				}
				}
				break;
			}
			case 35: {
				switch (this.state) {
				case 0: {
					this.setNextState(245);
					break;
				}
				case 245: {
					// The zone summons one bomb run when the player enters its box and no run is
					// active. The type 63 actor gets its four vars here, since initState allocates
					// none for 63, and starts in 255.
					this.zoneBounds();
					if (!summoned && isPlayerInBounds()) {
						this.setNextState(246);
						this.vars[0] = 0;
						summoned = true;
					}
					break;
				}
				case 246: {
					if (this.vars[0] == 0) {
						(tempActor = GameCanvas.createSpriteFromType(63, -1,
								this.x, this.y)).setFlag(128);
						tempActor.vars = new int[4];
						tempActor.setNextState(255);
						this.vars[0] = 1;
					}
					break;
				}
				}
				break;
			}
			case 39: {
				switch (this.state) {
				case 0: {
					this.setNextState(267);
					break;
				}
				}
				break;
			}
			case 40: {
				this.runDock();
				break;
			}
			case 42: {
				this.runFerry();
				break;
			}
			case 43: {
				this.runDropPlatform();
				break;
			}
			case 53: {
				this.runOrbitPlatform();
				break;
			}
			case 58: {
				// Type 58 hurts mask targets each tick. It is removed once 320 units outside the
				// view box, or 1280 while tied to a type 6 region. Below the region's bottom it
				// falls freely, and below its top it sinks at sinkSpeed.
				Actor.typeMaskLo = 2147483650L;
				hovered = this.findTargetFor(GameCanvas.difficulty * 5);
				if (this.checkAhead(this.target == null ? 320 : 1280)) {
					this.setNextState(-2);
				}
				if (this.target != null && this.target.type == 6) {
					if (this.y > this.target.vars[2]) {
						this.setFlag(4096);
						this.setFlag(1024);
						this.target = null;
					} else if (this.y > this.target.vars[1]) {
						this.clearFlag(4096);
						this.vy = ClockConstants.sinkSpeed;
					}
				}
				if (this.isAttached()) {
					// Landing with flag 1024 still set leaves a burst at its feet and stops vy.
					if (this.hasFlag(1024)) {
						GameCanvas
								.createSpriteFromType(61, 13,
										this.sweptBounds[0] + this.sweptBounds[2] >> 1, this.sweptBounds[3])
								.anim.select(2, 1);
						this.vy = 0;
					}
					this.clearFlag(1024);
				}
				break;
			}
			case 61: {
				// The teleport effect removes itself once its arrival sheet 4 finishes, and gives
				// the player back control.
				if (Actor.balloon == this) {
					if (this.anim.sheetIndex == 4 && this.anim.isFinished()) {
						this.setNextState(-2);
						Actor.balloon = null;
						GameCanvas.player.clearFlag(134217728);
					}
					break;
				}
				effects: {
					// animSheets[39] and [38] effects hurt with amount 5 while vars[0] is 0 and
					// end with their animation. The [39] effect also stops and plays sheet 3 on
					// ground. animSheets[13] sheet 7 bounces off ground with a random spread,
					// sheet 8 stops after 200, and sheets 12 to 17 step to the next sheet every
					// 400.
					if (this.anim.spriteSheet != GameCanvas.animSheets[0]) {
						if (this.anim.spriteSheet == GameCanvas.animSheets[39]) {
							if (this.vars[0] == 0) {
								Actor.typeMaskLo = 2147483650L;
								this.findTargetFor(5);
							}
							if (this.anim.isFinished()) {
								this.setNextState(-2);
							} else if (this.isAttached()) {
								this.vx = 0;
								this.anim.select(3, 1);
							}
						} else if (this.anim.spriteSheet == GameCanvas.animSheets[38]) {
							if (this.vars[0] == 0) {
								Actor.typeMaskLo = 2147483650L;
								this.findTargetFor(5);
							}
							if (this.anim.isFinished()) {
								this.setNextState(-2);
							}
						} else if (this.anim.spriteSheet == GameCanvas.animSheets[13]) {
							switch (this.anim.sheetIndex) {
							case 7:
								if (this.isAttached()) {
									this.clearFlag(1024);
									this.vx = -this.faceLeftSign(
											ClockConstants.wobbleRange + GameCanvas.randomBetween(
													-ClockConstants.wobbleRange, ClockConstants.wobbleRange));
									this.vy = -ClockConstants.wobbleRange << 1;
								}
								break effects;
							case 8:
								if (this.timer >= 200) {
									this.vx = 0;
								}
								break effects;
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
								if (this.timer >= 400) {
									this.anim.select(this.anim.sheetIndex + 1, -1);
									this.timer = 0;
								}
								break;
							case 18:
								break;
							default:
								break effects;
							}
							// sway left and right in 100 ms steps
							final int phase = this.timer / 100 % 4;
							if (phase != 1 && phase != 2) {
								this.vx = ClockConstants.wobbleSpeed;
							} else {
								this.vx = -ClockConstants.wobbleSpeed;
							}
						} else if (this.anim.spriteSheet == GameCanvas.animSheets[22]
								&& this.anim.sheetIndex == 6) {
							Actor.typeMaskLo = 2147483650L;
							this.findTargetFor(GameCanvas.difficulty * 5);
						}
					}
				}
				boolean remove = false;
				// In compact mode, effects more than 100 units (25600) above or below the view box
				// are removed.
				if (GameCanvas.compactMode) {
					if (this.anim != null && this.anim.sheetIndex >= 0) {
						this.offsetBounds(this.getRotatedBounds(bounds));
					}
					if (bounds[3] < GameCanvas.bounds[1] - 25600
							|| bounds[1] > GameCanvas.bounds[3] + 25600) {
						remove = true;
					}
				}
				// Outside compact mode, effects are also removed 320 units outside the view box or
				// when their animation ends. A removed effect is also cleared from
				// PlayerActor.projectile or marker.
				if (!remove && ((!GameCanvas.compactMode && this.checkAhead(320))
						|| this.anim.isFinished())) {
					remove = true;
				}
				if (remove) {
					this.setNextState(-2);
					if (PlayerActor.projectile == this) {
						PlayerActor.projectile = null;
					} else if (PlayerActor.marker == this) {
						PlayerActor.marker = null;
					}
				}
				if (PlayerActor.projectile == this) {
					// Projectile sheets other than 1 and 3 hit with findTargetFor at amount 300.
					// Sheets 1 and 3 scan list 4 for targets ahead of the player along a curved
					// path.
					if (this.anim.sheetIndex != 3 && this.anim.sheetIndex != 1) {
						Actor.typeMaskLo = 1450108919333585680L;
						Actor.typeMaskHi = 2L;
						this.findTargetFor(300);
						break;
					}
					Actor sub = Actor.lists[4];
					Actor.typeMaskLo = 1450108919333585680L;
					Actor.typeMaskHi = 2L;
					boolean hit = false;
					Actor next;
					for (; sub != null; sub = next) {
						next = sub.listNext[4];
						if (((sub.type < 64
								&& (1L << sub.type & Actor.typeMaskLo) != 0x0L)
								|| (sub.type >= 64 && (1L << sub.type - 64
										& Actor.typeMaskHi) != 0x0L))
								&& sub != this) {
							// distance from the curved shot path to the target's center
							int dist = -1;
							if (!this.isFacingLeft() && sub.x > GameCanvas.player.x) {
								// lead is two thirds of the approximate distance to the target's
								// vertical centre; it shortens the x gap, and bends the y gap one
								// way on sheet 1 and the other way on sheet 3. A target 300 units
								// ahead at the shot's height gives lead 192 and, on sheet 1, dist
								// approxDist(108, 192) = 227.
								int lead = (approxDist(sub.x - this.x,
										(sub.sweptBounds[1] + sub.sweptBounds[3] >> 1) - this.y) << 1) / 3;
								final int deltaX = sub.x - this.x - lead;
								final int deltaY = (sub.sweptBounds[1] + sub.sweptBounds[3] >> 1) - this.y;
								if (this.anim.sheetIndex != 1) {
									lead = -lead;
								}
								dist = approxDist(deltaX, lead + deltaY);
							} else if (this.isFacingLeft() && sub.x < GameCanvas.player.x) {
								int lead = (approxDist(sub.x - this.x,
										(sub.sweptBounds[1] + sub.sweptBounds[3] >> 1) - this.y) << 1) / 3;
								final int deltaX = sub.x - this.x + lead;
								final int deltaY = (sub.sweptBounds[1] + sub.sweptBounds[3] >> 1) - this.y;
								if (this.anim.sheetIndex != 1) {
									lead = -lead;
								}
								dist = approxDist(deltaX, lead + deltaY);
							}
							// The shift applies to the difference, so the test passes when dist is
							// within twice the target's height.
							if (dist >= 0 && dist <= sub.sweptBounds[3] - sub.sweptBounds[1] << 1) {
								hit = true;
							}
							if (hit) {
								if (sub.type == 32) {
									sub.handleEvent(this, 0, this.x, this.y, 50);
								} else {
									sub.handleEvent(this, 0, this.x, this.y, 300);
								}
							}
						}
						hit = false;
					}
				}
				break;
			}
			case 63: {
				this.runBombRain();
				break;
			}
			case 64: {
				this.runBomb();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Returns true when the current frame's world box lies entirely outside GameCanvas.bounds
	 * widened by dist whole units on every side. The behaviors use it to remove or respawn actors.
	 * Without a selected sheet, bounds keeps its previous content.
	 */
	public final boolean checkAhead(final int dist) {
		if (this.anim != null && this.anim.sheetIndex >= 0) {
			this.offsetBounds(this.getRotatedBounds(Actor.bounds));
		}
		for (int i = 0; i < 4; ++i) {
			// ((i / 2 << 1) − 1) is -1 for the left and top edges and +1 for the right and bottom
			// ones. dist 60 moves each edge 15360 outward.
			Actor.scratchBounds[i] = GameCanvas.bounds[i]
					+ ((i / 2 << 1) - 1) * (dist << 8);
		}
		return !overlaps(Actor.scratchBounds, Actor.bounds);
	}

	/**
	 * Adds frameTime to timer and tests for expiry. With a sprite row whose column 2 is nonzero,
	 * the state expires once timer reaches that value; otherwise it expires when the animation
	 * finishes. On expiry a queued nextState wins over the row's follow-up in column 4.
	 */
	public final void tickTimer() {
		boolean expired = false;
		this.timer += GameCanvas.frameTime;
		if (this.animRow != -1 && this.getAnimParam(2) != 0) {
			if (this.timer >= this.getAnimParam(2)) {
				expired = true;
			}
		} else if (this.anim != null && this.anim.isFinished()) {
			expired = true;
		}
		if (expired && this.nextState != -1) {
			this.setNextState(this.nextState);
		} else if (expired && this.animRow != -1
				&& this.getAnimParam(4) != -1) {
			this.setNextState(this.getAnimParam(4));
		}
	}

	final boolean hasFlag(final int mask) {
		return (this.flags & mask) != 0x0;
	}

	/**
	 * With targetSpeed of 0 or more, it turns angle to 0 or halfTurn toward the player and sets
	 * the facing from it. With a negative targetSpeed, it keeps the angle and flips vx toward the
	 * player instead.
	 */
	public final void facePlayer() {
		if (this.targetSpeed >= 0) {
			if (GameCanvas.player.x < this.x) {
				this.angle = GameCanvas.halfTurn;
			} else {
				this.angle = 0;
			}
			final int tempRotation = this.angle % GameCanvas.fullTurn;
			if (tempRotation <= GameCanvas.threeQuarterTurn
					&& tempRotation >= GameCanvas.quarterTurn) {
				this.setFacing(true);
			} else {
				this.setFacing(false);
			}
		} else if (GameCanvas.player.x < this.x) {
			this.vx = -Math.abs(this.vx);
			this.setFacing(true);
		} else {
			this.vx = Math.abs(this.vx);
			this.setFacing(false);
		}
	}

	final void setFlag(final int bit) {
		this.flags |= bit;
	}

	final void clearFlag(final int bit) {
		this.flags &= ~bit;
	}

	public final boolean isDying() {
		return this.state == 20 || this.state == 21 || this.state == 22;
	}

	/**
	 * Returns the first list-4 actor in the type mask that passes the filters, so the draw order
	 * decides. For the player while aiming, some types and states are skipped and the target must
	 * lie within 40 degrees of the aim, or of the facing when aimAngle is -1. In high detail,
	 * targets whose vertical centre is visibilityRange or more away are skipped.
	 */
	public final Actor findTarget() {
		Actor found = null;
		for (Actor sub = lists[4]; sub != null; sub = sub.listNext[4]) {
			if ((sub.type >= 64 || (1L << sub.type & typeMaskLo) == 0x0L)
					&& (sub.type < 64 || (1L << sub.type - 64 & typeMaskHi) == 0x0L)) {
				continue;
			}
			if (this.type == 1) {
				if (GameCanvas.player.isAiming()) {
					if (sub.type == 58 && sub.target != null
							&& sub.target.type == 59) {
						continue;
					}
					if (sub.type == 16) {
						continue;
					}
					if (sub.type == 1) {
						continue;
					}
					if (sub.type == 60 && !sub.isAttached()) {
						continue;
					}
					if (sub.type == 48 && sub.state == 0) {
						continue;
					}
					int aim = PlayerActor.aimAngle;
					if (aim == -1) {
						if (this.isFacingLeft()) {
							aim = 180;
						} else {
							aim = 0;
						}
					}
					// atan2Lookup's 256-step result is scaled to degrees by × 360 >> 8, so 64
					// gives 90.
					PlayerActor.targetAngle = GameCanvas.atan2Lookup(sub.x - this.x,
							this.y - sub.y) * 360 >> 8;
					// Aim 0 wraps: only angles up to 40 or from 320 pass.
					if (aim == 0) {
						if (PlayerActor.targetAngle > 40 && PlayerActor.targetAngle < 320) {
							continue;
						}
					} else if (PlayerActor.targetAngle > aim + 40
							|| PlayerActor.targetAngle < aim - 40) {
						continue;
					}
				}
				if (GameCanvas.isHighDetail()
						&& Math.abs(sub.sweptBounds[3] + sub.sweptBounds[1]
								- (this.sweptBounds[1] + this.sweptBounds[3])) >> 1 >= ClockConstants.visibilityRange) {
					continue;
				}
			}
			found = sub;
			break;
		}
		return found;
	}

	final void setVx(final int value) {
		if (this.vx != value) {
			this.vx = value;
		}
	}

	/**
	 * Picks the list-4 actor in the mask nearest to GameCanvas.currentTarget by approxDist. The
	 * player, while aiming with a set aimAngle, only considers targets within 22 degrees of it and
	 * applies the same high-detail height filter. While crouching, the player measures from
	 * dropOffset below its origin.
	 */
	public final Actor findNearest() {
		Actor found = null;
		int foundDist = 0;
		Actor cursor = lists[4];
		while (cursor != null) {
			if ((cursor.type < 64
					&& (1L << cursor.type & typeMaskLo) != 0x0L)
					|| (cursor.type >= 64 && (1L << cursor.type - 64
							& typeMaskHi) != 0x0L)) {
				if (this.type == 1) {
					if (GameCanvas.player.isAiming()) {
						if (cursor.type == 48 && cursor.state == 0) {
							cursor = cursor.listNext[4];
							continue;
						}
						if (PlayerActor.aimAngle != -1) {
							PlayerActor.targetAngle = GameCanvas
									.atan2Lookup(cursor.x - this.x, this.y
											- cursor.y) * 360 >> 8;
							if (PlayerActor.aimAngle == 0) {
								if (PlayerActor.targetAngle > 22
										&& PlayerActor.targetAngle < 338) {
									cursor = cursor.listNext[4];
									continue;
								}
							} else if (PlayerActor.targetAngle > PlayerActor.aimAngle + 22
									|| PlayerActor.targetAngle < PlayerActor.aimAngle - 22) {
								cursor = cursor.listNext[4];
								continue;
							}
						}
					}
					if (GameCanvas.isHighDetail()
							&& Math.abs(cursor.sweptBounds[3] + cursor.sweptBounds[1]
									- (this.sweptBounds[1] + this.sweptBounds[3])) >> 1 >= ClockConstants.visibilityRange) {
						cursor = cursor.listNext[4];
						continue;
					}
				}
				int dist;
				if (this.type == 1 && GameCanvas.player.isCrouching()) {
					dist = approxDist(GameCanvas.currentTarget.x - cursor.x,
							GameCanvas.currentTarget.y + ClockConstants.dropOffset - cursor.y);
				} else {
					dist = approxDist(GameCanvas.currentTarget.x - cursor.x,
							GameCanvas.currentTarget.y - cursor.y);
				}
				if (found == null) {
					found = cursor;
					foundDist = dist;
				} else if (cursor.drawDepth() >= found.drawDepth() && (dist < foundDist
						|| cursor.drawDepth() > found.drawDepth())) {
					found = cursor;
					foundDist = dist;
				}
			}
			cursor = cursor.listNext[4];
		}
		return found;
	}

	final void setVy(final int value) {
		if (this.vy != value) {
			this.vy = value;
		}
	}

	/**
	 * Picks, among masked list-4 actors at or above this one (y not greater) and within
	 * proximityRange horizontally, the one with the smallest vertical gap.
	 */
	public final Actor findNearestAbove() {
		Actor found = null;
		int foundDy = 0;
		Actor cursor = lists[4];
		while (cursor != null) {
			if ((cursor.type < 64
					&& (1L << cursor.type & typeMaskLo) != 0x0L)
					|| (cursor.type >= 64 && (1L << cursor.type - 64
							& typeMaskHi) != 0x0L)) {
				if (cursor.y > this.y
						|| Math.abs(cursor.x - this.x) >= ClockConstants.proximityRange) {
					cursor = cursor.listNext[4];
					continue;
				}
				final int dy = this.y - cursor.y;
				if (found == null) {
					found = cursor;
					foundDy = dy;
				} else if (dy < foundDy) {
					found = cursor;
					foundDy = dy;
				}
			}
			cursor = cursor.listNext[4];
		}
		return found;
	}

	/**
	 * Adds time × frameTime / 1000 to vx, so time is a rate per 1000 time units.
	 */
	final void addScaledTime(final int time) {
		this.vx += GameCanvas.frameTime * time / 1000;
	}

	/**
	 * Fills scratch with this actor's world box for findTargetFor. Types 9, 37 and 38 use
	 * relBounds, type 36 the first slice and type 51 the current frame; all others use the frame
	 * box. A projectile's box is stretched by half its height up and down, so a 20-unit box
	 * becomes 40.
	 */
	void prepareBounds() {
		if (Actor.scratch == null) {
			Actor.scratch = new int[4];
		}
		switch (this.type) {
		case 9:
		case 37:
		case 38: {
			this.computeAbsBounds(this.relBounds);
			System.arraycopy(this.absBounds, 0, Actor.scratch, 0, 4);
			break;
		}
		case 36: {
			this.fillHitBox(Actor.scratch);
			this.offsetBounds(Actor.scratch);
			break;
		}
		case 51: {
			this.computeBoundsAt(0, Actor.scratch);
			this.offsetBounds(Actor.scratch);
			break;
		}
		case 61: {
			this.refreshPosture();
			if (PlayerActor.projectile == this) {
				// projectiles hit over twice their height
				halfHeight = Actor.scratch[3] - Actor.scratch[1] >> 1;
				Actor.scratch[1] -= halfHeight;
				Actor.scratch[3] += halfHeight;
			}
			break;
		}
		default: {
			this.refreshPosture();
			break;
		}
		}
	}

	final void addScaledTimeY(final int time) {
		this.vy += GameCanvas.frameTime * time / 1000;
	}

	/**
	 * Finishes setup after init, before the actor is activated. It sets flags 4096 and 1024 by
	 * category, allocates and fills vars per type, and puts the sprite at frame 0 with its table.
	 * It also runs setState for the current state, assigns the priority and computes the box.
	 */
	public final void initState() {
		if (this.hasTypeMask(0)) {
			this.setFlag(4096);
		}
		if (this.hasTypeMask(2)) {
			this.setFlag(1024);
		}
		switch (this.type) {
		case 1: {
			// Screen state 19 keeps all of the player's counters; 15 keeps strikes but resets
			// stamina, charges and remembered energy.
			if (GameCanvas.screenState != 19) {
				if (GameCanvas.screenState != 15) {
					// difficulty 1 gives 4 strikes and 1500 stamina; difficulty 2 gives 3
					// and 1000.
					PlayerActor.maxStrikes = 4 - (GameCanvas.difficulty - 1);
				}
				PlayerActor.stamina = ((GameCanvas.difficulty == 1) ? 1500 : 1000);
				PlayerActor.specialCharges = 0;
				PlayerActor.previousEnergy = 100;
			}
			GameCanvas.player.maxEnergy = 100;
			if (GameCanvas.displayMode == 8) {
				PlayerActor.previousEnergy = (GameCanvas.player.energy
						= GameCanvas.player.maxEnergy);
			}
			this.setFlag(8388608);
			break;
		}
		case 5: {
			if (this.params[8] == 5) {
				this.vars = new int[5];
				this.scanTargets();
				break;
			}
			// Finds the first point of each shape, among those without shape flag 0x200, lying
			// inside the zone whose next segment, or else previous segment, has a slope in
			// inEdgeZone, and stores the shape id and segment index. (i + i + 2) >> 2 turns value
			// index 4 into segment 2, and (i + i − 2) >> 2 into segment 1. A later matching shape
			// overwrites the result, and a shape with fewer than two points ends the scan.
			if (this.params[8] == 2) {
				this.vars = new int[2];
				this.computeFrameBounds();
				for (Actor sub = lists[1]; sub != null; sub = sub.listNext[1]) {
					if (sub.isKindTwo()) {
						final short shape = sub.params[7];
						final int[] hitBox = GameCanvas.levelFlags[shape];
						if (hitBox.length < 4) {
							break;
						}
						final int shapeFlags = GameCanvas.indexMap[shape];
						for (int i = 0; i < hitBox.length; i += 2) {
							final int px = hitBox[i] + sub.x;
							final int py = hitBox[i + 1] + sub.y;
							if ((shapeFlags & 0x200) == 0x0
									&& insideBox(px, py, this.computeAbsBounds(this.relBounds))) {
								if (i != hitBox.length - 2
										&& inEdgeZone(GameCanvas.shapeSlopes[sub.params[7]][i
												+ i + 2 >> 2] & 0xFF)) {
									this.vars[0] = sub.id;
									this.vars[1] = i >> 1;
									break;
								}
								if (i != 0
										&& inEdgeZone(GameCanvas.shapeSlopes[sub.params[7]][i
												+ i - 2 >> 2] & 0xFF)) {
									this.vars[0] = sub.id;
									this.vars[1] = i - 2 >> 1;
									break;
								}
							}
						}
					}
				}
			}
			break;
		}
		case 6: {
			this.vars = new int[7];
			// The region's edges in world << 8 units: vars[1] top and vars[2] bottom, vars[3] and
			// vars[4] the launch range, vars[5] and vars[6] the outer sides.
			this.vars[1] = this.params[3] + this.params[8] << 8;
			this.vars[2] = this.params[3] + this.params[12] << 8;
			this.vars[3] = this.params[2] + this.params[7] << 8;
			this.vars[4] = this.params[2] + this.params[9] << 8;
			this.vars[5] = this.params[2] + this.params[11] << 8;
			this.vars[6] = this.params[2] + this.params[13] << 8;
			this.setFlag(16777216);
			break;
		}
		case 7: {
			// The slide line runs from (params[7], params[8]) to (params[9], params[10]) relative
			// to spawn. vars[4] is 0 when both ends share a y.
			this.angle = GameCanvas.atan2Lookup(this.params[9] - this.params[7],
					this.params[10] - this.params[8]);
			this.vars = new int[5];
			this.vars[0] = this.x + (this.params[7] << 8);
			this.vars[1] = this.y + (this.params[8] << 8);
			this.vars[2] = this.x + (this.params[9] << 8);
			this.vars[3] = this.y + (this.params[10] << 8);
			this.vars[4] = ((this.params[8] == this.params[10]) ? 0 : 1);
			break;
		}
		case 9: {
			this.vars = new int[2];
			break;
		}
		case 13: {
			this.setFlag(16777216);
			break;
		}
		case 14: {
			if (GameCanvas.screenState != 19) {
				if (GameCanvas.screenState != 15) {
					PlayerActor.maxStrikes = 4 - (GameCanvas.difficulty - 1);
				}
				PlayerActor.stamina = ((GameCanvas.difficulty == 1) ? 1500 : 1000);
				PlayerActor.previousEnergy = 100;
			}
			this.vars = new int[4];
			break;
		}
		case 18: {
			this.vars = new int[1];
			break;
		}
		case 21: {
			this.vars = new int[1];
			this.setFlag(128);
			break;
		}
		case 24: {
			if (this.params == null
					|| (this.hasFlag(Integer.MIN_VALUE) && this.params == null)) {
				break;
			}
			if (this.params[9] == 0) {
				this.vars = new int[1];
				break;
			}
			if (this.params[9] == 1 || this.params[9] == 2) {
				this.vars = new int[2];
				this.setFlag(8);
				break;
			}
			if (this.params[9] == 3) {
				this.vars = new int[1];
				this.setFlag(8);
				this.setFlag(4096);
				this.setFlag(1024);
				break;
			}
			if (this.params[9] == 4) {
				this.vars = new int[2];
				this.setFlag(8);
				break;
			}
			break;
		}
		case 25: {
			this.vars = new int[2];
			break;
		}
		case 29: {
			this.vars = new int[1];
			this.setFlag(16384);
			this.setFlag(262144);
			break;
		}
		case 30: {
			this.vars = new int[2];
			if (this.params[7] == 0) {
				this.setFlag(16384);
			}
			break;
		}
		case 32: {
			this.vars = new int[2];
			this.setFlag(8);
			break;
		}
		case 35: {
			this.vars = new int[1];
			break;
		}
		case 37: {
			// (angle + quarterTurn) >> 1 is the midpoint of the random angle and quarterTurn, so
			// angles in the first half turn move halfway toward quarterTurn and the rest halfway
			// toward threeQuarterTurn.
			this.angle = GameCanvas.randomBetween(0, GameCanvas.fullTurn);
			if (this.angle < GameCanvas.halfTurn) {
				this.angle = this.angle + GameCanvas.quarterTurn >> 1;
				break;
			}
			this.angle = this.angle + GameCanvas.threeQuarterTurn >> 1;
			break;
		}
		case 43: {
			this.setFlag(16384);
			break;
		}
		case 47: {
			if (this.params[11] == 1) {
				this.setFlag(8);
			}
			break;
		}
		case 51: {
			this.vars = new int[8];
			break;
		}
		case 53: {
			this.vars = new int[3];
			// The orbit centre is the spawn point and the start angle is params[9]. The actor
			// starts params[7] whole units below the centre, one radius away.
			this.vars[1] = this.x;
			this.vars[2] = this.y;
			this.vars[0] = this.params[9];
			this.y += this.params[7] << 8;
			this.setFlag(16384);
			this.setFlag(128);
			this.setFlag(262144);
			break;
		}
		case 59: {
			this.vars = new int[1];
			break;
		}
		case 61: {
			this.vars = new int[1];
			break;
		}
		case 64: {
			this.setFlag(4096);
			this.setFlag(1024);
			break;
		}
		case 65: {
			this.vars = new int[1];
			break;
		}
		default:
			break;
		}
		// onMessage 3 assigns animSet before setState looks up the row for the current state, and
		// setState also sends the enter message.
		if (this.anim != null) {
			this.anim.seek(0);
			this.anim.ticks = 0;
			this.onMessage(3, this.type);
			this.setState(this.state);
		}
		this.priority = 50;
		// PriorityTable.entries is read as type, priority pairs, and the first pair for this type
		// wins.
		final int length = PriorityTable.entries.length;
		for (int j = 0; j < length; j += 2) {
			if (PriorityTable.entries[j] == this.type) {
				this.priority = PriorityTable.entries[++j];
				break;
			}
		}
		this.computeFrameBounds();
	}

	/**
	 * Returns sign negated when the sprite faces left.
	 */
	public final int faceLeftSign(final int sign) {
		return ((this.anim.flags & 0x1) != 0x0) ? (-sign) : sign;
	}

	/**
	 * Draws the actor. In compact mode, sprites are placed on the fan and scaled by depth.
	 * Otherwise they are placed by camera: type 5 zones draw their text, type 35 draws nothing,
	 * and the rest render with optional tile overlays.
	 */
	public void renderOrUpdate() {
		if (GameCanvas.compactMode) {
			if (this.anim != null) {
				switch (this.type) {
				case 14: {
					if (this.state != 200 && this.state != 197 && this.state != 199
							&& this.state != 198) {
						this.updateIsoPosition();
					} else {
						this.updateScreenPosition();
					}
					this.anim.render();
					break;
				}
				case 61: {
					this.updateIsoPosition();
					this.anim.render();
					break;
				}
				default: {
					this.updateIsoPosition();
					// dist counts depth below GameCanvas.bounds[1] so that 360 whole units give
					// 256. At or above the top nothing is drawn, and from 256 on the sprite
					// renders unscaled; in between, dist is passed to drawSprite.
					final int dist = (this.y - GameCanvas.bounds[1]) / 360;
					if (dist <= 0) {
						break;
					}
					if (dist >= 256) {
						this.anim.render();
						break;
					}
					int tIndex = -1;
					int tSheet = -1;
					boolean hasCache;
					// Types 19, 20 and 21 reuse scaled images from tileCache. Every other type is
					// scaled again each frame into a new pixel buffer.
					if (this.type == 19 || this.type == 21 || this.type == 20) {
						tIndex = dist / 26;
						if (this.type == 20) {
							tSheet = this.anim.sheetIndex;
						} else if (this.type == 21) {
							tSheet = 7;
						} else {
							tSheet = this.anim.position + 3;
						}
						hasCache = (tileCache[tSheet][tIndex] != null);
					} else {
						hasCache = false;
					}
					if (!hasCache) {
						GameCanvas.drawSprite(this.type, this.anim.spriteSheet,
								this.anim.sheetIndex, this.anim.position,
								this.anim.flags, dist);
					}
					if ((GameCanvas.scaledSize[0] != 0 && GameCanvas.scaledSize[1] != 0)
							|| hasCache) {
						Image image;
						if (hasCache) {
							image = tileCache[tSheet][tIndex];
						} else {
							image = GameCanvas.createPixelBuffer(
									GameCanvas.scaledPixels, GameCanvas.scaledSize[0],
									GameCanvas.scaledSize[1], true);
						}
						if ((this.anim.flags & 0x1) == 0x0) {
							GameCanvas.drawImage(GameCanvas.canvas, image, this.anim.offsetX,
									this.anim.offsetY, 3);
						} else {
							GameCanvas.drawImage(GameCanvas.canvas, image,
									this.anim.offsetX - GameCanvas.scaledSize[1],
									this.anim.offsetY, 3);
						}
						if (!hasCache
								&& (this.type == 19 || this.type == 21 || this.type == 20)) {
							tileCache[tSheet][tIndex] = image;
						}
					}
					break;
				}
				}
			}
		} else {
			switch (this.type) {
			case 5: {
				if (this.params[8] == 12 && this.state == 1) {
					GameCanvas.fontBanks[1].drawWrappedText(GameCanvas.canvas,
							GameCanvas.levelName, GameCanvas.scrollerLines,
							GameCanvas.scrollerY, 999, 17);
				}
				if (this.params[8] == 14) {
					if (this.state == 1) {
						// The mode-14 text blinks on 5 of every 10 frames, and each visible frame
						// raises typedCount.
						if (GameCanvas.animFrame % 10 < 5) {
							GameCanvas.drawTextCentered(GameCanvas
									.getString(textId).toUpperCase(),
									this.state);
							++typedCount;
						}
						break;
					}
					if (this.state == 3) {
						GameCanvas.drawTextCentered(GameCanvas
								.getString(textId).toUpperCase(),
								this.state);
					}
				}
				break;
			}
			case 35: {
				break;
			}
			default: {
				if (this.anim != null) {
					this.updateScreenPosition();
					this.anim.render();
					if (this.type == 1 && PlayerActor.flagged) {
						final Canvas canvas = GameCanvas.canvas;
						this.anim.spriteSheet.measureBoundsTransformed(Actor.bounds,
								this.anim.sheetIndex, this.anim.position,
								GameCanvas.toFixed(this.x), GameCanvas.toFixed(this.y),
								this.anim.flags);
						Actor.bounds[2] = hitRight;
						Actor.bounds[0] = hitLeft;
						Actor.bounds[1] = hitTop;
						Actor.bounds[3] = hitBottom;
						// The tile overlay covers the recorded zone box rounded outward to the
						// 30-unit grid; the box just measured is replaced by that zone box.
						int left = Actor.bounds[0];
						left -= left % 30;
						int top = Actor.bounds[1];
						top -= top % 30;
						int right = Actor.bounds[2] + 30;
						right -= right % 30;
						int bottom = Actor.bounds[3] + 30;
						bottom -= bottom % 30;
						for (int tileX = left; tileX < right; tileX += 30) {
							for (int tileY = top; tileY < bottom; tileY += 30) {
								if (GameCanvas.getTileIndex(tileX, tileY) > 0) {
									GameCanvas.drawTile(canvas, 2, tileX, tileY);
									GameCanvas.drawTile(canvas, 3, tileX, tileY);
								}
							}
						}
					}
					if (GameCanvas.layerLimits[4] > 0) {
						drawAnim(this.anim, this.x, this.y,
								GameCanvas.canvas);
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Camera zone. Entering it in state 0 replaces any previous zone in cameraZone. While the
	 * player stays inside, or for params[8] 4, which never releases on exit, the scroll moves by
	 * params[9] and params[10]. It is clamped to the box on the sides set in params[12], with 640
	 * and 360 subtracted so scrollX + 640 and scrollY + 360 stay inside the box.
	 */
	public final void runTilePlatform() {
		if ((this.flags & 0x2000000) != 0x0) {
			final short layer = this.params[8];
			switch (this.state) {
			case 0: {
				// Entry needs the tracked target without flag 0x40000000, its origin inside the
				// box and at or below the box top. Any previous zone is reset to 0 first.
				if ((((PlayerActor) GameCanvas.currentTarget).flags & 0x40000000) == 0
						&& this.isCollidingWithPlayer()
						&& GameCanvas.currentTarget.y >= this.absBounds[1]) {
					if (GameCanvas.cameraZone != null) {
						GameCanvas.cameraZone.setNextState(0);
						GameCanvas.cameraZone = null;
						GameCanvas.cameraLocked = 2;
					}
					GameCanvas.cameraZone = this;
					// Setting state directly skips setState, so entering 194 brings no state
					// messages, no timer reset and no sprite change.
					this.state = 194;
					this.handleEvent(this, 19, 0, 0, 0);
				}
				break;
			}
			case 194: {
				if (layer != 4 && !this.isCollidingWithPlayer()) {
					if (GameCanvas.cameraZone == this) {
						GameCanvas.cameraZone = null;
						GameCanvas.cameraLocked = 2;
						this.handleEvent(this, 20, 0, 0, 0);
					}
					this.setNextState(0);
					break;
				}
				final short directions = this.params[12];
				final int[] box = this.computeAbsBounds(this.relBounds);
				GameCanvas.updateFollowTarget();
				GameCanvas.scrollX += this.params[9];
				GameCanvas.scrollY += this.params[10];
				if ((directions & 0x1) != 0x0
						&& GameCanvas.scrollX < GameCanvas.toFixed(box[0])) {
					GameCanvas.scrollX = GameCanvas.toFixed(box[0]);
				}
				if ((directions & 0x4) != 0x0
						&& GameCanvas.scrollX > GameCanvas.toFixed(box[2]) - 640) {
					GameCanvas.scrollX = GameCanvas.toFixed(box[2]) - 640;
				}
				if ((directions & 0x2) != 0x0
						&& GameCanvas.scrollY < GameCanvas.toFixed(box[1])) {
					GameCanvas.scrollY = GameCanvas.toFixed(box[1]);
				}
				if ((directions & 0x8) != 0x0
						&& GameCanvas.scrollY > GameCanvas.toFixed(box[3]) - 360) {
					GameCanvas.scrollY = GameCanvas.toFixed(box[3]) - 360;
				}
				break;
			}
			}
		}
	}

	/**
	 * Caps speed only in the facing direction. Facing right, vx above limit drops to limit; facing
	 * left, vx below -limit rises to -limit. Backward motion is left alone.
	 */
	public final void clampVx(final int limit) {
		if ((this.anim.flags & 0x1) == 0x0 && this.vx > limit) {
			this.vx = limit;
		} else if ((this.anim.flags & 0x1) != 0x0 && this.vx < -limit) {
			this.vx = -limit;
		}
	}

	/**
	 * Fills recentIds for this tick.
	 */
	final void collectContacts() {
		// The last tick's contact is re-tested first on its recorded slot lastHigh, so a standing
		// actor's segment comes first in recentIds. addRecent drops duplicates from the full scan
		// that follows.
		if (this.lastContactId > 0) {
			final Actor sub = GameCanvas.findEntityById(this.lastContactId);
			if (sub != null) {
				final int b = this.pairPriority(sub);
				if (b != 0 && sub != this) {
					this.collide(sub, b, this.lastHigh);
				}
			}
		}
		// Every list-3 actor that pairPriority admits is tested on all of its segments.
		for (Actor sub = lists[3]; sub != null; sub = sub.listNext[3]) {
			final int b = this.pairPriority(sub);
			if (b != 0 && sub != this) {
				this.collide(sub, b, -1);
			}
		}
	}

	/**
	 * Resolves the contacts that collectContacts recorded in recentIds. It returns true only when
	 * tryPushOut reports that the shared Actor.bounds box grew, which makes updateLayer3 run
	 * another collectContacts and resolve pass. Every other outcome returns false.
	 */
	final boolean resolveCollisions() {
		int sweep = 0;
		int dir = 1;
		int idx = 0;
		// walk the recorded contacts forwards, then backwards
		while (sweep < 2) {
			// Entries are walked forward and then back, so each contact is tried twice, and the
			// last one twice in a row. For three entries the order is 0, 1, 2, 2, 1, 0.
			while (idx >= 0 && idx < Actor.recentCount) {
				final int id = Actor.recentIds[idx] >> 16;
				final int info = 0xFFFF & Actor.recentIds[idx];
				final Actor other = GameCanvas.findEntityById(id);
				if (other == null) {
					idx += dir;
					continue;
				}
				if (Actor.boxesOverlap(this.sweptBounds, other.sweptBounds)) {
					// A shape contact goes to tryPushOut with its slot in the low five bits. If
					// that widens bounds, the pass ends at once with true.
					if ((0x8000 & info) != 0x0) {
						if (this.tryPushOut(this, other, Actor.recentIds[idx] & 0x1F)) {
							return true;
						}
					} else if ((info & 0x2000) != 0x0) {
						final int dxRel = this.dx - other.dx;
						final int dyRel = this.dy - other.dy;
						int side = 0;
						int gapY = 0;
						final int rightIdx = (dxRel >= 0) ? 2 : 0;
						final int bottomIdx = (dyRel >= 0) ? 3 : 1;
						int edge;
						// gapY is the move that brings this actor's leading vertical edge to one
						// << 8 step short of the other's facing edge; moving down, that is the
						// other's top minus this bottom minus 1. The contact counts if this tick's
						// relative motion, or the other's own motion, reaches that far. 514
						// (0x202) marks it while moving down and 1032 (0x408) while moving up.
						if (dyRel != 0 && (info & 0xA | 0x600) != 0x0) {
							gapY = other.sweptBounds[4 - bottomIdx]
									- (this.y + this.relBounds[bottomIdx])
									+ Actor.pushStep[bottomIdx];
							if (Math.abs(dyRel) >= Math.abs(gapY)
									|| Math.abs(other.dy) >= Math.abs(gapY)) {
								edge = (dyRel >= 0) ? 514 : 1032;
							} else {
								edge = 0;
							}
						} else {
							edge = 0;
						}
						// side is the horizontal counterpart of gapY, and bits 0x804 or 0x1001 are
						// chosen by the other's flag 1 and the direction. Out of reach, a
						// horizontal contact still counts when no vertical bit is set and this
						// actor lies on the side the gap points to.
						if (dxRel != 0 && (info & 0x5 | 0x1800) != 0x0) {
							side = other.sweptBounds[2 - rightIdx]
									- (this.x + this.relBounds[rightIdx])
									+ Actor.pushStep[rightIdx];
							boolean near;
							if (Math.abs(dxRel) < Math.abs(side)
									&& Math.abs(other.dx) < Math.abs(side)) {
								near = (edge & 0xA) == 0x0
										&& GameCanvas.sameSign(this.x - other.x, side);
							} else {
								near = true;
							}
							if (near) {
								if (other.hasFlag(1) ? (rightIdx != 0) : (rightIdx != 2)) {
									edge |= 0x804;
								} else {
									edge |= 0x1001;
								}
							}
						}
						// info's low bits are the pairPriority mask, so only sides that pair
						// admits survive, and bits such as 0x200 and 0x800 drop out.
						edge &= info;
						int setDx = this.dx;
						int setDy = gapY;
						// A vertical contact wins: dy snaps to gapY and dx keeps its value.
						// Without one, dy is kept and a horizontal contact snaps dx to side.
						if ((edge & 0xA) == 0x0) {
							if ((edge & 0x5) != 0x0) {
								setDx = side;
							}
							setDy = this.dy;
						}
						this.sweepBounds(setDx, setDy);
						// Side bits are rewritten relative to facing: 4 for a contact while moving
						// the way the actor faces and 1 otherwise. This matches tryPushOut's
						// corners.
						if ((edge & 0x5) != 0x0) {
							final int cleared = edge & ~0x5;
							if (this.isFacingLeft() ? (rightIdx != 2) : (rightIdx != 0)) {
								edge = cleared | 4;
							} else {
								edge = cleared | 1;
							}
						}
						// Event 1 carries the edges with 0x2000, so applyFlags swaps bits 2 and 8.
						// Result 4 discards the correction, and 3 applies it without stopping vy.
						final int res = this.onCollide(other, 1, edge | 0x2000, 0, 0);
						if (res != 4) {
							// Against type 30 only the horizontal correction is applied.
							if (other.type != 30) {
								this.dx = setDx;
								this.dy = setDy;
							} else {
								this.dx = setDx;
							}
							if (res != 3 && (edge & 0x8) != 0x0) {
								this.setVy(0);
							}
							if ((edge & 0x2) != 0x0) {
								// Landing on a type 29 platform adds its dy so the actor rides it.
								// On type 53, the player also takes its dx once while
								// PlayerActor.frozen is unset, and its dy when it moves down.
								if (other.type == 29) {
									this.dy += other.dy;
								} else if (other.type == 53
										&& this.type == 1) {
									if (!PlayerActor.frozen) {
										PlayerActor.frozen = true;
										this.dx += other.dx;
									}
									if (other.dy >= 0) {
										this.dy += other.dy;
									}
								}
								this.setFlag(8192);
								this.refreshBounds();
							}
							this.applyFlags(other.id, edge | 0x2000, 0);
						}
						this.refreshBounds();
					}
				}
				idx += dir;
			}
			// After the forward walk idx equals recentCount; stepping back one starts the reverse
			// walk at the last entry.
			--idx;
			++sweep;
			dir = -dir;
		}
		return false;
	}

	/**
	 * On ground, adds vx × tangentFixed(angle) >> 8 to vy, but only when that term is positive.
	 */
	public void applyGravity() {
		if (this.isAttached() && this.vx * GameCanvas.tangentFixed(this.angle) >> 8 > 0) {
			this.vy += this.vx * GameCanvas.tangentFixed(this.angle) >> 8;
		}
	}

	/**
	 * Called right after leaving ground (lastGroundId still set) to find the segment that
	 * continues the path in the direction of dx. It takes the neighbour in the same shape or, at
	 * the shape's end, another shape touching that end. It probes down onto it like attachToSlot
	 * and returns true if that leaves the actor attached.
	 */
	public final boolean tryLeapAlongPath() {
		if (!this.isAttached() && this.lastGroundId >= 0) {
			Actor segment = findByIdInList(this.lastGroundId);
			foundRef = segment;
			if (foundRef == null || !foundRef.isKindTwo()) {
				return false;
			}
			foundType = foundRef.params[7];
			if ((foundShape = GameCanvas.levelFlags[foundType]).length < 4) {
				return false;
			}
			// lastHigh is the slot of last tick's ground segment. foundDx and foundDy are its
			// start point and foundDx2 and foundDy2 its end.
			foundSlot = this.lastHigh << 1;
			foundDx = foundShape[foundSlot];
			foundDy = foundShape[foundSlot + 1];
			foundDx2 = foundShape[foundSlot + 2];
			foundDy2 = foundShape[foundSlot + 3];
			final boolean hasPrev = this.lastHigh > 0;
			final boolean hasNext = foundSlot + 4 < foundShape.length;
			final int prevDx = hasPrev ? foundShape[foundSlot - 2] : 0;
			final int nextDx = hasNext ? foundShape[foundSlot + 4] : 0;
			int result;
			// Moving right along a segment that runs right, the next segment must also run right,
			// or another shape must start at this end. Along a segment running left, the previous
			// segment must run left too, or another shape must end at its start. Moving left
			// mirrors these tests, and zero dx finds nothing.
			if (this.dx > 0) {
				if (foundDx < foundDx2) {
					if (!hasNext) {
						if (findNearbyPath(foundRef.id, foundRef.x + foundDx2,
								foundRef.y + foundDy2, true)) {
							segment = foundTarget;
							result = foundIndex;
						} else {
							result = -1;
						}
					} else if (foundDx2 < nextDx) {
						result = this.lastHigh + 1;
					} else {
						result = -1;
					}
				} else if (foundDx > foundDx2) {
					if (!hasPrev) {
						if (findNearbyPath(foundRef.id, foundRef.x + foundDx,
								foundRef.y + foundDy, false)) {
							segment = foundTarget;
							result = foundIndex;
						} else {
							result = -1;
						}
					} else if (prevDx > foundDx) {
						result = this.lastHigh - 1;
					} else {
						result = -1;
					}
				} else {
					result = -1;
				}
			} else if (this.dx < 0) {
				if (foundDx > foundDx2) {
					if (!hasNext) {
						if (findNearbyPath(foundRef.id, foundRef.x + foundDx2,
								foundRef.y + foundDy2, true)) {
							segment = foundTarget;
							result = foundIndex;
						} else {
							result = -1;
						}
					} else if (foundDx2 > nextDx) {
						result = this.lastHigh + 1;
					} else {
						result = -1;
					}
				} else if (foundDx < foundDx2) {
					if (!hasPrev) {
						if (findNearbyPath(foundRef.id, foundRef.x + foundDx,
								foundRef.y + foundDy, false)) {
							segment = foundTarget;
							result = foundIndex;
						} else {
							result = -1;
						}
					} else if (prevDx < foundDx) {
						result = this.lastHigh - 1;
					} else {
						result = -1;
					}
				} else {
					result = -1;
				}
			} else {
				result = -1;
			}
			// This uses the same 60-unit lift and 120-unit sweep as attachToSlot. If the actor
			// isn't attached afterwards, y, dx and dy go back to their values before the probe.
			if (result != -1) {
				final int dx2 = this.dx;
				final int dy2 = this.dy;
				final int y2 = this.y;
				this.y -= 15360;
				this.dx = 0;
				this.dy += 30720;
				this.refreshBounds();
				this.tryPushOut(this, segment, result);
				if (this.isAttached()) {
					this.advance();
					return true;
				}
				this.y = y2;
				this.dx = dx2;
				this.dy = dy2;
			}
		}
		return false;
	}

	/**
	 * Re-sweeps the box along the current dx and dy; it has to run after any change to x, y, dx,
	 * dy or relBounds.
	 */
	final void refreshBounds() {
		this.sweepBounds(this.dx, this.dy);
	}

	/**
	 * Slot index of the ground segment stored in the high half of stateBits.
	 */
	final int getAbsOrder() {
		return this.stateBits >> 16;
	}

	/**
	 * Standing on something: flag 1024 set and a ground contact recorded this tick.
	 */
	public final boolean isAttached() {
		return this.hasFlag(1024) && this.groundId >= 0;
	}

	/**
	 * Drops the actor onto type 2 actors below it. With dx 0 and dy raised by 120 units (30720),
	 * it gathers contacts only against list-1 actors of type 2, resolves them once and keeps the
	 * motion if that leaves it attached. Otherwise dx and dy return to their earlier values. The
	 * contact state cleared by resetContacts stays cleared either way.
	 */
	public final void applyLeapFall() {
		final int dx2 = this.dx;
		final int dy2 = this.dy;
		this.dx = 0;
		this.dy += 30720;
		this.refreshBounds();
		this.resetContacts();
		Actor sub = lists[1];
		while (sub != null) {
			if (sub.type != 2) {
				sub = sub.listNext[1];
				continue;
			}
			final int b = this.pairPriority(sub);
			if (b != 0 && sub != this) {
				this.collide(sub, b, -1);
			}
			sub = sub.listNext[1];
		}
		this.resolveCollisions();
		if (this.isAttached()) {
			this.advance();
		} else {
			this.dx = dx2;
			this.dy = dy2;
		}
	}
}
