/*
 * Acts as a host card emulation service that answers a reader's SELECT for this app's AID with the
 * current ticket's signature bytes plus a success status word. The ticket comes from a static
 * NfcCardProvider installed through setCardSource, and any other command gets the failure status
 * word.
 */
package net.valdeza.turunjoukkoliikenne.services;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import app.model.Product;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TicketNfcCardService extends HostApduService {
  private static final byte[] SUCCESS_SW = FormatUtils.fromHex("9000");
  private static final byte[] UNKNOWN_CMD_SW = FormatUtils.fromHex("6F00");
  private static final byte[] FAILURE_SW = FormatUtils.fromHex("0000");
  /**
   * Shared by all instances; while it is null the reply holds only the status word.
   */
  private static NfcCardProvider cardSource = null;

  @Override
  public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
    // The expected SELECT is rebuilt on every call from header 00A40400, then the AID's byte count
    // as two hex digits, then the AID, so a 14-digit AID gives length 07.
    String AID = getString(R.string.nfc_aid);
    // SELECT command for this app's AID
    final byte[] selectApdu = FormatUtils.fromHex("00A40400" +
        String.format("%02X",(AID.length()) / 2) + AID);
    String commandStr = FormatUtils.toHex(commandApdu);
    // Bytes must match exactly, so a command with any extra trailing byte gets the failure reply.
    if (Arrays.equals(selectApdu, commandApdu)) {
      String signature = "";
      if (cardSource != null) {
        Product birrProduct = cardSource.getCardInfo();
        if (birrProduct != null) {
          if(birrProduct.getNfc().equals("hce_kitkat_nfc-a_iso-dep")) {
            signature = birrProduct.getSignature();
          } else {
            return FAILURE_SW;
          }
        }
      }

      byte[] response = signature.getBytes();

      Log.i("PayiQApdu", "Send PayiQ ticket: " + signature);

      // append the status word to the ticket data
      byte[][] byteArrays = new byte[][] {SUCCESS_SW};
      // A 10-byte signature yields a 12-byte reply, with the status word at offsets 10 and 11.
      int totalLength = response.length;
      for (int i = 0; i < byteArrays.length; i++) {
        totalLength += byteArrays[i].length;
      }

      final byte[] tempResult = Arrays.copyOf(response, totalLength);
      int offset = response.length;
      for (int i = 0; i < byteArrays.length; i++) {
        byte[] temp2 = byteArrays[i];
        System.arraycopy(temp2, 0, tempResult, offset, temp2.length);
        offset += byteArrays[i].length;
      }

      response = tempResult;

      return response;
    } else {
      return FAILURE_SW;
    }
  }

  @Override
  public void onDeactivated(int reason) {

  }

  public static void setCardSource(NfcCardProvider cardSource) {
    TicketNfcCardService.cardSource = cardSource;
  }
}
