/*
 * Shows the first setup screen. Next starts Step2CheckFlashActivity with request code 1, and this
 * screen then finishes with RESULT_OK when that step returns RESULT_OK or when back is pressed
 * here.
 */
package cyretix.paradva.flashalert2.initialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cyretix.paradva.flashalert2.R;

public class Step1InitializationInformationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_init_step1);
        findViewById(R.id.btn_next).setOnClickListener(new NextClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from NextClickListener, so a RESULT_CANCELED from the next
        // step leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on its first key event, so the default handling never runs and the
        // caller always gets RESULT_OK.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d(getClass().getSimpleName(), "dispatch key back!");
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getApplicationContext(), Step2CheckFlashActivity.class), 1);
        }
    }
}
