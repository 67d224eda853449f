package app.error;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The error codes that the car interface and the login show with a failed search or route plan. */
public class ErrorCodeMapperTest {
	@Test
	public void userErrorCodes() {
		assertEquals("\n(Calvevel : 9016)", ErrorCodeMapper.convertToUserErrorCode(ErrorCodeMapper.RP_REQUEST_RESULT_CODE_DUPLICATED_REQUEST));
		assertEquals("\n(Calvevel : 9015)", ErrorCodeMapper.convertToUserErrorCode(ErrorCodeMapper.RP_REQUEST_RESULT_CODE_INVALID_LONLAT));
		assertEquals("", ErrorCodeMapper.convertToUserErrorCode(ErrorCodeMapper.RP_REQUEST_RESULT_CODE_SUCCESS));
		assertEquals(-11, new ErrorCodeMapper().convertAppErrorCode(-11));
		assertEquals("ERRCD_KONAN_CREATE_HANDLE(0xb000001)", ErrorCodeMapper.GetErrorCodeInformation(0x0B000001));
	}
}
