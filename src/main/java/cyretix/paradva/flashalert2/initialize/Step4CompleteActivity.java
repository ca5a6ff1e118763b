/*
 * Ends the setup flow. Tapping the button marks setup as initialized in PrefManager, calls
 * setUseTotally(true) and starts MainActivity with FLAG_ACTIVITY_SINGLE_TOP.
 */
package cyretix.paradva.flashalert2.initialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cyretix.paradva.flashalert2.APP;
import cyretix.paradva.flashalert2.MainActivity;
import cyretix.paradva.flashalert2.R;
import cyretix.paradva.flashalert2.util.PrefManager;

public class Step4CompleteActivity extends Activity {

    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_init_step4);
        btnConfirm = (Button) findViewById(R.id.btn_setup_complete);
        btnConfirm.setOnClickListener(new CompleteClickListener());
    }

    class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final PrefManager pref = APP.getPrefManager();
            pref.setInitialized();
            pref.setUseTotally(true);
            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // With SINGLE_TOP, a MainActivity already at the top of the task receives the intent
            // through onNewIntent instead of being created again. This screen itself is not
            // finished here.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
