/*
 * Sends a place to another app over one of three channels: a KakaoTalk feed message, a BAND post,
 * or a plain-text share through the system chooser. shareLocation converts the location with the
 * engine's utilities controller and dispatches on the label found at the given index. Each channel
 * builds its own text from the user name, the destination name and the coordinates. The KakaoTalk
 * and BAND paths open the store page for the app when it is missing.
 */
package app.share;

import app.api.LocationHelper;

import app.calvevel.EngineManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.selbetix.calvevel.R;
import com.selbetix.obn.common.GPSLocation;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  This class provides the ability to share your location with other apps.
  */
public class LocationShareHelper {
    
	/**
	 * The array order defines the channel index callers pass as type: 0 KakaoTalk, 1 BAND, 2 SMS.
	 * The icons in resourcesShare follow the same order.
	 */
	public static final Integer[] stringsShare = {
			R.string.share_kakaotalk,
			R.string.share_band,
			R.string.share_sms,
	};

	public static final Integer[] resourcesShare = {
			R.drawable.ic_share_kakaotalk,
			R.drawable.ic_share_band,
			R.drawable.ic_share_sms
	};

		
	/**
	 * Package names used to check whether each app is installed and to open its store page.
	 */
	public static final String EXTERNAL_APP_PKG_KAKAOTALK = "com.kakao.talk";
	public static final String EXTERNAL_APP_PKG_NAVERBAND = "com.nhn.android.band";
	
	/**
	 * Builds the message from the user and destination names. ("Home", "Seoul Station") gives
	 * "Home\n(Seoul Station)". ("Home", "Home") gives just "Home". (null, "Seoul Station") gives
	 * "Seoul Station". With both null, string concatenation yields the text "null".
	 */
	private static String buildShareText( String userName, String destAddress ) {
		String message = "";
		if( userName != null ) {
			message += userName;
			if( destAddress != null && !userName.equals( destAddress ) ) {
				message += "\n(" + destAddress + ")";
			}
		} else {
			message += destAddress;
		}
		
		return message;
	}

	
	/**
	 * Opens the store listing for the package through a market: URI view intent.
	 */
	private static void openMarketPage(Context context, String packageName) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=" + packageName));
		context.startActivity(marketIntent);
	}
	
	public static void shareLocation( Context context, final int type, final Location location, final String destName ) {
		// Passes no user name and a zero base time, so the SMS channel sends coordinates rather
		// than a time.
		shareLocation(context, type, null, location, destName, 0);
	}

	public static void shareLocation( Context context, final int type, final String userName, final Location location, final String destName, final int baseTime ) {

		LocationHelper utilsController = EngineManager.getInstance().getUtilsController();	

		// Without the engine's utilities controller nothing can be converted, so the user gets a
		// centered toast and no share happens.
		if( utilsController == null ) {
			ObnUiHelper.makeToastAlignCenter(context, context.getString(R.string.share_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}

		LonLat lonLat = utilsController.convertLocationToLonLat(location);
		
		// type must be 0 to 2, or the array lookup throws. The label at that index, not the index
		// itself, picks the channel. BAND and SMS get the converted LonLat, while KakaoTalk gets
		// the raw Location and converts it itself.
		switch( stringsShare[type] ) {
		case R.string.share_band:
			shareLocationWithBAND(context, userName, destName, lonLat);
			break;
		case R.string.share_kakaotalk:
			shareLocationWithKakao(context, userName, destName, location);
			break;
		case R.string.share_sms:
			shareLocationWithSMS(context, userName, destName, lonLat, baseTime);
			break;
		default:
			break;
		}
	}

	
	public static void shareLocationWithBAND( Context context, String userName, String destName, LonLat lonLat ) {
		if (context == null) {
			return;
		}
		
		// A missing launch intent means BAND is not installed, so the store page opens instead.
		if (context.getPackageManager().getLaunchIntentForPackage(EXTERNAL_APP_PKG_NAVERBAND) == null) {
			openMarketPage(context, EXTERNAL_APP_PKG_NAVERBAND);
		} else {
			String shareText = "[calvevel 길안내받기]" + "\n" + buildShareText( userName, destName );
		
			// The coordinates are appended to the post text through a format resource that
			// receives Lon then Lat.
			Uri uri = Uri.parse( "bandapp://create/post?" + "text=" + shareText 
								+ "\n" 
								+ String.format( context.getString( R.string.share_band_location_format ), lonLat.Lon, lonLat.Lat ) );
			
			context.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
	}
	
	public static void shareLocationWithKakao( Context context, String userName, String destName, Location location ) {
		LocationHelper utilsController = EngineManager.getInstance().getUtilsController();	
		if( utilsController == null ) {
			return;
		}

		LonLat lonLat = utilsController.convertLocationToLonLat(location);
		GPSLocation gpsLocation = utilsController.convertLocationToGpsLocation(location);

		// When KakaoTalk sharing is unavailable on this device, the store page for KakaoTalk opens
		// instead.
		if (ShareClient.getInstance().isKakaoTalkSharingAvailable(context)) {	        	

            buildShareText( userName, destName );

            // Builds a static-map image URL with latitude and longitude used twice: once as the
            // map centre, once as the blue marker position.
            String imageUrl = String.format(Locale.getDefault(), "%s%f,%f%s%f,%f", "http://maps.googleapis.com/maps/api/staticmap?center=", gpsLocation.RawLatitude, gpsLocation.RawLongitude, "&zoom=14&size=400x400&maptype=roadmap&markers=color:blue%7C", gpsLocation.RawLatitude, gpsLocation.RawLongitude);
            String title = userName;
            if( title == null ) {
                title = destName;
            }

            // The title falls back to the destination name when there is no user name. The same
            // title, with the Lon/Lat values, goes into the launch parameter string.
            String param = String.format(Locale.getDefault(), "fname=%s&longitude=%d&latitude=%d&rploc=calvevel&rpoption=recommend", title, lonLat.Lon, lonLat.Lat);
 
			// This single-entry map is passed as both the Android and iOS execution parameters of
			// the link, which has no web URLs.
			Map<String, String> extras = new HashMap<>();
			extras.put("dummyKey", param);

			//region Kakao shareDefault
			//Link Model 사용하는 카카오톡 공유
            Link link = new Link(null, null, extras, extras);
            List<Button> list = new ArrayList<>();
            list.add(new Button("길안내받기", link));
            // The description is dropped when the title already equals the destination name, so
            // the name is not shown twice.
            FeedTemplate defaultFeed = new FeedTemplate(new Content(title, imageUrl, link, TextUtils.equals(title, destName) ? null: destName), null, null, list, "길안내받기");

            // Only a non-null sharing result launches its intent. The callback returns null to
            // satisfy its return type.
            ShareClient.getInstance().shareDefault(context, defaultFeed, null, (v, throwable) -> {
                if (v != null) {
                    // 공유 인텐트 실행
                    context.startActivity(v.getIntent());
                }
                return null;
            });
            //endregion
		} 
		else {
			openMarketPage(context, EXTERNAL_APP_PKG_KAKAOTALK);
		}
	}

	public static void shareLocationWithSMS( Context context, String userName, String destName, LonLat lonLat, int baseTime ) {
		if (context == null) {
			return;
		}

		final String bodyPrefix = context.getString(R.string.share_sms_prefix);
		String base_text;
		
		// Unlike buildShareText, an empty user name also falls back to the destination name.
		String name = userName;
		if( TextUtils.isEmpty(name) ) {
			name = destName;
		}
		
		// A baseTime of 0 selects the coordinate message. Any other value selects the time-based
		// message, which carries only the name and baseTime.
		if( baseTime == 0 ) {
			base_text = String.format(context.getString(R.string.share_sms_location_format), name, lonLat.Lon, lonLat.Lat );
		} else {
			base_text = String.format(context.getString(R.string.share_sms_eta_format), name, baseTime );
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType( "text/plain" );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// The prefix string and the chosen message are joined with no separator.
		intent.putExtra( Intent.EXTRA_TEXT, String.format("%s%s", bodyPrefix, base_text ) );
		context.startActivity( Intent.createChooser(intent, context.getString(R.string.share_chooser_title)) );
	}
}
