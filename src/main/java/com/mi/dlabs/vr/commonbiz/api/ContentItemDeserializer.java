/*
 * Gson deserializer that picks a concrete VRContentItem subclass from the numeric "contentType"
 * field, then hands the same JSON back to the Gson context to fill that class. When the field is
 * absent, or holds an unrecognised value, it falls back to VRContentItem.VRContentItemConcrete.
 */
package com.mi.dlabs.vr.commonbiz.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRZoneResItem;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;

import java.lang.reflect.Type;

public final class ContentItemDeserializer implements JsonDeserializer {
    
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Gson's getAsJsonObject throws when the element is not a JSON object, so arrays and
        // primitives are rejected here.
        JsonObject jsonObject = json.getAsJsonObject();
        VRContentItem contentItem;
        if (!jsonObject.has("contentType")) {
            contentItem = (VRContentItem) context.deserialize(json, VRContentItem.VRContentItemConcrete.class);
        } else {
            int typeOrdinal = jsonObject.get("contentType").getAsInt();
            // Mapping: 7 builds a VRAppResItem, 6 a VRVideoResItem and 3 a VRZoneResItem. Any
            // other value, e.g. 1, takes the final else branch.
            if (typeOrdinal == 7) {
                contentItem = (VRContentItem) context.deserialize(json, VRAppResItem.class);
            } else if (typeOrdinal == 6) {
                contentItem = (VRContentItem) context.deserialize(json, VRVideoResItem.class);
            } else if (typeOrdinal == 3) {
                contentItem = (VRContentItem) context.deserialize(json, VRZoneResItem.class);
            } else {
                contentItem = (VRContentItem) context.deserialize(json, VRContentItem.VRContentItemConcrete.class);
            }
        }

        return contentItem;
    }
}
