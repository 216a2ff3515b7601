/*
 * Turns a server Response into an ApiResponse. A static table maps server error strings to client
 * integer codes. parse splits the description into an error code, field details and a message. It
 * then takes the client code from the table or the response status, and falls back to -1.
 */
package app.error;

import app.model.Response;

import java.util.HashMap;

/**
 * The helper class to parse the error messages from the server
 * and map them to internal error codes.
 */
public class ResponseParser {
    /**
     * Mapping between server error codes and local (client) codes.
     */
    private static HashMap errorCodes;

    static {
        new ApiResponse().code = 0;

        errorCodes = new HashMap();

        errorCodes.put("E0103", 29);
        errorCodes.put("E1112", 15);
        errorCodes.put("E1701", 8);
        errorCodes.put("E1002", 9);
        errorCodes.put("E1102", 9);
        errorCodes.put("E1702", 9);
        errorCodes.put("E2102", 9);
        errorCodes.put("E2110", 9);
        errorCodes.put("E2202", 9);

        errorCodes.put("R2110", 31);
        errorCodes.put("E2103", 7);
        errorCodes.put("E2112", 21);
        errorCodes.put("E1103", 5);
        errorCodes.put("E2203", 5);
        errorCodes.put("E2403", 5);
        errorCodes.put("E2503", 5);
        errorCodes.put("E3503", 5);
        errorCodes.put("E3603", 5);
        errorCodes.put("E3703", 5);

        errorCodes.put("E1203", 5);
        errorCodes.put("E1303", 5);
        errorCodes.put("E1003", 8193);
        errorCodes.put("E1403", 8193);

        errorCodes.put("E1310", 1001);
        errorCodes.put("E3510", 1001);
        errorCodes.put("R0210", 27);
        errorCodes.put("R1119", 18);
        errorCodes.put("R1120", 14);
        errorCodes.put("R1121", 19);
        errorCodes.put("R1122", 20);
        errorCodes.put("R3710", 17);

        errorCodes.put("APP0000", 1);
        errorCodes.put("APP0001", 30);
        errorCodes.put("APP0002", 8194);
    }

    public static ApiResponse parse(Response response) {
        ApiResponse generated = new ApiResponse();
        generated.code = response.getInternalErrorCode();

        String description = response.getDescription();
        // Code 8194 skips all parsing: the raw description becomes the message and errorCode stays
        // empty.
        if (generated.code == 8194) {
            // special for CUSTOM codes: just use client message
            generated.message = description;
            return generated;
        }
        // A null or empty description keeps the response's own internal code, with an empty
        // message and no details.
        if ((description != null) && (description.length() > 0)) {
            StringBuffer buff = new StringBuffer(description);

            // Example: "E1702 name phone: Invalid value" gives errorCode "E1702", details
            // ["name","phone"], message "Invalid value" and code 9 from the table.
            int pos = buff.indexOf(" ");
            // A description with no space, or one that starts with a space, goes to the -1
            // fallback below.
            if (pos > 0) {
                generated.errorCode = buff.substring(0, pos);
                buff.delete(0, pos);

                // After the delete, buff starts with a space, so any colon found here is at an
                // index above zero. Without a colon, details stay null and the whole rest becomes
                // the message.
                pos = buff.indexOf(":");
                if (pos > 0) {
                    generated.details = buff.substring(0, pos).trim().split(" ");
                    buff.delete(0, pos + 1);
                }
                // Add the remaining string as the message
                generated.message = buff.toString().trim();

                Integer matched = (Integer) errorCodes.get(generated.errorCode);
                if (matched != null) {
                    generated.code = matched.intValue();
                    return generated;
                }
                // For codes missing from the table, the result is 24 when the status is "reject"
                // and -1 otherwise.
                if ("reject".equals(response.getStatus())) {
                    generated.code = 24;
                    return generated;
                }
            }
            generated.code = -1;
        }
        return generated;
    }

}
