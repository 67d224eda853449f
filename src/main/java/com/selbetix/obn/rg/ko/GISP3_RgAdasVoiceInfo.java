/*
 * Holds the start and end shape vertex indexes of one guidance section.
 */
package com.selbetix.obn.rg.ko;

/**
 * 카메라(고정식카메라) 위치정보를 넘겨준다.
 */
class GISP3_RgAdasVoiceInfo {
	public int shVertexIndex;
	public int shEVertexIndex;
	
	public GISP3_RgAdasVoiceInfo(int shVertexIndex, int shEVertexIndex) {
		this.shVertexIndex = shVertexIndex;
		this.shEVertexIndex = shEVertexIndex;
	}
}
