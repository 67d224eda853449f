/*
 * Builds a traffic picture for one ID. It gets background bytes from TpegReader.getImage, which
 * also refreshes the reader's icon and position lists, and draws the decoded background onto a new
 * ARGB_8888 bitmap. Each icon is then decoded, tinted pixel by pixel by the traffic code at the
 * same index in TrafficReader's list, and drawn at its stored coordinates. toPixels sets the width
 * and height fields, and createBitmap reads them to rebuild that icon, so the two calls must stay
 * in this order.
 */
package traffic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * TrafficImageComposer - TPEG 데이터를 이용하여 트래픽 이미지를 합성하는 클래스
 *
 */
public class TrafficImageComposer {
	/**
	 * Dimensions of the icon most recently passed to toPixels.
	 */
	private int width = 0;
	private int height = 0;

	private TpegReader source;

	private Bitmap composedBitmap;

    private Bitmap pointBitmap;

    private Canvas canvas;

	public TrafficImageComposer(TpegReader source) {
		this.source = source;
	}

	/**
	 * TpegReader 를 이용하여 배경 이미지 비트맵 객체 생성
     */
	private Bitmap loadBackground(int imageId) {

		if (source == null)
			return null;

		byte[] imgBytes = null;

		try {
			// This call also replaces source.objectImageList and objectImagePointList, which
			// getImage's loop reads. Any exception is treated as no image.
			imgBytes = source.getImage(imageId);
		} catch (Exception e) {
			imgBytes = null;
		}

		if (imgBytes == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
	}

    /**
     * 이미지에서 픽셀 값을 추출한다.
     */
    private int[] toPixels(Bitmap icon) {

        width = icon.getWidth();
        height = icon.getHeight();

        int[] pixels = new int[width * height];
        icon.getPixels(pixels, 0, width, 0, 0, width, height);

        return pixels;
    }

    /**
     * 트래픽 정보 목록을 구한다.
     */
    private List loadTraffic() {
        TrafficReader reader = new TrafficReader();
        try {
            // An IOException is only printed, and getTraffic is still called.
            reader.parseInit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reader.getTraffic();
    }

    /**
     * 트래픽 아이콘 이미지를 byte[]로부터 만든다
     */
    private Bitmap loadObjectImage(int idx) {
        byte[] imageBytes = source.objectImageList.get(idx).get("Image");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
    }

    /**
     * Bitmap 자원을 해제
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled() == false)
            bitmap.recycle();
    }

	/**
	 * 트래픽 픽셀 정보를 수정한다.
	 */
	private void applyTrafficTint(int[] iconPixels, int trafficType, int idx) {

	    int redA=0, greenA=0, blueA=0;

		// Only opaque black (Color.BLACK) becomes transparent. Every other pixel is rebuilt fully
		// opaque, whatever its original alpha.
		if (iconPixels[idx] == Color.BLACK) {
			iconPixels[idx] = Color.TRANSPARENT;
		}
		else {
		    int a = 0xff000000;
			int r = (iconPixels[idx] & 0x00ff0000) >> 16;
			int g = (iconPixels[idx] & 0x0000ff00) >> 8;
			int b = (iconPixels[idx] & 0x000000ff);

			if (trafficType == 1) {
				redA = 255;
				greenA = 0;
				blueA = 0;
			}
			else if (trafficType == 2) {
				redA = 250;
				greenA = 226;
				blueA = 26;
			}
			else if (trafficType == 3) {
				redA = 16;
				greenA = 220;
				blueA = 0;
			}
			else if (trafficType == 4) {
				redA = 255;
				greenA = 144;
				blueA = 0;
			}
			else { // 기본값
                // Any code other than 1 to 4 scales all three channels by 131, producing a
                // darkened grey tone.
                redA = greenA = blueA = 132 - 1;
			}

			// Each channel is scaled by factor/256. Example: red 200 with code 2 gives 200 * 250
			// >> 8 = 195, and with the default gives 200 * 131 >> 8 = 102.
			r = r * redA >> 8;
			g = g * greenA >> 8;
			b = b * blueA >> 8;

			// Addition acts like OR here because each channel is at most 254 and fits its own
			// byte.
			iconPixels[idx] = (a + (r << 16) + (g << 8) + (b));
		}
	}

    public byte[] bitmapToByteArray(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument.
        bitmap.compress( Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

	/**
	 * 트래픽 이미지를 합성
	 */
	public Bitmap getImage(int imageId) {
		
		Bitmap bgBitmap = loadBackground(imageId);
		
        if (bgBitmap == null)
            return null;

		// 합성 이미지를 저장할 비트맵 객체 생성
        composedBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 캔버스에 복사한다.
		canvas = new Canvas(composedBitmap);
		canvas.drawBitmap(bgBitmap, 0, 0, null);

        List trafficList = loadTraffic(); // 트래픽 정보를 구한다(소통 상태)
        int trafficType = 0;
        int numOfObjectimage = source.objectImageList.size(); //트래픽 이미지 개수

		for (int i = 0; i < numOfObjectimage; i++) {
		    
		    try {
                // 트래픽 아이콘 비트맵 객체 생성
                Bitmap iconBitmap = loadObjectImage(i);
                
                // 비트맵 객체를 픽셀 배열로 변환
                int[] iconPixels = toPixels(iconBitmap);

                // 비트맵 객체 소멸
                recycleBitmap(iconBitmap);

                if (trafficList != null) {
                    // Traffic entries are paired with icons by index, and TraCode is read as an
                    // Integer.
                    Map sourceLinkMap = (Map)trafficList.get(i);
                    trafficType = (Integer)sourceLinkMap.get("TraCode");
                }
                else
                    trafficType = 0;

                for (int j = 0; j < iconPixels.length; j++) {
                    applyTrafficTint(iconPixels, trafficType, j);
                }

                // Uses the width and height that toPixels just stored for this icon.
                pointBitmap = Bitmap.createBitmap(iconPixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

                int posX = source.objectImagePointList.get(i).get("PointX");
                int posY = source.objectImagePointList.get(i).get("PointY");

                if (pointBitmap != null) {
                    canvas.drawBitmap(pointBitmap, posX, posY, null);
                }
                
                // 생성된 트래픽 아이콘 비트맵 객채 소멸
                recycleBitmap(pointBitmap);

            } catch (Exception e) {
                e.printStackTrace();
                // The first failure, including running out of memory, stops drawing the remaining
                // icons, and the partly composed bitmap is still returned.
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                break;
            }
		}

		return composedBitmap;
	}
}
