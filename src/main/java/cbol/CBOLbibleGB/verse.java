/*
 * Holds one verse record as plain fields, with no behaviour.
 */
package cbol.CBOLbibleGB;

class verse {
	String txt, engs;
	int snid, chap, sec;
}
