/*
 * Shows a screen explaining why the camera is needed and asks for the camera permission through
 * ShopFacade. The continue button's listener receives this activity and the button.
 * requestCameraPermission starts the request with a PermissionsRequestCallback. The answer arrives
 * in onRequestPermissionsResult, which maps the request code back to a permission name. The
 * activity starts with RESULT_CANCELED and switches to RESULT_OK only after a grant. A denial that
 * Android will no longer explain leads to a dialog with a settings-named listener instead of
 * finishing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback;
import androidx.core.app.ActivityCompat;

import app.PermissionCodes;
import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

/**
 * Asks the user for the camera permission.
 */
public class PermissionsCameraActivity extends AppCompatActivity implements OnRequestPermissionsResultCallback{
  private TextView permissionTextView;
  private TextView headerView;
  private String cameraTitle;
  private String headerText;
  /**
   * Looked up by id and may be absent from the layout, hence the null check in onCreate.
   */
  TextView toolbarTitle = null;

  @Override
  protected void attachBaseContext(Context base) {
      super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

  /**
   * Synchronized on the activity, so concurrent callers start requests one at a time.
   */
  public synchronized void requestCameraPermission() {
    ShopFacade fs= ShopFacade.getInstance();
    fs.requestPermission(PermissionsCameraActivity.this, new PermissionsRequestCallback(this, null), Manifest.permission.CAMERA);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
      // The request code must have an entry in PermissionCodes.PERMISSIONS, because a switch on a
      // null String throws NullPointerException.
      String permission = (String)PermissionCodes.PERMISSIONS.get(requestCode);
      switch (permission) {
          case Manifest.permission.CAMERA:

              // An empty result array leaves the activity open without changing its result.
              if (grantResults.length > 0) {
                  // Traced outcomes: when granted, no rationale is needed, so the result becomes
                  // RESULT_OK and the activity finishes. When denied with no rationale offered,
                  // the dialog is shown and the activity stays. When denied while a rationale
                  // would be shown, the inner block is skipped and the activity finishes as
                  // cancelled.
                  if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                      if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                          MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(), R.string.permissions_camera,
                                  R.string.camera_rights_required_scanning_message, R.string.dlg_common_button_ok,
                                  R.string.dlg_common_button_cancel, new PermissionsSettingsDialogListener(this)
                                  );
                          return;
                      }
                      if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                          return;
                      }
                      this.setResult(Activity.RESULT_OK);
                  }
                  this.finish();
              }
              break;
      }
  }

  @Override
  public void onStart() {
      super.onStart();
   }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    boolean finishOnClick = false;
    super.onCreate(savedInstanceState);
      setContentView(R.layout.fragment_camera_permission);
      u.u0(this, R.color.statusBarColor);

      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
          actionBar.setDisplayHomeAsUpEnabled(false);
      }

      // Acts as the default answer if the user leaves before granting.
      this.setResult(Activity.RESULT_CANCELED);

    ImageView tagType = (ImageView) this.findViewById(R.id.type);

    permissionTextView = (TextView) this.findViewById(R.id.permissionText);
    headerView = (TextView) this.findViewById(R.id.permissionHeader);

      Button continueButton = (Button) this.findViewById(R.id.continueButton);

      // A missing extras bundle throws NullPointerException here, which is caught and leaves
      // finishOnClick false.
      try {
          Bundle e = this.getIntent().getExtras();
          finishOnClick = e.getBoolean("extra_finish", false);
      } catch (Exception ignored) {
          ;
      }


    cameraTitle = this.getResources().getString(R.string.permissions_camera);
    headerText = this.getResources().getString(R.string.permissions_header_camera);

      String appName = this.getResources().getString(R.string.app_name);
      String welcomeHeader = this.getResources().getString(R.string.permissions_welcome_header).replace("{appName}", appName);
      String welcomeText = this.getResources().getString(R.string.permissions_welcome_text);

    permissionTextView.setText(this.cameraTitle);
    headerView.setText(this.headerText);

      toolbarTitle = findViewById(R.id.toolbar_title);
      if (toolbarTitle != null) {
          toolbarTitle.setVisibility(View.VISIBLE);
          toolbarTitle.setText(R.string.app_name);
      }

    // The listener receives the activity and the button.
    continueButton.setOnClickListener(new PermissionsButtonClickListener(this, continueButton));

  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

      return true;
  }

}
