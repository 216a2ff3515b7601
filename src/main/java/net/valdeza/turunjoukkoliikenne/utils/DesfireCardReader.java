/*
 * Reads a transit card identifier from a DESFire card over IsoDep. readCard opens the connection,
 * sends GET_VERSION and lists application ids. It then selects whichever known application the
 * card reports, records cardType, reads the matching file and formats it as hex. Every step
 * returns "" or false on failure instead of throwing. sendCommand is the only place that exchanges
 * APDUs, checks status bytes and joins continuation frames, and the other steps rely on its empty
 * array on failure. The tag is closed and set to null at the end, so an instance serves one read.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public class DesfireCardReader {
    private static final byte[] FOLI_APP_SELECT =
            {(byte) 0x90, 0x5A, 0x00, 0x00, 0x03, 0x00,
                    0x10, (byte) 0xAB, 0x00};
    private static final byte[] FOLI_APP_ID = {0x00, 0x10, (byte) 0xAB, (byte) 0x91, 0x00};
    private static final byte[] BUSCOM_PREFIX = {(byte) 0x92, 0x46, 0x10, 0x11, 0x16};
    private static final byte[] BUSCOM_APP_ID = {0x00, 0x4F, 0x00, (byte) 0x91, 0x00};
    private static final byte[] BUSCOM_APP_SELECT = {(byte) 0x90, 0x5A, 0x00, 0x00, 0x03, 0x00,
            0x4F, 0x00, 0x00};
    private static final byte[] FOLI_FILE_READ = {(byte) 0x90, (byte) 0xBD, 0x00, 0x00, 0x07, 0x08, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] BUSCOM_FILE_READ = {(byte) 0x90, (byte) 0xBD, 0x00, 0x00, 0x07, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] ADDITIONAL_FRAME = {(byte) 0x90, (byte) 0xAF, 0x00, 0x00, 0x00};
    private static final byte[] GET_APP_IDS = {(byte) 0x90, (byte) 0x6A, 0x00, 0x00, 0x00};
    private static final byte[] GET_VERSION = {(byte) 0x90, (byte) 0x60, 0x00, 0x00, 0x00};
    /**
     * Set by selectApplication to "foli" or "buscom"; it stays "" when the reply matches neither.
     */
    private String cardType = "";
    final byte[] STATUS_PREFIX = {(byte) 0x91};
    final byte[] STATUS_OK = {(byte) 0x00};
    final byte[] STATUS_MORE = {(byte) 0xAF};

    IsoDep tag = null;

    /**
     * Returns true only when the application-id reply equals one known id and the select reply is
     * non-empty. Arrays.equals compares the whole reply, including the two status bytes
     * sendCommand keeps on the last frame, so a card that lists another or an extra application
     * matches neither.
     */
    private boolean selectApplication() {
        boolean success = false;
        try {
            byte[] response = sendCommand(GET_APP_IDS);
            if (response.length == 0) {
                throw new Exception("Get application IDs failed.");
            }
            Log.e("PayiQDESFireNFC", "Get application IDs resp: " + FormatUtils.toHex(response));

           if (Arrays.equals(FOLI_APP_ID, response)) {
                try {
                    response = sendCommand(FOLI_APP_SELECT);
                    if (response.length == 0) {
                        throw new Exception("Select Foli application failed.");
                    }
                    success = true;
                } catch (Exception e) {
                    Log.e("PayiQDESFireNFC", e.toString());
                }
                if (!success) return success;
                cardType = "foli";
            } else if (Arrays.equals(BUSCOM_APP_ID, response)) {
                try {
                    response = sendCommand(BUSCOM_APP_SELECT);
                    if (response.length == 0) {
                        throw new Exception("Select Buscom application failed.");
                    }
                    success = true;
                } catch (Exception e) {
                    Log.e("PayiQDESFireNFC", e.toString());
                }
                if (!success) return success;
                cardType = "buscom";
            }
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
        }

        return success;
    }

    /**
     * Success means only that the connection is up: a failed GET_VERSION is logged but does not
     * fail the open. A null tag returns false.
     */
    private boolean openTag() {
        boolean success = false;
        if (tag == null) return false;
        try {
            if (!tag.isConnected()) {
                tag.connect();
            }
            success = true;
            try {
                byte[] versionResp = sendCommand(GET_VERSION);
                if (versionResp.length == 0) {
                    throw new Exception("get version failed.");
                }
            } catch (Exception e) {
                Log.e("PayiQDESFireNFC", e.toString());
            }

        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", "Exception opening tag", e);
        }

        return success;
    }

    /**
     * IsoDep.get returns null for a tag without IsoDep support; tag then stays null and openTag
     * returns false. The 20000 ms timeout applies to each transceive.
     */
    public DesfireCardReader(Tag nfctag) {
        tag = IsoDep.get(nfctag);
        if (tag == null) {
            Log.e("PayiQDESFireNFC", "Error cannot detect NFC");
        } else {
            tag.setTimeout(20000);
        }
    }

    /**
     * The reference is dropped even when close fails, so the instance cannot be reopened
     * afterwards.
     */
    private boolean closeTag() {
        boolean result = true;
        try {
            if (tag.isConnected()) {
                tag.close();
            }
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
            result = false;
        }
        tag = null;
        return result;
    }

    /**
     * Takes 4 bytes from offset 2 of the reply, reverses them, and reads the result as a base-16
     * number printed in decimal and left-padded to 8 digits. The hex of BUSCOM_PREFIX is then
     * prepended. Example: bytes 00 00 01 00 reverse to 00 01 00 00, which is 65536, giving
     * "00065536" after the prefix. A reply shorter than 6 bytes makes arraycopy throw, and the
     * method returns "".
     */
    private String readBuscomCardNumber() {
        String cardNumber = "";
        byte[] data;
        byte[] swappedData = new byte[4];

        try {
            data = sendCommand(BUSCOM_FILE_READ);
            if (data.length == 0) {
                throw new Exception("Buscom file 0 read failed.");
            }

            FormatUtils.toHex(data);
            byte[] file00Response = new byte[4];
            int i = 0;
            System.arraycopy(data, 2, file00Response, 0, 4);
            // Reverse the byte order of the 4-byte card number
            for (int j = 3; i < 4; j--) {
                swappedData[i] = (byte) file00Response[j];
                i++;
            }
            FormatUtils.toHex(swappedData);
            cardNumber = new BigInteger(FormatUtils.toHex(swappedData), 16).toString();
            while (cardNumber.length() < 8) {
                cardNumber = "0" + cardNumber;
            }

            FormatUtils.toHex(swappedData);
            cardNumber = FormatUtils.toHex(BUSCOM_PREFIX) + cardNumber;
            return cardNumber;
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
        } finally {
            closeTag();
        }
        return "";
    }

    /**
     * Drops the first byte and the last three bytes of the reply, and the last two of those are
     * the status bytes sendCommand leaves on. Example: a 20-byte reply keeps bytes 1 to 16 as 16
     * bytes of hex. A reply under 4 bytes gives a negative length, which throws and returns "".
     */
    private String readFoliCardData() {
        String ret = "";
        byte[] response;
        byte[] data = new byte[0];

        try {
            response = sendCommand(FOLI_FILE_READ);
            if (response.length == 0) {
                throw new Exception("Foli file read failed.");
            }
            int retLen = response.length - 4;
            data = new byte[retLen];
            System.arraycopy(response, 1, data, 0, retLen);
            ret = FormatUtils.toHex(data);
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
        } finally {
            closeTag();
        }

        return ret;
    }

    /**
     * Sends one command and collects the reply across frames. Each continuation frame contributes
     * its bytes minus the two status bytes. The final frame with STATUS_OK is kept whole, status
     * bytes included. Example: a 59-byte reply ending in STATUS_MORE keeps 57 bytes; a 10-byte
     * next frame ending in STATUS_OK adds all 10, giving 67 bytes. Any other final status is
     * logged and an empty array is returned.
     */
    private byte[] sendCommand(byte[] command) {
        byte[] data = new byte[0];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] status = new byte[1];
        byte[] recData;
        int cut;
        try {
            byte[] response = tag.transceive(command);
            if (response.length < 2)
                throw new Exception("Too short response message");
            cut = response.length - 1;
            status = new byte[]{response[cut - 1]}; //response[n-2]
            if (!Arrays.equals(STATUS_PREFIX, status))
                throw new Exception("Not APDU Desfire response");
            status[0] = response[cut];
            // 0xAF: more data follows, fetch the next frame
            while (Arrays.equals(STATUS_MORE, status)) {
                stream.write(Arrays.copyOf(response, cut - 1));
                response = tag.transceive(ADDITIONAL_FRAME);
                cut = response.length - 1;
                status[0] = response[cut];
            }
            if (Arrays.equals(STATUS_OK, status)) {
                stream.write(Arrays.copyOf(response, cut + 1));
                recData = stream.toByteArray();
                data = recData;
            } else {
                // Shows the failing status byte as two hex digits in the log.
                String statusStr = String.format("%02X", new BigInteger(1, status));
                Log.e("PayiQDESFireNFC", "Foli travel card data receiving failed " + statusStr);
            }
        } catch (IOException e) {
            String msg = "Error communicating with NFC. " + e.toString();
            Log.e("PayiQDESFireNFC", msg);
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
        }
        return data;
    }

    /**
     * Returns "" on any failure. cardType, set during selection, decides which file reader runs.
     */
    public String readCard() {
        String ret = "";
        try {
            if (openTag()) {
                if (selectApplication()) {
                    if (cardType.equals("foli")) {
                        ret = readFoliCardData();
                    } else if (cardType.equals("buscom")) {
                        ret = readBuscomCardNumber();
                    }
                } else {
                    throw new Exception("Foli application select failed");
                }
            } else {
                throw new Exception("Open failed");
            }
        } catch (Exception e) {
            Log.e("PayiQDESFireNFC", e.toString());
        } finally {
            closeTag();
        }
        return ret;
    }
}
