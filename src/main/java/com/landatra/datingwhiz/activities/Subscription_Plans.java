/*
 * Loads the subscription plans from the server, lets the user pick one plan and a payment method,
 * and then starts the payment. The plan request runs asynchronously: SuccessPlan stores the
 * returned list, and onClickPlan records which row is chosen. The shared fields listPlans,
 * payment_Selection and Payment_Option are read only when Continue is pressed. The card path hands
 * off to CardPaymentActivity and closes this screen when that activity returns OK. The paypal path
 * and the Braintree nonce callback post a payment request directly, and the server's reply opens a
 * success dialog, which restarts the app at Index, or a failure dialog.
 */
package com.landatra.datingwhiz.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.landatra.datingwhiz.Index;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Plan_Option_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Plans;
import com.landatra.datingwhiz.api_packs.Result_Payment_Completed;
import com.landatra.datingwhiz.api_packs.Result_Plans;
import com.landatra.datingwhiz.api_request.Req_Pojo_Make_Payment;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Subscription_Plans extends AppCompatActivity implements View.OnClickListener, BraintreeCancelListener,
        BraintreeErrorListener, PaymentMethodNonceCreatedListener {
    //View
    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    ImageView img_Paypal_Payment, img_Card_Payment;
    LinearLayout linear_Card_Payment, linear_Paypal_Payment;
    TextView txt_Card_Payment, txt_Paypal_Payment, txt_Continue;
    RecyclerView recycler_Plans;


    /**
     * Holds either "card" or "paypal", set by the two payment rows in onClick;
     * RefreshPaymentOption highlights only the row whose value matches.
     */
    String Payment_Option = "card";
    /**
     * Index into listPlans of the chosen plan; SuccessPlan resets it to 0 whenever a new list
     * arrives.
     */
    int payment_Selection = 0;
    /**
     * Starts empty, so pressing Continue before the plans load shows the "Plans empty" toast
     * instead of indexing into the list.
     */
    ArrayList<Res_Plans> listPlans = new ArrayList<>();

    // variables
    double price = 1;
    /**
     * Request code for CardPaymentActivity, matched again in onActivityResult.
     */
    public static final int PaymentRefresh = 890;

    // Adapter object
    Plan_Option_Adapter mAdapter;

    // Database object
    DBAdapter db;


    //Braintree variables
    BraintreeFragment mBraintreeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_subscription__plans);
        Support.UpdateLanguage(Subscription_Plans.this);

        //Progress
        InitializeProgress();
        try {
            db = new DBAdapter(Subscription_Plans.this, this.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ex) {

        }
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Toolbar_Back.setOnClickListener(this);

        //get Plans
        getRetro_AccessPlans();

        linear_Card_Payment = findViewById(R.id.linear_Card_Payment);
        linear_Paypal_Payment = findViewById(R.id.linear_Paypal_Payment);
        img_Card_Payment = findViewById(R.id.img_Card_Payment);
        img_Paypal_Payment = findViewById(R.id.img_Paypal_Payment);
        txt_Card_Payment = findViewById(R.id.txt_Card_Payment);
        txt_Continue = findViewById(R.id.txt_Continue);
        txt_Paypal_Payment = findViewById(R.id.txt_Paypal_Payment);
        recycler_Plans = findViewById(R.id.recycler_Plans);

        linear_Card_Payment.setOnClickListener(this);
        linear_Paypal_Payment.setOnClickListener(this);
        txt_Continue.setOnClickListener(this);


        // The first adapter wraps the still-empty list; SuccessPlan replaces it once data arrives.
        mAdapter = new Plan_Option_Adapter(this, listPlans, payment_Selection);
        recycler_Plans.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recycler_Plans.setAdapter(mAdapter);
    }

    /**
     * Resets both rows to the unselected look first, so exactly one row ends up highlighted for
     * "card" or "paypal".
     */
    public void RefreshPaymentOption() {
        linear_Card_Payment.setBackground(ContextCompat.getDrawable(this, R.drawable.payment_unselected_border));
        linear_Paypal_Payment.setBackground(ContextCompat.getDrawable(this, R.drawable.payment_unselected_border));
        img_Card_Payment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_credit_card_white));
        img_Paypal_Payment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_paypal_unselected));
        txt_Card_Payment.setTextColor(ContextCompat.getColor(this, R.color.white));
        txt_Paypal_Payment.setTextColor(ContextCompat.getColor(this, R.color.white));


        if (Payment_Option.equals("card")) {
            linear_Card_Payment.setBackground(ContextCompat.getDrawable(this, R.drawable.payment_selected_border));
            img_Card_Payment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_credit_card));
            txt_Card_Payment.setTextColor(ContextCompat.getColor(this, R.color.App_Primary));
        } else if (Payment_Option.equals("paypal")) {
            linear_Paypal_Payment.setBackground(ContextCompat.getDrawable(this, R.drawable.payment_selected_border));
            img_Paypal_Payment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_paypal));
            txt_Paypal_Payment.setTextColor(ContextCompat.getColor(this, R.color.App_Primary));
        }
    }

    /**
     * The loader style comes from the "indicator" intent extra. Calling this again from onResume
     * re-points the static progress field at this activity's view when it returns to the
     * foreground.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        String indicator = getIntent().getStringExtra("indicator");
        avi.setIndicator(indicator);
        avi.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InitializeProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                Subscription_Plans.this.finish();
                break;
            case R.id.linear_Card_Payment:
                Payment_Option = "card";
                RefreshPaymentOption();
                break;
            case R.id.linear_Paypal_Payment:
                Payment_Option = "paypal";
                RefreshPaymentOption();
                break;
            case R.id.txt_Continue:
                // listPlans can also be null if the server sent a null data list, so both checks
                // are needed.
                if (listPlans != null && listPlans.size() > 0) {
                    // With payment_Selection 2, the amount and id of listPlans.get(2) drive both
                    // payment paths.
                    price = Support.ConvertToDouble(listPlans.get(payment_Selection).getAmount());
                    listPlans.get(payment_Selection).getShow_validity();
                    switch (Payment_Option) {
                        case "paypal":
                            // The progress view stays visible until a callback of
                            // getRetro_MakePayment hides it.
                            Support.showProgress(Vars.Custom_Progress);
                            Req_Pojo_Make_Payment mPojo_v = new Req_Pojo_Make_Payment();
                            mPojo_v.setAmount("" + listPlans.get(payment_Selection).getAmount());
                            // The user id comes from the "Pref_M_UserId" preference; the payment
                            // type sent is the literal "paypal".
                            mPojo_v.setUser_id(Support.GetPref(this, "Pref_M_UserId"));
                            mPojo_v.setPayment_type(Payment_Option);
                            mPojo_v.setPlan_id(listPlans.get(payment_Selection).getId());
                            mPojo_v.setMethod_nonce("123");
                            getRetro_MakePayment(mPojo_v);
                            break;
                        case "card":
                            // The card screen gets only the price string and the plan id; a
                            // RESULT_OK result for PaymentRefresh closes this activity.
                            Intent instant_Cash = new Intent(Subscription_Plans.this, CardPaymentActivity.class);
                            instant_Cash.putExtra("price", "" + price);
                            instant_Cash.putExtra("plan", listPlans.get(payment_Selection).getId());
                            startActivityForResult(instant_Cash, PaymentRefresh);
                            break;
                    }
                } else {
                    Toast.makeText(this, "Plans empty", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Hides the progress on every outcome. A null response body throws inside the try and is
     * caught, which leaves the current list unchanged.
     */
    public void getRetro_AccessPlans() {
        Call<Result_Plans> mCall_chat = APICalls.service_development.getAppPlans();
        mCall_chat.enqueue(new Callback<Result_Plans>() {
            @Override
            public void onResponse(Call<Result_Plans> call, Response<Result_Plans> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Plans mPojo_plans = response.body();
                    ArrayList<Res_Plans> mPojo = mPojo_plans.getData();
                    SuccessPlan(mPojo);
                } catch (Exception ex) {
                    Support.hideProgress(Vars.Custom_Progress);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Plans> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the list reference instead of copying it, and resets the selection to 0 so the
     * index always refers to the new list.
     */
    private void SuccessPlan(ArrayList<Res_Plans> mPojo) {
        listPlans = mPojo;
        payment_Selection = 0;
        mAdapter = new Plan_Option_Adapter(this, mPojo, payment_Selection);
        recycler_Plans.setAdapter(mAdapter);
    }

    /**
     * Builds a new adapter with the chosen position rather than notifying the old one; the adapter
     * receives the selected index through its constructor.
     */
    public void onClickPlan(int position) {
        //single item selection
        payment_Selection = position;

        mAdapter = new Plan_Option_Adapter(this, listPlans, payment_Selection);
        recycler_Plans.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled card screen, leaves the user on the plan list.
        if (requestCode == PaymentRefresh && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        Support.hideProgress(Vars.Custom_Progress);
    }

    @Override
    public void onError(Exception error) {
        Support.hideProgress(Vars.Custom_Progress);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Support.hideProgress(Vars.Custom_Progress);
        Toast.makeText(this, paymentMethodNonce.getNonce(), Toast.LENGTH_SHORT).show();
        Req_Pojo_Make_Payment mPojo_v = new Req_Pojo_Make_Payment();
        mPojo_v.setAmount("" + listPlans.get(payment_Selection).getAmount());
        mPojo_v.setUser_id(Support.GetPref(this, "Pref_M_UserId"));
        mPojo_v.setPayment_type(Payment_Option);
        mPojo_v.setPlan_id(listPlans.get(payment_Selection).getId());
        mPojo_v.setMethod_nonce(paymentMethodNonce.getNonce());

        getRetro_MakePayment(mPojo_v);
    }

    /**
     * A status of "1" means success and any other value means failure. The server's message is
     * shown in both cases, and a null body is caught like in the plan request.
     */
    public void getRetro_MakePayment(Req_Pojo_Make_Payment fields) {
        Call<Result_Payment_Completed> mCall_chat = APICalls.service_development.getMakePayment(fields);
        mCall_chat.enqueue(new Callback<Result_Payment_Completed>() {
            @Override
            public void onResponse(Call<Result_Payment_Completed> call, Response<Result_Payment_Completed> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Payment_Completed mPojo_completed = response.body();
                    if (mPojo_completed.getStatus().equals("1")) {
                        ShowSuccessMessage(mPojo_completed.getMsg());
                    } else {
                        ShowFailureMessage(mPojo_completed.getMsg());
                    }
                } catch (Exception ex) {
                    Support.hideProgress(Vars.Custom_Progress);
                    ex.printStackTrace();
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
     * The dialog cannot be cancelled, so only OK closes it. OK starts Index with NEW_TASK and
     * CLEAR_TASK, which removes this activity and every other screen in the task.
     */
    private void ShowSuccessMessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent mIntent = new Intent(Subscription_Plans.this, Index.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Only dismisses the dialog, so the user stays on the plan list with the same selection and
     * can try again.
     */
    private void ShowFailureMessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
