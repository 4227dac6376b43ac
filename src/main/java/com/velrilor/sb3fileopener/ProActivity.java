/*
 * Shows whether Pro is owned and offers purchase or restore, reading all state from the shared
 * BillingManager instance. The screen listens to billing only between onStart and onStop, and it
 * starts the billing connection each time it becomes visible. State-change callbacks are posted to
 * the UI thread, and refreshState redraws the texts and button from the current ownership and
 * offer.
 */
package com.velrilor.sb3fileopener;

import app.billing.ProductOffer;

import app.consent.StateListener;
import app.consent.BillingManager;
import app.consent.ProClickListener;
import app.consent.BackgroundTaskRunnable;
import app.consent.EdgeToEdgeActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ProActivity extends EdgeToEdgeActivity implements StateListener {
  public BillingManager billing;
  public TextView statusText;
  public TextView noteText;
  public TextView hintText;
  public Button purchaseButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pro);
    billing = BillingManager.getInstance(this);

    ImageButton backButton = findViewById(R.id.pro_back_button);
    statusText = findViewById(R.id.pro_status_text);
    noteText = findViewById(R.id.pro_note_text);
    hintText = findViewById(R.id.pro_hint_text);
    purchaseButton = findViewById(R.id.pro_purchase_button);
    Button restoreButton = findViewById(R.id.restore_purchase_button);

    backButton.setOnClickListener(new ProClickListener(this, 0));
    purchaseButton.setOnClickListener(new ProClickListener(this, 1));
    restoreButton.setOnClickListener(new ProClickListener(this, 2));
    refreshState();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Registered before connecting so changes reported by the connection reach this screen;
    // removed in onStop so a hidden screen gets no updates.
    billing.listeners.add(this);
    billing.startConnection();
  }

  @Override
  public final void onStop() {
    billing.listeners.remove(this);
    super.onStop();
  }

  @Override
  public final void onStateChanged() {
    // Views must be changed on the UI thread, so the update is posted there rather than run on the
    // caller's thread.
    runOnUiThread(new BackgroundTaskRunnable(2, this));
  }

  public final void refreshState() {
    boolean proOwned = billing.isProOwned();
    ProductOffer offer = billing.selectOffer();
    String productName = offer == null ? null : offer.name;
    // Three states: owned disables the button; no offer name disables it with a no-offer text;
    // otherwise the offer name fills the status text and the enabled purchase button.
    if (proOwned) {
      statusText.setText(R.string.pro_active);
      purchaseButton.setText(R.string.pro_activated_button);
      purchaseButton.setEnabled(false);
      hintText.setText(R.string.pro_restore_hint);
    } else if (productName == null) {
      statusText.setText(R.string.pro_product_unavailable);
      purchaseButton.setText(R.string.pro_no_offer_button);
      purchaseButton.setEnabled(false);
      hintText.setText(R.string.pro_setup_hint);
    } else {
      statusText.setText(getString(R.string.pro_not_active, productName));
      purchaseButton.setText(getString(R.string.pro_purchase_button, productName));
      purchaseButton.setEnabled(true);
      hintText.setText(R.string.pro_setup_hint);
    }
    // The note shows a fixed line when Pro is owned, otherwise the billing status message, and it
    // is hidden when that message is null or blank.
    String message = billing.isProOwned()
        ? "Pro is active on this Google Play account."
        : billing.statusMessage;
    noteText.setText(message);
    noteText.setVisibility(message == null || message.trim().isEmpty()
        ? View.GONE
        : View.VISIBLE);
  }
}
