/*
 * Runs the player character each frame. runBehavior reads GameCanvas key state and moves a numeric
 * state machine forward through setNextState. onMessage does per-state work: type 10 messages set
 * motion, flags and aim and then rebuild the collision box, and type 18 messages finish or undo
 * state work. handleEvent takes damage, grab, ride and push notifications from other actors.
 * Horizontal motion has two parts: vx/vy, and a second push (velocity, accel2) that
 * updateScreenPosition adds into dx. Most input, aiming and firing state lives in static fields,
 * so it lasts between frames and every instance shares it.
 */
package unnamed;

/**
 * The player-controlled character.
 */
public final class PlayerActor extends Actor {
	/**
	 * State numbers passed to setNextState and matched in the switches; many other states in this
	 * class (101 to 138, 8, 20 to 22) appear only as literals.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_CROUCH_IDLE = 1;
	private static final int STATE_JUMP = 2;
	private static final int STATE_FALL = 3;
	private static final int STATE_DEAD = 5;

	private static final int STATE_CROUCH_STEP = 102;
	private static final int STATE_CROUCH = 104;

	/**
	 * Adds frameTime while key 5 or 6 is held and the player is attached; set back to 0 on the
	 * first attached frame with both keys up.
	 */
	private static int holdTime;
	/**
	 * Adds frameTime while key 5 is held in the fallback attack branch; state 111 starts only
	 * while the sum is under 200, and the sum goes back to 0 when key 5 is up.
	 */
	private static int idleTime;
	/**
	 * Stays at -1 outside the ground states listed in runBehavior. Each frame with key 1, 7 or 9
	 * down adds one, so a key held from -1 reads 0, 1, 2, and on the next frame the charged jump
	 * fires. Releasing heldDirection while the count is 0 or 1 fires a tap jump.
	 */
	private static int pressFrames;

	private static int steerFrames;
	/**
	 * Last of the keys 1, 7 and 9 seen in a ground state, kept so that its release can start a tap
	 * jump on a later frame.
	 */
	private static int heldDirection;
	/**
	 * Set by findByIdInList only for a key 7 or 9 jump while not crouching; it picks RUN_SPEED
	 * over WALK_SPEED in steerInAir and animation 7 while falling.
	 */
	private static boolean dashing;

	/**
	 * Set to 200 by onSegmentBump and onSegmentLanding. While it is 0 or more, steerInAir and
	 * states 125 to 129 only count it down by frameTime, so steering input is ignored until it
	 * drops below zero.
	 */
	private static int recoilTimer;
	/**
	 * Set when an up key is pressed while falling; while it is set, an airborne player is moved to
	 * state 105. The type 18 message for state 105 clears it.
	 */
	private static boolean queuedAction;
	private static boolean finishingHit = false;
	/**
	 * Chooses the coasting speed in steerInAir when no direction key is held: the jump speed if
	 * true, SLOW_SPEED if false. A charged jump sets it and a tap jump clears it.
	 */
	private static boolean chargeReady = false;

	/**
	 * Each projectile spawned while aiming uses one charge; while any charges remain, aiming does
	 * not drain stamina or hit target2 directly.
	 */
	public static int specialCharges;
	public static int reserve;
	/**
	 * Copy of energy taken at the start of every normal frame, before events land; a type 3,
	 * subtype 1 message puts energy back to it.
	 */
	public static int previousEnergy;
	public static boolean crouching;
	/**
	 * Cleared every frame after the flag-65536 checks. While it is true there, holding key 3 or 4
	 * keeps the player in state 132 instead of moving to 133.
	 */
	public static boolean attackLocked;

	public static boolean frozen;
	/**
	 * Aim in degrees: 0, 45, 90 up to 315 from keys, or scaled from atan2Lookup toward a target.
	 * The value -1 means that no key chose a direction.
	 */
	public static int aimAngle;
	public static int targetAngle;
	public static int aimSector;
	public static boolean flagged;

	/**
	 * Drained by 1 to 3 on each aiming frame with no charges and clamped at 0; starting to fire
	 * needs stamina above 0 or a charge.
	 */
	public static int stamina = 1500;
	public static int maxStrikes = 4;

	public static boolean guardHeld = false;
	/**
	 * Toggled by releasing key 17 in debugMode. While on, handleEvent ignores everything and
	 * runBehavior only moves the player freely.
	 */
	public static boolean cheatMode = false;
	public static boolean invincible = false;

	public static Actor lastTarget = null;
	/**
	 * Sprite spawned when firing with a charge; while the aim animation is at position 0 it is
	 * kept at the frame-0 anchor point of the player.
	 */
	public static Actor projectile = null;
	/**
	 * Spawned only while null, either at the frame-1 point in states 108/111 or on target2 while
	 * firing; nothing here sets it back to null.
	 */
	public static Actor marker = null;

	/**
	 * Fire latch. Firing with a charge (or with a live projectile while attached) clears it, which
	 * stops a new shot from starting; it is set again when key 5 is released, or when both keys
	 * are up while attached.
	 */
	private static boolean readyToFire = true;

	/**
	 * Target chosen when aiming begins; while firing without charges it receives a reason-0 hit of
	 * 30 each frame, and the type 18 messages for 113, 115 and 117 clear it.
	 */
	public static Actor target2 = null;

	/**
	 * Second horizontal motion: velocity is integrated from accel2 per 1000 units of frameTime,
	 * and updateScreenPosition adds Actor.scaledSpeed(velocity, accel2) to dx after the vx part.
	 */
	private int accel2;
	/**
	 * Kept between 0 and maxEnergy by addHealth; runBehavior moves to state 20 once it reaches 0.
	 */
	int energy;
	int maxEnergy;
	/**
	 * Read and cleared on the next normal frame, which turns it into velocity at three quarters of
	 * its size.
	 */
	public int impactVy;
	/**
	 * Grab point from reason 30, restored when state 131 ends. anchorY also holds the lowest
	 * surface limit from reason 33, and updateIsoPosition resets it to Integer.MAX_VALUE.
	 */
	private int anchorX;
	private int anchorY;
	private int velocity;

	/**
	 * -1 or any negative value means that reason-0 hits can land. A hit sets it to 1000 and
	 * runBehavior counts it down, except in the states that setState accepts.
	 */
	private int hitCooldown = -1;

	/**
	 * Shared by the ground states. Pressing key 3 while facing left, or key 4 while not, enters
	 * STATE_CROUCH_IDLE; a first press the other way only turns the player. Returns true once a
	 * state decision is made on the ground, and false when the player is airborne with no
	 * reversing key.
	 */
	private boolean steerOnGround() {
		if (GameCanvas.isKeyDown(3)) {
			if (this.isFacingLeft()) {
				return this.enterCrouchIdle();
			}

			this.setFacing(true);
		} else if (GameCanvas.isKeyDown(4)) {
			if (!this.isFacingLeft()) {
				return this.enterCrouchIdle();
			}

			this.setFacing(false);
		}

		// With no reversing key: state 102 moves to 103 once key 2 is up; otherwise key 2 down
		// (not crouching) starts STATE_CROUCH and turns toward any held key, and key 2 up returns
		// to state 0 unless the player is already in 0 or 101.
		if (this.isAttached()) {
			if (this.state == STATE_CROUCH_STEP) {
				if (!GameCanvas.isKeyDown(2)) {
					this.setNextState(103);
				}
			} else if (PlayerActor.crouching || !GameCanvas.isKeyDown(2)) {
				if (this.state == STATE_IDLE || this.state == 101) {
					return true;
				}

				this.setNextState(0);
			} else {
				this.faceHeldDirection(false, true);
				this.setNextState(STATE_CROUCH);
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Changes state only when attached and not already in STATE_CROUCH_IDLE, but always returns
	 * true so that steerOnGround stops there.
	 */
	private boolean enterCrouchIdle() {
		if (this.isAttached() && this.state != STATE_CROUCH_IDLE) {
			this.setNextState(STATE_CROUCH_IDLE);
		}

		return true;
	}

	/**
	 * Air control for jump, fall and airborne dead states. With no key 3, 4, 7 or 9 down, the
	 * player keeps gliding at the speed chargeReady picks, unless vx is already 0 or finishingHit
	 * is set, which stops horizontal motion. Any of those keys drives the player at full jump
	 * speed toward the way they face.
	 */
	private void steerInAir() {
		if (recoilTimer >= 0) {
			recoilTimer -= GameCanvas.frameTime;
		} else {
			if (!GameCanvas.isKeyDown(3) && !GameCanvas.isKeyDown(4) && !GameCanvas.isKeyDown(7) && !GameCanvas.isKeyDown(9)) {
				if (this.vx != 0 && !finishingHit) {
					if (chargeReady) {
						this.setVx(this.faceLeftSign(dashing ? ClockConstants.RUN_SPEED : ClockConstants.WALK_SPEED));
					} else {
						this.setVx(this.faceLeftSign(ClockConstants.SLOW_SPEED));
					}
				} else {
					this.setVx(0);
				}

				steerFrames = 0;
			} else {
				steerFrames++;
				this.setVx(this.faceLeftSign(dashing ? ClockConstants.RUN_SPEED : ClockConstants.WALK_SPEED));
				if (GameCanvas.isKeyDown(3) || GameCanvas.isKeyDown(4)) {
					// After onSegmentLanding sets finishingHit, the first left or right press only clears
					// it; chargeReady comes on a later press.
					if (finishingHit) {
						finishingHit = false;
					} else if (!chargeReady) {
						chargeReady = true;
					}

					steerFrames = 0;
				}
			}

			// A dashing fall uses animation 7 and also clears finishingHit, so no left or right
			// press is needed to clear it.
			if (this.state == 3 && dashing && !PlayerActor.crouching) {
				finishingHit = false;
				this.anim.select(7, -1);
			}
		}
	}

	/**
	 * The same keys that findByIdInList treats as jump ids.
	 */
	private static boolean isUpHeld() {
		return GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(7) || GameCanvas.isKeyDown(9);
	}

	/**
	 * Key 3 is checked before key 4, so with both down the result is setFacing(true). The left
	 * argument adds keys 7 and 9 to the two sides, and up adds 13 and 15. Returns whether any key
	 * matched, and callers use that to choose between a walking speed and 0.
	 */
	private boolean faceHeldDirection(boolean left, boolean up) {
		if (GameCanvas.isKeyDown(3) || (left && GameCanvas.isKeyDown(7)) || (up && GameCanvas.isKeyDown(13))) {
			this.setFacing(true);
			return true;
		}

		if (GameCanvas.isKeyDown(4) || (left && GameCanvas.isKeyDown(9)) || (up && GameCanvas.isKeyDown(15))) {
			this.setFacing(false);
			return true;
		}

		return false;
	}

	/**
	 * Links the new player into Actor list 1, the list that the type 18/106 landing scan walks.
	 */
	public static Actor spawn(int type, short[] rawState) {
		Actor player = new PlayerActor();
		player.init(type, rawState);
		Actor.linkIntoList(player, 1);
		return player;
	}

	/**
	 * The first key down in this order wins. With up true, keys 13 and 15 are skipped, so key 2
	 * gives 270. With no key matched aimAngle is left alone, which keeps the caller's -1.
	 */
	private static void chooseAimAngle(boolean up) {
		if (GameCanvas.isKeyDown(7)) {
			aimAngle = 135;
		} else if (GameCanvas.isKeyDown(9)) {
			aimAngle = 45;
		} else if (GameCanvas.isKeyDown(1)) {
			aimAngle = 90;
		} else if (GameCanvas.isKeyDown(3)) {
			aimAngle = 180;
		} else if (GameCanvas.isKeyDown(4)) {
			aimAngle = 0;
		} else if (GameCanvas.isKeyDown(13) && !up) {
			aimAngle = 225;
		} else if (GameCanvas.isKeyDown(2)) {
			aimAngle = 270;
		} else if (GameCanvas.isKeyDown(15) && !up) {
			aimAngle = 315;
		}
	}

	/**
	 * Only ids 1, 7 and 9 start STATE_JUMP. Id 1 leaves vx as it is, with dashing false. Ids 7 and
	 * 9 set facing and a launch vx: RUN_SPEED with animation 6 and dashing, or WALK_SPEED while
	 * crouching.
	 */
	private void findByIdInList(int id) {
		if (id == 1 || id == 7 || id == 9) {
			this.setNextState(STATE_JUMP);
			dashing = false;

			if (id == 7) {
				this.setFacing(true);
				if (!PlayerActor.crouching) {
					this.vx = this.faceLeftSign(ClockConstants.RUN_SPEED);
					this.anim.select(6, -1);
					dashing = true;
				} else {
					this.vx = this.faceLeftSign(ClockConstants.WALK_SPEED);
				}
			} else if (id == 9) {
				this.setFacing(false);
				if (!PlayerActor.crouching) {
					this.vx = this.faceLeftSign(ClockConstants.RUN_SPEED);
					this.anim.select(6, -1);
					dashing = true;
				} else {
					this.vx = this.faceLeftSign(ClockConstants.WALK_SPEED);
				}
			}
		}
	}

	/**
	 * True for 5, 8 and 125 to 129; isBusy exposes it, and runBehavior does not count hitCooldown
	 * down in these states.
	 */
	private static boolean setState(int state) {
		return state == 5 || state == 126 || state == 125 || state == 127 || state == 129 || state == 128 || state == 8;
	}

	private static boolean hasTypeMask(int state) {
		return state == 134 || state == 135 || state == 117 || state == 118;
	}

	/**
	 * States 115, 116 and 119 to 125; isCrouching adds 117, 118, 134 and 135 from hasTypeMask.
	 */
	private static boolean inEdgeZone(int state) {
		return state >= 119 && state <= 124 || state == 115 || state == 116 || state == 125;
	}

	/**
	 * Adding fullTurn keeps angles down to -fullTurn non-negative before the fold into a half
	 * turn. A slope folded to at most quarterTurn returns value; a steeper fold returns -value.
	 */
	private int setLeapSpeed(int value) {
		return (this.angle + GameCanvas.fullTurn) % GameCanvas.halfTurn <= GameCanvas.quarterTurn ? value : -value;
	}

	/**
	 * Width is always ±EDGE_MARGIN. Box height depends on state: the isCrouching states hang below
	 * y, and the others sit above it. When the new top is higher than the old one, a trial
	 * collision pass decides whether the taller box fits.
	 */
	@Override
	final void computeFrameBounds() {
		int previousY = this.relBounds[1];
		this.relBounds[0] = -ClockConstants.EDGE_MARGIN;
		this.relBounds[2] = ClockConstants.EDGE_MARGIN;

		if (this.isCrouching()) {
			if (this.state == 122 || this.state == 123 || this.state == 124) {
				this.relBounds[1] = 0;
				this.relBounds[3] = ClockConstants.CROUCH_DROP;
			} else {
				this.relBounds[1] = 0;
				this.relBounds[3] = ClockConstants.DROP_OFFSET;
			}
		} else if (this.state == 102 || this.state == 103 || this.state == 104) {
			this.relBounds[1] = -ClockConstants.AIR_DROP_OFFSET;
			this.relBounds[3] = 0;
		} else if (this.state != 2 && this.state != 3 && this.state != 105) {
			if (this.state == 106 && this.anim.position == 40) {
				this.computeBoundsAt(0, this.relBounds);
			} else {
				this.relBounds[1] = -ClockConstants.FALL_OFFSET;
				this.relBounds[3] = 0;
			}
		} else {
			this.relBounds[1] = -ClockConstants.DROP_OFFSET;
			this.relBounds[3] = 0;
		}

		int newY = this.relBounds[1];
		int previousDx = this.dx;
		int previousDy = this.dy;
		// Example: top -2000 growing to -3000 keeps -2000 for the trial and sets dy to -1000, so
		// the collision pass moves the old box up by the growth. State 106 skips the test.
		if (this.state != 106 && newY < previousY) {
			this.relBounds[1] = previousY;
			this.dy = newY - previousY;
			this.refreshBounds();
			System.arraycopy(this.sweptBounds, 0, Actor.bounds, 0, this.sweptBounds.length);

			// These seven fields are restored when the trial move is discarded; a field that
			// resetContacts or the collision loop changes but that is not saved here keeps its trial
			// value.
			int savedLastBits = this.lastBits;
			int savedLastSlot = this.lastContactId;
			int savedLastHigh = this.lastHigh;
			int savedLastSlotPrev = this.lastGroundId;
			int savedStateBits = this.stateBits;
			int savedSlot = this.contactId;
			int savedSlotNext = this.groundId;
			this.resetContacts();

			boolean collided;
			// collectContacts and resolveCollisions repeat until a pass reports no collision;
			// Actor.iterations counts every pass.
			do {
				this.collectContacts();
				collided = this.resolveCollisions();
				Actor.iterations++;
			} while (collided);

			// A changed dy means the collision pass cut the trial move short, so the taller box
			// does not fit and the old top stays. Otherwise the new top is kept, and dx, dy and
			// the seven fields saved before resetContacts are put back, so the trial move leaves no
			// trace.
			if (this.dy != newY - previousY && this.relBounds[1] != 0) {
				this.relBounds[1] = previousY;
			} else {
				this.relBounds[1] = newY;
				this.dx = previousDx;
				this.dy = previousDy;
				this.lastBits = savedLastBits;
				this.lastContactId = savedLastSlot;
				this.lastHigh = savedLastHigh;
				this.lastGroundId = savedLastSlotPrev;
				this.stateBits = savedStateBits;
				this.contactId = savedSlot;
				this.groundId = savedSlotNext;
			}
		}
	}

	/**
	 * The mask 1146880 is 1048576 + 65536 + 32768, the three flags that handleEvent reasons 38, 33
	 * and 31 set. Each of them therefore lasts until this call clears it, and anchorY is reset
	 * first so that the next reason 33 can set a new minimum.
	 */
	final void updateIsoPosition() {
		if (this.hasFlag(65536)) {
			this.anchorY = Integer.MAX_VALUE;
		}

		this.clearFlag(1146880);
		PlayerActor.frozen = false;
	}

	public final void updateScreenPosition() {
		// Computed before vx is scaled, from the current velocity and accel2, and added to dx
		// after it.
		int accel2Px = Actor.scaledSpeed(this.velocity, this.accel2);
		if (this.accel != 0) {
			this.addScaledTime(this.accel);
			this.dx = Actor.scaledSpeed(this.vx, this.accel);
		} else {
			this.dx = Actor.scaleSpeed(this.vx);
		}

		this.dx = accel2Px + this.dx;
		if (this.speed != 0) {
			this.addScaledTimeY(this.speed);
			this.dy = Actor.scaledSpeed(this.vy, this.speed);
		} else {
			this.dy = Actor.scaleSpeed(this.vy);
		}

		// Riding a ground entity: type 29 passes on its vars[0] horizontal speed and its dy, and
		// type 53 only its dy. Actor.tempActor is overwritten by the lookup.
		if (this.isAttached() && (Actor.tempActor = GameCanvas.findEntityById(this.groundId)) != null) {
			if (Actor.tempActor.type == 29) {
				this.dx += Actor.scaleSpeed(Actor.tempActor.vars[0]);
				this.dy += Actor.tempActor.dy;
			} else if (Actor.tempActor.type == 53) {
				this.dy += Actor.tempActor.dy;
			}
		}
	}

	/**
	 * States 113, 115 and 117 are the aiming or firing states; runBehavior spawns and positions
	 * the projectile only in these.
	 */
	public final boolean isAiming() {
		return this.state == 117 || this.state == 115 || this.state == 113;
	}

	public final boolean isBusy() {
		return PlayerActor.setState(this.state);
	}

	public final boolean isCrouching() {
		return PlayerActor.inEdgeZone(this.state) || PlayerActor.hasTypeMask(this.state);
	}

	public final boolean isGrabbing() {
		return PlayerActor.inEdgeZone(this.state);
	}

	@Override
	public final void handleEvent(Actor other, int reason, int sourceX, int sourceY, int amount) {
		// Cheat mode ignores every event. Reason 4 is ignored in all modes.
		if (!PlayerActor.cheatMode) {
			if (reason == 0) {
				if (!PlayerActor.invincible && this.state != 106) {
					// Type 2 contact bypasses the usual hit window and lands only while
					// hitCooldown is negative. For difficulty 1, damage is halved on small
					// screens (amount 40 gives −20); otherwise it is scaled, e.g. amount 40 at
					// difficulty 2 gives −80.
					if (other != null && other.type == 2) {
						if (this.hitCooldown < 0) {
							this.hitCooldown = 1000;
							this.setNextState(STATE_DEAD);
							GameCanvas.playEffect(11);
							if (GameCanvas.difficulty == 1) {
								this.addHealth(GameCanvas.isSmallScreen() ? -amount >> 1 : -amount);
							} else {
								this.addHealth(-amount * GameCanvas.difficulty);
							}
						}
					} else {
						// A hit in state 138 releases the link held by the target's own target.
						if (this.state == 138) {
							this.target.target = null;
						}

						// Types 41 and 38 clear the cooldown so that their grab always applies,
						// even during blinking.
						if (other != null && (other.type == 41 || other.type == 38)) {
							this.hitCooldown = -1;
						}

						// A hit lands only outside states 20 to 22, and only when hitCooldown is
						// negative or, in states 132/133, under 500. It also needs cameraFixedX at
						// or below 0, or flag bit 0x40000000 clear.
						if ((this.state < 20 || this.state > 22) && (this.hitCooldown < 0 || (this.state == 132 || this.state == 133) && this.hitCooldown < 500)
								&& (GameCanvas.cameraFixedX <= 0 || (this.flags & 0x40000000) == 0)) {
							if (!PlayerActor.invincible) {
								this.addHealth(-amount);
								if (amount > 0) {
									GameCanvas.playEffect(11);
								}
							}

							// runBehavior counts this down by GameCanvas.frameTime each frame,
							// and the player blinks until it runs out.
							this.hitCooldown = 1000;
							if (other != null && other.type == 8 && (this.state >= 119 && this.state <= 124 || this.state == 115 || this.state == 116)) {
								this.setNextState(125);
							} else if (other != null && other.type == 32) {
								this.setNextState(127);
							} else if (other != null && other.type == 38) {
								this.setFacing(true);
								this.setNextState(129);
								this.setPosition(other.x, other.y);
								this.hitCooldown = -1;
							} else if (other != null && other.type == 48) {
								this.setNextState(21);
								this.energy = 0;
								Actor.tempActor = GameCanvas.createSpriteFromType(61, 0, this.x, this.y);
								Actor.tempActor.anim.select(87, -1);
								Actor.tempActor.clearFlag(4096);
								Actor.tempActor.vx = -ClockConstants.BOMB_X;
								Actor.tempActor.vy = ClockConstants.BOMB_Y;
								Actor.tempActor.speed = ClockConstants.BOMB_SPEED;
								Actor.tempActor = GameCanvas.createSpriteFromType(61, 0, this.x, this.y);
								Actor.tempActor.anim.select(88, -1);
								Actor.tempActor.clearFlag(4096);
								Actor.tempActor.vx = ClockConstants.BOMB_X;
								Actor.tempActor.vy = ClockConstants.BOMB_Y;
								Actor.tempActor.speed = ClockConstants.BOMB_SPEED;
								this.hitCooldown = -1;
							} else if (other != null && other.type == 41) {
								this.setFacing(false);
								this.setNextState(128);
								this.setPosition(other.x, other.y);
								this.hitCooldown = -1;
							} else if (this.state == 138) {
								this.setNextState(STATE_DEAD);
							} else if (this.state == 130) {
								this.setNextState(STATE_DEAD);
							} else if (this.isAttached()) {
								if (other != null) {
									if (other.type == 4 && other.params[11] == 1 && other.state == 150) {
										this.setNextState(126);
										this.hitCooldown = 0;
									} else if (other.type == 32) {
										this.setNextState(127);
									} else if (other.type == 47) {
										this.setNextState(STATE_DEAD);
										if (other.x > this.x) {
											this.vx = -ClockConstants.TURN_LIMIT;
										} else {
											this.vx = ClockConstants.TURN_LIMIT;
										}
									} else if (other.type != 61 || other.anim.position != 6) {
										this.setNextState(STATE_DEAD);
									}
								} else {
									this.setNextState(STATE_DEAD);
								}
							} else if ((this.state == 132 || this.state == 133) && other != null && other.type == 58 && this.y <= other.y) {
								this.setVy(ClockConstants.BOUNCE_IMPULSE);
							}
						}
					}
				}
			} else if (reason != 4) {
				if (reason == 30) {
					// Grabbing needs the player outside state 131, vy not negative, and no type-29
					// entity underneath. Actor.tempActor is overwritten by the lookup.
					if (this.state != 131 && this.vy >= 0 && ((Actor.tempActor = GameCanvas.findEntityById(this.groundId)) == null || Actor.tempActor.type != 29)) {
						this.setNextState(131);
						// Centres the player on the other actor's box and sets y so that y +
						// relBounds[1], the top of the player's box, equals other.y.
						this.x = other.x + (other.relBounds[0] + other.relBounds[2] >> 1);
						this.y = other.y - this.relBounds[1];
						this.anchorX = sourceX;
						this.anchorY = sourceY;
						this.target = other;
					}
				} else if (reason == 34) {
					// Riding starts only while not rising; the rider is announced to the other
					// actor with reason 100.
					if (this.vy >= 0) {
						this.followActor(other, false);
						this.setNextState(135);
						this.target = other;
						this.target.handleEvent(GameCanvas.player, 100, 0, 0, 0);
					}
				} else if (reason == 35) {
					// Used by runBehavior to leave a ride: amount 2 jumps off with JUMP_IMPULSE,
					// and amount 3 drops off.
					this.target = null;
					this.setNextState(amount);
					if (amount == 2) {
						this.setVy(ClockConstants.JUMP_IMPULSE);
					}
				} else if (reason == 36) {
					if (this.state == 108 || this.state == 111) {
						this.target = other;
						this.followActor(other, false);
						this.setNextState(106);
					}
				} else if (reason == 37) {
					this.setNextState(STATE_DEAD);
					GameCanvas.playEffect(11);
					// The push is away from the other actor. Example: with the player at or left
					// of it, vx and velocity become -KNOCK_SPEED and accel2 becomes +TURN_ACCEL,
					// so the extra velocity slows back toward 0.
					this.setVx(this.x <= other.x ? -ClockConstants.KNOCK_SPEED : ClockConstants.KNOCK_SPEED);
					this.accel2 = this.x <= other.x ? ClockConstants.TURN_ACCEL : -ClockConstants.TURN_ACCEL;
					this.velocity = this.x <= other.x ? -ClockConstants.KNOCK_SPEED : ClockConstants.KNOCK_SPEED;
					this.setVy(ClockConstants.KNOCK_ANIM);
				} else if (reason == 31) {
					this.setFlag(32768);
				} else if (reason == 33) {
					this.setFlag(65536);
					// Keeps the smallest FALL_OFFSET + sourceY seen since updateIsoPosition last
					// reset anchorY.
					if (this.anchorY > ClockConstants.FALL_OFFSET + sourceY) {
						this.anchorY = ClockConstants.FALL_OFFSET + sourceY;
					}
				} else if (reason == 38) {
					this.setFlag(1048576);
				} else if (reason == 39) {
					this.setNextState(137);
				}
			}
		}
	}

	@Override
	final boolean tryPushOut(Actor other, Actor bumped, int dir) {
		boolean pushed = super.tryPushOut(other, bumped, dir);

		short kind = bumped.params[7];
		int[] edges = GameCanvas.levelFlags[kind];
		if (edges.length >= 4) {
			int kindFlags = GameCanvas.indexMap[kind];
			// Adds 0x8000 to the kind flags with their low four bits cleared; hitFlags adds 8 on
			// top.
			int pushFlags = 0x8000 | kindFlags & ~0xf;

			int index = dir << 1;
			int x1 = edges[index];
			int y1 = edges[index + 1];
			int x2 = edges[index + 2];
			int y2 = edges[index + 3];
			int top = other.y;
			int left = this.sweptBounds[0];
			int right = this.sweptBounds[2];
			int bottom;
			boolean moveY;
			// The snap runs only while moving down, using the bottom edge of the swept box as a
			// zero-height line.
			if (this.dy > 0) {
				top = bottom = this.sweptBounds[3];
				moveY = true;
			} else {
				bottom = 0;
				moveY = false;
			}

			// skip edges that are close to vertical
			int slope = GameCanvas.shapeSlopes[bumped.params[7]][index + index + 2 >> 2] & 0xff;
			if (slope > GameCanvas.quarterTurn - 14 && slope < GameCanvas.quarterTurn + 14) {
				moveY = false;
			} else if (slope > GameCanvas.threeQuarterTurn - 14 && slope < GameCanvas.threeQuarterTurn + 14) {
				moveY = false;
			}

			// Kinds with 0x100 set never snap. Otherwise an end point of the segment must lie
			// inside the swept box.
			if ((kindFlags & 0x100) == 0 && moveY
					&& GameCanvas.overlapsRect(bumped.x + x1, bumped.y + y1, bumped.x + x2, bumped.y + y2, left, top, right, bottom) == 1) {
				int py;
				boolean found;
				if (Actor.insideBox(bumped.x + x1, bumped.y + y1, this.sweptBounds)) {
					py = bumped.y + y1;
					found = true;
				} else if (Actor.insideBox(bumped.x + x2, bumped.y + y2, this.sweptBounds)) {
					py = bumped.y + y2;
					found = true;
				} else {
					found = false;
					py = 0;
				}

				if (found) {
					int hitFlags = pushFlags | 8;
					int res = other.onCollide(bumped, 5, hitFlags, x2 - x1, y2 - y1);
					// Moves the bottom onto the end point: bottom 5000 and py 4800 take 200 off
					// dy.
					this.dy = py - top + this.dy;
					this.refreshBounds();
					// A result of 5 from onCollide skips applyFlags.
					if (res != 5) {
						other.applyFlags(bumped.id, hitFlags, dir);
					}
				}
			}
		}

		// The pin pass runs only on small screens or in display modes 3 and 5. It tests the
		// leading horizontal edge, then the leading vertical edge, and moves dy and then dx so the
		// edge meets a segment end point inside the box.
		if (GameCanvas.isSmallScreen() || GameCanvas.displayMode == 5 || GameCanvas.displayMode == 3) {
			short pinIndex = bumped.params[7];
			int[] pinEdges = GameCanvas.levelFlags[pinIndex];
			if (pinEdges.length >= 4) {
				int idx = dir << 1;
				int pL = pinEdges[idx];
				int pT = pinEdges[idx + 1];
				int pR = pinEdges[idx + 2];
				int pBot = pinEdges[idx + 3];
				int tl = this.sweptBounds[0];
				int tr = this.sweptBounds[2];

				int tb;
				boolean doPinCheck;
				// Rising uses the top edge and falling the bottom; with dy 0 there is no vertical
				// pin.
				if (this.dy < 0) {
					tb = this.sweptBounds[1];
					doPinCheck = true;
				} else if (this.dy > 0) {
					tb = this.sweptBounds[3];
					doPinCheck = true;
				} else {
					tb = 0;
					doPinCheck = false;
				}

				int pxOut;
				boolean pin;
				if (doPinCheck && GameCanvas.overlapsRect(bumped.x + pL, bumped.y + pT, bumped.x + pR, bumped.y + pBot, tl, tb, tr, tb) == 1) {
					int pyOut;
					if (Actor.insideBox(bumped.x + pL, bumped.y + pT, this.sweptBounds)) {
						pxOut = bumped.x + pL;
						pyOut = bumped.y + pT;
						pin = true;
					} else if (Actor.insideBox(bumped.x + pR, bumped.y + pBot, this.sweptBounds)) {
						pxOut = bumped.x + pR;
						pyOut = bumped.y + pBot;
						pin = true;
					} else {
						pin = false;
						pxOut = 0;
						pyOut = 0;
					}

					if (pin) {
						// Same shift as the snap above, but in either direction.
						this.dy = pyOut - tb + this.dy;
						this.refreshBounds();
					}
				} else {
					pxOut = 0;
					pin = false;
				}

				int tt = this.sweptBounds[1];
				int tt2 = this.sweptBounds[3];
				// Without motion in x there is no leading side to test.
				doPinCheck = false;
				pin = false;
				if (this.dx < 0) {
					tl = tr = this.sweptBounds[0];
					doPinCheck = true;
				} else if (this.dx > 0) {
					tl = tr = this.sweptBounds[2];
					doPinCheck = true;
				}

				if (doPinCheck && GameCanvas.overlapsRect(bumped.x + pL, bumped.y + pT, bumped.x + pR, bumped.y + pBot, tl, tt, tr, tt2) == 1) {
					if (Actor.insideBox(bumped.x + pL, bumped.y + pT, this.sweptBounds)) {
						pxOut = bumped.x + pL;
						pin = true;
					} else if (Actor.insideBox(bumped.x + pR, bumped.y + pBot, this.sweptBounds)) {
						pxOut = bumped.x + pR;
						pin = true;
					}

					if (pin) {
						// dx moves so that the leading side meets the pinned end point's x.
						this.dx = pxOut - tl + this.dx;
						this.refreshBounds();
					}
				}
			}
		}

		return pushed;
	}

	/**
	 * Tests only the side the player faces, with left true meaning facing left. Returns whether a
	 * one-unit-high strip at the top of the box, shifted by dx but not by dy, overlaps bounds. An
	 * airborne player whose swept box already crosses that side of bounds also loses vx.
	 */
	public final boolean overlapsEdge(int[] bounds, boolean left) {
		if ((!left || this.isFacingLeft()) && (left || !this.isFacingLeft())) {
			if (!Actor.overlaps(this.sweptBounds, bounds)) {
				return false;
			}

			int pLeft = this.x + this.relBounds[0];
			int pRight = this.x + this.relBounds[2];
			pLeft += this.dx;
			pRight += this.dx;
			int pTop = this.y + this.relBounds[1];
			int pBot = pTop + 1;

			boolean clear = Actor.overlaps4(bounds, pLeft, pTop, pRight, pBot);
			if (left && this.sweptBounds[0] < bounds[2] && !this.isAttached()) {
				this.vx = 0;
			} else if (!left && this.sweptBounds[2] > bounds[0] && !this.isAttached()) {
				this.vx = 0;
			}

			return clear;
		} else {
			return false;
		}
	}

	/**
	 * Resetting animSet makes the next animation lookups use set 0 with the new crouching flag.
	 */
	public final void setCrouching(boolean crouching) {
		PlayerActor.crouching = crouching;
		this.animSet = Actor.identity(0);
	}

	@Override
	public final void onMessage(int type, int subtype) {
		// Type 10 messages carry a state number as subtype. After the per-state case, the code
		// adjusts y for the box change and stops motion outside the moving states.
		// computeFrameBounds then rebuilds the box for the new state.
		if (type == 10) {
			switch (subtype) {
				case 1:
					// Starts moving along the ground angle toward the way the player faces, at
					// crouch or standing speed.
					this.setSpeed(this.faceLeftSign(PlayerActor.crouching ? ClockConstants.CROUCH_SPEED : ClockConstants.STAND_SPEED), this.angle);
					break;

				case 2:
					this.vy = ClockConstants.HOLD_LONG;
					// Setting 0 rather than -1 lets steerInAir spend one more frame counting down
					// before input steers.
					PlayerActor.recoilTimer = 0;
					break;

				case 21:
					this.setFlag(8);
					break;

				case 108:
				case 113:
				case 115:
				case 117:
					// Only subtype 108 passes up true, so keys 13 and 15 are ignored when choosing
					// its angle.
					PlayerActor.aimAngle = -1;
					PlayerActor.chooseAimAngle(subtype == 108);

					// With no aim key, the angle comes from the nearest target, using a type mask
					// that depends on the state. Type 30 targets with params[7] 0 are skipped,
					// which leaves aimAngle at -1. With no target at all, aimAngle is 0.
					if (PlayerActor.aimAngle == -1) {
						if (this.state == 108) {
							Actor.typeMaskLo = 1450109470163174160L;
							Actor.typeMaskHi = 2L;
						} else {
							Actor.typeMaskLo = 1450108919333585680L;
							Actor.typeMaskHi = 2L;
						}

						PlayerActor.target2 = this.findNearest();
						if (PlayerActor.target2 != null) {
							if (PlayerActor.target2.type != 30 || PlayerActor.target2.params[7] != 0) {
								this.setTarget(PlayerActor.target2);
								if (this.state == 108) {
									// The lookup result is scaled by 360/256, so 64 becomes 90.
									// The vertical term is the player's centre y minus the
									// target's centre y; the 745 variant below uses the player's
									// top instead of its centre.
									PlayerActor.aimAngle = GameCanvas.atan2Lookup(PlayerActor.target2.x - this.x, this.sweptBounds[1] + this.sweptBounds[3] - (PlayerActor.target2.sweptBounds[1] + PlayerActor.target2.sweptBounds[3]) >> 1) * 360 >> 8;
								} else {
									PlayerActor.aimAngle = GameCanvas.atan2Lookup(PlayerActor.target2.x - this.x, this.sweptBounds[1] - (PlayerActor.target2.sweptBounds[1] + PlayerActor.target2.sweptBounds[3] >> 1)) * 360 >> 8;
								}
							}
						} else {
							PlayerActor.aimAngle = 0;
						}
					} else if (subtype == 113 || subtype == 115 || subtype == 117) {
						Actor.typeMaskLo = 1450108919333585680L;
						Actor.typeMaskHi = 2L;
						PlayerActor.chooseAimAngle(false);
						PlayerActor.target2 = this.findTarget();
					}

					// Folds the angle into five sectors that mirror left and right: 90 gives 0,
					// 135 gives (45+22)/45 = 1, 0 and 180 give 2, and 270 gives 202/45 = 4.
					PlayerActor.aimSector = (Math.abs(180 - (PlayerActor.aimAngle + 90) % 360) + 22) / 45;
					// With a charge, a projectile is spawned, using animation 2 with no target or
					// the sector animation otherwise, and one charge is spent. Without a charge,
					// only sound 13 plays.
					if (this.isAiming() && PlayerActor.specialCharges > 0) {
						GameCanvas.playEffect(12);
						PlayerActor.projectile = GameCanvas.createSpriteFromType(61, 15, this.x, this.y);
						if (PlayerActor.target2 == null) {
							PlayerActor.projectile.anim.select(2, 1);
						} else {
							PlayerActor.projectile.anim.select(PlayerActor.aimSector + 0, 1);
						}

						PlayerActor.projectile.setFacing(this.isFacingLeft());
						PlayerActor.specialCharges--;
					} else if (PlayerActor.target2 != null) {
						if (this.isAiming()) {
							GameCanvas.playSound(1, 13);
						}
					} else if (PlayerActor.target2 == null) {
						if (this.isAiming()) {
							GameCanvas.playSound(1, 13);
						}
					}
					break;

				case 120:
					this.stopMotion();
					// Uses the box from before computeFrameBounds runs below, so y moves up to the
					// old box top.
					this.y += this.relBounds[1];
					break;

				case 121:
					this.setFlag(256);
					break;

				case 128:
				case 129:
					this.clearFlag(1024);
					break;

				case 130:
					if (this.prevState == 129) {
						// Coming out of state 129 moves the player EXIT_OFFSET forward before the
						// launch vx.
						this.x += this.faceLeftSign(ClockConstants.EXIT_OFFSET);
					}

					this.vx = this.faceLeftSign(ClockConstants.JUMP_START);
					break;

				case 131:
					this.clearFlag(4096);
					break;

				case 132:
					this.clearFlag(4096);
					this.stopMotion();
					this.vy = ClockConstants.STUN_HOLD;
					break;

				case 134:
					this.clearFlag(1024);
					break;

				case 135:
					this.y += this.relBounds[1];
					this.clearFlag(1024);
					break;

				case 137:
					this.clearFlag(1024);
					this.clearFlag(4096);
					break;

				default:
					break;
			}

			// isCrouching states use a box hanging below y (0 to DROP_OFFSET), the others a box
			// above y. Leaving such a state moves y down by DROP_OFFSET; for states 2, 3 and 105,
			// whose box spans −DROP_OFFSET to 0, the box stays exactly where it was.
			if ((PlayerActor.inEdgeZone(this.prevState) || PlayerActor.hasTypeMask(this.prevState)) && !this.isCrouching()) {
				this.y += ClockConstants.DROP_OFFSET;
			}

			// Only the jump, fall, 110 to 112, 130, 132 and 133 states keep their motion through a
			// state change.
			if (this.state != 2 && this.state != 3 && this.state != 110 && this.state != 111 && this.state != 112 && this.state != 132 && this.state != 133 && this.state != 130) {
				this.stopMotion();
			}

			this.computeFrameBounds();
		} else if (type == 3) {
			switch (subtype) {
				case 1:
					// previousEnergy was saved at the start of this frame's normal update, so the
					// restore undoes the damage taken this frame.
					this.energy = PlayerActor.previousEnergy;
					this.animSet = Actor.identity(0);
					break;

				default:
					break;
			}
		} else if (type == 18) {
			switch (subtype) {
				case 105:
					PlayerActor.queuedAction = false;
					break;

				case 106: {
					// Aims for the bottom centre of the scratch box and scans list 1 for entities
					// whose kind has flag 0x2000 or 0x4000. If the line from the player's position
					// to the aim point crosses such an entity's segment, the aim point is stepped
					// sideways until it is clear; with no crossing, the player is placed at the
					// aim point.
					this.target = null;
					int sx = GameCanvas.player.x;
					int sy = GameCanvas.player.y;
					this.prepareBounds();
					int tx = Actor.scratch[0] + Actor.scratch[2] >> 1;
					int ty = Actor.scratch[3];
					Actor scanEntity = null;

					// step sideways until the line from the player no longer crosses a blocking edge
					while (true) {
						if (scanEntity == null) {
							scanEntity = Actor.lists[1];
						} else {
							scanEntity = scanEntity.listNext[1];
						}

						if (scanEntity == null) {
							this.x = tx;
							this.y = ty;
							break;
						}

						if (scanEntity.isKindTwo()) {
							short scanIndex = scanEntity.params[7];
							int orientation;
							if ((GameCanvas.indexMap[scanIndex] & 0x2000) != 0) {
								orientation = 1;
							} else {
								if ((GameCanvas.indexMap[scanIndex] & 0x4000) == 0) {
									continue;
								}

								orientation = 2;
							}

							int[] pPoints = GameCanvas.levelFlags[scanIndex];
							int currentOrder = this.getAbsOrder() << 1;
							int pX1 = pPoints[currentOrder];
							int pY1 = pPoints[currentOrder + 1];
							int pX2 = pPoints[currentOrder + 2];
							int pY2 = pPoints[currentOrder + 3];
							// Orientation 1 moves the aim point half a box width one way,
							// orientation 2 the other way, before the crossing test.
							tx += orientation == 1 ? Actor.scratch[2] - Actor.scratch[0] >> 1 : -(Actor.scratch[2] - Actor.scratch[0]) >> 1;
							int result = GameCanvas.overlapsRect(sx, sy, tx, ty, scanEntity.x + pX1, scanEntity.y + pY1, scanEntity.x + pX2, scanEntity.y + pY2);
							if (result == 1) {
								do {
									// Steps 256 units at a time back from the segment, then
									// removes the half-width shift so that the box edge sits at
									// the clear point.
									tx += orientation == 1 ? -256 : 256;
								} while (GameCanvas.overlapsRect(sx, sy, tx, ty, scanEntity.x + pX1, scanEntity.y + pY1, scanEntity.x + pX2, scanEntity.y + pY2) == 1);

								tx += orientation == 1 ? -(Actor.scratch[2] - Actor.scratch[0] >> 1) : Actor.scratch[2] - Actor.scratch[0] >> 1;
								this.x = tx;
								this.y = ty;
								break;
							}
						}
					}

					this.vy = ClockConstants.LAUNCH_SPEED;
					break;
				}

				case 113:
				case 115:
				case 117:
					PlayerActor.target2 = null;
					break;

				case 121:
					this.clearFlag(256);
					break;

				case 130:
					this.setFlag(1024);
					// After the fixed lift of 7680, applyLeapFall takes over the motion.
					this.y -= 7680;
					this.applyLeapFall();
					break;

				case 131:
					// Returns to the grab point saved by reason 30 and attaches using the target's
					// vars[0] and vars[1] before dropping the link.
					this.x = this.anchorX;
					this.y = this.anchorY;
					this.attachToSlot(this.target.vars[0], this.target.vars[1]);
					this.target = null;
					break;

				case 134:
				case 135:
					this.setFlag(1024);
					break;

				case 136:
					// Same request as the key sequence at the start of runBehavior.
					GameCanvas.actionPending = true;
					GameCanvas.setNextState(19);
					this.setFlag(8);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public final void runBehavior() {
		if (GameCanvas.displayMode != 10) {
			if (GameCanvas.checkKeySequence()) {
				GameCanvas.actionPending = true;
				GameCanvas.setNextState(19);
			}

			if (GameCanvas.isKeyReleased(16) && GameCanvas.debugMode) {
				PlayerActor.invincible = !PlayerActor.invincible;
			} else if (GameCanvas.isKeyReleased(16)) {
				
			}

			if (GameCanvas.isKeyReleased(17) && GameCanvas.debugMode) {
				PlayerActor.cheatMode = !PlayerActor.cheatMode;
				System.out.println("cheat");
				if (PlayerActor.cheatMode && GameCanvas.vehicle == null) {
					this.setNextState(0);
					this.clearFlag(4096);
				}
			} else if (GameCanvas.isKeyReleased(17)) {
				
			}

			// Cheat movement moves one axis per frame, 7679 units per key, with keys 3, 4, 1 and 2
			// in that priority order; any vehicle is moved along with the player.
			if (PlayerActor.cheatMode) {
				this.stopMotion();
				if (GameCanvas.isKeyDown(3)) {
					this.x -= 7679;
				} else if (GameCanvas.isKeyDown(4)) {
					this.x += 7679;
				} else if (GameCanvas.isKeyDown(1)) {
					this.y -= 7679;
				} else if (GameCanvas.isKeyDown(2)) {
					this.y += 7679;
				}

				if (GameCanvas.vehicle != null) {
					GameCanvas.vehicle.setPosition(this.x, this.y);
				}

			} else {
				// Flag 4096 is set again each frame, and several states below clear it for that
				// frame only.
				this.setFlag(4096);
				PlayerActor.previousEnergy = this.energy;
				this.tickTimer();
				switch (this.state) {
					case STATE_IDLE:
					case 101:
						this.steerOnGround();
						break;

					case STATE_CROUCH_IDLE:
						this.vx = this.faceLeftSign(PlayerActor.crouching ? ClockConstants.CROUCH_SPEED : ClockConstants.STAND_SPEED);
						this.steerOnGround();
						this.clampVx(PlayerActor.crouching ? ClockConstants.CROUCH_SPEED : ClockConstants.STAND_SPEED);
						break;

					case STATE_JUMP:
						// Vertical speed reaching 0 or more marks the top of the jump, where the
						// state changes to a fall.
						if (this.vy >= 0) {
							this.setNextState(3);
						}

						this.faceHeldDirection(true, false);
						this.steerInAir();
						break;

					case STATE_FALL:
						this.faceHeldDirection(true, false);
						this.steerInAir();
						if (!PlayerActor.crouching && (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(7) || GameCanvas.isKeyPressed(9))) {
							PlayerActor.queuedAction = true;
						}
						break;

					case STATE_DEAD:
						if (!this.isAttached()) {
							this.faceHeldDirection(true, false);
							this.steerInAir();
						} else {
							this.setVx(0);
						}
						break;

					// State 20 hands over to GameCanvas state 15.
					case 20:
						GameCanvas.setNextState(15);
						break;

					case 21:
						// Waits until timer reaches 2000, then drains energy to 0 and moves to
						// state 20.
						if (this.timer >= 2000) {
							this.addHealth(-this.energy);
							this.setNextState(20);
						}
						break;

					case 102:
					case STATE_CROUCH:
						this.faceHeldDirection(false, true);
						this.steerOnGround();
						break;

					case 105:
						if (this.faceHeldDirection(true, false)) {
							this.setVx(this.faceLeftSign(ClockConstants.WALK_SPEED));
						} else {
							this.setVx(0);
						}

						if (GameCanvas.isKeyDown(2)) {
							PlayerActor.guardHeld = true;
						}

						// guardHeld follows key 2 only while in state 105.
						if (GameCanvas.isKeyUp(2)) {
							PlayerActor.guardHeld = false;
						}
						break;

					case 106:
						this.computeFrameBounds();
						break;

					case 108:
					case 111:
						Actor.typeMaskLo = 1450109470163174160L;
						// findTargetFor(50) uses the mask set just above.
						Actor.hovered = this.findTargetFor(50);
						if (PlayerActor.marker == null) {
							this.computeBoundsAt(1, Actor.bounds);
							// A marker is spawned only when the frame-1 box is not empty and no
							// marker exists yet.
							if (Actor.bounds[0] != Actor.bounds[2]) {
								PlayerActor.marker = GameCanvas.createSpriteFromType(61, 13, Actor.bounds[0] + this.x, Actor.bounds[1] + this.y);
								PlayerActor.marker.anim.select(1, 1);
							}
						}
						break;

					case 117:
					case 134:
					case 135:
						// While riding, the player follows the target at a reach offset that
						// depends on both facings. An up key jumps off through reason 35 amount 2,
						// and key 2 drops off with amount 3 and 512 added to y. With neither,
						// state 117 sends reason 102 to the target.
						if (this.target != null) {
							this.followActor(this.target, false);
							this.x = this.x + (this.isFacingLeft() ? ClockConstants.REACH_X : ClockConstants.REACH_X_ALT) + (this.target.isFacingLeft() ? ClockConstants.REACH_BONUS : 0);
						}

						this.faceHeldDirection(true, false);
						if (PlayerActor.isUpHeld()) {
							if (GameCanvas.isKeyDown(7) || GameCanvas.isKeyDown(9)) {
								this.setVx(this.faceLeftSign(ClockConstants.WALK_SPEED));
							}

							this.target.handleEvent(this, 101, 0, 0, 0);
							this.handleEvent(this, 35, 0, 0, 2);
						} else if (GameCanvas.isKeyDown(2)) {
							this.target.handleEvent(this, 101, 0, 0, 0);
							this.handleEvent(this, 35, 0, 0, 3);
							this.y += 512;
						} else if (this.state == 117) {
							this.target.handleEvent(this, 102, 0, 0, 0);
						}
						break;

					case 118:
						if (this.target != null) {
							this.followActor(this.target, false);
						}
						break;

					case 119:
					case 120:
					case 121:
					case 122:
					case 123:
					case 124:
						// Once the player's box lies fully past either side of the target's box,
						// the player is placed EDGE_MARGIN outside that side and falls.
						if (this.computeAbsBounds(this.relBounds)[2] < this.target.computeAbsBounds(this.target.relBounds)[0]) {
							this.x = this.target.computeAbsBounds(this.target.relBounds)[0] - ClockConstants.EDGE_MARGIN;
							this.setNextState(3);
						} else if (this.computeAbsBounds(this.relBounds)[0] > this.target.computeAbsBounds(this.target.relBounds)[2]) {
							this.x = this.target.computeAbsBounds(this.target.relBounds)[2] + ClockConstants.EDGE_MARGIN;
							this.setNextState(3);
						} else if (GameCanvas.isKeyDown(3)) {
							if (this.isFacingLeft()) {
								if (this.state != 121) {
									this.setNextState(121);
								}
							} else {
								this.setFacing(true);
							}
						} else if (GameCanvas.isKeyDown(4)) {
							if (!this.isFacingLeft()) {
								if (this.state != 121) {
									this.setNextState(121);
								}
							} else {
								this.setFacing(false);
							}
						} else if (GameCanvas.isKeyDown(2)) {
							this.setNextState(3);
						} else if (GameCanvas.isKeyDown(1)) {
							if (this.state != 122) {
								this.setNextState(123);
							}
						} else if (this.state != 120 && this.state != 123 && this.state != 124) {
							if (this.state == 122) {
								this.setNextState(124);
							} else {
								this.setNextState(119);
							}
						}
						break;

					case 125:
					case 126:
					case 127:
					case 128:
					case 129:
						if (PlayerActor.recoilTimer >= 0) {
							PlayerActor.recoilTimer -= GameCanvas.frameTime;
							// The return skips everything below for this frame, including gravity
							// and the hit cooldown countdown.
							return;
						}

						this.setVx(0);
						break;

					case 133:
						if (this.faceHeldDirection(true, false)) {
							this.setVx(this.faceLeftSign(ClockConstants.STAND_SPEED));
						}

						if (this.vx != 0) {
							// Facing follows the sign of vx, so a vx of 0 or less gives
							// setFacing(true).
							this.setFacing(this.vx <= 0);
						}
						break;

					case 137:
						this.clearFlag(4096);
						this.faceHeldDirection(false, false);
						// State 137 also returns before the shared physics.
						return;

					case 138:
						if (this.target != null && GameCanvas.isKeyDown(5)) {
							this.target.setNextState(280);
							GameCanvas.playEffect(15);
						}
						break;

					default:
						break;
				}

				// States 20 to 22 skip all shared per-frame work below.
				if (this.state < 20 || this.state > 22) {
					if (!PlayerActor.crouching) {
						// Flag 65536 comes from reason 33 and lasts one frame. Without it, states
						// 132 and 133 return to idle.
						if (!this.hasFlag(65536)) {
							if (this.state == 132 || this.state == 133) {
								this.setNextState(STATE_IDLE);
							}
						} else if (!PlayerActor.isUpHeld() && (!PlayerActor.attackLocked || !GameCanvas.isKeyDown(3) && !GameCanvas.isKeyDown(4))) {
							// Only from idle, fall, 132 or 133 while not rising. When attached,
							// facing is set from the slope, and a held direction then starts
							// STATE_CROUCH_IDLE.
							if ((this.state == STATE_IDLE || this.state == STATE_FALL || this.state == 132 || this.state == 133) && this.vy >= 0) {
								this.setNextState(133);
								if (this.faceHeldDirection(true, false)) {
									this.setVx(this.faceLeftSign(ClockConstants.WALK_SPEED));
								} else {
									this.setVx(0);
								}

								if (this.isAttached()) {
									this.setFacing((this.angle + GameCanvas.fullTurn) % GameCanvas.halfTurn > GameCanvas.quarterTurn);
									if (this.faceHeldDirection(true, false)) {
										this.setNextState(STATE_CROUCH_IDLE);
									}
								}
							}
						} else {
							// Enters 132 unless already in 132 with a positive hitCooldown and
							// GameCanvas.sameSign false for vy and speed.
							if (this.state != 132 || this.hitCooldown <= 0 || this.hitCooldown >= 0 && GameCanvas.sameSign(this.vy, this.speed)) {
								this.setNextState(132);
							}

							this.clearFlag(4096);
							if (this.faceHeldDirection(true, false)) {
								this.setVx(this.faceLeftSign(ClockConstants.SWIM_SPEED));
							} else {
								this.setVx(0);
							}

							// Keeps y no higher than anchorY - FALL_OFFSET, stopping all vertical
							// motion there.
							if (this.y + ClockConstants.FALL_OFFSET <= this.anchorY) {
								this.dy = 0;
								this.speed = 0;
								this.vy = 0;
								this.y = this.anchorY - ClockConstants.FALL_OFFSET;
							}
						}

						if (this.impactVy != 0) {
							PlayerActor player = GameCanvas.player;
							// impactVy applies at three quarters (400 gives 300), signed by the
							// slope.
							player.velocity = player.setLeapSpeed(this.impactVy * 3 >> 2);
							this.impactVy = 0;
						}

						// Flag 32768 from reason 31 drives velocity along the slope only in states
						// 0, 133, 107 to 109, 113 and 114; in other states the extra push is
						// cleared.
						if (this.hasFlag(32768)) {
							if (this.state != 0 && this.state != 133 && this.state != 107 && this.state != 108 && this.state != 109 && this.state != 113 && this.state != 114) {
								this.velocity = 0;
								this.accel2 = 0;
							} else {
								this.accel2 = this.setLeapSpeed(ClockConstants.TURN_ACCEL);
								// Integrates per 1000 units of frameTime: accel2 2000 over 50
								// adds 100.
								this.velocity += this.accel2 * GameCanvas.frameTime / 1000;
							}
						} else {
							// Without the flag, friction pulls velocity toward 0; for example,
							// accel2 -1000 over frameTime 50 takes 50 off. Both are zeroed once
							// sameSign reports velocity and accel2 alike.
							if (this.velocity > 0) {
								this.accel2 = -ClockConstants.FRICTION_SPEED;
							} else if (this.velocity < 0) {
								this.accel2 = ClockConstants.FRICTION_SPEED;
							}

							this.velocity += this.accel2 * GameCanvas.frameTime / 1000;
							if (GameCanvas.sameSign(this.velocity, this.accel2)) {
								this.accel2 = 0;
								this.velocity = 0;
							}
						}
					}

					PlayerActor.attackLocked = false;
					// Flag 1048576 from reason 38 launches the player with IMPULSE and ends state
					// 106 in a fall.
					if (this.hasFlag(1048576)) {
						this.clearFlag(4096);
						this.setVy(ClockConstants.IMPULSE);
						if (this.state == 106) {
							this.setNextState(3);
						}
					}

					if (!this.isCrouching() && this.state != 131 && this.state != 106 && this.state != 138 && this.state != 129 && this.state != 128 && this.state != 130 && this.state != 8) {
						// An airborne player outside the listed states goes to 105 when an action
						// is queued. Otherwise the player tries tryLeapAlongPath, which is skipped
						// in states 2 and 132, and if that fails goes to 105 in descent mode or to
						// the fall state.
						if (!this.isAttached() && this.state != 133 && this.state != 132 && this.state != 2 && this.state != 110 && this.state != 111 && this.state != 112 && (this.state != 5 || this.vy >= 0) && this.state != 127 && this.state != 129 && this.state != 128) {
							if (PlayerActor.queuedAction) {
								if (this.state != 105) {
									this.setNextState(105);
								}
							} else if (this.state == STATE_JUMP || this.state == 132 || !this.tryLeapAlongPath()) {
								if (GameCanvas.isDescentMode()) {
									if (this.state != 105) {
										this.setNextState(105);
									}
								} else {
									if (this.state != STATE_FALL) {
										this.setNextState(STATE_FALL);
									}

									if (this.state == STATE_FALL && PlayerActor.dashing) {
										this.anim.select(7, -1);
									}
								}
							}
						}
					} else {
						// Hanging, riding and grabbed states hold vertical motion at zero.
						this.clearFlag(4096);
						this.speed = 0;
						this.vy = 0;
					}

					if (this.state == 105) {
						// State 105 caps vy at MAX_RISE and the other states at MAX_FALL, except
						// STATE_DEAD, which has no cap.
						if (this.vy > ClockConstants.MAX_RISE) {
							this.vy = ClockConstants.MAX_RISE;
						}
					} else if (this.vy > ClockConstants.MAX_FALL && this.state != STATE_DEAD) {
						this.vy = ClockConstants.MAX_FALL;
					}

					// Attack input is read only when not crouching, without flag 65536, and
					// outside the listed locked states.
					if (!PlayerActor.crouching && !this.hasFlag(65536) && this.state != 106 && this.state != 138 && this.state != 125 && this.state != 127 && this.state != 128 && this.state != 129 && this.state != 8 && this.state != 130 && this.state != 136 && this.state != 131) {
						if (this.isAttached()) {
							if (!GameCanvas.isKeyDown(5) && !GameCanvas.isKeyDown(6)) {
								if (this.state == 113) {
									this.setNextState(114);
								} else if (PlayerActor.holdTime > 0 && PlayerActor.readyToFire && this.state != 107 && this.state != 108 && this.state != 109) {
									if (GameCanvas.isKeyDown(5)) {
										this.setNextState(108);
									}

									GameCanvas.playSound(1, 14);
								}

								// Any attached frame with keys 5 and 6 both up resets the hold
								// time and re-arms firing.
								PlayerActor.holdTime = 0;
								PlayerActor.readyToFire = true;
							} else {
								// Firing needs readyToFire, a state outside 107 to 112, hold time
								// over 1, and stamina or a charge. Key 6 gives 113; key 5 is
								// checked second, so with both keys down 108 is the state that
								// stays.
								PlayerActor.holdTime += GameCanvas.frameTime;
								if (PlayerActor.readyToFire && (this.state < 107 || this.state > 112) && PlayerActor.holdTime > 1 && (PlayerActor.stamina > 0 || PlayerActor.specialCharges > 0)) {
									if (GameCanvas.isKeyDown(6)) {
										this.setNextState(113);
									}

									if (GameCanvas.isKeyDown(5)) {
										this.setNextState(108);
										GameCanvas.playSound(1, 14);
									}

									this.faceHeldDirection(true, true);
									if (PlayerActor.specialCharges >= 0 && PlayerActor.projectile != null) {
										PlayerActor.readyToFire = false;
									}
								}
							}
						} else if (PlayerActor.inEdgeZone(this.state)) {
							// While hanging, key 6 starts 115, and releasing it in 115 moves to
							// 116. readyToFire is cleared only when a charge is left.
							if (PlayerActor.readyToFire) {
								if (GameCanvas.isKeyDown(6) && (PlayerActor.stamina > 0 || PlayerActor.specialCharges > 0)) {
									this.setNextState(115);
									this.faceHeldDirection(true, true);
									if (PlayerActor.specialCharges > 0) {
										PlayerActor.readyToFire = false;
									}
								} else if (this.state == 115) {
									this.setNextState(116);
								}
							}

							if (!GameCanvas.isKeyDown(5)) {
								PlayerActor.readyToFire = true;
							}
						} else if (PlayerActor.hasTypeMask(this.state)) {
							if (PlayerActor.readyToFire) {
								if (!GameCanvas.isKeyDown(5) && !GameCanvas.isKeyDown(6) || PlayerActor.stamina <= 0 && PlayerActor.specialCharges <= 0) {
									if (this.state == 117) {
										this.setNextState(118);
									}
								} else {
									if (GameCanvas.isKeyDown(6)) {
										this.setNextState(117);
									}

									if (PlayerActor.specialCharges > 0) {
										PlayerActor.readyToFire = false;
									}
								}
							}

							if (!GameCanvas.isKeyDown(5)) {
								PlayerActor.readyToFire = true;
							}
						} else {
							// Key 5 starts 111 only while the accumulated idleTime stays under 200
							// and the player is not already in 110 or 111.
							if (GameCanvas.isKeyDown(5) && (PlayerActor.idleTime += GameCanvas.frameTime) < 200 && this.state != 110 && this.state != 111) {
								if (this.state != 112) {
									if (GameCanvas.isKeyDown(5)) {
										this.setNextState(111);
									}

									GameCanvas.playSound(1, 14);
								} else {
									if (GameCanvas.isKeyDown(5)) {
										this.setNextState(111);
									}

									GameCanvas.playSound(1, 14);
								}
							}

							if (GameCanvas.isKeyUp(5)) {
								PlayerActor.idleTime = 0;
							}
						}
					}

					if (this.state == STATE_IDLE || this.state == STATE_CROUCH_IDLE || this.state == 101 || this.state == 102 || this.state == 103 || this.state == STATE_CROUCH || this.state == 107 || this.state == 108 || this.state == 109) {
						int dir;
						// Key 1 has priority over 7, and 7 over 9. isKeyPressed and isKeyDown are
						// both accepted, so a press on this frame counts as held.
						if (!GameCanvas.isKeyPressed(1) && !GameCanvas.isKeyDown(1)) {
							if (!GameCanvas.isKeyPressed(7) && !GameCanvas.isKeyDown(7)) {
								if (!GameCanvas.isKeyPressed(9) && !GameCanvas.isKeyDown(9)) {
									dir = -1;
								} else {
									PlayerActor.heldDirection = 9;
									dir = 9;
								}
							} else {
								PlayerActor.heldDirection = 7;
								dir = 7;
							}
						} else {
							PlayerActor.heldDirection = 1;
							dir = 1;
						}

						// A charged jump fires while a key is still held and sets chargeReady. A
						// tap jump fires on release of heldDirection and clears chargeReady, so
						// steerInAir glides slowly afterward.
						if (PlayerActor.pressFrames >= 2) {
							if (dir != -1) {
								this.findByIdInList(dir);
								this.vy = ClockConstants.HOLD_LONG;
								PlayerActor.chargeReady = true;
							}
						} else if (PlayerActor.pressFrames >= 0 && GameCanvas.isKeyUp(PlayerActor.heldDirection)) {
							this.findByIdInList(PlayerActor.heldDirection);
							this.vy = ClockConstants.HOLD_LONG;
							PlayerActor.chargeReady = false;
						}

						if (dir != -1) {
							PlayerActor.pressFrames++;
						}
					} else {
						PlayerActor.pressFrames = -1;
					}

					this.applyGravity();
					if (this.isAiming()) {
						if (PlayerActor.projectile != null) {
							// The projectile follows the frame-0 point until the animation moves
							// past position 1, then the state moves to animation param 4.
							if (this.anim.position == 0) {
								this.computeBoundsAt(0, Actor.bounds);
								PlayerActor.projectile.setPosition(Actor.bounds[0] + this.x, Actor.bounds[1] + this.y);
							} else if (this.anim.position > 1) {
								this.setNextState(this.getAnimParam(4));
							}
						}

						// Firing without charges costs stamina each frame, hits target2 for 30,
						// and every 10th animFrame throws a small sprite backward at jittered
						// speed.
						if (PlayerActor.specialCharges <= 0 && PlayerActor.readyToFire) {
							int adjustment = GameCanvas.randomBetween(1, 3);
							PlayerActor.stamina -= adjustment;
							if (PlayerActor.stamina < 0) {
								PlayerActor.stamina = 0;
							}

							if (PlayerActor.target2 != null) {
								PlayerActor.target2.handleEvent(this, 0, this.x, this.y, 30);
								if (PlayerActor.marker == null && (PlayerActor.target2.type != 32 || !StateActor.inCharge)) {
									PlayerActor.marker = GameCanvas.createSpriteFromType(61, 13, PlayerActor.target2.sweptBounds[0] + PlayerActor.target2.sweptBounds[2] >> 1, PlayerActor.target2.sweptBounds[1] + PlayerActor.target2.sweptBounds[3] >> 1);
									PlayerActor.marker.anim.select(0, 1);
								}
							}

							if (GameCanvas.animFrame % 10 == 0) {
								Actor.tempActor = GameCanvas.createSpriteFromType(61, 13, this.x, this.sweptBounds[3] - ClockConstants.FLARE_Y);
								Actor.tempActor.anim.select(7, -1);
								Actor.tempActor.vx = -this.faceLeftSign(ClockConstants.JITTER + GameCanvas.randomBetween(-ClockConstants.JITTER, ClockConstants.JITTER));
								Actor.tempActor.vy = -ClockConstants.JITTER;
								Actor.tempActor.computeFrameBounds();
								Actor.tempActor.setFlag(4096);
								Actor.tempActor.setFlag(1024);
								Actor.tempActor.setFacing(this.isFacingLeft());
							}
						}
					}

					this.clampToZone();
					// Falling more than 120 units below mapPlane << 8 ends the run through state
					// 20, unless a transition is pending.
					if (GameCanvas.pendingTransition == null && this.sweptBounds[1] > (GameCanvas.mapPlane << 8) + 120) {
						this.setNextState(20);
					}

					// In setState states the countdown stops. Blinking toggles flag 8 on even
					// animFrames while the cooldown is above 0.
					if (this.hitCooldown >= 0 && !PlayerActor.setState(this.state)) {
						this.hitCooldown -= GameCanvas.frameTime;
						// blink while the hit cooldown runs
						if (this.hitCooldown > 0 && GameCanvas.animFrame % 2 == 0) {
							this.flags |= 8;
						} else {
							this.flags &= ~8;
						}
					} else if (!this.isDying()) {
						this.flags &= ~8;
					}

					if (this.energy <= 0) {
						this.setNextState(20);
					}
				}
			}
		}
	}

	public final void onSegmentBump(int x, int y) {
		// Folds the hit direction into a half turn: the first quarter pushes with -JUMP_BOOST and
		// the second with +JUMP_BOOST. Values outside 0..halfTurn leave vx unchanged; a push also
		// locks steering for 200.
		int v = GameCanvas.atan2Lookup(x, y) % GameCanvas.halfTurn;
		if (v >= 0 && v < GameCanvas.quarterTurn) {
			PlayerActor.recoilTimer = 200;
			this.setVx(-ClockConstants.JUMP_BOOST);
		} else if (v >= GameCanvas.quarterTurn && v <= GameCanvas.halfTurn - 0) {
			PlayerActor.recoilTimer = 200;
			this.setVx(ClockConstants.JUMP_BOOST);
		}
	}

	/**
	 * The same split with a 14-unit dead zone at each end, where only the jump state and hold
	 * apply; the vy signs are the reverse of onSegmentBump. A held jump flag gives SHORT_HOLD,
	 * otherwise LONG_HOLD plus finishingHit.
	 */
	public final void onSegmentLanding(int x, int y) {
		int v = GameCanvas.atan2Lookup(x, y) % GameCanvas.halfTurn;
		this.setNextState(STATE_JUMP);
		if (v >= 14 && v < GameCanvas.quarterTurn) {
			PlayerActor.recoilTimer = 200;
			this.setVx(ClockConstants.JUMP_BOOST);
		} else if (v >= GameCanvas.quarterTurn && v <= GameCanvas.halfTurn - 14) {
			PlayerActor.recoilTimer = 200;
			this.setVx(-ClockConstants.JUMP_BOOST);
		}

		// A held direction adds walking speed on top of any boost, so facing and boost in the same
		// direction add up.
		if (this.faceHeldDirection(true, false)) {
			this.vx += this.faceLeftSign(ClockConstants.WALK_SPEED);
		}

		if (PlayerActor.isUpHeld()) {
			this.vy = ClockConstants.SHORT_HOLD;
		} else {
			this.vy = ClockConstants.LONG_HOLD;
			PlayerActor.finishingHit = true;
		}
	}

	@Override
	final void prepareBounds() {
		// Scratch is allocated on first use and shared through Actor.
		if (Actor.scratch == null) {
			Actor.scratch = new int[4];
		}

		// States 108, 111 and 106 use the frame-0 box moved into world space. Aiming states span
		// from the player x to the screen edge on the side they face. Other states keep the
		// previous left and right values, and every state other than those three takes its top and
		// bottom from GameCanvas.bounds.
		if (this.state == 108 || this.state == 111 || this.state == 106) {
			this.computeBoundsAt(0, Actor.scratch);
			this.offsetBounds(Actor.scratch);
		} else {
			if (this.isAiming()) {
				if (this.isFacingLeft()) {
					Actor.scratch[0] = GameCanvas.bounds[0];
					Actor.scratch[2] = this.x;
				} else {
					Actor.scratch[0] = this.x;
					Actor.scratch[2] = GameCanvas.bounds[2];
				}
			}

			Actor.scratch[1] = GameCanvas.bounds[1];
			Actor.scratch[3] = GameCanvas.bounds[3];
		}

	}

	/**
	 * Clamps after adding, so energy 30 with amount -40 gives 0, and overflow above maxEnergy is
	 * dropped.
	 */
	public final void addHealth(int amount) {
		this.energy += amount;
		if (this.energy < 0) {
			this.energy = 0;
		} else if (this.energy > this.maxEnergy) {
			this.energy = this.maxEnergy;
		}
	}

	@Override
	public final void applyGravity() {
		// On the ground, outside the jump and 132 states, motion along the slope adds to vy only
		// when the product is positive. For example, vx 512 with tangent 128 adds 256, and moving
		// the other way adds nothing. The second push, velocity, gets the same rule.
		if (this.isAttached() && this.state != STATE_JUMP && this.state != 132) {
			if (this.vx * GameCanvas.tangentFixed(this.angle) >> 8 > 0) {
				this.vy += this.vx * GameCanvas.tangentFixed(this.angle) >> 8;
			}

			if (this.velocity * GameCanvas.tangentFixed(this.angle) >> 8 > 0) {
				this.vy += this.velocity * GameCanvas.tangentFixed(this.angle) >> 8;
			}
		}
	}
}
