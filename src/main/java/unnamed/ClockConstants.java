/*
 * Holds integer tuning constants for motion and placement: a numbered table of raw values, then
 * named values that each point at one table entry or a literal, grouped as the inline comments
 * describe. Interface fields are implicitly public static final, so every class implementing or
 * naming this interface sees the same values. Changing one numbered entry changes every named
 * value that refers to it.
 */
package unnamed;

interface ClockConstants {

	/**
	 * CLOCK_1, CLOCK_41 and CLOCK_100 all hold 384000 but are separate constants. Editing one
	 * leaves the others unchanged, along with their users: baseScale and BOMB_SPEED come from
	 * CLOCK_1, while TURN_ACCEL and FRICTION_SPEED come from CLOCK_41.
	 */
	int CLOCK_1 = 384000;

	int CLOCK_2 = -192000;

	int CLOCK_3 = -172800;

	int CLOCK_4 = -203520;

	int CLOCK_5 = -57600;

	int CLOCK_6 = -230400;

	int CLOCK_7 = 115200;

	/**
	 * Many names take this value, so a change here moves all of them. They are turnLimit,
	 * zigzagLimit, chaseLimit, maxSpeed, RUN_SPEED, JUMP_BOOST, DROP_FALL_SPEED, HOMING_MAX_SPEED,
	 * DRIFT_SPEED_Y_BELOW, DRIFT_KNOCK_SPEED, SPRAY_SPEED_MAX and CLOCK_115.
	 */
	int CLOCK_8 = 76800;

	int CLOCK_9 = 57600;

	int CLOCK_10 = 38400;

	int CLOCK_11 = 76800;

	int CLOCK_12 = 38400;

	int CLOCK_13 = 115200;

	int CLOCK_14 = 9600;

	int CLOCK_15 = 76800;

	int CLOCK_16 = -115200;

	int CLOCK_17 = -211200;

	int CLOCK_18 = 115200;

	int CLOCK_19 = 19200;

	int CLOCK_20 = -38400;

	int CLOCK_21 = 38400;

	int CLOCK_22 = -115200;

	int CLOCK_23 = 38400;

	int CLOCK_24 = 153600;

	int CLOCK_25 = 3840;

	int CLOCK_26 = 17280;

	int CLOCK_27 = 23040;

	int CLOCK_28 = 11520;

	int CLOCK_29 = 11520;

	int CLOCK_30 = 1536;

	int CLOCK_31 = 768;

	int CLOCK_32 = -2112;

	int CLOCK_33 = 10240;

	int CLOCK_34 = 12800;

	int CLOCK_35 = 32640;

	int CLOCK_36 = -134400;

	int CLOCK_37 = 42240;

	int CLOCK_38 = 115200;

	int CLOCK_39 = 57600;

	int CLOCK_40 = -115200;

	int CLOCK_41 = 384000;

	int CLOCK_42 = 460800;

	int CLOCK_43 = 345600;

	int CLOCK_44 = 76800;

	int CLOCK_45 = 19200;

	int CLOCK_46 = 57600;

	int CLOCK_47 = 96000;

	int CLOCK_48 = -57600;

	int CLOCK_49 = 76800;

	int CLOCK_50 = 38400;

	int CLOCK_51 = 38400;

	int CLOCK_52 = -17280;

	int CLOCK_53 = -14592;

	int CLOCK_54 = -30720;

	int CLOCK_55 = 19200;

	int CLOCK_56 = 7936;

	int CLOCK_57 = -3584;

	int CLOCK_58 = 15360;

	int CLOCK_59 = 15360;

	int CLOCK_60 = 38400;

	int CLOCK_61 = 11520;

	int CLOCK_62 = 26880;

	int CLOCK_63 = -38400;

	int CLOCK_64 = 38400;

	int CLOCK_65 = -134400;

	int CLOCK_66 = 23040;

	int CLOCK_67 = -7680;

	int CLOCK_68 = 51200;

	int CLOCK_69 = 7680;

	int CLOCK_70 = 96000;

	int CLOCK_71 = -153600;

	int CLOCK_72 = 38400;

	int CLOCK_73 = 7680;

	int CLOCK_74 = 76800;

	int CLOCK_75 = 25600;

	int CLOCK_76 = -115200;

	int CLOCK_77 = 7680;

	int CLOCK_78 = -15360;

	int CLOCK_79 = 19200;

	int CLOCK_80 = -17280;

	int CLOCK_81 = 96000;

	int CLOCK_82 = -38400;

	int CLOCK_83 = -57600;

	int CLOCK_84 = 38400;

	int CLOCK_85 = 19200;

	int CLOCK_86 = 76800;

	int CLOCK_87 = 57600;

	int CLOCK_88 = 76800;

	int CLOCK_89 = 153600;

	int CLOCK_90 = 17280;

	int CLOCK_91 = 69120;

	int CLOCK_92 = 230400;

	int CLOCK_93 = 172800;

	int CLOCK_94 = -76800;

	int CLOCK_95 = 38400;

	/**
	 * -76800 >> 2 is -19200: the arithmetic shift keeps the sign, and here it divides exactly by
	 * 4.
	 */
	int CLOCK_96 = CLOCK_94 >> 2;

	/**
	 * -76800 << 1 is -153600, the same value as CLOCK_71, which IMPULSE uses. This one is tied to
	 * CLOCK_94, so it follows CLOCK_94, and CLOCK_71 does not.
	 */
	int CLOCK_97 = CLOCK_94 << 1;

	int CLOCK_98 = 230400;

	int CLOCK_99 = 9600;

	int CLOCK_100 = 384000;

	/**
	 * These four sit 12800 or 5120 below or above FieldConstants.FIELD_CENTER_X and move with it.
	 */
	int CLOCK_101 = FieldConstants.FIELD_CENTER_X - 12800;

	int CLOCK_102 = FieldConstants.FIELD_CENTER_X + 12800;

	int CLOCK_103 = FieldConstants.FIELD_CENTER_X - 5120;

	int CLOCK_104 = FieldConstants.FIELD_CENTER_X + 5120;

	int CLOCK_105 = 115200;

	int CLOCK_106 = -65280;

	int CLOCK_107 = -96000;

	int CLOCK_108 = -192000;

	int CLOCK_109 = 57600;

	int CLOCK_110 = 2560;

	int CLOCK_111 = 15360;

	int CLOCK_112 = 61440;

	int CLOCK_113 = 19200;

	int CLOCK_114 = 38400;

	/**
	 * This refers to CLOCK_8 rather than repeating 76800, so it changes whenever CLOCK_8 does.
	 * CLOCK_11, CLOCK_15 and others hold 76800 on their own.
	 */
	int CLOCK_115 = CLOCK_8;

	int CLOCK_116 = 76800;

	int CLOCK_117 = -19200;

	int CLOCK_118 = 7680;

	int CLOCK_119 = -23040;

	int CLOCK_120 = 38400;

	int CLOCK_121 = 3840;

	int CLOCK_122 = 19200;

	int CLOCK_123 = 38400;

	int CLOCK_124 = 192000;

	int CLOCK_125 = 30720;

	int CLOCK_126 = -19200;

	int CLOCK_127 = -7680;

	int CLOCK_128 = 115200;

	int CLOCK_129 = 23040;

	int CLOCK_130 = 61440;

	int CLOCK_131 = -76800;

	int CLOCK_132 = -76800;

	int CLOCK_133 = 7680;

	int CLOCK_134 = 163840;

	int CLOCK_135 = 19200;

	int CLOCK_136 = 23040;

	int CLOCK_137 = 25600;

	int CLOCK_138 = 57600;

	int CLOCK_139 = 115200;

	int CLOCK_140 = 2048;

	int CLOCK_141 = 768;

	// Named values. Distances are pixels shifted left by 8, speeds (px << 8) per second and
	// accelerations (px << 8) per second squared; negative y points up.

	// Gravity, and the moving platforms, ferry, zipline and crusher (Actor).
	int baseScale = CLOCK_1;
	int turnStep = CLOCK_45;
	int turnAccel = CLOCK_10;
	int turnLimit = CLOCK_8;
	int patrolSpeed = CLOCK_12;
	int retreatSpeed = CLOCK_20;
	int riseSpeed = CLOCK_63;
	int fallSpeed = CLOCK_64;
	int kickSpeed = CLOCK_9;
	int bounceSpeed = CLOCK_39;
	int leftExtra = CLOCK_110;
	int rightExtra = CLOCK_110;
	int aimSpeedA = CLOCK_44;
	int aimSpeedB = CLOCK_50;
	int chaseSpeedA = CLOCK_49;
	int chaseSpeedB = CLOCK_51;
	int slideSpeed = CLOCK_13;
	int dropRange = CLOCK_34;
	int dropSpeedA = CLOCK_48;
	int dropSpeedB = CLOCK_117;
	int dropSpeedC = CLOCK_92;

	// Hazards, pickups and debris (Actor).
	int zigzagStep = CLOCK_30;
	int zigzagLimit = CLOCK_8;
	int releaseSpeed = CLOCK_50;
	int homeOffset = CLOCK_55;
	int homeSpeed = CLOCK_82;
	int pushForce = CLOCK_65;
	/**
	 * zoneStart and zoneEnd sit 5120 either side of FieldConstants.FIELD_CENTER_X. At the << 8
	 * scale that is 20 px each way, a band 40 px wide.
	 */
	int zoneStart = CLOCK_103;
	int zoneEnd = CLOCK_104;
	int launchOffset = CLOCK_67;
	int launchSpeed = CLOCK_76;
	int chaseStep = CLOCK_31;
	int chaseLimit = CLOCK_8;
	int spreadRange = CLOCK_50;
	int landRange = CLOCK_112;
	int spreadOffset = CLOCK_58;
	int stepSpeed = CLOCK_12;
	int wobbleOffset = CLOCK_59;
	int sinkSpeed = CLOCK_45;
	int wobbleRange = CLOCK_45;
	int wobbleSpeed = CLOCK_10;
	int visibilityRange = CLOCK_134;
	int proximityRange = CLOCK_89;
	int dropOffset = CLOCK_33;

	// The vehicle (Paddle): exhaust place and speed, thrust, top speed, drag, start speed, and
	// the wall speed above which a bounce costs.
	int spawnOffsetX = -5120;
	/**
	 * -2560 places the exhaust 10 px up, since negative y points up.
	 */
	int spawnOffsetY = -CLOCK_110;
	int spawnVelocityX = 0;
	/**
	 * -19200 sends the exhaust upward at 75 px per second.
	 */
	int spawnVelocityY = CLOCK_117;
	int thrust = CLOCK_92;
	/**
	 * 76800 >> 8 caps the vehicle at 300 px per second.
	 */
	int maxSpeed = CLOCK_8;
	int speedDecay = CLOCK_20;
	int startSpeed = CLOCK_10;
	/**
	 * 57600 is 225 px per second; wall hits slower than that do not cost.
	 */
	int bounceThreshold = CLOCK_9;

	// The player: box, speeds, jumps and pushes.
	int EDGE_MARGIN = 3072;
	int FALL_OFFSET = 12288;
	int DROP_OFFSET = CLOCK_33;
	int AIR_DROP_OFFSET = 6144;
	int CROUCH_DROP = CLOCK_118;
	int WALK_SPEED = CLOCK_10;
	int STAND_SPEED = CLOCK_10;
	int RUN_SPEED = CLOCK_8;
	int SLOW_SPEED = CLOCK_75;
	int CROUCH_SPEED = CLOCK_45;
	int SWIM_SPEED = CLOCK_12;
	/**
	 * HOLD_LONG is a literal rather than a table entry, so no change to a CLOCK_ value reaches it.
	 */
	int HOLD_LONG = -140800;
	int SHORT_HOLD = CLOCK_108;
	int LONG_HOLD = CLOCK_65;
	int JUMP_IMPULSE = CLOCK_65;
	int BOUNCE_IMPULSE = CLOCK_76;
	int IMPULSE = CLOCK_71;
	int LAUNCH_SPEED = CLOCK_65;
	int STUN_HOLD = CLOCK_45;
	int KNOCK_SPEED = CLOCK_9;
	int KNOCK_ANIM = CLOCK_40;
	int TURN_ACCEL = CLOCK_41;
	int TURN_LIMIT = CLOCK_9;
	int FRICTION_SPEED = CLOCK_41;
	/**
	 * 153600 limits falling to 600 px per second; MAX_RISE below holds 19200, which is 75 px per
	 * second.
	 */
	int MAX_FALL = CLOCK_24;
	int MAX_RISE = CLOCK_45;
	int JUMP_BOOST = CLOCK_8;
	int EXIT_OFFSET = CLOCK_58;
	int JUMP_START = CLOCK_9;
	int REACH_X = CLOCK_110;
	/**
	 * This mirrors REACH_X: both come from CLOCK_110, 2560 or 10 px, with opposite signs.
	 */
	int REACH_X_ALT = -CLOCK_110;
	int REACH_BONUS = CLOCK_30;
	int BOMB_X = CLOCK_12;
	int BOMB_Y = CLOCK_48;
	int BOMB_SPEED = CLOCK_1;
	int FLARE_Y = CLOCK_58;
	int JITTER = CLOCK_12;

	// Enemies (StateActor).
	int HIT_LIFT_SPEED = CLOCK_63;
	int DROP_SPREAD = CLOCK_34;
	int DROP_OFFSET_Y = -CLOCK_110;
	int DROP_FALL_SPEED = CLOCK_8;
	int DEBRIS_SPEED_X = CLOCK_9;
	int DEBRIS_SPEED_Y = CLOCK_40;
	int CHARGE_RANGE_X = CLOCK_89;
	int CHARGE_RANGE_Y = CLOCK_47;
	int PICKUP_SPREAD = CLOCK_12;
	int CHARGE_RISE_SPEED = CLOCK_94;
	int JUMP_SPEED = CLOCK_108;
	int PATROL_EDGE_MARGIN = CLOCK_34;
	int PATROL_SPEED = CLOCK_12;
	int CHARGE_DIVE_SPEED = CLOCK_13;
	int HOME_TOLERANCE = CLOCK_111;
	int HOVER_WALK_SPEED = CLOCK_12;
	int HOVER_DROP_MARGIN = CLOCK_33;
	int HOVER_RISE_MARGIN = CLOCK_62;
	int HOVER_TRIGGER_RANGE = CLOCK_24;
	int FLOAT_SPEED = CLOCK_45;
	int FLOAT_TRIGGER_RANGE = CLOCK_89;
	int ORBIT_SPEED = CLOCK_10;
	int THROW_OFFSET_X = CLOCK_58;
	int THROW_OFFSET_Y = -CLOCK_66;
	int THROW_SPEED_X = CLOCK_9;
	int THROW_SPEED_Y = CLOCK_76;
	int GLIDE_SPEED_X = CLOCK_13;
	int GLIDE_ACCEL = CLOCK_7;
	int GLIDE_FALL_SPEED = CLOCK_94;
	/**
	 * All three glide values derive from CLOCK_94, so this hold speed stays a quarter of
	 * GLIDE_FALL_SPEED and the boost stays twice it.
	 */
	int GLIDE_HOLD_SPEED = CLOCK_96;
	int GLIDE_BOOST_SPEED = CLOCK_97;
	int HOMING_ACCEL = CLOCK_7;
	int HOMING_DECEL = CLOCK_10;
	int HOMING_MAX_SPEED = CLOCK_8;
	int DRIFT_SPEED = CLOCK_45;
	/**
	 * The drift edges lie 12800, which is 50 px, either side of the field centre, making a band
	 * 100 px wide.
	 */
	int DRIFT_LEFT_EDGE = CLOCK_101;
	int DRIFT_RIGHT_EDGE = CLOCK_102;
	int DRIFT_SPEED_Y_DEEP = CLOCK_12;
	int DRIFT_SPEED_Y_BELOW = CLOCK_8;
	int DRIFT_SPEED_Y_NEAR = CLOCK_45;
	int DRIFT_KNOCK_SPEED = CLOCK_8;
	int SEEKER_SPEED = CLOCK_9;
	int RUN_SPEED_NORMAL = CLOCK_12;
	int RUN_SPEED_HARD = CLOCK_9;
	int SPRAY_SPEED_MIN = CLOCK_45;
	int SPRAY_SPEED_MAX = CLOCK_8;
}
