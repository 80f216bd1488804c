package com.ixnelio.android.mobilebiz.pro.util;

public final class LineAmounts {

	public double amountA;
	
	public double amountB;
	
	public double amountC;
	
	public double amountD;
	
	public double amountE;
	
	public double amountF;
}
