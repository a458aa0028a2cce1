/*
 * Converts java.util.Date values to and from JSON strings for Gson, and FACTORY hands out a fresh
 * adapter only when the requested raw type is exactly Date. Reading tries each configured
 * DateFormat in list order and returns the first successful parse; if none succeeds, it tries
 * ISO-8601 before raising a syntax error. Writing always formats with the first format, the US
 * default date-time style. All parsing and formatting is done while holding the formats list as a
 * lock, because DateFormat instances keep mutable state.
 */
package telvarex.app.ringagent;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for dates: reading tries each registered date-time format and falls back to ISO-8601;
 * writing uses the first registered format.
 */
public final class DateTypeAdapter extends TypeAdapter<Date> {
   public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
      @Override
      public <T> TypeAdapter<T> create(Type type, TypeToken<T> typeToken) {
         // The check is an exact match, so subclasses of Date such as java.sql.Timestamp get null
         // here, and Gson goes on to other factories.
         return typeToken.getRawType() == Date.class
               ? (TypeAdapter<T>) new DateTypeAdapter()
               : null;
      }
   };

   private final List<DateFormat> formats = new ArrayList<>();

   public DateTypeAdapter() {
      // This format must stay first, because write() uses index 0, so written dates come out the
      // same whatever the device locale is.
      this.formats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US));

      // The default-locale format is skipped when the locale is already US, so the same format is
      // not tried twice.
      if (!Locale.getDefault().equals(Locale.US)) {
         formats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
      }
      if (AndroidVersion.isSupported()) {
         this.formats.add(DateFormats.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
      }
   }

   @Override
   public Date read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
         in.nextNull();
         return null;
      }
      return parse(in);
   }

   /**
    * DateFormat.parse(String) only needs a parsable prefix and ignores trailing text, so a looser
    * format earlier in the list can accept input that a later one would read differently.
    */
   private Date parse(JsonReader in) throws IOException {
      String json = in.nextString();
      synchronized (formats) {
         for (DateFormat dateFormat : formats) {
            try {
               return dateFormat.parse(json);
            } catch (ParseException ignored) {
            }
         }
      }
      // This is reached only after every listed format has thrown, so ISO strings are accepted as
      // the final fallback.
      try {
         return ISO8601Utils.parse(json, new ParsePosition(0));
      } catch (ParseException e) {
         throw new JsonSyntaxException("Failed parsing '" + json + "' as Date; at path "
               + in.getPath(), e);
      }
   }

   @Override
   public void write(JsonWriter out, Date value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      // The list is not changed after construction, so taking the element outside the lock is
      // fine; only format() shares the instance's state.
      DateFormat dateFormat = formats.get(0);
      String dateFormatAsString;
      synchronized (formats) {
         dateFormatAsString = dateFormat.format(value);
      }
      out.value(dateFormatAsString);
   }
}
