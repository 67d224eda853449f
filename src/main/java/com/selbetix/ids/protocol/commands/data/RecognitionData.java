package com.selbetix.ids.protocol.commands.data;

import java.util.List;

public class RecognitionData {

	private List<String> partialResults;
	private List<RecognitionResult> recognitionResults;

	public RecognitionData() {}

	public List<String> getPartialResults() {
		return partialResults;
	}

	public List<RecognitionResult> getRecognitionResults() {
		return recognitionResults;
	}

	public void setPartialResults(List<String> partialResults) {
		this.partialResults = partialResults;
	}

	public void setRecognitionResults(List<RecognitionResult> recognitionResults) {
		this.recognitionResults = recognitionResults;
	}

	@Override
	public String toString() {
		return "RecognitionData{" +
				"partialResults=" + partialResults +
				", recognitionResults=" + recognitionResults +
				'}';
	}

	public RecognitionData(List<String> partialResults, List<RecognitionResult> recognitionResults) {
		this.partialResults = partialResults;
		this.recognitionResults = recognitionResults;
	}
}
