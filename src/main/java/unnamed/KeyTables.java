/*
 * Holds constant tables of short rows, numbered through ALL_TABLES, where slot n is the same array
 * object as TABLE_n, so reading either gives the same data. Every table except TABLE_24 is written
 * out literally, and TABLE_24 is filled by buildTable24 while the interface initializes. TABLE_29
 * has no rows.
 */
package unnamed;

// TABLE_n is entry n of ALL_TABLES.
public interface KeyTables {
	/**
	 * final fixes only the reference; the rows are plain arrays, so a write through TABLE_0 is
	 * seen by every reader of ALL_TABLES[0]. This table has 42 rows, and their first values are
	 * not in ascending order, so a lookup on that column has to scan.
	 */
	public final static short TABLE_0[][] = {{0,0,0,-1,-1},{1,2,0,-1,-1},{2,4,0,-1,3},{3,5,0,-1,-1},{101,3,0,0,0},{105,53,0,0,-1},{106,40,0,-1,3},{102,51,0,-1,-1},{104,50,0,-1,102},{103,52,0,-1,0},{107,41,0,-1,108},{108,47,0,-1,0},{110,42,0,-1,111},{111,49,0,-1,3},{113,34,0,-1,114},{114,35,0,-1,0},{115,15,0,-1,116},{116,16,0,-1,119},{117,15,0,-1,118},{118,16,0,-1,134},{119,10,0,-1,-1},{120,9,0,-1,119},{121,21,0,-1,121},{122,24,0,-1,-1},{123,22,0,-1,122},{124,23,0,-1,119},{131,8,0,-1,0},{5,25,0,-1,0},{125,27,0,-1,119},{126,26,1000,-1,0},{127,65,0,-1,0},{128,68,0,-1,8},{129,67,0,-1,130},{8,69,0,-1,130},{130,70,800,-1,0},{132,28,0,-1,-1},{133,29,0,-1,-1},{134,10,0,-1,-1},{135,9,0,-1,134},{136,66,0,-1,-2},{137,0,0,-1,-1},{138,71,0,-1,-1}};
	public final static short TABLE_1[][] = {{0,2,0,0,-1},{1,2,0,100,-1},{12,2,0,100,-1},{150,1,0,300,-1},{152,0,0,0,150},{151,3,1000,0,153},{153,2,0,200,-1},{5,4,0,0,1},{20,6,0,0,-2}};
	public final static short TABLE_2[][] = {{0,0,0,0,-1},{1,1,0,-1,-1},{12,0,0,0,-1},{170,3,0,0,171},{171,2,2000,0,1},{172,2,0,0,1},{5,6,0,0,1},{20,6,0,0,-2}};
	public final static short TABLE_3[][] = {{12,0,0,-1,12},{187,1,0,-1,187},{1,4,0,-1,-1},{20,6,2000,-1,-2},{186,3,0,-1,185},{185,2,0,-1,185},{188,5,0,-1,12}};
	/**
	 * Declared before TABLE_4 and TABLE_5, but ALL_TABLES lists tables by number, so their order
	 * in the file does not change which slot each one fills.
	 */
	public final static short TABLE_6[][] = {{12,9,0,-1,-1},{5,13,0,-1,4},{4,3,0,-1,4},{191,2,0,-1,12},{20,10,0,-1,-1}};
	public final static short TABLE_4[][] = {{156,0,0,0,-1},{157,1,0,0,-1},{158,1,0,0,-1},{159,2,0,0,-1}};
	public final static short TABLE_5[][] = {{20,5,0,0,-2}};
	public final static short TABLE_7[][] = {{12,7,0,0,-1},{1,8,0,0,12},{4,8,0,0,-1},{20,14,0,0,-2}};
	public final static short TABLE_8[][] = {{0,11,0,0,-1},{1,12,0,0,12},{12,11,2000,0,0}};
	public final static short TABLE_9[][] = {{1,0,0,0,-1},{5,9,0,0,0}};
	public final static short TABLE_10[][] = {{0,0,0,0,-1},{5,1,0,0,0}};
	public final static short TABLE_11[][] = {{1,0,0,0,-1},{5,0,200,0,0},{2,2,0,0,0}};
	public final static short TABLE_12[][] = {{214,4,0,0,-1},{215,3,0,0,214},{223,2,0,0,-2},{224,1,0,0,-2},{225,0,0,0,-2},{226,5,0,0,-2}};
	/**
	 * TABLE_17 also sits out of numeric order; its slot in ALL_TABLES is still 17.
	 */
	public final static short TABLE_17[][] = {{229,0,0,0,-1},{230,0,0,0,-1},{231,1,0,0,-1},{232,1,0,0,-1},{233,2,0,0,-1},{234,2,0,0,-1},{235,2,0,0,-1}};
	public final static short TABLE_13[][] = {{1,0,0,0,-1},{5,1,0,-1,1}};
	public final static short TABLE_14[][] = {{238,3,0,-1,12},{239,2,0,-1,12},{4,1,0,-1,239},{20,0,2000,-1,-2},{12,0,0,-1,-1}};
	public final static short TABLE_16[][] = {{238,2,0,0,-1},{239,1,0,0,238},{240,0,0,0,-1},{241,0,0,0,-1},{242,0,0,0,-1}};
	public final static short TABLE_15[][] = {{4,1,0,-1,3},{5,5,0,-1,-1},{3,2,0,-1,-1},{247,0,0,-1,3},{245,3,0,-1,246},{246,4,0,-1,-1}};
	public final static short TABLE_18[][] = {{245,0,0,0,-1},{246,1,0,0,245}};
	public final static short TABLE_19[][] = {{1,4,0,-1,-1},{18,0,200,-1,0},{250,2,0,-1,251},{251,3,0,-1,0}};
	public final static short TABLE_20[][] = {{12,0,0,-1,12},{5,2,0,-1,12},{20,4,0,-1,-2},{4,3,0,-1,8},{8,5,0,-1,12}};
	public final static short TABLE_21[][] = {{141,0,0,-1,-1},{146,1,0,-1,147}};
	public final static short TABLE_22[][] = {{267,0,0,-1,-1},{268,1,0,-1,-1}};
	public final static short TABLE_23[][] = {{275,1,0,-1,-1},{276,1,0,-1,-1},{277,0,0,-1,-1},{278,1,0,-1,-1},{279,0,0,-1,-1},{280,2,0,-1,279},{281,0,0,-1,-1}};
	/**
	 * Computed by a method call during static initialization, so it is ready before ALL_TABLES,
	 * which comes later in the file, reads it.
	 */
	public final static short[][] TABLE_24 = buildTable24();

	/**
	 * Each call allocates a new array, so calling it again yields an equal seven-row table that is
	 * not the same object as TABLE_24.
	 */
	static short[][] buildTable24(){
		// these two arrays are built but not returned
		short[][] extraRows = {{203,9,0,-1,-1}, {204,8,0,-1,-1}, {206,2,0,-1,204}, {205,0,0,-1,203},
				{207,11,0,-1,-1}, {208,10,0,-1,-1}, {209,5,200,-1,203}, {210,4,200,-1,204}, {211,12,0,-1,-1}, {3,13,0,-1,-1}};
		short[][] moreRows = {{1,0,0,-1,-1},{4,1,0,-1,1}};
		short[][] result = {{0,6,0,-1,-1},{175,2,0,-1,4},{4,3,0,-1,176},{176,4,0,-1,0},{178,0,0,-1,2},{2,1,0,-1,175},{177,5,0,-1,0}};
		return result;
	}

	public final static short TABLE_26[][] = {{0,3,0,-1,-1},{5,3,0,-1,0},{4,4,1500,-1,0}};
	public final static short TABLE_25[][] = {{0,0,0,-1,-1},{5,1,0,-1,0},{20,0,10000,-1,-2}};
	public final static short TABLE_27[][] = {{0,0,0,-1,-1},{4,3,0,-1,181},{182,3,0,-1,181},{181,5,0,-1,0},{20,6,0,-1,-2}};
	public final static short TABLE_28[][] = {{0,2,0,-1,-1},{162,5,0,-1,163},{163,6,0,-1,164},{164,1,0,-1,0},{5,3,0,-1,164},{165,8,0,-1,-1},{166,8,2000,-1,167},{167,7,-1,-1,-1},{20,4,0,-1,-2}};
	/**
	 * Zero rows: a loop over it does nothing, and indexing row 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static short TABLE_29[][] = {};
	public final static short TABLE_30[][] = {{0,4,1000,-1,4},{4,5,0,-1,0}};

	/**
	 * Static fields initialize in textual order, so this must stay after all table declarations;
	 * it has 31 slots, 0 through 30.
	 */
	public final static short[][][] ALL_TABLES = {
		TABLE_0, TABLE_1, TABLE_2, TABLE_3, TABLE_4, TABLE_5, TABLE_6, TABLE_7,
		TABLE_8, TABLE_9, TABLE_10, TABLE_11, TABLE_12, TABLE_13, TABLE_14, TABLE_15, TABLE_16, TABLE_17, TABLE_18, TABLE_19,
		TABLE_20, TABLE_21, TABLE_22, TABLE_23, TABLE_24, TABLE_25, TABLE_26, TABLE_27, TABLE_28, TABLE_29, TABLE_30};
}
