/*
 * Turns server message JSON into LegacyMessage objects. The adapter method parses attachments with
 * a Gson that skips SugarRecord's id. It drops each attachment without a type and reports it to
 * Crashlytics, then copies the message fields. The list method sends each org.json entry through
 * that adapter and stamps it with the conversation, a delivered flag and a submission time equal
 * to its creation time.
 */
package org.caltavio.android.utils;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;

public class MessageDeserializer implements JsonDeserializer<LegacyMessage> {
    @Override
    public LegacyMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObj = json.getAsJsonObject();
        // A missing attachments key makes get return null and this call throw, so every message
        // must carry the array, even when it is empty.
        JsonArray rawAttachments = jsonObj.get("attachments").getAsJsonArray();
        Type attachmentListType = new TypeToken<List<LegacyAttachment>>(){}.getType();

        // Here's a "hack" to ignore id of SugarRecord
        List<LegacyAttachment> attachments = new GsonBuilder().setExclusionStrategies(new SuperClassExclusionStrategy()).create().fromJson(rawAttachments, attachmentListType);
        Iterator<LegacyAttachment> attachmentIterator = attachments.iterator();

        while (attachmentIterator.hasNext()) {
            LegacyAttachment rawAttachment = attachmentIterator.next();
            if (rawAttachment.getType() == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Attachment without a type. Id: " + rawAttachment.getUuid()));
                // Removing through the iterator is what allows entries to be dropped during the
                // loop.
                attachmentIterator.remove();
            }
        }

        LegacyMessage message = new LegacyMessage();
        JsonElement action = jsonObj.get("action");

        if (action != null) {
            // Stored as raw JSON text, not parsed. A key present with JSON null yields JsonNull
            // rather than Java null, so the text null is stored.
            message.setRawAction(action.toString());
        }

        // Each of these four keys must exist with a value; get returns null for a missing key and
        // the chained call then throws.
        message.setUuid(jsonObj.get("message_id").getAsString());
        message.setText(jsonObj.get("content").getAsString());
        message.setCreatedAt(jsonObj.get("date").getAsString());
        message.setSenderId(jsonObj.get("sender_user_id").getAsString());
        message.setRawAttachments(attachments);

        return message;
    }

    public List<LegacyMessage> deserialize(JSONArray jsonArray, LegacyConversation conversation) {
        JsonDeserializer<LegacyMessage> deserializer = this;
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new SuperClassExclusionStrategy())
                .registerTypeAdapter(LegacyMessage.class, deserializer)
                .create();

        List<LegacyMessage> result = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // optJSONObject yields null for entries that are not objects, so those are skipped
            // instead of failing the whole list.
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
                continue;
            }
            // The org.json object goes through its text form because Gson reads strings, not
            // org.json trees; the adapter registered above does the parsing.
            LegacyMessage parsed = gson.fromJson(jsonObject.toString(), LegacyMessage.class);
            parsed.setConversation(conversation);
            parsed.setDelivered(true);
            parsed.setSubmittedAt(parsed.getCreatedAt());
            result.add(parsed);
        }

        return result;
    }
}
