/*
 * Stand-in for the remote picture translation service (OCR and translation over the network,
 * reached with an app id and a secret) that the translate feature sends its screenshots to. It
 * reads no text: it checks the credentials as the service would and answers with what it was
 * given, the picture's size and the two languages, as one block covering the whole picture.
 */
package translate;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslationServiceStandIn {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_CREDENTIALS = 1;
    public static final int ERROR_NO_IMAGE = 2;

    /** One block of text found in the picture, with its place in picture pixels. */
    public static class Region {
        public Rect rect;
        public String translatedText;
    }

    public static class Result {
        public int errorCode;
        /** The translated text of the whole picture. */
        public String translatedText;
        public List<Region> regions = new ArrayList<>();
    }

    public Result translate(Bitmap image, String appId, String appSecret, String from, String to) {
        Result result = new Result();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            result.errorCode = ERROR_NO_CREDENTIALS;
            return result;
        }
        if (image == null) {
            result.errorCode = ERROR_NO_IMAGE;
            return result;
        }
        Region region = new Region();
        region.rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        region.translatedText = image.getWidth() + "x" + image.getHeight() + " " + from + " -> " + to;
        result.regions.add(region);
        result.translatedText = region.translatedText;
        return result;
    }
}
