package unnamed;

/**
 * Values come from static methods, so they are not compile-time constants and are not inlined into
 * other classes.
 */
interface AudioConstants {

    static int initBitDepth() {
        return 8;
    }

    static int initHighSampleRate() {
        return 192000;
    }

    static int initSampleRate() {
        return 96000;
    }

    static int initBufferSize() {
        // Equals 72 times SAMPLE_RATE: 96000 * 72 = 6912000.
        return 6912000;
    }
    int BIT_DEPTH = initBitDepth();
    int HIGH_SAMPLE_RATE = initHighSampleRate();
    int SAMPLE_RATE = initSampleRate();
    int BUFFER_SIZE = initBufferSize();
}
