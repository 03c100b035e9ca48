/*
 * Builds a captcha in its constructor. It picks length random characters with SecureRandom, then
 * paints eight noise lines and the characters, each tilted and shifted, onto a white bitmap.
 */
package app.thumb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * A captcha: a random text of the given length (text) drawn into a width x height bitmap with
 * some noise lines. The screen shows bitmap and compares the user's entry with text.
 */
public class CaptchaGenerator extends ThumbnailSlot {

    public enum CaptchaCharset {
        /**
         * The set leaves out I, O, i, l, o, 0 and 1.
         */
        NUMBERS_AND_LETTERS("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789");

        public final String characters;

        CaptchaCharset(String characters) {
            this.characters = characters;
        }
    }

    public CaptchaGenerator(int width, int height, int length, CaptchaCharset charset) {
        this.width = width;
        this.height = height;
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(charset.characters.charAt(random.nextInt(charset.characters.length())));
        }
        this.text = sb.toString();

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint noise = new Paint(Paint.ANTI_ALIAS_FLAG);
        noise.setStrokeWidth(2f);
        for (int i = 0; i < 8; i++) {
            // Line colour channels stay below 200 so the lines show on white; text colours stay
            // below 120, so the text is darker still.
            noise.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), noise);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.5f);
        paint.setFakeBoldText(true);
        // Splits the width into length + 1 steps. With width 300 and length 5, step is 50 and the
        // characters start at x = 30, 80, 130, 180 and 230.
        float step = (float) width / (length + 1);
        for (int i = 0; i < length; i++) {
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            float x = step * (i + 0.6f);
            // The baseline jitters around 60% of the height. With height 100 it is 60 + [0, 20) -
            // 10, so somewhere from 50 to 69. Math.max keeps the bound passed to nextInt at least
            // 1 when height is under 5.
            float y = height * 0.6f + random.nextInt(Math.max(1, height / 5)) - height / 10f;
            canvas.save();
            // Each character turns between -15 and 15 degrees about its own baseline point; save
            // and restore keep that turn from carrying over to the next character.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
            canvas.restore();
        }
    }
}
