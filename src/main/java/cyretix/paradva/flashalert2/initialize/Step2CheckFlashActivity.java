/*
 * Checks whether the device flash can be driven and routes the user onward. Tapping Check shows a
 * spinner and hides both buttons, then one second later calls FALib.checkFlashMode through the
 * handler. Result code 1 stores the front-flash state in PrefManager, sets isFlashAvailable and
 * brings back Next, while codes 0, 2 and 3 show a matching message and bring back only Check. Next
 * then goes to Step4CompleteActivity on Android M and later, after storing flash controller 3, or
 * to Step3CheckWorkModuleActivity below M.
 */
package cyretix.paradva.flashalert2.initialize;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import cyretix.paradva.flashalert2.util.FALib;
import cyretix.paradva.flashalert2.util.PrefManager;

public class Step2CheckFlashActivity extends Activity implements View.OnClickListener {

    /**
     * Created in onCreate on the UI thread, so posted runnables run there and may touch the views.
     */
    private Handler mHandler;

    private TextView tvInfo;
    private Button btnCheck;
    private Button btnNext;
    private Animation animFadeIn;
    private Animation animFadeOut;
    private ProgressBar progressBar;
    /**
     * Stays false until a check returns code 1, and it decides both what Next does and whether
     * back is intercepted.
     */
    private boolean isFlashAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_init_step2);
        mHandler = new Handler();
        animFadeIn = new AlphaAnimation(0, 1);
        animFadeIn.setDuration(1500);
        animFadeOut = new AlphaAnimation(1, 0);
        animFadeOut.setDuration(250);
        tvInfo = (TextView) findViewById(R.id.tv_contents);
        btnCheck = (Button) findViewById(R.id.btn_check);
        btnNext = (Button) findViewById(R.id.btn_next);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnCheck.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }


    /**
     * Runs from CheckRunnable, and it hides the spinner at the end whatever the result.
     */
    private void checkFlashSupportMode() {
        int flashMode = FALib.checkFlashMode();
        String msg = null;
        Resources res = getResources();
        if (flashMode == 1) {
            final PrefManager pref = APP.getPrefManager();
            final int frontState = FALib.getFrontFlashableState(pref);
            pref.setFrontFlashable(frontState);

            isFlashAvailable = true;
            tvInfo.setText(res.getString(R.string.init_step2_useable));
            showNextButton();
        } else {
            // For codes 2 and 3, the shared prefix resource and a blank line come before the
            // specific message, while code 0 shows its message alone.
            StringBuilder sb = new StringBuilder();
            switch (flashMode) {
                case 0:
                    msg = res.getString(R.string.init_step2_failed);
                    break;
                case 2:
                    sb.append(res.getString(R.string.init_step2_cannot));
                    sb.append("\n\n");
                    msg = res.getString(R.string.init_step2_not_torch);
                    break;
                case 3:
                    sb.append(res.getString(R.string.init_step2_cannot));
                    sb.append("\n\n");
                    msg = res.getString(R.string.init_step2_no_flash);
                    break;
                default:
                    break;
            }
            sb.append(msg);
            tvInfo.setText(sb.toString());
            showCheckButton();
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check:
                // The buttons are hidden before the delayed check so that a second tap cannot
                // queue another CheckRunnable while one is pending.
                progressBar.setVisibility(View.VISIBLE);
                hideAllButtons();
                mHandler.postDelayed(new CheckRunnable(), 1000);
                break;
            case R.id.btn_next:
                if (!isFlashAvailable) {
                    performRefund();
                    return;
                }
                // API 23 and up skips the module test: controller 3 is stored directly and the
                // flow jumps to the last step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    APP.getPrefManager().setFlashController(3);
                    startActivity(new Intent(getApplicationContext(), Step4CompleteActivity.class));
                } else
                    startActivity(new Intent(getApplicationContext(), Step3CheckWorkModuleActivity.class));
                break;
        }
    }

    private void showAllButtons() {
        showCheckButton();
        showNextButton();
    }

    private void showCheckButton() {
        // Only an INVISIBLE button is shown again, so the fade-in runs once per transition, and a
        // GONE button would stay hidden.
        if (btnCheck.getVisibility() == View.INVISIBLE) {
            btnCheck.setVisibility(View.VISIBLE);
            btnCheck.setClickable(true);
            btnCheck.setFocusable(true);
            btnCheck.startAnimation(animFadeIn);
        }
    }

    private void showNextButton() {
        if (btnNext.getVisibility() == View.INVISIBLE) {
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setClickable(true);
            btnNext.setFocusable(true);
            btnNext.startAnimation(animFadeIn);
        }
    }


    private void hideAllButtons() {
        hideCheckButton();
        hideNextButton();
    }

    private void hideNextButton() {
        if (btnNext.getVisibility() == View.VISIBLE) {
            // The fade-out starts before the view turns invisible so that it can still be seen
            // animating. Clickable and focusable are cleared so a hidden button takes no taps or
            // focus.
            btnNext.startAnimation(animFadeOut);
            btnNext.setVisibility(View.INVISIBLE);
            btnNext.setClickable(false);
            btnNext.setFocusable(false);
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
        // Back finishes with RESULT_OK only while no usable flash has been found. Once
        // isFlashAvailable is true, back behaves normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFlashAvailable) {
            Log.d(getClass().getSimpleName(), "dispatch key back!");
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    class CheckRunnable implements Runnable {

        @Override
        public void run() {
            checkFlashSupportMode();
        }
    }
}
