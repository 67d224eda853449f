/*
 * Turns integer result and error codes into one of three forms: a "NAME(0xhex)" label, a decimal
 * user code wrapped as "\n(Calvevel : n)", or a plain int. Most codes are grouped by their upper
 * hex bytes (0x0B…, 0x0C01…, 0x0C02…, 0x0C03…, 0x0D…, 0x0E…, 0x0F…, 0x08…), and a small set of
 * negative and small positive values map to 90xx codes. Each method is an independent switch with
 * no shared state, so a new code must be added to every table that should know it.
 * convertToCalvevelAuthErrorCode is the only method that calls another: it checks a hex prefix and
 * then hands off to convertToUserErrorCode.
 */
package app.error;

public class ErrorCodeMapper {
	/**
	 * Zero means success. convertToUserErrorCode turns it into an empty string and
	 * convertAppErrorCode into 0. GetErrorCodeInformation has no case for it, so it also yields
	 * "".
	 */
	public static final int RP_REQUEST_RESULT_CODE_SUCCESS		= 0;

	/* ERROR CODE
	 * -1 : Network Failed
	 * -11 : RP_REQUEST_RESULT_CODE_DUPLICATED_REQUEST
	 * -10 : RP_REQUEST_RESULT_CODE_INVALID_LONLAT
	 */
	public static final int RP_REQUEST_RESULT_CODE_DUPLICATED_REQUEST		= -11;	//	중복 요청
	/**
	 * In convertToUserErrorCode, -11 and -10 map to 9016 and 9015. GetErrorCodeInformation returns
	 * "" for both, and convertAppErrorCode has no case for them, so it returns them unchanged.
	 */
	public static final int RP_REQUEST_RESULT_CODE_INVALID_LONLAT			= -10;	//	잘못된 경/위도

	/**
	 * Builds a label from the matching case's name and the code in hex. %x on an int prints
	 * lowercase hex with no leading zeros, so 0x0D000001 becomes "ERRCD_DB_CONNECT(0xd000001)".
	 */
	public static String GetErrorCodeInformation(int erroCode)
	{
		// Only a matching case overwrites this. Any unlisted code, including 0, -10, -11 and
		// 0x0C02000C, returns an empty string rather than throwing.
		String strError = "";

		// Case order has no effect in a switch, and Java rejects duplicate labels, so each code
		// can appear only once in this table.
		switch(erroCode)
		{
			// This block covers 0x0B000001 through 0x0B00000C. convertToUserErrorCode maps the
			// same codes to 601–611, and maps 0x0B00000C to 0.
			case 0x0B000001: strError = String.format("%s(0x%x)", "ERRCD_KONAN_CREATE_HANDLE",			erroCode); break;
			case 0x0B000002: strError = String.format("%s(0x%x)", "ERRCD_KONAN_SET_LOG", 				erroCode); break;
			case 0x0B000003: strError = String.format("%s(0x%x)", "ERRCD_KONAN_QUERY_EXECUTE", 			erroCode); break;
			case 0x0B000004: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_ROWID", 			erroCode); break;
			case 0x0B000005: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_FETCHROW", 		erroCode); break;
			case 0x0B000006: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_TOTCNT", 			erroCode); break;
			case 0x0B000007: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_ROWSIZE", 			erroCode); break;
			case 0x0B000008: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_COLSIZE", 			erroCode); break;
			case 0x0B000009: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_SEARCHTIME",		erroCode); break;
			case 0x0B00000A: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_COLUMN_LACK",		erroCode); break;
			case 0x0B00000B: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_COLUMN_OVER",		erroCode); break;
			case 0x0B00000C: strError = String.format("%s(0x%x)", "ERRCD_KONAN_RESULT_NOROWS",				erroCode); break;

			// Here this block stops at 0x0C02000B. convertToUserErrorCode also maps 0x0C02000C
			// through 0x0C02000E, which come back as "" from this method.
			case 0x0C020001: strError = String.format("%s(0x%x)", "ERRCD_CHECK_PHONENO",					erroCode); break;
			case 0x0C020002: strError = String.format("%s(0x%x)", "ERRCD_CHECK_AUTH_CODE",					erroCode); break;
			case 0x0C020003: strError = String.format("%s(0x%x)", "ERRCD_CHECK_USER_ID",					erroCode); break;
			case 0x0C020004: strError = String.format("%s(0x%x)", "ERRCD_CHECK_USER_PWD",					erroCode); break;
			case 0x0C020005: strError = String.format("%s(0x%x)", "ERRCD_CHECK_EMAIL",						erroCode); break;
			case 0x0C020006: strError = String.format("%s(0x%x)", "ERRCD_CHECK_CYCLE",						erroCode); break;
			case 0x0C020007: strError = String.format("%s(0x%x)", "ERRCD_CHECK_DONGCODE",					erroCode); break;
			case 0x0C020008: strError = String.format("%s(0x%x)", "ERRCD_CHECK_GILCODE",					erroCode); break;
			case 0x0C020009: strError = String.format("%s(0x%x)", "ERRCD_CHECK_GROUPCODE",					erroCode); break;
			case 0x0C02000A: strError = String.format("%s(0x%x)", "ERRCD_CHECK_CATEGORY_ID",				erroCode); break;
			case 0x0C02000B: strError = String.format("%s(0x%x)", "ERRCD_CHECK_GROUP_ID",					erroCode); break;


			// The sequence jumps from 0x0C03000F to 0x0C030011. 0x0C030010 has no case here or in
			// convertToUserErrorCode, and this block ends at 0x0C03001A while the user table runs
			// to 0x0C030021.
			case 0x0C030001: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_MAGIC_CD",				erroCode); break;
			case 0x0C030002: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_MSG_ID",					erroCode); break;
			case 0x0C030003: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_SVC_ID",					erroCode); break;
			case 0x0C030004: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_COUNTRY",					erroCode); break;
			case 0x0C030005: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_BODY_LEN",				erroCode); break;
			case 0x0C030006: strError = String.format("%s(0x%x)", "ERRCD_CHECK_TITLE_LEN",					erroCode); break;
			case 0x0C030007: strError = String.format("%s(0x%x)", "ERRCD_CHECK_ADDR_LEN",					erroCode); break;
			case 0x0C030008: strError = String.format("%s(0x%x)", "ERRCD_CHECK_MSG_LEN",					erroCode); break;
			case 0x0C030009: strError = String.format("%s(0x%x)", "ERRCD_CHECK_SRCH_STR_LEN",				erroCode); break;
			case 0x0C03000A: strError = String.format("%s(0x%x)", "ERRCD_CHECK_AUTO_STR_LEN",				erroCode); break;
			case 0x0C03000B: strError = String.format("%s(0x%x)", "ERRCD_CHECK_BCODE_QRY_STR_LEN",			erroCode); break;
			case 0x0C03000C: strError = String.format("%s(0x%x)", "ERRCD_CHECK_OIL_TYPE",					erroCode); break;
			case 0x0C03000D: strError = String.format("%s(0x%x)", "ERRCD_CHECK_RADIUS",						erroCode); break;
			case 0x0C03000E: strError = String.format("%s(0x%x)", "ERRCD_CHECK_SORT_TYEE",					erroCode); break;
			case 0x0C03000F: strError = String.format("%s(0x%x)", "ERRCD_CHECK_AGREE_TYPE",					erroCode); break;
			case 0x0C030011: strError = String.format("%s(0x%x)", "ERRCD_CHECK_DISTANCE",					erroCode); break;
			case 0x0C030012: strError = String.format("%s(0x%x)", "ERRCD_CHECK_KNOT_INDEX",					erroCode); break;
			case 0x0C030013: strError = String.format("%s(0x%x)", "ERRCD_CHECK_ADDR_LEVEL",					erroCode); break;
			case 0x0C030014: strError = String.format("%s(0x%x)", "ERRCD_CHECK_JU_BUNJI",					erroCode); break;
			case 0x0C030015: strError = String.format("%s(0x%x)", "ERRCD_CHECK_BU_BUNJI",					erroCode); break;
			case 0x0C030016: strError = String.format("%s(0x%x)", "ERRCD_CHECK_SPEED",						erroCode); break;
			case 0x0C030017: strError = String.format("%s(0x%x)", "ERRCD_CHECK_TRAJECTORY_COU",				erroCode); break;
			case 0x0C030018: strError = String.format("%s(0x%x)", "ERRCD_CHECK_DISPLACEMENT",				erroCode); break;
			case 0x0C030019: strError = String.format("%s(0x%x)", "ERRCD_CHECK_PAGE_INDEX",					erroCode); break;
			case 0x0C03001A: strError = String.format("%s(0x%x)", "ERRCD_CHECK_LIST_COUNT",					erroCode); break;

			// Listed after the 0x0C02 and 0x0C03 blocks although numerically lower. Position does
			// not matter, and this block ends at 0x0C01000F.
			case 0x0C010001: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_COORD",					erroCode); break;
			case 0x0C010002: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_REQ_COMPRESS",				erroCode); break;
			case 0x0C010003: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_REQ_ENCRYPT",				erroCode); break;
			case 0x0C010004: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_REQ_FORMAT",				erroCode); break;
			case 0x0C010005: strError = String.format("%s(0x%x)", "ERRCD_CHECK_CAR_KIND",					erroCode); break;
			case 0x0C010006: strError = String.format("%s(0x%x)", "ERRCD_CHECK_CAR_OIL_TYPE",				erroCode); break;
			case 0x0C010007: strError = String.format("%s(0x%x)", "ERRCD_CHECK_VOLUME",						erroCode); break;
			case 0x0C010008: strError = String.format("%s(0x%x)", "ERRCD_CHECK_FLAG",						erroCode); break;
			case 0x0C010009: strError = String.format("%s(0x%x)", "ERRCD_CHECK_SIGN",						erroCode); break;
			case 0x0C01000A: strError = String.format("%s(0x%x)", "ERRCD_CHECK_SAN_BUNJI",					erroCode); break;
			case 0x0C01000B: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_RESP_COMPRESS",			erroCode); break;
			case 0x0C01000C: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_RESP_ENCRYPT",				erroCode); break;
			case 0x0C01000D: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_RESP_FORMAT",				erroCode); break;
			case 0x0C01000E: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_PHONENO",					erroCode); break;
			case 0x0C01000F: strError = String.format("%s(0x%x)", "ERRCD_CHECK_H_AUTH_CODE",				erroCode); break;

			// 0x0C040001 is the only 0x0C04 code in either table. convertToUserErrorCode maps it
			// to 1001.
			case 0x0C040001: strError = String.format("%s(0x%x)", "ERRCD_CHECK_REGIST_DATE",				erroCode); break;

			// The DB codes are not contiguous: 0x0D000001, then 0x0D000011–0x0D000018, then
			// 0x0D000021–0x0D000022.
			case 0x0D000001: strError = String.format("%s(0x%x)", "ERRCD_DB_CONNECT",						erroCode); break;
			case 0x0D000011: strError = String.format("%s(0x%x)", "ERRCD_DB_SELECT",						erroCode); break;
			case 0x0D000012: strError = String.format("%s(0x%x)", "ERRCD_DB_INSERT",						erroCode); break;
			case 0x0D000013: strError = String.format("%s(0x%x)", "ERRCD_DB_UPDATE",						erroCode); break;
			case 0x0D000014: strError = String.format("%s(0x%x)", "ERRCD_DB_DELETE",						erroCode); break;
			case 0x0D000015: strError = String.format("%s(0x%x)", "ERRCD_DB_NOTFOUND",						erroCode); break;
			case 0x0D000016: strError = String.format("%s(0x%x)", "ERRCD_DB_TOO_MANY_RECORD",				erroCode); break;
			case 0x0D000017: strError = String.format("%s(0x%x)", "ERRCD_DB_COLUMN_OVER",					erroCode); break;
			case 0x0D000018: strError = String.format("%s(0x%x)", "ERRCD_DB_COLUMN_LACK",					erroCode); break;

			case 0x0D000021: strError = String.format("%s(0x%x)", "ERRCD_DB_TOTALCNT",						erroCode); break;
			case 0x0D000022: strError = String.format("%s(0x%x)", "ERRCD_DB_OILVER",						erroCode); break;

			// 0x0E000002 through 0x0E000004 and 0x0E000008 are mapped in convertToUserErrorCode
			// but give "" here.
			case 0x0E000001: strError = String.format("%s(0x%x)", "ERRCD_BIZ_CREATE_THREAD",				erroCode); break;

			case 0x0E000006: strError = String.format("%s(0x%x)", "ERRCD_MSGQ_SEND",						erroCode); break;
			case 0x0E000007: strError = String.format("%s(0x%x)", "ERRCD_RESPDATA_TOO_LARGE",				erroCode); break;
			case 0x0E000012: strError = String.format("%s(0x%x)", "ERRCD_UNKNOWN_MSGID",					erroCode); break;
			case 0x0E000013: strError = String.format("%s(0x%x)", "ERRCD_UNKNOWN_MSGID_RANGE",				erroCode); break;
			case 0x0E000024: strError = String.format("%s(0x%x)", "ERRCD_MSGQ_NOTFOUND",					erroCode); break;
			case 0x0E000025: strError = String.format("%s(0x%x)", "ERRCD_MSGQ_OPEN",						erroCode); break;

			// Codes in the 0x0E01 group continue past 0x0E010010 in convertToUserErrorCode
			// (0x0E010011–0x0E010017), but this table lists only three.
			case 0x0E010008: strError = String.format("%s(0x%x)", "ERRCD_SLIS_CREATE_THREAD",				erroCode); break;
			case 0x0E010009: strError = String.format("%s(0x%x)", "ERRCD_SLIS_CONN_RESET_BY_PEER",			erroCode); break;
			case 0x0E010010: strError = String.format("%s(0x%x)", "ERRCD_SLIS_NEED_AUTH_CODE",				erroCode); break;
			
			// This table has 0x0F000001–0x0F000007. convertToUserErrorCode also maps
			// 0x0F000011–0x0F000014.
			case 0x0F000001: strError = String.format("%s(0x%x)", "ERRCD_USERID_NOTFOUND",					erroCode); break;		//사용자정보 못찾음
			case 0x0F000002: strError = String.format("%s(0x%x)", "ERRCD_WRONG_PWD",						erroCode); break;		//비밀번호 틀림
			case 0x0F000003: strError = String.format("%s(0x%x)", "ERRCD_CREATE_GROUP_FAIL",				erroCode); break;		//그룹생성실패
			case 0x0F000004: strError = String.format("%s(0x%x)", "ERRCD_MASTER_OTHER_MEMBER",				erroCode); break;		//그룹장이면서 다른사용자
			case 0x0F000005: strError = String.format("%s(0x%x)", "ERRCD_GROUP_NOTFOUND",					erroCode); break;		//그룹을 못찾음
			case 0x0F000006: strError = String.format("%s(0x%x)", "ERRCD_SMS_AUTH_CHECK",					erroCode); break;		//SMS 인증 실패
			case 0x0F000007: strError = String.format("%s(0x%x)", "ERRCD_DUPLICATE_ID",						erroCode); break;		//ID 중복

			// These codes' hex starts with "800", so convertToCalvevelAuthErrorCode parses the
			// prefix as 800, takes its else branch, and ends at 401–405.
			case 0x08000001: strError = String.format("%s(0x%x)", "ERRCD_SMS_CHARACTER_SET",				erroCode); break;
			case 0x08000002: strError = String.format("%s(0x%x)", "ERRCD_SMS_SEND",							erroCode); break;
			case 0x08000003: strError = String.format("%s(0x%x)", "ERRCD_SMS_RESULT_WRONG_LEN",				erroCode); break;
			case 0x08000004: strError = String.format("%s(0x%x)", "ERRCD_SMS_RESULT_WRONG_PHONE",			erroCode); break;
			case 0x08000005: strError = String.format("%s(0x%x)", "ERRCD_SMS_RESULT_WRONG_ETC",				erroCode); break;

			// This is the only label without a hex suffix. With a single %s the format just
			// returns the literal text.
			case -1: strError = String.format("%s", "Network Failed"); break;
		}

		return strError;
	}
	
	
	
	/*************************************************************************
	 * @ Func  : 인증에러 Web 매핑용 함수 (Calvevel 전용)
	 * @ Filename: convertToCalvevelAuthErrorCode()
	 * @ Param : 수신받은 에러코드
	 * @ Return: 사용자 에러코드
	 * @ Desc  : 에러코드의 16진수 문자열 앞 3자리로 인증에러코드 반환
	 * - 301 : 4000
	 * - 302, 303, 304 : 5000
	 * - 그 외 : 수신받은 에러코드로 변환
	 *************************************************************************/
	public static String convertToCalvevelAuthErrorCode(int error_int) {
		// The int is widened to long before conversion, so a negative code sign-extends to 16 hex
		// digits (-1 gives "ffffffffffffffff"). A positive code has no leading zeros (0x0F000001
		// gives "f000001"). Either way only the leading digits of the code reach the prefix check.
		String errorBin = String.valueOf(Long.toHexString(error_int));
		String error_code = "";

		try {
			// substring(0, 3) throws StringIndexOutOfBoundsException when the hex has fewer than
			// three characters, meaning codes 0 to 0xFF. The catch handles it, so 0 ends as "" and
			// 100 (hex "64") as "\n(Calvevel : 9013)".
			error_code =errorBin.substring(0, 3);
			// parseInt reads the three hex characters as decimal, so only a hex form that starts
			// with three digits gets past it. 0x30100005 gives "301" and returns "\n(Calvevel :
			// 4000)", while "f00" or "fff" throws and lands in the catch.
			if(Integer.parseInt(error_code)==301){
				// 4000 has no case in convertToUserErrorCode, so the default branch passes it
				// through unchanged.
				return convertToUserErrorCode(4000);
			}else if(Integer.parseInt(error_code)==302 || Integer.parseInt(error_code)==303 || Integer.parseInt(error_code)==304){
				return convertToUserErrorCode(5000);
			}else{
				// Numeric prefixes outside 301–304 come here. For example, 0x09000011 gives "900"
				// and returns "\n(Calvevel : 1101)".
				return convertToUserErrorCode(error_int);
			}
		} catch(Exception e) {
			// Every failure, whether a parse error or a short string, falls back to the plain
			// mapping. 0x0F000001 (prefix "f00") gives "\n(Calvevel : 301)", and -11 gives
			// "\n(Calvevel : 9016)".
			return convertToUserErrorCode(error_int);
		}
	}
	
	/*************************************************************************
	 * @ Func  : Web 매핑용 함수 (Calvevel 전용)
	 * @ Filename: convertToUserErrorCode()
	 * @ Param : 수신받은 에러코드
	 * @ Return: 사용자 에러코드
	 * @ Desc  : 에러코드를 10진수 사용자 에러코드로 변환
	 * - 매핑이 없는 코드는 그대로 사용
	 * - 사용자 에러코드가 0 이면 빈 문자열 반환
	 *************************************************************************/
	public static String convertToUserErrorCode(int error_int) {
		// Every case and the default assign this, so the initial 0 never reaches the test below.
		int userErrorCode = 0;
		// Negative codes -2 to -11, plus -99, -100 and -1000, map to 9002–9016. The hex groups map
		// to three- or four-digit ranges, such as 0x0C01 to 7xx and 0x0C03 to 9xx.
		switch (error_int) {
			case 0: userErrorCode=0;
				break;
			case 1: userErrorCode=9012;
				break;
			case 100: userErrorCode=9013;
				break;
			case -100: userErrorCode=9011;
				break;
			case -99: userErrorCode=9010;
				break;
			case -1000: userErrorCode=9014;
				break;
			case -11: userErrorCode=9016; //중복 요청
				break;
			case -10: userErrorCode=9015; //경위도
				break;
			case -9:  userErrorCode=9009;
				break;
			case -8:  userErrorCode=9008;
				break;
			case -7:  userErrorCode=9007;
				break;
			case -6:  userErrorCode=9006;
				break;
			case -5:  userErrorCode=9005;
				break;
			case -4:  userErrorCode=9004;
				break;
			case -3:  userErrorCode=9003;
				break;
			case -2:  userErrorCode=9002;
				break;
			case 0x08000001: userErrorCode=401;  //문자포맷 검증
				break;
			case 0x08000002: userErrorCode=402;  //Sms 발송
				break;
			case 0x08000003: userErrorCode=403;  //문자길이 검증
				break;
			case 0x08000004: userErrorCode=404;  //전화번호 검증
				break;
			case 0x08000005: userErrorCode=405;  //기타 검증 
				break;
			// The 0x09 group is not contiguous (0x11–0x13, 0x31, 0x41, 0x61–0x62, 0x81–0x84), and
			// GetErrorCodeInformation has no entries for it.
			case 0x09000011: userErrorCode=1101;
				break;
			case 0x09000012: userErrorCode=1102;
				break;
			case 0x09000013: userErrorCode=1103;
				break;
			case 0x09000031: userErrorCode=1104;
				break;
			case 0x09000041: userErrorCode=1105;
				break;
			case 0x09000061: userErrorCode=1106;
				break;
			case 0x09000062: userErrorCode=1107;
				break;
			case 0x09000081: userErrorCode=1108;
				break;
			case 0x09000082: userErrorCode=1109;
				break;
			case 0x09000083: userErrorCode=1110;
				break;
			// Mapping to 0 makes this code return "" at the end, the same as success.
			case 0x09000084: userErrorCode=0;
				break;
			case 0x0A000001: userErrorCode=501;
				break;
			case 0x0A000002: userErrorCode=502;
				break;
			case 0x0A000003: userErrorCode=503;
				break;
			case 0x0A000004: userErrorCode=504;
				break;
			case 0x0A000005: userErrorCode=505;
				break;
			case 0x0B000001: userErrorCode=601;
				break;          
			case 0x0B000002: userErrorCode=602;
				break;           
			case 0x0B000003: userErrorCode=603;
				break;
			case 0x0B000004: userErrorCode=604;
				break;
			case 0x0B000005: userErrorCode=605;
				break;
			case 0x0B000006: userErrorCode=606;
				break;
			case 0x0B000007: userErrorCode=607;
				break;
			case 0x0B000008: userErrorCode=608;
				break;
			case 0x0B000009: userErrorCode=609;
				break;
			case 0x0B00000A: userErrorCode=610;
				break;
			case 0x0B00000B: userErrorCode=611;
				break;
			// Like 0x09000084 and 0x0D000018, this code maps to 0 and therefore produces an empty
			// string.
			case 0x0B00000C: userErrorCode=0;
				break;
			case 0x0C020001: userErrorCode=801;
				break;
			case 0x0C020002: userErrorCode=802;
				break;
			case 0x0C020003: userErrorCode=803;
				break;
			case 0x0C020004: userErrorCode=804;
				break;
			case 0x0C020005: userErrorCode=805;
				break;         
			case 0x0C020006: userErrorCode=806;
				break;
			case 0x0C020007: userErrorCode=807;
				break;
			case 0x0C020008: userErrorCode=808;
				break;
			case 0x0C020009: userErrorCode=809;
				break;
			case 0x0C02000A: userErrorCode=810;
				break;
			case 0x0C02000B: userErrorCode=811;
				break;
			case 0x0C02000C: userErrorCode=812;
				break;
			case 0x0C02000D: userErrorCode=813;
				break;
			case 0x0C02000E: userErrorCode=814;
				break;
			case 0x0C030001: userErrorCode=901;
				break;
			case 0x0C030002: userErrorCode=902;
				break;
			case 0x0C030003: userErrorCode=903;
				break;
			case 0x0C030004: userErrorCode=904;
				break;
			case 0x0C030005: userErrorCode=905;
				break;
			case 0x0C030006: userErrorCode=906;
				break;
			case 0x0C030007: userErrorCode=907;
				break;
			case 0x0C030008: userErrorCode=908;
				break;
			case 0x0C030009: userErrorCode=909;
				break;
			case 0x0C03000A: userErrorCode=910;
				break;
			case 0x0C03000B: userErrorCode=911;
				break;
			case 0x0C03000C: userErrorCode=912;
				break;
			case 0x0C03000D: userErrorCode=913;
				break;
			case 0x0C03000E: userErrorCode=914;
				break;
			case 0x0C03000F: userErrorCode=915;
				break;
			case 0x0C030011: userErrorCode=916;
				break;
			case 0x0C030012: userErrorCode=917;
				break;
			case 0x0C030013: userErrorCode=918;
				break;
			case 0x0C030014: userErrorCode=919;
				break;
			case 0x0C030015: userErrorCode=920;
				break;
			case 0x0C030016: userErrorCode=921;
				break;
			case 0x0C030017: userErrorCode=922;
				break;
			case 0x0C030018: userErrorCode=923;
				break;
			case 0x0C030019: userErrorCode=924;
				break;
			case 0x0C03001A: userErrorCode=925;
				break;
			case 0x0C03001B: userErrorCode=926;
				break;
			case 0x0C03001C: userErrorCode=927;
				break;
			case 0x0C03001D: userErrorCode=928;
				break;
			case 0x0C03001E: userErrorCode=929;
				break;
			case 0x0C03001F: userErrorCode=930;
				break;
			case 0x0C030020: userErrorCode=931;
				break;
			case 0x0C030021: userErrorCode=932;
				break;
			case 0x0C010001: userErrorCode=701;
				break;
			case 0x0C010002: userErrorCode=702;
				break;
			case 0x0C010003: userErrorCode=703;
				break;
			case 0x0C010004: userErrorCode=704;
				break;
			case 0x0C010005: userErrorCode=705;
				break;
			case 0x0C010006: userErrorCode=706;
				break;
			case 0x0C010007: userErrorCode=707;
				break;
			case 0x0C010008: userErrorCode=708;
				break;
			case 0x0C010009: userErrorCode=709;
				break;
			case 0x0C01000A: userErrorCode=710;
				break;
			case 0x0C01000B: userErrorCode=711;
				break;
			case 0x0C01000C: userErrorCode=712;
				break;
			case 0x0C01000D: userErrorCode=713;
				break;
			case 0x0C01000E: userErrorCode=714;
				break;
			case 0x0C01000F: userErrorCode=715;
				break;
			// The sequence skips 0x0C010010. That code falls through to default and prints in
			// decimal.
			case 0x0C010011: userErrorCode=716;
				break;
			case 0x0C010012: userErrorCode=717;
				break;
			case 0x0C040001: userErrorCode=1001;
				break;
			case 0x0D000001: userErrorCode=201;
				break;
			case 0x0D000011: userErrorCode=202;
				break;
			case 0x0D000012: userErrorCode=203;
				break;
			case 0x0D000013: userErrorCode=204;
				break;
			case 0x0D000014: userErrorCode=205;
				break;
			case 0x0D000015: userErrorCode=206;
				break;
			case 0x0D000016: userErrorCode=207;
				break;
			case 0x0D000017: userErrorCode=208;
				break;
			// Zero here means the returned string is empty, so 209 is not assigned.
			case 0x0D000018: userErrorCode=0;
				break;
			case 0x0D000021: userErrorCode=210;
				break;
			case 0x0D000022: userErrorCode=211;
				break;
			case 0x0E000001: userErrorCode=101;
				break;
			case 0x0E000002: userErrorCode=102;
				break;
			case 0x0E000003: userErrorCode=103;
				break;
			case 0x0E000004: userErrorCode=104;
				break;
			// The user numbers do not follow code order. 0x0E000006–0x0E000008 get 109–111, while
			// 0x0E000012 gets 105.
			case 0x0E000006: userErrorCode=109;
				break;
			case 0x0E000007: userErrorCode=110;
				break;
			case 0x0E000008: userErrorCode=111;
				break;
			case 0x0E000012: userErrorCode=105;
				break;
			case 0x0E000013: userErrorCode=106;
				break;
			case 0x0E000024: userErrorCode=107;
				break;
			case 0x0E000025: userErrorCode=108;
				break;
			case 0x0E010008: userErrorCode=112;
				break;
			case 0x0E010009: userErrorCode=113;
				break;
			case 0x0E010010: userErrorCode=114;
				break;
			case 0x0E010011: userErrorCode=115;
				break;
			case 0x0E010012: userErrorCode=116;
				break;
			case 0x0E010014: userErrorCode=117;
				break;
			case 0x0E010015: userErrorCode=118;
				break;
			case 0x0E010016: userErrorCode=119;
				break;
			case 0x0E010017: userErrorCode=120;
				break;
			// These outputs are decimal user codes. They have no link to the "301" hex prefix
			// tested in convertToCalvevelAuthErrorCode.
			case 0x0F000001: userErrorCode=301;
				break;
			case 0x0F000002: userErrorCode=302;
				break;
			case 0x0F000003: userErrorCode=303;
				break;
			case 0x0F000004: userErrorCode=304;
				break;
			case 0x0F000005: userErrorCode=305;
				break;
			case 0x0F000006: userErrorCode=306;
				break;
			case 0x0F000007: userErrorCode=307;
				break;
			// 0x0F000011 continues the 3xx range from 308, after 307 for 0x0F000007.
			case 0x0F000011: userErrorCode=308;
				break;
			case 0x0F000012: userErrorCode=309;
				break;
			case 0x0F000013: userErrorCode=310;
				break;
			case 0x0F000014: userErrorCode=311;
				break;
			// Unmapped codes pass through and print in decimal. For example, -1 gives "\n(Calvevel :
			// -1)", 0x0C030010 gives "\n(Calvevel : 201523216)", and 4000 or 5000 from
			// convertToCalvevelAuthErrorCode print unchanged.
			default :
					userErrorCode=error_int;
					break;
		}
		// A zero result is suppressed entirely; any other value is printed in decimal behind a
		// leading newline. For example, 0x0D000001 gives "\n(Calvevel : 201)".
		if(userErrorCode!=0) {
			return String.format("\n(Calvevel : %d)", userErrorCode);
		}
		else {
			return "";
		}
	}

	/**
	 * Unlike the other methods this one is not static, so it needs an ErrorCodeMapper instance. It
	 * returns a plain int. The small negative and positive cases match convertToUserErrorCode, but
	 * -10 and -11 have no case and come back unchanged.
	 */
	public int convertAppErrorCode(int responseCode){
		int errorCode = 0;
		switch (responseCode) {
			// 0 keeps the initial value of errorCode and returns 0.
			case 0: break;
			case 1:
				errorCode = 9012;
				break;
			case 100:
				errorCode = 9013;
				break;
			case -100:
				errorCode = 9011;
				break;
			case -99:
				errorCode = 9010;
				break;
			case -4:
				errorCode = 9004;
				break;
			case -3:
				errorCode = 9003;
				break;
			case -2:
				errorCode = 9002;
				break;
			case -5:
				errorCode = 9005;
				break;
			case -6:
				errorCode = 9006;
				break;
			case -7:
				errorCode = 9007;
				break;
			case -9:
				errorCode = 9009;
				break;
			case -8:
				errorCode = 9008;
				break;
			case -1000:
				errorCode = 9014;
				break;
			default:
				// Everything unmatched, including every hex error code, returns as is. For
				// example, 0x0D000001 returns 218103809, not 201.
				errorCode = responseCode;
				break;
		}
		return errorCode;
	}
}
