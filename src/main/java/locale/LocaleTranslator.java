package locale;

import android.content.Context;
import android.content.res.Configuration;

import com.melvilia.mrt.BeaconMRT.R;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Translates a text that is the value of one of the app's string resources into another locale.
 */
public class LocaleTranslator {

    /**
     * Returns the value, in the given language and country, of the string resource whose value in
     * the current locale is the text; the text itself when no string resource has that value.
     */
    public static String translate(Context context, String text, String language, String country) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language, country));
        Context localized = context.createConfigurationContext(config);
        for (Field field : R.string.class.getFields()) {
            try {
                int id = field.getInt(null);
                if (context.getString(id).equals(text)) {
                    return localized.getString(id);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return text;
    }
}
