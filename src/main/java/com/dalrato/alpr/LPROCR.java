package com.dalrato.alpr;

import android.graphics.Bitmap;

public class LPROCR {
	
	/**
	 * Loads the native library on first use of the class; if it cannot be found, an
	 * UnsatisfiedLinkError is thrown and none of the native methods can be called.
	 */
	static
	{
		System.loadLibrary("LPROCR");
	}
	
	///Plate type passed as LPRType: Irish or UK number plate.
	public final static int IRISH_LPR = 0; // Irish number plate
	public final static int UK_LPR    = 1; // UK number plate
	
	
	/// Initialize OCR engine
	///
	/// Return value:    true -- success
	///               				false -- an error occurs.
	public native boolean HOCREngineInit(
										byte[] dataDigit, 
										int   dataDigitSize, 
										byte[] dataCenterLetter, 
										int   dataCenterLetterSize, 
										byte[] dataLetter, 
										int   dataLetterSize, 
										byte[] dataAlphaNum, 
										int   dataAlphaNumSize);
	
	/// Release all resources used by OCR engine
	public native void HOCREngineRelease();
	
	public native boolean HRecogLPRBitmap (
							final Bitmap bitmap, 
							int LPRType,
							byte[] strLPR,
							int[] POV);
	
	/**
	 * LPRType takes IRISH_LPR or UK_LPR, as in HRecogLPRBitmap.
	 */
	public native boolean HRecogLPRGrayImage(
		byte[] pbyImg, 
		int iWidth, 
		int iHeight, 
		int LPRType,
		byte[] strLPR,
		int[] POV);
}
