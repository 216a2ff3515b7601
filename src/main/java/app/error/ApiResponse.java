package app.error;

import java.io.Serializable;

import helper.DebugUtils;

public class ApiResponse implements Serializable {
    String message = "";
    String errorCode = "";
    int code = 0;
    String[] details;

    public String getMessage() {
        return message;
    }

    public String getFullMessage() {
        String msg = message;

        if (details != null && details.length > 0) {
            msg = DebugUtils.append(msg, ":\n");
            for (String mi : details) {
                msg = msg + "  " + mi + "\n";
            }
        }
        return msg;
    }

    public int getCode() {
        if (code == 5) {
            code = 30;
        }
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String[] getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return DebugUtils.newBuilder("Code = ").append(code).append(", ").append(message).toString();
    }

}
