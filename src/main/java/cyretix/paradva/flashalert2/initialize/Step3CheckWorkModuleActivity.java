/*
 * Walks through flash controllers 0, 1 and 2 in turn so the user can confirm which one works.
 * Check stores the controller for currentState 1 to 3 and sends ACTION_TEST to FlashService. The
 * listener registered in onCreate then gets onEnd, advances currentState, relabels the Check
 * button for the next state and shows both buttons again. Confirm moves on to
 * Step4CompleteActivity with the controller tested last still stored, while Check tries the next
 * one. After the last allowed state, the text switches to the failure message and the cycle
 * restarts at 1.
 */
package cyretix.paradva.flashalert2.initialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cyretix.paradva.flashalert2.APP;
import cyretix.paradva.flashalert2.R;
import cyretix.paradva.flashalert2.flashlight.FlashService;
import cyretix.paradva.flashalert2.util.PrefManager;

/**
 * Step3与Step2类似，检查几种闪光灯的工作模式
 */
public class Step3CheckWorkModuleActivity extends Activity implements View.OnClickListener {

    /**
     * Holds 1 to 3 between checks, though onEnd may briefly raise it to 4 before resetting it.
     */
    private int currentState;

    private TextView tvInfo;
    private Button btnCheck;
    private Button btnConfirm;
    private View btnDivider;
    private Animation animFadeIn;
    private ProgressBar progressBar;
    private Animation animFadeOut;

    private boolean isFlashAvailable;

    private MyFlashServiceListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_init_step3);
        listener = new MyFlashServiceListener();
        FlashService.addOnFlashServiceListener(listener);
        animFadeIn = new AlphaAnimation(0, 1);
        animFadeIn.setDuration(1500);
        animFadeOut = new AlphaAnimation(1, 0);
        animFadeOut.setDuration(250);
        tvInfo = (TextView) findViewById(R.id.tv_contents);
        btnCheck = (Button) findViewById(R.id.btn_check);
        btnConfirm = (Button) findViewById(R.id.btn_next);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnDivider = findViewById(R.id.btn_divider);

        btnCheck.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The first prompt and currentState both start at 1, so controller 0 is tested first.
        tvInfo.setText(String.format(getString(R.string.init_step3_check_start), 1));
        currentState = 1;
        initCheckModule();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed using the same instance that onCreate added, which is why it is
        // kept in a field until here.
        FlashService.removeOnFlashServiceListener(listener);
        listener = null;
        animFadeIn = null;
        animFadeOut = null;
    }

    /**
     * Wraps any state above 3 back to 1 and logs the state the next Check will test. After onEnd
     * the state is already within 1 to 3, so there it only logs.
     */
    private void initCheckModule() {
        if (currentState > 3)
            currentState = 1;
        Log.d(getClass().getSimpleName(), "-----check type: " + currentState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                final PrefManager pref = APP.getPrefManager();
                // the check step (1-3) selects the flash controller (0-2) to test
                switch (currentState) {
                    case 1:
                        pref.setFlashController(0);
                        break;
                    case 2:
                        pref.setFlashController(1);
                        break;
                    case 3:
                        pref.setFlashController(2);
                        break;
                }
                // Hiding the buttons keeps a second test from being started before onEnd shows
                // them again.
                progressBar.setVisibility(View.VISIBLE);
                hideAllButtons();
                FlashService.runIntentInService(getApplicationContext(), new Intent(FlashService.ACTION_TEST));
                break;
            // The confirm button has the id btn_next, and the controller just tested stays stored
            // in PrefManager.
            case R.id.btn_next:
                startActivity(new Intent(getApplicationContext(), Step4CompleteActivity.class));
                break;
        }

    }

    private void showAllButtons() {
        showCheckButton();
        showNextButton();
        showButtonDivider();
    }

    /**
     * Unlike Step2, these show methods test for anything other than VISIBLE, so a GONE view is
     * brought back as well.
     */
    private void showButtonDivider() {
        if (btnDivider.getVisibility() != View.VISIBLE) {
            btnDivider.setVisibility(View.VISIBLE);
            btnDivider.startAnimation(animFadeIn);
        }
    }

    private void showCheckButton() {
        if (btnCheck.getVisibility() != View.VISIBLE) {
            btnCheck.setVisibility(View.VISIBLE);
            btnCheck.setClickable(true);
            btnCheck.setFocusable(true);
            btnCheck.startAnimation(animFadeIn);
        }
    }

    private void showNextButton() {
        if (btnConfirm.getVisibility() != View.VISIBLE) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setClickable(true);
            btnConfirm.setFocusable(true);
            btnConfirm.startAnimation(animFadeIn);
        }
    }


    private void hideAllButtons() {
        hideCheckButton();
        hideNextButton();
        hideButtonDivider();
    }

    private void hideButtonDivider() {
        if (btnDivider.getVisibility() == View.VISIBLE) {
            btnDivider.startAnimation(animFadeOut);
            btnDivider.setVisibility(View.INVISIBLE);
        }
    }

    private void hideNextButton() {
        if (btnConfirm.getVisibility() == View.VISIBLE) {
            btnConfirm.startAnimation(animFadeOut);
            btnConfirm.setVisibility(View.INVISIBLE);
            btnConfirm.setClickable(false);
            btnConfirm.setFocusable(false);
        }
    }

    private void hideCheckButton() {
        if (btnCheck.getVisibility() == View.VISIBLE) {
            btnCheck.startAnimation(animFadeOut);
            btnCheck.setVisibility(View.INVISIBLE);
            btnCheck.setClickable(false);
            btnCheck.setFocusable(false);
        }
    }

    private void performRefund() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.flashalert2"));
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // isFlashAvailable is never set in this class, so back always finishes this step with
        // RESULT_OK.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFlashAvailable) {
            Log.d(getClass().getSimpleName(), "dispatch key back!");
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class MyFlashServiceListener implements FlashService.OnFlashServiceListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onIgnore() {

        }

        /**
         * Runs after a test finishes and prepares the next one. For example, a test at state 2
         * (controller 1) makes the state 3. On API 11 or higher the confirm text then shows 3, but
         * below Honeycomb the failure text shows 3 and the state drops to 1, so controller 2 is
         * never offered there. A test at state 3 makes the state 4, so the failure text shows 4
         * and the state resets to 1.
         */
        @Override
        public void onEnd() {
            progressBar.setVisibility(View.INVISIBLE);
            currentState += 1;
            if (currentState == 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    || currentState > 3) {
                tvInfo.setText(String.format(getString(R.string.init_step3_check_failed), currentState));
                currentState = 1;
            } else
                tvInfo.setText(String.format(getString(R.string.init_step3_check_confirm), currentState));
            // The label uses the state after any reset, so it names the next test rather than the
            // one just run.
            btnCheck.setText(String.format(getResources().getString(R.string.init_step3_btn_check), currentState));
            showAllButtons();
            initCheckModule();
        }
    }
}
