/*
 * Collects card details and submits a card payment for a plan to the backend, then reports the
 * server's verdict in a dialog. onCreate reads the price and plan from the launching intent and
 * sets up the card form and the shared progress view. Tapping Continue with a valid form, or a
 * Braintree nonce callback, builds a Req_Pojo_Make_Payment and hands it to getRetro_MakePayment.
 * That call runs asynchronously through Retrofit; each outcome hides the progress view stored in
 * Vars.Custom_Progress, and a readable reply then opens a success or failure dialog.
 */
package com.landatra.datingwhiz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.cardform.view.CardForm;
import com.landatra.datingwhiz.Index;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Result_Payment_Completed;
import com.landatra.datingwhiz.api_request.Req_Pojo_Make_Payment;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardPaymentActivity extends AppCompatActivity implements View.OnClickListener, BraintreeCancelListener, BraintreeErrorListener, PaymentMethodNonceCreatedListener {

    ImageView img_Toolbar_Back;
    RelativeLayout relative_Continue;
    TextView txtPrice;

    CardForm cardForm;

    double amount = 100.50;
    String strAmount = "0";
    String strPlan = "0";

    BraintreeFragment mBraintreeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_card_payment);

        img_Toolbar_Back = findViewById(R.id.img_Toolbar_Back);
        relative_Continue = findViewById(R.id.relative_Continue);
        txtPrice = findViewById(R.id.txtPrice);
        relative_Continue.setOnClickListener(this);
        img_Toolbar_Back.setOnClickListener(this);

        Bundle localBundle = getIntent().getExtras();
        // The launching intent must carry "price" and "plan" extras; both are later sent to the
        // server unchanged as strings.
        strAmount = localBundle.getString("price");
        strPlan = localBundle.getString("plan");
        // For a price of "499" the label reads the Total string resource, a colon and "499 INR".
        txtPrice.setText(getResources().getString(R.string.Total) + ": " + strAmount + " INR");

        cardForm = findViewById(R.id.card_form);
        // Card number, expiry and CVV must be filled for isValid() to pass; postal code and mobile
        // number stay optional.
        cardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .actionLabel("Purchase")
                .setup(CardPaymentActivity.this);

        InitializeProgress();
    }

    /**
     * Publishes this screen's progress view through the static Vars.Custom_Progress so
     * Support.hideProgress can reach it from the callbacks, and starts it hidden; the indicator
     * style comes from the "indicator" intent extra.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicatorName = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator(indicatorName);
        indicatorView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                onBackPressed();
                break;

            case R.id.relative_Continue:
                // With an invalid form the tap does nothing and no request is sent.
                if (cardForm.isValid()) {
                    Req_Pojo_Make_Payment params = new Req_Pojo_Make_Payment();
                    params.setAmount(strAmount);
                    params.setUser_id(Support.GetPref(CardPaymentActivity.this, "Pref_M_UserId"));
                    params.setPayment_type("card");
                    params.setPlan_id(strPlan);
                    params.setMethod_nonce("123");
                    getRetro_MakePayment(params);

                }
                break;
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // A Braintree cancellation only clears the progress view; no request is made.
        Support.hideProgress(Vars.Custom_Progress);
    }

    @Override
    public void onError(Exception error) {
        Support.hideProgress(Vars.Custom_Progress);
        // Hides progress first, then shows the library's error message as a short toast.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the same request as the Continue path, but carries the nonce Braintree generated for
     * the card.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Req_Pojo_Make_Payment params = new Req_Pojo_Make_Payment();
        params.setAmount(strAmount);
        params.setUser_id(Support.GetPref(CardPaymentActivity.this, "Pref_M_UserId"));
        params.setPayment_type("card");
        params.setPlan_id(strPlan);
        params.setMethod_nonce(paymentMethodNonce.getNonce());
        getRetro_MakePayment(params);
    }


    /**
     * Sends the payment and handles the reply on Retrofit's callback; the progress view is hidden
     * on success, on server rejection, on an exception while reading the reply and on network
     * failure alike.
     */
    public void getRetro_MakePayment(Req_Pojo_Make_Payment params) {
        APICalls.service_development.getMakePayment(params).enqueue(new Callback<Result_Payment_Completed>() {
            @Override
            public void onResponse(Call<Result_Payment_Completed> call, Response<Result_Payment_Completed> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Payment_Completed post_data = response.body();
                    // The server signals success with the status string "1"; any other status
                    // shows its message as a failure. If the body is null, getStatus throws and
                    // the catch below only hides progress, so no dialog appears.
                    if(post_data.getStatus().equals("1")){
                        ShowSuccessMessage(post_data.getMsg());
                    }
                    else {
                        ShowFailureMessage(post_data.getMsg());
                    }

                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Payment_Completed> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }


    /**
     * The dialog cannot be closed by back or outside taps; OK restarts Index as a fresh task,
     * clearing this activity and everything beneath it.
     */
    private void ShowSuccessMessage(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            Intent intent = new Intent(CardPaymentActivity.this, Index.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        alert.create().show();
    }

    /**
     * OK only closes the dialog, leaving the filled card form in place for another attempt.
     */
    private void ShowFailureMessage(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alert.create().show();
    }

}
