/*
 * Converts Joda DateTime values to and from JSON strings for Gson. It reads ISO-style text with a
 * space or a T between date and time, and writes a space-separated form with no milliseconds or
 * zone.
 */
package com.calvevik.zoopfeedback.service;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeDeserializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
  @Override
  public DateTime deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
    // Every space becomes T, so text in the form yyyy-MM-dd HH:mm:ss matches the ISO parser, which
    // expects the T separator.
    String payload = json.getAsJsonPrimitive().getAsString().replace(' ', 'T');
    return ISODateTimeFormat.dateTimeParser().parseDateTime(payload);
  }

  @Override
  public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext jsonSerializationContext) {
    if(dateTime == null) return null;
    // Formats in the DateTime's own zone and drops the fraction, so 14:30:05.250 is written as
    // 14:30:05.
    String payload = dateTime.toString("yyyy-MM-dd HH:mm:ss");
    return new JsonPrimitive(payload);
  }
}
