/* STAND-IN (see org.achartengine.a_2): chart orientation. */
package org.achartengine.c;

public enum e {
	HORIZONTAL, VERTICAL
}
