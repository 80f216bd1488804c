/* STAND-IN (see org.achartengine.a_2): the point style of a line series. */
package org.achartengine.a;

public enum j {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
