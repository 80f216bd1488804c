/* STAND-IN (see org.achartengine.a_2): the bar chart type. */
package org.achartengine.a;

public enum c {
	DEFAULT, STACKED
}
