/*
 * Shows a code and offers buttons to share that code or a link, both taken from the launching
 * intent's "code" and "link" extras. The click listeners receive this activity, whose code and
 * link fields are package-private.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class ShareInfoActivity extends AppCompatActivity {
    private Button shareCodeButton;
    private Button shareLinkButton;
    private TextView codeTextView;
    String code = "";
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareinfo);
        u.u0(this, R.color.statusBarColor);

        ImageView back = findViewById(R.id.shareCodeBackgroundImage);
        PurchaseHelper.loadLocalImage(this, back, "background_main", 3);

        Intent intent = getIntent();
        // The extras replace the "" defaults, and getStringExtra returns null for a missing extra,
        // so code and link can become null even when an intent is present; setText then shows
        // empty text.
        if(intent!=null){
            code = intent.getStringExtra("code");
            link = intent.getStringExtra("link");
        }
        shareCodeButton = findViewById(R.id.share_code_button);
        shareLinkButton = findViewById(R.id.share_link_button);
        codeTextView = findViewById(R.id.TextViewCode);

        codeTextView.setText(code);

        shareLinkButton.setOnClickListener(new ShareLinkClickListener(this));
        shareCodeButton.setOnClickListener(new ShareCodeClickListener(this));
    }
}
