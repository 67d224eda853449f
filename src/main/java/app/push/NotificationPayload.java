/*
 * Builds a push notification's display fields from a Bundle of string values at construction time.
 * parseBundle logs each raw value, then reads the URLs and action content as they are, URL-decodes
 * the title, text and ticker text, turns the color strings into packed RGB ints and the sizes and
 * action type into ints. Any parse failure propagates out of the constructor; otherwise isValidate
 * reports whether the required fields came through.
 */
package app.push;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.StringTokenizer;

public class NotificationPayload {

    private String largeImageUrl = null;
    private String contentImageUrl = null;
    private String title = null;
    private int titleColor = 0;
    private int titleSize = 0;
    private String text = null;
    private int textColor = 0;
    private int textSize = 0;
    private int actionType = 0;
    private String actionContent = null;
    private String tickerText = null;

    private boolean validated;

    private final String largeIconKey = "LargeIcon";
    private final String contentIconKey = "ContentIcon";
    private final String titleKey = "ContentTitle";
    private final String titleColorKey = "ContentTitleColor";
    private final String titleSizeKey = "ContentTitleSize";
    private final String textKey = "ContentText";
    private final String textColorKey = "ContentTextColor";
    private final String textSizeKey = "ContentTextSize";
    private final String actionTypeKey = "IntentActionType";
    private final String actionContentKey = "IntentActionContent";
    private final String tickerTextKey = "TickerText";


    /**
     * Charset used to URL-decode the title, text and ticker text, so percent-escaped bytes are
     * read as euc-kr.
     */
    private final String charsetName = "euc-kr";


    public NotificationPayload(Bundle bundle) throws Exception
    {
        validated = false;
        parseBundle(bundle);
    }

    /**
     * Expects decimal "r,g,b" components, e.g. "255,128,0" gives Color.rgb(255, 128, 0). A
     * non-numeric component is caught and leaves it and the later ones at 0, while fewer than
     * three tokens makes nextToken throw NoSuchElementException, which is not caught here.
     */
    private int parseColor(String color)
    {
        int red = 0;
        int green = 0;
        int blue = 0;

        StringTokenizer tokenizer = new StringTokenizer(color, ",");

        try
        {
            red = Integer.parseInt(tokenizer.nextToken());
            green = Integer.parseInt(tokenizer.nextToken());
            blue = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return Color.rgb(red, green, blue);
    }

    private void parseBundle(Bundle bundle) throws Exception
    {
        Log.e("XQZ", largeIconKey + " : " + bundle.getString(largeIconKey));
        Log.e("XQZ", contentIconKey + " : " + bundle.getString(contentIconKey));
        // URLDecoder.decode throws on a null string, so the logging alone already requires the
        // title, text and ticker keys to be present.
        Log.e("XQZ", titleKey + " : " + URLDecoder.decode(bundle.getString(titleKey), charsetName));
        Log.e("XQZ", titleColorKey + " : " + bundle.getString(titleColorKey));
        Log.e("XQZ", titleSizeKey + " : " + bundle.getString(titleSizeKey));
        Log.e("XQZ", textKey + " : " + URLDecoder.decode(bundle.getString(textKey), charsetName));

        Log.e("XQZ", textColorKey + " : " + bundle.getString(textColorKey));
        Log.e("XQZ", textSizeKey + " : " + bundle.getString(textSizeKey));
        Log.e("XQZ", actionTypeKey + " : " + bundle.getString(actionTypeKey));
        Log.e("XQZ", actionContentKey + " : " + bundle.getString(actionContentKey));
        Log.e("XQZ", tickerTextKey + " : " + URLDecoder.decode(bundle.getString(tickerTextKey), charsetName));


        largeImageUrl = bundle.getString(largeIconKey);
        contentImageUrl = bundle.getString(contentIconKey);
        title = URLDecoder.decode(bundle.getString(titleKey), charsetName);
        titleColor = parseColor(bundle.getString(titleColorKey));
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric size, which
        // stops parsing and escapes the constructor.
        titleSize = Integer.parseInt(bundle.getString(titleSizeKey));
        text = URLDecoder.decode(bundle.getString(textKey), charsetName);
        textColor = parseColor(bundle.getString(textColorKey));
        textSize = Integer.parseInt(bundle.getString(textSizeKey));
        actionType = Integer.parseInt(bundle.getString(actionTypeKey));
        actionContent = bundle.getString(actionContentKey);
        tickerText = URLDecoder.decode(bundle.getString(tickerTextKey), charsetName);

        // Valid only when both image URLs, the title, the action content and the ticker text are
        // non-null and the title color, title size and action type are non-zero; text, text color
        // and text size are not checked.
        if(largeImageUrl == null || contentImageUrl == null || title == null || titleColor == 0 || titleSize == 0 || title == null || actionType == 0 || actionContent == null || tickerText == null)
        {
            validated = false;
        }
        else
        {
            validated = true;
        }
    }

    public String getActionContent() {
        return actionContent;
    }

    public int getActionType() {
        return actionType;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTickerText() {
        return tickerText;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * Reflects the check at the end of parseBundle, since a failed parse throws from the
     * constructor and no instance is returned.
     */
    public boolean isValidate()
    {
        return validated;
    }

}
