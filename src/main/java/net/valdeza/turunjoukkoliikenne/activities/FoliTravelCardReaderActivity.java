/*
 * Reads an NFC travel card and returns its ID as an upper-case hex "card_number" result. Reader
 * mode for NFC-A and NFC-B, with the NDEF check skipped, is turned on in onCreate, onStart and
 * onResume and off in onPause. Tags from a tech-discovered intent go to processTag, which rebuilds
 * the Tag through a Parcel so duplicate NfcA entries share one SAK and MifareClassic gets NfcA
 * extras. If MIFARE looks supported it formats the ID, sets RESULT_OK and finishes; in every case
 * it then starts a FoliTagReadTask thread on the tag it was given.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

public class FoliTravelCardReaderActivity extends AppCompatActivity {


    /**
     * Null until enableNfcReader first runs, and stays null on devices without NFC.
     */
    protected NfcAdapter nfcAdapter;

    String cardNumber = "";

    private NfcAdapter.ReaderCallback readerCallback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foli_travel_card_reader);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);


        enableNfcReader();

        // The default result is canceled; returnCardNumber overwrites it only when a number was
        // found.
        setResult(Activity.RESULT_CANCELED);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume re-enables reader mode only after an adapter was found, because onPause turned
        // it off.
        if(nfcAdapter!=null){
            enableNfcReader();
        }
    }


    private void enableNfcReader(){
        // The adapter is fetched after this check, so on the first call from onCreate nfcAdapter
        // is still null and the settings dialog cannot appear; later calls from onStart or
        // onResume can show it.
        if(nfcAdapter!=null && !nfcAdapter.isEnabled()){
            MessageDialogFragment.showWithResIdsAndButtons(
                    getSupportFragmentManager(),
                    R.string.nfc_is_not_in_use,
                    R.string.nfc_goto_settings,
                    R.string.dlg_common_button_yes,
                    R.string.dlg_common_button_cancel,
                    new FoliDialogListener(this)
            );
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if(nfcAdapter!=null){
            readerCallback = new NfcTagCallback(this);
            nfcAdapter.enableReaderMode(this, readerCallback, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }


    public void processTag(Tag tag) {

        Tag fixedTag = null;

        if (tag != null) {

            String[] techList = tag.getTechList();

			/* Fix for tag having multiple NfcA in TechList */

            Parcel oldParcel = Parcel.obtain();
            tag.writeToParcel(oldParcel, 0);
            oldParcel.setDataPosition(0);
            int len = oldParcel.readInt();
            byte[] id = new byte[0];
            // A negative length means there is no ID, and id stays an empty array.
            if (len >= 0) {
                id = new byte[len];
                oldParcel.readByteArray(id);
            }
            int[] oldTechList = new int[oldParcel.readInt()];
            oldParcel.readIntArray(oldTechList);
            Bundle[] oldTechExtras = oldParcel.createTypedArray(Bundle.CREATOR);
            int serviceHandle = oldParcel.readInt();
            // Android 14 (API 34) writes the tag's cookie after the service handle
            long cookie = Build.VERSION.SDK_INT >= 34 ? oldParcel.readLong() : 0;
            int isMock = oldParcel.readInt();
            IBinder tagService;
            if (isMock == 0) {
                tagService = oldParcel.readStrongBinder();
            }
            else {
                tagService = null;
            }
            oldParcel.recycle();

			int nfca_idx = -1;
			int mc_idx = -1;
			short sak = 0;
			boolean isFirst = true;

			// Example: techList [NfcA, MifareClassic, NfcA] with sak 0x08 at 0 and 0x10 at 2 gives
			// nfca_idx 0, mc_idx 1, sak 0x18 and isFirst false, since the last SAK-bearing entry
			// was index 2.
			for (int idx = 0; idx < techList.length; idx++) {
				if (techList[idx].equals(NfcA.class.getName())) {
					if (nfca_idx == -1) {
						nfca_idx = idx;
					}
					if (oldTechExtras[idx] != null && oldTechExtras[idx].containsKey("sak")) {
						sak |= oldTechExtras[idx].getShort("sak");
						isFirst = (nfca_idx == idx);
					}
				}
				else if (techList[idx].equals(MifareClassic.class.getName())) {
					mc_idx = idx;
				}
			}
            boolean modified = false;

            // Merge the SAK values into the first NfcA entry
            if (!isFirst) {
                oldTechExtras[nfca_idx].putShort("sak", sak);
                modified = true;
            }
			// Copy extras from nfca to mifare
			if (nfca_idx != -1 && mc_idx != -1 && oldTechExtras[mc_idx] == null) {
				oldTechExtras[mc_idx] = oldTechExtras[nfca_idx];
				modified = true;
			}

            if (modified) {
                // Written in the same order it was read so Tag.CREATOR can rebuild an equal Tag
                // with the merged extras.
                Parcel newParcel = Parcel.obtain();
                newParcel.writeInt(id.length);
                newParcel.writeByteArray(id);
                newParcel.writeInt(oldTechList.length);
                newParcel.writeIntArray(oldTechList);
                newParcel.writeTypedArray(oldTechExtras, 0);
                newParcel.writeInt(serviceHandle);
                if (Build.VERSION.SDK_INT >= 34)
                    newParcel.writeLong(cookie);
                newParcel.writeInt(isMock);
                if (isMock == 0) {
                    newParcel.writeStrongBinder(tagService);
                }

                newParcel.setDataPosition(0);

                fixedTag = Tag.CREATOR.createFromParcel(newParcel);
                newParcel.recycle();
            }
            else {
                fixedTag = tag;
            }
        }

        try {
            if (isMifareSupported(fixedTag)) {
                if (fixedTag.getId() != null) {
                    byte[] id = fixedTag.getId();
                    // Two hex digits per byte, and BigInteger(1, id) reads the bytes as unsigned,
                    // so leading zeros stay: {0x04, 0xA1} gives "04A1".
                    cardNumber = String.format("%0" + (id.length * 2) + "X", new BigInteger(1, id));

                    returnCardNumber();
                    finish();
                }
            }

        }
        catch (Exception e) {
            // Errors here, including a null fixedTag when no tag came in, are only logged, and the
            // read task below still starts.
            Log.e("FoliTCReaderActivity","Exception when checking Mifare Classic",e);
        }

        // The thread gets the original tag, not fixedTag, and is started even after finish()
        // above.
        FoliTagReadTask tagReaderThread = new FoliTagReadTask(this,tag);
        new Thread(tagReaderThread).start();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String msg ="Discovered tag with intent: " + intent;

        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            String tStr = tag.toString();
        }

        // Only tech-discovered intents are processed; other actions are ignored.
        if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){
            processTag(tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        enableNfcReader();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(nfcAdapter!=null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    public void onClickCancel(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Return the found card number to the calling activity
     */
    final void returnCardNumber() {
        // An empty number leaves the RESULT_CANCELED set in onCreate.
        if (cardNumber == null || cardNumber.isEmpty())
            return;

        Intent intent = new Intent();
        intent.putExtra("card_number", cardNumber);
        setResult(Activity.RESULT_OK, intent);
    }


    /**
     * Returns true only when a default adapter exists and the tag lists MifareClassic or
     * /dev/pn544 exists; every other branch, including the /system/lib scan for one specific
     * device model, returns false.
     */
    boolean isMifareSupported(Tag tag) {
        boolean mifareSupported = false;
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);

        if (adapter != null) {
            List<String> techList = Arrays.asList(tag.getTechList());
            if (techList.contains(MifareClassic.class.getName()) || new File("/dev/pn544").exists()) {
                mifareSupported = true;
            }
            else {
                File bcmDevice = new File("/dev/bcm2079x-i2c");
                boolean isP2a42 = Build.MANUFACTURER.equals("LENOVO") && Build.MODEL.equals("Lenovo P2a42");
                if (isP2a42 || !bcmDevice.exists()) {
                    File[] fArr = new File("/system/lib").listFiles();
                    for (File f : fArr) {
                        String name = f.getName();
                        if (f.isFile() && name.startsWith("libnfc") && name.contains("brcm")) {
                            return mifareSupported;
                        }
                    }
                    return mifareSupported;
                }
            }
        }
        return mifareSupported;
    }
}
