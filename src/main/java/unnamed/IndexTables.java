/*
 * Holds one constant array of 58 shorts, shared by every implementing type, with entries ranging
 * from -1 to 39.
 */
package unnamed;

interface IndexTables {
	short[] indexTable = {
	-1, 0, -1, -1, 1, -1, 3, 4, 5, 6, -1, -1, 7, 9, 10, 11, -1, -1, 12,
	14, 16, 17, 18, 20, 22, 23, -1, -1, 24, 25, 26, -1, 24, 27, 0, 28, 29,
	30, 31, 19, 32, 33, 34, 19, -1, -1, 27, 36, 37, 35, -1, 38, 39, 38, -1,
	-1, -1, -1};

};
