/*
 * Turns a JSON body into the event class that matches its event code, and turns any event back
 * into JSON, with Gson doing the mapping both ways. MAIPacketParser calls getJsonObject only after
 * a packet's header, size and CRC checks pass, and only for JSON bodies.
 */
package com.selbetix.mai.core;

import com.google.gson.Gson;
import com.selbetix.mai.event.MAIEventBase;
import com.selbetix.mai.event.MAIEventCarInfo;
import com.selbetix.mai.event.MAIEventDrivingInfo;
import com.selbetix.mai.event.MAIEventHealthInfo;
import com.selbetix.mai.event.app.MAIEventAppStatus;
import com.selbetix.mai.event.app.MAIEventAuth;
import com.selbetix.mai.event.app.MAIEventFinish;
import com.selbetix.mai.event.app.MAIEventStart;
import com.selbetix.mai.event.obd.MAIEventOBDAlert;
import com.selbetix.mai.event.obd.MAIEventOBDInfo;
import com.selbetix.mai.event.obd.MAIEventStartOBDBroadcast;
import com.selbetix.mai.event.obd.MAIEventStopOBDBroadcast;
import com.selbetix.mai.event.rg.MAIEventCarAlert;
import com.selbetix.mai.event.rg.MAIEventRG;
import com.selbetix.mai.event.rg.MAIEventRGCancel;
import com.selbetix.mai.event.rg.MAIEventStartRGBroadcast;
import com.selbetix.mai.event.rg.MAIEventStopRGBroadcast;
import com.selbetix.mai.event.rp.MAIEventFavoriteRP;
import com.selbetix.mai.event.rp.MAIEventRP;
import com.selbetix.mai.event.rp.MAIEventRPInfo;
import com.selbetix.mai.event.rp.MAIEventWeatherInfo;
import com.selbetix.mai.event.search.MAIEventCategorySearch;
import com.selbetix.mai.event.search.MAIEventKeywordSearch;
import com.selbetix.mai.event.search.MAIEventSingleLineSearch;
import com.selbetix.mai.event.simul.MAIEventSimulationControl;
import com.selbetix.mai.event.ud.MAIEventAddFavorite;
import com.selbetix.mai.event.ud.MAIEventFavorites;
import com.selbetix.mai.event.ud.MAIEventRecentDestination;

public class MAIJsonUtils {
	/**
	 * The static type is MAIEventBase but the runtime class is the one chosen by event_code, so
	 * callers can cast after checking the code; with Gson an empty body gives null and malformed
	 * JSON throws an unchecked JsonSyntaxException.
	 */
	public static MAIEventBase getJsonObject(int event_code, String strBody)
	{
		// A new Gson is built on each call, so no Gson state is shared between calls.
		Gson gson = new Gson();

		MAIEventBase event;

		switch (event_code)
		{
			// The base code maps to MAIEventBase itself, the same class the default branch uses.
			case MAIConst.EVENT_CODE_BASE :
				event = gson.fromJson(strBody, MAIEventBase.class);
				break;

			case MAIConst.EVENT_CODE_RG :
				event = gson.fromJson(strBody, MAIEventRG.class);
				break;

			case MAIConst.EVENT_CODE_RP :
				event = gson.fromJson(strBody, MAIEventRP.class);
				break;

			case MAIConst.EVENT_CODE_FINISH :
				event = gson.fromJson(strBody, MAIEventFinish.class);
				break;

			case MAIConst.EVENT_CODE_START :
				event = gson.fromJson(strBody, MAIEventStart.class);
				break;

			case MAIConst.EVENT_CODE_RG_CANCEL :
				event = gson.fromJson(strBody, MAIEventRGCancel.class);
				break;

			// The summary code maps to MAIEventRPInfo, so here the class name does not follow the
			// constant name.
			case MAIConst.EVENT_CODE_RP_SUMMARY :
				event = gson.fromJson(strBody, MAIEventRPInfo.class);
				break;

			case MAIConst.EVENT_CODE_FAVORITE_RP:
				event = gson.fromJson(strBody, MAIEventFavoriteRP.class);
				break;

            case MAIConst.EVENT_CODE_KEYWORD_SEARCH :
                event = gson.fromJson(strBody, MAIEventKeywordSearch.class);
                break;

            case MAIConst.EVENT_CODE_SINGLE_LINE_SEARCH :
                event = gson.fromJson(strBody, MAIEventSingleLineSearch.class);
                break;

            case MAIConst.EVENT_CODE_CATEGORY_SEARCH :
                event = gson.fromJson(strBody, MAIEventCategorySearch.class);
                break;

			// The start and stop broadcast codes each get their own class, as the OBD ones do
			// below.
			case MAIConst.EVENT_CODE_START_RG_BROADCAST :
				event = gson.fromJson(strBody, MAIEventStartRGBroadcast.class);
				break;

			case MAIConst.EVENT_CODE_STOP_RG_BROADCAST :
				event = gson.fromJson(strBody, MAIEventStopRGBroadcast.class);
				break;

			// The codes in the 6000 range map to the classes in the ud package.
			case MAIConst.EVENT_CODE_RECENT_DESTINATION :
				event = gson.fromJson(strBody, MAIEventRecentDestination.class);
				break;

			case MAIConst.EVENT_CODE_FAVORITES :
				event = gson.fromJson(strBody, MAIEventFavorites.class);
				break;

			case MAIConst.EVENT_CODE_ADD_FAVORITE :
				event = gson.fromJson(strBody, MAIEventAddFavorite.class);
				break;

			case MAIConst.EVENT_CODE_WEATHER:
				event = gson.fromJson(strBody, MAIEventWeatherInfo.class);
				break;

			case MAIConst.EVENT_CODE_HEALTH:
				event = gson.fromJson(strBody, MAIEventHealthInfo.class);
				break;

			case MAIConst.EVENT_CODE_DRIVING_INFO:
				event = gson.fromJson(strBody, MAIEventDrivingInfo.class);
				break;

			case MAIConst.EVENT_CODE_CAR_INFO:
				event = gson.fromJson(strBody, MAIEventCarInfo.class);
				break;

			case MAIConst.EVENT_CODE_CAR_ALERT:
				event = gson.fromJson(strBody, MAIEventCarAlert.class);
				break;

			case MAIConst.EVENT_CODE_APP_STATUS :
				event = gson.fromJson(strBody, MAIEventAppStatus.class);
				break;

			// Only EVENT_CODE_SIMULATION maps to MAIEventSimulationControl; the SIMULATION_START
			// to SIMULATION_STOP values are not cases here and would fall to the default branch.
			case MAIConst.EVENT_CODE_SIMULATION:
				event = gson.fromJson(strBody, MAIEventSimulationControl.class);
				break;

			case MAIConst.EVENT_CODE_AUTH:
				event = gson.fromJson(strBody, MAIEventAuth.class);
				break;

			case MAIConst.EVENT_CODE_OBD_INFO:
				event = gson.fromJson(strBody, MAIEventOBDInfo.class);
				break;

			case MAIConst.EVENT_CODE_OBD_ALERT:
				event = gson.fromJson(strBody, MAIEventOBDAlert.class);
				break;

			case MAIConst.EVENT_CODE_START_OBD_BROADCAST:
				event = gson.fromJson(strBody, MAIEventStartOBDBroadcast.class);
				break;

			case MAIConst.EVENT_CODE_STOP_OBD_BORADCAST:
				event = gson.fromJson(strBody, MAIEventStopOBDBroadcast.class);
				break;

			// Any code not listed, such as ALERT_CAR_LAMP_OUT (2000), still parses, but only into
			// MAIEventBase, so JSON fields that exist only on a subclass are ignored by Gson.
			default :
				event = gson.fromJson(strBody, MAIEventBase.class);
				break;
		}

		return event;
	}

	/**
	 * Gson serialises the runtime class of eventBase, so subclass fields are written too; a null
	 * event gives the JSON text null.
	 */
	public static String getJsonStr(MAIEventBase eventBase)
	{
		Gson gson = new Gson();

		return gson.toJson(eventBase);
	}
}
