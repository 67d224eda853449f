package com.selbetix.ids.protocol.commands.data;

public class RecognitionResult {

	private String result;
	private float score;

	public RecognitionResult() {}

	public String getResult() {
		return result;
	}

	public float getScore() {
		return score;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setScore(float score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return "RecognitionResult{" +
				"result='" + result + '\'' +
				", score=" + score +
				'}';
	}

	public RecognitionResult(String result, float score) {
		this.result = result;
		this.score = score;
	}
}
