/*
 * Carries one portal keyword search record as a mutable bean whose setters store values unchecked;
 * toString prints the fields on one line for logging.
 */
package backoffice;

public class BackOfficePortalSearch {

	private String keyword;
	/**
	 * Stored apart from keyword: no setter ties it to keyword's length, and toString leaves it
	 * out, so it only shows through getKeywordLength.
	 */
	private int keywordLength;
	private int resultCode;
	private byte searchType;
	private int longitude;
	private int latitude;
	private int clickTime;
	public int getClickTime() {
		return clickTime;
	}
	public String getKeyword() {
		return keyword;
	}
	public int getKeywordLength() {
		return keywordLength;
	}
	public int getLatitude() {
		return latitude;
	}
	public int getLongitude() {
		return longitude;
	}
	public int getResultCode() {
		return resultCode;
	}
	public byte getSearchType() {
		return searchType;
	}
	public void setClickTime(int clickTime) {
		this.clickTime = clickTime;
	}
	/**
	 * A null keyword is kept as it is and prints as null in toString.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setKeywordLength(int keywordLength) {
		this.keywordLength = keywordLength;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public void setSearchType(byte searchType) {
		this.searchType = searchType;
	}
	
	@Override
	public String toString() {
		return "BackOfficePortalSearch [keyword=" + keyword + ", resultCode=" + resultCode + ", searchType="
				+ searchType + ", longitude=" + longitude + ", latitude=" + latitude + ", clickTime=" + clickTime + "]";
	}
}
