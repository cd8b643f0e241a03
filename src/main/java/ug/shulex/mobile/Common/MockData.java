/*
 * Builds a fixed JSON login reply with jwt, name, id and reporterId fields and returns it
 * serialized as a string.
 */
package ug.shulex.mobile.Common;

import com.google.gson.JsonObject;

public class MockData {

    public static String loginResponse() {
        JsonObject response = new JsonObject();
        response.addProperty("jwt", "1234565dsfsdfsdf");
        response.addProperty("name", "John Doe");
        response.addProperty("id", 1);
        response.addProperty("reporterId", 1);
        return response.toString();
    }
}
