/*
 * Computes a 16-bit checksum of the held int array: from 0xFFFF, each element is XORed into the
 * low byte, then eight right shifts each XOR in 0x1021 when the dropped bit is 1.
 */
package com.ellelor.communication.utils;

public class CrcCheck {
	int[] CRCY= new int[2];
	int CRCX;
	int i;
	int j;
	private int[] crcstr;
	public CrcCheck(int[] crcstr){
		this.crcstr =crcstr;
	}
	public int  getCRCValue()
	{
		CRCX=0xFFFF;			//初始值
		CRCY[0]= CRCX & 0x00FF;
		CRCY[1]=CRCX & 0x00FF;

		// Empty input returns 0xFFFF.
		for(i=0;i<crcstr.length;i++){
			CRCY[0] = CRCY[0] ^ crcstr[i];
			CRCX=CRCY[0]+(CRCY[1]<<8);
			for(j=0;j<8;j++){
				if((CRCX&1)==1) {
					CRCX=(CRCX>>1)^0x1021;
				}else {
					CRCX=CRCX>>1;
				}
			}
			CRCY[0]=CRCX&0x00ff;
			CRCY[1]=(CRCX&0xff00)>>8;

		}
		return  CRCX;
	}
	/**
	 * @return Returns the crcstr.
	 */
	public int[] getCrcstr() {
		return crcstr;
	}
	/**
	 * @param crcstr
	 *            The crcstr to set.
	 */
	public void setCrcstr(int[] crcstr) {
		this.crcstr = crcstr;
	}
}
