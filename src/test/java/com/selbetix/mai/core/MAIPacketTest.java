package com.selbetix.mai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.search.MAIEventSingleLineSearch;
import com.selbetix.mai.packet.MAIPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A MAI packet as a head unit sends it: prefix, lengths, CRLF header, XOR-coded JSON body, CRC. */
@RunWith(RobolectricTestRunner.class)
public class MAIPacketTest {
	private static MAIEventSingleLineSearch search(String keyword) {
		MAIEventSingleLineSearch event = new MAIEventSingleLineSearch(1000);
		event.keyword = keyword;
		event.sortOrder = 2;
		event.countPerPage = 10;
		return event;
	}

	@Test
	public void packetRoundTripCodesTheBody() throws Exception {
		MAIEventSingleLineSearch sent = search("gangnam station 강남역");
		byte[] data = new MAIPacket(sent, 1000).getData();

		String raw = new String(data, StandardCharsets.ISO_8859_1);
		assertTrue(raw.startsWith("hmns1215"));
		assertTrue(raw.contains("event_code:1008\r\n"));
		assertTrue(raw.contains("packet_type:1000\r\n"));
		// The body travels XOR-coded with the uniq_id, never as clear JSON.
		assertFalse(raw.contains("gangnam"));

		MAIEventBase parsed = new MAIPacketParser().parseFromPacket(data);
		assertEquals(MAIConst.RESULT_CODE_OK, parsed.resultCode);
		assertEquals(1008, parsed.getEventCode());
		MAIEventSingleLineSearch got = (MAIEventSingleLineSearch) parsed;
		assertEquals("gangnam station 강남역", got.keyword);
		assertEquals(2, got.sortOrder);
		assertEquals(10, got.countPerPage);
		assertEquals(sent.getUniqId(), got.getUniqId());
	}

	@Test
	public void damagedPacketsAreRefusedAndTheWaitingListenerHearsIt() throws Exception {
		MAIPacketParser parser = new MAIPacketParser();
		final List<String> heard = new ArrayList<>();

		// An answer (RESP) whose body was damaged on the way: CRC mismatch, the request's listener is told.
		MAIEventSingleLineSearch reply = search("seoul");
		byte[] data = new MAIPacket(reply, 1001).getData();
		MAICallbackMgr.getInstance().add(String.valueOf(reply.getUniqId()), e -> heard.add(e.resultCode + " " + e.resultMsg));
		data[data.length - 20] ^= 0x5a;
		assertEquals(MAIConst.RESULT_CODE_CRC, parser.parseFromPacket(data).resultCode);
		assertEquals("[1005 fail to check crc!]", heard.toString());

		// A packet cut short inside the body fails parsing.
		byte[] whole = new MAIPacket(search("seoul"), 1000).getData();
		assertEquals(MAIConst.RESULT_CODE_FAIL_PARSING,
				parser.parseFromPacket(Arrays.copyOf(whole, whole.length - 12)).resultCode);

		// Another prefix is not a MAI packet.
		whole[0] = 'X';
		assertEquals(MAIConst.RESULT_CODE_INVALID_PRIFIX, parser.parseFromPacket(whole).resultCode);
		assertEquals(1, heard.size());
	}

}
