/*
 * Package-wide static int values, some sharing a number, such as 4 for thirdCode and firstSubCode;
 * none are final, so any class in the package can reassign them.
 */
package com.midero.aBkManager.symbol;

class SymbolCodes {
	static int firstCode = 0;
	static int secondCode = 1;
	static int thirdCode = 4;
	static int fourthCode = 5;
	static int fifthCode = 7;
	static int sixthCode = 8;
	static int seventhCode = 9;
	static int eighthCode = 11;
	static int ninthCode = 12;
	static int tenthCode = 13;
	static int eleventhCode = 14;
	static int twelfthCode = 15;
	static int thirteenthCode = 16;
	static int firstSubCode = 4;
	static int secondSubCode = 5;
	static int thirdSubCode = 6;
	static int firstFlag = 0;
	static int secondFlag = 1;

}
