package com.lormerex.homeprise.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lormerex.homeprise.Model.UserCollection;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: number and date formatting, parsing, resources and the
 * soft keyboard.
 */
public class Util {

    /**
     * Whole number with comma grouping and no decimals: 1000 gives "1,000", 0 gives "0". The
     * price filter strips the commas and parses the text back.
     */
    public static String formatNumberCurrency(double number) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /**
     * Comma grouping and always two decimals: 1200 gives "1,200.00".
     */
    public static String formatNumberCurrencyTwoDigit(double number) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /**
     * The int in the text, or defaultValue when the text is not a whole number (empty, non-digits
     * or too large for an int).
     */
    public static int toInterger(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The id of the first collection of that type (1 = liked products, 2 = liked rooms), or 0 when
     * the user has none.
     */
    public static int findCollectionId(List<UserCollection> userCollections, int type) {
        if (userCollections != null) {
            for (UserCollection userCollection : userCollections) {
                if (userCollection.getType() == type) return userCollection.getId();
            }
        }
        return 0;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Closes the soft keyboard of the activity's focused view, or of its window when nothing has
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Creates the directory, and any missing parent, when it does not exist yet.
     */
    public static void dirChecker(String dir) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * An android.resource:// Uri for a drawable or mipmap id, which Picasso can load like a URL.
     */
    public static Uri getUriToDrawable(Context context, int drawableId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(drawableId)
                + "/" + resources.getResourceTypeName(drawableId)
                + "/" + resources.getResourceEntryName(drawableId));
    }

    /**
     * A filled oval of the given size (pixels) and color; equal width and height make a circle.
     */
    public static Drawable drawCircle(Context context, int width, int height, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }

    public static float convertDiptoPix(int dip, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    /**
     * Label of an order's payment status: 10 waiting, 20 and 21 paid, anything else failed.
     */
    public static String getPaymentStatus(int status) {
        switch (status) {
            case 10:
                return "Waiting for payment";
            case 20:
            case 21:
                return "Paid";
            default:
                return "Payment failed";
        }
    }

    /**
     * Label of an order's delivery status: 20 packaging, 30 shipping, 40 installing, 50 and 51
     * completed.
     */
    public static String getDeliveryStatus(int status) {
        switch (status) {
            case 20:
                return "Packaging";
            case 30:
                return "Shipping";
            case 40:
                return "Installing";
            case 50:
            case 51:
                return "Completed";
            default:
                return "Waiting for delivery";
        }
    }

    /**
     * Parses a server time with the pattern, read as UTC since the server writes its times in UTC
     * ("...'Z'"). Null when the text does not match.
     */
    public static Date getDateFromString(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats a time given in seconds since the epoch.
     */
    public static String getDateString(long seconds, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(seconds * 1000));
    }
}
