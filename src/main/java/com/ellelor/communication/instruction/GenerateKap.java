/*
 * Exposes native methods for key derivation and sample processing through instance wrappers; a
 * static initializer loads the native library.
 */
package com.ellelor.communication.instruction;

public class GenerateKap {

	public static native String decrypt(byte []kap);
	public native byte [] getKey(String name);
    public native double processSampleDataByte(byte []data,int count);
    
    static{
    	System.loadLibrary("iHealth");
    }
    
    public double getSampleValue(byte []data,int count){
    	return processSampleDataByte(data,count);
    }
    
    public byte []deriveKey(String name){
    	return getKey(name);
    }
}
