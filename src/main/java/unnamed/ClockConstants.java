package unnamed;

/**
 * Interface fields are implicitly public static final. As compile-time constants they are inlined
 * into their users, so those classes must be recompiled after an edit.
 */
interface ClockConstants {

	int CLOCK_1 = 384000;

	int CLOCK_2 = -192000;

	int CLOCK_3 = -172800;

	int CLOCK_4 = -203520;

	int CLOCK_5 = -57600;

	int CLOCK_6 = -230400;

	int CLOCK_7 = 115200;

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
	 * The arithmetic shift keeps the sign: -76800 >> 2 gives -19200. This value follows CLOCK_94.
	 */
	int CLOCK_96 = CLOCK_94 >> 2;

	/**
	 * -76800 << 1 gives -153600, and this value also follows CLOCK_94.
	 */
	int CLOCK_97 = CLOCK_94 << 1;

	int CLOCK_98 = 230400;

	int CLOCK_99 = 9600;

	int CLOCK_100 = 384000;

	/**
	 * These four sit 12800 or 5120 below or above AudioConstants.SAMPLE_RATE and move with it.
	 */
	int CLOCK_101 = AudioConstants.SAMPLE_RATE - 12800;

	int CLOCK_102 = AudioConstants.SAMPLE_RATE + 12800;

	int CLOCK_103 = AudioConstants.SAMPLE_RATE - 5120;

	int CLOCK_104 = AudioConstants.SAMPLE_RATE + 5120;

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
	 * Aliases CLOCK_8 (76800). CLOCK_11 repeats the same literal instead, so it would not follow a
	 * change to CLOCK_8.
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

};
