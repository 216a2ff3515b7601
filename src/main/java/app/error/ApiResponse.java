package app.error;

import java.io.Serializable;

import common.DebugUtils;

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


    // the server's message with the fields it names, for showing to the user
    public String getClientMessage() {
        return getFullMessage();
    }

    public String getJson() {
        return getFullMessage();
    }

    // the fields named in the error, e.g. consumer_str_telephone
    public String getErrorDetail() {
        return details != null ? String.join(" ", details) : "";
    }

    public int getErrorType() {
        return getCode();
    }

    public int getStatusCode() {
        return getCode();
    }

    // the server's message, which callers show to the user
    public String getInternalErrorCode() {
        return message;
    }

    // an address the server gives as the error message
    public String getUrl() {
        return message != null && message.startsWith("http") ? message : "";
    }
}
