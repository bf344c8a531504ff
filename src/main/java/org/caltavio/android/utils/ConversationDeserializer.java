/*
 * Parses conversation JSON with a Gson instance built once in the constructor. That instance
 * applies SuperClassExclusionStrategy and routes every LegacyMessage through MessageDeserializer.
 * The partner and admin lists are then passed back through their setters.
 */
package org.caltavio.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;

public class ConversationDeserializer {
    private Gson mGSON;

    public ConversationDeserializer() {
        mGSON = new GsonBuilder()
                .setExclusionStrategies(new SuperClassExclusionStrategy())
                .registerTypeAdapter(LegacyMessage.class, new MessageDeserializer())
                .create();
    }

    public LegacyConversation deserialize(String json) {
        LegacyConversation conversation = mGSON.fromJson(json, LegacyConversation.class);
        // Gson fills fields directly without calling setters, so this round trip makes any setter
        // logic run on the parsed lists.
        conversation.setConversationPartners(conversation.getConversationPartners());
        conversation.setGroupAdmins(conversation.getGroupAdmins());
        return conversation;
    }
}
